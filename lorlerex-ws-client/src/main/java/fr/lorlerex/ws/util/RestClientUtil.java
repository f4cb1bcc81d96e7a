/*
 * Sends HTTP GET requests to a JSON REST API and converts the replies with one shared Jackson
 * mapper, configured once when the class loads. jsonGet builds the URL, checks the status and
 * parses the body into a tree. queryForList, queryForObject and queryForMap each call it, reshape
 * that tree, and wrap any failure in a RuntimeException.
 */
package fr.lorlerex.ws.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class RestClientUtil {

	private static final ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * The factory takes the mapper as its codec so that the parsers it creates can build trees
	 * with readValueAsTree.
	 */
	private static final JsonFactory jsonFactory = new JsonFactory(objectMapper);

	static {
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		objectMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		objectMapper.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
		// Response fields with no matching property in the target class are skipped instead of
		// failing the conversion.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		objectMapper.enable(SerializationFeature.WRITE_ENUMS_USING_TO_STRING);
		objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
	}

	public static JsonNode jsonGet(String apiUrl, String path) throws IOException {

		// normalize api url
		apiUrl = apiUrl.replaceFirst("/+$", "");
		// normalize path (to remove leading slashes)
		path = path.replaceFirst("^/+", "");

		// build the real query url
		String requestUrl = apiUrl + '/' + path;

		HttpClient httpClient = new HttpClient();
		GetMethod httpGet = new GetMethod(requestUrl);

		try {
			int statusCode = httpClient.executeMethod(httpGet);

			// error status (not 2XX)
			if (statusCode < 200 || statusCode >= 300) {
				String msg = "http response code " + statusCode;
				msg += " (requested url was " + requestUrl + ")";
				throw new RuntimeException(msg);
			}

			// no content (status 204)
			if (statusCode == 204) {
				return null;
			}

			JsonParser parser = jsonFactory.createParser(
				httpGet.getResponseBodyAsStream()
			);
			try {
				return parser.readValueAsTree();
			} finally {
				parser.close();
			}
		} finally {
			// Releases the connection on every exit path, including the status-error throw above.
			httpGet.releaseConnection();
		}
	}

	public static <T> List<T> queryForList(String apiUri, String path, Class<T> itemsType) {

		try {
			// perform http request -> return json tree
			JsonNode root = jsonGet(apiUri, path);
			if (root == null) {
				return new ArrayList<T>();
			}

			// The loop treats the root as a JSON array and reads each element by its index.
			List<T> list = new ArrayList<T>(root.size());

			for (int i = 0; i < root.size(); i++) {
				list.add(objectMapper.convertValue(root.get(i), itemsType));
			}
			return list;
		}
		catch (Exception e) {
			// The RuntimeException that jsonGet throws for a bad status is wrapped again here,
			// like any other exception.
			throw new RuntimeException(e);
		}
	}

	public static <T> T queryForObject(String apiUrl, String path, Class<T> itemType) {

		try {
			JsonNode root = jsonGet(apiUrl, path);
			// On a 204 reply root is null, and convertValue then returns null instead of an empty
			// object.
			return objectMapper.convertValue(root, itemType);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Map<String, String> queryForMap(String apiUrl, String path) {

		try {
			JsonNode root = jsonGet(apiUrl, path);
			if (root == null) {
				return new HashMap<String, String>();
			}

			Iterator<String> it = root.fieldNames();

			Map<String, String> result = new HashMap<String, String>();
			while (it.hasNext()) {
				String fieldName = it.next();
				// Each field value is flattened to text with asText, so numbers and booleans
				// become strings.
				result.put(fieldName, root.get(fieldName).asText());
			}
			return result;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
