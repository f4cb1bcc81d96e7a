/*
 * Loads reference lists (countries, data centres, data types, parameters, regions, ships and
 * surveys) from a REST API whose base URL is fixed at construction. Each getter sends one GET to
 * its own path through RestClientUtil and converts each element of the returned JSON array to its
 * model class. A 204 reply gives an empty list, and any failure surfaces as a RuntimeException.
 */
package fr.lorlerex.nemo.ws;

import fr.lorlerex.nemo.ws.model.Country;
import fr.lorlerex.nemo.ws.model.DataCentre;
import fr.lorlerex.nemo.ws.model.DataType;
import fr.lorlerex.nemo.ws.model.Parameter;
import fr.lorlerex.nemo.ws.model.Region;
import fr.lorlerex.nemo.ws.model.Ship;
import fr.lorlerex.nemo.ws.model.SurveyDescription;
import fr.lorlerex.ws.util.RestClientUtil;

import java.util.List;

public class NemoServiceClient implements NemoService {

	private final String apiUrl;

	/**
	 * No slash handling is needed here, because RestClientUtil strips trailing slashes from the
	 * base URL before joining it with the path.
	 */
	public NemoServiceClient(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	@Override
	public List<Country> getCountries() {
		return RestClientUtil.queryForList(apiUrl, "/countries", Country.class);
	}

	@Override
	public List<DataCentre> getDataCentres() {
		return RestClientUtil.queryForList(apiUrl, "/dataCentres", DataCentre.class);
	}

	@Override
	public List<DataType> getDataTypes() {
		return RestClientUtil.queryForList(apiUrl, "/dataTypes", DataType.class);
	}

	@Override
	public List<Parameter> getParameters() {
		return RestClientUtil.queryForList(apiUrl, "/parameters", Parameter.class);
	}

	@Override
	public List<Region> getRegions() {
		return RestClientUtil.queryForList(apiUrl, "/regions", Region.class);
	}

	@Override
	public List<Ship> getShips() {
		return RestClientUtil.queryForList(apiUrl, "/ships", Ship.class);
	}

	@Override
	public List<SurveyDescription> getSurveys() {
		return RestClientUtil.queryForList(apiUrl, "/surveys", SurveyDescription.class);
	}

}
