package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.util.Messages;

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
 * Zone de saisie spécialisée pour récupérer la longueur d'une chaine.
 *
 */
public class SetTextLength implements UIobject {

	/** Texte de l'étiquette associée */
	protected Label label;

	/** Zone où saisir la longueur */
	protected Text text;

	/** Bouton de calcul */
	protected Button buttonSet;

	/** Texte associé */
	private final String stringLabel;

	/** Valeur par défaut */
	private final String defaultValue;

	/** Taille de la colonne associée à cette étiquette */
	private int textSize = 270;

	/**
	 * Constructeur.
	 *
	 * @param stringLabel
	 *            le texte avec lequel seront étiquetés l'éditeur et son bouton
	 * @param defaultValue
	 *            la valeur par défaut
	 */
	public SetTextLength(final String stringLabel, final String defaultValue) {
		this.stringLabel = stringLabel;
		this.defaultValue = defaultValue;
	}

	/**
	 * Injection de la longueur du texte dans l'éditeur.
	 *
	 */
	protected void injectTextSize() {
		// The field receives the character count of the current selection in the file editor. An
		// empty selection yields 0.
		final EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		text.setText(String.valueOf(editFileForm.getSelectedText().length()));
		text.pack();
	}

	@Override
	public void dispose() {
		if (label != null) {
			label.dispose();
		}
		// text and buttonSet exist only once draw has run, so dispose, setEnabled, razValues and
		// the getters must be called after it. The label is optional because it is only created
		// for a non-null stringLabel.
		text.dispose();
		buttonSet.dispose();
	}

	@Override
	public void draw(final Composite compo, final boolean filled) {

		// Ajout de l'étiquette
		if (stringLabel != null) {
			label = new Label(compo, SWT.WRAP);
			label.setText(stringLabel);
			label.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
			GridDataFactory.fillDefaults().grab(false, false).hint(textSize, SWT.DEFAULT).applyTo(label);
		}

		// Ajout de la zone de saisie
		text = new Text(compo, SWT.BORDER);
		// When filled is true the default is not written, and the field is left to whatever
		// setValue supplies.
		if ((defaultValue != null) && !filled) {
			text.setText(defaultValue);
		}
		// Every change invalidates the dependent steps, including changes from setValue, razValues
		// and the calculation button.
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				// Invalidation de toutes étape de fabriaction qui pourraient
				// etre impactées
				Utils.invalidEtapes();
			}
		});
		// textSize is read here, so setTextSize only affects widgets drawn after it is called. The
		// height hint is 12.
		GridDataFactory.fillDefaults().grab(false, false).hint(textSize, 12).applyTo(text);

		// Ajout du bouton de calcul
		buttonSet = new Button(compo, SWT.NONE);
		buttonSet.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonSet.setText(Messages.button_set);
		buttonSet.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				injectTextSize();
			}
		});
	}

	@Override
	public void razValues() {
		text.setText(defaultValue == null ? "" : defaultValue);//$NON-NLS-1$
	}

	@Override
	public void setEnabled(final boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
		text.setEnabled(enabled);
		buttonSet.setEnabled(enabled);
	}

	/**
	 * Vérifie que le texte saisi remplit les critères associés.
	 *
	 * @return un booléen (true OK, false no)
	 */
	public boolean checkMandatoryValue() {
		boolean ok = true;
		// Whitespace-only input counts as empty.
		if (text.getText().trim().equals("")) {//$NON-NLS-1$
			ok = false;
		}
		return ok;
	}

	/**
	 * @return la valeur saisie.
	 */
	public String getValue() {
		String value = text.getText();

		// Suppression des blancs si besoin de transformer en numérique
		value = value.trim();

		return value;
	}

	/**
	 * @param value
	 *            valeur de la zone de texte
	 */
	public void setValue(final String value) {
		text.setText(value);
	}

	/**
	 * @param textSize
	 *            Un entier représentant la taille de la zone de texte en pixels.
	 */
	public void setTextSize(final int textSize) {
		this.textSize = textSize;
	}

}
