/*
 * Binds a session stub and two ints to a player task. Both run methods forward to MediaSessionStub
 * with the ints in stored order: l0 for the two-argument form, and m0 when a media item list is
 * also supplied. There is no taskId, so one object can serve either task interface.
 */
package androidx.media3.session;

import java.util.List;

public final class r2_2 implements MediaSessionStub.ControllerPlayerTask, MediaSessionStub.MediaItemPlayerTask {
    public final MediaSessionStub mediaSessionStub;
    public final int first;
    public final int second;

    public r2_2(MediaSessionStub mediaSessionStub, int first, int second) {
        this.mediaSessionStub = mediaSessionStub;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        MediaSessionStub.l0(this.mediaSessionStub, this.first, this.second, playerWrapper, controllerInfo);
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        MediaSessionStub.m0(this.mediaSessionStub, this.first, this.second, playerWrapper, controllerInfo, list);
    }
}
