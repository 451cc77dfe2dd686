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
        // The value printed as max is the inherited usn field.
        return "ListSportsPropertyRequest [key=" + key
                + ", max=" + usn + ", pagingKey=" + pagingKey + "]";
    }

}
