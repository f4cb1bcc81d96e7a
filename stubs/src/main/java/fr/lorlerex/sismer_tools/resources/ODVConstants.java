// Stand-in for the maker's tools library (sismer_tools): constants of the SeaDataNet ODV format.
package fr.lorlerex.sismer_tools.resources;

public class ODVConstants {

	/** The SeaDataNet ODV variants. */
	public enum E_Variant {
		UNKNOWN, PHYSICOCHEMICAL, BIOLOGICAL, FLOWCYTO, MICROLITTER, MICROLITTERINSEDIMENTS
	}
}
