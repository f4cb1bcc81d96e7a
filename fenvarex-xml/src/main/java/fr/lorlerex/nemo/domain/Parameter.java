package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.ws.WSParameter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 Class Parameter

 */

public class Parameter implements Cloneable, PathElementHandler, SAXConsumer {

    protected String _code = "";

    protected String _default = "";

    protected String _format = "";

    protected String _fullName = "";

    protected String _unit = "";

    // lowest qc of the values, "0" excluded; starts above the usual codes
    protected String _globalQC = "Z";

    /**
     * Values in insertion order. Each listed value points back here through its definition, and
     * addValue, removeValue and ParameterValue.setDefinition keep both sides in step.
     */
    protected List<ParameterValue> _values;

    protected Station _station = null;

    /**
     * Basic constructor for this class <code>Parameter</code>.
     */
    public Parameter() {
        _values = new ArrayList<ParameterValue>();
    }


    /**
     * basic constructor using a SOAP based parameter.
     */
    public Parameter(WSParameter a_WSParameter) {
        this();
        _code = a_WSParameter.getCode();
        _fullName = a_WSParameter.getName();
        _unit = a_WSParameter.getUnit();
        _format = a_WSParameter.getFormat();
        _default = a_WSParameter.getDefaultValue();
        _values = new ArrayList<>();
    }


    /**
     * Only the code attribute is read here; the other fields come from child elements through
     * consumeElement.
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        Parameter tmp = new Parameter();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return tmp;
    }


    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        String tmp;

        if ((tmp = a_Attributes.getValue("code")) != null) {
            setCode(tmp);
        }
    }


    @Override
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        if (a_LocalName.equals("fullName")) {
            Element2Field setter = new Element2Field(this, "setFullName");
            return setter;
        } else if (a_LocalName.equals("unit")) {
            Element2Field setter = new Element2Field(this, "setUnit");
            return setter;
        } else if (a_LocalName.equals("default")) {
            Element2Field setter = new Element2Field(this, "setDefault");
            return setter;
        } else if (a_LocalName.equals("format")) {
            Element2Field setter = new Element2Field(this, "setFormat");
            return setter;
        } else if (a_LocalName.equals("values")) {
            // Children of the values element come back through handlePathElement with the path
            // "values".
            return new PathElementConsumer("values", this);
        } else {
            return null;
        }
    }


    @Override
    public void consumeCharacters(String a_Characters) throws SAXException {
    }


    @Override
    public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        SAXConsumer c = null;

        if (path.equals("values")) {
            // The attributes, qc included, are read before addValue, so the global qc is compared
            // against the parsed code.
            c = ParameterValue.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            addValue((ParameterValue) c);
            return c;
        }

        return null;
    }


    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        // The code attribute goes first, while the Parameter tag is still open for attributes; the
        // nested tags follow.
        a_Writer.putAttribute("code", getCode());

        a_Writer.putTag("fullName", getFullName());
        a_Writer.putTag("unit", getUnit());
        a_Writer.putTag("default", getDefault());
        a_Writer.putTag("format", getFormat());

        a_Writer.openTag("values");
        for (ParameterValue t : getValues()) {
            t.writeXMLOn(a_Writer);
        }
        a_Writer.closeTag();
    }


    public void writeXMLOn(XMLOutputWriter a_Writer) {
        a_Writer.openTag("Parameter");
        writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }


    public void writeXMLOn(OutputStream a_Stream) {
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        writeXMLOn(writer);
    }


    /**
     * Clones this parameter; the copy has no values and no station.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Parameter copy = null;

        copy = (Parameter) super.clone();
        // A fresh list, so the copy and this parameter never share values; with the station
        // cleared, the copy is in no station.
        copy._values = new ArrayList<>();
        copy._station = null;

        return copy;
    }

    public void reset() {
        _code = "";
        _default = "";
        _format = "";
        _fullName = "";
        _unit = "";

        release();
    }


    public void release() {
        releaseValues();
        releaseStation();
    }


    /**
     * Returns the value of <code>code</code>.
     */
    public String getCode() {
        return _code;
    }


    public void setCode(String x) {
        _code = x;
    }


    /**
     * Returns the value of <code>default</code>.
     */
    public String getDefault() {
        return _default;
    }


    public void setDefault(String x) {
        _default = x;
    }


    /**
     * Returns the value of <code>format</code>.
     */
    public String getFormat() {
        return _format;
    }


    public void setFormat(String x) {
        _format = x;
    }


    /**
     * Returns the value of <code>fullName</code>.
     */
    public String getFullName() {
        return _fullName;
    }


    public void setFullName(String x) {
        _fullName = x;
    }


    /**
     * Returns the value of <code>unit</code>.
     */
    public String getUnit() {
        return _unit;
    }


    public void setUnit(String x) {
        _unit = x;
    }


    /**
     * Removes every value from the collection of values.
     */
    public void releaseValues() {
        // getValues returns an array copy, so removing values inside the loop does not disturb the
        // iteration.
        for (ParameterValue t : getValues()) {
            removeValue(t);
        }
    }


    /**
     * Removes a value from the collection of values.
     */
    public void removeValue(ParameterValue x) {
        if (!valuesIncludes(x)) {
            return;
        }

        // The value leaves the list before its definition is cleared, so its call back to
        // removeValue returns at the check above.
        nocheckRemoveValue(x);
        x.setDefinition(null);
    }


