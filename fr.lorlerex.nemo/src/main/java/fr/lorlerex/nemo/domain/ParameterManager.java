/*
 * Builds and holds the extra "added" parameter models (date, time, position, bathymetry, depth,
 * height) that an export needs beyond the parameters in the data table. It keeps one list for
 * MEDATLAS output and one for ODV output. setAddedParameterModel picks a build path from the media
 * variant. The physicochemical path reads the input type, output format, measure type and vertical
 * parameter codes from the Nemo singleton on every call, then runs each required code through
 * createAddedParam and addFixedParameterModel. The code getters at the end map the active data
 * list type to the parameter codes used for vertical and physical parameters.
 */
package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.fragment.linefragment.CharLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.CsvLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.InputLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.LineFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.InputFragment;
import fr.lorlerex.nemo.input.parameters.Parameter;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.input.parameters.VerticalParametersList;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_BATH;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_CJDY;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DAYX;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DEPH;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DTUT;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_HEIGHT;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_LATX;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_LONX;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_MNTH;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_PRES;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_TIME;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_YEAR;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not cache its settings: each private getter reads the current value from the Nemo domain
 * model, so results follow whatever the user or batch run has set at call time.
 */
public class ParameterManager {

	/**
	 * The two lists are replaced by resetParameterModels and set to null by
	 * releaseAddedParameterModels, so the add and get methods need a rebuild after a release.
	 */
	protected List<ParameterModel> _odvParameterModels;
	protected List<ParameterModel> _medParameterModels;

	/**
	 * Hold only the value last read by the matching getter below; nothing reads these fields
	 * directly.
	 */
	private Global.DataListTypeEnum dataListType;
	private VerticalParametersList verticalParametersList;
	private Global.E_InputType inputType;

	private Global.E_TypeConversion conversionType;
	private Global.E_MesureType mesureType;

	public ParameterManager (DataModel model) {
		_odvParameterModels = new ArrayList<ParameterModel>();
		_medParameterModels = new ArrayList<ParameterModel>();
	}

	private Global.E_TypeConversion getConversionType () {
		conversionType = Nemo.getInstance().getDomain().getConversion().getModel().getOutputFormat();

		return conversionType;
	}

	/**
	 * In batch mode the data list type comes from the data model; otherwise it comes from the
	 * RulesManager singleton used by the interactive rules screen.
	 */
	private Global.DataListTypeEnum getDataList () {
		if (Nemo.getInstance ().isBatchMode ()) {
			dataListType = Nemo.getInstance().getDomain().getData().getModel().getDataListType();
		} else {
			dataListType = RulesManager.getInstance ().getMyDataListType ();
		}
		return dataListType;
	}

	private VerticalParametersList getVerticalParametersList () {
		verticalParametersList = Nemo.getInstance().getDomain().getData().getModel().getVerticalParametersList();
		return verticalParametersList;
	}

	private Global.E_InputType getInputType () {
		inputType = Nemo.getInstance().getDomain().getMedia().getModel().getInputType();
		return inputType;
	}

	private Global.E_MesureType getMesureType () {
		mesureType = Nemo.getInstance().getDomain().getData().getModel().getMesureType();
		return mesureType;
	}

