/*
 * Pairs a local flag code with a vocabulary flag value and builds the sorted display list of flags
 * available in the external SDN vocabulary.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public class Flag {

	protected String _local;
	
	protected String _sdn;
	
	public Flag()
	{
		_local = "";
		_sdn = "";
	}
	
	public Flag(String local, String sdn)
	{
		_local = local;
		_sdn = sdn;
	}
	
	public String getLocal() {
		return _local;
	}

	public void setLocal(String _local) {
		this._local = _local;
	}

	public String getSdn() {
		return _sdn;
	}

	public void setSdn(String _sdn) {
		this._sdn = _sdn;
	}
	
	/**
	 * On VocabularyException the error is logged and an empty array is returned. Entries are
	 * sorted by key through a TreeMap and formatted as key, " - ", label, so key "K" with label
	 * "L" gives "K - L". If two elements share a key, the later label wins and the last slot of
	 * the array stays null.
	 */
	public static String[] flagSDN()
	{
		Collection<IElement> flags = null;
		try {
			flags = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_flagsSDN).getElements();
		} catch (VocabularyException e) {
			Nemo.getInstance().getLogger().error(e.getMessage());
			return new String[0];
		}
		String[] listFlags = new String[flags.size()];
		TreeMap<String, String> treeFlags = new TreeMap<String, String>();
		
		for(IElement record : flags)
		{
			treeFlags.put(record.getKey(), record.getLabel());
		}
		int i = 0;
		for (Map.Entry<String, String> currentEntry : treeFlags.entrySet()) {
			listFlags[i] = currentEntry.getKey() + " - " + currentEntry.getValue();
			i++;
		}
		return listFlags;
	}
}
