package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.TimeSeriesInformation;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.FloatFormat;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.nfunk.jep.JEP;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimeSeriesModel
implements Cloneable, PathElementHandler, SAXConsumer {

	/**
	 * @generated
	 */
	protected String _sampleRateConversion = ""; //$NON-NLS-1$

	/**
	 * @generated
	 */
	protected StationModel _stationModel;

	protected JEP _jepParser;
	/**
	 * @generated
	 */
	protected Map<String,PropertyModel> _properties = new LinkedHashMap<String,PropertyModel>();

	/**
	 * @generated
	 */
	public TimeSeriesModel() {
		_stationModel = null;
	}

	public TimeSeriesModel(StationModel a_StationModel) {
		this();
		setStationModel(a_StationModel);
		initProperties();
	}

	/**
	 * @generated
	 */
	public static SAXConsumer fromElement(
			String a_URI, String a_LocalName, String a_QName,
			Attributes a_Attributes)
	throws SAXException {
		TimeSeriesModel tmp = new TimeSeriesModel();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * @generated
	 */
	public void buildFromElement(
			String a_URI, String a_LocalName, String a_QName,
			Attributes a_Attributes)
	throws SAXException {
	}

	/**
	 * @generated
	 */
	@Override
	public SAXConsumer consumeElement(
			String a_URI, String a_LocalName, String a_QName,
			Attributes a_Attributes)
	throws SAXException {
		if (a_LocalName.equals("sampeRateConversion")) { //$NON-NLS-1$
			Element2Field setter = new Element2Field(this, "setSampleRateConversion"); //$NON-NLS-1$
			return setter;
		}
		if (a_LocalName.equals("properties")) { //$NON-NLS-1$
			return new PathElementConsumer("properties", (PathElementHandler)this); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * @generated
	 */
	@Override
	public void consumeCharacters(String a_Characters) throws SAXException {
	}

	/**
	 * @generated
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putTag("sampeRateConversion", getSampleRateConversion()); //$NON-NLS-1$
		a_Writer.openTag("properties"); //$NON-NLS-1$
		for (PropertyModel t : this.getProperties()) {
			t.writeXMLOn(a_Writer);
		}
		a_Writer.closeTag();
	}


	/**
	 * @generated
	 */
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("TimeSeriesModel"); //$NON-NLS-1$
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	/**
	 * @generated
	 */
	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	/**
	 * @generated
	 */
	@Override
	public Object clone()
	throws CloneNotSupportedException {
		TimeSeriesModel copy = null;
		copy = (TimeSeriesModel)super.clone();
		copy._stationModel = null;
		copy._properties = new LinkedHashMap<String,PropertyModel>();
		for (PropertyModel t : this.getProperties()) {
			copy.addProperty((PropertyModel)t.clone());
		}
		return copy;
	}

	/**
	 * @generated
	 */
	public void release() {
		releaseProperties();
		releaseStationModel();
	}

	/**
	 * @generated
	 */
	public String getSampleRateConversion() {
		return _sampleRateConversion;
	}

	/**
	 * @generated
	 */
	public void setSampleRateConversion(String x) {
		_sampleRateConversion = x;
	}

	/**
	 * @generated
	 */
	public void releaseStationModel() {
		this.setStationModel(null);
	}

	/**
	 * @generated
	 */
	public StationModel getStationModel() {
		return _stationModel;
	}

	/**
	 * @generated
	 */
	public void setStationModel(StationModel x) {
		if (_stationModel == x) {
			return;
		}
		StationModel old = _stationModel;
		if (_stationModel != null) {
			_stationModel = null;
			old.setTimeSeriesModel(null);
		}
		_stationModel = x;
		if (x != null) {
			x.setTimeSeriesModel(this);
		}
	}

	/**
	 * @generated
	 */
	public void releaseProperties() {
		for (PropertyModel t : this.getProperties()) {
			t.release();
			this.removeProperty(t);
		}
	}

	/**
	 * @generated
	 */
	public void removeProperty(PropertyModel x) {
		if (! this.propertiesIncludes(x)) {
			return;
		}
		this.nocheckRemoveProperty(x);
	}

	/**
	 * @generated
	 */
	public void addProperty(PropertyModel x) {
		if (this.propertiesIncludes(x)) {
			return;
		}
		this.nocheckAddProperty(x);
	}

	/**
	 * @generated
	 */
	public PropertyModel[] getProperties() {
		PropertyModel[] v =
			new PropertyModel[_properties.size()];
			_properties.values().toArray(v);
			return v;
	}

	/**
	 * @generated
	 */
	public PropertyModel propertiesAt(String i) {
		return this._properties.get(i);
	}

	/**
	 * @generated
	 */
	protected void nocheckRemoveProperty(PropertyModel x) {
		_properties.remove(x.getProperty());
	}

	/**
	 * @generated
	 */
	protected void nocheckAddProperty(PropertyModel x) {
		_properties.put(x.getProperty(), x);
	}

	/**
	 * @generated
	 */
	public int propertiesSize() {
		return _properties.size();
	}

	/**
	 * @generated
	 */
	public boolean propertiesIncludes(PropertyModel x) {
		return _properties.containsKey(x.getProperty());
	}

	/**
	 * @generated
	 */
	public Iterator<PropertyModel> propertiesIterator() {
		return _properties.values().iterator();
	}

	/**
	 * Conversions manuelles (conversions directes dans le modèle de donnée et non passant par des <code>Transform</code>).
	 * @param a_Station
	 */
	public TimeSeriesInformation convert (Station a_Station, String inputType, String[] a_Header) {

		TimeSeriesInformation timeSeries = a_Station.getTimeSeriesInformation();

		// on itère sur tous les champs présents dans le modèle
		for (PropertyModel m: getProperties()){
			try {
				// on applique le champ s'il existe
				if (!m.isToCompute()) {
					m.applyOn(timeSeries, a_Header);
					_stationModel.addFlag(m, a_Station, a_Header);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		_stationModel.addCalculateFlag(a_Station, "duration", "dateTime", "endDateTime");
		_stationModel.addCalculateFlag(a_Station, "distanceToBottom", "bottomDepth", "sensorDepth");

		// conversion de samplerate si nécessaire
		convertSampleRate(timeSeries);

		return timeSeries;
	}

	/**
	 * Conversion de la fréquence d'échantillonage.
	 * @param a_TimeSeriesInformation
	 */
	private void convertSampleRate(TimeSeriesInformation a_TimeSeriesInformation) {

		// si non possibilité de conversion 
		PropertyModel samplingRate = propertiesAt("samplingRate");
		JEP parser = null;
		if (_sampleRateConversion.trim().length() > 0 && !samplingRate.isUserProvided()) {
			if (getJepParser()==null) {
				// si appliquée pour la 1ere fois on créé le parser JEP
				parser = new JEP();
				parser.addStandardFunctions();
				parser.addStandardConstants();
				//les exceptions de parseur jep doivent etre gerées
				parser.addVariable("x", a_TimeSeriesInformation.getSamplingRate());
				parser.parseExpression(new StringBuilder("x").append(_sampleRateConversion.trim()).toString());
				setJepParser(parser);
				double result = parser.getValue();
				a_TimeSeriesInformation.setSamplingRate((float) result);
			} else {
				// sinon on le récupère
				parser = getJepParser();
				parser.addVariable("x", a_TimeSeriesInformation.getSamplingRate());		
				double result = parser.getValue();
				a_TimeSeriesInformation.setSamplingRate((float) result);
			}
		}
	}

	/**
	 * Calcul la fréquence d'échantillonage.
	 * @param a_TimeSeriesInformation
	 */
	public long calculSamplingRate(TimeSeriesInformation a_TimeSeriesInformation) {


		long rate = 0;
		// on récupère la fréquence d'échantillonage (en ms)
		if (a_TimeSeriesInformation != null) {
			rate = new Float(a_TimeSeriesInformation.getSamplingRate()*1000).longValue();

			// on caclule la formule qui permet d'avoir à partir de la fréquence d'échantillonage, l'incrément en ms qui permet de calculer la date pour une valeur donnée.
			JEP parser = new JEP();
			parser.addStandardFunctions();
			parser.addStandardConstants();
			parser.addVariable("x", rate);
			parser.parseExpression("x");
			Double resultJEP = (Double) parser.getValue();
			rate = (long)resultJEP.longValue();
		}
		return rate;
	}

	/**
	 * Calcule la date de fin à partir de la date de la station, du nombre de valeurs et de la fréquence d'échantillonage.
	 * @param a_Station
	 */
	public void computeEndDate(Station a_Station) {

		TimeSeriesInformation timeSeries = a_Station.getTimeSeriesInformation();
		if (Float.isNaN(timeSeries.getEndDate())) {
			// on récupère la fréquence d'échantillonage (en ms)
			long rate = new Float(timeSeries.getSamplingRate()*1000).longValue();

			// récupérer le nombre d'échantillons
			int size = a_Station.parametersAt(0).valuesSize() - 1;
			long date = a_Station.getFullDate() + (size * rate);

			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar cal = Calendar.getInstance(tz);
			cal.clear();
			cal.setTimeInMillis(date);
			timeSeries.setEndTime(cal.getTimeInMillis());
			timeSeries.setEndDate(cal.getTimeInMillis());
		}
	}

	public TimeSeriesInformation getTimeSeriesInformation() {
		return (TimeSeriesInformation) getStationModel().getTimeSeriesInformation();
	}

	@Override
	public SAXConsumer handlePathElement (String path,
			String a_URI, String a_LocalName, String a_QName,
			Attributes a_Attributes) throws SAXException
			{
		SAXConsumer c = null;

		// fichier d'entrée
		if (path.equals("properties")) { //$NON-NLS-1$

			c = PropertyModel.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			((PropertyModel) c).setSource(this.getTimeSeriesInformation());
			addProperty((PropertyModel) c);

			return c;
		}
		return null;
			}

	protected JEP getJepParser() {
		return _jepParser;
	}
	protected void setJepParser(JEP parser) {
		this._jepParser = parser;
	}

	/**
	 * Initialise le modèle.
	 * @generated
	 */
	public void initProperties () {

		// à initialiser
		// sampleRateConversion

		try { 
			addProperty(new PropertyModel("endDate", getTimeSeriesInformation(), new DateTimeFormat("dd/MM/yyyy")));
			addProperty(new PropertyModel("endTime", getTimeSeriesInformation(), new DateTimeFormat("hh24:mm")));
			addProperty(new PropertyModel("endLatitude", getTimeSeriesInformation(), new LatitudeFormat("NDD MM SS")));
			addProperty(new PropertyModel("endLongitude", getTimeSeriesInformation(), new LongitudeFormat("NDDD MM SS")));
			addProperty(new PropertyModel("endDepth", getTimeSeriesInformation(), new FloatFormat("%4.0f")));
			addProperty(new PropertyModel("sensorDepth", getTimeSeriesInformation(), new FloatFormat("%4.0f")));
			addProperty(new PropertyModel("samplingRate", getTimeSeriesInformation(), new FloatFormat("%4.0f")));
			addProperty(new PropertyModel("magneticDeclination", getTimeSeriesInformation(), new FloatFormat("%4.1f")));

		} catch (Exception e) {
			// faire qqch?
		}
	}


}
