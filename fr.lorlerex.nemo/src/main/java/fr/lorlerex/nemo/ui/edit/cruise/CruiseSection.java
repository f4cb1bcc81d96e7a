/*
 * A form section that keeps its Couple fields both in insertion order and in a map keyed by
 * itemID, so validators can look fields up by id. Items must be added with addItem before
 * drawSection, which draws them in order in a one-column composite. dispose and razValues walk the
 * same ordered list, and checkMandatory uses the map.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.NemoSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CruiseSection extends NemoSection {

	public enum itemID {
		REFERENCE, LOCAL_CSR_ID, BSH_CSR, NAME, SHIP, START_DATE, END_DATE, REGION, COUNTRY, LAB, CHIEF, DATA_CENTER, CONFIDENTIALITY, COMMENT
	}

	protected Composite compo;
	protected List<Couple> items;
	protected EditCruiseForm myForm;
	/**
	 * Holds the same Couple objects as items. Adding an id twice replaces its map entry, but both
	 * objects stay in the list and are drawn.
	 */
	private final Map<itemID, Couple> itemsMap;

	public CruiseSection(String name, String title, String description,
			EditCruiseForm form) {
		super(name, title, description, form);
		myForm = form;
		items = new ArrayList<Couple>();
		itemsMap = new HashMap<itemID, Couple>();
	}

	public void addItem(itemID id, String label, ComboType type, String defaultValue) {
		Couple item = new Couple(null, label, type, defaultValue);
		// BLOCK items are multi-line text, so they get a text limit of 50000 characters.
		if (type == ComboType.BLOCK)
			item.setTextLimit(50000);
		items.add(item);
		itemsMap.put(id, item);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (compo != null)
			compo.dispose();
		for (Couple item : items)
			item.dispose();
	}

	@Override
	protected void drawSection(Composite parent, boolean filled) {
		compo = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);
		for (Couple item : items) {
			item.draw(compo, filled);
		}
	}

	@Override
	public void razValues() {
		for (Couple item : items) {
			item.razValues();
			// After a reset, BLOCK items get a layout that grows in both directions, with a width
			// hint of 270 and a minimum size of 270 by 200.
			if (item.getType() == ComboType.BLOCK)
				GridDataFactory.fillDefaults().grab(true, true).hint(270, SWT.DEFAULT).minSize(270, 200).applyTo(item.getValueText());
		}
	}

	public Couple getItem(itemID id) {
		return itemsMap.get(id);
	}

	public List<Couple> getItems() {
		return items;
	}

	/**
	 * Returns true when the section is disabled, the id has no item, or the item is not mandatory.
	 * Otherwise it returns true only if the item is not empty.
	 */
	public boolean checkMandatory(CruiseSection.itemID id) {
		boolean ok = true;
		if (isEnabled()) {
			Couple item = itemsMap.get(id);
			if ((item != null) && item.isMandatory()) {
				ok = !item.isEmpty();
			}
		}
		return ok;
	}

}
