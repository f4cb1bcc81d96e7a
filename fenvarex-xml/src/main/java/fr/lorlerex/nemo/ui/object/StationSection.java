/*
 * Shows one station property as an SWT section and links it to a StationModel. The section can
 * hold a datatype combo, a converter combo, a manual-input group, an auto-input group (file line
 * plus start and end character positions) and an optional Test button with a read-only result
 * field. The add* methods must run before drawSection, because drawSection draws only the parts
 * that are non-null. Once drawn, choosing manual entry clears and disables the auto group, and
 * choosing auto entry does the reverse. initModel writes the entered values, formats, flags and
 * fragments into the model, and fillFromModel puts them back into the widgets. Both read shared
 * static state from EditStation, ViewFile, EditDesc, DataModel, TableDataSurvey and Utils.
 */
package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.domain.DataType;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.FlagFragment;
import fr.lorlerex.nemo.input.HeaderFragment;
import fr.lorlerex.nemo.input.LineFragment;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.Cursor;
import fr.lorlerex.nemo.ui.DataModel;
import fr.lorlerex.nemo.ui.EditDesc;
import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.TableDataSurvey;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.ExternalizableFormat;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.nfunk.jep.JEP;

/**
 * Cette classe contient la définition générique et les méthodes pour une section
 */
public class StationSection extends NemoSection {

	/**
	 * Decides which routine the Test button runs and which format fillFromModel reads back; it
	 * stays NONE unless addConverter sets another type.
	 */
	protected ComboType cType = ComboType.NONE;
	/**
	 * Created by addConverter only when the type is not NONE; the test routines for DATE, TIME,
	 * LAT, LON and FRQ read its text as the parse format or formula.
	 */
	private Couple converter;
	protected GrpManualInput manualInput;
	protected GrpAutoInput autoInput;
	/**
	 * Number of input lines in each group; with more than one line, getTagXml appends a 1-based
	 * index to the property name.
	 */
	private int nbLignes;
	/**
	 * Decides which group is enabled after razValues and on the first draw: manual when true, auto
	 * when false.
	 */
	private boolean blnDefaultManual;
	/**
	 * When true, the constructor creates buttonTest and resultTest; razValues, dispose and
	 * drawSection touch those widgets only under this flag.
	 */
	private boolean test;
	private Button buttonTest;
	protected Text resultTest;
	private AutoLine.MetaInData enableInData;
	private Couple datatype;
	/**
	 * When true, getPropertyModel and fillManualModel use the time-series model instead of the
	 * station itself.
	 */
	private boolean timeSeriesInfo = false;

	public StationSection(Shell shell, String name, String title,
			String description, boolean blnDefaultManual, boolean test,
			int nbLignes) {
		super(shell, name, title, description);
		this.blnDefaultManual = blnDefaultManual;
		this.test = test;
		this.nbLignes = nbLignes;
		// Both widgets are created on the shell and are moved into their own composite by
		// drawTest.
		if (test) {
			this.buttonTest = new Button(shell, SWT.NONE);
			this.resultTest = new Text(shell, SWT.BORDER);
		}
	}

	/**
	 * Adds the converter.
	 */
	public void addConverter(Shell shell, ComboType type, String defaultValue) {
		this.cType = type;
		// With NONE the converter field is left as it was, so cType alone does not prove that a
		// converter exists.
		if (cType != ComboType.NONE) {
			this.converter = new Couple(shell, cType, defaultValue);
		}
	}

	/**
	 * Adds the manual input.
	 */
	public void addManualInput(Shell shell, String manualLabel, ComboType type,
			String defaultValue) {
		// The group is sized by nbLignes, so index i in setManualValueInput and getValue(i) runs
		// from 0 to nbLignes - 1.
		this.manualInput = new GrpManualInput(shell, nbLignes, manualLabel,
				type, defaultValue);
	}

	/**
	 * Adds the auto input.
	 */
	public void addAutoInput(Shell shell, String autoLabel, boolean variablePos, AutoLine.MetaInData enable, boolean withCursor) {
		this.enableInData = enable;
		this.autoInput = new GrpAutoInput(shell, nbLignes, autoLabel,
				variablePos, enableInData, withCursor);
	}

	/**
	 * Adds the couple.
	 */
	public void addCouple(Shell shell, ComboType type, String defaultValue) {
		this.datatype = new Couple(shell, type, defaultValue);
	}

	/**
	 * @param initiale Copie les valeurs d'une autre section (en remplissant le modele)
	 */
	public void copyValues(StationSection initiale) {
		// The parts are assigned by reference, so both sections then share the same widget groups;
		// a null part in initiale leaves this section's own part in place.
		if (initiale.getConverter() != null)	{this.converter = initiale.getConverter();}
		if (initiale.getAutoInput() != null) {this.autoInput = initiale.getAutoInput();}
		if (initiale.getManualInput() != null) {this.manualInput = initiale.getManualInput();}
	}
	
