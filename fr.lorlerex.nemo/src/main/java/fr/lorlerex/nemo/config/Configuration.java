/*
 * Holds the application's settings (directories, web service URLs, EDMO identifiers, format
 * versions, flag tables, proxy, language) and moves them between memory and an XML file in the
 * resources directory. A constructor first sets defaults through initValues and then runs an
 * XMLBootstrapParser over a file; each child element goes to consumeElement. For most elements
 * that method returns an Element2Field tied to a named setter, while flag tables and flags are
 * recorded directly. writeXMLBodyOn writes the same element and attribute names that
 * consumeElement recognises, and save writes to the file the no-argument constructor reads.
 * restoreDefault parses an initial file into the current object, and checkConfig lists the EDMO
 * and CDI settings that are still blank.
 */
package fr.lorlerex.nemo.config;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Configuration de Nemo
 *
 */
public class Configuration extends AbstractModel {

    protected String _contact;
    protected String _modelsDirectory;
    protected String _outputDirectory;
    protected String _cruisesDirectory;
    protected String _dataCenter;
    protected String _nautilusWebServiceURL;
    protected String _nemoWebServiceURL;
    protected boolean _writeCdi;
    protected boolean _writeMapping;
    protected String _idEdmoRespCdi;
    protected String _idEdmoRespCsr;
    protected String _codeEdmoDonnees;
    protected String _idEdmoRespDonnees;
    protected String _idEdmoDistDonnees;
    protected String _cdiURL;
    protected String _odvVersion;
    protected String _netCDFVersion;
    protected String _medatlasVersion;
    protected String _bodvVersion;
    protected String _modvVersion;
    protected String _sodvVersion;
    protected String _cdiMethod;
    protected String _typePlateForme;
    protected String _accesDonnees;
    protected String _edmoURL;
    protected String _edmerpURL;
    /**
     * Set to 255 by initValues and read through getPredicate; none of the XML elements handled in
     * consumeElement changes it.
     */
    protected int _predicate;
    protected String _fichierMapping;
    protected boolean _showRule;
    /**
     * Null means no language has been chosen; getLocale then answers Locale.getDefault(), and
     * clone resets the copy's field to null.
     */
    protected Locale _locale;
    protected String _defaultCode;
    protected String _defaultFlag;
    /**
     * Filled in document order while parsing: each FlagTable element that has both code and label
     * appends a table, and each Flag element is added to the last table in this list.
     */
    protected ArrayList<FlagTable> _flagTables;
    /**
     * Starts as a new Proxy from initValues; a proxy element either updates it in place through
     * consumeElement or replaces it through handlePathElement.
     */
    protected Proxy proxy;
    protected boolean dateISO;

    /**
     * Starts as UNKNOWN; writeXMLBodyOn saves its string form and setDefaultConversionType(String)
     * reads it back through valueOf.
     */
    private Global.E_TypeConversion _defaultConversionType;

