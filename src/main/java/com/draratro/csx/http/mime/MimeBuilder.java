package com.draratro.csx.http.mime;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Vector;

/**
 * Implement a MIME builder class.
 *
 * This class generates body data of multipart request.
 */
@SuppressLint("Assert")
public final class MimeBuilder {

    /**
     * Shared by all builders and changed only inside the synchronized nextBoundary.
     */
    static long boundaryCounter = 0;
    @SuppressLint("TrulyRandom")
    static SecureRandom random = new SecureRandom();

    private MimeState state = MimeState.MimeBuilderStateNone;
    private ByteChain body = new ByteChain();
    private ByteChain headerBuffer = null;
    private String boundary = null;
    private Vector<Header> headers = new Vector<Header>();
    private Header[] headerArray = null;
    private boolean built = false;
    private boolean hasContentLength = false;

    /**
     * Generates a new unique multipart boundary.
     */
    private synchronized static String nextBoundary() {
        boundaryCounter++;
        // The counter, a random hex value and the current time together keep boundaries from the
        // same process distinct.
        return "Boundary_" + boundaryCounter + "_" + Long.toHexString(random.nextLong()) + "_"
                + System.currentTimeMillis();
    }

    /**
     * Used when this builder is nested as a part: its headers, a blank line, then its body.
     * Calling getHeaders and getStream builds this builder, freezing it. On any failure an empty
     * chain is used instead.
     */
    private ByteChain getHeaderStream() {
        // Asserts run only when assertions are enabled.
        assert(state == MimeState.MimeBuilderStatePart);
        if (headerBuffer != null) {
            return headerBuffer;
        }
        headerBuffer = new ByteChain();
        try {
            for (Header header : getHeaders()) {
                headerBuffer.appendString(header.name);
                headerBuffer.appendString(": ");
                headerBuffer.appendString(header.value);
                headerBuffer.appendString("\r\n");
            }
            headerBuffer.appendString("\r\n");
            headerBuffer.appendChain(getStream());
        } catch (Exception e) {
            headerBuffer = new ByteChain();
        }
        return headerBuffer;
    }

    private void build() throws IOException {
        // The closing delimiter is added only after parts were added through addMultipart.
        if (state == MimeState.MimeBuilderStateMain) {
            // add multipart termination "--"
            body.appendString("--");
            body.appendString(boundary);
            body.appendString("--");
        }
        int headerCount = headers.size();
        if (hasContentLength) {
            headerCount++;
        }
        headerArray = new Header[headerCount];

        for (int ii = 0; ii < headers.size(); ii++) {
            headerArray[ii] = headers.get(ii);
        }
        if (hasContentLength) {
            // Added last. The value is the body length after the closing delimiter was appended.
            headerArray[--headerCount] = new Header("content-Length", String.valueOf(body.length));
        }
        built = true;
    }

    /**
     * Returns the content body of multipart request.
     *
     * @return Data stream of multipart request.
     */
    public ByteChain getStream() throws IOException {
        // Only the first call builds; later calls return the same body.
        if (!built) {
            build();
        }
        return body;
    }

    /**
     * Add a new part of multipart request, as a ByteChain.
     *
     * @param part Part of multipart request.
     */
    public MimeBuilder addPart(ByteChain part) throws IOException {
        // addPart or addStream is expected only once, as the first call on a fresh builder.
        assert(state == MimeState.MimeBuilderStateNone);
        assert(!built);
        state = MimeState.MimeBuilderStatePart;
        body.appendChain(part);
        return this;
    }

    /**
     * Add a new part of multipart request, as a MimeBuilder.
     *
     * @param part Part of multipart request.
     */
    public MimeBuilder addMultipart(MimeBuilder part) throws IOException {
        assert(!built);
        assert(state != MimeState.MimeBuilderStatePart);
        state = MimeState.MimeBuilderStateMain;
        if (boundary == null) {
            boundary = nextBoundary();
        }

        // Each nested part is framed as "--boundary" CRLF, the part, then CRLF.
        body.appendString("--");
        body.appendString(boundary);
        body.appendString("\r\n");
        body.appendChain(part.getHeaderStream());
        body.appendString("\r\n");
        return this;
    }

    /**
     * Add a new part of multipart request, as a standard InputStream.
     *
     * @param stream Part of multipart request.
     * @param length Length of the stream data.
     */
    public MimeBuilder addStream(InputStream stream, long length) throws IOException {
        assert(state == MimeState.MimeBuilderStateNone);
        assert(!built);
        state = MimeState.MimeBuilderStatePart;
        body.appendStream(stream, length);
        return this;
    }

    /**
     * Add a header into MimeBuilder.
     *
     * @param name Header name.
     * @param value Header value.
     */

    @SuppressLint("DefaultLocale")
	public MimeBuilder addHeader(final String name, String value) {
        // Headers added after building are ignored.
        if (!built) {
            if (name.equalsIgnoreCase("content-type")) {
                // In case header is content-type, need to rewrite if this is multipart.
                if (value.toLowerCase().contains("multipart")) {
                    // The boundary parameter is replaced by the builder's own boundary.
                    if (boundary == null) {
                        this.boundary = nextBoundary();
                    }
                    // Any boundary parameter is replaced. For example, "multipart/mixed;
                    // boundary=x" becomes "multipart/mixed; boundary=" followed by the builder's
                    // boundary.
                    String[] parts = value.split(";");
                    Vector<String> cleaned = new Vector<String>();
                    for (String part : parts) {
                        // Any segment containing "boundary", in any case, is removed.
                        if (!part.toLowerCase().contains("boundary")) {
                            cleaned.add(part);
                        }
                    }
                    StringBuilder result = new StringBuilder();
                    String separator = "";
                    for (String part : cleaned) {
                        result.append(separator);
                        result.append(part);
                        separator = "; ";
                    }
                    value = result.append("; boundary=").append(this.boundary).toString();
                }
                headers.add(new Header(name, value));
            } else if (name.equalsIgnoreCase("content-length")) {
                // The value is ignored. The header is only recorded as present, and the real
                // length is computed in build().
                hasContentLength = true;
            } else {
                headers.add(new Header(name, value));
            }
        }
        return this;
    }

    /**
     * Returns a list of headers of multipart request.
     *
     * @return headers Headers of multipart request.
     */
    public Header[] getHeaders() throws IOException {
        if (!built) {
            build();
        }
        return headerArray;
    }
}
