package fr.lorlerex.nemo.ui.edit;

import fr.lorlerex.nemo.input.StationModel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A base class for sections. Each edition form can create sections
 * to expose information in the edition form. Each
 * section can expose many information and are independently layed-out.
 * 
 * Sub-class must implement the {@link #drawSection(Composite, boolean)} to contribute to the layout
 * of each section.
 */
public abstract class NemoSection {

	/**
	 * Taken from the first drawn title bar, and used by setEnabled to restore the colour after
	 * greying it.
	 */
	public Color DEFAULT_COLOR = null;

	protected Section section;

	protected String name;

	protected String title;

	private final String description;

	protected EditForm myForm;
	
	protected boolean isMandatory = false;

	public NemoSection(String name, String title, String description, EditForm form) {
		// Only this constructor stores the form; the other one leaves myForm null.
		this(name, title, description, 40);
		this.myForm = form;
	}

	public NemoSection(String name, String title, String description,
			int padSize) {
		this.name = name;
		// title must not be null; it is trimmed before it goes into the title bar.
		this.title = title.trim();
		this.description = description;
	}
	
	
	/**
	 * dispose and the state methods need draw to have run, since section is only created there.
	 */
	public void dispose() {
		section.dispose();  
	}

	/**
	 * Create this section in the edition form
	 * 
	 * @param toolkitEdition
	 *            the toolkit used to create the widgets
	 * @param formEdition
	 *            the form containing the section
	 * @param filled
	 */
	public void draw(FormToolkit toolkitEdition, final ScrolledForm formEdition, boolean filled) {
		// Each call creates a new Section in the form body.
		section = toolkitEdition.createSection(formEdition.getBody(),
				Section.TWISTIE | Section.TITLE_BAR | Section.DESCRIPTION);
		if (DEFAULT_COLOR == null) DEFAULT_COLOR = section.getTitleBarForeground();
		
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				formEdition.reflow(true);
			}
		});

		if(isMandatory == false) { section.setText(title); }
		else { section.setText(title+" *"); }
		section.setDescription(description);
		
		final Composite sectionClient = toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		
		// SWT.DEFAULT means no height hint, so only the width is fixed at 270.
		GridDataFactory.fillDefaults().grab(true, false).hint(270, SWT.DEFAULT).applyTo(sectionClient); 
		GridDataFactory.fillDefaults().grab(true, false).hint(270, SWT.DEFAULT).applyTo(section); 
		
		drawSection(sectionClient, filled);
		
		// The client is filled by drawSection before setClient, then the parent is laid out so the
		// new section shows.
		section.setClient(sectionClient);
		section.getParent().layout(true);
	}

	/**
	 * Invoked by this class to ask sub-classes to contribute to the layout
	 * 
	 * @param client
	 * @param filled
	 */
	protected abstract void drawSection(Composite client, boolean filled);
	
	/**
	 * Remet les champs à la valeur par défaut
	 */
	public abstract void razValues();
	
	/**
	 * Désactive la section (+champs)
	 */
	public void setEnabled(boolean enabled) {
		section.setEnabled(enabled);
		// Disabling also folds the section and greys its title bar, using Display.getCurrent(),
		// which needs the UI thread. Enabling restores DEFAULT_COLOR, which is null if draw has
		// not run.
		if(!enabled) { 
			section.setExpanded(enabled); 
			section.setTitleBarForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
			} else { section.setTitleBarForeground(DEFAULT_COLOR); }
	}
	
	/**
	 * Plis/Déplis une section
	 * @param expended
	 */
	public void setExpanded(boolean expended) {
		section.setExpanded(expended);
	}
	
	/**
	 * Renvoi l'état d'activité des champs
	 * @return
	 */
	public boolean isEnabled() {
		return section.isEnabled();
	}
	
	public void setMandatory(boolean mandatory) {
		isMandatory = mandatory;
		// Before draw or after dispose only the flag changes, and draw applies the " *" later.
		if(section != null && !section.isDisposed()) {
			if(isMandatory == false) {
				section.setText(title);
			} else {
				section.setText(title+" *");
			}
		}
	}
	
	public boolean isMandatory() {
		return isMandatory;
	}

	/**
	 * Invoked to ask each section to initialize a new Model
	 */
	public void initModel(StationModel stationModel) {
	}

	/**
	 * Should complete this info
	 * whit station model information.
	 * @param stationModel 
	 */
	public void fillFromModel(StationModel stationModel) {
	}

	public String getName() {
		return name;
	}

	public Section getSection() {
		return section;
	}

	public String getTitle() {
		return title;
	}
	

}
