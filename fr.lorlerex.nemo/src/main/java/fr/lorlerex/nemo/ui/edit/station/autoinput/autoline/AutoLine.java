package fr.lorlerex.nemo.ui.edit.station.autoinput.autoline;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.Cursor;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInput;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * One position line of an auto-input group: a line-number field, a "set" button and, when built
 * withCursor, a Cursor. Subclasses decide how the selection in the station text becomes field
 * values.
 */
public abstract class AutoLine implements UIobject {
	// index de la ligne dans le groupe de saisie auto
	private int lineIndex = 0;
	// boutons et autres widgets
	protected String addedLabel;
	protected Couple numberLine;
	protected Button buttonSet;
	protected Cursor cursor;
	protected boolean unique;
	protected MetaInData enableInData;
	protected boolean inData = false;
	private final GrpAutoInput parentAutoInput;

	public AutoLine(GrpAutoInput parentAutoInput, int i, boolean unique,
			MetaInData enableInData, boolean withCursor) {
		this.parentAutoInput = parentAutoInput;
		this.lineIndex = i;
		this.unique = unique;
		this.enableInData = enableInData;
		this.addedLabel = "";
		if (!unique) {
			// i is zero-based, so the first of several lines is labelled " 1".
			this.addedLabel = " " + (i + 1);
		}
		numberLine = new Couple(null, Messages.label_line + addedLabel,
				ComboType.NONE, "");

		if (withCursor) {
			cursor = new Cursor();
		}
	}

	@Override
	public void draw(Composite compo, boolean filled) {
		Group group = new Group(compo, SWT.NONE);
		group.setText(Messages.label_position);
		group.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

		Composite compo1 = drawLineCompo(group);
		compo1.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		drawLine(compo1, filled);

		Composite compo2 = drawSetCompo(group, 1);
		compo2.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		drawSet(compo2, lineIndex);
	}

	public static Composite drawLineCompo(Group group) {
		Composite compo = new Composite(group, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(6).applyTo(compo);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);
		return compo;
	}

	public abstract void drawLine(Composite compo, boolean filled);