	/**
	 * Maps an added-parameter id to a new AddedParam instance and returns null for any id not
	 * handled below. For the three generic vertical ids, a list type other than P091 takes the
	 * shared instance from Nemo, which is the ODV variant unless the output is NetCDF. P091 gets a
	 * fresh AP_DEPH or AP_HEIGHT instead.
	 */
	private AddedParam createAddedParam (AddedParam.IdParameter code) {
		Global.DataListTypeEnum dataList = getDataList ();
		AddedParam addedParam = null;
		// Computed before the branches because only the three generic vertical ids use it.
		boolean isNetCDF = getConversionType() == Global.E_TypeConversion.NETCDF_MONOSTATION
				|| getConversionType() == Global.E_TypeConversion.NETCDF_MULTISTATIONS;
		if (code == AddedParam.IdParameter.YEAR) {
			addedParam = new AP_YEAR ();
		} else if (code == AddedParam.IdParameter.MNTH) {
			addedParam = new AP_MNTH ();
		} else if (code == AddedParam.IdParameter.DAYX) {
			addedParam = new AP_DAYX ();
		} else if (code == AddedParam.IdParameter.TIME) {
			addedParam = new AP_TIME ();
		} else if (code == AddedParam.IdParameter.DTUT) {
			addedParam = new AP_DTUT ();
		} else if (code == AddedParam.IdParameter.CJDY) {
			addedParam = new AP_CJDY ();
		} else if (code == AddedParam.IdParameter.LATX) {
			addedParam = new AP_LATX ();
		} else if (code == AddedParam.IdParameter.LONX) {
			addedParam = new AP_LONX ();
		} else if (code == AddedParam.IdParameter.BATH) {
			addedParam = new AP_BATH ();
		} else if (code == AddedParam.IdParameter.PRES) {
			addedParam = new AP_PRES ();
		} else if (code == AddedParam.IdParameter.generic_depthBSSurf_FromPressure) {
			if (dataList != Global.DataListTypeEnum.P091) {
				addedParam = Nemo.getAddedParamByType (code, Conversion.ODV);
				if (isNetCDF) {
					addedParam = Nemo.getAddedParamByType (code, Conversion.NETCDF);
				}
			} else {
				addedParam = new AP_DEPH ();
			}
		} else if (code == AddedParam.IdParameter.generic_depthBSSurf_FromSensor) {
			if (dataList != Global.DataListTypeEnum.P091) {
				addedParam = Nemo.getAddedParamByType (code, Conversion.ODV);
				if (isNetCDF) {
					addedParam = Nemo.getAddedParamByType (code, Conversion.NETCDF);
				}
			} else {
				addedParam = new AP_DEPH ();
			}
		} else if (code == AddedParam.IdParameter.generic_heightASLvl_FromSensor) {
			if (dataList != Global.DataListTypeEnum.P091) {
				addedParam = Nemo.getAddedParamByType (code, Conversion.ODV);
				if (isNetCDF) {
					addedParam = Nemo.getAddedParamByType (code, Conversion.NETCDF);
				}
			} else {
				addedParam = new AP_HEIGHT ();
			}
		}
		return (addedParam);
	}

	/**
	 * Requires an id that createAddedParam handles; otherwise addedParam is null and the property
	 * lookup below throws.
	 */
	private void addFixedParameterModel (AddedParam.IdParameter code) {
		AddedParam addedParam = createAddedParam (code);
		ParameterModel parameterModel = new ParameterModel ();
		parameterModel.setParameter (addedParam);

		// Pour les parametres ajoutes, on appel le model des proprietes
		PropertyModel propertyModel = addedParam.getPropertyModel (Nemo.getInstance ().getDomain ().getStation ().getModel ());
		// Copies the station header fragment into a line fragment of the same kind, so the added
		// value is read from the same place in each data line. InputLineFragment takes its offsets
		// and column number as strings, hence String.valueOf.
		if (propertyModel != null) {
			Fragment headFrag = propertyModel.getFragment ();
			if (headFrag != null) {
				LineFragment frag = null;
				if (headFrag instanceof CharFragment) {
					frag = new CharLineFragment ();
					((CharLineFragment)frag).setFirstCharOffset (((CharFragment)headFrag).getFirstCharOffset ());
					((CharLineFragment)frag).setLastCharOffset (((CharFragment)headFrag).getLastCharOffset ());
				} else if (headFrag instanceof CsvFragment) {
					frag = new CsvLineFragment ();
					((CsvLineFragment)frag).setColNb (((CsvFragment)headFrag).getColNb ());
				} else if (headFrag instanceof InputFragment) {
					frag = new InputLineFragment ();
					((InputLineFragment)frag).setFirstCharOffset (String.valueOf (((InputFragment)headFrag).getFirstCharOffset ()));
					((InputLineFragment)frag).setLastCharOffset (String.valueOf (((InputFragment)headFrag).getLastCharOffset ()));
					((InputLineFragment)frag).setColNb (String.valueOf (((InputFragment)headFrag).getColNb ()));
				}
				// If the header fragment is none of the three known kinds, frag stays null and the
				// model gets a null fragment.
				parameterModel.setFragment (frag);
			}
		}
		// The parameter's own target decides the list. A target other than MEDATLAS or ODV, such
		// as NetCDF, is not stored. Each list keeps at most one model equal to this one.
		switch (addedParam.getCible ()) {
			case MEDATLAS:
				if (!_medParameterModels.contains (parameterModel)) {
					_medParameterModels.add (parameterModel);
				}
				break;
			case ODV:
				if (!_odvParameterModels.contains (parameterModel)) {
					_odvParameterModels.add (parameterModel);
				}
				break;
		}
	}

