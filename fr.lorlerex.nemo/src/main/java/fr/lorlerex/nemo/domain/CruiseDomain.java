/*
 * Builds the cruise-level header text that starts a MEDATLAS or ODV output file, from the cruise
 * data held in _model. getHeader picks the format. The ODV branch writes comment lines, station
 * comments and SeaDataNet cross-link references (CSR, EDMERP projects, ship, CDIs). It then adds
 * the parameter list and column labels, which come from the station and data domains reached
 * through the Nemo singleton. The MEDATLAS branch lays out fixed fields, dates, data types, a
 * generated-by line and the comments. _model must be set through the constructor, update,
 * updateCruise or setModel before a header is built, and every line ends with "\r\n".
 */
package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.DataType;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.medatlas.Elts;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.sismer_tools.seadatanet.Format;
import fr.lorlerex.sismer_tools.seadatanet.SDNTools;
import fr.lorlerex.sismer_tools.seadatanet.SDNXLinkBODCException;
import fr.lorlerex.sismer_tools.seadatanet.SDNXLinkException;
import fr.lorlerex.sismer_tools.seadatanet.SdnXLinkReference;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Domain which deals with the cruise. Include cruise header of MEDATLAS and
 * ODV file
 * 
 * 
 */
public class CruiseDomain{

	/** the model */
	protected CruiseModel _model;

	/** the formatter */
	private final Formatter form = Formatter.getSingleton();

	/**
	 * Default constructor.
	 */
	public CruiseDomain() {
		initValues();
	}

	/**
	 * Initializes the values
	 */
	public void initValues() {
		// Replaces the model with a new empty one; the previous model is dropped without calling
		// its release.
		_model = new CruiseModel();
	}

	/**
	 * Updates the data linked to the conversion with the given input model.
	 * 
	 * @param model
	 *            the input model
	 */
	public void update(InputModel model) {
		// Only the reference to the input model's cruise model is stored, so later changes to that
		// object show up in every header built from here.
		updateCruise(model.getCruiseModel());
	}

	/**
	 * @param cruiseModel
	 *            the model
	 */
	public void updateCruise(CruiseModel cruiseModel) {
		_model = cruiseModel;
	}

	/**
	 * Releases memory.
	 */
	public void release() {
		_model.release();
	}

	/**
	 * Get the cruise header corresponding to the conversion
	 * 
	 * @param c
	 *            the type of conversion
	 * @param stationsList
	 *            the list of stations to convert
	 * @return the cruise header
	 */
	public StringBuffer getHeader(Conversion c, List<Station> stationsList) throws ParseException,
			UnsupportedEncodingException, GenerationException {
		// Any conversion other than MEDATLAS or ODV falls to default and returns this empty buffer
		// rather than null.
		StringBuffer cruiseHeader = new StringBuffer();
		switch (c) {
			case MEDATLAS:
				cruiseHeader = getMedatlasHeader();
				break;
			case ODV:
				cruiseHeader = getOdvHeader(stationsList);
				break;
			default:
				break;
		}
		return cruiseHeader;
	}

