/*
 * Static helpers that show Swing option dialogs for text input, information, warnings, errors and
 * yes/no/cancel confirmation, each titled from a Messages constant, plus a console printer for
 * collections. Each dialog call blocks until the user closes it.
 */
package fr.lorlerex.nemo.mapping.utils;

import fr.lorlerex.nemo.util.Messages;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UtilDisplay {
	public static String input(Object message) {
		// Returns the typed text, or null when the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(message);
	}
	public static void info(Object message, JFrame frame) {
		JOptionPane.showMessageDialog(frame, message, Messages.CouplingTable_info, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void warn(Object message, JFrame frame) {
		JOptionPane.showMessageDialog(frame, message, Messages.CouplingTable_warning, JOptionPane.WARNING_MESSAGE);
	}

	public static void error(Object message, JFrame frame) {
		JOptionPane.showMessageDialog(frame, message, Messages.CouplingTable_error, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns the JOptionPane constant of the button pressed (YES_OPTION, NO_OPTION or
	 * CANCEL_OPTION), or CLOSED_OPTION when the dialog is closed without a choice.
	 */
	public static int confirm(Object message, JFrame frame) {
		return JOptionPane.showConfirmDialog(frame, message, Messages.CouplingTable_confirm, JOptionPane.YES_NO_CANCEL_OPTION);
	}

	
	/**
	 * Prints the elements in iteration order as a bracketed, comma-separated list, e.g. [a, b]; an
	 * empty collection prints []. The first flag keeps the separator off the first element.
	 */
	public static void displayCollection(Collection collection) {
		Iterator iter = collection.iterator();
		boolean first = true;
		System.out.print('[');
		while(iter.hasNext()) {
			if(!first)
				System.out.print(", ");
			System.out.print(iter.next());
			first = false;
		}
		System.out.println(']');
	}
}
