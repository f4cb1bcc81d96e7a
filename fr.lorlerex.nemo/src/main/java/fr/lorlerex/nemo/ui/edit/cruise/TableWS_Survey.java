package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.ws.model.SurveyDescription;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Table;

/**
 * Static fields for the survey references; the main method has an empty body.
 */
public class TableWS_Survey {
	public static Table tableRefSurvey;
	public static Table filtreTable;
	public static int ligneSelec;
	public static int colonneSelec ;
	public static int debut;
	public static int fin;
	public static int ligneBidon;

	// Liste de la reference aux Surveys
	public static ArrayList<String> refs;
	// Copie de la liste refs servant au filtrage
	public static ArrayList<String> listeFiltree;
	public static ArrayList<String> refsWS;
	public static SurveyDescription[] surveysWS;

	/***************************************************************************
	 * MAIN
	 * @param args
	 **************************************************************************/
	public static void main(
			final String[] args) {
	}

}
