package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.model.DataType;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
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
 * Classe gerant le tableau des types de donnees de la campagne
 *
 */
public class TableDataSurvey {
	/**
	 * All table state is static, so only one data-type table exists at a time and every call works
	 * on the latest one.
	 */
	public static Table tableTypeSurvey;
	public static Table filtreTable;
	public static int ligneSelec;
	public static int colonneSelec ;
	public static int[] lignesSelec;
	// Liste des types de donnees de la campagne
	public static ArrayList<TypeSurvey> types;
	// Copie de la liste types servant au filtrage
	public static ArrayList<TypeSurvey> listeFiltree;
	// Liste des types de donnees fournis par le service web
	public static ArrayList<TypeSurvey> typesWS;

    private static Composite sectionClientType;
    /**
     * Empties types, so the new table always starts with no rows; typesWS holds one entry per
     * service data type.
     */
    public static void go(
    		final Composite parent) {
    	sectionClientType = parent;
    	initTypes();
		creationTable();
    }

    public static void setSectionClientType(
    		final Composite parent) {
    	sectionClientType = parent;
    }

	/**
	 * Builds a new Table each call. Callers must dispose the previous one with razTableData first,
	 * or both tables stay in the parent.
	 */
	public static void creationTable() {
		// Definition des colonnes de la table
		tableTypeSurvey = new Table (sectionClientType, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		Table table = tableTypeSurvey;
		table.setHeaderVisible (true);
		table.setLinesVisible (true);
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setText (Messages.table_label_code.toUpperCase());
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setText (Messages.table_label_number);
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setText (Messages.table_label_qc);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setText (Messages.table_label_sensor);

		// Listener charge d'adapter la taille des colonnes au redimensionnement de la table :
		// les colonnes nombre, QC et capteur ont une largeur fixe,
		// la colonne code prend la place restante moins 35 pixels de bordure
		table.addControlListener(new ControlListener() {
			public void controlMoved(
					final ControlEvent e) {
			}
			public void controlResized(
					final ControlEvent e) {
				// The three fixed columns take 180 pixels and 35 go to the border. A 500-pixel
				// table gives a 285-pixel code column; below 215 pixels the computed width is
				// negative.
				int w = ((Table) e.getSource()).getSize().x;
				int w1 = 60;
				int w2 = w - (w1*3) - 35;
				tableColumn.setWidth(w2);
				tableColumn1.setWidth(w1);
				tableColumn2.setWidth(w1);
				tableColumn3.setWidth(w1);
			}});    // Fin ecoute redimensionnement

		initTable();
	}
	/**
	 * Each service type becomes "code - libelle" with QC "N", nombre 0 and the service sensor
	 * flag. Nothing is added to types.
	 */
	public static void initTypes(){
    		types = new ArrayList<TypeSurvey>();
    		typesWS = new ArrayList<TypeSurvey>();
    		DataType[] dataTypes = ManageLists.getDataTypes();
			for(int i = 0; i < dataTypes.length; i++){
				DataType wsDatatype = ManageLists.getDataTypes()[i];
				TypeSurvey type = new TypeSurvey();
				type.setCode(wsDatatype.getCode()+" - "+wsDatatype.getLibelle());
				type.setQc("N");
				type.setSensor(wsDatatype.isSensor());
				typesWS.add(type);
			}
    }

	/**
	 * Fills the rows from types, then adds click-to-edit on the number and QC columns and the
	 * context menu.
	 */
	public static void initTable() {

		final Table table = tableTypeSurvey;
		initTableData();
		// Permet de savoir quelle case est configurable
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		// Edition des cellules au clic
		table.addListener(SWT.MouseDown, new Listener() {
			@SuppressWarnings("unused")
			public void handleEvent(Event event) {
				Point pt = new Point(event.x, event.y);
				TableItem item = table.getItem(pt);
				if (item == null) return;

				// The click position is recorded for any column, including the read-only ones. The
				// up and down menu entries use it.
				Rectangle clientArea = table.getClientArea();
				int index = table.getTopIndex();
				for (int i = 0; i < table.getColumnCount(); i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						int indexTmp = table.indexOf(item);
						ligneSelec = indexTmp;
						colonneSelec = i;
					}
				}
				// Scans from the first visible row and stops at the first row with no editable
				// cell inside the client area.
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem itemTmp = table.getItem(index);
					for (int i = 0; i < table.getColumnCount(); i++) {
						// les colonnes code et capteur ne sont pas editables
						if ((i != 0) && (i != 3)) {
							Rectangle rect = itemTmp.getBounds(i);
							if (rect.contains(pt)) {
								final int column = i;
								// The overlay Text is committed on focus loss or Return and
								// discarded on Escape. The value only reaches the TableItem; types
								// is updated later by majTypeData.
								final Text text = new Text(table, SWT.NONE);
								Listener textListener = new Listener() {
									public void handleEvent(
											final Event e) {
										switch (e.type) {
										case SWT.FocusOut:
											itemTmp.setText(column, text.getText());
											text.dispose();
											break;

										case SWT.Traverse:
											switch (e.detail) {
											case SWT.TRAVERSE_ESCAPE:
												text.dispose();
												// Cancelling the traversal keeps Escape and Return
												// from moving focus or triggering the shell default.
												e.doit = false;
												break;
											case SWT.TRAVERSE_RETURN:
												itemTmp.setText(column, text.getText());
												text.dispose();
												e.doit = false;
											}
											break;
										default:
											break;
										}
									}
								};
								// event quand on quitte la cellule du tableau
								text.addListener(SWT.FocusOut, textListener);
								// event quand on appuie sur une touche de navigation
								text.addListener(SWT.Traverse, textListener);
								editor.setEditor(text, itemTmp, i);
								text.setText(itemTmp.getText(i));
								text.selectAll();
								// The steps are invalidated as soon as editing starts, even if the
								// value is left unchanged.
								Utils.invalidEtapes(); // gestion de la sauvegarde
								text.setFocus();
								// At most one editor opens per click.
								return;
							} // end if (rect.contains(pt))
							if (!visible && rect.intersects(clientArea)) {
								visible = true;
							}
						}
					} // fin for
					if (!visible) return;
					index++;
				}
			}
		});
		// What works with the right button
				final Menu menu = new Menu(table.getShell(), SWT.POP_UP);
				MenuItem itemList = new MenuItem(menu, SWT.NONE);
				itemList.setText(Messages.menu_label_list);
				MenuItem itemUp = new MenuItem(menu, SWT.NONE);
				itemUp.setText(Messages.menu_label_upType);
				MenuItem itemDown = new MenuItem(menu, SWT.NONE);
				itemDown.setText(Messages.menu_label_downType);
				MenuItem itemDel = new MenuItem(menu, SWT.NONE);
				itemDel.setText(Messages.menu_label_removeType);
				table.setMenu(menu);
				// the menu belongs to the shell: it goes with the table
				table.addListener(SWT.Dispose, new Listener () {
					public void handleEvent(final Event e) {
						if (!menu.isDisposed()) menu.dispose();
					}
				});
				// Event list
				itemList.addListener (SWT.Selection, new Listener () {
					public void handleEvent(final Event e) {
						//ouverture de la table de filtrage
						Nemo.getInstance().getViewMain().getMyFilteredTableFactory().
									go(sectionClientType, "DATATYPE", null); //$NON-NLS-1$
					}
				});
				// Event up
				itemUp.addListener (SWT.Selection, new Listener () {
					public void handleEvent(final Event e) {
						// Up and down act on the last clicked row, not on the selection. Delete
						// uses the selection indices.
						monterEltTableData(ligneSelec);
					}
				});
				// Event down
				itemDown.addListener (SWT.Selection, new Listener () {
					public void handleEvent(final Event e) {
						descendreEltTableData( ligneSelec);
					}
				});
				// Event delete
				itemDel.addListener (SWT.Selection, new Listener () {
					public void handleEvent(final Event e) {
						supprEltTableData(table.getSelectionIndices());
					}
				});
				// Apply the menu to the table
				Utils.forceMenu(table, menu);

