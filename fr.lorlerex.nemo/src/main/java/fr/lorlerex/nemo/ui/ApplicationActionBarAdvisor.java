/*
 * Creates the menu actions for a workbench window and arranges them into four menus: model,
 * coupling table, options and help. The workbench calls makeActions before fillMenuBar, and
 * fillMenuBar reads the fields makeActions has just set. The actions are kept in static fields so
 * other code can reach them, and each new window overwrites them. Registering each action lets the
 * advisor dispose of it along with the window.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.mapping.EditMappingAction;
import fr.lorlerex.nemo.mapping.ExportMappingAction;
import fr.lorlerex.nemo.mapping.ImportMappingAction;
import fr.lorlerex.nemo.ui.actions.BatchBuilderAction;
import fr.lorlerex.nemo.ui.actions.ExitAction;
import fr.lorlerex.nemo.ui.actions.OpenAction;
import fr.lorlerex.nemo.ui.actions.OptionsAction;
import fr.lorlerex.nemo.ui.actions.SaveAction;
import fr.lorlerex.nemo.ui.actions.UpdateAction;
import fr.lorlerex.nemo.ui.actions.UserManualAction;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

    public static ActionFactory.IWorkbenchAction openAction;

    public static ActionFactory.IWorkbenchAction openXMLAction;

    public static ActionFactory.IWorkbenchAction saveAction;

    public static ActionFactory.IWorkbenchAction saveXMLAction;

    public static ActionFactory.IWorkbenchAction saveAsAction;

    public static ActionFactory.IWorkbenchAction mappingDatabaseImportAction;

    public static ActionFactory.IWorkbenchAction mappingDatabaseExportAction;

    public static ActionFactory.IWorkbenchAction mappingDatabaseEditAction;

    public static ActionFactory.IWorkbenchAction optionsAction;

    public static ActionFactory.IWorkbenchAction batchBuilderAction;


    public static ActionFactory.IWorkbenchAction newAction;

    public static ActionFactory.IWorkbenchAction exitAction;

    public static ActionFactory.IWorkbenchAction exitActionQuit;

    public static ActionFactory.IWorkbenchAction updateAction;

    public static ActionFactory.IWorkbenchAction aboutAction;

    public static ActionFactory.IWorkbenchAction userManualAction;

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    @Override
    protected void makeActions(final IWorkbenchWindow window) {

        // The standard QUIT action is registered but not placed in any menu; the model menu uses
        // ExitAction instead.
        this.exitActionQuit = ActionFactory.QUIT.create(window);
        register(this.exitActionQuit);

        this.openAction = new OpenAction(window);
        register(this.openAction);

        this.saveAction = new SaveAction(window);
        register(this.saveAction);

        this.exitAction = new ExitAction(window);
        register(this.exitAction);

        this.mappingDatabaseImportAction = new ImportMappingAction(window);
        // The three coupling table actions are enabled only when isWriteMapping is true in the
        // configuration. The value is read once, when the window's actions are made.
        this.mappingDatabaseImportAction.setEnabled(Nemo.getInstance().getConfig().isWriteMapping());
        register(this.mappingDatabaseImportAction);

        this.mappingDatabaseExportAction = new ExportMappingAction(window);
        this.mappingDatabaseExportAction.setEnabled(Nemo.getInstance().getConfig().isWriteMapping());
        register(this.mappingDatabaseExportAction);

        this.mappingDatabaseEditAction = new EditMappingAction(window);
        this.mappingDatabaseEditAction.setEnabled(Nemo.getInstance().getConfig().isWriteMapping());
        register(this.mappingDatabaseEditAction);

        this.optionsAction = new OptionsAction(window);
        register(this.optionsAction);

        this.updateAction = new UpdateAction(window);
        register(this.updateAction);

        this.batchBuilderAction = new BatchBuilderAction(window);
        register(this.batchBuilderAction);



        this.userManualAction = new UserManualAction(window);
        register(this.userManualAction);

        // The standard About action from the workbench, registered like the custom ones.
        this.aboutAction = ActionFactory.ABOUT.create(window);
        register(this.aboutAction);

    }

    @Override
    protected void fillMenuBar(IMenuManager menuBar) {
        // The "&" prefix marks the first letter of the label as the keyboard mnemonic. The second
        // argument is the menu id.
        MenuManager editMenu = new MenuManager("&" + Messages.menu_model, Messages.menu_model);
        editMenu.add(this.openAction);
        editMenu.add(this.saveAction);
        // The separator sets Exit apart from the open and save entries.
        editMenu.add(new Separator());
        editMenu.add(this.exitAction);

        MenuManager mappingDatabaseMenu = new MenuManager("&" + Messages.menu_couplingTable, Messages.menu_couplingTable);
        mappingDatabaseMenu.add(this.mappingDatabaseImportAction);
        mappingDatabaseMenu.add(this.mappingDatabaseExportAction);
        mappingDatabaseMenu.add(new Separator());
        mappingDatabaseMenu.add(this.mappingDatabaseEditAction);

        MenuManager optionsMenu = new MenuManager("&" + Messages.menu_options, Messages.menu_options);
        optionsMenu.add(this.optionsAction);
        optionsMenu.add(this.updateAction);
        optionsMenu.add(this.batchBuilderAction);


        MenuManager helpMenu = new MenuManager("&" + Messages.menu_help, Messages.menu_help);
        helpMenu.add(this.userManualAction);
        helpMenu.add(aboutAction);

        // The order of these adds sets the left-to-right order of the menu bar.
        menuBar.add(editMenu);
        menuBar.add(mappingDatabaseMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);

        // Save is explicitly enabled once the menus are built.
        this.saveAction.setEnabled(true);

    }

}
