package fr.lorlerex.nemo.ui.edit.data.listeners;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.util.Global;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @remark in case of : 
 * private final Button button = new Button(group, SWT.RADIO | SWT.LEFT);
 * => CHECK SWT.RADIO
 */
public class DataListRadioSelectionListener implements SelectionListener
{
     /**
      * The form that owns the data-list radio buttons; each event source is compared against its
      * getters.
      */
     private final EditDataForm myEditDataForm;
     
     /** Constructor */
     public DataListRadioSelectionListener(EditDataForm editDataForm) {
    	 myEditDataForm = editDataForm;
     }
     
     /** Default selection is handled as a normal selection */
     @Override
     public void widgetDefaultSelected( SelectionEvent event ) {
          widgetSelected( event );
         }

     /** Selection from buttons in the data list group */
	 @Override
	 public void widgetSelected(SelectionEvent event) {
		 	// UNKNOWN stays when the source is none of the three buttons, and it is still passed
		 	// to RulesManager.
		 	Global.DataListTypeEnum currentDataList = Global.DataListTypeEnum.UNKNOWN;

	       // Widgets are matched by identity against the form's buttons; the button label text is
	       // never read.
	       if (event.getSource().equals(myEditDataForm.getButton_P091())) {
	           currentDataList = Global.DataListTypeEnum.P091;
	       }
	       else if(event.getSource().equals(myEditDataForm.getButton_P011viaP091())) {
	           currentDataList = Global.DataListTypeEnum.P011_VIA_P091;
	       }
	       else if(event.getSource().equals(myEditDataForm.getButton_P011viaP021())) {
	           currentDataList = Global.DataListTypeEnum.P011_VIA_P021;
	       }
	       // Save value in RulesManager
	       RulesManager.getInstance().updateFromIHM(currentDataList);
	 }    
}