	public void setTimeSeriesInfo(boolean timeInfo) {
		this.timeSeriesInfo = timeInfo;
	}
	
	public void setEnableInData(AutoLine.MetaInData enableInData) {
		this.enableInData = enableInData;
		// Requires addAutoInput to have run first, because the new setting is also pushed into the
		// auto group.
		this.autoInput.setEnableInData(enableInData);
	}
	
	public void setEnabledManual(boolean manual) {
		// Turning manual off enables auto, clears the manual values and disables the manual group;
		// turning it on changes only the manual group's enabled flag and leaves the auto group
		// alone.
		if (!manual) {
			this.autoInput.setEnabled(!manual);
			this.manualInput.razValues();
			this.manualInput.setEnabled(manual);
		}
		this.manualInput.setGrpEnabled(manual);
	}
	
	public void razValues() {
		if (this.datatype != null) {this.datatype.razValues();}
		if (this.converter != null) {this.converter.razValues();}
		if (this.autoInput != null) {
			this.autoInput.razValues();
			// Each group is re-enabled from blnDefaultManual, so after a reset exactly one of the
			// two groups is active.
			this.autoInput.setEnabled(!blnDefaultManual);
		}
		if (this.manualInput != null) {
			this.manualInput.razValues();
			this.manualInput.setEnabled(blnDefaultManual);
		}
		if (test) {
			this.resultTest.setText("");
		}
	}

	public void dispose() {
		super.dispose();
		if (this.datatype != null) {this.datatype.dispose();}
		if (this.converter != null) {this.converter.dispose();}
		if (this.manualInput != null) {this.manualInput.dispose();}
		if (this.autoInput != null) {this.autoInput.dispose();}
		if (test) {
			this.buttonTest.dispose();
			this.resultTest.dispose();
		}
	}

	/**
	 *  Positionne une valeur en saisie manuelle
	 */
	public void setManualValueInput(String value, int i) {
		// The auto group is disabled and cleared first, so only one input mode holds a value at a
		// time; both groups must exist.
		this.autoInput.setEnabled(false);
		this.autoInput.razValues();
		this.manualInput.setValue(value, i);
	}
	public void setManualValueInput(String value) {
		this.setManualValueInput(value, 0);
	}

	/**
	 * Positionne une valeur en saisie automatique
	 */
	public void setAutoValueInput(String line, String start, String end, boolean posVariable, boolean valueVariable, int i) {
		// Mirror of setManualValueInput: the manual group is disabled and its defaults are cleared
		// before the auto positions are written.
		this.manualInput.setEnabled(false);
		this.manualInput.razDefaultValues();
		this.autoInput.setValue(line, start, end, posVariable, valueVariable, i);
	}
	public void setAutoValueInput(String line, String start, String end, int i) {
		this.setAutoValueInput(line, start, end, false, false, i);
	}
	public void setAutoValueInput(String line, String start, String end) {
		this.setAutoValueInput(line, start, end, false, false, 0);
	}
	
	/**
	 * Positionne une valeur en saisie automatique
	 * @param posVariable indique s'il existe un bouton pour ajuster des longueurs de champs variables
	 * @param offset if true, recalcule l'offset réel de fin de chaine
	 */
	public void setAutoValueInput(PropertyModel propertyModel, Integer real_ligne, boolean posVariable, boolean offset, int i) {
		boolean vari = false;
		HeaderFragment frag = propertyModel.getFragment();
		// The fragment's first line does not count the file header lines; the real file line adds
		// them, unless real_ligne is given.
		int ligne = frag.getFirstLine();
		int debut = frag.getFirstCharOffset();
		// The end offset is recalculated before it is read, so fin holds the adjusted value.
		if (offset) {Utils.calculRealOffsetFin(frag);}
		int fin = frag.getLastCharOffset();
		// The variable flag is read from the fragment only when posVariable is true; otherwise
		// false is passed on.
		if (posVariable) {vari = frag.isVariable();}
		if(real_ligne == null) {real_ligne = ligne + (Integer.valueOf(EditDesc.lignesEnteteFichier.getText())).intValue();}
		setAutoValueInput(String.valueOf(real_ligne), String.valueOf(debut), String.valueOf(fin), posVariable, vari, i);
	}
	public void setAutoValueInput(PropertyModel propertyModel, boolean posVariable) {
		this.setAutoValueInput(propertyModel, null, posVariable, false, 0);
	}
	public void setAutoValueInput(PropertyModel propertyModel, Integer real_ligne) {
		this.setAutoValueInput(propertyModel, real_ligne, false, false, 0);
	}
	public void setAutoValueInput(PropertyModel propertyModel, int i) {
		this.setAutoValueInput(propertyModel, null, false, false, i);
	}	
	public void setAutoValueInput(PropertyModel propertyModel) {
		this.setAutoValueInput(propertyModel, null, false, false, 0);
	}	
	
