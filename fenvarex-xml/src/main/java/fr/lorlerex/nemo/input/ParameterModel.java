/*
 * Maps one parameter of a fixed-width text line to a ParameterValue, and saves and restores its
 * own settings as XML. A SAX reader drives consumeElement, which sends each child element either
 * to a setter or to a new LineFragment or Parameter object, and writeXMLBodyOn writes the same
 * elements back out. convert cuts the value out of the line with the fragment and swaps an input
 * default for the model's default. Otherwise it parses a double, can pass that number through a
 * cached JEP formula, and reads a quality code through the flag fragment. convertAdded derives
 * extra parameters from a Station and hands coordinates and bottom depth to convertCoordinates and
 * convertAddedInData. Setting the formula clears the cached parser, so the next convert parses the
 * formula again.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.domain.AddedParameter;
import fr.lorlerex.nemo.domain.HorodatedValue;
import fr.lorlerex.nemo.domain.Parameter;
import fr.lorlerex.nemo.domain.ParameterValue;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.JulianDate;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSParameter;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import org.nfunk.jep.JEP;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements SAXConsumer so an XML reader can fill it element by element, and Cloneable so clone
 * can copy its fragment, flag and model.
 */
public class ParameterModel implements Cloneable, SAXConsumer
{

    /**
     * An expression in the variable x. When it is empty or blank, convert stores the parsed number
     * unchanged. It starts as "" so convert can call trim on it without a null check.
     */
    protected String _conversionFormula             = "";

    /**
     * When the cut fragment equals this text after trimming, convert stores the model's default
     * instead of parsing the fragment. It stays null after the no-argument and WSParameter
     * constructors until it is set.
     */
    public String   _inputDefault;
    /**
     * Starts as an empty LineFragment rather than null, because convert calls retreive on it
     * without a check.
     */
    protected LineFragment _fragment                      = new LineFragment();

    /**
     * Optional. While it is null, convert leaves the quality code of a non-empty value as it was.
     */
    protected LineFragment _flag                          = null;
    /**
     * Holds the parsed formula between calls. Null means the formula is parsed again on the next
     * convert.
     */
    protected JEP          _jepParser;
    protected Parameter    _model                         = null; // Parameter Model

    public ParameterModel()
    {}

    /**
     * The input default is taken from the same Parameter's default.
     */
    public ParameterModel(Parameter a_Parameter)
    {
        this();
        this.setModel(a_Parameter);
        this._inputDefault = a_Parameter.getDefault();
    }

    /**
     * Unlike the Parameter constructor, this one leaves the input default null.
     */
    public ParameterModel(WSParameter a_WSParameter)
    {
        this();
        this.setModel(new Parameter(a_WSParameter));
    }

    /**
     * buildFromElement does nothing, so attributes are ignored and every field is filled from
     * child elements.
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName,
            Attributes a_Attributes) throws SAXException
    {
        ParameterModel tmp = new ParameterModel();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return tmp;
    }

    public void buildFromElement(String a_URI, String a_LocalName, String a_QName,
            Attributes a_Attributes) throws SAXException
    {}

    /**
     * Returns the consumer for each child. Text fields get an Element2Field bound to a setter
     * name. LineFragment and Flag are parsed the same way and differ only in the field they fill.
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName,
            Attributes a_Attributes) throws SAXException
    {
        if (a_LocalName.equals("conversionFormula"))
        {
            Element2Field setter = new Element2Field(this, "setConversionFormula");
            return setter;
        }
        if (a_LocalName.equals("inputDefault"))
        {
            Element2Field setter = new Element2Field(this, "setInputDefault");
            return setter;
        }
        if (a_LocalName.equals("LineFragment"))
        {
            LineFragment l = (LineFragment) LineFragment.fromElement(a_URI, a_LocalName, a_QName,
                    a_Attributes);
            this.setFragment(l);
            return l;
        }
        if (a_LocalName.equals("Parameter"))
        {
            Parameter l = (Parameter) Parameter.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            this.setModel(l);
            return l;
        }
        if (a_LocalName.equals("Flag"))
        {
            LineFragment l = (LineFragment) LineFragment.fromElement(a_URI, a_LocalName, a_QName,
                    a_Attributes);
            this.setFlag(l);
            return l;
        }
        // An unknown child element gets no consumer.
        return null;
    }

    public void consumeCharacters(String a_Characters) throws SAXException
    {}

    /**
     * Writes the element names that consumeElement accepts, so the output can be read back. The
     * fragment, flag and model are skipped when they are null.
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer)
    {
        a_Writer.putTag("conversionFormula", this.getConversionFormula());
        a_Writer.putTag("inputDefault", this.getInputDefault());
        if (this.getFragment() != null)
        {
            this.getFragment().writeXMLOn(a_Writer, "LineFragment");
        }
        if (this.getFlag() != null)
        {
            this.getFlag().writeXMLOn(a_Writer, "Flag");
        }
        if (this.getModel() != null)
        {
            this.getModel().writeXMLOn(a_Writer);
        }
    }

    public void writeXMLOn(XMLOutputWriter a_Writer)
    {
        a_Writer.openTag("ParameterModel");
        this.writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }

    public void writeXMLOn(OutputStream a_Stream)
    {
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        this.writeXMLOn(writer);
    }

    /**
     * The copy gets its own fragment, flag and model, but super.clone() leaves _jepParser shared
     * with the original. When the original has no fragment, the copy holds a new empty
     * LineFragment instead of null. When the original has no flag, the copy's flag stays null.
     */
    public Object clone() throws CloneNotSupportedException
    {
        ParameterModel copy = null;
        copy = (ParameterModel) super.clone();
        copy._fragment = new LineFragment();
        if (this.getFragment() != null)
        {
            copy.setFragment((LineFragment) this.getFragment().clone());
        }
        copy._model = null;
        if (this.getModel() != null)
        {
            copy.setModel((Parameter) this.getModel().clone());
        }
        copy._flag = null;
        if (this.getFlag() != null)
        {
            copy.setFlag((LineFragment) this.getFlag().clone());
        }
        return copy;
    }

