package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.ui.object.AutoLine;
import fr.lorlerex.nemo.util.DateTimeFormat;
import fr.lorlerex.nemo.util.LatitudeFormat;
import fr.lorlerex.nemo.util.LongitudeFormat;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Preformat;

import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;

/**
 * <b><u>Projet :</u></b> nemo <br/>
 * <b><u>Classe :</u></b> Etape <br/>
 * 
 *          Classe pour la validation des étapes
 * 
 */
public class Etape {

    /**
     * Traitement de l'étape 1 (premier onglet vert)
     */
    public static void validationDesc()
    {
	ViewLog.tabFolderLog.setSelection(0);
	Utils.messageErreur("");
	Boolean resultat;
	Boolean ok=true;

	// On Lance le préformatage
	if (ViewFile.chkSeparateur.getSelection() && !Preformat.isPreformat()) {
	    try {
		Preformat.run();
	    } catch (Exception ex) {
		ok = false;
		Utils.messageErreurAppend(Messages.getString("Etape.120"));
		ex.printStackTrace();
	    }
	}

	// On vérifie dans l'ordre :
	// 1/ Header du fichier
	resultat = Regexp.checkTextValeur(EditDesc.lignesEnteteFichier,Messages.getString("Etape.1"));
	// Each check is called on its own line before being combined with ok. Every check therefore
	// runs even after an earlier failure, so all the errors appear together. Writing ok &&
	// check(...) directly would short-circuit and hide the later messages.
	ok=ok && resultat;

	// 2/ Header par station
	resultat = Regexp.checkTextValeur(EditDesc.lignesEnteteStation,Messages.getString("Etape.2"));
	ok=ok && resultat;

	// 3/ Trailer
	resultat = Regexp.checkTextValeur(EditDesc.lignesFinStation,Messages.getString("Etape.3"));
	ok=ok && resultat;

	if(EditDesc.radManuel.getSelection())
	{
	    // Only an exactly empty indicator is refused, so one made only of spaces passes.
	    if(EditDesc.txtManuel.getText().equals(""))
	    {
		ok=false;
		Utils.messageErreurAppend(Messages.getString("EditDesc.indicateurVide"));
	    }
	}

	// 4/ Date et heure de référence pour les séries temporelles et les
	// trajectoires
	if(ViewFile.radSerieTempo.getSelection() || ViewFile.radTrajectoire.getSelection())
	{
	    // on vérifie si le format correspond à ceux attendus
	    if(!ViewFile.textTempoHeureRef.getText().equals(""))
	    {
		try 
		{
		    DateTimeFormat jt = new DateTimeFormat(ViewFile.comboTempoHeure.getText());
		    jt.parseObject(ViewFile.textTempoHeureRef.getText());    
		} 
		catch (ParseException e) 
		{   
		    Utils.messageErreurAppend(Messages.getString("Etape.6"));
		    ok=false;
		}
	    }
	    if(!ViewFile.textTempoDateRef.getText().equals(""))
	    {
		try 
		{
		    DateTimeFormat jt = new DateTimeFormat(ViewFile.comboTempoDate.getText());
		    jt.parseObject(ViewFile.textTempoDateRef.getText());    
		} 
		catch (ParseException e) 
		{   
		    Utils.messageErreurAppend(Messages.getString("Etape.8"));
		    ok=false;
		}
	    }
	}

	if(ok)
	{
	    EditDesc.okApresReset=true;
	    okDesc();
	}
	else
	{
	    ViewFile.tabItem.setText(Messages.getString("Etape.9"));
	    // On failure the step counter returns to this step's index (0 here, 1 and 2 in the next
	    // two methods).
	    ViewFile.etape=0;
	}
    }


    /**
     * Traitement de l'étape 2 (deuxième onglet vert)
     */
    public static void validationSurvey()
    {
	ViewLog.tabFolderLog.setSelection(0);
	// Refreshes TableDataSurvey.types before the count checks below read it.
	TableDataSurvey.majTypeData();
	Boolean ok=true;
	Boolean resultat;

	Utils.messageErreur("");

	// On vérifie dans l'ordre :
	// 1/ le code campagne
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.textCampagne.getText(),Messages.getString("Etape.11"));
	ok=ok && resultat;

