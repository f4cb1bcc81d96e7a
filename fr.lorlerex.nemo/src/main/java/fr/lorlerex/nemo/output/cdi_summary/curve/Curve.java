/*
 * Holds an ordered list of LatLon points plus a name and description. It renders the points as one
 * space-separated string, using the decimal format held by the CDIResumeWriter singleton.
 */
package fr.lorlerex.nemo.output.cdi_summary.curve;

import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Curve {

	List<LatLon> latLonList;
	
	String name;
	
	String description;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show in this curve.
	 */
	public Curve(List<LatLon> latLonList) {
		super();
		this.latLonList = latLonList;
	}
	
	public Curve() {
		super();
		latLonList = new ArrayList<LatLon>();
	}
	
	public List<LatLon> getLatLonList() {
		return latLonList;
	}

	public void setLatLonList(List<LatLon> latLonList) {
		this.latLonList = latLonList;
	}
	
	/**
	 * Longitude comes before latitude for each point: points (lat 1, lon 2) and (lat 3, lon 4)
	 * give "2 1 4 3", apart from df formatting. An empty list yields an empty string.
	 */
	public String getLatLonString() {
		String latLonString = new String();
		DecimalFormat df = CDIResumeWriter.getInstance().latLonDecimalFormat;
		for (int i=0;i<latLonList.size();i++) {
			LatLon latLon = latLonList.get(i);
			if (i==0) {
				latLonString = df.format(latLon.getLon()) + " " + df.format(latLon.getLat());
			} else {
				latLonString += " " + df.format(latLon.getLon()) + " " + df.format(latLon.getLat());
			}
				
		}

		return latLonString;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	

	
}
