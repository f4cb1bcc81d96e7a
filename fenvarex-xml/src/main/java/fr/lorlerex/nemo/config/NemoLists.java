/*
 * Static, process-wide caches for the data types, parameters, surveys, EDMO codes and vocabulary
 * lists and mappings that the rest of the program reads. The static initializer runs initLists
 * when the class is first used, which fills each cache from an XML file under resources. The
 * update* methods fetch fresh content from the NEMO, EDMO or vocabulary web services, replace the
 * cache, write it back to the same file the init* methods read, and report the outcome through the
 * public ok* and nb* fields. getVocabMatch and parameterMap look codes up in the loaded mappings,
 * and writeSdnParameters uses them to build the text held in _sdnParameters.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.domain.AddedParameter;
import fr.lorlerex.nemo.domain.Parameter;
import fr.lorlerex.nemo.input.ParameterModel;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webservice;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceLocator;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap;
import fr.lorlerex.nemo.ui.DataModel;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.NemoWS;
import fr.lorlerex.nemo.ws.NemoWSServiceLocator;
import fr.lorlerex.nemo.ws.WSDataType;
import fr.lorlerex.nemo.ws.WSParameter;
import fr.lorlerex.nemo.ws.WSSurveyDescription;
import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;
import fr.lorlerex.nemo.wsVocab.vocab.holders.CodeTableRecordTypeArrayHolder;
import fr.lorlerex.nemo.wsVocab.vocab_pkg.VocabSoapBindingStub;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.BooleanHolder;

import org.apache.axis.client.Service;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Table;

/**
 * Every field and nearly every method is static, so instances carry no state of their own and all
 * callers share one set of caches.
 */
public class NemoLists implements Cloneable
{
    
    /**
     * The init and update methods replace this reference, not just its contents, so an array or
     * iterator taken earlier still refers to the old list.
     */
    protected static List<WSDataType> _dataTypes = new ArrayList<WSDataType>();
    protected static List<WSParameter> _parameters = new ArrayList<WSParameter>();
    protected static List<WSSurveyDescription> _surveys = new ArrayList<WSSurveyDescription>();
    /**
     * initEdmo clears and refills this map in place, so the reference returned by getEdmo stays
     * valid across reloads.
     */
    protected static HashMap<Integer, String> _edmo = new HashMap<Integer, String>();
    
    // Autres variables pour info
    public static Boolean okSurveys = false;
    /**
     * Each update method sets its flag to false on entry and to true only after the refreshed
     * content has been written to disk, so a false value covers failure, cancellation and a null
     * service alike.
     */
    public static Boolean okParameters = false;
    public static Boolean okDataTypes = false;
    public static Boolean okVocabLists = false;
    public static Boolean okVocabMaps = false;
    public static Boolean okEdmo = false;

    /**
     * Each count is reset to 0 on entry, set to the number of records received, and reset to 0
     * again when a cancellation restores the backup.
     */
    public static int nbSurveys = 0;
    public static int nbParameters = 0;
    public static int nbDataTypes = 0;
    public static int nbVocabLists = 0;
    public static int nbVocabMaps = 0;
    public static int nbEdmo = 0;
    
    /**
     * HashMap des code vocabulaire SeaDataNet
     */
    protected static HashMap<String, CodeTableRecordType[]> _vocabList = new HashMap<String, CodeTableRecordType[]>();
    /**
     * Holds the record count for each list after updateVocabList runs, 0 when the service returned
     * no table, and -1 when the service reported an error or the call threw.
     */
    protected static HashMap<String, Integer> _vocabListStatus = new HashMap<String, Integer>();
 
    /**
     * Mapping vocabulaire SeaDataNet
     */
    protected static HashMap<String, CodeTableRecordType[]> _vocabMap = new HashMap<String, CodeTableRecordType[]>();
    
    /**
     * Liste des parametres SDN utilisés
     */
    protected static String _sdnParameters;
    
    /**
     *  Liste des filtres
     */
    public static Table filtreTable;
    public static ArrayList<String> listeNavire;
    public static ArrayList<String> listeCentreDonnees;
    public static ArrayList<String> listeRegion;
    public static ArrayList<String> listeFiltree;
    
    /**
     * Runs once, when the class is first used. The init methods print their own I/O errors instead
     * of throwing them, but initVocabLists calls Utils.configuration outside any try, so that
     * object must already be set when NemoLists is first touched.
     */
    static
    {
        initLists();
    }
    
    /**
     * Object.clone copies only instance fields, and this class has none, so the copy shares every
     * cache with all other code.
     */
    public Object clone() throws CloneNotSupportedException
    {
        NemoLists copy = null;
        copy = (NemoLists) super.clone();
        return copy;
    }

    /**
     * Iterates over the array copy from getDataTypes, not over _dataTypes itself, so removing
     * elements during the loop does not throw ConcurrentModificationException.
     */
    public static void releaseDataTypes()
    {
        for(WSDataType t : getDataTypes())
        {
            removeDataType(t);
        }
    }

    /**
     * List.contains and List.remove both compare with equals, so an equal but different object
     * removes the first element equal to it.
     */
    public static void removeDataType(WSDataType x)
    {
        if(!dataTypesIncludes(x)) 
        {
            return;
        }
        nocheckRemoveDataType(x);
    }

    /**
     * Adds only when no equal element is present. Lists loaded from a file bypass this check.
     */
    public static void addDataType(WSDataType x)
    {
        if(dataTypesIncludes(x)) return;
        nocheckAddDataType(x);
    }

