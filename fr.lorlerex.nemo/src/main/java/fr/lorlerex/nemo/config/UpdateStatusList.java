/*
 * A composite status holding child statuses that are looked up by id. Its own text shows only its
 * state, and reset clears the children along with the state.
 */
package fr.lorlerex.nemo.config;

import java.util.ArrayList;

public class UpdateStatusList extends UpdateStatus{
    
    /**
     * Liste des mises à jour
     */
    private ArrayList <UpdateStatus> updateList;
    
    public UpdateStatusList (String id){
        super(id);
        updateList = new ArrayList <UpdateStatus> ();
    }
    
    public UpdateStatusList (String id, String name){
        super(id, name);
        updateList = new ArrayList <UpdateStatus> ();
    }
    
    /**
     * Replaces the list rather than clearing it, so a list obtained earlier from getUpdateList
     * keeps its contents. This override also runs from the superclass constructor.
     */
    public void reset() {
        super.reset();
        updateList = new ArrayList <UpdateStatus> ();
    }
    
    public String getStatusString (){
        StringBuffer object = new StringBuffer();
        object.append(etat.toString());
        
        return object.toString(); 
    }
    
    /**
     * A linear search that returns the first child whose id equals updateId, or null if none
     * matches.
     */
    public UpdateStatus getUpdateStatus (String updateId){
        
        for (UpdateStatus update : updateList){
            if (update.getId().equals(updateId)){
                return update;
            }
        }
        
        return null;
    }
    
    public ArrayList <UpdateStatus> getUpdateList (){
        return updateList;
    }
    
    public void addUpdateStatus (UpdateStatus updateSatus){
        updateList.add(updateSatus);
    }
}
