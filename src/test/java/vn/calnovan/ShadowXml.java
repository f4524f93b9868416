/*
 * Replaces Android's Xml.parse with the JDK's namespace-aware SAX parser, which feeds the given
 * ContentHandler from the stream. Errors while building the parser are wrapped in SAXException.
 */
package vn.calnovan;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Test shadow: Xml.parse runs on native Expat, absent under Robolectric, so the JDK's SAX parser reads instead. */
@Implements(Xml.class)
public class ShadowXml {
	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
		XMLReader reader;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			reader = factory.newSAXParser().getXMLReader();
		} catch (Exception e) {
			throw new SAXException(e);
		}
		reader.setContentHandler(handler);
		InputSource source = new InputSource(in);
		// Turns the enum name into a charset name, such as UTF_8 into "UTF-8".
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.parse(source);
	}
}
