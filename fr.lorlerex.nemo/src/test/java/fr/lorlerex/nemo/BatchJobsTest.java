/*
 * Runs each batch conversion end to end through Batch.run on the sample model and data, then
 * checks what was written: MEDATLAS, ODV and summary files by their text, and NetCDF files by
 * reading them back with netCDF-Java. Each test gets a fresh temporary folder, and start copies
 * the resources into it and resets the program state, so no test sees another's output or
 * configuration. Output paths come from out, and text normalizes line ends. Variant inputs are
 * edited copies of the sample, and variant models come from Batch.model, which throws if a text to
 * replace is absent.
 */
package fr.lorlerex.nemo;

import static fr.lorlerex.nemo.Batch.DATA;
import static fr.lorlerex.nemo.Batch.LOG;
import static fr.lorlerex.nemo.Batch.MODEL;
import static fr.lorlerex.nemo.Batch.model;
import static fr.lorlerex.nemo.Batch.read;
import static fr.lorlerex.nemo.Batch.run;
import static fr.lorlerex.nemo.Batch.write;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Formatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.nc2.NetcdfFile;
import ucar.nc2.constants.FeatureType;
import ucar.nc2.ft.FeatureDatasetFactoryManager;
import ucar.nc2.ft.FeatureDatasetPoint;
import ucar.nc2.ft.PointFeature;
import ucar.nc2.ft.ProfileFeature;
import ucar.nc2.ft.ProfileFeatureCollection;

/** The batch conversion jobs, each on the sample model and data file (or input made from them). */
public class BatchJobsTest {

    /**
     * JUnit creates this folder before each test and deletes it after, so every file the runs
     * write is dropped with it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() throws IOException {
        // This must run before any conversion: it points Intern.dir_resources at the copy whose
        // configuration carries EDMO code 486, which is the 486 expected in the ODV rows and CDI
        // summaries below.
        Batch.start(tmp.getRoot());
    }

    @After
    public void stop() {
        // Intern.dir_resources is static and shared with the other test classes, so it is set back
        // here together with a reset of the Nemo instance.
        Batch.stop();
    }

    private String out(String name) {
        // Runs may create either a file or a directory at this path, depending on the output
        // format.
        return new File(tmp.getRoot(), name).getPath();
    }

    /** A written file, line ends made "\n". */
    private String text(String name) throws IOException {
        // The outputs are read back as ISO-8859-15, the charset they are written in, and CRLF is
        // turned into LF so the expected strings hold whatever line ends the writer used.
        return read(new File(out(name))).replace("\r\n", "\n");
    }

    @Test
    public void medatlas() throws IOException {
        // Without -multi, Batch.run still maps MEDATLAS to the one MEDATLAS type, so a single file
        // holds both stations.
        assertTrue(run(DATA, out("pelgas.med"), MODEL, "-c", "medatlas"));
        String med = text("pelgas.med");
        // Passing the whole file as the message shows the actual output when the prefix does not
        // match.
        assertTrue(med, med.startsWith("*PELGAS23 PELGAS 2023                    Ship=35HT Thalassa\n"
                + "02/05/2023-03/05/2023 Region=Bay of Biscay\nCountry=35 Laboratories=MARINE INSTITUTE\n"));
        assertTrue(med.contains("Data Centre=FR "));
        // Nb Profiles=00002 counts the two stations of the data file.
        assertTrue(med.contains("Data Type=H10 Nb Profiles=00002 QC=Y\n"));
        // Positions are written in degrees and minutes: latitude 46.125 is N46 07.50 (0.125 × 60 =
        // 7.5), and longitude -2.35 is W002 21.00 (0.35 × 60 = 21).
        assertTrue(med.contains("*PELGAS23ST001 Data Type=H10\n"
                + "*Date=02/05/2023 Time=0630 Lat=N46 07.50 Long=W002 21.00 Depth=  125 QC=0000\n"
                + "*Nb Parameters=03 Record lines=00003\n*DEPH DEPTH BELOW SEA SURFACE (Metres) def.=-999.9\n"));
        assertTrue(med.contains("*LOCAL_CDI_ID=PELGAS23_ST002_H10\n"));
        // the mapping names the station's local codes, as a run on a MEDATLAS model writes it
        assertTrue(med, med.contains("*<subject>SDN:LOCAL:TEMP</subject><object>SDN:P01::TEMPPR01</object>"));
        // the parameters' formats, the flags through the model's flag table (G 1, S 3, none 0), the fill value
        assertTrue(med.contains("*DEPH   TEMP   PSAL   \n   1.0 13.512 35.120 010\n   5.0 13.498 35.118 010\n"
                + "  10.0 13.105 35.121 030\n-999.9 99.999 99.999 999\n*PELGAS23ST002"));
        // The flag field has one digit per parameter in column order (DEPH, TEMP, PSAL): the
        // missing temperature at 5.0 m gives 99.999 and the digits 090.
        assertTrue(med.endsWith("   1.0 13.801 35.090 010\n   5.0 99.999 35.101 090\n-999.9 99.999 99.999 999\n"));
    }

