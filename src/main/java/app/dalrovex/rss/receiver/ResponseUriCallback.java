package app.dalrovex.rss.receiver;

import android.net.Uri;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Answers one probe of a UriDownloadTask: a successful response marks its candidate reachable,
 * and every answer, failure included, counts the task's latch down once.
 */
public class ResponseUriCallback implements Callback {
    private final UriDownloadTask task;

    public ResponseUriCallback(UriDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        task.latch.countDown();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (response) {
            if (response.isSuccessful()) {
                // OkHttp may spell the URL differently, so the candidate it came from is added,
                // which is what the task looks up.
                HttpUrl url = call.request().url();
                for (Uri uri : task.uris) {
                    if (url.equals(HttpUrl.parse(uri.toString()))) task.reachableUris.add(uri);
                }
            }
        } finally {
            task.latch.countDown();
        }
    }
}
