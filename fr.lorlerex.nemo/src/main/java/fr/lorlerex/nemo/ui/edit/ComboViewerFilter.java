/*
 * Hides combo entries whose rendered label does not match the text typed so far, ignoring case,
 * with the typed text placed at the start, inside, at the end or as the whole label depending on
 * the match type. A ComboViewerKeyAdapter it creates pushes the combo text in through
 * setSearchText and refreshes the viewer. Losing focus clears the text and refreshes, so every
 * entry shows again.
 */
package fr.lorlerex.nemo.ui.edit;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class ComboViewerFilter extends ViewerFilter {

	/**
	 * Wraps the search text in regex wildcards: "fr" becomes ".*fr.*" for CONTAINS, "fr.*" for
	 * BEGINS_WITH, ".*fr" for ENDS_WITH and "fr" for EXACT.
	 */
	public enum MatchTypeEnum {
		BEGINS_WITH, CONTAINS, ENDS_WITH, EXACT;

		String emptyString = "";
		String anyString = ".*";

		public String getStartString() {
			String startString = "";
			switch (this) {
			case BEGINS_WITH: {
				startString = emptyString;
				break;
			}
			case CONTAINS: {
				startString = anyString;
				break;
			}
			case ENDS_WITH: {
				startString = anyString;
				break;
			}
			case EXACT: {
				startString = emptyString;
				break;
			}
			default: {
				startString = emptyString;
				break;
			}
			}
			return startString;
		}

		public String getEndString() {
			String endString = "";
			switch (this) {
			case BEGINS_WITH: {
				endString = anyString;
				break;
			}
			case CONTAINS: {
				endString = anyString;
				break;
			}
			case ENDS_WITH: {
				endString = emptyString;
				break;
			}
			case EXACT: {
				endString = emptyString;
				break;
			}
			default: {
				endString = emptyString;
				break;
			}
			}
			return endString;
		}
	}

	LabelProvider labelProvider;
	ComboViewer comboViewer;
	ComboViewerKeyAdapter comboViewerKeyAdapter;
	private String searchStr = "";
	MatchTypeEnum matchType;

	public ComboViewerFilter(ComboViewer comboViewer,  MatchTypeEnum matchType) {
		this.comboViewer = comboViewer;
		// Captured once, so the viewer's label provider must be set before this filter is built,
		// and it must be a LabelProvider.
		this.labelProvider = (LabelProvider) comboViewer.getLabelProvider(); 
		this.matchType = matchType;
		this.comboViewerKeyAdapter = new ComboViewerKeyAdapter(comboViewer, this);
		comboViewer.getCombo().addKeyListener(comboViewerKeyAdapter);
		comboViewer.getCombo().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
		          searchStr = "";
		          comboViewer.refresh();
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
	}

	public void setSearchText(String str) {
		searchStr = str;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
			
      if (element == null) {
         return false;
      }
      
      // convert regular expression
      String searchStrFormat = searchStr;
      // Empty text becomes ".*", which matches every label.
      if (! searchStrFormat.isEmpty()) {
    	  searchStrFormat = matchType.getStartString() + searchStrFormat + matchType.getEndString();
      } else {
    	  searchStrFormat = ".*";
      }
      // Escapes regex quantifier and group characters so labels containing them match literally;
      // with CONTAINS, "C++" becomes ".*C\+\+.*". The added wildcards contain none of these
      // characters, so they stay intact.
      if (searchStrFormat.contains("+")) {
    	  searchStrFormat = searchStrFormat.replace("+", "\\+");
      }
      if (searchStrFormat.contains("(")) {
    	  searchStrFormat = searchStrFormat.replace("(", "\\(");
      }
      if (searchStrFormat.contains(")")) {
    	  searchStrFormat = searchStrFormat.replace(")", "\\)");
      }
      if (searchStrFormat.contains("?")) {
    	  searchStrFormat = searchStrFormat.replace("?", "\\?");
      }
      // Text that is still no valid regex, e.g. with a lone '[' or a "\Q", is matched literally.
      // The check compiles the pattern as matched below.
      try {
    	  // Compiled with the same case-insensitive wrapper used below, so a pattern that passes
    	  // here will not fail during matching.
    	  Pattern.compile("(?i:" + searchStrFormat + ")");
      } catch (PatternSyntaxException e) {
    	  searchStrFormat = matchType.getStartString() + Pattern.quote(searchStr) + matchType.getEndString();
      }

      String stringToCompare = labelProvider.getText(element);
      // String.matches tests the whole label, which is why the match types pad with ".*".
      if (stringToCompare != null && stringToCompare.matches("(?i:" + searchStrFormat + ")")) {
        return true;
      }
      return false;
	}

}
