/*
 * Loads a text file into shared static state and converts between absolute offsets in a StyledText
 * and positions given as a line plus 1-based start and end columns. insertTextFich fills
 * lignesBrutes, stringBuffer, texteBrut and the cumulative line-start table taillesCumLignes, and
 * every offset method reads that state, so a file must be loaded first. The selection methods
 * write their results into Text fields, table cells or HeaderFragment objects, and the reverse
 * methods rebuild absolute offsets from those. The rest switches between the five editing steps
 * and invalidates later ones, writes coloured messages to the log panes, selects combo items by
 * label or code, splits strings, and copies the options widgets into the configuration.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.input.HeaderFragment;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class Utils {
	/**
	 * Whole text of the loaded file, each line followed by "\n".
	 */
	public static String texteBrut;
	public static String texteFinal;
	/**
	 * Buffer behind texteBrut: insertTextFich starts a new one, and remplissageTexte appends to
	 * it.
	 */
	public static StringBuffer stringBuffer;
	public static int progression;
	/**
	 * Lines of the loaded file without their terminators, in file order.
	 */
	public static ArrayList<String> lignesBrutes;
	/**
	 * Entry i holds the absolute offset at which line i+1 starts, counting one character per line
	 * break: lines "ab" and "cde" give {0, 3}.
	 */
	public static int[] taillesCumLignes;
	public static Configuration configuration;
	public static StyleRange[] stylesCouleurs;
        /**
         * Created on first use and created again only after disposal, so every load reuses one
         * Courier font.
         */
        public static Font font;
        public static ProgressBar progressbar;
        public static InputModel inputModel;
        
        /**
         * Cached by getBlankFlagTable; the same instance is returned on every call.
         */
        private static FlagTable _blank;
        /**
         * Created on first use by the message methods and created again only after disposal.
         */
        private static Color rouge;
        private static Color vert;
           
	/**
	 * Reads the file line by line, rebuilds all shared text state, sets the zone's font and
	 * updates the info log and step controls; the zone's own text is not set here. When raz is
	 * true, all editing steps are also reset.
	 */
	public static void insertTextFich(String fich,StyledText zone, boolean raz) throws IOException{
	texteBrut="";
        texteFinal="";
	String ligne;
        int indexMax,nbreLignes,i;
        nbreLignes=0;
        lignesBrutes = new ArrayList<String>();
        stringBuffer=new StringBuffer();
	// readLine drops each terminator and the loop appends exactly one "\n" per line, so offsets
	// assume one break character whatever the file used.
	BufferedReader entree= new BufferedReader(new FileReader(fich));
	do{
            ligne= entree.readLine();
            if(ligne!=null){
                lignesBrutes.add(ligne);
                stringBuffer.append(ligne);
                stringBuffer.append("\n");
                nbreLignes++;
            }

	}while(ligne !=null);
	entree.close();
        
        taillesCumLignes=new int[Math.max(nbreLignes,1)];
        indexMax=nbreLignes - 1;
        int cumul=0;
        // The array keeps at least one slot, because slot 0 is written unconditionally.
        taillesCumLignes[0]=0;
        // Each entry adds the previous line's length plus one for its break: lines "ab", "cde",
        // "f" give {0, 3, 7}. A file with one line or none runs no iteration.
        for (i = 1; i <=indexMax ; i++) {
             cumul=cumul+lignesBrutes.get(i-1).length()+1;
             taillesCumLignes[i]=cumul;    
        }
       
	texteBrut =  stringBuffer.toString();
        // A font is only built when none exists or the previous one was disposed.
        if (font == null || font.isDisposed()) {font = new Font(Application.display, "Courier", 10, SWT.NORMAL);}
        zone.setFont(font);

                // mise à jour du log info
        ViewLog.styledTextLogInfos.setText(Messages.getString("Utils.5") + fich);
        ViewLog.styledTextLogInfos.append(Messages.getString("Utils.6") + nbreLignes);
        ViewFile.radProfilVertical.setEnabled(true);
        ViewFile.radSerieTempo.setEnabled(true);
        ViewFile.radTrajectoire.setEnabled(true);
        EditDesc.nomNemo();
        
        // The reset runs after the new text is loaded, so razGlobal sees the new file state.
        if (raz)
        {
            razGlobal();
            DataModel.ouverture=false;
            ViewFile.etape=0;
        }
        
		}

/**
 * Appends every line of lignesBrutes with a "\n" to the shared stringBuffer, without clearing it
 * first, and stores the whole buffer in texteBrut; the styledText argument is not read.
 */
public static void remplissageTexte(StyledText styledText)
{
	      
		String tmp;
		int taille=lignesBrutes.size();
	
		for (int i = 0; i < taille; i++){
			tmp  = (String)lignesBrutes.get(i);
			stringBuffer.append(tmp);
                        stringBuffer.append("\n");
		}
		texteBrut = stringBuffer.toString();
	
}
/**
 * Only clears texteBrut; the argument is not read.
 */
public static void insertTexte(String chaine){
  texteBrut="";
}

/**
 * Turns the current selection into a 1-based line, a 1-based start column and an end column, and
 * writes them into the three Text fields. An empty selection writes nothing and logs the Utils.26
 * message.
 */
