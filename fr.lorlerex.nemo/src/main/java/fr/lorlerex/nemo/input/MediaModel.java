/*
 * Holds the settings that describe how one kind of text data file is laid out: separator, header
 * line counts, station and end-of-data markers, and the lines that carry column titles or P09/P01
 * codes. The constructor fills defaults through initValues. A SAX parse then calls consumeElement
 * once per child element to fill the fields. writeXMLBodyOn writes the same fields back as the
 * matching elements and attributes, so a saved model can be read in again. Element text reaches
 * the fields through Element2Field objects named by ModelDescription setter keys, and this class
 * supplies String overloads of the setters that parse such text.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import org.xml.sax.Attributes;

/**************************************************************************************************
 * MediaModel is the model for a particular type of data file.
 ************************************************************************************************** 
 */

public class MediaModel extends AbstractModel {
	
	// CONSTRUCT ------------------------------------------------------------------
	public MediaModel() {
		// Uses the mediaModel element name from ModelDescription, so the tag matches what the
		// parser dispatches on.
		_tagName = ModelDescription.node_mediaModel;
		initValues();
		}
	
	/**
	 * Resets every field except the P09/P01 flags and line numbers. On a new object those keep
	 * Java's defaults of false and 0; on a later call they keep whatever they held.
	 */
	@Override
	public void initValues() {
		_sourcePath = "";
		_processType = Global.E_ProcessType.CRUISE_FILE;
		_multiStations = false;
		_separator = "";
		_inputType = Global.E_InputType.UNKNOWN;
		_variant = ODVConstants.E_Variant.UNKNOWN;
		_fileHeader = 0;
		_stationHeader = 0;
		_stationHeaderPattern = "";
		_useSeparatorInStationHeader = false;
		_endStation  = 0;
		_endData = Global.E_EndData.EOF;
		_endDataPattern = "";
		_endDataPatternIsRegexp = false;
		_colTitlesInInputFiles = false;
		_colTitlesInInputFilesLineNb = 0;
		// 0 here means the column titles sit on a single line;
		// getColTitlesInInputFilesLineNbConcatenated relies on that.
		_colTitlesInInputFilesLastLineNb = 0;
		_useTableForCsvData = false;
		}
	
	// VARIABLES -----------------------------------------------------------------------

	protected String _sourcePath;
	protected Global.E_ProcessType _processType;
	protected boolean _multiStations;
	protected String _separator;
	protected Global.E_InputType _inputType;	
	protected ODVConstants.E_Variant _variant;	
	protected int _fileHeader;
	private int _stationHeader;
	protected String _stationHeaderPattern;
	protected boolean _useSeparatorInStationHeader;
	protected boolean _useTableForCsvData;
	// usefull for some ASCII data files which have a header containing column titles (for example EXCEL export)
	protected boolean _colTitlesInInputFiles;
	protected int _colTitlesInInputFilesLineNb;
	protected int _colTitlesInInputFilesLastLineNb; // in case of column titles overlapping lines 
	// usefull for some ASCII data files which have a header containing column codes (generally P09 or P01 codes)
	protected boolean _p09CodeInInputFiles;
	protected int _p09CodeInInputFilesLineNb;
	protected boolean _p01CodeInInputFiles;
	protected int _p01CodeInInputFilesLineNb;
	protected int _endStation;
	protected Global.E_EndData _endData;
	protected String _endDataPattern;
	protected boolean _endDataPatternIsRegexp;
	
	
	// METHODES -------------------------------------------------------------------
	
	
	/**
	 * Returns a clone of the object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to the superclass clone and casts. Every field this class declares is a
		// primitive, a String or an enum constant, and none of these can be changed in place.
		MediaModel copy = null;
		copy = (MediaModel) super.clone();
		return copy;
		}
	
    /**
	 * Memory release
	 */
	@Override
	public void release() {
		
		}

