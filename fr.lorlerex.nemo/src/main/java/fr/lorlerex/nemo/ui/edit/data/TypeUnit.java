/*
 * Holds one unit-of-measure entry as four strings (label, abbreviation, definition and key), built
 * either field by field or from a vocabulary element, and ordered by its label alone.
 */
package fr.lorlerex.nemo.ui.edit.data;

import sdn.vocabulary.interfaces.IElement;

public class TypeUnit implements Comparable<TypeUnit>{

	private String term;
	private String untiDef;
	private String unitKey; //unit code ( P06 )
	private String termAbbr;


	public TypeUnit(String term, String termAbbr, String untiDef, String unitKey) {
		super();
		this.setTerm(term);
		this.setTermAbbr(termAbbr);
		this.setUntiDef(untiDef);
		this.setUnitKey(unitKey);
	}

	/**
	 * Copies key, label and short label from the vocabulary element; the definition is set to an
	 * empty string rather than read from the element.
	 */
	public TypeUnit(IElement record) {
		unitKey = record.getKey();
		term = record.getLabel();
		termAbbr = record.getShortLabel();
		untiDef = "";
	}

	/**
	 * Orders by label only with String.compareTo, so sorting is case-sensitive, two units with the
	 * same label compare equal whatever their keys, and a null label throws.
	 */
	@Override
	public int compareTo(TypeUnit u){
		return term.compareTo(u.getTerm());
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

	public String getUntiDef() {
		return untiDef;
	}

	public void setUntiDef(String untiDef) {
		this.untiDef = untiDef;
	}

	public String getUnitKey() {
		return unitKey;
	}

	public void setUnitKey(String unitKey) {
		this.unitKey = unitKey;
	}

}
