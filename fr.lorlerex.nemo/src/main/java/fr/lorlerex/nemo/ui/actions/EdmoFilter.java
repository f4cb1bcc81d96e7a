/*
 * Viewer filter that keeps Edmo entities whose lower-cased name or country, or whose code,
 * contains the text typed by the user. setSearchText turns the text into a pattern, and select
 * tests each element against it. Until setSearchText is first called, every element is kept.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.EdmoEntity;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EdmoFilter extends ViewerFilter {
	private String searchString;
	public void setSearchText(String s) {
		// ensure that the value can be used for matching: read as a regex when it is a valid
		// one, otherwise matched literally
		this.searchString = ".*" + s + ".*";
		try {
			Pattern.compile(this.searchString.toLowerCase());
		} catch (PatternSyntaxException e) {
			// Example: "a(b" gives ".*a(b.*", which fails to compile, so it becomes ".*a\(b.*" and
			// matches the parenthesis literally; escape puts a backslash before every character
			// that is not a letter or digit.
			this.searchString = ".*" + escape(s) + ".*";
		}
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray()) {
			if (!Character.isLetterOrDigit(c))
				b.append('\\');
			b.append(c);
		}
		return b.toString();
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (searchString == null || searchString.length() == 0) {
			return true;
		}

		EdmoEntity p = (EdmoEntity) element;
		if (p.getName().toLowerCase()
				.matches(searchString.toLowerCase()))
			return true;
		if (p.getCountry().toLowerCase()
				.matches(searchString.toLowerCase()))
			return true;
		if (p.getCode().toString()
				.matches(searchString.toLowerCase()))
			return true;
		return false;
	}
}
