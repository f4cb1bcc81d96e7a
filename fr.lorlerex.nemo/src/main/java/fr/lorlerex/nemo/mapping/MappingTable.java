package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.Nemo;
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
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Acces a la table de couplage local CDI / format : import, export et
 * sauvegarde en base.
 */
public class MappingTable {
  // The entity manager factory
  private EntityManagerFactory emf;
  // The entity manager.
  private EntityManager em;

  /**
   * 
   * @return the database manager factory
   */
  public EntityManagerFactory getEmf() {
    // Created once per instance and shared with persist.
    if (emf == null) {
      emf = Persistence.createEntityManagerFactory("nemoPU");
    }
    return emf;
  }

  /**
   * 
   * @return the entity manager
   */
  public EntityManager getEm() {
    getEmf();
    if (em == null || !em.isOpen()) {
      em = emf.createEntityManager();
    }
    return em;
  }

  /**
   * The find all method.
   * 
   * @return the collection of mapping
   */
  @SuppressWarnings("unchecked")
  public List<Mapping> findAll() {
    // JPQL query on the Mapping entity name, returning every row.
    return getEm().createQuery("SELECT m FROM Mapping m").getResultList();
  }

  /**
   * Importer le fichier qui contient la table de couplage.
   * 
   * @param filename
   * @return true
   */
  public boolean importer(String filename) {
    String ligne;
    // The extension is the text after the last dot, or empty if there is none. "table.v2.TXT"
    // gives "TXT".
    String fileExtension = filename.lastIndexOf(".") == -1 ? "" : filename.substring(filename.lastIndexOf(".") + 1, filename.length());
    Nemo.getInstance().getLogger().debug(Messages.CouplingTableImport_1 + fileExtension + "\n\r");
    // Only these three exact spellings are accepted, so "tXt" is rejected.
    if (fileExtension.matches("txt") || fileExtension.matches("Txt") || fileExtension.matches("TXT")) {
      try {
        // Creation du flux
        InputStreamReader correctFile = new InputStreamReader(new FileInputStream(filename));
        // Creation de l'objet lecteur
        LineNumberReader correctFileLine = new LineNumberReader(correctFile);

        // Lecture de la premiere ligne (entete), ignoree
        ligne = correctFileLine.readLine();
        String[] ligneSplit = new String[5]; // la ligne va etre decoupe ds le
                                             // tableau de String
        Date datelignefichier = new Date();
        Mapping m = new Mapping();
        Utils.messageOK(Messages.CouplingTableImport_2 + "\n\r");
        try {
          // After the header, each line needs at least four ';' fields in the order
          // LOCAL_CDI_ID;MODUS;FORMAT;FILENAME, which is the order exporter writes. Trailing
          // empty fields are kept, so "X1;m;ODV;" yields 4 fields with an empty filename.
          while ((ligne = correctFileLine.readLine()) != null) {

            ligneSplit = ligne.split(";", -1);

            m = new Mapping(ligneSplit[0], ligneSplit[2]);
            m.setModus(ligneSplit[1]);
            m.setFilename(ligneSplit[3]);
            // All lines of one import get the same date, taken once before the loop.
            m.setDate(datelignefichier);

            try {
              persist(m);
            } catch (EntityExistsException e) {
              Utils.messageErreurAppend(Messages.CouplingTableImport_3 + ligne + "\n\r");
            }
          }
          Utils.messageOKAppend(Messages.CouplingTableImport_4 + "\n\r");
        } catch (Exception e) {

          // The cause is told apart by exception text, so any exception whose description names
          // EntityExistsException counts.
          if (e.toString().contains("EntityExistsException")) {
            Utils.messageErreurAppend(Messages.CouplingTableImport_5 + "\n\r");
          } else {
            Utils.messageErreurAppend(Messages.CouplingTableImport_6 + "\n\r");
          }
          Nemo.getInstance().getLogger().error(e.toString());
          if (e.getCause() != null) {
            Nemo.getInstance().getLogger().error(e.getCause().toString());
          }

        }

        correctFile.close();
      } catch (FileNotFoundException e) {
        Utils.messageErreurAppend(Messages.CouplingTableImport_7 + "\n\r");
      } catch (IOException e) {
        Nemo.getInstance().getLogger().error(e.getMessage());
      }
    } else {
      Utils.messageErreurAppend(Messages.CouplingTableImport_8);
    }
    // The result is always true, whatever happened.
    return true;
  }

