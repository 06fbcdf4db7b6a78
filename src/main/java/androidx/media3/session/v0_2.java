/*
 * Carries one int and two objects into six callback interfaces, each with a single body that
 * forwards to a static method on a controller, notification, session or legacy-stub class. Every
 * target receives value plus g and h cast to its own types. For example, accept expects g to be a
 * MediaSessionImpl and h a ControllerInfo, while onNotificationChanged expects a
 * MediaNotificationManager and a MediaSession.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.session.legacy.MediaDescriptionCompat;

import java.util.List;

/**
 * value is not a selector here but an int handed to every target, and each interface has one body.
 * The constructor used decides what g and h hold.
 */
public final class v0_2 implements MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask, MediaNotification.Provider.Callback, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask, Consumer {
    public final int value;
    public final Object g;
    public final Object h;

    /**
     * The typed constructor fits run(MediaControllerImplBase), which casts g to SessionCommand and
     * h to Bundle.
     */
    public v0_2(int value, SessionCommand sessionCommand, Bundle bundle) {
        this.value = value;
        this.g = sessionCommand;
        this.h = bundle;
    }

    @Override
    public void accept(Object obj) {
        MediaSessionStub.K((MediaSessionImpl) this.g, (MediaSession.ControllerInfo) this.h, this.value, (com.google.common.util.concurrent.ListenableFuture) obj);
    }

    @Override
    public void onNotificationChanged(MediaNotification mediaNotification) {
        MediaNotificationManager.d((MediaNotificationManager) this.g, this.value, (MediaSession) this.h, mediaNotification);
    }

    @Override
    public void run(IMediaSession iMediaSession, int seq) throws RemoteException {
        MediaControllerImplBase.r0((MediaControllerImplBase) this.g, this.value, (List) this.h, iMediaSession, seq);
    }

    /**
     * Fills the same fields as the other constructors, with value taken in the middle.
     */
    public v0_2(Object first, int value, Object second) {
        this.g = first;
        this.value = value;
        this.h = second;
    }

    @Override
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        SessionCommand sessionCommand = (SessionCommand) this.g;
        MediaControllerStub.e(this.value, sessionCommand, (Bundle) this.h, mediaControllerImplBase);
    }

    /**
     * Takes value last; the resulting fields are the same as with the other constructors.
     */
    public v0_2(Object first, Object second, int value) {
        this.g = first;
        this.h = second;
        this.value = value;
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int seq) {
        // Here g and h must both be Player.PositionInfo, passed in stored order before value.
        MediaSessionImpl.PlayerListener.m((Player.PositionInfo) this.g, (Player.PositionInfo) this.h, this.value, controllerCb, seq);
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.l((MediaSessionLegacyStub) this.g, (MediaDescriptionCompat) this.h, this.value, controllerInfo);
    }
}
