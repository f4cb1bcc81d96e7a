package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.util.Intern;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Une classe pour parser les latitudes et longitudes, dans divers formats.
 *
 * Fonctionne à partir d'un objet ParseElement
 */
public class GeoCoordinateFormat extends ExternalizableFormat implements Cloneable
{

    /** Définition de l'identifiant de SERIALIZATION */
    private static final long serialVersionUID = -8382333200124639431L;

    /// Implémentation
    protected ParseElement _elements[];
	protected String _formatString = "";
	protected boolean _variableLength = false;	
	protected String hemispherePositive;
	protected String hemisphereNegative;

	/**
	 * Constructeur par défaut.
	 */
	public GeoCoordinateFormat() {	
		super();
	}

  /**
   * Constructeur
   */
  public GeoCoordinateFormat (String a_Format) throws ParseException, UnsupportedEncodingException
  {
    this();
		setFormatString(a_Format);
  }

  /**
   * Constructeur
   */
  public GeoCoordinateFormat (String a_Format, boolean a_VariableLength) throws ParseException, UnsupportedEncodingException
  {
    this();
	setFormatString(a_Format);
	setVariableLength(a_VariableLength);
  }

  /**
   * Construction depuis une balise non supportée : lève toujours une exception
   */
  public static SAXConsumer fromElement (String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
      // This format cannot be created straight from a tag; callers always get a SAXException.
      throw new SAXException();
  }

