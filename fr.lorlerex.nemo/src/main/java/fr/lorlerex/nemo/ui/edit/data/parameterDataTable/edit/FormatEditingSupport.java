/*
 * Edits the format column of the parameter table with a single text cell editor shared by all
 * rows. A listener on that editor stores every valid change in the focused TypeData while the user
 * types. Rows flagged as text are locked, yet getValue still returns their stored format. Only the
 * edited row is redrawn after a change.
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
public class FormatEditingSupport extends EditingSupport
{
	/** the viewer */
	private final TableViewer viewer;
	
	/** the editor */
	private final CellEditor editor;

	/**
	 * constructor
	 */
	public FormatEditingSupport(final TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
        editor = new TextCellEditor(viewer.getTable());
        editor.getControl();
    	editor.addListener(new ICellEditorListener() {
			/** Store the value as soon as it is valid */
			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// The value is stored only when the new text is valid and the viewer's focus cell
				// holds a TypeData. The checks are ordered so that no call is made on a null focus
				// cell or element.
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
		// Text-typed rows are not editable in this column.
		TypeData typeData = (TypeData)element;
		if (typeData.isText())
			return false;
		return true;
    }
    
	
	/** Return the value in the cell */
	@Override
    protected Object getValue(Object element) {
		// The format is returned unchanged for every row, including text rows, which canEdit
		// already locks.
		String format = null;       
    	TypeData typeData = (TypeData)element;
    	format = typeData.getFormat();	
        return format;
    }

	/** Store the user entry */
	@Override
    protected void setValue(Object element, Object value) {
        // Surrounding blanks are dropped, so " F8.3 " is stored as "F8.3".
        String format = ((String)value).trim();
        TypeData typeData = (TypeData)element;
        typeData.setFormat(format);
        // Passing null as the property list makes the viewer redraw every label of this single row
        // instead of refreshing the whole table.
        viewer.update(element, null);
    }
}
