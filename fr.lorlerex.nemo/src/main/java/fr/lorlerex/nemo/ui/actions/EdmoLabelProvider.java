package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.EdmoEntity;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Texts of the EDMO chooser columns, in the order EdmoViewer creates them: code, name, country and
 * whether the organisation exists. A null value shows as an empty cell.
 */
public class EdmoLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		EdmoEntity edmo = (EdmoEntity) element;
		Object value;
		switch (columnIndex) {
		case EdmoSorter.SORT_CODE: value = edmo.getCode(); break;
		case EdmoSorter.SORT_NAME: value = edmo.getName(); break;
		case EdmoSorter.SORT_COUNTRY: value = edmo.getCountry(); break;
		case EdmoSorter.SORT_EXIST: value = edmo.getOrgExist(); break;
		default: value = null;
		}
		return value == null ? "" : value.toString();
	}
}
