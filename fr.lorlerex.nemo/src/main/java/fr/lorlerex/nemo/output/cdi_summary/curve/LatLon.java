/*
 * Immutable latitude/longitude pair whose equality and hash use the exact double values.
 */
package fr.lorlerex.nemo.output.cdi_summary.curve;

/**
 * Point (latitude, longitude) d'une trajectoire, compare par valeur.
 */
public class LatLon {

	private final double lat;

	private final double lon;

	public LatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LatLon)) {
			return false;
		}
		LatLon other = (LatLon) obj;
		// Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
		return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
	}

	@Override
	public int hashCode() {
		// Double.hashCode hashes the same bits that the equality in equals compares, so equal
		// points always share a hash.
		return Double.hashCode(lat) * 31 + Double.hashCode(lon);
	}
}
