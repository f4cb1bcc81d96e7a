/*
 * Static helpers that build the collapsible sections of the description and survey edit forms.
 * Each helper creates a Section with ViewEdit.toolkitEdition and adds a listener that reflows the
 * form when the section expands or collapses. It gives the section its own Courier font, freed
 * when the section is disposed. It then moves widgets made by the caller into the section's client
 * composite with setParent and appends the section to EditDesc.listeSectionsDesc or
 * EditSurvey.listeSectionsSurvey. The helpers rely on static state set elsewhere: the edit toolkit
 * and form, Application.display, and ViewFile.textAreaDescription for text injection.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Drawing class: main method to draw the forms
 * 
 *
 */
public class Drawing {

	/**
	 * Set by sectionTypeDonnees to the data-kinds client composite just before
	 * TableDataSurvey.go() is called; it keeps the composite of the last such section built.
	 */
	public static Composite sectionClientType;

	/**
	 * Method that draw a section in description form: radio buttons + text + inject button
	 * @param form
	 * @param nomSection
	 * @param description
	 * @param section
	 * @param radEOF
	 * @param radLigne
	 * @param radManuel
	 * @param txtManuel
	 * @param btnInject
	 */
	public static void sectionComboInjectNbreLignes(
			final ScrolledForm form, String nomSection,
			String description, Section section, Button radEOF,
			Button radLigne, Button radManuel, Text txtManuel, Button btnInject) {
		
		final ScrolledForm forme = form;
		// The section passed in is only reparented here. The variable is then pointed at a new
		// section created in the form body, and the listener, font, client and list entry below
		// all go to that new section.
		section.setParent(form);
		section = ViewEdit.toolkitEdition.createSection(form.getBody(),
		Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// reflow(true) makes the scrolled form recompute its size after a section opens or
				// closes.
				forme.reflow(true);
			}
		});
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setText(nomSection);
		section.setDescription(description);
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;

		// 1. radio button 1 with label EOF
		radEOF.setParent(sectionClient);
		radEOF.setText("EOF"); //$NON-NLS-1$

		// 1. radio button 2 with label " lignes vides"
		radLigne.setParent(sectionClient);
		radLigne.setText(Messages.getString("EditDesc.ligneVide")); //$NON-NLS-1$


		// 1. radio button 3 label indicateur
		radManuel.setParent(sectionClient);
		radManuel.setText(Messages.getString("EditDesc.indicateur")); //$NON-NLS-1$
		
		// The text field is kept in a final local so the inject button's listener can write into
		// it.
		txtManuel.setParent(sectionClient);
		final Text manuel = txtManuel;
		
		btnInject.setParent(sectionClient);
		btnInject.setText(Messages.getString("Drawing.1")); //$NON-NLS-1$
		
		section.setClient(sectionClient);
		
		// Each radio listener passes EditDesc's static button, not the parameter, to
		// selectComboEnd, so the buttons match only when the caller passes EditDesc's own radios.
		radEOF.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent g) {
		        EditDesc.selectComboEnd(EditDesc.radEOF);
			}
			});
		
		radLigne.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent g) {
		        EditDesc.selectComboEnd(EditDesc.radLigne);
			}
			});
		
		radManuel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent g) {
		        EditDesc.selectComboEnd(EditDesc.radManuel);
			}
			});
		
		btnInject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent g) {
				// Copies the current selection of the description area into the field. For a
				// selection x=4, y=9, characters 4 to 8 (five characters) are copied; an empty
				// selection (x equal to y) gives an empty string. pack then resizes the field to
				// its new text.
				manuel.setText(ViewFile.textAreaDescription.getText().substring(ViewFile.textAreaDescription.getSelection().x, ViewFile.textAreaDescription.getSelection().y));
				manuel.pack();
			}
		});
		
		//Choix si ouverture du fichier
		if (DataModel.ouverture) {
			// When a file is opened, the end mode comes from the station model, checked in the
			// order EOF, empty line, pattern; if none of the three flags is set, no radio is
			// selected. Without an open file, EOF is the default.
			if (DataModel.stationModel_modele.isEndOnEOF()) EditDesc.selectComboEnd(EditDesc.radEOF);
			else if (DataModel.stationModel_modele.isEndOnEmptyLine()) EditDesc.selectComboEnd(EditDesc.radLigne); 
			else if (DataModel.stationModel_modele.isEndOnPattern()) EditDesc.selectComboEnd(EditDesc.radManuel);
		} else { //par défaut EOF 
			EditDesc.selectComboEnd(EditDesc.radEOF);
		}
		
		// Registered only after the initial selection is applied, so the list holds a fully built
		// section.
		ajoutSectionDansListeDesc(section);
	}
	
	/**
	 * Method that draw a section in description form: labels + label + text + inject button
	 * @param form
	 * @param nomSection
	 * @param description
	 * @param section
	 * @param manuel
	 */
	public static void sectionLabelTextInjectNbreLignes(
			final ScrolledForm form, String nomSection,
			String description, Section section, Text manuel) {

		final ScrolledForm forme = form;
		final Text manu = manuel;

		// As in the radio variant, the passed section is reparented and then replaced by a new
		// section in the form body.
		section.setParent(form);
		section = ViewEdit.toolkitEdition.createSection(form.getBody(),
		Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				forme.reflow(true);
			}
		});
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setText(nomSection);
		section.setDescription(description);
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		GridLayout grid = new GridLayout();
		sectionClient.setLayout(grid);
		
		// This label is a child of the section itself, not of the client composite, so the
		// client's grid layout does not place it.
		Label label1 = new Label(section,SWT.NULL);
		label1.setText(description);
		
		manuel.setParent(sectionClient);
		// FILL_HORIZONTAL lets the text field widen with the client composite.
		manuel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The inject button is created here rather than passed in; its listener uses the final
		// copy of the field.
		Button buttonInject = new Button(sectionClient,SWT.NULL);
		buttonInject.setText(Messages.getString("Drawing.1")); //$NON-NLS-1$
		section.setClient(sectionClient);
		
		buttonInject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent h) {
				Utils.injectNbreLignes(manu, ViewFile.textAreaDescription);
			}
		});
		// pack sizes the section to its preferred size before it is registered.
		section.pack();
		ajoutSectionDansListeDesc(section);
	}
	
	/**
	 * Add a section to the description form
	 * @param section
	 */
	public static void ajoutSectionDansListeDesc(Section section) {
		// Appends without checking for duplicates, so a section passed twice appears twice in the
		// list.
		EditDesc.listeSectionsDesc.add(section);
	}
	
	/**
	 * Create the section font, released when the section is disposed
	 * @param section
	 * @return the font
	 */
	private static Font creerPoliceSection(Section section) {
		// SWT fonts are operating-system resources that garbage collection does not free, so each
		// section gets its own font, disposed by the listener below when that section is disposed.
		// Application.display must already exist when this runs.
		final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL); //$NON-NLS-1$
		section.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		return font;
	}
	
	/**
	 * Add a section to the survey form
	 * @param section
	 */
	public static void ajoutSectionDansListeSurvey(Section section) {
		// Like the description list, this append does not check for duplicates.
		EditSurvey.listeSectionsSurvey.add(section);		
	}
	
	/**
	 * Draw section for reference campaign
	 * @param section
	 * @param nomSection
	 * @param descSection
	 * @param txtRefCampagne
	 * @param strRefCampagne
	 * @param txtNomCampagne
	 * @param strNomCampagne
	 * @param cmbNavire
	 * @param strNavire
	 */
	public static void sectionReferenceCampagne(
			Section section, String nomSection, String descSection,
			Text txtRefCampagne, String strRefCampagne,
			Text txtNomCampagne, String strNomCampagne, Combo cmbNavire,
			String strNavire) {

		// Same pattern as the description helpers, but the new section is always created in
		// ViewEdit.formEdition and reflows that form.
		section.setParent(ViewEdit.formEdition);
		section = ViewEdit.toolkitEdition.createSection(ViewEdit.formEdition.getBody(),
		Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ViewEdit.formEdition.reflow(true);
			}
		});
		section.setText(nomSection); 
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setDescription(descSection);
		
		//Métadonnée        
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;

		//Champ reference campagne  
		Label lblRefCampagne = new Label(sectionClient, SWT.NULL);
		// The client uses a default GridLayout with one column, so each label sits above its field
		// rather than beside it.
		lblRefCampagne.setText(strRefCampagne);
		txtRefCampagne.setParent(sectionClient);
		txtRefCampagne.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//Champ nom campagne
		Label lblNomCampagne = new Label(sectionClient, SWT.NULL);
		lblNomCampagne.setText(strNomCampagne);
		txtNomCampagne.setParent(sectionClient); 
		txtNomCampagne.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//Champ navire
		Label lblNavire = new Label(sectionClient, SWT.NULL);
		lblNavire.setText(strNavire);
		cmbNavire.setParent(sectionClient);
		cmbNavire.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		section.setClient(sectionClient);
		// The section is registered first, then the form is reflowed so its size includes the new
		// section.
		ajoutSectionDansListeSurvey(section);

		ViewEdit.formEdition.reflow(true);
		
		// The search menu is attached to the ship combo only after the combo has been moved into
		// the client.
		Utils.createSearchMenu(cmbNavire, "SHIP"); //$NON-NLS-1$
	}

	/**
	 * Draw section in survey form: one label and one text per entry
	 * @param section
	 * @param nomSection
	 * @param listeText
	 * @param listeNoms
	 * @param descriptionSection
	 * @param blnPays
	 */
	public static void sectionNlabelsNtext(Section section, String nomSection,
			ArrayList<Text> listeText, ArrayList<String> listeNoms,
			String descriptionSection, boolean blnPays) {
		
		// The loop is driven by the number of text fields. listeNoms must have at least as many
		// entries, or get(i) throws IndexOutOfBoundsException.
		int nbre = listeText.size();

		section.setParent(ViewEdit.formEdition);
		section = ViewEdit.toolkitEdition.createSection(ViewEdit.formEdition.getBody(), Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ViewEdit.formEdition.reflow(true);
			}
		});

		section.setText(nomSection); 
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setDescription(descriptionSection);
		
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;

		// Combo avec la liste des pays
		//Liste pays
		if (blnPays){
			// blnPays chooses which combo each call places: true puts the countries combo before
			// the text fields, false puts the region combo after them.
			Label labelPays = new Label(sectionClient, SWT.NULL);
			labelPays.setText(Messages.getString("EditSurvey.21")); //$NON-NLS-1$
			labelPays.setParent(sectionClient);
			labelPays.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			EditSurvey.comboCountries.setParent(sectionClient);
			// The hint asks for a preferred size of 385 by 12 pixels for the combo.
			GridDataFactory.swtDefaults().hint(385,12).applyTo(EditSurvey.comboCountries);
		}
		//Champs text
		for(int i=0; i<nbre; ++i) {
			Label label = new Label(sectionClient, SWT.NULL);
			label.setText(listeNoms.get(i));
			listeText.get(i).setParent(sectionClient);
			// Each text field gets a preferred size of 400 by 12 pixels.
			GridDataFactory.swtDefaults().hint(400,12).applyTo(listeText.get(i));
		}

		//Liste des régions
		if (!blnPays){
			Label labelReg = new Label(sectionClient, SWT.NULL);
			labelReg.setText(Messages.getString("EditSurvey.18")); //$NON-NLS-1$
			labelReg.setParent(sectionClient);
			labelReg.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			EditSurvey.comboRegion.setParent(sectionClient);
			GridDataFactory.swtDefaults().hint(385,12).applyTo(EditSurvey.comboRegion);

			// Only the region combo gets a search menu in this helper.
			Utils.createSearchMenu(EditSurvey.comboRegion, "REGION"); //$NON-NLS-1$
		}
		
		section.setClient(sectionClient);
		ajoutSectionDansListeSurvey(section);

		ViewEdit.formEdition.reflow(true);
	}

	/**
	 * Custom section dedicated to the "confidentiality" tag
	 * @param section
	 * @param nomSection
	 * @param listeText
	 * @param listeNoms
	 * @param descriptionSection
	 * @param confidentialite
	 */
	public static void sectionNlabelsNtextConfidentialite(
			Section section, String nomSection,
			ArrayList<Text> listeText, ArrayList<String> listeNoms,
			String descriptionSection, Combo confidentialite) {

		section.setParent(ViewEdit.formEdition);
		section = ViewEdit.toolkitEdition.createSection(ViewEdit.formEdition.getBody(),
			Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ViewEdit.formEdition.reflow(true);
			}
		});
		section.setText(nomSection);
		// Allow anchoring and grabbing
		GridLayoutFactory.fillDefaults().applyTo(section);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(section);
		
		Font font = creerPoliceSection(section);
		section.setFont(font);

		section.setDescription(descriptionSection);
		
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		// Allow anchoring and grabbing
		GridLayoutFactory.fillDefaults().applyTo(sectionClient);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(sectionClient);

		//Liste des centres de données
		Label label = new Label(sectionClient, SWT.NULL);
		label.setText(Messages.getString("EditSurvey.62")); //$NON-NLS-1$
		// The shared data-centres combo from EditSurvey is moved in here with a preferred size of
		// 385 by 10 pixels.
		EditSurvey.comboDataCentres.setParent(sectionClient);
		GridLayoutFactory.fillDefaults().applyTo(EditSurvey.comboDataCentres);
		GridDataFactory.swtDefaults().hint(385,10).applyTo(EditSurvey.comboDataCentres);
		
		//Affectation confidentialite
		Label label2 = new Label(sectionClient, SWT.NULL);
		label2.setText(Messages.getString("EditSurvey.28")); //$NON-NLS-1$
		// The confidentiality combo is moved under its label and has no layout data of its own.
		confidentialite.setParent(sectionClient);

		section.setClient(sectionClient);
		ajoutSectionDansListeSurvey(section);

		ViewEdit.formEdition.reflow(true);
	}

	/**
	 * Custom section dedicated to the data kinds
	 * @param section
	 * @param nomSection
	 * @param listeText
	 * @param listeNoms
	 * @param descriptionSection
	 * @param liste
	 */
	public static void sectionTypeDonnees(Section section, String nomSection,
			ArrayList<Text> listeText, ArrayList<String> listeNoms,
			String descriptionSection, List liste) {
		section.setParent(ViewEdit.formEdition);
		section = ViewEdit.toolkitEdition.createSection(ViewEdit.formEdition.getBody(),
		Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ViewEdit.formEdition.reflow(true);
			}
		});
		section.setText(nomSection); 
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setDescription(descriptionSection);
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;


		// Published before TableDataSurvey.go() runs, so that call can reach the client composite
		// through this field.
		sectionClientType = sectionClient;

		TableDataSurvey.go();
				
		// setClient comes after go(), so the section gets a client that is already filled.
		section.setClient(sectionClient);		
		ajoutSectionDansListeSurvey(section);
	}

	/**
	 * Custom section dedicated to the "comment" tag: free text area
	 * @param section
	 * @param nomSection
	 * @param commentaire
	 * @param descriptionSection
	 */
	public static void sectionCommentaireSurvey(Section section,
			String nomSection, Text commentaire,
			String descriptionSection) {
		section.setParent(ViewEdit.formEdition);
		section = ViewEdit.toolkitEdition.createSection(ViewEdit.formEdition.getBody(),
		Section.TWISTIE | Section.COMPACT | Section.DESCRIPTION | Section.TITLE_BAR);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ViewEdit.formEdition.reflow(true);
			}
		});
		section.setText(nomSection);
		Font font = creerPoliceSection(section);
		section.setFont(font);
		section.setDescription(descriptionSection);
		Composite sectionClient = ViewEdit.toolkitEdition.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.verticalSpan = 2;

		commentaire.setParent(sectionClient);
		commentaire.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The comment field accepts at most 50000 characters.
		commentaire.setTextLimit(50000);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		// SWT applies minimumHeight and minimumWidth only when the matching grab flag is true, as
		// it is here.
		gridData.minimumHeight = 40;
		gridData.minimumWidth = 50;
		commentaire.setLayoutData(gridData);

		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gridData1.minimumHeight = 40;
		gridData1.minimumWidth = 50;
		// setLayoutData replaces any earlier layout data, so this GridData is the one in effect
		// for the comment field.
		commentaire.setLayoutData(gridData1);
		
		section.setClient(sectionClient);
		ajoutSectionDansListeSurvey(section);

		// The reflow comes after registration so the form's scroll size includes the new comment
		// section.
		ViewEdit.formEdition.reflow(true);
	}

}
