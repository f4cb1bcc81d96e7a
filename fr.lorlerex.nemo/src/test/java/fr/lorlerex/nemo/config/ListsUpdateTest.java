package fr.lorlerex.nemo.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.util.Intern;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.server.StandInServers;

/**
 * -updateVocabs (Nemo.callListsUpdates) against the stand-in servers, started here on a free port, on a copy of the
 * resources folder pointed at that port.
 */
public class ListsUpdateTest {

    /**
     * Captured at class load, so each resources() copy and restore use the real folder even after
     * a test has repointed Intern.dir_resources.
     */
    private static final String RESOURCES = Intern.dir_resources;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @AfterClass
    public static void restore() {
        Intern.dir_resources = RESOURCES;
        // Reset after the folder is put back, so a later Nemo instance reads the real resources
        // rather than a deleted copy.
        Nemo.getInstance().resetInstance();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes on return so the servers can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String read(File dir, String name) throws IOException {
        return FileUtils.readFileToString(new File(dir, name), UTF_8);
    }

    /** Every file of dir by its path. */
    private static Map<String, String> files(File dir) throws IOException {
        // A TreeMap keyed by full path makes two snapshots of the same folder equal whenever names
        // and contents match, whatever order listFiles returns.
        Map<String, String> m = new TreeMap<String, String>();
        // A null extension filter and recursive true take every file in every subfolder.
        for (File f : FileUtils.listFiles(dir, null, true)) {
            m.put(f.getPath(), FileUtils.readFileToString(f, UTF_8));
        }
        return m;
    }

    /** A copy of the resources folder whose service addresses name port, loaded as the batch start loads it. */
    private File resources(int port) throws IOException {
        File dir = tmp.newFolder("resources");
        FileUtils.copyDirectory(new File(RESOURCES), dir);
        for (String name : new String[] { "externalResourcesConfiguration.yaml", "NemoConfiguration.xml" }) {
            // A literal replace of every occurrence, so both files name the new port.
            FileUtils.writeStringToFile(new File(dir, name), read(dir, name).replace("127.0.0.1:18080", "127.0.0.1:" + port), UTF_8);
        }
        // Set before resetInstance so that the re-created Nemo, the resources manager and the
        // lists all load from the copy.
        Intern.dir_resources = dir.getPath();
        Nemo.getInstance().resetInstance();
        Nemo.getInstance().setLogger(LogManager.getLogger("nemoBatch"));
        NemoExternalResourcesManager.init();
        ManageLists.initLists();
        return dir;
    }

    @Test
    public void updateVocabs() throws Exception {
        File data = tmp.newFolder("data");
        // The stub data is copied so the edit below leaves the shared stub folder untouched.
        FileUtils.copyDirectory(new File("../stubs/data"), data);
        // one more data category (C77) on the server
        File c77 = new File(data, "BODCVocabularies/C77.tsv");
        // Raises the version line from 11 to 12 and appends a tab-separated row Z99, which the
        // data-type check at the end expects.
        FileUtils.writeStringToFile(c77, read(data, "BODCVocabularies/C77.tsv").replace("# version: 11", "# version: 12") + "Z99\tTest stations\tTest\tfalse\t\n", UTF_8);
        int port = freePort();
        // Starts the servers in this JVM on the free port, serving the edited data.
        StandInServers.main(new String[] { "" + port, data.getPath() });
        File dir = resources(port);
        // Removed after loading, so the last assertion shows that the update writes this file
        // again.
        new File(dir, "NemoConfiguration.xml").delete();

        // An empty string means the update reported no error; serverDown expects error text.
        assertEquals("", Nemo.getInstance().callListsUpdates());
        assertTrue(read(dir, "Parameters.xml").contains("<string>CPHL</string>"));
        assertTrue(read(dir, "Surveys.xml").contains("<string>FI35202400077</string>"));
        assertTrue(read(dir, "Edmo.xml").contains("<code>545</code>"));
        assertTrue(read(dir, "Edmerp.xml").contains("<code>12034</code>"));
        assertTrue(read(dir, "externalResources/BODCVocabularies/C17.tsv").contains("\n35AT\tAtalante"));
        assertTrue(read(dir, "externalResources/CSR/csrList.tsv").startsWith("# version: 58"));
        assertTrue(Arrays.stream(ManageLists.getDataTypes()).anyMatch(t -> t.getCode().equals("Z99")));
        assertTrue(NemoLists.getEdmoList().stream().anyMatch(e -> e.getCode() == 545));
        assertTrue(new File(dir, "NemoConfiguration.xml").isFile());
    }

    @Test
    public void serverDown() throws Exception {
        // A free port where no server is started, so every service call of the update fails.
        File dir = resources(freePort());
        Map<String, String> before = files(dir);
        int parameters = NemoLists.parametersSize();

        assertFalse(Nemo.getInstance().callListsUpdates().isEmpty());
        // the vocabulary step of Options > Update reports the failure
        ManageLists.resetUpdatedLists();
        NemoExternalResourcesManager.updateVocabLists(null);
        assertEquals(UpdateStatus.EtatUpdate.FAILED, ManageLists.getUpdate(Intern.id_lists).getEtat());
        // Comparing whole snapshots shows the failed update wrote, added and removed no file.
        assertEquals(before, files(dir));
        assertEquals(parameters, NemoLists.parametersSize());
    }
}
