/*
 * Added parameter that writes the month of the current date as a two-digit number, and takes its
 * flag from the station's date/time metadata flag.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

/**
 * AP_MNTH est le paramètre ajouté concernant le mois.
 */
public class AP_MNTH extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_MNTH() {
        _code = "MNTH";
        // The default 99 lies outside 1 to 12, so it cannot be mistaken for a real month.
        _default = "99";
        _format = "%02d";
        _fullName = "MONTH";
        _unit = "mm";
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /**
     * Mois (1 à 12) de la date courante.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate) {
        // With the %02d format, month 3 is written as 03.
        return Formatter.getSingleton().formatInt(getFormat(), DateTimeUtils.getMonth(currentDate));
    }
}
