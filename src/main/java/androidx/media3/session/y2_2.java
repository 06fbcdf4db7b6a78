package androidx.media3.session;

import collection.MediaItemList;

import java.util.List;

/**
 * f picks the helper: 0 calls MediaSessionStub.u, any other value calls D. Both receive the same
 * list.
 */
public final class y2_2 implements MediaSessionStub.SessionTask {
    public final int f;
    public final List g;

    public y2_2(int i, MediaItemList mediaItemList) {
        this.f = i;
        this.g = mediaItemList;
    }

    @Override
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int sequenceNumber) {
        switch (this.f) {
            case 0:
                return MediaSessionStub.u(this.g, mediaSessionImpl, controllerInfo, sequenceNumber);
            default:
                return MediaSessionStub.D(this.g, mediaSessionImpl, controllerInfo, sequenceNumber);
        }
    }
}
