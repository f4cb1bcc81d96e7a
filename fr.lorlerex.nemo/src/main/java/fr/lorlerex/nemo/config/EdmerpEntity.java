package fr.lorlerex.nemo.config;

/**
 * Projet EDMERP lu dans la liste EDMERP (voir EdmerpHandler).
 */
public class EdmerpEntity {

	private final Integer code;
	private final String name;

	public EdmerpEntity(Integer code, String name) {
		this.code = code;
		this.name = name;
	}

	public Integer getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
