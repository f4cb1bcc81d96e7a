/*
 * Models one measured parameter, with its code, name, unit, vocabulary P011 code and index, output
 * default and format, instrument and ISO date format. It also turns that description into XML and
 * into column headers for MEDATLAS and ODV output. Reading starts in fromElement, which builds an
 * instance and takes the code attribute; consumeElement then hands each known child tag to an
 * Element2Field bound to this object and a setter name. writeXMLBodyOn writes the same tags back.
 * getLocalCode, and so every ODV header, depends on the global Nemo singleton's current data list
 * type and output format, and on the label managers.
 */
package fr.lorlerex.nemo.input.parameters;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.LabelParameterManager;
import fr.lorlerex.nemo.domain.StandardNameParameterManager;
import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.util.Iterator;

import org.xml.sax.Attributes;

import sdn.vocabulary.interfaces.IElement;

public class Parameter extends AbstractModel {

  protected String _code;
  protected String _codeP011;
  /**
   * Stays null until set, and initValues does not reset it; null or 1 means the indexed getters
   * add no suffix.
   */
  protected Integer _indexP011;
  protected String _nameP011;
  /**
   * Filled from text by Boolean.parseBoolean or directly from a boolean.
   */
  protected boolean _P011;
  /**
   * Besides being written to XML, its length sets the minimum width of the padded MEDATLAS code.
   */
  protected String _default;
  protected String _format;
  protected String _fullName;
  protected String _unit;
  protected String _unitCode;
  protected String _p06Label;
  protected String _instrument;
  protected String _instrumentCode;

  public String getInstrumentCode() {
    return _instrumentCode;
  }

  public void setInstrumentCode(String instrumentCode) {
    this._instrumentCode = instrumentCode;
  }

  /**
   * Used only when the unit code is "TISO": it is then written to XML and replaces the unit in ODV
   * headers; initValues leaves it untouched.
   */
  protected String effectiveIsoDateFormat;

  public Parameter() {
    _tagName = ModelDescription.node_parameter;
    // Starts every string field except the ISO date format as empty, so getters on an element that
    // lacked a child tag return "" rather than null.
    initValues();
  }

  /**
   * Runs initValues first, so any null coming from TypeData overwrites the empty default with
   * null.
   */
  public Parameter(TypeData typeData) {
    _tagName = ModelDescription.node_parameter;
    initValues();
    this.setCode(typeData.getEntryKey());
    this.setFullName(typeData.getEntryTerm());
    this.setUnit(typeData.getUnite());
    this.setUnitCode(typeData.getUniteCode());
    this.setP06Label(typeData.getP06Label());
    this.setCodeP011(typeData.getEntryKeyP011());
    this.setNameP011(typeData.getEntryTermP011());
    this.setP011(typeData.isP011());
    this.setIndexP011(typeData.getIndexP011());
    this.setDefault(typeData.getSortie());
    this.setFormat(typeData.getFormat());
    this.setInstrument(typeData.getInstrument());
    this.setInstrumentCode(typeData.getInstrumentCode());
    this.setEffectiveIsoDateFormat(typeData.getEffectiveIsoDateFormat());
  }

  @Override
  public void initValues() {
    _code = "";
    _default = "";
    _format = "";
    _fullName = "";
    _unit = "";
    _unitCode = "";
    _p06Label = "";
    _codeP011 = "";
    _nameP011 = "";
    _P011 = false;
    _instrument = "";
    _instrumentCode = "";
  }

  /**
   * Static SAX entry point: creates a fresh parameter and reads its attributes before child
   * elements are consumed.
   */
  public static SAXConsumer fromElement(String a_URI, String a_LocalName,
      String a_QName, Attributes a_Attributes) {
    Parameter el = new Parameter();

    el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
    return el;
  }

  @Override
  public void buildFromElement(String a_URI, String a_LocalName,
      String a_QName, Attributes a_Attributes) {
    String tmp;

    // The code is the only value read from attributes; all others arrive as child elements through
    // consumeElement.
    if ((tmp = a_Attributes.getValue(ModelDescription.a_code)) != null) {
      setCode(tmp);
    }
  }

