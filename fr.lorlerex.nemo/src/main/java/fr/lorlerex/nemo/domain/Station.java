package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.cdi_summary.curve.LatLon;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.nfunk.jep.JEP;

/**
 * Station for the entity table.
 */
@SuppressWarnings("all")
public class Station implements Comparable {

    /** Local CDI id */
    private String local_cdi_id;

    /** Cruise of the station */
    private String cruiseRef;

    /** Cruise name of the station */
    private String cruiseName;

    /** Reference */
    protected String _reference;

    /** Number of records in the file */
    protected int _nbRecords;

    /** Latitude */
    protected double _latitude;

    /** Longitude */
    protected double _longitude;

    /** Date */
    protected long _date;

    /** Time */
    protected long _time;

    /** Offset */
    protected float _offsetTU;

    /** Sensor depth */
    protected float _sensorDepth;

    /** Min depth */
    protected float _minDepth;

    /** Max depth */
    protected float _maxDepth;

    /** Sampling rate */
    protected float _samplingRate;

    /** End latitude */
    protected double _endlatitude;

    /** End longitude */
    protected double _endlongitude;

    /** North latitude */
    protected double _northlatitude;

    /** South latitude */
    protected double _southlatitude;

    /** West longitude */
    protected double _westlongitude;

    /** East longitude */
    protected double _eastlongitude;

    /** Bottom depth */
    protected float _enddepth;

    /** Trajectory definition */
    protected List<LatLon> latLonList;

    /** List of metaFlags */
    protected HashMap<String, String> _metaFlags;

    /** Hashmap containing the global profile quality for every parameter */
    protected HashMap<String, String> _globalParamQc;

    /** Is the parameter valid or not (filled with missing values) */
    protected HashMap<String, Boolean> _missingValueParams;

    /** File name in which the profile must be outputed */
    protected String _fileName;

    /** Line number in the input file where the station is beginning */
    protected int startLine;

    /** The max date in Station */
    protected long youngerDate = 0;

    /** The min date in Station */
    protected long olderDate = 0;

    /** Comments in header */
    protected String[] comments;

