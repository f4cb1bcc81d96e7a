/*
 * Builds and drives the editable parameter table of the data-editing form, where each row is a
 * TypeData held in the types list. That list is the very object given to the JFace TableViewer as
 * input, so any change made to it in place shows only after a viewer refresh. Candidate parameters
 * and the SeaDataNet vocabularies (P061 units, L22 instruments, L33 fall rates) are loaded into
 * side lists that the picker dialogs use, and setUnit, setInstrument, setStandardName and
 * setFormat apply a chosen entry to every selected row. Context menu actions either edit selected
 * rows directly or arm a waiting flag, so that the next selection in the raw file viewer or CSV
 * input table is copied into the rows by inputTableDataSelectionStartEndFlag. updateTestText
 * previews each parameter's converted value from one sample line, and autoFillParameters builds
 * rows from vocabulary codes found in the input file; createTableData must run before any method
 * that uses tableViewer.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.LabelParameterManager;
import fr.lorlerex.nemo.domain.MediaDomain;
import fr.lorlerex.nemo.domain.NetCDFLongNameParameterManager;
import fr.lorlerex.nemo.domain.StandardNameParameterManager;
import fr.lorlerex.nemo.ui.FilteredTableFactory;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.ConversionEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.DnDSortingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.FormatEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.InputValEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.InstrumentCodeEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.InstrumentEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.LongNameEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.TextEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.UnitEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.UserLabelEditingSupport;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.ValidationCellLabelProvider;
import fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit.ValueOutEditingSupport;
import fr.lorlerex.nemo.ui.tables.FormatsFilteredTable;
import fr.lorlerex.nemo.ui.tables.InstrumentFilteredTable;
import fr.lorlerex.nemo.ui.tables.ParameterFilteredTable;
import fr.lorlerex.nemo.ui.tables.StandardNameFilteredTable;
import fr.lorlerex.nemo.ui.tables.UnitFilteredTable;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.model.Parameter;
import fr.lorlerex.sismer_tools.DateTools;
import fr.lorlerex.sismer_tools.SismerToolsException;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.nfunk.jep.JEP;

import sdn.vocabulary.interfaces.ICollection;
import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public class TableData {

	/**
	 * Background for a selected parameter's start-end range in the raw file viewer, and for its
	 * data column in the first row of the CSV input table.
	 */
	final Color red = new Color(null, 0xEF, 0xB4, 0x6E);
	/**
	 * Background for a selected parameter's flag range or flag column, so data and flag positions
	 * can be told apart in the same views.
	 */
	final Color red2 = new Color(null, 0xD1, 0x96, 0xB4);
	/**
	 * Used to reset every cell of the input table's first row before the current selection is
	 * painted again.
	 */
	final Color white = new Color(null, 0xFF, 0xFF, 0xFF);
	
	
	/**
	 * Candidate parameters offered when adding rows; initTypesWS rebuilds it from the P09
	 * parameter list or from the P021 vocabulary, depending on the data list type.
	 */
	private ArrayList<TypeData> typesWS;
	/**
	 * Cached P061 unit vocabulary, null until initTypesP061 has loaded it completely; readers go
	 * through getTypesP061, which returns an empty list while it is null.
	 */
	private ArrayList<TypeUnit> typesP061;
	/**
	 * Cached L22 instrument vocabulary, filled on the first initTypesL22 call; the name and code
	 * lookups iterate it directly, so they need it loaded.
	 */
	private ArrayList<TypeInstrument> typesL22;
	/**
	 * Cached L33 fall-rate vocabulary, filled on first use by getTypesL33 or initTypesL33 and
	 * re-sorted on later init calls.
	 */
	private ArrayList<TypeFallRate> typesL33;
	
	
	
	
	
	private ArrayList<TypeFormat> typesFormat;

	public ArrayList<TypeFormat> getTypesFormat() {
		return typesFormat;
	}

	public void setTypesFormat(ArrayList<TypeFormat> typesFormat) {
		this.typesFormat = typesFormat;
	}

	HashMap<Integer,Integer> mapColLineIndexes;

	// Ce champs contient reellement ce qui est affiche dans la table
	protected ArrayList<TypeData> types;

	
	
   /**
    * Parent of the table and its column layout; createTableData disposes the previous one so that
    * a rebuild starts from a fresh composite.
    */
   private Composite tableComposite;
	
	
	// Les widget associes
	protected TableViewer tableViewer;
	/**
	 * Column layout on tableComposite; each column registers a fixed width here when it is
	 * created, while showColumn later changes widths on the columns themselves.
	 */
	private TableColumnLayout tableColumnLayout;

	
	/**
	 * Raised by the 'set start/end' or 'set column' menu action and lowered by
	 * inputTableDataSelectionStartEndFlag once the user's selection in the input data has been
	 * applied.
	 */
	boolean waitingInputTableDataSelectionStartEnd = false;
	/**
	 * Raised by the 'set flag' menu action and lowered by inputTableDataSelectionStartEndFlag when
	 * it is called with flags set to true.
	 */
	boolean waitingInputTableDataSelectionFlag = false;

	/**
	 * Parameter picker, built lazily by getMyParameterFilteredTable;
	 * reinitMyParameterFilteredTable drops it so the next call builds a fresh one.
	 */
	private ParameterFilteredTable myParameterFilteredTable;
	/**
	 * Instrument picker, built once on first request and reused afterwards.
	 */
	private InstrumentFilteredTable myInstrumentTable;
	
	// Columns used for adaptive table sizing
	TableViewerColumn isStringColumn;
	TableViewerColumn standardNameColumn;
	TableViewerColumn longNameColumn;
	TableViewerColumn userLabelColumn;
	TableViewerColumn valOutColumn;
	TableViewerColumn startColumn;
	TableViewerColumn endColumn;
	TableViewerColumn columnColumn;
	TableViewerColumn flagStartColumn;
	TableViewerColumn flagEndColumn;
	TableViewerColumn flagColumnColumn;
	
	/**
	 * Vertical parameter combos kept in step with the rows: addType, deleteTypeData and the
	 * clearing methods update both.
	 */
	private final GroupVerticalParameters myGroupVerticalParameters;


	/**
	 * Loads the candidate list, then reaches the vertical parameter group through Nemo's main
	 * view, so the main view and its edit data form must already exist when this object is
	 * created.
	 */
	public TableData() {
		initTypesWS();
		
	
		myGroupVerticalParameters = Nemo.getInstance().getViewMain().getEditDataForm().getMyGroupeVerticalParameters();
	}

  /**
   * Empties the rows and reloads candidates, then reapplies the column visibility rules for the
   * current conversion and input settings; the viewer must already exist.
   */
  public void reinitTable(){
        initTypeData();
        refreshTableColumnLayout();
        tableViewer.refresh();
    }
    public void refreshTable(){
        tableViewer.refresh();
    }

  /**
   * Empties rows and candidates, disposes any earlier table composite and builds a new viewer
   * whose input is the now empty types list.
   */
  public void createTableData(){

        initTypeData();
		if (tableComposite!=null)
		 {
		 if (!tableComposite.isDisposed())
		  {
		  	tableComposite.dispose();
		  }
		 }
        createTableViewer();

  }
  /**
   * Reloads candidates for the current data list type and empties types while keeping the same
   * list object, so the viewer's input stays bound.
   */
  public void initTypeData(){
        
   		initTypesWS();
   		reinitTypes();

  }

	public void setMyParameterFilteredTable(ParameterFilteredTable paramTable) {
		myParameterFilteredTable = paramTable;
	}
	
	
	
	/**
	 * Clearing the existing list instead of replacing it matters: the viewer holds that instance
	 * as its input, and a new list would not be displayed.
	 */
	public void reinitTypes()
	{
		if(types==null)
		   types = new ArrayList<TypeData>();
		else
		   types.clear();
	}

  /**
   * Adds to both the displayed rows and the vertical parameter combos; the viewer is not refreshed
   * here, so callers refresh after adding.
   */
  public void addType(TypeData typeData)
       {
          types.add(typeData);
          myGroupVerticalParameters.addTypeData(typeData);
          
       }

	/**
	 * Every data list type except P011_VIA_P021 takes its candidates from the P09 parameter list;
	 * only P011_VIA_P021 reads the P021 vocabulary.
	 */
	public void initTypesWS() {
		typesWS = new ArrayList<TypeData>();

		if (RulesManager.getInstance().getMyDataListType() != Global.DataListTypeEnum.P011_VIA_P021)
			iniTypesWSP091();
		else
			iniTypesWSP021();
	}

	private void iniTypesWSP091() {

		typesWS = getTypesWSP091();

	}

	/**
	 * Wraps each parameter from NemoLists in a new TypeData; the autofill code calls it again each
	 * time it needs a P09 format, and every call builds a separate list.
	 */
	private ArrayList<TypeData> getTypesWSP091() {
		ArrayList<TypeData> outputList = new ArrayList<TypeData>();

		Parameter[] parameters = NemoLists.getParameters();

		for (int i = 0; i < parameters.length; i++) {
			outputList.add(new TypeData(parameters[i]));
		}



		return outputList;
	}


	private void iniTypesWSP021() {

		typesWS = getTypesWSP021();

	}

   /**
    * Builds one TypeData per P021 vocabulary element and marks it as not P011; if the vocabulary
    * cannot be read the error is logged and whatever was built so far is returned.
    */
   private ArrayList<TypeData> getTypesWSP021()
    {
        ArrayList<TypeData> outputList = new ArrayList<TypeData>();

    	SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

    	try {
    		
    	      Collection<IElement> listP021 =	sdnVocabsMgr.getVocabList(Intern.list_P021).getElements();

    	      for (IElement record : listP021) {

                TypeData type = new TypeData(record);
					 type.setIsP011(false);
                  outputList.add(type);
    	      
    	      }

    	} catch (VocabularyException e) {
    	    Nemo.getInstance().getLogger().error(e.getMessage());
    	}
    	
		return outputList;
    }


	/**
	 * Loads P061 into a local list and publishes it only after the loop completes, so a failure
	 * leaves typesP061 null and a later call tries again; the sort runs on every successful call.
	 */
	public void initTypesP061() {
	    
    	SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

    	try {
    		// The list is cached once a call has loaded it completely. Later calls only sort it
    		// again.
    		if(typesP061 == null) {
    		
    			ArrayList<TypeUnit> loadedP061 = new ArrayList<TypeUnit>();
    		
    			Collection<IElement> listP061 =	sdnVocabsMgr.getVocabList(Intern.list_P061).getElements();
    		
    			for (IElement record : listP061) {
    			
    				TypeUnit typeUnit = new TypeUnit(record);
    			
    				loadedP061.add(typeUnit);
    
    			}
    			typesP061 = loadedP061;
    		}
			
			Collections.sort(typesP061);

    		} catch (VocabularyException e) {
    		    Nemo.getInstance().getLogger().error(e.getMessage());
    		}
    		
    	}


	
	/**
	 * Loads L22 on the first call only; once typesL22 is non-null, later calls just sort it again
	 * using TypeInstrument's natural ordering. Read failures are logged, not thrown.
	 */
	public void initTypesL22() {

		SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

		try {
			if (typesL22 == null) {
				typesL22 = new ArrayList<TypeInstrument>();
				Collection<IElement> listL22 = sdnVocabsMgr
						.getVocabList(Intern.list_L22).getElements();
				for (IElement record : listL22) {
					TypeInstrument typeInstrument = new TypeInstrument(
							record);
					typesL22.add(typeInstrument);
				}

			}
			
			Collections.sort(typesL22);
			
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
		}

	}

	/**
	 * Same pattern as initTypesL22 for the L33 fall-rate vocabulary: load once, sort on every
	 * call, log read failures.
	 */
	public void initTypesL33() {

		SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

		try {
			if (typesL33 == null) {
				typesL33 = new ArrayList<TypeFallRate>();
				Collection<IElement> listL33 = sdnVocabsMgr.getVocabList(
						Intern.list_L33).getElements();
				for (IElement record : listL33) {
					TypeFallRate typeFallrate = new TypeFallRate(record);
					typesL33.add(typeFallrate);
				}
			}

			Collections.sort(typesL33);
			
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
		}

	}

	/**
	 * Replaces types with a new list filled from the variant-specific parameters and binds that
	 * new list as viewer input; setting the input again is needed because the viewer otherwise
	 * still shows the old list object. Any exception is reported in an error dialog.
	 */
	public void fillTypes() {
		types = null;
		types = new ArrayList<TypeData>();
		
		try 
		{
			List<TypeData> specificParams = VariantsSpecificsParameters.getInstance().getParameters();
			for (TypeData td : specificParams) {
					addType(td);
			}

			tableViewer.setInput(types);
		    refreshTable();
				
		} catch (Exception e) {
			Utils.messageErreur(e.getMessage());
		}

	}
	
	
	/**
	 * Opens the parameter picker under the parent of the data composite, building the picker first
	 * if needed.
	 */
	public void openMyParameterFilteredTable() {
		getMyParameterFilteredTable().open(Nemo.getInstance().
				getViewMain().getEditDataForm().getCompositeData().getParent());
	}

	/**
	 * True for P091 lists and P011-via-P091 lists; the unit column and setUnit use it to choose
	 * between the P09 unit and the P06 label.
	 */
	private boolean isUnitP09() {
		if (! RulesManager.getInstance().isDataListTypeP091()
			&& ! RulesManager.getInstance().isDataListTypeP011viaP091())
			return false;
		else
			return true;
	}
	
	
	/**
	 * Empties rows and every vertical parameter combo, then redraws.
	 */
	public void supprAllEltTableData() {
		types.clear();
		myGroupVerticalParameters.removeAllToAllCombos();
		refreshTable();
	}
	
	
	/**
	 * Supprime un typeData de la table et des combos
	 * puis reinitialise les parametres verticaux qui le referencent
    */
	
	public void deleteTypeData(TypeData typeDataToDelete){
		
		// If the parameter being removed is one chosen in the vertical parameter group, the
		// fall-rate group is reset and disabled before the row disappears.
		if(myGroupVerticalParameters.getSelection().contains(typeDataToDelete.getEntryKey())==true) {
		    // on reinitialise et desactive le groupe des vitesses de chute
		    Nemo.getInstance().getViewMain().getEditDataForm().resetFallRate() ;
		    Nemo.getInstance().getViewMain().getEditDataForm().setFallrateGroupEnabled(false);
		}
		
		// Removal by equality takes out the first equal row only.
		types.remove(typeDataToDelete);
		
		// Each vertical parameter slot that names this row's P01 key is set to an empty string so
		// that no slot keeps pointing at a deleted parameter; the four checks are independent, so
		// one key can clear several slots.
		if(RulesManager.getInstance().getMyVerticalParametersList().getP_depthBSSurf().equals(typeDataToDelete.getEntryKeyP011()))
		    RulesManager.getInstance().getMyVerticalParametersList().setP_depthBSSurf("");
		
		if(RulesManager.getInstance().getMyVerticalParametersList().getP_depthBSBed().equals(typeDataToDelete.getEntryKeyP011()))
		    RulesManager.getInstance().getMyVerticalParametersList().setP_depthBSBed("");
		
		if(RulesManager.getInstance().getMyVerticalParametersList().getP_heightASLvl().equals(typeDataToDelete.getEntryKeyP011()))
		    RulesManager.getInstance().getMyVerticalParametersList().setP_heightASLvl("");
		    
		if(RulesManager.getInstance().getMyVerticalParametersList().getP_pressure().equals(typeDataToDelete.getEntryKeyP011()))
		    RulesManager.getInstance().getMyVerticalParametersList().setP_pressure("");
		    
		// Removes the row from the vertical parameter combos last, after the slots that referenced
		// it have been cleared.
		myGroupVerticalParameters.removeToAllCombo(typeDataToDelete);

		tableViewer.refresh();
		
	}

    /**
     * Unlike supprAllEltTableData this does not refresh the viewer, so the caller must refresh
     * afterwards.
     */
    public void deleteAllTypeData(){
        types.clear();
        
        myGroupVerticalParameters.removeAllToAllCombos();
        
    }
	
	
	
	/**
	 * Clears rows only; the vertical parameter combos keep their entries.
	 */
	public void removeAllElts() {
		types.clear();
		refreshTable();
	}


	/**
	 * Any row not flagged as text is treated as numeric.
	 */
	private boolean isNumericField(int index) {
		return !isText(index);
	}

	/**
	 * Text rows need nothing more to be ready for the preview.
	 */
	private boolean isNonNumericFieldParamsComplete(int index) {
		return true;
	}

	/**
	 * A numeric row is ready only once its conversion formula is non-empty.
	 */
	private boolean isNumericFieldParamsComplete(int index) {
		return !types.get(index).getConversion().equals("");
	}

	
	/**
	 * Combines both readiness rules; updateTestText reads the input value only for ready rows, so
	 * a numeric row without a conversion ends with an empty test result.
	 */
	private boolean isParameterReady(int index) {
        
		if ((isNumericField(index) && isNumericFieldParamsComplete(index))
				|| (!isNumericField(index) && isNonNumericFieldParamsComplete(index)))
			return true;
		else
			return false;
        
	}

	/**
	 * Compares the extracted text with the row's trimmed input default value; an empty extracted
	 * field and an empty default count as equal.
	 */
	private boolean isSelectedValueEqualsToDefaultIn(int index, String selection) {
		return selection.equals(types.get(index).getEntree().trim());
	}
	
	/**
	 * Recomputes the TEST, TEST_IN and TEST_OUT cells of every row from one sample line and
	 * returns false if any row failed. Error texts are accumulated through
	 * Utils.messageErreurAppend instead of being shown row by row.
	 */
	public boolean updateTestText() {
		boolean ok = true;
		String selection = "";
		String resultat = "";
        String defaultValue = "";
		int nbre = 0;
		nbre = types.size();
		

		// Parcourt des TypeDatas attenant d’un numéro de ligne à remplir 
		// (numéro de ligne de la table)
        MediaDomain mediaDomain = Nemo.getInstance().getDomain().getMedia();
		// Sample line: the first row of the CSV input table, or else the raw line just after the
		// file header and station header lines, used as a zero-based index into
		// Utils.lignesBrutes. Example: 3 file header lines and 2 station header lines give index
		// 5, the sixth line.
		String ligne;
        if(RulesManager.getInstance().isUsingTableForCsvData()){
        	ArrayList<String> input = (ArrayList<String>)Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().getViewer().getInput();
        	ligne = input.get(0);
        }
		else{
  			ligne = Utils.lignesBrutes.get(mediaDomain.getModel().getFileHeader() + mediaDomain.getStationHeaderNumberLines());
        }
		// Per-row scratch values are reset at the top of each pass so nothing carries over from
		// the previous row.
		for (int i = 0;  i < nbre; i++) {
			selection = ""; 
			defaultValue = "";
			resultat = "";
			
			// Label used in error messages: P01 key and term for P011 rows, otherwise the
			// formatted code and name.
			String code;
			if(types.get(i).isP011())
				code = types.get(i).getEntryKeyP011() + " - " + types.get(i).getEntryTermP011();
			else
				code = types.get(i).getFormattedCodeAndName();
			
			
      if(isParameterReady(i))
      {
        try
        {
          // CSV case splits on the model separator with limit -1 so trailing empty fields are
          // kept, then takes the 1-based column. Fixed-width case treats start and end as 1-based
          // inclusive positions, so start 3 and end 6 read substring(2, 6), four characters.
          if(!Nemo.getInstance().getDomain().getMedia().getModel().getSeparator().isEmpty() && RulesManager.getInstance().isUsingTableForCsvData())
            selection = ligne.split(Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit(),-1)[types.get(i).getColumnIndex() - 1].trim();
          else
						selection = ligne.substring(types.get(i).getStartIndex() - 1, types.get(i).getEndIndex()).trim();
        } catch (Exception e)
        {
          // Any extraction failure (short line, column out of range, unset position) marks the run
          // failed, appends a message chosen by input mode and leaves the loop, so rows after this
          // one keep their earlier test values.
          System.out.println("erreur substring " + code );
					ok = false;
					if(!Nemo.getInstance().getDomain().getMedia().getModel().getSeparator().isEmpty() 
							&& RulesManager.getInstance().isUsingTableForCsvData())
					{
						Utils.messageErreurAppend(Messages.Etape_98_2 + " " + code);
					}
					else
						Utils.messageErreurAppend(Messages.Etape_98 + " " + code);
					break;
        }
		// Output default, used when the extracted text matches the input default.
		defaultValue = types.get(i).getSortie();
	  }

		// Numeric rows with a conversion go through formatting and formula evaluation; everything
		// in this block that throws ends in the error marker.
		if (isNumericField(i) && isNumericFieldParamsComplete(i)) {
			// Specific Algorithme dans le cas des champs Numériques
			try {
	
          // The type letter is the last character of the format, for example '%.2f' gives 'f';
          // 'ISO8601' skips the formula. Another letter records an error, and the later branches
          // then also yield the error marker.
          String formatString = types.get(i).getFormat(); // on a %f, %d ou ISO8601
          // on récupère f ou d ou si c'est ISO8601 alors dans ce cas on ne va pas
          // passer par la partie avec la formule de calcul
          String type = "";
          
          try {
            if (formatString.equals("ISO8601"))
            	type = "ISO8601";
            else {
              type = formatString.substring(formatString.length() - 1);
              if (!type.equals("f") && !type.equals("F") && !type.equals("d") && !type.equals("D")){
                Utils.messageErreurAppend("Unrecognized format: " +formatString);
                resultat = Messages.error;
                ok = false;
              }
            }
          } catch (Exception e)
          {
            // An empty or null format ends here; the exception is rethrown so the outer catch also
            // marks the cell as an error.
            Utils.messageErreurAppend("Format is empty, please choose one" );
            resultat = Messages.error;
            ok = false;
            throw(e);
          }
          


				// Date-time values pass through unchanged unless they equal the input default, in
				// which case the output default is shown.
				if (type.equals("ISO8601"))
				{
			      if (isSelectedValueEqualsToDefaultIn(i, selection))
			        resultat = defaultValue;
			      else
			        resultat = selection;
				}
				else if (isSelectedValueEqualsToDefaultIn(i, selection))
				{
					// On a default match the output default is re-formatted and must read back
					// identically. Example: format '%.2f' and default '9.99' give '9.99' and pass;
					// default '9.9' gives '9.90' and is an error. An empty output default leaves
					// fmOut empty, which also matches.
					String fmOut = "";
				      String outputDefaultValue = types.get(i).getSortie();
				      if ((type.equals("f") || type.equals("F")) && !outputDefaultValue.trim().isEmpty())
				        fmOut = String.format(Locale.US, formatString, Double.parseDouble(outputDefaultValue));
				      else if ((type.equals("d") || type.equals("D")) && !outputDefaultValue.trim().isEmpty())
				        fmOut = String.format(Locale.US, formatString, Integer.parseInt(outputDefaultValue));

					if (fmOut.equals(outputDefaultValue))
					{
						resultat = fmOut;
					}
					else
					{
						ok = false;
						resultat = Messages.error;
					}
				}
        else // Si le champ n'est pas le champ par defaut (de l'input)
				{
				// excécute la formule de conversion
				JEP parser =null ;

					// A new JEP parser per row, with standard functions and constants, evaluates
					// the row's conversion formula.
					parser =new JEP(); // On met jep dans le try
					
					/*
					 * Standard math functions (cos, sin, ln, sqrt, ). Note,
					 * that the use of these functions requires the supplied
					 * functions, constants or variables of argument types
					 * double and the return type is set to double.
					 */
					parser.addStandardFunctions();

					/*
					 * Standard constants: PI and E
					 */
					parser.addStandardConstants();

					// la variable x
					Double selectionValue = null ;
					// Text that is not a number cannot feed the formula: the run is marked failed
					// with two messages and the loop ends, leaving later rows untouched.
					try
					{
						selectionValue = Double.valueOf(selection);
					} catch (NumberFormatException e)
					{
						System.out.println("erreur conversion on parameter" + code );
						ok = false;
						Utils.messageErreurAppend(Messages.ParameterModel_1 + " " + code);
						Utils.messageErreurAppend("expected a numeric value, found '" +selection + "'");
						break;
					}


					// The formula sees the extracted value as x. Example: conversion 'x*10', value
					// '1.5' and format '%.1f' give '15.0'.
					parser.addVariable("x", selectionValue);

					// La formule
					parser.parseExpression(types.get(i).getConversion());
					
					// Calcul du JEP
					double resultJEP = parser.getValue();

					// Floating formats print with Locale.US so the decimal separator is always a
					// dot.
					if (type.equals("f") || type.equals("F")) {
						resultat = String.format(Locale.US, types.get(i).getFormat(), new Double(resultJEP));
					} else if (type.equals("d") || type.equals("D")) {
						// Integer formats truncate the result toward zero before printing, for
						// example 15.7 prints as 15 with '%d'.
						resultat = String.format(types.get(i).getFormat(), new Double(resultJEP).longValue());
					} else {
						ok = false;
						resultat = Messages.error;
					}
				}

			} catch (Exception e) {
				// Any failure while parsing, evaluating or formatting replaces the cell with the
				// error marker and marks the run failed.
				ok = false;
				resultat = Messages.error;

			}

		} else if (!isNumericField(i) && isNonNumericFieldParamsComplete(i)) {
			// Cas d'un champ non numérique

			if (isSelectedValueEqualsToDefaultIn(i, selection)) {
				// Text rows show the output default when the extracted text equals the input
				// default, otherwise the extracted text as is.
				resultat = defaultValue;
			} else
				resultat = selection;

		}

		// Written even when empty, so a row that is not ready gets its previous test text cleared.
		types.get(i).setTest(resultat);

      // Flag preview runs when a fixed-width flag range or a CSV flag column is set; -1 marks an
      // unset flag position.
      if((types.get(i).getFlagStartIndex() != -1 && types.get(i).getFlagEndIndex() != -1)
				||types.get(i).getFlagColumnIndex() != -1)
      {
        if(!Nemo.getInstance().getDomain().getMedia().getModel().getSeparator().isEmpty() && RulesManager.getInstance().isUsingTableForCsvData())
        {
          // The flag column is 1-based like the data column; a column number beyond the split
          // fields records an error.
          String[] splitLine = ligne.split(Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit(),-1);

					int flagColIndex = types.get(i).getFlagColumnIndex();
					if(flagColIndex <= splitLine.length)
						selection = splitLine[flagColIndex - 1].trim();
					else{
						Utils.messageErreurAppend(Messages.Etape_98_3 +" '"+types.get(i).getCodeToUse());
						ok = false;
						resultat = Messages.error;
					}
        }
        else
          selection = ligne.substring(types.get(i).getFlagStartIndex() - 1, types.get(i).getFlagEndIndex()).trim();
        // The raw flag text becomes TEST_IN and is then translated through the station's flag
        // table.
        types.get(i).setTestIn(selection);

        // SDN flag shown when no local flag value matches.
        String flagSDN = "0";
        ArrayList<Flag> flags = Nemo.getInstance().getDomain().getStation().getModel().getFlagTable().getFlags();
        int size = flags.size();
        // The first flag whose local value equals TEST_IN wins; its SDN field is reduced to a code
        // by Utils.extraitCode.
        for (int j = 0; j < size; j++)
        {
          if(flags.get(j).getLocal().equals(types.get(i).getTestIn()))
          {
            flagSDN = fr.lorlerex.nemo.util.Utils.extraitCode(flags.get(j).getSdn());
					break;
          }
        }
			types.get(i).setTestOut(flagSDN);
        
		}
      else
      {
        // Rows without flag positions get both flag cells cleared.
        types.get(i).setTestIn("");
			types.get(i).setTestOut("");
      }
        
		}
		// One redraw after all rows, including when the loop stopped early.
		refreshTable();
		return ok;
	}

	public boolean isText(int index) {
		return types.get(index).isText();
	}

	public ArrayList<TypeData> getTypesWS() {
		return typesWS;
	}

	public ArrayList<TypeData> getTypes() {
		return types;
	}



	/* les getters */
	public ParameterFilteredTable getMyParameterFilteredTable() {
		// Built on first request through the main view's filtered table factory with the
		// 'PARAMETER' kind, under the parent of the data composite.
		if (myParameterFilteredTable == null){

			FilteredTableFactory filteredFactory = Nemo.getInstance().getViewMain().getMyFilteredTableFactory();
			
			myParameterFilteredTable = (ParameterFilteredTable) (filteredFactory.go(
					Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent(),"PARAMETER", null));

		}
		return myParameterFilteredTable;
	}
	
	public InstrumentFilteredTable getMyInstrumentTable() {
		// Built once and reused, while the unit and format pickers are new objects on every call.
		if (myInstrumentTable == null) {
			myInstrumentTable = new InstrumentFilteredTable();
		}
		return myInstrumentTable;
	}
	public void reinitMyParameterFilteredTable() {
		myParameterFilteredTable = null;
	}
	
	public UnitFilteredTable getMyUnitFilteredTable() {
		return new UnitFilteredTable();
	}

	
	public FormatsFilteredTable getMyFormatFilteredTable() {
		return new FormatsFilteredTable();
	}

	
	/**
	 * Builds the standard name picker for the first selected row and the current data list type;
	 * with nothing selected it receives null.
	 */
	public StandardNameFilteredTable getMyStandardNameFilteredTable() {
		 IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		 TypeData typeParameter = (TypeData) selection.getFirstElement();
		return new StandardNameFilteredTable(typeParameter, 	RulesManager.getInstance().getMyDataListType());
	}



	/**
	 * Affecte le type d'unité sélectionnée à un paramètre (fonction des informations de l'écran principal)
	 */
	public void setUnit(TypeUnit typeUnit) {
		// Applies the unit to every selected row: the term is stored as unit and, when units do
		// not come from P09, also as P06 label; the unit key becomes the unit code.
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		List<TypeData> selectedTypeDataList = selection.toList();
        for (TypeData selectedTypeData: selectedTypeDataList)
        { 
          selectedTypeData.setUnite(typeUnit.getTerm());
          if(!isUnitP09())
     		    selectedTypeData.setP06Label(typeUnit.getTerm());
          selectedTypeData.setUniteCode(typeUnit.getUnitKey());
         	
          // For unit code 'TISO' with a test value already computed, the ISO date pattern is
          // detected from that test value; a detection failure is shown, and the remaining rows
          // still get the unit.
          if (selectedTypeData.getUniteCode().contentEquals("TISO") && selectedTypeData.getTest() != null && !selectedTypeData.getTest().isEmpty())
         	{
				try
				{
				    // on va essayer de detecter le format de la date automatiquement
					selectedTypeData.setEffectiveIsoDateFormat(DateTools.detectIso(selectedTypeData.getTest()).getPattern());
				} catch (SismerToolsException e)
				{
					Utils.messageErreur(e.getMessage());
				}
         		
         	}
                   
        }
        
        tableViewer.refresh();
	}
	
	/**
	 * Affecte l'instrument sélectionné aux paramètres sélectionnés
	 */
	public void setInstrument(TypeInstrument type) {
		// Stores the instrument term and key on every selected row.
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		List<TypeData> selectedTypeDataList = selection.toList();
        for (TypeData selectedTypeData: selectedTypeDataList)
        { 
          selectedTypeData.setInstrument(type.getTerm());
          selectedTypeData.setInstrumentCode(type.getKey());                 
        }

        tableViewer.refresh();
	}

  public void setStandardName(TypeStandardName typeStandardName)
  {
    // Standard names are held by StandardNameParameterManager keyed by each row's P01 key, not in
    // the rows; the refresh makes the column read them again.
    IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
    List<TypeData> selectedTypeDataList = selection.toList();
    for (TypeData selectedTypeData: selectedTypeDataList)
    {
      StandardNameParameterManager.getInstance().updateStandardName(selectedTypeData.getEntryKeyP011(), typeStandardName.getTerm());
    }

    tableViewer.refresh();
  }

	
  public void setFormat(TypeFormat typeFormat) {
		
	// The chosen format's example value is also stored as each selected row's output default.
	IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
	List<TypeData> selectedTypeDataList = selection.toList();
    for (TypeData selectedTypeData: selectedTypeDataList)
    { 
		selectedTypeData.setFormat(typeFormat.getFormat());
		selectedTypeData.setSortie(typeFormat.getExample());
    }

	tableViewer.refresh();
  }

		public ArrayList<TypeUnit> getTypesP061() {
			// Empty while the list has not loaded completely
			return typesP061 != null ? typesP061 : new ArrayList<TypeUnit>();
		}

		/**
		 * Linear search by exact term over the loaded P061 list; a null name, no match or an
		 * unloaded list all give null.
		 */
		public TypeUnit getUnitByName(String unitName) {
			if (unitName == null) {
				return null;
			} else {
				for (TypeUnit unit : getTypesP061()) {
					if (unitName.equals(unit.getTerm()))
						return unit;
				}
			}
			return null;
		}

		public ArrayList<TypeInstrument> getTypesL22() {
			return typesL22;
		}



		/**
		 * Linear search by exact term over the L22 cache; initTypesL22 must have run first.
		 */
		public TypeInstrument getInstrumentByName(String instrumentName) {
			if (instrumentName == null) {
				return null;
			} else {
				for (TypeInstrument instrument : typesL22) {
					if (instrumentName.equals(instrument.getTerm()))
						return instrument;
				}
			}
			return null;
		}
		
		/**
		 * Same search as getInstrumentByName, matching on the vocabulary key instead of the term.
		 */
		public TypeInstrument getInstrumentByCode(String instrumentCode) {
			if (instrumentCode == null) {
				return null;
			} else {
				for (TypeInstrument instrument : typesL22) {
					if (instrumentCode.equals(instrument.getKey()))
						return instrument;
				}
			}
			return null;
		}

		/**
		 * Loads L33 on demand, so callers get a filled list unless loading failed.
		 */
		public ArrayList<TypeFallRate> getTypesL33() {
			if (typesL33 == null)
				initTypesL33();
			return typesL33;
		}


		
			/**
			 * Highlights, in the raw file viewer, the start-end range of each selected row and its
			 * flag range when set; earlier highlights are cleared first. Nothing happens when the
			 * viewer does not exist.
			 */
			public void selectInViewFileFromViewerParameterSelection() {
				SourceViewer sourceViewer = Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer();
				if (sourceViewer == null)
					return;
			     
                
			IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
			sourceViewer.getTextWidget().setStyleRanges(new StyleRange[0]);

            List<TypeData> selectedTypeDataList = selection.toList();
            for (TypeData selectedTypeData: selectedTypeDataList)
            { 
        	  // Line of the sample data: file header lines are counted unless the cruise is a
        	  // directory of files and the multi-station option is off; station header lines are
        	  // then added, plus one for the first data line.
        	  int lign = 0;
        	  if(!RulesManager.getInstance().isCruiseInADirectory () 
        	        || Nemo.getInstance().getViewMain().getEditFileForm().isMultiStationFileChecked())
        		  lign = Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader();
        	  lign += Nemo.getInstance().getDomain().getMedia().getStationHeaderNumberLines()+1;
	          int start = selectedTypeData.getStartIndex();
	          int end = selectedTypeData.getEndIndex();
	          // Utils.taillesCumLignes gives the text offset where that line starts, turning
	          // 1-based columns into absolute positions. Example: offset 100, start 5, end 8 give
	          // a range starting at 104 with length 4.
	          start += Utils.taillesCumLignes[lign -1];
	          end += Utils.taillesCumLignes[lign -1];
	          StyleRange startEndStyleRange = new StyleRange();
	          startEndStyleRange.start = start-1;
	          startEndStyleRange.length = end - start +1 ;
	          startEndStyleRange.background = red;
	          startEndStyleRange.borderStyle = SWT.BORDER_SOLID;
					startEndStyleRange.borderColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	          try{
				sourceViewer.getTextWidget().setStyleRange(startEndStyleRange);
	          }catch(IllegalArgumentException iae){
                  Utils.messageErreur("TODO java.lang.IllegalArgumentException: Index out of bounds");
                   System.out.println("TODO java.lang.IllegalArgumentException: Index out of bounds");
	          }
                // A flag range is drawn only when both of its ends are set.
                if (selectedTypeData.getFlagStartIndex() != -1 && selectedTypeData.getFlagEndIndex() != -1 ){
                      int startFlag = selectedTypeData.getFlagStartIndex();
                      int endFlag = selectedTypeData.getFlagEndIndex();
                      startFlag += Utils.taillesCumLignes[lign -1];
                      endFlag += Utils.taillesCumLignes[lign -1];
                      StyleRange flagStyleRange = new StyleRange();
                      flagStyleRange.start = startFlag-1;
                      flagStyleRange.length = endFlag - startFlag+1;
                      flagStyleRange.background = red2;
                      flagStyleRange.borderStyle = SWT.BORDER_SOLID;
					  flagStyleRange.borderColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
                      try{
					sourceViewer.getTextWidget().setStyleRange(flagStyleRange);
                      }catch(IllegalArgumentException iae){
                          Utils.messageErreur("TODO java.lang.IllegalArgumentException: Index out of bounds");
                        System.out.println("TODO java.lang.IllegalArgumentException: Index out of bounds");
                      }
				}
                
                
            }
            

		}

		public HashMap<Integer, Integer> getMapColLineIndexes() {
			return mapColLineIndexes;
		}
        
    /**
     * CSV counterpart of the raw-text highlight: scrolls the input table to the first selected
     * row's data and flag columns, then recolors the input table's first row for every selected
     * row.
     */
    protected void selectDataFromViewerParameterSelection()
       {
        
    	IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		
		  TypeData firstSelectedTypeData = (TypeData)selection.getFirstElement();

		  TableViewer inputTableViewer = Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().getViewer();
		  
          if (firstSelectedTypeData != null)
          {
	    	  // Column numbers are 1-based; the input table's selected index gets the 0-based
	    	  // value, and columns are scrolled to only when within the input table's column
	    	  // count.
	    	  int colNb = firstSelectedTypeData.getColumnIndex();
	    	  Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().setIndexSelected(colNb -1); 
	    	  if(colNb <= inputTableViewer.getTable().getColumnCount() 
	    			&& colNb > 0)
	    	  {
	    		  inputTableViewer.getTable().showColumn(inputTableViewer.getTable().getColumn(colNb -1));	  
	    	  }
	    	  
	    	  int flagColNb = firstSelectedTypeData.getFlagColumnIndex();
	    	  
	    	  if(flagColNb > 0 && flagColNb <= inputTableViewer.getTable().getColumnCount())
	    	  {
	    		  inputTableViewer.getTable().showColumn(inputTableViewer.getTable().getColumn(flagColNb -1));
	    	  }
          }

	    	  // Painting starts from an all-white first row; the input table needs at least one
	    	  // row here.
	    	  TableItem firstLine = inputTableViewer.getTable().getItem(0);
	    	  
	          int colCount = inputTableViewer.getTable().getColumnCount();
	          for(int colCpt = 0; colCpt < colCount ; colCpt++){
	        	  firstLine.setBackground(colCpt, white);
			  	}
	          
            List<TypeData> selectedTypeDataList = selection.toList();
            for (TypeData selectedTypeData: selectedTypeDataList)
            { 
	          // Data column in the data color and, when set, flag column in the flag color.
	          int colNb = selectedTypeData.getColumnIndex();
	          firstLine.setBackground(colNb - 1, red);
	          if(selectedTypeData.getFlagColumnIndex() != -1){
	        	  int colFlagNb = selectedTypeData.getFlagColumnIndex();
	        	  firstLine.setBackground(colFlagNb -1,red2);
			  	}
           }
		  

		} 

       
	/**
	 * The column layout is set on the composite before createColumns because each column registers
	 * its width in tableColumnLayout as it is made.
	 */
	private void createTableViewer() {
		
			tableComposite = new Composite(
					Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData(), 
					SWT.NONE);
			tableColumnLayout = new TableColumnLayout();
			tableComposite.setLayout(tableColumnLayout);
			
			// Multiple selection lets every set/delete action and drag-and-drop act on several
			// rows at once.
			tableViewer = new TableViewer(tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			tableComposite.setLayoutData(gridData);
			

			createColumns();

			// Built after the columns so the context menu is attached to the finished table.
			createMenu();

			final Table table = tableViewer.getTable();
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			// RECREATE rebuilds the tooltip each time it is shown, so it follows the hovered cell.
			ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.RECREATE);

			// Hash lookup speeds the mapping between row objects and table items on refresh and
			// selection.
			tableViewer.setUseHashlookup(true);
			
			// Content provider
			tableViewer.setContentProvider(new ArrayContentProvider());
			
			// Binding types itself means later in-place changes show after a refresh; with no list
			// yet an empty one is bound instead.
			if ( types != null) {
				tableViewer.setInput(types);
			} else {
				tableViewer.setInput(new ArrayList<TypeData>());
			}
			
			// Each selection change highlights the selected rows' positions in whichever input
			// view is active: the CSV table or the raw text.
			tableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
	            public void selectionChanged(SelectionChangedEvent event) {
	                if(RulesManager.getInstance().isUsingTableForCsvData())
	                 selectDataFromViewerParameterSelection();
	                else
	                 selectInViewFileFromViewerParameterSelection();
	            }});

			// Drag-and-drop reordering goes through TypeModelManipulator, which reorders types
			// directly.
			TypeModelManipulator manipulator = new TypeModelManipulator();
			DnDSortingSupport.addDnDSortingSupport(tableViewer, manipulator);
			gridData = new GridData();
			gridData.verticalAlignment = GridData.FILL;
			gridData.horizontalSpan = 1;
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			tableViewer.getControl().setLayoutData(gridData);
						
	}
	
	public TableViewer getViewer() {
		return tableViewer;
	}

	/**
	 * Call order is the on-screen column order; the stored fields are the columns whose visibility
	 * refreshTableColumnLayout toggles.
	 */
	private void createColumns() {
		
		isStringColumn = createIsStringColumn();
		createCodeColumn();
		standardNameColumn = createStandardNameColumn();
		longNameColumn = createLongNameColumn();
		userLabelColumn = createUserLabelColumn();
		createUnitColumn();
		createConversionColumn();
		createTestColumn();
		startColumn = createStartColumn();
		endColumn = createEndColumn();
		columnColumn = createColumnColumn();
		createFormatColumn();
		createInputDefValueColumn();
		valOutColumn = createOutputDefValueColumn();
		createTestInColumn();
		createTestOutColumn();
		flagStartColumn = createStartFlagColumn();
		flagEndColumn = createEndFlagColumn();
		flagColumnColumn = createFlagColumnColumn();
		createUnitCodeColumn();
		createInstrumentColumn();
		createInstrumentCodeColumn();

	}
	
	/**
	 * Every column starts resizable and movable with the given width and alignment;
	 * refreshTableColumnLayout may later change width and resizing.
	 */
	private TableViewerColumn createTableViewerColumn(String title, int bound, final int style) {
		
		final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setAlignment(style);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	
	/**
     * Initialisation symptomatique : IS_STRING
     */
	private TableViewerColumn createIsStringColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.table_label_is_string.toUpperCase(), 25, SWT.LEFT);
		
		col.setLabelProvider(new ColumnLabelProvider() {
						 		
			@Override
	         public String getText(Object element) {

				final TypeData typeData = (TypeData) element;
				
				String isChecked;
				
				// One glyph marks text rows and another numeric rows; the cell is edited through
				// TextEditingSupport.
				if(typeData.isText()) {
					isChecked = "\u2612";
				} else {
					isChecked = "\u2610";
				}
				return isChecked;
			}
						
			@Override
         public Image getImage(Object element) {
				return null;
         }
			});
				
		col.getColumn().setToolTipText(Messages.table_checkColumn_tooltip);
		col.setEditingSupport(new TextEditingSupport(tableViewer));
		
		// Zero weight with the column's width as minimum keeps the width fixed instead of sharing
		// extra space among columns; every column registers itself this way.
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}

	
	/**
	    * Initialisation symptomatique : CODE
	    */
		private TableViewerColumn createCodeColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_code.toUpperCase(), 100, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(true) {
				
				@Override
				public void update(ViewerCell cell) {
					
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						
						String code;
						// P011 rows show their P01 key and term, other rows their formatted code
						// and name, matching the labels used in updateTestText messages.
						if(typeData.isP011())
							code = typeData.getEntryKeyP011() + " - " + typeData.getEntryTermP011();
						else
							code = typeData.getFormattedCodeAndName();
						
						cell.setText(code);
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
	
	/**
	    * Initializes the viewer columns
	    */
		private TableViewerColumn createStandardNameColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_standard_name.toUpperCase(), 100, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						
						TypeData typeData = (TypeData) cell.getElement();
						
						String standardName = "";
						// Filled only for NetCDF output: the name comes from
						// StandardNameParameterManager keyed by the P01 key, empty when no user
						// value exists.
						if(RulesManager.getInstance().isConversionToNetCDF()){
							String userStandardName = StandardNameParameterManager.getInstance().getUserStandardName(typeData.getEntryKeyP011());
							if(userStandardName != null)
								standardName = userStandardName;
						}
						
						cell.setText(standardName);
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
	
	/**
	    * Initializes the viewer columns
	    */
		private TableViewerColumn createLongNameColumn() {
		
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_long_name.toUpperCase(), 100, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(true) {
		
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						
						TypeData typeData = (TypeData) cell.getElement();
						
						String longName = "";
						// Filled only for NetCDF output: the long name comes from
						// NetCDFLongNameParameterManager keyed by the P01 key, empty when no user
						// value exists.
						if(RulesManager.getInstance().isConversionToNetCDF()){
							String userLongName = NetCDFLongNameParameterManager.getInstance().getUserLongName(typeData.getEntryKeyP011());
							if(userLongName != null)
								longName = userLongName;
						}
		
						cell.setText(longName);
					}
				}
			});
		
			col.setEditingSupport(new LongNameEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}

	/**
	  * Initializes the viewer columns
	  */
		private TableViewerColumn createUserLabelColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_userlabel.toUpperCase(), 100, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
	
						String label = "";

						// Only P011 rows under ODV output get a label: a user label first, else
						// the specific parameter label, else empty.
						if(typeData.isP011() && RulesManager.getInstance().isConversionToODV()){
							
							// User label case
							String userLabel = LabelParameterManager.getInstance().getUserLabel(typeData.getEntryKeyP011());
							if(userLabel != null)
								label = userLabel;

							// Specific parameters case
							if(label.isEmpty()) {
								String specificLabel = LabelParameterManager.getInstance().getSpecificParameterLabel(typeData.getEntryKeyP011());
								if(specificLabel != null)
									label = specificLabel;
							}
						}
						
						cell.setText(label);
					}
				}
			});
			
			col.setEditingSupport(new UserLabelEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
	
	/**
	    * Allows the user to modify the unit
	    */
		private TableViewerColumn createUnitColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_unit.toUpperCase(), 90, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(true) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						
						String unitLabel = null;
						// Text rows have no unit; numeric rows show the P09 unit or the P06 label
						// depending on isUnitP09.
						if (!typeData.isText()) {
							if(isUnitP09())
								unitLabel = typeData.getUnite();
							else
								unitLabel = typeData.getP06Label();
						}
						
						cell.setText(unitLabel);
					}
				}
			});
			
			col.setEditingSupport(new UnitEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
	
	/**
	    * Allows the user to convert a data
	    */
		private TableViewerColumn createConversionColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.label_conversion.toUpperCase(), 70, SWT.LEFT);
	
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						
						String conversion = "";
						// Text rows never show a conversion, even if one is stored.
						if (typeData.isText()) {
							conversion = "";
						} else {
							conversion = typeData.getConversion();
						}
						
						cell.setText(conversion);
					}
				}
			});
			
			col.setEditingSupport(new ConversionEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
	
			return col;
		}
		
	
		
		/**
	     * Displays the result of applying of conversion to the test input file
	     */
		private TableViewerColumn createTestColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.label_test.toUpperCase(), 50, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						// Shows the preview computed by updateTestText.
						cell.setText(typeData.getTest());
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
	
		
	/**
	    * Initialisation symptomatique : START
	    */
		private TableViewerColumn createStartColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.label_start.toUpperCase(), 50, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(true) {
				
				@Override
				public void update(ViewerCell cell) {
					
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						cell.setText(String.valueOf(typeData.getStartIndex()));
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
	
	/**
	   * Initialisation symptomatique : END
	   */
		private TableViewerColumn createEndColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.label_end.toUpperCase(), 50, SWT.LEFT);

			col.setLabelProvider(new ValidationCellLabelProvider(true) {

				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						cell.setText(String.valueOf(typeData.getEndIndex()));
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
	/**
    * Initialisation symptomatique : COLUMN
    */
	private TableViewerColumn createColumnColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.label_column.toUpperCase(), 50, SWT.LEFT);

		col.setLabelProvider(new ValidationCellLabelProvider(true) {

			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					cell.setText(String.valueOf(typeData.getColumnIndex()));
				}
			}
		});
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}


	/**
	   * Initializes the viewer columns
	   */
	private TableViewerColumn createFormatColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.label_format.toUpperCase(), 70, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(true) {
			
			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					
					// Text rows show no format.
					String format = null;
					if (!typeData.isText())
						format = typeData.getFormat();
					
					cell.setText(format);
				}
			}
		});

		col.setEditingSupport(new FormatEditingSupport(tableViewer));
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));

		return col;
	}
	
	
	
	/**
	    * Initialisation symptomatique : VALUE_IN
	    */
		private TableViewerColumn createInputDefValueColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_valueIn.toUpperCase(), 50, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
		
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						// Input default value compared with extracted text in updateTestText.
						cell.setText(typeData.getEntree());
					}
				}
			});
			
			col.setEditingSupport(new InputValEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
	
		
	/**
	    * Initialisation symptomatique : VALUE_OUT
	    */
		private TableViewerColumn createOutputDefValueColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_valueOut.toUpperCase(), 50, SWT.LEFT);
		
			col.setLabelProvider(new ValidationCellLabelProvider(true) {

				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						// Output default value, used when the extracted text matches the input
						// default.
						cell.setText(typeData.getSortie());
					}
				}
			});
			
			col.setEditingSupport(new ValueOutEditingSupport(tableViewer));
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
	
		
	/**
    * Initialisation symptomatique : TEST_IN
    */
	private TableViewerColumn createTestInColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.table_label_testIn.toUpperCase(), 50, SWT.LEFT);		
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {
			
			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					// Raw flag text extracted by updateTestText.
					cell.setText(typeData.getTestIn());
				}
			}
		});

		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}
	
	/**
    * Initialisation symptomatique : TEST_OUT
    */
	private TableViewerColumn createTestOutColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.table_label_testOut.toUpperCase(), 50, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {
			
			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					// SDN flag code that updateTestText mapped from the raw flag text.
					cell.setText(typeData.getTestOut());
				}
			}
		});
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}
	
	
		
	/**
	    * Initialisation symptomatique : Colonne de debut du flag
	    */
		private TableViewerColumn createStartFlagColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_startFlag.toUpperCase(), 50, SWT.LEFT);

			col.setLabelProvider(new ValidationCellLabelProvider(false) {

				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						
						// -1 marks no flag and displays as an empty cell; the same rule applies to
						// the flag end and flag column cells.
						if (typeData.getFlagStartIndex() != -1 ){
							cell.setText(String.valueOf(typeData.getFlagStartIndex()));
						} else {
							cell.setText("");
						}
					}
				}
			});

			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
		/**
	    * Initialisation symptomatique : FLAG_END
	    */
		private TableViewerColumn createEndFlagColumn() {
			
			final TableViewerColumn col = createTableViewerColumn(Messages.table_label_endFlag.toUpperCase(), 50, SWT.LEFT);
			
			col.setLabelProvider(new ValidationCellLabelProvider(false) {
				
				@Override
				public void update(ViewerCell cell) {
					super.update(cell);
					
					if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
						TypeData typeData = (TypeData) cell.getElement();
						
						if (typeData.getFlagEndIndex() != -1 ){
							cell.setText(String.valueOf(typeData.getFlagEndIndex()));
						} else {
							cell.setText("");
						}
					}
				}
			});
			
			tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
			
			return col;
		}
		
	/**
	   * Initialisation symptomatique : FLAG_COLUMN
	   */
	private TableViewerColumn createFlagColumnColumn() {
		
		final TableViewerColumn col = createTableViewerColumn(Messages.table_label_columnFlag.toUpperCase(), 50, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {
			
			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					
					if (typeData.getFlagColumnIndex() != -1 ){
						cell.setText(String.valueOf(typeData.getFlagColumnIndex()));
					} else {
						cell.setText("");
					}
				}
			}
		});
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}
		
	
		
	/**
    * Initialisation symptomatique : UNIT_CODE
    */
	private TableViewerColumn createUnitCodeColumn() {
		
		// Untitled zero-width column carrying the unit code; it is part of the table but out of
		// sight.
		final TableViewerColumn col = createTableViewerColumn("".toUpperCase(), 0, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {

			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					cell.setText(typeData.getUniteCode());
				}
			}		
		});
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}
	

	
	private TableViewerColumn createInstrumentColumn() {

		final TableViewerColumn col = createTableViewerColumn(Messages.table_label_intrument.toUpperCase(), 50, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {
			

			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					cell.setText(typeData.getInstrument());
				}
			}		           
		});

		col.setEditingSupport(new InstrumentEditingSupport(tableViewer));
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}
	


	private TableViewerColumn createInstrumentCodeColumn() {
		
		// Untitled zero-width column carrying the instrument code, still given editing support.
		final TableViewerColumn col = createTableViewerColumn("".toUpperCase(), 0, SWT.LEFT);
		
		col.setLabelProvider(new ValidationCellLabelProvider(false) {

			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				
				if (cell.getElement() != null && cell.getElement() instanceof TypeData) {
					TypeData typeData = (TypeData) cell.getElement();
					cell.setText(typeData.getInstrumentCode());
				}
			}		
		});
		
		col.setEditingSupport(new InstrumentCodeEditingSupport(tableViewer));
		
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(0, col.getColumn().getWidth(),false));
		
		return col;
	}

	/**
	 * IS_STRING is hidden for Medatlas or NetCDF output and otherwise pinned to its narrow width;
	 * every other toggled column gets a width of 100 when shown.
	 */
	public void refreshTableColumnLayout(){
	   
		// IS_STRING column
		if (RulesManager.getInstance().isConversionToMedatlas() 
				|| RulesManager.getInstance().isConversionToNetCDF() ) {
			showColumn(isStringColumn, false);
		} else {
			isStringColumn.getColumn().setWidth(25);
			isStringColumn.getColumn().setResizable(false);
		}

		// On affiche la colonne NetCDF uniquement si une sortie NetCDF est demandee
		boolean isNetCDF = RulesManager.getInstance().isConversionToNetCDF();
		
		showColumn(standardNameColumn, isNetCDF);
		showColumn(longNameColumn, isNetCDF);

   		// On affiche la colonne User_Label uniquement si une sortie ODV est demandee
		// et que la liste n'est pas de type P091
        boolean isUserLabel = RulesManager.getInstance().isConversionToODV() 
			&& !RulesManager.getInstance().isDataListTypeP091() ;
        showColumn(userLabelColumn, isUserLabel);

        // On affiche la colonne Val_Out uniquement si 
		// une sortie Medatlas est demandee
        boolean isMedatlas = RulesManager.getInstance().isConversionToMedatlas();
        showColumn(valOutColumn, isMedatlas);

		// START, END, COLUMN ,FLAG_START,FLAG_END, FLAG_COLUMN columns
        boolean isCSV = RulesManager.getInstance().isUsingTableForCsvData();
		
        showColumn(startColumn, ! isCSV);
        showColumn(endColumn, ! isCSV);
        showColumn(columnColumn, isCSV);
        showColumn(flagStartColumn, ! isCSV);
        showColumn(flagEndColumn, ! isCSV);
        showColumn(flagColumnColumn, isCSV);		
	}
	
	
	/**
	 * Hiding is done with zero width and no resizing; the column stays in the table.
	 */
	private void showColumn(TableViewerColumn column, boolean show) {
		
		if (show) {
			column.getColumn().setWidth(100);
			column.getColumn().setResizable(true);
		} else {
			column.getColumn().setWidth(0);
			column.getColumn().setResizable(false);
		}
	}
	
	
	/**
	 * Removing all items on each show makes the menu rebuild from the current selection and
	 * settings every time it opens.
	 */
	private void createMenu() {
		final MenuManager contextMenu = new MenuManager("#ViewerMenu"); //$NON-NLS-1$
		
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// Rebuilds the menu items through fillContextMenu.
				fillContextMenu(mgr);
			}
		});
		
		Table table = tableViewer.getTable();
		Menu menu = contextMenu.createContextMenu(table);
		table.setMenu(menu);
	}
	
	
