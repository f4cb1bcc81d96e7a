/*
 * Draws and checks the "station header" section, where the user chooses between two modes. In
 * number mode the inherited setter is used; in indicator mode an indicator text and a count of
 * lines before the data are used. The two radio buttons decide which setters are enabled, and
 * `checkMandatory` validates only the active mode. `addSetter` must be called before
 * `drawSection`, because drawing dereferences the inherited setter. `drawSection` must in turn run
 * before `selectNumber`, `isSelectNumber`, `razValues`, `dispose` and `checkMandatory`, since they
 * use the radio buttons or checkbox it creates.
 */
package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Classe spécialisée pour la section "Station Header" qui a la particularité
 * de proposer un choix entre un numéro et un indicateur
 * 
 */
public class FileStationHeader extends FileSection {
    
    /** Sous composite racine. */
    protected Composite subCompo;

    /** colonne de gauche. */
    protected Composite col01;
    
    /** colonne de droite. */
    protected Composite col02;

    /** Bouton radio "Numéro" */
    protected Button radNumber;
    
    /** Bouton radio "Indicateur" */
    protected Button radIndicator;
    
    /**
     * Created disabled in `drawSection`; this class never enables it, cleared by `razValues` and
     * read through `isUseSeparatorInStationHeader`.
     */
    private Button useSeparatorInStationHeader;
    
    /** setter drapeau. */
    protected SetText setterIndicator = new SetText(Messages.edit_file_enteteStation_indicator, "", true);
    
    /** setter nombre de lignes. */
    protected SetText setterLinesBeforeData;
    
    /**
     * The indicator setter pastes selected text, with an empty default. The lines setter counts
     * selected lines, defaults to "0" and accepts digits only. Both are narrowed to 125 pixels,
     * and both exist before drawing.
     */
    public FileStationHeader(String name, String title, String description, EditFileForm form) {
        super(name, title, description, form);  
        setterIndicator.setTextSize(125);
        setterLinesBeforeData = new SetText(Messages.edit_file_enteteStation_linesBeforeData, "0", false);
        setterLinesBeforeData.setTextSize(125);
    }
    
