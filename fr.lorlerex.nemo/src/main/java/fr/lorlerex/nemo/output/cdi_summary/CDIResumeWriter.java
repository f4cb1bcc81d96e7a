/*
 * Writes a separator-delimited summary file from stations registered per input file and from the
 * domain models held by the application singleton, plus one or two side files. A caller sets the
 * output name, either directly or through the save dialog, which also derives the EDMERP and CURVE
 * file names, and then registers stations with addStation. writeResume writes the header, then
 * builds one line per CDI id, parameter and output format through writeCDILine, skipping identical
 * lines. After the summary closes without error, it writes the EDMERP file when there are several
 * EDMERP codes, and for trajectory input a curve text file and a GPX file. The EDMERP list, the
 * summary writer and the set of written lines are set up by writeResume and read by writeCDILine,
 * so writeCDILine only works during a writeResume call.
 */
package fr.lorlerex.nemo.output.cdi_summary;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.domain.CruiseDomain;
import fr.lorlerex.nemo.domain.DataDomain;
import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.domain.MediaDomain;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.output.cdi_summary.curve.Curve;
import fr.lorlerex.nemo.output.cdi_summary.curve.CurveCreator;
import fr.lorlerex.nemo.output.cdi_summary.curve.LatLon;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Global.DataListTypeEnum;
import fr.lorlerex.nemo.util.Global.E_InputType;
import fr.lorlerex.nemo.util.Global.E_ProcessType;
import fr.lorlerex.nemo.util.Global.E_TypeConversion;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Utils;
import fr.lorlerex.sismer_tools.DateTools;
import fr.lorlerex.sismer_tools.csr.CSRListManager;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.DateTime;

/**
 * Single shared instance reached through getInstance; stations accumulate across calls until
 * reset, while the per-run maps and sets are recreated by each writeResume.
 */
public class CDIResumeWriter  {
	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static CDIResumeWriter instance;

	/** hasmap permettant de stocker les stations gérées grâce à la lecture des fichiers d'entrée.*/
	protected HashMap<String, List<Station>> _listStations;	

	/** Nom absolu du fichier de sortie */
	private String nomFichierSortie;
	/**
	 * Opened in writeResume and written to by writeCDILine; it is closed in writeResume's finally
	 * block.
	 */
	private OutputStreamWriter resumeWriter;

	/**
	 * Placed between every column of the header and data rows in all three text outputs.
	 */
	private final String sep = Intern.CDIResumeWriter_separateur;

	/** Suffix of the output files*/
	public static String EDMERP_FILE_SUFFIX="_EDMERP";
	/**
	 * Inserted before the extension of the summary name, e.g. resume.txt gives resume_CURVE.txt.
	 */
	public static String CURVE_FILE_SUFFIX="_CURVE";
	/**
	 * Unlike the other two suffixes, this one is paired with a forced gpx extension: resume.txt
	 * gives resume_CURVE_GPX.gpx.
	 */
	public static String CURVE_GPX_FILE_SUFFIX="_CURVE_GPX";

	/** Nom absolu du fichier EDMERP de sortie */
	private String nomFicherEdmerp;
	/** Nom absolu du fichier CURVE de sortie */
	private String nomFicherCurve;
	
	/**
	 * Codes split from the cruise model string at ';'. The size decides where they go: zero or one
	 * code fills an EDMERP_CODE column in the summary, while two or more go to the separate EDMERP
	 * file instead.
	 */
	private List<String> edmerpCodesList;
	/**
	 * Raw cruise-model string, copied as-is into the EDMERP_CODE column when that column is
	 * present.
	 */
	private String edmerpCodesString;
	/**
	 * TreeMap keyed by local CDI id, so the EDMERP file rows come out in id order; only the keys
	 * are read when writing.
	 */
	private Map<String, String> mapEdmerp;
	/**
	 * Trajectory points of all stations sharing a CDI id, in the order they were collected, later
	 * turned into curves.
	 */
	private Map<String, List<LatLon>> mapLatLon;
	
	/**
	 * Four fixed decimals with a dot separator, used for GPX coordinates; for example 12.345678 is
	 * written as 12.3457.
	 */
	public DecimalFormat latLonDecimalFormat;
	/**
	 * Text of every line already written in the current run; writeCDILine skips a line whose text
	 * is already in it.
	 */
	private Set<String> lineSet;
	

	/**
	 * Default symbols are copied and the decimal separator forced to '.', so GPX coordinates do
	 * not depend on the machine's locale.
	 */
	private CDIResumeWriter() {
		_listStations = new HashMap<String, List<Station>>();
		DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
		decimalFormatSymbols.setDecimalSeparator('.');
		//TODO set correct format: 
		//NetCDF 3 flat iso .txt
		//latitude 	lon double 	decimalLatitude / decimalLongitude 	Coordonnées du début/fin du balayage de l'engin de pêche / maximum / minimum. Coordonnées en Degrés décimaux WGS84 	De 88.0 à -88.0 / De -180.0 à +180. 	decimal degrees
		//NetCDF 4 enhanced web services uses http://dublincore.org/documents/dcmi-point/
		// POINT(lat, long) et ENVELOPPE(westlongitude,eastlongitude, northlatitude, southlatitude)
		//GeoPackage is OGC Compliant
		//3 GPX NLT http://www.topografix.com/GPX/1/1/

		//1 place 4 positions after the decimal position
		latLonDecimalFormat = new DecimalFormat("###.0000", decimalFormatSymbols);
	}

