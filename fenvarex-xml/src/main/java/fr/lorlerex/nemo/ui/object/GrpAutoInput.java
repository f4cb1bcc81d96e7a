package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Automatic input mode: a radio button, one AutoLine per line and, when allowed, a check button
 * for variable position.
 */
public class GrpAutoInput implements UIobject {

  private static final String DEFAULT_LABEL = Messages.getString("Drawing.7");

  private static final String LABEL_VARI = Messages.getString("Drawing.20");

  private static final String LABEL_GROUP = Messages.getString("Drawing.9");

  protected ArrayList<AutoLine> lines;

  protected Button buttonVari;

  private Button buttonPos;

  private String labelButtonPos;

  /**
   * Constructor of a group for automatic input.
   * 
   * @param shell the shell
   * @param nbLine the number of lines
   * @param labelButtonPos the label of the position button (can be null)
   * @param variable if the variable position is allowed
   * @param inData if the data is in .mdb
   * @param withCursor if the data has a cursor
   */
  public GrpAutoInput(final Shell shell, final int nbLine,
      final String labelButtonPos, final boolean variable,
      final AutoLine.MetaInData inData, final boolean withCursor) {

    this.labelButtonPos = labelButtonPos;
    // A null button label falls back to the "Drawing.7" message.
    if (this.labelButtonPos == null) {
      this.labelButtonPos = DEFAULT_LABEL;
    }

    buttonPos = new Button(shell, SWT.RADIO);
    lines = new ArrayList<AutoLine>();
    for (int i = 0; i < nbLine; i++) {
      // Each line receives its index and whether it is the only line.
      lines.add(new AutoLine(shell, i, nbLine == 1, inData, withCursor));
    }
    // buttonVari exists only when variable is true. Every use below checks for null except
    // setValue.
    if (variable) {
      buttonVari = new Button(shell, SWT.CHECK);
    }
  }