	/**
	 * Return the ODV cruise header.
	 * @param stationsList the list of station to convert
	 * @return the cruise header
	 */
	private StringBuffer getOdvHeader(List<Station> stationsList) throws GenerationException {
		StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();
		String start = Conversion.ODV.getDebut();
		StringBuffer odvCruiseHeader = new StringBuffer();
		// Set once any station comment is written, so the closing blank comment line appears only
		// when that block is not empty.
		boolean stationCommentsExist = false;
		// write all comments
		if (!_model.getComment().equals("")) {//#COMMENT lines
			// An empty cruise comment writes no lines; otherwise each line of it is prefixed with
			// the ODV start marker.
			for (String line : getCommentLines()) {
				odvCruiseHeader.append(start);
				odvCruiseHeader.append(line);
				odvCruiseHeader.append("\r\n");
			}
		}

		// A line holding only the start marker separates the cruise comments from the station
		// comments that follow.
		odvCruiseHeader.append(start);
		odvCruiseHeader.append("\r\n");// first line of READ ME / COMMENT /

		for (Station station : stationsList) {
			for (String comment : station.getComments()) {
				odvCruiseHeader.append(start);
				// Each station comment is tagged with its station's local CDI id, e.g. "st12: "
				// followed by the comment text.
				odvCruiseHeader.append(station.getLocal_cdi_id() + ": ");
				odvCruiseHeader.append(comment);
				odvCruiseHeader.append("\r\n");
				stationCommentsExist = true;
			}
		}

		if (stationCommentsExist) {
			odvCruiseHeader.append(start);
			odvCruiseHeader.append("\r\n");// last line of READ ME / COMMENT /
		}

		// Write CSR reference if available
		if (_model.getLocalCsrIdentifier() != null && !_model.getLocalCsrIdentifier().isEmpty()) {
			SdnXLinkReference csr = new SdnXLinkReference();
			try {
				csr.setAsCsr(Integer.valueOf(Nemo.getInstance().getConfig().getIdEdmoRespCsr()).intValue(), _model.getLocalCsrIdentifier());
				odvCruiseHeader.append(start);
				odvCruiseHeader.append(csr.toString(true));
				odvCruiseHeader.append("\r\n");
			} catch (NumberFormatException e) {
				throw new GenerationException(e.getMessage());
			} catch (SDNXLinkBODCException e) {
				throw new GenerationException(e.getMessage());
			}

		} else {// case of BSH CSR reference
			// Emptiness is judged on the trimmed BSH reference, but the untrimmed value is what
			// gets passed to setAsCsr.
			if (_model.getBshCsrReference() != null && !_model.getBshCsrReference().trim().isEmpty()) {
				SdnXLinkReference csr = new SdnXLinkReference();
				try {
					csr.setAsCsr(_model.getBshCsrReference());
					odvCruiseHeader.append(start);
					odvCruiseHeader.append(csr.toString(true));
					odvCruiseHeader.append("\r\n");
				} catch (NumberFormatException e) {
					throw new GenerationException(e.getMessage());
				} catch (SDNXLinkBODCException e) {
					throw new GenerationException(e.getMessage());
				}
			}

		}

		// Write EDMERP project code if available
		try {
			// Project codes are separated by semicolons and each one gets its own reference line,
			// e.g. "111;222" gives two lines. An empty string writes none, and any failure is
			// wrapped in GenerationException.
			String projectsString = Nemo.getInstance().getDomain().getCruise().getModel().getEdmerpCodes();
			if(!projectsString.isEmpty()){
				 List<String> projects=Arrays.asList(projectsString.split(";"));
				for (String projectCode : projects) {
					SdnXLinkReference edmerpRef = new SdnXLinkReference();
					edmerpRef.setAsEdmerpReference(projectCode);
					odvCruiseHeader.append(start);
					odvCruiseHeader.append(edmerpRef.toString(true));
					odvCruiseHeader.append("\r\n");
				}
			}
		} catch (Exception e1) {
			throw new GenerationException(e1.getMessage());
		}

		// write ship reference
		String[] shipCodeAndName = Nemo.getInstance().getDomain().getCruise().getModel().getValidShipCodeAndName();
		// Element 0 of the array is the ship code; the ship line is skipped when that code is
		// empty.
		if(!shipCodeAndName[0].isEmpty())
		{
			try {
				SdnXLinkReference shipRef = new SdnXLinkReference();
				shipRef.setAsShipReference(shipCodeAndName[0]);
				odvCruiseHeader.append(start);
				odvCruiseHeader.append(shipRef.toString(true));
				odvCruiseHeader.append("\r\n");
			}
			catch (NumberFormatException e) {
				throw new GenerationException(e.getMessage());
			} catch (SDNXLinkException e) {
				throw new GenerationException(e.getMessage());
			} catch (SDNXLinkBODCException e) {
				throw new GenerationException(e.getMessage());
			}
		}

		// write CDI list
		List<String> cdis = new ArrayList<String>();
		for (Station st : stationsList) {
			try {
				String localCdiId = stationDomain.getLocalCdiId(this, Conversion.ODV, st.getReference());
				SdnXLinkReference cdi = new SdnXLinkReference();
				// each CDI is written only once
				if(!cdis.contains(localCdiId))
				{
					cdi.setAsCdi(Integer.valueOf(Nemo.getInstance().getConfig().getIdEdmoRespCdi()), localCdiId, true);
					cdis.add(localCdiId);
					odvCruiseHeader.append(start);
					odvCruiseHeader.append(cdi.toString(true));
					odvCruiseHeader.append("\r\n");
				}
			} catch (UnsupportedEncodingException e) {
				throw new GenerationException(e.getMessage());
			} catch (ParseException e) {
				throw new GenerationException(e.getMessage());
			} catch (NumberFormatException e) {
				throw new GenerationException(e.getMessage());
			} catch (SDNXLinkException e) {
				throw new GenerationException(e.getMessage());
			} catch (SDNXLinkBODCException e) {
				throw new GenerationException(e.getMessage());
			}
		}
		cdis = null;

		// write parameters list
		DataDomain dataDomain = Nemo.getInstance().getDomain().getData();
		// The parameter block is followed by a start-only line that closes it. The station labels
		// and data column header come last, so the header ends with the column line that the data
		// rows follow.
		odvCruiseHeader.append(dataDomain.getSDNparameters(Conversion.ODV));
		odvCruiseHeader.append(start);
		odvCruiseHeader.append("\r\n");// last line of READ ME / PARAMETERS /

		// station header part
		odvCruiseHeader.append(stationDomain.getOdvStationHeaderLabels());
		odvCruiseHeader.append(dataDomain.getDataHeader(Conversion.ODV));
		return odvCruiseHeader;
	}

