// Stand-in for the maker's SeaDataNet ODV library: the columns the biology ODV variant asks for (time; depth, optional).
package fr.lorlerex.seadatanet.odv.input.validator;

import java.util.List;

public class OdvSpecificValidatorBio extends OdvSpecificValidator {

	public OdvSpecificValidatorBio(String odvFile, List<String> columnLabels, List<String> columnP01Codes) {
		super(odvFile, columnLabels, columnP01Codes);
		expect(PARAMETER_REQUIREMENT.MAND, TIME);
		expect(PARAMETER_REQUIREMENT.OPT, DEPTH);
	}
}
