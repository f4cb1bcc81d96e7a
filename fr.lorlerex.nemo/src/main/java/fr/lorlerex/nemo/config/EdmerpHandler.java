package fr.lorlerex.nemo.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lecture de la liste EDMERP rendue par get_simple_list :
 * <pre>
 * &lt;edmerp_list&gt;
 *   &lt;project&gt;&lt;code&gt;10560&lt;/code&gt;&lt;name&gt;...&lt;/name&gt;&lt;/project&gt;
 *   ...
 * &lt;/edmerp_list&gt;
 * </pre>
 * Un nom absent est lu comme une chaine vide ; un code qui n'est pas un entier fait echouer la lecture.
 */
public class EdmerpHandler extends DefaultHandler {

	private final List<EdmerpEntity> edmerpList = new ArrayList<EdmerpEntity>();
	// champs du projet en cours, par nom d'element
	private final Map<String, String> fields = new HashMap<String, String>();
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("project")) {
			fields.clear();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("project")) {
			edmerpList.add(new EdmerpEntity(Integer.valueOf(fields.get("code")),
					fields.containsKey("name") ? fields.get("name") : ""));
		} else {
			fields.put(qName, text.toString().trim());
		}
	}

	public List<EdmerpEntity> getEdmerpList() {
		return edmerpList;
	}
}
