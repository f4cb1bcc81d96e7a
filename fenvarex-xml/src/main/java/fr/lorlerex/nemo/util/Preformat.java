package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.EditDesc;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.ViewFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

//------------------------------------------------------------------------------
/**
 * Calcul et enregistrement des fichiers préformatés.
 */

public class Preformat
{
	// Liste des fichiers composants le répertoire des données
	private static String[] _listeFichiers;
	// Liste des répertoires contenus dans le répertoire d'entrée des données
	private static String[] _listeRepertoires;
	// Fichier d'entée en cas de sélection d'un fichier
	private static String _ficEntree;
	// Répertoire des fichiers d'entée
	private static String _repEntree;

	// Répertoire de sortie des fichiers préformatés
	private static File _repSortie;
	// Nombre de lignes dans l'en-tête du fichier
	private static int _enTeteFichier;
	// Nombre de lignes dans l'en-tête d'un bloc
	private static int _enTeteStation;
	// Contenu du champ indicateur
	private static String _indicateur;
	// Nombre de colonnes tabulées dont on a besoin pour l'analyse
	private static int _nbColonne;
	// Séparateur entre les différentes colonnes
	private static char _separateur;
	// Nombre de caractères maximum dans la partie entière d'une colonne
	private static int[] _maxEntier;
	// Nombre de caractères maximum après le séparateur décimal pour une colonne
	private static int[] _maxDecimale;
	// Nombre de caractères dans la partie entière d'une colonne
	private static int[] _nbEntier;
	// Nombre de caractères dans la partie décimale d'une colonne
	private static int[] _nbDecimale;
	// Contenu d'une colonne
	private static String[] _colonne;

	// Etat du préformatage
	private static boolean _preformatOK;

	// Message d'avancement du préformatage
	public static String messagePreformat;

	//--------------------------------------------------------------------------
	public static void refreshEtatAvancement(Double pourcentEtape1, Double pourcentEtape2)
	{
		messagePreformat = Messages.getString("Preformat.9"); //$NON-NLS-1$
		messagePreformat += "\r\n"; //$NON-NLS-1$
		if (pourcentEtape1 != 100)
		{
			messagePreformat += Messages.getString("Preformat.10") + pourcentEtape1.intValue() + "%"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			messagePreformat += "\t"; //$NON-NLS-1$
			int i = 0;
			messagePreformat += "["; //$NON-NLS-1$
			for (; i<Double.valueOf((Double)(pourcentEtape1/2.0)).intValue(); i++)
				messagePreformat += "|"; //$NON-NLS-1$
			for (; i<50; i++)
				messagePreformat += "-"; //$NON-NLS-1$
			messagePreformat += "]"; //$NON-NLS-1$
		}
		else
			messagePreformat += Messages.getString("Preformat.10") + "OK"; //$NON-NLS-1$ //$NON-NLS-2$

		messagePreformat += "\r\n"; //$NON-NLS-1$
		if (pourcentEtape2 != 100)
		{
			messagePreformat += Messages.getString("Preformat.11") + pourcentEtape2.intValue() + "%"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			messagePreformat += "\t"; //$NON-NLS-1$
			messagePreformat += "["; //$NON-NLS-1$
			int i = 0;
			for (; i<Double.valueOf((pourcentEtape2/2.0)).intValue(); i++)
				messagePreformat += "|"; //$NON-NLS-1$
			for (; i<50; i++)
				messagePreformat += "-"; //$NON-NLS-1$
			messagePreformat += "]"; //$NON-NLS-1$
		}
		else
			messagePreformat += Messages.getString("Preformat.11") + "OK"; //$NON-NLS-1$ //$NON-NLS-2$

		// Rafraichissement de l'étiquette, pour affichage de l'avancement
		Utils.messageOK(messagePreformat);
		Application.display.update();
	}

	//--------------------------------------------------------------------------
	/**
	 * Effectue le préformatage.
	 */

