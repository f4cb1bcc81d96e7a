/*
 * Looks up a localized text by key. getString reads the configured language on every call, loads
 * the French bundle for "fr_FR" and the British English bundle for any other value, and stores
 * that bundle before the lookup. A missing bundle or key yields the key wrapped in '!' instead of
 * an exception.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.ui.Utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

@SuppressWarnings("unused")
public class Messages {
  private static final String BUNDLE_NAME_FR = "fr.lorlerex.nemo.util.messages_fr_FR"; //$NON-NLS-1$  
  private static final String BUNDLE_NAME_GB = "fr.lorlerex.nemo.util.messages_en_GB"; //$NON-NLS-1$

  /**
   * Replaced on every getString call, so it holds the bundle for the last language used.
   */
  private static ResourceBundle RESOURCE_BUNDLE;

  private Messages() {
  }

  public static String getString(String key) {
    try {
      String langue = Utils.configuration.getLang();
      if (langue.equals("fr_FR")) { //$NON-NLS-1$
        @SuppressWarnings("unused")
        ResourceBundle mb = ResourceBundle.getBundle(BUNDLE_NAME_FR);
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME_FR);
      } else {
        @SuppressWarnings("unused")
        ResourceBundle mb = ResourceBundle.getBundle(BUNDLE_NAME_GB);
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME_GB);
      }

      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
