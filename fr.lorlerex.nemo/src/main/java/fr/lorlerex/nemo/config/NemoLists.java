/*
 * Keeps process-wide static lists of parameters, surveys, EDMO entities and EDMERP entities. At
 * startup, initLists loads them from XML files in the resources directory. The update methods
 * refresh them from web services and write the results back to the same files, so the next start
 * loads the refreshed data. Parameter and survey files are written with XMLEncoder and read back
 * by a reflection-based SAX handler. EDMO and EDMERP files hold the raw string a SOAP service
 * returns, parsed by dedicated handlers. All state lives in static fields, so every caller sees
 * and edits the same lists, and the getters return nothing useful until the matching init method
 * has succeeded.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webservice;
import fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceLocator;
import fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webservice;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceLocator;
import fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.NemoService;
import fr.lorlerex.nemo.ws.NemoServiceClient;
import fr.lorlerex.nemo.ws.model.Parameter;
import fr.lorlerex.nemo.ws.model.SurveyDescription;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class declares no instance fields, so an instance or its clone shares the same static lists
 * as every other caller.
 */
public class NemoLists implements java.lang.Cloneable {

	public NemoLists() {
	}

	/**
	 * super.clone can succeed here because the class implements Cloneable; the copy has nothing of
	 * its own to copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		NemoLists copy = null;
		copy = (NemoLists)super.clone();
		return copy;
	}
	
	public static ArrayList<String> listeFiltree;

	/**
	 * Iterates over the array snapshot from getParameters rather than the live list, so removing
	 * entries from _parameters during the loop does not disturb the iteration.
	 */
	public static void releaseParameters() {
		Parameter[] parameters = getParameters();
		for (Parameter t : parameters) {
			removeParameter(t);
		}

	}

	/**
	 * Does nothing when x is absent; otherwise List.remove(Object) drops the first element equal
	 * to x.
	 */
	public static void removeParameter(Parameter x) {
		if (!parametersIncludes(x)) {
			return;
		}
		nocheckRemoveParameter(x);
	}

	public static void addParameter(Parameter x) {
		if (parametersIncludes(x)) {
			return;
		}
		nocheckAddParameter(x);
	}

	/**
	 * Returns a new array, so reordering or changing the array leaves the list untouched, although
	 * the Parameter objects themselves are shared.
	 */
	public static Parameter[] getParameters() {
		return _parameters.toArray(new Parameter[0]);
	}

	public static Parameter parametersAt(int i) {
		return _parameters.get(i);
	}

	/**
	 * The contains check matches by equals, but the loop matches by reference, so an object that
	 * is equal to an entry but is not the same instance still ends with -1.
	 */
	public static int parametersIndexOf(Parameter x) {
		if (!parametersIncludes(x)) {
			return -1;
		}
		for (int i = 0; i < parametersSize(); i++) {
			if (parametersAt(i) == x)
				return i;
		}
		return -1;
	}

	/**
	 * @return l'unité trouvée ou null si le code est absent
	 */
	public static String getParameterUnit(String P09Code) {
		for (int i = 0; i < parametersSize(); i++) {
			// Returns the unit of the first parameter whose code matches.
			if (parametersAt(i).getCode().equals(P09Code))
				return parametersAt(i).getUnit();
		}

		// Also the result on an empty list, or before initParameters has filled it.
		return null;
	}

	/**
	 * An index below 1 covers both an absent parameter (-1) and one already first (0). With
	 * [A,B,C], moving C (index 2) calls nocheckMoveParameterAt(C,1), giving [A,C,B].
	 */
	public static void parametersMoveUp(Parameter x) {
		int index = parametersIndexOf(x);
		if (index < 1) {
			return;
		}
		nocheckMoveParameterAt(x, index - 1);
	}

