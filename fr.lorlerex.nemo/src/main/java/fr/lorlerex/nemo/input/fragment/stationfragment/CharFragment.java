package fr.lorlerex.nemo.input.fragment.stationfragment;

import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * Fragment d'entete correspondant a un tableau de caracteres dans un fichier texte
 * <p>
 */
public class CharFragment
        extends Fragment
{

	/** abscisse debut de valeur */
	protected int _firstCharOffset;

	/** abscisse fin de valeur */
	protected int _lastCharOffset;

	/** valeur nombre de caracteres variable */
	protected boolean _variable;

	public CharFragment()
	{
	}

	/**
	 * Copies the line range and default-value settings through the superclass, then the character
	 * range. Offsets are 1-based and inclusive, and a last offset of -1 means up to the end of the
	 * line.
	 */
	public CharFragment(InputFragment rawFragment)
	{
		super(rawFragment);
		setFirstCharOffset(rawFragment.getFirstCharOffset());
		setLastCharOffset(rawFragment.getLastCharOffset());
		setVariable(rawFragment.isVariable());
	}

	/**
	 * Initialise les variables.
	 * <p>
	 */
	@Override
	public void initValues()
	{
		// Runs from the Fragment constructor, before this class's constructor body, so the offsets
		// stay 0 until they are copied afterwards.
		super.initValues();
		_variable = false;

	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.fragment.stationfragment.Fragment#writeXMLAttributes(com.fenvarex.xml.XMLOutputWriter)
	 */
	@Override
	public void writeXMLAttributes(XMLOutputWriter a_Writer)
	{
		super.writeXMLAttributes(a_Writer);
		a_Writer.putAttribute(ModelDescription.a_variable, isVariable());
	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.fragment.stationfragment.Fragment#writeXMLTags(com.fenvarex.xml.XMLOutputWriter)
	 */
	@Override
	public void writeXMLTags(XMLOutputWriter a_Writer)
	{
		super.writeXMLTags(a_Writer);
		a_Writer.putTag(ModelDescription.node_firstoffset, getFirstCharOffset());
		a_Writer.putTag(ModelDescription.node_lastoffset, getLastCharOffset());
	}

	/**
	 * fonction qui recupere le fragment d'entete du fichier de donnees
	 * 
	 * @return le fragment
	 */
	public String retreive(String[] a_Header)
	{
		// A first line of 0 selects the first header line. Any other value is a 1-based line
		// number, so line 3 reads a_Header[2].
		if (_firstLine == 0)
		{ // la donnee est sur la premiere ligne du fichier
			// With first offset 5 and last offset 8, substring(4, 8) returns characters 5 to 8.
			// The variable flag or a last offset of -1 takes the rest of the line.
			if ((_lastCharOffset == -1) || isVariable())
				return (a_Header[0].substring(_firstCharOffset - 1));
			else
				return (a_Header[0].substring(_firstCharOffset - 1, _lastCharOffset));
		}
		else
		{ // la donne porte sur une ou plusieurs lignes
			String res = "";
			// When the range spans several lines, every line, the last one included, is followed
			// by "\r\n". A single-line range gets none.
			boolean moreThanOneLine = (_firstLine < _lastLine);
			for (int i = _firstLine - 1; i < _lastLine; i++)
			{
				int start = 0;
				int end = -1;
				if (i == (_firstLine - 1))
				{
					// The first offset only trims the first line; later lines start at column 1.
					start = _firstCharOffset - 1;
				}
				if ((i == (_lastLine - 1)) && (_lastCharOffset != -1) && !isVariable())
				{
					// Kept as an inclusive 0-based index, hence end + 1 below: a last offset of 8
					// gives substring(start, 8).
					end = _lastCharOffset - 1;
				}
				if (end == -1)
				{
					res += a_Header[i].substring(start);
				}
				else
				{
					res += a_Header[i].substring(start, end + 1);
				}
				if (moreThanOneLine)
				{
					res += "\r\n";
				}
			}
			return (res);
		}
	}

	/**
	 * Same column rule as the first-line case of retreive, applied to one given line. No line
	 * terminator is added.
	 */
	@Override
	public String retreiveInLine(String a_Line)
	{
		int end = -1;
		int start = _firstCharOffset - 1;
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter, true);
		if ((_lastCharOffset == -1) || isVariable())
		{
			end = -1;
		}
		else
		{
			end = _lastCharOffset - 1;
		}
		if (end == -1)
		{
			writer.print(a_Line.substring(start));
		}
		else
		{
			writer.print(a_Line.substring(start, end + 1));
		}
		return stringWriter.toString();

	}

	/**
	 * fonction qui recupere le fragment d'entete d'une variable du fichier de donnees
	 * 
	 * @return la variable
	 */
	public String retreiveVariable(String[] a_Header)
	{
		if (_firstLine == 0)
		{ // la donnee est sur la premiere ligne du fichier
			if ((_lastCharOffset == -1) || isVariable())
				return (a_Header[0].substring(_firstCharOffset - 1));
			else
				return (a_Header[0].substring(_firstCharOffset - 1, _lastCharOffset));
		}
		else
		{
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter, true);

			for (int i = _firstLine - 1; i < _lastLine; i++)
			{
				int start = 0;
				int end = -1;
				if (i == (_firstLine - 1))
				{
					start = _firstCharOffset - 1;
				}
				if (i == (_lastLine - 1))
				{
					// Scanning starts at the 0-based index just after the first character when the
					// value starts on this line, else at the line start. It
					// keeps going past the last offset while characters are '.', ',' or numeric,
					// so a number longer than the declared range is read whole. Example: "ABC 12.5
					// X" with offsets 5 and 6 yields "12.5".
					int index = (i == (_firstLine - 1)) ? _firstCharOffset : 0;
					String nextChar = "0";
					boolean continueBoucle = true;
					while (continueBoucle && (index < a_Header[i].length()))
					{
						nextChar = a_Header[i].substring(index, index + 1);
						if ((index < _lastCharOffset) || nextChar.equals(".") || nextChar.equals(",") || Utils.isNumeric(nextChar))
						{
							index++;
						}
						else
						{
							continueBoucle = false;
						}

					}
					end = index - 1;
				}
				if (end == -1)
				{
					// println ends every line, the last one included, with the platform line
					// separator, unlike retreive.
					writer.println(a_Header[i].substring(start));
				}
				else
				{
					writer.println(a_Header[i].substring(start, end + 1));
				}
			}
			return stringWriter.toString();
		}

	}

	/**
	 * Single-line form of the numeric extension in retreiveVariable. The result ends with the
	 * platform line separator, and the variable flag plays no part.
	 */
	public String retreiveVariableInLine(String a_Line)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter, true);
		int end = -1;
		int start = _firstCharOffset - 1;
		int index = _firstCharOffset;
		String nextChar = "0";
		boolean continueBoucle = true;
		while (continueBoucle && (index < a_Line.length()))
		{
			nextChar = a_Line.substring(index, index + 1);
			if ((index < _lastCharOffset) || nextChar.equals(".") || nextChar.equals(",") || Utils.isNumeric(nextChar))
			{
				index++;
			}
			else
			{
				continueBoucle = false;
			}

		}
		end = index - 1;
		if (end == -1)
		{
			writer.println(a_Line.substring(start));
		}
		else
		{
			writer.println(a_Line.substring(start, end + 1));
		}
		return stringWriter.toString();
	}

	/**
	 * @see fr.lorlerex.nemo.input.fragment.stationfragment.Fragment#fullRetreiveInLine(java.lang.String)
	 */
	@Override
	public String fullRetreiveInLine(String a_Line)
	{
		// Unlike retreiveInLine, the variable flag is ignored here: only a last offset of -1
		// extends the fragment to the end of the line.
		String fullFrag = "";
		if (_lastCharOffset == -1)
		{
			fullFrag = a_Line.substring(_firstCharOffset - 1);
		}
		else
		{
			fullFrag = a_Line.substring(_firstCharOffset - 1, _lastCharOffset);
		}
		return fullFrag;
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
	 * @param x
	 *            abscisse du premier caractere du fragment.
	 */
	public void setFirstCharOffset(int x)
	{
		_firstCharOffset = x;
	}

	/**
	 * On text that is not an integer, the stack trace is printed and the previous offset is kept.
	 */
	public void setFirstCharOffset(String s)
	{
		try
		{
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
	 * @param x
	 *            abscisse du dernier caractere du fragment.
	 */
	public void setLastCharOffset(int x)
	{
		_lastCharOffset = x;
	}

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
	 * @param x
	 *            indicateur de taille du fragment variable.
	 */
	public void setVariable(boolean x)
	{
		_variable = x;
	}

	/**
	 * new Boolean(s) is true only for "true" in any case. Any other text, null included, gives
	 * false.
	 */
	public void setVariable(String s)
	{
		try
		{
			_variable = new Boolean(s).booleanValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
