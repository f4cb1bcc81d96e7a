/*
 * Declares lookups keyed by one survey reference string, returning a String-to-String map, a full
 * Survey, or its CollectedData list.
 */
package fr.lorlerex.nautilus.ws;

import fr.lorlerex.nautilus.ws.model.CollectedData;
import fr.lorlerex.nautilus.ws.model.Survey;

import java.util.List;
import java.util.Map;

public interface NautilusSurveyService {

    Map<String, String> getProjectName(String surveyReference);

    Survey getSurvey(String surveyReference);

    List<CollectedData> getDataTypeFor(String surveyReference);

}
