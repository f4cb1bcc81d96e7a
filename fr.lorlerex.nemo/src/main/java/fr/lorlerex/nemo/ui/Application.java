/*
 * Starts the program under the Eclipse platform and runs it either in batch mode or as a desktop
 * workbench. It parses the command line, finds the application directory, points log4j at that
 * directory's configuration file and initialises external resources. With the batch flag it
 * validates the options and then does one of two things: it refreshes the vocabularies, or it maps
 * the options onto the arguments of NemoShell.main and ends the JVM with a status code. Without
 * the flag it creates an SWT display and runs the workbench through ApplicationWorkbenchAdvisor.
 * The Nemo singleton holds the shared state: the logger, the batch flag and the configuration.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.NemoShell;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.config.NemoExternalResourcesManager;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.NemoVersion;
import fr.lorlerex.sismer_tools.JavaVersionDectect;

import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class Application implements IPlatformRunnable {

    public static PlatformUI platformUI;

    /**
     * Set only in the GUI branch of run and disposed when the workbench returns.
     */
    public static Display display;

    /**
     * Rebuilt by defineBatchOptions on every run. The parser, checkBatchOptionsOk and
     * exitPrintingUsage all read it, so it must be filled before any of them runs.
     */
    public static Options opt;

    /**
     * Option names carry no leading dash, so BasicParser matches this one against "-batch" on the
     * command line.
     */
    private static final String optBatchMode = "batch";

    /**
     * Empty until run stores the result of getBaseDirectory. The log4j configuration path and the
     * resource directory are built from it.
     */
    public static String appDir = "";

    private static final String optInputFile = "i";

    private static final String optOutputFile = "o";

    private static final String optModelFile = "m";

    private static final String optConv = "c";

    /**
     * The mono station type is chosen whenever -multi is absent, so this flag only shows up in the
     * help text.
     */
    private static final String optOdvMono = "mono";

    /**
     * Also selects the multi-station variant for NETCDF conversion, not just for ODV.
     */
    private static final String optOdvMulti = "multi";


    private static final String optSortDatas = "sort";

    private static final String optDatasetRef = "datasetRef";

    private static final String optCruiseName = "cruiseName";

    private static final String optCruiseComment = "cruiseComment";

    private static final String optLocalCsrIdentifier = "localCsrIdentifier";

    private static final String optBshCsrReference = "bshCsrReference";

    private static final String optShipCode = "shipCode";

    private static final String optCdiSummary = "cdiSummary";

    private static final String optCouplingTableUpdate = "couplingTableUpdate";

    /**
     * checkBatchOptionsOk rejects -couplingTableUpdate when this option is not also given.
     */
    private static final String optCouplingTablePrefix = "couplingTablePrefix";

    /**
     * When present, checkBatchOptionsOk skips every check, so "-batch -updateVocabs" needs no file
     * options.
     */
    private static final String optUpdateVocabs = "updateVocabs";

    /**
     * Takes the platform instance location and steps up one level when that folder is named
     * "workspace"; for example, /opt/nemo/workspace gives /opt/nemo. On any exception it prints
     * the stack trace and falls back to ".", the current working directory.
     */
    private static String getBaseDirectory() {
        try {
            File dir = new File(Platform.getLocation().toFile().toString());
            if (dir.getName().equals("workspace")) {
                dir = dir.getParentFile();
            }
            return dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return ".";
    }

    /**
     * Expects args to be a String[]. In GUI mode it returns EXIT_OK or EXIT_RESTART. The batch
     * branch ends the JVM or returns null.
     */
    public Object run(Object args) throws Exception {
        String[] strArgs = (String[]) args;

        defineBatchOptions();

        final BasicParser parser = new BasicParser();

        try {
            // Installs a logger before parsing so that anything logged before the mode is known
            // has somewhere to go. It is replaced once the mode is known.
            Nemo.getInstance().setLogger(LogManager.getLogger("nemoBatch"));

            CommandLine cl = parser.parse(opt, strArgs);


            appDir = getBaseDirectory();

            // Rewrites the static resource path so that it sits under appDir.
            Intern.dir_resources = appDir + File.separator + Intern.dir_resources;

            // getContext(false) returns the current logging context. Setting its config location
            // makes log4j load resources/log4j2.xml under appDir.
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            File file = new File(appDir + File.separator + "resources/log4j2.xml");

            context.setConfigLocation(file.toURI());

            if (cl.hasOption(optBatchMode)) {
                Nemo.getInstance().setLogger(LogManager.getLogger("nemoBatch"));
            } else {
                Nemo.getInstance().setLogger(LogManager.getLogger("nemoGui"));
            }

            // A Java version of 9 or later only produces a warning; startup continues.
            int javaVersion = JavaVersionDectect.getJavaVersion();
            if (javaVersion >= 9) {
                Nemo.getInstance().getLogger().warn(MessageFormat.format(Messages.JavaVersionHigherThanNine,
                        javaVersion));
            }

            NemoExternalResourcesManager.init();

            if (cl.hasOption(Application.optBatchMode)) {
                Nemo.getInstance().setBatchMode(true);

                NemoVersion.check(FrameworkUtil.getBundle(getClass()).getVersion());

                String edmoCode;
                Conversion convType = null;
                Global.E_TypeConversion typeConversion = null;

                String inputFile;
                String outputFile;
                String modelFile;

                String datasetReference = "";
                String cruiseName = "";
                String cruiseComment = "";
                String localCsrIdentifier = "";
                String bshCsrReference = "";
                String shipCode = "";

                boolean sortDatas = false;

                String cdiSummaryFile = "";

                boolean couplingTableUpdate = false;
                String couplingTablePrefix = "";

                // Every batch run, including a vocabulary update, needs a non-empty EDMO code from
                // the configuration. Without one, the error is logged, printed to stdout, and the
                // JVM exits with status 1.
                edmoCode = Nemo.getInstance().getConfig().getIdEdmoRespCdi();

                if ((edmoCode == null) || (edmoCode.isEmpty())) {
                    Nemo.getInstance().getLogger().error(Messages.error_batch_edmo);
                    System.out.println(Messages.error_batch_edmo);
                    System.exit(1);
                    return null;
                }


                // exitPrintingUsage ends the JVM, so the return after it is never reached.
                if (!checkBatchOptionsOk(cl)) {
                    exitPrintingUsage();
                    return null;
                }

                // The vocabulary update returns null instead of calling System.exit, leaving
                // shutdown to the platform.
                if (cl.hasOption(Application.optUpdateVocabs)) {
                    Nemo.getInstance().getLogger().info("Update external resources");
                    ManageLists.initLists();
                    Nemo.getInstance().callListsUpdates();
                    return null;

                }

                inputFile = cl.getOptionValue(Application.optInputFile);
                outputFile = cl.getOptionValue(Application.optOutputFile);
                modelFile = cl.getOptionValue(Application.optModelFile);

                // The value is upper-cased before valueOf, so "odv" and "Odv" both give ODV. Any
                // value other than the three known ones has already failed checkBatchOptionsOk and
                // exited.
                if (cl.getOptionValue(Application.optConv) != null) {
                    convType = Conversion.valueOf(cl.getOptionValue(Application.optConv).toUpperCase());
                    // Examples: "-c odv" gives ODV_MONOSTATION, "-c netcdf -multi" gives
                    // NETCDF_MULTISTATIONS, and "-c medatlas" ignores -multi.
                    switch (convType) {
                        case MEDATLAS:
                            typeConversion = Global.E_TypeConversion.MEDATLAS;
                            break;
                        case ODV:
                            typeConversion = Global.E_TypeConversion.ODV_MONOSTATION;
                            if (cl.hasOption(Application.optOdvMulti)) {
                                typeConversion = Global.E_TypeConversion.ODV_MULTISTATIONS;
                            }
                            break;
                        case NETCDF:
                            typeConversion = Global.E_TypeConversion.NETCDF_MONOSTATION;
                            if (cl.hasOption(Application.optOdvMulti)) {
                                typeConversion = Global.E_TypeConversion.NETCDF_MULTISTATIONS;
                            }

                            break;
                        default:
                            break;
                    }
                } else {
                    // Without -c, convType stays null and typeConversion is UNKNOWN; both are passed on
                    // as they are.
                    typeConversion = Global.E_TypeConversion.UNKNOWN;
                }

                // Optional string options left unset are passed on as "" rather than null.
                if (cl.hasOption(Application.optDatasetRef)) {
                    datasetReference = cl.getOptionValue(Application.optDatasetRef);
                }


                if (cl.hasOption(Application.optCruiseName)) {
                    cruiseName = cl.getOptionValue(Application.optCruiseName);
                }

                if (cl.hasOption(Application.optCruiseComment)) {
                    cruiseComment = cl.getOptionValue(Application.optCruiseComment);
                }

                if (cl.hasOption(Application.optLocalCsrIdentifier)) {
                    localCsrIdentifier = cl.getOptionValue(Application.optLocalCsrIdentifier);
                }

                if (cl.hasOption(Application.optBshCsrReference)) {
                    bshCsrReference = cl.getOptionValue(Application.optBshCsrReference);
                }

                if (cl.hasOption(Application.optSortDatas)) {
                    sortDatas = true;
                }

                if (cl.hasOption(Application.optCdiSummary)) {
                    cdiSummaryFile = cl.getOptionValue(Application.optCdiSummary);
                }

                // The prefix is read only together with the update flag. Validation has already
                // ensured the prefix option is present in that case.
                if (cl.hasOption(Application.optCouplingTableUpdate)) {
                    couplingTableUpdate = true;
                    couplingTablePrefix = cl.getOptionValue(Application.optCouplingTablePrefix);
                }

                if (cl.hasOption(Application.optShipCode)) {
                    shipCode = cl.getOptionValue(Application.optShipCode);
                }

                Nemo.getInstance().getLogger().info("Batch mode starting. Arguments :");
                // Joins the raw arguments with a trailing space after each, so they can be logged
                // on one line.
                StringBuilder sb = new StringBuilder();
                for (String s : strArgs) {
                    sb.append(s + " ");
                }

                Nemo.getInstance().getLogger().info(sb.toString());

                boolean success = NemoShell.main(inputFile, outputFile, modelFile, convType, sortDatas, typeConversion, datasetReference,
                        localCsrIdentifier, bshCsrReference, cruiseName, cruiseComment, cdiSummaryFile, couplingTableUpdate,
                        couplingTablePrefix, shipCode, Nemo.getInstance().getLogger());

                // Both outcomes end the JVM here; success decides the logged message and exit status.
                if (success) {
                    Nemo.getInstance().getLogger().info("Batch mode successfully ended.");
                    System.exit(0);
                    return null;
                } else {
                    Nemo.getInstance().getLogger().info("Batch mode ended with errors.");
                    System.exit(1);
                    return null;
                }
            } else {
                // Sets the GUI logger again and clears batch mode before any window exists.
                Nemo.getInstance().setLogger(LogManager.getLogger("nemoGui"));
                Nemo.getInstance().setBatchMode(false);
                display = PlatformUI.createDisplay();
                try {
                    ManageLists.initLists();

                    Nemo.getInstance();
                    // Blocks until the workbench closes. RETURN_RESTART maps to EXIT_RESTART and
                    // any other code maps to EXIT_OK.
                    int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
                    if (returnCode == PlatformUI.RETURN_RESTART) {
                        return IPlatformRunnable.EXIT_RESTART;
                    }
                    else {
                        return IPlatformRunnable.EXIT_OK;
                    }
                } finally {
                    // The finally block disposes the display on every exit path out of the
                    // workbench run.
                    Nemo.getInstance().getLogger().info("GUI mode successfully ended.");
                    display.dispose();
                }

            }
        } catch (ParseException e) {
            // Reached on parse errors such as an unknown option or a missing option value. The
            // exit inside exitPrintingUsage stops the JVM before the trace is printed.
            exitPrintingUsage();
            e.printStackTrace();
            Nemo.getInstance().getLogger().debug("GUI mode ended with errors.",e);

        }
        return null;

    }

    /**
     * Prints a one-line usage at width 200 to stdout, flushing so it appears before the full help,
     * then the full help, and exits with status 1. It never returns to its caller.
     */
    private void exitPrintingUsage() {
        Nemo.getInstance().getLogger().error("Arguments error. Nemo batch stopped.");
        HelpFormatter hf = new HelpFormatter();
        PrintWriter pw = new PrintWriter(System.out);
        hf.printUsage(pw, 200, "nemo_batch", opt);
        pw.flush();
        hf.printHelp("nemo_batch", opt);
        System.exit(1);
    }

    /**
     * In each addOption call, the boolean says whether the option takes a value: true for file
     * paths and strings, false for flags.
     */
    private void defineBatchOptions() {
        opt = new Options();

        opt.addOption(Application.optUpdateVocabs, false, "Update the vocabs and lists");

        opt.addOption(Application.optBatchMode, false, "Not necessary using nemo_batch launcher");


        opt.addOption(Application.optInputFile, true, "Input file / directory");
        opt.addOption(Application.optOutputFile, true, "Output file / directory");

        opt.addOption(Application.optModelFile, true, "Model file (xml)");

        opt.addOption(Application.optConv, true, "Conversion type (odv, medatlas or NETCDF)");

        opt.addOption(Application.optOdvMono, false,
                "ODV conversion type for mono station output file (one output file per station) Default mode if neither mono or multi option precised.");

        opt.addOption(Application.optOdvMulti, false,
                "ODV conversion type for multi stations output file (one unique file for all stations).");

        opt.addOption(Application.optDatasetRef, true,
                "Optional dataset reference, default value is the cruise reference or the cruise name if reference is empty");

        opt.addOption(Application.optCruiseName, true,
                "Optional cruise name. Overrides the model value.");

        opt.addOption(
                Application.optCruiseComment,
                true,
                "Optional cruise comment. Overrides the model value.");

        opt.addOption(
                Application.optLocalCsrIdentifier,
                true,
                "Optional Local CSR identifier. . Overrides the model value. Can't be present if -bshCsrReference is used.");

        opt.addOption(
                Application.optBshCsrReference,
                true,
                "Optional BSH CSR reference. . Overrides the model value. Can't be present if -localCsrIdentifier is used.");

        opt.addOption(Application.optShipCode, true,
                "Optional ship code. Overrides the model value.");

        opt.addOption(Application.optCdiSummary, true,
                "CDI Summary file path (mandatory)");

        opt.addOption(Application.optCouplingTableUpdate, false,
                "update the coupling table database (optional)");

        opt.addOption(Application.optCouplingTablePrefix, true,
                "coupling table database prefix (needed if couplingTableUpdate is present)");

        opt.addOption(Application.optSortDatas, false,
                "Sort data within stations by increasing reference parameter");

    }

    /**
     * Runs every check instead of stopping at the first failure, so one bad command line can
     * report several problems. For example, "-batch -i in -o out -c xml" fails both the
     * missing-model check and the conversion type check.
     */
    private boolean checkBatchOptionsOk(CommandLine cl) {
        boolean checkOptionsOk = true;

        if (!cl.hasOption(Application.optUpdateVocabs)) {
            if ((cl.getOptionValue(Application.optInputFile) == null)
                    || (cl.getOptionValue(Application.optOutputFile) == null)
                    || (cl.getOptionValue(Application.optModelFile) == null)) {
                Nemo.getInstance().getLogger().info(
                        "Error, input output and model file are mandatory options");
                checkOptionsOk = false;
            }

            if ((cl.getOptionValue(Application.optConv) != null)
                    && !cl.getOptionValue(Application.optConv).toUpperCase()
                    .equals(Conversion.MEDATLAS.name())
                    && !cl.getOptionValue(Application.optConv).toUpperCase()
                    .equals(Conversion.ODV.name())
                    && !cl.getOptionValue(Application.optConv).toUpperCase()
                    .equals(Conversion.NETCDF.name())) {
                Nemo.getInstance().getLogger().info(
                        "Error, Conversion type must be \"medatlas\" , \"odv\" or \"NETCDF\" ");
                checkOptionsOk = false;
            }

            if (cl.hasOption(optLocalCsrIdentifier) && cl.hasOption(optBshCsrReference)) {
                Nemo.getInstance().getLogger().info("Error, Options 'localCsrIdentifier' and 'bshCsrReference' can't be used at the same time.");
                checkOptionsOk = false;
            }

            if (cl.hasOption(Application.optCouplingTableUpdate)
                    && !cl.hasOption(Application.optCouplingTablePrefix)) {
                checkOptionsOk = false;
            }
        }

        return checkOptionsOk;

    }

}
