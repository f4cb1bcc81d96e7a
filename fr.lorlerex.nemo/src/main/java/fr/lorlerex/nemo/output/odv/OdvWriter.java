/*
 * Converts one input file to ODV output, either one file per station (monostation) or one file for
 * all stations. Each output file gets a generated-by title line and a cruise header. writeStation
 * then rescans the input from the top for each station, finds the header at the station's start
 * line and writes its rows. Only a station's first row carries the station header columns and
 * later rows get the empty header, while trajectories build a header for every row. With sorting
 * on, rows are stacked in the shared stationDatas map and written in ascending key order.
 */
package fr.lorlerex.nemo.output.odv;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.DataDomain;
import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.NemoWriter;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.sismer_tools.seadatanet.Format;
import fr.lorlerex.sismer_tools.seadatanet.SDNTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

	/**
	 * manage ODV format conversion for Nemo
	 */

public class OdvWriter extends NemoWriter {
	
	/**
	 * Zero-based count of rows read for the current station, reset in writeStation.
	 */
	int indexRecord;
	/**
	 * Last station header built; starts as the empty header and, in sorted mode, goes on the first
	 * sorted row.
	 */
	StringBuffer stationHeader;
	
	public OdvWriter() {
		myConversion = Conversion.ODV;
	}
	
