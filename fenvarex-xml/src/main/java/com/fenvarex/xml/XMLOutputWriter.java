package com.fenvarex.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Utility to create streamed XML document on the fly
 */
public class XMLOutputWriter {
	/**
	 * Null after the no-argument constructor; every write fails until setOutputStream is called.
	 */
	protected PrintWriter _writer = null;
	/**
	 * The innermost element whose start tag or body is still open. Null before the first openTag
	 * and after the outermost tag is closed.
	 */
	protected Element _currentTag = null;
	protected String _indent = "";
	/**
	 * One indentation level. It is static, so changing it affects every writer.
	 */
	protected static String _indentElement = "  ";

	/**
	 * Inner class defining tags
	 */
	protected class Element {
		protected String _name;
		protected boolean _hasAttributes = false;
		/**
		 * Holds the last child written; it is only tested for null, to know whether the start tag
		 * has already been ended with '>'.
		 */
		protected Element _subElement = null;
		protected Element _parent = null;
		protected Element(String a_Name) {
			_parent = _currentTag;
			if (_parent != null) {
				// A parent's start tag stays open, without '>', so attributes can still be added;
				// its first child ends it. Each child adds one indent level, which its close or
				// unindent() removes again.
				if (_parent._subElement == null) _writer.print('>');
				_parent._subElement = this;
				_indent = _indent+_indentElement;
				_writer.print('\n');
				_writer.print(_indent);
			}
			_name = a_Name;
			_writer.print("<");
			_writer.print(a_Name);
			_writer.flush();
			
			_currentTag = this;
		}
		/**
		 * Writes a complete element with escaped text in one go. _currentTag is not changed, and
		 * the unindent() at the end undoes the level added here, so the depth is the same
		 * afterwards.
		 */
		protected Element(String a_Name, String a_CData) {
			_parent = _currentTag;
			if (_parent != null) {
				if (_parent._subElement == null) _writer.print('>');
				_indent = _indent+_indentElement;
				_parent._subElement = this;
				_writer.print('\n');
				_writer.print(_indent);
			}
			_name = a_Name;
			_writer.print("<");
			_writer.print(a_Name);			
			_writer.print(">");
			_writer.print(normalizedString(a_CData));
			_writer.print("</");
			_writer.print(a_Name);
			_writer.print(">");
			_writer.flush();
			
			unindent();
		}
		protected Element(String a_Name, String a_CData, boolean a_IsCDATA) {
			if (!a_IsCDATA) {
				_parent = _currentTag;
				if (_parent != null) {
					if (_parent._subElement == null) _writer.print('>');
					_indent = _indent+_indentElement;
					_parent._subElement = this;
					_writer.print('\n');
					_writer.print(_indent);
				}
				_name = a_Name;
				_writer.print("<");
				_writer.print(a_Name);			
				_writer.print(">");
				_writer.print(normalizedString(a_CData));
				_writer.print("</");
				_writer.print(a_Name);
				_writer.print(">");
				_writer.flush();
				
				unindent();
			} else {
				_parent = _currentTag;
				if (_parent != null) {
					if (_parent._subElement == null) _writer.print('>');
					_indent = _indent+_indentElement;
					_parent._subElement = this;
					_writer.print('\n');
					_writer.print(_indent);
				}
				_name = a_Name;
				_writer.print("<");
				_writer.print(a_Name);			
				// The value is written without escaping, inside CDATA.
				_writer.print("><![CDATA[");
				_writer.print(String.valueOf(a_CData).replace("]]>", "]]]]><![CDATA[>"));
				_writer.print("]]></");
				_writer.print(a_Name);
				_writer.print(">");
				_writer.flush();
				
				unindent();
			}
		}
		/**
		 * With children, the end tag goes on its own line at this element's indent; otherwise the
		 * still-open start tag is self-closed as "/>". Unindenting afterwards returns to the
		 * parent's level.
		 */
		protected void close() {
			if (_subElement != null) {
				_writer.print('\n');
				_writer.print(_indent);
				_writer.print("</");
				_writer.print(_name);
				_writer.print('>');
			} else _writer.write("/>"); 				
			_writer.flush();
			unindent();
			_currentTag = _parent;
		}
		/**
		 * Ends this element with text content. Without children the result is inline, e.g. <TEST4
		 * BOOL="true">1.2</TEST4>; with children the text goes on its own line, one level deeper
		 * than the end tag.
		 */
		protected void close(String a_Value) {
			if (_subElement != null) {
				_writer.print('\n');
				_writer.print(_indent+_indentElement);
				_writer.print(normalizedString(a_Value));
				_writer.print('\n');
				_writer.print(_indent);
				_writer.print("</");
				_writer.print(_name);
				_writer.print('>');
			} else {
				_writer.write(">");
				_writer.print(normalizedString(a_Value));
				_writer.print("</");
				_writer.print(_name);
				_writer.print('>');
			}
			_writer.flush();
			unindent();
			_currentTag = _parent;
		}
		/**
		 * Must come before any child or close of this element: once the start tag has been ended
		 * with '>', this text lands in the content. Not flushed; the next element write flushes
		 * it.
		 */
		public void putAttribute(String a_Name, String a_Value) {
			_hasAttributes = true;
			_writer.print(' ');
			_writer.print(a_Name);
			_writer.print("=\"");
			_writer.print(normalizedString(a_Value));
			_writer.print("\"");
		}
	}
	public XMLOutputWriter() {}
	public XMLOutputWriter(OutputStream a_Stream) {
		_writer = new PrintWriter(new OutputStreamWriter(a_Stream, StandardCharsets.UTF_8));
	}
	public XMLOutputWriter(PrintWriter a_Writer) {
		_writer = a_Writer;
	}
	public XMLOutputWriter(OutputStream a_Stream, String a_TagName) {
		_writer = new PrintWriter(new OutputStreamWriter(a_Stream, StandardCharsets.UTF_8));
		openTag(a_TagName);
	}
	public XMLOutputWriter(PrintWriter a_Writer, String a_TagName) {
		_writer = a_Writer;
		openTag(a_TagName);
	}
	public void setOutputStream(OutputStream a_Stream) {
		// The previous writer is closed and failures are ignored; the open-tag state is kept.
		if (_writer != null) try {_writer.close();} catch (Exception e) {}
		_writer = new PrintWriter(new OutputStreamWriter(a_Stream, StandardCharsets.UTF_8));
	}
	/**
	 * Escape a string for XML output; NUL characters are dropped and
	 * control or non-ASCII characters become numeric references
	 */
	public static String normalizedString(String a_String) {
		StringBuffer str = new StringBuffer();
		// A null input yields an empty string.
		int len = (a_String != null) ? a_String.length() : 0;
		for (int i = 0; i < len; i++) {
			char ch = a_String.charAt(i);
			switch (ch) {
			case '\0':
				break;
			case '<': {
				str.append("&lt;");
				break;
			}
			case '>': {
				str.append("&gt;");
				break;
			}
			case '&': {
				str.append("&amp;");
				break;
			}
			case '"': {
				str.append("&quot;");
				break;
			}
			// Line breaks and tabs are emitted as references so a parser keeps them in attribute
			// values instead of normalizing them to spaces, e.g. '\n' becomes "&#10;".
			case '\r':
			case '\n':
			case '\t': {
				str.append("&#");
				str.append(Integer.toString(ch));
				str.append(';');
				break;
			}
			default: {
				// Other controls and everything above 0x7F become decimal references of the code
				// point, e.g. 'é' (233) becomes "&#233;"; 0x7F itself is kept as is.
				if (Character.isHighSurrogate(ch) && i + 1 < len && Character.isLowSurrogate(a_String.charAt(i + 1))) {
					str.append("&#");
					str.append(Integer.toString(Character.toCodePoint(ch, a_String.charAt(++i))));
					str.append(';');
				} else if (ch < 0x20 || ch > 0x7f) {
					str.append("&#");
					str.append(Integer.toString(ch));
					str.append(';');
				} else {
					str.append(ch);
				}
				break;
			}
			}
		}
		return str.toString();
	}
	/**
	 * Unindent
	 */
	public void unindent() {
		// Removes the last level only; it does nothing when the indent is already empty.
		int index = _indent.lastIndexOf(_indentElement);
		if (index >= 0) _indent = _indent.substring(0,index);
	}
	/**
	 * Close writer
	 */
	public void close() {
		// Only the innermost open tag is closed; outer open tags stay unterminated. Throws
		// NullPointerException when no tag is open, before the writer is closed.
		closeTag();
		try {_writer.close();} catch (Exception e) {}
	}
	/**
	 * Close current tag
	 */
	public void closeTag() {
		// Throws NullPointerException when no tag is open.
		_currentTag.close();
	}
	/**
	 * Close current tag
	 */
	public void closeTag(String a_Value) {
		_currentTag.close(a_Value);
	}
	/**
	 * Close current tag
	 */
	public void closeTag(int a_Value) {
		_currentTag.close(Integer.toString(a_Value));
	}
	/**
	 * Close current tag
	 */
	public void closeTag(long a_Value) {
		_currentTag.close(Long.toString(a_Value));
	}
	/**
	 * Close current tag
	 */
	public void closeTag(byte a_Value) {
		_currentTag.close(Byte.toString(a_Value));
	}
	/**
	 * Close current tag
	 */
	public void closeTag(char a_Value) {
		_currentTag.close(new Character(a_Value).toString());
	}
	/**
	 * Close current tag
	 */
	public void closeTag(float a_Value) {
		_currentTag.close(Float.toString(a_Value));
	}
	
