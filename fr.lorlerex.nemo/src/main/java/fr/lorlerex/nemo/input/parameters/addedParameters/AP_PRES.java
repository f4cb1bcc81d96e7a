/*
 * Derives sea pressure in decibars for the current input line from its depth, salinity and
 * temperature plus the current station's latitude, passing the four numbers to CalcPres.calcPres
 * and formatting the result with "%6.1f". Each of the three source parameters is first checked on
 * the raw line for a NaN or default value, and any hit yields the "-999.9" default instead of a
 * computed value. The hasDefaultValue flag set here is what the inherited getFlag reads to report
 * flag "9".
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.domain.ParameterValue;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.presdepth.CalcPres;

import java.text.ParseException;

public class AP_PRES extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_PRES() {
        _code = "PRES";
        _default = "-999.9";
        _format = "%6.1f";
        _fullName = "SEA PRESSURE sea surface=0";
        _unit = "decibar=10000 pascals";
    }

    /**
     * Calcul le parametre.
     * 
     * @param currentStation  Station en cours d'analyse
     * @param inputLine  Ligne courante, non parsee
     * @param currentDate  Date de la station en cours d'analyse
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, 
            final long currentDate) throws ParseException {
        // Reset on every call because one instance serves line after line; without it, a default
        // from an earlier line would keep getFlag returning "9".
        this.hasDefaultValue = false;
        boolean dephHasNaNOrDefaultValue = false;
        boolean psalHasNaNOrDefaultValue = false;
        boolean tempHasNaNOrDefaultValue = false;
        final InputDomain iDomain = Nemo.getInstance().getDomain();
        final StationDomain sDomain = iDomain.getStation();
        String stringValue = null;
        final DataModel dataModel = iDomain.getData().getModel();

        final ParameterModel pModelDEPTH = dataModel.getParameterModel(Intern.paramDEPH);
        // The NaN/default test runs on the raw line before computeParameterValue, and that call's
        // result is then read back through getLineValue on the same model.
        dephHasNaNOrDefaultValue = (pModelDEPTH.hasNaNValue(inputLine) || pModelDEPTH.hasDefaultValue(inputLine));
        pModelDEPTH.computeParameterValue(inputLine);
        final ParameterValue valueDEPTH = pModelDEPTH.getLineValue();

        final ParameterModel pModelPSAL = dataModel.getParameterModel(Intern.paramPSAL);
        psalHasNaNOrDefaultValue = (pModelPSAL.hasNaNValue(inputLine) || pModelPSAL.hasDefaultValue(inputLine));
        pModelPSAL.computeParameterValue(inputLine);
        final ParameterValue valuePSAL = pModelPSAL.getLineValue();

        final ParameterModel pModelTEMP = dataModel.getParameterModel(Intern.paramTEMP);
        tempHasNaNOrDefaultValue = (pModelTEMP.hasNaNValue(inputLine) || pModelTEMP.hasDefaultValue(inputLine));
        pModelTEMP.computeParameterValue(inputLine);
        final ParameterValue valueTEMP = pModelTEMP.getLineValue();

        // One missing source is enough: a line with valid depth and temperature but a default
        // salinity still gets "-999.9".
        if (dephHasNaNOrDefaultValue || psalHasNaNOrDefaultValue || tempHasNaNOrDefaultValue) {
            stringValue = getDefault();
            this.hasDefaultValue = true;
        } else {
            // Latitude comes from the station domain's current station, not from the
            // currentStation argument.
            final double valueLAT = sDomain.getCurrentStation().getLatitude();
            double TEMPValue = Double.NaN;
            double DEPTHValue = Double.NaN;
            double PSALValue = Double.NaN;
            try {
                PSALValue = Double.parseDouble(valuePSAL.getValue());
                DEPTHValue = Double.parseDouble(valueDEPTH.getValue());
                TEMPValue = Double.parseDouble(valueTEMP.getValue());
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                this.hasDefaultValue = true;
                return getDefault();
            }
            final double pres = CalcPres.calcPres(valueLAT, PSALValue, DEPTHValue, TEMPValue);

            stringValue = Formatter.getSingleton().formatDouble(getFormat(), pres);
        }
        return stringValue;
    }
}
