/*
 * Supplies the time-of-day added parameter, formatted from the station date with the "hh24mmss"
 * pattern. Its quality flag comes from the station's date-time metadata flag instead of the
 * inherited default-value logic.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * Le parametre ajouté AP_TIME.
 *
 */
public class AP_TIME extends AddedParam {
    /**
     * Constructeur.
     */
    public AP_TIME() {
        _code = "TIME";
        _default = "999999";
        _format = "hh24mmss";
        _fullName = "TIME WITHIN DAY";
        _unit = "hhmmss";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam#getFlag(fr.
     * lorlerex.nemo.domain.Station, java.lang.String)
     */
    @Override
    public String getFlag(final Station currentStation, @SuppressWarnings("unused") final String inputLine) {
        // AP_YEAR reads the same DATETIME entry, so a station's time and year carry the same flag.
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam#getValue(fr.
     * lorlerex.nemo.domain.Station, java.lang.String, long)
     */
    @Override
    public String getValue(@SuppressWarnings("unused") final Station currentStation,
            @SuppressWarnings("unused") final String inputLine, final long currentDate) throws ParseException,
            UnsupportedEncodingException {
        // The station and raw line are ignored, so the result depends only on currentDate.
        return Formatter.getSingleton().formatDateTime(getFormat(), currentDate);
    }
}
