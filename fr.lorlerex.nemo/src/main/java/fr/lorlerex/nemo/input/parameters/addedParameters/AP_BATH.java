package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

/**
 * AP_BATH est le paramètre ajouté donnant la profondeur du fond lue dans chaque ligne de donnée
 * (trajectoires).
 */
public class AP_BATH extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_BATH() {
        // The value is read in the line at the place of the station bottom depth (propertyCode).
        _code = "BATH";
        _default = "-999.9";
        _format = "%6.1f";
        _fullName = "BATHYMETRIC DEPTH";
        _unit = "meter";
        propertyCode = Intern.S_DEPTH;
        isMesured = true;
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlag(Intern.S_DEPTH);
    }

    /**
     * @param inputLine
     *            le fragment lu dans la ligne
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate) {
        return Formatter.getSingleton().formatDouble(getFormat(), Double.parseDouble(inputLine.trim()));
    }
}
