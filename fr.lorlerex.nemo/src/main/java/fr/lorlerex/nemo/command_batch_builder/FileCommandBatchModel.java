/*
 * Holds the options of one file conversion and turns them into a nemo_batch command line. Each
 * setter stores its value, marks the model changed and notifies observers with the new value, once
 * per call even if the value is unchanged. init resets every field to empty or false with MEDATLAS
 * as conversion type, without notifying. buildCommand reads the current fields and returns an
 * empty string until input, model and output names are all set.
 */
package fr.lorlerex.nemo.command_batch_builder;

import fr.lorlerex.nemo.util.Conversion;

import java.util.Observable;

public class FileCommandBatchModel extends Observable {

	/**
	 * String fields must stay non-null, since buildCommand calls isEmpty on each of them.
	 */
	private String fileNameIn;
	private String xmlModelName;
	private String fileNameOut;

	private Conversion convType;
	private boolean isMulti;
	private String datasetRef;
	private String cruiseName;
	private String cruiseComment;
	private String localCsrIdentifier;
	private String bshCsrReference;
	private boolean sort;
	private String cdiSummary;
	private boolean couplingTableUpdate;
	private String couplingTablePrefix;
	private String shipCode;

	public FileCommandBatchModel() {
		init();
	}

	/**
	 * Called by the constructor and callable again to clear the form; observers are not told of
	 * the reset.
	 */
	public void init() {
		fileNameIn = "";
		xmlModelName = "";
		fileNameOut = "";

		convType = Conversion.MEDATLAS;
		isMulti = false;
		datasetRef = "";
		cruiseName = "";
		cruiseComment = "";
		localCsrIdentifier = "";
		bshCsrReference = "";
		sort = false;
		cdiSummary = "";
		couplingTableUpdate = false;
		couplingTablePrefix = "";
		shipCode = "";
	}

	// build the command
	public String buildCommand() {

		StringBuilder command = new StringBuilder();

		// Missing input, model or output yields an empty command rather than a partial one.
		if (fileNameIn.isEmpty() || xmlModelName.isEmpty() || fileNameOut.isEmpty()) {
			command.append("");
		} else {
			String cmdLauncher = "";
			String cmdOption = "";
			// Any os.name starting with "win", case-insensitively, counts as Windows.
			boolean isWindows = System.getProperty("os.name").toLowerCase()
					.startsWith("win");

			// Windows runs nemo_batch with no extra options; elsewhere it is ./nemo_batch from the
			// current directory with -nosplash -batch.
			if (isWindows) {
				cmdLauncher = "nemo_batch";
			} else {
				cmdLauncher = "./nemo_batch";
				cmdOption = " -nosplash -batch";
			}

			command.append(cmdLauncher).append(cmdOption).append(" ");

			// Required options come first in the order -i, -m, -o, -c, each value in double quotes
			// except the conversion type. For example, on Linux with input a.txt, model m.xml,
			// output o.nc and sort on, the result is ./nemo_batch -nosplash -batch -i "a.txt" -m
			// "m.xml" -o "o.nc" -c followed by convType.toString() and then -sort.
			command.append(String.format("-i \"%s\"", fileNameIn)).append(" ");
			command.append(String.format("-m \"%s\"", xmlModelName)).append(" ");
			command.append(String.format("-o \"%s\"", fileNameOut)).append(" ");
			// convType must be non-null here, as toString is called on it.
			command.append(String.format("-c %s", convType.toString()));

			// Optional flags follow in a fixed order, each preceded by one space; empty strings
			// and false booleans emit nothing.
			if (isMulti) {
				command.append(" ").append("-multi");
			}
			if (!datasetRef.isEmpty()) {
				command.append(" ").append(String.format("-datasetRef \"%s\"", datasetRef));
			}
			if (!cruiseName.isEmpty()) {
				command.append(" ").append(String.format("-cruiseName \"%s\"", cruiseName));
			}
			if (!cruiseComment.isEmpty()) {
				command.append(" ").append(
						String.format("-cruiseComment \"%s\"", cruiseComment));
			}
			if (!localCsrIdentifier.isEmpty()) {
				command.append(" ").append(
						String.format("-localCsrIdentifier \"%s\"", localCsrIdentifier));
			}
			if (!bshCsrReference.isEmpty()) {
				command.append(" ").append(String.format("-bshCsrReference \"%s\"", bshCsrReference));
			}
			if (sort) {
				command.append(" ").append("-sort");
			}
			if (!cdiSummary.isEmpty()) {
				command.append(" ").append(String.format("-cdiSummary \"%s\"", cdiSummary));
			}
			if (couplingTableUpdate) {
				command.append(" ").append("-couplingTableUpdate");
				// The prefix is emitted only together with -couplingTableUpdate, so a prefix set
				// without that flag is dropped.
				if (!couplingTablePrefix.isEmpty()) {
					command.append(" ").append(
							String.format("-couplingTablePrefix \"%s\"", couplingTablePrefix));
				}
			}
			if (!shipCode.isEmpty()) {
				command.append(" ").append(
						String.format("-shipCode \"%s\"", shipCode));
			}
		}

		return command.toString();
	}

