/*
 * Checks that a Station written through XMLOutputWriter and parsed back by XMLBootstrapParser
 * keeps its name attribute and its depth and comment texts. Station serves as both the root
 * consumer and the writer of its own body. A second test checks that a non-ASCII attribute is
 * decoded using the document's declared encoding.
 */
package com.fenvarex.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.xml.sax.Attributes;

/**
 * An object written with XMLOutputWriter and read back with XMLBootstrapParser gives the same values.
 */
public class XMLRoundTripTest {

	public static class Station implements RootSAXConsumer, XMLExternalizable {
		private String name;
		private String depth;
		private String comment;

		public void setDepth(String depth) { this.depth = depth; }

		public void setComment(String comment) { this.comment = comment; }

		public void buildFromElement(String uri, String local, String qName, Attributes attrs) {
			name = attrs.getValue("name");
		}

		public SAXConsumer consumeElement(String uri, String local, String qName, Attributes attrs) {
			// Any child not named depth, comment included, is bound to setComment by method name.
			return new Element2Field(this, "depth".equals(qName) ? "setDepth" : "setComment");
		}

		public void consumeCharacters(String chars) {
		}

		public void writeXMLOn(XMLOutputWriter writer) {
			writer.putAttribute("name", name);
			writer.putTag("depth", depth);
			writer.putTag("comment", comment);
		}
	}

	@Test
	public void writtenObjectReadsBackWithTheSameValues() throws Exception {
		Station out = new Station();
		out.name = "ST 01";
		out.depth = "12.5";
		// Equality holds only if the quote, less-than and ampersand come back unchanged after
		// writing and parsing.
		out.comment = "a < b & \"c\"";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLOutputWriter writer = new XMLOutputWriter(bytes, "station");
		out.writeXMLOn(writer);
		writer.close();

		Station in = new Station();
		new XMLBootstrapParser(in).parse(new ByteArrayInputStream(bytes.toByteArray()), false);
		assertEquals(out.name, in.name);
		assertEquals(out.depth, in.depth);
		assertEquals(out.comment, in.comment);
	}

	@Test
	public void theEncodingThatTheDocumentDeclaresIsRead() throws Exception {
		// A single ISO-8859-15 byte for the accented letter would not decode as UTF-8.
		byte[] document = "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?><station name=\"Baie de Sa\u00efne\"/>".getBytes("ISO-8859-15");
		Station in = new Station();
		new XMLBootstrapParser(in).parse(new ByteArrayInputStream(document), false);
		assertEquals("Baie de Sa\u00efne", in.name);
	}
}
