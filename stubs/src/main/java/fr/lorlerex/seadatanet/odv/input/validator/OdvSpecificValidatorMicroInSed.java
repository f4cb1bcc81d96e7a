// Stand-in for the maker's SeaDataNet ODV library: the columns the micro-litter in sediments ODV variant asks for (time).
package fr.lorlerex.seadatanet.odv.input.validator;

import java.util.List;

public class OdvSpecificValidatorMicroInSed extends OdvSpecificValidator {

	public OdvSpecificValidatorMicroInSed(String odvFile, List<String> columnLabels, List<String> columnP01Codes) {
		super(odvFile, columnLabels, columnP01Codes);
		expect(PARAMETER_REQUIREMENT.MAND, TIME);
	}
}
