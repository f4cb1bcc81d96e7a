package fr.lorlerex.nemo.ws.model;

/**
 * Reference and name of one survey of the reference list.
 * Plain mutable bean (JSON of the REST services).
 */
public class SurveyDescription {

    private String reference;

    private String name;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
