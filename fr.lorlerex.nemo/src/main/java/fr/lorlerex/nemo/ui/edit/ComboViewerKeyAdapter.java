/*
 * Listens for key releases in a filtered ComboViewer's combo. Typing letters or digits, backspace
 * or Ctrl+V copies the combo text into the filter, refreshes the viewer and opens the narrowed
 * list. Enter turns the highlighted item, or an empty string if none is highlighted, into the
 * viewer's selection.
 */
package fr.lorlerex.nemo.ui.edit;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

public class ComboViewerKeyAdapter extends KeyAdapter {
   ComboViewer comboviewer;
   Combo combo;
   ComboViewerFilter filter;
   /**
    * Tested against the single released character, so a symbol or a non-character key does not
    * trigger filtering.
    */
   Pattern alphaNumPattern = Pattern.compile("[a-zA-Z0-9]+");

   public ComboViewerKeyAdapter(ComboViewer comboviewer, ComboViewerFilter filter) {
      this.comboviewer = comboviewer;
      this.combo = comboviewer.getCombo();
      this.filter = filter;
   }

   @Override
   public void keyReleased(KeyEvent keyEvent) {
	   
	  String enteredCharacterInStr = String.valueOf(keyEvent.character); 
      boolean isAlphaNumeric = alphaNumPattern.matcher(enteredCharacterInStr).find();

      if ( (keyEvent.stateMask != SWT.CTRL && isAlphaNumeric) 
    		|| (keyEvent.keyCode == SWT.BS)
    		|| (keyEvent.stateMask == SWT.CTRL && keyEvent.keyCode == 118)) { // Paste : Ctrl V
         // Item count before refreshing, compared after a backspace.
         int count1 = comboviewer.getCombo().getItemCount();

         // KeyBoard of typed characters
         String textField = combo.getText();
         filter.setSearchText(textField);
         comboviewer.refresh();
         
         if (keyEvent.keyCode == SWT.BS) {
        	 int count2 = comboviewer.getCombo().getItemCount();
        	 // When a backspace changed the number of matches, the list is closed here and
        	 // reopened just below.
        	 if(count1!=count2){
        		combo.setListVisible(false);       	 
        	 }
         }
         
         combo.setListVisible(true);
         // Selecting the first match puts that item in the text field, so the typed text is
         // written back and the caret moved to its end, letting typing continue.
         combo.select(0);
	     // set the text continually and move cursor to end
	     combo.setText(textField);
	     combo.setSelection(new Point(textField.length(), textField.length()));

      } else if (keyEvent.keyCode == SWT.CR) {
			int index = combo.getSelectionIndex();
			ISelection selection;
			// With no matches or nothing highlighted, the text is cleared and an empty-string
			// selection is set.
			if (combo.getItemCount() == 0 || index == -1) {
				combo.setText("");
				selection = new StructuredSelection("");
			} else {
				// The selection holds the item's text rather than the underlying Map entry.
				selection = new StructuredSelection(combo.getItem(index));
			}
			comboviewer.refresh();
			
			System.out.println(selection.toString());
			
			comboviewer.setSelection(selection);
			
	  }
   }
}
