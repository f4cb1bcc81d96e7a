// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: collects the variables and the stations' values of
// one CF discrete sampling geometry file (profile, timeSeries or trajectory) and writes it as netCDF-3 through
// netCDF-Java (NetcdfFileWriter).
package fr.lorlerex.seadatanet.cfpoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fr.lorlerex.seadatanet.cfpoint.exceptions.CFPointException;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import fr.lorlerex.seadatanet.cfpoint.variable.AncillaryVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.ISdnVariable;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnT;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnX;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnY;
import fr.lorlerex.seadatanet.cfpoint.variable.SdnZ;
import fr.lorlerex.sismer_tools.seadatanet.SdnXLinkReference;
import ucar.ma2.Array;
import ucar.ma2.ArrayChar;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriter;
import ucar.nc2.Variable;

public class CFPointWriterManager {
	private final String fileName;
	private SdnGlobalAttribute globalAttributes;
	/** Declared variables (ancillary ones right after their variable), in file order */
	private final Map<String, ISdnVariable> variables = new LinkedHashMap<String, ISdnVariable>();
	private final Map<String, AncillaryVariable> ancillaries = new HashMap<String, AncillaryVariable>();
	/** Longest value of each text variable, for the length dimension of STRING variables */
	private final Map<String, Integer> stringLengths = new HashMap<String, Integer>();
	private NetcdfFileWriter writer;

	public CFPointWriterManager(String outputFile) {
		fileName = outputFile;
	}

	public String getFileName() {
		return fileName;
	}

	public void addGlobalAttributes(SdnGlobalAttribute globalAttributes) {
		this.globalAttributes = globalAttributes;
	}

	/** Declares a variable, and its quality flag variable when its values carry one. */
	public void addSdnVariable(ISdnVariable variable) {
		variables.put(variable.getVarName(), variable);
		if (variable.hasQualityFlag()) {
			AncillaryVariable qc = new AncillaryVariable(variable);
			ancillaries.put(variable.getVarName(), qc);
			variables.put(qc.getVarName(), qc);
			variable.addVariableAttribute("ancillary_variables", qc.getVarName());
		}
	}

	public AncillaryVariable getAncillaryVariableFromSdnVariable(ISdnVariable variable) {
		return ancillaries.get(variable.getVarName());
	}

	/** CF coordinates attribute of a measured variable */
	public String getCoordinatesAttributeString(SdnX x, SdnY y, SdnZ z, SdnT t) {
		return t.getVarName() + " " + z.getVarName() + " " + y.getVarName() + " " + x.getVarName();
	}

	/**
	 * Stores a value, converted to the variable's type, at [station][record] (at [station] for a variable
	 * without the record dimension, as the value itself for a scalar), and its flag in the ancillary variable.
	 * Arrays are made on first use and filled with the fill value.
	 */
	public void setDataValue(SdnDimensionManager dims, Map<String, ISdnVariable> vars, Map<String, Object> stationData,
			String varName, Object value, byte qc, int iStation, int iRecord) throws CFPointException {
		ISdnVariable variable = vars.get(varName);
		if (variable == null) {
			throw new CFPointException("Unknown NetCDF variable " + varName);
		}
		try {
			Object converted = convert(variable, value);
			if (converted instanceof String) {
				stringLengths.merge(varName, ((String) converted).length(), Math::max);
			}
			store(dims, stationData, variable, converted, iStation, iRecord);
			AncillaryVariable ancillary = ancillaries.get(varName);
			if (ancillary != null) {
				store(dims, stationData, ancillary, qc, iStation, iRecord);
			}
		} catch (RuntimeException e) {
			throw new CFPointException("Wrong value " + value + " for NetCDF variable " + varName + " (station " + iStation
					+ ", record " + iRecord + "): " + e);
		}
	}

	/** Text stays text (a number there is a fill value: no text), a reference list stays as it is. */
	private static Object convert(ISdnVariable variable, Object value) {
		if (value == null || value instanceof List) {
			return value;
		}
		String text = value.toString().trim();
		switch (variable.getDataType()) {
		case DOUBLE:
			return value instanceof Number ? ((Number) value).doubleValue() : text.isEmpty() ? variable.getFillValue() : Double.valueOf(text);
		case INT:
			return value instanceof Number ? ((Number) value).intValue() : text.isEmpty() ? variable.getFillValue() : Integer.valueOf(text);
		default:
			return value instanceof Number ? null : text;
		}
	}

	private static void store(SdnDimensionManager dims, Map<String, Object> stationData, ISdnVariable variable, Object value,
			int iStation, int iRecord) {
		String name = variable.getVarName();
		if (variable.getDims().isEmpty()) {
			stationData.put(name, value);
		} else if (variable.getDims().contains(dims.getDimMax())) {
			Object[][] values = (Object[][]) stationData.get(name);
			if (values == null) {
				values = new Object[dims.getDimInstance().getLength()][dims.getDimMax().getLength()];
				for (Object[] row : values) {
					Arrays.fill(row, variable.getFillValue());
				}
				stationData.put(name, values);
			}
			values[iStation][iRecord] = value;
		} else {
			Object[] values = (Object[]) stationData.get(name);
			if (values == null) {
				values = new Object[dims.getDimInstance().getLength()];
				Arrays.fill(values, variable.getFillValue());
				stationData.put(name, values);
			}
			values[iStation] = value;
		}
	}

