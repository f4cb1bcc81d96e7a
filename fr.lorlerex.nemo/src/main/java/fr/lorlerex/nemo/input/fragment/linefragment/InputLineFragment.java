/*
 * Holds line-fragment positions exactly as read from the model XML, before
 * LineFragment.convertFragment turns them into a CSV or fixed-width fragment. Each value may come
 * from an attribute on the element, read by buildFromElement, or from a child element, which
 * consumeElement hands to an Element2Field naming the setter to call with its text.
 */
package fr.lorlerex.nemo.input.fragment.linefragment;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;

import fr.lorlerex.nemo.input.ModelDescription;

import org.xml.sax.Attributes;

public class InputLineFragment extends LineFragment {

	protected int _firstCharOffset;
	protected int _lastCharOffset;
	/**
	 * -1 marks that no column number was given; CsvLineFragment relies on this to fall back to the
	 * first offset.
	 */
	private int _colNb = -1;
	
	public static SAXConsumer fromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		LineFragment el = new InputLineFragment();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);		
		return el;
	}//fromElement
	
	
	/**
	 * Absent attributes leave a field at its default: 0 for the offsets, -1 for the column.
	 */
	public void buildFromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		String tmp = null;
		if ((tmp=a_Attributes.getValue(ModelDescription.a_firstoffset))!=null)
			setFirstCharOffset(tmp);

		if ((tmp=a_Attributes.getValue(ModelDescription.a_lastoffset))!=null)
			setLastCharOffset(tmp);
		
		if ((tmp=a_Attributes.getValue(ModelDescription.a_colNb))!=null)
			setColNb(tmp);
	}//buildFromElement

	
	public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer superSetter = super.consumeElement(a_URI, a_LocalName, a_QName, a_Attributes);
		if (superSetter != null)
			return superSetter;

		Element2Field setter;
		// Child elements are read after the element's attributes, so a child element overrides an
		// attribute that gives the same value.
		if (a_LocalName.equals(ModelDescription.node_firstoffset)) {
			setter = new Element2Field(this, ModelDescription.setter_firstoffset);
			return setter;
		}// if

		if (a_LocalName.equals(ModelDescription.node_lastoffset)) {
			setter = new Element2Field(this, ModelDescription.setter_lastoffset);
			return setter;
		}// if

		if (a_LocalName.equals(ModelDescription.node_colNb)) {
			setter = new Element2Field(this, ModelDescription.setter_colNb);
			return setter;
		}// if
		
		return null;
	}// consumeElement

	
	public int getFirstCharOffset() {
		return _firstCharOffset;
	}// getFirstCharOffset

	/**
	 * Text that is not an integer leaves the previous value in place and only prints the stack
	 * trace; the other two setters do the same.
	 */
	public void setFirstCharOffset(String s) {
		try {
			_firstCharOffset = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}// catch
	}// setFirstCharOffset

	public int getLastCharOffset() {
		return _lastCharOffset;
	}// getLastCharOffset

	public void setLastCharOffset(String s) {
		try {
			_lastCharOffset = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}// catch
	}// setLastCharOffset
	
	public int getColNb() {
		return _colNb;
	}// getColNb

	public void setColNb(String s) {
		try {
			_colNb = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}// catch
	}// setColNb
	
}// InputLineFragment
