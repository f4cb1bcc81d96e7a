package fr.lorlerex.nemo.ui.edit.data;

/**
 * One entry of the format picker, read from the parameters formats file: the format string and
 * an example value written with it.
 */
public class TypeFormat {

	private final String format;
	private final String example;

	public TypeFormat(String format, String example) {
		this.format = format;
		this.example = example;
	}

	public String getFormat() {
		return format;
	}

	public String getExample() {
		return example;
	}
}
