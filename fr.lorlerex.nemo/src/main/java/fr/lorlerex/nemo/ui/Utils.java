/*
 * Loads a text file into shared static state and converts between absolute offsets in that text
 * and the line and column coordinates stored in fragments. A load reads the file as ISO-8859-15,
 * fills lignesBrutes and the shared document, and builds taillesCumLignes, the start offset of
 * each line. Every offset conversion below indexes those arrays, so a file must be loaded through
 * insertTextFich first. The class also moves between the five edit tabs according to which steps
 * are loaded or validated, and writes colored messages into the ViewLog widgets. It also selects
 * or adds entries in combo widgets and builds the flag table once on first use.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.ui.edit.Cursor;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Static-only helper; all state lives in public static fields, so every caller sees the file most
 * recently loaded.
 */
public class Utils {

	/**
	 * Lines of the loaded file without their terminators; index i holds line i + 1, and fragment
	 * line numbers are 1-based against this list.
	 */
	public static ArrayList<String> lignesBrutes;
	public static StyleRange[] stylesCouleurs;
	// Les position de début de chaque ligne (0 pour la première)
	public static int[] taillesCumLignes;
	
	/**
	 * Fonts and colors are created once when the class loads, on Application.display.
	 */
	public static Font fontCourier = new Font(Application.display, "Courier", 10, SWT.NORMAL);
	public static Font font08 = new Font(Application.display, "", 8, SWT.NORMAL);
	public static Font font08bold = new Font(Application.display, "", 8, SWT.BOLD);
	/**
	 * Cache filled on first call to getBlankFlagTable and returned on every later call.
	 */
	private static FlagTable _blank;
	/**
	 * Orange is used only by messageWarningAppend; vert colors both OK message methods.
	 */
	private static Color orange = new Color(Application.display, 255, 128, 0);
	private static Color vert = new Color(Application.display, 0, 151, 0);
	
	/**
	 * Re-reads the file into lignesBrutes, stringBuffer and the document, but leaves
	 * taillesCumLignes, the widget font and the logs as they were. If the file cannot be opened,
	 * the document is already empty while lignesBrutes still holds the previous lines, because the
	 * list is replaced only after the open succeeds.
	 */
	public static void reloadLignesBrutes(String fich) throws IOException {
		document.set("");
		InputStream ips = new FileInputStream(fich);

		int nbreLignes = 0;

		lignesBrutes = new ArrayList<String>();
		stringBuffer = new StringBuffer();
		// If readLine fails, only the finally block runs, which closes the underlying stream.
		try {
		BufferedReader entree = new BufferedReader(new InputStreamReader(ips, "ISO-8859-15"));
		
		String ligne;
		// readLine strips "\n", "\r" or "\r\n", and each line is re-terminated with a single "\n".
		// So in document offsets every line break counts as exactly one character, whatever the
		// file used.
		do {
			ligne = entree.readLine();
			if (ligne != null) {
				lignesBrutes.add(ligne);
				stringBuffer.append(ligne);
				stringBuffer.append("\n");
				nbreLignes++;
			}
		} while (ligne != null);
		
		entree.close();
		} finally {
			ips.close();
		}
		document.set(stringBuffer.toString());
	}

	/**
	 * Insertion du texte issu du fichier dans le document et l'afficher
	 * 
	 * @param fich
	 *            fichier a injecter
	 * @throws IOException
	 */
	public static void insertTextFich(String fich, StyledText zone, boolean raz) throws IOException {
		// Performs the same read as reloadLignesBrutes, then builds taillesCumLignes, shows the
		// text in the Courier font and writes the file name and line count to the info log. The
		// file form's separator and file-type choices are enabled afterwards. An IOException
		// leaves the document empty.
		document.set("");
		InputStream ips = new FileInputStream(fich);

		int nbreLignes = 0;

		lignesBrutes = new ArrayList<String>();
		stringBuffer = new StringBuffer();
		try {
		BufferedReader entree = new BufferedReader(new InputStreamReader(ips, "ISO-8859-15"));
		
		String ligne;
		do {
			ligne = entree.readLine();
			if (ligne != null) {
				lignesBrutes.add(ligne);
				stringBuffer.append(ligne);
				stringBuffer.append("\n");
				nbreLignes++;
			}
		} while (ligne != null);
		
		entree.close();

		} finally {
			ips.close();
		}
		// Calcul des tailles cumulés des lignes
		taillesCumLignes = new int[nbreLignes];
		// Each line adds its length plus one for its "\n". For the lines "abc", "de", "f" the
		// array is [0, 4, 7]. With zero lines the array is empty and the loop does not run.
		int indexMax = nbreLignes - 1;
		int cumul = 0;
		// La première ligne a pour index 0
		if (nbreLignes > 0)
			taillesCumLignes[0] = 0;

		for (int i = 1; i <= indexMax; i++) {
			cumul = cumul + lignesBrutes.get(i - 1).length() + 1;
			taillesCumLignes[i] = cumul;
		}

		document.set(stringBuffer.toString());

		zone.setFont(fontCourier);

		// On indique le fichier chargé et son nombre de lignes
		ViewLog.styledTextLogInfos.setText(Messages.Utils_5 + fich);
		ViewLog.styledTextLogInfos.append(Messages.Utils_6 + nbreLignes);
		
		//On va identifier Le fichier que l'on charge de type brutes ou compilé.		
		Nemo.getInstance().getViewMain().getEditFileForm().enableSeparatorChoice(true);
		Nemo.getInstance().getViewMain().getEditFileForm().enableFileTypeChoice(true);
		Nemo.getInstance().refreshNomNemo();
		
		// With raz, every form's text is cleared and the steps are invalidated before the model is
		// reset and the view returns to step 0.
		if (raz) {
			Utils.razGlobal();
			Nemo.getInstance().resetModel();
			Nemo.getInstance().getViewMain().setEtape(0);
		}
	}

