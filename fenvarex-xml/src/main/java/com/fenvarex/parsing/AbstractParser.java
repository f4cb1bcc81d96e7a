/*
 * Builds a backtracking, stack-based parser on StreamScanner. Rules test the current token with
 * the peek methods, push matches onto _stack, and regroup or pop entries to build results.
 * backupSave records the source position and stack size before a speculative alternative;
 * backupRestore rewinds both, and backupDiscard keeps the progress. While any save is pending,
 * errors return false instead of throwing, so a failed alternative can give way to another. on
 * must run first, as parse does.
 */
package com.fenvarex.parsing;

import com.fenvarex.io.PositionableByteArrayInputStream;
import com.fenvarex.io.PositionableStream;

import java.text.ParseException;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

public class AbstractParser extends StreamScanner {

	protected Stack<Object> _stack;
	//backupStack keeps a stack of source positions and _stack sizes for
	//doing backup
	protected Stack<Integer> _backupStack;

	/**
	 * The two pops match the two pushes of backupSave. Returning true lets a successful
	 * alternative end a boolean rule chain.
	 */
	protected boolean backupDiscard() throws ParseException {
		try {
			//pop the _stack size off
			_backupStack.pop();
			//pop the _source position off
			_backupStack.pop();
		} catch (EmptyStackException e) {
			throw new ParseException(e.getMessage(), mark);
		}
		return true;
	}

	/**
	 * The stack size is popped first because it was pushed last. Example: a save at position 10
	 * with 3 entries, followed by an alternative that pushed 2 and advanced, is cut back to 3
	 * entries and rescanned from 10. Returns false so the alternative counts as failed.
	 */
	protected boolean backupRestore() throws ParseException {
		try {
			popStackTo(_backupStack.pop().intValue());
			setSourcePosition(_backupStack.pop().intValue());
		} catch (EmptyStackException e) {
			throw new ParseException(e.getMessage(), mark);
		}
        return false;
	}

	/**
	 * The position is narrowed to int. Each save pushes two entries and must be paired with
	 * exactly one discard or restore.
	 */
	protected void backupSave() throws ParseException {
		//save the _source position
		_backupStack.push((int) getSourcePosition());
		//save the size of _stack
		_backupStack.push(_stack.size());
	}

	/**
	 * Gathers every entry above oldSize into one Vector, keeping bottom-to-top order by inserting
	 * at index 0. Example: [a,b,c,d] with oldSize 1 becomes [a,[b,c,d]]; oldSize equal to the size
	 * pushes an empty Vector.
	 */
	protected void combineStackTo(int oldSize) throws ParseException {
		int size = _stack.size();
		if (oldSize > size || oldSize < 0) {
			throw new ParseException("Invalid size for combining _stack", mark);
		}
		Vector<Object> vector = new Vector<Object>();
		try {
			for (int i = 0; i < (size - oldSize); i++) {
				vector.insertElementAt(_stack.pop(), 0);
			}
		} catch (EmptyStackException e) {
			throw new ParseException(e.getMessage(), mark);
		}
		_stack.push(vector);
	}

	public void dumpStack() {
		for (int i = 0; i < _stack.size(); i++) {
			System.out.println(_stack.get(i));
		}
	}

	protected boolean expected(char expected) throws ParseException {
		StringBuffer b = new StringBuffer("<-- expected ");
		b.append(expected);
		b.append(new StringBuilder(", found: ").append(tokenType).append("\"").append(token).append("\"").toString());
        return notifyAt(b.toString(), mark);
	}

	protected boolean expected(String expected) throws ParseException {
        return notifyAt(new StringBuilder("<-- expected ").append(expected).append(", found: ").
                append(tokenType).append(" \"").append(token).append("\"").toString(), mark);
	}

	public long getSourcePosition() throws ParseException {
		return mark - 1;
	}
	
	public Stack<Object> getStack() {
		return _stack;
	}

	public boolean notify(String message) throws ParseException {
		return notifyAt(message, (int) getSourcePosition());
	}

