/*
 * Creates the writer for a chosen conversion format. Before creating it, the method reaches the
 * shared domain through the Nemo singleton and resets the station's local CDI list, so the reset
 * runs on every call.
 */
package fr.lorlerex.nemo.output;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.CruiseDomain;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.output.medatlas.MedatlasWriter;
import fr.lorlerex.nemo.output.netCDF.NetCDFWriter;
import fr.lorlerex.nemo.output.odv.OdvWriter;
import fr.lorlerex.nemo.util.Conversion;

public final class NemoWriterFactory {

	public static NemoWriter createWriter(Conversion conversion) {
		

		// The reset is skipped when the domain, cruise or station is null; the cruise is only
		// null-checked and never used, yet a null cruise still blocks the station reset.
		InputDomain id = Nemo.getInstance().getDomain();
		if (id != null) {
			CruiseDomain cd = id.getCruise();
			if (cd != null) {
				StationDomain sd = id.getStation();
				if (sd != null) {
					sd.resetlocalCDIList();
				}

			}
		}
		
		switch (conversion) {
		case MEDATLAS:
			return new MedatlasWriter();
		case ODV:
			return new OdvWriter();
		case NETCDF:
			return new NetCDFWriter();
		// Any other Conversion value yields null, so callers must check the result.
		default:
			return null;
		}
	}

}
