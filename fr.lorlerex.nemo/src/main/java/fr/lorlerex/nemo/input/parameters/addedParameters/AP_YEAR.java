package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

import java.text.ParseException;

/**
 * AP_YEAR est le paramètre ajouté concernant le millésime.
 */

public class AP_YEAR extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_YEAR() {
        // "%4d" formats the year as a plain integer, so 2023 gives "2023".
        _code = "YEAR";
        _default = "9999";
        _format = "%4d";
        _fullName = "YEAR";
        _unit = "yyyy";
    }

    /**
     * Calcul du flag qualité du paramètre "YEAR".
     * 
     * @param currentStation
     *            Station en cours d'analyse
     * @param inputLine
     *            Ligne courante, non parsée
     */
    @Override
    public String getFlag(final Station currentStation, @SuppressWarnings("unused") final String inputLine) {
        // Shares the station's date/time quality flag with TIME.
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /**
     * Calcul du paramètre "YEAR".
     * 
     * @param currentStation
     *            Station en cours d'analyse
     * @param inputLine
     *            Ligne courante, non parsée
     * @param currentDate
     *            Date de la station en cours d'analyse
     */
    @Override
    public String getValue(@SuppressWarnings("unused") final Station currentStation, 
            @SuppressWarnings("unused") final String inputLine, final long currentDate) throws ParseException {
        // The station and line are ignored; the year comes from currentDate.
        return Formatter.getSingleton().formatInt(getFormat(), DateTimeUtils.getYear(currentDate));
    }
}
