/*
 * Describes an extra parameter attached to a station: depth, year, month, day, time, Julian date,
 * latitude, longitude or bathymetry. It is built either from XML through the SAX callbacks or from
 * an IdParameter, whose constructor presets the code, default value, format, full name, unit and
 * conversion target. setStation links it to a station and files it in the station's MEDATLAS or
 * ODV parameter list. getPropertyModel reads the station property that feeds the position and
 * bathymetry identifiers.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.util.Conversion;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AddedParameter extends Parameter{
	
	/**
	 * The constant's toString() becomes the parameter code in the constructor, so "LATX" is both
	 * the enum name and the exported code.
	 */
	public enum IdParameter {DEPH,YEAR,MNTH,DAYX,TIME,CJDY,LATX,LONX,BATH}

	/**
	 * idParam and cible are set by the identifier constructor or the setters; reset and clone
	 * clear both.
	 */
	private IdParameter idParam;
	private Conversion cible;

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		AddedParameter tmp = new AddedParameter();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}
	
	@Override
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		super.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
	}

	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		return super.consumeElement(a_URI, a_LocalName, a_QName, a_Attributes);
	}

	@Override
	public void consumeCharacters(String a_Characters)throws SAXException {
	}

	/**
	 * Only the "values" path is handled: it builds a ParameterValue, appends it through addValue
	 * and returns it so it receives the nested SAX events. Any other path returns null.
	 */
	@Override
	public SAXConsumer handlePathElement(String path,String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		SAXConsumer c = null;	
		if (path.equals("values")) {
			c = ParameterValue.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
			addValue((ParameterValue)c);
			return c;
		}
		return null;
	}

	@Override
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		super.writeXMLBodyOn(a_Writer);
	}

	@Override
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("AddedParameter");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	@Override
	public void writeXMLOn(OutputStream a_Stream) {
		super.writeXMLOn(a_Stream);	
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a field-by-field copy; idParam and cible are then cleared, so the copy
		// has neither an identifier nor a target until they are set again.
		AddedParameter copy=null;
		copy = (AddedParameter)super.clone();
		copy.idParam=null; 
		copy.cible =null;
		return copy;
	}

	@Override
	public void reset() {
		// Clears this class's own fields before the superclass resets the inherited state.
		idParam=null; 
		cible =null;
		super.reset();
	}
	
	public AddedParameter() {
		super();
	}


	/**
	 * Example: YEAR gives code "YEAR", default "9999", format "%4d", unit "yyyy" and target
	 * MEDATLAS. formatPRES is read only for DEPH with "profile" input.
	 */
	public AddedParameter(IdParameter idParam,String formatPRES,String inputType) {
		this.idParam=idParam;
		_code = idParam.toString();
		switch(idParam) {
		case DEPH:
			_default="0";
			// For input that is not "profile", the DEPH format is taken from the NemoLists
			// parameter whose code is "DEPH". If none matches, the format stays empty.
			if (!inputType.equals("profile")) {
				_format="";
				for(int i=0;i<NemoLists.getParameters().length;i++) {
					if(NemoLists.getParameters()[i].getCode().equals(getCode())) {
						_format = NemoLists.getParameters()[i].getFormat();
						break;
					}
				}
			}else {
				_format=formatPRES;
			}
			_fullName="DEPTH BELOW SEA SURFACE";
			_unit="m";
			// DEPH and CJDY target ODV; all other identifiers target MEDATLAS.
			cible= Conversion.ODV;
			break;
		case YEAR:
			_default="9999";
			_format="%4d";
			_fullName="YEAR";
			_unit="yyyy";
			cible= Conversion.MEDATLAS;
			break;
		case MNTH:
			_default="99";
			_format="%02d";
			_fullName="MONTH";
			_unit="mm";
			cible= Conversion.MEDATLAS;
			break;
		case DAYX:
			_default="99";
			_format="%02d";
			_fullName="DAY WITHIN MONTH";
			_unit="dd";
			cible= Conversion.MEDATLAS;
			break;
		case TIME:
			_default="999999";
			_format="hh24mmss";
			_fullName="TIME WITHIN DAY";
			_unit="hhmmss";
			cible= Conversion.MEDATLAS;
			break;
		case CJDY:
			_default="0";
			_format="#0.000000";
			_fullName="Chronological Julian Date";
			_unit="days";
			cible= Conversion.ODV;
			break;
		case LATX:
			_default="+99.999999";
			_format="+DD.dddddd";
			_fullName="LATITUDE";
			_unit="decimal degree";
			cible= Conversion.MEDATLAS;
			break;
		case LONX:
			_default="+999.999999";
			_format="+DDD.dddddd";
			_fullName="LONGITUDE";
			_unit="decimal degree";
			cible= Conversion.MEDATLAS;
			break;
		case BATH:
			_default="-999.9";
			_format="%6.1f";
			_fullName="BATHYMETRIC DEPTH";
			_unit="meter";
			cible= Conversion.MEDATLAS;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only LATX, LONX and BATH map to a station property ("latitude", "longitude", "bottomDepth").
	 * Every other identifier returns null without reading stationModel.
	 */
	public PropertyModel getPropertyModel(StationModel stationModel){
		PropertyModel propertyModel=null;
		
		// détermination de la propriété exportée
		String propertyCode;
		switch(idParam) {
			case LATX:
				propertyCode ="latitude";
				break;
			case LONX:
				propertyCode ="longitude";
				break;
			case BATH:
				propertyCode ="bottomDepth";
				break;
			default:
				propertyCode =null;
				break;
		}

		// lecture de la valeur dans le stationModel
		if(propertyCode!=null)
			propertyModel =stationModel.propertiesAt(propertyCode);			
		
		return propertyModel;
	}
	
	/**
	 * Assigning the station it already has returns at once, so it is not added twice. The cible
	 * argument, not the field, picks the list to join. With any other target, the station is still
	 * recorded but the parameter joins neither list.
	 */
	public void setStation(Station x,Conversion cible) {
		if (_station == x)
			return;
		Station old = _station;
		if (_station != null) {
			// _station is cleared before the old station is asked to remove this parameter, so
			// during that call the parameter already reports no station.
			_station = null;
			old.removeParameter(this);
		}
		_station = x;
		if (x != null) {
			switch(cible) {
			case MEDATLAS:
				x.addMedParameter(this);
				break;
			case ODV:
				x.addOdvParameter(this);
				break;
			default:
				break;
			}
		}
	}

	
	public Conversion getCible() {
		return cible;
	}
	
	public void setCible(Conversion cible) {
		this.cible = cible;
	}
	public IdParameter getIdParam() {
		return idParam;
	}

	public void setIdParam(IdParameter idParam) {
		this.idParam = idParam;
	}
}
