/*
 * Holds the localized content of one notification. parseBodies reads a JSON file and builds one
 * body per element of its "bodies" array, tagging each with the notification id and marking the
 * first element. Each body needs lang, title and at least one of url or html; message is optional.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBody extends Condition2 {
    private String notificationId;
    private String language;
    private String html;
    private String url;
    private String title;
    private String message;
    private boolean first;

    /**
     * Returns null when the path is null or empty or readBytes returns null. Any invalid body
     * throws and discards the whole list.
     */
    public static List<NotificationBody> parseBodies(String id, String filePath) throws JSONException {
        List<NotificationBody> bodies = null;
        JSONObject jsonObj = null;
        if (filePath != null && filePath.length() > 0) {
            byte[] bytes = FileUtils.readBytes(filePath);
            if (bytes != null) {
                bodies = new ArrayList<>();
                jsonObj = new JSONObject(TextFormat.bytesToString(bytes));
                JSONArray array = jsonObj.getJSONArray("bodies");
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json_body = array.getJSONObject(i);
                    NotificationBody body = new NotificationBody(id);
                    // Only index 0 is flagged, so the file order decides which body is first.
                    body.setFirst(i == 0);
                    body.parseJson(json_body);
                    bodies.add(body);
                }
            }
        }

        return bodies;
    }

    /**
     * The id comes from the caller, not from the body JSON.
     */
    public NotificationBody(String id) {
        setNotificationId(id);
    }

    private void setFirst(boolean first) {
        this.first = first;
    }

    private void setNotificationId(String id) {
        notificationId = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Unlike the notification and target parsers, this never calls setEnabled.
     */
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // lang and title are required; getString throws JSONException when either is missing.
        setLanguage(json.getString("lang"));
        setTitle(json.getString("title"));
        if (json.has("message")) {
            setMessage(json.getString("message"));
        }
        // A body with neither url nor html is rejected; when both are present, both are stored.
        if (!json.has("url") && !json.has("html")) {
            throw new JSONException("Invalid param");
        }
        if (json.has("url")) {
            setUrl(json.getString("url"));
        }
        if (json.has("html")) {
            setHtml(json.getString("html"));
        }
    }

    public String getLanguage() {
        return language;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFirst() {
        return first;
    }
}
