/*
 * Gives each edit-form field kind its own drop-down: DATE, TIME, LAT, LON, DATATYPE and CONFIDENT
 * get a plain CCombo filled with fixed or rule-dependent strings, while SHIP, REGION, COUNTRY and
 * DATACENTER get a JFace ComboViewer filled from SeaDataNet vocabulary lists. Callers first call
 * the matching create method, then the matching fill method on what it returned. Viewer input is a
 * Map from key to label, whose entries the content provider exposes, the label provider renders as
 * text and a typing filter narrows.
 */
package fr.lorlerex.nemo.ui.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.cruise.TableDataSurvey;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public enum ComboType {
	// Edit Cruise
	NONE,
	BLOCK,
	// Edit Station
	FRQ,
	DATE,
	TIME,
	LAT,
	LON,
	DATATYPE,
	// Edit DataSurvey
	SHIP,
	REGION,
	COUNTRY,
	DATACENTER,
	// Edit Profile - CTDO
	CONFIDENT
	;

	/**
	* Create a Combo \n
	* We fill it after.
	* 
	* @param parent
	*            The parent composite
	*/
	public CCombo createCombo(Composite parent) {
        CCombo valueCombo;
		switch (this) {
		case DATE:
		case TIME:
		case LAT:
		case LON:
		case DATATYPE:
            valueCombo = new CCombo(parent, SWT.BORDER);
			break;
		case CONFIDENT:
            // Read-only, so only the three confidentiality levels added by fillCombo can be
            // chosen; the other combos also accept free text.
            valueCombo = new CCombo(parent, SWT.BORDER | SWT.READ_ONLY);
			break;
		default:
            // Null for every viewer or unlisted constant, so callers must use the create method
            // that matches the constant.
            valueCombo = null;
			break;
		}
        return valueCombo;
	}	
	
	/**
	* Create a ComboViewer \n
	* We fill it after.
	* 
	* @param parent
	*            The parent composite
	*/
	public ComboViewer createComboViewer(Composite parent) {
        ComboViewer comboViewer;
		switch (this) {
		case SHIP:
		case REGION:
		case COUNTRY:
		case DATACENTER:
	        comboViewer = new ComboViewer(parent, SWT.BORDER);
	        comboViewer.setLabelProvider(new LabelProvider() {
				
				@SuppressWarnings("rawtypes")
				@Override
				public String getText(Object element) {
					// An entry renders as "key - label" when both are set, for example key "FR"
					// and label "France" give "FR - France". It renders as just the non-empty part
					// when one is empty, and as "" when both are.
					Map.Entry<String, String> entry = (Map.Entry) element;
					if (element != null) {
						if (!entry.getKey().isEmpty() && !entry.getValue().isEmpty()) {
							return entry.getKey() + " - " + entry.getValue();
						} else if (entry.getKey().isEmpty()) {
							return entry.getValue();
						} else if (entry.getValue().isEmpty()) {
							return entry.getKey();
						}
					}
					return "";
				}
			});
	        comboViewer.setContentProvider(new IStructuredContentProvider() {
				
				@SuppressWarnings("rawtypes")
				@Override
				public Object[] getElements(Object inputElement) {
					// Input must be a Map, whose entries become the combo items handed to the
					// label provider.
					Collection col = null;
					if (inputElement instanceof Map) {
						col = ((Map) inputElement).entrySet();
					}
					return col.toArray();
				}
				@Override public void dispose() {}
				@Override public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
			});
	        // Must come after setLabelProvider, because the filter's constructor reads the
	        // viewer's label provider once.
	        comboViewer.addFilter(new ComboViewerFilter(comboViewer, ComboViewerFilter.MatchTypeEnum.CONTAINS));
			break;
		default:
	        comboViewer = null;
			break;
		}
        return comboViewer;
}
	
	/**
	* Fill the combo with values
	* 
	* @param valueCombo
	*            The combo to be filled
	*/
	public CCombo fillCombo(CCombo valueCombo) {
		// Items are appended, so filling the same combo twice lists every choice twice.
		switch (this) {
		case DATE:
			valueCombo.add("DD/MM/YY");
			valueCombo.add("DD/MM/YYYY");
			valueCombo.add("DDMMYY");
			valueCombo.add("DDMMYYYY");
			valueCombo.add("MMM DD YYYY");
			valueCombo.add("YY/MM/DD");
			valueCombo.add("YYMMDD");
			valueCombo.add("YYYY/MM/DD");
			valueCombo.add("YYYY-MM-DD");
			valueCombo.add("YYYYMMDD");
			valueCombo.add("ISO8601");
			valueCombo.add("JULIAN DAY");
			break;
		case TIME:
			valueCombo.add("hh:mm PM");
			valueCombo.add("hh:mm:ss PM");
			valueCombo.add("hh24:mm");
			valueCombo.add("hh24:mm:ss");
			valueCombo.add("hh24:mm:ss.sss");
			valueCombo.add("hh24mm");
			valueCombo.add("hh24mmss");
			valueCombo.add("hh24 mm");
			valueCombo.add("hh24.ccc");
			valueCombo.add("ttttt");
			valueCombo.add("ISO8601");
			valueCombo.add("JULIAN DAY");
			break;
		case LAT:
			valueCombo.add("+DD MM.mm");
			valueCombo.add("+DD.ddd");
			valueCombo.add("+DDMMSS");
			valueCombo.add("NDD MM.mm");
			valueCombo.add("NDD.ddd");
			valueCombo.add("NDDMMSS");
			// The extra decimal-degrees choice is offered only while the separator option is
			// checked in RulesManager.
			if (RulesManager.getInstance().isSeparatorChecked()) {
				valueCombo.add(EditStationForm.LATLON_CHOICE_DEC_DEGREES_FOR_FILES_WITH_SEP);
			}
			break;
		case LON:
			valueCombo.add("+DDD MM.mm");
			valueCombo.add("+DDD.ddd");
			valueCombo.add("+DDDMMSS");
			valueCombo.add("NDDD MM.mm");
			valueCombo.add("NDDD.ddd");
			valueCombo.add("NDDDMMSS");
			if (RulesManager.getInstance().isSeparatorChecked()) {
				valueCombo.add(EditStationForm.LATLON_CHOICE_DEC_DEGREES_FOR_FILES_WITH_SEP);
			}
			break;
		case DATATYPE:
			// Only types flagged as sensors are listed, and nothing is listed in
			// process-collection mode or before the table types are loaded.
			if (!RulesManager.getInstance().isProcessCollection()) {
				if (TableDataSurvey.types != null) {
					int taille = TableDataSurvey.types.size();
					for (int i = 0; i < taille; i++) {
						if (TableDataSurvey.types.get(i).getSensor()) {
							valueCombo.add(TableDataSurvey.types.get(i).getCode());
						}
					}
					// With exactly one sensor type, it is preselected.
					if (valueCombo.getItemCount() == 1) {
						valueCombo.select(0);
					}
				}
			}
			break;
		case CONFIDENT:
			valueCombo.add("P - Public");
			valueCombo.add("L - Limited");
			valueCombo.add("C - Confidential");
			break;
		default:
			break;
		}
        return valueCombo;
	}	
	
	/**
	* Fill the combo viewer with values
	* 
	* @param comboViewer
	*            The combo viewer to be filled
	*/
	public ComboViewer fillComboViewer(ComboViewer comboViewer) {
		// Each list is copied into a TreeMap from key to label, so a duplicated key keeps the
		// label of the last element read.
		try {
		switch (this) {
		case SHIP:
			Collection<IElement> shipCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_ship).getElements();
			TreeMap<String,String> shipMap = new TreeMap<String,String>();
			for (IElement record : shipCollection) {
				shipMap.put(record.getKey(), record.getLabel());
			}
			comboViewer.setInput(shipMap);
			// The comparator decides display order: SHIP and DATACENTER sort by key, REGION and
			// COUNTRY by label, both ignoring case.
			comboViewer.setComparator(new ViewerComparatorByKey());
			break;
		case REGION:
			Collection<IElement> regionCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_regionsPolygones).getElements();
			TreeMap<String,String> regionMap = new TreeMap<String,String>();
			for (IElement record : regionCollection) {
				regionMap.put(record.getKey(), record.getLabel());
			}
			comboViewer.setInput(regionMap);
			comboViewer.setComparator(new ViewerComparatorByLabel());
			break;
		case COUNTRY:
			Collection<IElement> countryCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_countries).getElements();
			Map<String,String> countryMap = new TreeMap<String,String>();
			for (IElement record : countryCollection) {
				countryMap.put(record.getKey(), record.getLabel());
			}
			comboViewer.setInput(countryMap);
			comboViewer.setComparator(new ViewerComparatorByLabel());
			break;
		case DATACENTER:
			Collection<IElement> dataCenterCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_dataCenter).getElements();
			TreeMap<String,String> dataCenterMap = new TreeMap<String,String>();
			for (IElement record : dataCenterCollection) {
				dataCenterMap.put(record.getKey(), record.getLabel());
			}
			comboViewer.setInput(dataCenterMap);
			comboViewer.setComparator(new ViewerComparatorByKey());
			break;
		default:
			break;
		}
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
	    }		
		return comboViewer;
	}

	/**
	 * Orders Map entries by key ignoring case, so "ab" sorts before "AC".
	 */
	class ViewerComparatorByKey extends ViewerComparator {
		  @SuppressWarnings("rawtypes")
		public int compare(Viewer viewer, Object elm1, Object elm2)
		  {
			  Map.Entry<String,String> entry1 = (Map.Entry) elm1;
			  Map.Entry<String,String> entry2 = (Map.Entry) elm2;
			  return entry1.getKey().compareToIgnoreCase(entry2.getKey());
		  }
	}
	
	/**
	 * Orders Map entries by their label ignoring case.
	 */
	class ViewerComparatorByLabel extends ViewerComparator {
		  @SuppressWarnings("rawtypes")
		public int compare(Viewer viewer, Object elm1, Object elm2)
		  {
			  Map.Entry<String,String> entry1 = (Map.Entry) elm1;
			  Map.Entry<String,String> entry2 = (Map.Entry) elm2;
			  return entry1.getValue().compareToIgnoreCase(entry2.getValue());
		  }
	}
}