	/**
	 * Writes the selection's line, 1-based start column and end column into the three fields. On
	 * an empty selection computeInterval has already logged the error and returns null, so the
	 * fields keep their old text.
	 */
	public static void inject(Text ligne, Text debut, Text fin, StyledText styledtext) {
		int deb;
		int fi;
		int[] intervall = computeInterval(styledtext);
		if (intervall != null) {
			int lign = intervall[0];
			// Offsets deja relatifs a la ligne (calcules par computeInterval)
			deb = intervall[1];
			fi = intervall[2];
			ligne.setText(new Integer(lign).toString());
			debut.setText(new Integer(deb).toString());
			fin.setText(new Integer(fi).toString());
			debut.pack();
			ligne.pack();
			fin.pack();
		}

	}

	public static void test(Text test, StyledText styledtext, Text ligne, Text debut, Text fin) {
		int lign;
		if (ligne.getText().equals(""))
			lign = Nemo.getInstance().getDomain().getMedia().getModel().getStationHeader() + 1;
		else
			lign = Integer.parseInt(ligne.getText());
		int deb = Integer.parseInt(debut.getText()) + taillesCumLignes[lign - 1];
		int fi = Integer.parseInt(fin.getText()) + taillesCumLignes[lign - 1];
		styledtext.setSelection(deb - 1, fi);
		test.setText(styledtext.getText(deb - 1, fi - 1));
		test.pack();
	}

	/**
	 * Copies the typed text into the preview field and resizes the field to fit.
	 */
	public static void test(Text test, Text saisie) {
		test.setText(saisie.getText());
		test.pack();
	}


	/**
	 * Returns {line, start, end}. The line is found from the selection start only. Start is the
	 * 1-based column of the first selected character and end is the 1-based column of the last
	 * one, both measured from that line's start. Example with "abc", "de", "f": selecting "de" (x
	 * 4, y 6) gives {2, 1, 2}. A selection crossing lines gives an end larger than the line's
	 * length.
	 */
	public static int[] computeInterval(StyledText styledtext) {

		int deb = styledtext.getSelection().x; // StartOffset SWT
		int fi = styledtext.getSelection().y; // EndOffset SWT

		// An empty selection appends an error and returns null; any other selection clears the
		// error log first.
		if (deb == fi){
			Utils.messageErreurAppend(Messages.Utils_26);
			return null;
		}else{
			Utils.messageErreur("");
		}		
		// The search needs at least one loaded line, since the offset subtraction below reads
		// taillesCumLignes[lign - 1].
		int lign = 1;
		for (int i = 0; i < lignesBrutes.size(); i++) {
			if (deb == taillesCumLignes[i]) {
				lign = i + 1;
				break;
			}
			// Cas où on est sur la dernière ligne
			if (i == lignesBrutes.size() - 1) {
				lign = i + 1;
				break;
			}
			// Si un offset intermédiaire
			if ((deb >= taillesCumLignes[i]) && (deb < taillesCumLignes[i + 1])) {
				lign = i + 1;
				break;
			}
		}

		deb = deb - taillesCumLignes[lign - 1] + 1;
		fi = fi - taillesCumLignes[lign - 1];
		
		return new int[]{lign,deb,fi};
	}
	
