package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Manual input mode: a radio button followed by one Couple per line.
 */
public class GrpManualInput implements UIobject {

  /**
   * The label of the manual input button.
   */
  private String labelButton;

  /**
   * The button for manual input.
   */
  private Button buttonSaisie;

  /**
   * An array of couples.
   */
  private ArrayList<Couple> lines;

  /**
   * Number of columns of the group
   */
  private int nbColumns = 1;

  /**
   * Constructor of a group for manual input.
   * 
   * @param shell the shell
   * @param nbLine the number of lines
   * @param labelButton the label of the manual button (can be null)
   * @param cType the type of manual input
   * @param defaultValue the default value
   */
  public GrpManualInput(final Shell shell, final int nbLine,
      final String labelButton, final ComboType cType,
      final String defaultValue) {

    this.labelButton = labelButton;
    if (this.labelButton == null) {
      this.labelButton = Messages.getString("Drawing.4");
    }

    buttonSaisie = new Button(shell, SWT.RADIO);
    lines = new ArrayList<Couple>();

    // With several lines, each Couple is labelled with the "Drawing.10" message and its 1-based
    // number, for example "... 2". One line, or a count of zero or less, gives a single unlabelled
    // Couple.
    if (nbLine > 1) {
      for (int i = 0; i < nbLine; i++) {
        final String label = Messages.getString("Drawing.10") + " " + (i + 1);
        lines.add(new Couple(shell, null, label, cType, defaultValue));
      }
    } else {
      lines.add(new Couple(shell, cType, defaultValue));
    }
  }

  @Override
  public void draw(final Composite sectionClient) {

    final Composite compo = new Composite(sectionClient, SWT.NONE);
    // The column count is read only here, so setNbColumns must be called before draw.
    GridLayoutFactory.fillDefaults().numColumns(nbColumns).applyTo(compo);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);

    buttonSaisie.setParent(compo);
    buttonSaisie.setBackground(compo.getBackground());
    buttonSaisie.setText(labelButton);

    for (final Couple line : lines) {
      line.draw(compo);
    }
  }

  @Override
  public void dispose() {

    buttonSaisie.dispose();

    for (final Couple line : lines) {
      line.dispose();
    }

  }

  @Override
  public void setEnabled(final boolean bool) {

    // This sets the radio selection. setGrpEnabled changes the radio's enabled state instead.
    buttonSaisie.setSelection(bool);

    for (final Couple manuel : lines) {
      manuel.setEnabled(bool);
    }

  }

  public void setValue(final String value, final int i) {
    // Writing a value also selects manual mode and enables every line.
    setEnabled(true);
    final Couple manuel = lines.get(i);

    manuel.setText(value);

  }

  public void setGrpEnabled(final boolean bool) {
    buttonSaisie.setEnabled(bool);
  }

  /**
   * Return if the button is selected.
   * 
   * @return if the button is selected
   */
  public boolean isSelected() {
    return buttonSaisie.getSelection();
  }

  @Override
  public void razValues() {

    for (final Couple manuel : lines) {
      manuel.razValues();
    }

  }

  public void razDefaultValues() {

    for (final Couple manuel : lines) {
      manuel.razDefaultValues();
    }

  }

  /**
   * Return the button of the manual input mode.
   * 
   * @return the manual button
   */
  public Button getButtonSaisie() {
    return buttonSaisie;
  }

  public void setLabelButton(final String labelButton) {
    this.labelButton = labelButton;
  }

  public void setNbColumns(final int nbColumns) {
    this.nbColumns = nbColumns;
  }

  /**
   * Return the phrase of all the lines to compose by the method.
   * 
   * @return the final phrase to compose
   */
  public String getValue() {
    // Non-blank line texts are joined with no separator, and blank or null ones are skipped.
    String result = "";

    for (final Couple line : lines) {
      if (line.getText() != null && !line.getText().trim().equals("")) {
        result += line.getText();
      }
    }

    return result;
  }

  /**
   * Return the phrase of one of the lines to compose by the method.
   * 
   * @param i the index of the line
   * @return the final phrase to compose
   */
  public String getValue(final int i) {
    // Gives "" for a null or blank text. An index outside the list throws
    // IndexOutOfBoundsException.
    String result = "";

    final Couple line = lines.get(i);
    if (line.getText() != null && !line.getText().trim().equals("")) {
      result = line.getText();
    }

    return result;
  }
}
