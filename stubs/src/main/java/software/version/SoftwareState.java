// Stand-in for the maker's software-version client: the answer about a software version.
package software.version;

public class SoftwareState {

	public enum STATE {
		LAST_VERSION, NEW_VERSION_AVAILABLE, UNREACHABLE
	}

	private final STATE state;
	private final String description;
	private final String version;
	private final String lastVersion;
	private final String lastVersionDay;

	public SoftwareState(STATE state, String description, String version, String lastVersion, String lastVersionDay) {
		this.state = state;
		this.description = description;
		this.version = version;
		this.lastVersion = lastVersion;
		this.lastVersionDay = lastVersionDay;
	}

	public STATE getState() {
		return state;
	}

	public String getDescription() {
		return description;
	}

	/** The version asked about. */
	public String getVersion() {
		return version;
	}

	/** The newest version; null when the service was not reached. */
	public String getLastVersion() {
		return lastVersion;
	}

	/** Release day of the newest version (yyyy-MM-dd); null when the service was not reached. */
	public String getLastVersionDay() {
		return lastVersionDay;
	}
}
