/*
 * Survey holds the metadata of one survey (reference, ship, start and end dates, region,
 * laboratories, people, availability, comment), an ordered list of data types and a sorted set of
 * stations, and moves them between XML, a SOAP web service and memory. On import, importFromXML
 * validates the file against an XSD, runs it through an XSL stylesheet and sends the SAX output to
 * an XMLBootstrapParser rooted at this object. consumeElement then maps each recognised child
 * element to a setter, and dataTypes children reach handlePathElement. writeXMLOn writes the same
 * tag names back, and fillFromSISMER overwrites the fields from the web service instead. Stations
 * added or removed here get their survey back-reference set or cleared.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.RootSAXConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nautilus.metadata.NautilusSurveyWS;
import fr.lorlerex.nautilus.metadata.NautilusSurveyWSServiceLocator;
import fr.lorlerex.nautilus.metadata.WSCollectedData;
import fr.lorlerex.nautilus.metadata.WSSurvey;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSShip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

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

public class Survey implements Cloneable, PathElementHandler, RootSAXConsumer,
    Serializable
{
  public static enum Availability {
    publicly, limited, confidential
  }

  /**
   * Orders stations by their sort criteria. Because the TreeSet uses only this comparator, two
   * stations with equal sort criteria count as the same element: contains reports true and the
   * second one is never added.
   */
  protected class StationsComparator
      implements Comparator<Station>
  {
    public int compare(Station o1, Station o2)
    {
      return o1.getSortCriteria().compareTo(o2.getSortCriteria());
    }
  }

  /**
   * Only stored and returned through getDataSize/setDataSize; nothing else in this class reads it.
   */
  protected float _dataSize;

  protected Availability _availability;
  protected String _chiefScientist;
  protected String _comment;
  protected String _countryCode;
  protected String _dataCentre;
  /**
   * Both dates are milliseconds since the epoch: initValues uses System.currentTimeMillis, and the
   * formatted setters store Date.getTime().
   */
  protected long _endDate;
  protected String _laboratories;
  protected String _name;
  protected String _projectName;
  protected String _reference;
  protected String _regionName;
  protected String _shipCode;
  protected String _shipName;
  protected long _startDate;

  /**
   * Insertion order is kept, and the move methods rearrange it. addDataType refuses any element
   * equal to one already present.
   */
  protected List<DataType> _dataTypes;

  /**
   * Iteration and getStations follow StationsComparator order, not insertion order.
   */
  protected Set<Station> _stations;

  public Survey()
  {
    super();

    // initValues touches only scalar fields, so it can run before the collections exist.
    initValues();

    _dataTypes = new ArrayList<DataType>();

    _stations = new TreeSet<Station>(new StationsComparator());
  }

  public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName,
      Attributes a_Attributes) throws SAXException
  {
    // The new survey starts with the initValues defaults and becomes the consumer for the
    // element's content.
    Survey tmp = new Survey();

    tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);

    return tmp;
  }

  public void buildFromElement(String a_URI, String a_LocalName, String a_QName,
      Attributes a_Attributes) throws SAXException
  {
  }

  public void consumeCharacters(String a_Characters) throws SAXException
  {
  }

  /**
   * Implements interface PathElementHandler
   */
  public SAXConsumer handlePathElement(String path, String a_URI,
      String a_LocalName, String a_QName, Attributes a_Attributes)
      throws SAXException
  {
    SAXConsumer c = null;

    // PathElementConsumer calls this with its path for each child element. Returning the new child
    // makes the SAX events inside that child go to it, and an unknown path yields null.
    if (path.equals("dataTypes")){
      c = DataType.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
      // The DataType is added before its content has been parsed, so addDataType's duplicate check
      // sees an unfilled object.
      addDataType ((DataType) c);
      return c;
    }

    else if (path.equals("stations"))
    {
      c = Station.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
      addStation( (Station) c);
      return c;
    }
    return null;
  }

  /**
   * Write XML element
   *
   * @param a_Writer XMLOutputWriter
   */
  public void writeXMLBodyOn(XMLOutputWriter a_Writer)
  {
    // Tag names here must match the names consumeElement recognises for the XML to read back. For
    // example, the country code is written as "country".
    a_Writer.putTag("reference", getReference());
    a_Writer.putTag("name", getName());
    a_Writer.putTag("shipCode", getShipCode());
    a_Writer.putTag("shipName", getShipName());
    // The dates go out as long values, which the String setters read back with Long.parseLong.
    a_Writer.putTag("startDate", getStartDate());
    a_Writer.putTag("endDate", getEndDate());
    a_Writer.putTag("regionName", getRegionName());
    a_Writer.putTag("country", getCountryCode());
    a_Writer.putTag("laboratories", getLaboratories());
    a_Writer.putTag("chiefScientist", getChiefScientist());
    a_Writer.putTag("projectName", getProjectName());
    a_Writer.putTag("dataCentre", getDataCentre());
    // toString gives the enum constant name, such as "limited", which setAvailability(String)
    // turns back into the constant.
    a_Writer.putTag("availability", getAvailability().toString());
    a_Writer.putCDATATag("comment", getComment());

    a_Writer.openTag("dataTypes");
    for(DataType t:this.getDataTypes()){
      t.writeXMLOn(a_Writer);
    }
    a_Writer.closeTag();

    a_Writer.openTag("stations");
    a_Writer.closeTag();
  }

  /**
   * Write XML element
   *
   * @param a_Writer XMLOutputWriter
   */
  public void writeXMLOn(XMLOutputWriter a_Writer)
  {
    a_Writer.openTag("Survey");
    this.writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  }

  /**
   * Write XML element
   *
   * @param a_Stream OutputStream
   */
  public void writeXMLOn(OutputStream a_Stream)
  {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);

    this.writeXMLOn(writer);
  }

  public Object clone() throws CloneNotSupportedException
  {
    Survey copy = null;

    // super.clone is shallow, so the copy would otherwise share this survey's list and set. Adding
    // to them through the copy would then change the original.
    copy = (Survey) super.clone();

    copy._dataTypes = new ArrayList<DataType>();

    for(DataType dataType:this.getDataTypes())
    {
      copy.addDataType ( (DataType)dataType.clone());
    }

    copy._stations = new TreeSet<Station>(new StationsComparator());

    for(Station station:this.getStations())
    {
      // addStation sets each cloned station's survey to the copy, not to this survey.
      copy.addStation ( (Station)station.clone());
    }

    return copy;
  }

  public void initValues()
  {
    _dataSize = 0;
    _availability = Availability.publicly;
    // fillFromSISMER replaces this default with "" when the service gives no chief scientist.
    _chiefScientist = "UNKNOWN";
    _comment = "";
    _countryCode = "";
    _dataCentre = "";
    // Until other dates are set, both dates are the current time.
    _endDate = System.currentTimeMillis();
    _laboratories = "";
    _name = "";
    _projectName = "";
    _reference = "";
    _regionName = "";
    _shipCode = "XXXX";
    _shipName = "UNKNOWN";
    _startDate = System.currentTimeMillis();
  }

  public void reset()
  {
    // Fields are reset first, then both collections are emptied. release also clears each
    // station's back-reference through removeStation.
    initValues();
    release();
  }

  public void release()
  {
    releaseDataTypes();
    releaseStations();
  }

  public Survey.Availability getAvailability()
  {
    return _availability;
  }

  public void setAvailability(Availability x)
  {
    _availability = x;
  }

  public void setAvailability(String a_String)
  {
    try
    {
      // Enum.valueOf needs the exact, case-sensitive constant name. "limited" selects limited, but
      // "Limited", an unknown name or null throws, and the exception is swallowed, leaving the
      // previous value.
      this.setAvailability(Enum.valueOf(Availability.class, a_String));
    }
    catch (Exception ignored) {}
  }

  public String getChiefScientist()
  {
    return _chiefScientist;
  }

  public void setChiefScientist(String x)
  {
    _chiefScientist = x;
  }

  public String getComment()
  {
    return _comment;
  }

  public void setComment(String x)
  {
    _comment = x;
  }

  public String getCountryCode()
  {
    return _countryCode;
  }

  public void setCountryCode(String x)
  {
    _countryCode = x;
  }

  public String getDataCentre()
  {
    return _dataCentre;
  }

  public void setDataCentre(String x)
  {
    _dataCentre = x;
  }

  public long getEndDate()
  {
    return _endDate;
  }

  public void setEndDate(long x)
  {
    _endDate = x;
  }

  public void setEndDate(String a_String)
  {
    try
    {
      // Only a millisecond count is accepted, so "0" gives the epoch. Any non-numeric text is
      // ignored and the end date stays unchanged.
      this.setEndDate(Long.parseLong(a_String));
    }
    catch (Exception ignored) {}
  }

  public String getLaboratories()
  {
    return _laboratories;
  }

  public void setLaboratories(String x)
  {
    // Longer values are cut to their first 75 characters, so an 80-character string loses its last
    // 5. A null argument throws, which is why fillFromSISMER passes "" instead.
    if (x.length() > 75) {
        _laboratories = x.substring(0, 75);
    } else {
        _laboratories = x;
    }
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String x)
  {
    _name = x;
  }

  public String getProjectName()
  {
    return _projectName;
  }

  public void setProjectName(String x)
  {
    _projectName = x;
  }

  public String getReference()
  {
    return _reference;
  }

  public void setReference(String x)
  {
    _reference = x;
  }

  public String getRegionName()
  {
    return _regionName;
  }

  public void setRegionName(String x)
  {
    _regionName = x;
  }

  public String getShipCode()
  {
    return _shipCode;
  }

  public void setShipCode(String x)
  {
    _shipCode = x;
  }

  public String getShipName()
  {
    return _shipName;
  }

  public void setShipName(String x)
  {
    _shipName = x;
  }

  public long getStartDate()
  {
    return _startDate;
  }

  public void setStartDate(long x)
  {
    _startDate = x;
  }

  public void setStartDate(String a_String)
  {
    try
    {
      // Like setEndDate(String), unparseable text leaves the start date unchanged.
      this.setStartDate(Long.parseLong(a_String));
    }
    catch (Exception ignored) {}
  }

  public void releaseDataTypes()
  {
    // The loop runs over a copied array, so removing from the list does not disturb it.
    DataType[] t = getDataTypes();
    for(int i = 0; i < t.length; i++)
      removeDataType(t[i]);
  }

  public void removeDataType(DataType x)
  {
    if(!dataTypesIncludes(x))
      return;

    // List.remove(Object) removes the first element equal to x.
    nocheckRemoveDataType(x);
  }

  public void addDataType(DataType x)
  {
    if(dataTypesIncludes(x))
      return;

      nocheckAddDataType(x);
  }

  public DataType[] getDataTypes()
  {
    // Returns a new array, so changing it does not change the list.
    DataType[] v = new DataType[_dataTypes.size()];
    _dataTypes.toArray(v);
    return v;
  }

  public DataType dataTypesAt(int i)
  {
    return (DataType) _dataTypes.get(i);
  }

  public int dataTypesIndexOf(DataType x)
  {
    // contains compares with equals, but the loop below compares identity. An equal but distinct
    // object therefore passes this check and still yields -1.
    if(!dataTypesIncludes(x))
      return -1;

    for(int i = 0; i < dataTypesSize(); i++)
    {
      if(dataTypesAt(i) == x)
        return i;
    }

    return -1;
  }

  public void dataTypesMoveUp(DataType x)
  {
    int index = dataTypesIndexOf(x);

    // An index below 1 covers both a missing element (-1) and one already first (0). In [A,B,C],
    // moving C up gives index 2 and then [A,C,B].
    if(index < 1)
      return;

    nocheckMoveDataTypeAt(x, index - 1);
  }

  public void dataTypesMoveTop(DataType x)
  {
    int index = dataTypesIndexOf(x);

    if(index < 1)
      return;

    nocheckMoveDataTypeAt(x, 0);
  }

  public void dataTypesMoveDown(DataType x)
  {
    int index = dataTypesIndexOf(x);

    // Anything beyond size-2 is already last. In [A,B,C], A (index 0) moves to 1, giving [B,A,C],
    // while C (index 2 > 1) stays put.
    if(index < 0 || index > dataTypesSize() - 2)
      return;

    nocheckMoveDataTypeAt(x, index + 1);
  }

  public void dataTypesMoveBottom(DataType x)
  {
    int index = dataTypesIndexOf(x);

    if(index < 0 || index > dataTypesSize() - 2)
      return;

    // Once x is removed, the list holds size-1 elements, so inserting at size-1 appends it.
    // [A,B,C] becomes [B,C] and then [B,C,A].
    nocheckMoveDataTypeAt(x, dataTypesSize() - 1);
  }

  /**
   * Callers must make sure x is in the list by identity, otherwise the index is -1 and get throws.
   * a_Index counts positions after x has been removed, from 0 to size-1.
   */
  public void nocheckMoveDataTypeAt(DataType x, int a_Index)
  {
    int index = dataTypesIndexOf(x);

    DataType tmp = (DataType)_dataTypes.get(index);
    _dataTypes.remove(index);
    _dataTypes.add(a_Index, tmp);

  }

  protected void nocheckRemoveDataType(DataType x)
  {
    _dataTypes.remove(x);
  }

  protected void nocheckAddDataType(DataType x)
  {
      _dataTypes.add(x);
  }

  public int dataTypesSize()
  {
    return _dataTypes.size();
  }

  public boolean dataTypesIncludes(DataType x)
  {
    return _dataTypes.contains(x);
  }

  public Iterator<DataType> dataTypesIterator()
  {
    return _dataTypes.iterator();
  }

  public void releaseStations()
  {
    // As with data types, the loop works on a snapshot array so removals are safe during
    // iteration.
    Station[] t = getStations();
    for(int i = 0; i < t.length; i++)
      removeStation(t[i]);
  }

  public void removeStation(Station x)
  {
    if(!stationsIncludes(x))
      return;

    nocheckRemoveStation(x);
    // The back-reference is cleared only when the station was actually in the set.
    x.setSurvey(null);
  }

  public void addStation(Station x)
  {
    // A station whose sort criteria match an existing one is neither added nor linked to this
    // survey.
    if(stationsIncludes(x))
      return;

    nocheckAddStation(x);
    x.setSurvey(this);
  }

  public Station[] getStations()
  {
    Station[] v = new Station[_stations.size()];
    _stations.toArray(v);
    return v;
  }

  protected void nocheckRemoveStation(Station x)
  {
    _stations.remove(x);
  }

  protected void nocheckAddStation(Station x)
  {
    _stations.add(x);
  }

  public int stationsSize()
  {
    return _stations.size();
  }

  public boolean stationsIncludes(Station x)
  {
    return _stations.contains(x);
  }

  public Iterator<Station> stationsIterator()
  {
    return _stations.iterator();
  }

  public SAXConsumer consumeElement(String a_URI, String a_LocalName,
      String a_QName, Attributes a_Attributes)
  {
    // Each listed element name gets an Element2Field that hands the element's text to the named
    // setter, and any other name returns null so the element is not consumed here. Setters are
    // named by string, so renaming one means changing its string here as well.
    if (a_LocalName.equals("reference"))
    {
      Element2Field setter = new Element2Field(this, "setReference");

      return setter;
    }
    else
    if (a_LocalName.equals("name"))
    {
      Element2Field setter = new Element2Field(this, "setName");

      return setter;
    }
    else
    if (a_LocalName.equals("shipCode"))
    {
      Element2Field setter = new Element2Field(this, "setShipCode");

      return setter;
    }
    else
    if (a_LocalName.equals("shipName"))
    {
      Element2Field setter = new Element2Field(this, "setShipName");

      return setter;
    }
    else
    if (a_LocalName.equals("startDate"))
    {
      Element2Field setter = new Element2Field(this, "setStartDate");

      return setter;
    }
    else
    if (a_LocalName.equals("endDate"))
    {
      Element2Field setter = new Element2Field(this, "setEndDate");

      return setter;
    }
    else
    if (a_LocalName.equals("formattedStartDate"))
    {
      // The formatted date elements take yyyy-MM-dd text as an alternative to millisecond values.
      Element2Field setter = new Element2Field(this, "setFormattedStartDate");

      return setter;
    }
    else
    if (a_LocalName.equals("formattedEndDate"))
    {
      Element2Field setter = new Element2Field(this, "setFormattedEndDate");

      return setter;
    }
    else
    if (a_LocalName.equals("regionName"))
    {
      Element2Field setter = new Element2Field(this, "setRegionName");

      return setter;
    }
    else
    if (a_LocalName.equals("country"))
    {
      Element2Field setter = new Element2Field(this, "setCountryCode");

      return setter;
    }
    else
    if (a_LocalName.equals("countryName"))
    {
      Element2Field setter = new Element2Field(this, "setCountryName");

      return setter;
    }
    else
    if (a_LocalName.equals("laboratories"))
    {
      Element2Field setter = new Element2Field(this, "setLaboratories");

      return setter;
    }
    else
    if (a_LocalName.equals("chiefScientist"))
    {
      Element2Field setter = new Element2Field(this, "setChiefScientist");

      return setter;
    }
    else
    if (a_LocalName.equals("projectName"))
    {
      Element2Field setter = new Element2Field(this, "setProjectName");

      return setter;
    }
    else
    if (a_LocalName.equals("dataCentre"))
    {
      Element2Field setter = new Element2Field(this, "setDataCentre");

      return setter;
    }
    else
    if (a_LocalName.equals("availability"))
    {
      Element2Field setter = new Element2Field(this, "setAvailability");

      return setter;
    }
    else
    if (a_LocalName.equals("comment"))
    {
      Element2Field setter = new Element2Field(this, "setComment");

      return setter;
    }
    else
    if (a_LocalName.equals("dataTypes"))
    {
      // The children of dataTypes are routed back to handlePathElement with the path "dataTypes".
      return new PathElementConsumer("dataTypes", this);
    }
    return null;
  }

  /**
   * Fill this survey from the SISMER web service
   *
   * @param a_Reference String
   * @throws ServiceException
   * @throws RemoteException
   * @throws MalformedURLException
   */
  public void fillFromSISMER(String a_Reference) throws ServiceException,
    MalformedURLException, RemoteException
  {
    // The endpoint URL comes from the configuration. A malformed URL throws MalformedURLException
    // before any call is made.
    NautilusSurveyWS
        service = new NautilusSurveyWSServiceLocator().getNAUTILUS(new URL(Utils.
        configuration.getNautilusWebServiceURL()));

    WSSurvey wssurvey = service.getSurvey(a_Reference);

    if (wssurvey.getReference() != null)
    {
      // The reference is run through Formatter.padString with a width of 13. Each text field falls
      // back to "" when the service returns null for it.
      this.setReference(Formatter.getSingleton().padString(wssurvey.getReference(),
                                                           13));
    }
    else
    {
      this.setReference("");
    }
    if (wssurvey.getName() != null)
    {
      this.setName(wssurvey.getName());
    }
    else
    {
      this.setName("");
    }
    if (wssurvey.getShipCode() != null)
    {
      this.setShipCode(wssurvey.getShipCode());
    }
    else
    {
      this.setShipCode("");
    }
    if (wssurvey.getShipName() != null)
    {
      this.setShipName(wssurvey.getShipName());
    }
    else
    {
      this.setShipName("");
    }
    // The dates are copied as the service returns them, with no null check.
    this.setStartDate(wssurvey.getStartDate());
    this.setEndDate(wssurvey.getEndDate());
    if (wssurvey.getRegionName() != null)
    {
      this.setRegionName(wssurvey.getRegionName());
    }
    else
    {
      this.setRegionName("");
    }
    if (wssurvey.getCountryCode() != null)
    {
      this.setCountryCode(wssurvey.getCountryCode());
    }
    else
    {
      this.setCountryCode("");
    }
    if (wssurvey.getLaboratories() != null)
    {
      this.setLaboratories(wssurvey.getLaboratories());
    }
    else
    {
      this.setLaboratories("");
    }
    if (wssurvey.getChiefScientist() != null)
    {
      this.setChiefScientist(wssurvey.getChiefScientist());
    }
    else
    {
      this.setChiefScientist("");
    }
    if (wssurvey.getProjectName() != null)
    {
      this.setProjectName(wssurvey.getProjectName());
    }
    else
    {
      this.setProjectName("");
    }
    if (wssurvey.getDataCentre() != null)
    {
      this.setDataCentre(wssurvey.getDataCentre());
    }
    else
    {
      this.setDataCentre("");
    }
    // Default values for these fields
    this.setAvailability(Availability.publicly);
    this.setComment("");

    /*
     * Get list of data types
     */

    WSCollectedData[] datas = wssurvey.getDataTypes();

    // Existing data types are dropped first, so the list ends up holding only the service's
    // entries, or none when datas is null.
    this.releaseDataTypes();

    if (datas != null)
    {

      for (int i = 0; i < datas.length; i++)
      {
        WSCollectedData data = datas[i];
        DataType dataType = new DataType();
        dataType.setCode(data.getCode());
        dataType.setNumberOfProfiles(data.getObservationNumber());
        dataType.setSensor(data.isSensor());
        this.addDataType(dataType);
      }
    }
  }

  public String getAvailabilityCode()
  {
    // Returns one letter per constant: P, L or C.
    switch (_availability)
    {
      case publicly:
        return "P";
      case limited:
        return "L";
      case confidential:
        return "C";
      default:
        return "";
    }
  }

  public String[] getCommentLines()
  {
    LineNumberReader reader = new LineNumberReader(new StringReader(this.
        getComment()));
    String line = null;
    Vector<String> v = new Vector<String>();

    try
    {
      // readLine splits on \n, \r or \r\n. "a\n\nb" yields ["a","","b"], a trailing newline adds
      // no empty line, and an empty comment gives an empty array.
      while ( (line = reader.readLine()) != null)
      {
        v.add(line);
      }
    }catch (Exception e) {}
    finally
    {
      try
      {
        reader.close();
      }
      catch (Exception e) {}
    }

    String[] s = new String[v.size()];

    return (String[]) v.toArray(s);
  }

  public String getFormattedEndDate() throws ParseException
  {
    Formatter fmt = Formatter.getSingleton();

    // Uses the same yyyy-MM-dd pattern that setFormattedEndDate parses.
    return fmt.formatDateTime("yyyy-MM-dd", this.getEndDate());
  }

  public String getFormattedStartDate() throws ParseException
  {
    Formatter fmt = Formatter.getSingleton();

    return fmt.formatDateTime("yyyy-MM-dd", this.getStartDate());
  }

  public int getValuesCount()
  {
    int count = 0;
    for (Station s : _stations)
    {
      // Only each station's first parameter is counted, so every station must have a parameter at
      // index 0. Two stations with 10 and 5 values give 15.
      count += s.parametersAt(0).valuesSize();
    }
    return count;
  }

  public void importFromXML(File xmlFile) throws SAXException, TransformerException,
      FileNotFoundException
  {

    StreamSource xmlSource = new StreamSource(xmlFile);
    // Both this stylesheet and the schema are relative paths, resolved against the working
    // directory.
    StreamSource xslSource = new StreamSource(new File("resources/survey.xsl"));
    XMLBootstrapParser parser = new XMLBootstrapParser(this);

    Result result = new SAXResult(parser);

    // An invalid file throws from checkSchema. If checkSchema returns false because of an I/O
    // error, the import does nothing and reports no error.
    if (this.checkSchema(xmlSource))
    {
      TransformerFactory factory = TransformerFactory.newInstance();
      // Do not resolve external DTDs while reading the input file
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      Transformer transformer = factory.newTransformer(xslSource);
      // The transform's SAX output drives the parser, which calls consumeElement on this survey
      // for each element.
      transformer.transform(xmlSource, result);
    }

  }

  /**
     * Check the surveyFile against the CSR schema.
     *
     * @param xmlFile Source the surveyFile invoked on GUI
     * @return Boolean true if validation successful, false if problem
     * @throws SAXException file does not comply with the schema
     */
    private Boolean checkSchema(Source xmlFile) throws SAXException {
      // This uses the W3C XML Schema language. newSchema itself throws SAXException if the schema
      // file cannot be loaded.
      SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
      File schemaLocation = new File("resources/CSR_sdn_V1.3.xsd");

      Schema schema = factory.newSchema(schemaLocation);
      Validator validator = schema.newValidator();
      // Do not resolve external DTDs while validating the input file
      validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

      try {
          // A StreamSource built from a File holds only its system id, so importFromXML can read
          // the same source again after validation.
          validator.validate(xmlFile);
      } catch (SAXException ex) {
          // A validation error is first appended, as a localized message and the parser's text, to
          // the error messages shown through Utils, then rethrown to the caller.
          Utils.messageErreurAppend(Messages.getString("EditSurvey.72"));
          Utils.messageErreurAppend(ex.getMessage());
          throw ex;
      } catch (IOException e) {
          return false;
      }
      return true;
    }

    public boolean isTimeSeriesSurvey(){
      if(this.stationsSize()>0){
        // Only the first station in comparator order decides the result, and an empty survey is
        // never a time series.
        if(this.getStations()[0].getTimeSeriesInformation() != null){
          return true;
        }else{
          return false;
        }
      }
      return false;
    }
  /**
   * The main() method runs a test conversion of a provided file and writes
   * the result to standard output.
   *
   * <br/>args[0] : path of the file to import.
   */
  public static void main(String[] args) {
    try {
      Survey survey = new Survey();
      // A missing argument throws an index exception, which, like any import error, is caught and
      // printed below.
      survey.importFromXML(new File(args[0]));
      survey.writeXMLOn(System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setFormattedEndDate(String a_EndDate) throws ParseException
  {
    // SimpleDateFormat uses the default time zone and is lenient, so the stored time is local
    // midnight, and a month of 13 rolls into the next year. Unparseable text throws ParseException
    // and leaves the end date unchanged.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

    Date value = fmt.parse(a_EndDate);

    this.setEndDate(value.getTime());
  }

  public void setFormattedStartDate(String a_StartDate) throws ParseException
  {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

    // This parses the same way as setFormattedEndDate, here setting the start date.
    Date value = fmt.parse(a_StartDate);

    this.setStartDate(value.getTime());
  }

  /**
   * Set the ship
   *
   * @param a_WSShip WSShip
   */
  public void setShip(WSShip a_WSShip)
  {
    // Copies only the ship's code and name.
    this.setShipCode(a_WSShip.getCode());
    this.setShipName(a_WSShip.getName());
  }

  public float getDataSize()
  {
    return _dataSize;
  }

  public void setDataSize(float size)
  {
    this._dataSize = size;
  }

}
