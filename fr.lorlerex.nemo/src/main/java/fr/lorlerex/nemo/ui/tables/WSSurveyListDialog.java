/*
 * Shows a dialog listing the survey descriptions returned by NemoLists.getSurveys() in a
 * two-column table, with a search field and button above it. Searching passes the typed text to a
 * SurveyDescriptionFilter attached to the viewer and refreshes, so only matching rows stay
 * visible. Choosing a row enables the Select button, and okPressed stores the first selected
 * element so the caller can read it with getSelectedSurvey after the dialog closes. JFace builds
 * the dialog area before the button bar, so okButton exists by the time the user can change the
 * selection. Building the viewer also writes the fetched surveys into the static
 * TableWS_Survey.surveysWS, which other code shares.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.ui.edit.cruise.TableWS_Survey;
import fr.lorlerex.nemo.ui.filter.SurveyDescriptionFilter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.model.SurveyDescription;

import java.util.Arrays;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * The caller opens the dialog and reads getSelectedSurvey afterwards. The value stays null after
 * Cancel unless setSelectedSurvey was called.
 */
public class WSSurveyListDialog extends Dialog {

	private TableViewer viewer;
	private Composite container;
	private Text searchText;
	private Button okButton;

	/**
	 * Written only by okPressed or the public setter, never by the table selection itself.
	 */
	private SurveyDescription selectedSurvey;
	/**
	 * Created in createDialogArea after the viewer, so search() must not run before the dialog
	 * area exists.
	 */
	private SurveyDescriptionFilter filter;
	
	public WSSurveyListDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		
		// Two columns put the search field and its button on one row; the table below spans both
		// columns through horizontalSpan 2.
		GridLayout layout = new GridLayout(2, false);

		container.setLayout(layout);
		
		searchText = new Text(container, SWT.SEARCH | SWT.BORDER);
		searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Pressing Enter in the field runs the same search as the button, on key release.
		searchText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyEvent) {
				if (keyEvent.keyCode == SWT.CR){
					search();
				}
			}
		});
		
		final Button searchButton = new Button(container, SWT.PUSH);
		searchButton.setText(Messages.menu_label_search);
		searchButton.addListener(SWT.Selection, (event) -> search());
		
		createViewer(container);
		
		// The filter is added after the input is set; each search() updates its text and
		// refreshes, so the filter re-checks every row.
		filter = new SurveyDescriptionFilter();
		viewer.addFilter(filter);
		
		return container;
	}

	protected void search() {
		// The wait cursor is set on the active shell while refresh re-filters the rows, then set
		// back to the arrow.
		Display.getCurrent().getActiveShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
		
		filter.setSearchText(searchText.getText());
		viewer.refresh();
		
		Display.getCurrent().getActiveShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));		
	}

	private void createViewer(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER );
		
		// Any selection change enables OK, and nothing here disables it again. The user can only
		// change the selection once the dialog is open, and by then okButton has been created.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				okButton.setEnabled(true);
			}
		});
		
		// Each time the viewer is built, the fetched list replaces the static
		// TableWS_Survey.surveysWS, so other users of that field see the same data.
		TableWS_Survey.surveysWS = NemoLists.getSurveys();
		
		viewer.setContentProvider(ArrayContentProvider.getInstance());

		// Columns are created before setInput, so their label providers are in place when the rows
		// are first rendered.
		createColumns();
		
		viewer.setInput(Arrays.asList(TableWS_Survey.surveysWS));
		
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		viewer.getControl().setLayoutData(gridData);

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		
		// Disabled until a row is selected, so okPressed normally sees a selection. No button is
		// made the default, so Enter in the search field runs a search instead of closing the
		// dialog.
		okButton = createButton(parent, IDialogConstants.OK_ID, Messages.button_select, false);
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.button_cancel, false);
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
	
	/**
	 * Adds two 200-pixel columns, reference and name. Each label provider casts the row element to
	 * SurveyDescription, so any other element type in the input would throw ClassCastException.
	 */
	public void createColumns() {
		TableViewerColumn colReference = new TableViewerColumn(viewer, SWT.NONE);
		colReference.getColumn().setWidth(200);
		colReference.getColumn().setText(Messages.survey_reference);
		colReference.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				SurveyDescription s = (SurveyDescription) element;
				return s.getReference();
			}
		});
		
		TableViewerColumn colName = new TableViewerColumn(viewer, SWT.NONE);
		colName.getColumn().setWidth(200);
		colName.getColumn().setText(Messages.survey_name);
		colName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				SurveyDescription s = (SurveyDescription) element;
				return s.getName();
			}
		});
	
	}

	@Override
    protected void okPressed() {
        // The table uses SWT.SINGLE, so the first element is the only one. If nothing is selected
        // it is null, which becomes the stored result.
        IStructuredSelection selection = viewer.getStructuredSelection();
        setSelectedSurvey((SurveyDescription) selection.getFirstElement());
        // Closes the dialog with the OK return code after the selection has been stored.
        super.okPressed();
    }

	public SurveyDescription getSelectedSurvey() {
		return selectedSurvey;
	}

	public void setSelectedSurvey(SurveyDescription selectedSurvey) {
		this.selectedSurvey = selectedSurvey;
	}
}
