// Stand-in for the maker's SeaDataNet vocabulary manager (sismer_tools): the NVS collections (P01, P06, C17...)
// and the mappings between them, read from the files of a folder and downloaded again from the vocabulary
// server. A collection <ID>.tsv holds "# label:" and "# version:" lines, then one line per concept:
// key, preferred label, alternative label, deprecated (true/false), replacing key, separated by tabs.
// A mapping <FROM>_<TO>.tsv holds one "from key, to key" pair per line; look-ups use it both ways.
package fr.lorlerex.sismer_tools.seadatanet;

import fr.lorlerex.sismer_tools.SismerToolsException;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdn.vocabulary.interfaces.ICollection;
import sdn.vocabulary.interfaces.ICollectionDescription;
import sdn.vocabulary.interfaces.ICollectionFactory;
import sdn.vocabulary.interfaces.ICollectionMapping;
import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

public class SdnVocabularyManager implements ICollectionFactory {

	private static final Pattern META = Pattern.compile("#\\s*(\\w+):\\s*(.*)");

	private final File dir;
	private final String url;
	// collection id -> collection, "<from>_<to>" -> mapping; null until loaded. The maps are kept and
	// refilled, so callers holding them see the reloaded values.
	private final HashMap<String, ICollection> vocabList = new LinkedHashMap<String, ICollection>();
	private final HashMap<String, ICollectionMapping> vocabMap = new LinkedHashMap<String, ICollectionMapping>();

	public SdnVocabularyManager(File dir, String url, List<String> collections, List<String> mappings) {
		this.dir = dir;
		this.url = url;
		for (String id : collections) {
			vocabList.put(id, null);
		}
		for (String id : mappings) {
			vocabMap.put(id, null);
		}
	}

	/** Loads every collection and mapping not loaded yet (all of them with force); a missing file is downloaded. */
	public void init(boolean force) throws VocabularyException {
		List<String> failed = new ArrayList<String>();
		for (String id : vocabList.keySet()) {
			try {
				if (force || vocabList.get(id) == null) {
					vocabList.put(id, loadCollection(id, false));
				}
			} catch (VocabularyException e) {
				failed.add(e.getMessage());
			}
		}
		for (String id : vocabMap.keySet()) {
			try {
				if (force || vocabMap.get(id) == null) {
					vocabMap.put(id, loadMapping(id, false));
				}
			} catch (VocabularyException e) {
				failed.add(e.getMessage());
			}
		}
		if (!failed.isEmpty()) {
			throw new VocabularyException(String.join("; ", failed));
		}
	}

	/** Downloads every collection and mapping file again (up to the first failure); init(true) then reads them. */
	public void reload() throws VocabularyException {
		for (String id : vocabList.keySet()) {
			download(id);
		}
		for (String id : vocabMap.keySet()) {
			download(id);
		}
	}

	private void download(String id) throws VocabularyException {
		try {
			ExternalResourcesManager.download(url + "/" + id + ".tsv", new File(dir, id + ".tsv"));
		} catch (IOException e) {
			throw new VocabularyException("cannot download " + id + ".tsv: " + e);
		}
	}

