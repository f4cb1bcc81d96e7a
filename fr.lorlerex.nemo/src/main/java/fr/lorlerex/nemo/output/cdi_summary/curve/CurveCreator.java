/*
 * Simplifies a track of LatLon points into named Curve polylines. compuiteCurvesFromLatLonList
 * runs four stages in order: computeCurveList thins the rounded points and breaks the track at
 * jumps; splitAntimerdianCurveList cuts curves that cross longitude ±180;
 * cleanCurveListFromDuplicate drops curves with fewer than two distinct points; and
 * giveNameToCurveList numbers the rest. All work is done in static methods, and the lazily created
 * singleton holds no state.
 */
package fr.lorlerex.nemo.output.cdi_summary.curve;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CurveCreator {
	
	private static CurveCreator instance = null;
	
	public static CurveCreator getInstance() {
		if (instance == null)
			instance = new CurveCreator();
		return instance;
	}
	
	public static List<Curve> compuiteCurvesFromLatLonList(List<LatLon> latLonList) {
		
		List<Curve> curveList = computeCurveList(latLonList);
		curveList = splitAntimerdianCurveList(curveList);
		curveList = cleanCurveListFromDuplicate(curveList);
		giveNameToCurveList(curveList);
		return curveList;

	}	
	
	/**
	 * Walks the track keeping an anchor (lonlat_0, the last kept vertex) and a pending point
	 * (lonlat_m, the latest candidate). Gaps are measured as |dlat|+|dlon| in degrees. A pending
	 * point becomes a vertex when the direction or distance from the anchor changes enough. A jump
	 * over 0.7 closes the current curve, but only if it already has two or more vertices.
	 */
	public static List<Curve> computeCurveList(List<LatLon> latLonList) {

		
		List<LatLon> modifiedLatonList = new ArrayList<LatLon>();
		List<Curve> computedCurveList = new ArrayList<Curve>();
		
		int nb_segment=0;;
		int nb_point = 0;
		int nb_point_final = 0;
		int nb_point_segment = 0;
		int interval_point = 0;
		
		LatLon lonlat_0 = null;
		double lat_0 = 0;
		double lon_0 = 0;
		
		LatLon lonlat_m = null;
		double lat_m = 0;
		double lon_m = 9999;

		double ecart_lat_0 = 0;
		double ecart_lon_0 = 0;	
		double ecart_lat_m = 0;
		double ecart_lon_m = 0;
		
		
		double distance_threshold_07 = 0.7;
		double distance_threshold_05 = 0.5;
		double test_ecart_m = 0.025;
		double test_ecart_0 = 0.1;
		
		// 9999 marks a longitude that is not set yet
		lon_0 = 9999;
		lon_m = 9999;

		// For 1500 points this is 5, so a pending point may be kept once more than 5 points have
		// passed since the last vertex. Under 300 points it is 0, and because nb_point is at least
		// 1 whenever it is tested, that test is then always true.
		interval_point = latLonList.size() / 300;
		
		for (int i=0; i<latLonList.size(); i++) {
			nb_point++;
			// Rounds to 4 decimals, so 12.345678 becomes 12.3457 and near-identical samples become
			// equal values.
			double roundedLat = Math.round(latLonList.get(i).getLat()* 10000) / 10000.0;
			double roundedLon = Math.round(latLonList.get(i).getLon()* 10000) / 10000.0;
			LatLon currentLatLon = new LatLon(roundedLat,roundedLon);
			if (lon_0==9999) {
				
				lat_0=currentLatLon.getLat();
				lon_0=currentLatLon.getLon();
				lonlat_0=currentLatLon;
				modifiedLatonList = new ArrayList<LatLon>();
				modifiedLatonList.add(currentLatLon);
				nb_segment=0+1;
				nb_point_segment=0+1;

			} else {
				
				
				ecart_lat_0 = Math.abs(currentLatLon.getLat()-lat_0);
				ecart_lon_0 = Math.abs(currentLatLon.getLon()-lon_0);	
				
				// Wraps across ±180: lon 179 to -179 gives a raw gap of 358, which becomes 2.
				if (ecart_lon_0>180)
					ecart_lon_0= 360-ecart_lon_0; 
				
				if (lon_m!=9999) {
					
					ecart_lat_m = Math.abs(currentLatLon.getLat()-lat_m);
					ecart_lon_m = Math.abs(currentLatLon.getLon()-lon_m);
					
					if (ecart_lon_m>180)
						ecart_lon_m= 360-ecart_lon_m; 
					
					
					// Example: pending (10, 20) and current (10.5, 20.3) give 0.8, which breaks
					// the track; current then starts a fresh list with no pending point.
					if ((ecart_lat_m+ecart_lon_m)>distance_threshold_07) {
						if (nb_point_segment>=2) {
							modifiedLatonList.add(lonlat_m);
							Curve addedCurve = new Curve(modifiedLatonList);
							computedCurveList.add(addedCurve);
							nb_segment++;
						}
						lonlat_m = null;
						modifiedLatonList = new ArrayList<LatLon>();
						modifiedLatonList.add(currentLatLon);
						lat_0=currentLatLon.getLat();
						lon_0=currentLatLon.getLon();
						lonlat_0=currentLatLon;
						
						lon_m = 9999;
						nb_point_segment=0+1;


					} else {
						// The pending point is kept when it differs from the anchor and both
						// longitude gaps are nonzero. In addition, the slope from the anchor must
						// differ from the slope from the pending point by more than 0.5, or the
						// count must exceed interval_point, or the anchor must be over 0.7 away.
						// Finally, the move must not be tiny: over 0.025 from pending, over 0.1
						// from anchor, or past the count.
						if ((lonlat_m != null) && (!lonlat_m.equals(lonlat_0)) && (ecart_lon_0 != 0)  && (ecart_lon_m != 0) && ((Math.abs((ecart_lat_0/ecart_lon_0)-(ecart_lat_m/ecart_lon_m))>0.5) || (nb_point>interval_point) || ((ecart_lat_0+ecart_lon_0)>distance_threshold_07))
							   && ((ecart_lat_m+ecart_lon_m)>test_ecart_m || (ecart_lat_0+ecart_lon_0)>test_ecart_0 || (nb_point>interval_point)) 
										   ) {

							modifiedLatonList.add(lonlat_m);
							nb_point_segment=nb_point_segment+1;
							lat_0=lat_m;
							lon_0=lon_m;
							lonlat_0=lonlat_m;
							nb_point=0;
						}
						lonlat_m = currentLatLon;
						lat_m = currentLatLon.getLat();
						lon_m = currentLatLon.getLon();
					}

				} else if (!currentLatLon.equals(lonlat_0)) {
					if ((ecart_lat_0+ecart_lon_0)>distance_threshold_07) {
						modifiedLatonList = new ArrayList<LatLon>();
						modifiedLatonList.add(currentLatLon);
						lat_0=currentLatLon.getLat();
						lon_0=currentLatLon.getLon();
						lonlat_0=currentLatLon;
						lon_m = 9999;
						nb_point_segment=0+1;
					} else if ((ecart_lat_0+ecart_lon_0)>distance_threshold_05) {
						modifiedLatonList.add(currentLatLon);
						nb_point_segment=nb_point_segment+1;
						lat_0=currentLatLon.getLat();
						lon_0=currentLatLon.getLon();
						lonlat_0=currentLatLon;
						nb_point=0;
						lat_m = currentLatLon.getLat();
						lon_m = currentLatLon.getLon();
						lonlat_m = currentLatLon;
					} else {
						lonlat_m = currentLatLon;
						lat_m = currentLatLon.getLat();
						lon_m = currentLatLon.getLon();
					}
				}

			} 
		} 
		// Uses the gaps computed for the last point; the final pending point is appended only when
		// it is closer than 0.7 to the anchor.
		if ((lonlat_m != null)	&& (!lonlat_m.equals(lonlat_0)) && (ecart_lat_0 + ecart_lon_0 < distance_threshold_07)) {
		 	modifiedLatonList.add(lonlat_m);
		 	nb_point_segment=nb_point_segment+1;
		}
		if (nb_point_segment>1) {
			Curve addedCurve = new Curve(modifiedLatonList);
			computedCurveList.add(addedCurve);
		}
		
		
		
		return computedCurveList;
	}
	
	/**
	 * Each curve must hold at least one point, since get(size-1) is called. Example: A at lon 179
	 * followed by B at lon -179 becomes A, (latA, 180), (latB, -180), B, with crossing index 1 and
	 * final index 3. This splits into [A, (latA, 180)] and [(latB, -180), B]. The border points
	 * reuse each side's latitude without interpolation.
	 */
	public static List<Curve> splitAntimerdianCurveList(List<Curve> curveList) {
		List<Curve> computedCurveList = new ArrayList<Curve>();
		for (Curve curve : curveList) {
			List<LatLon> latLonList = curve.getLatLonList();
			List<LatLon> modifiedLatLonList = new ArrayList<LatLon>(); 
		    List<Integer> modifiedCrossingIndices = new ArrayList<>();
		    int offset = 0;

		    for (int i = 0; i < latLonList.size() - 1; i++) {
		        LatLon currentLatLon = latLonList.get(i);
		        LatLon nextLatLon = latLonList.get(i + 1);

		        modifiedLatLonList.add(currentLatLon);

		        if (isAntemeridianBetween(currentLatLon, nextLatLon)) {
		    		double beginCruve = 0;
		    		double endCruve = 0;

		            if (currentLatLon.getLon() < nextLatLon.getLon()) {
		            	beginCruve = -180;
		            	endCruve = 180;
		            } else {
		            	beginCruve = 180;
		            	endCruve = -180;
		            }
		            modifiedLatLonList.add(new LatLon(currentLatLon.getLat(), beginCruve));
		            modifiedLatLonList.add(new LatLon(nextLatLon.getLat(), endCruve));
		            // Each earlier crossing inserted two extra points, so offset shifts the index
		            // into the expanded list.
		            modifiedCrossingIndices.add(i+1+offset);
		            offset+=2;
		        }
		        
		        
		    }
		    modifiedLatLonList.add(latLonList.get(latLonList.size()-1));

			
			
			if (!modifiedCrossingIndices.isEmpty()) {
				// splitCurve only cuts after listed indices, so the last index is added to keep
				// the tail points.
				modifiedCrossingIndices.add(modifiedLatLonList.size()-1);
				List<Curve> spilttedCurveList = splitCurve(modifiedLatLonList, modifiedCrossingIndices);
				computedCurveList.addAll(spilttedCurveList);
			} else {
				computedCurveList.add(curve);
			}
			

		}
		return computedCurveList;
	}
	
	/**
	 * Strictly greater than 180: a longitude difference of exactly 180 is not treated as a
	 * crossing.
	 */
	public static boolean isAntemeridianBetween(LatLon latLon1, LatLon latLon2) {
		double antimerdianLon = 180.0;
		if (Math.abs(latLon2.getLon()-latLon1.getLon())>antimerdianLon) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Points after the last listed index are dropped, and each index ends a curve that includes
	 * that point.
	 */
	public static List<Curve> splitCurve(List<LatLon> latLonList, List<Integer> crossingIndices) {
	    List<Curve> spilttedCurveList = new ArrayList<>();
	    List<LatLon> currentList = new ArrayList<>();

	    for (int i=0;i<latLonList.size();i++) {
	    	currentList.add(latLonList.get(i));
	    	if (crossingIndices.contains(i)) {
	    		Curve splittedCurve = new Curve(currentList);
	    		spilttedCurveList.add(splittedCurve);
	            currentList = new ArrayList<>();
	    	}
	    }
	    return spilttedCurveList;
	}
   
	/**
	 * Rewrites each curve's own list in place, keeping the first occurrence of each point as
	 * judged by LatLon equals and hashCode. Curves left with fewer than two points are then
	 * removed from the given list.
	 */
	public static List<Curve> cleanCurveList_bis(List<Curve> curveList) {
		
		List<Curve> curveToRemoveList = new ArrayList<Curve>();
		for (Curve curve : curveList) {
			List<LatLon> latLonList = curve.getLatLonList();
			Set<LatLon> latLonSet = new LinkedHashSet<LatLon>();
			latLonSet.addAll(latLonList);
			latLonList.clear(); 
			latLonList.addAll(latLonSet); 
			if (latLonList.size() < 2) {
				curveToRemoveList.add(curve);
			}
			
		}
		for (Curve curveToRemove : curveToRemoveList) {
			curveList.remove(curveToRemove);
		}

		return curveList;
	}
	
	/**
	 * The filtered list is used only for counting, so kept curves still contain their duplicates.
	 * Removal uses Curve's inherited identity equality and mutates the given list.
	 */
	public static List<Curve> cleanCurveListFromDuplicate(List<Curve> curveList) {
		
		List<Curve> curveToRemoveList = new ArrayList<Curve>();
		for (Curve curve : curveList) {
			List<LatLon> latLonList = curve.getLatLonList();
			List<LatLon> filteredLatLonList = new ArrayList<LatLon>();
			for (LatLon latLon:latLonList) {
				if (!filteredLatLonList.contains(latLon)) {
					filteredLatLonList.add(latLon);
				}
			}
			if (filteredLatLonList.size() < 2) {
				curveToRemoveList.add(curve);
			}
			
		}
		for (Curve curveToRemove : curveToRemoveList) {
			curveList.remove(curveToRemove);
		}

		return curveList;
	}
	
	/**
	 * Numbering is 1-based: the third curve gets "CURVE 3" as both its name and its description.
	 */
	public static void giveNameToCurveList(List<Curve> curveList) {
		for (int i = 0;i<curveList.size();i++) {
			Curve curve = curveList.get(i);
			int curveNumber = i+1;
			curve.setName("CURVE "+curveNumber);
			curve.setDescription("CURVE "+curveNumber);
		}
	}
}
