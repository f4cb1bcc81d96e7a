package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.util.Intern;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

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
 * <br>Gestionnaire des Std_Name utilisateur associés au Std_Name P011.
 * 
 *
 */

public class StandardNameParameterManager {
	
	private static StandardNameParameterManager instance;
		
	/**
	 * Map de Clé St_Name P011 et de Valeur St_Name utilisateur
	 */
	private HashMap<String, String> standardNamesMap;

	
	String fileName = (Intern.dir_resources + File.separator +"userParametersStandardNames"+ ".xml");
	File file = new File(fileName);
	
	
	Document document;
	
	public StandardNameParameterManager(){

		standardNamesMap = new HashMap();

		loadUserStandardNames();
	}
	
	
	/**
	 * The shared instance is created on the first call, and only then is the file read.
	 */
	public static StandardNameParameterManager getInstance() {
		if (instance == null) {
			instance = new StandardNameParameterManager();
		}
		return instance;
	}
	
	
	/**
	 * Retourne le nom standard utilisateur associé au code P011 en paramètre de la méthode
	 * @param P011Code le code P011
	 * @return le nom standard utilisateur, ou null s'il n'existe pas
	 */
	public String getUserStandardName(String P011Code) {
		return standardNamesMap.get(P011Code);
			
	}
	
	
	/**
	 * met a jour le nom standard utilisateur associé a un code P011 tout en mettant a jour le document chargé
	 * si le code P011 n'existait pas, il est créé et associé au nom standard utilisateur
	 * 
	 * @param StandardNameP011 le code P011
	 * @param StandardNameUser le nom standard utilisateur
	 */
	public void updateStandardName(String StandardNameP011, String StandardNameUser) {
		
		String item = standardNamesMap.get(StandardNameP011);
			
		//Recuperation document
		
		if (document == null) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return;
			}
			document.appendChild(document.createElement("userParametersStandardNames"));
		}
		Element racine = document.getDocumentElement();
			
		// A null map entry means the code is not yet in the file, so a new element is appended to
		// the root. The file is rewritten in both branches.
		if (item == null){
			
			//Le P011 n'existe pas
			//Creer un noeud P011 standardName utilisateur
			
			Element child = document.createElement(StandardNameP011);
			child.setTextContent(StandardNameUser);
			
			//MàJ de la map
			standardNamesMap.put(StandardNameP011, StandardNameUser);
			
			//Ajout du noeud
			racine.appendChild(child);
			//Maj de l'xml
			updateXML();	
				
		} else {
			
			//le P011 existe et a un std_name utilisateur
			//On remplace son texte par celui du parametre "StandardNameUser"
			
			//Recuperation du noeud correspondant
			NodeList listChildren = racine.getElementsByTagName(StandardNameP011);
						
			//Recuperation du premier item de la liste
			Node node = listChildren.item(0);	
			// Only the first matching element is changed, to mirror the single map entry.
			// getElementsByTagName also searches deeper descendants, not just direct children.
			node.setTextContent(StandardNameUser);
			
			//MàJ de la map
			standardNamesMap.put(StandardNameP011, StandardNameUser);
			
			//Maj de l'xml
			updateXML();
			
			
			}

	}
	
 	  
	/**
	 * Methode de mise a jour du fichier xml.
	 * 	 
	 * 
	 */
	private void updateXML(){
				
		// Write errors are only printed. The map and the in-memory document keep the new value
		// even if the file was not updated.
		try{
	 
			//On crée une instance de source
			Source source = new DOMSource(document);
	
			//On crée un résultat
			Result resultat = new StreamResult(fileName);
	
			//On crée une fabrique de Transformer
			TransformerFactory fabrique = TransformerFactory.newInstance();
			Transformer transformer = fabrique.newTransformer();
			
			//Configure la sortie XML
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The file is written in ISO-8859-15 and its XML prolog declares that encoding, so the
			// parser reads it back the same way.
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
	
			//On lance la transformation
			transformer.transform(source, resultat);
			
		}
		catch (TransformerConfigurationException e){e.printStackTrace();}
		catch (TransformerException e){e.printStackTrace();}	
		
		}
	
	
	/**
	 * charge la liste des std_name utilisateur a partir du fichier userParametersStandardNames.xml et les met dans une hashmap <P011StdName, UserStdName>
	 * 
	 */
	private void loadUserStandardNames()
	{
			
		// The map is replaced before reading, so a missing or unparsable file leaves it empty.
		standardNamesMap = new HashMap();
				
		if(file.exists()){ 
			try
			{				
				DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
				// pas de resolution des entites externes
				fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				fabrique.setExpandEntityReferences(false);
				DocumentBuilder constructeur = fabrique.newDocumentBuilder();

				// on charge le fichier
				document = constructeur.parse(file);
				
				//recuperer la racine du fichier
				Element racine = document.getDocumentElement();
								
				//Recuperer les noeuds contenus sous la racine
				NodeList StandardNamesList = racine.getChildNodes();

				//Parcourir les noeuds
				for (int i =0; i<StandardNamesList.getLength(); i++){
					
					String P011;
					String userStandardName;
					
					//Recuperer le noeud
					Node standardNameNode = StandardNamesList.item(i);
					if (standardNameNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}

					//le nom du noeud est le code P011
					P011 = standardNameNode.getNodeName();
					
					//le texte du noeud est le std name utilisateur
					userStandardName = standardNameNode.getTextContent();

					// Every child element is stored; other nodes are skipped. When
					// an element name repeats, the later text replaces the earlier one in the map.
					standardNamesMap.put(P011, userStandardName);	
				}		
			}
			catch (ParserConfigurationException pce) {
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


	/**
	 * @return the standardNamesMap
	 */
	public HashMap<String, String> getStandardNamesMap() {
		// This returns the live map. Changes made through it, or through setStandardNamesMap, are
		// never written to the file.
		return standardNamesMap;
	}


	/**
	 * @param standardNamesMap the standardNamesMap to set
	 */
	public void setStandardNamesMap(HashMap<String, String> standardNamesMap) {
		this.standardNamesMap = standardNamesMap;
	}
	
}
