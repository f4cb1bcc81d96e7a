/*
 * Edits the flag tables of an OptionsDialog in a sheet window with two tables: the upper one lists
 * each flag table by code and label, and the lower one shows the flags of the table picked in the
 * upper one. Clicking an upper row stores that table in the static _flagTable and refills the
 * lower table through FlagTable.fillTable. Cell editors and popup menus write their changes
 * straight into the working FlagTable and Flag objects. The default table is shown in bold, and
 * the default flag is picked in a read-only combo. Validating hands the working list, the default
 * table code and the default flag to optionsDialog.updateFlags; cancelling closes the window
 * without that call.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FlagsViewer {

	private TableViewer viewer;

	private Shell shellFlags;

	private Button buttonValider;

	private Button buttonCancel;

	// largeur de l'interface
	private final int gwidth = 550;

	/**
	 * Table whose flags the lower table shows and edits. Upper-table edits, lower-table editors
	 * and the lower add/remove menus all act on it. Being static, it is shared by every instance
	 * and keeps its value between dialogs.
	 */
	private static FlagTable _flagTable = new FlagTable();

	/**
	 * Upper table, with one row per entry of tmpFlagTables at the same index. Row-to-table lookups
	 * rely on that index alignment.
	 */
	private static Table tabFlagTable;

	/**
	 * Lower table, refilled from _flagTable each time another flag table is picked.
	 */
	private static Table tabFlag;

	/**
	 * Offers the default flag values 0, 1 and 2. Its text is what Valider passes on.
	 */
	private static Combo _flagDefaultCombo;

	private static Label textAreaFlag;

	private final OptionsDialog optionsDialog;
	/**
	 * Working list that all edits go to. Its indices must match the rows of tabFlagTable, so the
	 * add and remove handlers change both together.
	 */
	private final ArrayList<FlagTable> tmpFlagTables;
	/**
	 * Code of the default table. It is set by selectDefaultFlagsTab and follows code edits on the
	 * matching row.
	 */
	private String tmpDefaultFlagTable;
	/**
	 * Created once, on the first call to selectDefaultFlagsTab, and disposed along with
	 * tabFlagTable.
	 */
	private Font normalFont;
	private Font boldFont;

	/**
	 * Builds a new FlagTable from each table of the options, so that code and label edits go to
	 * these objects and not to the options list. The constructor returns only once the window is
	 * closed, because createViewer runs the event loop.
	 */
	public FlagsViewer(final OptionsDialog optionsDialog) {
		this.optionsDialog = optionsDialog;

		// Clonage des flag tables
		ArrayList<FlagTable> originalFlagTables = optionsDialog.getTmpFlagsChoices().getFlagTables();
		tmpFlagTables = new ArrayList<FlagTable>();
		for (FlagTable ft : originalFlagTables) {
			tmpFlagTables.add(new FlagTable(ft));
		}
		this.createViewer();
	}

	/**
	 * Order matters here: both tables must exist before fillFlagTable, which fills the lower
	 * table, and the rows must exist before selectDefaultFlagsTab, which sets their fonts.
	 */
	private void createViewer() {
		// Entete
		this.shellFlags = new Shell(Application.display, SWT.SHEET);
		this.shellFlags.setText(Messages.settings_flags_title);
		this.shellFlags.setLocation(20, 20);
		this.shellFlags.setSize(this.gwidth, 450);
		this.shellFlags.setMinimumSize(this.gwidth, 450);
		this.shellFlags.setLayout(new GridLayout());

		// init du Table -> FlagTable + reprise de l'objet option en cours pour le modifier
		createTableFlagTable(this.shellFlags);

		// init du Table -> Flag
		createTableFlag(this.shellFlags);

		// valeur par defaut
		FlagsViewer.textAreaFlag = new Label(this.shellFlags, SWT.NONE);
		FlagsViewer.textAreaFlag.setFont(Utils.font08);
		FlagsViewer.textAreaFlag.setText(Messages.settings_flagDefault);

		// reprise de la valeur par defaut dans les options
		FlagsViewer._flagDefaultCombo = new Combo(this.shellFlags, SWT.BORDER
				| SWT.READ_ONLY);
		FlagsViewer._flagDefaultCombo.setFont(Utils.font08);

		fillFlagTable();

		FlagsViewer._flagDefaultCombo.add("0");
		FlagsViewer._flagDefaultCombo.add("1");
		FlagsViewer._flagDefaultCombo.add("2");

		selectDefaultFlagsTab(optionsDialog.getTmpFlagsChoices().getDefaultFlagTable());
		// The combo holds 0, 1 and 2 at indices 0 to 2, so a default flag of 2 selects index 2,
		// whose text is "2". SWT's Combo.select ignores indices out of range, leaving nothing
		// selected.
		FlagsViewer._flagDefaultCombo.select(Integer.valueOf(optionsDialog.getTmpFlagsChoices().getDefaultFlag()));

		// interdiction du changement de valeur par la molette de la souris
		FlagsViewer._flagDefaultCombo.addListener(SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				event.doit = false;
			}
		});

		// ajout des butons valider-annuler
		createOkCancelButtons(this.shellFlags);

		this.shellFlags.pack();
		this.shellFlags.open();

		// Nested event loop: it ends when Valider, Annuler or the window's close control disposes
		// the shell.
		while (!this.shellFlags.isDisposed()) {
			if (!Application.display.readAndDispatch()) {
				Application.display.sleep();
			}
		}
	}

	/**
	 * Builds the upper table together with its popup menu (add, remove, set default) and the
	 * in-place editor for the code and label cells.
	 */
	private void createTableFlagTable(final Composite parent) {

		FlagsViewer.tabFlagTable = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
		FlagsViewer.tabFlagTable.setFont(Utils.font08);
		FlagsViewer.tabFlagTable.setHeaderVisible(true);
		FlagsViewer.tabFlagTable.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(FlagsViewer.tabFlagTable);


		final TableColumn tableColumn1 = new TableColumn(FlagsViewer.tabFlagTable, SWT.NULL);
		tableColumn1.setWidth(60);
		tableColumn1.setText(Messages.table_label_code);
		final TableColumn tableColumn2 = new TableColumn(FlagsViewer.tabFlagTable, SWT.NULL);
		tableColumn2.setWidth(200);
		tableColumn2.setText(Messages.table_label_label);

		// Partie menu
		final Menu menu = new Menu(FlagsViewer.tabFlagTable.getShell(),
				SWT.POP_UP);
		final MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
		itemAdd.setText(Messages.menu_label_add);

		final MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
		itemRemove.setText(Messages.menu_label_remove);

		final MenuItem itemDefault = new MenuItem(menu, SWT.NONE);
		itemDefault.setText(Messages.menu_label_default);

		FlagsViewer.tabFlagTable.setMenu(menu);

		// Partie saisie
		final TableEditor editor = new TableEditor(FlagsViewer.tabFlagTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		FlagsViewer.tabFlagTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent event) {
				// Runs before the right-click test, so the context menu's Remove and Default act
				// on the row under the click. The table is taken at the selected row's index.
				final int selected = FlagsViewer.tabFlagTable.getSelectionIndex();
				if (selected >= 0) {
					// Index alignment with tmpFlagTables: row 2 loads tmpFlagTables.get(2). Unlike
					// fillFlagTable, this looks the table up by index rather than by code.
					FlagsViewer._flagTable = FlagsViewer.this.tmpFlagTables.get(selected);
					FlagsViewer._flagTable.fillTable(FlagsViewer.tabFlag);
				}

				// si bouton droit de la souris -> on fait rien
				if (event.button == 3 ) {
					return;
				}

				// mise à jour de l'editeur sous-jacent au clic de la souris
				final Control old = editor.getEditor();
				// Only one editor lives at a time. Any click disposes the previous Text before a
				// new one is created.
				if (old != null) {
					old.dispose();
				}

				// recupere la ligne selectionnée
				final Point pt = new Point(event.x, event.y);
				final TableItem item = FlagsViewer.tabFlagTable.getItem(pt);
				if (item == null) {
					return;
				}

				// recupere l'index de la colonne selectionnée
				int column = -1;
				final int n = FlagsViewer.tabFlagTable.getColumnCount();
				// Finds the column under the click. With widths 60 and 200, a click at about x=100
				// misses column 0 and falls inside column 1, so column is 1.
				for (int i = 0; i < n; i++) {
					final Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
							column = i;
							break;
					}
				}

				// A click to the right of the last column opens no editor.
				if (column == -1) {
					return;
				}

				// creation du textfield
				final Text text = new Text(FlagsViewer.tabFlagTable, SWT.NONE);

				// texte initial
				text.setText(item.getText(column));

				text.setForeground(item.getForeground());
				text.selectAll();
				text.setFocus();

				// mis à jour de l'editeur
				editor.minimumWidth = text.getBounds().width;
				editor.setEditor(text, item, column);

				// Final copy of column for the anonymous listener.
				final int col = column;
				text.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent event) {
						// Runs on every keystroke. There is no commit step, so the model and the
						// row text change as the user types.
						switch (col) {

							// 1- Code
							case 0:
								// The code is the key for getFlagTable and the default-table
								// match, so the row text is kept in step.
								if (FlagsViewer.this.tmpDefaultFlagTable != null
										&& FlagsViewer.this.tmpDefaultFlagTable.equals(FlagsViewer._flagTable.getCode())) {
									FlagsViewer.this.tmpDefaultFlagTable = text.getText();
								}
								FlagsViewer._flagTable.setCode(text.getText());
								break;

							// 2- Libellé
							case 1:
								FlagsViewer._flagTable.setLibelle(text.getText());
								break;
						}
						// Keeps the row text in step with the model. The default-table bolding and
						// fillFlagTable both read it.
						item.setText(col, text.getText());
					}
				});

			}
		});

		itemDefault.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				// Marks the first selected row's code as default. The bold font follows it through
				// selectDefaultFlagsTab.
				if (FlagsViewer.tabFlagTable.getSelectionCount() > 0) {
					selectDefaultFlagsTab(FlagsViewer.tabFlagTable.getSelection()[0].getText());
				}
			}
		});

		// ajout d'un flagTable
		itemAdd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event e) {
				final TableItem item = new TableItem(FlagsViewer.tabFlagTable, SWT.NONE);
				item.setText(0, Messages.menu_label_new);
				item.setText(1, Messages.menu_label_new);

				// Row and FlagTable start with the same label in both columns and are appended at
				// the same index.
				final FlagTable temp = new FlagTable();
				temp.setCode(item.getText(0));
				temp.setLibelle(item.getText(1));
				// The new table is not loaded into the lower table until its row is clicked.
				FlagsViewer.this.tmpFlagTables.add(temp);
			}
		});

		// suppression d'un FlagTable
		itemRemove.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event e) {
				// Removes the selected row and the table at the same index, then loads the first
				// remaining table.
				final int index = FlagsViewer.tabFlagTable.getSelectionIndex();
				if (index < 0) {
					return;
				}
				FlagsViewer.this.tmpFlagTables.remove(index);
				FlagsViewer.tabFlagTable.remove(index);
				FlagsViewer.tabFlag.removeAll();
				if (FlagsViewer.tabFlagTable.getItemCount() > 0) {
					FlagsViewer.tabFlagTable.setSelection(0);
					FlagsViewer._flagTable = FlagsViewer.this.tmpFlagTables.get(0);
					FlagsViewer._flagTable.fillTable(FlagsViewer.tabFlag);
				} else {
					// When no rows are left, the current table becomes a new empty FlagTable that
					// is not part of tmpFlagTables.
					FlagsViewer._flagTable = new FlagTable();
				}
			}
		});

		// permet de forcer l'affichage du menu
		Utils.forceMenu(FlagsViewer.tabFlagTable, menu);
	}

	/**
	 * Builds the lower table with its add/remove popup menu. Its editor is a Text for the local
	 * code and a read-only CCombo for the SeaDataNet code.
	 */
	private void createTableFlag(final Composite parent) {

		// init du Table
		FlagsViewer.tabFlag = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
		FlagsViewer.tabFlag.setFont(Utils.font08);
		FlagsViewer.tabFlag.setHeaderVisible(true);
		FlagsViewer.tabFlag.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(FlagsViewer.tabFlag);

		final TableColumn flagColumn1 = new TableColumn(FlagsViewer.tabFlag, SWT.NULL);
		flagColumn1.setWidth(60);
		flagColumn1.setText(Messages.table_label_local);
		final TableColumn flagColumn2 = new TableColumn(FlagsViewer.tabFlag, SWT.NULL);
		flagColumn2.setWidth(210);
		flagColumn2.setText(Messages.table_label_seadatanet);


		// Partie menu
		final Menu menu = new Menu(FlagsViewer.tabFlag.getShell(),
				SWT.POP_UP);
		final MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
		itemAdd.setText(Messages.menu_label_add);

		final MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
		itemRemove.setText(Messages.menu_label_remove);

		FlagsViewer.tabFlag.setMenu(menu);

		// Partie saisie
		final Table tab = FlagsViewer.tabFlag;
		final TableEditor editor = new TableEditor(FlagsViewer.tabFlag);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		FlagsViewer.tabFlag.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent event) {

				// si bouton droit de la souris -> on fait rien
				if (event.button == 3) {
					return;
				}

				// mise à jour de l'editeur sous-jacent au clic de la souris
				final Control old = editor.getEditor();
				if (old != null) {
					old.dispose();
				}

				// recupere la ligne et colonne selectionnée
				final Point pt = new Point(event.x, event.y);
				final TableItem item = tab.getItem(pt);
				if (item == null) {
					return;
				}

				// recupere l'index de la colonne selectionnée
				int column = -1;
				final int n = tab.getColumnCount();
				for (int i = 0; i < n; i++) {
					final Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
							column = i;
							break;
					}
				}

				if (column == -1) {
					return;
				}

				// creation du textfield
				final int col = column;
				// Both editors are created here, and the switch disposes whichever one the clicked
				// column does not use. Only two columns exist, so exactly one of them is kept.
				final Text text = new Text(tab, SWT.NONE);
				final CCombo combo = new CCombo(tab, SWT.READ_ONLY);
				combo.addListener(SWT.MouseWheel, new Listener() {
					@Override
					public void handleEvent(final Event event) {
						event.doit = false;
					}
				});
				String[] flags = Flag.flagSDN();
				for (int i = 0; i < flags.length; i++) {
					combo.add(flags[i]);
				}
				// Caps the drop-down at 20 visible entries. With 30 values, 20 show and the rest
				// scroll; with 5 values, all 5 show.
				if (flags.length > 20) {
					combo.setVisibleItemCount(20);
				} else {
					combo.setVisibleItemCount(flags.length);
				}
				// Rows are shown sorted (FlagTable.fillTable), so the list index does not match the
				// row: an added row carries its flag, the others are found by their local code.
				Flag flag = item.getData() instanceof Flag ? (Flag) item.getData() : FlagsViewer._flagTable.getFlag(item.getText());

				switch (column) {

					// 1- Local
					case 0:
						combo.dispose();
						text.setForeground(item.getForeground());
						text.setText(item.getText(column));
						text.setForeground(item.getForeground());
						text.selectAll();
						text.setFocus();

						// mis à jour de l'editeur
						editor.minimumWidth = text.getBounds().width;
						editor.setEditor(text, item, column);

						// modification locale
						text.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(final ModifyEvent event) {
								// Writes the local code into the Flag on each keystroke. Later
								// lookups by local code then use the new text.
								flag.setLocal(text.getText());
								item.setText(col, text.getText());
							}
						});
						break;

					// 2- SeaDataNet
					case 1:
						text.dispose();
						combo.setForeground(item.getForeground());
						combo.setText(item.getText(column));
						combo.setForeground(item.getForeground());
						editor.minimumWidth = combo.getBounds().width;
						editor.setEditor(combo, item, column);

						// modification code SeaDataNet
						combo.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(final ModifyEvent event) {
								flag.setSdn(combo.getText());
								item.setText(col, combo.getText());
							}
						});
						break;
				}
			}
		});

		// ajout d'un flagFlag
		itemAdd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event e) {
				final TableItem item = new TableItem(tab, SWT.NONE);
				item.setText(0, Messages.menu_label_new);
				item.setText(1, Messages.menu_label_new);

				final Flag temp = new Flag(item.getText(0), item.getText(1));
				// Attaches the Flag to its row, so that the editors and the remove handler reach
				// it directly without a lookup by local code. The row is added at the bottom and
				// stays out of sorted order until the table is refilled.
				item.setData(temp);

				FlagsViewer._flagTable.getFlags().add(temp);
			}
		});

		// suppression d'un flagFlag
		itemRemove.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event e) {
				// Removes the flag of the selected row, then the row itself.
				final int index = tab.getSelectionIndex();
				if (index < 0) {
					return;
				}
				final TableItem row = tab.getItem(index);
				// Removes by object: the attached Flag for added rows, otherwise the one found by
				// the row's local code.
				FlagsViewer._flagTable.getFlags().remove(row.getData() instanceof Flag ? row.getData() : FlagsViewer._flagTable.getFlag(row.getText()));
				tab.remove(index);
			}
		});

		Utils.forceMenu(FlagsViewer.tabFlag, menu);
	}

	/**
	 * Records defaultCode and bolds each upper row whose code text equals it exactly. For codes A,
	 * B and defaultCode B, row 1 is bold and row 0 is normal. Duplicate codes make several rows
	 * bold, and a null code leaves every row normal.
	 */
	protected void selectDefaultFlagsTab(String defaultCode) {
		tmpDefaultFlagTable = defaultCode;

		if (this.normalFont == null) {
			this.normalFont = new Font(Application.display, "", 8, SWT.NORMAL);
			this.boldFont = new Font(Application.display, "", 8, SWT.BOLD);
			// Ties the lifetime of both fonts to the upper table, so they are freed when the
			// window is disposed.
			FlagsViewer.tabFlagTable.addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(final Event event) {
					FlagsViewer.this.normalFont.dispose();
					FlagsViewer.this.boldFont.dispose();
				}
			});
		}
		final Font normal = this.normalFont;
		final Font bold = this.boldFont;

		for (int i = 0; i < FlagsViewer.tabFlagTable.getItemCount(); i++) {
			if (FlagsViewer.tabFlagTable.getItem(i).getText(0).equals(defaultCode)) {
				FlagsViewer.tabFlagTable.getItem(i).setFont(bold);
			} else {
				FlagsViewer.tabFlagTable.getItem(i).setFont(normal);
			}
		}
	}

	/**
	 * Adds one upper row per working table in list order, which sets up the index alignment. It
	 * then selects row 0 and loads that table by its code through FlagTable.getFlagTable. With an
	 * empty list, the lower table stays empty and _flagTable keeps its previous value.
	 */
	private void fillFlagTable() {

		for (int i = 0; i < this.tmpFlagTables.size(); i++) {
			final TableItem item = new TableItem(FlagsViewer.tabFlagTable, SWT.NONE);
			item.setText(0, this.tmpFlagTables.get(i).getCode());
			item.setText(1, this.tmpFlagTables.get(i).getLibelle());
		}

		if (this.tmpFlagTables.size() > 0) {
			FlagsViewer.tabFlagTable.setSelection(0);
			FlagsViewer._flagTable = FlagTable.getFlagTable(this.tmpFlagTables,
					FlagsViewer.tabFlagTable.getSelection()[0].getText());
			FlagsViewer._flagTable.fillTable(FlagsViewer.tabFlag);
		}
	}

	/**
	 * Lays out the validate and cancel buttons in a three-column grid, gwidth wide and 30 pixels
	 * high.
	 */
	private void createOkCancelButtons(final Composite parent) {
		final Composite compoButton = new Composite(parent, SWT.NONE);
		compoButton.setFont(Utils.font08);
		compoButton.setBackground(parent.getBackground());
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		compoButton.setLayout(gridLayout);
		final GridData data = new GridData();
		data.widthHint = this.gwidth;
		data.heightHint = 30;
		compoButton.setLayoutData(data);

		// Bouton -> Valider
		this.buttonValider = new Button(compoButton, SWT.NONE);
		this.buttonValider.setFont(Utils.font08);
		this.buttonValider.setText(Messages.button_validate);
		this.buttonValider.pack();
		this.buttonValider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Met à jour les options avec les tables de flags temporaires, la table par défaut et le flag par défaut.
				optionsDialog.updateFlags(tmpFlagTables, tmpDefaultFlagTable, _flagDefaultCombo.getText());
				FlagsViewer.this.shellFlags.close();
			}
		});

		// Bouton -> Annuler
		this.buttonCancel = new Button(compoButton, SWT.NONE);
		this.buttonCancel.setFont(Utils.font08);
		this.buttonCancel.setText(Messages.button_cancel);
		this.buttonCancel.pack();
		this.buttonCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Closes without calling updateFlags, so the options receive none of the working
				// changes.
				FlagsViewer.this.shellFlags.close();
			}
		});
		
		compoButton.pack();
	}

	public TableViewer getViewer() {
		return this.viewer;
	}


}