// Menus

protected void fillContextMenu(final IMenuManager contextMenu) {
	
	
	// Only menu items valid for the current selection, input mode, output format and data list
	// type are added.
	IStructuredSelection selection = tableViewer.getStructuredSelection();
	// la DListe des TypeData selectionnes
	List<TypeData> selectedTypeDataList = selection.toList();
	
	// Nombre de TypeData selectionnes
	boolean isTypeDataSelected = !selection.isEmpty();
	
	boolean isCSV= RulesManager.getInstance().isUsingTableForCsvData();
	boolean isMedConv= RulesManager.getInstance().isConversionToMedatlas();
	boolean isCDFConv= RulesManager.getInstance().isConversionToNetCDF();
  
	// type de liste de parametres
	boolean isP09 = RulesManager.getInstance().isDataListTypeP091();  
	boolean isP011viaP091 = RulesManager.getInstance().isDataListTypeP011viaP091();  
	boolean isP011viaP021 = RulesManager.getInstance().isDataListTypeP011viaP021();

	// p02 (P09 in text)  && P01 (P01 in text) in input file
	boolean P09CodesInInputFile = Nemo.getInstance().getDomain().getMedia().isP09CodeInInputFile();
	boolean P01CodesInInputFile = Nemo.getInstance().getDomain().getMedia().isP01CodeInInputFile();


	// Cette variable permet de voir si tous les TypeData selectionnes sont NOT IS_STRING
	boolean isAllNum = true;
	for (TypeData selectedTypeData: selectedTypeDataList) {
	  if (selectedTypeData.isText()) {
	    isAllNum = false;
	    break;
	  }
	}
	
	// permet de voir si le dernier TypeData selectionne a une colonne/index
	boolean lastSelectedTypeDataHasColumn = false;
	boolean lastSelectedTypeDataHasFlagColumn = false;
	// Recherche si c'est une colonne et non un index si nous sommes dans le CSV
	if(isTypeDataSelected && isCSV) {
		// le typeDat de la dernière selection
	  TypeData lastSelectedTypeData = selectedTypeDataList.get(selectedTypeDataList.size() -1);
	  // An unset data column is 0 and an unset flag column is -1; each autofill action needs the
	  // last selected row to have its column set.
	  lastSelectedTypeDataHasColumn = (lastSelectedTypeData.getColumnIndex()!=0);
	  lastSelectedTypeDataHasFlagColumn = (lastSelectedTypeData.getFlagColumnIndex()!=-1);
	}
  
	String actionName;
	/* --- Blocs de menus déroulants-------------------------------------------*/

	// injecter start-end
	if (isTypeDataSelected) {
	  if (!isCSV) {
	    actionName = Messages.menu_label_set_start_end;
	  } else {
	    actionName = Messages.menu_label_set_column;
	  } 
	  // Same action in both modes, labelled for start/end or column depending on the input mode.
	  createContextMenuAction(contextMenu, actionName, contextMenuInjectRunnable());
	}

	// Autofill Next Columns
  if (isTypeDataSelected & isCSV & lastSelectedTypeDataHasColumn) {
    createContextMenuAction(contextMenu, Messages.menu_label_autofillNextColumn,
        contextMenuAutoFillColumnEndRunnable(false));
  }   

	// Mise à jour du test
	createContextMenuAction(contextMenu, Messages.menu_label_updateTest, contextMenuMajRunnable());
        

	// Mettre a jour l'Instrument
	if(isTypeDataSelected) 
	createContextMenuAction(contextMenu, Messages.menu_label_instrumentList, contextMenuSetInstrumentRunnable());
             
  // Supprimer l'Instrument
	if(isTypeDataSelected)
	createContextMenuAction(contextMenu, Messages.menu_label_deleteinstrument, contextMenuDeleteInstrumentRunnable());

  // select P06 Unit
  if (isTypeDataSelected & isP011viaP021 & isAllNum) {
    createContextMenuAction(contextMenu, Messages.menu_label_selectP061Unit, contextMenuAddP061UnitRunnable());
  } 

	// Select Format
  if (isTypeDataSelected & isAllNum) {
    createContextMenuAction(contextMenu, Messages.menu_label_selectFormat, contextMenuSelectFormatRunnable());
  } 

	// Select Conversion
  if (isTypeDataSelected & isAllNum) {
    createContextMenuAction(contextMenu, Messages.menu_label_selectConversion,contextMenuSelectConversionRunnable());
  } 

	// Select Input default
	if (isTypeDataSelected) {
		createContextMenuAction(contextMenu, Messages.menu_label_selectInput, contextMenuSelectInputDefRunnable());

	} 
  
	// Select Output default
  if (isTypeDataSelected & isMedConv) {
    	 createContextMenuAction(contextMenu, Messages.menu_label_selectOutput, contextMenuSelectOutputDefRunnable());
  } 

  if (isTypeDataSelected & isCDFConv) {
    	 createContextMenuAction(contextMenu, Messages.menu_label_selectStandardName, contextMenuSelectStandardNameRunnable());
  } 

  if (isTypeDataSelected & isCDFConv) {
    	 createContextMenuAction(contextMenu, Messages.menu_label_selectLongName, contextMenuSelectLongNameRunnable());
  } 

  // Separates row-editing actions from adding and removing parameters.
  contextMenu.add(new Separator("additions"));
  // Add Parameters
  createContextMenuAction(contextMenu, Messages.menu_label_addParameter, contextMenuAddParameterRunnable());

	// Autofill parameters from the codes found in the input file
  if((isP09 & P09CodesInInputFile) 
      || (isP011viaP091 && ! isMedConv && ( P09CodesInInputFile || P01CodesInInputFile)) 
      || (isP011viaP091 && isMedConv &&  P09CodesInInputFile)
      || (isP011viaP021 &&  ( P09CodesInInputFile|| P01CodesInInputFile))) {
    	 // Offered when the input file has codes the list type can use: P09 codes for P091 lists;
    	 // P09 or P01 codes for P011-via-P091 lists, except that Medatlas output needs P09 codes;
    	 // P09 or P01 codes for P011-via-P021 lists.
    	 createContextMenuAction(contextMenu, Messages.menu_label_autofillParameters, autoFillParametersRunnable());
  }

  // remove Parameters
  if(isTypeDataSelected) {
    	 createContextMenuAction(contextMenu, Messages.menu_label_removeParam, 
                      contextMenuSelectDeleteParameterRunnable());
  }

  // Separates parameter management from flag actions.
  contextMenu.add(new Separator("additions"));
	// Inject Flag
	if(isTypeDataSelected) {
    	 createContextMenuAction(contextMenu, Messages.menu_label_setFlag, contextMenuInjectFlagRunnable());
	}

  // Autofill Next Flags
	if (isTypeDataSelected & isCSV & lastSelectedTypeDataHasFlagColumn) {
		createContextMenuAction(contextMenu, Messages.menu_label_autofillNextFlag, contextMenuAutoFillColumnEndRunnable(true));
	}   

	// Supprimer les Flags
	if(isTypeDataSelected)
		createContextMenuAction(contextMenu, Messages.menu_label_deleteFlag, contextMenuDeleteFlagRunnable());

}
	







