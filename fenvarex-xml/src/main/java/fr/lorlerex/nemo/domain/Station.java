/*
 * Holds one station's header values (date, time, time offset, position, depth, QC codes, history
 * and comment text), its ordered list of Parameter objects, two lists of AddedParameter objects,
 * an optional DataType, an optional TimeSeriesInformation and a link back to a Survey. It is built
 * from XML by SAX: fromElement creates it and reads the "reference" attribute, consumeElement
 * routes each child element to a setter or to a child object, and "parameters" children come back
 * through handlePathElement as new Parameter objects. writeXMLOn writes the same element names, so
 * a written station can be read back. The setters for Survey, Parameter and TimeSeriesInformation
 * update both sides of each link, and the sort methods reorder every parameter's values by one
 * reference column.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.ui.SWTProcess;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.ExternalizableFormat;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;

import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Station
 *
 */
public class Station implements Cloneable, PathElementHandler, SAXConsumer {

    /**
     * Constructor
     *
     */
    public Station() {
        // Only _metaFlags and _fichierSource need work here; the map must exist before reset() or
        // getMetaFlag are used, and the empty source name keeps getSortCriteria from starting with
        // "null".
        _survey = null;
        _timeSeriesInformation = null;
        _metaFlags = new HashMap<String, String>();
        _fichierSource = "";
    }

    /**
     * Constructor
     *
     * @param isTimeSeries
     *            if it is time series, it will have a TimeSeriesInformation
     *            bloc
     */
    public Station(boolean isTimeSeries) {
        // this() runs first so the fields are ready before setTimeSeriesInformation links the new
        // block back to this station.
        this();
        if (isTimeSeries) {
            setTimeSeriesInformation(new fr.lorlerex.nemo.domain.TimeSeriesInformation());
        }
    }

