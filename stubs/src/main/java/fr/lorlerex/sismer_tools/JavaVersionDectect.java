// Stand-in for the maker's tools library (sismer_tools): the major version of the running Java.
package fr.lorlerex.sismer_tools;

public class JavaVersionDectect {

	/** 8 for "1.8", 11 for "11"... */
	public static int getJavaVersion() {
		String v = System.getProperty("java.specification.version");
		return Integer.parseInt(v.startsWith("1.") ? v.substring(2) : v);
	}
}
