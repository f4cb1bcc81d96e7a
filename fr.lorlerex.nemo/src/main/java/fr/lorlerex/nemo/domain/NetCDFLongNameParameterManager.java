/*
 * Keeps the user's NetCDF long names for parameter codes in a map, mirrored by an XML file in the
 * resources directory where each child of the root element is named after a code and holds the
 * long name as its text. The constructor loads the file into both the map and the DOM document,
 * and getInstance hands out one lazily created shared instance. updateLongName changes the map and
 * the DOM together and then rewrites the whole file, so the two stay matched while edits go
 * through it. setLongNamesMap replaces only the map, not the document or the file.
 */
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
 * Example of XML file
 * 
 * <pre>
 * 
 * <?xml version="1.0" encoding="UTF-8" standalone="no"?> 
 * <userParametersNetCDFLongNames> 
 *  <PSDK01>Precision</PSDK01> 
 * </userParametersNetCDFLongNames> 
 *  
 * </pre>
 */

public class NetCDFLongNameParameterManager
{

  /**
   * Created on the first getInstance call and reused after that.
   */
  private static NetCDFLongNameParameterManager instance;

  private HashMap<String, String>               longNamesMap;

  /**
   * The path is built once per instance, and both the loader and updateXML use it.
   */
  String                                        fileName = Intern.dir_resources
                                                             + File.separator + "userParametersNetCDFLongNames" +
                          ".xml";

  File                                          file     = new File(fileName);

  /**
   * Null when the file is absent or fails to parse, and the map is then empty, until
   * updateLongName creates a new document.
   */
  Document                                      document;

  public NetCDFLongNameParameterManager()
  {
    longNamesMap = new HashMap<String, String>();
    loadUserlongNames();
  }

  public static NetCDFLongNameParameterManager getInstance()
  {
    if (instance == null)
      instance = new NetCDFLongNameParameterManager();
    return instance;
  }

  public String getUserLongName(String P011Code)
  {
    // Returns null when no user long name has been stored for the code.
    return longNamesMap.get(P011Code);
  }

  public void updateLongName(String labelP011, String labelUser)
  {
    // Whether the code is already in the map decides between adding a new element and editing the
    // existing one. The map and the DOM must therefore hold the same codes.
    String item = longNamesMap.get(labelP011);
    if (document == null)
    {
      try
      {
        // The new root gets the same element name that the example file uses.
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("userParametersNetCDFLongNames"));
      }
      catch (ParserConfigurationException pce)
      {
        Nemo.getInstance().getLogger().error("Erreur de configuration du parseur DOM");
        return;
      }
    }
    Element racine = document.getDocumentElement();
    if (item == null)
    {
      // add the new child
      Element child = document.createElement(labelP011);
      // The code itself becomes the element name, so createElement throws a DOMException if it is
      // not a valid XML name. For example, ("PSDK01", "Precision") appends
      // <PSDK01>Precision</PSDK01>.
      child.setTextContent(labelUser);
      longNamesMap.put(labelP011, labelUser);
      racine.appendChild(child);
      updateXML();
    }
    else
    {
      NodeList listChildren = racine.getElementsByTagName(labelP011);
      // Takes the first element with that tag anywhere under the root. A later call such as
      // ("PSDK01", "Accuracy") replaces the text of that element.
      Node node = listChildren.item(0);
      node.setTextContent(labelUser);
      longNamesMap.put(labelP011, labelUser);
      updateXML();
    }
  }

  private void updateXML()
  {
    Source source;
    Result resultat;
    try
    {
      source = new DOMSource(document);
      // Every update serialises the whole document again, overwriting the file.
      resultat = new StreamResult(fileName);
      TransformerFactory fabrique = TransformerFactory.newInstance();
      Transformer transformer = fabrique.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // The transformer also writes this encoding into the XML declaration of the output.
      transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
      // On a transformer error the stack trace is only printed. The map has already been changed,
      // so the new name stays in memory even if the file was not written.
      transformer.transform(source, resultat);
    }
    catch (TransformerConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
  }

  private void loadUserlongNames()
  {
    // The map is emptied before reading, so a missing or unparsable file leaves no long names.
    longNamesMap = new HashMap<String, String>();
    if (file.exists())
    {
      try
      {
        DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
        // no DTD, so no external entities can be resolved
        fabrique.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // creation of the document builder
        DocumentBuilder constructeur = fabrique.newDocumentBuilder();
        // we parse the document
        document = constructeur.parse(file);
        // we read the root of the document
        Element racine = document.getDocumentElement();
        // we take the list of the long name nodes
        NodeList longNamesList = racine.getChildNodes();
        for (int i = 0; i < longNamesList.getLength(); i++)
        {
          // getChildNodes also returns the whitespace text nodes of an indented file. They are
          // skipped, so only elements are stored.
          Node longNameNode = longNamesList.item(i);
          if (longNameNode.getNodeType() != Node.ELEMENT_NODE)
          {
            continue;
          }
          // If the same code appears in more than one element, the later element's text overwrites
          // the earlier one in the map.
          String P011 = longNameNode.getNodeName();
          String userLongName = longNameNode.getTextContent();
          longNamesMap.put(P011, userLongName);
        }
      }
      catch (ParserConfigurationException pce)
      {
        Nemo.getInstance().getLogger().error(
            "Erreur de configuration du parseur DOM");
        Nemo.getInstance().getLogger().error(
            "lors de l'appel à fabrique.newDocumentBuilder();");
      }
      catch (SAXException se)
      {
        Nemo.getInstance().getLogger().error("Erreur lors du parsing du document");
        Nemo.getInstance().getLogger().error("lors de l'appel à construteur.parse(xml)");
      }
      catch (IOException ioe)
      {
        Nemo.getInstance().getLogger().error("Erreur d'entrée/sortie");
        Nemo.getInstance().getLogger().error("lors de l'appel à construteur.parse(xml)");
      }
    }
  }

  public HashMap<String, String> getLongNamesMap()
  {
    return longNamesMap;
  }

  public void setLongNamesMap(HashMap<String, String> longNamesMap)
  {
    this.longNamesMap = longNamesMap;
  }

}