	/**
	 * Close current tag
	 */
	public void closeTag(double a_Value) {
		_currentTag.close(Double.toString(a_Value));
	}
	/**
	 * Close current tag
	 */
	public void closeTag(boolean a_Value) {
		_currentTag.close(new Boolean(a_Value).toString());
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, String a_Value) {
		_currentTag.putAttribute(a_Name, a_Value);
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, int a_Value) {
		_currentTag.putAttribute(a_Name, Integer.toString(a_Value));
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, long a_Value) {
		_currentTag.putAttribute(a_Name, Long.toString(a_Value));
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, byte a_Value) {
		_currentTag.putAttribute(a_Name, Byte.toString(a_Value));
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, char a_Value) {
		_currentTag.putAttribute(a_Name, new Character(a_Value).toString());
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, float a_Value) {
		_currentTag.putAttribute(a_Name, Float.toString(a_Value));
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, double a_Value) {
		_currentTag.putAttribute(a_Name, Double.toString(a_Value));
	}
	/**
	 * Put attribute for current tag
	 */
	public void putAttribute(String a_Name, boolean a_Value) {
		_currentTag.putAttribute(a_Name, new Boolean(a_Value).toString());
	}
	
	/**
	 * Open tag with name
	 */
	public void openTag(String a_Name) {
		_currentTag = new Element(a_Name);
	}
	/**
	 * Put tag with value
	 */
	public void putTag(String a_Name, String a_Value) {
		new Element(a_Name, a_Value);
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, int a_Value) {
		new Element(a_Name, Integer.toString(a_Value));
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, long a_Value) {
		new Element(a_Name, Long.toString(a_Value));
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, byte a_Value) {
		new Element(a_Name, Byte.toString(a_Value));
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, char a_Value) {
		new Element(a_Name, new Character(a_Value).toString());
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, float a_Value) {
		new Element(a_Name, Float.toString(a_Value));
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, double a_Value) {
		new Element(a_Name, Double.toString(a_Value));
	}
	/**
	 * Put tag with name and value
	 */
	public void putTag(String a_Name, boolean a_Value) {
		new Element(a_Name, new Boolean(a_Value).toString());
	}
	/**
	 * Put CDATA tag with name and value
	 */
	public void putCDATATag(String a_Name, String a_Value) {
		new Element(a_Name, a_Value, true);
	}
	/**
	 * Test
	 */
	public static void main(String[] args) {
		
		// Prints <TEST TIMESTAMP="...">, then indented <TEST2>A</TEST2>, <TEST3 SYS="1"/> and
		// <TEST4 BOOL="true">1.2</TEST4>, then </TEST> on its own line.
		XMLOutputWriter writer = new XMLOutputWriter(System.out);
		
		writer.openTag("TEST");
		writer.putAttribute("TIMESTAMP", System.currentTimeMillis());
		
		writer.putTag("TEST2", 'A');
		
		writer.openTag("TEST3");
		writer.putAttribute("SYS", 1);
		writer.closeTag();
		
		writer.openTag("TEST4");
		writer.putAttribute("BOOL", true);
		writer.closeTag(1.2);
		
		writer.closeTag();
	}
}
