/*
 * Holds the metadata of one cruise and fills it from three sources: SAX callbacks while a model
 * file is read, a survey fetched from the Nautilus web service, or an ISO 19139 / ISO 19115 file
 * run through an XSL sheet. While a file is read, consumeElement sends each known child element to
 * an Element2Field built on this model. It also hands the listDatatypes element to a
 * PathElementConsumer, whose children come back through handlePathElement as DataType objects.
 * writeXMLBodyOn writes the fields back as tags. The DataType list is shared by the fill, clone
 * and release paths, and addDataType keeps at most one entry per code.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nautilus.ws.NautilusSurveyServiceClient;
import fr.lorlerex.nautilus.ws.model.CollectedData;
import fr.lorlerex.nautilus.ws.model.Survey;
import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;
import fr.lorlerex.util.iso.version.IsoAnalyser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sdn.vocabulary.interfaces.ICollection;
import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

/** Metadata for xml Cruise
 *
 * This CruiseModel deals with ISO19139 and ISO19115 data structures
 */
public class CruiseModel extends AbstractModel {
    /**
     * Records which ISO flavour the public importFromXML detected; it stays null until such an
     * import has picked an XSL sheet and the transform returned.
     */
    public enum XmlVersion{ISO_19139, ISO_19115};

    /**
     * The CSR pattern is used by setFormattedStartDate and setFormattedEndDate, e.g. "2019-12-31".
     * The MED pattern is the fallback of the String setters, e.g. "31/12/2019".
     */
    public static String CSR_DATE_FORMAT="yyyy-MM-dd"; //$NON-NLS-1$
    public static String MED_DATE_FORMAT="dd/MM/yyyy"; //$NON-NLS-1$
    /**
     * Sentinel meaning "no start date yet": initValues stores it, and getStartDateOrCurrent
     * compares against it by equality and returns the current time instead.
     */
    public static long CRUISE_START_DATE_DEFAULT=999999999999999L;

    /**
     * Holds only the part after "SDN:CSR:LOCAL:" when setLocalCSRIdentifier receives the prefixed
     * form.
     */
    protected String _localCsrIdentifier; //local identifier
    protected String _bshCsrReference;
    protected Global.E_Availability _availability;
    protected String _chiefScientist;
    protected String _comment;
    /**
     * Not reset by initValues, so it is null until setComment or setDatasetAbstractString runs.
     */
    protected String _datasetAbstractString;
    protected String _countryCode;
    protected String _countryName;
    protected String _dataCentre;
    /**
     * Start and end dates are epoch milliseconds, as returned by Date.getTime and
     * System.currentTimeMillis.
     */
    protected long _endDate;
    protected String _laboratories;
    protected String _name;
    protected String _edmerpCodes;
    protected String _reference;
    protected String _regionName;
    protected String _regionCode;
    protected String _shipCode;
    protected String _shipName;
    protected long _startDate;
    /**
     * Set only by the public importFromXML, after its transform returns; initValues leaves it
     * untouched.
     */
    private XmlVersion xmlVersion;

    /**
     * Insertion-ordered list kept free of two entries with the same code by addDataType; it is
     * null after releaseDataTypes until initValues creates a new one.
     */
    protected List<DataType> _dataTypes;

    public CruiseModel() {
        _tagName = ModelDescription.node_cruiseModel;
        initValues();
    }

    /**
     * Resets the cruise fields to their defaults: the end date becomes now, the start date the
     * sentinel, the chief scientist and ship name Intern.unknown, and the country name null. The
     * data type list is replaced by a new empty one, so earlier entries are dropped without
     * release being called on them.
     */
    @Override
    public void initValues() {
        _availability=Global.E_Availability.publicly;
        _chiefScientist=Intern.unknown;
        _comment=""; //$NON-NLS-1$
        _countryCode=""; //$NON-NLS-1$
        _countryName =null;
        _dataCentre=""; //$NON-NLS-1$
        _endDate=System.currentTimeMillis();
        _laboratories=""; //$NON-NLS-1$
        _name=""; //$NON-NLS-1$
        _edmerpCodes=""; //$NON-NLS-1$
        _reference=""; //$NON-NLS-1$
        _localCsrIdentifier ="";
        _bshCsrReference="";
        _regionName=""; //$NON-NLS-1$
        _regionCode=""; //$NON-NLS-1$
        _shipCode=""; //$NON-NLS-1$
        _shipName=Intern.unknown;
        _startDate=CRUISE_START_DATE_DEFAULT;

        _dataTypes=new ArrayList<DataType>();
    }

