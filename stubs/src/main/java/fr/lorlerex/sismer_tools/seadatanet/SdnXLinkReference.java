// Stand-in for the maker's SeaDataNet tools (sismer_tools): one SeaDataNet cross-reference (sdn_reference)
// to a cruise summary report (CSR), a project (EDMERP), a ship (C17) or a data set description (CDI).
package fr.lorlerex.sismer_tools.seadatanet;

import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

public class SdnXLinkReference {

	private String href;
	private String role;
	private String type;
	private String scope;

	private void set(String href, String role, String type, String scope) {
		this.href = href;
		this.role = role;
		this.type = type;
		this.scope = scope;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** CSR given by its responsible EDMO code and local identifier. */
	public void setAsCsr(int edmo, String localCsrId) throws SDNXLinkBODCException {
		if (edmo <= 0 || blank(localCsrId)) {
			throw new SDNXLinkBODCException("invalid CSR reference: EDMO " + edmo + ", local id " + localCsrId);
		}
		set("https://csr.seadatanet.org/report/edmo/" + edmo + "/" + localCsrId.trim(), "isObservedBy", "CSR", null);
	}

	/** CSR given by its central reference. */
	public void setAsCsr(String centralRef) throws SDNXLinkBODCException {
		if (blank(centralRef)) {
			throw new SDNXLinkBODCException("empty CSR reference");
		}
		set("https://csr.seadatanet.org/report/" + centralRef.trim(), "isObservedBy", "CSR", null);
	}

	public void setAsEdmerpReference(String projectCode) throws SDNXLinkException {
		if (blank(projectCode)) {
			throw new SDNXLinkException("empty EDMERP project code");
		}
		set("https://edmerp.seadatanet.org/report/" + projectCode.trim(), "isObservedBy", "EDMERP", null);
	}

	/** Ship given by its C17 code, which must be in the C17 vocabulary. */
	public void setAsShipReference(String c17Code) throws SDNXLinkException, SDNXLinkBODCException {
		if (blank(c17Code)) {
			throw new SDNXLinkException("empty ship code");
		}
		boolean known;
		try {
			known = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList("C17").hasElementFromKey(c17Code.trim());
		} catch (Exception e) {
			throw new SDNXLinkBODCException("cannot check ship code " + c17Code + ": " + e.getMessage());
		}
		if (!known) {
			throw new SDNXLinkBODCException("ship code " + c17Code + " is not in C17");
		}
		set("https://vocab.nerc.ac.uk/collection/C17/current/" + c17Code.trim() + "/", "isObservedBy", "SHIP", null);
	}

	/** CDI given by its responsible EDMO code and local identifier; scoped, it names its scope (edmo:localId). */
	public void setAsCdi(int edmo, String localCdiId, boolean scoped) throws SDNXLinkException, SDNXLinkBODCException {
		if (blank(localCdiId)) {
			throw new SDNXLinkException("empty local CDI id");
		}
		if (edmo <= 0) {
			throw new SDNXLinkBODCException("invalid EDMO code " + edmo);
		}
		set("https://cdi.seadatanet.org/report/edmo/" + edmo + "/" + localCdiId, "isDescribedBy", "CDI",
				scoped ? edmo + ":" + localCdiId : null);
	}

	/** The sdn_reference element; withScope adds the scope attribute of a scoped CDI. */
	public String toString(boolean withScope) {
		return "<sdn_reference xlink:href=\"" + href + "\" xlink:role=\"" + role + "\" xlink:type=\"SDN:L23::" + type + "\""
				+ (withScope && scope != null ? " sdn:scope=\"" + scope + "\"" : "") + "/>";
	}

	public String toString() {
		return toString(false);
	}
}