    @Test
    public void odv() throws IOException {
        // ODV without -multi is the monostation type: out("odv") becomes a directory with one file
        // per station, named by its local CDI id.
        assertTrue(run(DATA, out("odv"), MODEL, "-c", "odv"));
        assertArrayEquals(new String[] { "PELGAS23_ST001_H10.txt", "PELGAS23_ST002_H10.txt" }, new File(out("odv")).list());
        // Only a station's first row carries the nine metadata columns (cruise, station, type,
        // time, longitude, latitude, local CDI id, EDMO, bottom depth); the rows after it leave
        // them empty. The missing temperature is an empty value with flag 9.
        String st2 = "PELGAS 2023\tST002\tC\t2023-05-02T09:45\t-2.51\t46.2\tPELGAS23_ST002_H10\t486\t98.0\t1.0\t0\t13.801\t1\t35.090\t0\n"
                + "\t\t\t\t\t\t\t\t\t5.0\t0\t\t9\t35.101\t0\n";
        String mono = text("odv/PELGAS23_ST002_H10.txt");
        assertTrue(mono, mono.endsWith("\tADEPZZ01 [Metres]\tQV:SEADATANET\tTEMPPR01 [Degrees Celsius]\tQV:SEADATANET"
                + "\tPSALST01 [Dimensionless]\tQV:SEADATANET\n" + st2));
        // A monostation file holds only its own station.
        assertFalse(mono.contains("ST001"));

        // With -multi the output path is one file that holds both stations.
        assertTrue(run(DATA, out("pelgas.txt"), MODEL, "-c", "odv", "-multi"));
        String multi = text("pelgas.txt");
        // The leading newline makes the station row begin a line rather than match inside another
        // row.
        assertTrue(multi.contains("\nPELGAS 2023\tST001\tC\t2023-05-02T06:30\t-2.35\t46.125\tPELGAS23_ST001_H10\t486\t125.0\t1.0\t0\t13.512\t1"));
        // ST001's last row comes directly before ST002's rows, so the stations keep their input
        // order.
        assertTrue(multi.endsWith("\t10.0\t0\t13.105\t3\t35.121\t0\n" + st2));
    }

