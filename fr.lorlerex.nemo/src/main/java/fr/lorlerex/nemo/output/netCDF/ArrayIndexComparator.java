package fr.lorlerex.nemo.output.netCDF;

import java.util.Comparator;

/**
 * Compare des indices selon les valeurs qu'ils designent, pour trier un tableau d'indices et garder
 * la position d'origine de chaque valeur.
 */
public class ArrayIndexComparator implements Comparator<Integer> {

	private final Double[] values;

	public ArrayIndexComparator(Double[] values) {
		this.values = values;
	}

	/**
	 * @return les indices 0 a n-1
	 */
	public Integer[] createIndexArray() {
		Integer[] indexes = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			indexes[i] = i;
		}
		return indexes;
	}

	@Override
	public int compare(Integer index1, Integer index2) {
		return values[index1].compareTo(values[index2]);
	}
}
