package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.DataType;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSDataType;
import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.TransformerException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.xml.sax.SAXException;

public class EditSurvey {

	/** Section "Reference" */
	public static Section sectionReference; 

	/** Section "Localisation" */
	public static Section sectionLocalisation;

	/** Section "Source" */
	public static Section sectionSource;

	/** Section "Centre" */
	public static Section sectionCentre;

	/** Section "Nature des Donnees" */
	public static Section sectionType;

	/** Section "Commentaire" */
	public static Section sectionCommentaire;

	/** Campagne */
	public static Text textCampagne;

	/** Nom de la campagne */
	public static Text textNom;

	/** Date debut */
	public static Text textDateDebut;

	/** Date fin */
	public static Text textDateFin;

	/** Code Pays */
	public static Text textPays;

	/** Origine */
	public static Text textLabo;

	/** Chef de mission */
	public static Text textChef;

	/** Projet */
	public static Text textProjet;

	/** Confidentialite */
	public static Text textConfidentiel;

	/** Format */
	public static Text textType;

	/** Nombre */
	public static Text textNbre;

	/** Commentaire */
	public static Text textCommentaire;

	/** Libelle campagne */
	public static Label labelCampagne;

	/** Libelle nom */
	public static Label labelNom;

	/** Libelle code navire */
	public static Label labelCodeNavire;

	/** Libelle nom navire */
	public static Label labelNomNavire;

	/** Libelle date debut */
	public static Label labelDateDebut;

	/** Libelle date fin */
	public static Label labelDateFin;

	/** Libelle region */
	public static Label labelRegion;

	/** Libelle pays */
	public static Label labelPays;

	/** Libelle origine */
	public static Label labelLabo;

	/** Libelle chef de mission */
	public static Label labelChef;

	/** Libelle projet */
	public static Label labelProjet;

	/** Libelle centre */
	public static Label labelCentre;

	/** Libelle confidentialite */
	public static Label labelConfidentiel;

	/** Libelle format */
	public static Label labelType;

	/** Libelle nombre */
	public static Label labelNbre;

	/** Bouton RESET */
	public static Button buttonRAZ;

	/** Bouton Interrogation serveur */
	public static Button buttonInitServeur;

	/** Bouton Validation */
	public static Button buttonValidate;

	/** Bouton XML */
	public static Button buttonXML;

	/**Bouton d'expansion des sections */
	public static Button buttonExpand;

	/**Bouton d'expansion des sections */
	public static Button buttonExpand2;

	/** Liste de sections du survey */
	public static ArrayList<Section> listeSectionsSurvey;

	/** Liste de sections du parametre */
	public static ArrayList<Section> listeSectionsParam;

	/** Liste des noms des sections */
	public static ArrayList<String> listeSectionsNoms;

	/** Liste des types des donnees */
	public static ArrayList<String> listeTypeDonnees;

	/** Liste des labels des sections */
	public static ArrayList<Label> listeSectionsLabel;

	/** Liste de Text du survey */
	public static ArrayList<Text> listeTextSurvey;

	/** Etat d'expansion des sections */
	public static boolean expand;

	/** Etape validee */
	public static boolean validee;

	/** Onglet charge */
	public static boolean loaded;

	/** Combo du Niveau de confidentialite */
	public static Combo comboConfid;

	/** Combo du centre de donnees */
	public static Combo comboDataCentres;

	/** Combo des codes pays */
	public static Combo comboCountries;

	/** Combo des codes des navires */
	public static Combo comboNavire;

	/** Combo des Regions */
	public static Combo comboRegion;

	/** Liste deroulante des types des donnees **/
	public static List listeType;

	/** Condition qui interdit un OK etape erronne **/
	public static Boolean okApresReset;

	/** Formulaire d'edition du survey */
	public static ScrolledForm formEdition;

	public EditSurvey (){
	}

	/**
	 * Hidden parking parent. Every widget of this tab is created on it and moved into the form
	 * body with setParent. It is replaced on each display.
	 */
	private static Shell shell = new Shell();

	//			Construction Boite Edition Survey