    @Test
    public void netcdf() throws Exception {
        assertTrue(run(DATA, out("nc"), MODEL, "-c", "netcdf"));
        String[] files = new File(out("nc")).list();
        // File.list does not guarantee an order, so the names are sorted before they are compared.
        Arrays.sort(files);
        assertArrayEquals(new String[] { "PELGAS23_ST001_H10.nc", "PELGAS23_ST002_H10.nc" }, files);
        // The missing temperature reads back as NaN, while the salinity at the same level stays.
        assertEquals("ST002 46.2 -2.51: 1.0/13.801/35.09 5.0/NaN/35.101\n", profiles(out("nc/PELGAS23_ST002_H10.nc")));

        assertTrue(run(DATA, out("pelgas.nc"), MODEL, "-c", "netcdf", "-multi"));
        assertEquals("ST001 46.125 -2.35: 1.0/13.512/35.12 5.0/13.498/35.118 10.0/13.105/35.121\n"
                + "ST002 46.2 -2.51: 1.0/13.801/35.09 5.0/NaN/35.101\n", profiles(out("pelgas.nc")));
        // Try-with-resources closes the NetCDF file even when an assertion fails.
        try (NetcdfFile nc = NetcdfFile.open(out("pelgas.nc"))) {
            // chronological Julian days: 2440588 is 1970-01-01
            double[] time = (double[]) nc.findVariable("TIME").read().copyTo1DJavaArray();
            // 19479 days after the epoch is the stations' day, and 6.5/24 and 9.75/24 are the day
            // fractions for 06:30 and 09:45, the two station times in the ODV rows.
            assertEquals(2440588 + 19479 + 6.5 / 24, time[0], 1e-5);
            assertEquals(2440588 + 19479 + 9.75 / 24, time[1], 1e-5);
            // The QC variable holds bytes, so the raw array is compared through Arrays.toString.
            assertEquals("[49, 49, 51, 49, 57, 57]", Arrays.toString((byte[]) nc.findVariable("TEMPPR01_SEADATANET_QC").read().copyTo1DJavaArray()));
        }
    }

    /** The profiles of a NetCDF file as netCDF-Java reads them: station, position, then depth/TEMPPR01/PSALST01. */
    private static String profiles(String file) throws Exception {
        StringBuilder read = new StringBuilder();
        // ANY_POINT lets the factory pick the feature type from the file; the Formatter gathers
        // its diagnostics.
        try (FeatureDatasetPoint dataset = (FeatureDatasetPoint) FeatureDatasetFactoryManager.open(FeatureType.ANY_POINT, file, null, new Formatter())) {
            // The cast expects the file's first collection to be a profile collection; any other
            // feature type fails the test with a ClassCastException.
            ProfileFeatureCollection profiles = (ProfileFeatureCollection) dataset.getPointFeatureCollectionList().get(0);
            // Iteration must be reset before hasNext and next are used, both here and for each
            // profile.
            profiles.resetIteration();
            while (profiles.hasNext()) {
                ProfileFeature profile = profiles.next();
                String station = profile.getFeatureData().getScalarString("SDN_STATION");
                read.append(station + " " + profile.getLatLon().getLatitude() + " " + profile.getLatLon().getLongitude() + ":");
                profile.resetIteration();
                while (profile.hasNext()) {
                    PointFeature point = profile.next();
                    // The altitude of a point is the vertical coordinate the reader derives, here
                    // the measured depth.
                    read.append(" " + point.getLocation().getAltitude() + "/" + point.getDataAll().getScalarDouble("TEMPPR01") + "/"
                            + point.getDataAll().getScalarDouble("PSALST01"));
                }
                // Each profile ends with a newline, which is why every expected line in the
                // assertions ends with \n.
                read.append("\n");
            }
        }
        return read.toString();
    }

    @Test
    public void formatOfTheModel() throws IOException {
        // With no -c, Batch.run passes a null conversion and the UNKNOWN type, so the format comes
        // from the model's outputFormat, changed here to ODV_MONOSTATION.
        assertTrue(run(DATA, out("odv"), model(tmp.getRoot(), "UNKNOWN</outputFormat>", "ODV_MONOSTATION</outputFormat>")));
        // Two files, one per station, as with -c odv.
        assertEquals(2, new File(out("odv")).list().length);
        assertTrue(run(DATA, out("pelgas.med"), model(tmp.getRoot(), "UNKNOWN</outputFormat>", "MEDATLAS</outputFormat>")));
        assertTrue(text("pelgas.med").startsWith("*PELGAS23 PELGAS 2023"));
        // a -c that is not the model's format is refused
        assertFalse(run(DATA, out("other.txt"), model(tmp.getRoot(), "UNKNOWN</outputFormat>", "MEDATLAS</outputFormat>"), "-c", "odv"));
        // A refused run writes nothing.
        assertFalse(new File(out("other.txt")).exists());
    }

