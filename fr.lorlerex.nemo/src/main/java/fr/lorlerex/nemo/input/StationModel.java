/*
 * Holds the parsed description of a station: one reference property, an ordered set of named
 * properties, an optional data type and an optional flag table. It is built through SAX callbacks:
 * fromElement creates it, consumeElement dispatches its direct children, and children of the
 * reference and property-list sections come back through handlePathElement, which makes one
 * PropertyModel per child. writeXMLBodyOn writes the same structure back out, clone copies the
 * properties into a new model, and release tears them down. convertFragment is run on a parsed
 * model to swap each property's raw input fragments for their converted form.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.config.ConfigDescription;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.InputFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class StationModel extends AbstractModel {
	
	
	protected PropertyModel					_referenceProperty;
	/**
	 * Keyed by each property's getProperty() name; the LinkedHashMap keeps insertion order, so
	 * properties are written back in the order they were read.
	 */
	protected Map<String, PropertyModel>	_properties;
	protected DataType						_dataType;
	protected FlagTable						_flagTable;

	
	public StationModel() {
		super();
		_tagName = ModelDescription.node_stationModel;
		initValues();
	}//StationModel
	
	/**
	 * Resets to an empty property map with no reference property and no flag table; _dataType is
	 * not touched here.
	 */
	public void initValues() {
		_referenceProperty = null;
		_properties = new LinkedHashMap<String, PropertyModel>();
		_flagTable = null;
	}//initValues
	
	
	public static SAXConsumer fromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		StationModel el = new StationModel();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);		
		return el;
	}//fromElement
	
	
	public void buildFromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		// pas d'attribut pour l'instant
	}//buildFromElement

	
	/**
	 * Dispatches each direct child element by local name; an unknown name yields null.
	 */
	public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el;
		if (a_LocalName.equals(ModelDescription.node_reference)) {
			// Child elements of this section reach handlePathElement with node_reference as the
			// path; the property-list branch below works the same way.
			el = new PathElementConsumer(ModelDescription.node_reference, this);
			return el;
		}//if
		if (a_LocalName.equals(ModelDescription.node_listProperties)) {
			el = new PathElementConsumer(ModelDescription.node_listProperties, this);
			return el;
		}//if
		if (a_LocalName.equals(ModelDescription.node_datatypeModel)) {
			// The new DataType is both stored and returned, so its own child elements are parsed
			// into it.
			el = DataType.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setDataType((DataType) el);
			return el;
		}//if
		if (a_LocalName.equals(ConfigDescription.node_FlagTable)) {
			String code = null;
			String label = null;
			FlagTable flagTable = new FlagTable();
			// The table is stored only when both code and label are present; otherwise any earlier
			// table stays and the new one is dropped.
			if ((code=a_Attributes.getValue(ConfigDescription.a_code)) != null &&
			    (label=a_Attributes.getValue(ConfigDescription.a_label)) != null) {
				flagTable.setCode(code);
				flagTable.setLibelle(label);
				setFlagTable(flagTable);
			}//if code and label
			// Returning this keeps this model as the consumer of the table's Flag children, which
			// are handled by the branch below.
			return this;
		}//if
		if (a_LocalName.equals(ConfigDescription.node_Flag)) {
			String local = null;
			String sdn = null;
			Flag flag = new Flag();
			if ((local=a_Attributes.getValue(ConfigDescription.a_local)) != null &&
			    (sdn=a_Attributes.getValue(ConfigDescription.a_SDN)) != null) {
				flag.setLocal(local);
				flag.setSdn(sdn);
				// This requires a flag table with code and label to have been read earlier. A Flag
				// seen before that is ignored.
				if (this.getFlagTable() != null)
					this.getFlagTable().getFlags().add(flag);
			}//if local and sdn
			return this;
		}//if
		return null;
	}//consumeElement

	
	public SAXConsumer handlePathElement( String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el = null;
		// Each child of the reference section replaces the reference property, so the last one
		// read is kept.
		if (path.equals(ModelDescription.node_reference)) {
			el = PropertyModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setReferenceProperty((PropertyModel) el);
			return el;
		}//if
		if (path.equals(ModelDescription.node_listProperties)) {
			el = PropertyModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			// addProperty ignores a name already present, so the first property read under a given
			// name is kept.
			addProperty((PropertyModel) el);
			return el;
		}//if
		return null;
	}//handlePathElement

	
	/**
	 * The reference and property-list wrappers are always written, even when empty, matching what
	 * consumeElement reads; the data type and flag table appear only when set.
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		// Let 's write all reference properties
		a_Writer.openTag(ModelDescription.node_reference);
		if (getReferenceProperty() != null)
			getReferenceProperty().writeXMLOn(a_Writer);
		a_Writer.closeTag();

		// then all properties
		a_Writer.openTag(ModelDescription.node_listProperties);
		for (PropertyModel el : getProperties())
			el.writeXMLOn(a_Writer);
		a_Writer.closeTag();

		if (getDataType() != null)
			getDataType().writeXMLOn(a_Writer);
		
		if (getFlagTable() != null) {
			a_Writer.openTag(ConfigDescription.node_FlagTable);
			a_Writer.putAttribute(ConfigDescription.a_code, getFlagTable().getCode());
			a_Writer.putAttribute(ConfigDescription.a_label, getFlagTable().getLibelle());
			for(int i = 0; i < getFlagTable().getFlags().size() ; i++) {
				a_Writer.openTag(ConfigDescription.node_Flag);
				a_Writer.putAttribute(ConfigDescription.a_local, getFlagTable().getFlags().get(i).getLocal());
				a_Writer.putAttribute(ConfigDescription.a_SDN, getFlagTable().getFlags().get(i).getSdn());
				a_Writer.closeTag();
			}// for
			a_Writer.closeTag();
		}// if

	}//writeXMLBodyOn

	
	/**
	 * super.clone gives a field-by-field copy, so the reference property and every property are
	 * cloned into the copy, and the copy gets its own flag table whose list holds the same Flag
	 * objects. _dataType stays shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		StationModel copy = null;
		copy = (StationModel) super.clone();
		
		copy._referenceProperty = null;
		if (getReferenceProperty() != null)
			copy.setReferenceProperty((PropertyModel) getReferenceProperty().clone());

		copy._properties = new LinkedHashMap<String, PropertyModel>();
		for (PropertyModel property : getProperties())
			copy.addProperty((PropertyModel) property.clone());
		
		copy._flagTable = null;
		FlagTable flagTable = new FlagTable();
		if (getFlagTable() != null) {
			flagTable.setCode(getFlagTable().getCode());
			flagTable.setLibelle(getFlagTable().getLibelle());
			flagTable.getFlags().addAll(getFlagTable().getFlags());
			copy.setFlagTable(flagTable);
		}
		
		return copy;
	}//clone
	
	
	/**
	 * Afterwards _properties is null, so getProperties and the other property methods cannot be
	 * used until initValues runs again.
	 */
	public void release() {
		releaseProperties();
		releaseReferenceProperty();
		_flagTable = null;
	}//release

	
	private void releaseProperties() {
		// getProperties returns an array snapshot, so removing entries from the map inside this
		// loop does not disturb the iteration.
		for (PropertyModel el : getProperties()) {
			el.release();
			removeProperty(el);
		}//for
		_properties = null;
	}//releaseProperties
	

	private void releaseReferenceProperty() {
		if (_referenceProperty != null)
			_referenceProperty.release();
		setReferenceProperty(null);
	}//releaseReferenceProperty
	

	// GETTERS - SETTERS
	
	public PropertyModel getReferenceProperty() {
		return _referenceProperty;
	}//getReferenceProperty
	
	public void setReferenceProperty(PropertyModel x) {
		if (_referenceProperty==x) 
			return;
		_referenceProperty = x ;
	}//setReferenceProperty

	/**
	 * Returns a fresh array in insertion order; changing the array does not change the model.
	 */
	public PropertyModel[] getProperties() {
		PropertyModel[] v = new PropertyModel[_properties.size()];
		_properties.values().toArray(v);
		return v;
	}//getProperties
	
	/**
	 * Linear scan on each property's name; it finds the same entry as propertiesAt, which looks
	 * the key up directly, as long as names have not changed since insertion.
	 */
	public PropertyModel getProperty(String name) {
		PropertyModel property = null;
		for (PropertyModel p : getProperties())
			if (p.getProperty().equals(name)) {
				property = p;
				break;
			}// if
		return property;
	}//getProperty
	
	
	public PropertyModel propertiesAt(String propertyName) {
		return _properties.get(propertyName);
	}//propertiesAt


	/**
	 * Removes by the property's name, so whatever entry is stored under that name goes, even if it
	 * is a different object.
	 */
	public void removeProperty(PropertyModel x) {
		if (_properties.containsKey(x.getProperty()))
			_properties.remove(x.getProperty());
	}//removeProperty


	public void addProperty(PropertyModel x) {
		if (!_properties.containsKey(x.getProperty()))
			_properties.put(x.getProperty(), x);
	}//addProperty

	
	public DataType getDataType() {
		return _dataType;
	}//getDataType


	public void setDataType(DataType dataType) {
		_dataType = dataType;
	}//setDataType

	
	public FlagTable getFlagTable() {
		return _flagTable;
	}//getFlagTable


	public void setFlagTable(FlagTable x) {
		_flagTable = x;
	}//setFlagTable
	
	
	/**
	 * Requires a reference property to be set. Each fragment and flag is cast to InputFragment
	 * before conversion, so this applies to fragments as parsed from input.
	 */
	public void convertFragment() {
		_referenceProperty.setFragment(Fragment.convertFragment((InputFragment) _referenceProperty.getFragment()));
		_referenceProperty.setFlag(Fragment.convertFragment((InputFragment) _referenceProperty.getFlag()));
		// getProperties() builds a new array on each call, here twice per iteration.
		for (int i = 0; i < getProperties().length; i++) {
			PropertyModel prop = getProperties()[i];
			prop.setFragment(Fragment.convertFragment((InputFragment) prop.getFragment()));
			prop.setFlag(Fragment.convertFragment((InputFragment) prop.getFlag()));
		}//for
	}//convertFragment
	
}//StationModel
