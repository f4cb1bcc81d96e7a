/*
 * Holds only static shared state for a survey reference table: the table, selected-cell and range
 * indices, string lists and web-service survey descriptions.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.ws.WSSurveyDescription;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Table;

public class TableWS_Survey {

	public static Table tableRefSurvey;
	public static int ligneSelec, colonneSelec, debut,fin, ligneBidon;
    public static ArrayList<String> refs, listeFiltree, refsWS ;
	public static Table filtreTable;
	public static WSSurveyDescription[] surveysWS;

	public static void main(String[] args) {
	}

}
