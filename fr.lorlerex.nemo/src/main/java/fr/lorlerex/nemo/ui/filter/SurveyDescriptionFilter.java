package fr.lorlerex.nemo.ui.filter;

import fr.lorlerex.nemo.util.Utils;
import fr.lorlerex.nemo.ws.model.SurveyDescription;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * <p>SurveyDescriptionFilter class.</p>
 */
public class SurveyDescriptionFilter extends ViewerFilter {

    /**
     * Null until setSearchText is called, and then every element passes. The text is inserted
     * unquoted and read as a regex when it is a valid one, so "a.c" also matches "abc"; otherwise
     * it is matched literally.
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
        SurveyDescription survey = (SurveyDescription)element;

        // An element passes when its reference or its name contains the text, ignoring case.
        if (survey.getReference().matches(this.searchString)) {
            return true;
        }
        if (survey.getName().matches(this.searchString)) {
            return true;
        }

        return false;
    }


}
