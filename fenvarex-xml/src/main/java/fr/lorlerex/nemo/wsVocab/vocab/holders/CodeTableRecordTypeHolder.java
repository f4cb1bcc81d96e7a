package fr.lorlerex.nemo.wsVocab.vocab.holders;

import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;

import javax.xml.rpc.holders.Holder;

/**
 * Out-parameter wrapper for a single record. The callee replaces value, which may also stay null.
 */
public final class CodeTableRecordTypeHolder implements Holder {

  /**
   * the held CodeTableRecordType object
   *
   */
  public CodeTableRecordType value;

  /**
   * the default no arguments constructor
   *
   */
  public CodeTableRecordTypeHolder() {}

  /**
   * constructs a CodeTableRecordTypeHolder with the specified value
   *
   * @param value CodeTableRecordType
   */
  public CodeTableRecordTypeHolder(final CodeTableRecordType value) {
    // Keeps the reference as given; the record is not copied.
    this.value = value;
  }

} // class CodeTableRecordTypeHolder