    /**
     * Tag name and defaults are set before parsing, so any element missing from the file keeps its
     * initValues value. The file is the resources directory plus node_root + ".xml", the same path
     * save writes to. If the file is absent the exception is printed and the object holds only the
     * defaults.
     */
    public Configuration() {
        _tagName = ConfigDescription.node_root;
        this.initValues();

        XMLBootstrapParser parser = new XMLBootstrapParser(this);
        try {
            parser.parse(new FileInputStream(Intern.dir_resources + File.separator
                    + ConfigDescription.node_root + ".xml"), false);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
    }

    /**
     * Same sequence as the no-argument constructor, but reads node_root + "_ini.xml" from the
     * resources directory, so the object starts from that file instead of the saved one.
     */
    public Configuration(boolean init) {
        _tagName = ConfigDescription.node_root;
        this.initValues();

        XMLBootstrapParser parser = new XMLBootstrapParser(this);
        try {
            parser.parse(new FileInputStream(Intern.dir_resources + File.separator
                    + ConfigDescription.node_root + "_ini" + ".xml"), false);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
    }

    /**
     * Strings go to empty text, format versions to the Intern defaults, _showRule and dateISO to
     * true, both write flags to false, with a new empty flag table list and a new Proxy.
     * _idEdmoRespCsr and _defaultFlag are not set here and stay null until the file or a setter
     * gives them a value.
     */
    public void initValues() {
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
        // Format versions start from the Intern defaults rather than empty text, so a file lacking
        // these elements still leaves the default versions in place.
        _odvVersion = Intern.defaultODVFormatVersion;
        _medatlasVersion = Intern.defaultMedatlasFormatVersion;
        _netCDFVersion = Intern.defaultNetCDFFormatVersion;
        _bodvVersion = Intern.defaultBodvFormatVersion;
        _modvVersion = Intern.defaultModvFormatVersion;
        _sodvVersion = Intern.defaultSodvFormatVersion;
        _cdiMethod = "";
        _typePlateForme = "";
        _accesDonnees = "";
        _showRule = true;
        _locale = null;
        _edmoURL = "";
        _edmerpURL = "";
        _predicate = 255;
        _fichierMapping = "";
        _defaultCode = "";
        _defaultConversionType = Global.E_TypeConversion.UNKNOWN;
        _flagTables = new ArrayList<>();
        // A fresh Proxy makes getProxy non-null before parsing starts; the proxy branch of
        // consumeElement calls setters on it directly.
        proxy = new Proxy();
        dateISO = true;
    }

    // Reutilise l'instance de configuration de Nemo
    public static SAXConsumer fromElement(String a_URI, String a_LocalName,
                                          String a_QName, Attributes a_Attributes) {
        // Returns the Nemo singleton's configuration rather than a new object, so the root
        // element's attributes land in that shared instance, which is also returned as the
        // consumer for the rest of the document.
        Configuration el = Nemo.getInstance().getConfig();
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
    }

    public void buildFromElement(String a_URI, String a_LocalName,
                                 String a_QName, Attributes a_Attributes) {
        String tmp;

        // Only the language attribute is read from the root element; when it is absent the locale
        // keeps its current value, null by default, which getLocale turns into the platform
        // default.
        if ((tmp = a_Attributes.getValue(ConfigDescription.a_lang)) != null) {
            this.setLang(tmp);
        }
    }

    /**
     * Dispatches on the element's local name. Most branches return an Element2Field built with
     * this object and a setter name from ConfigDescription, which then handles that element.
     * FlagTable and Flag are recorded here and return this, so this object stays the consumer
     * inside them. Unknown names return null.
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName,
                                      String a_QName, Attributes a_Attributes) {
        Element2Field setter;
        if (a_LocalName.equals(ConfigDescription.node_nemoWsURL)) {
            setter = new Element2Field(this, ConfigDescription.setter_NemoWsURL);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_nautilusWsURL)) {
            setter = new Element2Field(this, ConfigDescription.setter_NautilusWsURL);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_dataCenter)) {
            setter = new Element2Field(this, ConfigDescription.setter_DataCenter);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_showRule)) {
            setter = new Element2Field(this, ConfigDescription.setter_ShowRule);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_contact)) {
            setter = new Element2Field(this, ConfigDescription.setter_Contact);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_modelsDirectory)) {
            setter = new Element2Field(this, ConfigDescription.setter_ModelsDirectory);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_cruisesDirectory)) {
            setter = new Element2Field(this, ConfigDescription.setter_CruisesDirectory);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_outputDirectory)) {
            setter = new Element2Field(this, ConfigDescription.setter_OutputDirectory);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_writeCdi)) {
            setter = new Element2Field(this, ConfigDescription.setter_WriteCdi);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_idEdmoRespCdi)) {
            setter = new Element2Field(this, ConfigDescription.setter_IdEdmoRespCdi);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_idEdmoRespCsr)) {
            setter = new Element2Field(this, ConfigDescription.setter_IdEdmoRespCsr);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_codeEdmoDonnees)) {
            setter = new Element2Field(this, ConfigDescription.setter_CodeEdmoDonnees);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_idEdmoRespDonnees)) {
            setter = new Element2Field(this, ConfigDescription.setter_IdEdmoRespDonnees);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_idEdmoDistDonnees)) {
            setter = new Element2Field(this, ConfigDescription.setter_IdEdmoDistDonnees);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_cdiURL)) {
            setter = new Element2Field(this, ConfigDescription.setter_CdiURL);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_odvVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_OdvVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_medatlasVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_MedatlasVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_netCDFVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_NetCDFVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_bodvVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_BodvVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_modvVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_ModvVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_sodvVersion)) {
            setter = new Element2Field(this, ConfigDescription.setter_SodvVersion);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_cdiMethod)) {
            setter = new Element2Field(this, ConfigDescription.setter_CdiMethod);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_accesDonnees)) {
            setter = new Element2Field(this, ConfigDescription.setter_AccesDonnees);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_typePlateforme)) {
            setter = new Element2Field(this, ConfigDescription.setter_TypePlateForme);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_writeMapping)) {
            setter = new Element2Field(this, ConfigDescription.setter_WriteMapping);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_fichierMapping)) {
            setter = new Element2Field(this, ConfigDescription.setter_FichierMapping);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_dateISO)) {
            setter = new Element2Field(this, ConfigDescription.setter_DateISO);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_proxy)) {
            // The proxy attributes are copied onto the existing Proxy rather than a new one, so
            // the object created by initValues or by an earlier parse is updated in place.
            getProxy().setUse(a_Attributes.getValue(Intern.proxy_use));
            getProxy().setAdress(a_Attributes.getValue(Intern.proxy_adr));
            getProxy().setPort(a_Attributes.getValue(Intern.proxy_port));
            getProxy().setLogin(a_Attributes.getValue(Intern.proxy_login));
            getProxy().setPassword(a_Attributes.getValue(Intern.proxy_pass));

            setter = new Element2Field(this, ConfigDescription.setter_Proxy);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_edmoURL)) {
            setter = new Element2Field(this, ConfigDescription.setter_EdmoURL);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_edmerpURL)) {
            setter = new Element2Field(this, ConfigDescription.setter_EdmerpURL);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_defaultFlagTable)) {
            setter = new Element2Field(this, ConfigDescription.setter_DefaultCode);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_defaultConversionType)) {
            setter = new Element2Field(this, ConfigDescription.setter_defaultConversionType);
            return setter;
        } else if (a_LocalName.equals(ConfigDescription.node_FlagTable)) {
            String code = null;
            String label = null;
            FlagTable flagTable = new FlagTable();

            // A table is added only when both code and label are present; otherwise nothing is
            // added, and Flag elements that follow attach to whichever table was added before it.
            if ((code = a_Attributes.getValue(ConfigDescription.a_code)) != null
                    && (label = a_Attributes.getValue(ConfigDescription.a_label)) != null) {

                flagTable.setCode(code);
                flagTable.setLibelle(label);

                _flagTables.add(flagTable);
            }

            return this;
        } else if (a_LocalName.equals(ConfigDescription.node_Flag)) {
            String local = null;
            String sdn = null;
            Flag flag = new Flag();

            if ((local = a_Attributes.getValue(ConfigDescription.a_local)) != null && (sdn = a_Attributes.getValue(ConfigDescription.a_SDN)) != null) {
                flag.setLocal(local);
                flag.setSdn(sdn);
                // Attaches to the last table in the list, so Flag elements must come after their
                // FlagTable. With an empty list, size() - 1 is -1 and get throws
                // IndexOutOfBoundsException.
                _flagTables.get(_flagTables.size() - 1).getFlags().add(flag);
            }
            return this;
        } else if (a_LocalName.equals(ConfigDescription.node_FlagDefault)) {
            setter = new Element2Field(this, ConfigDescription.setter_FlagDefault);
            return setter;
        } else {
            return null;
        }
    }

    /**
     * Path-based hook for the proxy element: Proxy.fromElement builds the consumer and the result
     * replaces this configuration's proxy. Any other path returns null.
     */
    public SAXConsumer handlePathElement(String path, String a_URI,
                                         String a_LocalName, String a_QName, Attributes a_Attributes) {
        SAXConsumer el = null;

        if (path.equals(ConfigDescription.node_proxy)) {
            el = Proxy.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            this.setProxy((Proxy) el);
            return el;
        } else {
            return null;
        }
    }

    @Override
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        // getLang comes from getLocale, so when no locale was set the platform default locale is
        // saved, in Locale.toString form such as "en_US", and setLang reads it back on the next
        // load.
        a_Writer.putAttribute(ConfigDescription.a_lang, this.getLang());

        a_Writer.putTag(ConfigDescription.node_dataCenter, this.getDataCenter());
        a_Writer.putTag(ConfigDescription.node_nemoWsURL, this.getNemoWebServiceURL());
        a_Writer.putTag(ConfigDescription.node_nautilusWsURL, this.getNautilusWebServiceURL());
        a_Writer.putTag(ConfigDescription.node_showRule, this.isShowRule());
        a_Writer.putTag(ConfigDescription.node_contact, this.getContact());
        a_Writer.putTag(ConfigDescription.node_modelsDirectory, this.getModelsDirectory());
        a_Writer.putTag(ConfigDescription.node_cruisesDirectory, this.getCruisesDirectory());
        a_Writer.putTag(ConfigDescription.node_outputDirectory, this.getOutputDirectory());
        a_Writer.putTag(ConfigDescription.node_writeCdi, this.isWriteCdi());
        a_Writer.putTag(ConfigDescription.node_idEdmoRespCdi, this.getIdEdmoRespCdi());
        a_Writer.putTag(ConfigDescription.node_idEdmoRespCsr, this.getIdEdmoRespCsr());
        a_Writer.putTag(ConfigDescription.node_codeEdmoDonnees, this.getCodeEdmoDonnees());
        a_Writer.putTag(ConfigDescription.node_idEdmoRespDonnees, this.getIdEdmoRespDonnees());
        a_Writer.putTag(ConfigDescription.node_idEdmoDistDonnees, this.getIdEdmoDistDonnees());
        a_Writer.putTag(ConfigDescription.node_cdiURL, this.getCdiURL());
        a_Writer.putTag(ConfigDescription.node_odvVersion, this.getODVFormatVersion());
        a_Writer.putTag(ConfigDescription.node_medatlasVersion, this.getMedatlasVersion());
        a_Writer.putTag(ConfigDescription.node_netCDFVersion, this.getNetCDFVersion());
        a_Writer.putTag(ConfigDescription.node_bodvVersion, this.getBodvVersion());
        a_Writer.putTag(ConfigDescription.node_modvVersion, this.getModvVersion());
        a_Writer.putTag(ConfigDescription.node_sodvVersion, this.getSodvVersion());
        a_Writer.putTag(ConfigDescription.node_cdiMethod, this.getCdiMethod());
        a_Writer.putTag(ConfigDescription.node_accesDonnees, this.getAccesDonnees());
        a_Writer.putTag(ConfigDescription.node_typePlateforme, this.getTypePlateForme());
        a_Writer.putTag(ConfigDescription.node_writeMapping, this.isWriteMapping());
        a_Writer.putTag(ConfigDescription.node_fichierMapping, this.getFichierMapping());
        a_Writer.putTag(ConfigDescription.node_dateISO, this.isDateISO());
        // Written with toString; setDefaultConversionType(String) expects a constant name that
        // valueOf accepts.
        a_Writer.putTag(ConfigDescription.node_defaultConversionType, _defaultConversionType.toString());

        // Proxy settings go out as attributes of a single element, using the same attribute names
        // the proxy branch of consumeElement reads.
        a_Writer.openTag(ConfigDescription.node_proxy);
        a_Writer.putAttribute(Intern.proxy_use, this.getProxy().isUse());
        a_Writer.putAttribute(Intern.proxy_adr, this.getProxy().address);
        a_Writer.putAttribute(Intern.proxy_port, this.getProxy().port);
        a_Writer.putAttribute(Intern.proxy_login, this.getProxy().login);
        a_Writer.putAttribute(Intern.proxy_pass, this.getProxy().password);
        a_Writer.closeTag();

        a_Writer.putTag(ConfigDescription.node_edmoURL, this.getEdmoURL());
        a_Writer.putTag(ConfigDescription.node_edmerpURL, this.getEdmerpURL());
        a_Writer.putTag(ConfigDescription.node_defaultFlagTable, this.getDefaultCode());

        // Each table becomes a FlagTable element with code and label attributes holding one Flag
        // element per flag with local and SDN attributes; this nesting matches how consumeElement
        // attaches each Flag to the last table read.
        for (int i = 0; i < getFlagTables().size(); i++) {
            a_Writer.openTag(ConfigDescription.node_FlagTable);
            a_Writer.putAttribute(ConfigDescription.a_code, this.getFlagTables().get(i).getCode());
            a_Writer.putAttribute(ConfigDescription.a_label, this.getFlagTables().get(i).getLibelle());
            for (int j = 0; j < this.getFlagTables().get(i).getFlags().size(); j++) {
                a_Writer.openTag(ConfigDescription.node_Flag);
                a_Writer.putAttribute(ConfigDescription.a_local, this.getFlagTables().get(i).getFlags().get(j).getLocal());
                a_Writer.putAttribute(ConfigDescription.a_SDN, this.getFlagTables().get(i).getFlags().get(j).getSdn());
                a_Writer.closeTag();
            }
            a_Writer.closeTag();
        }
        a_Writer.putTag(ConfigDescription.node_FlagDefault, this.getDefaultFlag());
    }

    /**
     * Restitution des parametres par defaut
     */
    public void restoreDefault() {
        // The list is replaced first because consumeElement appends each FlagTable to it; without
        // this the default tables would be added after the current ones. Other fields are not
        // reset, so any value absent from the defaults file keeps its current setting.
        _flagTables = new ArrayList<>();

        XMLBootstrapParser parser = new XMLBootstrapParser(this);
        try {
            // Reads Intern.fileName_configIni + ".xml" from the resources directory; if it is
            // missing the exception is printed and the flag table list stays empty.
            parser.parse(new FileInputStream(Intern.dir_resources + File.separator + Intern.fileName_configIni + ".xml"), false);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
    }


    /**
     * sauvegarde de la configuration
     */
    public void save() {
        FileOutputStream stream = null;
        try {
            //sauvegarde de la configuration
            String fich2Path = Intern.dir_resources + File.separator + ConfigDescription.node_root + ".xml";
            File fich2 = new File(fich2Path);
            stream = new FileOutputStream(fich2.toString());
            this.writeXMLOn(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Construit la locale a partir d'une chaine langue_pays_variante
     */
    public void setLang(String a_Lang) {
        // Empty parts are kept, so "fr__X" gives Locale("fr","","X"). "fr" gives Locale("fr"),
        // "fr_FR" gives Locale("fr","FR"), and "en_US_POSIX" fills all three parts. Anything after
        // the third separator stays in the variant. A script or extension part starting with
        // "_#" is dropped. An empty string gives Locale("").
        int hash = a_Lang.indexOf("_#");
        String[] parts = (hash >= 0 ? a_Lang.substring(0, hash) : a_Lang).split("_", 3);
        // Three slots, so parts the input lacks stay null; arraycopy fills only parts.length of
        // them, at most three because of the split limit.
        String[] local = new String[3];
        System.arraycopy(parts, 0, local, 0, parts.length);

        // The highest filled slot chooses which Locale constructor runs, so the number of
        // separators in the input decides how many parts the locale gets.
        if (local[2] != null) {
            this.setLocale(new Locale(local[0], local[1], local[2]));
        } else if (local[1] != null) {
            this.setLocale(new Locale(local[0], local[1]));
        } else {
            this.setLocale(new Locale(local[0]));
        }
    }

    /**
     * The copy comes from super.clone and then has its locale cleared, so the copy reports
     * Locale.getDefault() until a language is set on it.
     */
    public Object clone() throws CloneNotSupportedException {
        Configuration copy = null;
        copy = (Configuration) super.clone();
        copy._locale = null;
        return copy;
    }

    public void release() {
        // After this getFlagTables returns null, and getDefaultFlagTable passes that null on to
        // FlagTable.getFlagTable.
        _flagTables = null;
    }

    /**
     * Accesseurs sur le parametre _contact
     */
    public String getContact() {
        return _contact;
    }

    public void setContact(String x) {
        _contact = x;
    }

    /**
     * Accesseurs sur le parametre _modelsDirectory
     */
    public String getModelsDirectory() {
        return _modelsDirectory;
    }

    public void setModelsDirectory(String x) {
        _modelsDirectory = x;
    }

    /**
     * Accesseurs sur le parametre _cruisesDirectory
     */
    public String getCruisesDirectory() {
        return _cruisesDirectory;
    }

    public void setCruisesDirectory(String x) {
        _cruisesDirectory = x;
    }

     /**
     * Accesseurs sur le parametre _dataCenter
     */
    public String getDataCenter() {
        return _dataCenter;
    }

    public void setDataCenter(String x) {
        _dataCenter = x;
    }

    /**
     * Accesseurs sur le parametre _nautilusWebServiceURL
     */
    public String getNautilusWebServiceURL() {
        return _nautilusWebServiceURL;
    }

    public void setNautilusWebServiceURL(String x) {
        _nautilusWebServiceURL = x;
    }

    /**
     * Accesseurs sur le parametre _nemoWebServiceURL
     */
    public String getNemoWebServiceURL() {
        return _nemoWebServiceURL;
    }

    public void setNemoWebServiceURL(String x) {
        _nemoWebServiceURL = x;
    }

    /**
     * Accesseurs sur le parametre _outputDirectory
     */
    public String getOutputDirectory() {
        return _outputDirectory;
    }

    public void setOutputDirectory(String x) {
        _outputDirectory = x;
    }

    /**
     * Accesseurs sur le parametre _idEdmoRespCdi
     */
    public String getIdEdmoRespCdi() {
        return _idEdmoRespCdi;
    }

    public void setIdEdmoRespCdi(String x) {
        _idEdmoRespCdi = x;
    }

    /**
     * Accesseurs sur le parametre _codeEdmoDonnees
     */
    public String getCodeEdmoDonnees() {
        return _codeEdmoDonnees;
    }

    public void setCodeEdmoDonnees(String x) {
        _codeEdmoDonnees = x;
    }

    /**
     * Accesseurs sur le parametre _idEdmoRespDonnees
     */
    public String getIdEdmoRespDonnees() {
        return _idEdmoRespDonnees;
    }

    public void setIdEdmoRespDonnees(String x) {
        _idEdmoRespDonnees = x;
    }

    /**
     * Accesseurs sur le parametre _idEdmoDistDonnees
     */
    public String getIdEdmoDistDonnees() {
        return _idEdmoDistDonnees;
    }

    public void setIdEdmoDistDonnees(String x) {
        _idEdmoDistDonnees = x;
    }

    /**
     * Accesseurs sur le parametre _cdiURL
     */
    public String getCdiURL() {
        return _cdiURL;
    }

    public void setCdiURL(String x) {
        _cdiURL = x;
    }

    /**
     * Accesseurs sur le parametre _netCDFVersion
     */
    public void setNetCDFVersion(String x) {
        _netCDFVersion = x;
    }

    /**
     * Accesseurs sur le parametre _medatlasVersion
     */
    public void setMedatlasVersion(String x) {
        _medatlasVersion = x;
    }

    /**
     * Accesseurs sur le parametre _odvVersion
     */
    public void setOdvVersion(String x) {
        _odvVersion = x;
    }

    /**
     * Accesseurs sur le parametre _bodvVersion
     */
    public void setBodvVersion(String x) {
        _bodvVersion = x;
    }

    /**
     * Accesseurs sur le parametre _modvVersion
     */
    public void setModvVersion(String x) {
        _modvVersion = x;
    }

    /**
     * Accesseurs sur le parametre _sodvVersion
     */
    public void setSodvVersion(String x) {
        _sodvVersion = x;
    }

    /**
     * Accesseurs sur le parametre _cdiMethod
     */
    public String getCdiMethod() {
        return _cdiMethod;
    }

    public void setCdiMethod(String x) {
        _cdiMethod = x;
    }

    /**
     * Accesseurs sur le parametre _showRule
     */
    public boolean isShowRule() {
        return _showRule;
    }

    public void setShowRule(boolean x) {
        _showRule = x;
    }

    public void setShowRule(String a_String) {
        // new Boolean(String) gives true only for "true" in any letter case; null or any other
        // text gives false.
        this.setShowRule(new Boolean(a_String).booleanValue());
    }

    /**
     * Accesseurs sur le parametre _locale
     */
    public void releaseLocale() {
        // Clearing the field makes getLocale and getLang follow the platform default again.
        this.setLocale(null);
    }

    public void setLocale(Locale x) {
        // Reference comparison: passing the same Locale object returns early, while an equal but
        // distinct object is still assigned.
        if (_locale == x) {
            return;
        }

        _locale = x;
    }
    
    public String getLang() {
        // Locale.toString form, such as "fr_FR" for Locale("fr","FR"), which setLang turns back
        // into the same locale when the file is reloaded.
        return this.getLocale().toString();
    }

    public Locale getLocale() {
        // Never returns null: a null field falls back to the JVM default locale, read at each
        // call.
        if (_locale == null) {
            return Locale.getDefault();
        }

        return _locale;
    }

    /**
     * Accesseur sur le parametre _predicate
     */
    public int getPredicate() {
        return _predicate;
    }

    /**
     * Accesseurs sur les parametres du mapping
     */
    public String getFichierMapping() {
        // A blank or all-space name falls back to Intern.file_mapping + ".txt"; otherwise the
        // stored name is returned as it is, with no extension added.
        if (_fichierMapping.trim().equals("")) {
            return Intern.file_mapping + ".txt";
        } else {
            return _fichierMapping;
        }

    }

    public String getFichierMappingTxt() {
        // Always appends ".txt" to the stored name, even when it is empty, which gives just
        // ".txt"; unlike getFichierMapping it has no fallback.
        return _fichierMapping + ".txt";
    }

    public void setFichierMapping(String mapping) {
        _fichierMapping = mapping;
    }

    /**
     * Accesseurs sur les tableaux de drapeaux
     */
    public ArrayList<FlagTable> getFlagTables() {
        // Returns the list itself, so changes made by the caller change this configuration and
        // what writeXMLBodyOn saves.
        return _flagTables;
    }
    public void setFlagTables(ArrayList<FlagTable> tables) {
        _flagTables = tables;
    }
    public String getDefaultCode(){
        return _defaultCode;
    }
    public void setDefaultCode(String flagTable){
        // This code is what getDefaultFlagTable matches against the code of each loaded table.
        _defaultCode = flagTable;
    }
    public String getDefaultFlag(){
        return _defaultFlag;
    }
    public void setDefaultFlag(String defaultFlag){
        _defaultFlag = defaultFlag;
    }

    public void setDefaultConversionType(String defaultConversionType) {
        // valueOf needs the exact constant name; any other text throws IllegalArgumentException
        // and null throws NullPointerException.
        this._defaultConversionType = Global.E_TypeConversion.valueOf(defaultConversionType);
    }

    public FlagTable getDefaultFlagTable(){
        // When the lookup by default code gives null, a blank table from Utils is returned
        // instead, so callers receive a table either way.
        FlagTable flagTable = FlagTable.getFlagTable(getFlagTables(), getDefaultCode());
        if (flagTable != null) {
        	return flagTable;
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
        this._writeCdi = writeCdi;
    }

    public void setWriteCdi(String writeCdi) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or other text
        // gives false.
        this._writeCdi = Boolean.parseBoolean(writeCdi);
    }

    public boolean isWriteMapping() {
        return _writeMapping;
    }

    public void setWriteMapping(boolean writeMapping) {
        this._writeMapping = writeMapping;
    }

    public void setWriteMapping(String writeMapping) {
        // Same parsing rule as setWriteCdi(String).
        this._writeMapping = Boolean.parseBoolean(writeMapping);
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        // Replaces the whole proxy object; handlePathElement uses this after building a Proxy from
        // the element.
        this.proxy = proxy;
    }

    public String getEdmoURL() {
        return _edmoURL;
    }

    public void setEdmoURL(String edmoURL) {
        this._edmoURL = edmoURL;
    }

    public String getEdmerpURL() {
        return _edmerpURL;
    }

    public void setEdmerpURL(String edmerpURL) {
        this._edmerpURL = edmerpURL;
    }

    public boolean isDateISO() {
        return dateISO;
    }

    public void setDateISO(boolean dateISO) {
        this.dateISO = dateISO;
    }

    public void setDateISO(String dateISO) {
        // Same parsing rule as setWriteCdi(String); a missing or misspelled value turns ISO dates
        // off.
        this.dateISO = Boolean.parseBoolean(dateISO);
    }

    public Global.E_TypeConversion getDefaultConversionType() {
        return _defaultConversionType;
    }

    public void setDefaultConversionType(Global.E_TypeConversion defaultConversionType) {
        this._defaultConversionType = defaultConversionType;
    }

    public String getODVFormatVersion() {
        return _odvVersion;
    }

    public String getNetCDFVersion() {
        return _netCDFVersion;
    }

    public String getMedatlasVersion() {
        return _medatlasVersion;
    }

    public String getBodvVersion() {
        return _bodvVersion;
    }

    public String getModvVersion() {
        return _modvVersion;
    }

    public String getSodvVersion() {
        return _sodvVersion;
    }

    /** Verification de la validite de la configuration
     * retourne un message d'avertissement, vide si la configuration est complete
     */
    public String checkConfig() {
        // Every check reads the configuration held by Nemo.getInstance(), not necessarily this
        // object. Each missing value appends "\r\n - " plus its message. Example: a blank author
        // EDMO with CDI writing off gives the header message followed by "\r\n - " and
        // settings_EDMOauthor; a complete configuration gives "".
        boolean blnOK = true;
        String message = "";

        //EDMO de l'auteur
        if (Nemo.getInstance().getConfig().getIdEdmoRespCdi() == null || Nemo.getInstance().getConfig().getIdEdmoRespCdi().trim().equals("")) {
            message += "\r\n - " + Messages.settings_EDMOauthor;
            blnOK = false;
        }

        // The five data-distribution fields below are required only when CDI writing is on.
        if (Nemo.getInstance().getConfig().isWriteCdi()) {
            //originator EDMO de la donnee
            if (Nemo.getInstance().getConfig().getCodeEdmoDonnees().trim().equals("")) {
                message += "\r\n - " + Messages.settings_EDMOori;
                blnOK = false;
            }
            //custodian EDMO de la donnee
            if (Nemo.getInstance().getConfig().getIdEdmoRespDonnees().trim().equals("")) {
                message += "\r\n - " + Messages.settings_EDMOcustodian;
                blnOK = false;
            }
            //distributeur EDMO de la donnee
            if (Nemo.getInstance().getConfig().getIdEdmoDistDonnees().trim().equals("")) {
                message += "\r\n - " + Messages.settings_EDMOdist;
                blnOK = false;
            }
            //acces aux donnees WEB
            if (Nemo.getInstance().getConfig().getCdiURL().trim().equals("")) {
                message += "\r\n - " + Messages.settings_dataDist_web;
                blnOK = false;
            }
            //acces aux donnees methode
            if (Nemo.getInstance().getConfig().getCdiMethod().trim().equals("")) {
                message += "\r\n - " + Messages.settings_dataDist_met;
                blnOK = false;
            }
        }

        // blnOK is false once any line was added, so the header message goes in front; both
        // branches return the message, which is empty when nothing was missing.
        if (!blnOK) {
            message = Messages.CDIResumeWriter_configMessage + message;
            return message;
        } else {
            return message;
        }
    }

	/**
	 * Not set by initValues, so it is null until the idEdmoRespCsr element or this setter supplies
	 * a value.
	 */
	public String getIdEdmoRespCsr() {
		return _idEdmoRespCsr;
	}

	public void setIdEdmoRespCsr(String x) {
		_idEdmoRespCsr = x;
	}
}
