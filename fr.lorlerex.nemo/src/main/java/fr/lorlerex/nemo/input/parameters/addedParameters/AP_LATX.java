package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * AP_LATX est le paramètre ajouté donnant la latitude lue dans chaque ligne de donnée
 * (trajectoires), en degrés décimaux.
 */
public class AP_LATX extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_LATX() {
        // The value is read in the line at the place of the station latitude (propertyCode).
        _code = "LATX";
        _default = "+99.999999";
        _format = "+DD.dddddd";
        _fullName = "LATITUDE";
        _unit = "decimal degree";
        propertyCode = Intern.S_LAT;
        isMesured = true;
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlag(Intern.S_LAT);
    }

    /**
     * Lit le fragment avec le format de la latitude de la station et l'écrit en degrés décimaux,
     * complété à gauche à la largeur du format.
     * 
     * @param inputLine
     *            le fragment lu dans la ligne
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate)
            throws ParseException {
        final PropertyModel property = getPropertyModel(Nemo.getInstance().getDomain().getStation().getModel());
        final double latitude = property.getFormat() == null ? Double.parseDouble(inputLine.trim())
                : ((Number) property.getFormat().parseObject(inputLine)).doubleValue();
        return Formatter.getSingleton().padStringLeft(new DecimalFormat("#0.000000", symbols).format(latitude),
                getFormat().length());
    }
}
