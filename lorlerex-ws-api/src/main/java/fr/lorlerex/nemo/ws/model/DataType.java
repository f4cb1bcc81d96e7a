package fr.lorlerex.nemo.ws.model;

/**
 * One data type of the reference list; sensor tells an instrument-measured type.
 * Plain mutable bean (JSON of the REST services).
 */
public class DataType {

    private String code;

    private String libelle;

    private boolean sensor;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public boolean isSensor() {
        return sensor;
    }

    public void setSensor(boolean sensor) {
        this.sensor = sensor;
    }
}
