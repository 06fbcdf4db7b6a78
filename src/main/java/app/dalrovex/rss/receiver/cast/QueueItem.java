/*
 * Holds one queued media entry. The constructor turns a null title or image URL into an empty
 * string and copies headers into a new map, so only url may be null.
 */
package app.dalrovex.rss.receiver.cast;

import java.util.HashMap;
import java.util.Map;

public class QueueItem {
    public final String url;
    public final String title;
    public final String imageUrl;
    public final Map<String, String> headers;

    public QueueItem(String url, String title, String imageUrl, Map<String, String> headers) {
        this.url = url;
        this.title    = title    != null ? title    : "";
        this.imageUrl = imageUrl != null ? imageUrl : "";
        this.headers  = headers  != null ? new HashMap<>(headers) : new HashMap<>();
    }
}
