/*
 * A cruise section that lists data types with a profile count, a QC flag and a sensor flag, stored
 * in the static TableDataSurvey.types. fillFromModel turns the model's DataType entries into
 * TypeSurvey rows, initModel turns the rows back into DataType entries on a model, and
 * chekMandatory checks the rows and appends error messages.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.DataType;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

public class CruiseDatatypeSection extends NemoSection {
    /** Form */
    protected EditCruiseForm myForm;

    /**
     * Instanciate a new cruiseSection
     * @param name : Section's name
     * @param title : Section's title
     * @param description : Section's description
     * @param form : Section's form
     */
    public CruiseDatatypeSection(String name, String title, String description, EditCruiseForm form) {
        super(name, title, description, form);
        this.myForm = form;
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
        // Draws only the data survey table into the parent.
        TableDataSurvey.go(parent);
    }

    public void fillFromModel(CruiseModel cruise) {
        // Resets the table first so rows from an earlier cruise do not remain.
        razValues();
        DataType[] dataTypes = cruise.getDataTypes();
        int taille = dataTypes.length;
        for(int i = 0; i< taille; i++){
            TypeSurvey typeSurvey = new TypeSurvey();
            typeSurvey.setCode(dataTypes[i].getCode());
            typeSurvey.setNombre(dataTypes[i].getNumberOfProfiles());
            // The row keeps QC as text: true becomes "Y" and false becomes "N".
            if (dataTypes[i].isQc())
                typeSurvey.setQc("Y");
            else 
                typeSurvey.setQc("N");
            typeSurvey.setSensor(dataTypes[i].isSensor());
            TableDataSurvey.types.add(typeSurvey);
        }
        // Refreshes the displayed table after all rows are added.
        TableDataSurvey.majIHM();
    }

    public void initModel(CruiseModel cruise){
        int taille = TableDataSurvey.types.size();
        for (int i = 0; i< taille; i++){
            TypeSurvey typeSurvey = TableDataSurvey.types.get(i);
            DataType dataType = new DataType();
            dataType.setCode(typeSurvey.getCode());
            dataType.setNumberOfProfiles(typeSurvey.getNombre());
            // Any QC text other than exactly "Y" maps to false.
            if(typeSurvey.getQc().equals("Y"))
                dataType.setQc(true);
            else dataType.setQc(false);
            dataType.setSensor(typeSurvey.getSensor());
            // Entries are appended, so calling this twice on the same model adds each type twice.
            cruise.addDataType(dataType);
        }
    }

    @Override
    public void razValues(){
        // Replaces the list rather than clearing it, so any reference to the old list keeps its
        // rows.
        TableDataSurvey.types = new ArrayList<TypeSurvey>();
        TableDataSurvey.majIHM();
    }

    /**
     * Checks that at least one data type is defined, that each has a number
     * of profiles and that at least one of them is a sensor.
     */
    public boolean chekMandatory() {
        boolean ok = true;
        // An empty list appends Etape_28 only. Otherwise, the first row with zero profiles appends
        // Etape_99 once and ends that scan, so counts 5, 0, 0 give one message. Etape_130 is
        // appended when no row is a sensor, and both messages can appear together.
        if(TableDataSurvey.types.size() != 0){
            int taille = TableDataSurvey.types.size();
            for(int i = 0; i< taille; i++){
                int nbre = TableDataSurvey.types.get(i).getNombre();
                if(nbre == 0){
                    Utils.messageErreurAppend(Messages.Etape_99);
                    ok = false;
                    break;
                }
            }
            boolean atLeastOne = false;
            for(int i = 0; i< taille; i++){
                if(TableDataSurvey.types.get(i).getSensor()){
                    atLeastOne = true;
                    break;
                }
            }

            if(!atLeastOne){
                Utils.messageErreurAppend(Messages.Etape_130);
                ok = false;
            }
        } else {
            Utils.messageErreurAppend(Messages.Etape_28); 
            ok = false;
        }
        return ok;
    }
}
