package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.domain.Station;

import java.text.ParseException;

/**
 * AP_HEIGHT est le paramètre ajouté donnant la hauteur au-dessus du niveau de la mer, celle du
 * capteur. Sous-classe de AP_DEPH : les tests instanceof testent AP_HEIGHT en premier.
 */
public class AP_HEIGHT extends AP_DEPH {

    /**
     * Constructeur.
     */
    public AP_HEIGHT() {
        _code = "HEIGHT";
        _fullName = "HEIGHT ABOVE SEA LEVEL";
    }

    /**
     * Hauteur du capteur, quel que soit le type de donnée.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate)
            throws ParseException {
        this.hasDefaultValue = false;
        return getSensorValue(currentStation, inputLine);
    }
}
