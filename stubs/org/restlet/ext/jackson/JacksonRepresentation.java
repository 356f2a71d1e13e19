/*
 * Small replacement for the Restlet extension class org.restlet.ext.jackson.JacksonRepresentation
 * as it was on Jackson 1, which is not served on Maven Central (the served ext.jackson uses Jackson 2
 * and ignores the org.codehaus.jackson annotations this project's classes carry). Only what this
 * project calls: read an object of a given type from JSON, or write an object as JSON
 * (application/json). Jackson 1 (org.codehaus.jackson) does the work, except for classes that carry
 * com.fasterxml.jackson annotations, which go through a Jackson 2 ObjectMapper.
 */
package org.restlet.ext.jackson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.representation.OutputRepresentation;
import org.restlet.representation.Representation;

public class JacksonRepresentation<T> extends OutputRepresentation {

    /** Jackson 1 mapper with its defaults; shared, as mappers are thread-safe once built. */
    private static final org.codehaus.jackson.map.ObjectMapper JACKSON1 =
            new org.codehaus.jackson.map.ObjectMapper();

    /** Jackson 2 mapper with its defaults, for classes with com.fasterxml.jackson annotations. */
    private static final com.fasterxml.jackson.databind.ObjectMapper JACKSON2 =
            new com.fasterxml.jackson.databind.ObjectMapper();

    /** Per class: does it (or a superclass, or their members) carry com.fasterxml.jackson annotations? */
    private static final ClassValue<Boolean> USES_JACKSON2 = new ClassValue<Boolean>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            return hasFasterxmlAnnotations(type);
        }
    };

    /** The JSON to read the object from, or null once read (or when built from an object). */
    private Representation source;

    private final Class<T> type;

    private T object;

    /** Reads an object of the given type from a JSON representation (on first getObject()). */
    public JacksonRepresentation(Representation representation, Class<T> type) {
        super(representation != null && representation.getMediaType() != null
                ? representation.getMediaType() : MediaType.APPLICATION_JSON);
        this.source = representation;
        this.type = type;
    }

    /**
     * Writes the given object as JSON (application/json). Declares IOException because callers
     * build it inside blocks that catch it.
     */
    @SuppressWarnings("unchecked")
    public JacksonRepresentation(T object) throws IOException {
        super(MediaType.APPLICATION_JSON);
        setCharacterSet(CharacterSet.UTF_8);
        this.object = object;
        this.type = object == null ? null : (Class<T>) object.getClass();
        this.source = null;
    }

    /** The object written, or the one read from the JSON (read once, then kept). */
    public T getObject() throws IOException {
        // An unavailable or empty source gives null without parsing. The source is dropped before
        // the read, so a read that throws is not retried and later calls return null. Restlet's
        // class reads from its source again on each call until an object is set.
        if (this.source != null) {
            Representation rep = this.source;
            this.source = null;
            if (rep.isAvailable() && !rep.isEmpty()) {
                Class<T> target = this.type;
                if (target == null) {
                    @SuppressWarnings("unchecked")
                    Class<T> any = (Class<T>) Object.class;
                    target = any;
                }
                try (InputStream in = rep.getStream()) {
                    // The declared target picks the mapper, so reading as Object always goes
                    // through Jackson 1. Only the superclass chain is searched, so a class whose
                    // Jackson 2 annotations sit only on interfaces stays on Jackson 1.
                    if (usesJackson2(target)) {
                        this.object = JACKSON2.readValue(in, target);
                    } else {
                        this.object = JACKSON1.readValue(in, target);
                    }
                }
            }
        }
        return this.object;
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        // A representation built from JSON is parsed and serialized again here, so its output need
        // not match its input byte for byte. Restlet's class copies the wrapped content as it is.
        T value = getObject();
        // Both write UTF-8 and leave the caller's stream open (flushed).
        if (value != null && usesJackson2(value.getClass())) {
            JACKSON2.writer()
                    .without(com.fasterxml.jackson.core.JsonGenerator.Feature.AUTO_CLOSE_TARGET)
                    .writeValue(outputStream, value);
        } else {
            org.codehaus.jackson.JsonGenerator generator = JACKSON1.getJsonFactory()
                    .createJsonGenerator(outputStream, org.codehaus.jackson.JsonEncoding.UTF8);
            generator.disable(org.codehaus.jackson.JsonGenerator.Feature.AUTO_CLOSE_TARGET);
            try {
                JACKSON1.writeValue(generator, value);
            } finally {
                generator.close();
            }
        }
        outputStream.flush();
    }

    /** True when the class is to be handled by Jackson 2 rather than Jackson 1. */
    static boolean usesJackson2(Class<?> type) {
        return type != null && USES_JACKSON2.get(type);
    }

    private static boolean hasFasterxmlAnnotations(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                if (anyFasterxml(c.getDeclaredAnnotations())) {
                    return true;
                }
                for (Field f : c.getDeclaredFields()) {
                    if (anyFasterxml(f)) {
                        return true;
                    }
                }
                for (Method m : c.getDeclaredMethods()) {
                    if (anyFasterxml(m) || anyFasterxml(m.getParameterAnnotations())) {
                        return true;
                    }
                }
                for (Constructor<?> k : c.getDeclaredConstructors()) {
                    if (anyFasterxml(k) || anyFasterxml(k.getParameterAnnotations())) {
                        return true;
                    }
                }
            } catch (LinkageError | SecurityException e) {
                // A class whose members cannot be introspected: treat this level as unannotated.
            }
        }
        return false;
    }

    private static boolean anyFasterxml(AccessibleObject member) {
        return anyFasterxml(member.getDeclaredAnnotations());
    }

    private static boolean anyFasterxml(Annotation[][] parameterAnnotations) {
        for (Annotation[] annotations : parameterAnnotations) {
            if (anyFasterxml(annotations)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyFasterxml(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a.annotationType().getName().startsWith("com.fasterxml.jackson.")) {
                return true;
            }
        }
        return false;
    }
}
