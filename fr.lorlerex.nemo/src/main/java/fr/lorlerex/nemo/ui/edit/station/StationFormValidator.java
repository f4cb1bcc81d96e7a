/*
 * Checks the station-header step of the conversion wizard. validate() reads each field of the
 * station form held by the main view and tests it according to the active conversion rules,
 * writing error text to the shared message area. Most fields take the same path: when a field is
 * read automatically from the file, its automatic-input definition and its line in data or header
 * are checked first, and its value is parsed or matched against a pattern only when those checks
 * pass. A single ok flag is and-ed across all checks, so any failure keeps the wizard at step 2;
 * full success hands over to onSuccess, which reports any station-number warning and moves to step
 * 3. The form is refreshed and the QC flag table filled before any field is read.
 */
package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.FormValidator;
import fr.lorlerex.nemo.ui.edit.conversion.EditConversionForm;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineColumn;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineStartEnd;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.util.format.LatitudeFormat;
import fr.lorlerex.nemo.util.format.LongitudeFormat;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.nfunk.jep.JEP;

/**
 * Validateur de saisie du formulaire station
 */
public class StationFormValidator extends FormValidator {

	/**
	 * permet de déterminer si la saisie est valide
	 */
	@Override
	public void validate() {

		// Everything runs inside one try block, so an unexpected exception from any field check
		// abandons the remaining checks. It then appends the generic failure message and returns
		// the wizard to step 2 without changing the tab title.
		try {
			// The station form is refreshed before it is fetched below, so the values read
			// afterwards belong to the current edit.
			Nemo.getInstance().getViewMain().getEditStationForm()
					.actualiseEdition();
			EditStationForm editStationForm = Nemo.getInstance().getViewMain()
					.getEditStationForm();
			Nemo.getInstance().getViewMain().getEditFileForm();
			EditConversionForm editConversionForm = Nemo.getInstance()
					.getViewMain().getEditConversionForm();

			RulesManager rulesManager = RulesManager.getInstance();
			// Outside NetCDF conversion the QC flag table is rebuilt from the correspondence
			// table. This must happen before its item count is taken as size, which bounds the
			// flag loop at the end.
			if (!rulesManager.isConversionToNetCDF()) {
				editStationForm.qcFlags.getFlagTable().fillFlagTable(
						editStationForm.qcFlags.getTabCorrespondance());
			}

			// Selects the first tab of the log tab folder before any message is written.
			ViewLog.tabFolderLog.setSelection(0);
			boolean ligneOK = true;
			// ok only ever goes from true to false. Each check below either sets it to false or
			// and-s its own result into it, so a later pass cannot undo an earlier failure.
			boolean ok = true; // on initialise le booléen de validité de la
			// saisie
			int size = 0;
			// size stays 0 for NetCDF conversion, so no QC flag row is checked in that mode.
			if (!rulesManager.isConversionToNetCDF()) {
				size = editStationForm.qcFlags.getTabFlagQC().getItemCount();
			}
			// Clears the error area. Each failing check then appends its own message, so several
			// errors can be reported in one pass.
			Utils.messageErreur("");

			// VALIDATION DE LA SAISIE

			// NUMÉRO DE STATION

			if (!editStationForm.stationNumber.isManual()) {
				// Automatic input: the definition itself is checked first, and its line is tested
				// against data or header only when the definition is valid.
				boolean resultat1 = editStationForm.stationNumber
						.checkAutoInputValues(Messages
								.getString(Intern.S_STATIONNUMBER));
				if (resultat1) { // test si les informations d'autoInput sont
					// correctes
					String lign = editStationForm.stationNumber.getLineText(0);
					ligneOK = editStationForm.stationNumber.checkInDataOrHeader(
							lign, Messages.getString(Intern.S_STATIONNUMBER));
					ok = ok && ligneOK;
				} else {
					Utils.messageErreurAppend(Messages.Etape_129);
				}
				ok = ok && resultat1;
			} else {
				// Manual input: a trajectory accepts any text except blank or NaN, e.g. "T01".
				// Other data types need an integer, so "12" passes, while "12.0" or an empty value
				// makes parseInt throw and records an error.
				String value = editStationForm.stationNumber.getManualValue();
				if (RulesManager.getInstance().isTrajectory()) {
					if (value.trim().equals("") || value.equals("NaN")) {
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_128);
						Utils.messageErreurAppend(Messages.Etape_129);
					}
				} else {
					try {
						Integer.parseInt(value);
					} catch (Exception e) {
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_127);
					}
				}
			}

