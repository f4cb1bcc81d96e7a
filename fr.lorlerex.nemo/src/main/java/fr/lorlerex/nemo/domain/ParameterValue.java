/*
 * Holds a parameter's qc code and value as two mutable strings; a new or reset object has an empty
 * qc and a null value.
 */
package fr.lorlerex.nemo.domain;

public class ParameterValue{

    public ParameterValue(){
        initValues();
    }

    private void initValues() {
    	_qc = "";
    }

    public void reset() {
        release();
        initValues();
    }

    public void release() {
        _qc = null;
        _value = null;
    }

	public String _qc;
    public String getQc(){ return _qc; }
    public void setQc(String x){ _qc=x; }

    protected String _value;
    public String getValue(){ return _value; }
    public void setValue(String x){ _value=x; }

    public String toString() {
        // Returns null when no value has been set, or after release or reset.
        return _value;
    }


}
