// Stand-in for the outside feed parser library (package com.a.a), which no registry serves:
// the parser. It reads an XML document with the platform's SAX parser and hands each element to
// the rules that match its path, with the caller's user object.
package com.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import com.a.a.a.Rule;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Parser<T> {
    /** The factory every parser reads with. */
    private static final SAXParserFactory FACTORY = SAXParserFactory.newInstance();

    /** True while a document is read; clearing it stops the parser at the next element. */
    public volatile boolean running;

    private final Rule<T>[] rules;

    @SuppressWarnings("unchecked")
    public Parser(Rule[] rules) {
        this.rules = rules;
    }

    /**
     * Reads the document, handing its elements to the rules. Throws InterruptedIOException when
     * running is cleared, as the document was not read to its end.
     */
    public void parse(InputStream input, final T user) throws ParseException, IOException {
        running = true;
        try {
            FACTORY.newSAXParser().parse(input, new DefaultHandler() {
                private final StringBuilder path = new StringBuilder();
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    if (!running) {
                        throw new Stopped();
                    }
                    path.append('/').append(qName);
                    text.setLength(0);
                    for (Rule<T> rule : rules) {
                        if (rule.matches(path.toString())) {
                            rule.start(attributes, user);
                        }
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    String elementText = text.toString().trim();
                    for (Rule<T> rule : rules) {
                        if (rule.matches(path.toString())) {
                            rule.end(elementText, user);
                        }
                    }
                    path.setLength(path.lastIndexOf("/"));
                    text.setLength(0);
                }
            });
        } catch (Stopped stopped) {
            throw new InterruptedIOException("the read was stopped");
        } catch (SAXException | ParserConfigurationException ex) {
            throw new ParseException(ex);
        } finally {
            running = false;
        }
    }

    private static final class Stopped extends SAXException {
    }
}
