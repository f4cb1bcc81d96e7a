/*
 * Maps local flag codes to vocabulary codes for one flag table, identified by a code, and moves
 * that mapping to and from an SWT table. Lookups scan the flags in list order, while display and
 * table-list ordering go through TreeMaps keyed by code.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.util.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FlagTable {

	protected String _code;
	
	protected String _libelle;
	
	protected ArrayList<Flag> _flags;
	
	public FlagTable()
	{
		_code = "";
		_libelle = "";
		_flags = new ArrayList<Flag>();
	}
	
	/**
	 * Copies each Flag into a new object, so editing the copy's flags leaves the source table
	 * unchanged.
	 */
	public FlagTable(FlagTable flagTable)
	{
		_code = flagTable.getCode();
		_libelle = flagTable.getLibelle();
		_flags = new ArrayList<Flag>();
		for(Flag f : flagTable.getFlags())
		{
			_flags.add(new Flag(f.getLocal(),f.getSdn()));
		}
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
	
	/**
	 * Returns the first table whose code equals the argument, or null if none matches. A table
	 * with a null code makes equals throw.
	 */
	public static FlagTable getFlagTable(ArrayList<FlagTable> flagTables, String code)
	{
		for(int i=0;i<flagTables.size();i++)
		{
			if(flagTables.get(i).getCode().equals(code))
			{
				return flagTables.get(i);
			}
		}
		return null;
	}
	
	public Flag getFlag(String local)
	{
		for(int i=0;i<this.getFlags().size();i++)
		{
			if(this.getFlags().get(i).getLocal().equals(local))
			{
				return this.getFlags().get(i);
			}
		}
		return null;
	}
	
	/**
	 * Matches by prefix, not equality, and takes the first flag in list order whose local code
	 * starts the argument. A flag with an empty local code matches every input. The result is the
	 * extracted vocabulary code, or "0" when nothing matches.
	 */
	public String getFlagSDN(String local)
	{
		for(int i=0;i<this.getFlags().size();i++)
		{
			if(local.startsWith(this.getFlags().get(i).getLocal()))
			{
				return Utils.extraitCode(this.getFlags().get(i).getSdn());
			}
		}
		return "0";
	}
	
	/**
	 * Works like getFlagSDN in the opposite direction: it prefix-matches on the vocabulary value
	 * and returns the extracted local code, or "0" when nothing matches.
	 */
	public String getFlagLocal(String sdn)
	{
		for(int i=0;i<this.getFlags().size();i++)
		{
			if(sdn.startsWith(this.getFlags().get(i).getSdn()))
			{
				return Utils.extraitCode(this.getFlags().get(i).getLocal());
			}
		}
		return "0";
	}
	
	/**
	 * Rows are written sorted by local code, not in list order. Column 0 holds the local code and
	 * column 1 the vocabulary value, so the table needs at least two columns.
	 */
	public void fillTable(Table table)
	{
		table.removeAll();
		ArrayList<Flag> flags = getOrderedFlags();
		for (int i = 0; i < flags.size(); i++){
			TableItem itemTemp = new TableItem(table, SWT.NULL);
			itemTemp.setText(0, flags.get(i).getLocal());
			itemTemp.setText(1, flags.get(i).getSdn());
		}
	}
	
	/**
	 * Replaces the flag list with the rows in the table's current display order, reading column 0
	 * as the local code and column 1 as the vocabulary value.
	 */
	public void fillFlagTable(Table table)
	{
		this.setFlags(new ArrayList<Flag>(table.getItemCount()));
		for (int i = 0; i < table.getItemCount(); i++)
		{
			this.getFlags().add(new Flag(table.getItems()[i].getText(0), table.getItems()[i].getText(1)));
		}
	}
	
	/**
	 * Flags that share a local code collapse to the last one seen, so the result can be shorter
	 * than the flag list.
	 */
	public ArrayList<Flag> getOrderedFlags()
	{
		ArrayList<Flag> arrayFlag = new ArrayList<Flag>();
		TreeMap<String, Flag> treeFlags = new TreeMap<String, Flag>();
		for(Flag flag : getFlags())
		{
			treeFlags.put(flag.getLocal(), flag);
		}
		for (Map.Entry<String, Flag> currentEntry : treeFlags.entrySet()) 
		{
			arrayFlag.add(currentEntry.getValue());
		}
		return arrayFlag;
	}
	
	/**
	 * Sorts tables by code, and tables with duplicate codes collapse to the last one in the input.
	 */
	public static ArrayList<FlagTable> getOrderedFlagTables(ArrayList<FlagTable> flagTables)
	{
		ArrayList<FlagTable> arrayFlagTable = new ArrayList<FlagTable>();
		TreeMap<String, FlagTable> treeFlagTables = new TreeMap<String, FlagTable>();
		for(int i=0;i<flagTables.size();i++)
		{
			treeFlagTables.put(flagTables.get(i).getCode(), flagTables.get(i));
		}
		for (Map.Entry<String, FlagTable> currentEntry : treeFlagTables.entrySet()) 
		{
			arrayFlagTable.add(currentEntry.getValue());
		}
		return arrayFlagTable;
	}
}
