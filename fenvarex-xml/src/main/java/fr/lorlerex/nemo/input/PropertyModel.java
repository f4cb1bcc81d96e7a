/*
 * Binds one named bean property to where its value comes from: either copied from a user-supplied
 * source object, or cut out of a file's header lines through a HeaderFragment and optionally
 * parsed by an ExternalizableFormat. applyOn finds the destination's setter by JavaBeans
 * introspection on the property name, so _property must match a bean property on the destination
 * and, when a source is read, on the source too. The model reads itself from XML through
 * buildFromElement, consumeElement and handlePathElement, where the 'format' child is routed to
 * preferredFormatXMLElement, and writes itself back with writeXMLOn. fillFragment and copyFragment
 * set the fragment's line and character positions from a window section or from another model, and
 * switch the model to file-sourced.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.PathElementConsumer;
import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.ui.EditDesc;
import fr.lorlerex.nemo.ui.object.AutoLine;
import fr.lorlerex.nemo.ui.object.StationSection;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.ExternalizableFormat;
import fr.lorlerex.nemo.util.FloatFormat;
import fr.lorlerex.nemo.util.IntegerFormat;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;
import fr.lorlerex.nemo.util.Messages;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyModel implements Cloneable, PathElementHandler, SAXConsumer {
  /**
   * Bean property name, matched exactly against introspected descriptor names in
   * computeReadAccessor and computeWriteAccessor; empty from the no-arg constructor until the
   * 'property' XML attribute sets it.
   */
  protected String _property;
  /**
   * When true, applyOn copies the value from _source; when false it takes the value from the
   * header lines via _fragment.
   */
  protected boolean _userProvided;
  /**
   * Only read and written through isToCompute and setToCompute here; writeXMLBodyOn does not save
   * it.
   */
  protected boolean _toCompute=false;
  
  /**
   * Object whose getter supplies the value when it is user provided, or when the header text is
   * blank; clone does not carry it over.
   */
  protected Object _source;
  protected HeaderFragment _fragment;
  protected FlagFragment _flag;
  /**
   * Parser for the extracted header text; when null, applyOn hands the raw string to the setter.
   */
  protected ExternalizableFormat _format;
  
  /**
   * Leaves source, fragment, format and flag null, so a model built this way, as fromElement does,
   * gets a fragment only from a HeaderFragment child element.
   */
  public PropertyModel() {  
    _property=""; 
    _userProvided = false;
    _format = null;
    _fragment = null;
    _flag =null;
    _source = null;
  }

  /**
   * Delegates to the two-argument constructor, so a fresh HeaderFragment is created even for a
   * user-provided value.
   */
  public PropertyModel(String a_Property,Object a_Source,boolean isUserProvided){
	  this(a_Property,a_Source);
	  _userProvided=isUserProvided;
  }
  
  /**
   * Like the two-argument form plus a parsing format; _userProvided stays false, so the value is
   * read from the header.
   */
  public PropertyModel(String a_Property,Object a_Source,ExternalizableFormat a_Format){
	  this();
	  _property = a_Property;
	  setSource(a_Source);
	  setFragment(new HeaderFragment());
	  setFormat(a_Format);
  }
  public PropertyModel(String a_Property,Object a_Source,boolean isUserProvided,ExternalizableFormat a_Format){
	  this(a_Property,a_Source);
	  _userProvided=isUserProvided;
	  setFormat(a_Format);
  }
  
  /**
   * Creates an empty HeaderFragment so that fillFragment and copyFragment, which write into
   * _fragment directly, have an object to fill.
   */
  public PropertyModel(String a_Property,Object a_Source){
	  this();
	  _property = a_Property;
	  setSource(a_Source);
	  setFragment(new HeaderFragment());
  }

  /**
   * Factory used while reading XML: builds an empty model and applies the element's attributes;
   * child elements arrive afterwards through consumeElement.
   */
  static public SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName,Attributes a_Attributes) throws SAXException {
    PropertyModel tmp = new PropertyModel();
    tmp.buildFromElement(a_URI,a_LocalName,a_QName,a_Attributes);
    return tmp;
  }
  /**
   * Absent attributes keep the defaults; userProvided is read with Boolean string rules, so any
   * text other than "true" in any case gives false.
   */
  public void buildFromElement(String a_URI, String a_LocalName, String a_QName,Attributes a_Attributes) throws SAXException {
    String tmp;
    if ((tmp=a_Attributes.getValue("property"))!=null)
      setProperty(tmp);
    if ((tmp=a_Attributes.getValue("userProvided"))!=null)
      setUserProvided(tmp);
  }
  
  /**
   * Returns the consumer for the child's own content: HeaderFragment and FlagFragment children
   * replace the current fragment or flag, a 'format' wrapper defers its inner element to
   * handlePathElement, and any other child gives null.
   */
  public SAXConsumer consumeElement(String a_URI, String a_LocalName,
	      String a_QName, Attributes a_Attributes) throws SAXException {
		  if (a_LocalName.equals("HeaderFragment")) {
			  HeaderFragment l = (HeaderFragment) HeaderFragment.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
			  setFragment(l);
			  return l;
		  }
		  if (a_LocalName.equals("FlagFragment")) {
			  FlagFragment l = (FlagFragment) FlagFragment.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
			  setFlag(l);
			  return l;
		  }
		  if (a_LocalName.equals("format"))
		      return new PathElementConsumer("format",this);
	    return null;
  }
  public void consumeCharacters(String a_Characters) throws SAXException {
    // Nothing here
  }
  
  /**
   * Receives the element nested in a 'format' wrapper; its name selects the format class, and the
   * built format both becomes this model's format and consumes the rest of that element.
   */
  public SAXConsumer handlePathElement(String path,String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
    SAXConsumer c = null;
    if (path.equals("format")) {
      c = preferredFormatXMLElement(a_URI,a_LocalName,a_QName,a_Attributes);
      setFormat((ExternalizableFormat)c);
      return c;
    }
    return null;
  }

  
  /**
   * Attributes are written before any child tag is opened; the format is wrapped in a 'format' tag
   * so that reading it back goes through consumeElement and handlePathElement.
   */
  public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
    a_Writer.putAttribute("property",getProperty());
    a_Writer.putAttribute("userProvided",isUserProvided());
    if (getFormat()!=null) {
      a_Writer.openTag("format");
      getFormat().writeXMLOn(a_Writer);
      a_Writer.closeTag();
    }
    if (getFragment()!=null)
    	getFragment().writeXMLOn(a_Writer);
    if (getFlag()!=null)
    	getFlag().writeXMLOn(a_Writer);
 }

  public void writeXMLOn(XMLOutputWriter a_Writer) {
    a_Writer.openTag("PropertyModel");
    writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  }
  
  public void writeXMLOn(OutputStream a_Stream) {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    writeXMLOn(writer);
  }
  
  /**
   * Shallow copy first, then fragment, flag and format are each replaced by their own clone so the
   * copy shares none of them; the source link is dropped, so a cloned model needs setSource before
   * a user-provided applyOn.
   */
  public Object clone() throws CloneNotSupportedException {
    PropertyModel copy = null;
    copy = (PropertyModel)super.clone();
    copy._source = null;
     copy._fragment = null;
    if (getFragment()!=null)
    	copy.setFragment((HeaderFragment)getFragment().clone());
    copy._flag = null;
    if (getFlag()!=null){
    	copy.setFlag((FlagFragment)getFlag().clone());
    }
    copy._format = null;
    if (getFormat()!=null)
      copy.setFormat((ExternalizableFormat)getFormat().clone());
    
    return copy;
  }
  
  /**
   * Nulls the format, fragment, source and flag references; the property name and userProvided
   * setting are kept.
   */
  public void release() {
    releaseFormat();
     releaseFragment();
     releaseSource();
     releaseFlag();
  }

  public String getProperty() {
    return _property;
  }
  
  public void setProperty(String x) {
    _property = x;
  }
  
  public boolean isUserProvided() {
    return _userProvided;
  }
  
  public void setUserProvided(boolean x) {
    _userProvided = x;
  }
  
  public void setUserProvided(String a_String) {
    setUserProvided(new Boolean(a_String).booleanValue());
  }
  
  public void releaseSource() {
    setSource(null);
  }

  public Object getSource() {
    return _source;
  }  
  
  public void setSource(Object x) {
    if (_source == x) return ;
    _source = x;
  }

  
  public void releaseFragment() {
    setFragment(null);
  }
  public HeaderFragment getFragment() {
    return _fragment;
  }  
  
  public void setFragment(HeaderFragment x) {
    if (_fragment == x) return ;
    _fragment = x;
  }
  
  public FlagFragment getFlag() {
	    return _flag;
	  }
	  
	  public void setFlag(FlagFragment x) {
	    if (_flag == x) return ;
	    _flag = x;
	  }

  public void releaseFlag() {
	    setFlag(null);
	  }
	  
  public void releaseFormat() {
    setFormat(null);
  }

  public ExternalizableFormat getFormat() {
    return _format;
  }
  
   public void setFormat(ExternalizableFormat x) {
    if (_format == x) return ;
    _format = x;
  }

  /**
   * Aplique à l'objet destination la donnée source,dans la bonne section de la ligne du fichier si c’est une mesure,sinon depuis les fermeture en 
   * en-tête 
   * @param a_Destination
   * @param a_Header les lignes en début de fichier
   * @throws IntrospectionException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws ParseException
   */
  public void applyOn(Object a_Destination,String[] a_Header) throws IntrospectionException, IllegalAccessException, InvocationTargetException, ParseException {
    // The setter is looked up once here and used by every branch below.
    Method writer = computeWriteAccessor(a_Destination);
    //Donnée fournie par l'utilisateur
    if (isUserProvided()) {
      // The getter's result is passed unchanged, so its type must fit the setter's parameter.
      Method reader = computeReadAccessor(getSource());
      Object o = reader.invoke(getSource());   
      writer.invoke(a_Destination,o); 
    //ou Donnée dans le fichier d'origine
    } else {
      // Text the fragment extracts from the header lines; a blank result falls back to reading the
      // source object just as the user-provided branch does.
      String r = _fragment.retreive(a_Header);
      		//donnée absente
      		if (r.trim().equals("")){
		        Method reader = computeReadAccessor(getSource());
		        Object o = reader.invoke(getSource());   
		        writer.invoke(a_Destination,o); 
		      }
      		else if (_format!=null) {
		        try {
		        	// Only formats other than latitude, longitude and date-time re-read the text
		        	// with retreiveVariable when the fragment is marked variable; those three keep
		        	// the fixed-position text.
		        	if (!(_format instanceof LatitudeFormat) && !(_format instanceof LongitudeFormat)&& !(_format instanceof DateTimeFormat) ){
		        		if(_fragment.isVariable())
		        			r=_fragment.retreiveVariable(a_Header);		        	
		        }
        		//Dans le cas de la lecture de la date et l'heure,l'heure donné en représente moins de 10 suprime le 0 initial,exple mm/jj/aa h:mm 12:3 doit être lu h:mm 12:03 
        		if (_format instanceof DateTimeFormat){
        			// Every space becomes a zero before parsing, e.g. " 9:05" becomes "09:05".
        			r=r.replace(' ', '0');
        		}
		          writer.invoke(a_Destination,_format.parseObject(r));  
		        } catch (ParseException e) {
		        	if (_format instanceof LatitudeFormat)
		        		throw new ParseException(Messages.getString("PropertyModel.1") + " : "+r,0);
		        	else if (_format instanceof LongitudeFormat)
		        		throw new ParseException(Messages.getString("PropertyModel.2") + " : "+r,0);
		        	else if (_format instanceof DateTimeFormat)
		        		throw new ParseException(Messages.getString("PropertyModel.3") + " : "+r,0); 
		        	else
		        		throw e;
		        }        
		      } else {
		         // With no format the extracted string goes to the setter as is, so the property
		         // must accept a String.
		         writer.invoke(a_Destination,r);
		      }}
  }
  
  /**
   * Linear, case-sensitive search of the source class's descriptors for _property; returns null
   * when no property matches, otherwise the descriptor's read method, which is itself null for a
   * write-only property.
   */
  public Method computeReadAccessor(Object a_Source) throws IntrospectionException {
    BeanInfo beanInfo = Introspector.getBeanInfo(a_Source.getClass());
    PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
    PropertyDescriptor desc = null;
    for (int i=0;i<descriptors.length;i++) {
      if (descriptors[i].getName().equals(_property)) {
        desc = descriptors[i];
        break;
      }
    }
    if (desc!=null) 
      return desc.getReadMethod(); 
    return null;
  }
  /**
   * Same search on the destination class, returning the setter, or null for an unknown or
   * read-only property.
   */
  public Method computeWriteAccessor(Object a_Destination) throws IntrospectionException {
    BeanInfo beanInfo = Introspector.getBeanInfo(a_Destination.getClass());
    PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
    PropertyDescriptor desc = null;
    for (int i=0;i<descriptors.length;i++) {
      if (descriptors[i].getName().equals(_property)) {
        desc = descriptors[i];
        break;
      }
    }
    if (desc!=null) 
      return desc.getWriteMethod(); 
    return null;
  }
  
  public static void main(String[] args) {
    try {
      Station m1 = new Station();
      Station m2 = new Station();
      m1.setReference("TOTO");
      m1.setLatitude(48.0);
      String[] lines = { "192W 32 28",
                         "comment line 1",
                         "comment line 2" };
      PropertyModel model = new PropertyModel("reference",m1,true);
      PropertyModel model2 = new PropertyModel("latitude",m1,true);
      PropertyModel model3 = new PropertyModel("longitude",m1,false);
      HeaderFragment f = model3.getFragment();
      f.setLastCharOffset(10);
      model3.setFormat(new LongitudeFormat("DDDN MM SS"));
      f.setFirstLine(0);
      PropertyModel model4 = new PropertyModel("comment",m1,false);
      f = model4.getFragment();
      f.setFirstLine(2);
      f.setLastLine(3);
      f.setLastCharOffset(-1);
      
      model.applyOn(m2,new String[0]);
      model2.applyOn(m2,new String[0]);
      model3.applyOn(m2,lines);
      model4.applyOn(m2,lines);
      m2.writeXMLOn(System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Maps the element name to a format factory; an unknown name, or any failure inside a factory,
   * surfaces as a SAXException, the unknown-name one being wrapped a second time by the catch.
   */
  public SAXConsumer preferredFormatXMLElement(String a_URI, String a_LocalName, String a_QName,Attributes a_Attributes) throws SAXException {
    try {
      if (a_LocalName.equals("DateTimeFormat"))
        return DateTimeFormat.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
      if (a_LocalName.equals("LatitudeFormat"))
        return LatitudeFormat.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
      if (a_LocalName.equals("LongitudeFormat"))
        return LongitudeFormat.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
      if (a_LocalName.equals("IntegerFormat"))
        return IntegerFormat.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
      if (a_LocalName.equals("FloatFormat"))
        return FloatFormat.fromElement(a_URI,a_LocalName,a_QName,a_Attributes);
      throw new SAXException("Uknown format type");
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }
  
  /**
   * A partir d'une propriété model déjà initialisé, utiliser ses infos sur la localisation
   * @param initiale
   */
  public void copyFragment(PropertyModel initiale){
	  // Copies only the four position values into this model's own fragment, which must already
	  // exist; the variable flag is not copied, and this model becomes file-sourced whatever the
	  // other model's setting.
	  HeaderFragment frag= initiale.getFragment();
	  _userProvided = false;
	   _fragment.setFirstLine(frag.getFirstLine());
	   _fragment.setLastLine(frag.getLastLine());
	   _fragment.setFirstCharOffset(frag.getFirstCharOffset());
	   _fragment.setLastCharOffset(frag.getLastCharOffset());
  }
  /**
   * A partir d'une donnée pour laquelle aucun fragment n'a été défini,déterminer ses infos d'origine
   * ie ligne de donnée, ligne de début et de fin de donnée
   * @param stationSection la section de la fenêtre afin d'obtenir les caractéristiques du format du fichier pour cette section
   */
  public HeaderFragment fillFragment(StationSection stationSection){
	  // Uses the section's first auto line, derives the line from its number, also sets the last
	  // line, and leaves the variable flag unchanged.
	  return fillFragment(stationSection,null,0,true,false);
  }
  public HeaderFragment fillFragment(StationSection stationSection,String ligne){
	  return fillFragment(stationSection,ligne,0,true,false);
  }
  /**
   * Same as the one-argument form but reads positions from the auto line at lineIndex.
   */
  public HeaderFragment fillFragment(StationSection stationSection,int lineIndex){
	  return fillFragment(stationSection,null,lineIndex,true,false);
  }
  /**
   * Remplit le fragment avec la première ligne de la section  
   * @param stationSection
   * @param lastLine s'il faut mettre à jour le champ lastLine
   * @param posVariable s'il faut reprendre la position variable de la section
   */
  public HeaderFragment fillFragment(StationSection stationSection,boolean lastLine,boolean posVariable){
	  // Uses the first auto line, with the caller choosing whether the last line and variable flag
	  // are updated.
	  return fillFragment(stationSection,null,0,lastLine,posVariable);
}
  /**
   * Fills this model's fragment in place and returns it; start and end offsets are copied as text
   * from the auto line.
   */
  public HeaderFragment fillFragment(StationSection stationSection,String ligne,int lineIndex,boolean lastLine,boolean posVariable){
	  _userProvided = false;
	  AutoLine line = (AutoLine)stationSection.getAutoInput().getLines().get(lineIndex);	 
	  if (ligne==null){
		  ligne=String.valueOf(Integer.valueOf(line.getNumberLine().getText()).intValue()-Integer.valueOf(EditDesc.lignesEnteteFichier.getText()).intValue());
	  }
	  	  String debut=line.getStart().getText();
		  String fin = line.getEnd().getText();		  
		   _fragment.setFirstLine(ligne);
		   _fragment.setFirstCharOffset(debut);
		   _fragment.setLastCharOffset(fin);
		  // With lastLine false the fragment keeps its earlier last line, so a multi-line span set
		  // before survives.
		  if (lastLine)
			   _fragment.setLastLine(ligne);
		  if(posVariable)
			  _fragment.setVariable(stationSection.isVariablePos());
		  return _fragment;		  
}
public boolean isToCompute() {
	return _toCompute;
}
public void setToCompute(boolean toCompute) {
	this._toCompute = toCompute;
}  
}
