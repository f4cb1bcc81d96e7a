// Stand-in for the maker's SeaDataNet tools (sismer_tools): a cross-reference is missing a value.
package fr.lorlerex.sismer_tools.seadatanet;

public class SDNXLinkException extends Exception {
	private static final long serialVersionUID = 1L;

	public SDNXLinkException(String message) {
		super(message);
	}
}