			// The station-number warning is reset on each validation. It is set only for Medatlas
			// output when the trimmed number is longer than five characters, e.g. "123456", and
			// never for a process collection. onSuccess shows it without failing the step.
			editConversionForm.setWarningStation("");
			// value is reused by each later block, and each block reassigns it before testing it.
			String value = editStationForm.stationNumber.getValue();
			if (value != null)
				value = value.trim();
			if (RulesManager.getInstance().isProcessCollection()) {
				editConversionForm.setWarningStation(""); //$NON-NLS-1$
			} else {
				if (RulesManager.getInstance().isConversionToMedatlas()
						&& ((value.length() > 5))) {

					editConversionForm
							.setWarningStation(Messages.ViewLog_6); //$NON-NLS-1$

				} else {
					editConversionForm.setWarningStation(""); //$NON-NLS-1$
				}
			}

			// TYPE DE DONNEES :

			if (RulesManager.getInstance().isConversionToMedatlas()) {
				// Medatlas needs an entry picked from the combo list; an index of -1 means nothing
				// is selected.
				if (editStationForm.dataType.getDatatype().getValueCombo()
						.getSelectionIndex() == -1) {
					Utils.messageErreurAppend(Messages.Etape_32);
					ok = false;
				}
			} else {
				// For other outputs, when the selection index is 0 or -1 the typed text is tested
				// instead. An empty text or one containing a space, such as "CTD 1", is an error,
				// while "CTD1" passes.
				String currentComboText = editStationForm.dataType.getDatatype()
						.getValueCombo().getText().trim();

				if (editStationForm.dataType.getDatatype().getValueCombo()
						.getSelectionIndex() <= 0) {

					if (currentComboText.equals("")
							|| currentComboText.contains(" ")) {
						if (currentComboText.equals("")) {
							Utils.messageErreurAppend(Messages.Etape_32nodatatype);
							ok = false;
						}
						if (currentComboText.contains(" ")) {
							Utils.messageErreurAppend(Messages.Etape_32blank);
							ok = false;
						}
					}
				}

			}

			// HISTORIQUE DES UV ET DES POSITIONS

			if (!rulesManager.isConversionToNetCDF()
					&& !editStationForm.historique.isManual()) {
				boolean resultat1 = editStationForm.historique
						.checkAutoInputValues(0, Messages.Etape_33);
				ok = ok && resultat1;
				if (resultat1) {
					int nbreLignes = editStationForm.historique.calculNbreLignes(0);
					// calculNbreLignes counts the lines the definition covers; 2 or more is
					// rejected, so only a single line reaches checkPosition.
					if (nbreLignes > 1) {
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_113);
					}

					else {
						boolean resultat3 = editStationForm.historique.checkPosition(0,
								nbreLignes);
						ok = ok && resultat3;
						if (!resultat3)
							Utils.messageErreurAppend(Messages.Etape_114);
					}
				}