	public static Composite drawSetCompo(Group group, int nbLines) {
		Composite compo = new Composite(group, SWT.NONE);
		// One column per set button plus one; draw passes 1.
		GridLayoutFactory.fillDefaults().numColumns(nbLines + 1).applyTo(compo);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);
		return compo;
	}

	/**
	 * i only changes the label. Each call replaces buttonSet, so dispose and setEnabled reach only
	 * the last button created.
	 */
	public void drawSet(Composite compo, final int i) {
		String addedLabel = "";
		if (!unique) {
			addedLabel = " " + Messages.label_line + " " + (i + 1);
		}
		buttonSet = new Button(compo, SWT.NONE);
		buttonSet.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		buttonSet.setText(Messages.button_set + addedLabel);
		buttonSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) { // boutton DEBUT, BOUTON
														// 1 etc
				buttonSetAction();
			}
		});

	}

	/**
	 * renseigne automatiquement l'objet souhaite
	 */
	void buttonSetAction() {
		StyledText styledtext = Nemo.getInstance().getViewMain()
				.getEditStationForm().getStationSourceViewer().getTextWidget();
		int deb = styledtext.getSelection().x;
		int fi = styledtext.getSelection().y;
		int lineIdx;
		AutoLine autolineToSet = this;

		// on aiguille sur la methode de remplissage du couple de boutons
		if (deb != fi) {
			// on calcule automatiquement le numero de ligne
			lineIdx = 1;
			// Maps the selection start (an absolute offset) to a 1-based line number.
			// taillesCumLignes[idx] is the offset where zero-based line idx starts. Example:
			// starts [0, 10, 25], deb = 12 gives 10 <= 12 < 25, so lineIdx = 2. The last-line test
			// comes before the range test, so taillesCumLignes[idx + 1] is never read past the
			// last line. With no lines, lineIdx stays 1.
			for (int idx = 0; idx < Utils.lignesBrutes.size(); idx++)
				if (deb == Utils.taillesCumLignes[idx]) { // si le debut de la
															// selection
															// correspond au debut
															// d'une ligne, le
															// numero de ligne
															// est l'index
					// des !!
					lineIdx = idx + 1;
					break;
				} else if (idx == Utils.lignesBrutes.size() - 1) { // pour les
																	// cas ou la
																	// frappe est
																	// faite a la
																	// fin du
																	// fichier
					lineIdx = idx + 1;
					break;
				} else if (deb >= Utils.taillesCumLignes[idx]
						&& deb < Utils.taillesCumLignes[idx + 1]) { // le numero
																	// de ligne
																	// est stocke
																	// dans
																	// idx + 1
					lineIdx = idx + 1;
					break;
				}

			// on verifie si la ligne est autorisee dans la section des donnees
			boolean ligneOK = checkInDataOrHeader(String.valueOf(lineIdx), " "); //$NON-NLS-1$
			if (ligneOK) {
				MediaModel model = Nemo.getInstance().getDomain().getMedia()
						.getModel();
				autolineToSet = this; // the line we will set

				StationSection stationSection = getParentAutoInput()
						.getParentSection();
				// if its friendly loop to check info on right position 
				// to callback buttonSet info on a new autoLine conversion 
				// If autoLine is converted those values are losed and user 
				// will need to rise concerning data, autoLineStart End may be more 
				// complex to setting (2 clicks) for small csvlike page but will stay mandatory 
				// on large csvlike page parsing (lot of columns lines) 
				if (!inData) {
					if (model.isUseSeparatorInStationHeader()
							&&  this instanceof AutoLineStartEnd) {
						GrpAutoInput grpAutoInput = stationSection
								.convertAutoInputFromStartEndToColumn();
						autolineToSet = grpAutoInput.getLines().get(lineIndex);
					} else if (!model.isUseSeparatorInStationHeader()
							&& this instanceof AutoLineColumn) {
						GrpAutoInput grpAutoInput = stationSection
								.convertAutoInputFromColumnToStartEnd();
						autolineToSet = grpAutoInput.getLines().get(lineIndex);
					}

				} else {
					// we can't certify that user is good informed for column
					// name to give data input.
					// if grid we want column
					if (!model.getSeparator().isEmpty()
							&& model.getUseTableForCsvData()
							&& this instanceof AutoLineStartEnd) {
						GrpAutoInput grpAutoInput = stationSection
								.convertAutoInputFromStartEndToColumn();
						autolineToSet = grpAutoInput.getLines().get(lineIndex);
					}

					// if not grid faut ones
					else if ((model.getSeparator().isEmpty() || !model
							.getUseTableForCsvData())
							&& this instanceof AutoLineColumn) {
						GrpAutoInput grpAutoInput = stationSection
								.convertAutoInputFromColumnToStartEnd();
						autolineToSet = grpAutoInput.getLines().get(lineIndex);
					}
				}
				
				// perform button set action on current or new Autoline Instance
				autolineToSet.getNumberLine().setEnabled(ligneOK);
				autolineToSet.getNumberLine().setText(String.valueOf(lineIdx));

				Utils.messageErreur(""); //$NON-NLS-1$
				autolineToSet.specificButtonSetAction(lineIdx, deb, fi);
			}
		} else {
			Utils.messageErreurAppend(Messages.Utils_26);
		}
		// The specific action may change the selection (AutoLineColumn re-selects the whole
		// field). The cursor is read afterwards, so it records the final range.
		if (autolineToSet.cursor != null) {
			autolineToSet.cursor.setX(Nemo.getInstance().getViewMain().getEditStationForm()
					.getStationSourceViewer().getTextWidget().getSelection().x);
			autolineToSet.cursor.setY(Nemo.getInstance().getViewMain().getEditStationForm()
					.getStationSourceViewer().getTextWidget().getSelection().y);
		}
	}

	protected abstract void specificButtonSetAction(int lineIdx, int deb, int fi);

	@Override
	public void dispose() {
		numberLine.dispose();
		buttonSet.dispose();
	}

	@Override
	public void razValues() {
		// Clearing inData makes checkValues test the line number again until a new check runs.
		inData = false;
		numberLine.razValues();
		if (cursor != null) {
			cursor.reset();
		}
	}

	public abstract boolean isEmpty();

	@Override
	public void setEnabled(boolean enabled) {
		numberLine.setEnabled(enabled);
		buttonSet.setEnabled(enabled);
	}

	/**
	 * This is the last header line, 1-based, so the first data line is this value + 1. Example: a
	 * 2-line file header and a 3-line station header give 5, so data starts at line 6.
	 */
	protected int getStationHeaderPos() {
		int stationHeader = getFileHeaderPos();
		stationHeader += Nemo.getInstance().getDomain().getMedia()
				.getStationHeaderNumberLines();
		return stationHeader;
	}

	/**
	 * The file header counts only when the cruise is not a directory, or when the multi-station
	 * file option is checked. Otherwise it is 0.
	 */
	protected int getFileHeaderPos() {
		int fileHeader = 0;
		if (!RulesManager.getInstance().isCruiseInADirectory()
				|| Nemo.getInstance().getViewMain().getEditFileForm()
						.isMultiStationFileChecked()) {
			fileHeader = Nemo.getInstance().getDomain().getMedia().getModel()
					.getFileHeader();
		}
		return fileHeader;
	}

	/**
	 * Rules: an empty or null line means the first data line. inData is true only for exactly
	 * stationHeader + 1. Any file header line is always refused, line 0 excepted. OBLIGATOIRE
	 * needs the data line. INTERDIT needs a station header line. FACULTATIF accepts line 0, a
	 * station header line or the data line. A null sectionName suppresses the section messages but
	 * not the file header message. Non-numeric text makes parseInt throw.
	 */
	public boolean checkInDataOrHeader(String ligne, String sectionName) {
		boolean inFileHeader = false;
		boolean inStationHeader;
		boolean ligneOK = true;
		int lign = 0;

		if (ligne != null && !ligne.equals("")) { //$NON-NLS-1$
			lign = Integer.parseInt(ligne);

			inData = (lign == getStationHeaderPos() + 1);
			// dans l'entete du fichier ? (si mode fichier multistation)
			inFileHeader = (lign <= getFileHeaderPos())
					&& (lign != 0);
			// dans l'entete station ?
			inStationHeader = (lign > getFileHeaderPos())
					&& (lign <= getStationHeaderPos());
		} else {
			inData = true;
			inStationHeader = false;
		}
		if (!inFileHeader) {
			// verifie qu'on est pas dans une zone ou on pourrait la fonction
			// n'est just pas autorisee
			switch (enableInData) {
			case OBLIGATOIRE:
				if (!inData) {
					ligneOK = false;
					if (sectionName != null) {
						Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
								+ Messages.Regexp_19);
					}
				}
				break;
			case INTERDIT:
				if (!inStationHeader || inData) { // contrairement a l'autre, il
													// faut etre dans
													// l'entete station
					ligneOK = false;
					if (sectionName != null) {
						Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
								+ Messages.Regexp_21);
					}
				}
				break;
			default:
				if (!inData && !inStationHeader && lign != 0) {
					ligneOK = false;
					if (sectionName != null) {
						Utils.messageErreurAppend(sectionName + " " //$NON-NLS-1$
								+ Messages.Regexp_19);
					}
				}
				// Only the FACULTATIF case refreshes the edit form.
				Nemo.getInstance().getViewMain().getEditStationForm()
						.actualiseEdition();
				break;
			}
		} else {
			ligneOK = false;
			Utils.messageErreurAppend(Messages.Regexp_22);
		}
		return ligneOK;
	}

	public static enum MetaInData {// modes autorises dans donnees ou entete
									// station
		OBLIGATOIRE, INTERDIT, FACULTATIF
	}

	/**
	 * @return the enableInData
	 */
	public MetaInData getEnableInData() {
		return enableInData;
	}

	/**
	 * @param pEnableInData
	 *            the enableInData to set
	 */
	public void setEnableInData(MetaInData pEnableInData) {
		enableInData = pEnableInData;
	}

	/**
	 * @return the buttonSet
	 */
	public Button getButtonSet() {
		return buttonSet;
	}

	public Couple getNumberLine() {
		return numberLine;
	}

	/**
	 * @return the inData
	 */
	public boolean isInData() {
		return inData;
	}

	/**
	 * @return the cursor
	 */
	public Cursor getCursor() {
		return cursor;
	}

	public abstract String getValue() throws StringIndexOutOfBoundsException;

	/**
	 * An empty line number reads the first data line: the index equals stationHeaderPos because
	 * the list is zero-based. "0" gives the cruise file name, or the first entry of the cruise
	 * directory. If that entry is a directory, its own first entry is used. Other values are
	 * 1-based line numbers.
	 */
	public String getRawLine() {
		String ligne = "";
		if (numberLine.getText().equals("")) {
			ligne = Utils.lignesBrutes.get(getStationHeaderPos());
		} else if (numberLine.getText().equals("0")) {
			if (Nemo.getInstance().getViewMain().getEditFileForm()
					.isCruiseIsAFile()) {
				ligne = fr.lorlerex.nemo.util.Utils.extraitFichierChemin(Nemo
						.getInstance().getViewMain().getEditFileForm().nomFichier);
			} else {	 // le cas ou c'est un repertoire ayant des fichiers
					File directory = new File(Nemo.getInstance().getViewMain()
							.getEditFileForm().nomRepertoire);
					File[] subfiles = directory.listFiles(); 
					if (subfiles == null || subfiles.length == 0) {
						ligne = "";
					} else if (subfiles[0].isFile()) {
						ligne = subfiles[0].getName();
					} else {
						// le premier element est un repertoire : on prend
						// son premier fichier
						File[] subsubfiles = subfiles[0].listFiles();
						if (subsubfiles != null && subsubfiles.length > 0) {
							ligne = subsubfiles[0].getName();
						}
					}
			}
		} else {
			ligne = Utils.lignesBrutes.get(Integer.parseInt(numberLine
					.getText()) - 1);
		}
		return ligne;
	}

	public abstract void selectInViewFile();

	/**
	 * The line number is checked only outside the data line. All failures are gathered and
	 * appended as one message.
	 */
	public boolean checkValues(String nomSection) {
		StringBuilder logSb = new StringBuilder("\nSection : "
				+ nomSection + "\n");
		boolean ok = true;

		// teste la validite des champs NUMERO DE LIGNE
		if (!isInData()) {
			boolean result = numberLine.checkValue();
			ok &= result;

			if (!result) {
				logSb.append("==>" + Messages.Regexp_8); //$NON-NLS-1$
			}
		}

		// teste la validite des champs
		// spécifiques à la section
		ok &= customCheckValues(logSb);

		if (!ok) {
			Utils.messageErreurAppend(logSb.toString());
		}
		return ok;
	}

	protected abstract boolean customCheckValues(StringBuilder logSb);

	/**
	 * Needs a cursor, so only lines built withCursor can call this. It uses the same
	 * offset-to-line lookup as buttonSetAction, for both ends, except that an exclusive end at a
	 * line start counts the line before it. Example: start in line 3, end in
	 * line 5 gives 3. An empty selection gives 0 and appends an error.
	 */
	public int calculNbreLignes() {
		int nbre = 0;
		int lignDepart = 1;
		int lignFin = 1;
		if (cursor.getX() != cursor.getY()) {
			for (int i = 0; i < Utils.lignesBrutes.size(); i++)
				if (cursor.getX() == Utils.taillesCumLignes[i]) { // si le debut
																	// de la
																	// selection
																	// correspond
																	// au debut
																	// d'une
																	// ligne, le
																	// numero de
																	// ligne est
																	// l'index
					// des !!
					lignDepart = i + 1;
					break;
				} else if (i == Utils.lignesBrutes.size() - 1) { // pour les
																	// cas ou la
																	// frappe est
																	// faite a la
																	// fin du
																	// fichier
					lignDepart = i + 1;
					break;
				} else if (cursor.getX() >= Utils.taillesCumLignes[i]
						&& cursor.getX() < Utils.taillesCumLignes[i + 1]) { // le
																			// numero
																			// de
																			// ligne
																			// est
																			// stocke
																			// dans
																			// idx
																			// +
																			// 1
					lignDepart = i + 1;
					break;
				}

			for (int i = 0; i < Utils.lignesBrutes.size(); i++) {
				if (cursor.getY() == Utils.taillesCumLignes[i]) { // si la fin
																	// de la
																	// selection
																	// correspond
																	// au debut
																	// d'une
																	// ligne, le
																	// numero de
																	// ligne est
																	// l'index
					// des !!
					lignFin = i;
					break;
				} else if (i == Utils.lignesBrutes.size() - 1) { // pour les
																	// cas ou la
																	// frappe est
																	// faite a la
																	// fin du
																	// fichier
					lignFin = i + 1;
					break;
				} else if (cursor.getY() >= Utils.taillesCumLignes[i]
						&& cursor.getY() < Utils.taillesCumLignes[i + 1]) { // le
																			// numero
																			// de
																			// ligne
																			// est
																			// stocke
																			// dans
																			// idx
																			// +
																			// 1
					lignFin = i + 1;
					break;
				}
			}

			nbre = lignFin - lignDepart + 1;
		} else {
			Utils.messageErreurAppend(Messages.Utils_26);
		}
		return nbre;

	}

	/**
	 * renvoie vrai ou faux en fonction de la validité des lignes selectionnees,
	 * en tenant compte de l'entete du fichier
	 */
	public boolean checkPosition(int nbreLignes) {

		// The block of nbreLignes lines starting at the line number must end inside the headers.
		// Example: line 4 and 2 lines end at 5. With a 2-line file header and a 3-line station
		// header the limit is 5, so this is accepted. An empty line number makes parseInt throw.
		int ligneFin = Integer.parseInt(numberLine.getText()) + (nbreLignes - 1);
		int enteteFichier = 0;
		if (!RulesManager.getInstance().isCruiseInADirectory()
				|| Nemo.getInstance().getViewMain().getEditFileForm()
						.isMultiStationFileChecked()) {
			enteteFichier = Nemo.getInstance().getDomain().getMedia()
					.getModel().getFileHeader();
		}
		int ligneLimite = enteteFichier
				+ Nemo.getInstance().getDomain().getMedia()
						.getStationHeaderNumberLines();

		if (ligneFin > ligneLimite) {
			return false;
		} else {
			return true;
		}
	}

	public GrpAutoInput getParentAutoInput() {
		return parentAutoInput;
	}

}
