/*
 * Configures an AP_DEPH depth parameter from a bean, taking the entry matching the given
 * conversion.
 */
package fr.lorlerex.nemo.input.parameters.addedParameters;

import fr.lorlerex.nemo.util.Conversion;

public class AddedParamDepth extends AP_DEPH {

    public AddedParamDepth(final DynamicAddedParamBean aParam, final Conversion conv) {
        fillDataFromBean(aParam, conv);
    }

}
