/*
 * Builds and manages the station metadata edit form, keeping all widgets and flags in static
 * fields shared with ViewFile, ViewEdit, DataModel and Etape. affichageEdition rebuilds the whole
 * form: it disposes the previous widgets and creates new buttons and sections on a detached Shell.
 * It then fills the sections from DataModel and moves the buttons and sections onto the ViewEdit
 * form body. DrawingBack and razEdition later move the same widgets back onto the form or onto the
 * detached shell without rebuilding them. invalidEtape clears the validation flags, and disposes
 * the widgets only when the edit view is not the one shown.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.ui.object.AutoLine;
import fr.lorlerex.nemo.ui.object.ComboType;
import fr.lorlerex.nemo.ui.object.NemoSection;
import fr.lorlerex.nemo.ui.object.QCflagsSection;
import fr.lorlerex.nemo.ui.object.StationSection;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class EditStation
{
	/**
	 * Parent for buttons and sections while they are not on the form; affichageEdition replaces it
	 * on each call, so widgets built earlier never stay attached to the new instance.
	 */
	private static Shell shell = new Shell();
	public static Button buttonRAZ,buttonExpand,buttonValidate;
	/**
	 * Set to true when the form is rebuilt and set to false by invalidEtape.
	 */
	public static Boolean okApresReset;
	public static boolean expand = false;
	/**
	 * loaded is true between a rebuild and the next invalidEtape that disposes the widgets; filled
	 * records whether DataModel populated the sections during the last rebuild.
	 */
	public static boolean validee = false, loaded = false, filled = false;
	public static ScrolledForm formEdition;

	/**
	 * The order of this list is the order in which sections are drawn, expanded, reset and
	 * checked.
	 */
	public static ArrayList<NemoSection> listeSectionsStation;

	/**
	 * Several of these are assigned only when the matching ViewFile mode is selected, so after a
	 * rebuild in another mode they still hold the instance from an earlier build.
	 */
	public static StationSection stationNumber, dataType, historique, comments, surfaceSample,
			utConvertion, time, date, latitude,  endLatitude,  longitude,
			endLongitude, depth, endDepth, sensorDepth, magneticDeclin, samplingRate;
	public static QCflagsSection qcFlags;

	/**
	 * Rebuilds the edit form from scratch; the steps must run in this order: dispose the old
	 * widgets, create the new ones on the fresh shell, fill them, reparent them, then draw.
	 */
	public static void affichageEdition()
	{
		formEdition = ViewEdit.formEdition;
		ViewLog.aideStation();
		Utils.messageErreur("");
		okApresReset = true;

		ViewFile.styledTextStation.setText(Utils.texteBrut);
		// The value 2 marks the edit view as displayed; invalidEtape reads it to decide whether it
		// may dispose the widgets.
		ViewFile.affiche = 2;
		loaded = true;
		filled = false;
		expand = false;

		ViewEdit.formEdition.getBody().setLayout(new GridLayout());
		ViewEdit.formEdition.setText(Messages.getString("EditStation.1")) ;

		// Closing the old shell also disposes any widgets still parented to it; disposeElements
		// then releases sections and buttons that had been moved onto the form body.
		shell.close();
		shell = new Shell();

		disposeElements();

		// Liste des sections édiatibles
		listeSectionsStation = new ArrayList<NemoSection>();

		// The buttons must exist before the listeners are added below, and the list must exist
		// before initStationSections adds to it.
		initBoutons();

		// ------------------------------------------------------------------------------------------
		// init des sections de edit Station
		// ------------------------------------------------------------------------------------------
		initStationSections();

		// ------------------------------------------------------------------------------------------
		// Remplissage avec les valeurs du model station
		// ------------------------------------------------------------------------------------------

		if ((DataModel.stationModel != null) && (DataModel.stationModel.getModel().getDataType() != null))
		{
			// An existing station model with a data type takes priority; otherwise the sections
			// are filled from the file only when DataModel.ouverture is set, and if neither holds
			// they keep their defaults and filled stays false.
			DataModel.fillBackStation();
			filled = true;
		}
		else
		{
			if (DataModel.ouverture)
			{
				DataModel.fillStation();
				filled = true;
			}
		}
		formEdition.redraw();
		formEdition.reflow(true);

		// The buttons were created on the detached shell, and setParent moves them onto the form
		// body so they appear in the form.
		buttonValidate.setParent(ViewEdit.formEdition.getBody());
		buttonValidate.setText(Messages.getString("EditStation.4"));
		// Each rebuild creates new buttons, so each button carries exactly one listener.
		buttonValidate.addSelectionListener(new SelectionAdapter()
		{
			@Override
            public void widgetSelected(SelectionEvent e)
			{
				Etape.validationStation();
				formEdition.redraw();
				formEdition.reflow(true);
			}
		});

		buttonRAZ.setParent(ViewEdit.formEdition.getBody());
		buttonRAZ.setText("Reset");
		buttonRAZ.addSelectionListener(new SelectionAdapter()
		{
			@Override
            public void widgetSelected(SelectionEvent e)
			{
				razText();
			}
		});

		buttonExpand.setParent(ViewEdit.formEdition.getBody());
		buttonExpand.setText("+");
		buttonExpand.addSelectionListener(new SelectionAdapter()
		{
			@Override
            public void widgetSelected(SelectionEvent e)
			{
				// When expand is still false, enabled sections open and disabled ones stay closed;
				// when it is true, all sections close. For example, on the first click enabled
				// sections open, expand becomes true and the label turns to "-".
				for(final NemoSection stationSection : listeSectionsStation)
				{
					if (expand || !stationSection.isEnabled())
						stationSection.setExpanded(false);
					else
						stationSection.setExpanded(true);
				}

				if (!expand )
				{
					buttonExpand.setText("-");
					expand = true;
				}
				else
				{
					expand = false;
					buttonExpand.setText("+");
				}

				formEdition.reflow(true);
			}
		});
		// In collection mode the types are initialised before any section is drawn.
		if (ViewFile.isCollection())
			TableDataSurvey.initTypes();

		for( final NemoSection stationSection : listeSectionsStation)
		{
			// Each section is first bound to the form and then drawn into its body, in list order.
			stationSection.initSection(formEdition);
			stationSection.draw( formEdition.getBody());
		}
		// Runs after filling so that manual inputs whose auto line comes from the data are
		// disabled from the start.
		actualiseEdition();
		ViewEdit.formEdition.reflow(true);
		formEdition.reflow(true);
	}

	private static void initBoutons()
	{
		buttonRAZ = new Button(shell, SWT.NONE);
		buttonExpand = new Button(shell, SWT.NONE);
		buttonValidate = new Button(shell, SWT.NONE);
	}

	/**
	 * Creates the sections in display order; the set depends on the ViewFile radio buttons.
	 * dataType is left out for collections, and the end position fields need radSerieTempo. The
	 * depth group after bottomDepth needs radProfilVertical unselected, and qcFlags is always
	 * appended last.
	 */
	private static void initStationSections()
	{
		{
			stationNumber = new StationSection(shell,"reference",Messages.getString("reference"),Messages.getString("EditStation.6"),true,true,1);
			stationNumber.addManualInput(shell, null, ComboType.NONE, "1");
			// Outside trajectory mode the reference manual input gets two columns and a button
			// label.
			if (!ViewFile.radTrajectoire.getSelection())
			{
				stationNumber.getManualInput().setNbColumns(2);
				stationNumber.getManualInput().setLabelButton(Messages.getString("Drawing.6"));
			}
			stationNumber.addAutoInput(shell, Messages.getString("Drawing.8"), false, AutoLine.MetaInData.FACULTATIF, false);
			listeSectionsStation.add(stationNumber);
		}
		{
			if (!ViewFile.isCollection())
			{
				dataType = new StationSection(shell,"dataType",Messages.getString("dataType"),Messages.getString("Drawing.13"),true,false,1);
				dataType.addCouple(shell, ComboType.DATATYPE, "");
				listeSectionsStation.add(dataType);
			};
		}
		{
			historique = new StationSection(shell,"dcHistory",Messages.getString("dcHistory"),Messages.getString("EditStation.8"),true,false,2);
			historique.addManualInput(shell, null, ComboType.NONE, "");
			historique.addAutoInput(shell, null, false, AutoLine.MetaInData.INTERDIT, true);
			listeSectionsStation.add(historique);
		}
		{
			comments = new StationSection(shell,"comment",Messages.getString("comment"),Messages.getString("EditStation.10"),true,false,1);
			comments.addManualInput(shell, null, ComboType.BLOCK, "");
			comments.addAutoInput(shell, null, true, AutoLine.MetaInData.INTERDIT, true);
			listeSectionsStation.add(comments);
		}
		{
			surfaceSample = new StationSection(shell,"surfaceSamples",Messages.getString("surfaceSamples"),Messages.getString("EditStation.12"),true,false,2);
			surfaceSample.addManualInput(shell, null, ComboType.NONE, "");
			surfaceSample.addAutoInput(shell, null, false, AutoLine.MetaInData.INTERDIT, true);
			listeSectionsStation.add(surfaceSample);
		}
		{
			utConvertion = new StationSection(shell,"offsetTU", Messages.getString("offsetTU"),"",true,false,1);
			utConvertion.addManualInput(shell, null, ComboType.NONE, "0.0");
			utConvertion.addAutoInput(shell, null, false, AutoLine.MetaInData.INTERDIT, false);
			listeSectionsStation.add(utConvertion);


		}
		{
			time = new StationSection(shell,"time",Messages.getString("time"),Messages.getString("EditStation.14"),false,true,1);
			time.addConverter(shell, ComboType.TIME, "");
			time.addManualInput(shell, null, ComboType.NONE, "");
			time.addAutoInput(shell, null, false, AutoLine.MetaInData.FACULTATIF, false);
			listeSectionsStation.add(time);
		}
		{
			date = new StationSection(shell,"date",Messages.getString("date"),Messages.getString("EditStation.16"),false,true,1);
			date.addConverter(shell, ComboType.DATE, "");
			date.addManualInput(shell, null, ComboType.NONE, "");
			date.addAutoInput(shell, null, false, AutoLine.MetaInData.FACULTATIF, false);
			listeSectionsStation.add(date);
		}
		{
			latitude = new StationSection(shell,"latitude",Messages.getString("latitude"),Messages.getString("EditStation.20"),false,true,1);
			latitude.addConverter(shell, ComboType.LAT, "");
			latitude.addManualInput(shell, null, ComboType.NONE, "");
			latitude.addAutoInput(shell, null, true, AutoLine.MetaInData.FACULTATIF, false);
			// In trajectory mode the position must come from the data, so the auto line becomes
			// OBLIGATOIRE and manual entry is switched off.
			if (ViewFile.radTrajectoire.getSelection())
			{
				latitude.setEnableInData(AutoLine.MetaInData.OBLIGATOIRE);
				latitude.setEnabledManual(false);
			}
			listeSectionsStation.add(latitude);
		}
		if (ViewFile.radSerieTempo.getSelection())
		{
			endLatitude = new StationSection(shell,"endLatitude", Messages.getString("endLatitude"),"",false,true,1);
			endLatitude.addConverter(shell, ComboType.LAT, "");
			endLatitude.addManualInput(shell, null, ComboType.NONE, "");
			endLatitude.addAutoInput(shell, null, true, AutoLine.MetaInData.INTERDIT, false);
			endLatitude.setTimeSeriesInfo(true);
			listeSectionsStation.add(endLatitude);
		}
		{
			longitude = new StationSection(shell,"longitude",Messages.getString("longitude"),Messages.getString("EditStation.24"),false,true,1);
			longitude.addConverter(shell, ComboType.LON, "");
			longitude.addManualInput(shell, null, ComboType.NONE, "");
			longitude.addAutoInput(shell, null, true, AutoLine.MetaInData.FACULTATIF, false);
			if (ViewFile.radTrajectoire.getSelection())
			{
				longitude.setEnableInData(AutoLine.MetaInData.OBLIGATOIRE);
				longitude.getManualInput().setGrpEnabled(false);
			}
			listeSectionsStation.add(longitude);
		}
		if (ViewFile.radSerieTempo.getSelection())
		{
			endLongitude= new StationSection(shell,"endLongitude", Messages.getString("endLongitude"), "",false, true, 1);
			endLongitude.addConverter(shell, ComboType.LON, "");
			endLongitude.addManualInput(shell, null, ComboType.NONE, "");
			endLongitude.addAutoInput(shell, null, true, AutoLine.MetaInData.INTERDIT, false);
			endLongitude.setTimeSeriesInfo(true);
			listeSectionsStation.add(endLongitude);
		}
		{
			depth = new StationSection(shell,"bottomDepth",Messages.getString("bottomDepth"),Messages.getString("EditStation.28"),true,true,1);
			depth.addManualInput(shell, null, ComboType.NONE, "");
			depth.addAutoInput(shell, null, true, AutoLine.MetaInData.FACULTATIF, false);
			if (ViewFile.radTrajectoire.getSelection())
			{
				depth.setEnableInData( AutoLine.MetaInData.OBLIGATOIRE);
				depth.setEnabledManual(false);
			}
			listeSectionsStation.add(depth);
		}
		// Vertical profiles get none of these sections, so samplingRate stays unassigned by this
		// call in that mode.
		if (!ViewFile.radProfilVertical.getSelection())
		{
			if (ViewFile.radSerieTempo.getSelection())
			{
				endDepth = new StationSection(shell,"endDepth", Messages.getString("endDepth"),"",true,true,1);
				endDepth.addManualInput(shell, null, ComboType.NONE, "");
				endDepth.addAutoInput(shell, null, true, AutoLine.MetaInData.INTERDIT, false);
				endDepth.setTimeSeriesInfo(true);
				listeSectionsStation.add(endDepth);
			}
			sensorDepth = new StationSection(shell,"sensorDepth", Messages.getString("sensorDepth"),Messages.getString("EditStation.32"),true,false,1);
			sensorDepth.addManualInput(shell, null, ComboType.NONE, "");
			sensorDepth.addAutoInput(shell, null, false, AutoLine.MetaInData.FACULTATIF, false);
			sensorDepth.setTimeSeriesInfo(true);
			listeSectionsStation.add(sensorDepth);
			if (ViewFile.radSerieTempo.getSelection())
			{
				magneticDeclin = new StationSection(shell,"magneticDeclination", Messages.getString("magneticDeclination"), Messages.getString("EditStation.34"), true,false, 1);
				magneticDeclin.addManualInput(shell, null, ComboType.NONE, "");
				magneticDeclin.addAutoInput(shell, null, false, AutoLine.MetaInData.INTERDIT, false);
				magneticDeclin.setTimeSeriesInfo(true);
				listeSectionsStation.add(magneticDeclin);
			}
			samplingRate = new StationSection(shell,"samplingRate",Messages.getString("samplingRate"),Messages.getString("EditStation.36"),true,true,1);
			samplingRate.addConverter(shell, ComboType.FRQ, "*1");
			samplingRate.addManualInput(shell, null, ComboType.NONE, "0");
			samplingRate.addAutoInput(shell, null, false, AutoLine.MetaInData.INTERDIT, false);
			samplingRate.setTimeSeriesInfo(true);
			listeSectionsStation.add(samplingRate);
		}
		{
			qcFlags = new QCflagsSection(shell,"qcFlag",Messages.getString("qcFlag"),Messages.getString("EditStation.18"));
			listeSectionsStation.add(qcFlags);
		}
	}

	/**
	 * Requires date, time and, in trajectory or time series mode, samplingRate to have been built,
	 * each auto input having at least one line. For example, a date read from the data and a
	 * manual time give !true && !false = false, which disables samplingRate and manual date and
	 * time entry.
	 */
	public static void actualiseEdition()
	{
		if (ViewFile.radTrajectoire.getSelection() || ViewFile.radSerieTempo.getSelection())
		{
			final boolean dateInData =  date.getAutoInput().getLines().get(0).isInData();
			final boolean timeInData =  time.getAutoInput().getLines().get(0).isInData();

			samplingRate.setEnabled(!dateInData && !timeInData);

			date.setEnabledManual(!dateInData && !timeInData);
			time.setEnabledManual(!dateInData && !timeInData);
		}
		// rend incative les champs de saisie manuelle si la ligne auto est remplie
		for (final NemoSection section : listeSectionsStation)
			if (section instanceof StationSection)
				((StationSection) section).diseableLineInData();
	}

	/**
	 * Reattaches the existing buttons and sections to the form body without rebuilding them, so
	 * entered values are kept; every section is shown collapsed.
	 */
	public static void DrawingBack()
	{
		ViewLog.aideStation();
		ScrolledForm s = ViewEdit.formEdition;
		Utils.messageErreur("");

		buttonValidate.setParent(s.getBody());
		buttonRAZ.setParent(s.getBody());
		buttonExpand.setParent(s.getBody());
		for (final NemoSection stationSection : listeSectionsStation)
		{
			stationSection.setExpanded(false);
			stationSection.initSection((Composite) s.getBody());
		}


		ViewEdit.formEdition.setText(Messages.getString("EditStation.51")) ;
		ViewEdit.formEdition.reflow(true);
		ViewFile.affiche = 2;
	}

	/**
	 * Does the reverse of DrawingBack: it moves buttons and sections onto the detached shell,
	 * expanded, and clears the form title, keeping them alive for a later DrawingBack.
	 */
	public static void razEdition()
	{
		buttonExpand.setParent(shell);
		buttonValidate.setParent(shell);
		buttonRAZ.setParent(shell);
		for (final NemoSection stationSection : listeSectionsStation)
		{
			stationSection.setExpanded(true);
			stationSection.initSection(shell);
		}
		ViewEdit.formEdition.setText("") ;
		ViewEdit.formEdition.reflow(true);
	}

	/**
	 * Clears every section's values, then invalidates the workflow steps through
	 * Utils.invalidEtapes so earlier validations no longer count.
	 */
	protected static void razText()
	{
		for(final NemoSection stationSection : listeSectionsStation)
			stationSection.razValues();
		Utils.invalidEtapes();
	}

	/**
	 * The null checks cover the first rebuild, when no list or buttons exist yet.
	 */
	private static void disposeElements()
	{
		if (listeSectionsStation != null)
			for(final NemoSection stationSection : listeSectionsStation)
				stationSection.dispose();

		if (buttonRAZ != null)
			buttonRAZ.dispose();
		if (buttonExpand != null)
			buttonExpand.dispose();
		if (buttonValidate != null)
			buttonValidate.dispose();
	}

	/** renvoie true si au moins une section a des valeurs prises dans les données */
	public static boolean someInData()
	{
		// The loop visits every section, but the result is true as soon as one StationSection
		// reports data.
		boolean inData = false;
		for(final NemoSection stationSection : listeSectionsStation)
			if ((stationSection instanceof StationSection) && ((StationSection) stationSection).isInData())
				inData = true;
		return inData;
	}

	/**
	 * Resets the validation state; the widgets are disposed only if they were built and the edit
	 * view is not the one on screen, so a displayed form is never torn down here.
	 */
	public static void invalidEtape()
	{
		okApresReset = false;
		validee = false;
		if ((ViewFile.affiche != 2) && loaded)
		{
			loaded = false;
			disposeElements();
		}
		ViewFile.tabItem2.setText(Messages.getString("EditStation.1"));
	}
}
