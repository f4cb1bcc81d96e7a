package fr.lorlerex.nemo;

import static java.nio.charset.StandardCharsets.UTF_8;

import fr.lorlerex.nemo.config.NemoExternalResourcesManager;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global.E_TypeConversion;
import fr.lorlerex.nemo.util.Intern;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Batch conversions as nemo_batch runs them (the options of its command line handed to NemoShell.main the way
 * ui.Application does), on a copy of the resources folder whose configuration names the responsible EDMO code 486.
 * The log of the runs (logger nemoBatch) is kept in LOG.
 */
public class Batch {

    /** The sample model and data file of the README. */
    public static final String MODEL = "resources/samples/ctd_model.xml", DATA = "resources/samples/ctd_profiles.txt";

    public static final StringWriter LOG = new StringWriter();

    private static final String RESOURCES = Intern.dir_resources;

    static {
        Logger logger = (Logger) LogManager.getLogger("nemoBatch");
        WriterAppender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%-5level %msg%n").build(),
                null, LOG, "test", false, true);
        appender.start();
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);
        logger.setAdditive(false);
    }

    /** Starts the program on dir/resources, a copy of the resources folder, as the batch start does. */
    public static void start(File dir) throws IOException {
        File resources = new File(dir, "resources");
        FileUtils.copyDirectory(new File(RESOURCES), resources);
        File config = new File(resources, "NemoConfiguration.xml");
        write(config, read(config, UTF_8).replace("<idEdmoRespCdi></idEdmoRespCdi>", "<idEdmoRespCdi>486</idEdmoRespCdi>")
                .replace("<idEdmoRespCsr></idEdmoRespCsr>", "<idEdmoRespCsr>486</idEdmoRespCsr>"));
        Intern.dir_resources = resources.getPath();
        restart();
        NemoExternalResourcesManager.init();
        LOG.getBuffer().setLength(0);
    }

    /** A new program state, as each nemo_batch run has. */
    private static void restart() {
        Nemo.getInstance().resetInstance();
        Nemo.getInstance().setLogger(LogManager.getLogger("nemoBatch"));
        Nemo.getInstance().setBatchMode(true);
    }

    public static void stop() {
        Intern.dir_resources = RESOURCES;
        Nemo.getInstance().resetInstance();
    }

    /**
     * nemo_batch -i input -o output -m model options...; options as on its command line: "-c", "odv", "-multi",
     * "-cruiseName", "X"...
     */
    public static boolean run(String input, String output, String model, String... options) {
        restart();
        List<String> o = Arrays.asList(options);
        String c = option(o, "-c", null);
        Conversion conv = c == null ? null : Conversion.valueOf(c.toUpperCase());
        E_TypeConversion type = conv == null ? E_TypeConversion.UNKNOWN : conv == Conversion.MEDATLAS ? E_TypeConversion.MEDATLAS
                : E_TypeConversion.valueOf(conv.name() + (o.contains("-multi") ? "_MULTISTATIONS" : "_MONOSTATION"));
        return NemoShell.main(input, output, model, conv, o.contains("-sort"), type, option(o, "-datasetRef", ""),
                option(o, "-localCsrIdentifier", ""), option(o, "-bshCsrReference", ""), option(o, "-cruiseName", ""),
                option(o, "-cruiseComment", ""), option(o, "-cdiSummary", ""), false, "", option(o, "-shipCode", ""),
                Nemo.getInstance().getLogger());
    }

    private static String option(List<String> options, String name, String absent) {
        int i = options.indexOf(name);
        return i < 0 ? absent : options.get(i + 1);
    }

    /** A written file as MEDATLAS and ODV files are written. */
    public static String read(File file) throws IOException {
        return read(file, Charset.forName("ISO-8859-15"));
    }

    public static String read(File file, Charset charset) throws IOException {
        return FileUtils.readFileToString(file, charset);
    }

    public static File write(File file, String text) throws IOException {
        FileUtils.writeStringToFile(file, text, Charset.forName("ISO-8859-15"));
        return file;
    }

    /** The sample model with some of its text replaced (pairs of text, replacement), written in dir. */
    public static String model(File dir, String... replacements) throws IOException {
        String text = read(new File(MODEL));
        for (int i = 0; i < replacements.length; i += 2) {
            if (!text.contains(replacements[i])) {
                throw new IllegalArgumentException(replacements[i]);
            }
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return write(new File(dir, "model.xml"), text).getPath();
    }
}
