/*
 * Holds the GUI jobs that Driver looks up by name with getMethod, so only its public static
 * methods can be jobs, while the package-private ones are helpers. Each job drives the real
 * widgets through Driver's helpers, and check writes one OK or FAIL line per assertion. run and ui
 * run code synchronously in the UI thread. act runs an action that opens dialogs and answers those
 * dialogs in turn. The jobs share the sample input under HOME/resources, the MEDATLAS model copied
 * once into out/ and the singletons Nemo and RulesManager. A step can only be shown or converted
 * after validateAll or an explicit validation has reached it, so openModel, validateAll and step
 * are called in that order.
 */
package fr.lorlerex.nemo.it.driver;

import static fr.lorlerex.nemo.it.driver.Driver.*;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.mapping.MappingTable;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.data.GroupVerticalParameters;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.ui.edit.station.QCflagsSection;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.parameters.Parameter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.GrpManualInput;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineStartEnd;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInput;
import fr.lorlerex.nemo.ui.edit.cruise.CruiseSection;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.cruise.TableDataSurvey;
import fr.lorlerex.nemo.ui.edit.cruise.TableEdmerp;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.ui.view.ViewMain;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/** The GUI jobs, one static method each, run by {@link Driver} in the workbench. */
public class Jobs {
	/** Set by a job that ends the program itself. */
	static boolean exits;