	// 2/ le nom de la campagne
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.textNom.getText(),Messages.getString("Etape.12"));
	ok=ok && resultat;

	// 3/ le navire
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.comboNavire.getText(),Messages.getString("Etape.13"));
	ok=ok && resultat;

	// 5/ les dates de début et de fin
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.textDateDebut.getText(),Messages.getString("Etape.15"));
	ok=ok && resultat;
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.textDateFin.getText(),Messages.getString("Etape.16"));
	ok=ok && resultat;

	// 6/ la région
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.comboRegion.getText(),Messages.getString("Etape.17"));
	ok=ok && resultat;

	// 6bis/ le pays
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.comboCountries.getText(),Messages.getString("Etape.18"));
	ok=ok && resultat;

	// 7/ le responsable scientifique
	resultat = Regexp.checkPresenceValeurObligatoire(EditSurvey.textChef.getText(),Messages.getString("Etape.19"));
	ok=ok && resultat;

	// 8/ Validation du format des dates de début et de fin
	if(!EditSurvey.textDateDebut.getText().equals("")) 
	{
	    try 
	    {
		DateTimeFormat dateFormat = new DateTimeFormat();
		dateFormat.setFormatString("dd/MM/yyyy");
		dateFormat.parseObject(EditSurvey.textDateDebut.getText());    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.24"));
		ok=false;
		e.printStackTrace();
	    }
	}

	if(!EditSurvey.textDateFin.getText().equals(""))
	{
	    try 
	    {
		DateTimeFormat dateFormat = new DateTimeFormat();
		dateFormat.setFormatString("dd/MM/yyyy");
		dateFormat.parseObject(EditSurvey.textDateFin.getText());    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.27"));
		ok=false;
		e.printStackTrace();
	    }
	}

	// 10/ Le type de données
	if(TableDataSurvey.types.size()!=0)
	{
	    int taille = TableDataSurvey.types.size();
	    for(int i=0;i<taille;i++)
	    {
		int nbre = TableDataSurvey.types.get(i).getNombre();
		if(nbre==0)
		{
		    Utils.messageErreurAppend(Messages.getString("Etape.99"));
		    ok=false;
		    break;
		}
	    }
	}
	else
	{
	    Utils.messageErreurAppend(Messages.getString("Etape.28"));
	    ok=false;
	}

	// 12/ validation du format du code campagne (warning)
	EditConversion.setWarningCampagne("");
	String value = EditSurvey.textCampagne.getText().trim();
	// The length test is a warning only. A 12-character code still lets the step succeed, and
	// okSurvey then appends the warning.
	if(value.length()!=13)
	{
	    EditConversion.setWarningCampagne(Messages.getString("ViewLog.5"));
	}
	else
	{
	    EditConversion.setWarningStation("");
	}

	// c'est bon
	if(ok)
	{
	    EditSurvey.okApresReset=true;
	    okSurvey();
	}
	else
	{
	    // Calling setText on a disposed SWT widget throws, so the tab is checked first.
	    if(!ViewFile.tabItem1.isDisposed())
	    {
		ViewFile.tabItem1.setText(Messages.getString("Etape.29"));
	    }
	    ViewFile.etape=1;
	}
    }


    /**
     * Traitement de l'étape 3 (troisième onglet vert)
     */
    public static void validationStation()
    {
	int size;

	EditStation.qcFlags.getFlagTable().fillFlagTable(EditStation.qcFlags.getTabCorrespondance());

	ViewLog.tabFolderLog.setSelection(0);

	boolean ligneOK = true;
	boolean flagOK;
	boolean ok = true, resultat1, resultat2, resultat3;
	boolean checkValue;
	int nbreLignes;
	String formatSaisi;
	String value;


	// Read after fillFlagTable, so the loop below covers the rows just filled.
	size=EditStation.qcFlags.getTabFlagQC().getItemCount();
	Utils.messageErreur("");

	// On vérifie dans l'ordre :

	// 1/ numéro de station PROFIL / POINT/TRAJECTOIRE
	if(!EditStation.stationNumber.isManual())
	{
	    resultat1 = EditStation.stationNumber.checkAutoInputValues(Messages.getString("Etape.31"));

	    // si les valeurs de position sont correctes
	    if(resultat1)
	    {
		// Il doit être en données ou en header
		String lign = EditStation.stationNumber.getLineText(0);
		ligneOK = EditStation.stationNumber.checkInDataOrHeader(lign,Messages.getString("Etape.31"));
		ok=ok && ligneOK;
	    }
	    ok=ok && resultat1;
	}
	else
	{
	    value = EditStation.stationNumber.getManualValue();
	    if(ViewFile.radTrajectoire.getSelection())
	    {
		if(value.trim().equals("") || value.equals("NaN"))
		{
		    ok=false;
		    Utils.messageErreurAppend(Messages.getString("Etape.128"));
		    Utils.messageErreurAppend(Messages.getString("Etape.129"));
		}
	    }
	    else // valeur entière
	    {
		try
		{
		    Integer.parseInt(value);
		}
		catch(Exception e)
		{
		    ok=false;
		    Utils.messageErreurAppend(Messages.getString("Etape.127"));
		}
	    }

	}
	EditConversion.setWarningStation("");
	value = EditStation.stationNumber.getValue().trim();
	// This is only a warning and leaves ok unchanged. Outside collections, a station number longer
	// than 5 characters, such as "123456", triggers it.
	if(!ViewFile.isCollection() && value.length()>5)
	{
	    EditConversion.setWarningStation(Messages.getString("ViewLog.6"));
	}
	else
	{
	    EditConversion.setWarningStation("");
	}

	// 2/ type de données STRING
	if(!ViewFile.isCollection() && EditStation.dataType.getDatatype().getValueCombo().getSelectionIndex()==-1)
	{
	    Utils.messageErreurAppend(Messages.getString("Etape.32"));
	    ok = false;       
	}

	// 3/ Historique, On peut cliquer sur OK si le champ est vide
	if(!EditStation.historique.isManual())
	{
	    resultat1 = EditStation.historique.checkAutoInputValues(0, Messages.getString("Etape.33"));
	    ok=ok && resultat1;
	    if(resultat1)
	    {
		nbreLignes = EditStation.historique.calculNbreLignes(0);
		// une seule ligne autorisée
		if(nbreLignes>1)
		{
		    ok = false;
		    Utils.messageErreurAppend(Messages.getString("Etape.113"));
		}
		else
		{
		    resultat3 = EditStation.historique.checkPosition(0,nbreLignes);
		    ok=ok && resultat3;
		    if(!resultat3)
			Utils.messageErreurAppend(Messages.getString("Etape.114"));
		}
	    }

	    // Begin
	    if(!EditStation.historique.getLineText(1).trim().equals(""))
	    {
		resultat2 = EditStation.historique.checkAutoInputValues(1, Messages.getString("Etape.34"));
		if(resultat2)
		{
		    nbreLignes = EditStation.historique.calculNbreLignes(1);
		    // une seule ligne autorisée
		    if(nbreLignes>1)
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.115"));
		    }
		    else
		    {
			resultat3 = EditStation.historique.checkPosition(1,nbreLignes);
			ok=ok && resultat3;
			if(!resultat3)
			    Utils.messageErreurAppend(Messages.getString("Etape.116"));
		    }
		}
	    }
	    else
	    {
		resultat2=true;
	    }

	    ok=ok && resultat2;	

	}

	// 4/ Commentaire, On peut cliquer sur OK si le champ est vide
	if(!EditStation.comments.isManual())
	{
	    resultat1 = EditStation.comments.checkAutoInputValues(Messages.getString("Etape.35"));
	    ok=ok && resultat1;
	    if(resultat1)
	    {
		nbreLignes = EditStation.comments.calculNbreLignes();
		resultat3 = EditStation.comments.checkPosition(nbreLignes);
		ok=ok && resultat3;
		if(!resultat3)
		    Utils.messageErreurAppend(Messages.getString("Etape.108"));
	    }
	}

	// 5/ Surface sample, On peut cliquer sur OK si le champ est vide
	if(!EditStation.surfaceSample.isManual())
	{
	    // Debut
	    resultat1 = EditStation.surfaceSample.checkAutoInputValues(0, Messages.getString("Etape.36"));
	    ok=ok && resultat1;
	    if(resultat1)
	    {
		nbreLignes = EditStation.surfaceSample.calculNbreLignes(0);
		// une seule ligne autorisée
		if(nbreLignes>1)
		{
		    ok = false;
		    Utils.messageErreurAppend(Messages.getString("Etape.109"));
		}
		else
		{
		    resultat3 = EditStation.surfaceSample.checkPosition(0,nbreLignes);
		    ok=ok && resultat3;
		    if(!resultat3)
			Utils.messageErreurAppend(Messages.getString("Etape.110"));
		}
	    }

	    // Begin
	    if(!EditStation.surfaceSample.getLineText(1).trim().equals(""))
	    {

		resultat2 = EditStation.surfaceSample.checkAutoInputValues(1, Messages.getString("Etape.37"));
		if(resultat2)
		{
		    nbreLignes = EditStation.surfaceSample.calculNbreLignes(1);
		    // une seule ligne autorisée
		    if(nbreLignes>1)
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.112"));
		    }
		    else
		    {
			resultat3 = EditStation.surfaceSample.checkPosition(1,nbreLignes);
			ok=ok && resultat3;
			if(!resultat3)
			    Utils.messageErreurAppend(Messages.getString("Etape.111"));
		    }
		}
	    }
	    else
	    {
		resultat2=true;
	    }

	    ok=ok && resultat2;	

	}


	// 6/ Validation heure
	formatSaisi = EditStation.time.getConverter().getText();

	// checkValue starts true, so a manual value is always parsed. In auto mode the value is parsed
	// only when the position checks passed, so no parse error is added on top of a position error.
	checkValue = true;
	// si les valeurs de temps sont correctes
	if(!EditStation.time.isManual())
	{
	    resultat1 = EditStation.time.checkAutoInputValues(Messages.getString("Etape.40"));
	    if(resultat1)
	    {
		// s'assurer que la valeur est bien en position de donnée ou en header
		String lign = EditStation.time.getLineText(0);
		ligneOK = EditStation.time.checkInDataOrHeader(lign,Messages.getString("Etape.40"));
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;

	}

	// on présume que ça c'est bien passé
	if(checkValue)
	{
	    // Every space becomes '0' before parsing, so space-padded fields parse. For example, "
	    // 9:05:00" becomes "09:05:00".
	    value = EditStation.time.getValue().replace(' ','0');
	    try 
	    {
		DateTimeFormat jt = new DateTimeFormat(formatSaisi);
		jt.parseObject(value);    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.38")+formatSaisi+Messages.getString("Etape.39")+value);
		ok=false;
		e.printStackTrace();
	    }
	}

	// 7/ Validation date
	formatSaisi = EditStation.date.getConverter().getText();

	checkValue = true;
	// si les valeurs de date sont correctes
	if(!EditStation.date.isManual())
	{
	    resultat1 = EditStation.date.checkAutoInputValues(Messages.getString("Etape.45"));
	    if(resultat1)
	    {
		// s'assurer que la valeur est bien en position de donnée ou en header
		String lign = EditStation.date.getLineText(0);
		ligneOK = EditStation.date.checkInDataOrHeader(lign,Messages.getString("Etape.45"));
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;
	}

	// on présume que ça c'est bien passé
	if(checkValue)
	{
	    value = EditStation.date.getValue().replace(' ','0');
	    try 
	    {
		DateTimeFormat jt = new DateTimeFormat(formatSaisi);
		jt.parseObject(value);    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.43")+formatSaisi+Messages.getString("Etape.44")+value);
		ok=false;
		e.printStackTrace();
	    }
	}


	// 9/ Depth
	checkValue = true;
	if(!EditStation.depth.isManual())
	{
	    resultat1 = EditStation.depth.checkAutoInputValues(Messages.getString("Etape.49"));

	    if(resultat1)
	    {
		// s'assurer que la valeur est bien en position de donnée ou en header
		String lign = EditStation.depth.getLineText(0);
		ligneOK = EditStation.depth.checkInDataOrHeader(lign,Messages.getString("Etape.49"));
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;
	}

	if(checkValue)
	{
	    value = EditStation.depth.getValue();


	    if(!value.trim().equals("") && !value.equals("NaN"))
	    {
		// At least one digit is required, and at most one dot. "12", "12.5" and "12." pass, while
		// ".5", "-3" and "1e3" fail. Blank and exact "NaN" values are accepted without this test.
		if(!Pattern.matches("^[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim()))
		{
		    ok = false;
		    Utils.messageErreurAppend(Messages.getString("Etape.52"));
		}
	    }      
	}

	// 9a/ UT Conversion
	checkValue = true;
	if(!EditStation.utConvertion.isManual())
	{
	    resultat1 = EditStation.utConvertion.checkAutoInputValues(Messages.getString("Etape.118")); 
	    if(resultat1)
	    {
		String lign = EditStation.utConvertion.getLineText(0);
		ligneOK = EditStation.utConvertion.checkInDataOrHeader(lign,Messages.getString("Etape.118")); 
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;
	}

	if(checkValue)
	{
	    value = EditStation.utConvertion.getValue();

	    if(!value.trim().equals("") && !value.equals("NaN"))
	    {
		// Same shape as depth, but an optional leading sign is allowed, so "-2" and "+5.5" pass.
		if(!Pattern.matches("^[+-]?[0-9]*[0-9][.]?[0-9]*$", value.trim()))
		{
		    ok = false;
		    Utils.messageErreurAppend(Messages.getString("Etape.119"));
		}
	    }      
	}

	// 10/ Latitude
	formatSaisi = EditStation.latitude.getConverter().getText();

	checkValue = true;
	if(!EditStation.latitude.isManual())
	{

	    resultat1 = EditStation.latitude.checkAutoInputValues(Messages.getString("Etape.54"));
	    if(resultat1)
	    {
		// s'assurer que la valeur est bien en position de donnée ou en header
		String lign = EditStation.latitude.getLineText(0);
		ligneOK = EditStation.latitude.checkInDataOrHeader(lign,Messages.getString("Etape.54"));
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;
	}

	if(checkValue)
	{
	    value = EditStation.latitude.getValue();
	    try 
	    {
		LatitudeFormat jt = new LatitudeFormat(formatSaisi);
		jt.setVariableLength(EditStation.latitude.isVariablePos());
		jt.parseObject(value);    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.55")+formatSaisi+Messages.getString("Etape.56")+value);
		ok=false;
		e.printStackTrace();
	    }
	}

	// 11/ Longitude
	formatSaisi = EditStation.longitude.getConverter().getText();

	checkValue = true;
	if(!EditStation.longitude.isManual())
	{
	    resultat1 = EditStation.longitude.checkAutoInputValues(Messages.getString("Etape.59"));

	    if(resultat1)
	    {
		// s'assurer que la valeur est bien en position de donnée ou en header
		String lign = EditStation.longitude.getLineText(0);
		ligneOK = EditStation.longitude.checkInDataOrHeader(lign,Messages.getString("Etape.59"));
		ok=ok && ligneOK;
	    }
	    else
		checkValue = false;
	    ok=ok && resultat1;
	}

	if(checkValue)
	{
	    value = EditStation.longitude.getValue();
	    try 
	    {
		LongitudeFormat jt = new LongitudeFormat(formatSaisi);
		jt.setVariableLength(EditStation.longitude.isVariablePos());
		jt.parseObject(value);    
	    } 
	    catch (ParseException e) 
	    {   
		Utils.messageErreurAppend(Messages.getString("Etape.60")+formatSaisi+Messages.getString("Etape.61")+value);
		ok=false;
		e.printStackTrace();
	    }
	}


	if(ViewFile.radSerieTempo.getSelection() 
		|| ViewFile.radTrajectoire.getSelection())
	{
	    // SensorDepth
	    checkValue = true;
	    if(!EditStation.sensorDepth.isManual())
	    {
		resultat1 = EditStation.sensorDepth.checkAutoInputValues(Messages.getString("Etape.75"));

		if(resultat1)
		{
		    // s'assurer que la valeur est bien en position de donnée ou en header
		    String lign = EditStation.sensorDepth.getLineText(0);
		    ligneOK = EditStation.sensorDepth.checkInDataOrHeader(lign,Messages.getString("Etape.75"));
		    ok=ok && ligneOK;
		}
		else
		    checkValue = false;
		ok=ok && resultat1;
	    }
	    else
	    {                
		// Unlike depth, a manual sensor depth may not be blank. It is then tested against the same
		// pattern, so "NaN" is refused here.
		value = EditStation.sensorDepth.getValue();
		if(value.trim().equals(""))
		{
		    checkValue = false;
		    ok=false;
		    Utils.messageErreurAppend(Messages.getString("Etape.77"));
		    Utils.messageErreurAppend(Messages.getString("Etape.79"));
		}
	    }

	    // si les valeurs de SensorDepth sont correctes
	    if(checkValue)
	    {
		value = EditStation.sensorDepth.getValue();
		if(!Pattern.matches("^[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim()))
		{
		    ok = false;
		    Utils.messageErreurAppend(Messages.getString("Etape.81"));
		}
	    }

	    // SampleRate
	    checkValue = true;
	    // The sampling rate is checked only while its widget is enabled. It must then be
	    // non-blank, numeric and non-zero. "0", "000" and "0.0" all fail the zero test, and the
	    // pattern already excludes a minus sign.
	    if(EditStation.samplingRate.isEnabled())
	    {
		if(!EditStation.samplingRate.isManual())
		{
		    resultat1 = EditStation.samplingRate.checkAutoInputValues(Messages.getString("Etape.104"));

		    if(resultat1)
		    {
			// s'assurer que la valeur est bien en position de donnée ou en header
			String lign = EditStation.samplingRate.getLineText(0);
			ligneOK = EditStation.samplingRate.checkInDataOrHeader(lign,Messages.getString("Etape.104"));
			ok=ok && ligneOK;
		    }
		    else
			checkValue = false;
		    ok=ok && resultat1;
		}

		// si les valeurs de SampleRate sont correctes
		if(checkValue)
		{
		    value = EditStation.samplingRate.getValue();
		    if(value.trim().equals(""))
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.103a"));
		    }
		    else if(!Pattern.matches("^[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim()))
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.103"));
		    }
		    else
		    {
			Double dblValue = Double.parseDouble(value);
			if(dblValue.compareTo(new Double("0.0"))==0)
			{
			    ok = false;
			    Utils.messageErreurAppend(Messages.getString("Etape.103b"));
			}
		    }
		}
	    }

	}


	if(ViewFile.radSerieTempo.getSelection()) 
	{

	    // 12/ EndLatitude
	    formatSaisi = EditStation.endLatitude.getConverter().getText();
	    value = EditStation.endLatitude.getValue();
	    checkValue = true;
	    // End positions are optional and checked only when a value is present. An empty end format
	    // falls back to the start format and is written back to the converter, so later steps read
	    // the same format.
	    if(value!= null && !value.trim().equals(""))
	    {
		if(formatSaisi==null || formatSaisi.equals(""))
		{
		    // Si empty on prend le même format que pour la latitude start
		    formatSaisi = EditStation.latitude.getConverter().getText();
		    EditStation.endLatitude.getConverter().setText(formatSaisi);
		}

		// si les valeurs de EndLatitude sont correctes
		if(!EditStation.endLatitude.isManual())
		{
		    resultat1 = EditStation.endLatitude.checkAutoInputValues(Messages.getString("Etape.65"));

		    if(resultat1)
		    {
			// s'assurer que la valeur est bien en position de donnée ou en header
			String lign = EditStation.endLatitude.getLineText(0);
			ligneOK = EditStation.endLatitude.checkInDataOrHeader(lign,Messages.getString("Etape.65"));
			ok=ok && ligneOK;
		    }
		    else
			checkValue = false;

		    ok=ok && resultat1;
		}

		// En format
		if(checkValue)
		{
		    try 
		    {
			LatitudeFormat jt = new LatitudeFormat(formatSaisi);
			jt.setVariableLength(EditStation.endLatitude.isVariablePos());
			jt.parseObject(value);    
		    } 
		    catch (ParseException e) 
		    {   
			Utils.messageErreurAppend(Messages.getString("Etape.64"));
			ok=false;
			e.printStackTrace();
		    }
		}
	    }

	    // 13/ EndLongitude
	    formatSaisi = EditStation.endLongitude.getConverter().getText();
	    value = EditStation.endLongitude.getValue();
	    checkValue = true;
	    if(value!= null && !value.trim().equals(""))
	    {
		if(formatSaisi==null || formatSaisi.equals(""))
		{
		    // Si empty on prend le même format que pour la longitude start
		    formatSaisi = EditStation.longitude.getConverter().getText();
		    EditStation.endLongitude.getConverter().setText(formatSaisi);
		}

		// si les valeurs de EndLongitude sont correctes
		if(!EditStation.endLongitude.isManual())
		{
		    resultat1 = EditStation.endLongitude.checkAutoInputValues(Messages.getString("Etape.68"));

		    if(resultat1)
		    {
			// s'assurer que la valeur est bien en position de donnée ou en header
			String lign = EditStation.endLongitude.getLineText(0);
			ligneOK = EditStation.endLongitude.checkInDataOrHeader(lign,Messages.getString("Etape.68"));
			ok=ok && ligneOK;
		    }
		    else
			checkValue = false;

		    ok=ok && resultat1;
		}

		if(checkValue)
		{
		    try 
		    {
			LongitudeFormat jt = new LongitudeFormat(formatSaisi);
			jt.setVariableLength(EditStation.endLongitude.isVariablePos());
			jt.parseObject(value);    
		    } 
		    catch (ParseException e) 
		    {   
			Utils.messageErreurAppend(Messages.getString("Etape.67"));
			ok=false;
			e.printStackTrace();
		    }
		}


	    }

	    // 14/ EndDepth
	    checkValue = true;
	    if(!EditStation.endDepth.isManual())
	    {
		resultat1 = EditStation.endDepth.checkAutoInputValues(Messages.getString("Etape.69"));

		if(resultat1)
		{
		    // s'assurer que la valeur est bien en position de donnée ou en header
		    String lign = EditStation.endDepth.getLineText(0);
		    ligneOK = EditStation.endDepth.checkInDataOrHeader(lign,Messages.getString("Etape.69"));
		    ok=ok && ligneOK;
		}
		else
		    checkValue = false;
		ok=ok && resultat1;
	    }

	    if(checkValue)
	    {
		value = EditStation.endDepth.getValue();

		// On accepte une valeur vide
		if(!value.trim().equals("") && !value.equals("NaN"))
		{
		    if(!Pattern.matches("^[0-9]*[0-9][.]?[0-9]*$", value.trim()))
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.70"));
		    }
		}      
	    }

	    // 15/ MagneticDeclin
	    value = EditStation.magneticDeclin.getValue(); 
	    checkValue = true;
	    if(!EditStation.magneticDeclin.isManual())
	    {
		resultat1 = EditStation.magneticDeclin.checkAutoInputValues(Messages.getString("Etape.82"));

		if(resultat1)
		{
		    // s'assurer que la valeur est bien en position de donnée ou en header
		    String lign = EditStation.magneticDeclin.getLineText(0);
		    ligneOK = EditStation.magneticDeclin.checkInDataOrHeader(lign,Messages.getString("Etape.82"));
		    ok=ok && ligneOK;
		}
		else
		    checkValue = false;
		ok=ok && resultat1;
	    }

	    if(checkValue)
	    {
		// On accepte une valeur vide
		if(!value.trim().equals(""))
		{
		    if(!Pattern.matches("^[+-]{0,1}[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim()))
		    {
			ok = false;
			Utils.messageErreurAppend(Messages.getString("Etape.102"));
		    }
		}      
	    }

	}



	// Mnémoniques des flags
	flagOK = false; 
	// For each QC flag row, a separate AutoLine is built from columns 2 to 4 so that the same
	// position checks as the station fields apply. Column 1 names the flag in the messages. A
	// failed value check alone clears ok, without a message from this method.
	for(int i=0;i<size;i++)
	{
	    Shell shell = new Shell();
	    String nomSection = Messages.getString("qcFlag")+" - "+EditStation.qcFlags.getTabFlagQC().getItems()[i].getText(1);
	    AutoLine line = new AutoLine(shell,1,true,AutoLine.MetaInData.FACULTATIF,false);
	    line.setValue(EditStation.qcFlags.getTabFlagQC().getItems()[i].getText(2),EditStation.qcFlags.getTabFlagQC().getItems()[i].getText(3),EditStation.qcFlags.getTabFlagQC().getItems()[i].getText(4)); 
	    flagOK = line.checkValues(nomSection);    
	    if(flagOK)
	    {
		String zone = Messages.getString("qcFlag").trim() +" : "+EditStation.qcFlags.getTabFlagQC().getItems()[i].getText(1);
		ligneOK = line.checkInDataOrHeader(line.getNumberLine().getText(),zone);
		ok=ok && ligneOK;
	    }
	    else
	    {
		// il y a eu une erreur de saisie
		ok=false;
	    }
	    shell.dispose();

	}

	if(ok)
	{
	    // Validation de l'utilisateur
	    EditStation.okApresReset=true;
	    okStation();
	}
	else
	{
	    ViewFile.tabItem2.setText(Messages.getString("Etape.85"));
	    ViewFile.etape=2;
	}

    }

    /**
     * Traitement de l'étape 4 (quatrième onglet vert)
     */
    public static void validationData()
    {
	TypeData typeCourant;
	Boolean ok=true;
	Boolean valeurNonRemplie=false;
	ViewLog.tabFolderLog.setSelection(0);
	TableData.majTypeData();
	int nbreParam = TableData.types.size();

	int cptDebut=0;
	int cptFin=0;


	// vérifier la validités des données suivantes : 
	// 1/ chaque paramètre doit-être associé à ses indices de début et de fin
	// 4/ si c'est en mode profil vérifier qu'il contient bien depth ou pres pour le premier

	Utils.messageErreur("");
	String fmOut = new String();

	if(nbreParam!=0)
	{
	    // On initialise les tableaux
	    int[] debuts =new int[nbreParam];
	    int[] fins =new int[nbreParam];
	    String[] debutsFlag =new String[nbreParam];
	    String[] finsFlag =new String[nbreParam];

	    for(int i=0;i<nbreParam;i++)
	    {
		typeCourant = TableData.types.get(i);
		debuts[i]=typeCourant.getDebut();
		fins[i]=typeCourant.getFin();
		debutsFlag[i]=typeCourant.getDebutFlag();
		finsFlag[i]=typeCourant.getFinFlag();

		ok=ok && ((boolean) ok);

		// Format entree
		try
		{
		    int index = 0, totLength;
		    fmOut = "";
		    String formatString = typeCourant.getFormat();
		    // On vérifie déjà la cohérence du format avec du data =)
		    int indexSign = formatString.indexOf('+');
		    if(indexSign==-1)
		    {
			index = formatString.indexOf('%');
			index++;
		    }
		    else
		    {
			index = indexSign+1;
		    }

		    // The digits right after '%', or after '+' when a sign is present, are read
		    // as the total width. For "%6.2f" this gives 6, and for "%+7.1f" it gives 7.
		    int finLength = index;
		    while(finLength<formatString.length() && Character.isDigit(formatString.charAt(finLength)))
			finLength++;
		    String numLength = formatString.substring(index,finLength); 
		    totLength =  Integer.parseInt(numLength);

		    // Only a final f/F or d/D produces output. For any other conversion fmOut stays "", so
		    // the comparison below fails and the parameter is reported as wrongly formatted.
		    String type = formatString.substring(formatString.length()-1);
		    String subString;

		    if(type.equals("f") || type.equals("F"))  // Type float		    
		    {  
			subString = typeCourant.getSortie();

			// Locale.US keeps '.' as the decimal separator whatever the default locale is. For
			// example, "%6.2f" applied to "1.5" gives "  1.50". The output value is accepted only
			// if it is exactly "  1.50", so it must be already padded and not rounded.
			fmOut = String.format(Locale.US, formatString, Float.parseFloat(subString));
		    }
		    else if(type.equals("d") || type.equals("D")) // Type integer
		    {
			subString = typeCourant.getSortie();
			fmOut = String.format(Locale.US, formatString, Integer.parseInt(subString));
		    }
		    // On vérifie si la sortie est conforme (que le formatage s'est bien passé et que rien n'a été arrondi)
		    if(!fmOut.equals(typeCourant.getSortie()) || typeCourant.getSortie().length()!=totLength)
		    {
			ok=false;
			Utils.messageErreurAppend(Messages.getString("Etape.106")+" "+typeCourant.getCode()+" : "+Messages.getString("Etape.106b"));
		    }
		    else
		    {
			ok=ok && ok;
		    }
		}
		catch(Exception e)
		{
		    // A missing '%', a non-numeric width or an output value that does not parse all end
		    // here and give the same format message.
		    ok=false;
		    Utils.messageErreurAppend(Messages.getString("Etape.106")+" "+typeCourant.getCode()+" : "+Messages.getString("Etape.106b"));		
		    System.out.print(e.getMessage());
		}


		// 1/ chaque paramètre doit-être associé à ses indices de début et de fin
		if (typeCourant.getDebut()>typeCourant.getFin())
		{
		    Utils.messageErreurAppend(Messages.getString("Etape.98")+" "+typeCourant.getCode());
		    ok=false;
		}

		// 1bis/ Les flags, s'ils sont remplis, ne peuvent pas être incohérents
		if((!typeCourant.getDebutFlag().equals("") && !typeCourant.getFinFlag().equals("")))
		    if(Integer.parseInt(typeCourant.getDebutFlag())>Integer.parseInt(typeCourant.getFinFlag()))
		    {
			Utils.messageErreurAppend(Messages.getString("Etape.125")+" "+typeCourant.getCode());
			ok=false;
		    }
	    }

	    // aucun paramètre ne doit avoir un indice de début non renseigné
	    for(int i=0;i<nbreParam;i++)
	    {
		for(int j=0;j<nbreParam;j++)
		{
		    // j also takes the value of i, and debuts[i]==debuts[i] is always true. So any
		    // parameter whose start index is 0 sets valeurNonRemplie, even when no other parameter
		    // shares that start.
		    if(debuts[i]==debuts[j])
		    {
			if(debuts[i]==0)
			    valeurNonRemplie=true;
			cptDebut++;		    
		    }

		    if(fins[i]==fins[j])
		    {
			cptFin++;		    
		    }		

		}
	    }

	    // il doit y avoir un valeur dans le tableau
	    if(valeurNonRemplie)
	    {
		Utils.messageErreurAppend(Messages.getString("Etape.88"));
		ok=false;
	    }

	    // 4/ si c'est en mode profil vérifier qu'il contient bien depth ou pres pour le premier param
	    TypeData premierType = TableData.types.get(0);
	    // The code before " - " is compared. For example, "PRES - pressure" gives "PRES".
	    Pattern p = Pattern.compile(" - ");
	    String mots[]=p.split(premierType.getCode());
	    String code = mots[0];

	    EditConversion.setWarningData("");

	    // Profiles must start with PRES or DEPH. Outside collections a DEPH first parameter passes
	    // but adds a warning.
	    if(ViewFile.typeFichierEntree().equals("profile"))
	    {
		if(!code.equals("PRES") && !code.equals("DEPH"))
		{
		    Utils.messageErreurAppend(Messages.getString("Etape.107"));
		    ok=false;
		}
		else
		{
		    ok=ok && ok;
		}

		if(!ViewFile.isCollection() && !(code.equals("PRES")))
		    EditConversion.setWarningData(Messages.getString("ViewLog.7"));
		else
		    EditConversion.setWarningData("");
	    }

	}
	else
	{
	    ok=false;
	    Utils.messageErreurAppend(Messages.getString("Etape.117"));
	}

	if(ok)
	{
	    EditData.okApresReset=true;
	    okData();
	}
    }

    /**
     * Appelé quand l'étape 1 est validée
     */
    private static void okDesc()
    {
	if(ViewFile.radTrajectoire.getSelection())
	{
	    // A trajectory forces the mono-file option and disables mono-station.
	    ViewFile.radMonoStation.setSelection(false);
	    ViewFile.radMonoStation.setEnabled(false);
	    ViewFile.radMonoFichier.setEnabled(true);
	    ViewFile.radMonoFichier.setSelection(true);

	}

	DataModel.initModele(ViewFile.dossierCampagne,ViewFile.typeFichierEntree(),ViewFile.nomFichier);

	Utils.messageOK(Messages.getString("Etape.90"));
	ViewFile.tabItem.setText(Messages.getString("Etape.91"));

	EditDesc.validee=true;
	try
	{
	    // A collection skips the survey form. The survey is marked validated and initialised here,
	    // and the step counter jumps to 2.
	    if(ViewFile.isCollection())
	    {
		// ouvrir instantanément l'onglet Survey
		EditSurvey.okApresReset=true;
		EditSurvey.validee=true;
		DataModel.initSurvey();
		ViewFile.etape=2;
	    }
	    else
	    {
		ViewFile.etape=1;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

    }

    /**
     * Appelé quand l'étape 2 (Survey) est validée
     */
    private static void okSurvey()
    {
	DataModel.initSurvey();

	if(!ViewFile.tabItem1.isDisposed())
	    ViewFile.tabItem1.setText(Messages.getString("Etape.92"));
	Utils.messageOKAppend(Messages.getString("Etape.93"));

	// The warning is shown after the success message. It does not undo validation.
	if(!EditConversion.getWarningCampagne().equals(""))
	{
	    Utils.messageOKAppend(Messages.getString("ViewLog.8"));
	    Utils.messageOKAppend(EditConversion.getWarningCampagne());
	}

	ViewFile.etape=2;
    }


    /**
     * Appelé quand l'étape 3 (Station) est validée
     */
    private static void okStation()
    {
	Utils.messageOK(Messages.getString("Etape.94"));

	if(!EditConversion.getWarningStation().equals(""))
	{
	    Utils.messageOKAppend(Messages.getString("ViewLog.8"));
	    Utils.messageOKAppend(EditConversion.getWarningStation());
	}
	// The station model is initialised only after the success message and any warning have been
	// written.
	DataModel.initStation();
	ViewFile.tabItem2.setText(Messages.getString("Etape.95"));
	ViewFile.etape=3;
    }


    /**
     * Appelé quand l'étape 4 (Data) est validée
     */
    private static void okData()
    {
	Utils.messageOK(Messages.getString("Etape.96"));
	DataModel.initData();
	ViewFile.tabItem3.setText(Messages.getString("Etape.97"));
	ViewFile.etape=4;
    }


}