	public static void injectNbreLignes(Text nbrelignes,StyledText styledtext) {
		int deb = styledtext.getSelection().x; // StartOffset SWT
		int fi = styledtext.getSelection().y; // EndOffset SWT
		
		int lignDepart = 1, lignFin = 1;
		
		if (deb==fi) {
			Utils.messageErreurAppend(Messages.Utils_26);
		}else{
			
			for (int i = 0; i < lignesBrutes.size(); i++) {
				if (deb == taillesCumLignes[i]) {
					lignDepart = i + 1;
					break;
				}
				// Cas où on est sur la dernière ligne
				if (i == lignesBrutes.size() - 1) {
					lignDepart = i + 1;
					break;
				}
				// Si un offset intermédiaire
				if ((deb >= taillesCumLignes[i]) && (deb < taillesCumLignes[i + 1])) {
					lignDepart = i + 1;
					break;
				}
			}
			
			for (int i = 0; i < lignesBrutes.size(); i++) {
				if (fi == taillesCumLignes[i]) {
					lignFin = i + 1;
					break;
				}
				// Cas où on est sur la dernière ligne
				if (i == lignesBrutes.size() - 1) {
					lignFin = i + 1;
					break;
				}
				// Si un offset intermédiaire
				if ((fi >= taillesCumLignes[i]) && (fi < taillesCumLignes[i + 1])) {
					lignFin = i + 1;
					break;
				}
			}
		
			nbrelignes.setText(""+(lignFin - lignDepart+1));
			nbrelignes.pack();
		}
	}

	/**
	 * Calcule le posx et pos y d'un fragment
	 * 
	 * @param frag
	 * @param cursor
	 */
	public static void calculPosxPosy(Fragment frag, Cursor cursor) {
		// Calcul posx
		int ligneDebut = frag.getFirstLine();
		// Lines are 1-based, so each taillesCumLignes lookup uses line - 1. A fragment that is
		// neither a CharFragment nor a CsvFragment leaves the cursor unchanged.
		int ligneFin = frag.getLastLine();

		// Cas CharFragment
		if (frag instanceof CharFragment) {
			int offsetDebut = ((CharFragment) frag).getFirstCharOffset();
			int offsetFin = ((CharFragment) frag).getLastCharOffset();
			cursor.setX(taillesCumLignes[ligneDebut - 1] + offsetDebut - 1);
			cursor.setY(taillesCumLignes[ligneFin - 1] + offsetFin);
		}
		// Cas Fragge CsvFragment
		else if (frag instanceof CsvFragment) {
			// The column's start and end are looked up in the first line's text only. Y adds them
			// to the last line's start offset.
			int colNb = ((CsvFragment) frag).getColNb();

			String separator = RulesManager.getInstance().getSeparator();
			int[] startEnd = fr.lorlerex.nemo.util.Utils.getStartEndIndexInCsvLineFromColumnIndex(lignesBrutes.get(ligneDebut - 1), separator, colNb);
			
			cursor.setX(taillesCumLignes[ligneDebut - 1] + startEnd[0] - 1);
			cursor.setY(taillesCumLignes[ligneFin - 1] + startEnd[1]);
		}
	}

	/**
	 * Inverse of calculPosxPosy. It reads the cursor's absolute X and Y back into offsets relative
	 * to the fragment's first and last lines, so the fragment's line numbers must already be set.
	 */
	public static void calculOffsetDebOffsetFin(Fragment frag, Cursor cursor) {
		// Calcul posx
		int ligneDebut = frag.getFirstLine();
		int ligneFin = frag.getLastLine();
		int offsetDebut = (cursor.getX() - taillesCumLignes[ligneDebut - 1] + 1);
		int offsetFin = (cursor.getY() - taillesCumLignes[ligneFin - 1]);

		// Cas CharFragment
		if (frag instanceof CharFragment) {
			// A negative start is clamped to 1; zero is stored as computed.
			if (offsetDebut < 0)
				((CharFragment) frag).setFirstCharOffset(1);
			else
				((CharFragment) frag).setFirstCharOffset(offsetDebut);
			// A non-positive end leaves the previous last offset in place.
			if (offsetFin > 0)
				((CharFragment) frag).setLastCharOffset(offsetFin);
		}
		// Cas Fragge CsvFragment
		else if (frag instanceof CsvFragment) {

			String separator = RulesManager.getInstance().getSeparator();
			// For CSV the character offset is mapped to a column index within the first line; the
			// last line and offsetFin play no part.
			int columnIndex = fr.lorlerex.nemo.util.Utils.getColumnIndexInCsvLineFromCharIndex(lignesBrutes.get(ligneDebut-1), separator, offsetDebut);
			((CsvFragment) frag).setColNb(columnIndex);
		}
	}

	
	public static void calculRealOffsetFin(CharFragment frag) {
		// The header size is read from the form as text; a non-numeric value throws
		// NumberFormatException.
		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		// Calcul de l'offset de fin en tenant compte de l'entete du fichier
        int enteteFichier = Integer.parseInt(editFileForm.getSectionFileHeader().getValue());
        
        int offsetFin;

        // With a file header, both lines are read at index line + header - 1. Without one, they are
        // read at line - 1. The result is the last offset measured from the start of the first
        // line. Example: lines 2 to 3 with last offset 1 gives 1 + 7 - 3 = 5.
        if (enteteFichier > 0)
            offsetFin = frag.getLastCharOffset() + Utils.taillesCumLignes[frag.getLastLine()+Integer.parseInt(editFileForm.getSectionFileHeader().getValue())-1] 
            - Utils.taillesCumLignes[frag.getFirstLine()+Integer.parseInt(editFileForm.getSectionFileHeader().getValue())-1];
        else
        	offsetFin = frag.getLastCharOffset() + Utils.taillesCumLignes[frag.getLastLine()-1] 
            - Utils.taillesCumLignes[frag.getFirstLine()-1];

        // A zero or negative result leaves the previous last offset unchanged.
        if (offsetFin > 0)
            frag.setLastCharOffset(offsetFin);
    }
	
