package fr.lorlerex.nemo.ui.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import org.apache.logging.log4j.Logger;

/**
 * This class encapsulates the validation code for an edition form.
 */
public class FormValidator {

	protected static Logger guiLogger;

	/**
	 * Create a FormValidator.
	 */
	public FormValidator() {
		// guiLogger is static, so each new validator reassigns the one logger shared by all
		// instances.
		guiLogger = Nemo.getInstance().getLogger();
	}

	/**
	 * Call this method to validate a form; does nothing by default.
	 */
	public void validate() {
	}

	/**
	 * Utility method for calling appropriate handler methods when a form is
	 * validated without error.
	 */
	protected void onSuccess() {
		// Appends to the OK message instead of replacing it.
		Utils.messageOKAppend(Messages.success_etape);
	}

}
