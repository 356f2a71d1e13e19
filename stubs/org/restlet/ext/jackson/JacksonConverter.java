/*
 * Small replacement for the Restlet extension class org.restlet.ext.jackson.JacksonConverter as it
 * was on Jackson 1, which is not served on Maven Central. A Restlet converter that turns objects
 * into application/json representations and back, through JacksonRepresentation (Jackson 1, or
 * Jackson 2 for classes carrying com.fasterxml.jackson annotations).
 */
package org.restlet.ext.jackson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.channels.ReadableByteChannel;
import java.util.List;

import org.restlet.data.MediaType;
import org.restlet.data.Preference;
import org.restlet.engine.converter.ConverterHelper;
import org.restlet.engine.resource.VariantInfo;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Resource;
import org.restlet.util.Series;

public class JacksonConverter extends ConverterHelper {

    private static final VariantInfo JSON_VARIANT = new VariantInfo(MediaType.APPLICATION_JSON);

    /** Exactly application/json, whatever its parameters. */
    private static boolean isJson(MediaType mediaType) {
        return mediaType != null && MediaType.APPLICATION_JSON.equals(mediaType, true);
    }

    /** Classes left to Restlet's other converters (text, streams, files, forms, representations). */
    private static boolean isConvertible(Class<?> type) {
        return type != null
                && !Representation.class.isAssignableFrom(type)
                && !CharSequence.class.isAssignableFrom(type)
                && !InputStream.class.isAssignableFrom(type)
                && !Reader.class.isAssignableFrom(type)
                && !ReadableByteChannel.class.isAssignableFrom(type)
                && !File.class.isAssignableFrom(type)
                && !Series.class.isAssignableFrom(type)
                && type != byte[].class;
    }

    @Override
    public List<Class<?>> getObjectClasses(Variant source) {
        if (source != null && isJson(source.getMediaType())) {
            return addObjectClass(null, Object.class);
        }
        return null;
    }

    @Override
    public List<VariantInfo> getVariants(Class<?> source) {
        if (isConvertible(source)) {
            return addVariant(null, JSON_VARIANT);
        }
        return null;
    }

    @Override
    public float score(Object source, Variant target, Resource resource) {
        if (source == null || !isConvertible(source.getClass())) {
            return -1.0F;
        }
        MediaType wanted = target == null ? null : target.getMediaType();
        if (wanted == null) {
            return 0.5F; // no preference stated: JSON will do
        }
        if (isJson(wanted)) {
            return 1.0F;
        }
        if (wanted.includes(MediaType.APPLICATION_JSON)) {
            return 0.5F; // a wildcard such as */* or application/*
        }
        return -1.0F;
    }

    @Override
    public <T> float score(Representation source, Class<T> target, Resource resource) {
        if (source == null || !isConvertible(target)) {
            return -1.0F;
        }
        if (source instanceof JacksonRepresentation || isJson(source.getMediaType())) {
            return 1.0F;
        }
        return -1.0F;
    }

    /**
     * Any source is parsed as JSON. A JacksonRepresentation holding an object of another class is
     * written out and parsed again as the target. Restlet's converter returns such an object
     * unchanged and converts nothing that is not JSON.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T toObject(Representation source, Class<T> target, Resource resource) throws IOException {
        if (source == null) {
            return null;
        }
        if (source instanceof JacksonRepresentation) {
            Object value = ((JacksonRepresentation<?>) source).getObject();
            if (value == null || target == null || target.isInstance(value)) {
                return (T) value;
            }
        }
        return new JacksonRepresentation<T>(source, target).getObject();
    }

    /**
     * The target variant is ignored, so the result is always new application/json. Restlet's
     * converter hands a JacksonRepresentation source back unchanged.
     */
    @Override
    public Representation toRepresentation(Object source, Variant target, Resource resource) throws IOException {
        return new JacksonRepresentation<Object>(source);
    }

    @Override
    public <T> void updatePreferences(List<Preference<MediaType>> preferences, Class<T> entity) {
        if (isConvertible(entity)) {
            updatePreferences(preferences, MediaType.APPLICATION_JSON, 1.0F);
        }
    }
}
