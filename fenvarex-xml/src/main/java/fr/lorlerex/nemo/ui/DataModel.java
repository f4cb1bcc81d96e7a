/*
 * Carries the import wizard's state between its form widgets and the input model objects, through
 * static fields that every method shares. The init methods read the wizard screens (ViewFile,
 * EditDesc, EditSurvey, EditStation, TableData) and write the current InputModel, survey and
 * station model. The fill methods work the other way: they copy a template held in the *_modele
 * fields back into those widgets. initFichier or initDossier must run before initDesc, and
 * initDesc sets the stationModel that initSurvey, initStation and initData then use.
 * ouvertureModele installs inputModel_modele before fillDesc runs, and fillDesc sets the template
 * survey and station model that fillSurvey, fillStation and fillData read.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.AddedParameter;
import fr.lorlerex.nemo.domain.DataType;
import fr.lorlerex.nemo.domain.Parameter;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.domain.TimeSeriesInformation;
import fr.lorlerex.nemo.domain.Trajectory;
import fr.lorlerex.nemo.input.DirectoryBasedSurvey;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.input.LineFragment;
import fr.lorlerex.nemo.input.ParameterModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.SingleFileSurvey;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.object.NemoSection;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSDataType;
import fr.lorlerex.nemo.ws.WSParameter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class DataModel
{
	/**
	 * Fields without the _modele suffix describe the import being built from the wizard. Their
	 * _modele twins are filled from the template opened by ouvertureModele.
	 */
	public static InputModel inputModel;
	public static InputModel inputModel_modele;

	public static StationModel stationModel;
	public static StationModel stationModel_modele;
	public static SingleFileSurvey singleSurvey;
	public static SingleFileSurvey singleSurvey_modele;
	public static DirectoryBasedSurvey dirSurvey;
	public static DirectoryBasedSurvey dirSurvey_modele;

	public static Station station;
	public static Station station_modele;
	public static WSParameter[] listeWSParameters;
	public static WSParameter[] listeWSParameters_modele;
	public static WSDataType[] listeWSDataTypes;
	public static WSDataType[] listeWSDataTypes_modele;
	public static WSDataType wsDatatypeStation;
	public static WSDataType wsDatatypeStation_modele;
	/**
	 * Set to true by ouvertureModele and at the end of a successful fillDesc, and set to false by
	 * reset. As a Boolean it stays null until one of them runs.
	 */
	public static Boolean ouverture;
	public static Boolean reset;
	public static TimeSeriesInformation timeSeriesInformation;
	public static TimeSeriesInformation timeSeriesInformation_modele;
	public static Trajectory trajectory;

	/**
	 * A false flag leads to initFichier and a single input file. A true flag leads to initDossier
	 * and a directory of files.
	 */
	public static void initModele(Boolean fichier, String typeFichier, String nomFich)
	{
		if(!fichier)
			initFichier(typeFichier, nomFich);
		else
			initDossier(typeFichier, nomFich);
	}

	public static void initDossier(String typeFichier, String nomDossier)
	{
		// The previous model is released before it is replaced, so a second initialisation does
		// not leave the old one held.
		if(inputModel != null)
			inputModel.release();
		inputModel = new InputModel();
		inputModel.initFoDirectoryBased(typeFichier);
		// The cast expects initFoDirectoryBased to have produced a DirectoryBasedSurvey media; any
		// other media type throws ClassCastException here.
		dirSurvey = (DirectoryBasedSurvey) inputModel.getMedia();
		dirSurvey.setDirectory(nomDossier);
		initDesc();
	}

	public static void initFichier(String typeFichier, String nomFich)
	{
		if(inputModel != null)
			inputModel.release();
		inputModel = new InputModel();
		inputModel.initForSingleFile(typeFichier);
		// Same cast pattern as initDossier: initForSingleFile is expected to leave a
		// SingleFileSurvey as the media.
		singleSurvey = (SingleFileSurvey) inputModel.getMedia();
		singleSurvey.setFile(nomFich);
		initDesc();
	}
	
	public static void initDesc()
	{
		// The branch follows ViewFile.dossierCampagne rather than which init method ran, so
		// dirSurvey or singleSurvey must already be set to match that flag, otherwise a
		// NullPointerException follows.
		if(ViewFile.dossierCampagne)
		{
			// The directory is set again from ViewFile.nomRepertoire, which replaces the name
			// passed to initDossier.
			dirSurvey.setDirectory(ViewFile.nomRepertoire);
			stationModel = dirSurvey.getStationModel();
		}
		else
		{
			// parseInt throws NumberFormatException when the header line count field is empty or
			// not a whole number.
			singleSurvey.setHeaderLinesNumber(Integer.parseInt(EditDesc.lignesEnteteFichier.getText()));
			stationModel = singleSurvey.getStationModel();
		}
		stationModel.setInputType(ViewFile.typeFichierEntree());
		// Time series information is only captured for time series or trajectory inputs; vertical
		// profiles skip it.
		if(ViewFile.radSerieTempo.getSelection() || ViewFile.radTrajectoire.getSelection())
		{
			timeSeriesInformation = stationModel.getTimeSeriesInformation();
			// The reference mode switches on the hour field alone. Once it is non-empty, the date
			// field is parsed too and must also hold a valid dd/MM/yyyy value.
			if(!ViewFile.textTempoHeureRef.getText().equals(""))
			{
				inputModel.setRefDateBased(true);
				DateTimeFormat date;
				Long dateLong = null, heureLong = null;
				try
				{
					date = new DateTimeFormat();
					date.setFormatString("dd/MM/yyyy");
					// If the date fails to parse, an IllegalArgumentException is thrown and
					// setRefDate is not called. The same happens for the time below.
					dateLong = (Long) date.parseObject(ViewFile.textTempoDateRef.getText());
				}
				catch(ParseException e)
				{
					e.printStackTrace();
					throw new IllegalArgumentException(e);
				}
				inputModel.setRefDate(dateLong);
				try
				{
					DateTimeFormat heure = new DateTimeFormat();
					heure.setFormatString("hh24:mm");
					heureLong = (Long) heure.parseObject(ViewFile.textTempoHeureRef.getText());
				}
				catch(ParseException e)
				{
					e.printStackTrace();
					throw new IllegalArgumentException(e);
				}
				inputModel.setRefTime(heureLong);
			}
			else
			{
				// With no reference hour, the input is marked as not reference-date based, and the
				// earlier reference date and time are left as they were.
				inputModel.setRefDateBased(false);
			}
		}
		if(ViewFile.radTrajectoire.getSelection())
			trajectory = stationModel.getTrajectory();
		// An unchecked separator box gives an empty separator. So does a checked box with no radio
		// selected.
		if(ViewFile.chkSeparateur.getSelection())
		{
			if(ViewFile.radioTabulation.getSelection())
				stationModel.setSeparator("\t");
			else if(ViewFile.radioPointVirgule.getSelection())
				stationModel.setSeparator(";");
			else if(ViewFile.radioVirgule.getSelection())
				stationModel.setSeparator(",");
			else if(ViewFile.radioEspace.getSelection())
				stationModel.setSeparator(" ");
			else if(ViewFile.radioSeparateurAutre.getSelection())
				stationModel.setSeparator(ViewFile.textSeparateur.getText());
			else
				stationModel.setSeparator("");	
		}
		else
			stationModel.setSeparator("");
		// Both station line counts go through parseInt, so a blank field throws
		// NumberFormatException before the end mode is set.
		stationModel.setNumberOfLines(Integer.parseInt(EditDesc.lignesEnteteStation.getText()));
		stationModel.setEndData(Integer.parseInt(EditDesc.lignesFinStation.getText()));
		// Exactly one of the three end modes is switched on. If no radio is selected, the model's
		// previous end flags are left unchanged.
		if(EditDesc.radEOF.getSelection())
		{
			stationModel.setEndOnEmptyLine(false);
			stationModel.setEndOnEOF(true);
			stationModel.setEndOnPattern(false);
		}
		else if(EditDesc.radLigne.getSelection())
		{
			stationModel.setEndOnEmptyLine(true);
			stationModel.setEndOnEOF(false);
			stationModel.setEndOnPattern(false);
		}	
		else if(EditDesc.radManuel.getSelection())
		{
			stationModel.setEndOnEmptyLine(false);
			stationModel.setEndOnEOF(false);
			stationModel.setEndOnPattern(true);
			stationModel.setEndDataPattern(EditDesc.txtManuel.getText());
		}
		// The data type and parameter lists are fetched again from NemoLists on every validation,
		// just before the data table is built.
		DataModel.listeWSDataTypes = NemoLists.getDataTypes();
		DataModel.listeWSParameters = NemoLists.getParameters();
		TableData.go();
		// Locking the three input type radios after validation keeps the type fixed for the later
		// steps; fillDesc enables them again.
		ViewFile.radProfilVertical.setEnabled(false);
		ViewFile.radSerieTempo.setEnabled(false);
		ViewFile.radTrajectoire.setEnabled(false);
		EditDesc.validee = true;
	}
	
	/**
	 * Depends on stationModel having been set by initDesc, because station is taken from its model
	 * before any survey field is written.
	 */
	public static void initSurvey()
	{
		Survey survey;
		if(ViewFile.dossierCampagne)
			survey = dirSurvey.getModel();
		else
			survey = singleSurvey.getModel();
		station = stationModel.getModel();
		TableDataSurvey.majTypeData();
		// When the survey screen has not been created or has been disposed, only the validated
		// flag is set and the survey keeps its earlier values.
		if(EditSurvey.textCampagne != null && !EditSurvey.textCampagne.isDisposed())
		{
			survey.setReference(EditSurvey.textCampagne.getText());
			survey.setName(EditSurvey.textNom.getText());
			// The ship combo holds a code together with a label; Utils splits the text into the
			// code for setShipCode and the value for setShipName.
			survey.setShipCode(Utils.extraitCode(EditSurvey.comboNavire.getText()));
			survey.setShipName(Utils.extraitValeur(EditSurvey.comboNavire.getText()));
			// A date that fails to parse is only printed, so the survey keeps its previous start
			// date and validation still goes ahead.
			try
			{
				DateTimeFormat dateDebut = new DateTimeFormat();
				dateDebut.setFormatString("dd/MM/yyyy");
				Long dateLong = (Long) dateDebut.parseObject(EditSurvey.textDateDebut.getText());
				survey.setStartDate(dateLong);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			try
			{
				DateTimeFormat dateFin = new DateTimeFormat();
				dateFin.setFormatString("dd/MM/yyyy");
				Long dateLong = (Long) dateFin.parseObject(EditSurvey.textDateFin.getText());
				survey.setEndDate(dateLong);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			survey.setRegionName(Utils.extraitValeur(EditSurvey.comboRegion.getText()));
			survey.setCountryCode(Utils.extraitCode(EditSurvey.comboCountries.getText()));
			survey.setLaboratories(EditSurvey.textLabo.getText());
			survey.setChiefScientist(EditSurvey.textChef.getText());
			survey.setProjectName(EditSurvey.textProjet.getText());
			survey.setDataCentre(Utils.extraitCode(EditSurvey.comboDataCentres.getText()));
			// Availability is matched on the exact combo labels. Any other text leaves the
			// availability that was already set.
			if(EditSurvey.comboConfid.getText().equals("P - Public"))
				survey.setAvailability("publicly");
			if(EditSurvey.comboConfid.getText().equals("L - Limited"))
				survey.setAvailability("limited");
			if(EditSurvey.comboConfid.getText().equals("C - Confidential"))
				survey.setAvailability("confidential");
			survey.setComment(EditSurvey.textCommentaire.getText());
			int taille = TableDataSurvey.types.size();
			// The data types are cleared and rebuilt from the table, so the table rows are the
			// only source: three rows give exactly three DataType entries.
			survey.releaseDataTypes();
			for(int i = 0; i < taille; i++)
			{
				TypeSurvey typeSurvey = TableDataSurvey.types.get(i);
				DataType dataType = new DataType();
				dataType.setCode(typeSurvey.getCode());
				dataType.setNumberOfProfiles(typeSurvey.getNombre());
				// Only the exact string "Y" makes the type quality controlled; "N", an empty value
				// or anything else gives false.
				if(typeSurvey.getQc().equals("Y"))
					dataType.setQc(true);
				else
					dataType.setQc(false);
				dataType.setSensor(typeSurvey.getSensor());
				survey.addDataType(dataType);
			}
			EditSurvey.validee = true;
		}
		else
		{
			EditSurvey.validee = true;
		}
	}
	
	/**
	 * Marks a time series property as computed and gives it the QC flag fragment that is stored
	 * under the same property name.
	 */
	private static void initDiseabledField(String property)
	{
		PropertyModel propertyModel = stationModel.getTimeSeriesModel().propertiesAt(property);
		propertyModel.setFlag(EditStation.qcFlags.getFlagFragment(property));
		propertyModel.setToCompute(true);
	}
	
	public static void initStation()
	{
		// For a time series, any blank end position is copied from the matching start value before
		// the sections write the model.
		if(ViewFile.radSerieTempo.getSelection())
		{
			if(EditStation.endLatitude.getValue().trim().equals(""))
				EditStation.endLatitude.copyValues(EditStation.latitude);
			if(EditStation.endLongitude.getValue().trim().equals(""))
				EditStation.endLongitude.copyValues(EditStation.longitude);
			if(EditStation.endDepth.getValue().trim().equals(""))
				EditStation.endDepth.copyValues(EditStation.depth);
		}
		
		// Each station section writes its own fields into stationModel, so this loop must run
		// after the end values have been completed.
		for(final NemoSection section: EditStation.listeSectionsStation)
			section.initModel(stationModel);
		
		station.setDmHistory1("");
		station.setDmHistory2("");
		if(ViewFile.radSerieTempo.getSelection() || ViewFile.radTrajectoire.getSelection())
		{
			// An enabled sampling rate means timestamps are computed. Otherwise timestamps come
			// from the data, the rate conversion is "*1" and the sampling rate is "0".
			if(EditStation.samplingRate.isEnabled())
				stationModel.getTimestampModel().setComputed(true);
			else
			{
				stationModel.getTimestampModel().setComputed(false);
				stationModel.getTimeSeriesModel().setSampleRateConversion("*1");
				stationModel.getTimeSeriesInformation().setSamplingRate("0");
			}

			// endDate and endTime are both user provided and share the single endDateTime QC flag
			// fragment.
			PropertyModel propertyModel = stationModel.getTimeSeriesModel().propertiesAt("endDate");
			propertyModel.setUserProvided(true);
			propertyModel.setFlag(EditStation.qcFlags.getFlagFragment("endDateTime"));
			
			propertyModel = stationModel.getTimeSeriesModel().propertiesAt("endTime");
			propertyModel.setUserProvided(true);
			propertyModel.setFlag(EditStation.qcFlags.getFlagFragment("endDateTime"));

			if(ViewFile.radTrajectoire.getSelection())
			{
				// For a trajectory, the end latitude, longitude and depth are computed through
				// initDiseabledField instead of being typed in.
				DataModel.initDiseabledField("endLatitude");
				DataModel.initDiseabledField("endLongitude");
				DataModel.initDiseabledField("endDepth");
				propertyModel = stationModel.getTimeSeriesModel().propertiesAt("magneticDeclination");
				propertyModel.setUserProvided(true);
				// Writes into the timeSeriesInformation captured by initDesc, which is only set
				// when a time series or trajectory was selected at that point.
				timeSeriesInformation.setMagneticDeclination("-999");
			}
		}
		EditStation.validee = true;
	}
	
	/**
	 * Rebuilds the parameter models from the data table rows. Each row code must contain " - ",
	 * otherwise mots[1] throws ArrayIndexOutOfBoundsException. For example, "TEMP - Temperature"
	 * gives code "TEMP" and name "Temperature", while "A - B - C" gives the name "B - C".
	 */
	public static void initData()
	{
		boolean existDEPH = false;
		int indexPRES = -1;
		String formatPRES = "";
		// The table rows are refreshed first, so the loop reads the latest edits.
		TableData.majTypeData();
		int nbreParam = TableData.types.size();

		// The old parameter models are released first, so validating twice does not add each
		// parameter twice.
		stationModel.releaseParameterModels();
		for (int i = 0; i < nbreParam; i++)
		{
			TypeData typeCourant = TableData.types.get(i);
			Parameter para = new Parameter();
			ParameterModel parameterModel = new ParameterModel();
			parameterModel.setModel(para);
			Pattern p = Pattern.compile(" - ");
			String[] mots = p.split(typeCourant.getCode(), 2);
			String code = mots[0];
			String nom = mots[1];
			para.setCode(code);
			para.setFullName(nom);
			para.setUnit(typeCourant.getUnite());
			para.setDefault(typeCourant.getSortie());
			para.setFormat(typeCourant.getFormat());
			parameterModel.setConversionFormula(typeCourant.getConversion());
			parameterModel.setInputDefault(typeCourant.getEntree());
			LineFragment frag = new LineFragment();
			frag.setFirstCharOffset(typeCourant.getDebut());
			frag.setLastCharOffset(typeCourant.getFin());
			parameterModel.setFragment(frag);
			// A flag fragment is attached only when both its start and end offsets are filled in;
			// a row with just one of them gets no flag.
			if(!typeCourant.getDebutFlag().equals("") && !typeCourant.getFinFlag().equals(""))
			{
				LineFragment flag = new LineFragment();
				flag.setFirstCharOffset(typeCourant.getDebutFlag());
				flag.setLastCharOffset(typeCourant.getFinFlag());
				parameterModel.setFlag(flag);
			}
			if(code.trim().equals("DEPH"))
				existDEPH = true;
			if(code.trim().equals("PRES"))
			{
				// When several rows have the code PRES, the last one sets both the index and the
				// format.
				indexPRES = i;
				formatPRES = para.getFormat();
			}
			stationModel.addParameterModel(parameterModel);
		}
		
		// An index of -1 tells the station model that no PRES column exists.
		stationModel.setPresIndex(indexPRES);
		if(ViewFile.radProfilVertical.getSelection())
		{
			// For a profile, DEPH is added only when there is no DEPH column but a PRES column
			// exists, and it takes PRES's format. For example, columns PRES and TEMP get an added
			// DEPH, while DEPH and TEMP get nothing.
			if(!existDEPH)
			{
				if(indexPRES != -1)
					stationModel.addFixedParameterModel(AddedParameter.IdParameter.DEPH, formatPRES);
			}
		}
		else
		{
			// Time series and trajectories always get the YEAR, MNTH, DAYX and TIME columns added.
			stationModel.addFixedParameterModel(AddedParameter.IdParameter.YEAR);
			stationModel.addFixedParameterModel(AddedParameter.IdParameter.MNTH);
			stationModel.addFixedParameterModel(AddedParameter.IdParameter.DAYX);
			stationModel.addFixedParameterModel(AddedParameter.IdParameter.TIME);
			if(ViewFile.radSerieTempo.getSelection())
			{
				stationModel.addFixedParameterModel(AddedParameter.IdParameter.CJDY);
				if(!existDEPH)
					stationModel.addFixedParameterModel(AddedParameter.IdParameter.DEPH);
			}
			else
			{
				// A trajectory adds LATX and LONX. BATH is added only when a depth value is given
				// and is marked as coming from the data.
				stationModel.addFixedParameterModel(AddedParameter.IdParameter.LATX);
				stationModel.addFixedParameterModel(AddedParameter.IdParameter.LONX);
				if(EditStation.depth.getValue() != null && !EditStation.depth.getValue().trim().equals("") && EditStation.depth.isInData())
					stationModel.addFixedParameterModel(AddedParameter.IdParameter.BATH);
				if(!existDEPH)
					stationModel.addFixedParameterModel(AddedParameter.IdParameter.DEPH);
			}
		}
		EditData.validee = true;
	}

	/**
	 * The InputModel given by the caller becomes the template itself; the new instance created
	 * just before it is replaced at once.
	 */
	public static void ouvertureModele(InputModel input)
	{
		if(inputModel_modele != null)
			inputModel_modele.release();
		ouverture = true;
		inputModel_modele = new InputModel();
		inputModel_modele = input;
		// Sends the wizard back to its first tab and step before the template values are copied
		// into the description screen.
		ViewFile.tabFolder.setSelection(0);
		ViewFile.affiche = 0;
		Utils.razGlobal();
		ViewFile.etape = 0;
		fillDesc(true);
	}

	public static void fillDesc(boolean raz) throws RuntimeException
	{
		// The directory template is always released, but the single file template is released only
		// when raz is true.
		if(dirSurvey_modele != null)
			dirSurvey_modele.releaseInputModel();
		if(singleSurvey_modele != null)
			if(raz)
				singleSurvey_modele.releaseInputModel();

		if(ViewFile.dossierCampagne)
		{
			// A media that does not match the expected survey class is reported, then rethrown to
			// the caller.
			try
			{
				dirSurvey_modele = new DirectoryBasedSurvey();
				dirSurvey_modele = (DirectoryBasedSurvey) inputModel_modele.getMedia();

			}
			catch(RuntimeException e)
			{
				Utils.messageErreurAppend(Messages.getString("Etape.124")); //$NON-NLS-1$
				e.printStackTrace();
				throw e;
			}
			stationModel_modele = dirSurvey_modele.getStationModel();
			// Directory templates always show 0 header lines. Single file templates show the count
			// stored in the template.
			EditDesc.lignesEnteteFichier.setText("0");
		}
		else
		{
			try
			{
				singleSurvey_modele = new SingleFileSurvey();
				singleSurvey_modele = (SingleFileSurvey) inputModel_modele.getMedia();
			}
			catch(RuntimeException e)
			{
				Utils.messageErreurAppend(Messages.getString("Etape.124")); //$NON-NLS-1$
				e.printStackTrace();
				throw e;
			}
			stationModel_modele = singleSurvey_modele.getStationModel();
			EditDesc.lignesEnteteFichier.setText(singleSurvey_modele.getHeaderLinesNumber() + "");
		}
		try
		{
			// The radio is chosen from the input type. "timeSeries" and "trajectory" select their
			// own radios, another type that carries time series information selects time series,
			// and anything else selects vertical profile.
			if(stationModel_modele.getInputType().equals("timeSeries"))
			{
				ViewFile.radProfilVertical.setSelection(false);
				ViewFile.radSerieTempo.setSelection(true);
				ViewFile.radTrajectoire.setSelection(false);
			}
			else if(stationModel_modele.getInputType().equals("trajectory"))
			{
				ViewFile.radProfilVertical.setSelection(false);
				ViewFile.radSerieTempo.setSelection(false);
				ViewFile.radTrajectoire.setSelection(true);
			}
			else if(stationModel_modele.getTimeSeriesInformation() != null)
			{
				ViewFile.radProfilVertical.setSelection(false);
				ViewFile.radSerieTempo.setSelection(true);
				ViewFile.radTrajectoire.setSelection(false);
			}
			else
			{
				ViewFile.radProfilVertical.setSelection(true);
				ViewFile.radSerieTempo.setSelection(false);
				ViewFile.radTrajectoire.setSelection(false);
			}
	
			String strSeparator = stationModel_modele.getSeparator();
			// A null separator is treated the same as an empty one, so the separator box ends up
			// unchecked.
			if(strSeparator == null)
				strSeparator = "";
	
			boolean blnSeparator = !"".equals(strSeparator);
			ViewFile.chkSeparateur.setSelection(blnSeparator);
			ViewFile.setSeparatorVisible();
	
			// Known separators select their own radio and clear the text box. Any other string,
			// such as "|", selects the other radio and is shown in the text box.
			if(blnSeparator)
			{
				if("\t".equals(strSeparator))
				{
					ViewFile.radioTabulation.setSelection(true);
					ViewFile.radioPointVirgule.setSelection(false);
					ViewFile.radioVirgule.setSelection(false);
					ViewFile.radioEspace.setSelection(false);
					ViewFile.radioSeparateurAutre.setSelection(false);
					ViewFile.textSeparateur.setText("");
				}
				else if(";".equals(strSeparator))
				{
					ViewFile.radioTabulation.setSelection(false);
					ViewFile.radioPointVirgule.setSelection(true);
					ViewFile.radioVirgule.setSelection(false);
					ViewFile.radioEspace.setSelection(false);
					ViewFile.radioSeparateurAutre.setSelection(false);
					ViewFile.textSeparateur.setText("");
				}
				else if(",".equals(strSeparator))
				{
					ViewFile.radioTabulation.setSelection(false);
					ViewFile.radioPointVirgule.setSelection(false);
					ViewFile.radioVirgule.setSelection(true);
					ViewFile.radioEspace.setSelection(false);
					ViewFile.radioSeparateurAutre.setSelection(false);
					ViewFile.textSeparateur.setText("");
				}
				else if(" ".equals(strSeparator))
				{
					ViewFile.radioTabulation.setSelection(false);
					ViewFile.radioPointVirgule.setSelection(false);
					ViewFile.radioVirgule.setSelection(false);
					ViewFile.radioEspace.setSelection(true);
					ViewFile.radioSeparateurAutre.setSelection(false);
					ViewFile.textSeparateur.setText("");
				}
				else
				{
					ViewFile.radioTabulation.setSelection(false);
					ViewFile.radioPointVirgule.setSelection(false);
					ViewFile.radioVirgule.setSelection(false);
					ViewFile.radioEspace.setSelection(false);
					ViewFile.radioSeparateurAutre.setSelection(true);
				    ViewFile.textSeparateur.setText(strSeparator);
				}
			}
	
			// The reference date and time are shown only when the template carries time series
			// information and is reference-date based; both combos are then reset to their first
			// entry.
			if(stationModel_modele.getTimeSeriesInformation() != null && inputModel_modele.isRefDateBased())
			{
				Formatter formatter = new Formatter();
				try
				{
					ViewFile.textTempoDateRef.setText(formatter.formatDateTime("dd/MM/yyyy", inputModel_modele.getRefDate()));
				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
				ViewFile.comboTempoDate.select(0);
				formatter = new Formatter();
				try
				{
					ViewFile.textTempoHeureRef.setText(formatter.formatDateTime("hh24:mm", inputModel_modele.getRefTime()));
				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
				ViewFile.comboTempoHeure.select(0);
			}
	
			EditDesc.lignesEnteteStation.setText(stationModel_modele.getNumberOfLines() + "");
			EditDesc.lignesFinStation.setText(stationModel_modele.getEndData() + "");
			// EOF is checked first, so it wins if the template sets several end flags at once.
			if(stationModel_modele.isEndOnEOF())
				EditDesc.selectComboEnd(EditDesc.radEOF);
			else if(stationModel_modele.isEndOnEmptyLine())
				EditDesc.selectComboEnd(EditDesc.radLigne);
			else if(stationModel_modele.isEndOnPattern())
			{
				EditDesc.selectComboEnd(EditDesc.radManuel);
				EditDesc.txtManuel.setText(stationModel_modele.getEndDataPattern());
			}
			EditDesc.razEdition();
			EditDesc.DrawingBack();
			DataModel.ouverture = true;
			ViewFile.radProfilVertical.setEnabled(true);
			ViewFile.radSerieTempo.setEnabled(true);
			ViewFile.radTrajectoire.setEnabled(true);
		}
		catch(Exception e)
		{
			Utils.messageErreurAppend(Messages.getString("Etape.124")); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	/**
	 * Reads the template survey chosen by ViewFile.dossierCampagne, which fillDesc must already
	 * have set.
	 */
	public static void fillSurvey()
	{
		Survey survey;
		if(ViewFile.dossierCampagne)
			survey = dirSurvey_modele.getModel();
		else
			survey =  singleSurvey_modele.getModel();
		EditSurvey.textCampagne.setText(survey.getReference());
		EditSurvey.textNom.setText(survey.getName());
		Utils.selectComboCodePlus(EditSurvey.comboNavire, survey.getShipCode(), survey.getShipName());

		Formatter formatter = new Formatter();
		try
		{
			EditSurvey.textDateDebut.setText(formatter.formatDateTime("dd/MM/yyyy", survey.getStartDate()));
		}
		catch(ParseException e1)
		{
			e1.printStackTrace();
		}
		formatter = new Formatter();
		try
		{
			EditSurvey.textDateFin.setText(formatter.formatDateTime("dd/MM/yyyy", survey.getEndDate()));
		}
		catch(ParseException e1)
		{
			e1.printStackTrace();
		}
		
		Utils.selectComboLibelle(EditSurvey.comboRegion,  survey.getRegionName());
		Utils.selectComboCode(EditSurvey.comboCountries, survey.getCountryCode());
		EditSurvey.textLabo.setText(survey.getLaboratories());
		EditSurvey.textChef.setText(survey.getChiefScientist());
		EditSurvey.textProjet.setText(survey.getProjectName());
		Utils.selectComboCode(EditSurvey.comboDataCentres, survey.getDataCentre());
		String code = survey.getAvailabilityCode();
		// The availability codes P, L and C select combo entries 0, 1 and 2. Any other code leaves
		// the current selection.
		if(code.equals("P"))
			EditSurvey.comboConfid.select(0);
		if(code.equals("L"))
			EditSurvey.comboConfid.select(1);
		if(code.equals("C"))
			EditSurvey.comboConfid.select(2);
		EditSurvey.textCommentaire.setText(survey.getComment());

		DataType[] dataTypes = survey.getDataTypes();
		int taille = dataTypes.length;
		// New rows are appended to whatever TableDataSurvey.types already holds, and the list is
		// not cleared in this method.
		for(int i = 0; i< taille; i++)
		{
			TypeSurvey typeSurvey = new TypeSurvey();
			typeSurvey.setCode(dataTypes[i].getCode());
			typeSurvey.setNombre(dataTypes[i].getNumberOfProfiles());
			if(dataTypes[i].isQc())
				typeSurvey.setQc("Y");
			else
				typeSurvey.setQc("N");
			typeSurvey.setSensor(dataTypes[i].isSensor());
			TableDataSurvey.types.add(typeSurvey);
		}
		EditSurvey.razEdition();

		EditSurvey.DrawingBack();
		TableDataSurvey.razTableData();
		TableDataSurvey.creationTable();
		// Three walks go up the parent chain from sectionType to the nearest ScrolledForm. The
		// first turns redraw off, the second lays each parent out and reflows the form, and the
		// third turns redraw back on, so the rebuilt table is resized without repainting in
		// between.
		Composite c = EditSurvey.sectionType;
		while(c != null)
		{
			c.setRedraw(false);
			c = c.getParent();
			if(c instanceof ScrolledForm)
				break;
		}
		c = EditSurvey.sectionType;
		while(c != null)
		{
			c.layout(true);
			c = c.getParent();
			if(c instanceof ScrolledForm)
			{
				((ScrolledForm) c).reflow(true);
				break;
			}
		}
		c = EditSurvey.sectionType;
		while(c != null)
		{
			c.setRedraw(true);
			c = c.getParent();
			if(c instanceof ScrolledForm)
				break;
		}
	}

	/**
	 * Fills every station section from the template model. For inputs other than profiles, it also
	 * restores the shared endDateTime flag taken from the endDate property.
	 */
	public static void fillStation()
	{
		for(final NemoSection section: EditStation.listeSectionsStation)
			section.fillFromModel(stationModel_modele);
		
		if(!stationModel_modele.getInputType().equals("profile"))
		{
			PropertyModel propertyModel = stationModel_modele.getTimeSeriesModel().propertiesAt("endDate");
			EditStation.qcFlags.setFlagFragment(propertyModel.getFlag(), "endDateTime", Messages.getString("endDateTime").trim());
		}
	}
	
	/**
	 * Does the same work as fillStation, but reads the current stationModel so the user's own
	 * entries are shown again.
	 */
	public static void fillBackStation()
	{
		for(final NemoSection section: EditStation.listeSectionsStation)
			section.fillFromModel(stationModel);
		
		if(!stationModel.getInputType().equals("profile"))
		{
			PropertyModel propertyModel = stationModel.getTimeSeriesModel().propertiesAt("endDate");
			EditStation.qcFlags.setFlagFragment(propertyModel.getFlag(), "endDateTime", Messages.getString("endDateTime").trim());
		}
	}
		
	/**
	 * A standalone entry point that only tries to build a DateTimeFormat from "MMM dd yyyy" and
	 * prints any failure. No other method here calls it.
	 */
	public static void main(String[] args)
	{
		try
		{
			DateTimeFormat usDateFormat = new DateTimeFormat("MMM dd yyyy");
			usDateFormat.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(">>>>" + e.getMessage());
		}
	}
	
	public static void fillData()
	{
		// The table list is replaced outright, so rows from an earlier fill do not remain.
		TableData.types = null;
		TableData.types = new ArrayList<TypeData>();
		ParameterModel[] parameterModels = stationModel_modele.getParameterModels();
		int nbreParam = parameterModels.length;
		for (int i = 0; i < nbreParam; i++)
		{
			TypeData typeData = new TypeData();
			ParameterModel paraCourant = parameterModels[i];
			Parameter modeleCourant = paraCourant.getModel();
			LineFragment frag = paraCourant.getFragment();
			LineFragment flag = paraCourant.getFlag();
			// The code column joins code and full name with " - ", which is the form initData
			// splits again when the data is validated.
			typeData.setCode(modeleCourant.getCode() + " - " + modeleCourant.getFullName());
			typeData.setNom(modeleCourant.getFullName());
			// An empty conversion formula is shown as "x*1" instead of being left blank.
			if(paraCourant.getConversionFormula().equals(""))
				typeData.setConversion("x*1");
			else
				typeData.setConversion(paraCourant.getConversionFormula());
			typeData.setDebut(frag.getFirstCharOffset());
			typeData.setFin(frag.getLastCharOffset());
			// Flag offsets are filled only when the parameter has a flag fragment; otherwise those
			// columns keep TypeData's own values.
			if(flag != null)
			{
				typeData.setDebutFlag(String.valueOf(flag.getFirstCharOffset()));
				typeData.setFinFlag(String.valueOf(flag.getLastCharOffset()));
			}
			typeData.setEntree(paraCourant.getInputDefault()+ "");
			typeData.setUnite(modeleCourant.getUnit());
			typeData.setFormat(modeleCourant.getFormat());
			typeData.setSortie(modeleCourant.getDefault());
			TableData.types.add(typeData);
		}
		TableData.razTableData();
		TableData.creationTable();
	}

	/**
	 * Clears the station models, surveys, station, time series data and trajectory, and sets both
	 * flags to false. inputModel, inputModel_modele and the WS lists are left untouched.
	 */
	public static void reset()
	{
		stationModel = null;
		stationModel_modele = null;
	
		singleSurvey = null;
		singleSurvey_modele = null;
		dirSurvey = null;
		dirSurvey_modele = null;
	
		station = null;
		station_modele = null;
	
		timeSeriesInformation = null;
		timeSeriesInformation_modele = null;
		trajectory = null;
		
		ouverture = false;
		reset = false;
	}
}
