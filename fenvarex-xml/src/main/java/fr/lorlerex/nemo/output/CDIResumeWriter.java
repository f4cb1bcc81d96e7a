/*
 * Builds a CDI summary text file: a header line of column names joined by a configured separator,
 * then one row for every parameter of every station of every survey collected so far. Callers
 * share one instance from getInstance, set the output path with choixFichierSortie, queue surveys
 * with addSurvey, then call writeResume. Each row combines configuration codes, message-bundle
 * text, the current radio-button choices of ViewFile and the survey, station and parameter data.
 * writeResume always clears the path and the survey list when it finishes, so both must be
 * supplied again before the next write.
 */
package fr.lorlerex.nemo.output;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.Parameter;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Gestion de la creation du fichier de resume CDI
 * 
 *
 */
public class CDIResumeWriter
{
	/**
	 * Shared instance, created lazily by getInstance and reused on every later call.
	 */
	static private CDIResumeWriter instance;
	/** le nom du fichier de sortie du fichier CDI **/
	private String nomFichierSortie;
	/** Les surveys **/
	private List<Survey> surveys = new ArrayList<Survey>();

	public static CDIResumeWriter getInstance()
	{
		if (instance == null)
		{
			instance = new CDIResumeWriter();
		}
		return instance;
	}
	
	/**
	 * Called from the finally block of writeResume, so queued surveys are used for one write
	 * attempt only, whether it succeeds or fails.
	 */
	public void reset()
	{
		this.nomFichierSortie = "";	
		this.surveys = new ArrayList<Survey>();
	}

