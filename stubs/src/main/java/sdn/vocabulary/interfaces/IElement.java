// Stand-in for the maker's vocabulary library (sdn.vocabulary): one concept of a vocabulary collection.
package sdn.vocabulary.interfaces;

public interface IElement {
	/** Code of the concept inside its collection, e.g. TEMPPR01 (no "SDN:P01::" prefix). */
	String getKey();
	/** Preferred label. */
	String getLabel();
	/** Alternative (short) label, e.g. the unit symbol of a P06 concept. */
	String getShortLabel();
}
