package fr.lorlerex.nemo.it;

import org.junit.Test;

/**
 * The GUI jobs, each run by the driver fragment (package driver) in the workbench started by nemo, on the
 * sample input of resources/samples, through the forms' own widgets and listeners; the driver checks the model,
 * the saved files and the output files (and the form validators' rules), and any failed check fails the test.
 */
public class GuiIT {
	static void job(String name) throws Exception {
		try (Program p = new Program()) {
			System.out.println(String.join("\n", p.edmo().driver(name).gui()));
		}
	}

	@Test
	public void fileStep() throws Exception {
		job("file");
	}

	@Test
	public void cruiseStep() throws Exception {
		job("cruise");
	}

	@Test
	public void stationStep() throws Exception {
		job("station");
	}

	@Test
	public void dataStep() throws Exception {
		job("data");
	}

	@Test
	public void conversionStep() throws Exception {
		job("conversion");
	}
}
