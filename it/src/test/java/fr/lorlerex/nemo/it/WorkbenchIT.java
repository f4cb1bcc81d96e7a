package fr.lorlerex.nemo.it;

import org.junit.Test;

/** The workbench opens under Xvfb with the main view and the log view. */
public class WorkbenchIT {
	@Test
	public void workbenchOpens() throws Exception {
		try (Program p = new Program()) {
			p.driver("workbench").gui();
		}
	}
}
