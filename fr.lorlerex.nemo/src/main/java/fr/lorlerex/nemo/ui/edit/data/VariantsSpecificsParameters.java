/*
 * Works out which parameters an ODV model variant requires, turns them into TypeData rows for the
 * data table, and checks a parameter list against the same requirements. Both paths start from a
 * variant, pick the matching specific validator, and read its expected-parameter table (arrays of
 * alternative P01 codes mapped to a requirement level) and its specific-parameter table keyed by
 * P01 code. Mandatory entries take their first alternative, and vocabulary lookups then supply the
 * P02 key, the P01 label and the P06 unit label for each row. One shared instance is created
 * lazily and reused.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.seadatanet.odv.input.model.Parameter;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidator;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorBio;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorClassic;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorCyto;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorMicro;
import fr.lorlerex.seadatanet.odv.input.validator.OdvSpecificValidatorMicroInSed;
import fr.lorlerex.seadatanet.odv.input.validator.SpecificParameter;
import fr.lorlerex.sismer_tools.SismerToolsException;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the list of favorite parameters (displayed in the table Data of
 * TableData.java) based on the chosen model to manage the mandatory parameters.
 */
public class VariantsSpecificsParameters {

	/**
	 * Created on the first getInstance call and reused afterwards; the object has no other fields,
	 * so every caller shares the same helper.
	 */
	private static VariantsSpecificsParameters instance = null;

	public static VariantsSpecificsParameters getInstance() {
		if (instance == null) {
			instance = new VariantsSpecificsParameters();
		}
		return instance;
	}

	/**
	 * Gets parameters list form the model variant.
	 *
	 * @return the parameters
	 */
	public List<TypeData> getParameters() throws Exception {
		// get model
		ODVConstants.E_Variant modelname = Nemo.getInstance().getDomain().getMedia()
				.getModel().getVariant();

		return getParameters(modelname);
	}

	/**
	 * Gets parameters list from the given model.
	 *
	 * @param modelname
	 *            the modelname
	 * @return the parameters
	 */
	public List<TypeData> getParameters(ODVConstants.E_Variant modelname) throws Exception {

		// get validator
		return getSpecificParams(getValidator(modelname));
	}

	/**
	 * Gets the validator based on the given model variant.
	 *
	 * @param modelname
	 *            the modelname
	 * @return the validator
	 */
	private OdvSpecificValidator getValidator(ODVConstants.E_Variant modelname) {
		// Each validator is built with three nulls because only its two parameter tables are read
		// here; a variant not listed yields null, which callers turn into an empty list or an
		// empty message.
		switch (modelname) {
		case PHYSICOCHEMICAL:
			return new OdvSpecificValidatorClassic(null, null, null);
		case BIOLOGICAL:
			return new OdvSpecificValidatorBio(null, null, null);
		case FLOWCYTO:
			return new OdvSpecificValidatorCyto(null, null, null);
		case MICROLITTER:
			return new OdvSpecificValidatorMicro(null, null, null);
		case MICROLITTERINSEDIMENTS:
			return new OdvSpecificValidatorMicroInSed(null, null, null);
		default:
			return null;
		}
	}

	/**
	 * Build specific parameters list.
	 *
	 * @param validator
	 *            the validator
	 * @return the specific params
	 */
	private List<TypeData> getSpecificParams(OdvSpecificValidator validator) throws Exception {
		// Keyed by parameter position, so two requirements that resolve to the same position keep
		// only the one put last.
		HashMap<Integer, SpecificParameter> map = new HashMap<Integer, SpecificParameter>();
		SpecificParameter param;
		List<TypeData> specificList = new ArrayList<TypeData>();
		if (validator == null) {
			return specificList;
		}

		// mandatory
		HashMap<String[], OdvSpecificValidator.PARAMETER_REQUIREMENT> expectedParams = validator
				.getExpectedParams();
		for (Map.Entry<String[], OdvSpecificValidator.PARAMETER_REQUIREMENT> p : expectedParams
				.entrySet()) {

			// Only the first alternative of a mandatory entry is used, even when the key array
			// lists several.
			if (p.getValue() == OdvSpecificValidator.PARAMETER_REQUIREMENT.MAND) {
				String p01Code = p.getKey()[0]; // get first choice for the p01
				// code
				param = validator.getSpecificParams().get(p01Code);
				map.put(param.getPosition(), param);
			} //ADEPZZ of Date,lat, long
			else if (p.getKey()[0].equals("ADEPZZ01") &&
				(RulesManager.getInstance().isProfile() || RulesManager.getInstance().isTrajectory())) {
					// A non-mandatory ADEPZZ01 is still added for profile or trajectory data,
					// under the fixed key -1; the row built from it still takes its position from
					// the parameter itself.
					map.put(-1, validator.getSpecificParams().get(p.getKey()[0]));
				}
		}

		// convert and build the list
		for (Map.Entry entry : map.entrySet()) {
			// A null value can only come from the -1 entry when ADEPZZ01 has no specific
			// parameter, and it is skipped; rows follow the map's iteration order, not necessarily
			// position order.
			if (entry.getValue() != null) {
				param = (SpecificParameter) entry.getValue();
				specificList.add(specificParam2TypeData(param));
			}
		}
		return specificList;
	}