  @Override
  public SAXConsumer consumeElement(String a_URI, String a_LocalName,
      String a_QName, Attributes a_Attributes) {
    if (a_LocalName.equals(ModelDescription.node_fullname)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_fullname);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_unit)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_unit);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_unitCode)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_unitCode);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_outdefault)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_outdefault);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_format)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_format);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_fullname)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_fullname);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_codeP011)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_codeP011);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_indexP011)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_indexP011);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_nameP011)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_nameP011);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_P011)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_P011);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_instrument)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_instrument);
      return setter;
    } else if (a_LocalName.equals(ModelDescription.node_instrument_code)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_instrument_code);
      return setter;
    }   else if (a_LocalName.equals(ModelDescription.node_effectiveIsoDateFormat)) {
      Element2Field setter = new Element2Field(this,
          ModelDescription.setter_effectiveIsoDateFormat);
      return setter;
    }
    else {
      return null;
    }
  }

  /**
   * Path-based lookups are not handled for parameters, so this always returns null.
   */
  @Override
  public SAXConsumer handlePathElement(String path, String a_URI,
      String a_LocalName, String a_QName, Attributes a_Attributes) {
    return null;
  }

  @Override
  public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
    // Writes the code as an attribute and the rest as child tags, using the same tag names
    // consumeElement recognises.
    a_Writer.putAttribute(ModelDescription.a_code, getCode());
    a_Writer.putTag(ModelDescription.node_fullname, getFullName());
    a_Writer.putTag(ModelDescription.node_unit, getUnit());
    a_Writer.putTag(ModelDescription.node_unitCode, getUnitCode());
    a_Writer.putTag(ModelDescription.node_outdefault, getDefault());
    a_Writer.putTag(ModelDescription.node_format, getFormat());
    a_Writer.putTag(ModelDescription.node_codeP011, getCodeP011());

    // The index tag is skipped when no index was set.
    if (getIndexP011() != null) {
      a_Writer.putTag(ModelDescription.node_indexP011, getIndexP011().intValue());
    }

    a_Writer.putTag(ModelDescription.node_nameP011, getNameP011());
    a_Writer.putTag(ModelDescription.node_P011, this.isP011());
    a_Writer.putTag(ModelDescription.node_instrument, getInstrument());
    a_Writer.putTag(ModelDescription.node_instrument_code, getInstrumentCode());
    // The ISO date format is written only for unit code "TISO" and only when it is non-null.
    if(getUnitCode()!=null && getUnitCode().equals("TISO")&& getEffectiveIsoDateFormat()!=null) {
      a_Writer.putTag(ModelDescription.node_effectiveIsoDateFormat, getEffectiveIsoDateFormat());
    }

  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy from super.clone; the fields declared here are Strings, an Integer and a
    // boolean, all immutable, so the copy and the original share no mutable state through them.
    Parameter copy = null;
    copy = (Parameter) super.clone();
    return copy;
  }

  @Override
  public String toString() {
    return _code;
  }

  @Override
  public void release() {

  }

  public String getCode() {
    return _code;
  }

  public void setCode(String x) {
    this._code = x;
  }

  public String getCodeP011() {
    return _codeP011;
  }

  public Integer getIndexP011() {
    return _indexP011;
  }

  public String getIndexedP011() {
    // Index 1 or null leaves the code as is; for example, code "XYZ" with index 2 gives "XYZ_2".
    if (_indexP011 != null && _indexP011 != 1) {
      return _codeP011 + "_" + _indexP011;
    }

    return _codeP011;
  }

  public String getIndexedLocalCode() {
    // Applies the same suffix rule as getIndexedP011, but to the label chosen by getLocalCode.
    String localCode = getLocalCode();

    if (_indexP011 != null && _indexP011 != 1) {
      return localCode + "_" + _indexP011;
    }

    return localCode;
  }

  /**
   * The label depends on the output format and data list type. MEDATLAS output uses this P091 code
   * only for P011_VIA_P091 or P091 lists and otherwise returns null. For any other output, a P091
   * list uses this code. Every remaining case tries the user label for the P011 code, then the
   * specific label, then the P011 code itself.
   */
  public String getLocalCode() {
    String localCode = null;

    Global.DataListTypeEnum dataListType = Nemo.getInstance().getDomain().getData()
        .getModel().getDataListType();

    Global.E_TypeConversion conv = Nemo.getInstance().getDomain().getConversion()
        .getModel().getOutputFormat();

    if (conv == Global.E_TypeConversion.MEDATLAS) {
      if ((dataListType == Global.DataListTypeEnum.P011_VIA_P091)
          || (dataListType == Global.DataListTypeEnum.P091)) {
        localCode = this.getCode();
      }
    } else if (dataListType == Global.DataListTypeEnum.P091) {
      localCode = this.getCode();
    } else {
      String userLabel = LabelParameterManager.getInstance().getUserLabel(
          this.getCodeP011());

      if (userLabel != null) {
        localCode = userLabel;
      } else {
        String specificLabel = LabelParameterManager.getInstance()
            .getSpecificParameterLabel(this.getCodeP011());

        if (specificLabel != null) {
          localCode = specificLabel;
        } else {
          localCode = this.getCodeP011();
        }
      }
    }

    return localCode;
  }

  public void setNameP011(String x) {
    this._nameP011 = x;
  }

  public String getNameP011() {
    return this._nameP011;
  }

  public void setCodeP011(String x) {
    this._codeP011 = x;
  }

  public void setIndexP011(Integer index) {
    this._indexP011 = index;
  }

  /**
   * Integer.valueOf throws NumberFormatException for null or non-numeric text.
   */
  public void setIndexP011(String index) {
    this._indexP011 = Integer.valueOf(index);
  }

  public boolean isP011() {
    return _P011;
  }

  public void setP011(String x) {
    // Only "true", in any letter case, gives true; null or any other text gives false.
    _P011 = Boolean.parseBoolean(x);
  }

  public void setP011(boolean x) {
    _P011 = x;
  }

  /**
   * Picks, among the P011 entries matching this P091 code, the first one
   * whose P021 match is "AHGT".
   */
  public void setP011ForPrimaryParameter() throws Exception {
    // Walks the P011 entries matched to this code in the P091 list and looks up each one's P021
    // match. The first whose match equals "AHGT" becomes the P011 code and ends the search. If the
    // loop finds none, an exception is thrown and the P011 code is left unchanged.
    String elementP01 = null;

    Iterator<IElement> elements = ExternalResourcesManager.getInstance()
        .getSdnVocabularyManager()
        .getVocabMatchs(Intern.list_P011, Intern.list_P091, getCode())
        .iterator();

    while (elements.hasNext()) {
      IElement element = elements.next();
      elementP01 = element.getKey();

      if (ExternalResourcesManager.getInstance().getSdnVocabularyManager()
          .getVocabMatch(Intern.list_P011, Intern.list_P021, elementP01)
          .equals("AHGT")) {
        setCodeP011(elementP01);

        return;
      }
    }

    throw new Exception("No vertical coordinate found among the P011.");
  }

  public String getDefault() {
    return _default;
  }

  public void setDefault(String x) {
    this._default = x;
  }

  public String getFormat() {
    return _format;
  }

  public void setFormat(String x) {
    this._format = x;
  }

  public String getStandardName() {
    // Returns the user standard name for the P011 code, or "" when none is registered, never null.
    String standardName = "";
    String userStandardName = StandardNameParameterManager.getInstance()
        .getUserStandardName(getCodeP011());

    if (userStandardName != null) {
      standardName = userStandardName;
    }

    return standardName;
  }

  public String getFullName() {
    return _fullName;
  }

  public void setFullName(String x) {
    this._fullName = x;
  }

  public String getUnit() {
    return _unit;
  }

  public void setUnit(String x) {
    this._unit = x;
  }

  @Deprecated
  public String getOutputCode(Conversion c, boolean lastParam,
      Integer parameterSize, Boolean isText) {
    // The older variant passes parameterSize on to the deprecated ODV header; outputs other than
    // MEDATLAS and ODV yield null.
    String code = null;

    switch (c) {
    case MEDATLAS:
      code = getOutputMedatlasCode();
      break;
    case ODV:
      code = getOutputOdvCode(lastParam, parameterSize, isText);
      break;
    default:
      break;
    }

    return code;
  }
  
  /**
   * Same dispatch without the size argument; other conversions return null.
   */
  public String getOutputCode(Conversion c, boolean lastParam, Boolean isText) {
    String code = null;

    switch (c) {
    case MEDATLAS:
      code = getOutputMedatlasCode();
      break;
    case ODV:
      code = getOutputOdvCode(lastParam, isText);
      break;
    default:
      break;
    }

    return code;
  }

  private String getOutputMedatlasCode() {
    // The width is the longer of the default and the code, plus one. Default "-9.99" (5) with code
    // "TEMP" (4) gives 6; code "PRESSURE" (8) gives 9.
    int len = _default.length() + 1;

    if (len <= _code.length()) {
      len = _code.length() + 1;
    }

    return Formatter.getSingleton().padString(_code, len);
  }

  @Deprecated
  private String getOutputOdvCode(boolean lastParam, Integer parameterSize,
      Boolean isText) {
    StringBuffer paramHeader = new StringBuffer();
    // Uses the indexed local code, so the header changes with the global output format and data
    // list type.
    String code = getIndexedLocalCode();

    // Numeric columns read "code [unit]". Text columns read "code:" plus Intern.TEXT plus ":" and
    // a width of parameterSize + 1, with a floor of 2. A size of 5 gives 6; null, 0 or 1 gives 2.
    if (!isText) {
      paramHeader.append(code);
      paramHeader.append(" ");
      paramHeader.append('[');
      paramHeader.append(this.getUnit());
      paramHeader.append(']');
    } else {
      paramHeader.append(code);
      paramHeader.append(":");
      paramHeader.append(Intern.TEXT);
      paramHeader.append(":");

      if ((parameterSize == null) || (parameterSize < 2)) {
        paramHeader.append(2);
      } else {
        paramHeader.append(parameterSize + 1);
      }

    }

    // Each data column is followed by a tab and its quality column "QV:SEADATANET".
    paramHeader.append("\t");
    paramHeader.append("QV:SEADATANET");

    // The tab after the last column is left out so the header line does not end in a separator.
    if (!lastParam) {
      paramHeader.append("\t");
    }

    return paramHeader.toString();
  }



  private String getOutputOdvCode(boolean lastParam, Boolean isText) {
    StringBuffer paramHeader = new StringBuffer();
    String code = getIndexedLocalCode();

    // Non-text columns show their unit in brackets, except for unit code "TISO", where the
    // effective ISO date format is shown instead.
    if (!isText) {
      String unit = this.getUnit();
      if(_unitCode!=null && _unitCode.contentEquals("TISO")){
        unit = effectiveIsoDateFormat;
      }
      paramHeader.append(code);
      paramHeader.append(" ");
      paramHeader.append('[');
      paramHeader.append(unit);
      paramHeader.append(']');
    } else {
      // Text columns carry Intern.INDEXED_TEXT and no width, unlike the deprecated variant.
      paramHeader.append(code);
      paramHeader.append(":");
      paramHeader.append(Intern.INDEXED_TEXT);
    }

    paramHeader.append("\t");
    paramHeader.append("QV:SEADATANET");

    // As in the older variant, only the last parameter omits the trailing tab.
    if (!lastParam) {
      paramHeader.append("\t");
    }
    return paramHeader.toString();
  }

  public String getUnitCode() {
    return _unitCode;
  }

  public void setUnitCode(String unitCode) {
    this._unitCode = unitCode;
  }

  public String getInstrument() {
    return _instrument;
  }

  public void setInstrument(String instrument) {
    this._instrument = instrument;
  }

  public void setP06Label(String p06Label) {
    this._p06Label = p06Label;
  }

  public String getEffectiveIsoDateFormat() {
    return effectiveIsoDateFormat;
  }

  public void setEffectiveIsoDateFormat(String effectiveIsoDateFormat) {
    this.effectiveIsoDateFormat = effectiveIsoDateFormat;
  }

}
