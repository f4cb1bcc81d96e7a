/*
 * Lets the user pick a unit from the P061 list held by the main edit-data form's table data. The
 * units appear in a three-column filterable table showing term, abbreviation and key. The filtered
 * list starts as a copy of that source list and is replaced on each filter. A chosen row is
 * written back as the table data's unit before the shell closes.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeUnit;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class UnitFilteredTable extends AbstractFilteredTable{
	
	/**
	 * Resolved when the object is built, so the main view and its edit data form must already
	 * exist at that point.
	 */
	private final TableData myTableDataRef = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();
	/**
	 * Null until createDataList runs; populateTableWithFilteredList reads it.
	 */
	private ArrayList<TypeUnit> listeFiltree;

	@Override
	protected void createDataList() {
		reloadListeFiltree();
	}

	@Override
	protected void createTable() {
		super.createTable();
		TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE); tableColumn.setWidth(200); tableColumn.setText(Messages.unitTable_label_unit);
		TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE); tableColumn2.setWidth(81);  tableColumn2.setText(Messages.unitTable_label_unitAbbr);
		TableColumn tableColumn3 = new TableColumn(myFiltreTable, SWT.NONE); tableColumn3.setWidth(200); tableColumn3.setText(Messages.unitTable_label_unitKey);
		populateTableWithFilteredList();

	}
	
	@Override
	protected void populateTableWithFilteredList() {
		for (int i = 0; i < listeFiltree.size(); i++) {
			TableItem item = new TableItem(myFiltreTable, SWT.NONE);			
			item.setText(new String[] { 
					listeFiltree.get(i).getTerm(), 
					listeFiltree.get(i).getTermAbbr(),
					listeFiltree.get(i).getUnitKey()});
		}
	}
	
	/**
	 * Connexion au tableau originel des Units
	 */
	private void reloadListeFiltree() {
		// A new list holding the same unit objects, so filtering can replace it without changing
		// the source list.
		listeFiltree = new ArrayList<TypeUnit>();
		int taille = myTableDataRef.getTypesP061().size();
		for (int i = 0; i < taille ; i++) {
			listeFiltree.add(myTableDataRef.getTypesP061().get(i));
		}		
	}


	@Override
	protected void filterAction(String chaine) {
		ArrayList<TypeUnit> filtree = new ArrayList<TypeUnit>();
		ArrayList<TypeUnit> origine = this.myTableDataRef.getTypesP061();
		for (int i = 0; i < origine.size(); i++) {
			String regexp = "^.*"+ Pattern.quote(chaine) +".*$";
			final Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
			// Term, abbreviation and key are joined with spaces and tested as one string, so text
			// such as "m/s" found in any of the three keeps the unit.
			final Matcher m = p.matcher(origine.get(i).getTerm()  + " " + origine.get(i).getTermAbbr() + " " + origine.get(i).getUnitKey());
			// pattern de test
			if (m.matches()) {
				filtree.add(origine.get(i));
			}
		}
		this.listeFiltree = filtree;
		refreshTable();
	}

	@Override
	protected String getDialogTitle() {
		return Messages.edit_data_P061;
	}

	@Override
	protected void selectAction() {
		int index=myFiltreTable.getSelectionIndex();
		// A negative index means no row is selected; nothing changes and the dialog stays open.
		if (index < 0) return;
		TypeUnit typeUnit= this.listeFiltree.get(index);
		Utils.invalidEtapes();
		this.myTableDataRef.setUnit(typeUnit);	
		this.shell.close();
	}
	


}
