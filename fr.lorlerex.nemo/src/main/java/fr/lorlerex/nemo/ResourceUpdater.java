/*
 * Rebuilds a resources folder and then refreshes the vocabulary lists into it. With a custom path,
 * the folder is first deleted and refilled from the project's default resources folder. In either
 * case, the BODC and CSR folders under externalResources are emptied. Intern.dir_resources and
 * Nemo's logger are then pointed at this run before the init and update calls. Errors in the
 * delete, copy and folder steps are printed so later steps still run, while callListsUpdates
 * errors are printed and rethrown.
 */
package fr.lorlerex.nemo;

import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.config.NemoExternalResourcesManager;
import fr.lorlerex.nemo.util.Intern;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResourceUpdater {
	private final Logger myLogger = LogManager.getLogger("nemoJunits");
	/**
	 * Relative path, resolved against the working directory; it is the default target and also the
	 * copy source for a custom path.
	 */
	private final String DEFAULT_RESOURCES_PATH_STRING = "../fr.lorlerex.nemo/resources";
	private final String EXT_RESOURCES_DIR = "externalResources";
	private final String BODC_DIR = "BODCVocabularies";
	private final String CSR_DIR = "CSR";

	private final String resourcesPathString;
	/**
	 * True only for the custom constructor; it turns on the delete-and-copy step in
	 * updateResources.
	 */
	private final Boolean resetConfiguration;

	/**
	 * Default Constructor - uses local project dir: ../fr.lorlerex.nemo/resources
	 */
	public ResourceUpdater() {
		this.resourcesPathString = DEFAULT_RESOURCES_PATH_STRING;
		this.resetConfiguration = false;
	}

	/**
	 * Custom Constructor - uses the given dir, which is reset from the local project dir
	 */
	public ResourceUpdater(final String resourcesPathString) {
		// A null argument throws here.
		this.resourcesPathString = resourcesPathString.trim();
		this.resetConfiguration = true;
	}

	public void updateResources() {
		printClassPath();
		myLogger.info("RESOURCES REINIT: START");

		// Skipped for the default folder, where deleting and then copying from the same path would
		// leave nothing to copy.
		if (resetConfiguration) {
			try {
				myLogger.info("RESOURCES REINIT: delete directory");
				// If the folder does not exist yet, Files.delete throws and the error is only
				// printed, so the copy still runs.
				deleteDirectoryRecursion(Paths.get(resourcesPathString));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				myLogger.info("RESOURCES REINIT: copy from Nemo project");
				FileUtils.copyDirectory(new File(DEFAULT_RESOURCES_PATH_STRING), new File(resourcesPathString));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		myLogger.info("RESOURCES REINIT: remove CSR and BODC vocabs");
		try {
			// An existing folder is deleted and then recreated, so it ends up empty;
			// createDirectories also makes missing parents.
			Path bodcDir = Paths.get(resourcesPathString, EXT_RESOURCES_DIR, BODC_DIR);
			if (Files.exists(bodcDir, LinkOption.NOFOLLOW_LINKS)) {
				deleteDirectoryRecursion(bodcDir);
			}
			Files.createDirectories(bodcDir);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Path csrDir = Paths.get(resourcesPathString, EXT_RESOURCES_DIR, CSR_DIR);
			if (Files.exists(csrDir, LinkOption.NOFOLLOW_LINKS)) {
				deleteDirectoryRecursion(csrDir);
			}
			Files.createDirectories(csrDir);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set before the update calls so they read and fill this folder and their output goes to
		// this logger.
		Intern.dir_resources = resourcesPathString;
		Nemo.getInstance().setLogger(myLogger);

		myLogger.info("RESOURCES REINIT: update from the web");
		NemoExternalResourcesManager.init();
		ManageLists.initLists();
		try {
			Nemo.getInstance().callListsUpdates();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		myLogger.info("RESOURCES REINIT: ENDED");
	}

	/**
	 * Splits the class path on ':' and prints each entry to standard output.
	 */
	private static void printClassPath() {
		String cp = System.getProperty("java.class.path");
		for (String s : cp.split(Character.toString(':'))) {
			System.out.println(s);
		}
	}

	/**
	 * Depth-first: entries go before their directory, since Files.delete fails on a non-empty one.
	 * NOFOLLOW_LINKS makes a link to a directory be deleted as a link rather than descended into.
	 */
	private void deleteDirectoryRecursion(Path path) throws IOException {
		if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(path)) {
				for (Path entry : entries) {
					deleteDirectoryRecursion(entry);
				}
			}
		}
		Files.delete(path);
	}

	public static void main(String[] args) {
		ResourceUpdater updater = new ResourceUpdater();
		updater.updateResources();
	}
}
