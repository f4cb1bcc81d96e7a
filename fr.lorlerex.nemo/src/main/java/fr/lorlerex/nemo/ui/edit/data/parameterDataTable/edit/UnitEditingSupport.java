/*
 * Edits the unit of a TypeData row in a table column through a filterable combo. The combo's items
 * are the TypeUnit list held by the main edit form's table data, plus an empty first entry.
 * Editing is allowed only in P011_VIA_P021 mode and only for non-text rows. isUnitP09 decides
 * which row field is read and compared: the unit term in P091-style modes, otherwise the P06
 * label. Picking a combo item writes straight to the row selected in the table, before the editor
 * is applied.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.ComboViewerFilter;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.ui.edit.data.TypeUnit;
import fr.lorlerex.nemo.util.Global;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitEditingSupport extends EditingSupport {

	private static Logger logger = LoggerFactory
			.getLogger(UnitEditingSupport.class);

	private final TableViewer viewer;

	private final ValidationComboBoxViewerCellEditor editor;

	public UnitEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;

		this.editor = new ValidationComboBoxViewerCellEditor(viewer.getTable());

		editor.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element != null) {
					TypeUnit unit = (TypeUnit) element;
					return unit.getTerm();
				}
				return "";
			}
		});

		editor.setContentProvider(new ArrayContentProvider());
		// The types are initialised on the shared table data before the list is fetched, so the
		// combo input is read after that call.
		Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().initTypesP061();
		List<TypeUnit> unitList = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypesP061();
		editor.setInput(unitList);
		// A null item at index 0 lets the user pick no unit; the label provider shows it as an
		// empty string.
		editor.getViewer().insert(null, 0);

		editor.getViewer().addFilter(
				new ComboViewerFilter(editor.getViewer(),
						ComboViewerFilter.MatchTypeEnum.BEGINS_WITH));

		// Writes each non-null pick at once to the table's selected row, not to the edited cell's
		// element, and skips it when the row already holds that term.
		editor.getViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {

						IStructuredSelection selection = (IStructuredSelection) event
								.getSelection();
						TypeUnit unit = (TypeUnit) selection.getFirstElement();

						if (unit != null) {
							IStructuredSelection selectedType = (IStructuredSelection) viewer
									.getSelection();
							TypeData typeData = (TypeData) selectedType
									.getFirstElement();

							if (isUnitP09()) {
								if (typeData != null
										&& unit.getTerm() != typeData
												.getUnite()) {
									setValue(typeData, unit);
								}
							} else {
								if (typeData != null
										&& unit.getTerm() != typeData
												.getP06Label()) {
									setValue(typeData, unit);
								}
							}

						}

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
		TypeData typeData = (TypeData) element;

		// the unit is editable only for non-text data in P011 via P021 mode
		if (RulesManager.getInstance().getMyDataListType() == Global.DataListTypeEnum.P011_VIA_P021
				&& !typeData.isText()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns the matching TypeUnit so the combo can select it; a label with no match is returned
	 * as the plain string, which may be null.
	 */
	@Override
	protected Object getValue(Object element) {
		TypeData typeData = (TypeData) element;

		String unitLabel = null;
		if (isUnitP09()) {
			unitLabel = typeData.getUnite();
		} else {
			unitLabel = typeData.getP06Label();
		}

		TypeUnit typeUnit = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData()
				.getUnitByName(unitLabel);
		if (typeUnit != null) {
			return Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getUnitByName(unitLabel);
		} else {
			return unitLabel;
		}
	}

	/**
	 * A null unit clears both the unit term and the P06 label. Otherwise the row changes only when
	 * the term differs from its unit term. For term "m" over "cm", the unit term becomes "m" and
	 * the code becomes the unit key; outside P09 modes the P06 label also becomes "m".
	 */
	@Override
	protected void setValue(Object element, Object value) {
		TypeData typeData = (TypeData) element;
		TypeUnit unit = (TypeUnit) value;

		if (unit != null) {

			if (!unit.getTerm().equals(typeData.getUnite())) {

				typeData.setUnite(unit.getTerm());
				typeData.setUniteCode(unit.getUnitKey());

				if (!isUnitP09()) {
					typeData.setP06Label(unit.getTerm());
				}

				// Refreshes the row's labels with no property filter.
				viewer.update(element, null);
			}

		} else {
			typeData.setUnite(null);
			typeData.setP06Label(null);
			viewer.update(element, null);
		}
	}

	/**
	 * True for the P091 and P011-via-P091 data list types.
	 */
	boolean isUnitP09() {
		if (RulesManager.getInstance().isDataListTypeP091()
				|| RulesManager.getInstance().isDataListTypeP011viaP091()) {
			return true;
		} else {
			return false;
		}
	}

}
