/*
 * Describes one data parameter for the edit screens. It holds the parameter's code and term, an
 * alternative P011 code and term, unit and instrument details, a conversion formula, input and
 * output default values (entree and sortie), and where its value and its flag sit in an input
 * line, either as a character range or as a CSV column. Each constructor fills these from a
 * different source: explicit strings, another TypeData, a web-service Parameter, a ParameterModel,
 * a vocabulary IElement, or nothing. Any field a source does not supply stays null or at its
 * default. getCodeToUse and getFormattedCodeAndNameToUse switch to the P011 pair when isP011 is
 * set. The copy and ParameterModel constructors read the current output format from the global
 * Nemo domain, so that conversion model must exist before they run.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.fragment.linefragment.CharLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.CsvLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.LineFragment;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.ws.model.Parameter;

import java.util.regex.Pattern;

import sdn.vocabulary.interfaces.IElement;

public class TypeData implements Comparable<TypeData> {

  private String entryKey;
  private String entryTerm;
  private String unite;
  private String uniteCode;
  private String P06Label;

  private String conversion;
  private String format;
  private String entree;
  private String sortie;
  private String test;

  private String instrument;
  private String instrumentCode;

  private String effectiveIsoDateFormat;

  /**
   * Character range and CSV column of the value. They start at 0, and among the constructors only
   * the ParameterModel one sets them, depending on which fragment type it finds.
   */
  private int position;
  private int startIndex;
  private int endIndex;
  private int columnIndex;
  /**
   * The flag positions start at -1 and stay there when a ParameterModel has no flag, or has a flag
   * of neither fragment type.
   */
  private int flagStartIndex = -1;
  private int flagEndIndex = -1;
  private int flagColumnIndex = -1;
  private String testIn;
  private String testOut;
  private Boolean sensor;
  /**
   * Boxed, so it stays null until set. isText() returns false while it is null, which is the
   * state after the nine-argument constructor.
   */
  private Boolean isText;

  /**
   * The formula x*1 leaves a value unchanged. Several constructors use it when no formula is
   * given, and the ParameterModel constructor also uses it when the model's formula is empty.
   */
  public static final String DEFAULT_CONVERT = "x*1";

  /**
   * Alternative key and term that replace entryKey and entryTerm in getCodeToUse and
   * getFormattedCodeAndNameToUse whenever isP011 is true.
   */
  private String entryKeyP011;

  private String entryTermP011;

  private boolean isP011;

  /**
   * Boxed, so it can stay null; the copy and ParameterModel constructors pass the value through
   * unchanged.
   */
  private Integer indexP011;

  public Integer getIndexP011() {
    return indexP011;
  }

  public void setIndexP011(Integer indexP011) {
    this.indexP011 = indexP011;
  }
  
  /**
   * Same as the nine-argument constructor, plus the P06 label and the text flag. Conversion,
   * format, entree and sortie stay null here.
   */
  public TypeData(String theEntryKey, String theEntryTerm, String theCodeP01,
                  String theNameP01, String theUniteCode, String theUniteLabel,
                  String theP06Label, String theInstrumentCode, String theInstrumentLabel,
                  boolean theIsP011, boolean isText) {
    setEntryKey(theEntryKey);
    setEntryTerm(theEntryTerm);

    setEntryKeyP011(theCodeP01);
    setEntryTermP011(theNameP01);

    setUniteCode(theUniteCode);
    setUnite(theUniteLabel);
    setP06Label(theP06Label);
    setInstrumentCode(theInstrumentCode);
    setInstrument(theInstrumentLabel);
    setIsP011(theIsP011);
    setIsText(isText);
  }

  /**
   * Leaves P06Label, conversion, format, entree, sortie and isText unset, so isText() reports
   * false.
   */
  public TypeData(String theEntryKey, String theEntryTerm, String theCodeP01,
          String theNameP01, String theUniteCode, String theUniteLabel,
          String theInstrumentCode, String theInstrumentLabel, boolean theIsP011) {
    setEntryKey(theEntryKey);
    setEntryTerm(theEntryTerm);

    setEntryKeyP011(theCodeP01);
    setEntryTermP011(theNameP01);

    setUniteCode(theUniteCode);
    setUnite(theUniteLabel);

    setInstrumentCode(theInstrumentCode);
    setInstrument(theInstrumentLabel);
    setIsP011(theIsP011);
  }

  /**
   * Copies the descriptive fields and the P011 fields. Position, the value and flag positions, the
   * test values, sensor and the effective ISO date format are not copied and keep their defaults
   * (0, -1 or null). sortie is set to empty instead of copied when the current output is ODV or
   * NetCDF, and a null isText in the source becomes false.
   */
  public TypeData(TypeData typeData) {
    setConversion(typeData.conversion);
    setEntree(typeData.entree);
    setFormat(typeData.format);

    if (isODV() || isNetCDF())
      setSortie("");
    else
      setSortie(typeData.sortie);

    setInstrument(typeData.instrument);
    setInstrumentCode(typeData.instrumentCode);
    setUnite(typeData.unite);
    setUniteCode(typeData.uniteCode);
    setP06Label(typeData.P06Label);

    setEntryKey(typeData.getEntryKey());
    setEntryTerm(typeData.getEntryTerm());

    setEntryTermP011(typeData.entryTermP011);
    setEntryKeyP011(typeData.entryKeyP011);
    setIsP011(typeData.isP011);
    setIndexP011(typeData.indexP011);
    setIsText(typeData.isText());
  }

  /**
   * Built from a web-service parameter. sortie takes the service's default value and entree starts
   * empty. Unit code, instrument and the P011 fields stay null and isP011 is false, so
   * getCodeToUse returns the service code.
   */
  public TypeData(Parameter wsParameter) {
    super();
    setEntryKey(wsParameter.getCode());
    setEntryTerm(wsParameter.getName());
    setUnite(wsParameter.getUnit());
    setP06Label(wsParameter.getUnitP06());
    setFormat(wsParameter.getFormat());
    setEntree("");
    setSortie(wsParameter.getDefaultValue());
    setConversion(DEFAULT_CONVERT);
    setIsText(false);
  }

  public TypeData(ParameterModel parameterModel) {
    super();

    fr.lorlerex.nemo.input.parameters.Parameter parameter = parameterModel.getParameter();

    LineFragment frag = parameterModel.getFragment();
    LineFragment flag = parameterModel.getFlag();

    setIsText(parameterModel.isText());
    setEntryKey(parameter.getCode());
    setEntryTerm(parameter.getFullName());
    // An empty formula falls back to DEFAULT_CONVERT, so conversion is never an empty string here.
    if (parameterModel.getConversionFormula().equals("")) {
      setConversion(DEFAULT_CONVERT);
    } else {
      setConversion(parameterModel.getConversionFormula());

    }

    // A character fragment supplies the start and end offsets, and a CSV fragment supplies the
    // column number. Any other fragment type leaves all three at 0.
    if (frag instanceof CharLineFragment) {
      setStartIndex(((CharLineFragment) frag).getFirstCharOffset());
      setEndIndex(((CharLineFragment) frag).getLastCharOffset());
    } else {

      if (frag instanceof CsvLineFragment) {
        setColumnIndex(((CsvLineFragment) frag).getColNb());
      }
    }

    if (flag != null) {
      if (flag instanceof CharLineFragment) {
        setFlagStartIndex(((CharLineFragment) flag).getFirstCharOffset());
        setFlagEndIndex(((CharLineFragment) flag).getLastCharOffset());
      } else {
        if (flag instanceof CsvLineFragment) {
          setFlagColumnIndex(((CsvLineFragment) flag).getColNb());
        }
      }
    }

    // A null default and the literal text "null" both become an empty input value.
    String inputDefault = parameterModel.getInputDefault();
    if ((inputDefault == null) || inputDefault.equals("null")) {
      inputDefault = "";
    }
    setEntree(inputDefault);

    // P06Label is filled from the unit only for P011 parameters; otherwise it stays null.
    if (parameter.isP011()) {
      setP06Label(parameter.getUnit());
    }

    setUnite(parameter.getUnit());

    setUniteCode(parameter.getUnitCode());

    setInstrument(parameter.getInstrument());
    setInstrumentCode(parameter.getInstrumentCode());

    setFormat(parameter.getFormat());

    // The output default is set to empty for ODV and NetCDF outputs, as in the copy constructor.
    if (isODV() || isNetCDF())
      setSortie("");
    else
      setSortie(parameter.getDefault());

    setEntryKeyP011(parameter.getCodeP011());
    setEntryTermP011(parameter.getNameP011());
    setIsP011(parameter.isP011());
    setIndexP011(parameter.getIndexP011());
    setEffectiveIsoDateFormat(parameter.getEffectiveIsoDateFormat());
  }

  /**
   * Gives most text fields an empty string and uses x*1 as the formula. uniteCode, P06Label and
   * effectiveIsoDateFormat still stay null.
   */
  public TypeData() {
    setConversion(DEFAULT_CONVERT);
    setEntree("");
    setFormat("");
    setSortie("");
    setUnite("");
    setInstrument("");
    setInstrumentCode("");
    setTest("");

    setEntryKey("");
    setEntryTerm("");

    setEntryTermP011("");
    setEntryKeyP011("");
    setIsP011(false);
    setIsText(false);
  }

  /**
   * The record's key and label become entryKey and entryTerm. Instrument code, unit code and the
   * P011 fields stay null.
   */
  public TypeData(IElement record) {
    super();
    setEntryTerm(record.getLabel());
    setEntryKey(record.getKey());

    setFormat("");
    setEntree("");
    setSortie("");
    setUnite("");
    setInstrument("");

    setConversion(DEFAULT_CONVERT);
    setIsText(false);
  }

  /**
   * Reads the output format from the global conversion model on every call; the mono-station and
   * multi-station ODV variants both count.
   */
  private boolean isODV() {
    Global.E_TypeConversion conv = Nemo.getInstance().getDomain().getConversion().getModel()
            .getOutputFormat();
    if (conv == Global.E_TypeConversion.ODV_MONOSTATION
            || conv == Global.E_TypeConversion.ODV_MULTISTATIONS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Reads the output format on every call, like isODV, and accepts both NetCDF variants.
   */
  private boolean isNetCDF() {
    Global.E_TypeConversion conv = Nemo.getInstance().getDomain().getConversion().getModel()
            .getOutputFormat();
    if (conv == Global.E_TypeConversion.NETCDF_MONOSTATION
            || conv == Global.E_TypeConversion.NETCDF_MULTISTATIONS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Always uses entryKey and entryTerm, whatever isP011 says; a null part prints as the word null.
   */
  public String getFormattedCodeAndName() {
    return entryKey + " - " + entryTerm;
  }

  public String getFormattedCodeAndNameToUse() {
    if (isP011()) {
      return entryKeyP011 + " - " + entryTermP011;
    } else {
      return entryKey + " - " + entryTerm;
    }
  }

  /**
   * Reverse of getFormattedCodeAndName: "TEMP - Temperature" gives key "TEMP" and term
   * "Temperature". The text must contain " - ", otherwise mots[1] throws
   * ArrayIndexOutOfBoundsException. With more separators, "A - B - C" keeps "B - C" as the term.
   */
  public void setEntryKeyAndEntryTerm(String formattedCodeAndName) {
    Pattern p = Pattern.compile(" - ");
    String mots[] = p.split(formattedCodeAndName, 2);
    setEntryKey(mots[0]);
    setEntryTerm(mots[1]);
  }

  /**
   * Orders by entryKey alone, case-sensitively, ignoring the P011 code and all other fields, so
   * two types with the same key compare as equal. entryKey must be non-null on both sides.
   */
  public int compareTo(TypeData other) {
    return entryKey.compareTo(other.getEntryKey());
  }

  /**
   * GroupVerticalParameters uses this text both to add a type to its combos and to remove it, so
   * isP011 must not change between those two calls.
   */
  public String getCodeToUse() {
    String code;
    if (isP011()) {
      code = getEntryKeyP011();
    } else {
      code = getEntryKey();
    }
    return code;
  }

  public String getConversion() {
    return conversion;
  }

  public void setConversion(String conversion) {
    this.conversion = conversion;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  public String getEntree() {
    return entree;
  }

  public void setEntree(String entree) {
    this.entree = entree;
  }

  public int getEndIndex() {
    return endIndex;
  }

  public void setEndIndex(int endIndex) {
    this.endIndex = endIndex;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    this.columnIndex = columnIndex;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getSortie() {
    return sortie;
  }

  public void setSortie(String sortie) {
    this.sortie = sortie;
  }

  public String getUnite() {
    return unite;
  }

  public void setUnite(String unite) {
    this.unite = unite;
  }

  public String getTest() {
    return test;
  }

  public void setTest(String test) {
    this.test = test;
  }

  public int getFlagStartIndex() {
    return flagStartIndex;
  }

  public void setFlagStartIndex(int flagStartIndex) {
    this.flagStartIndex = flagStartIndex;
  }

  public int getFlagEndIndex() {
    return flagEndIndex;
  }

  public void setFlagEndIndex(int flagEndIndex) {
    this.flagEndIndex = flagEndIndex;
  }

  public int getFlagColumnIndex() {
    return flagColumnIndex;
  }

  public void setFlagColumnIndex(int flagColumnIndex) {
    this.flagColumnIndex = flagColumnIndex;
  }

  public String getTestIn() {
    return testIn;
  }

  public void setTestIn(String testIn) {
    this.testIn = testIn;
  }

  public String getTestOut() {
    return testOut;
  }

  public void setTestOut(String testOut) {
    this.testOut = testOut;
  }

  public String getEntryKeyP011() {
    return entryKeyP011;
  }

  public void setEntryKeyP011(String codeP011) {
    this.entryKeyP011 = codeP011;
  }

  public String getEntryTermP011() {
    return entryTermP011;
  }

  public void setEntryTermP011(String nomP011) {
    this.entryTermP011 = nomP011;
  }

  public boolean isP011() {
    return isP011;
  }

  public void setIsP011(boolean isP011) {
    this.isP011 = isP011;
  }

  public boolean isText() {
    return isText != null && isText;
  }

  public void setIsText(boolean isText) {
    this.isText = isText;
  }

  public String getUniteCode() {
    return uniteCode;
  }

  public void setUniteCode(String uniteCode) {
    this.uniteCode = uniteCode;
  }

  public String getEntryKey() {
    return entryKey;
  }

  public void setEntryKey(String entryKey) {
    this.entryKey = entryKey;
  }

  public String getEntryTerm() {
    return entryTerm;
  }

  public void setEntryTerm(String entryTerm) {
    this.entryTerm = entryTerm;
  }

  public String getInstrument() {
    return instrument;
  }

  public void setInstrument(String instrument) {
    this.instrument = instrument;
  }

  public String getInstrumentCode() {
    return instrumentCode;
  }

  public void setInstrumentCode(String instrumentCode) {
    this.instrumentCode = instrumentCode;
  }

  public Boolean getSensor() {
    return sensor;
  }

  public void setSensor(Boolean sensor) {
    this.sensor = sensor;
  }

  public String getP06Label() {
    return P06Label;
  }

  public void setP06Label(String p06Label) {
    this.P06Label = p06Label;
  }

  public String getEffectiveIsoDateFormat() {
    return effectiveIsoDateFormat;
  }

  public void setEffectiveIsoDateFormat(String effectiveIsoDateFormat) {
    this.effectiveIsoDateFormat = effectiveIsoDateFormat;
  }

}