	public static void calculNbreLignesPuisRemplissageFrag(CharFragment frag, int headerLines) {
		int fi = frag.getLastCharOffset();		
		int longueur = frag.getLastCharOffset();
		int lignDepart = frag.getFirstLine()+headerLines, lignFin = lignDepart;
		
		// Distances are measured from the first line's start offset. A length equal to a distance
		// picks that line, and a length inside a range picks the line starting it.
		for (int i = lignDepart-1; i < lignesBrutes.size(); i++) {
			if (longueur == (taillesCumLignes[i]-taillesCumLignes[lignDepart-1])) {
				lignFin = i + 1;
				break;
			}
			// Cas où on est sur la dernière ligne
			if (i == lignesBrutes.size() - 1) {
				lignFin = i + 1;
				break;
			}
			// Si un offset intermédiaire
			if ((longueur >= (taillesCumLignes[i]-taillesCumLignes[lignDepart-1])) && (longueur < (taillesCumLignes[i + 1]-taillesCumLignes[lignDepart-1]))) {
				lignFin = i + 1;
				break;
			}
		}
		
		int nbrelignes = lignFin - lignDepart+1;
		if (nbrelignes != 1) {
			frag.setSingleLine(false);
			// The new last line is counted from the fragment's own first line, without the header
			// shift used in the search.
			frag.setLastLine(frag.getFirstLine()+nbrelignes-1);
			
			int cpt = fi, j;
			for (j = lignDepart-1; j < lignFin-1; j++) {
				cpt-=lignesBrutes.get(j).length();
			}
			// One character is removed per crossed line break, but only when the count is still
			// positive.
			if (cpt > 0) {
				cpt-=nbrelignes-1;
			}
			frag.setLastCharOffset(cpt);
		}
		else {
			// For a single line the last line equals the first and the last offset keeps its
			// value.
			frag.setLastLine(frag.getFirstLine());
		}
	}
	
	/**
	 * Finds the lines holding the cursor's X and Y with the same search as injectNbreLignes, sets
	 * the fragment's last line and then lets calculOffsetDebOffsetFin convert X and Y to relative
	 * offsets. That call must come last because it reads getLastLine.
	 */
	public static void calculNbreLignesPuisRemplissageFragClic(Fragment frag, Cursor cursor) {
		int deb = cursor.getX();
		int fi = cursor.getY();
		
		int lignDepart = frag.getFirstLine(), lignFin = frag.getFirstLine();
		
		for (int i = 0; i < lignesBrutes.size(); i++) {
			if (deb == taillesCumLignes[i]) {
				lignDepart = i + 1;
				break;
			}
			// Cas où on est sur la dernière ligne
			if (i == lignesBrutes.size() - 1) {
				lignDepart = i + 1;
				break;
			}
			// Si un offset intermédiaire
			if ((deb >= taillesCumLignes[i]) && (deb < taillesCumLignes[i + 1])) {
				lignDepart = i + 1;
				break;
			}
		}
		
		for (int i = 0; i < lignesBrutes.size(); i++) {
			if (fi == taillesCumLignes[i]) {
				lignFin = i + 1;
				break;
			}
			// Cas où on est sur la dernière ligne
			if (i == lignesBrutes.size() - 1) {
				lignFin = i + 1;
				break;
			}
			// Si un offset intermédiaire
			if ((fi >= taillesCumLignes[i]) && (fi < taillesCumLignes[i + 1])) {
				lignFin = i + 1;
				break;
			}
		}
		
		int nbrelignes = lignFin - lignDepart+1;
		if (nbrelignes == 1) {
			// A single-line result uses the line found for X; a multi-line result counts from the
			// fragment's first line instead.
			frag.setLastLine(lignDepart);
		}
		else {
			frag.setSingleLine(false);
			frag.setLastLine(frag.getFirstLine()+nbrelignes-1);
		}
		
		Utils.calculOffsetDebOffsetFin(frag,cursor);
		
	}

