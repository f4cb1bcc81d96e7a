/*
 * Shows the survey's data types in an editable SWT table and keeps it in step with the static list
 * types, one row per entry in the same order. go fills typesWS from DataModel.listeWSDataTypes and
 * then builds the table from types. A click opens an in-place text editor whose edits reach only
 * the table items. Before reordering, adding or deleting, majTypeData copies the cell text back
 * into types. The old table is then disposed and creationTable rebuilds it from types. The click
 * handler records the clicked cell in static fields, and the menu actions read it later.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSDataType;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Onglet Liste des DATATYPES collectés pendant la mission
 */

public class TableDataSurvey {
	public static Table tableTypeSurvey;
	/**
	 * ligneSelec and colonneSelec hold the row and column of the last cell clicked, set by the
	 * mouse handler and read by the move menu items; debut, fin and ligneBidon are only reset to 0
	 * by creationTable here.
	 */
	public static int ligneSelec, colonneSelec, debut,fin, ligneBidon;
	public static int[] lignesSelec;
	/**
	 * Row i of the table shows types.get(i), and initTableData and majTypeData both depend on that
	 * index match.
	 */
	public static ArrayList<TypeSurvey> types;

	/**
	 * Built by initTypes with one entry per element of DataModel.listeWSDataTypes.
	 */
	public static ArrayList<TypeSurvey> typesWS;
	public static ArrayList<TypeSurvey> listeFiltree;
	public static Table filtreTable;
	/**
	 * Must run before the other methods here, because creationTable reads types, which initTypes
	 * creates.
	 */
	public static void go() {
		initTypes();
		creationTable();
	}

	/**
	 * Builds a new table in Drawing.sectionClientType, whose column order (code, count, QC,
	 * sensor) matches the text arrays of initTableData, then fills it and adds its listeners;
	 * callers dispose the previous table first through razTableData.
	 */
	public static void creationTable() {
		ligneBidon = 0;
		debut = 0;
		fin = 0;
		tableTypeSurvey = new Table(Drawing.sectionClientType, SWT.MULTI | SWT.FULL_SELECTION);
		Table table = tableTypeSurvey;
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn tableColonne0 = new TableColumn(table, SWT.NONE);
		TableColumn tableColonne1 = new TableColumn(table, SWT.NONE);
		TableColumn tableColonne2 = new TableColumn(table, SWT.NONE);
		TableColumn tableColonne3 = new TableColumn(table, 8);
		tableColonne0.setWidth(100);
		tableColonne1.setWidth(100);
		tableColonne2.setWidth(50);
		tableColonne3.setWidth(50);

		tableColonne0.setText(Messages.getString("TableDataSurvey.1"));
		tableColonne1.setText(Messages.getString("TableDataSurvey.2"));
		tableColonne2.setText("QC");
		tableColonne3.setText(Messages.getString("TableDataSurvey.11"));
		
		initTable();
	}

	/**
	 * Leaves types as a new empty list and refills typesWS, where each code reads "code - libelle"
	 * and the sensor flag comes from the web-service type; a table built straight after go
	 * therefore has no rows.
	 */
	public static void initTypes() {
		types = new ArrayList<TypeSurvey>();
		typesWS = new ArrayList<TypeSurvey>();
		
		WSDataType wsDatatype = new WSDataType();

		int taille = DataModel.listeWSDataTypes.length;
		for (int i = 0; i < taille; i++) {
			wsDatatype = DataModel.listeWSDataTypes[i];

			TypeSurvey type=new TypeSurvey();
			type.setCode(wsDatatype.getCode()+" - "+wsDatatype.getLibelle());
			type.setQc(Messages.getString("TableDataSurvey.5"));
			type.setSensor(wsDatatype.isSensor());
			typesWS.add(type);
		}
	}

	public static void initTable() {
		final Table table = tableTypeSurvey;
		initTableData();

		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		// Sizes the table to fit the rows just added by initTableData.
		Point taille = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		table.setSize(taille);

		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				Point pt = new Point(e.x, e.y);
				// A click below the last row or outside every item gives null, and the click is
				// ignored.
				TableItem item = table.getItem(pt);
				
				if (item == null)
					return;
				
				Rectangle clientArea = table.getClientArea();
				int index = table.getTopIndex();
				
				if (item == null) {
					return;
				}
				
				// Records the clicked cell for the menu actions; if the point lies in no column,
				// the previous ligneSelec and colonneSelec stay.
				for (int i = 0; i < table.getColumnCount(); i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						int indexTmp = table.indexOf(item);
						ligneSelec = indexTmp;
						colonneSelec = i;
					}
				}

