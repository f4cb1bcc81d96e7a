/*
 * Holds the reading template for one kind of station in a text file and turns each block of lines
 * into a Station. The template is loaded from XML through the SAX callbacks (buildFromElement,
 * consumeElement, handlePathElement) and written back by writeXMLOn. convert clones the template
 * station and applies the reference and property models to the header. It then rewinds to the data
 * rows, fills per-row values through the parameter models and skips the footer. The reference
 * counter and the singleton are static and so shared by every instance, and the read methods
 * report the current line through EditConversion.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.domain.AddedParameter;
import fr.lorlerex.nemo.domain.HorodatedValue;
import fr.lorlerex.nemo.domain.Parameter;
import fr.lorlerex.nemo.domain.ParameterValue;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.TimeSeriesInformation;
import fr.lorlerex.nemo.domain.Trajectory;
import fr.lorlerex.nemo.ui.DataModel;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.FloatFormat;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.SizeBasedProgressNotifier;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Modele de station : le TimeSeriesModel n'est instancie que pour les series temporelles et les trajectoires
 */
public class StationModel implements Cloneable, PathElementHandler, SAXConsumer {
    /**
     * Last instance built by the typed constructor; release sets it back to null whichever
     * instance calls it.
     */
    protected static StationModel _singleton = null;

    /**
	 * attribut endData : nombre de lignes de fin de donnees (pour l'ouverture du .mdl)
	 */
    protected int _endData;

    /**
     * Used twice in convertParameters: as a regular expression anchored with ^ and $, and as a
     * literal prefix tested with startsWith.
     */
    protected String _endDataPattern = ""; //$NON-NLS-1$

    protected boolean _endOnEOF = false;

    /**
     * When true, a blank or whitespace-only data row ends the data block, but only once _rowNumber
     * rows have been read.
     */
    protected boolean _endOnEmptyLine = false;

    /**
     * When true, a row matching or starting with _endDataPattern ends the data block, again only
     * after the first _rowNumber rows.
     */
    protected boolean _endOnPattern = false;

    /**
     * Template station; convert clones it for each station read, so the template itself never
     * receives data values.
     */
    protected Station _model = null;

    /**
     * Main parameter columns; their order fixes the order of the parameters added to each station
     * and the index used to fill them row by row.
     */
    protected List<ParameterModel> _parameterModels;

    /**
     * Keyed by property name in insertion order; addProperty ignores a second model with a name
     * already present.
     */
    protected Map<String, PropertyModel> _properties;

    /**
     * A property used to generate a reference before variabilization
     */
    protected PropertyModel _referenceProperty = null;

    /**
     * Set only for time series and trajectories; convert and convertParameters dereference it for
     * those input types without a null check.
     */
    protected TimeSeriesModel _timeSeriesModel = null;

    // L'id comme ref pour les séries temporelles
    protected transient static int _ref = -1;

    /**
     * Number of leading data rows that are always read, even when an end-of-data condition matches
     * one of them.
     */
    protected int _rowNumber;

    /**
     * Either converts a timestamp found in each data row or reports that dates are computed from
     * the sampling rate.
     */
    protected HorodatedParameterModel _timestampModel = null;

    /**
     * Supplies the station number used as reference for trajectories whose reference is
     * user-provided.
     */
    protected Trajectory _trajectory = null;

    protected String _lastRef = null;

    /**
     * Header lines followed by one empty string, filled by consumeHeaderPlus.
     */
    protected String[] _headerPlus = null;

    /**
     * Read-ahead limit given to mark in convert; if reading the header needs more characters than
     * this, the later reset can fail with an IOException.
     */
    protected int _taille; 

    // profile, timeSeries ou trajectory
    protected String _inputType = "profile"; //$NON-NLS-1$
    
    // separateur
    protected String _separator;
    
    // numero de colonne pour l'index de la pression
    protected int _presIndex;
    
    // Code et label de la table de flags
    protected FlagTable _flagTable;

    
    // Incrementation automatique de la reference
    protected boolean _incrementRef;
    
    // Valeur initiale de la reference incrementee
    protected int _incrementNumber = 1;
    
    // Le nombre de lignes d'entetes succeptible de concerner une station
    protected int _numberOfLines;
    
    /**
     * Extra parameters aimed at ODV output, added by addFixedParameterModel and cloned into each
     * converted station as ODV parameters.
     */
    protected List<ParameterModel> _odvParameterModels;
    /**
     * Extra parameters aimed at MEDATLAS output, handled the same way as the ODV list.
     */
    protected List<ParameterModel> _medParameterModels;
        
    /**
     * The lists and map start empty so every accessor and loop works before anything is loaded; no
     * station, reference property or properties are created here, so an instance built by
     * fromElement gets them only from the XML.
     */
    public StationModel() {
        super();

        // positionne la liste à vide pour eviter une
        // NullPointerException
        _parameterModels = new ArrayList<ParameterModel>();
        _odvParameterModels = new ArrayList<ParameterModel>();
        _medParameterModels = new ArrayList<ParameterModel>();
        // positionne la liste à vide pour eviter une
        // NullPointerException
        _properties = new LinkedHashMap<String, PropertyModel>();

        _referenceProperty = null;

        _timeSeriesModel = null;

        _timestampModel = null;

        _trajectory = null;

        _lastRef = null;

        _headerPlus = null;

        _inputType = "profile"; //$NON-NLS-1$
    }

    /**
     * Import des series temporelles
     *
     * @param type
     *            le type (profil, série temporelle)
     */
    public StationModel(String type) {
        this();

        boolean isTimeSeries = false;
        boolean isTrajectory = false;
        // "timeSeries" gives a time-series station, "trajectory" a time-series station plus a
        // trajectory, and any other value a profile; _inputType is not changed by this argument
        // and stays "profile" until setInputType is called.
        if (type.equals("timeSeries")) { //$NON-NLS-1$
        	isTimeSeries = true;
        } else if (type.equals("trajectory")) {
        	isTimeSeries = true;
        	isTrajectory = true;
        }
        // The station must exist before initProperties, which passes _model as source to every
        // default property.
        setModel(new Station(isTimeSeries));
        if (isTimeSeries) {
        	setTimeSeriesModel(new TimeSeriesModel(this));
        	setTimestampModel(new HorodatedParameterModel());
        }
        if (isTrajectory) {
        	setTrajectory(new Trajectory());
        }

        setTimestampModel(new HorodatedParameterModel());
        initProperties();

        // Only this constructor registers the singleton; the no-argument one used by fromElement
        // does not.
        _singleton = this;
    }

