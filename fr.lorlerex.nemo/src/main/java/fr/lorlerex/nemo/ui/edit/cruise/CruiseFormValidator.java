/*
 * Validates the cruise tab of the edit form. It runs mandatory-field checks on each section,
 * checks the selected ship, region, country, data centre and data types with BodcChecker, and
 * checks the CSR references. Errors are appended through Utils.messageErreurAppend and clear the
 * local ok flag. Ship, CSR and date warnings collect in warningCruise, which only onSuccess
 * displays, while region, country, data-centre and data-type warnings are appended at once. The
 * outcome either calls onSuccess and moves to step 2, or marks the cruise tab as in error and
 * returns to step 1.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.FormValidator;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.edit.cruise.CruiseSection.itemID;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.BODCResult;
import fr.lorlerex.nemo.util.BodcChecker;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.ws.model.DataType;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CruiseFormValidator extends FormValidator {

	/**
	 * Warning lines, each ended by "\r\n", gathered during one validate call. The field is reset
	 * at the start of validate and read only by onSuccess, so warnings gathered on a failed run
	 * are never shown.
	 */
	private String warningCruise = "";

	/**
	 * Adds the message Regexp_3 + field name + Regexp_5 only when the check failed. It leaves ok
	 * untouched, so each caller folds the result in itself.
	 */
	private void displayErrorIfNeeded(boolean checkResult, String fieldName) {
		if (!checkResult)
			Utils.messageErreurAppend(Messages.Regexp_3+fieldName+Messages.Regexp_5);
	}

	@Override
	public void validate() {
		// Set when at least one data type is swapped for the code BODC suggests. It later forces
		// the whole validation to fail so the user reviews the replaced terms.
		boolean bodcReplaced=false;
		guiLogger.info("validate cruise tab");
		this.warningCruise = "";
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();

		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain().getEditConversionForm();
		
		ViewLog.tabFolderLog.setSelection(0);

		TableDataSurvey.majTypeData();
		Boolean ok = true;
		// Clears the error area so this run's messages are appended to an empty text.
		Utils.messageErreur("");

		CruiseSection section = editCruiseForm.getSectionReference();

		// checkMandatory is called before each "ok && resultat", so every field is still checked
		// and reported after the first failure. A disabled section passes all its mandatory
		// checks.
		if (section != null) {
			Boolean resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.REFERENCE);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_cruiseRef);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.LOCAL_CSR_ID);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_cruiseLocalCsrId);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.BSH_CSR);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_cruiseBshCsrReference);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.NAME);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_cruiseName);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.SHIP);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_ship);
			ok = ok && resultat;
			
			if (!section.getItem(itemID.SHIP).getComboViewer().getSelection().isEmpty()) {
				// The combo elements are Map entries of code to label. An empty selection is
				// left to the mandatory check, because it is read before the enabled state is checked.
				StructuredSelection shipSelection = (StructuredSelection)section.getItem(itemID.SHIP).getComboViewer().getSelection();
				java.util.Map.Entry<String, String> selectedShip = (java.util.Map.Entry<String, String>) shipSelection.getFirstElement();
				
				String shipCode = selectedShip.getKey();
				String shipName = selectedShip.getValue();
				// The BODC ship check runs only when the section is enabled. KO fails the run.
				// WARNING switches the combo to the suggested code and label and records a warning
				// without failing.
				if (section.isEnabled()) {
					BODCResult bodcRes = BodcChecker.getInstance().checkShip(shipCode, shipName);
					if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
						ok =false;
						Utils.messageErreurAppend(bodcRes.getErrorMsg());
					}
					else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
						Utils.setSelectionInComboViewerByKeyAndLabel(section.getItem(itemID.SHIP).getComboViewer(), bodcRes.getShipCode(),  bodcRes.getShipLabel());
						warningCruise+=bodcRes.getWarningMsg()+"\r\n";
					}
				}
			}


			// Clears the campaign warning, then sets it only for a MEDATLAS conversion whose
			// trimmed reference is not exactly 13 characters. For example, a 12-character
			// reference under MEDATLAS gives ViewLog_5. This is only a warning and never changes
			// ok.
			editConversionForm.setWarningCampagne("");
			String value = section.getItem(CruiseSection.itemID.REFERENCE).getText().trim();
			if ((value.length() == 13) || (RulesManager.getInstance().getMyConversionType() != Global.E_TypeConversion.MEDATLAS)) {
				editConversionForm.setWarningStation("");
			} else {
				editConversionForm.setWarningCampagne(Messages.ViewLog_5);
			}
			
			String localCsrRef = fr.lorlerex.nemo.util.Utils.extraitCode(section.getItem(CruiseSection.itemID.LOCAL_CSR_ID).getText());
			String bshCsrRef = fr.lorlerex.nemo.util.Utils.extraitCode(section.getItem(CruiseSection.itemID.BSH_CSR).getText());
			
			// Only one CSR reference may be given, so filling both is an error. A local reference
			// needs a configured EDMO id; null, blank or "0" is an error. An unknown local code or
			// an IOException only warns. An unknown BSH code or an IOException is an error.
			if (!localCsrRef.trim().isEmpty() && !bshCsrRef.trim().isEmpty()) {
				ok = false;
				Utils.messageErreurAppend(Messages.edit_cruise_uniqueCSR);
			}
			else if (!localCsrRef.trim().isEmpty()) {
				if (Nemo.getInstance().getConfig().getIdEdmoRespCsr() == null || Nemo.getInstance().getConfig().getIdEdmoRespCsr().trim().isEmpty() || Nemo.getInstance().getConfig().getIdEdmoRespCsr().equals("0")) {
					Utils.messageErreurAppend(Messages.edit_cruise_cruiseLocalCsrId_unableToCheckMissingCSREdmoId);
					ok = false;
				}
				else {
					try {
						boolean exist = ExternalResourcesManager.getInstance().getCsrListManager().doesCodeExist(Nemo.getInstance().getConfig().getIdEdmoRespCsr(), localCsrRef);
						if (!exist) {
							warningCruise+=MessageFormat.format(Messages.edit_cruise_cruiseLocalCsrId_doesNotExist, localCsrRef, Nemo.getInstance().getConfig().getIdEdmoRespCsr())+"\r\n";
						}
					} catch (IOException e) {
						warningCruise+=Messages.edit_cruise_cruiseLocalCsrId_unableToCheck;
					}
				}
			}
			else if (!bshCsrRef.trim().isEmpty()) {
				try {
					boolean exist = ExternalResourcesManager.getInstance().getCsrListManager().doesBshCodeExist(bshCsrRef);
					if (!exist) {
						Utils.messageErreurAppend(MessageFormat.format(Messages.edit_cruise_cruiseBshCsrId_doesNotExist, bshCsrRef));
						ok = false;
					}
				} catch (IOException e) {
					Utils.messageErreurAppend(Messages.edit_cruise_cruiseLocalCsrId_unableToCheck);
					ok = false;
				}
			}
		}

		section = editCruiseForm.getSectionLocalisation();

		// Date and region checks run only when this section is enabled. checkDates runs after the
		// mandatory checks and receives the current ok, which it returns unchanged unless a date
		// fails to parse.
		if (section != null && section.isEnabled()) {
			Boolean resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.START_DATE);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_startDate);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.END_DATE);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_endDate);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.REGION);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_region);
			ok = ok && resultat;
			
			ok = checkDates(section, ok);

			if (section.isEnabled() && !section.getItem(itemID.REGION).getComboViewer().getSelection().isEmpty()) {
				StructuredSelection selection = (StructuredSelection)section.getItem(itemID.REGION).getComboViewer().getSelection();
				java.util.Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) selection.getFirstElement();
				String regionCode = entry.getKey();
				String regionName = entry.getValue();
				BODCResult bodcRes = BodcChecker.getInstance().checkRegion(regionCode, regionName);
				
				if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
					ok =false;
					Utils.messageErreurAppend(bodcRes.getErrorMsg());
				}
				else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
					Utils.setSelectionInComboViewerByKeyAndLabel(section.getItem(itemID.REGION).getComboViewer(), bodcRes.getRegionCode(),  bodcRes.getRegionLabel());
					Utils.messageWarningAppend(bodcRes.getWarningMsg());
				}
			}
		}

		section = editCruiseForm.getSectionSource();

		// The mandatory checks here run whether or not the section is enabled. checkMandatory
		// itself returns true for a disabled section.
		if (section != null) {
			Boolean resultat = section.checkMandatory(CruiseSection.itemID.COUNTRY);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_country);
			ok = ok && resultat;
			resultat = section.checkMandatory(CruiseSection.itemID.CHIEF);
			displayErrorIfNeeded(resultat, Messages.edit_cruise_chief);
			ok = ok && resultat;

			if (section.isEnabled() && !section.getItem(itemID.COUNTRY).getComboViewer().getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection)section.getItem(itemID.COUNTRY).getComboViewer().getSelection();
				java.util.Map.Entry<String, String> selectedCountry = (java.util.Map.Entry<String, String>) selection.getFirstElement();
				String countryCode = selectedCountry.getKey();
				String countryName = selectedCountry.getValue();
				BODCResult bodcRes = BodcChecker.getInstance().checkCountry(countryCode, countryName);
				if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
					ok =false;
					Utils.messageErreurAppend(bodcRes.getErrorMsg());
				}
				else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
					Utils.setSelectionInComboViewerByKeyAndLabel(section.getItem(itemID.COUNTRY).getComboViewer(), bodcRes.getCountryCode(),  bodcRes.getCountryLabel());
					Utils.messageWarningAppend(bodcRes.getWarningMsg());
				}
			}
		}

		CruiseSection sectionCentre = editCruiseForm.getSectionCentre();

		
		// As with the ship, an empty data centre selection is not checked against BODC.
		StructuredSelection selection = (StructuredSelection)sectionCentre.getItem(itemID.DATA_CENTER).getComboViewer().getSelection();
		java.util.Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) selection.getFirstElement();
		// getFirstElement gives null for an empty selection, so only an enabled section with a
		// chosen centre is checked.
		if (sectionCentre.isEnabled() && entry != null) {
	        BODCResult bodcRes = BodcChecker.getInstance().checkDataCenter(entry.getKey(), entry.getValue());
	        if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
	            ok =false;
	            Utils.messageErreurAppend(bodcRes.getErrorMsg());
	        }
	        else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
	            Utils.setSelectionInComboViewerByKeyAndLabel(sectionCentre.getItem(itemID.DATA_CENTER).getComboViewer(), bodcRes.getCenterCode(),  bodcRes.getCenterLabel());
	            Utils.messageWarningAppend(bodcRes.getWarningMsg());
	        }
		}

		
		
		CruiseDatatypeSection sectionDataType = editCruiseForm.getSectionDataType();
		if (sectionDataType != null) {
			if (sectionDataType.isMandatory()) {
				// The non-short-circuit & ensures chekMandatory still runs when ok is already
				// false.
				ok = ok & sectionDataType.chekMandatory() ;
			}
			if (sectionDataType.isEnabled()) {
				// Each data type's extracted code is checked. On WARNING, the code and sensor flag
				// are replaced from the ManageLists entry for the suggested code. Any exception
				// during that lookup becomes an error carrying the exception's message.
				for (int i=0; i<TableDataSurvey.types.size(); i++) {
					TypeSurvey tds = TableDataSurvey.types.get(i);
					String code = fr.lorlerex.nemo.util.Utils.extraitCode(tds.getCode());
					BODCResult bodcRes = BodcChecker.getInstance().checkDataType(code);
					if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
						ok =false;
						Utils.messageErreurAppend(bodcRes.getErrorMsg());
					}
					else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
						// replace the obsolete data type with the one suggested by BODC
						try {
                            DataType newdt = ManageLists.getDataType(bodcRes.getDataTypeCode());
                            tds.setCode(newdt.getCode());
                            tds.setSensor(newdt.isSensor());
                            Utils.messageWarningAppend(bodcRes.getWarningMsg());
                            bodcReplaced = true;
                        } catch (Exception e) {
                            ok =false;
                            Utils.messageErreurAppend(e.getMessage());
                        }
					}
				}

				// The table is refreshed once, after the loop, and only when something was
				// replaced.
				if (bodcReplaced)
					TableDataSurvey.majIHM();
			}
		}
		
		if (bodcReplaced) {
			ok = false;
			Utils.messageWarningAppend("Some bodc terms has been replaced. Please verify and validate. Save your model to avoid this warning next time.");
		}
		
		// On success, setOkApresReset(true) is set before onSuccess runs. On failure, the form is
		// reinitialised, the tab title is changed only if the tab widget is not disposed, and the
		// step goes back to 1.
		if (ok){
			guiLogger.info("Cruise validation result: OK");
			editCruiseForm.setOkApresReset(true);
			onSuccess();
			
		}else{
			guiLogger.info("Cruise validation result: KO");
			editCruiseForm.initFromNewModel();
			if (!Nemo.getInstance().getViewMain().tabCruise.isDisposed()) {
				Nemo.getInstance().getViewMain().tabCruise.setText(Messages.onglet_cruise_error);
			}
			Nemo.getInstance().getViewMain().setEtape(1);
		}
	}
	
	/**
	 * Empty dates are skipped and left to the mandatory check. Each filled date is parsed with the
	 * pattern dd/MM/yyyy. A ParseException appends Etape_24 or Etape_27 and returns false. An
	 * UnsupportedEncodingException is only printed and leaves ok as it was. A date is compared as
	 * text with today formatted dd/MM/yyyy, so only an exact textual match adds the "today"
	 * warning.
	 */
	private Boolean checkDates(CruiseSection section, Boolean ok) {
		String startDate = section.getItem(itemID.START_DATE).getText();
		String endDate = section.getItem(itemID.END_DATE).getText();
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		if (!startDate.equals("")){
			try {
				DateTimeFormat dateFormat = new DateTimeFormat();
				dateFormat.setFormatString("dd/MM/yyyy");
				dateFormat.parseObject(startDate);
				if (formatter.format(curDate).equals(startDate)) {
					warningCruise+=Messages.Regexp_3+Messages.edit_cruise_startDate+" ("+startDate+") "+Messages.Regexp_6+"\r\n";
				}
			} catch (ParseException e) {
				Utils.messageErreurAppend(Messages.Etape_24);
				ok=false;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!endDate.equals("")){
			try {
				DateTimeFormat dateFormat = new DateTimeFormat();
				dateFormat.setFormatString("dd/MM/yyyy");
				dateFormat.parseObject(endDate);
				if (formatter.format(curDate).equals(endDate)) {
					warningCruise+=Messages.Regexp_3+Messages.edit_cruise_endDate+" ("+endDate+") "+Messages.Regexp_6+"\r\n";
				}
			} catch (ParseException e) {
				Utils.messageErreurAppend(Messages.Etape_27);
				ok=false;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	@Override
	protected void onSuccess() {
		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain().getEditConversionForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		editCruiseForm.initFromNewModel();
		if (!Nemo.getInstance().getViewMain().tabCruise.isDisposed()) {
			Nemo.getInstance().getViewMain().tabCruise.setText(Messages.onglet_cruise_valid);
		}
        Utils.messageOK(Messages.success_etape);
		if (!warningCruise.equals("")) {
			Utils.messageWarningAppend(warningCruise);
		}
		if (!editConversionForm.getWarningCampagne().equals("")) {
			Utils.messageWarningAppend(editConversionForm.getWarningCampagne());
		}
		Nemo.getInstance().getViewMain().setEtape(2);
	}
}