  @Override
  public void draw(final Composite sectionClient) {

    buttonPos.setParent(sectionClient);
    buttonPos.setBackground(sectionClient.getBackground());
    buttonPos.setText(labelButtonPos);

    final Group groupe = new Group(sectionClient, SWT.NONE);
    groupe.setText(LABEL_GROUP);
    groupe.setLayout(new GridLayout());
    GridDataFactory.fillDefaults().grab(true, false).applyTo(groupe);

    // Two passes over the lines: all drawLine calls go into one composite, then all drawSet calls
    // go into a second composite sized by the line count.
    final Composite compo1 = AutoLine.drawLineCompo(groupe);
    for (final AutoLine line : lines) {
      line.drawLine(compo1);
    }

    final Composite compo2 = AutoLine.drawSetCompo(groupe, lines.size());
    for (int i = 0; i < lines.size(); i++) {
      lines.get(i).drawSet(compo2, i);
    }

    if (buttonVari != null) {
      // The variable-position check sits in the second composite, aligned to the end of the row.
      buttonVari.setParent(compo2);
      buttonVari.setBackground(compo2.getBackground());
      buttonVari.setText(LABEL_VARI);
      GridDataFactory.fillDefaults().grab(true, false)
          .align(SWT.END, SWT.CENTER).applyTo(buttonVari);

      // listener for the variable position button
      buttonVari.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(final SelectionEvent e) {
          // Toggling variable position enables or disables the end field of every line.
          disableEndVari();
          Utils.invalidEtapes();
        }
      });
    }

  }

  @Override
  public void dispose() {

    buttonPos.dispose();

    for (final AutoLine line : lines) {
      line.dispose();
    }

    if (buttonVari != null) {
      buttonVari.dispose();
    }

  }

  @Override
  public void setEnabled(final boolean bool) {

    // This changes the radio selection, not the radio's enabled state. The lines and the check
    // button get the enabled flag.
    buttonPos.setSelection(bool);
    for (final AutoLine line : lines) {
      line.setEnabled(bool);
    }
    if (buttonVari != null) {
      buttonVari.setEnabled(bool);
    }
  }

  /**
   * Return if the button is selected.
   * 
   * @return if the button is selected
   */
  public boolean isSelected() {
    return buttonPos.getSelection();
  }

  @Override
  public void razValues() {
    for (final AutoLine line : lines) {
      line.razValues();
    }
    if (buttonVari != null) {
      // The radio selection is left as it is.
      buttonVari.setSelection(false);
    }
  }

  /**
   * Set on every line whether the data is in .mdb.
   * 
   * @param inData if the data is in .mdb
   */
  public void setEnableInData(final AutoLine.MetaInData inData) {
    for (final AutoLine line : lines) {
      line.setEnableInData(inData);
    }
  }

  /**
   * Return if the variable position button is activated.
   * 
   * @return if the variable position button is activated
   */
  public boolean isVariablePos() {
    boolean variable = false;

    if (buttonVari != null) {
      variable = buttonVari.getSelection();
    }
    return variable;
  }

  /**
   * Return the button of the position auto input mode.
   * 
   * @return the button position
   */
  public Button getButtonPos() {
    return buttonPos;
  }

  /**
   * Return the variable position button.
   * 
   * @return the button of the variable position
   */
  public Button getButtonVari() {
    return buttonVari;
  }

  /**
   * Return the phrase of all the lines to compose by the method.
   * 
   * @return the final phrase to compose
   */
  public String getValue() {
    // Non-blank line values are joined with no separator, and blank or null ones are skipped. For
    // example, "A", "  ", "B" gives "AB".
    final boolean posVariable = isVariablePos();
    String result = "";
    for (final AutoLine line : lines) {
      if (line.getValue(posVariable) != null
          && !line.getValue(posVariable).trim().equals("")) {
        result += line.getValue(posVariable);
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
    // Gives "" for a null or blank line value. An index outside the list throws
    // IndexOutOfBoundsException.
    final boolean posVariable = isVariablePos();
    String result = "";

    final AutoLine line = lines.get(i);
    if (line.getValue(posVariable) != null
        && !line.getValue(posVariable).trim().equals("")) {
      result = line.getValue(posVariable);
    }
    return result;
  }

  /**
   * Define autocomposecomment Section.
   * 
   * @param type the type of the result
   * @param startLine the start line (can be null)
   * @param endLine the end line (can be null)
   * @param posVariable if the variable position button is to be set
   * @param valueVariable the selection of the variable position button
   * @param index the position
   */
  public void setValue(final String type, final String startLine,
      final String endLine, final boolean posVariable,
      final boolean valueVariable, final int index) {

    // Setting a value also selects this mode and enables its widgets.
    setEnabled(true);
    final AutoLine line = lines.get(index);
    line.setValue(type, startLine, endLine);

    // When posVariable is true, the group must have been built with variable set; otherwise
    // buttonVari is null.
    if (posVariable) {
      buttonVari.setSelection(valueVariable);
    }

  }

  public ArrayList<AutoLine> getLines() {
    return lines;
  }

  /**
   * Return if one of the line has the data in .mdb.
   * 
   * @return if one of the line has the data in .mdb
   */
  public boolean isInData() {
    boolean result = false;
    for (final AutoLine line : lines) {
      // True as soon as any line has its data in .mdb. An empty list gives false.
      result = result || line.isInData();
    }
    return result;
  }

  /**
   * Check if the values of the line are correct.
   * 
   * @param index the index of the line
   * @param section the section name
   * @return if the values are correct or not
   */
  public boolean checkAutoLine(final int index, final String section) {
    final AutoLine line = lines.get(index);
    return line.checkValues(section);
  }

  /**
   * Calculate the number of the lines.
   * 
   * @param index the index of the line
   * @return the number of lines in autocompose mode
   */
  public int calculNbreLignes(final int index) {
    final AutoLine line = lines.get(index);
    return line.calculNbreLignes();
  }

  /**
   * Check if the position is correct.
   * 
   * @param nbreLignes the number of lines
   * @param index the index of the line
   * @return if the position is correct
   */
  public boolean checkPosition(final int index, final int nbreLignes) {
    final AutoLine line = lines.get(index);
    return line.checkPosition(nbreLignes);
  }

  /**
   * Select the line to display in .diw file on the ViewFile.
   */
  public void selectInViewFile() {
    // Always works on the first line, so the group needs at least one line.
    final AutoLine line = lines.get(0);
    line.selectInViewFile();
  }

  /**
   * Check if the line for the section is in the file.
   * 
   * @param index the index of the line
   * @param dcHistory the category of the section
   * @param section the section name
   * @return if the line is in the file
   */
  public boolean checkInDataOrHeader(final int index, final String dcHistory,
      final String section) {
    final AutoLine line = lines.get(index);
    return line.checkInDataOrHeader(dcHistory, section);
  }

  /**
   * Disable or enable the button according to the button variable position.
   */
  public void disableEndVari() {
    // Does nothing when the group has no variable-position button.
    if (buttonVari != null) {
      for (final AutoLine line : lines) {
        line.getEnd().setEnabled(!buttonVari.getSelection());
      }
    }
  }

}