	/**
	 * Only PHYSICOCHEMICAL and FLOWCYTO get added parameters; every other variant leaves both
	 * lists empty.
	 */
	public void setAddedParameterModel () {
		switch (Nemo.getInstance ().getDomain ().getMedia ().getModel ().getVariant ()) {
			case PHYSICOCHEMICAL:
				setAddedParameterModelForPhysicochemical ();
				break;
			case BIOLOGICAL:
				resetParameterModels ();
				break;
			case FLOWCYTO:
				setAddedParameterModelForPhysicochemical ();
				break;
			case MICROLITTER:
				resetParameterModels ();
				break;
			case MICROLITTERINSEDIMENTS:
				resetParameterModels ();
				break;
			case UNKNOWN:
				resetParameterModels ();
				break;
		}
	}

	private void resetParameterModels () {
		_odvParameterModels = new ArrayList<ParameterModel> ();
		_medParameterModels = new ArrayList<ParameterModel> ();
	}

	/**
	 * Always starts from empty lists, so calling it twice does not pile up duplicates. The output
	 * format decides which of the MEDATLAS, ODV and NetCDF blocks below run; they are tested
	 * independently.
	 */
	public void setAddedParameterModelForPhysicochemical () {
		resetParameterModels ();

		boolean isProfile = getInputType () == Global.E_InputType.PROFILE;
		boolean isTrajectory = getInputType () == Global.E_InputType.TRAJECTORY;
		boolean isTimeSeries = getInputType () == Global.E_InputType.TIMESERIES;

		boolean isMedatlas = (getConversionType () == Global.E_TypeConversion.MEDATLAS);
		boolean isODV = (getConversionType () == Global.E_TypeConversion.ODV_MONOSTATION
				|| getConversionType () == Global.E_TypeConversion.ODV_MULTISTATIONS);
		boolean isNetCDF = getConversionType() == Global.E_TypeConversion.NETCDF_MONOSTATION
				|| getConversionType() == Global.E_TypeConversion.NETCDF_MULTISTATIONS;

		DataModel dataModel = Nemo.getInstance().getDomain().getData().getModel();

		getVerticalParametersList().getP_depthBSBed ();
		String p_depthBSSurf = getVerticalParametersList().getP_depthBSSurf ();
		String p_pressure = getVerticalParametersList().getP_pressure ();
		String p_heightASLvl = getVerticalParametersList().getP_heightASLvl ();
		// A vertical parameter counts as present when its configured code is non-empty; present
		// ones are not generated again.
		boolean exist_p_depthBSSurf = !p_depthBSSurf.equals("");
		boolean exist_p_pressure = !p_pressure.equals("");
		boolean exist_p_heightASLvl = !p_heightASLvl.equals("");

        boolean existTEMP = false;
        boolean existPSAL = false;

        for(ParameterModel param : dataModel.getParameterModels()){
			if (param.getParameter().getCode().equals(getP_salinityCode())){
                    existPSAL=true;
            }
            else if (param.getParameter().getCode().equals(getP_temperatureCode())){
                    existTEMP=true;
            }

        }
        
		// Used below so that a bathymetry column already in the data table is not added a second
		// time.
		boolean isBathPresentInDataTab=false;
		for(ParameterModel param : dataModel.getParameterModels()){
			if(param.getParameter().getCode().equals(AddedParam.IdParameter.BATH.name())){
				isBathPresentInDataTab=true;
			}
		}

		// Example: MEDATLAS output of a trajectory adds YEAR, MNTH, DAYX, TIME, LATX and LONX. It
		// adds BATH too when the station depth property is marked as read from the data and no
		// BATH column exists. A time series gets only the four date and time ids.
		if (isMedatlas) {
			// mise en route des parametres complementaires medatlas
			// seulement pour les fichiers de suivi temporel
			if (isTrajectory || isTimeSeries) {
				addFixedParameterModel (AddedParam.IdParameter.YEAR);
				addFixedParameterModel (AddedParam.IdParameter.MNTH);
				addFixedParameterModel (AddedParam.IdParameter.DAYX);
				addFixedParameterModel (AddedParam.IdParameter.TIME);
			}
			// seulement pour les fichiers de trajectoire
			if (isTrajectory) {
				addFixedParameterModel (AddedParam.IdParameter.LATX);
				addFixedParameterModel (AddedParam.IdParameter.LONX);
				boolean isBottomDepthAuto = Nemo.getInstance ().getDomain ().getStation ().getModel ().getProperty (Intern.S_DEPTH).isInData ();
				if (isBottomDepthAuto && !isBathPresentInDataTab) {
					addFixedParameterModel (AddedParam.IdParameter.BATH);
				}
			}
		}

		// mise en route des parametres complementaires odv
		// seulement pour les fichiers de suivi temporel
		if (isODV && isTimeSeries) {
		  // The global ISO date setting picks DTUT; otherwise the date is written as CJDY.
		  if (Nemo.getInstance ().getConfig ().isDateISO ()) {
				addFixedParameterModel (AddedParam.IdParameter.DTUT);
			} else {
				addFixedParameterModel (AddedParam.IdParameter.CJDY);
			}
		}

		// For ODV with depth below the surface and no depth parameter configured, profiles derive
		// depth from pressure and other input types take it from the sensor. Height above level is
		// added only for time series.
		if (isODV) {
			if (!exist_p_depthBSSurf && getMesureType () == Global.E_MesureType.BSSURF) {
				if (isProfile) {
					addFixedParameterModel (AddedParam.IdParameter.generic_depthBSSurf_FromPressure);
				} else {
					addFixedParameterModel (AddedParam.IdParameter.generic_depthBSSurf_FromSensor);
				}
			}
			if (isTimeSeries && getMesureType () == Global.E_MesureType.ASLVL) {
				addFixedParameterModel (AddedParam.IdParameter.generic_heightASLvl_FromSensor);
			}
		}

		// Example: NetCDF time series with BSSURF, no depth and no pressure code. The first test
		// adds depth from sensor and sets the flag. The third test then sees a non-profile with
		// the flag set and adds nothing more. The same setup as a profile skips the first test and
		// adds depth from pressure in the third.
		if (isNetCDF) {
			boolean generic_depthBSSurf_FromSensor = false;
			if (isTimeSeries && getMesureType () != Global.E_MesureType.ASLVL) {
				addFixedParameterModel (AddedParam.IdParameter.generic_depthBSSurf_FromSensor);
				generic_depthBSSurf_FromSensor = true;
			}
			// Height above level is added for a time series, or for any input type lacking a
			// configured height code, but only when the measure type is ASLVL.
			if ((isTimeSeries || !exist_p_heightASLvl) && getMesureType () == Global.E_MesureType.ASLVL) {
				addFixedParameterModel (AddedParam.IdParameter.generic_heightASLvl_FromSensor);
			}
			if (!exist_p_depthBSSurf && !exist_p_pressure && getMesureType () == Global.E_MesureType.BSSURF) {
				if (isProfile) {
					addFixedParameterModel (AddedParam.IdParameter.generic_depthBSSurf_FromPressure);
				} else if (!generic_depthBSSurf_FromSensor) {
					addFixedParameterModel (AddedParam.IdParameter.generic_depthBSSurf_FromSensor);
				}
			}
		}
	}

