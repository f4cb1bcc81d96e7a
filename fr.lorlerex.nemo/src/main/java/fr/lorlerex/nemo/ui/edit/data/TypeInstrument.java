/*
 * Holds one vocabulary entry with a key, label, abbreviation and definition, built either from
 * explicit values or from an IElement record, and sorted by key as plain text.
 */
package fr.lorlerex.nemo.ui.edit.data;

import sdn.vocabulary.interfaces.IElement;

public class TypeInstrument implements Comparable<TypeInstrument>{

    private String term;
    private String def;
    private String key;

    private String termAbbr;

    public TypeInstrument(String term, String termAbbr, String def, String key) {
        super();
        setTerm(term);
        setTermAbbr(termAbbr);
        setDef(def);
        setKey(key);
    } 

    /**
     * An entry built from a record gets an empty definition.
     */
    public TypeInstrument(IElement record) {
        super();
        key = record.getKey();
        term = record.getLabel();
        termAbbr = record.getShortLabel();
        def = "";
    } 

    public String getTerm() {
        return term;
    }
    public void setTerm(String term) {
        this.term = term;
    }
    public String getTermAbbr() {
        return termAbbr;
    }
    public void setTermAbbr(String termAbbr) {
        this.termAbbr = termAbbr;
    }
    public String getDef() {
        return def;
    }
    public void setDef(String def) {
        this.def = def;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Case-sensitive string order on the keys, so "10" sorts before "2", unlike TypeFallRate's
     * numeric order. A null key on either side throws NullPointerException.
     */
    @Override
    public int compareTo(TypeInstrument instr) {
        return getKey().compareTo(instr.getKey());
    }

}