    public static StationModel getSingleton() {
        return _singleton;
    }

    /**
     * Builds an empty template from the opening StationModel element; unlike the typed constructor
     * it neither registers the singleton nor creates default properties.
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        StationModel tmp = new StationModel();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);

        return tmp;
    }

    /**
     * Absent attributes keep their defaults; integer text that fails to parse is ignored by its
     * setter, and boolean text counts as true only for "true" in any letter case.
     */
    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        String tmp;
        if ((tmp = a_Attributes.getValue("lineNumber")) != null) //$NON-NLS-1$
            setNumberOfLines(tmp);
        if ((tmp = a_Attributes.getValue("endOnEOF")) != null) //$NON-NLS-1$
            setEndOnEOF(tmp);
        if ((tmp = a_Attributes.getValue("endOnEmptyLine")) != null) //$NON-NLS-1$
            setEndOnEmptyLine(tmp);
        if ((tmp = a_Attributes.getValue("endOnPattern")) != null) //$NON-NLS-1$
            setEndOnPattern(tmp);
    }

    /**
     * Returns the consumer for each child element: simple settings go to Element2Field, which
     * calls the named setter with the element text; nested objects parse themselves and are stored
     * here; list containers send their children back to handlePathElement with the container name
     * as path. Any other name gets null.
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        if (a_LocalName.equals("inputType")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setInputType"); //$NON-NLS-1$

            return setter;
        }
 
        if (a_LocalName.equals("separator")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setSeparator"); //$NON-NLS-1$

            return setter;
        }

        if (a_LocalName.equals("incrementRef")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setIncrementRef"); //$NON-NLS-1$

            return setter;
        }
        
        if (a_LocalName.equals("incrementNumber")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setIncrementNumber"); //$NON-NLS-1$

            return setter;
        }
        
        if (a_LocalName.equals("endDataPattern")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setEndDataPattern"); //$NON-NLS-1$

            return setter;
        }

        if (a_LocalName.equals("rowNumber")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setRowNumber"); //$NON-NLS-1$

            return setter;
        }

        if (a_LocalName.equals("endData")) { //$NON-NLS-1$
            Element2Field setter = new Element2Field(this, "setEndData"); //$NON-NLS-1$

            return setter;
        }

        // Replaces any station set earlier; properties read afterwards take this station as source
        // in handlePathElement, so Station has to come before properties and referenceProperty in
        // the XML, which is the order writeXMLBodyOn uses.
        if (a_LocalName.equals("Station")) { //$NON-NLS-1$
            Station l = (Station) Station.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setModel(l);

            return l;
        }
        if (a_LocalName.equals("referenceProperty")) { //$NON-NLS-1$
            return new PathElementConsumer("referenceProperty", this); //$NON-NLS-1$
        }

        if (a_LocalName.equals("properties")) { //$NON-NLS-1$
            return new PathElementConsumer("properties", this); //$NON-NLS-1$
        }
        if (a_LocalName.equals("TimeSeriesModel")) { //$NON-NLS-1$
            TimeSeriesModel l = (TimeSeriesModel) TimeSeriesModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setTimeSeriesModel(l);

            return l;
        }

        if (a_LocalName.equals("Trajectory")) { //$NON-NLS-1$
            Trajectory l = (Trajectory) Trajectory.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setTrajectory(l);

            return l;
        }

        if (a_LocalName.equals("parameters")) { //$NON-NLS-1$
            return new PathElementConsumer("parameters", this); //$NON-NLS-1$
        }

        if (a_LocalName.equals("HorodatedParameterModel")) { //$NON-NLS-1$
            HorodatedParameterModel l = (HorodatedParameterModel) HorodatedParameterModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setTimestampModel(l);

            return l;
        }
        
        // The table is replaced only when both code and label are present; returning this lets the
        // following Flag elements reach this method again.
        if (a_LocalName.equals("FlagTable")) { //$NON-NLS-1$
        	String code = null;
        	String label = null;
        	FlagTable flagTable = new FlagTable();
        	 if ((code = a_Attributes.getValue("code")) != null
        			 && (label = a_Attributes.getValue("label")) != null) {
        		 flagTable.setCode(code);
        		 flagTable.setLibelle(label);
        		 setFlagTable(flagTable);
        	 }

        	return this;  // Element de Flag suivant...
        }
        
        // Flags are appended to the current flag table; a Flag missing either attribute, or read
        // before any flag table with code and label, is dropped.
        if (a_LocalName.equals("Flag")) { //$NON-NLS-1$
        	String local = null;
        	String sdn = null;
        	Flag flag = new Flag();
        	 if ((local = a_Attributes.getValue("local")) != null
        			 && (sdn = a_Attributes.getValue("SDN")) != null) {
        		 flag.setLocal(local);
        		 flag.setSdn(sdn);
        		 if (getFlagTable() != null)
        			 getFlagTable().getFlags().add(flag);
        	 }

        	return this;  // Element de Flag suivant...
        }

        return null;
    }

    /**
     * Text directly inside StationModel carries no setting and is ignored.
     */
    public void consumeCharacters(String a_Characters) throws SAXException {
    }

    /**
     * Attributes are written before any child tag because they belong to the opening StationModel
     * tag; the child order matches what consumeElement and handlePathElement read back, and only
     * the main parameter list is written.
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        a_Writer.putAttribute("lineNumber", getNumberOfLines()); //$NON-NLS-1$
        a_Writer.putAttribute("endOnEOF", isEndOnEOF()); //$NON-NLS-1$
        a_Writer.putAttribute("endOnEmptyLine", isEndOnEmptyLine()); //$NON-NLS-1$
        a_Writer.putAttribute("endOnPattern", isEndOnPattern()); //$NON-NLS-1$

        a_Writer.putTag("inputType", getInputType()); //$NON-NLS-1$
        a_Writer.putTag("separator", getSeparator()); //$NON-NLS-1$
        a_Writer.putTag("incrementRef", isIncrementRef()); //$NON-NLS-1$
        a_Writer.putTag("incrementNumber", getIncrementNumber()); //$NON-NLS-1$
        a_Writer.putTag("endDataPattern", getEndDataPattern()); //$NON-NLS-1$
        a_Writer.putTag("rowNumber", getRowNumber()); //$NON-NLS-1$
        a_Writer.putTag("endData", getEndData()); //$NON-NLS-1$

        if (getModel() != null)
            getModel().writeXMLOn(a_Writer);

        a_Writer.openTag("parameters"); //$NON-NLS-1$

        for (ParameterModel t : getParameterModels()) {
        	t.writeXMLOn(a_Writer);
        }
        a_Writer.closeTag();

        a_Writer.openTag("properties"); //$NON-NLS-1$
        for (PropertyModel t : getProperties()) {
        	t.writeXMLOn(a_Writer);
        }
        a_Writer.closeTag();

        if (getReferenceProperty() != null) {
            a_Writer.openTag("referenceProperty"); //$NON-NLS-1$
            getReferenceProperty().writeXMLOn(a_Writer);
            a_Writer.closeTag();
        }

        if (getTrajectory() != null) {
            getTrajectory().writeXMLOn(a_Writer);
        }

        if (getTimeSeriesModel() != null) {
            getTimeSeriesModel().writeXMLOn(a_Writer);
        }

        if (getTimestampModel() != null) {
            getTimestampModel().writeXMLOn(a_Writer);
        }
                
        // getFlagTable falls back to a blank table from Utils instead of null, so this block runs
        // even when no table was loaded and writes that blank table.
        if (getFlagTable() != null) {
        	a_Writer.openTag("FlagTable"); //$NON-NLS-1$
            a_Writer.putAttribute("code", getFlagTable().getCode());
            a_Writer.putAttribute("label", getFlagTable().getLibelle());
            for (int i=0; i<getFlagTable().getFlags().size(); i++) {
		        a_Writer.openTag("Flag"); //$NON-NLS-1$
		        a_Writer.putAttribute("local", ((Flag)getFlagTable().getFlags().get(i)).getLocal());
		        a_Writer.putAttribute("SDN", ((Flag)getFlagTable().getFlags().get(i)).getSdn());
		        a_Writer.closeTag();
        	}
            a_Writer.closeTag();
		}
        
    }

    public void writeXMLOn(XMLOutputWriter a_Writer) {
        a_Writer.openTag("StationModel"); //$NON-NLS-1$
        writeXMLBodyOn(a_Writer);

        a_Writer.closeTag();
    }

    public void writeXMLOn(OutputStream a_Stream) {
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        writeXMLOn(writer);
    }

    /**
     * super.clone copies every field shallowly; each owned part is then reset and replaced by a
     * clone in a fresh collection so the copy and the original share no lists or models. Fields
     * not handled here, such as the trajectory, flag table and header lines, still point to the
     * same objects as in the original.
     */
    public Object clone() throws CloneNotSupportedException {
        StationModel copy = null;

        copy = (StationModel) super.clone();
        copy._model = null;
        if (getModel() != null)
            copy.setModel((Station) getModel().clone());
        copy._referenceProperty = null;
        if (getReferenceProperty() != null)
            copy.setReferenceProperty((PropertyModel) getReferenceProperty().clone());
        // Re-added through addProperty, so each key comes from the clone's own property name.
        copy._properties = new LinkedHashMap<String, PropertyModel>();
        for (PropertyModel property : getProperties())
            copy.addProperty((PropertyModel) property.clone());
        copy._timeSeriesModel = null;
        if (getTimeSeriesModel() != null)
            copy.setTimeSeriesModel((TimeSeriesModel) getTimeSeriesModel().clone());
        copy._parameterModels = new ArrayList<ParameterModel>();
        for (ParameterModel parameterModel : getParameterModels())
            copy.addParameterModel((ParameterModel) parameterModel.clone());
        // addOdvParameterModel and addMedParameterModel check the copy's main list, which by now
        // holds the cloned main models.
        copy._odvParameterModels = new ArrayList<ParameterModel>();
        for (ParameterModel parameterModel : getOdvParameterModels())
        	copy.addOdvParameterModel((ParameterModel) parameterModel.clone());
        copy._medParameterModels = new ArrayList<ParameterModel>();
        for (ParameterModel parameterModel : getMedParameterModels())
        	copy.addMedParameterModel((ParameterModel) parameterModel.clone());
        copy._timestampModel = null;
        if (getTimestampModel() != null)
            copy.setTimestampModel((HorodatedParameterModel) getTimestampModel().clone());

        return copy;
    }

    /**
     * Each part is released before being dropped; the static singleton is cleared regardless of
     * which instance set it.
     */
    public void release() {
        releaseModel();

        releaseParameterModels();

        releaseProperties();

        releaseReferenceProperty();

        releaseTimeSeriesModel();

        releaseTrajectory();

        releaseTimestampModel();

        _singleton = null;
    }

    public int getEndData() {
        return _endData;
    }

    public void setEndData(int x) {
        _endData = x;
    }

    /**
     * Text that is not an integer leaves _endData unchanged because the exception is swallowed;
     * the same holds for the other String setters of integer fields below, except
     * setIncrementNumber.
     */
    public void setEndData(String a_String) {
        try {
            setEndData(Integer.parseInt(a_String));
        }
        catch (Exception e) {
        }
    }

    public String getEndDataPattern() {
        return _endDataPattern;
    }

    public void setEndDataPattern(String x) {
        _endDataPattern = x;
    }

    public boolean isEndOnPattern() {
        return _endOnPattern;
    }

    public void setEndOnPattern(boolean x) {
        _endOnPattern = x;
    }

    /**
     * new Boolean(String) gives true only for "true" ignoring case, so null or any other text
     * gives false.
     */
    public void setEndOnPattern(String a_String) {
        setEndOnPattern(new Boolean(a_String).booleanValue());
    }

    public boolean isEndOnEOF() {
        return _endOnEOF;
    }

    public void setEndOnEOF(boolean x) {
        _endOnEOF = x;
    }

    public void setEndOnEOF(String a_String) {
        setEndOnEOF(new Boolean(a_String).booleanValue());
    }

    public boolean isEndOnEmptyLine() {
        return _endOnEmptyLine;
    }

    public void setEndOnEmptyLine(boolean x) {
        _endOnEmptyLine = x;
    }

    public void setEndOnEmptyLine(String a_String) {
        setEndOnEmptyLine(new Boolean(a_String).booleanValue());
    }

    public boolean isIncrementRef() {
        return _incrementRef;
    }

    public void setIncrementRef(boolean x) {
        _incrementRef = x;
    }

    public void setIncrementRef(String a_String) {
        setIncrementRef(new Boolean(a_String).booleanValue());
    }

    public int getIncrementNumber() {
        return _incrementNumber;
    }

    /**
     * Unlike the other String setters, text that is not an integer throws NumberFormatException to
     * the caller here.
     */
    public void setIncrementNumber(String number) {
        _incrementNumber = Integer.parseInt(number);
    }

    public int getNumberOfLines() {
        return _numberOfLines;
    }

    public void setNumberOfLines(int x) {
        _numberOfLines = x;
    }

    public void setNumberOfLines(String a_String) {
        try {
            setNumberOfLines(Integer.parseInt(a_String));
        }
        catch (Exception e) {
        }
    }

    /**
     * _ref is static, so this counter is shared by every StationModel.
     */
    public int getRef() {
        return _ref;
    }

    public void setRef(int x) {
        _ref = x;
    }

    public int getRowNumber() {
        return _rowNumber;
    }

    public void setRowNumber(int x) {
        _rowNumber = x;
    }

    public void setRowNumber(String a_String) {
        try {
            setRowNumber(Integer.parseInt(a_String));
        }
        catch (Exception e) {
        }
    }

    private void releaseModel() {
        setModel(null);
    }

    public Station getModel() {
        return _model;
    }

    /**
     * Setting the same instance again does nothing; the same identity guard is used by the other
     * single-object setters.
     */
    public void setModel(Station x) {
        if (_model == x)
            return;

        _model = x;
    }

    private void releaseTrajectory() {
        setTrajectory(null);
    }

    public Trajectory getTrajectory() {
        return _trajectory;
    }

    public void setTrajectory(Trajectory x) {
        if (_trajectory == x)
            return;

        _trajectory = x;
    }

    /**
     * The current property is released before the field is cleared.
     */
    private void releaseReferenceProperty() {
        if (_referenceProperty != null) {
            _referenceProperty.release();
        }

        setReferenceProperty(null);
    }

    public PropertyModel getReferenceProperty() {
        return _referenceProperty;
    }

    public void setReferenceProperty(PropertyModel x) {
        if (_referenceProperty == x)
            return;

        _referenceProperty = x;
    }

    /**
     * Iterates over the array copy from getProperties, so removing entries from the map during the
     * loop does not disturb the iteration.
     */
    private void releaseProperties() {
        for (PropertyModel t : getProperties()) {
        	t.release();
			removeProperty(t);
		}
    }

    /**
     * Adding and removing match by property name, not by identity, so any model with the same name
     * removes the stored one.
     */
    public void removeProperty(PropertyModel x) {
        if (!propertiesIncludes(x))
            return;

        nocheckRemoveProperty(x);
    }

    public void addProperty(PropertyModel x) {
        if (propertiesIncludes(x))
            return;

        nocheckAddProperty(x);
    }

    /**
     * Returns a new array in insertion order; changing the array does not change the map.
     */
    public PropertyModel[] getProperties() {
        PropertyModel[] v = new PropertyModel[_properties.size()];
        _properties.values().toArray(v);

        return v;
    }

    public PropertyModel propertiesAt(String i) {
        return _properties.get(i);
    }

    protected void nocheckRemoveProperty(PropertyModel x) {
        _properties.remove(x.getProperty());
    }

    protected void nocheckAddProperty(PropertyModel x) {
        _properties.put(x.getProperty(), x);
    }

    public int propertiesSize() {
        return _properties.size();
    }

    public boolean propertiesIncludes(PropertyModel x) {
        return _properties.containsKey(x.getProperty());
    }

    public Iterator<PropertyModel> propertiesIterator() {
        return _properties.values().iterator();
    }

    /**
     * Import des series temporelles
     */
    private void releaseTimeSeriesModel() {
        if (_timeSeriesModel != null) {
        	_timeSeriesModel.release();
        }

        setTimeSeriesModel(null);
    }

    /**
     * Import des series temporelles
     */
    public TimeSeriesModel getTimeSeriesModel() {
        return _timeSeriesModel;
    }

    /**
     * Import des series temporelles
     */
    public void setTimeSeriesModel(TimeSeriesModel x) {
        // Keeps the two-way link: the old model is detached and the new one is told that this is
        // its station. The field is cleared before the old model is told, so during that call this
        // object no longer points to it.
        if (_timeSeriesModel == x)
            return;

        TimeSeriesModel old = _timeSeriesModel;
        if (_timeSeriesModel != null) {
            _timeSeriesModel = null;
            old.setStationModel(null);
        }

        _timeSeriesModel = x;
        if (x != null)
            x.setStationModel(this);
    }

    /**
     * Each list is walked through an array snapshot, so removing entries inside the loop does not
     * disturb it.
     */
    public void releaseParameterModels() {
        for(ParameterModel t : getParameterModels()) {
            t.release();
            removeParameterModel(t);
        }
        for(ParameterModel t : getOdvParameterModels()) {
            t.release();
            if(_odvParameterModels.contains(t))
            	_odvParameterModels.remove(t);
        }
        for(ParameterModel t : getMedParameterModels()) {
            t.release();
            if(_medParameterModels.contains(t))
            	_medParameterModels.remove(t);
        }
    }

    /**
     * Membership uses List.contains and so equals, while parameterModelsIndexOf compares by
     * identity.
     */
    public void removeParameterModel(ParameterModel x) {
        if (!parameterModelsIncludes(x))
            return;

        nocheckRemoveParameterModel(x);
    }

    public void addParameterModel(ParameterModel x) {
        if (parameterModelsIncludes(x))
            return;

        nocheckAddParameterModel(x);
    }

    public ParameterModel[] getParameterModels() {
        ParameterModel[] v = new ParameterModel[_parameterModels.size()];
        _parameterModels.toArray(v);

        return v;
    }

    public ParameterModel parameterModelsAt(int i) {
        return _parameterModels.get(i);
    }

    /**
     * The guard tests the main parameter list, not the ODV list, so the ODV list can receive the
     * same model twice.
     */
    public void addOdvParameterModel(ParameterModel x) {   	
        if (parameterModelsIncludes(x)) {
            return;        	
        }
        _odvParameterModels.add(x);
    }
    
    public ParameterModel[] getOdvParameterModels() {
        ParameterModel[] v = new ParameterModel[_odvParameterModels.size()];
        _odvParameterModels.toArray(v);
        return v;
    }

    public void addMedParameterModel(ParameterModel x) {   	
        if (parameterModelsIncludes(x)) {
            return;        	
        }
        _medParameterModels.add(x);
    }
    
    public ParameterModel[] getMedParameterModels() {
        ParameterModel[] v = new ParameterModel[_medParameterModels.size()];
        _medParameterModels.toArray(v);
        
        return v;
    }
    

    /**
     * Searches the MED list first, then the ODV list, comparing each parameter code with the enum
     * constant's toString; the first match wins and null means no model for that id.
     */
    public ParameterModel getAddedParameterModel(AddedParameter.IdParameter idParam) {
    	ParameterModel param = null;

    	for(ParameterModel current : _medParameterModels)
        	if(current.getModel().getCode().equals(idParam.toString())) {
        		param = current;
        		break;
        	}
    	if(param == null) {
        	for(ParameterModel current : _odvParameterModels)
            	if(current.getModel().getCode().equals(idParam.toString())) {
            		param = current;
            		break;
            	}
    	}
		return param;
    }
    
	public void addFixedParameterModel(AddedParameter.IdParameter code) {
		addFixedParameterModel(code, null);
	}
	/**
	 * Builds an added parameter of the given id for the current input type and wraps it in a new
	 * model. Only the character offsets of the matching header fragment are copied, not columns or
	 * splitter. The model is stored in the MED or ODV list by target, and any other target is
	 * dropped.
	 */
	public void addFixedParameterModel(AddedParameter.IdParameter code, String formatPRES) {
		AddedParameter para = new AddedParameter(code, formatPRES, _inputType);
		ParameterModel parameterModel = new ParameterModel();
		parameterModel.setModel(para);
        PropertyModel propertyModel = para.getPropertyModel(this);
        if(propertyModel != null) {
        	HeaderFragment	headFrag   = propertyModel.getFragment();
        	if(headFrag != null) {
	        	LineFragment	frag = new LineFragment();
	        	frag.setFirstCharOffset(headFrag.getFirstCharOffset());
	        	frag.setLastCharOffset(headFrag.getLastCharOffset());
	        	// On ne positionne que les offsets, pas les colonnes ni le splitter
	        	parameterModel.setFragment(frag);
        	}
        }
        switch(para.getCible()) {
        case MEDATLAS:
            // contains relies on ParameterModel equality, since the model compared here is always
            // a new object.
            if(!_medParameterModels.contains(parameterModel))
                _medParameterModels.add(parameterModel);
        	break;
        case ODV:
            if(!_odvParameterModels.contains(parameterModel))
            	_odvParameterModels.add(parameterModel);
        	break;
        default:
        }
	}

    /**
     * Returns -1 when x is absent, and also when only an equal but not identical object is stored.
     */
    public int parameterModelsIndexOf(ParameterModel x) {
        if (!parameterModelsIncludes(x))
            return -1;

        for (int i = 0; i < parameterModelsSize(); i++)
            if (parameterModelsAt(i) == x)
                return i;
        return -1;
    }

    public void parameterModelsMoveUp(ParameterModel x) {
        int index = parameterModelsIndexOf(x);

        // index < 1 covers both an absent model (-1) and one already at the top (0).
        if (index < 1)
            return;

        nocheckMoveParameterModelAt(x, (index - 1));
    }

    public void parameterModelsMoveTop(ParameterModel x) {
        int index = parameterModelsIndexOf(x);

        if (index < 1)
            return;

        nocheckMoveParameterModelAt(x, 0);
    }

    public void parameterModelsMoveDown(ParameterModel x) {
        int index = parameterModelsIndexOf(x);

        // Example with three models: index 2 is greater than 1, so the last one stays put, while
        // index 1 moves to 2.
        if ((index < 0) || (index > (parameterModelsSize() - 2)))
            return;

        nocheckMoveParameterModelAt(x, (index + 1));
    }

    public void parameterModelsMoveBottom(ParameterModel x) {
        int index = parameterModelsIndexOf(x);
        // Same bound as moving down, so an absent or already last model is left alone.
        if ((index < 0) || (index > (parameterModelsSize() - 2)))
            return;

        nocheckMoveParameterModelAt(x, (parameterModelsSize() - 1));
    }

    /**
     * x must be in the list, otherwise get(-1) throws. The target index applies to the shortened
     * list: moving A to 2 in [A,B,C] gives [B,C] and then [B,C,A].
     */
    public void nocheckMoveParameterModelAt(ParameterModel x, int a_Index) {
        int i1 = parameterModelsIndexOf(x);
        ParameterModel tmp = _parameterModels.get(i1);
        _parameterModels.remove(i1);
        _parameterModels.add(a_Index, tmp);
    }

    protected void nocheckRemoveParameterModel(ParameterModel x) {
        _parameterModels.remove(x);
    }

    protected void nocheckAddParameterModel(ParameterModel x) {
        _parameterModels.add(x);
    }

    public int parameterModelsSize() {
        return _parameterModels.size();
    }

    public boolean parameterModelsIncludes(ParameterModel x) {
        return _parameterModels.contains(x);
    }

    public Iterator<ParameterModel> parameterModelsIterator() {
        return _parameterModels.iterator();
    }

    private void releaseTimestampModel() {
        if (_timestampModel != null) {
            _timestampModel.release();
        }

        setTimestampModel(null);
    }

    public HorodatedParameterModel getTimestampModel() {
        return _timestampModel;
    }

    public void setTimestampModel(HorodatedParameterModel x) {
        if (_timestampModel == x)
            return;

        _timestampModel = x;
    }

    /**
     * Reads _endData lines and returns them; lines past end of file are left out, so the array can
     * be shorter. The counter is bumped once before the loop and once per line.
     */
    public String[] consumeFooter(BufferedReader a_Reader) throws IOException{
    	// Notification du nombre de lignes entetes lues
    	EditConversion.incrementErreurLigne();
        Vector<String> v = new Vector<String>();
        String line;

        for (int i = 0; i < _endData; i++) {
            line = a_Reader.readLine();
            EditConversion.incrementErreurLigne();
            EditConversion.setErreurChaine(line);

            if (line != null)
			    v.add(line);
        }

        String[] lines = new String[v.size()];

        return v.toArray(lines);
    }

    /**
     * Returns null when the file ends before _numberOfLines lines; with zero lines it returns an
     * empty array, which convert treats as a failed read.
     */
    public String[] consumeHeader(BufferedReader a_Reader) throws IOException {
        Vector<String> v = new Vector<String>();
        String line;
        for (int i = 0; i < _numberOfLines; i++) {
			line = a_Reader.readLine();
            EditConversion.incrementErreurLigne();
            EditConversion.setErreurChaine(line);

			if (line == null)
                return null;
			else
				v.add(line);
		}
        String[] lines = new String[v.size()];
        return v.toArray(lines);
    }
    
    /**
     * Lit l'entete suivie d'une ligne de donnees
     * 
     */
    public String[] consumeHeaderPlusOne(BufferedReader a_Reader) throws IOException {
    	// Remise a zero du compteur de lignes lues
        EditConversion.setErreurLigne(0);
        // The counter is reset first so line numbers in errors count from the start of this
        // station.
        Vector<String> v = new Vector<String>();
        String line = null;
		for (int i = 0; i < _numberOfLines; i++) {
		    line = a_Reader.readLine();
		    EditConversion.incrementErreurLigne();
		    EditConversion.setErreurChaine(line);
		
			if (line == null)
				return null;
			else
				v.add(line);
		}
		
        // Lecture d'une ligne de plus
		line = a_Reader.readLine();
        EditConversion.incrementErreurLigne();
        EditConversion.setErreurChaine(line);
        // The extra data line is added even when it is null, so the last element can be null at
        // end of file.
        v.add(line);
        String[] lines = new String[v.size()];
        return v.toArray(lines);
    }
    
    /**
     * Lit l'entete et y ajoute une ligne vide
     * 
     */
    public void consumeHeaderPlus(BufferedReader a_Reader) throws IOException {
        Vector<String> v = new Vector<String>();
        String line = null;
        for (int i = 0; i < _numberOfLines; i++) {
			line = a_Reader.readLine();
            EditConversion.incrementErreurLigne();
            EditConversion.setErreurChaine(line);

			if (line == null)
			    _headerPlus = null;
			else
				v.add(line);
		}
        // The final assignment follows the loop, so _headerPlus always ends up as the lines read,
        // with null lines left out, plus one empty string.
        v.add("");
        String[] lines = new String[v.size()];
        _headerPlus = v.toArray(lines);
    }

    /**
     * Returns null at end of file or when cloning or reflection fails;
     * StringIndexOutOfBoundsException from a badly sized fragment is passed through unchanged.
     */
    public Station convert(BufferedReader a_Reader, String a_Filename, boolean isRefDateBased, long a_RefDate, SizeBasedProgressNotifier a_Notifier) throws IOException, ParseException, StringIndexOutOfBoundsException {
		Station station = null;

		String[] header = (String[]) null;
		try {
			// A fresh meta-flag map is set so flags from the template are not carried into the new
			// station.
			station = (Station) _model.clone();
			station.setMetaFlags(new HashMap<String, String>());
			
			// Lecture de l'entête + une ligne de données
			a_Reader.mark(getTaille());
			// When some properties sit in the data rows, the first data row is appended to the
			// header so property fragments can reach it.
			if(EditStation.someInData())
				header = consumeHeaderPlusOne(a_Reader);
			else
				header = consumeHeader(a_Reader);
			
			// A null or empty header, or a null first line, means the file ended: the station
			// becomes null.
			if ((header != null) && (header.length > 0) && (header[0] != null)) {
				// Appliquer les transformations de l'entête				
			    if (getReferenceProperty().isUserProvided())
			    {
			    	// _ref++ uses the value then increments it: with _ref at 1 the reference is
			    	// "1" and the next station gets "2". If initRef was never called, _ref is
			    	// still -1 and the reference is "-1".
			    	if (_inputType.equals("trajectory"))
		    			station.setReference(_trajectory.getStationNumber());
			    	else
			    		station.setReference(Integer.toString(_ref++));
			    }
			    else {
			    	if((getReferenceProperty().getFragment().getFirstLine() == 0) && (a_Filename != null)) {
			    		if (ViewFile.collectionCasN) {
				    		// S'il y a un input d'importation, le ficheir renseigé n'a plus besoin d'etre utilisé
				    		String [] filename = DataModel.singleSurvey.getFile().split("/");
				    		getReferenceProperty().applyOn(station, new String[] {filename[filename.length-1]});	    			
			    		}
			    		else
			    			getReferenceProperty().applyOn(station, new String[] {a_Filename});
			    	}
			    	else // En temps normal
			    		getReferenceProperty().applyOn(station, header);
			    }
	
			    // Properties are applied in insertion order; those flagged to be computed are
			    // skipped here.
			    for (PropertyModel m : getProperties()) {
			    	// Filtrer les propriétés à calculer
			    	if (!m.isToCompute()) {
			    		m.applyOn(station, header);
			    		addFlag(m, station, header);
			    	}
			    }
			    
			    if(_timeSeriesModel != null) {
			    	_timeSeriesModel.convert(station, _inputType, header);
			    }
			    // Revenir en arrière pour consommer les lignes de données
			    a_Reader.reset();
			    EditConversion.setErreurLigne(0);
				consumeHeader(a_Reader);
				
				// Conversion des paramètres
				convertParameters(a_Reader, station, a_RefDate, a_Notifier);
				
				// Calcul de la date de fin pour les TS
			    if ((_inputType.equals("timeSeries") && Float.isNaN(station.getTimeSeriesInformation().getEndDate())) || _inputType.equals("trajectory"))
			    	_timeSeriesModel.computeEndDate(station);
			    
			    // Déterminer les coordonnées de fin
			    if (_inputType.equals("trajectory")) {
			    	// Les index commencent à 0
		            int idxLastLine = station.parametersAt(0).valuesSize() - 1;
		            station.getTimeSeriesInformation().setEndLatitude(station.getVariant(idxLastLine, AddedParameter.IdParameter.LATX.toString()));
		            station.getTimeSeriesInformation().setEndLongitude(station.getVariant(idxLastLine, AddedParameter.IdParameter.LONX.toString()));
		            if(EditStation.depth.isInData())
		            	station.getTimeSeriesInformation().setEndDepth(station.getVariant(idxLastLine, AddedParameter.IdParameter.BATH.toString()));
		        }
				// Consommer le reste du fichier (si applicable)
				consumeFooter(a_Reader);
			} else {
				// Echec de lecture prématuré
				station = null;
			}
		} catch (StringIndexOutOfBoundsException e) {
		    // Lors de la conversion des parametres
		    // L'expression d'une taille n'est pas renseignée correctement
			throw e;
		} catch (CloneNotSupportedException e) {
			// Clone and reflection failures are printed and return null, the same result as an end
			// of file.
			e.printStackTrace();
			return null;
		} catch (IntrospectionException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}

		return station;
	}

    /**
     * Throws number, parse and string-index errors with the station reference and the 1-based data
     * row added to the message.
     */
    public void convertParameters(BufferedReader a_Reader, Station a_Station, long a_RefDate, SizeBasedProgressNotifier a_Notifier) throws IOException, ParseException {

        long rate = 0;
        // Station sans valeurs, initialiser les parametres
        Parameter p;
    	HorodatedValue hValue;
        // The sampling rate is only needed for time series and trajectories, which stamp every
        // value with a date.
        if (_inputType.equals("timeSeries") || _inputType.equals("trajectory"))
        	rate = _timeSeriesModel.calculSamplingRate(a_Station.getTimeSeriesInformation());
        String line;
        ParameterValue value;
        int index = 0;
        try
        {
	        // paramIndex in the row loop relies on these clones being the station's parameters,
	        // added in the same order as _parameterModels.
	        for(final ParameterModel pm : _parameterModels)
	            a_Station.addParameter((Parameter) pm.getModel().clone());
	        for(final ParameterModel odvpm : _odvParameterModels) 
	        	a_Station.addOdvParameter((AddedParameter) odvpm.getModel().clone());
	        for(final ParameterModel medpm : _medParameterModels)
	        	a_Station.addMedParameter((AddedParameter) medpm.getModel().clone());
	
	        // Lire les valeurs
	        line = null;
	        // The loop below runs while a line is read and either no enabled stop condition
	        // matches or fewer than _rowNumber rows were read. With endOnEmptyLine set and
	        // _rowNumber 0, rows "1 2" then "" stop at index 1; the stopping line is consumed and
	        // not converted.
	        long size = 0;
	        
	        // Arret sur ligne vide ou sur le pattern de fin de donnees, selon la configuration
	        for (index = 0; ((line = a_Reader.readLine())!= null) && (((!this._endOnEmptyLine || !line.trim().matches("^$")) && (!this._endOnPattern || (!line.matches("^"+this._endDataPattern+"$") && !line.startsWith(this._endDataPattern)))) || (index < _rowNumber)); index++) {
            // Character count without line terminators, used only for the progress notifier.
            size += line.length();
            a_Notifier.progress(size);
            EditConversion.incrementErreurLigne();
            EditConversion.setErreurChaine(line);
            int paramIndex = 0;
            for(final ParameterModel pm : _parameterModels)  {
                p = a_Station.parametersAt(paramIndex);
                /* Conversion de la valeur courante */
                value = null;
                // Profiles get plain values; time series and trajectories get dated values.
                if (!_inputType.equals("timeSeries") && !_inputType.equals("trajectory"))
                	value = new ParameterValue();
                else {
                	hValue = new HorodatedValue();
                	// Computed dates grow with the row index: row 3 with a rate of 600 gives
                	// fullDate + 1800, in the units calculSamplingRate returns.
                	if (_timestampModel.isComputed()) { // pas de date sur les observations
                		hValue.setDate(a_Station.getFullDate() + (index * rate));						
                	} else {
                		// Valeur de date directement donnée dans les données
                		long time = _timestampModel.convertTimestamp(line, a_RefDate);
                		hValue.setDate(a_Station.getGMTDate(time));
                		// MAJ fréquence échantillonage
                		// Maxime différence date courante et heure station
                		long ecart = (time - a_Station.getFullDate()) / 1000;
						// le chgmt de jour durant la saisie impose une période > 0
                		if (ecart > 0 && a_Station.getTimeSeriesInformation().getSamplingRate() == 0)
                		    a_Station.getTimeSeriesInformation().setSamplingRate(ecart);
                	}
                	value = hValue;
                }
                // pm.convert can return a different object than the one passed in, so its result
                // is what gets stored.
                value = pm.convert(line, value, getFlagTable());

                p.addValue(value);
                paramIndex++;
            }
        	// Ajout des valeurs de paramètres ajoutés
	        for(AddedParameter.IdParameter idParam : AddedParameter.IdParameter.values()) {
	        	ParameterModel paramModel = getAddedParameterModel(idParam);
	        	if(paramModel != null) {
		        	AddedParameter p1 = a_Station.getAddedParameter(idParam);
		            /* Conversion de la valeur courante */
		            value = new ParameterValue();
		            value = paramModel.convertAdded(value, a_Station, _inputType, index, getPresIndex(), line);
		            p1.addValue(value);
				}
			}
	    
	        }
        }
        catch(NumberFormatException e)  {
            throw new NumberFormatException(e.getMessage() + Messages.getString("StationModel.1") + a_Station.getReference().trim() + Messages.getString("StationModel.2") + (index+1) + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        catch(ParseException e)  {
            throw new ParseException(e.getMessage() + Messages.getString("StationModel.1") + a_Station.getReference().trim() + Messages.getString("StationModel.2") + (index+1) + "\r\n", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        catch(StringIndexOutOfBoundsException e) {
        	// Cette exception lors de la lecture d'une ligne ou d'un parametre, ce qui empeche d'identifier la ligne
            throw new StringIndexOutOfBoundsException(Messages.getString("StationModel.1") + a_Station.getReference().trim() + Messages.getString("StationModel.2")+ (index+1) + Messages.getString("StationModel.3")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        } catch (CloneNotSupportedException e) {
			// A clone failure is printed and the method returns normally, leaving the station with
			// whatever parameters were added.
			e.printStackTrace();
		}
    }

    public TimeSeriesInformation getTimeSeriesInformation() {
    	// Requires a template station; with no model this throws NullPointerException.
    	return getModel().getTimeSeriesInformation();
    }

    /**
     * path is the container name given to PathElementConsumer. All three parameter containers feed
     * the main list, and properties take the current _model as source.
     */
    public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        SAXConsumer c = null;

        if (path.equals("parameters")) { //$NON-NLS-1$
            c = ParameterModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            addParameterModel((ParameterModel) c);
            return c;
        }
        if (path.equals("odvparameters")) { //$NON-NLS-1$
            c = ParameterModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            addParameterModel((ParameterModel) c);
            return c;
        }
        if (path.equals("medparameters")) { //$NON-NLS-1$
            c = ParameterModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            addParameterModel((ParameterModel) c);
            return c;
        }
        if (path.equals("properties")) { //$NON-NLS-1$
            c = PropertyModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            ((PropertyModel) c).setSource(_model);
            addProperty((PropertyModel) c);
            return c;
        }
        if (path.equals("referenceProperty")) { //$NON-NLS-1$
            c = PropertyModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            ((PropertyModel) c).setSource(_model);
            setReferenceProperty((PropertyModel) c);
            return c;
        }
        return null;
    }

    /**
     * Creates the reference property, kept in its own field, and the standard header properties
     * with their formats. Any exception silently ends the sequence, leaving later properties out.
     */
    public void initProperties() {
        try {
            setReferenceProperty(new PropertyModel("reference", _model)); //$NON-NLS-1$
            addProperty(new PropertyModel("date", _model, new DateTimeFormat("dd/MM/yyyy"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("time", _model, new DateTimeFormat("hh:mm AM"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("offsetTU", _model, new FloatFormat("%4.1f"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("latitude", _model, new LatitudeFormat("NDD MM SS"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("longitude", _model, new LongitudeFormat("NDDD MM SS"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("bottomDepth", _model, new FloatFormat("%4.0f"))); //$NON-NLS-1$ //$NON-NLS-2$
            addProperty(new PropertyModel("dcHistory1", _model)); //$NON-NLS-1$
            addProperty(new PropertyModel("dcHistory2", _model)); //$NON-NLS-1$
            addProperty(new PropertyModel("surfaceSamples1", _model)); //$NON-NLS-1$
            addProperty(new PropertyModel("surfaceSamples2", _model)); //$NON-NLS-1$
            addProperty(new PropertyModel("comment", _model)); //$NON-NLS-1$
        }
        catch (Exception e) {
        }
    }

    /**
     * Sets the counter only when unset (-1), so repeated calls do not restart the numbering;
     * resetRef brings back the unset state.
     */
    public void initRef() {
        if (_ref == -1)
		    _ref = getIncrementNumber();
    }

    public void resetRef() {
        _ref = -1;
    }

    public String getLastRef() {
        return _lastRef;
    }

    public void setLastRef(String ref) {
        _lastRef = ref;
    }

    public int getTaille() {
        return _taille;
    }

    public void setTaille(int _taille) {
        this._taille = _taille;
    }

    public String getInputType() {
        return _inputType;
    }

    public void setInputType(String _inputType) {
        this._inputType = _inputType;
    }

    /**
     *
     * Description : teste le type de station
     * @return true si profil, false sinon
     */
    public boolean isProfile() {
    	return _inputType.equals("profile");
    }

    /**
     *
     * Description : teste le type de station
     * @return true si TS, false sinon
     */
    public boolean isTimeSeries() {
    	return _inputType.equals("timeSeries");
    }

    /**
     *
     * Description : teste le type de station
     * @return true si Trajectory, false sinon
     */
    public boolean isTrajectory() {
    	return _inputType.equals("trajectory");
    }

    public int getPresIndex() {
        return _presIndex;
    }

    public void setPresIndex(int _presIndex) {
        this._presIndex = _presIndex;
    }

    /**
     * Never returns null: without a loaded table it falls back to the blank table from Utils.
     */
    public FlagTable getFlagTable() {
    	if (_flagTable != null)
    		return _flagTable;
    	else
    		return Utils.getBlankFlagTable();
	}

	public void setFlagTable(FlagTable flagTable) {
		_flagTable = flagTable;
	}

	/**
	 * Reads the flag text for a property from the header, trims it and maps it to its SDN code.
	 * date and time share the key "dateTime", and endDate and endTime share "endDateTime", so the
	 * later property overwrites the earlier one.
	 */
	public void addFlag(PropertyModel pm, Station station, String[] a_Header) {
		if (pm.getFlag() != null) {
			if (station.getMetaFlags() == null)
				station.setMetaFlags(new HashMap<String, String>());
			String value = pm.getFlag().retreive(a_Header).trim();
			if (getFlagTable() == null)
				setFlagTable(new FlagTable(Utils.getBlankFlagTable()));
			value = this.getFlagTable().getFlagSDN(value);
			String property = pm.getProperty();
			if (property.equals("date") || property.equals("time")) property="dateTime";
			if (property.equals("endDate") || property.equals("endTime")) property="endDateTime";
			station.getMetaFlags().put(property, value);
		}
	}

	/**
	 * Combines two stored flags: "0" from either side wins, with flag1 checked first; otherwise
	 * the smaller string is kept, so "4" and "2" give "2". The comparison is by string order, so
	 * "10" counts as smaller than "9".
	 */
	public void addCalculateFlag(Station station,String id, String initial1, String initial2) {
		String value;
		String flag1 = station.getMetaFlag(initial1);
		String flag2 = station.getMetaFlag(initial2);
		if (flag1.equals("0"))
			value = flag1;
		else
			if (flag2.equals("0"))
				value = flag2;
			else
				if (flag1.compareTo(flag2)>0)
					value = flag2;
				else
					value = flag1;
		station.getMetaFlags().put(id, value);
	}

	public String getSeparator() {
		return _separator;
	}

	public void setSeparator(String _separator) {
		this._separator = _separator;
	}

}