	/**
	 * Returns null for any Conversion other than MEDATLAS or ODV.
	 */
	public ParameterModel[] getAddedParameterModels (Conversion c) {
		ParameterModel[] addedParameters = null;
		switch (c) {
			case MEDATLAS:
				addedParameters = getMedParameterModels ();
				break;
			case ODV:
				addedParameters = getOdvParameterModels ();
				break;
		}
		return (addedParameters);
	}

	/**
	 * Iterates over array copies, so removing from the live lists inside the loops is allowed.
	 * Each model is released before being dropped. Afterwards both lists are null until
	 * setAddedParameterModel or a reset runs.
	 */
	public void releaseAddedParameterModels () {
		for (ParameterModel t : getOdvParameterModels ()) {
			t.release ();
			if (_odvParameterModels.contains (t)) {
				_odvParameterModels.remove (t);
			}
		}
		_odvParameterModels = null;
		for (ParameterModel t : getMedParameterModels ()) {
			t.release ();
			if (_medParameterModels.contains (t)) {
				_medParameterModels.remove (t);
			}
		}
		_medParameterModels = null;
	}

	/**
	 * Ignores a model already in the list, as judged by contains.
	 */
	public void addOdvParameterModel (ParameterModel x) {
		if (_odvParameterModels.contains (x)) {
			return;
		}
		_odvParameterModels.add (x);
	}

