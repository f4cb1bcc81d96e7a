/*
 * Loads an input cruise file, cruise directory or collection directory into the edit form when a
 * selection event arrives. widgetSelected picks one of four subclass open hooks from the process
 * type and the form's radio buttons, and each hook ends by calling the matching read helper here.
 * The helpers share one sequence: call the subclass reinit, mark the form as loaded, have Utils
 * fill its shared document, show that document in the file viewer and refresh the form. The form's
 * nomFichier and nomRepertoire fields carry the chosen path into the helpers. A true result runs
 * updateDisplay, and a false one restores both paths from their saved Origin copies.
 */
package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Preformat;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The listener interface for receiving selection events.
 */
public abstract class AbstractInputFileReadListener extends SelectionAdapter {

    /** The edit file form. */
    protected final EditFileForm myEditFileForm;

    /**
     * Instantiates a new abstract input file read listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public AbstractInputFileReadListener(EditFileForm editFileForm) {
        myEditFileForm = editFileForm;
    }

    /**
     * Reinit.
     */
    protected abstract void reinit();

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
     * .events .SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // This stays false if no branch below matches, for example when no radio is selected, so
        // the previous paths are restored.
        boolean fileChoosen = false;
        Global.E_ProcessType currentProcessType =
                RulesManager.getInstance().getMyProcessType();
        // The preformat flag is cleared before any of the reads below runs.
        Preformat.setPreformat(false);
        // The cruise-file process type is checked first, from RulesManager rather than a radio.
        // The other modes follow the selected radio, tested in order: directory, grouped
        // collection, then not-grouped collection.
        if (currentProcessType == Global.E_ProcessType.CRUISE_FILE) {
            fileChoosen = openCruiseFile();
        } else if (myEditFileForm.getRadioDossier().getSelection()) {
            fileChoosen = openCruiseDirectory();
        } else if (myEditFileForm.getRadioCollectGroupedByCruise()
                .getSelection()) {
            fileChoosen = openCollectionGroupedByCruise();
        } else if (myEditFileForm.getRadioCollectNotGroupedByCruise()
                .getSelection()) {
            fileChoosen = openCollectionNotGroupedByCruise();
        }
        if (fileChoosen) {
            updateDisplay();
        } else {
            // Put back the previous directory and file when nothing was chosen
            myEditFileForm.nomRepertoire = myEditFileForm.nomRepertoireOrigin;
            myEditFileForm.nomFichier = myEditFileForm.nomFichierOrigin;
        }

    }

    /**
     * Open cruise file.
     * 
     * @return true, if successful
     */
    protected abstract boolean openCruiseFile();

    /**
     * Read cruise file.
     * 
     * @param raz
     *            the raz
     * @return true, if successful
     */
    protected boolean readCruiseFile(boolean raz) {
        boolean filechoosen = false;
        try {
            // A null name, such as a cancelled dialog, skips reinit and loading. The error is
            // shown only when nothing was loaded before, so an earlier file stays in place
            // silently.
            if (myEditFileForm.nomFichier != null) {
                // The subclass reset runs before the new load, so the previous state is cleared
                // first.
                reinit();
                myEditFileForm.setFileLoaded(true);
                // The directory is the file's parent plus a separator, for example
                // "/data/c1/st.txt" gives "/data/c1/".
                myEditFileForm.nomRepertoire =
                        new File(myEditFileForm.nomFichier).getParent()
                                + File.separator;

                // The file text goes into the cruise form's source viewer widget, and raz is
                // passed through unchanged: the browse hooks pass true, the reload hooks pass
                // false.
                Utils.insertTextFich(myEditFileForm.nomFichier, Nemo
                                .getInstance().getViewMain()
                                .getEditCruiseForm().getCruiseSourceViewer()
                                .getTextWidget(), raz);
                // Utils.document is shared static state filled by the insert call above, so this
                // must come after it.
                myEditFileForm.getFileSourceViewer().setDocument(
                        Utils.document);
                myEditFileForm.afficheEdition();
                filechoosen = true;
            } else {
                if (!myEditFileForm.isFileLoaded()) {
                    ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectFile);
                }
            }
        } catch (IOException e) {
            // On a read failure the method returns false, so the caller restores the saved paths.
            ViewLog.styledTextLogErreurs.setText(Messages.error);
            e.printStackTrace();
        }
        return filechoosen;
    }

    /**
     * Open cruise directory.
     * 
     * @return true, if successful
     */
    protected abstract boolean openCruiseDirectory();

    /**
     * Read cruise directory.
     * 
     * @param raz
     *            the raz
     * @return true, if successful
     */
    protected boolean readCruiseDirectory(boolean raz) {
        boolean filechoosen = false;

        try {
            if (myEditFileForm.nomRepertoire != null) {
                reinit();
                myEditFileForm.setFileLoaded(true);
                // If no files are found, the viewer is left unchanged and the method returns
                // false.
                if (Utils.findFiles(myEditFileForm.nomRepertoire, raz)) {

                    myEditFileForm.getFileSourceViewer().setDocument(
                            Utils.document);
                    myEditFileForm.afficheEdition();
                    filechoosen = true;
                }
            } else {
                if (!myEditFileForm.isFileLoaded()) {
                    ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
                }
            }
        } catch (Exception e) {
            // Any exception during the directory read produces the same select-directory message
            // and a false result.
            ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
        }
        return filechoosen;

    }

    /**
     * Open collection grouped by cruise.
     * 
     * @return true, if successful
     */
    protected abstract boolean openCollectionGroupedByCruise();

    /**
     * Read collection grouped by cruise.
     * 
     * @param raz
     *            the raz
     * @return true, if successful
     */
    protected boolean readCollectionGroupedByCruise(boolean raz) {
        boolean filechoosen = false;

        try {
            if (myEditFileForm.nomRepertoire != null) {
                reinit();
                myEditFileForm.setFileLoaded(true);
                if (Utils.findFilesCollectCas1(myEditFileForm.nomRepertoire,
                        raz)) {

                    myEditFileForm.getFileSourceViewer().setDocument(
                            Utils.document);
                    myEditFileForm.afficheEdition();
                }
                // Unlike the cruise-directory read, this returns true even when
                // findFilesCollectCas1 finds nothing, so updateDisplay still runs.
                filechoosen = true;
            } else {
                if (!myEditFileForm.isFileLoaded()) {
                    ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
                }
            }
        } catch (Exception e) {
            ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
        }
        return filechoosen;
    }

    /**
     * Open collection not grouped by cruise.
     * 
     * @return true, if successful
     */
    protected abstract boolean openCollectionNotGroupedByCruise();

    /**
     * Read collection not grouped by cruise.
     * 
     * @param raz
     *            the raz
     * @return true, if successful
     */
    protected boolean readCollectionNotGroupedByCruise(boolean raz) {
        boolean filechoosen = false;

        try {
            if (myEditFileForm.nomRepertoire != null) {
                reinit();
                myEditFileForm.setFileLoaded(true);
                // This mode uses the same findFiles call as the cruise-directory read.
                if (Utils.findFiles(myEditFileForm.nomRepertoire, raz)) {
                    myEditFileForm.getFileSourceViewer().setDocument(
                            Utils.document);
                    myEditFileForm.afficheEdition();
                }
                // As in the grouped collection read, this returns true whatever findFiles
                // returned.
                filechoosen = true;
            } else if (!myEditFileForm.isFileLoaded()) {
                ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
            }
        } catch (Exception e) {
            ViewLog.styledTextLogErreurs.setText(Messages.error_file_selectDir);
        }
        return filechoosen;
    }

    /**
     * Update display.
     */
    protected abstract void updateDisplay();

}
