package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Abstract AbstractFilteredTable class.</p>
 */
public abstract class AbstractFilteredTable {

    /** The top. */
    protected Composite top;

    /** The my filtre table. */
    protected Table myFiltreTable;

    /** The filtre text. */
    protected Text filtreText;

    /** The shell. */
    protected Shell shell;

    /** The label text. */
    protected Label labelText;

    /** The filtre button selectionner. */
    protected Button filtreButtonSelectionner;

    /** The filtre button cancel. */
    protected Button filtreButtonCancel;

    /** The combo de recherche. */
    protected CCombo _comboRecherche;

    /**
     * <p>open.</p>
     *
     * @param parent a {@link org.eclipse.swt.widgets.Composite} object.
     */
    public void open(final Composite parent) {
        // Display.getCurrent() is null off the UI thread, so open must be called on it. There,
        // syncExec runs the runnable at once.
        Display.getCurrent().syncExec(new Runnable() {
            @Override
            public void run() {
                try {
                    shell = new Shell(Application.display, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
                    // shell.pack() below recomputes the size from the layout, so 400x400 is not
                    // the final size.
                    shell.setSize(400, 400);
                    shell.setLayout(new FillLayout());

                    shell.setText(getDialogTitle());

                    top = new Composite(shell, SWT.NONE);
                    // In the two-column grid, label and filter field share the first row. The
                    // table spans the second row, and the two buttons share the third, following
                    // creation order.
                    GridLayout gridLayout = new GridLayout(2, false);
                    top.setLayout(gridLayout);

                    // Subclasses fill the table from this list inside createTable, so the list
                    // must exist before createTable runs.
                    createDataList();

                    // Affichage du label "Filter"

                    labelText = new Label(top, SWT.NONE);
                    labelText.setText(Messages.table_label_filter);
                    labelText.pack();

                    // Champ de saisie du filtre

                    filtreText = new Text(top, SWT.BORDER);
                    filtreText.setText("");

                    createTable();

                    filtreButtonSelectionner = new Button(top, SWT.NONE);
                    filtreButtonSelectionner.setText(Messages.button_select);
                    filtreButtonSelectionner.pack();

                    filtreButtonCancel = new Button(top, SWT.NONE);
                    filtreButtonCancel.setText(Messages.button_cancel);
                    filtreButtonCancel.pack();


                    filtreButtonCancel.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            shell.close();
                        }
                    });

                    filtreButtonSelectionner.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            selectAction();
                        }
                    });

                    // Mettre un listener sur le filtre et filtrer à chaque relâchement de touche

                    filtreText.addListener(SWT.KeyUp, new Listener() {
                        @Override
                        public void handleEvent(Event e) {
                            // Filtering runs on every key release, including keys that leave the
                            // text unchanged.
                            filterAction(filtreText.getText());
                        }
                    });

                    shell.pack();
                    shell.open();

                    // Local event loop: open returns only once the shell is disposed, by Cancel,
                    // the close box or selectAction.
                    while (!shell.isDisposed()) {
                        if (!Display.getCurrent().readAndDispatch()) {
                            Display.getCurrent().sleep();
                        }
                    }
                } catch (Exception e) {
                    // An exception while building is only printed; the loop is skipped and open
                    // returns at once.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the table.
     */
    protected void createTable() {
        // Construction table

        myFiltreTable = new Table(top, SWT.FULL_SELECTION | SWT.V_SCROLL);

        myFiltreTable.setHeaderVisible(true);
        myFiltreTable.setLinesVisible(true);
        // The grid layout sets the table bounds, so this size is replaced at layout time.
        myFiltreTable.setSize(30, 30);

        // Formattage ( ! après construction table !)
        GridData gd_table = new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1);
        gd_table.heightHint = 600;
        myFiltreTable.setLayoutData(gd_table);
    }

    /**
     * Refreshes the table.
     */
    protected void refreshTable() {
        // Subclasses replace their filtered list before calling this; all rows are then rebuilt
        // from that list.
        myFiltreTable.removeAll();
        populateTableWithFilteredList();
    }

    /**
     * This method is called when refreshTable() method is called. Implement here data filling for table.
     */
    protected abstract void populateTableWithFilteredList();

    /**
     * This method is called when text is modified in literal search field.
     *
     * @param chaine
     *            literal search
     */
    protected abstract void filterAction(String chaine);

    /**
     * This method is called when user click on SELECTER button.
     */
    protected abstract void selectAction();

    /**
     * This method should create the datalist for filtering.
     */
    protected abstract void createDataList();

    /**
     * This method should return the title of this dialog.
     *
     * @return a {@link java.lang.String} object.
     */
    protected abstract String getDialogTitle();

    /**
     * Raz table.
     *
     * @param table a {@link org.eclipse.swt.widgets.Table} object.
     */
    protected void razTable(Table table) {
        table.dispose();
    }

}
