package com.draratro.csx.http.mime;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Builds a JSON document in the form of a stream of bytes.
 */
public final class JsonWriter {

    ByteChain buffer = new ByteChain();
    boolean closed = false;
    /**
     * Null before the first property. appendString ignores null, so no leading comma is written.
     */
    String separator = null;

    /**
     * Creates a new JSON document.
     */
    public JsonWriter() throws IOException {
        // Builds one flat object. The document is opened here and closed by end().
        buffer.appendString("{");
    }

    private void writeName(String name) throws IOException {
        buffer.appendString(separator).appendString("\"").appendString(name).appendString("\":");
        separator = ",";
    }

    private void checkNotClosed() {
        if (closed) {
            // Throws AssertionError rather than IOException once end() has been called.
            throw new AssertionError("Edit mode is already finished");
        }
    }

    private boolean isNonEmpty(String value) {
        return value != null && value.length() > 0;
    }

    private String escape(String value) {
        StringBuilder result = new StringBuilder("\"");
        for (int ii = 0; ii < value.length(); ii++) {
            String ch1 = value.substring(ii, ii + 1);
            String chx = ch1;
            // Quotes, slash, backslash and control characters below 0x20 are escaped. Other
            // characters pass through and are encoded as UTF-8 by ByteChain.
            if ("\"".equals(ch1)) {
                chx = "\\\"";
            } else if ("/".equals(ch1)) {
                chx = "\\/";
            } else if ("\b".equals(ch1)) {
                chx = "\\b";
            } else if ("\f".equals(ch1)) {
                chx = "\\f";
            } else if ("\n".equals(ch1)) {
                chx = "\\n";
            } else if ("\r".equals(ch1)) {
                chx = "\\r";
            } else if ("\t".equals(ch1)) {
                chx = "\\t";
            } else if (ch1.charAt(0) < 0x20) {
                chx = String.format("\\u%04x", (int) ch1.charAt(0));
            } else if ("\\".equals(ch1)) {
                chx = "\\\\";
                // An existing \\uXXXX escape is kept as it is.
                if (ii <= value.length() - 6) {
                    // An existing backslash-u escape with four hex digits is copied unchanged, six
                    // characters, and the index skips past it.
                    String ch6 = value.substring(ii, ii + 6);
                    if (Pattern.compile("^\\\\u[0-9a-fA-F]{4}$").matcher(ch6).find()) {
                        result.append(ch6);
                        ii += 5;
                        continue;
                    }
                }
            }
            result.append(chx);
        }
        return result.append("\"").toString();
    }

    /**
     * Completes the JSON document and returns it.
     *
     * @return the JSON document, as a ByteChain.
     */
    public ByteChain end() throws IOException {
        // Calling end() more than once adds only one closing brace and returns the same chain.
        if (!closed) {
            buffer.appendString("}");
            closed = true;
        }
        return buffer;
    }

    /**
     * Appends a long value to JSON document.
     *
     * @param name Property name.
     * @param value Value to be added.
     * @return JsonWriter.
     */
    public JsonWriter putLong(String name, long value) throws IOException {
        checkNotClosed();
        if (isNonEmpty(name)) {
            writeName(name);
            buffer.appendString(String.valueOf(value));
        }
        return this;
    }

    /**
     * Appends the content of a data stream as the value.
     *
     * @param name Property name
     * @param stream Data stream to be added.
     * @param length Length of the stream data.
     * @return JsonWriter.
     */
    public JsonWriter putStream(String name, InputStream stream, long length) throws IOException {
        checkNotClosed();
        // Stream bytes are written as raw JSON, so the caller supplies any quotes. The property is
        // dropped unless the name is non-empty, the stream is non-null and length is positive.
        if (isNonEmpty(name) && stream != null && 0 < length) {
            writeName(name);
            buffer.appendStream(stream, length);
        }
        return this;
    }

    /**
     * Appends a number value to JSON document.
     *
     * @param name Property name
     * @param number Value to be added.
     * @return JsonWriter
     */
    public JsonWriter putNumber(String name, Number number) throws IOException {
        checkNotClosed();
        if (isNonEmpty(name) && number != null) {
            writeName(name);
            buffer.appendString(number.toString());
        }
        return this;
    }

    /**
     * Appends a string value to JSON document.
     *
     * @param name Property name.
     * @param value Value to be added.
     * @return JsonWriter
     */
    public JsonWriter putString(String name, String value) throws IOException {
        checkNotClosed();
        // An empty or null value drops the whole property rather than writing "".
        if (isNonEmpty(name) && isNonEmpty(value)) {
            writeName(name);
            value = escape(value);
            buffer.appendString(value);
        }
        return this;
    }
}