	/**
	 * 	Boite dediee a l'edition du survey
	 */
	public static void affichageEdition() {


		formEdition = ViewEdit.formEdition;

		ViewLog.aideSurvey();
		okApresReset = true;

		ViewFile.styledTextCampagne.setText(Utils.texteBrut);

		// vidage de l'entete
		Utils.messageErreur("");


		// Texte accompagnant l'expansion des sections
		expand = false;

		// Pour ecriture unique une fois chaque onglet charges
		if (!loaded) {

			if (ViewFile.radioFichier.getSelection()) {
				Utils.messageInfoAppend(Messages.getString("EditSurvey.1"));
			} else {
				Utils.messageInfoAppend(Messages.getString("EditSurvey.2")+ViewFile.nomRepertoire);
			}
			if (ViewFile.radSerieTempo.getSelection()) {
				Utils.messageInfoAppend(Messages.getString("EditSurvey.3"));
			}
		}
		loaded = true;

		// Titre de l'onglet
		ViewEdit.formEdition.getBody().setLayout(new GridLayout());

		ViewEdit.formEdition.setText(Messages.getString("EditSurvey.4")); 

		// Dispose de tous les elements de la stack
		shell.close();

		// Shell moins memoire
		shell = new Shell();
		// Disposes the widgets from the previous display, including those moved into the form
		// body, which closing the old shell does not reach. SWT ignores dispose on a widget that
		// is already disposed.
		disposeElements();

		/*
		 * Creation des ArrayList<>
		 */

		// Liste des sections
		listeSectionsSurvey = new ArrayList<Section>();

		// Liste des noms des sections
		listeSectionsNoms = new ArrayList<String>();

		// Liste des Text
		listeTextSurvey = new ArrayList<Text>();

		// Listes intermediaires pour dessin des sections
		ArrayList<Text> listeText = new ArrayList<Text>();
		ArrayList<String> listeNoms=  new ArrayList<String>();

		// initialisations du Formulaire d'edition
		initSections();
		initText();
		initBoutons();
		initListeType();
		initCombos();


		// AJOUT et re-INITIALISATION DES BOUTONS D'AFFICHAGE : VALIDATION XML SERVEUR
		buttonValidate.setParent(ViewEdit.formEdition.getBody());
		buttonValidate.setText(Messages.getString("EditSurvey.9"));

		buttonInitServeur.setParent(ViewEdit.formEdition.getBody());
		buttonInitServeur.setText(Messages.getString("EditSurvey.7"));

		buttonXML.setParent(ViewEdit.formEdition.getBody());
		buttonXML.setText(Messages.getString("EditSurvey.8"));

		buttonRAZ.setParent(ViewEdit.formEdition.getBody());
		buttonRAZ.setText("Reset");

		buttonExpand.setParent(ViewEdit.formEdition.getBody());
		buttonExpand.setText("+");

		formEdition.redraw(); formEdition.reflow(true);

		// DESSIN DE LA SECTION REFERENCE
		Drawing.sectionReferenceCampagne(
				sectionReference,								// SECTION
				Messages.getString("EditSurvey.14"), 				// NOM SECTION
				Messages.getString("EditSurvey.15"),			// NOM CAMPAGNE
				textCampagne,									// TEXT CAMPAGNE
				Messages.getString("EditSurvey.10"),				// NOM NAVIRE
				textNom,										// TEXT NAVIRE
				Messages.getString("EditSurvey.11"),				// CODE NAVIRE
				comboNavire,									// COMBO CODE NAVIRE
				Messages.getString("EditSurvey.ship")				// TOOL TIP NAVIRES
		);

		// DESSIN DE LA SECTION LOCALISATION

		// Creation des listes intermediaires de Text et Labels, pour ces deux sections
		listeText.add(textDateDebut);
		listeNoms.add(Messages.getString("EditSurvey.16"));
		listeText.add(textDateFin);
		listeNoms.add(Messages.getString("EditSurvey.17"));

		Drawing.sectionNlabelsNtext(
				sectionLocalisation,
				Messages.getString("EditSurvey.19"),
				listeText,
				listeNoms,
				Messages.getString("EditSurvey.20"),
				false
		);

		// The intermediate lists are reused. They are cleared so the next section starts from
		// empty lists.
		listeText.clear();
		listeNoms.clear();

		ViewEdit.formEdition.reflow(true);

		// DESSIN DE LA SECTION SOURCE

		// Creation des listes intermediaires de Text et Labels, pour ces deux sections
		listeText.add(textLabo);
		listeNoms.add(Messages.getString("EditSurvey.22"));
		listeText.add(textChef);
		listeNoms.add(Messages.getString("EditSurvey.23"));
		listeText.add(textProjet);
		listeNoms.add(Messages.getString("EditSurvey.24"));

		Drawing.sectionNlabelsNtext(
				sectionSource,								// SECTION
				Messages.getString("EditSurvey.25"), 				// NOM SECTION
				listeText,									// TEXT
				listeNoms,									// NOM
				Messages.getString("EditSurvey.26"),				// TOOLTIP LABEL
				true										// TEXTDEFILANT
		);

		listeText.clear();
		listeNoms.clear();

		// DESSIN DE LA SECTION CENTRE

		listeNoms.add(Messages.getString("EditSurvey.27"));

		Drawing.sectionNlabelsNtextConfidentialite(
				sectionCentre,										// SECTION
				Messages.getString("EditSurvey.29"), 				// NOM SECTION
				listeText,											// TEXT
				listeNoms,											// NOM
				Messages.getString("EditSurvey.30"),				// TOOLTIP LABEL
				comboConfid											// COMBO CONFIDENTIALITE
		);


		listeText.clear();
		listeNoms.clear();


		// DESSIN DE LA SECTION TYPE

		listeText.add(textNbre); 
		listeNoms.add(Messages.getString("EditSurvey.31"));
		listeText.add(textType); 
		listeNoms.add(Messages.getString("EditSurvey.32"));

		Drawing.sectionTypeDonnees(
				sectionType,																// SECTION
				Messages.getString("EditSurvey.33"), 										// NOM SECTION
				listeText,																	// LISTE TEXT
				listeNoms,																	// LISTE NOMS
				Messages.getString("EditSurvey.34"),										// TOOLTIP
				listeType																	// LISTE TYPES DONNEES
		);


		// DESSIN DE LA SECTION COMMENTAIRE
		Drawing.sectionCommentaireSurvey(
				sectionCommentaire,															// SECTION
				Messages.getString("EditSurvey.35"), 										// NOM SECTION
				textCommentaire,															// TEXT TECHNIQUE LIE AU COMMENTAIRE
				Messages.getString("EditSurvey.36")											// TOOLTIP
		);


		// Indication sur le Button +
		buttonExpand2.setText("+");

		////////////// SWITCH + & -  ////////////////////
		buttonExpand.addSelectionListener(new SelectionAdapter() {
			// Both expand buttons share the static expand flag, so they always show the same sign
			// and toggle all sections together.
			public void widgetSelected(SelectionEvent e) {

				for (int i=0; i<=listeSectionsSurvey.size()-1;i++) {

					if (!expand) {
						listeSectionsSurvey.get(i).setExpanded(true);
					} else {
						listeSectionsSurvey.get(i).setExpanded(false);
					}
				}

				// On change les boutons - et +
				if (!expand) {
					buttonExpand.setText("-");
					buttonExpand2.setText("-");
					expand = true;
				} else {
					expand = false;
					buttonExpand.setText("+");
					buttonExpand2.setText("+");
				}
				formEdition.reflow(true);
			}
		});

		////////////// SWITCH + & -  ////////////////////
		buttonExpand2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				for (int i=0; i<=listeSectionsSurvey.size()-1;i++) {

					if (!expand) {
						listeSectionsSurvey.get(i).setExpanded(true);
					} else {
						listeSectionsSurvey.get(i).setExpanded(false);
					}
				}

				// On change les boutons - et +
				if (!expand) {
					buttonExpand.setText("-");
					buttonExpand2.setText("-");
					expand = true;
				} else {
					expand = false;
					buttonExpand.setText("+");
					buttonExpand2.setText("+");
				}
				formEdition.reflow(true);
			}
		});

		////////////// Bouton Validation ////////////////////
		buttonValidate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Validation des etapes
				Etape.validationSurvey();


				// Mise a jour du formulaire
				formEdition.redraw();
				formEdition.reflow(true);
			}
		});

		////////////// Bouton Reset ////////////////////
		buttonRAZ.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				razText(listeTextSurvey);
			}
		});

		////////////// Bouton Interrogation Serveur ////////////////////
		buttonInitServeur.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				init_webService();
			}
		});

		////////////// Bouton XML ////////////////////
		buttonXML.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				ouvertureDescriptionXML();
			}
		});


		// Decoupage du commentaire en lignes de 80 caracteres au plus
		textCommentaire.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {


				// Reflows the comment into lines of at most 80 characters when focus leaves. Text
				// of exactly 80 characters is left as is. With 100 characters and the last space
				// of the first 80 at index 75, the first line is characters 0 to 74 trimmed, and
				// wrapping continues from index 76.
				int lastIndex = 1;
				int lastIndexOfSpace = 1;
				int indexOfCR = 1;
				String tamponOrigine = textCommentaire.getText();
				String tampon80 = "";
				String tamponSortie = "";

				while (tamponOrigine.length()>80) {

					tampon80 = tamponOrigine.substring(0,80);

					// Crochetage dernier espace
					lastIndexOfSpace = tampon80.lastIndexOf(" ");

					// Retour a la ligne eventuel 
					indexOfCR = tampon80.indexOf("\r");

					// Alternative sur glitchs de format
					if (indexOfCR > -1) {
						lastIndex = indexOfCR;
						// A carriage return inside the first 80 characters ends the line there.
						// The two skipped characters assume it is followed by a line feed. Text
						// wrapped earlier keeps its breaks, so running this again does not add new
						// ones.
						tamponOrigine = tamponOrigine.substring(lastIndex+2);
					} else if (lastIndexOfSpace > -1) {
						lastIndex = lastIndexOfSpace;
						tamponOrigine = tamponOrigine.substring(lastIndex+1);
					} else {
						// Mot plus long que la ligne : coupure a 80 caracteres
						lastIndex = 80;
						// With no space and no carriage return in the first 80 characters, the
						// word is cut at exactly 80, and a line break that follows the cut is not repeated.
						tamponOrigine = tamponOrigine.substring(lastIndex);
						if (tamponOrigine.startsWith("\r\n")) {
							tamponOrigine = tamponOrigine.substring(2);
						}
					}

					tamponSortie = tamponSortie+tampon80.substring(0,lastIndex).trim()+"\r\n";
				}

				tamponSortie = tamponSortie+tamponOrigine;
				textCommentaire.setText(tamponSortie);
				textCommentaire.pack();

			}
		});

		formEdition.reflow(true);
		// Marks this tab as displayed. invalidEtape relies on this to avoid disposing the widgets
		// on screen.
		ViewFile.affiche = 1;


		// When an existing model is open, the form is filled from it. Otherwise only the
		// configured data centre is preselected.
		if (DataModel.ouverture) {
			DataModel.fillSurvey();
		} else {
			Utils.selectComboCode(comboDataCentres,Utils.configuration.getDataCenter());
		}

	}

	public static void init_webService() {
		FiltrageTableType.go("WSSURVEY");
	}

	// REMPLISSAGE AUTOMATIQUE DES BOITES DE TEXTE DEPUIS UN IDENTIFIANT : Web Service
	public static void webService(String reference) {

		// Vidage type de donees vue edit cycle
		TableDataSurvey.types.clear();

		// Interrogation du serveur
		SWTProcessWS.referenceWS = reference;
		// SWTProcessWS is configured through static fields before the run. majApresWS then reads
		// the model held after run returns.
		SWTProcessWS.fichiersConstantes = false;

		if (ViewFile.dossierCampagne) {
			SWTProcessWS.dossier = true;
		} else {
			SWTProcessWS.dossier = false;
		}


		new SWTProgressWS().run();
		majApresWS();

	}

	// REMPLISSAGE AUTOMATIQUE DES BOITES DE TEXTE DEPUIS UN IDENTIFIANT : XML
	public static void ouvertureDescriptionXML() {

		// The XML file can be opened only if the description step is validated or this tab is
		// loaded.
		if (!EditDesc.validee && !loaded) {
			Utils.messageErreurAppend(Messages.getString("EditSurvey.54"));

		} else {

			// Ouvre la boite de selection de fichiers
			FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.APPLICATION_MODAL);
			dialog.setText(Messages.getString("EditSurvey.55"));
			String [] extensions = new String[1]; //fichiers XML
			extensions[0] = "*.xml"; 
			dialog.setFilterExtensions(extensions);

			// Enregistre le chemin et le nom entier de la selection
			String nomXML = (dialog.open());

			// FileDialog.open returns null when the dialog is cancelled, and nothing is loaded.
			if (nomXML != null) {

				File fich = new File(nomXML);
				Utils.messageErreurAppend("fiche:"+fich);
				chargementXML(fich);

			}
		}

	}

	public static void chargementXML(File fichier) {

		// Vidage de la table data type
		TableDataSurvey.types.clear();

		ArrayList<String> listSensor = new ArrayList<String>();
		// Collects the codes of the data types flagged as sensors, used below to mark imported
		// types.
		WSDataType[] listWSDT = NemoLists.getDataTypes();
		for (int i=0;i<listWSDT.length;i++) {
			if (listWSDT[i].isSensor()) {
				listSensor.add(listWSDT[i].getCode());
			}
		}
		
		if (ViewFile.dossierCampagne) {
			try {
				// The previous model is released before the imported survey is set.
				// Campaign-folder mode uses dirSurvey and single-file mode uses singleSurvey, and
				// majApresWS reads from the same one.
				DataModel.dirSurvey.releaseModel();

				Survey survey = new Survey();
				survey.importFromXML(fichier);
				survey.setDataCentre(Utils.configuration.getDataCenter());
				for (int index=0;index<survey.getDataTypes().length;index++) {
					// Each data type is marked as a sensor when the first three characters of its
					// code match a sensor data type code. Every code must therefore have at least
					// three characters.
					survey.dataTypesAt(index).setSensor(listSensor.contains(survey.dataTypesAt(index).getCode().substring(0, 3)));
				}
				DataModel.dirSurvey.setModel(survey);


			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}

		} else {
			try {	

				DataModel.singleSurvey.releaseModel();
				Survey survey = new Survey();
				survey.importFromXML(fichier);
				survey.setDataCentre(Utils.configuration.getDataCenter());
				for (int index=0;index<survey.getDataTypes().length;index++) {
					survey.dataTypesAt(index).setSensor(listSensor.contains(survey.dataTypesAt(index).getCode().substring(0, 3)));
				}
				DataModel.singleSurvey.setModel(survey);
				survey = DataModel.singleSurvey.getModel();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}

		// Runs even when the import above failed and only printed the exception. The fields are
		// then refilled from whatever model is held at that point.
		majApresWS();



	}

	public static void majApresWS() {
		
		Survey survey;
		if (ViewFile.dossierCampagne) {
			survey = DataModel.dirSurvey.getModel();
		} else {
			survey = DataModel.singleSurvey.getModel();
		}
		
		// A null field in the survey leaves the current widget content unchanged rather than
		// clearing it.
		if (survey.getReference() != null) {
			textCampagne.setText(survey.getReference());
		}

		if (survey.getName() != null) {
			textNom.setText(survey.getName());
		}

		if (survey.getShipCode() != null) {
			if (survey.getShipName() != null) {
				Utils.selectComboCodePlus(comboNavire, survey.getShipCode(),survey.getShipName());
			} else {
				Utils.selectComboCode(comboNavire, survey.getShipCode());
			}

		}

		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");

			if (survey.getFormattedStartDate() != null) {
				// getStartDate is used as milliseconds since the epoch and shown as
				// day/month/four-digit year.
				textDateDebut.setText(formatDate.format(new Date(survey.getStartDate())));
			}

			if (survey.getFormattedEndDate() != null) {
				textDateFin.setText(formatDate.format(new Date(survey.getEndDate())));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (survey.getRegionName()!=null) {
			Utils.selectComboLibelle(comboRegion,survey.getRegionName());
		}

		if (survey.getCountryCode()!=null) {
			Utils.selectComboCode(comboCountries,survey.getCountryCode());
		}
		
		if (survey.getLaboratories() != null) {
			textLabo.setText(survey.getLaboratories());
		}

		if (survey.getChiefScientist() != null) {
			textChef.setText(survey.getChiefScientist());
		}

		if (survey.getProjectName() != null) {
			textProjet.setText(survey.getProjectName());
		}
		
		if (survey.getDataCentre() != null) {
			Utils.selectComboCode(comboDataCentres,survey.getDataCentre());
		}

		if (survey.getAvailabilityCode() != null) {
			// The availability codes match the combo order built in initCombos: P at 0, L at 1, C
			// at 2. Any other code leaves the current selection.
			if (survey.getAvailabilityCode().equals("P")) {
				comboConfid.select(0);
			}

			if (survey.getAvailabilityCode().equals("L")) {
				comboConfid.select(1);
			}

			if (survey.getAvailabilityCode().equals("C")) {
				comboConfid.select(2);
			}
		}

		if (survey.getComment() != null) {
			textCommentaire.setText(survey.getComment());
		}


		if (survey.getDataTypes() != null) {
			DataType[] dataTypes = survey.getDataTypes();
			int taille = dataTypes.length;
			
			TableDataSurvey.types.clear();
			// The list is replaced after clearing, so a reference kept elsewhere to the old list
			// ends up empty.
			TableDataSurvey.types = new ArrayList<TypeSurvey>();
			
			for (int i=0;i<taille;i++) {

				TypeSurvey typeSurvey = new TypeSurvey();
				typeSurvey.setCode(dataTypes[i].getCode());
				typeSurvey.setNombre(dataTypes[i].getNumberOfProfiles());
				typeSurvey.setQc(Formatter.getSingleton().formatBoolean(dataTypes[i].isQc()));
				typeSurvey.setSensor(dataTypes[i].isSensor());
				TableDataSurvey.types.add(typeSurvey);
			}	
		}
		
		// razEdition moves every widget back onto the hidden shell, and DrawingBack moves them
		// into the form body again, so the form is rebuilt after new values are loaded.
		razEdition();
		DrawingBack();

		TableDataSurvey.razTableData();
		TableDataSurvey.creationTable();

		// Rafraichissement de la section NDD
		Composite c = sectionType;
		// Three passes from sectionType up to the enclosing ScrolledForm. The first turns redraw
		// off, the second lays out each ancestor and reflows the form, the third turns redraw back
		// on. The layout pass must sit between the other two. The first and third passes stop
		// before reaching the form itself.
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}
		c = sectionType;
		while (c != null) {

			c.layout(true);
			c = c.getParent();
			if (c instanceof ScrolledForm) {
				ScrolledForm f = (ScrolledForm) c;
				f.reflow(true);
				break;
			}
		}

		c = sectionType;
		while (c != null) {
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}

	}

	// REINITIALISATION EDITION
	public static void razEdition(){

		// Moving the widgets onto the hidden shell removes them from the form without disposing
		// them.
		buttonExpand.setParent(shell);
		buttonExpand2.setParent(shell);
		buttonValidate.setParent(shell);
		buttonInitServeur.setParent(shell);
		buttonXML.setParent(shell);
		buttonRAZ.setParent(shell);


		for (int i=0; i<=listeSectionsSurvey.size()-1;i++) {

			listeSectionsSurvey.get(i).setExpanded(true);
			listeSectionsSurvey.get(i).setParent(shell);
		}
		ViewEdit.formEdition.setText("");
		ViewEdit.formEdition.reflow(true);

	}

	// AJOUT D'UN MODIFY LISTENER SUR UNE LISTE DE TEXT
	public static void ajoutModifyListenerText(ArrayList<Text> liste) {

		int taille = liste.size();

		for (int i=0; i<taille;i++) {

			// SWT also fires ModifyListener on programmatic setText. Filling the fields from XML
			// or the server, and resetting them, therefore also invalidates the steps.
			liste.get(i).addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent event) {

					// Si on retouche a un text apres un clic OK valide, cela declasse l'etape
					Utils.invalidEtapes();
				}
			});
		}


	}

	//             RECONSTRUCTION
	public static void DrawingBack(){

		ViewLog.aideSurvey();


		ScrolledForm s = ViewEdit.formEdition;

		// Vidage de l'entete
		Utils.messageErreur("");

		// Rattachement des boutons au formulaire
		buttonValidate.setParent(s.getBody());
		buttonInitServeur.setParent(s.getBody());
		buttonXML.setParent(s.getBody());
		buttonRAZ.setParent(s.getBody());
		buttonExpand.setParent(s.getBody());


		// Sections are collapsed when moved back into the form.
		for (int i=0; i<=listeSectionsSurvey.size()-1;i++) {

			listeSectionsSurvey.get(i).setExpanded(false);
			listeSectionsSurvey.get(i).setParent(s.getBody());
		}
		expand = false;
		buttonExpand.setText("+");
		buttonExpand2.setText("+");

		ViewEdit.formEdition.setText(Messages.getString("EditSurvey.61"));
		ViewEdit.formEdition.reflow(true);
		ViewFile.affiche = 1;

	}

	//				INITIALISATIONS
	public static void initSections(){

		// Sections are created on the hidden shell and only enter the form through the drawing
		// calls.
		sectionReference = new Section(shell, SWT.NONE);
		sectionLocalisation = new Section(shell, SWT.NONE);
		sectionSource = new Section(shell, SWT.NONE);		
		sectionCentre = new Section(shell, SWT.NONE);
		sectionType = new Section(shell, SWT.NONE);
		sectionCommentaire = new Section(shell, SWT.NONE);

	}

	public static void initText() {

		textCampagne = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textCampagne);

		textNom = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textNom);

		textDateDebut = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textDateDebut);

		textDateFin = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textDateFin);

		textLabo = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textLabo);

		textChef = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textChef);

		textProjet = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textProjet);

		textConfidentiel = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textConfidentiel);

		textType = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textType);

		textNbre = new Text(shell, SWT.BORDER);
		listeTextSurvey.add(textNbre);

		// Scrollbars let the wrapped comment exceed the visible area. Being in listeTextSurvey, it
		// is cleared by Reset.
		textCommentaire = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL |SWT.H_SCROLL);
		listeTextSurvey.add(textCommentaire);

		// Called once after all texts exist, so every text in listeTextSurvey gets exactly one
		// listener per display.
		ajoutModifyListenerText(listeTextSurvey);
	}

	public static void initBoutons(){


		buttonRAZ = new Button(shell, SWT.NONE);
		buttonInitServeur = new Button(shell, SWT.NONE);
		buttonExpand = new Button(shell, SWT.NONE);
		buttonExpand2 = new Button(shell, SWT.NONE);
		buttonValidate = new Button(shell, SWT.NONE);
		buttonXML = new Button(shell, SWT.NONE);

	}

	public static void initCombos(){

		// Creation du Combo de Confidentialite
		comboConfid = new Combo(shell, SWT.READ_ONLY);
		// The item order must stay in step with the index mapping in majApresWS.
		comboConfid.add("P - Public");
		comboConfid.add("L - Limited");
		comboConfid.add("C - Confidential");
		comboConfid.select(0);

		// Creation du Combo des centres de Donnes
		comboDataCentres = new Combo(shell, SWT.READ_ONLY);
		CodeTableRecordType[] centres = NemoLists.getVocabList("L300");
		TreeMap<String, String> treeCentre = new TreeMap<String, String>();

		for (CodeTableRecordType record : centres) {
			// The TreeMap keyed by code sorts centres by code. A repeated code keeps only its last
			// term.
			treeCentre.put(Utils.extraitCodeURN(record.getEntryKey()), record.getEntryTerm());
		}

		NemoLists.listeCentreDonnees = new ArrayList<String>();

		String temp = "";
		for (Map.Entry<String, String> currentEntry : treeCentre.entrySet()) {
			temp = currentEntry.getKey() + " - " + currentEntry.getValue();
			NemoLists.listeCentreDonnees.add(temp);
			comboDataCentres.add(temp);
		}
		Utils.createSearchMenu(comboDataCentres, "DATACENTRE");

		// Creation du Combo des Noms de navires //

		// Combo des codes navires
		comboNavire = new Combo(shell, SWT.READ_ONLY);
		CodeTableRecordType[] navires = NemoLists.getVocabList("C174");
		TreeMap<String, String> treeNavire = new TreeMap<String, String>();

		for (CodeTableRecordType record : navires) {
			// Keyed by ship name, so the combo is sorted by name and shows "code - name". Two
			// ships with the same name collapse into one entry.
			treeNavire.put(record.getEntryTerm(), Utils.extraitCodeURN(record.getEntryKey()));
		}

		NemoLists.listeNavire = new ArrayList<String>();

		temp = "";
		for (Map.Entry<String, String> currentEntry : treeNavire.entrySet()) {
			temp = currentEntry.getValue() + " - " + currentEntry.getKey();
			NemoLists.listeNavire.add(temp);

			comboNavire.add(temp);
		}

		// Creation du Combo des Noms de Pays //
		comboCountries = new Combo(shell, SWT.NONE);
		CodeTableRecordType[] records = NemoLists.getVocabList("C180");
		TreeMap<String, String> treePays = new TreeMap<String, String>();

		for (CodeTableRecordType record : records) {
			// Sorted by country name, shown as "code - name". No copy is kept in NemoLists for
			// countries.
			treePays.put(record.getEntryTerm(), Utils.extraitCodeURN(record.getEntryKey()));
		}

		for (Map.Entry<String, String> currentEntry : treePays.entrySet()) {
			comboCountries.add(currentEntry.getValue() + " - " + currentEntry.getKey());
		}

		
		// Creation du Combo de selection des regions
		comboRegion = new Combo(shell, SWT.NONE);
		CodeTableRecordType[] regions = NemoLists.getVocabList("C16");
		TreeMap<String, String> treeRegion = new TreeMap<String, String>();

		for (CodeTableRecordType record : regions) {
			// Sorted by region name, shown as "code - name". A copy goes into
			// NemoLists.listeRegion.
			treeRegion.put(record.getEntryTerm(), Utils.extraitCodeURN(record.getEntryKey()));
		}


		NemoLists.listeRegion = new ArrayList<String>();

		temp = "";
		for (Map.Entry<String, String> currentEntry : treeRegion.entrySet()) {
			temp = currentEntry.getValue() + " - " + currentEntry.getKey();
			NemoLists.listeRegion.add(temp);

			comboRegion.add(temp);
		}
	}

	public static void initListeType() {
		listeType = new List(shell, SWT.BORDER);
	}

	/**
	 * Empties every text, drops the data type table and deselects the country, ship and region
	 * combos. Confidentiality and data centre selections are kept.
	 */
	public static void razText(ArrayList<Text> liste) {
		for (int i=0;i<liste.size();i++) {
			liste.get(i).setText("");
		}

		validee = false;

		// Vidage de la table data types
		TableDataSurvey.types = new ArrayList<TypeSurvey>();
		TableDataSurvey.razTableData();
		TableDataSurvey.creationTable();


		// Rafraichissement de la section NDD
		Composite c = sectionType;
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}
		c = sectionType;
		while (c != null) {

			c.layout(true);
			c = c.getParent();
			if (c instanceof ScrolledForm) {
				ScrolledForm f = (ScrolledForm) c;
				f.reflow(true);
				break;
			}
		}

		c = sectionType;
		while (c != null) {
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof ScrolledForm)
				break;
		}

		Utils.invalidEtapes();
		comboCountries.deselectAll();
		comboNavire.deselectAll();
		comboRegion.deselectAll();
	}

	//      			 DISPOSE
	public static void disposeElements() {

		// Null checks cover the first display, when nothing has been created yet. sectionReference
		// and buttonRAZ stand for their whole groups, which are always created together.
		if (listeSectionsLabel != null)
			for(Label l : listeSectionsLabel)
				l.dispose();

		if(listeSectionsParam != null)
			for(Section s : listeSectionsParam)
				s.dispose();

		if (listeSectionsSurvey != null)
			for(Section s : listeSectionsSurvey)
				s.dispose();

		if (listeTextSurvey != null)
			for (Text t : listeTextSurvey)
				t.dispose();

		if (comboConfid != null)
			comboConfid.dispose();
		if (comboCountries != null)
			comboCountries.dispose();

		if (comboDataCentres != null)
			comboDataCentres.dispose();

		if (sectionReference != null) {
			sectionReference.dispose();
			sectionLocalisation.dispose();
			sectionSource.dispose();
			sectionCentre.dispose();
			sectionType.dispose();
			sectionCommentaire.dispose();
		}

		if (buttonRAZ != null) {

			buttonRAZ.dispose();
			buttonInitServeur.dispose();
			buttonExpand.dispose();
			buttonExpand2.dispose();
			buttonValidate.dispose();
			buttonXML.dispose();
		}

		if (listeType != null)
			listeType.dispose();

	}

	// INVALIDATION DE L'ONGLET SAUF SI DEJA VIDE, OU EN EDITION, SI LE NOEUD A DEJA ETE CHARGE
	/**
	 * Cette fonction invalide l'etape dans le cas d'un survey 
	 */
	public static void invalidEtape() {

		// Acts only while the survey tab exists. If the tab is not the one displayed and was
		// loaded, its widgets are disposed and loaded is reset. The next display then rebuilds
		// everything and shows the opening messages again.
		if (!ViewFile.tabItem1.isDisposed()) { 
			// Blocks an OK on the step until the form is shown again, since affichageEdition sets
			// this back to true.
			okApresReset = false;
			validee = false;

			if (!(ViewFile.affiche == 1) && loaded) {
				loaded = false;
				EditSurvey.disposeElements();	
			}
			ViewFile.tabItem1.setText(Messages.getString("EditSurvey.4"));
		}
	}

}
