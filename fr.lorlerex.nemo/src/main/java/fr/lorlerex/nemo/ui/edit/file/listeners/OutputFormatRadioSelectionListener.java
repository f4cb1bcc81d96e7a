/*
 * Turns a click on an output-format radio into a conversion type and pushes it into the domain,
 * model and UI. NetCDF and ODV share the mono-file and mono-station radios, so a click on either
 * group is resolved together with the other group's current state. The chosen type is always
 * stored in the domain conversion and the ODV group is redrawn. An UNKNOWN type stops there apart
 * from step invalidation; otherwise the model, summary page and RulesManager are updated before
 * the steps are invalidated.
 */
package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Global;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for the output format radio buttons: Medatlas, NetCDF, ODV and the
 * mono file / mono station variants.
 */
public class OutputFormatRadioSelectionListener implements SelectionListener {

    /** The edit file form. */
    private final EditFileForm myEditFileForm;

    /**
     * Instantiates a new output format radio selection listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public OutputFormatRadioSelectionListener(EditFileForm editFileForm) {
        myEditFileForm = editFileForm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
     * .swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
     * .events .SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // A radio that is being deselected also sends an event; only the selected one is handled.
        if (e.getSource() instanceof Button && !((Button) e.getSource()).getSelection()) {
            // Ignoring the deselect event keeps the switch from being processed twice, once for
            // each radio involved.
            return;
        }
        // UNKNOWN remains when the source is none of the five radios handled below.
        Global.E_TypeConversion currentConv = Global.E_TypeConversion.UNKNOWN;
        if (e.getSource().equals(myEditFileForm.getRadMedatlas())) {
            currentConv = Global.E_TypeConversion.MEDATLAS;
        } else if (e.getSource().equals(myEditFileForm.getRadNetCDF())) {
            // With neither variant selected, mono-file is switched on and multistations is used.
            // For example, choosing NetCDF with no variant selected gives NETCDF_MULTISTATIONS and
            // checks mono-file.
            if (myEditFileForm.getRadODVMonoFichier().getSelection()) {
                currentConv = Global.E_TypeConversion.NETCDF_MULTISTATIONS;
            } else if (myEditFileForm.getRadODVMonoStation().getSelection()) {
                currentConv = Global.E_TypeConversion.NETCDF_MONOSTATION;
            } else {
                myEditFileForm.getRadODVMonoFichier().setSelection(true);
                currentConv = Global.E_TypeConversion.NETCDF_MULTISTATIONS;
            }
        } else if (e.getSource().equals(myEditFileForm.getRadODV())) {
            if (myEditFileForm.getRadODVMonoFichier().getSelection()) {
                currentConv = Global.E_TypeConversion.ODV_MULTISTATIONS;
            } else if (myEditFileForm.getRadODVMonoStation().getSelection()) {
                currentConv = Global.E_TypeConversion.ODV_MONOSTATION;
            } else {
                myEditFileForm.getRadODVMonoFichier().setSelection(true);
                currentConv = Global.E_TypeConversion.ODV_MULTISTATIONS;
            }
        } else if (e.getSource().equals(myEditFileForm.getRadODVMonoFichier())) {

            // A variant click takes its format from the ODV radio alone, so any other state,
            // Medatlas included, maps to the NetCDF variant.
            if (myEditFileForm.getRadODV().getSelection()) {
                currentConv = Global.E_TypeConversion.ODV_MULTISTATIONS;
            } else {
                currentConv = Global.E_TypeConversion.NETCDF_MULTISTATIONS;
            }
        } else if (e.getSource().equals(myEditFileForm.getRadODVMonoStation())) {
            if (myEditFileForm.getRadODV().getSelection()) {
                currentConv = Global.E_TypeConversion.ODV_MONOSTATION;
            } else {
                currentConv = Global.E_TypeConversion.NETCDF_MONOSTATION;
            }
        }
        // The conversion is stored even when it is UNKNOWN, before the ODV group is redrawn.
        Nemo.getInstance().getDomain().getConversion()
                .setCurrentConversion(currentConv);

        Nemo.getInstance().getViewMain().getEditFileForm()
                .afficheGrpODV();

        // For UNKNOWN, the model, summary and rules updates are skipped, but the steps are still
        // invalidated.
        if (currentConv == Global.E_TypeConversion.UNKNOWN) {
            Utils.invalidEtapes();
            return;
        }

        // Update the output format of the model
        Nemo.getInstance().getDomain().getConversion().getModel()
                .setOutputFormat(currentConv);

        // Update the summary page ('resume' en francais)
        Nemo.getInstance().getViewMain().getEditConversionForm()
                .fillSummary();

        // Update application state
        RulesManager.getInstance().updateFromIHM(currentConv);

        // Invalidation runs last, after the model, summary and rules have taken the new format.
        Utils.invalidEtapes();
    }

}
