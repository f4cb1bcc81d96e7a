/*
 * Builds per-station header text for two outputs: tab-separated ODV columns and MEDATLAS keyword
 * lines. Values come from a StationModel whose properties are applied to input header lines, data
 * lines or the file name. Helpers cover local CDI identifiers, station reference numbering,
 * comments, QC flags and date formatting. Several pieces of state are shared: _ref is a running
 * reference number set by updateRef and consumed by getRef, and _listStations groups stations by
 * input file so getTypeBC can look them up. stationsLocalCDIList collects issued local CDI ids for
 * duplicate checks until resetlocalCDIList. updateStation must run before any header is built so
 * that _model and _ref match the current input.
 */
package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.DataType;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.medatlas.Elts;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.DateUtils;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Utils;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.sismer_tools.DateTools;
import fr.lorlerex.sismer_tools.resources.ODVConstants;
import fr.lorlerex.sismer_tools.seadatanet.SdnXLinkReference;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Station domain class.
 * 
 */
public class StationDomain {

	/**
	 * Property definitions (reference, date, time, position, depth, flags…) that are applied to
	 * input text to extract station values; replaced wholesale by updateStation or setModel.
	 */
	protected StationModel _model;
	/**
	 * Shared Formatter used only to zero-pad station references in getLocalCdiId.
	 */
	final private Formatter form;
	/**
	 * Last station passed to getHeader or getOdvTrajectoryHeader, exposed through
	 * getCurrentStation.
	 */
	private Station _currentStation;

	/**
	 * Stations keyed by input file path; addStation appends to the lists, getStationByRef scans
	 * every list.
	 */
	protected HashMap<String, List<Station>> _listStations;
	/**
	 * True when at least one model property is read from data lines rather than the station
	 * header; recomputed by updateStation.
	 */
	protected boolean _someInData;
	/**
	 * Running station reference number; -1 means no user-provided start value. getRef returns it
	 * before optionally incrementing it.
	 */
	protected int _ref = -1;

	/**
	 * Only stored and returned through isComputed/setComputed.
	 */
	protected boolean _computed;

	/**
	 * Local CDI ids already handed out by getAndCheckLocalCDI, used to detect duplicate stations.
	 */
	protected HashSet<String> stationsLocalCDIList;

	public StationDomain() {
		form = Formatter.getSingleton();
		// initValues creates the local CDI set, which updateStation never touches, so it must run
		// before update.
		initValues();
	}

	public StationDomain(InputModel model) {
		form = Formatter.getSingleton();
		initValues();
		update(model);
	}

	/**
	 * Only the reference counter is reset; registered stations and issued CDI ids are kept.
	 */
	public void resetCurrent() {
		_ref = -1;
	}

	/**
	 * Full reset: empty model, no stations, no issued CDI ids, counter back to -1.
	 */
	public void initValues() {
		_model = new StationModel();
		_listStations = new HashMap<String, List<Station>>();
		_ref = -1;
		_someInData = false;
		stationsLocalCDIList = new HashSet<String>();
	}

	public void update(InputModel model) {
		updateStation(model.getStationModel());
	}

	/**
	 * Replaces the model and drops every previously registered station, then recomputes _ref from
	 * the new model.
	 */
	public void updateStation(StationModel model) {
		_model = model;
		_listStations = new HashMap<String, List<Station>>();
		updateRef();
		_someInData = false;
		// Stops at the first property read from data, so _someInData is true as soon as one
		// exists.
		for (PropertyModel pModel : _model.getProperties()) {
			if (pModel.isInData()) {
				_someInData = true;
				break;
			}
		}
	}

	public void updateRef() {
		// The reference counter starts from the trimmed user value, e.g. " 12 " gives 12. A
		// non-numeric value makes parseInt throw NumberFormatException. A missing reference
		// property or a blank value gives -1.
		if (_model.getReferenceProperty() != null && _model.getReferenceProperty().isUserProvided()
				&& !_model.getReferenceProperty().getUserValue().trim().equals("")) {
			_ref = Integer.parseInt(_model.getReferenceProperty().getUserValue().trim());
		} else {
			_ref = -1;
		}
	}

	/**
	 * Column labels in the same order as the values written by getOdvHeader and
	 * getOdvTrajectoryHeader. Each of the nine labels is followed by a tab, matching
	 * getOdvStationHeaderColumnsNumber. The date label follows the current time precision.
	 */
	public StringBuffer getOdvStationHeaderLabels() {
		StringBuffer odvStationHeader = new StringBuffer();

		// cruise
		odvStationHeader.append("Cruise");
		odvStationHeader.append("\t");

		// station
		odvStationHeader.append("Station");
		odvStationHeader.append("\t");

		// type
		odvStationHeader.append("Type");
		odvStationHeader.append("\t");
		// date
		odvStationHeader.append(getDateTimeSdnPatternWithCurrentPrecision());
		odvStationHeader.append("\t");
		// longitude
		odvStationHeader.append("Longitude [degrees_east]");
		odvStationHeader.append("\t");
		// latitude
		odvStationHeader.append("Latitude [degrees_north]");
		odvStationHeader.append("\t");
		// local CDI id
		odvStationHeader.append("LOCAL_CDI_ID");
		odvStationHeader.append("\t");
		// EDMO code
		odvStationHeader.append("EDMO_code");
		odvStationHeader.append("\t");
		// bottom depth
		odvStationHeader.append("Bot. Depth [m]");
		odvStationHeader.append("\t");

		return odvStationHeader;
	}

