// Stand-in for the maker's tools library (sismer_tools): its checked exception.
package fr.lorlerex.sismer_tools;

public class SismerToolsException extends Exception {
	private static final long serialVersionUID = 1L;

	public SismerToolsException(String message) {
		super(message);
	}
}