public static void inject(Text ligne,Text debut,Text fin,StyledText styledtext)
{
	// x is the selection start and y the offset just past its end.
	int deb=styledtext.getSelection().x;
        int fi=styledtext.getSelection().y;      // FIN DE SELECTION

	// recherche du numéro de la ligne où se situe le début de la selection
	int lign=1;
	if (deb!=fi){
            // Finds the line holding deb: an exact match on a line start, else the last line, else
            // the line whose range [start, next start) holds deb. The last-line test comes before
            // the range test, so deb past the text still maps to the last line.
            for (int i = 0; i < lignesBrutes.size() ; i++) {
                if (deb == taillesCumLignes[i]){
                    lign = i + 1;
                    break;
                } else if (i == lignesBrutes.size()-1){
                    lign = i + 1;
                    break;
                } else if(deb >= taillesCumLignes[i] && deb < taillesCumLignes[i+1]){
                    lign = i + 1;
                    break;
                }
            }
// renseigne la ligne dans le champ
	ligne.setText(""+lign);
// retire le nombre de caractere appartenant aux lignes précedentes afin de ne revenir qu'au décalage par rapport à la ligne référencée
deb= deb-taillesCumLignes[lign-1]+1;
fi= fi-taillesCumLignes[lign-1];

//alimentation du décalage par rapport à la ligne de la 1ere et dernière lettre
	debut.setText(""+deb);
	fin.setText(""+fi);

debut.pack();
ligne.pack();
fin.pack();
}
else
{
 messageErreurAppend(Messages.getString("Utils.26"));	
}
}

/**
 * Reverse of inject: rebuilds absolute offsets from the three fields, selects that range and
 * copies the selected text into test. An empty line field means the line after the station model's
 * last line; a field that does not parse throws NumberFormatException.
 */
public static void test(Text test,StyledText styledtext,Text ligne,Text debut,Text fin)
{
 int deb,fi,lign;

 if(ligne.getText().equals(""))
 lign=DataModel.stationModel.getNumberOfLines()+1;
 else
 lign=Integer.parseInt(ligne.getText());
 
 deb=Integer.parseInt(debut.getText())+taillesCumLignes[lign-1];
 fi=Integer.parseInt(fin.getText())+taillesCumLignes[lign-1];
 
 styledtext.setSelection(deb-1,fi); // il s'agit d'un test uniquement pour cette fonction
 test.setText(styledtext.getText(deb-1,fi-1));
 test.pack();
 
 }
/**
 * Copies the typed text unchanged into the test field.
 */
public static void test(Text test,Text saisie)
{
	test.setText(saisie.getText());
 test.pack();
 
 }

/**
 * Same conversion as inject, but the start and end columns go into the given columns of the
 * selected row of ViewFile.tableData; the line number is not stored.
 */
public static void injectData(StyledText styledtext,int debut, int fin)
{
	int deb=styledtext.getSelection().x;
        int fi=styledtext.getSelection().y;     

        int index = ViewFile.tableData.getSelectionIndex();
        // Without a selected row nothing is written and no message is shown.
        if (index < 0) {return;}

	int lign=1;
	if (deb!=fi){
            for (int i = 0; i < lignesBrutes.size() ; i++) {
                if (deb == taillesCumLignes[i]){
                    lign = i + 1;
                    break;
                } else if (i == lignesBrutes.size()-1){
                    lign = i + 1;
                    break;
                } else if(deb >= taillesCumLignes[i] && deb < taillesCumLignes[i+1]){
                    lign = i + 1;
                    break;
                }
            }
        
        deb= deb-taillesCumLignes[lign-1]+1;
        fi= fi-taillesCumLignes[lign-1];

	ViewFile.tableData.getItems()[index].setText(debut, String.valueOf(deb));
	ViewFile.tableData.getItems()[index].setText(fin, String.valueOf(fi));
        }
        else
        {
         messageErreurAppend(Messages.getString("Utils.26"));	
        }
}

/**
 * Writes line, start column and end column of the current selection into the selected row of
 * table, then refreshes every row's test cells through testFlag. With no selected row nothing
 * happens; an empty text selection logs Utils.26.
 */
public static void injectFlag(StyledText styledtext, FlagTable flagTable, Table table, int indexLigne, int indexDebut, int indexFin, int indexTest1, int indexTest2){
    int deb,fi,lign,index;
    index=table.getSelectionIndex();
    if(index>= 0 && table.getItems() != null){
  
    deb=styledtext.getSelection().x;
     fi=styledtext.getSelection().y;     

	if (deb!=fi){
            lign=1;
            for (int i = 0; i < lignesBrutes.size();i++)  {
                if (deb == taillesCumLignes[i])  {
                    lign = i + 1;
                    break;
                }  else  if (i == lignesBrutes.size()-1)  {
                    lign = i + 1;
                    break;
                }  else  if(deb>= taillesCumLignes[i] && deb < taillesCumLignes[i+1]) {
                    lign = i + 1;
                    break;
                  }
                 }
        
        deb= deb-taillesCumLignes[lign-1]+1;
        fi= fi-taillesCumLignes[lign-1];

	table.getItems()[index].setText( indexLigne, String.valueOf(lign));

	table.getItems()[index].setText(indexDebut ,String.valueOf(deb));
	table.getItems()[index].setText(indexFin,String.valueOf(fi));
        // Runs only after the three cells are set, so the new row is included in the refresh.
        testFlag(styledtext, flagTable, table, indexLigne, indexDebut, indexFin, indexTest1, indexTest2);
        }
    else  { messageErreurAppend(Messages.getString("Utils.26")); }
    }
}

/**
 * For every row, rebuilds the text at the stored line and columns, writes it into column
 * indexTest1, then writes into indexTest2 the code of the first flag whose local value equals that
 * text, or "0" when none matches.
 */
