package fr.lorlerex.nemo.ui.filter;

import fr.lorlerex.nemo.config.EdmerpEntity;
import fr.lorlerex.nemo.util.Utils;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * <p>EdmerpFilter class.</p>
 */
public class EdmerpFilter extends ViewerFilter {

    /**
     * Null until setSearchText is called, and then every element passes. The text is read as a
     * regex when it is a valid one, so "a.c" also matches "abc"; otherwise it is matched literally.
     */
    private String searchString;

    /**
     * <p>setSearchText.</p>
     *
     * @param s a {@link java.lang.String} object.
     */
    public void setSearchText(String s) {
        // Search must be a substring of the existing value, case insensitive
        this.searchString = Utils.regexOrLiteral("(?i).*", s, ".*", 0).pattern();
    }

    /** {@inheritDoc} */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (this.searchString == null || this.searchString.length() == 0) {
            return true;
        }
        EdmerpEntity ee = (EdmerpEntity)element;

        // The code goes through String.valueOf, so non-string codes are matched on their text
        // form.
        if (String.valueOf(ee.getCode()).matches(this.searchString)) {
            return true;
        }
        if (ee.getName().matches(this.searchString)) {
            return true;
        }

        return false;
    }


}
