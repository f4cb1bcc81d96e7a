/*
 * Drives the application's menus in integration tests: each public static method is one job that
 * works a menu through its SWT widgets and asserts the outcome with check, and the package-private
 * helpers find, fill and click widgets for those jobs. Jobs reach the application through
 * Nemo.getInstance() and the Driver helpers, and write their files under HOME. model and quit both
 * start with loadSample, because opening a model is refused before an input file is loaded.
 * settingsRead expects the configuration that settings saved at a previous start. forms flattens
 * every step's widgets into one string, so the forms of two opened models can be compared.
 */
package fr.lorlerex.nemo.it.driver;

import static fr.lorlerex.nemo.it.driver.Driver.*;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.actions.BatchBuilderDialog;
import fr.lorlerex.nemo.ui.actions.OptionsDialog;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.ui.view.ViewMain;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/** The GUI jobs of the menus, one static method each, run by {@link Driver}. */
public class MenuJobs {
	/**
	 * Folder of the sample input file and model; every sample path used by the jobs is resolved
	 * from it.
	 */
	static final Path SAMPLES = HOME.resolve("resources/samples");

	/** Answers of a native Yes/No message box. */
	static final String YES = "box:Yes", NO = "box:No";

	/** Loads the sample input file in the File step, through its radio and Browse button. */
	static void loadSample() throws Exception {
		ViewMain v = Nemo.getInstance().getViewMain();
		EditFileForm f = v.getEditFileForm();
		// The file radio is pressed first. The Browse button is then matched by regex inside the
		// File tab's composite, and the sample path is passed to act together with that press.
		run(() -> press(f.getRadioFichier()));
		act(() -> press(ui(() -> (Composite) v.tabFile.getControl()), "Browse.*"), SAMPLES.resolve("ctd_profiles.txt"));
	}

