package com.draratro.csx.http.mime;

/**
 * One header of a MIME part: a name and its value.
 */
public final class Header {
    final String name;
    final String value;

    Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
