package fr.lorlerex.nemo.wsVocab.vocab.holders;

import fr.lorlerex.nemo.wsVocab.vocab.CodeTableTypeType;

import javax.xml.rpc.holders.Holder;

/**
 * Out-parameter wrapper for service calls. The callee replaces value, and the array is stored as
 * given, not copied.
 */
public final class CodeTableTypeTypeArrayHolder implements Holder {

  /**
   * a collection of CodeTableTypeType objects
   *
   */
  public CodeTableTypeType[] value;

  /**
   * the default no arguments constructor
   *
   */
  public CodeTableTypeTypeArrayHolder() {}

  /**
   * constructs a CodeTableTypeTypeArrayHolder with the specified value
   *
   * @param value CodeTableTypeType[]
   */
  public CodeTableTypeTypeArrayHolder(final CodeTableTypeType[] value) {
    // Keeps the caller's array reference, so later changes to that array show through value.
    this.value = value;
  }

} // class CodeTableTypeTypeArrayHolder
