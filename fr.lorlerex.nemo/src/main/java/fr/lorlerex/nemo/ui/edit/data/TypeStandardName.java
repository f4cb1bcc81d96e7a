/*
 * Pairs a term with a unit key, taken either from constructor values or from an IElement record,
 * and defines no ordering.
 */
package fr.lorlerex.nemo.ui.edit.data;

import sdn.vocabulary.interfaces.IElement;

public class TypeStandardName {
	
    private String term;
    private String unitKey;
      
    public TypeStandardName(String term, String termAbbr, String untiDef, String unitKey) {
        super();
        setTerm(term);
        setUnitKey(unitKey);
    }

    /**
     * The record's key becomes unitKey and its label becomes the term.
     */
    public TypeStandardName(IElement record) {
        super();
        unitKey = record.getKey();
        term = record.getLabel();
		}

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getUnitKey() {
        return unitKey;
    }

    public void setUnitKey( String unitKey) {
        this.unitKey = unitKey;
    }
}
