/*
 * Checks single rules of the batch conversion by varying the sample data or model and comparing
 * the output with the sample's. Before each test the resources are copied into a fresh temporary
 * folder and the sample is converted to MEDATLAS once; its text, with normalized line ends, is
 * kept in sample. A variant that must make no difference has to reproduce that text exactly.
 * overrideConflict calls private option methods of Application by reflection.
 */
package fr.lorlerex.nemo;

import static fr.lorlerex.nemo.Batch.DATA;
import static fr.lorlerex.nemo.Batch.MODEL;
import static fr.lorlerex.nemo.Batch.model;
import static fr.lorlerex.nemo.Batch.read;
import static fr.lorlerex.nemo.Batch.run;
import static fr.lorlerex.nemo.Batch.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvarex.xml.XMLBootstrapParser;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.ui.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the batch jobs rest on, each against the output of the sample (BatchJobsTest.medatlas). */
public class BatchRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The reference MEDATLAS text of the unchanged sample, set again before each test.
     */
    private String sample;

    @Before
    public void start() throws IOException {
        Batch.start(tmp.getRoot());
        // The reference run must succeed before any variant is compared against it.
        assertTrue(run(DATA, out("sample.med"), MODEL, "-c", "medatlas"));
        sample = medatlas("sample.med");
    }

    @After
    public void stop() {
        Batch.stop();
    }

    private String out(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private String medatlas(String name) throws IOException {
        // Read in the charset the outputs are written in; CRLF becomes LF so the comparisons hold
        // whatever line ends were written.
        return read(new File(out(name))).replace("\r\n", "\n");
    }

    /** The sample data file with some of its text replaced (pairs of text, replacement). */
    private String data(String... replacements) throws IOException {
        String text = read(new File(DATA));
        for (int i = 0; i < replacements.length; i += 2) {
            // Unlike Batch.model, a text that is not found leaves the data unchanged at that
            // point.
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        // Every call writes the same data.txt, so each call replaces the previous variant.
        return write(new File(tmp.getRoot(), "data.txt"), text).getPath();
    }

    @Test
    public void endOfStation() throws IOException {
        // the next station's first line ends a station
        assertTrue(run(data("\n\n", "\n"), out("next.med"), model(tmp.getRoot(), "pattern=\"\" patternIsRegexp=\"false\">EMPTY_LINE",
                "pattern=\"ST\" patternIsRegexp=\"false\">NEXT_START_WITH"), "-c", "medatlas"));
        // Identical text shows that both end-of-station rules read the same stations.
        assertEquals(sample, medatlas("next.med"));
        // a station header found by its first line, then one more line
        assertTrue(run(data("\nST0", "\nSTATION\nST0"), out("pattern.med"), model(tmp.getRoot(), "<stationHeader pattern=\"\"",
                "<stationHeader pattern=\"STATION\"", "<firstline>1</firstline><lastline>1</lastline>", "<firstline>2</firstline><lastline>2</lastline>"),
                "-c", "medatlas"));
        assertEquals(sample, medatlas("pattern.med"));
    }

    @Test
    public void fillValuesAndFlags() throws IOException {
        // B is 4 in the model's flag table, X is in none (0); a fill value gives the parameter's default and 9
        assertTrue(run(data("  10.0  13.105 S  35.121", "  10.0  13.105 B  -9.999", "   1.0  13.801 G", "   1.0  13.801 X"), out("flags.med"),
                MODEL, "-c", "medatlas"));
        String med = medatlas("flags.med");
        // The flag digits are DEPH 0, TEMP 4 for B, and PSAL 9 for the fill value -9.999, which is
        // written as the default 99.999.
        assertTrue(med, med.contains("\n  10.0 13.105 99.999 049\n-999.9 99.999 99.999 999\n"));
        // X gives TEMP flag 0.
        assertTrue(med.contains("\n   1.0 13.801 35.090 000\n   5.0 99.999 35.101 090\n"));
        // Converts the same data.txt, written by the data call above, to ODV.
        assertTrue(run(out("data.txt"), out("flags.txt"), MODEL, "-c", "odv", "-multi"));
        String odv = read(new File(out("flags.txt")));
        // In ODV, the fill value becomes an empty value with flag 9.
        assertTrue(odv, odv.contains("\n\t\t\t\t\t\t\t\t\t10.0\t0\t13.105\t4\t\t9\n"));
        assertTrue(odv.contains("\t98.0\t1.0\t0\t13.801\t0\t35.090\t0\n\t\t\t\t\t\t\t\t\t5.0\t0\t\t9\t35.101\t0\n"));
    }

    @Test
    public void referenceTypedWithSpaces() throws IOException {
        // stations are numbered from the reference typed in the model, spaces around it aside
        String reference = "<reference><propertyModel property=\"reference\" userprovided=\"false\">\n   <fragment singleline=\"true\" variable=\"false\">"
                + "<firstline>1</firstline><lastline>1</lastline><firstoffset>1</firstoffset><lastoffset>5</lastoffset></fragment>";
        assertTrue(run(DATA, out("ref.txt"), model(tmp.getRoot(), reference,
                "<reference><propertyModel property=\"reference\" userprovided=\"true\"><uservalue> 10 </uservalue>"), "-c", "odv", "-multi"));
        String odv = read(new File(out("ref.txt")));
        assertTrue(odv, odv.contains("\nPELGAS 2023\t10\tC\t") && odv.contains("\nPELGAS 2023\t11\tC\t"));
    }

    @Test
    public void dateAndCoordinateFormats() throws Exception {
        // Each station line is rewritten with other date, time and degree–minute formats, and the
        // model's formats and field offsets are changed to match the new widths.
        assertTrue(run(data("ST001 02/05/2023 06:30 +46.1250 -002.3500  125", "ST001 2023-05-02 0630 N46 07.50 W002 21.00  125",
                "ST002 02/05/2023 09:45 +46.2000 -002.5100   98", "ST002 2023-05-02 0945 N46 12.00 W002 30.60   98"), out("formats.med"),
                model(tmp.getRoot(), "\"dd/MM/yyyy\"", "\"yyyy-MM-dd\"", "\"hh24:mm\"", "\"hh24mm\"", "\"+DD.dddd\"", "\"NDD MM.mm\"",
                        "\"+DDD.dddd\"", "\"NDDD MM.mm\"", "<lastoffset>22<", "<lastoffset>21<", "<firstoffset>24<", "<firstoffset>23<",
                        "<lastoffset>41<", "<lastoffset>42<", "<firstoffset>43</firstoffset><lastoffset>46<",
                        "<firstoffset>44</firstoffset><lastoffset>47<"), "-c", "medatlas"));
        // Other input formats must give exactly the sample's output.
        assertEquals(sample, medatlas("formats.med"));
        // a model written back keeps its formats and region code
        InputModel model = new InputModel();
        // Parses the model, writes it out and parses that again, so the checks below read what the
        // writer kept.
        new XMLBootstrapParser(model).parse(new FileInputStream(MODEL), false);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        model.writeXMLOn(new XMLOutputWriter(written));
        InputModel again = new InputModel();
        new XMLBootstrapParser(again).parse(new ByteArrayInputStream(written.toByteArray()), false);
        assertEquals("hh24:mm", again.getStationModel().getProperty("time").getFormat().toString());
        assertEquals("+DD.dddd", again.getStationModel().getProperty("latitude").getFormat().toString());
        assertEquals("1_3", again.getCruiseModel().getRegionCode());
    }

    @Test
    public void overrideConflict() throws Exception {
        // defineBatchOptions fills Application.opt, which the parser needs; both methods are
        // private, hence setAccessible.
        Application application = new Application();
        Method define = Application.class.getDeclaredMethod("defineBatchOptions");
        Method check = Application.class.getDeclaredMethod("checkBatchOptionsOk", CommandLine.class);
        define.setAccessible(true);
        check.setAccessible(true);
        define.invoke(application);
        String[] args = { "-batch", "-i", DATA, "-o", out("x.txt"), "-m", MODEL, "-c", "odv", "-localCsrIdentifier", "TH-2023-PELGAS" };
        // One CSR override alone passes the check.
        assertTrue((Boolean) check.invoke(application, new BasicParser().parse(Application.opt, args)));
        String[] both = { "-batch", "-i", DATA, "-o", out("x.txt"), "-m", MODEL, "-c", "odv", "-localCsrIdentifier", "TH-2023-PELGAS",
            "-bshCsrReference", "20230145" };
        // Both overrides together are refused, and the reason is written to the nemoBatch log
        // captured in Batch.LOG.
        assertFalse((Boolean) check.invoke(application, new BasicParser().parse(Application.opt, both)));
        assertTrue(Batch.LOG.toString().contains("Options 'localCsrIdentifier' and 'bshCsrReference' can't be used at the same time."));
    }
}