/**
 * Wraps a runnable in a labelled action and adds it to the menu.
 */
private Action createContextMenuAction(IMenuManager contextMenu, String label, final Runnable runnable) {
	final Action action = new Action(label) { @Override public void run() { runnable.run(); } }; 
	contextMenu.add(action);
	return action;
}


/*-- toutes les methodes permettant de remplir le runnable de 
 *  chaque action de la fillContextMenu
 * 
 */ 

// Methode contextMenuInjectRunnable
protected Runnable contextMenuInjectRunnable() {
	// Arms start/end capture: the cursors hint at where to select (hand over the CSV table, I-beam
	// over the raw text), and the flag is read back through
	// isWaitingInputTableDataSelectionStartEnd.
	Runnable runnable = new Runnable() {
	  public void run() {
	        tableViewer.getControl().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_APPSTARTING));
        if (RulesManager.getInstance().isUsingTableForCsvData())
    	  		Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().getViewer().getControl().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
        else
    	  		Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer().getTextWidget().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_IBEAM));

			waitingInputTableDataSelectionStartEnd = true;

	  }
	};
  return runnable;
}

// methode contextMenuAutoFillColumnEndRunnable 
// C'est la remplissage automatique des colonnes suivantes
// pour les flags ou les colonnes
protected Runnable contextMenuAutoFillColumnEndRunnable(final boolean flag) {
	// Numbers every row after the last selected one from its column with a chosen step. Example:
	// reference column 3 and step 2 give 5, 7 and 9 to the next three rows. Cancelling the dialog
	// changes nothing.
	Runnable runnable = new Runnable() {
		public void run() {
			String title;
			if(!flag)
				title = Messages.menu_label_autofillNextColumn;
			else	
				title = Messages.menu_label_autofillNextFlag;
				
			SpinnerDialog dialog = new SpinnerDialog(Display.getCurrent().getActiveShell(), title, 
			                   Messages.spinnerDialog_message);
			if (dialog.open() == Window.OK) {
				int incrementalValue = dialog.getValue();
				IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
				List<TypeData> selectedTypeDataList = selection.toList();
				// dernier TypeData selectionné (donc sa colonne de reference)
				TypeData lastSelectedTypeData = selectedTypeDataList.get(selectedTypeDataList.size()-1);
				// The viewer input is types, so the rows are changed in place in table order.
				List<TypeData> typeDataList = (List<TypeData>) tableViewer.getInput();
				// indice du TypeData ou se trouve la reference
				int lastSelectedTypeDataIndex = typeDataList.indexOf(lastSelectedTypeData);
				int increment =0;
				// calcul du pas d'incrementation valeur * multiplicateur
				for (int i = lastSelectedTypeDataIndex +1; i < typeDataList.size() ; i++) {
					increment++;
				  TypeData typData = typeDataList.get(i);
				  if(!flag) {
				    // Nothing changes when the reference row has no column; flag mode likewise
				    // needs a set flag column on the reference.
				    if(lastSelectedTypeData.getColumnIndex()!=0) {
				      typData.setColumnIndex(lastSelectedTypeData.getColumnIndex() + increment*incrementalValue);
				    }
				  }
				  else {
				    if(lastSelectedTypeData.getFlagColumnIndex()!=-1) {
				      int flagColumnIndex = lastSelectedTypeData.getFlagColumnIndex();
				      typData.setFlagColumnIndex(flagColumnIndex + increment*incrementalValue);
				    }
				  }
				}
				tableViewer.refresh();
			  }
		 }
	};
  return runnable;
}