    /**
     * Constructor
     * 
     * @param fileName
     *            the fileName
     * @param inputStationHeader
     *            the header of the station
     * @throws GenerationException
     */
    public Station(String fileName, String[] inputStationHeader) throws GenerationException {
        boolean isNetCDF = false;
        // errorMessage is set to the property name before each step, so the exception thrown at
        // the end names the value that failed to read.
        String errorMessage = "";
        // This stays -1 until setStartLine records where the station begins.
        startLine = -1; // start line unknown
        Global.E_TypeConversion convertion = Nemo
                                           .getInstance()
                                           .getDomain()
                                           .getConversion()
                                           .getCurrent();
        if (convertion == Global.E_TypeConversion.NETCDF_MONOSTATION
            || convertion == Global.E_TypeConversion.NETCDF_MULTISTATIONS) {

            isNetCDF = true;
        }
        try {
            _fileName = fileName;
            _reference = null;
            _nbRecords = 0;
            _metaFlags = new HashMap<String, String>();
            // NaN marks the end position and the bounding box as not yet known.
            // completeMedatlasTrajectory and updateStationBoundingBox fill them from data lines.
            _endlatitude = Double.NaN;
            _endlongitude = Double.NaN;
            _southlatitude = Double.NaN;
            _northlatitude = Double.NaN;
            _westlongitude = Double.NaN;
            _eastlongitude = Double.NaN;
            latLonList = new ArrayList<LatLon>();
            // The bottom depth stays NaN until setBottomDepth finds a value.
            _enddepth = Float.NaN;
            StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
            errorMessage = Intern.S_LAT;
            _latitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOn(inputStationHeader);
            errorMessage = Intern.S_LON;
            _longitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOn(inputStationHeader);
            errorMessage = Intern.S_DATE;
            _date = (Long) stationDomain.getModel().getProperty(Intern.S_DATE).applyOn(inputStationHeader);
            // Only the date part of the combined value is kept here. The time part is stored
            // separately in _time, and compareTo adds the two back together.
            _date = DateTimeUtils.dateTimeToDate(_date);
            errorMessage = Intern.S_TIME;
            Object time = stationDomain.getModel().getProperty(Intern.S_TIME).applyOn(inputStationHeader);
            // A "Default" time is stored as -1 rather than converted. compareTo and toString use
            // that -1 as it is.
            if (time.toString().equals("Default"))
                _time = -1;
            else
                _time = DateTimeUtils.dateTimeToTime((Long) time);
            // The offset is optional; without the property it stays 0.
            if (stationDomain.getModel().getProperty(Intern.S_OFFSETTU) != null) {
                errorMessage = Intern.S_OFFSETTU;
                _offsetTU = (Float) stationDomain.getModel().getProperty(Intern.S_OFFSETTU).applyOn(inputStationHeader);
            }
            errorMessage = Intern.DATETIME;
            addMetaFlag(Intern.DATETIME, stationDomain.getMetaFlag(Intern.DATETIME, inputStationHeader));
            errorMessage = Intern.S_LAT;
            addMetaFlag(Intern.S_LAT, stationDomain.getMetaFlag(Intern.S_LAT, inputStationHeader));
            errorMessage = Intern.S_LON;
            addMetaFlag(Intern.S_LON, stationDomain.getMetaFlag(Intern.S_LON, inputStationHeader));
            errorMessage = Intern.S_DEPTH;
            addMetaFlag(Intern.S_DEPTH, stationDomain.getMetaFlag(Intern.S_DEPTH, inputStationHeader));
            if (Nemo
                    .getInstance()
                    .getDomain()
                    .getMedia()
                    .getModel()
                    .getInputType() == Global.E_InputType.TRAJECTORY
                    || Nemo
                            .getInstance()
                            .getDomain()
                            .getMedia()
                            .getModel()
                            .getInputType() == Global.E_InputType.TIMESERIES) {
                errorMessage = Intern.S_SENSORDEPTH;
                _sensorDepth =
                        (Float) stationDomain.getModel().getProperty(Intern.S_SENSORDEPTH).applyOn(inputStationHeader);
                // For trajectories and time series, the depth range starts at the sensor depth,
                // and updateMinMaxDepth widens it from there.
                _minDepth = _sensorDepth;
                _maxDepth = _sensorDepth;
                errorMessage = Intern.S_SAMPLINGRATE;
                _samplingRate =
                        (Float) stationDomain.getModel().getProperty(Intern.S_SAMPLINGRATE).applyOn(inputStationHeader);
                String conversionFormula =
                        stationDomain
                                     .getModel()
                                     .getProperty(Intern.S_SAMPLINGRATE)
                                     .getConversionFormula();
                errorMessage = Intern.S_SAMPLINGRATE;
                if (conversionFormula != null && conversionFormula != "") {
                    JEP parser = new JEP();
                    parser.addStandardFunctions();
                    parser.addStandardConstants();
                    parser.addVariable("x", _samplingRate);
                    // The formula is appended after the variable name, so it must start with an
                    // operator. With a sampling rate of 2 and a formula of "*60", the expression
                    // "x*60" gives 120.
                    parser.parseExpression("x" + conversionFormula);
                    // JEP returns a double, which is narrowed back to float.
                    _samplingRate = (float) parser.getValue();
                }
                errorMessage = Intern.S_SENSORDEPTH;
                addMetaFlag(Intern.S_SENSORDEPTH, stationDomain.getSensorDepthFlag());
                errorMessage = Intern.ENDDATETIME;
                addMetaFlag(Intern.ENDDATETIME, stationDomain.getMetaFlag(Intern.ENDDATETIME, inputStationHeader));
                // For NetCDF conversions the end latitude, longitude and depth flags are not
                // stored, so getMetaFlag returns the configured default flag for them.
                if (!isNetCDF) {
                    errorMessage = Intern.S_ELAT;
                    addMetaFlag(Intern.S_ELAT, stationDomain.getMetaFlag(Intern.S_ELAT, inputStationHeader));
                    errorMessage = Intern.S_ELON;
                    addMetaFlag(Intern.S_ELON, stationDomain.getMetaFlag(Intern.S_ELON, inputStationHeader));
                    errorMessage = Intern.S_EDEPTH;
                    addMetaFlag(Intern.S_EDEPTH, stationDomain.getMetaFlag(Intern.S_EDEPTH, inputStationHeader));
                }
                errorMessage = Intern.DISTANCETOBOTTOM;
                // Derived flags must come after the flags they read. DISTANCETOBOTTOM combines the
                // depth and sensor depth flags stored above, and DURATION combines the start and
                // end date-time flags. Moving these lines higher would make calculateMetaFlag see
                // the configured default flag instead.
                addMetaFlag(Intern.DISTANCETOBOTTOM, calculateMetaFlag(Intern.S_DEPTH, Intern.S_SENSORDEPTH));
                errorMessage = Intern.DURATION;
                addMetaFlag(Intern.DURATION, calculateMetaFlag(Intern.DATETIME, Intern.ENDDATETIME));
            } else if (Nemo
                               .getInstance()
                               .getDomain()
                               .getMedia()
                               .getModel()
                               .getInputType() == Global.E_InputType.PROFILE) {
                // For profiles the range starts as NaN, so the first depth passed to
                // updateMinMaxDepthFromProfile seeds both bounds. Other input types leave both at
                // 0.
                _minDepth = Float.NaN;
                _maxDepth = Float.NaN;
            }
            // This runs last, so AddedParam.getFlag receives a station whose position, date, time
            // and meta flags are already set.
            initQCs();
        } catch (Exception e) {
            // Every failure, including casts of header values, is rethrown as a
            // GenerationException prefixed with the property being read at that moment.
            throw new GenerationException(errorMessage + " " + e.getMessage());
        }
    }

