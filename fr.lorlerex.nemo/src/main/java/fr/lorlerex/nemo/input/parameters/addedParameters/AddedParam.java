package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.input.parameters.Parameter;
import fr.lorlerex.nemo.util.Conversion;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.Set;

/**
 * Les parametres ajoutés sont multiples : année, latitude, longitude, jour...
 */

public class AddedParam extends Parameter {

    /**
     * YAML "type" values are turned into constants with valueOf, so they must match these names
     * exactly, case included.
     */
    public enum IdParameter {
        generic_depthBSSurf_FromPressure,
        generic_depthBSSurf_FromSensor,
        generic_heightASLvl_FromSensor,
        YEAR,
        MNTH,
        DAYX,
        TIME,
        CJDY,
        DTUT,
        LATX,
        LONX,
        BATH,
        PRES,
        DEPH,
        DEPHPR01,
        ADEPZZ01
    }

    /**
     * Locale.US fixes '.' as the decimal separator.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    /**
     * Standard correspondant au paramètre ajouté.
     */
    protected Conversion cible;

    /**
     * Flag du QualityControl applique au parametre.
     */
    protected String flag;

    /**
     * PropertyCode qui servira à sélectionner la PropertyModel en cours de traitement
     */
    protected String propertyCode; // ex : PRES, PSAL

    /**
     * Valeur du parametre à la ligne courante.
     */
    protected String value;
    
    protected boolean isMesured;

    /**
     * Drapeau positionne si la valeur du parametre est la valeur par defaut renseignee dans le
     * fichier de configuration de conversion.
     */
    protected boolean hasDefaultValue;

    /**
     * Constructeur.
     */
    public AddedParam() {
        // Subclasses and fillDataFromBeanByConversion overwrite these defaults.
        _default = "0";
        _format = "";
        _fullName = "";
        _unit = "";
        cible = Conversion.MEDATLAS;
        // Unless a subclass overrides getFlag, this is the flag used when the value is not the
        // default.
        flag = Nemo.getInstance().getConfig().getDefaultFlag();
        propertyCode = null;
        value = null;
        isMesured = false;
        hasDefaultValue = false;
        _P011 = false;
    }

    /**
     * Calcule et renvoi la valeur du paramètre ajouté.
     * 
     * @param fragmnt
     *            fragmnt
     * @return paramValue
     * @throws StringIndexOutOfBoundsException
     *             .
     * @throws ParseException .
     * @throws UnsupportedEncodingException . 
     */
    public String compute(final String fragmnt) throws StringIndexOutOfBoundsException, ParseException,
            UnsupportedEncodingException {
        // A null fragment throws NullPointerException at the first equals.
        String paramValue = null;

        if (fragmnt.equals("")) {
            paramValue = "";
        } else if (_default.equals(fragmnt)) {
            // A fragment equal to the default is returned as it is, without calling getValue.
            paramValue = _default;
        } else {
            // The station is null and the date is 0 here, so an override must not need either.
            paramValue = getValue(null, fragmnt, 0);
        }
        return paramValue;
    }

    /**
     * Renvoi le flag qualité du paramètre ajouté.
     * 
     * @param currentStation
     *            Station en cours d'analyse
     * @param inputLine
     *            Ligne courante, non parsée
     * @return flag
     */
    @SuppressWarnings("unused")
    public String getFlag(final Station currentStation, final String inputLine) {
        final String flagQc;
        if (this.hasDefaultValue) {
            // "9" marks a value that fell back to the configured default.
            flagQc = "9";
        } else {
            flagQc = this.flag;
        }
        return flagQc;
    }

    /**
     * Renvoie la valeur courante du parametre ajouté.
     * 
     * @param currentStation
     *            Station en cours d'analyse
     * @param inputLine
     *            Ligne courante, non parsée
     * @param currentDate
     *            Date de la station en cours d'analyse
     * @return value
     * @throws ParseException .
     * @throws UnsupportedEncodingException .
     */
    public String getValue(@SuppressWarnings("unused") final Station currentStation,
            @SuppressWarnings("unused") final String inputLine, @SuppressWarnings("unused") final long currentDate)
            throws ParseException, UnsupportedEncodingException {
        return this.value;
    }
    
    public PropertyModel getPropertyModel(StationModel stationModel) {
        // Returns null when no property code is set.
        PropertyModel propertyModel = null;
        if (this.propertyCode != null) {
            propertyModel = stationModel.propertiesAt(this.propertyCode);
        }
        return propertyModel;
    }

    public String getPropertyCode() {
        return this.propertyCode;
    }

    /**
     * Renvoi la norme auquelle le parametre ajouté correspond.
     * 
     * @return cible
     */
    public Conversion getCible() {
        return this.cible;
    }

    public boolean isMesured() {
        return this.isMesured;
    }

    /**
     * The first key naming conv wins and the method returns; if none matches, the "default" entry
     * is used.
     */
    public void fillDataFromBean(DynamicAddedParamBean aParam, Conversion conv) {
        final Set<String> keys = aParam.getDynamicAddedParamByConversionBeans().keySet();
        for (final String key : keys) {
            final DynamicAddedParamByConversionBean addedParamsByConversionBeans = 
                    aParam.getDynamicAddedParamByConversionBeans().get(key);
            
            try {
                // Keys that are not Conversion names, such as "default", throw here and are
                // skipped.
                Conversion foundConversion = Conversion.valueOf(key);
                if (foundConversion != conv)
                    continue;
                fillDataFromBeanByConversion(aParam.getCode(), addedParamsByConversionBeans);
                return;
            } catch (IllegalArgumentException e) {
            }
        }
        // fall back to the "default" entry of the conversion map
        final DynamicAddedParamByConversionBean addedParamsByConversionBeans = 
                aParam.getDynamicAddedParamByConversionBeans().get("default");
        fillDataFromBeanByConversion(aParam.getCode(), addedParamsByConversionBeans);
    }

    public void fillDataFromBeanByConversion(final String code,
            final DynamicAddedParamByConversionBean aParam) {
        // Replaces the identity and defaults set by the constructor; _format is left unchanged.
        this._code = code;
        this._fullName = aParam.getFullName();
        this._unit = aParam.getUnit();
        this.cible = aParam.getCible();
        this._P011 = aParam.getP011();
        this._codeP011 = aParam.getCodeP011();
        this._nameP011 = aParam.getNameP011();
        this._unitCode = aParam.getUnitCode();
        // Can be "" when the configuration uses EMPTY_STRING.
        this._default = aParam.getDefaultValue();
    }
}
