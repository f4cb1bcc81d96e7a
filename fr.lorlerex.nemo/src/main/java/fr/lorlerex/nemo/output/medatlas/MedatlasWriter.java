/*
 * Writes every station of one input file into a single MEDATLAS file. The cruise header comes
 * first, then each station's header, its data header, its data lines and a closing last-data line.
 * For each station the input is reopened and scanned from the top to the header whose line number
 * equals the station's start line. Reading stops at the next station header. With sorting on,
 * lines are buffered by key in the shared stationDatas map and flushed in key order by
 * writeLastDataLine. The increment counter supplies user-provided references.
 */
package fr.lorlerex.nemo.output.medatlas;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.DataDomain;
import fr.lorlerex.nemo.domain.DateTimeUtils;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.input.parameters.ParameterModel;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.NemoWriter;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.presdepth.CalcPres;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * manage MEDATLAS format conversion for Nemo
 */

public class MedatlasWriter extends NemoWriter {

	/**
	 * Zero-based count of data lines for the current station, reset per station and passed to
	 * getDataLine and the date lookup.
	 */
	int indexRecord;
	/**
	 * Reference counter; stays -1 unless isRefIncremented loads the user's starting value.
	 */
	int increment = -1;

	public MedatlasWriter() {
		myConversion = Conversion.MEDATLAS;
	}

	@Override
	protected String getOutputFileName(String inputFilePath) {
		// Ignores the input path and uses the media model's single output name.
		return iDomain.getMedia().getOutputFileName();
	}

