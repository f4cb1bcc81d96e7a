/*
 * Static form validators that return true for a valid value. Otherwise they append an error naming
 * the section through Utils.messageErreurAppend and return false.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Text;

public class Regexp {
	
	public static Boolean checkPresenceValeurObligatoire (String p_valeur, String par_section) {

		Boolean ok = true;
		
		// Only the empty string fails, so a value of spaces passes, and a null value throws
		// NullPointerException.
		if (p_valeur.equals("")) {
			Utils.messageErreurAppend(Messages.getString("Regexp.4") + par_section + Messages.getString("Regexp.5"));
			ok = false;
		}
		return ok;

	}
	
	public static Boolean checkTextValeur (Text p_texte, String par_section) {
		Boolean ok = true;
		// The error text starts with the section header and is sent only when the check fails.
		String textLog = "\nSection : " + par_section + "\n";
		
		// For example "042" passes, while "", "-1" or "3.5" fail.
		String p_valeur = p_texte.getText();
		
		// Only non-negative integers are accepted
 		if (Pattern.matches("^[0-9][0-9]*$", p_valeur)) {
			ok = ok;
		} else {
			ok = false;
			textLog += "==>"+Messages.getString("Regexp.18");
 		}
 		
 		if (!ok) {
			Utils.messageErreurAppend(textLog);
 		}
		return ok;
	}

}