    /**
     * Adds a value to the collection of values and updates the global qc.
     */
    public void addValue(ParameterValue x) {
        // Duplicates are ignored, which also ends the call back from setDefinition below.
        if (valuesIncludes(x)) {
            return;
        }

        nocheckAddValue(x);
        // Listed first, so the addValue call from setDefinition returns at the check above.
        x.setDefinition(this);

        // Codes compare as strings: adding qc "4", "1" and "0" leaves the global qc at "1". An
        // empty qc sorts below every code and becomes the global qc. Removing values never raises
        // it again.
        if (!x.getQc().equals("0")) {
            if (x.getQc().compareTo(_globalQC) < 0) {
                _globalQC = x.getQc();
            }
        }
    }

    /**
     * Returns the values as an array.
     */
    public ParameterValue[] getValues() {
        // A copy: changing the array leaves the list as is.
        ParameterValue[] v = new ParameterValue[_values.size()];
        _values.toArray(v);
        return v;
    }


    /**
     * Return the element at the specified position in this list.
     */
    public ParameterValue valuesAt(int i) {
        return _values.get(i);
    }


    /**
     * Search the index of an element in this list.
     */
    public int valuesIndexOf(ParameterValue x) {
        // Absent values give -1; the loop below matches by identity.
        if (!valuesIncludes(x)) {
            return -1;
        }

        for (int i = 0; i < valuesSize(); i++) {
            if (valuesAt(i) == x) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Move an element in the list.
     */
    public void valuesMoveUp(ParameterValue x) {
        int index = valuesIndexOf(x);

        // Covers both an absent value (-1) and one already at the top (0).
        if (index < 1) {
            return;
        }

        nocheckMoveValueAt(x, index - 1);
    }


    /**
     * Move an element in the list.
     */
    public void valuesMoveTop(ParameterValue x) {
        int index = valuesIndexOf(x);

        if (index < 1) {
            return;
        }

        nocheckMoveValueAt(x, 0);
    }


    /**
     * Move an element in the list.
     */
    public void valuesMoveDown(ParameterValue x) {
        int index = valuesIndexOf(x);

        // Skips absent values and the last one: with 3 values, only indexes 0 and 1 can move down.
        if ((index < 0) || (index > (valuesSize() - 2))) {
            return;
        }

        nocheckMoveValueAt(x, index + 1);
    }


    /**
     * Move an element in the list.
     */
    public void valuesMoveBottom(ParameterValue x) {
        int index = valuesIndexOf(x);

        if ((index < 0) || (index > (valuesSize() - 2))) {
            return;
        }

        nocheckMoveValueAt(x, valuesSize() - 1);
    }


    /**
     * Unchecking method to move an element in the list.
     */
    public void nocheckMoveValueAt(ParameterValue x, int a_Index) {
        // x must be in the list, as an absent value gives -1 and get throws
        // IndexOutOfBoundsException. a_Index counts positions after x is removed: with 3 values,
        // moving to 2 removes x and appends it at the end.
        int index = valuesIndexOf(x);

        ParameterValue tmp = _values.get(index);

        _values.remove(index);
        _values.add(a_Index, tmp);
    }


    /**
     * Unchecking method to remove a part to the collection.
     */
    protected void nocheckRemoveValue(ParameterValue x) {
        _values.remove(x);
    }


    /**
     * Unchecking method to add a part to the collection.
     */
    protected void nocheckAddValue(ParameterValue x) {
        _values.add(x);
    }


    /**
     * Count the number of value part in this collection.
     */
    public int valuesSize() {
        return _values.size();
    }


    /**
     * Determine whether this collection contains the given value.
     */
    public boolean valuesIncludes(ParameterValue x) {
        return _values.contains(x);
    }


    /**
     * Return an iterator on the collection, use with caution !!
     */
    public Iterator<ParameterValue> valuesIterator() {
        // A live iterator: adding or removing values while it is in use makes it throw
        // ConcurrentModificationException. After triIndexes it still walks the old list.
        return _values.iterator();
    }


    /**
     * Detaches this parameter from its station.
     */
    public void releaseStation() {
        setStation(null);
    }


    /**
     * Returns the value of <code>station</code>.
     */
    public Station getStation() {
        return _station;
    }


    public void setStation(Station x) {
        // Also returns when called again with the current station, so a call back from Station
        // stops here.
        if (_station == x) {
            return;
        }

        Station old = _station;

        // Cleared before the old station is told, so a call back to setStation(null) returns at
        // the check above.
        if (_station != null) {
            _station = null;
            old.removeParameter(this);
        }

        _station = x;

        if (x != null) {
            x.addParameter(this);
        }
    }


    /**
     * Return a pretty print for this class <code>Parameter</code>.
     */
    @Override
    public String toString() {
        return _code;
    }


    /**
     * Reorders the values following the given list of indexes.
     */
    public void triIndexes(ArrayList<Integer> indexes) {

        // Positions are read from the current list: values [a, b, c] with indexes [2, 0, 1] become
        // [c, a, b]. Unlisted values are dropped, values listed twice appear twice, and an index
        // out of range throws IndexOutOfBoundsException. The global qc is not recomputed.
        ArrayList<ParameterValue> arlTemp = new ArrayList<ParameterValue>();

        for (int i = 0; i < indexes.size(); i++) {
            arlTemp.add(_values.get(indexes.get(i)));
        }

        _values = (List<ParameterValue>) arlTemp;
    }


    public String getGlobalQC() {
        return _globalQC;
    }


    public void setGlobalQC(String globalQC) {
        _globalQC = globalQC;
    }

}
