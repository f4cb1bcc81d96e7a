/*
 * Static helpers for Swing dialogs and console output: each dialog method wraps a JOptionPane call
 * and takes its title from a Messages key, and displayCollection prints a collection to standard
 * output.
 */
package fr.lorlerex.nemo.mapping.utils;

import fr.lorlerex.nemo.util.Messages;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UtilDisplay {
	
	/**
	 * Returns the text the user typed, or null if the dialog is cancelled or closed.
	 */
	public static String input(Object a_Message) {
		return JOptionPane.showInputDialog(a_Message);
	}

    public static void info(Object a_Message, JFrame a_Frame) {
        JOptionPane.showMessageDialog(a_Frame, a_Message, Messages.getString("CouplingTable.info"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void warn(Object a_Message, JFrame a_Frame) {
        JOptionPane.showMessageDialog(a_Frame, a_Message, Messages.getString("CouplingTable.warning"), JOptionPane.WARNING_MESSAGE);
    }

    public static void error(Object a_Message, JFrame a_Frame) {
        JOptionPane.showMessageDialog(a_Frame, a_Message, Messages.getString("CouplingTable.error"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * OK_OPTION and YES_OPTION share the value 0, so pressing OK returns true; Cancel or closing
     * the dialog returns false.
     */
    public static boolean confirm(Object a_Message, JFrame a_Frame) {
        if (JOptionPane.showConfirmDialog(a_Frame, a_Message, Messages.getString("CouplingTable.confirm"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }
	
	/**
	 * Prints the elements in iteration order inside brackets, with ", " before every element but
	 * the first: a list of 1 and 2 gives "[1, 2]", and an empty collection gives "[]".
	 */
	public static void displayCollection(Collection c) {
	    Iterator iter = c.iterator();
	    boolean first = true;

	    System.out.print('[');

	    while (iter.hasNext()) {
	        if (!first) System.out.print(", ");
	        	System.out.print(iter.next());
	        first = false;
	    }
	    System.out.println(']');
	}
}
