package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Moves Mapping rows between the "nemoPU" persistence unit and semicolon-separated text files.
 */
public class MappingTable {
	
	public List<Mapping> findAll() {
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("nemoPU");
		EntityManager em = emf.createEntityManager();
		
		try {
			final List<Mapping> lstMapping = em.createQuery("SELECT m FROM Mapping m").getResultList();
			return lstMapping;
		} finally {
			em.close();
			emf.close();
		}
	}
	
	/**
	 * 
	 * @param filename, le nom absolu du fichier a importer
	 * @return toujours true, les erreurs sont signalées dans les messages
	 */
	public boolean importer(String filename) {
		// The extension is the text after the last dot, so "table.TXT" gives "TXT". A name with no
		// dot gives "" and is rejected below.
		String fileExtension = (filename.lastIndexOf(".") == -1) ? "" : filename.substring(filename.lastIndexOf(".") + 1, filename.length());
		System.out.println(Messages.getString("CouplingTableImport.1") + fileExtension + "\n\r");
		// Only the exact spellings txt, Txt and TXT are accepted, so "tXt" is refused.
		if (fileExtension.matches("txt") || fileExtension.matches("Txt") || fileExtension.matches("TXT")) {  // le fichier est bien du format souhaité

		}
		else  {
		Utils.messageErreurAppend("Le fichier n'est pas au format .txt" + "\n\r");
		// Returns true here as well, so callers learn of every problem only through the messages.
		return true;
		}

		// ce bloc importe les lignes du fichier et signale les lignes concernées s'il y a un problème.
		try {
			InputStreamReader correctFile = new InputStreamReader(new FileInputStream(filename));
			LineNumberReader correctFileLine = new LineNumberReader(correctFile);
			// la première ligne (en-tête) est ignorée
			String ligne = correctFileLine.readLine();
			String[] ligneSplit = new String[5];
			// Taken once before the loop, so every row from one file gets the same import date.
			Date datelignefichier = new Date();
			Mapping m = new Mapping();
			Utils.messageOK(Messages.getString("CouplingTableImport.2") + "\n\r");
			EntityManagerFactory emf = null;
			try {
				emf = Persistence.createEntityManagerFactory("nemoPU");
				while ((ligne = correctFileLine.readLine()) != null) {
					// The fields are local CDI id, modus, format and filename. Trailing empty
					// fields are kept, so "a;b;c;" yields four fields.
					ligneSplit = ligne.split(";", -1);
					// constructeur de l'objet mapping avec l'identifiant et le format
					m = new Mapping(ligneSplit[0], ligneSplit[2]);
					// setters du modus, du nom de fichier et de la date d'importation
					m.setModus(ligneSplit[1]);
					m.setFilename(ligneSplit[3]);
					m.setDate(datelignefichier);
					try {
						// Each row commits in its own transaction, so earlier rows remain if a
						// later one fails.
						persist(m, emf);
					} catch (EntityExistsException e) {
						Utils.messageErreurAppend(Messages
								.getString("CouplingTableImport.3")
								+ ligne + "\n\r");
					}
				}
				Utils.messageOKAppend(Messages.getString("CouplingTableImport.4") + "\n\r");
			} catch (Exception e) {
				// This matches on the exception's text, so either the class name or a message
				// naming it selects the duplicate message.
				if (e.toString().contains("EntityExistsException")) {
					Utils.messageErreurAppend(Messages.getString("CouplingTableImport.5") + "\n\r");
				} else {
					Utils.messageErreurAppend(Messages.getString("CouplingTableImport.6") + "\n\r");
				}
				System.out.println(e.toString());
				System.out.println("ma cause" + e.getCause());
			} finally {
				if (emf != null) {
					emf.close();
				}
			}
			correctFile.close();
		} catch (FileNotFoundException e) {
			Utils.messageErreurAppend(Messages.getString("CouplingTableImport.7") + "\n\r");
		} catch (IOException e) {
			System.out.println("exception IOException : " + e);
		}
		return true;
	}

	/**
	 * 
	 * @param filename, le nom absolu du fichier à exporter
	 * @return toujours true, les erreurs sont signalées dans les messages
	 */
	public boolean exporter(String filename) {

		try {
			// Creation du fichier
			File fichier = new File(filename);
			// This does nothing if the file exists, and the stream below truncates it anyway.
			fichier.createNewFile();
			FileOutputStream monFluxFichier;
			try {
				monFluxFichier = new FileOutputStream(filename);
				try {
					// The column order matches what the importer reads, and the importer skips
					// this header line.
					String labels = "LOCAL_CDI_ID;MODUS;FORMAT;FILENAME";
					String ligne = new String();
					monFluxFichier.write(labels.getBytes());
					for (Mapping mapping : findAll()) {
						// CRLF comes before each row, so the file has no trailing newline. The
						// bytes use the platform default charset.
						ligne = "\r\n" + mapping.mappingPK.getLocalCdiId() + ";" + mapping.getModus() + ";"
						+ mapping.mappingPK.getFormat() + ";" + mapping.getFilename();
						monFluxFichier.write(ligne.getBytes());
					}
					monFluxFichier.flush();
					Utils.messageOKAppend(Messages.getString("CouplingTableExport.1") + "\n\r");
				} catch (IOException e1) {
					Utils.messageErreurAppend(Messages.getString("CouplingTableExport.2") + "\n\r");
				} finally {
					monFluxFichier.close();
				}
			} catch (FileNotFoundException e) {
				System.out.println("Impossible de trouver le fichier");
			}
		} catch (IOException e2) {
			System.out.println(Messages.getString("CouplingTableExport.2") + "\n\r");
		}
		return true;
	}
	
	/**
	 * merge inserts or updates by primary key.
	 */
	public void persist(Mapping object) {
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("nemoPU");
		try {
			persist(object, emf);
		} finally {
			emf.close();
		}
	}

	private void persist(Mapping object, EntityManagerFactory emf) {
		EntityManager em = emf.createEntityManager();
		
		em.getTransaction().begin();
		try {
			try
			{
				em.merge(object);
				em.getTransaction().commit();
			}
			catch (EntityExistsException e)
			{
				Utils.messageErreurAppend("Already exist: " + object.mappingPK.getLocalCdiId() + " en " + object.mappingPK.getFormat());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.messageErreurAppend("Error: " + object.mappingPK.getLocalCdiId() + " en " + object.mappingPK.getFormat() + "\n\r");
			// Any other failure is printed and rolled back, and the entity manager is closed in
			// every case.
			em.getTransaction().rollback();
		} finally {
			em.close();
		}
	}
}