    /**
     * Applique un listener de clic au bouton radio.
     * @param radio
     */
    private void addRadListener(Button radio){
        // The listener reads `radNumber` whichever radio fired, so a click on either one re-syncs
        // both modes, then invalidates the later steps.
        radio.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent event){
                selectNumber(radNumber.getSelection());
                Utils.invalidEtapes();
            }
        });
    }
    
    /**
     * Sélectionne un des deux boutons radio.
     * @param numero
     */
    public void selectNumber(boolean numero){
        // Number mode enables only the inherited setter. Indicator mode enables the indicator and
        // lines setters and disables the number setter.
        this.radNumber.setSelection(numero);
        if (setter != null) {
            setter.setEnabled(numero);
        }
        this.radIndicator.setSelection(!numero);
        setterIndicator.setEnabled(!numero);        
        setterLinesBeforeData.setEnabled(!numero);
    }
    
    /**
     * Reports which mode is active; only valid after `drawSection`.
     */
    public boolean isSelectNumber() {
        return this.radNumber.getSelection();
    }
    
    /** 
     * Dessine le Setter référence avec ses deux
     * boutons radio.
     * 
     * @see fr.lorlerex.nemo.ui.edit.NemoSection#drawSection(org.eclipse.swt.widgets.Composite, boolean)
     */
    @Override
    protected void drawSection(Composite parent, boolean filled){
        // compo racine
        compo = new Composite(parent, SWT.NONE);
        // Single-column root holding, in order: the checkbox, the number radio and setter, the
        // indicator radio, then the two-column sub-composite.
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(compo);
        
        // Changing this checkbox invalidates later steps and clears the error text.
        useSeparatorInStationHeader = new Button(compo, SWT.CHECK);
        useSeparatorInStationHeader.setText(Messages.edit_file_enteteStation_separator);
        useSeparatorInStationHeader.setEnabled(false);
        useSeparatorInStationHeader.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent event){
        		Utils.invalidEtapes();
        		Utils.messageErreur("");
           }
        });
        
        // 1. bouton radio "Numéro"
        this.radNumber = new Button(compo, SWT.RADIO);
        this.radNumber.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        this.radNumber.setText(Messages.edit_file_enteteStation_radNumber);
        
        // setter référence
        setter.draw(compo, filled);
        
        // 2. bouton radio "Indicateur"
        this.radIndicator = new Button(compo, SWT.RADIO);
        this.radIndicator.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
        this.radIndicator.setText(Messages.edit_file_enteteStation_radIndicator);
        
        // composite 
        subCompo = new Composite(compo, SWT.NONE);
        // Two columns put the indicator setter on the left and the lines setter on the right.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(subCompo);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(subCompo);
        
        // colonne 0
        col01 = new Composite(subCompo, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(col01);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(col01);
        setterIndicator.draw(col01, filled);

        // colonne 1
        col02 = new Composite(subCompo, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(col02);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(col02);
        setterLinesBeforeData.draw(col02, filled);

        // option par défaut
        selectNumber(true);
        
        // listeners
        addRadListener(this.radNumber);
        // The default number mode above is set in code before these listeners are attached.
        addRadListener(this.radIndicator);
    }
    
    @Override
    public void razValues(){
        // Resets every field and returns to number mode; it dereferences the checkbox, so
        // `drawSection` must have run.
        super.razValues();
        setterIndicator.razValues();
        setterLinesBeforeData.razValues();
        selectNumber(true);
        this.useSeparatorInStationHeader.setSelection(false);
    }
    
    @Override
    public void dispose(){
        // The radio buttons and the two setters are disposed without null checks, so this requires
        // a prior `drawSection`.
        super.dispose();
        this.radNumber.dispose();
        this.radIndicator.dispose();
        this.setterIndicator.dispose();
        this.setterLinesBeforeData.dispose();
        if(subCompo != null){
        	subCompo.dispose();
        }
        if(col01 != null){
        	col01.dispose();
        }
        if(col02 != null){
        	col02.dispose();
        }
    }
    
    @Override
    public boolean checkMandatory(){
        // 1. check classique (-> setter)
        //Initialisé à vrai au cas où il y aurait d'autre vérification à faire.
        boolean ok = true;
        // The section title is logged only when the active mode fails.
        String log = "\r\nSection : "+title.trim();
        // Only the active mode is checked. In number mode, the setter built by `addSetter` is in
        // line-count mode, so it needs digits only, with no trimming: "12" passes, " 12" and ""
        // fail.
        if (this.radNumber.getSelection()){
            if (setter != null){
                ok = setter.checkMandatoryValue();
                log += "\r\n"+"==>"+Messages.error_notValid;      
            }
        }
        // 2. check nb lignes
        else{
            // The indicator text is never checked; only the lines count must match digits, for
            // example "0" passes and "-1" fails.
            boolean ok2 = this.setterLinesBeforeData.checkMandatoryValue();
            // `ok` is still true here, so this equals `ok2`.
            ok = ok && ok2;
            if(!ok2){
                log += "\r\n"+"==>"+Messages.error_notValid;
            }
        }
        //Erreur en cas d'aucune donnée saisie par l'utilisateur
        if(!ok){
        	// Appended, not replaced, so it adds to messages from other sections.
        	Utils.messageErreurAppend(log);
        }
        return ok;
    }
    
    /**
     * Returned untrimmed, because the indicator setter is in text mode.
     */
    public String getIndicatorText(){
        return setterIndicator.getValue();
    }
    
    public void setIndicatorText(String value){
        setterIndicator.setValue(value);
    }
    
    /**
     * Returned trimmed, because this setter is in line-count mode.
     */
    public String getNbLinesBeforeData(){
        return setterLinesBeforeData.getValue();
    }
    
    public void setNbLinesBeforeData(String value){
        setterLinesBeforeData.setValue(value);
    }

	public Button getUseSeparatorInStationHeader() {
		return useSeparatorInStationHeader;
	}

	/**
	 * Replaces the stored button; `isUseSeparatorInStationHeader` then reads the new one.
	 */
	public void setUseSeparatorInStationHeader(
			Button useSeparatorInStationHeader) {
		this.useSeparatorInStationHeader = useSeparatorInStationHeader;
	}

	/**
	 * Throws if called before `drawSection` or a setter call has provided a button.
	 */
	public boolean isUseSeparatorInStationHeader() {
		return this.useSeparatorInStationHeader.getSelection();
	}
	
	
}
