package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.input.parameters.Parameter;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.medatlas.Elts;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.MissingResourceException;

/**
 * Builds the data section of a MEDATLAS or ODV export: header, data lines, parameter descriptions
 * and SDN mapping. Every method writes the added parameters from the manager first, then those of
 * the data model, so values, quality flags and descriptions stay in the same column order.
 */
public class DataDomain {
	
	/** Reference sur le modele  */
	protected DataModel _model;
	
	/** manager de l'ensemble des ParamètreModèle : _model et myAddedParameter Donc tous les parametre sauf ceux 
	 * de metadonnées lu en DATA */
	private ParameterManager  myParameterManager  ; 
	
	public DataDomain ()
	{
		initValues();
	}
	
	public void initValues()
	{
		_model = new DataModel();
		myParameterManager =new ParameterManager ( _model);
	}
	
    public void update(InputModel model)
    {
    	updateData (model.getDataModel());
    }
    
    public void updateData(DataModel model)
    {
    	_model = model;
    	// Runs after the new model is in place; the manager itself is kept.
    	myParameterManager.setAddedParameterModel();
    	
    }
    
    /** La ligne de commentaire nVal Parameter Code1 ... cetc si on est en Medatlas et la ligne de parameter codes 
     * Si on est en ODV 
     * @param c
     * @return
     */
	public StringBuffer getDataHeader(Conversion c) 
	{
		int cptParam = 0;
		StringBuffer dataHeader = new StringBuffer();
		// Only the Medatlas header starts with the format's start marker.
		if ( c == Conversion.MEDATLAS)
		{
			dataHeader.append(Conversion.MEDATLAS.getDebut());
		}
		
		// Both groups are counted so that only the last code overall gets the last flag, e.g. with
		// 2 added and 3 data parameters, only the 5th.
		int nbParamTot = myParameterManager.getAddedParameterModels(c).length + _model.getParameterModels().length;
		
		///////traitement paramètres ajoutés de metadonnees
		for (ParameterModel pModel :  myParameterManager.getAddedParameterModels(c) ) {
			cptParam++;
			Parameter param = pModel.getParameter();
			dataHeader.append(param.getOutputCode(c, 
					cptParam==nbParamTot,
					null,
					false));
		}
		// traitement des parametres normaux de la Data
		for ( ParameterModel pModel : _model.getParameterModels()) {
			cptParam++;
			Parameter param = pModel.getParameter();
			// Data parameters pass their text flag; added ones above pass null and false.
			dataHeader.append( param.getOutputCode( c, cptParam==nbParamTot, pModel.isText()));
		}
		
		return dataHeader;
	}

	
	public StringBuffer getDataLine(Conversion c, Station currentStation, String inputLine, int indexRecord) throws Exception
	{
		StringBuffer dataLine = new StringBuffer();
		switch (c)
		{
			case MEDATLAS:
				// Conversions other than these two get an empty buffer.
				dataLine.append(getMedatlasDataLine(currentStation, inputLine, indexRecord));
			break;
			
			case ODV:
				dataLine.append(getOdvDataLine(currentStation, inputLine, indexRecord));
			break;
		}
		return dataLine;
	}

