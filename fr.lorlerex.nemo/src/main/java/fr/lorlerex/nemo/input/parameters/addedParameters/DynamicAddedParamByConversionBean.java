/*
 * Holds the display and vocabulary metadata of an added parameter for one conversion, which
 * AddedParam.fillDataFromBeanByConversion copies onto the parameter. Apart from setDefaultValue,
 * every accessor stores and returns its value unchanged.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.util.Conversion;

public class DynamicAddedParamByConversionBean {

    /**
     * Nom complet du parametre ajouté.
     */
    private String fullName; // fullName, unit, cible, P011, codeP011, nameP011, unitCode,
                             // defaultValue
    /**
     * Unité du parametre ajouté.
     */
    private String unit;

    /**
     * Standard correspondant au paramètre ajouté.
     */
    private Conversion cible;

    /**
     * Boxed, so an entry whose YAML omits p011 holds null rather than false.
     */
    private Boolean p011;

    private String codeP011;

    private String unitCode;

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Conversion getCible() {
        return this.cible;
    }

    public void setCible(Conversion cible) {
        this.cible = cible;
    }

    public Boolean getP011() {
        return this.p011;
    }

    public void setP011(Boolean p011) {
        this.p011 = p011;
    }

    public String getCodeP011() {
        return this.codeP011;
    }

    public void setCodeP011(String codeP011) {
        this.codeP011 = codeP011;
    }

    public String getUnitCode() {
        return this.unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getNameP011() {
        return this.nameP011;
    }

    public void setNameP011(String nameP011) {
        this.nameP011 = nameP011;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        // Translates the literal marker "EMPTY_STRING" to "", which lets the configuration ask for
        // an empty default; null and every other value are stored as given.
        if (defaultValue != null && defaultValue.equals("EMPTY_STRING")) {
            this.defaultValue = "";
        } else {
            this.defaultValue = defaultValue;
        }
    }

    private String nameP011;

    private String defaultValue;
}
