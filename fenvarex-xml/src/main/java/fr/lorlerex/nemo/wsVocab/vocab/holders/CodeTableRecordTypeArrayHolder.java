package fr.lorlerex.nemo.wsVocab.vocab.holders;

import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;

import javax.xml.rpc.holders.Holder;

/**
 * Out-parameter wrapper for service calls. The callee replaces value, and the array is stored as
 * given, not copied.
 */
public final class CodeTableRecordTypeArrayHolder implements Holder {

  /**
   * a collection of CodeTableRecordType objects
   *
   */
  public CodeTableRecordType[] value;

  /**
   * the default no arguments constructor
   *
   */
  public CodeTableRecordTypeArrayHolder() {}

  /**
   * constructs a CodeTableRecordTypeArrayHolder with the specified value
   *
   * @param value CodeTableRecordType[]
   */
  public CodeTableRecordTypeArrayHolder(final CodeTableRecordType[] value) {
    // Keeps the caller's array reference, so later changes to that array show through value.
    this.value = value;
  }

} // class CodeTableRecordTypeArrayHolder
