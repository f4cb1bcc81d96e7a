/*
 * Keeps a list of data-column descriptions (types) and shows it as a thirteen-column SWT table
 * inside ViewFile.compositeData, where the user can edit cells in place and use a popup menu to
 * reorder, delete, inject or test rows. The list is the model and the table is rebuilt from it.
 * The reorder, delete, inject and test actions first call majTypeData to copy cell text back into
 * types, then change the list, then dispose the table with razTableData and build a new one with
 * creationTable. initTypesWS must run before fillTypes, which draws its rows from typesWS. All
 * fields are static and the methods also read static state of ViewFile, Utils and EditDesc.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSParameter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.nfunk.jep.JEP;

public class TableData {
	
	public static Table filtreTable;
	/**
	 * Rows of the table in display order: index i of this list is read and written as row i of
	 * ViewFile.tableData, so the two must keep the same order and this list must have at least as
	 * many entries as the table has rows.
	 */
	public static ArrayList<TypeData> types;
	public static ArrayList<TypeData> listeFiltree;
	/**
	 * One entry per WS parameter, built by initTypesWS; fillTypes adds some of these same objects
	 * into types.
	 */
	public static ArrayList<TypeData> typesWS;
	
	public static void go() {
		initTypesWS();
				
		// types becomes an empty list, so the rebuilt table starts with no rows; the old table is
		// disposed only if it exists and is still alive, because razTableData calls dispose
		// without checking.
		types = null;
		types = new ArrayList<TypeData>();
		if (ViewFile.tableData != null && !ViewFile.tableData.isDisposed()) {
			razTableData();
		}
		creationTable();
	}
	
	public static void creationTable() {
		// A new Table is created on every call, so the previous one must already have been
		// disposed by razTableData or both would remain children of compositeData.
		ViewFile.tableData = new Table(ViewFile.compositeData, SWT.FULL_SELECTION | SWT.H_SCROLL);
		Table table = ViewFile.tableData;
		table.setHeaderVisible(true);
		// The column order below fixes the indices used everywhere else: 0 code, 1 unit, 2
		// conversion, 3 test, 4 start, 5 end, 6 format, 7 input, 8 output, 9 test in, 10 test out,
		// 11 flag start, 12 flag end, matching the array built in initTableData.
		table.setLinesVisible(true);

		//creation des entetes
		TableColumn typeTableCol1 = new TableColumn(table, SWT.NONE); typeTableCol1.setWidth(110); typeTableCol1.setText(Messages.getString("TableData.0")); //$NON-NLS-1$
		TableColumn typeTableCol2 = new TableColumn(table, SWT.NONE); typeTableCol2.setWidth(90); typeTableCol2.setText(Messages.getString("TableData.1")); //$NON-NLS-1$
		TableColumn typeTableCol3 = new TableColumn(table, SWT.NONE); typeTableCol3.setWidth(100); typeTableCol3.setText(Messages.getString("TableData.2")); typeTableCol3.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol4 = new TableColumn(table, SWT.NONE); typeTableCol4.setWidth(50); typeTableCol4.setText(Messages.getString("TableData.3")); typeTableCol4.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol5 = new TableColumn(table, SWT.NONE); typeTableCol5.setWidth(50); typeTableCol5.setText(Messages.getString("TableData.4")); typeTableCol5.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol6 = new TableColumn(table, SWT.NONE); typeTableCol6.setWidth(50); typeTableCol6.setText(Messages.getString("TableData.5")); typeTableCol6.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol7 = new TableColumn(table, SWT.NONE); typeTableCol7.setWidth(100); typeTableCol7.setText(Messages.getString("TableData.6")); typeTableCol7.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol8 = new TableColumn(table, SWT.NONE); typeTableCol8.setWidth(100); typeTableCol8.setText(Messages.getString("TableData.7")); typeTableCol8.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol9 = new TableColumn(table, SWT.NONE); typeTableCol9.setWidth(100); typeTableCol9.setText(Messages.getString("TableData.8")); typeTableCol9.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol10 = new TableColumn(table, SWT.NONE); typeTableCol10.setWidth(65); typeTableCol10.setText(Messages.getString("EditStation.47")); typeTableCol10.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol11= new TableColumn(table, SWT.NONE); typeTableCol11.setWidth(65); typeTableCol11.setText(Messages.getString("EditStation.48")); typeTableCol11.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol12 = new TableColumn(table, SWT.NONE); typeTableCol12.setWidth(65); typeTableCol12.setText(Messages.getString("TableData.22")); typeTableCol12.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		TableColumn typeTableCol13 = new TableColumn(table, SWT.NONE); typeTableCol13.setWidth(65); typeTableCol13.setText(Messages.getString("TableData.23")); typeTableCol13.setAlignment(SWT.RIGHT); //$NON-NLS-1$
		//initialisation des donnees
		initTable();
		
		//force layout parent
		ViewFile.compositeData.getShell().layout();
	}
	
	//cette fonction doit etre appelee des 1er chargements de formats
	public static void initTypesWS() {
		// typesWS is rebuilt from scratch; each code becomes "code - name", the form
		// supprEltTableData later splits on " - ", input starts empty and output takes the
		// parameter's default value.
		typesWS = null;
		typesWS = new ArrayList<TypeData>();
		
		//on remplit toujours typesWS avec tous les parametres WS
		int taille = DataModel.listeWSParameters.length;
		for (int i=0; i<taille; i++) {
			WSParameter wsParameter = new WSParameter();
			wsParameter = DataModel.listeWSParameters[i];
			TypeData type = new TypeData();
			type.setCode(wsParameter.getCode() + " - " + wsParameter.getName()); //$NON-NLS-1$
			type.setUnite(wsParameter.getUnit());
			type.setFormat(wsParameter.getFormat());
			type.setEntree(""); //$NON-NLS-1$
			type.setSortie(wsParameter.getDefaultValue());
			typesWS.add(type);
		}
	}
	
	public static void fillTypes() {
		//on remplit types avec les PRES de typesWS si profil vertical
		types = null;
		types = new ArrayList<TypeData>();
		for (TypeData type: typesWS) {
			
			// PRES entries are kept only when the vertical-profile radio is selected; in any other
			// mode types ends up empty. The kept objects are the same instances held in typesWS,
			// so later setters through types also change typesWS.
			if (type.getCode().startsWith("PRES") && ViewFile.radProfilVertical.getSelection()) { //$NON-NLS-1$
				types.add(type);
			}
			
		}
		
		// razTableData disposes ViewFile.tableData directly, so this method needs a table to exist
		// already.
		razTableData();
		creationTable();
	}
	
	public static void initTable() {
		// Runs on each new table from creationTable, so the cell editor, mouse listener and popup
		// menu are attached afresh on every rebuild.
		final Table table = ViewFile.tableData;
		//init des donnees du tableau
		initTableData();
		
		//editeur de cellule
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		
		//taille du tableau
		Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		table.setSize(size);

		//edit d'une cellule au clic souris (sauf bouton droit)
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Button 3 is skipped so a right click only opens the popup menu and does not
				// start an edit.
				if (event.button==3) {
					return;
				}
				Point pt = new Point(event.x,event.y);
				TableItem item = table.getItem(pt);
				if (null == item) return;
				Rectangle clientArea = table.getClientArea();
				// Scans rows from the top visible one to find the cell whose bounds contain the
				// click; once a row has no cell intersecting the client area it lies below the
				// view, so the scan stops there.
				int index = table.getTopIndex();
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem itemTmp = table.getItem(index);
					for (int i=0;i<table.getColumnCount();i++) {
						Rectangle rect = itemTmp.getBounds(i);
						if (rect.contains(pt)) {
							final int column = i;
							// The Text overlay writes only into the TableItem, not into types; the
							// value reaches types when an action later calls majTypeData.
							final Text text = new Text(table,SWT.NONE);
							Listener textListener = new Listener() {
								public void handleEvent(final Event e) {
									switch (e.type) {
										// Losing focus commits the text; Return commits and then
										// falls into the Escape case, which disposes the overlay
										// and sets doit false so the traversal does not move
										// focus.
										case SWT.FocusOut:
											itemTmp.setText(column, text.getText());
											text.dispose();
										break;
										case SWT.Traverse:
											switch (e.detail) {
												case SWT.TRAVERSE_RETURN:
													itemTmp.setText(column, text.getText());
												 //FALL THROUGH
												case SWT.TRAVERSE_ESCAPE:
													text.dispose();
													e.doit = false;
												break;
												default:
												break;
											}
										break;
									}
								}
							};
							text.addListener(SWT.FocusOut,textListener);
							text.addListener(SWT.Traverse,textListener);
							editor.setEditor(text,itemTmp,i);
							text.setText(itemTmp.getText(i));
							text.selectAll();
							// Utils.invalidEtapes is called as soon as the editor opens, before
							// anything is typed, as it is after every other change in this class.
							Utils.invalidEtapes();
							text.setFocus();
							return;
						}
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					if (!visible){ 
						return;
					}
					index++;
				}
			}
		});
		
		//initialisation du menu contextuel
		Menu menuPopupData = new Menu(table.getShell(), SWT.POP_UP);
		MenuItem itemInject = new MenuItem(menuPopupData, SWT.NONE); itemInject.setText(Messages.getString("TableData.11")); //$NON-NLS-1$
		MenuItem itemMaj = new MenuItem(menuPopupData, SWT.NONE); itemMaj.setText(Messages.getString("TableData.12")); //$NON-NLS-1$
		MenuItem itemList = new MenuItem(menuPopupData, SWT.NONE); itemList.setText(Messages.getString("TableData.13")); //$NON-NLS-1$
		MenuItem itemUp = new MenuItem(menuPopupData, SWT.NONE); itemUp.setText(Messages.getString("TableData.15")); //$NON-NLS-1$
		MenuItem itemDown = new MenuItem(menuPopupData, SWT.NONE); itemDown.setText(Messages.getString("TableData.16")); //$NON-NLS-1$
		MenuItem itemDel = new MenuItem(menuPopupData, SWT.NONE); itemDel.setText(Messages.getString("TableData.17")); //$NON-NLS-1$
		new MenuItem(menuPopupData, SWT.SEPARATOR);
		MenuItem itemInjectFlag = new MenuItem(menuPopupData, SWT.NONE); itemInjectFlag.setText(Messages.getString("TableData.24")); //$NON-NLS-1$
		MenuItem itemRemoveFlag = new MenuItem(menuPopupData, SWT.NONE); itemRemoveFlag.setText(Messages.getString("TableData.25")); //$NON-NLS-1$
		
		table.setMenu(menuPopupData);
		
		//listeners du menu
		itemInject.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The pair 4, 5 here and 11, 12 in the flag action match the positions of the
				// start/end and flag start/end columns. majTypeData runs after the injection and
				// before the dispose so the cell contents at that point survive the rebuild.
				Utils.injectData(ViewFile.styledTextData, 4, 5);
				majTypeData();
				razTableData();
				creationTable();
				Utils.invalidEtapes();
			}
		});
		itemMaj.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				majChampTest();
			}
		});
		itemList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				FiltrageTableType.go("PARAMETER");			 //$NON-NLS-1$
			}
		});
		itemUp.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				monterEltTableData();
				Utils.invalidEtapes();
			}
		});
		itemDown.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				descendreEltTableData();
				Utils.invalidEtapes();
			}
		});
		itemDel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				supprEltTableData();
				Utils.invalidEtapes();
			}
		});    
		itemInjectFlag.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				table.forceFocus();
				Utils.injectData(ViewFile.styledTextData, 11, 12);
				Utils.invalidEtapes();
			}
		}); 
		itemRemoveFlag.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				table.forceFocus();
				// -1 means no row is selected.
				if (table.getSelectionIndex() < 0) return;
				// Clears test in, test out and both flag bounds in the row; the flag fields in
				// types are also set to null because majTypeData copies flags back only when both
				// columns are filled, so clearing the cells alone would leave the old values in
				// types.
				table.getItems()[table.getSelectionIndex()].setText(9, ""); //$NON-NLS-1$
				table.getItems()[table.getSelectionIndex()].setText(10, ""); //$NON-NLS-1$
				table.getItems()[table.getSelectionIndex()].setText(11, ""); //$NON-NLS-1$
				table.getItems()[table.getSelectionIndex()].setText(12, ""); //$NON-NLS-1$
				types.get(table.getSelectionIndex()).setDebutFlag(null);
				types.get(table.getSelectionIndex()).setFinFlag(null);
				Utils.invalidEtapes();
			}
		});
		
		Utils.forceMenu(table, menuPopupData);
		ViewFile.compositeData.getParent().layout(true,true);
		table.setLayout(new FillLayout());
		//refresh
  	table.redraw();
	}
	
	public static void initTableData() {
		//remplir le tableau ligne par ligne
		int nbre = types.size();
		// One row per entry of types in list order, so row i always shows types.get(i); the
		// thirteen strings follow the column order set in creationTable.
		Table table = ViewFile.tableData;
		for (int i=0; i<nbre; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] {types.get(i).getCode(), types.get(i).getUnite() , types.get(i).getConversion(),
					types.get(i).getTest(),
					String.valueOf(types.get(i).getDebut()),
					String.valueOf(types.get(i).getFin()),
					types.get(i).getFormat(), types.get(i).getEntree(), types.get(i).getSortie(),
					types.get(i).getTestIn(), types.get(i).getTestOut(), 
					types.get(i).getDebutFlag(), types.get(i).getFinFlag()});
		}
	}
	
	public static void razTableData() {
		// Only disposes the widget; callers follow it with creationTable because the other methods
		// keep using ViewFile.tableData, and SWT throws on a disposed widget.
		ViewFile.tableData.dispose();
	}
	
	public static void nouvelElt() {
		// A default TypeData is appended, so the new row appears last after the rebuild.
		TypeData type = new TypeData();
		types.add(type);
		
		razTableData();
		creationTable();		
	}
	
	public static void monterEltTableData() {
		//liste temporaire
		int i, nbre = types.size();
		int indice = ViewFile.tableData.getSelectionIndex();
		// Returns when nothing is selected (-1) and for the first row, which has nothing above it.
		if (indice <= 0) return;
		// majTypeData below runs before reordering so cell edits are saved into types before the
		// table is thrown away.
		ArrayList<TypeData> listeTempo = new ArrayList<TypeData>();
		//////////////////
		majTypeData();
		//////////////////
		//recopie en descendant indice
		for (i=0; i<indice-1; i++) {
			// With types [A,B,C,D] and row 2 selected, this loop copies A, then C and B are added
			// swapped, then D: [A,C,B,D].
			listeTempo.add(types.get(i));
		}
		//recopie de indice puis indice-1
		listeTempo.add(types.get(indice));
		listeTempo.add(types.get(indice-1));
		//recopie fin
		for (i=indice+1; i<nbre; i++) {
			listeTempo.add(types.get(i));
		}
		//nettoyer la liste des types
		for (i=0; i<nbre; i++) {
			// types is emptied and refilled in place rather than replaced, so the same list object
			// stays in the field.
			types.remove(0);
		}
		//remplir types avec liste tempo
		nbre = listeTempo.size();
		for (i=0; i<nbre; i++) {
			types.add(listeTempo.get(i));
		}
		
		//refaire le tableau
		razTableData();
		// The rebuilt table has no selection, so the moved row is not highlighted afterwards.
		creationTable();
	}
	
	public static void descendreEltTableData() {
		int i, nbre;
		int indice = ViewFile.tableData.getSelectionIndex();
		// Returns when the last row is selected; on an empty table the selection index -1 also
		// equals getItemCount()-1, so that case returns too.
		if (indice == ViewFile.tableData.getItemCount() - 1) return;
		nbre = types.size();
		//liste temporaire
		ArrayList<TypeData> listeTempo = new ArrayList<TypeData>();
		//////////////////
		majTypeData();
		//////////////////
		//recopie en descendant indice
		for (i=0; i<indice; i++) {
			// With [A,B,C,D] and row 1 selected: A is copied, then C and B swapped, then D, giving
			// [A,C,B,D].
			listeTempo.add(types.get(i));
		}
		//recopie de indice+1 puis indice
		listeTempo.add(types.get(indice+1));
		listeTempo.add(types.get(indice));
		//refaire fin
		for (i=indice+2; i<nbre; i++) {
			listeTempo.add(types.get(i));
		}
		//nettoyer la liste des types
		for (i=0; i<nbre; i++) {
			types.remove(0);
		}
		//remplir types avec liste tempo
		nbre = listeTempo.size();
		for (i=0; i<nbre; i++) {
			types.add(listeTempo.get(i));
		}
		
		//refaire le tableau
		razTableData();
		creationTable();
	}
	
	public static void supprEltTableData() {
		int indice = ViewFile.tableData.getSelectionIndex();
		if (indice < 0) return;
		//////////////////
		majTypeData();
		//////////////////
		Pattern p = Pattern.compile(" - "); //$NON-NLS-1$
		String[] mots = p.split(types.get(indice).getCode());
		String code = mots[0];
		if (code.equals("PRES")) { //$NON-NLS-1$
			// A PRES row is removed only when radSerieTempo or radTrajectoire is selected;
			// otherwise an error message is appended and types is left unchanged, though the table
			// is still rebuilt.
			if (!ViewFile.radSerieTempo.getSelection() && !ViewFile.radTrajectoire.getSelection()) {
				//cas impossible
				Utils.messageErreurAppend(Messages.getString("TableData.18")); //$NON-NLS-1$
			}
			else {
				//on supprime en serie temporelle ou trajectoire
				types.remove(indice);
			}
		}
		else {
			//on supprime dans les autres cas
			types.remove(indice);
		}
		
		//refaire le tableau
		razTableData();
		creationTable();
	}
	
	public static void majChampTest() {
		// Fills the test columns from one raw line of the loaded file: rows with a start and a
		// conversion get the field checked against the input value or run through the conversion,
		// and rows with flag bounds get the flag mapped through the station flag table.
		ArrayList<Flag> flags;
		int size;
		
		//mettre a jour types
		majTypeData();
		
		//parcours du tableau
		int i, nbre = ViewFile.tableData.getItemCount();
		
		// The raw line used has index file header lines plus station header lines in
		// Utils.lignesBrutes: with 3 and 2 that is index 5, the sixth line.
		for (i=0; i<nbre; i++) {
			//donnees
			if (!ViewFile.tableData.getItem(i).getText(4).equals("") && !ViewFile.tableData.getItem(i).getText(2).equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				//cas numerique
				String ligne = Utils.lignesBrutes.get(Integer.valueOf(EditDesc.lignesEnteteFichier.getText()).intValue() + Integer.valueOf(EditDesc.lignesEnteteStation.getText()).intValue()); //$NON-NLS-1$
				// Start and end are 1-based and inclusive: start 5 and end 8 give substring(4, 8),
				// characters 5 to 8. This cut and the line lookup above sit outside the try, so a
				// non-numeric bound or header count, or too short a line, throws out of the method
				// with no rebuild.
				String selection = ligne.substring(Integer.valueOf(ViewFile.tableData.getItem(i).getText(4)).intValue() - 1, Integer.valueOf(ViewFile.tableData.getItem(i).getText(5)).intValue()).trim();
				//tester si selection est de la forme adequate
				String resultat;
				try {
					String formatString = ViewFile.tableData.getItem(i).getText(6);
					// The conversion kind is the last character of the format, such as 'f' for
					// "%8.3f".
					String type = formatString.substring(formatString.length() - 1 );
					// When the field equals the input value in column 7, the output value in
					// column 8 must survive formatting unchanged: with "%8.3f", output "-999.000"
					// formats to itself and is shown, while "-999" becomes "-999.000" and yields
					// the TableData.20 message. A kind other than f or d leaves fmOut empty, which
					// matches only an empty output.
					if (selection.equals(ViewFile.tableData.getItem(i).getText(7))) {
						String fmOut = ""; //$NON-NLS-1$
						String outputDefaultValue = ViewFile.tableData.getItem(i).getText(8);
						if (type.equals("f") || type.equals("F")) { //$NON-NLS-1$ //$NON-NLS-2$
							fmOut = String.format(Locale.US, formatString, Float.parseFloat(outputDefaultValue));
						} else if (type.equals("d") || type.equals("D")) { //$NON-NLS-1$ //$NON-NLS-2$
							fmOut = String.format(Locale.US, formatString, Integer.parseInt(outputDefaultValue));
						}
						if (fmOut.equals(outputDefaultValue)) {
							resultat = fmOut;
						} else {
							resultat = Messages.getString("TableData.20"); //$NON-NLS-1$
						}
					}
					else {
						// Otherwise the conversion in column 2 is evaluated by JEP with x bound to
						// the field as a float: conversion "x*10", field "1.5" and format "%5.1f"
						// give " 15.0".
						JEP parser = new JEP();
						parser.addStandardFunctions();
						parser.addStandardConstants();
						parser.addVariable("x", Float.valueOf(selection)); //$NON-NLS-1$
						parser.parseExpression(ViewFile.tableData.getItem(i).getText(2));
						double resultJEP = parser.getValue();
						if (type.equals("f") || type.equals("F") ) { //$NON-NLS-1$ //$NON-NLS-2$
							// Formats with Locale.US, like the input-value branch.
							resultat = String.format(Locale.US, ViewFile.tableData.getItem(i).getText(6), new Float(resultJEP));
						}
						else if (type.equals("d") || type.equals("D")) { //$NON-NLS-1$ //$NON-NLS-2$
							// The d branch truncates the result toward zero with intValue and
							// formats with the default locale.
							resultat = String.format(ViewFile.tableData.getItem(i).getText(6), Double.valueOf(resultJEP).intValue());
						}
						else {
							//non reconnu
							resultat = Messages.getString("TableData.20"); //$NON-NLS-1$
						}
					}
				} catch (Exception e) {
					// Any parse, format or evaluation failure inside the try puts the TableData.20
					// message in the test column.
					resultat = Messages.getString("TableData.20"); //$NON-NLS-1$
					e.printStackTrace();
				}
				types.get(i).setTest(resultat);
			}
			
			//flags
			if (!ViewFile.tableData.getItem(i).getText(11).equals("") && !ViewFile.tableData.getItem(i).getText(12).equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Same raw line and 1-based inclusive bounds as above, taken from the flag columns
				// 11 and 12; these parses are also outside any try.
				String ligne = Utils.lignesBrutes.get(Integer.valueOf(EditDesc.lignesEnteteFichier.getText()).intValue() + Integer.valueOf(EditDesc.lignesEnteteStation.getText()).intValue()); //$NON-NLS-1$
				String selection = ligne.substring(Integer.valueOf(ViewFile.tableData.getItem(i).getText(11)).intValue() - 1, Integer.valueOf(ViewFile.tableData.getItem(i).getText(12)).intValue()).trim();
				types.get(i).setTestIn(selection);
				//on cherche le flag local dans FlagTable
				String cb = "0"; //$NON-NLS-1$
				// The cut flag is compared with each flag's local code; the first match's Sdn
				// value goes through Utils.extraitCode, and "0" is kept when none matches.
				flags = StationModel.getSingleton().getFlagTable().getFlags();
				size = flags.size();
				for (int j=0; j<size; j++) {
					if (flags.get(j).getLocal().equals(types.get(i).getTestIn())) {
						cb = Utils.extraitCode(flags.get(j).getSdn());
						break;
					}
				}
				types.get(i).setTestOut(cb);
			}
			else {
				// Without both flag bounds, test in and test out are cleared.
				types.get(i).setTestIn(""); //$NON-NLS-1$
				types.get(i).setTestOut(""); //$NON-NLS-1$
			}
		}
		
		//refaire le tableau
		razTableData();
		creationTable();
	}
	
	/*
	 * mettre a jour les variables de la liste types avec les valeurs du tableau
	 */
	public static void majTypeData() {
		// Copies each row back into types by position. Columns 4 and 5 go through Integer.valueOf,
		// so an empty or non-numeric start or end throws NumberFormatException. Columns 9 and 10
		// are never read back here; only majChampTest sets them.
		int nbre = ViewFile.tableData.getItemCount();
		for (int i=0; i<nbre; i++) {
			types.get(i).setCode(ViewFile.tableData.getItem(i).getText(0));
			types.get(i).setUnite(ViewFile.tableData.getItem(i).getText(1));
			types.get(i).setConversion(ViewFile.tableData.getItem(i).getText(2));
			types.get(i).setTest(ViewFile.tableData.getItem(i).getText(3));
			types.get(i).setDebut(Integer.valueOf(ViewFile.tableData.getItem(i).getText(4)));
			types.get(i).setFin(Integer.valueOf(ViewFile.tableData.getItem(i).getText(5)));
			types.get(i).setFormat(ViewFile.tableData.getItem(i).getText(6));
			types.get(i).setEntree(ViewFile.tableData.getItem(i).getText(7));
			types.get(i).setSortie(ViewFile.tableData.getItem(i).getText(8));
			// Flag bounds are copied only when both are filled; if either is empty the earlier
			// values in types are left as they were.
			if (!ViewFile.tableData.getItem(i).getText(11).equals("") && !ViewFile.tableData.getItem(i).getText(12).equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				types.get(i).setDebutFlag(ViewFile.tableData.getItem(i).getText(11));
				types.get(i).setFinFlag(ViewFile.tableData.getItem(i).getText(12));
			}
		}
	}
}