	/** Creation d'une ligne de resultat Odv.   la qualité est touours inseree dans la ligne  
	 * l'ordre suit celui des parametres ajoutes puis un sep. par tabl puis ceux lu en donnee . la qualite apres.
	 * 
	 * @param currentStation
	 * @param inputLine
	 * @param indexRecord
	 * @return
	 * @throws Exception
	 */
	private StringBuffer getOdvDataLine(Station currentStation, String inputLine, int indexRecord) throws Exception
	{
		StringBuffer odvDataLine = new StringBuffer();
		int cptParam = 0;
		
		int nbParamTot = myParameterManager.getOdvParameterModels().length + _model.getParameterModels().length;
		
		//pour les sections longitudinales, la date d'une donnee se determine soit par lecture de la date de la donnee
		//soit par un meme interval de temps entre chaque donnee, interval de temps determine par les dates de debut
		//et de fin du point, si ces dates sont presentes
		long currentDate = DateTimeUtils.getCurrentDate(currentStation, indexRecord);
		Global.E_InputType inputType = Nemo.getInstance().getDomain().getMedia().getModel().getInputType();
		// For time series and trajectories with the date read in data, the line's own timestamp
		// replaces the date derived from the station and record index.
		if ((inputType == Global.E_InputType.TIMESERIES || inputType == Global.E_InputType.TRAJECTORY)
				 && Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData())
			currentDate = DateTimeUtils.convertTimestamp(inputLine);
		
		//conversion temps utc ici
		long currentDateWithOffset = DateTimeUtils.getGMTDate(currentDate, currentStation.getOffsetTU());
		
		
		/// parametre ajoutees
		for ( ParameterModel pModel :  myParameterManager.getOdvParameterModels() ) {
			cptParam++;
			pModel.computeAddedParameterValue(currentStation, inputLine, currentDateWithOffset);
			String defaultValue = pModel.getParameter().getDefault();
			String stringValue = pModel.getLineValue().getValue().trim(); 
			
			// A value equal to the parameter default is left as an empty cell, but the tab and
			// quality column are still written so every line keeps the same number of columns.
			if (!stringValue.equals(defaultValue))
				//on a un modificateur
				odvDataLine.append(stringValue);
			
			
			//puis la colonne de la qualite
			odvDataLine.append("\t");
			odvDataLine.append(pModel.getLineValue().getQc());
			
			// nbParamTot counts both groups so only the very last quality column lacks a trailing
			// tab, e.g. one added and two data parameters give "v\tq\tv\tq\tv\tq".
			if (cptParam < nbParamTot)
				odvDataLine.append("\t");
		}
		
		
		/////////traitement des parametres normaux
		for (ParameterModel pModel : _model.getParameterModels()) {
			cptParam++;
			pModel.computeParameterValue(inputLine);
			String defaultValue = pModel.getParameter().getDefault();
			String stringValue = "";
			if(!pModel.getLineValue().getValue().equals(""))
				stringValue = Formatter.getSingleton().formatParameter(pModel.getParameter().getFormat(), pModel.getLineValue().getValue());
			
			// The comparison is made on the formatted string before trimming, while added values
			// above are trimmed before comparing.
			if (!stringValue.equals(defaultValue))
				//on a un modificateur
				odvDataLine.append(stringValue.trim());
				
			//puis la colonne de la qualite
			odvDataLine.append("\t");
			odvDataLine.append(pModel.getLineValue().getQc());
				
			if (cptParam < nbParamTot)
				odvDataLine.append("\t");
		}
		
		return odvDataLine;
	}
	
	/** On ajoute le parametre ajoute EN DONNEE mais aussi les parametre en metadonnees
	 * 
	 * @param currentStation
	 * @param inputLine
	 * @param indexRecord
	 * @return
	 * @throws Exception
	 */
	private StringBuffer getMedatlasDataLine(Station currentStation, String inputLine, int indexRecord) throws Exception
	{
		StringBuffer medatlasDataLine = new StringBuffer();
		Global.E_InputType inputType = Nemo.getInstance().getDomain().getMedia().getModel().getInputType();
		// Outside time series and trajectories the date stays 0 and is still passed through the
		// offset conversion.
		long currentDate = 0;
		if ((inputType == Global.E_InputType.TIMESERIES || inputType == Global.E_InputType.TRAJECTORY))
		{
			currentDate = DateTimeUtils.getCurrentDate(currentStation, indexRecord);
			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData())
				currentDate = DateTimeUtils.convertTimestamp(inputLine);
		}
		
		//conversion temps utc ici
		long currentDateWithOffset = DateTimeUtils.getGMTDate(currentDate, currentStation.getOffsetTU());
		
