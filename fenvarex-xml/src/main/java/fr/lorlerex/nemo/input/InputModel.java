/*
 * Reads and writes an import description as XML and turns its media into a Survey. While parsing,
 * buildFromElement reads the reference-date attributes and consumeElement hands the "Media" child
 * to a PathElementConsumer. That consumer calls back handlePathElement, which builds a
 * DirectoryBasedSurvey or a SingleFileSurvey and attaches it with setMedia. setMedia keeps a
 * two-way link between this model and its media. convert then combines the reference date and time
 * and asks the media for the Survey, unless the converted flag says to reuse the media's stored
 * model.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.RootSAXConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.medatlas.MedatlasSurveyWriter;
import fr.lorlerex.nemo.output.ProgressNotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  <p>
 *   Classe de base d'un format XML d'import.
 *   Les interfaces graphiques peuvent travailler directement sur cette classe
 *  </p>
 */
public class InputModel implements Cloneable, PathElementHandler, RootSAXConsumer {
	/**
	 * La date de reference.
	 */
	protected	long		_refDate;

	/**
	 * Doit-on prendre totalement la date de reference
	 */
	protected boolean _refDateBased;
	/**
	 * L'heure de reference; seules les heures, minutes et secondes
	 * sont utilisees.
	 */
	protected	long 		_refTime;

	/**
	 * Owned media; change it only through setMedia so that the media's back-link to this model
	 * stays consistent.
	 */
	protected SurveyMedia _media;

	/**
	 * When true, convert returns the media's stored model instead of converting again; only
	 * setConverted sets it, and release clears it.
	 */
	private boolean converted = false;


	public	InputModel() {
		super();
		_media = null;
	}