	/**
	 * Builds a model with initValues defaults. buildFromElement reads nothing from this element's
	 * own attributes.
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName,
    		String a_QName, Attributes a_Attributes ) {
		MediaModel el = new MediaModel();
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
		}
	
	@Override
	public void buildFromElement(String a_URI, String a_LocalName,
    		String a_QName, Attributes a_Attributes ) {
		
		}
	
    /**
     * Picks the handler by local name. Elements that carry a value return an Element2Field bound
     * to this object and a setter key. The colTitleInInputFile element carries only attributes, so
     * it ends with null like any unknown name.
     */
    @Override
    public SAXConsumer consumeElement(String a_URI, String a_LocalName,
    		String a_QName, Attributes a_Attributes ) {
        if( a_LocalName.equals( ModelDescription.node_process)) {
    		// A missing attribute gives null, and setMultiStations(String) turns null into false.
    		String attribute = a_Attributes.getValue(ModelDescription.a_multistations);
        	setMultiStations( attribute );
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_process );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_separator)) {
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_separator );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_colTitleInInputFile)) {
    		// Each attribute sits in its own try, so one bad value falls back to its default
    		// without stopping the ones after it. Boolean.parseBoolean gives false for null and
    		// for any text other than "true", ignoring case; only the parseInt and split calls can
    		// throw.
    		try {
    			String attributeColTitleCheck = a_Attributes.getValue(ModelDescription.a_colTitleInInputFileCheck);
    			setColTitlesInInputFile(Boolean.parseBoolean (attributeColTitleCheck) );
    		} catch(Exception e) {
    			setColTitlesInInputFile( false );
    		}
    		try {
    			String attributeColTitleLineNb = a_Attributes.getValue(ModelDescription.a_colTitleInInputFileLineNb);
    			// String.split reads the separator as a regular expression. For example, 3 and 5
    			// joined by the separator set the first line to 3 and the last line to 5, while a
    			// lone "3" sets only the first line and leaves the last line as it was.
    			String[] splittedAttributeColTitleLineNb = attributeColTitleLineNb.split(Intern.separatorForColumnTitleLineNb);
    			setColTitlesInInputFilesLineNb( Integer.parseInt(splittedAttributeColTitleLineNb[0]) );
    			if (splittedAttributeColTitleLineNb.length == 2) {
    				setColTitlesInInputFilesLastLineNb( Integer.parseInt(splittedAttributeColTitleLineNb[1]) );
    			}
    		} catch(Exception e) {
    			// This path covers a missing attribute (split on null) and non-numeric text. Only
    			// the first line number is reset; the last line number keeps its value.
    			setColTitlesInInputFilesLineNb( 0 );
    		}
    		try {
    			String useTableForCsv = a_Attributes.getValue(ModelDescription.a_useTableForCsv);
    			setUseTableForCsvData( Boolean.parseBoolean(useTableForCsv) );
    		} catch(Exception e) {
    			setUseTableForCsvData( false );
    		}
    		try {
    			String attributeP09CodeCheck = a_Attributes.getValue(ModelDescription.a_p09CodeInInputFileCheck);
    			setP09CodeInInputFile(Boolean.parseBoolean (attributeP09CodeCheck) );
    		} catch(Exception e) {
    			setP09CodeInInputFile( false );
    		}
    		try {
    			String attributeP09CodeLineNb = a_Attributes.getValue(ModelDescription.a_p09CodeInInputFileLineNb);
    			// Integer.parseInt throws on null or non-numeric text, so an absent line number
    			// becomes 0.
    			setP09CodeInInputFilesLineNb( Integer.parseInt (attributeP09CodeLineNb) );
    		} catch(Exception e) {
    			setP09CodeInInputFilesLineNb( 0 );
    		}
    		try {
    			String attributeP01CodeCheck = a_Attributes.getValue(ModelDescription.a_p01CodeInInputFileCheck);
    			setP01CodeInInputFile(Boolean.parseBoolean (attributeP01CodeCheck) );
    		} catch(Exception e) {
    			setP01CodeInInputFile( false );
    		}
    		try {
    			String attributeP01CodeLineNb = a_Attributes.getValue(ModelDescription.a_p01CodeInInputFileLineNb);
    			setP01CodeInInputFilesLineNb( Integer.parseInt (attributeP01CodeLineNb) );
    		} catch(Exception e) {
    			setP01CodeInInputFilesLineNb( 0 );
    		}
    	} else if( a_LocalName.equals( ModelDescription.node_type)) {
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_type );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_variant)) {
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_variant );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_fileHeader)) {
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_fileHeader );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_stationHeader)) {
    		// The pattern may be null when the attribute is absent; it is stored as given.
    		String attribute = a_Attributes.getValue(ModelDescription.a_pattern);
        	setStationHeaderPattern(attribute);
        	attribute = a_Attributes.getValue(ModelDescription.a_useSeparatorInStationHeader);
    		setUseSeparatorInStationHeader(Boolean.parseBoolean(attribute));
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_stationHeader );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_endStation)) {
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_endStation );
        	return setter;
    	} else if( a_LocalName.equals( ModelDescription.node_endData)) {
    		String attribute = a_Attributes.getValue(ModelDescription.a_pattern);
        	setEndDataPattern(attribute);
        	attribute = a_Attributes.getValue(ModelDescription.a_patternIsRegexp);
    		setEndDataPatternIsRegexp(Boolean.parseBoolean(attribute));
        	Element2Field setter = new Element2Field( this, ModelDescription.setter_endData);
        	return setter;
    	}
        return null;
        }
	
    @Override
    public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName,
    		String a_QName, Attributes a_Attributes ) {
    	return null;
    	}
	
	/**
	 * Mirrors consumeElement. process, stationHeader and endData carry attributes plus a value,
	 * while colTitleInInputFile carries only attributes and is closed without a value.
	 */
	@Override
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		
		// Emitted first, before any child tag is opened.
		a_Writer.putAttribute(ModelDescription.a_sourcepath,getSourcePath());
    	
    	a_Writer.openTag(ModelDescription.node_process);
    		a_Writer.putAttribute(ModelDescription.a_multistations,isMultiStations());
    	a_Writer.closeTag(getProcessType().toString());
    	
    	a_Writer.putTag(ModelDescription.node_separator,getSeparator());
        		
    	a_Writer.putTag(ModelDescription.node_type,getInputType().toString() );	
    	
    	a_Writer.putTag(ModelDescription.node_variant,getVariant().toString());	
    	
    	a_Writer.putTag(ModelDescription.node_fileHeader,getFileHeader());
    	
		a_Writer.openTag(ModelDescription.node_stationHeader);
			a_Writer.putAttribute(ModelDescription.a_pattern, getStationHeaderPattern());
			a_Writer.putAttribute(ModelDescription.a_useSeparatorInStationHeader, isUseSeparatorInStationHeader());
		a_Writer.closeTag(getStationHeader());
		
		
		a_Writer.openTag(ModelDescription.node_colTitleInInputFile);
			a_Writer.putAttribute(ModelDescription.a_colTitleInInputFileCheck, isColTitlesInInputFile());
			// Uses the joined form, so a two-line title range survives a save and reload through
			// the split in consumeElement.
			a_Writer.putAttribute(ModelDescription.a_colTitleInInputFileLineNb, getColTitlesInInputFilesLineNbConcatenated());
			a_Writer.putAttribute(ModelDescription.a_useTableForCsv, getUseTableForCsvData());
			
			a_Writer.putAttribute(ModelDescription.a_p09CodeInInputFileCheck, isP09CodeInInputFile());
			a_Writer.putAttribute(ModelDescription.a_p09CodeInInputFileLineNb, getP09CodeInInputFilesLineNb());
			a_Writer.putAttribute(ModelDescription.a_p01CodeInInputFileCheck, isP01CodeInInputFile());
			a_Writer.putAttribute(ModelDescription.a_p01CodeInInputFileLineNb, getP01CodeInInputFilesLineNb());
		a_Writer.closeTag();
	
    	a_Writer.putTag(ModelDescription.node_endStation,getEndStation());
    		
    	a_Writer.openTag(ModelDescription.node_endData);
    	 	a_Writer.putAttribute(ModelDescription.a_pattern, getEndDataPattern());
    		// The getter returns a boxed Boolean; it is unboxed here to pass a plain boolean.
    		a_Writer.putAttribute(ModelDescription.a_patternIsRegexp, getEndDataPatternIsRegexp().booleanValue());
    	a_Writer.closeTag(getEndData().toString());

		}	
	
	
	// ACCESSEURS ----------------------------------------------------------------------
	
	public Global.E_EndData getEndData() {
		return _endData;
		}

	public void setEndData(Global.E_EndData x) {
		this._endData = x;
		}

	/**
	 * Enum.valueOf needs an exact, case-sensitive constant name. On unknown text or null it prints
	 * the stack trace and keeps the previous value.
	 */
	public void setEndData(String s) {
		try {
			_endData = Enum.valueOf(Global.E_EndData.class, s);
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		}
	
	public String getEndDataPattern() {
		return _endDataPattern;
		}
	
    public Boolean getEndDataPatternIsRegexp() {
		return _endDataPatternIsRegexp;
		}

	public void setEndDataPattern(String x) {
		this._endDataPattern = x;
		}
	
	public void setEndDataPatternIsRegexp(Boolean x) {
		this._endDataPatternIsRegexp = x;
		}

	public int getEndStation() {
		return _endStation;
		}

	public void setEndStation(int x) {
		this._endStation = x;
		}

	/**
	 * Non-numeric or null text leaves the previous value in place after the stack trace is
	 * printed.
	 */
	public void setEndStation(String s) {
		try {_endStation = Integer.parseInt(s);}
		catch (Exception e) {e.printStackTrace();}
		}

	public int getFileHeader() {
		return _fileHeader;
		}

	public void setFileHeader(int x) {
		this._fileHeader = x;
		}

	public void setFileHeader(String s) {
		try {_fileHeader = Integer.parseInt(s);}
		catch (Exception e) {e.printStackTrace();}
		}

	public Global.E_InputType getInputType() {
		return _inputType;
		}

	public void setInputType(Global.E_InputType x) {
		this._inputType = x;
		}

	public void setInputType(String s) {
		try {
			// Upper-cases the text first, so "ascii" and "ASCII" match the same constant. A null
			// argument throws inside the try and is caught.
			_inputType = Enum.valueOf(Global.E_InputType.class, s.toUpperCase());
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		}
	
	public ODVConstants.E_Variant getVariant() {
		return _variant;
		}

	public void setVariant(ODVConstants.E_Variant variant) {
		this._variant = variant;
		}

	public void setVariant(String variant) {
		try {
			// Same case-insensitive match as setInputType.
			_variant = Enum.valueOf(ODVConstants.E_Variant.class, variant.toUpperCase());
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		}	

	public boolean isMultiStations() {
		return _multiStations;
		}

	public void setMultiStations(boolean x) {
		this._multiStations = x;
		}

	public void setMultiStations(String s) {
		// new Boolean(s) never throws: it gives true only for "true" in any case, and false for
		// anything else, null included.
		try {_multiStations = new Boolean(s);}
		catch (Exception e) {e.printStackTrace();}
		}

	public Global.E_ProcessType getProcessType() {
		return _processType;
		}

	public void setProcessType(Global.E_ProcessType x) {
		this._processType = x;
		}

	public void setProcessType(String s) {
		// Unlike setInputType, the name is not upper-cased, so it must match the constant exactly.
		try {_processType = Enum.valueOf(Global.E_ProcessType.class, s);}
		catch (Exception e) {e.printStackTrace();}
		}

	public String getSeparator() {
		return _separator;
		}

	public void setSeparator(String x) {
		this._separator = x;
		}

	public String getSourcePath() {
		return _sourcePath;
		}

	public void setSourcePath(String x) {
		this._sourcePath = x;
		}

	public int getStationHeader() {
		return _stationHeader;
		}

	public void setStationHeader(int x) {
		this._stationHeader = x;
		}

	public void setStationHeader(String s) {
		try {_stationHeader = Integer.parseInt(s);}
		catch (Exception e) {e.printStackTrace();}
		}
	
	public String getStationHeaderPattern() {
		return _stationHeaderPattern;
		}
	
	/**
	 * Used where the separator feeds String.split, which takes a regular expression.
	 */
	public String getSeparatorForSplit() {
		String sep = getSeparator();
		// A bare "|" is a regex alternation of two empty patterns, so split would break between
		// every character; the escaped form matches the literal pipe. Only the pipe is escaped;
		// any other separator is returned unchanged.
		if ( sep.equals("|") ) {
			return "\\|";
		} else {
			return sep;
		}
	}
	
	public void setStationHeaderPattern(String x) {
		this._stationHeaderPattern = x;
		}

	public boolean isColTitlesInInputFile() {
		return _colTitlesInInputFiles;
	}

	public void setColTitlesInInputFile(boolean colTitlesInInputFile) {
		this._colTitlesInInputFiles = colTitlesInInputFile;
	}

	public int getColTitlesInInputFilesLineNb() {
		return _colTitlesInInputFilesLineNb;
	}

	public void setColTitlesInInputFilesLineNb(
			int colTitlesInInputFilesLineNb) {
		this._colTitlesInInputFilesLineNb = colTitlesInInputFilesLineNb;
	}
	
	public int getColTitlesInInputFilesLastLineNb() {
		return _colTitlesInInputFilesLastLineNb;
	}
	
	public String getColTitlesInInputFilesLineNbConcatenated() {
		if (_colTitlesInInputFilesLastLineNb == 0) {
			return String.valueOf(_colTitlesInInputFilesLineNb);
		} else {
			return String.valueOf(_colTitlesInInputFilesLineNb)+Intern.separatorForColumnTitleLineNb+String.valueOf(_colTitlesInInputFilesLastLineNb);
		}
	}

	public void setColTitlesInInputFilesLastLineNb(int colTitlesInInputFilesLastLineNb) {
		this._colTitlesInInputFilesLastLineNb = colTitlesInInputFilesLastLineNb;
	}

	public boolean isP09CodeInInputFile() {
		return _p09CodeInInputFiles;
	}

	public void setP09CodeInInputFile(boolean paramCodeInInputFiles) {
		this._p09CodeInInputFiles = paramCodeInInputFiles;
	}

	public int getP09CodeInInputFilesLineNb() {
		return _p09CodeInInputFilesLineNb;
	}

	public void setP09CodeInInputFilesLineNb(
			int paramCodeInInputFilesLineNb) {
		this._p09CodeInInputFilesLineNb = paramCodeInInputFilesLineNb;
	}

	public boolean isP01CodeInInputFile() {
		return _p01CodeInInputFiles;
	}

	public void setP01CodeInInputFile(boolean paramCodeInInputFiles) {
		this._p01CodeInInputFiles = paramCodeInInputFiles;
	}

	public int getP01CodeInInputFilesLineNb() {
		return _p01CodeInInputFilesLineNb;
	}

	public void setP01CodeInInputFilesLineNb(
			int paramCodeInInputFilesLineNb) {
		this._p01CodeInInputFilesLineNb = paramCodeInInputFilesLineNb;
	}
	
	public boolean getUseTableForCsvData() {
		return _useTableForCsvData;
		}
	
	public void setUseTableForCsvData(boolean useTableForCsvData) {
		this._useTableForCsvData = useTableForCsvData;
		}	

	public boolean isUseSeparatorInStationHeader() {
		return _useSeparatorInStationHeader;
	}

	public void setUseSeparatorInStationHeader(boolean useSeparatorInStationHeader) {
		this._useSeparatorInStationHeader = useSeparatorInStationHeader;
	}
}