    /**
     * Drops only the fragment, flag and model. The formula, the input default and the cached
     * parser stay.
     */
    public void release()
    {

        this.releaseFragment();
        this.releaseFlag();
        this.releaseModel();
    }

    public String getConversionFormula()
    {
        return this._conversionFormula;
    }

    /**
     * Clearing the cached parser makes the next convert parse the new expression; otherwise the
     * old one would keep being evaluated.
     */
    public void setConversionFormula(String x)
    {
        this._conversionFormula = x;
        this._jepParser = null;
    }

    public String getInputDefault()
    {
        return this._inputDefault;
    }

    public void setInputDefault(String x)
    {
        this._inputDefault = x;
    }

    public void releaseFragment()
    {
        this.setFragment(null);
    }

    public LineFragment getFragment()
    {
        return this._fragment;
    }

    public void setFragment(LineFragment x)
    {
        if (this._fragment == x)
        {
            return;
        }
        this._fragment = x;
    }

    public void releaseFlag()
    {
        this.setFlag(null);
    }

    public LineFragment getFlag()
    {
        return this._flag;
    }

    public void setFlag(LineFragment x)
    {
        if (this._flag == x)
        {
            return;
        }
        this._flag = x;
    }

    public void releaseModel()
    {
        this.setModel(null);
    }

    public Parameter getModel()
    {
        return this._model;
    }

    public void setModel(Parameter x)
    {
        if (this._model == x)
        {
            return;
        }
        this._model = x;
    }
    
    protected JEP getJepParser()
    {
    	return _jepParser;
    }
    
    protected void setJepParser(JEP parser)
    {
    	_jepParser = parser;
    }
    
    public ParameterValue convert(String a_Line, ParameterValue a_ParameterValue, FlagTable flagTable) 
    	throws StringIndexOutOfBoundsException
    {
    	double result;
    	JEP parser = null;
        String fragmnt = this._fragment.retreive(a_Line);
        // An empty fragment gives NaN with quality code "9", and the flag fragment is not read.
        if (fragmnt.equals(""))
        {
            a_ParameterValue.setValue(Double.valueOf(Double.NaN));
            a_ParameterValue.setQc("9");
        }
        else
        {
            double val;
            // The input default is trimmed but the fragment is not. For example, an input default
            // of " -999 " matches the fragment "-999", and the model's default is then parsed as
            // the value. The flag is still read further down.
            if (this._inputDefault.trim().equals(fragmnt))
            {
                a_ParameterValue.setValue(Double.valueOf(Double.parseDouble(this._model
                        .getDefault())));
            }
            else
            {
                try
                {
                    val = Double.parseDouble(fragmnt);
                }
                catch (NumberFormatException e)
                {
                    // The new message takes the original message from its first double quote up
                    // to, but not including, its last one, and places it between two localized
                    // strings.
                    throw new NumberFormatException(Messages.getString("ParameterModel.1")
                            + e.getMessage().substring(e.getMessage().indexOf("\""),
                                    e.getMessage().lastIndexOf("\"")) + Messages.getString("ParameterModel.2")
                            + "\r\n");
                }
                // A blank formula stores the parsed number as it is.
                if (this._conversionFormula.trim().length() > 0)
                {                	
                	// The formula is parsed only on the first call after it is set and the parser is
                	// cached. Later calls only rebind x and re-evaluate.
                	if( getJepParser() == null )
                	{
                		// The parser is built with the standard functions and constants, x is
                		// bound and the expression is parsed. On a parse error the parser is not
                		// cached, so the next call tries again.
                		parser = new JEP();
                		parser.addStandardFunctions();
                		parser.addStandardConstants();
                		parser.addVariable("x", val);
                		parser.parseExpression(this._conversionFormula.trim());
                		if (parser.hasError())
                			throw new NumberFormatException(parser.getErrorInfo());
                		setJepParser(parser);
                		result = parser.getValue();
                		a_ParameterValue.setValue(Double.valueOf(result));
                	}
                	else
                	{
                		parser = getJepParser();
                		// Sets x to this call's value before evaluating. With formula "x*10" and a
                		// fragment of "2.5", the stored value is 25.0.
                		parser.addVariable("x", val);                		            		
                		result = parser.getValue();
                		a_ParameterValue.setValue(Double.valueOf(result));
                	}            
                }
                else
                {
                    a_ParameterValue.setValue(Double.valueOf(val));
                }
            }

            // The flag text is mapped through flagTable, and it replaces any quality code already
            // on the value.
            if (this._flag != null)
            {
                String flag = this._flag.retreive(a_Line);
                flag = flagTable.getFlagSDN(flag);
                a_ParameterValue.setQc(flag);
            }
        }
        return a_ParameterValue;
    }
    
