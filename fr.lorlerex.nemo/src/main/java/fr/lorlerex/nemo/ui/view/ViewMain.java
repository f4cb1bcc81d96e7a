/*
 * Builds the main workbench view as a tab folder with File, Cruise, Station, Data and Conversion
 * tabs, each backed by an edit form that the constructor creates. The constructor registers the
 * view with the Nemo singleton so other classes can reach the forms. createPartControl first
 * checks the bundle version and may show a blocking NemoVersionDialog, then builds each tab as a
 * horizontal SashForm with a white edit pane on the right. The Cruise tab can be removed and
 * restored by enableCruiseTab according to RulesManager. The tab listener maps the visible index
 * to a step number for Utils.validationEtape, so the step stays the same with or without that tab.
 */
package fr.lorlerex.nemo.ui.view;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.ApplicationWorkbenchWindowAdvisor;
import fr.lorlerex.nemo.ui.FilteredTableFactory;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.NemoVersion;
import fr.lorlerex.nemo.util.Preformat;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.OverviewRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

import software.version.SoftwareState;

public class ViewMain extends ViewPart {
	public static final String ID = "fr.lorlerex.nemo.ui.view.ViewMain";

	private final EditFileForm editFileForm;
	private final EditCruiseForm editCruiseForm = new EditCruiseForm();
	private final EditStationForm editStationForm;
	private final EditDataForm editDataForm = new EditDataForm();
	/**
	 * Not final because createContentConversion replaces the instance made in the constructor;
	 * before the view is built, the getter returns the constructor's instance.
	 */
	private EditConversionForm editConversionForm;

	public TabItem tabFile;
	public TabItem tabCruise;
	public TabItem tabStation;
	public TabItem tabData;
	public TabItem tabConversion;
	private Color backgroundEdit;
	/**
	 * Step counter, reset to 0 in createPartControl and otherwise changed only through setEtape.
	 */
	private int etape;
	private int affiche;
	private TabFolder tabFolder;
	// Cruise content kept while its tab is disposed: the other steps still use editCruiseForm's widgets.
	private Control hiddenContentCruise;

	private final FilteredTableFactory myFilteredTableFactory;

	public ViewMain() {
		editFileForm = new EditFileForm();
		editStationForm = new EditStationForm();
		editConversionForm = new EditConversionForm();
		myFilteredTableFactory = new FilteredTableFactory();
		// Registration happens at construction, before any widget exists, so callers reaching the
		// forms through Nemo must not assume their controls are built yet.
		Nemo.getInstance().setViewMain(this);
	}
	
