/*
 * Adds an EDMERP table to a cruise section and keeps it in step with the cruise model's
 * semicolon-separated EDMERP codes. The rows live in the static TableEdmerp.edmerpList, so
 * fillFromModel, initModel and razValues all act on one list that is shared by every instance.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.config.EdmerpEntity;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.input.CruiseModel;

import org.eclipse.swt.widgets.Composite;

public class CruiseDatasourceSection extends CruiseSection {
    /** EDMERP table */
    protected TableEdmerp tableEdmerp = new TableEdmerp();

    /**
     * Instanciate a new cruiseSection
     * @param name : Section's name
     * @param title : Section's title
     * @param description : Section's description
     * @param form : Section's form
     */
    public CruiseDatasourceSection(String name, String title, String description, EditCruiseForm form) {
        super(name, title, description, form);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawSection(Composite parent, boolean filled) {
        super.drawSection(parent, filled);

        this.tableEdmerp.go(parent);
    }

    public void fillFromModel(CruiseModel cruise){
        // Cleared first so the list holds only the codes of this model.
        TableEdmerp.edmerpList.clear();

        String edmerpCodes = cruise.getEdmerpCodes();
        if (!edmerpCodes.isEmpty()){
            // For example, "12;34" becomes ["12","34"]. Each code is parsed with Integer.valueOf
            // and matched against NemoLists.getEdmerpList(). The first match is added and unknown
            // codes are skipped. A non-numeric code throws NumberFormatException.
            String[] edmerpCodesArray = edmerpCodes.split(";");
            int taille = edmerpCodesArray.length;
            for (int i = 0; i < taille ; i++){
                String edmerpCode = edmerpCodesArray[i];
                for (EdmerpEntity eeWS : NemoLists.getEdmerpList()){
                    if (eeWS.getCode().equals(Integer.valueOf(edmerpCode))){
                        TableEdmerp.edmerpList.add(eeWS);
                        break;
                    }
                }
            }
        }
        this.tableEdmerp.getViewer().refresh();
        // After the refresh, the model's codes are rewritten from the table's list.
        this.tableEdmerp.updateCruiseModelEdmerpCodes();
    }

    public void initModel(CruiseModel cruise){
        int taille = TableEdmerp.edmerpList.size();
        for(int i = 0; i< taille; i++){
            EdmerpEntity ee = TableEdmerp.edmerpList.get(i);
            // The first code is set and later ones are appended. For example, with an empty model
            // and rows 12 and 34, setEdmerpCodes("12") runs, then addEdmerpCodes("34"). If the
            // model already has codes, every row is appended to them.
            if(cruise.getEdmerpCodes().isEmpty()){
                cruise.setEdmerpCodes(String.valueOf(ee.getCode()));
            }else{
                cruise.addEdmerpCodes(String.valueOf(ee.getCode()));
            }
        }
    }

    @Override
    public void razValues(){
        super.razValues();
        // Clears the shared list, so every instance sees an empty table.
        TableEdmerp.edmerpList.clear();
        this.tableEdmerp.getViewer().refresh();
    }

}
