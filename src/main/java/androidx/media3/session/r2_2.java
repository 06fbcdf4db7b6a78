package androidx.media3.session;

import java.util.List;

/**
 * One object serves both player-task interfaces. The two ints reach l0 or m0 in the same order,
 * and only the list overload forwards the items.
 */
public final class r2_2 implements MediaSessionStub.ControllerPlayerTask, MediaSessionStub.MediaItemPlayerTask {
    public final MediaSessionStub f;
    public final int g;
    public final int h;

    public r2_2(MediaSessionStub mediaSessionStub, int first, int second) {
        this.f = mediaSessionStub;
        this.g = first;
        this.h = second;
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        MediaSessionStub.l0(this.f, this.g, this.h, playerWrapper, controllerInfo);
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        MediaSessionStub.m0(this.f, this.g, this.h, playerWrapper, controllerInfo, list);
    }
}