  public boolean exporter(String filename) {
    String ligne = new String();

    try {
      // on cree le fichier s'il n'existe pas
      File fichier = new File(filename);
      // This does nothing if the file exists. The stream below truncates it anyway.
      fichier.createNewFile();

      // Creation du flux de sauvegarde
      try {
        FileOutputStream monFluxFichier = new FileOutputStream(filename);
        try {
          // Entete fichier
          ligne = "LOCAL_CDI_ID" + ";" + "MODUS" + ";" + "FORMAT" + ";" + "FILENAME";
          monFluxFichier.write(ligne.getBytes());
          ligne = new String();

          Iterator<Mapping> iterator = findAll().iterator();
          while (iterator.hasNext()) {

            Mapping mapping = iterator.next();

            // Every row is preceded by \r\n, so the file has no trailing line break. A null modus
            // or filename is written as the text "null". Bytes use the platform default charset.
            ligne = "\r\n" + mapping.mappingPK.getLocalCdiId() + ";" + mapping.getModus() + ";" + mapping.mappingPK.getFormat() + ";"
                + mapping.getFilename();
            monFluxFichier.write(ligne.getBytes());
          }

          monFluxFichier.flush();
          // The confirmation is suppressed in batch mode.
          if (!Nemo.getInstance().isBatchMode()) {
            Utils.messageOKAppend(Messages.CouplingTableExport_1 + "\n\r");
          }
        } catch (IOException e) {
          Nemo.getInstance().getLogger().error(Messages.CouplingTableExport_2 + "\n\r");
          Nemo.getInstance().getLogger().error(e.getMessage());
          return false;
        } finally {
          // Fermeture du fichier
          monFluxFichier.close();
        }
      } catch (FileNotFoundException e) {
        System.out.println(Messages.CouplingTableImport_7);
        Nemo.getInstance().getLogger().error(Messages.CouplingTableImport_7);
        Nemo.getInstance().getLogger().error(e.getMessage());
      }
    } catch (IOException e) {
      Nemo.getInstance().getLogger().error(Messages.CouplingTableExport_2 + "\n\r");
      Nemo.getInstance().getLogger().error(e.getMessage());
    }

    return true;

  }

  /**
   * Each call creates a new entity manager from the shared factory, overwriting em. It merges one
   * object in its own transaction and closes the manager, so every row is committed separately.
   */
  public void persist(Mapping object) {
    try {
      getEmf();
      em = emf.createEntityManager();
      em.getTransaction().begin();
      Nemo.getInstance().getLogger().info("transaction active: " + em.getTransaction().isActive());
    } catch (Exception e) {
      Nemo.getInstance().getLogger().error("can not open coupling Nemo HSQL Database");
      e.printStackTrace();
      // If the database cannot be opened, the object is not stored and the failure goes to the caller.
      throw new RuntimeException(e);
    }
    try {
      try {
        Nemo.getInstance().getLogger().debug("merge");
        // merge inserts a new row or updates the one with the same MappingPK.
        em.merge(object);
        Nemo.getInstance().getLogger().debug("commit");
        em.getTransaction().commit();
        Nemo.getInstance().getLogger().debug("transaction active: " + em.getTransaction().isActive());
      } catch (EntityExistsException e) {
        Utils.messageErreurAppend("Already exist: " + object.mappingPK.getLocalCdiId() + " en " + object.mappingPK.getFormat());
      }
    } catch (Exception e) {
      Nemo.getInstance().getLogger().error("rollback");
      e.printStackTrace();
      // Only reached after begin succeeded, so a transaction is active unless commit already ended
      // it.
      em.getTransaction().rollback();
      throw new RuntimeException(e);
    } finally {
      em.close();
    }
  }
}
