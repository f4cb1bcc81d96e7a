package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeFallRate;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>FallRateFilteredTable class.</p>
 */
public class FallRateFilteredTable extends AbstractFilteredTable {

    /**
     * Resolved when the dialog object is built, so the main view and its edit data form must
     * already exist by then.
     */
    private final TableData myTableDataRef = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();

    private ArrayList<TypeFallRate> listeFiltree; //Données

    /**
     * Récupère la liste initiale des types sous forme de datatype.
     */
    @Override
    protected void createDataList() {
        reloadListeFiltree();
    }

    /** {@inheritDoc} */
    @Override
    protected void createTable() {
        // Construction table
        super.createTable();

        // Column order key, abbreviation, term must match the array order in
        // populateTableWithFilteredList.
        TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn.setWidth(50);
        tableColumn.setText("Key");

        TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn2.setWidth(130);
        tableColumn2.setText("Alt. label");

        TableColumn tableColumn3 = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn3.setWidth(300);
        tableColumn3.setText("Preferred label");

        populateTableWithFilteredList();
    }

    /** {@inheritDoc} */
    @Override
    protected void populateTableWithFilteredList() {
        TableItem tableItem;
        for (int i = 0; i < this.listeFiltree.size(); i++) {
            tableItem = new TableItem(myFiltreTable, SWT.NONE);
            tableItem.setText(new String[] {
                    this.listeFiltree.get(i).getKey(), this.listeFiltree.get(i).getTermAbbr(),
                    this.listeFiltree.get(i).getTerm() });
        }
    }

    private void reloadListeFiltree() {
        // Elements are copied into a new list, so replacing listeFiltree during filtering leaves
        // the list from getTypesL33 untouched.
        this.listeFiltree = new ArrayList<>();
        int taille = this.myTableDataRef.getTypesL33().size();

        for (int i=0;i<taille;i++) {
            this.listeFiltree.add(this.myTableDataRef.getTypesL33().get(i));
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void filterAction(String chaine) {
        Pattern p;
        Matcher m;
        String regexp;
        ArrayList<TypeFallRate> filtree = new ArrayList<>();
        // Each filter restarts from the full getTypesL33 list, so deleting characters widens the
        // result again.
        ArrayList<TypeFallRate> origine = this.myTableDataRef.getTypesL33();

        for (int i = 0; i < origine.size(); i++) {
            // Matcher la chaine par rapport au modèle présent en case i
            regexp = "^.*" + Pattern.quote(chaine) + ".*$";
            p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
            m = p.matcher(origine.get(i).getTerm());
            // Term, key and abbreviation are tried in that order, and the later ones only when the
            // earlier did not match. Each item is therefore added at most once.
            if (m.matches()) {
                filtree.add(origine.get(i));
            } else { //On teste sur les autres aussi
                m = p.matcher(origine.get(i).getKey());
                if (m.matches()) {
                    filtree.add(origine.get(i));
                } else {
                    m = p.matcher(origine.get(i).getTermAbbr());
                    if (m.matches()) {
                        filtree.add(origine.get(i));
                    }
                }
            }
        }

        this.listeFiltree = filtree;
        refreshTable();
    }

    /** {@inheritDoc} */
    @Override
    protected String getDialogTitle() {
        return Messages.edit_data_L33;
    }

    /**
     * Applique le type sélectionné.
     */
    @Override
    protected void selectAction() {
        //Chargement du type
        TypeFallRate type;
        int index = 0;
        // Rows are added in listeFiltree order, so the row index is the list index. With no row
        // selected, the index is -1 and the dialog stays open.
        index = myFiltreTable.getSelectionIndex();
        if (index < 0) return;
        type = this.listeFiltree.get(index);
        Utils.invalidEtapes();
        //Maj des règles qui repose sur la cohérence de la grille
        RulesManager.getInstance().updateFromIHM(type);
        shell.close();
    }
}
