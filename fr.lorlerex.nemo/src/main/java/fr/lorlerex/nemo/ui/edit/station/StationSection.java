/*
 * Holds one property of the station-editing form, which the user gives either as a typed value or
 * as a position in the data files, with optional format, data-type and test widgets. The add
 * methods build the sub-groups, drawSection creates their widgets, and razValues, dispose, the
 * test buttons and the model methods then rely on them. The manual group and the position group
 * exclude each other: selecting one clears and disables the other. initModel turns the current
 * widget state into PropertyModel entries of a StationModel, and fillFromModel does the reverse,
 * converting the position group between start/end and column layouts when a stored fragment needs
 * the other kind. The test button picks a preview routine from cType and writes a parsed,
 * normalised value into resultTest.
 */
package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.input.DataType;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.Cursor;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.ui.edit.cruise.TableDataSurvey;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInput;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInputColumn;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInputStartEnd;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineColumn;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineStartEnd;
import fr.lorlerex.nemo.util.BODCResult;
import fr.lorlerex.nemo.util.BodcChecker;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.util.format.ExternalizableFormat;
import fr.lorlerex.nemo.util.format.LatitudeFormat;
import fr.lorlerex.nemo.util.format.LongitudeFormat;
import fr.lorlerex.sismer_tools.DateTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.nfunk.jep.JEP;

public class StationSection extends NemoSection {
	/**
	 * Format or formula typed by the user next to the value; only created by addConverter when the
	 * type is not NONE, so it stays null for sections without conversion.
	 */
	private Couple converter;
	/**
	 * Chooses both the test routine behind the test button and how the converter text is turned
	 * into a formula or format in initModel and fillFromModel.
	 */
	protected ComboType cType = ComboType.NONE;
	/**
	 * Number of value lines in the section; when greater than one, each line is stored under the
	 * section name followed by a 1-based index.
	 */
	private final int nbLignes;

	/**
	 * May hold a GrpNoValueInput, in which case isNoValue is true and typed values are never
	 * written into it by setManualValueInput.
	 */
	protected GrpManualInput manualInput;
	/**
	 * Decides which of the two groups is enabled after razValues, and when the form is drawn while
	 * not filled: true enables the manual group, false the position group.
	 */
	private final boolean blnDefaultManual;
	
	/**
	 * Dedicated parent for the position group so that it can be disposed and redrawn in place when
	 * converting between start/end and column layouts.
	 */
	protected Composite autoInputComposite;
	protected GrpAutoInput autoInput;
	/**
	 * Kept so that a group rebuilt by a layout conversion gets the same in-data setting as the one
	 * it replaces.
	 */
	private AutoLine.MetaInData enableInData;
	
	/**
	 * When true, drawSection creates buttonTest and resultTest, and razValues and dispose then use
	 * both widgets, so they assume the section has been drawn.
	 */
	private final boolean test; // contient le bouton test
	private Button buttonTest;
	protected Text  resultTest;
	/**
	 * Combo couple used by the data-type section; initDataTypeModel reads its text as the
	 * data-type code.
	 */
	private Couple datatype;
	private boolean timeSeriesInfo = false; // contient les deux boutons radios time series info
	// par defaut false (pas de time series info)
	
	public static final String defaultValue = "Default";

	protected EditStationForm myForm;
	
	private Logger logger ;

	/**
	 * Only stores the configuration; the sub-groups are added afterwards through the add methods
	 * and are drawn later by drawSection.
	 */
	public StationSection(String name, String title, String description, boolean blnDefaultManual, boolean test, int nbLignes, EditStationForm form) {
		super(name, title, description, form);
		this.blnDefaultManual = blnDefaultManual;
		this.test = test;
		this.nbLignes = nbLignes;
		this.myForm = form;
		Nemo.getInstance().getLogger();
	}

	/**
	 * With NONE no couple is created, so converter stays null and the model methods skip all
	 * format and formula handling for this section.
	 */
	public void addConverter(ComboType type, String defaultValue) {
		cType = type;
		if (cType != ComboType.NONE) {
			converter = new Couple(cType, defaultValue);
		}
	}

	public void addManualInput(String manualLabel, ComboType type, String defaultValue) {
		addManualInput(manualLabel, type, defaultValue, null);
	}

	/**
	 * Replaces any earlier manual group; it has to be called before drawSection, which draws and
	 * wires the group present at that time.
	 */
	public void addManualInput(String manualLabel, ComboType type, String defaultValue, SelectionListener listenerManual) {
		manualInput = new GrpManualInput(this.nbLignes, manualLabel, type, defaultValue, listenerManual);
	}

	/**
	 * Ajout d'une saisie manuelle sans valeur (n'impacte pas le modele).
	 */
	public void addNoValueInput(String manualLabel, ComboType type, String defaultValue) {
		// Uses the no-value subclass, which makes isNoValue true, so later calls to
		// setManualValueInput only reset the position group and leave the manual group unchanged.
		manualInput = new GrpNoValueInput(this.nbLignes, manualLabel, type, defaultValue);
	}

	public void addAutoInput(String autoLabel, boolean variablePos, AutoLine.MetaInData enable, boolean withCursor, boolean defaultValueEnable) {
		addAutoInput(autoLabel, variablePos, enable, withCursor, defaultValueEnable, null);
	}

	/**
	 * The layout follows a global rule: column-based groups when a CSV separator is used for
	 * station headers, character start/end groups otherwise.
	 */
	public void addAutoInput(String autoLabel, boolean variablePos, AutoLine.MetaInData enable, boolean withCursor, boolean defaultValueEnable, SelectionListener listenerAuto) {
		if (! RulesManager.getInstance().isUsingCSVSeparatorForStationHeader()) {
			addAutoInputStartEnd(autoLabel, variablePos, enable, withCursor, defaultValueEnable, listenerAuto);
		} else {
			addAutoInputColumn(autoLabel, variablePos, enable, withCursor, defaultValueEnable, listenerAuto);
		}
	}
	
	public void addAutoInputStartEnd(String autoLabel, boolean variablePos, AutoLine.MetaInData enable, boolean withCursor, boolean defaultValueEnable, SelectionListener listenerAuto) {
		// Stored first so that a later conversion to the column layout can pass the same setting
		// to the new group.
		this.enableInData = enable;
		autoInput = new GrpAutoInputStartEnd(this, nbLignes, autoLabel, variablePos, this.enableInData, withCursor, defaultValueEnable, listenerAuto);
	}
	
	public void addAutoInputColumn(String autoLabel, boolean variablePos, AutoLine.MetaInData enable, boolean withCursor, boolean defaultValueEnable, SelectionListener listenerAuto) {
		this.enableInData = enable;
		autoInput = new GrpAutoInputColumn(this, nbLignes, autoLabel, variablePos, this.enableInData, withCursor, defaultValueEnable, listenerAuto);
	}

	public void addCouple(ComboType type, String defaultValue) {
		datatype = new Couple(type, defaultValue);
	}

