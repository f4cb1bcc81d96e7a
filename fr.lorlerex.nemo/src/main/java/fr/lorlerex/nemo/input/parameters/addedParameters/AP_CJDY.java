package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.format.JulianDate;

import java.text.DecimalFormat;

/**
 * AP_CJDY est le paramètre ajouté ODV donnant la date julienne chronologique (jours, débutant à
 * minuit).
 */
public class AP_CJDY extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_CJDY() {
        // The format is a DecimalFormat pattern, not a String.format one.
        _code = "CJDY";
        _default = "0";
        _format = "#0.000000";
        _fullName = "Chronological Julian Date";
        _unit = "days";
        cible = Conversion.ODV;
    }

    @Override
    public String getFlag(final Station currentStation, final String inputLine) {
        return currentStation.getMetaFlags().get(Intern.DATETIME);
    }

    /**
     * Date julienne chronologique de la date courante.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate) {
        return new DecimalFormat(getFormat(), symbols).format(new JulianDate(currentDate).getJour());
    }
}
