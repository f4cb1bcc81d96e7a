package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;

public class Utils {

    /**
     * Extrait le code d'une String (tout ce qui précède le premier espace).
     * 
     * @param valeur
     *            the valeur
     * @return string
     */
    public static String extraitCode(String valeur) {
        if (valeur.indexOf(" ") > -1) {
            // Returns the text before the first space: "ABC def ghi" gives "ABC". A value without
            // a space comes back whole, and null throws NullPointerException.
            return valeur.substring(0, valeur.indexOf(" "));
        } else {
            return valeur;
        }
    }

    /**
     * Extrait le code d'un enregistrement de type URN (tout ce qui suit le
     * dernier '/') : {@code urn:sdn:EDMO::PO:CNRS/INSU:0036:EFR2}
     * 
     * @param valeur
     *            the valeur
     * @return string
     */
    public static String extraitCodeURN(String valeur) {
        if (valeur.lastIndexOf('/') > -1) {
            // For the URN above this gives "INSU:0036:EFR2". A value with no '/' comes back whole.
            return valeur.substring(valeur.lastIndexOf('/') + 1);
        } else {
            return valeur;
        }
    }

    /**
     * Extrait la valeur d'une String (tout ce qui suit le premier " - ").
     * 
     * @param valeur
     *            the valeur
     * @return string
     */
    public static String extraitValeur(String valeur) {
        if (valeur.indexOf(" - ") > -1) {
            // The + 3 skips the three characters of " - ", so "12 - Brest" gives "Brest". Only the
            // first " - " splits, and any later ones stay in the result.
            return valeur.substring(valeur.indexOf(" - ") + 3);
        } else {
            return valeur;
        }
    }

    /**
     * Extrait le nom du fichier d'un chemin.
     * 
     * @param chemin
     *            the chemin
     * @return string
     */
    public static String extraitFichierChemin(String chemin) {
        if (chemin.lastIndexOf(File.separator) > -1) {
            return chemin.substring(chemin.lastIndexOf(File.separator) + 1);
        } else {
            return chemin;
        }
    }

    /**
     * Extrait le répertoire d'un chemin de fichier.
     * 
     * @param chemin
     *            the chemin
     * @return string
     */
    public static String extraitCheminFichier(String chemin) {
        if (chemin.lastIndexOf(File.separator) > -1) {
            // A path without a separator comes back whole, the same result extraitFichierChemin
            // gives. Only the platform separator is searched, so a '/' path on Windows is not
            // split.
            return chemin.substring(0, chemin.lastIndexOf(File.separator));
        } else {
            return chemin;
        }
    }

    /**
     * <p>
     * Concatene deux listes en les separant par le separateur donne.
     * </p>
     * 
     * @param list1
     *            Premiere liste.
     * @param list2
     *            Deuxieme liste.
     * @param separator
     *            Separateur a ajouter entre les listes.
     * @return String
     */
    public static String concat(String list1, String list2, String separator) {
        return list1 + separator + list2;
    }

    /**
     * <p>
     * Retourne un String avec les characteres speciaux remplaces.
     * </p>
     * 
     * @param value
     *            Valeur du String.
     * @return String
     */
    public static String validFileName(String value) {
        char newChar = '_';
        // Each listed character becomes '_', so "a b/c:d" gives "a_b_c_d". Other characters, such
        // as '.', are kept.
        value = value.replace(' ', newChar);
        value = value.replace('/', newChar);
        value = value.replace('\\', newChar);
        value = value.replace(':', newChar);
        value = value.replace('*', newChar);
        value = value.replace('?', newChar);
        value = value.replace('"', newChar);
        value = value.replace('<', newChar);
        value = value.replace('>', newChar);
        value = value.replace('|', newChar);

        return value;
    }

    public static boolean isNumeric(String inputString) {
        boolean numeric = false;

        try {
            // Only whole int values pass: "12" and "-5" give true. "1.5", "", null and
            // "3000000000" (beyond int range) give false, because every exception is caught.
            Integer.parseInt(inputString);
            numeric = true;
        } catch (Exception e) {
            numeric = false;
        }

        return numeric;
    }

    /**
     * Détecte si la liste commence par le fichier .svn. Si oui le
     * supprime de la liste.
     * 
     * @param listeFichiers
     * @return String[]
     */
    public static String[] getFilesWithoutSVN(String[] listeFichiers) {

        // Only the first entry is checked, so a ".svn" entry elsewhere leaves the array untouched.
        // When the first entry matches, every entry ending in ".svn" is left out of the copy. null
        // and empty arrays come back as given.
        if ((listeFichiers != null) && (listeFichiers.length > 0) && (listeFichiers[0].toString().endsWith(".svn"))) {
            String[] listeFichiersWithoutSVN = new String[listeFichiers.length - 1];

            int cpt = 0;
            for (int i = 0; i < listeFichiers.length; i++) {
                if (!listeFichiers[i].endsWith(".svn")) {
                    listeFichiersWithoutSVN[cpt] = listeFichiers[i];
                    cpt++;
                }
            }

            listeFichiers = listeFichiersWithoutSVN;
            return listeFichiers;
        }

        return listeFichiers;

    }

