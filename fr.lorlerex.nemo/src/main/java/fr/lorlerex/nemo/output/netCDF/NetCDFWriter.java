package fr.lorlerex.nemo.output.netCDF;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.NetCDFLongNameParameterManager;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.NemoWriter;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.seadatanet.cfpoint.CFPointWriterManager;
import fr.lorlerex.seadatanet.cfpoint.SdnDimensionManager;
import fr.lorlerex.seadatanet.cfpoint.SdnGlobalAttribute;
import fr.lorlerex.seadatanet.cfpoint.exceptions.CFPointException;
import fr.lorlerex.seadatanet.cfpoint.input.CFModel;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterValues;
import fr.lorlerex.seadatanet.cfpoint.util.UnitConversionManager;
import fr.lorlerex.seadatanet.cfpoint.variable.AncillaryVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.GeophysicalVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.ISdnVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnBotDepthVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnCrs;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnCruiseVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnEdmoCodeVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnLocalCdiIdVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnStationVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnT;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnX;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnXLinkVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnY;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnZ;
import fr.lorlerex.sismer_tools.SismerToolsException;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.Format;
import fr.lorlerex.sismer_tools.seadatanet.SDNMappingParameter;
import fr.lorlerex.sismer_tools.seadatanet.SDNTools;
import fr.lorlerex.sismer_tools.seadatanet.SDNXLinkBODCException;
import fr.lorlerex.sismer_tools.seadatanet.SDNXLinkException;
import fr.lorlerex.sismer_tools.seadatanet.SdnXLinkReference;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdn.vocabulary.interfaces.VocabularyException;

