/*
 * An update status that counts retrieved items and renders them as the state, the count and the
 * retrieved label.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.util.Messages;

public class UpdateStatusNemo extends UpdateStatus{
    
    /**
     * Nombre d'éléments récupérés
     */
    private int nbRetrieve;
    
    public UpdateStatusNemo (String id){
        super(id);
        reset();
    }
    
    public UpdateStatusNemo (String id, String name){
        super(id, name);
        reset();
    }
    
    public int getNbRetrieve() {
        return nbRetrieve;
    }
    
    public void setNbRetrieve(int nbRetrieve) {
        this.nbRetrieve = nbRetrieve;
    }
    
    /**
     * The count is shown even when zero. For example, 5 items under CHECKED gives the CHECKED
     * label, " - 5 " and Messages.retrieved.
     */
    public String getStatusString (){
        StringBuffer object = new StringBuffer();
        object.append(etat.toString());
        object.append(" - ");
        object.append(nbRetrieve);
        object.append(" ");
        object.append(Messages.retrieved);
        
        return object.toString(); 
    }
}
