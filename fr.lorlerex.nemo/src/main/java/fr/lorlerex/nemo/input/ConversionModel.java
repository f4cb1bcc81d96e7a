package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.util.Global;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * This class defines the conversion option model.
 */
public class ConversionModel extends AbstractModel {

	/**
	 * List of authorized conversions
	 */
	protected List<Global.E_TypeConversion> _enableConversions;

	/**
	 * Output format
	 */
	private Global.E_TypeConversion _outputFormat;

	/**
	 * Boolean sort stations or not
	 */
	protected boolean _sortStations;

	/**
	 * Constructor
	 */
	public ConversionModel() {
		super();
		_tagName = ModelDescription.node_conversionModel;
		initValues();
	}

	/**
	 * Initializes values
	 */
	@Override
	public void initValues() {
		// Every enum value, UNKNOWN included, starts enabled. Input XML can only switch entries
		// off or back on.
		_enableConversions = new ArrayList<Global.E_TypeConversion>();
		for (Global.E_TypeConversion e : Global.E_TypeConversion.values()) {
			_enableConversions.add(e);
		}
		_sortStations = false;
		_outputFormat = Global.E_TypeConversion.UNKNOWN;
	}

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		ConversionModel el = new ConversionModel();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return el;
	}

	/**
	 * builds a ConversionModel from an Element
	 * @param a_URI
	 * @param a_LocalName
	 * @param a_QName
	 * @param a_Attributes
	 */
	@Override
	public void buildFromElement(String a_URI, String a_LocalName,
			String a_QName, Attributes a_Attributes) {
	}

	/**
	 * consumes an element 
	 * @param a_URI
	 * @param a_LocalName
	 * @param a_QName
	 * @param a_Attributes
	 * @return the corresponding element
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, 
			String a_QName, Attributes a_Attributes) {
		for (Global.E_TypeConversion e : Global.E_TypeConversion.values()) {
			if (a_LocalName.equals(e.toString())) {
				// new Boolean(String) is true only for "true" in any case. A missing attribute or
				// any other text disables the conversion.
				boolean enable = new Boolean(a_Attributes.getValue(ModelDescription.a_enable));
				if (enable) {
					//enable
					if (!_enableConversions.contains(e)) {
						_enableConversions.add(e);
					}
				} else {
					//disable
					if (_enableConversions.contains(e)) {
						_enableConversions.remove(e);
					}
				}
				// Conversion elements are matched by enum name before the fixed node names below,
				// so an enum named like one of those nodes would take precedence.
				return this;
			}
		}
		if (a_LocalName.equals(ModelDescription.node_listPermissions)) {
			return this;
		} else if (a_LocalName.equals(ModelDescription.node_sort)) {
			return new Element2Field(this, ModelDescription.setter_sort);
		} else if (a_LocalName.equals(ModelDescription.node_outputFormat)) {
			return new Element2Field(this, ModelDescription.setter_outputFormat);
		} else {
			// Unrecognised elements are absorbed by this model rather than rejected.
			return this;
		}
	}

	/**
	 * No path handling for this model
	 */
	@Override
	public SAXConsumer handlePathElement(String path, String a_URI,
			String a_LocalName, String a_QName, Attributes a_Attributes) {
		return null;
	}

	/* (non-Javadoc)
	 * @see fr.lorlerex.nemo.input.AbstractModel#writeXMLBodyOn(com.fenvarex.xml.XMLOutputWriter)
	 */
	@Override
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag(ModelDescription.node_listPermissions);
		// One entry is written for each enum value, enabled or not, so reading the file back
		// restores the same set.
		for (Global.E_TypeConversion e : Global.E_TypeConversion.values()) {
			a_Writer.openTag(e.toString());
			a_Writer.putAttribute(ModelDescription.a_enable, _enableConversions.contains(e));
			a_Writer.closeTag();
		}
		a_Writer.closeTag();
		a_Writer.putTag(ModelDescription.node_sort, isSortStations());
		// Relies on _outputFormat being non-null. initValues sets it to UNKNOWN.
		a_Writer.putTag(ModelDescription.node_outputFormat, getOutputFormat().toString());
	}

	/* (non-Javadoc)
	 * @see fr.lorlerex.nemo.input.AbstractModel#clone()
	 */
	@Override
	public Object clone () throws CloneNotSupportedException {
		ConversionModel copy = null;
		copy = (ConversionModel) super.clone ();
		// The copy needs its own list so that enabling or disabling on it leaves the original
		// untouched. The enum values themselves are shared.
		copy._enableConversions = new ArrayList<Global.E_TypeConversion>();
		for (Global.E_TypeConversion conversion : getEnableConversions()) {
			copy.addEnableConversion(conversion);
		}
		return copy;
	}

	/* (non-Javadoc)
	 * @see fr.lorlerex.nemo.input.AbstractModel#release()
	 */
	@Override
	public void release() {
		// After this the list is null, so the conversion accessors fail until initValues runs
		// again, as reset does.
		_enableConversions = null;
	}

	/**
	 * Returns the _enableConversions
	 * @return the _enableConversions
	 */
	public Global.E_TypeConversion[] getEnableConversions() {
		// Returns a snapshot. Changing the array does not change the model.
		Global.E_TypeConversion[] result = new Global.E_TypeConversion[_enableConversions.size()];
		_enableConversions.toArray(result);
		return result;
	}

	/**
	 * The index follows insertion order. A conversion disabled and enabled again moves to the end.
	 */
	public Global.E_TypeConversion EnableConversionAt(int i) {
		return _enableConversions.get(i);
	}

	/**
	 * Remove the x converison from the list of enable conversions
	 * @param x conversion to remove
	 */
	public void removeEnableConversion(Global.E_TypeConversion x) {
		if (_enableConversions.contains(x)) {
			_enableConversions.remove(x);
		}
	}

	/**
	 * Add the x converison to the list of enable conversions
	 * @param x conversion to add
	 */
	public void addEnableConversion(Global.E_TypeConversion x) {
		// Duplicates are ignored, so the list holds each conversion at most once.
		if (!_enableConversions.contains(x)) {
			_enableConversions.add(x);
		}
	}

	/**
	 * Returns the _sortStations
	 * @return the _sortStations
	 */
	public boolean isSortStations() {
		return _sortStations;
	}

	/**
	 * Sets the _sortStations
	 * @param x the _sortStations to set
	 */
	public void setSortStations(boolean x) {
		this._sortStations = x;
	}

	/**
	 * Sets the _sortStations
	 * @param s the _sortStations to set, as a string
	 */
	public void setSortStations(String s) {
		// Same parsing as the enable attribute: only "true", ignoring case, gives true, and null
		// gives false.
		this._sortStations = new Boolean(s);
	}

	/**
	 * @return the _outputFormat
	 */
	public Global.E_TypeConversion getOutputFormat() {
		return _outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		// Matching is exact and case-sensitive against toString. Any other text, including
		// "UNKNOWN", yields UNKNOWN, and a null argument throws NullPointerException.
		if (outputFormat.equals(Global.E_TypeConversion.MEDATLAS.toString())) {
			setOutputFormat(Global.E_TypeConversion.MEDATLAS);
		} else if (outputFormat.equals(Global.E_TypeConversion.ODV_MONOSTATION.toString())) {
			setOutputFormat(Global.E_TypeConversion.ODV_MONOSTATION);
		} else if (outputFormat.equals(Global.E_TypeConversion.ODV_MULTISTATIONS.toString())) {
			setOutputFormat(Global.E_TypeConversion.ODV_MULTISTATIONS);
		} else if (outputFormat.equals(Global.E_TypeConversion.NETCDF_MONOSTATION.toString())) {
			setOutputFormat(Global.E_TypeConversion.NETCDF_MONOSTATION);
		} else if (outputFormat.equals(Global.E_TypeConversion.NETCDF_MULTISTATIONS.toString())) {
			setOutputFormat(Global.E_TypeConversion.NETCDF_MULTISTATIONS);
		} else {
			setOutputFormat(Global.E_TypeConversion.UNKNOWN);
		}
	}

	/**
	 * @param outputFormat the _outputFormat to set
	 */
	public void setOutputFormat(Global.E_TypeConversion outputFormat) {
		this._outputFormat = outputFormat;
	}
}
