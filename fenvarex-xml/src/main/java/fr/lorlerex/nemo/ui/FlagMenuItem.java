/*
 * Adds a push item to a menu that appends a (code, label) row to a table when chosen. No row is
 * added if column 0 of an existing row already holds the code, and the edit form is reflowed after
 * each addition. The listener reads the fields at click time, so setCode, setTable and setItem
 * change what later clicks do.
 */
package fr.lorlerex.nemo.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FlagMenuItem {

    private Menu _menu;
    private Table _table;
    private String _code;
    private MenuItem _item;

    public FlagMenuItem(Menu menu, final Table table, final String code, String name) {

	_menu = menu;
	_table = table;
	_code = code;

	_item = new MenuItem(_menu, SWT.PUSH);
	_item.setText(name);
	_item.addListener(SWT.Selection, new Listener() {

	    public void handleEvent(Event e) {
		// on recherche si le flag est deja present
		int size = _table.getItemCount();
		// Rows are compared on column 0 only, against the current value of _code.
		for (int i = 0; i < size; i++)
		    // on sort si le flag est deja dans la table
		    if (_table.getItems()[i].getText(0).equals(_code))
			return;

		// on ajoute la ligne
		TableItem itemTemp = new TableItem(_table, SWT.NONE);
		itemTemp.setText(0, _code);
		// The second column takes the menu item's own text, which is the name passed to the
		// constructor unless setItem replaced the item.
		itemTemp.setText(1, _item.getText());

		ViewEdit.formEdition.reflow(true);
	    }
	});
    }

    public String getCode() {
	return _code;
    }

    public void setCode(String _code) {
	this._code = _code;
    }

    public MenuItem getItem() {
	return _item;
    }

    public void setItem(MenuItem _item) {
	this._item = _item;
    }

    public Menu getMenu() {
	return _menu;
    }

    public void setMenu(Menu _menu) {
	this._menu = _menu;
    }

    public Table getTable() {
	return _table;
    }

    public void setTable(Table _table) {
	this._table = _table;
    }
}
