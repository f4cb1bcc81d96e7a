/*
 * Pairs a local flag code with its SDN equivalent, the pairs that Configuration stores in flag
 * tables and writes as Flag elements. flagSDN builds the sorted display labels for the SDN flag
 * vocabulary.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;

import java.util.Map;
import java.util.TreeMap;

public class Flag {
    protected String _local;
    protected String _sdn;
    
    public Flag(){
        _local = "";
        _sdn = "";
    }

    public Flag(String local, String sdn){
        _local = local;
        _sdn = sdn;
    }
  
    public String getLocal(){
        return _local;
    }
    public void setLocal(String _local) {
        this._local = _local;
    }

    public String getSdn(){
        return _sdn;
    }
    public void setSdn(String _sdn) {
        this._sdn = _sdn;
    }
    
    //Display flag vocabulary list
    public static String[] flagSDN(){
        CodeTableRecordType[] flags = NemoLists.getVocabList("L201");
        // An unavailable list yields an empty array.
        if (flags == null) return new String[0];
        String[] listFlags = new String[flags.length];

        // Keyed by the code extracted from each entry key, so the labels come out sorted by code.
        // When two records share a code, the later term wins and the array keeps its unused
        // trailing slots null.
        TreeMap<String,String> treeFlags = new TreeMap<>();
        for(CodeTableRecordType record : flags)treeFlags.put(Utils.extraitCodeURN(record.getEntryKey()), record.getEntryTerm());

        int i=0;
        for(Map.Entry<String,String> currentEntry : treeFlags.entrySet()){
            listFlags[i] = currentEntry.getKey()+" - "+currentEntry.getValue();
            i++;
        }
        return listFlags;
    }  
}
