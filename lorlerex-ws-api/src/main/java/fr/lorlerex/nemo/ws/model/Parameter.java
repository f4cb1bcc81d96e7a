package fr.lorlerex.nemo.ws.model;

/**
 * One parameter of the reference list, with its unit (and P06 unit), format and default (fill) value.
 * Plain mutable bean (JSON of the REST services).
 */
public class Parameter {

    private String code;

    private String name;

    private String unit;

    private String unitP06;

    private String format;

    private String defaultValue;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitP06() {
        return unitP06;
    }

    public void setUnitP06(String unitP06) {
        this.unitP06 = unitP06;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