	/**
	 * updade OutputFileName
	 * appends the input file name in case of Collection of files input mode
	 * in case of destination directory ODV
	 * 
	 * @param inputFilePath
	 */
	@Override
	protected String getOutputFileName(String inputFilePath) {
		// In collection-directory mode the cruise reference becomes the input file name and is
		// appended as a path level, so input a.txt with output out gives out, separator, a.txt.
		outputFileName = iDomain.getMedia().getOutputFileName();
		
		// destination directory
		if (isProcessType_CollectionDir) {
			// set the input file name as cruise reference
			cruiseDomain.getModel().setReference(new File(inputFilePath).getName());
			outputFileName += File.separator + cruiseDomain.getModel().getReference();
		}
		
		return outputFileName;
	}

	
	@Override
	public final void writeFile(String inputFilePath) throws GenerationException {
		try {
			stationDomain.updateRef();
			
			outputFileName = getOutputFileName(inputFilePath);
			
			// collection directory : cruise name from the input file name
			if (isProcessType_CollectionDir) {
				Nemo.getInstance().getDomain().getCruise().getModel().setName(new File(inputFilePath).getName());
				// Each input is treated as its own cruise here: the name comes from the file name
				// and the local CDI list starts empty.
				stationDomain.resetlocalCDIList();
			} 

			// 2 different traitements : one for monostation and one for multistations
			if (isConversionTo_ODVMonostation) {
				// Trajectory stations get references 1, 2, 3 in iteration order, replacing the
				// reference read earlier.
				Integer ref = 0;
				for (Station st : stationDomain.getStations(inputFilePath)) {
					String mOutputFileName;
					// monostation
					if (isProcessType_CollectionDir) {
						// File.mkdir creates only the last directory level and just returns false
						// if it already exists.
						new File(outputFileName).mkdir();
					}
					// manage ref increment
					if (isInputType_Trajectory) {
						ref++;
						st.setReference(ref.toString());
					}
					
					st = stationDomain.getAndCheckLocalCDI(cruiseDomain, Conversion.ODV, st);
					CDIResumeWriter.getInstance().addStation(inputFilePath, st);
					
							
					// getAndCheckLocalCDI runs before this, so the local CDI id that names the
					// file has been checked.
					mOutputFileName = outputFileName +File.separator + st.getLocal_cdi_id()+Conversion.ODV.getExt();
					// A new writer per station, closed after writeStation, so each file holds one
					// title, one cruise header and one station.
					outputFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mOutputFileName), "ISO-8859-15")));
					List<Station> stList = new ArrayList<Station>();
					stList.add(st);
					String inputTypeToWrite = "";
					// An UNKNOWN input type leaves the type word in the title empty.
					if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() != Global.E_InputType.UNKNOWN) {
						inputTypeToWrite = Nemo.getInstance().getDomain().getMedia().getModel().getInputType().toString().toLowerCase();
					}
					
					String title = SDNTools.getGeneratedByString(Format.ODV_SDN, inputTypeToWrite, mediaModel.getVariant().toString(), "Nemo", Nemo.getInstance().getVersion());
					outputFileWriter.println(Conversion.ODV.getDebut()+ title);
					printCruiseHeader(stList);
					
					if (isProcessType_CruiseFile) {
						iDomain.getStation().updateRef();
					}
					writeStation(st, inputFilePath, mOutputFileName);
					outputFileWriter.close();
				}
				return;
			}
			// destination file
			if (isProcessType_CollectionDir) {
				// if destination directory : generate a file instead of a directory
				outputFileName += Conversion.ODV.getExt();
				iDomain.getStation().updateRef();
			} 
	

			// In collection-directory mode outputFileName now ends with the ODV extension, so all
			// stations of this input share one file.
			outputFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFileName), "ISO-8859-15")));

			// First pass: each station's local CDI is checked and the station added to the CDI
			// summary before any header is written.
			for (Station st : stationDomain.getStations(inputFilePath)) {
				if (isProcessType_CruiseFile) {
					iDomain.getStation().updateRef();
				}
				
				st = stationDomain.getAndCheckLocalCDI(cruiseDomain, Conversion.ODV, st);
				CDIResumeWriter.getInstance().addStation(inputFilePath, st);
			}

			String inputTypeToWrite = "";
			if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() != Global.E_InputType.UNKNOWN) {
				inputTypeToWrite = Nemo.getInstance().getDomain().getMedia().getModel().getInputType().toString().toLowerCase();
			}
			String title = SDNTools.getGeneratedByString(Format.ODV_SDN, inputTypeToWrite, mediaModel.getVariant().toString(), "Nemo", Nemo.getInstance().getVersion());
			outputFileWriter.println(Conversion.ODV.getDebut()+ title);
			
			printCruiseHeader(stationDomain.getStations(inputFilePath));

			// Each call rescans the input from its first line for that station.
			for (Station st : stationDomain.getStations(inputFilePath)) {
				writeStation(st, inputFilePath, outputFileName);
			}
			outputFileWriter.close();
			return;
		} catch (Exception e) {
			throw new GenerationException(e);
		}
	} 

	/**
	 * Only non-blank lines after the matching header are kept, and the scan stops at the next
	 * station header or a header with no fields. numLine is reset at the end so the next scan
	 * counts from zero.
	 */
	private void writeStation(Station currentStation, String inputFilePath, String outputFileName) throws Exception {
		StationDomain station = iDomain.getStation();
		bufferedReader = getBufferReader(inputFilePath, currentStation);
		stationHeader = station.getOdvEmptyStationHeader();
		boolean stationWrited = false;
		indexRecord = 0;
		stationDatas.clear();
		while ((readedLine = bufferedReader.readLine()) != null) {
			incrementLine();
			if (inFileHeader()) {
				continue; //next Line
			}
			if (isStartStationHeader()) {
				String[] inputStationHeader = consumeStationHeader(mediaModel.getStationHeader() > 0);
				
				// the current station == search at this time
				if (inputStationHeader != null && currentStation.getStartLine() == numLine) {
					if (iDomain.getConversion().isSortData()) {
						stackHeaderDataLine(inputStationHeader, currentStation);
					} else {
						writeHeaderDataLine(inputStationHeader, currentStation);
					}
					stationWrited = true;		
				} else if (stationWrited) { // the next station begins
					break;
				} else if (inputStationHeader == null) {
					// break and no increment if CruiseFile :
					//   this situation occurs when reference is recognized within dataline
					//   without keeping traces in main output file Cruise file
					//   ODV Example : with current_station.Key_1 = String(readedLine)
					break;
				}
			} else {
				if (stationWrited && !readedLine.trim().isEmpty()) {
					if (iDomain.getConversion().isSortData()) {
						stackDataLine(currentStation, readedLine);
					} else {
						writeDataLine(currentStation, readedLine);
					}
				}
			}
		}

		// A station is registered in the media output only if its header was found.
		if (stationWrited) {
			if (iDomain.getConversion().isSortData()) {
				sortAndWriteDataLine(currentStation);
			}
			iDomain.getMedia().addStationInOutput(outputFileName, currentStation.getLocal_cdi_id());
		}
		bufferedReader.close();
		this.numLine = 0;
	}

	private void writeHeaderDataLine(String[] inputStationHeader, Station currentStation) throws Exception {
		// Writes unless the line is an end-data marker. A marker is still written when data ends
		// at the next start line and there is no separate header block, since the header line then
		// carries the first row's data.
		if (!isEndData() || (mediaModel.getEndData() == Global.E_EndData.NEXT_START_WITH && mediaModel.getStationHeader() == 0)) { // traitement
			
			StringBuffer dataLine = new StringBuffer();
			// Acknowledge the "odv header" for Profile or TimeSeries file (HardCoded) or header for trajectory
			if (isInputType_Trajectory) {
				// get recent reference since lecture data
				iDomain.getStation().updateRef();
				// Trajectory rows build their header from the line and record index; other types
				// put the full station header on this first row only.
				stationHeader = iDomain.getStation().getOdvTrajectoryHeader(currentStation, readedLine, indexRecord);
			} else {
				stationHeader = iDomain.getStation().getHeader(myConversion, currentStation, inputStationHeader);
			}
			dataLine.append(stationHeader);
			dataLine.append(iDomain.getData().getDataLine(myConversion, currentStation, readedLine, indexRecord));
			outputFileWriter.println(dataLine);
			indexRecord++;
		}
	}

	private void stackHeaderDataLine(String[] inputStationHeader, Station currentStation) throws Exception {
		// Kept for sortAndWriteDataLine, which puts it on the row that sorts first rather than the
		// row read first.
		stationHeader = iDomain.getStation().getHeader(myConversion, currentStation, inputStationHeader);
		
		if (!isEndData() || (mediaModel.getEndData() == Global.E_EndData.NEXT_START_WITH && mediaModel.getStationHeader() == 0)) { // traitement
			stackDataLine(currentStation, readedLine);
		}
	}

	private void writeDataLine(Station currentStation, String readedLine) throws Exception {
		DataDomain data = iDomain.getData();
		StringBuffer dataLine = new StringBuffer();
		
		if (isInputType_Trajectory) {
			dataLine.append(iDomain.getStation().getOdvTrajectoryHeader(currentStation, readedLine, indexRecord));
		} else {
			dataLine.append(iDomain.getStation().getOdvEmptyStationHeader());
		}
		dataLine.append(data.getDataLine(myConversion, currentStation, readedLine, indexRecord));
		outputFileWriter.println(dataLine);
		indexRecord++;
	}

	private void stackDataLine(Station currentStation, String line) throws Exception {
		DataDomain data = iDomain.getData();
		StringBuffer dataLine = new StringBuffer();

		// Trajectory rows are stored raw because their header and data are built from their
		// position after sorting; other rows are formatted now with the empty header.
		if (!isInputType_Trajectory) {
			dataLine.append(iDomain.getStation().getOdvEmptyStationHeader());
			dataLine.append(data.getDataLine(myConversion, currentStation, line, indexRecord));
		}
			
		Double key;
		// Keys are a profile's first parameter value or a trajectory's timestamp in the line.
		// Otherwise the key is the record date, or the line's timestamp for time series with the
		// date in the data.
		if (isInputType_Profile) {
			ParameterModel keyParam = data.getModel().getParameterModels()[0];
			keyParam.computeParameterValue(line);
			key = Double.valueOf(keyParam.getLineValue().getValue());
		} else if (isInputType_Trajectory) {
			key = (double) DateTimeUtils.convertTimestamp(line);
		} else {
			key = (double) DateTimeUtils.getCurrentDate(currentStation, indexRecord);
			if (Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TIMESERIES &&
					Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData()) {
				key = (double) DateTimeUtils.convertTimestamp(line);
			}	
		}
		
		if (!stationDatas.containsKey(key)) {
			stationDatas.put(key, new ArrayList<String>());
		}
		if (isInputType_Trajectory) {
			stationDatas.get(key).add(line.toString());
		} else {
			stationDatas.get(key).add(dataLine.toString());
		}
		indexRecord++;
	}

	private void sortAndWriteDataLine(Station currentStation) throws Exception {
		int index = 0;
		StringBuffer dataLine, header;

		List<Double> keys = new ArrayList<Double>();
		keys.addAll(stationDatas.keySet());
		Collections.sort(keys);
		
		// get recent reference since lecture data
		iDomain.getStation().updateRef();
		
		for (Double key : keys) {
			for (String line : stationDatas.get(key)) {
				// index is the position in sorted order, so trajectory headers and record numbers
				// follow the sorted sequence.
				if (isInputType_Trajectory) {
					header = iDomain.getStation().getOdvTrajectoryHeader(currentStation, line,  index);
					dataLine = iDomain.getData().getDataLine(myConversion, currentStation, line, index);
					outputFileWriter.println(header.append(dataLine));
				} else {						
					// The first sorted row drops its first nbCol characters, taken as the empty
					// header prefix, and gets the stored station header instead; with nbCol 3, a
					// 10-character row keeps its last 7.
					if (index == 0) {
				        // cut the empty station header columns then replace with the station header
						int nbCol = iDomain.getStation().getOdvStationHeaderColumnsNumber();
				        line = line.substring(nbCol,line.length());
						outputFileWriter.println(stationHeader + line);
					} else {
						outputFileWriter.println(line);
					}
				}
				index++;
			}
		}
	}


}