    public static WSDataType[] getDataTypes()
    {
        // toArray fills the exactly sized array and returns it, so the caller gets a snapshot that
        // later list changes do not affect.
        WSDataType[] v = new WSDataType[_dataTypes.size()];
        return (WSDataType[])_dataTypes.toArray(v);
    }
    
    /**
     * Keeps the list's order and returns only the elements whose isSensor is true. The result is
     * an empty array when there are none.
     */
    public static WSDataType[] getDataTypesIsSensor()
    {
    	List<WSDataType> dataTypesIsSensor = new ArrayList<WSDataType>();
    	for (WSDataType object : _dataTypes) {
			if (object.isSensor()) {
				dataTypesIsSensor.add(object);
			}
		}
    	WSDataType[] v = new WSDataType[dataTypesIsSensor.size()];
        return (WSDataType[])dataTypesIsSensor.toArray(v);
    }

    public static WSDataType dataTypesAt(int i)
    {
        return (WSDataType)_dataTypes.get(i);
    }

    /**
     * contains uses equals, but the loop compares with ==, so an object that is equal to an
     * element without being that same instance gets -1.
     */
    public static int dataTypesIndexOf(WSDataType x)
    {
        if(!dataTypesIncludes(x)) return -1;
        for(int i=0;i<dataTypesSize();i++) if (dataTypesAt(i) == x) return i;
        return -1;
    }

    /**
     * An index below 1 covers both -1 (not found) and 0 (already first). For example, moving c up
     * in [a,b,c] takes index 2 to 1, giving [a,c,b].
     */
    public static void dataTypesMoveUp(WSDataType x)
    {
        int index= dataTypesIndexOf(x);
        if(index<1)return;
        nocheckMoveDataTypeAt(x, index-1 );
    }

    /**
     * Removes the element and reinserts it at 0, so [a,b,c] with c moved to the top becomes
     * [c,a,b].
     */
    public static void dataTypesMoveTop(WSDataType x)
    {
        int index= dataTypesIndexOf(x);
        if(index<1)return;
        nocheckMoveDataTypeAt(x, 0);
    }

    /**
     * An index above size-2 means the element is already last. For example, in a list of three,
     * index 2 is greater than 1, so nothing moves.
     */
    public static void dataTypesMoveDown(WSDataType x)
    {
        int index= dataTypesIndexOf(x);
        if((index<0) || (index>dataTypesSize()-2)) return;
        nocheckMoveDataTypeAt(x, index+1);
    }

    /**
     * After the element is removed the list is one shorter, so inserting at size-1 appends it. For
     * example, [a,b,c] with a moved to the bottom becomes [b,c] and then [b,c,a].
     */
    public static void dataTypesMoveBottom(WSDataType x)
    {
        int index= dataTypesIndexOf(x);
        if((index<0) || (index>dataTypesSize()-2)) return;
        nocheckMoveDataTypeAt(x, dataTypesSize()-1);
    }


    /**
     * No checks are made here. If x is not the same instance as a list element, the index is -1
     * and get throws. a_Index refers to positions in the list after the element has been removed.
     */
    public static void nocheckMoveDataTypeAt(WSDataType x, int a_Index)
    {
        int index= dataTypesIndexOf(x);
        WSDataType tmp=(WSDataType)_dataTypes.get(index);
        _dataTypes.remove(index);
        _dataTypes.add(a_Index, tmp);
    }


    protected static void nocheckRemoveDataType(WSDataType x)
    {
        _dataTypes.remove(x);
    }

    protected static void nocheckAddDataType(WSDataType x) 
    {
        _dataTypes.add(x); 
    }

    public static int dataTypesSize()
    {
        return _dataTypes.size();
    }

    public static boolean dataTypesIncludes(WSDataType x)
    {
        return _dataTypes.contains(x);
    }

    public static Iterator<WSDataType> dataTypesIterator()
    {
        return _dataTypes.iterator();
    }

    /**
     * The parameter methods below follow the data-type methods above step for step: duplicates are
     * checked with equals, positions are found with ==, and the same index bounds apply.
     */
    public static void releaseParameters()
    {
        for(WSParameter t : getParameters())
        {
            removeParameter(t);
        }
    }

    public static void removeParameter(WSParameter x)
    {
        if(!parametersIncludes(x)) 
        {
            return;
        }
        nocheckRemoveParameter(x);
    }

    public static void addParameter(WSParameter x)
    {
        if(parametersIncludes(x)) return;
        nocheckAddParameter(x);
    }

    public static WSParameter[] getParameters()
    {
        WSParameter[] v = new WSParameter[_parameters.size()];
        return (WSParameter[])_parameters.toArray(v);
    }

    public static WSParameter parametersAt(int i)
    {
        return (WSParameter)_parameters.get(i);
    }

    /**
     * Returns -1 for an object that is equal to an element but is not that same instance, because
     * the loop compares with ==.
     */
    public static int parametersIndexOf(WSParameter x)
    {
        if(!parametersIncludes(x)) return -1;
        for(int i=0;i<parametersSize();i++) if (parametersAt(i) == x) return i;
        return -1;
    }

    public static void parametersMoveUp(WSParameter x)
    {
        int index= parametersIndexOf(x);
        if(index<1)return;
        nocheckMoveParameterAt(x, index-1 );
    }

    public static void parametersMoveTop(WSParameter x)
    {
        int index= parametersIndexOf(x);
        if(index<1)return;
        nocheckMoveParameterAt(x, 0);
    }

    public static void parametersMoveDown(WSParameter x)
    {
        int index= parametersIndexOf(x);
        // The element already at the last index, size-1, is greater than size-2, so it is left in
        // place.
        if((index<0) || (index>parametersSize()-2)) return;
        nocheckMoveParameterAt(x, index+1);
    }