    @Test
    public void cruiseOverrides() throws IOException {
        // Each override replaces one value the model would otherwise give: the dataset reference,
        // cruise name and comment, CSR identifier and ship.
        assertTrue(run(DATA, out("pelgas.txt"), MODEL, "-c", "odv", "-multi", "-datasetRef", "DS2023", "-cruiseName", "PELGAS 2023 leg 1",
                "-cruiseComment", "Leg 1 of the cruise", "-localCsrIdentifier", "TH-2023-PELGAS", "-shipCode", "35A3"));
        String odv = text("pelgas.txt");
        // The cruise comment is written as an ODV comment line.
        assertTrue(odv, odv.contains("//Leg 1 of the cruise\n"));
        assertTrue(odv.contains("<sdn_reference xlink:href=\"https://csr.seadatanet.org/report/edmo/486/TH-2023-PELGAS\" xlink:role=\"isObservedBy\" xlink:type=\"SDN:L23::CSR\"/>"));
        assertTrue(odv.contains("//<sdn_reference xlink:href=\"https://vocab.nerc.ac.uk/collection/C17/current/35A3/\""));
        // The dataset reference replaces the prefix of the local CDI id (DS2023_ST001_H10 instead
        // of PELGAS23_ST001_H10), and the cruise name fills the first column.
        assertTrue(odv.contains("\nPELGAS 2023 leg 1\tST001\tC\t2023-05-02T06:30\t-2.35\t46.125\tDS2023_ST001_H10\t486\t"));

        // Here the CSR is given through -bshCsrReference instead of -localCsrIdentifier;
        // BatchRulesTest.overrideConflict shows that the command line refuses the two together.
        assertTrue(run(DATA, out("pelgas.med"), MODEL, "-c", "medatlas", "-cruiseName", "PELGAS 2023 leg 1", "-bshCsrReference", "20230145",
                "-shipCode", "35A3"));
        String med = text("pelgas.med");
        // The ship code override changes both the code and the ship name in the header, and the
        // cruise name is padded to the same column width as the original.
        assertTrue(med, med.startsWith("*PELGAS23 PELGAS 2023 leg 1              Ship=35A3 Pourquoi pas ?\n"));
        assertTrue(med.contains("\n*<sdn_reference xlink:href=\"https://csr.seadatanet.org/report/20230145\" xlink:role=\"isObservedBy\" xlink:type=\"SDN:L23::CSR\"/>\n"));
    }

    @Test
    public void sort() throws IOException {
        // Moves ST001's 10.0 m row ahead of its 1.0 and 5.0 m rows, so depths no longer increase.
        File data = write(new File(tmp.getRoot(), "unsorted.txt"), read(new File(DATA))
                .replace("   1.0  13.512 G  35.120\n   5.0  13.498 G  35.118\n  10.0  13.105 S  35.121\n",
                        "  10.0  13.105 S  35.121\n   1.0  13.512 G  35.120\n   5.0  13.498 G  35.118\n"));
        // Without -sort, the rows are written in input order, so the 10.0 m row comes first.
        assertTrue(run(data.getPath(), out("unsorted.med"), MODEL, "-c", "medatlas"));
        assertTrue(text("unsorted.med").contains("*DEPH   TEMP   PSAL   \n  10.0 13.105 35.121 030\n   1.0"));
        // With -sort, the same input gives the sample's order of increasing depth.
        assertTrue(run(data.getPath(), out("sorted.med"), MODEL, "-c", "medatlas", "-sort"));
        assertTrue(text("sorted.med").contains("*DEPH   TEMP   PSAL   \n   1.0 13.512 35.120 010\n   5.0 13.498 35.118 010\n"
                + "  10.0 13.105 35.121 030\n-999.9"));
        // The sort applies to ODV output as well as to MEDATLAS.
        assertTrue(run(data.getPath(), out("sorted.txt"), MODEL, "-c", "odv", "-multi", "-sort"));
        assertTrue(text("sorted.txt").contains("\t125.0\t1.0\t0\t13.512\t1\t35.120\t0\n\t\t\t\t\t\t\t\t\t5.0\t0\t13.498\t1\t35.118\t0\n"
                + "\t\t\t\t\t\t\t\t\t10.0\t0\t13.105\t3\t35.121\t0\n"));
    }