    /**
     * Returning false while a backup is pending turns the error into an ordinary rule failure.
     * Otherwise the stack is printed to standard output and a ParseException carries pos as its
     * error offset.
     */
    public boolean notifyAt(String message, int pos) throws ParseException {
		if (!_backupStack.empty())
			return false;
		dumpStack();
		throw new ParseException(message, pos);
	}

    /**
     * Fresh stacks per parse, and scanToken loads the first token so the peek methods have
     * something to test.
     */
    public void on(PositionableStream stream) throws ParseException {
		super.on(stream);
		_stack = new Stack<Object>();
		_backupStack = new Stack<Integer>();
		scanToken();
	}
	
	public Stack<Object> parse(String s, String construct) throws ParseException {
		// getBytes uses the platform default charset.
		return parse(new PositionableByteArrayInputStream(s.getBytes()), construct);
	}

	public Stack<Object> parse(PositionableStream stream, String s) throws ParseException {
		on(stream);
		perform(s);
		return _stack;
	}

    /**
     * Types are compared with ==, so s must be the very String instance the scanner stores.
     * Reserved words are consumed without being pushed.
     */
    public boolean peekForType(String s) throws ParseException {
		if (reservedWords.contains(s)) {
			return peekForTypeNoPush(s);
		}
		if (tokenType == s) {
			_stack.push(token);
			scanToken();
			return true;
		} else {
			return false;
		}
	}

    public boolean peekForTypeNoPush(String s) throws ParseException {
		if (tokenType == s) {
			scanToken();
			return true;
		}
		return false;
    }

	public boolean peekForValueType(char value) throws ParseException {
		return peekForValueType(CHARACTER, new Character(value));
	}

	/**
	 * The type is compared by identity and the value with equals; a match advances without
	 * pushing.
	 */
	public boolean peekForValueType(String s, Object value) throws ParseException {
		if (tokenType == s && token.equals(value)) {
			scanToken();
			return true;
        }
        return false;
	}

	public boolean popNoTest() throws ParseException {
		_stack.pop();
		return true;
	}

	/**
	 * A smaller stack returns false unchanged. A negative oldSize pops until empty, and the
	 * resulting EmptyStackException becomes a ParseException.
	 */
	public boolean popStackTo(int oldSize) throws ParseException {
		if (oldSize > _stack.size())
			return false;
		try {
			while (_stack.size() != oldSize)
				_stack.pop();
		} catch (EmptyStackException e) {
			throw new ParseException(e.getMessage(), mark);
		}
		return true;
	}

	/**
	 * The top must be a Boolean. While a backup is pending, unexpectedError returns instead of
	 * throwing, and this still returns true.
	 */
	public boolean popTest() throws ParseException {
		if (!((Boolean) _stack.pop()).booleanValue())
			unexpectedError();
		return true;
	}

	public void replaceStackTop(Object element) throws ParseException {
		try {
			// An empty stack gives index -1, and the resulting exception is rethrown as a
			// ParseException.
			_stack.setElementAt(element, _stack.size() - 1);
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
	}

	protected void setSourcePosition(long pos) throws ParseException {
		try {
			source.setPosition(pos);
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		step();
		scanToken();
	}

	/**
	 * Expects the stack to hold [..., start, source], with start pushed by sourcePush. Example:
	 * sourcePush at mark 5 and sourcePop at mark 12 give the source positions 5 and 12, and the
	 * source is put back on top.
	 */
	public boolean sourcePop() throws ParseException {
		PositionableSource v = (PositionableSource)_stack.pop();
		v.setSourcePositions(((Integer)_stack.pop()).intValue(), mark);
		_stack.push(v);
		return true;
	}

	public boolean sourcePush() throws ParseException {
		_stack.push(new Integer(mark));
		return true;
	}

	/**
	 * Inverse of combineStackTo: [a,[b,c,d]] becomes [a,b,c,d]; a non-Vector top is rethrown as a
	 * ParseException.
	 */
	protected boolean uncombine() throws ParseException {
		try {
			Vector v = (Vector) _stack.pop();
			for (int i = 0; i < v.size(); i++) {
				_stack.push(v.elementAt(i));
			}
			return true;
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}

	}

	public void unexpectedError() throws ParseException {
		notify("syntax error");
	}

	public interface RuleEvaluator {
		boolean evaluate() throws ParseException;
	}
}