public static void testFlag(StyledText styledtext, FlagTable flagTable, Table table, int indexLigne, int indexDebut,int indexFin, int indexTest1, int indexTest2)
{
	int deb,fi,lign;
        String flagSDN = "0";
/*
        Pour chaque ligne de la table description,
        on calcule l'emplacement du texte sélectionné et on peut déduire le flag correspondant.
*/
for (int i=0;i< table.getItemCount();i++){
 try{
  // A blank or non-numeric cell, or a position outside the text, throws here or below, and the
  // empty catch skips that row.
  lign=Integer.parseInt(table.getItems()[i].getText(indexLigne));
  deb=Integer.parseInt(table.getItems()[i].getText(indexDebut))+taillesCumLignes[lign-1];
  fi=Integer.parseInt(table.getItems()[i].getText(indexFin))+taillesCumLignes[lign-1];
  table.getItems()[i].setText(indexTest1,styledtext.getText(deb-1,fi-1));
        

        	//permet de connaitre le flag sdn à partir du texte local
            flagSDN = "0";
            int size = flagTable.getFlags().size();
            for(int j = 0; j<size; j++){
                if(flagTable.getFlags().get(j).getLocal().equals(table.getItems()[i].getText(indexTest1))){
                    // Only the part of the flag's sdn value before the first space is written,
                    // through extraitCode.
                    flagSDN = extraitCode(flagTable.getFlags().get(j).getSdn());
                    break;
                }
            }
            table.getItems()[i].setText(indexTest2,flagSDN);
            } catch(Exception e){}
}
}

/**
 * Writes how many lines the current selection touches: the end line minus the start line plus one.
 */
public static void injectNbreLignes(Text nbrelignes,StyledText styledtext)
{
	int deb,fi,lignDepart,lignFin,nbrelign;

	deb=styledtext.getSelection().x;
        fi=styledtext.getSelection().y;     

	lignDepart=1;
        lignFin=1;
                
                if (deb!=fi){
                    // Same line lookup as inject, run once for the start offset and once for the
                    // end offset.
                    for (int i = 0; i < lignesBrutes.size() ; i++) {
                        if (deb == taillesCumLignes[i]){
                            lignDepart = i + 1;
                            break;
                        } else if (i == lignesBrutes.size()-1){
                            lignDepart = i + 1;
                            break;
                        } else if(deb >= taillesCumLignes[i] && deb < taillesCumLignes[i+1]){
                            lignDepart = i + 1;
                            break;
                        }
                    }
                    // recherche ligne de fin pour connaître le nombre de lignes à envoyer
                    for (int i = 0; i < lignesBrutes.size() ; i++) {
                        if (fi == taillesCumLignes[i]){
                            lignFin = i+1;
                            break;
                        } else if (i == lignesBrutes.size()-1) {
                            lignFin = i +1;
                            break ;
                        } else if (fi >= taillesCumLignes[i] && fi < taillesCumLignes[i+1]){
                            lignFin = i + 1;
                            break;
                        }
                    }
        // renseigne nombre de lignes
        nbrelign=lignFin-lignDepart+1;
	nbrelignes.setText(""+nbrelign);
        

	nbrelignes.pack();
        }
        else
        {
         messageErreurAppend(Messages.getString("Utils.26"));	
        }
}


public static void calculPosxPosy(HeaderFragment frag,Cursor cursor)
{
	int posx,posy,ligneDebut,ligneFin,offsetDebut,offsetFin;

        ligneDebut=frag.getFirstLine();
        ligneFin=frag.getLastLine();
        offsetDebut=frag.getFirstCharOffset();
        offsetFin=frag.getLastCharOffset();

        posx=taillesCumLignes[ligneDebut-1]+offsetDebut-1;
        posy=taillesCumLignes[ligneFin-1]+offsetFin;

        cursor.setX(posx);
        cursor.setY(posy);
}

public static void calculOffsetDebOffsetFin(HeaderFragment frag,Cursor cursor)
{
	int offsetDebut,offsetFin,posx,posy,ligneDebut,ligneFin;

        ligneDebut=frag.getFirstLine();
        ligneFin=frag.getLastLine();
        posx=cursor.getX();
        posy=cursor.getY();


        offsetDebut=posx-taillesCumLignes[ligneDebut-1]+1;
        offsetFin=posy-taillesCumLignes[ligneFin-1];
        
         // A negative start column is stored as 1; zero is kept.
         if(offsetDebut<0) {
             frag.setFirstCharOffset(1); 
         } else {
             frag.setFirstCharOffset(offsetDebut);
         }

         // A zero or negative end column leaves the stored one unchanged.
         if(offsetFin>0) {frag.setLastCharOffset(offsetFin);}
}

public static void calculRealOffsetFin(HeaderFragment frag)
{       
        int offsetFin;
        // The file header line count is read from its text field; text that is not an integer
        // throws NumberFormatException.
        int enteteFichier=Integer.parseInt(EditDesc.lignesEnteteFichier.getText());

        if(enteteFichier > 0){
            // With a header, fragment lines are counted after it, so both line indexes are shifted
            // by that count before reading the start table.
            offsetFin=frag.getLastCharOffset()+taillesCumLignes[frag.getLastLine()+Integer.parseInt(EditDesc.lignesEnteteFichier.getText())-1]-taillesCumLignes[frag.getFirstLine()+Integer.parseInt(EditDesc.lignesEnteteFichier.getText())-1];
        } else {
            offsetFin=frag.getLastCharOffset()+taillesCumLignes[frag.getLastLine()-1]-taillesCumLignes[frag.getFirstLine()-1];
        }
        if(offsetFin>0) {frag.setLastCharOffset(offsetFin);}
}

/**
 * Reverse of calculRealOffsetFin: takes the last offset as a count from the start of the first
 * line (shifted by headerLines), finds the line it ends on, then sets the last line and turns the
 * offset back into a column on that line.
 */
