package fr.lorlerex.nemo.ws.model;

/**
 * One ship of the reference list.
 * Plain mutable bean (JSON of the REST services).
 */
public class Ship {

    private String code;

    private String name;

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
}
