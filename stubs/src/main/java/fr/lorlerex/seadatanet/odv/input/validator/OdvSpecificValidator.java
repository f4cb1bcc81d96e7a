// Stand-in for the maker's SeaDataNet ODV library: the columns each ODV variant asks for, as groups of
// alternative P01 codes, mandatory or optional. The program reads these tables only.
package fr.lorlerex.seadatanet.odv.input.validator;

import fr.lorlerex.seadatanet.odv.input.model.Parameter.ParameterType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class OdvSpecificValidator {

	public enum PARAMETER_REQUIREMENT {
		MAND, OPT
	}

	protected static final SpecificParameter TIME = new SpecificParameter(1, "time_ISO8601", "DTUT8601", "TISO", ParameterType.DATE);
	protected static final SpecificParameter DEPTH = new SpecificParameter(2, "Depth", "ADEPZZ01", "ULAA", ParameterType.NUMERIC);

	private final HashMap<String[], PARAMETER_REQUIREMENT> expectedParams = new LinkedHashMap<String[], PARAMETER_REQUIREMENT>();
	private final HashMap<String, SpecificParameter> specificParams = new LinkedHashMap<String, SpecificParameter>();

	/**
	 * The arguments name the ODV file to check, its column labels and their P01 codes; the program builds
	 * validators with nulls to read the tables only, which need none of them.
	 */
	protected OdvSpecificValidator(String odvFile, List<String> columnLabels, List<String> columnP01Codes) {
	}

	/** Adds a group of alternative columns. */
	protected void expect(PARAMETER_REQUIREMENT requirement, SpecificParameter... alternatives) {
		String[] codes = new String[alternatives.length];
		for (int i = 0; i < alternatives.length; i++) {
			codes[i] = alternatives[i].getCodeP01();
			specificParams.put(codes[i], alternatives[i]);
		}
		expectedParams.put(codes, requirement);
	}

	public HashMap<String[], PARAMETER_REQUIREMENT> getExpectedParams() {
		return expectedParams;
	}

	/** The columns, by P01 code. */
	public HashMap<String, SpecificParameter> getSpecificParams() {
		return specificParams;
	}
}
