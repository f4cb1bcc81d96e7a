package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.cruise.TableDataSurvey;
import fr.lorlerex.nemo.ui.edit.cruise.TableWS_Survey;
import fr.lorlerex.nemo.ui.edit.cruise.TypeSurvey;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>DatatypeFilteredTable class.</p>
 */
public class DatatypeFilteredTable extends AbstractFilteredTable {
    /**
     * <p>Constructor for DatatypeFilteredTable.</p>
     *
     * @param combo a {@link org.eclipse.swt.custom.CCombo} object.
     */
    public DatatypeFilteredTable(CCombo combo) {
        _comboRecherche = combo;
    }

    /** {@inheritDoc} */
    @Override
    protected void createDataList() {
        // Liste des campagnes mémorisées dans le WS
        TableDataSurvey.listeFiltree = new ArrayList<>();
        // The static survey lists are rebuilt on every opening. refsWS and listeFiltree each get
        // one "reference - name" entry per survey.
        TableWS_Survey.surveysWS = NemoLists.getSurveys();
        TableWS_Survey.listeFiltree = new ArrayList<>();
        TableWS_Survey.refsWS = new ArrayList<>();
        for (int i = 0; i < TableWS_Survey.surveysWS.length; i++) {
            TableWS_Survey.refsWS.add(TableWS_Survey.surveysWS[i].getReference() + " - " + TableWS_Survey.surveysWS[i].getName());
            TableWS_Survey.listeFiltree.add(TableWS_Survey.surveysWS[i].getReference() + " - " + TableWS_Survey.surveysWS[i].getName());
        }
        // Liste des types de données mémorisés dans le WS
        try {
            // An exception from here on is only printed, and leaves listeFiltree with the types
            // copied so far.
            int taille = TableDataSurvey.typesWS.size();
            for (int i = 0; i < taille; i++) {
                TableDataSurvey.listeFiltree.add(TableDataSurvey.typesWS.get(i));
            }

            // fill types combo from WS
           Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().initTypesWS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void createTable() {
        super.createTable();

        // Column order code, number, QC must match the array order in
        // populateTableWithFilteredList.
        TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn.setWidth(100);
        tableColumn.setText(Messages.table_label_code.toUpperCase());

        TableColumn tableColumn1 = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn1.setWidth(100);
        tableColumn1.setText(Messages.table_label_number);

        TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn2.setWidth(100);
        tableColumn2.setText(Messages.table_label_qc);

        populateTableWithFilteredList();
    }

    /** {@inheritDoc} */
    @Override
    protected void populateTableWithFilteredList() {
        TableItem tableItem;
        int nbre = TableDataSurvey.listeFiltree.size();
        for (int i = 0; i < nbre; i++) {
            tableItem = new TableItem(myFiltreTable, SWT.NONE);
            tableItem.setText(new String[] {
                    TableDataSurvey.listeFiltree.get(i).getCode(), "" + TableDataSurvey.listeFiltree.get(i).getNombre(),
                    TableDataSurvey.listeFiltree.get(i).getQc() });
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void filterAction(String value) {
        Pattern p;
        Matcher m;
        ArrayList<TypeSurvey> filtree = new ArrayList<>();
        // Filtering always restarts from the full typesWS, so deleting characters widens the
        // result again. Only the code is matched, case-insensitively, with the text read as a
        // regex when valid and literally otherwise.
        ArrayList<TypeSurvey> origine = TableDataSurvey.typesWS;
        int nbre = origine.size();

        for (int i = 0; i < nbre; i++) {

            // Matcher la chaine par rapport au modèle présent en case i
            p = fr.lorlerex.nemo.util.Utils.regexOrLiteral("^.*", value, ".*$", Pattern.CASE_INSENSITIVE);
            m = p.matcher(origine.get(i).getCode());
            if (m.matches()) {
                filtree.add(origine.get(i));
            }
        }
        TableDataSurvey.listeFiltree = filtree;
        refreshTable();
    }

    /** {@inheritDoc} */
    @Override
    protected String getDialogTitle() {
        return Messages.table_dataTypes;
    }

    /**
     * Ajoute le type sélectionné aux types de la campagne s'il n'y est pas déjà.
     */
    @Override
    protected void selectAction() {
        TypeSurvey typeSurvey = new TypeSurvey();
        int index = 0;
        Pattern pattern;
        String[] mots;
        String codeActuel;
        String codeModele;
        Boolean found;

        // Rows are added in listeFiltree order, so the row index is the list index. With no row
        // selected, the index is -1 and the dialog stays open.
        index = myFiltreTable.getSelectionIndex();
        if (index < 0) return;
        // get the clicked line
        typeSurvey = TableDataSurvey.listeFiltree.get(index);

        // add this line to models summary
        int taille = TableDataSurvey.types.size();
        found = false;
        if (taille != 0) {
            // plusieurs types
            for (int i = 0; i < taille; i++) {
                // Codes are compared on the part before the first " - ", so "ABC - x" and "ABC"
                // count as the same type.
                pattern = Pattern.compile(" - ");
                mots = pattern.split(typeSurvey.getCode());
                codeActuel = mots[0];
                mots = pattern.split(TableDataSurvey.types.get(i).getCode());
                codeModele = mots[0];
                if (codeModele.equals(codeActuel)) {
                    found = true;
                }
            }
            if (!found) {
                TableDataSurvey.types.add(typeSurvey);
            } else {
                // A duplicate only shows the error; the lists are still refreshed and the dialog
                // still closes.
                Utils.messageErreur(Messages.error_table_dataTypes);
            }
        } else {
            // un seul type
            TableDataSurvey.types.add(typeSurvey);
        }

        TableDataSurvey.majTypeData();
        TableDataSurvey.majIHM();
        shell.close();

    }

}
