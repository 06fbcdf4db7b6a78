/*
 * Chains a LibraryResult into a follow-up future by calling one of two static methods of
 * MediaLibraryServiceLegacyStub with the stored stub. taskId 0 selects l and any other value
 * selects n. obj is cast to LibraryResult in both, so the preceding stage must yield that type.
 */
package androidx.media3.session;

public final class s1_2 implements com.google.common.util.concurrent.AsyncFunction {
    // Selects which call apply() forwards to.
    public final int taskId;
    public final MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub;

    public s1_2(MediaLibraryServiceLegacyStub mediaLibraryServiceLegacyStub, int taskId) {
        this.taskId = taskId;
        this.mediaLibraryServiceLegacyStub = mediaLibraryServiceLegacyStub;
    }

    @Override
    public final com.google.common.util.concurrent.ListenableFuture apply(Object obj) {
        switch (this.taskId) {
            case 0:
                return MediaLibraryServiceLegacyStub.l(this.mediaLibraryServiceLegacyStub, (LibraryResult) obj);
            default:
                return MediaLibraryServiceLegacyStub.n(this.mediaLibraryServiceLegacyStub, (LibraryResult) obj);
        }
    }
}