  /**
   * Construit un objet à partir d'une balise
   */
	  public void buildFromElement (String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException
	  {
	  	try {
	  		String tmp;
	  		if ((tmp=a_Attributes.getValue(ModelDescription.a_string))!=null) {
	  			setFormatString(tmp);
	  		}
	  		if ((tmp=a_Attributes.getValue(ModelDescription.a_vari))!=null) {
	  			setVariableLength(tmp);
	  		}

	  	} catch(Exception e) {
	  		// Any failure, including a format string that AngleFormatParser rejects, reaches the
	  		// SAX parser as a SAXException.
	  		throw new SAXException(e);
	  	}
	  }

  /**
   * Ecrit les sous-balises d'une balise
   */
  public void writeXMLBodyOn (XMLOutputWriter a_Writer)
  {
  }

  /**
   * Ecrit la balise du format dans un flux
   */
  public void writeXMLOn (FileOutputStream a_Stream)
  {  	
    XMLOutputWriter writer = new XMLOutputWriter (a_Stream);
    writeXMLOn (writer);   
  }

  /**
   * Ecrit la balise du format
   */
  public void writeXMLOn (XMLOutputWriter a_Writer)
  {
    a_Writer.openTag (ModelDescription.node_fLongitude);
    writeXMLBodyOn (a_Writer);
    a_Writer.closeTag();
  }

	/**
	 * Retourne le format de parsing (sous forme de chaine)
	 *
	 * @return		le format (sous forme de chaine)
	 */
	public String getFormatString() {
		return _formatString;
	}

	/**
	 * Non implémentée
	 */
	public SAXConsumer consumeElement(String a_URI, String a_LocalName,
			String a_QName, Attributes a_Attributes) {
		return null;
	}
	/**
	 * Non implémentée
	 */
	public void consumeCharacters(String a_Characters) {
	}



	  //=========================================================================
	  /** 
	   * Implémente clone pour le format
	   */
	
	public Object clone() {
		try {
			// The copy parses the format string again. If that fails, clone returns null.
			return new GeoCoordinateFormat(new String(_formatString),_variableLength);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Implémente le format pour les coordonnées géographiques latitude et longitude,
	 * élément par élément du format de parsing.
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

		// Only a Double is accepted; any other Number throws ClassCastException.
		double value = ((Double) obj).doubleValue(); 
		// US symbols give '.' as the decimal separator whatever the default locale.
		Locale locale = Locale.US;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		int size = 0;
		boolean carry = secondsCarry(Math.abs(value), symbols);

		// balaye la liste des éléments
		for(int i=0;i<_elements.length;i++) {
		    // Each field is padded to the width of its pattern. Text longer than that is not cut.
		    size = _elements[i]._element.length();

			switch(_elements[i]._type) {
			case HEMISPHERE :{
		        // Zero, including -0.0, counts as positive.
		        if (value>=0.0) 
		              toAppendTo.append(hemispherePositive);
		            else
		              toAppendTo.append(hemisphereNegative);
		        break;
			}
			case SIGN :{
		        if (value>=0.0) 
		              toAppendTo.append('+');
		            else
		              toAppendTo.append('-');
		        break;
			}
			case DEGREES :{
				double val = Math.abs(value);
				double degrees = Math.floor(val);
				if (carry&&wholeMinutes((val-degrees)*60)==59) degrees++;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
                                // Whole degrees are padded with '0', the other fields with spaces.
                                toAppendTo.append(paddedZeros(format.format(degrees),size));
				break;
			}
			case DEGREES_DECIMAL :{
				double val = Math.abs(value);
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(val),size));
				break;
			}
			case DEGREES_DECIMAL_SANS_POINT :{
				// Written as the parser reads it: without the point, one character shorter than the pattern.
				double val = Math.abs(value);
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(val).replace(".",""),size-1));
				break;
			}
			case MINUTES :{
				double val = Math.abs(value);
				double degrees = Math.floor(val);
				double minutes = (val-degrees)*60;
				double mins = wholeMinutes(minutes);
				if (carry) mins = (mins+1)%60;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(mins),size));
				break;
			}
			case MINUTES_DECIMAL :{
				double val = Math.abs(value);
				double degrees = Math.floor(val);
				double minutes = (val-degrees)*60;
				if (carry) minutes = 0;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(minutes),size));
				break;
			}
			case MINUTES_DECIMAL_SANS_POINT :{
				double val = Math.abs(value);
				double degrees = Math.floor(val);
				double minutes = (val-degrees)*60;
				if (carry) minutes = 0;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(minutes).replace(".",""),size-1));
				break;
			}
			case SECONDS :{
				double val = Math.abs(value);
				double degrees = Math.floor(val);
				double minutes = (val-degrees)*60;
				double mins = wholeMinutes(minutes);
				// For 12.5125, minutes = 0.5125*60 = 30.75, mins = 30, and seconds = 0.75*60 = 45.
				double seconds = Math.max(0,minutes-mins)*60;
				if (carry) seconds = 0;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				toAppendTo.append(padded(format.format(seconds),size));
				break;
			}
				
			case CHARS :{
				toAppendTo.append(_elements[i]._element);
				break;
			}
			default:
				break;
			}
		}
		
		return toAppendTo;
	}

	/** 
	 * Test rapide 
	 */
	public static void main(String[] args) {
		try {
		// args[0] is the format, and args[1] is a value that is parsed and then formatted again.
		GeoCoordinateFormat format = new GeoCoordinateFormat(args[0]);
		
		double value = ((Number) format.parseObject(args[1])).doubleValue();
		System.out.println(value);

		System.out.println("out: "+format.format(new Double(value)));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Complète le String avec des espaces à gauche pour faire que la taille soit taille
	 */
	public String padded(String a_String,int a_Size) {
		StringBuffer buf = new StringBuffer();
		for(int index=a_String.length();index<a_Size;index++) buf.append(' ');
		buf.append(a_String);
		return buf.toString();
	}
	/**
	 * Complète le String avec des '0' à gauche pour faire que la taille soit taille
	 */
	public String paddedZeros(String a_String,int a_Size) {
		StringBuffer buf = new StringBuffer();
		for(int index=a_String.length();index<a_Size;index++) buf.append('0');
		buf.append(a_String);
		return buf.toString();
	}

	/**
	 * Minutes entières d'une valeur en minutes, y compris celle qu'une erreur d'arrondi met juste sous une minute entière
	 */
	private static double wholeMinutes(double minutes) {
		return Math.min(59,Math.floor(minutes+1e-9));
	}

	/**
	 * Indique si les secondes, ou les minutes décimales, une fois arrondies par leur format, atteignent 60
	 */
	private boolean secondsCarry(double val, DecimalFormatSymbols symbols) {
		for(int i=0;i<_elements.length;i++) {
			switch(_elements[i]._type) {
			case SECONDS :
			case MINUTES_DECIMAL :
			case MINUTES_DECIMAL_SANS_POINT :{
				double minutes = (val-Math.floor(val))*60;
				double seconds = Math.max(0,minutes-wholeMinutes(minutes))*60;
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				try {
					return format.parse(format.format(_elements[i]._type==ParseElementType.SECONDS ? seconds : minutes)).doubleValue()>=60.0;
				} catch (ParseException e) {
					return false;
				}
			}
			default:
				break;
			}
		}
		return false;
	}

	/** 
	 * Implémentation, parseObject avec objet en String (cas standard)
	 */
	public Object parseObject(String source,ParsePosition pos) {
		
		if (_variableLength) {
			return parseObjectVariableLength(source,pos);
		} else {
			return parseObjectFixedLength(source,pos);
		}
	}

	/** 
	 * Implémentation, parseObject avec objet en String, gestion des champs de taille variable
	 */
	public Object parseObjectVariableLength(String source,ParsePosition pos) {
		
		// valeurs par défaut
		// un double
		double value = 0.0;
		// le signe du résultat
		double sign = 1.0;
		// Elements are read only while input remains. Once the source is used up, the remaining
		// elements are skipped and the value so far is returned.
		int index = pos.getIndex();
		int start = index;

		Locale locale = Locale.US;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		
		// remplace les espaces par des 0
		source = replaceSpacesByZeros(source);

		// gère l'erreur de parsing simplement
		try {
		// balaye la liste des éléments
        for(int i=0;i<_elements.length&&index<source.length();i++) {

			switch(_elements[i]._type) {
			case HEMISPHERE :{
				// ne considère que le premier caractère
				String tmp = source.substring(index,index+1);
				// E and N count as positive; W, O and S count as negative. Any other letter
				// throws, and the parse returns null.
				if (tmp.equals("E")) sign = 1.0;
				else
				if (tmp.equals("W")||tmp.equals("O")) sign = -1.0;
				else		
                if (tmp.equals("N")) sign = 1.0;
                else        
                if (tmp.equals("S")) sign = -1.0;
				else 
					generateHemisphereException(index);
				
				index ++;
				break;
			}
			case SIGN :{
				// ne considère que le premier caractère
				String tmp = source.substring(index,index+1);
				if (tmp.equals("+")||tmp.equals(" ")||tmp.equals(""))
					sign = 1.0;
				else
				if (tmp.equals("-"))
					sign = -1.0;
				else
					throw new ParseException(Intern.errorParseSign,index);
				
				index ++;
				break;
			}
			case DEGREES :{
				// la position est avancée par le parsing lui-même
				// remplace les espace par des '0'
				String tmp = source.replace(' ', '0');
				DecimalFormat format = new DecimalFormat(_elements[i]._element);
				// DecimalFormat starts at pos and takes as many digits as it finds, so this field
				// has no fixed width. If nothing parses, it returns null, the cast fails, and the
				// catch below yields a null result.
				value += ((Number) format.parseObject(tmp,pos)).doubleValue();
				index = pos.getIndex();
				break;
			}
			case DEGREES_DECIMAL :{
				// remplace les espace par des '0'
				String tmp = source.replace(' ', '0');
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				value += ((Number) format.parseObject(tmp,pos)).doubleValue();
				index = pos.getIndex();
				break;
			}
			case MINUTES :{
				// la position est avancée par le parsing lui-même
				// remplace les espace par des '0'
				String tmp = source.replace(' ', '0');
				DecimalFormat format = new DecimalFormat(_elements[i]._element);
				value += ((Number) format.parseObject(tmp,pos)).doubleValue()/60.0;
				index = pos.getIndex();
				break;
			}
			case MINUTES_DECIMAL :{
				// remplace les espace par des '0'
				String tmp = source.replace(' ', '0');
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				value += ((Number) format.parseObject(tmp,pos)).doubleValue()/60.0;
				index = pos.getIndex();
				break;
			}
			case SECONDS :{
				// remplace les espace par des '0'
				String tmp = source.replace(' ', '0');
				DecimalFormat format = new DecimalFormat(_elements[i]._element);
				value += ((Number) format.parseObject(tmp,pos)).doubleValue()/3600.0;
				index = pos.getIndex();
				break;
			}
				
			case CHARS :{
				// sinon test simple si les caractéres sont identiques ; un espace seul est toujours accepté
				String tmp = source.substring(index,index+_elements[i]._element.length());
				// A one-space literal accepts any character at that place; other literals must
				// match exactly.
				if ((_elements[i]._element.length()==1&&_elements[i]._element.equals(" "))||
					tmp.equals(_elements[i]._element))
		             index += _elements[i]._element.length();
				else
					throw new ParseException(String.format(Intern.errorParseChar,_elements[i]._element,tmp),index);
				break;
			}
			default:
				break;
			}
			// Keeps pos equal to index, since the numeric fields parse from pos and read their end
			// back from it.
			pos.setIndex(index);
		}
		} catch(Exception e) {
			e.printStackTrace();
			pos.setIndex(start);
			return null;
		}
		
		// résultat
		value *= sign;
		// The sign from a SIGN or HEMISPHERE element applies to the whole sum. For example, "S"
		// with 12 degrees and 30 minutes gives -12.5.
		return new Double(value);
	}	
	
	/**
	 * Remplace les espaces du string par des '0' en conservant le signe en tête, s'il y en a un
	 */
	protected String replaceSpacesByZeros(String source) {
		// remplace les espaces par des '0'
		String tmp1 = source.replace(' ', '0');
		// protège le signe s'il y en a un
		if (tmp1.startsWith("0")) {
			// A sign that follows padding is moved to the front. For example, "  -5" becomes
			// "00-5", then "0005", then "-005". The zero-filled text is returned only when it
			// starts with '0' and holds a sign. Otherwise the input comes back as given, spaces
			// included. Field widths are kept, since each replacement swaps one character for one.
			if (tmp1.contains("+")) {
					tmp1 = tmp1.replaceFirst("\\+", "0");
					tmp1 = tmp1.replaceFirst("0", "+");
					source = tmp1;
				}
			if (tmp1.contains("-")) {
					tmp1 = tmp1.replaceFirst("-", "0");
					tmp1 = tmp1.replaceFirst("0", "-");
					source = tmp1;
				}
		}
		return source;
	}

	/**
	 * Génére une erreur de parsing
	 */
	protected void generateHemisphereException(int index) throws ParseException {
		throw new ParseException(Intern.errorParseCoordW,index);		
	}

	/** 
	 * Implémentation, parseObject avec objet en String, pas de gestion des champs de taille variable
	 */
	public Object parseObjectFixedLength(String source,ParsePosition pos) {
		
		// valeurs par défaut
		// un double
		double value = 0.0;
		// le signe du résultat
		double sign = 1.0;
		// Elements are read only while input remains. Once the source is used up, the remaining
		// elements are skipped and the value so far is returned.
		int index = pos.getIndex();

		Locale locale = Locale.US;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		
		// remplace les espaces par des 0
		source = replaceSpacesByZeros(source);

		// gère l'erreur de parsing simplement
		try {
		// balaye la liste des éléments
        for(int i=0;i<_elements.length&&index<source.length();i++) {

			switch(_elements[i]._type) {
			case HEMISPHERE :{
				// ne considère que le premier caractère
				String tmp = source.substring(index,index+1);
				if (tmp.equals("E")) sign = 1.0;
				else
				if (tmp.equals("W")||tmp.equals("O")) sign = -1.0;
				else		
                if (tmp.equals("N")) sign = 1.0;
                else        
                if (tmp.equals("S")) sign = -1.0;
				else 
					generateHemisphereException(index);
				
				index ++;
				break;
			}
			case SIGN :{
				// ne considère que le premier caractère
				String tmp = source.substring(index,index+1);
				if (tmp.equals("+")||tmp.equals(" ")||tmp.equals(""))
					sign = 1.0;
				else
				if (tmp.equals("-"))
					sign = -1.0;
				else
					throw new ParseException(Intern.errorParseSign,index);
				
				index ++;
				break;
			}
			case DEGREES :{
                // The field width is the pattern length, so the pattern "000" reads exactly three
                // characters. A source that is too short makes substring throw, which ends in a
                // null result.
                String tmp = source.substring(index,index+_elements[i]._element.length());
                if (tmp.matches("\\s*\\d+\\s*")){
				DecimalFormat format = new DecimalFormat(_elements[i]._element);
				value += ((Number) format.parseObject(tmp.trim())).doubleValue();
				index += _elements[i]._element.length();
                }else
                        throw new ParseException(MessageFormat.format(Intern.errorParseDegres,_elements[i]._element),index);
				break;
			}
			case DEGREES_DECIMAL :{
				int endIndex;
				// The last decimal field may be shorter than its pattern. Its end is clamped to
				// the source, but index still moves by the full pattern length, which ends the
				// loop.
				if (source.length()<index+_elements[i]._element.length()) {
					endIndex=source.length();
				}
				else {
					endIndex=index+_elements[i]._element.length();
				}
				String tmp = source.substring(index,endIndex);
				// Requires digits on both sides of a '.', which matches the US symbols used to
				// parse.
				if(tmp.matches("\\s*\\d+\\.\\d+\\s*")){
				DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
				value += ((Number) format.parseObject(tmp.trim())).doubleValue();
				index += _elements[i]._element.length();
				}else
					throw new ParseException(MessageFormat.format(Intern.errorParseDegres,_elements[i]._element),index);
				break;
			}
			case DEGREES_DECIMAL_SANS_POINT :{
				// la source n'a pas de point : on le réinsère à la position du format
				int indexOfPoint = _elements[i]._element.indexOf(".");
				String tmp = source.substring(index,index+_elements[i]._element.length()-1);
				// The source field is one character shorter than its pattern, and the point goes
				// back at the pattern's own position. With pattern "00.000" and source "12345",
				// indexOfPoint is 2 and the text parsed is "12.345".
				String tmpPlusPoint = tmp.substring(0, indexOfPoint)+"."+tmp.substring(indexOfPoint); 
				if(tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*")){
					DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
					value += ((Number) format.parseObject(tmpPlusPoint.trim())).doubleValue();
					index += _elements[i]._element.length()-1;
				}else{
					throw new ParseException(MessageFormat.format(Intern.errorParseDegres,_elements[i]._element),index);
				}
				break;
			}
			case MINUTES :{
                String tmp = source.substring(index,index+_elements[i]._element.length());
                if (tmp.matches("\\s*\\d+\\s*")) {
                    DecimalFormat format = new DecimalFormat(_elements[i]._element);
                    value += ((Number) format.parseObject(tmp.trim())).doubleValue()/60.0;
                    index += _elements[i]._element.length();
                } else{
                    throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,_elements[i]._element),index);
                }
                break;
			}
			case MINUTES_DECIMAL :{
                String tmp = source.substring(index,index+_elements[i]._element.length());
                if (tmp.matches("\\s*\\d+\\.\\d+\\s*")) {
                    DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
                    value += ((Number) format.parseObject(tmp.trim())).doubleValue()/60.0;
                    index += _elements[i]._element.length();
                }else{
                    throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,_elements[i]._element),index);
                }
                break;
			}
			case MINUTES_DECIMAL_SANS_POINT :{
				// la source n'a pas de point : on le réinsère à la position du format
				int indexOfPoint = _elements[i]._element.indexOf(".");
				String tmp = source.substring(index,index+_elements[i]._element.length()-1);
				// Built the same way as for degrees. Here the position moves by the source width,
				// for example 5 characters for the pattern "00.000".
				String tmpPlusPoint = tmp.substring(0, indexOfPoint)+"."+tmp.substring(indexOfPoint); 
				if(tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*")){
					DecimalFormat format = new DecimalFormat(_elements[i]._element,symbols);
					value += ((Number) format.parseObject(tmpPlusPoint.trim())).doubleValue()/60.0;
					index += _elements[i]._element.length()-1;
				}else{
						throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,_elements[i]._element),index);
				}
				break;
			}
			case SECONDS :{
                String tmp = source.substring(index,index+_elements[i]._element.length());
                if (tmp.matches("\\s*\\d+\\s*")) {
                    DecimalFormat format = new DecimalFormat(_elements[i]._element);
                    value += ((Number) format.parseObject(tmp.trim())).doubleValue()/3600.0;
                    index += _elements[i]._element.length();
                }else{
                    throw new ParseException(MessageFormat.format(Intern.errorParseSeconds,_elements[i]._element),index);
                }
				break;
			}
				
			case CHARS :{
				// sinon test simple si les caractéres sont identiques ; un espace seul est toujours accepté
				String tmp = source.substring(index,index+_elements[i]._element.length());
				// A one-space literal accepts any character at that place; other literals must
				// match exactly.
				if ((_elements[i]._element.length()==1&&_elements[i]._element.equals(" "))||
					tmp.equals(_elements[i]._element))
		             index += _elements[i]._element.length();
				else
					throw new ParseException(String.format(Intern.errorParseChar,_elements[i]._element,tmp),index);
				break;
			}
			default:
				break;
			}
		}
		} catch(Exception e) {
			// Any failure, including index errors on short input, is printed and reported as null.
			// pos then keeps its starting index, since it is moved only after a full pass.
			e.printStackTrace();
			return null;
		}
		
		// résultat
		value *= sign;
		pos.setIndex(index);
		return new Double(value);
	}

	//=========================================================================

	/**
	 * Affecte le format de parsing (sous forme de chaine)
	 */
	public void setFormatString(String a_Format) throws ParseException, UnsupportedEncodingException {
		_formatString = a_Format;
		// The element list is rebuilt from the string on every call, and a rejected format throws
		// ParseException to the caller.
		_elements = AngleFormatParser.parseFormat(a_Format);
	}

	/**
	 * Affiche le format
	 */
	public String toString() {
		return _formatString;
	}
	
	public boolean isVariableLength() {
		return _variableLength;
	}
	public void setVariableLength(boolean length) {
		_variableLength = length;
	}
	public void setVariableLength(String a_String) {
		// Only "true", in any case, gives true; null or any other text gives false.
		setVariableLength(new Boolean(a_String).booleanValue());
	}

}