	public static void run()
		throws IOException
	{
		Double pourcentEtape1 = 0.0, pourcentEtape2 = 0.0;
		int nbFic = 0;
		Utils.messageOK("Preformatage en cours");

		_nbColonne = 1;

		// Préformatage qui n'a pas encore été appliqué aux données
		_preformatOK = false;

		if (ViewFile.radioFichier.getSelection())
		{
			_ficEntree = ViewFile.nomFichier.substring(ViewFile.nomFichier.lastIndexOf('\\') + 1);
			_repEntree = ViewFile.nomFichier.substring(0, ViewFile.nomFichier.lastIndexOf('\\'));
		}
		else
		{
			_ficEntree = ""; //$NON-NLS-1$
			_repEntree = ViewFile.nomRepertoire;
		}

		_enTeteFichier = (Integer.parseInt(EditDesc.lignesEnteteFichier.getText()));

		_enTeteStation = (Integer.parseInt(EditDesc.lignesEnteteStation.getText()));

		if (!EditDesc.radEOF.getSelection() && !EditDesc.radLigne.getSelection())
			if (EditDesc.radManuel.getSelection())
				_indicateur = EditDesc.txtManuel.getText();
		
		// Séparateur = tabulation
		if (ViewFile.radioTabulation.getSelection())
			_separateur = (char) '\u0009'; //$NON-NLS-1$

		// Séparateur = point-virgule
		else if (ViewFile.radioPointVirgule.getSelection())
			_separateur = ';';

		// Séparateur = virgule
		else if (ViewFile.radioVirgule.getSelection())
			_separateur = ',';

		// Séparateur = espace
		else if (ViewFile.radioEspace.getSelection())
			_separateur = (char) '\u0020'; //$NON-NLS-1$
		
			// Séparateur choisi par l'utilisateur
		else if (ViewFile.radioSeparateurAutre.getSelection())
			_separateur = ViewFile.textSeparateur.getText().toCharArray()[0];
		
		// Le nombre de colonnes est déterminé sur le premier fichier trouvé
		if (ViewFile.radioFichier.getSelection())
			nombreColonnes(_ficEntree);
		else
		{
			if (ViewFile.radioCollectCas1.getSelection())
			{
				_listeRepertoires = new File(ViewFile.nomRepertoire)
						.list();
				for (String repertoire:_listeRepertoires)
				{
					_repEntree = ViewFile.nomRepertoire + "\\" //$NON-NLS-1$
							+ repertoire;

					_listeFichiers = new File(_repEntree).list();
					
					if (_listeFichiers == null)
						continue;
					for (String fichier: _listeFichiers)
					{
						nombreColonnes(fichier);
						break;
					}
					break;
				}
			}
			else
			{
				_listeFichiers = new File(ViewFile.nomRepertoire)
						.list();
				_repEntree = ViewFile.nomRepertoire;	
				for (String fichier: _listeFichiers)
				{
					nombreColonnes(fichier);
					break;
				}
			}		
		}
		
		_maxEntier = new int[_nbColonne];
		_maxDecimale = new int[_nbColonne];
		_nbEntier = new int[_nbColonne];
		_nbDecimale = new int[_nbColonne];
		_colonne = new String[_nbColonne];

		if (!ViewFile.radioFichier.getSelection())
		{
			if (ViewFile.radioCollectCas1.getSelection())
			{
				for (String repertoire:_listeRepertoires)
				{
					_repEntree = ViewFile.nomRepertoire + "\\" //$NON-NLS-1$
						+ repertoire;
	
					_listeFichiers = new File(_repEntree).list();
					
					if (_listeFichiers == null)
						continue;
					pourcentEtape1 = 0.0;
					nbFic= _listeFichiers.length;
					for (String fichier: _listeFichiers)		
					{
						pourcentEtape1 += (100.0 / nbFic);
						refreshEtatAvancement(pourcentEtape1, pourcentEtape2);						
							getMax(fichier);
					}
				}
			}
			else
			{
				nbFic= _listeFichiers.length;
				
				for (String fichier: _listeFichiers)		
				{
					pourcentEtape1 += (100.0 / nbFic);
					refreshEtatAvancement(pourcentEtape1, pourcentEtape2);
						getMax(fichier);
				}
			}
		}
		else
			getMax(_ficEntree);

		pourcentEtape1 = 100.;

		if (!ViewFile.radioFichier.getSelection())
		{
			if (ViewFile.radioCollectCas1.getSelection())
			{
				// Répertoire de sortie des fichiers préformatés = répertoire d'entrée préfixé par PF_
				_repEntree = ViewFile.nomRepertoire;
				_repSortie = new File(_repEntree.substring(0, _repEntree
								.lastIndexOf('\\'))
								+ "\\PF_" + _repEntree.substring(_repEntree.lastIndexOf('\\') + 1)); //$NON-NLS-1$
	
				// si le répertoire de sortie n'existe pas, création
				if (!_repSortie.exists())
					_repSortie.mkdirs();
	
				for (String repertoire: _listeRepertoires)
				{
					_repEntree = ViewFile.nomRepertoire + "\\" //$NON-NLS-1$
					+ repertoire;
	
					// Récupération de la liste des fichiers à préformater dans le répertoire d'entrée
					_listeFichiers = new File(_repEntree).list();
					
					if (_listeFichiers == null)
						continue;
					File repPreformat = new File(_repSortie.getAbsolutePath()+"\\PF_"+_repEntree.substring(_repEntree.lastIndexOf('\\') + 1)); //$NON-NLS-1$
					
					if (!repPreformat.exists())
						repPreformat.mkdirs();
					
					for (String fichier: _listeFichiers)
					{
						ecritureFichier(fichier,repPreformat.getAbsolutePath());
					}
				}
			}
			else
			{
				// Répertoire de sortie des fichiers préformatés = répertoire d'entrée préfixé par PF_
				_repSortie = new File(ViewFile.nomRepertoire.substring(0,
								ViewFile.nomRepertoire.lastIndexOf('\\'))
								+ "\\PF_"
								+ ViewFile.nomRepertoire.substring(ViewFile.nomRepertoire
										.lastIndexOf('\\') + 1));
	
				// si le répertoire de sortie n'existe pas, création
				if (!_repSortie.exists())
					_repSortie.mkdirs();
	
				nbFic= _listeFichiers.length;
				for (String fichier: _listeFichiers)
				{
					pourcentEtape2 += (100.0 / nbFic);
					refreshEtatAvancement(pourcentEtape1, pourcentEtape2);
					ecritureFichier(fichier,_repSortie.getAbsolutePath());	
				}
			}
		}
		else 
			ecritureFichier(_ficEntree,_repEntree);
		
		pourcentEtape2 = 100.;
		refreshEtatAvancement(pourcentEtape1, pourcentEtape2);

		// Positionnement du nom du fichier
		if (ViewFile.radioFichier.getSelection())
			ViewFile.nomFichier = _repEntree + "\\PF_" + _ficEntree; //$NON-NLS-1$
		else
			ViewFile.nomRepertoire = _repSortie.getAbsolutePath();

		ViewFile.fileLoaded = true;
		// Description du fichier en cours d'analyse
		if (ViewFile.radioFichier.getSelection())
		{
			Utils.insertTextFich(ViewFile.nomFichier,
			ViewFile.styledTextCampagne, false);
			ViewFile.textAreaDescription.setText(Utils.texteBrut);
		}
		else
		{
			if (ViewFile.radioCollectCas1.getSelection())
			{
				if (Utils.findFilesCollectCas1(ViewFile.nomRepertoire,true))
				{
					ViewFile.textAreaDescription.setText(Utils.texteBrut);
				}
			}
			else
			{
				if (Utils.findFiles(ViewFile.nomRepertoire,false))
				{
					ViewFile.textAreaDescription.setText(Utils.texteBrut);
				}
			}
				
		}
		
		// Préformatage qui a été appliqué aux données
		setPreformat(true);

	}
	