    /**
     * Détecte si la liste commence par le fichier .svn. Si oui le
     * supprime de la liste.
     * 
     * @param subfiles
     * @return File[]
     */
    public static File[] getFilesWithoutSVN(File[] subfiles) {

        // Same rule as the String[] overload, but tested on File.toString(), so the full path must
        // end in ".svn".
        if ((subfiles != null) && (subfiles.length > 0) && (subfiles[0].toString().endsWith(".svn"))) {
            File[] listeFichiersWithoutSVN = new File[subfiles.length - 1];

            int cpt = 0;
            for (int i = 0; i < subfiles.length; i++) {
                if (!subfiles[i].toString().endsWith(".svn")) {
                    listeFichiersWithoutSVN[cpt] = subfiles[i];
                    cpt++;
                }
            }

            subfiles = listeFichiersWithoutSVN;
            return subfiles;
        }

        return subfiles;

    }

    /**
     * Permet de controler si une ligne lue dans un fichier correspond a une
     * expression réguličre.
     * 
     * @param readedLine
     * @param regexp
     * @return
     */
    public static boolean isreadedLineMatchesRegexp(String readedLine, String regexp) {

        boolean res = false;
        // matches() needs the whole line to match, not just a part of it. The pattern is compiled
        // on every call, and an invalid regexp throws PatternSyntaxException.
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(readedLine);
        res = m.matches();

        return res;
    }

