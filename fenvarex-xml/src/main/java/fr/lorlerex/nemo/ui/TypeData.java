/*
 * Holds the description of one data type, kept in string fields such as code, unite, conversion,
 * format, entree and sortie. It also has int fields position, debut and fin, begin and end flags,
 * test strings and a Boolean sensor flag. Every field is read and written through plain getters
 * and setters.
 */
package fr.lorlerex.nemo.ui;

public class TypeData {
	private String code, unite, conversion, format, entree, sortie,test, nom;
	private int position,debut,fin;
	private String debutFlag, finFlag;
	private String testIn, testOut;
	
	/**
	 * A Boolean object that can be null, so unboxing getSensor() into a boolean throws
	 * NullPointerException until a value is set.
	 */
	private Boolean sensor;
	public Boolean getSensor() {
		return sensor;
	}


	public void setSensor(Boolean sensor) {
		this.sensor = sensor;
	}


	/**
	 * Stores code, unite, conversion, format, entree and sortie; position, debut and fin stay 0
	 * and the other fields stay null.
	 */
	public TypeData(String code, String unite, String conversion,
             String debut, String fin, String format, String entree, String sortie, String test) {
	     setCode(code);
	     setConversion(conversion);
	     setEntree(entree);
	     setFormat(format);
	     setSortie(sortie);
	     setUnite(unite);
	}

	/**
	 * Copies the same six string fields from typeData; the int fields start at 0 and the flags,
	 * tests, nom and sensor at null.
	 */
	public TypeData(TypeData typeData) {
	     setCode(typeData.code);
	     setConversion(typeData.conversion);
	     setEntree(typeData.entree);
	     setFormat(typeData.format);
	     setSortie(typeData.sortie);
	     setUnite(typeData.unite);
	}

	/**
	 * Fills placeholder texts, a conversion of "x*1" and an empty test, while sensor stays null.
	 */
	public TypeData() {
		     setCode("Code");
		     setConversion("x*1");
		     setEntree("Entree");
		     setFormat("Format");
		     setSortie("Sortie");
		     setUnite("Unite");
		     setTest("");
		}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getConversion() {
		return conversion;
	}

	public void setConversion(String conversion) {
		this.conversion = conversion;
	}

	public int getDebut() {
		return debut;
	}

	public void setDebut(int i) {
		this.debut = i;
	}

	public String getEntree() {
		return entree;
	}

	public void setEntree(String entree) {
		this.entree = entree;
	}

	public int getFin() {
		return fin;
	}

	public void setFin(int fin) {
		this.fin = fin;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int i) {
		this.position = i;
	}

	public String getSortie() {
		return sortie;
	}

	public void setSortie(String sortie) {
		this.sortie = sortie;
	}

	public String getUnite() {
		return unite;
	}

	public void setUnite(String unite) {
		this.unite = unite;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * Never returns null: an unset flag reads as "", unlike testIn and testOut, which can return
	 * null.
	 */
	public String getDebutFlag() {
		if (debutFlag==null)
			return "";
		return debutFlag;
	}

	public void setDebutFlag(String debutFlag) {
		this.debutFlag = debutFlag;
	}

	public String getFinFlag() {
		if (finFlag==null)
			return "";
		return finFlag;
	}

	public void setFinFlag(String finFlag) {
		this.finFlag = finFlag;
	}

	public String getTestIn() {
		return testIn;
	}

	public void setTestIn(String testIn) {
		this.testIn = testIn;
	}

	public String getTestOut() {
		return testOut;
	}

	public void setTestOut(String testOut) {
		this.testOut = testOut;
	}
	
}
