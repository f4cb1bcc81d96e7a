/*
 * Holds two shared static registries: the update-status entries for each tracked external
 * resource, and the list of data types built from a parameter vocabulary. resetUpdatedLists must
 * run before getUpdate or updateDataTypes, because both read the status list, which stays null
 * until that first call. initLists builds the data types, each flagged as a sensor or not, and
 * sorts them by code. updateDataTypes rebuilds them only after an update pass has marked the
 * parameter or instrument list as UPDATED. The move, add and remove helpers reorder or edit that
 * same shared list in place.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.UpdateStatus.EtatUpdate;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.ws.model.DataType;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdn.vocabulary.interfaces.ICollection;
import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public class ManageLists {
	
	/**
	 * Null until the first resetUpdatedLists call; getUpdate iterates it directly, so calling that
	 * earlier throws.
	 */
	protected static ArrayList<UpdateStatus> updatedLists;
	
	/**
	 * The same shared list is reordered by the move methods and rebuilt by updateDataTypes;
	 * initDataTypes leaves it sorted by code.
	 */
	protected static List<DataType> _dataTypes = new ArrayList<DataType>();
	
	public static void initLists(){
		NemoLists.initLists();
		initDataTypes();
	}
	
	public static ArrayList<UpdateStatus> getUpdatedLists(){
		return updatedLists;
	}
	
	/**
	 * Linear search on id; returns the first entry whose id matches, or null when none does.
	 */
	public static UpdateStatus getUpdate(String id){
		for (UpdateStatus value: updatedLists){
			if (value.getId().equals(id)) return value;
		}
		return null;
	}
	
	/**
	 * The id_lists and id_maps entries are built as UpdateStatusList and the id_csr entry as
	 * UpdateStatusCSR, which the casts in the update code depend on.
	 */
	private static void initUpdatedLists(){
		updatedLists = new ArrayList<UpdateStatus>();
		updatedLists.add(new UpdateStatusCSR(Intern.id_csr));
		updatedLists.add(new UpdateStatusList(Intern.id_nemo));
		updatedLists.add(new UpdateStatusList(Intern.id_lists));
		updatedLists.add(new UpdateStatusList(Intern.id_maps));
		updatedLists.add(new UpdateStatusNemo(Intern.id_edmo));
		updatedLists.add(new UpdateStatusNemo(Intern.id_edmerp));
	}
	
	/**
	 * Later calls reset the existing entries in place rather than replacing them, so entries
	 * already fetched with getUpdate stay valid.
	 */
	public static void resetUpdatedLists(){
		if (updatedLists != null)
			for (UpdateStatus value: updatedLists){
				value.reset();
			}
		else initUpdatedLists();
	}
	

   public static DataType[] getDataTypes()
   {
      DataType[] l_Array = new DataType[_dataTypes.size()];
      _dataTypes.toArray(l_Array);
      return l_Array;
   }
   
   /**
    * Returns the first type with an equal code and throws instead of returning null when none
    * matches.
    */
   public static DataType getDataType(String code) throws Exception{
	   Iterator<DataType> iter = _dataTypes.iterator();
	   while (iter.hasNext()){
		   DataType dt = iter.next();
		   if (dt.getCode().equals(code)) return dt;
	   }
	   throw new Exception(String.format("datatype %s not found in Nemo list", code));
   }

   public static DataType[] getDataTypesIsSensor() {
		List<DataType> object = new ArrayList<DataType>();
		Iterator<DataType> iter = _dataTypes.iterator();
		while (iter.hasNext()) {
			final DataType dt = iter.next();
			if (dt.isSensor())
				object.add(dt);
		}
	    DataType[] l_Array = new DataType[object.size()];
	    object.toArray(l_Array);
	    return l_Array;
	}
   
   public static DataType dataTypesAt(int i){
	   return _dataTypes.get(i);
   }

   	/**
   	 * Membership is tested with equals, but the position is found by identity, so an equal but
   	 * distinct object gives -1.
   	 */
   	public static int dataTypesIndexOf(DataType x) {
		if (!dataTypesIncludes(x))
			return -1;
		for (int i = 0; i < dataTypesSize(); i++) {
			if (dataTypesAt(i) == x) {
				return i;
			}
		}
		return -1;
	}

   	/**
   	 * An index below 1 covers both an absent type (-1) and one already first (0).
   	 */
   	public static void dataTypesMoveUp(DataType x) {
		int index = dataTypesIndexOf(x);
		if (index < 1)
			return;
		nocheckMoveDataTypeAt(x, index - 1);
	}
   
   	public static void dataTypesMoveTop(DataType x) {
		int index = dataTypesIndexOf(x);
		if (index < 1)
			return;
		nocheckMoveDataTypeAt(x, 0);
	}
   	
   	/**
   	 * With 5 types, index 3 moves to 4, while index 4 (already last) or -1 (absent) returns
   	 * unchanged.
   	 */
   	public static void dataTypesMoveDown(DataType x) {
		int index = dataTypesIndexOf(x);
		if (index < 0 || index > (dataTypesSize() - 2))
			return;
		nocheckMoveDataTypeAt(x, index + 1);
	}
   
   	public static void dataTypesMoveBottom(DataType x) {
		int index = dataTypesIndexOf(x);
		if (index < 0 || index > dataTypesSize() - 2)
			return;
		nocheckMoveDataTypeAt(x, dataTypesSize() - 1);
	}
   
    /**
     * x must be in the list, or get(-1) throws. The removal happens before the insert, so a_Index
     * counts in the shortened list: moving D in [A,B,C,D] to 0 gives [D,A,B,C].
     */
    public static void nocheckMoveDataTypeAt(DataType x ,int a_Index )
    {
        int index = dataTypesIndexOf(x);
        DataType tmp = _dataTypes.get(index);
        _dataTypes.remove(index);
        _dataTypes.add(a_Index, tmp);
    }

    protected static void nocheckRemoveDataType(DataType x) {
		_dataTypes.remove(x);
	}

    protected static void nocheckAddDataType(DataType x) {
		_dataTypes.add(x);
	}

	public static int dataTypesSize() {
		return _dataTypes.size();
	}

	public static boolean dataTypesIncludes(DataType x) {
		return _dataTypes.contains(x);
	}
	
	   public static Iterator<DataType> dataTypesIterator() {
			return _dataTypes.iterator();
		}
	   
   /**
    * Loops over the array copy from getDataTypes, so removing from the list does not disturb the
    * iteration.
    */
   public static void releaseDataTypes(){
	   for (DataType t : getDataTypes()){
		   removeDataType(t);
	   }
   }
   
    public static void removeDataType(DataType x) {
		if (!dataTypesIncludes(x))
			return;
		nocheckRemoveDataType(x);
	}
    
    /**
     * Adding an object equal to one already present does nothing, so the list holds no equal
     * duplicates.
     */
    public static void addDataType(DataType x) {
		if (dataTypesIncludes(x))
			return;
		nocheckAddDataType(x);
	}
   
	/**
	 * Appends to the list without clearing it, so updateDataTypes clears the list first. After a
	 * VocabularyException, the types added so far are kept and still sorted.
	 */
	public static void initDataTypes(){
		Nemo.getInstance().getLogger().info("init datatypes");
		try{
			SdnVocabularyManager vocabManager = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
			ICollection liste = vocabManager.getVocabList(Intern.list_ROSCOPparameters);
			vocabManager.getMapping(Intern.list_ROSCOPparameters,Intern.list_instruments);
			for(IElement item : liste.getElements()){
				DataType dataType = new DataType();
				dataType.setCode(item.getKey());
				dataType.setLibelle(item.getLabel());
				dataType.setSensor(false);
				// a parameter is a sensor when it has a match in the instrument vocabulary
				try{
					// Only whether this lookup throws matters; its result is discarded, and any
					// exception leaves the sensor flag false.
					ExternalResourcesManager.getInstance().getSdnVocabularyManager().getBestVocabMatchCode("L05", "C77", item.getKey());
					dataType.setSensor(true);
				}catch(Exception e){
				}
				_dataTypes.add(dataType);
			}
		}catch(VocabularyException e){
			Nemo.getInstance().getLogger().error(e.getMessage());
		}

			// bubble sort by code
			int iteration = _dataTypes.size()-1;
			boolean permut;
			do {
			   permut = false;
			   for (int i = 0; i<iteration; i++) {
				   DataType item1 = _dataTypes.get(i);
				   DataType item2 = _dataTypes.get(i+1);
				   if (item2.getCode().compareTo(item1.getCode())<=0) {
					   permut = true;
					   _dataTypes.set(i, item2);
					   _dataTypes.set(i+1, item1);
				   }
			   }
			   iteration--;
			} while (permut);
	}
	
	public static void updateDataTypes(){
		// The id_lists entry, where updateVocabLists records each vocabulary, is created as an
		// UpdateStatusList, so the cast holds once resetUpdatedLists has run.
		UpdateStatus parameters = ((UpdateStatusList)ManageLists.getUpdate(Intern.id_lists)).getUpdateStatus(Intern.list_ROSCOPparameters);
		UpdateStatus instruments = ((UpdateStatusList)ManageLists.getUpdate(Intern.id_lists)).getUpdateStatus(Intern.list_instruments);
		// The list is rebuilt only when either vocabulary is UPDATED; CHECKED, FAILED or missing
		// entries keep the current data types.
		if (  (parameters != null && parameters.getEtat().equals(EtatUpdate.UPDATED)  )|| (instruments != null && instruments.getEtat().equals(EtatUpdate.UPDATED)) ){
			_dataTypes.clear();
			initDataTypes();
		}
	}
}
