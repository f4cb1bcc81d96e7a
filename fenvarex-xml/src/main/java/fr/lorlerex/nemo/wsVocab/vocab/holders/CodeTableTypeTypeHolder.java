package fr.lorlerex.nemo.wsVocab.vocab.holders;

import fr.lorlerex.nemo.wsVocab.vocab.CodeTableTypeType;

import javax.xml.rpc.holders.Holder;

/**
 * Out-parameter wrapper for a single list type. The callee replaces value, which may also stay
 * null.
 */
public final class CodeTableTypeTypeHolder implements Holder {

  /**
   * the held CodeTableTypeType object
   *
   */
  public CodeTableTypeType value;

  /**
   * the default no arguments constructor
   *
   */
  public CodeTableTypeTypeHolder() {}

  /**
   * constructs a CodeTableTypeTypeHolder with the specified value
   *
   * @param value CodeTableTypeType
   */
  public CodeTableTypeTypeHolder(final CodeTableTypeType value) {
    // Keeps the reference as given; the object is not copied.
    this.value = value;
  }

} // class CodeTableTypeTypeHolder
