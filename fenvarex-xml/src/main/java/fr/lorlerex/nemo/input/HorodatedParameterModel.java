package fr.lorlerex.nemo.input;

import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.util.DateTimeFormat;

import java.io.OutputStream;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Par profil, les coupes parametre commencent par une ligne horodatee. <br>
 * HorodatedParameterModel gere cette ligne horodatee elle-même. 
 * <ul>
 * 	<li>La partie date *DOIT* etre repere explicitement soit dans la ligne, soit 
 * 			dans une ligne precedente. On utilise pour cela l'objet #_dateFragment.</li>
 * 	<li>La partie heure *DOIT* etre defini dans la ligne proprement dite. 
 * 			On utilise pour cela l'objet #_timeFragment.</li>
 * 	<li>Pour chaque partie, il peut etre necessaire d'adapter une heure speciale
 * 			(par exemple, 24 => 0). Les objets #_dateFormat et #_timeFormat permettent donc
 * 			d'assurer la correspondance.</li>
 * </ul>
 */
public class HorodatedParameterModel implements Cloneable, PathElementHandler, SAXConsumer {
	/**
	 * Le passage de Date/time vers Date est-il a calculer ? <br>
	 * Les fragments et formats ne sont pas ecrits en XML si c'est true.
	 */
	protected boolean _computed = false;

	/**
	 * Partie date de la ligne horo. Le fragment doit etre soit absolu, soit
	 *  repere dans une entete ascendante.<br>
	 * Optionel uniquement si _computed == true.
	 */
	protected	LineFragment	_dateFragment = new LineFragment();

	/**
	 * Partie time de la ligne horo. Le fragment doit etre absolu. 
	 * Optionel uniquement si _computed == true.
	 */
	protected	LineFragment	_timeFragment = new LineFragment();

	/**
	 * Format de la date dans la ligne horo.<br>
	 * Optionel uniquement si _computed == true.
	 */
	protected 	DateTimeFormat	_dateFormat;

	/**
	 * Format de l'heure dans la ligne horo.<br>
	 * Optionel uniquement si _computed == true.
	 */
	protected 	DateTimeFormat	_timeFormat;
	
	
	//		--------------------------------------------------------------------
	//		Elements de construction de la ligne horo
	//		--------------------------------------------------------------------
	
	
	public	HorodatedParameterModel() {
		super();
		try {
			// If building either format throws, the error is only printed. That field stays null
			// and construction still completes.
			_dateFormat = new DateTimeFormat("dd/MM/yyyy");
			_timeFormat = new DateTimeFormat("hh24:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//	=== SERIALIZE METHODS ===

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		HorodatedParameterModel tmp = new HorodatedParameterModel();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}
	
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;
		// Without the attribute, _computed keeps its current value, false for a new model.
		if ((tmp = a_Attributes.getValue("computed")) != null) {
			setComputed(tmp);
		}
		
	}
	
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		// Fragments go through a PathElementConsumer, so their nested LineFragment element is
		// built later in handlePathElement. Formats are read from this element directly. Any other
		// element returns null.
		if (a_LocalName.equals("dateFragment")) {
			return new PathElementConsumer("dateFragment", this);
		}
		else if (a_LocalName.equals("timeFragment")) {
			return new PathElementConsumer("timeFragment", this);
		}
		
		else if (a_LocalName.equals("dateFormat")) {
			DateTimeFormat l = (DateTimeFormat)DateTimeFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setDateFormat(l);
			return l;
		}
		else if (a_LocalName.equals("timeFormat")) {
			DateTimeFormat l = (DateTimeFormat)DateTimeFormat.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setTimeFormat(l);
			return l;
		}

		else {
			return null;
		}
	}
	
	
	public void consumeCharacters(String a_Characters) throws SAXException {
	}
	
