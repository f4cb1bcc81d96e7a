/*
 * Holds the data section of an input model: a data list type, a measure type, a fallrate code and
 * label, a vertical parameters list and an ordered list of parameter models, all read from and
 * written to XML. During SAX parsing, consumeElement pairs simple child elements with setter names
 * through Element2Field, while a listParameters element goes to a PathElementConsumer and
 * handlePathElement turns each entry under that path into a ParameterModel that is appended.
 * writeXMLBodyOn writes the same content back in a fixed order. Other methods work over the
 * parameter list: udpateP011s fills empty P011 codes, majMultipleParamCodes numbers parameters
 * that share a local code, and convertLineFragment converts each parameter's fragment and flag.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.fragment.linefragment.InputLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.LineFragment;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.input.parameters.VerticalParametersList;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class DataModel extends AbstractModel {

	//----------------------------------------------------------------------------
	protected List<ParameterModel> _parameterModels;
	private Global.DataListTypeEnum _dataListType;
	private Global.E_MesureType _mesureType;
	private VerticalParametersList _verticalParametersList;
	private String fallrateCode;
	private String fallrateLabel;
	
	//----------------------------------------------------------------------------
	//----------------------------Constructeurs-----------------------------------
	//----------------------------------------------------------------------------
	public DataModel() {
		_tagName = ModelDescription.node_dataModel;
		initValues();
	}
	/**
	 * Resets every field to its default: a new empty vertical list and parameter list, UNKNOWN for
	 * both enums and empty fallrate strings. The constructor calls it, so a new model has no null
	 * fields before parsing fills it.
	 */
	public void initValues() {
	  _verticalParametersList = new VerticalParametersList();
	  _parameterModels   = new ArrayList<ParameterModel>();
	  _dataListType 		 = Global.DataListTypeEnum.UNKNOWN;
	  _mesureType  			 = Global.E_MesureType.UNKNOWN;
	  
	  
	  fallrateCode = "";
	  fallrateLabel = "";

	}
	
	public Global.DataListTypeEnum getDataListType() {
		return _dataListType;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------Build-------------------------------------
	//----------------------------------------------------------------------------
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		DataModel el = new DataModel();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
	    return el;
	}
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {

	}
	/**
	 * Picks a consumer by local element name and returns null for any name it does not recognise.
	 * Simple values go through Element2Field, which is given this object and a setter name taken
	 * from ModelDescription.
	 */
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el = null;
		if(a_LocalName.equals(ModelDescription.node_listParameters)) {
			// handlePathElement below checks for this same path name to build each parameter
			// entry.
			return new PathElementConsumer(ModelDescription.node_listParameters,this);
		} else if (a_LocalName.equals(ModelDescription.node_dataListType)) {
			el = new Element2Field(this, ModelDescription.setter_dataListType);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_mesureType)) {
			el = new Element2Field(this, ModelDescription.setter_mesureType);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_verticalParametersList)) {
      // The new list is stored on this model before its own children are parsed, so the stored
      // object is the one the parser goes on to fill.
      el = VerticalParametersList.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
      setVerticalParametersList((VerticalParametersList)el);
      return el;

	  } else if (a_LocalName.equals(ModelDescription.node_fallrateCode)) {
			el = new Element2Field(this, ModelDescription.setter_fallrateCode);

			return el;
		} else if (a_LocalName.equals(ModelDescription.node_fallrateLabel)) {
			el = new Element2Field(this, ModelDescription.setter_fallrateLabel);

			return el;
		}
		else {
			return null;
		}
	}

	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el = null;
		if(path.equals(ModelDescription.node_listParameters)) {
			el = ParameterModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			// addParameterModel skips an entry that is already in the list by equals, so a
			// repeated object is kept only once.
			addParameterModel((ParameterModel)el);
			return el;
		} else {
			return null;
		}
	}
	
	/**
	 * Fields are written in a fixed order, and the vertical list must not be null here. The String
	 * setters compare against the same toString values, so a written P091 reads back as P091,
	 * while UNKNOWN matches no branch on reading and the field keeps its UNKNOWN default.
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putTag(ModelDescription.node_dataListType, getDataListType().toString());
		a_Writer.putTag(ModelDescription.node_mesureType, getMesureType().toString());
		a_Writer.putTag(ModelDescription.node_fallrateCode, getFallrateCode());
		a_Writer.putTag(ModelDescription.node_fallrateLabel, getFallrateLabel());
		getVerticalParametersList().writeXMLOn(a_Writer);
		a_Writer.openTag(ModelDescription.node_listParameters);
		for (ParameterModel el : getParameterModels()) {
			el.writeXMLOn(a_Writer);
		}
		a_Writer.closeTag();
	}
	
	
	
	
	
	/**
	 * @return the fallrateCode
	 */
	public String getFallrateCode() {
		return fallrateCode;
	}
	/**
	 * @param fallrateCode the fallrateCode to set
	 */
	public void setFallrateCode(String fallrateCode) {
		this.fallrateCode = fallrateCode;
	}
	/**
	 * @return the fallrateLabel
	 */
	public String getFallrateLabel() {
		return fallrateLabel;
	}
	/**
	 * @param fallrateLabel the fallrateLabel to set
	 */
	public void setFallrateLabel(String fallrateLabel) {
		this.fallrateLabel = fallrateLabel;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------Methodes----------------------------------------
	//----------------------------------------------------------------------------
	
	public Object clone() throws CloneNotSupportedException {
		DataModel copy = null;
		copy = (DataModel)super.clone();
		
		copy._parameterModels = new ArrayList<ParameterModel>();
		for (ParameterModel parameterModel:getParameterModels()) {
			copy.addParameterModel((ParameterModel)parameterModel.clone());
		}

		return copy;
	}


	public void release() {
		releaseParameterModels();
	}
	public void reinitParameterModelList() {
		_parameterModels = new ArrayList<ParameterModel>();
	}
	/**
	 * Iterates over the array snapshot from getParameterModels, so removing entries from the list
	 * inside the loop does not disturb the iteration. Afterwards the list is null, and every
	 * method that reads it fails until reinitParameterModelList runs.
	 */
	public void releaseParameterModels() {
		for(ParameterModel el : getParameterModels()) {
			el.release();
			removeParameterModel(el);
		}
		_parameterModels = null;
	}
	
	//----------------------------------------------------------------------------
	//---------------------------Gestion parameterModel---------------------------
	//----------------------------------------------------------------------------
	public ParameterModel[] getParameterModels() {
		// Returns a fresh array, so changes to the array do not change the model's list.
		ParameterModel[] models = new ParameterModel[_parameterModels.size()];
		_parameterModels.toArray(models);
		return models;
	}
	/**
	 * Linear search by parameter code that returns the first match, or null when no entry matches.
	 */
	public ParameterModel getParameterModel(String code) {
		ParameterModel parameter = null;
		for (ParameterModel p:getParameterModels()){
			if(p.getParameter().getCode().equals(code)) {
				parameter = p;
				break;
			}
		}
		return parameter;
	}

/**
 * Same search by P011 code: returns the first match, or null when none matches.
 */
public ParameterModel getParameterModelByP011(String codeP011) {
	ParameterModel parameter = null;
	for (ParameterModel p:getParameterModels()){
		if(p.getParameter().getCodeP011().equals(codeP011)) {
			parameter = p;
			break;
		}
	}
	return parameter;
}
	/**
	 * The index must be between 0 and size minus 1, otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public ParameterModel parameterModelsAt(int i) {
		return _parameterModels.get(i);
	}
	public void removeParameterModel(ParameterModel x) {
		if (_parameterModels.contains(x)) {
			_parameterModels.remove(x);
		}
	}
	public void addParameterModel(ParameterModel x) {
		if (!_parameterModels.contains(x)) {
			_parameterModels.add(x);
		}
	}
	public void setVerticalParametersList(VerticalParametersList list) {
	  _verticalParametersList = list;
	}
	public void setDataListType(Global.DataListTypeEnum dataList) {
		_dataListType = dataList;
	}
	/**
	 * Text that matches none of the three names leaves the current value unchanged.
	 */
	public void setDataListType(String dataList) {
		if(dataList.equals(Global.DataListTypeEnum.P091.toString())) 
			setDataListType(Global.DataListTypeEnum.P091);
		else if (dataList.equals(Global.DataListTypeEnum.P011_VIA_P021.toString())) 
			setDataListType(Global.DataListTypeEnum.P011_VIA_P021);
		else if (dataList.equals(Global.DataListTypeEnum.P011_VIA_P091.toString())) 
			setDataListType(Global.DataListTypeEnum.P011_VIA_P091);
	}
	public Global.E_MesureType getMesureType() {
		return _mesureType;
	}
	public void setMesureType(Global.E_MesureType mesureType) {
		_mesureType = mesureType;
	}
	/**
	 * Text that matches none of the three names leaves the current value unchanged.
	 */
	public void setMesureType(String mesureType) {
		if(mesureType.equals(Global.E_MesureType.BSSURF.toString()))
			setMesureType(Global.E_MesureType.BSSURF);
		else if (mesureType.equals(Global.E_MesureType.BSBED.toString()))
			setMesureType(Global.E_MesureType.BSBED);
		else if (mesureType.equals(Global.E_MesureType.ASLVL.toString()))
			setMesureType(Global.E_MesureType.ASLVL);
	}
	public VerticalParametersList getVerticalParametersList() {
		return _verticalParametersList;
	}
	
	
	/**
	 * Gives each parameter its occurrence number among those with the same local code. Parameters
	 * added through the parameter manager for the current conversion are counted first, then this
	 * model's own list. For example, local codes TEMP, PSAL, TEMP get indices 1, 1 and 2.
	 */
	public void majMultipleParamCodes() {
		RulesManager rm = RulesManager.getInstance();


		HashMap<String, Integer> mapDuplicates=new HashMap<String, Integer>();
		List<ParameterModel> allParameters=new ArrayList<ParameterModel>();


		// May be null, which is checked below before the added parameters are used.
		ParameterModel[] addedParam = Nemo.getInstance().getDomain().getData().getMyParameterManager().getAddedParameterModels(rm.getConversion());

		if (addedParam != null) {
			for (ParameterModel p : addedParam) {
				allParameters.add(p);
			}
		}
		for (ParameterModel p : _parameterModels) {
			allParameters.add(p);
		}


		for (ParameterModel parameterModel:allParameters) {
			String currentCode=parameterModel.getParameter().getLocalCode();
			Integer currentCount=null;

			if(mapDuplicates.containsKey(currentCode)){
				//la clef est déjà contenue dans la map => incrémentation
				currentCount = mapDuplicates.get(currentCode);
				currentCount++;
				parameterModel.getParameter().setIndexP011(currentCount);

				mapDuplicates.put(currentCode, currentCount);

			}else{
				//la clef n'est pas contenue dans la map => initialisation à 1
				mapDuplicates.put(currentCode, 1);
				parameterModel.getParameter().setIndexP011(1);

			}
		}

	}
	
	
	
	
	
	
	/**
	 * Fills only empty or null P011 codes and leaves codes that are already set as they are. When
	 * the rules mark the data as a trajectory or a profile, the first list entry gets the
	 * primary-parameter P011. Every other entry that needs a code gets one from the vocabulary
	 * match from P091 to P011, using its parameter code.
	 */
	public void udpateP011s() throws Exception {
		RulesManager rm = RulesManager.getInstance();
		boolean isPrimaryParameter=true;

		SdnVocabularyManager vocabMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

		for (ParameterModel parameterModel:_parameterModels) {

			String currentP011 = parameterModel.getParameter().getCodeP011();
			
			
			if (currentP011==null || currentP011.isEmpty()){
				
				if (isPrimaryParameter &&(rm.isTrajectory() ||rm.isProfile())){
					parameterModel.getParameter().setP011ForPrimaryParameter();
				}
				else {
					
					//recherche du p011 dans le vocabulaire dans le cas classique
					currentP011 = vocabMgr.getVocabMatch(Intern.list_P091, Intern.list_P011,parameterModel.getParameter().getCode());
					parameterModel.getParameter().setCodeP011(currentP011);

				}
			}
			// Cleared after the first entry whether or not that entry needed a code, so only the
			// list's first element can be treated as primary.
			isPrimaryParameter=false;
		}

	}
	
	//permet la conversion des fragments contenus dans les sous éléments de DataModel
	public void convertLineFragment(){
		// Each fragment and flag must be an InputLineFragment, or the cast throws
		// ClassCastException.
		for(ParameterModel parameterModel : _parameterModels){
			parameterModel.setFragment(LineFragment.convertFragment((InputLineFragment) parameterModel.getFragment()));
			parameterModel.setFlag(LineFragment.convertFragment((InputLineFragment) parameterModel.getFlag()));
		}
}

}