//Methode contextMenuMajRunnable updateTestText
protected Runnable contextMenuMajRunnable() {
	Runnable runnable = new Runnable() {
	  public void run() {
	    updateTestText();
	  }
	};
  return runnable;
}
             
//Methode contextMenuSetInstrumentRunnable
protected Runnable contextMenuSetInstrumentRunnable() {
	Runnable runnable = new Runnable() { 
	   public void run() {
	    // L22 is loaded before the instrument picker opens so it has entries to show.
	    initTypesL22();
	    getMyInstrumentTable().open(Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent());
	  }
	};
  return runnable;
}
             
// Methode contextMenuDeleteInstrumentRunnable
protected Runnable contextMenuDeleteInstrumentRunnable() {
  Runnable runnable = new Runnable() {
	 public void run() {
	  // Clears instrument term and code on every selected row.
	  IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		List<TypeData> selectedTypeDataList = selection.toList();
	  for (TypeData selectedTypeData: selectedTypeDataList){
	    selectedTypeData.setInstrument("");
	    selectedTypeData.setInstrumentCode("");
	  }
	  tableViewer.refresh();
	 }
	};
  return runnable;
}
             
// Methode contextMenuAddP061UnitRunnable
protected Runnable contextMenuAddP061UnitRunnable() {
  Runnable runnable = new Runnable() {
	 public void run() {
	  // P061 is loaded before the unit picker opens so it has entries to show.
	  initTypesP061();
	  getMyUnitFilteredTable().open(Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent());
	 }
	};
 return runnable;
}

