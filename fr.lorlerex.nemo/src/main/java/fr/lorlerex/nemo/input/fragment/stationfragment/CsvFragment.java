package fr.lorlerex.nemo.input.fragment.stationfragment;

import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

/**
 * Fragment d'entete correspondant a une colonne d'un fichier a separateur.
 * <p>
 */
public class CsvFragment
        extends Fragment
{

	/**
	 * 1-based column number; -1 means not set.
	 */
	private int _colNb = -1;

	/**
	 * Constructeur
	 */
	public CsvFragment()
	{

	}

	/**
	 * A stored column number wins. Otherwise it is derived from the first character offset by
	 * reading a data file, and it stays -1 if that fails.
	 */
	public CsvFragment(InputFragment rawFragment)
	{
		super(rawFragment);
		if (rawFragment.getColNb() != -1)
		{
			setColNb(rawFragment.getColNb());
		}
		else
		{
			setColNb(convertFirstoffsetToColumn(rawFragment.getFirstCharOffset()));
		}
	}

	/**
	 * 
	 * @see fr.lorlerex.nemo.input.fragment.stationfragment.Fragment#writeXMLTags(com.fenvarex.xml.XMLOutputWriter)
	 */
	@Override
	public void writeXMLTags(XMLOutputWriter a_Writer)
	{
		super.writeXMLTags(a_Writer);
		a_Writer.putTag(ModelDescription.node_colNb, getColNb());
	}

	/**
	 * Retourne la partie d'une chaine correspondant au fragment dans une ligne du fichier de donnees
	 * 
	 * @param a_Line
	 *            chaine representant une ligne du fichier de donnees
	 * @return chaine representant le fragment dans la ligne du fichier de donnees
	 */
	@Override
	public String retreiveInLine(String a_Line)
	{
		String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
		// String.split drops trailing empty strings, so an empty last column ends in
		// ArrayIndexOutOfBoundsException. The same happens for a column number of -1 or one past
		// the end.
		return (a_Line.split(separator))[_colNb - 1];
	}

	/**
	 * Retourne la partie d'une chaine correspondant au fragment dans une ligne du fichier de donnees
	 * 
	 * @param a_Line
	 *            chaine representant une ligne du fichier de donnees
	 * @return chaine representant le fragment dans la ligne du fichier de donnees
	 */
	@Override
	public String fullRetreiveInLine(String a_Line)
	{
		String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();

		return (a_Line.split(separator))[_colNb - 1];
	}

	public String retrieveInLineWithSeparator(String a_Line, String separator) throws ParseException
	{
		String lineSubstring = a_Line;
		if (separator != null)
		{
			try
			{
				if (lineSubstring.startsWith(separator))
				{
					// A leading separator is dropped so that column 1 is the first value after it.
					// Because startsWith holds, indexOf is 0 and exactly one character is removed.
					lineSubstring = lineSubstring.substring(lineSubstring.indexOf(separator) + 1, lineSubstring.length());
				}
				return (lineSubstring.split(separator))[this.getColNb() - 1];
			}
			catch (Exception e)
			{
				// Any failure, a missing column included, becomes a ParseException at offset 0.
				throw new ParseException("error", 0);
			}
		}
		else
		{
			throw new ParseException("error: can not use FreeDecimalDegrees format on files which are not using a separator", 0);
		}
	}

	/**
	 * Retourne le numero de colonne du fragment
	 * <p>
	 * 
	 * @return le n°de colonne
	 */
	public int getColNb()
	{
		return _colNb;
	}

	/**
	 * Definit le numero de colonne du fragment
	 * <p>
	 * 
	 * @param colNb
	 *            le n°de colonne
	 */
	public void setColNb(int colNb)
	{
		_colNb = colNb;
	}

	public void setColNb(String s)
	{
		try
		{
			_colNb = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Convertit le premier caractere d'une chaine representant une zone de l'entete en numero de colonne
	 * <p>
	 * 
	 * @param firstCharOffset
	 *            caractere
	 * @return le numero de colonne
	 */
	public int convertFirstoffsetToColumn(int firstCharOffset)
	{
		// -1 is returned when anything below throws, including a missing or unreadable file.
		int columnIndex = -1;
		BufferedReader entree = null;

		try
		{
			String ligne = null;
			String firstFileName;
			if (Nemo.getInstance().getViewMain() != null)
			{
				firstFileName = Nemo.getInstance().getViewMain().getEditFileForm().getNomFichier();
			}
			else
			{
				// With no main view, the first plain input file is used.
				firstFileName = Nemo.getInstance().getDomain().getMedia().getFirstInputFileName();
			}

			// Character offsets are matched against the line as decoded in ISO-8859-15.
			entree = new BufferedReader(new InputStreamReader(new FileInputStream(firstFileName), "ISO-8859-15"));
			int nbreLignes = 0;
			int fileHeader = 0;
			// the file header is only counted when the cruise is not in a directory or the file holds several stations
			if (!RulesManager.getInstance().isCruiseInADirectory() || (Nemo.getInstance().getViewMain() != null ? Nemo.getInstance().getViewMain().getEditFileForm().isMultiStationFileChecked() : Nemo.getInstance().getDomain().getMedia().getModel().isMultiStations()))
			{
				fileHeader = Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader();
			}

			// Zero-based index of the physical line to read. For example, first line 3 with a
			// 2-line file header gives index 4, the fifth line of the file.
			int lineIndex = (getFirstLine() - 1 + fileHeader);

			String csvLine = null;
			do
			{
				ligne = entree.readLine();
				if (ligne != null)
				{
					if (nbreLignes == lineIndex)
					{
						csvLine = ligne;
						break;
					}
					nbreLignes++;
				}
			}
			while (ligne != null);
			entree.close();
			String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
			columnIndex = Utils.getColumnIndexInCsvLineFromCharIndex(csvLine, separator, firstCharOffset);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (entree != null)
			{
				try
				{
					entree.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return columnIndex;
	}

}
