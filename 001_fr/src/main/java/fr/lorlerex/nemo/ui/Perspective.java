package fr.lorlerex.nemo.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	/**
	 * The hidden editor area is the anchor. Log takes the bottom 20%, edit the right half of the
	 * rest, and file the left half. The fixed layout blocks rearranging.
	 */
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);

		layout.addStandaloneView(
				"fr.lorlerex.nemo.ui.ViewLog",
				false, 
				IPageLayout.BOTTOM, 
				0.8f, 
				layout.getEditorArea());
		layout.addStandaloneView(
				"fr.lorlerex.nemo.ui.ViewEdit",
				false, 
				IPageLayout.RIGHT, 
				0.5f, 
				layout.getEditorArea());
		layout.addStandaloneView(
				"fr.lorlerex.nemo.ui.ViewFile",
				false, 
				IPageLayout.LEFT, 
				0.5f, 
				layout.getEditorArea());
		layout.setFixed(true);
	}
}