    public static void parametersMoveBottom(WSParameter x)
    {
        int index= parametersIndexOf(x);
        if((index<0) || (index>parametersSize()-2)) return;
        nocheckMoveParameterAt(x, parametersSize()-1);
    }


    /**
     * Calls get(-1), which throws, when x is not one of the list's own instances.
     */
    public static void nocheckMoveParameterAt(WSParameter x, int a_Index)
    {
        int index= parametersIndexOf(x);
        WSParameter tmp=(WSParameter)_parameters.get(index);
        _parameters.remove(index);
        _parameters.add(a_Index, tmp);
    }


    protected static void nocheckRemoveParameter(WSParameter x)
    {
        _parameters.remove(x);
    }

    protected static void nocheckAddParameter(WSParameter x) 
    {
        _parameters.add(x); 
    }

    public static int parametersSize()
    {
        return _parameters.size();
    }

    public static boolean parametersIncludes(WSParameter x)
    {
        return _parameters.contains(x);
    }

    public static Iterator<WSParameter> parametersIterator()
    {
        return _parameters.iterator();
    }

    /**
     * The survey methods mirror the data-type and parameter methods, including the identity-based
     * index lookup and the same bounds on moves.
     */
    public static void releaseSurveys()
    {
        for(WSSurveyDescription t : getSurveys())
        {
            removeSurvey(t);
        }
    }

    public static void removeSurvey(WSSurveyDescription x)
    {
        if(!surveysIncludes(x)) 
        {
            return;
        }
        nocheckRemoveSurvey(x);
    }

    public static void addSurvey(WSSurveyDescription x)
    {
        if(surveysIncludes(x)) return;
        nocheckAddSurvey(x);
    }

    public static WSSurveyDescription[] getSurveys()
    {
        WSSurveyDescription[] v = new WSSurveyDescription[_surveys.size()];
        return (WSSurveyDescription[])_surveys.toArray(v);
    }

    public static WSSurveyDescription surveysAt(int i)
    {
        return (WSSurveyDescription)_surveys.get(i);
    }

    public static int surveysIndexOf(WSSurveyDescription x)
    {
        if(!surveysIncludes(x)) return -1;
        for(int i=0;i<surveysSize();i++) if (surveysAt(i) == x) return i;
        return -1;
    }

    public static void surveysMoveUp(WSSurveyDescription x)
    {
        int index= surveysIndexOf(x);
        if(index<1)return;
        nocheckMoveSurveyAt(x, index-1 );
    }

    public static void surveysMoveTop(WSSurveyDescription x)
    {
        int index= surveysIndexOf(x);
        if(index<1)return;
        nocheckMoveSurveyAt(x, 0);
    }

    public static void surveysMoveDown(WSSurveyDescription x)
    {
        int index= surveysIndexOf(x);
        if((index<0) || (index>surveysSize()-2)) return;
        nocheckMoveSurveyAt(x, index+1);
    }

    public static void surveysMoveBottom(WSSurveyDescription x)
    {
        int index= surveysIndexOf(x);
        if((index<0) || (index>surveysSize()-2)) return;
        nocheckMoveSurveyAt(x, surveysSize()-1);
    }


    public static void nocheckMoveSurveyAt(WSSurveyDescription x, int a_Index)
    {
        int index= surveysIndexOf(x);
        WSSurveyDescription tmp=(WSSurveyDescription)_surveys.get(index);
        // The element is removed before being reinserted, so a_Index counts positions in the
        // shortened list.
        _surveys.remove(index);
        _surveys.add(a_Index, tmp);
    }


    protected static void nocheckRemoveSurvey(WSSurveyDescription x)
    {
        _surveys.remove(x);
    }

    protected static void nocheckAddSurvey(WSSurveyDescription x) 
    {
        _surveys.add(x); 
    }

    public static int surveysSize()
    {
        return _surveys.size();
    }

    public static boolean surveysIncludes(WSSurveyDescription x)
    {
        return _surveys.contains(x);
    }

    public static Iterator<WSSurveyDescription> surveysIterator()
    {
        return _surveys.iterator();
    }
    
    /**
     * Reads the single object that updateDataTypes wrote with XMLEncoder. When the file is missing
     * or cannot be decoded, the stack trace is printed and _dataTypes keeps its previous list,
     * which is the empty initial one at class load.
     */
    public static void initDataTypes()
    {
        XMLDecoder decoder = null;
        
        try {           
            // The path is relative to the working directory. If the file cannot be opened,
            // FileInputStream throws before decoder is assigned, so the finally block has nothing
            // to close.
            decoder = new XMLDecoder(new FileInputStream("resources/DataTypes.xml"));
            _dataTypes = (List<WSDataType>) decoder.readObject();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (decoder != null)
                try {
                    decoder.close();
                }
                catch (Exception ex) {}            
        }

    }
    
    
    /**
     * Loads the three lists, then the vocabulary lists named in the configuration, then the three
     * P091 mappings, then the EDMO table. Each step handles its own I/O errors, so one missing
     * file does not stop the steps after it.
     */
    public static void initLists()
    {

        initDataTypes();
        initParameters();
        initSurveys();
        initVocabLists();
        initVocabMap("P091", "P011");
        initVocabMap("P091", "P061");
        initVocabMap("P091", "P021");
		initEdmo(); 
    }    

