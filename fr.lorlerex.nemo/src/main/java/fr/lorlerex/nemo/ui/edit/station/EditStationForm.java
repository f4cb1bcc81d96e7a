/*
 * Builds and runs the station metadata editing step, where each piece of station metadata is a
 * section held in listeSections. initSections picks which sections exist from the RulesManager
 * modes (NetCDF or Medatlas conversion, profile, time series, trajectory). afficheEdition disposes
 * and rebuilds them, marks the mandatory ones, fills them from the station model, then adjusts
 * enabled states through actualiseEdition. initFromNewModel goes the other way, collecting a new
 * StationModel from the sections and handing it to the station domain. Optional section fields are
 * only assigned when their mode applies, so they may be null or point to a section disposed by an
 * earlier rebuild, hence the null and isDisposed checks.
 */
package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInputStartEnd;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Formulaire d'edition des métadonnées de la facette station
 * 
 */
public class EditStationForm extends EditForm {

	/**
	 * Section Station Number
	 */
	public StationCodeStationSection stationNumber;
	
	/**
	 * Section Data type
	 */
	public StationSection dataType;
	
	
	/**
	 * Section Data history
	 */
	public StationSection historique;
	
	
	/**
	 * Section Comment
	 */
	public StationSection comments;
	
	/**
	 * Section SURFACE HEURISTIC VALUE
	 */
	public StationSection surfaceSample;
	
	/**
	 * Section UT conversion
	 */
	public StationSection utConvertion;
	
	/**
	 * Section Time
	 */
	public StationSection time;
	
	/**
	 * Section Date
	 */
	public StationSection date;
	
	/**
	 * Section latitude
	 */
	public StationSection latitude;
	
	/**
	 * Section End latitude
	 */
	public StationSection endLatitude;
	
	/**
	 * Section Longitude
	 */
	public StationSection longitude;
	
	/**
	 * Section End Longitude
	 */
	public StationSection endLongitude;
	
	/**
	 * Section Depth
	 */
	public StationSection depth;
	
	/**
	 * Section sensor Depth
	 */
	public StationSection sensorDepth;
	
	/**
	 * Section Magnetic declination  
	 */
	public StationSection magneticDeclin;
	
	
	/**
	 * Section sampling rate
	 */
	public StationSection samplingRate;
	
	/**
	 * Section End depth
	 */
	public StationSection endDepth;
	
    

	/**
	 * Section QC flags
	 */
	public QCflagsSection qcFlags;

	/**
	 * 
	 * Echantillonage fichier
	 */
	protected SourceViewer stationSourceViewer;

	/**
	 * 
	 * Valeurs possible pour le choix latlon
	 */
	public static String LATLON_CHOICE_DEC_DEGREES_FOR_FILES_WITH_SEP = "decimal degrees for file with separators";

	
	/**
	 * Constructeur
 	 */
	public EditStationForm() {
		super();
		// Installs the station-specific validator in the inherited myValidator field, replacing
		// whatever the parent constructor left there.
		myValidator = new StationFormValidator();
	}

