/*
 * Wraps one object and relays its property changes. When set, it removes itself as listener from
 * the previous object and sends addPropertyChangeListener with itself to the new one through a
 * MessageSend. It then forwards each received event name to its own listeners. As a Performer it
 * answers messages with its own public methods first and passes the rest to the wrapped object, so
 * ValueModels can be nested.
 */
package com.fenvarex.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;

public class ValueModel implements PropertyChangeListener, Performer {

	protected PropertyChangeSupport propertyChangeSupport;
	private Object valueModel;

	public ValueModel(Object value) {
		// Created before setValueModel, because that call fires events.
		propertyChangeSupport = new PropertyChangeSupport(this);
		setValueModel(value);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Unlike perform, this asks only the wrapped object, so a method found only on this class
	 * reports Object.class.
	 */
	public Class getReturnTypeFor(Message message) {
		try {
			return ((Performer)valueModel).getReturnTypeFor(message);
		} catch (Exception e) {}
		try {
			Method method = valueModel.getClass().getMethod(message.getMethodName(), message.getArgTypes());
			return method.getReturnType();
		} catch (Exception e2) {
			return Object.class;
		}
	}

	public Object getValueModel() {
		return valueModel;
	}

	public MessageSend hookupMessageSend() {
		Class[] argTypes = {PropertyChangeListener.class};
		Object[] args = {this};
		return (new MessageSend("addPropertyChangeListener", valueModel,
                argTypes, args));
	}

	public void hookupValue() {
		try {
			hookupMessageSend().perform();
		} catch (Exception e) {}
	}

	public boolean isValueNull() {
		if (valueModel == null) {
			return true;
		}
		return false;
	}

	/**
	 * A message matching no public method here, or whose call fails, is resent to the wrapped
	 * object; if that also fails, the result is null.
	 */
	public Object perform(Message message, Object[] args) {
		Method method;
		try {
			method = getClass().getMethod(message.getMethodName(),
					message.getArgTypes());
			return method.invoke(this, args);
		} catch (Exception e) {
			try {
				return message.perform(valueModel, args);
			} catch (Exception eee){ }
		}
		return null;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Old and new values are both null, so PropertyChangeSupport always delivers the event.
		firePropertyChange(evt.getPropertyName(), null, null);
	}

	public void release() {
		setValueModel(null);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}


	public void setValueModel(Object value) {
		// Compared by identity. Unhooking must run before the field changes and hooking after,
		// since both message sends target the current field. Setting the same non-null object
		// again fires equal values, which PropertyChangeSupport drops.
		if (valueModel != value) {
			if (valueModel != null) {
				unhookValue();
			}
			Object oldValue = valueModel;
			valueModel = value;
			if (value != null) {
				hookupValue();
			}
			firePropertyChange("valueModel", oldValue, value);
		} else
                firePropertyChange("valueModel", value, value);
        }

	public MessageSend unhookMessageSend() {
		Class[] argTypes = {PropertyChangeListener.class};
		Object[] args = {this};
		return (new MessageSend("removePropertyChangeListener", valueModel,
                argTypes, args));
	}

	public void unhookValue() {
		try {
			unhookMessageSend().perform();
		} catch (Exception e) {}
	}
}
