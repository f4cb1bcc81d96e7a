/*
 * Checked exception carrying an optional message and cause; each constructor passes its arguments
 * straight to Exception.
 */
package fr.lorlerex.nemo.output;

public class GenerationException extends Exception {

	private static final long serialVersionUID = 8951114939401799198L;

	public GenerationException() {
		super();
	}

	public GenerationException(Throwable cause) {
		super(cause);
	}

	public GenerationException(String msg) {
		super(msg);
	}

	public GenerationException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
