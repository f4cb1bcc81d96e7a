// Stand-in for the maker's vocabulary library (sdn.vocabulary): gives collections and mappings.
package sdn.vocabulary.interfaces;

public interface ICollectionFactory {
	/** The collection listId; with download set, it is fetched again from the vocabulary server first. */
	ICollection getCollection(boolean download, String listId) throws VocabularyException;
	/** The mapping from the collection from to the collection to, or null when there is none. */
	ICollectionMapping getMapping(boolean download, ICollection to, ICollectionDescription from) throws VocabularyException;
}
