// Stand-in for the maker's external-resources library (sismer_tools): reads externalResourcesConfiguration.yaml
// and holds the vocabulary and CSR list managers. Their files lie under the folder it is given, in the same
// layout as on the resources server named by the configuration (<server>/<folder>/<file>).
package fr.lorlerex.sismer_tools.externalresources;

import fr.lorlerex.sismer_tools.csr.CSRListManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class ExternalResourcesManager {

	private static ExternalResourcesManager instance;

	private final SdnVocabularyManager sdnVocabularyManager;
	private final CSRListManager csrListManager;
	private final String softwareVersionUrl;

	@SuppressWarnings("unchecked")
	private ExternalResourcesManager(Map<String, Object> conf, File dir) {
		String server = get(conf, "server").toString().replaceAll("/+$", "");
		Map<String, Object> voc = (Map<String, Object>) get(conf, "vocabularies");
		String vocFolder = get(voc, "folder").toString();
		sdnVocabularyManager = new SdnVocabularyManager(new File(dir, vocFolder), server + "/" + vocFolder,
				(List<String>) get(voc, "collections"), (List<String>) get(voc, "mappings"));
		Map<String, Object> csr = (Map<String, Object>) get(conf, "csr");
		String csrPath = get(csr, "folder") + "/" + get(csr, "file");
		csrListManager = new CSRListManager(new File(dir, csrPath), server + "/" + csrPath);
		softwareVersionUrl = server + "/" + get((Map<String, Object>) get(conf, "softwareVersion"), "folder");
	}

	private static Object get(Map<String, Object> map, String key) {
		if (map == null || map.get(key) == null) {
			throw new IllegalArgumentException("external resources configuration: missing " + key);
		}
		return map.get(key);
	}

	/** Reads the configuration (and closes the stream); the resources lie under resourcesDir. */
	public static synchronized ExternalResourcesManager getInstance(InputStream yamlConfig, String resourcesDir) throws IOException {
		try (InputStream in = yamlConfig) {
			instance = new ExternalResourcesManager(new Yaml().load(in), new File(resourcesDir));
		}
		return instance;
	}

	public static ExternalResourcesManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("external resources are not configured");
		}
		return instance;
	}

	public SdnVocabularyManager getSdnVocabularyManager() {
		return sdnVocabularyManager;
	}

	public CSRListManager getCsrListManager() {
		return csrListManager;
	}

	/** Base address of the software-version service. */
	public String getSoftwareVersionUrl() {
		return softwareVersionUrl;
	}

	/** Opens a resource of the server. */
	public static InputStream open(String url) throws IOException {
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(30000);
		return c.getInputStream();
	}

	/** Downloads url into file, through a temporary file so that a failure leaves the file as it was. */
	public static void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".part");
		try (InputStream in = open(url)) {
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			tmp.delete();
		}
	}
}
