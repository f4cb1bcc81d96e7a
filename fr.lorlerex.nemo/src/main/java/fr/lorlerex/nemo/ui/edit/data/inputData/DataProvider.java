package fr.lorlerex.nemo.ui.edit.data.inputData;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Default label provider of the input data table: a row is a raw input line and its text is the
 * line itself. Each column created afterwards has its own provider that shows one field.
 */
public class DataProvider extends LabelProvider {
}