    @Override
    public String toString()
    {
        // Shows the model parameter.
        return this.getModel().toString();
    }


    /**
     * The model must be an AddedParameter. The date and time come from the first parameter of the
     * station at the same index, and only when that value is a HorodatedValue.
     */
    public ParameterValue convertAdded(ParameterValue paramValue, Station station, String inputType, 
                                int index, int indexPRES, String line) throws StringIndexOutOfBoundsException, ParseException
    {
        AddedParameter p = (AddedParameter) this._model;
        HorodatedValue horodate = null;
        if (station.parametersAt(0).valuesAt(index) instanceof HorodatedValue)
            horodate = (HorodatedValue) station.parametersAt(0).valuesAt(index);

        String stringValue = null;
        // The flag is applied only together with a non-null stringValue.
        String flag = "0";

        switch (p.getIdParam())
        {
            case DEPH:
                // For profiles, depth is computed from the pressure in column indexPRES at the
                // same index. A pressure of 0 gives a depth of 0.
                if (inputType.equals("profile"))
                {
                    // formula for depth
                    double P = station.getParameters()[indexPRES].getValues()[index].getValue();
                    // Dividing by 57.29578 turns latitude degrees into radians for Math.sin. The
                    // squared sine then enters the gravity term Gr.
                    double X = Math.sin(station.getLatitude() / 57.29578);
                    X = X * X;
                    double Gr = 9.780318 * (1.0 + (5.2788e-3 + 2.36e-5 * X) * X) + 1.092e-6 * P;
                    double Depth = (-1.82e-15 * P + 2.279e-10) * P - 2.2512e-5;
                    Depth = (Depth * P + 9.72659) * P;
                    Depth = Depth / Gr;
                    stringValue = Formatter.getSingleton().formatDouble(p.getFormat(), Depth);
                    // The quality code is copied from the pressure value, and an empty code
                    // becomes "0".
                    flag = station.getParameters()[indexPRES].getValues()[index].getQc();
                    if (flag.equals(""))
                        flag = "0";
                }
                else
                // time series
                {
                    // The sensor depth is written with String.valueOf, not with the parameter's
                    // format, and its flag comes from the "sensorDepth" metadata.
                    stringValue = String.valueOf(station.getTimeSeriesInformation().getSensorDepth());
                    flag = station.getMetaFlag("sensorDepth");
                }
                break;

            // Year, month and day use the parameter's format and share the "dateTime" metadata
            // flag.
            case YEAR:
                stringValue = Formatter.getSingleton().formatInt(p.getFormat(), horodate.getYear());
                flag = station.getMetaFlag("dateTime");
                break;

            case MNTH:
                stringValue = Formatter.getSingleton().formatInt(p.getFormat(), horodate.getMonth());
                flag = station.getMetaFlag("dateTime");
                break;

            case DAYX:
                stringValue = Formatter.getSingleton().formatInt(p.getFormat(), horodate.getDay());
                flag = station.getMetaFlag("dateTime");
                break;

            // If formatting throws, the stack trace is printed and stringValue stays null, so
            // paramValue comes back with no new value or quality code.
            case TIME:
                try
                {
                	stringValue = Formatter.getSingleton().formatDateTime(p.getFormat(), horodate.getDate());
                	flag = station.getMetaFlag("dateTime");
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }
                break;

            // The day from JulianDate is formatted with a DecimalFormat built from the parameter's
            // format pattern, in the default locale.
            case CJDY:
                Long date = horodate.getDate();
                JulianDate jDate = new JulianDate(date.longValue());
                stringValue = new java.text.DecimalFormat(p.getFormat()).format(jDate.getJour());
                flag = station.getMetaFlag("dateTime");
                break;

            // Coordinates and bottom depth replace paramValue with a new object read from the
            // line. stringValue stays null, so the quality code set by the helper is kept.
            case LATX:
            case LONX:
                paramValue = convertCoordinates(station, line);
                break;
                
            case BATH:
                paramValue = convertAddedInData(station, line);
                break;

            // Any other parameter id returns paramValue untouched.
            default:
                break;
        }
        if (stringValue != null)
        {
            paramValue.setStringValue(stringValue);
            paramValue.setQc(flag);
        }
        return paramValue;
    }


