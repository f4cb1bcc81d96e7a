/*
 * Configures an AP_HEIGHT height parameter from a bean, taking the entry matching the given
 * conversion.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.util.Conversion;

public class AddedParamHeight extends AP_HEIGHT {

    public AddedParamHeight(final DynamicAddedParamBean aParam, final Conversion conv) {
        fillDataFromBean(aParam, conv);
    }

}
