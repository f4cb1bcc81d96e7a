/*
 * Represents one data-type row of a survey: a code, a count, a QC text and a Boolean sensor flag.
 * listSensor can set that flag by looking the code up in a sensor list file.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TypeSurvey {
	private String code, qc;
	private int nombre;
	private Boolean sensor;
	
	public Boolean getSensor() {
		return sensor;
	}

	public void setSensor(Boolean sensor) {
		this.sensor = sensor;
	}

	/**
	 * Leaves sensor null, unlike the no-argument constructor, which sets it to false.
	 */
	public TypeSurvey(String code, int nombre, String qc) {
		setCode(code);
	     setNombre(nombre);
	     setQc(qc);
	}

	public TypeSurvey() {
		setCode("Code");
	     setNombre(0);
	     setQc("QC");
	     setSensor(false);
	}


	/**
	 * Reads resources/liste_capteur.txt relative to the working directory and keeps the first
	 * three characters of each line from the third on; sensor becomes true only if the whole code
	 * equals one of them, so "ABCD" never matches "ABC". On an IOException it shows an error and
	 * still sets sensor from the lines read so far.
	 */
	public void listSensor() {

		BufferedReader lecteurAvecBuffer = null;
		String ligneLue="";
		int numLigne=0;
		 ArrayList<String>  listSensor = new ArrayList<String>();
		try {
			lecteurAvecBuffer = new BufferedReader(new FileReader("resources/liste_capteur.txt"));

			// skip the header lines
			while ((ligneLue = lecteurAvecBuffer.readLine()) != null) {

				
				numLigne++;
				// Stops after the second line, so the next loop starts at line three.
				if (numLigne==2) break;
					
			}
			while ((ligneLue = lecteurAvecBuffer.readLine()) != null) {

				listSensor.add(ligneLue .substring(0,3));
					
			}
			
		} catch (IOException e) {
			Utils.messageErreur(Messages.getString("Etape.120"));
		} finally {
			if (lecteurAvecBuffer != null) {
				try {
					lecteurAvecBuffer.close();
				} catch (IOException e) {
					// nothing more to do once reading is over
				}
			}
		}
		
		setSensor(listSensor.contains(getCode()));
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getNombre() {
		return nombre;
	}

	public void setNombre(int nombre) {
		this.nombre = nombre;
	}

	public String getQc() {
		return qc;
	}

	public void setQc(String qc) {
		this.qc = qc;
	}

}
