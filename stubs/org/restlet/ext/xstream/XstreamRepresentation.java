/*
 * Small replacement for the Restlet extension class org.restlet.ext.xstream.XstreamRepresentation,
 * which is not served on Maven Central. Only what this project calls: read an object of a given
 * type from an XML representation, or write an object as XML (application/xml), through an
 * XStream instance that callers may configure (getXstream()) before getObject() or write().
 */
package org.restlet.ext.xstream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.representation.OutputRepresentation;
import org.restlet.representation.Representation;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

/**
 * Reads an object from a representation, or writes one, always through one default XStream as XML.
 * Restlet's class switches to a JSON driver for JSON media types; this stub has no such switch.
 */
public class XstreamRepresentation<T> extends OutputRepresentation {

    /** Created eagerly so that callers can configure it; used only when reading or writing. */
    private final XStream xstream = new XStream();

    /** The XML to read the object from, or null once read (or when built from an object). */
    private Representation source;

    private final Class<T> type;

    private T object;

    /** Reads an object of the given type from an XML representation (on first getObject()). */
    public XstreamRepresentation(Representation representation, Class<T> type) {
        // A JSON media type is kept as the label, but getObject() and write() still treat the
        // content as XML.
        super(representation != null && representation.getMediaType() != null
                ? representation.getMediaType() : MediaType.APPLICATION_XML);
        this.source = representation;
        this.type = type;
        if (type != null) {
            // XStreamAlias on the class gives the root element name, etc.
            this.xstream.processAnnotations(type);
            // The caller names the type it expects; further types follow XStream's security
            // defaults or the permissions the caller adds through getXstream().
            this.xstream.allowTypes(new Class<?>[] { type });
        }
    }

    /**
     * Writes the given object as XML (application/xml). Declares IOException because callers
     * build it inside blocks that catch it.
     */
    @SuppressWarnings("unchecked")
    public XstreamRepresentation(T object) throws IOException {
        super(MediaType.APPLICATION_XML);
        setCharacterSet(CharacterSet.UTF_8);
        this.object = object;
        this.type = object == null ? null : (Class<T>) object.getClass();
        this.source = null;
    }

    public XStream getXstream() {
        return this.xstream;
    }

    /** The object written, or the one read from the XML (read once, then kept). */
    @SuppressWarnings("unchecked")
    public T getObject() throws IOException {
        if (this.source != null) {
            Representation rep = this.source;
            this.source = null;
            if (rep.isAvailable() && !rep.isEmpty()) {
                try {
                    Object read;
                    if (rep.getCharacterSet() != null) {
                        try (Reader reader = rep.getReader()) {
                            read = this.xstream.fromXML(reader);
                        }
                    } else {
                        try (InputStream in = rep.getStream()) {
                            read = this.xstream.fromXML(in);
                        }
                    }
                    if (read != null && this.type != null && !this.type.isInstance(read)) {
                        throw new IOException("XML holds a " + read.getClass().getName()
                                + ", not a " + this.type.getName());
                    }
                    this.object = (T) read;
                } catch (XStreamException e) {
                    throw new IOException("Cannot read the XML representation: " + e.getMessage(), e);
                }
            }
        }
        return this.object;
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        T value = getObject();
        CharacterSet charset = getCharacterSet() != null ? getCharacterSet() : CharacterSet.UTF_8;
        Writer writer = new OutputStreamWriter(outputStream, charset.toCharset());
        try {
            this.xstream.toXML(value, writer);
        } catch (XStreamException e) {
            throw new IOException("Cannot write the object as XML: " + e.getMessage(), e);
        }
        // Flush but leave the caller's stream open.
        writer.flush();
    }
}