    @Test
    public void cdiSummary() throws IOException {
        // Adds two EDMERP codes, separated by ';', to the model ahead of its datacenter element.
        String model = model(tmp.getRoot(), "<datacenter>", "<edmerpCodes>10560;12034</edmerpCodes><datacenter>");
        assertTrue(run(DATA, out("pelgas.med"), model, "-c", "medatlas", "-cdiSummary", out("cdi.txt")));
        // The summary is read as UTF-8 and split on CRLF, its line end.
        String[] cdi = read(new File(out("cdi.txt")), UTF_8).split("\r\n");
        assertTrue(cdi[0].startsWith("LOCAL_CDI_ID\tEDMO_AUTHOR\tAREA_TYPE\tDATASET_NAME\tDATASET_ID\t"));
        // a line per station, parameter and format (MEDATLAS, and the ODV and CF point files made from it)
        assertEquals(1 + 2 * 3 * 3, cdi.length);
        assertTrue(cdi[1], cdi[1].startsWith("PELGAS23_ST001_H10\t486\tPoint\tPELGAS 2023\tPELGAS23\t"));
        assertTrue(cdi[1].contains("\tAHGT\t130\t"));
        // Position with six decimals, first and last time (06:30 to 07:30), minimum and maximum
        // depth 1.0 and 10.0, then the bottom depth 125.0.
        assertTrue(cdi[1].contains("\tPELGAS 2023\tPELGAS 2023\t2023-05-02\tST001\t+46.125000\t-002.350000\t2023-05-02\t\t\t"
                + "2023-05-02T06:30:00\t2023-05-02T07:30:00\t1.0\t10.0\t125.0\t\tMEDATLAS\t1.0\t"));
        // cdi[5] is ST001's second parameter (TEMP) in the second format (ODV).
        assertTrue(cdi[5].contains("\tTEMP\t") && cdi[5].contains("\tODV\t") && cdi[5].endsWith("\tTOOL0058\t"));
        // cdi[18] is the last line: ST002, third parameter (PSAL), third format (CFPOINT).
        assertTrue(cdi[18].startsWith("PELGAS23_ST002_H10\t") && cdi[18].contains("\tPSAL\t") && cdi[18].contains("\tCFPOINT\t"));
        // more than one EDMERP code: a file of them beside the summary
        assertEquals("LOCAL_CDI_ID\tEDMERP_CODE\r\nPELGAS23_ST001_H10\t10560\r\nPELGAS23_ST001_H10\t12034\r\n"
                + "PELGAS23_ST002_H10\t10560\r\nPELGAS23_ST002_H10\t12034", read(new File(out("cdi_EDMERP.txt")), UTF_8));

        // a trajectory: its curve, as text and as GPX
        String test = "src/test/resources/fr/lorlerex/nemo/batch/";
        // A track file with its own model; its summary entry is a Curve rather than a Point.
        assertTrue(run(test + "tsg_track.txt", out("tsg.txt"), test + "tsg_model.xml", "-c", "odv", "-multi", "-cdiSummary", out("tsg.cdi")));
        String tsg = read(new File(out("tsg.cdi")), UTF_8);
        // The log is appended to the message so a failed run shows why.
        assertTrue(tsg + Batch.LOG, tsg.contains("\r\nPELGAS23_00001_H13\t486\tCurve\t"));
        // Coordinates are longitude–latitude pairs with four decimals, in track order.
        assertEquals("LOCAL_CDI_ID\tCURVES_DESCRIPTION\tCURVES_NAME\tCURVES_COORDINATES\r\n"
                + "PELGAS23_00001_H13\tCURVE 1\tCURVE 1\t-2.3500 46.1250 -2.3700 46.1400 -2.3900 46.1550", read(new File(out("tsg_CURVE.cdi")), UTF_8));
        // The same curve as a GPX route, with each point numbered from 1.
        assertTrue(read(new File(out("tsg_CURVE_GPX.gpx")), UTF_8).contains("<rte><name>CURVE 1</name>\n<rtept lon=\"-2.3500\" lat=\"46.1250\"><name>1</name></rtept>\n"));
    }

