/*
 * Lets the user choose how the end of one station's data is detected. There are six radio buttons
 * in two groups: three end the current station (end of file, empty line, manual text), and three
 * detect the next station (text it begins with, optionally a regular expression; a change in the
 * line start of a given length; a change in a column cell). selectEndData is the one place that
 * sets the radio state and enables only the input field tied to the chosen mode. The radio
 * listeners, razValues and setEndData all go through it. getEndData and setEndData convert between
 * the radio state and an E_EndData value plus a pattern string. addSetter must run before
 * drawSection, since drawSection draws the inherited setter and selectEndData disables it.
 */
package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Global.E_EndData;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * 
 * Section File. Onglet Donnees Stations. Section Fin de donnees.
 */
public class FileEndData extends FileSection {

    protected Composite subCompo;

    protected Composite col01;

    protected Composite col02;

    // Radio buttons de choix du type de fin de données
    protected Button radEOF;

    protected Button radEmptyLine;

    /**
     * Choosing this radio enables the inherited setter, which holds the manual end text and is
     * drawn in the first group.
     */
    protected Button radManuel;

    /**
     * Its text goes in setterStartStation. Whether that text is a regular expression is kept in
     * the checkbox below.
     */
    protected Button radNextStationBeginsWith;
    /** Chexkbox présente lorsque {@link #radNextStationBeginsWith} est sélecté ; permet de choisir si le texte entré est une expression régulière. */
    protected Button radNextStationIsRegexpCheckbox;

    /**
     * Paired with setterBeginLineChange, which holds a length rather than a pattern.
     */
    protected Button radBeginLineChanges;

    /**
     * Paired with setterColumn, which names the column to watch.
     */
    protected Button radColCellChanges;

    // champs à remplir dans la section
    protected SetText setterStartStation = new SetText(Messages.edit_file_termination_start, "", true);

    /**
     * Holds the length as text. setEndData fills it with the pattern's length, not with the
     * pattern.
     */
    protected SetTextLength setterBeginLineChange = new SetTextLength(Messages.edit_file_beginLineChange, "");

    protected SetColumn setterColumn = new SetColumn(Messages.edit_file_columnCellChange, "");

