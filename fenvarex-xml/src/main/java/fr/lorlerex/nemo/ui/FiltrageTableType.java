/*
 * Shows a modal popup that lists one of several reference lists, chosen by the table key, and lets
 * the user narrow it by typing and send the chosen row back to the caller. go builds the shell and
 * copies the full source list into the matching static listeFiltree. It then builds the table with
 * a creationTable* method and wires the listeners. On each keystroke a filtrage* method rebuilds
 * listeFiltree from the full source, disposes the old table and creates a new one. All state is
 * static and shared with EdmoHandler, NemoLists, TableData, TableDataSurvey and TableWS_Survey.
 * Table rows are built from listeFiltree in order, so a selection index is used directly as an
 * index into that list.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.EdmoHandler;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class FiltrageTableType {

    /**
     * Is 1 while a popup is open and 0 otherwise; go refuses to open a second popup while it is 1,
     * and Cancel and Select set it back to 0.
     */
    public static int listeOuverte = 0;
    public static Composite top;
    public static Table filtreTableData, filtreTableSurvey;
    /**
     * Target combo for the IDEDMO, SHIP, DATACENTRE and REGION selections; this class only reads
     * it, so it has to be set before those selections are made.
     */
    public static Combo comboRecherche;
    public static Text filtreText;
    public static Shell shell;
    public static Label labelText;
    public static Button filtreButtonSelectionner, filtreButtonCancel;

    public static void go(final String table) {
	// A second call while a popup is open only appends an error message and builds nothing.
	if (listeOuverte == 1)
	    Utils.messageErreurAppend(Messages.getString("FiltrageTableType.1"));
	else {
	    // Modal, with no close box, so the Cancel and Select buttons are the only ways out that
	    // reset listeOuverte.
	    shell = new Shell(Application.display, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.SYSTEM_MODAL);
	    shell.setSize(300, 500);
	    // IDEDMO and WSSURVEY use the same title key; an unknown key leaves the title empty.
	    if (table.equals("IDEDMO"))
		shell.setText(Messages.getString("FiltrageTableType.2"));
	    else if (table.equals("WSSURVEY"))
		shell.setText(Messages.getString("FiltrageTableType.2"));
	    else if (table.equals("DATATYPE"))
		shell.setText(Messages.getString("FiltrageTableType.3"));
	    else if (table.equals("PARAMETER"))
		shell.setText(Messages.getString("FiltrageTableType.4"));
	    else if (table.equals("SHIP"))
		shell.setText(Messages.getString("FiltrageTableType.5"));
	    else if (table.equals("DATACENTRE"))
		shell.setText(Messages.getString("FiltrageTableType.6"));
	    else if (table.equals("REGION"))
		shell.setText(Messages.getString("FiltrageTableType.7"));
	    shell.setLayout(new FillLayout());

	    top = new Composite(shell, SWT.NONE);
	    top.setLayout(null);

	    // listeFiltree is seeded with every entry, so the table shows the whole list before
	    // anything is typed; a new list is used so that filtering never alters the source list.
	    if (table.equals("IDEDMO")) {
		EdmoHandler.listeFiltree = new ArrayList<String>();
		EdmoHandler.listeFiltree.addAll(EdmoHandler.listeOrigine);
	    }
	    else if (table.equals("SHIP")) {
		NemoLists.listeFiltree = new ArrayList<String>();
		NemoLists.listeFiltree.addAll(NemoLists.listeNavire);
	    }
	    else if (table.equals("DATACENTRE")) {
		NemoLists.listeFiltree = new ArrayList<String>();
		NemoLists.listeFiltree.addAll(NemoLists.listeCentreDonnees);
	    }
	    else if (table.equals("REGION")) {
		NemoLists.listeFiltree = new ArrayList<String>();
		NemoLists.listeFiltree.addAll(NemoLists.listeRegion);
	    }
	    else {
		// Any key other than IDEDMO, SHIP, DATACENTRE and REGION lands here and fills all three
		// survey and data lists at once, whichever one is displayed.
		TableDataSurvey.listeFiltree = new ArrayList<TypeSurvey>();

		TableWS_Survey.surveysWS = NemoLists.getSurveys();
		TableWS_Survey.listeFiltree = new ArrayList<String>();
		TableWS_Survey.refsWS = new ArrayList<String>();
		// refsWS and listeFiltree get the same "reference - name" strings; refsWS stays complete
		// as the filtering source, while listeFiltree follows what is displayed.
		for (int i = 0; i < TableWS_Survey.surveysWS.length; i++) {
		    TableWS_Survey.refsWS.add(TableWS_Survey.surveysWS[i].getReference() + " - " + TableWS_Survey.surveysWS[i].getName()); 
		    TableWS_Survey.listeFiltree.add(TableWS_Survey.surveysWS[i].getReference() + " - " + TableWS_Survey.surveysWS[i].getName()); 
		}

		// If copying fails, the trace is printed and the popup still opens with whatever rows were
		// copied before the failure.
		try {
		    // on initialise la liste temporaire avec les données de base
		    int taille = TableDataSurvey.typesWS.size();
		    for (int i = 0; i < taille; i++)
			TableDataSurvey.listeFiltree.add(TableDataSurvey.typesWS.get(i));

		    TableData.listeFiltree = new ArrayList<TypeData>();
		    taille = TableData.typesWS.size();
		    for (int i = 0; i < taille; i++)
			TableData.listeFiltree.add(TableData.typesWS.get(i));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    // Bounds are absolute because top has no layout; the table created later sits at y=45,
	    // between this field and the buttons at y=289.
	    filtreText = new Text(top, SWT.BORDER);
	    filtreText.setBounds(new Rectangle(3, 21, 298, 19));
	    filtreText.setText("");
	    labelText = new Label(top, SWT.NONE);
	    labelText.setBounds(new Rectangle(3, 4, 298, 13));
	    labelText.setText(Messages.getString("FiltrageTableType.8"));
	    labelText.pack();

	    filtreButtonSelectionner = new Button(top, SWT.NONE);
	    filtreButtonSelectionner.setBounds(new Rectangle(62, 289, 65, 23));
	    filtreButtonSelectionner.setText(Messages.getString("FiltrageTableType.9"));
	    filtreButtonSelectionner.pack();

	    filtreButtonCancel = new Button(top, SWT.NONE);
	    filtreButtonCancel.setBounds(new Rectangle(168, 289, 65, 23));
	    filtreButtonCancel.setText(Messages.getString("FiltrageTableType.10"));
	    filtreButtonCancel.pack();

	    // An unknown key creates no table, so only the text field and the buttons appear.
	    if (table.equals("IDEDMO"))
		creationTableEdmo();
	    else if (table.equals("WSSURVEY"))
		creationTableWS_Survey();
	    else if (table.equals("DATATYPE"))
		creationTableSurvey();
	    else if (table.equals("PARAMETER"))
		creationTableData();
	    else if (table.equals("SHIP") || table.equals("DATACENTRE") || table.equals("REGION"))
		creationTableBODC();

	    // Closing alone does not release the guard; listeOuverte must also be cleared, or go would
	    // refuse every later call.
	    filtreButtonCancel.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
		    shell.close();
		    listeOuverte = 0;
		}
	    });

	    filtreButtonSelectionner.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
		    // The flag is cleared first, and each branch with no selected row sets it back to 1
		    // and returns, leaving the popup open and still guarded.
		    listeOuverte = 0;

		    if (table.equals("IDEDMO")) {
			// on identifie la ligne selectionnee
			if (EdmoHandler.filtreTable.getSelectionIndex() < 0) { listeOuverte = 1; return; }
			// The text of the selected row is passed to Utils.selectComboValeur together with
			// comboRecherche.
			Utils.selectComboValeur(comboRecherche, EdmoHandler.filtreTable.getItem(EdmoHandler.filtreTable.getSelectionIndex()).getText());
			shell.close();
		    }
		    
		    
		    else
			// restitution d'un parametre defini par le web service
			if (table.equals("WSSURVEY")) {
			    int index = TableWS_Survey.filtreTable.getSelectionIndex();
			    if (index < 0) { listeOuverte = 1; return; }
			    // The index is valid for listeFiltree because creationTableWS_Survey builds one
			    // row per entry, in the same order.
			    String reference = TableWS_Survey.listeFiltree.get(index);
			    
			    // Splits the "reference - name" string and keeps the part before the first " - ";
			    // for "AB12 - Cruise" the call gets "AB12".
			    Pattern p = Pattern.compile(" - ");
	    		    String []mots = p.split(reference);		    		

			    EditSurvey.webService(mots[0]);
			    Utils.messageOK(Messages.getString("FiltrageTableType.21")); 
			    shell.close();
			    
			}
			else
		    if (table.equals("DATATYPE")) {

			// on identifie la ligne selectionnee
			TypeSurvey typeSurvey = new TypeSurvey();
			int index = TableDataSurvey.filtreTable.getSelectionIndex();
			if (index < 0) { listeOuverte = 1; return; }
			// The object taken here is the same instance held in typesWS, because listeFiltree was
			// filled with typesWS entries or a filtered subset of them.
			typeSurvey = TableDataSurvey.listeFiltree.get(index);

			// on ajoute le type au tableau principal "TableDataSurvey.types" si il n'y est pas deja
			int taille = TableDataSurvey.types.size();
			Boolean found = false;
			// An empty list needs no check, so the type is added directly.
			if (taille != 0) {
			    for (int i = 0; i < taille; i++) {
				// on compare uniquement la partie du code avant " - "
				Pattern p = Pattern.compile(" - ");
				String []mots = p.split(typeSurvey.getCode());
				String codeActuel = mots[0];
				String []mots2 = p.split(TableDataSurvey.types.get(i).getCode());
				String codeModele = mots2[0];

				if (codeModele.equals(codeActuel))
				    found = true;
			    }
			    if (!found)
				TableDataSurvey.types.add(typeSurvey);
			    else
				Utils.messageErreur(Messages.getString("FiltrageTableType.13")); //$NON-NLS-1$
			}
			else
			    TableDataSurvey.types.add(typeSurvey);
			
			// Updates the main survey table through TableDataSurvey.majTypeData, razTableData and
			// creationTable, in that order.
			TableDataSurvey.majTypeData();
			TableDataSurvey.razTableData();
			TableDataSurvey.creationTable();

			// The section's size changes with its row count, so its ancestors must be laid out
			// again for the enclosing form to scroll correctly.
			EditSurvey.sectionType.pack();

			// on rafraichit pour adapter a la nouvelle taille
			EditSurvey.sectionType.redraw();
			// -> on stoppe le redraw sur le control element parent pour cette
			// section
			Composite c = EditSurvey.sectionType;
			// Turns redraw off from the section up to, but not including, the first ScrolledForm,
			// so the intermediate layouts do not repaint; with no ScrolledForm the walk stops at
			// the top of the widget tree.
			while (c != null) {
			    c.setRedraw(false);
			    c = c.getParent();
			    if (c instanceof ScrolledForm)
				break;
			}

			// -> on lance le layout du control element parent de cette section
			c = EditSurvey.sectionType;
			// Lays out each level on the way up and lets the ScrolledForm reflow, which recomputes
			// its scroll area for the new section size.
			while (c != null) {
			    c.layout(true);
			    c = c.getParent();
			    if (c instanceof ScrolledForm) {
				((ScrolledForm) c).reflow(true);
				break;
			    }
			}

			// -> on reactive le redraw
			c = EditSurvey.sectionType;
			// Walks the same chain as the first loop, so every control whose redraw was turned off
			// gets it back.
			while (c != null) {
			    c.setRedraw(true);
			    c = c.getParent();
			    if (c instanceof ScrolledForm)
				break;
			}

			shell.close();
		    }
		    else if (table.equals("PARAMETER")) {
			// The selection is checked before Utils.invalidEtapes is called, so an empty selection
			// changes nothing.
			if (TableData.filtreTable.getSelectionIndex() < 0) { listeOuverte = 1; return; }
			Utils.invalidEtapes();

			// on identifie la ligne selectionnee
			TypeData typeData = new TypeData();
			int index = TableData.filtreTable.getSelectionIndex();
			typeData = TableData.listeFiltree.get(index);

			// on ajoute le type au tableau principal "TableData.types" si il n'y est pas deja
			int taille = TableData.types.size();
			Boolean found = false;
			// Same duplicate rule as for DATATYPE, using the part of the code before " - ".
			if (taille != 0) {
			    for (int i = 0; i < taille; i++) {
				// on compare uniquement la partie du code avant " - "
				Pattern p = Pattern.compile(" - ");
				String []mots = p.split(typeData.getCode());
				String codeActuel = mots[0];
				String []mots2 = p.split(TableData.types.get(i).getCode());
				String codeModele = mots2[0];

				if (codeModele.equals(codeActuel))
				    found = true;
			    }
			    if (!found)
				TableData.types.add(new TypeData(typeData));
			    else
				Utils.messageErreur(Messages.getString("FiltrageTableType.15")); //$NON-NLS-1$
			}
			else
			    TableData.types.add(new TypeData(typeData));
			// Refreshes the main parameter table before the popup closes.
			TableData.majTypeData();
			TableData.razTableData();
			TableData.creationTable();

			shell.close();
		    } else if (table.equals("SHIP") || table.equals("DATACENTRE") || table.equals("REGION")) {
			// The three lists share NemoLists.filtreTable, so one branch covers all of them.
			if (NemoLists.filtreTable.getSelectionIndex() < 0) { listeOuverte = 1; return; }
			Utils.selectComboValeur(comboRecherche, NemoLists.filtreTable.getItem(NemoLists.filtreTable.getSelectionIndex()).getText());
			shell.close();
		    }
		}
	    });

	    filtreText.addListener(SWT.KeyUp, new Listener() {
		// le texte de recherche a change
		public void handleEvent(Event e) {
		    // An empty search string is ignored, so clearing the field leaves the last filtered
		    // rows on screen instead of restoring the full list.
		    if (!filtreText.getText().equals("")) {
			if (table.equals("IDEDMO"))
			    filtrageListeEdmo(filtreText.getText());
			else if (table.equals("WSSURVEY"))
			    filtrageListeWS_Survey(filtreText.getText());
			else
			if (table.equals("DATATYPE"))
			    filtrageListeDataSurvey(filtreText.getText());
			else if (table.equals("PARAMETER"))
			    filtrageListeData(filtreText.getText());
			else if (table.equals("SHIP") || table.equals("DATACENTRE") || table.equals("REGION"))
			    filtrageListeBODC(filtreText.getText(), table);
		    }
		}
	    });

	    shell.pack();
	    shell.open();

	    // The guard is set only once the popup is built and open.
	    listeOuverte = 1;
	}
    }

    /**
     * Each call creates a new Table at the same bounds. Callers that rebuild it dispose the
     * previous one first through razTable, or two tables would overlap.
     */
    public static void creationTableData() {
	TableData.filtreTable = new Table(top, SWT.FULL_SELECTION);
	Table table = TableData.filtreTable;

	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	table.setBounds(new Rectangle(3, 45, 298, 237));
	int nbre = TableData.listeFiltree.size();
	TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	tableColumn.setWidth(290);
	tableColumn.setText(Messages.getString("FiltrageTableType.17"));
	for (int i = 0; i < nbre; i++) {
	    TableItem item = new TableItem(table, SWT.NONE);
	    // One row per listeFiltree entry, in list order, showing only the code.
	    String[] values = { TableData.listeFiltree.get(i).getCode() };
	    item.setText(values);
	}
    }

    public static void creationTableEdmo() {
	EdmoHandler.filtreTable = new Table(top, SWT.FULL_SELECTION);
	Table table = EdmoHandler.filtreTable;

	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	table.setBounds(new Rectangle(3, 45, 298, 237));
	int nbre = EdmoHandler.listeFiltree.size();
	TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	tableColumn.setWidth(280);
	tableColumn.setText(Messages.getString("FiltrageTableType.17"));
	for (int i = 0; i < nbre; i++) {
	    TableItem item = new TableItem(table, SWT.NONE);
	    item.setText(EdmoHandler.listeFiltree.get(i));
	}
    }

    public static void creationTableBODC() {
	NemoLists.filtreTable = new Table(top, SWT.FULL_SELECTION);
	Table table = NemoLists.filtreTable;

	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	table.setBounds(new Rectangle(3, 45, 298, 237));
	int nbre = NemoLists.listeFiltree.size();
	TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	tableColumn.setWidth(280);
	tableColumn.setText(Messages.getString("FiltrageTableType.17"));
	for (int i = 0; i < nbre; i++) {
	    TableItem item = new TableItem(table, SWT.NONE);
	    item.setText(NemoLists.listeFiltree.get(i));
	}
    }

    public static void creationTableSurvey() {
	// creation du tableau
	TableDataSurvey.filtreTable = new Table(top, SWT.FULL_SELECTION);
	int nbre = TableDataSurvey.listeFiltree.size();
	Table table = TableDataSurvey.filtreTable;

	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	table.setBounds(new Rectangle(3, 45, 298, 237));

	table.setHeaderVisible(true);
	table.setLinesVisible(true);

	TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	tableColumn.setWidth(100);
	tableColumn.setText(Messages.getString("FiltrageTableType.18")); //$NON-NLS-1$
	TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
	tableColumn1.setWidth(100);
	tableColumn1.setText(Messages.getString("FiltrageTableType.19")); //$NON-NLS-1$
	TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
	tableColumn2.setWidth(100);
	tableColumn2.setText(Messages.getString("FiltrageTableType.20")); //$NON-NLS-1$

	// on definit le tableau en construction
	for (int i = 0; i < nbre; i++) {
	    TableItem item = new TableItem(table, SWT.NONE);
	    String[] values = { TableDataSurvey.listeFiltree.get(i).getCode(), TableDataSurvey.listeFiltree.get(i).getNombre() + "",
		    TableDataSurvey.listeFiltree.get(i).getQc() };
	    item.setText(values);
	}
    }

    /**
     * The pattern "^.*<quoted text>.*$" with CASE_INSENSITIVE is a case-insensitive "contains"
     * test, so "tem" matches "TEMP - Temperature". Quoting makes characters such as "." or "("
     * match literally. Each keystroke filters the full typesWS list, never the previous result.
     */
    public static void filtrageListeData(String chaine) {
	ArrayList<TypeData> filtree = new ArrayList<TypeData>();
	ArrayList<TypeData> origine = TableData.typesWS;
	String regexp;
	Matcher m;
	int nbre = origine.size();

	for (int i = 0; i < nbre; i++) {
	    // Without DOTALL, ".*" stops at line breaks, so a code containing one only matches if the
	    // text lies on its first line.
	    regexp = "^" + ".*" + Pattern.quote(chaine) + ".*" + "$";
	    Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	    m = p.matcher(origine.get(i).getCode());
	    if (m.matches())
		filtree.add(origine.get(i));

	}
	// listeFiltree must be replaced before creationTableData, which reads it to build the rows.
	TableData.listeFiltree = filtree;

	// on efface le tableau
	razTable(TableData.filtreTable);
	// creation du nouveau tableau
	creationTableData();
    }

    public static void filtrageListeEdmo(String chaine) {
	ArrayList<String> filtree = new ArrayList<String>();
	// Filters the full listeOrigine with the same case-insensitive "contains" test.
	ArrayList<String> origine = EdmoHandler.listeOrigine;
	String regexp;
	Matcher m;
	int nbre = origine.size();

	for (int i = 0; i < nbre; i++) {
	    regexp = "^" + ".*" + Pattern.quote(chaine) + ".*" + "$";
	    Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	    m = p.matcher(origine.get(i));
	    if (m.matches())
		filtree.add(origine.get(i));
	}
	EdmoHandler.listeFiltree = filtree;

	// on efface le tableau
	razTable(EdmoHandler.filtreTable);
	// creation du nouveau tableau
	creationTableEdmo();
    }

    /**
     * The liste key picks the source list; an unrecognised key leaves origine empty, so the table
     * is rebuilt with no rows.
     */
    public static void filtrageListeBODC(String chaine, String liste) {
	ArrayList<String> filtree = new ArrayList<String>();
	ArrayList<String> origine = new ArrayList<String>();
	if (liste.equals("SHIP"))
	    origine = NemoLists.listeNavire;
	else if (liste.equals("DATACENTRE"))
	    origine = NemoLists.listeCentreDonnees;
	else if (liste.equals("REGION"))
	    origine = NemoLists.listeRegion;

	String regexp;
	Matcher m;
	int nbre = origine.size();

	for (int i = 0; i < nbre; i++) {
	    regexp = "^" + ".*" + Pattern.quote(chaine) + ".*" + "$";
	    Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	    m = p.matcher(origine.get(i));
	    if (m.matches()) {
		filtree.add(origine.get(i));
	    }
	}
	NemoLists.listeFiltree = filtree;

	// on efface le tableau
	razTable(NemoLists.filtreTable);
	// creation du nouveau tableau
	creationTableBODC();
    }

    public static void filtrageListeDataSurvey(String chaine) {
	ArrayList<TypeSurvey> filtree = new ArrayList<TypeSurvey>();
	// Filtering looks only at getCode, not at the count or the QC columns.
	ArrayList<TypeSurvey> origine = TableDataSurvey.typesWS;
	String regexp;
	Matcher m;
	int nbre = origine.size();

	for (int i = 0; i < nbre; i++) {
	    regexp = "^" + ".*" + Pattern.quote(chaine) + ".*" + "$";
	    Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	    m = p.matcher(origine.get(i).getCode());
	    if (m.matches())
		filtree.add(origine.get(i));
	}
	TableDataSurvey.listeFiltree = filtree;

	// on efface le tableau
	razTable(TableDataSurvey.filtreTable);
	// creation du nouveau tableau
	creationTableSurvey();
    }

    public static void filtrageListeWS_Survey(String chaine) {
	ArrayList<String> filtree = new ArrayList<String>();
	// Filters refsWS, the complete "reference - name" list, so a search can match either the
	// reference or the name.
	ArrayList<String> origine = TableWS_Survey.refsWS;
	String regexp;
	Matcher m;
	int nbre = origine.size();

	for (int i = 0; i < nbre; i++) {
	    regexp = "^" + ".*" + Pattern.quote(chaine) + ".*" + "$";
	    Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	    m = p.matcher(origine.get(i));
	    if (m.matches())
		filtree.add(origine.get(i));
	}
	TableWS_Survey.listeFiltree = filtree;

	// on efface le tableau
	razTable(TableWS_Survey.filtreTable);
	// creation du nouveau tableau
	creationTableWS_Survey();
    }

    public static void razTable(Table table) {
	// Disposing removes the widget entirely, so every caller creates a new table straight after.
	table.dispose();
    }

    public static void creationTableWS_Survey() {
	// creation du tableau
	TableWS_Survey.filtreTable = new Table(top, SWT.FULL_SELECTION);
	Table table = TableWS_Survey.filtreTable;

	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	table.setBounds(new Rectangle(3, 45, 298, 237));
	int nbre = TableWS_Survey.listeFiltree.size();
	TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	tableColumn.setWidth(290);
	tableColumn.setText(Messages.getString("FiltrageTableType.29"));

	// on definit le tableau en construction
	for (int i = 0; i < nbre; i++) {
	    TableItem item = new TableItem(table, SWT.NONE);
	    String[] values = { TableWS_Survey.listeFiltree.get(i) };
	    item.setText(values);
	}

	// The MouseDown listener takes no action; row selection is left to the table's default
	// handling.
	table.addListener(SWT.MouseDown, new Listener() {
	    public void handleEvent(Event event) {
		// aucune action au clic
	    }
	});
    }
}