//methode contextMenuSelectFormatRunnable
protected Runnable contextMenuSelectFormatRunnable() {
  Runnable runnable = new Runnable() {
	 public void run() {
	  getMyFormatFilteredTable().open(Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent());
	 }
  };
  return runnable;
}
	  
// Methode contextMenuSelectConversionRunnable
protected Runnable contextMenuSelectConversionRunnable() {
  Runnable runnable = new Runnable() {
	 public void run() {
	  // Cancel leaves rows untouched; OK writes the same formula, even an empty one, to every
	  // selected row.
	  InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), 
	                                  Messages.edit_data_selectConversionDialog_title, 
	                                  Messages.edit_data_selectConversionDialog_text, 
	                                  null, null);
	  int result = dlg.open();
	  if(result == Window.OK )
	  {
	   String conversionValue = dlg.getValue();
	   // Je recupere la (les) colonnes selectionnees
	   IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
	   List<TypeData> selectedTypeDataList = selection.toList();
	   for (TypeData selectedTypeData: selectedTypeDataList)
	   {
	    selectedTypeData.setConversion(conversionValue);
		}
		tableViewer.refresh();	 
	   }
	  }
	};
  return runnable;
}
	  
// Methode contextMenuSelectInputDefRunnable
protected Runnable contextMenuSelectInputDefRunnable() {
		Runnable runnable = new Runnable() {
			public void run() {
				InputDialog dlg = new InputDialog(Display.getCurrent()
						.getActiveShell(),
						Messages.edit_data_selectInputDialog_title,
						Messages.edit_data_selectInputDialog_text, null, null);
				int result = dlg.open();
				if (result == Window.OK) {
					// OK writes the same input default to every selected row.
					String inputValue = dlg.getValue();
					// Je recupere la (les) colonnes selectionnees
					IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
					List<TypeData> selectedTypeDataList = selection.toList();
					for (TypeData selectedTypeData : selectedTypeDataList) {
						selectedTypeData.setEntree(inputValue);
					}
					tableViewer.refresh();
				}
			}
		};
		return runnable;
	}
	  
