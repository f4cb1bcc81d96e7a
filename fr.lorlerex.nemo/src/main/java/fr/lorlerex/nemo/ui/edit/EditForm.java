/*
 * The base of a scrolled edit form built from NemoSections. createEditionForm must run first: it
 * builds the toolkit, a hidden ScrolledForm and an empty section list. Subclasses fill
 * listeSections in initSections, create the buttons, and call drawSections, which draws each
 * section with the current filled flag. The flags loaded, validated and okApresReset track the
 * state of the step, and invalidEtape resets them. validate delegates to myValidator, which a
 * subclass must assign.
 */
package fr.lorlerex.nemo.ui.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class EditForm {

	public ScrolledForm formEdition;
	protected FormToolkit toolkitEdition;
	/**
	 * A vrai, le formulaire est chargé avec une stationModel
	 */
	private boolean loaded; 
	
	protected Button buttonValidate;

	protected Button buttonRAZ;

	protected Button buttonExpand;
	
	/**
	 * A boxed Boolean that stays null until afficheEdition or invalidEtape sets it, so
	 * isOkApresReset can return null.
	 */
	private Boolean okApresReset;
	
	private boolean validated;

	/**
	 * Records whether sections were last expanded: expandSections collapses them when this is true
	 * and expands the enabled ones when it is false, then flips it.
	 */
	public boolean expand;

	public boolean filled;

	protected boolean visible;

	public ArrayList<NemoSection> listeSections;

	public FormValidator myValidator;

	/**
	 * Initiation du formulaire
	 */
	public void createEditionForm(Composite parent) {
		// Each call starts a new empty list; sections already in the old list are not disposed
		// here.
		listeSections = new ArrayList<NemoSection>();
		validated = false;
		loaded = false;
		toolkitEdition = new FormToolkit(parent.getDisplay());
		formEdition = toolkitEdition.createScrolledForm(parent);

		formEdition.setVisible(false);
	}

	/**
	 * Affichage du formulaire 
	 */
	public void afficheEdition() {
		// Clears the error message and marks the form as reset-OK and unfilled before showing it.
		Utils.messageErreur("");
		okApresReset = true;
		filled = false;
		formEdition.setVisible(true);
	}

	/**
	 * On cache le formulaire
	 */
	public void razEdition() {
		formEdition.setVisible(false);
	}

	/**
	 * On redessin l'onglet mais on laisse le form visible
	 */
	public void drawingBack() {
		Utils.messageErreur("");
		formEdition.reflow(true);
		formEdition.setVisible(true);
	}
	
	/**
	 * Pour plier/déplier les sections
	 */
	public void expandSections() {
		for (NemoSection section : listeSections) {
			// Disabled sections are always collapsed, whatever state the toggle is in.
			if(expand || !section.isEnabled()) {
				section.setExpanded(false);
			} else { section.setExpanded(true); }
		}
		if(!expand) {
			expand = true;
			// The button shows "-" while sections are open, meaning the next click collapses them.
			buttonExpand.setText("-");
		} else {
			expand = false;
			buttonExpand.setText("+");
		}
		formEdition.reflow(true);
	}

	protected abstract void initSections();
	
	/**
	 * créé & nomme le boutton de validation
	 */
	protected void createButtonValidate() {
		buttonValidate = new Button(formEdition.getBody(), SWT.NONE);
		buttonValidate.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonValidate.setText(Messages.button_validateStep);
	}

	/**
	 * Créé le bouton RAZ
	 */
	protected void createButtonRaz() {
		buttonRAZ = new Button(formEdition.getBody(), SWT.NONE);
		buttonRAZ.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonRAZ.setText(Messages.button_reset);
		buttonRAZ.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Restores the defaults first, then invalidates the steps and clears the error
				// message.
				razText();
				Utils.invalidEtapes();
				Utils.messageErreur("");
			}
		});
	}

	/**
	 * Créé le bouton expand
	 */
	protected void createButtonExpand() {
		buttonExpand = new Button(formEdition.getBody(), SWT.NONE);
		buttonExpand.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonExpand.setText("+");
		buttonExpand.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				expandSections();
			}
		});
	}
	
	protected void drawSections() {
		// Sections are drawn onto the form body in list order.
		for (NemoSection section: listeSections) {
			section.draw(toolkitEdition, formEdition, filled);
		}
	}
	
	
	/**
	 * Remet les champs à la valeur par défaut
	 */
	public void razText() {
		for (NemoSection section : listeSections) {
			section.razValues();
		}
	}

	protected void disposeElements() {
		// The null checks allow this to run before createEditionForm or before the buttons exist.
		if(listeSections != null ) {
			for (NemoSection section : listeSections) { section.dispose(); }
		}
		if(buttonRAZ != null) { buttonRAZ.dispose(); }
		if(buttonExpand != null) { buttonExpand.dispose(); }
		if(buttonValidate != null) { buttonValidate.dispose(); }
	}
	

	/**
	 * Actualise les champs en fonction d'un Model
	 */
	public abstract void actualiseEdition();

	
	/**
	 * Invalid l'étape ciblée & retour à la vue 
	 * @param current
	 */
	public void invalidEtape(int current) {
		// Validation is always dropped, but the form is hidden only when it is loaded and the main
		// view shows another step. For example, with current 2, the view showing step 3 and the
		// form loaded, loaded becomes false and the form is hidden.
		okApresReset = false;
		validated = false;
		if(Nemo.getInstance().getViewMain().getAffiche() != current && loaded) { 
			loaded = false;
			razEdition();
	 	}
	}
	
	/**
	 * Remplissage du formulaire à partir des données du modèle
	 */
	public abstract void fillFromModel();
	
	/**
	 * Initialise le remplissage du formulaire à partir d'un nouveau modèle
	 */
	public abstract void initFromNewModel();

	public boolean isLoaded() {
		return loaded;
	}
	protected void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public Boolean isOkApresReset() {
		return okApresReset;
	} 
	public void setOkApresReset(Boolean okApresReset) {
		this.okApresReset = okApresReset;
	}
	public boolean isValidated() {
		return validated;
	}
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void validate() {
		// Requires myValidator to be set, for example to a FormValidator, whose default validate
		// does nothing.
		myValidator.validate();
	}

	public ArrayList<NemoSection> getListeSections() {
		return listeSections;
	}
}
