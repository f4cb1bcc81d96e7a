/*
 * Validates the data tab: validate() reads the parameter table and the vertical-parameter combos
 * from the main view, then runs a chain of checks. Each check appends error or warning text
 * through Utils and feeds one boolean flag. The combo fields and rm are assigned at the start of
 * validate(), and the private helpers read them, so the helpers depend on that assignment. BODC
 * checks may substitute parameter, unit, instrument or fallrate terms in the table, and any
 * substitution makes the validation fail. On success onSuccess() saves, marks the tab valid and
 * moves to step 4; on failure the form is saved, the tab is marked in error and the step is set to
 * 3.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.NetCDFLongNameParameterManager;
import fr.lorlerex.nemo.domain.ParameterManager;
import fr.lorlerex.nemo.domain.StandardNameParameterManager;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.FormValidator;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.BODCResult;
import fr.lorlerex.nemo.util.BodcChecker;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Combo;

/**
 * Validator for data tab
 */
public class DataFormValidator extends FormValidator {

	/**
	 * The combo fields are re-read from the current form on every validate() call; the
	 * vertical-parameter detection helpers read and select items in them.
	 */
	private GroupVerticalParameters verticalParamGroup;
	private ParameterManager myParameterManager;
	private Combo comboDBSBed;
	private Combo comboDBBSurf;
	private Combo comboP;
	private Combo comboHASLvl;
	
	/**
	 * Set at the start of every validate() call; every helper that uses this.rm relies on that
	 * assignment having happened first.
	 */
	RulesManager rm;