	private List<String[]> read(String id, boolean download, Map<String, String> meta) throws VocabularyException {
		File f = new File(dir, id + ".tsv");
		if (download || !f.exists()) {
			download(id);
		}
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				Matcher m = META.matcher(line);
				if (m.matches()) {
					meta.put(m.group(1), m.group(2).trim());
				} else if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new VocabularyException("cannot read " + f + ": " + e.getMessage());
		}
		return rows;
	}

	private Vocab loadCollection(String id, boolean download) throws VocabularyException {
		Map<String, String> meta = new HashMap<String, String>();
		Vocab v = new Vocab(id);
		for (String[] r : read(id, download, meta)) {
			if (r.length < 2) {
				throw new VocabularyException(id + ": bad line " + String.join("\t", r));
			}
			v.elements.put(r[0], new Element(r[0], r[1], r.length > 2 ? r[2] : "",
					r.length > 3 && Boolean.parseBoolean(r[3]), r.length > 4 ? r[4].trim() : ""));
		}
		v.label = meta.getOrDefault("label", id);
		try {
			v.version = Integer.parseInt(meta.getOrDefault("version", "-1"));
		} catch (NumberFormatException e) {
			throw new VocabularyException(id + ": bad version " + meta.get("version"));
		}
		return v;
	}

	private Mapping loadMapping(String id, boolean download) throws VocabularyException {
		Mapping m = new Mapping(id.split("_")[0]);
		for (String[] r : read(id, download, new HashMap<String, String>())) {
			if (r.length < 2) {
				throw new VocabularyException(id + ": bad line " + String.join("\t", r));
			}
			m.forward.computeIfAbsent(r[0], k -> new ArrayList<String>()).add(r[1]);
			m.backward.computeIfAbsent(r[1], k -> new ArrayList<String>()).add(r[0]);
		}
		return m;
	}

	private Vocab collection(String id) throws VocabularyException {
		if (!vocabList.containsKey(id)) {
			throw new VocabularyException("unknown vocabulary " + id);
		}
		if (vocabList.get(id) == null) {
			vocabList.put(id, loadCollection(id, false));
		}
		return (Vocab) vocabList.get(id);
	}

	private Mapping mapping(String a, String b) throws VocabularyException {
		for (String id : new String[] { a + "_" + b, b + "_" + a }) {
			if (vocabMap.containsKey(id)) {
				if (vocabMap.get(id) == null) {
					vocabMap.put(id, loadMapping(id, false));
				}
				return (Mapping) vocabMap.get(id);
			}
		}
		throw new VocabularyException("no mapping between " + a + " and " + b);
	}

	/** Keys of target related to the concept code of source. */
	private List<String> matchKeys(String target, String source, String code) throws VocabularyException {
		Mapping m = mapping(source, target);
		List<String> keys = (source.equals(m.from) ? m.forward : m.backward).get(code);
		return keys == null ? Collections.<String>emptyList() : keys;
	}

	public HashMap<String, ICollection> get_vocabList() {
		return vocabList;
	}

	public HashMap<String, ICollectionMapping> get_vocabMap() {
		return vocabMap;
	}

	public ICollectionFactory getCf() {
		return this;
	}

	public ICollection getCollection(boolean download, String listId) throws VocabularyException {
		if (download) {
			Vocab v = loadCollection(listId, true);
			if (vocabList.containsKey(listId)) {
				vocabList.put(listId, v);
			}
			return v;
		}
		return collection(listId);
	}

	public ICollectionMapping getMapping(boolean download, ICollection to, ICollectionDescription from) throws VocabularyException {
		String id = from.getId() + "_" + to.getDescription().getId();
		if (!vocabMap.containsKey(id)) {
			return null;
		}
		if (download || vocabMap.get(id) == null) {
			vocabMap.put(id, loadMapping(id, download));
		}
		return vocabMap.get(id);
	}

	public ICollectionMapping getMapping(String from, String to) throws VocabularyException {
		return mapping(from, to);
	}

	public ICollection getVocabList(String listId) throws VocabularyException {
		return collection(listId);
	}

	/** Concepts of target related to the concept code of source (empty when none). */
	public List<IElement> getVocabMatchs(String target, String source, String code) throws VocabularyException {
		Vocab t = collection(target);
		List<IElement> res = new ArrayList<IElement>();
		for (String k : matchKeys(target, source, code)) {
			if (t.elements.containsKey(k)) {
				res.add(t.elements.get(k));
			}
		}
		return res;
	}

	/** The first current key among keys of target (the first key when none is current), or null. */
	private String best(String target, List<String> keys) {
		Vocab t = null;
		try {
			t = collection(target);
		} catch (VocabularyException e) {
			// without the collection, the first key
		}
		for (String k : keys) {
			if (t != null && t.elements.containsKey(k) && !t.elements.get(k).deprecated) {
				return k;
			}
		}
		return keys.isEmpty() ? null : keys.get(0);
	}

	/** Key of the concept of target related to the concept code of source (a current one first), or null. */
	public String getVocabMatch(String source, String target, String code) {
		try {
			return best(target, matchKeys(target, source, code));
		} catch (VocabularyException e) {
			return null;
		}
	}

	/** As getVocabMatch, but throws when nothing matches. */
	public String getBestVocabMatchCode(String target, String source, String code) throws VocabularyException {
		String key = best(target, matchKeys(target, source, code));
		if (key == null) {
			throw new VocabularyException("no " + target + " match for " + source + " " + code);
		}
		return key;
	}

	/** Null when code is current, else the concept that replaces it (following chains of replacements). */
	public String getReplacedByCode(String code, String listId) throws VocabularyException {
		Vocab v = collection(listId);
		Element e = v.elements.get(code);
		if (e == null) {
			throw new VocabularyException(code + " is not in " + listId);
		}
		String replacement = null;
		for (int n = 0; e != null && e.deprecated && !e.replacedBy.isEmpty() && n < v.elements.size(); n++) {
			replacement = e.replacedBy;
			e = v.elements.get(replacement);
		}
		return replacement;
	}

	public String getLabel(String code, String listId) throws SismerToolsException {
		Element e;
		try {
			e = collection(listId).elements.get(code);
		} catch (VocabularyException ex) {
			throw new SismerToolsException(ex.getMessage());
		}
		if (e == null) {
			throw new SismerToolsException(code + " is not in " + listId);
		}
		return e.label;
	}

	public String getP01Label(String p01) throws SismerToolsException {
		return getLabel(p01, "P01");
	}

	public String getP06UnitLabel(String p06) throws SismerToolsException {
		return getLabel(p06, "P06");
	}

	/** The unit (P06) of a P01 parameter, a current one first, or null. */
	public IElement getP06OfP01(String p01) throws VocabularyException {
		String key = best("P06", matchKeys("P06", "P01", p01));
		return key == null ? null : collection("P06").elements.get(key);
	}

	private static class Element implements IElement {
		final String key, label, shortLabel, replacedBy;
		final boolean deprecated;

		Element(String key, String label, String shortLabel, boolean deprecated, String replacedBy) {
			this.key = key;
			this.label = label;
			this.shortLabel = shortLabel;
			this.deprecated = deprecated;
			this.replacedBy = replacedBy;
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}

		public String getShortLabel() {
			return shortLabel;
		}

		public String toString() {
			return key + " - " + label;
		}
	}

	private class Vocab implements ICollection, ICollectionDescription {
		final String id;
		String label;
		int version = -1;
		final Map<String, Element> elements = new LinkedHashMap<String, Element>();

		Vocab(String id) {
			this.id = id;
			this.label = id;
		}

		/** The current concepts (deprecated ones are left out of pick lists). */
		public Collection<IElement> getElements() {
			List<IElement> res = new ArrayList<IElement>();
			for (Element e : elements.values()) {
				if (!e.deprecated) {
					res.add(e);
				}
			}
			return res;
		}

		public boolean hasElementFromKey(String key) {
			return elements.containsKey(key);
		}

		public ICollectionDescription getDescription() {
			return this;
		}

		public ICollectionDescription getMappedDescriptionFromKey(String fromId) throws VocabularyException {
			if (!vocabMap.containsKey(fromId + "_" + id) && !vocabMap.containsKey(id + "_" + fromId)) {
				throw new VocabularyException("no mapping between " + fromId + " and " + id);
			}
			ICollection from = vocabList.get(fromId);
			return from != null ? from.getDescription() : new Vocab(fromId);
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public int getVersion() {
			return version;
		}
	}

	private static class Mapping implements ICollectionMapping {
		final String from;
		final Map<String, List<String>> forward = new HashMap<String, List<String>>();
		final Map<String, List<String>> backward = new HashMap<String, List<String>>();

		Mapping(String from) {
			this.from = from;
		}
	}
}