    /**
     * Compare two versions.
     * <p>
     * The method compareVersion allows for comparing strings that contain one or
     * more dots. For instance: 2.5.4.8 &ge; 2.5.4.7
     * </p>
     * <p>
     * Each number separated by dots must fit into integer and the leading zeros
     * are omitted.
     * </p>
     *
     * @param version1
     *            A string of numbers separated by dots.
     * @param version2
     *            A string of numbers separated by dots.
     * @return The result is -1 if version1 &lt; version2, 0 if version1 equals
     *         version2 and 1 if version1 &gt; version2.
     */
    public static Integer compareVersion(String version1, String version2) {
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version
        // string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Parts compare as integers, not as text. "1.10" against "1.9" gives 1, and "1.02"
            // against "1.2" gives 0 because both parse to 2. A part that is not a number, or is
            // beyond int range, throws NumberFormatException.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return diff < 0 ? -1 : diff == 0 ? 0 : 1;
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return vals1.length < vals2.length ? -1 : vals1.length == vals2.length ? 0 : 1;
        }
    }

    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted first because File.delete() fails on a non-empty directory. The
            // first failure returns false at once, and whatever was already removed stays deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Détermine si un index dans une ligne csv fait partie d'une donnée.
     * 
     * @param line
     *            the line of the cursor
     * @param separator
     *            the separator checked
     * @param charPos
     *            the position of the char checked
     * @return if the charPos is in data, return the data, otherwise an empty
     *         string.
     */
    public static String getColumnFromCsvLine(String line, String separator, int charPos) {
        // charPos is a caret offset from 0. For "ab;cd" with ";", offsets 0 to 2 give "ab" and 3
        // to 5 give "cd", so the offset just after a column's last character still belongs to that
        // column. An offset past the end gives "". separator is a regex, and split() without a
        // limit drops trailing empty columns.
        int indexSearch = 1;
        boolean isColumnFound = false;
        String[] split = line.split(separator);
        String returnValue = "";
        String foundData = "";

        for (String colData : split) {
            foundData = colData;
            indexSearch += colData.length();
            if (charPos < indexSearch) {
                isColumnFound = true;
                break;
            }
            indexSearch++;
        }

        if (isColumnFound) {
            returnValue = foundData;
        }

        return returnValue;
    }

    /**
     * Permet de retourner l'index de la colonne dans une ligne a partir de
     * l'index du caractere dans la ligne
     * 
     * @param line
     *            the line of the cursor
     * @param separator
     *            the separator checked
     * @param charPos
     *            the position of the char checked
     * @return the index of the column (from 0), or -1 if the charPos is not in
     *         data.
     */
    public static int getColumnIndexFromCsvLine(String line, String separator, int charPos) {
        // Same walk as getColumnFromCsvLine. For "ab;cd", offsets 0 to 2 give 0, offsets 3 to 5
        // give 1, and anything larger gives -1.
        int indexSearch = 1;
        int res = -1;
        boolean isColumnFound = false;
        String[] split = line.split(separator);
        int colIndex = 0;

        for (String colData : split) {
            indexSearch += colData.length();
            if (charPos < indexSearch) {
                isColumnFound = true;
                break;
            }
            indexSearch++;
            colIndex++;
        }

        if (isColumnFound) {
            res = colIndex;
        }

        return res;
    }

    /**
     * Permet de retourner l'index de la colonne (a partir de 1) dans une ligne
     * a partir d'un index de position du curseur. Retourne 0 si pas de char
     * 
     * @param csvLine
     * @param separator
     * @param charIndex
     * @return
     */
    public static int getColumnIndexInCsvLineFromCharIndex(String csvLine, String separator, int charIndex) {
        // A -1 "not found" result becomes 0, so 0 means no column and real columns count from 1.
        int columnIndex = Utils.getColumnIndexFromCsvLine(csvLine, separator, charIndex);
        return columnIndex + 1;
    }

    /**
     * Permet de renvoyer un tableau de 2 elements valant l'index des
     * caractčres de début et fin de la colonne a partir de son index La
     * premiere colonne a l'index 1
     * 
     * @param csvLine
     *            a ligne du csv
     * @param separator
     * @param column
     *            numero de la colonne dans le csv (a partir de 1)
     * @return
     */
    public static int[] getStartEndIndexInCsvLineFromColumnIndex(String csvLine, String separator, int column) {

        int[] startEnd = new int[2];

        // resultat des values de la ligne
        String[] parts = csvLine.split(separator, -1); // nolimit to work with
                                                       // empty columns

        String realSeparator = separator;
        // split() reads the separator as a regex, but ordinalIndexOf() reads it as literal text,
        // so the escaped pipe is turned back into "|" for the position search.
        if ("\\|".equals(realSeparator)) {
            realSeparator = "|";
        }

        // Positions are 1-based and inclusive. ordinalIndexOf gives -1 for ordinal 0, so column 1
        // starts at 1. For "ab;cd" and column 2, the first ';' is at index 2, so start = 2 + 1 + 1
        // = 4 and end = 4 + 2 - 1 = 5, the 1-based positions of "cd".
        int start = (StringUtils.ordinalIndexOf(csvLine, realSeparator, column - 1)) + realSeparator.length() + 1;
        // column must lie between 1 and the number of columns, or parts[column - 1] throws
        // ArrayIndexOutOfBoundsException.
        int end = start + parts[column - 1].length() - 1;

        startEnd[0] = start;
        startEnd[1] = end;

        return startEnd;
    }

    public static boolean isInData(int lineIndex) {

        boolean inData = false;

        boolean inStationHeader = false;
        boolean inFileHeader = false;
        int fileHeader = 0;

        // The file header is counted only when the cruise is not in a directory or the
        // multi-station option is checked. Otherwise it stays 0.
        if (!RulesManager.getInstance().isCruiseInADirectory()
                || Nemo.getInstance().getViewMain().getEditFileForm().isMultiStationFileChecked()) {
            fileHeader = Nemo.getInstance().getDomain().getMedia().getModel().getFileHeader();
        }

        // fileHeader is added here and again in stationHeader, so it cancels out. The result is
        // true only when lineIndex equals the station header line count plus one, for example 4
        // for a three-line station header.
        int relativeLine = lineIndex + fileHeader;
        int stationHeader = fileHeader + Nemo.getInstance().getDomain().getMedia().getStationHeaderNumberLines();

        inData = relativeLine == (stationHeader + 1);
        inFileHeader = relativeLine <= fileHeader && relativeLine != 0;
        inStationHeader = relativeLine > fileHeader && relativeLine <= stationHeader;

        return inData;

    }

    /**
     * Protects a given string with a double quotation marks if it contains a
     * TAB, NEWLINE or a double quotation mark itself.
     *
     * @param data
     *            The string to protect
     * @return The protected string
     */
    public static String escapeSpecialCharacters(String data) {

        String escapedData = data;

        // Only a tab, a line feed or a double quote triggers quoting; a comma or semicolon alone
        // does not. Inner quotes are doubled, so a"b becomes "a""b".
        if (data.contains("\t") || data.contains("\n") || data.contains("\"")) {

            escapedData = data.replace("\"", "\"\"");
            escapedData = "\"" + escapedData + "\"";

        }
        return escapedData;
    }

    public static String replaceTabsAndNewLines(String data) {
        // \R matches any line break and treats "\r\n" as one break, so a CRLF becomes a single
        // space.
        return data.replaceAll("\\R|\\t", " ");
    }

    /**
     * The pattern prefix + text + suffix, with the text read as a regular expression when that
     * gives a valid one, and literally otherwise: "a.c" also matches "abc", and a lone "[" matches
     * itself.
     */
    public static Pattern regexOrLiteral(String prefix, String text, String suffix, int flags) {
        try {
            return Pattern.compile(prefix + text + suffix, flags);
        } catch (PatternSyntaxException e) {
            return Pattern.compile(prefix + Pattern.quote(text) + suffix, flags);
        }
    }
}
