package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.ui.Cursor;
import fr.lorlerex.nemo.ui.DataModel;
import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Série de composant afin d'automatiser la gestion des lignes Nemo : Numéro de
 * ligne, position de début, position de fin de valeurs et un bouton
 * permettant de saisir ces informations directement à partir d'une
 * sélection faite par l'utilisateur dans la fenêtre d'édition de fichier.
 */
public class AutoLine implements UIobject {

    /**
     * Line rules applied by checkInDataOrHeader: OBLIGATOIRE accepts only the data line, INTERDIT
     * only a station header line other than the data line, and FACULTATIF the data line, a station
     * header line or line 0.
     */
    public static enum MetaInData {
	OBLIGATOIRE, INTERDIT, FACULTATIF
    };

    private static final String LABEL_GROUP = Messages.getString("Drawing.9"); //$NON-NLS-1$

    private static final String LABEL_LINE = Messages.getString("Drawing.10"); //$NON-NLS-1$

    private static final String LABEL_START = Messages.getString("Drawing.11"); //$NON-NLS-1$

    private static final String LABEL_END = Messages.getString("Drawing.12"); //$NON-NLS-1$

    private static final String LABEL_SET = Messages.getString("Drawing.1"); //$NON-NLS-1$

    protected Couple numberLine;
    protected Couple start;
    protected Couple end;
    protected Button buttonSet;

    protected Cursor cursor;

    private boolean unique;
    protected MetaInData enableInData;

    protected boolean inData = false;

    /** Constructeur */
    public AutoLine(Shell shell, int lineIndex, boolean unique,
	    MetaInData enableInData, boolean withCursor) {
	super();
	this.unique = unique;
	this.enableInData = enableInData;
	String addedLabel = ""; //$NON-NLS-1$
	// Several lines in one group get a 1-based suffix, so lineIndex 0 is labelled " 1".
	if (!unique) {
	    addedLabel = " " + (lineIndex + 1); //$NON-NLS-1$
	}
	this.numberLine = new Couple(shell, null, LABEL_LINE + addedLabel,
		ComboType.NONE, ""); //$NON-NLS-1$
	this.start = new Couple(shell, null, LABEL_START + addedLabel,
		ComboType.NONE, ""); //$NON-NLS-1$
	this.end = new Couple(shell, null, LABEL_END + addedLabel,
		ComboType.NONE, ""); //$NON-NLS-1$
	this.buttonSet = new Button(shell, SWT.NONE);
	if (withCursor) {
	    this.cursor = new Cursor();
	}
    }

    /** Dessine l'ensemble des boutons et cases de texte */
    @Override
    public void draw(Composite compo) {
	Group group = new Group(compo, SWT.NONE);
	group.setText(LABEL_GROUP);
	group.setLayout(new GridLayout());
	GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

	Composite compo1 = drawLineCompo(group);
	drawLine(compo1);

	Composite compo2 = drawSetCompo(group, 1);
	drawSet(compo2, 1);
    }

