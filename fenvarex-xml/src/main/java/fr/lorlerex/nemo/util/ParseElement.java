/*
 * One piece of a parsed format pattern: its kind plus its pattern text, which LongitudeFormat uses
 * both as a DecimalFormat pattern and as the field width. clone makes a shallow copy that shares
 * both fields.
 */
package fr.lorlerex.nemo.util;

public class ParseElement implements Cloneable {
  /**
   * Starts empty, so length() works on an element built with the no-argument constructor.
   */
  public String _element = ""; //$NON-NLS-1$
  public ParseElementType _type;

  public ParseElement () {
    super ();
  }

  public ParseElement (ParseElementType a_Type, String a_Element) {
    this ();
    _type = a_Type;
    _element = a_Element;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone () throws CloneNotSupportedException {
    ParseElement copy = null;
    copy = (ParseElement) super.clone ();
    return copy;
  }
} // Fin de ParseElement.
