// Stand-in for the maker's vocabulary library (sdn.vocabulary): a vocabulary could not be read or has no such entry.
package sdn.vocabulary.interfaces;

public class VocabularyException extends Exception {
	private static final long serialVersionUID = 1L;

	public VocabularyException(String message) {
		super(message);
	}
}
