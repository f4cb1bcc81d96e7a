package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Groupe de composants necessaires à un cas de non utilisation de la méthode.
 * <p>
 * Contient un bouton pour signifier que la methode n'a pas été utilisé.
 * <p>
 * Hérite de GrpManualInput mais n'en a pas toutes les fonctionnalités.
 * </p>
 */
public class GrpNoValueInput extends GrpManualInput {

    public GrpNoValueInput(int nbLine, String labelButton, ComboType cType, String defaultValue) {
        super(nbLine, labelButton, cType, defaultValue, null);

        // The parent constructor already replaced a null label with the manual one; reassigning
        // lets null fall back to the no-value label instead.
        this.labelButton = labelButton;

        if (this.labelButton == null) {
            this.labelButton = Messages.label_noValue_01;
        }

        // Drops the couples built by the parent, so razValues, razDefaultValues and setEnabled act
        // on no couples, and dispose disposes only the button.
        removeLines();
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Bouton
        buttonSaisie.setSelection(enabled);
    }

    @Override
    public String getValue() {
        // Always NaN, whether or not the button is selected; the index is ignored, so no index
        // check applies.
        return "NaN";
    }

    @Override
    public String getValue(int i) {
        return "NaN";
    }

    @Override
    public void draw(Composite sectionClient, boolean filled) {

        // Fond
        Composite compo = new Composite(sectionClient, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(nbColumns).applyTo(compo);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);

        // Bouton
        buttonSaisie = new Button(compo, SWT.RADIO);
        buttonSaisie.setParent(compo);
        buttonSaisie.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        buttonSaisie.setText(labelButton);
    }
}
