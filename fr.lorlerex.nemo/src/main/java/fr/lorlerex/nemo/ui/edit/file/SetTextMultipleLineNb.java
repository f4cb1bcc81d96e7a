package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Intern;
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
 * Zone de saisie spécialisée pour récupérant une suite de numéro de ligne.
 * 
 */
public class SetTextMultipleLineNb extends SetText {

	/**
	 * Constructeur.
	 * 
	 * @param stringLabel
	 *            le texte avec lequel seront étiquetés l'éditeur et son bouton
	 * @param defaultValue
	 *            la valeur par défaut
	 * @param inText
	 *            true si le mode sélection dans le texte est activé
	 */
	public SetTextMultipleLineNb(final String stringLabel,
			final String defaultValue, final boolean inText) {
		super(stringLabel, defaultValue, inText);
	}

	@Override
	protected void injectText() {
		final EditFileForm editFileForm = Nemo.getInstance().getViewMain()
				.getEditFileForm();

		// Ajout du texte sélectionné
		text.setText(editFileForm.getSelectedText());
		text.pack();
	}

	@Override
	protected void injectNumberLines() {
		final EditFileForm editFileForm = Nemo.getInstance().getViewMain()
				.getEditFileForm();
		final int deb = editFileForm.getSelectedTextStartPosition();
		// Both selection offsets are mapped to lines by the same search. The end offset decides
		// the last line shown.
		final int fi = editFileForm.getSelectedTextEndPosition();
		int lignDepart = 1;
		int lignFin = 1;
		// Construction du nombre de lignes initial
		int i;
		// taillesCumLignes[i] is the offset where line i starts, and results are 1-based. With
		// line starts 0, 5, 9, deb = 2 and fi = 7 give lines 1 and 2, shown as "1", the separator,
		// then "2".
		for (i = 0; i < Utils.lignesBrutes.size(); i++) {

			lignDepart = i + 1;
			if (deb == Utils.taillesCumLignes[i]) {
				// la selection commence exactement au debut de la ligne i
				lignDepart = i + 1;
				break;
			}
			// This test comes before the range test, so taillesCumLignes[i + 1] is never read
			// beyond the last line. Offsets not matched earlier fall on the last line.
			if (i == Utils.lignesBrutes.size() - 1) { // la selection commence a
														// la fin de la
														// dernière ligne
				lignDepart = i + 1;
				break;
			}
			if ((deb >= Utils.taillesCumLignes[i])
					&& (deb < Utils.taillesCumLignes[i + 1])) {
				// la selection commence au milieu de la ligne i
				lignDepart = i + 1;
				break;
			}
		}

		for (i = 0; i < Utils.lignesBrutes.size(); i++) {

			// An end offset equal to the start of a line counts that line. So a selection ending
			// just after a line break reaches the next line number.
			if (fi == Utils.taillesCumLignes[i]) {
				// la selection se termine exactement au debut de la ligne i
				lignFin = i + 1;
				break;
			}
			if (i == Utils.lignesBrutes.size() - 1) { // la selection se termine
														// a la fin de la
														// dernière ligne
				lignFin = i + 1;
				break;
			}

			if ((fi >= Utils.taillesCumLignes[i])
					&& (fi < Utils.taillesCumLignes[i + 1])) {
				lignFin = i + 1;
				break;
			}
		}

		// A selection inside one line gives a single number. Otherwise the start and end lines are
		// joined by the separator constant. With no raw lines both loops are skipped and the
		// result is 1.
		String textToSet = String.valueOf(lignDepart);
		if (lignFin != lignDepart) {
			// on a bien plus d'une ligne dans la selection
			textToSet += Intern.separatorForColumnTitleLineNb + String.valueOf(lignFin);
		}
		text.setText(textToSet);
		text.pack();
	}

	@Override
	public void dispose() {
		if (label != null) {
			label.dispose();
		}
		text.dispose();
		buttonSet.dispose();
	}

	@Override
	public void draw(final Composite compo, final boolean filled) {

		// Ajout de l'étiquette
		if (stringLabel != null) {
			label = new Label(compo, SWT.WRAP);
			label.setText(stringLabel);
			label.setBackground(Nemo.getInstance().getViewMain()
					.getBackgroundEdit());
			GridDataFactory.fillDefaults().grab(false, false)
					.hint(textSize, SWT.DEFAULT).applyTo(label);
		}

		// Ajout de la zone de saisie
		text = new Text(compo, SWT.BORDER);
		if ((defaultValue != null) && !filled) {
			text.setText(defaultValue);
		}
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				// Invalidation de toutes étape de fabrication qui pourraient
				// etre impactées
				Utils.invalidEtapes();
			}
		});
		GridDataFactory.fillDefaults().grab(false, false).hint(textSize, 12)
				.applyTo(text);

		// Ajout du bouton de calcul
		buttonSet = new Button(compo, SWT.NONE);
		buttonSet.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		buttonSet.setText(Messages.button_set);
		buttonSet.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				if (inText) {
					injectText();
				} else {
					injectNumberLines();
				}
			}
		});
	}

	@Override
	public void razValues() {
		text.setText(defaultValue);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
		text.setEnabled(enabled);
		buttonSet.setEnabled(enabled);
	}

	@Override
	public boolean checkMandatoryValue() {
		boolean ok = true;
		if (inText) {
			if (text.getText().trim().equals("")) {//$NON-NLS-1$
				ok = false;
			}
		} else {
			// Vérifie que le texte contient un ou deux numériques positifs :
			// nombre-nombre ou nombre
			ok = Pattern.matches("^([0-9])+(-([0-9])+)?$", text.getText());//$NON-NLS-1$
		}
		return ok;
	}

	@Override
	public String getValue() {
		String value = text.getText();

		// Suppression des blancs si besoin de transformer en numérique
		if (!inText) {
			// Text mode keeps the selection verbatim.
			value = value.trim();
		}
		return value;
	}

	@Override
	public void setValue(final String value) {
		text.setText(value);
	}

	/**
	 * Positionne le nombre de caractères (relativement) visibles dans la zone
	 * de texte.
	 * 
	 * @param textSize
	 *            Un entier représentant la taille de la zone de texte en
	 *            pixels.
	 */
	@Override
	public void setTextSize(final int textSize) {
		this.textSize = textSize;
	}

}
