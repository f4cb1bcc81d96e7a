/*
 * Edits the long-name column of the parameter table. The long names are kept in the
 * NetCDFLongNameParameterManager singleton, keyed by each row's P011 entry key, and not in the
 * TypeData itself. The column can be edited and shows a value only while RulesManager reports a
 * NetCDF conversion. A listener on the shared text editor stores each valid, non-blank change as
 * the user types.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.domain.NetCDFLongNameParameterManager;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.TypeData;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * This class allows to edit data from long name column
 */
public class LongNameEditingSupport extends EditingSupport
{	
	/** the viewer */
	private final TableViewer viewer;
	
	/** the editor */
	private final CellEditor editor;

	/** Constructor */
	public LongNameEditingSupport(final TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
        editor = new TextCellEditor(viewer.getTable());
    	editor.addListener(new ICellEditorListener() {
			/** Store the value as soon as it is valid */
			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// Storage happens only for a valid value on a focus cell whose element is a
				// TypeData. The chain of checks avoids calling into a null focus cell.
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
			}});
    }
	
	/** Return the editor */
	@Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

	/** Can edit */
	@Override
    protected boolean canEdit(Object element) {
		// The cell is locked unless the current conversion targets NetCDF.
		return RulesManager.getInstance().isConversionToNetCDF();
    }

	/** Return the value in the cell */
	@Override
    protected Object getValue(Object element) {
		String longName = "";
		TypeData typeData = (TypeData)element;
		// The cell shows an empty string outside NetCDF conversion, or when no user long name is
		// recorded for this row's P011 key.
		if (RulesManager.getInstance().isConversionToNetCDF()) { 
			String userLongName = NetCDFLongNameParameterManager.getInstance().getUserLongName(typeData.getEntryKeyP011());
			if (userLongName != null) {
				longName = userLongName;
			}
		} 
		return longName;
    }

	/**	Store the user entry */
	@Override
    protected void setValue(Object element, Object value) {
        String userLongName = ((String)value).trim();
        TypeData typeData = (TypeData)element;
        // Blank input is not stored, so clearing the cell keeps the earlier long name. For
        // example, " Temp " is saved as "Temp", while "   " leaves the manager unchanged.
        if (!userLongName.equals(""))
        	NetCDFLongNameParameterManager.getInstance().updateLongName(typeData.getEntryKeyP011(), userLongName);
        // The row is redrawn in every case, so the cell is updated even when blank input was
        // ignored.
        viewer.update(element, null);
    }
}