public static void calculNbreLignesPuisRemplissageFrag(HeaderFragment frag,int headerLines)
{
	int fi,nbrelignes,longueur,lignDepart,lignFin,cpt;

        fi=frag.getLastCharOffset();
        longueur=frag.getLastCharOffset();
        lignDepart=frag.getFirstLine()+headerLines;
        lignFin=lignDepart;                  

           // Same lookup as inject, but with line starts measured from lignDepart's start instead
           // of the file start.
           for (int i = lignDepart-1; i < lignesBrutes.size() ; i++) {
                if (longueur == taillesCumLignes[i]-taillesCumLignes[lignDepart-1]){
                    lignFin = i + 1;
                    break;
                } else if (i == lignesBrutes.size()-1){
                    lignFin = i + 1;
                    break;
                } else if(longueur >= taillesCumLignes[i]-taillesCumLignes[lignDepart-1] && longueur < taillesCumLignes[i + 1]-taillesCumLignes[lignDepart-1]){
                    lignFin = i + 1;
                    break;
                }
            }

        nbrelignes=lignFin-lignDepart+1;
        
        // A single-line fragment only gets its last line set to its first line; its offset and
        // single-line flag are left as they are.
        if(nbrelignes!=1){
            frag.setSingleLine(false);

            frag.setLastLine(frag.getFirstLine() + nbrelignes-1);
            cpt=fi;

            for (int j= lignDepart-1; j < lignFin-1 ; j++) {
                cpt=cpt-lignesBrutes.get(j).length();
            }
            
            if(cpt>0) {cpt=cpt-(nbrelignes-1);}

            frag.setLastCharOffset(cpt);
            
        } else {
            frag.setLastLine(frag.getFirstLine());
        }
}

/**
 * Sets a fragment's last line from an absolute cursor range, then its start and end columns
 * through calculOffsetDebOffsetFin. The fragment's first line is not changed here, and both
 * columns are computed against it.
 */
public static void calculNbreLignesPuisRemplissageFragClic(HeaderFragment frag,Cursor cursor)
{
	int fi,deb,nbrelignes,lignDepart,lignFin;

	deb=cursor.getX();
        fi=cursor.getY();

// RECHERCHE ligne de départ pour se placer au bon endroit dans le fichier
        lignDepart=frag.getFirstLine();
        lignFin=frag.getFirstLine();

           // Same start and end line lookups as injectNbreLignes, applied to the cursor's x and y.
           for (int i = 0; i < lignesBrutes.size() ; i++) {
                if (deb == taillesCumLignes[i]){
                    lignDepart = i + 1;
                    break;
                } else if (i == lignesBrutes.size()-1){
                    lignDepart = i + 1;
                    break;
                } else if(deb >= taillesCumLignes[i] && deb < taillesCumLignes[i+1]){
                    lignDepart = i + 1;
                    break;
                }
            }
            
            
    // recherche ligne de fin pour connaître le nombre de lignes à envoyer
    for (int i = 0; i < lignesBrutes.size() ; i++) {
        if (fi == taillesCumLignes[i]){
            lignFin = i+1;
            break;
        } else if (i == lignesBrutes.size()-1){
            lignFin = i +1;
            break ;
        } else if (fi >= taillesCumLignes[i] && fi < taillesCumLignes[i+1]){
            lignFin = i + 1;
            break;
        }

    }
        
        nbrelignes=lignFin-lignDepart+1;
// In the single-line case the last line is the absolute line found from the cursor; otherwise it
// is counted from the fragment's first line.
if (nbrelignes==1){
frag.setLastLine(lignDepart);
}
else {
	frag.setSingleLine(false);
	frag.setLastLine(frag.getFirstLine() + nbrelignes-1);
	
}
 
 calculOffsetDebOffsetFin(frag, cursor);
 
}

/**
 * Opens step onglet (0 to 4): shows its help, resets the editing of the step being left, then
 * redraws the step if loaded, builds a new edit if the previous step is validated, or else clears
 * its text. Other values do nothing.
 */
public static void validationEtape(int onglet) {	
	switch(onglet)	{
	   case 0:
		   ViewLog.aideDesc();
		   // Must run before ViewFile.affiche is updated, because it reads affiche to know which
		   // step is being left.
		   razEditionCurrent();

			if (EditDesc.loaded)	{ EditDesc.DrawingBack(); }
			else if (ViewFile.fileLoaded)	{ EditDesc.affichageEdition(); }
			else	{ ViewFile.textAreaDescription.setText(""); }
		   ViewFile.affiche = 0;
		   break;
	   case 1:
		  ViewLog.aideSurvey();
		   razEditionCurrent();

                   if (EditSurvey.loaded) {EditSurvey.DrawingBack();}
		   else if (EditDesc.validee)  { EditSurvey.affichageEdition();}
		   else  {ViewFile.styledTextCampagne.setText("");}
			
		   ViewFile.affiche = 1;
		   break;
	   case 2:
		   ViewLog.aideStation();
		   razEditionCurrent();

		  // && binds tighter than ||, so the previous step is the survey while tabItem1 exists and
		  // the description once it is disposed.
		  if (EditStation.loaded)  { EditStation.DrawingBack();}
		   else if (!ViewFile.tabItem1.isDisposed() && EditSurvey.validee
				   || ViewFile.tabItem1.isDisposed() && EditDesc.validee)
			  { EditStation.affichageEdition();}
		   else  { ViewFile.styledTextStation.setText("");}

		   ViewFile.affiche = 2;
		   break;
	   case 3:
		   ViewLog.aideData();
		   razEditionCurrent();

		  if (EditData.loaded){ EditData.DrawingBack();}
		   else if (EditStation.validee)
			  { EditData.affichageEdition();}
		   else { ViewFile.styledTextData.setText("");}

		   ViewFile.affiche = 3;
		   break;
	   case 4:
		   ViewLog.aideConversion();
		   razEditionCurrent();

		  // This step has no branch that clears its text.
		  if (EditConversion.loaded)  {EditConversion.DrawingBack(); }
		   else if (EditData.validee)  { EditConversion.affichageEdition(); }
		   
		   ViewFile.affiche = 4;
		   break;
		
	   default:
		   break;
	}
		
}  

