/*
 * Reads survey data from a REST API: each method appends its identifier to a fixed path under the
 * stored base URL and lets RestClientUtil turn the JSON reply into a list, a string map or one
 * object.
 */
package fr.lorlerex.nautilus.ws;

import fr.lorlerex.nautilus.ws.model.CollectedData;
import fr.lorlerex.nautilus.ws.model.Survey;
import fr.lorlerex.ws.util.RestClientUtil;

import java.util.List;
import java.util.Map;

public class NautilusSurveyServiceClient implements NautilusSurveyService {

	private final String apiUrl;

	public NautilusSurveyServiceClient(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	@Override
	public List<CollectedData> getDataTypeFor(String camCrno) {

		// The identifier is appended as-is to form the last path segment of the request URL.
		return RestClientUtil.queryForList(apiUrl, "/dataType/" + camCrno, CollectedData.class);
	}

	@Override
	public Map<String, String> getProjectName(String cprj) {

		return RestClientUtil.queryForMap(apiUrl, "/projectName/" + cprj);
	}

	@Override
	public Survey getSurvey(String camCrno) {

		return RestClientUtil.queryForObject(apiUrl, "/survey/" + camCrno, Survey.class);
	}
}
