package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * AP_LONX est le paramètre ajouté donnant la longitude lue dans chaque ligne de donnée
 * (trajectoires), en degrés décimaux.
 */
public class AP_LONX extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_LONX() {
        // The value is read in the line at the place of the station longitude (propertyCode).
        _code = "LONX";
        _default = "+999.999999";
        _format = "+DDD.dddddd";
        _fullName = "LONGITUDE";
        _unit = "decimal degree";
        propertyCode = Intern.S_LON;
        isMesured = true;
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlag(Intern.S_LON);
    }

    /**
     * Lit le fragment avec le format de la longitude de la station et l'écrit en degrés décimaux,
     * complété à gauche à la largeur du format.
     * 
     * @param inputLine
     *            le fragment lu dans la ligne
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate)
            throws ParseException {
        final PropertyModel property = getPropertyModel(Nemo.getInstance().getDomain().getStation().getModel());
        final double longitude = property.getFormat() == null ? Double.parseDouble(inputLine.trim())
                : ((Number) property.getFormat().parseObject(inputLine)).doubleValue();
        return Formatter.getSingleton().padStringLeft(new DecimalFormat("#0.000000", symbols).format(longitude),
                getFormat().length());
    }
}