/**
 * Resets the editing of the step named by ViewFile.affiche, and only if that step is loaded.
 */
private static void razEditionCurrent() {
    switch(ViewFile.affiche)	{
            case 0:
                    if (EditDesc.loaded) {EditDesc.razEdition();}
                    break;
            case 1:
                    if (EditSurvey.loaded) { EditSurvey.razEdition();}
                    break;
            case 2:
                    if (EditStation.loaded) {EditStation.razEdition();}
                    break;
            case 3:
                    if (EditData.loaded) { EditData.razEdition();}
                    break;
            case 4:
                    if (EditConversion.loaded) {EditConversion.razEdition();}
                    break;
            default:
                    break;
            }
}

/**
 * Checks that every entry of the directory shares the first entry's extension, then loads the
 * first entry by name order into the description area. A mismatch logs Utils.27 and returns false
 * without loading.
 */
public static Boolean findFiles(String directoryPath,boolean raz){
                     //Create a new abstract file to hold our directory
                     File directory = new File(directoryPath);
                     Boolean ok=true;
                     
                     // listFiles gives null for a path that is not a readable directory, which
                     // fails in sort; an empty directory fails at subfiles[0].
                     File[] subfiles=directory.listFiles();
                     Arrays.sort(subfiles); //Sort in name order
                   int nbre=subfiles.length;
                   String nom=subfiles[0].getName();
                   Pattern p=Pattern.compile("[.]");
                   // The extension is the piece after the first dot: "a.b.txt" gives "b", and a
                   // name without a dot gives "".
                   String mots[]=p.split(nom);
                   String ext,ext1,mots1[];
                   if (mots.length==1) {ext="";}
                   else {ext=mots[1];}
                        for(int i = 0; i <nbre; i++){
                            mots1=p.split(subfiles[i].getName());
                            if (mots1.length==1) {ext1="";}
                            else {ext1=mots1[1];}
                            if (!ext.equals(ext1)) {ok=false;
                            messageErreurAppend(Messages.getString("Utils.27"));
                            break;}
                            }
                        if (ok){
                            // The path is joined with a backslash; the chosen file is the first
                            // one in name order.
                            ViewFile.nomFichier= directoryPath +"\\"+ subfiles[0].getName();
                            ViewFile.nomRepertoire=directoryPath;
                            // Loads the first file. A read failure is printed, and false is
                            // returned.
                            try {
                                    insertTextFich(ViewFile.nomFichier,ViewFile.textAreaDescription,raz);
                            } catch (IOException e) {
                                    e.printStackTrace();
                                    ok=false;
                            }
                         }
                           return ok;
		}

/**
 * Same check as findFiles on the directory, then on the children of its first entry in name order,
 * and loads the first child. Both checks run, so each can log Utils.27.
 */
public static Boolean findFilesCollectCas1(String directoryPath,boolean raz){
                     //Create a new abstract file to hold our directory
                     File directory = new File(directoryPath);
                     Boolean ok=true;
                     
                     File[] subfiles=directory.listFiles();
                     Arrays.sort(subfiles); //Sort in name order
                   int nbre=subfiles.length;
                   String nom=subfiles[0].getName();
                   Pattern p=Pattern.compile("[.]");
                   String mots[]=p.split(nom);
                   String ext,ext1,mots1[];
                   if (mots.length==1) {ext="";}
                   else {ext=mots[1];}
                        for(int i = 0; i <nbre; i++){
                            mots1=p.split(subfiles[i].getName());
                            if (mots1.length==1) {ext1="";}
                            else {ext1=mots1[1];}
                            if (!ext.equals(ext1)) {ok=false;
                            messageErreurAppend(Messages.getString("Utils.27"));
                            break;}
                            }

                 
                    // The first entry is expected to be a directory; for a plain file listFiles
                    // gives null and sort fails.
                    File[] subsubfiles=subfiles[0].listFiles();
                    Arrays.sort(subsubfiles); //Sort in name order
                    String nom2=subsubfiles[0].getName();
                    mots=p.split(nom2);
                    if (mots.length==1){ext="";} else {ext=mots[1];}
                    for(int i = 0; i <subsubfiles.length; i++){
                            mots1=p.split(subsubfiles[i].getName());
                            if (mots1.length==1) {ext1="";}
                            else {ext1=mots1[1];}
                            if (!ext.equals(ext1)) {ok=false;
                            messageErreurAppend(Messages.getString("Utils.27"));
                            break;}
                    }


                        if (ok){
                            // This path is joined with forward slashes, unlike findFiles.
                            ViewFile.nomFichier= directoryPath +"/"+ subfiles[0].getName()+"/"+subsubfiles[0].getName();
                            ViewFile.nomRepertoire=directoryPath;
                            try {
                                    insertTextFich(ViewFile.nomFichier,ViewFile.textAreaDescription,raz);
                            } catch (IOException e) {
                                    e.printStackTrace();
                                    ok=false;
                            }
                         }
                           return ok;
		}


/**
 * Replaces the error pane's text with message, colours it red, brings the error tab forward, and
 * repaints at once through update.
 */
