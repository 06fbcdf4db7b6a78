/*
 * Carries four arguments for one of three callbacks. accept, apply and run read f, g, h and i in
 * different roles, so the constructor must match the callback that will be used. The typed
 * constructor serves apply, which o1_2.f chains after onGetItem to hand the LibraryResult to
 * o1_2.h.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.media3.common.util.Consumer;

import java.util.List;

public final class l_2 implements Consumer, MediaSessionLegacyStub.SessionTask, com.google.common.util.concurrent.AsyncFunction {
    public final Object f;
    public final Object h;
    public final Object g;
    public final Object i;

    /**
     * Stores controllerInfo in f and the session in h, the reverse of the parameter order, to
     * match the casts in apply.
     */
    public l_2(MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, MediaLibraryService.LibraryParams libraryParams) {
        this.f = controllerInfo;
        this.h = mediaLibrarySession;
        this.g = id;
        this.i = libraryParams;
    }

    @Override
    public void accept(Object obj) {
        MediaBrowserImplLegacy.SubscribeCallback.a((MediaBrowserImplLegacy.SubscribeCallback) this.f, (String) this.g, (List) this.h, (MediaLibraryService.LibraryParams) this.i, (MediaBrowser.Listener) obj);
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture apply(Object obj) {
        return o1_2.h((MediaSession.ControllerInfo) this.f, (MediaLibraryService.MediaLibrarySession) this.h, (String) this.g, (MediaLibraryService.LibraryParams) this.i, (LibraryResult) obj);
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.k((MediaSessionLegacyStub) this.f, (SessionCommand) this.g, (Bundle) this.h, (ResultReceiver) this.i, controllerInfo);
    }

    /**
     * Stores its arguments in f, g, h, i order, unlike the typed constructor.
     */
    public l_2(Object first, Object second, Object third, Object fourth) {
        this.f = first;
        this.g = second;
        this.h = third;
        this.i = fourth;
    }
}