    public FileEndData(String name, String title, String description, EditFileForm form) {
        super(name, title, description, form);
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#addSetter(java.lang.String, java.lang.String)
     */
    @Override
    public void addSetter(String stringLabel, String defaultValue) {
        // The inherited setter holds the manual end text that END_WITH uses. It must exist before
        // drawSection draws it.
        this.setter = new SetText(stringLabel, defaultValue, true);
    }

    private void addRadListener(final Button radio) {
        // Every radio goes through selectEndData so that all six buttons and four fields stay
        // consistent, and then the steps are invalidated. Unlike the column section, this does not
        // set the reinit flag.
        radio.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                selectEndData(radio);
                Utils.invalidEtapes();
            }

        });
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#drawSection(org.eclipse.swt.widgets.Composite, boolean)
     */
    @Override
    protected void drawSection(Composite parent, boolean filled) {
        // Layout Une colonne
        compo = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo);

        // Fin avant station courrante

        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);

        // GROUP1
        Group compoEndCurrent = new Group(compo, SWT.NONE);
        compoEndCurrent.setText(Messages.edit_file_endstation_group1);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compoEndCurrent);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compoEndCurrent);

        // GROUP2
        Group compoNext = new Group(compo, SWT.NONE);
        compoNext.setText(Messages.edit_file_endstation_group2);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compoNext);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compoNext);

        // The radios sit in two different Group parents. SWT only makes radios exclusive among
        // siblings, so selectEndData clears all six by hand.
        radEOF = new Button(compoEndCurrent, SWT.RADIO);
        radEOF.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radEOF.setText(Messages.edit_file_idcEOF);

        radEmptyLine = new Button(compoEndCurrent, SWT.RADIO);
        radEmptyLine.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radEmptyLine.setText(Messages.edit_file_idcEmptyLine);

        radManuel = new Button(compoEndCurrent, SWT.RADIO);
        radManuel.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radManuel.setText(Messages.edit_file_idcManual);

        // The manual text field is drawn in the first group, right under its radio.
        setter.draw(compoEndCurrent, filled);

        radNextStationBeginsWith = new Button(compoNext, SWT.RADIO);
        radNextStationBeginsWith.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radNextStationBeginsWith.setText(Messages.edit_file_idcNextStation);
        // A plain checkbox, not part of the radio set. It is enabled only while the begins-with
        // radio is selected.
        radNextStationIsRegexpCheckbox = new Button(compoNext, SWT.CHECK);
        radNextStationIsRegexpCheckbox.setText(Messages.edit_file_idcNextStationRegexp);
        radNextStationIsRegexpCheckbox.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radNextStationIsRegexpCheckbox.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                // Toggling the regex option only invalidates the steps. Its checked state is kept
                // even when it is disabled.
                Utils.invalidEtapes();
            }
        });

        setterStartStation.draw(compoNext, filled);

        radBeginLineChanges = new Button(compoNext, SWT.RADIO);
        radBeginLineChanges.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radBeginLineChanges.setText(Messages.edit_file_idcBeginLineChange);

        setterBeginLineChange.draw(compoNext, filled);

        radColCellChanges = new Button(compoNext, SWT.RADIO);
        radColCellChanges.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        radColCellChanges.setText(Messages.edit_file_idcColumnCellChange);

        setterColumn.draw(compoNext, filled);

        // End of file is the initial mode, so all four input fields start disabled. This runs
        // before the listeners are added.
        selectEndData(radEOF);

        // Ajout des listeners
        addRadListener(radEOF);
        addRadListener(radEmptyLine);
        addRadListener(radBeginLineChanges);
        addRadListener(radNextStationBeginsWith);
        addRadListener(radManuel);
        addRadListener(radColCellChanges);

    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#checkMandatory()
     */
    @Override
    public boolean checkMandatory() {
        boolean ok = true;

        String log = "\r\nSection : " + title.trim() + "\r\n" + "==>";

        // Only the active mode's field is checked. End of file and empty line need no input, so ok
        // stays true. For example, with the begins-with radio selected and an empty start text, ok
        // is false and the start-station message is reported.
        if ((setter != null) && radManuel.getSelection()) {
            ok = setter.checkMandatoryValue();
            // The message is added to log in every case, but log is only reported when ok is
            // false.
            log += Messages.error_file_idcEmpty;

        } else if (radNextStationBeginsWith.getSelection()) {
            ok = setterStartStation.checkMandatoryValue();
            log += Messages.error_file_idcStartStationEmpty;
        } else if (radBeginLineChanges.getSelection()) {
            ok = setterBeginLineChange.checkMandatoryValue();
            log += Messages.error_file_idcBeginLineChangeEmpty;
        } else if (radColCellChanges.getSelection()) {
            ok = setterColumn.checkMandatoryValue();
            log += Messages.error_file_idcColumnCellChangeEmpty;
        }

        if (!ok) {
            Utils.messageErreurAppend(log);
        }

        return ok;
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#razValues()
     */
    @Override
    public void razValues() {
        // The inherited reset runs first. Then the three extra fields are cleared and end of file
        // is selected again, which also disables every field.
        super.razValues();
        setterStartStation.razValues();
        setterBeginLineChange.razValues();
        setterColumn.razValues();
        selectEndData(radEOF);
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
        radEOF.dispose();
        radEmptyLine.dispose();
        radNextStationBeginsWith.dispose();
        radManuel.dispose();

        if (subCompo != null) {
            subCompo.dispose();
        }
        if (col01 != null) {
            col01.dispose();
        }
        if (col02 != null) {
            col02.dispose();
        }
    }

    /**
     * Sélection automatique d'un radio bouton pour les types de fin de données
     * 
     * @param radio
     */
    public void selectEndData(Button radio) {
        // All six are cleared first so that at most one is selected across both groups.
        radEOF.setSelection(false);
        radEmptyLine.setSelection(false);
        radBeginLineChanges.setSelection(false);
        radNextStationBeginsWith.setSelection(false);
        radManuel.setSelection(false);
        radColCellChanges.setSelection(false);

        // Every field and the regex checkbox are disabled. The branch below enables only the one
        // tied to the chosen radio.
        radNextStationIsRegexpCheckbox.setEnabled(false);

        setterStartStation.setEnabled(false);
        setterBeginLineChange.setEnabled(false);
        setter.setEnabled(false);
        setterColumn.setEnabled(false);

        // With null, everything stays cleared and disabled, and getEndData then falls back to EOF.
        if (radio != null) {
            if (radio == radEOF) {
                radEOF.setSelection(true);
            } else if (radio == radEmptyLine) {
                radEmptyLine.setSelection(true);
            } else if (radio == radBeginLineChanges) {
                radBeginLineChanges.setSelection(true);
                setterBeginLineChange.setEnabled(true);
            } else if (radio == radNextStationBeginsWith) {
                radNextStationBeginsWith.setSelection(true);
                radNextStationIsRegexpCheckbox.setEnabled(true);
                setterStartStation.setEnabled(true);
            } else if (radio == radManuel) {
                radManuel.setSelection(true);
                setter.setEnabled(true);
            } else if (radio == radColCellChanges) {
                radColCellChanges.setSelection(true);
                setterColumn.setEnabled(true);
            } else {
                radEOF.setSelection(true);
            }
        }
    }

    /**
     * @return radEOF SWT
     */
    public Button getRadEOF() {
        return radEOF;
    }

    /**
     * @return radLigne SWT
     */
    public Button getRadLigne() {
        return radEmptyLine;
    }

    /**
     * @return radBeginLineChanges SWT
     */
    public Button getRadBeginLineChanges() {
        return radBeginLineChanges;
    }

    /**
     * @return radNextStation SWT
     */
    public Button getRadNextStation() {
        return radNextStationBeginsWith;
    }

    /**
     * @return radColCellChanges SWT
     */
    public Button getRadColCellChanges() {
        return radColCellChanges;
    }

    public void setRadColCellChanges(Button radColCellChanges) {
        this.radColCellChanges = radColCellChanges;
    }

    /**
     * @return radManuel SWT
     */
    public Button getRadManuel() {
        return radManuel;
    }

    /**
     * @return Etat du radEOF selection(True si selection)
     */
    public boolean radEOFselected() {
        return radEOF.getSelection();
    }

    /**
     * @return Etat du radLigne selection(True si selection)
     */
    public boolean radLigneSelected() {
        return radEmptyLine.getSelection();
    }

    /**
     * @return Etat du radNextStation selection(True si selection)
     */
    public boolean radNextStationSelected() {
        return radNextStationBeginsWith.getSelection();
    }

    /**
     * @return Etat du radManuel selection(True si selection)
     */
    public boolean radManuelSelected() {
        return radManuel.getSelection();
    }

    /**
     * @return code de terminaison
     */
    public String getStartStationIndicator() {
        // Returns the start text whichever radio is selected.
        return setterStartStation.getValue();
    }

    public void setStartStationIndicator(String value) {
        setterStartStation.setValue(value);
    }

    public String getBeginLineChangeIndicator() {
        return setterBeginLineChange.getValue();
    }

    public void setBeginLineChangeIndicator(String value) {
        setterBeginLineChange.setValue(value);
    }

    public String getColumnChangeIndicator() {
        return setterColumn.getValue();
    }

    public void setStartStationIndicatorRegexpCheckbox(boolean isRegexp) {
        // Sets the checkbox state only. Its enabled state is still decided by selectEndData.
        radNextStationIsRegexpCheckbox.setSelection(isRegexp);
    }

    public boolean getStartStationIndicatorRegexpCheckbox() {
        return radNextStationIsRegexpCheckbox.getSelection();
    }

    public E_EndData getEndData() {
        // The first selected radio in this order wins. If none is selected, for example after
        // selectEndData(null), the result is EOF.
        if (radNextStationBeginsWith.getSelection()) {
            return E_EndData.NEXT_START_WITH;
        }
        if (radManuel.getSelection()) {
            return E_EndData.END_WITH;
        }
        if (radEmptyLine.getSelection()) {
            return E_EndData.EMPTY_LINE;
        }
        if (radBeginLineChanges.getSelection()) {
            return E_EndData.BEGIN_LINE_CHANGES;
        }
        if (radEOF.getSelection()) {
            return E_EndData.EOF;
        }
        if (radColCellChanges.getSelection()) {
            return E_EndData.COLUMNCHANGE;
        }
        return E_EndData.EOF;
    }

    public void setEndData(E_EndData end, String pattern, boolean isPatternRegexp) {
        // A null end throws before any branch runs, because a switch on an enum cannot take null.
        // The pattern is ignored for EMPTY_LINE and for the default branch.
        switch (end) {
        case EMPTY_LINE:
            selectEndData(getRadLigne());
            break;
        case BEGIN_LINE_CHANGES:
            selectEndData(getRadBeginLineChanges());
            // For example, the pattern "ABC" is stored as "3". This branch needs a non-null
            // pattern.
            setBeginLineChangeIndicator(String.valueOf(pattern.length()));
            break;
        case NEXT_START_WITH:
            selectEndData(getRadNextStation());
            setStartStationIndicator(pattern);
            // The regex flag is restored with the text, after selectEndData has enabled the
            // checkbox.
            setStartStationIndicatorRegexpCheckbox(isPatternRegexp);
            break;
        case END_WITH:
            selectEndData(getRadManuel());
            // The manual text goes into the inherited setter through the section's setValue.
            setValue(pattern);
            break;
        case COLUMNCHANGE:
            selectEndData(getRadColCellChanges());
            setterColumn.setValue(pattern);
            break;
        default:
            // EOF and any other value select end of file, and no text field is changed.
            selectEndData(getRadEOF());
            break;
        }
    }

    /**
     * Add a space before the Data End indicator
     */
    public void addSpaceBeforeDataTerminator() {
        // For example, "STA" becomes " STA". Each call adds one more space, and an empty text
        // becomes a single space.
        setStartStationIndicator(" " + getStartStationIndicator());
    }

    public String getIndicatorValue() {
        // Stays null unless the manual radio is selected, so callers get the manual text only in
        // that mode.
        String indic = null;
        if (radManuelSelected()) {
            indic = getValue();
        }
        return indic;
    }
}