public static void messageErreur(String message)
{
ViewLog.styledTextLogErreurs.setText(message);
if (rouge == null || rouge.isDisposed()) {rouge = new Color(Application.display,255, 0, 0);}
StyleRange style = new StyleRange();
style.start = 0;
style.length = message.length();
style.foreground = rouge;
ViewLog.styledTextLogErreurs.setStyleRange(style);
ViewLog.tabFolderLog.setSelection(0);
ViewLog.styledTextLogErreurs.update();

}

/**
 * Adds message on a new line, then recolours the whole pane red from offset 0, so earlier text,
 * green included, turns red too.
 */
public static void messageErreurAppend(String message)
{
	ViewLog.styledTextLogErreurs.append("\n");
ViewLog.styledTextLogErreurs.append(message);
if (rouge == null || rouge.isDisposed()) {rouge = new Color(Application.display,255, 0, 0);}
StyleRange style = new StyleRange();
style.start = 0;
style.length = ViewLog.styledTextLogErreurs.getText().length();
style.foreground = rouge;
ViewLog.styledTextLogErreurs.setStyleRange(style);
ViewLog.tabFolderLog.setSelection(0); // sélectionne le premier onglet du tabfolder (messages d'erreur)
ViewLog.styledTextLogErreurs.update();
}

/**
 * Replaces the error pane's text with message in green (0, 151, 0) and brings that tab forward.
 */
public static void messageOK(String message)
{
ViewLog.styledTextLogErreurs.setText(message);
if (vert == null || vert.isDisposed()) {vert = new Color(Application.display,0, 151, 0);}
StyleRange style = new StyleRange();
style.start = 0;
style.length = ViewLog.styledTextLogErreurs.getText().length();
style.foreground = vert;
ViewLog.styledTextLogErreurs.setStyleRange(style);
ViewLog.tabFolderLog.setSelection(0);
ViewLog.styledTextLogErreurs.update();

}

/**
 * Appends with no line break before it, unlike messageErreurAppend, and recolours the whole pane
 * green.
 */
public static void messageOKAppend(String message)
{
ViewLog.styledTextLogErreurs.append(message);
if (vert == null || vert.isDisposed()) {vert = new Color(Application.display,0, 151, 0);}
StyleRange style = new StyleRange();
style.start = 0;
style.length = ViewLog.styledTextLogErreurs.getText().length();
style.foreground = vert;
ViewLog.styledTextLogErreurs.setStyleRange(style);
ViewLog.tabFolderLog.setSelection(0);
ViewLog.styledTextLogErreurs.update();

}

/**
 * The first call only fetches the singleton; later calls release it before fetching it again.
 */
public static void initConfig(){
	if (configuration==null) {configuration=Configuration.getSingleton();} 
    else {Configuration.releaseSingleton();configuration=Configuration.getSingleton();}
}

/**
 * Copies every options widget into the configuration, then saves it. Combo values are stored as
 * their code, the text before the first space.
 */
public static void saveConfig() {
	configuration.setContact("");
	configuration.setModelsDirectory(OptionsAction.textDossierModele.getText());
	configuration.setCruisesDirectory(OptionsAction.textDossierCampagne.getText());
	// getItem throws when the language combo has no selection, because the index is then -1.
	if (OptionsAction.comboLangue.getItem(OptionsAction.comboLangue.getSelectionIndex()).equals(Messages.getString("OptionsAction.11"))){
		configuration.setLang("fr_FR");
	} else {
		configuration.setLang("en_GB");
	}
	configuration.setDataCenter(extraitCode(OptionsAction.comboCentreDonnees.getText()));

	configuration.setNautilusWebServiceURL(OptionsAction.textAreaNautilus.getText()); 	
	configuration.setNemoWebServiceURL(OptionsAction.textAreaNemo.getText());
	configuration.setVocabURL(OptionsAction.textVocabURL.getText());
	
	// These keys are put with empty values and then passed one by one to setVocabListURL; keys
	// already in the map stay and are passed as well.
	configuration.getVocabLists().put("C77", "");
	configuration.getVocabLists().put("C174", "");
	configuration.getVocabLists().put("C180", "");
	configuration.getVocabLists().put("L05", "");
	configuration.getVocabLists().put("L021", "");
	configuration.getVocabLists().put("L031", "");
	configuration.getVocabLists().put("L051", "");
	configuration.getVocabLists().put("L061", "");
	configuration.getVocabLists().put("L071", "");
	configuration.getVocabLists().put("L081", "");
	configuration.getVocabLists().put("L201", "");
	configuration.getVocabLists().put("L300", "");
	configuration.getVocabLists().put("P011", "");
	configuration.getVocabLists().put("P061", "");
	configuration.getVocabLists().put("P091", "");
	configuration.getVocabLists().put("C16", "");
	
	for(Map.Entry<String, String> currentEntry : configuration.getVocabLists().entrySet()) {
		configuration.setVocabListURL(currentEntry.getKey());
	}
	
	configuration.setWriteCdi(OptionsAction.checkCDI.getSelection());
	configuration.setIdEdmoRespCdi(extraitCode(OptionsAction.comboIdEdmoRespCdi.getText()));
	configuration.setCodeEdmoDonnees(extraitCode(OptionsAction.comboCodeEdmoDonnees.getText()));
	configuration.setIdEdmoRespDonnees(extraitCode(OptionsAction.comboIdEdmoRespDonnees.getText()));
	configuration.setIdEdmoDistDonnees(extraitCode(OptionsAction.comboIdEdmoDistDonnees.getText()));
	
	
	configuration.setCdiURL(OptionsAction.textUrlCdi.getText());
	configuration.setCdiMethod(extraitCode(OptionsAction.comboMethodeCdi.getText()));

	configuration.setAccesDonnees(extraitCode(OptionsAction.comboAccesDonnees.getText()));
	configuration.setTypePlateForme(extraitCode(OptionsAction.comboTypePlateForme.getText()));
	
	configuration.setWriteMapping(OptionsAction.checkMapping.getSelection());
	configuration.setFichierMapping(OptionsAction.textFichierMapping.getText());
	
	configuration.setDefaultCode(OptionsAction.getDefaultCode());
        
        ArrayList<FlagTable> flagTables = new ArrayList<FlagTable>();
        for(int i=0; i<OptionsAction.getFlagTables().size();i++){
            
           // Each table from the options dialog goes through the FlagTable constructor before
           // being stored.
           FlagTable flagTable = new FlagTable(OptionsAction.getFlagTables().get(i));
            
           flagTables.add(flagTable);
        }
        configuration.setFlagTables(flagTables);

	configuration.save();
}

