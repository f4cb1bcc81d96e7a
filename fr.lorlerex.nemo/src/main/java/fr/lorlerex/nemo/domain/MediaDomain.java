package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.ui.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;

public class MediaDomain
{

  /** The model doing the business of all the Nemo Media. */
  protected MediaModel                         _model;

  /** The output file where we will write the result. */
  protected String                             _outputFileName;

  /** A map associating the list of file names containing in each folder. */
  protected HashMap<String, List<String>>      _inputFilesNames;

  /** A hashtable associating the output file name associated withe the list of
   * stations in it */
  protected HashMap<String, List<String>>      _outputFiles;

  public MediaDomain()
  {
    initValues();
  }

  /** Create the model. */
  public void initValues()
  {
    _model = new MediaModel();
    _outputFileName = null;
    _inputFilesNames = null;
    _outputFiles = new HashMap<String, List<String>>();
  }

  /**
   * Clears only the output state; the model and the input file names are kept.
   */
  public void initOutput()
  {
    _outputFileName = null;
    _outputFiles = new HashMap<String, List<String>>();
  }
  
  /** Update the model from the InputModel. */
  public void update(InputModel model)
  {
    updateMedia(model.getMediaModel());
  }

  /** Update the media model. */
  public void updateMedia(MediaModel model)
  {
    _model = model;
  }

  /** Build the list of all the files name located in the input directory and
   * all its first subdirectories. The user use Nemo to transform several input
   * files and not only one. The content of this map will look like :
   * <ul>
   * <li>d:inputdirectory -> file1.rtf, file2.rtf
   * <li>d:inputdirectory/subdirectory1 -> file3.rtf, file4.rtf
   * <li>d:inputdirectory/subdirectory2 -> file5.rtf
   * </ul> */

  public void buildInputFilesNames()
  {
    _inputFilesNames = new HashMap<String, List<String>>();
    File inputFile = new File(_model.getSourcePath());
    List<String> names = new ArrayList<String>();
    // Case where there is a directory
    if (inputFile.isDirectory())
    {
      names = new ArrayList<String>();
      for (File file : inputFile.listFiles())
      {
        // Case where it is directory (case 2)
        if (file.isDirectory())
        {
          List<String> subNames = new ArrayList<String>();
          for (File subfile : file.listFiles())
            subNames.add(subfile.getName());
          Collections.sort(subNames);
          // Each subdirectory gets its own key. Its entries, directories included, are listed by
          // name without going any deeper. The plain files of the input directory stay in names.
          _inputFilesNames.put(file.getPath(), subNames);

        }
        // Case where it is a file
        else
          names.add(file.getName());
      }
      // Case 1
      if (!names.isEmpty())
      {
        Collections.sort(names);
        _inputFilesNames.put(inputFile.getPath(), names);

      }

    }
    // Else just the name of the input file
    else
    {
      names.add(inputFile.getName());
      // Keyed by the parent directory so callers can rebuild the path as key + "/" + name, as in
      // the directory case.
      _inputFilesNames.put(inputFile.getParentFile().getPath(), names);
    }
  }

  /**
   * Cleaning before closing Nemo or switching to another model.
   */

  public void release()
  {
    _model.release();
  }

  public MediaModel getModel()
  {
    return _model;
  }

  public void setModel(MediaModel model)
  {
    this._model = model;
  }

  public String getOutputFileName()
  {
    return _outputFileName;
  }

  public void setOutputFileName(String outputFileName)
  {
    this._outputFileName = outputFileName;
  }

  public HashMap<String, List<String>> getInputFilesNames()
  {
    return _inputFilesNames;
  }

  public void addStationInOutput(String key, String local_cdi_id)
  {
    // Stations are grouped per output file in call order, and duplicates are kept.
    if (_outputFiles.containsKey(key))
      _outputFiles.get(key).add(local_cdi_id);
    else
    {
      List<String> stations = new ArrayList<String>();
      stations.add(local_cdi_id);
      _outputFiles.put(key, stations);
    }
  }

  public HashMap<String, List<String>> getOutputFiles()
  {
    return _outputFiles;
  }

