package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Form section holding one SetText. addSetter must be called before drawSection, getValue or
 * setValue, which use the setter without a null check.
 */
public class FileSection extends NemoSection {
    
    /** composite racine. */
    protected Composite compo;
    
    protected SetText setter;
    
    public FileSection(String name, String title, String description, EditFileForm form) {
        super(name, title, description, form);
    }
    
    public void addSetter(String stringLabel, String defaultValue){
        setter = new SetText(stringLabel, defaultValue, false);
    }
    
    @Override
    protected void drawSection(Composite parent, boolean filled){
        // compo racine
        compo = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(compo);
        
        // composite setter
        setter.draw(compo, filled);
    }
    
    @Override
	public void razValues() {
        // This can run before addSetter, hence the null check.
        if (setter != null) {
            setter.razValues();
        }
	}
	
    @Override
    public void dispose() {
        super.dispose();
    	if (compo != null) {
    		compo.dispose();
    	}
        if (setter != null) {
            setter.dispose();
        }
    }
    
    /**
     * Vérifie si le setter de la section a le minimum requis
     * pour être valide
     * 
     */
    public boolean checkMandatory() {
        boolean ok = true;
        // The error text is built whenever a setter exists, but it is appended only when the check
        // fails.
        String log  = "\r\nSection : "+title.trim()+"\r\n"+"==>";     
        // 1. Si le setter est actif, check le setter
        if (setter != null){
            ok=setter.checkMandatoryValue();
            log += Messages.error_notValid;
        }
        //Erreur en cas d'aucune donnée saisie par l'utilisateur
        if(!ok){
        	Utils.messageErreurAppend(log);
        }
        //Si tout s'est bien passé pour cette section
        return ok;
    }
    
    public String getValue() {
        return setter.getValue();
    }
    
    public void setValue(String value) {        
        setter.setValue(value);
    }
}
