/*
 * Configures the workbench that Application runs in GUI mode. Windows are created through
 * ApplicationWorkbenchWindowAdvisor with a fixed initial perspective, and layout save and restore
 * is turned off. On shutdown the user must confirm quitting. If the forms pass their checks, the
 * current model is written to a temporary file and compared line by line with the model file that
 * was opened, and a save is offered when they differ.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.actions.SaveAction;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * The id of the perspective each new window opens with.
     */
    private static final String PERSPECTIVE_ID = "fr.lorlerex.nemo.ui.perspective";

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    /**
     * Returning false cancels the shutdown, which happens when the user answers No or when the
     * chosen save file cannot be opened for writing. The save
     * prompt is considered only when every form passes its checks.
     */
    @Override
    public boolean preShutdown() {

        // Reused for both the temporary comparison file and the final save file.
        FileOutputStream fileOutputStream = null;

        int reponse = 0;

        MessageBox mb = new MessageBox(Utils.getMainShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO
                | SWT.ICON_QUESTION);
        mb.setMessage(Messages.confirm_quit);

        reponse = mb.open();

        // Any answer other than Yes goes to the final return false and keeps the application open.
        if (reponse == SWT.YES) {

            EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();

            EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();

            EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();

            EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();

            if (editDataForm.isValidated() && editFileForm.isOkApresReset() &&
                    editCruiseForm.isOkApresReset() && editStationForm.isOkApresReset() && editDataForm.isOkApresReset()) {

                boolean identical = true;

                File tmpBack = null;

                // With no model file open there is nothing to compare against, so the model counts
                // as changed and the save prompt is shown.
                if (Nemo.getInstance().getCurrentOpenModelPath() == null) {
                    identical = false;
                } else {
                    File currentModel = new File(Nemo.getInstance()
                            .getCurrentOpenModelPath());

                    try {

                        // The relative name resolves against the working directory. The file is
                        // overwritten on every shutdown attempt and deleted in the finally block
                        // below.
                        tmpBack = new File("nemoBackupTmp.xml");

                        fileOutputStream = new FileOutputStream(tmpBack);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        identical = false;
                    }

                    if (fileOutputStream != null) {

                        Nemo.getInstance().saveModel(fileOutputStream);

                    }

                    BufferedReader bufNew = null;
                    BufferedReader bufOld = null;
                    try {

                        bufNew = new BufferedReader(
                                new FileReader(tmpBack));
                        bufOld = new BufferedReader(
                                new FileReader(currentModel));

                        int cpt = 0;

                        // The first three lines are not compared
                        while (bufNew.ready() && identical) {

                            String newModel = bufNew.readLine();
                            String oldModel = bufOld.readLine();

                            if (cpt > 2) {
                                identical = newModel.equals(oldModel);
                            }

                            cpt++;
                        }
                        // Extra lines left in the saved file mean the model differs
                        if (identical && bufOld.readLine() != null) {
                            identical = false;
                        }

                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The readers are closed and the temporary file deleted whether or not the
                        // comparison succeeded.
                        fermer(bufNew);
                        fermer(bufOld);
                        tmpBack.delete();
                    }
                }

                if (!identical) {
                    Shell shell = Utils.getMainShell();

                    MessageBox mb2 = new MessageBox(shell, SWT.APPLICATION_MODAL | SWT.YES | SWT.NO
                            | SWT.ICON_WARNING);

                    mb2.setMessage(Messages.confirm_saveModel);

                    int reponse_mbox = mb2.open();

                    if (reponse_mbox == SWT.YES) {
                        // choixFichierSortie sets SaveAction.fichierSortieXML. If it stays null,
                        // nothing is saved and shutdown goes ahead.
                        SaveAction.choixFichierSortie();

                        if (SaveAction.fichierSortieXML != null) {
                            fileOutputStream = null;
                            try {
                                // If the chosen file cannot be opened, an error box is shown and
                                // false is returned, so the application stays open and no work is
                                // lost.
                                fileOutputStream = new FileOutputStream(SaveAction.fichierSortieXML);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                MessageBox mbErr = new MessageBox(shell, SWT.APPLICATION_MODAL | SWT.OK
                                        | SWT.ICON_ERROR);
                                mbErr.setMessage(String.valueOf(e.getLocalizedMessage()));
                                mbErr.open();
                                return false;
                            }
                            if (fileOutputStream != null) {
                                Nemo.getInstance().saveModel(fileOutputStream);
                                Utils.messageOK(Messages.SaveAction_4);

                            }
                        }
                    }
                }

            }
            // Reached whenever the user confirmed quitting, whether the model was saved, declined
            // or judged unchanged.
            return true;
        }
        return false;
    }

    /**
     * Closes a reader that may be null, printing the stack trace of any close failure instead of
     * throwing.
     */
    private static void fermer(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize(IWorkbenchConfigurer configurer)
    {
        // With save and restore off, the workbench keeps no window or layout state between
        // sessions.
        configurer.setSaveAndRestore(false);
    }

}
