// Stand-in for the maker's SeaDataNet tools (sismer_tools): the SeaDataNet output formats.
package fr.lorlerex.sismer_tools.seadatanet;

public enum Format {
	CFPOINT("NetCDF (CF point)"), ODV_SDN("ODV"), MEDATLAS_SDN("MEDATLAS");

	private final String label;

	Format(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
