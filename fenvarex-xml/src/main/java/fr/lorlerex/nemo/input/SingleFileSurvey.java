/*
 * Describes a survey held in one text file: its path, how many header lines precede the station
 * data, a template Survey and a StationModel that reads stations. convert clones the template and
 * empties the clone's stations, skips the header lines, then asks the StationModel for stations
 * one at a time until it returns null, sorting each, stamping it with the source path and adding
 * it to the clone. XML is read and written as in the sibling models: file and header count as
 * attributes, Survey and StationModel as child elements.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.SizeBasedProgressNotifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SingleFileSurvey extends SurveyMedia implements Cloneable, SAXConsumer {
  protected String _file;
  /**
   * Number of lines consumeHeader reads before station data; stays 0 unless set.
   */
  protected int _headerLinesNumber;
  protected Survey _model;
  protected StationModel _stationModel;

  
  public SingleFileSurvey() {
    _file = "";
    _model = null;
    _stationModel = null;
  }
  /**
   * typeFichier is passed straight to the StationModel constructor.
   */
  public SingleFileSurvey(String typeFichier){
	  this();
	  setModel(new Survey());
	  setStationModel(new StationModel(typeFichier));
  }
  
  public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName,Attributes a_Attributes) throws SAXException {
	  SingleFileSurvey tmp = new SingleFileSurvey();
	  tmp.buildFromElement(a_URI,a_LocalName,a_QName,a_Attributes);
	  return tmp;
  }
  public void buildFromElement(String a_URI, String a_LocalName, String a_QName,Attributes a_Attributes) throws SAXException {
	  String tmp;
	  if ((tmp=a_Attributes.getValue("file"))!=null)
		  setFile(tmp);
	  // The header count travels under the attribute name 'lineNumber'; non-numeric text is
	  // ignored and the previous count kept.
	  if ((tmp=a_Attributes.getValue("lineNumber"))!=null)
		  setHeaderLinesNumber(tmp);
  }  
  public SAXConsumer consumeElement(String a_URI, String a_LocalName,String a_QName, Attributes a_Attributes) throws SAXException {
	  if (a_LocalName.equals("Survey")) {
		  Survey l = (Survey) Survey.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
		  setModel(l);
		  return l;
	  }
	  if (a_LocalName.equals("StationModel")) {
		  StationModel l= (StationModel)StationModel.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
		  setStationModel(l);
		  return l;
	  }
	  return null;
  }
  public void consumeCharacters(String a_Characters) throws SAXException {
    // nothing
  }

  public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
    a_Writer.putAttribute("file",getFile());
    a_Writer.putAttribute("lineNumber",getHeaderLinesNumber());
    if (getModel()!=null)
      getModel().writeXMLOn(a_Writer);
    if (getStationModel()!=null)
      getStationModel().writeXMLOn(a_Writer);
   }
  
  public void writeXMLOn(XMLOutputWriter a_Writer) {
    a_Writer.openTag("SingleFileSurvey");
    writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  }
  
  public void writeXMLOn(OutputStream a_Stream) {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    writeXMLOn(writer);
  }
  
  /**
   * super.clone unlinks the input model; the template survey and station model are deep-copied,
   * while path and header count are copied by value.
   */
  public Object clone() throws CloneNotSupportedException {
    SingleFileSurvey copy = null;
    copy = (SingleFileSurvey)super.clone();
    copy._model=null;
    if (getModel()!=null)
      copy.setModel((Survey)getModel().clone());
    copy._stationModel=null;
    if (getStationModel()!=null)
      copy.setStationModel((StationModel)getStationModel().clone());
    return copy;
  }
  
  /**
   * The superclass clears the shared interrupt flag and input model; then the path is emptied, the
   * template reset and dropped, and the station model released.
   */
  public void release() {
    super.release();
    _file = "";
    releaseModel();
    releaseStationModel();
  }

  public String getFile() {
    return _file;
  }
  
  public void setFile(String x) {
    _file = x;
  }
  
  public int getHeaderLinesNumber() {
    return _headerLinesNumber;
  }
  
  public void setHeaderLinesNumber(int x) {
    _headerLinesNumber = x;
  }
  
  public void setHeaderLinesNumber(String a_String) {
    try {
      setHeaderLinesNumber(Integer.parseInt(a_String));
    } catch (Exception e) {}
  }
  
  public void releaseModel() {
    if (_model!=null)
      _model.reset();
    setModel(null);
  }

  public Survey getModel() {
    return _model;
  }  
  
  public void setModel(Survey x) {
    if (_model == x) return ;
    _model = x;
  }
 
  private void releaseStationModel() {
    if (_stationModel!=null)
      _stationModel.release();
    setStationModel(null);
  }

  public StationModel getStationModel() {
    return _stationModel;
  }  
  
  public void setStationModel(StationModel x) {
    if (_stationModel == x) return ;
    _stationModel = x;
  }
  
  /**
   * Reads _headerLinesNumber lines, bumping the error line counter for each attempt so later
   * messages point at the right line; returns null if the file ends early, and an empty array for
   * a count of zero or less.
   */
  public String[] consumeHeader(BufferedReader a_Reader) throws IOException {
    Vector<String> v = new Vector<String>();
    for (int i=0;i<_headerLinesNumber;i++) {
      String line = a_Reader.readLine(); 
      EditConversion.incrementErreurLigne();
      if (line==null) {
        return null;
      } 
      v.add(line); 
    }
    String[] lines = new String[v.size()];
    return (String[])v.toArray(lines);
  }
  /**
   * Réalise une conversion du fichier : retire dans l’objet les station et en lit de nouvelles
   */
  public Survey convert(boolean isRefDateBased,long a_RefDate,ProgressNotification a_Progress) throws IOException,ParseException,StringIndexOutOfBoundsException {
	  // A CloneNotSupportedException from copying the template makes the whole conversion return
	  // null.
	  try {
		    // Stations are collected into a clone of the template whose stations are released
		    // first.
		    Survey survey = (Survey)_model.clone();
		    survey.releaseStations();
    
		    //Location de la référence de date et d’heure si besoin est
		    _stationModel.initRef();
    
		    File file = new File(_file);
		   	    
		    BufferedReader reader2 = null;
		    // Progress is measured against the file size in bytes, starting from 0.
		    SizeBasedProgressNotifier notifier = new SizeBasedProgressNotifier(file.length(),0L,a_Progress);
    
		    _stationModel.setTaille((int)file.length());
		    //Réinitialisation du message d’erreur
		    EditConversion.setErreurFichier(file.getName());
		    EditConversion.setErreurLigne(0);
		    Station station  = null;
 
		    try {
		    	FileReader reader = new FileReader(file);
		    	reader2 = new BufferedReader(reader);
		    	//Enumère le nombre de ligne du fichier
		    	EditConversion.setTotalLigne(Utils.calculNbLigne(file));
		    	// The returned lines are discarded; the call only advances the reader past the
		    	// header.
		    	consumeHeader(reader2);
		    	// The file name handed to the station model comes from ViewFile.nomFichier; the
		    	// loop ends when the station model returns null.
		    	while((station=_stationModel.convert(reader2,Utils.extraitFichierChemin(ViewFile.nomFichier),isRefDateBased,a_RefDate,notifier))!=null){
		    		// The static interrompu flag is checked after each station and aborts with an
		    		// IOException carrying an empty message.
		    		if (interrompu) throw new IOException("");
		    		station.tri(true);
		    		station.setFichierSource(_file);
                    survey.addStation(station);
                } 
                return survey;
		    } catch (StringIndexOutOfBoundsException e){
		    		throw new StringIndexOutOfBoundsException(e.getMessage()+Messages.getString("SingleFileSurvey.1")+file.getName());
		    } catch (NumberFormatException e){ 
      		  e.printStackTrace();
      		  throw new NumberFormatException(e.getMessage()+Messages.getString("SingleFileSurvey.1")+file.getName());
      		  }catch (ParseException e){
      			  e.printStackTrace();
      			  throw new ParseException(e.getMessage()+Messages.getString("SingleFileSurvey.1")+file.getName(),0);
		    } finally {
		    	if (reader2!=null) 
		    		try {
		    			reader2.close(); 
		    		} catch (Exception e) {}
		    } 
		  } catch (CloneNotSupportedException e){ return null;} 
	  }
}
