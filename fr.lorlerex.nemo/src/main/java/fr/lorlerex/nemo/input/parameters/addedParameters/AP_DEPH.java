package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;

import java.text.ParseException;

/**
 * AP_DEPH est le paramètre ajouté donnant la profondeur sous la surface : calculée depuis la
 * pression pour un profil, sinon profondeur du capteur.
 */
public class AP_DEPH extends AddedParam {

    /**
     * Constructeur.
     */
    public AP_DEPH() {
        _code = "DEPH";
        _default = "0";
        _format = "%.2f";
        _fullName = "DEPTH BELOW SEA SURFACE";
        _unit = "m";
        cible = Conversion.ODV;
    }

    /**
     * Calcul de la profondeur ; le flag est celui de la pression ou du capteur.
     */
    @Override
    public String getValue(final Station currentStation, final String inputLine, final long currentDate)
            throws ParseException {
        this.hasDefaultValue = false;
        if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.PROFILE) {
            return getDepthFromPressure(currentStation, inputLine);
        }
        return getSensorValue(currentStation, inputLine);
    }

    /**
     * Profondeur (m) depuis la pression (dbar) de la ligne : formule UNESCO 1983 (Fofonoff et
     * Millard, Unesco Tech. Pap. Mar. Sci. 44), écrite au format de la pression.
     */
    private String getDepthFromPressure(final Station currentStation, final String inputLine) {
        final DataModel dataModel = Nemo.getInstance().getDomain().getData().getModel();
        final String presCode = dataModel.getVerticalParametersList().getP_pressure();
        final ParameterModel pModel = dataModel.getDataListType() == Global.DataListTypeEnum.P091
                ? dataModel.getParameterModel(presCode) : dataModel.getParameterModelByP011(presCode);
        if (pModel == null || pModel.hasNaNValue(inputLine) || pModel.hasDefaultValue(inputLine)) {
            this.hasDefaultValue = true;
            return getDefault();
        }
        pModel.computeParameterValue(inputLine);
        this.flag = pModel.getLineValue().getQc();
        final double p = Double.parseDouble(pModel.getLineValue().getValue());
        double x = Math.sin(currentStation.getLatitude() / 57.29578);
        x = x * x;
        final double gr = 9.780318 * (1.0 + (5.2788e-3 + 2.36e-5 * x) * x) + 1.092e-6 * p;
        final double depth = ((((-1.82e-15 * p + 2.279e-10) * p - 2.2512e-5) * p + 9.72659) * p) / gr;
        return Formatter.getSingleton().formatParameter(pModel.getParameter().getFormat(), String.valueOf(depth));
    }

    /**
     * Position du capteur, lue dans la ligne si elle est en donnée, sinon celle de la station.
     */
    protected String getSensorValue(final Station currentStation, final String inputLine) throws ParseException {
        final PropertyModel property = Nemo.getInstance().getDomain().getStation().getModel()
                .getProperty(Intern.S_SENSORDEPTH);
        this.flag = currentStation.getMetaFlag(Intern.S_SENSORDEPTH);
        Object sensor = Float.valueOf(currentStation.getSensorDepth());
        if (property != null && property.isInData()) {
            sensor = property.applyOnLine(inputLine);
        }
        // "Default" (value read equal to the default) or NaN gives the default value.
        if (!(sensor instanceof Number) || Double.isNaN(((Number) sensor).doubleValue())) {
            this.hasDefaultValue = true;
            return getDefault();
        }
        return Formatter.getSingleton().formatDouble(getFormat(), ((Number) sensor).doubleValue());
    }
}
