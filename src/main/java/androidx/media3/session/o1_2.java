/*
 * Static callback bodies: six return an error or void result at once without reading their
 * arguments, while f chains onGetItem into h. f hands the LibraryResult from onGetItem, together
 * with the session, controller, id and params, through an l_2 instance to h when that future
 * completes. h then decides between notifying the controller and returning an error.
 */
package androidx.media3.session;

import android.support.v4.media.session.b_2;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;

// Default bodies for MediaLibrarySession.Callback methods.
public abstract class o1_2 {
    /**
     * Page and page size are ignored; every call gets an error result with code -6.
     */
    public static com.google.common.util.concurrent.ListenableFuture a(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, int page, int pageSize, MediaLibraryService.LibraryParams libraryParams) {
        return b_2.O(LibraryResult.ofError(-6));
    }

    public static com.google.common.util.concurrent.ListenableFuture b(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id) {
        return b_2.O(LibraryResult.ofError(-6));
    }

    public static com.google.common.util.concurrent.ListenableFuture c(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, MediaLibraryService.LibraryParams libraryParams) {
        return b_2.O(LibraryResult.ofError(-6));
    }

    public static com.google.common.util.concurrent.ListenableFuture d(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, int page, int pageSize, MediaLibraryService.LibraryParams libraryParams) {
        return b_2.O(LibraryResult.ofError(-6));
    }

    public static com.google.common.util.concurrent.ListenableFuture e(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, MediaLibraryService.LibraryParams libraryParams) {
        return b_2.O(LibraryResult.ofError(-6));
    }

    public static com.google.common.util.concurrent.ListenableFuture f(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, MediaLibraryService.LibraryParams libraryParams) {
        // onGetItem is called at once. The l_2 step gets its LibraryResult only when that future
        // completes, and its own future becomes the result returned here.
        return Util.transformFutureAsync(callback.onGetItem(mediaLibrarySession, controllerInfo, id), new l_2(mediaLibrarySession, controllerInfo, id, libraryParams));
    }

    public static com.google.common.util.concurrent.ListenableFuture g(MediaLibraryService.MediaLibrarySession.Callback callback, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id) {
        return b_2.O(LibraryResult.ofVoid());
    }

    // Notifies the controller of the children of a browsable item; otherwise reports an error.
    public static com.google.common.util.concurrent.ListenableFuture h(MediaSession.ControllerInfo controllerInfo, MediaLibraryService.MediaLibrarySession mediaLibrarySession, String parentId, MediaLibraryService.LibraryParams libraryParams, LibraryResult libraryResult) {
        // The success path needs resultCode 0, a non-null item and isBrowsable true; a null
        // isBrowsable counts as false.
        if (libraryResult.resultCode == 0) {
            MediaItem mediaItem = (MediaItem) libraryResult.value;
            if (mediaItem != null) {
                Boolean isBrowsable = mediaItem.mediaMetadata.isBrowsable;
                if (isBrowsable != null && isBrowsable.booleanValue()) {
                    // Controllers reporting version 0 get no notification but still receive the
                    // void result.
                    if (controllerInfo.getControllerVersion() != 0) {
                        // Passes Integer.MAX_VALUE as the item count, along with the caller's
                        // params.
                        mediaLibrarySession.notifyChildrenChanged(controllerInfo, parentId, Integer.MAX_VALUE, libraryParams);
                    }
                    return b_2.O(LibraryResult.ofVoid());
                }
            }
        }
        // A success code with a missing or non-browsable item becomes -3, so the caller never gets
        // an error result carrying 0. For example, code 0 with isBrowsable false yields
        // ofError(-3), while code -2 passes through unchanged.
        int resultCode = libraryResult.resultCode;
        if (resultCode == 0) {
            resultCode = -3;
        }
        return b_2.O(LibraryResult.ofError(resultCode));
    }
}
