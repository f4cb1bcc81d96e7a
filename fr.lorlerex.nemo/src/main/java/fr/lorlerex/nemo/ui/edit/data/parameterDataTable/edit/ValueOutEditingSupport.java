/*
 * Lets a table column edit a row's output value (sortie) as free text, only while converting to
 * Medatlas. Each keystroke that leaves the editor valid is written through the listener to the
 * focused row, so the empty apply and cancel callbacks need no work.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.TypeData;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class ValueOutEditingSupport extends EditingSupport {

	private final TableViewer viewer;

	private final CellEditor editor;

	public ValueOutEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new TextCellEditor(viewer.getTable());

		editor.addListener(new ICellEditorListener() {

			@Override
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
				if (newValidState) {
					// Skips the write unless a column editor and focus cell exist and the focus
					// cell's element is a TypeData.
					if (viewer.getColumnViewerEditor() != null
							&& viewer.getColumnViewerEditor().getFocusCell() != null
							&& viewer.getColumnViewerEditor().getFocusCell()
									.getElement() != null
							&& viewer.getColumnViewerEditor().getFocusCell()
									.getElement() instanceof TypeData) {
						setValue(
								viewer.getColumnViewerEditor().getFocusCell()
										.getElement(), editor.getValue());
					}
				}

			}

			@Override
			public void cancelEditor() {
			}

			@Override
			public void applyEditorValue() {
			}
		});
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return RulesManager.getInstance().isConversionToMedatlas();
	}

	@Override
	protected Object getValue(Object element) {
		TypeData typeData = (TypeData) element;
		// The stored value is shown as is; it is trimmed only on write.
		return typeData.getSortie();
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Trims surrounding spaces, so "  12 " is stored as "12"; the value must be a non-null
		// String. Unlike the user label, an empty result is stored.
		String valueOut = ((String) value).trim();
		TypeData typeData = (TypeData) element;
		typeData.setSortie(valueOut);
		viewer.update(element, null);
	}
}
