/*
 * A session task that holds one media item list and passes it, with the session, controller and
 * sequence number it runs with, to one of two MediaSessionStub helpers. It returns that helper's
 * result unchanged.
 */
package androidx.media3.session;

import collection.MediaItemList;

import java.util.List;

/**
 * taskId picks the helper: 0 calls MediaSessionStub.u, any other value calls D. Both receive the
 * same list.
 */
public final class y2_2 implements MediaSessionStub.SessionTask {
    public final int taskId;
    public final List mediaItemList;

    public y2_2(int taskId, MediaItemList mediaItemList) {
        this.taskId = taskId;
        this.mediaItemList = mediaItemList;
    }

    @Override
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int sequenceNumber) {
        switch (this.taskId) {
            case 0:
                return MediaSessionStub.u(this.mediaItemList, mediaSessionImpl, controllerInfo, sequenceNumber);
            default:
                return MediaSessionStub.D(this.mediaItemList, mediaSessionImpl, controllerInfo, sequenceNumber);
        }
    }
}
