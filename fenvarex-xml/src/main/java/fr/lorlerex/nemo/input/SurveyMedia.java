/*
 * Base for survey sources that convert to a Survey and link to an InputModel. setInputModel keeps
 * that link two-way, detaching the old model and attaching the new one through setMedia. A static
 * interrompu flag, shared by every instance, is checked during conversion and reset by release.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.output.ProgressNotification;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

public abstract class SurveyMedia implements Cloneable, SAXConsumer {
  protected InputModel _inputModel=null;
  /**
   * Static and mutable, so one interruption affects every conversion until release resets it.
   */
  public static Boolean interrompu = false;
  
  /**
   * Conversion possibly based on a time reference
   * @param isRefDateBased
   * @param a_RefDate
   * @param a_Progress
   * @throws ParseException
   */
  public abstract Survey convert(boolean isRefDateBased,long a_RefDate,ProgressNotification a_Progress) throws FileNotFoundException, IOException,ParseException, Exception;
  public abstract void writeXMLOn(XMLOutputWriter out);
  
  public abstract Survey getModel();
  public abstract void setModel(Survey x);
  
  public abstract StationModel getStationModel();
  
  /**
   * The copy starts with no InputModel, so the original's link is not shared.
   */
  public Object clone() throws CloneNotSupportedException {
    SurveyMedia copy = null;
    copy = (SurveyMedia)super.clone();
    copy._inputModel=null;
    return copy;
  }
  
  public void releaseInputModel() {
    setInputModel(null);
  }

  public void release() {
	  interrompu = false;
	  releaseInputModel();
  }
  
  public InputModel getInputModel() {
    return _inputModel;
  }  
  
  /**
   * _inputModel is cleared before old.setMedia(null), so any call back into setInputModel(null)
   * stops at the identity check instead of recursing.
   */
  public void setInputModel(InputModel x) {
    if (_inputModel == x) return ;
    InputModel old = _inputModel;
    if (_inputModel!=null) {
      _inputModel = null;
      old.setMedia(null);
    }
    _inputModel = x;
    if (x!=null)
      x.setMedia(this);
  }
  
}
