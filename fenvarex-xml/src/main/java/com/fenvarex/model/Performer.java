/*
 * Lets a receiver answer Message.perform and getReturnTypeFor itself instead of being reached
 * through reflection.
 */
package com.fenvarex.model;

import java.lang.reflect.InvocationTargetException;

public interface Performer {

	Class getReturnTypeFor(Message message);
	Object perform(Message message, Object[] args) throws InvocationTargetException;

}
