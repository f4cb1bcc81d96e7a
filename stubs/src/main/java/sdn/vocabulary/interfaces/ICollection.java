// Stand-in for the maker's vocabulary library (sdn.vocabulary): one vocabulary collection (P01, P06, C17...).
package sdn.vocabulary.interfaces;

import java.util.Collection;

public interface ICollection {
	/** The current concepts of the collection (deprecated ones left out), in file order. */
	Collection<IElement> getElements() throws VocabularyException;
	boolean hasElementFromKey(String key);
	ICollectionDescription getDescription();
	/** Description of the collection fromId, which a configured mapping links to this one. */
	ICollectionDescription getMappedDescriptionFromKey(String fromId) throws VocabularyException;
}