	/**
	 * Same guard as parametersMoveUp: an absent parameter or one already at the top stays where it
	 * is.
	 */
	public static void parametersMoveTop(Parameter x) {
		int index = parametersIndexOf(x);
		if (index < 1) {
			return;
		}
		nocheckMoveParameterAt(x, 0);
	}

	/**
	 * The index > size-2 test means the parameter is already last. With size 3, index 2 > 1
	 * returns, while index 1 moves to 2.
	 */
	public static void parametersMoveDown(Parameter x) {
		int index = parametersIndexOf(x);
		if (index < 0 || index > parametersSize() - 2) {
			return;
		}
		nocheckMoveParameterAt(x, index + 1);
	}

	/**
	 * The target size-1 is computed before the removal, so after removing x it equals the shrunk
	 * size and the add appends. With [A,B,C], moving A: remove gives [B,C], add at 2 gives
	 * [B,C,A].
	 */
	public static void parametersMoveBottom(Parameter x) {
		int index = parametersIndexOf(x);
		if (index < 0 || index > parametersSize() - 2) {
			return;
		}
		nocheckMoveParameterAt(x, parametersSize() - 1);
	}

	/**
	 * Has no presence check: if x is absent, index is -1 and get throws IndexOutOfBoundsException.
	 * a_Index is a position in the list after x has been removed.
	 */
	public static void nocheckMoveParameterAt(Parameter x, int a_Index) {
		int index = parametersIndexOf(x);
		Parameter tmp = _parameters.get(index);
		_parameters.remove(index);
		_parameters.add(a_Index, tmp);
	}

	/**
	 * Unchecked variants; the public add and remove wrappers first test presence so that entries
	 * are not added twice.
	 */
	protected static void nocheckRemoveParameter(Parameter x) {
		_parameters.remove(x);
	}

	protected static void nocheckAddParameter(Parameter x) {
		_parameters.add(x);
	}

	public static int parametersSize() {
		return _parameters.size();
	}

	public static boolean parametersIncludes(Parameter x) {
		return _parameters.contains(x);
	}

	public static java.util.Iterator<Parameter> parametersIterator() {
		return _parameters.iterator();
	}

	/**
	 * Same snapshot-then-remove approach as releaseParameters, applied to surveys.
	 */
	public static void releaseSurveys() {
		SurveyDescription[] surveys = getSurveys();
		for (SurveyDescription t : surveys) {
			removeSurvey(t);
		}

	}

	public static void removeSurvey(SurveyDescription x) {
		if (!surveysIncludes(x)) {
			return;
		}
		nocheckRemoveSurvey(x);
	}

	public static void addSurvey(SurveyDescription x) {
		if (surveysIncludes(x)) {
			return;
		}
		nocheckAddSurvey(x);
	}

	/**
	 * The array is sized to the list, so toArray fills it in place and returns it.
	 */
	public static SurveyDescription[] getSurveys() {
		SurveyDescription v[] = new SurveyDescription[_surveys.size()];
		_surveys.toArray(v);
		return v;
	}

	public static SurveyDescription surveysAt(int i) {
		return _surveys.get(i);
	}

	/**
	 * As with parameters, presence is tested by equals but the position is found by reference.
	 */
	public static int surveysIndexOf(SurveyDescription x) {
		if (!surveysIncludes(x)) {
			return -1;
		}
		for (int i = 0; i < surveysSize(); i++) {
			if (surveysAt(i) == x)
				return i;
		}
		return -1;
	}

	/**
	 * The survey move methods use the same guards and index arithmetic as their parameter
	 * counterparts.
	 */
	public static void surveysMoveUp(SurveyDescription x) {
		int index = surveysIndexOf(x);
		if (index < 1) {
			return;
		}
		nocheckMoveSurveyAt(x, index - 1);
	}

	public static void surveysMoveTop(SurveyDescription x) {
		int index = surveysIndexOf(x);
		if (index < 1) {
			return;
		}
		nocheckMoveSurveyAt(x, 0);
	}

