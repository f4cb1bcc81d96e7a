package fr.lorlerex.nemo.input.parameters;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.input.ModelDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Model used to store the vertical reference parameters used in the import
 * ( "Sea-bottom depth (m)", "Sea-surface depth (m)", "Pressure (dbar)",
 * "Height above sea-level (m)" ). These parameters are managed apart from the
 * other ones.
 *
 */
public class VerticalParametersList extends AbstractModel {

    /**
     * Parameter entitled : Sea-bottom depth (m).
     **/
    private String _p_depthBSBed;

    /**
     * Parameter entitled : Sea-surface depth (m).
     **/
    private String _p_depthBSSurf;

    /**
     * Parameter entitled : Pressure (dbar).
     **/
    private String _p_pressure;

    /**
     * Parameter entitled : Height above sea-level (m).
     **/
    private String _p_heightASLvl;

    /**
     * Default constructor, fields initial values are set.
     */
    public VerticalParametersList() {
        // An empty string means "not set". isVerticalReferenceSet() calls equals on every field,
        // so none may be null.
        _tagName = ModelDescription.node_verticalParametersList;
        _p_depthBSBed = "";
        _p_depthBSSurf = "";
        _p_pressure = "";
        _p_heightASLvl = "";
    }

    /**
     * Creates and fills a new VerticalParametersList element from parsed xml
     * data.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The created element
     */
    public static SAXConsumer fromElement(final String a_URI,
            final String a_LocalName, final String a_QName,
            final Attributes a_Attributes) {
        final VerticalParametersList el = new VerticalParametersList();
        // No attributes are read; all four values come from child elements through
        // consumeElement().
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
    }

    /**
     * Fills a new VerticalParametersList element from parsed xml data.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     */
    @Override
    public void buildFromElement(final String a_URI, final String a_LocalName,
            final String a_QName, final Attributes a_Attributes) {
    }

    /**
     * Returns the element into which the characters are to be consumed.
     *
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The SAXConsumer to use
     */
    @Override
    public SAXConsumer consumeElement(final String a_URI,
            final String a_LocalName, final String a_QName,
            final Attributes a_Attributes) {
        // Each child's text is passed to the setter named by the matching ModelDescription
        // constant.
        if (a_LocalName.equals(ModelDescription.node_p_depthBSBed)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_p_depthBSBed);
            return setter;
        }
        if (a_LocalName.equals(ModelDescription.node_p_depthBSSurf)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_p_depthBSSurf);
            return setter;
        }
        if (a_LocalName.equals(ModelDescription.node_p_pressure)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_p_pressure);
            return setter;
        }
        if (a_LocalName.equals(ModelDescription.node_p_heightASLvl)) {
            final Element2Field setter = new Element2Field(this,
                    ModelDescription.setter_p_heightASLvl);
            return setter;
        }
        // Unknown child elements get no consumer and are skipped.
        return null;
    }

    /**
     * Returns the element into which the characters are to be consumed. Used by
     * derived classes.
     *
     * @param path
     *            Path of the element to consume
     * @param a_URI
     *            URI of the element
     * @param a_LocalName
     *            Local name of the element
     * @param a_QName
     *            QName of the element
     * @param a_Attributes
     *            List of attributes
     * @return The SAXConsumer to use
     * @throws SAXException
     *             Parsing error
     */
    @Override
    public SAXConsumer handlePathElement(final String path,
            final String a_URI, final String a_LocalName,
            final String a_QName, final Attributes a_Attributes)
            throws SAXException {
        return null;
    }

    /**
     * Nothing to free: the list holds only strings.
     */
    @Override
    public void release() {
    }

    @Override
    public void writeXMLBodyOn(final XMLOutputWriter a_Writer) {
        // All four tags are written even when empty, so reloading restores the same strings and
        // isVerticalReferenceSet() gives the same answer.
        a_Writer.putTag(ModelDescription.node_p_depthBSBed, getP_depthBSBed());
        a_Writer.putTag(ModelDescription.node_p_depthBSSurf, getP_depthBSSurf());
        a_Writer.putTag(ModelDescription.node_p_pressure, getP_pressure());
        a_Writer.putTag(ModelDescription.node_p_heightASLvl, getP_heightASLvl());
    }

    /**
     * Gets the p_depthBSBed.
     *
     * @return Returns the p_depthBSBed.
     */
    public String getP_depthBSBed() {
        return _p_depthBSBed;
    }

    /**
     * Sets the p_depthBSBed.
     *
     * @param bed
     *            The p_depthBSBed to set.
     */
    public void setP_depthBSBed(final String bed) {
        // Setters accept any string, including null. A null here makes isVerticalReferenceSet()
        // throw NullPointerException.
        _p_depthBSBed = bed;
    }

    /**
     * Gets the p_depthBSSurf.
     *
     * @return Returns the p_depthBSSurf.
     */
    public String getP_depthBSSurf() {
        return _p_depthBSSurf;
    }

    /**
     * Sets the p_depthBSSurf.
     *
     * @param surf
     *            The p_depthBSSurf to set.
     */
    public void setP_depthBSSurf(final String surf) {
        _p_depthBSSurf = surf;
    }

    /**
     * Gets the p_pressure.
     *
     * @return Returns the p_pressure.
     */
    public String getP_pressure() {
        return _p_pressure;
    }

    /**
     * Sets the p_pressure.
     *
     * @param p_pressure
     *            The p_pressure to set.
     */
    public void setP_pressure(final String p_pressure) {
        _p_pressure = p_pressure;
    }

    /**
     * Gets the p_heightASLvl.
     *
     * @return Returns the p_heightASLvl.
     */
    public String getP_heightASLvl() {
        return _p_heightASLvl;
    }

    /**
     * Sets the p_heightASLvl.
     *
     * @param p_heightASLvl
     *            The p_heightASLvl to set.
     */
    public void setP_heightASLvl(final String p_heightASLvl) {
        _p_heightASLvl = p_heightASLvl;
    }

    /**
     * Tells whether at least one vertical reference parameter is set.
     * @return true if at least one of the list parameters is not empty.
     * false otherwise
     */
    public boolean isVerticalReferenceSet() {

        // No trimming is done, so a field holding " " counts as set. The result is false only when
        // all four fields are exactly "".
        if (    _p_depthBSBed.equals("") &&
                _p_depthBSSurf.equals("") &&
                _p_heightASLvl.equals("") &&
                _p_pressure.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
