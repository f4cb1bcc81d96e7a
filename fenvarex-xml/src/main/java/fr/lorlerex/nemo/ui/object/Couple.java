package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.regex.Pattern;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Holds an optional label and exactly one value widget, a Text or a Combo, chosen by the
 * ComboType. The widgets are created on the shell and only moved into their real parent by draw.
 */
public class Couple implements UIobject {

  /**
   * The composite title
   */
  private String groupTitle;

  /**
   * A Label
   */
  private Label label;

  /**
   * The label.
   */
  private String labelString;

  /**
   * The type of combo (i.e latitude, longitude, ...). One of the ComboType
   * values.
   */
  private ComboType type;

  /**
   * The default value
   */
  private String defaultValue;

  /**
   * The Text
   */
  private Text valueText;

  /**
   * The combo.
   */
  private Combo valueCombo;

  /**
   * Builds a Text.
   * 
   * @param shell the shell
   * @param groupTitle the group title
   * @param labelText the label text
   * @param cType the type of value
   * @param defaultValue the default value
   */
  public Couple(final Shell shell, final String groupTitle,
      final String labelText, final ComboType cType, final String defaultValue) {

    this.groupTitle = groupTitle;
    this.labelString = labelText;

    // A label is created only for a non-blank label text. The FRQ type creates its own label
    // in chooseValue when none exists yet.
    if (labelText != null && !labelText.trim().equals("")) {
      label = new Label(shell, SWT.NONE);
    }

    addValue(shell, cType, defaultValue);

  }

  /**
   * Builds a Text.
   * 
   * @param shell the shell
   * @param cType the type of value
   * @param defaultValue the default value
   */
  public Couple(final Shell shell, final ComboType cType,
      final String defaultValue) {
    // No group title or label is passed here, so only FRQ, DATE, TIME, LAT and LON end up grouped,
    // because chooseValue sets a title for them.
    addValue(shell, cType, defaultValue);
  }

  /**
   * Add the value to the composite.
   * 
   * @param shell the shell
   * @param cType the type of value (Station Number, latitude, ...)
   * @param defaultValue the default value
   */
  public void addValue(final Shell shell, final ComboType cType,
      final String defaultValue) {

    this.defaultValue = defaultValue;
    this.type = cType;

    // chooseValue sets at most one of valueText or valueCombo, so at most one of the listeners
    // below is attached.
    chooseValue(shell, type);

    if (valueText != null) {
      valueText.addModifyListener(new ModifyListener() {

        @Override
        public void modifyText(final ModifyEvent e) {
          // Any edit to the value, typed or set in code, calls Utils.invalidEtapes().
          Utils.invalidEtapes();
        }
      });
    }

    else if (valueCombo != null) {
      valueCombo.addModifyListener(new ModifyListener() {

        @Override
        public void modifyText(final ModifyEvent e) {
          Utils.invalidEtapes();
        }
      });
    }

  }

  @Override
  public void draw(final Composite compo) {

    Composite parent = compo;

    // Grouping buttons if necessary.
    if (groupTitle != null) {
      // Num of buttons.
      final GridLayout gridLayout = new GridLayout();
      // FRQ lays its group out on 4 columns. The other types keep the single-column GridLayout
      // default.
      if (type == ComboType.FRQ) {
        gridLayout.numColumns = 4;
      }
      final Group groupe = new Group(compo, SWT.NONE);
      groupe.setLayout(gridLayout);
      groupe.setText(groupTitle);
      parent = groupe;
    }

    // Display label and combo.
    if (label != null) {
      // The label was created on the shell and is reparented here, so draw must run before it is
      // shown in the composite.
      label.setParent(parent);
      label.setBackground(parent.getBackground());
      label.setText(labelString);

    }

    if (valueText != null) {
      valueText.setParent(parent);
      defaultValueTextSize();
      // The default text is only written when EditStation.filled is false, so a value that is
      // already filled is not overwritten on redraw.
      if (!EditStation.filled && defaultValue != null) {
        valueText.setText(defaultValue);
      }
    }

    else {

      if (valueCombo != null) {

        valueCombo.setParent(parent);
        valueCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      }
    }

  }

  @Override
  public void dispose() {

    if (label != null) {
      label.dispose();
    }

    if (valueText != null) {
      valueText.dispose();
    }

    if (valueCombo != null) {
      valueCombo.dispose();
    }

  }

