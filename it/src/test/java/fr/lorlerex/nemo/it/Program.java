package fr.lorlerex.nemo.it;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * A temporary copy of the assembled program (product/target/nemo), started through its own scripts. With
 * {@link #driver(String)} the copy also gets the fragment fr.lorlerex.nemo.it (the classes of package
 * fr.lorlerex.nemo.it.driver) whose startup extension runs one GUI job in the workbench.
 */
public class Program implements AutoCloseable {
	/**
	 * Root of the copy; all script runs and edits resolve against it.
	 */
	public final Path dir;
	/**
	 * Combined standard and error output of the last run, read as ISO-8859-1.
	 */
	public String out = "";
	public int exit;

	public Program() throws IOException {
		// The nemo.program property can point at another assembled program.
		Path src = Paths.get(System.getProperty("nemo.program", "../product/target/nemo"));
		dir = Files.createTempDirectory("nemo-it");
		// Only these entries are copied; each may be a folder or a single file.
		for (String p : new String[] {"plugins", "resources", "configuration/config.ini", "nemo", "nemo_batch"})
			copy(src.resolve(p), dir.resolve(p));
		// Set explicitly, since the copy is not asked to keep file attributes.
		dir.resolve("nemo").toFile().setExecutable(true);
		dir.resolve("nemo_batch").toFile().setExecutable(true);
		// Dots are escaped because edit takes a regex; all three configuration files get the
		// servers' port.
		String to = "127.0.0.1:" + servers();
		for (String f : new String[] {"NemoConfiguration.xml", "NemoConfiguration_ini.xml", "externalResourcesConfiguration.yaml"})
			edit("resources/" + f, "127\\.0\\.0\\.1:18080", to);
	}

	/**
	 * Stays 0 until servers() has started the servers; then shared by every copy in the JVM.
	 */
	static int port;

