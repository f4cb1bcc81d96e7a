/*
 * Declares seven no-argument methods, each returning a whole list of one model type; unlike the
 * survey service, none takes a key or filter.
 */
package fr.lorlerex.nemo.ws;

import fr.lorlerex.nemo.ws.model.Country;
import fr.lorlerex.nemo.ws.model.DataCentre;
import fr.lorlerex.nemo.ws.model.DataType;
import fr.lorlerex.nemo.ws.model.Parameter;
import fr.lorlerex.nemo.ws.model.Region;
import fr.lorlerex.nemo.ws.model.Ship;
import fr.lorlerex.nemo.ws.model.SurveyDescription;

import java.util.List;

public interface NemoService {

   List<Country> getCountries();

   List<DataCentre> getDataCentres();

   List<DataType> getDataTypes();

   List<Parameter> getParameters();

   List<Region> getRegions();

   List<SurveyDescription> getSurveys();

   List<Ship> getShips();

}
