/*
 * Holds the closing values of a station's time series and moves them to and from XML: end date,
 * time, position and depth, sensor depth, three QC strings, sampling rate and magnetic
 * declination. While SAX parsing, consumeElement hands each known child element to an
 * Element2Field bound by name to one of the String setters, and writeXMLBodyOn writes the same
 * tags back. The Station link is kept two-way through setStation, which also updates the station's
 * back-reference. The text-keyed set and get cover a subset of fields for format-driven import and
 * export.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.util.ExternalizableFormat;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;

import java.io.OutputStream;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimeSeriesInformation
  implements Cloneable, SAXConsumer
{
  /**
   * NaN marks a float field as unset; getDistToBottom and get("endDepth") test for it.
   */
  protected float _endDate = Float.NaN;
  protected float _endDepth = Float.NaN;
  /**
   * A NaN end latitude or longitude makes the matching getter return the station's position
   * instead.
   */
  protected double _endLatitude = Double.NaN;
  protected double _endLongitude = Double.NaN;
  protected float _endTime = Float.NaN;
  protected float _magneticDeclination = -999.0F;
  protected String _qc1 = "00000";
  protected String _qc2 = "00";
  protected String _qc3 = "0";
  protected float _samplingRate = 0.0F;
  protected float _sensorDepth = Float.NaN;
  /**
   * Kept paired with the station's own back-reference by setStation; clone resets it to null.
   */
  protected Station _station = null;

  /**
   * Creates an instance and lets buildFromElement read the opening element; buildFromElement here
   * is empty, so no attributes are read.
   */
  public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    SAXConsumer tmp = new TimeSeriesInformation();
    ((TimeSeriesInformation)tmp).buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
    return tmp;
  }
  public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
  }

  /**
   * Each known child name yields an Element2Field that names a setter as a plain string, so
   * renaming a setter is not caught by the compiler. Any other element name returns null.
   */
  public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    if (a_LocalName.equals("endDate"))
    {
      Element2Field setter = new Element2Field(this, "setEndDate");
      return setter;
    }
    if (a_LocalName.equals("endTime"))
    {
      Element2Field setter = new Element2Field(this, "setEndTime");
      return setter;
    }
    if (a_LocalName.equals("endLatitude"))
    {
      Element2Field setter = new Element2Field(this, "setEndLatitude");
      return setter;
    }
    if (a_LocalName.equals("endLongitude"))
    {
      Element2Field setter = new Element2Field(this, "setEndLongitude");
      return setter;
    }
    if (a_LocalName.equals("endDepth"))
    {
      Element2Field setter = new Element2Field(this, "setEndDepth");
      return setter;
    }
    if (a_LocalName.equals("qc1"))
    {
      Element2Field setter = new Element2Field(this, "setQc1");
      return setter;
    }
    if (a_LocalName.equals("sensorDepth"))
    {
      Element2Field setter = new Element2Field(this, "setSensorDepth");
      return setter;
    }
    if (a_LocalName.equals("qc2"))
    {
      Element2Field setter = new Element2Field(this, "setQc2");
      return setter;
    }
    if (a_LocalName.equals("qc3"))
    {
      Element2Field setter = new Element2Field(this, "setQc3");
      return setter;
    }
    if (a_LocalName.equals("samplingRate"))
    {
      Element2Field setter = new Element2Field(this, "setSamplingRate");
      return setter;
    }
    if (a_LocalName.equals("magneticDeclination"))
    {
      Element2Field setter = new Element2Field(this, "setMagneticDeclination");
      return setter;
    }
    return null;
  }
  public void consumeCharacters(String a_Characters) throws SAXException {
  }

  /**
   * The end position is written through its getters, so an unset end latitude or longitude is
   * written as the station's position, and that case needs a non-null station.
   */
  public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
    a_Writer.putTag("endDate", getEndDate());
    a_Writer.putTag("endTime", getEndTime());
    a_Writer.putTag("endLatitude", getEndLatitude());
    a_Writer.putTag("endLongitude", getEndLongitude());
    a_Writer.putTag("endDepth", getEndDepth());
    a_Writer.putTag("qc1", getQc1());
    a_Writer.putTag("sensorDepth", getSensorDepth());
    a_Writer.putTag("qc2", getQc2());
    a_Writer.putTag("qc3", getQc3());
    a_Writer.putTag("samplingRate", getSamplingRate());
    a_Writer.putTag("magneticDeclination", getMagneticDeclination());
  }

  public void writeXMLOn(XMLOutputWriter a_Writer) {
    a_Writer.openTag("TimeSeriesInformation");
    writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  }
  /**
   * Writes to a new XMLOutputWriter wrapped around the stream on each call.
   */
  public void writeXMLOn(OutputStream a_Stream) {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    writeXMLOn(writer);
  }

  /**
   * Object.clone gives a shallow field copy; the station is dropped so the copy is unlinked, while
   * the original keeps its station and back-reference.
   */
  public Object clone() throws CloneNotSupportedException {
    TimeSeriesInformation copy = null;

    copy = (TimeSeriesInformation)super.clone();

    copy._station = null;

    return copy;
  }

  public void release() {
    releaseStation();
  }

  public float getEndDate() {
    return this._endDate; } 
  public void setEndDate(float x) { this._endDate = x; }
  /**
   * Any parse failure, including a null string, is swallowed and the field keeps its previous
   * value, e.g. "abc" leaves NaN.
   */
  public void setEndDate(String a_String) {
    try {
      setEndDate(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public float getEndDepth() {
    return this._endDepth; } 
  public void setEndDepth(float x) { this._endDepth = x; } 
  public void setEndDepth(String a_String) {
    try {
      setEndDepth(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public void setEndLatitude(double x) { this._endLatitude = x; } 
  public void setEndLatitude(String a_String) {
    try {
      setEndLatitude(Double.parseDouble(a_String));
    } catch (Exception e) {
    }
  }
  /**
   * The format's parseObject result must be a Number; any failure is printed and the field is left
   * unchanged.
   */
  public void setEndLatitude(String a_String, LatitudeFormat a_Format) {
    try {
      double value = ((Number)a_Format.parseObject(a_String)).doubleValue();
      setEndLatitude(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void setEndLongitude(double x) { this._endLongitude = x; } 
  public void setEndLongitude(String a_String) {
    try {
      setEndLongitude(Double.parseDouble(a_String));
    } catch (Exception e) {
    }
  }
  public void setEndLongitude(String a_String, LongitudeFormat a_Format) {
    try {
      double value = ((Number)a_Format.parseObject(a_String)).doubleValue();
      setEndLongitude(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public float getEndTime() {
    return this._endTime; } 
  public void setEndTime(float x) { this._endTime = x; }
  public void setEndTime(String a_String) {
    try {
      setEndTime(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public float getMagneticDeclination() {
    return this._magneticDeclination; } 
  public void setMagneticDeclination(float x) { this._magneticDeclination = x; } 
  public void setMagneticDeclination(String a_String) {
    try {
      setMagneticDeclination(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public String getQc1() {
    return this._qc1; } 
  public void setQc1(String x) { this._qc1 = x; }

  public String getQc2() {
    return this._qc2; } 
  public void setQc2(String x) { this._qc2 = x; }

  public String getQc3() {
    return this._qc3; } 
  public void setQc3(String x) { this._qc3 = x; }

  public float getSamplingRate() {
    return this._samplingRate; } 
  public void setSamplingRate(float x) { this._samplingRate = x; } 
  public void setSamplingRate(String a_String) {
    try {
      setSamplingRate(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public float getSensorDepth() {
    return this._sensorDepth; } 
  public void setSensorDepth(float x) { this._sensorDepth = x; }

  public void setSensorDepth(String a_String) {
    try {
      setSensorDepth(Float.parseFloat(a_String));
    } catch (Exception e) {
    }
  }
  public void releaseStation() {
    setStation(null);
  }
  public Station getStation() {
    return this._station; } 
  /**
   * Returning early for the same station stops the exchange if the station's setter calls back
   * here.
   */
  public void setStation(Station x) { if (this._station == x) return;
    Station old = this._station;
    if (this._station != null) {
      // The field is cleared before notifying the old station, so a callback of setStation(null)
      // sees null == null and returns at once.
      this._station = null;
      old.setTimeSeriesInformation(null);
    }
    this._station = x;
    if (x != null)
      x.setTimeSeriesInformation(this);
  }

  /**
   * For example, endDepth 120 and sensorDepth 100 give 20. 0.0F/0.0F is NaN, returned when either
   * depth is unset.
   */
  public float getDistToBottom()
  {
    if ((Float.isNaN(this._endDepth)) || (Float.isNaN(this._sensorDepth))) {
      return (0.0F / 0.0F);
    }
    return this._endDepth - this._sensorDepth;
  }

  /**
   * Divides the gap between end time and the station's full date by 86,400,000, the milliseconds
   * in a day. If both values are in milliseconds, a gap of 43,200,000 gives 0.5. A null station
   * throws NullPointerException.
   */
  public float getDuration() {
    float duration = getEndTime() - getStation().getFullDate();
    return duration / (1440.0F * 60.0F * 1000.0F);
  }

  /**
   * Needs a non-null station when the end latitude is unset.
   */
  public double getEndLatitude() {
    if (Double.isNaN(this._endLatitude)) {
      return getStation().getLatitude();
    }
    return this._endLatitude;
  }

  public double getEndLongitude() {
    if (Double.isNaN(this._endLongitude)) {
      return getStation().getLongitude();
    }
    return this._endLongitude;
  }

  /**
   * The long-to-float conversion keeps 24 bits of precision, so values above 2^24 may be rounded.
   */
  public void setEndDate(long a_Long)
  {
    setEndDate(new Float(a_Long).floatValue());
  }

  public void setEndTime(long a_Long)
  {
    setEndTime(new Float(a_Long).floatValue());
  }

  /**
   * Returns false for names it does not handle, including endDate, endTime and the qc fields. The
   * latitude and longitude branches cast the format and throw ClassCastException for any other
   * format kind.
   */
  public boolean set(String a_ChampDest, String a_String, ExternalizableFormat a_Format) {
    boolean exist = true;
    if (a_ChampDest.equals("magneticDeclination"))
      setMagneticDeclination(a_String);
    else if (a_ChampDest.equals("sensorDepth"))
      setSensorDepth(a_String);
    else if (a_ChampDest.equals("samplingRate"))
      setSamplingRate(a_String);
    else if (a_ChampDest.equals("endDepth"))
      setEndDepth(a_String);
    else if (a_ChampDest.equals("endLatitude"))
      setEndLatitude(a_String, (LatitudeFormat)a_Format);
    else if (a_ChampDest.equals("endLongitude")) {
      setEndLongitude(a_String, (LongitudeFormat)a_Format);
    }
    else exist = false;
    return exist;
  }

  /**
   * Returns "" for unknown names and for an unset endDepth. Other NaN floats become "NaN" through
   * String.valueOf. Latitude and longitude go through the getters, so they fall back to the
   * station's position. A ParseException is printed and "" is returned.
   */
  public String get(String a_ChampDest, ExternalizableFormat a_Format)
  {
    String value = "";
    Formatter formatter = Formatter.getSingleton();
    try {
      if (a_ChampDest.equals("magneticDeclination"))
        value = String.valueOf(getMagneticDeclination());
      else if (a_ChampDest.equals("sensorDepth"))
        value = String.valueOf(getSensorDepth());
      else if (a_ChampDest.equals("samplingRate"))
        value = String.valueOf(getSamplingRate());
      else if (a_ChampDest.equals("endDepth")) {
        if (!Float.isNaN(getEndDepth()))
          value = String.valueOf(getEndDepth());
      }
      else if (a_ChampDest.equals("endLatitude"))
        value = formatter.formatLatitude(((LatitudeFormat)a_Format).getFormatString(), getEndLatitude());
      else if (a_ChampDest.equals("endLongitude"))
        value = formatter.formatLongitude(((LongitudeFormat)a_Format).getFormatString(), getEndLongitude());
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    return value;
  }
}