/**
 * Resets description editing only when its header section exists, then invalidates the current and
 * later steps.
 */
public static void razGlobal()
{
          if(EditDesc.sectionEnteteFichier != null) {
                EditDesc.razEdition();
	  }
		
		invalidEtapes();
}

// Ecriture du champ dans la ligne d'info en bas de l'interface
public static void messageInfo(String message) {
	ViewLog.styledTextLogInfos.setText(message);
}

/**
 * Puts a line break before message, so successive calls stack lines.
 */
public static void messageInfoAppend(String message) {
	ViewLog.styledTextLogInfos.append("\n" + message);
}

//Fonction de sélection de la bonne valeur dans le combobox
//Utilise une recherche sur le libellé insensible à la casse
public static void selectComboValeur(Combo combo, String valeur) {
	// Selects each item in turn until one equals valeur ignoring case. When none does, valeur is
	// added and selected.
	int i, size;
	i=0;
	size = combo.getItemCount();
	if (valeur.equals("")) {combo.select(-1);} // vide
	else {
		combo.select(i);
		// Past the end, select(size) is out of range and ignored, so the text stays on the last
		// item, which did not match, and the test below adds valeur.
		while (!(i==size) && (!combo.getText().equalsIgnoreCase(valeur))) {
			i++;
			combo.select(i);
		}
		if (!combo.getText().equalsIgnoreCase(valeur)) {
			combo.add(valeur);
			combo.select(combo.getItemCount()-1);
		}
	}
}

//Fonction de sélection de la bonne valeur dans le combobox
//Utilise une recherche sur le code en début d'item
public static void selectComboCode(Combo combo, String code) {
	// Matches when an item begins with code: "FR" selects "FR - France", and also any other item
	// starting with those letters.
	int i, length, size;
	i=0;
	length = code.length();
	size = combo.getItemCount();
	if (code.equals("")) {combo.select(-1);} // vide
	else {
		combo.select(i);
		while (!(i==size) && 
        (!combo.getText().substring(0, Math.min(combo.getText().length(),length)).equals(code))) {
			i++;
			combo.select(i);
		}
		if (!combo.getText().substring(0, Math.min(combo.getText().length(),length)).equals(code)) {
			combo.add(code);
			combo.select(combo.getItemCount()-1);
		}
	}	
}

//Fonction de sélection de la bonne valeur dans le combobox
//Utilise une recherche sur la fin de l'item, insensible à la casse et aux espaces en bordure
public static void selectComboLibelle(Combo combo, String libelle) {
	// Matches an item whose last libelle.length() characters, trimmed, equal libelle ignoring
	// case: "France" against "FR - France" cuts at 11-6=5. Items shorter than libelle are skipped.
	int i, length, size, debutLibelle;
	i=0;
	length = libelle.length();
	size = combo.getItemCount();
	boolean blnFound = false;
	if (!libelle.equals("")) {
		for (i=0;i<size;i++) {
			combo.select(i);
			// l'item commence par le code suivi du libellé
			debutLibelle = combo.getText().length() - length;
			if ((debutLibelle>=0) && (combo.getText().substring(debutLibelle).trim().equalsIgnoreCase(libelle))) {
				blnFound = true;
				break;
			} 
			
		}
		if(!blnFound) {
			combo.add(libelle);
			combo.select(combo.getItemCount()-1);
		}
	} else {
		combo.select(-1); // pas de sélection
	}
}

//Fonction de sélection de la bonne valeur dans le combobox
//Utilise une recherche sur le code en début d'item
//ajoute "code - valeur" si le code est absent
public static void selectComboCodePlus(Combo combo, String code, String valeur) {
	// Same prefix search as selectComboCode, but a missing code is added as "code - valeur" so
	// both parts show.
	int i, length, size;
	i=0;
	length = code.length();
	size = combo.getItemCount();
	if (code.equals("")) {combo.select(-1);} // vide
	else {
		combo.select(i);
		while (!(i==size) && (!combo.getText().substring(0, Math.min(combo.getText().length(),length)).equals(code))) {
			i++;
			combo.select(i);
		}
		if (!combo.getText().substring(0, Math.min(combo.getText().length(),length)).equals(code)) {
			combo.add(code+" - "+valeur);
			combo.select(combo.getItemCount()-1);
		}
	}	
}

//Fonction de récupération du code dans la valeur d'un item combo
public static String extraitCode(String valeur) {
	// "FR - France" gives "FR"; text without a space comes back whole.
	if (valeur.indexOf(" ")>-1)
		{return valeur.substring(0, valeur.indexOf(" "));}
	else
		{return valeur;}
}

