package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allow to edit data from column
 */
public class TextEditingSupport extends EditingSupport
{
	private static Logger logger = LoggerFactory.getLogger(TextEditingSupport.class);
	/** the viewer */
	private final TableViewer tableViewer;
	
	/** the editor */
	private final CheckboxCellEditor editor;

	/** constructor */
	public TextEditingSupport(final TableViewer viewer) {
		super(viewer);
		this.tableViewer = viewer;
		// The checkbox editor has no parent control; it only toggles a boolean value.
		editor = new CheckboxCellEditor(null, SWT.CHECK);
	}
	
	/** Return the editor */
	@Override
    protected CellEditor getCellEditor(Object element) {
		return editor;
    }

	/** Can edit */
	@Override
    protected boolean canEdit(Object element) {
		// The text/numeric switch is editable only when the target is neither Medatlas nor NetCDF.
		return (!RulesManager.getInstance().isConversionToMedatlas() && !RulesManager.getInstance().isConversionToNetCDF());		
    }	
	
	/** Return the value in the cell */
	@Override
    protected Object getValue(Object element) {
    	TypeData typeData = (TypeData)element;
        return typeData.isText();
    }

	/** Store the user entry */
	@Override
    protected void setValue(Object element, Object value) {
        TypeData typeData = (TypeData)element;
        // The value must be a non-null Boolean. The flag is stored before the message is shown.
        typeData.setIsText((Boolean)value);
        /*
         * il faut s'il y a un changement numérique <=> texte 
         * afficher un message d'information en ouvrant une fenetre.	
         */
        if ((Boolean)value)
        	Utils.messageOK(Messages.edit_data_parameterIsText);
        else {
        	// Going back to numeric also resets the conversion to "x*1".
        	Utils.messageOK(Messages.edit_data_parameterIsNumeric);
        	// On remet la formule de conversion par defaut "x*1"
        	typeData.setConversion("x*1");
        }
        // The whole table is redrawn, because the conversion and format columns depend on isText
        // for display and editing.
        tableViewer.refresh();
    }
}
