/*
 * Lets the user pick a parameter from the shared TableData's WS list and adds it as a new type in
 * that TableData. Rows come from listeFiltree, which is sorted on load but rebuilt in getTypesWS
 * order by filterAction. For the two P011 list types, selectAction first opens a
 * SubParameterFilteredTable to pick the final entry, then may fetch its unit and, under Medatlas
 * conversion with P09-based lists, refuses an entry key already present.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.ui.edit.data.TypeUnit;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

/**
 * Fenetre permettant de choisir un parametre.
 */
public class ParameterFilteredTable extends AbstractFilteredTable {
    
    /** Pointeur sur les donnees globales des cruises. */
    private final TableData myTableDataRef ;
    
    /** Liste de travail. */
    private ArrayList<TypeData> listeFiltree; 

    /**
     * Constructeur.
     * @param comboRecherche Ccombo lié à ce filtre
     */    
    public ParameterFilteredTable(final CCombo comboRecherche) {
        // _comboRecherche is not declared in this class, so it comes from the superclass; it holds
        // the combo tied to this filter.
        _comboRecherche = comboRecherche;
        myTableDataRef = Nemo.getInstance().
                        getViewMain().getEditDataForm().getMyTableData();
    }

    /** {@inheritDoc} */
    protected void createDataList() {
        reloadListeFiltree();
    }
    
    /** {@inheritDoc} */
    protected void createTable() {
        super.createTable();

        TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn.setWidth(500);
        tableColumn.setText(Messages.table_label_codeName); 

        TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE);
        tableColumn2.setWidth(100);
        tableColumn2.setText(Messages.table_label_unit); 

