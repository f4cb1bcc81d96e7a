/*
 * Loads the added-parameter definitions from resources/addedParams.yaml, resolved against the
 * working directory, into a map keyed by parameter code that keeps the file's order. Each entry
 * becomes a DynamicAddedParamBean holding its parent, its type and one
 * DynamicAddedParamByConversionBean per conversion key. AddedParam.fillDataFromBean later picks
 * the entry whose key names the requested Conversion, or else the "default" one. Before the YAML
 * block is read, the SeaDataNet vocabulary is asked whether the code has a P01 replacement; if so,
 * the YAML details are ignored and a single ODV "default" entry is built from that replacement.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

import sdn.vocabulary.interfaces.IElement;

public class AddedParamManager {

    private static final String configPath = "resources/addedParams.yaml";

    public static LinkedHashMap<String, DynamicAddedParamBean> loadConfiguration() throws FileNotFoundException {
        LinkedHashMap<String, DynamicAddedParamBean> addedParams = new LinkedHashMap<>();

        Paths.get(configPath).toAbsolutePath();

        // A missing file throws FileNotFoundException to the caller before any parsing.
        FileInputStream confFileStream = new FileInputStream(Paths.get(configPath).toAbsolutePath().toFile());

        Yaml yaml = new Yaml();
        LinkedHashMap<String, Object> addedParamsObj;
        try {
            // The document root must be a mapping from parameter code to definition; SnakeYAML
            // builds mappings as LinkedHashMap, which keeps key order.
            addedParamsObj = (LinkedHashMap<String, Object>) yaml.load(confFileStream);
        } finally {
            try {
                confFileStream.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
        Set<String> keys = addedParamsObj.keySet();
        for (String key : keys) {
            final DynamicAddedParamBean addedParam = AddedParamManager.getDynAddedParamFromYamlObject(key,
                    addedParamsObj.get(key));
            addedParams.put(key, addedParam);
        }

        return addedParams;
    }

    private static DynamicAddedParamBean getDynAddedParamFromYamlObject(String paramKey, Object obj) {
        DynamicAddedParamBean addedParam = new DynamicAddedParamBean();
        LinkedHashMap<String, Object> theParam = (LinkedHashMap<String, Object>) obj;
        addedParam.setParent((String) theParam.get("parent"));
        // The "type" value must spell an IdParameter constant exactly, otherwise valueOf throws
        // IllegalArgumentException and loading stops.
        addedParam.setType(AddedParam.IdParameter.valueOf((String) theParam.get("type")));
        addedParam.setCode(paramKey);

        LinkedHashMap<String, DynamicAddedParamByConversionBean> addedParamsByConversion =
                new LinkedHashMap<String, DynamicAddedParamByConversionBean>();
        
        // handle added params deprecations
        try {
            SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
            // For example, with a key X replaced by Y, the code becomes Y, fullName and nameP011
            // take Y's label, unit and unitCode come from its P06 element when one exists, and the
            // default value is empty.
            String replacement = sdnMgr.getReplacedByCode(paramKey, "P01");
            if (replacement != null) {
                String replacementLabel = sdnMgr.getLabel(replacement, "P01");
                addedParam.setCode(replacement);
                DynamicAddedParamByConversionBean byConversion = new DynamicAddedParamByConversionBean();
                byConversion.setFullName(replacementLabel);
                IElement unitElt = sdnMgr.getP06OfP01(replacement);
                if (unitElt != null) {
                    byConversion.setUnit( unitElt.getShortLabel() );
                    byConversion.setUnitCode(unitElt.getKey());
                }
                byConversion.setCible(Conversion.ODV);
                byConversion.setP011(true);
                byConversion.setCodeP011(replacement);
                byConversion.setNameP011(replacementLabel);
                byConversion.setDefaultValue("");
                addedParamsByConversion.put("default", byConversion);
                addedParam.setDynamicAddedParamByConversionBeans(addedParamsByConversion);

                final String warning = String.format(Messages.warning_addedParameters_update_deprecated, paramKey, replacement, configPath);
                Nemo.getInstance().getLogger().warn(warning);
                
                return addedParam;
            }
        } catch (Exception e) {
            addedParam.setCode(paramKey);
            addedParamsByConversion.clear();
        }

        LinkedHashMap<String, Object> paramsByConversion =
                (LinkedHashMap<String, Object>) theParam.get("byConversion");
        Set<String> keys = paramsByConversion.keySet();

        for (String key : keys) {

            // Keys here are matched later against Conversion names, with "default" as the
            // fallback; a key matching neither is never selected.
            LinkedHashMap<String, Object> params = (LinkedHashMap<String, Object>) paramsByConversion.get(key);

            DynamicAddedParamByConversionBean byConversion = new DynamicAddedParamByConversionBean();
            byConversion.setFullName((String) params.get("fullName"));
            byConversion.setUnit((String) params.get("unit"));
            // "cible" must name a Conversion constant, or valueOf throws.
            byConversion.setCible(Conversion.valueOf((String) params.get("cible")));
            // p011 must be a YAML boolean; an absent key leaves it null.
            byConversion.setP011((Boolean) params.get("p011"));
            byConversion.setCodeP011((String) params.get("codeP011"));
            byConversion.setNameP011((String) params.get("nameP011"));
            byConversion.setUnitCode((String) params.get("unitCode"));
            // The bean's setter turns the marker "EMPTY_STRING" into an empty default.
            byConversion.setDefaultValue((String) params.get("defaultValue"));
            addedParamsByConversion.put(key, byConversion);
        }
        addedParam.setDynamicAddedParamByConversionBeans(addedParamsByConversion);

        return addedParam;
    }
}
