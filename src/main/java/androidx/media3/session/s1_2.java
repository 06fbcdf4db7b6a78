package androidx.media3.session;

/**
 * Applied to the LibraryResult produced by an earlier future. taskId 0 selects l, and any other
 * value selects n.
 */
public final class s1_2 implements com.google.common.util.concurrent.AsyncFunction {
    // Selects which call apply() forwards to.
    public final int f;
    public final MediaLibraryServiceLegacyStub g;

    public s1_2(MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub, int taskId) {
        this.f = taskId;
        this.g = mediaLibraryServiceLegacyStub;
    }

    @Override
    public final com.google.common.util.concurrent.ListenableFuture apply(Object obj) {
        switch (this.f) {
            case 0:
                return MediaLibraryServiceLegacyStub.l(this.g, (LibraryResult) obj);
            default:
                return MediaLibraryServiceLegacyStub.n(this.g, (LibraryResult) obj);
        }
    }
}