	/** Starts once the stand-ins of the servers (stubs/start-servers) on a free port of 127.0.0.1; returns the port. */
	static synchronized int servers() throws IOException {
		// synchronized with this check, so concurrent callers start the servers only once.
		if (port != 0) return port;
		// Bound on loopback only to learn a free port, then closed so the servers can take it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		Path stubs = Paths.get(System.getProperty("nemo.stubs", "../stubs"));
		String jar;
		try (Stream<Path> s = Files.list(stubs.resolve("target"))) {
			// The first jar named nemo-stubs-*.jar in target; get() throws when there is none.
			jar = s.filter(f -> f.getFileName().toString().matches("nemo-stubs-.*\\.jar")).findFirst().get().toString();
		}
		// Started with the java of this JVM; output goes to a temporary log file, not to the test
		// output.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", jar,
				"standin.server.StandInServers", "" + port, stubs.resolve("data").toString()).redirectErrorStream(true)
				.redirectOutput(Files.createTempFile("nemo-servers", ".log").toFile()).start();
		// The server process is destroyed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Up to 100 connection attempts 100 ms apart, about 10 s, returning as soon as one
		// connects.
		for (int i = 0; i < 100; i++)
			try (Socket c = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return port;
			} catch (IOException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException x) {
					throw new IOException(x);
				}
			}
		throw new IOException("the stand-in servers did not start");
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				// For a single file, walk yields only that file, relativize gives an empty path
				// and t is the target itself.
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else { Files.createDirectories(t.getParent()); Files.copy(p, t); }
			}
		}
	}

	/** Replaces regex by replacement in a file of the copy. */
	public Program edit(String file, String regex, String replacement) throws IOException {
		Path f = dir.resolve(file);
		// The whole file is rewritten as UTF-8; replacement follows replaceAll's syntax, where $
		// and backslash are special.
		Files.write(f, new String(Files.readAllBytes(f), StandardCharsets.UTF_8).replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Sets the responsible EDMO codes (CDI, that batch and Convert require, and CSR) as Options > Settings would. */
	public Program edmo() throws IOException {
		// [^<]* matches any old value, empty included, so both codes become 486 whatever was
		// there.
		return edit("resources/NemoConfiguration.xml", "<idEdmoRespCdi>[^<]*</idEdmoRespCdi>", "<idEdmoRespCdi>486</idEdmoRespCdi>")
				.edit("resources/NemoConfiguration.xml", "<idEdmoRespCsr>[^<]*</idEdmoRespCsr>", "<idEdmoRespCsr>486</idEdmoRespCsr>");
	}

	/** Runs a start script of the copy (nemo or nemo_batch) with args from the given directory; returns the exit code. */
	public int run(Path cwd, String script, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(dir.resolve(script).toString()));
		cmd.addAll(Arrays.asList(args));
		File log = dir.resolve(script + ".out").toFile();
		// Output goes to <script>.out in the copy, overwritten by each run of that script.
		Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		// After 240 s the child processes are killed first, then the script, so exitValue below
		// does not throw.
		if (!p.waitFor(240, TimeUnit.SECONDS)) { p.descendants().forEach(ProcessHandle::destroyForcibly); p.destroyForcibly().waitFor(); }
		out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
		return exit = p.exitValue();
	}

	/** Adds the driver fragment that runs the GUI job named job; its results go to driver.txt. */
	public Program driver(String job) throws IOException {
		// The compiled test classes, whose driver package goes into the fragment jar.
		Path classes = Paths.get(System.getProperty("nemo.it.classes", "target/test-classes"));
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "fr.lorlerex.nemo.it;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		// Fragment-Host attaches the jar to the bundle fr.lorlerex.nemo, so the driver classes
		// load with it.
		a.putValue("Fragment-Host", "fr.lorlerex.nemo");
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("plugins/fr.lorlerex.nemo.it.jar")), m);
				Stream<Path> s = Files.walk(classes.resolve("fr/lorlerex/nemo/it/driver"))) {
			jar.putNextEntry(new JarEntry("fragment.xml"));
			// fragment.xml registers Driver as an org.eclipse.ui.startup extension, which the
			// workbench calls after it starts.
			jar.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<fragment><extension point=\"org.eclipse.ui.startup\">"
					+ "<startup class=\"fr.lorlerex.nemo.it.driver.Driver\"/></extension></fragment>\n").getBytes(StandardCharsets.UTF_8));
			for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
				// Entry names are relative to the classes folder and use forward slashes, as jar
				// entries require.
				jar.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				Files.copy(p, jar);
			}
		}
		// An empty value becomes a null path below, which esc writes as an empty setting.
		String shots = System.getProperty("nemo.shots", "");
		Path data = Paths.get(System.getProperty("nemo.it.data", "../fr.lorlerex.nemo/src/test/resources/fr/lorlerex/nemo/batch")).toAbsolutePath();
		// The jar is put first in the osgi.bundles list, so the fragment is installed with the
		// program.
		edit("configuration/config.ini", "osgi\\.bundles=", "osgi.bundles=reference:file:fr.lorlerex.nemo.it.jar,");
		try (OutputStream o = Files.newOutputStream(dir.resolve("configuration/config.ini"), java.nio.file.StandardOpenOption.APPEND)) {
			// config.ini is in properties format, so the paths are escaped for it by esc.
			o.write(("\nnemo.it.job=" + job + "\nnemo.it.results=" + esc(dir.resolve("driver.txt")) + "\nnemo.it.data=" + esc(data)
					+ "\nnemo.it.shots=" + esc(shots.isEmpty() ? null : Paths.get(shots)) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return this;
	}

	static String esc(Path p) {
		// Backslashes are doubled and colons escaped, so C:\x is written C\:\\x and read back
		// unchanged.
		return p == null ? "" : p.toAbsolutePath().toString().replace("\\", "\\\\").replace(":", "\\:");
	}

	/** Starts nemo with the driver and returns the driver's result lines; fails when a line starts with FAIL. */
	public List<String> gui() throws Exception {
		Path r = dir.resolve("driver.txt");
		// The old results are deleted first, so a file from an earlier job cannot pass as this
		// one's.
		Files.deleteIfExists(r);
		run(dir, "nemo");
		if (!Files.exists(r)) throw new AssertionError("the driver wrote no results; program output:\n" + out);
		List<String> lines = Files.readAllLines(r, StandardCharsets.UTF_8);
		for (String l : lines)
			if (l.startsWith("FAIL")) throw new AssertionError(String.join("\n", lines) + "\nprogram output:\n" + tail(out));
		// Without END the job stopped before finishing, even if no line failed.
		if (!lines.contains("END")) throw new AssertionError("the job did not end:\n" + String.join("\n", lines) + "\n" + tail(out));
		return lines;
	}

	static String tail(String s) {
		// Keeps the last 6000 characters, where the end of the run's output is.
		return s.length() > 6000 ? s.substring(s.length() - 6000) : s;
	}

	@Override
	public void close() throws IOException {
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse order deletes the contents of each folder before the folder itself; a failed
			// delete is ignored.
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
