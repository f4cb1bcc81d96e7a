/*
 * Mutable holder for one added parameter's settings, whose setters store values without any
 * checks, so any field left unset stays null.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import java.util.LinkedHashMap;

/**
 * One added parameter read from the YAML configuration: its code, parent, type and its settings
 * per conversion (keys are Conversion names or "default").
 */
public class DynamicAddedParamBean {

    private String parent;

    private AddedParam.IdParameter type;

    private String code;

    /**
     * The LinkedHashMap keeps insertion order, so the per-conversion settings are iterated in the
     * order they were put.
     */
    private LinkedHashMap<String, DynamicAddedParamByConversionBean> dynamicAddedParamByConversionBeans;

    public void setParent(String parent) {
        this.parent = parent;
    }

    public AddedParam.IdParameter getType() {
        return this.type;
    }

    public void setType(AddedParam.IdParameter type) {
        this.type = type;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LinkedHashMap<String, DynamicAddedParamByConversionBean> getDynamicAddedParamByConversionBeans() {
        return this.dynamicAddedParamByConversionBeans;
    }

    public void setDynamicAddedParamByConversionBeans(
            LinkedHashMap<String, DynamicAddedParamByConversionBean> dynamicAddedParamByConversionBeans) {
        // The map is stored as given, not copied, so later changes made by the caller show through
        // the getter.
        this.dynamicAddedParamByConversionBeans = dynamicAddedParamByConversionBeans;
    }
}
