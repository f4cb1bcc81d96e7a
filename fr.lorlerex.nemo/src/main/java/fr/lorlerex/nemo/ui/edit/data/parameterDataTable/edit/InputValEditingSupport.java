/*
 * Edits the input value column of the parameter table. One text cell editor is shared by all rows.
 * Its listener copies each valid change into the focused TypeData's entry as the user types. Every
 * row is editable, and only the edited row is redrawn.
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
public class InputValEditingSupport extends EditingSupport
{
	/** the viewer */
	private final TableViewer viewer;
	
	/** the editor */
	private final CellEditor editor;

	/**
	 * constructor
	 */
	public InputValEditingSupport(final TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
        editor = new TextCellEditor(viewer.getTable());
    	editor.addListener(new ICellEditorListener() {
			/** Store the value as soon as it is valid */
			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// The value is stored only when it is valid and the focus cell's element exists
				// and is a TypeData. The short-circuit order keeps each call off a null result.
				if (newValidState && (viewer.getColumnViewerEditor() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell().getElement() != null) &&
						(viewer.getColumnViewerEditor().getFocusCell().
								getElement() instanceof TypeData))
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

	/** Can edit */
	@Override
    protected boolean canEdit(Object element) {
		// Unlike the conversion and format columns, text rows stay editable here.
		return true;
    }
    
	
	/** Return the value in the cell */
	@Override
    protected Object getValue(Object element) {
        // The cell shows the entry stored on the TypeData as is.
        TypeData typeData = (TypeData)element;
        return typeData.getEntree();
    }

	/** Store the user entry */
	@Override
    protected void setValue(Object element, Object value) {
        // The entry is trimmed before storage, for example " 12 " becomes "12". A null value would
        // fail here on the cast result.
        String valueIn = ((String)value).trim();
        TypeData typeData = (TypeData)element;
        typeData.setEntree(valueIn);
        // A null property list redraws all labels of this row only.
        viewer.update(element, null);
    }
}