	public static void surveysMoveDown(SurveyDescription x) {
		int index = surveysIndexOf(x);
		if (index < 0 || index > surveysSize() - 2) {
			return;
		}
		nocheckMoveSurveyAt(x, index + 1);
	}

	public static void surveysMoveBottom(SurveyDescription x) {
		int index = surveysIndexOf(x);
		if (index < 0 || index > surveysSize() - 2) {
			return;
		}
		nocheckMoveSurveyAt(x, surveysSize() - 1);
	}

	/**
	 * Requires x to be present; the target index refers to the list after x has been removed.
	 */
	public static void nocheckMoveSurveyAt(SurveyDescription x, int a_Index) {
		int index = surveysIndexOf(x);
		SurveyDescription tmp = _surveys.get(index);
		_surveys.remove(index);
		_surveys.add(a_Index, tmp);
	}

	protected static void nocheckRemoveSurvey(SurveyDescription x) {
		_surveys.remove(x);
	}

	protected static void nocheckAddSurvey(SurveyDescription x) {
		_surveys.add(x);
	}

	public static int surveysSize() {
		return _surveys.size();
	}

	public static boolean surveysIncludes(SurveyDescription x) {
		return _surveys.contains(x);
	}

	public static java.util.Iterator<SurveyDescription> surveysIterator() {
		return _surveys.iterator();
	}

	/**
	 * Liste nemoParameters pour le sélecteur de paramètres.
	 */
	protected static List<Parameter> _parameters = new ArrayList<>();
	/**
	 * Liste des surveys de la liste locale pour le sélecteur de campagnes.
	 */
	protected static List<SurveyDescription> _surveys = new ArrayList<>();
	/**
	 * Liste des données edmo.
	 */
	private static List<EdmoEntity> _edmoList;
	/**
	 * Liste des données edmerp.
	 */
	private static List<EdmerpEntity> _edmerpList;

	/**
	 * Initialise toutes les listes locales.
	 */
	public static void initLists() {
		// Each init method catches its own exceptions, so a missing or unreadable file for one
		// list does not stop the others from loading.
		initParameters();
		initSurveys();
		initEdmo();
		initEdmerp();
	}

