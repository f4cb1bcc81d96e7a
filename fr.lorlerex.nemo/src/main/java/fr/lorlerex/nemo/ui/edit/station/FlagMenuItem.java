package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * Item d'un menu Flag
 */

public class FlagMenuItem {

	private Menu _menu;
	private Table _table;
	private String _code;
	private MenuItem _item;
	
	/**
	 * Constructeur
	 * 
	 * @param menu
	 *            Menu conteneur
	 * @param table
	 *            Table
	 * @param code
	 * 				Code du flag
	 * @param name
	 * 				nom du flag affiché
	 * 
	 */
	public FlagMenuItem(Menu menu, Table table, final String code, String name) {
		_menu = menu;
		_table = table;
		_code = code;
		_item = new MenuItem(_menu, SWT.PUSH);
		_item.setText(name);
		// A click adds the flag as a row holding code and label, unless a row with the same code
		// in column 0 already exists.
		_item.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				int size = _table.getItemCount();
				for (int i=0; i<size; i++ ) {
					// The code is read from the field, so setCode changes what later clicks add.
					if (_table.getItems()[i].getText(0).equals(_code)) { // on a déja cette entrée
						return;
					}
				}
				TableItem itemTemp = new TableItem(_table,SWT.NONE);
				itemTemp.setText(0, _code);
				itemTemp.setText(1, _item.getText());
				// Reflows the station form so the larger table fits.
				Nemo.getInstance().getViewMain().getEditStationForm().formEdition.reflow(true);
			}
		});
	}
	
	/**
	 * @return the _code
	 */
	public String getCode() {
		return _code;
	}

	/**
	 * @param _code the _code to set
	 */
	public void setCode(String _code) {
		this._code = _code;
	}

	/**
	 * @return the _item
	 */
	public MenuItem getItem() {
		return _item;
	}

	/**
	 * @param _item the _item to set
	 */
	public void setItem(MenuItem _item) {
		this._item = _item;
	}

	/**
	 * @return the _menu
	 */
	public Menu getMenu() {
		return _menu;
	}

	/**
	 * @param _menu the _menu to set
	 */
	public void setMenu(Menu _menu) {
		this._menu = _menu;
	}

	/**
	 * @return the _table
	 */
	public Table getTable() {
		return _table;
	}

	/**
	 * @param _table the _table to set
	 */
	public void setTable(Table _table) {
		this._table = _table;
	}

}
