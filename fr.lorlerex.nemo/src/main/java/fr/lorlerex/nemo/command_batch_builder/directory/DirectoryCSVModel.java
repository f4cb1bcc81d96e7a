/*
 * Keeps the parsed data rows in file order, so the index of a row matches its position in the
 * source file.
 */
package fr.lorlerex.nemo.command_batch_builder.directory;

import java.util.ArrayList;
import java.util.List;

public class DirectoryCSVModel
{
	List<DirectoryCSVLineModel> lineModelList;

	public DirectoryCSVModel()
	{
		lineModelList = new ArrayList<>();
	}

	public List<DirectoryCSVLineModel> getLineModelList()
	{
		return lineModelList;
	}

	public void setLineModelList(List<DirectoryCSVLineModel> lineModelList)
	{
		// Keeps the given list by reference, so later addLineModel calls append to the caller's
		// list.
		this.lineModelList = lineModelList;
	}

	public void addLineModel(DirectoryCSVLineModel lineModel)
	{
		lineModelList.add(lineModel);
	}
}