	public void setTimeSeriesInfo(boolean timeInfo) {
		timeSeriesInfo = timeInfo;
	}

	/**
	 * Assumes a position group exists; it is updated at once so that the widgets reflect the new
	 * setting.
	 */
	public void setEnableInData(AutoLine.MetaInData enableInData) {
		this.enableInData = enableInData;
		this.autoInput.setEnableInData(this.enableInData);
	}

	/**
	 * With manual false, the position group is enabled and the manual group is cleared and
	 * disabled; with manual true only the manual group's enabled state changes and the position
	 * group is left as it is.
	 */
	public void setEnabledManual(boolean manual) {
		if (!manual) {
			// raz necessaire si choix selection de donnees au lieu de saisie manuelle
			this.autoInput.setEnabled(!manual);
			this.manualInput.razValues();
			this.manualInput.setEnabled(manual);
		}
		this.manualInput.setGrpEnabled(manual);
	}

	@Override
	public void razValues() {
		if (datatype != null) {
			datatype.razValues();
		}
		if (this.converter != null) {
			this.converter.razValues();
		}
		if (autoInput != null) {
			autoInput.razValues();
			autoInput.setEnabled(!this.blnDefaultManual);
		}
		if (manualInput != null) {
			manualInput.razValues();
			manualInput.setEnabled(this.blnDefaultManual);
		}
		if (test) {
			resultTest.setText("");
		}
	}

	/**
	 * The test widgets only exist once drawTest has run, so disposing a section built with test
	 * true assumes it has been drawn.
	 */
	public void dispose() {
		super.dispose();
		if (this.datatype != null ) {
			this.datatype.dispose();
		}
		if (this.converter != null) {
			this.converter.dispose();
		}
		if (manualInput != null) {
			this.manualInput.dispose();
		}
		if (autoInput != null) {
			this.autoInput.dispose();
		}
		if (test) {
			this.buttonTest.dispose();
			this.resultTest.dispose();
		}
	}

	/**
	 * Giving a manual value first clears and disables the position group; for a no-value group
	 * only that reset takes place.
	 */
	public void setManualValueInput(String value, int i) {
		if (autoInput != null) {
			autoInput.setEnabled(false);
			autoInput.razValues();
		}
		if (!isNoValue()) {
			this.manualInput.setValue(value, i);
		}
	}

	public void setManualValueInput(String value) {
		setManualValueInput(value, 0);
	}

	/**
	 * Casts the position group to the start/end kind, so the caller must only use this variant
	 * when that layout is in place; the manual group is disabled and its default values cleared
	 * first.
	 */
	public void setAutoValueInput(String line, String start, String end, boolean posVariable, boolean valueVariable, int i, boolean hasDefaultValue, boolean isDefaultValueSeceted, String defaultValue) {
		this.manualInput.setEnabled(false);
		this.manualInput.razDefaultValues();
		if (autoInput != null) {
			((GrpAutoInputStartEnd)autoInput).setValue(line, start, end, posVariable, valueVariable, i, hasDefaultValue, isDefaultValueSeceted, defaultValue);
		}
	}
	/**
	 * Column variant of the same step; it casts the position group to GrpAutoInputColumn and so
	 * requires that layout.
	 */
	public void setAutoValueInput(String line, String column, int i, boolean hasDefaultValue, boolean isDefaultValueSeceted, String defaultValue) {
		this.manualInput.setEnabled(false);
		this.manualInput.razDefaultValues();
		if (autoInput != null) {
			((GrpAutoInputColumn)autoInput).setValue(line, column, i, hasDefaultValue, isDefaultValueSeceted, defaultValue);
		}
	}

	/**
	 * Shortcut without variable position or default value; fillFromModel calls it with empty
	 * strings to blank a line.
	 */
	public void setAutoValueInput(String line, String start, String end, int i) {
		setAutoValueInput(line, start, end, false, false, i, false, false, "");
	}

	public void setAutoValueInput(PropertyModel propertyModel, Integer real_ligne, boolean posVariable, boolean offset, int i) {
		boolean vari = false;
		Fragment frag = propertyModel.getFragment();
		int ligne = frag.getFirstLine();
		if (real_ligne == null) {
			// stationNumber
			real_ligne = new Integer(ligne + Integer.valueOf(Nemo.getInstance().getViewMain().getEditFileForm().getSectionFileHeader().getValue()).intValue());
		}
		boolean hasDefaultValue = frag.isDefaultValue();
		boolean isDefaultValueSeceted = frag.isDefaultValueSelected();
		String defaultValue = frag.getDefaultValue();
		
		// A CsvFragment arriving in a start/end group converts the group to columns, and a
		// CharFragment in a column group converts it to start/end; the instanceof tests below then
		// see the new group and take the matching branch.
		if ((this.autoInput instanceof GrpAutoInputStartEnd && frag instanceof CsvFragment) || (this.autoInput instanceof GrpAutoInputColumn && frag instanceof CharFragment)) {
			// Cas conversion possible si on avait laisse saisir une ancienne station dans un mauvais type de ligne (start/end ou column)
			if (this.autoInput instanceof GrpAutoInputStartEnd && frag instanceof CsvFragment) {
				convertAutoInputFromStartEndToColumn();
			} else if (this.autoInput instanceof GrpAutoInputColumn && frag instanceof CharFragment) {
				convertAutoInputFromColumnToStartEnd();
			}
		}

		if (this.autoInput instanceof GrpAutoInputStartEnd) {
			CharFragment charFrag = ((CharFragment) frag);
			int debut = charFrag.getFirstCharOffset();
			// For offset requests the last offset is recalculated on the fragment before it is
			// read just below, so this call must stay before getLastCharOffset.
			if (offset) {
				Utils.calculRealOffsetFin(charFrag);
			}
			int fin     = charFrag.getLastCharOffset();
			// The variable flag is taken from the fragment only when variable positions were
			// requested; otherwise it stays false.
			if (posVariable) {
				vari = charFrag.isVariable();
			}
			setAutoValueInput(String.valueOf(real_ligne), String.valueOf(debut), String.valueOf(fin), posVariable, vari, i, hasDefaultValue, isDefaultValueSeceted, defaultValue);
		} else if (this.autoInput instanceof GrpAutoInputColumn)  {
			int colonne = ((CsvFragment) frag).getColNb();
			setAutoValueInput(String.valueOf(real_ligne), String.valueOf(colonne), i, hasDefaultValue, isDefaultValueSeceted, defaultValue);
		}
	}

	public void setAutoValueInput(PropertyModel propertyModel, Integer real_ligne) {
		setAutoValueInput(propertyModel, real_ligne, false, false, 0);
	}

	/**
	 * Returns the selection state of the manual radio; the no-value case reads it through its own
	 * subclass type.
	 */
	public boolean isManual() {
		boolean isManual = false;
		if (isNoValue()) {
			isManual = ((GrpNoValueInput) manualInput).isSelected();			
		} else {
			isManual = manualInput.isSelected();
		}
		return isManual;
	}
	
