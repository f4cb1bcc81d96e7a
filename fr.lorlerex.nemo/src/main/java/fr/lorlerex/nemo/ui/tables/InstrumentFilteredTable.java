/*
 * Lets the user pick an instrument from the shared TableData's L22 list in a filtered table dialog
 * and stores the choice back in that TableData. createDataList fills listeFiltree, createTable
 * adds two columns and builds rows from it, filterAction rebuilds listeFiltree from the L22 list
 * and asks for a refresh, and selectAction maps the selected row back through listeFiltree.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeInstrument;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class InstrumentFilteredTable extends 	AbstractFilteredTable{

	/** Pointeur sur les donnees globales des cruises. */
	private final TableData myTableDataRef = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();

	/** Liste de travail. */
	private ArrayList<TypeInstrument> listeFiltree; 

	/** {@inheritDoc} */
	protected void createDataList() {
		reloadListeFiltree();
	}

	/** {@inheritDoc} */
	protected void createTable() {
		super.createTable();

		TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
		tableColumn.setWidth(80);
		tableColumn.setText("ID");

		TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE);
		tableColumn2.setWidth(1000);
		tableColumn2.setText("label");

		populateTableWithFilteredList();
	}

	/** {@inheritDoc} */
	protected void populateTableWithFilteredList() {
		TableItem tableItem;
		for (int i=0; i<listeFiltree.size(); i++) {
			tableItem = new TableItem(myFiltreTable, SWT.NONE);
			tableItem.setText(new String[] {
					listeFiltree.get(i).getKey(),
					listeFiltree.get(i).getTerm()
			});
		}
	}

	private void reloadListeFiltree() {
		listeFiltree = new ArrayList<TypeInstrument>();
		int taille = myTableDataRef.getTypesL22().size();
		// A blank entry is put first so the unfiltered list offers an empty choice; filterAction
		// rebuilds from getTypesL22 alone, so this row is absent once a filter has been applied.
		listeFiltree.add(new TypeInstrument("" , "" , "" , ""));
		for (int i=0;i<taille;i++) {
			listeFiltree.add(myTableDataRef.getTypesL22().get(i));
		}
	}

	/** {@inheritDoc} */
	protected void filterAction(String chaine) {
		ArrayList<TypeInstrument> filtree = new ArrayList<TypeInstrument>();
		ArrayList<TypeInstrument> origine = myTableDataRef.getTypesL22();
		for (int i=0;i<origine.size();i++) {
			// Pattern.quote makes chaine literal text, so for "ctd" the regex is ^.*\Qctd\E.*$ and
			// matches, ignoring case, any term or key containing ctd; an empty chaine matches
			// every entry.
			String regexp = "^.*" + Pattern.quote(chaine) + ".*$";
			Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(origine.get(i).getTerm());
			if (m.matches()) {
				filtree.add(origine.get(i));
			} else {
				// The key is tested only when the term fails, so each entry is added at most once.
				m = p.matcher(origine.get(i).getKey());
				if (m.matches()) {
					filtree.add(origine.get(i));
				}
			}
		}

		listeFiltree = filtree;

		refreshTable();
	}

	/** {@inheritDoc} */
	protected String getDialogTitle() {
		return Messages.edit_data_L22; 
	}

	/** {@inheritDoc} */
	protected void selectAction() {
		int i = myFiltreTable.getSelectionIndex();
		if (i < 0) return;
		// The row index equals the list index because rows were created in listeFiltree order.
		TypeInstrument type = listeFiltree.get(i);
		Utils.invalidEtapes();
		myTableDataRef.setInstrument(type);
		shell.close();
	}

}
