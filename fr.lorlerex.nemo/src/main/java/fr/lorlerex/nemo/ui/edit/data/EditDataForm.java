/*
 * Builds the data step of the edit wizard as an SWT/JFace form: radio groups for the parameter
 * list type and the measurement type, a vertical parameters group, a fallrate group and an input
 * data view that is either a CSV table or a read-only line-numbered viewer over Utils.document.
 * createEditionForm must run first, because every other method uses the widgets it creates.
 * afficheEdition then syncs those widgets from the RulesManager singleton, and three flags decide
 * whether it clears the form, reloads it from the domain DataModel or rebuilds the input view.
 * fillFromModel carries data from the domain model into RulesManager and the parameter table, and
 * initFromNewModel carries the current state back into a new DataModel.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.input.parameters.VerticalParametersList;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.data.inputData.InputTableData;
import fr.lorlerex.nemo.ui.edit.data.listeners.DataListRadioSelectionListener;
import fr.lorlerex.nemo.ui.edit.data.listeners.MesureTypeAboveSeaLevelSelectionListener;
import fr.lorlerex.nemo.ui.edit.data.listeners.MesureTypeBelowSeaBedSelectionListener;
import fr.lorlerex.nemo.ui.edit.data.listeners.MesureTypeBelowSeaSurfaceSelectionListener;
import fr.lorlerex.nemo.ui.tables.FallRateFilteredTable;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.OverviewRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class EditDataForm extends EditForm {
	
	/**
	 * Rows of parameter types; fillFromModel adds one row per ParameterModel and initFromNewModel
	 * turns each row back into a ParameterModel, in row order.
	 */
	private TableData myTableData;
	/**
	 * Built in afficheEdition only when the CSV table is not used; its control is disposed when
	 * the input data view must be rebuilt.
	 */
	protected SourceViewer dataSourceViewer;
	/**
	 * Built in afficheEdition instead of dataSourceViewer when RulesManager asks for a table for
	 * CSV data.
	 */
	private InputTableData inputTableData;
	/**
	 * Vertical SashForm created in createLeft; the fallrate chooser is opened on its parent.
	 */
	private Composite compositeData;
	/**
	 * The three list radios map to P011_VIA_P091, P091 and P011_VIA_P021 in selectDataList and
	 * getSelectedDataList.
	 */
	private Button button_P011viaP091; 
	private Button button_P091;
	private Button button_P011viaP021;
	/**
	 * Measurement radios map to BSSURF, BSBED and ASLVL in selectMesureType.
	 */
	private Button mesType_belowSeaSurface;
	private Button mesType_belowSeaBed;
	private Button mesType_AboveSeaLevel;
	private FallRateFilteredTable fallrateTable;
	private GroupVerticalParameters myGroupeVerticalParameters;
	private Group groupFallrate;
	private Text fallrateCode;
	private Text fallrateLabel;
	/**
	 * Host for the input data view, set in createLeft and laid out again at the end of
	 * afficheEdition after the view is replaced.
	 */
	private Composite inputComposite;
	
	/**
	 * flag means that the panel must erase the data currently displayed and reinitiate it 
	 * from (latest) rules values 
	 */
	private boolean mustBeReinit;

	/** 
	 * flag means that the panel must erase the data currently displayed and reinitiate it 
	 * from input data Model instance 
	 */
	private boolean mustFillFromModel;
	
	/**
	 * flag means that the input data view must be disposed and rebuilt
	 */
	private boolean mustReinitInputData;
	
	
	
	public boolean isMustReinitInputData() {
		return mustReinitInputData;
	}

	public void setMustReinitInputData(boolean mustReinitInputData) {
		this.mustReinitInputData = mustReinitInputData;
	}

	/**
	 * @return the mustFillFromModel
	 */
	public boolean isMustFillFromModel() {
		return mustFillFromModel;
	}

	/**
	 * @param mustFillFromModel the mustFillFromModel to set
	 */
	public void setMustFillFromModel(boolean mustFillFromModel) {
		this.mustFillFromModel = mustFillFromModel;
	}

	/**
	 * @return the mustBeReinit
	 */
	public boolean isMustBeReinit() {
		return mustBeReinit;
	}

	/**
	 * @param mustBeReinit the mustBeReinit to set
	 */
	public void setMustBeReinit(boolean mustBeReinit) {
		this.mustBeReinit = mustBeReinit;
	}
	
	/**
	 * Each child is set one by one as well as the group, so every widget in the group reports the
	 * same enabled state; disabling also clears code and label so no stale fallrate shows.
	 */
	public void setFallrateGroupEnabled(boolean enabled) {
		groupFallrate.setEnabled(enabled);
		for (Control child : groupFallrate.getChildren()) {
			child.setEnabled(enabled);
		}
		if (!enabled) {
			fallrateCode.setText("");
			fallrateLabel.setText("");
		}
	}
	
	/**
	 * Empty after resetFallRate or when the group is disabled; initFromNewModel copies this text
	 * into the DataModel.
	 */
	public String getFallrateCode() {
		return fallrateCode.getText();
	}
	
	public void setFallrateCode(String fallrateCode) {
		this.fallrateCode.setText(fallrateCode);
	}
	
	public String getFallrateLabel() {
		return fallrateLabel.getText();
	}
	
	public void setFallrateLabel(String fallrateLabel) {
		this.fallrateLabel.setText(fallrateLabel);
	}
	
	/**
	 * Installs the data step validator in the myValidator field inherited from EditForm.
	 */
	public EditDataForm() {
		myValidator = new DataFormValidator();
	}

	public void init() {
		RulesManager.getInstance().resetDataForm();
	}
	
	/**
	 * super builds formEdition before any group is added to its body, and the groups go into a
	 * single-column grid, so their call order below is their order on screen.
	 */
	public void createEditionForm(Composite parent) {
		super.createEditionForm(parent);

		myGroupeVerticalParameters = new GroupVerticalParameters();
		myTableData = new TableData();
		myTableData.createTableData();
		
		// initSections is empty here; it runs after the table and vertical parameters objects
		// exist but before any group is drawn.
		initSections();
		
		formEdition.getBody().setLayout(new GridLayout());
		
		
		formEdition.setText(Messages.edit_data_title);
		
		createButtonValidate();	
		
		buttonValidate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { validate(); }
		});


		createButtonRaz();
		// ajout d'un bouton d'expansion
		createButtonExpand();
		createGroupDataList();
		createGroupMesureType();
		createGroupVerticalParametersChoices();
		createGroupFallrate();
		drawSections();

	}

	protected void initSections() {
	}
	
	/**
	 * The order matters: old input views are disposed, the form is cleared or loaded, widgets are
	 * synced from RulesManager, state is written back to the domain, and the input view is rebuilt
	 * last.
	 */
	public void afficheEdition() {
		super.afficheEdition();
		RulesManager rm = RulesManager.getInstance();
		// Disposing first leaves inputComposite empty for the view created further down; nothing
		// is disposed unless mustReinitInputData is set.
		if(isMustReinitInputData()) {
			if (dataSourceViewer != null) {
				dataSourceViewer.getControl().dispose();
			}
			if(inputTableData != null) {
				inputTableData.dispose();
			}
		}
		// A full reinit marks the step invalid and empties the table, the vertical combos and the
		// fallrate texts before rules values are applied.
		if(isMustBeReinit()) {
			invalidEtape();
			
			reinitTableData();
			
			getMyGroupeVerticalParameters().removeAllToAllCombos();
			
			resetFallRate();
		}
		
		// Loading from the model comes before the widget sync below, because fillFromModel pushes
		// the model's values into RulesManager, which the sync then reads.
		if ( isMustFillFromModel() ) {
			getMyGroupeVerticalParameters().removeAllToAllCombos();
			fillFromModel();
		}

		
		// When RulesManager turns fallrate off, setFallrateGroupEnabled also blanks code and
		// label.
		setFallrateGroupEnabled(rm.isFallrateEnabled());
		
		selectMesureType(rm.getMyMesureType());
		

		selectDataList(rm.getMyDataListType());
		
		enableP091(rm.isP09Enabled());
		enableP011viaP091(rm.isP01viaP09Enabled());
		enableP011viaP021(rm.isP01viaP02Enabled());
		
		// Above sea level is blocked for Medatlas conversion, matching fillFromModel, which turns
		// an ASLVL model into UNKNOWN for MEDATLAS.
		enableAboveSeaLevel(!rm.isConversionToMedatlas());
		 
		
		
		// After a reinit the table types are refilled from rules; otherwise the current state
		// replaces the domain data through initFromNewModel, which also marks the form validated.
		if(isMustBeReinit()) {	
			getMyTableData().fillTypes();
		} else {
			initFromNewModel();
		}
		
		// This second load reads the domain model again, which is the model initFromNewModel just
		// stored when mustBeReinit was false.
		if ( isMustFillFromModel() ) {
			getMyGroupeVerticalParameters().removeAllToAllCombos();
			fillFromModel();
		}
		
		RulesManager.getInstance().updateFromModel(rm.getMyMesureType());
		
		getMyGroupeVerticalParameters().select(rm.getMyVerticalParametersList());
		

		// The step is invalidated again because the data being shown changes.
		if(isMustReinitInputData()) {
			invalidEtape();
			
			// ajout de la table pour le format csv
			if (rm.isUsingTableForCsvData()) {
				inputTableData = new InputTableData(inputComposite);
			    // Each document line becomes one entry; String.split drops trailing empty strings,
			    // so blank lines at the end of the document give no entries.
			    List<String> list = Arrays.asList(Utils.document.get().split("\n"));
				inputTableData.init(list);
			} else { // ajout du composite pour les autres format de donnees
			
				// déclaration de la view générale qui contient la règle à gauche
				CompositeRuler lineNumRuler = new CompositeRuler();
			 				
				// ajout des colonnes
				LineNumberRulerColumn lineCol = new LineNumberRulerColumn();
				lineNumRuler.addDecorator(0, lineCol);
				OverviewRuler overviewRuler = new OverviewRuler(null, 10, null);
				
				// Multi-line, read-only and scrollable in both directions; the grid data makes it
				// fill inputComposite.
				dataSourceViewer = new SourceViewer(inputComposite, lineNumRuler, overviewRuler, true, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);			
				
				dataSourceViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
				
				AnnotationRulerColumn col = new AnnotationRulerColumn(10);
				dataSourceViewer.addVerticalRulerColumn(col);
				
				dataSourceViewer.setDocument(Utils.document);
				dataSourceViewer.getTextWidget().setFont(Utils.fontCourier);
				
				// Left-button release drives a two-step selection with TableData: while a
				// selection is awaited, the click sets the start/end flag; while start/end is
				// awaited, the click clears it. Both branches restore the default cursor.
				dataSourceViewer.getTextWidget().addMouseListener(new MouseAdapter() {
					public void mouseUp(MouseEvent event) {
						if (event.button == 1) {
							TableData tableData = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();
							if (tableData.isWaitingInputTableDataSelectionStartEnd()) {
								tableData.inputTableDataSelectionStartEndFlag(false);
								dataSourceViewer.getTextWidget().setCursor(Display.getCurrent().getSystemCursor(SWT.DEFAULT));
							} else if (tableData.isWaitingInputTableDataSelectionFlag()) {
								tableData.inputTableDataSelectionStartEndFlag(true);
								dataSourceViewer.getTextWidget().setCursor(Display.getCurrent().getSystemCursor(SWT.DEFAULT));
							}
						}
					}
				});		
			}
		}
		// Layout is needed so the view created above gets a size; the table columns and contents
		// are then refreshed.
		inputComposite.layout();
		getMyTableData().refreshTableColumnLayout();
		
		getMyTableData().refreshTable();
		
		this.setLoaded(true);
		// Shows the same step index 3 that invalidEtape invalidates.
		Nemo.getInstance().getViewMain().setAffiche(3);
		// Only these two flags are cleared here; mustFillFromModel keeps its value until
		// setMustFillFromModel changes it.
		setMustReinitInputData(false);
		setMustBeReinit(false);
	}
	
	/**
	 * Going back also shows step 3 again after the parent's handling.
	 */
	public void drawingBack() {
		super.drawingBack();

		Nemo.getInstance().getViewMain().setAffiche(3);
	}
	
	@Override
	public void razText() {
		boolean confirm = true;
		confirm = MessageDialog.openConfirm(null,
				  Messages.edit_data_dataListDialogBox_title ,
				  Messages.edit_data_dataListDialogBox_text);
		if(confirm) {
			reset();
	       }
	}
	
	/**
	 * With askForConfirm false, reset runs at once and no dialog opens.
	 */
	public void razText(boolean askForConfirm) {
	    boolean confirm = true;
	    if (askForConfirm) {
			confirm = MessageDialog.openConfirm(null,
					  Messages.edit_data_dataListDialogBox_title ,
					  Messages.edit_data_dataListDialogBox_text);
		}
		if(confirm) {
		    reset();
		}
	}
	
	/**
	 * Rules are reset before the table is refilled from them; the table is reached through the
	 * Nemo singleton's edit data form.
	 */
	public void reset() {
		RulesManager.getInstance().resetDataForm(); 
		Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().fillTypes();
	}

	public void actualiseEdition() {

	}
    
	/**
	 * Invalidates step 3 and puts the plain label back on the data tab.
	 */
	public void invalidEtape() {
		super.invalidEtape(3);
		Nemo.getInstance().getViewMain().tabData.setText(Messages.onglet_data);
	}

	
	/**
	 * Clears the table types, fixes combinations the conversion type does not allow, then hands
	 * the data list, measurement type, vertical list and fallrate to RulesManager in that order.
	 * Each correction is also written into the domain model itself, not only into the form.
	 */
	public void fillFromModel() {
		
		myTableData.reinitTypes();
		DataModel dataModel = Nemo.getInstance().getDomain().getData().getModel();
        ParameterModel[]  parameterModels = dataModel.getParameterModels();
        Global.DataListTypeEnum dataList = dataModel.getDataListType();
		Global.E_TypeConversion conv =  RulesManager.getInstance().getMyConversionType();

		// erase P011 via P021 for Medatlas conversion
		if ( conv == Global.E_TypeConversion.MEDATLAS && dataList == Global.DataListTypeEnum.P011_VIA_P021 ) {
			dataList = Global.DataListTypeEnum.UNKNOWN;
			dataModel.setDataListType(dataList);
		}
		// same for NETCDF with P091
		if ( (conv == Global.E_TypeConversion.NETCDF_MONOSTATION || conv == Global.E_TypeConversion.NETCDF_MULTISTATIONS ) &&  dataList == Global.DataListTypeEnum.P091 ) {
			dataList = Global.DataListTypeEnum.UNKNOWN;
			dataModel.setDataListType(dataList);
		}
		

		// The list type goes to RulesManager before the measurement type is checked, so both use
		// the corrected values.
		RulesManager.getInstance().updateFromModel(dataList);
		
		
		// avant d'écrire dans les types il faut tenir compte des dérogations
		Global.E_MesureType myMesureType = Nemo.getInstance().getDomain().getData().getModel().getMesureType();
		if (conv == Global.E_TypeConversion.MEDATLAS && myMesureType == Global.E_MesureType.ASLVL) {
			myMesureType = Global.E_MesureType.UNKNOWN;
			dataModel.setMesureType(myMesureType);
		}
		RulesManager.getInstance().updateFromModel(myMesureType);
		// N.B. set parameter tables only if a valid parameter list type is set
		if (dataList != Global.DataListTypeEnum.UNKNOWN) {
			for (ParameterModel paraCourant : parameterModels) {
				TypeData typeData = new TypeData(paraCourant);
				myTableData.addType(typeData);
			}
		}

		VerticalParametersList verticParams = dataModel.getVerticalParametersList();
		RulesManager.getInstance().updateFromModel(verticParams);
		
		// TypeFallRate takes the label first and the code last, with two empty strings between
		// them.
		TypeFallRate typeFallrate = new TypeFallRate(Nemo.getInstance().getDomain().getData()
				.getModel().getFallrateLabel(), "", "", Nemo.getInstance()
				.getDomain().getData().getModel().getFallrateCode());
		RulesManager.getInstance().updateFromModel(typeFallrate);
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void enableP011viaP021(boolean enabled) {
		button_P011viaP021.setEnabled(enabled);
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void enableP011viaP091(boolean enabled) {
		button_P011viaP091.setEnabled(enabled);
	}
	
	/**
	 * @param enabled the enabled to set
	 */
	public void enableP091(boolean enabled) {
		button_P091.setEnabled(enabled);
	}
	
	/**
	 * @param enabled the enabled to set
	 */
	public void enableAboveSeaLevel(boolean enabled) {
		mesType_AboveSeaLevel.setEnabled(enabled);
	}

	
	
	/**
	 * @param theDataList
	 */
	public void selectDataList(Global.DataListTypeEnum theDataList) {
		button_P091.setSelection(false);
		button_P011viaP091.setSelection(false);
		button_P011viaP021.setSelection(false);
		if(theDataList == Global.DataListTypeEnum.P091) {
			button_P091.setSelection(true);
		} else if(theDataList == Global.DataListTypeEnum.P011_VIA_P091) {
			button_P011viaP091.setSelection(true);
		} else if(theDataList == Global.DataListTypeEnum.P011_VIA_P021) {
			button_P011viaP021.setSelection(true);
		}
	}
	
	/**
	 * @param mesureType
	 */
	public void selectMesureType(Global.E_MesureType mesureType) {
		mesType_belowSeaSurface.setSelection(false);
		mesType_belowSeaBed.setSelection(false);
		mesType_AboveSeaLevel.setSelection(false);
		if(mesureType == Global.E_MesureType.BSBED) {
			mesType_belowSeaBed.setSelection(true);
		} else if(mesureType == Global.E_MesureType.BSSURF) {
			mesType_belowSeaSurface.setSelection(true);
		} else {
			if(mesureType == Global.E_MesureType.ASLVL) {
				mesType_AboveSeaLevel.setSelection(true);
			}
		}
	}

	/**
	 * @return the data list type of the selected radio button
	 */
	private Global.DataListTypeEnum getSelectedDataList() {
		Global.DataListTypeEnum res = Global.DataListTypeEnum.UNKNOWN;
		if(button_P091.getSelection()) {
			res = Global.DataListTypeEnum.P091;
		} else if(button_P011viaP091.getSelection()) {
			res =  Global.DataListTypeEnum.P011_VIA_P091;
		} else if(button_P011viaP021.getSelection()) {
			res = Global.DataListTypeEnum.P011_VIA_P021;
		}
		return res;
	}

	/**
	 * The new model takes the vertical list, measurement type and list type from RulesManager, the
	 * fallrate from the text fields and one ParameterModel per table row, and replaces the domain
	 * data.
	 */
	public void initFromNewModel() {
		RulesManager rulesManager = RulesManager.getInstance();
		
		DataModel dataModel = new DataModel();
		dataModel.setVerticalParametersList(rulesManager.getMyVerticalParametersList());
		dataModel.setMesureType(rulesManager.getMyMesureType());
		
		dataModel.setFallrateCode(getFallrateCode());
		dataModel.setFallrateLabel(getFallrateLabel());
		
		for (TypeData typeCourant : myTableData.getTypes()) {
			ParameterModel parameterModel = new ParameterModel(typeCourant);
			dataModel.addParameterModel(parameterModel);
		}
		dataModel.setDataListType(rulesManager.getMyDataListType());
		
		// The domain receives the model before the two update calls below, so those calls change
		// the object the domain now holds.
		Nemo.getInstance().getDomain().getData().updateData(dataModel);
		
		// A failure here only appends a warning; the parameter codes are still updated and the
		// form is still marked validated.
		try {
			dataModel.udpateP011s();
		} catch (Exception e) {
			Utils.messageWarningAppend(e.getMessage());
		}
		
		dataModel.majMultipleParamCodes();
		
		Nemo.getInstance().getViewMain().getEditDataForm().setValidated(true);
		
	}

	/**
	 * Gives left one column: the input data host on top and the vertical SashForm under it.
	 */
	public void createLeft(Composite left) {
		left.setLayout(new GridLayout(1, false));
		
		/* for data input table text file */
		Composite textFile = new Composite(left, SWT.NONE);
		textFile.setLayout(new GridLayout());
		
		inputComposite = textFile;
	
		
		compositeData = new SashForm(left, SWT.VERTICAL);
		
	}
	
	/**
	 * Disposes the input data table if there is one
	 */
	public void reinitInputDataTable() {
		if(inputTableData != null) {
			inputTableData.dispose();
		}
	}
	
	
	/**
	 * Reinitializes the parameters table
	 */
	public void reinitTableData() {
		myTableData.reinitTable();
	}
	
	/**
	 * Selects the below sea surface measure type and empties the vertical parameters combos
	 */
	public void reinitParameters() {
		selectMesureType(Global.E_MesureType.BSSURF);
		myGroupeVerticalParameters.removeAllToAllCombos();
	}
	
	private void createGroupDataList() {
    	Group group = new Group(formEdition.getBody(), SWT.NONE);
    	group.setFont(Utils.font08);
		group.setText(Messages.edit_data_parametersList);
		GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(true).margins(4, 4).applyTo(group);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
    	
		// One listener, given this form, is shared by all three list radios.
		DataListRadioSelectionListener listener = new DataListRadioSelectionListener(this);
		
		button_P091 = new Button(group, SWT.RADIO);
		button_P091.setText(Messages.edit_data_parameterListP091);
		button_P091.addSelectionListener(listener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button_P091);
		
		button_P011viaP091 = new Button(group,SWT.RADIO);
		button_P011viaP091.setText(Messages.edit_data_parameterListP011viaP091);
		button_P011viaP091.addSelectionListener(listener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button_P011viaP091);
		
		button_P011viaP021 = new Button(group,SWT.RADIO);
		button_P011viaP021.setText(Messages.edit_data_parameterListP011viaP021);
		button_P011viaP021.addSelectionListener(listener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button_P011viaP021);
    
	}
	
	
	private void createGroupMesureType() {
    	Group group = new Group(formEdition.getBody(), SWT.NONE);
    	group.setFont(Utils.font08);
		group.setText(Messages.edit_data_mesureType_label);
		GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(true).margins(4, 4).applyTo(group);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
    	
		// Each measurement radio gets its own listener, and none of them is given this form.
		MesureTypeBelowSeaSurfaceSelectionListener surfListener = new MesureTypeBelowSeaSurfaceSelectionListener();
		mesType_belowSeaSurface = new Button(group, SWT.RADIO);
		mesType_belowSeaSurface.setText(Messages.edit_data_belowSeaSurface);
		mesType_belowSeaSurface.addSelectionListener(surfListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mesType_belowSeaSurface);
		
		MesureTypeBelowSeaBedSelectionListener bedListener = new MesureTypeBelowSeaBedSelectionListener();
		mesType_belowSeaBed = new Button(group,SWT.RADIO);
		mesType_belowSeaBed.setText(Messages.edit_data_belowSeaBed);
		mesType_belowSeaBed.addSelectionListener(bedListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mesType_belowSeaBed);
		
		MesureTypeAboveSeaLevelSelectionListener lvlListener = new MesureTypeAboveSeaLevelSelectionListener();
		mesType_AboveSeaLevel = new Button(group,SWT.RADIO);
		mesType_AboveSeaLevel.setText(Messages.edit_data_aboveSeaLevel);
		mesType_AboveSeaLevel.addSelectionListener(lvlListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mesType_AboveSeaLevel);
    
	}

	private void createGroupVerticalParametersChoices() {
		myGroupeVerticalParameters.createGroup(formEdition);
	}
	
	

	/**
	 * The group starts disabled; afficheEdition later enables or disables it from
	 * RulesManager.fallrate.
	 */
	private void createGroupFallrate() {
		groupFallrate = new Group(formEdition.getBody(), SWT.NONE);
		groupFallrate.setEnabled(false);
    	groupFallrate.setFont(Utils.font08);
    	groupFallrate.setText(Messages.edit_data_fallrate_grouplabel);
		GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(true).margins(4, 4).applyTo(groupFallrate);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(groupFallrate);
		
		SelectionListener fallrateListener = new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Each click opens a new FallRateFilteredTable and keeps it in fallrateTable;
				// default selection is routed to the same code.
				fallrateTable = new FallRateFilteredTable();
				fallrateTable.open(Nemo.getInstance().getViewMain().getEditDataForm().getCompositeData().getParent());

			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		};
		
		SelectionListener fallrateResetListener = new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				resetFallRate();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		};
    	
		Button button_chooseFallRate = new Button(groupFallrate,SWT.PUSH);
		button_chooseFallRate.setText(Messages.edit_data_fallrate_selectButtonLabel);
		button_chooseFallRate.addSelectionListener(fallrateListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button_chooseFallRate);
		
		// Read-only, so the code and label change only through the setters and resetFallRate.
		fallrateCode = new Text(groupFallrate, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(fallrateCode);
		
		fallrateLabel = new Text(groupFallrate, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(fallrateLabel);
		
		// The reset button blanks code and label without changing whether the group is enabled.
		Button button_resetFallRate = new Button(groupFallrate, SWT.PUSH);
		button_resetFallRate.setText(Messages.edit_data_fallrate_resetButtonLabel);
		button_resetFallRate.addSelectionListener(fallrateResetListener);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button_resetFallRate);
 
	}
	
	
	
	/**
	 * Initialize values for fallrate
	 */
	public void resetFallRate() {
		setFallrateCode("");
		setFallrateLabel("");
	}

	/**
	 * @return the table data
	 */
	public TableData getMyTableData() {
		return myTableData;
	}

	/**
	 * @return the view of the input data
	 */
	public SourceViewer getDataSourceViewer() {
		return dataSourceViewer;
	}

	/**
	 * @param dataSourceViewer the dataSourceViewer to set
	 */
	public void setDataSourceViewer(SourceViewer dataSourceViewer) {
		this.dataSourceViewer = dataSourceViewer;
	}

	/**
	 * @return the composite which contains the view and the table
	 */
	public Composite getCompositeData() {
		return compositeData;
	}

	/**
	 * @param compositeData the compositeData to set
	 */
	public void setCompositeData(Composite compositeData) {
		this.compositeData = compositeData;
	}

	public Button getButton_P011viaP021() {
		return button_P011viaP021;
	}
	
	public Button getButton_P011viaP091() {
		return button_P011viaP091;
	}
	
	public Button getButton_P091() {
		return button_P091;
	}
	
	public GroupVerticalParameters getMyGroupeVerticalParameters() {
		return myGroupeVerticalParameters;
	}

	public InputTableData getInputTableData() {
		return inputTableData;
	}

	public Composite getInputComposite() {
		return inputComposite;
	}

}