	public boolean isManual() {
		// Reads the manual group's selection; getValue and every test routine use it to pick the
		// source of the value.
		return manualInput.isSelected();
	}

	public boolean isInData() {
		boolean inData = false;
		if (autoInput != null) {
			// False when there is no auto group.
			inData = autoInput.isInData();
		}
		return inData;
	}
	
	public boolean isVariablePos() {
		boolean variable = false;
		if (autoInput != null) {
			variable = autoInput.isVariablePos();
		}
		return variable;
	}
	
	public boolean isTimeSeriesInfo() {
		return timeSeriesInfo;
	}

	/**
	 * Effectue les contrôles des zones de saisie
	 * @return true si tout est ok
	 */
	public boolean checkAutoInputValues(int i, String nomSection) {
		return autoInput.checkAutoLine(i, nomSection);
	}
	public boolean checkAutoInputValues(String nomSection) {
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
	/**
	 * Verification si la ligne saisie est soit en-tête ou donnée.
	 * @param lign la ligne à verifier.
	 */
	public boolean checkInDataOrHeader(String lign, String sectionName) {
		return autoInput.checkInDataOrHeader(0, lign, sectionName);
	}
	
	/**
	 * Getters and Setters
	 */
	public AutoLine.MetaInData getEnableInData() {
		return enableInData;
	}
	public GrpAutoInput getAutoInput() {
		return autoInput;
	}
	public GrpManualInput getManualInput() {
		return manualInput;
	}
	public String getValue() {
		String value = "";
		// The group is chosen by the manual group's selection, not by which group is enabled.
		if (isManual()) {
			value = manualInput.getValue();
		} else {
			value = autoInput.getValue();
		}
		return value;
	}
	public String getValue(int i) {
		String value = "";
		if (isManual()) {
			value = manualInput.getValue(i);
		} else {
			value = autoInput.getValue(i);
		}
		return value;
	}
	public String getManualValue(int i) {
		String value = "";
		// Returns an empty string when the section has no manual group.
		if (this.manualInput != null) {
			value = this.manualInput.getValue(i);
		}
		return value;
	}
	public String getManualValue() {
		return getManualValue(0);
	}
	
	public String getLineText(int i) {
		String lineText = null;
		if (autoInput != null) {
			// Text of the line-number field of auto line i; null when there is no auto group.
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
	
	public Cursor getCursor(int i) {
		return autoInput.getLines().get(i).getCursor();
	}
	
	protected void drawSection(final Composite sectionClient) {
		// Datatype
		if (this.datatype != null) {
			this.datatype.draw(sectionClient);
		}
		// Convertisseur
		if (converter != null) {
			converter.draw(sectionClient);
		}
		// Saisie manuelle
		if (this.manualInput != null) {
			this.manualInput.draw(sectionClient);
			// Pressing the manual button enables manual entry and clears and disables the auto
			// group, so the two modes stay mutually exclusive.
			this.manualInput.getButtonSaisie().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					manualInput.setEnabled(true);
					if (autoInput != null) {
						autoInput.razValues();
						autoInput.setEnabled(false);
					}
				}
			});
			// The default enablement is applied only while EditStation.filled is false, so that
			// state already restored into the widgets is not overwritten.
			if (!EditStation.filled) {this.manualInput.setEnabled(blnDefaultManual);}
		}
		// Saisie automatique
		if (this.autoInput != null) {
			this.autoInput.draw(sectionClient);
			// Pressing the auto position button clears the manual defaults and disables manual
			// entry before enabling the auto group.
			this.autoInput.getButtonPos().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent f) {
					if (manualInput != null) {
						manualInput.razDefaultValues();
						manualInput.setEnabled(false);
					}
					autoInput.setEnabled(true);
				}
			});
			if (!EditStation.filled) {this.autoInput.setEnabled(!blnDefaultManual);}
		}
		// Zone pour le test
		if (this.test) {
			drawTest(sectionClient);
		}
	}
	
	private void drawTest(Composite sectionClient) {
		// CompoTest contient le bouton Test ainsi que la zone de texte pour le résultat
		final Composite compoTest = new Composite(sectionClient, SWT.NONE);
		// Two columns: the Test button on the left and the result field on the right.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoTest);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(compoTest);
		// Bouton de test
		this.buttonTest.setParent(compoTest);
		this.buttonTest.setText("Test");
		this.buttonTest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent g) {
				// The message is set before each test call, so the catch appends the message for
				// that type; NONE, FRQ and default leave it empty and append an empty string.
				String errorMessage = "";
				try {
					switch (cType) {
					case NONE:
						// (Numéro de station)
						if (name.equals("reference")) {
							stationNumberTest();
						// Autres
						} else {
							defaultTest();
						}
						break;
					// Fréquence d'échantillonage
					case FRQ:
						samplingRateTest();
						break;
					// Date
					case DATE:
						errorMessage = Messages.getString("Etape.122");
						dateTest();
						break;
					// Heure
					case TIME:
						errorMessage = Messages.getString("Etape.121");
						timeTest();
						break;
					// Latitude
					case LAT:
						errorMessage = Messages.getString("Etape.53");
						latitudeTest();
						break;
					// Longitude
					case LON:
						errorMessage = Messages.getString("Etape.58");
						longitudeTest();
						break;
						// Autres
					default:
						defaultTest();
					}
				} catch (Exception e) {
					Utils.messageErreurAppend(errorMessage);
					resultTest.setText(Messages.getString("Etape.120"));
					resultTest.pack();
				}
			}
		});
		// Zone pour afficher le résultat
		this.resultTest.setParent(compoTest);
		this.resultTest.setEnabled(false);
	}
	
	/**
	 * Bouton de test : Numéro de station
	 */
	protected void stationNumberTest() {
		String result ="";
		if (!isManual()) {
			String line = autoInput.getLines().get(0).getNumberLine().getText().trim();
			String start = autoInput.getLines().get(0).getStart().getText().trim();
			String end = autoInput.getLines().get(0).getEnd().getText().trim();
			// Dans ce cas, le code station est lu dans le nom du fichier
			if (line.equals("0")) {
				String strFichier = "";
				// With the single-file radio selected, the name comes from the chosen path;
				// otherwise the first entry of the directory listing is used.
				if (ViewFile.radioFichier.getSelection()) {
					strFichier = Utils.extraitFichierChemin(ViewFile.nomFichier);
				} else {
					File directory = new File(ViewFile.nomRepertoire);
					File[] subfiles = directory.listFiles();
					// java.io.File.listFiles guarantees no order, so "first" is simply the first
					// entry of the returned array.
					strFichier = subfiles[0].getName();
				}
				// Start and end are 1-based and inclusive: for the name "ABC12345.txt", start 4
				// and end 8 give "12345".
				result = strFichier.substring(Integer.parseInt(start) - 1, Integer.parseInt(end)).trim();
			// autre cas...
			} else {
				result = autoInput.getValue(0).trim();
			}
		} else {
			result = manualInput.getValue().trim();
		}
		// The result goes through Formatter.padZero with width 5 before it is shown.
		resultTest.setText(Formatter.getSingleton().padZero(result, 5));
		resultTest.pack();
	}
	
	/**
	 * Bouton de test : Date
	 */
	protected void dateTest() throws ParseException {
		// A cleared, non-lenient GMT calendar is used, so out-of-range fields are rejected and no
		// local time zone shifts the sum.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Calendar cal = Calendar.getInstance(tz);
		cal.clear();
		cal.setLenient(false);
		StationSection time = EditStation.time;
		// The raw value is placed in the result field first, and then parsed back from that field.
		resultTest.setText(getValue());
		if (!isManual()) {
			this.autoInput.selectInViewFile();
		}
		DateTimeFormat format = new DateTimeFormat(converter.getText());
		// Spaces are replaced with '0' before parsing, so a blank-padded field such as " 5" reads
		// as "05".
		Long DateLong = (Long) format.parseObject(resultTest.getText().replace(' ', '0'));
		// Also runs the time section's own test, which writes into that section's result field; it
		// returns milliseconds that already include the UT offset.
		Long HourLong = time.timeTest();
		// The date and time milliseconds are added before the date is formatted. For example, a
		// 23:00 time plus a +2 h UT offset crosses midnight, and the next day is shown.
		cal.setTimeInMillis(DateLong + HourLong);
		if (!isManual()) {
			autoInput.getLines().get(0).selectInViewFile();			
		}
		DateLong = cal.getTimeInMillis();
		Formatter formatter = Formatter.getSingleton();
		resultTest.setText(formatter.formatDateTime("yyyy-MM-dd", DateLong));
		resultTest.pack();
	}
	
	/**
	 * Bouton de test : Heure
	 */
	protected long timeTest() throws ParseException {
		resultTest.setText(getValue());
		if (!isManual()) {
			this.autoInput.selectInViewFile();
		}
		DateTimeFormat format = new DateTimeFormat(converter.getText());
		// The UT offset in hours becomes milliseconds: 2 gives 7,200,000, and -1.5 gives
		// -5,400,000.
		Float flDecalTU = Float.parseFloat(EditStation.utConvertion.getValue()) * 3600F * 1000F;
		Long lgDecalTU = flDecalTU.longValue();
		// The parsed time plus the offset is both shown and returned, so dateTest can add it to
		// the date.
		Long HourLong = ((Long) format.parseObject(resultTest.getText().replace(' ', '0'))) + lgDecalTU;
		Formatter formatter = Formatter.getSingleton();
		resultTest.setText(formatter.formatDateTime("hh24:mm:ss.sss", HourLong, "9999"));
		resultTest.pack();
		return HourLong;
	}
	
	/**
	 * Bouton de test : Latitude
	 */
	protected void latitudeTest() throws ParseException {
		resultTest.setText(getValue());
		if (!isManual()) {
			this.autoInput.selectInViewFile();
		}
		LatitudeFormat format = new LatitudeFormat(converter.getText());
		// The variable-length flag comes from the auto group's variable button and is set before
		// parsing, so the parser knows whether the field width can vary.
		format.setVariableLength(autoInput.getButtonVari().getSelection());
		Double latitudeDouble = (Double) format.parseObject(resultTest.getText());
		Formatter formatter = Formatter.getSingleton();
		resultTest.setText(formatter.formatLatitude("NDD MM.mm", latitudeDouble));
		resultTest.pack();
	}
	
	/**
	 * Bouton de test : Longitude
	 */
	protected void longitudeTest() throws ParseException {
		resultTest.setText(getValue());
		if (!isManual()) {
			this.autoInput.selectInViewFile();
		}
		LongitudeFormat format = new LongitudeFormat(converter.getText());
		// Same flow as latitudeTest, with LongitudeFormat and a three-digit degree output pattern.
		format.setVariableLength(autoInput.getButtonVari().getSelection());
		Double longitudeDouble = (Double) format.parseObject(resultTest.getText());
		Formatter formatter = Formatter.getSingleton();
		resultTest.setText(formatter.formatLongitude("NDDD MM.mm", longitudeDouble));
		resultTest.pack();
	}

	/**
	 * Bouton de test : Fréquence d'échantillonnage
	 */
	protected void samplingRateTest() {
		// With an empty formula the method returns at once and leaves the result field unchanged.
		if(converter.getText().trim().equals("")) {
			return; // si pas de formule, on ne fait pas de conversion !
		}
		String stringValue = "";
		if (isManual()) {
			if (manualInput.getValue(0) != null && !manualInput.getValue(0).equals("")) {
				stringValue = manualInput.getValue(0).trim();
			}
		} else {
			String line = autoInput.getLines().get(0).getNumberLine().getText().trim();
			String start = autoInput.getLines().get(0).getStart().getText().trim();
			String end = autoInput.getLines().get(0).getEnd().getText().trim();
			// The raw line is read only if the auto positions pass validation; the line number is
			// 1-based into Utils.lignesBrutes.
			if (checkAutoInputValues(Messages.getString("EditStation.85"))) {
				String ligne = Utils.lignesBrutes.get(Integer.parseInt(line) - 1);
				// Start is 1-based and end inclusive, the same as in stationNumberTest.
				stringValue = ligne.substring(Integer.parseInt(start) - 1, Integer.parseInt(end));
			}
		}
		if (!stringValue.equals("")) {
			JEP parser = new JEP();
			parser.addStandardFunctions();
			parser.addStandardConstants();
			parser.addVariable("x", Float.valueOf(stringValue));
			// The formula is appended to the variable x. For example, value "50" with formula "*2"
			// gives x*2 = 100.0; a non-numeric value makes Float.valueOf throw, which the button
			// handler catches.
			parser.parseExpression("x" + converter.getText().trim());
			double resultJEP = parser.getValue();
			resultTest.setText(String.valueOf(resultJEP));
			resultTest.pack();
		}
	}

	/**
	 * Bouton de test : Autres
	 * @throws NumberFormatException
	 */
	protected void defaultTest() throws NumberFormatException {
		String result = "";
		if (!isManual()) {
			result = autoInput.getValue(0).trim();
			autoInput.selectInViewFile();
		} else {
			result = manualInput.getValue().trim();
		}
		if (!result.equals("")) {
			// A non-empty value is parsed as a float and formatted with the left-aligned pattern
			// "%-5d"; a non-numeric value throws NumberFormatException.
			result = Formatter.getSingleton().formatInt("%-5d",
					Float.parseFloat(result));
		}
		resultTest.setText(result);
		resultTest.pack();
	}
	

	/**
	 * Methode de liaison entre section et modele
	 */
	@SuppressWarnings("unused")
	public void initModel(StationModel stationModel) {
		// Stays null unless a date or time field is read in the data, in which case it carries the
		// data line number passed to fillFragment.
		String ligne = null;
		Station station = stationModel.getModel();
		// Three cases by section name: "reference" and "dataType" have their own routines, and
		// every other name is handled per line below.
		if (name.equals("reference")) {
			initReferenceModel(stationModel);
		} else if(!name.equals("dataType")) {

			for (int i = 0; i < nbLignes; i++) {
				
				// chaque ligne possede une loadedProperty associee (cas du grpdyna)
				String tagXml = getTagXml(i);
				PropertyModel propertyModel = getPropertyModel(stationModel, tagXml);

				// Le format utilisé est celui associé à la propertyModel
				ExternalizableFormat format = propertyModel.getFormat();
				// Initialisation de l'attribut name en corrigeant le nom des
				// propriétés temporelles
				String property = name;
				// Date and time share one quality-flag property, "dateTime".
				if (name.equals("time") || name.equals("date"))	{
					property = "dateTime";
				}
				FlagFragment flag = EditStation.qcFlags.fillFlagFragment(property);
				if (flag != null) {
					propertyModel.setFlag(flag);
				}
				// Initialisation du propriété formatSaisi et de formatsPropriété
				// On boucle sur le nombre de lignes pour pouvoir traiter le cas grpDyna
				if (converter != null) {
					String formatSaisi = converter.getText();
					// A converter that has a value combo holds a parse format; a converter without
					// one is the sample-rate formula handled in the else branch.
					if (converter.getValueCombo() != null) {
						try {
							// gestion des objets formate suivant la section
							if (format instanceof LatitudeFormat) {
								((LatitudeFormat) format).setFormatString(formatSaisi);
							} else if (format instanceof LongitudeFormat) {
								((LongitudeFormat) format).setFormatString(formatSaisi);
							} else if (format instanceof DateTimeFormat) {
								((DateTimeFormat) format).setFormatString(formatSaisi);
								// Initialisation du metaInData
								if ((name.equals("time") || name.equals("date"))
										&& isInData()) {
									// La chaine temporaire est le numéro de la ligne en donnée
									AutoLine line = autoInput.getLines().get(i);
									// Uses the static DataModel.stationModel, not the stationModel
									// argument; the data line is one past its number of lines.
									ligne = String.valueOf(DataModel.stationModel.getNumberOfLines() + 1);
									// Positionnement du format
									stationModel.getTimestampModel().getFormat(name).setFormatString(formatSaisi);
									stationModel.getTimestampModel().getFragment(name).setFirstCharOffset(line.getStart().getText());
									stationModel.getTimestampModel().getFragment(name).setLastCharOffset(line.getEnd().getText());
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
							// The message is chosen from the format type; for a DateTimeFormat,
							// "date" maps to Etape.122 and any other name to Etape.121.
							Utils.messageErreurAppend(format instanceof LatitudeFormat ? Messages.getString("Etape.53")
									: format instanceof LongitudeFormat ? Messages.getString("Etape.58")
									: name.equals("date") ? Messages.getString("Etape.122") : Messages.getString("Etape.121"));
						}
					// SampleRate n'a pas de format associe'
					} else if (!(formatSaisi == null || formatSaisi.trim().equals(""))) {
						stationModel.getTimeSeriesModel().setSampleRateConversion(formatSaisi);
					}
				}

				if (isManual()) {
					fillManualModel(propertyModel, station, tagXml, format, i);
				} else {
					boolean fillVariPos = !(autoInput.getButtonVari() == null);
					// si commentaire, on lit les entetes avec le nombre maximal de chars
					if (name.equals("comment")) {
						HeaderFragment frag = propertyModel.fillFragment(this, ligne, i, false, fillVariPos);
						//Valeur enregistrée
						int entete = (Integer.valueOf(EditDesc.lignesEnteteFichier.getText())).intValue();
						Utils.calculNbreLignesPuisRemplissageFrag(frag, Integer.valueOf(entete));
					// Si un champ est vide
					} else if ((i > 0 && getLineText(i).trim().equals("")) || getValue() == null || getValue().trim().equals("")) {
						fillManualModel(propertyModel, station, tagXml, format, i);
					} else {	
						// Once the fragment is filled, the variable-length flag is copied onto
						// latitude and longitude formats, but only when the auto group has a
						// variable button.
						propertyModel.fillFragment(this, ligne, i, true, fillVariPos);
						if (fillVariPos) {
							if (format instanceof LatitudeFormat) {	
								((LatitudeFormat) format).setVariableLength(isVariablePos());
							}  else if (format instanceof LongitudeFormat) {
								((LongitudeFormat) format).setVariableLength(isVariablePos());
							}
						}
					}
				}
			}
		} else {initDataTypeModel(station);}
	}
	
	private void fillManualModel(PropertyModel propertyModel, Station station, String tagXml, ExternalizableFormat format, int i) {
		// Marks the property as user provided, which makes fillFromModel restore it later as a
		// manual value.
		propertyModel.setUserProvided(true);
		String valueString = getManualValue(i);
		if (isTimeSeriesInfo()) {
			// The manual text is parsed with the property's format and stored under the tag,
			// either in the time-series information or on the station.
			station.getTimeSeriesInformation().set(tagXml, valueString, format);
		} else {
			station.set(tagXml, valueString, format);
		}
	}
	
	private void initReferenceModel(StationModel stationModel) {
		String ligne = null;
		PropertyModel propertyModel = stationModel.getReferenceProperty();
		// si enregistrement manuel de la station
		if (EditStation.stationNumber.isManual()) {
			String stationNumber = EditStation.stationNumber.getManualValue();
			stationModel.setIncrementRef(true);
			// trajectoire
			if (ViewFile.radTrajectoire.getSelection()) {
				stationModel.getTrajectory().setStationNumber(stationNumber);
			} else { // autres cas (station incrementale)
				stationModel.setIncrementNumber(stationNumber);
			}
			propertyModel.setUserProvided(true);
		} else { // enregistrement automatique de la station
			// Pas d'incrementation de la station
			stationModel.setIncrementRef(false);
			// exception s'il n'y a pas de nombre de lignes d'entete
			int ligneSaisie = Integer.valueOf(EditStation.stationNumber.getLineText(0));
			if (ligneSaisie == 0) {
				ligne = "0";
			} else {
				ligne = String.valueOf(ligneSaisie - (Integer.valueOf(EditDesc.lignesEnteteFichier.getText())).intValue());
			}
			propertyModel.fillFragment(EditStation.stationNumber, ligne);
		}
	}
	
	private void initDataTypeModel(Station station) {
		// dans le cas d'une collection, on ne fait pas
		if(!ViewFile.isCollection()) {
			String typeCombo = datatype.getText();
			DataType newDataType = new DataType();
			String code = "";
			// When DataModel.ouverture is set, the combo text is taken whole; otherwise only the
			// part before " - " is kept, so "CTD - Profil" gives "CTD".
			if (DataModel.ouverture) {
				code = typeCombo;
			} else {
				Pattern p = Pattern.compile(" - ");
				String[] mots = p.split(typeCombo);
				int taille = mots.length;
				if (taille >= 1) {
					code = mots[0];
				}
			}
			newDataType.setCode(Utils.extraitCode(code));
			// Le code du datatype est egalement contenu dans le table datasurvey : "CODE - Désignaiton"
			for (int i = 0; i < TableDataSurvey.types.size(); i++) {
				// The full combo text is compared with each survey type's code; if several match,
				// the last match's profile count, QC and sensor values win.
				if (typeCombo.contentEquals(TableDataSurvey.types.get(i).getCode())) {
					newDataType.setNumberOfProfiles(TableDataSurvey.types.get(i).getNombre());
					newDataType.setQc(TableDataSurvey.types.get(i).getQc());
					newDataType.setSensor(TableDataSurvey.types.get(i).getSensor().booleanValue());
				}
			}
			station.setDataType(newDataType);
		}
	}

	/**
	 * Remplissage du graphique, table, fréquence d'échantillonage, tab dyna et
	 * converter à partir du modèle
	 */
	public void fillFromModel(StationModel stationModel) {
		Station station = stationModel.getModel();

		// Mirror of initModel: "reference" and "dataType" have their own routines, and all other
		// names are restored line by line.
		if (name.equals("reference")) {fillReference(stationModel);}
		else if(!name.equals("dataType")) {
			for (int i = 0; i < nbLignes; i++) {
				String tagXml = getTagXml(i);
				PropertyModel propertyModel = getPropertyModel(stationModel, tagXml);
				ExternalizableFormat format = propertyModel.getFormat();
				// Initialisation de l'attribut name en corrigeant le nom des proprietes temporelles
				String propertyCode = name;
				if (name.equals("time") || name.equals("date")) {propertyCode = "dateTime";}
				// Gestion des flags de qualité
				EditStation.qcFlags.setFlagFragment(propertyModel.getFlag(), propertyCode, Messages.getString(propertyCode).trim());
				if (converter != null) {
					String formule = "";
					switch (cType) {
					// Format pour le sample rate conversion
					case FRQ:
						formule = stationModel.getTimeSeriesModel().getSampleRateConversion();
						// An empty sample-rate conversion is shown as "*1", which leaves x
						// unchanged when the Test button is pressed.
						if (formule.equals("")) {formule = "*1";}
						break;
						// Format pour la date et l'heure
					case DATE:
					case TIME:
						// Si profil vertical ou un seul timestamp
						if (ViewFile.radProfilVertical.getSelection() || stationModel.getTimestampModel().isComputed()) {
							formule = ((DateTimeFormat) format).getFormatString();
						 // sinon rechercher la formule associee à la propertyModel
						} else { 
							formule = stationModel.getTimestampModel().getFormat(name).getFormatString();
						}
						break;
						// Format pour la latitude
					case LAT:
						formule = ((LatitudeFormat) format).getFormatString();
						break;
						// Format pour la longitude
					case LON:
						formule = ((LongitudeFormat) format).getFormatString();
						break;
					default: break;
					}
					converter.setText(formule);
				}

				// Gere les section de saisie auto
				if ((name.equals("time") || name.equals("date")) && !(ViewFile.radProfilVertical.getSelection() || stationModel.getTimestampModel().isComputed())) {
					LineFragment lineTime = stationModel.getTimestampModel().getFragment(name);
					// Le numéro de ligne reste vide, seules les positions sont renseignées
					setAutoValueInput("", String.valueOf(lineTime.getFirstCharOffset()), String.valueOf(lineTime.getLastCharOffset()), i);
				} else if (propertyModel.isUserProvided()){
					setManualValueInput(station.get(tagXml, format), i);
				} else {
					boolean fillVariPos = !(autoInput.getButtonVari() == null);
					boolean offset = false;
					// si commentaire
					if (name.equals("comment")) {offset = true;}
					if (i > 0 && propertyModel.isUserProvided()) {
						setAutoValueInput("", "", "", i);
					// calcul de la ligne réelle si le cursor existe
					} else {
						// When line i has a cursor, its positions are worked out from the fragment
						// before the auto fields are written.
						if (autoInput.getLines().get(i).getCursor() != null) {
							Utils.calculPosxPosy(propertyModel.getFragment(), getCursor(i));
						}
						// fillVariPos is passed as posVariable, so the fragment's variable flag is
						// restored only when a variable button exists; a comment asks for the end
						// offset to be recalculated.
						setAutoValueInput(propertyModel, null, fillVariPos, offset, i);
					}
				}
			}
		} else {
			fillDataType(station);
		}
	}

	private void fillReference(StationModel stationModel) {
		// In increment mode the number is shown as a manual entry, taken from the trajectory or
		// from the increment number depending on the input type.
		if (stationModel.isIncrementRef()) {
			String value = null;
			// trajectoire
			if (stationModel.getInputType().equals("trajectory")) {
				value = stationModel.getTrajectory().getStationNumber();
			} else { // autres cas (station incrementale)
				value = String.valueOf(stationModel.getIncrementNumber());
			}
			EditStation.stationNumber.setManualValueInput(value);
		} else {
			PropertyModel propertyModel = stationModel.getReferenceProperty();
			HeaderFragment frag = propertyModel.getFragment();
			Integer realLigne = null;
			// exception s'il n'y a pas de nombre de lignes d'entete
			int ligne = frag.getFirstLine();
			if (ligne == 0) {realLigne = new Integer(0);}
			EditStation.stationNumber.setAutoValueInput(propertyModel, realLigne);
		}
	}
	
	private void fillDataType(Station station) {
		// dans le cas d'une collection, le code datatype ne s'affiche pas
		if(!ViewFile.isCollection()) {
			// Recuperation du code du datatype
			DataType dataType = station.getDataType();
			if (dataType != null) {
				String code = dataType.getCode();
				// Le code du datatype est egalement contenu dans le table datasurvey : "CODE - Désignaiton"
				Pattern p = Pattern.compile(" - ");
				// Only the part before " - " is compared, on both the stored code and each survey
				// type's code.
				String[] mots = p.split(code);
				String vraiCode = mots[0];
				int taille = TableDataSurvey.types.size();
				Boolean ok = false;
				Boolean capteur = false;
				for (int i = 0; i < taille; i++) {
					Pattern pat = Pattern.compile(" - ");
					String[] motsType = pat.split(TableDataSurvey.types.get(i).getCode());
					String vraiCodeType = motsType[0];
					if (vraiCode.equals(vraiCodeType)) {
						ok = true;
						// Any matching entry that is flagged as a sensor is enough for capteur to
						// become true.
						if (TableDataSurvey.types.get(i).getSensor()) {capteur = true;}
					}
				}
				// ne pas selectionner la valeur si n'est pas un capteur du table datatype
				if (ok && capteur) {Utils.selectComboCode(EditStation.dataType.getDatatype().getValueCombo(), code);}
			}
		}
	}
	
	private String getTagXml(int i) {
		String tagXml = this.name;
		// For example, name "depth" with three lines gives "depth1", "depth2" and "depth3"; with
		// one line it stays "depth".
		if (nbLignes > 1) {tagXml += String.valueOf(i + 1);}
		return tagXml;
	}
	
	private PropertyModel getPropertyModel(StationModel stationModel, String tagXml) {
		PropertyModel propertyModel;
		// choisit propertyModel en fonction si time series information (abstract)
		if (isTimeSeriesInfo()) {propertyModel = stationModel.getTimeSeriesModel().propertiesAt(tagXml);}
		else {propertyModel = stationModel.propertiesAt(tagXml);}
		return propertyModel;
	}
	
	/**
	 * Activation et désactivation des boutons et des lignes en donnée
	 */
	public void diseableLineInData() {
		// si autoInput n'appartient pas null et il est selectionne
		if (autoInput != null && autoInput.isSelected()) {
			// activer ou desactiver les boutons
			for (AutoLine line : autoInput.getLines()) {
				// Each line's number field is disabled when that line is read in the data, and
				// enabled otherwise; nothing changes unless the auto group exists and is selected.
				line.getNumberLine().setEnabled(!line.isInData());
			}
			autoInput.disableEndVari();
		}
	}
}