		////////Parametre ajoute de mes metadonnes
		for (ParameterModel pModel :  myParameterManager.getMedParameterModels() ) {
			pModel.computeAddedParameterValue(currentStation, inputLine, currentDateWithOffset);
		    
			// Medatlas line layout: every value followed by a space, then all quality flags joined
			// with no separator, e.g. two parameters give "v1 v2 q1q2". Added values go out
			// unformatted; data values go through the parameter format.
			medatlasDataLine.append(pModel.getLineValue().getValue());
			medatlasDataLine.append(" ");
			
		}
		
		
		for (ParameterModel pModel : _model.getParameterModels()) {
			pModel.computeParameterValue(inputLine);
			medatlasDataLine.append(
					Formatter.getSingleton().formatParameter(pModel.getParameter().getFormat(), 
							pModel.getLineValue().getValue()));
			medatlasDataLine.append(" ");
		}
	
		////////Qaulite des metaDACs
		for (ParameterModel pModel :  myParameterManager.getMedParameterModels() ) {
			medatlasDataLine.append(pModel.getLineValue().getQc());
		}
		
		
		for (ParameterModel pModel : _model.getParameterModels()) {
			medatlasDataLine.append(pModel.getLineValue().getQc());
		}
		
		return medatlasDataLine;
	}
	
	public StringBuffer getMedatlasLastDataLine()
	{
		StringBuffer medLastDataLine = new StringBuffer();
		int cptParam = 0;
		
		for (ParameterModel pModel :  myParameterManager.getMedParameterModels() ) {
			Parameter param = pModel.getParameter();
			medLastDataLine.append(param.getDefault());
			medLastDataLine.append(" ");
			cptParam++;
		}
	
		
		for (ParameterModel pModel : _model.getParameterModels()) {
		    Parameter param = pModel.getParameter();
		    medLastDataLine.append(param.getDefault());
		    medLastDataLine.append(" ");
		    cptParam++;
		}
		
		// une qualite "9" par parametre
		for (int i = 0; i < cptParam; i++) {
			medLastDataLine.append("9");
		}
		
		return medLastDataLine;
	}
	
	public StringBuffer getMedParametersDesc() throws ParseException, UnsupportedEncodingException
	{
		StringBuffer paramsDesc = new StringBuffer();
		
		for (ParameterModel param :  myParameterManager.getMedParameterModels() ) {
			// Each description line gets the Medatlas start marker, in the same order as the data
			// columns.
			paramsDesc.append(Conversion.MEDATLAS.getDebut());
			paramsDesc.append(getMedParameterDesc(param));
		}
		
		for (ParameterModel param : _model.getParameterModels()) {
			paramsDesc.append(Conversion.MEDATLAS.getDebut());
			paramsDesc.append(getMedParameterDesc(param));
		}
		return paramsDesc;
	}
	
	private StringBuffer getMedParameterDesc(ParameterModel pModel) throws ParseException, UnsupportedEncodingException
	{
		Parameter param = pModel.getParameter();
		StringBuffer paramDesc = new StringBuffer();
		paramDesc.append(Elts.getElt(Elts.param_code, param.getCode()));
		paramDesc.append(" ");
		paramDesc.append(Elts.getElt(Elts.param_fullname, param.getFullName()));
		paramDesc.append(Elts.getElt(Elts.param_unit, param.getUnit()));
		paramDesc.append(Elts.getElt(Elts.param_default, param.getDefault()));
		paramDesc.append("\r\n");
		return paramDesc;
	}


	public void release() 
	{
		_model.release();
		myParameterManager.releaseAddedParameterModels();
	}



	
	
	
	///////////////////////////////////////////////////////
	//////// les exports SDN
	///////////////////////////////////////////////////////
	
	public StringBuffer getSDNparameters(Conversion c) throws GenerationException
	{
		
		StringBuffer sdnParams = new StringBuffer();
		sdnParams.append(c.getDebut());
		sdnParams.append(Intern.file_mapping);
		sdnParams.append("\r\n");
		
	
		//on applique le positionnement du champs P011===> la le champs est dans PARAM=xxxxx
		//le param est celui a la date calendaire donc celui du header si en medatlas ou celui du dela data en odv
		// si on a G11 dans le champs P091, il y a aussi G11 dans le header . c'est tout ou rien 
		if (c.equals(Conversion.ODV))
		{
			
			for (ParameterModel param : myParameterManager.getAddedParameterModels(c)) {
				// ODV added parameters copy the P011 flag of the first data parameter, so the data
				// model must hold at least one parameter or the array access throws.
				param.getParameter().setP011(_model.getParameterModels()[0].getParameter().isP011());
			}
		}else {
			//en medatlas
			//les parametres a ajouter doivebt etre mappes pour homogeneiser
			for (ParameterModel param : myParameterManager.getAddedParameterModels(c)) {
				// In Medatlas the added parameters are always mapped without the P011 flag.
				param.getParameter().setP011(false);
			}
		}
		
		for (ParameterModel param : myParameterManager.getAddedParameterModels(c)) {
			sdnParams.append(parameterMap(c.getDebut(), param.getParameter(), c, param.isText()));
		}
		
		// le fallrate n'est porte que par le premier parametre de la Data
		int i=0;
		for (ParameterModel param : _model.getParameterModels()) {
			String fallrateCode = null;
			if (i == 0) {
				fallrateCode = getModel().getFallrateCode();
				if (fallrateCode.isEmpty())
					fallrateCode =null;
				
			}
					
			sdnParams.append(parameterMap(c.getDebut(), param.getParameter(), c, param.isText(), fallrateCode));
			i++;
		}
		
		
		
		
		return sdnParams;
	}
	
	
	
	/**
	 * Same mapping with no fall rate element.
	 */
	private Object parameterMap(String debut, Parameter parameter, Conversion c, boolean text) throws GenerationException
	{
		return parameterMap(debut, parameter, c, text, null);
	}
	
	private StringBuffer parameterMap(String start, Parameter param, Conversion c, boolean isText, String fallrateCode) throws GenerationException
	{
		String code = param.getCode();
		StringBuffer sdnMapping = new StringBuffer();
		sdnMapping.append(start);
		try
		{
			// A code with a direct entry in Intern is used as is, and subject, object and units
			// are skipped. Instrument and fall rate are appended in both cases.
			sdnMapping.append(Intern.getString(code));
		}
		catch (MissingResourceException e)
		{
			//subject
			sdnMapping.append(getURNSyntaxe(URNtype.subject, param.getIndexedLocalCode(), null, null, null));
			
			//object 
			//il faut rechercher un correspondancePDV 
			if(param.getCodeP011()==null ||param.getCodeP011().isEmpty()) {
				//recherche le code P01  si pas deja mis en paramètre. C est pour le cas des export P091 simple sans P011 .cad odv et medatlas
					 
				
				param.setCodeP011(ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch					// Conversion du code
						(Intern.list_P091, Intern.list_P011, param.getCode()));
			}
			
			// list1 is null, so the P011 code is used without conversion; a null code makes
			// getURNSyntaxe throw.
			sdnMapping.append(getURNSyntaxe(URNtype.object, param.getCodeP011(), null, Intern.mapping_objet , isText));
			//UNIT
			if (param.getUnitCode() != null && !param.getUnitCode().equals(""))
			{
				
				sdnMapping.append(getURNSyntaxe(URNtype.units, param.getUnitCode(), null, Intern.mapping_unit, isText));

			}
			else
			{
				
				//on a pas pu la determiner ===> e l apellation du parametre envoyee
				sdnMapping.append(getURNSyntaxe(URNtype.units, param.getCode(), Intern.mapping_subject, Intern.mapping_unit, isText));
			}
		}
		
		// instrument
		if (param.getInstrumentCode() != null && !param.getInstrumentCode().isEmpty())
		{
			sdnMapping.append(getURNSyntaxe(URNtype.instrument, param.getInstrumentCode(), null, Intern.mapping_instrument, isText));
			
		}
		
		// si fallrate non nul
		if (fallrateCode != null)
		{
			sdnMapping.append(getURNSyntaxe(URNtype.fallrate, fallrateCode, null, Intern.mapping_fallrate, isText));
		}
		
		sdnMapping.append("\r\n");
		
		return sdnMapping;
	}
	
	
	
	/**
	 * Each constant's tag is the element name written in the URN; fallrate's tag differs from the
	 * constant name.
	 */
	private enum URNtype {
		subject("subject"),
		object("object"),
		units("units"),
		fallrate("fall_rate"),
		instrument("instrument");
		
		private String tag;
		
		private URNtype(String tag) {
			this.tag = tag; 
		}
		
		public String toString()
		{
			return tag;
		}
	}

	/**
	 * Generation de l'URN pour les parametres
	 * @param type la balise
	 * @param code le code du param
	 * @param list1 la liste source de conversion du code, null si le code est deja dans la liste cible
	 * @param list2 la liste cible
	 * @param isText vrai si le parametre est text
	 * @return la ligne de parametre sdn
	 * @throws GenerationException
	 */
	private static StringBuffer getURNSyntaxe(URNtype type, 
			 String code,
			 String list1,
			 String list2,
			 Boolean isText) throws GenerationException
	{
		// Output is an opening tag named by the type, the SDN prefix and ":", then "subject:code"
		// for subject or "list2::code" for the other types, then the closing tag.
		StringBuffer urnSyntaxe = new StringBuffer();
		String pdvCodeobject;
		String pdvCodeunits;
		String pdvCodefallrate;
		String pdvCodeinstrument;
		SdnVocabularyManager sdnVocabMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
		
		urnSyntaxe.append(Intern.xml_tag_start);
		urnSyntaxe.append(type.toString());
		urnSyntaxe.append(Intern.xml_tag_end);
		urnSyntaxe.append(Intern.file_mapping_sdn);
		urnSyntaxe.append(":");
		
		switch (type)
		{
			//BODC code for element measured
			case subject:
				urnSyntaxe.append(Intern.file_mapping_subject);
				urnSyntaxe.append(":");
				urnSyntaxe.append(code);
			break;
			
			//SDN code for parameter
			case object: 
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				if (list1 != null)
					pdvCodeobject = sdnVocabMgr.getVocabMatch(list1, list2, code);
				else
					pdvCodeobject = code;
				
				// A null result means the vocabulary has no match, and the export stops with a
				// GenerationException.
				if (pdvCodeobject == null)
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2 ));
				
				urnSyntaxe.append(pdvCodeobject);
			
			break;
			
			case units:
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				//si le parametre est text, on specifie que l'unité est "no dim"
				if (isText)
					pdvCodeunits = "XXXX";
				else if (list1 != null)
					pdvCodeunits = sdnVocabMgr.getVocabMatch(list1, list2, code);
				else
					pdvCodeunits = code;
				
				if (pdvCodeunits == null)
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramunit, code, list1, list2));
				
				urnSyntaxe.append(pdvCodeunits);
				
			break;
			
			
			case fallrate:
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				if (list1 != null)
					pdvCodefallrate = sdnVocabMgr.getVocabMatch(list1, list2, code);
				else
					pdvCodefallrate = code;
				
				if (pdvCodefallrate == null)
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2));
				
				urnSyntaxe.append(pdvCodefallrate);
			break;
			
			case instrument:
				
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				
				if (list1 != null)
					pdvCodeinstrument = sdnVocabMgr.getVocabMatch(list1, list2, code);
				else
					pdvCodeinstrument = code;
				
				if (pdvCodeinstrument == null)
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2));
				
				urnSyntaxe.append(pdvCodeinstrument);
			break;
		}
		
		urnSyntaxe.append(Intern.xml_tag_start);
		urnSyntaxe.append(Intern.xml_tag_close);
		urnSyntaxe.append(type.toString());
		urnSyntaxe.append(Intern.xml_tag_end);

		return urnSyntaxe;
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//////// Accessors
	///////////////////////////////////////////////////////

	public DataModel getModel() {
		return _model;
	}

	public void setModel(DataModel model) {
		this._model = model;
	}

	public ParameterManager getMyParameterManager() {
		return myParameterManager;
	}

	public void setMyParameterManager(ParameterManager myParameterManager) {
		this.myParameterManager = myParameterManager;
	}

}