	//--------------------------------------------------------------------------
	private static void analyseLigne(String ligneLue)
	{
		int i = 0;

		// Recherche de la position du n-ième séparateur avant le contenu d'une colonne
		int[] indexSeparateur = new int[_nbColonne + 1];
		indexSeparateur[0] = -1;
		for (i = 1; i < _nbColonne + 1; i++)
		{
			indexSeparateur[i] = ligneLue.indexOf(_separateur,
					indexSeparateur[i - 1] + 1);

			if (indexSeparateur[i] < 0) 
				// Nombre de colonnes inférieur à celui attendu
				indexSeparateur[i] = ligneLue.length();			
		}

		// Recherche du nombre de caractères avant et après le point décimal
		for (i = 0; i < _nbColonne; i++)
		{
			_colonne[i] = ligneLue.substring(Math.min(indexSeparateur[i] + 1, indexSeparateur[i + 1]),
					indexSeparateur[i + 1]);
			
			if (_colonne[i].indexOf(".") > -1) 
			{ 
				_nbEntier[i] = _colonne[i].indexOf("."); 
				_nbDecimale[i] = _colonne[i].length()-_colonne[i].indexOf(".") - 1; 
			} 
			else 
			{ 
				_nbEntier[i] =_colonne[i].length();
				_nbDecimale[i] = 0; 
			}
		}	
	}
	
