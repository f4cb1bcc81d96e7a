/*
 * Shows web-service survey references as "reference - name" strings in a one-column filterable
 * table. On selection, it asks the main cruise edit form to load that survey through its web
 * service. All lists live in static fields of TableWS_Survey and TableDataSurvey that
 * createDataList resets, so they are shared with any other code reading those classes.
 * filterAction always filters the full reference list and replaces the displayed list, which both
 * the table rows and selectAction read.
 */
package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.cruise.TableDataSurvey;
import fr.lorlerex.nemo.ui.edit.cruise.TableWS_Survey;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class WSSurveyFilteredTable extends AbstractFilteredTable {


	/**
	 * Constructeur
	 */
	public WSSurveyFilteredTable(CCombo comboRecherche) {
	}
	
	@Override
	protected void createDataList() {
		// Resets shared static lists; anything still holding the previous lists keeps the old
		// instances.
		TableDataSurvey.listeFiltree = new ArrayList<>();		
		TableWS_Survey.surveysWS = NemoLists.getSurveys();
		// liste filtree		
		TableWS_Survey.listeFiltree = new ArrayList<String>();
		// liste initiale Surveys - WS
		TableWS_Survey.refsWS = new ArrayList<String>();
		for (int i = 0; i < TableWS_Survey.surveysWS.length; i++) {
			// A survey with reference 12 and name "Test" gives "12 - Test", stored in both the
			// full list and the displayed list.
			TableWS_Survey.refsWS.add(String.valueOf(TableWS_Survey.surveysWS[i].getReference())+ " - " + TableWS_Survey.surveysWS[i].getName());	
			TableWS_Survey.listeFiltree.add(String.valueOf(TableWS_Survey.surveysWS[i].getReference())+ " - " + TableWS_Survey.surveysWS[i].getName());	
		}
				
		// Any exception while copying TableDataSurvey.typesWS is printed and swallowed, leaving
		// the survey lists already built.
		try {
			int taille = TableDataSurvey.typesWS.size();
			for (int i = 0; i < taille ; i++) {
				TableDataSurvey.listeFiltree.add(TableDataSurvey.typesWS.get(i));
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	@Override
	protected void createTable() {
			super.createTable();	
			TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE); 
			tableColumn.setWidth(290); tableColumn.setText(Messages.table_label_refName);
			populateTableWithFilteredList();

	}

	@Override
	protected void populateTableWithFilteredList() {
		int nbre = TableWS_Survey.listeFiltree.size();
		for (int i = 0; i < nbre; i++) {
			TableItem item = new TableItem(myFiltreTable, SWT.NONE);	
			item.setText(
					new String[] { 
            						TableWS_Survey.listeFiltree.get(i)
									});
		}
		// Lignes vides de remplissage
		for (int i = nbre; i < 10000; i++) {
			TableItem item = new TableItem(myFiltreTable, SWT.NONE);	
			item.setText("");
		}
	}

	/**
	 * Filtrage de la liste des Surveys webservice
	 */	
	@Override
	protected void filterAction(String value) {
		ArrayList<String> filtree = new ArrayList<String>();
		// Filtering reads refsWS, the complete list, so narrowing the text again never depends on
		// the previous result.
		ArrayList<String> origine = TableWS_Survey.refsWS;
		int nbre = origine.size();
		for (int i = 0; i < nbre; i++) {

			String regexp = "^.*"+ Pattern.quote(value)+".*$";
			final Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
			final Matcher m = p.matcher(origine.get(i));				
			if (m.matches()) {
				filtree.add(origine.get(i));
			}
		}
		TableWS_Survey.listeFiltree = filtree;		
		refreshTable();		
	}



	@Override
	protected String getDialogTitle() {
		return Messages.table_survey;
	}

	@Override
	protected void selectAction() {
		int index = myFiltreTable.getSelectionIndex();
		// The upper bound rejects the blank padding rows, which have no survey behind them.
		if (index < 0 || index >= TableWS_Survey.listeFiltree.size()) return;
		String reference = TableWS_Survey.listeFiltree.get(index);	
		Pattern p = Pattern.compile( " - " );		
		// "12 - Test" splits into "12" and "Test"; the first part is the reference passed to the
		// form.
		String[] mots = p.split(reference);
		boolean ok = Nemo.getInstance().getViewMain().getEditCruiseForm().webService(mots[0]);
		if (ok) Utils.messageOK(Messages.success_openSurveyDesc);
		// The shell closes whether or not loading succeeded; only success shows a message.
		this.shell.close();
	}

	

}
