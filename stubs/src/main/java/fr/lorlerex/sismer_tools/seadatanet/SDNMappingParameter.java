// Stand-in for the maker's SeaDataNet tools (sismer_tools): prefixes of the SeaDataNet vocabulary URNs.
package fr.lorlerex.sismer_tools.seadatanet;

public class SDNMappingParameter {
	public static final String SEMANTIC_HEADER_SDN_P06 = "SDN:P06::";
}
