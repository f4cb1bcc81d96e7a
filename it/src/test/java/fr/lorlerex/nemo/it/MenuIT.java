package fr.lorlerex.nemo.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The menus of the workbench started by nemo, each driven by a job of MenuJobs. */
public class MenuIT {
	/** Gives the sample model of the copy an output format, as a model saved by the program has. */
	static Program formatted(Program p) throws Exception {
		return p.edit("resources/samples/ctd_model.xml", "<outputFormat>UNKNOWN", "<outputFormat>MEDATLAS");
	}

	/** Runs the job (null: the one already set) in nemo; fails on a FAIL line or an unhandled exception in the event loop. */
	static List<String> gui(Program p, String job) throws Exception {
		List<String> l = (job == null ? p : p.driver("MenuJobs." + job)).gui();
		System.out.println(String.join("\n", l));
		assertFalse(p.out, p.out.contains("Unhandled event loop exception"));
		return l;
	}

	@Test
	public void model() throws Exception {
		try (Program p = new Program()) {
			gui(formatted(p), "model");
		}
	}

	@Test
	public void quit() throws Exception {
		try (Program p = new Program()) {
			assertTrue(gui(formatted(p), "quit").contains("OK changed model saved, then the program ends"));
			assertTrue(new String(Files.readAllBytes(p.dir.resolve("quit.xml")), "ISO-8859-1").contains("<sort>true</sort>"));
		}
	}

	@Test
	public void settings() throws Exception {
		try (Program p = new Program()) {
			gui(p, "settings");
			String c = new String(Files.readAllBytes(p.dir.resolve("resources/NemoConfiguration.xml")), "UTF-8");
			assertTrue(c, c.matches("(?s).*<NemoConfiguration lang=\"fr\">\\s*<dataCenter>FR</dataCenter>.*<idEdmoRespCdi>486</idEdmoRespCdi>.*<proxy use=\"true\" address=\"proxy.example\" port=\"3128\".*"
					+ "<defaultFlagTable>LOCAL</defaultFlagTable>.*<FlagTable code=\"LOCAL\" label=\"Local flags\">\\s*<Flag local=\"G\" SDN=\"1 - good value\"/>.*<FlagDefault>1</FlagDefault>.*"));
			gui(p.edit("configuration/config.ini", "MenuJobs.settings", "MenuJobs.settingsRead"), null);
		}
	}

	@Test
	public void batch() throws Exception {
		try (Program p = new Program()) {
			gui(p.edmo(), "batch");
			String med = new String(Files.readAllBytes(p.dir.resolve("out/ctd.med")), "ISO-8859-1");
			assertTrue(med, med.contains("PELGAS 2023 B"));
			assertEquals(0, new ProcessBuilder("sh", "convert_dir.sh").directory(p.dir.toFile()).inheritIO().start().waitFor());
			String log = new String(Files.readAllBytes(p.dir.resolve("logs/nemoBatch.log")), "ISO-8859-1");
			assertTrue(log, Files.exists(p.dir.resolve("out/ctd_a.txt")) && Files.exists(p.dir.resolve("out/ctd_b.txt")) && !log.contains("ERROR"));
		}
	}

	@Test
	public void help() throws Exception {
		try (Program p = new Program()) {
			gui(p, "help");
		}
	}
}
