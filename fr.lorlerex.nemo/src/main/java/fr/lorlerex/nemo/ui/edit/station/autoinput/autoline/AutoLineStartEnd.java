package fr.lorlerex.nemo.ui.edit.station.autoinput.autoline;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.station.autoinput.GrpAutoInput;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * Auto-input line that holds a start and an end column next to the line number. The pair is
 * 1-based and inclusive, so start 6 and end 10 cover five characters.
 */
public class AutoLineStartEnd extends AutoLine {

    /** Adresse un label et une ZTexte pour l'indice en début de zone de texte dans le stationSourceViewer. */
    protected Couple start;

    /** Adrsse un label et une ZTexte pour l'indice en fin de zone de texte dans le stationSourceViewer. */
    protected Couple end;

    /**
     * Constructeur par défaut
     * @param parentAutoInput groupe de saisie automatique parent
     * @param i int : compteur disponible pour créer des listeners avec des indices spécifiques
     * @param unique -
     * @param enableInData -
     * @param withCursor -
     */
    public AutoLineStartEnd(GrpAutoInput parentAutoInput, int i,
                            boolean unique, MetaInData enableInData, boolean withCursor) {
        // super runs first so that addedLabel is set before both labels below are built from it.
        super(parentAutoInput, i, unique, enableInData, withCursor);
        this.start = new Couple(null,
                                Messages.label_start + this.addedLabel,
                                ComboType.NONE,
                                "");
        this.end = new Couple(null,
                              Messages.label_end + this.addedLabel,
                              ComboType.NONE,
                              "");
    }

    /**
     * Gère l'affichage des deux ZTexte supplémentaires par rapport à la ligne d'autoInput de base.
     * @param compo -
     * @param b -
     */
    @Override
    public void drawLine(Composite compo, boolean b) {
        // SWT lays out children in creation order, so drawing number, start, then end fixes their
        // order on screen.
        this.numberLine.draw(compo, b);
        this.start.draw(compo, b);
        this.end.draw(compo, b);
    }

    /**
     * Remplis les ZTexte start et end avec les infos sur le bloc sélectionné (performant mais compliqué).
     * @param lineIdx -
     * @param deb -
     * @param fi -
     */
    @Override
    public void specificButtonSetAction(int lineIdx, int deb, int fi) {
        //Décalage du début et de la fin pour être par rapport au début de la ligne + 1
        deb = (deb - Utils.taillesCumLignes[lineIdx - 1]) + 1;
        // lineIdx is 1-based, and taillesCumLignes[lineIdx - 1] is used as the offset of that
        // line's first character. deb is inclusive and fi exclusive: with the line at offset 100
        // and a selection 105..110, start becomes 6 and end 10.
        // An end at the next line's start (the newline selected) is the end of this line.
        fi = Math.min(fi - Utils.taillesCumLignes[lineIdx - 1], Utils.lignesBrutes.get(lineIdx - 1).length());

        this.start.setText(String.valueOf(deb));
        this.end.setText(String.valueOf(fi));

        //Resize de la ZTexte
        this.numberLine.getValueText().pack();
        // pack resizes each field to the width of its new text.
        this.start.getValueText().pack();
        this.end.getValueText().pack();
    }

    /**
     * Libère les composants de la ligne StartEnd.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.start.dispose();
        this.end.dispose();
    }

    /**
     * RAS de spécial.
     */
    @Override
    public void razValues() {
        super.razValues();
        this.start.razValues();
        this.end.razValues();
    }

    /**
     * Vrai si start ou end est vide (permet de vider une ligne de la table).
     */
    @Override
    public boolean isEmpty() {
        // A line counts as empty when either bound is empty, not only when both are.
        boolean empty = true;
        if (!this.start.isEmpty() && !this.end.isEmpty()) {
            empty = false;
        }
        return empty;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.start.setEnabled(b);
        this.end.setEnabled(b);
    }

    /**
     * Getter de la ZTexte de début de bloc.
     */
    public Couple getStart() {
        return this.start;
    }

    /**
     * Getter de la ZTexte de fin de bloc.
     */
    public Couple getEnd() {
        return this.end;
    }

    /**
     * Récupère le texte de la ligne de la zone start à la zone end.
     */
    @Override
    public String getValue() throws StringIndexOutOfBoundsException {
        return getValue(false);
    }

