/*
 * Edits the quality-control flag setup of a station in two SWT tables. The upper table shows the
 * current FlagTable as rows of a local code and a mapped value. It is edited in place through a
 * TableEditor and a popup menu that adds rows, removes rows or loads another configured table. The
 * lower table stores, per station property, where its flag sits in the raw text: a line, and
 * either start and end character offsets or a CSV column, plus two test columns. injectFlag fills
 * a row from the selection in the station source viewer, testFlag reads the raw lines back, and
 * getFlagFragment and setFlagFragment convert rows to and from Fragment objects. The
 * isTabFlagQcCSV mode is read by most of these methods; drawSection sets it first and
 * checkCsvSwitchMode can change it later.
 */
package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Section QCflags.
 */
public class QCflagsSection extends NemoSection {

    /** Table du haut qui permet de charger et de modifier le flagTable actif. */
    protected Table tabCorrespondance;

    /**
     * Table du bas qui affiche le tableau des flags mis l'utilisateur.
     */
    protected Table tabFlagQC;

    /** Colonnes de la table de correspondance. */
    private TableColumn flagColumn1;
    private TableColumn flagColumn2;

    /** Colonnes de la table des flags utilisateur. */
    private TableColumn tableColumn0;
    /**
     * Column indices match the text indices used by the methods below: 0 hidden property code, 1
     * label, 2 line number, 3 start offset or CSV column, 4 end offset or a copy of the column, 5
     * value read by testFlag, 6 mapped code.
     */
    private TableColumn tableColumn1;
    private TableColumn tableColumn2;
    private TableColumn tableColumn3;
    private TableColumn tableColumn4;
    private TableColumn tableColumn5;
    private TableColumn tableColumn6;

    /** Table de correspondance courante. */
    protected FlagTable flagTable = new FlagTable();

    /** Edit station form . */
    protected EditStationForm myForm;

    /** Mode de gestion des lignes CSV (true=csv, false=caractere). */
    boolean isTabFlagQcCSV;

    /**
     * Constructor.
     * 
     * @param name le nom de la section
     * @param title le titre section
     * @param description la description section
     * @param form le form
     */
    public QCflagsSection(final String name, final String title, final String description, final EditStationForm form) {
        super(name, title, description, form);
        // The field's initial empty FlagTable is replaced by the configured default before
        // drawSection runs, so the upper table is filled from this object and edits through
        // getRowFlag act on it.
        this.flagTable = Nemo.getInstance().getConfig().getDefaultFlagTable();
        this.myForm = form;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        super.dispose();

        // Both tables are created in drawSection, so this assumes the section has been drawn
        // before it is disposed.
        this.tabCorrespondance.dispose();
        this.tabFlagQC.dispose();
    }

    /**
     * Affichage de la section.
     * 
     * @param parent cpomposant parent
     * @param filled filled
     */
    @Override
    protected void drawSection(final Composite parent, final boolean filled) {

        // Table de correspondance
        this.tabCorrespondance = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
        // Column 0 holds the local code and column 1 the mapped value; the in-place editors below
        // write to these same indices.
        this.flagColumn1 = new TableColumn(this.tabCorrespondance, SWT.NONE);
        this.flagColumn2 = new TableColumn(this.tabCorrespondance, SWT.NONE);
        this.flagTable.fillTable(this.tabCorrespondance);

        this.tabCorrespondance.setHeaderVisible(true);
        this.tabCorrespondance.setLinesVisible(true);
        flagColumn1.setWidth(60);
        flagColumn1.setText(Messages.table_label_local);
        flagColumn2.setWidth(210);
        flagColumn2.setText(Messages.table_label_seadatanet);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.tabCorrespondance);

        // One popup menu serves the upper table: add and remove here, then a cascading load entry
        // appended after the listeners.
        final Menu menu = new Menu(this.tabCorrespondance.getShell(), SWT.POP_UP);
        final MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
        itemAdd.setText(Messages.menu_label_add);