				// choix position entre deux UV
				boolean resultat2;
				if (!editStationForm.historique.getLineText(1).trim().equals("")) {
					resultat2 = editStationForm.historique.checkAutoInputValues(1,
							Messages.Etape_34);
					if (resultat2 == true) {
						int nbreLignes = editStationForm.historique
								.calculNbreLignes(1);
						if (nbreLignes > 1) {
							ok = false;
							Utils.messageErreurAppend(Messages.Etape_115);
						} else {
							boolean resultat3 = editStationForm.historique.checkPosition(1,
									nbreLignes);
							ok = ok && resultat3;
							if (!resultat3)
								Utils.messageErreurAppend(Messages.Etape_116);
						}
					}
				} else {
					// la valeur est vide
					resultat2 = true;
				}
				ok = ok && resultat2;
			}

			// NEMO COMMENTS

			if (!rulesManager.isConversionToNetCDF()
					&& !editStationForm.comments.isManual()) {
				// Comments are checked only when read from the file and only outside NetCDF
				// output; manual comments get no check.
				boolean resultat1 = editStationForm.comments.checkAutoInputValues(Messages
						.getString(Intern.S_COMMENT));
				ok = ok && resultat1;
				if (resultat1) {
					String lign = editStationForm.comments.getLineText(0);
					boolean resultat3 = editStationForm.comments.checkInDataOrHeader(
							lign, Messages.getString(Intern.S_COMMENT));
					ok = ok && resultat3;
					if (!resultat3)
						Utils.messageErreurAppend(Messages.Etape_108);
				}
			}

			// ÉCHANTILLONNAGE DE SURFACE

			if (!rulesManager.isConversionToNetCDF()
					&& (!editStationForm.surfaceSample.isManual())) {
				boolean resultat1 = editStationForm.surfaceSample
						.checkAutoInputValues(0, Messages.Etape_36);
				ok = ok && resultat1;
				if (resultat1) {
					int nbreLignes = editStationForm.surfaceSample.calculNbreLignes(0);
					if (nbreLignes > 1) {
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_109);
					} else {
						boolean resultat3 = editStationForm.surfaceSample.checkPosition(
								0, nbreLignes);
						ok = ok && resultat3;
						if (!resultat3)
							Utils.messageErreurAppend(Messages.Etape_110);
					}
				}

				// choix position entre deux échantillons
				boolean resultat2;
				if (!editStationForm.surfaceSample.getLineText(1).trim().equals("")) {
					resultat2 = editStationForm.surfaceSample.checkAutoInputValues(1,
							Messages.Etape_37);
					if (resultat2 == true) {
						int nbreLignes = editStationForm.surfaceSample
								.calculNbreLignes(1);
						if (nbreLignes > 1) {
							ok = false;
							Utils.messageErreurAppend(Messages.Etape_112);
						} else {
							boolean resultat3 = editStationForm.surfaceSample.checkPosition(
									1, nbreLignes);
							ok = ok && resultat3;
							if (!resultat3)
								Utils.messageErreurAppend(Messages.Etape_111);
						}
					}
				} else {
					// la valeur est vide
					resultat2 = true;
				}
				ok = ok && resultat2;
			}

			// HEURE
			String formatSaisi = editStationForm.time.getConverter().getText();
			// checkValue gates the value test. It turns false when the automatic-input definition
			// is invalid, so no value is parsed from a definition that failed.
			boolean checkValue = true;
			// A time format of "Unknown" skips the whole time check, both the automatic input and
			// the value.
			if (!formatSaisi.equals("Unknown")) {
				if (!editStationForm.time.isManual()) {
					boolean resultat1 = editStationForm.time.checkAutoInputValues(Messages
							.getString(Intern.S_TIME));

					if (resultat1) { // test si les informations d'autoinput
						// sont correctes
						String lign = editStationForm.time.getLineText(0);
						ligneOK = editStationForm.time.checkInDataOrHeader(lign, Messages
								.getString(Intern.S_TIME));
						ok = ok && ligneOK;
					} else
						checkValue = false;
					ok = ok && resultat1;
				}

				if (checkValue) {

					try {
						value = editStationForm.time.getValue(); // valeur
						// saisie

						DateTimeFormat format = new DateTimeFormat(formatSaisi);
						// "Default" is accepted without parsing. Any other value is parsed from
						// position 0 with the chosen format, and a ParseException reports the
						// format together with the offending value.
						if (!value.equals("Default"))
							format.parseObject(value, new ParsePosition(0));
						// si on arrive ici,
						// alors pas d'exception et donc la
						// date est valide

					} catch (ParseException e) {
						Utils.messageErreurAppend(Messages.Etape_38 + formatSaisi
								+ Messages.Etape_39 + value);
						ok = false;
						e.printStackTrace();
					}
				}
			}

			// DATE
			formatSaisi = editStationForm.date.getConverter().getText();

			// Date follows the time pattern but has no Unknown-format or Default-value exemption:
			// the value is parsed whenever checkValue holds.
			checkValue = true;
			if (!editStationForm.date.isManual()) {
				boolean resultat1 = editStationForm.date.checkAutoInputValues(Messages
						.getString(Intern.S_DATE));

				if (resultat1) { // test si les informations d'autoinput sont
					// correctes
					String lign = editStationForm.date.getLineText(0);
					ligneOK = editStationForm.date.checkInDataOrHeader(lign, Messages
							.getString(Intern.S_DATE));
					ok = ok && ligneOK;
				} else
					checkValue = false;
				ok = ok && resultat1;
			}

			if (checkValue) {
				value = editStationForm.date.getValue(); // valeur saisie

				try {
					DateTimeFormat format = new DateTimeFormat(formatSaisi);
					format.parseObject(value, new ParsePosition(0));
					// si on arrive ici, alors pas d'exception et donc la date
					// est valide

				} catch (ParseException e) {
					Utils.messageErreurAppend(Messages.Etape_43 + formatSaisi
							+ Messages.Etape_44 + value);
					ok = false;
					e.printStackTrace();
				}
			}

			// DEPTH

			checkValue = true;
			// Automatic depth input is checked only outside trajectories.
			if (!editStationForm.depth.isManual() && !rulesManager.isTrajectory()) {
				boolean resultat1 = editStationForm.depth.checkAutoInputValues(Messages
						.getString(Intern.S_DEPTH));
				if (resultat1) { // test si les informations d'autoinput sont
					// correctes
					String lign = editStationForm.depth.getLineText(0);
					ligneOK = editStationForm.depth.checkInDataOrHeader(lign, Messages
							.getString(Intern.S_DEPTH));
					ok = ok && ligneOK;
				} else
					checkValue = false;
				ok = ok && resultat1;
			}
			if (checkValue) {
				value = editStationForm.depth.getValue(); // valeur saisie
				if (value != null) {
					// In a trajectory, a manually typed depth must be empty; any text is an error.
					if (rulesManager.isTrajectory()
							&& editStationForm.depth.isManual()
							&& !value.trim().equals("")) {
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_52traj);
					} else {
						// Empty, "NaN" and "Default" are accepted as they are. Otherwise the
						// trimmed value must be an unsigned decimal with at least one digit before
						// an optional point, so "12", "12." and "0.5" pass, while ".5", "-3" and
						// "1e3" fail.
						if (!value.trim().equals("") && !value.equals("NaN")
								&& !value.equals("Default")) {

							boolean resultat = Pattern.matches(
									"^[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim());
							if (!resultat) {
								ok = false; // ce n'est pas un nombre
								Utils.messageErreurAppend(Messages.Etape_52);
							}
						}
					}
				}

				else {
					// A null depth is rejected outright.
					ok = false;
					Utils.messageErreurAppend(Messages.Etape_52);
				}
			}

			// CONVERSION UT

			checkValue = true;
			// The UT offset is skipped entirely for NetCDF output.
			if (!rulesManager.isConversionToNetCDF()
					&& !editStationForm.utConvertion.isManual()) {
				boolean resultat1 = editStationForm.utConvertion
						.checkAutoInputValues(Messages.getString(Intern.S_OFFSETTU));
				if (resultat1) { // test si les informations d'autoinput sont
					// correctes
					String lign = editStationForm.utConvertion.getLineText(0);
					ligneOK = editStationForm.utConvertion.checkInDataOrHeader(lign,
							Messages.getString(Intern.S_OFFSETTU));
					ok = ok && ligneOK;
				} else
					checkValue = false;
				ok = ok && resultat1;
			}

			if (!rulesManager.isConversionToNetCDF() && checkValue) {
				value = editStationForm.utConvertion.getValue(); // valeur saisie
				// Empty or "NaN" means no offset. Otherwise a decimal with an optional sign is
				// expected, so "+2" and "-1.5" pass and "2h" fails.
				if (!value.trim().equals("") && !value.equals("NaN")) {
					boolean resultat = Pattern.matches("^[+-]?[0-9]*[0-9][.]?[0-9]*$",
							value.trim());
					if (!resultat) {
						ok = false; // ce n'est pas un nombre
						Utils.messageErreurAppend(Messages.Etape_119);
					}
				}
			}

			// LATITUDE

			formatSaisi = editStationForm.latitude.getConverter().getText();
			checkValue = true;
			if (!editStationForm.latitude.isManual()) {
				boolean resultat1 = editStationForm.latitude.checkAutoInputValues(Messages
						.getString(Intern.S_LAT));
				if (resultat1) { // test si les informations d'autoinput sont
					// correctes
					String lign = editStationForm.latitude.getLineText(0);
					ligneOK = editStationForm.latitude.checkInDataOrHeader(lign, Messages
							.getString(Intern.S_LAT));
					ok = ok && ligneOK;
				} else
					checkValue = false;
				ok = ok && resultat1;
			}

			if (checkValue) {
				value = editStationForm.latitude.getValue(); // valeur saisie

				try {
					// The parser is built from the converter's format text and told whether
					// positions have variable length. A ParseException reports the format and the
					// value; any other exception gives the general latitude message.
					LatitudeFormat latitudeFormat = new LatitudeFormat(formatSaisi);
					latitudeFormat.setVariableLength(editStationForm.latitude
							.isVariablePos());
					latitudeFormat.parseObject(value);
					// si on arrive ici, alors pas d'exception et donc la
					// latitude est valide

				} catch (ParseException e) {
					Utils.messageErreurAppend(Messages.Etape_55 + formatSaisi
							+ Messages.Etape_56 + value);
					ok = false;
					e.printStackTrace();
				} catch (Exception e) {
					Utils.messageErreurAppend(Messages.Etape_53);
					ok = false;
					e.printStackTrace();
				}
			}

			// LONGITUDE

			formatSaisi = editStationForm.longitude.getConverter().getText();
			checkValue = true;
			if (!editStationForm.longitude.isManual()) {
				boolean resultat1 = editStationForm.longitude.checkAutoInputValues(Messages
						.getString(Intern.S_LON));
				if (resultat1) { // test si les informations d'autoinput sont
					// correctes
					String lign = editStationForm.longitude.getLineText(0);
					ligneOK = editStationForm.longitude.checkInDataOrHeader(lign, Messages
							.getString(Intern.S_LON));
					ok = ok && ligneOK;
				} else
					checkValue = false;
				ok = ok && resultat1;
			}

			if (checkValue) {
				value = editStationForm.longitude.getValue(); // valeur saisie

				try {
					// Same scheme as latitude, with the longitude messages.
					LongitudeFormat longitudeFormat = new LongitudeFormat(formatSaisi);
					longitudeFormat.setVariableLength(editStationForm.longitude
							.isVariablePos());
					longitudeFormat.parseObject(value);
					// si on arrive ici, alors pas d'exception et donc la
					// longitude est valide

				} catch (ParseException e) {
					Utils.messageErreurAppend(Messages.Etape_60 + formatSaisi
							+ Messages.Etape_61 + value);
					ok = false;
					e.printStackTrace();
				} catch (Exception e) {
					Utils.messageErreurAppend(Messages.Etape_58);
					ok = false;
					e.printStackTrace();
				}
			}

			// pour le time series et le trajectory

			if (rulesManager.isTimeSeries() || rulesManager.isTrajectory()) {

				// Sensor depth

				checkValue = true;
				// This block runs only for time series and trajectories. Sensor depth is handled
				// first, then sampling rate.
				if (!editStationForm.sensorDepth.isManual()) {
					boolean resultat1 = editStationForm.sensorDepth
							.checkAutoInputValues(Messages
									.getString(Intern.S_SENSORDEPTH));
					if (resultat1) { // test si les informations d'autoinput sont
						// correctes
						String lign = editStationForm.sensorDepth.getLineText(0);
						ligneOK = editStationForm.sensorDepth.checkInDataOrHeader(lign,
								Messages.getString(Intern.S_SENSORDEPTH));
						ok = ok && ligneOK;
					} else
						checkValue = false;
					ok = ok && resultat1;
				}

				else { // saisie manuelle
					// A manual sensor depth left empty is an error for a time series but is
					// allowed for a trajectory.
					value = editStationForm.sensorDepth.getValue(); // valeur
					// saisie
					if (!(rulesManager.isTrajectory()) && value.trim().equals("")) {
						checkValue = false; // il n'y a pas de valeur saisie,
						// or
						// celle-ci n'est pas facultative donc erreur
						ok = false;
						Utils.messageErreurAppend(Messages.Etape_77);
						Utils.messageErreurAppend(Messages.Etape_79);
					}
				}
				if (checkValue) {
					value = editStationForm.sensorDepth.getValue(); // valeur saisie
					// Only an exactly empty trajectory value skips the pattern. Otherwise the
					// trimmed value must be a decimal with an optional minus sign: "-3.5" passes,
					// while "+3" fails, as does a whitespace-only value once trimmed to empty.
					if (!(rulesManager.isTrajectory() && "".equals(value))) {
						boolean resultat = Pattern.matches(
								"^[-]?[0-9]*[0-9][.]?[0-9]*[0-9]*$", value.trim());
						if (!resultat) {
							ok = false; // ce n'est pas un nombre
							Utils.messageErreurAppend(Messages.Etape_81);
						}
					}
				}

				// SAMPLING RATE

				checkValue = true;
				// Sampling rate is checked only outside NetCDF output and only when its widget is
				// enabled.
				if (!rulesManager.isConversionToNetCDF() && editStationForm.samplingRate.isEnabled()) {
					if (!editStationForm.samplingRate.isManual()) {

						boolean resultat1 = editStationForm.samplingRate
								.checkAutoInputValues(Messages
										.getString(Intern.S_SAMPLINGRATE));
						if (resultat1) { // test si les informations d'autoinput sont
							// correctes
							String lign = editStationForm.samplingRate.getLineText(0);
							ligneOK = editStationForm.samplingRate.checkInDataOrHeader(
									lign, Messages
											.getString(Intern.S_SAMPLINGRATE));
							ok = ok && ligneOK;
						} else
							checkValue = false;
						ok = ok && resultat1;
					}
					if (!rulesManager.isConversionToNetCDF() && checkValue) {
						value = editStationForm.samplingRate.getValue(); // valeur
						// saisie
						if (value.trim().equals("")) {
							// An empty rate, a non-numeric one and zero ("0" or "0.00") are each
							// rejected with a distinct message.
							ok = false;
							Utils.messageErreurAppend(Messages.Etape_103a);
						} else {
							boolean resultat = Pattern.matches(
									"^[0-9]*[0-9][.]?[0-9]*[0-9]*$",
									value.trim());
							if (!resultat) {
								ok = false; // ce n'est pas un nombre
								Utils.messageErreurAppend(Messages.Etape_103);
							} else {
								//regarde si différent de 0
								Double dblValue = Double.parseDouble(value);
								if (dblValue
										.compareTo(new Double("0.0")) == 0) {
									ok = false;
									Utils.messageErreurAppend(Messages.Etape_103b);
								} else {
									//test d'évaluation de la formule
									JEP parser = new JEP();
									// Standard functions and constants are registered so the
									// converter text may use them.
									parser.addStandardFunctions();
									parser.addStandardConstants();
									parser.addVariable("x", dblValue);
									// The converter text is appended to x and evaluated. With a
									// value of 2 and a converter of "*60", the expression x*60
									// gives 120.
									parser.parseExpression("x"
											+ editStationForm.samplingRate
													.getConverter().getText()
													.trim());
									Double resultJEP = parser.getValue();
									// A NaN result is treated as a failed evaluation and reported
									// with the same message as a non-numeric rate.
									if (resultJEP.isNaN()) {
										ok = false;
										Utils.messageErreurAppend(Messages.Etape_103);
									}
								}
							}
						}
					}
				}
			}

			// pour le time series

			if (!rulesManager.isConversionToNetCDF()
					&& rulesManager.isTimeSeries()) {

				// END LATITUDE

				formatSaisi = editStationForm.endLatitude.getConverter().getText();
				// End latitude is checked only when it is filled in and differs from the start
				// latitude; an identical value is skipped.
				value = editStationForm.endLatitude.getValue(); // valeur saisie
				checkValue = true;
				if ((value != null) && (!value.trim().equals(""))
						&& !value.equals(editStationForm.latitude.getValue())) {

					// When the end latitude has no format of its own, it takes the start
					// latitude's format and writes it into its own converter, so the change
					// remains in the form.
					if ((formatSaisi == null) || (formatSaisi.equals("")))
						 {
						formatSaisi = editStationForm.latitude.getConverter().getText();
						editStationForm.endLatitude.getConverter().setText(formatSaisi);
					}
					if (!editStationForm.endLatitude.isManual()) {
						boolean resultat1 = editStationForm.endLatitude
								.checkAutoInputValues(Messages
										.getString(Intern.S_ELAT));
						if (resultat1) { // test si les informations d'autoinput
							// sont correctes
							String lign = editStationForm.endLatitude.getLineText(0);
							ligneOK = editStationForm.endLatitude.checkInDataOrHeader(
									lign, Messages.getString(Intern.S_ELAT));
							ok = ok && ligneOK;
						} else
							checkValue = false;
						ok = ok && resultat1;
					}
					if (checkValue) {
						// Only ParseException is caught here. Any other exception from the parser
						// reaches the outer handler and ends the whole validation.
						try {
							LatitudeFormat latitudeFormat = new LatitudeFormat(formatSaisi);
							latitudeFormat.setVariableLength(editStationForm.endLatitude
									.isVariablePos());
							latitudeFormat.parseObject(value);
							// si on arrive ici, alors pas d'exception et donc la
							// latitude
							// est valide
						} catch (ParseException e) {
							Utils.messageErreurAppend(Messages.Etape_64);
							ok = false;
							e.printStackTrace();
						}
					}
				}

				// END LONGITUDE

				formatSaisi = editStationForm.endLongitude.getConverter()
						.getText();
				value = editStationForm.endLongitude.getValue(); // valeur saisie
				checkValue = true;
				// End longitude follows the end-latitude rules, compared against the start
				// longitude.
				if ((value != null) && (!value.trim().equals(""))
						&& !value.equals(editStationForm.longitude.getValue())) {
					if ((formatSaisi == null) || (formatSaisi.equals("")))
						 {
						formatSaisi = editStationForm.longitude.getConverter().getText();
						editStationForm.endLongitude.getConverter().setText(formatSaisi);
					}

					if (!editStationForm.endLongitude.isManual()) {
						boolean resultat1 = editStationForm.endLongitude
								.checkAutoInputValues(Messages
										.getString(Intern.S_ELON));
						if (resultat1) { // test si les informations d'autoinput
							// sont correctes
							String lign = editStationForm.endLongitude
									.getLineText(0);
							ligneOK = editStationForm.endLongitude.checkInDataOrHeader(
									lign, Messages.getString(Intern.S_ELON));
							ok = ok && ligneOK;
						} else
							checkValue = false;
						ok = ok && resultat1;

					}
					if (checkValue) {

						try {
							LongitudeFormat longitudeFormat = new LongitudeFormat(formatSaisi);
							longitudeFormat.setVariableLength(editStationForm.endLongitude
									.isVariablePos());
							longitudeFormat.parseObject(value);
							// si on arrive ici, alors pas d'exception et donc la
							// longitude
							// est valide

						} catch (ParseException e) {
							Utils.messageErreurAppend(Messages.Etape_67);
							ok = false;
							e.printStackTrace();
						}
					}
				}

				// END DEPTH

				checkValue = true;
				// End depth accepts an empty value or "NaN". Otherwise it requires an unsigned
				// decimal such as "15.5", and "-2" fails.
				if (!editStationForm.endDepth.isManual()) {
					boolean resultat1 = editStationForm.endDepth.checkAutoInputValues(Messages
							.getString(Intern.S_EDEPTH));
					if (resultat1) { // test si les informations d'autoinput sont
						// correctes
						String lign = editStationForm.endDepth.getLineText(0);
						ligneOK = editStationForm.endDepth.checkInDataOrHeader(lign,
								Messages.getString(Intern.S_EDEPTH));
						ok = ok && ligneOK;
					} else
						checkValue = false;
					ok = ok && resultat1;
				}
				if (checkValue) {
					value = editStationForm.endDepth.getValue(); // valeur saisie
					if (!value.trim().equals("") && !value.equals("NaN")) {
						boolean resultat = Pattern.matches(
								"^[0-9]*[0-9][.]?[0-9]*$", value.trim());
						if (!resultat) {
							ok = false; // ce n'est pas un nombre
							Utils.messageErreurAppend(Messages.Etape_70);
						}
					}
				}

				// MAGNETIC DECLINATION

				value = editStationForm.magneticDeclin.getValue();
				checkValue = true;
				if (!editStationForm.magneticDeclin.isManual()) {
					// s'il n'y a pas de variable magnetic declin, cela est géré
					// (=erreur attrapée dans checkAutoInputValues)
					boolean resultat1 = editStationForm.magneticDeclin
							.checkAutoInputValues(Messages
									.getString(Intern.S_MAGNETIC));
					if (resultat1) { // test si les informations d'autoinput sont
						// correctes
						String lign = editStationForm.magneticDeclin.getLineText(0);
						ligneOK = editStationForm.magneticDeclin.checkInDataOrHeader(
								lign, Messages.getString(Intern.S_MAGNETIC));
						ok = ok && ligneOK;
					} else
						checkValue = false;
					ok = ok && resultat1;
				}
				if (checkValue) {
					if (!(value.trim().equals(""))) {
						// A non-empty declination must be a decimal with an optional sign, e.g.
						// "-2.3" or "+4".
						boolean resultat = Pattern.matches(
								"^[+-]{0,1}[0-9]*[0-9][.]?[0-9]*[0-9]*$", value
										.trim());
						if (!resultat) {
							ok = false; // ce n'est pas un nombre
							Utils.messageErreurAppend(Messages.Etape_102);
						}
					}
				}
			}

			// VALIDATION DES FLAGS :

			boolean flagOK = false;
			// For each QC flag row, a temporary auto-input line is built in a new Shell and filled
			// from the row's columns. It is then checked as a field line would be, and the line
			// and the shell are disposed at the end of each pass.
			for (int i = 0; i < size; i++) {
				String nomSection = Messages.getString(Intern.S_QCFLAG) + " - "
						+ editStationForm.qcFlags.getTabFlagQC().getItems()[i].getText(1);

				AutoLine line;
				Shell shell = new Shell();
				// positions début/fin, ou colonne si l'en-tête station utilise
				// le séparateur CSV
				if (!RulesManager.getInstance().isUsingCSVSeparatorForStationHeader()) {
					// Start/end mode takes columns 2, 3 and 4 of the row; the CSV branch below
					// uses only columns 2 and 3. Column 1 names the flag in the messages.
					line = new AutoLineStartEnd(null, 1, true,
							AutoLine.MetaInData.FACULTATIF, false);
					line.draw(shell, false);
					((AutoLineStartEnd) line).setValue(
							editStationForm.qcFlags.getTabFlagQC().getItems()[i].getText(2),
							editStationForm.qcFlags.getTabFlagQC().getItems()[i].getText(3),
							editStationForm.qcFlags.getTabFlagQC().getItems()[i].getText(4));
				} else {
					line = new AutoLineColumn(null, 1, true, AutoLine.MetaInData.FACULTATIF,
							false);
					line.draw(shell, false);

					((AutoLineColumn) line).setValue(editStationForm.qcFlags.getTabFlagQC()
							.getItems()[i].getText(2), editStationForm.qcFlags
							.getTabFlagQC().getItems()[i].getText(3));
				}

				// When the definition is valid, the line number it holds is checked against data
				// or header; an invalid definition sets ok to false directly.
				flagOK = line.checkValues(nomSection);
				if (flagOK) {

					String zone = Messages.getString(Intern.S_QCFLAG).trim() + " : "
							+ editStationForm.qcFlags.getTabFlagQC().getItems()[i].getText(1);
					ligneOK = line.checkInDataOrHeader(line.getNumberLine().getText(),
							zone);
					ok = ok && ligneOK;
				} else {
					ok = false;
				}

				// Disposing both on each pass means at most one of these Shells exists at a time,
				// however many flag rows there are.
				line.dispose();
				shell.dispose();
			}

			if (ok) { // si la saisie est valide, on passe à la vue suivante
				editStationForm.setOkApresReset(true);
				onSuccess();
			} else {
				// On failure the form is reinitialised from the model, the station tab shows its
				// error title and the wizard stays at step 2.
				editStationForm.initFromNewModel();
				Nemo.getInstance().getViewMain().tabStation
						.setText(Messages.onglet_station_error);
				Nemo.getInstance().getViewMain().setEtape(2);
			}
		} catch (Exception e) {

			// Appended after any messages from the checks that ran before the exception.
			Utils.messageErreurAppend(Messages.Etape_132);
			Nemo.getInstance().getViewMain().setEtape(2);
			e.printStackTrace();
		}

		return;

	}

	/**
	 * Replaces the messages with the success text and adds the station-number warning set by
	 * validate, if there is one. It then reinitialises the form, marks the station tab valid and
	 * advances the wizard to step 3.
	 */
	@Override
	protected void onSuccess() {
		EditConversionForm editConversionForm = Nemo.getInstance().getViewMain()
				.getEditConversionForm();

		EditStationForm editStationForm = Nemo.getInstance().getViewMain()
				.getEditStationForm();

		Utils.messageOK(Messages.success_etape);

		// The warning does not block the step; it is only shown after the success text.
		if (!editConversionForm.getWarningStation().equals("")) { //$NON-NLS-1$
			Utils.messageOKAppend(Messages.ViewLog_8);
			Utils.messageOKAppend(editConversionForm.getWarningStation());
		}
		editStationForm.initFromNewModel();
		Nemo.getInstance().getViewMain().tabStation.setText(Messages.onglet_station_valid);
		Nemo.getInstance().getViewMain().setEtape(3);

	}

}
