/*
 * Holds one vocabulary entry with a key, label, abbreviation and definition, built either from
 * explicit values or from an IElement record, and ordered by the numeric value of its key.
 */
package fr.lorlerex.nemo.ui.edit.data;

import sdn.vocabulary.interfaces.IElement;

public class TypeFallRate implements Comparable<TypeFallRate> {

	private String term;
	private String def;
	private String key;
	private String termAbbr;
		      
	
	public TypeFallRate(String term, String termAbbr, String def, String key) {
		super();
		setTerm(term);
		setTermAbbr(termAbbr);
		setDef(def);
		setKey(key);
	}

	/**
	 * The definition is empty for an entry built from a record, because the record supplies none
	 * here.
	 */
	public TypeFallRate(IElement record) {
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
	 * Parses both keys as integers, so "2" sorts before "10". A null or non-numeric key throws
	 * NumberFormatException.
	 */
	@Override
	public int compareTo(TypeFallRate fall_rate) {
		return Integer.parseInt(getKey()) - Integer.parseInt(fall_rate.getKey()) ;
	}

}
