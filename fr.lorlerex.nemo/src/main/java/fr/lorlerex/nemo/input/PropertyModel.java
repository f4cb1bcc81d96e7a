/*
 * Describes how one named bean property gets its value from an input file: either a value typed by
 * the user or a text fragment (a character range or a CSV column) parsed by an optional format.
 * The model is read from XML through SAX callbacks: fromElement reads the attributes,
 * consumeElement takes the child elements, and handlePathElement takes whatever is nested under
 * the format node. writeXMLBodyOn writes the same structure back out. applyOn and applyOnLine
 * extract and parse a value from header or data lines. fillFragment builds the fragment from a
 * station section's auto-input lines, and the accessor methods find the bean getter or setter
 * whose name matches _property.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.InputFragment;
import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineColumn;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineStartEnd;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.util.format.ExternalizableFormat;
import fr.lorlerex.nemo.util.format.FloatFormat;
import fr.lorlerex.nemo.util.format.IntegerFormat;
import fr.lorlerex.nemo.util.format.LatitudeFormat;
import fr.lorlerex.nemo.util.format.LongitudeFormat;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyModel extends AbstractModel
    {
      /**
       * _property is matched by exact name against introspected bean property names, and some
       * names also pick a default format in setProperty; _userValue is the text used when
       * _userProvided is true.
       */
      protected String _property,
      _userValue;
      /**
       * Set from the formula child element and written back only when non-null.
       */
      protected String _conversionFormula;
      /**
       * _userProvided chooses between _userValue and _fragment in both applyOn and writeXMLBodyOn;
       * _inData makes applyOn read from the last element of its array instead of the header lines.
       */
      protected boolean _userProvided, _inData;
      /**
       * _fragment locates the value in the input; _flag is only parsed, serialized, cloned and
       * released in this class.
       */
      protected Fragment _fragment,_flag;
      /**
       * When null, extracted text is returned as a raw string instead of being parsed.
       */
      protected ExternalizableFormat _format;
      
      //Flag pour savoir si l'on doit calculer cette propriété
      protected boolean _toCompute = false;

      /**
       * The tag name is the element name used when this model is serialized.
       */
      public PropertyModel()
        {
          _tagName = ModelDescription.node_propertyModel;
          initValues();
        }

      /**
       * _toCompute is not touched here, so a reset keeps whatever compute flag was set before.
       */
      public void initValues()
        {
        	_property = "";
        	_userProvided = false;
        	_userValue = "";
            _conversionFormula = null;
        	_format = null;
        	_fragment = null;
        	_flag = null;
        	_inData = false;
        }
      
      /**
       * Entry point for the SAX reader: the returned model then receives this element's child
       * events through consumeElement.
       */
      public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
      {
          PropertyModel el = new PropertyModel();
          
          el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);    

          return (el);
      }

   /**
    * An absent attribute leaves the default from initValues in place.
    */
   public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    {
        String tmp;
       	
        if((tmp = a_Attributes.getValue(ModelDescription.a_property)) != null)
          setProperty(tmp);
        
        if((tmp = a_Attributes.getValue(ModelDescription.a_userprovided)) != null)
          setUserProvided(tmp);
    }

  /**
   * Formula and user-value text goes through Element2Field, which is given the named setter.
   * Fragment and flag children are stored in this model before the consumer is returned, so the
   * rest of the parse fills the same objects. A format child gets a PathElementConsumer, which
   * hands the nested element back to handlePathElement with the path node_format. Unknown children
   * return null.
   */
  public SAXConsumer consumeElement(
	      String a_URI,
	      String a_LocalName,
	      String a_QName,
	      Attributes a_Attributes)
  {
    SAXConsumer el = null;

    if (a_LocalName.equals(ModelDescription.node_formula))
      {
        Element2Field setter = new Element2Field(this, ModelDescription.setter_formula);
        return(setter);
      }
    
    if (a_LocalName.equals(ModelDescription.node_uservalue))
    {
      Element2Field setter = new Element2Field(this, ModelDescription.setter_uservalue);
      return(setter);
    }
    
    if (a_LocalName.equals(ModelDescription.node_fragment))
      {
        el= InputFragment.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        setFragment((Fragment)el);
        return(el);
      }
 
    if (a_LocalName.equals(ModelDescription.node_flag))
      {
        el = InputFragment.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        setFlag((Fragment)el);
        return(el);
      }
    
    if (a_LocalName.equals(ModelDescription.node_format))
    	return(new PathElementConsumer(ModelDescription.node_format, this));
    
    return(null);
  }

  /**
   * Only the format path is handled: the created format is stored and returned so it can keep
   * consuming its own XML.
   */
  public SAXConsumer handlePathElement(
      String path,
      String a_URI,
      String a_LocalName,
      String a_QName,
      Attributes a_Attributes)
    throws SAXException
  {
    SAXConsumer el = null;
    
    if (path.equals(ModelDescription.node_format))
      {
        el = preferredFormatXMLElement(a_URI, a_LocalName, a_QName, a_Attributes);
        setFormat((ExternalizableFormat)el);
        return(el);
      }
    
    return(null);
  }
  
  /**
   * Fonction utilisée par handlePathElement() pour récupérer le format
   * @param a_URI
   * @param a_LocalName
   * @param a_QName
   * @param a_Attributes
   * @return
   * @throws SAXException
   */
  public SAXConsumer preferredFormatXMLElement(
      String a_URI,
      String a_LocalName,
      String a_QName,
      Attributes a_Attributes)
    throws SAXException
  {
    // Every failure is wrapped, including the unknown-format SAXException thrown inside this try,
    // so the caller always gets a SAXException whose cause is the original error.
    try
      {
        if (a_LocalName.equals(ModelDescription.node_fDate))
          {
            return(DateTimeFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes));
          }
        
        if (a_LocalName.equals(ModelDescription.node_fLatitude))
          {
            return(LatitudeFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes));
          }

        if (a_LocalName.equals(ModelDescription.node_fLongitude))
          {
            return(LongitudeFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes));
          }

        if (a_LocalName.equals(ModelDescription.node_fInteger))
          {
            return(IntegerFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes));
          }

        if (a_LocalName.equals(ModelDescription.node_fFloat))
          {
            return(FloatFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes));
          }
        
        throw(new SAXException(Messages.error_unknown_format));
      }
    catch(Exception e)
      {
        e.printStackTrace();
        throw(new SAXException(e));
      }
  }


  /**
   * Attributes are written before any child tag. The user value and the fragment are mutually
   * exclusive in the output, chosen by _userProvided. Tag names are set on the fragment and the
   * flag just before writing because both are the same Fragment kind and only the tag tells them
   * apart when read back.
   */
  public void writeXMLBodyOn(XMLOutputWriter a_Writer)
    {
      /*Les attributs*/
    a_Writer.putAttribute(ModelDescription.a_property, getProperty());
    a_Writer.putAttribute(ModelDescription.a_userprovided, isUserProvided());
    
    /*Les enfants*/
    if (getFormat() != null)
      {
        a_Writer.openTag(ModelDescription.node_format);
        getFormat().writeXMLOn(a_Writer);
        a_Writer.closeTag();
      }
    
    if(getConversionFormula() != null) {
    	a_Writer.putTag(ModelDescription.node_formula,getConversionFormula());
    }
    if (isUserProvided())
      {
        a_Writer.putTag(ModelDescription.node_uservalue, getUserValue());
      }
    else
      {
        if (getFragment() != null)
          {
            getFragment().setTagName(ModelDescription.node_fragment);
            getFragment().writeXMLOn(a_Writer);
          }
      }
    if (getFlag() != null)
      {
        getFlag().setTagName(ModelDescription.node_flag);
        getFlag().writeXMLOn(a_Writer);
      }
}

     public boolean validate() {
        boolean ok = false;
        return ok;
    }

     
    /**
     * super.clone shares the fragment, flag and format objects, so each one is cloned here;
     * editing or releasing the copy's fragment then leaves the original untouched.
     */
    public Object clone() throws CloneNotSupportedException
    {
      PropertyModel copy = null;
      
      copy = (PropertyModel)super.clone();
      
      copy._fragment = null;
      if (getFragment() != null)
        copy.setFragment((Fragment)getFragment().clone());

      copy._flag = null;
      if (getFlag() != null)
        copy.setFlag((Fragment)getFlag().clone());
      
      copy._format = null;
      if (getFormat() != null)
        {
          copy.setFormat((ExternalizableFormat)getFormat().clone());
        }

      return(copy);
    }
    /*
     * Permet de copier les infos du fragment d'une propertyModel
     * dans la propertyModel courante
    */
    public void copyFragment(PropertyModel initiale){
    	// Both this model and initiale must already hold a fragment. The line range and
    	// default-value settings are always copied, but offsets or column number only when both
    	// fragments are the same subtype. The model is also switched out of user-value mode.
    	Fragment frag = initiale.getFragment();
        
        _userProvided = false;
        _fragment.setFirstLine(frag.getFirstLine());
        _fragment.setLastLine(frag.getLastLine());

        if ((_fragment instanceof CharFragment) && (frag instanceof CharFragment)) {
        	CharFragment charFragment = (CharFragment)_fragment;
            CharFragment charFrag = (CharFragment)frag;
            
            charFragment.setFirstCharOffset(charFrag.getFirstCharOffset());
            charFragment.setLastCharOffset(charFrag.getLastCharOffset());
        }
        else if ((_fragment instanceof CsvFragment) && (frag instanceof CsvFragment)) {
        	CsvFragment csvFragment = (CsvFragment)_fragment;
            CsvFragment csvFrag = (CsvFragment)frag;
            
            csvFragment.setColNb(csvFrag.getColNb());
        }
        _fragment.setHasDefaultValue(frag.isDefaultValue());
        _fragment.setDefaultValueSelected(frag.isDefaultValueSelected());
        _fragment.setDefaultValue(frag.getDefaultValue());
    }
    
    /**
     * Fonction qui remplit le champ en fonction des infos du fragment
     * ou avec la valeur entrée par l'utilisateur
     * @param a_Header
     * le header d'un fichier si les données sont dans le header
     * ou chaque ligne de data si les données sont dans les datas
     * @return le résulat formaté ou non
     * @throws ParseException
     */
    public Object applyOn(String[] a_Header) throws ParseException
    {
    	
    	// In user mode, a non-empty value is parsed by the format. An empty value with a format
    	// yields Float.NaN, whatever kind of format it is. With no format, the user text comes
    	// back unchanged.
    	Object result = null;
    	String sResult="";
    	if(isUserProvided()){
    		sResult = _userValue;
    		if(_format != null){
    			if(!sResult.equals(""))
    				result = _format.parseObject(sResult);
    			else{
    				result = Float.NaN;
    			}
    		}
    		else
    			result = sResult;
    	}
    	else
      {
        	// The current media model, reached through the global Nemo instance, decides which
        	// line of the array holds the value.
        	MediaModel model = Nemo.getInstance().getDomain().getMedia().getModel();
        	boolean isUseSeparatorInStationHeader = model.isUseSeparatorInStationHeader();
        	boolean isUseTableForCsvData = (!(model.getSeparator().isEmpty())) && (model.getUseTableForCsvData());
        	// Data mode reads the last array element, for example "data" from ["h1", "h2",
        	// "data"]. Separator headers use the fragment's 1-based first line: a first line of 3
        	// reads a_Header[2]. Otherwise the fragment must be a CharFragment, which reads across
        	// the header lines itself.
        	if(isInData()){
            sResult = _fragment.retreiveInLine(a_Header[a_Header.length - 1]);
        	}else if(isUseSeparatorInStationHeader){
			sResult = _fragment.retreiveInLine(a_Header[_fragment.getFirstLine()-1]);
        	}
        	else{
            sResult = ((CharFragment)_fragment).retreive(a_Header);
        	}
                
            //Si la valeur lue est la valeur par défaut, on renvoie "Default"
            if(_fragment.isDefaultValue() && _fragment.isDefaultValueSelected() && sResult.trim().equals(_fragment.getDefaultValue().trim()))
                return "Default";
                
  	        // Blank values, and any value when no format is set, come back as the raw string. A
  	        // parse failure is rethrown with a localized message for latitude, longitude and date
  	        // formats, and as it is for other formats.
  	        if(!sResult.trim().equals("") && (_format !=null)){
  	        	// For formats other than latitude, longitude and date, a variable-position
  	        	// CharFragment is read again with retreiveVariable, and that result replaces the
  	        	// fixed-offset text.
  	        	try{
  	        		if ((!(_format instanceof LatitudeFormat)) && (!(_format instanceof LongitudeFormat)) && (!(_format instanceof DateTimeFormat))
  	        				&& (_fragment instanceof CharFragment)){
                                            if (((CharFragment)_fragment).isVariable())
                                                 sResult=((CharFragment)_fragment).retreiveVariable(a_Header);
                                          
  	        		}
                                // Cas spécial pour le format Latitude / Format Longitude
        	       	if (_format instanceof LatitudeFormat){
        	       		// The free-decimal-degrees case parses from the fragment and the whole
        	       		// last line, not from sResult.
        	       		LatitudeFormat formatLat = (LatitudeFormat)_format;
        	       		// Les données sont exprimées en décimal degrés sans symbole N/S (recherche de N/S dans valeurs définies par l'utilisateur)
        	       		if (formatLat.isFreeDecimalDegrees())
        	       			result = formatLat.parseFreeDecimalDegrees(_fragment, a_Header[a_Header.length - 1]);
        	       		else
        	       			result = _format.parseObject(sResult);
        	       	}
        	       	else if (_format instanceof LongitudeFormat){
        	       		LongitudeFormat formatLon = (LongitudeFormat)_format;
        	       		// Les données sont exprimées en décimal degrés sans symbole E/W (recherche de E/W dans valeurs définies par l'utilisateur)
        	       		if (formatLon.isFreeDecimalDegrees())
        	       			result = formatLon.parseFreeDecimalDegrees(_fragment, a_Header[a_Header.length - 1]);
        	       		else
        	       			result = _format.parseObject(sResult);
        	       	}
        	       	else if (_format instanceof DateTimeFormat){
        	       		// setPrecisionFromIsoDate changes the shared format object before parsing,
        	       		// so the precision found for this value stays on the format for later
        	       		// calls until another ISO value resets it.
        	       		DateTimeFormat formatDateTime = (DateTimeFormat)_format;
						// Pour une date ISO, la précision est déduite de la valeur lue
        	       		if (formatDateTime.isIso())
    						formatDateTime.setPrecisionFromIsoDate(sResult);
        	       		result = formatDateTime.parseObject(sResult);

					}
  	        		else
  	        			result = _format.parseObject(sResult);
  	        	}
  	        	catch(ParseException pe){
  	        		// The rebuilt exception has offset 0 and a message made of the text read plus
  	        		// the format's own error text, so the original error offset is lost; any other
  	        		// format's exception is rethrown unchanged.
  	        		if (_format instanceof LatitudeFormat)
  	        			throw new ParseException(Messages.PropertyModel_1 + sResult + " " + _format.getErrorMessage(), 0);
  	        		if (_format instanceof LongitudeFormat)
  	        			throw new ParseException(Messages.PropertyModel_2 + sResult + " " + _format.getErrorMessage(), 0);
  	        		if (_format instanceof DateTimeFormat)
  	        			throw new ParseException(Messages.PropertyModel_3 + sResult + " " + _format.getErrorMessage(), 0);
  	        		throw pe;
  	        	}
  	        }

  	        else
  	        	result = sResult;
        }

    	return result;
    }
    /**
     * Cette methode retourne l'élément recherché dans la ligne passée en param
     * @param ligne
     * ligne dans laquelle est situé l'élément recherché
     * @return la donnée recherchée, formatée ou non
     */
    public Object applyOnLine(String ligne) throws ParseException
    {

    	// Single-line version of applyOn: there is no user mode, no ISO precision and no
    	// free-decimal-degrees handling. The "Default" check here does not require
    	// isDefaultValueSelected, and parse errors carry no format error text.
    	Object result = null;
    	String sResult="";
    	

    	 // The fragment's own line numbers are not used; the value is taken from the given line
    	 // only.
    	 sResult = _fragment.retreiveInLine(ligne);

          //Si la valeur lue est la valeur par défaut, on renvoie "Default"
          if(_fragment.isDefaultValue() && sResult.trim().equals(_fragment.getDefaultValue().trim()))
                      return "Default";
    	
          if(!sResult.trim().equals("") && (_format !=null)){
          	try{
          		if ((!(_format instanceof LatitudeFormat)) && (!(_format instanceof LongitudeFormat)) && (!(_format instanceof DateTimeFormat))
          				&& (_fragment instanceof CharFragment)){
          			if (((CharFragment)_fragment).isVariable())
          				sResult=((CharFragment)_fragment).retreiveVariableInLine(ligne);
          		}
          		    // Dans le cas d'un format date/heure, le blanc remplace un zero
          			// (On autorise l'utilisateur a saisir 1 07 1974 07 03 au lieu de 01 07 1974 07 03)
          			if (_format instanceof DateTimeFormat)
    					sResult = sResult.replace(' ', '0');
    				// Blanks are turned into zeros only for date formats, for example " 7" becomes
    				// "07" before parsing.
    				result = _format.parseObject(sResult);
          		}
          	catch(ParseException pe){
      		if (_format instanceof LatitudeFormat)
      			throw new ParseException(Messages.PropertyModel_1 + sResult, 0);
      		if (_format instanceof LongitudeFormat)
      			throw new ParseException(Messages.PropertyModel_2 + sResult, 0);
      		if (_format instanceof DateTimeFormat)
      			throw new ParseException(Messages.PropertyModel_3 + sResult, 0);
      		throw pe;
      	}
      }

      else
      	result = sResult;
            
    	return result;
    }
    
    /**
     * Scans the bean descriptors of the object's runtime class linearly for a name equal to
     * _property. Returns null when no property matches or the match has no read method.
     */
    public Method computeReadAccessor(Object a_Source)
    throws IntrospectionException
    {
    BeanInfo beanInfo;
    PropertyDescriptor desc;
    PropertyDescriptor[] descriptors;
    
    beanInfo = Introspector.getBeanInfo(a_Source.getClass());
    
    descriptors = beanInfo.getPropertyDescriptors();
    desc = null;
    for(int i=0; i<descriptors.length; i++)
      {
        if (descriptors[i].getName().equals(_property))
          {
            desc = descriptors[i];
            break;
          }
      }
    
    if (desc != null)
      {
        return(desc.getReadMethod());
      }
    else
      {
        return(null);
      }
    }

    /**
     * Same lookup as computeReadAccessor, returning the matched property's setter, or null when
     * there is no match or no setter.
     */
    public Method computeWriteAccessor(Object a_Destination)
      throws IntrospectionException
  {
    BeanInfo beanInfo;
    PropertyDescriptor desc;
    PropertyDescriptor[] descriptors;
    
    beanInfo = Introspector.getBeanInfo(a_Destination.getClass());
    
    descriptors = beanInfo.getPropertyDescriptors();
    desc = null;
    for(int i=0; i<descriptors.length; i++)
      {
        if (descriptors[i].getName().equals(_property))
          {
            desc = descriptors[i];
            break;
          }
      }
    
    if (desc != null)
      {
        return(desc.getWriteMethod());
      }
    else
      {
        return(null);
      }
  }
    /**
     * Uses the first auto-input line, takes the row number from the UI, sets the last line and
     * keeps the fragment's variable flag.
     */
    public Fragment fillFragment(StationSection stationSection) {
		return fillFragment(stationSection,null,0,true,false);
	}
    /**
     * Uses the first auto-input line with the given row text.
     */
    public Fragment fillFragment(StationSection stationSection, String ligne) {
		return fillFragment(stationSection,ligne,0,true,false);
	}
    /**
     * Uses auto-input line i with the row number taken from its UI field.
     */
    public Fragment fillFragment(StationSection stationSection, int i) {
		return fillFragment(stationSection,null,i,true,false);
	}
    /**
     * Uses the first auto-input line and lets the caller choose whether the last line and the
     * variable position are set.
     */
    public Fragment fillFragment(StationSection stationSection, boolean lastLine, boolean posVariable) {
            return fillFragment(stationSection, null ,0, lastLine, posVariable);
    }

    /**
     * Default-value settings are applied after the fragment is filled, so they override whatever
     * the filled fragment held.
     */
    public Fragment fillFragment(StationSection stationSection, String ligne, int i,
    		boolean lastLine, boolean posVariable, boolean isDefaultValueEnable,
    		boolean isDefaultValueSelected, String defaultValue) {
            Fragment frag = fillFragment(stationSection, ligne, i, lastLine, posVariable);
            frag.setHasDefaultValue(isDefaultValueEnable);
            frag.setDefaultValue(defaultValue);
            frag.setDefaultValueSelected(isDefaultValueSelected);
            return frag;
    }
	/**
	 * Fonction pour remplir le fragment de la propertyModel
	 * @param stationSection la section contenant l'autoInput
	 * @param ligne la ligne a laquelle on doit trouver l'info recherchee
	 * @param i l'index de la ligne de l'autoInput utilisee
         * @param lastLine faut il ajouter une derniere ligne
         * @param posVariable faut il reprendre la position variable de la section
	 * @return le Fragment correspond
	 */
	public Fragment fillFragment(StationSection stationSection, String ligne,int i,boolean lastLine, boolean posVariable)
	{
		// Switches the model to fragment mode. i indexes the auto-input lines, and the row number
		// text must parse as an integer. Example: a displayed line of 12 with 3 file-header lines
		// gives ligne "9".
		_userProvided = false;
		AutoLine line = stationSection.getAutoInput().getLines().get(i);
		if(ligne == null)
			// on lui retire le nombre de ligne d'entete afin de pouvoir l'afficher a lutilisateur le numero de ligne
			ligne = String.valueOf(Integer.valueOf(line.getNumberLine().getText())-Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader());
                
              
		// An existing fragment is reused and changed in place, so its kind must match the line
		// kind; only a missing fragment is created here.
		if(line instanceof AutoLineStartEnd) {
			if (_fragment == null)
			_fragment = new CharFragment();
			
                        // Premier caractere:
			AutoLineStartEnd lineStartEnd = (AutoLineStartEnd) line;
			String debut = lineStartEnd.getStart().getText();
            String fin = lineStartEnd.getEnd().getText();
			
			CharFragment charFragment = (CharFragment)_fragment;

			charFragment.setFirstCharOffset(debut);
			charFragment.setLastCharOffset(fin);
                        // When posVariable is false, the fragment's variable flag keeps its
                        // earlier value.
                        if (posVariable)
				// position variable
                            charFragment.setVariable(stationSection.isVariablePos());
			
		}else if(line instanceof AutoLineColumn){
			if (_fragment == null)
				_fragment = new CsvFragment();

			AutoLineColumn lineColumn = (AutoLineColumn)line;
            String colonne = lineColumn.getColumn().getText();
			
			CsvFragment csvFragment = (CsvFragment) _fragment;
			csvFragment.setColNb(colonne);
		}
            
		// A fragment must exist by this point, either from earlier or from one of the two line
		// kinds above. With lastLine false, the previous last line is kept.
		_fragment.setFirstLine(ligne);        
        if (lastLine)
    		_fragment.setLastLine(ligne);

		return _fragment;
	}
	
	/**
	 * The fragment is kept but ignored: applyOn and writeXMLBodyOn use the user value while
	 * _userProvided is true.
	 */
	public void fillUserValue(String value){
		_userProvided = true;
		_userValue = value;
	}
	 /**
	  * Releases the owned fragment and flag and drops the format, leaving the model without any
	  * source.
	  */
	 public void release()
	   {
		_format = null;
	     releaseFragment();
	     releaseFlag();
	   }

	 public void releaseFragment()
	 {
		if (_fragment != null)
			_fragment.release();
		_fragment = null;
	 }
	 
	 public void releaseFlag()
	 {
		if (_flag != null)
			_flag.release();
		_flag = null;
	}
	 
