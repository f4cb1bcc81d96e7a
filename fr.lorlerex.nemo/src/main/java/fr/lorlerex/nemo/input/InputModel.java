/*
 * Root of the input model document: version and validity attributes plus media, cruise, station,
 * data and conversion sub-models, in the layout shown in the comment below. While parsing,
 * buildFromElement reads the two attributes, and consumeElement builds each sub-model with its
 * fromElement factory and stores it before returning it to be filled. writeXMLBodyOn writes the
 * attributes and then the sub-models in that same order. clone copies each non-null sub-model,
 * release releases each one and sets its reference to null, and the output format is held but is
 * neither parsed nor written.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.util.Global;

import java.util.Dictionary;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;

public class InputModel extends AbstractModel {

	//----------------------------------------------------------------------------
    // APPLICATION XML :
    // <modelsList version="a.b.c" isValid="true|false">
	//		<mediaModel ></mediaModel>
	//		<cruiseModel ></cruiseModel>
	//		<stationModel ></stationModel>
	//		<dataModel ></dataModel>
    // 		<conversionModel ></conversionModel>
	// </modelsList>
	//----------------------------------------------------------------------------
	protected String _version;
	protected boolean _isValid;
	protected Global.E_TypeConversion _outputFormat;
	protected MediaModel _mediaModel;
	protected CruiseModel _cruiseModel;
	protected StationModel _stationModel;
	protected DataModel _dataModel;
	protected ConversionModel _conversionModel;

	//----------------------------------------------------------------------------
	//----------------------------Constructeurs-----------------------------------
	//----------------------------------------------------------------------------
	public InputModel() {
		_tagName = ModelDescription.node_root;
		initValues();
	}
	
	/**
	 * Reads the version from the Bundle-Version header of the OSGi bundle named fr.lorlerex.nemo,
	 * so the bundle must be installed; if it is not, Platform.getBundle returns null and
	 * getHeaders throws NullPointerException. initValues is not called here, so sub-models are
	 * exactly the arguments passed, including any that are null.
	 */
	public InputModel(MediaModel media, CruiseModel cruise, StationModel station, DataModel data, ConversionModel convert, boolean isValid) {
		_tagName = ModelDescription.node_root;

		//Get version from manifest.MF
		Bundle bundle = Platform.getBundle("fr.lorlerex.nemo");
		Dictionary headers = bundle.getHeaders();
		_version = (String)headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);	
	
		_isValid = isValid;
		_mediaModel = media;
		 _cruiseModel = cruise;
		 _stationModel = station;
		 _dataModel = data;
		 _conversionModel = convert;	
	}
	/**
	 * The output format is not reset here and stays null until setOutputFormat is called.
	 */
	public void initValues() {
		_version 					= "";
		_isValid					= true;
		_mediaModel 			= new MediaModel();
		_cruiseModel 			= new CruiseModel();
		_stationModel			= new StationModel();
		_dataModel				= new DataModel();
		_conversionModel 	= new ConversionModel();
	}
	//----------------------------------------------------------------------------
	//----------------------------------Build-------------------------------------
	//----------------------------------------------------------------------------
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		InputModel el = new InputModel();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return el;
	}
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		String tmp;
		if ( (tmp = a_Attributes.getValue(ModelDescription.a_version)) != null) {
			setVersion(tmp);
		}
		if ( (tmp = a_Attributes.getValue(ModelDescription.a_isValid)) != null) {
			// Boolean.valueOf gives true only for "true" in any letter case, and false for any
			// other text.
			setIsValid(Boolean.valueOf(tmp));
		}
	}
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el = null;
		if (a_LocalName.equals(ModelDescription.node_mediaModel)) {
			el = MediaModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setMediaModel((MediaModel)el);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_cruiseModel)) {
			el = CruiseModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setCruiseModel((CruiseModel)el);
			return el;
		} else if(a_LocalName.equals(ModelDescription.node_stationModel)) {
			el = StationModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setStationModel((StationModel)el);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_dataModel)) {
			el = DataModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setDataModel((DataModel)el);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_conversionModel)) {
			el = ConversionModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setConversionModel((ConversionModel)el);
			return el;
		} else {
			return null;
		}
	}

	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		return null;
	}
	
	/**
	 * Every sub-model must be non-null here. clone checks each one, but this method does not.
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute(ModelDescription.a_version, getVersion());
		a_Writer.putAttribute(ModelDescription.a_isValid, isValid());
		getMediaModel().writeXMLOn(a_Writer);
		getCruiseModel().writeXMLOn(a_Writer);
		getStationModel().writeXMLOn(a_Writer);
		getDataModel().writeXMLOn(a_Writer);
		getConversionModel().writeXMLOn(a_Writer);

	}
	
	//----------------------------------------------------------------------------
	//----------------------------Methodes----------------------------------------
	//----------------------------------------------------------------------------
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the references. Each reference is set to null and then replaced with
		// a clone when the source is non-null, so the copy never shares a sub-model with the
		// original.
		InputModel copy = null;
		copy = (InputModel)super.clone();

		copy._mediaModel = null;
		if(getMediaModel() != null) {
			copy.setMediaModel((MediaModel)getMediaModel().clone());
		}
		copy._cruiseModel = null;
		if(getCruiseModel() != null) {
			copy.setCruiseModel((CruiseModel)getCruiseModel().clone());
		}

		copy._stationModel = null;
		if(getStationModel() != null) {
			copy.setStationModel((StationModel)getStationModel().clone());
		}
		copy._dataModel = null;
		if(getDataModel() != null) {
			copy.setDataModel((DataModel)getDataModel().clone());
		}
		copy._conversionModel = null; 
		if(getConversionModel() != null) {
			copy.setConversionModel((ConversionModel)getConversionModel().clone());
		}

		return copy;
	}

	/**
	 * Afterwards all five sub-model getters return null, so writeXMLBodyOn fails until new
	 * sub-models are set.
	 */
	public void release() {
		releaseMediaModel();
		releaseCruiseModel();
		releaseStationModel();
		releaseDataModel();
		releaseConversionModel();
	}	
	private void releaseMediaModel() {
		if (_mediaModel != null) {
			_mediaModel.release();
		}
		_mediaModel = null;
	}
	public void releaseCruiseModel() {
		if (_cruiseModel != null) {
			_cruiseModel.release();
		}
		_cruiseModel = null;
	}
	public void releaseStationModel() {
		if (_stationModel != null) {
			_stationModel.release();
		}
		_stationModel = null;
	}
	public void releaseDataModel() {
		if (_dataModel != null) {
			_dataModel.release();
		}
		_dataModel = null;
	}
	public void releaseConversionModel() {
		if (_conversionModel != null) {
			_conversionModel.release();
		}
		_conversionModel = null;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String a_String) {
		_version = a_String;
	}

	public boolean isValid() {
		return _isValid;
	}
	/**
	 * A null argument is treated as true, which matches the default from initValues.
	 */
	public void setIsValid(Boolean a_Boolean) {
		if (a_Boolean == null) {
			_isValid = true;
		} else {
			_isValid = a_Boolean.booleanValue();
		}
	}


	public MediaModel getMediaModel() {
		return _mediaModel;
	}

	/**
	 * Only swaps the reference and does not release the previous media model. Passing the current
	 * object returns early.
	 */
	public void setMediaModel(MediaModel x) {
		if (_mediaModel == x) {
			return;
		}
		if (_mediaModel != null) {
			_mediaModel = null;
		}
		_mediaModel = x;
	}

	public CruiseModel getCruiseModel() {
		return _cruiseModel;
	}

	/**
	 * Replaces the reference without releasing the old cruise model. The same holds for the
	 * station, data and conversion setters below.
	 */
	public void setCruiseModel(CruiseModel x) {
		if (_cruiseModel == x) {
			return;
		}
		_cruiseModel = x;
	}

	public StationModel getStationModel() {
		return _stationModel;
	}
	public void setStationModel(StationModel x) {
		if (_stationModel == x) {
			return;
		}
		_stationModel = x;
	}
	
	public DataModel getDataModel() {
		return _dataModel;
	}

	public void setDataModel(DataModel x) {
		if (_dataModel == x) {
			return;
		}
		_dataModel = x;
	}
	
	public ConversionModel getConversionModel() {
		return _conversionModel;
	}

	public void setConversionModel(ConversionModel x) {
		if (_conversionModel == x) {
			return;
		}
		_conversionModel = x;
	}

	public Global.E_TypeConversion getOutputFormat() {
		return _outputFormat;
	}

	public void setOutputFormat(Global.E_TypeConversion outputFormat) {
		_outputFormat = outputFormat;
	}

	
}
