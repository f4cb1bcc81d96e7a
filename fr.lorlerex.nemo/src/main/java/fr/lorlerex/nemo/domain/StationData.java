package fr.lorlerex.nemo.domain;

/**
 * Valeur associée à un index, triable par valeur croissante.
 *
 */
public class StationData implements Comparable{

    // Valeur de la donnée.
    private Double _value;

    // Index associé à la valeur.
    private int _index;


    public StationData() {
        _value = 0.0;
        _index = 0;
    }

    public StationData(Double value, int index, String stationRef){
        _value = value;
        _index = index;
    }


    /**
     * @return index
     */
    public int getIndex() {
        return this._index;
    }

    /**
     * @param index index à définir
     */
    public void setIndex(int index) {
        this._index = index;
    }

    /**
     * @return value
     */
    public Double getValue() {
        return this._value;
    }

    /**
     * @param value value à définir
     */
    public void setValue(Double value) {
        this._value = value;
    }

    // Ordre croissant des valeurs.
    @Override
    public int compareTo(Object other)
    {
        // The other value is compared against this one: sorting 5.0 and 3.0 gives 3.0, then 5.0. A
        // null value throws NullPointerException on unboxing, and another type throws
        // ClassCastException.
        Double nombre1 = ((StationData) other).getValue();
        Double nombre2 = this.getValue();

        if (nombre1 > nombre2){
            return -1;
        }
        else{
            if (nombre1.doubleValue() == nombre2.doubleValue()){
                return 0;
            }else {
                return 1;
            }
        }

    }



}
