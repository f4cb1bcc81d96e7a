/*
 * A labelled input field for an edit form. The constructor stores a type and a default value, and
 * for some types completeLabels fills in the group title and label. Later, draw builds the
 * widgets: an optional Group, an optional Label, and the value widget that chooseValue picks,
 * which is a Text, a CCombo or a ComboViewer. The methods getText, setText, razValues, isEmpty,
 * setEnabled and isEnabled test valueText first, then valueCombo, then comboViewer, and act on the
 * first one that is non-null. Every edit calls Utils.invalidEtapes.
 */
package fr.lorlerex.nemo.ui.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.regex.Pattern;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class Couple implements UIobject {

	private String groupTitle;
	
	private Label label;
	
	private String labelString;
	
	private ComboType type;
	
	private String defaultValue;
	
	private Text valueText;
	
	private CCombo valueCombo;

	private ComboViewer comboViewer;
	
	private int textLimit;
	
	private boolean isMandatory = false;
	
	/**
	 * groupTitle and labelText are stored before addValue runs, so for FRQ, DATE, TIME, LAT and
	 * LON completeLabels overwrites them. For example, an FRQ couple always shows
	 * Messages.label_conversion as its group title.
	 */
	public Couple(String groupTitle, String labelText, ComboType type, String defaultValue) {
		this.groupTitle = groupTitle;
		this.labelString = labelText;
		addValue(type, defaultValue);
	}
	
	/**
	 * No group title or label is given here, so for types that completeLabels leaves alone, draw
	 * creates neither a Group nor a Label.
	 */
	public Couple(ComboType type, String defaultValue) {
		addValue(type, defaultValue);
	}

	/**
	 * Replaces the type and default value and may reset the titles; the widgets pick this up only
	 * on the next draw.
	 */
	public void addValue(ComboType cType, String value) {
		this.defaultValue = value;
		type = cType;
		completeLabels(cType);
	}
	
	/**
	 * The limit is applied only to BLOCK texts, inside defaultValueTextSize, so it has to be set
	 * before draw or a reset to take effect.
	 */
	public void setTextLimit(int limit) {
		textLimit = limit;
	}

	/**
	 * filled true means the form will be loaded from a model, so the default value is not written
	 * into the widget.
	 */
	public void draw(Composite compo, boolean filled) {
		
		Composite parent = compo;
		
		// A Group wraps the field only when a title exists; FRQ groups get four columns and grab
		// horizontal space.
		if(groupTitle != null) {
			GridLayout gridLayout = new GridLayout();
			Group groupe = new Group(compo, SWT.NONE);
			groupe.setLayout(gridLayout);
			groupe.setText(groupTitle);
			
			if(type == ComboType.FRQ) {
				gridLayout.numColumns = 4;
				GridDataFactory.fillDefaults().grab(true, false).applyTo(groupe);
			}
			parent = groupe;
		}
		
		// A blank or whitespace-only label string draws no Label; a mandatory field gets " *"
		// appended.
		if(labelString != null && !labelString.trim().equals("")) {
			label = new Label(parent, SWT.NONE);
			label.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
			if(isMandatory == false) {
				label.setText(labelString);
			} else { label.setText(labelString+ " *"); }
		}

		chooseValue(parent, type);
		
		if (valueText != null) {
			valueText.setParent(parent);
			defaultValueTextSize();
			// The default is written only on an unfilled draw and only if it is non-null.
			if(!filled && defaultValue != null) {
				valueText.setText(defaultValue);
			}
			// Any edit invalidates the steps, so an earlier validation has to be redone.
			valueText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent event) {
					Utils.invalidEtapes();
				}
			});
			
		} else if(valueCombo != null) {
			valueCombo.setParent(parent);
			valueCombo.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
			valueCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// This GridData replaces the one set on the line above and fixes a 270 by 25 hint.
			GridDataFactory.fillDefaults().grab(false, true).hint(270, 25).applyTo(valueCombo);
			if(!filled) {
				Utils.selectComboCode(valueCombo, defaultValue);
			}
			valueCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					Utils.invalidEtapes();
				}
			});
			// la molette de la souris ne change pas la valeur
			valueCombo.addListener(SWT.MouseWheel,new Listener() {
				public void handleEvent(Event event) {
					event.doit= false;
				}
			});
		} else if(comboViewer != null) {
			comboViewer.getControl().setParent(parent);
			comboViewer.getControl().setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
			comboViewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridDataFactory.fillDefaults().grab(false, true).hint(270, 25).applyTo(comboViewer.getControl());
			
			if(!filled) {
				// A viewer starts with an empty selection; defaultValue is not used for it.
				comboViewer.setSelection(new StructuredSelection(StructuredSelection.EMPTY));
			}
			
			comboViewer.getCombo().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					Utils.invalidEtapes();
				}
			});
			// The viewer's Combo ignores mouse wheel events, the same as the CCombo branch.
			comboViewer.getCombo().addListener(SWT.MouseWheel,new Listener() {
				public void handleEvent(Event event) {
					event.doit= false;
				}
			});
		}
		
	}

	public void dispose() {
		if(label != null) { label.dispose(); }
		if(valueText != null) { valueText.dispose(); }
		if(valueCombo != null) { valueCombo.dispose(); }
		if(comboViewer != null) { comboViewer.getControl().dispose(); }
	}
	
	/**
	 * Selon le type de Couple, ils faut des labels différents
	 * @param cType
	 */
	private void completeLabels(ComboType cType) {
		// FRQ sets both the group title and the label, the date, time and position types set only
		// the group title, and every other type keeps the values from the constructor.
		switch (cType) {
			case FRQ:
				groupTitle = Messages.label_conversion;
				labelString = Messages.label_formule;
				break;
			case DATE:
			case TIME:
			case LAT:
			case LON:
				groupTitle = Messages.label_format;
				break;
			default:
				break;
		}
	}

	
	/**
	 * Selon le type de combo choisi (Combo=liste déroulante, Text=saissable), on 
	 * définie si on affiche une liste déroulante
	 * @param cType
	 */
	private void chooseValue(Composite parent, ComboType cType) {
		
		// BLOCK gets a multi-line scrolling Text, six types get a CCombo, four types get a
		// ComboViewer, and every other type, FRQ included, falls through to a single-line Text.
		switch (cType) {
		case BLOCK:
			valueText = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
			break;
		case DATE:
		case TIME:
		case LAT:
		case LON:
		case DATATYPE:
		case CONFIDENT:
			// The result of fillCombo is assigned back, so the returned combo is the one kept.
			valueCombo = cType.createCombo(parent);
			valueCombo = cType.fillCombo(valueCombo);
			break;
		case SHIP:
		case REGION:
		case COUNTRY:
		case DATACENTER:
			comboViewer = cType.createComboViewer(parent);
			comboViewer = cType.fillComboViewer(comboViewer);
			break;
		default:
			valueText = new Text(parent, SWT.BORDER);

		}
	}
	
	/**
	 * Active/Désactive les objets de valeurs
	 */
	public void setEnabled(boolean enabled) {
		// Only the first non-null value widget in priority order is changed.
		if(valueText != null) { 
			valueText.setEnabled(enabled);
		} else if(valueCombo != null) {
			valueCombo.setEnabled(enabled);
		} else if(comboViewer != null) {
			comboViewer.getControl().setEnabled(enabled);
		}
	}
	
	/**
	 * Retourne l'état d'activité des objets de valeurs
	 */
	public boolean isEnabled() {
		if(valueText != null) { return valueText.isEnabled();
		} else if(valueCombo != null) { return valueCombo.isEnabled();
		} else if(comboViewer != null) { return comboViewer.getControl().isEnabled();}
		// Before draw no widget exists, so the field reports itself as disabled.
		return false;
	}
	
	/**
	 * Remet les valeurs à la valeur par défaut
	 */
	public void razValues() {
		// A Text gets its default back, or an empty string, a CCombo reselects the default code,
		// and a viewer is cleared regardless of defaultValue.
		if(valueText != null) { 
			valueText.setText(defaultValue != null ? defaultValue : "");
			defaultValueTextSize();
		} else if(valueCombo != null) {
			Utils.selectComboCode(valueCombo, defaultValue);
		} else if(comboViewer != null) {
			comboViewer.setSelection(new StructuredSelection(StructuredSelection.EMPTY));
		}
	}
		
	public boolean isMandatory() {
		return isMandatory;
	}

	/**
	 * When the label already exists it is updated at once; otherwise draw applies the flag.
	 */
	public void setMandatory(boolean mandatory) {
		this.isMandatory = mandatory;
		if(label != null) {
			if(isMandatory == false) {
				label.setText(labelString);
			} else { label.setText(labelString+ " *"); }
		}
	}
	
	public boolean isEmpty() {
		boolean empty = true;
		// && binds tighter than ||, so each clause checks one widget for a value. Text that is
		// only spaces counts as empty, for example "  " gives true.
		if((valueText != null) && (!valueText.getText().trim().equals("")) ||
				(valueCombo != null) && (!valueCombo.getText().trim().equals("")) ||
				(comboViewer != null) && (!comboViewer.getSelection().isEmpty())) { 
			empty = false; }
		return empty;
	}
	
	/**
	 * Unlike razValues, this empties every widget instead of restoring the default.
	 */
	public void razDefaultValues() {
		if(valueText != null) { 
			valueText.setText("");
			defaultValueTextSize();
		} else if(valueCombo != null) {
			valueCombo.deselectAll();
		} else if(comboViewer != null) {
			comboViewer.setSelection(StructuredSelection.EMPTY);
		}
	}
	
	/**
	 * FILL_HORIZONTAL is set first and then replaced for BLOCK, which spans three columns with a
	 * 50-pixel width hint, and for FRQ, which grabs horizontal space.
	 */
	private void defaultValueTextSize() {
		valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if(type == ComboType.BLOCK) {
			valueText.setTextLimit(textLimit); 
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
			gridData.minimumWidth = 50;
			gridData.widthHint = 50;
			valueText.setLayoutData(gridData);
		} else if(type == ComboType.FRQ) {
			GridDataFactory.fillDefaults().grab(true, false).applyTo(valueText);
		}
	}


	// GETTER ET SETTER

	public CCombo getValueCombo() {
		return valueCombo;
	}

	public ComboViewer getComboViewer() {
		return comboViewer;
	}

	public Text getValueText() {
		return valueText;
	}

	/**
	 * Returns null before draw. For a viewer the text is read from its Combo, so a value added by
	 * setText is seen even when nothing is selected.
	 */
	public String getText() {
		// Stays null when draw has not yet created a widget.
		String text = null;
		if (valueText != null) { 
			text = valueText.getText();
		} else if(valueCombo != null) {
			text = valueCombo.getText();
		} else if(comboViewer != null) {
			text = comboViewer.getCombo().getText();
		}
		return text;
	}
	/**
	 * Needs a drawn widget and a non-null value. For combos it selects index 0 and then advances
	 * until the text matches, ignoring case. With items "A" and "B", setText("b") selects "B",
	 * while setText("c") appends "c" as a third item and selects it. An empty string clears the
	 * selection.
	 */
	public void setText(String value) {
		if (valueText != null) { 
			valueText.setText(value);
		} else if(valueCombo != null) {

			int i=0;
			int size = valueCombo.getItemCount();
			
			if (value.equals("")) {
				valueCombo.deselectAll();
			} else {
				valueCombo.select(i);
				while(i<size && !valueCombo.getText().equalsIgnoreCase(value)) {
					i++;
					valueCombo.select(i);
				}
				if(!valueCombo.getText().equalsIgnoreCase(value)) {
					valueCombo.add(value);
					valueCombo.select(valueCombo.getItemCount()-1);
				}
			}

		} else if(comboViewer != null) {

			// Same search and append, done directly on the items of the viewer's underlying Combo.
			int i=0;
			int size = comboViewer.getCombo().getItemCount();
			
			if (value.equals("")) {
				comboViewer.getCombo().deselectAll();
			} else {
				comboViewer.getCombo().select(i);
				while(i<size && !comboViewer.getCombo().getText().equalsIgnoreCase(value)) {
					i++;
					comboViewer.getCombo().select(i);
				}
				if(!comboViewer.getCombo().getText().equalsIgnoreCase(value)) {
					comboViewer.getCombo().add(value);
					comboViewer.getCombo().select(comboViewer.getCombo().getItemCount()-1);
				}
			}
		}
	}

	public boolean checkValue() {
		// Accepts one or more ASCII digits only: "007" gives true, while "", "-3" and "1.5" give
		// false.
		if(Pattern.matches("^[0-9][0-9]*$", getText())) {
			return true;
		}
		return false;
	}

	/**
	 * Because valueText is tested first everywhere, setting it here hides any combo in getText,
	 * setText and the reset methods.
	 */
	public void setValueText(Text valueText) {
		this.valueText = valueText;
	}

	public void setValueCombo(CCombo valueCombo) {
		this.valueCombo = valueCombo;
	}

	public void setComboViewer(ComboViewer comboViewer) {
		this.comboViewer = comboViewer;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public String getLabelString() {
		return labelString;
	}

	public void setLabelString(String labelString) {
		this.labelString = labelString;
	}

	public ComboType getType() {
		return type;
	}
}
