package fr.lorlerex.nemo.input.parameters;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.domain.ParameterValue;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.input.fragment.linefragment.CharLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.CsvLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.InputLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.LineFragment;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.Messages;

import org.nfunk.jep.JEP;
import org.xml.sax.Attributes;

/**
 * Parameter model. Each of these models will allow nemo to recognize each
 * parameter. Allowing the program to retrieve the data fragment and its flag
 * and the parameter line value.
 *
 */
public class ParameterModel extends AbstractModel {

    /**
     * Conversion formula.
     */
    protected String _conversionFormula;

    /**
     * whether the value is interpreted as text.
     */
    protected Boolean _isText;

    /**
     * Input default value for parameter for this station.
     */
    public String _inputDefault;

    /**
     * Data fragment.
     */
    protected LineFragment _fragment;

    /**
     * Dataline line flag fragment for more complicated flag configurations.
     */
    protected LineFragment _flag;

    /**
     * Contains parameter.
     */
    protected Parameter _parameter;

    /**
     * Contains current parameter line value after conversion and flag
     * retreivement.
     */
    protected ParameterValue _lineValue;

    /**
     * Jep formula parser, cached so it is only built once.
     */
    protected JEP _jepParser;

    /**
     * Default constructor, fields initial values are set.
     */
    public ParameterModel() {
        _tagName = ModelDescription.node_parameterModel;
        // initValues() picks the fragment type from the current media model, so Nemo's domain must
        // already hold a media with a model when this constructor runs.
        initValues();
    }

    /**
     * Creates a ParameterModel out of the structure used by the wizard.
     *
     * @param typeData
     *            structure used by wizard
     */
    public ParameterModel(final TypeData typeData) {
	_tagName = ModelDescription.node_parameterModel;
	setParameter(new Parameter(typeData));

	_isText = typeData.isText();

	setConversionFormula(typeData.getConversion());
	setInputDefault(typeData.getEntree());

	// The fragment type here follows the RulesManager table setting, not the media model that
	// initValues() reads.
	if (!RulesManager.getInstance().isUsingTableForCsvData()) {
	    CharLineFragment frag = new CharLineFragment();
	    frag.setFirstCharOffset(typeData.getStartIndex());
	    frag.setLastCharOffset(typeData.getEndIndex());
	    setFragment(frag);
	    // -1 marks an unset position. A flag fragment is created only when both bounds are set;
	    // otherwise _flag stays null and retreiveParameterFlag() falls back to the configured
	    // default flag.
	    if ((typeData.getFlagStartIndex() != -1)
	            && (typeData.getFlagEndIndex() != -1)) {
		CharLineFragment flag = new CharLineFragment();
		flag.setFirstCharOffset(typeData.getFlagStartIndex());
		flag.setLastCharOffset(typeData.getFlagEndIndex());
		setFlag(flag);
	    }
	} else {
	    CsvLineFragment frag = new CsvLineFragment();
	    frag.setColNb(typeData.getColumnIndex());
	    setFragment(frag);
	    // Same rule for CSV input: a flag column of -1 leaves the model without a flag fragment.
	    if (typeData.getFlagColumnIndex() != -1) {
		CsvLineFragment flag = new CsvLineFragment();
		flag.setColNb(typeData.getFlagColumnIndex());
		setFlag(flag);
	    }
	}
    }

    @Override
    public void initValues() {
        _conversionFormula = "";
        _inputDefault = "";
        // A CSV fragment is used only when a separator is set and table mode is on. A separator of
        // "," with table mode off still gives character offsets.
        if (!Nemo.getInstance().getDomain().getMedia().getModel()
                .getSeparator().isEmpty()
                && Nemo.getInstance().getDomain().getMedia().getModel()
                .getUseTableForCsvData()) {
	    _fragment = new CsvLineFragment();
	} else {
	    _fragment = new CharLineFragment();
	}
        // A null flag means the line carries no flag of its own and the configured default flag
        // applies.
        _flag = null;
        _parameter = new Parameter();
        _lineValue = null;
        _isText = false;
    }

    /**
     * Creates and fills a new ParameterModel element from parsed xml data.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The created element
     */
    public static SAXConsumer fromElement(final String a_URI,
            final String a_LocalName, final String a_QName,
            final Attributes a_Attributes) {
        final ParameterModel el = new ParameterModel();
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
    }

    /**
     * Fills a new ParameterModel element from parsed xml data.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     */
    @Override
    public void buildFromElement(final String a_URI, final String a_LocalName,
            final String a_QName, final Attributes a_Attributes) {
    }