	/**
	 * En fonction du tab choisi par l action, on va executer l action
	 * 
	 * @param onglet
	 *            index du tab choisi
	 */
	public static void validationEtape(int onglet) {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain().getEditConversionForm();

		// Tabs 0 to 4 are file, cruise, station, data and conversion. razEditionCurrent runs
		// before any setAffiche, so it clears the tab being left. A loaded form redraws itself,
		// and an unloaded one opens its editor only if the previous step is validated; otherwise
		// its viewer is blanked and the tab is just shown. Any other index does nothing.
		switch (onglet) {
		case 0:
			if (editFileForm != null){
				razEditionCurrent();
				if (editFileForm.isLoaded())
					editFileForm.drawingBack();
				else{
					if (editFileForm.isFileLoaded())
						editFileForm.afficheEdition();
					else
						editFileForm.reinitTextArea();
				}
			}
			Nemo.getInstance().getViewMain().setAffiche(0);
			break;
		case 1:

			razEditionCurrent();
			if (editCruiseForm.isLoaded())
				editCruiseForm.drawingBack();
			else {
				if (editFileForm.isValidated())
					editCruiseForm.afficheEdition();
				else {
					Nemo.getInstance().getViewMain().getEditCruiseForm().getCruiseSourceViewer().setDocument(new Document(""));
					Nemo.getInstance().getViewMain().setAffiche(1);
				}
			}
			break;
		case 2:

			razEditionCurrent();
			if (editStationForm.isLoaded()){
				editStationForm.drawingBack();
			}
			else {
				// When the cruise tab is disposed, the station step depends on the file step
				// directly.
				if ((!Nemo.getInstance().getViewMain().tabCruise.isDisposed() && editCruiseForm.isValidated())
						|| (Nemo.getInstance().getViewMain().tabCruise.isDisposed() && editFileForm.isValidated()))
					editStationForm.afficheEdition();
				else {
					Nemo.getInstance().getViewMain().getEditStationForm().getStationSourceViewer().setDocument(new Document(""));
					Nemo.getInstance().getViewMain().setAffiche(2);
				}
			}
			break;
		case 3:
			razEditionCurrent();
			if (editDataForm.isLoaded())
				editDataForm.drawingBack();
			else {
				if (editStationForm.isValidated())
					editDataForm.afficheEdition();
				else {
					if (Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer() != null)
						Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer().setDocument(new Document(""));
					Nemo.getInstance().getViewMain().setAffiche(3);
				}
			}
			break;
		case 4:
			razEditionCurrent();
			if (editConversionForm.isLoaded())
				editConversionForm.drawingBack();
			else {
				if (editDataForm.isValidated())
					editConversionForm.afficheEdition();
				else {
					Nemo.getInstance().getViewMain().setAffiche(4);
				}
			}
			break;
		}
	}

	/**
	 * Clears the edit state of the form whose tab is currently displayed, only if that form is
	 * loaded.
	 */
	private static void razEditionCurrent() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain().getEditConversionForm();

