/*
 * Defers one two-argument static call so it can be posted as a Runnable. The creator stores both
 * arguments and a taskId, and run() later casts g and h to the types the chosen target takes and
 * forwards them. All fields are final, so what runs is fixed at construction, and no state is
 * shared between instances. The casts happen only inside run(), so a taskId paired with arguments
 * of the wrong types fails with a ClassCastException at run time, not when the object is built.
 */
package androidx.media3.session;

import android.content.Intent;
import android.os.ResultReceiver;

import androidx.media3.common.util.Consumer;
import androidx.media3.session.legacy.MediaSessionCompat;

import java.util.ArrayList;

/**
 * Packs one deferred call into a Runnable. taskId picks the target, and g and h are its two
 * arguments, cast to the types that target expects.
 */
public final class g implements Runnable {
    // Selects which call run() forwards to.
    public final int taskId;
    /**
     * First argument; its required type depends on taskId, for example a MediaSessionImpl for 7, 8
     * and 11.
     */
    public final Object g;
    /**
     * Second argument, passed after g to every target.
     */
    public final Object h;

    /**
     * taskId comes last in the constructor but is stored first, while g and h keep the order in
     * which they are given.
     */
    public g(Object first, Object second, int taskId) {
        this.taskId = taskId;
        this.g = first;
        this.h = second;
    }

    @Override
    public final void run() {
        // Each case returns right after its call, so exactly one target runs per run(). Values 0
        // to 14 have their own case; any other value, negative ones included, runs
        // MediaSessionService.e.
        switch (this.taskId) {
            case 0:
                MediaBrowser.Builder.a((MediaControllerHolder) this.g, (MediaBrowser) this.h);
                return;
            case 1:
                MediaControllerImplLegacy.e((MediaControllerImplLegacy) this.g, (MediaSessionCompat.Token) this.h);
                return;
            case 2:
                MediaControllerImplLegacy.x((MediaControllerImplLegacy) this.g, (MediaControllerImplLegacy.ControllerInfo) this.h);
                return;
            case 3:
                MediaControllerStub.b((MediaControllerImplBase) this.g, (MediaControllerStub.ControllerTask) this.h);
                return;
            case 4:
                MediaLibraryServiceLegacyStub.h((com.google.common.util.concurrent.n0_2) this.g, (ArrayList) this.h);
                return;
            case 5:
                MediaLibraryServiceLegacyStub.j((com.google.common.util.concurrent.n0_2) this.g, (com.google.common.util.concurrent.ListenableFuture) this.h);
                return;
            case 6:
                MediaLibraryServiceLegacyStub.BrowserLegacyCb.a((MediaLibraryServiceLegacyStub.BrowserLegacyCb) this.g, (ArrayList) this.h);
                return;
            case 7:
                MediaSessionImpl.t((MediaSessionImpl) this.g, (com.google.common.util.concurrent.n0_2) this.h);
                return;
            case 8:
                MediaSessionImpl.F((MediaSessionImpl) this.g, (PlayerWrapper) this.h);
                return;
            case 9:
                MediaSessionLegacyStub.c((MediaSessionLegacyStub.SessionTask) this.g, (MediaSession.ControllerInfo) this.h);
                return;
            case 10:
                MediaSessionLegacyStub.A((com.google.common.util.concurrent.ListenableFuture) this.g, (ResultReceiver) this.h);
                return;
            case 11:
                MediaSessionService.a((MediaSessionImpl) this.g, (Intent) this.h);
                return;
            case 12:
                MediaSessionStub.e((MediaSessionStub) this.g, (IMediaController) this.h);
                return;
            case 13:
                MediaSessionStub.W((MediaSessionStub) this.g, (MediaSession.ControllerInfo) this.h);
                return;
            case 14:
                MediaBrowser.b((Consumer) this.g, (MediaBrowser.Listener) this.h);
                return;
            default:
                MediaSessionService.e((MediaSessionService) this.g, (MediaNotification.Provider) this.h);
                return;
        }
    }
}
