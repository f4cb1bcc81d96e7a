/*
 * Exposes the entries of the config_desc message bundle as static string fields through Eclipse
 * NLS, and also offers lookup by key at run time. The static initializer fills the fields once,
 * when the class is first used, by matching each field name to a bundle key.
 */
package fr.lorlerex.nemo.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class ConfigDescription extends NLS
{
   /**
    * This base name is used both by NLS for the fields and by ResourceBundle in getString, so both
    * read the same properties file.
    */
   private static final String BUNDLE_NAME = "fr.lorlerex.nemo.config.config_desc";

   
   /**
    * NLS fills each public static String field from the bundle key with exactly the same name.
    * Renaming a field without renaming its key leaves the field holding NLS's missing-message text
    * instead of failing.
    */
   public static String nodetitle_default;

   public static String node_FlagDefault;
   public static String node_FlagTable;
   public static String node_Flag;
   
   /**
    * The prefixes a_, node_ and setter_ belong to the key names themselves, so they must match the
    * bundle's keys exactly.
    */
   public static String a_local;
   public static String a_version;
   public static String a_value;
   public static String a_label;
   public static String a_code;
   public static String a_name;
   public static String a_lang;
   public static String a_SDN;
   
   
   public static String node_outputDirectory;
   public static String node_modelsDirectory;
   public static String node_cruisesDirectory;

   public static String node_typePlateforme;
   public static String node_writeCdi;
   public static String node_writeMapping;

   public static String node_dateISO;
   public static String node_accesDonnees;

   public static String node_idEdmoRespDonnees;
   public static String node_idEdmoDistDonnees;
   public static String node_codeEdmoDonnees;
   public static String node_dataCenter;
   public static String node_contact;

   public static String node_cdiURL;
   public static String node_edmoURL;
   public static String node_edmerpURL;
   public static String node_nautilusWsURL;
   public static String node_nemoWsURL;
   public static String node_idEdmoRespCdi;
   public static String node_idEdmoRespCsr;
   public static String node_cdiMethod;
   public static String node_showRule;
   public static String node_proxy;

   public static String node_fichierMapping;

   public static String node_root;
   public static String node_defaultFlagTable;
   
   public static String node_odvVersion;
   public static String node_netCDFVersion;
   public static String node_medatlasVersion;
   public static String node_bodvVersion;
   public static String node_modvVersion;
   public static String node_sodvVersion;

   public static String node_defaultConversionType;
      
   
   /**
    * These fields follow the same name-to-key rule as the node_ fields above. Each name, including
    * its setter_ prefix, must appear as a key in the bundle.
    */
   public static String setter_OutputDirectory;
   public static String setter_ModelsDirectory;
   public static String setter_CruisesDirectory;
   public static String setter_DefaultCode;
   public static String setter_FlagDefault;

   public static String setter_TypePlateForme;
   public static String setter_WriteCdi;
   public static String setter_WriteMapping;

   public static String setter_DateISO;
   public static String setter_AccesDonnees;

   public static String setter_IdEdmoRespDonnees;
   public static String setter_IdEdmoDistDonnees;
   public static String setter_CodeEdmoDonnees;
   public static String setter_DataCenter;
   public static String setter_Contact;

   public static String setter_CdiURL;
   public static String setter_EdmoURL;
   public static String setter_EdmerpURL;
   public static String setter_NautilusWsURL;
   public static String setter_NemoWsURL;
   public static String setter_IdEdmoRespCdi;
   public static String setter_IdEdmoRespCsr;
   public static String setter_CdiMethod;
   public static String setter_ShowRule;
   public static String setter_Proxy;
   
   public static String setter_FichierMapping;

   public static String setter_OdvVersion;
   public static String setter_NetCDFVersion;
   public static String setter_MedatlasVersion;
   public static String setter_BodvVersion;
   public static String setter_ModvVersion;
   public static String setter_SodvVersion;
   
   public static String setter_defaultConversionType;


   /**
    * Runs once, at class initialization, before any field is read, so the fields are populated
    * before first use.
    */
   static
   {
      NLS.initializeMessages(BUNDLE_NAME, ConfigDescription.class);
   }

   /**
    * Private, so the class holds only static data and cannot be instantiated.
    */
   private ConfigDescription()
   {
   }

   /**
    * Resolves the bundle for the default locale on each call. Unlike the fields, an unknown key
    * throws MissingResourceException here.
    */
   public static String getString(String key) throws MissingResourceException
   {
      ResourceBundle resource = ResourceBundle.getBundle(BUNDLE_NAME);

      return resource.getString(key);

   }
}