    /**
     * Returns the element into which the characters are to be consumed.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The SAXConsumer to use
     */
    @Override
    public SAXConsumer consumeElement(final String a_URI,
            final String a_LocalName, final String a_QName,
            final Attributes a_Attributes) {
        SAXConsumer el = null;

        // Element2Field hands the element text to the setter named by the constant. For isText
        // this reaches setIsText(String).
        if (a_LocalName.equals(ModelDescription.node_formula)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_formula);
            return setter;
        }
        if (a_LocalName.equals(ModelDescription.node_isText)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_isText);
            return setter;
        }
        if (a_LocalName.equals(ModelDescription.node_indefault)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_indefault);
            return setter;
        }
        // The fragment is stored before its child elements are parsed; the returned consumer fills
        // it in afterwards. It replaces the fragment created by initValues().
        if (a_LocalName.equals(ModelDescription.node_dataFragment)) {
            el = InputLineFragment.fromElement(a_URI, a_LocalName, a_QName,
                    a_Attributes);
            setFragment((LineFragment) el);
            return el;
        }
        if (a_LocalName.equals(ModelDescription.node_parameter)) {
            el = Parameter.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            setParameter((Parameter) el);
            return el;
        }
        // The flag is built by the same factory as the data fragment, so only the tag name tells
        // the two apart.
        if (a_LocalName.equals(ModelDescription.node_flag)) {
            el = InputLineFragment.fromElement(a_URI, a_LocalName, a_QName,
                    a_Attributes);
            setFlag((LineFragment) el);
            return el;
        }
        // Unknown child elements get no consumer.
        return null;
    }

    /**
     * Returns the element into which the characters are to be consumed. Used by
     * derived classes.
     *
     * @param path
     *            Path of the element to consume
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The SAXConsumer to use
     */
    @Override
    public SAXConsumer handlePathElement(final String path,
            final String a_URI, final String a_LocalName,
            final String a_QName, final Attributes a_Attributes) {
        return null;
    }

    @Override
    public void writeXMLBodyOn(final XMLOutputWriter a_Writer) {
        a_Writer.putTag(ModelDescription.node_formula, getConversionFormula());

        // isText is written only when true. An absent tag reads back as the false set by
        // initValues(), so a save and reload keeps the value.
        if (isText()) {
            a_Writer.putTag(ModelDescription.node_isText, isText());
        }
        a_Writer.putTag(ModelDescription.node_indefault, getInputDefault());
        if (getFragment() != null) {
            // The tag name is set on the held fragment before writing. Data and flag fragments can
            // be the same kind, and consumeElement() tells them apart only by this tag.
            getFragment().setTagName(ModelDescription.node_dataFragment);
            getFragment().writeXMLOn(a_Writer);
        }
        if (getFlag() != null) {
            getFlag().setTagName(ModelDescription.node_flag);
            getFlag().writeXMLOn(a_Writer);
        }
        if (getParameter() != null) {
            getParameter().writeXMLOn(a_Writer);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ParameterModel copy = null;
        // The fields are cleared and then set to clones, so the copy never shares its fragment,
        // parameter or flag with the source. _lineValue and _jepParser stay as super.clone() left
        // them.
        copy = (ParameterModel) super.clone();
        copy._fragment = null;
        if (getFragment() != null) {
            copy.setFragment((LineFragment) getFragment().clone());
        }
        copy._parameter = null;
        if (getParameter() != null) {
            copy.setParameter((Parameter) getParameter().clone());
        }
        copy._flag = null;
        if (getFlag() != null) {
            copy.setFlag((LineFragment) getFlag().clone());
        }
        return copy;
    }

    /**
     * Tells wether or not a reading in a dataline is set to "no data" default
     * value. ( i.e. : this parameter reading is not defined for this line in
     * the current station's data )
     *
     * @param inputLine
     *            the line to check.
     * @return true if default value, else false.
     */
    public boolean hasDefaultValue(final String inputLine) {
        boolean hasDefaultValue = false;

        // Only _inputDefault is trimmed. A marker of " -999" matches a retrieved "-999", and an
        // empty marker matches an empty field.
        String value = _fragment.retreive(inputLine);
        if (_inputDefault.trim().equals(value)) {
            hasDefaultValue = true;
        }

        return hasDefaultValue;
    }

    /**
     * Tells wether or not a reading in a dataline is set to "NaN" value. ( i.e.
     * : there should be a default "no data" value in this place but there
     * isn't. )
     *
     * @param inputLine
     *            the line to check.
     * @return true if empty, else false. (But defaultValue needs to be a flag)
     */
    public boolean hasNaNValue(final String inputLine) {
        boolean hasNaNValue = false;

        final String value = _fragment.retreive(inputLine);
        // With marker "-999" and an empty field this is true. With an empty marker it is false,
        // and hasDefaultValue() matches the empty field instead.
        if (value.equals("") && !_inputDefault.trim().equals("")) {
            hasNaNValue = true;
        }

        return hasNaNValue;
    }

    /**
     * Retreives the parameter value from the given datalineModel fragment
     * configuration out of the given input line. Also writes value in _lineValue
     * carefull to set it to null before calling giving a new valid
     * ParameterModel line.
     *
     * @param inputLine
     *            The data line supposedly to contain information.
     */
    public void computeParameterValue(final String inputLine) {
        final ParameterValue pValue = new ParameterValue();
        JEP parser = null;

        final String value = _fragment.retreive(inputLine);

        // We check if it is not no data "null" or NaN values
        if (hasNaNValue(inputLine)) {
            // An empty field where a no-data marker was expected gives an empty value.
            // retreiveParameterFlag() then sets flag "9".
            pValue.setValue("");
            // either default or numerical value
        } else if (hasDefaultValue(inputLine)) {
            // A field equal to the no-data marker takes the parameter's own default value and also
            // gets flag "9".
            pValue.setValue(_parameter.getDefault());
        } else if (!isText()
                && !getParameter().getFormat().equals("ISO8601")) { // must then
            // be a
            // number
            Double val;
            try {
                // Anything that is not text or ISO8601 must parse as a Double and is stored
                // normalised, e.g. "1.50" becomes "1.5".
                val = Double.parseDouble(value);
            } catch (final NumberFormatException e) {
                // The message keeps the text from the first quote up to the last quote, exclusive.
                // For `For input string: "1,5"` it adds `"1,5`.
                throw new NumberFormatException(Messages.ParameterModel_1
                        + e.getMessage().substring(
                                e.getMessage().indexOf("\""),
                                e.getMessage().lastIndexOf("\""))
                        + Messages.ParameterModel_2 + "\r\n");
            }

            if (_conversionFormula.trim().length() > 0) {
                // The parser is built and the formula parsed only on the first conversion after the
                // formula is set. Later calls rebind x and re-evaluate the expression parsed then. Formula "x*10" on
                // field "1.5" gives "15.0".
                if (getJepParser() == null) {
                    parser = new JEP();
                    parser.addStandardFunctions();
                    parser.addStandardConstants();
                    parser.addVariable("x", val);

                    parser.parseExpression(_conversionFormula.trim());
                    if (parser.hasError()) {
                        throw new NumberFormatException(parser.getErrorInfo());
                    }
                    setJepParser(parser);
                    final Double result = parser.getValue();
                    pValue.setValue(result.toString());
                } else {
                    parser = getJepParser();
                    parser.addVariable("x", val);
                    final Double result = parser.getValue();
                    pValue.setValue(result.toString());
                }

            } else {
                pValue.setValue(val.toString());
            }
        } else {
            pValue.setValue(value);
        }

        // A flag is computed on every branch, including text, empty and default values.
        pValue.setQc(retreiveParameterFlag(inputLine));
        _lineValue = pValue;
    }

    /**
     * Retreive the flag of the parameter line value.
     *
     * @param inputLine
     *            the line to retreive the flag
     * @return a string containing Nemo conventions flag. (the configured
     *         default flag, or "0", if no flag)
     */
    public String retreiveParameterFlag(final String inputLine) {
        final String value = _fragment.retreive(inputLine);

        String flagQC = Nemo.getInstance().getConfig().getDefaultFlag();
        /*
         * Falls back to "0" when no default flag is configured.
         */
        flagQC = flagQC == null ? "0" : flagQC;

        // Checking if we have to replace this parameter value by a
        // bad data marker flag.
        if (_inputDefault.trim().equals(value) || value.equals("")) {
            // Empty or no-data fields always get "9", even when the line has a flag fragment.
            flagQC = "9";

            // Else if the data line model includes flags.
        } else {
            if (_flag != null) {
                final FlagTable flagTable = Nemo.getInstance().getDomain()
                        .getStation().getModel().getFlagTable();
                // The flag field text is translated through the current station model's FlagTable,
                // so a station must be loaded.
                flagQC = flagTable.getFlagSDN(_flag.retreive(inputLine));
            }
        }
        return flagQC;
    }

    /**
     * Compute the value and flag for an added parameter (depth, pression...).
     *
     * @param currentStation
     *            The current station analyzed
     * @param inputLine
     *            The current data line analyzed
     * @param currentDate
     *            The current date
     * @throws Exception
     *             If computing value or flag goes wrong
     */
    public void computeAddedParameterValue(final Station currentStation,
            final String inputLine, final long currentDate) throws Exception {
        final ParameterValue pValue = new ParameterValue();
        // Only valid when _parameter is an AddedParam; any other Parameter throws
        // ClassCastException here.
        final AddedParam p = (AddedParam) _parameter;
        String stringValue = null;
        if (p.isMesured()) {
            // Measured added parameters are computed from the full fragment text. The others are
            // derived from station, line and date.
            stringValue = p.compute(_fragment.fullRetreive(inputLine));
        } else {
            stringValue = p.getValue(currentStation, inputLine, currentDate);
        }
        // A null result leaves value and flag unset, but _lineValue is still replaced below.
        if (stringValue != null) {
            pValue.setValue(stringValue);
            pValue.setQc(p.getFlag(currentStation,
                    inputLine));
        }

        _lineValue = pValue;
    }

    @Override
    public String toString() {
        // Requires a parameter; after release() or releaseParameter() this throws
        // NullPointerException.
        return getParameter().toString();
    }

    @Override
    public void release() {
        // Each owned child is released and then nulled. The model is not usable for computing
        // values until its fields are set again.
        releaseFragment();
        releaseFlag();
        releaseParameter();
        releaseLineValue();
    }

    public void releaseFragment() {
        if (_fragment != null) {
            _fragment.release();
        }
        _fragment = null;
    }

    public void releaseFlag() {
        if (_flag != null) {
            _flag.release();
        }
        _flag = null;
    }

    public void releaseParameter() {
        if (_parameter != null) {
            _parameter.release();
        }
        _parameter = null;
    }

    public void releaseLineValue() {
        if (_lineValue != null) {
            _lineValue.release();
        }
        _lineValue = null;
    }

    protected JEP getJepParser() {
        return _jepParser;
    }

    protected void setJepParser(final JEP parser) {
        _jepParser = parser;
    }

    /**
     * Access method for the _isText property.
     *
     * @return the current value of the _isText property
     */
    public boolean isText() {
        return _isText;
    }

    /**
     * Sets the value of the _isText property.
     *
     * @param x
     *            the new value of the _isText property
     */
    public void setIsText(final String x) {
        // "true" in any case gives true; any other text, or null, gives false.
        _isText = Boolean.parseBoolean(x);
    }

    /**
     * Access method for the _conversionFormula property.
     *
     * @return the current value of the _conversionFormula property
     */
    public String getConversionFormula() {
        return _conversionFormula;
    }

    /**
     * Sets the value of the _conversionFormula property.
     *
     * @param x
     *            the new value of the _conversionFormula property
     */
    public void setConversionFormula(final String x) {
        _conversionFormula = x;
        _jepParser = null;
    }

    /**
     * Access method for the _inputDefault property.
     *
     * @return the current value of the _inputDefault property
     */
    public String getInputDefault() {
        return _inputDefault;
    }

    /**
     * Sets the value of the _inputDefault property.
     *
     * @param x
     *            the new value of the _inputDefault property
     */
    public void setInputDefault(final String x) {
        _inputDefault = x;
    }

    /**
     * Access method for the _fragment property.
     *
     * @return the current value of the _fragment property
     */
    public LineFragment getFragment() {
        return _fragment;
    }

    /**
     * Sets the value of the _fragment property.
     *
     * @param x
     *            the new value of the _fragment property
     */
    public void setFragment(final LineFragment x) {
        // Assigning the same reference returns early. A replaced fragment is not released here.
        if (_fragment == x) {
            return;
        }
        _fragment = x;
    }

    /**
     * Access method for the _flag property.
     *
     * @return the current value of the _flag property
     */
    public LineFragment getFlag() {
        return _flag;
    }

    /**
     * Sets the value of the _flag property.
     *
     * @param x
     *            the new value of the _flag property
     */
    public void setFlag(final LineFragment x) {
        if (_flag == x) {
            return;
        }
        _flag = x;
    }

    /**
     * Access method for the _parameter property.
     *
     * @return the current value of the _parameter property
     */
    public Parameter getParameter() {
        return _parameter;
    }

    /**
     * Sets the value of the _parameter property.
     *
     * @param x
     *            the new value of the _parameter property
     */
    public void setParameter(final Parameter x) {
        if (_parameter == x) {
            return;
        }
        _parameter = x;
    }

    /**
     * Sets the value of the _parameter property.
     * @param typeData the structure used by the wizard
     */
    public void setParameter(final TypeData typeData) {
	setParameter(new Parameter(typeData));
    }

    /**
     * Access method for the _lineValue property.
     *
     * @return the current value of the _lineValue property
     */
    public ParameterValue getLineValue() {
        return _lineValue;
    }

    /**
     * Sets the value of the _lineValue property.
     *
     * @param lineValue
     *            the new value of the _lineValue property
     */
    public void setLineValue(final ParameterValue lineValue) {
        _lineValue = lineValue;
    }
}
