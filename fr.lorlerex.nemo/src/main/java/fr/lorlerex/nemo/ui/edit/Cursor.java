package fr.lorlerex.nemo.ui.edit;

/**
 * Selection kept by an auto-input line: x is the absolute start offset and y the absolute end
 * offset in the station text. Equal offsets mean no selection, which is what reset gives.
 */
public class Cursor {

	private int x;

	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void reset() {
		x = 0;
		y = 0;
	}
}
