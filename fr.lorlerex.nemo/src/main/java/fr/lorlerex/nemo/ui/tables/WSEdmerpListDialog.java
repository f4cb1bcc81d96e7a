/*
 * Modal JFace dialog listing the entities returned by NemoLists.getEdmerpList in a two-column
 * table of code and name. A search field narrows the rows through an EdmerpFilter. A search runs
 * only on Enter in the field or on the search button, and it pushes the text into the filter and
 * refreshes the viewer. The Select button stays disabled until a row is selected. Pressing it
 * stores the first selected entity, which the caller reads with getSelectedEdmerpEntity once the
 * dialog has closed.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.config.EdmerpEntity;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.ui.filter.EdmerpFilter;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class WSEdmerpListDialog extends Dialog {


	private TableViewer viewer;
	private Composite container;
	private Text searchText;
	private Button okButton;
	/**
	 * Null until okPressed runs, and stays null when the dialog is cancelled.
	 */
	private EdmerpEntity selectedEdmerpEntity;
	private EdmerpFilter filter;

	public WSEdmerpListDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		// Two columns: the search field and its button share the first row, and the table below
		// spans both.
		GridLayout layout = new GridLayout(2,false);
		container.setLayout(layout);

		searchText = new Text(container, SWT.SEARCH | SWT.BORDER);
		searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// Only Enter triggers a search, so typing alone does not refilter the table.
				if (keyEvent.keyCode == SWT.CR) {
					search();
				}
			}
		});
		Button searchButton = new Button(container, SWT.PUSH);
		searchButton.setText(Messages.menu_label_search);
		searchButton.addListener(SWT.Selection, (Event arg0) -> {
			search();
		});

		createViewer(container);
		filter = new EdmerpFilter();
		viewer.addFilter(filter);
		return container;

	}

	protected void search() {
		// The wait cursor is set on the active shell around the synchronous refresh and reset to
		// the arrow afterwards.
		Display.getCurrent().getActiveShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
		// The new text takes effect only on refresh, which makes the viewer run its filters again
		// over the input.
		filter.setSearchText(searchText.getText());
		viewer.refresh();
		Display.getCurrent().getActiveShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
	}

	private void createViewer(Composite parent) {
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER ;
		viewer = new TableViewer(parent, style);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// okButton is created in createButtonsForButtonBar, which JFace runs after
				// createDialogArea. Selection events only arrive once the dialog is shown, so the
				// field is set by then.
				okButton.setEnabled(true);
			}
		});
		// ArrayContentProvider turns the array or collection given to setInput into one row per
		// element.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Columns and their label providers are created before setInput, so rows render with both
		// cells.
		createColumns();
		viewer.setInput(NemoLists.getEdmerpList());
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		// Spans both grid columns and grabs spare space, so the table fills the area under the
		// search row.
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		viewer.getControl().setLayoutData(gridData);
	}

	// boutons Selectionner (inactif tant que rien n'est choisi) et Annuler
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		parent.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		okButton = createButton(parent, IDialogConstants.OK_ID,
				Messages.button_select, false);
		// Stays disabled until the selection listener in createViewer enables it.
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.button_cancel, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.table_survey);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 450);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}



	// create the columns for the table
	public void createColumns() {

		TableViewerColumn colReference = new TableViewerColumn(viewer, SWT.NONE);
		colReference.getColumn().setWidth(200);
		colReference.getColumn().setText(Messages.table_label_code);
		colReference.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Each row element is cast to EdmerpEntity, matching the list given as input.
				EdmerpEntity ee = (EdmerpEntity) element;
				// String.valueOf turns the code into text whatever its type.
				return String.valueOf(ee.getCode());
			}
		});

		TableViewerColumn colName = new TableViewerColumn(viewer, SWT.NONE);
		colName.getColumn().setWidth(200);
		colName.getColumn().setText(Messages.table_label_label);
		colName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				EdmerpEntity ee = (EdmerpEntity) element;
				return ee.getName();
			}
		});

	}

	@Override
	protected void okPressed() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		// getFirstElement returns null when nothing is selected. The value is stored before
		// super.okPressed closes the dialog with the OK return code.
		this.setSelectedEdmerpEntity((EdmerpEntity)selection.getFirstElement());
		super.okPressed();
	}

	public EdmerpEntity getSelectedEdmerpEntity() {
		return selectedEdmerpEntity;
	}

	public void setSelectedEdmerpEntity(EdmerpEntity selectedEdmerpEntity) {
		this.selectedEdmerpEntity = selectedEdmerpEntity;
	}
}
