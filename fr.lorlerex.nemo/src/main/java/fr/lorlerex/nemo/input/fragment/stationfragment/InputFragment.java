package fr.lorlerex.nemo.input.fragment.stationfragment;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;

import fr.lorlerex.nemo.input.ModelDescription;

import org.xml.sax.Attributes;

/**
 * Representation d'une zone dans l'entete d'un fichier d'un media lors de sa construction dans l'interface graphique Nemo
 * <p>
 */
public class InputFragment
        extends Fragment
{

	/** abscisse debut de valeur */
	protected int _firstCharOffset;

	/** abscisse fin de valeur */
	protected int _lastCharOffset;

	/** valeur nombre de caracteres variable */
	protected boolean _variable;

	/**
	 * -1 marks a column not given in the XML; CsvFragment then derives it from the first character
	 * offset. Offsets that are never set stay at 0, not -1.
	 */
	private int _colNb = -1;

	/**
	 * Initialise les variables.
	 * <p>
	 */
	@Override
	public void initValues()
	{
		// Leaves variable false and, through super, single line true with no default value. The
		// offsets keep their Java default of 0.
		super.initValues();
		_variable = false;
	}

	/**
	 * Retourne le champ correspondant a l'element donne.
	 * <p>
	 * A partir d'un element XML, constuit l'instance correspondante.
	 * 
	 * L'instance de la classe concrete est cree puis les valeurs sont affectees
	 * aux champs correspondants.
	 * 
	 * @return une instance
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
		// Built empty first, then attributes are read. Child elements arrive later through
		// consumeElement.
		Fragment el = new InputFragment();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return (el);
	}

	/**
	 * Construit un champ a partir d'un element XML.
	 * <p>
	 * 
	 * @param a_URI
	 *            uri
	 * @param a_LocalName
	 *            nom local
	 * @param a_QName
	 *            nom complet
	 * @param a_Attributes
	 *            attributs
	 */
	@Override
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
		// s'il existe on charge l'attribut _variable
		String tmp;
		// An absent attribute keeps the value set by initValues: variable false, single line true.
		if ((tmp = a_Attributes.getValue(ModelDescription.a_variable)) != null)
			setVariable(tmp);
		// s'il existe on charge l'attribut _singleLine
		if ((tmp = a_Attributes.getValue(ModelDescription.a_singleline)) != null)
			setSingleLine(tmp);
	}

	/**
	 * Retourne le sous-element correspondant a l'element donne.
	 * <p>
	 * 
	 * @param a_URI
	 *            uri
	 * @param a_LocalName
	 *            nom local
	 * @param a_QName
	 *            nom complet
	 * @param a_Attributes
	 *            attributs
	 * @return Instance d'une classe derivee de AbstractModel
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
		// Each known child tag returns an Element2Field bound to this object and a setter name
		// from ModelDescription. Unknown tags return null.
		SAXConsumer setter;
		if (a_LocalName.equals(ModelDescription.node_firstline))
		{
			setter = new Element2Field(this, ModelDescription.setter_firstline);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_lastline))
		{
			setter = new Element2Field(this, ModelDescription.setter_lastline);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_defaultselected))
		{
			// The presence of either default tag, not its content, marks a default as defined.
			// This mirrors Fragment.writeXMLTags, which writes both tags only under that flag.
			_hasDefaultValue = true;
			setter = new Element2Field(this, ModelDescription.setter_defaultselected);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_defaultvalue))
		{
			_hasDefaultValue = true;
			setter = new Element2Field(this, ModelDescription.setter_defaultvalue);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_firstoffset))
		{
			setter = new Element2Field(this, ModelDescription.setter_firstoffset);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_lastoffset))
		{
			setter = new Element2Field(this, ModelDescription.setter_lastoffset);
			return (setter);
		}
		else if (a_LocalName.equals(ModelDescription.node_colNb))
		{
			setter = new Element2Field(this, ModelDescription.setter_colNb);
			return (setter);
		}
		else
			return (null);
	}

	/**
	 * Retourne l'abscisse du premier caractere du fragment.
	 * <p>
	 * 
	 * @return abscisse du premier caractere du fragment numero de ligne.
	 */
	public int getFirstCharOffset()
	{
		return _firstCharOffset;
	}

	/**
	 * Definit l'abscisse du premier caractere du fragment.
	 * <p>
	 * 
	 * @param s
	 *            abscisse du premier caractere du fragment.
	 */
	public void setFirstCharOffset(String s)
	{
		try
		{
			// On text that is not an integer, the stack trace is printed and the previous offset
			// is kept.
			_firstCharOffset = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Retourne l'abscisse du dernier caractere du fragment.
	 * <p>
	 * 
	 * @return abscisse du dernier caractere du fragment.
	 */
	public int getLastCharOffset()
	{
		return _lastCharOffset;
	}

	/**
	 * Definit l'abscisse du dernier caractere du fragment.
	 * <p>
	 * 
	 * @param s
	 *            abscisse du dernier caractere du fragment.
	 */
	public void setLastCharOffset(String s)
	{
		try
		{
			_lastCharOffset = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Retourne l'indicateur de taille du fragment variable.
	 * <p>
	 * 
	 * @return indicateur de taille du fragment variable.
	 */
	public boolean isVariable()
	{
		return _variable;
	}

	/**
	 * Definit l'indicateur de taille du fragment variable.
	 * <p>
	 * 
	 * @param s
	 *            indicateur de taille du fragment variable.
	 */
	public void setVariable(String s)
	{
		try
		{
			// true only for "true" in any case; any other text gives false.
			_variable = new Boolean(s).booleanValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>
	 * 
	 * @return le n°de colonne
	 */
	public int getColNb()
	{
		return _colNb;
	}

	/**
	 * 
	 * <p>
	 * 
	 * @param s
	 *            le n°de colonne
	 */
	public void setColNb(String s)
	{
		try
		{
			// On text that is not an integer, -1 or the previous column number is kept.
			_colNb = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
