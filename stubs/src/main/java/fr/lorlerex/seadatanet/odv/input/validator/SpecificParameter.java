// Stand-in for the maker's SeaDataNet ODV library: a column that an ODV variant asks for.
package fr.lorlerex.seadatanet.odv.input.validator;

import fr.lorlerex.seadatanet.odv.input.model.Parameter;

public class SpecificParameter {

	private final int position;
	private final String codeLocal;
	private final String codeP01;
	private final String codeP06;
	private final Parameter.ParameterType parameterType;

	/** position: rank of the column among the variant's columns; codeLocal: its ODV column label. */
	public SpecificParameter(int position, String codeLocal, String codeP01, String codeP06, Parameter.ParameterType parameterType) {
		this.position = position;
		this.codeLocal = codeLocal;
		this.codeP01 = codeP01;
		this.codeP06 = codeP06;
		this.parameterType = parameterType;
	}

	public int getPosition() {
		return position;
	}

	public String getCodeLocal() {
		return codeLocal;
	}

	public String getCodeP01() {
		return codeP01;
	}

	public String getCodeP06() {
		return codeP06;
	}

	public Parameter.ParameterType getParameterType() {
		return parameterType;
	}
}
