/*
 * Maintains a station's quality-control flag settings in two SWT tables: a correspondence table
 * mapping local flag codes to SDN flags, backed by the current FlagTable, and a table of flagged
 * properties with their line and character positions. The constructor builds the bare widgets on
 * the shell and loads the configuration's default FlagTable. drawSection must run afterwards to
 * set headers and widths, attach the in-place editors and popup menus, and move both tables into
 * the given parent. initModel and fillFromModel exchange the FlagTable with a StationModel. The
 * fragment methods convert between flagged-property rows and FlagFragment objects by adding or
 * subtracting the header line count from EditDesc.
 */
package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.input.FlagFragment;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.EditDesc;
import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.FlagMenuItem;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewEdit;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class QCflagsSection extends NemoSection {

	/**
	 * Two-column table: column 0 holds the local flag code, column 1 the SDN flag; rows may carry
	 * their Flag object as item data.
	 */
	protected Table tabCorrespondance;
	/**
	 * One row per flagged property: column 0 the property code, column 1 its display name, column
	 * 2 an absolute line number, columns 3 and 4 the first and last character offsets.
	 */
	protected Table tabFlagQC;

	private TableColumn flagColumn1;
	private TableColumn flagColumn2;

	private TableColumn tableColumn0;
	private TableColumn tableColumn1;
	private TableColumn tableColumn2;
	private TableColumn tableColumn3;
	private TableColumn tableColumn4;
	private TableColumn tableColumn5;
	private TableColumn tableColumn6;

	/**
	 * Current flag table; the editors, the add/remove items and initModel all act on whatever
	 * object this field holds at that moment, so loading another table redirects later edits to
	 * it.
	 */
	protected	FlagTable flagTable = new FlagTable();
	
	public QCflagsSection(Shell shell, String name, String title, String description) {
		super(shell, name, title, description);

		// Widgets are created on the shell here and only reparented into the section's composite
		// by drawSection.
		tabCorrespondance = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		flagColumn1 = new TableColumn(tabCorrespondance, SWT.NONE);
		flagColumn2  = new TableColumn(tabCorrespondance, SWT.NONE);

		// Chargement de la table des flags par défaut de la configuration.
		flagTable = Utils.configuration.getDefaultFlagTable();
		// Rows are filled from the default table right away, before drawSection has set headers or
		// widths.
		flagTable.fillTable(tabCorrespondance);

		tabFlagQC = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		tableColumn0 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn1 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn2 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn3 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn4 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn5 = new TableColumn(tabFlagQC, SWT.NONE);
		tableColumn6 = new TableColumn(tabFlagQC, SWT.NONE);

	}

	@Override
	public void dispose() {
		super.dispose();
		tabCorrespondance.dispose();
		tabFlagQC.dispose();
	}

	
	@Override
	protected void drawSection(Composite parent) {
		// tab correspondance des flags
		tabCorrespondance.setHeaderVisible(true);
		tabCorrespondance.setLinesVisible(true);
		flagColumn1.setWidth(60);
		flagColumn1.setText(Messages.getString("OptionsAction.36")); //$NON-NLS-1$
		flagColumn2.setWidth(210);
		flagColumn2.setText(Messages.getString("OptionsAction.37")); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tabCorrespondance);

		// menu associé à la table
		final Menu menu = new Menu(tabCorrespondance.getShell(), SWT.POP_UP);
		final MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
		itemAdd.setText(Messages.getString("OptionsAction.38")); //$NON-NLS-1$
		final MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
		itemRemove.setText(Messages.getString("OptionsAction.39")); //$NON-NLS-1$
		
		tabCorrespondance.setMenu(menu);

		final Table tab = tabCorrespondance;
		final TableEditor editor = new TableEditor(tabCorrespondance);

		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		tabCorrespondance.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				 // Gestion du clic droit (pas d'édition)
				if (event.button == 3)
					return;

				// suppression de l'éditeur précédent
				Control old = editor.getEditor();
				// Only one in-place editor exists at a time: the previous Text or CCombo is
				// destroyed before a new one is built for this click.
				if (old != null)
					old.dispose();

				// quelle est la ligne d'item sélectionnée ?
				final Point pt = new Point(event.x, event.y);
				// A click below the last row returns null and opens no editor.
				final TableItem item = tab.getItem(pt);
				if (item == null) {
					return;
				}

				// calcul de la colonne cliquée
				int column = -1;
				int n = tab.getColumnCount();

				// The clicked column is found by testing the point against each cell's bounds in
				// the hit row.
				for (int i = 0; i < n; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
		    			column = i;
		    			break;
					}
				}
				
				// aucune colonne n'a été sélectionnée
				if (column == -1)
					return;

				final int col = column;

				// Both editors are built up front and the one not needed for the clicked column is
				// disposed in the switch below.
				final Text text = new Text(tab, SWT.NONE);
				final CCombo combo = new CCombo(tab, SWT.READ_ONLY);
				final String[] flags = Flag.flagSDN();
				for (int i = 0; i < flags.length; i++)
					combo.add(flags[i]);
				
				// The dropdown shows at most 20 entries at once; with 8 SDN flags it would show 8.
				if (flags.length > 20)
					combo.setVisibleItemCount(20);
				else
					combo.setVisibleItemCount(flags.length);
				
				// The Flag is the one attached to the row, or else the one found by the row's
				// column 0 text, before any edit; the listeners below then change that same object.
				final Flag flag = rowFlag(item);
				
				// The table has only two columns, so a found column is always 0 or 1.
				switch (column) {
				case 0 :
					combo.dispose();
					text.setForeground(item.getForeground());
					text.setText(item.getText(column));
				    text.setForeground(item.getForeground());
				    text.selectAll();
				    text.setFocus();
				    editor.minimumWidth = text.getBounds().width;
				    editor.setEditor(text, item, column);
				    
				    text.addModifyListener(new ModifyListener() {
				        public void modifyText(ModifyEvent event) {
				        	// Each keystroke updates the Flag first, then mirrors the text into
				        	// the cell, then calls Utils.invalidEtapes so dependent results are
				        	// marked for redoing.
				        	flag.setLocal(text.getText());
				        	item.setText(col, text.getText());

				        	Utils.invalidEtapes();
				        }
				      });
				    
				    break;
				case 1 :
					text.dispose();
					combo.setForeground(item.getForeground());
					combo.setText(item.getText(column));
				    combo.setForeground(item.getForeground());
				    editor.minimumWidth = combo.getBounds().width;
				    editor.setEditor(combo, item, column);

				    combo.addModifyListener(new ModifyListener() {
				        public void modifyText(ModifyEvent event) {
				        	// Because the combo is read-only, the SDN value can only become one of
				        	// the codes from Flag.flagSDN().
				        	flag.setSdn(combo.getText());
				        	item.setText(col, combo.getText());

				        	Utils.invalidEtapes();
				        }
				      });

				    break;
				}
			}
		});

		Utils.forceMenu(tabCorrespondance, menu);

		itemAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(
					Event e) {
				// A new row starts with the same placeholder text in both cells until the user
				// edits it.
				final TableItem item = new TableItem(tab, SWT.NONE);
				item.setText(0, Messages.getString("OptionsAction.41")); //$NON-NLS-1$
				item.setText(1, Messages.getString("OptionsAction.41")); //$NON-NLS-1$

				// Attaching the Flag as item data and adding it to the current table's list makes
				// rowFlag return this exact object, so later edits of the row reach it.
				Flag temp = new Flag(item.getText(0), item.getText(1));
				item.setData(temp);
				flagTable.getFlags().add(temp);
			}
		});
		itemRemove.addListener(SWT.Selection, new Listener() {
			public void handleEvent(
					Event e) {
				if (tab.getSelectionCount() == 0)
					return;
				// The selected row's Flag is removed before the row itself goes. The table has
				// no SWT.MULTI, so at most one row is selected.
				flagTable.getFlags().remove(rowFlag(tab.getSelection()[0]));
				// Removing the row also needs a reflow so the form recomputes its layout for the
				// shorter table.
				tab.remove(tab.getSelectionIndex());
				ViewEdit.formEdition.reflow(true);
			}
		});

		final MenuItem itemLoad = new MenuItem(menu, SWT.CASCADE);
        itemLoad.setText(Messages.getString("OptionsAction.43"));
        final Menu submenu = new Menu(tabCorrespondance.getShell(), SWT.DROP_DOWN);
        itemLoad.setMenu(submenu);

	    // The load submenu lists every configured flag table, in the order getOrderedFlagTables
	    // returns, labelled "code - libelle".
	    ArrayList<FlagTable> flagTables = FlagTable.getOrderedFlagTables(Utils.configuration.getFlagTables());
        for (int i = 0; i < flagTables.size(); i++){
        	MenuItem childItem = new MenuItem(submenu, SWT.PUSH);
	    	childItem.setText(flagTables.get(i).getCode() + " - " + flagTables.get(i).getLibelle());
	    	final  int j = i;
	    	childItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					// Choosing an entry makes that configured FlagTable object the current one and
					// refills the correspondence table from it.
					flagTable = flagTables.get(j);
					flagTable.fillTable(tab);
					ViewEdit.formEdition.reflow(true);
				}
			});
        }
		
		// tab des flags appliqués
		tabCorrespondance.setParent(parent);

		// The flagged-properties table is set up the same way, then given the section's parent as
		// its new owner.
		tabFlagQC.setHeaderVisible(true);
		tabFlagQC.setLinesVisible(true);
		tabFlagQC.setParent(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFlagQC);

		// The code column has zero width and cannot be resized, so the code stays hidden while
		// fillFlagFragment and setFlagFragment still match on it.
		tableColumn0.setWidth(0);
		tableColumn0.setResizable(false);
		tableColumn0.setText("Code"); //$NON-NLS-1$
		
		tableColumn1.setWidth(110);
		tableColumn1.setText(Messages.getString("EditStation.38")); //$NON-NLS-1$
		tableColumn2.setWidth(40);
		tableColumn2.setText(Messages.getString("EditStation.39")); //$NON-NLS-1$
		tableColumn3.setWidth(40);
		tableColumn3.setText(Messages.getString("EditStation.40")); //$NON-NLS-1$
		tableColumn4.setWidth(40);
		tableColumn4.setText(Messages.getString("EditStation.41")); //$NON-NLS-1$
		tableColumn5.setWidth(60);
		tableColumn5.setText(Messages.getString("EditStation.47")); //$NON-NLS-1$
		tableColumn6.setWidth(60);
		tableColumn6.setText(Messages.getString("EditStation.48")); //$NON-NLS-1$

		final Menu menuFlag = new Menu(tabFlagQC.getShell(), SWT.POP_UP);
		final MenuItem itemAddFlag = new MenuItem(menuFlag, SWT.CASCADE);
		itemAddFlag.setText(Messages.getString("EditStation.43")); //$NON-NLS-1$
		final Menu subFlag = new Menu(tabFlagQC.getShell(), SWT.DROP_DOWN);
		itemAddFlag.setMenu(subFlag);
		final MenuItem itemRemoveFlag = new MenuItem(menuFlag, SWT.NONE);
		itemRemoveFlag.setText(Messages.getString("EditStation.44")); //$NON-NLS-1$

		@SuppressWarnings("unused")
		MenuItem itemSep = new MenuItem(menuFlag, SWT.SEPARATOR);

		final MenuItem itemInjectFlag = new MenuItem(menuFlag, SWT.NONE);
		itemInjectFlag.setText(Messages.getString("TableData.11"));
		
		MenuItem itemTestFlag = new MenuItem(menuFlag, SWT.NONE);
		itemTestFlag.setText(Messages.getString("EditStation.42")); //$NON-NLS-1$

		// For a vertical profile only start-point properties can be flagged (4 entries); otherwise
		// the submenu also offers the end date, end position, end depth and sensor depth (9
		// entries).
		if (ViewFile.radProfilVertical.getSelection()) 
		{
	        new FlagMenuItem(subFlag, tabFlagQC, "dateTime", Messages.getString("dateTime").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "latitude", Messages.getString("latitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "longitude", Messages.getString("longitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "bottomDepth", Messages.getString("bottomDepth").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		} 
		else 
		{
	        new FlagMenuItem(subFlag, tabFlagQC, "dateTime", Messages.getString("dateTime").trim()); //$NON-NLS-1$ //$NON-NLS-2$
	        new FlagMenuItem(subFlag, tabFlagQC, "endDateTime", Messages.getString("endDateTime").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "latitude", Messages.getString("latitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "endLatitude", Messages.getString("endLatitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "longitude", Messages.getString("longitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "endLongitude", Messages.getString("endLongitude").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "bottomDepth", Messages.getString("bottomDepth").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "endDepth", Messages.getString("endDepth").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		    new FlagMenuItem(subFlag, tabFlagQC, "sensorDepth", Messages.getString("sensorDepth").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		final Table tabFlag = tabFlagQC;

		itemRemoveFlag.addListener(SWT.Selection, new Listener() {
			public void handleEvent(
					Event e) {
				// Removing a flagged property only deletes the row; the current FlagTable is left
				// unchanged.
				if (tabFlag.getSelectionIndex() < 0)
					return;
				tabFlag.remove(tabFlag.getSelectionIndex());
				ViewEdit.formEdition.reflow(true);
			}
		});

		itemInjectFlag.addListener(SWT.Selection, new Listener() {
			public void handleEvent(
					Event e) {
				// Columns 2 to 6 of the flagged-properties table are passed by index, so
				// reordering those columns means changing these calls and the test call below.
				Utils.injectFlag(ViewFile.styledTextStation, flagTable, tabFlag, 2,
						3, 4, 5, 6);
			}
		});

		itemTestFlag.addListener(SWT.Selection, new Listener() {
			public void handleEvent(
					Event e) {
				Utils.testFlag(ViewFile.styledTextStation, flagTable, tabFlag, 2,
						3, 4, 5, 6);
			}
		});

		tabFlagQC.setMenu(menuFlag);
	}

	/**
	 * Aucune valeur à réinitialiser pour cette section.
	 */
	@Override
	public void razValues() {
		
	}

	public Table getTabCorrespondance() {
		return tabCorrespondance;
	}

	public void setTabCorrespondance(Table tabCorrespondance) {
		this.tabCorrespondance = tabCorrespondance;
	}

	public Table getTabFlagQC() {
		return tabFlagQC;
	}

	public void setTabFlagQC(Table tabFlagQC) {
		this.tabFlagQC = tabFlagQC;
	}

	/**
	 * A null current table yields a blank table from Utils without storing it, so the field stays
	 * null.
	 */
	public FlagTable getFlagTable() {
		FlagTable tmpFlagTable = null;
		if (flagTable != null) {
			tmpFlagTable = flagTable;
		} else {
			tmpFlagTable = Utils.getBlankFlagTable();
		}
		return tmpFlagTable;
	}

	public void setFlagTable(FlagTable table) {
		this.flagTable = table;
	}

	/**
	 * The row's own Flag is used only while it still belongs to the current table; after another
	 * table has been loaded, the lookup falls back to the row's column 0 code.
	 */
	private Flag rowFlag(TableItem item) {
		Object data = item.getData();
		if (data instanceof Flag && flagTable.getFlags().contains(data))
			return (Flag) data;
		return flagTable.getFlag(item.getText());
	}

	@Override
	public void initModel(StationModel stationModel) {
		// The model gets the current table, or a blank one if none is set.
		stationModel.setFlagTable(getFlagTable());
	}

	@Override
	public void fillFromModel(StationModel stationModel) {
		// A model without a flag table leaves the current table and rows as they are.
		if (stationModel.getFlagTable() != null) {
			this.flagTable = stationModel.getFlagTable();
			// The rows are filled into the correspondence table of the EditStation.qcFlags
			// section.
			this.flagTable.fillTable(EditStation.qcFlags.getTabCorrespondance());
		}
	}

	/**
	 * Recherche dans le table l'objet FlagFragment associé au nom de code paramètre pris en paramètre de l'objet
	 * @param property Code (colonne 0) du paramètre dont on souhaite le flag fragment
	 * @return FlagFragment
	 */
	public FlagFragment fillFlagFragment(String property) {
		FlagFragment flag = new FlagFragment();
		// On verifie si le flag est present !
		for (int i = 0; i < tabFlagQC.getItemCount(); i++) 
		{
			if (tabFlagQC.getItems()[i].getText(0).equals(property)) 
			{	
				flag.setLine(Integer.valueOf(tabFlagQC.getItems()[i].getText(2))
						- Integer.valueOf(EditDesc.lignesEnteteFichier.getText()));
				flag.setFirstCharOffset(tabFlagQC.getItems()[i].getText(3));
				flag.setLastCharOffset(tabFlagQC.getItems()[i].getText(4));
				return flag;
			}
		}
		// No row with that code gives null, and the fragment built above is dropped.
		return null;
	}

	/**
	 * Lecture à partir de l'IHM
	 * @param property
	 * @return FlagFragment
	 */
	public FlagFragment getFlagFragment(String property) {
		// Same lookup and line conversion as fillFlagFragment, reading the table through its
		// getter.
		FlagFragment flag = new FlagFragment();
		// On verifie si le flag est present !
		for (int i = 0; i < this.getTabFlagQC().getItemCount(); i++) 
		{
			if (this.getTabFlagQC().getItems()[i].getText(0)
					.equals(property)) 
			{	
				flag.setLine(Integer.valueOf(
						this.getTabFlagQC().getItems()[i].getText(2))
						- Integer.valueOf(EditDesc.lignesEnteteFichier.getText()));
				flag.setFirstCharOffset(
						this.getTabFlagQC().getItems()[i].getText(3));
				flag.setLastCharOffset(
						this.getTabFlagQC().getItems()[i].getText(4));
				return flag;
			}
		}
		return null;
	}

	/**
	 * Crée un flag fragment depuis les paramètres en arguments créant la ligne dans la table
	 * @param flag
	 * @param propertyCode
	 * @param propertyName
	 */
	public void setFlagFragment(FlagFragment flag, String propertyCode, String propertyName) {
		if (flag != null) 
		{
			// L'objet existe deja ?
			int size = this.getTabFlagQC().getItemCount();
			for (int i = 0; i < size; i++) 
			{
				if (this.getTabFlagQC().getItems()[i].getText(0)
						.equals(propertyCode)) 
				{	
					return;
				}
			}

			TableItem item = new TableItem(this.getTabFlagQC(), SWT.NONE);
			item.setText(0, propertyCode);
			item.setText(1, propertyName);
			item.setText(2, String.valueOf(
					flag.getLine()+ Integer.valueOf(EditDesc.lignesEnteteFichier.getText())));
			item.setText(3, String.valueOf(flag.getFirstCharOffset()));
			item.setText(4, String.valueOf(flag.getLastCharOffset()));
		}
	}

}
