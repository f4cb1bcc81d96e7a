/*
 * Starts a conversion when its control is selected. It first checks the configuration; if anything
 * is reported, it shows the message and opens the options action instead. Otherwise it resets the
 * output, stores the chosen conversion type and sort flag in the domain, and goes on only when the
 * file, cruise, station and data forms all pass their isOkApresReset check. Depending on the
 * conversion type, the conversion form asks for an output folder or file, then runs the conversion
 * under progress and shows the result. Any exception ends in the cancel error message.
 */
package fr.lorlerex.nemo.ui.edit.conversion.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.ui.ApplicationActionBarAdvisor;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConversionSelectionListener implements SelectionListener {

    /**
     * {@inheritDoc}
     * @throws UnsupportedOperationException - Not Implemented yet.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // Default selection is not handled: any such event raises this exception instead of
        // starting a conversion.
        throw new UnsupportedOperationException("Not Implemented yet !");
    }

    public void widgetSelected(SelectionEvent e) {
        EditConversionForm convForm = Nemo.getInstance().getViewMain().getEditConversionForm();
        try {
            // Check configuration
            String message = Nemo.getInstance().getConfig().checkConfig();
            // A non-empty message means the configuration is incomplete. It is shown in a
            // one-button dialog, the options action then opens so the user can correct it, and the
            // conversion stops.
            if (!message.isEmpty()) {
                try {
                    String[] buttons = new String[1];
                    buttons[0] = Messages.success;
                    MessageDialog dialog = new MessageDialog(Utils.getMainShell(), Messages.error_missing, null, message, MessageDialog.NONE, buttons, 0);
                    dialog.open();
                } catch (Exception e1) {
                    // A dialog failure is only printed, so the options action still runs.
                    e1.printStackTrace();
                }
                ApplicationActionBarAdvisor.optionsAction.run();
                return;
            }

            EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();

            Nemo.getInstance().getDomain().getMedia().initOutput();
            // Clears any earlier error message before this run.
            Utils.messageErreur("");
            Global.E_TypeConversion currentConversion = RulesManager.getInstance().getMyConversionType();
            Nemo.getInstance().getDomain().getConversion().setCurrentConversion(currentConversion);

            boolean sortData = editFileForm.isSortForced();
            Nemo.getInstance().getDomain().getConversion().setSortData(sortData);

            // All four forms must pass. If any one fails, nothing is asked or run and only the
            // invalid-steps error is shown.
            if (editFileForm.isOkApresReset() && Nemo.getInstance().getViewMain().getEditCruiseForm().isOkApresReset() && Nemo.getInstance().getViewMain().getEditStationForm().isOkApresReset() && Nemo.getInstance().getViewMain().getEditDataForm().isOkApresReset()) {

                if (currentConversion == Global.E_TypeConversion.UNKNOWN) {
                    Utils.messageErreur(Messages.error_convert_cancel);
                    // Throwing sends control to the outer catch, which prints the trace and shows
                    // the cancel message.
                    throw new Exception("Cancelled");
                }
                // Reset CDIResumeWriter and choose its output file
                if (Nemo.getInstance().getConfig().isWriteCdi()) {
                    // The CDI summary is reset and given its output file before the conversion's
                    // own output choice, and only when the configuration asks for CDI output.
                    CDIResumeWriter.getInstance().reset();
                    CDIResumeWriter.getInstance().choixFichierSortie();
                }

                // Stays false for any conversion type not matched below, so nothing runs for it.
                boolean okChoixSortie = false;

                if (currentConversion == Global.E_TypeConversion.ODV_MONOSTATION || currentConversion == Global.E_TypeConversion.NETCDF_MONOSTATION) {
                    okChoixSortie = convForm.choixDossierSortie();
                } else if (currentConversion == Global.E_TypeConversion.MEDATLAS) {
                    okChoixSortie = convForm.choixFichierSortie();
                } else if (currentConversion == Global.E_TypeConversion.ODV_MULTISTATIONS || currentConversion == Global.E_TypeConversion.NETCDF_MULTISTATIONS) {
                    // Multistation outputs go to a folder when a collection directory is being
                    // processed, and to a single file otherwise.
                    if (RulesManager.getInstance().isProcessCollectionDir()) {
                        // Output dir choice
                        okChoixSortie = convForm.choixDossierSortie();
                    } else {
                        // output file choice
                        okChoixSortie = convForm.choixFichierSortie();
                    }
                }
                // A false result from the output choice skips the run entirely.
                if (okChoixSortie) {
                    convForm.definePrefixDossier();
                    boolean ok = convForm.runSWTProgress();
                    convForm.afficheResultat(ok);
                    if (ok) {
                        // The batch command line is filled only after a successful run.
                        convForm.fillBatchCommandLine();
                    }
                }
            } else {
                Utils.messageErreur(Messages.error_convert_invalideSteps);
            }
        } catch (Exception ex) {
            // Any failure along the way, including the UNKNOWN-type cancel, ends here with a
            // printed trace and the cancel message.
            ex.printStackTrace();
            Utils.messageErreur(Messages.error_convert_cancel);
        }
    }

}
