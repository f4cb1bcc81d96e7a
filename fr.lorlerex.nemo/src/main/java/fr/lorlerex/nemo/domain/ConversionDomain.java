package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.ConversionModel;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Global;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Domain associated with the conversion.
 * 
 */
public class ConversionDomain {

	/** the model */
	protected ConversionModel _model;
	
	/** the current conversion */
	protected Global.E_TypeConversion _current;
	
	/** if the data should be sorted in case of conversion to MEDATLAS or ODV */
	protected boolean _sortData;
	
	/** some part of the csr, cdi or other samba path to remove from the file name */
	protected String couplingTablePrefix;
	
	/**
	 * Default constructor
	 */
	public ConversionDomain(){
		initValues();
	}
	
	/**
	 * Initializes the values
	 */
	public void initValues(){
		_model = new ConversionModel();
		_current = Global.E_TypeConversion.UNKNOWN;
	}
	
	/**
	 * @return the couplingTablePrefix
	 */
	public String getCouplingTablePrefix() {
		return couplingTablePrefix;
	}

	/**
	 * @param couplingTablePrefix the couplingTablePrefix to set
	 */
	public void setCouplingTablePrefix(String couplingTablePrefix) {
		this.couplingTablePrefix = couplingTablePrefix;
	}
	
	/**
	 * Updates the data linked to the conversion with the given input model.
	 * @param model the input model
	 */
	public void update(InputModel model){
		updateConversion(model.getConversionModel());
	}

	/**
	 * @param model the model
	 */
	public void updateConversion(ConversionModel model) {
		_model = model;
	}
	
	/**
	 * Releases memory.
	 */
	public void release(){
		_model.release();
	}

	/**
	 * @return the model
	 */
	public ConversionModel getModel() {
		return _model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(ConversionModel model) {
		_model = model;
	}

	/**
	 * @return the current conversion
	 */
	public Global.E_TypeConversion getCurrent() {
		return _current;
	}

	/**
	 * @param currentConversion the current conversion to set
	 */
	public void setCurrentConversion(Global.E_TypeConversion currentConversion) {
		_current = currentConversion;
	}
	
	/**
	 * @return the sortData
	 */
	public boolean isSortData() {
		return _sortData;
	}

	/**
	 * @param sortData the sortData to set
	 */
	public void setSortData(boolean sortData) {
		this._sortData = sortData;
	}

	/**
	 * Chooses the prefix to cut from the output path. For example, prefix "/data" with output
	 * "/data/out/a.odv" gives "/data", and prefix "/other" gives null. The coupling prefix must
	 * not be null.
	 */
	public String getValidPrefix(String couplingPrefix, String outputFileAbsolutePath){
		
		// Null tells the caller to keep the coupling table reference as it is.
		String validPrefix=null;//if null, should not change the reference from the coupling table file
		if(couplingPrefix.equals(File.separator)){
			validPrefix="";
			//if the table reference is from root of samba share
		}		
		// A root prefix keeps "", so the file names stay whole paths.
		else if (outputFileAbsolutePath.startsWith(couplingPrefix)||couplingPrefix.isEmpty()){
			//if no preffix is used, and if the outputFile path reference is included in the table reference
			validPrefix=couplingPrefix;
		}
		return validPrefix;		
	}
	
	/**
	 * Parse the given full path of an output file in order to find a matching for a key with the the coupling table stored in the media.
	 * @param absolutePath The full path which can be used to find a key for a coupled data parameter in the coupling table.
	 * @return the absolute path of the station data file without the couplingTablePrefix.
	 * In case no valid prefix is found, the original abolute path is return.
	 */	
	public String getFileNameInCoupling(String absolutePath){ 
		String couplingFilePath = "";
		// couplingTablePrefix must be set before this call, since it is dereferenced here.
		if (couplingTablePrefix.isEmpty() ) { 
			//if no preffix from the coupling table is used the original file path is returned
			couplingFilePath = absolutePath;
		} else {
			// The prefix is removed together with one separator, so the key has no leading
			// separator. For example, prefix "/share" on "/share/cruise/st1.nc" gives
			// "cruise/st1.nc". Only a leading prefix is removed; a path that does not start with
			// it is returned unchanged.
			if (couplingTablePrefix.endsWith(File.separator)) {
				couplingFilePath = absolutePath.replaceFirst("^" + Pattern.quote(couplingTablePrefix), "");
			} else {
				couplingFilePath = absolutePath.replaceFirst("^" + Pattern.quote(couplingTablePrefix + File.separator), "");	
			}				
		}		
		return couplingFilePath;
	}
	
	/**
	 * Get the output path that should be used for the generation of output files. 
	 * @return the parent path of the output file, or the output file path itself for mono-station
	 * conversions and directory collections.
	 */
	public String getOutputPath(){
		File output=new File(Nemo.getInstance().getDomain().getMedia().getOutputFileName());
		// The output file name must have a parent directory, since getParentFile() is
		// dereferenced.
		String outputPath=output.getParentFile().getPath();
		
		// Mono-station conversions and directory collections use the output path itself, as a
		// folder, rather than its parent.
		if(RulesManager.getInstance().isConversionToNetCDFMonoStation() || RulesManager.getInstance().isConversionToODVMonoStation() 
				|| Nemo.getInstance().getDomain().getMedia().getModel().getProcessType() == Global.E_ProcessType.COLLECTION_DIR)
		{
			outputPath=output.getAbsolutePath();
		}
		return outputPath;
	}
	
}//ConversionDomain
