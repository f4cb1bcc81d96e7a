/*
 * Asks a remote version web service for the state of the given version. It logs the service
 * description as info when the version is the latest, or otherwise a warning naming the latest
 * version and its date. It returns the service state, or null when the service URL cannot be
 * built.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.Nemo;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.osgi.framework.Version;

import software.version.SoftwareState;
import software.version.SoftwareVersionClient;

public class NemoVersion {
	
	public static SoftwareState check(Version version) {
		SoftwareVersionClient client;
		SoftwareState state = null;
		try {
			client = new SoftwareVersionClient(
					new URL(
							"https://software-version.example/SoftwareVersionSoap/SoftwareVersionWebService?wsdl"));
			state = client.getSoftwareState("NEMO", version.toString());
			if (state.getState() == SoftwareState.STATE.LAST_VERSION) {
				Nemo.getInstance().getLogger().info(state.getDescription());
			} else {
				try {
					// The day is expected as three dash-separated parts; fewer parts throw an
					// exception, which is caught below and logged as the unreachable message
					// instead.
					String[] lastDate = state.getLastVersionDay().split("-");
					Nemo.getInstance().getLogger().warn(MessageFormat.format(
							Messages.NemoVersionUpdateAvailable,
							state.getVersion(), state.getLastVersion(),
							lastDate[0], lastDate[1], lastDate[2]));
				} catch (Exception e) {
					Nemo.getInstance().getLogger().warn(
							Messages.NemoVersionUnreachable);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return state;
	}
}
