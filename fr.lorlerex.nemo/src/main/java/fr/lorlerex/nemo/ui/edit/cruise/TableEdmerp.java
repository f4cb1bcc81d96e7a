/*
 * Shows the cruise's EDMERP codes in a two-column JFace table backed by the static edmerpList,
 * which go recreates on each call before building the viewer. A context menu adds entries picked
 * in a dialog and removes the selected rows. Drag and drop reorders rows through
 * TypeModelManipulator. After each change, updateCruiseModelEdmerpCodes rewrites the cruise
 * model's code string from the list, so the model follows the table's order.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.EdmerpEntity;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.DnDSortingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.ValidationCellLabelProvider;
import fr.lorlerex.nemo.ui.tables.WSEdmerpListDialog;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * EDMERP codes table
 *
 */
public class TableEdmerp {

	/** EDMERP List */
	public static List<EdmerpEntity> edmerpList;
	/**
	 * Set only by go; createTableViewer and both labels attach to it, so go must run before
	 * anything else here.
	 */
	private Composite parentComposite;
    private Composite tableComposite;
    /** Main table Viewer */
    protected TableViewer tableViewer;
    /**
     * Column sizes come from this layout, not from the table, so each column needs setColumnData
     * after it is created.
     */
    private TableColumnLayout tableColumnLayout;

    /**
	 * Construction of the JFace table
	 * @param parent parent Composite
	 */
	public void go(final Composite parent) {
		parentComposite = parent;

		new Label(parentComposite, SWT.NONE);
		Label edmerpLabel = new Label(parentComposite, SWT.NONE);
		edmerpLabel.setText(Messages.edit_cruise_edmerp);

		// Liste des Edmerp codes
		edmerpList = new ArrayList<EdmerpEntity>();

		// The viewer takes edmerpList as its input, so the list has to exist before this call.
		createTableViewer();
	}

	private void createTableViewer() {
	    tableComposite = new Composite(parentComposite, SWT.NONE);

        tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);
        tableViewer = new TableViewer(tableComposite, //
            SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // Asks the parent's grid layout for a preferred height of 100 pixels while still letting
        // the composite fill and grab extra space.
        gridData.heightHint = 100;
        tableComposite.setLayoutData(gridData);
        // Both calls read tableViewer, so they must come after it is constructed on the previous
        // lines.
        createColumns();
        createMenu();

        final Table table = tableViewer.getTable();

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
        // With hash lookup the viewer finds rows through the elements' equals and hashCode, the
        // same equality the list's remove and indexOf use.
        tableViewer.setUseHashlookup(true);
        tableViewer.setContentProvider(new ArrayContentProvider());
        // The input is the list object itself, so adding, removing or moving entries shows up once
        // refresh() is called.
        tableViewer.setInput(edmerpList);

        // Drag & Drop stuff
        TypeModelManipulator manipulator = new TypeModelManipulator();
        // The support calls the manipulator's insertBefore or insertAfter when rows are dropped
        // onto another row.
        DnDSortingSupport.addDnDSortingSupport(tableViewer, manipulator);
	}

	public TableViewer getViewer() {
	    return tableViewer;
	}

