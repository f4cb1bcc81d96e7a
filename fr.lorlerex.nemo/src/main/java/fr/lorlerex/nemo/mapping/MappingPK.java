/*
 * Embeddable composite key for a mapping row, made of the two non-null columns LOCAL_CDI_ID and
 * FORMAT. equals and hashCode use both fields, so two keys match only when both values match.
 */
package fr.lorlerex.nemo.mapping;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The composite primary key class for the mapping entity.
 */
@Embeddable
public class MappingPK implements Serializable {

  @Column(name = "LOCAL_CDI_ID", nullable = false)
  private String localCdiId;
  @Column(name = "FORMAT", nullable = false)
  private String format;

  /**
   * No-argument constructor required by JPA for embeddable classes.
   */
  public MappingPK() {
  }

  public MappingPK(String localCdiId, String format) {
    this.localCdiId = localCdiId;
    this.format = format;
  }

  public String getLocalCdiId() {
    return localCdiId;
  }

  public void setLocalCdiId(String localCdiId) {
    this.localCdiId = localCdiId;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  @Override
  public int hashCode() {
    // The hash is the sum of the two field hashes, with null counted as 0. So ("a","b") and
    // ("b","a") collide, but equals still tells them apart.
    int hash = 0;
    hash += (localCdiId != null ? localCdiId.hashCode() : 0);
    hash += (format != null ? format.hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof MappingPK)) {
      return false;
    }
    MappingPK other = (MappingPK) object;
    // A null field equals only another null in the same field.
    if ((this.localCdiId == null && other.localCdiId != null) || (this.localCdiId != null && !this.localCdiId.equals(other.localCdiId))) {
      return false;
    }
    if ((this.format == null && other.format != null) || (this.format != null && !this.format.equals(other.format))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "mappingdatabaseedit.MappingPK[localCdiId=" + localCdiId + ", format=" + format + "]";
  }
}