    /**
     * Follows the same path as initDataTypes, reading resources/Parameters.xml. The cast is
     * unchecked, so a file holding another type fails only later, when an element is used.
     */
    public static void initParameters()
    {
        
        // initialiser la liste des parametres
        
        XMLDecoder decoder = null;
        
        try {

            decoder = new XMLDecoder(new FileInputStream("resources/Parameters.xml"));
            _parameters = (List<WSParameter>) decoder.readObject();
            
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (decoder != null)
                try {
                    decoder.close();
                }
                catch (Exception ex) {}            
        }

    }
    
    /**
     * Reads resources/Surveys.xml, the file updateSurveys writes. When the file is absent the
     * survey list keeps its previous content.
     */
    public static void initSurveys()
    {
        
        // initialiser la liste des surveys
        
        XMLDecoder decoder = null;
        
        try {            
            decoder = new XMLDecoder(new FileInputStream("resources/Surveys.xml"));
            _surveys = (List<WSSurveyDescription>) decoder.readObject();
        }
        catch (Exception ex) {
            // non trouve
            ex.printStackTrace();

        }
        finally {
            if (decoder != null)
                try {
                    decoder.close();
                }
                catch (Exception ex) {}         
        }

    }
    
    /**
     * Returns null when the configured NEMO URL is malformed, an empty string included, or when
     * the locator fails. The update methods do nothing when given that null.
     */
    public static NemoWS callNemoWS()
    {
            NemoWS service = null;
            try
            {
                service = new NemoWSServiceLocator().getNEMO(new URL(Utils.configuration.getNemoWebServiceURL()));
            }
            catch (ServiceException e)
            {
                e.printStackTrace();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            
            return service;
    }
    
    /**
     * Mettre à jour les types de données à partir du webService NEMO
     * 
     * @param monitor
     * @param service
     */
    public static void updateDataTypes(IProgressMonitor monitor, NemoWS service)
    {
        // These values are reset first, so a null service or an early failure leaves the count at
        // 0 and the flag false.
        nbDataTypes = 0;
        okDataTypes = false;
        if (service != null)
        {
            // sauvegarder les types de données
            List<WSDataType> bkDataTypes = new ArrayList<WSDataType>();
            // The backup is a new list holding the same element objects. It can restore the order
            // and membership of the list, but not changes made to the elements themselves.
            for (WSDataType bkType: _dataTypes)
            {
                bkDataTypes.add(bkType);
            }

            FileOutputStream stream = null;
            XMLEncoder encoder = null;
            try
            {
                 // The first cancellation check skips the download. The second check, before the
                 // write, decides between saving and restoring.
                 if (!monitor.isCanceled())
                 {
                     //récupérer la liste des types de données à partir du webService NEMO de l'IR
                     WSDataType[] types = service.getDataTypes();

                     //réalimenter la liste des data-types
                     releaseDataTypes();
                     // The service is called a second time here. nbDataTypes comes from the first
                     // call's array, while the list is filled from this one, and addDataType drops
                     // any duplicates.
                     for (WSDataType type : service.getDataTypes())
                     {
                         addDataType(type);
                     }
                     nbDataTypes = types.length;
                 }
                 
                 // A cancellation that arrives after the download is caught here: nothing is saved
                 // and the backup is put back.
                 if (!monitor.isCanceled())
                 {
                     File file = new File("resources/DataTypes.xml");            
                     stream = new FileOutputStream(file.toString());
                     encoder = new XMLEncoder(stream);
                     // Writes the whole list as a single object, which is the form initDataTypes
                     // reads with XMLDecoder on the next start.
                     encoder.writeObject(_dataTypes);
                     okDataTypes = true;
                 }
                 else
                 {
                     // A nonzero count shows that the download replaced the list. The equals check
                     // catches any other difference from the backup. When neither holds, the list
                     // is left as it is.
                     if (nbDataTypes != 0 || !_dataTypes.equals(bkDataTypes))
                     {
                         // restaurer les types de données
                         releaseDataTypes();
                         for (WSDataType bkType : bkDataTypes)
                         {
                             addDataType(bkType);
                         }
                         nbDataTypes = 0;                    }
                 }

            }
            catch (Exception e)
            {
                // An exception thrown after releaseDataTypes leaves the downloaded, or partly
                // filled, list in memory, because only the cancel branch restores the backup.
                okDataTypes = false;
                e.printStackTrace();
            }
            finally
            {
                // XMLEncoder.close flushes the encoder and closes its stream, so the stream.close
                // that follows is a second close, and any error from it is ignored.
                if (encoder != null)
                {
                    try
                    {
                        encoder.close();
                    }
                    catch (Exception ex)
                    {}
                }

                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception ex)
                    {}
                }
            }
        }       
    }

    /**
     * Follows the same flow as updateDataTypes with a single remote call to getParameters, and
     * reads and writes resources/Parameters.xml.
     */
    public static void updateParameters(IProgressMonitor monitor, NemoWS service)
    {
        okParameters = false;
        nbParameters = 0;
        if (service != null)
        {
            // sauvegarder les parametres
            List<WSParameter> bkParameters = new ArrayList<WSParameter>();
            for (WSParameter bkParam: _parameters)
            {
                bkParameters.add(bkParam);
            }

            FileOutputStream stream = null;
            XMLEncoder encoder = null;
            try
            {
                 if (!monitor.isCanceled())
                 {             
                     //recuperer la liste des parametres à partir du webService NEMO de l'IR
                     
                     WSParameter[] parameters = service.getParameters();
                     
                     //réalimenter la liste des parametres à partir de NEMO
                     releaseParameters();
                     for (int i = 0; i < parameters.length; i++)
                     {
                         addParameter(parameters[i]);
                     }
                     
                     // The count is the number of records received, which can be larger than
                     // parametersSize if addParameter dropped equal entries.
                     nbParameters = parameters.length;
                 }
                 
                 if (!monitor.isCanceled())
                 {                         
                     File file = new File("resources/Parameters.xml");
                     stream = new FileOutputStream(file.toString());
                     encoder = new XMLEncoder(stream);
                     encoder.writeObject(_parameters);
                     okParameters = true;
                 }
                 else
                 {
                     // The backup is restored only when the download ran or the list changed, so a
                     // cancellation before the download leaves the list untouched.
                     if (nbParameters != 0 || !_parameters.equals(bkParameters))
                     {
                         // restaurer les parametres
                         releaseParameters();
                         for (WSParameter bkParam : bkParameters)
                         {
                             addParameter(bkParam);
                         }
                         nbParameters = 0;
                     }
                 }
                               
            }
            catch (Exception e)
            {
                okParameters = false;
                e.printStackTrace();
            }
            finally
            {
                if (encoder != null)
                {
                    try
                    {
                        encoder.close();
                    }
                    catch (Exception ex)
                    {}
                }

                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception ex)
                    {}
                }
            }
        }               
        
    }
    
    /**
     * Follows the same pattern for surveys, using getSurveyList, and saves to
     * resources/Surveys.xml for initSurveys to read.
     */
    public static void updateSurveys(IProgressMonitor monitor, NemoWS service)
    {  
        okSurveys = false;
        nbSurveys = 0;
        if (service != null)
        {
            // sauvegarder les campagnes
            List<WSSurveyDescription> bkSurveys = new ArrayList<WSSurveyDescription>();
            for (WSSurveyDescription bkSurvey: _surveys)
            {
                bkSurveys.add(bkSurvey);
            }

            FileOutputStream stream = null;
            XMLEncoder encoder = null;
            try
            {
                if (!monitor.isCanceled())
                {
                    //récupérer la liste des campagnes à partir du webService NEMO de l'IR 
                    WSSurveyDescription[] surveys = service.getSurveyList();

                    //réalimenter la liste des surveys
                    releaseSurveys();
                    for (int i = 0; i < surveys.length; i++)
                    {
                        addSurvey(surveys[i]);
                    }
                    nbSurveys = surveys.length;
                }
             
                if (!monitor.isCanceled())
                {
                		// serialisation de la liste 
						File file = new File("resources/Surveys.xml");            
						stream = new FileOutputStream(file.toString());
						encoder = new XMLEncoder(stream);
						encoder.writeObject(_surveys);
						okSurveys = true;
                }
                    else
                    {
                        // This else belongs to the cancellation check above. A cancelled update
                        // restores the saved survey list and reports a count of 0.
                        if (nbSurveys != 0 || !_surveys.equals(bkSurveys))
                        {
                            // restaurer les campagnes
                            releaseSurveys();
                            for (WSSurveyDescription bkSurvey : bkSurveys)
                            {
                                addSurvey(bkSurvey);
                            }
                            nbSurveys = 0;
                        }
                    }
            }
            catch (Exception e)
            {
                // okSurveys can already be true if the failure happens while the streams are being
                // closed. Here it is forced back to false.
                okSurveys = false;
                e.printStackTrace();
            }
            finally
            {
                if (encoder != null)
                {
                    try
                    {
                        encoder.close();
                    }
                    catch (Exception ex)
                    {}
                }

                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception ex)
                    {}
                }
            }
        }    
    }
    
    /**
     * Lecture du fichier des correspondance code EDMO
     * 
     * @return int nombre de code EDMO
     */
    public static int initEdmo()
    {
        // The decoder is never assigned in this method, so the finally block has nothing to close.
        // The EDMO data is parsed with SAX by EdmoHandler.
        XMLDecoder decoder = null;
        int edmoSize = 0;
         
        try {
        	// Lire le fichier XML et charger les correspondances code EDMO/Institut dans une hashmap
        	EdmoHandler edmoH = new EdmoHandler();
        	SAXParserFactory factory = SAXParserFactory.newInstance();
        	// External general and parameter entities are switched off, so entity references in
        	// the file, whose text comes straight from the EDMO service, are not resolved.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	factory.newSAXParser().parse(new FileInputStream("resources/Edmo.xml"), edmoH);
        	// The map is cleared only after the parse has succeeded, so a parse failure keeps the
        	// previous EDMO entries.
        	_edmo.clear();
        	_edmo.putAll(edmoH.get_valeurs());
        	edmoSize = _edmo.size();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
		finally 
		{
            if (decoder != null)
                try {
                    decoder.close();
                }
                catch (Exception ex) {}            
		}
		// The return value is 0 when the file is missing or cannot be parsed, and otherwise the
		// number of distinct keys collected by the handler.
		return edmoSize;
    }
    
    /**
     * Mise à jour de la table des correspondance Code EDMO/Institut
     * 
     * @param monitor
     */
	public static void updateEdmo(IProgressMonitor monitor)
	{
		FileOutputStream stream = null;
		OutputStreamWriter osw;
		okEdmo = false;
		nbEdmo = 0;
		try
		{
			String result = "";
			// A cancellation before the call leaves result as an empty string, and the next check
			// then skips the write.
			if (!monitor.isCanceled())
			{
				Edmo_webservice service = new Edmo_webserviceLocator();
	            Edmo_webserviceSoap port = service.getedmo_webserviceSoap12();
	            // le résultat est obtenu sous forme d'un document XML incorporé dans un champ de texte 
	            result = port.ws_edmo_get_list();
			}
				// An empty reply is not written, so the existing Edmo.xml and map stay as they
				// are.
				if (!monitor.isCanceled() && !result.equals(""))
				{
					// Ecrire le résultat dans un fichier  XML
					File file = new File("resources/Edmo.xml");
					stream = new FileOutputStream(file.toString());
					// The service's text is written as UTF-8 and then read back with SAX through
					// initEdmo.
					osw = new OutputStreamWriter(stream, "UTF-8");
					osw.write(result);
					osw.flush();
					osw.close();
					// Lire le fichier XML et charger les correspondances code EDMO/Institut dans une hashmap
        	nbEdmo = initEdmo();
					// okEdmo becomes true even when initEdmo returned 0 because the new file could
					// not be parsed. nbEdmo shows that case.
					okEdmo = true;
				}
        }
        catch (ServiceException ex1)
        {
        	ex1.printStackTrace();
        }
        catch (RemoteException ex2)
        {
        	ex2.printStackTrace();
        }
    	catch (Exception exG)
    	{
    		exG.printStackTrace();
    	}
    	finally
    	{
    		// osw.close already closed this stream, so the close here is a second one, and its
    		// error is ignored.
    		if (stream != null)
    		{
    			try
    			{
    				stream.close();
    			}
    			catch (Exception e)
    			{
    				// nothing more to release
    			}
    		}
    	}
	}
	
	/**
	 * Sets okVocabLists to true at the start of each call. updateVocabLists reads the flag right
	 * after each call to count the lists that succeeded.
	 */
	private static void updateVocabList(String listName)
    {
        okVocabLists = true;
        FileOutputStream stream = null;
        XMLEncoder encoder = null;
          
            CodeTableRecordTypeArrayHolder table = new CodeTableRecordTypeArrayHolder();
            BooleanHolder error = new BooleanHolder();
            
            try
            {
                // The SOAP endpoint is the configured vocabURL. The list itself is named by the
                // URL stored in the configuration for listName.
                VocabSoapBindingStub vocab = new VocabSoapBindingStub(new URL(Utils.configuration.getVocabURL()), new Service());
                
                vocab.getList(new String[] {Utils.configuration.getVocabListURL(listName)}, null, table, error);
                
                // error.value true means the service reported a failure. A table.value of null
                // with no error is recorded as status 0, and okVocabLists stays true.
                if (!error.value)
                {
                    if (table.value != null)
                    {
                        // conserver le DOM
                        _vocabList.put(listName, table.value);
                        // mkdirs also creates resources when it is missing, so the first download
                        // works on a fresh install.
                        File dir = new File("resources/Vocab");
                        if (!dir.exists())
                        {
                            dir.mkdirs();
                        }
                        // The file name, such as L201.xml, is the one initVocabLists looks for as
                        // resources/Vocab/%s.xml.
                        File file = new File(dir, listName + ".xml");            
                        stream = new FileOutputStream(file.toString());
                        encoder = new XMLEncoder(stream);
                        encoder.writeObject(table.value);
                        // The status is set only after the write has been handed to the encoder.
                        // If writeObject threw, the catch block records -1 instead, though the map
                        // already holds the new table.
                        _vocabListStatus.put(listName, table.value.length);
                    }
                    else
                    {
                        _vocabListStatus.put(listName,  0);
                    }
                }
                else
                {
                    // on ne sait pas si la liste existe ou pas
                    okVocabLists = false;
                    _vocabListStatus.put(listName,  -1);
                }
            }
            catch (Exception e)
            {
                _vocabListStatus.put(listName,  -1);
                okVocabLists = false;
                e.printStackTrace();
            }
            finally
            {
                if (encoder != null)
                {
                    try
                    {
                        encoder.close();
                    }
                    catch (Exception ex)
                    {}
                }

                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception ex)
                    {}
                }
            }

    }
	
	/**
	 * Returns null for a list that has been neither loaded from a file nor downloaded.
	 * Flag.flagSDN checks for that null before using the result.
	 */
	public static CodeTableRecordType[] getVocabList(String listName)
    {
        return _vocabList.get(listName);
    }

    /**
     * Refreshes every list named in the configuration's vocabulary map, in that HashMap's
     * iteration order, and reports progress one list at a time.
     */
    public static void updateVocabLists(IProgressMonitor monitor)
    {
        
        Iterator<String> keys = Utils.configuration.getVocabLists().keySet().iterator();
        String listName;
        
        // The total shown in the progress text. idxCurrent rises for every key, cancelled ones
        // included, so the text reads something like "... L201 [2 / 5]".
        int keySetSize = Utils.configuration.getVocabLists().size();
        int idxCurrent = 0;
        
        nbVocabLists = 0;
        okVocabLists = false;
        
        while (keys.hasNext())
        {
            idxCurrent++;
            listName = keys.next();
            // Once cancelled, every remaining key sets the flag to false, so the method ends with
            // okVocabLists false. Otherwise the flag reflects the last list processed, while
            // nbVocabLists counts every list that succeeded.
            if (!monitor.isCanceled())
            {
            	
            	StringBuffer msg = new StringBuffer();
            	msg.append(Messages.getString("SWTProcessWS.9"));
            	msg.append(" ");
            	msg.append(listName);
            	msg.append(" [");
            	msg.append(idxCurrent);
            	msg.append(" / ");
            	msg.append(keySetSize);
            	msg.append("]");
            	
                monitor.subTask(msg.toString());
                updateVocabList(listName);           
                
                if (okVocabLists)
                {
                    nbVocabLists++;
                }
            }
            else
            {
                okVocabLists = false;
            }
        }
    }
    
    /**
     * For each configured list name, loads resources/Vocab/<name>.xml when it exists. A name
     * without a file leaves no entry, so getVocabList returns null for it.
     */
    public static void initVocabLists()
    {

        // initialiser la liste des listes de vocabulaire
        
        XMLDecoder decoder = null;
        
        Iterator<String> keys = Utils.configuration.getVocabLists().keySet().iterator();
        String listName;
        String fileName;
        
        while (keys.hasNext())
        {
            listName = keys.next();
            try {
                 // For example, the name L201 gives resources/Vocab/L201.xml.
                 fileName = "resources/Vocab/" + String.format("%s.xml", listName);
                 File file = new File(fileName);
                 if (file.exists())
                 {
                     decoder = new XMLDecoder(new FileInputStream(file));
                     _vocabList.put(listName, (CodeTableRecordType[]) decoder.readObject());
                 }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // decoder is not reset between names, so in a later pass whose file is missing,
                // the decoder from an earlier name is closed again.
                if (decoder != null)
                    try {
                        decoder.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
            
        }

    }
    
    /**
     * Uses the same Utils.concat key, joined with "_", both for the file name under
     * resources/Vocab and for the _vocabMap entry, so getVocabMap(list1, list2) finds what was
     * loaded here.
     */
    public static void initVocabMap(String list1, String list2)
    {
        
        // initialiser la liste des listes de mapping
        
        XMLDecoder decoder = null;
        
        try {
             String fileName = "resources/Vocab/" + Utils.concat(list1, list2, "_") + ".xml";
             File file = new File(fileName);
             if (file.exists())
             {
                 decoder = new XMLDecoder(new FileInputStream(file));                  
                 _vocabMap.put(Utils.concat(list1, list2, "_"), (CodeTableRecordType[]) decoder.readObject());
             }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (decoder != null)
                try {
                    decoder.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
        }

    }
    
    public static void updateVocabMaps(IProgressMonitor monitor)
    {  
        
        // Copies the loaded keys and adds the three fixed P091 mappings. The HashSet drops
        // duplicates, so each mapping is fetched once, and a mapping loaded under any other key is
        // refreshed too.
        Set<String> mapKeys = new HashSet<String>(_vocabMap.keySet());
        mapKeys.add(Utils.concat("P091", "P011", "_"));
        mapKeys.add(Utils.concat("P091", "P061", "_"));
        mapKeys.add(Utils.concat("P091", "P021", "_"));
        Iterator<String> keys = mapKeys.iterator();
        String key = "";
        String[] listName;
        okVocabMaps = false;
        nbVocabMaps = 0;
        
        while (keys.hasNext())
        {
            key = keys.next();
            if (!monitor.isCanceled())
            {
                monitor.subTask(Messages.getString("SWTProcessWS.9") + " Mapping " + key);
                // Splitting on "_" uses only the first two parts, so the list names must
                // themselves contain no underscore.
                listName = key.split("_");
                updateVocabMap(listName[0], listName[1]);
                
                // updateVocabMap resets okVocabMaps to true on each call, so this counts each
                // mapping that succeeded, while after a cancellation the flag ends false.
                if (okVocabMaps)
                {
                    nbVocabMaps++;
                }
            }
            else
            {
                okVocabMaps = false;
            }
        }
           
    }
    
    /**
     * Sets okVocabMaps to true first, so updateVocabMaps can read this mapping's result right
     * after the call.
     */
    private static void updateVocabMap(String list1, String list2)
    {
        okVocabMaps = true;
        
            FileOutputStream stream = null;
            XMLEncoder encoder = null;
             
            CodeTableRecordTypeArrayHolder table = new CodeTableRecordTypeArrayHolder();
            BooleanHolder error = new BooleanHolder();
            
            try
            {
                // adresse du webService
                VocabSoapBindingStub vocab = new VocabSoapBindingStub(new URL(Utils.configuration.getVocabURL()), new Service());
                
                // appel du webService pour obtenir le mapping
                vocab.getMap(new String[] {Utils.configuration.getVocabListURL(list1)},
                             Utils.configuration.getPredicate(),
                             new String[] {Utils.configuration.getVocabListURL(list2)} , "false",
                             table, error);
                
                // A null table with no error leaves both the cache and the file unchanged, while
                // okVocabMaps stays true.
                if (!error.value)
                {
                    if (table.value != null)
                    {
                        // conserver le DOM
                        _vocabMap.put(Utils.concat(list1, list2, "_"), table.value);
                        File dir = new File("resources/Vocab");
                        if (!dir.exists())
                        {
                            dir.mkdirs();
                        }
                        // The file name matches the one initVocabMap reads, so a downloaded
                        // mapping is loaded again on the next start.
                        File file = new File(dir, Utils.concat(list1, list2, "_") + ".xml");            
                        stream = new FileOutputStream(file.toString());
                        encoder = new XMLEncoder(stream);
                        encoder.writeObject(table.value);
                    }
                }
                else
                {

                    okVocabMaps = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                okVocabMaps = false;
            }
            finally
            {
                if (encoder != null)
                {
                    try
                    {
                        encoder.close();
                    }
                    catch (Exception ex)
                    {}
                }

                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception ex)
                    {}
                }
            }
    }
    
    /**
     * Retourner un mapping
     * @param list1 liste de reference
     * @param list2 liste de correspondance
     * @return un mapping entre 2 listes
     */
    public static CodeTableRecordType[] getVocabMap(String list1, String list2)
    {    	
        // Returns null when the mapping was neither loaded nor downloaded, and getVocabMatch then
        // falls back to its error message.
        return _vocabMap.get(Utils.concat(list1, list2, "_"));
    }

    /**
     * MAJ du mapping
     * @param list1 liste de reference
     * @param list2 liste de correspondance
     * @param map mapping entre 2 listes
     */
    public static void setVocabMap(String list1, String list2, CodeTableRecordType[] map)
    {
    	
        // Changes only the cache in memory. The file under resources/Vocab keeps its old content
        // until the next download.
        _vocabMap.put(Utils.concat(list1, list2, "_"), map);
    	
    }

    /**
     * Retourner la table de correspondances SDN/EDMO
     * @return table
     */
    public static HashMap<Integer, String> getEdmo()
    {
        // Returns the live map, so changes made by the caller alter the shared table.
        return _edmo;
    }
    
    /**
     * Builds, each with the convert.getDebut() prefix, a header ending in SDN_parameter_mapping,
     * then one line for each added parameter, then one line for each station parameter, all joined
     * with CRLF.
     */
    public static void writeSdnParameters(Conversion convert)
    {
        setSdnParameters(convert.getDebut());
        setSdnParameters(convert.getDebut() + "SDN_parameter_mapping");
        
        for (ParameterModel param : convert.getAddedParameterModels())
        {
            setSdnParameters(getSdnParameters() + "\r\n" + convert.getDebut() + parameterMap(param.getModel()));
        }
        
        // Reads the global DataModel.stationModel, so the station model must be set up before this
        // runs.
        for (ParameterModel param : DataModel.stationModel.getParameterModels())
        {  
            setSdnParameters(getSdnParameters() + "\r\n" + convert.getDebut() + parameterMap(param.getModel()));                                                                        
        }

    }
    
    /**
     * Goes through the mapping's records in order. The first record whose abbreviated term equals
     * value decides the result, whether or not it holds a match.
     */
    public static String getVocabMatch(String list1, String list2, String value, String errorMessage)
    {
        
        String strReturn = errorMessage;
    	
        try
        {
            // A missing mapping makes tableMap null, so the next line throws. The catch block
            // prints the stack trace and the method returns errorMessage.
            CodeTableRecordType[] tableMap = getVocabMap(list1, list2);
            int intLength = tableMap.length;
            for(int i = 0; i < intLength; i++)
            {                
                // Match kinds are tried in the order exact, narrow, broad, major and minor, and
                // the entry key of the first element of the first non-null kind is returned.
                if(tableMap[i].getEntryTermAbbr().equals(value))
                {
                   if (tableMap[i].getExactMatch() != null)
                   {
                       strReturn = tableMap[i].getExactMatch()[0].getEntryKey();
                       break;
                   }
                   else if (tableMap[i].getNarrowMatch() != null)
                   {
                       strReturn = tableMap[i].getNarrowMatch()[0].getEntryKey();
                       break;
                   }
                   else if (tableMap[i].getBroadMatch() != null)
                   {
                       strReturn = tableMap[i].getBroadMatch()[0].getEntryKey();
                       break;
                   }
                   else if (tableMap[i].getMajorMatch() != null)
                   {
                       strReturn = tableMap[i].getMajorMatch()[0].getEntryKey();
                       break;
                   }
                   else if (tableMap[i].getMinorMatch() != null)
                   {
                       strReturn = tableMap[i].getMinorMatch()[0].getEntryKey();
                       break;
                   }
                   else 
                   {
                       // A matching record with no match of any kind stops the search, so later
                       // records with the same abbreviation are never looked at, and errorMessage
                       // is returned.
                       break;
                   }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return strReturn;
    }
    
    /**
     * Looks the parameter code up in two mappings: P011 supplies the object code and P061 supplies
     * the unit. When a lookup fails, the localized "unknown" message passes through extraitCodeURN
     * in place of a code.
     */
    public static String parameterMap(Parameter param)
    {
    	
        String name = param.getCode();    
        // Only the CJDY code uses the full name, and it casts param to AddedParameter, so a CJDY
        // parameter of another class throws ClassCastException.
        if (param.getCode().equals(AddedParameter.IdParameter.CJDY.toString()))
        {
        	name = ((AddedParameter)param).getFullName();
        }
        String pdvCode = Utils.extraitCodeURN(getVocabMatch("P091", "P011", param.getCode(), Messages.getString("NemoLists.unknown")));
        String unitCode = Utils.extraitCodeURN(getVocabMatch("P091", "P061", 
                                               param.getCode(), Messages.getString("NemoLists.unknown")));
        
        // For a parameter named N with codes O and U, the result is
        // <subject>SDN:LOCAL:N</subject><object>SDN:P011::O</object><unit>SDN:P061::U</unit>, all
        // on one line.
        return "<subject>SDN:LOCAL:" + name + "</subject>" +
               "<object>SDN:P011::" + pdvCode + "</object>" + 
               "<unit>SDN:P061::" + unitCode + "</unit>";
               

    }
    
    public static String getSdnParameters()
    {
        // Returns null until writeSdnParameters has run at least once.
        return _sdnParameters;
    }

    public static void setSdnParameters(String parameters)
    {
        _sdnParameters = parameters;
    }

    public static HashMap<String, CodeTableRecordType[]> getVocabList()
    {
        // Returns the live cache, so an entry a caller puts here is seen by getVocabList without
        // ever being written to disk.
        return _vocabList;
    }

    public static HashMap<String, CodeTableRecordType[]> getVocabMap()
    {
        return _vocabMap;
    }


    
}
