/*
 * Loads the external-resources configuration and then brings the vocabulary lists, their mappings
 * and the CSR list up to date. Each outcome is recorded in the status entries kept by ManageLists,
 * so resetUpdatedLists must have created them before updateVocabLists or updateCSR runs.
 * updateVocabLists saves each list's version, reloads every vocabulary and compares the new
 * version with the saved one. It then tries to fetch each mapping and marks it UPDATED or FAILED.
 * updateCSR reloads the CSR list only when its file is not up to date.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.UpdateStatus.EtatUpdate;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.csr.CSRListManager;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import sdn.vocabulary.interfaces.ICollection;
import sdn.vocabulary.interfaces.ICollectionMapping;
import sdn.vocabulary.interfaces.VocabularyException;

public class NemoExternalResourcesManager {
	
	public static void init() {
		FileInputStream extResourcesConf;
		try {
			// If vocabulary init fails, the error is only logged as a warning and the CSR step
			// still runs. Any other failure, such as a missing configuration file, skips the
			// remaining steps and is logged as an error.
			extResourcesConf = new FileInputStream(new File(Intern.dir_resources + "/externalResourcesConfiguration.yaml"));
			ExternalResourcesManager.getInstance(extResourcesConf,Intern.dir_resources + "/externalResources");
			try {
			    ExternalResourcesManager.getInstance().getSdnVocabularyManager().init(false);
			} catch (Exception e) {
				Nemo.getInstance().getLogger().warn(e.getMessage());
			}
			ExternalResourcesManager.getInstance().getCsrListManager();
			CSRListManager.getInstance().checkAndDownloadIfNeeded();
		} catch (Exception e2) {
			Nemo.getInstance().getLogger().error(e2.getMessage());
		}
	}

	public static void updateVocabLists(IProgressMonitor monitor) {
		UpdateStatusList updateLists = (UpdateStatusList)ManageLists.getUpdate(Intern.id_lists);
		UpdateStatusList updateMaps = (UpdateStatusList)ManageLists.getUpdate(Intern.id_maps);
		int idxCurrent = 1;
		SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
		// Versions saved before the reload, keyed like the vocabulary map; -1 stands for a key
		// with no loaded collection.
		HashMap<String, Integer> currentVersions = new HashMap<String, Integer>();
		HashMap<String, UpdateStatusBODC> updateStatusBODCs = new HashMap<String, UpdateStatusBODC>();
		// The same map objects fetched here are read again after the reload for the comparison.
		HashMap<String, ICollection> lists = ExternalResourcesManager.getInstance().getSdnVocabularyManager().get_vocabList();
		HashMap<String, ICollectionMapping> maps = ExternalResourcesManager.getInstance().getSdnVocabularyManager().get_vocabMap();
		StringBuffer msg;
		// The monitor may be null. Cancelling only stops the progress messages; the update work
		// itself still runs to the end.
		if(monitor!=null && !monitor.isCanceled()){
			String moniteurMaj = Messages.getString(Intern.id_lists);
			monitor.subTask(moniteurMaj);
		}
		// remember the versions before the reload
		ICollection oneList = null;
		for (Map.Entry<String, ICollection> list : lists.entrySet()) {
			oneList = list.getValue();
			msg = new StringBuffer();
			if(oneList ==null){
				currentVersions.put(list.getKey(), -1);
				msg.append(list.getKey());
			}
			else{
				currentVersions.put(list.getKey(), list.getValue().getDescription().getVersion());
				msg.append(list.getKey()+" - "+list.getValue().getDescription().getLabel());
			}
			
			// Each list's entry is registered before the reload, so it appears in the status even
			// when the reload fails.
			UpdateStatusBODC updateStatusBODC = new UpdateStatusBODC(list.getKey(), msg.toString());
			updateLists.addUpdateStatus(updateStatusBODC);
			updateStatusBODCs.put(list.getKey(), updateStatusBODC);
			idxCurrent += 1;
		}
		try{
			Nemo.getInstance().getLogger().info("launch Vocabularies reload");
			// A reload failure marks the whole list group FAILED, but the per-list comparison
			// below still runs.
			sdnMgr.reload();
			sdnMgr.init(true);
		}catch(VocabularyException e){
			Nemo.getInstance().getLogger().error("Vocabularies reload error: " + e.getMessage());
			updateLists.setEtat(EtatUpdate.FAILED);
		}
		boolean updated = false;
		oneList = null;
		String label = "";
		int keySetSize = lists.size();
		idxCurrent = 1;
		// compare the versions after the reload
		for (Map.Entry<String, ICollection> list : lists.entrySet()) {
			try {
				if(monitor!=null && !monitor.isCanceled()){
					String moniteurMaj = "";
					moniteurMaj = Messages.getString(Intern.id_lists)+" "+"["+idxCurrent+"/"+keySetSize+"] "+list.getKey();
					monitor.subTask(moniteurMaj);
				}
				oneList = list.getValue();
				// A key with no saved version makes this unboxing throw, and the catch marks that
				// list FAILED.
				int oldNumVersion = currentVersions.get(list.getKey());
				int newNumVersion;
				if(oneList ==null){
					newNumVersion = -1;
				}
				else{
					newNumVersion = list.getValue().getDescription().getVersion();
					label = list.getValue().getDescription().getLabel();
				}
				
				Nemo.getInstance().getLogger().info("BODC list " + list.getKey() + " : " + oldNumVersion + " -> " + newNumVersion);
				
				if(updateStatusBODCs.get(list.getKey())==null){
					UpdateStatusBODC updateStatusBODC = new UpdateStatusBODC(list.getKey(), list.getKey()+" - "+label);
					updateStatusBODCs.put(list.getKey(),updateStatusBODC);
				}
				updateStatusBODCs.get(list.getKey()).setVersion(newNumVersion);
				// For example, an old version of 12 and a new one of 13 give UPDATED. A lower new
				// version sets no state on the entry.
				if(oldNumVersion == newNumVersion){
					updateStatusBODCs.get(list.getKey()).setEtat(EtatUpdate.CHECKED);
				}
				else if(oldNumVersion < newNumVersion){
					updateStatusBODCs.get(list.getKey()).setEtat(EtatUpdate.UPDATED);
					updated = true;
				}
			} catch (Exception e) {
				if(updateStatusBODCs.get(list.getKey())==null){
					updateStatusBODCs.put(list.getKey(), new UpdateStatusBODC(list.getKey(), list.getKey()));
					updateLists.addUpdateStatus(updateStatusBODCs.get(list.getKey()));
				}
				updateStatusBODCs.get(list.getKey()).setEtat(EtatUpdate.FAILED);
			}
			idxCurrent += 1;
		}
		// The overall list state is UPDATED if at least one list's version went up, FAILED if the
		// reload failed, and CHECKED otherwise.
		if (updated)
			updateLists.setEtat(EtatUpdate.UPDATED);
		else if (updateLists.getEtat() != EtatUpdate.FAILED)
			updateLists.setEtat(EtatUpdate.CHECKED);
		if(monitor!=null && !monitor.isCanceled()){
			String moniteurMaj = Messages.getString(Intern.id_maps);
			monitor.subTask(moniteurMaj);
		}
		idxCurrent = 1;
		keySetSize = maps.size();
		ICollectionMapping oneMap = null;
		// map keys are "<from>_<to>"
		for (Map.Entry<String, ICollectionMapping> map : maps.entrySet()) {
			// For a key "A_B", the mapping goes from A to B. A key without an underscore makes
			// index 1 throw, and that exception is not caught here, so it ends the method.
			String from = map.getKey().split("_")[0];
			String to = map.getKey().split("_")[1];
			msg = new StringBuffer();
			msg.append(map.getKey());
			
			UpdateStatusBODC updateStatusBODC = new UpdateStatusBODC(map.getKey(), msg.toString());
			updateMaps.addUpdateStatus(updateStatusBODC);
			updateStatusBODCs.put(map.getKey(), updateStatusBODC);

			boolean ok = true;
			try {
				// The target collection is fetched first, and the mapping is looked up from it
				// through the source key's description.
				ICollection vocab = sdnMgr.getCf().getCollection(false, to);
				oneMap = sdnMgr.getCf().getMapping(false, vocab, vocab.getMappedDescriptionFromKey(from));
				if(oneMap!=null)
					updateStatusBODC.setEtat(EtatUpdate.UPDATED);
				else
					updateStatusBODC.setEtat(EtatUpdate.FAILED);
			} catch (VocabularyException e1) {
				updateStatusBODC.setEtat(EtatUpdate.FAILED);
				ok = false;
			}
			// The group state is overwritten on every pass, so after the loop it reflects only the
			// last map. A null mapping fails its own entry but leaves ok true.
			if (ok)
				updateMaps.setEtat(EtatUpdate.UPDATED);
			else 
				updateMaps.setEtat(EtatUpdate.FAILED);
			
			if(monitor!=null && !monitor.isCanceled()){
				msg = new StringBuffer();
				msg.append(Messages.getString(Intern.id_maps));
				msg.append(" ["+idxCurrent+"/"+keySetSize+"] "+map.getKey());
				
				monitor.subTask(msg.toString());
			}
			idxCurrent += 1;
		}
	}

	public static void updateCSR(IProgressMonitor monitor) {
		Nemo.getInstance().getLogger().info("Launch CSR reload");
		UpdateStatusCSR updateStatusCSR = (UpdateStatusCSR)ManageLists.getUpdate(Intern.id_csr);
		// The version and date are recorded before the check, so the status shows the current
		// values even when the reload fails.
		updateStatusCSR.setVersion(ExternalResourcesManager.getInstance().getCsrListManager().getVersionNumber());
		updateStatusCSR.setDate(ExternalResourcesManager.getInstance().getCsrListManager().getVersionDate());
		try {
			// After a reload, the version and date are read again so the status shows the new
			// file's values.
			if (!ExternalResourcesManager.getInstance().getCsrListManager().isFileUpToDate()) {
				ExternalResourcesManager.getInstance().getCsrListManager().reload();
				updateStatusCSR.setVersion(ExternalResourcesManager.getInstance().getCsrListManager().getVersionNumber());
				updateStatusCSR.setDate(ExternalResourcesManager.getInstance().getCsrListManager().getVersionDate());
				updateStatusCSR.setEtat(EtatUpdate.UPDATED);
			}
			else{
				updateStatusCSR.setEtat(EtatUpdate.CHECKED);
			}
		} catch (ConnectException e) {
			updateStatusCSR.setEtat(EtatUpdate.FAILED);
		} catch (Exception e) {
			updateStatusCSR.setEtat(EtatUpdate.FAILED);
		}
	}


}
