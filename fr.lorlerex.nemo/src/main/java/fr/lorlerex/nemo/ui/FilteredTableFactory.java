/*
 * Builds a filtered table chosen by its name string and hands the search combo to it; the WSSURVEY
 * and DATATYPE tables are also opened in the parent before being returned.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.ui.tables.AbstractFilteredTable;
import fr.lorlerex.nemo.ui.tables.DatatypeFilteredTable;
import fr.lorlerex.nemo.ui.tables.ParameterFilteredTable;
import fr.lorlerex.nemo.ui.tables.WSSurveyFilteredTable;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

public class FilteredTableFactory {
	
	public AbstractFilteredTable go(Composite parent, String table, CCombo comboRech) {
		
		AbstractFilteredTable theTable = null;
		
		// The table name must not be null, since equals is called on it; a name matching none of
		// the three returns null.
		if (table.equals("WSSURVEY")) {
			theTable = new WSSurveyFilteredTable(comboRech);
			theTable.open(parent);
		}
		else if (table.equals("DATATYPE")) {
			theTable = new DatatypeFilteredTable(comboRech);
			theTable.open(parent);
		}
		else if (table.equals("PARAMETER")) {
			theTable = new ParameterFilteredTable(comboRech);
		}
		
		return theTable;
	}
	
}
