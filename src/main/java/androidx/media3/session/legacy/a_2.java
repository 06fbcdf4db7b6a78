/*
 * Static helpers that each make one platform or library call: Optional and Comparator building,
 * MediaController prepare requests, reading SNI host names from a TLS session, ICU date
 * formatting, MediaBrowserService and StorageManager queries, and executor shutdown. Most methods
 * only pass their arguments through, or cast or test an Object. The only methods with control flow
 * are y and z, which shut an executor down and block until it has terminated.
 */
package androidx.media3.session.legacy;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.service.media.MediaBrowserService;
import android.widget.EditText;

import app.dalrovex.rss.receiver.PlayerActivity;

import com.google.common.util.concurrent.j0_2;
import com.google.common.util.concurrent.m0_2;
import com.sigpwned.chardet4j.d_2;

import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLSession;

public abstract class a_2 {
    public static Optional n(Charset charset) {
        return Optional.ofNullable(charset);
    }

    /**
     * Returns the value held by optional, or throws whatever exceptionSupplier creates when
     * optional is empty.
     */
    public static Object f(Optional<?> optional, com.sigpwned.chardet4j.b_2 exceptionSupplier) {
        return optional.orElseThrow(exceptionSupplier);
    }

    public static Comparator i(Comparator comparator) {
        return comparator.reversed();
    }

    public static void t(MediaController.TransportControls transportControls) {
        transportControls.prepare();
    }

    public static void D(MediaController.TransportControls transportControls, String search, Bundle extras) {
        transportControls.prepareFromSearch(search, extras);
    }

    public static void u(MediaController.TransportControls transportControls, Uri uri, Bundle extras) {
        transportControls.prepareFromUri(uri, extras);
    }

    public static void v(MediaController.TransportControls transportControls, String mediaId, Bundle extras) {
        transportControls.prepareFromMediaId(mediaId, extras);
    }

    /**
     * Throws ClassCastException for any other SSLSession, so callers test with C first and only
     * then cast here.
     */
    public static ExtendedSSLSession o(SSLSession sslSession) {
        return (ExtendedSSLSession) sslSession;
    }

    public static boolean C(SSLSession sslSession) {
        return sslSession instanceof ExtendedSSLSession;
    }

    /**
     * The list holds SNIServerName entries of any type; B and then p pick out the SNIHostName ones
     * before h reads their ASCII names.
     */
    public static List<SNIServerName> l(ExtendedSSLSession extendedSslSession) {
        return extendedSslSession.getRequestedServerNames();
    }

    public static boolean B(Object obj) {
        return obj instanceof SNIHostName;
    }

    public static SNIServerName q(Object obj) {
        return (SNIServerName) obj;
    }

    public static SNIHostName p(Object obj) {
        return (SNIHostName) obj;
    }

    public static String h(SNIHostName hostName) {
        return hostName.getAsciiName();
    }

    /**
     * Unlike n, which uses ofNullable and gives an empty Optional for null, Optional.of throws
     * NullPointerException when value is null.
     */
    public static Optional m(Object value) {
        return Optional.of(value);
    }

    public static Comparator j(Comparator comparator, d_2 other) {
        return comparator.thenComparing(other);
    }

    public static void x(EditText editText, LocaleList imeHintLocales) {
        editText.setImeHintLocales(imeHintLocales);
    }

    public static boolean A(PlayerActivity playerActivity) {
        return playerActivity.isInPictureInPictureMode();
    }

    /**
     * ICU chooses the field order and separators for the locale from the skeleton, so one skeleton
     * gives a different pattern in each locale.
     */
    public static DateFormat a(String skeleton, Locale locale) {
        return DateFormat.getInstanceForSkeleton(skeleton, locale);
    }

    public static void r(DateFormat format) {
        // Standalone capitalization applies when the formatted text is shown by itself rather than
        // inside a sentence.
        format.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static DisplayContext b() {
        return DisplayContext.CAPITALIZATION_FOR_STANDALONE;
    }

    public static void s(DateFormat format, TimeZone timeZone) {
        format.setTimeZone(timeZone);
    }

    public static TimeZone c() {
        return TimeZone.getTimeZone("UTC");
    }

    public static String g(DateFormat format, Date date) {
        return format.format(date);
    }

    public static void w(MediaBrowserService mediaBrowserService, String parentId, Bundle options) {
        mediaBrowserService.notifyChildrenChanged(parentId, options);
    }

    public static Bundle d(MediaBrowserService mediaBrowserService) {
        return mediaBrowserService.getBrowserRootHints();
    }

    public static List<StorageVolume> k(StorageManager storageManager) {
        return storageManager.getStorageVolumes();
    }

    public static StorageVolume e(Object obj) {
        return (StorageVolume) obj;
    }

    /**
     * Returns at once when the executor is the common ForkJoinPool on API levels above 23.
     * Otherwise it calls shutdown and blocks until f reports termination, without any overall time
     * limit.
     */
    public static void y(j0_2 executor) {
        ExecutorService executorService = executor.f;
        if (Build.VERSION.SDK_INT > 23 && executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean done = executorService.isTerminated();
        if (!done) {
            executor.shutdown();
            boolean interruptedDuringShutdown = false;
            while (!done) {
                try {
                    // awaitTermination returns false after one day without termination, so the
                    // loop just waits again until it returns true.
                    done = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // Only the first interrupt escalates to shutdownNow, which tries to stop
                    // running tasks; later interrupts are swallowed and the wait goes on.
                    if (!interruptedDuringShutdown) {
                        executor.shutdownNow();
                        interruptedDuringShutdown = true;
                    }
                }
            }
            if (interruptedDuringShutdown) {
                // Catching InterruptedException clears the thread's flag, so it is set again here
                // for callers to see once waiting ends.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Same shutdown-and-wait steps as y, for an m0_2 executor.
     */
    public static void z(m0_2 executor) {
        ExecutorService executorService = executor.f;
        if (Build.VERSION.SDK_INT > 23 && executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean done = executorService.isTerminated();
        if (!done) {
            executor.shutdown();
            boolean interruptedDuringShutdown = false;
            while (!done) {
                try {
                    done = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interruptedDuringShutdown) {
                        executor.shutdownNow();
                        interruptedDuringShutdown = true;
                    }
                }
            }
            if (interruptedDuringShutdown) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