    /** Dessine le composite de la ligne */
    public static Composite drawLineCompo(Group group) {
	// Six columns keep numberLine, start and end on one row.
	Composite compo = new Composite(group, SWT.NONE);
	GridLayoutFactory.fillDefaults().numColumns(6).applyTo(compo);
	GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);
	return compo;
    }

    /** Dessine la ligne */
    public void drawLine(Composite compo) {
	numberLine.draw(compo);
	start.draw(compo);
	end.draw(compo);
    }

    /** Dessine le composite du bouton de sélection dans la vue du fichier */
    public static Composite drawSetCompo(Group group, int nbLines) {
	Composite compo = new Composite(group, SWT.NONE);
	// One column per line's button, plus one.
	GridLayoutFactory.fillDefaults().numColumns(nbLines + 1).applyTo(compo);
	GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);
	return compo;
    }

    /** Dessine le bouton de sélection */
    public void drawSet(Composite compo, int lineIndex) {
	String addedLabel = "";
	if (!unique) {
	    addedLabel = " " + LABEL_LINE + " " + (lineIndex + 1);
	}
	buttonSet.setParent(compo);
	buttonSet.setText(LABEL_SET + addedLabel);
	buttonSet.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent event) {
		/* Conversion des coordonnées raw */
		StyledText styledtext = ViewFile.styledTextStation;
		int deb = styledtext.getSelection().x;
		int fi = styledtext.getSelection().y;
		if (deb != fi) {
		    /* Calcul de la ligne cliquée */
		    int lign = 1;
		    // taillesCumLignes[idx] is the offset where line idx begins. The last line takes every
		    // offset beyond it, so lign always ends up between 1 and the line count.
		    for (int idx = 0; idx < Utils.lignesBrutes.size(); idx++) {
			if (deb == Utils.taillesCumLignes[idx]) {
			    lign = idx + 1;
			    break;
			} else if (idx == (Utils.lignesBrutes.size() - 1)) {
			    lign = idx + 1;
			    break;
			} else if (deb >= Utils.taillesCumLignes[idx]
				&& deb < Utils.taillesCumLignes[idx + 1]) {
			    lign = idx + 1;
			    break;
			}
		    }
		    /* Détermination de la validité de la sélection */
		    boolean ligneOK = checkInDataOrHeader(
			    String.valueOf(lign), " ");//$NON-NLS-1$
		    if (ligneOK) {
			numberLine.setEnabled(ligneOK);
			numberLine.setText(String.valueOf(lign));
			/* On calcule les positions dans la ligne */
			deb = deb - Utils.taillesCumLignes[lign - 1] + 1;
			fi = fi - Utils.taillesCumLignes[lign - 1];
			start.setText(String.valueOf(deb));
			end.setText(String.valueOf(fi));
			numberLine.getValueText().pack();
			start.getValueText().pack();
			end.getValueText().pack();
			Utils.messageErreur(""); //$NON-NLS-1$
		    }
		} else {
		    Utils.messageErreurAppend(Messages.getString("Utils.26")); //$NON-NLS-1$
		}
		// The cursor keeps the raw offsets even when the selection is empty or the line was
		// refused.
		if (cursor != null) {
		    cursor.setX(ViewFile.styledTextStation.getSelection().x);
		    cursor.setY(ViewFile.styledTextStation.getSelection().y);
		}
	    }
	});
    }

    /** Dispose les composants */
    @Override
    public void dispose() {
	numberLine.dispose();
	start.dispose();
	end.dispose();
	buttonSet.dispose();
    }

    /** Remet les composants à blanc */
    @Override
    public void razValues() {
	inData = false;
	numberLine.razValues();
	start.razValues();
	end.razValues();
	if (cursor != null) {
	    cursor.reset();
	}
    }

    /** Rend les composants enabled ou non */
    @Override
    public void setEnabled(boolean enabled) {
	numberLine.setEnabled(enabled);
	start.setEnabled(enabled);
	end.setEnabled(enabled);
	buttonSet.setEnabled(enabled);
    }

    /**
     * @return position de la ligne de référence dans la station
     */
    protected int getStationHeaderPos() {
	// On commence après l'éventuel entête de fichier
	int stationHeader = getFileHeaderPos();
	stationHeader += DataModel.stationModel.getNumberOfLines();
	return stationHeader;
    }

    /**
     * @return position de la ligne de référence dans le fichier
     */
    protected int getFileHeaderPos() {
	// On commence après l'éventuel entête de fichier
	int fileHeader = 0;
	if (!ViewFile.dossierCampagne) {
	    fileHeader = DataModel.singleSurvey.getHeaderLinesNumber();
	}
	return fileHeader;
    }

    /** Vérifie les cas particuliers, si in DATA ou HEADER */
    public boolean checkInDataOrHeader(final String ligne,
	    final String sectionName) {
	boolean inStationHeader;
	boolean inFileHeader = false;
	boolean ligneOK = true;
	int lign = 0;
	if ((ligne == null) || ligne.equals("")) {
	    inData = true;
	    inStationHeader = false;
	} else {
	    lign = Integer.parseInt(ligne);
	    inData = lign == (getStationHeaderPos() + 1);
	    // Any line inside the file header is refused whatever enableInData says.
	    inFileHeader = lign <= getFileHeaderPos() && lign != 0;
	    inStationHeader = lign > getFileHeaderPos()
		    && lign <= getStationHeaderPos();
	}
	if (!inFileHeader) {
	    switch (enableInData) {
	    case FACULTATIF:
		if (!inData && !inStationHeader && lign != 0) {
		    ligneOK = false;
		    // A null sectionName suppresses the rule messages but not the file header message.
		    if (sectionName != null) {
			Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
				+ Messages.getString("Regexp.19")); //$NON-NLS-1$
		    }
		}
		EditStation.actualiseEdition();
		break;
	    case INTERDIT:
		if (!(inStationHeader && !inData)) {
		    ligneOK = false;
		    if (sectionName != null) {
			Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
				+ Messages.getString("Regexp.21")); //$NON-NLS-1$
		    }
		}
		break;
	    case OBLIGATOIRE:
		if (!inData) {
		    ligneOK = false;
		    if (sectionName != null) {
			Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
				+ Messages.getString("Regexp.19")); //$NON-NLS-1$
		    }
		}
		break;
	    default:
	    }
	} else {
	    ligneOK = false;
	    Utils.messageErreurAppend(Messages.getString("Regexp.22")); //$NON-NLS-1$
	}
	return ligneOK;
    }

    public MetaInData getEnableInData() {
	return enableInData;
    }

    public void setEnableInData(MetaInData inData) {
	this.enableInData = inData;
    }

    public Button getButtonSet() {
	return buttonSet;
    }

    public Couple getEnd() {
	return end;
    }

    public Couple getNumberLine() {
	return numberLine;
    }

    public Couple getStart() {
	return start;
    }

    public boolean isInData() {
	return inData;
    }

    public Cursor getCursor() {
	return cursor;
    }

    /** Récupère la valeur marquée par ces lignes */
    public String getValue(final boolean posVariable) {
	String result = "";
	if (numberLine.getText() != null && start.getText() != null
		&& !start.getText().equals("") && end.getText() != null
		&& !end.getText().equals("")) {
	    String ligne = "";
	    if (numberLine.getText().equals("")) {
		// lignesBrutes is 0-based, so this index is the line after the station header.
		ligne = Utils.lignesBrutes.get(getStationHeaderPos());
	    } else {
		if (numberLine.getText().equals("0")) {
		    if (ViewFile.radioFichier.getSelection()) {
			ligne = Utils.extraitFichierChemin(ViewFile.nomFichier);
		    } else {
			File directory = new File(ViewFile.nomRepertoire);
			File[] subfiles = directory.listFiles();
			if (subfiles != null && subfiles.length > 0)
			    ligne = subfiles[0].getName();
		    }
		} else {
		    ligne = Utils.lignesBrutes.get(Integer.parseInt(numberLine
			    .getText()) - 1);
		}
	    }
	    int iEnd = Integer.parseInt(end.getText());
	    // The value may run past end: scanning starts just after the start character and continues
	    // over digits, '.' and ','. For "ab12.5x" with start 3, the scan stops at 'x' and returns
	    // "12.5".
	    if (posVariable) {
		// Recherche du prochain caractère non numérique
		int index = Integer.parseInt(start.getText());
		String nextChar = "0";
		boolean continueBoucle = true;
		while (continueBoucle && index < ligne.length()) {
		    nextChar = ligne.substring(index, index + 1);
		    if (nextChar.equals(".") || nextChar.equals(",")
			    || Utils.isNumeric(nextChar)) {
			index++;
		    } else {
			continueBoucle = false;
		    }
		}
		iEnd = index;
	    }
	    result = ligne.substring(Integer.parseInt(start.getText()) - 1,
		    iEnd);
	}
	return result;
    }

    /**
     * Positionne les composants d'un zone
     * 
     * @param String
     *            line : numéro de la ligne dans le fichier où la valeur est
     *            saisie
     * @param String
     *            start : position du premier chiffre de la valeur à saisir
     * @param String
     *            end : position du dernier chiffre de la valeur à saisir
     */
    public void setValue(String line, String start, String end) {
	numberLine.setText(line);
	this.start.setText(start);
	this.end.setText(end);
	checkInDataOrHeader(line, null);
    }

    /** Sélectionne les valeurs dans la vue d'édition du fichier */
    public void selectInViewFile() {
	int lign;
	if (numberLine.getText().equals("")) {
	    lign = getStationHeaderPos() + 1;
	} else {
	    lign = Integer.parseInt(numberLine.getText());
	}
	// Line 0 is the file name, which is not shown in the file view.
	if (lign == 0) {
	    return;
	}

	// This is the inverse of the conversion in drawSet: start 3 and end 5 on a line beginning at
	// 10 select 12..15.
	int deb = Integer.parseInt(start.getText())
		+ Utils.taillesCumLignes[lign - 1];
	int fi = Integer.parseInt(end.getText())
		+ Utils.taillesCumLignes[lign - 1];
	ViewFile.styledTextStation.setSelection(deb - 1, fi);
    }

    /**
     * Vérifie les valeurs de ces lignes
     * 
     * @param String
     *            nomSection : nom de la section dans laquelle elle se situe
     * @return true si correctes
     */
    public boolean checkValues(String nomSection) {
	// Message d'erreur
	String log = "\nSection : " + nomSection + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
	boolean ok = true;
	boolean result;
	String debut = start.getText();
	String fin = end.getText();
	// On the data line the line number may stay empty, so it is not checked.
	if (!isInData()) {
	    result = numberLine.checkValue();
	    ok = ok && result;
	    if (!result) {
		log += "==>" + Messages.getString("Regexp.8"); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	}
	result = start.checkValue();
	ok = ok && result;
	if (!result) {
	    log += "==>" + Messages.getString("Regexp.10"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	result = end.checkValue();
	ok = ok && result;
	if (!result) {
	    log += "==>" + Messages.getString("Regexp.12"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	if (!(debut.trim().equals("") || fin.trim().equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$
	    try {
		if (Integer.parseInt(debut.trim()) > Integer.parseInt(fin.trim())) {
		    ok = false;
		    log += "==>" + Messages.getString("Regexp.15"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	    } catch (NumberFormatException e) {
		ok = false;
	    }
	}
	// All failures of the section are reported in one message.
	if (!ok) {
	    Utils.messageErreurAppend(log);
	}
	return ok;
    }

    /**
     * Calcule le nombre de lignes couvertes par le curseur
     * 
     * @return nombre de lignes
     */
    public int calculNbreLignes() {
	int nbre = 0;
	int lignDepart = 1;
	int lignFin = 1;
	if (cursor.getX() != cursor.getY()) {
	    // Recherche de la ligne de départ
	    for (int i = 0; i < Utils.lignesBrutes.size(); i++) {
		if (cursor.getX() == Utils.taillesCumLignes[i]) {
		    lignDepart = i + 1;
		    break;
		} else if (i == (Utils.lignesBrutes.size() - 1)) {
		    lignDepart = i + 1;
		    break;
		} else if (cursor.getX() >= Utils.taillesCumLignes[i]
			&& cursor.getX() < Utils.taillesCumLignes[i + 1]) {
		    lignDepart = i + 1;
		    break;
		}
	    }
	    // Recherche de la ligne de fin
	    for (int i = 0; i < Utils.lignesBrutes.size(); i++) {
		if (cursor.getY() == Utils.taillesCumLignes[i]) {
		    // an end at a line start closes the line before it
		    lignFin = i;
		    break;
		} else if (i == (Utils.lignesBrutes.size() - 1)) {
		    lignFin = i + 1;
		    break;
		} else if (cursor.getY() >= Utils.taillesCumLignes[i]
			&& cursor.getY() < Utils.taillesCumLignes[i + 1]) {
		    lignFin = i + 1;
		    break;
		}
	    }
	    // Calcul du nombre de lignes
	    nbre = lignFin - lignDepart + 1;
	} else {
	    Utils.messageErreurAppend(Messages.getString("Utils.26")); //$NON-NLS-1$
	}
	return nbre;
    }

    /**
     * A block of nbreLignes lines starting at numberLine must end no later than the last station
     * header line. With a 2-line file header and 5 station lines the limit is 7, so a start of 6
     * with 3 lines fails.
     */
    public boolean checkPosition(int nbreLignes) {
	int ligneFin = Integer.parseInt(numberLine.getText()) + nbreLignes - 1;
	int enteteFichier;
	if (ViewFile.dossierCampagne) {
	    enteteFichier = 0;
	} else {
	    enteteFichier = DataModel.singleSurvey.getHeaderLinesNumber();
	}
	int ligneLimite = enteteFichier
		+ DataModel.stationModel.getNumberOfLines();
	// La ligne de fin ne doit pas dépasser la ligne limite
	if (ligneFin > ligneLimite) {
	    return false;
	}
	return true;
    }
}
