/*
 * Picker window that lists Edmo entities in a sortable, searchable table and stores the code of
 * the selected row into one field of the options dialog's temporary EdmoChoices. The constructor
 * builds and opens the shell and then runs its own event loop, so it returns only after the window
 * is closed. The choice given at construction selects which EdmoChoices field a row selection
 * writes. Valider passes the choices back through the dialog's updateEdmo, while Cancel only
 * closes the window. Column clicks install a new EdmoSorter, and typing in the search box
 * refreshes the table through an EdmoFilter.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.EdmoEntity;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class EdmoViewer {
	private TableViewer viewer;
	private Shell shellEdmo;
	private Button buttonValider;
	private Button buttonCancel;
	private final int gwidth = 550;
	private Composite compoTable;
	private TableColumn colCode;
	private TableColumn colName;
	private TableColumn colCountry;
	private TableColumn colExisting;
	private EdmoFilter filter;
	private final EdmoChoices tmpEdmoChoices;
	private final int choice;
	final OptionsDialog optionsDialog;

	public EdmoViewer(OptionsDialog optionsDialog, int choice) {
		this.choice = choice;
		this.optionsDialog = optionsDialog;
		// The same object receives every row selection and is later handed to updateEdmo on
		// Valider.
		tmpEdmoChoices = optionsDialog.getTmpEdmoChoices();
		createViewer();
	}

	private void createViewer() {
		shellEdmo = new Shell(Application.display, SWT.SHEET);
		shellEdmo.setLocation(20, 20);
		shellEdmo.setSize(gwidth, 220);
		shellEdmo.setMinimumSize(gwidth, 220);
		shellEdmo.setLayout(new GridLayout ());
		// The table must be built first because the search box created in createCompoBouton adds
		// its filter to the viewer.
		createCompoTable (shellEdmo);
		createCompoBouton(shellEdmo);
		// pack resizes the shell to its children's preferred size, but not below the minimum set
		// above.
		shellEdmo.pack();
		shellEdmo.open();
		// Nested event loop: it keeps dispatching events until Valider or Cancel closes the shell,
		// which is why the constructor blocks.
		while (!shellEdmo.isDisposed()) {
			if (!Application.display.readAndDispatch()) Application.display.sleep();
		}
	}

	private void createCompoTable(Composite parent) {
		compoTable = new Composite(parent, SWT.NONE);
		compoTable.setFont(Utils.font08);
		compoTable.setBackground(Application.display.getSystemColor(SWT.COLOR_RED));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		TableColumnLayout layout = new TableColumnLayout();
		// The TableColumnLayout must already be the composite's layout when createColumns runs,
		// because each column's weight is set by casting this layout.
		compoTable.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = gwidth;
		data.heightHint = 200;
		compoTable.setLayoutData(data);

		viewer = new TableViewer(compoTable, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		createColumns(viewer);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new EdmoLabelProvider());
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		// Initial order before any header click is SORT_CODE with SWT.DOWN, which gives ascending
		// codes. No sort column is marked on the table yet, so the first header click always
		// starts that column at SWT.UP.
		EdmoSorter comparator = new EdmoSorter(EdmoSorter.SORT_CODE, SWT.DOWN);
		viewer.setComparator(comparator);

		List<EdmoEntity> edmoList = NemoLists.getEdmoList();
		viewer.setInput(edmoList);
		viewer.getTable().addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(final SelectionEvent arg0) {
				EdmoEntity edmo = (EdmoEntity) arg0.item.getData();
				// Each selection overwrites the target field immediately; a choice that matches
				// none of the five constants changes nothing.
				if (choice == EdmoChoices.CHOICE_IdEdmoRespCdi) {tmpEdmoChoices.setIdEdmoRespCdi(edmo.getCode());}
				else if (choice == EdmoChoices.CHOICE_IdEdmoRespCsr) {tmpEdmoChoices.setIdEdmoRespCsr(edmo.getCode());}
				else if (choice == EdmoChoices.CHOICE_CodeEdmoDonnees) {tmpEdmoChoices.setCodeEdmoDonnees(edmo.getCode());}
				else if (choice == EdmoChoices.CHOICE_IdEdmoRespDonnees) {tmpEdmoChoices.setIdEdmoRespDonnees(edmo.getCode());}
				else if (choice == EdmoChoices.CHOICE_IdEdmoDistDonnees) {tmpEdmoChoices.setIdEdmoDistDonnees(edmo.getCode());}
			}

			public void widgetDefaultSelected(final SelectionEvent arg0) { }
		});
	}

	private void createCompoBouton(Composite parent) {
		Composite compoButton = new Composite(parent, SWT.NONE);
		compoButton.setFont(Utils.font08);
		compoButton.setBackground(parent.getBackground());
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		compoButton.setLayout(gridLayout);
		GridData data = new GridData();
		data.widthHint = gwidth;
		data.heightHint = 30;
		compoButton.setLayoutData(data);

		// ================================================================================
		// boite de recherche
		// ================================================================================
		Label searchLabel = new Label(parent, SWT.NONE);
		searchLabel.setText(Messages.settings_EDMO_search_label);
		// The label above and this field are created on the shell rather than on the button
		// composite, so the shell's one-column grid places them below the button row.
		final Text searchText = new Text(parent, SWT.BORDER | SWT.SEARCH);
		searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// Every key release rebuilds the pattern from the full text, and refresh re-runs
				// the filter over all rows; an empty box gives ".*.*", which matches everything.
				filter.setSearchText(searchText.getText());
				viewer.refresh();
			}
		});
		filter = new EdmoFilter();
		viewer.addFilter(filter);

		// ================================================================================
		// boutons Valider et Annuler
		// ================================================================================
		buttonValider = new Button(compoButton, SWT.NONE);
		buttonValider.setFont(Utils.font08);
		buttonValider.setText(Messages.button_validate);
		buttonValider.pack();
		buttonValider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Only this path reports the choices back to the options dialog. Cancel closes
				// without calling updateEdmo, although row selections have already been written
				// into tmpEdmoChoices.
				EdmoViewer.this.optionsDialog.updateEdmo(tmpEdmoChoices);
				shellEdmo.close();
			}});

		buttonCancel = new Button(compoButton, SWT.NONE);
		buttonCancel.setFont(Utils.font08);
		buttonCancel.setText(Messages.button_cancel);
		buttonCancel.pack();
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				shellEdmo.close();
			}});
		compoButton.pack();
	}

	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Create the Columns
	 * @param viewer
	 */
	private void createColumns( TableViewer viewer) {
		Listener sortListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				int dir;
				TableColumn sortColumn = viewer.getTable().getSortColumn();
				TableColumn currentColumn = (TableColumn) e.widget;
				dir = viewer.getTable().getSortDirection();
				// Clicking the column already marked as sorted flips between UP and DOWN, while
				// clicking another column marks it and starts at SWT.UP. Example: the first click
				// on Name gives UP, names A to Z; a second click gives DOWN, Z to A.
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					viewer.getTable().setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				// sort the data based on column and direction
				int sortIdentifier = -1;
				if (currentColumn == colCode) {sortIdentifier = EdmoSorter.SORT_CODE; }
				if (currentColumn == colName) { sortIdentifier = EdmoSorter.SORT_NAME; }
				if (currentColumn == colCountry) { sortIdentifier = EdmoSorter.SORT_COUNTRY; }
				if (currentColumn == colExisting) { sortIdentifier = EdmoSorter.SORT_EXIST; }
				viewer.getTable().setSortDirection(dir);
				viewer.setSorter(new EdmoSorter(sortIdentifier, dir));
			}
		};

		// Id column
		this.colCode = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.colCode.setText(Messages.settings_edmoCol_code);
		((TableColumnLayout)compoTable.getLayout()).setColumnData(this.colCode, new ColumnWeightData(10, true));
		this.colCode.addListener(SWT.Selection, sortListener);
		// Name column
		this.colName = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.colName.setText(Messages.settings_edmoCol_name);
		((TableColumnLayout)compoTable.getLayout()).setColumnData(this.colName, new ColumnWeightData(50, true));
		this.colName.addListener(SWT.Selection, sortListener);
		// Country column
		this.colCountry = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.colCountry.setText(Messages.settings_edmoCol_country);
		((TableColumnLayout)compoTable.getLayout()).setColumnData(this.colCountry, new ColumnWeightData(40, true));
		this.colCountry.addListener(SWT.Selection, sortListener);
		// Exist column
		this.colExisting = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.colExisting.setText(Messages.settings_edmoCol_exist);
		((TableColumnLayout)compoTable.getLayout()).setColumnData(this.colExisting, new ColumnWeightData(40, true));
		this.colExisting.addListener(SWT.Selection, sortListener);
	}
}