	private void createColumns() {

        // Column counter passed as colNumber; createTableViewerColumn does not read it.
        int i = 0;
        // The codes column
        i++;
        TableViewerColumn col = createTableViewerColumn(Messages.table_label_code.toUpperCase(), 100, SWT.LEFT, i);
        col.setLabelProvider(new ValidationCellLabelProvider(true) {

            public void update(ViewerCell cell) {
                super.update(cell);

                if (cell.getElement() != null && cell.getElement() instanceof EdmerpEntity) {
                    EdmerpEntity ee = (EdmerpEntity) cell.getElement();
                    String code = String.valueOf(ee.getCode());
                    cell.setText(code);
                }

            }
        });
        // A weight of 0 gives no share of extra space, so the code column keeps a minimum of its
        // 100-pixel start width and stays resizable. The label column below does the same with 700
        // pixels and is not resizable.
        tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(), true));

        // the Label column
        i++;
        col = createTableViewerColumn(Messages.table_label_label.toUpperCase(), 700, SWT.LEFT, i);
        col.setLabelProvider(new ValidationCellLabelProvider(false) {

            public void update(ViewerCell cell) {
                super.update(cell);


                if (cell.getElement() != null && cell.getElement() instanceof EdmerpEntity) {
                    EdmerpEntity ee = (EdmerpEntity) cell.getElement();
                    String name = String.valueOf(ee.getName());
                    cell.setText(name);
                }

            }
        });
        tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(), false));

	}

	/**
	 * Makes a column with a title, a start width of bound pixels and an alignment; each column can
	 * be resized and moved by the user.
	 */
	private TableViewerColumn createTableViewerColumn(String title, int bound, int style, int colNumber) {
	    TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
	    TableColumn column = viewerColumn.getColumn();
	    column.setText(title);
	    column.setWidth(bound);
	    column.setAlignment(style);
	    column.setResizable(true);
	    column.setMoveable(true);
	    return viewerColumn;
	}

	/**
	 * Create the contextual menu
	 */
	private void createMenu() {
		final Table table = tableViewer.getTable();

		Menu contextMenu = new Menu(table.getShell(), SWT.POP_UP);
	     table.setMenu(contextMenu);

	     int index = 0;
		 MenuItem itemList = new MenuItem(contextMenu, SWT.NONE, index++);
		 itemList.setText(Messages.menu_label_addEdmerp);
		 // Event handling
		 itemList.addListener (SWT.Selection, new Listener () {
				public void handleEvent(final Event e) {
					WSEdmerpListDialog dialog = new WSEdmerpListDialog(Display.getCurrent().getActiveShell());
					// The list and the model change only when the dialog closes with OK; nothing
					// checks whether the chosen entity is already in the list.
					if(dialog.open() == Dialog.OK){
						EdmerpEntity ee = dialog.getSelectedEdmerpEntity();
						edmerpList.add(ee);
						updateCruiseModelEdmerpCodes();
						tableViewer.refresh();
					}
				}
			});

			MenuItem itemDel = new MenuItem(contextMenu, SWT.NONE, index++);
			itemDel.setText(Messages.menu_label_removeEdmerp);
			// Event handling
			itemDel.addListener (SWT.Selection, new Listener () {
					public void handleEvent(final Event e) {
				       // Each selected entity is removed by its first equal entry. The model and
				       // the view are rebuilt after each one, so a selection of three rows
				       // triggers three updates.
				       IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				       List<EdmerpEntity> selectedEdmerpList = selection.toList();
					   for (EdmerpEntity selecteEdmerpData : selectedEdmerpList) {
							edmerpList.remove(selecteEdmerpData);
							updateCruiseModelEdmerpCodes();
							tableViewer.refresh();
					   }
				   }
			});
	}

	/**
	 * Both methods return false, leaving the list unchanged, when the drop target is itself one of
	 * the dragged rows.
	 */
	public class TypeModelManipulator implements DnDSortingSupport.IModelManipulator {

		public boolean insertBefore(final Object source, final Object target) {
			IStructuredSelection selection = (IStructuredSelection) source;
			List<EdmerpEntity> selectedEdmerpList = selection.toList();
			EdmerpEntity targetType = (EdmerpEntity) target;
			if (!selectedEdmerpList.contains(targetType)) {
				// On efface les element de depart
				for (EdmerpEntity selectedEdmerp : selectedEdmerpList) {
					// indexOf uses equals, so the first equal entry is the one removed.
					int sourceIndex = edmerpList.indexOf(selectedEdmerp);
					edmerpList.remove(sourceIndex);
				}

				// On insere
				int targetIndex = edmerpList.indexOf(targetType);
				// Each item is inserted after the previous one, so the dropped block keeps its
				// order. Dragging [A,B] before D in [A,B,C,D] gives [C,A,B,D].
				for (EdmerpEntity selectedEdmerp : selectedEdmerpList) {
					edmerpList.add(targetIndex++, selectedEdmerp);
				}

				updateCruiseModelEdmerpCodes();
				return true;
			} else {
				return false;
			}
		}

		public boolean insertAfter(final Object source, final Object target) {
			IStructuredSelection selection = (IStructuredSelection) source;
			List<EdmerpEntity> selectedEdmerpList = selection.toList();
			EdmerpEntity targetType = (EdmerpEntity) target;
			if (!selectedEdmerpList.contains(targetType)) {

				// On efface les element de depart
				for (EdmerpEntity selectedEdmerp : selectedEdmerpList) {
					int sourceIndex = edmerpList.indexOf(selectedEdmerp);
					edmerpList.remove(sourceIndex);
				}

				// On insere a l'index+1
				int targetIndex = edmerpList.indexOf(targetType);
				// Same order kept here. Dragging [A,B] after C in [A,B,C,D] gives [C,A,B,D].
				for (EdmerpEntity selectedEdmerp : selectedEdmerpList) {
					edmerpList.add(++targetIndex, selectedEdmerp);
				}
				updateCruiseModelEdmerpCodes();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Clears the code string, then appends each entry's code in list order, so the model always
	 * matches the current table order. It then calls Utils.invalidEtapes, as the other edits in
	 * this package do.
	 */
	public void updateCruiseModelEdmerpCodes() {
	    CruiseModel cruiseModel = Nemo.getInstance().getDomain().getCruise().getModel();
        cruiseModel.setEdmerpCodes("");
        for (EdmerpEntity ee : edmerpList) {
            cruiseModel.addEdmerpCodes(String.valueOf(ee.getCode()));
        }
        Utils.invalidEtapes();
	}

}
