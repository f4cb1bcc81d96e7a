// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the dimensions of one file. Each dimension is
// one netCDF-Java Dimension object, named after its dim_ID, whose length is updated in place.
package fr.lorlerex.seadatanet.cfpoint;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import ucar.nc2.Dimension;

public class SdnDimensionManager {
	public enum dim_ID { INSTANCE, MAXZ, MAXT, REFMAX, STRING_METADATA, STRING_SDNREF }

	private final Map<dim_ID, Dimension> dimensions = new EnumMap<dim_ID, Dimension>(dim_ID.class);

	/** One of maxZ (profiles) and maxT (time series, trajectories) is null. */
	public SdnDimensionManager(int nInstance, Integer maxZ, Integer maxT) {
		setLength(dim_ID.INSTANCE, nInstance);
		if (maxZ != null) {
			setLength(dim_ID.MAXZ, maxZ);
		}
		if (maxT != null) {
			setLength(dim_ID.MAXT, maxT);
		}
		setLength(dim_ID.REFMAX, 1);
		setLength(dim_ID.STRING_METADATA, 1);
		setLength(dim_ID.STRING_SDNREF, 1);
	}

	/** Sets the length (at least 1: a netCDF-3 length 0 would mean unlimited), keeping the Dimension object. */
	void setLength(dim_ID id, int length) {
		Dimension d = dimensions.get(id);
		if (d == null) {
			dimensions.put(id, new Dimension(id.name(), Math.max(1, length)));
		} else {
			d.setLength(Math.max(1, length));
		}
	}

	public Dimension getDimension(dim_ID id) {
		return dimensions.get(id);
	}

	public Dimension getDimInstance() {
		return dimensions.get(dim_ID.INSTANCE);
	}

	public Dimension getDimMaxZ() {
		return dimensions.get(dim_ID.MAXZ);
	}

	public Dimension getDimMaxT() {
		return dimensions.get(dim_ID.MAXT);
	}

	/** The record dimension in use: MAXZ for profiles, else MAXT */
	public Dimension getDimMax() {
		return dimensions.containsKey(dim_ID.MAXZ) ? getDimMaxZ() : getDimMaxT();
	}

	public Dimension getRefMax() {
		return dimensions.get(dim_ID.REFMAX);
	}

	Collection<Dimension> getDimensions() {
		return dimensions.values();
	}
}
