/*
 * Reads the configured input text files line by line, splits them into stations and hands each
 * directory's stations to a subclass that writes the converted output. The constructor copies the
 * conversion, process-type, input-type and end-data settings from the shared domain into boolean
 * flags. write() walks each directory and file, and uses isEndData and isStartStationHeader to
 * find station boundaries. consumeStationHeader and consumeLine move the reader forward, and they
 * share the fields readedLine and numLine with write(). When a directory is finished, its stations
 * are sorted, optionally renumbered and passed to writeFile, where subclasses can reopen files
 * with getBufferReader and emit headers through printCruiseHeader.
 */
package fr.lorlerex.nemo.output;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.CruiseDomain;
import fr.lorlerex.nemo.domain.DataDomain;
import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.domain.MediaDomain;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.DataModel;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Global.E_EndData;
import fr.lorlerex.nemo.util.Global.E_InputType;
import fr.lorlerex.nemo.util.Global.E_MesureType;
import fr.lorlerex.nemo.util.Global.E_TypeConversion;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public abstract class NemoWriter {
	/**
	 * Open reader on the file being scanned; consumeLine advances this same reader, so write() and
	 * the header methods must share it.
	 */
	protected BufferedReader bufferedReader = null;
	protected PrintWriter outputFileWriter = null;
	protected String outputFileName;
	/**
	 * Current line; becomes null once consumeLine reads past the end of the file.
	 */
	protected String readedLine = "";
	/**
	 * One-based number of the line in readedLine, because incrementLine runs right after each
	 * read; reset to 0 after each file.
	 */
	protected int numLine = 0;

	protected final InputDomain iDomain;
	protected MediaDomain mediaDomain;
	protected MediaModel mediaModel;
	protected StationDomain stationDomain;
	protected CruiseDomain cruiseDomain;
	protected DataDomain dataDomain;
	
	protected HashSet<String> stationsList;
	protected HashMap<Double, List<String>> stationDatas;
	protected boolean isProcessType_CruiseFile = false;
	protected boolean isProcessType_CollectionDir = false;
	protected boolean isProcessType_CollectionFiles = false;

	protected boolean isInputType_Trajectory;
	protected boolean isInputType_Profile;
	protected boolean isInputType_Timeseries;
	protected boolean isEndData_BeginLineChanges = false;
	protected boolean isEndData_NextStartWith = false;
	
	protected final NumberFormat nf;
	protected Conversion myConversion;
	protected boolean isConversionTo_ODVMonostation = false;
	protected boolean isConversionTo_ODVMultistations = false;
	protected boolean isConversionTo_NetCDFMonostation = false;
	protected boolean isConversionTo_NetCDFMultistations = false;
	
	protected boolean isRefIncremented = false;

	/**
	 * The "NaN" start values make the first comparison in hasBeginLineChanged,
	 * hasColumnCellChanged or the setters report a change.
	 */
	protected String beginningOfPreviousLine = "NaN";
	protected String cellColOfPreviousLine = "NaN";
	protected String previousReadedLine = "NaN";
	/**
	 * Set by the two setters to whether the key of the current line differs from the key recorded
	 * before it.
	 */
	protected boolean isBeginningOfStation = false;
	
	/**
	 * Reads the shared domain once, so the media, conversion and station settings must be final
	 * before a subclass is created; later changes do not reach these flags.
	 */
	protected NemoWriter() {
		nf = NumberFormat.getInstance(Locale.US);
		stationsList = new HashSet<>();

		iDomain = Nemo.getInstance().getDomain();
		mediaDomain = iDomain.getMedia();
		mediaModel = mediaDomain.getModel();
		stationDomain = iDomain.getStation();
		cruiseDomain = iDomain.getCruise();
		dataDomain = iDomain.getData(); 
		stationDatas = new HashMap<>();
		// True when the user gave a starting station reference; write() then renumbers stations
		// after sorting.
		isRefIncremented = iDomain.getStation().getModel().getReferenceProperty().isUserProvided();
		isProcessType_CruiseFile = (mediaDomain.getModel().getProcessType() == Global.E_ProcessType.CRUISE_FILE);
		isProcessType_CollectionDir = (mediaDomain.getModel().getProcessType() == Global.E_ProcessType.COLLECTION_DIR);
		isProcessType_CollectionFiles = (mediaDomain.getModel().getProcessType() == Global.E_ProcessType.COLLECTION_FILES);
		
		E_TypeConversion selectedConversion = this.iDomain.getConversion().getCurrent();

		isConversionTo_ODVMonostation = selectedConversion == E_TypeConversion.ODV_MONOSTATION;
		isConversionTo_ODVMultistations = selectedConversion == E_TypeConversion.ODV_MULTISTATIONS;
		isConversionTo_NetCDFMonostation = selectedConversion == E_TypeConversion.NETCDF_MONOSTATION ;
		isConversionTo_NetCDFMultistations = selectedConversion == E_TypeConversion.NETCDF_MULTISTATIONS;
		
		E_InputType inputType = iDomain.getMedia().getModel().getInputType();
		this.isInputType_Trajectory = (inputType == E_InputType.TRAJECTORY);
		this.isInputType_Profile = (inputType == E_InputType.PROFILE);
		this.isInputType_Timeseries = (inputType == E_InputType.TIMESERIES);
		this.isEndData_BeginLineChanges = (mediaModel.getEndData() == Global.E_EndData.BEGIN_LINE_CHANGES);
		this.isEndData_NextStartWith = (mediaModel.getEndData() == Global.E_EndData.NEXT_START_WITH);
	}

	/**
	 * Scans every input file, builds Station objects in stationDomain keyed by directory, then
	 * calls writeFile once per directory; any failure clears the stations and is rethrown as
	 * GenerationException.
	 */
	public void write(ProgressNotification a_Progress) throws GenerationException {
		
		// Initialisation de la valeur du dernier REFERENCE de la collection de fichiers d'entree, pour le traitement des fichiers suivant d'un lot
		stationDomain.updateRef();
		stationDomain.resetStations();
		try {
			// Keys are directory paths and values are the file names inside each one; output is
			// produced once per key, after all of its files are read.
			for (String inputFilePath : mediaDomain.getInputFilesNames().keySet()) {
				Nemo.getInstance().getLogger().debug("inputFilePath " + inputFilePath);
				// ignore les fichiers de dossier ".svn"
				if (inputFilePath.endsWith(".svn"))
					continue;

				// On reset le compteur de stations, uniquement pour le traitement d'un fichier par execution
				this.stationDomain.updateRef();
				// For a NetCDF conversion of a directory collection, each directory becomes its
				// own cruise, so the cruise identity is cleared. The start date is set to the
				// current time and the end date to 0, so the first station date replaces both in
				// updateCruiseStartEndDate.
				if ( isProcessType_CollectionDir &&  (
					this.isConversionTo_NetCDFMonostation 
					|| this.isConversionTo_NetCDFMultistations
				)) {
					CruiseModel cruiseModel = this.cruiseDomain.getModel();
					cruiseModel.setStartDate(System.currentTimeMillis());
					cruiseModel.setEndDate(0);
					cruiseModel.setReference(null);
					cruiseModel.setName(null);
					this.stationDomain.resetlocalCDIList();
				}
				for (String inputFileName : mediaDomain.getInputFilesNames().get(inputFilePath)) {
					// ignore les fichiers de dossier ".svn"
					if (inputFileName.endsWith(".svn"))
						continue;
					Nemo.getInstance()
							.setLog_currentInputFile(inputFilePath + File.separator + inputFileName);
					final File inputFile = new File(inputFilePath + File.separator + inputFileName);
					bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "ISO-8859-15"));
					// The mark uses the file length plus one as its read-ahead limit, so reset()
					// below stays valid even after the whole file has been read.
					int readerSize = Long.valueOf(inputFile.length()).intValue();
					bufferedReader.mark(readerSize + 1);
					Station st = null;
					// Garder le nombre d'enregistrements
					int nbrecords = 0;
					// Makes sure the sampling rate is computed only from the first data line of
					// each station.
					boolean isRateCalculated = false;
					while ((readedLine = bufferedReader.readLine()) != null) {
						incrementLine();
						if (inFileHeader())
							continue;
						// A boundary line closes the open station first; the same line is then
						// checked to see whether it opens the next one.
						if (isEndData() && st != null) {
							st.setNbRecords(nbrecords);
							stationDomain.addStation(inputFilePath, st);
							st = null;
						}
						if (!isStartStationHeader()) {
							// Empty lines, and data lines seen before any station header, add
							// nothing and are not counted.
							if (st != null && !readedLine.isEmpty()) {
								if (mediaDomain.getModel().getInputType() != E_InputType.UNKNOWN) {
									st.updateStationStartEnd(this.readedLine, nbrecords);
								}
								if (mediaDomain.getModel().getInputType() == E_InputType.TRAJECTORY) {
									
									st.completeMedatlasTrajectory(readedLine);
									st.addLatLonTraj(readedLine);
									st.updateStationBoundingBox(readedLine);
								}
								if (
									   this.mediaDomain.getModel().getInputType() == E_InputType.TIMESERIES
									|| this.mediaDomain.getModel().getInputType() == E_InputType.TRAJECTORY
								) {
									st.updateMinMaxDepth(readedLine);
									updateCruiseStartEndDate(st);
									if(this.stationDomain.getModel().getProperty(Intern.S_DATE).isInData() && !isRateCalculated) {
										st.calculSamplingRate(readedLine);
										isRateCalculated = true;
									}
								}
								else if (mediaDomain.getModel().getInputType() == E_InputType.PROFILE) {
									updateProfileMinMaxDepth(st);
								}
								st.updateGlobalParamQc(this.readedLine);
								// nbrecords counts the data lines of the open station and becomes
								// its record count when the station is closed.
								nbrecords++;
							}
						} else {
							// Start of a station. consumeStationHeader may read further lines, so
							// afterwards readedLine and numLine point at the first line after the
							// header.
							nbrecords = 0;
							String stationHeader[] = null;
							stationHeader = this
									.consumeStationHeader(this.mediaModel.getStationHeader() > 0);
							// A null header means the file ended inside the header, so no station
							// is created.
							if (stationHeader != null) {
								st = new Station(inputFile.getName(), stationHeader);
								isRateCalculated = false;
								String ref = stationDomain.getReference(inputFile.getName(), stationHeader, true);
								st.setReference(ref);
								// The start line is taken after the header has been consumed, so
								// it is the number of the station's first data line.
								st.setStartLine(this.numLine);
								updateCruiseStartEndDate(st);
								if (mediaDomain.getModel().getInputType() != E_InputType.UNKNOWN) {
									st.updateStationStartEnd(this.readedLine, nbrecords);
								}
								if (
									   this.mediaDomain.getModel().getInputType() == E_InputType.TIMESERIES
									|| this.mediaDomain.getModel().getInputType() == E_InputType.TRAJECTORY
								) {
									st.updateMinMaxDepth(readedLine);
								}
								if (this.mediaDomain.getModel().getInputType() == E_InputType.TRAJECTORY) {
									st.addLatLonTraj(this.readedLine);
									st.updateStationBoundingBox(this.readedLine);
								} else {
									st.setBottomDepth(stationHeader);
								}
								// The line left in readedLine after the header is used as the
								// station's first record (it is counted below) unless it is itself
								// a boundary line.
								if (!this.isEndData()) {
									st.updateGlobalParamQc(this.readedLine);
									if (this.isInputType_Profile) {
										updateProfileMinMaxDepth(st);
									}
								}
								// Comment lines from the station header are attached only for
								// conversions other than NetCDF.
								if ( !this.isConversionTo_NetCDFMonostation
										&&  !this.isConversionTo_NetCDFMultistations
									) {
									String comments[] = stationDomain.getCommentLines(stationHeader);
									st.setComments(comments);
								}
								nbrecords++;
							}
						}
					}
					// The last station of a file has no boundary line after it, so it is closed
					// here at end of file.
					if (st != null) {
						st.setNbRecords(nbrecords);
						stationDomain.addStation(inputFilePath, st);
					}
					this.numLine = 0;
					bufferedReader.reset();
					bufferedReader.close();
				}
				bufferedReader.close();
				Nemo.getInstance().setLog_currentInputFile("");
				// A directory that produced no station at all stops the whole run with the
				// station-header error message.
				if (stationDomain.getStations(inputFilePath) != null) {
					// Sort station
					Collections.sort(stationDomain.getStations(inputFilePath));
					// Update station refs
					if (iDomain.getStation().getModel().getReferenceProperty().isUserProvided()) {
						// Renumbers stations in sorted order, starting from the user value; for
						// example, a value of "10" with three stations gives references 10, 11 and
						// 12. A value that is not a number throws, and the catch below wraps that
						// exception.
						int stNb = Integer.valueOf(
								iDomain.getStation().getModel().getReferenceProperty().getUserValue().trim());

						for (Station s : stationDomain.getStations(inputFilePath)) {
							s.setReference(String.valueOf(stNb));
							stNb++;
						}
					}
					// Write file
					this.writeFile(inputFilePath);
					this.numLine = 0;
				} else {
					throw new GenerationException(Messages.error_convert_stationHeader);
				}
			}
		} catch (Exception e) {
			stationDomain.resetStations();
			e.printStackTrace();
			throw new GenerationException(e);
		} finally {
			this.numLine = 0;
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (outputFileWriter != null) {
					outputFileWriter.close();
				}
			} catch (IOException e) {
				throw new GenerationException(e);
			}
		}
	}

	/**
	 * Widens the station's depth range with the vertical parameter's value on the current line (profiles).
	 */
	private void updateProfileMinMaxDepth(Station st) throws ParseException {
		// Finds the vertical parameter for the measure type and looks it up by code in the way the
		// data list type needs. It parses that parameter from the current line and widens the
		// station depth range with it. If no parameter is found, an empty string is passed on.
		DataModel dataModel = Nemo.getInstance()
				.getDomain().getData().getModel();
		E_MesureType mesureType = dataModel.getMesureType();
		dataModel.getVerticalParametersList();
		String zParamCode = "";
		switch(mesureType) {
			// Below-sea-surface profiles use the depth parameter, or fall back to the pressure
			// parameter when no depth code is set.
			case BSSURF :{
				zParamCode = dataModel.getVerticalParametersList().getP_depthBSSurf().isEmpty() ?  dataModel.getVerticalParametersList().getP_pressure() : dataModel.getVerticalParametersList().getP_depthBSSurf();
				break;
			}
			case BSBED :{
				zParamCode = dataModel.getVerticalParametersList().getP_depthBSBed();
				break;
			}
			case ASLVL :{
				zParamCode = dataModel.getVerticalParametersList().getP_heightASLvl();
				break;
			}
		}
		
		ParameterModel pm = null;
		String stringValue = "";
		Global.DataListTypeEnum listType = dataModel.getDataListType();
		switch (listType) {
			case P011_VIA_P091:
			case P011_VIA_P021:
				pm = dataModel.getParameterModelByP011(zParamCode);
				break;
			case P091:
				pm = dataModel.getParameterModel(zParamCode);
				break;
		}
		if (pm != null) {
			pm.computeParameterValue(readedLine);
			stringValue = pm.getLineValue().getValue();
		}

		st.updateMinMaxDepthFromProfile(stringValue);
	}

	/**
	 * Takes the station's date plus time, or the timestamp parsed from the current line when the
	 * date is a data column. For a NetCDF conversion of a directory collection it keeps the
	 * earliest and latest dates: dates 5, 3 and 8 give start 3 and end 8. Otherwise only the first
	 * date seen is stored as the start.
	 */
	private void updateCruiseStartEndDate(Station st) throws UnsupportedEncodingException, ParseException {
		CruiseModel cruiseModel = this.cruiseDomain.getModel();
		Long date = st.getDate() + st.getTime();

		// on change la date si elle se trouve dans les data
		if (this.stationDomain.getModel().getProperty(Intern.S_DATE).isInData()) {
			date = DateTimeUtils.convertTimestamp(this.readedLine);
		}

		if (
			this.isProcessType_CollectionDir 
			&& (
				this.isConversionTo_NetCDFMonostation 
				|| this.isConversionTo_NetCDFMultistations
			) 
		) {
			if ( (cruiseModel.getStartDate() == CruiseModel.CRUISE_START_DATE_DEFAULT) || (cruiseModel.getStartDate() > date)) {
				cruiseModel.setStartDate(date.longValue());
			}
			if (cruiseModel.getEndDate() < date) {
				cruiseModel.setEndDate(date.longValue());
			}
		} else {
			if (cruiseModel.getStartDate() == CruiseModel.CRUISE_START_DATE_DEFAULT) {
				cruiseModel.setStartDate(date.longValue());
			}
		}
	}

	protected abstract String getOutputFileName(String inputFileName);

	/**
	 * Cruise header with no station list, for outputs that do not need per-station information in
	 * it.
	 */
	protected void printCruiseHeader() throws ParseException, UnsupportedEncodingException, GenerationException {
		printCruiseHeader(null);
	}

	/**
	 * Ecriture l'en-tete de la campagne
	 * 
	 * @param stationsList
	 *            Liste des stations trouvees dans le fichier. Permet d'ajouter les informations sur les stations
	 * @throws GenerationException
	 *             Exception
	 */
	protected void printCruiseHeader(List<Station> stationsList) throws ParseException, UnsupportedEncodingException, GenerationException {
		// The header text depends on the conversion set in myConversion, which a subclass must
		// assign before calling this.
		StringBuffer cruiseHeader = cruiseDomain.getHeader(this.myConversion, stationsList);
		outputFileWriter.println(cruiseHeader);
	}
	
	public abstract void writeFile(String inputFilePath) throws Exception;

	/**
	 * Obtient un buffer reader instancie correctement sur le fichier d-entree
	 * correspondant a la station
	 * 
	 * @param inputFileName
	 *            nom du dossier du fichier
	 * @param currentStation
	 *            station en cours de traitement pour le fichier
	 * @return le lecteur du fichier de la station
	 * @throws FileNotFoundException
	 */
	protected BufferedReader getBufferReader(String inputFileName, final Station currentStation) throws FileNotFoundException {
		// Reopens the station's source file from its directory and records it as the file being
		// processed for logging; closing the returned reader is left to the caller.
		final File inputFile = new File(
				inputFileName + File.separator + currentStation.getFileName());
		Nemo.getInstance().setLog_currentInputFile(
				inputFileName + File.separator + currentStation.getFileName());
		return new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), Charset.forName("ISO-8859-15")));
	}

	protected boolean inFileHeader() {
		if (numLine <= mediaModel.getFileHeader()) {
			return true;
		}
		return false;
	}

	/**
	 * The first line after the file header always starts a station. In BEGIN_LINE_CHANGES and
	 * COLUMNCHANGE modes every boundary starts one. In the other modes a boundary starts one only
	 * for a cruise file or a multistation input. When a station starts, the current line's key is
	 * saved so later lines are compared with it; write() calls isEndData before this method, so
	 * both checks see the same previous key.
	 */
	protected boolean isStartStationHeader() {
		boolean start = false;
		int nbLignesFileHeader = mediaModel.getFileHeader();
		if (numLine == nbLignesFileHeader + 1) {
			start = true;
		} else {
			if ((mediaModel.getEndData() == E_EndData.BEGIN_LINE_CHANGES)
					|| (mediaModel.getEndData() == E_EndData.COLUMNCHANGE)) {
				start = isEndData();
			} else {
				if (isProcessType_CruiseFile || mediaModel.isMultiStations()) {
					// fichier de profils donc multistations.
					start = isEndData();
				}
			}
		}
		if (start) {
			if (mediaModel.getEndData() == E_EndData.BEGIN_LINE_CHANGES) {
				this.setBeginningOfPreviousLine();
			}
			if (mediaModel.getEndData() == E_EndData.COLUMNCHANGE) {
				this.setColumnCellValueOfPreviousLine();
			}
		}
		return start;
	}

	/**
	 * Tests whether readedLine is a boundary under the configured end-data mode; modes not listed
	 * here never report a boundary.
	 */
	protected boolean isEndData() {
		boolean end = false;
		switch (mediaModel.getEndData()) {
			case EMPTY_LINE :
				// Lines that are empty or contain only whitespace are treated as boundaries.
				end = readedLine.trim().matches("^$");
				break;
			case BEGIN_LINE_CHANGES :
				// The first line after the file header has no previous line to compare with, so it
				// is never a boundary.
				if (numLine == mediaModel.getFileHeader() + 1) {
					end = false;
					break;
				}
				end = this.hasBeginLineChanged(readedLine);
				break;
			case NEXT_START_WITH :
			case END_WITH :
				if (mediaModel.getEndDataPatternIsRegexp()) {
					// In regexp mode, ".*" is added so the pattern only has to match the start of
					// the line.
					end = Utils.isreadedLineMatchesRegexp(
							this.readedLine
							, this.mediaModel.getEndDataPattern() + ".*"
							);
				} else {
					end = readedLine.startsWith(mediaModel.getEndDataPattern());
				}
				break;
			case COLUMNCHANGE :
				if (numLine == mediaModel.getFileHeader() + 1) {
					end = false;
					break;
				}
				end = this.hasColumnCellChanged(readedLine);
				break;
			default :
				end = false;
				break;
		}
		return end;
	}

	/**
	 * The end-data pattern holds a column index. With pattern "2", separator ";" and the line
	 * "a;b;c", the cell "c" is compared with the cell saved from the previous station start.
	 */
	private boolean hasColumnCellChanged(String readedLine) {
		boolean hasChanged = false;
		if (readedLine == null) {
			// end of file
			return true;
		}
		String value = readedLine
				.split(Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit())[java.lang.Integer
				.valueOf(this.mediaModel.getEndDataPattern())];
		hasChanged = !value.equals(this.cellColOfPreviousLine);
		return hasChanged;
	}

	/**
	 * Compares the first N characters of the line with the saved prefix, where N is the length of
	 * the end-data pattern; only the pattern's length is used, not its text.
	 */
	private boolean hasBeginLineChanged(String readedLine) {
		boolean hasChanged = false;
		if (readedLine == null) {
			// end of file
			return true;
		}
		String beginningOfCurrentLine = readedLine.substring(0, this.mediaModel.getEndDataPattern().length());
		hasChanged = !beginningOfCurrentLine.equals(this.beginningOfPreviousLine);
		return hasChanged;
	}

	/**
	 * Reads the lines that form a station header and returns them split on CRLF, or null if the
	 * file ended. In BEGIN_LINE_CHANGES and COLUMNCHANGE modes the header is just the current
	 * line, and the reader advances only when consume is true.
	 */
	protected String[] consumeStationHeader(boolean consume) throws IOException {
		String[] res = null;
		StringBuffer stationHeader = new StringBuffer();
		if ((mediaModel.getEndData() == E_EndData.BEGIN_LINE_CHANGES) || (mediaModel.getEndData() == E_EndData.COLUMNCHANGE)) {
			if (consume) {
				res = this.consumeLine().toString().split("\r\n");
			} else {
				// retourne la derniere ligne lue (on ne consume pas)
				res = new String[]{this.readedLine};
			}
			return res;
		}

		// Before a station that is not the first in the file, the boundary line and the configured
		// number of end-of-station lines are skipped first.
		if (numLine > mediaModel.getFileHeader() + 1) {
			// Check newStation
			// si le mode n'est pas NEXT_START_WITH, la ligne de fin de donnees est sautee
			if (mediaModel.getEndData() != E_EndData.NEXT_START_WITH) {
				consumeLine();;
			}
			for (int i = 0; i < mediaModel.getEndStation(); i++) {
				if (readedLine != null) {
					consumeLine();
				}
			}
		}
		String pattern = this.mediaModel.getStationHeaderPattern();
		// When a header pattern is set, every line up to and including the first line that starts
		// with the pattern becomes part of the header.
		if (!pattern.equals("")) {
			while (readedLine != null && !readedLine.startsWith(pattern)) {
				stationHeader.append(consumeLine());
			}
			stationHeader.append(consumeLine());
		}
		for (int i = 0; i < mediaModel.getStationHeader(); i++) {
			if (readedLine != null) {
				stationHeader.append(consumeLine());
			}
		}
		// When some station fields are in the data, the current line is added without being
		// consumed and without a CRLF, so it ends up both as the last header element and as the
		// first data line.
		if (iDomain.getStation().isSomeInData() && readedLine != null) {
			stationHeader.append(readedLine);
		}
		res = stationHeader.toString().split("\r\n");
		if (readedLine == null) {
			res = null;
		}
		return res;
	}

	/**
	 * Returns the current line followed by CRLF, then reads the next line into readedLine and
	 * advances numLine, so callers see the following line afterwards.
	 */
	private StringBuffer consumeLine() throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(readedLine);
		buffer.append("\r\n");
		readedLine = bufferedReader.readLine();
		incrementLine();
		return buffer;
	}


	/**
	 * Also gives the line number to the shared logging state, so error messages can point to the
	 * line.
	 */
	protected void incrementLine() {
		this.numLine++;
		Nemo.getInstance().setLog_currentInputLine(String.valueOf(this.numLine));
	}

	/**
	 * Saves the prefix of the current line as the key for hasBeginLineChanged, and sets
	 * isBeginningOfStation when that prefix differs from the one saved before.
	 */
	protected void setBeginningOfPreviousLine() {
		String value = this.readedLine.substring(0, this.mediaModel.getEndDataPattern().length());
		this.isBeginningOfStation = !this.beginningOfPreviousLine.equals(value);
		this.beginningOfPreviousLine = value;
		this.previousReadedLine = this.readedLine;
	}

	/**
	 * Saves the separator-split cell at the pattern's column index as the key for
	 * hasColumnCellChanged, and sets isBeginningOfStation when that cell differs from the one
	 * saved before.
	 */
	protected void setColumnCellValueOfPreviousLine() {
		String value = this.readedLine.split(Nemo.getInstance().getDomain().getMedia()
				.getModel().getSeparatorForSplit())[java.lang.Integer
						.valueOf(this.mediaModel.getEndDataPattern())];
		this.isBeginningOfStation = !this.cellColOfPreviousLine.equals(value);
		this.cellColOfPreviousLine = value;
		this.previousReadedLine = this.readedLine;
	}
}
