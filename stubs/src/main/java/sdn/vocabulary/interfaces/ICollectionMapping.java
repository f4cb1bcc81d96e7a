// Stand-in for the maker's vocabulary library (sdn.vocabulary): a mapping between two collections.
package sdn.vocabulary.interfaces;

/** Links concepts of one collection to concepts of another (e.g. P01 to P06). */
public interface ICollectionMapping {
}