    @Test
    public void inputs() throws IOException {
        // a directory of files, one station each
        String[] stations = read(new File(DATA)).split("\n\n");
        // newFolder creates the directory under the rule's root, so it is deleted with it.
        File dir = tmp.newFolder("cruise");
        // The sample's stations are split on blank lines. The first file gets its trailing newline
        // back, and the second gets the sample's first line ahead of station 2, so each file
        // begins as the sample does.
        write(new File(dir, "st001.txt"), stations[0] + "\n");
        write(new File(dir, "st002.txt"), stations[0].substring(0, stations[0].indexOf('\n') + 1) + stations[1]);
        // CRUISE_DIR reads every file of the directory as one cruise, and EOF ends a station at
        // the end of each file instead of at a blank line.
        String model = model(tmp.getRoot(), "CRUISE_FILE", "CRUISE_DIR", "EMPTY_LINE", "EOF");
        assertTrue(run(dir.getPath(), out("pelgas.med"), model, "-c", "medatlas"));
        String fixed = text("pelgas.med");
        // Both stations come out as in the single-file run.
        assertTrue(fixed.contains("\n*PELGAS23ST001 Data Type=H10\n") && fixed.contains("\n*PELGAS23ST002 Data Type=H10\n"));
        assertTrue(fixed.endsWith("   1.0 13.801 35.090 010\n   5.0 99.999 35.101 090\n-999.9 99.999 99.999 999\n"));

        // a collection grouped by cruise: plain files beside a subdirectory, and a subdirectory listing a folder first
        File coll = tmp.newFolder("coll"), svn = tmp.newFolder("svn"), collected = tmp.newFolder("collected");
        String second = stations[0].substring(0, stations[0].indexOf('\n') + 1) + stations[1];
        write(new File(coll, "a.txt"), stations[0] + "\n");
        write(new File(coll, "z.txt"), second);
        write(new File(coll, "sub/b.txt"), second);
        // sub2 holds a folder listed before its data file; the run must still succeed and name its
        // cruise after sub2.
        write(new File(svn, "sub2/.svn/entries"), "");
        write(new File(svn, "sub2/c.txt"), second);
        // COLLECTION_DIR makes each directory a cruise. Its output is named after the directory,
        // and the directory name replaces the cruise prefix in the local CDI ids, such as
        // coll_ST001_H10.
        model = model(tmp.getRoot(), "CRUISE_FILE", "COLLECTION_DIR", "EMPTY_LINE", "EOF");
        // Both runs write into the same collected folder, and the log is the failure message.
        assertTrue(LOG.toString(), run(coll.getPath(), collected.getPath(), model, "-c", "odv", "-multi"));
        assertTrue(LOG.toString(), run(svn.getPath(), collected.getPath(), model, "-c", "odv", "-multi"));
        // The plain files a.txt and z.txt together make cruise coll, while sub, with b.txt,
        // becomes its own cruise and file.
        String both = read(new File(collected, "coll.txt"));
        assertTrue(both.contains("\tcoll_ST001_H10\t") && both.contains("\tcoll_ST002_H10\t"));
        assertTrue(read(new File(collected, "sub.txt")).contains("\tsub_ST002_H10\t"));
        assertTrue(read(new File(collected, "sub2.txt")).contains("\tsub2_ST002_H10\t"));

        // the same cruise as a delimited file
        assertTrue(run("src/test/resources/fr/lorlerex/nemo/batch/ctd_profiles.csv", out("csv.med"),
                "src/test/resources/fr/lorlerex/nemo/batch/ctd_model_csv.xml", "-c", "medatlas"));
        // The fixed-width sample converted the same way must give identical MEDATLAS text.
        assertTrue(run(DATA, out("fixed.med"), MODEL, "-c", "medatlas"));
        assertEquals(text("fixed.med"), text("csv.med"));
    }

