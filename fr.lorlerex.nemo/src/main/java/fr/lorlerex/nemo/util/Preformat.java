package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.MediaDomain;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Preformat {

		/**
		 * Includes the path separator, so a parent path, this prefix and a name give
		 * parent/PF_name.
		 */
		public static String PF = File.separator+"PF_";

		/**
		 * All state is static and rewritten by each run, so runs must not overlap.
		 */
		private static String _repEntree;      // nom du répertoire contenant les fichiers à préformater
		private static int _enTeteFichier;     // nombre de lignes d'en-tête fichier
		private static boolean _isPattern;     // pattern entête station présence
		private static int _enTeteStation;     // nombre de lignes d'en-tête station
		private static String _enTeteStationPattern; // pattern entête station
		private static int _lgBeforeData;      // nombre de lignes en-tête station supplémentaires
		private static String _indicateur;     // indicateur de fin de données
		private static int _nbColonne;         // nombre de colonnes

		private static char _separateur;       // séparateur de colonnes
		private static int[] _maxEntier;       // nombre maximum de caractères entiers par colonne
		private static int[] _maxDecimale;     // nombre maximum de caractères décimaux par colonne
		private static int[] _nbEntier;
		private static int[] _nbDecimale;
		private static String[] _colonne;

		private static boolean _preformatOK = false;
		private static boolean space = false;
		private static Global.E_EndData _endData; // fin de chaque fichier caractère ou vide
		private static String _endDataPattern; // valeur de fin de donnees
		private static boolean _endDataPatternIsRegexp;
		
		protected static String beginningOfPreviousLine = "NaN";
		protected static String previousReadedLine = "NaN";
		protected static boolean isBeginningOfStation = false;
		private static boolean isCollectionGroupedByCruise = false;
		
		/**
		 * Methode affichant l'etat d'avancement
		 */
		public static void refreshEtatAvancement(Double pourcentEtape1,Double pourcentEtape2){
			StringBuffer messagePreformat = new StringBuffer();
			messagePreformat.append(Messages.progress_file_preformat);
			messagePreformat.append("\r\n");
			// Only exactly 100 switches to the success text; processPreformat sets 100.0 after
			// each pass.
			if (pourcentEtape1 != 100){
				messagePreformat.append(Messages.progress_file_preformat_analyse);
				messagePreformat.append(pourcentEtape1.intValue());
				messagePreformat.append("%");
				messagePreformat.append("\t");
				int i = 0;
				messagePreformat.append("[");
				// The bar has 50 marks, one per 2 percent: 37.5% gives 18 "|" then 32 "-".
				while (i<Double.valueOf(pourcentEtape1/2).intValue())
				{
					messagePreformat.append("|");
					i = i+1;
				}
				while (i<50) {
						messagePreformat.append("-");
						i=i+1;
				}
				messagePreformat.append("]");
			}else{
				messagePreformat.append(Messages.progress_file_preformat_analyse);
				messagePreformat.append(" ");
				messagePreformat.append(Messages.success);
			}
			messagePreformat.append("\r\n");
			if (pourcentEtape2 != 100){
				messagePreformat.append(Messages.progress_file_preformat_write);
				messagePreformat.append(pourcentEtape2.intValue());
				messagePreformat.append("%");
				messagePreformat.append("\t");
				messagePreformat.append("[");
				int i = 0;
				while (i<Double.valueOf(pourcentEtape2/2).intValue())
				{
					messagePreformat.append("|");
					i++;
				}
				while (i<50) {
						messagePreformat.append("-");
						i++;
				}
				messagePreformat.append("]");
			}else{
				messagePreformat.append(Messages.progress_file_preformat_write);
				messagePreformat.append(" ");
				messagePreformat.append(Messages.success);
			}

			fr.lorlerex.nemo.ui.Utils.messageOK(messagePreformat.toString());
			Application.display.update();
		}
		
		/**
		 * Preformatage des fichiers en gui
		 * @throws Exception 
		 */
		public static void runExGUI() throws Exception{
			isCollectionGroupedByCruise = false;
			// infos de la vue main
			EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
			// warning: in these parts, 'nomFichier' can be a string which denotes a DIRECTORY
			// or a string which denotes a FILE.

			// CASE CAMPAGN_FILE_FILE: one file, mode campg file
			if (editFileForm.isCruiseIsAFile()) {
				File ficEntree = new File(editFileForm.nomFichier);
				File ficSortie = run(ficEntree);
				// Zero columns means the first data line had no separator. The output is then not
				// loaded, and the preformat flag is cleared below.
				if (_nbColonne != 0) {
					editFileForm.nomFichier = ficSortie.getAbsolutePath();
					editFileForm.setFileLoaded(true);
					// opening text file
					fr.lorlerex.nemo.ui.Utils.insertTextFich(editFileForm.nomFichier,Nemo.getInstance().getViewMain().getEditCruiseForm().getCruiseSourceViewer().getTextWidget(),false);
					editFileForm.getFileSourceViewer().setDocument(fr.lorlerex.nemo.ui.Utils.document);
				}
			}
			// CASE CAMPAGN_FILE_DIR: one separate directory per campaign containing one big file
			else if (editFileForm.isCruiseIsADir()) {
				File repertoire = new File(editFileForm.nomRepertoire);
				File ficSortie  = run(repertoire);
				if (_nbColonne != 0) {
					editFileForm.nomRepertoire = ficSortie.getAbsolutePath();
					editFileForm.setFileLoaded(true);
					// chargement des fichiers sortie (recherche)
					if(fr.lorlerex.nemo.ui.Utils.findFiles(editFileForm.nomRepertoire,false))
						editFileForm.getFileSourceViewer().setDocument(fr.lorlerex.nemo.ui.Utils.document);
				} else {
					// Discards the directory created by run when no columns were found.
					Utils.deleteDir(ficSortie);
				}
			}
			// CASE COLLECTION_GROUPED_BY_CRUISE: one directory of campaigns in subdirectories
			else if (editFileForm.isCollectionGroupedByCruise()) {
				isCollectionGroupedByCruise = true;
				File repCollection = new File(editFileForm.nomRepertoire);
				File ficSortie     = run(repCollection);
				if (_nbColonne != 0) {
					editFileForm.nomRepertoire = ficSortie.getAbsolutePath();
					editFileForm.setFileLoaded(true);
					if(fr.lorlerex.nemo.ui.Utils.findFilesCollectCas1(ficSortie.getAbsolutePath(), false)) {
						editFileForm.getFileSourceViewer().setDocument(fr.lorlerex.nemo.ui.Utils.document);
					}
				} else {
					Utils.deleteDir(ficSortie);
				}
			}
			// CASE CASE_COLLECTION_NOT_GROUPED_BY_CRUISE: one directory with all the campaigns
			else if (editFileForm.isCollectionNotGroupedByCruise()) {
				File repertoire = new File(editFileForm.nomRepertoire);
				File ficSortie = run(repertoire);
				if (_nbColonne != 0) {
					editFileForm.nomRepertoire = ficSortie.getAbsolutePath();
					editFileForm.setFileLoaded(true);
					if(fr.lorlerex.nemo.ui.Utils.findFiles(editFileForm.nomRepertoire,false))
						editFileForm.getFileSourceViewer().setDocument(fr.lorlerex.nemo.ui.Utils.document);
				} else {
					Utils.deleteDir(ficSortie);
				}
			}
			else
				Nemo.getInstance().getLogger().warn("Error in Preformat - runExGUI - unknown case");
			//--------------------------------------------------------
			if (_nbColonne == 0)
				setPreformat(false);
			else
				setPreformat(true);
		}

		/**
		 * Preformatage des fichiers
		 * @throws Exception 
		 */
		public static File run(File inputFile) throws Exception{
			isCollectionGroupedByCruise = false;
			boolean isBatch = Nemo.getInstance().isBatchMode();
			MediaDomain mediaDom = Nemo.getInstance().getDomain().getMedia();
			space = false;
			// Starting at 1 keeps the count if no file has a line after its headers. 0 later means
			// no separator was found.
			_nbColonne = 1;
			_preformatOK = false;
			_enTeteFichier = mediaDom.getModel().getFileHeader();
			// A non-empty station header pattern switches consumeStationHeader to pattern
			// matching.
			_isPattern = (mediaDom.getModel().getStationHeaderPattern().length() > 0);
			_enTeteStation = mediaDom.getModel().getStationHeader();
			_enTeteStationPattern = mediaDom.getModel().getStationHeaderPattern();
			// Same setting as _enTeteStation. It is used only when a station header pattern is
			// set, as the number of lines after the matching line.
			_lgBeforeData = mediaDom.getModel().getStationHeader();
			_indicateur = mediaDom.getModel().getEndDataPattern();
			// Only the first character of the separator is used, and an empty separator throws
			// here.
			_separateur = mediaDom.getModel().getSeparator().toCharArray()[0];
			_endData = mediaDom.getModel().getEndData();
			MediaModel mediaModel = Nemo.getInstance().getDomain().getMedia().getModel();
			_endDataPattern = mediaModel.getEndDataPattern();
			_endDataPatternIsRegexp = mediaModel.getEndDataPatternIsRegexp();

			File ficSortie = null; // output "file" (dir or non-dir)
			File[] listRep = null;
			// A directory is classified by its first non-SVN entry only, so it must not be empty.
			if (!inputFile.isFile()) {
				listRep = Utils.getFilesWithoutSVN(inputFile.listFiles());
			}

			// INPUT: one file
			if (inputFile.isFile()) {
				_repEntree = inputFile.getParent();
				// The output name is the input's parent plus "PF_" plus its name, e.g.
				// /data/c1.txt gives /data/PF_c1.txt.
				ficSortie = new File(inputFile.getParent()+PF+inputFile.getName());
				// The parent directory is both where the file is read and where the output is
				// written.
				processPreformatFile(inputFile.getParent(),inputFile.getName(),isBatch);
			} 	// INPUT: z-collection
				//     (a dir containing dirs)
				else if (listRep[0].isDirectory()) {
				isCollectionGroupedByCruise = true;
				File[] listeRepertoires = inputFile.listFiles();
				// OUTPUT: dir, adding PF to z-collection name
				ficSortie = new File(inputFile.getParent()+PF+inputFile.getName());
				if (!ficSortie.exists()){
					ficSortie.mkdirs();
				}else{
					Utils.deleteDir(ficSortie);
					ficSortie.mkdirs();
				}
				processPreformat(listeRepertoires,null,ficSortie,isBatch);
			}	// INPUT: CAMPAGN (non-file: a dir containing files)
				//     (a dir containing files, but not other dirs)
			else if (inputFile.isDirectory() && !listRep[0].isDirectory()) {
				// OUTPUT: dir with PF
				ficSortie = new File(inputFile.getParent()+PF+inputFile.getName());
				if (!ficSortie.exists()){
					ficSortie.mkdirs();
				}else{
					Utils.deleteDir(ficSortie);
					ficSortie.mkdirs();
				}
				processPreformat(new File[] {inputFile},null,ficSortie,isBatch);
			}	// INPUT: unknown (default)
			else{
				processPreformat(new File[] {inputFile},null,inputFile.getParentFile(),isBatch);
				// OUTPUT: pf file
				ficSortie = new File(inputFile.getParent()+PF+inputFile.getName());
			}

			return ficSortie;
		} // static File run(File)		
		
		
		/**
		 * Preformatage d'un fichier
		 */
		private static void processPreformatFile(String outputDirectory,String inputFile,boolean batchMode) throws Exception{
			/** Calcule le nombre de colonnes */
			nombreColonnes(inputFile); // one file
			_maxEntier = new int[_nbColonne];
			_maxDecimale = new int[_nbColonne];
			_nbEntier = new int[_nbColonne];
			_nbDecimale = new int[_nbColonne];
			_colonne = new String[_nbColonne];
			/** Recherche les valeurs maximums dans chaque colonnes */
			getMax(inputFile,batchMode);
			/** Ecrit chaque ligne de donnees avec autant d'espaces supplementaires devant pour alignement 
			 * le separateur etant l'espace */
			ecritureFichier(inputFile,outputDirectory,outputDirectory);
		}
		/**
		 * Preformatage de dossiers et de fichiers
		 * @throws Exception
		 */
		private static void processPreformat(File[] lstRepertoires,String[] listeFichiers,File repSortie,boolean batchMode) throws Exception{
			Double pourcentEtape1 = 0.0;
			Double pourcentEtape2 = 0.0;
			int nbFic = 0;
			lstRepertoires = Utils.getFilesWithoutSVN(lstRepertoires);
			/** Calcule le nombre de colonnes */
			for (File repertoire: lstRepertoires){ // z-collection: dirs; CAMPAGN: files
				_repEntree=repertoire.getAbsolutePath();
				listeFichiers = new File(_repEntree).list(); // dir or files
				listeFichiers = Utils.getFilesWithoutSVN(listeFichiers);
				// increment nb files
				nbFic = nbFic + listeFichiers.length;
				for (String fichier: listeFichiers){
					// Each file overwrites _nbColonne, so the last file read decides the column
					// count for all files.
					nombreColonnes(fichier);
				}
			}
			// The arrays are sized only after every file has been counted, and compareMax starts
			// from Java's zero defaults.
			_maxEntier = new int[_nbColonne];
			_maxDecimale = new int[_nbColonne];
			_nbEntier = new int[_nbColonne];
			_nbDecimale = new int[_nbColonne];
			_colonne = new String[_nbColonne];
			/** Recherche les valeurs maximums dans chaque colonnes pour chaque fichier */
			for (File repertoire: lstRepertoires){
				_repEntree=repertoire.getAbsolutePath();
				listeFichiers = new File(_repEntree).list();
				listeFichiers = Utils.getFilesWithoutSVN(listeFichiers);
				for (String fichier: listeFichiers){
					if (batchMode == false)
					{
						// Each file adds 100/nbFic percent, e.g. 4 files step by 25. The final
						// 100.0 is set explicitly after the pass.
						pourcentEtape1 = pourcentEtape1+(100.0/nbFic);
						refreshEtatAvancement(pourcentEtape1,pourcentEtape2);
					}
					getMax(fichier,batchMode);
				}
			}
			pourcentEtape1 = 100.0;
			/** Ecrit chaque ligne de donnees avec autant d'espaces supplementaires devant pour alignement 
			 * le separateur etant l'espace */
			for (File repertoire: lstRepertoires){
				_repEntree=repertoire.getAbsolutePath();
				listeFichiers = new File(_repEntree).list();
				listeFichiers = Utils.getFilesWithoutSVN(listeFichiers);
				File repPreformat = new File(repSortie.getAbsolutePath());
				for (String fichier: listeFichiers){
					if (batchMode == false)
					{
						pourcentEtape2 = pourcentEtape2+(100.0/nbFic);
						refreshEtatAvancement(pourcentEtape1,pourcentEtape2);
					}
					String sortie;
					if (isCollectionGroupedByCruise)
					{
						// create a sub dir in the output dir
						File sub = new File(repPreformat.getAbsolutePath()+File.separator+repertoire.getName());
						sub.mkdir();
						sortie=repPreformat.getAbsolutePath()+File.separator+repertoire.getName();
					}
					else
					{
						sortie= repPreformat.getAbsolutePath();
					}

					ecritureFichier(fichier,_repEntree,sortie);
				}
			}
			pourcentEtape2 = 100.0;
			if (batchMode == false)
			{
				refreshEtatAvancement(pourcentEtape1,pourcentEtape2);
			}
		}

		/**
		 * Analyse de la ligne de donnees
		 */
		private static void analyseLigne(String ligneLue){
			// Slot 0 is -1 so the first column starts at index 0, and a missing separator ends the
			// column at the line end. E.g. "1.5;20;3" with ';' and 3 columns gives bounds -1, 3,
			// 6, 8 and columns "1.5", "20", "3". Fields beyond _nbColonne are dropped.
			int[] indexSeparateur = new int[_nbColonne+1];
			indexSeparateur[0] = -1;
			int i;
			for (i=1;i<_nbColonne+1;i++){
				indexSeparateur[i] = ligneLue.indexOf(_separateur,indexSeparateur[i-1]+1);
				if (indexSeparateur[i] < 0){
					indexSeparateur[i] = ligneLue.length();
				}
			}
			for (i=0;i<_nbColonne;i++){
				try{
					_colonne[i] = ligneLue.substring(indexSeparateur[i]+1, indexSeparateur[i+1]);
				}
				catch (Exception e){
					_colonne[i] = "";

				}
				// The integer part counts every character before the point, sign included:
				// "-12.345" gives 3 and 3.
				if (_colonne[i].indexOf(".")>-1){
					_nbEntier[i]=_colonne[i].indexOf(".");
					_nbDecimale[i]=_colonne[i].length()-_colonne[i].indexOf(".")-1;
				}
				else{
					_nbEntier[i]=_colonne[i].length();
					_nbDecimale[i]=0;
				}
			}
		}

		/**
		 * Compare les valeurs maximums aux valeurs de la ligne de donnees
		 */
		private static void compareMax(int i){
			// Running maxima over every analysed line of every file.
			if (_nbEntier[i]>_maxEntier[i]){
				_maxEntier[i]=_nbEntier[i];
			}
			if (_nbDecimale[i]>_maxDecimale[i]){
				_maxDecimale[i]=_nbDecimale[i];
			}

		}

		/**
		 * Methode calculant le nombre de colonnes
		 * @throws Exception 
		 */
		private static void nombreColonnes(String fichier) throws Exception{
			BufferedReader lecteurAvecBuffer = null;
			String ligneLue = "";

			try {
				// Preformatage Campagne
				lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree+File.separator+fichier));
				consumeStationHeader(lecteurAvecBuffer);
				// Only the first line after the headers is examined, and the count is separators
				// plus one, e.g. "a;b;c" gives 3. A line without the separator sets 0, which stops
				// getMax and makes runExGUI treat the run as failed. A file with no such line
				// leaves the previous count.
				if ((ligneLue = lecteurAvecBuffer.readLine()) != null){
					/** Regarde si il y a un separateur sur la premiere ligne de donnees */
					if((ligneLue.indexOf(_separateur))>=0){
						_nbColonne = 1;
						for (int i=0;i<ligneLue.length();i++){
							if (ligneLue.charAt(i)==_separateur){
								_nbColonne = _nbColonne+1;
							}
						}
					}
					else{
						_nbColonne = 0;
					}
				}
			}
			catch (FileNotFoundException exc) {
				if (Nemo.getInstance().isBatchMode() == true)
					throw new Exception(Messages.error_file_preformat+" "+fichier);
				else
					fr.lorlerex.nemo.ui.Utils.messageErreurAppend((Messages.error_file_preformat+" "+fichier));
			} finally {
				if (lecteurAvecBuffer != null) lecteurAvecBuffer.close();
			}
		}

		/**
		 * Methode calculant les valeurs maximums par colonne
		 */
		private static void getMax(String fichier,boolean isBatch) throws IOException{
			BufferedReader lecteurAvecBuffer = null;
			String ligneLue = "";
			Global.E_EndData endData = null ;
			// The end-of-data mode comes from the model in batch mode and from the form otherwise,
			// whereas isEndData always uses the model value read in run.
			if (isBatch == true)
				endData = Nemo.getInstance().getDomain().getMedia().getModel().getEndData();
			else
			{
				EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
				endData = editFileForm.getSectionDataTerminator().getEndData();
			}
			try {
				// Preformatage Campagne
				lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree+File.separator+fichier));
				if (_nbColonne > 0){
					consumeStationHeader(lecteurAvecBuffer);
					while ((ligneLue = lecteurAvecBuffer.readLine()) != null){
						boolean analyseOK = false;
						if (!ligneLue.trim().equals(""))
						{
							switch (endData) 
							{								
							case NEXT_START_WITH :
								analyseOK = true;
								break;
							case EOF :
								analyseOK = true;
								break;
							case END_WITH :
								// Only END_WITH filters lines here: those starting with the
								// end-of-data indicator do not widen any column. Blank lines never
								// do.
								analyseOK =! ligneLue.startsWith(_indicateur);
								break;
							case EMPTY_LINE :
								analyseOK = true;
								break;
							case BEGIN_LINE_CHANGES :
								analyseOK = true;
								break;
							
							default:
								break;
							}
							if (analyseOK)
							{
								/** Calcule les valeurs maximums de chaque colonnes */
								analyseLigne(ligneLue);
								for(int i=0;i<_nbColonne;i++){
									compareMax(i);
								}
							}
						}
					}
				}
			}
			catch (FileNotFoundException exc) {
				fr.lorlerex.nemo.ui.Utils.messageErreurAppend((Messages.error_file_preformat+" "+fichier));
			}
			finally {
				if (lecteurAvecBuffer != null) lecteurAvecBuffer.close();
			}
		}
		
		/**
		 * check if we have started processing a station header
		 * called in ecritureFichier only
		 * Note: the method updates the global variables beginningOfPreviousLine, previousReadedLine and isBeginningOfStation
		 * @param numLine : the read line number in file
		 * @param readedLine : the readed line in file
		 * @return start : true if we have started processing a station header
		 */
		protected static boolean isStartStationHeader(int numLine,String readedLine) {
			boolean start = false;
			// The first line after the file header always opens a station. Later lines do so only
			// in multi-station mode, when isEndData reports the end of data.
			if  (numLine == _enTeteFichier + 1) {
					start = true;
			}
			else {
				if (isMultiStations())
					start = isEndData(numLine,readedLine);
			}
			if (start)
				setBeginningOfPreviousLine(readedLine);
			return start;
		}
		/**
		 * set the beginning of line change flag
		 * @param readedLine: the current line
		 */
		protected static void setBeginningOfPreviousLine(String readedLine) {
			// check if begin of previous line has changed
			isBeginningOfStation = ! beginningOfPreviousLine.equals(readedLine.substring(0, Math.min(_endDataPattern.length(), readedLine.length())));
			beginningOfPreviousLine = readedLine.substring(0, Math.min(_endDataPattern.length(), readedLine.length()));
			previousReadedLine = readedLine;
		}
		/**
		 * check if we have reached end of data
		 * called in ecritureFichier only
		 * Note: only used when multistation; see isStartStationHeader above
		 * @param numLine : the read line number in file
		 * @param readedLine : the readed line in file
		 * @return end : true if we have reached end of data
		 */
		protected static boolean isEndData(int numLine,String readedLine) {
			boolean end = false;
			switch (_endData) {
			case EMPTY_LINE:
				end = readedLine.trim().matches("^$");
				break;
			// The current prefix is compared with the one stored at the last station start, not
			// with the line just above.
			case BEGIN_LINE_CHANGES:
				if  (numLine == _enTeteFichier + 1) {
					// si c'est la 1ère case endData Long léger défaut ici 1ère ligne anormale
					end = false;
				}
				else {
					// look at the n first characters
					end = hasBeginLineChanged(readedLine);
				}
				break;
			case NEXT_START_WITH:
			case END_WITH:
				if (_endDataPatternIsRegexp) {
					// Regexp patterns get ".*" appended; plain patterns are a prefix test.
					end = Utils.isreadedLineMatchesRegexp(readedLine, _endDataPattern + ".*"); // default regexp
				}
				else {
					end = readedLine.startsWith(_endDataPattern);
				}
				break;
			default: end = false;
			}
			return end;
		}
		/**
		 * check if line changes; in Preformat we look at the first n coloumns, being n the length of the endDataPattern
		 * @param readedLine: the current line
		 * @return hasChanged : true if the begeining of the line has changed
		 */
		private static boolean hasBeginLineChanged(String readedLine) {
			boolean hasChanged = false;
			// check if begin of line has changed
			if (readedLine.length() < _endDataPattern.length())
				return hasChanged;
			String beginningOfCurrentLine = readedLine.substring(0, _endDataPattern.length());
			hasChanged = ! beginningOfCurrentLine.equals(beginningOfPreviousLine);
			return hasChanged;
		}
		
		/**
		 * check if the case process is MultiStation
		 * @return isMS : true if case is multistation
		 */
		private static boolean isMultiStations(){
			boolean isMS = false;
			if (Nemo.getInstance().isBatchMode() == true){
				MediaDomain mediaDom = Nemo.getInstance().getDomain().getMedia();
				// In batch mode a CRUISE_FILE process always counts as multi-station; in the GUI a
				// cruise given as one file does.
				isMS = ((mediaDom.getModel().getProcessType() == Global.E_ProcessType.CRUISE_FILE) || mediaDom.getModel().isMultiStations());
			}
			else{
				EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
				isMS = (editFileForm.isCruiseIsAFile() || editFileForm.isMultiStationFileChecked());
			}
			return isMS;
		}
		
		
		/**
		 * Methode ecrivant les donnees transformees dans le fichier de sortie
		 */
		private static void ecritureFichier(String ficEntree,String repEntree,String repSortie) throws IOException{
			BufferedReader lecteurAvecBuffer = null;
			PrintWriter fichPreformat = null;
			String ligneLue = "";
			int nbLine = 0;
			int numLigne = 0;
			boolean nextLineIsStationHeader = false;
			
			try {
				numLigne = 0;
				File file = new File(repEntree + File.separator+ficEntree);
				// Reads through _repEntree, which every caller sets to the same directory as
				// repEntree.
				lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree+File.separator+ficEntree));
				// Output goes to repSortie/PF_<input name> and is always encoded ISO-8859-15.
				fichPreformat = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(repSortie+PF+ficEntree),"ISO-8859-15")));
				// The whole file length is the read-ahead limit so that reset can rewind after
				// consumeStationHeader has read through every header line; the loop below then
				// copies those header lines verbatim.
				lecteurAvecBuffer.mark((int) file.length());
				int lgEnTeteStation = consumeStationHeader(lecteurAvecBuffer);
				/** Ecrit chaque ligne de donnees avec autant d'espaces supplementaires devant afin d'aligner les 
				 * colonnes, les nombres pouvant etre de formats differents. Le separateur etant l'espace */		
				lecteurAvecBuffer.reset();
				while ((ligneLue = lecteurAvecBuffer.readLine()) != null)
				{
					numLigne ++;
					// Lines up to the count returned by consumeStationHeader go out unchanged.
					if (numLigne <= lgEnTeteStation)
					{
						// normalement une seul ligne d'entete
						fichPreformat.println(ligneLue);
					}
					// here, we have something else than a file header
					// compared to above, we add the test nextLineIsStationHeader, because that line has already been read
					else if  (nextLineIsStationHeader || isStartStationHeader(numLigne, ligneLue)) {
						// in particular, we have reached a station header
						if (!nextLineIsStationHeader && ((_endData == Global.E_EndData.EOF) || (_endData == Global.E_EndData.EMPTY_LINE) || (_endData == Global.E_EndData.END_WITH)))
						{
							// manage the previous line (data)
							// in this case, line has not reached yet its last element, and we need to add the eol
							// (in other case when the loop is entered, for instance if _endData == Global.E_EndData.BEGIN_LINE_CHANGES, the line has already been written and we don't need to add the eol)
							fichPreformat = writeDataLine(ligneLue,fichPreformat);
							nextLineIsStationHeader = true;
						}
						else {
							// n case including 
							//		_endData == Global.E_EndData.NEXT_START_WITH or END_WITH
							// 		_endData == Global.E_EndData.BEGIN_LINE_CHANGES
							//		file header case

							for (nbLine=0 ; nbLine < _enTeteStation && ligneLue != null;nbLine++){
								// first manage the station headers
								fichPreformat.println(ligneLue);
								ligneLue = lecteurAvecBuffer.readLine();
								numLigne++;
							}
							nextLineIsStationHeader = false;
							if (ligneLue != null)
								fichPreformat = writeDataLine(ligneLue,fichPreformat);
						}
					}
					else { // NOT first data in station
						// additional data line need to be added
						if (!ligneLue.trim().isEmpty())
							fichPreformat = writeDataLine(ligneLue,fichPreformat);
						// we'll put the new final line at the end when writting the next station
					}
				}
			}
			catch (FileNotFoundException exc) {
				if (Nemo.getInstance().isBatchMode() == false)
					fr.lorlerex.nemo.ui.Utils.messageErreurAppend((Messages.error_file_preformat+" "+ficEntree));
			}
			finally {
				if (lecteurAvecBuffer != null) lecteurAvecBuffer.close();
				if (fichPreformat != null) fichPreformat.close();
			}
		}
		

		private static PrintWriter writeDataLine(String ligneLue, PrintWriter fichPreformat)
		{
			/** Decoupe la ligne en colonnes */
			analyseLigne(ligneLue);
			for(int i=0;i<_nbColonne;i++){
						/** Ecrit les espaces manquants pour alignement des donnees */
				if (_maxDecimale[i]>0){
					Double value = Double.NaN;
					try {
						value = Double.parseDouble(_colonne[i]);
						if (_colonne[i].length()>0){
							if (_colonne[i].lastIndexOf(".")<0){
								_colonne[i] = _colonne[i]+".";
							}
							for(int j=0;j<_maxDecimale[i]-_nbDecimale[i];j++){
								_colonne[i] = _colonne[i]+"0";
							}
						}else{
							for(int j=0;j<_maxDecimale[i]+1;j++){
								_colonne[i] = _colonne[i]+" ";
							}
						}
					} catch (NumberFormatException e) {
						while((_colonne[i].length()<_maxEntier[i]+_maxDecimale[i]+1)){
							_colonne[i] = _colonne[i]+" ";
						}
					}
				}
				// Every column is right-aligned to integer characters + decimals + 1 for the
				// point. With a maximum of 3 integer and 2 decimal characters, "7.5" becomes
				// "7.50" and then "  7.50" (width 6). Integer-only columns therefore always get at
				// least one leading space.
				while((_colonne[i].length()<_maxEntier[i]+_maxDecimale[i]+1)){
					_colonne[i] = " "+_colonne[i];
					// Records that the first column was shifted right. It is reported by
					// isSpaceAdded and cleared only by run.
					if (i==0){
						space = true;
					}
				} 

				/** Ecrit la donnee et le separateur dans le fichier de sortie */
				fichPreformat.print(_colonne[i]+" ");
			}
			fichPreformat.println("");
			return fichPreformat;
		}
		
		/**
		 * Reads the file and station header lines and returns the number of lines consumed
		 */
		private static int consumeStationHeader(BufferedReader lecteurAvecBuffer) throws IOException {
			// Returns how many lines were read, the stopping line included. Without a pattern it
			// stops after the file header plus station header lines, e.g. 2 + 1 stops after line
			// 3, and when that sum is 0 no line is read. If no stop condition is met, the whole
			// file is read and its line count returned.
			String ligneLue = "";
			int lgEnTeteStation = 0;
			int endStationHeader =0;
			if (!_isPattern && (_enTeteFichier+_enTeteStation == 0))
				return lgEnTeteStation;
			while ((ligneLue = lecteurAvecBuffer.readLine()) != null) {
				lgEnTeteStation++;
				if (_isPattern) {
					if (_enTeteStationPattern.equals("") && (_lgBeforeData == 0)) {
						if (lgEnTeteStation == _enTeteFichier)
							break;
					}
					else {
						// A match counts only past the file header. The header then ends
						// _lgBeforeData lines after the matching line: a match on line 5 with 1
						// extra line stops after line 6, and with 0 it stops on the matching line
						// itself.
						if (!_enTeteStationPattern.equals("") && ligneLue.startsWith(_enTeteStationPattern)
								&& (lgEnTeteStation > _enTeteFichier)) {
							endStationHeader = lgEnTeteStation+ _lgBeforeData;
						}
						if (_enTeteStationPattern.equals("")) {
							endStationHeader = _lgBeforeData + _enTeteFichier;
						}
						if ((lgEnTeteStation > _enTeteFichier) && (endStationHeader > 0) && (lgEnTeteStation == endStationHeader))
							break;
					}
				}
				else if (lgEnTeteStation  == _enTeteFichier+_enTeteStation)
					break;
			}
			return lgEnTeteStation;
		}
		
		
		public static boolean isPreformat(){
			return _preformatOK;
		}
		
		public static void setPreformat(boolean blnPreformat){
			_preformatOK = blnPreformat;
		}
		public static boolean isSpaceAdded(){
			return space;
		}
	}
