/*
 * Lets a table column edit a user label for P011 rows while converting to ODV. Labels are stored
 * in LabelParameterManager under the row's P011 entry key, not on the row. Each valid keystroke is
 * written through the editor listener to the focused row, so the apply and cancel callbacks do
 * nothing. getValue shows the user label, else the specific parameter label, else an empty string.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.domain.LabelParameterManager;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.TypeData;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class UserLabelEditingSupport extends EditingSupport {

	private final TableViewer viewer;

	private final CellEditor editor;

	public UserLabelEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;

		this.editor = new TextCellEditor(viewer.getTable());
		editor.addListener(new ICellEditorListener() {

			@Override
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
				if (newValidState) {
					// The checks skip the write when there is no column editor or focus cell, or
					// its element is not a TypeData.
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
		boolean ret = false;
		// Editable only for P011 rows when converting to ODV, and never for the P091 data list type.
		if (RulesManager.getInstance().isConversionToODV()
				&& !RulesManager.getInstance().isDataListTypeP091()
				&& ((TypeData) element).isP011()) {
			ret = true;
		}
		return ret;
	}

	@Override
	protected Object getValue(Object element) {
		TypeData typeData = (TypeData) element;
		String label = "";
		// Outside P011 rows or ODV conversion the cell shows an empty string; a stored empty user
		// label also falls back to the specific label.
		if (typeData.isP011()
				&& RulesManager.getInstance().isConversionToODV()) {
			String userLabel = LabelParameterManager.getInstance()
					.getUserLabel(typeData.getEntryKeyP011());
			if (userLabel != null) {
				label = userLabel;
			}

			if (label.isEmpty()) {
				String specificLabel = LabelParameterManager.getInstance()
						.getSpecificParameterLabel(typeData.getEntryKeyP011());
				if (specificLabel != null) {
					label = specificLabel;
				}
			}
		}

		return label;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// The value must be a non-null String. After trimming, a blank label is not stored, so the
		// previous label stays, but the row is refreshed either way.
		String userLabel = ((String) value).trim();
		TypeData typeData = (TypeData) element;
		if (!userLabel.equals("")) {
			LabelParameterManager.getInstance().updateLabel(
					typeData.getEntryKeyP011(), userLabel);
		}
		viewer.update(element, null);
	}

}
