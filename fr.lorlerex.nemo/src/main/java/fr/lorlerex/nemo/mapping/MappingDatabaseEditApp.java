package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.View;

/**
 * The main class of the application.
 */
public class MappingDatabaseEditApp extends SingleFrameApplication {

  MappingDatabaseEditView vue = null;

  /**
   * At startup create and show the main frame of the application.
   */
  @Override
  protected void startup() {
    Utils.messageOK(Messages.CouplingTable_launch);
    // Each startup replaces vue, so show() and hide() act on the latest view.
    vue = new MappingDatabaseEditView(this);
    show(vue);
  }

  /**
   * This relies on startup having set vue. The view is shown again and its content reloaded.
   */
  protected void show() {
    show(vue);
    vue.reload();
  }

  protected void hide() {
    hide(vue);
  }

  /**
   * At shutdown hide the main view.
   */
  @Override
  protected void shutdown() {
    hide(getMainView());
  }

  /**
   * No configuration is applied to the root window.
   */
  @Override
  protected void configureWindow(Window root) {
  }

  /**
   * A convenient static getter for the application instance.
   * 
   * @return the instance of MappingDatabaseEditApp
   */
  public static MappingDatabaseEditApp getApplication() {
    return Application.getInstance(MappingDatabaseEditApp.class);
  }

  public View getView() {
    return vue;
  }

  /**
   * Main method launching the application.
   */
  public static void main(String[] args) {
    // Standalone entry point outside the workbench.
    launch(MappingDatabaseEditApp.class, args);

  }
}