    /** construct object from xml element
     *
     * @param a_URI the namespace
     * @param a_LocalName the tag name
     * @param a_QName the prefixed name
     * @param a_Attributes the attributes
     * @return the constructed object
     */
    public static SAXConsumer fromElement(String a_URI,String a_LocalName,String a_QName,Attributes a_Attributes) {
        // The returned model has only defaults, since buildFromElement does nothing here; its
        // content comes from the child elements later passed to consumeElement.
        CruiseModel el=new CruiseModel();
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
    }

    /**
     * Attributes of the cruise element itself are ignored.
     */
    @Override
    public void buildFromElement(String a_URI,String a_LocalName,String a_QName,Attributes a_Attributes) {
    }

    /*
     * (non-Javadoc)
     * @see com.fenvarex.xml.SAXConsumer#consumeElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        // Dispatch uses only the local name, so namespace and prefix play no part; an unknown
        // child gets null back. Every match returns a new Element2Field built on this model and a
        // ModelDescription constant.
        if (a_LocalName.equals(ModelDescription.node_cref)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_cref);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_localCSRIdentifier)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_localCSRIdentifier);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_bshCsrReference)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_bshCsrReference);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_cname)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_cname);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_shipcode)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_shipcode);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_shipname)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_shipname);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_startdate)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_startdate);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_formattedStartDate)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_formattedStartDate);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_enddate)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_enddate);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_formattedEndDate)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_formattedEndDate);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_region)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_region);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_regionCode)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_regionCode);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_country)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_country);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_countryName)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_countryName);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_laboratories)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_laboratories);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_chief)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_chief);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_edmerpCodes)) {
            // The only element paired with an adder constant instead of a setter constant;
            // addEdmerpCodes joins repeated values with ';'.
            Element2Field adder = new Element2Field(this, ModelDescription.adder_edmerpCodes);
            return adder;
        } else if (a_LocalName.equals(ModelDescription.node_datacenter)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_datacenter);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_availability)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_availability);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_comment)) {
            Element2Field setter = new Element2Field(this, ModelDescription.setter_comment);
            return setter;
        } else if (a_LocalName.equals(ModelDescription.node_listDatatypes)) {
            // Children of this list element are passed back to handlePathElement with the list's
            // node name as path.
            return new PathElementConsumer(ModelDescription.node_listDatatypes,this) ;
        }
        return null;
    }

    /**
     * Builds a DataType consumer for each child of the listDatatypes path and returns it so it
     * reads its own content. If addDataType rejects it because its code is already present, it is
     * still returned and parsed but not kept. Any other path yields null.
     */
    @Override
    public SAXConsumer handlePathElement(String path,String a_URI,String a_LocalName,String a_QName,Attributes a_Attributes) {
        SAXConsumer el=null;
        if (path.equals(ModelDescription.node_listDatatypes)) {
            el=DataType.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
            addDataType((DataType)el);
            return el; // return DataType interpreter
        }
        return null;                    // return null for unhandled elements
    }

    /** write object content as XML in an open stream
     *
     * @param a_Writer the writer to use
     */
    @Override
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        // Start and end dates are written as raw milliseconds. The country name and the formatted
        // date nodes that consumeElement accepts are not written. The comment goes out as CDATA.
        a_Writer.putTag(ModelDescription.node_cref,getReference());
        a_Writer.putTag(ModelDescription.node_bshCsrReference,getBshCsrReference());
        a_Writer.putTag(ModelDescription.node_localCSRIdentifier,getLocalCsrIdentifier());
        a_Writer.putTag(ModelDescription.node_cname,getName());
        a_Writer.putTag(ModelDescription.node_shipcode,getShipCode());
        a_Writer.putTag(ModelDescription.node_shipname,getShipName());
        a_Writer.putTag(ModelDescription.node_startdate,getStartDate());
        a_Writer.putTag(ModelDescription.node_enddate,getEndDate());
        a_Writer.putTag(ModelDescription.node_region,getRegionName());
        a_Writer.putTag(ModelDescription.node_regionCode,getRegionCode());
        a_Writer.putTag(ModelDescription.node_country,getCountryCode());
        a_Writer.putTag(ModelDescription.node_laboratories,getLaboratories());
        a_Writer.putTag(ModelDescription.node_chief,getChiefScientist());
        a_Writer.putTag(ModelDescription.node_edmerpCodes,getEdmerpCodes());
        a_Writer.putTag(ModelDescription.node_datacenter,getDataCentre());
        // Written with toString; setAvailability(String) can only read it back when that text
        // equals the enum constant's name.
        a_Writer.putTag(ModelDescription.node_availability,getAvailability().toString());
        a_Writer.putCDATATag(ModelDescription.node_comment,getComment());

