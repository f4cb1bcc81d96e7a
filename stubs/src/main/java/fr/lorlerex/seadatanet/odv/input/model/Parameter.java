// Stand-in for the maker's SeaDataNet ODV library: the kinds of value a parameter column holds.
package fr.lorlerex.seadatanet.odv.input.model;

public class Parameter {

	public enum ParameterType {
		NUMERIC, DATE, TEXT
	}
}
