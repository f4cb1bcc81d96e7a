package fr.lorlerex.nemo.input;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 *  Un LineFragment definit un fragment d'une ligne,
 *  par positions de caracteres (a partir de 1).
 * </p>
 */
public class LineFragment implements Cloneable, SAXConsumer {
	/**
	 * De quel caractere part le fragment ?
	 */
	protected	int	_firstCharOffset = 1;

	/**
	 * A quel caractere cesse le fragment ? Si -1, jusqu'a la fin de ligne
	 */
	protected	int	_lastCharOffset	 = 1;
	

	//	=== SERIALIZE METHODS ===

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		// A fragment without offset attributes keeps the defaults 1 and 1, which select only the
		// first character.
		LineFragment tmp = new LineFragment();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}
	
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;
		if ((tmp = a_Attributes.getValue("firstCharOffset")) != null) {
			setFirstCharOffset(tmp);
		}
		if ((tmp = a_Attributes.getValue("lastCharOffset")) != null) {
			setLastCharOffset(tmp);
		}
	}
	
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		return null;
	}
	
	public void consumeCharacters(String a_Characters) throws SAXException {
	}
	
	
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute("firstCharOffset", getFirstCharOffset());
		a_Writer.putAttribute("lastCharOffset", getLastCharOffset());
	}
	
	public void writeXMLOn(XMLOutputWriter a_Writer, String tag) {
		a_Writer.openTag(tag);
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	public void writeXMLOn(OutputStream a_Stream, String tag) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer, tag);
	}	
	
	//	=== HELPER METHODS ===
	
	public Object clone() throws CloneNotSupportedException {
		LineFragment copy = null;
		// Only int fields are held, so the shallow copy is already independent.
		copy = (LineFragment)super.clone();
		
		return copy;
	}
	
	public void release() {
	}
	
	
	public int	getFirstCharOffset() {
		return _firstCharOffset;
	} 
	
	public void	setFirstCharOffset(int x) {
        
		_firstCharOffset = x;
	}
	
	public void setFirstCharOffset(String a_String) {
		try {
			// Text that does not parse as an int leaves the offset unchanged.
			setFirstCharOffset(Integer.parseInt(a_String));
		} catch (Exception e) {}
	}
	

	public int getLastCharOffset() {
		return _lastCharOffset;
	} 
	
	public void	setLastCharOffset(int x) {
		_lastCharOffset = x;
	}
	
	public void setLastCharOffset(String a_String) {
		try {
			// Text that does not parse as an int leaves the offset unchanged.
			setLastCharOffset(Integer.parseInt(a_String));
		} catch (Exception e) {}
	}

	
	/**
	 * Recupere le fragment dans a_Line. VERSION TRONQUEE.<br>
	 * Le fragment extrait est trime.
	 *
	 * @param a_Line    La ligne de travail
	 * @return Le fragment trime correspondant
	 */
	public String retreive(String  a_Line) {
		// Same cut as fullRetreive, with surrounding spaces removed, so padding is lost.
		if (_lastCharOffset == -1) return a_Line.substring(_firstCharOffset - 1).trim();
		
		return a_Line.substring(_firstCharOffset - 1, _lastCharOffset).trim();
		
	}

	/**
	 * Recupere le fragment dans a_Line. VERSION ENTIERE<br>
	 * @param a_Line    La ligne de travail. Il peut etre plus long que le fragment.
	 * @return Le fragment proprement dit.
	 */
	public String fullRetreive(String  a_Line) {
		String fullFrag = "";
		
		// Offsets are 1-based and inclusive: first 3 and last 7 on "ABCDEFGHI" give "CDEFG". A
		// last offset of -1 runs to the end of the line. A line shorter than the last offset
		// throws StringIndexOutOfBoundsException.
		if (_lastCharOffset == -1) 
			fullFrag =  a_Line.substring(_firstCharOffset - 1);
		else
			fullFrag =  a_Line.substring(_firstCharOffset - 1, _lastCharOffset);

		return fullFrag;
	}
	
	
}
