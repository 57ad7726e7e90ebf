/*
 * Static helper that parses XML through one shared SAX parser and writes every failure to the log
 * instead of throwing. The parser is built once when the class loads, with external general and
 * parameter entities switched off. Each parse overload locks that parser for the whole parse, so
 * concurrent callers run one after another. Results reach the caller only through the handler it
 * passes in, which is also the only way a caller can tell that parsing stopped early.
 */
package meltevel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import meltevel.log.Log;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser {

	/**
	 * If the factory setup fails, the error is logged and this field stays null.
	 */
	private static SAXParser moParser;
	
	static {
		try {
			SAXParserFactory oFactory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			oFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			moParser = oFactory.newSAXParser();
		} catch (Exception oException) {
			Log.write(Log.ERROR, oException);
		}
		
	}

	
	/** Not instantiable. */
	private XMLParser() {
	}
	
	
	public static final void parse(File aoFile, DefaultHandler aoHandler) {
		try {
			// A SAXParser instance is not thread-safe, so the shared one is locked for the length
			// of each parse.
			synchronized (moParser) {
				moParser.parse(aoFile, aoHandler);
			}
		} catch (SAXParseException oException) {
			Log.write(Log.ERROR, "Line: " + oException.getLineNumber() + "  Column: " + oException.getColumnNumber());
			Log.write(Log.ERROR, oException);
			Log.write(Log.ERROR, oException.getException());
		} catch (SAXException oException) {
			Log.write(Log.ERROR, oException);
		} catch (IOException oException) {
			Log.write(Log.ERROR, oException);
		}
	}
	
	
	public static final void parse(InputSource aoSource, DefaultHandler aoHandler) {
		try {
			synchronized (moParser) {
				moParser.parse(aoSource, aoHandler);
			}
		} catch (SAXParseException oException) {
			Log.write(Log.ERROR, "Line: " + oException.getLineNumber() + "  Column: " + oException.getColumnNumber());
			Log.write(Log.ERROR, oException);
			Log.write(Log.ERROR, oException.getException());
		} catch (SAXException oException) {
			Log.write(Log.ERROR, oException);
		} catch (IOException oException) {
			Log.write(Log.ERROR, oException);
		}
	}
	
	
	public static final void parse(InputStream aoStream, DefaultHandler aoHandler) {
		try {
			synchronized (moParser) {
				moParser.parse(aoStream, aoHandler);
			}
		} catch (SAXParseException oException) {
			Log.write(Log.ERROR, "Line: " + oException.getLineNumber() + "  Column: " + oException.getColumnNumber());
			Log.write(Log.ERROR, oException);
			Log.write(Log.ERROR, oException.getException());
		} catch (SAXException oException) {
			Log.write(Log.ERROR, oException);
		} catch (IOException oException) {
			Log.write(Log.ERROR, oException);
		}
	}
	
	
	/**
	 * The system ID gives the parser a base against which relative references in the stream are
	 * resolved.
	 */
	public static final void parse(InputStream aoStream, DefaultHandler aoHandler, String asSystemID) {
		try {
			synchronized (moParser) {
				moParser.parse(aoStream, aoHandler, asSystemID);
			}
		} catch (SAXParseException oException) {
			Log.write(Log.ERROR, "Line: " + oException.getLineNumber() + "  Column: " + oException.getColumnNumber());
			Log.write(Log.ERROR, oException);
			Log.write(Log.ERROR, oException.getException());
		} catch (SAXException oException) {
			Log.write(Log.ERROR, oException);
		} catch (IOException oException) {
			Log.write(Log.ERROR, oException);
		}
	}
	
	
	/**
	 * The parser opens the URI itself.
	 */
	public static final void parse(String asURI, DefaultHandler aoHandler) {
		try {
			synchronized (moParser) {
				moParser.parse(asURI, aoHandler);
			}
		} catch (SAXParseException oException) {
			Log.write(Log.ERROR, "Line: " + oException.getLineNumber() + "  Column: " + oException.getColumnNumber());
			Log.write(Log.ERROR, oException);
			Log.write(Log.ERROR, oException.getException());
		} catch (SAXException oException) {
			Log.write(Log.ERROR, oException);
		} catch (IOException oException) {
			Log.write(Log.ERROR, oException);
		}
	}
}
