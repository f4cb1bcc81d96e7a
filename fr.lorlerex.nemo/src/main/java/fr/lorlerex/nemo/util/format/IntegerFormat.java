package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.ModelDescription;

import java.io.FileOutputStream;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Classe de formatage de valeur entière.
 * 
 */
public class IntegerFormat extends ExternalizableFormat implements Cloneable {

    /** Définition de l'identifiant de SERIALIZATION */
    private static final long serialVersionUID = 8178150076649342176L;

    // Chaine de formatage (avec un %?d)
    protected String _formatString = "";

    /**
     * Constructeur vide.
     */
    public IntegerFormat() {
    }

    /**
     * Constructeur
     */
    public IntegerFormat(String a_Format) {
        this();
        _formatString = a_Format;
    }

    /**
     * Crée un format à partir d'une balise
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) {
        IntegerFormat tmp = new IntegerFormat();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return tmp;
    }

    /**
     * Construit un objet à partir d'une balise
     */
    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        String tmp;
        // Without the attribute the format stays empty, and format then appends nothing.
        if ((tmp = a_Attributes.getValue(ModelDescription.a_string)) != null) {
            setFormatString(tmp);
        }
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

  /**
   * Ecrit les sous-balises d'une balise
   */
  public void writeXMLBodyOn (XMLOutputWriter a_Writer)
  {
    // Stored under the same attribute that buildFromElement reads back.
    a_Writer.putAttribute(ModelDescription.a_string, getFormatString());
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
    a_Writer.openTag (ModelDescription.node_fInteger);
    writeXMLBodyOn (a_Writer);
    a_Writer.closeTag();
  }

	/**
	 * Retourne le format de parsing (sous forme de chaine)
	 * 
	 * @return le format (sous forme de chaine)
	 */
	public String getFormatString() {
		return _formatString;
	}

	/**
	 * Affecte le format de parsing (sous forme de chaine)
	 */
	public void setFormatString(String x) {
		_formatString = x;
	}

	// =========================================================================
	/**
	 * Implémente clone pour le format
	 */
	public Object clone() {
		return new IntegerFormat(new String(_formatString));
	}

	/**
	 * Format simple
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		// Locale.US keeps the output independent of the default locale. obj must suit the
		// conversion in the format string, so "%5d" with 42 gives "   42". A mismatch throws
		// IllegalFormatConversionException.
		toAppendTo.append(String.format(Locale.US,_formatString,obj));
		return toAppendTo;
	}

	/**
	 * parseObject pour le format : parse la chaine entière sans rien faire dessus
	 * et place la position en fin de chaine.
	 */
	public Integer parseObject(String source, ParsePosition pos) {
		// The whole string is read and the start index is ignored; a leading sign is allowed but
		// spaces are not. On success the position moves to the end; otherwise null is returned
		// and the error index set.
		try {
			Integer result = Integer.valueOf(source);
			pos.setIndex(source.length());
			return result;
		} catch (NumberFormatException e) {
			pos.setErrorIndex(pos.getIndex());
			return null;
		}
	}

	/**
	 * Affiche le format
	 */
	public String toString() {
		return _formatString;
	}

}
