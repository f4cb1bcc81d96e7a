package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Utils;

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
 * Text field with a SET button that fills in the column index of the text selected in the file
 * view.
 */
public class SetColumn implements UIobject {

	/** Label. */
	protected Label label;

	/** Champ texte. */
	protected Text text;

	/** Bouton SET. */
	protected Button buttonSet;

	/** Label du SetColumn. */
	private final String stringLabel;

	/** Valeur par défaut. */
	private final String defaultValue;

	/** Taille faite par défaut */
	private int textSize = 270;

	/**
	 * Constructeur.</br> Construit l'UIobject vide.
	 * 
	 * @param stringLabel
	 *            label du SetColumn
	 * @param defaultValue
	 *            valeur par défaut.
	 */
	public SetColumn(String stringLabel, String defaultValue) {
		this.stringLabel = stringLabel;
		this.defaultValue = defaultValue;
	}

	/**
	 * Récupère la cellule d'une ligne sélectionnée et indique sa position dans
	 * le champ texte
	 */
	protected void injectColumnIndex() {
		EditFileForm editFileForm = Nemo.getInstance().getViewMain()
				.getEditFileForm();
		// The index comes from where the selection starts in the current line, split on the form's
		// separator. It replaces any value already typed.
		int index = Utils.getColumnIndexFromCsvLine(
				editFileForm.getCurrentSelectedLineText(),
				editFileForm.getSeparateur(),
				editFileForm.getSelectedTextStartPositionInCurrentLine());
		this.text.setText(String.valueOf(index));
		this.text.pack();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		if (this.label != null) {
			this.label.dispose();
		}
		// text and buttonSet exist only after draw. The label exists only when a label string was
		// given.
		text.dispose();
		buttonSet.dispose();
	}

	/** {@inheritDoc} */
	@Override
	public void draw(Composite compo, boolean filled) {
		// label
		if (stringLabel != null) {
			label = new Label(compo, SWT.WRAP);
			label.setText(stringLabel);
			label.setBackground(Nemo.getInstance().getViewMain()
					.getBackgroundEdit());
			GridDataFactory.fillDefaults().grab(false, false)
					.hint(textSize, SWT.DEFAULT).applyTo(label);
		}
		// champ texte
		text = new Text(compo, SWT.BORDER);
		// When filled is true the field starts empty, leaving the caller to set a value.
		if (defaultValue != null && !filled) {
			text.setText(defaultValue);
		}
		// SWT also sends Modify for setText, so SET, razValues and setValue invalidate later steps
		// just as typing does.
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				fr.lorlerex.nemo.ui.Utils.invalidEtapes();
			}
		});
		// Width hint is textSize pixels and height hint is 12. setTextSize must be called before
		// draw to take effect.
		GridDataFactory.fillDefaults().grab(false, false)
				.hint(textSize, 12).applyTo(text);
		// bouton SET
		buttonSet = new Button(compo, SWT.NONE);
		buttonSet.setBackground(Nemo.getInstance().getViewMain()
				.getBackgroundEdit());
		buttonSet.setText(Messages.button_set);
		buttonSet.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				injectColumnIndex();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void razValues() {
		// defaultValue must not be null here, since Text.setText rejects null. draw accepts a null
		// default.
		text.setText(defaultValue);
	}

	/** {@inheritDoc} */
	@Override
	public void setEnabled(boolean enabled) {
		if (this.label != null) {
			label.setEnabled(enabled);
		}
		text.setEnabled(enabled);
		buttonSet.setEnabled(enabled);
	}

	/**
	 * Vérifie que le champ texte n'est pas vide.
	 * 
	 * @return vrai si le champ texte contient au moins un caractère.
	 */
	public boolean checkMandatoryValue() {
		boolean ok = true;
		// check champ texte avec minimum un caractère
		if (text.getText().trim().equals("")) {
			ok = false;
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
		value = value.trim();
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

}
