/*
 * Get request naming an object id and a content selector; each is set by a chained wither and
 * starts null.
 */
package com.draratro.csx.protocol;

public class GetRequest extends SyncRequest {
    protected String id = null;
    /**
     * usn has no wither here, so it stays null unless a subclass or same-package code sets it.
     */
    protected Long usn = null;
    protected ContentSelector contentType = null;

    public GetRequest withContentType(final ContentSelector contentType) {
        this.contentType = contentType;
        return this;
    }

    public GetRequest withId(final String id) {
        this.id = id;
        return this;
    }

   public String getId() {
        return id;
    }

    public Long getUsn() {
        return usn;
    }

    @Override
    public String toString() {
        // contentType is left out of this text.
        return "GetRequest [id=" + id + ", usn=" + usn + "]";
    }

    public ContentSelector getContentType() {
        return contentType;
    }
}