	public void createPartControl(Composite parent) {
		final Version version = FrameworkUtil.getBundle(this.getClass()).getVersion();
		SoftwareState state = NemoVersion.check(version);
		
		int defaultIndex = 0;
		String dialogButtonLabels[] = new String[] {IDialogConstants.OK_LABEL};
		int dialogImageType = MessageDialog.NONE;
		String dialogMessage = "";
		Image dialogTitleImage = null;
		String dialogTitle = "Nemo version check";
		
		// The dialog is shown only when the version state is anything other than LAST_VERSION.
		if (state.getState() != SoftwareState.STATE.LAST_VERSION) {
			try {
				// The date must split on '-' into at least three parts. A null date, or one with
				// only two parts, throws here (lastDate[2] is out of bounds), and the catch shows
				// the unreachable message instead.
				String lastDate[] = state.getLastVersionDay().split("-");
				dialogMessage = MessageFormat.format(Messages.NemoVersionUpdateAvailable, state.getVersion(), state.getLastVersion(), lastDate[0], lastDate[1], lastDate[2]);
			} catch (Exception e) {
				dialogMessage = Messages.NemoVersionUnreachable;
				
				Nemo.getInstance().getLogger().warn(Messages.NemoVersionUnreachable);
			}
			
			NemoVersionDialog dialog =  new NemoVersionDialog(parent.getShell(), dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
			// A JFace Dialog blocks on open by default, so the tabs below are built only after the
			// user closes the message.
			dialog.create();
			dialog.open();
		}
		
		setEtape(0);
		setAffiche(0);
		editFileForm.setFileLoaded(false);

		// Created by this view and released in dispose; it must exist before the content methods,
		// because getNewRightComposite and createContentConversion use it.
		backgroundEdit = new Color(parent.getDisplay(), 255, 255, 255);

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new FillLayout());

		tabFolder = new TabFolder(top, SWT.NONE);
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With the Cruise tab removed, every later tab moves down one index, so 1 is added
				// to map back to step numbers. Example: cruise disabled, the user picks visible
				// index 1 (Station), tmp becomes 2, the same step Station has when Cruise is
				// shown.
				int tmp = tabFolder.getSelectionIndex();
				if (!(RulesManager.getInstance().isCruiseEnabled()) && tmp > 0) {
					tmp = tmp + 1;
				}
				Utils.validationEtape(tmp);
			}
		});

		// All content composites are children of tabFolder and are made before the tab items, then
		// attached to them with setControl.
		Composite contentFile = new Composite(tabFolder, SWT.NONE);
		createContentFile(contentFile);

		Composite contentCruise = new Composite(tabFolder, SWT.NONE);
		createContentCruise(contentCruise);

		Composite contentStation = new Composite(tabFolder, SWT.NONE);
		createContentStation(contentStation);

		Composite contentData = new Composite(tabFolder, SWT.NONE);
		createContentData(contentData);

		Composite contentConversion = new Composite(tabFolder, SWT.NONE);
		createContentConversion(contentConversion);

		tabFile = new TabItem(tabFolder, SWT.NONE);
		tabFile.setText(Messages.onglet_file);
		tabFile.setControl(contentFile);

		tabCruise = new TabItem(tabFolder, SWT.NONE);
		tabCruise.setText(Messages.onglet_cruise);
		tabCruise.setControl(contentCruise);
		// Runs right after tabCruise exists and before Station is added. If cruise is disabled,
		// the item is disposed and its content kept, and Station then takes index 1.
		enableCruiseTab(RulesManager.getInstance().isCruiseEnabled());

		tabStation = new TabItem(tabFolder, SWT.NONE);
		tabStation.setText(Messages.onglet_station);
		tabStation.setControl(contentStation);
		
		tabData = new TabItem(tabFolder, SWT.NONE);
		tabData.setText(Messages.onglet_data);
		tabData.setControl(contentData);

		tabConversion = new TabItem(tabFolder, SWT.NONE);
		tabConversion.setText(Messages.onglet_convert);
		tabConversion.setControl(contentConversion);

	}

	/**
	 * Gives the tab content a FillLayout and returns a horizontal sash whose children become the
	 * left and right panes.
	 */
	private SashForm getNewParentForm(Composite parent){
		parent.setLayout(new FillLayout());
		SashForm parentform = new SashForm(parent, SWT.HORIZONTAL);
		parentform.setLayout(new FillLayout());
		return parentform;
	}
	/**
	 * Bordered edit pane with the shared white background; needs backgroundEdit to be set already.
	 */
	private Composite getNewRightComposite(SashForm parentForm){
		Composite right = new Composite(parentForm, SWT.BORDER);
		right.setBackground(backgroundEdit);
		right.setLayout(new FillLayout());

		return right;
	}

	protected void createContentFile(Composite parent) {
		SashForm parentForm = getNewParentForm(parent);
		SashForm left = new SashForm(parentForm, SWT.VERTICAL);
		left.setBackground(parent.getBackground());
		left.setLayout(new FillLayout(SWT.VERTICAL));
		editFileForm.createLeftForm(left);
		Composite right = getNewRightComposite(parentForm);

		editFileForm.createEditionForm(right);
		editFileForm.init();

		// One weight per sash child: left pane 60, edit pane 40.
		parentForm.setWeights(new int[] {60, 40});
	}

	/**
	 * Conversion has only the right-hand edit pane, so no weights are set.
	 */
	protected void createContentConversion(Composite parent) {
		SashForm parentForm = getNewParentForm(parent);
		Composite right = new Composite(parentForm, SWT.BORDER);
		right.setBackground(backgroundEdit);
		right.setLayout(new FillLayout());

		editConversionForm = new EditConversionForm();
		editConversionForm.createEditionForm(right);

	}

	protected void createContentCruise(Composite parent) {
		SashForm parentForm = getNewParentForm(parent);

		Composite left = new Composite(parentForm, SWT.NONE);
		left.setLayout(new FillLayout());
		Composite textFileCruise = new Composite(left, SWT.NONE);
		textFileCruise.setLayout(new FillLayout());

		// A line-number column sits in the vertical ruler, with a 10-pixel overview ruler and a
		// 10-pixel annotation column added to the viewer.
		CompositeRuler lineNumRuler= new CompositeRuler();
		LineNumberRulerColumn lineCol= new LineNumberRulerColumn();
		lineNumRuler.addDecorator(0, lineCol);
		OverviewRuler overviewRuler = new OverviewRuler(null, 10, null);

		final SourceViewer cruiseSourceViewer = new SourceViewer(textFileCruise, lineNumRuler, overviewRuler, true, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		AnnotationRulerColumn col= new AnnotationRulerColumn(10);
		cruiseSourceViewer.addVerticalRulerColumn(col);
		// The viewer starts with an empty document and is handed to editCruiseForm before that
		// form builds its edit pane.
		cruiseSourceViewer.setDocument(new Document(""));
		cruiseSourceViewer.getTextWidget().setFont(Utils.fontCourier);
		editCruiseForm.setCruiseSourceViewer(cruiseSourceViewer);
		Composite right = getNewRightComposite(parentForm);

		editCruiseForm.createEditionForm(right);

	}

	/**
	 * Same layout as the Cruise tab: a read-only source viewer with rulers on the left, handed to
	 * editStationForm before its edit pane is built.
	 */
	protected void createContentStation(Composite parent) {
		SashForm parentForm = getNewParentForm(parent);

		Composite left = new Composite(parentForm, SWT.NONE);
		left.setLayout(new FillLayout());
		Composite textFile = new Composite(left, SWT.NONE);
		textFile.setLayout(new FillLayout());

		CompositeRuler lineNumRuler= new CompositeRuler();
		LineNumberRulerColumn lineCol= new LineNumberRulerColumn();
		lineNumRuler.addDecorator(0, lineCol);
		OverviewRuler overviewRuler = new OverviewRuler(null, 10, null);

		final SourceViewer stationSourceViewer = new SourceViewer(textFile, lineNumRuler, overviewRuler, true, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		AnnotationRulerColumn col= new AnnotationRulerColumn(10);
		stationSourceViewer.addVerticalRulerColumn(col);
		stationSourceViewer.setDocument(new Document(""));
		stationSourceViewer.getTextWidget().setFont(Utils.fontCourier);
		editStationForm.setStationSourceViewer(stationSourceViewer);
		Composite right = getNewRightComposite(parentForm);

		editStationForm.createEditionForm(right);

	}

	protected void createContentData(Composite parent) {
		SashForm parentForm = getNewParentForm(parent);

		SashForm left = new SashForm(parentForm, SWT.VERTICAL);
		editDataForm.createLeft(left);

		Composite right = getNewRightComposite(parentForm);
		editDataForm.createEditionForm(right);
		editDataForm.init();

		// Vertical sash on the left gets 75 and the edit pane 25.
		parentForm.setWeights(new int[] {75, 25});
	}

	
	
	/**
	 * Returns the application to its starting state: rules, model, preformat flag and global state
	 * are reset, the data table and parameters are cleared, and the window title is restored. Only
	 * then are the file and data forms initialised again.
	 */
	public void init() {
		RulesManager.getInstance().init();
		Nemo.getInstance().resetModel();
		editFileForm.setFileLoaded(false);

		Preformat.setPreformat(false);
		Utils.razGlobal();

		editFileForm.setFileLoaded(false);
		editDataForm.reinitTableData();
		editDataForm.reinitParameters();

		ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Intern.application_title);
		Utils.messageErreur("");


		editFileForm.init();

		editDataForm.init();
	}

	public void enableCruiseTab(boolean enabled) {
		// The null check covers calls made before createPartControl has built the tab. Disabling
		// an already disposed tab does nothing.
		if ( tabCruise!=null){
			if ( enabled ) {
				if ( tabCruise.isDisposed() ) {
					// Re-enabling puts back the cruise content kept at disable, so editCruiseForm
					// keeps its source viewer and edit pane and no second copy is built.
					// Index 1 puts Cruise back between File and Station.
					tabCruise = new TabItem( tabFolder, SWT.NONE, 1);
					tabCruise.setText( Messages.onglet_cruise );
					tabCruise.setControl( hiddenContentCruise );
				}
			} else if ( !tabCruise.isDisposed() ) {
				// The content is a child of tabFolder, not of the item, so it survives the item's
				// dispose and can be reattached later.
				hiddenContentCruise = tabCruise.getControl();
				tabCruise.dispose();
			}
		}
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// The color is created with new in createPartControl, so this view must release it; the
		// null check covers a view disposed before it was built.
		if (backgroundEdit != null) {
			backgroundEdit.dispose();
		}
		super.dispose();
	}

	public EditFileForm getEditFileForm() {
		return editFileForm;
	}

	public EditConversionForm getEditConversionForm() {
		return editConversionForm;
	}

	public EditStationForm getEditStationForm() {
		return editStationForm;
	}


	public EditDataForm getEditDataForm() {
		return editDataForm;
	}

	public EditCruiseForm getEditCruiseForm() {
		return editCruiseForm;
	}

	public int getEtape() {
		return etape;
	}

	public void setEtape(int etape) {
		this.etape = etape;
	}

	public Color getBackgroundEdit() {
		return backgroundEdit;
	}

	public int getAffiche() {
		return affiche;
	}

	public void setAffiche(int affiche) {
		this.affiche = affiche;
	}
	
	/**
	 * Takes the visible index, so with the Cruise tab removed, index 1 is Station. A programmatic
	 * SWT setSelection sends no selection event, so the tab listener and Utils.validationEtape do
	 * not run.
	 */
	public void selectTabByIndex(int tabIndex) {
		tabFolder.setSelection(tabIndex);
	}

	public FilteredTableFactory getMyFilteredTableFactory() {
		return myFilteredTableFactory;
	}
}