    /**
     * Init all quality flag.
     */
    public void initQCs() {
        // Both maps are recreated, which discards any flags gathered so far. MED parameters take
        // the flag their AddedParam computes for this station. Model parameters start at "Z" and
        // are marked missing until a data line shows a value. A code present in both lists ends up
        // with the model-parameter values, because that loop runs second.
        _globalParamQc = new HashMap<String, String>();
        _missingValueParams = new HashMap<String, Boolean>();
        DataDomain dataDomain = Nemo.getInstance().getDomain().getData();
        for (ParameterModel paramModel : dataDomain.getMyParameterManager().getMedParameterModels()) {
            _globalParamQc.put(paramModel.getParameter().getCode(), ((AddedParam) paramModel.getParameter()).getFlag(this, null));
            _missingValueParams.put(paramModel.getParameter().getCode(), true);
        }
        for (ParameterModel paramModel : dataDomain.getModel().getParameterModels()) {
            _globalParamQc.put(paramModel.getParameter().getCode(), "Z");
            _missingValueParams.put(paramModel.getParameter().getCode(), true);
        }
    }

    /**
     * Update the global parameter QC from inputLine.
     * 
     * @param inputLine
     *            inputline
     */
    public void updateGlobalParamQc(String inputLine) {
        // initQCs must have run first, so that _globalParamQc holds an entry for every model
        // parameter code that the comparison below reads.
        DataDomain dataDomain = Nemo.getInstance().getDomain().getData();
        String qcFlag = null;
        for (ParameterModel paramModel : dataDomain.getModel().getParameterModels()) {
            // Apply on line
            qcFlag = paramModel.retreiveParameterFlag(inputLine);
            // We calculate the minimum
            if (!qcFlag.equals("9") && !qcFlag.equals("0")
                    && qcFlag.compareTo(_globalParamQc.get(paramModel.getParameter().getCode())) < 0) {

                _globalParamQc.put(paramModel.getParameter().getCode(), qcFlag);
            }
            // Any flag other than "9" means the parameter has a real value on this line. Once set
            // to false, the entry never returns to true.
            if (!qcFlag.equals("9")) {
                _missingValueParams.put(paramModel.getParameter().getCode(), false);
            }
        }
    }

    /**
     * Get the global parameter QC for medatlas.
     * 
     * @return string of flags
     */
    public String getGlobalParamQc() {
        StringBuffer globalParamQc = new StringBuffer();
        DataDomain dataDomain = Nemo.getInstance().getDomain().getData();
        String globalQc = null;
        // The output has one flag per parameter: MED parameters first, then model parameters, each
        // in list order. Missing-value status is not consulted for MED parameters.
        for (ParameterModel paramModel : dataDomain.getMyParameterManager().getMedParameterModels()) {
            globalQc = _globalParamQc.get(paramModel.getParameter().getCode());
            if (globalQc.equals("Z")) {
                globalQc = "0";
            }
            globalParamQc.append(globalQc);
        }
        for (ParameterModel paramModel : dataDomain.getModel().getParameterModels()) {
            globalQc = _globalParamQc.get(paramModel.getParameter().getCode());
            // A model parameter that never had a non-"9" flag is reported as "9", whatever its
            // stored flag. Otherwise an untouched "Z" start value is reported as "0", for example
            // when only "0" flags were seen.
            if (_missingValueParams.get(paramModel.getParameter().getCode())) {
                globalQc = "9";
            } else if (globalQc.equals("Z")) {
                globalQc = "0";
            }
            globalParamQc.append(globalQc);
        }
        return globalParamQc.toString();
    }

