/*
 * List request adding a key string to the inherited max and pagingKey. withKey returns this, and
 * toString prints all three fields.
 */
package com.draratro.csx.protocol;

public class ListSportsPropertyRequest extends ListRequest {

    protected String key = null;

    public ListSportsPropertyRequest withKey(final String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "ListSportsPropertyRequest [key=" + key
                + ", max=" + max + ", pagingKey=" + pagingKey + "]";
    }

}
