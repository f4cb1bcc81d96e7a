package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.EdmoEntity;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EdmoFilter extends ViewerFilter {
	private String searchString;
	public void setSearchText(String s) {
		// ensure that the value can be used for matching
		this.searchString = ".*" + s + ".*";
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Before any setSearchText call every row is shown; afterwards the pattern is at least
		// ".*.*", so this test no longer passes.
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
		// Codes have no case, so only the pattern is lowercased here.
		if (p.getCode().toString()
				.matches(searchString.toLowerCase()))
			return true;
		return false;
	}
}
