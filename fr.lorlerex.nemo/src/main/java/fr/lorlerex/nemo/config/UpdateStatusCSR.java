/*
 * An update status with a string version and a date, both null until set. The status text appends
 * both once a version is known.
 */
package fr.lorlerex.nemo.config;

import fr.lorlerex.nemo.util.Messages;

import java.util.Date;

public class UpdateStatusCSR extends UpdateStatus {
    
    public static String INVALID_VERSION = null;
    
    public static Date INVALID_DATE = null;
    
    /**
     * Version
     */
    private String version;    
    
    /**
     * Date
     */
    private Date date;
    
    public UpdateStatusCSR (String id){
        super(id);
        version = INVALID_VERSION;
        date = INVALID_DATE;
    }
    
    public UpdateStatusCSR (String id, String name){
        super(id, name);
        version = INVALID_VERSION;
        date = INVALID_DATE;
    }

    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setDate (Date date){
        this.date = date;
    }
    
    public Date getDate (){
        return date;
    }
    
    public String getStatusString (){
        StringBuffer object = new StringBuffer();
        object.append(etat.toString());
        // INVALID_VERSION is null, so this tests whether a version was set. The date is appended
        // either way: it prints as "null" if unset, otherwise in Date's default toString form.
        if (version != INVALID_VERSION){
            object.append(" - ");
            object.append(Messages.version);
            object.append(" ");
            object.append(version);
            object.append(" - ");
            object.append(date);
        }
        
        return object.toString(); 
    }
}