// Getters et setters

	public String getProperty() {
		return _property;
	}
	/**
	 * x must be non-null. Listed property names replace any current format with a FloatFormat
	 * built from the shown pattern, and other names keep the existing format. Because
	 * buildFromElement reads this attribute before any child element, a format child in the XML
	 * still overrides this default.
	 */
	public void setProperty(String x) {
		_property = x;
		if ((x.equals(Intern.S_OFFSETTU)) || (x.equals(Intern.S_MAGNETIC)))
			_format = new FloatFormat("%4.1f");
		else if ((x.equals(Intern.S_DEPTH)) || (x.equals(Intern.S_EDEPTH)) || (x.equals(Intern.S_SENSORDEPTH)) || (x.equals(Intern.S_SAMPLINGRATE)))
			_format = new FloatFormat("%4.0f");
	}
	
	public boolean isUserProvided() {
		return _userProvided;
	}
	public void setUserProvided(boolean x) {
		_userProvided = x;
	}
	/**
	 * Only the text "true", in any letter case, gives true; null or any other text gives false.
	 */
	public void setUserProvided(String s)
    {
      setUserProvided((new Boolean(s)).booleanValue());
    }
	
	public Fragment getFragment() {
		return _fragment;
	}
	/**
	 * Assigning the same object is a no-op, and a replaced fragment is not released.
	 */
	public void setFragment(Fragment x) {
		if (_fragment == x)
			return;
		_fragment = x;
	}
	
	public Fragment getFlag() {
		return _flag;
	}
	
	/**
	 * Like setFragment: assigning the same object is a no-op, and a replaced flag is not released.
	 */
	public void setFlag(Fragment x) {
		if (_flag == x)
			return;
		_flag = x;
	}
	
	public ExternalizableFormat getFormat() {
		return _format;
	}
	/**
	 * Like setFragment: the old format is dropped without any cleanup.
	 */
	public void setFormat(ExternalizableFormat x) {
		if (_format == x)
			return;
		_format = x;
	}

	public String getUserValue() {
		return _userValue;
	}
	public void setUserValue(String x) {
		_userValue = x;
	}
	public String getConversionFormula()
    {
      return(_conversionFormula);
    }
    public void setConversionFormula(String x)
    {
      _conversionFormula = x;
    }

	public boolean isInData()
	{
		return _inData;
	}

	public void setInData(boolean inData)
	{
		_inData = inData;
	}
	/**
	 * Prend valeur true si la Property doit etre calculee par une methode
	 * false sinon
	 * @return _toCompute valeur de ce champ
	 */
	public boolean isToCompute() {
		return _toCompute;
	}
	
	/**
	 * Prend valeur true si la Property doit etre calculee par une methode
	 * false sinon
	 * @param toCompute valeur a donner a ce champ
	 */
	public void setToCompute(boolean toCompute) {
		_toCompute = toCompute;
	}
}
