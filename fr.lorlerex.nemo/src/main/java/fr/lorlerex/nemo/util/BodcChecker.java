/*
 * Checks codes against SeaDataNet vocabularies through the SdnVocabularyManager held by
 * ExternalResourcesManager, and turns each check into a BODCResult whose status is OK, WARNING or
 * KO. Every check asks the manager for a replacement code. A non-null answer marks the code as
 * deprecated, so the replacement code and label are written back and a warning text is kept. Any
 * exception from the lookups is reported as a code that does not exist, logged and marked KO.
 * Parameter, unit and instrument checks rewrite the TypeData row in place, while the fallrate,
 * ship, region, country, data center and data type checks store the original or replaced values in
 * the returned result instead. checkParameterCode chooses which parameter checks run and in what
 * order, so that the P01 check sees any key the P09 or P02 check has already replaced.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.ui.edit.data.TypeData;
import fr.lorlerex.nemo.util.BODCResult.BODC_RES_STATUS;
import fr.lorlerex.nemo.util.Global.DataListTypeEnum;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.seadatanet.SdnVocabularyManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

/**
 * Class which checks for parameter, unit, instrument and other code validity against SeaDataNet vocabularies.
 */
public class BodcChecker {

  /**
   * Static, but only assigned by the private constructor from the Nemo application logger, so it
   * is set once getInstance has built the shared instance; every check method logs through it.
   */
  private static Logger logger;
  /**
   * Lazily created shared instance; it stays null until the first getInstance call.
   */
  private static BodcChecker bodcChecker;

  /**
   * Private, so getInstance is the only way to obtain a checker, and building that instance is
   * what fills the static logger.
   */
  private BodcChecker() {
     logger = Nemo.getInstance().getLogger();
  }
  
  /**
   * Builds the instance on the first call and returns that same instance on every later call.
   */
  public static BodcChecker getInstance() {
    if (bodcChecker == null) {
      bodcChecker = new BodcChecker();
    }
    return bodcChecker;
  }
  
  /**
   * Check code status for parameter
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @param dataListTypeEnum type of the data list, which selects the vocabularies to check.
   * @return List of objects containing check status and details about parameter.
   * @throws GenerationException if the data list type is not supported.
   */
  public List<BODCResult> checkParameterCode(TypeData typeData, DataListTypeEnum dataListTypeEnum) throws GenerationException {
    logger.debug(MessageFormat.format(Messages.BODC_check_param, dataListTypeEnum));
    // Results are appended in the order the checks run: for the two P01 list types the first entry
    // is the P09 or P02 report and the second is the P01 report.
    List<BODCResult> results = new ArrayList<BODCResult>();
    // A P09-only list needs just one check, so the list holds a single result.
    if (dataListTypeEnum == DataListTypeEnum.P091) {
      results.add(checkP09(typeData));
    } else if (dataListTypeEnum == DataListTypeEnum.P011_VIA_P091) {
      // P09 runs before P01 because checkP09 may replace the row's key and term, and the P01
      // messages print getEntryKey and getEntryTerm, so they then show the replacement.
      results.add(checkP09(typeData));
      results.add(checkP01(typeData));
    } else if (dataListTypeEnum == DataListTypeEnum.P011_VIA_P021) {
      // Same ordering reason as for P09: the P02 replacement, if any, is already on the row when
      // checkP01 builds its messages.
      results.add(checkP02(typeData));
      results.add(checkP01(typeData));
    } else {
      // Any other list type, null included, since every comparison above fails for null, is logged
      // and then rejected with the same message.
      logger.error(MessageFormat.format(Messages.BODC_check_invalidDataTypeList, dataListTypeEnum));
      throw new GenerationException(MessageFormat.format(Messages.BODC_check_invalidDataTypeList, dataListTypeEnum));
    }
    return results;
  }
  
