/*
 * Binds a Message to a fixed receiver and argument values so it can be performed later with no
 * parameters: directly, as a Runnable, or as an ActionListener fired by an AWT event. On the run
 * and actionPerformed paths, results and exceptions are discarded.
 */
package com.fenvarex.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

public class MessageSend extends Message implements Runnable, ActionListener {

	private Object receiver;
	public Object[] args;

	public MessageSend(String methodName, Object receiver, Class[] argTypes, Object[] args) {
		super(methodName, argTypes);
		setReceiver(receiver);
		setArgs(args);
	}

	/**
	 * Only the method name is taken from message; the parameter types come from argTypes.
	 */
	public MessageSend(Message message, Object receiver, Class[] argTypes, Object[] args) {
		super(message.getMethodName(), argTypes);
		setReceiver(receiver);
		setArgs(args);
	}

	public Object[] getArgs() {
		return args;
	}

	public Object getReceiver() {
		return receiver;
	}

	public Class getReturnType() {
		return super.getReturnTypeFor(receiver);
	}

	public Object perform() throws InvocationTargetException {
		return super.perform(receiver, args);
	}

	public void run() {
		try {
			perform();
		} catch (Exception e) {}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			perform();
		} catch (Exception ex) {}
	}

	public void setArgs(Object[] x) {
		args = x;
	}

	public void setReceiver(Object x) {
		receiver = x;
	}

    public String toString() {
        return new StringBuilder("Message: ").append(methodName).append(" to receiver: ").append(receiver).toString();
    }
}
