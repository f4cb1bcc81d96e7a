/*
 * Builds the column options panel: a master "table for CSV" checkbox, then three checkbox and text
 * pairs for column titles, the P09 code and the P01 code, stacked in one column. Each checkbox
 * turns its own text field on or off. Every checkbox toggle and every text edit calls
 * Utils.invalidEtapes and flags the edit data form to reinitialise input data. addSetter must run
 * before drawSection, because drawSection draws and wires the three setters that addSetter
 * creates. checkMandatory validates only the fields whose box is checked, and the getters and
 * setters let the caller load and save values without touching widgets.
 */
package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 *
 *         Section FILE. Onglet Donnees stations. Section Colonnes.
 */
public class FileDataColumnTitlesSection extends FileSection {

    /**
     * Parent of every widget in this section. Disposing it in dispose also disposes the child
     * buttons, which is how SWT handles child widgets.
     */
    protected Composite composite;

    /**
     * Unchecking this box also unchecks the column titles box and disables its field. The P09 and
     * P01 boxes are left as they are.
     */
    protected Button useTableForCsvButton;

    protected Button useColTitlesInInputFileButton;

    /**
     * Multi-line text created in addSetter. It stays null until then, so drawSection fails if
     * addSetter was not called first.
     */
    protected SetText columnTitleSetter;

    protected Button useP09CodeInInputFileButton;

    protected SetText p09CodeSetter;

    protected Button useP01CodeInInputFileButton;

    protected SetText p01CodeSetter;

    public FileDataColumnTitlesSection(String name, String title, String description, EditFileForm form) {
        super(name, title, description, form);
    }

    @Override
    public void addSetter(String stringLabel, String defaultValue) {
        // All three setters get the same label and default value, so they differ only in type: the
        // column titles field is multi-line and the two code fields are single-line. A second call
        // replaces all three.
        columnTitleSetter = new SetTextMultipleLineNb(stringLabel, defaultValue, false);
        p09CodeSetter = new SetTextLineNb(stringLabel, defaultValue, false);
        p01CodeSetter = new SetTextLineNb(stringLabel, defaultValue, false);
    }

