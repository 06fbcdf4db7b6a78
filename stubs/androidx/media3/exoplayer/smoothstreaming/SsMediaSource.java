// Stand-in for media3's smooth streaming source that d_2 calls; media3-exoplayer-smoothstreaming is not used.
package androidx.media3.exoplayer.smoothstreaming;

public class SsMediaSource {
    public static void a(SsMediaSource source) {
    }
}
