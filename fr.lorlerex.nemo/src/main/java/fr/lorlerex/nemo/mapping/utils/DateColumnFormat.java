/*
 * Provides a Swing table cell editor and renderer that share one date format instance. The editor
 * keeps the cell's Date as the value of a formatted text field and parses the typed text back only
 * when editing stops. The renderer prints the value with the same pattern.
 */
package fr.lorlerex.nemo.mapping.utils;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Editeur et rendu de la colonne date (java.util.Date) de la table de couplage, au format
 * yyyy-MM-dd HH:mm:ss.
 */
public class DateColumnFormat {
	private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Un texte qui n'est pas une date laisse l'edition ouverte.
	 */
	public TableCellEditor getEditor() {
		// A new field is created for each call, but the format object is shared with the renderer
		// and any other editor from this instance.
		final JFormattedTextField field = new JFormattedTextField(format);
		return new DefaultCellEditor(field) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				// The value is set directly rather than as text, so the field formats the Date
				// itself.
				field.setValue(value);
				return field;
			}

			@Override
			public Object getCellEditorValue() {
				return field.getValue();
			}

			@Override
			public boolean stopCellEditing() {
				try {
					// commitEdit parses the text into the field's value. A parse failure returns
					// false, so the table keeps the editor open.
					field.commitEdit();
				} catch (ParseException e) {
					return false;
				}
				// The parent fires the stop event, after which the table reads getCellEditorValue.
				return super.stopCellEditing();
			}
		};
	}

	public TableCellRenderer getRenderer() {
		return new DefaultTableCellRenderer() {
			@Override
			protected void setValue(Object value) {
				// DateFormat.format accepts a Date or a Number of milliseconds.
				setText(value == null ? "" : format.format(value));
			}
		};
	}
}
