/*
 * Immutable record of one organisation from the EDMO list, built by EdmoHandler when an
 * organisation element closes, with empty strings for any absent name, country or org_exist.
 */
package fr.lorlerex.nemo.config;

/**
 * Organisation EDMO lue dans la liste EDMO (voir EdmoHandler).
 */
public class EdmoEntity {

	private final Integer code;
	private final String name;
	private final String country;
	/**
	 * Raw org_exist text as read, such as "Y", kept as a String and not turned into a boolean.
	 */
	private final String orgExist;

	public EdmoEntity(Integer code, String name, String country, String orgExist) {
		this.code = code;
		this.name = name;
		this.country = country;
		this.orgExist = orgExist;
	}

	public Integer getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getOrgExist() {
		return orgExist;
	}
}
