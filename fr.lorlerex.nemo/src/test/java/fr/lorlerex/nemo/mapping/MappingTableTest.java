/*
 * Tests the coupling table of the batch and of its export/import. database() redirects user.dir to
 * a temporary folder holding resources before the first MappingTable is built, and restore puts it
 * back; empty() deletes every row before each test, so rows never carry over. batchUpdate fills
 * the media domain with two stations and calls the private NemoShell.mapping by reflection, then
 * reads the rows to check the format, modus and filename prefix cutting. exportThenImport writes
 * two rows, exports them, empties the table and imports them on an SWT display of its own.
 */
package fr.lorlerex.nemo.mapping;

import static org.junit.Assert.assertEquals;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.NemoShell;
import fr.lorlerex.nemo.domain.MediaDomain;
import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The coupling table (unit nemoPU) on a temporary HSQLDB file: persistence.xml puts it in ${user.dir}/resources,
 * pointed here at a temporary folder before the first use.
 */
public class MappingTableTest {

    /**
     * Static and class-wide, so one database file lives across all tests and is removed after the
     * last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String userDir;

    @BeforeClass
    public static void database() throws Exception {
        // The resources subfolder must exist, since persistence.xml places the database there.
        tmp.newFolder("resources");
        userDir = System.getProperty("user.dir");
        // The old value is saved first for restore; the switch must precede the first
        // MappingTable, which opens the unit.
        System.setProperty("user.dir", tmp.getRoot().getPath());
        Nemo.getInstance().setBatchMode(true);
        Nemo.getInstance().setLogger(LogManager.getLogger("nemoBatch"));
    }

    @AfterClass
    public static void restore() {
        System.setProperty("user.dir", userDir);
    }

    @Before
    public void empty() {
        // A bulk JPQL delete needs an active transaction; committing it leaves the table empty for
        // the test.
        EntityManager em = new MappingTable().getEm();
        em.getTransaction().begin();
        em.createQuery("DELETE FROM Mapping m").executeUpdate();
        em.getTransaction().commit();
    }

    /** The rows of the table as LOCAL_CDI_ID;MODUS;FORMAT;FILENAME, sorted. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (Mapping m : new MappingTable().findAll()) {
            // The key fields come from the composite key, so a row is told apart by its local CDI
            // id and format.
            rows.add(m.getMappingPK().getLocalCdiId() + ";" + m.getModus() + ";" + m.getMappingPK().getFormat() + ";" + m.getFilename());
        }
        // Sorted so the comparison does not depend on the order findAll returns.
        Collections.sort(rows);
        return rows;
    }

    /** The coupling step of the batch (NemoShell.mapping) with this prefix, after a conversion that wrote out/st1.txt and out/st2.txt. */
    private static void batchMapping(Conversion conv, ODVConstants.E_Variant variant, Global.E_TypeConversion current, File out, String prefix) throws Exception {
        MediaDomain media = Nemo.getInstance().getDomain().getMedia();
        // initOutput clears the stations of an earlier call before the two below are added; the
        // files they name are never created.
        media.initOutput();
        media.setOutputFileName(new File(out, "cruise.txt").getPath());
        media.addStationInOutput(new File(out, "st1.txt").getPath(), "FR_1");
        media.addStationInOutput(new File(out, "st2.txt").getPath(), "FR_2");
        // The current conversion type is set together with the conversion argument; the rows show
        // ODV with the BIOLOGICAL variant stored as format BODV, modus 1, and MEDATLAS as modus 3.
        Nemo.getInstance().getDomain().getConversion().setCurrentConversion(current);
        // mapping is private and static, so it is fetched by its exact parameter types and invoked
        // with a null target.
        Method mapping = NemoShell.class.getDeclaredMethod("mapping", Logger.class, Conversion.class, ODVConstants.E_Variant.class, MappingTable.class, String.class);
        mapping.setAccessible(true);
        mapping.invoke(null, Nemo.getInstance().getLogger(), conv, variant, new MappingTable(), prefix);
    }

    @Test
    public void batchUpdate() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        // Prefix tmp root cuts /root/out/st1.txt to out/st1.txt; the ODV and MEDATLAS calls add
        // separate rows because the format is part of the key.
        batchMapping(Conversion.ODV, ODVConstants.E_Variant.BIOLOGICAL, Global.E_TypeConversion.ODV_MONOSTATION, out, tmp.getRoot().getPath());
        batchMapping(Conversion.MEDATLAS, null, Global.E_TypeConversion.MEDATLAS, out, tmp.getRoot().getPath());
        String st1 = "out" + File.separator + "st1.txt", st2 = "out" + File.separator + "st2.txt";
        assertEquals(Arrays.asList("FR_1;1;BODV;" + st1, "FR_1;3;MEDATLAS;" + st1, "FR_2;1;BODV;" + st2, "FR_2;3;MEDATLAS;" + st2), rows());

        // the root as prefix keeps whole paths; a prefix met again further down the path is cut at the start only
        empty();
        batchMapping(Conversion.MEDATLAS, null, Global.E_TypeConversion.MEDATLAS, out, File.separator);
        // The stored names are the full paths of the station files.
        assertEquals(Arrays.asList("FR_1;3;MEDATLAS;" + new File(out, "st1.txt"), "FR_2;3;MEDATLAS;" + new File(out, "st2.txt")), rows());
        empty();
        String parent = tmp.getRoot().getParent();
        // The output folder repeats the parent: with root /t/r, files sit in /t/r/out/t, and
        // cutting /t at the start only leaves r/out/t/st1.txt.
        batchMapping(Conversion.MEDATLAS, null, Global.E_TypeConversion.MEDATLAS, new File(out, parent), parent);
        String inner = new File(tmp.getRoot().getName(), "out" + parent).getPath() + File.separator;
        assertEquals(Arrays.asList("FR_1;3;MEDATLAS;" + inner + "st1.txt", "FR_2;3;MEDATLAS;" + inner + "st2.txt"), rows());
    }

    @Test
    public void exportThenImport() throws Exception {
        // Each row holds local CDI id, modus, format and filename; Mapping is built from id and
        // format.
        String[][] rows = { { "FR_1", "3", "ODV", "a/b.txt" }, { "FR_2", "1", "MEDATLAS", "c.txt" } };
        for (String[] r : rows) {
            Mapping m = new Mapping(r[0], r[2]);
            m.setModus(r[1]);
            m.setFilename(r[3]);
            m.setDate(new Date());
            new MappingTable().persist(m);
        }
        File file = new File(tmp.getRoot(), "coupling.txt");
        new MappingTable().exporter(file.getPath());
        // Emptied after the export, so the rows read at the end can only come from the import.
        empty();

        // The import reports to the workbench's log view: one on a display of its own, skipped where there is none.
        Display display = null;
        try {
            display = new Display();
        } catch (SWTError e) {
            // Where no display can be opened, the test is skipped instead of failing.
            Assume.assumeNoException(e);
        }
        try {
            Shell shell = new Shell(display);
            // The import writes to the log view's static widgets and to Application.display, so
            // all of them are set on this shell first.
            ViewLog.tabFolderLog = new TabFolder(shell, SWT.NONE);
            ViewLog.styledTextLogErreurs = new StyledText(shell, SWT.NONE);
            Application.display = display;
            new MappingTable().importer(file.getPath());
        } finally {
            // Disposed in finally so a failing import still releases the display.
            display.dispose();
        }
        assertEquals(Arrays.asList("FR_1;3;ODV;a/b.txt", "FR_2;1;MEDATLAS;c.txt"), rows());
    }
}
