package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Groupe de composants necessaires à une saisie manuelles.
 * <p>
 * Contient un ensemble de labels/textes.
 * </p>
 */
public class GrpManualInput implements UIobject {

    /**
     * Label du bouton a choisir pour faire la saisie manuelle.
     */
    protected String labelButton;

    /**
     * Bouton a choisir pour faire la saisie manuelle.
     */
    protected Button buttonSaisie;

    /**
     * Textes saisissables.
     */
    protected ArrayList<Couple> lines;

    /**
     * Combien de colonnes l'ui contient.
     */
    protected int nbColumns = 1;

    /**
     * Listener for manual button.
     */
    private final SelectionListener listenerManual;

    /**
     * 
     * @param nbLine
     *     Combien de ligne(s) de labels/textes ?
     * @param labelButton
     *     Label du bouton de saisie manuelle.
     * @param cType
     *     Type de la combo associée au label (facultative).
     */
    public GrpManualInput(int nbLine, String labelButton, ComboType cType, String defaultValue,
            SelectionListener listenerManual) {
        super();

        this.labelButton = labelButton;
        this.listenerManual = listenerManual;

        if (this.labelButton == null) {
            this.labelButton = Messages.label_manual_01;
        }

        lines = new ArrayList<Couple>();

        // Only more than one line gets numbered labels; nbLine of 1, 0 or negative still builds a
        // single unlabelled couple. Example: nbLine 3 gives labels ending in 1, 2 and 3.
        if (nbLine > 1) {

            // n lines, one labelled text each
            for (int i = 0; i < nbLine; i++) {
                String label = Messages.label_line + " " + (i + 1);
                lines.add(new Couple(null, label, cType, defaultValue));
            }

        } else {

            // one line, one text
            Couple couple = new Couple(cType, defaultValue);
            if (cType == ComboType.BLOCK) {
                // The 500-character limit applies only to a single BLOCK line; BLOCK lines built
                // in the loop above get no limit here.
                couple.setTextLimit(500);
            }
            lines.add(couple);
        }
    }

    @Override
    public void draw(Composite sectionClient, boolean filled) {

        // Fond
        Composite compo = new Composite(sectionClient, SWT.NONE);
        // nbColumns and labelButton are read only here, so setNbColumns and setLabelButton take
        // effect only if called before draw.
        GridLayoutFactory.fillDefaults().numColumns(nbColumns).applyTo(compo);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);

        // Bouton
        buttonSaisie = new Button(compo, SWT.RADIO);
        buttonSaisie.setParent(compo);
        buttonSaisie.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        buttonSaisie.setText(labelButton);

        if (listenerManual != null) {
            buttonSaisie.addSelectionListener(listenerManual);
        }

        // Couples
        for (Couple line : lines) {
            line.draw(compo, filled);
        }
    }

    /**
     * buttonSaisie is created in draw, so dispose, setEnabled, setGrpEnabled and isSelected need
     * draw to have run first.
     */
    @Override
    public void dispose() {

        // Bouton
        buttonSaisie.dispose();

        // Couples
        for (Couple line : lines) {
            line.dispose();
        }
    }

    /**
     * Here enabled means selected: the radio is checked or unchecked, not greyed out.
     * setGrpEnabled is what greys it.
     */
    @Override
    public void setEnabled(boolean enabled) {

        // Bouton
        buttonSaisie.setSelection(enabled);

        // Couples
        for (Couple manuel : lines) {
            manuel.setEnabled(enabled);
        }
    }

    /**
     * Changer la valeur d'un couple.
     * 
     * @param value
     *     Valeur de la méthode.
     * @param i
     *     Numero du couple (commence à 0).
     */
    public void setValue(String value, int i) {

        // Writing a value also selects the radio button and enables every couple, before lines.get
        // checks the index.
        setEnabled(true);

        Couple manuel = lines.get(i);
        manuel.setText(value);
    }

    /**
     * Activer ou non le groupe.
     * 
     * @param enabled
     *     Active ?
     */
    public void setGrpEnabled(boolean enabled) {
        buttonSaisie.setEnabled(enabled);
    }

    /**
     * Est sélectioné ?
     * 
     * @return
     *     Est sélectioné ?
     */
    public boolean isSelected() {
        return buttonSaisie.getSelection();
    }

    @Override
    public void razValues() {
        for (Couple manuel : lines) {
            manuel.razValues();
        }
    }
    
    public void razDefaultValues() {
        for (Couple manuel : lines) {
            manuel.razDefaultValues();
        }
    }

    public Button getButtonSaisie() {
        return buttonSaisie;
    }

    public void setLabelButton(String labelButton) {
        this.labelButton = labelButton;
    }

    public void setNbColumns(int nbColumns) {
        this.nbColumns = nbColumns;
    }

    /**
     * Valeur.
     * <p>
     * La valeur est vide si aucun couple n'est saisi.
     * </p>
     * 
     * @return
     *     Valeur. (String vide si aucun couple n'est saisi).
     */
    public String getValue() {

        // Non-blank texts are joined with no separator and kept untrimmed; null or whitespace-only
        // texts are skipped. Example: "ab", " ", "c" gives "abc".
        String result = "";

        for (Couple line : lines) {
            if (line.getText() != null && !line.getText().trim().equals("")) {
                result += line.getText();
            }
        }

        return result;
    }

    /**
     * Obtenir une valeur saisi.
     * 
     * @param i
     *     Numero du couple de la valeur (commence à 0).
     * 
     * @return
     *     Valeur. (String vide si aucun couple n'est saisi).
     */
    public String getValue(int i) {

        String result = "";

        Couple line = lines.get(i);
        if (line.getText() != null && !line.getText().trim().equals("")) {
            result = line.getText();
        }

        return result;
    }

    public List<Couple> getLines() {
        return lines;
    }
    
    /**
     * Supprimer les lines de la liste de lignes.
     */
    protected void removeLines(){
        // Replaces the list instead of clearing it, so a list obtained earlier from getLines keeps
        // the old couples.
        lines = new ArrayList<Couple>();
    }
}