	public boolean isNoValue() {
		return manualInput instanceof GrpNoValueInput;
	}
	

	/**
	 * False when the section has no position group.
	 */
	public boolean isInData() {
		boolean inData = false;
		if (this.autoInput != null) {
			inData = this.autoInput.isInData();
		}
		return inData;
	}

	/**
	 * Only the start/end layout supports variable positions; a column group or a missing group
	 * gives false.
	 */
	public boolean isVariablePos() {
		boolean variable = false;
		if (this.autoInput != null && autoInput instanceof GrpAutoInputStartEnd) {
			variable = ((GrpAutoInputStartEnd) this.autoInput).isVariablePos();
		}
		return variable;
	}

	public boolean isTimeSeriesInfo() {
		return timeSeriesInfo;
	}

	/**
	 * Checks line i of the position group; unlike the single-argument form this one does not guard
	 * against a missing group.
	 */
	public boolean checkAutoInputValues(int i, String nomSection) {
		return autoInput.checkAutoLine(i, nomSection);
	}

	public boolean checkAutoInputValues(String nomSection) {
		if (autoInput == null) {
			return false;
		}
		return autoInput.checkAutoLine(0, nomSection);
	}

	public int calculNbreLignes(int i) {
		return autoInput.calculNbreLignes(i);
	}

	public int calculNbreLignes() {
		return autoInput.calculNbreLignes(0);
	}

	public boolean checkPosition(int i, int nbreLignes) {
		return autoInput.checkPosition(i, nbreLignes);
	}

	public boolean checkPosition(int nbreLignes) {
		return autoInput.checkPosition(0, nbreLignes);
	}

	public boolean checkInDataOrHeader(String lign, String sectionName) {
		return autoInput.checkInDataOrHeader(0, lign, sectionName);
	}

	public AutoLine.MetaInData getEnableInData() {
		return this.enableInData;
	}

	public GrpAutoInput getAutoInput() {
		return this.autoInput;
	}

	public GrpManualInput getManualInput() {
		return manualInput;
	}

	/**
	 * Reads the manual value, or the position group value when manual is not selected. In the
	 * second case, if the default-value box is ticked and the trimmed value equals the trimmed
	 * default text, for example read "-999" with default " -999 ", the result is the Default label
	 * instead.
	 */
	public String getValue() throws StringIndexOutOfBoundsException {
		String value = "";
		if (isManual()) {
		    value = manualInput.getValue();
		} else {
		    value = autoInput.getValue();
		    
		    // si la valeur lue est la valeur par defaut, on affiche le libelle de valeur par defaut
		    if (autoInput.isDefaultValueEnable()) {
		    	if (autoInput.checkBoxHasDefaultValue.getSelection()  && value.trim().equals(autoInput.textDefaultValue.getText().trim())) {
		    		value = defaultValue; 
		    	}
		    }
		} 

		return value;
	}

	/**
	 * Per-line read with no default-label substitution, unlike getValue without index; no-value
	 * groups are read through their own subclass.
	 */
	public String getValue(int i) {
		String value = "";
		if (isManual() && ! isNoValue()) {
		    value = manualInput.getValue(i);
		} else if (isManual() && isNoValue()) {
			value = ((GrpNoValueInput) manualInput).getValue(i);
        } else {
		    value = autoInput.getValue(i);
		} 
		return value;
	}

	/**
	 * Empty string when the section has no manual group.
	 */
	public String getManualValue(int i) {
		String value = "";
		if (manualInput != null) {
			value = manualInput.getValue(i);
		}
		return value;
	}

	public String getManualValue() {
		return getManualValue(0);
	}

	/**
	 * Returns the line number exactly as typed in row i of the position group, or null when there
	 * is no such group.
	 */
	public String getLineText(int i) {
		String lineText = null;
		if (autoInput != null) {
			lineText = autoInput.getLines().get(i).getNumberLine().getText();
		}
		return lineText;
	}
	
	public Couple getDatatype() {
		return datatype;
	}
	
	public Couple getConverter() {
		return converter; 
	}
	
	public Text getResultTest() {
		return resultTest;
	}

	/**
	 * Cursor of row i; it may be null, which fillFromModel checks before positioning it.
	 */
	public Cursor getCursor(int i) {
		return autoInput.getLines().get(i).getCursor();
	}

