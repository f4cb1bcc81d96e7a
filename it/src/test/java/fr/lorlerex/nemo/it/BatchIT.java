/*
 * Runs nemo_batch in a fresh copy of the program for three refusals, expecting exit code 1 and the
 * matching message in the output. Each copy is closed by try-with-resources, and the output is the
 * assertion message so a failure shows it.
 */
package fr.lorlerex.nemo.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The batch refusals, through the real launcher nemo_batch. */
public class BatchIT {
	@Test
	public void noResponsibleEdmoCode() throws Exception {
		try (Program p = new Program()) {
			// No edmo() call here, so the copy keeps the responsible CDI code of the assembled
			// configuration.
			assertEquals(p.out, 1, p.run(p.dir, "nemo_batch", "-i", "in.txt", "-o", "out", "-m", "model.xml"));
			assertTrue(p.out, p.out.contains("No responsible EDMO code in the configuration"));
		}
	}

	@Test
	public void failedConversionExitsWithOne() throws Exception {
		try (Program p = new Program()) {
			// The EDMO code is set so the run gets past that check to the conversion of a missing
			// input.
			p.edmo();
			assertEquals(p.out, 1, p.run(p.dir, "nemo_batch", "-i", "missing.txt", "-o", "out/x.med", "-m", "resources/samples/ctd_model.xml", "-c", "medatlas"));
			assertTrue(p.out, p.out.contains("Batch mode ended with errors."));
		}
	}

	@Test
	public void wrongArgumentsGiveTheUsage() throws Exception {
		try (Program p = new Program()) {
			p.edmo();
			assertEquals(p.out, 1, p.run(p.dir, "nemo_batch", "-i", "in.txt"));
			assertTrue(p.out, p.out.contains("usage: nemo_batch") && p.out.contains("-m <arg>"));
			// out is replaced by each run, so the next check sees only the output of -bogus.
			assertEquals(p.out, 1, p.run(p.dir, "nemo_batch", "-bogus"));
			assertTrue(p.out, p.out.contains("usage: nemo_batch") && !p.out.contains("No responsible EDMO code"));
		}
	}
}