	public SdnDimensionManager updateRefmaxDimension(SdnDimensionManager dims, int maxNbRefs) {
		dims.setLength(SdnDimensionManager.dim_ID.REFMAX, maxNbRefs);
		return dims;
	}

	public SdnDimensionManager updateStringSdnRefDimension(SdnDimensionManager dims, int metadataLength, int linksLength) {
		dims.setLength(SdnDimensionManager.dim_ID.STRING_SDNREF, Math.max(metadataLength, linksLength));
		return dims;
	}

	public SdnDimensionManager updateStringMetadataDimension(SdnDimensionManager dims, int metadataLength) {
		dims.setLength(SdnDimensionManager.dim_ID.STRING_METADATA, metadataLength);
		return dims;
	}

	/** Creates the file with its dimensions, global attributes and variables, and leaves define mode. */
	public void writeHeader(SdnDimensionManager dims) throws IOException {
		writer = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, fileName);
		Map<String, Dimension> fileDims = new HashMap<String, Dimension>();
		for (Dimension d : dims.getDimensions()) {
			fileDims.put(d.getShortName(), writer.addDimension(null, d.getShortName(), d.getLength()));
		}
		if (globalAttributes != null) {
			for (Map.Entry<String, String> a : globalAttributes.getAttributes().entrySet()) {
				writer.addGroupAttribute(null, new Attribute(a.getKey(), a.getValue()));
			}
		}
		for (ISdnVariable v : variables.values()) {
			List<Dimension> varDims = new ArrayList<Dimension>();
			for (Dimension d : v.getDims()) {
				varDims.add(fileDims.get(d.getShortName()));
			}
			Variable fileVar = v.getDataType() == DataType.STRING
					? writer.addStringVariable(null, v.getVarName(), varDims, Math.max(1, stringLengths.getOrDefault(v.getVarName(), 1)))
					: writer.addVariable(null, v.getVarName(), v.getDataType(), varDims);
			for (Map.Entry<String, Object> a : v.getAttributes().entrySet()) {
				Attribute attribute = attribute(a.getKey(), a.getValue(), v.getDataType());
				if (attribute != null) {
					writer.addVariableAttribute(fileVar, attribute);
				}
			}
		}
		writer.create();
	}

	/** The _FillValue takes the variable's type (text variables keep the netCDF default). */
	private static Attribute attribute(String name, Object value, DataType type) {
		if (value instanceof Array) {
			return new Attribute(name, (Array) value);
		}
		if (!(value instanceof Number)) {
			return new Attribute(name, value.toString());
		}
		Number number = (Number) value;
		if (ParameterNames.FILLVALUE.equals(name)) {
			switch (type) {
			case DOUBLE:
				return new Attribute(name, number.doubleValue());
			case INT:
				return new Attribute(name, number.intValue());
			case BYTE:
				return new Attribute(name, number.byteValue());
			default:
				return null;
			}
		}
		return new Attribute(name, number);
	}

	/**
	 * Writes the collected values of a variable (Object[][], Object[] or a scalar); missing cells get the fill
	 * value. Text is written as characters, each reference with its SeaDataNet string.
	 */
	public void writeDataToVariable(SdnDimensionManager dims, ISdnVariable variable, Object data) throws IOException, InvalidRangeException {
		Variable fileVar = writer.findVariable(variable.getVarName());
		int[] shape = fileVar.getShape();
		boolean chars = fileVar.getDataType() == DataType.CHAR;
		Array array = Array.factory(fileVar.getDataType(), shape);
		Index cells = Index.factory(chars ? Arrays.copyOf(shape, shape.length - 1) : shape);
		Index index = array.getIndex();
		boolean multiStation = dims.getDimInstance().getLength() > 1;
		for (int n = 0; n < cells.getSize(); n++) {
			cells.setCurrentCounter(n);
			Object value = cell(data, cells.getCurrentCounter());
			if (chars) {
				index.set(Arrays.copyOf(cells.getCurrentCounter(), shape.length));
				((ArrayChar) array).setString(index, value == null ? ""
						: value instanceof SdnXLinkReference ? ((SdnXLinkReference) value).toString(multiStation) : value.toString());
			} else {
				index.set(cells.getCurrentCounter());
				array.setObject(index, value == null ? variable.getFillValue() : value);
			}
		}
		writer.write(fileVar, array);
	}

	private static Object cell(Object data, int[] counter) {
		for (int i : counter) {
			Object[] values = data instanceof List ? ((List<?>) data).toArray() : (Object[]) data;
			data = values != null && i < values.length ? values[i] : null;
		}
		return data;
	}

	/** Closes the file. */
	public void finish() throws IOException {
		writer.close();
	}
}
