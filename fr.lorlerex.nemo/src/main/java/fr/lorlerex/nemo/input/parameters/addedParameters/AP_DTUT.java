package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Intern;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * AP_DTUT est le paramètre ajouté ODV donnant la date et l'heure (UT) au format ISO 8601.
 */
public class AP_DTUT extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_DTUT() {
        // The '_' of the name is shown as a blank in the option dialogs.
        _code = "DTUT";
        _default = "";
        _fullName = "time_ISO8601";
        _unit = "yyyy-mm-ddThh:mm:ss.sss";
        cible = Conversion.ODV;
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /**
     * Date courante au format yyyy-mm-ddThh:mm:ss.sss.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate)
            throws ParseException, UnsupportedEncodingException {
        return DateTimeUtils.getVariantDateTime(currentDate);
    }
}