	/**
	 * Returns a fresh array copy, so callers can change the list while looping over the result.
	 */
	public ParameterModel[] getOdvParameterModels () {
		ParameterModel[] v = new ParameterModel[_odvParameterModels.size ()];

		_odvParameterModels.toArray (v);
		return v;
	}

	public ParameterModel[] getNetCDFParameterModels () {
		ParameterModel[] v = new ParameterModel[_odvParameterModels.size ()];
		_odvParameterModels.toArray (v);
		return v;
	}

	public void addMedParameterModel (ParameterModel x) {
		if (_medParameterModels.contains (x)) {
			return;
		}
		_medParameterModels.add (x);
	}

	public ParameterModel[] getMedParameterModels () {
		ParameterModel[] v = new ParameterModel[_medParameterModels.size ()];

		_medParameterModels.toArray (v);
		return v;
	}

	/**
	 * Searches the MEDATLAS list first, then the ODV list, and returns the first model whose code
	 * equals the id's name, or null when neither list has one.
	 */
	public ParameterModel getAddedParameterModel (AddedParam.IdParameter idParam) {
		ParameterModel param = null;

		for (ParameterModel current : _medParameterModels) {
			if (current.getParameter ().getCode ().equals (idParam.toString ())) {
				param = current;
				break;
			}
		}
		if (param == null) {
			for (ParameterModel current : _odvParameterModels) {
				if (current.getParameter ().getCode ().equals (idParam.toString ())) {
					param = current;
					break;
				}
			}
		}
		return param;
	}

	public boolean isPossible_PressureParameter (TypeData typeData) {
		return isPossible_PressureParameter (new Parameter (typeData));
	}

	/**
	 * The result depends on the current data list type, because the pressure code is looked up on
	 * each call.
	 */
	public boolean isPossible_PressureParameter (Parameter param) {
		if (param.getCode () != null && param.getCode ().equals (getP_pressureCode())) {
			return (true);
		}
		return false;
	}

	public boolean isPossible_DepthBSSurfParameter (TypeData typeData) {
		return isPossible_DepthBSSurfParameter (new Parameter (typeData));
	}

	public boolean isPossible_DepthBSSurfParameter (Parameter param) {
		if (param.getCode () != null && param.getCode ().equals (getP_depthBSSurfCode())) {
			return (true);
		}
		return false;
	}

	public boolean isPossible_DepthBSBedParameter (TypeData typeData) {
		return isPossible_DepthBSBedParameter (new Parameter (typeData));
	}

	public boolean isPossible_HeightASlvlParameter (Parameter param) {
		if (param.getCode () != null && param.getCode ().equals (getP_depthBSBedCode ())) {
			return (true);
		}
		return false;
	}

	public boolean isPossible_HeightASlvlParameter (TypeData typeData) {
		return isPossible_HeightASlvlParameter (new Parameter (typeData));
	}

	public boolean isPossible_DepthBSBedParameter (Parameter param) {
		if (param.getCode () != null && param.getCode ().equals (getP_heightASLvlCode ())) {
			return (true);
		}
		return false;
	}

	/**
	 * P011_VIA_P021 maps this and the other vertical codes below to paramAHGT; P091 and
	 * P011_VIA_P091 use list-specific codes. Any other list type returns an empty string.
	 */
	public String getP_depthBSSurfCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = Intern.paramAHGT;
		} else if (theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramDEPH;
		}
		return code;
	}

	public String getP_depthBSBedCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList ();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = Intern.paramAHGT;
		} else if (theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramDPSF;
		}
		return code;
	}

	public String getP_heightASLvlCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList ();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = Intern.paramAHGT;
		} else if (theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramDPSF;
		}
		return code;
	}

	public String getP_pressureCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = Intern.paramAHGT;
		} else if (theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramPRES;
		}
		return code;
	}

	/**
	 * Unlike the vertical codes, P011_VIA_P021 yields null here. Callers comparing a code with
	 * equals then get false rather than an exception.
	 */
	public String getP_salinityCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = null;
		} else if (theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramPSAL;
		}
		return code;
	}

	public String getP_temperatureCode () {
		String code = "";
		Global.DataListTypeEnum theDataListType = getDataList();
		if (theDataListType == Global.DataListTypeEnum.P011_VIA_P021) {
			code = null;
		} else if ( theDataListType == Global.DataListTypeEnum.P091 ||
			theDataListType == Global.DataListTypeEnum.P011_VIA_P091) {
			code = Intern.paramTEMP;
		}
		return code;
	}
}
