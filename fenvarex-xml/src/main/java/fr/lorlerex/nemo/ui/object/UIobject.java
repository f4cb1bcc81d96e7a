package fr.lorlerex.nemo.ui.object;

import org.eclipse.swt.widgets.Composite;

/**
 * Lifecycle of a UI element: draw builds widgets under the parent, dispose releases them,
 * razValues empties the fields.
 */
public interface UIobject {
	/**
	 * Contruction du UIobject
	 * @param parent
	 */
	public void draw(Composite parent);
	
	/**
	 * Destruction du UIobject
	 */
	public void dispose();
	
	/**
	 * Mise à vide des champs
	 */
	public void razValues();
	
	/**
	 * Affectation de l'état activé/desactivé de l'objet
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);
	
}
