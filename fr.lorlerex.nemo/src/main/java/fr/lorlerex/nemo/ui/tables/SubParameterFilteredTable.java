/*
 * Offers a filterable one-column pick list of P011 vocabulary entries, derived from one
 * parameter's key through the SeaDataNet vocabulary library. createDataList builds the full list
 * along one of two mapping routes chosen by the constructor, sorts it and copies it into the
 * filtered list. The table rows, the filter and the selection all index that filtered list.
 * filterAction rebuilds the filtered list from the full one before refreshing. selectAction
 * records the chosen entry, sets the validation flag and closes the shell, so callers check
 * isValidated before reading getSelectedData.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public class SubParameterFilteredTable extends AbstractFilteredTable {

	/**
	 * Full candidate list, sorted by P011 key; filterAction always starts again from it.
	 */
	private final ArrayList<TypeData> _datas;
	/**
	 * Rows currently shown. A table row index is an index into this list because rows are added in
	 * its order.
	 */
	private final ArrayList<TypeData> _datasFiltered;
	/**
	 * Template copied into every candidate; its entry key is the lookup key for the vocabulary
	 * matches.
	 */
	private final TypeData _typeParameter;
	/**
	 * Stays false until selectAction accepts a row.
	 */
	private boolean _validate;
	private TypeData _selectedData;
	private final Global.DataListTypeEnum _typeToUse;

	/**
	 * 
	 * constructeur
	 * 
	 * @param typeParameter TypeData du parametre
	 * @param typeToUse DataListTypeEnum choix de la sortie
	 */
	public SubParameterFilteredTable(TypeData typeParameter, Global.DataListTypeEnum typeToUse) {
		_typeParameter = typeParameter;
		_datas = new ArrayList<TypeData>();
		_datasFiltered = new ArrayList<TypeData>();
		this._typeToUse = typeToUse;
	}

	@Override
	protected void createDataList() {
		// Any other enum value leaves _datas empty, so the dialog shows no rows.
		if (_typeToUse == Global.DataListTypeEnum.P011_VIA_P091)
			createDataList_P011_via_P091();
		else if (_typeToUse == Global.DataListTypeEnum.P011_VIA_P021)
			createDataList_P011_via_P021();

		// Orders by P011 key with case-sensitive String comparison, so "ABC" sorts before "abc".
		Collections.sort(_datas, new Comparator<TypeData>() {
			public int compare(TypeData arg0, TypeData arg1) {
				return arg0.getEntryKeyP011().compareTo(arg1.getEntryKeyP011());
			}
		});

		for(TypeData elmt:_datas)
			_datasFiltered.add(elmt);
	}

	/** Construction de la liste des entrées P011 pour la sortie P011 que permet le P021 recu en entree
	 */
	private void createDataList_P011_via_P021() {
		SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
		try {
			//Utilise la bibliotheque Vocabulary de SeaDataNet
			List<IElement> listeP021_P011 = sdnVocabsMgr.getVocabMatchs(Intern.list_P011, Intern.list_P021, this._typeParameter.getEntryKey());
			for (IElement record : listeP021_P011) {
				// Each match becomes a copy of the parameter, flagged as P011 and carrying the
				// matched key and label.
				TypeData newElement = new TypeData(this._typeParameter);
				newElement.setIsP011(true);
				newElement.setEntryKeyP011(record.getKey());
				newElement.setEntryTermP011(record.getLabel());
				_datas.add(newElement);
			}
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
		}
	}

	/** Construction de la liste des entrées P011 pour la sortie P011 que permet le P091 recu en entree
	 */
	private void createDataList_P011_via_P091() {
		SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
		List<IElement> listeCompleteP091_P021_P011 = new ArrayList<IElement>();
		try {
			// Works in two hops: the parameter key is first mapped from P091 to P021 entries, then
			// each P021 key is mapped to its P011 entries.
			List<IElement> listeP091_P021 = sdnVocabsMgr.getVocabMatchs(Intern.list_P021, Intern.list_P091, this._typeParameter.getEntryKey());
			for (IElement liste:listeP091_P021) {
				// Results are concatenated without removing repeats, so a P011 entry reached
				// through two P021 entries appears twice.
				listeCompleteP091_P021_P011.addAll(sdnVocabsMgr.getVocabMatchs(Intern.list_P011, Intern.list_P021, liste.getKey())) ;
			}
			// Entries are only built after every lookup has succeeded, so an exception in any
			// lookup leaves _datas with no entries from this route.
			for (IElement code:listeCompleteP091_P021_P011) {
				TypeData newElement = new TypeData(this._typeParameter);
				newElement.setIsP011(true);
				newElement.setEntryKeyP011(code.getKey());
				newElement.setEntryTermP011(code.getLabel());
				_datas.add(newElement);
			}
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
		}
	}

	@Override
	protected void createTable() {
		super.createTable();
		TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
		tableColumn.setWidth(700);
		tableColumn.setText(Messages.table_label_codeName);
		populateTableWithFilteredList();

	}

	@Override
	protected void populateTableWithFilteredList() {
		for (int i = 0; i < _datasFiltered.size(); i++) {
			TableItem item = new TableItem(myFiltreTable, SWT.NONE);
			TypeData currentTypeData =_datasFiltered.get(i);
			item.setText(new String[] {currentTypeData.getEntryKeyP011()+" - "+currentTypeData.getEntryTermP011(), currentTypeData.getEntryKey()});
		}

	}

	@Override
	protected void filterAction(String value) {
		int nbre = _datas.size();
		_datasFiltered.clear();
		for (int i = 0; i < _datas.size(); i++) {
			// Quoting makes the typed text literal, and the surrounding ".*" turns the full match
			// into a case-insensitive substring test. Typing "sal" keeps a term containing
			// "Salinity", and an empty value matches any single-line text.
			String regexp = "^.*"+ Pattern.quote(value)+".*$";
			Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
			TypeData currentTypeData =_datas.get(i);
			Matcher m = p.matcher(currentTypeData.getEntryKeyP011());
			Matcher m2 = p.matcher(currentTypeData.getEntryTermP011());
			// An entry stays when either its P011 key or its P011 label contains the text.
			if (m.matches() || m2.matches()) {
				_datasFiltered.add(_datas.get(i));
			}
		}
		refreshTable();
	}

	@Override
	protected String getDialogTitle() {
		// Label du dialog de sélection de sous parametre de données
		return _typeParameter.getEntryKey()+" "+Messages.table_subparameters+ " - " + Messages.edit_data_P011;
	}

	@Override
	protected void selectAction() {
		int index = myFiltreTable.getSelectionIndex();
		// -1 means no row is selected; in that case nothing is recorded and the dialog stays open.
		if(index!=-1){
			_selectedData=_datasFiltered.get(index);
			_validate=true;
			shell.close();
		}
	}

	public boolean isValidated() {
		return _validate;
	}

	/**
	 * @return the _selectedData
	 */
	public TypeData getSelectedData() {
		return _selectedData;
	}
}
