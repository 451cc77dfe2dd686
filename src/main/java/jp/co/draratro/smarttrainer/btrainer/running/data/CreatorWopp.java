/*
 * Converts a creator and a wopp id to and from a JSON key-value string under the keys "CreatorID"
 * and "WoppID".
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class CreatorWopp {

    private String woppId;
    private Creator creator;

    public CreatorWopp() {

    }

    public Creator getCreator() {
        return creator;
    }

    public void setWoppId(final String woppId) {
        this.woppId = woppId;
    }

    public void setCreator(final Creator creator) {
        this.creator = creator;
    }

    public String toQueryString() {
        JsonKeyValueStore store = new JsonKeyValueStore();
        // Both fields must be set first, since a null creator or woppId throws
        // NullPointerException here, and the creator text written here is what parseQueryString
        // hands to Creator.fromCode.
        store.putString("CreatorID", creator.toString());
        store.putString("WoppID", woppId.toString());
        return store.toString();
    }

    public void parseQueryString(final String queryString) {
        JsonKeyValueStore store = new JsonKeyValueStore(queryString);
        this.creator = Creator.fromCode(store.getString("CreatorID"));
        this.woppId = store.getString("WoppID");
    }

}
