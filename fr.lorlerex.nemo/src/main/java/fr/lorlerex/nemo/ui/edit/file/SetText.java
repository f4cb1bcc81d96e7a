package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.util.Messages;

import java.util.regex.Pattern;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Interface de foctionnalite de collage d'un texte seletionne sur le formulaire
 * 
 */
public class SetText implements UIobject {

	/** Label. */
	protected Label label;

	/** Champ texte. */
	protected Text text;

	/** Bouton SET. */
	protected Button buttonSet;

	/** Label du SetText. */
	protected final String stringLabel;

	/** Valeur par défaut. */
	protected final String defaultValue;

	/** Vrai si le setter injecte du texte, faux s'il injecte un nombre de lignes */
	protected final boolean inText;

	/** Taille faite par défaut */
	protected int textSize = 270;

	/**
	 * Constructeur.</br> Construit l'UIobject vide.
	 * 
	 * @param stringLabel
	 *            label du SetText
	 * @param defaultValue
	 *            valeur par défaut.
	 */
	public SetText(String stringLabel, String defaultValue, boolean inText) {
		this.stringLabel = stringLabel;
		this.defaultValue = defaultValue;
		this.inText = inText;
	}

	/**
	 * Récupère le texte sélectionné par l'utilisateur en injecte sa valeur dans
	 * le champ texte
	 */
	protected void injectText() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain()
				.getEditFileForm();
		// Replaces whatever was in the field with the current selection.
		this.text.setText(editFileForm.getSelectedText());
		this.text.pack();
	}

	/**
	 * Récupère le nombre de lignes entre 'Start line' et 'End line' et injecte
	 * cette valeur dans le champ texte
	 */
	protected void injectNumberLines() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain()
				.getEditFileForm();
		// Converts the selection's start and end offsets to line numbers and counts them
		// inclusively. With taillesCumLignes {0, 10, 25} over three lines, a selection from 12 to
		// 27 starts on line 2. It runs past the last entry, so it ends on line 3, giving a count
		// of 2.
		int deb = editFileForm.getSelectedTextStartPosition();
		int fi = editFileForm.getSelectedTextEndPosition();
		int lignDepart = 1;
		int lignFin = 1;
		int i;
		// An empty selection (start equals end) leaves the field unchanged and appends an error.
		if (deb != fi) {
			// If lignesBrutes is empty, neither loop runs and both lines stay 1, giving a count of
			// 1.
			for (i = 0; i < Utils.lignesBrutes.size(); i++) {
				if (deb == Utils.taillesCumLignes[i]) {
					lignDepart = i + 1;
					break;
				}
				// This must come before the range test, so taillesCumLignes[i + 1] is never read
				// for the last line. Any offset left over maps to the last line.
				if (i == Utils.lignesBrutes.size() - 1) {
					lignDepart = i + 1;
					break;
				}
				if (deb >= Utils.taillesCumLignes[i]
						&& deb < Utils.taillesCumLignes[i + 1]) {
					lignDepart = i + 1;
					break;
				}
			}
			for (i = 0; i < Utils.lignesBrutes.size(); i++) {
				if (fi == Utils.taillesCumLignes[i]) {
					lignFin = i + 1;
					break;
				}
				if (i == Utils.lignesBrutes.size() - 1) {
					lignFin = i + 1;
					break;
				}
				if (fi >= Utils.taillesCumLignes[i]
						&& fi < Utils.taillesCumLignes[i + 1]) {
					lignFin = i + 1;
					break;
				}
			}
			this.text.setText(String.valueOf(lignFin - lignDepart + 1));
			this.text.pack();
			return;
		}
		fr.lorlerex.nemo.ui.Utils.messageErreurAppend(Messages.Utils_26);
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		if (this.label != null) {
			this.label.dispose();
		}
		text.dispose();
		this.buttonSet.dispose();
	}

	/** {@inheritDoc} */
	@Override
	public void draw(Composite compo, boolean filled) {
		// label
		if (stringLabel != null) {
			this.label = new Label(compo, SWT.WRAP);
			this.label.setText(stringLabel);
			this.label.setBackground(Nemo.getInstance().getViewMain()
					.getBackgroundEdit());
			GridDataFactory.fillDefaults().grab(false, false)
			.hint(this.textSize, SWT.DEFAULT).applyTo(this.label);
		}
		// champ texte
		text = new Text(compo, SWT.BORDER);
		if (defaultValue != null && !filled) {
			text.setText(defaultValue);
		}
		// Modify fires for programmatic setText too, so SET, razValues and setValue all invalidate
		// later steps.
		text.addModifyListener(new ModifyListener() {					
			@Override
			public void modifyText(ModifyEvent event) {
				fr.lorlerex.nemo.ui.Utils.invalidEtapes();
			}
		});
		GridDataFactory.fillDefaults().grab(false, false)
		.hint(this.textSize, 12).applyTo(text);		
		// bouton SET
		this.buttonSet = new Button(compo, SWT.NONE);
		this.buttonSet.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		this.buttonSet.setText(Messages.button_set);
		this.buttonSet.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// inText picks the SET action: paste the selected text, or count the selected
				// lines.
				if (inText) {
					injectText();
				} else {
					injectNumberLines();
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void razValues() {
		// defaultValue must be non-null here, since Text.setText rejects null.
		text.setText(defaultValue);
	}

	/** {@inheritDoc} */
	@Override
	public void setEnabled(boolean enabled) {
		if (this.label != null) {
			this.label.setEnabled(enabled);
		}
		text.setEnabled(enabled);
		this.buttonSet.setEnabled(enabled);
	}

	/**
	 * Vérifie que le champ texte est renseigné : non vide pour du texte,
	 * entier positif pour un nombre de lignes.
	 * 
	 * @return vrai si la valeur est valide.
	 */
	public boolean checkMandatoryValue() {
		boolean ok = true;
		// check champ texte avec minimum un caractère
		if (this.inText) {
			if (text.getText().trim().equals("")) {
				ok = false;
			}
		} else {
			// Digits only, tested on the raw text. "0" and "007" pass, while "-1", "" and " 3"
			// fail even though getValue would trim the spaces.
			if (!Pattern.matches("^[0-9][0-9]*$", text.getText())) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Retourne la valeur effective du champ texte sous la forme d'une
	 * <code>String</code>.
	 * 
	 * @return la valeur du champ texte.
	 */
	public String getValue() {
		String value = text.getText();
		// Text mode returns the value untrimmed, so leading or trailing spaces in a pasted
		// indicator are kept.
		if (!this.inText) {
			value = value.trim();
		}
		return value;
	}

	/**
	 * Défini la valeur du champ texte. Elle ne peut être que de type
	 * <code>String</code>
	 * 
	 * @param value
	 *            une chaîne de caractères.
	 */
	public void setValue(String value) {
		text.setText(value);
	}

	/**
	 * Défini la taille maximum du setter.
	 * 
	 * @param textSize
	 *            taille du setter en pixels
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Renvoie le texte saisi
	 * 
	 * @return le texte saisi
	 */
	public Text getText() {
		return text;
	}

}