	//	=== SERIALIZE METHODS ===

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		InputModel tmp = new InputModel();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * Missing attributes leave the current values as they are; unparseable refDate or refTime
	 * strings are also ignored by their setters.
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;
		if ((tmp = a_Attributes.getValue("refDateBased")) != null) {
			setRefDateBased(tmp);
		}
		if ((tmp = a_Attributes.getValue("refDate")) != null) {
			setRefDate(tmp);
		}
		if ((tmp = a_Attributes.getValue("refTime")) != null) {
			setRefTime(tmp);
		}
	}

	/**
	 * Only a "Media" child is handled; the nested element under it reaches handlePathElement with
	 * the path "Media", and any other child gets null.
	 */
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		if (a_LocalName.equals("Media")) {
			return new PathElementConsumer("Media", this);
		} else {
			return null;
		}
	}


	public void consumeCharacters(String a_Characters) throws SAXException {
	}

	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		SAXConsumer c = null;
		if (path.equals("Media")) {
			// Any element name other than "DirectoryBasedSurvey" is built as a SingleFileSurvey.
			c = preferredMediaXMLElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setMedia((SurveyMedia)c);
			return c;
		} else {
			return null;
		}
	}

	/**
	 * Writes the xml content
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		// refDate and refTime are written as raw millisecond longs, the same form that the String
		// setters parse back.
		a_Writer.putAttribute("refDateBased", isRefDateBased());

		a_Writer.putAttribute("refDate", getRefDate());

		a_Writer.putAttribute("refTime", getRefTime());

		if (getMedia() != null) {
			a_Writer.openTag("Media");
			getMedia().writeXMLOn(a_Writer);
			a_Writer.closeTag();
		}
	}

	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("InputModel");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	//	=== HELPER METHODS ===

	public Object clone() throws CloneNotSupportedException {
		InputModel copy = null;
		copy = (InputModel)super.clone();

		// super.clone copied the original's media reference; nulling it first stops setMedia from
		// calling setInputModel(null) on the original's media, which would break the original's
		// link.
		copy._media = null;
		if (getMedia() != null) {
			copy.setMedia((SurveyMedia)getMedia().clone());
		}

		return copy;
	}

	public void release() {
		releaseMedia();

		_refDate = 0;
		_refDateBased = false;
		_refTime = 0;

		converted = false;
	}


	public long	getRefDate() {
		return _refDate;
	}

	public void setRefDate(long x) {
		_refDate = x;
	}

	/**
	 * A non-numeric string throws inside, and the exception is swallowed, so the previous value is
	 * kept.
	 */
	public void setRefDate(String a_String) {
		try {
			setRefDate(Long.parseLong(a_String));
		} catch (Exception e) {}
	}




	public boolean isRefDateBased() {
		return _refDateBased;
	}

	public void	setRefDateBased(boolean x) {
		_refDateBased = x;
	}

	/**
	 * The Boolean String constructor gives true only for "true" in any letter case; null or any
	 * other text gives false.
	 */
	public void	setRefDateBased(String a_String) {
		setRefDateBased(new Boolean(a_String).booleanValue());
	}


	public long getRefTime() {
		return _refTime;
	}


	public void setRefTime(long x) {
		_refTime = x;
	}

	public void setRefTime(String a_String) {
		try {
			setRefTime(Long.parseLong(a_String));
		} catch (Exception e) {}
	}

	private void releaseMedia() {
		if (_media != null) _media.release();
		setMedia(null);
	}


	public SurveyMedia getMedia() {
		return _media;
	}

	/**
	 * Returning early on the same instance avoids detaching and reattaching it; otherwise the old
	 * media loses its back-link and the new one points here.
	 */
	public void setMedia(SurveyMedia x) {
		if (_media == x) {
			return;
		}
		SurveyMedia old = _media;
		if (_media != null) {
			_media = null;
			old.setInputModel(null);
		}
		_media = x;

		if (x != null) {
			x.setInputModel(this);
		}
	}

	/**
	 * Convertit le media en survey, ou rend la survey deja convertie.
	 */
	public Survey convert(ProgressNotification a_ProgressNotifier)
	throws NumberFormatException, IOException, ParseException
	, StringIndexOutOfBoundsException , InterruptedException {
	
		Survey survey = null;

		try {
			if (!converted) {

				//	Reference date pour les heures envoyees
				long refDate = 0;
				// Takes the day from refDate and the hour, minute and second from _refTime, both
				// in GMT; for example refTime 13:45:30 on any day gives day D of refDate at
				// 13:45:30. Milliseconds come from refDate, and without refDateBased, refDate
				// stays 0.
				if (isRefDateBased()) {
					TimeZone tz = TimeZone.getTimeZone("GMT");
					
					Calendar cal = Calendar.getInstance(tz);
					cal.clear();
					cal.setTimeInMillis(getRefDate());

					Calendar cal2 = Calendar.getInstance(tz);
					cal2.clear();
					cal2.setTimeInMillis(_refTime);

					// J'IMPOSE L'HEURE
					cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
					cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
					cal.set(Calendar.SECOND, cal2.get(Calendar.SECOND));

					refDate = cal.getTimeInMillis();
				}

				// Requires _media to be set; the result is stored on the media so that a later
				// call with converted set can return it.
				survey = _media.convert(_refDateBased,refDate, a_ProgressNotifier);
				_media.setModel(survey);
			} else {
				survey = _media.getModel();
			}
		} catch (IOException e) {
			throw e;
		} catch (InterruptedException e) {
			throw e;
		} catch (ParseException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw e;
		} catch (StringIndexOutOfBoundsException e) {
			throw e;

		} catch (Exception e) {
			// Checked exceptions not listed above are printed and wrapped in a RuntimeException;
			// runtime exceptions are rethrown unchanged.
			e.printStackTrace();
			System.out.println("interrompu !");		
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);

		}
		return survey;
	}

	public void initFoDirectoryBased(String typeFichier) {
		// Replacing the media through setMedia detaches any previous media.
		setMedia(new DirectoryBasedSurvey(typeFichier));
	}

	public void initForSingleFile(String typeFichier) {
		setMedia(new SingleFileSurvey(typeFichier));
	}




	/**
	 * args[0] is the XML model file and args[1] is the output file; the conversion runs without a
	 * progress notifier, errors are printed, and the input stream is closed in finally.
	 */
	public static void main(String[] args) {

		InputModel model = new InputModel();
		FileInputStream stream = null;

		try{
			XMLBootstrapParser parser = new XMLBootstrapParser(model);
			stream = new FileInputStream(args[0]);
			parser.parse(stream, false);
			Survey survey = model.convert(null);
			MedatlasSurveyWriter writer = new MedatlasSurveyWriter();
			writer.writeSurvey(survey, new File(args[1]),null);
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			try {
				if(stream != null){
					stream.close();
				}
			}catch(Exception ex){

			}
		}

	}

	/**
	 * Returns SurveyMedia according to DirectoryBasedSurvey or SingleFileSurvey
	 */
	public SurveyMedia preferredMediaXMLElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {

		if (a_LocalName.equals("DirectoryBasedSurvey")) {
				return (SurveyMedia)DirectoryBasedSurvey.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		} else {
			return (SurveyMedia)SingleFileSurvey.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		}
	}

	public boolean isConverted() {
		return converted;
	}

	public void setConverted(boolean converted) {
		this.converted = converted;
	}
}
