/*
 * Runs one non-interactive conversion from a data file and a saved model, and returns true on
 * success or false after logging the cause. main loads the model into the Nemo singleton's domain,
 * reconciles the requested output format with the model's, and applies the cruise overrides given
 * as arguments. It then flags station properties read from data lines, validates vocabulary codes
 * through checkBodc, runs the writer and can write a CDI summary and coupling-table entries. Every
 * step reads and changes the same shared InputDomain, so the order of calls matters: checks and
 * writing see the values set just before them.
 */
package fr.lorlerex.nemo;

import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.domain.ConversionDomain;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.input.DataType;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.mapping.Mapping;
import fr.lorlerex.nemo.mapping.MappingTable;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.NemoWriter;
import fr.lorlerex.nemo.output.NemoWriterFactory;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.BODCResult;
import fr.lorlerex.nemo.util.BODCResult.BODC_RES_STATUS;
import fr.lorlerex.nemo.util.BodcChecker;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Preformat;
import fr.lorlerex.nemo.util.Utils;
import fr.lorlerex.sismer_tools.SismerToolsException;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;

public class NemoShell {
	/**
	 * An empty string for any optional String argument (CDI summary file, dataset reference,
	 * cruise name, comment, CSR ids, ship code) means "leave the model's value as it is". The
	 * model file and input file must exist, or false is returned before anything is loaded.
	 */
	public static boolean main(String inputFile, String outputFile, String modelFile, Conversion conv, boolean sortDatas, Global.E_TypeConversion typeConversion, String datasetRef, String localCsrIdentifier,
			String bshCsrReference, String cruiseName, String cruiseComment, String cdiSummaryFile, boolean couplingTableUpdate, String couplingTablePrefix, String shipCode, Logger logger) {

		// Any exception thrown below, including GenerationException for a missing cruise
		// reference, ends in the catch block, which logs it and returns false.
		try {

			/** Initialize the working tables SeaDataNet */
			ManageLists.initLists();

			// ------Initialisation -----/////
			Nemo nemo = Nemo.getInstance();
			if (!new File(inputFile).exists()) {
				logger.error("Input file not found");
				return false;
			}
			if (!new File(modelFile).exists()) {
				logger.error("Model file not found");
				return false;
			}

			// The summary writer is a singleton, so it is reset before this run and written only
			// after the main write has finished.
			if (!cdiSummaryFile.equals("")) {
				CDIResumeWriter.getInstance().reset();
				CDIResumeWriter.getInstance().setNomFichierSortie(cdiSummaryFile);
			}

			// Charge le modele et reinitialise les modifs apportees lors des analyses precedentes
			List<String> resmsg = nemo.openModel(modelFile);
			// Messages from loading the model are only warnings; the run goes on, and only the
			// validity check below can stop it.
			if (!resmsg.isEmpty())
				for (String msg : resmsg) {
					logger.warn(msg);
				}

			InputDomain inputDomain = Nemo.getInstance().getDomain();
			if (inputDomain.isValid() == false) {
				logger.error("Error, model file not valid");
				return false;
			}
			// Pre-format the data file if necessary
			if (!"".equals(inputDomain.getMedia().getModel().getSeparator()) && !inputDomain.getMedia().getModel().getUseTableForCsvData()) {
				// Later steps read the preformatted file, because its absolute path replaces
				// inputFile before it is stored as the source path.
				inputFile = Preformat.run(new File(inputFile)).getAbsolutePath();
			}

			Nemo.getInstance().getDomain().getMedia().getModel().setSourcePath(inputFile);

			// Set output format
			Global.E_TypeConversion convertModel = inputDomain.getConversion().getModel().getOutputFormat();
			Global.E_TypeConversion convertArgument = typeConversion;
			// Four cases: argument and model agree and are known, so the format is used; both are
			// UNKNOWN, so false; argument is UNKNOWN, so the model decides; model is UNKNOWN, so
			// the argument is used and written into the model. A known argument that differs from
			// a known model returns false.
			if (convertModel == convertArgument) {
				// set format as BSH or NetCDF (can't be determined from data file, only from the model)
				if (convertModel == Global.E_TypeConversion.UNKNOWN) {
					logger.error("Error, Conversion format must be set");
					return false;
				}
				Nemo.getInstance().getDomain().getConversion().setCurrentConversion(convertArgument);
			} else {
				// synchronization argument and model
				if (convertArgument == Global.E_TypeConversion.UNKNOWN) {
					// set from model
					switch (convertModel) {
						// Only in this branch is conv replaced by the family that matches the
						// model; otherwise the caller's conv is used as given. For example, a
						// model set to NETCDF_MULTISTATIONS with an UNKNOWN argument gives
						// Conversion.NETCDF.
						case MEDATLAS:
							conv = Conversion.MEDATLAS;
							break;
						case ODV_MULTISTATIONS:
						case ODV_MONOSTATION:
							conv = Conversion.ODV;
							break;
						case NETCDF_MONOSTATION:
						case NETCDF_MULTISTATIONS:
							conv = Conversion.NETCDF;
							break;
						default:
							// Any other model format ends the run with false and no log message.
							return false;

					}
					inputDomain.getConversion().setCurrentConversion(convertModel);
				}  else {
					// recalage from argument
					if (convertModel != Global.E_TypeConversion.UNKNOWN) {
						logger.error("Error, Conversion format incompatible with the model");
						return false;
					} else {
						inputDomain.getConversion().setCurrentConversion(convertArgument);
						inputDomain.getConversion().getModel().setOutputFormat(convertArgument);
					}
				}
			}

			// From here typeConversion holds the format actually chosen, not the argument, so the
			// NetCDF and output-directory checks below see the resolved value.
			typeConversion = inputDomain.getConversion().getCurrent();
			inputDomain.getMedia().buildInputFilesNames();
			inputDomain.getMedia().setOutputFileName(outputFile);
			inputDomain.getConversion().setSortData(sortDatas);
			inputDomain.getStation().getModel().convertFragment();
			inputDomain.getData().getModel().convertLineFragment();

			/* Set datasetRef before call of write() as inputDomain.getCruise().getModel().getReference() is used */
			String strDefault = datasetRef;
			// The reference falls back from the argument to the model's reference, then to the
			// model's cruise name. With datasetRef "", reference "" and name "CRUISE1", "CRUISE1"
			// is used.
			if (strDefault.equals("")) {
				strDefault = inputDomain.getCruise().getModel().getReference();
			}
			if (strDefault.equals("")) {
				strDefault = inputDomain.getCruise().getModel().getName();
			}

			// For MEDATLAS the reference is neither required nor written back; for other formats
			// an empty result throws unless the process type is COLLECTION_DIR.
			if (typeConversion != Global.E_TypeConversion.MEDATLAS) {
				if ((strDefault.isEmpty()) && (inputDomain.getMedia().getModel().getProcessType() != Global.E_ProcessType.COLLECTION_DIR)) {
					throw new GenerationException(Messages.error_missing_cruise_reference);
				}
				inputDomain.getCruise().getModel().setReference(strDefault);
			}
			
			if (!cruiseName.equals("")) {
				inputDomain.getCruise().getModel().setName(cruiseName);
			}
			
			if (!cruiseComment.equals("")) {
				inputDomain.getCruise().getModel().setComment(cruiseComment);
			}
			
			// The local CSR id and the BSH CSR reference exclude each other: setting one clears
			// the other, and if both arguments are given the BSH reference is applied last and
			// wins.
			if (!localCsrIdentifier.equals("")) {
				inputDomain.getCruise().getModel().setLocalCSRIdentifier(localCsrIdentifier);
				inputDomain.getCruise().getModel().setBshCsrReference("");
			}
			if (!bshCsrReference.equals("")) {
				inputDomain.getCruise().getModel().setBshCsrReference(bshCsrReference);
				inputDomain.getCruise().getModel().setLocalCSRIdentifier("");
			}
			
			// Clearing the ship name lets checkBodc fill it from the ship code's label when that
			// check succeeds without warning.
			if (!shipCode.equals("")) {
				inputDomain.getCruise().getModel().setShipCode(shipCode);
				inputDomain.getCruise().getModel().setShipName(null);
			}

			/* On regarde si on a une station "Scalar" au lieu de ShellStation. Dans ce cas on n'a pas de pas (Nemo attend 0 comme valeur par defaut) et positionne une valeur de pas sinon il
			 * s'appacherait (et n'apparaitrait donc pas dans l'editeur) */
			int nbLignes = inputDomain.getMedia().getModel().getFileHeader() + Nemo.getInstance().getDomain().getMedia().getShellStationHeaderNumberLines();
			// The reference property is tested apart from the other properties, so it gets the
			// same in-data flag.
			PropertyModel prefModel = inputDomain.getStation().getModel().getReferenceProperty();
			if (prefModel.getFragment() != null) {
				if (prefModel.getFragment().getLastLine() + inputDomain.getMedia().getModel().getFileHeader() > nbLignes) {
					Nemo.getInstance().getDomain().getStation().setSomeInData(true);
					prefModel.setInData(true);
				}
			}
			for (PropertyModel pModel : inputDomain.getStation().getModel().getProperties()) { // On regarde pour chaque propriete
				if (pModel.getFragment() != null) {
					if (pModel.getFragment().getLastLine() + inputDomain.getMedia().getModel().getFileHeader() > nbLignes) { // Le positionnement ciblant une ligne supl, donc pas dans le fichier => scalar
						Nemo.getInstance().getDomain().getStation().setSomeInData(true); // On enregistre dans la valeur Stations un attribut "au moins une valeur dans le ficher"
						pModel.setInData(true);
					}
				}
			}


			/* On regarde dans le cas netCDF qu'on a bien un standardName defini pour chaque parametre */
			if (typeConversion == Global.E_TypeConversion.NETCDF_MONOSTATION || typeConversion == Global.E_TypeConversion.NETCDF_MULTISTATIONS) {
				// A missing standard name only produces a warning with the parameter's P011 code;
				// the conversion still goes on.
				for (ParameterModel pModel : inputDomain.getData().getModel().getParameterModels()) {
					if (pModel.getParameter().getStandardName().equals("")) {
						logger.warn(Messages.Etape_126 + " " + pModel.getParameter().getCodeP011());
					}
				}
			}
			
			/* On positionne la liste des parametres ajoutes à la conversion afin qu'ils soient ajoutes au fichier */
			Nemo.getInstance().getDomain().getData().getMyParameterManager().setAddedParameterModel();

			// Checks on output file/folder can be written
			File repertory = null;
			// Monostation formats write several files, so outputFile is taken as the directory
			// itself; other formats write one file, so its parent directory is created. A bare
			// file name has no parent and skips creation.
			if (typeConversion.equals(Global.E_TypeConversion.ODV_MONOSTATION) || typeConversion.equals(Global.E_TypeConversion.NETCDF_MONOSTATION)) {
				repertory = new File(outputFile);
			} else {
				repertory = new File(outputFile).getParentFile();
			}
			if (repertory != null && !repertory.exists()) {
				repertory.mkdirs();
			}		

			/* Check BODC (NVS) parameters */
			boolean ok = checkBodc(logger, inputDomain);
			// checkBodc runs every check before returning, so all errors are logged together;
			// false then stops the run before anything is written.
			if (!ok) {
				logger.error("errors in BODC parameters. Please check your model.");
				return false;
			}

			// Get the selected type of conversion
			ODVConstants.E_Variant variant = nemo.getDomain().getMedia().getModel().getVariant();

			// Lance l'ecriture
			NemoWriter writer = NemoWriterFactory.createWriter(conv);
			// The writer takes its inputs from the shared domain prepared above, so it must run
			// only after all overrides and BODC corrections.
			writer.write(null);
			
			// If a CDI file is set, write it
			if (!cdiSummaryFile.equals("")) {
				CDIResumeWriter.getInstance().writeResume(Conversion.getConversionFromVariant(conv, variant));
			}

			// -------------Mapping ----------------
			if (couplingTableUpdate) {
				// A new MappingTable is built for each run and filled by mapping(), which throws
				// if the coupling prefix does not fit the output path.
				MappingTable mappingTable = new MappingTable();
				mapping(logger, conv, variant, mappingTable, couplingTablePrefix);
			}

			Nemo.getInstance().getLogger().info("Conversion ended with success at " + new Date() + "\n---------------");
			return true;

		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			Nemo.getInstance().getLogger().info("Conversion ended with errors at " + new Date() + "\n---------------");
			// After the exception message, the file and line that Nemo recorded for the error are
			// logged to help locate it in the input.
			logger.error(Nemo.getInstance().getErrorMessageWithFileAndLineNumber());
			return false;
		}

	}

	
	/**
	 * Returns false if any check found an error, but keeps going after each one. Each WARNING
	 * result replaces the model's values with the corrected code and label from BodcChecker, so
	 * the writer uses the corrected vocabulary.
	 */
	private static boolean checkBodc(Logger logger, InputDomain inputDomain) {
		// Checks for bodc
		boolean ok = true;

		/** check CSR references **/
		String localCsrRef = inputDomain.getCruise().getModel().getLocalCsrIdentifier();
		String bshCsrRef = inputDomain.getCruise().getModel().getBshCsrReference();
		// The local CSR id is checked only when non-blank, and the BSH reference only when the
		// local id is blank.
		if (!localCsrRef.trim().isEmpty()) {
			// With no configured EDMO id (null, blank or "0") the local id cannot be checked, and
			// this is an error. An unknown local id or an IOException during lookup is only a
			// warning.
			if (Nemo.getInstance().getConfig().getIdEdmoRespCsr() == null || Nemo.getInstance().getConfig().getIdEdmoRespCsr().trim().isEmpty() || Nemo.getInstance().getConfig().getIdEdmoRespCsr().equals("0")) {
				logger.error(Messages.edit_cruise_cruiseLocalCsrId_unableToCheckMissingCSREdmoId);
				ok = false;
			} else {
				try {
					boolean exist = ExternalResourcesManager.getInstance().getCsrListManager().doesCodeExist(Nemo.getInstance().getConfig().getIdEdmoRespCsr(), localCsrRef);
					if (!exist) {
						logger.warn(MessageFormat.format(Messages.edit_cruise_cruiseLocalCsrId_doesNotExist, localCsrRef, Nemo.getInstance().getConfig().getIdEdmoRespCsr()) + "\r\n");
					}
				} catch (IOException e) {
					logger.warn(Messages.edit_cruise_cruiseLocalCsrId_unableToCheck);
				}
			}
		} else {
			// For the BSH reference both an unknown code and an IOException are errors, unlike the
			// local id.
			if (!bshCsrRef.trim().isEmpty()) {
				try {
					boolean exist = ExternalResourcesManager.getInstance().getCsrListManager().doesBshCodeExist(bshCsrRef);
					if (!exist) {
						logger.error(MessageFormat.format(Messages.edit_cruise_cruiseBshCsrId_doesNotExist, bshCsrRef));
						ok = false;
					}
				} catch (IOException e) {
					logger.error(Messages.edit_cruise_cruiseLocalCsrId_unableToCheck);
					ok = false;
				}
			}
		}

		// The ship check always runs. On WARNING both code and name are replaced; on any other
		// non-KO status only a missing or empty name is filled from the returned label.
		BODCResult bodcRes = BodcChecker.getInstance().checkShip(inputDomain.getCruise().getModel().getShipCode(), inputDomain.getCruise().getModel().getShipName());
		if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
			ok = false;
			logger.error(bodcRes.getErrorMsg());
		} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
			inputDomain.getCruise().getModel().setShipCode(bodcRes.getShipCode());
			inputDomain.getCruise().getModel().setShipName(bodcRes.getShipLabel());
			logger.warn(bodcRes.getWarningMsg());
		} else {
			if ((inputDomain.getCruise().getModel().getShipName() == null) || (inputDomain.getCruise().getModel().getShipName().isEmpty()))
				inputDomain.getCruise().getModel().setShipName(bodcRes.getShipLabel());
		}
		// Checks regions and countries only if format conversion is Medatlas Or Coriolis Files
		if (isConversionToMedatlasOrCFPoint(inputDomain)) {
			// Region code and name are reduced to their bare code and value by the Utils helpers
			// before lookup.
			String code = Utils.extraitCode(inputDomain.getCruise().getModel().getRegionCode());
			String nom = Utils.extraitValeur(inputDomain.getCruise().getModel().getRegionName());
			bodcRes = BodcChecker.getInstance().checkRegion(code, nom);
			if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
				ok = false;
				logger.error(bodcRes.getErrorMsg());
			} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
				inputDomain.getCruise().getModel().setRegionCode(bodcRes.getRegionCode());
				inputDomain.getCruise().getModel().setRegionName(bodcRes.getRegionLabel());
				logger.warn(bodcRes.getWarningMsg());
			}
		}
		// Checks regions and countries only if format conversion is Medatlas Or Coriolis Files
		if (isConversionToMedatlasOrCFPoint(inputDomain)) {
			// Only the country code is sent for checking; on WARNING the name is rebuilt from the
			// returned label.
			String code = Utils.extraitCode(inputDomain.getCruise().getModel().getCountryCode());
			bodcRes = BodcChecker.getInstance().checkCountry(code);
			if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
				ok = false;
				logger.error(bodcRes.getErrorMsg());
			} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
				inputDomain.getCruise().getModel().setCountryCode(bodcRes.getCountryCode());
				inputDomain.getCruise().getModel().setCountryName(bodcRes.getCountryLabel());
				logger.warn(bodcRes.getWarningMsg());
			}
		}

		// Checks data centre only if format conversion is Medatlas Or Coriolis Files
		if (isConversionToMedatlasOrCFPoint(inputDomain)) {
			// On WARNING only the data centre code is replaced; no label is stored.
			String code = Utils.extraitCode(inputDomain.getCruise().getModel().getDataCentre());
			bodcRes = BodcChecker.getInstance().checkDataCenter(code);
			if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
				ok = false;
				logger.error(bodcRes.getErrorMsg());
			} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
				inputDomain.getCruise().getModel().setDataCentre(bodcRes.getCenterCode());
				logger.warn(bodcRes.getWarningMsg());
			}
		}

		DataType[] dataTypes = null;
		// Data types are checked only for a MEDATLAS conversion. A WARNING code
		// must also be found by ManageLists, or it counts as an error.
		if (inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.MEDATLAS) {
			// checks data type
			dataTypes = inputDomain.getCruise().getModel().getDataTypes();
			// Each data type is checked by index so that a WARNING can change the array element in
			// place, both its code and its sensor flag.
			for (int i = 0; i < dataTypes.length; i++) {
				bodcRes = BodcChecker.getInstance().checkDataType(Utils.extraitCode(dataTypes[i].getCode()));
				if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
					ok = false;
					logger.error(bodcRes.getErrorMsg());
				} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
					try {
						fr.lorlerex.nemo.ws.model.DataType newdt = ManageLists.getDataType(bodcRes.getDataTypeCode());
						dataTypes[i].setCode(bodcRes.getDataTypeCode());
						dataTypes[i].setSensor(newdt.isSensor());
					} catch (Exception e) {
						logger.error(e.getMessage());
						ok = false;
					}
					logger.warn(bodcRes.getWarningMsg());
				}
			}
		}

		List<BODCResult> bodcResList;
		// Each parameter goes through up to three checks in order: parameter code, then unit (P06)
		// and instrument for non-text parameters. Each check gets the TypeData as left by the one
		// before it.
		for (ParameterModel pModel : inputDomain.getData().getModel().getParameterModels()) {
			TypeData typeCourant = new TypeData(pModel);
			try {
				// The copy keeps the codes as they were before any correction, so
				// replaceVerticalParameters can find the old code in the vertical slots.
				TypeData typeCourantOrig = new TypeData(typeCourant);
				// Several results can come back. Each WARNING replaces typeCourant and the model's
				// parameter, and each KO marks the run as failed.
				bodcResList = BodcChecker.getInstance().checkParameterCode(typeCourant, inputDomain.getData().getModel().getDataListType());
				for (BODCResult res : bodcResList) {
					if (res.getResStatus() == BODC_RES_STATUS.KO) {
						logger.error(res.getErrorMsg());
						ok = false;
					} else if (res.getResStatus() == BODC_RES_STATUS.WARNING) {
						typeCourant = res.getTypeData();
						pModel.setParameter(typeCourant);
						logger.warn(res.getWarningMsg());

						// Update also vertical parameters
						replaceVerticalParameters(typeCourantOrig, typeCourant, inputDomain);
					}
				}
			} catch (Exception e) {
				// If the code check throws, typeCourant stays the uncorrected value built from the
				// model, and the unit and instrument checks still run on it.
				logger.error(e.getMessage());
				ok = false;
			}

			if (typeCourant.isText()) {
				// Codes P06 and instrument are not checked for aphianumeric codes
				typeCourant.setUniteCode("XXXX");
				try {
					// If the label lookup fails, the unit code "XXXX" is kept with the previous
					// label, and only a warning is logged.
					typeCourant.setUnite(ExternalResourcesManager.getInstance().getSdnVocabularyManager().getLabel("XXXX", "P06"));
				} catch (SismerToolsException e) {
					logger.warn(e.getMessage());
				}
			} else {
				// The P06 check result can replace typeCourant, so the instrument check that
				// follows sees the corrected unit.
				bodcRes = BodcChecker.getInstance().checkP06(typeCourant, inputDomain.getData().getModel().getDataListType());
				if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
					logger.error(bodcRes.getErrorMsg());
					ok = false;
				} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
					typeCourant = bodcRes.getTypeData();
					pModel.setParameter(typeCourant);

					logger.warn(bodcRes.getWarningMsg());
				}
				// Checks instrument
				bodcRes = BodcChecker.getInstance().checkInstrument(typeCourant);
				if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
					ok = false;
					logger.error(bodcRes.getErrorMsg());
				} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
					typeCourant = bodcRes.getTypeData();
					pModel.setParameter(typeCourant);
					logger.warn(bodcRes.getWarningMsg());
				}
			}
		}

		// checks fall rate
		bodcRes = BodcChecker.getInstance()
				.checkFallRate(inputDomain.getData().getModel().getFallrateCode(), inputDomain.getData().getModel().getFallrateLabel());
		if (bodcRes.getResStatus() == BODC_RES_STATUS.KO) {
			ok = false;
			logger.error(bodcRes.getErrorMsg());
		} else if (bodcRes.getResStatus() == BODC_RES_STATUS.WARNING) {
			inputDomain.getData().getModel().setFallrateCode(bodcRes.getFallrateCode());
			inputDomain.getData().getModel().setFallrateLabel(bodcRes.getFallrateLabel());
			logger.warn(bodcRes.getWarningMsg());
		}
		return ok;
	}

	/**
	 * Replace previous parameters by new parameters in the vertical parameters structure
	 * @param typeCourantOrig previous parameter
	 * @param typeCourant new parameter
	 * @param inputDomain domain holding the vertical parameters
	 */
	private static void replaceVerticalParameters(TypeData typeCourantOrig, TypeData typeCourant, InputDomain inputDomain) {
		// Which key is compared depends on the data list type: P091 lists compare the entry key,
		// all other types compare the P011 entry key.
		String oldParamCode;
		String newParamCode;
		if (inputDomain.getData().getModel().getDataListType() == Global.DataListTypeEnum.P091) {
			oldParamCode = typeCourantOrig.getEntryKey();
			newParamCode = typeCourant.getEntryKey();
		} else {
			oldParamCode = typeCourantOrig.getEntryKeyP011();
			newParamCode = typeCourant.getEntryKeyP011();
		}
		// Each of the four vertical slots is compared on its own, so a parameter used for several
		// of them has every matching slot updated, and slots holding other codes stay unchanged.
		if (inputDomain.getData().getModel().getVerticalParametersList().getP_depthBSBed().equals(oldParamCode)) inputDomain.getData().getModel().getVerticalParametersList().setP_depthBSBed(newParamCode);
		if (inputDomain.getData().getModel().getVerticalParametersList().getP_depthBSSurf().equals(oldParamCode)) inputDomain.getData().getModel().getVerticalParametersList().setP_depthBSSurf(newParamCode);
		if (inputDomain.getData().getModel().getVerticalParametersList().getP_heightASLvl().equals(oldParamCode)) inputDomain.getData().getModel().getVerticalParametersList().setP_heightASLvl(newParamCode);
		if (inputDomain.getData().getModel().getVerticalParametersList().getP_pressure().equals(oldParamCode)) inputDomain.getData().getModel().getVerticalParametersList().setP_pressure(newParamCode);
	}

	/**
	 * Adds one coupling-table entry for each local CDI id of each output file, using the output
	 * paths that the writer recorded in the media domain, so it must be called after write.
	 */
	private static void mapping(Logger logger, Conversion conv, ODVConstants.E_Variant variant, MappingTable mappingTable,String couplingTablePrefix) throws Exception {
		String convAsString;
		String validPrefix;
		String filename;
		InputDomain inputDomain = Nemo.getInstance().getDomain();
		inputDomain.getCruise();
		inputDomain.getStation();
		ConversionDomain convDomain = Nemo.getInstance().getDomain().getConversion();

		try {
			String cheminComplet = convDomain.getOutputPath();

			// Check couplingTablePrefix consistency
			validPrefix = convDomain.getValidPrefix(couplingTablePrefix,cheminComplet);
			if (validPrefix == null) throw new Exception("Error: couplingTablePrefix is not consistent with output path");

			// The validated prefix is stored in the conversion domain before the loop, which uses
			// getFileNameInCoupling for each output path.
			convDomain.setCouplingTablePrefix(validPrefix);
			
			// Finally for each cdi file write a coupling entry
			for (String chemin:inputDomain.getMedia().getOutputFiles().keySet()) {
				List<String> ids = inputDomain.getMedia().getOutputFiles().get(chemin);

				for (String local_cdi_id : ids) {
					convAsString = Conversion.getFormatFromVariant(conv, variant);

					Mapping mapping = new Mapping(local_cdi_id,convAsString);
					// Entries default to the multistation modus; only the two monostation formats
					// switch to MODUS_MONOSTATION.
					String modus = Mapping.MODUS_MULTISTATIONS; // for a collection
					if (inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.ODV_MONOSTATION ||
							inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.NETCDF_MONOSTATION) modus = Mapping.MODUS_MONOSTATION; // stationCampagne

					filename = convDomain.getFileNameInCoupling(chemin);
					mapping.setFilename(filename);
					// Each entry is stamped with the time it is built, so entries from one run can
					// have slightly different dates.
					mapping.setDate(new Date());
					mapping.setModus(modus);
					mappingTable.persist(mapping);
				}
			}
		} catch (ParseException e) {
			// TODO A gerer
			e.printStackTrace();
			// A ParseException is printed and then thrown again, so main's catch still logs it and
			// returns false.
			throw e;
		}
	}

	/**
	 * Reads the conversion in use (the argument or the model's output format).
	 */
	private static boolean isConversionToMedatlasOrCFPoint(InputDomain inputDomain) {
		// True for MEDATLAS and both NetCDF formats. checkBodc uses it to decide whether region,
		// country and data centre checks apply.
		if ((inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.MEDATLAS) ||
				(inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.NETCDF_MONOSTATION) ||
				(inputDomain.getConversion().getCurrent() == Global.E_TypeConversion.NETCDF_MULTISTATIONS)) {
			return true;
		} else {
			return false;
		}
	}

}