	/**
	 * Creates the parts in a fixed order (data type, converter, manual group, position container,
	 * test) so they appear in that order in sectionClient, and wires the manual selection
	 * listener.
	 */
	protected void drawSection(Composite sectionClient, boolean filled) {
		if (datatype != null) {
			datatype.draw(sectionClient, filled);
		}

		if (converter != null) {
			converter.draw(sectionClient, filled);
		}

		if (manualInput != null) {
			manualInput.draw(sectionClient, filled);

			// Choosing manual input clears and disables the position group so that only one source
			// stays active.
			manualInput.getButtonSaisie().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					manualInput.setEnabled(true);
					if (autoInput != null) {
						autoInput.razValues();
						autoInput.setEnabled(false);
					}
				}
			});

			// On a form not yet filled the starting state follows blnDefaultManual; on a filled
			// form the enabled state is left to the fill code.
			if (!Nemo.getInstance().getViewMain().getEditStationForm().filled) {
				manualInput.setEnabled(blnDefaultManual);
			}
		}

		// Separate container so that drawAutoInput can redraw a rebuilt position group in the same
		// place.
		autoInputComposite = new Composite(sectionClient, SWT.NONE);
		autoInputComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(autoInputComposite);

		drawAutoInput();


		if (test) {
			drawTest(sectionClient);
		}
	}

	/**
	 * Builds the test button with a disabled result field; the button's listener runs the preview
	 * chosen by cType and turns any exception into an error text.
	 */
	private void drawTest(Composite sectionClient) {
		Composite compoTest = new Composite(sectionClient, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoTest);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(compoTest);

		buttonTest = new Button(compoTest, SWT.NONE);
		buttonTest.setText(Messages.label_test);
		buttonTest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The message starts empty; only the DATE, TIME, LAT and LON branches set a
				// specific message before running, so other failures pass an empty message to the
				// error display.
				String errorMessage = "";
				Utils.messageErreur(errorMessage);
				try {
					switch (cType) {
						case NONE :
							// With no converter type, the station number section gets its own
							// preview and every other section the integer preview.
							if (name.equals(Intern.S_STATIONNUMBER)) {
								stationNumberTest();
							} else {
								defaultTest();
							}
							break;
						case FRQ	:
							samplingRateTest();
							break;
						case DATE	:
							errorMessage = Messages.Etape_122;
							dateTimeTest(true);
							break;
						case TIME	:
							errorMessage = Messages.Etape_121;
							dateTimeTest(false);
							break;
						case LAT	:
							errorMessage = Messages.Etape_53;
							latitudeTest();
							break;
						case LON	:
							errorMessage = Messages.Etape_58;
							longitudeTest();
							break;
						default 	:
							defaultTest();
							break;
					}
				} catch (Exception e) {
					Utils.messageErreur(errorMessage);
					resultTest.setText(Messages.error);
					resultTest.pack();
				}
			}
		});

		resultTest = new Text(compoTest, SWT.BORDER);
		resultTest.setEnabled(false);
	}

	/**
	 * Line "0" means the station number is taken from a file name instead of file content. For
	 * example, start 3 and end 6 on the name "AB1234.txt" give substring(2, 6), which is "1234";
	 * with columns the name is split by the configured separator and column 2 gives element 1.
	 */
	protected void stationNumberTest() {
		String result = "";
		if (!isManual()) {
			String line = autoInput.getLines().get(0).getNumberLine().getText().trim();
			if (line.equals("0")) {
				String strFichier = "";
				// on ai sur un fichier
				if (Nemo.getInstance().getViewMain().getEditFileForm().isCruiseIsAFile()) {
					strFichier = fr.lorlerex.nemo.util.Utils.extraitFichierChemin(Nemo.getInstance().getViewMain().getEditFileForm().nomFichier);
				}
				else {
					// on ai sur un repertoire
					File directory = new File(Nemo.getInstance().getViewMain().getEditFileForm().nomRepertoire);
					// For a directory the first entry of listFiles is used, or the first entry
					// inside it if it is a directory; Java does not specify the order in which
					// listFiles returns entries.
					File[] subfiles = directory.listFiles();
					if (subfiles[0].isFile()) {
						strFichier = subfiles[0].getName();
					}
					else {
						strFichier = subfiles[0].listFiles()[0].getName();
					}
				}
				if (autoInput.getLines().get(0) instanceof AutoLineStartEnd) {
					AutoLineStartEnd lineStartEnd = (AutoLineStartEnd) autoInput.getLines().get(0);
					String start = lineStartEnd.getStart().getText().trim();
					String end = lineStartEnd.getEnd().getText().trim();
					result = strFichier.substring(Integer.parseInt(start) - 1, Integer.parseInt(end)).trim();
				} else if (autoInput.getLines().get(0) instanceof AutoLineColumn) {
					AutoLineColumn lineColumn = (AutoLineColumn) autoInput.getLines().get(0);
					String column = lineColumn.getColumn().getText().trim();
					// The -1 limit keeps trailing empty fields, so column numbers stay aligned
					// with the separator count.
					result = strFichier.split(RulesManager.getInstance().getSeparator(), -1)[Integer.parseInt(column) - 1].trim();
				}
			} else {
				// For a real line the value is read from the file and highlighted in the file
				// view.
				result = autoInput.getValue(0).trim();
				autoInput.getLines().get(0).selectInViewFile();
			}
		} else {
			result = manualInput.getValue().trim();
		}
		resultTest.setText(Formatter.getSingleton().formatStationNumber(result));
		resultTest.pack();
	}

	/**
	 * Returns the parsed time in milliseconds, or 0 when the value is the Default label. For times
	 * the universal-time offset in hours is added before formatting, for example an offset of "2"
	 * adds 2 × 3600 × 1000 = 7200000 ms; formatting errors are ignored and leave the result field
	 * empty.
	 */
	protected long dateTimeTest(boolean isDate) throws ParseException, UnsupportedEncodingException{
		long res = 0;
		String settedValue = getValue();
		
		resultTest.setText(settedValue);
		// resultTest holds settedValue at this point, so this compares the read value with the
		// Default label.
		if (resultTest.getText().equals(defaultValue)) {
			return res;
		} else {
			if (!isManual()) {
				autoInput.selectInViewFile();
			}
		}
		
		// Uses the converter text as the date/time pattern, so DATE and TIME sections need a
		// converter; a parse failure propagates to the test button's handler.
		DateTimeFormat format = new DateTimeFormat (this.converter.getText());
		res = format.parseObject(settedValue, new ParsePosition(0));
		String test = "";
		if (isDate) {
			try {
				test = DateTools.formatDateWithISOPattern(new DateTime(res, DateTimeZone.UTC), "YYYY-MM-DD");					
			} catch (Exception e) {

			}
		} else {
			try {
				//Prise en compte de l'offset de TU (decalage par rapport a l'heure locale).
				Float flDecalTU = Float.parseFloat( myForm.utConvertion.getValue() ) * 3600f * 1000f;
				Long lgDecalTU = flDecalTU.longValue();
				test = DateTools.formatDateWithISOPattern(new DateTime(res+lgDecalTU, DateTimeZone.UTC), "hh:mm:ss.sss");	
				
			} catch (Exception e) {

			}
		}
		
		resultTest.setText(test);
		resultTest.pack();
		return res;
	}

	/**
	 * Shows the raw value, highlights it in the file view when read from a file, then replaces it
	 * with the value normalised by calcLatitudeTest.
	 */
	protected void latitudeTest() {
		resultTest.setText(getValue());
		if (!isManual()) {
			autoInput.selectInViewFile();
		}
		// Variable length comes from the start/end group's variable button; column groups always
		// parse with fixed length.
		boolean variablePos = false;
		if (autoInput instanceof GrpAutoInputStartEnd) {
			variablePos = ((GrpAutoInputStartEnd) autoInput).getButtonVari().getSelection();
		}
		String res = calcLatitudeTest(converter.getText(), resultTest.getText(), variablePos, false);
		resultTest.setText(res);
		resultTest.pack();
	}

	/**
	 * Calcul d'une latitude à partir d'une chaine
	 * 
	 * @param formatString
	 * @param value
	 * @param isVariableLength
	 * @param displayDebugMessages
	 * @return la latitude formatee, ou null en cas d'erreur
	 */
	protected String calcLatitudeTest(String formatString, String value, boolean isVariableLength, boolean displayDebugMessages) {
		if (displayDebugMessages) {
			System.out.println ("["+value+"] ["+formatString+"]  var= "+isVariableLength);
		}
		String res = null ;
		try {
			LatitudeFormat format = new LatitudeFormat ( formatString);
			format.setVariableLength(isVariableLength);
			Double latitudeDouble = (Double)format.parseObject (value);
			Formatter formatter = Formatter.getSingleton ();
			res = formatter.formatLatitude ("NDD MM.mm", latitudeDouble);
		} catch (ParseException e) {
			res = null ;
		}  catch (UnsupportedEncodingException e) {
			res = null;
			e.printStackTrace();
		}
		
		if (displayDebugMessages) {
			if (res==null) {
				System.out.println("********error*******");
			}
			else {
				System.out.println (res);
			}
		}
		
		return res;
	}
	
	/**
	 * Same flow as latitudeTest, using the longitude format and normalisation.
	 */
	protected void longitudeTest() throws UnsupportedEncodingException{
		resultTest.setText(getValue());
		if (!isManual()) {
			autoInput.selectInViewFile();
		}
		boolean variablePos = false;
		if (autoInput instanceof GrpAutoInputStartEnd) {
			variablePos = ((GrpAutoInputStartEnd) autoInput).getButtonVari().getSelection();
		}
		String res = calcLongitudeTest (converter.getText(), resultTest.getText(), variablePos, false);

		resultTest.setText (res);
		resultTest.pack();
		
	}
	
	
	/**
	 * Calcul une longitude à partir d'une chaine
	 * 
	 * @param formatString
	 * @param value
	 * @param isVariableLength
	 * @param displayDebugMessages
	 * @return la longitude formatee, ou null en cas d'erreur
	 * @throws UnsupportedEncodingException
	 */
	protected String calcLongitudeTest (String formatString, String value, boolean isVariableLength, boolean displayDebugMessages) throws UnsupportedEncodingException {
		if (displayDebugMessages) {
			System.out.println ("["+value+"] ["+formatString+"]  var= "+isVariableLength);
		}
		String res = null ;
		try {
			LongitudeFormat format = new LongitudeFormat ( formatString);
			format.setVariableLength(isVariableLength);
			Double longitudeDouble = (Double)format.parseObject (value);
			Formatter formatter = Formatter.getSingleton ();
			res = formatter.formatLongitude ("NDDD MM.mm", longitudeDouble);
		} catch ( ParseException e) {
			res = null ;
		}
		
		if (displayDebugMessages) {
			if (res==null) {
				System.out.println("********error*******");
			}
			else {
				System.out.println (res);
			}
		}
		
		return res;
	}

	

	/**
	 * The converter text is appended as an operator suffix to the variable x and evaluated with
	 * JEP, for example value "10" with converter "*2" evaluates "x*2" to 20.0. Nothing is shown
	 * when the converter or the value is empty, or when the position check fails.
	 */
	protected void samplingRateTest() {
		if (!converter.getText().trim().equals("")) {
			String stringValue = "";
			if (isManual()) {
				if (manualInput.getValue(0) == null || manualInput.getValue(0).equals("")) {
					return;
				} else {
					stringValue = manualInput.getValue(0).trim();
				}

			} else {
				// When the position check fails, stringValue stays empty and the evaluation below
				// is skipped.
				if (checkAutoInputValues(Messages.getString(Intern.S_SAMPLINGRATE).trim())) {
					stringValue = autoInput.getValue(0).trim();
					autoInput.getLines().get(0).selectInViewFile();
				}
			}

			if (!stringValue.equals("")) {
				JEP parser = new JEP();
				parser.addStandardFunctions();
				parser.addStandardConstants();
				// Float.valueOf throws NumberFormatException on a non-numeric value, which the
				// test button reports as an error.
				parser.addVariable("x", Float.valueOf(stringValue));

				parser.parseExpression("x" + converter.getText().trim());
				double resultJEP = parser.getValue();
				resultTest.setText(String.valueOf(resultJEP));
				resultTest.pack();
			}
		}
	}

	/**
	 * Reads the value, replaces it with the Default label when it matches the configured default,
	 * then parses it as a float and formats it as an integer; a non-numeric value throws
	 * NumberFormatException.
	 */
	protected void defaultTest() throws NumberFormatException {
		String result = "";
		if (!isManual()) {
			result = autoInput.getValue(0).trim();
			if (autoInput.defaultValueEnable) {
				if (autoInput.checkBoxHasDefaultValue.getSelection()   && result.equals(autoInput.textDefaultValue.getText())) {
					result = defaultValue; 
				}
			}
			autoInput.selectInViewFile();
		} else {
			result = manualInput.getValue().trim();
		}
		if (!result.equals("") && !result.equals(defaultValue)) {
			// Formattage de l'entier (supprime les valeurs apres la virgule supplementaires)
			result = Formatter.getSingleton().formatInt("%-5d", Float.parseFloat(result));
		}
		resultTest.setText(result);
		resultTest.pack();
	}

	/**
	 * Writes this section into the station model: station number and data type have their own
	 * routines, and every other section adds one PropertyModel per line, named for example X1, X2
	 * and X3 for a section X with three lines.
	 */
	public void initModel(StationModel stationModel) {
	    String ligne = null;
		if (this.name.equals(Intern.S_STATIONNUMBER)) {
		    initReferenceModel(stationModel);
		} else if(this.name.equals(Intern.S_DATATYPE)) {
		    initDataTypeModel(stationModel);
		} else {
		    // Becomes true once a non-empty line has been stored as a fragment; before that, empty
		    // lines are stored as user values, and after it, an empty later line is marked as not
		    // user-provided.
		    boolean position = false;
	        for (int i=0; i < this.nbLignes; i++) {
	            String propertyName = this.name;
	            if (this.nbLignes > 1) {
	                propertyName += (i + 1);
	            }
	            PropertyModel propertyModel = new PropertyModel();
	            propertyModel.setProperty(propertyName);
	            ExternalizableFormat format = null;
	            // Flags are only attached while the flags section still exists; date and time
	            // share the DATETIME flag entry.
	            if (!myForm.qcFlags.getSection().isDisposed()) {
	            	String property = this.name;
	                if (this.name.equals(Intern.S_TIME) || this.name.equals(Intern.S_DATE))
	                	property = Intern.DATETIME;
	                Fragment flag = myForm.qcFlags.getFlagFragment(property);
	                if (flag != null) {
	                	propertyModel.setFlag(flag);
	                }
	            }
	            try {
	                // FRQ stores the converter text as a formula, while DATE, TIME, LAT and LON
	                // build a format object from it; the other types add nothing.
	                if (converter != null) {
	                    String formatSaisi = converter.getText();
	                    switch (cType) {
	                        case FRQ :
	                            propertyModel.setConversionFormula(formatSaisi);
	                            break;
	                        case DATE :
	                        case TIME :
	                            format = new DateTimeFormat();
	                            ((DateTimeFormat)format).setFormatString(formatSaisi);
	                            break;
	                        case LAT :
	                            format = new LatitudeFormat();
	                            ((LatitudeFormat) format).setFormatString(formatSaisi);
	                            break;
	                        case LON :
	                            format = new LongitudeFormat();
	                            ((LongitudeFormat) format).setFormatString(formatSaisi);
	                            break;
	                        default :
	                            break;
	                    }
	                }
	            } catch (ParseException e) {

	                e.printStackTrace();
	                // The error message is chosen by type: latitude, longitude and date have their
	                // own messages, and every other type falls to the time message.
	                Utils.messageErreurAppend(cType == ComboType.LAT ? Messages.Etape_53
	                        : cType == ComboType.LON ? Messages.Etape_58
	                        : cType == ComboType.DATE ? Messages.Etape_122 : Messages.Etape_121);
	            } catch (UnsupportedEncodingException e) {

	                e.printStackTrace();
	            }

	
	            // In manual mode the typed value of line i becomes the user value.
	            if (this.isManual()) {
	                propertyModel.fillUserValue(this.getValue(i));
	            } else {                
	                boolean fillVariPos = false;
	                
	                if (autoInput instanceof GrpAutoInputStartEnd) {
	                    fillVariPos = ((GrpAutoInputStartEnd) autoInput).getButtonVari() != null;
	                }
	
	                // Comment sections always store a fragment, and its line count is then
	                // recomputed from the header size of the current media model.
	                if (this.name.equals(Intern.S_COMMENT)) {
	                    Fragment frag = propertyModel.fillFragment(this, ligne, i, false, fillVariPos);
	                    int entete = Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader();
	                    if (frag instanceof CharFragment) {
	                        Utils.calculNbreLignesPuisRemplissageFrag((CharFragment)frag, entete);
	                    }	                            
	                } else if (!position && ((i > 0 && this.getLineText(i).trim().equals("")) || this.getValue() == null || this.getValue().trim().equals(""))) {
	
	
	                    propertyModel.fillUserValue(this.getValue(i));
	                } else {
	                    
	                    if (!this.getAutoInput().getLines().get(i).isEmpty()) {
	                    	propertyModel.setInData(this.getAutoInput().getLines().get(i).isInData());
	                    	try {
	                    		// Fragment errors are only printed, so the property is still added
	                    		// to the model.
	                    		propertyModel.fillFragment(this, ligne, i, true, fillVariPos, getAutoInput().isDefaultValueEnable(), getAutoInput().isDefaultValueSelected(), getAutoInput().getDefaultValue());
	                    	} catch (Exception e) {
	                    		e.printStackTrace();
	                    	}
	
	                        // Latitude and longitude formats receive the variable-length setting
	                        // only when the start/end group has a variable button.
	                        if (fillVariPos) {
	                            if (format instanceof LatitudeFormat) {
	                                ((LatitudeFormat)format).setVariableLength(isVariablePos());
	                            } else if (format instanceof LongitudeFormat) {
	                                ((LongitudeFormat)format).setVariableLength(isVariablePos());
	                            }
	                        }
	                        position = true;
	                        // When only one row of the group is filled, the fragment is marked as
	                        // single-line.
	                        if (getAutoInput().nbLineFilled() == 1) {
	                            propertyModel.getFragment().setSingleLine(true);
	                        }
	                    } else if (i > 0 && position) {
	                        propertyModel.setUserProvided(false);
	                    }
	                }
	            }
	            if (format != null)
	                propertyModel.setFormat(format);
	            stationModel.addProperty(propertyModel);
	        }
		}
    }

    private void initReferenceModel(StationModel stationModel) {
        String ligne = null;
        PropertyModel propertyModel = new PropertyModel();
        
        if (myForm.stationNumber.isManual()) {
            propertyModel.fillUserValue(myForm.stationNumber.getManualValue());
        } else {
            // ligne : l'affichage du numero de ligne doit etre saisi a partir de 1
            // dans le model il doit etre mis a 0 si c'est la premiere ligne du fichier
            int ligneSaisie = Integer.valueOf(myForm.stationNumber.getLineText(0));
            
            // La station est dans la premiere ligne
            if ( ligneSaisie == 0) {
            	ligne = "0";
            }
            else {
            	ligne = String.valueOf( ligneSaisie - Integer.valueOf(Nemo.getInstance().getViewMain().getEditFileForm().getSectionFileHeader().getValue() )  );
            }
            
            propertyModel.fillFragment(myForm.stationNumber, ligne);
        }
        stationModel.setReferenceProperty(propertyModel);

        propertyModel.setInData(myForm.stationNumber.isInData());
        
        // The checkbox state is stored as a "true" or "false" user value in its own property; the
        // cast requires this section to be a StationCodeStationSection.
        PropertyModel propertyModelUseStationCodeInLocalCdiId = new PropertyModel();
        propertyModelUseStationCodeInLocalCdiId.setProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX);
        
        boolean isSelected = ((StationCodeStationSection)this).useStationCodeInLocalCDIIdCheckBox.getSelection();
        propertyModelUseStationCodeInLocalCdiId.fillUserValue(String.valueOf(isSelected));
        
        stationModel.addProperty(propertyModelUseStationCodeInLocalCdiId);
    }

    /**
     * For a named model the combo text is the code; for the CSV model only the part before " - "
     * is kept, for example "ABC - label" gives "ABC". Profiles, QC and sensor are then copied from
     * the survey table row whose code equals the full combo text, the last matching row winning.
     */
    private void initDataTypeModel(StationModel stationModel) {
    	String typeCombo = this.datatype.getText();
	    
    	DataType newDataType = new DataType();
    	String code = "";
    	String modelName = Nemo.getInstance().getNomModele();
		if (!"".equals(modelName)) {
			// cas d'un modele nomme
			code = typeCombo;
		}
		else {
			// cas du modele CSV
    		Pattern p = Pattern.compile(" - ");
	    	String[] mots = p.split(typeCombo);
	    	
				int taille = mots.length;
				if (taille>=1) {
					code = mots[0];	
				}
    	}
		newDataType.setCode(fr.lorlerex.nemo.util.Utils.extraitCode(code));
		for (int i = 0 ; i < TableDataSurvey.types.size(); i++)
		{
			if(typeCombo.contentEquals(TableDataSurvey.types.get(i).getCode()))
			{
				// on trouve un datatype correspondant dans la TableDataSurvey
				newDataType.setNumberOfProfiles(TableDataSurvey.types.get(i).getNombre());
				newDataType.setQc(TableDataSurvey.types.get(i).getQc());
				newDataType.setSensor(TableDataSurvey.types.get(i).getSensor());
				
				
			}
		}
		stationModel.setDataType(newDataType);
 
    }
    
    /**
     * Builds a data type from the first survey table row whose code equals the given code exactly,
     * and throws when there is none; fillDataType uses it to rebuild a data type after a BODC
     * warning.
     */
    private DataType getDataTypeFromCruiseTableDataSurvey(String code) throws Exception {
    	for (int i = 0; i < TableDataSurvey.types.size(); i++)
    	{
    		if(code.contentEquals(TableDataSurvey.types.get(i).getCode()))
    		{
	    		DataType newDataType = new DataType();
	    		newDataType.setCode(code);
				newDataType.setNumberOfProfiles(TableDataSurvey.types.get(i).getNombre());
				newDataType.setQc(TableDataSurvey.types.get(i).getQc());
				newDataType.setSensor(TableDataSurvey.types.get(i).getSensor());
				return newDataType;				
    		}
    	}
    	throw new Exception ("datatype not found in cruise data types table");
    }

    /**
     * Reverse of initModel: finds each line's property by the same name and restores the flag,
     * converter text, and either the manual value or the file position.
     */
    public void fillFromModel(StationModel stationModel) {
        if (this.name.equals(Intern.S_STATIONNUMBER)) {
            fillReference(stationModel);
        } else if(this.name.equals(Intern.S_DATATYPE)) {
            fillDataType(stationModel);
        } else {
        
	        for (int i=0; i < this.nbLignes; i++) {
	            String propertyName = this.name;
	            if (this.nbLignes > 1) {
	                propertyName += (i + 1);
	            }
	            PropertyModel propertyModel = stationModel.getProperty(propertyName);
	            if (propertyModel != null)  {
		            ExternalizableFormat format = propertyModel.getFormat();
		            String propertyCode = this.name;
		            if (this.name.equals(Intern.S_TIME) || this.name.equals(Intern.S_DATE))
		                propertyCode = Intern.DATETIME;
		            // The flag fragment is restored under the same shared key that initModel used,
		            // together with its translated label.
		            myForm.qcFlags.setFlagFragment(propertyModel.getFlag(), propertyCode, Messages.getString(propertyCode).trim());
		
		            if (converter != null) {
		                String formule = "";
		                switch (cType) {
		                    case FRQ :
		                        formule = propertyModel.getConversionFormula();
		                        // An empty stored formula is shown as "*1", which keeps the value
		                        // unchanged when evaluated by samplingRateTest.
		                        if (formule.equals(""))
		                            formule = "*1";
		                        break;
		                    case DATE :
		                    case TIME :
		                        // These casts assume the stored format matches the section type,
		                        // as written by initModel.
		                        formule = ((DateTimeFormat)format).getFormatString();
		                        break;
		                    case LAT :
		                        formule = ((LatitudeFormat)format).getFormatString();
		                        break;
		                    case LON :
		                        formule = ((LongitudeFormat)format).getFormatString();
		                        break;
		                    default :
		                        break;
		                }
		                converter.setText(formule);
		            }
		            if (propertyModel.isUserProvided()) {
		                String value = propertyModel.getUserValue() ;
		                if (value .equals("NaN")) { // une valeur NaN saisie est affichee vide
		                    value =  "";
		                }
		                this.setManualValueInput(value, i);
		            } else {
		                boolean fillVariPos = false;
		                if (this.autoInput instanceof GrpAutoInputStartEnd) {
		                    fillVariPos = ((GrpAutoInputStartEnd) this.autoInput).getButtonVari() != null;
		                }
	
		                boolean offset = false;
		                if (this.name.equals(Intern.S_COMMENT)) {
		                    offset = true;
		                }
		                
		                if (i > 0 && propertyModel.isUserProvided()) {
		                    this.setAutoValueInput("", "", "", i);
		                } else if (propertyModel.getFragment() != null) {
		                    // The cursor position is computed from the fragment before the line is
		                    // filled.
		                    if (this.autoInput.getLines().get(i).getCursor() != null) {
		                        Utils.calculPosxPosy(propertyModel.getFragment(), this.getCursor(i));
		                    }
		                    // Passing null makes setAutoValueInput add the file header count back
		                    // to the stored line.
		                    this.setAutoValueInput(propertyModel, null, fillVariPos, offset, i);
		                } else {
		                	//TODO
		                	// revoir les cas ou le hasDeFaultvalue=true et defaultvalueSelected=true ou toutes les lignes de donnees sont vides
		                
		                    this.setAutoValueInput("", "", "", i);
		                }
		            }
	            }
	        }
        }

    }

    private void fillReference(StationModel station) {
        StationCodeStationSection stationNumberSection = Nemo.getInstance().getViewMain().getEditStationForm().stationNumber;

        PropertyModel refProperty = station.getReferenceProperty();
        
        if (refProperty != null) {
	        if (refProperty.isUserProvided()) {
	            stationNumberSection.setManualValueInput(refProperty.getUserValue());
	        } else {
	            Fragment frag = refProperty.getFragment();
	            Integer realLigne = null;
	            int ligne = frag.getFirstLine();
	            if (ligne == 0) {
	                realLigne = new Integer(0);
	            }
	            stationNumberSection.setAutoValueInput(refProperty, realLigne);
	        }
        }
        
        // Boolean.valueOf gives true only for "true", ignoring case, so a missing or other value
        // unticks the box.
        PropertyModel propertyModel = station.getProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX);
        if (propertyModel != null) {
        	stationNumberSection.setUseStationCodeInLocalCdiId(Boolean.valueOf(propertyModel.getUserValue()));
        }
    }

	
	
	/**
	 * Remplissage via les DataType que si disponible pour la station
	 */
	public void fillDataTypeWithDataTypesIsSensor() {
		// Rebuilds the combo with a blank first entry followed by "code : label" for each sensor
		// data type.
		CCombo combo = myForm.dataType.getDatatype().getValueCombo();

		combo.removeAll();

		combo.add("");
		
		for (fr.lorlerex.nemo.ws.model.DataType dataType : ManageLists.getDataTypesIsSensor()) {
			combo.add(dataType.getCode() + " " + ":" + " " + dataType.getLibelle());
		}
			
		myForm.dataType.getDatatype().getValueCombo().select(-1);
	}
	
	
	/**
	 * Remplissage via les data types
	 */
	public void fillDataTypeWithDataTypes() {
		// Same rebuild as the sensor variant, but listing every known data type.
		CCombo combo = myForm.dataType.getDatatype().getValueCombo();

		combo.removeAll();

		combo.add("");
		
		for (fr.lorlerex.nemo.ws.model.DataType dataType : ManageLists.getDataTypes()) {
			combo.add(dataType.getCode() + " " + ":" + " " + dataType.getLibelle());
		}
			
		myForm.dataType.getDatatype().getValueCombo().select(-1);
	}
	
	
	
	
	/**
	 * On rajoute un DataType dans une station que si le code est connu dans les dataTypes.
	 * Il faut en plus que le capteur soit marque a O (Sensor)
	 */
	private boolean checkAddDatatypeOk(String code) {
		Pattern p = Pattern.compile(" - ");
		String[] mots = p.split(code);
		String vraiCode = mots[0];
		
		int taille = ManageLists.getDataTypes().length;
		fr.lorlerex.nemo.ws.model.DataType[] wsDataTypes = ManageLists.getDataTypes();
		Boolean ok = false;
		Boolean capteur = false;
		for(int i = 0 ;i < taille;i++)
		{
			Pattern pat = Pattern.compile(" - ");
			String[] motsType = pat.split(wsDataTypes[i].getCode());
			String vraiCodeType = motsType[0];
			if (vraiCode.equals(vraiCodeType)) {
				ok = true;
				if(wsDataTypes[i].isSensor())
					capteur = true;
			}
		}
		if (ok && capteur)
			return true;
		return false;
	}
	
	
	/**
	 * Selects the only entry when the combo holds exactly one item; after the fill methods that
	 * item is the blank entry.
	 */
	private void setUniqueDatatype(CCombo combo)
	{
		int taille =combo.getItemCount();
		if (taille==1)
			combo.select(0);
	}
	
	
	
	
	
	/**
	 * Restores the data-type combo from the station. The list is refilled with all data types only
	 * when the cruise, or its data-type section, is disabled. A BODC KO appends an error; a
	 * WARNING replaces the station's data type with the survey table entry for the corrected code.
	 * When cruise data types are enabled, the code is selected only if checkAddDatatypeOk accepts
	 * it.
	 */
	private void fillDataType(StationModel station) 
	{
		CCombo combo = myForm.dataType.getDatatype().getValueCombo();
		
		
		Boolean isCruiseEnabled = RulesManager.getInstance().isCruiseEnabled();

			// par defaut on a un datatype trouve dans la station
			Boolean addOk = true;
			DataType dataType = station.getDataType();

			boolean isCruiseDataTypeEnabled =  Nemo.getInstance().getViewMain().getEditCruiseForm().getSectionDataType().isEnabled();
			// Only the fill call depends on this condition; the single-entry selection below runs
			// in every case.
			if ( (!isCruiseEnabled) ||   (isCruiseEnabled && !isCruiseDataTypeEnabled )) 	
				// on peut ajouter -> on ajoutte tout
			fillDataTypeWithDataTypes();

			setUniqueDatatype(combo);
			
			if (dataType != null){

				String code = dataType.getCode();
				
				BODCResult bodcRes = BodcChecker.getInstance().checkDataType (code);
				
				if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.KO) {
					Utils.messageErreurAppend(bodcRes.getErrorMsg());
				}
				else if (bodcRes.getResStatus() == BODCResult.BODC_RES_STATUS.WARNING) {
					
					try {
						// on essaie de reconstruire le DataType (a cause d'un BODCResult.BODC_RES_STATUS.WARNING)
						station.setDataType(getDataTypeFromCruiseTableDataSurvey( bodcRes.getDataTypeCode() ));
						// The corrected code is used from here on, both for the sensor check and
						// for the combo selection.
						code = bodcRes.getDataTypeCode();
					} catch (Exception e) {
						Utils.messageErreurAppend(e.getMessage());
						station.setDataType(null);
					} 
					
					Utils.messageWarningAppend (bodcRes.getWarningMsg());
				}
					
				// si il ya des data types pour la campagne, alors il faut controler que le data type de la station y est
				if (isCruiseDataTypeEnabled)
				{
					addOk = checkAddDatatypeOk(code); 
				}
				
				if (addOk)
					Utils.selectComboCode(combo, code);

			}
	}

    /**
     * Gives the same name initModel uses: the section name, followed by a 1-based index when the
     * section has several lines.
     */
    private String getTagXml(int i) {
        String tagXml = this.name;
        if (this.nbLignes > 1) {
            tagXml += String.valueOf((i + 1));
        }
        return tagXml;
    }

    /**
     * While the position group is selected, the line-number field of each row is enabled only if
     * that row is not read in the data part; start/end groups also get disableEndVari.
     */
    public void diseableLineInData() {
        if (autoInput != null && (autoInput.isSelected())) {
            for (AutoLine line : autoInput.getLines()) {
                line.getNumberLine().setEnabled(!line.isInData());
            }
            if (autoInput instanceof GrpAutoInputStartEnd) {
                ((GrpAutoInputStartEnd)autoInput).disableEndVari();
            }
        }
    }
    
    /**
     * Carries over the label, variable-position flag, cursor option, default-value option,
     * listener and selection, but not the typed line values. It disposes the old group and draws
     * the new one in autoInputComposite, so it requires drawSection to have run; the selection is
     * restored after drawing because the button exists only then.
     */
    public GrpAutoInputColumn convertAutoInputFromStartEndToColumn() {
    	GrpAutoInputStartEnd grpAutoInputStartEnd = (GrpAutoInputStartEnd) autoInput;
    	
		String autoLabel = grpAutoInputStartEnd.getLabelButtonPos();
		boolean hasVariablePos = grpAutoInputStartEnd.hasVariablePos();
		boolean withCursor = grpAutoInputStartEnd.isWithCursor();
		boolean defaultValueEnable = grpAutoInputStartEnd.isDefaultValueEnable();

		boolean isSelected = grpAutoInputStartEnd.getButtonPos().getSelection();
		
		SelectionListener listenerAuto = grpAutoInputStartEnd.getListenerAuto();    	
		
		GrpAutoInputColumn grpAutoInputColumn = new GrpAutoInputColumn(this, nbLignes, autoLabel, hasVariablePos, this.enableInData, withCursor, defaultValueEnable, listenerAuto);
		
		autoInput.dispose();
		autoInput = grpAutoInputColumn;
		drawAutoInput();
		grpAutoInputColumn.getButtonPos().setSelection(isSelected);
		
		return grpAutoInputColumn;
    }
    
    /**
     * Mirror of the start/end-to-column conversion, with the same carried settings and the same
     * need for a drawn section.
     */
    public GrpAutoInputStartEnd convertAutoInputFromColumnToStartEnd() {
    	GrpAutoInputColumn grpAutoInputColumn = (GrpAutoInputColumn) autoInput;

		String autoLabel = grpAutoInputColumn.getLabelButtonPos();
		boolean hasVariablePos = grpAutoInputColumn.hasVariablePos();
		boolean withCursor = grpAutoInputColumn.isWithCursor();
		boolean defaultValueEnable = grpAutoInputColumn.isDefaultValueEnable();

		boolean isSelected = grpAutoInputColumn.getButtonPos().getSelection();
		
		SelectionListener listenerAuto = grpAutoInputColumn.getListenerAuto();    	
		
		GrpAutoInputStartEnd grpAutoInputStartEnd = new GrpAutoInputStartEnd(this, nbLignes, autoLabel, hasVariablePos, this.enableInData, withCursor, defaultValueEnable, listenerAuto);

		autoInput.dispose();
		autoInput = grpAutoInputStartEnd;
		drawAutoInput();
		grpAutoInputStartEnd.getButtonPos().setSelection(isSelected);
		
		return grpAutoInputStartEnd;
    }

	/**
	 * Draws the current position group into its container and adds a listener so that choosing it
	 * clears the manual default values and disables the manual group; each redraw adds the
	 * listener to the new group's button.
	 */
	public void drawAutoInput() {
		if (autoInput != null) {
			autoInput.draw(autoInputComposite, Nemo.getInstance().getViewMain().getEditStationForm().filled);

			autoInput.getButtonPos().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					if (manualInput != null) {
						manualInput.razDefaultValues();
						manualInput.setEnabled(false);
					}
					autoInput.setEnabled(true);
				}
			});

			// As with the manual group, the starting state only follows blnDefaultManual while the
			// form is not yet filled.
			if (!Nemo.getInstance().getViewMain().getEditStationForm().filled) {
				autoInput.setEnabled(!this.blnDefaultManual);
			}
			// Re-layout so that a newly drawn or rebuilt group gets its size inside the existing
			// container.
			autoInputComposite.layout();
		}
	}
}
