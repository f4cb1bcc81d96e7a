/*
 * Holds the application settings (service URLs, directories, CDI and mapping options, vocabulary
 * list URLs and flag tables) and reads and writes them as XML under a NemoConfiguration root.
 * getSingleton builds one shared instance lazily by parsing resources/NemoConfiguration.xml,
 * handing the instance to the parser as its consumer. buildFromElement reads the root's lang
 * attribute, and consumeElement maps each child element either to a setter or to the vocabulary
 * and flag collections. save writes the same element names back through writeXMLOn, so the reading
 * and writing sides must change together. Unset string fields hold empty strings rather than null.
 */
package fr.lorlerex.nemo.config;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.RootSAXConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.ui.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Configuration
  implements Cloneable, RootSAXConsumer
{
  protected String _contact, _modelsDirectory, _outputDirectory, _cruisesDirectory, 
          _dataCenter, _nautilusWebServiceURL, _nemoWebServiceURL;
  
  protected boolean _writeCdi, _writeMapping;
  
  protected String _idEdmoRespCdi, _codeEdmoDonnees, _idEdmoRespDonnees, _idEdmoDistDonnees, _cdiURL, _cdiMethod;

  protected String  _typePlateForme, _accesDonnees;
  
  protected String _vocabURL;
  
 //To store vocabularies lists names and uris 
  protected HashMap <String,String> _vocabLists = new HashMap(); 
  
  protected boolean _showRule;
  
  /**
   * Shared instance filled by getSingleton; releaseSingleton clears it so the next getSingleton
   * call parses the file again.
   */
  protected static Configuration _singleton = null;
  
  /**
   * Null means the JVM default locale; getLocale resolves it on each call instead of storing the
   * default.
   */
  protected Locale _locale;
  
  protected int _predicate; 
   
  //file where mapping is saved
  protected String _fichierMapping;
  
  protected String _defaultCode;
  
  /**
   * Kept in the order the FlagTable elements appear in the file; Flag elements are always appended
   * to the last entry.
   */
  protected ArrayList<FlagTable> _flagTables;
  

  /**
   * Every string starts empty, not null; getFichierMapping calls trim() on _fichierMapping and
   * relies on it being non-null.
   */
  public Configuration()
  {
    super();
    _contact = "";
    _modelsDirectory = "";
    _cruisesDirectory = "";
    _dataCenter = "";
    _nautilusWebServiceURL = "";
    _nemoWebServiceURL = "";
    _outputDirectory = "";
    _writeCdi = false;
    _writeMapping = false;
    _idEdmoRespCdi = "";
    _codeEdmoDonnees = "";
    _idEdmoRespDonnees = "";
    _idEdmoDistDonnees = "";
    _cdiURL = "";
    _cdiMethod = "";
    _typePlateForme = "";
    _accesDonnees = "";
    _showRule = true;
    _locale = null;
    _vocabURL = "";
    _predicate = 256 - 1;
    _fichierMapping = "";
    _defaultCode = "";
    
   _vocabLists = new HashMap(); 
   _flagTables = new ArrayList();
    
  }


  /**
   * Creates a Configuration with default values, applies the root element's attributes to it and
   * returns it.
   */
  public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    Configuration tmp = new Configuration();
        
    tmp.buildFromElement(a_URI,a_LocalName,a_QName,a_Attributes);
    return tmp;
  } // end fromElement
  
    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
      String tmp;
      
      // Only lang is read from the root; when it is absent the locale stays null and the default
      // locale applies.
      if ((tmp = a_Attributes.getValue("lang")) != null)
        setLang(tmp);    
  }// end buildFromElement

    //including Setter
  public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    // Dispatches on the child's local name. Value elements get an Element2Field bound to this
    // object and a setter named by string, so each string must match a public setter exactly; the
    // three boolean settings have String overloads for this. Attribute-only elements update the
    // collections and return this. Unknown names fall through to null.
    if(a_LocalName.equals("nemoWsURL")) 
    {
      Element2Field setter = new Element2Field(this, "setNemoWebServiceURL");
      return setter;
    }// end if  
    else if(a_LocalName.equals("nautilusWsURL")) 
    {
      Element2Field setter = new Element2Field(this, "setNautilusWebServiceURL");
      return setter;
    }// end if  
    else if(a_LocalName.equals("dataCenter")) 
    {
      Element2Field setter = new Element2Field(this, "setDataCenter");
      return setter;
    }// end if 
    else if(a_LocalName.equals("showRule")) 
    {
     Element2Field setter = new Element2Field(this, "setShowRule");
      return setter;
    }// end if       
    else if(a_LocalName.equals("contact")) 
    {
      Element2Field setter = new Element2Field(this, "setContact");
      return setter;
    }// end if  
    else if(a_LocalName.equals("modelsDirectory")) 
    {
      Element2Field setter = new Element2Field(this, "setModelsDirectory");
      return setter;
    }// end if  
    else if(a_LocalName.equals("cruisesDirectory")) 
    {
      Element2Field setter = new Element2Field(this, "setCruisesDirectory");
      return setter;
    }// end if   
    else if(a_LocalName.equals("outputDirectory")) 
    {
      Element2Field setter = new Element2Field(this, "setOutputDirectory");
      return setter;
    }// end if 
    else if(a_LocalName.equals("writeCdi")) 
		{
			Element2Field setter = new Element2Field(this,"setWriteCdi");
			return setter;
		}// end if 
    else if(a_LocalName.equals("idEdmoRespCdi")) 
		{
			Element2Field setter = new Element2Field(this,"setIdEdmoRespCdi");
			return setter;
		}// end if
    else if(a_LocalName.equals("codeEdmoDonnees")) 
		{
			Element2Field setter = new Element2Field(this,"setCodeEdmoDonnees");
			return setter;
		}// end if
    else if(a_LocalName.equals("idEdmoRespDonnees")) 
		{
			Element2Field setter = new Element2Field(this,"setIdEdmoRespDonnees");
			return setter;
		}// end if  
    else if(a_LocalName.equals("idEdmoDistDonnees")) 
		{
			Element2Field setter = new Element2Field(this,"setIdEdmoDistDonnees");
			return setter;
		}// end if 
    else if(a_LocalName.equals("cdiURL")) 
    {
      Element2Field setter = new Element2Field(this, "setCdiURL");
      return setter;
    }// end if  
    else if(a_LocalName.equals("cdiMethod")) 
    {
      Element2Field setter = new Element2Field(this, "setCdiMethod");
      return setter;
    }// end if 
    else if(a_LocalName.equals("accesDonnees")) 
		{
			Element2Field setter = new Element2Field(this,"setAccesDonnees");
			return setter;
		}// end if 
    else if(a_LocalName.equals("typePlateforme")) 
		{
			Element2Field setter = new Element2Field(this,"setTypePlateForme");
			return setter;
		}// end if 
    else if(a_LocalName.equals("writeMapping")) 
		{
			Element2Field setter = new Element2Field(this,"setWriteMapping");
			return setter;
		}// end if 
    else if(a_LocalName.equals("fichierMapping")) 
		{
			Element2Field setter = new Element2Field(this,"setFichierMapping");
			return setter;
		}// end if   
    
    else if(a_LocalName.equals("vocabURL")) 
    {
      Element2Field setter = new Element2Field(this, "setVocabURL");
      return setter;
    }// end if       
    else if (a_LocalName.equals("VocabListURL")){
    String name=null;//nameList
    String value = null;//urlList
				// Both name and value are required, and the element is ignored if either is
				// missing. A repeated name replaces the earlier URL.
				if ( ( (name = a_Attributes.getValue("name")) != null ) &&
                                       ( (value = a_Attributes.getValue("value")) != null) ){
                   
                    _vocabLists.put(name, value);
                                                     
			}
        return this;
    }
    else if(a_LocalName.equals("defaultFlagTable")) 
    {
     Element2Field setter = new Element2Field(this, "setDefaultCode");
     return setter;
    }
    
    //flags configuration
    else if (a_LocalName.equals("FlagTable")){
    String code=null; //flag code
    String label = null; 
    FlagTable flagTable = new FlagTable();
				// A table missing code or label is not added, so any Flag elements after it attach
				// to the table added before it.
				if ( ( (code = a_Attributes.getValue("code")) != null ) &&
                                       ( (label = a_Attributes.getValue("label")) != null) ){
                    
                    flagTable.setCode(code);
                    flagTable.setLibelle(label);
                    _flagTables.add(flagTable);
                                                     
			}
        return this;
    }
    else if (a_LocalName.equals("Flag")){
    String local=null;
    String sdn = null;
    
    Flag flag = new Flag();
    if ( ( (local = a_Attributes.getValue("local")) != null ) &&
         ( (sdn = a_Attributes.getValue("SDN")) != null) ){
                   
                    flag.setLocal(local);
                    flag.setSdn(sdn);
                    // Flags go to the most recently added table, so a Flag must follow an accepted
                    // FlagTable; with none added yet the index is -1 and get throws
                    // IndexOutOfBoundsException.
                    _flagTables.get(_flagTables.size()-1).getFlags().add(flag);
                                                     
			}
        return this;
    }
    
     return null;
   
    
  }// end consumeElement
  
  /**
   * Text placed directly inside the root element is discarded.
   */
  public void consumeCharacters(String a_Characters) throws SAXException {}
  

  public void writeXMLBodyOn( XMLOutputWriter a_Writer ) 
  {
    // lang goes first, as an attribute of the tag opened by writeXMLOn. getLang yields the default
    // locale's code when none was set, so a saved file always records a language.
    a_Writer.putAttribute("lang", getLang()); 
    // The element names below mirror those tested in consumeElement; a name changed on one side
    // only stops that setting from surviving a save and reload.
    a_Writer.putTag("dataCenter",getDataCenter()); 
    a_Writer.putTag("nemoWsURL",getNemoWebServiceURL());
    a_Writer.putTag("nautilusWsURL",getNautilusWebServiceURL());
    a_Writer.putTag("showRule",isShowRule());
    a_Writer.putTag("contact",getContact());
    a_Writer.putTag("modelsDirectory",getModelsDirectory());
    a_Writer.putTag("cruisesDirectory",getCruisesDirectory());
    a_Writer.putTag("outputDirectory",getOutputDirectory());
    //write Cdi
    a_Writer.putTag("writeCdi",isWriteCdi());
    a_Writer.putTag("idEdmoRespCdi",getIdEdmoRespCdi());
    a_Writer.putTag("codeEdmoDonnees",getCodeEdmoDonnees());
    a_Writer.putTag("idEdmoRespDonnees",getIdEdmoRespDonnees());
    a_Writer.putTag("idEdmoDistDonnees",getIdEdmoDistDonnees());
    a_Writer.putTag("cdiURL",getCdiURL());
    a_Writer.putTag("cdiMethod",getCdiMethod());
    a_Writer.putTag("accesDonnees",getAccesDonnees());
    a_Writer.putTag("typePlateforme",getTypePlateForme());

    //write Mapping
    a_Writer.putTag("writeMapping",isWriteMapping()); 
    // getFichierMapping substitutes coupling.txt for a blank name, so saving turns an empty
    // setting into that explicit value.
    a_Writer.putTag("fichierMapping",getFichierMapping()); 
    
     //write Vocab
    a_Writer.putTag("vocabURL",getVocabURL());
    
       //list the vocabulary lists used 
      Iterator<String> list = getVocabLists().keySet().iterator();
      // Entries come out in HashMap iteration order, which is unspecified, so they can appear in a
      // different order than they were read.
      while (list.hasNext()){
      String token = list.next();
       a_Writer.openTag("VocabListURL");
       a_Writer.putAttribute("name", token);
       a_Writer.putAttribute("value",_vocabLists.get(token));
       a_Writer.closeTag(); 
       }
        //write flag table default 
    a_Writer.putTag("defaultFlagTable", getDefaultCode()); 
    
     //write flag tables
		for (int i=0 ; i < getFlagTables().size() ; i++){
			
			// Each table is followed by its own Flag children, the order consumeElement relies on
			// when it appends flags to the latest table.
			a_Writer.openTag("FlagTable");
			a_Writer.putAttribute("code", getFlagTables().get(i).getCode());
			a_Writer.putAttribute("label", getFlagTables().get(i).getLibelle());
			
				for (int j=0 ; j < getFlagTables().get(i).getFlags().size() ; j++){
					a_Writer.openTag("Flag");
					a_Writer.putAttribute("local", getFlagTables().get(i).getFlags().get(j).getLocal());
					a_Writer.putAttribute("SDN", getFlagTables().get(i).getFlags().get(j).getSdn());
					a_Writer.closeTag();
				}

			a_Writer.closeTag();
		}

		
  } 
 
  public void writeXMLOn( XMLOutputWriter a_Writer ) 
  {
    // Wraps the body in the NemoConfiguration root element that the file is read back from.
    a_Writer.openTag("NemoConfiguration");
    writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  } 
  
  public void writeXMLOn(OutputStream a_Stream) 
  {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    writeXMLOn(writer);
  }
  
  public Object clone() throws CloneNotSupportedException 
  {
    Configuration copy = null;
    
    // super.clone copies field references, so the copy shares the vocabulary map and the
    // flag-table list with the original, and changes to either collection show in both.
    copy = (Configuration)super.clone();
    // Cleared so the copy reports the default locale until a locale is set on it.
    copy._locale = null;
    return copy;
  } 
  
  public String getContact()
  {
    return _contact;
  } 
  
  public void setContact(String x)
  {
    _contact=x;
  } 
  

  public String getModelsDirectory()
  {
    return _modelsDirectory;
  } 
  
  public void setModelsDirectory(String x)
  {
    _modelsDirectory = x;
  }
  public String getCruisesDirectory()
  {
    return _cruisesDirectory;
  } 
  
  public void setCruisesDirectory(String x)
  {
    _cruisesDirectory = x;
  }
  
  
  public String getDataCenter()
  {
    return _dataCenter;
  } 
  
  public void setDataCenter(String x)
  {
    _dataCenter = x;
  }  
  
  public String getNautilusWebServiceURL()
  {
    return _nautilusWebServiceURL;
  }
  
  public void setNautilusWebServiceURL(String x)
  {
    _nautilusWebServiceURL = x;
  }
  
  
  public String getNemoWebServiceURL()
  {
    return _nemoWebServiceURL;
  } 
  public void setNemoWebServiceURL(String x)
  {
    _nemoWebServiceURL = x;
  }
  
  public String getOutputDirectory()
  {
    return _outputDirectory;
  } 
  
  public void setOutputDirectory(String x)
  {
    _outputDirectory = x;
  }
  

  public String getIdEdmoRespCdi() {
		return _idEdmoRespCdi;
	}
	
	public void setIdEdmoRespCdi(String x) {
		_idEdmoRespCdi = x;
	}
	
 public String getCodeEdmoDonnees() {
		return _codeEdmoDonnees;
	}
	
	public void setCodeEdmoDonnees(String x) {
		_codeEdmoDonnees = x;
	}

  public String getIdEdmoRespDonnees() {
		return _idEdmoRespDonnees;
	}

	public void setIdEdmoRespDonnees(String x) {
		_idEdmoRespDonnees = x;
	}

  public String getIdEdmoDistDonnees() {
		return _idEdmoDistDonnees;
	}

	public void setIdEdmoDistDonnees(String x) {
		_idEdmoDistDonnees = x;
	}
  
  public String getCdiURL() {
		return _cdiURL;
	}

	public void setCdiURL(String x) {
		_cdiURL = x;
	}

  public String getCdiMethod() {
		return _cdiMethod;
	}

	public void setCdiMethod(String x) {
		_cdiMethod = x;
	}

  public boolean isShowRule()
  {
    return _showRule;
  } 
  
  public void setShowRule(boolean x)
  {
    _showRule = x;
  } 
  public void setShowRule(String a_String)
  {
    // new Boolean(String) gives true only for "true" in any letter case; any other text, including
    // null, gives false.
    setShowRule((new Boolean(a_String)).booleanValue());
  } 

 public static void releaseSingleton() 
  {
    setSingleton(null);
  } 
  
  public static void setSingleton(Configuration x)
  {
    if (_singleton == x)
      return;
    _singleton = x;
  }
  public void releaseLocale() 
  {
    setLocale(null);
  } 
  
  public void setLocale(Locale x)
  {
    if (_locale == x)
      return;
    _locale = x;
  }  
  
  public String getLang() 
  {
    // Goes through getLocale, so it never sees a null locale. For example, Locale("fr","FR") gives
    // fr_FR, which setLang parses back into the same locale.
    return getLocale().toString();
  } 

  public Locale getLocale()
  {
    if (_locale == null)
      return Locale.getDefault();
    return _locale;
  } 
  
  public static Configuration getSingleton() 
  {
    XMLBootstrapParser parser;
    
    if (_singleton == null)
    {
      // Assigned before parsing, so a getSingleton call made during the parse returns this partly
      // filled instance instead of starting another.
      _singleton = new Configuration();
      parser = new XMLBootstrapParser(_singleton);
      try
      {
        // The path is relative to the working directory. If the file is missing, the stack trace
        // is printed and the instance keeps its constructor defaults.
        parser.parse(new FileInputStream("resources/NemoConfiguration.xml"),false);
      }
      catch(FileNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    return _singleton;
  } 

  public static void main(String[] args) 
  {
    // Loads the configuration and saves it again, rewriting the file in the layout writeXMLBodyOn
    // produces.
    getSingleton().save();
  } 

  public void save() 
  {
    FileOutputStream stream = null; 
    File fich2;
    try 
    {
      // Same relative path that getSingleton reads, so a saved file is picked up by the next load
      // after releaseSingleton.
      fich2 = new File("resources/NemoConfiguration.xml");
      stream = new FileOutputStream(fich2.toString());
      writeXMLOn(stream);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    } 
    finally 
    {
      // A failure while closing is ignored.
      if (stream != null)
        try 
        {
          stream.close();
        }
        catch(Exception e) {}
    }
  }
  
  
  
  public void setLang(String a_Lang) 
  {
    // For example, "fr_FR" gives the tokens fr and FR, so the locale becomes Locale("fr","FR").
    // Parts beyond the third are ignored. An empty string leaves tokens[0]
    // null.
    StringTokenizer tokenizer = new StringTokenizer(a_Lang,"_");
    String[] tokens = new String[3];
    int i = 0;

    while (tokenizer.hasMoreTokens() && i < tokens.length)
      tokens[i++] = tokenizer.nextToken();
    if (tokens[2] != null)
      setLocale(new Locale(tokens[0],tokens[1],tokens[2]));
    else if (tokens[1] != null)
      setLocale(new Locale(tokens[0],tokens[1]));
    else
      setLocale(new Locale(tokens[0]));
  } 
  
  public String getVocabURL()
  {
    return _vocabURL;
  } 
  
  public void setVocabURL(String x)
  {
    _vocabURL = x;
  }  
  
  //To manage the list of lists of URLs vocabularies  

  public HashMap <String, String> getVocabLists() {
      return _vocabLists;
  }
  
  public void setVocabLists(HashMap<String, String> lists) {
      _vocabLists = lists;
  }
  
  /**
   * 
   * @param listName the name of the vocabulary list i.e : L33
   * @return the list (L33) URL
   */
  public String getVocabListURL(String listName){
      // Returns null for a name that was never stored.
      return _vocabLists.get(listName);
      
  }
  
    /**
   * 
   * @param listName the name of the vocabulary list i.e : L33
   * Generates the list (L33) URL based on vocabURL
   */
  public void setVocabListURL(String listName){
   // Reads vocabURL from the shared Utils.configuration, not from this object, so the result
   // follows that configuration even when called on another instance.
   String VocabUrl = Utils.configuration.getVocabURL();
   String ListUrl = VocabUrl.substring(0, VocabUrl.indexOf('/', 7)+1)+"list/"+listName+"/current"; 
   // Replaces any URL already stored under that name.
   _vocabLists.put(listName, ListUrl);
      
  }

  
  
 
  
  //MAPPING  
  public int getPredicate()
  {
    return _predicate;
  }
  
  public String getFichierMapping() {
      // A blank name, spaces included, gives the default coupling.txt.
      if (_fichierMapping.trim().equals("")) {
         return "coupling.txt"; 
      } else {
        return _fichierMapping;
      }
  }
  
  /**
   * mapping file name with the .txt extension
   * @return mapping filename with the .txt extension
   */
  public String getFichierMappingTxt(){
      // An empty or blank name gives the getFichierMapping default, which already ends in .txt.
      if (_fichierMapping.trim().equals("")) {
         return getFichierMapping();
      }
      // For example, mapping gives mapping.txt.
      return _fichierMapping+".txt";
  }
  
  public void setFichierMapping(String mapping){
      _fichierMapping = mapping;
  }
  
  /**
   * Just a tabulation sep "\t"  
   * @return the tabulation separator
   */
  public String getSep()
  {
    return "\t";
  }
  
  //TRANSPORT

  public String getSdnHeader()
  {
    return "QV:SEADATANET";
  }
  
  public ArrayList<FlagTable> getFlagTables(){
      return _flagTables;
  }
  public void setFlagTables(ArrayList<FlagTable> tables){
      _flagTables = tables;
  }
  
  public String getDefaultCode(){
      return _defaultCode;
  }
  public void setDefaultCode(String flagTable){
      _defaultCode = flagTable;
  }
  
  public FlagTable getDefaultFlagTable(){
      // Looks the default code up among the configured tables. When that gives null, for instance
      // when defaultFlagTable is empty or matches no table, the blank table from Utils is returned
      // instead.
      FlagTable fT = FlagTable.getFlagTable(getFlagTables(), getDefaultCode());
      if(fT!=null){
          return fT;
      } else {
          return Utils.getBlankFlagTable();
      }
  }
  
  public String getAccesDonnees() {
		return _accesDonnees;
	}

	public void setAccesDonnees(String accesDonnees) {
		_accesDonnees = accesDonnees;
	}

	public String getTypePlateForme() {
		return _typePlateForme;
	}
	
	public void setTypePlateForme(String typePlateForme) {
		_typePlateForme = typePlateForme;
	}
  
	public boolean isWriteCdi() {
		return _writeCdi;
	}

	public void setWriteCdi(boolean writeCdi) {
		_writeCdi = writeCdi;
	}

	public void setWriteCdi(String writeCdi) {
		// parseBoolean gives true only for "true" in any letter case; any other value gives false.
		_writeCdi = Boolean.parseBoolean(writeCdi);
	}
	
	public boolean isWriteMapping() {
		return _writeMapping;
	}

	public void setWriteMapping(boolean writeMapping) {
		_writeMapping = writeMapping;
	}

	public void setWriteMapping(String writeMapping) {
		_writeMapping = Boolean.parseBoolean(writeMapping);
	}
	
}