    /**
     * Récupère le texte de la ligne depuis la zone start, jusque la fin du nombre si posVariable est vrai.
     * @param posVariable : si à true, la fin est prolongée au-delà de end tant que les caractères sont des chiffres, "." ou ","
    */
    public String getValue(boolean posVariable)
        throws StringIndexOutOfBoundsException {
        // Stays empty when start or end has no text.
        String result = "";
        if (this.numberLine.getText() != null && this.start.getText() != null
            && !this.start.getText().equals("")
            && this.end.getText() != null && !this.end.getText().equals("")) {
            String ligne = getRawLine();
            int iEnd = Integer.parseInt(this.end.getText());
            String nextChar;
            if (posVariable) {
                int index = Integer.parseInt(this.start.getText());
                nextChar = "0";
                boolean continueBoucle = true;
                // Every character before iEnd is taken. From iEnd on, only digits, "." and ","
                // keep extending the end. With "T=12.345 C", start 3 and end 4 give "12"; with
                // posVariable the end moves to 8 and the result is "12.345".
                while (continueBoucle && index < ligne.length()) {
                    nextChar = ligne.substring(index, index + 1);
                    if (index >= iEnd && (!nextChar.equals(".") && !nextChar.equals(",")
                        && !fr.lorlerex.nemo.util.Utils.isNumeric(nextChar))) {
                        continueBoucle = false;
                    } else {
                        index++;
                    }
                }
                iEnd = index;
            }
            // Throws StringIndexOutOfBoundsException when start - 1 is greater than iEnd or iEnd
            // is greater than the line length. Non-numeric start or end text throws
            // NumberFormatException.
            result = ligne.substring(Integer.parseInt(this.start.getText()) - 1, iEnd);
        }
        return result;
    }

    /**
     * Charge les 3 zones.
     * @param line -
     * @param start -
     * @param end -
     */
    public void setValue(String line, String start, String end) {
        this.numberLine.setText(line);
        this.start.setText(start);
        this.end.setText(end);
        checkInDataOrHeader(line, null);
    }

    /**
     * Sélectionne le champ de données dans le Text Station Source.
     */
    @Override
    public void selectInViewFile() {
        int lign;
        // Without a line number, the line after getStationHeaderPos() is used, so its offset is
        // taillesCumLignes[getStationHeaderPos()].
        if (this.numberLine.getText().equals("")) {
            lign = getStationHeaderPos() + 1;
        } else {
            lign = Integer.parseInt(this.numberLine.getText());
        }
        // Line 0 is the file name, which is not shown in the file view.
        if (lign == 0) {
            return;
        }
        // This reverses specificButtonSetAction. Start 6 and end 10 on a line at offset 100 give
        // deb 106 and fi 110, and setSelection(105, 110) selects the same five characters.
        int deb = Integer.parseInt(this.start.getText())
            + Utils.taillesCumLignes[lign - 1];
        int fi = Integer.parseInt(this.end.getText())
            + Utils.taillesCumLignes[lign - 1];
        Nemo.getInstance().getViewMain().getEditStationForm().
            getStationSourceViewer().getTextWidget().setSelection(deb - 1, fi);
    }

    /**
     * Gère la vérifications spécifique à çette ligne (StartEnd) : start > end.
     */
    @Override
    protected boolean customCheckValues(StringBuilder logSb) {
        // Every check runs even after a failure, so logSb collects all messages at once.
        boolean ok = true;

        String debut = this.start.getText();
        String fin = this.end.getText();

        // Vérification au niveau e la chaine du placement de l'indice
        boolean result = this.start.checkValue();
        ok = ok && result;
        if (!result) {
            logSb.append("==>" + Messages.Regexp_10);
        }

        // Vérification au niveau e la chaine du placement de l'indice
        result = this.end.checkValue();
        ok = ok && result;
        if (!result) {
            logSb.append("==>" + Messages.Regexp_12);
        }

        // Vérification que le bon ordre START < END
        if (!debut.trim().equals("") && !fin.trim().equals("")) {
            try {
                if (Integer.parseInt(debut.trim()) > Integer.parseInt(fin.trim())) {
                    ok = false;
                    logSb.append("==>" + Messages.Regexp_15);
                }
            } catch (NumberFormatException e) {
                ok = false;
            }
        }
        return ok;
    }
}
