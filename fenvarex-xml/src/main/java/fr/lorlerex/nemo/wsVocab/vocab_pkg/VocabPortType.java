package fr.lorlerex.nemo.wsVocab.vocab_pkg;

import fr.lorlerex.nemo.wsVocab.vocab.holders.CodeTableRecordTypeArrayHolder;
import fr.lorlerex.nemo.wsVocab.vocab.holders.CodeTableRecordTypeHolder;
import fr.lorlerex.nemo.wsVocab.vocab.holders.CodeTableTypeTypeArrayHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.rpc.holders.BooleanHolder;

/**
 * Remote interface of the vocab web service operations.
 * <p>
 * Results are returned through the holder parameters.
 */
public interface VocabPortType extends Remote {

    /**
     * Gets details of the Vocabulary Controlled Term Lists available for the provided Search Criteria.
     * <p>
     *
     * @param request a String.
     * @param response an array holder containing an object of type {@link CodeTableTypeType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void whatLists(String request, CodeTableTypeTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * Get a list of all the Terms and any meta data about those Terms given a URI for a list of Terms.
     * <p>
     *
     * @param request an array of type {@link String}.
     * @param itemRevisionDate a java.util.Calendar object.
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void getList(String[] request, Calendar itemRevisionDate, CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * Checks the existence of a given Term or Phrase within the defined Controlled Vocabularies.
     * <p>
     *
     * @param term a String.
     * @param list a String.
     * @param language a String.
     * @param response a holder of the {@link CodeTableRecordType} type.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void verifyTerm(String term, String list, String language, CodeTableRecordTypeHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * returns a list of {@link CodeTableRecordType} meta data knowing a query.
     * <p>
     *
     * @param query a String.
     * @param list a String.
     * @param language a String.
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void searchVocab(String query, String list, String language, CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * returns {@link CodeTableRecordType} mapping description.
     * <p>
     *
     * @param sourceCode an array of type {@link String}.
     * @param noOfMatches an int.
     * @param sourceList an array of type {@link String}.
     * @param language a String.
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void getMap(String[] sourceCode, int noOfMatches, String[] sourceList, String language, CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * Returns the {@link CodeTableRecordType}s related to a code or URI, for the given code lists.
     * <p>
     *
     * @param list an array of type {@link String}.
     * @param code a String.
     * @param uri a String.
     * @param broader a Boolean object.
     * @param narrower a Boolean object.
     * @param nodes an int.
     * @param exclude an array of type {@link String}.
     * @param language a String.
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void getRelatedRecordByCriteria(String[] list, String code, String uri, Boolean broader, Boolean narrower, int nodes, String[] exclude, String language, CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * Allows resolution of {@link CodeTableRecordType}s for a provided Vocabulary Code.
     * <p>
     *
     * @param groupCode an array of type {@link String}.
     * @param listdepth an int.
     * @param newEntries an array of type {@link String}.
     * @param language a String.
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void getRelatedRecordByTerm(String[] groupCode, int listdepth, String[] newEntries, String language, CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;

    /**
     * Gets details of the Vocabulary Categories available.
     * <p>
     *
     * @param response an array holder containing an object of type {@link CodeTableRecordType}.
     * @param errorResponse a holder of the {@link Boolean} type.
     */
    public void whatListsCat(CodeTableRecordTypeArrayHolder response, BooleanHolder errorResponse) throws RemoteException;
}
