/*
 * Pairs a value of any type with a one-character quality flag; the flag keeps the char default of
 * zero when built without one.
 */
package fr.lorlerex.nemo.output.netCDF;

public class Value {
	Object value;
	char qualityValue;

	public Value() {
	}
	
	public Value(Object value) {
		this.value = value;
	}

	public Value(Object value, char qualityValue) {
		this.value = value;
		this.qualityValue = qualityValue;
	}

	public Object getValue() {
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public char getQualityValue() {
		return qualityValue;
	}

	public void setQualityValue(char qualityValue) {
		this.qualityValue = qualityValue;
	}
	
	@Override
	public String toString() {
		return "Value= " + value + " QC= " + qualityValue;
	}
}
