package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.ui.Utils;

import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FlagTable {

	protected String _code;
	protected String _libelle;
	protected ArrayList<Flag> _flags;
	
	public FlagTable(){
		_code="";
		_libelle="";
		_flags=new ArrayList<Flag>();
	}
	
	/**
	 * The copy shares the source's flag list rather than copying it, so adding to or removing from
	 * one table's list also changes the other's. fillFlagTable installs a fresh list and does not
	 * change the shared one.
	 */
	public FlagTable(FlagTable flagTable){
		_code=flagTable.getCode();
		_libelle=flagTable.getLibelle();
		_flags=flagTable.getFlags();
	}

	public String getCode() {
		return _code;
	}
	public void setCode(String _code) {
		this._code = _code;
	}
	public ArrayList<Flag> getFlags() {
		return _flags;
	}
	public void setFlags(ArrayList<Flag> _flags) {
		this._flags = _flags;
	}

	public String getLibelle() {
		return _libelle;
	}

	public void setLibelle(String _libelle) {
		this._libelle = _libelle;
	}
	
	/*****************************************************************************
	 * getFlagTable() :	fait une recherche dans une liste de tables de flags et
	 * 					renvoie la table demandée 
	 * Paramètre code	correspond au code de la table que l'on
	 * 					cherche à récupérer dans la liste 
	 *****************************************************************************/
	public static FlagTable getFlagTable(ArrayList<FlagTable> flagTables, String code)
	{
		// Returns the first table whose code matches, or null if none does.
		for (int i=0;i<flagTables.size();i++) {
			if (flagTables.get(i).getCode().equals(code))
				return flagTables.get(i);			 
		}
		return null;
	}

	/*****************************************************************************
	 * getFlag() :		fait une recherche dans la liste des flags de la 
	 * 					table et renvoie le flag associé au code local
	 * Paramètre local	correspond au code du flag local que l'on cherche à
	 * 					récupérer dans la liste 
	 *****************************************************************************/
	public Flag getFlag(String local)
	{
		// Returns the first flag with this local code, or null if none matches.
		for (int i=0;i<getFlags().size();i++) {
			if (getFlags().get(i).getLocal().equals(local))
				return getFlags().get(i);			 
		}
		return null;
	}
	
	/*****************************************************************************
	 * getFlagSDN() :	fait une recherche dans la liste des flags de la 
	 * 					table et renvoie le code SDN associé au flag local
	 * Paramètre local	correspond au code du flag local que l'on cherche à
	 * 					récupérer un code SDN 
	 *****************************************************************************/
	public String getFlagSDN(String local)
	{
		for (int i=0;i<getFlags().size();i++) {
			if (getFlags().get(i).getLocal().equals(local))
				return Utils.extraitCode(getFlags().get(i).getSdn());			 
		}
		// An unknown local code yields "0" instead of null, so callers always get a string.
		return "0";
	}
	
	/*****************************************************************************
	 * fillTable()	Alimente la table 'table' à partir de la liste
	 * des flags de la table de flags
	 *****************************************************************************/ 
	public void fillTable(Table table){
		// Rows are cleared first so that repeated calls rebuild the table instead of appending
		// duplicate rows.
		table.removeAll();
		ArrayList<Flag> flags=getOrderedFlags();
		for (int i=0;i<(flags.size());i++){
			// The counter restarts at 1 for each row, so column 0 always gets the local code and
			// column 1 the full SDN text. The table needs at least two columns.
			int compteur= 1;
			TableItem itemTemp = new TableItem(table, SWT.NONE);
			itemTemp.setData(flags.get(i));
			itemTemp.setText(compteur-1, flags.get(i).getLocal());
			compteur++;
			itemTemp.setText(compteur-1, flags.get(i).getSdn());
			compteur++;
		}		
	}
	
	/*****************************************************************************
	 * fillFlagTable()	Alimente la liste des flags de la table de flags à
	 * partir de la table 'table'
	 *****************************************************************************/ 
	public void fillFlagTable(Table table){
		// Reads the same column layout that fillTable writes: column 0 is the local code and
		// column 1 is the SDN.
		setFlags(new ArrayList<Flag>(table.getItemCount()));
		for(int i=0;i<(table.getItemCount());i++) {
			int compteur = 0;
			getFlags().add(new Flag(table.getItems()[i].getText(compteur),table.getItems()[i].getText(compteur+1)));
		}
	}
	
	/*****************************************************************************
	 * getOrderedFlags() 	Ordonne par order croissant les flags LOCAL contenus
	 * 						dans une table de flags	
	 *****************************************************************************/
	public ArrayList<Flag> getOrderedFlags()
	{	
		ArrayList<Flag> arrayFlag =new ArrayList<Flag>();
		// Keying by local code sorts the flags in String order, so "10" comes before "2". Flags
		// sharing a local code collapse to the last one in the list.
		TreeMap<String,Flag> treeFlags = new TreeMap<String,Flag>();
		for (Flag flag:getFlags()){
			treeFlags.put(flag.getLocal(), flag);
		}
		Set<Entry<String, Flag>> set=treeFlags.entrySet();
		for (Entry<String, Flag> currentEntry:set){
			arrayFlag.add(currentEntry.getValue());           
		}
		return arrayFlag;
	}
	
	/*****************************************************************************
	 * getOrderedFlagTables() 	Ordonne par order croissant les tables de flags	
	 **************************************************************************/	
	public static ArrayList<FlagTable> getOrderedFlagTables(ArrayList<FlagTable> flagTables){
		ArrayList<FlagTable> arrayFlagTable =new ArrayList<FlagTable>();
		// Sorted by code in String order. Tables with the same code collapse to the last one, so
		// the result can be shorter than the input.
		TreeMap<String,FlagTable> treeFlagTables = new TreeMap<String,FlagTable>();
		for (int i=0; i<flagTables.size(); i++)	{
			treeFlagTables.put(flagTables.get(i).getCode(), flagTables.get(i));
		}
		Set<Entry<String, FlagTable>> set=treeFlagTables.entrySet();
		for (Entry<String, FlagTable> currentEntry:set){
			arrayFlagTable.add(currentEntry.getValue());           
		}
		return arrayFlagTable;
	}
}
