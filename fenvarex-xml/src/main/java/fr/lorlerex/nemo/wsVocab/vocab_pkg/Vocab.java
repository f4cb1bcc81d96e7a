package fr.lorlerex.nemo.wsVocab.vocab_pkg;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * The service interface for the Vocab web service.
 * <p>
 * This interface provides the means to get a {@link VocabPortType} element which is used to make invocations
 * on the <em>vocab</em> web service.
 * <p>
 * Each port element of the service is represented by a 'get <em>port_name</em>' method.
 */
public interface Vocab extends Service {

/*************************************************************************
     * Methods to access all the port specified in the WSDL
     *************************************************************************/

    /**
     * Get the address of the specific requested <em>vocabPort</em>
     * @return java.lang.String
     */
    public String getvocabPortAddress();

    /**
     * Get a new instance of the object which implements the {@link VocabPortType} interface
     * for the requested <em>vocabPort</em>
     * <p>
     * @return An object which implements the {@link VocabPortType} interface
     * @exception javax.xml.rpc.ServiceException Thrown if an error occurs creating the returning port
     */

    public VocabPortType getvocabPort() throws ServiceException;
    /**
     * Get a new instance of the object which implements the {@link VocabPortType} interface
     * for the requested <em>vocabPort</em>
     * <p>
     * @param portAddress specifies the address of endpoint for the port
     * @return An object which implements the {@link VocabPortType} interface
     * @exception javax.xml.rpc.ServiceException Thrown if an error occurs creating the returning port
     */
    public VocabPortType getvocabPort(URL portAddress) throws ServiceException;
}