// Methode contextMenuSelectOutputDefRunnable
// c'est l'action Select
	    protected Runnable contextMenuSelectOutputDefRunnable() {
	      Runnable runnable = new Runnable() {
	         public void run() {
	          InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(),
	                                          Messages.edit_data_selectOutputDialog_title,
	                                          Messages.edit_data_selectOutputDialog_text, null, null);
	          int result = dlg.open();
	          if ( result == Window.OK )
	          {
	           // OK writes the same output default to every selected row.
	           String outputValue = dlg.getValue();
	           // Je recupere la (les) colonnes selectionnees
	           IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
	           List<TypeData> selectedTypeDataList = selection.toList();
	           for ( TypeData selectedTypeData: selectedTypeDataList )
	           {
	            selectedTypeData.setSortie(outputValue);
				}
				tableViewer.refresh();
	          }
	         }
	       };
	      return runnable;
	    }
	  
// Methode contextMenuSelectStandardNameRunnable
    protected Runnable contextMenuSelectStandardNameRunnable() {
	      Runnable runnable = new Runnable() {
	         public void run() {
	        	 // Opens a standard name picker built for the first selected row.
	        	 getMyStandardNameFilteredTable().open(Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent());
	         }
	       };
	      return runnable;
    }

    // Methode contextMenuSelectLongNameRunnable
        protected Runnable contextMenuSelectLongNameRunnable() {
  	      Runnable runnable = new Runnable() {
  	         public void run() {
  	          InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), 
  	                                          Messages.edit_data_selectLongNameDialog_title, 
  	                                          Messages.edit_data_selectLongNameDialog_text, 
  	                                          null, null);
	          int result = dlg.open();
  	          if(result == Window.OK )
	          {
  	           String longNameValue = dlg.getValue();
  	           IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
  	           List<TypeData> selectedTypeDataList = selection.toList();
	           for (TypeData selectedTypeData: selectedTypeDataList)
  	           {
  	        	   // Long names are stored in NetCDFLongNameParameterManager keyed by each row's
  	        	   // P01 key, not in the rows.
  	        	   NetCDFLongNameParameterManager.getInstance().updateLongName(selectedTypeData.getEntryKeyP011(), longNameValue);
  	           }
  	           tableViewer.refresh();
  	          }
  	         }
  	       };
  	     return runnable;
        }

