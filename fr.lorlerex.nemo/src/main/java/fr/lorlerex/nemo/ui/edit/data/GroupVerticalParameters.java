/*
 * Builds and runs a form section of four read-only drop-down lists, comboDBSSurf, comboDBSBed,
 * comboP and comboHASLvl, each with a label. createGroup lays them out, wires their listeners and
 * gives each an empty first entry. addTypeData fills the lists with codes that the domain
 * ParameterManager accepts for each one, and removeToAllCombo or removeAllToAllCombos take codes
 * away again. When the conversion rules target NetCDF, choosing an entry in one list resets the
 * other three to the empty entry. select restores saved choices from a VerticalParametersList, and
 * getSelection reads the current ones back.
 */
package fr.lorlerex.nemo.ui.edit.data;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.domain.ParameterManager;
import fr.lorlerex.nemo.input.parameters.VerticalParametersList;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class GroupVerticalParameters {
	
    /**
     * Each combo keeps the empty entry from init at index 0, ahead of the codes added by
     * addTypeData; the reset in controlVerticalReferenceSelection selects index 0 because of this.
     * All four fields stay null until createGroup runs, so every other method needs createGroup to
     * be called first.
     */
    private Combo comboDBSSurf;
    private Combo comboDBSBed;
    private Combo comboP;
    private Combo comboHASLvl;
    
    public void createGroup(ScrolledForm formEdition) { 
        // The group goes into the form body and fills its width without grabbing vertical space.
        // With a single column, each label sits directly above its combo.
        Group group = new Group(formEdition.getBody(),SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.edit_data_verticalParameters_label);
        GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(true).margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        // comboDBSSurf uses this GridData object directly, and the other three get copies made by
        // GridDataFactory.createFrom, because SWT layout data must not be shared between controls.
        // The minimum width is 50 pixels.
        GridData comboGridData = new GridData(GridData.FILL_HORIZONTAL);
        comboGridData.minimumWidth=50;
        Label labelDBSSurf = new Label(group, 262144);
        labelDBSSurf.setText(Messages.edit_data_verticalParameters_depthBSSurf); 
        comboDBSSurf = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
        comboDBSSurf.setLayoutData(comboGridData);
        
        Label labelDBSBed = new Label(group, 262144);
        labelDBSBed.setText(Messages.edit_data_verticalParameters_depthBSBed);
        comboDBSBed = new Combo(group, SWT.BORDER | SWT.READ_ONLY); 
        GridDataFactory.createFrom(comboGridData).applyTo(comboDBSBed);
        
        Label labelP = new Label(group, 262144);
        labelP.setText(Messages.edit_data_verticalParameters_pressure); 
        comboP = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
        GridDataFactory.createFrom(comboGridData).applyTo(comboP);
        
        Label labelHASLvl = new Label(group, 262144);
        labelHASLvl.setText(Messages.edit_data_verticalParameters_heightASLvl);
        comboHASLvl = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
        GridDataFactory.createFrom(comboGridData).applyTo(comboHASLvl);

        // One listener serves all four combos. The event's widget tells it which combo changed, so
        // the reset leaves that one alone. A plain selection also calls invalidEtape on the edit
        // data form, while a default selection only applies the reset.
        SelectionListener selectionListener = new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                controlVerticalReferenceSelection((Combo)e.widget); 
                Nemo.getInstance().getViewMain().getEditDataForm().invalidEtape();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                controlVerticalReferenceSelection((Combo)e.widget); 
            }
        }; 
        comboDBSSurf.addSelectionListener(selectionListener);
        comboDBSBed.addSelectionListener(selectionListener);
        comboP.addSelectionListener(selectionListener);
        comboHASLvl.addSelectionListener(selectionListener);
    
        // Cancelling the mouse-wheel event stops the wheel from stepping through a combo's
        // entries, so scrolling the form over a list does not change its choice.
        Listener mouseWheelListerner = new Listener() {
        	@Override
        	public void handleEvent(Event event) {
        		event.doit = false;
        	}
        };
		comboDBSSurf.addListener(SWT.MouseWheel, mouseWheelListerner);
		comboDBSBed.addListener(SWT.MouseWheel, mouseWheelListerner);
		comboP.addListener(SWT.MouseWheel, mouseWheelListerner);
		comboHASLvl.addListener(SWT.MouseWheel, mouseWheelListerner);
				
		// init runs once the combos exist, so each one gets its empty entry before any code is
		// added.
		init();
    
    }
    
    /**
     * Both callers run this on combos that have just been created or just been cleared, so the
     * empty entry lands at index 0.
     */
    private void init() {
        comboDBSSurf.add("");
        comboDBSBed.add("");
        comboP.add("");
        comboHASLvl.add("");
    }
    
    /**
     * Adds the text from getCodeToUse to each combo whose ParameterManager test accepts this type,
     * so one type can appear in several combos or in none. Nothing checks for an existing entry:
     * adding the same type twice lists its code twice, and removeToAllCombo then removes one copy
     * per combo. The text is the P011 code when isP011 is set, so a later removal has to see the
     * same flag to find it.
     */
    public void addTypeData(TypeData typeData){
        ParameterManager pm = Nemo.getInstance().getDomain().getData().getMyParameterManager();
        if(pm.isPossible_PressureParameter(typeData) )	   			comboP.add(typeData.getCodeToUse());
        if(pm.isPossible_DepthBSSurfParameter(typeData) )        	comboDBSSurf.add(typeData.getCodeToUse());
        if(pm.isPossible_DepthBSBedParameter(typeData) )			comboDBSBed.add(typeData.getCodeToUse());
        if(pm.isPossible_HeightASlvlParameter(typeData))			comboHASLvl.add(typeData.getCodeToUse());
    } 
    
    /**
     * Removes the code from every combo that holds it, as addTypeData may have added it to
     * several. Combo.remove(String) throws when the item is absent, and that combo is skipped.
     * Returns false only when no combo held the code.
     */
    public boolean  removeToAllCombo(TypeData typeData) {
        String code = typeData.getCodeToUse();
        boolean removed = false;
        try {
            comboDBSSurf.remove(code);
            removed = true;
        }
        catch(Exception e) {
        }
        try {
            comboDBSBed.remove(code);
            removed = true;
        }
        catch(Exception e1){
        }
        try {
            comboP.remove(code);
            removed = true;
        }
        catch(Exception e2) {
        }
        try {
            comboHASLvl.remove(code);
            removed = true;
        }
        catch(Exception e3) {
        }
        return removed;
    }
    
    /**
     * Clears every combo and ignores any exception for each one, so a failure on one combo does
     * not stop the others. It then calls init to put the empty entry back at index 0, which the
     * NetCDF reset selects.
     */
    public void  removeAllToAllCombos() {
        try{
        	comboDBSSurf.removeAll();
        } catch(Exception e) {};
        try{
        	comboDBSBed.removeAll();
        } catch(Exception e) {};
        try{
        	comboP.removeAll();
        } catch(Exception e) {};
        try{
        	comboHASLvl.removeAll();
        } catch(Exception e) {};
        
        init();
    }
    
    public void enable_pDepthBSBed(boolean enabled) {
        comboDBSBed.setEnabled(enabled);
    }
    public void enable_pDepthBSSurf(boolean enabled) {
        comboDBSSurf.setEnabled(enabled); 
    }
    public void enable_pPressure(boolean enabled) {
        comboP.setEnabled(enabled);
    }
    public void enable_pHeightASLvl(boolean enabled) {
    	comboHASLvl.setEnabled(enabled);
	}
    public Combo getComboDBSBed() {
        return comboDBSBed;
    }
    public Combo getComboDBSSurf() {
        return comboDBSSurf;
    }
    public Combo getComboP() {
        return comboP;
    }
    public Combo getComboHASLvl() {
        return comboHASLvl;
    }
    
    /**
     * For each combo, selects the entry whose text equals the saved value for that list. A value
     * that matches no entry, or is null, leaves that combo's selection as it was. If there are
     * duplicate entries the loop keeps going, so the last match wins. An empty saved value matches
     * the empty entry at index 0.
     */
    public void select(VerticalParametersList vpList) {
    	for(int i=0; i<comboDBSSurf.getItemCount(); i++)  if(comboDBSSurf.getItem(i).equals(vpList.getP_depthBSSurf())) comboDBSSurf.select(i);
    	for(int i=0; i<comboDBSBed.getItemCount(); i++)  if(comboDBSBed.getItem(i).equals(vpList.getP_depthBSBed())) comboDBSBed.select(i);
    	for(int i=0; i<comboP.getItemCount(); i++)  if(comboP.getItem(i).equals(vpList.getP_pressure())) comboP.select(i);
    	for(int i=0; i<comboHASLvl.getItemCount(); i++)  if(comboHASLvl.getItem(i).equals(vpList.getP_heightASLvl())) comboHASLvl.select(i);
    }

    /**
     * Acts only when RulesManager reports a NetCDF conversion. Every combo except current goes
     * back to index 0, the empty entry, so afterwards only current can hold a code. For example,
     * choosing a code in comboP clears comboDBSSurf, comboDBSBed and comboHASLvl. In other
     * conversions, several lists can hold codes at the same time.
     */
    public void controlVerticalReferenceSelection(Combo current) {
        if(RulesManager.getInstance().isConversionToNetCDF()) {
            if(!current.equals(comboDBSSurf)) comboDBSSurf.select(0);
            if(!current.equals(comboDBSBed)) comboDBSBed.select(0);
            if(!current.equals(comboP)) comboP.select(0);
            if(!current.equals(comboHASLvl)) comboHASLvl.select(0);
        }
    }
    
    /**
     * Collects the selected texts in a fixed order: comboDBSSurf, comboDBSBed, comboP, then
     * comboHASLvl. A combo with no selection (index -1) is skipped. A combo left on its empty
     * entry adds an empty string, so the list size is not the number of real choices: after
     * picking code X in comboP under the NetCDF reset, the result is ["", "", "X", ""].
     */
    public List<String> getSelection() {
    	List<String> list = new ArrayList<String>();
    	int index = comboDBSSurf.getSelectionIndex();
       	if(index != -1 ) {
       		list.add(comboDBSSurf.getItem(index));
       	}
       	index = comboDBSBed.getSelectionIndex();
       	if(index != -1) {
       		list.add(comboDBSBed.getItem(index));
       	}
       	index = comboP.getSelectionIndex();
       	if(index != -1 ) {
       		list.add(comboP.getItem(index));
       	}
       	index = comboHASLvl.getSelectionIndex();
       	if(index != -1 ) {
       		list.add(comboHASLvl.getItem(index));
       	}
    	
    	return list;
    }

}
