package fr.lorlerex.nemo.ui.edit.cruise;

/**
 * Donnees sur le type de donnees d une campagne : le code, le nombre, le QC et le capteur
 *
 */
public class TypeSurvey {
	// Definition des champs de la class
	private String code;
	private String qc;
	private int nombre;
	private Boolean sensor;
	
	public Boolean getSensor() {
		return sensor;
	}
	public void setSensor(
			final Boolean sensor) {
		this.sensor = sensor;
	}
	// Constructeur avec parametres
	public TypeSurvey (
			final String code,
			final int nombre,
			final String qc) {
		setCode(code);
		setNombre(nombre);
		setQc(qc);
	}
	// Constructeur sans argument, avec des valeurs par defaut
	public TypeSurvey () {
		setCode("Code"); //$NON-NLS-1$
		setNombre(0);
		setQc("QC"); //$NON-NLS-1$
		setSensor(false);
	}
	// ensemble de get et de set sur les parametres
	public String getCode() {
		return code;
	}
	public void setCode(
			final String code) {
		this.code = code;
	}
	public int getNombre() {
		return nombre;
	}
	public void setNombre(
			final int nombre) {
		this.nombre = nombre;
	}

	public String getQc() {
		return qc;
	}
	public void setQc(
			final String qc) {
		this.qc = qc;
	}
}