  /**
   * Choose the type of value.
   * 
   * @param shell the shell
   * @param cType the combo type
   */
  private void chooseValue(final Shell shell, final ComboType cType) {

    // A null cType throws NullPointerException, because Java switches on an enum dereference it.
    switch (cType) {

      case BLOCK:
        valueText = new Text(shell,
            SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
        break;
      case FRQ:
        // FRQ replaces the group title and label text given to the constructor with fixed ones.
        groupTitle = "Conversion";
        labelString = Messages.getString("EditStation.37");
        if (label == null) {
          label = new Label(shell, SWT.NONE);
        }
        valueText = new Text(shell, SWT.BORDER);
        break;
      case DATE:
      case TIME:
      case LAT:
      case LON:
        // These four types are always shown inside a group titled "Format".
        groupTitle = "Format";
        valueCombo = cType.createCombo(shell);
        break;
      case DATATYPE:
        valueCombo = cType.createCombo(shell);
        break;
      default:
        valueText = new Text(shell, SWT.BORDER);
        break;
    }
  }

  @Override
  public void setEnabled(final boolean bool) {

    if (valueText != null) {
      valueText.setEnabled(bool);
    }

    else if (valueCombo != null) {
      valueCombo.setEnabled(bool);
    }

  }

  @Override
  public void razValues() {

    if (valueText != null) {
      valueText.setText(defaultValue != null ? defaultValue : "");
      defaultValueTextSize();
    }

    else if (valueCombo != null) {
      // Only the selection is cleared. Items that setText appended stay in the list.
      valueCombo.deselectAll();
    }

  }

  public void razDefaultValues() {

    if (valueText != null) {
      // Unlike razValues, this empties the text instead of restoring defaultValue.
      valueText.setText("");
      defaultValueTextSize();

    }

    else if (valueCombo != null) {
      valueCombo.deselectAll();
    }

  }

  /**
   * for include the resize observation text.
   */
  private void defaultValueTextSize() {

    // FILL_HORIZONTAL is the default layout. BLOCK and FRQ replace it below.
    valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    if (type == ComboType.BLOCK) {
      // BLOCK accepts at most 500 characters, spans 3 columns, grows both ways and keeps at least
      // 50 x 40 pixels.
      valueText.setTextLimit(500);
      final GridData gridData =
          new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
      gridData.minimumHeight = 40;
      gridData.minimumWidth = 50;
      valueText.setLayoutData(gridData);
    }

    if (type == ComboType.FRQ) {
      // FRQ grabs horizontal space only, with a minimum size of 100 x 10.
      GridDataFactory.fillDefaults().grab(true, false).minSize(100, 10)
          .applyTo(valueText);

    }

  }

  public Combo getValueCombo() {
    return valueCombo;
  }

  public Text getValueText() {
    return valueText;
  }

  /**
   * Get the displayed text.
   * 
   * @return String the displayed text
   */
  public String getText() {

    // Returns null when neither a Text nor a Combo exists.
    String text = null;

    if (valueText != null) {
      text = valueText.getText();
    }

    else if (valueCombo != null) {
      text = valueCombo.getText();
    }

    return text;

  }

  public void setText(final String value) {

    if (valueText != null) {
      valueText.setText(value);
    }

    else if (valueCombo != null) {
      // The loop selects items in turn until one matches the value, ignoring case. If none
      // matches, the value is appended and selected. For example, with items "DD" and "DM", "dm"
      // selects index 1 and "X" is added and selected at index 2.
      int i = 0;
      final int size = valueCombo.getItemCount();

      // An empty value clears the combo selection instead of adding an empty item.
      if (value.equals("")) {
        valueCombo.deselectAll();
      }

      else {
        valueCombo.select(i);
        while (i < size && !valueCombo.getText().equalsIgnoreCase(value)) {
          i++;
          valueCombo.select(i);
        }

        if (!valueCombo.getText().equalsIgnoreCase(value)) {
          valueCombo.add(value);
          valueCombo.select(valueCombo.getItemCount() - 1);

        }

      }
    }

  }

  /**
   * Check value (Station number).
   * 
   * @return true if the value contains only digits
   */
  public boolean checkValue() {
    // Matches one or more ASCII digits. "0042" passes; "", "-1" and " 12" fail.
    if (Pattern.matches("^[0-9][0-9]*$", getText())) {
      return true;
    }
    return false;
  }

  public void setValueText(final Text valueText) {
    this.valueText = valueText;
  }

  public void setValueCombo(final Combo valueCombo) {
    this.valueCombo = valueCombo;
  }

  public void setGroupTitle(final String groupTitle) {
    this.groupTitle = groupTitle;
  }

  public void setLabel(final Label label) {
    this.label = label;
  }

  public void setLabelString(final String labelString) {
    this.labelString = labelString;
  }
}