    /**
     * Calculate the station quality flag.
     * 
     * @return the quality flag.
     */
    public String getGlobalProfileQc() {
        // The profile flag is taken over every parameter: the lowest flag other than "0" and "9",
        // else "0". "9" overrides both when every entry is "9". For {"9","2","Z"} the result is
        // "2", for {"9","9"} it is "9", and for {"Z","0"} it is "0". An empty map gives "9".
        String globalProfileQC = "Z";
        boolean missingValue = true;
        for (String qc : _globalParamQc.values()) {
            // We calculate the minimum
            if (!qc.equals("0") && !qc.equals("9") && qc.compareTo(globalProfileQC) < 0) {

                globalProfileQC = qc;
            }
            if (!qc.equals("9")) {
                missingValue = false;
            }
        }
        // No quality data, we compute Q0
        if (globalProfileQC.equals("Z")) {
            globalProfileQC = "0";
        }
        // All parameters are missing values -> Q9
        if (missingValue) {
            globalProfileQC = "9";
        }
        return globalProfileQC;
    }

    /**
     * Complete the trajectory.
     * 
     * @param inputLine
     *            the line to browse
     * @throws NumberFormatException
     * @throws StringIndexOutOfBoundsException
     * @throws ParseException
     */
    public void completeMedatlasTrajectory(String inputLine)
                                                            throws NumberFormatException,
                                                                StringIndexOutOfBoundsException,
                                                                ParseException {

        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        // This is called per line, so the last line passed in sets the end position and bottom
        // depth.
        _endlatitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOnLine(inputLine);
        _endlongitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOnLine(inputLine);
        setBottomDepth(inputLine);
    }

