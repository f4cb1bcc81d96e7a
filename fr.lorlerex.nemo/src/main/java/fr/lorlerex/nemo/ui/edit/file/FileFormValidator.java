/*
 * Validates the File step of the wizard and moves it on to the next step. `validate` first clears
 * the log and error text. It stops with an error if the conversion type or input variant is
 * unknown, or if the file type is unknown for any variant other than the three exempted ones. It
 * then restores the original directory and file names and either re-runs preformatting or reloads
 * the raw lines. Next it checks every enabled section and resets every disabled one. On success
 * `onSuccess` marks the step validated and advances; otherwise the tab shows the error label and
 * the model is rebuilt.
 */
package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.FormValidator;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Preformat;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;

/**
 * Contrôle la saisie de l'étape Fichier.
 *
 */
public class FileFormValidator extends FormValidator {
	
    public FileFormValidator() {
    }
    
    @Override
	public void validate(){
		try{
		Nemo.getInstance().getViewMain().setEtape(0);
    	EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
    	ViewLog.tabFolderLog.setSelection(0);
    	Utils.messageErreur("");
    	Boolean ok = true;
    	// These three checks return before any section check, so `onSuccess` is not reached and
    	// the tab label is left as it was.
    	if (RulesManager.getInstance().getMyConversionType() == Global.E_TypeConversion.UNKNOWN) {
    		Utils.messageErreur(Messages.error_file_convertFormatUnknown);
    		return;
    	}
    	if (RulesManager.getInstance().getMyInputVariant() == ODVConstants.E_Variant.UNKNOWN) {
    		Utils.messageErreur(Messages.error_file_inputVariantUnknown);
    		return;
    	}
    	// An UNKNOWN file type is accepted only for the BIOLOGICAL, MICROLITTER and
    	// MICROLITTERINSEDIMENTS variants.
    	if (RulesManager.getInstance().getMyFileType() == Global.E_InputType.UNKNOWN && 
    			RulesManager.getInstance().getMyInputVariant() != ODVConstants.E_Variant.BIOLOGICAL && 
    			RulesManager.getInstance().getMyInputVariant() != ODVConstants.E_Variant.MICROLITTER 
    			&& RulesManager.getInstance().getMyInputVariant() != ODVConstants.E_Variant.MICROLITTERINSEDIMENTS) {
    		Utils.messageErreur(Messages.error_file_inputTypeUnknown);
    		return;
    	}
    	
        // Preformatting runs only when a separator is checked and the CSV data is not read as a
        // table; every other case just reloads the raw lines of the original file.
        if (editFileForm.isSeparatorChecked() && !editFileForm.useTableForCsvData() ) {
        	editFileForm.nomRepertoire = editFileForm.nomRepertoireOrigin;
    		editFileForm.nomFichier = editFileForm.nomFichierOrigin;
    		try {
				editFileForm.initFromNewModel();
				Preformat.runExGUI();
				// The space before the data terminator is added only when preformatting inserted
				// one and "next station" is not the chosen terminator.
				if(Preformat.isSpaceAdded() && !editFileForm.getSectionDataTerminator().radNextStationSelected()){
					//Au cas ou pour le "séparateur" dans la stationHeader
					editFileForm.addSpaceBeforeDataTerminator();
				}
				// The message names the file by removing the directory and separators from the
				// full name, for example "/data/x.csv" with directory "/data" gives "x.csv".
				if (!Preformat.isPreformat()) {
					ok = false;
					Utils.messageErreur(Messages.error_preformat_impossible  + 
							" " + editFileForm.getNomFichier().replace(editFileForm.getNomRepertoire(), "").replace(File.separator, ""));	
				}
			} catch (Exception e) {
				// A preformat exception marks failure but still lets the section checks run, so
				// their messages are appended too.
				ok = false;
				Utils.messageErreurAppend(Messages.error);
				e.printStackTrace();
			}
        }
        else{
        	editFileForm.nomRepertoire = editFileForm.nomRepertoireOrigin;
    		editFileForm.nomFichier = editFileForm.nomFichierOrigin;
    		Utils.reloadLignesBrutes(editFileForm.nomFichier);
        }

        for (NemoSection f : editFileForm.getListeSections()){
            // Le check mandatory n'est fait que si l'UIObject est enabled
            if (f.isEnabled()) {
                // `checkMandatory` is called before the `&&`, so every enabled section logs its
                // own error even after an earlier one failed. The cast expects every section to be
                // a `FileSection`.
                Boolean resultat = ((FileSection) f).checkMandatory();
                ok = ok && resultat;
            }else{
                // Disabled sections go back to their default values, so nothing stale is read from
                // them later.
                f.razValues();
            }
        }
        if (ok) {
        	editFileForm.setOkApresReset(true);
			onSuccess();
		} else {
			// On failure the model and input file names are rebuilt, but the step is not marked
			// validated.
			Nemo.getInstance().getViewMain().tabFile.setText(Messages.onglet_file_error);
			Nemo.getInstance().getViewMain().setEtape(0);
			editFileForm.initFromNewModel();
			Nemo.getInstance().getDomain().getMedia().buildInputFilesNames();
		}
		} catch(Exception e){
    		// Any other exception is only printed to standard error, with no error message shown.
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onSuccess(){
    	// Rebuilds the model and input file names before marking the step validated. When the
    	// cruise step is disabled, the cruise form is also marked validated and the wizard jumps
    	// to step 2; otherwise it goes to step 1.
    	EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
    	EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		editFileForm.initFromNewModel();
        Nemo.getInstance().getDomain().getMedia().buildInputFilesNames();
		Utils.messageOK(Messages.success_etape);
		Nemo.getInstance().getViewMain().tabFile.setText(Messages.onglet_file_valid);
		editFileForm.setValidated(true);
		try {
			if (!RulesManager.getInstance().isCruiseEnabled()) {
				editCruiseForm.setOkApresReset(true);
				editCruiseForm.setValidated(true);
				editCruiseForm.initFromNewModel();
				Nemo.getInstance().getViewMain().setEtape(2);
			} else {
				Nemo.getInstance().getViewMain().setEtape(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