	/**
	 * Called back with the element nested under dateFragment or timeFragment. The fragment built
	 * from it replaces the current one.
	 */
	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		SAXConsumer c = null;
		if (path.equals("dateFragment")) {
			c = LineFragment.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setDateFragment((LineFragment)c);
			return c;
		}
		else if (path.equals("timeFragment")) {
			c = LineFragment.fromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			setTimeFragment((LineFragment)c);
			return c;
		} else
			return null;
	}
	
	
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute("computed", isComputed());
		
		// The computed attribute is always written, but fragments and formats only for
		// non-computed models. A computed model read back keeps the constructor defaults for them.
		if (!isComputed()) {
			if (getDateFragment() != null) {
				a_Writer.openTag("dateFragment");
				getDateFragment().writeXMLOn(a_Writer, "LineFragment");
				a_Writer.closeTag();
			}

			if (getTimeFragment() != null) {
				a_Writer.openTag("timeFragment");
				getTimeFragment().writeXMLOn(a_Writer, "LineFragment");
				a_Writer.closeTag();
			}

			if (getDateFormat() != null) {
				a_Writer.openTag("dateFormat");
				getDateFormat().writeXMLBodyOn(a_Writer);
				a_Writer.closeTag();
			}

			if (getTimeFormat() != null) {
				a_Writer.openTag("timeFormat");
				getTimeFormat().writeXMLBodyOn(a_Writer);
				a_Writer.closeTag();
			}
		}
	}
	
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("HorodatedParameterModel");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}	
	
	//	=== HELPER METHODS ===
	
	public Object clone() throws CloneNotSupportedException {
		HorodatedParameterModel copy = null;
		// super.clone is shallow, so each fragment and format is replaced below. Otherwise the
		// copy and the original would share the same objects.
		copy = (HorodatedParameterModel)super.clone();
		
		// When the original fragment is null, the copy keeps a new default fragment rather than
		// null.
		copy._dateFragment = new LineFragment();
		if (getDateFragment() != null) {
				copy.setDateFragment((LineFragment)getDateFragment().clone());
		}		
		
		copy._timeFragment = new LineFragment();
		if (getTimeFragment() != null) {
				copy.setTimeFragment((LineFragment)getTimeFragment().clone());
		}		

		// Formats are reset to null first, so a null format in the original stays null in the
		// copy.
		copy._dateFormat = null;
		if (getDateFormat() != null) {
			copy.setDateFormat((DateTimeFormat)getDateFormat().clone());
		}
		
		copy._timeFormat = null;
		if (getTimeFormat() != null) {
			copy.setTimeFormat((DateTimeFormat)getTimeFormat().clone());
		}		
		
		return copy;
	}
	
	/**
	 * Leaves all four fields null. Fragments and formats must be set again before convertTimestamp
	 * is called.
	 */
	public void release() {
		releaseDateTimeFragment();
		releaseFormat();
	}
	

	public boolean isComputed() {
		return _computed;
	} 
	
	public void	setComputed(boolean x) {
		_computed = x;
	}

	public void	setComputed(String a_String) {
		// Only "true", in any letter case, gives true. Null or any other text gives false.
		setComputed(new Boolean(a_String).booleanValue());
	}


	public void releaseDateTimeFragment() {
		setDateFragment(null);
		setTimeFragment(null);
	}
	
	public LineFragment	getDateFragment() {
		return _dateFragment;
	} 
	
	public void	setDateFragment(LineFragment x) {
		if (_dateFragment == x) return;
		_dateFragment = x;
	}

	public LineFragment	getTimeFragment() {
		return _timeFragment;
	} 
	
	public void	setTimeFragment(LineFragment x) {
		if (_timeFragment == x) return;
		_timeFragment = x;
	}

	public void releaseFormat() {
		setDateFormat(null);
		setTimeFormat(null);
	}
	
	public DateTimeFormat	getDateFormat() {
		return _dateFormat;
	} 
	
	public void	setDateFormat(DateTimeFormat x) {
		if (_dateFormat == x) return;
		_dateFormat = x;
	}

	public DateTimeFormat	getTimeFormat() {
		return _timeFormat;
	} 
	
	public void	setTimeFormat(DateTimeFormat x) {
		if (_timeFormat == x) return;
		_timeFormat = x;
	}

	
	
	/**
	 * Converti une ligne datee selon les formats de date et de temps definis,
	 * pour en sortir un timestamp.
	 *  
	 * @param a_Line Le texte a convertir
	 * @param a_RefDate La date de reference transmise au format
	 * @return Le timestamp correspondant, en millisecondes depuis le 01/01/70 
	 * @throws ParseException probleme de syntaxe dans le texte
	 */
	public long convertTimestamp(String a_Line, long a_RefDate) throws ParseException {
		
		// String longueurs fixes
		String frgmntDate = getDateFragment().fullRetreive(a_Line);
		// Both fragments are cut from the same line. A line shorter than either fragment's end
		// offset throws StringIndexOutOfBoundsException.
		String frgmntTime = getTimeFragment().fullRetreive(a_Line);
		
		// Les espaces de remplissage sont remplaces par des zeros
		frgmntDate = frgmntDate.replace(' ', '0');
		frgmntTime = frgmntTime.replace(' ', '0');

		
		// Créer l'objet de conversion de ces String longueurs-fixes
		DateTimeFormat f = new DateTimeFormat();
		// The date and time patterns are joined with one space, the same separator put between the
		// two text fields below. With the default formats the text must therefore match
		// "dd/MM/yyyy hh24:mm:ss".
		f.setFormatString(getDateFormat().getFormatString()+ " " + getTimeFormat().getFormatString());
		f.setRefDate(a_RefDate);
		// The reference date is handed to the format before parsing. The cast relies on
		// parseObject yielding a Long.
		return (Long)f.parseObject(frgmntDate+ " " + frgmntTime);
	}

	public DateTimeFormat getFormat(String champDest) {
		DateTimeFormat result = null;
		
		// Any name other than "date" or "time" returns null.
		if (champDest.equals("date")) {
			result = getDateFormat();
		} else if (champDest.equals("time")) {
			result = getTimeFormat();
		}
		
		return result;
	}

	public LineFragment getFragment(String champDest) {
		LineFragment result = null;
		
		// Any name other than "date" or "time" returns null.
		if (champDest.equals("date")) {
			result = getDateFragment();
		} else if (champDest.equals("time")) {
			result = getTimeFragment();
		}
		
		return result;
	}
	
}
