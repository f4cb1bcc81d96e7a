/*
 * Lets the user pick a P07 standard name linked to one parameter and stores it in the shared
 * TableData. The constructor keeps the parameter and list type; createDataList then loads
 * listeOrigine from the SeaDataNet vocabularies through initTypesP07 and copies it into
 * listeFiltree, which the single column shows. filterAction always starts from listeOrigine, so
 * successive searches do not narrow each other, and selectAction saves the chosen row.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.ui.edit.data.TypeStandardName;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

/**
 * Permet de choisir un nom standard parmi l'ensemble des noms  de la liste P07.
 */
public class StandardNameFilteredTable extends AbstractFilteredTable {

    /** Pointeur sur les donnees globales des cruises. */
    private final TableData myTableDataRef;

    /** Liste de travail. */
    private ArrayList<TypeStandardName> listeFiltree;

    /** Liste complete. */
    private ArrayList<TypeStandardName> listeOrigine;
    
    /**
     * Parameter whose entry key drives the vocabulary lookups in initTypesP07.
     */
    private final TypeData _typeParameter;
    
    /**
     * Decides whether that entry key is used as a P021 key directly or as a P091 key that must
     * first be mapped to P021 entries.
     */
    private final Global.DataListTypeEnum _typeToUse;

    /**
     * Constructeur.
     * 
     * @param typeParameter Le parametre
     * @param typeToUse Le type de liste utilise
     */
    public StandardNameFilteredTable(final TypeData typeParameter, Global.DataListTypeEnum typeToUse) {
        _typeToUse = typeToUse;
        _typeParameter = typeParameter;
        myTableDataRef = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();
    }

    /** {@inheritDoc} */
    protected void createDataList() {
        // initTypesP07 must run first: reloadListeFiltree copies listeOrigine, which only
        // initTypesP07 creates.
        initTypesP07();
        reloadListeFiltree();
    }

    @Override
    protected void createTable() {
        super.createTable();

        TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn.setWidth(381);
        tableColumn.setText("Standard Name");

        populateTableWithFilteredList();
    }

    @Override
    protected void populateTableWithFilteredList() {
        TableItem tableItem;
        for (int i = 0; i < listeFiltree.size(); i++) {
            tableItem = new TableItem(myFiltreTable, SWT.NONE);
            tableItem.setText(new String[] {listeFiltree.get(i).getTerm()});
        }
    }

    /**
     * Initialisation de la liste complete des P07.
     */
    public void initTypesP07() {
        SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
        listeOrigine = new ArrayList<TypeStandardName>();

        Collection<IElement> listP07 = new ArrayList<IElement>();
        try {
            if (_typeToUse != Global.DataListTypeEnum.P011_VIA_P021 ) {
                // Two steps: the parameter's P091 key gives its P021 matches, then each P021 key
                // gives P07 matches; a name reached through several P021 entries is added once per
                // entry, since the list keeps duplicates.
                List<IElement> listeP091_P021  = sdnVocabsMgr.getVocabMatchs(
                        Intern.list_P021, Intern.list_P091, _typeParameter.getEntryKey());
                for (IElement liste : listeP091_P021 ) {
                    listP07.addAll(sdnVocabsMgr.getVocabMatchs(
                            Intern.list_P07, Intern.list_P021, liste.getKey()));  
                }
            } else {
                // Here the entry key is already a P021 key, so one lookup gives the P07 names.
                listP07 = sdnVocabsMgr.getVocabMatchs(
                        Intern.list_P07, Intern.list_P021, _typeParameter.getEntryKey());
            }
        } catch (VocabularyException e) {
            // On failure the error is logged and whatever was gathered is kept, possibly nothing,
            // so the dialog opens with a short or empty list instead of failing.
            Nemo.getInstance().getLogger().error(e.getMessage());
        }
        
        // fill the list:
        for (IElement record : listP07) {
            TypeStandardName typeStandardName = new TypeStandardName(record);
            listeOrigine.add(typeStandardName);
        }
    }

    private void reloadListeFiltree() {
        listeFiltree = new ArrayList<TypeStandardName>();
        int taille = listeOrigine.size();
        for (int i = 0; i < taille; i++) {
            // The same objects go into a new list, so filtering replaces listeFiltree without
            // touching listeOrigine.
            listeFiltree.add(listeOrigine.get(i));
        }
    }

    /** {@inheritDoc} */
    protected void filterAction(final String chaine) {
        ArrayList<TypeStandardName> filtree = new ArrayList<TypeStandardName>();
        for (int i = 0; i < listeOrigine.size(); i++) {
            // chaine is used as a regular expression when valid, so its special characters keep
            // their regex meaning; otherwise it is matched literally. An empty string keeps every name.
            Pattern p = fr.lorlerex.nemo.util.Utils.regexOrLiteral("^.*", chaine, ".*$", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(listeOrigine.get(i).getTerm());
            if (m.matches()) {
                filtree.add(listeOrigine.get(i));
            }
        }

        listeFiltree = filtree;

        refreshTable();
    }

    /** {@inheritDoc} */
    protected String getDialogTitle() {
        return Messages.edit_data_P07;
    }

    /** {@inheritDoc} */
    protected void selectAction() {
        int i = myFiltreTable.getSelectionIndex();
        // Without a selection nothing is saved and the dialog stays open.
        if (i < 0) return;
        // Index i is valid in listeFiltree because rows were created in its order.
        TypeStandardName typeStandardName =  listeFiltree.get(i);

        Utils.invalidEtapes();

        myTableDataRef.setStandardName(typeStandardName);
        myTableDataRef.refreshTable();

        shell.close();
    }
}
