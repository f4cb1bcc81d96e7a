package fr.lorlerex.nemo.output;

/**
 * Interface to be notified of a generation progression.
 * 
 * 
 */
public interface ProgressNotification
{
	/**
	 * Scans a_Size values (usually bytes). This method must be called regularly to update the
	 * progression indicator.
	 *
	 * @param a_Size Number of values scanned.
	 */
	public void progress(int a_Size);
}
