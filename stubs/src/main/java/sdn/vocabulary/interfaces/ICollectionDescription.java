// Stand-in for the maker's vocabulary library (sdn.vocabulary): the metadata of a collection.
package sdn.vocabulary.interfaces;

public interface ICollectionDescription {
	/** Collection id, e.g. P01. */
	String getId();
	String getLabel();
	/** Version number of the collection; -1 when unknown. */
	int getVersion();
}