    /**
     * Returns SAXConsumer
     *
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return the consumer
     * @throws SAXException
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) throws SAXException {
        // Factory called by the enclosing consumer when a "Station" element opens; the returned
        // object then receives that element's children through consumeElement.
        Station tmp = new Station();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return tmp;
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @throws SAXException
     */
    public void buildFromElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) throws SAXException {
        String tmp;
        // Only the "reference" attribute is read; when it is absent the reference keeps its
        // initial empty string.
        if ((tmp = a_Attributes.getValue("reference")) != null) {
            setReference(tmp);
        }
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return the consumer
     * @throws SAXException
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) throws SAXException {
        // Scalar elements return an Element2Field built from this station and a setter name given
        // as a string, so renaming a setter silently breaks the mapping. Some names differ from
        // the element: "latitudeQC" goes to setLatQC, "longitudeQC" to setLongQC and
        // "surfaceSample1" to setSurfaceSamples1.
        if (a_LocalName.equals("date")) {
            Element2Field setter = new Element2Field(this,
                    "setDate");
            return setter;
        } else if (a_LocalName.equals("time")) {
            Element2Field setter = new Element2Field(this,
                    "setTime");
            return setter;
        } else if (a_LocalName.equals("offsetTU")) {
            Element2Field setter = new Element2Field(this,
                    "setOffsetTU");
            return setter;
        } else if (a_LocalName.equals("latitude")) {
            Element2Field setter = new Element2Field(this,
                    "setLatitude");
            return setter;
        } else if (a_LocalName.equals("longitude")) {
            Element2Field setter = new Element2Field(this,
                    "setLongitude");
            return setter;
        } else if (a_LocalName.equals("bottomDepth")) {
            Element2Field setter = new Element2Field(this,
                    "setBottomDepth");
            return setter;
        } else if (a_LocalName.equals("dateQC")) {
            Element2Field setter = new Element2Field(this,
                    "setDateQC");
            return setter;
        } else if (a_LocalName.equals("latitudeQC")) {
            Element2Field setter = new Element2Field(this,
                    "setLatQC");
            return setter;
        } else if (a_LocalName.equals("longitudeQC")) {
            Element2Field setter = new Element2Field(this,
                    "setLongQC");
            return setter;
        } else if (a_LocalName.equals("depthQC")) {
            Element2Field setter = new Element2Field(this,
                    "setDepthQC");
            return setter;
        } else if (a_LocalName.equals("globalProfileQC")) {
            Element2Field setter = new Element2Field(this,
                    "setGlobalProfileQC");
            return setter;
        } else if (a_LocalName.equals("globalParametersQC")) {
            Element2Field setter = new Element2Field(this,
                    "setGlobalParametersQC");
            return setter;
        } else if (a_LocalName.equals("dcHistory1")) {
            Element2Field setter = new Element2Field(this,
                    "setDcHistory1");
            return setter;
        } else if (a_LocalName.equals("dcHistory2")) {
            Element2Field setter = new Element2Field(this,
                    "setDcHistory2");
            return setter;
        } else if (a_LocalName.equals("dmHistory1")) {
            Element2Field setter = new Element2Field(this,
                    "setDmHistory1");
            return setter;
        } else if (a_LocalName.equals("dmHistory2")) {
            Element2Field setter = new Element2Field(this,
                    "setDmHistory2");
            return setter;
        } else if (a_LocalName.equals("surfaceSample1")) {
            Element2Field setter = new Element2Field(this,
                    "setSurfaceSamples1");
            return setter;
        } else if (a_LocalName.equals("surfaceSample2")) {
            Element2Field setter = new Element2Field(this,
                    "setSurfaceSamples2");
            return setter;
        } else if (a_LocalName.equals("comment")) {
            Element2Field setter = new Element2Field(this,
                    "setComment");
            return setter;
        } else if (a_LocalName.equals("DataType")) {
            // The DataType object is attached before it is returned, so it is already linked while
            // its own children are read into it.
            DataType dataType = (DataType) fr.lorlerex.nemo.domain.DataType
                    .fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setDataType(dataType);
            return dataType;
        } else if (a_LocalName.equals("parameters")) {
            // The wrapper element itself holds no data; each child is handed back to
            // handlePathElement with the path "parameters".
            return new PathElementConsumer("parameters", this);
        } else if (a_LocalName.equals("TimeSeriesInformation")) {
            // setTimeSeriesInformation replaces any block already present, so a second such
            // element detaches the first one from this station.
            TimeSeriesInformation timeSeriesInformation = (TimeSeriesInformation) fr.lorlerex.nemo.domain.TimeSeriesInformation
                    .fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setTimeSeriesInformation(timeSeriesInformation);
            return timeSeriesInformation;
        }
        // Any element not named above gets no consumer from this station.
        return null;
    }

    /**
     * @param a_Characters
     * @throws SAXException
     */
    public void consumeCharacters(String a_Characters) throws SAXException {
    }

    /**
     * @param path
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return the consumer
     * @throws SAXException
     */
    public SAXConsumer handlePathElement(String path, String a_URI,
            String a_LocalName, String a_QName, Attributes a_Attributes)
            throws SAXException {
        SAXConsumer c = null;
        // Each child element of "parameters" becomes a new Parameter appended by addParameter, so
        // the list keeps the order in which the XML lists them.
        if (path.equals("parameters")) {
            c = Parameter.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            addParameter((Parameter) c);
            return c;
        }
        return null;
    }

    /**
     * @param a_Writer
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        // The attribute is put first, before any child tag is written; the tags follow in the same
        // order and with the same names that consumeElement accepts.
        a_Writer.putAttribute("reference", getReference());
        a_Writer.putTag("date", getDate());
        a_Writer.putTag("time", getTime());
        a_Writer.putTag("offsetTU", getOffsetTU());
        a_Writer.putTag("latitude", getLatitude());
        a_Writer.putTag("longitude", getLongitude());
        a_Writer.putTag("bottomDepth", getBottomDepth());
        a_Writer.putTag("dateQC", getDateQC());
        a_Writer.putTag("latitudeQC", getLatQC());
        a_Writer.putTag("longitudeQC", getLongQC());
        a_Writer.putTag("depthQC", getDepthQC());
        // Both QC strings written here come from getters that recompute them from the parameters'
        // QC, not from the values that were stored by the setters.
        a_Writer.putTag("globalProfileQC", getGlobalProfileQC());
        a_Writer.putTag("globalParametersQC", getGlobalParametersQC());
        a_Writer.putTag("dcHistory1", getDcHistory1());
        a_Writer.putTag("dcHistory2", getDcHistory2());
        a_Writer.putTag("dmHistory1", getDmHistory1());
        a_Writer.putTag("dmHistory2", getDmHistory2());
        a_Writer.putTag("surfaceSample1", getSurfaceSamples1());
        a_Writer.putTag("surfaceSample2", getSurfaceSamples2());
        // The comment is free text, so it goes into a CDATA section that can hold markup
        // characters.
        a_Writer.putCDATATag("comment", getComment());
        if (getDataType() != null) {
            getDataType().writeXMLOn(a_Writer);
        }
        // The "parameters" wrapper is written even when the list is empty, giving an empty element
        // on output.
        a_Writer.openTag("parameters");
        for (Parameter parameter : getParameters()) {
            parameter.writeXMLOn(a_Writer);
        }
        a_Writer.closeTag();
        if (getTimeSeriesInformation() != null) {
            getTimeSeriesInformation().writeXMLOn(a_Writer);
        }
    }

    /**
     * @param a_Writer
     */
    public void writeXMLOn(XMLOutputWriter a_Writer) {
        a_Writer.openTag("Station");
        writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }

    /**
     * @param a_Stream
     */
    public void writeXMLOn(OutputStream a_Stream) {
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        writeXMLOn(writer);
    }

    /**
     * @return the object cloned
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies field references, so every list or child object that must not be
        // shared with the original is replaced below. _metaFlags is replaced by a copy of the
        // original's map.
        Station copy = null;
        copy = (Station) super.clone();
        if (_metaFlags != null) {
            copy._metaFlags = new HashMap<String, String>(_metaFlags);
        }
        // The clone gets its own copy of the data type rather than sharing the original's object.
        copy._dataType = null;
        if (getDataType() != null) {
            copy.setDataType((DataType) getDataType().clone());
        }
        // The copy belongs to no survey; setSurvey is not called, so the survey's station list is
        // not changed by cloning.
        copy._survey = null;
        // The lists copied by reference from the original are replaced first, because addParameter
        // on a shared list would also add to the original. The two added-parameter lists stay
        // empty in the copy.
        copy._parameters = new ArrayList<Parameter>();
        copy._odvparameters = new ArrayList<AddedParameter>();
        copy._medparameters = new ArrayList<AddedParameter>();
        for (Parameter parameter : getParameters()) {
            copy.addParameter((Parameter) parameter.clone());
        }
        // The field is cleared before the setter runs; otherwise the setter would see the
        // original's block as the old value and detach it from the original.
        copy._timeSeriesInformation = null;
        if (getTimeSeriesInformation() != null) {
            copy
                    .setTimeSeriesInformation((TimeSeriesInformation) getTimeSeriesInformation()
                            .clone());
        }
        return copy;
    }

    /**
     * Restores the defaults of every scalar field and then drops all linked objects through
     * release(). It needs a non-null _metaFlags, since the map is cleared in place.
     */
    public void reset() {
        _bottomDepth = Float.NaN;
        _comment = "";
        _dcHistory1 = "";
        _dcHistory2 = "";
        _dmHistory1 = "";
        _dmHistory2 = "";
        _globalParametersQC = "";
        _globalProfileQC = "Z";
        _offsetTU = 0;
        _reference = "";
        _surfaceSamples1 = "";
        _surfaceSamples2 = "";
        _time = Float.NaN;
        _date = 0;
        _dateQC = 0;
        _depthQC = 0;
        _latitude = Double.NaN;
        _latQC = 0;
        _longitude = Double.NaN;
        _longQC = 0;
        _metaFlags.clear();
        release();
    }

    /**
     * Order of detaching: survey, data type, parameters, then the time series block. The second
     * releaseSurvey call finds the field already null and setSurvey returns at its identity check.
     */
    public void release() {
        releaseSurvey();
        releaseDataType();
        releaseParameters();
        releaseSurvey();
        releaseTimeSeriesInformation();
    }

    /**
     * Only stored and returned by its getter and setter in this class.
     */
    protected float _dataSize = 0.0f;

    /**
     * NaN means no depth; get("bottomDepth") returns an empty string for it.
     */
    protected float _bottomDepth = Float.NaN;

    /**
     * @return the bottomDepth
     */
    public float getBottomDepth() {
        return _bottomDepth;
    }

    /**
     * @param x
     */
    public void setBottomDepth(float x) {
        _bottomDepth = x;
    }

    /**
     * @param a_String
     */
    public void setBottomDepth(String a_String) {
        // Blank text clears the depth to NaN. Text that does not parse, or a null string, prints a
        // stack trace and leaves the depth as it was.
        try {
            if (a_String.trim().equals("")) {
                setBottomDepth(Float.NaN);
            } else {
                setBottomDepth(Float.parseFloat(a_String));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    protected String _comment = "";

    /**
     * @return the comment
     */
    public String getComment() {
        return _comment;
    }

    /**
     * @param x
     */
    public void setComment(String x) {
        _comment = x;
    }

    /**
     * Used as milliseconds since the epoch in a GMT calendar; getFullDate adds the time and the
     * offset to it.
     */
    protected long _date;

    /**
     * @return the date
     */
    public long getDate() {
        return _date;
    }

    /**
     * @param x
     */
    public void setDate(long x) {
        _date = x;
    }

    /**
     * @param a_String
     */
    public void setDate(String a_String) {
        // Text that does not parse is ignored without a message and the date keeps its value.
        try {
            setDate(Long.parseLong(a_String));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * @param a_String
     * @param a_Format
     */
    public void setDate(String a_String, DateTimeFormat a_Format) {
        try {
            // The format must return a Long; a parse error or another result type prints a stack
            // trace and leaves the date unchanged.
            Long value = (Long) a_Format.parseObject(a_String);
            setDate(value.longValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    protected int _dateQC;

    /**
     * @return the dateQC
     */
    public int getDateQC() {
        return _dateQC;
    }

    /**
     * @param x
     */
    public void setDateQC(int x) {
        _dateQC = x;
    }

    /**
     * @param a_String
     */
    public void setDateQC(String a_String) {
        // Text that does not parse is ignored and the QC keeps its value; the same holds for the
        // other integer QC setters below.
        try {
            setDateQC(Integer.parseInt(a_String));
        } catch (Exception e) {
        }
        ;
    }

    protected String _dcHistory1 = "";

    /**
     * @return the dcHistory1
     */
    public String getDcHistory1() {
        return _dcHistory1;
    }

    /**
     * @param x
     */
    public void setDcHistory1(String x) {
        _dcHistory1 = x;
    }

    protected String _dcHistory2 = "";

    /**
     * @return the dcHistory2
     */
    public String getDcHistory2() {
        return _dcHistory2;
    }

    /**
     * @param x
     */
    public void setDcHistory2(String x) {
        _dcHistory2 = x;
    }

    protected int _depthQC;

    /**
     * @return the depthQC
     */
    public int getDepthQC() {
        return _depthQC;
    }

    /**
     * @param x
     */
    public void setDepthQC(int x) {
        _depthQC = x;
    }

    /**
     * @param a_String
     */
    public void setDepthQC(String a_String) {
        try {
            setDepthQC(Integer.parseInt(a_String));
        } catch (Exception e) {
        }
        ;
    }

    protected String _dmHistory1 = "";

    /**
     * @return the dmHistory1
     */
    public String getDmHistory1() {
        return _dmHistory1;
    }

    /**
     * @param x
     */
    public void setDmHistory1(String x) {
        _dmHistory1 = x;
    }

    protected String _dmHistory2 = "";

    /**
     * @return the dmHistory2
     */
    public String getDmHistory2() {
        return _dmHistory2;
    }

    /**
     * @param x
     */
    public void setDmHistory2(String x) {
        _dmHistory2 = x;
    }

    /**
     * getGlobalParametersQC below builds its result from the parameters and never returns this
     * field.
     */
    protected String _globalParametersQC = "";

    /**
     * @param x
     */
    public void setGlobalParametersQC(String x) {
        _globalParametersQC = x;
    }

    /**
     * The value stored here is overwritten on each call to getGlobalProfileQC.
     */
    protected String _globalProfileQC = "Z";

    /**
     * @return the globalProfileQC
     */
    public String getGlobalProfileQC() {
        // The profile QC is the lowest non-"0" character of getGlobalParametersQC(), compared as
        // strings and starting from "Z". The running minimum is written back to the field, which
        // each call first resets to "Z". Example: parameters QC "1402" gives "1", because the '0' is
        // skipped and "1" < "2" < "4".
        _globalProfileQC = "Z";
        String globalParameter = this.getGlobalParametersQC();
        for (int i = 0; i < globalParameter.length(); i++) {
            String qc = globalParameter.substring(i, i + 1);
            if (!qc.equals("0")) {
                if (qc.compareTo(_globalProfileQC) < 0) {
                    _globalProfileQC = qc;
                }
            }
        }
        // When no non-"0" character was found, either because the string is empty or holds only
        // "0", the result is "0" instead of the "Z" start value.
        if (_globalProfileQC.equals("Z")) {
            _globalProfileQC = "0";
        }
        return _globalProfileQC;
    }

    /**
     * @param x
     */
    public void setGlobalProfileQC(String x) {
        _globalProfileQC = x;
    }

    /**
     * No initializer, so a new station starts at 0.0; reset() sets NaN instead.
     */
    protected double _latitude;

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return _latitude;
    }

    /**
     * @param x
     */
    public void setLatitude(double x) {
        _latitude = x;
    }

    /**
     * @param a_String
     */
    public void setLatitude(String a_String) {
        try {
            setLatitude(Double.parseDouble(a_String));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * @param a_String
     * @param a_Format
     */
    public void setLatitude(String a_String, LatitudeFormat a_Format) {
        try {
            // Any Number returned by the format is accepted; parse errors print a stack trace and
            // leave the latitude unchanged.
            double value = ((Number) a_Format.parseObject(a_String))
                    .doubleValue();
            setLatitude(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    protected int _latQC;

    /**
     * @return the latQC
     */
    public int getLatQC() {
        return _latQC;
    }

    /**
     * @param x
     */
    public void setLatQC(int x) {
        _latQC = x;
    }

    /**
     * @param a_String
     */
    public void setLatQC(String a_String) {
        try {
            setLatQC(Integer.parseInt(a_String));
        } catch (Exception e) {
        }
        ;
    }

    protected double _longitude;

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return _longitude;
    }

    /**
     * @param x
     */
    public void setLongitude(double x) {
        _longitude = x;
    }

    /**
     * @param a_String
     */
    public void setLongitude(String a_String) {
        try {
            setLongitude(Double.parseDouble(a_String));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * @param a_String
     * @param a_Format
     */
    public void setLongitude(String a_String, LongitudeFormat a_Format) {
        try {
            double value = ((Number) a_Format.parseObject(a_String))
                    .doubleValue();
            setLongitude(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    protected int _longQC;

    /**
     * @return the longQC
     */
    public int getLongQC() {
        return _longQC;
    }

    /**
     * @param x
     */
    public void setLongQC(int x) {
        _longQC = x;
    }

    /**
     * @param a_String
     */
    public void setLongQC(String a_String) {
        try {
            setLongQC(Integer.parseInt(a_String));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * Offset in hours, fractions allowed; getGMTDate turns it into milliseconds.
     */
    protected float _offsetTU = 0;

    /**
     * @return the offsetTU
     */
    public float getOffsetTU() {
        return _offsetTU;
    }

    /**
     * @param x
     */
    public void setOffsetTU(float x) {
        _offsetTU = x;
    }

    /**
     * @param a_String
     */
    public void setOffsetTU(String a_String) {
        try {
            setOffsetTU(Float.parseFloat(a_String));
        } catch (Exception e) {
        }
        ;
    }

    protected String _reference = "";

    /**
     * @return the reference
     */
    public String getReference() {
        return _reference;
    }

    /**
     * @param x
     */
    public void setReference(String x) {
        _reference = x;
    }

    protected String _surfaceSamples1 = "";

    /**
     * @return the surfaceSamples1
     */
    public String getSurfaceSamples1() {
        return _surfaceSamples1;
    }

    /**
     * @param x
     */
    public void setSurfaceSamples1(String x) {
        _surfaceSamples1 = x;
    }

    protected String _surfaceSamples2 = "";

    /**
     * @return the surfaceSamples2
     */
    public String getSurfaceSamples2() {
        return _surfaceSamples2;
    }

    /**
     * @param x
     */
    public void setSurfaceSamples2(String x) {
        _surfaceSamples2 = x;
    }

    /**
     * Read as milliseconds within a day by getCorrectedTime and getFullDate; NaN means no time.
     */
    protected float _time = Float.NaN;

    /**
     * @return the time
     */
    public float getTime() {
        return _time;
    }

    /**
     * @param x
     */
    public void setTime(float x) {
        _time = x;
    }

    /**
     * @param a_String
     */
    public void setTime(String a_String) {
        try {
            setTime(Float.parseFloat(a_String));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * @param a_String
     * @param a_Format
     */
    public void setTime(String a_String, DateTimeFormat a_Format) {
        try {
            Long value = (Long) a_Format.parseObject(a_String);
            // The Long returned by the format is stored as a float through the float setter.
            setTime(value.longValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    protected DataType _dataType = null;

    /**
     * Only drops the reference; the DataType itself is not told.
     */
    public void releaseDataType() {
        setDataType(null);
    }

    /**
     * @return the dataType
     */
    public DataType getDataType() {
        return _dataType;
    }

    /**
     * @param x
     */
    public void setDataType(DataType x) {
        // Setting the same object again does nothing.
        if (_dataType == x)
            return;
        _dataType = x;
    }

    protected Survey _survey;

    public void releaseSurvey() {
        setSurvey(null);
    }

    /**
     * @return the survey
     */
    public Survey getSurvey() {
        return _survey;
    }

    /**
     * @param x
     */
    public void setSurvey(Survey x) {
        // Changes a two-sided link. The field is cleared before old.removeStation(this), so if
        // that call comes back into setSurvey(null) the identity check returns at once.
        if (_survey == x)
            return;
        Survey old = _survey;
        if (_survey != null) {
            _survey = null;
            old.removeStation(this);
        }
        // The field is set before addStation, so a callback to setSurvey with the same survey also
        // returns at the identity check.
        _survey = x;
        if (x != null) {
            x.addStation(this);
        }
    }

    /**
     * The main parameter list. The MEDATLAS list is placed before it in the QC strings, the flags
     * and the counts, while the ODV list is used only by getAddedParameter and getVariant.
     */
    protected List<Parameter> _parameters = new ArrayList<Parameter>();

    protected List<AddedParameter> _odvparameters = new ArrayList<AddedParameter>();

    protected List<AddedParameter> _medparameters = new ArrayList<AddedParameter>();

    /**
     * @param x
     */
    public void addMedParameter(AddedParameter x) {
        // contains() uses equals, so adding the same parameter twice is ignored; the parameter is
        // then told its station and the MEDATLAS conversion.
        if (_medparameters.contains(x))
            return;
        _medparameters.add(x);
        x.setStation(this, Conversion.MEDATLAS);
    }

    /**
     * Returns a new array each time, so callers may change the list while looping over it.
     */
    public AddedParameter[] getMedParameters() {
        AddedParameter[] v = new AddedParameter[_medparameters.size()];
        _medparameters.toArray(v);
        return v;
    }

    /**
     * @param x
     */
    public void addOdvParameter(AddedParameter x) {
        if (_odvparameters.contains(x))
            return;
        _odvparameters.add(x);
        x.setStation(this, Conversion.ODV);
    }

    public AddedParameter[] getOdvParameters() {
        AddedParameter[] v = new AddedParameter[_odvparameters.size()];
        _odvparameters.toArray(v);
        return v;
    }

    /**
     * Returns the live list; changes made through it skip setStation.
     */
    public List<AddedParameter> getMedparameters() {
        return _medparameters;
    }

    public List<AddedParameter> getOdvparameters() {
        return _odvparameters;
    }

    /**
     * Looks up by code equal to idParam.toString(), searching the MEDATLAS list first and then the
     * ODV list; returns null when neither holds that code.
     */
    public AddedParameter getAddedParameter(AddedParameter.IdParameter idParam) {
        AddedParameter param = null;
        for (AddedParameter current : _medparameters) {
            if (current.getCode().equals(idParam.toString())) {
                param = current;
                break;
            }
        }
        if (param == null) {
            for (AddedParameter current : _odvparameters) {
                if (current.getCode().equals(idParam.toString())) {
                    param = current;
                    break;
                }
            }
        }
        return param;
    }

    /**
     * Each loop runs over an array copy, so removing elements while looping does not disturb the
     * iteration. Main parameters are detached through removeParameter, which also clears their
     * station.
     */
    public void releaseParameters() {
        for (Parameter parameter : getParameters()) {
            parameter.release();
            removeParameter(parameter);
        }
        for (AddedParameter odvParameter : getOdvParameters()) {
            odvParameter.release();
            if (_odvparameters.contains(odvParameter)) {
                _odvparameters.remove(odvParameter);
            }
        }
        for (AddedParameter medParameter : getMedParameters()) {
            medParameter.release();
            if (_medparameters.contains(medParameter)) {
                _medparameters.remove(medParameter);
            }
        }
    }

    /**
     * @param x
     */
    public void removeParameter(Parameter x) {
        // Removing a parameter that is not in the list does nothing; otherwise it leaves the list
        // first and is then told it has no station.
        if (!parametersIncludes(x))
            return;
        nocheckRemoveParameter(x);
        x.setStation(null);
    }

    /**
     * @param x
     */
    public void addParameter(Parameter x) {
        // Adding a parameter already in the list does nothing. The list is updated before
        // setStation, so a callback from the parameter hits this guard.
        if (parametersIncludes(x))
            return;
        nocheckAddParameter(x);
        x.setStation(this);
    }

    public Parameter[] getParameters() {
        Parameter[] v = new Parameter[_parameters.size()];
        _parameters.toArray(v);
        return v;
    }

    public Parameter parametersAt(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1.
        return (Parameter) _parameters.get(i);
    }

    /**
     * Returns the first position holding this very object, or -1 when it is absent.
     */
    public int parametersIndexOf(Parameter x) {
        if (!parametersIncludes(x))
            return -1;
        for (int i = 0; i < parametersSize(); i++) {
            if (parametersAt(i) == x)
                return i;
        }
        return -1;
    }

    /**
     * First parameter whose code equals paramCode, or -1. Each parameter's code must be non-null.
     */
    public int parametersIndexOf(String paramCode) {
        for (int i = 0; i < parametersSize(); i++) {
            if (parametersAt(i).getCode().equals(paramCode))
                return i;
        }
        return -1;
    }

    /**
     * @param x
     */
    public void parametersMoveUp(Parameter x) {
        // An index below 1 covers both an absent parameter (-1) and one already at the top (0).
        int index = parametersIndexOf(x);
        if (index < 1)
            return;
        nocheckMoveParameterAt(x, index - 1);
    }

    /**
     * @param x
     */
    public void parametersMoveTop(Parameter x) {
        int index = parametersIndexOf(x);
        if (index < 1)
            return;
        nocheckMoveParameterAt(x, 0);
    }

    /**
     * @param x
     */
    public void parametersMoveDown(Parameter x) {
        int index = parametersIndexOf(x);
        // An index above size-2 means the parameter is already last. Example: with 3 parameters
        // only indexes 0 and 1 can move down.
        if (index < 0 || index > parametersSize() - 2)
            return;
        nocheckMoveParameterAt(x, index + 1);
    }

    /**
     * @param x
     */
    public void parametersMoveBottom(Parameter x) {
        int index = parametersIndexOf(x);
        if (index < 0 || index > parametersSize() - 2)
            return;
        nocheckMoveParameterAt(x, parametersSize() - 1);
    }

    /**
     * @param x
     * @param a_Index
     */
    public void nocheckMoveParameterAt(Parameter x, int a_Index) {
        // The parameter is removed first, so a_Index counts positions in the shortened list.
        // Example: [A,B,C] with A moved to 2 gives [B,C] and then [B,C,A]. x must be in the list,
        // otherwise get(-1) throws.
        int index = parametersIndexOf(x);
        Parameter tmp = (Parameter) _parameters.get(index);
        _parameters.remove(index);
        _parameters.add(a_Index, tmp);
    }

    /**
     * @param x
     */
    protected void nocheckRemoveParameter(Parameter x) {
        _parameters.remove(x);
    }

    /**
     * @param x
     */
    protected void nocheckAddParameter(Parameter x) {
        _parameters.add(x);
    }

    /**
     * @return the parametersSize
     */
    public int parametersSize() {
        return _parameters.size();
    }

    /**
     * @param x
     * @return parametersIncludes
     */
    public boolean parametersIncludes(Parameter x) {
        return _parameters.contains(x);
    }

    /**
     * @return the parameters as an Iterator
     */
    public Iterator<Parameter> parametersIterator() {
        return _parameters.iterator();
    }

    protected TimeSeriesInformation _timeSeriesInformation;

    /**
     * Releases the block's own content first, then unlinks it from both sides.
     */
    public void releaseTimeSeriesInformation() {
        if (_timeSeriesInformation != null) {
            _timeSeriesInformation.release();
        }
        setTimeSeriesInformation(null);
    }

    /**
     * @return the timeSeriesInformation
     */
    public TimeSeriesInformation getTimeSeriesInformation() {
        return _timeSeriesInformation;
    }

    /**
     * @param x
     */
    public void setTimeSeriesInformation(TimeSeriesInformation x) {
        // Same two-sided update as setSurvey: the old block is detached with the field already
        // null, and the new one is linked after the field is set.
        if (_timeSeriesInformation == x)
            return;
        TimeSeriesInformation old = _timeSeriesInformation;
        if (_timeSeriesInformation != null) {
            _timeSeriesInformation = null;
            old.setStation(null);
        }
        _timeSeriesInformation = x;
        if (x != null) {
            x.setStation(this);
        }
    }

    /**
     * @param o
     * @return true if o == this
     */
    public boolean equals(Object o) {
        // Equality is identity, matching the inherited hashCode, so list lookups and removals on
        // stations compare objects, not their content.
        if (o == this)
            return true;
        return false;
    }

    /**
     * @return the comment as an array of lines
     */
    public String[] getCommentLines() {
        // readLine splits on "\n", "\r" or "\r\n", so an empty comment gives an empty array. The
        // comment must be non-null, as the reader is built outside the try block.
        LineNumberReader reader = new LineNumberReader(new StringReader(
                getComment()));
        String line = null;
        Vector<String> lines = new Vector<String>();
        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        String[] lineArray = new String[lines.size()];
        return (String[]) lines.toArray(lineArray);
    }

    /**
     * Renvoie l'heure en tenant compte du decalage horaire.
     */
    public float getCorrectedTime() {
        // Only the time of day is kept. The time is read as milliseconds in GMT, and its hour,
        // minute, second and millisecond are set on a cleared calendar (1 Jan 1970). Example:
        // 90,000,000 ms (25 h) becomes 3,600,000, and with an offset of 2 the result is
        // 10,800,000. A NaN time is returned unchanged.
        if (!Float.isNaN(_time)) {

            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(tz);
            cal.clear();
            Calendar cal2 = Calendar.getInstance(tz);
            cal2.clear();
            cal2.setTimeInMillis(new Float(_time).longValue());
            cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal2.get(Calendar.MILLISECOND));
            return getGMTDate(cal.getTimeInMillis());
        }

        return _time;
    }

    /**
     * Renvoie les QC par defaut.
     */
    public String getDefaultGlobalParametersQC() {
        // One "9" per MEDATLAS parameter and per main parameter, matching the length of
        // getGlobalParametersQC. Example: 2 + 3 parameters give "99999".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < _medparameters.size(); i++) {
            buffer.append("9");
        }
        for (int i = 0; i < parametersSize(); i++) {
            buffer.append("9");
        }
        return buffer.toString();
    }

    /**
     * Renvoie la date complete en tenant compte du decalage horaire.
     */
    public long getFullDate() {
        // The date plus the time, which is truncated to a long when set, plus the offset. Example:
        // date 86,400,000, time 3,600,000 and offset 1 give 93,600,000.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(tz);
        cal.clear();
        cal.setTimeInMillis(_date);
        if (!Float.isNaN(_time)) {
            cal.setTimeInMillis(_date + new Float(_time).longValue());
        } else {
            cal.setTimeInMillis(_date);
        }

        return getGMTDate(cal.getTimeInMillis());
    }

    /**
     * Renvoie le QC general.
     */
    public String getGlobalParametersQC() {
        // One QC string per parameter, MEDATLAS first and then the main parameters, with "Z"
        // replaced by "0". getFlags and getDefaultGlobalParametersQC use this same order.
        StringBuffer buffer = new StringBuffer();
        for (AddedParameter medPara : _medparameters) {
            String qc = medPara.getGlobalQC();
            if (qc.equals("Z")) qc = "0";
            buffer.append(qc);
        }
        for (Parameter para : _parameters) {
            String qc = para.getGlobalQC();
            if (qc.equals("Z")) qc = "0";
            buffer.append(qc);
        }
        return buffer.toString();
    }

    /**
     * Renvoie la date au format GMT.
     */
    public long getGMTDate(long a_Date) {

        // Adds the offset, in hours, as milliseconds, fractions included: an offset of 5.5 gives
        // +19,800,000 ms; -2 gives -7,200,000 ms.
        return a_Date + Math.round(getOffsetTU() * 3600d * 1000d);
    }

    /**
     * Renvoie le nombre de parametres (MEDATLAS et NEMO).
     */
    public int getParametersNumber() {
        // Counts main and MEDATLAS parameters; ODV parameters are not counted.
        int parametersNumber = parametersSize();
        if (_medparameters != null) {
            parametersNumber += _medparameters.size();
        }
        return parametersNumber;
    }

    /**
     * Renvoie la reference de la station sous forme d'un entier.
     */
    public int getReferenceInteger() {
        // Non-numeric or blank references give 0. Example: "0042" gives 42, "A12" gives 0.
        try {
            return Integer.parseInt(_reference);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Renvoie le critere de tri de la station (fichier source, date, reference)
     * 
     * @return String critere de tri
     */
    public String getSortCriteria() {
        // Source name, full date digits and reference joined with no separator and compared as
        // text. Example: "f.txt", 93600000 and "12" give "f.txt9360000012".
        return new StringBuilder(String.valueOf(getFichierSource())).append(
                Long.toString(getFullDate())).append(getReference()).toString();
    }

    /**
     * Trie les donnees dans le sens ascendant ou descendant (selon la valeur
     * du booleen 'ascendant') de la station courante
     * 
     * @param ascendant
     */
    public void triSansDoublon(boolean ascendant) {
        // Does nothing unless the global sort switch in ViewFile is on.
        if (!ViewFile.blnForcerTri) {
            return;
        }
        ArrayList<Integer> arlIndexes = new ArrayList<Integer>();
        TreeMap<Double, Integer> tmTri = new TreeMap<Double, Integer>();
        String paramCode = "";
        int paramIndex = -1;

        // Both branches choose the same key: time series and trajectory inputs sort by the date of
        // each record, all other inputs by the "PRES" parameter.
        if (SWTProcess.odv) {
            if (StationModel.getSingleton().getInputType().equals(
                    "timeSeries")) {
                paramCode = "";
            } else if (StationModel.getSingleton().getInputType().equals(
                    "trajectory")) {
                paramCode = "";
            } else {
                paramCode = "PRES";
            }
        } else {
            if (StationModel.getSingleton().getInputType().equals(
                    "timeSeries")) {
                paramCode = "";
            } else if (StationModel.getSingleton().getInputType().equals(
                    "trajectory")) {
                paramCode = "";
            } else {
                paramCode = "PRES";
            }
        }

        // If no parameter has code "PRES", nothing is sorted.
        if (!paramCode.equals("")) {
            /* Recherche du parametre reference */
            paramIndex = parametersIndexOf(paramCode);
            if (paramIndex < 0)
                return;

            /* Ajout dans un tree map */

            for (int i = 0; i < parametersAt(paramIndex).valuesSize(); i++) {
                // TreeMap keys are unique, so for equal values only the last index survives and
                // that row is dropped. Example: PRES values [10, 5, 10] give {5→1, 10→2}, so the
                // ascending order is [1, 2].
                tmTri.put(((Double) parametersAt(paramIndex).valuesAt(i)
                        .getValue()).doubleValue(), i);
            }
        } else {
            // Needs at least one parameter, and its values must be HorodatedValue, otherwise the
            // cast throws.
            for (int i = 0; i < parametersAt(0).valuesSize(); i++) {
                Long date = ((HorodatedValue) parametersAt(0).valuesAt(i))
                        .getDate();
                tmTri.put(date.doubleValue(), i);
            }
        }

        /* Tri des indexes */
        if (ascendant) {
            for (Map.Entry<Double, Integer> currentEntry : tmTri.entrySet()) {
                arlIndexes.add(currentEntry.getValue());
            }
        } else {
            // The descending order is the ascending key order read backwards.
            ArrayList<Integer> arrayTri = new ArrayList<Integer>(tmTri.size());
            for (Map.Entry<Double, Integer> currentEntry : tmTri.entrySet()) {
                arrayTri.add(currentEntry.getValue());
            }
            for (int i = arrayTri.size() - 1; i >= 0; i--) {
                arlIndexes.add(arrayTri.get(i));
            }
        }

        /* Application aux parametres */
        for (Parameter param : getParameters()) {
            // The same index list goes to every parameter, so all of them are reordered the same
            // way.
            param.triIndexes(arlIndexes);
        }
    }

    /**
     * Trie les donnees dans le sens ascendant ou descendant (selon la valeur du
     * booleen 'ascendant') de la station courante
     * 
     * @param ascendant
     */
    public void tri(boolean ascendant) {
        // Unlike triSansDoublon this keeps rows with equal values, and it touches the parameters
        // only when at least one row actually moves.
        if (!ViewFile.blnForcerTri) {
            return;
        }
        ArrayList<Integer> arlIndexes = new ArrayList<Integer>();
        // Sizing the list by the first parameter means a station with no parameters throws here,
        // even on the "PRES" path.
        ArrayList<StationData> dataList = new ArrayList<StationData>(
                parametersAt(0).valuesSize());

        String paramCode = "";
        int paramIndex = -1;
        int nb = 0;

        if (SWTProcess.odv) {
            if (StationModel.getSingleton().getInputType().equals(
                    "timeSeries")) {
                paramCode = "";
            } else if (StationModel.getSingleton().getInputType().equals(
                    "trajectory")) {
                paramCode = "";
            } else {
                paramCode = "PRES";
            }
        } else {
            if (StationModel.getSingleton().getInputType().equals(
                    "timeSeries")) {
                paramCode = "";
            } else if (StationModel.getSingleton().getInputType().equals(
                    "trajectory")) {
                paramCode = "";
            } else {
                paramCode = "PRES";
            }
        }

        if (!paramCode.equals("")) {
            /* Recherche du parametre reference */
            paramIndex = parametersIndexOf(paramCode);
            if (paramIndex < 0)
                return;

            /* Ajout dans une liste */
            for (int i = 0; i < parametersAt(paramIndex).valuesSize(); i++) {
                StationData dataTemp = new StationData(parametersAt(paramIndex)
                        .valuesAt(i).getValue(), i, getReference());
                dataList.add(dataTemp);
            }
        } else {
            for (int i = 0; i < parametersAt(0).valuesSize(); i++) {
                Long date = ((HorodatedValue) parametersAt(0).valuesAt(i))
                        .getDate();
                StationData dataTemp = new StationData(date.doubleValue(), i,
                        getReference());
                dataList.add(dataTemp);
            }
        }

        /* Tri des indexes */
        if (ascendant) {
            // Rows are ordered by StationData's natural order; reverseOrder inverts that order for
            // the descending case.
            Collections.sort(dataList);
        } else {
            Collections.sort(dataList, Collections.reverseOrder());
        }

        // nb counts positions whose row changed. Example: rows [5, 3, 9] sorted ascending give
        // indexes [1, 0, 2], so nb = 2.
        for (int i = 0; i < dataList.size(); i++) {
            arlIndexes.add(dataList.get(i).getIndex());
            if (dataList.get(i).getIndex() != i) {
                nb++;
            }
        }

        if (nb > 0) {
            // The number of moved rows is recorded under the trimmed reference before the
            // parameters are reordered.
            EditConversion.getSortedStations().put(getReference().trim(), nb);
            /* Application aux parametres */
            for (Parameter param : getParameters()) {
                param.triIndexes(arlIndexes);
            }
        }
    }

    protected HashMap<String, String> _metaFlags;

    public HashMap<String, String> getMetaFlags() {
        return _metaFlags;
    }

    public void setMetaFlags(HashMap<String, String> flags) {
        this._metaFlags = flags;
    }

    /**
     * Returns "0" when the map is null, the key is absent or its value is null.
     */
    public String getMetaFlag(String property) {
        String flag = "0";
        if (getMetaFlags() != null
                && getMetaFlags().containsKey(property)
                && getMetaFlags().get(property) != null) {
            flag = (String) getMetaFlags().get(property);
        }
        return flag;
    }

    /**
     * Data type code H09 gives "B", while H10 or H13 gives "C". Any other station is classed by
     * the record count of its first parameter: 249 records give "B", 250 give "C".
     */
    public String calculTypeBC() {
        /* Type B ou C selon le code du type de donnees, sinon selon le nombre d'enregistrements */
        String typeBC = null;
        if (_dataType != null && _dataType.getCode() != null
                && _dataType.getCode().equals("H09")) {
            typeBC = "B";
        } else if (_dataType != null
                && _dataType.getCode() != null
                && (_dataType.getCode().equals("H10") || _dataType
                        .getCode().equals("H13"))) {
            typeBC = "C";
        } else {
            int nbRecords = parametersAt(0).valuesSize();
            if (nbRecords < 250) {
                typeBC = "B";
            } else {
                typeBC = "C";
            }
        }
        return typeBC;
    }

    /**
     * The date part comes from getFullDate and the time part from getCorrectedTime, and both
     * include the offset; they are joined by "T".
     */
    public String getDateTime() throws ParseException {
        StringBuffer value = new StringBuffer();

        /* Recuperation de la date de la station */
        String date = Formatter.getSingleton().formatDateTime("YYYY-MM-DD",
                getFullDate());
        value.append(date);
        value.append("T");
        String time = Formatter.getSingleton().formatDateTime(
                "hh24:mm:ss.sss", getCorrectedTime());
        value.append(time);
        return value.toString();
    }

    /**
     * Uses record i of the first parameter. If that record is not a HorodatedValue the result is
     * an empty string.
     */
    public String getVariantDateTime(int i) throws ParseException {
        StringBuffer value = new StringBuffer();

        /* Recuperation de la date de la mesure */
        HorodatedValue horodate = null;
        if (parametersAt(0).valuesAt(i) instanceof HorodatedValue) {
            horodate = (HorodatedValue) parametersAt(0).valuesAt(i);
            String date = Formatter.getSingleton().formatDateTime("YYYY-MM-DD",
                    horodate.getDate());
            value.append(date);
            value.append("T");
            String time = Formatter.getSingleton().formatDateTime(
                    "hh24:mm:ss.sss", horodate.getDate());
            value.append(time);
        }
        return value.toString();
    }

    /**
     * Searches MEDATLAS parameters first and then ODV ones. A MEDATLAS match with an empty value
     * also lets the ODV search run. i must be a valid record index.
     */
    public String getVariant(int i, String code) {
        String value = "";
        for (Parameter current : _medparameters) {
            if (current.getCode().equals(code)) {
                value = current.valuesAt(i).getStringValue();
                break;
            }
        }
        if (value.equals("")) {
            for (Parameter current : _odvparameters) {
                if (current.getCode().equals(code)) {
                    value = current.valuesAt(i).getStringValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * A NaN value gives "9", an empty QC gives "0", otherwise the stored QC is returned.
     */
    public String getFlag(Parameter param, int index) {
        String flag = "0";
        if (param.valuesAt(index).getValue().isNaN()) {
            flag = "9";
        } else {
            if (param.valuesAt(index).getQc().equals("")) {
                flag = "0";
            } else {
                flag = param.valuesAt(index).getQc();
            }
        }
        return flag;
    }

    /**
     * Added parameters are judged on their text value: null or empty text gives "9".
     */
    public String getAddedFlag(Parameter param, int index) {
        String flag = "0";
        String stringValue = param.valuesAt(index).getStringValue();
        if (stringValue == null || stringValue.equals("")) {
            flag = "9";
        } else {
            if (param.valuesAt(index).getQc().equals("")) {
                flag = "0";
            } else {
                flag = param.valuesAt(index).getQc();
            }
        }
        return flag;
    }

    /**
     * One flag per parameter for record index, MEDATLAS first, in the same order as
     * getGlobalParametersQC. Example: 1 MEDATLAS and 2 main parameters can give "901".
     */
    public String getFlags(int index) {
        StringBuffer buffer = new StringBuffer();

        Parameter param;
        for (AddedParameter medParam : getMedParameters()) {
            param = medParam;
            buffer.append(getAddedFlag(param, index));
        }
        for (Parameter currentParam : getParameters()) {
            param = currentParam;
            buffer.append(getFlag(param, index));
        }
        return buffer.toString();
    }

    /**
     * Returns false for an unknown field name. For time, date, latitude and longitude the format
     * must be of the matching subtype, as the cast happens here, before the setter's own error
     * handling. The name here is "surfaceSamples1", unlike the XML "surfaceSample1".
     */
    public boolean set(String a_ChampDest, String a_String,
            ExternalizableFormat a_Format) {
        boolean exist = true;

        if (a_ChampDest.equals("dcHistory1")) {
            this.setDcHistory1(a_String);
        } else if (a_ChampDest.equals("dcHistory2")) {
            this.setDcHistory2(a_String);
        } else if (a_ChampDest.equals("comment")) {
            this.setComment(a_String);
        } else if (a_ChampDest.equals("surfaceSamples1")) {
            this.setSurfaceSamples1(a_String);
        } else if (a_ChampDest.equals("surfaceSamples2")) {
            this.setSurfaceSamples2(a_String);
        } else if (a_ChampDest.equals("offsetTU")) {
            this.setOffsetTU(a_String);
        } else if (a_ChampDest.equals("time")) {
            this.setTime(a_String, (DateTimeFormat) a_Format);
        } else if (a_ChampDest.equals("date")) {
            this.setDate(a_String, (DateTimeFormat) a_Format);
        } else if (a_ChampDest.equals("latitude")) {
            this.setLatitude(a_String, (LatitudeFormat) a_Format);
        } else if (a_ChampDest.equals("longitude")) {
            this.setLongitude(a_String, (LongitudeFormat) a_Format);
        } else if (a_ChampDest.equals("bottomDepth")) {
            this.setBottomDepth(a_String);
        } else {
            exist = false;
        }
        return exist;
    }

    /**
     * Unknown names return an empty string, as does a NaN depth. A ParseException from the
     * formatter is printed and the value stays as it was when the error occurred.
     */
    public String get(String a_ChampDest, ExternalizableFormat a_Format) {
        String value = "";
        Formatter formatter = Formatter.getSingleton();
        try {
            if (a_ChampDest.equals("dcHistory1")) {
                value = this.getDcHistory1();
            } else if (a_ChampDest.equals("dcHistory2")) {
                value = this.getDcHistory2();
            } else if (a_ChampDest.equals("comment")) {
                value = this.getComment();
            } else if (a_ChampDest.equals("surfaceSamples1")) {
                value = this.getSurfaceSamples1();
            } else if (a_ChampDest.equals("surfaceSamples2")) {
                value = this.getSurfaceSamples2();
            } else if (a_ChampDest.equals("offsetTU")) {
                value = String.valueOf(this.getOffsetTU());
            } else if (a_ChampDest.equals("time")) {
                value = formatter.formatDateTime(((DateTimeFormat) a_Format)
                        .getFormatString(), this.getTime());
            } else if (a_ChampDest.equals("date")) {
                value = formatter.formatDateTime(((DateTimeFormat) a_Format)
                        .getFormatString(), this.getDate());
            } else if (a_ChampDest.equals("latitude")) {
                value = formatter.formatLatitude(((LatitudeFormat) a_Format)
                        .getFormatString(), this.getLatitude());
            } else if (a_ChampDest.equals("longitude")) {
                value = formatter.formatLongitude(((LongitudeFormat) a_Format)
                        .getFormatString(), this.getLongitude());
            } else if (a_ChampDest.equals("bottomDepth")) {
                if (!Float.isNaN(this.getBottomDepth())) {
                    value = String.valueOf(this.getBottomDepth());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Only used as the first part of the sort key in getSortCriteria.
     */
    protected String _fichierSource;

    /**
     * @return the _fichierSource
     */
    public String getFichierSource() {
        return _fichierSource;
    }

    /**
     * @param fichierSource the _fichierSource to set
     */
    public void setFichierSource(String fichierSource) {
        this._fichierSource = fichierSource;
    }

    
    /**
     * @return the _datasize
     */
    public float getDataSize() {
        return _dataSize;
    }

    public void setDataSize(float size) {
        this._dataSize = size;
    }
}