        populateTableWithFilteredList();   
    }

    /** {@inheritDoc} */
    protected void populateTableWithFilteredList() { 
        TableItem tableItem;
        for (int i = 0; i < listeFiltree.size(); i++) {
            tableItem = new TableItem(myFiltreTable, SWT.NONE);
            tableItem.setText(new String[] {
                    listeFiltree.get(i).getFormattedCodeAndName(), 
                    listeFiltree.get(i).getUnite()
            });
        }
    }
    
    private void reloadListeFiltree() {
        listeFiltree = new ArrayList<TypeData>();
        int taille = myTableDataRef.getTypesWS().size();
        for (int i = 0; i < taille; i++) {
            listeFiltree.add(myTableDataRef.getTypesWS().get(i));
        }
        // Sorting uses TypeData's natural order and sorts only this new list, so getTypesWS keeps
        // its own order.
        Collections.sort(listeFiltree);
    }

    /** {@inheritDoc} */
    protected void filterAction(final String chaine) {
        ArrayList<TypeData> filtree = new ArrayList<TypeData>();
        ArrayList<TypeData> origine = myTableDataRef.getTypesWS();
        for (int i = 0; i < origine.size(); i++) {
            // Pattern.quote keeps chaine literal, so a search for "temp." matches a real dot,
            // ignoring case; an empty chaine keeps every entry, in getTypesWS order rather than
            // sorted.
            String regexp = "^.*" + Pattern.quote(chaine) + ".*$";
            Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
            // Only the formatted code and name are searched; the unit column is not.
            Matcher m = p.matcher(origine.get(i).getFormattedCodeAndName());
            if (m.matches()) {
                filtree.add(origine.get(i));
            } 
        }
        listeFiltree = filtree;
        
        refreshTable();
    }
    
    /** {@inheritDoc} */
    protected String getDialogTitle() {
        // permet de choisir le titre du dialogue en fonction du type de parametre
        Global.DataListTypeEnum listToUse = RulesManager.getInstance().getMyDataListType();
        // Two spaces separate the base title from the list suffix; list types other than the three
        // tested get the base title followed by those spaces only.
        String title = Messages.table_parameters;
        title += " ";
        title += " ";
        if (listToUse == Global.DataListTypeEnum.P011_VIA_P021)  {
            title += Messages.edit_data_P021;
        } else if (listToUse == Global.DataListTypeEnum.P011_VIA_P091
              || listToUse == Global.DataListTypeEnum.P091)  {
            title += Messages.edit_data_P091;           
        }
        return title;
    }

    /** {@inheritDoc} */
    protected void selectAction() {
        int i = myFiltreTable.getSelectionIndex();
        // With no selection, nothing changes and the dialog stays open.
        if (i < 0) return;
        TypeData selectedTypeData = listeFiltree.get(i);
        Global.DataListTypeEnum typeToUse = RulesManager.getInstance().getMyDataListType();
        // ouvrir la fenetre avec les P01 de cette P021 
        if (typeToUse == Global.DataListTypeEnum.P011_VIA_P021 
                || typeToUse == Global.DataListTypeEnum.P011_VIA_P091 ) {
            // Both P011 list types need a second pick under the chosen row; if that sub dialog is
            // not validated, the method returns before any data is touched and this dialog stays
            // open.
            SubParameterFilteredTable subTable = new SubParameterFilteredTable(selectedTypeData, typeToUse);
            subTable.open(shell);
            if (subTable.isValidated()) {
                selectedTypeData = subTable.getSelectedData();
            } else {
                return;
            }
        }

        Utils.invalidEtapes();
        // fetch the P06 unit linked to the selected P01
        if (selectedTypeData != null && RulesManager.getInstance().isDataListTypeP011viaP021()) {
            SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();      
            try {
                // The unit lookup uses the P011 entry key; when a P06 element is found, its term
                // fills both the unit and the P06 label and its key fills the unit code. A
                // VocabularyException is printed and the parameter is still added, without a unit.
                IElement unitEl = sdnVocabsMgr.getP06OfP01(selectedTypeData.getEntryKeyP011());
                if (unitEl != null) {
                    TypeUnit typeUnit = new TypeUnit(unitEl);
                    selectedTypeData.setUnite(typeUnit.getTerm());
                    selectedTypeData.setP06Label(typeUnit.getTerm());
                    selectedTypeData.setUniteCode(typeUnit.getUnitKey());
                }
            } catch (VocabularyException e) {
                e.printStackTrace();
            }
            
        }

        Boolean duplicateTypeDataFound = false;
        TypeData dupliactedTypeData  = null;
        // The duplicate check runs only when types already exist, output is converted to Medatlas
        // and the list type is P091 or P011 via P091; in every other case the selection is added
        // directly.
        if  (!myTableDataRef.getTypes().isEmpty()  && RulesManager.getInstance().isConversionToMedatlas() &&
                (RulesManager.getInstance().isDataListTypeP091() 
                        ||  RulesManager.getInstance().isDataListTypeP011viaP091())) {
            
            for (TypeData typeData : myTableDataRef.getTypes()) {
                // Entry keys are compared exactly; the first match ends the loop and is kept for
                // the error message.
                String codeActuel = selectedTypeData.getEntryKey();
                String codeModele = typeData.getEntryKey();
                if (codeModele.equals(codeActuel)) { 
                    duplicateTypeDataFound = true;
                    dupliactedTypeData = typeData;
                    break;
                }
            }
            if (!duplicateTypeDataFound) { // every thing is ok
                myTableDataRef.addType(new TypeData(selectedTypeData));
                Utils.messageErreur("");
            } else {
                // p09 cant appear two times
                if (RulesManager.getInstance().isDataListTypeP091()) {
                    Utils.messageErreur(Messages.error_table_parameters + 
                            " (P09 code = "+ dupliactedTypeData.getEntryKey() +")" );
                } else if (RulesManager.getInstance().isDataListTypeP011viaP091()) {
                    // For P01 via P09, the message names the shared P09 code and both P01 codes,
                    // as in (P09 code = X, P01 codes = A & B); the duplicate is not added.
                    Utils.messageErreur(Messages.error_table_parameters + 
                            " (P09 code = "+ dupliactedTypeData.getEntryKey() + 
                            ", P01 codes = "+ dupliactedTypeData.getEntryKeyP011() +" & " 
                            + selectedTypeData.getEntryKeyP011() + ")" );
                }
            }
        } else {
            // A new TypeData is built from the selection rather than adding the selected object
            // itself.
            myTableDataRef.addType(new TypeData(selectedTypeData));
        }

        // The table is refreshed and the dialog closed even when a duplicate was rejected, so the
        // error message is the only feedback.
        myTableDataRef.refreshTable();
        
        shell.close();
    }

}
