package fr.lorlerex.nemo.input;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.SizeBasedProgressNotifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is the top level class describing a survey from its files stored in a directory
 * (one per cast).
 */
public class DirectoryBasedSurvey extends SurveyMedia implements Cloneable, SAXConsumer {

	protected String _directory = "";
	protected Survey _model = null;
	protected StationModel _stationModel = null;

	/**
	 * Constructor
	 */
	public DirectoryBasedSurvey() {
		super();
	}

	/**
	 * Constructor
	 */
	public DirectoryBasedSurvey(String typeFichier) {
		this();
		this.setModel(new Survey());
		this.setStationModel(new StationModel(typeFichier));
	}

	/**
	 * Build the object from a particular element. This object is called from SAX thru the SAXConsumer mecanism.
	 * It is synchronously called just after the SAX parser started to parse the levels of the current element (if any).
	 * @see DirectoryBasedSurvey#consumeElement(String, String, String, Attributes)
	 * @see SAXConsumer
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		DirectoryBasedSurvey tmp = new DirectoryBasedSurvey();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * This method must be overriden in children which want to read some attributes of the element.
	 * It is called synchronously just after the SAX parser started to parse the levels of the current element (if any).
	 * @see DirectoryBasedSurvey#consumeElement(String, String, String, Attributes)
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;

		// The directory attribute is optional; without it the current value is kept.
		if ((tmp = a_Attributes.getValue("directory")) != null) setDirectory(tmp);
	}

	/**
	 * This method must be overriden in children which want to consume upper levels tags from the SAX parser.
	 * It is called synchronously each time a new level is found. It is used to translate events recieved from
	 * SAX to calls on the current object (itself or one of its children).
	 * @return the instance which consumes the event, if any, or null.
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		// The returned child receives the nested elements. A second Survey or StationModel element
		// replaces the previous one, and any other element is ignored by returning null.
		if (a_LocalName.equals("Survey")) {
			Survey survey = (Survey)Survey.fromElement(
				a_URI,
				a_LocalName,
				a_QName,
				a_Attributes);
			this.setModel(survey);
			return survey;
		}

		if (a_LocalName.equals("StationModel")) {
			StationModel stationModel = (StationModel)StationModel.fromElement(
				a_URI,
				a_LocalName,
				a_QName,
				a_Attributes);
			this.setStationModel(stationModel);
			return stationModel;
		}

		return null;
	}

	/**
	 * This method must be overriden in children which to recieve text characters values from SAX
	 * It is called synchronously when characters are found in the XML.
	 */
	@Override
	public void consumeCharacters(String a_Characters) throws SAXException {
	}

	/**
	 * Write direcly the attributes and the children on the stream.
	 * This method must be overriden by all the children of the current class, except if they are fields.
	 * @see DirectoryBasedSurvey#writeXMLOn(XMLOutputWriter)
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute("directory", this.getDirectory());

		// Absent children are not written, so reading the output back leaves them null.
		if (this.getModel() != null) this.getModel().writeXMLOn(a_Writer);
		if (this.getStationModel() != null) this.getStationModel().writeXMLOn(a_Writer);
	}

	/**
	 * Write the current object with its attributes and its children on the stream.
	 * @see DirectoryBasedSurvey#writeXMLBodyOn(XMLOutputWriter)
	 */
	@Override
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("DirectoryBasedSurvey");
		this.writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	/**
	 * Write the current object with its attributes and its children on the stream.
	 */
	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		this.writeXMLOn(writer);
	}

	/**
	 * clone the objet
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		DirectoryBasedSurvey copy = null;
		copy = (DirectoryBasedSurvey)super.clone();
		// The copy gets its own clones of the model and station model, so a change or release on
		// one object leaves the other's children untouched.
		copy._model = null;
		if (this.getModel() != null) copy.setModel((Survey)this.getModel().clone());
		copy._stationModel = null;
		if (this.getStationModel() != null) copy.setStationModel((StationModel)this.getStationModel().clone());
		return copy;
	}

	/**
	 * reset field and objects
	 */
	@Override
	public void release() {
		super.release();
		_directory = "";
		// The children are reset or released before their references are dropped.
		this.releaseModel();
		this.releaseStationModel();
	}

	/**
	 * Getter on directory field
	 * @return the value of directory field 
	 */
	public String getDirectory() {
		return _directory;
	}

	/**
	 * Setter on directory field
	 */
	public void setDirectory(String x) {
		_directory = x;
	}

	public void releaseModel() {
		if (_model != null) _model.reset();
		this.setModel(null);
	}

	/**
	 * Getter on model field
	 * @return the value of model field 
	 */
	@Override
	public Survey getModel() {
		return _model;
	}

	/**
	 * Setter on model field
	 */
	@Override
	public void setModel(Survey x) {
		// Setting the same instance again does nothing.
		if (_model == x) return;
		_model = x;
	}

	private void releaseStationModel() {
		if (_stationModel != null) _stationModel.release();
		this.setStationModel(null);
	}

	/**
	 * Getter on stationModel field
	 * @return the value of stationModel field 
	 */
	@Override
	public StationModel getStationModel() {
		return _stationModel;
	}

	/**
	 * Setter on stationModel field
	 */
	public void setStationModel(StationModel x) {
		if (_stationModel == x) return;
		_stationModel = x;
	}

	@Override
	public Survey convert (boolean isRefDateBased, long a_RefDate, ProgressNotification a_Progress) throws IOException, ParseException, InterruptedException {
		try {
			Survey survey = (Survey)_model.clone();
			// Only stations read from this directory end up in the result.
			survey.releaseStations();
			File dir = new File(_directory);
			String[] files = dir.list();
			_stationModel.initRef();
			// File.list returns null when the path is not a readable directory. The result is then
			// a survey without stations, and initRef has already run.
			if (files == null) {
				return survey;
			}
			// All sizes are summed first so progress covers the total bytes. offset is the byte
			// count of the files before the current one. Example: files of 100 and 300 bytes give
			// a total of 400, with offsets 0 then 100.
			long offset = 0;
			long size = 0;
			File file;
			int ii;
			for (ii=0;ii<files.length;ii++) {
				file = new File(dir, files[ii]);
				size += file.length();
			}
			SizeBasedProgressNotifier notifierStation = new SizeBasedProgressNotifier(size, offset, a_Progress);
			for (ii=0;ii<files.length;ii++) {
				// This loop checks for interruption only between files, never while a file is
				// being converted.
				if (interrompu) {
					throw new InterruptedException("Interruption");
				}
				file = new File(dir, files[ii]);
				// Error reports are pointed at this file, with the line counter reset to 0.
				EditConversion.setErreurFichier(file.getName());
				EditConversion.setErreurLigne(0);
				_stationModel.setTaille((int)file.length());
				notifierStation.setOffset(offset);
				offset += file.length();
				BufferedReader reader = null;
				try {
					FileReader fileReader = new FileReader(file);
					reader = new BufferedReader(fileReader);
					Station station = _stationModel.convert(reader, files[ii], isRefDateBased, a_RefDate, notifierStation);
					station.tri(true);
					station.setFichierSource(files[ii]);
					survey.addStation(station);
				} catch (Exception e) {
					// Any failure in one file stops the whole conversion. Stations already
					// converted are dropped, and the message is passed on with the file name
					// appended.
					throw new InterruptedException(e.getMessage()+Messages.getString("SingleFileSurvey.1")+file.getName());
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e2) {
						}
					}
				}
			}
			return survey;
		} catch (CloneNotSupportedException e) {
		}
		// Reached only when cloning the model is refused; the caller then gets null instead of a
		// survey.
		return null;
	}
}