	/**
	 * Checks that the active page shows this same ViewMain, that both log texts exist and that the
	 * step folder holding tabFile has five tabs.
	 */
	public static void workbench() {
		ViewMain v = Nemo.getInstance().getViewMain();
		run(() -> {
			check(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ViewMain.ID) == v, "ViewMain shown");
			check(!ViewLog.styledTextLogErreurs.isDisposed() && ViewLog.styledTextLogInfos != null, "ViewLog created");
			check(v.tabFile.getParent().getItemCount() == 5, "five steps: " + v.tabFile.getParent().getItemCount());
		});
		// shot does nothing unless the system property nemo.it.shots names a folder.
		shot("workbench");
	}

	/**
	 * Resolved against HOME, the absolute working directory, so the job must start where
	 * resources/ lies.
	 */
	static final Path SAMPLE = HOME.resolve("resources/samples/ctd_profiles.txt");

	/**
	 * Loads the sample as a directory and then as a file, and tries each file-type, variant and
	 * output-format radio. It fills the sections from the file view and validates. It then
	 * switches the station header to a pattern and the data terminator to a next-station start.
	 * Finally it checks that an empty file header is refused.
	 */
	public static void file() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditFileForm f = v.getEditFileForm();
		// The File tab's control is the root that press searches depth first for the Browse and
		// separator buttons.
		Composite left = ui(() -> (Composite) v.tabFile.getControl());
		// The sample is copied into in/ so that directory mode has a folder holding it;
		// REPLACE_EXISTING keeps a second run from failing on the existing copy.
		Path in = Files.createDirectories(HOME.resolve("in"));
		Files.copy(SAMPLE, in.resolve("ctd_profiles.txt"), StandardCopyOption.REPLACE_EXISTING);
		// Directory mode is chosen before Browse so that the Path answer below is pasted into a
		// directory dialog.
		run(() -> press(f.getRadioDossier()));
		act(() -> press(left, "Browse.*"), in);
		// The directory counts as loaded only when nomRepertoire equals the path and the file view
		// shows the sample's ST002 text.
		check(ui(() -> f.isFileLoaded() && in.toString().equals(f.nomRepertoire) && f.getFileSourceViewer().getDocument().get().contains("ST002")), "directory loaded: " + f.nomRepertoire);
		run(() -> press(f.getRadioFichier()));
		act(() -> press(left, "Browse.*"), SAMPLE);
		check(ui(() -> f.isFileLoaded() && SAMPLE.toString().equals(f.nomFichier)), "file loaded: " + f.nomFichier);
		run(() -> {
			// press toggles a check box, so the first press turns the separator option on and the
			// second press turns it back off.
			press(left, "Column separator");
			press(left, "Semicolon");
			check(f.isSeparatorChecked() && ";".equals(f.getSeparateur()), "separator ; chosen: " + f.getSeparateur());
			press(left, "Column separator");
			press(f.getRadSerieTempo());
			check(RulesManager.getInstance().getMyFileType() == Global.E_InputType.TIMESERIES, "time series chosen");
			press(f.getRadTrajectoire());
			check(RulesManager.getInstance().getMyFileType() == Global.E_InputType.TRAJECTORY, "trajectory chosen");
			press(f.getRadProfilVertical());
		});
		// act with no answers still waits up to 90 seconds for the press to return; if a dialog
		// stayed open, act would send Escape, take a screenshot and throw.
		act(() -> press(f.getRadBiological()));
		check(RulesManager.getInstance().getMyInputVariant() == ODVConstants.E_Variant.BIOLOGICAL, "biological variant chosen");
		// "OK" is matched as a regex against the buttons of the first new SWT shell; its title and
		// labels are stored in Driver.dialogs.
		act(() -> press(f.getRadPhysicochemical()), "OK");
		run(() -> {
			press(f.getRadProfilVertical());
			press(f.getRadODV());
			press(f.getRadODVMonoFichier());
			// The check expects the mono-file radio to give ODV_MULTISTATIONS as the conversion
			// type.
			check(RulesManager.getInstance().getMyConversionType() == Global.E_TypeConversion.ODV_MULTISTATIONS, "ODV multi-station chosen: " + RulesManager.getInstance().getMyConversionType());
		});
		act(() -> press(f.getRadMedatlas()), "OK");
		run(() -> {
			// The plus sign is escaped because the label is a regex, where a bare + would be a
			// quantifier.
			press(f.formEdition.getBody(), "\\+");
			setFromView(f, f.getSectionFileHeader(), 1, 1);
			press((Button) get(f.getSectionStationHeader(), "radNumber"));
			setFromView(f, f.getSectionStationHeader(), 2, 2);
			press(f.getSectionDataTerminator().getRadLigne());
		});
		shot("1-file");
		run(() -> press(f.formEdition.getBody(), "Validate step"));
		MediaModel m = Nemo.getInstance().getDomain().getMedia().getModel();
		// Stage index 1 means the File step passed and the Cruise step is next; the error log text
		// is added to the message to explain a failure.
		check(ui(() -> v.getEtape() == 1 && f.isValidated()), "file step validated: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		check(m.getFileHeader() == 1 && m.getStationHeader() == 1 && m.getEndStation() == 0 && m.getEndData() == Global.E_EndData.EMPTY_LINE
				&& m.getInputType() == Global.E_InputType.PROFILE && m.getVariant() == ODVConstants.E_Variant.PHYSICOCHEMICAL
				&& m.getProcessType() == Global.E_ProcessType.CRUISE_FILE && SAMPLE.toString().equals(m.getSourcePath()),
				"media model: " + m.getFileHeader() + " " + m.getStationHeader() + " " + m.getEndData() + " " + m.getSourcePath());
		// from the file view too: the station header found by a pattern ("ST0", pointed at on line 2) of one line, the end of
		// station (a line) and the data ended by the next station's start ("ST", pointed at on line 7)
		act(() -> {
			// These presses run inside act because validation opens a dialog, which the trailing
			// "OK" answers.
			press((Button) get(f.getSectionStationHeader(), "radIndicator"));
			pointAt(f, 2, 3, get(f.getSectionStationHeader(), "setterIndicator"));
			((Text) get(get(f.getSectionStationHeader(), "setterLinesBeforeData"), "text")).setText("1");
			setFromView(f, f.getSectionEndOfStation(), 5, 5);
			press((Button) get(f.getSectionDataTerminator(), "radNextStationBeginsWith"));
			pointAt(f, 7, 2, get(f.getSectionDataTerminator(), "setterStartStation"));
			press(f.formEdition.getBody(), "Validate step");
		}, "OK");
		// The model is read again after the second validation, and the check runs against this
		// read.
		MediaModel m2 = Nemo.getInstance().getDomain().getMedia().getModel();
		check(ui(() -> v.getEtape() == 1 && f.isValidated()) && "ST0".equals(m2.getStationHeaderPattern()) && m2.getStationHeader() == 1 && m2.getEndStation() == 1
				&& m2.getEndData() == Global.E_EndData.NEXT_START_WITH && "ST".equals(m2.getEndDataPattern()),
				"station header by pattern, end of station, data terminator: " + m2.getStationHeaderPattern() + " " + m2.getStationHeader() + " " + m2.getEndStation() + " "
				+ m2.getEndData() + " " + m2.getEndDataPattern() + " " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// rule: a mandatory section left empty is reported and the step stays
		run(() -> {
			((Text) get(get(f.getSectionFileHeader(), "setter"), "text")).setText("");
			// Validation with the cleared file header should leave the stage at 0 and name the
			// section in the error log.
			press(f.formEdition.getBody(), "Validate step");
		});
		check(ui(() -> v.getEtape() == 0 && ViewLog.styledTextLogErreurs.getText().contains("File header")), "empty file header refused");
	}

	/** The File step on the sample, with the output format of the given radio; validated. */
	static void fileStep(java.util.function.Function<EditFileForm, Button> format) throws Exception {
		// Answers the File step in one act, so that whichever dialog the presses open is answered
		// by the single "OK"; if no dialog appears, the answer is left unused.
		ViewMain v = Nemo.getInstance().getViewMain();
		EditFileForm f = v.getEditFileForm();
		// The Path answer is pasted into the native file dialog after a 2 second wait.
		act(() -> press((Composite) v.tabFile.getControl(), "Browse.*"), SAMPLE);
		act(() -> {
			press(f.getRadPhysicochemical());
			press(f.getRadProfilVertical());
			// The caller picks the output format, for example EditFileForm::getRadODV in the
			// cruise job.
			press(format.apply(f));
			setFromView(f, f.getSectionFileHeader(), 1, 1);
			press((Button) get(f.getSectionStationHeader(), "radNumber"));
			setFromView(f, f.getSectionStationHeader(), 2, 2);
			press(f.getSectionDataTerminator().getRadLigne());
			press(f.formEdition.getBody(), "Validate step");
		}, "OK");
		check(ui(() -> f.isValidated()), "file step validated");
	}

	static Couple item(EditCruiseForm c, String section, CruiseSection.itemID id) {
		// section names a private field of the form, read by reflection up the class chain; a
		// wrong name throws a RuntimeException.
		return ((CruiseSection) get(c, section)).getItem(id);
	}

	/**
	 * Fills the Cruise step by hand, then from two XML metadata files, then from the survey
	 * server. It then adds an EDMERP project and a data type through the table menus and checks
	 * the vocabulary combo filter.
	 */
	public static void cruise() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditCruiseForm c = v.getEditCruiseForm();
		// The supplier reads the cruise model afresh on every call, so each check sees the model
		// current at that moment.
		java.util.function.Supplier<CruiseModel> m = () -> Nemo.getInstance().getDomain().getCruise().getModel();
		fileStep(EditFileForm::getRadODV);
		run(() -> {
			v.selectTabByIndex(1);
			// Selecting the tab and calling validationEtape together stand for a click on the
			// Cruise tab.
			Utils.validationEtape(1);
			item(c, "sectionReference", CruiseSection.itemID.REFERENCE).getValueText().setText("HAND01");
			item(c, "sectionReference", CruiseSection.itemID.NAME).getValueText().setText("Cruise typed by hand");
			press(c.formEdition.getBody(), "Validate step");
		});
		// Stage 2 after validation means the Cruise step passed.
		check(ui(() -> c.isValidated() && v.getEtape() == 2 && "HAND01".equals(m.get().getReference()) && "Cruise typed by hand".equals(m.get().getName())),
				"cruise typed by hand validated: " + m.get().getReference() + " / " + m.get().getName() + " " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// rule: the reference is mandatory
		run(() -> {
			item(c, "sectionReference", CruiseSection.itemID.REFERENCE).getValueText().setText("");
			press(c.formEdition.getBody(), "Validate step");
		});
		// An empty reference sends the stage back to 1 and writes an error naming the cruise
		// reference.
		check(ui(() -> v.getEtape() == 1 && ViewLog.styledTextLogErreurs.getText().contains("Cruise reference")),
				"missing reference reported: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// from a cruise XML file in ISO 19139
		act(() -> press(c.formEdition.getBody(), "Fill from XML file"), HOME.resolve("resources/samples/cruise_iso19139.xml"));
		// The first XML file gives reference, name and ship code.
		check(ui(() -> "PELGAS23".equals(m.get().getReference()) && "PELGAS 2023".equals(m.get().getName()) && "35HT".equals(m.get().getShipCode())),
				"cruise from the XML file: " + m.get().getReference() + " / " + m.get().getName() + " / " + m.get().getShipCode());
		// in ISO 19115-3, whose C16 sea area becomes its C19 one
		act(() -> press(c.formEdition.getBody(), "Fill from XML file"), HOME.resolve("resources/samples/cruise_iso19115.xml"));
		// The second file also fills the region and chief scientist and leaves two data types in
		// the static TableDataSurvey.types list.
		check(ui(() -> "EVHOE23".equals(m.get().getReference()) && "EVHOE 2023".equals(m.get().getName()) && "Bay of Biscay".equals(m.get().getRegionName())
				&& "A. Smith".equals(m.get().getChiefScientist()) && TableDataSurvey.types.size() == 2),
				"cruise from the ISO 19115 file: " + m.get().getReference() + " / " + m.get().getRegionName() + " / " + m.get().getChiefScientist() + " / " + TableDataSurvey.types.size());
		// from the survey server: the survey list, then the survey's data
		act(() -> press(c.formEdition.getBody(), "Fill from server.*"), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), "TESTCR01");
			shot("2-survey-list");
			press(s, "Select");
		});
		// This validation is done with run because no dialog is expected.
		run(() -> press(c.formEdition.getBody(), "Validate step"));
		// The reference is read from the widget text, trimmed, while the other values come from
		// the model.
		check(ui(() -> "TESTCR01".equals(item(c, "sectionReference", CruiseSection.itemID.REFERENCE).getText().trim()) && "TEST CRUISE".equals(m.get().getName())
				&& "35HT".equals(m.get().getShipCode()) && String.valueOf(m.get().getEdmerpCodes()).contains("10560")),
				"cruise from the survey server: " + m.get().getReference() + " " + m.get().getName() + " " + m.get().getShipCode() + " " + m.get().getEdmerpCodes());
		check(ui(() -> TableEdmerp.edmerpList.size() == 1 && TableDataSurvey.types.size() == 2), "EDMERP and data type tables: "
				+ ui(() -> TableEdmerp.edmerpList.size() + " " + TableDataSurvey.types.size()));
		check(ui(() -> c.isValidated() && v.getEtape() == 2), "cruise from the server validated: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// the EDMERP table and the data types table, through their menus: a project of the EDMERP list, a C77 data type
		Table edmerp = ui(() -> ((TableViewer) get(get(c.getSectionSource(), "tableEdmerp"), "tableViewer")).getTable());
		// Message labels are quoted with Pattern.quote so that any regex characters in them match
		// literally.
		act(() -> menu(edmerp.getMenu(), Pattern.quote(Messages.menu_label_addEdmerp)), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), "11029");
			press(s, Pattern.quote(Messages.button_select));
		});
		act(() -> menu(TableDataSurvey.tableTypeSurvey.getMenu(), Pattern.quote(Messages.menu_label_list)), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), "D01 - .*");
			press(s, Pattern.quote(Messages.button_select));
		});
		run(() -> press(c.formEdition.getBody(), "Validate step"));
		// The added data type must land third, at index 2, after the two from the server.
		check(ui(() -> c.isValidated() && String.valueOf(m.get().getEdmerpCodes()).contains("11029") && TableEdmerp.edmerpList.size() == 2
				&& TableDataSurvey.types.size() == 3 && TableDataSurvey.types.get(2).getCode().startsWith("D01")),
				"EDMERP project and data type added: " + ui(() -> m.get().getEdmerpCodes() + " " + TableDataSurvey.types.size() + " " + ViewLog.styledTextLogErreurs.getText()));
		// a vocabulary combo takes typed text that is no regex, such as "\\Q", as plain text
		Combo ship = ui(() -> item(c, "sectionReference", CruiseSection.itemID.SHIP).getComboViewer().getCombo());
		// Counts the full ship list before filtering, so it can be compared after the focus leaves
		// the combo.
		int ships = ui(() -> ship.getItemCount());
		run(() -> {
			// In Java source "\\Q" is a backslash followed by Q, which a regex reads as the start
			// of a quote; the check expects no ship to match and the text to stay as typed.
			ship.setText("\\Q");
			Event key = new Event();
			key.character = 'Q';
			// A KeyUp event with a character is what makes the combo filter its items.
			ship.notifyListeners(SWT.KeyUp, key);
		});
		check(ui(() -> ship.getItemCount() == 0 && "\\Q".equals(ship.getText())), "ships filtered by \\Q, kept as typed: " + ui(() -> ship.getItemCount() + " " + ship.getText()));
		// Losing focus must restore every ship, so the count must equal the one read before and be
		// above zero.
		run(() -> ship.notifyListeners(SWT.FocusOut, new Event()));
		check(ui(() -> ship.getItemCount() == ships && ships > 0), "every ship back: " + ships);
		run(() -> press(c.formEdition.getBody(), "\\+"));
		shot("2-cruise");
	}

	/**
	 * Cached by sampleModel, so the MEDATLAS copy is written once per program run and reused by
	 * every later job.
	 */
	static Path medatlasModel;

	/** The sample model with MEDATLAS as output format (the sample leaves it to batch's -c). */
	static Path sampleModel() throws Exception {
		// Built lazily from ctd_model.xml on the first call.
		if (medatlasModel == null) medatlasModel = medatlas(HOME.resolve("resources/samples/ctd_model.xml"));
		return medatlasModel;
	}

	/** A copy in out/ of model, ending in _medatlas.xml, with MEDATLAS as output format instead of UNKNOWN. */
	static Path medatlas(Path model) throws Exception {
		// For example, ctd_model.xml becomes out/ctd_model_medatlas.xml.
		Path copy = Files.createDirectories(HOME.resolve("out")).resolve(model.getFileName().toString().replace(".xml", "_medatlas.xml"));
		// The text is read and written as ISO-8859-15 so that its other characters come back
		// unchanged. The replace needs the exact element text, so a model without UNKNOWN there is
		// copied as it is.
		Files.write(copy, new String(Files.readAllBytes(model), "ISO-8859-15")
				.replace("<outputFormat>UNKNOWN</outputFormat>", "<outputFormat>MEDATLAS</outputFormat>").getBytes("ISO-8859-15"));
		return copy;
	}

	/** Opens the item label of the data table's menu, picks the row matching regex row in the list it opens, and presses Select. */
	static void pick(TableData t, String label, String row) throws Exception {
		// The Consumer selects the first row whose first column matches row and presses Select.
		act(() -> menu(t.getViewer().getTable().getMenu(), Pattern.quote(label)), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), row);
			press(s, Pattern.quote(Messages.button_select));
		});
	}

	/** Opens the item label of the data table's menu and types text in the input dialog it opens, then OK. */
	static void type(TableData t, String label, String text) throws Exception {
		// Types into the first Text widget found in the dialog.
		act(() -> menu(t.getViewer().getTable().getMenu(), Pattern.quote(label)), (Consumer<Shell>) s -> {
			find(s, Text.class, null).setText(text);
			press(s, "OK");
		});
	}

	/** Browses the sample file and opens a model with Model > Open (its warnings box, if any, is closed). */
	static void openModel(Path model) throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		// Browses only when no file is loaded, so a job can call openModel again without reopening
		// the sample.
		if (!ui(() -> v.getEditFileForm().isFileLoaded())) act(() -> press((Composite) v.tabFile.getControl(), "Browse.*"), SAMPLE);
		// The model path answers the native open dialog, and "box:OK" is pressed in a native
		// message box by act's UI-thread timer; if no box appears, the answer is not used.
		act(() -> menu("Model", "Open model.*"), model, "box:OK");
	}

	/** Saves the model with Model > Save as file (overwriting it). */
	static void saveModel(Path file) throws Exception {
		// The path answers the native save dialog; "box:OK" answers a native confirmation box if
		// one opens, for example when the file already exists.
		act(() -> menu("Model", "Save"), file, "box:OK");
		check(Files.exists(file), "model saved in " + file);
	}

	/** Presses Validate all steps of the File step; true when the Conversion step is reached. */
	static boolean validateAll() throws Exception {
		// Validate all steps opens an SWT dialog answered with OK; stage 4 is the Conversion step.
		act(() -> press(Nemo.getInstance().getViewMain().getEditFileForm().formEdition.getBody(), "Validate all steps"), "OK");
		return ui(() -> Nemo.getInstance().getViewMain().getEtape() == 4);
	}

	/** Presses Convert in the Conversion step and answers the output dialogs (paths or "box:" answers). */
	static void convert(Object... answers) throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		act(() -> {
			// Showing tab 4 the way a click does is needed before its Convert button can act.
			v.selectTabByIndex(4);
			Utils.validationEtape(4);
			press(v.getEditConversionForm().formEdition.getBody(), "Convert");
		}, answers);
	}

	static boolean written(Path p) throws Exception {
		// Counts a file as written only when it exists as a regular file and is not empty.
		return Files.isRegularFile(p) && Files.size(p) > 0;
	}

	/**
	 * Converts the sample model to MEDATLAS with a CDI summary and mapping rows, then converts it
	 * to ODV and to NetCDF. Each output file must exist, and the log must show the equivalent
	 * batch command.
	 */
	public static void conversion() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditFileForm f = v.getEditFileForm();
		Path out = Files.createDirectories(HOME.resolve("out"));
		openModel(sampleModel());
		check(validateAll(), "all steps validated");
		run(() -> {
			// These settings make the conversion write a CDI summary and coupling rows, with 486
			// as every EDMO code.
			Configuration c = Nemo.getInstance().getConfig();
			c.setWriteCdi(true);
			c.setWriteMapping(true);
			c.setCodeEdmoDonnees("486");
			c.setIdEdmoRespDonnees("486");
			c.setIdEdmoDistDonnees("486");
			c.setCdiURL("http://127.0.0.1/data");
			c.setCdiMethod("Download");
		});
		// Answers are used in order: the first file dialog gets cdi.txt, the second gets ctd.med,
		// and the closing SWT dialog gets OK.
		convert(out.resolve("cdi.txt"), out.resolve("ctd.med"), "OK");
		String log = ui(() -> ViewLog.styledTextLogErreurs.getText() + ViewLog.styledTextLogInfos.getText());
		// The MEDATLAS output is read as ISO-8859-1 and must contain the first station, ST001.
		check(written(out.resolve("ctd.med")) && new String(Files.readAllBytes(out.resolve("ctd.med")), "ISO-8859-1").contains("ST001"),
				"MEDATLAS written: " + log);
		check(written(out.resolve("cdi.txt")), "CDI summary written");
		check(log.contains("MEDATLAS conversion finished") && log.contains("Equivalent batch command") && log.contains("nemo_batch"), "batch command shown: " + log);
		// At least one mapping row must have MEDATLAS as its format.
		check(ui(() -> new MappingTable().findAll().stream().anyMatch(m -> "MEDATLAS".equals(m.getMappingPK().getFormat()))),
				"coupling rows written");
		shot("5-conversion");
		run(() -> {
			// With CDI and mapping off, the ODV and NetCDF conversions below are answered with
			// their output path alone.
			Nemo.getInstance().getConfig().setWriteCdi(false);
			Nemo.getInstance().getConfig().setWriteMapping(false);
		});
		act(() -> {
			v.selectTabByIndex(0);
			// Changing the format on the File step invalidates the later steps, so validateAll
			// runs again before each conversion.
			press(f.getRadODV());
			press(f.getRadODVMonoFichier());
		}, "OK");
		check(validateAll(), "all steps validated for ODV");
		convert(out.resolve("ctd_odv.txt"));
		check(written(out.resolve("ctd_odv.txt")) && new String(Files.readAllBytes(out.resolve("ctd_odv.txt")), "UTF-8").contains("ST002"), "ODV written: "
				+ ui(() -> ViewLog.styledTextLogErreurs.getText()));
		act(() -> {
			v.selectTabByIndex(0);
			press(f.getRadNetCDF());
			press(f.getRadODVMonoFichier());
		}, "OK");
		check(validateAll(), "all steps validated for NetCDF");
		convert(out.resolve("ctd.nc"));
		check(written(out.resolve("ctd.nc")), "NetCDF written: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
	}

	/** Selects the row of t whose first column matches regex text, as a click does. */
	static void select(Table t, String text) {
		// Scans in row order and stops at the first trimmed first-column text that matches the
		// regex.
		for (int i = 0; i < t.getItemCount(); i++)
			if (t.getItem(i).getText(0).trim().matches(text)) {
				t.setSelection(i);
				Event e = new Event();
				e.item = t.getItem(i);
				// Sets e.item as a real click would, for listeners that read the clicked item.
				t.notifyListeners(SWT.Selection, e);
				return;
			}
		// No matching row fails the job with an AssertionError.
		throw new AssertionError("no row " + text);
	}

	static Text text(Object o, String field) {
		// Reads a private field by reflection and casts it to Text.
		return (Text) get(o, field);
	}

	/** The section of form named name (an Intern.S_* code for the station sections). */
	static NemoSection section(EditForm form, String name) {
		// Compares name with each section's private name field; the first match wins.
		for (NemoSection n : form.getListeSections())
			if (name.equals(get(n, "name"))) return n;
		throw new AssertionError("no section " + name);
	}

	/** Shows step (visible tab index) as a click on its tab does. */
	static void step(int tab) {
		run(() -> {
			Nemo.getInstance().getViewMain().selectTabByIndex(tab);
			Utils.validationEtape(tab);
		});
	}

	/**
	 * On the station step it tests the date, points the bottom depth at the file, types a comment
	 * and checks all three in the saved model. It then adds and sets a latitude QC flag and checks
	 * that a date position outside the line is refused.
	 */
	public static void station() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditStationForm st = v.getEditStationForm();
		openModel(sampleModel());
		check(validateAll(), "all steps validated");
		// Tab index 2 is the Station step.
		step(2);
		run(() -> {
			press(st.formEdition.getBody(), "\\+");
			StationSection date = (StationSection) section(st, Intern.S_DATE);
			// The Test button writes the value it read into resultTest, which must show the
			// sample's date.
			press((Button) get(date, "buttonTest"));
			check(((Text) get(date, "resultTest")).getText().contains("2023-05-02"), "date read from the file: " + ((Text) get(date, "resultTest")).getText());
			StationSection depth = (StationSection) section(st, Intern.S_DEPTH);
			GrpAutoInput auto = (GrpAutoInput) get(depth, "autoInput");
			press(auto.getButtonPos());
			// Selects offsets 43 to 46 after taillesCumLignes[1], three characters; the saved
			// model must record this selection as firstoffset 44.
			st.getStationSourceViewer().getTextWidget().setSelection(Utils.taillesCumLignes[1] + 43, Utils.taillesCumLignes[1] + 46);
			press(auto.getLines().get(0).getButtonSet());
			press((Button) get(depth, "buttonTest"));
			check(((Text) get(depth, "resultTest")).getText().contains("125"), "bottom depth pointed at in the file: " + ((Text) get(depth, "resultTest")).getText());
			GrpManualInput manual = (GrpManualInput) get(section(st, Intern.S_COMMENT), "manualInput");
			press(manual.getButtonSaisie());
			((Couple) ((List<?>) get(manual, "lines")).get(0)).getValueText().setText("Typed station comment");
			press(st.formEdition.getBody(), "Validate step");
		});
		shot("3-station");
		check(ui(() -> st.isValidated() && v.getEtape() == 3), "station step validated: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		Path saved = Files.createDirectories(HOME.resolve("out")).resolve("station.xml");
		saveModel(saved);
		// The saved model is read as ISO-8859-15, the charset used to write the MEDATLAS copy.
		String xml = new String(Files.readAllBytes(saved), "ISO-8859-15");
		check(xml.contains("Typed station comment") && xml.contains("<firstoffset>44</firstoffset>"), "typed and pointed values in the model");
		// QC flags: a latitude flag added from the flags menu, pointed at in the file (line 2, column 5) and set
		QCflagsSection q = st.qcFlags;
		run(() -> {
			// Opens the add-flag menu and then its latitude item, whose label is the trimmed
			// message for Intern.S_LAT.
			menu(q.getTabFlagQC().getMenu(), Pattern.quote(Messages.menu_label_addFlag), Pattern.quote(Messages.getString(Intern.S_LAT).trim()));
			for (int i = 0; i < q.getTabFlagQC().getItemCount(); i++)
				if (q.getTabFlagQC().getItem(i).getText(0).equals(Intern.S_LAT)) q.getTabFlagQC().setSelection(i);
			st.getStationSourceViewer().getTextWidget().setSelection(Utils.taillesCumLignes[1] + 4, Utils.taillesCumLignes[1] + 5);
			menu(q.getTabFlagQC().getMenu(), Pattern.quote(Messages.menu_label_setFlag));
			press(st.formEdition.getBody(), "Validate step");
		});
		CharFragment flag = ui(() -> (CharFragment) Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_LAT).getFlag());
		// Column 5 of the selected flag row must read "1", and the model's flag fragment must hold
		// the pointed position.
		check(ui(() -> st.isValidated() && "1".equals(q.getTabFlagQC().getItem(q.getTabFlagQC().getSelectionIndex()).getText(5))) && flag != null
				&& flag.getFirstLine() == 1 && flag.getFirstCharOffset() == 5 && flag.getLastCharOffset() == 5,
				"latitude flag set in the model: " + (flag == null ? null : flag.getFirstLine() + " " + flag.getFirstCharOffset()) + " " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// rule: a date pointed at outside the line is reported
		run(() -> {
			AutoLineStartEnd date = (AutoLineStartEnd) ((GrpAutoInput) get(section(st, Intern.S_DATE), "autoInput")).getLines().get(0);
			// Start 90 and end 99 lie past the end of the date line, so validation must keep stage
			// 2 and log Messages.Etape_132.
			date.getStart().getValueText().setText("90");
			date.getEnd().getValueText().setText("99");
			press(st.formEdition.getBody(), "Validate step");
		});
		check(ui(() -> v.getEtape() == 2 && ViewLog.styledTextLogErreurs.getText().contains(Messages.Etape_132)), "wrong date position reported: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
	}

	/**
	 * Works on the data step. It picks a format, an instrument and a fill value, and restores the
	 * depth combo. It reorders rows by dragging, refuses an empty table, adds a NetCDF parameter
	 * with its unit and names, removes a parameter held by every vertical combo, and autofills CSV
	 * columns.
	 */
	public static void data() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditDataForm d = v.getEditDataForm();
		openModel(sampleModel());
		check(validateAll(), "all steps validated");
		step(3);
		TableData t = ui(() -> d.getMyTableData());
		// The sample's second parameter, index 1, must be TEMPPR01 with format %6.3f and its flag
		// starting at index 16.
		check(ui(() -> t.getTypes().size() == 3 && t.getTypes().get(1).getCodeToUse().contains("TEMPPR01") && "%6.3f".equals(t.getTypes().get(1).getFormat())
				&& t.getTypes().get(1).getFlagStartIndex() == 16), "parameter table: " + ui(() -> t.getTypes().get(1).getFormattedCodeAndNameToUse() + " " + t.getTypes().get(1).getFormat()));
		shot("4-data");
		// format from the list of parametersFormats.xml (Select format), instrument from the L22 list and fill value (Select output), through the table's menu
		TypeData temp = ui(() -> t.getTypes().get(1));
		// The table menu items act on the viewer selection, so temperature is selected first.
		run(() -> t.getViewer().setSelection(new StructuredSelection(temp)));
		pick(t, Messages.menu_label_selectFormat, "%8.4f");
		// Nine formats are listed; %8.4f gives the 8-character preview " 12.3456", four decimals
		// padded with one leading space.
		check(ui(() -> t.getTypesFormat().size() == 9 && "%8.4f".equals(temp.getFormat()) && " 12.3456".equals(temp.getSortie())), "format picked: " + ui(() -> temp.getFormat()));
		pick(t, Messages.menu_label_instrumentList, "TOOL0058");
		type(t, Messages.menu_label_selectOutput, "-99.0000");
		// vertical parameters: the depth combo emptied by hand takes back its single candidate (P01 via P09 list) on validation
		Combo surf = ui(() -> d.getMyGroupeVerticalParameters().getComboDBSSurf());
		run(() -> {
			surf.select(0);
			surf.notifyListeners(SWT.Selection, new Event());
			press(d.formEdition.getBody(), "Validate step");
		});
		check(ui(() -> "ADEPZZ01".equals(surf.getText()) && "ADEPZZ01".equals(Nemo.getInstance().getDomain().getData().getModel().getVerticalParametersList().getP_depthBSSurf())
				&& RulesManager.getInstance().isDataListTypeP011viaP091()), "depth below surface in the combo and the model: " + ui(() -> surf.getText()));
		// drag and drop with the mouse: salinity onto the top of temperature's row
		Rectangle[] rows = ui(() -> {
			Table k = t.getViewer().getTable();
			// Row bounds are mapped from table coordinates to display coordinates because the
			// robot moves the real pointer.
			return new Rectangle[] {display.map(k, null, k.getItem(2).getBounds()), display.map(k, null, k.getItem(1).getBounds())};
		});
		// Drags row 2 onto the top edge of row 1, moving in ten steps.
		drag(rows[0], rows[1]);
		run(() -> press(d.formEdition.getBody(), "Validate step"));
		check(ui(() -> d.isValidated() && v.getEtape() == 4), "data step validated: " + ui(() -> ViewLog.styledTextLogErreurs.getText()));
		// After the drop, index 1 must be salinity both in the table and in the model's parameter
		// order.
		check(ui(() -> t.getTypes().get(1).getCodeToUse().contains("PSAL") && Nemo.getInstance().getDomain().getData().getModel().getParameterModels()[1].toString().contains("PSAL")),
				"order changed: " + ui(() -> t.getTypes().get(1).getCodeToUse()));
		// findFirst().get() throws if no model parameter mentions TEMP, and that fails the job.
		Parameter p = ui(() -> Arrays.stream(Nemo.getInstance().getDomain().getData().getModel().getParameterModels()).filter(x -> x.toString().contains("TEMP")).findFirst().get().getParameter());
		check(ui(() -> "%8.4f".equals(p.getFormat()) && "-99.0000".equals(p.getDefault()) && "Sea-Bird SBE 911plus CTD".equals(p.getInstrument())),
				"format, fill value, instrument in the model: " + p.getFormat() + " " + p.getDefault() + " " + p.getInstrument());
		// rule: with no parameter the step is refused
		run(() -> {
			t.deleteAllTypeData();
			press(d.formEdition.getBody(), "Validate step");
		});
		// With an empty table, validation keeps stage 3 and logs "No parameter".
		check(ui(() -> v.getEtape() == 3 && ViewLog.styledTextLogErreurs.getText().contains("No parameter")), "no parameter reported");
		// NetCDF and the P01 via P02 list: a parameter added from the lists (P02, then its P01) takes the P06 unit of its P01,
		// which the unit list changes; its standard and long names go to the user files
		act(() -> {
			v.selectTabByIndex(0);
			press(v.getEditFileForm().getRadNetCDF());
			press(v.getEditFileForm().getRadODVMonoFichier());
		}, "OK");
		// The result is not checked here; the step() call below still shows the data tab.
		validateAll();
		step(3);
		run(() -> press(d.getButton_P011viaP021()));
		act(() -> menu(t.getViewer().getTable().getMenu(), Pattern.quote(Messages.menu_label_addParameter)), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), "TEMP - .*");
			// Select is pressed asynchronously because it opens the modal subparameter dialog. A
			// synchronous press would hold act's ui call until that dialog closed, so the next
			// answer could never run.
			async(() -> press(s, Pattern.quote(Messages.button_select)));
		}, (Consumer<Shell>) s -> {
			// The second answer searches every shell by title, since top returns only the last new
			// shell after the list shell.
			for (Shell x : display.getShells())
				if (x.isVisible() && x.getText().contains(Messages.table_subparameters)) {
					select(find(x, Table.class, null), "TEMPCU01 - .*");
					press(x, Pattern.quote(Messages.button_select));
				}
		});
		// The new parameter must take UPAA, the unit of its P01 TEMPCU01.
		check(ui(() -> t.getTypes().size() == 1 && "TEMPCU01".equals(t.getTypes().get(0).getEntryKeyP011()) && "UPAA".equals(t.getTypes().get(0).getUniteCode())),
				"parameter added with the unit of its P01: " + ui(() -> t.getTypes().isEmpty() ? "none" : t.getTypes().get(0).getEntryKeyP011() + " " + t.getTypes().get(0).getUniteCode()));
		run(() -> t.getViewer().setSelection(new StructuredSelection(t.getTypes().get(0))));
		pick(t, Messages.menu_label_selectP061Unit, "Metres");
		pick(t, Messages.menu_label_selectStandardName, "sea_water_temperature");
		type(t, Messages.menu_label_selectLongName, "Current meter temperature");
		// Picking Metres must change the unit code to ULAA; the standard and long names must
		// appear in the user XML files under resources.
		check("ULAA".equals(ui(() -> t.getTypes().get(0).getUniteCode()))
				&& new String(Files.readAllBytes(HOME.resolve("resources/userParametersStandardNames.xml")), "ISO-8859-1").contains("<TEMPCU01>sea_water_temperature</TEMPCU01>")
				&& new String(Files.readAllBytes(HOME.resolve("resources/userParametersNetCDFLongNames.xml")), "ISO-8859-1").contains("<TEMPCU01>Current meter temperature</TEMPCU01>"),
				"unit, standard and long names set: " + ui(() -> t.getTypes().get(0).getUniteCode()));
		// a parameter that every vertical combo takes (all the roles are AHGT in this list) leaves them all when removed
		act(() -> menu(t.getViewer().getTable().getMenu(), Pattern.quote(Messages.menu_label_addParameter)), (Consumer<Shell>) s -> {
			select(find(s, Table.class, null), "AHGT - .*");
			async(() -> press(s, Pattern.quote(Messages.button_select)));
		}, (Consumer<Shell>) s -> {
			for (Shell x : display.getShells())
				if (x.isVisible() && x.getText().contains(Messages.table_subparameters)) {
					select(find(x, Table.class, null), "ADEPZZ01 - .*");
					press(x, Pattern.quote(Messages.button_select));
				}
		});
		TypeData depth = ui(() -> t.getTypes().stream().filter(x -> "ADEPZZ01".equals(x.getEntryKeyP011())).findFirst().get());
		GroupVerticalParameters g = ui(() -> d.getMyGroupeVerticalParameters());
		// Counts how many of the four vertical combos list depth's code, each time it is called.
		java.util.function.Supplier<Long> holding = () -> ui(() -> Arrays.stream(new Combo[] {g.getComboDBSSurf(), g.getComboDBSBed(), g.getComboP(), g.getComboHASLvl()})
				.filter(k -> k.indexOf(depth.getCodeToUse()) >= 0).count());
		check(holding.get() == 4, "depth in every vertical combo: " + holding.get());
		run(() -> {
			t.getViewer().setSelection(new StructuredSelection(depth));
			menu(t.getViewer().getTable().getMenu(), Pattern.quote(Messages.menu_label_removeParam));
		});
		// After removal no combo may hold it, and only the temperature parameter may remain.
		check(holding.get() == 0 && ui(() -> t.getTypes().size()) == 1, "depth removed from every vertical combo: " + holding.get());
		// autofill from the table's menu, offered for CSV input read as a table (the program's CSV test input and model, MEDATLAS;
		// its variable-length positions stop the station step, whose CSV columns have no variable-length option):
		// the next columns from depth's (1), the next flags from temperature's (3), by steps of 2
		act(() -> press((Composite) v.tabFile.getControl(), "Browse.*"), DATA.resolve("ctd_profiles.csv"));
		// A file is already loaded here, so openModel skips Browse and only opens the CSV model's
		// MEDATLAS copy.
		openModel(medatlas(DATA.resolve("ctd_model_csv.xml")));
		validateAll();
		step(3);
		// The CSV input must be read as a table, with the model's three parameters and the first
		// one in column 1.
		check(ui(() -> RulesManager.getInstance().isUsingTableForCsvData() && t.getTypes().size() == 3 && t.getTypes().get(0).getColumnIndex() == 1),
				"CSV input read as a table, its model's parameters listed");
		// Pass 0 autofills the next columns from row 0 and pass 1 the next flags from row 1, each
		// with a step of 2 set in the spinner.
		for (int row : new int[] {0, 1})
			act(() -> {
				t.getViewer().setSelection(new StructuredSelection(t.getTypes().get(row)));
				menu(t.getViewer().getTable().getMenu(), Pattern.quote(row == 0 ? Messages.menu_label_autofillNextColumn : Messages.menu_label_autofillNextFlag));
			}, (Consumer<Shell>) s -> {
				find(s, Spinner.class, null).setSelection(2);
				press(s, "OK");
			});
		// Worked through: columns go 1, then 3, then 5, and the flag after temperature's column 3
		// is column 5.
		check(ui(() -> t.getTypes().get(1).getColumnIndex() == 3 && t.getTypes().get(2).getColumnIndex() == 5 && t.getTypes().get(2).getFlagColumnIndex() == 5),
				"next columns and flags autofilled: " + ui(() -> t.getTypes().get(2).getColumnIndex() + " " + t.getTypes().get(2).getFlagColumnIndex()));
	}

	/** Selects the first length characters of line (1-based) in the file view and presses the Set button of setter. */
	static void pointAt(EditFileForm f, int line, int length, Object setter) {
		try {
			// Lines are 1-based here and 0-based in the document, hence line - 1; the selection
			// starts at the line's first character.
			f.getFileSourceViewer().setSelectedRange(f.getFileSourceViewer().getDocument().getLineOffset(line - 1), length);
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
		// Presses the setter's private buttonSet field, which reads the current selection.
		press((Button) get(setter, "buttonSet"));
	}

	/** Selects lines first..last (1-based) in the file view and presses the section's Set button. */
	static void setFromView(EditFileForm f, Object section, int first, int last) {
		IDocument d = f.getFileSourceViewer().getDocument();
		try {
			pointAt(f, first, d.getLineOffset(last - 1) + d.getLineLength(last - 1) - d.getLineDelimiter(last - 1).length() - d.getLineOffset(first - 1), get(section, "setter"));
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
	}
}
