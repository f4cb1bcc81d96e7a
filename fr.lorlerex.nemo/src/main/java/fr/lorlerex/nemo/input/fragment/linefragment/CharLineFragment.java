/*
 * Extracts a field from a fixed-width text line by 1-based, inclusive character positions, copied
 * from a parsed InputLineFragment and written back as offset attributes.
 */
package fr.lorlerex.nemo.input.fragment.linefragment;

import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.ModelDescription;

public class CharLineFragment extends LineFragment {


	protected int _firstCharOffset;
	protected int _lastCharOffset;

	public CharLineFragment() {
		super();
	}// CharLineFragment
	
	public CharLineFragment(InputLineFragment rawLineFragment) {
		super(rawLineFragment);
		setFirstCharOffset(rawLineFragment.getFirstCharOffset());
		setLastCharOffset(rawLineFragment.getLastCharOffset());
	}
	
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute(ModelDescription.a_firstoffset, getFirstCharOffset());
		a_Writer.putAttribute(ModelDescription.a_lastoffset, getLastCharOffset());
	}//writeXMLBodyOn
	
	
	/**
	 * Offsets are 1-based and inclusive: first 3 and last 5 on "abcdefg" give substring(2, 5) =
	 * "cde". A last offset of -1 means up to the end of the line. The result is trimmed.
	 */
	public String retreive(String a_Line) {
		if (_lastCharOffset == -1)
			return a_Line.substring(_firstCharOffset-1).trim();
		
		return a_Line.substring(_firstCharOffset-1, _lastCharOffset).trim();
	}//retreive

	
	/**
	 * Same positions as retreive but without trimming, so surrounding spaces are kept.
	 */
	public String fullRetreive(String a_Line) {
		String fullFrag = "";
		if (_lastCharOffset == -1) {
			fullFrag = a_Line.substring(_firstCharOffset-1);
		} else {
			fullFrag = a_Line.substring(_firstCharOffset-1, _lastCharOffset);
		}
		return fullFrag;
	}// fullRetreive


	public int getFirstCharOffset() {
		return _firstCharOffset;
	}//getFirstCharOffset


	public void setFirstCharOffset(int x) {
		_firstCharOffset = x;
	}//setFirstCharOffset


	public int getLastCharOffset() {
		return _lastCharOffset;
	}//getLastCharOffset


	public void setLastCharOffset(int x) {
		_lastCharOffset = x;
	}//setLastCharOffset

}// CharLineFragment