    @Override
    protected void drawSection(Composite parent, boolean filled) {

        composite = new Composite(parent, SWT.NONE);
        // A single column stacks widgets in creation order, so the order of the calls below is the
        // order on screen.
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(composite);

        useTableForCsvButton = new Button(composite, SWT.CHECK);
        useTableForCsvButton.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        useTableForCsvButton.setText(Messages.edit_file_columnTitlesSectionOnOff);
        useTableForCsvButton.addSelectionListener(new SelectionAdapter() {
            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                // Only unchecking cascades. Checking the box again leaves the column titles box
                // unchecked, so the user must re-check it.
                if (!useTableForCsvButton.getSelection()) {
                    useColTitlesInInputFileButton.setSelection(false);
                    columnTitleSetter.setEnabled(false);
                }
                // Any toggle, on or off, marks the input data for a rebuild.
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);

                Utils.invalidEtapes();
            }
        });

        useColTitlesInInputFileButton = new Button(composite, SWT.CHECK);
        useColTitlesInInputFileButton.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        useColTitlesInInputFileButton.setText(Messages.edit_file_columnTitlesSection);
        useColTitlesInInputFileButton.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                Utils.invalidEtapes();
                // The field's enabled state follows the checkbox after every click.
                columnTitleSetter.setEnabled(useColTitlesInInputFileButton.getSelection());
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        // The field is drawn straight after its checkbox so that it sits under it in the single
        // column.
        columnTitleSetter.draw(composite, filled);
        // Each keystroke invalidates the steps and marks the data for rebuild, the same as a
        // checkbox toggle.
        columnTitleSetter.getText().addModifyListener(new ModifyListener() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            @Override
            public void modifyText(ModifyEvent event) {
                Utils.invalidEtapes();
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        // The field starts disabled, matching its checkbox, which starts unchecked.
        columnTitleSetter.setEnabled(false);
        useP09CodeInInputFileButton = new Button(composite, SWT.CHECK);
        useP09CodeInInputFileButton.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        useP09CodeInInputFileButton.setText(Messages.edit_file_p09CodeSection);
        useP09CodeInInputFileButton.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                Utils.invalidEtapes();
                p09CodeSetter.setEnabled(useP09CodeInInputFileButton.getSelection());
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        p09CodeSetter.draw(composite, filled);
        p09CodeSetter.getText().addModifyListener(new ModifyListener() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            @Override
            public void modifyText(ModifyEvent event) {
                Utils.invalidEtapes();
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        // Disabled at start, like the column titles field, until its checkbox is ticked.
        p09CodeSetter.setEnabled(false);
        useP01CodeInInputFileButton = new Button(composite, SWT.CHECK);
        useP01CodeInInputFileButton.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        useP01CodeInInputFileButton.setText(Messages.edit_file_p01CodeSection);
        useP01CodeInInputFileButton.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent g) {
                Utils.invalidEtapes();
                p01CodeSetter.setEnabled(useP01CodeInInputFileButton.getSelection());
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        p01CodeSetter.draw(composite, filled);
        p01CodeSetter.getText().addModifyListener(new ModifyListener() {

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            @Override
            public void modifyText(ModifyEvent event) {
                Utils.invalidEtapes();
                Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
            }
        });
        // Disabled at start until the P01 checkbox is ticked.
        p01CodeSetter.setEnabled(false);
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#razValues()
     */
    @Override
    public void razValues() {
        // Resets the section: the table toggle is on, all three boxes are off, and each field is
        // cleared and then disabled by reading its box back. Unlike the listeners, this does not
        // call invalidEtapes or set the reinit flag.
        useTableForCsvButton.setSelection(true);
        useColTitlesInInputFileButton.setSelection(false);
        columnTitleSetter.razValues();
        columnTitleSetter.setEnabled(useColTitlesInInputFileButton.getSelection());
        useP09CodeInInputFileButton.setSelection(false);
        p09CodeSetter.razValues();
        p09CodeSetter.setEnabled(useP09CodeInInputFileButton.getSelection());
        p09CodeSetter.setEnabled(useP09CodeInInputFileButton.getSelection());
        useP01CodeInInputFileButton.setSelection(false);
        p01CodeSetter.razValues();
        p01CodeSetter.setEnabled(useP01CodeInInputFileButton.getSelection());
        p01CodeSetter.setEnabled(useP01CodeInInputFileButton.getSelection());
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#dispose()
     */
    @Override
    public void dispose() {
        // The inherited cleanup runs first. The null checks cover the case where drawSection or
        // addSetter never ran.
        super.dispose();
        if (composite != null) {
            composite.dispose();
        }
        if (columnTitleSetter != null) {
            columnTitleSetter.dispose();
        }
        if (p09CodeSetter != null) {
            p09CodeSetter.dispose();
        }

        if (p01CodeSetter != null) {
            p01CodeSetter.dispose();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.lorlerex.nemo.ui.edit.file.FileSection#checkMandatory()
     */
    @Override
    public boolean checkMandatory() {
        // Each field is validated only when its box is checked. A failure does not stop the
        // pass, so every checked field is validated in one pass.
        boolean ok = true;

        // One header per section, e.g. a title " Columns " gives "\r\nSection : Columns\r\n==>".
        // One message per checked field that fails is appended after it.
        String log = "\r\nSection : " + title.trim() + "\r\n" + "==>";

        // For example, if the P09 and P01 boxes are both checked and both fields fail, ok becomes
        // false and error_notValid is appended twice, after a single section header.
        if ((columnTitleSetter != null) && (useColTitlesInInputFileButton.getSelection())) {
            if (!columnTitleSetter.checkMandatoryValue()) {
                ok = false;
                log += Messages.error_notValid;
            }
        }

        if ((p09CodeSetter != null) && (useP09CodeInInputFileButton.getSelection())) {
            if (!p09CodeSetter.checkMandatoryValue()) {
                ok = false;
                log += Messages.error_notValid;
            }
        }
        if ((p01CodeSetter != null) && (useP01CodeInInputFileButton.getSelection())) {
            if (!p01CodeSetter.checkMandatoryValue()) {
                ok = false;
                log += Messages.error_notValid;
            }
        }

        // The shared error log only grows when at least one checked field failed. A section that
        // passes adds nothing.
        if (!ok) {
            Utils.messageErreurAppend(log);
        }
        return ok;
    }

    @Override
    public String getValue() {
        // Returns the column titles text whatever the checkbox state, so callers should check
        // isColTitlesInInputFile first.
        return columnTitleSetter.getValue();
    }

    public String getP09CodeValue() {
        return p09CodeSetter.getValue();
    }

    public String getP01CodeValue() {
        return p01CodeSetter.getValue();
    }

    @Override
    public void setValue(String value) {
        // Changes only the text. The checkbox and the field's enabled state stay as they are.
        columnTitleSetter.setValue(value);
    }

    public void setP09CodeValue(String value) {
        p09CodeSetter.setValue(value);
    }

    public void setP01CodeValue(String value) {
        p01CodeSetter.setValue(value);
    }

    public boolean isColTitlesInInputFile() {
        return useColTitlesInInputFileButton.getSelection();
    }

    public boolean isP09CodeInInputFile() {
        return useP09CodeInInputFileButton.getSelection();
    }

    public boolean isP01CodeInInputFile() {
        return useP01CodeInInputFileButton.getSelection();
    }

    public void setColTitlesInInputFile(boolean select) {
        // Sets the box only. SWT does not fire selection events for setSelection, so the field's
        // enabled state is not updated. Call enableColumnTitlesSetter as well.
        useColTitlesInInputFileButton.setSelection(select);
    }

    public void setP09CodeInInputFile(boolean select) {
        // As with the column titles box, the P09 field is not enabled here. Use
        // enableP09CodeSetter.
        useP09CodeInInputFileButton.setSelection(select);
    }

    public void setP01CodeInInputFile(boolean select) {
        // The P01 field is not enabled here. Use enableP01CodeSetter.
        useP01CodeInInputFileButton.setSelection(select);
    }

    public boolean isTableEnabledForCsv() {
        return useTableForCsvButton.getSelection();
    }

    public void setTableEnabledForCsv(boolean select) {
        // Set in code, this does not run the cascade that a user click triggers on the column
        // titles box.
        useTableForCsvButton.setSelection(select);
    }

    public void enableColumnTitlesSetter(boolean enabled) {
        // Enables the field independently of its checkbox, so the two can disagree until the next
        // click.
        columnTitleSetter.setEnabled(enabled);
    }

    public void enableP09CodeSetter(boolean enabled) {
        p09CodeSetter.setEnabled(enabled);
    }

    public void enableP01CodeSetter(boolean enabled) {
        p01CodeSetter.setEnabled(enabled);
    }
}
