/*
 * Contract for a form field: draw it into a parent, dispose it, reset its values, and enable or
 * disable it.
 */
package fr.lorlerex.nemo.ui.edit;

import org.eclipse.swt.widgets.Composite;

public interface UIobject {
	
	public void draw(Composite parent, boolean filled);
	
	public void dispose();
	
	public void razValues();

	public void setEnabled(boolean enabled);
		
}