    /**
     * Uses fullRetreive, and compares the fragment untrimmed with the model's default rather than
     * with the input default. An empty fragment gives "" with quality code "9".
     */
    public ParameterValue convertCoordinates(Station station, String line) throws StringIndexOutOfBoundsException, ParseException
    {
        AddedParameter p = (AddedParameter) this._model;
        ParameterValue paramValue = new ParameterValue();
        String fragmnt = this.getFragment().fullRetreive(line);
        if (fragmnt.equals(""))
        {
            paramValue.setStringValue("");
            paramValue.setQc("9");
        }
        else
        {
            if (this.getModel().getDefault().equals(fragmnt))
            {
                paramValue.setStringValue(this.getModel().getDefault());
            }
            else
            {
                String value = "";
                String formatString = this.getModel().getFormat();
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                switch (p.getIdParam())
                {
                    case LATX:
                        LatitudeFormat formatLAT = new LatitudeFormat(formatString, true);
                        // US symbols keep a dot as the decimal separator. The parsed coordinate is
                        // written with six decimals, so 12.5 becomes "12.500000", then padded on
                        // the left to the length of the format string.
                        value = new DecimalFormat("#0.000000", symbols).format(formatLAT.parseObject(fragmnt));
                        value = Formatter.getSingleton().padStringLeft(value, formatString.length());
                        break;
                    case LONX:
                        LongitudeFormat formatLON = new LongitudeFormat(formatString, true);
                        value = new DecimalFormat("#0.000000", symbols).format(formatLON.parseObject(fragmnt));
                        value = Formatter.getSingleton().padStringLeft(value, formatString.length());
                        break;
                    default:
                        break;
                }
                paramValue.setStringValue(value);
            }
            // Selects the station metadata key for the flag. Ids other than LATX and LONX use the
            // key "".
            String metaFlagCode;
            switch (p.getIdParam())
            {
                case LATX:
                    metaFlagCode = "latitude";
                    break;
                case LONX:
                    metaFlagCode = "longitude";
                    break;
                default:
                    metaFlagCode = "";
                    break;
            }
            // The metadata flag is set even when the model's default was matched.
            paramValue.setQc(station.getMetaFlag(metaFlagCode));
        }
        return paramValue;
    }
    
    public ParameterValue convertAddedInData(Station station, String line) throws StringIndexOutOfBoundsException
    {
        AddedParameter p = (AddedParameter) this._model;
        ParameterValue paramValue = new ParameterValue();
        String fragmnt = this.getFragment().fullRetreive(line);
        if (fragmnt.equals(""))
        {
            paramValue.setStringValue("");
            paramValue.setQc("9");
        }
        else
        {
            if (this.getModel().getDefault().equals(fragmnt))
            {
                paramValue.setStringValue(this.getModel().getDefault());
            }
            else
            {
                String value = "";
                String formatString = this.getModel().getFormat();
                // The last character of the format is the conversion type and is lowercased for
                // String.format. "%7.1F" becomes "%7.1f", so "123.5" gives "  123.5", and "%5D"
                // with "42" gives "   42".
                String type = formatString.substring(formatString.length() - 1);
                String javaFormat = formatString.substring(0, formatString.length() - 1)
                        + type.toLowerCase(java.util.Locale.US);
                if (type.equals("f") || type.equals("F"))
                {
                    value = String.format(java.util.Locale.US, javaFormat, Float.parseFloat(fragmnt));
                }
                else if (type.equals("d") || type.equals("D"))
                {
                    value = String.format(java.util.Locale.US, javaFormat, Integer.parseInt(fragmnt));
                }
                // Any type other than f or d leaves the value as "".
                paramValue.setStringValue(value);
            }
            String metaFlagCode;
            switch (p.getIdParam())
            {
                case BATH:
                    metaFlagCode = "bottomDepth";
                    break;
                default:
                    metaFlagCode = "";
                    break;
            }
            // Bottom depth takes its quality code from the "bottomDepth" metadata. Any other id
            // uses the key "".
            paramValue.setQc(station.getMetaFlag(metaFlagCode));
        }
        return paramValue;
    }
}
