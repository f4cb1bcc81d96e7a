/*
 * Provides an Eclipse view that fills its parent with a scrolled form. The parent, the toolkit and
 * the form are published in static fields so that other code can build editing content into them.
 * dispose releases the toolkit before the view itself.
 */
package fr.lorlerex.nemo.ui;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;

public class ViewEdit extends ViewPart {
    public static final String ID = "fr.lorlerex.nemo.ui.ViewEdit";
    
    /**
     * These static fields point at the widgets of the last view created, so a second instance
     * would replace them.
     */
    public static Composite top;
	public static FormToolkit toolkitEdition;
	public static ScrolledForm formEdition;

	
	@Override
	public void createPartControl(Composite parent) {
	  top = parent;
	  parent.setLayout(new FillLayout());
	  toolkitEdition = new FormToolkit(parent.getDisplay());
	  formEdition = toolkitEdition.createScrolledForm(parent);

	}

	@Override
	public void dispose() {
	  if (toolkitEdition != null) {
	    toolkitEdition.dispose();
	  }
	  super.dispose();
	}

	@Override
	public void setFocus() {

	}
	
}
