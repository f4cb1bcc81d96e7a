// Stand-in for the maker's software-version client: asks the software-version service for the newest version
// of a software and compares it with a given one. The service is the one externalResourcesConfiguration.yaml
// names (softwareVersion), not the address the program passes: GET <url>/<SOFTWARE>.properties answers
// "lastVersion=1.2.3" and "lastVersionDay=yyyy-MM-dd".
package software.version;

import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class SoftwareVersionClient {

	/** wsdl: the address the program knows the service by, replaced here by the configured one. */
	public SoftwareVersionClient(URL wsdl) {
	}

	/** Never null: UNREACHABLE (with no last version) when the service cannot be asked. */
	public SoftwareState getSoftwareState(String software, String version) {
		Properties p = new Properties();
		try (InputStream in = ExternalResourcesManager.open(ExternalResourcesManager.getInstance().getSoftwareVersionUrl() + "/" + software + ".properties")) {
			p.load(in);
		} catch (Exception e) {
			return new SoftwareState(SoftwareState.STATE.UNREACHABLE, "software version service unreachable: " + e, version, null, null);
		}
		String last = p.getProperty("lastVersion");
		if (last == null) {
			return new SoftwareState(SoftwareState.STATE.UNREACHABLE, "software version service: no version for " + software, version, null, null);
		}
		boolean isLast = compare(version, last) >= 0;
		return new SoftwareState(isLast ? SoftwareState.STATE.LAST_VERSION : SoftwareState.STATE.NEW_VERSION_AVAILABLE,
				software + " " + version + (isLast ? " is the last version" : ": version " + last + " is available"),
				version, last, p.getProperty("lastVersionDay"));
	}

	/** Compares dotted versions number by number (1.10 > 1.9; a part that is not a number counts as 0). */
	private static int compare(String a, String b) {
		String[] x = a.split("[.-]"), y = b.trim().split("[.-]");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(number(x, i), number(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
	}
}