		switch (Nemo.getInstance().getViewMain().getAffiche()) {
		case 0:
			if (editFileForm.isLoaded())
				editFileForm.razEdition();
			break;
		case 1:
			if (editCruiseForm.isLoaded())
				editCruiseForm.razEdition();
			break;
		case 2:
			if (editStationForm.isLoaded())
				editStationForm.razEdition();
			break;
		case 3:
			if (editDataForm.isLoaded())
				editDataForm.razEdition();
			break;
		case 4:
			if (editConversionForm.isLoaded())
				editConversionForm.razEdition();
			break;
		}
	}

	/**
	 * Lists the directory, drops .svn entries and sorts the names, then requires every entry to
	 * share the first entry's extension. The extension is the text between the first and second
	 * dot: "a.tar.gz" gives "tar" and "noext" gives "". If all match, the first sorted file is
	 * loaded.
	 */
	public static Boolean findFiles(String directoryPath, boolean raz) {
		File directory = new File(directoryPath);
		Boolean ok = true;
		File[] subfiles = directory.listFiles();
		// Removing .svn
		subfiles = fr.lorlerex.nemo.util.Utils.getFilesWithoutSVN(subfiles);
		Arrays.sort(subfiles);

		int nbre = subfiles.length;
		if (nbre == 0) {
			Utils.messageErreurAppend(Messages.error_file_selectDir);
			return false;
		}
		String ext = "";
		String nom = subfiles[0].getName();
		Pattern p = Pattern.compile("[.]");
		String[] mots = p.split(nom);
		// Is this file have not an extension
		if (mots.length == 1)
			ext = "";
		else
			ext = mots[1];
		String ext1 = "";
		for (int i = 0; i < nbre; i++) {
			String[] mots1 = p.split(subfiles[i].getName());
			// Is this file have not an extension
			if (mots1.length == 1)
				ext1 = "";
			else
				ext1 = mots1[1];
			// The first mismatch logs Utils_27 and stops the scan; nothing is loaded and false is
			// returned.
			if (!ext.equals(ext1)) {
				ok = false;
				Utils.messageErreurAppend(Messages.Utils_27);
				break;
			}
		}
		if (ok) {
			EditFileForm editFileForm = (Nemo.getInstance().getViewMain().getEditFileForm());
			// The form's file and directory names are set before loading, so they hold the new
			// path even if reading fails.
			editFileForm.nomFichier = directoryPath + File.separator + subfiles[0].getName();
			editFileForm.nomRepertoire = directoryPath;

			try {
				Utils.insertTextFich(editFileForm.nomFichier, editFileForm.getFileSourceViewer().getTextWidget(), raz);
			} catch (IOException e) {
				e.printStackTrace();
				Utils.messageErreurAppend(Messages.error_file_selectDir);
				ok = false;
			}

		}

		return ok;

	}

	/**
	 * Applies the extension check of findFiles to the directory and then to the contents of its
	 * first sorted entry. It loads the first sorted file inside that entry. A top-level mismatch
	 * sets ok to false but the second check still runs.
	 */
	public static Boolean findFilesCollectCas1(String directoryPath, boolean raz) {
		File directory = new File(directoryPath);
		Boolean ok = true;
		File[] subfiles = directory.listFiles();
		// Removing .svn
		subfiles = fr.lorlerex.nemo.util.Utils.getFilesWithoutSVN(subfiles);
		Arrays.sort(subfiles);

		int nbre = subfiles.length;
		if (nbre == 0) {
			Utils.messageErreurAppend(Messages.error_file_selectDir);
			return false;
		}
		String ext = "";
		String nom = subfiles[0].getName();
		Pattern p = Pattern.compile("[.]");
		String[] mots = p.split(nom);
		// Is this file have not an extension
		if (mots.length == 1)
			ext = "";
		else
			ext = mots[1];
		String ext1 = "";
		for (int i = 0; i < nbre; i++) {
			String[] mots1 = p.split(subfiles[i].getName());
			// Is this file have not an extension
			if (mots1.length == 1)
				ext1 = "";
			else
				ext1 = mots1[1];
			if (!ext.equals(ext1)) {
				ok = false;
				Utils.messageErreurAppend(Messages.Utils_27);
				break;
			}
		}

		File[] subsubfiles = subfiles[0].listFiles();
		// Removing .svn
		subsubfiles = fr.lorlerex.nemo.util.Utils.getFilesWithoutSVN(subsubfiles);
		// A missing or empty listing of the first entry logs an error and returns false at once.
		if (subsubfiles == null || subsubfiles.length == 0) {
			Utils.messageErreurAppend(Messages.error_file_selectDir);
			return false;
		}
		Arrays.sort(subsubfiles);

		String nom2 = subsubfiles[0].getName();
		mots = p.split(nom2);
		// Is this file have not an extension
		if (mots.length == 1)
			ext = "";
		else
			ext = mots[1];
		ext1 = "";
		int nbre2 = subsubfiles.length;
		for (int i = 0; i < nbre2; i++) {
			String[] mots1 = p.split(subsubfiles[i].getName());
			// Is this file have not an extension
			if (mots1.length == 1)
				ext1 = "";
			else
				ext1 = mots1[1];
			if (!ext.equals(ext1)) {
				ok = false;
				Utils.messageErreurAppend(Messages.Utils_27);
				break;
			}
		}

		if (ok) {
			EditFileForm editFileForm = (Nemo.getInstance().getViewMain().getEditFileForm());
			editFileForm.nomFichier = directoryPath + File.separator + subfiles[0].getName() + File.separator + subsubfiles[0].getName();
			editFileForm.nomRepertoire = directoryPath;

			try {
				Utils.insertTextFich(editFileForm.nomFichier, editFileForm.getFileSourceViewer().getTextWidget(), raz);
			} catch (IOException e) {
				e.printStackTrace();
				Utils.messageErreurAppend(Messages.error_file_selectDir);
				ok = false;
			}

		}

		return ok;

	}

	/**
	 * Set le message d'erreur passé en paramètre dans la barre de message
	 * 
	 * @param message
	 */
	public static void messageErreur(String message) {
		// Replaces the error log with "ERROR : message" colored red, selects the first log tab and
		// repaints. A blank message clears the log, and the prefix is added to the untrimmed
		// message.
		String errorMessage = message.trim();
		if (!errorMessage.equals(""))
			errorMessage = Messages.ERROR + " " + ":" + " " + message;
		ViewLog.styledTextLogErreurs.setText(errorMessage);
		StyleRange style = new StyleRange();
		style.start = 0;
		style.length = errorMessage.length();
		style.foreground = Application.display.getSystemColor(SWT.COLOR_RED);
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
	}
	
	/**
	 * Appends "\r\n" first and reads the length afterwards, so only the new message is colored
	 * red. A blank message still adds a line break.
	 */
	public static void messageErreurAppend(String message) {
		String errorMessage = message.trim();
		if (!errorMessage.equals(""))
			errorMessage = Messages.ERROR + " " + ":" + " " + message;
		
		ViewLog.styledTextLogErreurs.append("\r\n" );
		int start = ViewLog.styledTextLogErreurs.getText().length();
		ViewLog.styledTextLogErreurs.append(errorMessage);
		StyleRange style = new StyleRange();
		style.start = start;
		style.length = errorMessage.length();
		style.foreground = Application.display.getSystemColor(SWT.COLOR_RED);
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
	}
	
	/**
	 * Set le message d'avertissement passé en paramètre dans la barre de message
	 * 
	 * @param message
	 */
	public static void messageWarning(String message) {
		// Same as messageErreur with the WARNING prefix; the text is also red.
		String warningMessage = message.trim();
		if (!warningMessage.equals(""))
			warningMessage = Messages.WARNING + " " + ":" + " " + message;
		ViewLog.styledTextLogErreurs.setText(warningMessage);
		StyleRange style = new StyleRange();
		style.start = 0;
		style.length = warningMessage.length();
		style.foreground = Application.display.getSystemColor(SWT.COLOR_RED);
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
	}

	/**
	 * Like messageErreurAppend with the WARNING prefix, but colored orange.
	 */
	public static void messageWarningAppend(String message) {
		String warningMessage = message.trim();
		if (!warningMessage.equals(""))
			warningMessage = Messages.WARNING + " " + ":" + " " + message;
		
		ViewLog.styledTextLogErreurs.append("\r\n" );
		int start = ViewLog.styledTextLogErreurs.getText().length();
		ViewLog.styledTextLogErreurs.append(warningMessage);
		StyleRange style = new StyleRange();
		style.start = start;
		style.length = warningMessage.length();
		style.foreground = orange;
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
	}
	
	public static void messageOK(String message) {

		// Replaces the error log with the message in green, without prefix or trimming.
		ViewLog.styledTextLogErreurs.setText(message);
		StyleRange style = new StyleRange();
		style.start = 0;
		style.length = ViewLog.styledTextLogErreurs.getText().length();
		style.foreground = vert;
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
		// vert fonce = RGB(0, 151, 0)
	}

	public static void messageOKAppend(String message) {

		// Appends the message in green; the style starts after the "\r\n" separator.
		ViewLog.styledTextLogErreurs.append("\r\n" );
		int start = ViewLog.styledTextLogErreurs.getText().length();
		ViewLog.styledTextLogErreurs.append(message);
		StyleRange style = new StyleRange();
		style.start = start;
		style.length = message.length();
		style.foreground = vert;
		ViewLog.styledTextLogErreurs.setStyleRange(style);
		ViewLog.tabFolderLog.setSelection(0);
		ViewLog.styledTextLogErreurs.update();
		// vert fonce = RGB(0, 151, 0)
	}
	
	/**
	 * The header section is checked as a sign that the form widgets exist. Only then are all four
	 * forms' texts and the data table cleared. invalidEtapes runs either way.
	 */
	public static void razGlobal() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();

		if (editFileForm.getSectionFileHeader() != null){
			// Razing all the text on ghost widget
			editFileForm.razEdition();
			editFileForm.razText();
			editCruiseForm.razText();
			editStationForm.razText();
			editDataForm.razText(false);
			editDataForm.getMyTableData().refreshTable();

			// Razing the error message
			Utils.messageErreur("");
		}

		invalidEtapes();

	}
	
	public static void messageInfo(String message) {
		// Info messages carry no color or prefix; the append variant separates entries with "\n".
		ViewLog.styledTextLogInfos.setText(message);
	}
	
	public static void messageInfoAppend(String message) {
		ViewLog.styledTextLogInfos.append("\n"+ message);
	}

	/**
	 * Selectionne le bon element d'un combo a partir d'une chaine de caracteres
	 * et contenant un code.
	 * 
	 * @param combo
	 *            Combo dans lequel un element doit etre selectionne.
	 * @param code
	 *            Chaine de caracteres contenant le code.
	 */
	public static void selectComboCode(CCombo combo, String code) {
		// Selects the first item whose text starts with code, comparing code.length() characters.
		// Example: items "12 - a", "34 - b" and code "34" select index 1. If no item matches, code
		// is added as a new last item and selected. An empty code clears the selection.
		int i = 0;
		int length = code.length();
		int size = combo.getItemCount();
		if (code.equals("")) {
			combo.deselectAll();
			combo.select(-1);
		} else {
			combo.select(i);
			while (i < size && !combo.getText().substring(0, Math.min(combo.getText().length(), length)).equals(code)) {
				i++;
				combo.select(i);
			}
			if (!combo.getText().substring(0, Math.min(combo.getText().length(), length)).equals(code)) {
				combo.add(code);
				combo.select(combo.getItemCount() - 1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void setSelectionInComboViewerByLabel(ComboViewer combo, String label) {
		// The viewer input must be a Map of key to label. Labels are compared ignoring case, and a
		// null label never matches.
		Map<String, String> inputMap = (Map<String, String>) combo.getInput();
		boolean found = false;
		for (Entry<String, String> entry : inputMap.entrySet()) {
			if (label != null) {
				if (label.equalsIgnoreCase(entry.getValue())) {
					combo.setSelection(new StructuredSelection(entry));
					found = true;
					break;
				}
			}
		}
		if (found == false) {
			// If no label matches, the label is stored under key "", replacing any entry already
			// under that key. The input is then reset so the viewer shows it, and the new entry is
			// selected.
			Entry<String, String> entry = new AbstractMap.SimpleEntry<String, String>("", label);
			inputMap.put(entry.getKey(), entry.getValue());
			combo.setInput(inputMap);
			combo.setSelection(new StructuredSelection(entry));
		}
	}

	public static void setSelectionInComboViewerByKey(ComboViewer combo, String key) {
		@SuppressWarnings("unchecked")
		Map<String, String> inputMap = (Map<String, String>) combo.getInput();
		boolean found = false;
		for (Entry<String, String> entry : inputMap.entrySet()) {
			if (key != null) {
				if (key.equalsIgnoreCase(entry.getKey())) {
					combo.setSelection(new StructuredSelection(entry));
					found = true;
					break;
				}
			}
		}
		if (found == false) {
			// Since no key matched even ignoring case, put adds a new entry with an empty label.
			Entry<String, String> entry = new AbstractMap.SimpleEntry<String, String>(key, "");
			inputMap.put(entry.getKey(), entry.getValue());
			combo.setInput(inputMap);
			combo.setSelection(new StructuredSelection(entry));
		}
	}

	@SuppressWarnings("unchecked")
	public static void setSelectionInComboViewerByKeyAndLabel(ComboViewer combo, String key, String label) {
		Map<String, String> inputMap = (Map<String, String>) combo.getInput();
		boolean found = false;
		for (Entry<String, String> entry : inputMap.entrySet()) {
			if (key != null) {
				// Both key and label must match ignoring case. If the key exists with another
				// label, put below replaces that label.
				if (key.equalsIgnoreCase(entry.getKey()) && label.equalsIgnoreCase(entry.getValue())) {
					combo.setSelection(new StructuredSelection(entry));
					found = true;
					break;
				}
			}
		}
		if (found == false) {
			Entry<String, String> entry = new AbstractMap.SimpleEntry<String, String>(key, label);
			inputMap.put(entry.getKey(), entry.getValue());
			combo.setInput(inputMap);
			combo.setSelection(new StructuredSelection(entry));
		}
	}

	/**
	 * Gets the blank flag table, which contains all available flags.
	 * 
	 * @return blank flag table
	 */
	public static FlagTable getBlankFlagTable() {
		// Built once. Each SDN flag string becomes a Flag whose code is extracted from the string
		// and whose label is the full string. Callers share the same instance, so changes to it
		// are seen everywhere.
		if (_blank == null) {
			_blank = new FlagTable();
			String[] flags = Flag.flagSDN();
			for (int i = 0; i < flags.length; i++)
				_blank.getFlags().add(new Flag(fr.lorlerex.nemo.util.Utils.extraitCode(flags[i]), flags[i]));
		}
		return _blank;
	}

	public static void forceMenu(final Table table, final Menu menu) {
		// Affiche le menu sur un clic droit
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Button 3 is the right mouse button; other buttons leave the menu hidden.
				if (event.button == 3) {
					menu.setVisible(true);
				}

			}
		});
	}
		
	public static Shell getMainShell() {
		// Requires ApplicationWorkbenchWindowAdvisor.configurer to be set, which ties this call to
		// a running workbench window.
		return ApplicationWorkbenchWindowAdvisor.configurer.getWindow().getShell();
	}

	public static int progression;
	public static ProgressBar progressbar;
	
	/**
	 * Invalidates the current step and every later one. With tab 2 shown, station, data and
	 * conversion are invalidated while file and cruise keep their state; a value below 0
	 * invalidates all five.
	 */
	public static void invalidEtapes() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain().getEditConversionForm();

		if (editFileForm != null) {
			int currentTab = Nemo.getInstance().getViewMain().getAffiche();
			if (currentTab <= 0)
				editFileForm.invalidEtape();
			if (currentTab <= 1)
				editCruiseForm.invalidEtape();
			if (currentTab <= 2)
				editStationForm.invalidEtape();
			if (currentTab <= 3)
				editDataForm.invalidEtape();
			if (currentTab <= 4)
				editConversionForm.invalidEtape();
		}

	}

	/**
	 * Shared JFace document filled by both loaders; stringBuffer keeps the text of the last load
	 * and is replaced on each load.
	 */
	public static Document document = new Document();
	public static StringBuffer stringBuffer;

}
