/*
 * JPA entity for one row of the MAPPING table: its composite key, a modus code, a file name and a
 * timestamp. The setters for modus, filename and date notify registered PropertyChangeListeners
 * after they assign the new value, so bound views stay in sync. Identity depends only on the
 * embedded key. Two rows with the same LOCAL_CDI_ID and FORMAT are therefore equal and hash the
 * same, whatever their other columns hold.
 */
package fr.lorlerex.nemo.mapping;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Représente une ligne de la table de mapping avec son nom de fichier associé
 */
@Entity
@Table(name = "MAPPING", schema = "PUBLIC")
@NamedQueries({
    // Each named query filters on a single column; the two key columns are reached through the
    // embedded mappingPK path rather than directly on Mapping.
    @NamedQuery(name = "Mapping.findByLocalCdiId", query = "SELECT m FROM Mapping m WHERE m.mappingPK.localCdiId = :localCdiId"),
    @NamedQuery(name = "Mapping.findByModus", query = "SELECT m FROM Mapping m WHERE m.modus = :modus"),
    @NamedQuery(name = "Mapping.findByFormat", query = "SELECT m FROM Mapping m WHERE m.mappingPK.format = :format"),
    @NamedQuery(name = "Mapping.findByFilename", query = "SELECT m FROM Mapping m WHERE m.filename = :filename"),
    @NamedQuery(name = "Mapping.findByDate", query = "SELECT m FROM Mapping m WHERE m.date = :date")})
public class Mapping implements Serializable {
	// Marked @Transient so JPA does not map it to a column; it holds the listeners added through
	// addPropertyChangeListener.
	@Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected MappingPK mappingPK;
    @Column(name = "MODUS")
    private String modus;
    @Column(name = "FILENAME")
    private String filename;
    @Column(name = "DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;

    // Kept as strings, the same type as the modus field they are meant to be stored in.
    public static final String MODUS_MULTISTATIONS = "3";
    public static final String MODUS_MONOSTATION = "1";

    public Mapping() {
    }

    public Mapping(MappingPK mappingPK) {
        this.mappingPK = mappingPK;
    }

    public Mapping(String localCdiId, String format) {
        this.mappingPK = new MappingPK(localCdiId, format);
    }

    public MappingPK getMappingPK() {
        return mappingPK;
    }

    // Unlike the other setters, replacing the key fires no property change event.
    public void setMappingPK(MappingPK mappingPK) {
        this.mappingPK = mappingPK;
    }

    public String getModus() {
        return modus;
    }

    public void setModus(String modus) {
    	String oldModus = this.modus;
    	this.modus = modus;
    	// The event is sent after the field has changed, so listeners that read the getter see the
    	// new value; PropertyChangeSupport sends nothing when the old and new values are equal and
    	// non-null.
    	this.changeSupport.firePropertyChange ("modus", oldModus, modus);
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
    	String oldFilename = this.filename;
    	this.filename = filename;
    	this.changeSupport.firePropertyChange ("filename", oldFilename, filename);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
    	Date oldDate = this.date;
    	this.date = date;
    	this.changeSupport.firePropertyChange ("date", oldDate, date);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the key, which matches equals; a row with no key hashes to 0.
        hash += (mappingPK != null ? mappingPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Mapping)) {
            return false;
        }
        Mapping other = (Mapping) object;
        if ((this.mappingPK == null && other.mappingPK != null) || (this.mappingPK != null && !this.mappingPK.equals(other.mappingPK))) {
            return false;
        }
        return true;
    }
    

    @Override
    public String toString() {
        return "mappingdatabaseedit.Mapping[mappingPK=" + mappingPK + "]";
    }
    
    // Listeners added here receive the modus, filename and date change events fired by the
    // setters.
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.changeSupport.addPropertyChangeListener (listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.changeSupport.removePropertyChangeListener (listener);
    }
}
