/*
 * List request adding a session string to the inherited max and pagingKey. toString prints all
 * three fields, showing null where a field is unset.
 */
package com.draratro.csx.protocol;

public class ListSenserDataBagRequest extends ListRequest {

    protected String session = null;

    public ListSenserDataBagRequest withSession(final String session) {
        this.session = session;
        return this;
    }

    public String getSession() {
        return session;
    }

    @Override
    public String toString() {
        return "ListSenserDataBagRequest [session=" + session + ", max=" + max + ", pagingKey=" + pagingKey + "]";
    }
}
