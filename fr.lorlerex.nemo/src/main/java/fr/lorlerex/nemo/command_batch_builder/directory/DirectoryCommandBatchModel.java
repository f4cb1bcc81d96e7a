/*
 * Turns a directory-level configuration plus a CSV file into one per-file command model for each
 * data row, then joins their commands into a batch. readAndLoadCSVModel parses the CSV and calls
 * computeFileModelList, which combines each row with the current directories and options. The
 * setters then push later changes into the existing file models. Two lists are kept in step by
 * index: fileModelList entry i is built from directoryCSVModel row i, and the directory setters
 * depend on that. Every setter that changes state calls setChanged before notifyObservers, because
 * Observable sends nothing without it.
 */
package fr.lorlerex.nemo.command_batch_builder.directory;

import fr.lorlerex.nemo.command_batch_builder.FileCommandBatchModel;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DirectoryCommandBatchModel extends Observable
{
	private String dirNameIn;

	private String dirXMLModel;
	
	private String dirNameOut;

	private String csvName;

	private Conversion convType;
	private boolean isMulti;
	private boolean sort;
	
	private String dirCdiSummary;
	private boolean couplingTableUpdate;
	private String couplingTablePrefix;
	
	/**
	 * Stays null until readAndLoadCSVModel runs. The directory setters reach it only when
	 * fileModelList is non-empty, which happens only after a load.
	 */
	DirectoryCSVModel directoryCSVModel;

	List<FileCommandBatchModel> fileModelList = new ArrayList<>();
	
	public DirectoryCommandBatchModel()
	{
		super();
		init();
	}

	/**
	 * Resets the options and empties the file models without notifying observers. The parsed CSV
	 * rows are left in place, but with the list empty the setters no longer touch them.
	 */
	public void init()
	{
		dirNameIn = "";
		dirXMLModel = "";
		dirNameOut = "";
		csvName = "";
		convType = Conversion.MEDATLAS;
		isMulti = false;
		sort = false;
		dirCdiSummary = "";
		couplingTableUpdate = false;
		couplingTablePrefix = "";
		fileModelList.clear();
	}

	/**
	 * Uses FileReader, so the platform default charset applies. The first line is always discarded
	 * as a header, and an empty file gives zero rows. A parse or read error propagates after the
	 * reader is closed, before the file models are rebuilt and before any notification.
	 */
	public void readAndLoadCSVModel() throws IOException
	{
		directoryCSVModel = new DirectoryCSVModel();

		BufferedReader reader = new BufferedReader(new FileReader(csvName));

		try
		{
			// Skip the header line
			reader.readLine();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				DirectoryCSVLineModel lineModel = new DirectoryCSVLineModel(line);

				directoryCSVModel.addLineModel(lineModel);
			}
		}
		finally
		{
			reader.close();
		}

		// Must run after parsing so that every row is joined with the directory and option values
		// current at load time. Observers then receive the parsed model itself.
		computeFileModelList();
		
		setChanged();
		notifyObservers(directoryCSVModel);
	}

	/**
	 * Replaces the list rather than editing it, so references to the old list stop seeing updates.
	 * Paths are joined without checking for emptiness. For example, dirNameIn "in" and cell
	 * "a.txt" give "in/a.txt" where the separator is "/", while an empty dirNameIn gives "/a.txt".
	 */
	public void computeFileModelList()
	{
		fileModelList = new ArrayList<>();

		for (DirectoryCSVLineModel line : directoryCSVModel.getLineModelList())
		{
			FileCommandBatchModel fileCommandBatchModel = new FileCommandBatchModel();

			if (line.getFileNameIn() != null)
			{
				fileCommandBatchModel.setFileNameIn(dirNameIn + File.separator + line.getFileNameIn());
			}
			if (line.getXMLModelName() != null)
			{
				fileCommandBatchModel.setXMLModelName(dirXMLModel + File.separator + line.getXMLModelName());
			}
			if (line.getFileNameOut() != null)
			{
				fileCommandBatchModel.setFileNameOut(dirNameOut + File.separator + line.getFileNameOut());
			}
			
			fileCommandBatchModel.setConvType(convType);
			fileCommandBatchModel.setMulti(isMulti);

			if (line.getDatasetRef() != null)
			{
				fileCommandBatchModel.setDatasetRef(line.getDatasetRef());
			}

			if (line.getCruiseName() != null)
			{
				fileCommandBatchModel.setCruiseName(line.getCruiseName());
			}

			if (line.getCruiseComment() != null)
			{
				fileCommandBatchModel.setCruiseComment(line.getCruiseComment());
			}

			if (line.getLocalCsrIdentifier() != null)
			{
				fileCommandBatchModel.setLocalCsrIdentifier(line.getLocalCsrIdentifier());
			}

			if (line.getBshCsrReference() != null)
			{
				fileCommandBatchModel.setBshCsrReference(line.getBshCsrReference());
			}

			fileCommandBatchModel.setSort(sort);
			
			// An empty summary cell leaves the file model's summary unset. The directory prefix is
			// added only when it is non-empty: dirCdiSummary "sum" with cell "x.xml" gives
			// "sum/x.xml", and "" gives "x.xml".
			if (line.getCdiSummary() != null && !line.getCdiSummary().isEmpty())
			{
				fileCommandBatchModel.setCdiSummary(dirCdiSummary.isEmpty() ? line.getCdiSummary() : dirCdiSummary + File.separator + line.getCdiSummary());
			}

			fileCommandBatchModel.setCouplingTableUpdate(couplingTableUpdate);
			fileCommandBatchModel.setCouplingTablePrefix(couplingTablePrefix);

			if (line.getShipCode() != null)
			{
				fileCommandBatchModel.setShipCode(line.getShipCode());
			}
			fileModelList.add(fileCommandBatchModel);
		}
	}

	/**
	 * Gives one command per file model, each followed by the line separator. With no rows loaded
	 * the result is "".
	 */
	public String buildCommand()
	{
		StringBuilder command = new StringBuilder();

		for (FileCommandBatchModel fileModel : fileModelList)
		{
			command.append(fileModel.buildCommand());
			command.append(Global.LINE_SEPARATOR);
		}

		return command.toString();
	}

	public String getDirNameIn()
	{
		return dirNameIn;
	}

	/**
	 * Rebuilds each input path from the stored CSV cell at the same index, so a changed directory
	 * reaches models that were already built. setDirXMLModel and setDirNameOut do the same for
	 * their own columns.
	 */
	public void setDirNameIn(String dirNameIn)
	{
		this.dirNameIn = dirNameIn;

		for (int i = 0; i < fileModelList.size(); i++)
		{
			FileCommandBatchModel fileModel = fileModelList.get(i);
			DirectoryCSVLineModel CSVline = directoryCSVModel.getLineModelList().get(i);
			fileModel.setFileNameIn(dirNameIn + File.separator + CSVline.getFileNameIn());
		}
		
		setChanged();
		notifyObservers(dirNameIn);
	}

	public String getDirXMLModel()
	{
		return dirXMLModel;
	}

	public void setDirXMLModel(String dirModel)
	{
		this.dirXMLModel = dirModel;

		for (int i = 0; i < fileModelList.size(); i++)
		{
			FileCommandBatchModel fileModel = fileModelList.get(i);
			DirectoryCSVLineModel CSVline = directoryCSVModel.getLineModelList().get(i);
			fileModel.setXMLModelName(dirModel + File.separator + CSVline.getXMLModelName());
		}
		
		setChanged();
		notifyObservers(dirModel);
	}

	public String getDirNameOut()
	{
		return dirNameOut;
	}

	public void setDirNameOut(String dirNameOut)
	{
		this.dirNameOut = dirNameOut;

		for (int i = 0; i < fileModelList.size(); i++)
		{
			FileCommandBatchModel fileModel = fileModelList.get(i);
			DirectoryCSVLineModel CSVline = directoryCSVModel.getLineModelList().get(i);
			fileModel.setFileNameOut(dirNameOut + File.separator + CSVline.getFileNameOut());
		}
		
		setChanged();
		notifyObservers(dirNameOut);
	}

	public String getCSVName()
	{
		return csvName;
	}

	/**
	 * Only stores and notifies. The new file is not read until readAndLoadCSVModel is called.
	 */
	public void setCSVName(String csvName)
	{
		this.csvName = csvName;
		
		setChanged();
		notifyObservers(csvName);
	}

	public Conversion getConvType()
	{
		return convType;
	}

	/**
	 * Pushed into every existing file model so the next buildCommand reflects it. Models created
	 * later get the value from computeFileModelList. The multi, sort and coupling-table setters
	 * follow the same pattern.
	 */
	public void setConvType(Conversion convType)
	{
		this.convType = convType;
		
		fileModelList.forEach((fileModel) ->
		{
			fileModel.setConvType(convType);
		});

		setChanged();
		notifyObservers(convType);
	}

	public boolean isMulti()
	{
		return isMulti;
	}

	public void setMulti(boolean isMulti)
	{
		this.isMulti = isMulti;
		fileModelList.forEach((fileModel) ->
		{
			fileModel.setMulti(isMulti);
		});

		setChanged();
		notifyObservers(isMulti);
	}

	public boolean isSort()
	{
		return sort;
	}

	public void setSort(boolean sort)
	{
		this.sort = sort;
		fileModelList.forEach((fileModel) ->
		{
			fileModel.setSort(sort);
		});

		setChanged();
		notifyObservers(sort);
	}

	public String getDirCdiSummary()
	{
		return dirCdiSummary;
	}

	/**
	 * Unlike computeFileModelList, this always joins with a separator. An empty directory and cell
	 * "x.xml" give "/x.xml", and an empty cell gives "sum/".
	 */
	public void setDirCdiSummary(String dirCdiSummary)
	{
		this.dirCdiSummary = dirCdiSummary;
		
		for (int i = 0 ; i < fileModelList.size() ; i++)
		{
			FileCommandBatchModel fileModel = fileModelList.get(i);
			DirectoryCSVLineModel CSVline = directoryCSVModel.getLineModelList().get(i);
			fileModel.setCdiSummary(dirCdiSummary + File.separator + CSVline.getCdiSummary());
		}

		setChanged();
		notifyObservers(dirCdiSummary);
	}

	public boolean isCouplingTableUpdate()
	{
		return couplingTableUpdate;
	}

	public void setCouplingTableUpdate(boolean couplingTableUpdate)
	{
		this.couplingTableUpdate = couplingTableUpdate;
		fileModelList.forEach((fileModel) ->
		{
			fileModel.setCouplingTableUpdate(couplingTableUpdate);
		});

		setChanged();
		notifyObservers(couplingTableUpdate);
	}

	public String getCouplingTablePrefix()
	{
		return couplingTablePrefix;
	}

	public void setCouplingTablePrefix(String couplingTablePrefix)
	{
		this.couplingTablePrefix = couplingTablePrefix;
		fileModelList.forEach((fileModel) ->
		{
			fileModel.setCouplingTablePrefix(couplingTablePrefix);
		});

		setChanged();
		notifyObservers(couplingTablePrefix);
	}
}