//Fonction de récupération du code dans la valeur d'un item combo (basée sur URN)
public static String extraitCodeURN(String valeur) {
	// Keeps what follows the last '/', so a value ending in '/' gives "".
	if (valeur.lastIndexOf('/')>-1)
		{return valeur.substring(valeur.lastIndexOf('/')+1);}
	else
		{return valeur;}
}

//Fonction de récupération de la valeur située après " - " dans un item combo
public static String extraitValeur(String valeur) {
	// Keeps what follows the first " - ": "FR - France" gives "France".
	if (valeur.indexOf(" - ")>-1)
		{return valeur.substring(valeur.indexOf(" - ")+3);}
	else
		{return valeur;}
}

//Fonction de récupération du fichier qui est une chaine : c:\ifremer\....\fichier.ext
//On ne garde que le fichier
public static String extraitFichierChemin(String chemin){
	// Splits only at the last backslash; a path using only forward slashes comes back unchanged.
	if (chemin.lastIndexOf('\\')>-1)
	{return chemin.substring(chemin.lastIndexOf('\\')+1);}
	else
	{return chemin;}
}

//Fonction de récupération du chemin qui est une chaine : c:\ifremer\....\fichier.ext
//On ne garde que le chemin sans le fichier
public static String extraitCheminFichier(String chemin){
	// Drops the last backslash and what follows it; with no backslash the whole string is
	// returned.
	if (chemin.lastIndexOf('\\')>-1)
	{return chemin.substring(0, chemin.lastIndexOf('\\'));}
	else
	{return chemin;}
}

public static String concat(String list1, String list2, String separator) {
  return list1 + separator+ list2;
}

public static String validFileName(String value) {
    // Replaces the space and / \ : * ? " < > | with '_': "a b:c" gives "a_b_c".
    char newChar = '_';
    value = value.replace(' ', newChar);
    value = value.replace('/', newChar);
    value = value.replace('\\', newChar);
    value = value.replace(':', newChar);
    value = value.replace('*', newChar);
    value = value.replace('?', newChar);
    value = value.replace('"', newChar);
    value = value.replace('<', newChar);
    value = value.replace('>', newChar);
    value = value.replace('|', newChar);
    return value;
}

/**
 * Adds a right-click pop-up with one entry to the combo; choosing it points FiltrageTableType at
 * this combo and runs its search on the given table.
 */
public static void createSearchMenu(Combo combo, String table) {
    Menu menu = new Menu(combo.getShell(), SWT.POP_UP);
    MenuItem itemSearch = new MenuItem(menu, SWT.NONE);
    itemSearch.setText(Messages.getString("OptionsAction.27"));
    combo.setMenu(menu);
    // Final copies let the anonymous listener capture the arguments.
    final Combo comb = combo;
    final String tab = table;
    itemSearch.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        FiltrageTableType.comboRecherche =comb;
        FiltrageTableType.go(tab);
      }
    });   
}

/**
 * calcul le nombre de ligne d’un fichier
 * @param file
 * @return le nombre de ligne du fichier et -1 la signale une erreur
 */
public static int calculNbLigne(File file) {
	// An empty file gives 0.
	int nbLignes = 0;
	try {
		FileReader reader= new FileReader(file);
		BufferedReader readerLigne = new BufferedReader(reader);
		while (readerLigne.readLine()!=null){
			nbLignes++;
		}
		readerLigne.close();
	}catch (IOException e) {nbLignes = -1;e.printStackTrace();}
	return nbLignes;
}



public static FlagTable getBlankFlagTable(){
   // Built on the first call only: for each string from Flag.flagSDN, the local value is its code
   // before the first space and the sdn value is the full string.
   if (_blank == null) {
      _blank = new FlagTable();
      String[] flags = Flag.flagSDN();
     // the SDN flags
      for (int i = 0; i < flags.length; i++) {
         _blank.getFlags().add(new Flag(Utils.extraitCode(flags[i]), flags[i] ));
      }
   }
   return _blank;
}



// Force le menu d’être appeler qu’avec le bouton droit
/**
 * @param table  la table pour laquelle ont veut afficher le menu
 * @param menu le menu que ont veut afficher quand ont utilise le clique droit
 */
public static void forceMenu(Table table, Menu menu) {
	final Menu men = menu;
	table.addListener(SWT.MouseDown, new Listener() {
	public void handleEvent(Event event) {
	// In SWT, button 3 is the right mouse button; other buttons do nothing.
	if(event.button == 3)
	{ men.setVisible(true); }
	}
	});
}
public static boolean isNumeric(String inputString) { // retourne True si type key nbre, False dans le cas contraire
    // parseInt accepts an optional sign and digits only: "+5" is true, "1.5", null and values
    // beyond the int range are false.
    boolean numeric = false;
    try {
        Integer.parseInt(inputString);
        numeric = true;
    } catch (Exception e) {
        numeric = false;
    }
    return numeric;
}
/**
 * Invalidates the current step and every later step: with affiche 2, station, data and conversion
 * are invalidated, and a negative value invalidates all five. It then marks the input model as not
 * converted when one exists.
 */
public static void invalidEtapes(){
int currentTab = ViewFile.affiche;
	if (currentTab<= 0) 
	{EditDesc.invalidEtape();}
	if(currentTab<=1)
	{EditSurvey.invalidEtape();}
	if(currentTab<=2)
	{EditStation.invalidEtape();}
	if(currentTab<=3)
	{EditData.invalidEtape();}
	if(currentTab<=4)
	{EditConversion.invalidEtape();} 
        
        if(DataModel.inputModel !=null){
            DataModel.inputModel.setConverted(false);
        }
}
}
