package fr.lorlerex.nemo.ui.edit.station.autoinput.autoline;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInput;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * A position given as a line number and a 1-based column of the separator-split line.
 */
public class AutoLineColumn extends AutoLine {
	protected Couple column;

	public AutoLineColumn(GrpAutoInput parentAutoInput, int i, boolean unique,
			MetaInData enableInData, boolean withCursor) {
		super(parentAutoInput, i, unique, enableInData, withCursor);
		column = new Couple(null, Messages.label_column + addedLabel,
				ComboType.NONE, "");
	}

	@Override
	public void drawLine(Composite compo, boolean filled) {
		numberLine.draw(compo, filled);
		column.draw(compo, filled);
	}

	/**
	 * renseigne automatiquement l'objet souhaite
	 * 
	 * @param lineIdx
	 *            le numero de ligne
	 * @param selStart
	 * @param selEnd
	 */
	public void specificButtonSetAction(int lineIdx, int selStart, int selEnd) {
		String separator = RulesManager.getInstance().getSeparator();
		String csvLine = Utils.lignesBrutes.get(lineIdx - 1);
		// Makes the selection offsets relative to the start of the chosen line.
		selStart = (selStart - Utils.taillesCumLignes[lineIdx - 1]);
		selEnd = (selEnd - Utils.taillesCumLignes[lineIdx - 1]);
		
		// Only the selection start picks the column.
		int columnIndexStart = fr.lorlerex.nemo.util.Utils.getColumnIndexInCsvLineFromCharIndex(csvLine, separator, selStart);
		column.setText(String.valueOf(columnIndexStart));

		
		numberLine.getValueText().pack();
		column.getValueText().pack();

		// Re-selects the whole field, so the selection matches the column boundaries.
		selectInViewFile();
	}

	public void dispose() {
		super.dispose();
		column.dispose();
	}

	public void razValues() {
		super.razValues();
		column.razValues();
	}

	public boolean isEmpty() {
		boolean empty = true;
		if (!column.isEmpty()) {
			empty = false;
		}
		return empty;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		column.setEnabled(enabled);
	}

	public Couple getColumn() {
		return column;
	}

	/**
	 * Extrait a partir du fichier la valeur a la position donnee
	 * @return
	 * @throws StringIndexOutOfBoundsException
	 */
	public String getValue() throws StringIndexOutOfBoundsException {
		String result = "";

		if (numberLine.getText() != null
				&& column.getText() != null
				&& !column.getText().equals("")) {
			String ligne = getRawLine();
			// extraction de la donnée
			int index = Integer.parseInt(column.getText());
			String separator = RulesManager.getInstance().getSeparator();
			// Limit -1 keeps trailing empty fields: "a;b;" gives 3 parts, and column 3 returns "".
			// The separator is treated as a regular expression.
			String[] parts = ligne.split(separator, -1);
			// Columns are 1-based. 0 or a column past the end gives "".
			if (index > 0 && index - 1 < parts.length) {
				result = parts[index - 1];
			}
		}
		return result;
	}

	/**
	 * renseigne cette ligne du panel
	 */
	public void setValue(String line, String column) {
		numberLine.setText(line);
		this.column.setText(column);

		// on verifie si la ligne est autorisee dans la section des donnees,
		// l'entete du fichier ou l'entete station
		checkInDataOrHeader(line, null);
	}

	public void selectInViewFile() {
		int lign;
		if (numberLine.getText().equals("")) { // pas de numero de ligne :
												// premiere ligne apres
												// l'entete station
			lign = getStationHeaderPos() + 1;
		} else {
			lign = Integer.parseInt(numberLine.getText());
		}
		// Line 0 is the file name, which is not shown in the file view.
		if (lign == 0) {
			return;
		}
		String separator = RulesManager.getInstance().getSeparator();
		String csvLine = Utils.lignesBrutes.get(lign - 1);
		int columnIndex =  Integer.parseInt(column.getText());
		int[] startEnd = fr.lorlerex.nemo.util.Utils.getStartEndIndexInCsvLineFromColumnIndex(csvLine, separator, columnIndex);
		
		int deb = startEnd[0] + Utils.taillesCumLignes[lign - 1];
		int fi = startEnd[1] + Utils.taillesCumLignes[lign - 1];
		Nemo.getInstance().getViewMain().getEditStationForm()
				.getStationSourceViewer().getTextWidget()
				.setSelection(deb - 1, fi);
	}

	@Override
	protected boolean customCheckValues(StringBuilder logSb) {
		boolean ok = true;
		
		String colonne = column.getText();
		boolean result = column.checkValue();
		ok &= result;
		if (!result) {
			logSb.append("==>" + Messages.Regexp_10); //$NON-NLS-1$
		}

		// teste si la valeur de la colonne est negative
		if (result && !(colonne.trim().equals("") || Integer.parseInt(colonne) >= 0)) { //$NON-NLS-1$
			ok = false;
			logSb.append("==>" + Messages.Regexp_15); //$NON-NLS-1$
		}
		return ok;
	}
}
