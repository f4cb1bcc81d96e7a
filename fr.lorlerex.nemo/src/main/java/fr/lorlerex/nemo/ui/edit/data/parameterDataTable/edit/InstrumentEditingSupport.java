/*
 * Edits the instrument column of the parameter table through a filtered combo box. The combo lists
 * the instrument types loaded by the edit data form's table data, labelled by term, with a blank
 * first entry. A selection change writes the picked instrument's term and key into the table's
 * selected TypeData through setValue. setValue also clears both fields on null. getValue looks the
 * row's stored instrument name up again, so the combo starts on the current entry.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.ComboViewerFilter;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.ui.edit.data.TypeInstrument;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allow to edit data from column
 */
public class InstrumentEditingSupport extends EditingSupport
{
	private static Logger logger = LoggerFactory.getLogger(InstrumentEditingSupport.class);
	
	/** The viewer */
	private final TableViewer viewer;
	
	/** The editor */
	private final CustomComboBoxViewerCellEditor editor;

	/**
	 * Constructor
	 */
	public InstrumentEditingSupport( final TableViewer viewer ) {
        super(viewer);
        this.viewer = viewer;
        editor = new CustomComboBoxViewerCellEditor(viewer.getTable());
        
        // Entries are labelled by their term. The null entry is shown as an empty string.
        editor.setLabelProvider(new LabelProvider() {
            @Override
			public String getText(Object element) {
            	if (element != null) {
            		final TypeInstrument instrument = (TypeInstrument)element;
            		return instrument.getTerm();
            	}
            	return "";
            }
        }); 
        
        editor.setContentProvider(new ArrayContentProvider());
        // The instrument list is initialised on the form's table data, then fetched and used as
        // the combo input.
        Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().initTypesL22();
        final List<TypeInstrument> instrumentList = Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypesL22();
        editor.setInput(instrumentList);
        // Inserting null at index 0 adds a blank first entry to the combo.
        editor.getViewer().insert(null, 0);
        // A ComboViewerFilter in BEGINS_WITH mode narrows the entries to match the typed text.
        editor.getViewer().addFilter(new ComboViewerFilter(editor.getViewer(), ComboViewerFilter.MatchTypeEnum.BEGINS_WITH));
        // Each new selection is stored at once in the row selected in the table viewer. Null
        // picks, including the blank entry, are skipped here.
        editor.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
			public void selectionChanged(SelectionChangedEvent event) {
                final IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                final TypeInstrument instrument = (TypeInstrument)selection.getFirstElement();
                IStructuredSelection selectedType;
                TypeData selectedRow;
                if (instrument != null) {
                    selectedType = (IStructuredSelection)viewer.getSelection();
                    selectedRow = (TypeData)selectedType.getFirstElement();
                    if (selectedRow != null) {
                        if (instrument.getTerm() != selectedRow.getInstrument())
                            InstrumentEditingSupport.this.setValue(selectedRow, instrument);
                    }
                }                
            }
        });  
    }

	/** Return the editor */
	@Override
    protected CellEditor getCellEditor( Object element ) {
        return editor;
    }

	/** Can edit */
	@Override
    protected boolean canEdit(Object element) {
        return true;
    }

	/** Return the value in the cell */
	@Override
    protected Object getValue( Object element ) {
        final TypeData typeData = (TypeData)element;
        // The stored instrument name is resolved into a TypeInstrument, so the combo selects the
        // matching entry.
        return Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getInstrumentByName(typeData.getInstrument());
    }

	/**	Store the user entry */
	@Override
    protected void setValue( Object element, Object value ) {
        final TypeData typeData = (TypeData)element;
        final TypeInstrument instrument = (TypeInstrument)value;
        
        if (instrument != null) {
            // Term and code are both replaced, and the row is redrawn, only when the picked term
            // differs from the stored one. Picking the current term again is a no-op.
            if (!instrument.getTerm().equals(typeData.getInstrument())) {
                typeData.setInstrument(instrument.getTerm());
                typeData.setInstrumentCode(instrument.getKey());   
                viewer.update(element, null);
            }
        }
        else {
            // Null clears the term and the code together, so the two fields never disagree.
            typeData.setInstrument(null);
            typeData.setInstrumentCode(null);
            viewer.update(element, null);
        }
    }
}