        final MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
        itemRemove.setText(Messages.menu_label_remove);
        this.tabCorrespondance.setMenu(menu);

        final Table tab = this.tabCorrespondance;

        // A single TableEditor is shared by every click, so at most one editing control is
        // attached to the table at a time.
        final TableEditor editor = new TableEditor(this.tabCorrespondance);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;

        this.tabCorrespondance.addMouseListener(new MouseAdapter() {
            /** {@inheritDoc} */
            @Override
            public void mouseDown(final MouseEvent event) {
                // Button 3 is the right button, which opens the popup menu instead of starting an
                // edit.
                if (event.button == 3) {
                    return;
                }

                // The previous editing control is disposed first; without this, each click would
                // leave another Text or CCombo on top of the table.
                final Control old = editor.getEditor();
                if (old != null) {
                    old.dispose();
                }

                final Point pt = new Point(event.x, event.y);
                final TableItem item = tab.getItem(pt);
                if (item == null) {
                    return;
                }
                // The clicked column is found by testing each cell's bounds; a click on the row
                // but outside every cell leaves -1 and starts no edit.
                int column = -1;
                for (int i = 0, n = tab.getColumnCount(); i < n; i++) {
                    final Rectangle rect = item.getBounds(i);
                    if (rect.contains(pt)) {
                        column = i;
                        break;
                    }
                }
                if (column == -1) {
                    return;
                }

                final int col = column;
                // Both controls are created for every click and the switch below disposes
                // whichever one the clicked column does not use.
                final Text text = new Text(tab, SWT.NONE);
                final CCombo combo = new CCombo(tab, SWT.READ_ONLY);
                // La molette ne doit pas changer la valeur du combo
                combo.addListener(SWT.MouseWheel, new Listener() {
                    public void handleEvent(final Event arg0) {
                        arg0.doit = false;
                    }
                });
                final String[] flags = Flag.flagSDN();
                for (int i = 0; i < flags.length; i++) {
                    combo.add(flags[i]);
                }

                // The dropdown height is capped at 20 rows: with 35 values it shows 20 and
                // scrolls, with 8 values it shows exactly 8.
                if (flags.length > 20) {
                    combo.setVisibleItemCount(20);
                } else {
                    combo.setVisibleItemCount(flags.length);
                }
                // The flag is the one attached to the row, or else looked up by the row's text in
                // column 0, the local code. The edits below write to that flag and to the cell
                // together.
                final Flag flag = getRowFlag(item);

                // Column 0 gets a free Text for the local code, column 1 a read-only combo limited
                // to the listed values; any other column index disposes both and edits nothing.
                switch (column) {
                    case 0:
                        text.setForeground(item.getForeground());
                        text.setText(item.getText(column));
                        text.setForeground(item.getForeground());
                        text.selectAll();
                        text.setFocus();
                        editor.minimumWidth = text.getBounds().width;
                        editor.setEditor(text, item, column);
                        combo.dispose();
                        text.addModifyListener(new ModifyListener() {
                            /** {@inheritDoc} */
                            @Override
                            public void modifyText(final ModifyEvent event) {
                                // Runs on every keystroke, so the flag object and the cell text
                                // stay equal while the user types.
                                flag.setLocal(text.getText());

                                item.setText(col, text.getText());

                                Utils.invalidEtapes();
                            }
                        });
                        break;
                    case 1:
                        combo.setForeground(item.getForeground());
                        combo.setText(item.getText(column));
                        combo.setForeground(item.getForeground());
                        editor.minimumWidth = combo.getBounds().width;
                        editor.setEditor(combo, item, column);
                        text.dispose();
                        combo.addModifyListener(new ModifyListener() {
                            @Override
                            public void modifyText(final ModifyEvent event) {
                                flag.setSdn(combo.getText());

                                item.setText(col, combo.getText());

                                Utils.invalidEtapes();
                            }
                        });
                        break;
                    default:
                        text.dispose();
                        combo.dispose();
                        return;
                }
            }
            // End of mouseDown
        });

