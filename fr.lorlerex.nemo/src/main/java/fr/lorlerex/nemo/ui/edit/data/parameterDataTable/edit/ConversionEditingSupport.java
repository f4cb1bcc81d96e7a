/*
 * Edits the conversion column of the parameter table. The same text cell editor is returned for
 * every row. A listener on that editor writes each valid change straight into the focused
 * TypeData, without waiting for the edit to be applied. Rows flagged as text cannot be edited and
 * show an empty conversion.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.ui.edit.data.TypeData;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * This class allow to edit data from column
 */
public class ConversionEditingSupport extends EditingSupport
{
	/** the viewer */
	private final TableViewer tableViewer;

	/** the editor */
	private final CellEditor editor;

	/** constructor */
	public ConversionEditingSupport(final TableViewer viewer) {
		super(viewer);
		this.tableViewer = viewer;
		editor = new TextCellEditor(viewer.getTable());
		
		editor.getControl();
		editor.addListener(new ICellEditorListener() {
			/** Store the value as soon as it is valid */
			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// The value is written only when it is valid and the viewer's focus cell holds a
				// TypeData. Each check guards the next call in the chain against null.
				if (newValidState && (viewer.getColumnViewerEditor() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell().getElement() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell().getElement() instanceof TypeData))
						setValue(viewer.getColumnViewerEditor().getFocusCell().getElement(), editor.getValue());
			};
			@Override
			public void applyEditorValue() {
			};
			@Override
			public void cancelEditor() {
			};
		});
	}

	/** Return the editor */
	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	/** Can edit  */
	@Override
	protected boolean canEdit(Object element) {
		// Rows whose TypeData is flagged as text have no conversion, so their cell is locked.
		TypeData typeData = (TypeData)element;
		if (typeData.isText())
			return false;
		return true;
	}

	/** Return the value in the cell */
	@Override
	protected Object getValue(Object element) {
		String conversion = "";
		TypeData typeData = (TypeData)element;
		// Text rows always display an empty string, whatever conversion the TypeData still holds.
		if (typeData.isText()) {
			conversion = "";
		} else {
			conversion = typeData.getConversion();
		}
		return conversion;
	}

	/**	Store the user entry */
	@Override
	protected void setValue(Object element, Object value) {
		// The TextCellEditor value is a String. It is trimmed before it is stored, so " x*2 " is
		// saved as "x*2".
		String conversion = ((String)value).trim();
		TypeData typeData = (TypeData)element;
		typeData.setConversion(conversion);
		// The whole table is refreshed, not just the edited row.
		tableViewer.refresh();
	}
}
