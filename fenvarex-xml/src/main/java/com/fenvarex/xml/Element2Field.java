/*
 * Feeds an element's text into one property of a target object by passing it to a public
 * one-String method named by the setter name. The two-argument constructor sets both at once; the
 * no-argument one leaves the target null, so setTarget must be called before characters arrive.
 */
package com.fenvarex.xml;

import java.lang.reflect.Method;

import org.xml.sax.Attributes;

public class Element2Field implements SAXConsumer {
    protected String    _setterName;
    protected Object    _target;

    public Element2Field() {
        super();
        _setterName         = "";
        _target             = null;
    }

    public Element2Field(Object a_Target, String a_Setter) {
        super();
        setTarget(a_Target);
        setSetterName(a_Setter);
    }

    public void release() {
        releaseTarget();
    }

    public String getSetterName() {
        return _setterName;
    }

    public void setSetterName(String x) {
        _setterName = x;
    }

    /**
     * Prints the target class and setter name, then throws an Error, so a field element cannot
     * have child elements.
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        System.out.println("Attribute setter cannot consume element");
        System.out.println("Class: " +getTarget().getClass());
        System.out.println("setter: " +getSetterName());
        throw new Error("Should not be called");
    }

    /**
     * getMethod finds only public methods, inherited ones included; a missing method or an
     * exception from the setter is printed and swallowed, so parsing carries on.
     */
    public void consumeCharacters(String a_Characters) {
        try {
            Method m = getTarget().getClass().getMethod(getSetterName(), new Class[] { String.class });
            m.invoke(getTarget(), new Object[] { a_Characters });
        }
        catch (Exception e) {
            System.out.println("Unable to consume characters");
            System.out.println("Class: " +getTarget().getClass());
            System.out.println("setter: " +getSetterName());
            e.printStackTrace();
        }
    }

    public void releaseTarget() {
        setTarget(null);
    }

    public Object getTarget() {
        return _target;
    }

    public void setTarget(Object x) {
        _target = x;
    }
}