	@Override
	public void validate() {

		this.rm = RulesManager.getInstance();
		
		EditDataForm editDataForm = Nemo.getInstance().getViewMain()
				.getEditDataForm();
		editDataForm.drawingBack();

		EditConversionForm editConversionForm = Nemo.getInstance()
				.getViewMain().getEditConversionForm();

		verticalParamGroup = editDataForm.getMyGroupeVerticalParameters();
		comboDBSBed  = verticalParamGroup.getComboDBSBed();
		comboDBBSurf = verticalParamGroup.getComboDBSSurf();
		comboHASLvl = verticalParamGroup.getComboHASLvl();
		comboP = verticalParamGroup.getComboP();
		this.myParameterManager = Nemo.getInstance().getDomain().getData()
				.getMyParameterManager();
		Boolean ok = true;
		// The first log tab is selected and the error message is cleared so that the appends below
		// start from an empty message.
		ViewLog.tabFolderLog.setSelection(0);
		Utils.messageErreur("");
		int nbreParam = editDataForm.getMyTableData().getTypes().size();

		// A failure here is only reported as a warning, appended to the messages like the others.
		try {
			Nemo.getInstance().getDomain().getData().getModel()
					.udpateP011s();
		} catch (Exception e1) {
			ok = false;
			Utils.messageWarningAppend(e1.getMessage());
		}
		
		// By this step data should have P011 codes; refresh the multiple parameter codes
		Nemo.getInstance().getDomain().getData().getModel().majMultipleParamCodes();

		// This assignment replaces the flag. A table with zero parameters fails here, so every
		// later step guarded by ok runs with at least one row, which makes the get(0) calls in the
		// helpers reachable only on a non-empty table.
		ok = checkNbParams(nbreParam);
		ok.booleanValue();

		// A non-empty string means at least one specific-parameter rule failed; its text is shown
		// as an error.
		String errors = VariantsSpecificsParameters.getInstance().checkSpecificParameters(editDataForm.getMyTableData().getTypes());
		if(!errors.isEmpty()) {
			Utils.messageErreurAppend(errors);
			ok = false;
		}

		/*
		 * Control of duplication of parameters defined with P09 : etape 115 
		 */
		ok = ok && checkDuplicateParams();
		// Records whether any BODC check substituted a term, because a substitution makes the
		// whole validation fail at the end.
		boolean bodcReplaced  = false;
		// The per-parameter checks, the BODC checks and the vertical-parameter detection run only
		// when the count, specific-parameter and duplicate checks all passed.
		if(ok)
		{
			ok = ok && updateTestValues();
			
			// The start, end and column indexes of each row are gathered during the loop so that
			// the step 88 check can compare all rows after it.
			int debuts [] = new int[nbreParam];
			int fins [] = new int[nbreParam];
			int colonnes [] = new int[nbreParam];
			
			for (int i = 0; i < nbreParam ; i++) {
				TypeData typeCourant = editDataForm.getMyTableData().getTypes().get(i);
				debuts[i] = typeCourant.getStartIndex();
				fins[i] = typeCourant.getEndIndex();
				colonnes[i] = typeCourant.getColumnIndex();

				
				// Text parameters have no unit, so the unit presence check applies only to numeric
				// ones; the P06 check below also needs the unit.
				if(!typeCourant.isText()) {
					// controle etape 118 (de plus, on en a besoin pour le BODC P06)
					ok = ok && checkUniteIsPresent(typeCourant);
				}
				ok.booleanValue();

				
				// The default/output format compatibility check is skipped when converting to ODV
				// or NetCDF.
				if(!rm.isConversionToODV()
						&& !rm.isConversionToNetCDF()) {
					// controle etape 106
					ok = ok && checkDefaultAndOutputCompatibility(typeCourant);
				}

				// controle etape 98
				ok = ok && checkStartAndEnd(typeCourant);
				// controle etape 125
				ok = ok && checkStartAndEndFlags(typeCourant);

				
				// For NetCDF a missing long name is an error and clears the flag, while the
				// standard-name check only appends a warning and its result is ignored.
				if(rm.isConversionToNetCDF()) {
					// controle etape 134
					ok = ok && checkLongName(typeCourant);
					// controle etape 126
					checkStandardName(typeCourant);
				}

				// controle etape 108 (appel du BODC du parametre)

				try {
					// A copy is kept because typeCourant may be reassigned below; the copy
					// identifies the old entry to remove from the vertical combos.
					TypeData typeCourantOrig = new TypeData(typeCourant);
					List<BODCResult> bodcResList = 
						BodcChecker.getInstance().checkParameterCode(typeCourant,
							rm.getMyDataListType());

					// KO results are errors. A WARNING result carries a replacement TypeData: it
					// takes the old entry's place in the vertical combos (only if the removal
					// succeeded), becomes typeCourant for the P06 and instrument checks, and its
					// key and term are written back to the same table row.
					for(BODCResult res : bodcResList) {
						if (res.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
							Utils.messageErreurAppend(res.getErrorMsg());
							ok = false;
						} else if (res.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
							if (verticalParamGroup.removeToAllCombo(typeCourantOrig)) {
								verticalParamGroup.addTypeData(res.getTypeData());
							}
							typeCourant = res.getTypeData();
							Nemo.getInstance().getViewMain()
								.getEditDataForm().getMyTableData().getTypes()
								.get(i).setEntryKeyAndEntryTerm(
								typeCourant.getFormattedCodeAndNameToUse());
							Utils.messageWarningAppend(res.getWarningMsg());
							bodcReplaced = true;
						}
					}
				} catch (Exception e) {
					// A thrown exception is reported as an error for this parameter, and the loop
					// goes on to the next checks.
					Utils.messageErreurAppend(e.getMessage());
					ok = false;
				}


				// controle etape 105 (appel du BODC du P06)
				if(! typeCourant.isText() && !isUnitP09() ) {

					// The P06 unit check runs only for numeric parameters and only when the
					// datalist type is neither P091 nor P011 via P091.
					BODCResult bodcRes = BodcChecker.getInstance().checkP06(typeCourant, rm.getMyDataListType());

					if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
						Utils.messageErreurAppend(bodcRes.getErrorMsg());
						ok = false;
					} else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
						typeCourant = bodcRes.getTypeData();
						// Only the unit code and unit label of the replacement are copied back to
						// the table row.
						Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(i).setUniteCode(String.valueOf(typeCourant.getUniteCode()));
						Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(i).setUnite(String.valueOf(typeCourant.getUnite()));
						Utils.messageWarningAppend(bodcRes.getWarningMsg());
						bodcReplaced = true;
					}
				}

				// controle etape 109 (appel du BODC du capteur)
				BODCResult bodcRes = BodcChecker.getInstance().checkInstrument(typeCourant);

				// The instrument check runs for every parameter, text ones included, using
				// typeCourant as possibly replaced by the earlier checks.
				if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
					ok = false;
					Utils.messageErreurAppend(bodcRes.getErrorMsg());
				} else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
					typeCourant = bodcRes.getTypeData();
					Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(i).setInstrumentCode(typeCourant.getInstrumentCode());
					Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(i).setInstrument(typeCourant.getInstrument());
					Utils.messageWarningAppend(bodcRes.getWarningMsg());
					bodcReplaced = true;
				}
			}

			// controle bodc sur le fallrate
			BODCResult bodcRes = BodcChecker.getInstance().checkFallRate(editDataForm.getFallrateCode(), editDataForm.getFallrateLabel());

			// The fallrate is checked once for the whole table, after the loop; a replacement
			// updates the form's fallrate code and label.
			if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
				ok = false;
				Utils.messageErreurAppend(bodcRes.getErrorMsg());
			} else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
				editDataForm.setFallrateCode(bodcRes.getFallrateCode());
				editDataForm.setFallrateLabel(bodcRes.getFallrateLabel());
				Utils.messageWarningAppend(bodcRes.getWarningMsg());
				bodcReplaced = true;
			}
			// Controle etape 88 : it is mandatory to fill start and end columns !
			ok = ok && checkStartAndEndAreFilled( nbreParam,  debuts,  fins,  colonnes);

			// fill vertical parameters (combos) depending on the datalist type
			// and check if the fill has been ok or not
			ok = ok && detectVerticalParameters();
			
			// The layout updates and the order checks on the first vertical parameter run only
			// when every earlier check passed.
			if (ok) {
				editDataForm.setFallrateGroupEnabled(RulesManager.getInstance()
						.isFallrateEnabled());
				
				editConversionForm.setWarningData("");
				
				// For profiles the first parameter must be the vertical one. The Medatlas
				// below-surface case then narrows that to depth below surface or pressure, and
				// finally no other row may share the first row's P011 code.
				if (this.rm.isProfile()) {
					// control of first vertical parameter for profile
					boolean verticProfilParamOk = this
							.checkProfilVerticalParameterIsInFirstPosition();
					ok = ok && verticProfilParamOk;
					// specific case for data2/data60/medatlas
					if (         ok
							  && RulesManager.getInstance().isConversionToMedatlas()
							  && this.rm.getMyMesureType() ==
									Global.E_MesureType.BSSURF
							) {
						// This assignment replaces ok with the comparison result, so no error text
						// is added when it fails.
						ok = this.getFirstParameterCode().equals(
								this.rm.getMyVerticalParametersList()
										.getP_depthBSSurf())
			                    || this.getFirstParameterCode().equals(
			                    		this.rm.getMyVerticalParametersList()
			                    				.getP_pressure());
					}
					ok = ok && this.checkVerticalReferenceP01CodeIsUnique();
				} else if (   rm.isTrajectory()
						   && (   rm.isConversionToODV()
						       || rm.isConversionToNetCDF())
						) {
					boolean verticTrajParamOk = this
							.checkTrajectoryVerticalParameterIsInFirstPosition();
					ok = ok && verticTrajParamOk;
					ok = ok && this.checkVerticalReferenceP01CodeIsUnique();
				}
				// For trajectories the sensor depth stands in for a missing depth-below-surface
				// parameter.
				if (RulesManager.getInstance().isTrajectory()) {
					String sensorDepth = Nemo.getInstance()
							.getDomain()
							.getStation()
							.getModel()
							.getProperty(Intern.S_SENSORDEPTH)
							.getUserValue();
					// An error is raised only when no depth-below-surface parameter is set and the
					// sensor depth property is marked as user-provided but its value is empty.
					if (   this.rm
							 .getMyVerticalParametersList()
							 .getP_depthBSSurf().isEmpty()
						&& (sensorDepth.isEmpty())
						&& Nemo.getInstance()
							   .getDomain()
							   .getStation()
							   .getModel()
							   .getProperty(Intern.S_SENSORDEPTH)
							   .isUserProvided()
					) {
						Utils.messageErreurAppend(Messages.error_data_missingDepthForTrajectory);
						ok = false;
					}
				}
				// SWT throws on layout of a disposed widget, so the composite is relaid out only
				// while it still exists.
				if (!editDataForm.getInputComposite().isDisposed()) {
					editDataForm.getInputComposite().layout();
				}
			}
		}
		// A substituted BODC term forces failure even when every check passed, so the user sees
		// the replaced terms before the tab is accepted.
		if(bodcReplaced) {
			ok = false;
			Utils.messageWarningAppend("Some bodc terms have been replaced. Please verify and validate. Save your model to avoid this warning next time.");
		}
		if (ok) {
			editDataForm.setOkApresReset(true);

			this.onSuccess();
			
		} else {
			// The failure path still saves the form's state, then marks the tab in error and sets
			// step 3.
			Nemo.getInstance().getViewMain().tabData.setText(Messages.onglet_data_error);
			this.save();
			Nemo.getInstance().getViewMain().setEtape(3);
			editConversionForm.setWarningData("data tab not validated");
		}


	}

	/**
	 * @return true if the datalist type is P091 or P011 via P091, false otherwise
	 */
	private boolean isUnitP09() {
		if (RulesManager.getInstance().isDataListTypeP091()
			|| RulesManager.getInstance().isDataListTypeP011viaP091()) {
			return true;
		}
		return false;
	}

	/**
	 * Launched when data tab is successfully validated
	 */
	@Override
	protected void onSuccess() {
		// After the base class handling, the file-type choice is disabled, the form is saved, the
		// tab is labelled valid, step 4 is set and the conversion summary is refreshed.
		super.onSuccess();
		Nemo.getInstance().getViewMain().getEditFileForm().enableFileTypeChoice(false);
		this.save();
		
		Nemo.getInstance().getViewMain().tabData.setText(Messages.onglet_data_valid);
		Nemo.getInstance().getViewMain().setEtape(4);
		Nemo.getInstance().getViewMain().getEditConversionForm().fillSummary();
	}

	/**
	 * Reinitialises the data form from the model, then copies the measure type and the form's
	 * fallrate code and label into the data model.
	 */
	private void save() {
		EditDataForm editDataForm = Nemo.getInstance().getViewMain()
				.getEditDataForm();
		
		editDataForm.initFromNewModel();

		Nemo.getInstance().getDomain().getData().getModel().setMesureType(rm.getMyMesureType());
		Nemo.getInstance().getDomain().getData().getModel().setFallrateCode(editDataForm.getFallrateCode());
		Nemo.getInstance().getDomain().getData().getModel().setFallrateLabel(editDataForm.getFallrateLabel());
		
	}
	
	/**
	 * @return true unless another parameter has the same P011 as the first (vertical) parameter
	 */
	private boolean checkVerticalReferenceP01CodeIsUnique() {
		boolean ok = true;
		// P091 datalists have no P09-to-P01 transfer, so there is nothing to compare and the check
		// passes.
		if ( this.rm.isDataListTypeP091() ) {
			// no p09 to p01 transfer
			return ok;
		}
		ArrayList<TypeData> dataTypes =
				Nemo.getInstance()
				.getViewMain()
				.getEditDataForm()
				.getMyTableData()
				.getTypes();
		// Compares the first row's P011 with every later row and stops at the first match. For
		// example, rows with P011 codes A, B, A report A at the third row.
		String verticalReferenceP01Code =
				dataTypes.get(0).getEntryKeyP011();
		
		for(int i=1; i < dataTypes.size(); i++) {
			if(dataTypes.get(i).getEntryKeyP011()
				.equals(verticalReferenceP01Code)) {
				Utils.messageErreurAppend(
					MessageFormat.format(
					Messages.error_data_firstParam_nonUnique,
					verticalReferenceP01Code));
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	/**
	 * Etape 88
	 * @param nbreParam
	 * @param debuts
	 * @param fins
	 * @param colonnes
	 * @return
	 */
	private boolean checkStartAndEndAreFilled(int nbreParam, int debuts[], int fins[], int colonnes[]) {
		// Every pair of rows with equal start and column is visited, and a row always pairs with
		// itself. So any single row whose start and column are both 0 is enough to raise the step
		// 88 error. For example, starts {0,5} with columns {0,2} fail through row 0.
		boolean ok = true;
		// Controle etape 88 : il faut obligatoirement que toutes les cases debuts et fins soient remplies
		int cptDebut=0;
		Boolean valeurNonRemplie = false;
		for (int i = 0; i < nbreParam ; i++) {
			for (int j = 0; j < nbreParam; j++) {
				if (debuts[i] == debuts[j] && colonnes[i] == colonnes[j]) {
					if (debuts[i] == 0 && colonnes[i] == 0) {
						valeurNonRemplie=true;
					}
					cptDebut++;
				}
			}
		}
		
		if(valeurNonRemplie) {
			Utils.messageErreurAppend(Messages.Etape_88);
			ok = false;
		}

		return ok;
	}
	
	/**
	 * Etape 117
	 * @param nbParams
	 * @return
	 */
	private boolean checkNbParams(int nbParams) {
		// Zero parameters fail step 117; any positive count passes.
		boolean ok = nbParams > 0;
		if (!ok) {
			Utils.messageErreurAppend(Messages.Etape_117);
		}
		return ok;
	}

/**
 * Etape 115
 * 
 * @return
 */
private boolean checkDuplicateParams() {
	// Duplicates are searched only for Medatlas conversions with P091 or P011 via P091 datalists.
	// Entry keys of every ordered pair i≠j are compared, and both loops stop at the first hit,
	// leaving typeData1 and typeData2 on that pair for the message. For example, keys X, Y, X stop
	// at i=0, j=2.
	boolean duplicateTypeDataFound = false;
	TypeData typeData1 = null;
	TypeData typeData2 = null;
	TableData tableData = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();
	if ( !tableData.getTypes().isEmpty() && RulesManager.getInstance().isConversionToMedatlas() 
			&& ( RulesManager.getInstance().isDataListTypeP091()
					|| RulesManager.getInstance().isDataListTypeP011viaP091())) {
		for(int i=0; i< tableData.getTypes().size(); i++) {
			typeData1 = tableData.getTypes().get(i);
			for(int j=0; j< tableData.getTypes().size(); j++) {
				typeData2 = tableData.getTypes().get(j);
				if(i!=j) {
					String code1 = typeData1.getEntryKey();
					String code2 = typeData2.getEntryKey();
					if(code1.equals(code2)){
						duplicateTypeDataFound = true;
						break;
					}
				}
			}
			if(duplicateTypeDataFound) {
				break;
			}

		}
	}
	if(duplicateTypeDataFound) {
		if(RulesManager.getInstance().isDataListTypeP091())
			Utils.messageErreurAppend( Messages.error_table_parameters 
					+ " (P09 code = " + typeData1.getEntryKey() + ")");
		else if(RulesManager.getInstance().isDataListTypeP011viaP091())
			Utils.messageErreurAppend( Messages.error_table_parameters 
					+ " (P09 code = " + typeData1.getEntryKey() 
					+ ", P01 codes = " + typeData1.getEntryKeyP011() 
					+ " & " + typeData2.getEntryKeyP011() + ")");
	}
	return !duplicateTypeDataFound;
}

	/**
	 * Etape 118
	 * @param typeCourant
	 * @return
	 */
	private boolean checkUniteIsPresent(TypeData typeCourant) {
		// An empty unit string fails step 118.
		boolean ok = !typeCourant.getUnite().equals("");
		if (!ok) {
			Utils.messageErreurAppend(Messages.Etape_118);
		}
		return ok;
	}
	
	/**
	 * Etape 98
	 * @param typeCourant
	 * @return
	 */
	private boolean checkStartAndEnd(TypeData typeCourant) {
		boolean ok = true;
		// Start equal to end is accepted; only a start greater than the end fails.
		if (typeCourant.getStartIndex() > typeCourant.getEndIndex()) {
			Utils.messageErreurAppend(Messages.Etape_98 + " "
					+ typeCourant.getCodeToUse());
			ok = false;
		}
		return ok;
	}


	/**
	 * Etape 125
	 * @param typeCourant
	 * @return boolean
	 */
	
	private boolean checkStartAndEndFlags(TypeData typeCourant) {
		// ok par defaut
		boolean ok = true;
		// -1 attendu par defaut donc on ne fait pas de check dans ce cas
		if (typeCourant.getFlagStartIndex() != -1 && typeCourant.getFlagEndIndex() != -1) {
			// Flags are compared only when both indexes differ from -1. For example, flag start 12
			// with flag end 10 fails.
			if (typeCourant.getFlagStartIndex() > typeCourant.getFlagEndIndex()) {
				Utils.messageErreurAppend(Messages.Etape_125 + " " + typeCourant.getCodeToUse());
				ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * Etape 126
	 * @param typeCourant
	 * @return
	 */
	private boolean checkStandardName(TypeData typeCourant) {
		// A null standard name always warns, while an empty one warns only for NetCDF conversion.
		// The result is a warning, not an error.
		boolean ok = true;
		RulesManager rm = RulesManager.getInstance();
		String standardName = StandardNameParameterManager.getInstance()
				.getUserStandardName(typeCourant.getEntryKeyP011());
		if (standardName == null || (standardName.equals("") && rm.isConversionToNetCDF())) {
			Utils.messageWarningAppend(Messages.Etape_126 + " "
					+ typeCourant.getCodeToUse());
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Etape 134
	 * @param typeCourant
	 * @return
	 */
	private boolean checkLongName(TypeData typeCourant) {
		// Same rule as the standard name check, but a missing long name is reported as an error.
		boolean ok = true;
		RulesManager rm = RulesManager.getInstance();
		String longName = NetCDFLongNameParameterManager.getInstance()
				.getUserLongName(typeCourant.getEntryKeyP011());
		if (longName == null || (longName.equals("") && rm.isConversionToNetCDF())) {
			Utils.messageErreurAppend(Messages.Etape_134 + " "
					+ typeCourant.getCodeToUse());
			ok = false;
		}
		return ok;
	}
	
	/**
	 * @return first parameter of table as a String (P09 or p01)
	 */
	private String getFirstParameterCode() {
		// Uses the code to use of row 0, which is P09 or P01 depending on the datalist.
		TypeData premierType = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(0);
		return premierType.getCodeToUse();
	}

	/**
	 * @return false if wrong vertical parameter for PROFILE
	 * On verifie que le premier parametre est le depth (ou pressure) s'il y a un capteur immerge
	 * On verifie que le premier parametre est le depth s'il y a un capteur pres du lit
	 */
	private boolean checkProfilVerticalParameterIsInFirstPosition() {
		// With sensors near the bed the first code must equal the depth-below-bed parameter, and
		// below the surface it may be either depth or pressure. Other measure types pass
		// unchecked.
		boolean checkOk = true;
		Global.E_MesureType mesureType =  rm.getMyMesureType();
		if (mesureType == Global.E_MesureType.BSBED) {
			checkOk = this.getFirstParameterCode().equals(rm.getMyVerticalParametersList().getP_depthBSBed());
			if (!checkOk) {
				Utils.messageErreurAppend(Messages.error_data_firstParam_depthBSBed + " (data65)");
			}
		} else if (mesureType == Global.E_MesureType.BSSURF) {
			checkOk = this.getFirstParameterCode().equals(rm.getMyVerticalParametersList().getP_depthBSSurf())
					|| this.getFirstParameterCode().equals(rm.getMyVerticalParametersList().getP_pressure());
			if (!checkOk) {
				Utils.messageErreurAppend(Messages.error_data_firstParam_depthBSSurfOrPres + " (data60)");
			}
		}
		return checkOk;
	}

	
	
	/**
	 * @return false if wrong vertical parameter for TRAJECTORY
	 */
	private boolean checkTrajectoryVerticalParameterIsInFirstPosition() {
		// Same rule as for profiles, but a measure type whose vertical parameter is empty is not
		// checked, so an unset depth does not force the first position.
		boolean checkOk = true;
		TypeData premierType = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(0);
		String firstParameterCode = premierType.getCodeToUse();
		Global.E_MesureType mesureType = this.rm.getMyMesureType();
		
		if (mesureType == Global.E_MesureType.BSBED
				&& !this.rm.getMyVerticalParametersList()
				           .getP_depthBSBed().equals("")) {
			checkOk = firstParameterCode.equals(this.rm
					.getMyVerticalParametersList().getP_depthBSBed());
			if (!checkOk) {
				Utils.messageErreurAppend(Messages.error_data_firstParam_depthBSBed + "( data85)");
			}
		} else if (mesureType == Global.E_MesureType.BSSURF
				&& !this.rm.getMyVerticalParametersList()
				           .getP_depthBSSurf().equals("")) {
			checkOk = firstParameterCode.equals(this.rm
					.getMyVerticalParametersList().getP_depthBSSurf())
					|| firstParameterCode.equals(this.rm
							.getMyVerticalParametersList().getP_pressure());
			if (!checkOk) {
				Utils.messageErreurAppend(Messages.error_data_firstParam_depthBSSurf + "( data80)");
			}
		}
		return checkOk;
	}
	
	/**
	 * Etape 131
	 * @return
	 */
	private boolean updateTestValues() {
		// Delegates to the table's test-text update and turns a false result into the step 131
		// error.
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
		boolean res = editDataForm.getMyTableData().updateTestText();
		if (!res) {
			Utils.messageErreurAppend(Messages.Etape_131);
		}
		return res;
	}
	
	
	
	/**
	 * Etape 106
	 * @param typeCourant
	 * @return
	 */
	private boolean checkDefaultAndOutputCompatibility(TypeData typeCourant) {
		
		// The total width is parsed from the format, then the output value is reformatted with it
		// and must match exactly. For example, with "%+8.3f": indexSign=1, index=2, the last '.'
		// is at 3, so totLength=8; an output of "-123.456" reformats identically and has length 8,
		// so it passes. An output of "12.5" reformats as " +12.500", so it fails.
		boolean okRes = true;
		String fmOut = new String();
		try {
			fmOut = "";
			String formatString = typeCourant.getFormat();
			int index = 0;
			int indexSign = formatString.indexOf('+');
			if(indexSign == -1){
				index = formatString.indexOf('%')+1;
			}else {
				index = indexSign+1;
			}
			int totLength;
			if(formatString.indexOf(".") == -1){
				totLength = Integer.parseInt(formatString.substring(index, formatString.length()-1));
			}else {
				totLength = Integer.parseInt(formatString.substring(index,  formatString.lastIndexOf(".")));
			}
			// Only f and d conversions (either case) are reformatted; any other letter leaves
			// fmOut empty, so any non-empty output fails.
			String type = formatString.substring(formatString.length()-1);
			if (type.equals("f") || type.equals("F")) {
				fmOut = String.format(Locale.US, formatString, new BigDecimal(typeCourant.getSortie()));
			} else if (type.equals("d") || type.equals("D")) {
				// The value is tried as an int first and as a long when it is beyond the int
				// range; a non-numeric value makes parseLong throw into the outer catch.
				try {
					int resInt = Integer.parseInt(typeCourant.getSortie());
					fmOut = String.format(Locale.US, formatString, resInt);
				} catch (Exception e) {
					// pas un int => long ?
					long resLong = Long.parseLong(typeCourant.getSortie());
					fmOut = String.format(Locale.US, formatString, resLong);
				}
			}
			if (!fmOut.equals(typeCourant.getSortie())
					|| typeCourant.getSortie().length() != totLength ) {
				okRes = false;
				Utils.messageErreurAppend(Messages.Etape_106 + " " + typeCourant.getCodeToUse()
						+ " : " + Messages.Etape_106b);
			}
		} catch (Exception e) {
			// Any parse or format exception is reported with the same step 106 error as a
			// mismatch.
			okRes = false;
			Utils.messageErreurAppend(Messages.Etape_106 + " " + typeCourant.getCodeToUse()
					+ " : " + Messages.Etape_106b);
			System.out.print(e.getMessage());
		}
		return okRes;
	}

	////// METHODS FOR VERTICAL PARAMETERS ////////

	/**
	 * Fills the vertical parameters depending on the datalist type (P091, P011 via P021
	 * or P011 via P091), then tests if they are well filled.
	 * @return <code>true</code> if vertical parameters are well detected
	 *         <code>false</code> otherwise
	 */
	private boolean detectVerticalParameters() {
		// Datalist types other than the three listed skip the fill step, but the well-detected
		// check still runs against whatever values rm already holds.
		if (this.rm.isDataListTypeP091()) {
			this.detectVerticalParametersForP091();
		} else if(this.rm.isDataListTypeP011viaP021()) {
			this.detectVerticalParametersForP011();
		} else if (this.rm.isDataListTypeP011viaP091()) {
			this.detectVerticalParametersForP011viaP091();
		}
		return this.checkVerticalParametersWellDetected();
	}



	/**
	 * Fills rm vertical parameters from the selection of the enabled combos
	 */
	private void detectVerticalParametersForP011() {
		// Only enabled combos with a selection are copied into rm; an enabled combo with nothing
		// selected leaves the value held before unchanged.
		if (comboDBBSurf.isEnabled()) {
			int index = comboDBBSurf.getSelectionIndex();
			if (index != -1) {
				this.rm.getMyVerticalParametersList().setP_depthBSSurf(comboDBBSurf.getItem(index));
			}
		}			
		if (comboDBSBed.isEnabled()) {
			int index = comboDBSBed.getSelectionIndex();
			if (index != -1) {
				this.rm.getMyVerticalParametersList().setP_depthBSBed(comboDBSBed.getItem(index));
			}
		}

		if (comboP.isEnabled()) {
			int index = comboP.getSelectionIndex();
			if (index != -1) {
				this.rm.getMyVerticalParametersList().setP_pressure(comboP.getItem(index));
			}
		}

		if (comboHASLvl.isEnabled()) {
			int index = comboHASLvl.getSelectionIndex();
			if (index != -1) {
				this.rm.getMyVerticalParametersList().setP_heightASLvl(comboHASLvl.getItem(index));
			}
		}
	}

	/**
	 * @return false if a required vertical parameter is missing
	 */
	private boolean checkVerticalParametersWellDetected() {
		// Depth below bed is required when enabled. Depth below surface and pressure fail only
		// when both are enabled and both are empty. Height above sea level is not required for
		// trajectories.
		boolean ok = true;

		if (    this.rm.isP_depthBSBed_enabled()
			&&  this.rm.getMyVerticalParametersList().getP_depthBSBed().equals("")) {
			Utils.messageErreurAppend(Messages.edit_data_verticalParameters_info_chooseDepthBSBed);
			ok = false;
		}
		if (    this.rm.isP_depthBSSurf_enabled()
			 && this.rm.isP_pressure_enabled()
			 && this.rm.getMyVerticalParametersList().getP_depthBSSurf().equals("") && this.rm.getMyVerticalParametersList().getP_pressure().equals("")) {
			Utils.messageErreurAppend(Messages.edit_data_verticalParameters_info_chooseDepthBSurfOrPressure);
			ok = false;
		}
		if (    this.rm.isP_heightASLvl_enabled()
			&& this.rm.getMyVerticalParametersList().getP_heightASLvl().equals("")
			&& !rm.isTrajectory()) {
			Utils.messageErreurAppend(Messages.edit_data_verticalParameters_info_chooseHeightASLvl);
			ok = false;
		}
		return ok;
	}

	/**
	 * P09
	 */
	private void detectVerticalParametersForP091() {
		this.autoFillVerticalParametersForP091();

	}



	/**
	 * P011 via P091
	 */
	private void detectVerticalParametersForP011viaP091() {
		// First line : reinit
		this.rm.reinitVerticalParams();
		// Each enabled vertical parameter takes the entry chosen by fillComboAsP011viaP091;
		// disabled ones are not set here.
		if (this.rm.isP_depthBSBed_enabled()) {
			this.rm.getMyVerticalParametersList().setP_depthBSBed(this.fillComboAsP011viaP091(comboDBSBed));
		}
		if (this.rm.isP_depthBSSurf_enabled()) {
			this.rm.getMyVerticalParametersList().setP_depthBSSurf(this.fillComboAsP011viaP091(comboDBBSurf));
		}
		if (this.rm.isP_pressure_enabled() ) {
			this.rm.getMyVerticalParametersList().setP_pressure(this.fillComboAsP011viaP091(comboP));
		}
		if (this.rm.isP_heightASLvl_enabled()) {
			this.rm.getMyVerticalParametersList().setP_heightASLvl(this.fillComboAsP011viaP091(comboHASLvl));
		}
	}


	/**
	 * The combo is auto-selected only when it holds exactly two items (the empty one and one
	 * candidate). Any other count returns "" and leaves the combo unchanged, which the
	 * well-detected check then reports as missing.
	 */
	private String fillComboAsP091(Combo combo) {
		String entryKey = "";
		int waitedNbItems = 2; // one empty ("") and one with p11 equivalent to p09
		int indexToSelect = 1;
		if (combo.getItemCount() == waitedNbItems) {
			entryKey = combo.getItem(indexToSelect);
			combo.select(indexToSelect);
		}
		return entryKey;
	}

	private String fillComboAsP011viaP091(Combo combo) {
		String entryKey = "";
		int waitedNbItems = 2; // one empty ("") and one with p11 equivalent to p09
		int indexToSelect = 1;
		// premier parametre :
		TypeData premierType = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().get(0);
		String firstParameterCode = premierType.getCodeToUse();
		// Exactly two items auto-selects the candidate. With more items, a non-empty user
		// selection is kept. Otherwise the item equal to the first parameter's code is selected,
		// and the loop keeps the last match. Fewer than two items return "".
		if (combo.getItemCount() == waitedNbItems) {
			entryKey = combo.getItem(indexToSelect);
			combo.select(indexToSelect);
		} else if (combo.getItemCount() > waitedNbItems) {
			String selected = "";
			int selectedIndex = combo.getSelectionIndex();
			if(selectedIndex != -1) {
				selected = combo.getItem( combo.getSelectionIndex());
			}
			
			if (selected.equals("")) {
				for (int i = 0; i < combo.getItems().length; i++) {
					if (combo.getItem(i).equals(firstParameterCode)) {
						combo.select(i);
						entryKey = combo.getItem(i);
					}
				}
			} else 	{
				entryKey = selected;
			}
 		}
		return entryKey;
	}



 

	/**
	 * Auto-fills a combo only when it holds a single entry (besides the empty one)
	 */
	private void autoFillVerticalParametersForP091() {
		// Each enabled vertical parameter is set from its combo; a combo that cannot be
		// auto-filled sets the parameter to "".
		if (this.rm.isP_depthBSBed_enabled()) {
			this.rm.getMyVerticalParametersList().setP_depthBSBed(this.fillComboAsP091(comboDBSBed));
		}
		if (this.rm.isP_depthBSSurf_enabled()) {
			this.rm.getMyVerticalParametersList().setP_depthBSSurf(this.fillComboAsP091(comboDBBSurf));
		}
		if (this.rm.isP_pressure_enabled()) {
			this.rm.getMyVerticalParametersList().setP_pressure(this.fillComboAsP091(comboP));
		}
		if (this.rm.isP_heightASLvl_enabled()) {
			this.rm.getMyVerticalParametersList().setP_heightASLvl(this.fillComboAsP091(comboHASLvl));
		}
		return;
	}		
}