import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class NetCDFWriter extends NemoWriter {

	
	String unitsTranslationFileName = "resources" + File.separator +"unitsTranslation.xml";

	
	/**
	 * Row of the current station in the station dimension.
	 */
	int indiceStation=0;
	/**
	 * Row of the current record within the station; restarts at 0 for each station.
	 */
	int indexRecord;
	
	
	private CFPointWriterManager myCFPointWriterManager;
	
	/** Manager of dimensions for all stations in the file */
	private SdnDimensionManager dims;
	
	/** Dictionary of all the station data */
	Map<String, Object> stationData;

	/**
	 * Variable name to definition, including ancillary variables added by addVariableToNetCDF.
	 * Every key of stationData must be present here.
	 */
	Map<String, ISdnVariable> mapVariables;
	
	/** Dictionary of the variable name of P011 parameter (index is the P011 parameter code) */
	Map<String,String> map_P011_VarName;
	
	/** Number of stations in the file */
	int nbStations;
	
	/** Max number of record field used to compute the dimension of the Metadata string */
	private int stringMetadataLength=0;
	/** Max number of record field used to compute the dimension of the XLinks string */
	private int stringLinksLength=0;
	/** Max number of XLinks per variable used to compute the dimension of the XLinks */
	private int maxNbRefs=0;
	
	/** Name of the variable that serves as the primary vertical variable */
	private String zVarName;

	private final boolean forceReferences = true;
	
	/**
	 * Input read by the open reader, used to decide whether writeStation can continue it.
	 */
	private String currentInputFilePath;
	
	public NetCDFWriter() {
		myConversion = Conversion.NETCDF;
		
		mapVariables = new HashMap<String, ISdnVariable>();
		stationData = new HashMap<String,Object>();
		map_P011_VarName = new HashMap<String,String>();
	}
	

	/**
	 * Obtain the name of the resulted file after the conversion.
	 *
	 * @param inputFilePath - the current input file that is being converted.
	 * @return the name of the converted file.
	 */
	@Override
	protected String getOutputFileName(final String inputFilePath) {
		
		outputFileName = iDomain.getMedia().getOutputFileName();
		
		// In directory mode the input file name becomes the cruise reference and the last part of
		// the output path.
		if (isProcessType_CollectionDir) {
			// If we are processing directory the current file is used as
			// reference.
			cruiseDomain.getModel().setReference(new File(inputFilePath).getName());

			outputFileName += File.separator + cruiseDomain.getModel().getReference();
		}
			
		return outputFileName;
	}
	@Override
	public void writeFile(String inputFilePath) throws Exception {
		try {
			stationDomain.updateRef();
			
			outputFileName = getOutputFileName(inputFilePath);

			
			// Directory mode starts a new list of local CDI ids for each input.
			if (RulesManager.getInstance().isProcessCollectionDir()) {
				stationDomain.resetlocalCDIList();
			}
			
			if (isConversionTo_NetCDFMonostation) {		
				// One output file by station in the input file
				Integer ref = 0;
				// Each station gets its own file, so the instance dimension is 1 and the station
				// row index stays 0.
				nbStations = 1; // One station per output file
				// For each station
				for (Station st : stationDomain.getStations(inputFilePath)) {
					// String sizes and the reference count are per file. They restart for each
					// station's file.
					stringMetadataLength=0;
					stringLinksLength=0;
					maxNbRefs=0;
					
					if (isProcessType_CollectionDir) {	
						// mkdir does nothing if the directory exists, so repeating it per station
						// is harmless.
						new File(outputFileName).mkdir(); // Create output directory if it does not exist
					}
					if (isInputType_Trajectory) {
						// Add reference number as station name
						ref = ref + 1;
						// Trajectory stations are named 1, 2, 3 in input order.
						st.setReference(ref.toString());
					}
					
					
					// Set the CDI Id for the station
					st = stationDomain.getAndCheckLocalCDI(cruiseDomain, Conversion.NETCDF, st);
					
					CDIResumeWriter.getInstance().addStation(inputFilePath, st);
					
					// The file is named after the station's CDI id, inside the output directory.
					String mOutputFileName = outputFileName + File.separator +  st.getLocal_cdi_id() + Conversion.NETCDF.getExt();
					// A fresh manager, variable map and data map per station. Nothing from the
					// previous station's file carries over.
					myCFPointWriterManager = new CFPointWriterManager(mOutputFileName);
					mapVariables = new HashMap<String, ISdnVariable>();
					map_P011_VarName = new HashMap<String,String>();
					stationData = new HashMap<String,Object>();
					
					// Variables must be defined before writeStation, because setDataValue looks
					// each one up in mapVariables.
					setNetCDFMetadata(inputFilePath, st);
					if (isProcessType_CruiseFile) {
						// update station reference
						iDomain.getStation().updateRef();
					}
					
					// Write data of the station
					writeStation(st, inputFilePath);
					
					// Compute and update the dimension sizes
					updateDimensions();
	
					// Sort the data after the primary vertical variable if required
					if (iDomain.getConversion().isSortData()) {
						// The sort expects a list whose first entry matches data row 0, which here
						// is the only station.
						List<Station> stations = new ArrayList<Station>();
						stations.add(st);
						sortDataWithinStation(stations);
					}
					// Write NetCDF file
					myCFPointWriterManager.writeHeader(dims);
					// Data is written only after the header and the optional sort, so the file
					// gets the sorted rows.
					writeDataToNetCDFFile();
				}
				// Monostation mode never reaches the multi-station writing below.
				return;
			}
	
			
			// One output file for any number of stations in the input file
	
			nbStations = stationDomain.getStations(inputFilePath).size();
			stringMetadataLength=0;
			stringLinksLength=0;
			maxNbRefs=0;
			
			// In directory mode all stations of the input go into one file named after the input,
			// with the extension added.
			if (isProcessType_CollectionDir) {
				outputFileName += Conversion.NETCDF.getExt();
				// update station reference
				iDomain.getStation().updateRef();
			}
			
			// A new manager, with new maps and metadata, is made only on the first call or when
			// the output path changes. Otherwise the existing variables and collected data are
			// kept and the new stations are added to them.
			if (myCFPointWriterManager == null || !outputFileName.equals(myCFPointWriterManager.getFileName())) {
				// One merge of all file input
				myCFPointWriterManager = new CFPointWriterManager(outputFileName);
				mapVariables = new HashMap<String, ISdnVariable>();
				map_P011_VarName = new HashMap<String,String>();
				stationData = new HashMap<String,Object>();
				setNetCDFMetadata(inputFilePath, null);
				
			}
			
			for(Station st : stationDomain.getStations(inputFilePath)) {
				if (isProcessType_CruiseFile) {
					// update station reference
					iDomain.getStation().updateRef();
				}
				st = stationDomain.getAndCheckLocalCDI(cruiseDomain, Conversion.NETCDF, st);
				
				CDIResumeWriter.getInstance().addStation(inputFilePath, st);
				
				writeStation(st, inputFilePath);
				// Station row index in the shared file. It is reset only after the file is
				// written.
				indiceStation ++;
			}
			
			// Compute and update the dimension sizes
			updateDimensions();
			
			// Sort the data after the primary vertical variable if required
			if (iDomain.getConversion().isSortData()) {
				sortDataWithinStation(stationDomain.getStations(inputFilePath));
			}
			// Dimension sizes depend on the lengths and reference counts gathered while reading
			// every station. The header must be written after they are updated and before any
			// data.
			myCFPointWriterManager.writeHeader(dims);
			writeDataToNetCDFFile();
			
			stationDomain.resetStations();
			// Reset so the next input starts at station row 0 and reopens its reader.
			indiceStation = 0;
		} catch (Exception e) {
			// Every failure, including reference and vocabulary errors, reaches the caller as a
			// GenerationException.
			throw new GenerationException(e);
		}
	}

	/**
	 * Reorders each station's rows by the primary variable: depth/height/pressure for profiles,
	 * time otherwise. The same index permutation is applied to every variable that runs along the
	 * record dimension. Row i of each array must belong to the i-th station of the list, so the
	 * list must be in write order.
	 */
	private void sortDataWithinStation(List<Station> stations) {
		Object[][] primaryVarValues = null;
		Object[][] varValues = null;
		String primaryVarName = null;
		if (mediaModel.getInputType() == Global.E_InputType.PROFILE) {
			primaryVarName = zVarName;
		}
		else {
			primaryVarName = ParameterNames.TIME;
		}
		
		primaryVarValues = (Object[][]) stationData.get(primaryVarName);
		
		int indexStation = 0;
		for (Station st: stations) {
			// Create indexed array to keep the original numbering of the elements
			Double pv[] = new Double[primaryVarValues[indexStation].length];
			// Every primary value must already be a Double, or the cast throws.
			for (int i=0; i<primaryVarValues[indexStation].length; i++) {
				pv[i] =  (Double) primaryVarValues[indexStation][i];
			}
			ArrayIndexComparator comparator = new ArrayIndexComparator(pv);
			Integer[] indexes = comparator.createIndexArray();
			// Only the index array is sorted. Its order is then copied onto the values: with
			// indexes [1,2,0], the row [a,b,c] becomes [b,c,a].
			Arrays.sort(indexes, comparator);
			// Sort primaryVar
			Object[] primaryVarValuesSorted = new Object[primaryVarValues[indexStation].length];
			for (int i=0; i<indexes.length; i++) {
				primaryVarValuesSorted[i] = primaryVarValues[indexStation][indexes[i]];
			}
		
			// Add the sorted variable to the stationData
			primaryVarValues[indexStation] = primaryVarValuesSorted;
			
			// Sort other data following the order of the primary variable
			Object[] sortedValues = null; 
			// Variables without the record dimension, and the primary variable itself, keep their
			// order. Each one has a single value per station, or was already reordered above.
			for (Map.Entry<String, Object> currentStationData : stationData.entrySet()) {
				ISdnVariable sdnVar = mapVariables.get(currentStationData.getKey());
				if (!sdnVar.getVarName().equals(primaryVarName)) {
					if (sdnVar.getDims().contains(dims.getDimMax())) {
						varValues = (Object[][]) stationData.get(sdnVar.getVarName());
						sortedValues = new Object[varValues[indexStation].length];
						for (int i=0; i<indexes.length; i++) {
							sortedValues[i] = varValues[indexStation][indexes[i]];
						}
						varValues[indexStation] = sortedValues;
					}
				}
			}
			indexStation++;
		}
	}


	/**
	 * Update dimensions. (requires all file is read)
	 */
	private void updateDimensions() throws Exception{
		// RefMax
		dims = myCFPointWriterManager.updateRefmaxDimension(dims, maxNbRefs);
		// String64 s_SDNReference
		dims = myCFPointWriterManager.updateStringSdnRefDimension(dims, stringMetadataLength, stringLinksLength);
		// String64 s_metadata
		dims = myCFPointWriterManager.updateStringMetadataDimension(dims, stringMetadataLength);
	}
	
	/**
	 * Get SDN references for current station/record
	 * @param localCdiId
	 * @param currentStation
	 */
	private ArrayList<SdnXLinkReference> getReferences(String localCdiId, Station currentStation) throws SDNXLinkException {
		// Reference order in the list: CSR (the local identifier first, else the BSH reference),
		// each EDMERP code, the ship, then the CDI. The CDI is always added. For example, a local
		// CSR, two EDMERP codes and a ship give 5 references.
		ArrayList<SdnXLinkReference> references = new ArrayList<SdnXLinkReference>();
		
		// Compute references
		int nbRefs=0;
		
		// Get CSR reference
		if ( cruiseDomain.getModel().getLocalCsrIdentifier()!=null 
				&& !cruiseDomain.getModel().getLocalCsrIdentifier().isEmpty()) {
			// If CSR reference exists
			SdnXLinkReference csr = new SdnXLinkReference();
			try {
				csr.setAsCsr(Integer.valueOf(Nemo.getInstance().getConfig().getIdEdmoRespCsr()), 	cruiseDomain.getModel().getLocalCsrIdentifier());
			} catch (SDNXLinkBODCException e) {
				throw new SDNXLinkException("error while setting automatic CSR reference");
			}
			
			computeSdnXlinkdims(csr);
			references.add(csr);
			nbRefs++;
			
			
		} else if ( cruiseDomain.getModel().getBshCsrReference() !=null
				&& !cruiseDomain.getModel().getBshCsrReference().isEmpty()) {
			// If CSR reference exists
			SdnXLinkReference csr = new SdnXLinkReference();
			try {
				csr.setAsCsr( cruiseDomain.getModel().getBshCsrReference());
			} catch (SDNXLinkBODCException e) {
				throw new SDNXLinkException("error while setting automatic CSR reference");
			}
			
			computeSdnXlinkdims(csr);
			references.add(csr);
			nbRefs++;
			
		}
			


	// Get EDMERP reference	
	try {
		// A null EDMERP string throws inside this try and is re-thrown as an SDNXLinkException,
		// like a bad code.
		String projectsString = Nemo.getInstance().getDomain().getCruise().getModel().getEdmerpCodes();
		
		if (!projectsString.isEmpty()) {
		
			// Codes are separated by ';', so "A;B" gives two references.
			List<String> projects = Arrays.asList(projectsString.split(";"));
			
			for (String projectCode : projects) {

				SdnXLinkReference edmerpRef = new SdnXLinkReference();
				edmerpRef.setAsEdmerpReference(projectCode);

				computeSdnXlinkdims(edmerpRef);

				references.add(edmerpRef);
				nbRefs++;
			}
		} 
	} catch (Exception e) {
		throw new SDNXLinkException("error while setting automatic EDMERP reference " + e.getMessage());
		}
		
		
		String[] shipCodeAndName=Nemo.getInstance().getDomain().getCruise().getModel().getValidShipCodeAndName();
		// An empty first element means no valid ship, and no ship reference is added.
		if (!shipCodeAndName[0].isEmpty()) {
			SdnXLinkReference shipRef = new SdnXLinkReference();
			try {
				shipRef.setAsShipReference(shipCodeAndName[0]);
			} catch (SDNXLinkBODCException e) {
				throw new SDNXLinkException("error while setting automatic CDI reference");
			}
			
			computeSdnXlinkdims(shipRef);
			
			references.add(shipRef);
			nbRefs++;
		} 
		
		
		// Get CDI reference
		SdnXLinkReference cdiRef = new SdnXLinkReference();
		try {
			cdiRef.setAsCdi(Integer.valueOf(Nemo.getInstance().getConfig().getIdEdmoRespCdi()), localCdiId, false);
			references.add(cdiRef);
			computeSdnXlinkdims(cdiRef);
			nbRefs++;
		} catch (SDNXLinkException e) {
			throw new SDNXLinkException("error while setting automatic CDI reference " + e.getMessage());
		} catch (NumberFormatException e) {
			throw new SDNXLinkException("error while setting automatic CDI reference " + e.getMessage());
		} catch (SDNXLinkBODCException e) {
			throw new SDNXLinkException("error while setting automatic CDI reference " + e.getMessage());
		}
		
		
		// Keeps the largest reference count of any station. It sizes the RefMax dimension when
		// updateDimensions runs.
		if (maxNbRefs < nbRefs) {
			maxNbRefs = nbRefs;
		}

		return references;
	}
	
	
	/**
	 * Keeps the longest reference string seen, for the s_SDNReference string dimension. The text
	 * depends on monostation mode, so lengths from the two modes must not be mixed.
	 */
	private void computeSdnXlinkdims(SdnXLinkReference ref) {
		// Check the dimension for s_SdnReference
		if (stringLinksLength < ref.toString(!isConversionTo_NetCDFMonostation).length()) {
			stringLinksLength = ref.toString(!isConversionTo_NetCDFMonostation).length();
		}
	}
	
	
	
	/**
	 * Write the data of one station.
	 *
	 * @param currentStation - Station in process.
	 * @param inputFilePath 
	 * @return True if the data of only one station is found and took.
	 */
	private boolean writeStation(final Station currentStation, String inputFilePath) throws Exception {
		boolean isOnNStationHeader = false;
		StationDomain station = iDomain.getStation();
		// The reader is reopened for the first station, for a directory, or for a new input file.
		// Otherwise it carries on from the line where the previous call stopped. That line is the
		// next station's header, already read, so isOnNStationHeader makes it be handled first. In
		// monostation mode indiceStation stays 0, so every station rescans its file from the top.
		if (indiceStation == 0 || new File(inputFilePath).isDirectory()
				|| !currentInputFilePath.equals(inputFilePath) ) {
			// New station and new or not current input file
			if (bufferedReader != null) {
				bufferedReader.close();
			}	
			
			bufferedReader = getBufferReader(inputFilePath, currentStation);
			numLine = 0;
			isOnNStationHeader = false;
		} else {
			isOnNStationHeader = true;
		}
		currentInputFilePath=inputFilePath;
		
		boolean stationWrited = false;
		indexRecord = 0;
		stationDatas.clear();
		
		// station local_cdi_id
		String localCdiId = stationDomain.getLocalCdiId(cruiseDomain, Conversion.NETCDF, currentStation.getReference());
		setDataValue(ParameterNames.SDN_LOCAL_CDI_ID, new Value(localCdiId), indiceStation);
		
		
		// Cruise name
		String cruise;
		if (isProcessType_CollectionDir) {
			cruise = new File(inputFilePath).getName();
		} else {
			cruise=Nemo.getInstance().getDomain().getCruise().getModel().getReference();
		}
		setDataValue(ParameterNames.SDN_CRUISE, new Value(cruise), indiceStation);
		
		// Station reference
		setDataValue(ParameterNames.SDN_STATION, new Value(currentStation.getReference().trim()), indiceStation);
		
		// Compute strings length
		computeMaxStringMetadataLength(localCdiId, currentStation.getReference().trim(), Nemo.getInstance().getDomain().getCruise().getModel().getReference());
	
		// CDI Edmo
		setDataValue(ParameterNames.SDN_EDMO_CODE, new Value(Nemo.getInstance().getConfig().getIdEdmoRespCdi().trim()), indiceStation);
		
		
		
		ArrayList<SdnXLinkReference> references = getReferences(localCdiId, currentStation);
		if (references!=null && !references.isEmpty()) {
			setDataValue(ParameterNames.SDN_XLINK, new Value(references), indiceStation);
		} else {
			setDataValue(ParameterNames.SDN_XLINK, null, indiceStation);
		}
		
		// If text is escaped and has been taken once
		// Read stations headers
		if (isOnNStationHeader) {
			// Handles the header line that ended the previous call; nothing else re-reads it.
			stationWrited = readStationHeader(currentStation);
		}
		long currentDate =0;
		while ((readedLine = bufferedReader.readLine()) != null) {
			incrementLine();
			
			if (inFileHeader()) {
				// get out file header if necessary
			} else if (isStartStationHeader()) {
				// A new header after this station's data ends it: return true and leave the reader
				// on that header. Headers before the match are still read, but readStationHeader
				// rejects them by reference.
				if (!isOnNStationHeader) {
					if (stationWrited) {
						// It is the start of a new station and we have saved previous station so we have got all the data of the current station
						return true;
					}
					// Get Station Header, and check that current line is really the right station header
					stationWrited = readStationHeader(currentStation);
					iDomain.getMedia().addStationInOutput(myCFPointWriterManager.getFileName(), currentStation.getLocal_cdi_id());
				} else {
					// If we get the start of a station header and we have write the stations, we are done
					if (stationWrited) {
						iDomain.getMedia().addStationInOutput(myCFPointWriterManager.getFileName(), currentStation.getLocal_cdi_id());
						return true;
					}
				}
			} else {
				if (stationWrited) {
					// Read Data
					double currentLongitude;
					double currentLatitude;
					if (mediaDomain.getModel().getInputType() == Global.E_InputType.TRAJECTORY) {
						// Longitude
						if (stationDomain.getModel().getProperty(Intern.S_LON).isInData()) {
							// Position is into the data
							currentLongitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOnLine(readedLine.toString());
						} else {
							// Position is constant for all station (or get from other parameters)
							currentLongitude =  currentStation.getLongitude();
						}
						setDataValue(ParameterNames.LONGITUDE, new Value(String.valueOf(currentLongitude), currentStation.getMetaFlag(Intern.S_LON).toCharArray()[0]), indiceStation, indexRecord);

						// Latitude
						if (stationDomain.getModel().getProperty(Intern.S_LAT).isInData()) {
							// Position is into the data
							currentLatitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOnLine(readedLine.toString());
						} else {
							// Position is constant for all station (or get from other parameters)
							currentLatitude =  currentStation.getLatitude();
						} 
						setDataValue(ParameterNames.LATITUDE, new Value(String.valueOf(currentLatitude), currentStation.getMetaFlag(Intern.S_LAT).toCharArray()[0]), indiceStation, indexRecord);
					}

					// Date
					if (mediaDomain.getModel().getInputType() == Global.E_InputType.TIMESERIES || mediaDomain.getModel().getInputType() == Global.E_InputType.TRAJECTORY ) {
						currentDate = getCurrentDate(currentStation);
						Double JD = DateTimeUtils.getJulianDay(currentDate);
						setDataValue(ParameterNames.TIME, new Value(JD.toString(), currentStation.getMetaFlag(Intern.S_DATE).toCharArray()[0]), indiceStation, indexRecord);
					}
					
					Object botDepth ;
					// Bottom Depth
					if (mediaDomain.getModel().getInputType() == Global.E_InputType.TRAJECTORY ) {
						if (station.getModel().getProperty(Intern.S_DEPTH).isInData()) {
							// Depth read per record. "Default" or NaN leaves that record unset
							// instead of writing a fill value.
							botDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).applyOnLine(readedLine.toString());
							// Write only if there is a value
							if (!botDepth.equals("Default") && !(botDepth.equals(Float.NaN))) {
								setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(botDepth.toString()), indiceStation, indexRecord);
							}
						} else {
							String bottomDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).getUserValue();
								
							// An empty user value means no depth at all, so the fill value is
							// written.
							if (bottomDepth.isEmpty()) {
								// Depth not specified, fill with fill values
								SdnBotDepthVariable SdnBotDepth = (SdnBotDepthVariable) mapVariables.get(ParameterNames.SDN_BOT_DEPTH);
								setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(String.valueOf(SdnBotDepth.getFillValue())), indiceStation, indexRecord);
							} else {
								// Depth has a user value
								setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(bottomDepth), indiceStation, indexRecord);
							}
						}

					}

					// Write other data
					writeDataLine(currentStation, readedLine, currentDate);
				}
			}
		}
		// End of input: the last station in the file always returns false.
		if (isOnNStationHeader && stationWrited) {
			iDomain.getMedia().addStationInOutput(myCFPointWriterManager.getFileName(), currentStation.getLocal_cdi_id());
		}
		return false;
	}

	private boolean readStationHeader(Station currentStation) throws Exception {
		String[] inputStationHeader = null;
		boolean stationWrited = false;
		inputStationHeader = consumeStationHeader(mediaModel.getStationHeader() > 0);

		String stRef = null;

		if (inputStationHeader != null) {
			if (isInputType_Trajectory) {
				stRef = currentStation.getReference();
			} else {
				stRef = iDomain.getStation().getReference(currentStation.getFileName(), inputStationHeader, true);
			}
		}

		// The header counts only if its reference equals the station's. This lets one file be
		// scanned for a single station.
		if (inputStationHeader != null && currentStation.getReference().equals(stRef)) {
			// If information is loaded and it is good station	
			if (!isEndData()
					|| ((mediaModel.getEndData() == Global.E_EndData.NEXT_START_WITH) && mediaModel.getStationHeader() == 0)) {

				// Case only position and date in station header
				double currentLongitude;
				double currentLatitude;
				if (mediaDomain.getModel().getInputType() == Global.E_InputType.TRAJECTORY ) {
					// Longitude
					if (stationDomain.getModel().getProperty(Intern.S_LON).isInData()) {
						// Position is into the data
						currentLongitude = (Double) stationDomain.getModel().getProperty(Intern.S_LON).applyOnLine(readedLine.toString());
					} else {
						// Position is constant for all station (or get from other parameters)
						currentLongitude =  currentStation.getLongitude();
					} 
					// Latitude
					if (stationDomain.getModel().getProperty(Intern.S_LAT).isInData()) {
						// Position is into the data
						currentLatitude = (Double) stationDomain.getModel().getProperty(Intern.S_LAT).applyOnLine(readedLine.toString());
					} else {
						// Position is constant for all station (or get from other parameters)
						currentLatitude =  currentStation.getLatitude();
					} 
				} else {
					// Position is constant for all station (or get from other parameters)
					currentLongitude =  currentStation.getLongitude();
					currentLatitude =  currentStation.getLatitude();
				}

				// get date
				Long currentDate = getCurrentDate(currentStation);					

				setDataValue(ParameterNames.LONGITUDE, new Value(String.valueOf(currentLongitude), currentStation.getMetaFlag(Intern.S_LON).toCharArray()[0]), indiceStation, indexRecord);
				setDataValue(ParameterNames.LATITUDE, new Value(String.valueOf(currentLatitude), currentStation.getMetaFlag(Intern.S_LAT).toCharArray()[0]), indiceStation, indexRecord);

				Double JD = DateTimeUtils.getJulianDay(currentDate);

				setDataValue(ParameterNames.TIME, new Value(JD.toString(), currentStation.getMetaFlag(Intern.S_DATE).toCharArray()[0]), indiceStation, indexRecord);

				Object botDepth;

				// Write only if there is a value
				botDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).applyOn(inputStationHeader);
				// "Default" and NaN mean no depth in the header. The user value is then used, or
				// the variable's fill value if that is empty.
				if (!botDepth.equals("Default") && !(botDepth.equals(Float.NaN))) {
					setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(botDepth.toString()), indiceStation);
				} else {
					String bottomDepth = stationDomain.getModel().getProperty(Intern.S_DEPTH).getUserValue();
					
					if (bottomDepth.isEmpty()) {
						// Depth not specified, fill with fill values
						SdnBotDepthVariable SdnBotDepth = (SdnBotDepthVariable) mapVariables.get(ParameterNames.SDN_BOT_DEPTH);
						setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(String.valueOf(SdnBotDepth.getFillValue())), indiceStation, indexRecord);
					} else {
						// Depth has a user value
						setDataValue(ParameterNames.SDN_BOT_DEPTH, new Value(bottomDepth), indiceStation, indexRecord);
					}
				}

				// Here the header line also holds the first record. It is written as record 0, and
				// indexRecord advances before the data lines.
				writeDataLine(currentStation, readedLine, currentDate);
			}

			stationWrited = true;
		}
		return stationWrited;
	}


	private Long getCurrentDate(Station currentStation) throws ParseException,
	UnsupportedEncodingException {
		Long currentDate;
		if (mediaDomain.getModel().getInputType() == Global.E_InputType.PROFILE) {
			// Profile type, station date is the date reading in file
			currentDate = DateTimeUtils.getCurrentDate(currentStation, indexRecord);
		} else {
			// Time series type
			if (stationDomain.getModel().getProperty(Intern.S_DATE).isInData()) {
				// Time series, date is into the data, get date and convert to GMT time
				currentDate = DateTimeUtils.convertTimestamp(readedLine);
				
				currentDate = DateTimeUtils.getGMTDate(currentDate, currentStation.getOffsetTU());

			} else {
				// Time series, date for all station
				currentDate = DateTimeUtils.getCurrentDate(currentStation, indexRecord);
			}
		}
		return currentDate;
	}
	
	/**
	 * Keeps the longest of the CDI id, station reference and cruise reference. This sizes the
	 * metadata string dimension, so every stored string fits.
	 */
	private void computeMaxStringMetadataLength(String localCdiId, String stationRef, String dataSetRef) {
		// Get the max size of the string metadata
		// local_cdi_id
		if (stringMetadataLength < localCdiId.length()) {
			stringMetadataLength = localCdiId.length();
		}
		// Station reference
		if (stringMetadataLength < stationRef.length()) {
			stringMetadataLength = stationRef.length();
		}
		// Cruise
		if (stringMetadataLength < dataSetRef.length()) {
			stringMetadataLength = dataSetRef.length();
		}
	}
	
	/**
	 * Set the data value of a netCDF variable into the array <stationData>.
	 * To be used by NetCDFfile writer after having send netCDF mandatory metada variable
	 * @param variableName
	 * @param value
	 * @throws CFPointException
	 */
	public void setDataValue(String variableName, Value value) throws CFPointException {
		// Writes at station 0, record 0. Used for values with no station or record index, such as
		// the CRS.
		setDataValue(variableName, value, 0, 0);
	}
	
	public void setDataValue(String variableName, Value value, int indiceStation) throws CFPointException{
		setDataValue(variableName, value, indiceStation, 0);
	}
	
	/**
	 * Set the data value of a netCDF variable into the array <stationData>.
	 * @param variableName
	 * @param value
	 * @param indiceStation
	 * @param indiceRecord
	 * @throws CFPointException
	 */
	public void setDataValue(String variableName, Value value, int indiceStation, int indiceRecord) throws CFPointException{
		// The quality flag is narrowed to a byte, so only the low 8 bits of the flag character are
		// kept.
		myCFPointWriterManager.setDataValue(dims, mapVariables, stationData, variableName, value.getValue(), (byte)value.getQualityValue(), indiceStation, indiceRecord);
	}
	
	
	/**
	 * Write current data line into data array
	 *
	 * @param currentStation - Station in process.
	 * @param inputLine - Current input line.
	 * @param currentDate - Date of the current record.
	 */
	private void writeDataLine(Station currentStation, String inputLine, long currentDate) throws Exception {

		// Write added parameter value
		for (ParameterModel pModel : dataDomain.getMyParameterManager().getNetCDFParameterModels()) {
			
			boolean compute=true;
			
			String varName = pModel.getParameter().getCodeP011();
			// Only the Z parameter's P011 code is mapped, to the depth/height/pressure variable
			// name. Every other parameter writes to a variable named after its own code.
			if (map_P011_VarName.get(varName)!=null) {
				// Use the mapped variable name if any
				varName = map_P011_VarName.get(varName);
			} else {
				// Else use the param code as default p011 value
				varName = pModel.getParameter().getCodeP011();
			}
			// Variables sized only by the station dimension have one slot per station. They are
			// computed and written at record 0 only, so later records cannot overwrite them.
			if (mapVariables.get(varName).getDims().size() == 1 && indexRecord >0 ) {
				// Variables with only the station dimension are written at the first record only
				compute=false;
			}

			if (compute) {
				pModel.computeAddedParameterValue(currentStation, inputLine, currentDate);

				pModel.getParameter().getDefault().trim();
				String stringValue = pModel.getLineValue().getValue().trim();
				String inputDefaultValue = pModel.getInputDefault().trim();
				// A value equal to the input's default marker is stored as the numeric fill value,
				// not as text.
				if (!stringValue.equals(inputDefaultValue)) {
					setDataValue(varName, new Value(stringValue,pModel.getLineValue().getQc().toCharArray()[0]), indiceStation, indexRecord);
				} else {
					setDataValue(varName, new Value(convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE),pModel.getLineValue().getQc().toCharArray()[0]), indiceStation, indexRecord);
				}
			}
		}

		// Write data parameter value
		for (ParameterModel pModel : dataDomain.getModel().getParameterModels()) {

			String varName = pModel.getParameter().getIndexedP011();
			if (map_P011_VarName.get(varName)!=null) {
				// Use the mapped variable name if any
				varName = map_P011_VarName.get(varName);
			} else {
				// Else use the param code as default p011 value
				varName = pModel.getParameter().getIndexedP011();
			}
			
			// Compute parameter on line for current STATION and the associate RECORD
			pModel.computeParameterValue(inputLine);

			String inputDefaultValue = pModel.getInputDefault().trim();
			String defaultValue = pModel.getParameter().getDefault();
			String stringValue="";

			// An empty line value skips formatting and stays "". It becomes the fill value only if
			// the trimmed input default is also "".
			if (!(pModel.getLineValue().getValue().isEmpty())) {
				stringValue = Formatter.getSingleton().formatParameter(pModel.getParameter().getFormat(),
						pModel.getLineValue().getValue()).trim();
			}
			

			// Write the fill value if the value equals the input default value, or is the parameter's default that
			// a missing value is read as
			try {

				if (!stringValue.equals(inputDefaultValue) && !pModel.getLineValue().getValue().equals(defaultValue)) {
					setDataValue(varName, new Value(stringValue, pModel.getLineValue().getQc().toCharArray()[0]), indiceStation, indexRecord);
				} else {
					// Set fill value
					setDataValue(varName, new Value(convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE),pModel.getLineValue().getQc().toCharArray()[0]), indiceStation, indexRecord);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
				throw new GenerationException("error on data for variable " + varName + " data=" + stringValue + " station nb=" +indiceStation+"indexRecord " + indexRecord + ". " +e.getMessage());
			}

		}
		// One record per data line, so after a station indexRecord equals the number of lines
		// written for it.
		indexRecord++;

	}

	/**
	 * Write all collected data to the NetCDF file and close it.
	 */
	public void writeDataToNetCDFFile() throws Exception {
		// Every collected variable is written, then the file is closed. The manager cannot take
		// more data after finish.
		for (Map.Entry<String, Object> currentStationData : stationData.entrySet()) {
			myCFPointWriterManager.writeDataToVariable(dims, mapVariables.get(currentStationData.getKey()), currentStationData.getValue());
		}
		// Close the NetCDF file
		myCFPointWriterManager.finish();
	}

	
	/**
	 * References are 3-D: station × reference slot × characters.
	 */
	private List<Dimension> getSDNXlinkDimensions() {
		List<Dimension> listDimensions= new ArrayList<Dimension>();
		listDimensions.add(dims.getDimInstance());
		listDimensions.add(dims.getRefMax());
		listDimensions.add(dims.getDimension(SdnDimensionManager.dim_ID.STRING_SDNREF));
		return listDimensions;
	}
	

	/**
	 * Create variable in NetCDF file 
	 * @throws Exception 
	 */
	public void setNetCDFMetadata(String inputFilePath, Station st) throws Exception {
		
		// Get Dimension for netCDF file
		setSdnDimension(inputFilePath, st);

		// Dimensions must exist before any variable is built, so setSdnDimension runs first.
		List<Dimension> instanceDim = new ArrayList<Dimension>();
		instanceDim.add(dims.getDimInstance());
		
		// Create at least 2D Dimension for longitude, latitude, time and Z
		List<Dimension> geoDim = new ArrayList<Dimension>();
		geoDim.add(dims.getDimInstance());
		
		// Profiles run along Z; time series and trajectories run along T.
		if (mediaModel.getInputType() == Global.E_InputType.PROFILE) {
			geoDim.add(dims.getDimMaxZ());
		} else {
			geoDim.add(dims.getDimMaxT());
		}

		// Create 2D Dimension for metadata
		List<Dimension> sdnDim = new ArrayList<Dimension>();
		sdnDim.add(dims.getDimInstance());
		sdnDim.add(dims.getDimension(SdnDimensionManager.dim_ID.STRING_METADATA));


		// Units Conversion
		UnitConversionManager unitConversion = UnitConversionManager.getInstance(unitsTranslationFileName);
		
		// Set the global attributes
		CFModel.FEATURE_TYPE cfFeatureType = null;
		switch (mediaModel.getInputType()) {
		case PROFILE:
			cfFeatureType = CFModel.FEATURE_TYPE.profile;
			break;
		case TIMESERIES:
			cfFeatureType = CFModel.FEATURE_TYPE.timeSeries;
			break;
		case TRAJECTORY:
			cfFeatureType = CFModel.FEATURE_TYPE.trajectory;
			break;
		default:
			break;
		}
		
		
		String title = SDNTools.getGeneratedByString(
				Format.CFPOINT, cfFeatureType.toString(),
				mediaModel.getVariant().toString(),
				"Nemo",
				Nemo.getInstance().getVersion());	

		// The creation time uses the local zone with a numeric offset, e.g.
		// 2020-01-02T03:04:05+0100.
		SdnGlobalAttribute globattr = new SdnGlobalAttribute(cfFeatureType.toString(), title, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));
		myCFPointWriterManager.addGlobalAttributes(globattr);

		// Create geophysical variables (x,y,z,t) and the instance variables (Cruise,Station,PlatformCode,EDMO)
		SdnX longitude = null;
		SdnY latitude = null;
		SdnT time = null;
		SdnZ z = null;
		
		// Get Vertical variable name
        ParameterModel zParameterModel =  getZParameterModel();
        // The Z name is needed both for the Z variable and later as the sort key.
        zVarName = getZVarName(zParameterModel);
                
        // Put Z P011 into map P011 -> var name
        map_P011_VarName.put(zParameterModel.getParameter().getCodeP011(), zVarName);
        
        // Get Z standard name
        String standardName = getZStandardName(zParameterModel);
		
		// Get the netCDF long name from the P011
		String longName = NetCDFLongNameParameterManager.getInstance().getUserLongName(zParameterModel.getParameter().getCodeP011());
		// A user long name comes first. Otherwise an added parameter with a P011 name uses that
		// name. Any other parameter has no long name and stops the whole file.
		if (longName == null) {
			if (zParameterModel.getParameter() instanceof AddedParam && zParameterModel.getParameter().getNameP011() != null) {
				longName = zParameterModel.getParameter().getNameP011();
			} else {
				throw new Exception(Messages.Etape_134 + " " + zParameterModel.getParameter().getCodeP011());
			}
		}
		
		// Build the SDN parameter URN of Z
		String sdnParameterUrn = getURNSyntaxe(
				URNtype.object, 
				zParameterModel.getParameter().getCodeP011(),  
				null,
				Intern.mapping_objet,
				zParameterModel.isText()); 

		String sdnParameterName = zParameterModel.getParameter().getNameP011();

		String sdnUomUrn;	
		String sdnUomName;
		// With a unit code, the code and its own label are used. Otherwise the unit is looked up
		// from the parameter code, and its label comes from the P06 vocabulary.
		if (zParameterModel.getParameter().getUnitCode() != null && !zParameterModel.getParameter().getUnitCode().isEmpty()) {
			sdnUomUrn = getURNSyntaxe(
					URNtype.units, 
					zParameterModel.getParameter().getUnitCode(), 
					null, 
					Intern.mapping_unit,
					zParameterModel.isText());
			sdnUomName = zParameterModel.getParameter().getUnit();
		} else {
			// Case of Z used in input data, but not as parameter (added parameter)
			sdnUomUrn = getURNSyntaxe(
					URNtype.units, 
					zParameterModel.getParameter().getCode(), 
					Intern.mapping_subject, 
					Intern.mapping_unit,
					zParameterModel.isText());
			sdnUomName = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getP06UnitLabel(sdnUomUrn.replace(SDNMappingParameter.SEMANTIC_HEADER_SDN_P06, ""));
		}

		// Manage units conversion
		String unit = unitConversion.getUnitConversion(sdnUomName);

		// Create variables
		SdnBotDepthVariable  SdnBotDepth;
				
		// Trajectory: position, time, Z and bottom depth all vary per record.
		if (mediaModel.getInputType() == Global.E_InputType.TRAJECTORY ) {
			// Create XYZT variables with dims
			longitude = new SdnX(geoDim);
			latitude = new SdnY(geoDim);
			time = new SdnT(geoDim);
			
			z = new SdnZ(zVarName, geoDim, longName, standardName, unit, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);
			SdnBotDepth = new SdnBotDepthVariable(geoDim,CFModel.FEATURE_TYPE.trajectory);	
		} else if (mediaModel.getInputType() == Global.E_InputType.PROFILE ) {
			// Create XYZT variables with dims
			longitude = new SdnX(instanceDim);
			latitude = new SdnY(instanceDim);
			time = new SdnT(instanceDim);
			
			// Profile: one position, time and bottom depth per station; only Z varies per record.
			z = new SdnZ(zVarName, geoDim, longName, standardName, unit, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);
			SdnBotDepth = new SdnBotDepthVariable(instanceDim,CFModel.FEATURE_TYPE.profile);
		} else {
			// Time series: time varies per record; position, Z and bottom depth are per station.
			longitude = new SdnX(instanceDim);
			latitude = new SdnY(instanceDim);
			time = new SdnT(geoDim);
			z = new SdnZ(zVarName, instanceDim, longName, standardName, unit, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);	
			SdnBotDepth = new SdnBotDepthVariable(instanceDim,CFModel.FEATURE_TYPE.timeSeries);
		}

		// Add instrument
		String instrumentCode;

		instrumentCode = zParameterModel.getParameter().getInstrumentCode();
		if (instrumentCode != null && !instrumentCode.isEmpty()) {
			z.setInstrument(zParameterModel.getParameter().getInstrument(), instrumentCode);	
		}
		
		// Add fall rate
		String fallrateCode = Nemo.getInstance().getDomain().getData().getModel().getFallrateCode();
		if (fallrateCode != null && !fallrateCode.isEmpty()) {
			z.setFall_rate(Nemo.getInstance().getDomain().getData().getModel().getFallrateLabel(), fallrateCode);
		}
		
		// Add variable attributes fillvalue to be CF compliance
		longitude.addVariableAttribute(ParameterNames.FILLVALUE, convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE));
		latitude.addVariableAttribute(ParameterNames.FILLVALUE, convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE));
		time.addVariableAttribute(ParameterNames.FILLVALUE, convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE));		
		z.addVariableAttribute(ParameterNames.FILLVALUE, convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE));

		// Set instance variables
		SdnEdmoCodeVariable sdnEdmoCode = new SdnEdmoCodeVariable(instanceDim);
		// Each variable is registered in mapVariables before it is added, so later setDataValue
		// calls can find it.
		mapVariables.put(sdnEdmoCode.getVarName(), sdnEdmoCode);
		addVariableToNetCDF(sdnEdmoCode);

		SdnCruiseVariable sdnCruise = new SdnCruiseVariable(sdnDim, getlongNameCruise());
		addCruiseOptionalAttribute(sdnCruise);

		mapVariables.put(sdnCruise.getVarName(), sdnCruise);
		addVariableToNetCDF(sdnCruise);

		SdnStationVariable sdnStation = new SdnStationVariable(sdnDim);
		mapVariables.put(sdnStation.getVarName(), sdnStation);
		addVariableToNetCDF(sdnStation);
		
		SdnLocalCdiIdVariable SdnLocalCdi = new SdnLocalCdiIdVariable(sdnDim, cfFeatureType.toString().toLowerCase() + "_id");
		mapVariables.put(SdnLocalCdi.getVarName(), SdnLocalCdi);
		addVariableToNetCDF(SdnLocalCdi);
		
		SdnXLinkVariable sdnXLinkVariable = new SdnXLinkVariable(getSDNXlinkDimensions());
		mapVariables.put(sdnXLinkVariable.getVarName(), sdnXLinkVariable);
		addVariableToNetCDF(sdnXLinkVariable);

		
		mapVariables.put(SdnBotDepth.getVarName(), SdnBotDepth);
		addVariableToNetCDF(SdnBotDepth);
		
		mapVariables.put(longitude.getVarName(), longitude);
		addVariableToNetCDF(longitude);
		
		mapVariables.put(latitude.getVarName(), latitude);
		addVariableToNetCDF(latitude);
		
		SdnCrs crs = new SdnCrs(); 
		mapVariables.put(crs.getVarName(), crs);
		addVariableToNetCDF(crs);
		// The CRS value can be set only now, once the variable is registered.
		setDataValue(crs.getVarName(), new Value(ParameterValues.SDN_CRS_DEFAULT_VALUE));
		
		
		mapVariables.put(time.getVarName(), time);
		addVariableToNetCDF(time);
		mapVariables.put(z.getVarName(), z);
		addVariableToNetCDF(z);

		// Added parameters come before measured ones in the variable loop.
		ParameterModel[] paramAdded = dataDomain.getMyParameterManager().getNetCDFParameterModels();
		ParameterModel[] paramMesured = dataDomain.getModel().getParameterModels();
		ParameterModel[] params = new ParameterModel[paramAdded.length + paramMesured.length];
		System.arraycopy(paramAdded, 0, params, 0, paramAdded.length);
		System.arraycopy(paramMesured, 0, params, paramAdded.length, paramMesured.length);

		// Set geophysicals variables
		for (ParameterModel param : params) {
			
			param.getParameter().getCodeP011();
			longName = NetCDFLongNameParameterManager.getInstance().getUserLongName(param.getParameter().getCodeP011());
			if (longName == null) {
				if (param.getParameter() instanceof AddedParam && param.getParameter().getNameP011() != null) {
					longName = param.getParameter().getNameP011();
				} else {
					throw new Exception(Messages.Etape_134 + " " + param.getParameter().getCodeP011());
				}
			}
			
			sdnParameterUrn = getURNSyntaxe(
					URNtype.object, 
					param.getParameter().getCodeP011(),  
					null,
					Intern.mapping_objet,
					param.isText()); 
			
			sdnParameterName = param.getParameter().getNameP011();

			if (param.getParameter().getUnitCode() != null && !param.getParameter().getUnitCode().isEmpty()) {
				sdnUomUrn = getURNSyntaxe(
						URNtype.units, 
						param.getParameter().getUnitCode(), 
						null, 
						Intern.mapping_unit,
						param.isText());
				sdnUomName = param.getParameter().getUnit();
			} else {
				sdnUomUrn = getURNSyntaxe(
						URNtype.units, 
						param.getParameter().getCode(), 
						Intern.mapping_subject, 
						Intern.mapping_unit,
						param.isText());

				sdnUomName = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getP06UnitLabel(sdnUomUrn.replace(SDNMappingParameter.SEMANTIC_HEADER_SDN_P06, ""));					
			}
			// Manage units conversion
			unit = unitConversion.getUnitConversion(sdnUomName);
			
			// Create variable
			// Do not create the variable if it is the z value
			if (!sdnParameterUrn.equals(z.getSdnParameterUrn())) {
				// A parameter with the same URN as Z is not created twice. Its values go to the Z
				// variable through the P011 mapping.
				String coordinates = myCFPointWriterManager.getCoordinatesAttributeString(longitude, latitude, z, time);
				GeophysicalVariable current = new GeophysicalVariable(param.getParameter().getIndexedP011(), getDataType(param.getParameter().getFormat()), geoDim, longName, coordinates,unit, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);
				
				// Add variable attributes fillvalue to be CF compliance
				current.addVariableAttribute(ParameterNames.FILLVALUE, convertValue(DataType.DOUBLE, ParameterValues.DEFAULT_FILLVALUE));
				
				// Add the standard_name to be CF compliant
				if (!param.getParameter().getStandardName().isEmpty()) {
					current.addVariableAttribute(ParameterNames.STANDARD_NAME, param.getParameter().getStandardName());
				}
				
				// Add the instrument

				instrumentCode = param.getParameter().getInstrumentCode();
				if (instrumentCode != null && !instrumentCode.isEmpty()) {
					current.setInstrument(param.getParameter().getInstrument(), instrumentCode);	
				}

				mapVariables.put(current.getVarName(), current);
				addVariableToNetCDF(current);
			}
		}
	}

	

	/**
	 * Z comes from the vertical parameters for profiles, trajectories or above-level data.
	 * Otherwise, or if no parameter matches, the first added parameter is used, so at least one
	 * must exist.
	 */
	private ParameterModel getZParameterModel() {
		ParameterModel zParameterModel = null;
		
		// Try to get the Z parameter model from the vertical parameter
		if ((mediaModel.getInputType() == Global.E_InputType.PROFILE) || (mediaModel.getInputType() == Global.E_InputType.TRAJECTORY)
				|| (dataDomain.getModel().getMesureType() == Global.E_MesureType.ASLVL)) {
			zParameterModel = dataDomain.getModel().getParameterModelByP011(getZLocalName());
		} 
		// If not found, get from extra parameters
		if (zParameterModel == null) {
			zParameterModel = dataDomain.getMyParameterManager().getNetCDFParameterModels()[0];
		}
		return zParameterModel;
	}

	/**
	 * Directory mode uses the cruise reference. A collection of files uses a fixed name per
	 * feature type. Otherwise the trimmed cruise name is used, or the reference if the name is
	 * empty.
	 */
	private String getlongNameCruise() throws Exception {
		String longNameCruise="";
		if (mediaModel.getProcessType() == Global.E_ProcessType.COLLECTION_DIR) {
			longNameCruise = Nemo.getInstance().getDomain().getCruise().getModel().getReference();
		} else if (mediaModel.getProcessType() == Global.E_ProcessType.COLLECTION_FILES) {
			// Collection of files
			switch(mediaModel.getInputType()){
				case PROFILE:
					longNameCruise = ParameterValues.SDN_CRUISE_LONG_NAME_CRUISE_PROFILE;
					break;
				case TIMESERIES:
					longNameCruise = ParameterValues.SDN_CRUISE_LONG_NAME_CRUISE_TIME_SERIES;
					break;
				case TRAJECTORY:
					longNameCruise = ParameterValues.SDN_CRUISE_LONG_NAME_CRUISE_TRAJECTORY;
					break;
				default:
					break;
			}
		} else {
			// Use the cruise name, if unavailable the default cruise reference
			longNameCruise = cruiseDomain.getModel().getName().trim();
			if (longNameCruise.isEmpty()) {
				longNameCruise = Nemo.getInstance().getDomain().getCruise().getModel().getReference();
			}
		}

		return longNameCruise;
	}

	/**
	 * Add an SDN compliant variable (and its ancillary variable if any) to the NetCDF file.
	 * @param current
	 * @throws Exception if the variable is not SDN compliant
	 */
	private void addVariableToNetCDF(ISdnVariable current) throws Exception {
		// A variable that is not SDN compliant stops the whole file. Its ancillary variable is
		// registered so its data can be stored and written.
		if (current.isSDNCompliant()) {
			myCFPointWriterManager.addSdnVariable(current);
			AncillaryVariable currentAncillary = myCFPointWriterManager.getAncillaryVariableFromSdnVariable(current);
			if (currentAncillary != null) {
				((Map) mapVariables).put(currentAncillary.getVarName(), currentAncillary);
			}
		}
		else {
			throw new Exception("Variable " + current.getVarName() + " is not SDN Compliant");
		}
	}

	private void addCruiseOptionalAttribute( SdnCruiseVariable sdnCruise ) {
		// Add all optional attributes (if value available)
		SimpleDateFormat fmt = new SimpleDateFormat(CruiseModel.CSR_DATE_FORMAT);

		// Ship, region, country, laboratories, chief, EDMERP, data centre and availability are set
		// only for a single cruise, never for collections.
		if (!isProcessType_CollectionFiles && !isProcessType_CollectionDir) {
			if ( cruiseDomain.getModel().getShipCode()!=null && !cruiseDomain.getModel().getShipCode().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_shipcode, cruiseDomain.getModel().getShipCode());	
			}
			if (cruiseDomain.getModel().getShipName()!=null && !cruiseDomain.getModel().getShipName().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_shipname, cruiseDomain.getModel().getShipName());
			}
		}
		if (!isProcessType_CollectionFiles) {
			// A missing or invalid date only skips that attribute.
			try { // startDate
				sdnCruise.addVariableAttribute(ModelDescription.node_startdate, fmt.format(new Date(cruiseDomain.getModel().getStartDate())));
			} catch (Exception e) {
				//value is not mandatory
			}
			try { // endDate
				sdnCruise.addVariableAttribute(ModelDescription.node_enddate, fmt.format(new Date(cruiseDomain.getModel().getEndDate())));
			} catch (Exception e) {
				//value is not mandatory
			}
		}
		if (!isProcessType_CollectionFiles && !isProcessType_CollectionDir) {
			if (cruiseDomain.getModel().getRegionName()!=null && !cruiseDomain.getModel().getRegionName().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_region, cruiseDomain.getModel().getRegionName());
			}
			if (cruiseDomain.getModel().getCountryCode()!=null && !cruiseDomain.getModel().getCountryCode().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_country, cruiseDomain.getModel().getCountryCode());
			}
			if (cruiseDomain.getModel().getLaboratories()!=null && !cruiseDomain.getModel().getLaboratories().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_laboratories, cruiseDomain.getModel().getLaboratories());
			}
			if (cruiseDomain.getModel().getChiefScientist()!=null && !cruiseDomain.getModel().getChiefScientist().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_chief, cruiseDomain.getModel().getChiefScientist());
			}
			if (cruiseDomain.getModel().getEdmerpCodes()!=null && !cruiseDomain.getModel().getEdmerpCodes().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_edmerpCodes, cruiseDomain.getModel().getEdmerpCodes());
			}
			if (cruiseDomain.getModel().getDataCentre()!=null && !cruiseDomain.getModel().getDataCentre().isEmpty()) {
				sdnCruise.addVariableAttribute(ModelDescription.node_datacenter, cruiseDomain.getModel().getDataCentre());	
			}
			if (cruiseDomain.getModel().getAvailability()!=null) {
				sdnCruise.addVariableAttribute(ModelDescription.node_availability, cruiseDomain.getModel().getAvailability().name());
			}
		}
		if (cruiseDomain.getModel().getComment()!=null && !cruiseDomain.getModel().getComment().isEmpty()) {
			sdnCruise.addVariableAttribute(ModelDescription.node_comment, cruiseDomain.getModel().getComment());
		}
	}

	private DataType getDataType(String format) {
		// The type comes from the last character of the format: "%8.3f" gives DOUBLE, "%5d" gives
		// INT, and "" or any other ending gives STRING.
		int size = format.length();
		if (size > 0) {
			char type = format.charAt(size - 1);
			if ((type == 'f') || (type == 'F')) {
				return DataType.DOUBLE;
			}
			if ((type == 'D') || (type == 'd')) {
				return DataType.INT;
			}
		}
		return DataType.STRING;
	}
	
	
	
	/**
	 * Retrieve the coordinate use as z value.
	 *
	 * @return The coordinate name associated to the z value.
	 */
	private String getZLocalName() {
		// Checked in this order. Pressure is chosen only for BSSURF data with no below-surface
		// depth parameter. No match returns null.
		if (!dataDomain.getModel().getVerticalParametersList().getP_heightASLvl().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.ASLVL) {
			return dataDomain.getModel().getVerticalParametersList().getP_heightASLvl();
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSBed().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSBED) {
			return dataDomain.getModel().getVerticalParametersList().getP_depthBSBed();
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSSurf().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSSURF) {
			return dataDomain.getModel().getVerticalParametersList().getP_depthBSSurf();
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_pressure().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSSURF) {
			return dataDomain.getModel().getVerticalParametersList().getP_pressure();
		}
		return null;
	}

	/**
	 * Retrieve the NetCDF variable name of the z value.
	 *
	 * @return The variable name associated to the z value.
	 */
	private String getZVarName(ParameterModel zParameterModel) {
		// Depth wins over height, and pressure only if no depth applies. Otherwise the name comes
		// from the added parameter's code.
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSBed().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSBED) {
			return ParameterNames.DEPTH;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSSurf().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSSURF) {
			return ParameterNames.DEPTH;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_heightASLvl().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.ASLVL) {
			return ParameterNames.HEIGHT;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_pressure().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSSURF) {
			return ParameterNames.PRESS;
		}
		// If not found the P011 into vertical coordinate (because used as added parameter)
		return Nemo.getZVarNameFromAddedParamCode(zParameterModel.getParameter().getCode(), Conversion.NETCDF);
		
	}

	
	private String getZStandardName(ParameterModel zParameterModel) {
		// Pressure applies to trajectories and profiles whatever the measure type, and is checked
		// after any depth or height.
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSSurf().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSSURF) {
			return ParameterValues.Z_DEPTH;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_heightASLvl().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.ASLVL) {
			return ParameterValues.Z_HEIGHT;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_depthBSBed().isEmpty()
				&& dataDomain.getModel().getMesureType() == Global.E_MesureType.BSBED) {
			return ParameterValues.Z_DEPTH;
		}
		if (!dataDomain.getModel().getVerticalParametersList().getP_pressure().isEmpty()
				&& ((mediaModel.getInputType() == Global.E_InputType.TRAJECTORY) || (mediaModel.getInputType() == Global.E_InputType.PROFILE))) {
			return ParameterValues.Z_PRESSURE;
		}
		// If not found, get value from parameter added
		return Nemo.getZVarValueFromAddedParamCode(zParameterModel.getParameter().getCode(), Conversion.NETCDF);

	}	
	
	
	

	 
	/**
	 * Obtain dimension size information from data.
	 */
	private void setSdnDimension(String inputFilePath, Station st) {
		// Instance is the number of stations. The record dimension is the largest record count: 3
		// stations with 10, 25 and 7 records give instance 3 and a length of 25.
		int instance = 1;
		int nbligne = 0;
		Integer maxZ = null;
		Integer maxT = null;

		// In monostation mode only the given station counts, so it must not be null.
		if (!isConversionTo_NetCDFMonostation) {
			instance = stationDomain.getStations(inputFilePath).size();
			for (Station currentStation : stationDomain.getStations(inputFilePath)) {
				if (nbligne < currentStation.getNbRecords()) {
					nbligne = currentStation.getNbRecords();
				}
			}
		} else {	// Monostation
			nbligne= st.getNbRecords();
		}
		if (mediaModel.getInputType() == Global.E_InputType.PROFILE) {
			maxZ = nbligne;
		}
		else {
			maxT = nbligne;	
		}
		dims = new SdnDimensionManager(instance, maxZ, maxT);
	}
	
	 
	
	private enum URNtype {
		subject
		,object
		,units
		,fallrate
		,instrument
	};
	 
		
		/**
		 * Most types give "SDN:" + list2 + "::" + code. With code "ABC" and no lookup, that is
		 * "SDN:" + list2 + "::ABC". Subject uses file_mapping_subject and a single colon.
		 */
		private static String getURNSyntaxe(URNtype type, String code, String list1,
				String list2, Boolean isText) throws GenerationException, VocabularyException, SismerToolsException {
			final StringBuffer urnSyntaxe = new StringBuffer();
			
			switch (type) {
			case object:
				urnSyntaxe.append("SDN");
				urnSyntaxe.append(":");
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				String pdvCodeobject;
				// The vocabulary is searched only when list1 is given. Otherwise the code is used
				// as it is. A failed search throws.
				if (list1!=null) {
					pdvCodeobject = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch(list1, list2, code);
				} else {
					pdvCodeobject = code;
				}
				if (pdvCodeobject == null) {
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2));
				}
				urnSyntaxe.append(pdvCodeobject);
				
				break;
			case units:
				urnSyntaxe.append("SDN");
				urnSyntaxe.append(":");
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				
				String pdvCodeunits;
				
				// Text parameters always go through the vocabulary lookup, even without list1.
				if (list1 == null && !isText) {
					pdvCodeunits = code;
				} else {
					pdvCodeunits = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch(list1, list2, code);
				}

				if (pdvCodeunits == null) {
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramunit, code, list1, list2));
				}
		
	
				// For text parameters the unit is always "XXXX"; the looked-up code only has to
				// exist.
				if (isText) {
					urnSyntaxe.append("XXXX");
				} else {
					urnSyntaxe.append(pdvCodeunits);
				}

				break;
			case subject:
				urnSyntaxe.append("SDN");
				urnSyntaxe.append(":");
				urnSyntaxe.append(Intern.file_mapping_subject);
				urnSyntaxe.append(":");
				urnSyntaxe.append(code);
				
				break;
			case  fallrate :
				urnSyntaxe.append("SDN");
				urnSyntaxe.append(":");
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				String pdvCodefallrate;
				if (list1 != null) {
					pdvCodefallrate = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch(list1, list2, code);
				} else {
					pdvCodefallrate = code;
				}
				
				if (pdvCodefallrate == null) {
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2));
				}
				urnSyntaxe.append(pdvCodefallrate);
				
				break;
			case instrument:
				urnSyntaxe.append("SDN");
				urnSyntaxe.append(":");
				urnSyntaxe.append(list2);
				urnSyntaxe.append(":");
				urnSyntaxe.append(":");
				String pdvCodeinstrument;
				if (list1 != null) {
					pdvCodeinstrument = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabMatch(list1, list2, code);
				} else {
					pdvCodeinstrument = code;
				}
				
				if (pdvCodeinstrument == null) {
					throw new GenerationException(MessageFormat.format(Messages.error_convert_sdnmapping_paramcode, code, list1, list2));
				}
				urnSyntaxe.append(pdvCodeinstrument);
				
				break;
			default:
				break;
			}
			return urnSyntaxe.toString();
		}
		
	

		
		/**
		 * Convert value to the right object type.
		 * @param type the type of the new object
		 * @param value the string representing the value 
		 * @return the parameterised value
		 */
		private static Object convertValue(final DataType type, final Object value) {
			// Null or empty input, or an unlisted type, gives null. Numeric text that does not
			// parse throws NumberFormatException.
			if ((value != null) && (value.toString().length() > 0)) {
				if (type == DataType.FLOAT) {
					return Float.valueOf(value.toString()).floatValue();
				}
				else if (type == DataType.DOUBLE) {
					return Double.valueOf(value.toString()).doubleValue();
				}
				else if (type == DataType.INT) {
					return Integer.valueOf(value.toString()).intValue();
				}			
				else if (type == DataType.BYTE) {
					// BYTE keeps only the first byte of the text in the platform's default
					// encoding.
					return value.toString().getBytes()[0];
				}
				else if (type == DataType.CHAR) {
					return value.toString();
				}
			}
			return null;
		}
		 
		 
}
