package fr.lorlerex.nemo.ws.model;

/**
 * One data centre of the reference list.
 * Plain mutable bean (JSON of the REST services).
 */
public class DataCentre {

    private String code;

    private String name;

    private String countryName;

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

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
