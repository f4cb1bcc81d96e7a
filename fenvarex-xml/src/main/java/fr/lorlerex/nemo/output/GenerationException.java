package fr.lorlerex.nemo.output;

/**
 * Defines an error during the generation of a survey file.
 * 
 * 
 */
public class GenerationException
	extends Exception
	implements Cloneable
{
	/**
	 * Default constructor.
	 */
	public GenerationException()
	{
		super();
	}


	/**
	 * Exception initialisation.
	 *
	 * @param a_Throwable Exception source.
	 */
	public GenerationException(Throwable a_Throwable)
	{
		// Throwable keeps the cause and takes its toString as this exception's message.
		super(a_Throwable);
	}


	/**
	 * Defines the currently implemented clone operation.
	 *
	 * @return                                        The cloned object.
	 * @exception java.lang.CloneNotSupportedException  If cloning is not supported.
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		GenerationException l_Clone = null;
		// Shallow copy: the cause and stack trace are shared with the original.
		l_Clone = (GenerationException) super.clone();
		return l_Clone;
	}
}