	/**
	 * Ecriture du fichier resume CDI
	 * 
	 * @throws IOException
	 */
	public void writeResume() throws IOException
	{
		File l_FileSortie;
		FileWriter fwriter = null;
		try
		{
			l_FileSortie = new File(nomFichierSortie);
			// The path must have been set by choixFichierSortie. After reset it is empty, and
			// after a cancelled dialog it is null; either way opening fails and the error reaches
			// the caller as an IOException.
			fwriter = new FileWriter(l_FileSortie);
			Formatter format = Formatter.getSingleton();
			final String sep = Messages.getString("CDIResumeWriter.separateur");
			final String codeEdmoDonnees = Utils.configuration.getCodeEdmoDonnees();
			final String idEdmoRespDonnees = Utils.configuration.getIdEdmoRespDonnees();
			final String idEdmoRespCdi = Utils.configuration.getIdEdmoRespCdi();
			final String idEdmoDistDonnees = Utils.configuration.getIdEdmoDistDonnees();
			final String codeTypePlateForme = Utils.configuration.getTypePlateForme();
			final String codeAccesDonnees = Utils.configuration.getAccesDonnees();
			String formatSortie = "";
			
			if (ViewFile.radODV.getSelection())
				formatSortie = Messages.getString("CDIResumeWriter.odv");
			else
				formatSortie = Messages.getString("CDIResumeWriter.medatlas");
			String cdiUrl = Utils.configuration.getCdiURL();
            String cdiMethod = Utils.configuration.getCdiMethod();

			
			//on écrit l'entête du fichier de sortie, avec le séparateur défini
			fwriter.write("LOCAL_CDI_ID" + sep + "EDMO_AUTHOR" + sep + "AREA_TYPE" + sep + "DATASET_NAME" + sep + "DATASET_ID" + sep + "DATASET_REV_DATE" + sep + "EDMO_ORIGINATOR" + sep + "DATASET_ABS" + sep + "EDMO_CUSTODIAN" + sep + "PDV_CODE" + sep + "PLATFORM_TYPE" + sep + "DATASET_ACCESS" + sep + "CRUISE_NAME" + sep + "STATION_NAME" + sep + "STATION_LATITUDE" + sep + "STATION_LONGITUDE" + sep + "STATION_DATE" + sep + "EDMO_DISTRIBUTOR" + sep + "FORMAT" + sep + "DATA_SIZE" + sep + "DIST_WEBSITE" + sep + "DIST_METHODE");
			// Each row begins with "\r\n" rather than ending with it, so the file has no trailing
			// line break. A survey with no stations, or a station with no parameters, adds no
			// rows.
			for (Survey survey : this.surveys)
			{
				for (Station station : survey.getStations())
				{
					Parameter[] param = station.getParameters();
					// une ligne par paramètre de la station
					for (Parameter parametres : param){
					fwriter.write("\r\n"); 										// Retour à la ligne
					fwriter.write(EditConversion.getLocalCdiId(station, survey.getReference())); // LOCAL_CDI_ID
					
					fwriter.write(sep + idEdmoRespCdi);							// EDMO_AUTHOR;
					// Only the vertical-profile or time-series choices give Point; any other
					// format choice gives Curve.
					if (ViewFile.radProfilVertical.getSelection() || ViewFile.radSerieTempo.getSelection())
						fwriter.write(sep + "Point");							// AREA_TYPE
					else
						fwriter.write(sep + "Curve");
					// Fallback order for DATASET_NAME is the survey name, then the EditConversion
					// dataset reference, then the notSpecified message. A name equal to "UNKNOWN"
					// counts as missing here, but CRUISE_NAME below still writes it.
					if (survey.getName().isEmpty()||survey.getName().equals("UNKNOWN"))
					{
						if (EditConversion.getDataSetRef().isEmpty())
							fwriter.write(sep + Messages.getString("CDIResumeWriter.notSpecified"));						// DATASET_NAME
						else
							fwriter.write(sep + EditConversion.getDataSetRef());
					}
					else
						fwriter.write(sep + survey.getName());
					// DATASET_ID uses the same fallback chain, starting from the survey reference
					// instead of its name.
					if (survey.getReference().isEmpty())
					{
						if (EditConversion.getDataSetRef().isEmpty())
							fwriter.write(sep + Messages.getString("CDIResumeWriter.notSpecified"));				// DATASET_ID
						else
							fwriter.write(sep + EditConversion.getDataSetRef());
					}
					else
						fwriter.write(sep + survey.getReference());
					
					// The timestamp is taken again for each row, so rows written across a second
					// boundary can carry different revision dates.
					Calendar calendrier = Calendar.getInstance();
					Date dateEcriture = calendrier.getTime();
					SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					String stringDate = formatDate.format(dateEcriture);
					
					fwriter.write(sep + stringDate);							// DATASET_REV_DATE
					fwriter.write(sep + codeEdmoDonnees);						// EDMO_ORIGINATOR
					fwriter.write(sep + Messages.getString("CDIResumeWriter.notSpecified"));						// DATASET_ABS
					fwriter.write(sep + idEdmoRespDonnees);						// EDMO_CUSTODIAN
					//utilise les listes pour remplacer les codes des paramètres par ceux attendus par le format CDI
					fwriter.write(sep + Utils.extraitCodeURN(NemoLists.getVocabMatch("P091", "P021", parametres.getCode(), Messages.getString("NemoLists.unknown"))));					// PDV_CODE
					fwriter.write(sep + codeTypePlateForme);					// PLATFORM_TYPE
					fwriter.write(sep + codeAccesDonnees);						// DATASET_ACCESS
					if (!survey.getName().isEmpty())fwriter.write(sep + survey.getName());		// CRUISE_NAME
					else
						fwriter.write(sep + Messages.getString("CDIResumeWriter.notSpecified"));		// CRUISE_NAME
					fwriter.write(sep + station.getReference().trim());	                // STATION_NAME
					fwriter.write(sep + format.formatLatitude("+DD.ddd ", station.getLatitude()));// STATION_LATITUDE
					fwriter.write(sep + format.formatLongitude("+DDD.ddd", station.getLongitude()));// STATION_LONGITUDE
					Formatter fdate = new Formatter();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'");
				    // The date part comes from station.getDate() read as epoch milliseconds in the
				    // default time zone, and the time part comes from the corrected time. For
				    // example, a 2-Jan date and a corrected time of 13:05:00 give
				    // "...-01-02T13:05:00".
				    fwriter.write(sep + dateFormat.format(new Date(station.getDate()))+ fdate.formatDateTime("hh24:mm:ss", station.getCorrectedTime()));	// STATION_DATE
					
					station.getOffsetTU();
					station.getParameters()[0].getStation().getTime();

					fwriter.write(sep + idEdmoDistDonnees);						// EDMO_DISTRIBUTOR
					fwriter.write(sep + formatSortie);					// FORMAT
					// A non-zero survey size is split evenly across its stations. For example,
					// 12.0 over 4 stations gives "3.000" on every row. A size of zero falls back
					// to the station's own size. The division cannot hit zero stations, because
					// this point is only reached inside the station loop.
					float datasize = survey.getDataSize();
					if (datasize == 0)
					{
						datasize = station.getDataSize();
					}
					else
					{
						datasize /= survey.getStations().length;					
					}
					fwriter.write(sep + fr.lorlerex.nemo.util.Formatter.getSingleton().formatFloat("%.3f", datasize));				// DATA_SIZE
					
					fwriter.write(sep + cdiUrl);	// DIST_WEBSITE
					fwriter.write(sep + cdiMethod); //DIST_METHODE
					}
				}
			}
		}
		catch(IOException a_Exception)
		{
			a_Exception.printStackTrace();
			// Every failure is printed and then surfaced as an IOException. ParseException and any
			// other exception are wrapped in one.
			throw a_Exception;
		}
		catch (ParseException a_Exception)
		{
			a_Exception.printStackTrace();
			throw new IOException(a_Exception);
		}
        catch (Exception e) {
        	e.printStackTrace();
        	throw new IOException(e);
		}
		finally
		{
			// reset runs before close, so the state is cleared even if closing the file throws.
			reset();
			if(fwriter != null)
			{
				fwriter.close();
			}
		}

	}
	
