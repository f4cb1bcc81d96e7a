// Stand-in for the maker's SeaDataNet tools (sismer_tools): a cross-reference value is not valid
// (an EDMO code that is not positive, a ship code that is not in the C17 vocabulary...).
package fr.lorlerex.sismer_tools.seadatanet;

public class SDNXLinkBODCException extends Exception {
	private static final long serialVersionUID = 1L;

	public SDNXLinkBODCException(String message) {
		super(message);
	}
}
