// Stand-in for media3-session's LibraryResult that the session glue calls; media3-session is not used.
package androidx.media3.session;

public final class LibraryResult {
    public int resultCode;
    public Object value;

    LibraryResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public static LibraryResult ofError(int errorCode) {
        return new LibraryResult(errorCode);
    }

    public static LibraryResult ofVoid() {
        return new LibraryResult(0);
    }
}
