package fr.lorlerex.nemo.input.fragment.stationfragment;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.util.Utils;

import org.xml.sax.Attributes;

/**
 * 
 * Classe abstraite representant une zone dans l'entete d'un fichier d'un media
 * <p>
 */
public abstract class Fragment
        extends AbstractModel
{
	/** numero de la premiere ligne du fragment */
	protected int _firstLine;

	/** numero de la derniere ligne du fragment */
	protected int _lastLine;

	/** un ou plusieurs ligne sur lesquelles le fragment est situe */
	protected boolean _singleLine;

	/** indique si le fragment a une valeur par defaut ou non */
	protected boolean _hasDefaultValue;

	/** indique si la valeur est selectionnee */
	protected boolean _defaultValueSelected;

	/** valeur fixe */
	protected String _defaultValue;

	/**
	 * Contructeur
	 */
	public Fragment()
	{
		_tagName = ModelDescription.nodetitle_default;
		// initValues is overridable and runs before subclass field initializers. A subclass
		// override that writes a field with an initializer, such as _colNb = -1, would be
		// overwritten afterwards.
		initValues();
	}

	public Fragment(InputFragment inputFragment)
	{
		// Defaults come first from this(), then every value is copied from the input fragment, so
		// its values win.
		this();
		setFirstLine(inputFragment.getFirstLine());
		setLastLine(inputFragment.getLastLine());
		setSingleLine(inputFragment.isSingleLine());
		setHasDefaultValue(inputFragment.isDefaultValue());
		setDefaultValueSelected(inputFragment.isDefaultValueSelected());
		setDefaultValue(inputFragment.getDefaultValue());
	}

	/**
	 * Initialise les variables.
	 * <p>
	 */
	@Override
	public void initValues()
	{
		_singleLine = true;
		_hasDefaultValue = false;
		_defaultValueSelected = false;
		_defaultValue = "";
	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.AbstractModel#buildFromElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.AbstractModel#consumeElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
		// No child element is handled at this level; InputFragment overrides this to read its
		// tags.
		return null;
	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.AbstractModel#handlePathElement(java.lang.String, java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	{
		return null;
	}

	@Override
	public void writeXMLBodyOn(XMLOutputWriter a_Writer)
	{
		// Attributes are written before child tags. Subclasses add their own in each hook after
		// calling super.
		writeXMLAttributes(a_Writer);
		writeXMLTags(a_Writer);
	}

	/**
	 * Ecrit les attributs du noeud
	 * <p>
	 * 
	 * @param a_Writer
	 */
	public void writeXMLAttributes(XMLOutputWriter a_Writer)
	{
		a_Writer.putAttribute(ModelDescription.a_singleline, isSingleLine());
	}

	/**
	 * Ecrit les balises du noeud
	 * <p>
	 * 
	 * @param a_Writer
	 */
	public void writeXMLTags(XMLOutputWriter a_Writer)
	{
		a_Writer.putTag(ModelDescription.node_firstline, getFirstLine());
		a_Writer.putTag(ModelDescription.node_lastline, getLastLine());
		// The default selection and value are only written when a default exists. On reading,
		// InputFragment sets the flag as soon as either tag appears, so the flag survives a write
		// followed by a read.
		if (_hasDefaultValue == true)
		{
			a_Writer.putTag(ModelDescription.node_defaultselected, isDefaultValueSelected());
			a_Writer.putTag(ModelDescription.node_defaultvalue, getDefaultValue());
		}
	}

	/**
	 * Clone l'objet
	 * <p>
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Fragment a_Copy = null;
		a_Copy = (Fragment) super.clone();
		return a_Copy;
	}

	@Override
	public void release()
	{
	}

	/**
	 * Retourne la partie d'une chaine correspondant au fragment dans une ligne du fichier de donnees
	 * 
	 * @param a_Line
	 *            chaine representant une ligne du fichier de donnees
	 * @return chaine representant le fragment dans la ligne du fichier de donnees
	 */
	public String retreiveInLine(String a_Line)
	{
		// The base versions return null; CharFragment and CsvFragment override them.
		return (null);
	}

	/**
	 * Retourne la partie d'une chaine correspondant au fragment dans une ligne du fichier de donnees
	 * 
	 * @param a_Line
	 *            chaine representant une ligne du fichier de donnees
	 * @return chaine representant le fragment dans la ligne du fichier de donnees
	 */
	public String fullRetreiveInLine(String a_Line)
	{
		return (null);
	}

	/**
	 * Retourne le numero de la premiere ligne du fragment.
	 * <p>
	 * 
	 * @return numerode la premiere ligne du fragment.
	 */
	public int getFirstLine()
	{
		return _firstLine;
	}

	/**
	 * Definit le numero de la premiere ligne du fragment.
	 * <p>
	 * 
	 * @param x
	 *            numero de la premiere ligne du fragment.
	 */
	public void setFirstLine(int x)
	{
		_firstLine = x;
	}

	/**
	 * On text that is not an integer, the stack trace is printed and the previous line number is
	 * kept.
	 */
	public void setFirstLine(String s)
	{
		try
		{
			_firstLine = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Retourne le numero de la derniere ligne du fragment.
	 * <p>
	 * 
	 * @return numero de la derniere ligne du fragment.
	 */
	public int getLastLine()
	{
		return _lastLine;
	}

	/**
	 * Definit le numero de la derniere ligne du fragment.
	 * <p>
	 * 
	 * @param x
	 *            numero de la derniere ligne du fragment.
	 */
	public void setLastLine(int x)
	{
		_lastLine = x;
	}

	public void setLastLine(String s)
	{
		try
		{
			_lastLine = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Retourne indique si le fragment est sur une seule ligne ou non.
	 * <p>
	 * 
	 * @return Vrai si fragment est sur une seule ligne, faux sinon.
	 */
	public boolean isSingleLine()
	{
		return _singleLine;
	}

	/**
	 * Definit si le fragment est sur une seule ligne ou non.
	 * <p>
	 * 
	 * @param x
	 *            Vrai si le fragment est sur une seule ligne, faux sinon.
	 */
	public void setSingleLine(boolean x)
	{
		_singleLine = x;
	}

	public void setSingleLine(String s)
	{
		try
		{
			// Any text other than "true" in any case, null included, sets false.
			_singleLine = new Boolean(s).booleanValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Retourne valeur par defaut
	 * <p>
	 * 
	 * @return la valeur par defaut
	 */
	public String getDefaultValue()
	{
		return _defaultValue;
	}

	/**
	 * Definit la valeur par defaut
	 * <p>
	 * 
	 * @param s
	 *            la valeur par defaut
	 */
	public void setDefaultValue(String s)
	{
		_defaultValue = s;
	}

	/**
	 * Retourne si une valeur par defaut est definie pour l'information correspondant au fragment
	 * <p>
	 * 
	 * @return vrai si une valeur par defaut est definie pour l'information correspondant au fragment, faux sinon.
	 */
	public boolean isDefaultValue()
	{
		return _hasDefaultValue;
	}

	/**
	 * Definit si une valeur par defaut est definie pour l'information correspondant au fragment
	 * <p>
	 * 
	 * @param x
	 *            vrai si une valeur par defaut est definie pour l'information correspondant au fragment, faux sinon.
	 */
	public void setHasDefaultValue(boolean x)
	{
		_hasDefaultValue = x;
	}

	/**
	 * Retourne si l'information correspondant au fragment a un valeur par defaut ou non
	 * <p>
	 * 
	 * @return vrai l'information correspondant au fragment a une valeur par defaut, faux sinon
	 */
	public boolean isDefaultValueSelected()
	{
		return _defaultValueSelected;
	}

	/**
	 * Definit si l'information correspondant au fragment a un valeur par defaut ou non
	 * <p>
	 * 
	 * @param x
	 *            vrai l'information correspondant au fragment a une valeur par defaut, faux sinon
	 */
	public void setDefaultValueSelected(boolean x)
	{
		_defaultValueSelected = x;
	}

	public void setDefaultValueSelected(String s)
	{
		try
		{
			_defaultValueSelected = new Boolean(s).booleanValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for null input. Utils.isInData on the first line separates station header
	 * fragments from data fragments. A header fragment becomes a CsvFragment only when the model
	 * uses a separator in the station header. A data fragment becomes one only when a separator is
	 * set and table use for CSV data is on. Every other case gives a CharFragment.
	 */
	public static Fragment convertFragment(InputFragment inputFragment)
	{
		Fragment frag = null;
		if (inputFragment != null)
		{
			if (!Utils.isInData(inputFragment.getFirstLine()))
			{
				// Both subclass constructors read settings from the current model, so a domain
				// with a media and a model must already be loaded.
				if (!Nemo.getInstance().getDomain().getMedia().getModel().isUseSeparatorInStationHeader())
				{
					frag = new CharFragment(inputFragment);
				}
				else
				{
					frag = new CsvFragment(inputFragment);
				}
			}
			else
			{
				if ((!Nemo.getInstance().getDomain().getMedia().getModel().getSeparator().isEmpty()) && Nemo.getInstance().getDomain().getMedia().getModel().getUseTableForCsvData())
				{
					frag = new CsvFragment(inputFragment);
				}
				else
				{
					frag = new CharFragment(inputFragment);
				}
			}
		}
		return frag;
	}
}