	/**
	 * Return the medatlas cruise header.
	 * @return the cruise header
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	private StringBuffer getMedatlasHeader() throws ParseException, UnsupportedEncodingException {
		String start = Conversion.MEDATLAS.getDebut();
		SimpleDateFormat fmt = new SimpleDateFormat(CruiseModel.MED_DATE_FORMAT);
		StringBuffer medCruiseHeader = new StringBuffer();
		medCruiseHeader.append(start);
		medCruiseHeader.append(Elts.getElt(Elts.cruise_ref, _model.getReference()));
		medCruiseHeader.append(" ");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_name, _model.getName()));
		medCruiseHeader.append(" ");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_shipcode, _model.getShipCode()));
		medCruiseHeader.append(" ");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_shipname, _model.getShipName()));
		medCruiseHeader.append("\r\n");
		// The start and end dates, both read as epoch milliseconds, are joined with "-" in the
		// MEDATLAS date format.
		medCruiseHeader.append(fmt.format(new Date(_model.getStartDateOrCurrent())));
		medCruiseHeader.append("-");
		medCruiseHeader.append(fmt.format(new Date(_model.getEndDate())));
		medCruiseHeader.append(" ");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_region, _model.getRegionName()));
		medCruiseHeader.append("\r\n");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_country, _model.getCountryCode()));
		medCruiseHeader.append(" ");
		String cruiseLabo = Elts.getElt(Elts.cruise_labo, _model.getLaboratories());
		// Laboratories may span several lines; line breaks become spaces so the field stays on
		// this header line.
		medCruiseHeader.append(cruiseLabo.replaceAll("\r\n", " "));
		medCruiseHeader.append("\r\n");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_chiefscientist, _model.getChiefScientist()));
		medCruiseHeader.append(Elts.getElt(Elts.cruise_project, _model.getLimitedEdmerpCodes()));
		medCruiseHeader.append("\r\n");
		medCruiseHeader.append(Elts.getElt(Elts.cruise_datacenter, _model.getDataCentre()));
		// Eighteen spaces of padding keep the availability field at its fixed place after the data
		// centre.
		medCruiseHeader.append(form.padString("", 18));
		medCruiseHeader.append(Elts.getElt(Elts.cruise_availability, _model.getAvailability().getCode()));
		medCruiseHeader.append("\r\n");
		// i counts the data types written, so "\r\n" goes between entries but not after the last;
		// with three types, breaks follow the first and second only. end must equal the number of
		// types iterated for this to hold.
		int i = 0;
		int end = _model.getDataTypesLength();
		for (DataType dType : _model.getDataTypes()) {
			medCruiseHeader.append(Elts.getElt(Elts.datatype_code, dType.getCode()));
			medCruiseHeader.append(Elts.getElt(Elts.datatype_nbprofile, Integer.toString(dType.getNumberOfProfiles())));
			medCruiseHeader.append(Elts.getElt(Elts.qc, form.formatBoolean(dType.isQc())));
			if (++i != end)
				medCruiseHeader.append("\r\n");
		}

		// add the kw_cruise_comment
		medCruiseHeader.append("\r\n");
		// The line break before the keyword ends the last data type line, and the break after the
		// keyword puts the generated-by line on a new line.
		medCruiseHeader.append(Elts.kw_cruise_comment);
		medCruiseHeader.append("\r\n");
		
		// The generated-by line is built from the lower-cased input type, the variant, the program
		// name and its version.
		String title=SDNTools.getGeneratedByString(Format.MEDATLAS_SDN, Nemo.getInstance().getDomain().getMedia().getModel().getInputType().toString().toLowerCase(), 
				Nemo.getInstance().getDomain().getMedia().getModel().getVariant().toString(), "Nemo", Nemo.getInstance().getVersion());
		medCruiseHeader.append(title);

		// write all comments
		if (!_model.getComment().equals("")) {
			for (String line : getCommentLines()) {
				medCruiseHeader.append("\r\n");
				medCruiseHeader.append(line);

			}
		}
		
		return medCruiseHeader;
	}

	/**
	 * Return the list of comment lines
	 * @return the comment lines
	 */
	private String[] getCommentLines() {
		// readLine splits on "\n", "\r" or "\r\n", so comments typed with any line ending give the
		// same lines. An empty comment gives an empty array.
		LineNumberReader reader = new LineNumberReader(new StringReader(_model.getComment()));
		String line = null;
		Vector<String> lines = new Vector<String>();
		try {
			while ((line = reader.readLine()) != null)
				lines.add(line);// read comment
		} catch (Exception e) {
			// A read error is only printed, and the lines read before it are still returned.
			e.printStackTrace();
		} finally {
			try {
				// Errors while closing are ignored, since the reader only wraps an in-memory
				// string.
				reader.close();
			} catch (Exception ex) {
			}
		}
		String[] lineArray = new String[lines.size()];
		return lines.toArray(lineArray);
	}

	/**
	 * @return the _model
	 */
	public CruiseModel getModel() {
		return _model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(CruiseModel model) {
		_model = model;
	}

}//CruiseDomain