  /**
   * Check parameter code validity in the P09 vocabulary.
   * Replaces a deprecated code with its replacement code and label.
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @return BODCResult parameter code check report.
   */
  public BODCResult checkP09(TypeData typeData) {
    logger.debug(Messages.BODC_check_param_p09);
    // replaceMsg stays empty unless a replacement is found, which is what later separates OK from
    // WARNING, and errorMsg is only filled when a lookup throws.
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      // A null result means the code has no replacement and is kept as is; an unknown code shows
      // up as an exception, handled in the catch block.
      String replacement = sdnMgr.getReplacedByCode(typeData.getEntryKey(), "P09");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "P09");
        // When the row also carries a P01 code, the deprecation message uses the pattern that
        // names that P01 code as well.
        if (typeData.isP011()) {
          replaceMsg += MessageFormat.format(Messages.BODC_check_param_p01fromp09_deprecated, typeData.getEntryKeyP011(), typeData.getFormattedCodeAndName(), typeData.getEntryKey(), replacement, replacementLabel, "P09") + "\r\n";
        } else {
          replaceMsg += MessageFormat.format(Messages.BODC_check_param_p09_deprecated, typeData.getFormattedCodeAndName(), typeData.getEntryKey(), replacement, replacementLabel, "P09") + "\r\n";
        }
        // The row is changed in place, so the caller's TypeData and any later check on it, such as
        // checkP01 or checkP06, work with the replacement key.
        typeData.setEntryKey(replacement);
        typeData.setEntryTerm(replacementLabel);
      }
    } catch (Exception e) {
      if (typeData.isP011()) {
        errorMsg += MessageFormat.format(Messages.BODC_check_param_p01fromp09_notExist, typeData.getEntryKeyP011(), typeData.getFormattedCodeAndName(), typeData.getEntryKey(), "P09") + "\r\n";
      } else {
        errorMsg += MessageFormat.format(Messages.BODC_check_param_p09_notExist, typeData.getFormattedCodeAndName(), typeData.getEntryKey(), "P09") +"\r\n";
      }
      logger.error(errorMsg);
      ok = false;
    }
    // Created after any replacement, so the result is built from the row as updated.
    BODCResult res = new BODCResult(typeData);
    // Status rule shared by all checks: KO when a lookup threw, WARNING with the collected text
    // when something was replaced or relabelled, OK otherwise.
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }
  
  /**
   * Check parameter code validity in the P02 vocabulary.
   * Replaces a deprecated code with its replacement code and label.
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @return BODCResult parameter code check report.
   */
  public BODCResult checkP02(TypeData typeData) {
    logger.debug(Messages.BODC_check_param_p02);
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      // Same lookup as checkP09 but in the P02 vocabulary, still keyed on getEntryKey because P02
      // and P09 codes share that field.
      String replacement = sdnMgr.getReplacedByCode(typeData.getEntryKey(), "P02");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "P02");
        replaceMsg += MessageFormat.format(Messages.BODC_check_param_p02_deprecated, typeData.getFormattedCodeAndName(), typeData.getEntryKey(), replacement, replacementLabel, "P02") + "\r\n";
        typeData.setEntryKey(replacement);
        typeData.setEntryTerm(replacementLabel);
      }
    } catch (Exception e) {
      // Unlike the P09 message, this one carries no trailing line break.
      errorMsg += MessageFormat.format(Messages.BODC_check_param_p02_notExist, typeData.getEntryKey(), typeData.getFormattedCodeAndName(), typeData.getEntryKey(), "P02");
      logger.error(errorMsg);
      ok = false;
    }
    BODCResult res = new BODCResult(typeData);
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check P01 code validity (BODC/NVS parameter code). 
   * Replaces a deprecated code with its replacement code and label.
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @return BODCResult parameter code check report.
   */
  public BODCResult checkP01(TypeData typeData) {
    logger.debug(Messages.BODC_check_param_p01);
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      // The P01 code is held in its own field, so the lookup uses getEntryKeyP011 and leaves the
      // P09 or P02 key alone.
      String replacement = sdnMgr.getReplacedByCode(typeData.getEntryKeyP011(), "P01");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "P01");
        // The row is identified by its P09 or P02 key followed by its term in quotes and brackets;
        // a key K with term T gives K("T").
        replaceMsg += MessageFormat.format(Messages.BODC_check_param_p01_deprecated, typeData.getEntryKey()+"(\""+typeData.getEntryTerm()+"\")", typeData.getEntryKeyP011(), replacement, replacementLabel, "P01") + "\r\n";
        // Only the P01 fields are replaced; the key and term set by the earlier P09 or P02 check
        // stay as they are.
        typeData.setEntryKeyP011(replacement);
        typeData.setEntryTermP011(replacementLabel);
      }
    } catch (Exception e) {
      errorMsg += MessageFormat.format(Messages.BODC_check_param_p01_notExist, typeData.getEntryKey(), typeData.getEntryKeyP011(), typeData.getEntryTermP011(), "P01");
      logger.error(errorMsg);
      ok = false;
    }
    BODCResult res = new BODCResult(typeData);
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check unit code and name validity
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @param dataListTypeEnum type of the data list, which selects how the unit is checked.
   * @return BODCResult unit check report.
   */
  public BODCResult checkP06(TypeData typeData, DataListTypeEnum dataListTypeEnum) {
    logger.debug(Messages.BODC_check_unit_p06);
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;

    // For P02-based lists the unit code already on the row is checked, and its code or label
    // corrected.
    if (dataListTypeEnum == DataListTypeEnum.P011_VIA_P021) {
      String p06Code = typeData.getUniteCode();
      try {
        SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
        String replacement = sdnMgr.getReplacedByCode(p06Code, "P06");
        if (replacement != null) {
          // The new label comes from getP06UnitLabel rather than getLabel, so it may differ in
          // form from the label used for a non-deprecated code below.
          String replacementLabel = sdnMgr.getP06UnitLabel(replacement);
          replaceMsg += MessageFormat.format(Messages.BODC_check_param_p06_deprecated,
              typeData.getCodeToUse() + "(P02  "+typeData.getEntryKey()+")", p06Code, typeData.getUnite(),
              replacement, replacementLabel, "P06") + "\r\n";
          typeData.setUniteCode(replacement);
          typeData.setUnite(replacementLabel);
        } else {
          // When the code is current, only the label is compared; a mismatch rewrites the row
          // label, keeps the code and counts as a warning. If getLabel returns null, the equals
          // call throws and the catch reports KO.
          String label = sdnMgr.getLabel(p06Code, "P06");
          if (!label.equals(typeData.getUnite())) {
            replaceMsg += MessageFormat.format(Messages.BODC_check_param_p06_labelUpdate,
                typeData.getCodeToUse() + "(P02  "+typeData.getEntryKey()+")", p06Code, typeData.getUnite(), label, "P06") +"\r\n";
            typeData.setUnite(label);
          }
        }
      } catch (Exception e) {
        ok = false;
        errorMsg += MessageFormat.format(Messages.BODC_check_param_p06_notExist,
            typeData.getCodeToUse() + "(P02  "+typeData.getEntryKey()+")", p06Code, typeData.getUnite(), "P06");
        logger.error(errorMsg);
      }
    } else if (dataListTypeEnum == DataListTypeEnum.P011_VIA_P091) {
      // get proposed P06 code and label
      try {
        SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
        String p06Code = sdnMgr.getBestVocabMatchCode("P06", "P09", typeData.getEntryKey());
        String label = sdnMgr.getP06UnitLabel(p06Code);
        // update unit if its label differs from the proposed one
        if (!typeData.getUnite().equals(label)) {
          replaceMsg += MessageFormat.format(Messages.BODC_check_param_p06_labelUpdate,
              typeData.getCodeToUse() + "(P09:  "+typeData.getEntryKey()+")", p06Code, typeData.getUnite(), label, "P06") + "\r\n";
          typeData.setUniteCode(p06Code);
          typeData.setUnite(label);
        }
      } catch (Exception e) {
        // Assigned rather than appended, and followed by the exception text; both unit fields are
        // then cleared so the row carries no unit after a failed match.
        errorMsg = MessageFormat.format(Messages.BODC_check_param_p06_p01fromp09,
            typeData.getEntryKeyP011()+"(P09 "+typeData.getEntryKey()+")", "P06", "P09");
        errorMsg += " - " + e.getMessage();
        typeData.setUnite("");
        typeData.setUniteCode("");
        logger.error(errorMsg);
        ok = false;
      }
    }
    // For a P091 list neither branch runs, so the unit is not looked up and the result is OK.
    BODCResult res = new BODCResult(typeData);
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }
  
  /**
   * Check instrument code validity (SeaDataNet code for instrument L22).
   * @param typeData TypeData object containing information about the current parameter row in datalist.
   * @return BODCResult instrument code check report.
   */
  public BODCResult checkInstrument(TypeData typeData) {
    logger.debug(Messages.BODC_check_instrument_l22);
    // An instrument code is optional: null or empty returns OK at once, without any vocabulary
    // lookup.
    BODCResult res = new BODCResult(typeData, BODC_RES_STATUS.OK);
    if (typeData.getInstrumentCode() == null || typeData.getInstrumentCode().isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    res = new BODCResult(typeData, BODC_RES_STATUS.OK);
    
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(typeData.getInstrumentCode(), "L22");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "L22");
        replaceMsg += MessageFormat.format(Messages.BODC_check_intrument_l22_deprecated, typeData.getCodeToUse(), typeData.getInstrumentCode(), typeData.getInstrument(), replacement, replacementLabel, "L22") + "\r\n";
        // Written to the row in place, like the parameter checks.
        typeData.setInstrumentCode(replacement);
        typeData.setInstrument(replacementLabel);
      } 
    } catch (Exception e) {
      errorMsg = MessageFormat.format(Messages.BODC_check_intrument_l22_notExist, typeData.getCodeToUse(), typeData.getInstrumentCode(), typeData.getInstrument(), "L22");
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check fallrate code validity (SeaDataNet code L33).
   * @param fallrateCode fallrate code (L33 code)
   * @param fallrateLabel fallrate label (L33 label)
   * @return BODCResult fallrate code check report.
   */
  public BODCResult checkFallRate(String fallrateCode, String fallrateLabel) {
    logger.debug(Messages.BODC_check_fallrate_l33);
    // These standalone checks take no TypeData; the given code and label are copied into the
    // result first, so the result holds the original values unless a replacement follows.
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    res.setFallrateCode(fallrateCode);
    res.setFallrateLabel(fallrateLabel);
    // No code means nothing to check, so OK is returned with the given label kept.
    if (fallrateCode == null || fallrateCode.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(fallrateCode, "L33");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "L33");
        replaceMsg += MessageFormat.format(Messages.BODC_check_fallrate_l33_deprecated, fallrateCode, fallrateLabel, replacement, replacementLabel, "L33") + "\r\n";
        // The replacement lives only in the result, so callers must read the code and label back
        // from it.
        res.setFallrateCode(replacement);
        res.setFallrateLabel(replacementLabel);
      } 
    } catch (Exception e) {
      errorMsg += MessageFormat.format(Messages.BODC_check_fallrate_l33_notExist, fallrateCode, fallrateLabel, "L33");
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check ship code validity (SeaDataNet code C17)
   * @param shipCode Ship code
   * @param shipLabel Ship label
   * @return BODCResult ship code check report. 
   */
  public BODCResult checkShip(String shipCode, String shipLabel) {
    logger.debug(Messages.BODC_check_ship_c17);
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    res.setShipCode(shipCode);
    res.setShipLabel(shipLabel);
    if (shipCode == null || shipCode.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(shipCode, "C17");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "C17");
        replaceMsg += MessageFormat.format(Messages.BODC_check_ship_c17_deprecated, shipCode, shipLabel, replacement, replacementLabel, "C17") + "\r\n";
        res.setShipCode(replacement);
        res.setShipLabel(replacementLabel);
      } else if (shipLabel == null || shipLabel.isEmpty()) {
        res.setShipLabel(sdnMgr.getLabel(shipCode, "C17"));
      }
    } catch (Exception e) {
      errorMsg += MessageFormat.format(Messages.BODC_check_ship_c17_notExist, shipCode, shipLabel, "C17");
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check region code validity (SeaDataNet code C19).
   * @param regionCode region code
   * @param regionLabel region label
   * @return BODCResult region code check report. 
   */
  public BODCResult checkRegion(String regionCode, String regionLabel) {
    logger.debug(Messages.BODC_check_region_c19);
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    res.setRegionCode(regionCode);
    res.setRegionLabel(regionLabel);
    if (regionCode == null || regionCode.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(regionCode, "C19");
      // Region codes get no label fill-in: a current code keeps whatever label was passed,
      // including null.
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "C19");
        replaceMsg += MessageFormat.format(Messages.BODC_check_region_c19_deprecated, regionCode, regionLabel, replacement, replacementLabel, "C19") + "\r\n";
        res.setRegionCode(replacement);
        res.setRegionLabel(replacementLabel);
      }
    } catch (Exception e) {
      errorMsg += MessageFormat.format(Messages.BODC_check_region_c19_notExist, regionCode, regionLabel, "C19");
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Checks a country code without a label by passing null, which selects the message patterns that
   * leave the label out.
   */
  public BODCResult checkCountry(String countryCode) {
    return checkCountry(countryCode, null);
  }
  
  /**
   * Check country code validity (SeaDataNet code C18).
   * @param countryCode country code
   * @param countryLabel country label
   * @return BODCResult country code check report. 
   */
  public BODCResult checkCountry(String countryCode, String countryLabel) {
    logger.debug(Messages.BODC_check_country_c18);
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    res.setCountryCode(countryCode);
    res.setCountryLabel(countryLabel);
    if (countryCode == null || countryCode.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(countryCode, "C18");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "C18");
        // Only a null label selects the no-label pattern; an empty label still uses the pattern
        // that prints it.
        if (countryLabel == null) {
          replaceMsg += MessageFormat.format(Messages.BODC_check_countryNoLabel_c18_deprecated, countryCode, replacement, replacementLabel, "C18") + "\r\n";
        } else {
          replaceMsg += MessageFormat.format(Messages.BODC_check_country_c18_deprecated, countryCode, countryLabel, replacement, replacementLabel, "C18") + "\r\n";
        }
        res.setCountryCode(replacement);
        res.setCountryLabel(replacementLabel);
      }
    } catch (Exception e) {
      // Same null test as for the deprecation message, so the error text also omits a missing
      // label.
      if (countryLabel == null) {
        errorMsg += MessageFormat.format(Messages.BODC_check_countryNoLabel_c18_notExist, countryCode, "C18");
      } else {
        errorMsg += MessageFormat.format(Messages.BODC_check_country_c18_notExist, countryCode, countryLabel, "C18");
      }
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Checks a data center code without a label by passing null, which selects the message patterns
   * that leave the label out.
   */
  public BODCResult checkDataCenter(String centerCode) {
    return checkDataCenter(centerCode, null);
  }
  
  /**
   * Check data center code validity (SeaDataNet code L30).
   * @param centerCode center code
   * @param centerLabel center label
   * @return BODCResult center code check report. 
   */
  public BODCResult checkDataCenter(String centerCode, String centerLabel) {
    logger.debug(Messages.BODC_check_datacenter_L30);
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    res.setCenterCode(centerCode);
    res.setCenterLabel(centerLabel);
    if (centerCode == null || centerCode.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(centerCode, "L30");
      if (replacement != null) {
        String replacementLabel = sdnMgr.getLabel(replacement, "L30");
        // Only a null label selects the no-label pattern; an empty label is still printed.
        if (centerLabel == null) {
          replaceMsg += MessageFormat.format(Messages.BODC_check_datacenterNoLabel_l30_deprecated, centerCode, replacement, replacementLabel, "L30") + "\r\n";
        } else {
          replaceMsg += MessageFormat.format(Messages.BODC_check_datacenter_l30_deprecated, centerCode, centerLabel, replacement, replacementLabel, "L30") + "\r\n";
        }
        res.setCenterCode(replacement);
        res.setCenterLabel(replacementLabel);
      }
    } catch (Exception e) {
      // Same null test as for the deprecation message, so the error text also omits a missing
      // label.
      if (centerLabel == null) {
        errorMsg += MessageFormat.format(Messages.BODC_check_datacenterNoLabel_l30_notExist, centerCode, "L30");
      } else {
        errorMsg += MessageFormat.format(Messages.BODC_check_datacenter_l30_notExist, centerCode, centerLabel, "L30");
      }
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }

  /**
   * Check data type code validity (SeaDataNet code C77).
   * @param code data type code
   * @return BODCResult datatype code check report. 
   */
  public BODCResult checkDataType(String code) {
    logger.debug(Messages.BODC_check_datatype_C77);
    BODCResult res = new BODCResult(BODC_RES_STATUS.OK);
    // Data types carry no label here, so only the code is stored and, if deprecated, replaced.
    res.setDataTypeCode(code);
    if (code == null || code.isEmpty()) {
      return res;
    }
    String replaceMsg = "";
    String errorMsg = "";
    boolean ok = true;
    try {
      SdnVocabularyManager sdnMgr = ExternalResourcesManager.getInstance().getSdnVocabularyManager();
      String replacement = sdnMgr.getReplacedByCode(code, "C77");
      if (replacement != null) {
        // The message holds just the old and new codes; no replacement label is fetched.
        replaceMsg += MessageFormat.format(Messages.BODC_check_datatype_c77_deprecated, code, replacement, "C77") + "\r\n";
        res.setDataTypeCode(replacement);
      }
    } catch (Exception e) {
      // An exception from the lookup is reported as a data type code not found in C77, and the
      // result is KO.
      errorMsg += MessageFormat.format(Messages.BODC_check_datatype_c77_notExist, code, "C77");
      logger.error(errorMsg);
      ok = false;
    }
    if (ok) {
      if (replaceMsg.isEmpty()) {
        res.setResStatus(BODC_RES_STATUS.OK);
      } else {
        res.setWarningMsg(replaceMsg);
        res.setResStatus(BODC_RES_STATUS.WARNING);
      }
    } else {
      res.setErrorMsg(errorMsg);
      res.setResStatus(BODC_RES_STATUS.KO);
    }
    return res;
  }


}