  /**
   * Counts the lines before the station data. With a pattern, this is the 1-based number of the
   * first line of the editor document whose trimmed text starts with the trimmed pattern, minus
   * the file header lines, plus the station header lines. Example: a match on the fifth line, with
   * a file header of 2 and a station header of 1, gives 5 - 2 + 1 = 4. With an empty pattern only
   * the station header is returned. With no match, the count is the whole document length.
   */
  public int getStationHeaderNumberLines()
  {
    String stationPattern = _model.getStationHeaderPattern();
    int numLine = 0;
    // Batch mode has no editor document: the first input file is read instead
    if (!stationPattern.equals("") && Nemo.getInstance().isBatchMode())
    {
      try
      {
        return getShellStationHeaderNumberLines();
      }
      catch (IOException e)
      {
        throw new IllegalStateException(e);
      }
    }
    // Case with a pattern
    if (!stationPattern.equals(""))
    {
      for (numLine = 0; numLine < Utils.document.getNumberOfLines(); numLine++)
      {
        String line = null;
        try
        {
          IRegion lineInfo = Utils.document.getLineInformation(numLine);
          line = Utils.document.get(lineInfo.getOffset(), lineInfo.getLength());
        }
        catch (BadLocationException e)
        {
          // A line that cannot be read stays null and is treated as not matching.
          e.printStackTrace();
        }
        if (line != null && line.trim().startsWith(stationPattern.trim()))
        {
          // The break skips the loop's own increment, so this step makes the matched line itself
          // part of the count.
          numLine++;
          break;
        }
      }
      numLine -= _model.getFileHeader();
    }
    numLine += _model.getStationHeader();
    return numLine;
  }

  /**
   * @return true if there are col titles in the input file
   */
  public boolean isColTitleInInputFile()
  {
    return _model.isColTitlesInInputFile();
  }

  /**
   * @return The col titles line number
   */
  public int getColTitlesLineNb()
  {
    return _model.getColTitlesInInputFilesLineNb();
  }

  /**
   * @return The lines number between col titles and data
   */
  public int getColTitlesLastLineNb()
  {
    return _model.getColTitlesInInputFilesLastLineNb();
  }

  /**
   * @return true if there are P09 code in the input file
   */
  public boolean isP09CodeInInputFile()
  {
    return _model.isP09CodeInInputFile();
  }

  /**
   * @return The P09 code line number
   */
  public int getP09CodeLineNb()
  {
    return _model.getP09CodeInInputFilesLineNb();
  }

  /**
   * @return true if there are P01 code in the input file
   */
  public boolean isP01CodeInInputFile()
  {
    return _model.isP01CodeInInputFile();
  }

  /**
   * @return The P01 code line number
   */
  public int getP01CodeLineNb()
  {
    return _model.getP01CodeInInputFilesLineNb();
  }
  
  /**
   * @return true if we have to use a table for the csv data
   */
  public boolean useTableForCsvData(){
    return _model.getUseTableForCsvData();
  }
  
  /**
   * @return the path of the first plain input file: a subdirectory may be empty or list a folder
   *         first. HashMap gives no fixed order when there are several directories.
   */
  public String getFirstInputFileName()
  {
    String file = null;
    for (String rep : _inputFilesNames.keySet())
      for (String name : _inputFilesNames.get(rep))
        if (file == null && new File(rep, name).isFile())
          file = rep + "/" + name;
    return file;
  }

  /** We take the first input file as example. */
  public int getShellStationHeaderNumberLines() throws IOException
  {
    String stationPattern = _model.getStationHeaderPattern();
    int numLine = _model.getStationHeader();

    BufferedReader br = new BufferedReader(new FileReader(new File(getFirstInputFileName())));
    try
    {
      // Case with a pattern
      if (!stationPattern.equals(""))
      {
        String texte = br.readLine();
        for (; texte != null; texte = br.readLine())
        {
          if (texte.trim().startsWith(stationPattern.trim()))
          {
            // Same inclusive count: the matched line is counted before leaving the loop.
            numLine++;
            break;
          }
          numLine++;
        }
        numLine -= _model.getFileHeader();
      }
    }
    finally
    {
      // Closed on every path, including a failed read.
      br.close();
    }
    return numLine;
  }
}
