package fr.lorlerex.nemo.ui.tables;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.ui.edit.data.TypeFormat;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Dialog listing the formats read from parametersFormats.xml in Intern.dir_resources. Typed text
 * filters on the format column, and the chosen row is stored with setFormat.
 */
public class FormatsFilteredTable extends  AbstractFilteredTable{

	/** Pointeur sur les donnees globales des cruises. */
	private final TableData myTableDataRef = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData();
	
	/**
	 * Rows currently shown, in table order. selectAction maps the selected row index straight into
	 * this list.
	 */
	private ArrayList<TypeFormat> listeFiltree;

	protected void createDataList() {
		reloadListeFormats();
	}
	
	
	protected void createTable() {
		super.createTable();

		TableColumn tableColumn = new TableColumn(myFiltreTable, SWT.NONE);
		tableColumn.setWidth(200);
		tableColumn.setText("format"); 

		TableColumn tableColumn2 = new TableColumn(myFiltreTable, SWT.NONE);
		tableColumn2.setWidth(81);
		tableColumn2.setText("example");
		
		populateTableWithFilteredList(); 
	}

	
	protected void populateTableWithFilteredList() { 
		TableItem tableItem;
		for (int i=0; i<listeFiltree.size(); i++) {
			tableItem = new TableItem(myFiltreTable, SWT.NONE);
			tableItem.setText(new String[] {
					listeFiltree.get(i).getFormat(),
					listeFiltree.get(i).getExample()
			});
		}
	}

	
	private void reloadListeFormats() {
		listeFiltree = new ArrayList<TypeFormat>();

		 // If this file does not exist, the list stays empty and setTypesFormat is not called, so
		 // later filtering works on whatever TableData already holds.
		 String fileName =   Intern.dir_resources +
	             File.separator +"parametersFormats"+".xml";

		File xml = new File(fileName);
	     if (xml.exists()) {
	    	    DocumentBuilderFactory fabrique = null;
	    		DocumentBuilder constructeur = null; 
	    		Document document;
	    		
	    		try {
	    			fabrique = DocumentBuilderFactory.newInstance();
	    			// pas de chargement d'entites externes
	    			fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    			fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    			fabrique.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    			constructeur = fabrique.newDocumentBuilder();
	    			document = constructeur.parse(xml); 
	    			// Plus qu'a utiliser cette fameuse classe DOM pour notre document xml...
	    			Element racine = document.getDocumentElement();

	    			System.out.println(racine.getNodeName());  // j'aurais pu écrire document.getDocumentElement().getNodeName() 
	    			// C'est ici que je compte récupérer toutes les informations contenues dans mon document
	    			// Chaque balise est un nœud
	    			// ainsi, je peux accéder à la liste des formats de mon document
	    			// aucun problème, tout est regroupé dans une NodeList
	    			// notez que cette méthode et que je vais utiliser existe aussi pour
	    			// l'objet Document
	    			// getElementsByTagName returns every format element at any depth, in document
	    			// order, so nested ones also become rows. The Element cast below holds because
	    			// it returns elements only.
	    			NodeList listeFormats = racine.getElementsByTagName("format");	    			
	    				 

	    			for(int i=0; i<listeFormats.getLength(); i++){
	    				Node oneFormat  = listeFormats.item(i);
	    				Element oneFormatEl = (Element)oneFormat;
	    				// A missing attribute gives an empty string rather than null, so the row
	    				// shows a blank cell.
	    				String example = oneFormatEl.getAttribute("example");
	    				String format=oneFormatEl.getAttribute("format");

	    				listeFiltree.add(new TypeFormat(format, example));

	    			}            		
	    			// Reached only when parsing succeeded. On any caught error nothing is stored
	    			// and the table stays empty.
	    			myTableDataRef.setTypesFormat(listeFiltree);
	    		} catch (ParserConfigurationException pce) {
	    			System.out.println("Erreur de configuration du parseur DOM");
	    			System.out.println("lors de l'appel \u00e0 fabrique.newDocumentBuilder();");
	    		} catch (org.xml.sax.SAXException se) {
	    			System.out.println("Erreur lors du parsing du document");
	    			System.out.println("lors de l'appel \u00e0 construteur.parse(xml)");
	    		} catch (java.io.IOException ioe) {
	    			System.out.println("Erreur d'entr\u00e9e/sortie");
	    			System.out.println("lors de l'appel \u00e0 construteur.parse(xml)");
	    		}
	    		
	     }     
	}
	
	
	/** {@inheritDoc} */
	protected void filterAction(String chaine) {
		ArrayList<TypeFormat> filtree = new ArrayList<TypeFormat>();
		ArrayList<TypeFormat> origine = myTableDataRef.getTypesFormat();
		for (int i=0;i<origine.size();i++) {
			// chaine is used as a regular expression when valid, not literal text, so characters such as . or
			// * keep their regex meaning. An empty string matches every format.
			Pattern p = fr.lorlerex.nemo.util.Utils.regexOrLiteral("^.*", chaine, ".*$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(origine.get(i).getFormat());
			if (m.matches()) {
				filtree.add(origine.get(i));
			} 
		}
		listeFiltree = filtree;
		
		refreshTable();
	}

	
	/** {@inheritDoc} */
	protected String getDialogTitle() {
		return Messages.edit_data_P061;
	}

	
	/** {@inheritDoc} */
	protected void selectAction() {
		int i = myFiltreTable.getSelectionIndex();
		if (i < 0) return;
		// Row i maps to listeFiltree.get(i) because populateTableWithFilteredList adds rows in
		// list order.
		TypeFormat typeFormat = listeFiltree.get(i);
		Utils.invalidEtapes();
		myTableDataRef.setFormat(typeFormat);
		shell.close();
	}
	
}
