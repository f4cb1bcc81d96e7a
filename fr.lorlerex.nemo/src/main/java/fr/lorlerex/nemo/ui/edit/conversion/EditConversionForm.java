package fr.lorlerex.nemo.ui.edit.conversion;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.ConversionDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_CJDY;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DTUT;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.SWTProgress;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.conversion.listeners.ConversionSelectionListener;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Classe de la gestion de l' IHM graphique de la conversion
 */

public class EditConversionForm extends EditForm {

    private Button buttonConversion;

    public ProgressNotification notifier;

    protected String _erreurFichier;

    protected int _erreurLigne;

    protected String _erreurChaine;

    protected int _totalLigne; // utilisé pour gérer la progression de la
    // conversion

    // sections
    private Text conversionSummary;

    /**
     * These default to "", so afficheEdition does not append "null" before a setter has run.
     */
    private String warningFile = "";

    private String warningCampagne = "";

    private String warningStation = "";

    private String warningData = "";

    private String nomFichierSortie;

    /**
     * Called to create editor content
     */
    @Override
    public void createEditionForm(Composite parent) {
        super.createEditionForm(parent);
        formEdition.getBody().setLayout(new GridLayout());

        // title
        formEdition.setText(Messages.edit_convert_title);

        // Création de la partie résumé
        createSummary();

        // Bouton de conversion
        buttonConversion = new Button(formEdition.getBody(), SWT.NONE);
        buttonConversion.setBackground(Nemo.getInstance().getViewMain()
                .getBackgroundEdit());
        buttonConversion.setText(Messages.button_convert);

        ConversionSelectionListener listener = new ConversionSelectionListener();
        buttonConversion.addSelectionListener(listener);
    }

    @Override
    protected void initSections() {
        // NOP
    }

    /**
     * Affiche l'edition "Conversion".
     *
     */
    @Override
    public void afficheEdition() {
        super.afficheEdition();

        // This is overwritten by the step check below; the button ends enabled only when the main
        // view is at step 4.
        buttonConversion.setEnabled(true);

        // on affiche un message d'avertissement s'il faut
        StringBuffer msg = new StringBuffer();
        msg.append("\r\n");
        msg.append(warningFile);
        msg.append(warningCampagne);
        msg.append(warningStation);
        msg.append(warningData);

        // The text starts with a line break; with no warnings it holds only that break.
        Utils.messageErreur(msg.toString());

        // on n'active le bouton de conversion que si on est à l'étape voulue
        buttonConversion.setEnabled(Nemo.getInstance().getViewMain()
                .getEtape() == 4);

        setLoaded(true);
        // 4 is this edition's index in the main view, also used by drawingBack and invalidEtape.
        Nemo.getInstance().getViewMain().setAffiche(4);

        formEdition.reflow(true);
        formEdition.redraw();
    }

    @Override
    public void drawingBack() {
        super.drawingBack();
        Nemo.getInstance().getViewMain().setAffiche(4);
    }

    /**
     * Rafraichis les données de l'affichage principal de l'édition.
     */
    @Override
    public void actualiseEdition() {
        fillSummary();
    }

    @Override
    public void disposeElements() {
        // The button exists only after createEditionForm, so disposal may run before it is
        // created.
        if (buttonConversion != null) {
            buttonConversion.dispose();
        }
    }

    /**
     * Désactive l'affichage avec ou sans récupération des données de l'édition.
     */
    public void invalidEtape() {
        super.invalidEtape(4);
    }

    @Override
    public void initFromNewModel() {
        // NOP
    }

