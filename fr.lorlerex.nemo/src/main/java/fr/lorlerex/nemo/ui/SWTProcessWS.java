/*
 * Runs as a progress-dialog task that does one of two jobs, chosen by static fields set before the
 * run. It either refreshes the reference lists from remote services, or fetches one cruise by its
 * reference and loads it into the current domain. In update mode each source is fetched in turn,
 * and the monitor is checked for cancel before each step. The configuration is saved at the end of
 * update mode. The monitor is published in a static field so other code can reach the running
 * task.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.config.NemoExternalResourcesManager;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.config.UpdateStatus;
import fr.lorlerex.nemo.config.UpdateStatusList;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.NemoService;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

@SuppressWarnings("deprecation")
public class SWTProcessWS implements IRunnableWithProgress {
	
	// reference cruise a appeler sur ws
	public static String referenceWS;
	
	// mise a jour fichiers
	public static Boolean fichiersConstantes;
	
	// selection d'une cruise sur Sismer
	public static Boolean dossier;
	
	/**
	 * Set to the monitor of the latest run and left pointing at it after the run ends.
	 */
	public static IProgressMonitor currentMonitor;
	
    public SWTProcessWS() {
        super();
    } 

    public void run(IProgressMonitor monitor) throws InterruptedException {
       
        monitor.beginTask(Messages.update_title, IProgressMonitor.UNKNOWN);
        currentMonitor = monitor;
        
        // fichiersConstantes must be set before run, because a null Boolean fails on unboxing
        // here; true selects the list updates, and false selects the cruise lookup by referenceWS.
        if(fichiersConstantes) {
        	
        	// remise a zero des listes mises a jour
            ManageLists.resetUpdatedLists();

        	// Csr
            if(!monitor.isCanceled()) {
            	monitor.subTask(Messages.getString(Intern.id_csr));
            	NemoExternalResourcesManager.updateCSR(monitor);    	
            }

            // listes de vocabulaires
            if(!monitor.isCanceled()) {
            	monitor.subTask(Messages.connect_vocab);
            	if(!monitor.isCanceled()) {
               		monitor.subTask(Messages.getString(Intern.id_lists));
               		NemoExternalResourcesManager.updateVocabLists(monitor);
               	}
                // Data types are rebuilt only after the vocabulary step is entered, so a cancel
                // before that step also skips this rebuild.
                ManageLists.updateDataTypes();
           	}
            
			// Edmo
			if(!monitor.isCanceled()) {
				monitor.subTask(Messages.connect_edmo);
				NemoLists.updateEdmo(monitor);
			}

			// Erp
			if(!monitor.isCanceled()) {
                 monitor.subTask(Messages.connect_edmerp);
                 NemoLists.updateEdmerp(monitor);
            }
           
       		// Nemo
            if(!monitor.isCanceled()) {

           		monitor.subTask(Messages.connect_nemo);
           		// On appelle le web service pour recuperer les listes a jour
    			NemoService service = NemoLists.callNemoWS();

    			UpdateStatusList updateNemo = (UpdateStatusList) ManageLists.getUpdate(Intern.id_nemo);

            	if(!monitor.isCanceled()) {
            		monitor.subTask(Messages.update_param);
            		NemoLists.updateParameters(monitor, service, updateNemo);
            	}
            	if(!monitor.isCanceled()) {
            		monitor.subTask(Messages.update_survey);
            		NemoLists.updateSurveys(monitor, service, updateNemo);
            	}
            	
            	// A cancel during the Nemo step marks its update status INTERRUPTED and throws
            	// before the configuration is saved.
            	if(monitor.isCanceled()) {
    				updateNemo.setEtat(UpdateStatus.EtatUpdate.INTERRUPTED);
                    throw new InterruptedException();
    			}
            }
            
    		// This point is also reached when the cancel came earlier; for example, a cancel
    		// during EDMO skips EDMERP and Nemo, saves the configuration, and then throws at the
    		// check below.
    		Nemo.getInstance().getConfig().save();
    		Nemo.getInstance().getLogger().info("updates ended");
        	
        	if(monitor.isCanceled()) 
                throw new InterruptedException();
        }
        else {
        	// interrogation du web service pour une cruise ocean
        	try {
	        	CruiseModel cruiseModel = new CruiseModel();
	    		cruiseModel.fillFromSISMER(referenceWS);	    		
	    		Nemo.getInstance().getDomain().getCruise().updateCruise(cruiseModel);
	    		
			} catch (MalformedURLException e) {
	            // Each web-service failure becomes an InterruptedException that carries only its
	            // message, so the dialog reports it as an interruption and monitor.done is
	            // skipped.
	            throw new InterruptedException(e.getMessage());
			} catch (RemoteException e) {
	            throw new InterruptedException(e.getMessage());
			} catch (ServiceException e) {
	            throw new InterruptedException(e.getMessage());
			}
        }        
        monitor.done();
    } 
}
