/*
 * Base for a named update task whose state starts as LOCAL. Subclasses add their own data and
 * render it through getStatusString. The name comes either from Messages by id or from the caller,
 * and reset puts the state back to LOCAL.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.util.Messages;

public abstract class UpdateStatus{
    
    public enum EtatUpdate{
        
        LOCAL, CHECKED, UPDATED, FAILED, INTERRUPTED;
        @Override
        public String toString() {
            String value = "";
            // LOCAL has no case of its own, so it falls to the default branch and shows
            // Messages.ERROR.
            switch (this) {
                case CHECKED:
                    value = Messages.CHECKED;
                    break;
                case UPDATED:
                    value = Messages.UPDATED;
                    break;
                case FAILED:
                    value = Messages.FAILED;
                    break;
                case INTERRUPTED:
                    value = Messages.INTERRUPTED;
                    break;
                default:
                    value = Messages.ERROR;
                    break;
            }
            
            return value;
        }        
    }
    
    /**
     * Identificateur
     */
    private final String id;
    
    /**
     * Nom
     */
    protected final String name;
    
    /**
     * Etat de la mise à jour
     */
    protected EtatUpdate etat;
    
    /**
     * The id doubles as the Messages key for the display name. Because reset is called here, a
     * subclass override runs before that subclass's own constructor body.
     */
    public UpdateStatus (String id){
        this.id = id;
        this.name = Messages.getString(id);
        reset();
    }
    
    public UpdateStatus (String id, String name){
        this.id = id;
        this.name = name;
        reset();
    }
    
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void reset() {
        etat = EtatUpdate.LOCAL;
    }
    
    public EtatUpdate getEtat() {
        return etat;
    }
    
    public void setEtat(EtatUpdate etat) {
        this.etat = etat;
    }
    
    public abstract String getStatusString();
}