	/**
	 * Crée une fabrique SAX qui ne charge pas d'entités ni de DTD externes.
	 */
	private static SAXParserFactory newSafeParserFactory() throws ParserConfigurationException, SAXException {
		// Turns off external general entities, external parameter entities and the loading of
		// external DTDs for non-validating parsing. setFeature throws if the parser implementation
		// does not recognise a feature, and that exception propagates to the caller.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	/**
	 * basic method to read xml objects in generic list..
	 * 
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private static <T> List<T> readXmlList(String filename, Class<T> expectedType) throws IOException, SAXException, ParserConfigurationException {
		// The handler follows the XMLEncoder layout: each object start tag creates an instance of
		// expectedType (the class attribute is ignored), each void element with a property
		// attribute names a setter, the following string element supplies its value, and an object
		// end tag adds the instance. For an encoded ArrayList, the outer list object also creates
		// an instance, but the first inner object replaces it. At the outer closing tag
		// currentObject is already null, so no extra element is added.
		List<T> list = new ArrayList<T>();

		DefaultHandler handler = new DefaultHandler() {
			// Text content of the current XML element
			private StringBuilder elementValue = null;
			// Name of the property to set from last XML tag name
			private String propertyName = null;
			// Generic object being currently handled/created
			private T currentObject = null; 

			// Builds the setter name by upper-casing the first character, so the property unitP06
			// calls setUnitP06(String). A missing public String setter, or a setter that throws,
			// becomes a RuntimeException that aborts the whole parse.
			private void setStringProperty(T obj, String propertyName, String value) {
				// Generate setter name with property name, to call on object.
				String methodName = new StringBuilder("set")
					.append(Character.toUpperCase(propertyName.charAt(0)))
					.append(propertyName.substring(1))
					.toString();
				try {
					Method method = expectedType.getMethod(methodName, String.class);
					method.invoke(obj, value);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				 // getIndex returns -1 when the element has no property attribute, which the void
				 // test relies on.
				 int propertyIdx = attributes.getIndex("property");
				 if (qName.equals("void") && propertyIdx != -1) {
					 // A "void" element with a "property" attribute names the property
					 // whose string value follows; other property types are not handled.
					 propertyName = attributes.getValue(propertyIdx);
				 } else if (qName.equals("object")) {
					 // New object instance, whose string properties are then set from XML.
					 try {
						 // Requires expectedType to have an accessible no-argument constructor.
						 currentObject = expectedType.newInstance();
					 } catch (Exception e) {
						 throw new RuntimeException(e);
					 }
				 }
				 // Reset at every start tag, so the text gathered is only that of the latest
				 // element. characters may deliver one text value in several chunks, hence the
				 // append.
				 elementValue = new StringBuilder();
			}
			public void characters(char[] ch, int start, int length) {
				elementValue.append(ch, start, length);
			}
			public void endElement(String uri, String localName, String qName) {
				// Uses the last property name seen, so a string element is applied to the property
				// named by its enclosing void element.
				if (qName.equals("string") && propertyName != null) {
					setStringProperty(currentObject, propertyName, elementValue.toString());
				} else if (qName.equals("object") && currentObject != null) {
					list.add(currentObject);
					currentObject = null; // Forget current object, the next "object" start element creates a new one.
				}
			}
		};

		// parse...
		SAXParser saxParser = newSafeParserFactory().newSAXParser();
		saxParser.parse(new File(filename), handler);

		return list;
	}

	/**
	 * Initialise la liste locale des "Parameters" de la configuration.
	 */
	public static void initParameters() {
		try {
			// Replaces the list object outright, bypassing addParameter, so duplicates in the file
			// are kept. On failure the previous list stays in place and the stack trace is
			// printed.
			_parameters = readXmlList(Intern.dir_resources + File.separator + Intern.list_nemo_parameters, Parameter.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialise la liste locale des "Surveys" de la configuration.
	 */
	public static void initSurveys() {
		try {
			// Same loading rules as initParameters, applied to the survey file.
			_surveys = readXmlList(Intern.dir_resources + File.separator + Intern.list_nemo_survey, SurveyDescription.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialise le fichier Edmo. Retourne le nombre d'objets lus dans
	 * le fichier Edmo.
	 * 
	 * @return int
	 */
	public static int initEdmo() {
		// Returns 0 on any failure and leaves _edmoList unchanged, which is null if it has never
		// loaded. updateEdmo uses this value as its retrieved count.
		int edmoSize = 0;
		try {
			EdmoHandler edmoH = new EdmoHandler();
			newSafeParserFactory().newSAXParser().parse(
					new FileInputStream(Intern.dir_resources + File.separator + Intern.list_edmo), edmoH);
			_edmoList = edmoH.getEdmoList();
			edmoSize = _edmoList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return edmoSize;
	}

	/**
	 * May return null before a successful initEdmo.
	 */
	public static List<EdmoEntity> getEdmoList() {
		return _edmoList;
	}

	/**
	 * Initialise le fichier Edmerp. Retourne le nombre d'objets lus dans
	 * le fichier Edmerp.
	 * 
	 * @return int
	 */
	public static int initEdmerp() {
		// Same contract as initEdmo, applied to the EDMERP file and handler.
		int edmerpSize = 0;
		try {
			EdmerpHandler edmerpH = new EdmerpHandler();
			newSafeParserFactory().newSAXParser().parse(
					new FileInputStream(Intern.dir_resources + File.separator + Intern.list_edmerp), edmerpH);
			_edmerpList = edmerpH.getEdmerpList();
			edmerpSize = _edmerpList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return edmerpSize;
	}

	public static List<EdmerpEntity> getEdmerpList() {
		return _edmerpList;
	}

	/**
	 * Crée le client du web service Nemo.
	 * 
	 * @return service
	 */
	public static NemoService callNemoWS() {
		// Reads the URL from the current configuration on each call, so a changed setting applies
		// to the next client created.
		String apiUrl = Nemo.getInstance().getConfig().getNemoWebServiceURL();
		NemoService service = new NemoServiceClient(apiUrl);
		return service;
	}

	/**
	 * Met à jour la liste des Parameters.
	 * 
	 * @param monitor
	 * @param wsNemo
	 * @param updateNemoList
	 */
	public static void updateParameters(IProgressMonitor monitor, NemoService wsNemo, UpdateStatusList updateNemoList) {
		String listName = Intern.list_nemo_parameters;
		int nbParameters = 0;
		UpdateStatusNemo updateParameters = new UpdateStatusNemo(listName, listName);
		if (wsNemo != null) {
			// A shallow copy of the current list, kept so that a cancellation during the fetch can
			// restore the previous contents.
			List<Parameter> bkParameters = new ArrayList<Parameter>();
			for (Parameter bkParam : _parameters) {
				bkParameters.add(bkParam);
			}
			FileOutputStream stream = null;
			XMLEncoder encoder = null;
			try {
				// The service is only called if the monitor was not cancelled beforehand. The old
				// list is released only after getParameters has returned, so a failing call leaves
				// it intact.
				if (monitor == null || !monitor.isCanceled()) {
					List<Parameter> parameters = wsNemo.getParameters();
					releaseParameters();
					parameters.forEach((param) -> {
						// Ajout des informations P06 du paramètre :
						SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
						try {
							// Looks up the P06 code best matching the P09 code and stores its unit
							// label. A vocabulary failure is only logged, so the parameter is
							// still added.
							String p06 = sdnMgr.getBestVocabMatchCode("P06", "P09", param.getCode());
							param.setUnitP06(sdnMgr.getP06UnitLabel(p06));
						} catch (Exception e) {
							Nemo.getInstance().getLogger().warn("vocabulary not found", e);
						}
						addParameter(param);
					});
					// Counts what the service returned; addParameter skips duplicates, so the list
					// can end up shorter than this count.
					nbParameters = parameters.size();
				}
				// Cancellation is checked again after the fetch. Restoring is skipped when nothing
				// changed: if the monitor was cancelled before the fetch, the count is 0 and the
				// list still equals the backup.
				if (monitor != null && monitor.isCanceled()) {
					updateParameters.setEtat(UpdateStatus.EtatUpdate.INTERRUPTED);
					if (nbParameters != 0 || !_parameters.equals(bkParameters)) {
						releaseParameters();
						for (Parameter bkParam : bkParameters) {
							addParameter(bkParam);
						}
						nbParameters = 0;
					}
				} else {
					// Writes the whole list to the same file that initParameters reads, so the
					// fetched list is loaded on the next start.
					final File file = new File(Intern.dir_resources + File.separator + listName);
					stream = new FileOutputStream(file.toString());
					encoder = new XMLEncoder(stream);
					encoder.writeObject(_parameters);
					updateParameters.setEtat(UpdateStatus.EtatUpdate.UPDATED);
					updateParameters.setNbRetrieve(nbParameters);
				}
			} catch (Throwable t) {
				Nemo.getInstance().getLogger().error("updateParameters", t);
				updateParameters.setEtat(UpdateStatus.EtatUpdate.FAILED);
				t.printStackTrace();
			} finally {
				// Closing the XMLEncoder writes the closing tags of the document; each close is
				// guarded on its own so that one failing close does not skip the other.
				if (encoder != null) {
					try {
						encoder.close();
					} catch (Exception e) {
						// Do nothing
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						// Do nothing
					}
				}
			}
		} else {
			// Without a service client the list is left untouched and only the status records
			// FAILED.
			updateParameters.setEtat(UpdateStatus.EtatUpdate.FAILED);
		}
		updateNemoList.addUpdateStatus(updateParameters);
		// The aggregate status is raised to this list's state when that state compares higher, so
		// after every list has been added it holds the highest state in compareTo order.
		if (updateNemoList.getEtat().compareTo(updateParameters.getEtat()) < 0) {
			updateNemoList.setEtat(updateParameters.getEtat());
		}
	}

	/**
	 * Met à jour la liste des Surveys.
	 * 
	 * @param monitor
	 * @param wsNemo
	 * @param updateNemoList
	 */
	public static void updateSurveys(IProgressMonitor monitor, NemoService wsNemo, UpdateStatusList updateNemoList) {
		// Same flow as updateParameters, without vocabulary enrichment; only Exception is caught,
		// and failures are printed rather than logged.
		String listName = Intern.list_nemo_survey;
		int nbSurveys = 0;
		UpdateStatusNemo updateSurveys = new UpdateStatusNemo(listName, listName);
		if (wsNemo != null) {
			List<SurveyDescription> bkSurveys = new ArrayList<SurveyDescription>();
			for (SurveyDescription bkSurvey : _surveys) {
				bkSurveys.add(bkSurvey);
			}
			FileOutputStream stream = null;
			XMLEncoder encoder = null;
			try {
				if (monitor == null || !monitor.isCanceled()) {
					List<SurveyDescription> surveys = wsNemo.getSurveys();
					releaseSurveys();
					surveys.forEach((s) -> addSurvey(s));
					nbSurveys = surveys.size();
				}
				if (monitor != null && monitor.isCanceled()) {
					updateSurveys.setEtat(UpdateStatus.EtatUpdate.INTERRUPTED);
					if (nbSurveys != 0 || !_surveys.equals(bkSurveys)) {
						releaseSurveys();
						for (SurveyDescription bkSurvey : bkSurveys) {
							addSurvey(bkSurvey);
						}
						nbSurveys = 0;
					}
				} else {
					final File file = new File(Intern.dir_resources + File.separator + listName);
					stream = new FileOutputStream(file.toString());
					encoder = new XMLEncoder(stream);
					encoder.writeObject(_surveys);
					updateSurveys.setEtat(UpdateStatus.EtatUpdate.UPDATED);
					updateSurveys.setNbRetrieve(nbSurveys);
				}
			} catch (Exception e) {
				updateSurveys.setEtat(UpdateStatus.EtatUpdate.FAILED);
				e.printStackTrace();
			} finally {
				if (encoder != null) {
					try {
						encoder.close();
					} catch (Exception e) {
						// Do nothing
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						// Do nothing
					}
				}
			}
		} else {
			updateSurveys.setEtat(UpdateStatus.EtatUpdate.FAILED);
		}
		updateNemoList.addUpdateStatus(updateSurveys);
		if (updateNemoList.getEtat().compareTo(updateSurveys.getEtat()) < 0) {
			updateNemoList.setEtat(updateSurveys.getEtat());
		}
	}

	/**
	 * Met à jour la liste des Edmo.
	 * 
	 * @param monitor
	 */
	public static void updateEdmo(IProgressMonitor monitor) {
		// The status object comes from ManageLists by id, so the state set here is seen through
		// that registry; it is not added to an UpdateStatusList.
		UpdateStatusNemo updateEdmo = (UpdateStatusNemo)ManageLists.getUpdate(Intern.id_edmo);
		int nbEdmo = 0;
		FileOutputStream stream = null;
		// Starts empty, so a run with no fetch cannot write a file. A null result from the service
		// throws at equals and ends as FAILED in the catch.
		String result = "";
		try {
			if (monitor == null || !monitor.isCanceled()) {
				// Appelle le wsdl
				Edmo_webservice service = new Edmo_webserviceLocator();
				// Utilise l'adresse du point d'accès définie dans la configuration
				((Edmo_webserviceLocator)service).setedmo_webserviceSoap12EndpointAddress(Nemo.getInstance().getConfig().getEdmoURL());
				Edmo_webserviceSoap port = service.getedmo_webserviceSoap12();
				result = port.ws_edmo_get_list();
			}
			if (monitor != null && monitor.isCanceled()) {
				updateEdmo.setEtat(UpdateStatus.EtatUpdate.INTERRUPTED);
			} else {
				// An empty response is treated as FAILED and leaves the existing file as it is.
				if (!result.equals("")) {
					if (monitor != null) {
						monitor.subTask(Messages.getString(Intern.id_edmo));
					}
					final File file = new File(Intern.dir_resources + File.separator + Intern.list_edmo);
					stream = new FileOutputStream(file.toString());
					// Overwrites the file with the raw response as UTF-8 text, then initEdmo
					// reparses it. The retrieved count is what the handler parsed, and it is 0 if
					// that parse fails even though the state is set to UPDATED.
					OutputStreamWriter osw = new OutputStreamWriter(stream, "UTF-8");
					osw.write(result);
					osw.flush();
					osw.close();
					nbEdmo = initEdmo();
					updateEdmo.setEtat(UpdateStatus.EtatUpdate.UPDATED);
					updateEdmo.setNbRetrieve(nbEdmo);
				} else {
					updateEdmo.setEtat(UpdateStatus.EtatUpdate.FAILED);
				}
			}
		} catch (Exception exG) {
			updateEdmo.setEtat(UpdateStatus.EtatUpdate.FAILED);
			exG.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					// Do nothing
				}
			}
		}
	}

	/**
	 * Met à jour la liste des Edmerp.
	 * 
	 * @param monitor
	 */
	public static void updateEdmerp(IProgressMonitor monitor) {
		// Mirrors updateEdmo for EDMERP, using the SOAP port and get_simple_list instead of the
		// SOAP 1.2 port.
		UpdateStatusNemo updateEdmerp = (UpdateStatusNemo)ManageLists.getUpdate(Intern.id_edmerp);
		int nbEdmerp = 0;
		FileOutputStream stream = null;
		String result = "";
		try {
			if (monitor == null || !monitor.isCanceled()) {
				Edmerp_webservice service = new Edmerp_webserviceLocator();
				// Utilise l'adresse du point d'accès définie dans la configuration
				((Edmerp_webserviceLocator)service).setedmerp_webserviceSoapEndpointAddress(Nemo.getInstance()
						.getConfig()
						.getEdmerpURL());
				Edmerp_webserviceSoap port = service.getedmerp_webserviceSoap();
				result = port.get_simple_list();
			}
			if (monitor != null && monitor.isCanceled()) {
				updateEdmerp.setEtat(UpdateStatus.EtatUpdate.INTERRUPTED);
			} else {
				// As with EDMO, an empty response marks FAILED without rewriting the file.
				if (!result.equals("")) {
					if (monitor != null) {
						monitor.subTask(Messages.getString(Intern.id_edmerp));
					}
					final File file = new File(Intern.dir_resources + File.separator + Intern.list_edmerp);
					stream = new FileOutputStream(file.toString());
					OutputStreamWriter osw = new OutputStreamWriter(stream, "UTF-8");
					osw.write(result);
					osw.flush();
					osw.close();
					// Reparses the file just written so that _edmerpList and the retrieved count
					// match its new contents.
					nbEdmerp = initEdmerp();
					updateEdmerp.setEtat(UpdateStatus.EtatUpdate.UPDATED);
					updateEdmerp.setNbRetrieve(nbEdmerp);
				} else {
					updateEdmerp.setEtat(UpdateStatus.EtatUpdate.FAILED);
				}
			}
		} catch (Exception exG) {
			updateEdmerp.setEtat(UpdateStatus.EtatUpdate.FAILED);
			exG.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					// Do nothing
				}
			}
		}
	}
}