    @Test
    public void codeChecks() throws IOException {
        // deprecated codes are reported and replaced, and the conversion goes on
        String model = model(tmp.getRoot(), "UNKNOWN</outputFormat>", "MEDATLAS</outputFormat>", "<shipcode>35HT", "<shipcode>35TH",
                "<regionCode>1_3<", "<regionCode>1_30<", "<country>35<", "<country>10<", "<datacenter>FR<", "<datacenter>FX<",
                "<listDatatypes><datatypeModel code=\"H10\"", "<listDatatypes><datatypeModel code=\"H11\"", "<parameter code=\"TEMP\">",
                "<parameter code=\"TE68\">", "<codeP011>TEMPPR01", "<codeP011>TEMPCU01", "<unit>Metres<", "<unit>m<", "TOOL0058", "TOOL0013");
        // Without -c, the MEDATLAS format comes from the model.
        assertTrue(run(DATA, out("pelgas.med"), model));
        String log = LOG.toString();
        // Each replacement is logged as a warning. The layout %-5level pads WARN to five
        // characters, which gives the two spaces in "WARN  ".
        for (String warning : new String[] { "Deprecated ship 35TH", "Deprecated region 1_30", "Deprecated country 10 replaced by 06",
                "Deprecated data centre FX replaced by FR", "Deprecated data type H11 replaced by H10", "deprecated code TE68 replaced by TEMP",
                "deprecated code TEMPCU01 replaced by TEMPPR01", "label of unit ULAA updated, m -> Metres", "deprecated instrument TOOL0013" }) {
            assertTrue(log, log.contains("WARN  ") && log.contains(warning));
        }
        String med = text("pelgas.med");
        // The output carries the replacements: the current ship code, country 06 for 10.
        assertTrue(med, med.startsWith("*PELGAS23 PELGAS 2023                    Ship=35HT Thalassa\n02/05/2023-03/05/2023 Region=Bay of Biscay\n"
                + "Country=06 "));
        assertTrue(med.contains("Data Centre=FR ") && med.contains("Data Type=H10 "));
        // TE68 was replaced by TEMP, with TEMP's label and default.
        assertTrue(med.contains("\n*TEMP Sea temperature (Degrees Celsius) def.=99.999\n"));
        // The unit is written as P06 UPAA and the instrument as TOOL0058, not the deprecated
        // TOOL0013.
        assertTrue(med.contains("<object>SDN:P01::TEMPPR01</object><units>SDN:P06::UPAA</units><instrument>SDN:L22::TOOL0058</instrument>"));

        // an unknown code is reported and stops the conversion
        LOG.getBuffer().setLength(0);
        assertFalse(run(DATA, out("unknown.med"), model(tmp.getRoot(), "<regionCode>1_3<", "<regionCode>9_99<"), "-c", "medatlas"));
        // ERROR fills the five-character level, so only one space follows it.
        assertTrue(LOG.toString(), LOG.toString().contains("ERROR Region 9_99 (Bay of Biscay) does not exist in C19"));
        // A failed run leaves no output file.
        assertFalse(new File(out("unknown.med")).exists());

        // a model file cut short stops the conversion
        String cut = read(new File(MODEL));
        // Cutting 200 characters from the end of the model leaves an incomplete model file, so the
        // run fails before writing anything.
        assertFalse(run(DATA, out("cut.med"), write(new File(tmp.getRoot(), "cut.xml"), cut.substring(0, cut.length() - 200)).getPath(), "-c", "medatlas"));
        assertFalse(new File(out("cut.med")).exists());
    }
}
