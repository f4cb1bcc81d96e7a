/*
 * Extracts one column from a delimited line, using the separator of the current media model,
 * fetched from the Nemo singleton on each call.
 */
package fr.lorlerex.nemo.input.fragment.linefragment;

import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.ModelDescription;

public class CsvLineFragment extends LineFragment {

	private int _colNb = -1;

	public CsvLineFragment() {
		super();
	}// CsvLineFragment
	
	public CsvLineFragment(InputLineFragment rawLineFragment) {
		super(rawLineFragment);
		// A missing column number (-1) falls back to the first character offset, so a first offset
		// of 2 means column 2.
		if (rawLineFragment.getColNb() != -1)
			setColNb(rawLineFragment.getColNb());
		else
			setColNb(rawLineFragment.getFirstCharOffset());
	}
	
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute(ModelDescription.a_colNb, getColNb());
	}// writeXMLBodyOn

	
	public String retreive(String a_Line) {
		// The limit -1 keeps trailing empty fields: "a;b;" split on ";" gives three fields, so
		// column 3 yields "". Columns are 1-based, and split reads the separator as a regular
		// expression.
		String [] splittedLine = a_Line.split(Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit(), -1);
		
		return splittedLine[_colNb - 1].trim();
	}// retreive

	public String fullRetreive(String a_Line) {
		String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
		return a_Line.split(separator, -1)[_colNb - 1];
	}// fullRetreive
	
	
	public int getColNb() {
		return _colNb;
	}// getColNb


	public void setColNb(int colNb) {
		_colNb = colNb;
	}// setColNb

}// CsvLineFragment
