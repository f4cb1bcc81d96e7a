// Stand-in for the maker's SeaDataNet ODV library: the columns the micro-litter ODV variant asks for (time; depth, optional).
package fr.lorlerex.seadatanet.odv.input.validator;

import java.util.List;

public class OdvSpecificValidatorMicro extends OdvSpecificValidator {

	public OdvSpecificValidatorMicro(String odvFile, List<String> columnLabels, List<String> columnP01Codes) {
		super(odvFile, columnLabels, columnP01Codes);
		expect(PARAMETER_REQUIREMENT.MAND, TIME);
		expect(PARAMETER_REQUIREMENT.OPT, DEPTH);
	}
}