    /**
     * @return true si toutes les informations nécessaires à la
     *         conversion sont correctes false si l'utilisateur a annulé
     *         l'opération
     */
    public boolean choixFichierSortie() {

        EditFileForm editFileForm = Nemo.getInstance().getViewMain()
                .getEditFileForm();

        // Cleared first so that cancelling the dialog leaves null.
        nomFichierSortie = null;
        FileDialog dialog = new FileDialog(Utils.getMainShell(),
                SWT.APPLICATION_MODAL | SWT.SAVE);
        dialog.setText(Messages.edit_convert_outputFilename);

        if (RulesManager.getInstance().isConversionToODV()
                || RulesManager.getInstance().isConversionToNetCDF()) {
            String[] extensions = { "*" };

            // ODV output is filtered as "*.txt" and NetCDF as "*.nc"; other formats get no filter
            // or proposed name.
            String extenstionString = ".txt";
            if (RulesManager.getInstance().isConversionToNetCDF()) {
                extenstionString = ".nc";
            }
            extensions[0] = "*" + extenstionString;
            dialog.setFilterExtensions(extensions);

            // nom du fichier de sortie proposé à partir de la référence de la
            // campagne, sinon de son nom
            CruiseModel cruiseModel = Nemo.getInstance().getDomain()
                    .getCruise().getModel();
            // The cruise reference is preferred; a blank reference falls back to the trimmed name,
            // and validFileName then adapts either one for use as a file name.
            String fileName = cruiseModel.getReference().trim();
            if (fileName.equals("")) {
                fileName = cruiseModel.getName().trim();
            }                       
            fileName= fr.lorlerex.nemo.util.Utils.validFileName(fileName);
            dialog.setFileName(fileName);
        }

        // For single-file input the dialog opens in the input's folder; for directory input it
        // opens in its parent.
        if (editFileForm.isCruiseIsAFile()) {
            dialog.setFilterPath(editFileForm.nomRepertoire);
        } else {
            // nomRepertoire must contain File.separator: lastIndexOf gives -1 otherwise, and
            // substring(0, -1) throws. For "/data/cruise" the dialog opens in "/data", outside the
            // input directory that checkNomFichierSortie rejects.
            dialog.setFilterPath(editFileForm.nomRepertoire.substring(0,
                    editFileForm.nomRepertoire.lastIndexOf(File.separator)));
        }

        // open() returns null when the dialog is closed or cancelled.
        nomFichierSortie = dialog.open();

        if (nomFichierSortie != null) {
            // This may clear nomFichierSortie and reopen the dialog when the output collides with
            // the input.
            String nomChoisi = nomFichierSortie;
            checkNomFichierSortie(editFileForm);
            if (!nomChoisi.equals(nomFichierSortie)) {
                // le choix a été traité par l'appel imbriqué
                return nomFichierSortie != null;
            }

            // vérification de l'existence ou non du fichier
            File fich = new File(nomFichierSortie);
            if (fich.exists()) {
                MessageBox mb = new MessageBox(Utils.getMainShell(),
                        SWT.APPLICATION_MODAL | SWT.YES | SWT.NO
                                | SWT.ICON_WARNING);
                mb.setMessage(Messages.confirm_eraseFile);
                int reponse = mb.open();
                if (reponse == SWT.NO) {
                    // on redemande le fichier
                    nomFichierSortie = null;
                    return choixFichierSortie();
                }
            }
            // si le fichier de sortie est choisi on enregistre son nom
            Nemo.getInstance().getDomain().getMedia()
                    .setOutputFileName(nomFichierSortie);
            return true;

        }
        // si on ferme la fenêtre ou clique sur annuler, alors rien ne se
        // passe
        return false;
    }