        // Each DataType writes its own element inside the list wrapper, in list order.
        a_Writer.openTag(ModelDescription.node_listDatatypes);
        for (DataType t : getDataTypes())
            t.writeXMLOn(a_Writer);
        a_Writer.closeTag();
    }

    /** Fills the object from the Nautilus web service
     *
     * @param a_Reference the CSR reference
     * @throws ServiceException
     * @throws MalformedURLException Les exceptions possibles ne sont pas gérées ici.
     * @throws RemoteException Les exceptions possibles ne sont pas gérées ici.
     */
    public void fillFromSISMER(String a_Reference) throws ServiceException, MalformedURLException, RemoteException {
        // The URL is read from the configuration on each call and a new client is built;
        // exceptions from the client are passed to the caller.
        Nemo.getInstance().getLogger().info("connection to the Nautilus web service :"+Nemo.getInstance().getConfig().getNautilusWebServiceURL());
        String apiUrl = Nemo.getInstance().getConfig().getNautilusWebServiceURL();
        NautilusSurveyServiceClient service = new NautilusSurveyServiceClient(apiUrl);

        Survey wssurvey=service.getSurvey(a_Reference);
        // Runs only after getSurvey has returned, so a failing service call leaves the current
        // values and data types as they were. After it, a survey field that is null keeps its
        // default from initValues.
        initValues();
        // The reference goes through Formatter's padString with length 13 before being stored.
        if (wssurvey.getReference()!=null)                      {setReference(Formatter.getSingleton().padString(wssurvey.getReference(),13));}
        if (wssurvey.getCsr()!=null)                            {
            // A null CSR is only logged; the local identifier then stays the empty string set by
            // initValues.
            setLocalCSRIdentifier(wssurvey.getCsr());
        }else{
            Nemo.getInstance().getLogger().error("ERROR :nautilus web service returned a null CRNO");
        }
        if (wssurvey.getName()!=null)                           {setName(wssurvey.getName());}
        if (wssurvey.getShipCode()!=null)                       {setShipCode(wssurvey.getShipCode());}
        if (wssurvey.getShipName()!=null)                       {setShipName(wssurvey.getShipName());}
        // Unlike the string fields, the dates are copied without a null check.
        setStartDate(wssurvey.getStartDate());
        setEndDate(wssurvey.getEndDate());
        if (wssurvey.getRegionName()!=null)                     {setRegionName(wssurvey.getRegionName());}
        if (wssurvey.getCountryCode()!=null)                    {setCountryCode(wssurvey.getCountryCode());}
        // setLaboratories keeps at most 75 characters of the value.
        if (wssurvey.getLaboratories()!=null)                   {setLaboratories(wssurvey.getLaboratories());}
        if (wssurvey.getChiefScientist()!=null)                 {setChiefScientist(wssurvey.getChiefScientist());}
        if (wssurvey.getEdmerpCodes()!=null)                    {setEdmerpCodes(wssurvey.getEdmerpCodes());}
        if (wssurvey.getDataCentre()!=null)                     {setDataCentre(wssurvey.getDataCentre());}

        //set datas collected section
        List<CollectedData> datas = wssurvey.getDataTypes();
        // Each collected data entry becomes a new DataType with code, profile count and sensor
        // flag. addDataType drops entries whose code is already present, so the first one for a
        // code is kept.
        if(datas !=null){
            datas.forEach(collectedData -> {
                DataType dataType = new DataType();
                dataType.setCode(collectedData.getCode());
                dataType.setNumberOfProfiles(collectedData.getObservationNumber());
                dataType.setSensor(collectedData.isSensor());
                this.addDataType(dataType);
            });
        }
    }

    /**
     * Get the vocabulary name according BODC NERC C19 list (seadatanet)
     * for name given in argument which correspond to NERC C16 list (edmerp)
     * @param regionNameC16
     * @return String
     */
    public static String getTranscodeRegionName(String regionNameC16) throws VocabularyException {
        // Looks up the first element of the Intern.list_regionsRectangles vocabulary whose label
        // equals the argument exactly, and takes its key.
        SdnVocabularyManager vocabMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
        ICollection regionsRectangles = vocabMgr.getVocabList(Intern.list_regionsRectangles);
        String regionsKey = null;
        String RegionName = "";
        for (IElement elem : regionsRectangles.getElements()){
            if (elem.getLabel().equals(regionNameC16)){
                regionsKey = elem.getKey();
                break;
            }
        }
        // With a key, asks for matches in Intern.list_regionsPolygones and returns the first
        // match's label. If no label matches or the match list is empty, the result is "".
        if (regionsKey !=null){
            List<IElement> c19List = vocabMgr.getVocabMatchs(Intern.list_regionsPolygones, Intern.list_regionsRectangles, regionsKey);
            if(!c19List.isEmpty()){
                RegionName = c19List.get(0).getLabel();
            }
        }
        return RegionName;
    }

    /**
     * Import metadata in cruise model.
     * @param xmlFile
     * @throws SAXException
     * @throws TransformerException
     */
    public void importFromXML(File xmlFile) throws SAXException, TransformerException {
        // IsoAnalyser's type picks the XSL sheet. xmlVersion is set only after the transform
        // returns, so a transform exception leaves the previous version. Any other type appends an
        // error message and leaves the model untouched.
        IsoAnalyser.ISO_TYPE type = IsoAnalyser.getType(xmlFile);

        if(type == IsoAnalyser.ISO_TYPE.ISO19139) {
            this.importFromXML(xmlFile, new File(Intern.dir_resources + File.separator + Intern.CruiseXSLISO19139));
            xmlVersion = XmlVersion.ISO_19139;
        }else if (type == IsoAnalyser.ISO_TYPE.ISO19115){
            this.importFromXML(xmlFile, new File(Intern.dir_resources + File.separator + Intern.CruiseXSLISO19115));
            xmlVersion = XmlVersion.ISO_19115;
        }else{
            Utils.messageErreurAppend(Messages.error_cruise_invalidXML);
        }
    }

    //Apply XSL transform and feed the result to this model's parser
    private void importFromXML(File xmlFile, File xslFile) throws SAXException, TransformerException {

        // No initValues call is made here, so fields missing from the transformed output keep
        // their current values and data types are added to the existing ones.
        StreamSource xmlSource = new StreamSource(xmlFile);
        StreamSource xslSource = new StreamSource(xslFile);
        // The transform output goes as SAX events to a parser bound to this model instead of to a
        // file.
        XMLBootstrapParser parser = new XMLBootstrapParser(this);
        Result result2 = new SAXResult(parser);
        TransformerFactory factory = TransformerFactory.newInstance();
        // no external DTD resolution while reading the imported file
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        Transformer transformer = factory.newTransformer(xslSource);

        transformer.transform(xmlSource, result2);
    }

    // Check XML Schema
    private Boolean checkSchema(Source xmlFile,String fileName) throws SAXException{
        // Errors while loading the schema file propagate as SAXException; only a failing
        // validation maps to false.
        SchemaFactory factory = SchemaFactory.newInstance(Intern.CruiseShemaFactory);
        final File schemaFile = new File(Intern.dir_resources + File.separator +  fileName);
        final Schema schema = factory.newSchema(schemaFile);
        final Validator validator = schema.newValidator();
        // Both SAXException and IOException from validate give false, so an invalid document and
        // an unreadable one look the same to the caller.
        try{
            validator.validate(xmlFile);
            return true;
        }catch (SAXException ex){
            return false;
        }catch (IOException ex){
            return false;
        }

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        // super.clone gives a field-by-field copy, which would share the data type list. The list
        // is replaced below by new clones so the two models own separate DataType objects.
        CruiseModel copy=null;

        copy=(CruiseModel)super.clone();
        copy._dataTypes=new ArrayList<DataType>();
        for (DataType el : getDataTypes())
            copy.addDataType((DataType)el.clone());

        return copy;
    }

    @Override
    public void release() {
        // Release only affects the data types; the other fields keep their values.
        releaseDataTypes();
    }

    public void releaseDataTypes() {
        // The loop runs over the array copy from getDataTypes, so removing entries from the list
        // inside it does not disturb the iteration.
        for (DataType el : getDataTypes()) {
            el.release();
            removeDataType(el);
        }
        // After this, getDataTypes, addDataType and the other list methods throw
        // NullPointerException until initValues creates a new list.
        _dataTypes = null;

    }

    public Global.E_Availability getAvailability() {
        return _availability;
    }

    public void setAvailability(Global.E_Availability x) {
        _availability = x;
    }

    /**
     * The text must equal a constant name exactly, including case. Otherwise, or for null, the
     * exception is printed and the previous availability is kept.
     */
    public void setAvailability(String available) {
        try{
            _availability = Enum.valueOf(Global.E_Availability.class,available);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public String getChiefScientist() {
        return _chiefScientist;
    }

    public void setChiefScientist(String x) {
        _chiefScientist = x;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String x){
        _comment = x;
        // The abstract string becomes the comment, or Intern.CDIResumeWriter_notSpecified when the
        // comment is null or empty.
        setDatasetAbstractString(_comment);
        if(_comment !=null && !_comment.equals("")) {
            setDatasetAbstractString(_comment);
        }
        else{
            setDatasetAbstractString(Intern.CDIResumeWriter_notSpecified);
        }

    }

    public String getCountryCode() {
        return _countryCode;
    }

    public void setCountryCode(String x) {
        _countryCode = x;
    }

    public String getCountryName() {
        return _countryName;
    }

    public void setCountryName(String countryName) {
        this._countryName = countryName;
    }

    public String getDataCentre() {
        return _dataCentre;
    }

    public void setDataCentre(String x) {
        _dataCentre = x;
    }

    public long getEndDate() {
        return _endDate;
    }

    public void setEndDate(long x) {
        _endDate = x;
    }

    public void setEndDate(String s) throws ParseException {
        // The text is first read as epoch milliseconds, e.g. "1577750400000". When that fails it
        // is parsed as dd/MM/yyyy, e.g. "31/12/2019", which gives local midnight of that day; if
        // both fail, the ParseException propagates.
        try {
            _endDate = Long.parseLong(s);
        }catch(Exception e) {
            final SimpleDateFormat fmt = new SimpleDateFormat(MED_DATE_FORMAT);
            Date value = fmt.parse(s);
            _endDate = value.getTime();
        }
    }

    public void setFormattedEndDate(String a_EndDate) throws ParseException {
        // Parsed as yyyy-MM-dd in the default time zone, so "2019-12-31" gives local midnight of
        // that day.
        final SimpleDateFormat fmt = new SimpleDateFormat(CSR_DATE_FORMAT);
        Date value = fmt.parse(a_EndDate);
        setEndDate(value.getTime());
    }

    public String getLaboratories() {
        return _laboratories;
    }

    public void setLaboratories(String x) {
        // Longer values are cut to their first 75 characters; a null value throws
        // NullPointerException.
        if (x.length()>75) {
            _laboratories = x.substring(0,75);
        } else {
            _laboratories = x;
        }
    }

    public String getName() {
        return _name;
    }

    public void setName(String x) {
        _name = x;
    }

    public String getEdmerpCodes() { return _edmerpCodes; }

    /**
     * Returns the edmerpCodes list truncated to 28 characters,
     * cut after the last complete code.
     * @return the truncated codes
     */
    public String getLimitedEdmerpCodes() {
        // Strings no longer than Global.MAX_EDMERP_STRING_SIZE are returned unchanged.
        String limited = getEdmerpCodes();

        // The string is cut to the limit, then back to the last ';'. With a limit of 10,
        // "AB12;CD345;EF6" becomes "AB12;CD345", then "AB12", since the cut drops everything from
        // that ';' on. A prefix with no ';' gives "".
        if (limited.length()>Global.MAX_EDMERP_STRING_SIZE ) {
            limited = limited.substring(0,Global.MAX_EDMERP_STRING_SIZE);
            int cutIndex = limited.lastIndexOf(";");
            if(cutIndex!=-1) {
                limited = limited.substring(0,cutIndex);
            }
            else {
                limited = "";
            }
        }
        return limited;
    }

    public void setEdmerpCodes(String x) { _edmerpCodes = x; }

    public void addEdmerpCodes(String x) {
        // Values are joined with ';', so adding "A" then "B" to an empty field gives "A;B". The
        // field must not be null, since isEmpty is called on it.
        if(_edmerpCodes.isEmpty()){
            _edmerpCodes = x;
        }else{
            _edmerpCodes = _edmerpCodes+";"+x;
        }
    }

    public String getReference() {
        return _reference;
    }

    public void setReference(String x) {
        _reference = x;
    }

    public String getRegionName() {
        return _regionName;
    }

    public void setRegionName(String x) {
        _regionName = x;
    }

    public String getRegionCode() {
        return _regionCode;
    }

    public void setRegionCode(String regionCode) {
        this._regionCode = regionCode;
    }

    public String getShipCode() {
        return _shipCode;
    }

    public String[] getValidShipCodeAndName() {
        String[] shipCode = {"", ""};
        // The code and name are returned only for a non-null, non-empty code other than "XXXX".
        // Otherwise both entries are "". Each call builds a new array.
        if (_shipCode!=null && !_shipCode.isEmpty() && !_shipCode.equals("XXXX")) {
            shipCode[0] = _shipCode;
            shipCode[1] = _shipName;
        }
        return shipCode;
    }

    public void setShipCode(String x) {
        _shipCode = x;
    }

    public String getShipName() {
        return _shipName;
    }

    public void setShipName(String x) {
        _shipName = x;
    }

    public long getStartDate() {
        return _startDate;
    }

    public long getStartDateOrCurrent() {
        // Equality with the sentinel means no start date was set, so the current time stands in
        // for it.
        if (_startDate==CRUISE_START_DATE_DEFAULT) {
            return System.currentTimeMillis();
        }
        return _startDate;
    }

    public XmlVersion getXmlVersion() {
        return xmlVersion;
    }

    public void setStartDate(long x) {
        _startDate = x;
    }

    public void setStartDate(String s) throws ParseException {
        try {
            _startDate = Long.parseLong(s);
        }catch (Exception e){
            final SimpleDateFormat fmt = new SimpleDateFormat(MED_DATE_FORMAT);
            Date value = fmt.parse(s);
            _startDate = value.getTime();
        }

    }

    public void setFormattedStartDate(String a_StartDate) throws ParseException {
        final SimpleDateFormat fmt = new SimpleDateFormat(CSR_DATE_FORMAT);
        Date value = fmt.parse(a_StartDate);
        setStartDate(value.getTime());
    }

    public DataType[] getDataTypes() {
        // Each call returns a new array in list order; changing the array does not change the
        // list, but the DataType objects are shared.
        DataType[] v=new DataType[_dataTypes.size()];

        _dataTypes.toArray(v);
        return v;

    }
    public int getDataTypesLength() {
        return _dataTypes.size();
    }

    /**
     * Returns the first entry whose code equals the argument, or null if none does; the comparison
     * is case-sensitive.
     */
    public DataType getDataType(String code){
        DataType dataType = null;
        for(DataType d : getDataTypes()){
            if(d.getCode().equals(code)) {
                dataType = d;
                break;
            }
        }
        return dataType;
    }

    /**
     * Index into the insertion-ordered list; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public DataType dataTypesAt(int i) {
        return _dataTypes.get(i);
    }

    public void removeDataType(DataType x) {
        // Lookup and removal use DataType's equals, and remove drops only the first equal entry.
        if (_dataTypes.contains(x)) {
            _dataTypes.remove(x);
        }
    }

    public void addDataType(DataType x) {
        // An entry is refused silently if the list already holds an equal object or any entry with
        // the same code. For example, with an entry of code "X" present, a second "X" is ignored.
        if (!_dataTypes.contains(x)) {
            for(DataType data:_dataTypes){
                if(data.getCode().equals(x.getCode())){
                    return;
                }
            }
            _dataTypes.add(x);
        }
    }

    public String getLocalCsrIdentifier() {
        return _localCsrIdentifier;
    }

    /**
     * Set the CSR local identifier only.
     * @param localCsrIdentifier
     */
    public void setLocalCSRIdentifier(String localCsrIdentifier) {
        // The part after the prefix is kept, so "SDN:CSR:LOCAL:1234" becomes "1234". A value
        // without the prefix is stored as given, and a null argument throws NullPointerException.
        if(localCsrIdentifier.contains("SDN:CSR:LOCAL:")) {
            this._localCsrIdentifier = localCsrIdentifier.split("SDN:CSR:LOCAL:")[1];
        }else {
            this._localCsrIdentifier = localCsrIdentifier;
        }
    }

    public String getBshCsrReference() {
        return _bshCsrReference;
    }

    public void setBshCsrReference(String bshCsrReference) {
        this._bshCsrReference = bshCsrReference;
    }

    public String getDatasetAbstractString() {
        return _datasetAbstractString;
    }

    public void setDatasetAbstractString(String datasetAbstractString) {
        this._datasetAbstractString = datasetAbstractString;
    }
}
