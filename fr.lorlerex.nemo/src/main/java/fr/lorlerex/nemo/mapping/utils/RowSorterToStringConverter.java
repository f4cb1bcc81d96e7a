/*
 * A beans-binding converter: forward turns a value into its string, and reverse turns a text mask
 * into a sorter that shows only the rows of the table's model that match it. setTable must be
 * called before any reverse conversion.
 */
package fr.lorlerex.nemo.mapping.utils;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jdesktop.beansbinding.Converter;

public class RowSorterToStringConverter extends Converter {
	private JTable table;

	public javax.swing.JTable getTable() {
		return table;
	}

	public void setTable(javax.swing.JTable table) {
		this.table = table;
	}

	public Object convertForward(Object value) {
		return value.toString();
	}

	public Object convertReverse(Object mask) {
		TableRowSorter sorter = new TableRowSorter(table.getModel());
		// The mask is used as a regular expression, so "a.c" also matches a row containing "abc".
		sorter.setRowFilter(RowFilter.regexFilter(".*" + mask + ".*"));
		return sorter;
	}
}
