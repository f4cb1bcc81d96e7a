package fr.lorlerex.nemo.ui;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Surcharge de {@link ProgressMonitorDialog} pour pouvoir changer les 
 * libelles de la fenetre de dialogue et du bouton d'arret
 */
public class MyProgressMonitorDialog extends ProgressMonitorDialog {

    /**
     * Titre de la fenetre de dialogue 
     */
    private String shellTitle;
    
    /**
     * Libelle du bouton d'arret
     */
    private String cancelLabel;
    
    /**
     * Constructeur
     * 
     * @param parent fenetre parent
     * @param shellTitle titre de la fenetre de dialogue (ignore si <code>null</code>)
     * @param cancelLabel libelle du bouton d'arret (ignore si <code>null</code>)
     */
    public MyProgressMonitorDialog(Shell parent, String shellTitle, String cancelLabel) {
        // The labels are only stored here. They are applied later, when the dialog opens and
        // creates its shell and buttons.
        super(parent);
        this.shellTitle = shellTitle;
        this.cancelLabel = cancelLabel;
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {

        // The parent runs first and sets the default title, so a null shellTitle keeps that
        // default.
        super.configureShell(shell);
        
        if (shellTitle != null) {
            shell.setText(shellTitle);
        }
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.ProgressMonitorDialog#createCancelButton(org.eclipse.swt.widgets.Composite)
     */
    protected void createCancelButton(Composite parent) {

        // The cancel button only exists once the parent has created it, so its label can only be
        // replaced afterwards.
        super.createCancelButton(parent);
        
        if (cancelLabel != null) {
            cancel.setText(cancelLabel);
        }
    }

}
