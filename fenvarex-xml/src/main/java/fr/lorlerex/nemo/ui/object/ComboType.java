/*
 * Builds the SWT drop-down that goes with a value format: date, time, latitude and longitude kinds
 * get a fixed list of pattern strings, and the data type kind gets codes read from the shared type
 * table. createCombo makes a new bordered Combo on the given shell for those kinds, while NONE,
 * BLOCK and FRQ get null, so callers must check before using the result.
 */
package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.ui.TableDataSurvey;
import fr.lorlerex.nemo.ui.ViewFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

/**
 * Enumeration of different formats available in the UI
 */
public enum ComboType {

  /** no combo */
  NONE,
  
  /**
   * Has no branch in createCombo, so it yields no combo, like NONE.
   */
  BLOCK,
  
  FRQ,

  /** date format */
  DATE,
  
  /** time format */
  TIME,
  
  /** latitude format */
  LAT,
  
  /** longitude format */
  LON,
  
  /** data type */
  DATATYPE; 
  
  //TODO put this in a factory (for the UI !)
  public Combo createCombo(final Shell shell) {
    Combo valueCombo;
    switch (this) {
    
    // Patterns show in the list in the order they are added; the style has no SWT.READ_ONLY, so
    // the user can also type a pattern not in the list.
    case DATE: {
      valueCombo = new Combo(shell, SWT.BORDER);
      valueCombo.add("DD/MM/YY");
      valueCombo.add("DD/MM/YYYY");
      valueCombo.add("DDMMYY");
      valueCombo.add("DDMMYYYY");
      valueCombo.add("MMM DD YYYY");
      valueCombo.add("YY/MM/DD");
      valueCombo.add("YYMMDD");
      valueCombo.add("YYYY/MM/DD");
      valueCombo.add("YYYY-MM-DD");
      valueCombo.add("YYYYMMDD");
      break;
    }
    
    case TIME: {
      valueCombo = new Combo(shell, SWT.BORDER);
      valueCombo.add("hh:mm PM");
      valueCombo.add("hh:mm:ss PM");
      valueCombo.add("hh24:mm");
      valueCombo.add("hh24:mm:ss");
      valueCombo.add("hh24:mm:ss.sss");
      valueCombo.add("hh24mm");
      valueCombo.add("hh24mmss");
      valueCombo.add("hh24 mm");
      valueCombo.add("hh24:cc");
      valueCombo.add("ttttt");
      break;
    }
    
    case LAT: {
      valueCombo = new Combo(shell, SWT.BORDER);
      valueCombo.add("+DD MM.mm");
      valueCombo.add("+DD.ddd");
      valueCombo.add("+DDMMSS");
      valueCombo.add("NDD MM.mm");
      valueCombo.add("NDD.ddd");
      valueCombo.add("NDDMMSS");
      break;
    }
    
    case LON: {
      valueCombo = new Combo(shell, SWT.BORDER);
      valueCombo.add("+DDD MM.mm");
      valueCombo.add("+DDD.ddd");
      valueCombo.add("+DDDMMSS");
      valueCombo.add("NDDD MM.mm");
      valueCombo.add("NDDD.ddd");
      valueCombo.add("NDDDMMSS");
      break;
    }
    
    case DATATYPE: {
      valueCombo = new Combo(shell, SWT.BORDER);
      // In collection mode the combo is returned empty; otherwise only types whose getSensor() is
      // true add their code, in table order.
      if (!ViewFile.isCollection()) {
        int taille = TableDataSurvey.types.size();
        for (int i = 0; i < taille; i++) {
          if (TableDataSurvey.types.get(i).getSensor()) {
            valueCombo.add(TableDataSurvey.types.get(i).getCode());
          }
        }
      }
      break;
    }
    
    // Reached by NONE, BLOCK and FRQ; no widget is created, so nothing needs disposing.
    default: {
      valueCombo = null;
      break;
    }
    
    }
    
    return valueCombo;
  }
}