// Methode contextMenuAddParameterRunnable 
// en fait c'est la saisie manuelle 'Add'
  protected Runnable contextMenuAddParameterRunnable() {
	Runnable runnable = new Runnable() {
	  public void run() {
         // Adding needs a known data list type because the candidates depend on it; candidates are
         // reloaded before the picker opens.
         if(RulesManager.getInstance().getMyDataListType() != Global.DataListTypeEnum.UNKNOWN)
            {
				initTypesWS();
				openMyParameterFilteredTable();
             }
                 else
                     Utils.messageErreur(Messages.edit_data_error_dataListUnknown);

	      }
	};
  return runnable;
}
	  
// Methode autoFillParametresRunnable 
protected Runnable autoFillParametersRunnable() {
  Runnable runnable = new Runnable() {
	     public void run() {
	      autoFillParameters();
	     }
	   };
  return runnable;
}

//Methode contextMenuSelectDeleteParameterRunnable
protected Runnable contextMenuSelectDeleteParameterRunnable() {
  Runnable runnable = new Runnable() {
	 public void run() {
	  // Each row goes through deleteTypeData so vertical parameter slots and combos are cleaned
	  // too; Utils.invalidEtapes is called once after all deletions.
	  IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
	  List<TypeData> selectedTypeDataList = selection.toList();
	    for(TypeData selectedTypeData: selectedTypeDataList)
	    {
	     deleteTypeData(selectedTypeData);
	    }
	    Utils.invalidEtapes();
	 }
  };
  return runnable;
}
  
//Methode contextMenuInjectFlagRunnable
protected Runnable contextMenuInjectFlagRunnable() {
	Runnable runnable= new Runnable() {
	 public void run() {
	  // Arms flag capture the same way start/end capture is armed, read back through
	  // isWaitingInputTableDataSelectionFlag.
	  tableViewer.getControl().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_APPSTARTING));
	  if (RulesManager.getInstance().isUsingTableForCsvData())
	   Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().getViewer().getControl().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
	  else
	   Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer().getTextWidget().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_IBEAM));
	  
	  waitingInputTableDataSelectionFlag = true;
	  }
	 };
  return runnable;
}
	  
//Methode contextMenuDeleteFlagRunnable
	  protected Runnable contextMenuDeleteFlagRunnable() {
	    Runnable runnable = new Runnable() {
		     public void run() {
		      // Flag positions go back to -1, the unset value that the flag columns and
		      // updateTestText check, and the flag previews are emptied.
		      IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		      List<TypeData> selectedTypeDataList = selection.toList();
		      for (TypeData selectedTypeData : selectedTypeDataList) {
		       selectedTypeData.setTestIn("");
		       selectedTypeData.setTestOut("");
		       // faire une methode dans typedata pour afficher a vide les flags
		       selectedTypeData.setFlagStartIndex(-1);
		       selectedTypeData.setFlagEndIndex(-1);
		       selectedTypeData.setFlagColumnIndex(-1);
		      }
			 tableViewer.refresh();
		     Utils.invalidEtapes();
		    }
		   };
	    return runnable;
	  }
	 
// methode isWaitingInputTableDataSelectionStartEnd
	  /**
	   * This 2 methods tell whether a selection in the input data (source file or input table)
	   * is awaited after the menu 'Select Start and End' or 'Set Flag' was used.
	   * The selection is then set to all selected parameters in the table.
	   */
	public boolean isWaitingInputTableDataSelectionStartEnd() {
	  return waitingInputTableDataSelectionStartEnd;
	}

// Methode isWaitingInputTableDataSelectionFlag
	public boolean isWaitingInputTableDataSelectionFlag() {
	  return waitingInputTableDataSelectionFlag;
	}
