// Stand-in for the maker's CSR list manager (sismer_tools): the list of cruise summary reports (CSR) kept in a
// file and downloaded again from the CSR list server. The file holds "# version:" and "# date:" (yyyy-MM-dd)
// lines, then one line per CSR: central reference, responsible EDMO code, local identifier, cruise name (tabs).
package fr.lorlerex.sismer_tools.csr;

import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSRListManager {

	private static final Pattern META = Pattern.compile("#\\s*(\\w+):\\s*(.*)");
	private static CSRListManager instance;

	private final File file;
	private final String url;
	private CsrList local;

	public CSRListManager(File file, String url) {
		this.file = file;
		this.url = url;
		instance = this;
	}

	/** The manager set up by the external-resources configuration. */
	public static CSRListManager getInstance() {
		return instance;
	}

	private static class CsrList {
		String version;
		Date date;
		final List<String[]> rows = new ArrayList<String[]>();
	}

	/** Reads a CSR list; its header alone when headerOnly. */
	private static CsrList read(InputStream in, boolean headerOnly) throws IOException {
		CsrList l = new CsrList();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				Matcher m = META.matcher(line);
				if (m.matches() && m.group(1).equals("version")) {
					l.version = m.group(2).trim();
				} else if (m.matches() && m.group(1).equals("date")) {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
					f.setTimeZone(TimeZone.getTimeZone("UTC"));
					l.date = f.parse(m.group(2).trim());
				} else if (!line.startsWith("#") && !line.trim().isEmpty()) {
					if (headerOnly) {
						break;
					}
					l.rows.add(line.split("\t", -1));
				}
			}
		} catch (ParseException e) {
			throw new IOException("CSR list: bad date: " + e.getMessage());
		}
		if (l.version == null) {
			throw new IOException("CSR list: no version");
		}
		return l;
	}

	private synchronized CsrList local() throws IOException {
		if (local == null) {
			local = read(new FileInputStream(file), false);
		}
		return local;
	}

	/** Version of the local list, or null when there is none. */
	public String getVersionNumber() {
		try {
			return local().version;
		} catch (IOException e) {
			return null;
		}
	}

	public Date getVersionDate() {
		try {
			return local().date;
		} catch (IOException e) {
			return null;
		}
	}

	/** True when the local list has the server's version; throws when the server cannot be reached. */
	public boolean isFileUpToDate() throws IOException {
		return read(ExternalResourcesManager.open(url), true).version.equals(getVersionNumber());
	}

	/** Downloads the list again; when that fails the local file is kept. */
	public synchronized void reload() throws IOException {
		ExternalResourcesManager.download(url, file);
		local = null;
		local();
	}

	/** Downloads the list when there is no local copy or it is not the server's version. */
	public void checkAndDownloadIfNeeded() throws IOException {
		if (!file.exists() || !isFileUpToDate()) {
			reload();
		}
	}

	private String[] find(String edmo, String localId) throws IOException {
		for (String[] c : local().rows) {
			if (c.length > 2 && c[1].trim().equals(edmo.trim()) && c[2].trim().equals(localId.trim())) {
				return c;
			}
		}
		return null;
	}

	public boolean doesCodeExist(String edmoCode, String localCsrId) throws IOException {
		return find(edmoCode, localCsrId) != null;
	}

	public boolean doesBshCodeExist(String centralRef) throws IOException {
		for (String[] c : local().rows) {
			if (c[0].trim().equals(centralRef.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Central reference of the CSR of this EDMO code and local identifier, or null. */
	public String getCentralRefFromEdmoAndLocalId(String edmo, String localId) {
		try {
			String[] c = find(edmo, localId);
			return c == null ? null : c[0].trim();
		} catch (IOException e) {
			return null;
		}
	}
}
