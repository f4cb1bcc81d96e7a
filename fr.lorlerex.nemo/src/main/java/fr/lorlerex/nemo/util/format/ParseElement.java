/*
 * Pairs one ParseElementType with the pattern text it came from, which LongitudeFormat uses as a
 * DecimalFormat pattern and field width, or as literal text for CHARS.
 */
package fr.lorlerex.nemo.util.format;

public class ParseElement implements Cloneable
{
    public String _element = "";

    public ParseElementType _type;

    public ParseElement()
    {
        super();
    }

    /**
     * @param a_Type
     * @param a_Element
     */
    public ParseElement(ParseElementType a_Type, String a_Element)
    {
        this();
        this._type = a_Type;
        this._element = a_Element;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        ParseElement copy = null;
        // Shallow copy; both fields hold immutable values.
        copy = (ParseElement) super.clone();

        return copy;
    }
}