	/**
	 * Writes a ODV header on an empty string, with the correct number of columns.
	 * 
	 * @return
	 */
	public StringBuffer getOdvEmptyStationHeader() {
		// One tab per station column keeps rows without station metadata aligned with the labelled
		// columns.
		StringBuffer odvStationHeader = new StringBuffer();
		int max = getOdvStationHeaderColumnsNumber();
		for (int i = 0; i < max; i++) {
			odvStationHeader.append("\t");
		}
		return odvStationHeader;
	}

	public int getOdvStationHeaderColumnsNumber() {
		// Must stay equal to the number of labels appended by getOdvStationHeaderLabels.
		return 9;
	}

	/**
	 * Reads current trajectory header.
	 * 
	 * @param currentStation
	 * @param inputLine
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 * @throws GenerationException
	 */
	public StringBuffer getOdvTrajectoryHeader(Station currentStation, String inputLine, int indexRecord)
			throws ParseException, UnsupportedEncodingException, GenerationException {
		// Builds the ODV station columns for one trajectory data line. The cruise name falls back
		// to the trimmed cruise reference, and a GenerationException is thrown when both are
		// empty.
		_currentStation = currentStation;
		StringBuffer odvStationHeader = new StringBuffer();
		String stationRef = currentStation.getReference().trim();
		String cruiseName = Nemo.getInstance().getDomain().getCruise().getModel().getName();
		if (cruiseName.isEmpty()) {
			cruiseName = Nemo.getInstance().getDomain().getCruise().getModel().getReference().trim();
		}
		if (cruiseName.isEmpty()) {
			throw new GenerationException(Messages.error_missing_cruise_reference);
		}
		// cruise
		odvStationHeader.append(cruiseName);
		odvStationHeader.append("\t");

		// Each call consumes one reference number, e.g. with _ref at 5 this writes "5" and leaves
		// 6 for the next line.
		odvStationHeader.append(getRef(true));

		odvStationHeader.append("\t");

		// type
		odvStationHeader.append(getTypeBC(stationRef));

		odvStationHeader.append("\t");

		try {
			// We write station date with time stamp precision
			long currentDate = DateTimeUtils.getCurrentDate(currentStation, indexRecord);
			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData()) {
				currentDate = DateTimeUtils.convertTimestamp(inputLine);
			}
			currentDate = DateTimeUtils.getGMTDate(currentDate, currentStation.getOffsetTU());
			odvStationHeader.append(getDateTimeStringWithCurrentPrecision(currentDate));
			odvStationHeader.append("\t");
		} catch (Exception e) {
			Nemo.getInstance().getLogger().error(e.getMessage() + " line: " + inputLine);
			throw e;
		}
		// US locale forces '.' as decimal separator whatever the platform locale; with at most 7
		// fraction digits, 12.123456789 is written as "12.1234568".
		NumberFormat nf = DecimalFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(7);
		// longitude
		odvStationHeader
				.append(nf.format(_model.getProperty(Intern.S_LON).applyOnLine(inputLine)));
		odvStationHeader.append("\t");
		// latitude
		odvStationHeader
				.append(nf.format(_model.getProperty(Intern.S_LAT).applyOnLine(inputLine)));
		odvStationHeader.append("\t");
		// local CDI id
		odvStationHeader.append(getLocalCdiId(Nemo.getInstance().getDomain().getCruise(),
				Conversion.ODV, stationRef));
		odvStationHeader.append("\t");
		// EDMO code
		odvStationHeader.append(Nemo.getInstance().getConfig().getIdEdmoRespCdi());
		odvStationHeader.append("\t");
		// Bot Depth
		Object botDepth = null;
		// A trajectory without depth fragment has no bottom depth
		if (_model.getProperty(Intern.S_DEPTH).getFragment() == null && Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
			botDepth = Float.NaN;
		} else {
			botDepth = _model
					.getProperty(Intern.S_DEPTH).applyOnLine(inputLine);
		}
		// The "Default" marker and NaN both produce a single space, so the column is never empty
		// in trajectory output.
		if (!botDepth.equals("Default") && !((Float) botDepth).isNaN()) {
			odvStationHeader.append(botDepth);
		} else {
			odvStationHeader.append(" ");
		}
		// End with a tab
		odvStationHeader.append("\t");
		return odvStationHeader;
	}

	/**
	 * Station reference comes from one of three sources. Trajectories outside NetCDF conversions
	 * use the user value as is. Other user-provided cases use the running counter, consuming a
	 * number when mustIncrement is set. Otherwise the reference fragment is applied to the file
	 * name or the station header lines. The result is always trimmed.
	 */
	public String getReference(String inputFileName, String[] inputStationHeader, boolean mustIncrement)
			throws ParseException {
		String ref = "";
		if (_model.getReferenceProperty().isUserProvided()) {
			// Trajectories outside NetCDF conversions use the user value, others the running reference
			if ((Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) && (Nemo.getInstance().getDomain().getConversion().getCurrent() != Global.E_TypeConversion.NETCDF_MULTISTATIONS) && (Nemo.getInstance().getDomain().getConversion().getCurrent() != Global.E_TypeConversion.NETCDF_MONOSTATION )) {
				ref = _model.getReferenceProperty().getUserValue();
			} else {
				ref = getRef(mustIncrement);
			}
		} else {
			String[] fileNameLines = null;
			// A fragment first line of 0 means the reference is cut out of the input file name
			// instead of the header lines.
			if (_model.getReferenceProperty().getFragment().getFirstLine() == 0) {
				fileNameLines = new String[] { inputFileName };
				ref = (String) _model.getReferenceProperty().applyOn(fileNameLines);
			} else {
				ref = (String) _model.getReferenceProperty().applyOn(inputStationHeader);
			}
		}
		return ref.trim();
	}

	/**
	 * Returns the current reference, incrementing it afterwards if asked.
	 * 
	 * @return the ref
	 */
	private String getRef(boolean mustIncrement) {
		// Returns the value before incrementing, so the caller gets the current number and the
		// next caller gets the following one.
		String ref = Integer.toString(_ref);
		if (mustIncrement) {
			incrementRef();
		}
		return ref;
	}

	/**
	 * Increments the reference.
	 */
	public void incrementRef() {
		_ref++;
	}

	/**
	 * Dispatches on the output format. Conversions other than MEDATLAS and ODV yield an empty
	 * buffer, and _currentStation is still updated.
	 */
	public StringBuffer getHeader(Conversion c, Station currentStation, String[] inputStationHeader) throws ParseException,
			GenerationException {
		_currentStation = currentStation;
		StringBuffer stationHeader = new StringBuffer();
		switch (c) {
		case MEDATLAS:
			stationHeader = getMedatlasHeader(currentStation, inputStationHeader);
			break;
		case ODV:
			stationHeader = getOdvHeader(currentStation, inputStationHeader);
			break;
		default:
			break;
		}
		return stationHeader;
	}

	private StringBuffer getOdvHeader(Station currentStation, String[] inputStationHeader) throws ParseException, GenerationException {
		// Tracks the column being written so that any failure is rethrown as a GenerationException
		// naming that column. The original exception message is not kept.
		String errorMessage = "";
		try {
			StringBuffer odvStationHeader = new StringBuffer();
			String stationRef = currentStation.getReference().trim();
			String cruiseName = "";
			cruiseName = Nemo.getInstance().getDomain().getCruise().getModel().getName();
			if (cruiseName.isEmpty()) {
				cruiseName = Nemo.getInstance().getDomain().getCruise().getModel().getReference();
			}
			if (cruiseName.isEmpty()) {
				throw new GenerationException(Messages.error_missing_cruise_reference);
			}
			// cruise
			odvStationHeader.append(cruiseName);
			odvStationHeader.append("\t");
			errorMessage = "station reference";
			String stationReferenceToWrite = "";
			// For trajectories outside ODV/NetCDF multi-station conversions and outside
			// cruise-file processing, the counter is forced to 1 on every call, so each header
			// gets "1". In the remaining trajectory cases numbering continues. Non-trajectory
			// stations write their own reference.
			if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
				if (((Nemo.getInstance().getDomain().getConversion().getCurrent() != Global.E_TypeConversion.ODV_MULTISTATIONS) && (Nemo.getInstance().getDomain().getConversion().getCurrent() != Global.E_TypeConversion.NETCDF_MULTISTATIONS )) && (Nemo.getInstance().getDomain().getMedia().getModel().getProcessType() != Global.E_ProcessType.CRUISE_FILE)) {
					_ref = 1;
				}
				stationReferenceToWrite = getRef(true);
			} else {
				stationReferenceToWrite = stationRef;
			}
			odvStationHeader.append(stationReferenceToWrite);
			odvStationHeader.append("\t");
			errorMessage = "type bc";
			// type
			odvStationHeader.append(getTypeBC(stationRef));
			odvStationHeader.append("\t");
			errorMessage = "date time";
			// We write station date with time stamp precision
			String dateTime = getDateTimeStringWithCurrentPrecision(currentStation);

			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData()) {
				if(currentStation.getOlderDate() != 0){
					try{
						//Case where Station has no time, we'd rather print date without any time added.
						if (currentStation.getTime() == -1) {
							dateTime = DateTools.getUTCLongAsString(currentStation.getOlderDate(),"yyyy-MM-dd");
						} else {
							//We write the older date found in the file
							dateTime = getDateTimeStringWithCurrentPrecision(currentStation.getOlderDate());
						}
					} catch(Exception e1){
					}
				}
			}
			odvStationHeader.append(dateTime);
			odvStationHeader.append("\t");
			NumberFormat nf = DecimalFormat.getInstance(Locale.US);
			nf.setMaximumFractionDigits(7);
			errorMessage = "longitude";
			// longitude
			odvStationHeader.append(nf.format(currentStation.getLongitude()));
			odvStationHeader.append("\t");

			errorMessage = "latitude";

			// latitude
			odvStationHeader.append(nf.format(currentStation.getLatitude()));
			odvStationHeader.append("\t");
			errorMessage = "LOCAL_CDI_ID";

			// local CDI id
			odvStationHeader.append(getLocalCdiId(Nemo.getInstance().getDomain().getCruise(),
					Conversion.ODV, stationRef));
			odvStationHeader.append("\t");
			errorMessage = "EDMO_CODE";

			odvStationHeader.append(Nemo.getInstance().getConfig().getIdEdmoRespCdi());
			odvStationHeader.append("\t");

			errorMessage = Intern.S_DEPTH;
			// A "Default" or NaN depth leaves this column empty. The trajectory header writes a
			// space instead.
			Object botDepth = _model
					.getProperty(Intern.S_DEPTH).applyOn(inputStationHeader);
			if (!botDepth.equals("Default") && !((Float) botDepth).isNaN()) {
				odvStationHeader.append(botDepth);
			}
			odvStationHeader.append("\t");
			return odvStationHeader;
		} catch (Exception e) {
			throw new GenerationException(errorMessage);
		}
	}

	/**
	 * Type is only "B" or "C" for PROFILE input with BSSURF measurements; every other case yields
	 * "*". Data type code H09 forces B, and H10 or H13 force C. Other codes fall back to the
	 * record count: 249 records gives B, 250 gives C.
	 */
	private String getTypeBC(String ref) {
		String typeBC = "*";
		if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.PROFILE) {
			if (Nemo.getInstance().getDomain().getData().getModel().getMesureType() == Global.E_MesureType.BSSURF) {
				DataType dataType = _model.getDataType();
				if ((dataType != null) && (dataType.getCode() != null) && (dataType.getCode().equals("H09"))) {
					typeBC = "B";
				} else if ((dataType != null) && (dataType.getCode() != null) && (dataType.getCode().equals("H10") || dataType.getCode().equals("H13"))) {
					typeBC = "C";
				} else {
					// Relies on the station having been registered through addStation under
					// exactly this reference.
					int nbRecords = this.getStationByRef(ref).getNbRecords();
					if (nbRecords < 250) {
						typeBC = "B";
					} else {
						typeBC = "C";
					}
				}
			}
		} else {
			typeBC = "*";
		}
		return typeBC;
	}

	/**
	 * Joins the global cruise reference, the padded station reference when the checkbox property
	 * is "true", and the extracted data type code. Underscores are inserted only between non-empty
	 * parts. The joined text is passed through Utils.validFileName. Example: cruise "CR1", station
	 * "42" in ODV, checkbox on and no data type joins to "CR1_00042".
	 */
	public String getLocalCdiId(CruiseDomain cDomain, Conversion c, String ref) throws ParseException, UnsupportedEncodingException {
		String localCDIId = "";
		String cruiseRef = "";
		String stationReference = ref.trim();
		cruiseRef = Nemo.getInstance().getDomain().getCruise().getModel().getReference();

		switch (c) {
		case MEDATLAS:
			// MEDATLAS always pads to the format's fixed station number length, whereas ODV and
			// NetCDF pad only references shorter than 5 characters.
			stationReference = form.padZero(stationReference, Formatter.StationNumberLength_MEDATLAS);
			break;
		case ODV:
		case NETCDF:
			// References shorter than 5 characters are padded with zeros
			if (stationReference.length() < 5) {
				stationReference = form.padZero(stationReference, 5);
			}
			break;
		default:
			break;
		}

		// Cruise ref is always used in the local CDI ID
		String temp = "";
		temp += cruiseRef;
		// Station ref may not be used
		if (Boolean.valueOf(_model.getProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX).getUserValue())) {
			if (!temp.equals("")) {
				temp += "_";
			}
			temp += stationReference;
		}
		// Data type may not be used
		DataType dataType = _model.getDataType();
		if (dataType != null && !dataType.getCode().equals("")) {
			if (!temp.equals("")) {
				temp += "_";
			}
			temp += Utils.extraitCode(dataType.getCode());
		}

		// Then make the ID a valid file name
		localCDIId = Utils.validFileName(temp);

		return localCDIId;
	}

	/**
	 * Computes the station's local CDI id and rejects a repeat only for the PHYSICOCHEMICAL
	 * variant when the station code is part of the id. The checkbox counts as set if its property
	 * is missing. On success the station receives the id and the cruise name and reference. The id
	 * is recorded after the check, so the first occurrence always passes.
	 */
	public Station getAndCheckLocalCDI(CruiseDomain cDomain, Conversion c, Station st) throws ParseException, GenerationException, UnsupportedEncodingException {
		String localCdi = getLocalCdiId(cDomain, c, st.getReference());
		PropertyModel isCheckedProperty = Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX);
		boolean isChecked = true;
		if(isCheckedProperty != null) {
			isChecked = Boolean.valueOf(isCheckedProperty.getUserValue());
		}
		if (stationsLocalCDIList.contains(localCdi) && (Nemo.getInstance().getDomain().getMedia().getModel().getVariant() == ODVConstants.E_Variant.PHYSICOCHEMICAL) && (isChecked)) {
			throw new GenerationException(Messages.error_convert_stationsDoubles + " " + localCdi);
		}
		st.setLocal_cdi_id(localCdi);
		st.setCruiseName(cDomain.getModel().getName());
		st.setCruiseRef(cDomain.getModel().getReference());
		stationsLocalCDIList.add(localCdi);
		return st;
	}

	/**
	 * Forgets every issued id so a new run can reuse them without triggering the duplicate error.
	 */
	public void resetlocalCDIList() {
		stationsLocalCDIList = new HashSet<String>();
	}

	/**
	 * Builds the MEDATLAS station block as CRLF-terminated lines, each starting with the format's
	 * line prefix. errorMessage names the element being written so a failure is reported as
	 * "element : cause".
	 */
	private StringBuffer getMedatlasHeader(Station currentStation, String[] inputStationHeader) throws ParseException, GenerationException {
		String errorMessage = "";
		try {
			StringBuffer medStationHeader = new StringBuffer();
			String stationRef = currentStation.getReference();
			String start = Conversion.MEDATLAS.getDebut();
			String cruiseRef = Nemo.getInstance().getDomain().getCruise().getModel().getReference();
			medStationHeader.append(start);
			errorMessage = "cruise reference";
			medStationHeader.append(Elts.getElt(Elts.cruise_ref, cruiseRef));
			errorMessage = "station reference";
			medStationHeader.append(Elts.getElt(Elts.station_ref, stationRef.trim()));
			medStationHeader.append(" ");

			errorMessage = "dataType";
			medStationHeader.append(Elts.getElt(Elts.datatype_code, _model.getDataType().getCode()));
			medStationHeader.append("\r\n");

			medStationHeader.append(start);
			errorMessage = "station date";
			medStationHeader.append(Elts.getElt(Elts.station_date,
					Long.valueOf(DateTimeUtils.getFullDate(currentStation))));
			errorMessage = "station time";
			medStationHeader.append(Elts.getElt(Elts.station_time,
					Long.valueOf(DateTimeUtils.getCorrectedTime(currentStation.getTime(), currentStation.getOffsetTU()))));
			errorMessage = Intern.S_LAT;
			medStationHeader.append(Elts.getElt(Elts.station_lat, Double.valueOf(currentStation.getLatitude())));
			errorMessage = Intern.S_LON;
			medStationHeader.append(Elts.getElt(Elts.station_lon, Double.valueOf(currentStation.getLongitude())));
			errorMessage = Intern.S_DEPTH;
			Object value = _model.getProperty(Intern.S_DEPTH).applyOn(inputStationHeader);
			boolean depthIsDefault = false;
			// Float.equals treats NaN as equal to NaN, so both the "Default" marker and a NaN
			// depth end up written as NaN with depth QC forced to "9".
			if (value.equals("Default") || value.equals(Float.NaN)) {
				value = Float.NaN;
				depthIsDefault = true;
			}
			medStationHeader.append(Elts.getElt(Elts.station_depth, value));
			medStationHeader.append(" ");

			medStationHeader.append(Elts.getKeyword(Elts.qc));
			medStationHeader.append(currentStation.getMetaFlag(Intern.DATETIME));
			medStationHeader.append(currentStation.getMetaFlag(Intern.S_LAT));
			medStationHeader.append(currentStation.getMetaFlag(Intern.S_LON));
			if (depthIsDefault) {
				medStationHeader.append("9");
			} else {
				medStationHeader.append(currentStation.getMetaFlag(Intern.S_DEPTH));
			}
			medStationHeader.append("\r\n");

			DataDomain dataDomain = Nemo.getInstance().getDomain().getData();

			// Parameter count adds the MEDATLAS parameter models from the parameter manager to the
			// parameter models of the data model.
			int paramNumbers = dataDomain.getMyParameterManager().getMedParameterModels().length
					+ dataDomain.getModel().getParameterModels().length;
			errorMessage = "number of parameters";
			medStationHeader.append(start);
			medStationHeader.append(Elts.getElt(Elts.station_param, Integer.toString(paramNumbers)));
			medStationHeader.append(Elts.getElt(Elts.station_records, Integer.valueOf(currentStation.getNbRecords())));
			medStationHeader.append("\r\n");

			medStationHeader.append(dataDomain.getMedParametersDesc());

			medStationHeader.append(start);
			errorMessage = "globale profile quality flag";
			medStationHeader.append(Elts.getElt(Elts.station_gblProfile, currentStation.getGlobalProfileQc()));
			medStationHeader.append(Elts.getElt(Elts.station_gblParam, currentStation.getGlobalParamQc()));
			medStationHeader.append("\r\n");

			medStationHeader.append(start);
			errorMessage = Intern.S_DCHIST;
			medStationHeader.append(Elts.getElt(Elts.station_dcHistory,
					((String) _model.getProperty(Intern.S_DCHIST + "1")
							.applyOn(inputStationHeader)).trim()));
			medStationHeader.append("\r\n");
			medStationHeader.append(start);
			// The second DC history line is optional: any failure leaves a line holding only the
			// prefix.
			try {
				medStationHeader.append(Elts.limit(
						(String) _model.getProperty(Intern.S_DCHIST + "2")
								.applyOn(inputStationHeader),
						Elts.station_line));
			} catch (Exception e) {
			}
			medStationHeader.append("\r\n");
			medStationHeader.append(start);
			errorMessage = "DM history";
			medStationHeader.append(Elts.getElt(Elts.station_dmHistory, ""));
			medStationHeader.append("\r\n");
			medStationHeader.append(start);
			medStationHeader.append("\r\n");

			medStationHeader.append(start);
			errorMessage = "cruise comment";
			medStationHeader.append(Elts.kw_cruise_comment);
			medStationHeader.append("\r\n");

			for (String line : currentStation.getComments()) {
				medStationHeader.append(start);
				medStationHeader.append(line);
				medStationHeader.append("\r\n");
			}
			medStationHeader.append(start);
			medStationHeader.append("\r\n");

			errorMessage = "station header";
			Global.E_InputType inputType = Nemo.getInstance().getDomain().getMedia().getModel().getInputType();
			// Only trajectories and time series get the extra end-position, sensor and duration
			// block.
			if ((inputType == Global.E_InputType.TRAJECTORY) || (inputType == Global.E_InputType.TIMESERIES)) {
				medStationHeader.append(getMedTimeSeriesHeader(currentStation, inputStationHeader));
			}
			// IDs for parameters
			errorMessage = "SDN_parameter_mapping";
			medStationHeader.append(dataDomain.getSDNparameters(Conversion.MEDATLAS));

			// Station Edmo code
			medStationHeader.append(start);
			errorMessage = "EDMO_CODE";
			String edmoCode = Nemo.getInstance().getConfig().getIdEdmoRespCdi();
			medStationHeader.append(Elts.getElt(Elts.station_edmo, edmoCode));
			medStationHeader.append("\r\n");

			// Station LOCAL_CDI_ID
			medStationHeader.append(start);
			errorMessage = "LOCAL_CDI_ID";
			String localCdiId = getLocalCdiId(Nemo.getInstance().getDomain().getCruise(),
					Conversion.MEDATLAS, stationRef);
			medStationHeader.append(Elts.getElt(Elts.station_localCdiId, localCdiId));
			medStationHeader.append("\r\n");

			// SDN CSR references and EDMERP references
			errorMessage = "SDN CSR REFERENCE";
			String localCsrId = Nemo.getInstance().getDomain().getCruise().getModel().getLocalCsrIdentifier();
			String bshCsrReference = Nemo.getInstance().getDomain().getCruise().getModel().getBshCsrReference();
			// Only write one CSR between BSH and any Local CSR
			if (localCsrId != null && !localCsrId.trim().isEmpty()) {
				String idEdmoRespCsr = Nemo.getInstance().getConfig().getIdEdmoRespCsr();
				if (idEdmoRespCsr == null || idEdmoRespCsr.equals("0")) {
					throw new Exception(Messages.edit_convert_cruiseLocalCsrId_unableToCreateMissingCSREdmoId);
				}
				SdnXLinkReference csr = new SdnXLinkReference();
				csr.setAsCsr(Integer.valueOf(idEdmoRespCsr), localCsrId);
				medStationHeader.append(start);
				medStationHeader.append(csr);
				medStationHeader.append("\r\n");
			} else if (bshCsrReference != null && !bshCsrReference.trim().isEmpty()) {
				SdnXLinkReference csr = new SdnXLinkReference();
				csr.setAsCsr(bshCsrReference);
				medStationHeader.append(start);
				medStationHeader.append(csr);
				medStationHeader.append("\r\n");
			}

			//Writing EDMERP project reference
			String projectsString = Nemo.getInstance().getDomain().getCruise().getModel().getEdmerpCodes();
			if (!projectsString.isEmpty()){
				// EDMERP codes are ';'-separated, so "A;B" writes two reference lines.
				List<String> projects = Arrays.asList(projectsString.split(";"));
				for (String projectCode : projects) {
					SdnXLinkReference edmerpRef = new SdnXLinkReference();
					edmerpRef.setAsEdmerpReference(projectCode);
					medStationHeader.append(start);
					medStationHeader.append(edmerpRef.toString(false));
					medStationHeader.append("\r\n");
				}
			}
			
			//Naval ship code
			errorMessage = "SDN SHIP REFERENCES";
			String[] shipCodeAndName = Nemo.getInstance().getDomain().getCruise().getModel().getValidShipCodeAndName();
			// The ship reference line is written only when a ship code is available in slot 0.
			if(!shipCodeAndName[0].isEmpty()){
				SdnXLinkReference shipRef = new SdnXLinkReference();
				shipRef.setAsShipReference(shipCodeAndName[0]);
				medStationHeader.append(start);
				medStationHeader.append(shipRef.toString(false));
				medStationHeader.append("\r\n");
			}
			
			// SDN CDI references
			errorMessage = "SDN CDI REFERENCES";
			SdnXLinkReference cdi = new SdnXLinkReference();
			// The EDMO code is parsed as an integer here, so a non-numeric configured code fails
			// the header under "SDN CDI REFERENCES".
			cdi.setAsCdi(Integer.valueOf(edmoCode), localCdiId, false);
			medStationHeader.append(start);
			medStationHeader.append(cdi.toString(false));
			medStationHeader.append("\r\n");

			medStationHeader.append(start);
			errorMessage = Intern.S_SURFACE;
			medStationHeader.append(Elts.getElt(Elts.station_surface,
					_model.getProperty(Intern.S_SURFACE + "1")
							.applyOn(inputStationHeader))
					.trim());
			medStationHeader.append("\r\n");
			medStationHeader.append(start);
			// The second surface line is optional; on failure nothing follows the prefix and no
			// line break is appended.
			try {
				medStationHeader.append(Elts.limit(
						(String) _model.getProperty(Intern.S_SURFACE + "2")
								.applyOn(inputStationHeader),
						Elts.station_line));
			} catch (Exception e) {
			}
			return medStationHeader;
		} catch (Exception e) {
			throw new GenerationException(errorMessage + " : " + e.getMessage());
		}
	}

	/**
	 * Splits the extracted comment text into lines; readLine accepts \n, \r and \r\n. With no
	 * comment property the result is an empty array. Read errors are printed and the lines read so
	 * far are returned.
	 */
	public String[] getCommentLines(String[] inputFile) throws ParseException {
		String comment = "";
		if (_model.getProperty(Intern.S_COMMENT) != null)
			comment = (String) _model.getProperty(Intern.S_COMMENT).applyOn(inputFile);
		LineNumberReader reader = new LineNumberReader(new StringReader(comment));
		String line = null;
		Vector<String> lines = new Vector<String>();
		try {
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String[] lineArray = new String[lines.size()];
		return lines.toArray(lineArray);
	}

	/**
	 * Maps DATETIME and ENDDATETIME to the start and end date properties, then reads the raw flag
	 * through the property's flag fragment and translates it with the model's flag table into an
	 * SDN flag. Properties without a flag fragment get the configured default flag.
	 */
	public String getMetaFlag(String key, String[] inputFile) {
		String metaFlag = Nemo.getInstance().getConfig().getDefaultFlag();
		if (key.equals(Intern.DATETIME)) {
			key = Intern.S_DATE;
		} else if (key.equals(Intern.ENDDATETIME)) {
			key = Intern.S_EDATE;
		}
		Fragment flag = _model.getProperty(key).getFlag();
		if (flag != null) {
			if (Nemo.getInstance().getDomain().getMedia().getModel().isUseSeparatorInStationHeader()) {
				metaFlag = _model.getFlagTable().getFlagSDN(
						flag.retreiveInLine(inputFile[flag.getFirstLine() - 1]));
			} else {
				metaFlag = _model.getFlagTable().getFlagSDN(
						((CharFragment) flag).retreive(inputFile));
			}
		}
		return metaFlag;
	}

	/**
	 * Returns the sensor depth flag.
	 * 
	 * @return
	 */
	public String getSensorDepthFlag() {
		// Constant flag, independent of any input.
		return "B";
	}

	/**
	 * Each end coordinate is resolved in the same order. A non-NaN station value is used first. If
	 * the user provided the property but left it empty, the begin value is read. A trajectory with
	 * no fragment for it fails for latitude and longitude, and gets NaN for depth. Otherwise the
	 * end property is read from the header.
	 */
	private StringBuffer getMedTimeSeriesHeader(Station currentStation, String[] inputFile) throws ParseException, UnsupportedEncodingException {
		StringBuffer timeseriesHeader = new StringBuffer();
		String start = Conversion.MEDATLAS.getDebut();
		float sensorDepth = currentStation.getSensorDepth();
		long endTime = DateTimeUtils.computeEndTime(currentStation);
		long endTimeWithOffset = DateTimeUtils.getGMTDate(endTime, currentStation.getOffsetTU());

		timeseriesHeader.append(start);
		timeseriesHeader.append(Elts.kw_station_addTimeSeries);
		timeseriesHeader.append("\r\n");

		timeseriesHeader.append(start);
		timeseriesHeader.append(Elts.getElt(Elts.station_endDate, Long.valueOf(endTimeWithOffset)));
		timeseriesHeader.append(Elts.getElt(Elts.station_endTime, Long.valueOf(endTimeWithOffset)));
		double endlat = currentStation.getEndlatitude();
		if (Double.isNaN(endlat)) {
			if (_model.getProperty(Intern.S_ELAT).isUserProvided()
					&& _model.getProperty(Intern.S_ELAT).getUserValue().equals("")) {
				// No user value, we use begin latitude
				endlat = (Double) _model.getProperty(Intern.S_LAT).applyOn(inputFile);
			} else if (_model.getProperty(Intern.S_ELAT).getFragment() == null && Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
				// No field known and no user value, now raise an error (can't have a trajectory without end coordinates)
				throw new ParseException(Messages.PropertyModel_4, 0);
			} else {
				// Otherwise read the end latitude
				endlat = (Double) _model.getProperty(Intern.S_ELAT).applyOn(inputFile);
			}
		}
		timeseriesHeader.append(Elts.getElt(Elts.station_endLat, Double.valueOf(endlat)));

		double endlon = currentStation.getEndlongitude();
		if (Double.isNaN(endlon)) {
			if (_model.getProperty(Intern.S_ELON).isUserProvided()
					&& _model.getProperty(Intern.S_ELON).getUserValue().equals("")) {
				// No user value, we use begin longitude
				endlon = (Double) _model.getProperty(Intern.S_LON).applyOn(inputFile);
			} else if (_model.getProperty(Intern.S_ELON).getFragment() == null && Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
				// No field known and no user value, now raise an error (can't have a trajectory without end coordinates)
				throw new ParseException(Messages.PropertyModel_4, 0);
			} else {
				// Otherwise read the end longitude
				endlon = (Double) _model.getProperty(Intern.S_ELON).applyOn(inputFile);
			}
		}
		timeseriesHeader.append(Elts.getElt(Elts.station_endLon, Double.valueOf(endlon)));

		float endDepth = currentStation.getEnddepth();
		if (Float.isNaN(endDepth)) {
			if (_model.getProperty(Intern.S_EDEPTH).isUserProvided()
					&& _model.getProperty(Intern.S_EDEPTH).getUserValue().equals("")) {
				// No user value, we use begin depth
				endDepth = (Float) _model.getProperty(Intern.S_DEPTH).applyOn(inputFile);
			} else if (_model.getProperty(Intern.S_EDEPTH).getFragment() == null && Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
				// No field known and no user value, we can't know the end depth
				endDepth = Float.NaN;
			} else {
				// Otherwise read the end depth
				endDepth = (Float) _model.getProperty(Intern.S_EDEPTH).applyOn(inputFile);
			}
		}
		// -1 is treated as a missing end depth and written as a null element.
		if (endDepth == -1) {
			// Missing end depth is written as a null value
			timeseriesHeader.append(Elts.getElt(Elts.station_endDepth, null));
		} else {
			timeseriesHeader.append(Elts.getElt(Elts.station_endDepth, Float.valueOf(endDepth)));
		}
		timeseriesHeader.append(" ");

		timeseriesHeader.append(Elts.getKeyword(Elts.qc));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.ENDDATETIME));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.S_ELAT));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.S_ELON));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.S_EDEPTH));
		timeseriesHeader.append("\r\n");

		// Stays NaN unless both depths are known, e.g. end depth 100 and sensor depth 20 give 80.
		Float bottomDepth = Float.NaN;
		if (!Float.isNaN(endDepth) && !Float.isNaN(sensorDepth)) {
			bottomDepth = (endDepth - sensorDepth);
		}
		timeseriesHeader.append(start);
		timeseriesHeader.append(Elts.getElt(Elts.station_sensor, Float.valueOf(sensorDepth)));
		timeseriesHeader.append(Elts.getElt(Elts.station_bottomDepth, bottomDepth));
		timeseriesHeader.append(Elts.getKeyword(Elts.qc));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.S_SENSORDEPTH));
		timeseriesHeader.append(currentStation.getMetaFlag(Intern.DISTANCETOBOTTOM));
		timeseriesHeader.append("\r\n");

		// Millisecond span converted to days: 129600000 ms gives 1.5.
		float duration = endTime - DateTimeUtils.getFullDate(currentStation);
		duration = duration / 86400000;
		timeseriesHeader.append(start);
		timeseriesHeader.append(Elts.getElt(Elts.station_duration, Float.valueOf(duration)));
		// Fixed 50 spaces between the duration element and its QC element.
		for (int i = 0; i < 50; i++) {
			timeseriesHeader.append(" ");
		}
		timeseriesHeader.append(Elts.getElt(Elts.qc, currentStation.getMetaFlag(Intern.DURATION)));
		timeseriesHeader.append("\r\n");

		timeseriesHeader.append(start);
		timeseriesHeader.append(Elts.getElt(Elts.station_sampling,
				Float.valueOf(currentStation.getSamplingRate())));

		timeseriesHeader.append(Elts.getElt(Elts.station_magnetic,
				_model.getProperty(Intern.S_MAGNETIC).applyOn(inputFile)));
		timeseriesHeader.append("\r\n");
		return timeseriesHeader;
	}

	public void release() {
		_model.release();
	}

	public StationModel getModel() {
		return _model;
	}

	public void setModel(StationModel model) {
		this._model = model;
	}

	public boolean isSomeInData() {
		return _someInData;
	}

	public void setSomeInData(boolean someInData) {
		this._someInData = someInData;
	}

	/**
	 * Creates the list on the first station of a file; insertion order within a file is kept.
	 */
	public void addStation(String inputFilePath, Station st) {
		if (_listStations.containsKey(inputFilePath)) {
			_listStations.get(inputFilePath).add(st);
		} else {
			List<Station> stations = new ArrayList<>();
			stations.add(st);
			_listStations.put(inputFilePath, stations);
		}
	}

	public List<Station> getStations(String inputFilePath) {
		// Returns null for a path that has no station.
		return _listStations.get(inputFilePath);
	}

	public HashMap<String, List<Station>> getStations() {
		// Returns the internal map itself, so caller changes affect this domain.
		return _listStations;
	}

	/**
	 * Gets the station with the ref.
	 * 
	 * @param ref
	 * @return
	 */
	public Station getStationByRef(String ref) {
		// The break only leaves the inner loop, so if several files hold the same reference, the
		// match in the last file visited in HashMap order wins. Matching is exact, without
		// trimming, and null is returned when nothing matches.
		Station selected = null;
		for (String inputFilePath : _listStations.keySet()) {
			for (Station st : _listStations.get(inputFilePath)) {
				if (ref.equals(st.getReference())) {
					selected = st;
					break;
				}
			}
		}
		return selected;
	}

	public void resetStations() {
		// Empties the map in place; references obtained through getStations() see the cleared
		// content.
		_listStations.clear();
	}

	public boolean isComputed() {
		return _computed;
	}

	public void setComputed(boolean computed) {
		this._computed = computed;
	}

	public Station getCurrentStation() {
		return _currentStation;
	}

	/**
	 * Get string representation of a date with the time precision currently set.
	 * @param date Date to convert in String.
	 * @return a String representing date (DateTime expected).
	 */
	public static String getDateTimeStringWithCurrentPrecision(long date) {
		// Formats with the precision of the current time property, the same precision used by the
		// ODV date label.
		Date pdrDate = new Date(date);
		return DateUtils.format(pdrDate, getCurrentTimeFormatSettings());
	}
	
	/**
	 * Get string representation of station date with the time precision currently set.
	 * @param station Station to convert in String.
	 * @return a String representing the date of the station (DateTime expected).
	 */
	public static String getDateTimeStringWithCurrentPrecision(Station station) {
		// Station date and station time may be split, to handle GMT Date use intermediate method
		long date = DateTimeUtils.getFullDate(station);
		Date pdrDate = new Date(date);
		return DateUtils.format(pdrDate, getCurrentTimeFormatSettings());
	}	
	
	/**
	 * Get the UTC SDN date time pattern with the time precision currently set.
	 * @return String the current set to ODV/SDN datetime
	 */
	public static String getDateTimeSdnPatternWithCurrentPrecision() {
		// Used as the ODV date column label so label and values always share the same precision.
		return DateUtils.getDateTimeUtcSdnPattern(getCurrentTimeFormatSettings());
	}
	
	/**
	 * Precision comes from the time property's DateTimeFormat. It falls back to milliseconds when
	 * the property is absent or its format has no precision.
	 */
	private static DateUtils.FormatSettings getCurrentTimeFormatSettings() {
		DateUtils.FormatSettings pdrFormatSettings = new DateUtils.FormatSettings();
		TimeUnit precision;
		PropertyModel timeProperty = Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_TIME);
		if(timeProperty != null) {
			DateTimeFormat timeFormat = (DateTimeFormat)Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_TIME).getFormat();
			if(timeFormat.getDateTimePrecision() != null) {
				precision = timeFormat.getDateTimePrecision();
			} else {
				precision = TimeUnit.MILLISECONDS;
			}
		} else {
			precision = TimeUnit.MILLISECONDS;
		}
		pdrFormatSettings.setPrecision(precision);
		return pdrFormatSettings;
	}

}
