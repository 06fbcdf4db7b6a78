/*
 * Holds a target and its arguments in untyped fields so that one of three calls can be run later
 * on another thread or queue. The constructor that takes typed arguments always sets kind 1. For
 * the other kinds, the caller must store arguments in the order the matching case of run casts
 * them.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.session.legacy.MediaSessionManager;

import collection.MediaItemList;

/**
 * Runnable that makes one of three deferred calls, chosen by kind. Each case casts h, i, j and k
 * back to the types its target call expects.
 */
public final class y1_2 implements Runnable {
    public final int kind;
    public final Object i;
    public final Object h;
    public final boolean g;
    public final Object k;
    public final Object j;

    /**
     * Arguments are stored as target to h, arg1 to i, arg2 to j and arg3 to k. A wrong type only
     * fails with ClassCastException when run executes.
     */
    public y1_2(Object target, Object arg1, Object arg2, Object arg3, boolean flag, int kind) {
        this.kind = kind;
        this.h = target;
        this.i = arg1;
        this.j = arg2;
        this.k = arg3;
        this.g = flag;
    }

    /**
     * controllerInfo goes to j and commands to k, matching the order in which case 1 of run passes
     * them on.
     */
    public y1_2(MediaSessionImpl$1 switchPlaylistRunnable, MediaSession.MediaItemsWithStartPosition mediaItemsWithStartPosition, boolean z, MediaSession.ControllerInfo controllerInfo, Player.Commands commands) {
        this.kind = 1;
        this.h = switchPlaylistRunnable;
        this.i = mediaItemsWithStartPosition;
        this.g = z;
        this.j = controllerInfo;
        this.k = commands;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MediaNotificationManager.f((MediaNotificationManager) this.h, (MediaSession) this.i, (MediaItemList) this.j, (v0_2) this.k, this.g);
                return;
            case 1:
                MediaSessionImpl$1.a((MediaSessionImpl$1) this.h, (MediaSession.MediaItemsWithStartPosition) this.i, this.g, (MediaSession.ControllerInfo) this.j, (Player.Commands) this.k);
                return;
            // Any kind other than 0 or 1 ends up here and is treated as a service stub connection
            // request.
            default:
                MediaSessionService.MediaSessionServiceStub mediaSessionServiceStub = (MediaSessionService.MediaSessionServiceStub) this.h;
                IMediaController iMediaController = (IMediaController) this.i;
                MediaSessionManager.RemoteUserInfo remoteUserInfo = (MediaSessionManager.RemoteUserInfo) this.j;
                ConnectionRequest connectionRequest = (ConnectionRequest) this.k;
                MediaSessionService.MediaSessionServiceStub.b(mediaSessionServiceStub, iMediaController, remoteUserInfo, connectionRequest, this.g);
                return;
        }
    }
}