	@Override
	public final void writeFile(String inputFilePath) throws GenerationException {
		try {
			if (isRefIncremented) {
				// Integer.valueOf throws NumberFormatException on a non-integer user value, which
				// surfaces as GenerationException.
				increment = Integer.valueOf(Nemo.getInstance().getDomain().getStation().getModel().getReferenceProperty().getUserValue().trim());
			}
			// manage ref increment
			//  init ref value in domain;
			stationDomain.updateRef();
				
			this.outputFileName = getOutputFileName(inputFilePath);
			
			outputFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFileName), "ISO-8859-15")));

			// Cruise
			printCruiseHeader();
			
			// traitement pour chaque station
			Station currentStation;
			boolean stationWrited = false;
			boolean lastLineWrited = false;

			for (Station tmpStation : stationDomain.getStations(inputFilePath)) {
				Nemo.getInstance().getLogger().debug("current station: "+tmpStation);
				currentStation = stationDomain.getAndCheckLocalCDI(cruiseDomain, Conversion.ODV, tmpStation);
				CDIResumeWriter.getInstance().addStation(inputFilePath, currentStation);
				CalcPres.init();
				// reinit traitement bufferReader
				bufferedReader = getBufferReader(inputFilePath, currentStation); 
				// The reader was just reopened and numLine is reset after each station, so this
				// scan counts from the top and getStartLine can match numLine.
				indexRecord = 0;
				stationDatas.clear();
				stationWrited = false;
				lastLineWrited = false;

				// line consumption and storage
				while ((readedLine = bufferedReader.readLine()) != null) {
					incrementLine();
					// Manage the FileHeader between station
					if (inFileHeader()) {
						continue; // => read next line
					}					
					// manage last line of station
					if (isEndData() && stationWrited) {
						
						// An end-data marker after the station's lines flushes buffered lines and
						// the closing line; lastLineWrited keeps the post-loop flush from writing
						// them twice.
						writeLastDataLine(dataDomain);
						lastLineWrited = true;
					}
					if (isStartStationHeader()) {
						String[] inputStationHeader = consumeStationHeader(mediaModel.getStationHeader() > 0);

						// get the key 
						String readedRef = "";
						if (inputStationHeader != null) {
							readedRef = readReference(currentStation.getFileName(), inputStationHeader);
						}
						// the current station == search at this time
						if (inputStationHeader != null && currentStation.getStartLine() == numLine) {
							outputFileWriter.println(stationDomain.getHeader(myConversion, currentStation, inputStationHeader));
							outputFileWriter.println(dataDomain.getDataHeader(myConversion));
							writeDataLine(dataDomain, currentStation, readedLine);
							stationWrited = true;
						} else if (stationWrited) { // the next station begins
							break;	
						} else if (inputStationHeader == null) {
							// break and no increment if CruiseFile :
							//   this situation occurs when reference is recognized within dataline
							break;
						}
						// In cruise-file mode the counter advances at every header scanned, so
						// with user value 10 the third header in the file is read with reference
						// 12.
						if (isProcessType_CruiseFile) {
							increment++;
						}
					} else {
						if (stationWrited && !readedLine.trim().isEmpty()) {
							writeDataLine(dataDomain, currentStation, readedLine);
						}
					}
				} // while readline data
				// reset the reference counter to the user value
				if (isProcessType_CruiseFile && isRefIncremented) {
					// Restored because the next station's scan starts again from the first header.
					increment = Integer.valueOf(Nemo.getInstance().getDomain().getStation().getModel().getReferenceProperty().getUserValue().trim());
				}				
				// write last line station
				if (stationWrited && !lastLineWrited) {
					writeLastDataLine(dataDomain);
					lastLineWrited = true;
				}
				if (stationWrited) {
					mediaDomain.addStationInOutput(outputFileName, currentStation.getLocal_cdi_id());
				}
				bufferedReader.close();
				
				this.numLine = 0;
				// incrementer compteur de station
				if (!isProcessType_CruiseFile && isRefIncremented) {
					// Outside cruise-file mode the counter advances once per station instead.
					increment++;
				}
				
				// manage ref increment
				//  update ref value in domain;
				stationDomain.updateRef();
				
			}
			return;
			} catch (Exception e) {
				e.printStackTrace();
				throw new GenerationException(e);
			}
	}

	/**
	 * A user-provided reference yields the current counter as text; otherwise the reference is
	 * read from the header fields of the given file.
	 */
	private String readReference(String inputFileName, String[] inputStationHeader) throws ParseException {
		String ref = null;
		if (iDomain.getStation().getModel().getReferenceProperty().isUserProvided()) {
			ref = String.valueOf(increment);
		} else {
			ref = iDomain.getStation().getReference(inputFileName, inputStationHeader, false);
		}
		return ref;
	}

	/**
	 * write or stack data line
	 * @param data
	 * @param currentStation
	 * @param inputLine
	 * @throws Exception
	 */
	private void writeDataLine(DataDomain data, Station currentStation, String inputLine) throws Exception {
		// When sorting, each formatted line is stored under a key and written later by
		// writeLastDataLine; lines sharing a key keep reading order.
		if (iDomain.getConversion().isSortData()) {
			Double key;

			// Profiles key on the first parameter model's value computed from the raw line. Other
			// types key on the record date, or on the line's timestamp for time series and
			// trajectories with the date in the data.
			if (iDomain.getMedia().getModel().getInputType() == Global.E_InputType.PROFILE) {
				ParameterModel keyParam = data.getModel().getParameterModels()[0];
				keyParam.computeParameterValue(inputLine);
				key = Double.valueOf(keyParam.getLineValue().getValue());
			} else {
				key = (double) DateTimeUtils.getCurrentDate(currentStation, indexRecord);
				if ((Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TIMESERIES ||
						Nemo.getInstance().getDomain().getMedia().getModel().getInputType() == Global.E_InputType.TRAJECTORY) &&
						Nemo.getInstance().getDomain().getStation().getModel().getProperty(Intern.S_DATE).isInData()) {
					key = (double) DateTimeUtils.convertTimestamp(inputLine);
				}	
			}
			if (!stationDatas.containsKey(key)) {
				stationDatas.put(key, new ArrayList<String>());
			}
			stationDatas.get(key).add(data.getDataLine(myConversion, currentStation, inputLine, indexRecord).toString());
		} else {
			outputFileWriter.println(data.getDataLine(myConversion, currentStation, inputLine, indexRecord));
		}
		indexRecord++;
	}


	private void writeLastDataLine(DataDomain data) {
		
		Nemo.getInstance().getLogger().debug("write last data line");
		// Keys ascend, so profile keys 5.0, 1.0, 3.0 print the 1.0 lines first; the map is cleared
		// by writeFile before the next station, not here.
		if (iDomain.getConversion().isSortData()) {
			List<Double> keys = new ArrayList<Double>();
			keys.addAll(stationDatas.keySet());
			Collections.sort(keys);
			for (Double key : keys) {
				for (String line : stationDatas.get(key)) {
					outputFileWriter.println(line);
				}
			}
		}
		outputFileWriter.println(data.getMedatlasLastDataLine());
	}	
}
