package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorBio;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorClassic;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorCyto;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorMicro;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorMicroInSed;
import fr.lorlerex.seadatanet.odv.input.validator.SpecificParameter;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Class LabelParameterManager.
 */
public class LabelParameterManager {
	
	/** The instance. */
	private static LabelParameterManager instance;
	
	/** The labels map. */
	private HashMap<String, String> labelsMap;
	
	/** The specific labels map. */
	private HashMap<String, String> specificLabelsMap;
    
    /** The file name. */
    String fileName = Intern.dir_resources + File.separator + "userParametersLabels" + ".xml";
    
    /** The file. */
    File file = new File(fileName);
    
    /** The document. */
    Document document;
	
    /**
     * Instantiates a new label parameter manager.
     */
    public LabelParameterManager() {
    	// Construction reads the labels file at once. getInstance builds the shared instance only
    	// on its first call.
    	labelsMap = new HashMap<String, String>();
    	specificLabelsMap = new HashMap<String, String>();
    	loadUserLabels();
    }
    
    /**
     * Gets the single instance of LabelParameterManager.
     *
     * @return single instance of LabelParameterManager
     */
    public static LabelParameterManager getInstance() {
    	if(instance == null) {
    		instance = new LabelParameterManager();
    	}
    	return instance;
    }
    
    /**
     * Clean specific labels.
     */
    public void cleanSpecificLabels(){
    	// Only the specific labels are cleared. The user labels and the file stay as they are.
    	specificLabelsMap = new HashMap<String, String>();
    }

    /**
     * Update label.
     *
     * @param labelP011 the label p011
     * @param labelUser the label user
     */
    public void updateLabel(String labelP011, String labelUser) {
    	String item = labelsMap.get(labelP011);
    	// document is set when loadUserLabels found and parsed the file, otherwise an empty one
    	// is created here.
    	if(document == null) {
    		try {
    			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    			document.appendChild(document.createElement("userParametersLabels"));
    		} catch (ParserConfigurationException pce) {
    			Nemo.getInstance().getLogger().error("Erreur de configuration du parseur DOM");
    			return;
    		}
    	}
    	Element racine = document.getDocumentElement();
    	if(item == null) {
    		//add label in labelsMap
    		Element child = document.createElement(labelP011);
    		child.setTextContent(labelUser);
    		labelsMap.put(labelP011, labelUser);
    		//add <labelP011> as last child of racine
    		racine.appendChild(child);
    		// Every change rewrites the whole file.
    		updateXML();
    	}
    	else {
    		// The first element with that tag anywhere under the root is updated. A missing one is
    		// recreated as the last child of the root.
    		NodeList listChildren = racine.getElementsByTagName(labelP011);
    		Node child = listChildren.item(0);
    		if(child == null) {
    			child = document.createElement(labelP011);
    			racine.appendChild(child);
    		}
    		child.setTextContent(labelUser);
    		labelsMap.put(labelP011, labelUser);
    		updateXML();
    	}
    }
	
	/**
	 * Update xml.
	 */
	private void updateXML(){
		try {
            Source source = new DOMSource(document);
            // The whole document is written to fileName, indented and encoded as ISO-8859-15.
            // Errors are only printed, so labelsMap keeps the new value even when the file was not
            // written.
            Result resultat = new StreamResult(fileName);
            TransformerFactory fabrique = TransformerFactory.newInstance();
            Transformer transformer = fabrique.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
            transformer.transform(source, resultat);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Load specific labels.
	 */
	public void loadSpecificLabels() {
		HashMap<String, SpecificParameter> list = new HashMap<String, SpecificParameter>();
		ODVConstants.E_Variant variant = Nemo.getInstance().getDomain().getMedia().getModel().getVariant();
		switch (variant) {
			case PHYSICOCHEMICAL:
				// The validators are built with null arguments only to read their specific
				// parameters. Other variants leave the list empty.
				OdvSpecificValidatorClassic classic =  new OdvSpecificValidatorClassic(null,null,null);
				list = classic.getSpecificParams();
				break;
			case BIOLOGICAL:
				OdvSpecificValidatorBio bio =  new OdvSpecificValidatorBio(null,null,null);
				list = bio.getSpecificParams();
				break;
			case FLOWCYTO:
				OdvSpecificValidatorCyto cyto =  new OdvSpecificValidatorCyto(null,null,null);
				list = cyto.getSpecificParams();
				break;
			case MICROLITTER:
				OdvSpecificValidatorMicro micro =  new OdvSpecificValidatorMicro(null,null,null);
				list = micro.getSpecificParams();
				break;
			case MICROLITTERINSEDIMENTS:
				OdvSpecificValidatorMicroInSed micro2 =  new OdvSpecificValidatorMicroInSed(null,null,null);
				list = micro2.getSpecificParams();
				break;
			default :
				break;
		}
		// Entries are added or overwritten, never removed, so codes from an earlier variant stay
		// until cleanSpecificLabels.
		addSpecificLabelsList(list);
	}
	
	/**
	 * Adds the specific labels list.
	 *
	 * @param list the list
	 */
	private void addSpecificLabelsList(HashMap<String, SpecificParameter> list){
		for(Map.Entry<String, SpecificParameter>entry : list.entrySet()) {
			specificLabelsMap.put(entry.getKey(), entry.getValue().getCodeLocal());
		}
	}
	
	
	
	/**
	 * Gets the user label.
	 *
	 * @param P011Code the p011 code
	 * @return the user label
	 */
	public String getUserLabel(String P011Code) {
		return labelsMap.get(P011Code);
	}
	
	/**
	 * Gets the specific parameter label.
	 *
	 * @param P011Code the p011 code
	 * @return the specific parameter label
	 */
	public String getSpecificParameterLabel(String P011Code) {
		// The labels are reloaded on every lookup, and null is returned for an unknown code.
		loadSpecificLabels();
		return specificLabelsMap.get(P011Code);
	}
	
	
	/**
	 * Load user labels.
	 */
	private void loadUserLabels() {
		labelsMap = new HashMap<String, String>();
		// Without the file, labelsMap stays empty and document stays null.
		if(file.exists()) {
			try {
				DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
				// refuse DOCTYPE declarations to prevent external entity resolution
				fabrique.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder constructeur = fabrique.newDocumentBuilder();
				document = constructeur.parse(file);
				Element racine = document.getDocumentElement();
				NodeList labelsList = racine.getChildNodes();
				// Each child element of the root is stored under its node name, and a repeated name
				// keeps the last text.
				for (int i = 0; i < labelsList.getLength(); i++) {

					Node labelNode = labelsList.item(i);
					if (labelNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					String P011 = labelNode.getNodeName();
					String userLabel = labelNode.getTextContent();
					labelsMap.put(P011, userLabel);
		        } 
			}
	
			catch (ParserConfigurationException pce) {
				// On a parse error the message is only logged, and labelsMap is left empty.
				Nemo.getInstance().getLogger().error("Erreur de configuration du parseur DOM");
				Nemo.getInstance().getLogger().error("lors de l'appel \u00e0 fabrique.newDocumentBuilder();");
			}
			catch (SAXException se) {
				Nemo.getInstance().getLogger().error("Erreur lors du parsing du document");
				Nemo.getInstance().getLogger().error("lors de l'appel \u00e0 construteur.parse(xml)");
			}
			catch (IOException ioe) {
				Nemo.getInstance().getLogger().error("Erreur d'entr\u00e9e/sortie");
				Nemo.getInstance().getLogger().error("lors de l'appel \u00e0 construteur.parse(xml)");
			}
		}
	}
	
}
