package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

/**
 * AP_DAYX est le paramètre ajouté concernant le jour dans le mois.
 */
public class AP_DAYX extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_DAYX() {
        _code = "DAYX";
        _default = "99";
        _format = "%02d";
        _fullName = "DAY WITHIN MONTH";
        _unit = "dd";
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /**
     * Jour dans le mois de la date courante.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate) {
        return Formatter.getSingleton().formatInt(getFormat(), DateTimeUtils.getDay(currentDate));
    }
}
