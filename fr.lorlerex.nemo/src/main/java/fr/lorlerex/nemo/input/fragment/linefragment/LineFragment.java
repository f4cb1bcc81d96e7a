/*
 * Base for the part of a line that a property reads its value from. Subclasses implement retreive,
 * which returns a trimmed field, and fullRetreive, which returns it untrimmed, while this class
 * supplies empty SAX and XML hooks. convertFragment is the factory that turns a parsed
 * InputLineFragment into the concrete form for the current media model.
 */
package fr.lorlerex.nemo.input.fragment.linefragment;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.input.ModelDescription;

import org.xml.sax.Attributes;

public abstract class LineFragment extends AbstractModel {

	public LineFragment() {
		super();
		_tagName = ModelDescription.nodetitle_default;
		initValues();
	}//LineFragment
	
	/**
	 * The argument is not read here; subclasses copy the fields they need from it after this call.
	 */
	public LineFragment(InputLineFragment inputLineFragment) {
		this();
	}
	
	public void initValues() {
	}//initValues
	
	public void buildFromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
	}//buildFromElement

	
	public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		// no consumer for this element
		return null;
	}//consumeElement

	
	public SAXConsumer handlePathElement( String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		// no consumer for this element
		return null;
	}//handlePathElement

	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
	}//writeXMLBodyOn
	
	
	public Object clone() throws CloneNotSupportedException {
		LineFragment copy=null;
		copy = (LineFragment) super.clone();

		return copy;
	}//clone
	

	/**
	 * Returns null in this base class; subclasses supply the extraction.
	 */
	public String retreive(String a_Line) {
		// derivee
		return null;
	}//retreive
	
	
	public String fullRetreive(String a_Line) {
		// derivee
		return null;
	}//fullRetreive

	
	
	public void release() {
	}//release
	
	/**
	 * A CsvLineFragment is built only when the media model has a non-empty separator and its
	 * table-for-CSV setting is on; otherwise a CharLineFragment is built. A null input gives null.
	 */
	public static LineFragment convertFragment(InputLineFragment rawLineFragment) {
		LineFragment frag = null;
		if (rawLineFragment != null) {
			if (!Nemo.getInstance().getDomain().getMedia().getModel().getSeparator().isEmpty() && Nemo.getInstance().getDomain().getMedia().getModel().getUseTableForCsvData())
				frag = new CsvLineFragment(rawLineFragment);
			else
				frag = new CharLineFragment(rawLineFragment);
		}//if
		return frag;
	}// convertFragment

}//LineFragment