	/**
	 * Définit l'UI SWT pour l'edition du formulaire
	 * 
	 * @param parent
	 */
	@Override
	public void createEditionForm(Composite parent) {
		// Any exception while building the form is printed and not rethrown, so callers never
		// receive a failure from this method.
		try {
			super.createEditionForm(parent);
			formEdition.getBody().setLayout(new GridLayout());
			formEdition.setText(Messages.edit_station_title);

			// Sections must be created before drawSections lays them out; the validate, reset and
			// expand buttons are created in between.
			initSections();
			createButtonValidate();
			buttonValidate.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					validate();
				}
			});
			createButtonRaz();
			createButtonExpand();
			drawSections();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * After the inherited reset, the sampling rate and the manual date and time inputs are enabled
	 * again. samplingRate is null before the first initSections and in profile mode, and may be
	 * disposed by a rebuild, hence the double guard.
	 */
	@Override
	public void razText() {
		super.razText();
		if (samplingRate != null && !samplingRate.getSection().isDisposed()) {
			samplingRate.setEnabled(true);
			date.setEnabledManual(true);
			time.setEnabledManual(true);
			
		}
	}
	
	@Override
	public void afficheEdition() {
		super.afficheEdition();
		stationSourceViewer.setDocument(Utils.document);
		setLoaded(true);
		
		// Uses the same step value 2 that drawingBack passes and invalidEtape forwards.
		Nemo.getInstance().getViewMain().setAffiche(2);
		
		// on reinitialise les sections
		for (NemoSection stationSection : listeSections) {
			stationSection.dispose();
		}
		listeSections.clear();

		initSections();

		drawSections();
		// Runs after drawSections because it changes sections that must already exist and be
		// drawn.
		defineMandatorySections();
		
		// The comment section exists only outside NetCDF conversion, which is the same condition
		// used in initSections. The height hint SWT.DEFAULT leaves the height at its default, with a
		// minimum of 270 by 200.
		if (!RulesManager.getInstance().isConversionToNetCDF()) {
			Text textCommentaire = comments.getManualInput().getLines().get(0).getValueText();
			GridDataFactory.fillDefaults().grab(true, true).hint(270, SWT.DEFAULT).minSize(270, 200).applyTo(textCommentaire);
		}
		
		// on affiche le modele
		fillFromModel();

		filled = true;

		actualiseEdition();
		
		// After the sections are replaced, reflow(true) recomputes the form layout so the new
		// widgets are sized and scrollable.
		formEdition.redraw();
		formEdition.reflow(true);

	}

	
	/**
	 * Initialise les sections
	 */
	@Override
	protected void initSections() {
		// The order of listeSections.add calls sets the order in which every later loop (fill,
		// initModel, actualiseEdition, someInData) visits the sections, with qcFlags always last.
		RulesManager rulesManager;
		
		rulesManager = RulesManager.getInstance();

		stationNumber = new StationCodeStationSection(this);
		listeSections.add(stationNumber);

		String dataTypeComboLabel;
		// Under Medatlas conversion the data type combo gets its plain label; otherwise it gets
		// the label that also mentions manual input.
		if (RulesManager.getInstance().isConversionToMedatlas()) {
			dataTypeComboLabel = Messages.edit_station_sectionDataType_lib;
		} else {
			dataTypeComboLabel = Messages.edit_station_sectionDataType_withManualInput_lib;
		}
		dataType = new StationSection(Intern.S_DATATYPE, Messages.getString(Intern.S_DATATYPE), dataTypeComboLabel,
				true, false, 1, this);
		dataType.addCouple(ComboType.DATATYPE, "");
		listeSections.add(dataType);

		// History, comments and surface sections exist only outside NetCDF conversion; otherwise
		// their fields keep their previous value, which may be null or a disposed section.
		if (!rulesManager.isConversionToNetCDF()) {
			historique = new StationSection(Intern.S_DCHIST, Messages.getString(Intern.S_DCHIST), Messages.edit_station_sectionHistory_lib, true,
				false, 2, this);
			historique.addManualInput(null, ComboType.NONE, "");
			historique.addAutoInput(null, false, AutoLine.MetaInData.INTERDIT, true, false);

			listeSections.add(historique);
		}
		if (!rulesManager.isConversionToNetCDF()) {
			comments = new StationSection(Intern.S_COMMENT, Messages.getString(Intern.S_COMMENT), Messages.edit_station_sectionComment_lib,
					true, false, 1, this);
			comments.addManualInput(null, ComboType.BLOCK, "");
			comments.addAutoInput(null, true, AutoLine.MetaInData.FACULTATIF, true, false);
			listeSections.add(comments);
			if (comments.getAutoInput() instanceof GrpAutoInputStartEnd) {
				((GrpAutoInputStartEnd) comments.getAutoInput()).setVariableLabel(Messages.label_variable_comment);
			}
			// get(0) relies on addManualInput having created exactly one line just above; the
			// comment text is capped at 1000 characters.
			comments.getManualInput().getLines().get(0).setTextLimit(1000);
		}

		if (!rulesManager.isConversionToNetCDF()) {
			surfaceSample = new StationSection(Intern.S_SURFACE, Messages.getString(Intern.S_SURFACE),
					Messages.edit_station_sectionSurface_lib, true, false, 2, this);
			surfaceSample.addManualInput(null, ComboType.NONE, "");
			surfaceSample.addAutoInput(null, false, AutoLine.MetaInData.INTERDIT, true, false);
			listeSections.add(surfaceSample);
		}
		
		// The UT offset manual input starts at "0.0", so a form left untouched carries a zero
		// offset.
		utConvertion = new StationSection(Intern.S_OFFSETTU, Messages.getString(Intern.S_OFFSETTU), "", true, false, 1, this);
		utConvertion.addManualInput(null, ComboType.NONE, "0.0");
		utConvertion.addAutoInput(null, false, AutoLine.MetaInData.FACULTATIF, false, false);
		listeSections.add(utConvertion);
		
		time = new StationSection(Intern.S_TIME, Messages.getString(Intern.S_TIME), Messages.edit_station_sectionTime_lib, false, true, 1,
				this);
		time.addConverter(ComboType.TIME, "");
		// The time and date manual and auto inputs carry the listeners defined at the end of the
		// class, which switch the sampling rate on or off when these choices change.
		time.addManualInput(null, ComboType.NONE, "", getTimeManualListenerForSamplingRate());
		// A default time value is offered on the auto input only in profile mode.
		boolean defaultValueEnable = rulesManager.isProfile();
		time.addAutoInput(null, false, AutoLine.MetaInData.FACULTATIF, false, defaultValueEnable, getTimeAutoListenerForSamplingRate());
		listeSections.add(time);
		
		date = new StationSection(Intern.S_DATE, Messages.getString(Intern.S_DATE), Messages.edit_station_sectionDate_lib, false, true, 1,
				this);
		date.addConverter(ComboType.DATE, "");
		date.addManualInput(null, ComboType.NONE, "", getDateManualListenerForSamplingRate());
		date.addAutoInput(null, false, AutoLine.MetaInData.FACULTATIF, false, false, getDateAutoListenerForSamplingRate());
		listeSections.add(date);

		latitude = new StationSection(Intern.S_LAT, Messages.getString(Intern.S_LAT), Messages.edit_station_sectionLat_lib, false, true, 1,
				this);
		latitude.addConverter(ComboType.LAT, "");
		latitude.addManualInput(null, ComboType.NONE, "");
		latitude.addAutoInput(null, true, AutoLine.MetaInData.FACULTATIF, false, false);

		listeSections.add(latitude);
		
		// End latitude and end longitude exist only for time series without NetCDF conversion, and
		// are flagged as time series information.
		if (rulesManager.isTimeSeries() && !rulesManager.isConversionToNetCDF()) {
			endLatitude = new StationSection(Intern.S_ELAT, Messages.getString(Intern.S_ELAT), "", false, true, 1, this);
			endLatitude.addConverter(ComboType.LAT, "");
			endLatitude.addManualInput(null, ComboType.NONE, "");
			endLatitude.addAutoInput(null, true, AutoLine.MetaInData.INTERDIT, false, false);

			endLatitude.setTimeSeriesInfo(true);
	
			listeSections.add(endLatitude);
		}
		longitude = new StationSection(Intern.S_LON, Messages.getString(Intern.S_LON), Messages.edit_station_sectionLon_lib, false, true, 1,
				this);
		longitude.addConverter(ComboType.LON, "");
		longitude.addManualInput(null, ComboType.NONE, "");
		longitude.addAutoInput(null, true, AutoLine.MetaInData.FACULTATIF, false, false);

		listeSections.add(longitude);
		
		if (rulesManager.isTimeSeries() && !rulesManager.isConversionToNetCDF()) {
			endLongitude = new StationSection(Intern.S_ELON, Messages.getString(Intern.S_ELON), "", false, true, 1, this);
			endLongitude.addConverter(ComboType.LON, "");
			endLongitude.addManualInput(null, ComboType.NONE, "");
			endLongitude.addAutoInput(null, true, AutoLine.MetaInData.INTERDIT, false, false);
			endLongitude.setTimeSeriesInfo(true);
			
			listeSections.add(endLongitude);
		}

		// Depth is always created, unlike end depth and sensor depth.
		depth = new StationSection(Intern.S_DEPTH, Messages.getString(Intern.S_DEPTH), Messages.edit_station_sectionDepth_lib, true, true, 1,
				this);
		depth.addManualInput(null, ComboType.NONE, "");
		depth.addAutoInput(null, true, AutoLine.MetaInData.FACULTATIF, false, true);

		listeSections.add(depth);
		
		// Everything depth-related beyond depth itself, and the sampling rate, is created only
		// when the mode is not profile. In profile mode samplingRate is therefore not created
		// here, which is why other methods test it for null or disposal.
		if (!rulesManager.isProfile()) {
			if (rulesManager.isTimeSeries() && !rulesManager.isConversionToNetCDF()) {
				endDepth = new StationSection(Intern.S_EDEPTH, Messages.getString(Intern.S_EDEPTH), "", true, true, 1, this);
				endDepth.addManualInput(null, ComboType.NONE, "");
				endDepth.addAutoInput(null, true, AutoLine.MetaInData.INTERDIT, false, false);
	
				endDepth.setTimeSeriesInfo(true);
				listeSections.add(endDepth);
			}
			
			sensorDepth = new StationSection(Intern.S_SENSORDEPTH, Messages.getString(Intern.S_SENSORDEPTH), Messages.edit_station_sectionSensorDepth_lib, true,
					true, 1, this);
			sensorDepth.addManualInput(null, ComboType.NONE, "");
			sensorDepth.addAutoInput(null, false, AutoLine.MetaInData.FACULTATIF,  false, false);
	
			sensorDepth.setTimeSeriesInfo(true);
			listeSections.add(sensorDepth);

			if (rulesManager.isTimeSeries() && !rulesManager.isConversionToNetCDF()) {
				magneticDeclin = new StationSection(Intern.S_MAGNETIC, Messages.getString(Intern.S_MAGNETIC), Messages.edit_station_sectionMagn_lib, true,
						false, 1, this);
				magneticDeclin.addManualInput(null, ComboType.NONE, "");
				magneticDeclin.addAutoInput(null, false, AutoLine.MetaInData.INTERDIT, false, false);
		
				magneticDeclin.setTimeSeriesInfo(true);
				listeSections.add(magneticDeclin);
			}

			
			samplingRate = new StationSection(Intern.S_SAMPLINGRATE, Messages.getString(Intern.S_SAMPLINGRATE), Messages.edit_station_sectionSampling_lib, true,
					true, 1, this);
			// The frequency converter starts with formula "*1" and the manual value with "0";
			// initFromNewModel writes the same two values when the rate is not enabled.
			samplingRate.addConverter(ComboType.FRQ, "*1");
			samplingRate.addManualInput(null, ComboType.NONE, "0");
			samplingRate.addAutoInput(null, false, AutoLine.MetaInData.INTERDIT, false, false);
	
			samplingRate.setTimeSeriesInfo(true);
	
			listeSections.add(samplingRate);
			
		}

		qcFlags = new QCflagsSection(Intern.S_QCFLAG, Messages.getString(Intern.S_QCFLAG), Messages.edit_station_sectionQCflags_lib, this);

		listeSections.add(qcFlags);

	}
	

	
	/**
	 * Rend des sections inactive si necessaire
	 */
	@Override
	public void actualiseEdition() {
		RulesManager rulesManager;
		rulesManager = RulesManager.getInstance();
		// For trajectory or time series, the sampling rate is enabled only when neither the date
		// nor the time first auto line reads its value from the data. Example: date in data true
		// and time false gives setEnabled(false).
		if (rulesManager.isTrajectory() || rulesManager.isTimeSeries()) {
			boolean dateInData = date.getAutoInput().getLines().get(0).isInData();
			boolean timeInData = time.getAutoInput().getLines().get(0).isInData();
			if (!samplingRate.getSection().isDisposed()) {
				samplingRate.setEnabled(!dateInData && !timeInData);
			}
		}
		
		// A trajectory takes its latitude, longitude and depth from the data: these become
		// obligatory in data, and manual entry is switched off for latitude and longitude.
		if (rulesManager.isTrajectory()) {
			
			latitude.setEnableInData(AutoLine.MetaInData.OBLIGATOIRE);
			latitude.setEnabledManual(false);
			
			longitude.setEnableInData(AutoLine.MetaInData.OBLIGATOIRE);
			longitude.setEnabledManual(false);
			depth.setEnableInData(AutoLine.MetaInData.OBLIGATOIRE);
	    }
		stationNumber.initDescriptions();
		
		
		// Each StationSection then gets diseableLineInData; other section types are skipped.
		for (NemoSection section : listeSections) {
			if (section instanceof StationSection) {
				((StationSection) section).diseableLineInData();
			}
			
		}
	}

	/**
	 * Reviens en arriere vers le formulaire de la facette
	 */
	@Override
	public void drawingBack() {
		super.drawingBack();
		Nemo.getInstance().getViewMain().setAffiche(2);
	}

	/**
	 * Determine si au moins une meta entree dans la facette station
	 * 
	 * @return vrai si au moins une meta entree dans la facette station
	 */
	public boolean someInData() {
		// Returns true if any StationSection reports isInData; sections of other types never
		// count, and an empty list gives false. The loop does not stop at the first match, but the
		// result is the same.
		boolean inData;

		inData = false;
		for (NemoSection stationSection : listeSections) {

			
			if ((stationSection instanceof StationSection) && ((StationSection) stationSection).isInData()) {
				inData = true;
			}
		}

		return inData;
	}

	/**
	 * Affiche l'erreur sur l'etape Facette Station
	 */
	public void invalidEtape() {
		// Reports the error on step 2 through the parent, then resets the station tab text to its
		// normal label.
		super.invalidEtape(2);
		Nemo.getInstance().getViewMain().tabStation.setText(Messages.onglet_station);

	}

	/**
	 * Alimente le formulaire depuis un modele
	 * 
	 * 
	 */
	@Override
	public void fillFromModel() {
		MediaModel mModel;
		StationModel sModel;

		mModel = Nemo.getInstance().getDomain().getMedia().getModel();
		sModel = Nemo.getInstance().getDomain().getStation().getModel();

		// Only sections whose widget is still alive read the station model, so sections disposed
		// by a rebuild are skipped.
		for (NemoSection stationSection : listeSections) {
			if (!stationSection.getSection().isDisposed()) {
				stationSection.fillFromModel(sModel);
			}
		}

		// For time series and trajectory, the end-date property's flag is copied into the QC flags
		// section under ENDDATETIME; if the model has no end-date property the flags stay as they
		// are.
		if (mModel.getInputType() == Global.E_InputType.TIMESERIES  || mModel.getInputType() == Global.E_InputType.TRAJECTORY) {
			// Le flag est a gerer
			PropertyModel propertyModel;
			propertyModel = sModel.propertiesAt(Intern.S_EDATE);
			if (propertyModel != null) {
				qcFlags.setFlagFragment(propertyModel.getFlag(), Intern.ENDDATETIME, Messages.getString(Intern.ENDDATETIME).trim());
			}
		}

	}

	/**
	 * Initialise le modele depuis le formulaire
	 */
	@Override
	public void initFromNewModel() {
		// Builds a fresh StationModel rather than editing the domain's current one, so only what
		// the live sections write ends up in it.
		StationDomain stationDomain;
		StationModel stationModel;
		Global.E_InputType inputType;

		stationDomain = Nemo.getInstance().getDomain().getStation();
		stationModel = new StationModel();
		inputType = Nemo.getInstance().getDomain().getMedia().getModel().getInputType();

		for (NemoSection stationSection : listeSections) {
			if (!stationSection.getSection().isDisposed()) {
				stationSection.initModel(stationModel);
			}
		}

		if (inputType == Global.E_InputType.TIMESERIES ||  inputType == Global.E_InputType.TRAJECTORY) {
			if (! samplingRate.getSection().isDisposed()) {
				// An enabled sampling rate marks the station as computed. Otherwise the station is
				// marked not computed and the existing sampling-rate property is overwritten as
				// user provided with formula "*1" and value "0", the same defaults used in
				// initSections.
				if (samplingRate.isEnabled()) {
					stationDomain.setComputed(true);
				} else {
					// C'est une saisie manuel qui est valide et qui contiendra le flag.
					stationDomain.setComputed(false);
					PropertyModel propertyModel = stationModel.propertiesAt(Intern.S_SAMPLINGRATE);
					propertyModel.setUserProvided(true);
					propertyModel.setConversionFormula("*1");
					propertyModel.setUserValue("0");
				}
			}
			// End date and end time are both added as user provided and given the same ENDDATETIME
			// flag fragment, the one fillFromModel reads back from the end-date property.
			PropertyModel propertyModel;
			propertyModel = new PropertyModel();
			propertyModel.setProperty(Intern.S_EDATE);
			propertyModel.setUserProvided(true);
			propertyModel.setFlag(qcFlags.getFlagFragment(Intern.ENDDATETIME));
			stationModel.addProperty(propertyModel);
			
			propertyModel = new PropertyModel();
			propertyModel.setProperty(Intern.S_ETIME);
			propertyModel.setUserProvided(true);
			propertyModel.setFlag(qcFlags.getFlagFragment(Intern.ENDDATETIME));
			stationModel.addProperty(propertyModel);
			
			// For a trajectory, end latitude, end longitude and end depth are added as properties
			// to compute, and magnetic declination as a user value of "-999".
			if (inputType == Global.E_InputType.TRAJECTORY) {
				initDiseabledField(stationModel, Intern.S_ELAT);
				initDiseabledField(stationModel, Intern.S_ELON);
				initDiseabledField(stationModel, Intern.S_EDEPTH);
				
				propertyModel = new PropertyModel();
				propertyModel.setProperty(Intern.S_MAGNETIC);
				propertyModel.setUserProvided(true);
				propertyModel.setUserValue("-999");
				stationModel.addProperty(propertyModel);
			}
		}
		// The domain receives the new model before the form marks itself validated.
		stationDomain.updateStation(stationModel);
	

		setValidated(true);
	}

	/**
	 * Adds a property marked to compute, not user provided, whose flag comes from the QC flags
	 * section under the same property key. Being static, it reaches the form through the main
	 * view's getEditStationForm rather than through this instance.
	 */
	private static void initDiseabledField(StationModel sModel, String property) {
		PropertyModel propertyModel;
	
		propertyModel = new PropertyModel();
		propertyModel.setProperty(property);
		propertyModel.setFlag(Nemo.getInstance().getViewMain().getEditStationForm().qcFlags.getFlagFragment(property));
		propertyModel.setToCompute(true);
		sModel.addProperty(propertyModel);
		
	}
	
	/**
	 * @return Echantillonage fichier
	 */
	public SourceViewer getStationSourceViewer() {
		return stationSourceViewer;
	}

	/**
	 * Met à jour Echantillonage fichier
	 * 
	 * @param stationSourceViewer
	 */
	public void setStationSourceViewer(SourceViewer stationSourceViewer) {
		this.stationSourceViewer = stationSourceViewer;
	}

	/**
	 * Défini les sections obligatoires
	 */
	public void defineMandatorySections() {
		// stationNumber is null until initSections has run once; after that dataType,
		// utConvertion, time, date, latitude, longitude and depth also exist, because initSections
		// creates them unconditionally, so only the optional sections need null checks.
		if (stationNumber != null) {
			stationNumber.setMandatory(true);
			dataType.setMandatory(true);
			if (historique != null) {
				historique.setMandatory(false);
			}
			if (comments != null) {
				comments.setMandatory(false);
			}
			if (surfaceSample != null) {
				surfaceSample.setMandatory(false);
			}
			utConvertion.setMandatory(false);
			time.setMandatory(true);
			date.setMandatory(true);
			latitude.setMandatory(true);
			longitude.setMandatory(true);
			depth.setMandatory(false);
			// Sensor depth is mandatory for time series or NetCDF conversion, otherwise optional;
			// the guards skip it when it was never created or has been disposed, as in profile
			// mode.
			if (sensorDepth != null && sensorDepth.getSection() != null && !sensorDepth.getSection().isDisposed()) {
				if (RulesManager.getInstance().isTimeSeries() || RulesManager.getInstance().isConversionToNetCDF()) {
					sensorDepth.setMandatory(true);
				} else {
					sensorDepth.setMandatory(false);
				}
			}
			
			// Sampling rate is mandatory for time series or trajectory and optional otherwise,
			// under the same existence guards.
			if (samplingRate != null && samplingRate.getSection() != null && !samplingRate.getSection().isDisposed()) {
				if (RulesManager.getInstance().isTimeSeries() || RulesManager.getInstance().isTrajectory()) {
					samplingRate.setMandatory(true);
				} else {
					samplingRate.setMandatory(false);
				}
			}
		}
	}
	
	/**
	 * Listener sur la date pour basculer l'activation du taux (si la date et l'heure ne sont pas en "reconstitué")
	 */
	private SelectionListener getDateAutoListenerForSamplingRate() {
		// The changed button is the event source, so its getSelection gives the new date auto
		// state, while the time auto state is read from the time section. The rate is enabled only
		// if neither is automatic. Example: date auto checked and time not gives
		// setEnabled(false).
		SelectionListener listenerAuto = new SelectionListener() {
	 		public void widgetSelected(SelectionEvent e) {
	  		
					Button btn;
					
					btn = (Button) e.getSource();
					boolean dateAuto = btn.getSelection();
					boolean timeAuto = EditStationForm.this.time.getAutoInput().isSelected();
					if (EditStationForm.this.samplingRate != null && !EditStationForm.this.samplingRate.getSection().isDisposed()) {
						EditStationForm.this.samplingRate.setEnabled(!dateAuto && !timeAuto);
					}

				} 
	 		
	 		public void widgetDefaultSelected(SelectionEvent e) {
	 		}
	 	};
	 	
	 	return listenerAuto;

	}
	
	/**
	 * Listener sur l'heure pour basculer l'activation du taux (si la date et l'heure ne sont pas en "reconstitué")
	 */
	private SelectionListener getTimeAutoListenerForSamplingRate() {
		// Mirror of the date listener: the time auto state comes from the clicked button and the
		// date auto state from the date section, with the same rule that the rate is enabled only
		// when neither is automatic.
		SelectionListener listenerAuto = new SelectionListener() {
	 		public void widgetSelected(SelectionEvent e) {
	  		
					Button btn;
					
					btn = (Button) e.getSource();
					boolean timeAuto = btn.getSelection();
					boolean dateAuto = EditStationForm.this.date.getAutoInput().isSelected();
					if (EditStationForm.this.samplingRate != null && !EditStationForm.this.samplingRate.getSection().isDisposed()) {
						EditStationForm.this.samplingRate.setEnabled(!dateAuto && !timeAuto);
					}

				} 
	 		
	 		public void widgetDefaultSelected(SelectionEvent e) {
	 		}
	 	};
	 	
	 	return listenerAuto;
	}
	/**
	 * Listener sur la date pour basculer l'activation du taux (si la date et l'heure sont en saisie manuelle)
	 */
	private SelectionListener getDateManualListenerForSamplingRate() {
		// Manual variant: the rate is enabled only when both date and time are in manual input.
		// Example: date manual checked and time manual unchecked gives setEnabled(false), and
		// checking time manual then gives true.
		SelectionListener listenerManual = new SelectionListener() {
	 		public void widgetSelected(SelectionEvent e) {
	  		
					Button btn;
					
					btn = (Button) e.getSource();
					boolean dateManual = btn.getSelection();
					boolean timeManual = EditStationForm.this.time.getManualInput().isSelected();
					if (EditStationForm.this.samplingRate != null && !EditStationForm.this.samplingRate.getSection().isDisposed()) {
						EditStationForm.this.samplingRate.setEnabled(dateManual && timeManual);
					}

				} 
	 		
	 		public void widgetDefaultSelected(SelectionEvent e) {
	 		}
	 	};
	 	
	 	return listenerManual;

	}
	
	/**
	 * Listener sur l'heure pour basculer l'activation du taux (si la date et l'heure sont en saisie manuelle)
	 */
	private SelectionListener getTimeManualListenerForSamplingRate() {
		// Mirror of the date manual listener, with the time state taken from the clicked button
		// and the date state from the date section.
		SelectionListener listenerManual = new SelectionListener() {
	 		public void widgetSelected(SelectionEvent e) {
	  		
					Button btn;
					
					btn = (Button) e.getSource();
					boolean timeManual = btn.getSelection();
					boolean dateManual = EditStationForm.this.date.getManualInput().isSelected();
					if (EditStationForm.this.samplingRate != null && !EditStationForm.this.samplingRate.getSection().isDisposed()) {
						EditStationForm.this.samplingRate.setEnabled(dateManual && timeManual);
					}

				} 
	 		
	 		public void widgetDefaultSelected(SelectionEvent e) {
	 		}
	 	};
	 	
	 	return listenerManual;
	}
}