	/**
	 * Unique instance getter
	 * @return
	 */
	public static CDIResumeWriter getInstance() {
		// Lazy creation on first use.
		if (instance == null) {
			instance = new CDIResumeWriter();
		} 
		return instance;
	}

	/**
	 * RAZ des données
	 */
	public void reset(){		
		// An empty name also clears the derived EDMERP and CURVE names (see setNomFichierSortie).
		setNomFichierSortie("");
		_listStations = new HashMap<String, List<Station>>();
	}

	/** Ajout d'une station dans hashMap */
	public void addStation (String inputFilePath, Station st)
	{
		// Stations are grouped by input file path, with a new list created for the first station
		// of a path; adding the same station twice stores it twice.
		if(_listStations.containsKey(inputFilePath)) {
			_listStations.get(inputFilePath).add(st);
		} else {
			List<Station> stations = new ArrayList<Station>();
			stations.add(st);
			_listStations.put(inputFilePath, stations);
		}
	}
	/**
	 * Ecriture du fichier de resume
	 * @param formatConversion
	 * @throws IOException
	 */
	public void  writeResume(Conversion formatConversion) throws IOException {
		//set ouputStream
		File output = new File(nomFichierSortie);
		// Opened before the try block, so a failure here propagates directly and nothing else
		// runs; an existing file is truncated.
		OutputStream outputStream = new FileOutputStream(output);

		InputDomain iDomain = Nemo.getInstance().getDomain();

		// Per-run state is recreated each call. The list starts empty, so an empty code string
		// leaves size 0 and keeps the EDMERP_CODE column.
		edmerpCodesList = new ArrayList<String>();
		mapEdmerp = new TreeMap<String, String>();
		mapLatLon = new HashMap<String, List<LatLon>>();
		lineSet = new HashSet<String>();
		
		MediaDomain mediaDomain = iDomain.getMedia();
		CruiseDomain cDomain = iDomain.getCruise();
		StationDomain sDomain = iDomain.getStation();
		DataDomain dataDomain = iDomain.getData();
		try {
			resumeWriter = new OutputStreamWriter(outputStream, "UTF-8");
			//write headers
			Global.E_InputType inputType = iDomain.getMedia().getModel().getInputType();
			//EdmerpCodes:
			edmerpCodesString =cDomain.getModel().getEdmerpCodes();
			// For example "A;B" gives two codes, so the column is dropped and the side file is
			// written, while "A" gives one code and keeps the column.
			if (!edmerpCodesString.isEmpty()) {
				edmerpCodesList = Arrays.asList(edmerpCodesString.split(";"));
			} 
			// Column order here must match the order in which writeCDILine appends values; a
			// change to one needs the same change to the other.
			String header =  "LOCAL_CDI_ID"+sep+ "EDMO_AUTHOR"+sep+ "AREA_TYPE"+sep+
					"DATASET_NAME"+sep+"DATASET_ID"+sep;
			header += "DATASET_REV_DATE"+sep;
			header += "EDMO_ORIGINATOR"+sep;
			header += "DATASET_ABS"+sep;
			header += "EDMO_CUSTODIAN"+sep;
			header += "P02_CODE"+sep+
					"L05_CODE"+sep+
					"PLATFORM_TYPE"+sep;
			// Same condition as the EDMERP check in writeCDILine, so header and rows keep the same
			// columns.
			if (edmerpCodesList.size() <= 1 ) { 
				header += "EDMERP_CODE"+sep;
			}
			header +="DATASET_ACCESS"+sep+
					"CRUISE_NAME"+sep+"CRUISE_ALT_NAME"+sep+"CRUISE_START_DATE"+sep+"STATION_NAME"+sep;
			// Trajectories get a four-column bounding box; other types get a single position in
			// two columns.
			if(inputType == E_InputType.TRAJECTORY) {
				header += "SOUTH_LATITUDE"+sep+"NORTH_LATITUDE"+sep+"WEST_LONGITUDE"+sep+"EAST_LONGITUDE"+sep;
			} else {
				header += "STATION_LATITUDE"+sep+"STATION_LONGITUDE"+sep;	
			}
			header += "STATION_DATE"+sep+"SAMPLING_RATE"+sep+
					"SAMPLING_RATE_UNIT"+sep+
					"STATION_START_DATE"+sep+"STATION_END_DATE"+sep;
			
			// Depth range columns for these three types and a bottom depth for everything except
			// trajectories; writeCDILine uses the same conditions.
			if(inputType == E_InputType.TRAJECTORY
					|| inputType == E_InputType.TIMESERIES
					|| inputType == E_InputType.PROFILE) {
				//MIN_DEPTH / MAX_DEPTH
				header += "MIN_DEPTH"+sep+"MAX_DEPTH"+sep;
			}
			if(inputType != E_InputType.TRAJECTORY) {
				header += "BOTTOM_DEPTH"+sep;
			}
			header += "EDMO_DISTRIBUTOR"+sep+"FORMAT"+sep+"FORMAT_VERSION"+sep+"DATA_SIZE"+sep+
					"DIST_WEBSITE"+sep+"DIST_METHODE"+sep+
					"L22_CODE"+sep+
					"CENTRAL_CSR_REFERENCE";
			
			// The header has no trailing line break, because every data row starts with CRLF.
			resumeWriter.write(header);
			sDomain.resetlocalCDIList();
			
			//create a set of all files + all parameters + all format. 
			//3 loops
			ArrayList<String> oututFilesList = new ArrayList<>(mediaDomain.getOutputFiles().keySet());
			// Sorting the output paths, and the ids within each path, gives a stable line order
			// between runs.
			Collections.sort(oututFilesList);
			for (String outputPath : oututFilesList) {
				ArrayList<String> cdiList = new ArrayList<>(mediaDomain.getOutputFiles().get(outputPath));
				Collections.sort(cdiList);
				for (String local_cdi_id : cdiList ) {
					// Every id maps to the same full code string; only the key set is used when
					// the EDMERP file is written.
					mapEdmerp.put(local_cdi_id, edmerpCodesString);
					// If no registered station has this id, st is null and writeCDILine fails,
					// which ends the run with an IOException.
					Station st = getStationByLocalCdiId(local_cdi_id);
					// One line per parameter, times the number of formats written below.
					for (ParameterModel param : dataDomain.getModel().getParameterModels()) {
						writeCDILine(st, param, formatConversion, local_cdi_id, outputPath);
						//TODO A recheker: 2 lignes supplémentaires cas MEDTLAS
						if (formatConversion == Conversion.MEDATLAS) {
							// A MEDATLAS run also lists ODV and NETCDF lines, and an ODV run also
							// lists NETCDF. For example, MEDATLAS with 3 parameters gives up to 9
							// lines per id before duplicates are dropped.
							writeCDILine(st, param, Conversion.ODV, local_cdi_id, outputPath);
							writeCDILine(st, param, Conversion.NETCDF, local_cdi_id, outputPath);
						}
						//TODO A recheker: conversion en série => ODV export aussi le format DEMODE
						if (formatConversion == Conversion.ODV) {
							writeCDILine(st, param, Conversion.NETCDF, local_cdi_id, outputPath);
						}
					}
					// Points from every station sharing the id are joined in the order the
					// stations are returned by getStationListByLocalCdiId.
					if (inputType == E_InputType.TRAJECTORY)  {
						List<Station> stationList = getStationListByLocalCdiId(local_cdi_id);
						List<LatLon> latLonList = new ArrayList<LatLon>();
						for (Station station : stationList) {
							latLonList.addAll(station.getLatLonList());
						}
						mapLatLon.put(local_cdi_id,latLonList);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as an IOException carrying the cause. The finally block
			// still closes the writer, and the side files are skipped because the exception leaves
			// the method.
			throw new IOException(e);
		} 
		finally {
			//clean ressources
			if (resumeWriter != null) {
				// Flushing and closing here means the summary is complete on disk before the side
				// files are produced.
				resumeWriter.flush();
				resumeWriter.close();
			}
			lineSet.clear();
		}
		// The side files are written after the summary writer is closed, and only when the
		// summary was written without error.
		writeEdmerpFileIfNeeded(mapEdmerp);
		// The input type is read again from the domain, and only trajectories produce curve files.
		if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == E_InputType.TRAJECTORY) {
			writeCurveFile(mapLatLon);
		}
	}

	/**
	 * Any previous EDMERP file is deleted first, so a file from an earlier run with several codes
	 * does not remain when this run has one code or none.
	 */
	private void writeEdmerpFileIfNeeded(Map<String, String> mapEdmerp) throws IOException {
		File output = new File(nomFicherEdmerp);
		if (output.exists()) {
			//TODO do we want to warn the user?
			output.delete();
		}
		if (edmerpCodesList.size() > 1 ) {
			OutputStreamWriter edmerpWriter = null;
			try {
				// Errors in this block are printed and not rethrown, so writeResume still returns
				// normally; the writer is closed in the finally block.
				OutputStream outputStream = new FileOutputStream(output);
				edmerpWriter = new OutputStreamWriter(outputStream, "UTF-8");
				String header = "LOCAL_CDI_ID"+sep+"EDMERP_CODE";
				edmerpWriter.write(header);
				// Each id gets one row per code. For example, ids X and Y with codes A and B give
				// four rows: X A, X B, Y A and Y B.
				for (String key : mapEdmerp.keySet()) {
					writeListOfEdmerp(key, edmerpCodesList, edmerpWriter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				//clean ressources
				if (edmerpWriter != null) {
					edmerpWriter.flush();
					edmerpWriter.close();
				}
			}
		}
	}

	/**
	 * Each row is preceded by CRLF because the header has no line ending.
	 */
	private void writeListOfEdmerp(String localcdiId, List<String> edmerpList, OutputStreamWriter writer) throws IOException {
		if (!edmerpList.isEmpty()) {
			for (String edmerpCode : edmerpList) {
				writer.write("\r\n");
				writer.write(localcdiId+sep+edmerpCode);
			}
		}

	}

	/**
	 * Curves are computed per id by CurveCreator and written as text; the same curves are then
	 * passed to the GPX writer, which still runs with the curves collected so far if the text part
	 * failed.
	 */
	private void writeCurveFile(Map<String, List<LatLon>> latLonListMap) throws IOException {
		File output = new File(nomFicherCurve);
		//set ouputStream
		OutputStreamWriter curveWriter = null;
		List<List<Curve>> curveListofList = new ArrayList<List<Curve>>();
		try {
			OutputStream outputStream = new FileOutputStream(output);
			curveWriter = new OutputStreamWriter(outputStream, "UTF-8");
			String header = "LOCAL_CDI_ID"+sep+"CURVES_DESCRIPTION"+sep+
					"CURVES_NAME"+sep+"CURVES_COORDINATES";
			curveWriter.write(header);
			// Iterates a HashMap, so the order of ids in the curve file is not fixed.
			for(Entry<String, List<LatLon>> set : latLonListMap.entrySet()) {
				String local_cdi_id = set.getKey();
				List<LatLon> latLonList = set.getValue();
				List<Curve> curveList = CurveCreator.compuiteCurvesFromLatLonList(latLonList);
				writeListOfCurve(local_cdi_id, curveList, curveWriter);
				curveListofList.add(curveList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//clean ressources
			if (curveWriter != null) {
				curveWriter.flush();
				curveWriter.close();
			}
		}
		writeGPXCurveFile(curveListofList);
	}

	/**
	 * One CRLF-prefixed row per curve; an id with no curves produces no row.
	 */
	private void writeListOfCurve(String localcdiId, List<Curve> curveList, OutputStreamWriter writer) throws IOException {
		if (!curveList.isEmpty()) {
			for (Curve curve : curveList) {
				writer.write("\r\n");
				writer.write(localcdiId+sep+curve.getName()+sep+curve.getDescription()+sep+curve.getLatLonString());
			}
		}

	}
	
	/**
	 * Names the file from the summary name rather than from the stored curve name. Every curve of
	 * every id becomes its own route, and exceptions here propagate to the caller.
	 */
	public void writeGPXCurveFile(List<List<Curve>> curveListofList) throws IOException {
		File output = new File(getGPXCurveFilename(nomFichierSortie));
		OutputStream outputStream = new FileOutputStream(output);
		//create xml document
		//XML header
		OutputStreamWriter gpxCurveWriter = new OutputStreamWriter(outputStream, "UTF-8");
		gpxCurveWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		//GPX tag
		gpxCurveWriter.write("<gpx version=\"1.1\" creator=\"NEMO\">\n");
		// Shared across all routes, so point names run on through the whole file: curves of 3 and
		// 2 points are named 1, 2, 3 and then 4, 5.
		int latLonInc = 0;
		for(List<Curve> curveList: curveListofList) {

			for (Curve curve : curveList) {
				//Route tag. Several Routes can be included to a GPX package (nested tags)
				gpxCurveWriter.write("<rte>");
				//Name
				gpxCurveWriter.write("<name>"+curve.getName()+"</name>\n");
				//Route points, numbered across all routes
				for(int i=0; i< curve.getLatLonList().size(); i++) {
					LatLon latlon = curve.getLatLonList().get(i);
					latLonInc++;
					// Coordinates are formatted with the four-decimal, dot-separated format set in
					// the constructor.
					gpxCurveWriter.write("<rtept lon=\""+latLonDecimalFormat.format(latlon.getLon())
					+"\" lat=\""+latLonDecimalFormat.format(latlon.getLat())+"\"><name>"+latLonInc+"</name></rtept>\n");
				}
				gpxCurveWriter.write("</rte>\n");
			}
		}
		gpxCurveWriter.write("</gpx>");
		//clean ressources
		gpxCurveWriter.flush();
		gpxCurveWriter.close(); 
	}

	/**
	 * Linear scan of all files. The break only leaves the current file's list, so when several
	 * files hold a match, the one from the last file visited in map order is returned; null when
	 * none matches.
	 */
	public Station getStationByReference(String ref)
	{
		Station selected = null;
		for(String inputFilePath : _listStations.keySet()) {
			for(Station st : _listStations.get(inputFilePath) )
			{
				if (ref.equals(st.getReference())) {
					selected = st;
					break;
				}
			}
		}
		return selected;
	}

	/**
	 * Same scan as getStationByReference, but by CDI id: the first match in a file's list is kept,
	 * and a later file's match replaces it.
	 */
	public Station getStationByLocalCdiId(String local_cdi_id)
	{
		Station selected = null;
		for(String inputFilePath : _listStations.keySet()) {
			for(Station st : _listStations.get(inputFilePath))
			{
				if (local_cdi_id.equals(st.getLocal_cdi_id())) {
					selected = st;
					break;
				}
			}
		}
		return selected;
	}
	
	/**
	 * Collects every station with this id across all files; returns an empty list when none match.
	 */
	public List<Station> getStationListByLocalCdiId(String local_cdi_id)
	{
		List<Station> stationList = new ArrayList<Station>();
		for(String inputFilePath : _listStations.keySet()) {
			for(Station st : _listStations.get(inputFilePath))
			{
				if (local_cdi_id.equals(st.getLocal_cdi_id())) {
					stationList.add(st);
				}
			}
		}
		return stationList;
	}

	/**
	 * Builds one summary row with columns in header order. It relies on resumeWriter, lineSet and
	 * edmerpCodesList having been prepared by writeResume.
	 */
	private void writeCDILine(Station st, ParameterModel param, Conversion formatConversion, String localCDIId, String outputPath) throws Exception {
		InputDomain iDomain = Nemo.getInstance().getDomain();
		CruiseDomain cDomain = iDomain.getCruise();
		Configuration config = Nemo.getInstance().getConfig();
		File outputFile = new File(outputPath);
		String lineToWrite="";
		Global.E_InputType inputType = iDomain.getMedia().getModel().getInputType();
		// Date-only output in UTC, so the written day does not depend on the machine's time zone.
		SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateOnlyFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		////LOCAL CDI ID
		lineToWrite += "\r\n";
		lineToWrite += (localCDIId);
		//EDMO AUTHOR
		lineToWrite += (sep+(Nemo.getInstance().getConfig().getIdEdmoRespCdi()));
		//AREA TYPE
		if (inputType == E_InputType.TRAJECTORY) {
			lineToWrite += (sep+ "Curve");
		} else {
			lineToWrite += (sep+ "Point");
		}
		//DATASET NAME:	
		if (st.getCruiseName() == null || st.getCruiseName().isEmpty() || st.getCruiseName().equals(Intern.unknown)){
			if (st.getCruiseRef() != null && !st.getCruiseRef().isEmpty() ) {
				lineToWrite += (sep+st.getCruiseRef());
			} else {
				lineToWrite += (sep+Intern.CDIResumeWriter_notSpecified);
			}

		} else {
			lineToWrite += (sep+st.getCruiseName());
		}
		//DATASET ID:	
		if (st.getCruiseRef() != null && !st.getCruiseRef().isEmpty()) {
			lineToWrite += (sep+st.getCruiseRef());
		} else if (iDomain.getMedia().getModel().getProcessType().equals(E_ProcessType.COLLECTION_DIR)) {
			lineToWrite += (sep+st.getCruiseName());
		}  else if (st.getCruiseRef() == null || st.getCruiseRef().isEmpty()) {
			lineToWrite += (sep+Intern.CDIResumeWriter_notSpecified);
		} else {
			lineToWrite += (sep+st.getCruiseRef());
		}
		//DATASET_REV_DATE:
		Calendar calendrier = Calendar.getInstance();
		Date dateEcriture = calendrier.getTime();
		String stringDate =dateOnlyFormat.format(dateEcriture);
		lineToWrite += (sep+stringDate);
		//EDMO ORIGINATOR:
		lineToWrite += (sep+config.getCodeEdmoDonnees());
		//DATASET ABS:
		String datasetAbs = cDomain.getModel().getDatasetAbstractString();
		if (datasetAbs == null || "".equals(datasetAbs)) {
			datasetAbs = Intern.CDIResumeWriter_notSpecified;
		}
		//replace newline (or tab) by spaces:
		lineToWrite += (sep+Utils.replaceTabsAndNewLines(datasetAbs));
		//EDMO CUSTODIAN:
		lineToWrite += (sep+config.getIdEdmoRespDonnees());
		//P02_code:
		String p02Code = "";
		// With the P011_VIA_P021 list type, the parameter code is already the P02 code; otherwise
		// it is looked up through the vocabulary mapping into list P021.
		if (iDomain.getData().getModel().getDataListType() == DataListTypeEnum.P011_VIA_P021) {
			p02Code = param.getParameter().getCode();
		} else {
			p02Code = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch(Intern.mapping_subject, Intern.list_P021, param.getParameter().getCode() );
		}
		lineToWrite += (sep+p02Code);
		//L05_code:
		String l05Code = "";
		// If the L05 lookup fails, the column is left empty and the row is still written.
		try {
			String C77_code = iDomain.getStation().getModel().getDataType().getCode();
			l05Code = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getBestVocabMatchCode("L05","C77",C77_code);
		} catch (Exception e ) {
			//TODO Search in mapping file from C77 
		}
		lineToWrite += (sep+l05Code);
		//PLATFORM TYPE
		lineToWrite += (sep+config.getTypePlateForme()); 
		//EDMERP CODE: only written when there is at most one code
		if (edmerpCodesList.size() <= 1 ) {
			lineToWrite += (sep+ edmerpCodesString );
		}
		//DATASET ACCESS:
		lineToWrite += (sep+config.getAccesDonnees()); 
		//CRUISE NAME
		String cruiseName = "";
		if (st.getCruiseName() != null && !st.getCruiseName().isEmpty()) {
			cruiseName = st.getCruiseName();
		} else {
			cruiseName = Intern.CDIResumeWriter_notSpecified; 
		}
		lineToWrite += (sep+cruiseName);
		//CRUISE ALT NAME
		String localCsrIdentifier = iDomain.getCruise().getModel().getLocalCsrIdentifier().trim();
		String bshCsrReference = iDomain.getCruise().getModel().getBshCsrReference().trim();
		// Alternative name priority: local CSR identifier, then bshCsrReference, then the cruise
		// name.
		String cruiseAltName = cruiseName;
		if (!localCsrIdentifier.isEmpty()) {
			cruiseAltName = localCsrIdentifier;
		} else if (!bshCsrReference.isEmpty()) {
			cruiseAltName = bshCsrReference;
		}
		lineToWrite += (sep+cruiseAltName);
		//CRUISE STRART DATE
		String cruiseStartDateAsString = "";
		long cruiseStartDate = iDomain.getCruise().getModel().getStartDate();
		// The start date stays empty while the model holds its default value.
		if (cruiseStartDate != CruiseModel.CRUISE_START_DATE_DEFAULT ) {
			cruiseStartDateAsString = dateOnlyFormat.format(new Date(cruiseStartDate));
		}
		lineToWrite += (sep+cruiseStartDateAsString);
		//STATION NAME
		lineToWrite += (sep+st.getReference().trim());
		//STATION LATITUDE - TRAJECTORY CASE COLUMNS = SOUTH_LATITUDE  - NORTH_LATITUDE
		if(inputType == E_InputType.TRAJECTORY) {
			// Trajectories write south then north latitude, and then west then east longitude,
			// matching the four header columns.
			lineToWrite += (sep+Formatter.getSingleton().formatLatitude("+DD.dddddd", st.getSouthlatitude()));
			lineToWrite += (sep+Formatter.getSingleton().formatLatitude("+DD.dddddd", st.getNorthlatitude()));
		} else { //Fill trackline Latitude available column
			lineToWrite += (sep+Formatter.getSingleton().formatLatitude("+DD.dddddd", st.getLatitude()));
		}
		//STATION LONGITUDE - TRAJECTORY CASE COLUMNS = WEST_LONGITUDE  - EAST_LONGITUDE
		if(inputType == E_InputType.TRAJECTORY) {
			lineToWrite += (sep+Formatter.getSingleton().formatLongitude("+DDD.dddddd", st.getWestlongitude()));
			lineToWrite += (sep+Formatter.getSingleton().formatLongitude("+DDD.dddddd", st.getEastlongitude()));
		} else { //Fill trackline Longitude available column
			lineToWrite += (sep+Formatter.getSingleton().formatLongitude("+DDD.dddddd", st.getLongitude()));
		}
		Formatter format = new Formatter();
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
		////STATION DATE
		String stationDate = dateFormat2.format(new Date(st.getDate()));
		lineToWrite += (sep+stationDate);
		String samplingRate = "";
		String samplingRateUnit = "";
		float floatSR = st.getSamplingRate();
		// NaN or zero leaves both the rate and its unit empty; for example 2.5 gives "2.5" with
		// the unit written next to it.
		if (!Float.isNaN(floatSR) && floatSR != 0) {
			samplingRate = Float.toString(st.getSamplingRate());
			samplingRateUnit = "UTBB";

		} 
		//SAMPLING RATE
		lineToWrite += (sep+samplingRate);
		lineToWrite += (sep+samplingRateUnit);
		////START DATE TIME
		String stationStartDateTime = "";
		// A time of -1 means no time is known, so the start is midnight of the station date;
		// otherwise the time is corrected by the station's offset.
		if (st.getTime()==-1) {
			stationStartDateTime =dateFormat2.format(new Date(st.getDate())) + "T00:00:00";
		}
		else {
			stationStartDateTime = dateFormat2.format(new Date(st.getDate())) + "T"
					+ format.formatDateTime("hh24:mm:ss", DateTimeUtils.getCorrectedTime(st.getTime(), st.getOffsetTU()));
		}
		// When the date property is in the data and an older date is set, that UTC date-time
		// replaces the value above; a conversion error keeps the earlier value.
		if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData() && st.getOlderDate() != 0L){
			try {
				stationStartDateTime = DateTools.getUTCLongAsString(st.getOlderDate(), "yyyy-MM-dd'T'HH:mm:ss");	
			} catch (Exception exp) {
				//Error gmt..
			}
		}
		lineToWrite += sep+ stationStartDateTime;
		////STOP DATE TIME
		if (iDomain.getMedia().getModel().getInputType() == E_InputType.PROFILE) {
			SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'");
			dateFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
			String stationDateTime ;
			if (st.getTime()==-1) {
				stationDateTime = dateFormat3.format(new Date(st.getDate())) + "00:00:00";
			}
			else {
				stationDateTime = dateFormat3.format(new Date(st.getDate())) + format.formatDateTime("hh24:mm:ss", DateTimeUtils.getCorrectedTime(st.getTime(), st.getOffsetTU()));
			}
			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData() && st.getOlderDate() != 0L){
				try {
					stationDateTime = DateTools.getUTCLongAsString(st.getOlderDate(), "yyyy-MM-dd'T'HH:mm:ss");	
				} catch (Exception exp) {
					//Error gmt..
				}
			}
			// With no date in the data, the end is one hour after the start; for example 10:00:00
			// becomes 11:00:00.
			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData() == false) {
				long stDate = DateTools.getUTCDateStringAsLong(stationDateTime,"yyyy-MM-dd'T'HH:mm:ss");
				DateTime dt = new DateTime(stDate);
				DateTime added = dt.plusHours(1);
				String addedStr = DateTools.getUTCLongAsString(added.getMillis(),"yyyy-MM-dd'T'HH:mm:ss");
				lineToWrite += sep+addedStr;
			} else {
				String cruiseDateTime;
				// Equal older and younger dates mean a single instant, so one hour is added;
				// otherwise the younger date is the end.
				if (st.getYoungerDate()==st.getOlderDate()) {
					DateTime dt = new DateTime(st.getYoungerDate());
					DateTime added = dt.plusHours(1);
					cruiseDateTime= DateTools.getUTCLongAsString(added.getMillis(),"yyyy-MM-dd'T'HH:mm:ss");
				} else {
					cruiseDateTime= DateTools.getUTCLongAsString(st.getYoungerDate(), "yyyy-MM-dd'T'HH:mm:ss");
				}
				lineToWrite += sep+cruiseDateTime;
			}
		} else {
			// If formatting fails, the error is logged and this column and its separator are left
			// out of the row.
			try { 
				String cruiseDateTime = DateTools.getUTCLongAsString(st.getYoungerDate(), "yyyy-MM-dd'T'HH:mm:ss");
				lineToWrite += sep+cruiseDateTime;
			} catch (Exception exp) {
				//Error gmt..
				Nemo.getInstance().getLogger().error(exp.getMessage());
			}
		}
		//MIN_DEPTH / MAX_DEPTH TRAJECTORY, TIME SERIES OR PROFILE CASE
		if(inputType == E_InputType.TRAJECTORY
				|| inputType == E_InputType.TIMESERIES
				|| inputType == E_InputType.PROFILE) {
			//MIN_DEPTH / MAX_DEPTH
			lineToWrite += (sep+st.getMinDepth());
			lineToWrite += (sep+st.getMaxDepth());
		} 

		//DEPTH CASE
		if(inputType != E_InputType.TRAJECTORY) {
			//if user property is true use user depth value:
			String bottomDepthToDisplay = "";
			// A user-provided depth takes precedence. Otherwise the station's end depth is used,
			// and the column stays empty when that depth is NaN.
			if (Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DEPTH).isUserProvided()) {
				bottomDepthToDisplay = Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DEPTH).getUserValue();
			} else {
				//else use in file value:
				float endDepth = st.getEnddepth();
				if (!Float.isNaN(endDepth)) {
					bottomDepthToDisplay = Float.toString(st.getEnddepth());
				}
			}
			lineToWrite += (sep+bottomDepthToDisplay);
		} 
		//EDMO DISTRIBUTOR
		lineToWrite += (sep+config.getIdEdmoDistDonnees());

		//FORMAT
		lineToWrite += (sep+formatConversion.getFormatName());
		// The version depends on the format. Other formats get an empty version column, but the
		// separator is kept so the columns stay aligned.
		if (formatConversion == Conversion.ODV) {
			lineToWrite += (sep+config.getODVFormatVersion());
		}
		else if (formatConversion == Conversion.MEDATLAS) {
			lineToWrite += (sep+config.getMedatlasVersion());
		}
		else if (formatConversion == Conversion.NETCDF) {
			lineToWrite += (sep+config.getNetCDFVersion());
		}
		else if (formatConversion == Conversion.BODV) {
			lineToWrite += (sep+config.getBodvVersion());
		}
		else if (formatConversion == Conversion.MODV) {
			lineToWrite += (sep+config.getModvVersion());
		}
		else if (formatConversion == Conversion.SODV) {
			lineToWrite += (sep+config.getSodvVersion());
		} else {
			lineToWrite += (sep);
		}
		//DATA SIZE: float/nbr station
		float datasize = (float)outputFile.length()/1024/1024;
		if(iDomain.getConversion().getCurrent() == E_TypeConversion.ODV_MONOSTATION ||
				iDomain.getConversion().getCurrent() == E_TypeConversion.NETCDF_MONOSTATION ) {
			//no need to divise
		} else {
			datasize = datasize/iDomain.getMedia().getOutputFiles().get(outputPath).size();
		}
		lineToWrite += (sep+Formatter.getSingleton().formatFloat("%.3f",datasize));
		//URL:
		lineToWrite += (sep+config.getCdiURL());
		//METHODOD:
		lineToWrite += (sep+config.getCdiMethod());
		//INSTRUMENT CODE
		String instrumentCode = param.getParameter().getInstrumentCode();
		lineToWrite += (sep+instrumentCode);
		//CENTRAL CSR REFERENCE 
		//if central csr id is empty but local cst not empty: Check CST:
		if (bshCsrReference.isEmpty() && !localCsrIdentifier.isEmpty()) {
			String idEdmoRespCsr = Nemo.getInstance().getConfig().getIdEdmoRespCsr(); 
			if (idEdmoRespCsr == null || idEdmoRespCsr.equals("0")) {
				throw new Exception(Messages.edit_convert_cruiseLocalCsrId_unableToCreateMissingCSREdmoId);
			}
			CSRListManager csrMgr = CSRListManager.getInstance();
			bshCsrReference = csrMgr.getCentralRefFromEdmoAndLocalId(idEdmoRespCsr,localCsrIdentifier);
			if(bshCsrReference == null) {
				bshCsrReference = "";
			}
		} 
		lineToWrite += (sep+bshCsrReference);
		// Rows that repeat the exact text of an earlier row in this run, such as those coming from
		// stations or formats with identical values, are written once.
		if(lineSet.add(lineToWrite))  { //we do not write same lines
			resumeWriter.write(lineToWrite);
		}
	}

	/**
	 * Choix du fichier où sera stocké le resume.
	 */
	public void choixFichierSortie () {
		setNomFichierSortie("");
		Shell shell = fr.lorlerex.nemo.ui.Utils.getMainShell();
		FileDialog dialog = new FileDialog(shell,  SWT.APPLICATION_MODAL | SWT.SAVE);
		dialog.setText(Messages.CDIResumeWriter_choixFichier);
		dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
		final String [] extensions = {"*.txt"};
		dialog.setFilterExtensions(extensions); 
		setNomFichierSortie(dialog.open());
		if (nomFichierSortie != null) {
			File fich = new File(nomFichierSortie);
			if (fich.exists()) {
				MessageBox mb = new MessageBox(fr.lorlerex.nemo.ui.Utils.getMainShell(), SWT.APPLICATION_MODAL | SWT.ICON_WARNING | SWT.YES | SWT.NO);
				mb.setMessage(Messages.confirm_eraseFile);
				int reponse = mb.open();
				if (reponse == SWT.NO) {    
					choixFichierSortie();
				}
				else  {
					fr.lorlerex.nemo.ui.Utils.messageErreur("");
				}
			} else {
				fr.lorlerex.nemo.ui.Utils.messageErreur("");
			}
		}
	}

	/**
	 * Stores the summary name and derives the EDMERP and CURVE names next to it; null or an empty
	 * name clears both.
	 */
	public void setNomFichierSortie(String nomFichierSortie) {
		this.nomFichierSortie = nomFichierSortie;
		if (nomFichierSortie != null && nomFichierSortie!= "") {
			nomFicherEdmerp = getEdmerpFilename(nomFichierSortie);
			nomFicherCurve = getCurveFilename(nomFichierSortie); 
		} else {
			nomFicherEdmerp = null;
			nomFicherCurve =null;
		} 
	}

	public String getNomFichierSortie() {
		return nomFichierSortie;
	}

	/**
	 * Places the suffix before the extension: /a/resume.txt with _EDMERP gives
	 * /a/resume_EDMERP.txt. A name without an extension still gets the dot, so resume gives
	 * resume_EDMERP.
	 */
	private String getFileNameWithSuffix(String filename, String suffix) {
		String fileNameWithOutExt = FilenameUtils.removeExtension(filename);
		String extension = FilenameUtils.getExtension(filename);
		return fileNameWithOutExt+suffix+FilenameUtils.EXTENSION_SEPARATOR_STR+extension;
	}

	private String getEdmerpFilename(String filename) {
		return getFileNameWithSuffix(filename, EDMERP_FILE_SUFFIX);
	}

	private String getCurveFilename(String filename) {
		return getFileNameWithSuffix(filename, CURVE_FILE_SUFFIX);
	}

	/**
	 * Always uses the gpx extension, whatever the summary's extension is.
	 */
	private String getGPXCurveFilename(String filename) {
		String fileNameWithOutExt = FilenameUtils.removeExtension(filename);
		String extension = "gpx";
		return fileNameWithOutExt+CURVE_GPX_FILE_SUFFIX+FilenameUtils.EXTENSION_SEPARATOR_STR+extension;
	}
}