	/**
	 * Leaves the path null if the dialog is cancelled, and then nothing further happens.
	 */
	public void choixFichierSortie()
	{
		nomFichierSortie = "";

		Shell l_Shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		
		FileDialog l_FileDialog = new FileDialog(l_Shell, SWT.APPLICATION_MODAL | SWT.SAVE);
		l_FileDialog.setText(Messages.getString("CDIResumeWriter.choixFichier"));
		l_FileDialog.setFilterPath(Utils.configuration.getCruisesDirectory());
		String l_Extensions[] = new String[] {"*.txt"};
		l_FileDialog.setFilterExtensions(l_Extensions);
		nomFichierSortie = l_FileDialog.open();
		//on vérifie que le fichier choisit n'existe pas
		if (nomFichierSortie!=null)
		{
			File l_FileOri = new File(nomFichierSortie);
			if (l_FileOri.exists())
			{
				Shell l_ShellMb = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				MessageBox l_MessageBox = new MessageBox(l_ShellMb, SWT.APPLICATION_MODAL | SWT.ICON_WARNING | SWT.YES | SWT.NO); //Oui ou non, "non" relance le choix du fichier
				l_MessageBox.setMessage(Messages.getString("EditConversion.14"));
				int l_Reponse = l_MessageBox.open();
				// Answering NO reopens the dialog by calling this method again. The new path
				// replaces the previous one, and the outer call then does nothing more.
				if (l_Reponse == SWT.NO)
					choixFichierSortie();
				else
					Utils.messageErreur("");
			}
			else
			{
				Utils.messageErreur("");
			}
		}
	}
	
	/** Ajoute un survey **/
	public void addSurvey(Survey survey)
	{
		// Surveys are kept in the order added and are not checked for duplicates, so adding one
		// survey twice writes its rows twice.
		surveys.add(survey);
	}
}
