/*
 * Builds the actions and menus of a workbench window. The workbench calls makeActions before
 * fillMenuBar, so the static fields are filled by the time the menus read them. The three
 * mapping-database actions are enabled only when the configuration allows writing mappings. Menu
 * labels come from Messages. Because the fields are static, each window built overwrites them, and
 * they hold the actions of the last one.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.mapping.EditMappingAction;
import fr.lorlerex.nemo.mapping.ExportMappingAction;
import fr.lorlerex.nemo.mapping.ImportMappingAction;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Class that fill menu bar and tool bar
 *
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public static IWorkbenchAction newAction;

	public static IWorkbenchAction updateAction;

	public static IWorkbenchAction exitAction;

	public static IWorkbenchAction exitActionQuit;

	public static IWorkbenchAction aboutAction;

	public static IWorkbenchAction openAction;

	public static IWorkbenchAction openXMLAction;

	public static IWorkbenchAction saveXMLAction;

	public static IWorkbenchAction optionsAction;

	public static IWorkbenchAction helpAction;

	public static IWorkbenchAction saveAction;

	public static IWorkbenchAction saveAsAction;

	public static IWorkbenchAction mappingDatabaseImportAction;

	public static IWorkbenchAction mappingDatabaseExportAction;

	public static IWorkbenchAction mappingDatabaseEditAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Called once per window. It only creates the actions, reads the configuration flag and
	 * registers some actions; menu placement is left to fillMenuBar.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		exitActionQuit = ActionFactory.QUIT.create(window);
		exitAction = new ExitAction(window);

		openAction = new OpenAction(window);

		aboutAction = ActionFactory.ABOUT.create(window);

		helpAction = ActionFactory.HELP_CONTENTS.create(window);

		optionsAction = new OptionsAction(window);

		updateAction = new UpdateAction(window);
		saveAction = new SaveAction(window);
		mappingDatabaseImportAction = new ImportMappingAction(window);
		mappingDatabaseExportAction = new ExportMappingAction(window);
		mappingDatabaseEditAction =  new EditMappingAction(window);
		
		// All three actions follow the same isWriteMapping flag. It is read only here, when the
		// window is built, so a later change to the configuration does not re-enable or disable
		// them.
		mappingDatabaseImportAction.setEnabled(Configuration.getSingleton().isWriteMapping());
		mappingDatabaseExportAction.setEnabled(Configuration.getSingleton().isWriteMapping());
		mappingDatabaseEditAction.setEnabled(Configuration.getSingleton().isWriteMapping());

		// Registering hands these actions to the advisor so they are tracked and disposed with it;
		// the other actions are created but not registered.
		register(exitAction);
		register(aboutAction);
		register(saveAction);
		register(exitActionQuit);
		register(mappingDatabaseImportAction);
		register(mappingDatabaseExportAction);
		register(mappingDatabaseEditAction);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// Each MenuManager takes a label and an id, both from Messages; the mapping menu below
		// reuses one key for both.
		MenuManager fileMenu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.0"), Messages.getString("ApplicationActionBarAdvisor.1")); //$NON-NLS-1$ //$NON-NLS-2$
		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		
		MenuManager optionsMenu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.2"), Messages.getString("ApplicationActionBarAdvisor.3")); //$NON-NLS-1$ //$NON-NLS-2$
		optionsMenu.add(optionsAction);
		optionsMenu.add(updateAction);
		
		MenuManager mappingMenu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.4"), Messages.getString("ApplicationActionBarAdvisor.4")); //$NON-NLS-1$ //$NON-NLS-2$
		mappingMenu.add(mappingDatabaseImportAction);
		mappingMenu.add(mappingDatabaseExportAction);
		
		fileMenu.add(new Separator());
		
		mappingMenu.add(mappingDatabaseEditAction);
		
		// The ampersand in the label marks the mnemonic character.
		MenuManager helpMenu = new MenuManager("&?", "?"); //$NON-NLS-1$ //$NON-NLS-2$
		helpMenu.add(aboutAction);

		// The order of these calls, not the order the menus were built in, sets the menu bar
		// order: File, Mapping, Options, Help.
		menuBar.add(fileMenu);
		menuBar.add(mappingMenu);
		menuBar.add(optionsMenu);
		menuBar.add(helpMenu);
		
		// Runs after the menus are filled, so the Save entry in File starts enabled.
		saveAction.setEnabled(true);
	}

}