    /**
     * Set the bottom depth from given line.
     * 
     * @param readedLine
     *            the osi line
     * 
     * @throws ParseException
     */
    public void setBottomDepth(String readedLine) throws ParseException {

        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        // This only applies when depth is read from data lines. Otherwise the bottom depth taken
        // from the header stays.
        if (stationDomain.getModel().getProperty(Intern.S_DEPTH).isInData()) {
            Object botDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).applyOnLine(readedLine);
            // The "Default" test runs before the cast, so the placeholder string never reaches the
            // Float cast. A "Default" or NaN value keeps the previous bottom depth.
            if (!botDepth.equals("Default") && !((Float) botDepth).isNaN())
                _enddepth = (Float) botDepth;
        }
    }

    /**
     * Set the bottom depth from values.
     * 
     * @param stationHeader
     *            the values
     * @throws ParseException
     */
    public void setBottomDepth(String[] stationHeader) throws ParseException {

        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        Object botDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).applyOn(stationHeader);
        // The same rule as the line-based overload applies here: "Default" or NaN leaves the
        // bottom depth unchanged.
        if (!botDepth.equals("Default") && !((Float) botDepth).isNaN())
            _enddepth = (Float) botDepth;
    }

    /**
     * Return the number of records in Nemo file.
     * 
     * @return _nbRecords
     */
    public int getNbRecords() {
        return _nbRecords;
    }

    /**
     * Setter for nbrecords.
     * 
     * @param nbRecords
     *            the number of records.
     */
    public void setNbRecords(int nbRecords) {
        _nbRecords = nbRecords;
    }

    /**
     * Return the reference of the station .
     * 
     * @return _reference
     */
    public String getReference() {
        return _reference;
    }

    /**
     * set the reference of the station .
     * 
     * @param reference
     *            the new reference
     */
    public void setReference(String reference) {
        _reference = reference;
    }

    /**
     * Return the date of the station .
     * 
     * @return _date
     */
    public long getDate() {
        return _date;
    }

    /**
     * set the date of the station .
     * 
     * @param date
     *            the new date
     */
    public void setDate(long date) {
        _date = date;
    }

    /**
     * Return the latitude of the station .
     * 
     * @return _latitude
     */
    public double getLatitude() {
        return _latitude;
    }

    /**
     * set the latitude of the station .
     * 
     * @param latitude
     *            the new latitude
     */
    public void setLatitude(double latitude) {
        _latitude = latitude;
    }

    /**
     * Return the longitude of the station .
     * 
     * @return _longitude
     */
    public double getLongitude() {
        return _longitude;
    }

    /**
     * set the longitude of the station .
     * 
     * @param longitude
     *            the new longitude
     */
    public void setLongitude(double longitude) {
        _longitude = longitude;
    }

    /**
     * Retrieve the latLon traj.
     * 
     * @return the latLonList
     */
    public List<LatLon> getLatLonList() {
        return latLonList;
    }

    /**
     * Calculate a meta flag from two .
     * 
     * @param initial1
     *            initial
     * @param initial2
     *            initial
     * @return the calculated flag
     */
    private String calculateMetaFlag(String initial1, String initial2) {
        String flag1 = getMetaFlag(initial1);
        String flag2 = getMetaFlag(initial2);

        String value = "";
        // A "0" flag on either side wins outright. Otherwise the lower flag in string order is
        // kept: "0" and "4" give "0", and "2" and "4" give "2". Keys never stored fall back to the
        // configured default flag.
        if (flag1.equals("0")) {
            value = flag1;
        } else if (flag2.equals("0")) {
            value = flag2;
        } else if (flag1.compareTo(flag2) > 0) {
            value = flag2;
        } else {
            value = flag1;
        }
        return value;
    }

    /**
     * Return a station quality flag.
     * 
     * @return the flag with the given initial
     * @param key
     *            the flag to retrieve
     */
    public String getMetaFlag(String key) {
        String flag = Nemo.getInstance().getConfig().getDefaultFlag();

        // The configured default is returned when the map is null, the key is absent, or the key
        // maps to null.
        if (getMetaFlags() != null && getMetaFlags().containsKey(key) && getMetaFlags().get(key) != null) {
            flag = getMetaFlags().get(key);
        }

        return flag;
    }

    /**
     * Return the station quality flag list.
     * 
     * @return _metaFlags
     */
    public HashMap<String, String> getMetaFlags() {
        return _metaFlags;
    }

    /**
     * Ajout d'un metaflag.
     * 
     * @param key
     *            la cl
     * @param metaFlag
     *            le meta flag
     */
    public void addMetaFlag(String key, String metaFlag) {
        _metaFlags.put(key, metaFlag);
    }

    /**
     * set the station quality flag list.
     * 
     * @param metaFlags
     *            the new list
     */
    public void setMetaFlags(HashMap<String, String> metaFlags) {
        // The caller's map itself is stored, so later addMetaFlag calls write into that same map.
        _metaFlags = metaFlags;
    }

    /**
     * Return the offset .
     * 
     * @return _offsetTU
     */
    public float getOffsetTU() {
        return _offsetTU;
    }

    /**
     * set the offset .
     * 
     * @param offsetTU
     *            the new offset.
     */
    public void setOffsetTU(float offsetTU) {
        _offsetTU = offsetTU;
    }

    /**
     * Return the sensor depth .
     * 
     * @return _sensorDepth
     */
    public float getSensorDepth() {
        return _sensorDepth;
    }

    /**
     * set the sensor depth .
     * 
     * @param sensorDepth
     *            the new sensor depth.
     */
    public void setSensorDepth(float sensorDepth) {
        _sensorDepth = sensorDepth;
    }

    /**
     * Return the time .
     * 
     * @return _time
     */
    public long getTime() {
        return _time;
    }

    /**
     * set the time .
     * 
     * @param time
     *            the new time.
     */
    public void setTime(long time) {
        _time = time;
    }

    /**
     * Return the sampling rate .
     * 
     * @return _samplingRate
     */
    public float getSamplingRate() {
        return _samplingRate;
    }

    /**
     * set the sampling rate.
     * 
     * @param samplingRate
     *            the new sampling rate.
     */
    public void setSamplingRate(float samplingRate) {
        _samplingRate = samplingRate;
    }

    /**
     * Calcul sampling rate.
     * 
     * @param inputLine
     *            the current inputLine
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    public void calculSamplingRate(String inputLine)
                                                    throws ParseException,
                                                        UnsupportedEncodingException {
        // The gap between the line timestamp and the station's full date is divided by 1000, so a
        // gap of 60000 gives 60. A zero or negative gap leaves the sampling rate unchanged.
        long ecart = (DateTimeUtils.convertTimestamp(inputLine) - DateTimeUtils.getFullDate(this)) / 1000;

        if (ecart > 0) {
            _samplingRate = ecart;
        }
    }

    /**
     * Compare by date and time, then by reference.
     * 
     * @param other
     *            the other station.
     * @return
     *         the comparison result.
     */
    @Override
    public int compareTo(Object other) {
        int comp = 0;
        // If dates of the two stations are not null
        try {
            // Date and time are summed to order stations chronologically. Any exception here
            // counts as equal, so the reference decides.
            Long thisDate = this.getDate() + this.getTime();
            Long otherDate = ((Station) other).getDate() + ((Station) other).getTime();
            comp = thisDate.compareTo(otherDate);
        }
        // If dates are not numeric
        catch (Exception e) {
            comp = 0;
        }

        if (comp == 0) {
            // If reference are numeric
            try {
                // References that both parse as integers after trimming compare numerically, so
                // "9" sorts before "10". If either fails to parse, the raw strings are compared,
                // where "10" sorts before "9".
                Integer refIniInteger = Integer.valueOf((this.getReference()).trim());
                Integer refOtherInteger = Integer.valueOf((((Station) other).getReference()).trim());
                comp = refIniInteger.compareTo(refOtherInteger);
            }
            // If reference are not numeric
            catch (NumberFormatException e) {
                String refIni = this.getReference();
                String refOther = ((Station) other).getReference();
                comp = refIni.compareTo(refOther);
            }
        }
        return comp;
    }

    /**
     * Return the file name in which the station must be exported.
     * getter
     * 
     * @return _fileName
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * Set the file name in which the station must be exported.
     * setter
     * 
     * @param fileName
     *            the file name
     */
    public void setFileName(String fileName) {
        _fileName = fileName;
    }

    /**
     * Return the bottom depth.
     * 
     * @return bottom depth
     */
    public float getEnddepth() {
        return _enddepth;
    }

    /**
     * Getter of Min depth
     * 
     * @return
     */
    public float getMinDepth() {
        return _minDepth;
    }

    /**
     * Setter of Min depth
     * 
     * @param minDepth
     *            pMinDepth
     */
    public void setMinDepth(float minDepth) {
        _minDepth = minDepth;
    }

    /**
     * Getter of Max depth
     * 
     * @return
     */
    public float getMaxDepth() {
        return _maxDepth;
    }

    /**
     * Setter of Max depth
     * 
     * @param maxDepth
     *            pMaxDepth
     */
    public void setMaxDepth(float maxDepth) {
        _maxDepth = maxDepth;
    }

    /**
     * Return the endlatitude .
     * 
     * @return _endlatitude
     */
    public double getEndlatitude() {
        return _endlatitude;
    }

    /**
     * Return the endlongitude.
     * 
     * @return _endlongitude
     */
    public double getEndlongitude() {
        return _endlongitude;
    }

    /**
     * Return the northlatitude.
     * 
     * @return _northlatitude
     */
    public double getNorthlatitude() {
        return _northlatitude;
    }

    /**
     * set the northlatitude .
     * 
     * @param northlatitude
     *            the new northlatitude.
     */
    public void setNorthlatitude(double northlatitude) {
        _northlatitude = northlatitude;
    }

    /**
     * Return the southlatitude.
     * 
     * @return _southlatitude
     */
    public double getSouthlatitude() {
        return _southlatitude;
    }

    /**
     * set the southlatitude .
     * 
     * @param southlatitude
     *            the new southlatitude.
     */
    public void setSouthlatitude(double southlatitude) {
        _southlatitude = southlatitude;
    }

    /**
     * Return the westlongitude.
     * 
     * @return _westlongitude
     */
    public double getWestlongitude() {
        return _westlongitude;
    }

    /**
     * set the westlongitude .
     * 
     * @param westlongitude
     *            the new westlongitude.
     */
    public void setWestlongitude(double westlongitude) {
        _westlongitude = westlongitude;
    }

    /**
     * Return the eastlongitude.
     * 
     * @return _eastlongitude
     */
    public double getEastlongitude() {
        return _eastlongitude;
    }

    /**
     * set the eastlongitude .
     * 
     * @param eastlongitude
     *            the new eastlongitude.
     */
    public void setEastlongitude(double eastlongitude) {
        _eastlongitude = eastlongitude;
    }

    /**
     * Return the local CDI id of the Station.
     * 
     * @return local_cdi_id
     */
    public String getLocal_cdi_id() {
        return local_cdi_id;
    }

    /**
     * set the local CDI id of the Station.
     * 
     * @param local_cdi_id
     *            the new local_cdi_id.
     */
    public void setLocal_cdi_id(String local_cdi_id) {
        this.local_cdi_id = local_cdi_id;
    }

    /**
     * Return the cruise reference of the Station.
     * 
     * @return cruiseRef
     */
    public String getCruiseRef() {
        return cruiseRef;
    }

    /**
     * set the cruise reference of the Station.
     * 
     * @param cruiseRef
     *            the new cruiseRef.
     */
    public void setCruiseRef(String cruiseRef) {
        this.cruiseRef = cruiseRef;
    }

    /**
     * Return the cruise name of the Station.
     * 
     * @return cruiseName
     */
    public String getCruiseName() {
        return cruiseName;
    }

    /**
     * set the cruise name of the Station.
     * 
     * @param cruiseName
     *            the new cruise name.
     */
    public void setCruiseName(String cruiseName) {
        this.cruiseName = cruiseName;
    }

    @Override
    public String toString() {
        return getReference() + " - " + getLocal_cdi_id() + " - " + getDate() + " " + getTime();
    }

    /**
     * Getter
     * 
     * @return startLine
     */
    public int getStartLine() {
        return startLine;
    }

    /**
     * Setter
     * 
     * @param startLine
     *            the startLine to set
     */
    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    /**
     * @return the youngestDate
     */
    public long getYoungerDate() {
        return youngerDate;
    }

    /**
     * @param youngestDate
     *            the youngestDate to set
     */
    public void setYoungerDate(long youngestDate) {
        youngerDate = youngestDate;
    }

    /**
     * @return the olderDate
     */
    public long getOlderDate() {
        return olderDate;
    }

    /**
     * @param olderDate
     *            the olderDate to set
     */
    public void setOlderDate(long olderDate) {
        this.olderDate = olderDate;
    }

    /**
     * @return the comments
     */
    public String[] getComments() {
        return comments;
    }

    /**
     * @param comments
     *            the comments to set
     */
    public void setComments(String[] comments) {
        this.comments = comments;
    }

    /**
     * Update the metadata dates from given line
     * 
     * @param readedLine
     *            the readed line
     * @param indexRecord
     *            the record number
     */
    public void updateStationStartEnd(String readedLine, int indexRecord) {
        // A line whose date cannot be read throws, and both bounds are left as they were.
        try {
            long currentDateWithOffset = getCurrentDate(readedLine, indexRecord);
            // A value of 0 means not yet set, so the first dated line seeds both bounds. Later
            // lines only raise the younger date and lower the older one.
            if ((getYoungerDate() == 0) || (currentDateWithOffset > getYoungerDate())) {
                this.setYoungerDate(currentDateWithOffset);
            }
            if ((getOlderDate() == 0) || (currentDateWithOffset < getOlderDate())) {
                this.setOlderDate(currentDateWithOffset);
            }
        } catch (Exception e) {
            // Nothing to do : no date
        }
    }

    /**
     * adds a value for lat lon trajectoire from given line
     * 
     * @param inputLine
     *            the input line
     */
    public void addLatLonTraj(String inputLine) throws ParseException {
        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        double latitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOnLine(inputLine);
        double longitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOnLine(inputLine);
        LatLon latLon = new LatLon(latitude, longitude);
        // Points are kept in the order the lines are passed in.
        latLonList.add(latLon);
    }

    /**
     * Update the station bounding box from given line
     * 
     * @throws ParseException
     * 
     * @param inputLine
     *            the line containing lat/lon
     */
    public void updateStationBoundingBox(String inputLine) throws ParseException {
        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        double currentLatitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOnLine(inputLine);
        // The bounds start as NaN. The first line seeds each bound and later lines only widen it.
        // The seed check is needed because Math.min and Math.max return NaN whenever one argument
        // is NaN, so the bound would never be set.
        if (Double.isNaN(_southlatitude)) {
            setSouthlatitude(currentLatitude);
        } else {
            setSouthlatitude(Math.min(_southlatitude, currentLatitude));
        }
        if (Double.isNaN(_northlatitude)) {
            setNorthlatitude(currentLatitude);
        } else {
            setNorthlatitude(Math.max(_northlatitude, currentLatitude));
        }
        double currentLongitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOnLine(inputLine);
        if (Double.isNaN(_westlongitude)) {
            setWestlongitude(currentLongitude);
        } else {
            // Handle case on +- 180
            if (Math.abs(_westlongitude - currentLongitude) > 180) {
                setWestlongitude(Math.max(_westlongitude, currentLongitude));
            } else {
                setWestlongitude(Math.min(_westlongitude, currentLongitude));
            }

        }
        if (Double.isNaN(_eastlongitude)) {
            setEastlongitude(currentLongitude);
        } else {
            // Handle case on +- 180
            if (Math.abs(_eastlongitude - currentLongitude) > 180) {
                setEastlongitude(Math.min(_eastlongitude, currentLongitude));
            } else {
                setEastlongitude(Math.max(_eastlongitude, currentLongitude));
            }
        }

    }

    /**
     * Update the station min and max depths from given line
     * 
     * @throws ParseException
     * 
     * @param inputLine
     *            the line containing depth
     */
    public void updateMinMaxDepth(String inputLine) throws ParseException {
        StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
        // Sensor depth
        if (stationDomain.getModel().getProperty(Intern.S_SENSORDEPTH).isInData()) {
            // This only runs when sensor depth is read from data lines. A NaN reading makes
            // Math.min and Math.max return NaN, and the next reading then reseeds both bounds
            // through the NaN checks.
            float currentDepth = (Float) stationDomain.getModel().getProperty(Intern.S_SENSORDEPTH).applyOnLine(inputLine);
            if (Float.isNaN(_minDepth)) {
                setMinDepth(currentDepth);
            } else {
                setMinDepth(Math.min(_minDepth, currentDepth));
            }
            if (Float.isNaN(_maxDepth)) {
                setMaxDepth(currentDepth);
            } else {
                setMaxDepth(Math.max(_maxDepth, currentDepth));
            }
        }
    }

    /**
     * Update the station min and max depths from given line, depth given directly, assume depth as already got with
     * property
     * 
     * @param currentDepthOrPres
     *            the currentDepth or pressure
     * @throws ParseException
     */
    public void updateMinMaxDepthFromProfile(String currentDepthOrPres) throws ParseException {
        try {
            // Text that is not a number is ignored and leaves the range unchanged. The text "NaN"
            // does parse, and it clears the bounds in the same way as in updateMinMaxDepth.
            float currentDepthOrPresAsFloat = Float.valueOf(currentDepthOrPres);
            // interval
            if (Float.isNaN(_minDepth)) {
                setMinDepth(currentDepthOrPresAsFloat);
            } else {
                setMinDepth(Math.min(_minDepth, currentDepthOrPresAsFloat));
            }
            if (Float.isNaN(_maxDepth)) {
                setMaxDepth(currentDepthOrPresAsFloat);
            } else {
                setMaxDepth(Math.max(_maxDepth, currentDepthOrPresAsFloat));
            }
        } catch (NumberFormatException e) {
            // nothing to do, no depth value
        }
    }

    /**
     * Returns the current date. Current date is: for Profile -> computed from readedline column for line with Date and
     * Time ellapsed time for other -> gmt date + offsetTU if present
     * 
     * @param readedLine
     *            the read line
     * @param indexRecord
     *            the index of the record
     * @return the calculated date.
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    private Long getCurrentDate(String readedLine, int indexRecord)
                                                                   throws ParseException,
                                                                       UnsupportedEncodingException {
        Long currentDate = null;
        // Without a date column, the date comes from the record index, for profiles and other
        // input types alike. With a date column, the line timestamp is shifted by the station
        // offset.
        if (Nemo
                .getInstance()
                .getDomain()
                .getMedia()
                .getModel()
                .getInputType() == Global.E_InputType.PROFILE
                && !Nemo
                        .getInstance()
                        .getDomain()
                        .getStation()
                        .getModel()
                        .getProperty(Intern.S_DATE)
                        .isInData()) {
            currentDate = DateTimeUtils.getCurrentDate(this, indexRecord);
        } else if (Nemo
                           .getInstance()
                           .getDomain()
                           .getStation()
                           .getModel()
                           .getProperty(Intern.S_DATE)
                           .isInData()) {
            currentDate = DateTimeUtils.convertTimestamp(readedLine);
            // add offset to gmt date
            currentDate = DateTimeUtils.getGMTDate(currentDate, this.getOffsetTU());
        } else {
            currentDate = DateTimeUtils.getCurrentDate(this, indexRecord);
        }
        return currentDate;
    }

}