		GridDataFactory.fillDefaults().grab(true, false).applyTo(table);
		table.setLayout(new FillLayout());
		table.getParent().layout(true);
	}

	// initialize the table data
	public static void initTableData() {
		// Row order follows types. The sensor column shows "true" or "false", or "null" when the
		// flag was never set.
		int nbre = types.size();
		Table table = tableTypeSurvey;

		for (int i = 0; i < nbre; i++) {
			TableItem item = new TableItem (table, SWT.NONE);
			item.setText (new String[] {types.get(i).getCode(), String.valueOf(types.get(i).getNombre()),
					types.get(i).getQc(), String.valueOf(types.get(i).getSensor())});
		}
	}
	/**
	 * tableTypeSurvey keeps pointing at the disposed widget until creationTable runs, so
	 * majTypeData checks isDisposed.
	 */
	public static void razTableData() {
		// dispose la table
		Table table = tableTypeSurvey;
		table.dispose();
	}

	/**
	 * Ajout d'une ligne nouvel element dans la liste types
	 */
	public static void nouvelElt() {
		// The new element is added before syncing. majTypeData only overwrites the first
		// getItemCount() entries, so the appended default is kept.
		TypeSurvey type = new TypeSurvey();
		types.add(type);
		majTypeData();
		majIHM();
	}

	/**
	 * Remonte l'element case a remonter dans la data
	 * @param indice
	 */
	public static void monterEltTableData(
			final int indice) {
		// Row 0 cannot move up. Pending cell edits are copied into types first. With indice 2,
		// [A,B,C,D] becomes [A,C,B,D].
		if (indice>0 && indice<types.size()) {
			ArrayList<TypeSurvey> listeTempo = new ArrayList<TypeSurvey>();
			int nbre = types.size();
			majTypeData();
			for (int i=0; i<indice-1;i++) {
				// creation d'une liste tempo avec les elements avant l'indice a monter
				listeTempo.add(types.get(i));
			}
			//ajout de l'indice a monter
			listeTempo.add(types.get(indice));
			// ajout de l'indice deplace
			listeTempo.add(types.get(indice-1));
			for (int i=indice+1; i<nbre;i++) {
				//reinjection de la fin de liste
				listeTempo.add(types.get(i));
			}
			// destruction de la liste originelle
			for (int i=0; i<nbre;i++) {
				types.remove(0);
			}
			//reemplissage de la liste types avec la liste tempo
			nbre = listeTempo.size();
			for (int i=0; i<nbre;i++) {
				types.add(listeTempo.get(i));
			}
			// ligneSelec is not updated, so it now points at the element that moved down. The form
			// is not reflowed here.
			razTableData();
			creationTable();

		}
	}

	/**
	 * Descend l'element case a descendre dans la data
	 * @param indice
	 */
	public static void descendreEltTableData(
			final int indice) {
		// The last row cannot move down. With indice 1, [A,B,C,D] becomes [A,C,B,D].
		int nbre = types.size();
		if (indice<nbre-1) {
			ArrayList<TypeSurvey> listeTempo = new ArrayList<TypeSurvey>();
			majTypeData();
			for (int i=0; i<indice;i++) {
				// creation d'une liste tempo avec les elements avant l'indice a descendre
				listeTempo.add(types.get(i));
			}
			// ajout de l'indice deplace
			listeTempo.add(types.get(indice+1));
			//ajout de l'indice a descendre
			listeTempo.add(types.get(indice));

			for (int i=indice+2; i<nbre;i++) {
				//reinjection de la fin de liste
				listeTempo.add(types.get(i));
			}
			// destruction de la liste originelle
			for (int i=0; i<nbre;i++) {
				types.remove(0);
			}
			//reemplissage de la liste types avec la liste tempo
			nbre = listeTempo.size();
			for (int i=0; i<nbre;i++) {
				types.add(listeTempo.get(i));
			}
			razTableData();
			creationTable();

		}
	}

	/**
	 * Supprime de la data les elements aux indices donnes de la table
	 * @param indice
	 */
	public static void supprEltTableData(final int[] indice) {
		// Edits are synced before removing. Going from the last index backwards keeps the lower
		// indices valid when the array is ascending. An empty array still rebuilds the table.
		majTypeData();
		// suppression des index de la liste
		for (int i=indice.length-1; i>-1;i--) {
			types.remove(indice[i]);
		}
		majIHM();
	}
	/**
	 * Copies every row back into types by position. types needs at least as many entries as there
	 * are rows.
	 */
	public static void majTypeData() {
		try {
			if (tableTypeSurvey != null && !tableTypeSurvey.isDisposed()) {
				int nbre = tableTypeSurvey.getItemCount();

				for (int i=0;i<nbre;i++) {
					TypeSurvey ts = new TypeSurvey();
					ts.setCode(tableTypeSurvey.getItem(i).getText(0));
					// An empty number cell is stored as 0. Non-numeric text keeps the number
					// previously stored for that row.
					if (tableTypeSurvey.getItem(i).getText(1).equals("")){
						ts.setNombre(0);
					}
					else{
						try {
							ts.setNombre(Integer.valueOf(tableTypeSurvey.getItem(i).getText(1)));
						} catch (NumberFormatException nfe) {
							ts.setNombre(types.get(i).getNombre());
						}
					}
					ts.setQc(tableTypeSurvey.getItem(i).getText(2));
					// Any text other than "true" (in any case) is read back as false.
					ts.setSensor(Boolean.parseBoolean(tableTypeSurvey.getItem(i).getText(3)));
					types.set(i, ts);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void majIHM() {
		razTableData();
		creationTable();
		// Retrouve le composite scrolledForm associe a la section
		ScrolledForm sForm;
		Composite c = Nemo.getInstance().getViewMain().getEditCruiseForm().getSectionDataType().getSection();

		while (c != null) {
            c = c.getParent();
            if (c instanceof ScrolledForm) {
            	break;
            }
        }
		// Reflows the nearest ScrolledForm ancestor so the form's scroll area fits the rebuilt
		// table's height.
		c = Nemo.getInstance().getViewMain().getEditCruiseForm().getSectionDataType().getSection();
		while (c != null) {
            c = c.getParent();
            if (c instanceof ScrolledForm) {
                sForm = (ScrolledForm) c;
                sForm.reflow(true);
                break;
            }
        }
		c = Nemo.getInstance().getViewMain().getEditCruiseForm().getSectionDataType().getSection();
		while (c != null) {
            c = c.getParent();
            if (c instanceof ScrolledForm) {
            	break;
            }
        }

	}

}
