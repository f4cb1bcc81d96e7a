/*
 * An update status carrying an integer version, which is shown after the state once it differs
 * from INVALID.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.util.Messages;

public class UpdateStatusBODC extends UpdateStatus {
    
    public static int INVALID = -1;
    
    /**
     * Version
     */
    private int version;    
    
    public UpdateStatusBODC (String id){
        super(id);
        version = INVALID;
    }
    
    public UpdateStatusBODC (String id, String name){
        super(id, name);
        version = INVALID;
    }

    public int getVersion() {
        return version;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public String getStatusString (){
        StringBuffer object = new StringBuffer();
        object.append(etat.toString());
        // -1 means no version. For example, UPDATED with version 3 renders as the UPDATED label, "
        // - ", the version word, a space and 3.
        if (version != INVALID){
            object.append(" - ");
            object.append(Messages.version);
            object.append(" ");
            object.append(version);
        }
        
        return object.toString(); 
    }
}