	public String getFileNameIn() {
		return fileNameIn;
	}

	/**
	 * The notification argument is the new value alone, not the field name; the boolean setters
	 * pass a boxed Boolean.
	 */
	public void setFileNameIn(final String fileNameIn) {
		this.fileNameIn = fileNameIn;
		setChanged();
		notifyObservers(fileNameIn);
	}

	public String getFileNameOut() {
		return fileNameOut;
	}

	public void setFileNameOut(final String fileNameOut) {
		this.fileNameOut = fileNameOut;
		setChanged();
		notifyObservers(fileNameOut);
	}

	public String getXMLModelName() {
		return xmlModelName;
	}

	public void setXMLModelName(final String modelName) {
		this.xmlModelName = modelName;
		setChanged();
		notifyObservers(modelName);
	}

	public Conversion getConvType() {
		return convType;
	}

	public void setConvType(final Conversion convType) {
		this.convType = convType;
		setChanged();
		notifyObservers(convType);
	}

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(final boolean isMulti) {
		this.isMulti = isMulti;
		setChanged();
		notifyObservers(isMulti);
	}

	public String getDatasetRef() {
		return datasetRef;
	}

	public void setDatasetRef(final String datasetRef) {
		this.datasetRef = datasetRef;
		setChanged();
		notifyObservers(datasetRef);
	}

	public String getCruiseName() {
		return cruiseName;
	}

	public void setCruiseName(final String cruiseName) {
		this.cruiseName = cruiseName;
		setChanged();
		notifyObservers(cruiseName);
	}

	public String getCruiseComment() {
		return cruiseComment;
	}

	public void setCruiseComment(final String cruiseComment) {
		this.cruiseComment = cruiseComment;
		setChanged();
		notifyObservers(cruiseComment);
	}

	public String getLocalCsrIdentifier() {
		return localCsrIdentifier;
	}

	public void setLocalCsrIdentifier(final String localCsrIdentifier) {
		this.localCsrIdentifier = localCsrIdentifier;
		setChanged();
		notifyObservers(localCsrIdentifier);
	}

	public String getBshCsrReference() {
		return bshCsrReference;
	}

	public void setBshCsrReference(final String bshCsrReference) {
		this.bshCsrReference = bshCsrReference;
		setChanged();
		notifyObservers(bshCsrReference);
	}

	public boolean isSort() {
		return sort;
	}

	public void setSort(final boolean sort) {
		this.sort = sort;
		setChanged();
		notifyObservers(sort);
	}

	public String getCdiSummary() {
		return cdiSummary;
	}

	public void setCdiSummary(final String cdiSummary) {
		this.cdiSummary = cdiSummary;
		setChanged();
		notifyObservers(cdiSummary);
	}

	public boolean isCouplingTableUpdate() {
		return couplingTableUpdate;
	}

	public void setCouplingTableUpdate(final boolean couplingTableUpdate) {
		this.couplingTableUpdate = couplingTableUpdate;
		setChanged();
		notifyObservers(couplingTableUpdate);
	}

	public String getCouplingTablePrefix() {
		return couplingTablePrefix;
	}

	public void setCouplingTablePrefix(final String couplingTablePrefix) {
		this.couplingTablePrefix = couplingTablePrefix;
		setChanged();
		notifyObservers(couplingTablePrefix);
	}

	public String getShipCode() {
		return shipCode;
	}

	public void setShipCode(final String shipCode) {
		this.shipCode = shipCode;
		setChanged();
		notifyObservers(shipCode);
	}
}
