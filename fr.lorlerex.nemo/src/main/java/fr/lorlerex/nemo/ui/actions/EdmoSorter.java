/*
 * Comparator for Edmo entities in a table, chosen at construction by one of the SORT_ keys: code,
 * name, country or the getOrgExist value. compare computes the base order for that key and
 * reverses it when the direction equals SWT.DOWN. An unknown key makes all elements compare equal.
 * EdmoViewer creates a new sorter on each header click rather than changing an existing one.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.EdmoEntity;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class EdmoSorter extends ViewerSorter {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;
	private final int sortIdentifier;
	public static final int SORT_CODE = 0;
	public static final int SORT_NAME  = 1;
	public static final int SORT_COUNTRY = 2;
	public static final int SORT_EXIST = 3;

	public EdmoSorter(int sortIdentifier, int dir) {
		propertyIndex = 0;
		this.sortIdentifier = sortIdentifier;
		this.direction = dir;
	}
	public int getDirection() {
		// Maps DESCENDING to SWT.DOWN and anything else to SWT.UP.
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; reset the direction
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2) {

		EdmoEntity p1 = (EdmoEntity) e1;
		EdmoEntity p2 = (EdmoEntity) e2;
		int rc = 0;
		// Determine which column and do the appropriate sort
		switch (this.sortIdentifier) {
		case SORT_CODE:
			// Code order is reversed relative to the other keys. With codes 5 and 7, 7 compared to
			// 5 is positive, so 5 sorts after 7; negating for SWT.DOWN puts 5 first, which gives
			// ascending codes.
			rc = p2.getCode().compareTo(p1.getCode());
			break;
		case SORT_NAME:
			rc = p1.getName().compareTo(p2.getName());
			break;
		case SORT_COUNTRY:
			rc = p1.getCountry().compareTo(p2.getCountry());
			break;
		case SORT_EXIST:
			rc = p1.getOrgExist().compareTo(p2.getOrgExist());
			break;
		default:
			rc = 0;
		}
		if (direction == SWT.DOWN) {
			rc = rc * -1;
		}

		return rc;
	}
}