	//--------------------------------------------------------------------------
	private static void compareMax(int i)
	{
		if (_nbEntier[i] > _maxEntier[i])
			_maxEntier[i] = _nbEntier[i];
		
		if (_nbDecimale[i] > _maxDecimale[i])
			_maxDecimale[i] = _nbDecimale[i];
	}
	
	
	//--------------------------------------------------------------------------
	private static void nombreColonnes(String fichier)
		throws IOException
	{
		BufferedReader lecteurAvecBuffer = null;
		String ligneLue = "";//$NON-NLS-1$
		int numLigne = 0;
		
		try
		{
			lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree + "\\" + fichier)); //$NON-NLS-1$
			
			// Passage de l'entête du fichier
			while (numLigne < _enTeteFichier+_enTeteStation && (ligneLue = lecteurAvecBuffer.readLine()) != null)
			{
				numLigne++;
				if (numLigne == _enTeteFichier+_enTeteStation)
					break;
			}
			
			// Lecture de la première ligne de données
			if ((ligneLue = lecteurAvecBuffer.readLine()) != null)
			{
				if (ligneLue.indexOf(_separateur) < 0)
				{
					// S'il n'y a qu'une colonne, arrêt de l'analyse
					_nbColonne = 1;
					return;
				}
				
				_nbColonne = 1;
				for (int i = 0; i < ligneLue.length(); i++)
					if (ligneLue.charAt(i) == _separateur)
						_nbColonne++;
			}	
		}
		catch (FileNotFoundException e)
		{	
			Utils.messageErreurAppend(Messages.getString("Preformat.2")+fichier);//$NON-NLS-1$
		}
		finally
		{
			if (lecteurAvecBuffer != null)
				lecteurAvecBuffer.close();
		}
		
	}
	
	//--------------------------------------------------------------------------
	private static void getMax(String fichier)
		throws IOException
	{
		BufferedReader lecteurAvecBuffer = null;
		String ligneLue = "";//$NON-NLS-1$
		int numLigne = 0;
		
		try
		{
			lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree + "\\" + fichier)); //$NON-NLS-1$
			
			if (_nbColonne > 0)
			{
				// Lecture du fichier
				while ((ligneLue = lecteurAvecBuffer.readLine()) != null)
				{
					numLigne++;
					boolean analyseOK = false;
					
					// Lecture de la ligne si elle est après l'entête du fichier et qu'elle n'est pas vide
					if (!(numLigne <= _enTeteFichier+_enTeteStation) && !ligneLue.trim().equals("")) 
					{	
						// Fin de la station sur fin de fichier
						if (EditDesc.radEOF.getSelection())
							analyseOK = true;
			
						// Fin nombre de lignes spécifié
						else if (EditDesc.radLigne.getSelection())
							analyseOK = true;
				
						// indicateur de fin spécifié
						else if (EditDesc.radManuel.getSelection())
							analyseOK = !ligneLue.startsWith(_indicateur);

						if (analyseOK)
						{
							analyseLigne(ligneLue);							
							for (int i = 0; i < _nbColonne; i++)
								compareMax(i);
						}
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{	
			Utils.messageErreurAppend(Messages.getString("Preformat.2")+fichier);//$NON-NLS-1$
		}
		finally
		{
			if (lecteurAvecBuffer != null)
				lecteurAvecBuffer.close();
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Création du fichier préformaté
	 * 
	 */

	private static void ecritureFichier(String ficEntree, String repSortie) 
		throws IOException
	{
		BufferedReader lecteurAvecBuffer = null;
		String ligneLue = "";//$NON-NLS-1$
		int numLigne = 0;
		PrintWriter fichPreformat = new PrintWriter(new BufferedWriter(new FileWriter(repSortie+ "\\PF_"+ ficEntree))); //$NON-NLS-1$

		numLigne = 0;

		// Lecture des lignes du fichier à préformater
		lecteurAvecBuffer = null;
		
		try
		{
			// Lecture du fichier
			lecteurAvecBuffer = new BufferedReader(new FileReader(_repEntree + "\\" + ficEntree)); //$NON-NLS-1$
			while ((ligneLue = lecteurAvecBuffer.readLine()) != null)
			{
				numLigne++;
				
				// Recopie directe de la ligne si elle est avant l'entête du bloc
				if (numLigne <= _enTeteFichier + _enTeteStation)
				{
					// Ligne débutant par le mot Latitude
					if (ligneLue.startsWith("Latitude"))  //$NON-NLS-1$
					{
						fichPreformat.println(ligneLue);
					}	
					// Ligne débutant par le mot Longitude
					else if (ligneLue.startsWith("Longitude")) //$NON-NLS-1$
					{
						fichPreformat.println(ligneLue);
					}	
					else
						fichPreformat.println(ligneLue);					
				}
				// sinon reformatage
				else
				{
					// Découpage de la ligne en colonnes
					analyseLigne(ligneLue);

					// Formatage de chaque colonne
					for (int i = 0; i < _nbColonne; i++)
					{
						// Ajout si nécessaire des zéros après la virgule
						if (_maxDecimale[i] > 0)
						{
							if (_colonne[i].length()> 0)
							{
								if (_colonne[i].lastIndexOf(".") < 0) //$NON-NLS-1$
									_colonne[i] += "."; //$NON-NLS-1$
								for (int j = 0; j < _maxDecimale[i] - _nbDecimale[i]; j++)
									_colonne[i] += "0";	 //$NON-NLS-1$
							}
							else
								for (int j = 0; j < _maxDecimale[i] + 1; j++)
									_colonne[i] += " "; //$NON-NLS-1$
						}

						// Ajout si nécessaire d'espaces avant la valeur
						while (_colonne[i].length() < _maxEntier[i] + _maxDecimale[i] + 1) 
								_colonne[i] = " " + _colonne[i]; //$NON-NLS-1$
						
						// Ajout de la colonne à la ligne
						fichPreformat.print(_colonne[i] + " "); //$NON-NLS-1$
					}
					fichPreformat.println("");
				}
			}		
		}
		catch (FileNotFoundException e)
		{	
			Utils.messageErreurAppend(Messages.getString("Preformat.2")+ficEntree);//$NON-NLS-1$
		}
		finally
		{
			// Fermeture du buffer et du fichier
			if (lecteurAvecBuffer != null)
				lecteurAvecBuffer.close();
			fichPreformat.close();
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Permet d'indiquer si le préformatage a été appliqué
	 * 
	 */
	public static boolean isPreformat()
	{
		return _preformatOK;
	}

	//--------------------------------------------------------------------------
	/**
	 * Positionne le préformatage
	 * 
	 */
	public static void setPreformat(boolean blnPreformat)
	{
		_preformatOK = blnPreformat;
	}

}