	/**
	 * Returns an empty string when the current variant has no validator or every mandatory
	 * requirement is met, otherwise a message naming each unmet one. A requirement counts as met
	 * as soon as one alternative is DTUT8601 or ADEPZZ01 (these are never looked up in the list),
	 * or when one alternative equals some row's P011 key.
	 */
	public String checkSpecificParameters(List<TypeData> allParameters) {
		String res = "";
		// get model
		ODVConstants.E_Variant modelname = Nemo.getInstance().getDomain().getMedia()
				.getModel().getVariant();

		// get validator
		OdvSpecificValidator validator = getValidator(modelname);
		if (validator == null) {
			return res;
		}
		// verify if expected params were found
		HashMap<String[], OdvSpecificValidator.PARAMETER_REQUIREMENT> expected = validator
				.getExpectedParams();
		String p01Title = "";
		for (Map.Entry<String[], OdvSpecificValidator.PARAMETER_REQUIREMENT> entry : expected.entrySet()) {

			if (entry.getValue() == OdvSpecificValidator.PARAMETER_REQUIREMENT.MAND) {
				boolean p01Found = false;
				// Alternatives are scanned to the end even after a match, so when nothing matches
				// p01Title holds the local code of the last alternative.
				for (String p01 : entry.getKey()) {
					if (p01.equals("DTUT8601")
							|| p01.equals("ADEPZZ01")) {
						p01Found = true;
						break;
					}
					p01Title = validator.getSpecificParams().get(p01)
							.getCodeLocal();

					for (TypeData td : allParameters) {
						if (td.getEntryKeyP011().equals(p01)) {
							p01Found = true;
						}
					}
				}
				if (!p01Found) {
					// Example: alternatives {A, B} with neither present append the local code of B
					// followed by " ([A, B]) "; the prefix with the variant name is added once at
					// the end.
					res = res + p01Title + " (" + Arrays.toString(entry.getKey())
							+ ") ";
				}
			}
		}
		if (!res.isEmpty()) {
			res = "Missing parameters for variant " + modelname + ": " + res;
		}
		return res;
	}

	/**
	 * Converts one specific parameter into a table row: its P01 code is matched to a P02 code
	 * through the vocabulary manager and becomes the entry key, the P01 code is kept as the P011
	 * key, and input, output and format start empty. A missing P02 match, or a vocabulary failure
	 * while reading the labels, ends with a plain Exception naming the P01 code.
	 */
	private TypeData specificParam2TypeData(SpecificParameter p) throws Exception {
		TypeData td = new TypeData();
		String p02Code = ExternalResourcesManager.getInstance()
				.getSdnVocabularyManager()
				.getVocabMatch(Intern.list_P011, Intern.list_P021, p.getCodeP01());
		if(p02Code == null){
			throw new Exception("P02 code not found for specific parameter " + p.getCodeP01());
		}
		td.setEntryKey(p02Code);
		td.setEntryKeyP011(p.getCodeP01());
		td.setUniteCode(p.getCodeP06());
		td.setIsP011(true); // no eye
		td.setIsText(p.getParameterType() == Parameter.ParameterType.TEXT);
		td.setEntree("");
		td.setSortie("");
		td.setPosition(p.getPosition());
		td.setFormat("");
		// DTUT8601 is the only code given a format, ISO8601.
		if (p.getCodeP01().equals("DTUT8601")) {
			td.setFormat("ISO8601");
		}

		try {
			String labelP01 = ExternalResourcesManager.getInstance()
					.getSdnVocabularyManager().getP01Label(p.getCodeP01());
			td.setEntryTermP011(labelP01);
			String labelP06 = "";
			// Text parameters have no unit, so the P06 lookup is skipped and the label stays
			// empty.
			if (!td.isText()) {
				labelP06 = ExternalResourcesManager.getInstance()
						.getSdnVocabularyManager()
						.getP06UnitLabel(p.getCodeP06());
			}
			td.setP06Label(labelP06);
		} catch (SismerToolsException e) {
			throw new Exception("P01 label not found for specific parameter " + p.getCodeP01());
		}
		return td;
	}
}
