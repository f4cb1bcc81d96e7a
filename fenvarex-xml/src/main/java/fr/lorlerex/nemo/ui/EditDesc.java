/*
 * Builds the file description step, where the user gives three line counts (file header, station
 * header, station end) and picks an end-of-data indicator from three radio buttons plus a manual
 * text. As in the data step, widgets are created on a hidden holder shell and attached to the
 * shared ScrolledForm through Drawing helpers or setParent. razEdition hides them by moving them
 * back to the shell, and DrawingBack shows them again. Each text field gets a modify listener that
 * calls Utils.invalidEtapes, and selectComboEnd calls it as well, so an edit undoes validation.
 * ViewFile.affiche is 0 while this step is shown, and nomNemo sets the window title from the
 * loaded file or folder.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class EditDesc {
    
    public static Section sectionEnteteFichier;
    public static Section sectionEnteteStation;
    public static Section sectionFinStation;
    /**
     * Holds the end-of-data section passed to Drawing.sectionComboInjectNbreLignes; null until
     * initSections runs.
     */
    public static Section sectionRuptureDonnees = null;
    
    public static Text lignesEnteteFichier;
    public static Text lignesEnteteStation;
    public static Text lignesFinStation;
    /**
     * Manual end-of-data text; selectComboEnd enables it only when radManuel is the chosen radio.
     */
    public static Text txtManuel = null;
    
    public static Button buttonRAZ;
    public static Button buttonExpandDesc;
    public static Button buttonValidateDesc;
    public static Button buttonLignesEnteteStation;
    
    public static Button btnInjectFin;
    /**
     * End-of-data choice; selectComboEnd keeps exactly one of these three selected.
     */
    public static Button radEOF;
    public static Button radLigne;
    public static Button radManuel;
    
    public static Group groupRuptureDonnees;
    
    /**
     * The four Text fields made by initText; razText sets each to "0", and each one carries a
     * listener that invalidates the steps.
     */
    public static ArrayList<Text> listeTextDesc;

    /**
     * Sections that the expand button opens and closes together and that razEdition and
     * DrawingBack reparent; replaced by an empty list on each affichageEdition.
     */
    public static ArrayList<Section> listeSectionsDesc;
    
    /**
     * True right after a fresh display, false once invalidEtape runs.
     */
    public static Boolean okApresReset;
    
    /**
     * Whether the last expand click opened the sections; false matches the initial "+" label.
     */
    public static boolean expand = false;
    public static boolean validee = false;
    public static boolean loaded = false;
    
    public static ScrolledForm formEdition;

    /**
     * Hidden parent shell for every widget of this step; moving a widget here hides it without
     * disposing it.
     */
    private static Shell shell = new Shell();

    public static void affichageEdition() {

        ViewLog.aideDesc();
        
        // la description n'est éditable que si un fichier a bien été chargé
        if(ViewFile.fileLoaded){

            formEdition = ViewEdit.formEdition; 
            
            okApresReset = true;
            
            Utils.messageErreur("");
            
            // This step and the survey, station and data steps are all marked unvalidated, so
            // every later step must be validated again.
            expand = false;
            validee = false;
            EditSurvey.validee = false;
            EditStation.validee = false;
            EditData.validee = false;
            loaded = true;
            
            GridLayout gridlayout = new GridLayout();
            gridlayout.numColumns = 1;
            formEdition.getBody().setLayout(gridlayout);
            
            formEdition.setText(Messages.getString("EditDesc.descriptiondeFichier")); //$NON-NLS-1$
            // Both lists must exist before initText adds to listeTextDesc and before
            // disposeElements iterates listeSectionsDesc.
            listeSectionsDesc = new ArrayList<Section>();
            listeTextDesc = new ArrayList<Text>();
            
            shell.close();
            shell = new Shell();
                
            disposeElements();
            
            // Sections, texts and buttons must exist before they are passed to Drawing and to
            // selectComboEnd below.
            initSections();
            initText();
            initBoutons();

            buttonValidateDesc.setParent(formEdition.getBody());
            buttonValidateDesc.setText(Messages.getString("EditDesc.validerLetape")); //$NON-NLS-1$
            
            buttonRAZ.setParent(formEdition.getBody());
            buttonRAZ.setText("Reset"); //$NON-NLS-1$
            
            buttonExpandDesc.setParent(formEdition.getBody());
            buttonExpandDesc.setText("+"); //$NON-NLS-1$
            
            formEdition.redraw();
            formEdition.reflow(true);
            
            Drawing.sectionLabelTextInjectNbreLignes(formEdition, Messages.getString("EditDesc.enteteFichier"), //$NON-NLS-1$
                    Messages.getString("EditDesc.surlignezLignes"),
                    sectionEnteteFichier, lignesEnteteFichier);
            // Each count starts at "0"; SWT fires Modify on setText, so this also triggers the
            // invalidating listener.
            lignesEnteteFichier.setText("0"); //$NON-NLS-1$
            
            Drawing.sectionLabelTextInjectNbreLignes(formEdition, Messages.getString("EditDesc.enteteStation"), //$NON-NLS-1$
                    Messages.getString("EditDesc.nbreLignesEntete"),
                    sectionEnteteStation, lignesEnteteStation);
            lignesEnteteStation.setText("0"); //$NON-NLS-1$
            
            Drawing.sectionLabelTextInjectNbreLignes(formEdition, Messages.getString("EditDesc.finStation"), //$NON-NLS-1$
                    Messages.getString("EditDesc.nbreLignesFinStation"),
                    sectionFinStation, lignesFinStation);
            lignesFinStation.setText("0"); //$NON-NLS-1$
            
            Drawing.sectionComboInjectNbreLignes(formEdition, Messages.getString("EditDesc.indicFinDonnees"), //$NON-NLS-1$
                    Messages.getString("EditDesc.indiquezIndicFinDonnees"),
                    sectionRuptureDonnees, radEOF, radLigne, radManuel, txtManuel, btnInjectFin);
            
            // End-of-data indicator defaults to end of file, which also disables the manual text
            // and its inject button.
            EditDesc.selectComboEnd(radEOF); 

            // Toggles every section together: with expand false, the first click opens all
            // sections, sets expand to true and shows "-"; the next click closes them and shows
            // "+" again.
            buttonExpandDesc.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    
                    for (Section desc : listeSectionsDesc) {
                        if (expand == false) {
                            desc.setExpanded(true);
                        } else {
                            desc.setExpanded(false);
                        }
                    }
                    if (expand == false) {
                        expand = true;
                        buttonExpandDesc.setText("-"); //$NON-NLS-1$
                    } else {
                        expand = false;
                        buttonExpandDesc.setText("+"); //$NON-NLS-1$
                    }
                    formEdition.reflow(true);
                }
            });
            
            buttonValidateDesc.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    Etape.validationDesc();
                }
            });
            
            // Reset puts every count back to "0" and the indicator back to end of file, then
            // invalidates the steps.
            buttonRAZ.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    
                    razText();
                    
                    Utils.invalidEtapes();
                }
            });
            
            formEdition.reflow(true);
            
            ViewFile.affiche = 0;

            // When a model is being opened, the description is filled from it after the widgets
            // exist.
            if(DataModel.ouverture){
                DataModel.fillDesc(false);
            }
            
            nomNemo();
        
        }

    }
    
    /**
     * Hides the step by moving the buttons and sections onto the holder shell; the sections are
     * expanded before they move.
     */
    public static void razEdition(){
        
        buttonExpandDesc.setParent(shell);
        buttonRAZ.setParent(shell);
        buttonValidateDesc.setParent(shell);
        
        for (Section desc : listeSectionsDesc) {
            desc.setExpanded(true);
            desc.setParent(shell);
        }
        
        ViewEdit.formEdition.setText(""); //$NON-NLS-1$
        ViewEdit.formEdition.reflow(true);
    }
    
    /**
     * Re-attaches the widgets from the last affichageEdition, with every section collapsed; the
     * expand flag is left as it was.
     */
    public static void DrawingBack() {
        
        ViewLog.aideDesc();

        nomNemo();
        
        Utils.messageErreur("");
        
        ScrolledForm s = ViewEdit.formEdition;
        
        buttonValidateDesc.setParent(s.getBody());
        buttonRAZ.setParent(s.getBody());
        buttonExpandDesc.setParent(s.getBody());
        
        for (Section desc : listeSectionsDesc) {
            desc.setExpanded(false);
            desc.setParent(s.getBody());
        }
        
        ViewEdit.formEdition.setText(Messages.getString("EditDesc.descriptiondeFichier")); //$NON-NLS-1$
        ViewEdit.formEdition.reflow(true);
        
        ViewFile.affiche = 0;

    }
    
    /**
     * Sections are created on the holder shell and reach the form only through the Drawing helpers
     * or DrawingBack.
     */
    public static void initSections(){
        
        sectionEnteteFichier = new Section(shell, SWT.NONE);
        sectionEnteteStation = new Section(shell, SWT.NONE);
        sectionFinStation = new Section(shell, SWT.NONE);
        sectionRuptureDonnees = new Section(shell, SWT.NONE);

    }
    
    /**
     * Creates the four fields in a fixed order, adds them to listeTextDesc, then attaches the
     * listeners, so fields added later to the list get no listener.
     */
    public static void initText(){
        lignesEnteteFichier = new Text(shell, SWT.BORDER);
        listeTextDesc.add(lignesEnteteFichier);
        lignesEnteteStation = new Text(shell, SWT.BORDER);
        listeTextDesc.add(lignesEnteteStation);
        lignesFinStation = new Text(shell, SWT.BORDER);
        listeTextDesc.add(lignesFinStation);
        txtManuel = new Text(shell, SWT.BORDER);
        listeTextDesc.add(txtManuel);
        
        ajoutModifyListenerText(listeTextDesc);
    }
    
    public static void initBoutons(){
        buttonRAZ = new Button(shell, SWT.NONE);
        buttonLignesEnteteStation = new Button(shell, SWT.RADIO);
        buttonExpandDesc = new Button(shell, SWT.NONE);
        buttonValidateDesc = new Button(shell, SWT.NONE);
        radEOF = new Button(shell, SWT.RADIO);
        
        radLigne = new Button(shell, SWT.RADIO);
        radManuel = new Button(shell, SWT.RADIO);
        btnInjectFin = new Button(shell, SWT.NONE);
    }

    /**
     * Gives each Text in the list a listener that invalidates the steps on every change; an empty
     * list adds nothing.
     */
    public static void ajoutModifyListenerText(ArrayList<Text> liste){
        
        int taille = liste.size();
        
        for (int i = 0; i < taille; i++) {
            liste.get(i).addModifyListener(new ModifyListener() {
                public void modifyText(final ModifyEvent event) {
                    Utils.invalidEtapes();
                }
            });
        }

        
    }
    
    /**
     * Every setText fires the modify listener, and selectComboEnd calls Utils.invalidEtapes too,
     * so a reset always leaves the steps unvalidated.
     */
    public static void razText(){
        
        for (Text text : listeTextDesc) {
            text.setText("0"); //$NON-NLS-1$
        }
        
        EditDesc.selectComboEnd(radEOF); 
        txtManuel.setText("0");  //$NON-NLS-1$
        
    }
    
    /**
     * Title uses the last path element from File.getName: folder mode (dossierCampagne) takes
     * nomRepertoire, otherwise nomFichier, and the model file name is appended while a model is
     * being opened; for example nomFichier "/data/cast01.txt" without a model gives the
     * EditDesc.fichier text, then "cast01.txt", then " ]".
     */
    public static void nomNemo() {
        if (ViewFile.dossierCampagne) {
            File fich = new File(ViewFile.nomRepertoire);
            if(DataModel.ouverture){
                ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.getString("EditDesc.nemoDossier") + fich.getName() + Messages.getString("EditDesc.modele") + OpenAction.nomFichierModele + " ]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            } else {
                ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.getString("EditDesc.dossier") + fich.getName() + " ]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } else {
            File fich = new File(ViewFile.nomFichier);
            if (DataModel.ouverture) {
                ApplicationWorkbenchWindowAdvisor.configurer_titre
                        .setTitle(Messages.getString("EditDesc.fichier") + fich.getName() //$NON-NLS-1$
                                + Messages.getString("EditDesc.modele") //$NON-NLS-1$
                                + OpenAction.nomFichierModele + " ]"); //$NON-NLS-1$
            } else {
                ApplicationWorkbenchWindowAdvisor.configurer_titre
                        .setTitle(Messages.getString("EditDesc.fichier") + fich.getName() + " ]"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    /**
     * Compares by reference to the three radio fields; any other button, including null, falls
     * back to end of file, and the manual text and inject button are enabled only for radManuel.
     */
    public static void selectComboEnd(Button radio){
        if(radio == radEOF){
            EditDesc.radEOF.setSelection(true);
            EditDesc.radLigne.setSelection(false);
            EditDesc.radManuel.setSelection(false);
            EditDesc.txtManuel.setEnabled(false);
            EditDesc.btnInjectFin.setEnabled(false);
        }else if(radio == radLigne){
            EditDesc.radEOF.setSelection(false);
            EditDesc.radLigne.setSelection(true);
            EditDesc.radManuel.setSelection(false);
            EditDesc.txtManuel.setEnabled(false);
            EditDesc.btnInjectFin.setEnabled(false);
        }else if(radio == radManuel){
            EditDesc.radEOF.setSelection(false);
            EditDesc.radLigne.setSelection(false);
            EditDesc.radManuel.setSelection(true);
            EditDesc.txtManuel.setEnabled(true);
            EditDesc.btnInjectFin.setEnabled(true);
        }else{
            EditDesc.radEOF.setSelection(true);
            EditDesc.radLigne.setSelection(false);
            EditDesc.radManuel.setSelection(false);
            EditDesc.txtManuel.setEnabled(false);
            EditDesc.btnInjectFin.setEnabled(false);
        }
        // Runs whichever choice was made, so even re-selecting the current option invalidates the
        // steps.
        Utils.invalidEtapes();
    }
    
    /**
     * The first widget of each group stands in for the whole group, because initText and
     * initBoutons always create a group together; before the first display those fields are null
     * and the group is skipped.
     */
    public static void disposeElements(){
        
        if (lignesEnteteFichier != null) {
            lignesEnteteFichier.dispose();
            lignesEnteteStation.dispose();
            lignesFinStation.dispose();
            txtManuel.dispose();
        }
        
        if (buttonRAZ != null) {
            buttonRAZ.dispose();
            buttonLignesEnteteStation.dispose();
            buttonExpandDesc.dispose();
            buttonValidateDesc.dispose();
            radEOF.dispose();
            radLigne.dispose();
            radManuel.dispose();
            btnInjectFin.dispose();
        }
        
        for (Section section : listeSectionsDesc) {
            section.dispose();
        }
    }
    
    /**
     * Drops validation on every call, but disposes the widgets only when another step is shown
     * (affiche not 0) and they were loaded; clearing loaded makes that disposal happen once.
     */
    public static void invalidEtape(){
        okApresReset = false;
        validee = false;
        if (ViewFile.affiche != 0 && loaded == true) {
            loaded = false;
            disposeElements();
        }
        ViewFile.tabItem.setText(Messages.getString("EditDesc.descriptionFichier")); //$NON-NLS-1$
    }

}