				// Scans from the top visible row down to the row and column under the click, and
				// stops at the first row with no cell inside the client area.
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem itemTmp = table.getItem(index);
					for (int i = 0; i < table.getColumnCount(); i++) {
						Rectangle rect = itemTmp.getBounds(i);
						if (rect.contains(pt)) {
							final int column = i;
							// The Text lies over the cell through the TableEditor; losing focus or
							// pressing Return copies its text into the item, and Escape discards
							// it.
							final Text text = new Text(table, SWT.NONE);
							Listener textListener = new Listener() {
								public void handleEvent(final Event e) {
									switch (e.type) {
									case SWT.FocusOut:
										itemTmp.setText(column, text.getText());
										text.dispose();
										break;
									case SWT.Traverse:
										switch (e.detail) {
										// Return stores the text and then falls into the Escape
										// case to share the disposal; e.doit = false keeps the key
										// from moving focus.
										case SWT.TRAVERSE_RETURN:
											itemTmp.setText(column, text.getText());
											// FALL THROUGH
										case SWT.TRAVERSE_ESCAPE:
											text.dispose();
											e.doit = false;
										}
										break;
									}
								}
							};
							text.addListener(SWT.FocusOut, textListener);
							text.addListener(SWT.Traverse, textListener);
							editor.setEditor(text, itemTmp, i);
							text.setText(itemTmp.getText(i));
							text.selectAll();
							// Any cell edit clears okApresReset in EditSurvey, EditStation and
							// EditData and resets the three tab titles to their messages.
							EditSurvey.okApresReset = false;
							if (!ViewFile.tabItem1.isDisposed())
								ViewFile.tabItem1.setText(Messages.getString("EditSurvey.4"));
							EditStation.okApresReset = false;
							ViewFile.tabItem2.setText(Messages.getString("EditStation.1"));
							EditData.okApresReset = false;
							ViewFile.tabItem3.setText(Messages.getString("EditData.1"));
							text.setFocus();
							return;
						}
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					if (!visible)
						return;
					index++;
				}
			}
		});

		// MENU
		final Menu menu = new Menu(table.getShell(), SWT.POP_UP);
		MenuItem itemList = new MenuItem(menu, SWT.NONE);
		itemList.setText(Messages.getString("TableDataSurvey.7"));
		MenuItem itemUp = new MenuItem(menu, SWT.NONE);
		itemUp.setText(Messages.getString("TableDataSurvey.8"));
		MenuItem itemDown = new MenuItem(menu, SWT.NONE);
		itemDown.setText(Messages.getString("TableDataSurvey.9"));
		MenuItem itemDel = new MenuItem(menu, SWT.NONE);
		itemDel.setText(Messages.getString("TableDataSurvey.10"));
		table.setMenu(menu);
		// The menu is created on the shell, not the table, so disposing the table does not remove
		// it; without this, each rebuild would leave a menu behind.
		table.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (!menu.isDisposed())
					menu.dispose();
			}
		});

		itemList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			
				FiltrageTableType.go("DATATYPE");
			}
		});

		itemUp.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Moves the row last clicked, not the current selection.
				monterEltTableData(ligneSelec);
			}
		});

		itemDown.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				descendreEltTableData(ligneSelec);
			}
		});

		itemDel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Deletes every selected row, which may be several, since the table allows
				// multiple selection.
				supprEltTableData(table.getSelectionIndices());
			}
		});

		Utils.forceMenu(table, menu);
		// FIN MENU

		table.setLayout(new FillLayout());
		table.redraw();
	}

	/**
	 * A sensor of null is shown as the text "null", which majTypeData later reads back as false.
	 */
	public static void initTableData() {
		int nbre = types.size();
		Table table = tableTypeSurvey;

		for (int i = 0; i < nbre; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { types.get(i).getCode(), types.get(i).getNombre() + "", types.get(i).getQc(),types.get(i).getSensor()+"" });
		}
	}

	/**
	 * After this, majTypeData does nothing until creationTable builds a new table.
	 */
	public static void razTableData() {
		Table table = tableTypeSurvey;
		table.dispose();
	}

	/**
	 * Appends a TypeSurvey with code "Code", count 0, QC "QC" and sensor false; majTypeData then
	 * copies the n existing rows into the first n entries, so the new entry keeps its defaults.
	 */
	public static void nouvelElt() {
		TypeSurvey type = new TypeSurvey();
		types.add(type);
		majTypeData();
		razTableData();
		creationTable();
		Composite c;

		// The three walks go from EditSurvey.sectionType up to, but not including, the nearest
		// ScrolledForm: they turn redraw off, lay out and reflow so the form's scroll size fits
		// the new table, then turn redraw back on.
		c = EditSurvey.sectionType;
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}
		c = EditSurvey.sectionType;
		while (c != null) {
			c.layout(true);
			c = c.getParent();
			if (c instanceof ScrolledForm) {
				((ScrolledForm) c).reflow(true);
				break;
			}
		}
		c = EditSurvey.sectionType;
		while (c != null) {
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}

	}

	/**
	 * Swaps the entry at indice with the one above it, for example indice 2 in [A, B, C, D] gives
	 * [A, C, B, D]; indice 0 or any index past the end does nothing.
	 */
	public static void monterEltTableData(int indice) {
		if (indice > 0 && indice < types.size()) {
			int nbre = types.size();
			ArrayList<TypeSurvey> listeTempo = new ArrayList<TypeSurvey>();
			// Saves cell edits into types before they are rebuilt, otherwise the new table would
			// lose them.
			majTypeData();
			for (int i = 0; i < indice - 1; i++) {
				listeTempo.add(types.get(i));
			}
			listeTempo.add(types.get(indice));
			listeTempo.add(types.get(indice - 1));
			for (int i = indice + 1; i < nbre; i++) {
				listeTempo.add(types.get(i));
			}
			// types is emptied and refilled in place, so the same list object holds the new order.
			for (int i = 0; i < nbre; i++) {
				types.remove(0);
			}
			nbre = listeTempo.size();
			for (int i = 0; i < nbre; i++) {
				types.add(listeTempo.get(i));
			}
			razTableData();
			creationTable();
		}
	}

	/**
	 * Swaps the entry at indice with the one below it, for example indice 1 in [A, B, C, D] gives
	 * [A, C, B, D]; the last row does nothing.
	 */
	public static void descendreEltTableData(int indice) {
		int nbre = types.size();
		if (indice < nbre - 1) {
			ArrayList<TypeSurvey> listeTempo = new ArrayList<TypeSurvey>();
			majTypeData();
			for (int i = 0; i < indice; i++) {
				listeTempo.add(types.get(i));
			}
			listeTempo.add(types.get(indice + 1));
			listeTempo.add(types.get(indice));
			for (int i = indice + 2; i < nbre; i++) {
				listeTempo.add(types.get(i));
			}
			for (int i = 0; i < nbre; i++) {
				types.remove(0);
			}
			nbre = listeTempo.size();
			for (int i = 0; i < nbre; i++) {
				types.add(listeTempo.get(i));
			}
			razTableData();
			creationTable();
		}
	}

	/**
	 * Walks the indices from the end, so with ascending indices such as {1, 3}, removing 3 first
	 * leaves index 1 pointing at the same entry.
	 */
	public static void supprEltTableData(int[] indice) {

		majTypeData();
		for (int i = indice.length - 1; i > -1; i--) {
			types.remove(indice[i]+0);
		}
		razTableData();
		creationTable();
		Composite c;

		c = EditSurvey.sectionType;
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}
		c = EditSurvey.sectionType;
		while (c != null) {
			c.layout(true);
			c = c.getParent();
			if (c instanceof ScrolledForm) {
				((ScrolledForm) c).reflow(true);
				break;
			}
		}
		c = EditSurvey.sectionType;
		while (c != null) {
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}
	}

	public static void ajouterCode(int indice) {

	}

	/**
	 * Copies cell text back into types by row position, so types needs at least as many entries as
	 * the table has rows. An empty count becomes 0. A non-numeric count keeps the count already
	 * stored for that row. Sensor is true only for text "true" in any case.
	 */
	public static void majTypeData() {
		// An exception, such as the table having more rows than types, is printed and ends the
		// copy at that row, and the rows before it stay updated.
		try {
			if (tableTypeSurvey != null && !tableTypeSurvey.isDisposed()) {
				int nbre = tableTypeSurvey.getItemCount();
				for (int i = 0; i < nbre; i++) {
					types.get(i).setCode(tableTypeSurvey.getItem(i).getText(0));
					if (tableTypeSurvey.getItem(i).getText(1).equals("")) {
						types.get(i).setNombre(0);
					} else {
						try {
							types.get(i).setNombre(Integer.valueOf(tableTypeSurvey.getItem(i).getText(1)));
						} catch (NumberFormatException nfe) {
							// non-numeric text keeps the count already stored for the row
						}
					}
					types.get(i).setQc(tableTypeSurvey.getItem(i).getText(2));
					types.get(i).setSensor(Boolean.parseBoolean(tableTypeSurvey.getItem(i).getText(3)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
