/*
 * Shows a workbench view holding a tab folder with two read-only StyledText panes, stored as the
 * error log and the info log. The folder and both text widgets are public static fields, so other
 * code can write log text without holding the view instance. They are null until createPartControl
 * has run, and each new instance of the view replaces them.
 */
package fr.lorlerex.nemo.ui.view;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.part.ViewPart;

public class ViewLog extends ViewPart {

	/**
	 * String identifier of this view part, equal to the fully qualified class name.
	 */
	public static final String ID = "fr.lorlerex.nemo.ui.view.ViewLog";
	
	private Composite top = null;
	private Composite compositeLogGauche = null;
	/**
	 * Static fields shared across the application: set in createTabFolderLog and null before the
	 * view is first created.
	 */
	public static TabFolder tabFolderLog = null;
	public static StyledText styledTextLogErreurs;
	public static StyledText styledTextLogInfos = null;

	
	@Override
	public void createPartControl(Composite parent) {
		top = new Composite(parent, SWT.NONE);
		top.setLayout(new FillLayout());
		
		createCompositeLogGauche();
	}

	/**
	 * Empty, so focus is left wherever the workbench puts it.
	 */
	@Override
	public void setFocus() {

	}

	private void createCompositeLogGauche() {
		compositeLogGauche = new Composite(top, SWT.NONE);
		compositeLogGauche.setLayout(new FillLayout());

		createTabFolderLog();
	}

	private void createTabFolderLog() {
		tabFolderLog = new TabFolder( compositeLogGauche, SWT.NONE);
		// The listener's body is empty, so changing tabs triggers no action.
		tabFolderLog.addSelectionListener( new SelectionAdapter() {
	
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});

		TabItem tabItem = new TabItem( tabFolderLog, SWT.NONE);
		tabItem.setText( Messages.ViewLog_2 );

		
		TabItem tabItem1 = new TabItem( tabFolderLog, SWT.NONE);
		tabItem1.setText( Messages.ViewLog_3 );

		// Both text widgets are children of the tab folder, as setControl requires. Only the error
		// pane has a horizontal scroll bar.
		styledTextLogErreurs = new StyledText(tabFolderLog, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		styledTextLogInfos = new StyledText(tabFolderLog, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);


		// The first tab shows styledTextLogErreurs and the second shows styledTextLogInfos,
		// whatever order the widgets were created in.
		tabItem1.setControl( styledTextLogInfos );
		tabItem.setControl( styledTextLogErreurs );
	}
	

	
	


}