        Utils.forceMenu(this.tabCorrespondance, menu);

        itemAdd.addListener(SWT.Selection, new Listener() {

            public void handleEvent(final Event e) {
                // A new row starts with placeholder text in both columns and a Flag built from
                // that text.
                final TableItem item = new TableItem(tab, SWT.NONE);
                item.setText(0, Messages.menu_label_new);
                item.setText(1, Messages.menu_label_new);
                final Flag temp = new Flag(item.getText(0), item.getText(1));
                QCflagsSection.this.flagTable.getFlags().add(temp);
                // Attaching the Flag to the row lets getRowFlag find this exact object even when
                // several new rows share the same placeholder text.
                item.setData(temp);
                Utils.invalidEtapes();
            }
        });

        itemRemove.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event e) {
                // With no selected row the index is -1 and nothing is removed.
                if (tab.getSelectionIndex() < 0) {
                    return;
                }

                // The flag is found through the selected row, then the row is removed
                // by index.
                QCflagsSection.this.flagTable.getFlags().remove(getRowFlag(tab.getSelection()[0]));
                // The row is removed only after its flag has been found, because getRowFlag needs
                // the row; the reflow lets the form resize to the shorter table.
                tab.remove(tab.getSelectionIndex());
                QCflagsSection.this.myForm.formEdition.reflow(true);
                Utils.invalidEtapes();
            }
        });

        final MenuItem itemLoad = new MenuItem(menu, SWT.CASCADE);
        itemLoad.setText(Messages.menu_label_load);

        final Menu submenu = new Menu(this.tabCorrespondance.getShell(), SWT.DROP_DOWN);
        itemLoad.setMenu(submenu);

        // This ordered list is used only to build the labels; each entry keeps its position j for
        // the handler below.
        final ArrayList<FlagTable> flagTables = FlagTable.getOrderedFlagTables(Nemo.getInstance().getConfig()
                .getFlagTables());

        for (int i = 0; i < flagTables.size(); i++) {
            final MenuItem childItem = new MenuItem(submenu, SWT.PUSH);
            childItem.setText(flagTables.get(i).getCode() + " - " + flagTables.get(i).getLibelle());

            final int j = i;

            childItem.addListener(SWT.Selection, new Listener() {

                public void handleEvent(final Event e) {

                    // The handler asks for the ordered list again and takes entry j, the same
                    // position its label came from, and that object becomes the current flagTable
                    // for later edits and tests.
                    QCflagsSection.this.flagTable = FlagTable.getOrderedFlagTables(
                            Nemo.getInstance().getConfig().getFlagTables()).get(j);
                    QCflagsSection.this.flagTable.fillTable(tab);
                    QCflagsSection.this.myForm.formEdition.reflow(true);
                    Utils.invalidEtapes();
                }

            });
        }

        // Table avec flag utilisateur
        this.tabFlagQC = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
        // Lower table: one row per station property whose flag position has been defined.
        this.tableColumn0 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn1 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn2 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn3 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn4 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn5 = new TableColumn(this.tabFlagQC, SWT.NONE);
        this.tableColumn6 = new TableColumn(this.tabFlagQC, SWT.NONE);

        this.tabFlagQC.setHeaderVisible(true);
        this.tabFlagQC.setLinesVisible(true);

        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.tabFlagQC);

        // Width 0 and no resizing hide column 0, which holds the property code matched by
        // getFlagFragment and setFlagFragment.
        tableColumn0.setWidth(0);
        tableColumn0.setResizable(false);
        tableColumn0.setText(Messages.table_label_code);

        tableColumn1.setWidth(110);
        tableColumn1.setText(Messages.table_label_meta);

        tableColumn2.setWidth(40);
        tableColumn2.setText(Messages.label_line);

        // The starting mode comes from the rules for the station header; checkCsvSwitchMode may
        // change it later as positions are injected.
        isTabFlagQcCSV = RulesManager.getInstance().isUsingCSVSeparatorForStationHeader();
        if (!isTabFlagQcCSV) {
            tableColumn3.setWidth(40);
            tableColumn3.setText(Messages.label_start);

            tableColumn4.setWidth(40);
            tableColumn4.setResizable(true);
            tableColumn4.setText(Messages.label_end);
        } else {
            tableColumn3.setWidth(40);
            tableColumn3.setText(Messages.label_column);

            // In CSV mode column 4 is hidden because a field is identified by one column number,
            // which setFlagFragment and injectFlag copy into both columns 3 and 4.
            tableColumn4.setWidth(0);
            tableColumn4.setResizable(false);
            tableColumn4.setText(Messages.label_column);
        }

        tableColumn5.setWidth(60);
        tableColumn5.setText(Messages.table_label_testIn);

        tableColumn6.setWidth(60);
        tableColumn6.setText(Messages.table_label_testOut);

        final Menu menuFlag = new Menu(this.tabFlagQC.getShell(), SWT.POP_UP);
        final MenuItem itemAddFlag = new MenuItem(menuFlag, SWT.CASCADE);
        itemAddFlag.setText(Messages.menu_label_addFlag);

        final Menu subFlag = new Menu(this.tabFlagQC.getShell(), SWT.DROP_DOWN);
        itemAddFlag.setMenu(subFlag);

        final MenuItem itemRemoveFlag = new MenuItem(menuFlag, SWT.NONE);
        itemRemoveFlag.setText(Messages.menu_label_removeFlag);

        new MenuItem(menuFlag, SWT.SEPARATOR);

        final MenuItem itemInjectFlag = new MenuItem(menuFlag, SWT.NONE);
        itemInjectFlag.setText(Messages.menu_label_setFlag);

        final MenuItem itemTestFlag = new MenuItem(menuFlag, SWT.NONE);
        itemTestFlag.setText(Messages.label_test);

        // Si on est sur un fichier de profil.
        if (RulesManager.getInstance().isProfile()) {
            // Profile files offer four properties here, other files nine; each FlagMenuItem
            // receives the submenu, the lower table, a property code and its trimmed label.
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.DATETIME, Messages.getString(Intern.DATETIME).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_LAT, Messages.getString(Intern.S_LAT).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_LON, Messages.getString(Intern.S_LON).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_DEPTH, Messages.getString(Intern.S_DEPTH).trim());
        } else {
            // Si on est sur un fichier Zoo ou autre.
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.DATETIME, Messages.getString(Intern.DATETIME).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.ENDDATETIME, Messages.getString(Intern.ENDDATETIME)
                    .trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_LAT, Messages.getString(Intern.S_LAT).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_ELAT, Messages.getString(Intern.S_ELAT).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_LON, Messages.getString(Intern.S_LON).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_ELON, Messages.getString(Intern.S_ELON).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_DEPTH, Messages.getString(Intern.S_DEPTH).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_EDEPTH, Messages.getString(Intern.S_EDEPTH).trim());
            new FlagMenuItem(subFlag, this.tabFlagQC, Intern.S_SENSORDEPTH,
                    Messages.getString(Intern.S_SENSORDEPTH).trim());
        }

        final Table tabFlag = this.tabFlagQC;

        itemRemoveFlag.addListener(SWT.Selection, new Listener() {
            /** {@inheritDoc} */
            @Override
            public void handleEvent(@SuppressWarnings("unused") final Event e) {
                // The lower table has no separate model list: removing the row is enough, since
                // getFlagFragment reads positions straight from the table.
                if (tabFlag.getSelectionIndex() < 0) {
                    return;
                }
                tabFlag.remove(tabFlag.getSelectionIndex());
                QCflagsSection.this.myForm.formEdition.reflow(true);
                Utils.invalidEtapes();
            }
        });

        itemInjectFlag.addListener(SWT.Selection, new Listener() {
            /** {@inheritDoc} */
            @Override
            public void handleEvent(@SuppressWarnings("unused") final Event e) {
                // injectFlag already ends by running testFlag, so only the step invalidation is
                // added here.
                injectFlag();
                Utils.invalidEtapes();
            }
        });

        itemTestFlag.addListener(SWT.Selection, new Listener() {
            /** {@inheritDoc} */
            @Override
            public void handleEvent(@SuppressWarnings("unused") final Event e) {
                testFlag();
            }
        });

        this.tabFlagQC.setMenu(menuFlag);
    }

    /**
     * Empty implementation.
     */
    @Override
    public void razValues() {
    }

    /**
     * Getter of the property <tt>tabCorrespondance</tt>.
     * 
     * @return Returns the tabCorrespondance.
     */
    public Table getTabCorrespondance() {
        return this.tabCorrespondance;
    }

    /**
     * Setter of the property <tt>tabCorrespondance</tt>.
     * 
     * @param tabCorrespondance The tabCorrespondance to set.
     */
    public void setTabCorrespondance(final Table tabCorrespondance) {
        this.tabCorrespondance = tabCorrespondance;
    }

    /**
     * Getter of the property <tt>tabFlagQC</tt>.
     * 
     * @return Returns the tabFlagQC.
     */
    public Table getTabFlagQC() {
        return this.tabFlagQC;
    }

    /**
     * Setter of the property <tt>tabFlagQC</tt>.
     * 
     * @param tabFlagQC The tabFlagQC to set.
     */
    public void setTabFlagQC(final Table tabFlagQC) {
        this.tabFlagQC = tabFlagQC;
    }

    /**
     * Getter of the property <tt>flagTable</tt>.
     * 
     * @return Returns the flagTable.
     */
    public FlagTable getFlagTable() {
        // Never returns null: a missing table is replaced by whatever Utils.getBlankFlagTable()
        // returns, which initModel then stores in the model.
        FlagTable tmpFlagTable;
        if (this.flagTable != null) {
            tmpFlagTable = this.flagTable;
        } else {
            tmpFlagTable = Utils.getBlankFlagTable();
        }

        return tmpFlagTable;
    }

    /**
     * Setter of the property <tt>flagTable</tt>.
     * 
     * @param table The flagTable to set.
     */
    public void setFlagTable(final FlagTable table) {
        this.flagTable = table;
    }

    /**
     * Injection depuis le modèle.
     * 
     * @param stationModel modèle de station
     * @see fr.lorlerex.nemo.ui.edit.NemoSection#initModel(fr.lorlerex.nemo.input.StationModel)
     */
    @Override
    public void initModel(final StationModel stationModel) {
        stationModel.setFlagTable(getFlagTable());
    }

    /**
     * Remplissage à partir du modèle.
     * 
     * @param stationModel model
     * @see fr.lorlerex.nemo.ui.edit.NemoSection#fillFromModel(fr.lorlerex.nemo.input.StationModel)
     */
    @Override
    public void fillFromModel(final StationModel stationModel) {
        // A model without a flag table leaves the current table and its rows unchanged; when there
        // is one, it is filled into the upper table of the form's qcFlags section.
        if (stationModel.getFlagTable() != null) {
            this.flagTable = stationModel.getFlagTable();
            this.flagTable.fillTable(this.myForm.qcFlags.getTabCorrespondance());
        }
    }

    /**
     * Récuperation d'un fragment de flag qualité à partir de son code de donnée.
     * 
     * @param propertyName propertyName
     * @return fragment
     */
    public Fragment getFlagFragment(final String propertyName) {
        // The fragment type follows the current mode, not the row, so a lookup in CSV mode always
        // yields a CsvFragment.
        Fragment flag = null;

        if (!this.isTabFlagQcCSV) {
            flag = new CharFragment();
        } else {
            flag = new CsvFragment();
        }

        // Rows are matched on the hidden code column; the first match is returned and null means
        // no row has that code.
        for (int i = 0; i < getTabFlagQC().getItemCount(); i++) {
            if (getTabFlagQC().getItems()[i].getText(0).equals(propertyName)) {
                flag.setFirstLine(Integer.valueOf(getTabFlagQC().getItems()[i].getText(2)).intValue()
                        - Integer.valueOf(Nemo.getInstance().getViewMain().getEditFileForm().getSectionFileHeader().getValue()).intValue());
                // A flag always lies on a single line, so the last line equals the first.
                flag.setLastLine(flag.getFirstLine());
                if (!this.isTabFlagQcCSV) {
                    ((CharFragment) flag).setFirstCharOffset(getTabFlagQC().getItems()[i].getText(3));
                    ((CharFragment) flag).setLastCharOffset(getTabFlagQC().getItems()[i].getText(4));
                } else {
                    ((CsvFragment) flag).setColNb(getTabFlagQC().getItems()[i].getText(3));
                }
                return flag;
            }
        }
        return null;
    }

    /**
     * Définition d'un fragment flag qualité à partir du code de donnée.
     * 
     * @param flag fragment
     * @param propertyCode propertyCode
     * @param propertyName propertyName
     */
    public void setFlagFragment(final Fragment flag, final String propertyCode, final String propertyName) {
        // A null fragment adds nothing.
        if (flag != null) {

            // On vérifie si la propriété a déjà été insérée.
            final int size = getTabFlagQC().getItemCount();
            // A property already present by code is kept as it is; the new fragment is ignored
            // rather than replacing the stored position.
            for (int i = 0; i < size; i++) {
                if (getTabFlagQC().getItems()[i].getText(0).equals(propertyCode)) {
                    return;
                }
            }

            // A fragment that is neither CharFragment nor CsvFragment is treated as character mode
            // and gets no text in columns 3 and 4.
            boolean isNewElementCsv = false;
            if (flag instanceof CharFragment) {
                isNewElementCsv = false;
            } else if (flag instanceof CsvFragment) {
                isNewElementCsv = true;
            }
            checkCsvSwitchMode(isNewElementCsv);

            final TableItem item = new TableItem(getTabFlagQC(), SWT.NONE);
            item.setText(0, propertyCode);
            item.setText(1, propertyName);
            item.setText(2, String.valueOf(flag.getFirstLine() + Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader()));
            if (flag instanceof CharFragment) {
                item.setText(3, String.valueOf(((CharFragment) flag).getFirstCharOffset()));
                item.setText(4, String.valueOf(((CharFragment) flag).getLastCharOffset()));
            } else {
                if (flag instanceof CsvFragment) {
                    item.setText(3, String.valueOf(((CsvFragment) flag).getColNb()));
                    item.setText(4, String.valueOf(((CsvFragment) flag).getColNb()));
                }
            }
        }
    }

    /**
     * Injection d'un flag.
     */
    public void injectFlag() {

        // Positions come from the current selection in the station source viewer and are written
        // into the selected row of the lower table.
        final StyledText styledtext = Nemo.getInstance().getViewMain().getEditStationForm().getStationSourceViewer().getTextWidget();

        final int index = getTabFlagQC().getSelectionIndex();
        if (index >= 0 && getTabFlagQC().getItems() != null) {
            // Utils.computeInterval gives the line, start and end of the selection as three ints,
            // or null, in which case nothing is written.
            final int[] intervall = Utils.computeInterval(styledtext);
            if (intervall != null) {
                final int lign = intervall[0];
                final int deb = intervall[1];
                final int fi = intervall[2];

                boolean isIndata = false;

                // The line is moved out of file-header numbering to decide whether it lies in the
                // data part, since header and data lines follow different CSV rules.
                isIndata = fr.lorlerex.nemo.util.Utils.isInData(lign
                        - Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader());

                boolean isNewElementCsv = false;

                if (!isIndata) {
                    isNewElementCsv = RulesManager.getInstance().isUsingCSVSeparatorForStationHeader();
                } else {
                    isNewElementCsv = RulesManager.getInstance().isUsingTableForCsvData();
                }
                // If the table holds other filled rows in the other mode, checkCsvSwitchMode
                // leaves the mode unchanged and shows an error, and the check below then stops
                // before any cell is written.
                checkCsvSwitchMode(isNewElementCsv);
                if (isNewElementCsv != this.isTabFlagQcCSV) {
                    return;
                }

                // Column 2 keeps the line as the viewer numbers it, header included, which is what
                // testFlag and getFlagFragment expect.
                getTabFlagQC().getItems()[index].setText(2, String.valueOf(lign));

                if (!this.isTabFlagQcCSV) {
                    // Mode caractère
                    getTabFlagQC().getItems()[index].setText(3, String.valueOf(deb));
                    getTabFlagQC().getItems()[index].setText(4, String.valueOf(fi));
                } else {
                    // Mode CSV

                    final String separator = RulesManager.getInstance().getSeparator();

                    // Raw lines are stored from index 0 while line numbers start at 1, hence lign
                    // - 1.
                    final String csvLine = Utils.lignesBrutes.get(lign - 1);

                    // In CSV mode the character position of the selection start is turned into a
                    // column number, so any selection inside a field stores that field's column.
                    final int columnIndexStart = fr.lorlerex.nemo.util.Utils.getColumnIndexInCsvLineFromCharIndex(
                            csvLine, separator, deb);

                    getTabFlagQC().getItems()[index].setText(3, String.valueOf(columnIndexStart));
                    getTabFlagQC().getItems()[index].setText(4, String.valueOf(columnIndexStart));

                    final int[] startEnd = fr.lorlerex.nemo.util.Utils.getStartEndIndexInCsvLineFromColumnIndex(csvLine,
                            separator, columnIndexStart);
                    // Field bounds within the line are shifted by the cumulative size of the
                    // preceding lines to get positions in the whole text, and the viewer selection
                    // is then widened to the complete field.
                    final int rawStart = startEnd[0] + Utils.taillesCumLignes[lign - 1];
                    final int rawEnd = startEnd[1] + Utils.taillesCumLignes[lign - 1];

                    Nemo.getInstance().getViewMain().getEditStationForm().getStationSourceViewer().getTextWidget()
                            .setSelection(rawStart - 1, rawEnd);
                }

                // Refreshes the test columns so the value just picked and its mapped code are
                // shown at once.
                testFlag();
            }
        }
    }

    /**
     * Contrôle de la validité des flags : met à jour les colonnes de test de la table des flags.
     */
    public void testFlag() {
        // Rebuilds columns 5 and 6 of every row from the raw lines, using the current flagTable to
        // map each extracted value.
        for (int i = 0; i < getTabFlagQC().getItemCount(); i++) {
            try {
                final int lineIndex = Integer.parseInt(getTabFlagQC().getItems()[i].getText(2));
                final String line = Utils.lignesBrutes.get(lineIndex - 1);
                String result = null;

                if (!this.isTabFlagQcCSV) {
                    final int start = Integer.parseInt(getTabFlagQC().getItems()[i].getText(3));
                    final int end = Integer.parseInt(getTabFlagQC().getItems()[i].getText(4));
                    // Offsets are 1-based and inclusive: start 5 and end 7 give substring(4, 7),
                    // the three characters at indices 4 to 6.
                    result = line.substring(start - 1, end);
                } else {
                    final int column = Integer.parseInt(getTabFlagQC().getItems()[i].getText(3));

                    // The limit -1 keeps trailing empty fields, so with separator ";" the line
                    // "a;b;;" splits into four fields and column 4 yields an empty string;
                    // String.split reads the separator as a regular expression.
                    result = line.split(RulesManager.getInstance().getSeparator(), -1)[column - 1];
                }

                getTabFlagQC().getItems()[i].setText(5, result);

                // "0" stays when no local code in the flagTable equals the extracted value;
                // otherwise the code is extracted from the first matching flag's mapped value.
                String flagSDN = "0";
                final int size = this.flagTable.getFlags().size();
                for (int j = 0; j < size; j++) {
                    if (this.flagTable.getFlags().get(j).getLocal().equals(getTabFlagQC().getItems()[i].getText(5))) {
                        flagSDN = fr.lorlerex.nemo.util.Utils.extraitCode(this.flagTable.getFlags().get(j).getSdn());
                        break;
                    }
                }
                getTabFlagQC().getItems()[i].setText(6, flagSDN);

            } catch (final Exception e) {
                // Au cas où tout ne soit pas renseigné, on vide les colonnes de test.
                getTabFlagQC().getItems()[i].setText(5, "");
                // Any parse error, missing line or out-of-range offset or column lands here and
                // leaves both test columns empty for that row only; later rows are still tested.
                getTabFlagQC().getItems()[i].setText(6, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Flag du modèle associé à une ligne de la table de correspondance.
     * 
     * @param item ligne
     * @return flag
     */
    private Flag getRowFlag(final TableItem item) {
        // Row data is used only while that Flag still belongs to the current flagTable; after
        // another table is loaded, old row data is ignored.
        if (item.getData() instanceof Flag && this.flagTable.getFlags().contains(item.getData())) {
            return (Flag) item.getData();
        }
        // Falls back to a lookup by the row's first-column text, the local code; the result is
        // whatever getFlag returns for that text.
        return this.flagTable.getFlag(item.getText());
    }

    /**
     * Prendre en compte le mode CSV pour les lignes de flags en fonction de l'arobje à insérer.
     * 
     * @param isNewElementCsv isNewElementCsv
     */
    private void checkCsvSwitchMode(final boolean isNewElementCsv) {
        // Decides whether the lower table may switch between character and CSV mode before a new
        // position is stored.
        final int selectedIndex = getTabFlagQC().getSelectionIndex();

        // si la table des flags qualité est vide, on adopte le mode du nouvel élément
        // on vérifie que la table est vide à l'index prés (TableItem)

        {
            boolean isEmpty = true;

            // The table counts as empty when every row other than the selected one has an empty
            // line cell; the selected row is skipped because it is the one about to be
            // overwritten, so re-placing the only filled row can still change the mode.
            for (int i = 0; i < getTabFlagQC().getItemCount(); i++) {
                if (i != selectedIndex && !getTabFlagQC().getItems()[i].getText(2).isEmpty()) {
                    isEmpty = false;
                    break;
                }
            }

            // An empty table adopts the new element's mode and relabels columns 3 and 4 the same
            // way drawSection does.
            if (isEmpty) {
                this.isTabFlagQcCSV = isNewElementCsv;

                if (!isNewElementCsv) {
                    this.tableColumn3.setWidth(40);
                    this.tableColumn3.setText(Messages.label_start);

                    this.tableColumn4.setWidth(40);
                    this.tableColumn4.setResizable(true);
                    this.tableColumn4.setText(Messages.label_end);
                } else {
                    this.tableColumn3.setWidth(40);
                    this.tableColumn3.setText(Messages.label_column);

                    this.tableColumn4.setWidth(0);
                    this.tableColumn4.setResizable(false);
                    this.tableColumn4.setText(Messages.label_column);
                }
            } else {

                // A filled table keeps its mode; a new element of the other mode only triggers an
                // error message, and callers compare the modes again themselves.
                if (isNewElementCsv != this.isTabFlagQcCSV) {
                    Utils.messageErreur(Messages.edit_station_sectionQCflags_problem);
                    return;
                }
            }
        }
    }

}
