package fr.lorlerex.nemo.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lecture de la liste EDMO rendue par ws_edmo_get_list :
 * <pre>
 * &lt;edmo_list&gt;
 *   &lt;organisation&gt;&lt;code&gt;486&lt;/code&gt;&lt;name&gt;...&lt;/name&gt;&lt;country&gt;...&lt;/country&gt;&lt;org_exist&gt;Y&lt;/org_exist&gt;&lt;/organisation&gt;
 *   ...
 * &lt;/edmo_list&gt;
 * </pre>
 * Un champ absent est lu comme une chaine vide ; un code qui n'est pas un entier fait echouer la lecture.
 */
public class EdmoHandler extends DefaultHandler {

	private final List<EdmoEntity> edmoList = new ArrayList<EdmoEntity>();
	// champs de l'organisation en cours, par nom d'element
	private final Map<String, String> fields = new HashMap<String, String>();
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("organisation")) {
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
		if (qName.equals("organisation")) {
			edmoList.add(new EdmoEntity(Integer.valueOf(fields.get("code")), field("name"), field("country"),
					field("org_exist")));
		} else {
			fields.put(qName, text.toString().trim());
		}
	}

	private String field(String name) {
		return fields.containsKey(name) ? fields.get(name) : "";
	}

	public List<EdmoEntity> getEdmoList() {
		return edmoList;
	}
}
