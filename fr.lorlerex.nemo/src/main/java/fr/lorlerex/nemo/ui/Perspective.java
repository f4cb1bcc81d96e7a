package fr.lorlerex.nemo.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.ui.view.ViewMain;

public class Perspective implements IPerspectiveFactory {

	/**
	 * The hidden editor area is the anchor. Log takes the bottom 20%, main the rest above it.
	 * The fixed layout blocks rearranging.
	 */
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);

		layout.addStandaloneView(
				ViewLog.ID,
				false, 
				IPageLayout.BOTTOM, 
				0.8f, 
				layout.getEditorArea());
		layout.addStandaloneView(
				ViewMain.ID,
				false, 
				IPageLayout.TOP, 
				0.5f, 
				layout.getEditorArea());
		layout.setFixed(true);
	}
}