	/** The values shown by the widgets of the five steps (texts, combos, radios and check boxes, table rows). */
	static String forms() {
		ViewMain v = Nemo.getInstance().getViewMain();
		return ui(() -> {
			StringBuilder b = new StringBuilder();
			// Walks every tab of the folder that holds the File tab, in tab order. Texts and
			// combos add their value followed by '|'. Check boxes and radios add a single x
			// (selected) or o (not selected) with no separator. Tables add every cell row by row.
			// The string depends only on widget order and values, so equal forms give equal
			// strings.
			for (TabItem t : v.tabFile.getParent().getItems())
				for (Control c : all((Composite) t.getControl(), Control.class, null))
					if (c instanceof Text || c instanceof Combo || c instanceof CCombo) b.append(text(c)).append('|');
					else if (c instanceof Button && (c.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) b.append(((Button) c).getSelection() ? 'x' : 'o');
					else if (c instanceof Table) for (TableItem i : ((Table) c).getItems()) for (int k = 0; k < ((Table) c).getColumnCount(); k++) b.append(i.getText(k)).append('|');
			return b.toString();
		});
	}

	/** Opens a model through Model > Open and validates all the steps; returns the forms shown. */
	static String open(Path model) throws Exception {
		EditFileForm f = Nemo.getInstance().getViewMain().getEditFileForm();
		// The model path is passed to act along with the Model > Open model press.
		act(() -> menu("Model", "Open model.*"), model);
		// Validate all steps is looked up in the body of the file form's edition form.
		run(() -> press(f.formEdition.getBody(), "Validate all steps"));
		// Step 4 together with a validated data form means the last step was reached; the current
		// model path must also equal the path just opened.
		check(ui(() -> model.toString().equals(Nemo.getInstance().getCurrentOpenModelPath()) && Nemo.getInstance().getViewMain().getEtape() == 4
				&& Nemo.getInstance().getViewMain().getEditDataForm().isValidated()), "model opened, all steps validated: " + model);
		// The model's own path is replaced by <model>, so forms opened from the sample and from
		// its saved copy can be equal strings.
		return forms().replace(model.toString(), "<model>");
	}

	/** The labels of the items of a menu of the menu bar, "|" between them ("" for a separator). */
	static String items(String menu) {
		// Looks up the top-level menu by its label; returns null when no label matches.
		for (MenuItem m : Utils.getMainShell().getMenuBar().getItems())
			if (text(m).equals(menu)) {
				// SWT.Show is sent first, so any listener that builds or updates the items on show
				// has run before the items are read.
				m.getMenu().notifyListeners(SWT.Show, new Event());
				// Separators have empty text, which gives an empty field between two bars, e.g.
				// Open model...|Save||Quit.
				return String.join("|", Arrays.stream(m.getMenu().getItems()).map(Driver::text).toArray(String[]::new));
			}
		return null;
	}

	/** Model > Open is refused until an input file is loaded; a model saved then opened again gives the same forms. */
	public static void model() throws Exception {
		// The Model menu must read exactly Open model..., Save, a separator, then Quit. The
		// coupling table pattern asks for two non-empty labels, a separator, then a third
		// non-empty label.
		check(ui(() -> items("Model").equals("Open model...|Save||Quit") && items("Coupling table").matches("[^|]+\\|[^|]+\\|\\|[^|]+")), "menus: " + ui(() -> items("Model") + " / " + items("Coupling table")));
		act(() -> menu("Model", "Open model.*"));
		// With no input file loaded, the open must log Messages.error_openModel and leave the
		// current model path null.
		check(ui(() -> ViewLog.styledTextLogErreurs.getText().contains(Messages.error_openModel) && Nemo.getInstance().getCurrentOpenModelPath() == null), "open refused before an input file");
		loadSample();
		// The forms of the sample model are kept for comparison with the reopened saved copy.
		String first = open(SAMPLES.resolve("ctd_model.xml"));
		shot("6-model-opened");
		Path saved = HOME.resolve("saved.xml"), again = HOME.resolve("again.xml");
		act(() -> menu("Model", "Save"), saved);
		// After the save, the error log must hold only SaveAction_4 and saved must become the
		// current model path. The file, read as ISO-8859-1, must contain the cruise reference, the
		// TEMP parameter and the MEDATLAS output format, in that order.
		check(ui(() -> ViewLog.styledTextLogErreurs.getText().equals(Messages.SaveAction_4)) && saved.toString().equals(Nemo.getInstance().getCurrentOpenModelPath())
				&& new String(Files.readAllBytes(saved), StandardCharsets.ISO_8859_1).matches("(?s).*<cref>PELGAS23</cref>.*<parameter code=\"TEMP\">.*<outputFormat>MEDATLAS</outputFormat>.*"), "model saved");
		String second = open(saved);
		check(first.equals(second), "the saved model gives the same forms" + (first.equals(second) ? "" : ":\n" + first + "\n" + second));
		act(() -> menu("Model", "Save"), again);
		// Saving the reopened model again must give the same lines, so a save, reopen and save
		// round trip is stable.
		check(Files.readAllLines(saved, StandardCharsets.ISO_8859_1).equals(Files.readAllLines(again, StandardCharsets.ISO_8859_1)), "saved again unchanged");
		run(() -> {
			TabFolder t = Nemo.getInstance().getViewMain().tabFile.getParent();
			// TabFolder.setSelection fires no Selection event, so one is sent by hand for the
			// listeners that react to a tab change; index 3 is the fourth tab.
			t.setSelection(3);
			t.notifyListeners(SWT.Selection, new Event());
		});
		shot("6-model-data");
	}

	/** Quit asks for confirmation, and offers to save the model when it differs from the file opened. */
	public static void quit() throws Exception {
		// quit.xml is the path given when the save is offered; nemoBackupTmp.xml must not be left
		// behind.
		Path saved = HOME.resolve("quit.xml"), tmp = HOME.resolve("nemoBackupTmp.xml");
		// One-element array so the anonymous listener can increment the count of preShutdown
		// calls.
		int[] asked = {0};
		// called once the program has agreed to quit: stops it but the last time, whose end is the job's end
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(IWorkbench w, boolean forced) {
				// Returning false vetoes the shutdown. The first call makes asked 1 and vetoes, so
				// the job goes on; the second makes asked 2 and lets the workbench close.
				return ++asked[0] == 2;
			}

			@Override
			public void postShutdown(IWorkbench w) {
				// Runs only once the workbench has shut down, so this check and the END line are
				// the last steps of the job.
				check(Files.exists(saved) && !Files.exists(tmp), "changed model saved, then the program ends");
				line("END");
			}
		});
		// With No as the answer, preShutdown must never be called, so asked stays 0.
		act(() -> menu("Model", "Quit"), NO);
		check(asked[0] == 0 && ui(() -> !Utils.getMainShell().isDisposed()), "quit not confirmed: the program stays");
		loadSample();
		open(SAMPLES.resolve("ctd_model.xml"));
		// Saving right after opening makes the model equal its file. The Yes below should then
		// cause one preShutdown call, vetoed by the listener, and write neither the backup nor
		// quit.xml.
		act(() -> menu("Model", "Save"), HOME.resolve("model.xml"));
		act(() -> menu("Model", "Quit"), YES);
		check(asked[0] == 1 && !Files.exists(tmp) && !Files.exists(saved), "model unchanged since saved: quit confirmed, no save offered");
		// Pressing Sort stations and validating again makes the model differ from model.xml.
		run(() -> press((Composite) Nemo.getInstance().getViewMain().tabFile.getControl(), "Sort stations"));
		run(() -> press(Nemo.getInstance().getViewMain().getEditFileForm().formEdition.getBody(), "Validate all steps"));
		check(ui(() -> Nemo.getInstance().getViewMain().getEtape() == 4 && Nemo.getInstance().getDomain().getConversion().getModel().isSortStations()), "model changed: stations sorted");
		// The screenshot is taken from a separate thread after 2500 ms, so it can capture the
		// dialogs shown during the next act.
		new Thread(() -> {
			sleep(2500);
			shot("7-quit-save-offer");
		}).start();
		// Three answers are given: Yes, Yes, then quit.xml. The second preShutdown call lets the
		// program end, and postShutdown checks that quit.xml exists.
		act(() -> menu("Model", "Quit"), YES, YES, saved);
		// When the shutdown goes through, the job ends in postShutdown; reaching the failing check
		// after 60 s means the program stayed open.
		sleep(60000);
		check(false, "the program did not end after Quit");
	}

	/** Selects the first item matching regex of a Combo or CCombo, with its listeners. */
	static void choose(Object combo, String regex) {
		// Combo and CCombo share no items or select API, so each call casts to the actual type.
		String[] items = combo instanceof Combo ? ((Combo) combo).getItems() : ((CCombo) combo).getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].matches(regex)) {
				if (combo instanceof Combo) ((Combo) combo).select(i);
				else ((CCombo) combo).select(i);
				((Control) combo).notifyListeners(SWT.Selection, new Event());
				return;
			}
		// When nothing matches, fails with the regex and the full item list.
		throw new AssertionError("no item " + regex + " in " + String.join(",", items));
	}

	/** Presses an EDMO Choose... button and picks the code in the EDMO viewer it opens. */
	static void edmo(Object button, int code) throws Exception {
		// Pressed with async, and the viewer it opens is then found as the shell with an empty
		// title pattern.
		async(() -> press((Button) button));
		Shell v = shell("");
		run(() -> {
			Table t = find(v, Table.class, null);
			for (TableItem i : t.getItems())
				if (i.getText(0).equals("" + code)) {
					t.setSelection(i);
					Event e = new Event();
					e.item = i;
					t.notifyListeners(SWT.Selection, e);
				}
			// The viewer's validate button is pressed once the row is chosen.
			press(v, Messages.button_validate);
		});
	}

	/** Clicks a cell of a table (which opens its editor) and returns the editor's newest text or combo. */
	static <W extends Control> W cell(Table t, int row, int col, Class<W> c) {
		// Selects the row and scrolls it into view, then waits 300 ms before reading the cell
		// bounds.
		run(() -> {
			t.setSelection(row);
			t.showItem(t.getItem(row));
		});
		sleep(300);
		return ui(() -> {
			// Fakes a left-button MouseDown 2 px inside the cell's left edge, at mid height; e.g.
			// bounds x=100, y=40, height=20 give the point (102, 50).
			Rectangle r = t.getItem(row).getBounds(col);
			Event e = new Event();
			e.x = r.x + 2;
			e.y = r.y + r.height / 2;
			e.button = 1;
			t.notifyListeners(SWT.MouseDown, e);
			W w = null;
			// The editor is looked for among the table's children; the last child of the asked
			// class is kept as the newest, and null is returned when there is none.
			for (Control k : t.getChildren())
				if (c.isInstance(k)) w = c.cast(k);
			return w;
		});
	}

	/** Chooses the item of a pop-up menu of a control. */
	static void popup(Control c, String item) {
		// Every item whose label equals the text exactly gets a Selection event; when none
		// matches, nothing happens.
		for (MenuItem i : c.getMenu().getItems())
			if (i.getText().equals(item)) i.notifyListeners(SWT.Selection, new Event());
	}

	/** Options > Settings, its rules, then every group filled; OK saves the configuration (read by the next start, {@link #settingsRead}). */
	public static void settings() throws Exception {
		Configuration config = Nemo.getInstance().getConfig();
		run(() -> menu(Messages.menu_options, Messages.menu_settings));
		Shell s = shell("settings");
		OptionsDialog d = (OptionsDialog) ui(s::getData);
		// Dialog fields are reached by their field names through get. The ODV format version must
		// show 1.0 and be disabled, and MEDATLAS must be selected.
		check(ui(() -> text((Text) get(d, "textAreaNemo")).equals(config.getNemoWebServiceURL()) && text((Text) get(d, "textOdvFormatVersion")).equals("1.0")
				&& !((Text) get(d, "textOdvFormatVersion")).isEnabled() && ((Button) get(d, "radMedatlas")).getSelection()), "settings shown from the configuration");
		// rules: the CDI author EDMO code; proxy address and port when used; the CDI fields when the summary is written;
		// the coupling table file when it is updated; ODV or NetCDF with mono- or multi-station
		run(() -> {
			((Text) get(d, "textFichierMapping")).setText("");
			// Emptying the coupling table file and pressing the four options turns on every rule
			// at once, so a single validate reports them all.
			press((Button) get(d, "useProxy"));
			press((Button) get(d, "checkCDI"));
			press((Button) get(d, "checkMapping"));
			press((Button) get(d, "radODV"));
		});
		act(() -> press(s, Messages.button_validate), Messages.success);
		// The last entry of dialogs holds the message of the refusal.
		String e = dialogs.get(dialogs.size() - 1);
		// The dialog must still be open, and one message must name each missing field; the output
		// format message is compared trimmed.
		check(!s.isDisposed() && e.startsWith(Messages.error_missing) && e.contains(Messages.settings_EDMOauthor) && e.contains(Messages.settings_proxy_adr) && e.contains(Messages.settings_proxy_port)
				&& e.contains(Messages.settings_EDMOori) && e.contains(Messages.settings_EDMOcustodian) && e.contains(Messages.settings_EDMOdist) && e.contains(Messages.settings_dataDist_web)
				&& e.contains(Messages.settings_dataDist_met) && e.contains(Messages.settings_typePlateForme) && e.contains(Messages.error_settings_mapping)
				&& e.contains(Messages.error_settings_outputFormat.trim()), "settings refused, missing: " + e);
		// The models folder is created first, then picked through Browse.
		Path models = Files.createDirectories(HOME.resolve("models"));
		act(() -> press(s, Messages.button_browse), models);
		run(() -> {
			choose(get(d, "comboLangue"), Messages.settings_lang_FR);
			choose(((ComboViewer) get(d, "dataCenterComboViewer")).getCombo(), "FR - .*");
			((Text) get(d, "textDossierCampagne")).setText(HOME.resolve("cruises").toString());
			for (String w : new String[] {"textAreaNemo", "textAreaNautilus", "textWSEdmo", "textWSEdmerp"})
				((Text) get(d, w)).setText(text((Text) get(d, w)).replace("127.0.0.1", "localhost"));
			((Text) get(d, "textAdrProxy")).setText("proxy.example");
			((Text) get(d, "textPortProxy")).setText("3128");
			((Text) get(d, "textUrlCdi")).setText("https://data.example/cdi");
			choose(get(d, "comboMethodeCdi"), "DL - .*");
			choose(get(d, "comboTypePlateForme"), "31 - .*");
			choose(get(d, "comboAccesDonnees"), "UN - .*");
			((Text) get(d, "textFichierMapping")).setText("coupling.txt");
			// The Julian date radio and the ODV mono-file radio are pressed; settingsRead reads
			// them back.
			press((Button) get(d, "radDateJulian"));
			press((Button) get(d, "radODVMonoFichier"));
		});
		// Five EDMO codes are picked in turn, each through its own Choose button and viewer.
		edmo(get(d, "buttonEdmoChoiceIdEdmoRespCdi"), 486);
		edmo(get(d, "buttonEdmoChoiceIdEdmoRespCsr"), 43);
		edmo(get(d, "buttonEdmoChoiceIdCodeEdmoDonnees"), 486);
		edmo(get(d, "buttonEdmoChoiceIdEdmoRespDonnees"), 1051);
		edmo(get(d, "buttonEdmoChoiceIdEdmoDistDonnees"), 43);
		check(ui(() -> ((Label) get(d, "labelIdEdmoRespCdi")).getText().endsWith(": 486") && ((Label) get(d, "labelIdEdmoRespDonnees")).getText().endsWith(": 1051")), "EDMO codes chosen in the EDMO viewer");
		// the flags editor: a new table LOCAL with the flag G = 1 - good value, made the default table, default flag 1
		async(() -> press((Button) get(d, "editFlags")));
		Shell fs = shell(Messages.settings_flags_title);
		List<Table> t = ui(() -> all(fs, Table.class, null));
		int row = ui(() -> {
			// A row is added through the first table's pop-up menu; its index is that of the last
			// row.
			popup(t.get(0), Messages.menu_label_add);
			return t.get(0).getItemCount() - 1;
		});
		// The code and the label of the new table are typed into the cell editors opened by cell.
		Text code = cell(t.get(0), row, 0, Text.class);
		run(() -> code.setText("LOCAL"));
		Text label = cell(t.get(0), row, 1, Text.class);
		run(() -> {
			label.setText("Local flags");
			// A flag row is then added to the second table through its pop-up menu.
			popup(t.get(1), Messages.menu_label_add);
		});
		Text local = cell(t.get(1), 0, 0, Text.class);
		run(() -> local.setText("G"));
		CCombo sdn = cell(t.get(1), 0, 1, CCombo.class);
		run(() -> {
			choose(sdn, "1 - .*");
			// LOCAL is made the default table through the first table's pop-up, then flag 1 is
			// chosen in the first Combo of the flags shell.
			popup(t.get(0), Messages.menu_label_default);
			choose(find(fs, Combo.class, null), "1");
		});
		shot("8-flags-editor");
		run(() -> press(fs, Messages.button_validate));
		// The edits are checked on the dialog's temporary flag choices, before OK saves the
		// settings.
		check(ui(() -> d.getTmpFlagsChoices().getDefaultFlagTable().equals("LOCAL") && FlagTable.getFlagTable(d.getTmpFlagsChoices().getFlagTables(), "LOCAL").getFlag("G") != null), "flag table edited");
		shot("8-settings");
		act(() -> press(s, Messages.button_validate), Messages.success);
		e = dialogs.get(dialogs.size() - 1);
		// This time the dialog must close, and the warning must ask for a restart for the language
		// and proxy changes.
		check(s.isDisposed() && e.startsWith(Messages.warning_settings_title) && e.contains(Messages.settings_lang) && e.contains(Messages.settings_proxy), "settings saved, restart asked for: " + e);
		// nemo.ini must hold exactly the -vmargs line and the two proxy properties.
		check(Files.readAllLines(HOME.resolve("nemo.ini")).equals(Arrays.asList("-vmargs", "-Dhttp.proxyHost=proxy.example", "-Dhttp.proxyPort=3128")), "proxy written to nemo.ini");
	}

	/** Options > Settings, next start: the configuration saved by {@link #settings} is read and shown by Options > Settings. */
	public static void settingsRead() throws Exception {
		Configuration c = Nemo.getInstance().getConfig();
		// Checks the values saved by settings. For example, the ODV mono-file radio pressed there
		// reads back as ODV_MULTISTATIONS, and the Julian date radio reads back as isDateISO
		// false. Messages is already in French at this start.
		check("fr".equals(c.getLang()) && Messages.menu_settings.equals("Param\u00e8tres") && c.getModelsDirectory().equals(HOME.resolve("models").toString()) && "FR".equals(c.getDataCenter())
				&& c.getNemoWebServiceURL().startsWith("http://localhost:") && c.getEdmerpURL().startsWith("http://localhost:") && c.getProxy().isUse() && "3128".equals(c.getProxy().getPort())
				&& "486".equals(c.getIdEdmoRespCdi()) && "43".equals(c.getIdEdmoRespCsr()) && "1051".equals(c.getIdEdmoRespDonnees()) && c.isWriteCdi() && "DL".equals(c.getCdiMethod())
				&& "31".equals(c.getTypePlateForme()) && "UN".equals(c.getAccesDonnees()) && c.isWriteMapping() && !c.isDateISO() && "LOCAL".equals(c.getDefaultCode()) && "1".equals(c.getDefaultFlag())
				&& c.getDefaultConversionType() == Global.E_TypeConversion.ODV_MULTISTATIONS, "configuration read at start");
		// The labels are French now, so they are quoted to be matched literally as regexes.
		run(() -> menu(Pattern.quote(Messages.menu_options), Pattern.quote(Messages.menu_settings)));
		Shell s = shell("settings");
		OptionsDialog d = (OptionsDialog) ui(s::getData);
		check(ui(() -> text((CCombo) get(d, "comboLangue")).equals(Messages.settings_lang_FR) && ((Button) get(d, "radODVMonoFichier")).getSelection()
				&& ((Label) get(d, "labelIdEdmoDistDonnees")).getText().endsWith(": 43") && text((Text) get(d, "textFichierMapping")).equals("coupling.txt")), "settings shown from the saved configuration");
		shot("8-settings-next-start");
		// no data centre is a choice too
		run(() -> {
			((ComboViewer) get(d, "dataCenterComboViewer")).getCombo().setText("");
			press(s, Pattern.quote(Messages.button_validate));
		});
		// An emptied data centre combo must be saved as an empty data centre, and a newly built
		// Configuration must still give fr.
		check(ui(s::isDisposed) && "".equals(c.getDataCenter()) && "fr".equals(new Configuration().getLang()), "saved without a data centre");
	}

	/** Options > Batch builder builds the nemo_batch command for a file (saved as a script and run, its log shown) and for a directory. */
	public static void batch() throws Exception {
		Path in = SAMPLES.resolve("ctd_profiles.txt"), model = SAMPLES.resolve("ctd_model.xml"), out = Files.createDirectories(HOME.resolve("out"));
		run(() -> menu("Options", "Batch builder"));
		Shell s = shell(Messages.batchBuilder_text);
		BatchBuilderDialog d = (BatchBuilderDialog) ui(s::getData);
		// The Run button is found by its label, and the command preview is the shell's first
		// StyledText.
		Button runButton = ui(() -> find(s, Button.class, Messages.batchBuilder_button_run));
		StyledText command = ui(() -> find(s, StyledText.class, null));
		// rule: input, model and output are mandatory; Run waits for them
		check(ui(() -> !runButton.isEnabled() && (Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_file_inputFile).equals(get(d, "errorMessage"))), "file: the input file is asked for");
		// The input file is given through Browse, while the model path is typed.
		act(() -> press(((Text) get(d, "fileInputText")).getParent(), Pattern.quote(Messages.button_browse)), in);
		run(() -> ((Text) get(d, "fileModelText")).setText(model.toString()));
		check(ui(() -> !runButton.isEnabled() && get(d, "errorMessage").toString().endsWith(Messages.batchBuilder_file_outputFile)), "file: the output file is asked for");
		run(() -> {
			((Text) get(d, "fileOutputText")).setText(out.resolve("ctd.med").toString());
			((Text) get(d, "fileCruiseNameText")).setText("PELGAS 2023 B");
			press((Button) get(d, "fileSortButton"));
		});
		// Expected command: the three paths in quotes, MEDATLAS conversion, the cruise name, and
		// -sort from the sort button.
		String cmd = "./nemo_batch -nosplash -batch -i \"" + in + "\" -m \"" + model + "\" -o \"" + out.resolve("ctd.med") + "\" -c MEDATLAS -cruiseName \"PELGAS 2023 B\" -sort";
		check(ui(() -> runButton.isEnabled() && get(d, "errorMessage") == null && command.getText().equals(cmd)), "file command: " + ui(command::getText));
		shot("9-batch-file");
		act(() -> press(s, Messages.batchBuilder_button_save), HOME.resolve("convert.sh"));
		// The script must be the shebang, a cd to the parent of HOME/workspace, then the command.
		check(new String(Files.readAllBytes(HOME.resolve("convert.sh")), StandardCharsets.UTF_8).equals("#!/bin/sh\n\ncd " + HOME.resolve("workspace") + "/..\n" + cmd), "file command saved as a script");
		act(() -> press(runButton));
		Shell log = shell(Messages.batchBuilder_logdialog_shelltitle);
		String shown = ui(() -> find(log, StyledText.class, null).getText());
		// Run must create the output file and leave batchResult 0 on the log dialog. The log shown
		// must contain the -o path and end with the success line.
		check(Files.exists(out.resolve("ctd.med")) && ui(() -> (int) get(log.getData(), "batchResult") == 0) && shown.matches("(?s).*-o " + Pattern.quote(out.resolve("ctd.med").toString()) + ".*Batch mode successfully ended.\\s*"),
				"command run, its log shown" + (Files.exists(out.resolve("ctd.med")) ? "" : ": " + shown));
		shot("9-batch-log");
		run(() -> press(log, Messages.batchBuilder_logdialog_close));
		// directory: one command per line of the CSV file (input, model, output, dataset ref, cruise name, ...)
		Path csv = Files.write(HOME.resolve("models.csv"), Arrays.asList("input;model;output;datasetRef;cruiseName;cruiseComment;localCsr;bshCsr;cdiSummary;shipCode",
				"ctd_profiles.txt;ctd_model.xml;ctd_a.txt;DS-A;;;;;;", "ctd_profiles.txt;ctd_model.xml;ctd_b.txt;;PELGAS B;;;;;35HT"));
		run(() -> {
			TabFolder t = find(s, TabFolder.class, null);
			// Tab 1 is the directory mode; the Selection event is sent by hand, as setSelection
			// fires none.
			t.setSelection(1);
			t.notifyListeners(SWT.Selection, new Event());
		});
		// In directory mode the Run button is hidden, and the input directory is the first field
		// asked for.
		check(ui(() -> !runButton.isVisible() && (Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_inputDir).equals(get(d, "errorMessage"))), "directory: the input directory is asked for");
		run(() -> {
			((Text) get(d, "dirInputText")).setText(SAMPLES.toString());
			((Text) get(d, "dirXMLModelText")).setText(SAMPLES.toString());
			((Text) get(d, "dirOutputText")).setText(out.toString());
			press((Button) get(d, "dirConvOdvButton"));
			press((Button) get(d, "dirConvMultiButton"));
			press((Button) get(d, "dirCouplingTableUpdateButton"));
			((Text) get(d, "dirCouplingTablePrefixText")).setText(out.toString());
		});
		check(ui(() -> (Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_csvFile).equals(get(d, "errorMessage"))), "directory: the CSV file is asked for");
		act(() -> press(((Text) get(d, "dirCSVText")).getParent(), Pattern.quote(Messages.button_browse)), csv);
		// Template of one command per CSV row. The placeholders take the output suffix, the row's
		// optional options and the ship code, e.g. row a gives ctd_a.txt with only -datasetRef
		// "DS-A".
		String line = "./nemo_batch -nosplash -batch -i \"" + in + "\" -m \"" + model + "\" -o \"" + out + "/ctd_%s.txt\" -c ODV -multi%s -couplingTableUpdate -couplingTablePrefix \"" + out + "\"%s\n";
		String cmds = String.format(line, "a", " -datasetRef \"DS-A\"", "") + String.format(line, "b", " -cruiseName \"PELGAS B\"", " -shipCode \"35HT\"");
		check(ui(() -> get(d, "errorMessage") == null && command.getText().equals(cmds)), "directory commands: " + ui(command::getText));
		shot("9-batch-directory");
		act(() -> press(s, Messages.batchBuilder_button_save), HOME.resolve("convert_dir.sh"));
		// Only the part after the cd line's /.. is compared, which is the two commands.
		check(new String(Files.readAllBytes(HOME.resolve("convert_dir.sh")), StandardCharsets.UTF_8).endsWith("/..\n" + cmds), "directory commands saved as a script");
	}

	/** Help > User manual launches the manual of the resources folder with the desktop's viewer; Help > About. */
	public static void help() throws Exception {
		// The manual must resolve to the PDF in the resources folder and start with the %PDF
		// header.
		Path manual = Paths.get(Intern.dir_resources, Intern.usermanual_file);
		check(manual.equals(HOME.resolve("resources/Nemo_user_manual.pdf")) && new String(Files.readAllBytes(manual), StandardCharsets.ISO_8859_1).startsWith("%PDF"), "user manual: " + manual);
		// System.out and System.err are redirected into b to capture what the launch prints, and
		// the finally block restores them even when act throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (PrintStream p = new PrintStream(b, true)) {
			System.setOut(p);
			System.setErr(p);
			act(() -> menu("Help", Messages.usermanual_action));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// The launch counts as attempted when the output shows Done or a Desktop.open stack frame
		// and has no missing-file message; the failure text gives the first output line.
		check(!b.toString().contains("File is not exists") && b.toString().matches("(?s).*(Done|at java.desktop/java.awt.Desktop.open).*"), "launch of the manual with the desktop's viewer attempted: " + b.toString().split("\n")[0]);
		// About is opened with async, and its shell is then looked up by title regex before being
		// closed.
		async(() -> menu("Help", "About.*"));
		Shell s = shell("About.*");
		shot("10-about");
		run(() -> press(s, "Close"));
		check(ui(s::isDisposed), "about shown then closed");
	}
}