    /**
     * For single-file input the whole output path is compared with the input file. For directory
     * input only its folder is compared with the input directory. On a match it clears
     * nomFichierSortie, shows the error and reopens choixFichierSortie, whose nested call records
     * its own choice.
     */
    private void checkNomFichierSortie(EditFileForm editFileForm) {
        // vérification essentielle du nom de fichier
        String nomDossierSortie = fr.lorlerex.nemo.util.Utils
                .extraitCheminFichier(nomFichierSortie);

        if (editFileForm.isCruiseIsAFile()) {
            // si le fichier de sortie est le même que le fichier d'entrée
            if (nomFichierSortie.equals(editFileForm.nomFichier)) {
                MessageBox mb = new MessageBox(Utils.getMainShell(),
                        SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
                mb.setMessage(Messages.error_convert_outputFile);
                nomFichierSortie = null;
                mb.open();
                choixFichierSortie();
            }
        } else {
            // si le dossier de sortie est le même que le dossier d'entrée
            if (nomDossierSortie.equals(editFileForm.nomRepertoire)) {
                MessageBox mb = new MessageBox(Utils.getMainShell(),
                        SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
                mb.setMessage(Messages.error_convert_outputDir);
                nomFichierSortie = null;
                mb.open();
                choixFichierSortie();
            }
        }
    }

    /**
     * @return true si toutes les informations nécessaires à la
     *         conversion sont correctes false si l'utilisateur a annulé
     *         l'opération
     */
    public boolean choixDossierSortie() {

        EditFileForm editFileForm = Nemo.getInstance().getViewMain()
                .getEditFileForm();

        String nomDossierSortie = "";
        DirectoryDialog dialog = new DirectoryDialog(Utils.getMainShell(),
                SWT.APPLICATION_MODAL | SWT.SAVE);
        dialog.setText(Messages.edit_convert_outputDir);
        if (editFileForm.isCruiseIsAFile()) {
            dialog.setFilterPath(editFileForm.nomRepertoire);
        } else {
            // Same rule as for the output file: nomRepertoire must contain File.separator.
            dialog.setFilterPath(editFileForm.nomRepertoire.substring(0,
                    editFileForm.nomRepertoire.lastIndexOf(File.separator)));
        }
        nomDossierSortie = dialog.open();

        if (nomDossierSortie != null) {
            if (!editFileForm.isCruiseIsAFile()) {
                // si le dossier de sortie est le même que le dossier d'entrée
                if (nomDossierSortie.equals(editFileForm.nomRepertoire)) {
                    MessageBox mb = new MessageBox(Utils.getMainShell(),
                            SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
                    mb.setMessage(Messages.error_convert_outputDir);
                    mb.open();
                    return choixDossierSortie();
                }
            }
            // vérification de l'existence ou non du dossier
            File dir = new File(nomDossierSortie);
            // listFiles() returns null when the path is not a directory or cannot be read; the
            // question is asked only for a non-empty directory.
            if (dir.exists() && dir.listFiles().length != 0) {
                // si le répertoire existe et qu'il n'est pas vide
                MessageBox mb = new MessageBox(Utils.getMainShell(),
                        SWT.APPLICATION_MODAL | SWT.YES | SWT.NO
                                | SWT.ICON_WARNING);
                mb.setMessage(Messages.confirm_useDir);
                int reponse = mb.open();
                if (reponse == SWT.NO) {
                    // on redemande le dossier
                    return choixDossierSortie();
                }
            }
            // si le dossier de sortie est choisi on enregistre son nom
            Nemo.getInstance().getDomain().getMedia()
                    .setOutputFileName(nomDossierSortie);
            return true;
        }
        // si on ferme la fenêtre ou clique sur annuler, alors rien ne se
        // passe
        return false;
    }

    /**
     * Earlier messages are cleared first so this run's error is not appended to a previous one.
     * Any exception ends with false after showing its message and the file and line position.
     */
    public boolean runSWTProgress() {
        // effacement du / des message(s) précédant(s)
        Utils.messageErreur("");
        // lancement de la conversion
        try {
            new SWTProgress().run();
        } catch (Exception e) {
            Utils.messageErreur(e.getMessage());
            Utils.messageErreurAppend(Nemo.getInstance()
                    .getErrorMessageWithFileAndLineNumber());
            return false;
        }
        return true;
    }

    public void afficheResultat(boolean resultOK) {
        Nemo.getInstance().getViewMain().getEditFileForm();

        // si tout s'est bien passé
        if (resultOK) {
            if (RulesManager.getInstance().isConversionToODV()) {
                Utils.messageOK(Messages.edit_convert_endODV);
            } else if (RulesManager.getInstance().isConversionToNetCDF()) {
                Utils.messageOK(Messages.edit_convert_endNETCDF);
            } else {
                Utils.messageOK(Messages.edit_convert_endMED);
            }
        } else { // s'il y a une erreur
            // Appended so the exception text already shown by runSWTProgress stays above the
            // position.
            Utils.messageErreurAppend(messageErreur());
        }
    }

    /*
     * Méthode sur le stockage de la gestion de progression de la conversion
     *
     */

    public String getErreurFichier() {
        return _erreurFichier;
    }

    public void setErreurFichier(String fichier) {
        _erreurFichier = fichier;
    }

    public int getErreurLigne() {
        return _erreurLigne;
    }

    public void setErreurLigne(int ligne) {
        _erreurLigne = ligne;
    }

    /**
     * Advanced once per line read; 0 keeps meaning "no line known" for messageErreur.
     */
    public void incrementErreurLigne() {
        _erreurLigne++;
    }

    public String getErreurChaine() {
        return _erreurChaine;
    }

    public void setErreurChaine(String chaine) {
        _erreurChaine = chaine;
    }

    /**
     * Builds the error position block shown after a failed conversion. A null or blank file or
     * string adds no line, and line 0 means no line is known. If nothing was added the result is
     * "", with no heading.
     */
    public String messageErreur() {
        String message = "";

        if (getErreurFichier() == null || getErreurFichier().trim().equals("")) {
            // vide par défaut
        } else {
            // on concatène le message, avec le nom du fichier
            message += Messages.label_file + "\t : \t" + getErreurFichier()
                    + "\r\n";
        }

        if (getErreurLigne() == 0) {
            // nop, surtout pour ne pas écrire le label
        } else {
            // on n'affiche rien tant qu'on est dans le header de la station
            if ((getErreurLigne() <= Nemo.getInstance().getDomain()
                    .getMedia().getStationHeaderNumberLines())) {
                // Inside the station header the whole message is dropped, including a file line
                // already built. With a 3-line header, line 2 gives "" and line 5 gives the file,
                // "line : 5" and the string.
                return "";
            } else {
                message += Messages.label_line + "\t : \t" + getErreurLigne()
                        + "\r\n";
            }
        }

        if (getErreurChaine() == null || getErreurChaine().trim().equals("")) {
            // nop
        } else {
            message += Messages.label_string + "\t : \t" + getErreurChaine();
        }

        if (!message.equals("")) {
            // The heading is added only when at least one part was written, so an empty position
            // stays "".
            message = "\r\n" + Messages.error_convert_position + "\r\n"
                    + message;
        }

        return message;
    }

    /**
     * Runs only when the coupling table is to be written. Return code 0 is the dialog's OK; on
     * cancel the prefix stays as it was. While getValidPrefix returns null for the entered value,
     * the dialog is opened again.
     */
    public void definePrefixDossier() {
        // Si on doit écrire la table de banalisation
        if (Nemo.getInstance().getConfig().isWriteMapping()) {

            ConversionDomain convDomain = Nemo.getInstance().getDomain()
                    .getConversion();

            String cheminComplet = convDomain.getOutputPath();

            InputDialog inputPrefixDossier = new InputDialog(
                    Utils.getMainShell(),
                    Messages.InputPrefixDossier_idTitle,
                    Messages.InputPrefixDossier_idMessage,
                    cheminComplet,
                    null);

            inputPrefixDossier.open();

            if (inputPrefixDossier.getReturnCode() == InputDialog.OK) {
                String couplingPrefix = convDomain.getValidPrefix(
                        inputPrefixDossier.getValue(),
                        cheminComplet);
                if (couplingPrefix != null) {
                    convDomain.setCouplingTablePrefix(couplingPrefix);
                } else {
                    definePrefixDossier();
                }
            }
        }
    }

    /**
     * Crée la zone de texte du résumé
     */
    private void createSummary() {
        // Read-only and wrapping: the user cannot edit the summary, and fillSummary replaces its
        // whole text.
        conversionSummary = new Text(formEdition.getBody(), SWT.WRAP
                | SWT.READ_ONLY);
        conversionSummary.setBackground(Nemo.getInstance().getViewMain()
                .getBackgroundEdit());

        // Rempli le résumé au lancement
        fillSummary();
    }

    /**
     * Rebuilds the batch equivalent of the current settings, e.g. nemo_batch -i "<input>" -m
     * "<model>" -o "<output>" -c <type>, with optional flags after. Paths are quoted so they may
     * contain spaces.
     */
    public String calcBatchCommandLine() {
        String command;
        RulesManager rm = RulesManager.getInstance();
        EditFileForm editFileForm = Nemo.getInstance().getViewMain()
                .getEditFileForm();

        command = "nemo_batch";
        // espace
        command += " ";
        // option->"-i"
        command += "-i";
        // espace
        command += " ";
        // Chemin d'entrée
        command += "\"";
        // The input uses the origin names, not nomFichier or nomRepertoire used in the dialogs.
        if (editFileForm.isCruiseIsAFile()) {
            command += editFileForm.nomFichierOrigin;
        }
        if (rm.isCruiseInADirectory()) {
            command += editFileForm.nomRepertoireOrigin;
        }
        command += "\"";
        // espace
        command += " ";
        // chemin du modèle de nemo
        command += "-m";
        command += " ";
        // guillemet de départ
        command += "\"";
        command += Nemo.getInstance().getCurrentOpenModelPath();
        // guillemet de fin
        command += "\"";
        // espace
        command += " ";
        // option sortie : -o
        command += "-o";
        // espace
        command += " ";
        // chemin de sortie
        command += "\"";
        // This is the name stored by choixFichierSortie or choixDossierSortie, so the line only
        // reflects a chosen output after one of them has run.
        command += Nemo.getInstance().getDomain().getMedia()
                .getOutputFileName();
        command += "\"";
        // espace
        command += " ";
        // option de conversion : -c
        command += "-c";
        // espace
        command += " ";
        // si medatlas
        if (rm.isConversionToMedatlas()) {
            command += Conversion.MEDATLAS.toString();
        }
        if (rm.isConversionToODV()) {
            command += Conversion.ODV.toString();
        }
        if (rm.isConversionToNetCDF()) {
            command += Conversion.NETCDF.toString();
        }
        // -multi is added for ODV and NetCDF multi-station; mono-station adds nothing.
        if (rm.isConversionToODVMultiStation()
                || rm.isConversionToNetCDFMultiStation()) {
            command += " ";
            command += " ";
            command += "-multi";
        }
        // écriture du résumé CDI
        if (Nemo.getInstance().getConfig().isWriteCdi()) {
            command += " ";
            command += "-cdiSummary";
            command += " ";
            // chemin complet du fichier cdiresume
            command += "\"";
            command += CDIResumeWriter.getInstance().getNomFichierSortie();
            command += "\"";
        }
        // mise à jour de la table de banalisation
        if (Nemo.getInstance().getConfig().isWriteMapping()) {
            command += " ";
            command += "-couplingTableUpdate";
            command += " ";
            command += "-couplingTablePrefix";
            command += " ";
            // préfixe de la table de banalisation
            command += "\"";
            // The prefix is the one stored by definePrefixDossier; without that call the command
            // carries whatever the conversion domain already holds.
            command += Nemo.getInstance().getDomain().getConversion()
                    .getCouplingTablePrefix();
            command += "\"";
        }
        if (editFileForm.isSortForced()) {
            command += " ";
            command += "-sort";
        }
        return command;
    }

    /**
     * Appends rather than replaces, so the end-of-conversion message written by afficheResultat
     * stays above the command line.
     */
    public void fillBatchCommandLine() {
        // On ajoute la ligne au message au lieu de l'effacer
        Utils.messageOKAppend("\r\n");
        Utils.messageOKAppend(Messages.edit_convert_batchInfoTitle);
        Utils.messageOKAppend(calcBatchCommandLine());
    }



    /**
     * Remplissage du résumé des informations contenues
     *
     */
    public void fillSummary() {
        // Rebuilds the whole summary on each call and replaces the text, so repeated calls from
        // actualiseEdition never accumulate.
        RulesManager rm = RulesManager.getInstance();
        String summary = "";
        // ----- le résumé des données -----
        summary += "\r\n\r\n" + Messages.view_convert_summary_title + "\r\n"
                + "\r\n";
        EditFileForm editFileForm = Nemo.getInstance().getViewMain()
                .getEditFileForm();
        // liste des types de données présents dans les fichiers sources
        summary += Messages.view_convert_summary_dataTypeLabel + ":" + "\r\n"
                + RulesManager.getInstance().getMyDataListTypeString();
        // lignes vides supplémentaires
        summary += "\r\n\r\n\r\n";
        // type de fichier
        summary += Messages.view_file_fileType + ":" + "\r\n"
                + RulesManager.getInstance().getMyFileType().toString();
        summary += "\r\n\r\n\r\n";
        // si l'entrée est monofichier
        if (editFileForm.isCruiseIsAFile()) {
            summary += Messages.view_convert_summary_inputFileLabel + ":"
                    + "\r\n" + editFileForm.nomFichier;
        }
        // sinon l'entrée est monodossier
        if (rm.isCruiseInADirectory()) {
            summary += Messages.view_convert_summary_inputDirectoryLabel + ":"
                    + "\r\n" + editFileForm.nomRepertoireOrigin;
        }
        // lignes vides supplémentaires
        summary += "\r\n\r\n\r\n";
        // Modèle associé
        summary += Messages.view_convert_summary_modelFileLabel + ":"
                + "\r\n";
        // An empty model name means the model was never saved, so its label is shown instead of a
        // path.
        if (!Nemo.getInstance().getNomModele().equals("")) {
            summary += Nemo.getInstance().getCurrentOpenModelPath();
        } else {
            summary += Messages.view_convert_summary_modelFileNotSaved;
        }
        // lignes vides supplémentaires
        summary += "\r\n\r\n\r\n";
        // type de conversion a generer
        summary += Messages.view_convert_summary_outputFormatLabel + ":"
                + "\r\n" + rm.getMyConversionType();
        // -- pour odv ou netcdf : il y a un mode supplémentaire
        // (stations à mono/multi fichiers)
        if (rm.isConversionToODV() || rm.isConversionToNetCDF()) {
            summary += ", ";
            // Mono-station and multi-station are shown by separate checks; when neither applies,
            // the format is followed only by ", ".
            if (rm.isConversionToODVMonoStation()
                    || rm.isConversionToNetCDFMonoStation()) {
                summary += Messages.view_convert_monoStation;
            }
            if (rm.isConversionToODVMultiStation()
                    || rm.isConversionToNetCDFMultiStation()) {
                summary += Messages.view_convert_monoFichier;
            }
        }
        summary += "\r\n";

        if (Nemo.getInstance().getConfig().isWriteCdi()) {
            summary += "\r\n"
                    + Messages.view_convert_summary_createCDISummaryInfo;
        }
        // si c'est la création de la table de banalisation qui a été demandée.
        if (Nemo.getInstance().getConfig().isWriteMapping()) {
            summary += "\r\n"
                    + Messages.view_convert_summary_updateCouplingTableInfo;
        }
        // Date format : only for ODV
        if (rm.isConversionToODV()) {
            summary += "\r\n";
            // annonce du format date ODV.
            summary += "\r\n";
            summary += Messages.settings_dateODV + ":";
            summary += "\r\n";
            // The ISO name has its underscores shown as spaces; the Julian name is shown
            // unchanged.
            if (Nemo.getInstance().getConfig().isDateISO()) {
                AddedParam dateISO = new AP_DTUT();

                summary += dateISO.getFullName().replace("_", " ") + " ["
                        + dateISO.getUnit() + "]";
            } else {
                AddedParam dateJulian = new AP_CJDY();
                summary += dateJulian.getFullName() + " ["
                        + dateJulian.getUnit() + "]";
            }
        }
        summary += "\r\n\r\n\r\n";
        conversionSummary.setText(summary);
    }

    public int getTotalLigne() {
        return _totalLigne;
    }

    public void setTotalLigne(int ligne) {
        _totalLigne = ligne;
    }

    public void setWarningCampagne(String warningCampagne) {
        this.warningCampagne = warningCampagne;
    }

    public void setWarningStation(String warningStation) {
        this.warningStation = warningStation;
    }

    public void setWarningData(String warningData) {
        this.warningData = warningData;
    }

    public void setWarningFile(String warningFile) {
        this.warningFile = warningFile;
    }

    public String getWarningCampagne() {
        return warningCampagne;
    }

    public String getWarningData() {
        return warningData;
    }

    public String getWarningFile() {
        return warningFile;
    }

    public String getWarningStation() {
        return warningStation;
    }

    @Override
    public void fillFromModel() {
        throw new UnsupportedOperationException("Not Implemented yet !");
    }

}