// Methode selectionStartEndFlag ajouter une nouvelle colonne dans la table parameter
	public void inputTableDataSelectionStartEndFlag( boolean flags ) {
	  // Applies the pending input selection to every selected row, as data or flag position
	  // depending on flags, then lowers the matching waiting flag and restores the table cursor.
	  IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
	  List<TypeData> selectedTypeDataList = selection.toList();
	  if ( RulesManager.getInstance().isUsingTableForCsvData() ) {
	
	    // Example: the third input column has index 2 and is stored as column 3.
	    int selectedColumnIndex = Nemo.getInstance().getViewMain().getEditDataForm().getInputTableData().getIndexSelected();
	    // Tricky : "index" and "number" of a selected column differ by 1 !!
	    int selectedColumnNumber = selectedColumnIndex +1;
	   for (TypeData selectedTypeData : selectedTypeDataList) {
	     if(!flags) {
	      selectedTypeData.setColumnIndex(selectedColumnNumber);
	     } else {
	      selectedTypeData.setFlagColumnIndex(selectedColumnNumber);
	     }
	   }
	     tableViewer.refresh();
	     // After storing positions, Utils.invalidEtapes is called and the new columns are
	     // highlighted in the input table.
	     Utils.invalidEtapes();
	
		selectDataFromViewerParameterSelection();
	   
	  } else {
	    int ligne = -1;
	    int debut = -1;
	    int fin = -1;
	    // Raw text case: Utils.computeInterval yields line, start and end of the text selection;
	    // nothing is written unless both ends were found, but the waiting flag is lowered anyway.
	    int[] intervall = Utils.computeInterval(Nemo.getInstance().getViewMain().getEditDataForm().getDataSourceViewer().getTextWidget()); 
	    if( intervall != null){
	      ligne = intervall[0];
	      debut = intervall[1];
	      fin = intervall[2];
	    }
	    if( debut!= -1 && fin != -1) { 
	      for (TypeData selectedTypeData : selectedTypeDataList) {
	        if(!flags) {
	         selectedTypeData.setStartIndex(debut);
	         selectedTypeData.setEndIndex(fin);
	        } else {
	         selectedTypeData.setFlagStartIndex(debut);
	         selectedTypeData.setFlagEndIndex(fin);
	        }
	      }
	       
	       tableViewer.refresh();
	       Utils.invalidEtapes();

		selectInViewFileFromViewerParameterSelection();
	    }
	  }
	  if(!flags) {
	  waitingInputTableDataSelectionStartEnd = false;
	  } else {
	  waitingInputTableDataSelectionFlag = false;
	  }
	  tableViewer.getControl().setCursor(Display.getCurrent().getSystemCursor(SWT.DEFAULT));
	}
	
	/**
	 * Reorders types for drag and drop: dragged rows are removed, then reinserted in selection
	 * order next to the target; dropping onto one of the dragged rows is refused and returns
	 * false.
	 */
	public class TypeModelManipulator implements DnDSortingSupport.IModelManipulator {		
		@Override
		public boolean insertBefore(Object source, Object target) {

			IStructuredSelection selection = (IStructuredSelection)source;
			List<TypeData> selectedTypeDataList = selection.toList();
			TypeData targetType = (TypeData) target;
		    							
			// Example: [A,B,C,D] with D dropped before B; removing D gives [A,B,C], B sits at
			// index 1, so D is inserted at 1 giving [A,D,B,C].
			if (!selectedTypeDataList.contains(targetType)) {
				for (TypeData selectedTypeData: selectedTypeDataList) {
					int sourceIndex = types.indexOf(selectedTypeData);
					types.remove(sourceIndex);
				}
				// The target index is taken after the removals because removing rows ahead of the
				// target shifts it.
				int targetIndex = types.indexOf(targetType);
				for (TypeData selectedTypeData: selectedTypeDataList) {
					types.add(targetIndex++, selectedTypeData);
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean insertAfter(Object source, Object target) {
			
			IStructuredSelection selection = (IStructuredSelection)source;
			List<TypeData> selectedTypeDataList = selection.toList();
			TypeData targetType = (TypeData) target;
		    							
			// Example: [A,B,C,D] with A dropped after C; removing A gives [B,C,D], C is at index
			// 1, so A goes to 2 giving [B,C,A,D]. The pre-increment keeps several dragged rows in
			// order after the target.
			if (!selectedTypeDataList.contains(targetType)) {
				for (TypeData selectedTypeData: selectedTypeDataList) {
					int sourceIndex = types.indexOf(selectedTypeData);
					types.remove(sourceIndex);
				}
				int targetIndex = types.indexOf(targetType);
				for (TypeData selectedTypeData: selectedTypeDataList) {
					types.add(++targetIndex, selectedTypeData);
				}
				return true;
			}
			return false;
		}
	}		
	
	
	
	/**
	  * 
	  * @param columnIndex column index corresponding to the selected column in the Input Table Data. And corresponding as well to P01
	  * 
	  * Called after a selection event is triggered in the InputTableData in order to show the fitting select rows in the parameter table
	  * 
	  */
	public void selectTypeFromInputTableData(int columnIndex){

		// clear selecton
		tableViewer.setSelection(StructuredSelection.EMPTY);

		// Clears the selection, then selects and reveals every row whose data or flag column
		// number equals the 0-based input index plus one.
		List<TypeData> selectedTypeList = new ArrayList<TypeData>();

		for (TypeData typeData: types){
			if(typeData.getColumnIndex() == columnIndex+1 || typeData.getFlagColumnIndex() == columnIndex+1){
				selectedTypeList.add(typeData);
			}

		}
		StructuredSelection selection = new StructuredSelection(selectedTypeList);
		tableViewer.setSelection(selection,true);

	}
	
	
	// Autofill of the parameters from the P09 (P02) and P01 codes found in the input file
	
	
	public void autoFillParameters() {

		// P09 (a.k.a P02) entries ***************** 
		boolean isParamCodeP09InInputFile = Nemo.getInstance().getDomain().getMedia().isP09CodeInInputFile();
		// Line numbers from the media domain are 1-based, hence the minus one when indexing the
		// document lines.
		int paramCodeLineNbP09 = Nemo.getInstance().getDomain().getMedia().getP09CodeLineNb();
		List<String> codesP09Array = new ArrayList<String>();
		boolean hasP09Codes = false;
	
		// P01 entries
		boolean isParamCodeP01InInputFile = Nemo.getInstance().getDomain().getMedia().isP01CodeInInputFile();
		int paramCodeLineNbP01 = Nemo.getInstance().getDomain().getMedia().getP01CodeLineNb();
		List<String> codesP01Array = new ArrayList<String>();
		boolean hasP01Codes = false;

		// vocabulary manager
		SdnVocabularyManager sdnVocabsMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();

		
		String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
		// Reads the current document text split on newlines, not Utils.lignesBrutes.
		List<String> lignesBrutes = Arrays.asList(Utils.document.get().split("\n"));
		if (isParamCodeP09InInputFile) {
			// Fields are split on the model separator and trimmed in place; the line counts as
			// having codes if any field is non-empty.
			codesP09Array = Arrays.asList(lignesBrutes.get(paramCodeLineNbP09-1).split(separator));
			codesP09Array.replaceAll(String::trim);
			for (String aCode: codesP09Array) {
				if (!aCode.isEmpty()) {
					hasP09Codes = true;
					break;
				} 
			}
		}

		if (isParamCodeP01InInputFile) {
			codesP01Array = Arrays.asList(lignesBrutes.get(paramCodeLineNbP01-1).split(separator));
			codesP01Array.replaceAll(String::trim);
			for (String aCode: codesP01Array) {
				if (!aCode.isEmpty()) {
					hasP01Codes = true;
					break;
				}
			}
		}

		// Logic - the selection and autofill of parameters will be based on the flavour of the list type

		if ((RulesManager.getInstance().isDataListTypeP091()
				|| ! RulesManager.getInstance().isDataListTypeP011viaP021()) 
				&& (hasP09Codes)) {
		/*
		The P09 codes of the line are looked up :
			a. Getting the code at this line index
			b. Searching for codes in the P09 collection for a match
		*/

			boolean confirm = true;

			// Existing rows are replaced only after the user confirms.
			if (Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().size() > 0)
				confirm = MessageDialog.openConfirm(null, Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);
		
			if (confirm) {
				// Replacing clears rows, candidates and vertical combos and calls
				// Utils.invalidEtapes before any new row is added.
				this.reinitTable();
				myGroupVerticalParameters.removeAllToAllCombos();
				Utils.invalidEtapes();
				// P09 path, taken for P091 lists or any list other than P011-via-P021 when the
				// file has P09 codes: one candidate per P09 field, with field position i giving
				// column i+1.
				for (int i=0; i<codesP09Array.size(); i++) {
					try {
						TypeData selectedTypeData = new TypeData();
						String p09Code = codesP09Array.get(i);

						/* Steps :
							0. Is the code in the right vocabulary ?
							1. If we found a P09 code, we lookup the first P06 unit match
							2. We then lookup the P01 code of the input file, or else the first P01 match
						*/ 
						boolean p01Found = false;
						boolean p02OrP09Found = false;
						boolean p06Found = false;

						// 0. Are the code in the right vocabulary yet ?
						ICollection collection = sdnVocabsMgr.getVocabList("P09");
						
						// 1. Code is found
						if (collection.hasElementFromKey(p09Code)) {
							// The code must exist in P09; its label becomes the entry term and the
							// first P06 unit matched to it gives unit code, unit and P06 label.
							p02OrP09Found = true;
							selectedTypeData.setEntryKey(p09Code);
							selectedTypeData.setEntryTerm(sdnVocabsMgr.getLabel(p09Code, "P09"));
							
							// 2. Lookup unit match
							List<IElement> listeP06_P09 = sdnVocabsMgr.getVocabMatchs(Intern.list_P061, Intern.list_P091, p09Code);

							for(IElement p061_P091Elt: listeP06_P09){
								p06Found = true;
								selectedTypeData.setUniteCode(p061_P091Elt.getKey());
								selectedTypeData.setUnite(p061_P091Elt.getLabel());
								selectedTypeData.setP06Label(p061_P091Elt.getLabel());
								break;
							}
	
							// 3. If we go here we start a search on P01 codes
							if (hasP01Codes) {
								// The P01 code at the same field position is preferred when the
								// file has P01 codes; a shorter P01 line gives an empty code here.
								// Without an accepted code, the first P01 matched to the P09 code
								// is used.
								String p01Code = i < codesP01Array.size() ? codesP01Array.get(i) : "";
								collection =  sdnVocabsMgr.getVocabList("P01");

								// 4. Code is found
								if (collection.hasElementFromKey(p01Code)) {
									p01Found = true;
									// P091 lists keep the row unmarked as P011 even when a P01
									// code is attached.
									if (!RulesManager.getInstance().isDataListTypeP091()) // Don't flag as P01 in P091 version
										selectedTypeData.setIsP011(true);

									selectedTypeData.setEntryKeyP011(p01Code);
									selectedTypeData.setEntryTermP011(sdnVocabsMgr.getLabel(p01Code, "P01"));
								}
							}

							// If no P01 entry, search for link in the list
							if (!p01Found) {
								List<IElement> listeP01_P091 = sdnVocabsMgr.getVocabMatchs(Intern.list_P011, Intern.list_P091, p09Code);

								for(IElement p011_P091Elt: listeP01_P091){

									p01Found = true;
									if (!RulesManager.getInstance().isDataListTypeP091()) // Don't flag as P01 in P091 version
										selectedTypeData.setIsP011(true);
									selectedTypeData.setEntryKeyP011(p011_P091Elt.getKey());
									selectedTypeData.setEntryTermP011(p011_P091Elt.getLabel());
									break;
								}
							}
						}

						// A row is added only when P09, P01 and unit were all resolved; other
						// positions are skipped silently, leaving gaps in column numbers.
						if (p02OrP09Found && p01Found && p06Found) {
							autofillAddTypeData(selectedTypeData,i);
						}
					} catch (VocabularyException | SismerToolsException e) {
						// A vocabulary failure drops that position only; the loop continues.
						Nemo.getInstance().getLogger().error(e.getMessage());
					}

				}
			} 

		} else if (! RulesManager.getInstance().isDataListTypeP091()
							&& (! hasP09Codes || RulesManager.getInstance().isDataListTypeP011viaP021())
							&& (RulesManager.getInstance().isDataListTypeP011viaP091() || RulesManager.getInstance().isDataListTypeP011viaP021())
							&& (hasP01Codes)) {

			/* The P01 codes of the line are looked up :
			a. Getting the code at this line index
			b. Searching for codes in the P01 collection for a match
		    */
			
			boolean confirm = true;

			// Existing rows are replaced only after the user confirms.
			if (Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().size() > 0)
			confirm = MessageDialog.openConfirm(null, Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);
	
			if (confirm) {
				this.reinitTable();
				myGroupVerticalParameters.removeAllToAllCombos();
				Utils.invalidEtapes();
				// P01 path, taken for P011-via-P021 lists, or P011-via-P091 lists without P09
				// codes, when the file has P01 codes; field position i again gives column i+1.
				for (int i=0; i<codesP01Array.size(); i++) {
					try {
						TypeData selectedTypeData = new TypeData();
						String p01Code = codesP01Array.get(i);
						/* Steps :
								1. Is the P01 code in the P01 vocabulary ?
								2. We get the P09 (P011viaP091) or P02 (P011viaP021) entry, from the input file or from the matches
								3. We lookup the first P06 unit match of the P01 code
						*/

						boolean p02OrP09Found = false; boolean p01Found = false; boolean p06Found = false;

						// 1. Code is found
						ICollection collection =  sdnVocabsMgr.getVocabList("P01");
						if (collection.hasElementFromKey(p01Code)) {
							p01Found = true;
							selectedTypeData.setIsP011(true);
							selectedTypeData.setEntryKeyP011(p01Code);
							selectedTypeData.setEntryTermP011(sdnVocabsMgr.getLabel(p01Code, "P01"));
							
							// For P091, the list already has the info we need !!!!
							if (RulesManager.getInstance().isDataListTypeP011viaP091() ) {
								
								// P011-via-P091: the P09 entry comes from the same field position
								// when the file has P09 codes, otherwise from the first P09
								// matched to the P01 code.
								if (hasP09Codes) {

									String p09Code = i < codesP09Array.size() ? codesP09Array.get(i) : "";
									collection = sdnVocabsMgr.getVocabList("P09");

								    if (collection.hasElementFromKey(p09Code)) {
								    	p02OrP09Found = true;
										selectedTypeData.setEntryKey(p09Code);
										selectedTypeData.setEntryTerm(sdnVocabsMgr.getLabel(p09Code, "P09"));
								    }
								}	else {

									List<IElement> listeP09_P01 = sdnVocabsMgr
											.getVocabMatchs(Intern.list_P091, Intern.list_P011, p01Code);

									for (IElement p09Elt : listeP09_P01) {
										p02OrP09Found = true;
										selectedTypeData.setEntryKey(p09Elt.getKey());
										selectedTypeData.setEntryTerm(p09Elt.getLabel());
										break;
									}
								}
							} else {

								//Step 1: P02 match of the P01 code
								String p02Code = "";
								// P011-via-P021: the first P02 matched to the P01 code becomes the
								// entry, with its format cleared until a P09 format is found.
								List<IElement> listeP02_P01 = sdnVocabsMgr.getVocabMatchs(Intern.list_P021, Intern.list_P011, p01Code);

								for (IElement p02Elt : listeP02_P01) {
									p02OrP09Found = true;
									p02Code = p02Elt.getKey();
									selectedTypeData.setEntryKey(p02Code);
									selectedTypeData.setEntryTerm(p02Elt.getLabel());
									selectedTypeData.setFormat("");
									break;
								}
								//Step2: format taken from the P09 parameter list
								if (p02OrP09Found) {
									// Format comes from the P09 parameter list entry named at the
									// same field position, or failing that from the P09 entries
									// matched to the P02 code, where a later match overwrites an
									// earlier one.
									boolean p09Found = false;

									if (hasP09Codes) {
										String p09Code = i < codesP09Array.size() ? codesP09Array.get(i) : "";
										collection = sdnVocabsMgr.getVocabList("P09");

										if (collection.hasElementFromKey(p09Code)) {
											p09Found = true;
											List<TypeData> typesWSP09 = this.getTypesWSP091();

											for(TypeData typeDataWS: typesWSP09) {
												if(typeDataWS.getEntryKey().equals(p09Code)) {
													selectedTypeData.setFormat(typeDataWS.getFormat());
													break;
												}
											}
										}
									} 

									if (!p09Found) {

										List<IElement> listeP09_P02 = sdnVocabsMgr.getVocabMatchs(Intern.list_P091,
												Intern.list_P021, p02Code);

										for (IElement p09Elt : listeP09_P02) {

											List<TypeData> typesWSP09 = this.getTypesWSP091();

											for(TypeData typeDataWS: typesWSP09) {
												if(typeDataWS.getEntryKey().equals(p09Elt.getKey())) {
													selectedTypeData.setFormat(typeDataWS.getFormat());
													break;
												}
											}
										}
									}

								}
							}


							// 3. Lookup unit match
							List<IElement> listeP06_P01 = sdnVocabsMgr.getVocabMatchs(Intern.list_P061, Intern.list_P011, p01Code);

							// The first P06 unit matched to the P01 code gives unit code, unit and
							// P06 label.
							for(IElement p06Elt: listeP06_P01){
								p06Found = true;
								selectedTypeData.setUniteCode(p06Elt.getKey());
								selectedTypeData.setUnite(p06Elt.getLabel());
								selectedTypeData.setP06Label(p06Elt.getLabel());
								break;
							}
							
						}

						// As in the P09 path, only fully resolved rows are added.
						if (p02OrP09Found && p01Found && p06Found) {
							autofillAddTypeData(selectedTypeData,i);
						}
					} catch (VocabularyException | SismerToolsException e) {
						Nemo.getInstance().getLogger().error(e.getMessage());
					}
				}
			} 

		}
	} 



	
	/**
	 * Adds a copy of the built row at column numCol+1 with an empty input default; for lists other
	 * than P011-via-P021 the format is reset and refilled from the P09 parameter list entry with
	 * the same key.
	 */
	private void autofillAddTypeData(TypeData typeData, int numCol) {
		
		TypeData addedTypeData = new TypeData(typeData);

		if (!RulesManager.getInstance().isDataListTypeP011viaP021()) {

			// clear the format and fill it with the appropriate one from the parameter list
			addedTypeData.setFormat("");

			List<TypeData> typesWSP09 = this.getTypesWSP091();

			for(TypeData typeDataWS: typesWSP09) {
				if(typeDataWS.getEntryKey().equals(typeData.getEntryKey())) {
					addedTypeData.setFormat(typeDataWS.getFormat());

					// the output default value, unit and P06 label are only taken for a Medatlas conversion
					if (!RulesManager.getInstance().isConversionToMedatlas()) {
						addedTypeData.setSortie("");
					} else {
						addedTypeData.setSortie(typeDataWS.getSortie());
						addedTypeData.setUnite(typeDataWS.getUnite());
						addedTypeData.setP06Label(typeDataWS.getP06Label());
					}
					break;
				}
			}
		} 

		addedTypeData.setEntree("");
		addedTypeData.setColumnIndex(numCol+1);
		
		// addType keeps the vertical combos in step, and each added row is redrawn right away.
		this.addType(addedTypeData);
		this.refreshTable();	
	}

	
	
}
