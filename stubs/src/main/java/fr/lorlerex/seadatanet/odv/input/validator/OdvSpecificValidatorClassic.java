// Stand-in for the maker's SeaDataNet ODV library: the physico-chemical ODV variant, which asks for no column beyond the common ones.
package fr.lorlerex.seadatanet.odv.input.validator;

import java.util.List;

public class OdvSpecificValidatorClassic extends OdvSpecificValidator {

	public OdvSpecificValidatorClassic(String odvFile, List<String> columnLabels, List<String> columnP01Codes) {
		super(odvFile, columnLabels, columnP01Codes);
	}
}
