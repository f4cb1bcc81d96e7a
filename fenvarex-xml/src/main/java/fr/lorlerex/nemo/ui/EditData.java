/*
 * Builds the data step of the edit form and holds its widgets and state in static fields shared
 * with the other step classes. Each affichageEdition call replaces a hidden holder shell, disposes
 * the old validate and Reset buttons, creates new ones on that shell and reparents them into the
 * body of the shared ScrolledForm. razEdition moves the buttons back onto the holder shell to hide
 * them, and DrawingBack puts them back into the form without rebuilding them. ViewFile.affiche is
 * set to 3 while this step is shown, and invalidEtape reads it to decide whether to dispose the
 * buttons.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class EditData {
        
    public static Button buttonRAZ;
    public static Button buttonValidate;
    
    public static boolean validee = false;
    public static boolean loaded = false;
    
    public static Boolean okApresReset;
    
    public static ScrolledForm formEdition;

    /**
     * Hidden parent for this step's buttons; reparenting a button here takes it out of the form
     * without disposing it.
     */
    private static Shell shell = new Shell();


    public static void affichageEdition() {
        
        formEdition = ViewEdit.formEdition;
        
        ViewLog.aideData();
        
        okApresReset = true;
        loaded = true;
        ViewFile.affiche = 3;
        Utils.messageErreur("");
        
        ViewFile.styledTextData.setText(Utils.texteBrut);
        
        ViewEdit.formEdition.getBody().setLayout(new GridLayout());
        
        ViewEdit.formEdition.setText(Messages.getString("EditData.8")); //$NON-NLS-1$
        
        // The old holder shell is closed and a fresh one made before new buttons are created on
        // it.
        shell.close();
        shell = new Shell();
            
        // Buttons from an earlier display may sit in the form body rather than on the shell, so
        // they are disposed by hand before initBoutons replaces them.
        disposeElements();
        
        initBoutons();
        
        // Buttons are created on the holder shell by initBoutons and only then moved into the form
        // body, so initBoutons must run first.
        buttonValidate.setParent(ViewEdit.formEdition.getBody());
        buttonValidate.setText(Messages.getString(
                "EditData.3")); //$NON-NLS-1$
        buttonRAZ.setParent(ViewEdit.formEdition.getBody());
        buttonRAZ.setText("Reset"); //$NON-NLS-1$
        
        formEdition.reflow(true);
        ViewEdit.formEdition.reflow(true);
        
        buttonValidate.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Etape.validationData();
                formEdition.redraw();
                formEdition.reflow(true);
            }
        });
        
        buttonRAZ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TableData.fillTypes();
                Utils.invalidEtapes();
            }
        });
        
        formEdition.reflow(true);
        // Picks how the table is filled: existing column types give a cleared and rebuilt table;
        // with no types, a model being opened (DataModel.ouverture) supplies the data; otherwise
        // the types are filled from scratch.
        if (TableData.types != null && !TableData.types.isEmpty()){
            TableData.razTableData();
            TableData.creationTable();
        } else if(DataModel.ouverture){
            DataModel.fillData();
        } else {
            TableData.fillTypes();
        }

    }
    
    public static void razEdition(){
        
        buttonValidate.setParent(shell);
        buttonRAZ.setParent(shell);
        
        ViewEdit.formEdition.setText(""); //$NON-NLS-1$
        ViewEdit.formEdition.reflow(true);
    }

    /**
     * Adds to every Text in the list a listener that invalidates the steps on each edit; an empty
     * list adds nothing.
     */
    public static void ajoutModifyListenerText(ArrayList<Text> liste) {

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
     * Re-shows the buttons kept from the last affichageEdition without recreating them, so
     * affichageEdition must have run at least once before.
     */
    public static void DrawingBack() {
        
        ViewLog.aideData();
        
        ScrolledForm s = ViewEdit.formEdition;
        
        Utils.messageErreur("");
        
        buttonValidate.setParent(s.getBody());
        buttonRAZ.setParent(s.getBody());
        
        ViewEdit.formEdition.setText(Messages.getString("EditData.20")); //$NON-NLS-1$
        ViewEdit.formEdition.reflow(true);
        
        ViewFile.affiche = 3;

    }
    
    public static void initBoutons(){
        buttonValidate = new Button(shell, SWT.NONE);
        buttonRAZ = new Button(shell, SWT.NONE);
    }
    
    private static void disposeElements(){
        if (buttonRAZ != null) {
            buttonRAZ.dispose();
        }
        
        if (buttonValidate != null) {
            buttonValidate.dispose();
        }
    }
    
    /**
     * Drops validation on every call, but disposes the buttons only when another step is shown
     * (affiche not 3) and they were loaded; clearing loaded makes that disposal happen once.
     */
    public static void invalidEtape(){
        okApresReset = false;
        validee = false;
        if (ViewFile.affiche != 3 && loaded == true) {
            loaded = false;
            disposeElements();
        }
        ViewFile.tabItem3.setText(Messages.getString("EditData.1")); //$NON-NLS-1$
    }

}
