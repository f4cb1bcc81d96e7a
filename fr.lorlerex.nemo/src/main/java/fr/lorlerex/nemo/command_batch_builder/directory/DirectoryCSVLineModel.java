/*
 * Holds one semicolon-separated data row as ten text fields in a fixed column order: input file,
 * model, output file, dataset reference, cruise name, cruise comment, the two identifiers, summary
 * and ship code. The constructor does all the parsing, and the accessors only read or replace
 * single fields.
 */
package fr.lorlerex.nemo.command_batch_builder.directory;

public class DirectoryCSVLineModel
{
	String fileNameIn;
	String xmlModelName;
	String fileNameOut;
	String datasetRef;
	String cruiseName;
	String cruiseComment;
	String localCsrIdentifier;
	String bshCsrReference;
	String cdiSummary;
	String shipCode;

	public DirectoryCSVLineModel(String line)
	{
		// The limit of -1 keeps trailing empty columns, so "a;b;;;;;;;;" still gives ten parts
		// with empty strings instead of being cut short. A row with fewer than ten fields throws
		// ArrayIndexOutOfBoundsException, and any columns after the tenth are ignored. Split never
		// yields null parts, so fields are non-null here and can only become null through a
		// setter.
		String[] parts = line.split(";", -1);

		this.fileNameIn = parts[0];
		this.xmlModelName = parts[1];
		this.fileNameOut = parts[2];
		this.datasetRef = parts[3];
		this.cruiseName = parts[4];
		this.cruiseComment = parts[5];
		this.localCsrIdentifier = parts[6];
		this.bshCsrReference = parts[7];
		this.cdiSummary = parts[8];
		this.shipCode = parts[9];
	}

	public String getFileNameIn()
	{
		return fileNameIn;
	}

	public void setFileNameIn(String fileNameIn)
	{
		this.fileNameIn = fileNameIn;
	}

	public String getXMLModelName()
	{
		return xmlModelName;
	}

	public void setXMLModelName(String modelName)
	{

		this.xmlModelName = modelName;
	}

	public String getFileNameOut()
	{
		return fileNameOut;
	}

	public void setFileNameOut(String fileNameOut)
	{
		this.fileNameOut = fileNameOut;
	}

	public String getDatasetRef()
	{
		return datasetRef;
	}

	public void setDatasetRef(String datasetRef)
	{
		this.datasetRef = datasetRef;
	}

	public String getCruiseName()
	{
		return cruiseName;
	}

	public void setCruiseName(String cruiseName)
	{
		this.cruiseName = cruiseName;
	}

	public String getCruiseComment()
	{
		return cruiseComment;
	}

	public void setCruiseComment(String cruiseComment)
	{
		this.cruiseComment = cruiseComment;
	}

	public String getLocalCsrIdentifier()
	{
		return localCsrIdentifier;
	}

	public void setLocalCsrIdentifier(String localCsrIdentifier)
	{
		this.localCsrIdentifier = localCsrIdentifier;
	}

	public String getBshCsrReference()
	{
		return bshCsrReference;
	}

	public void setBshCsrReference(String bshCsrReference)
	{
		this.bshCsrReference = bshCsrReference;
	}

	public String getCdiSummary()
	{
		return cdiSummary;
	}

	public void setCdiSummary(String cdiSummary)
	{
		this.cdiSummary = cdiSummary;
	}

	public String getShipCode()
	{
		return shipCode;
	}

	public void setShipCode(String shipCode)
	{
		this.shipCode = shipCode;
	}

}
