/*
 * Names a method by name and parameter types and invokes it on a receiver: a Performer handles the
 * message itself, and any other receiver is called through public-method reflection. Reflective
 * failures fall back to Object.class or null, while exceptions thrown by the invoked method
 * propagate.
 */
package com.fenvarex.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Message {

	protected String methodName;
	protected Class[] argTypes;

	public Message(String methodName, Class[] argTypes) {
		setMethodName(methodName);
		setArgTypes(argTypes);
	}

	public Class[] getArgTypes() {
		return argTypes;
	}

	public String getMethodName() {
		return methodName;
	}
	
	public Class getReturnTypeFor(Object receiver) {
		try {
			return ((Performer)receiver).getReturnTypeFor(this);
		} catch (Exception e) {}
		try {
			Method method = receiver.getClass().getMethod(getMethodName(), getArgTypes());
			return method.getReturnType();
		} catch (Exception e2) {
			return Object.class;
		}
		
	}

	public Object perform(Object receiver, Object[] args) throws InvocationTargetException {
		try {
			return ((Performer)receiver).perform(this, args);
		} catch (ClassCastException cce) {
			try {
				Method method = receiver.getClass().getMethod(methodName, argTypes);
				return method.invoke(receiver, args);
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
                throw ite;
			} catch (Exception e) {
				return null;
			}
        } catch (InvocationTargetException ite) {
            throw ite;
        }
	}

	public void setArgTypes(Class[] x) {
		argTypes = x;
	}

	public void setMethodName(String x) {
		methodName = x;
	}

    public String toString() {
        return new StringBuilder("Message: ").append(methodName).toString();
    }
}
