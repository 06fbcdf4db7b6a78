/*
 * Runs one of many unrelated deferred actions against a single target object given at
 * construction, with an integer kind picking the action in run(). The actions include UI updates
 * such as menu invalidation, showing the soft keyboard, text-field layout and selection resets.
 * Others are lifecycle work (activity recreation, process pause and stop dispatch) or background
 * jobs: loading emoji font metadata, sending an app-load event to Sentry, and probing candidate
 * URIs before downloading one. The object holds only kind and target, so which thread each kind
 * runs on is set by whoever posts or runs it.
 */
package androidx.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.h_2;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;

import app.compat.SystemServiceHelper;
import compat.SystemServiceNames;
import drag.DragHelper;
import endicon.DropdownIconDelegate;
import endicon.IconDelegate;
import fonts.FontResult;
import loader.LoaderSupport;
import picker.SelectionController;
import picker.SelectionListener;
import sheet.SettleTracker;
import typeface.TypefaceSupport;

import app.dalrovex.rss.receiver.App;
import app.dalrovex.rss.receiver.DisplayUtils;
import app.dalrovex.rss.receiver.ReceiverPlayerView;
import app.dalrovex.rss.receiver.ResponseUriCallback;
import app.dalrovex.rss.receiver.UriDownloadTask;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.a0_2;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.internal.modules.AssetsModulesLoader;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Device;
import io.sentry.protocol.Message;
import io.sentry.protocol.OperatingSystem;
import io.sentry.protocol.SdkVersion;
import io.sentry.protocol.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// Runs one deferred task, chosen by its kind, on the given target.
public final class d_2 implements Runnable {
    /**
     * Chooses the branch in run(). There is no case 8, so kind 8, like any value below 0 or above
     * 20, reaches the CarouselLayoutManager default.
     */
    public final int kind;
    /**
     * The object the chosen action works on. Its runtime type must match the cast in the branch
     * that kind selects.
     */
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The kind selects both the branch and the type target is cast to, so a mismatched target
     * throws ClassCastException. Kinds without a case of their own take the default branch.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ((androidx.fragment.app.x_2) this.target).invalidateMenu();
            case 1 -> {
                m_2 task = (m_2) this.target;
                Runnable runnable = task.g;
                // The pending runnable runs at most once per dispatch that finds it set.
                if (runnable != null) {
                    runnable.run();
                    // Cleared only after a normal return, so a later dispatch of the same task
                    // finds nothing pending. If the runnable throws, g stays set.
                    task.g = null;
                }
            }
            case 2 -> o_2.a((o_2) this.target);
            case 3 -> {
                Activity activity = (Activity) this.target;
                // Nothing is done for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    Handler handler = h_2.g;
                    Method method = h_2.f;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28, the platform recreate() is used with no reflection.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27, a missing reflected method f falls back to plain
                        // recreate() and returns at once.
                        if ((sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) && method == null) {
                            activity.recreate();
                            return;
                        }
                        // Below API 28, recreate through the reflected members where they are available.
                        if (h_2.e != null || h_2.d != null) {
                            try {
                                // The token c and the thread object b are read reflectively from
                                // the activity. If either is null, control drops to the plain
                                // recreate() at the end.
                                Object token = h_2.c.get(activity);
                                if (token != null) {
                                    Object activityThread = h_2.b.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        androidx.core.app.g callbacks = new androidx.core.app.g(activity);
                                        // The callbacks are registered before the relaunch. The
                                        // a0_2 posted in the finally block receives the
                                        // application and these callbacks, and it is queued
                                        // whether the relaunch returns or throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        // Posted to the h_2.g handler, so this runs later on that
                                        // handler's thread, not inline.
                                        handler.post(new a0_2(callbacks, token, 1));
                                        boolean isApi26Or27 = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1;
                                        try {
                                            if (isApi26Or27) {
                                                // On API 26 and 27, the reflected method runs on the
                                                // thread object with the token and fixed null, zero
                                                // and false arguments. Other versions below 28 call
                                                // recreate() instead.
                                                method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                            // Returning here skips the fallback below. If invoke
                                            // or recreate throws, the finally block still posts,
                                            // the outer catch swallows the throwable, and control
                                            // then reaches the fallback recreate().
                                            return;
                                        } finally {
                                            handler.post(new a0_2(application, callbacks, 2));
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        // Reached when both reflected members are null, a reflected value is null,
                        // or any step above threw.
                        activity.recreate();
                    }
                }
            }
            case 4 -> {
                androidx.emoji2.text.v_2 fontLoader = (androidx.emoji2.text.v_2) this.target;
                // Checked under lock i. With no callback m, the fetch is skipped and neither
                // onLoaded, onFailed nor a() is called.
                synchronized (fontLoader.i) {
                    if (fontLoader.m == null) {
                        return;
                    }
                }
                try {
                    // c() fetches the font. Only resultCode 0 gets past the check below; any other
                    // code, for example 1, throws and reaches onFailed with the code in the
                    // message.
                    FontResult font = fontLoader.c();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoader.i) {
                        }
                    }
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.y_2 metadataRepo;
                    try {
                        // The two trace sections are nested, and each is closed in its own finally
                        // block. Begin and end stay paired even when mapping the file or parsing
                        // the metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontLoader.f;
                        Typeface typeface = TypefaceSupport.impl.createTypeface(context, new FontResult[]{font}, 0);
                        MappedByteBuffer buffer = LoaderSupport.mapFile(fontLoader.f, font.uri);
                        // A missing typeface or a file that cannot be mapped aborts here. The
                        // exception ends up in onFailed.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new androidx.emoji2.text.y_2(typeface, LoaderSupport.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (fontLoader.i) {
                        // m is read again under the lock after the slow loading work. If it is
                        // null by then, the loaded repo is dropped without notice.
                        LoaderSupport callback = fontLoader.m;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    // a() is called after the callback on both the success and the failure path.
                    fontLoader.a();
                } catch (Throwable th) {
                    synchronized (fontLoader.i) {
                        LoaderSupport callback = fontLoader.m;
                        if (callback != null) {
                            callback.onFailed(th);
                        }
                    }
                    fontLoader.a();
                }
            }
            case 5 -> {
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                androidx.lifecycle.w_2 registry = processLifecycleOwner.k;
                // When g is zero, h is set and ON_PAUSE is dispatched.
                if (processLifecycleOwner.g == 0) {
                    processLifecycleOwner.h = true;
                    registry.e(androidx.lifecycle.n_2.ON_PAUSE);
                }
                // ON_STOP needs both f at zero and h set. If g is nonzero and h was never set, no
                // stop is sent even when f is zero.
                if (processLifecycleOwner.f == 0 && processLifecycleOwner.h) {
                    registry.e(androidx.lifecycle.n_2.ON_STOP);
                    processLifecycleOwner.i = true;
                }
            }
            case 6 -> ((DefaultAnalyticsCollector) this.target).release();
            case 7 -> SsMediaSource.a((SsMediaSource) this.target);
            case 9 -> {
                // Reports an app-load event with device details to Sentry.
                App app = (App) this.target;
                try {
                    SentryEvent sentryEvent = new SentryEvent();
                    Message message = new Message();
                    message.setMessage("app_load");
                    sentryEvent.setMessage(message);
                    sentryEvent.setLevel(SentryLevel.INFO);
                    sentryEvent.setTag("app_load", "true");
                    sentryEvent.setRelease("1.0.6");
                    User user = new User();
                    // The Sentry user id is the device's Settings.Secure.ANDROID_ID string.
                    user.setId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
                    sentryEvent.setUser(user);
                    // Breadcrumbs, modules, threads and the trace context are set to null, emptied
                    // or removed here, so the event carries the fields built below.
                    sentryEvent.setBreadcrumbs(null);
                    sentryEvent.setModules(new HashMap());
                    sentryEvent.setThreads(null);
                    Contexts contexts = sentryEvent.getContexts();
                    contexts.remove("trace");
                    // Used heap is total minus free bytes, and dividing by 1024 gives KiB. For
                    // example, 52,428,800 − 10,485,760 = 41,943,040 bytes, reported as 40960.
                    long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                    HashMap appContext = new HashMap();
                    appContext.put("app_memory", usedMemory / 1024);
                    appContext.put("start_time", app.startDate.toString());
                    contexts.put("app", appContext);
                    HashMap cultureContext = new HashMap();
                    cultureContext.put("locale", Locale.getDefault().toString());
                    contexts.put("culture", cultureContext);
                    Device device = new Device();
                    device.setFamily(Build.MANUFACTURER);
                    device.setModel(Build.MODEL);
                    WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                    // Screen size is recorded only when the window service lookup returns a
                    // manager.
                    if (windowManager != null) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        device.setScreenWidthPixels(displayMetrics.widthPixels);
                        device.setScreenHeightPixels(displayMetrics.heightPixels);
                    }
                    ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        device.setMemorySize(memoryInfo.totalMem);
                        device.setFreeMemory(memoryInfo.availMem);
                        // Usable memory is available memory minus the low-memory threshold. For
                        // example, 1,500 MB available with a 200 MB threshold gives 1,300 MB. It
                        // goes negative when available memory is below the threshold.
                        device.setUsableMemory(memoryInfo.availMem - memoryInfo.threshold);
                    }
                    contexts.setDevice(device);
                    OperatingSystem operatingSystem = new OperatingSystem();
                    operatingSystem.setName("Android");
                    operatingSystem.setVersion(Build.VERSION.RELEASE);
                    // The rooted flag is true if any of these su paths or the Superuser APK exists
                    // on the device.
                    String[] suPaths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/system/app/Superuser.apk"};
                    boolean rooted = false;
                    // The first existing path ends the scan.
                    for (int index = 0; index < suPaths.length; index++) {
                        if (new File(suPaths[index]).exists()) {
                            rooted = true;
                            break;
                        }
                    }
                    operatingSystem.setRooted(rooted);
                    contexts.setOperatingSystem(operatingSystem);
                    sentryEvent.setSdk(new SdkVersion("sentry.java.android", "8.10.0"));
                    // Any Exception thrown while building or capturing the event is swallowed by
                    // the empty catch. An Error still propagates.
                    Sentry.captureEvent(sentryEvent);
                } catch (Exception ignored) {
                }
            }
            case 10 -> {
                ReceiverPlayerView playerView = (ReceiverPlayerView) this.target;
                playerView.setCustomErrorMessage(null);
                playerView.refresh();
                // errorTime is reset to -1 only after the custom message is cleared and the view
                // refreshed.
                playerView.errorTime = -1L;
            }
            case 11 -> {
                // Probes every candidate URI, then downloads the first accepted one if it is at most 2 MB.
                UriDownloadTask task = (UriDownloadTask) this.target;
                Activity activity = task.activity;
                OkHttpClient client = new OkHttpClient.Builder().build();
                ResponseUriCallback responseUriCallback = new ResponseUriCallback(task);
                List<Uri> uris = task.uris;
                // Sized to the URI count. Each URI that HttpUrl cannot parse counts down here at
                // once; the rest rely on responseUriCallback to count down, or await() does not
                // return. An empty list gives a zero count, so await() returns immediately.
                task.latch = new CountDownLatch(uris.size());
                for (Uri uri : uris) {
                    if (HttpUrl.parse(uri.toString()) == null) {
                        task.latch.countDown();
                    } else {
                        client.newCall(new Request.Builder().url(uri.toString()).build()).enqueue(responseUriCallback);
                    }
                }
                try {
                    // Blocks the calling thread until the count reaches zero. This kind therefore
                    // has to run off the main thread, and so does the blocking execute() below.
                    task.latch.await();
                } catch (InterruptedException e) {
                    // On interrupt the wait ends early, and selection proceeds with whatever
                    // reachableUris holds at that moment.
                    e.printStackTrace();
                }
                // Iterating uris rather than reachableUris makes the caller's order the priority.
                // For example, with [a, b, c] where b and c answered, b is chosen.
                for (Uri uri : uris) {
                    if (task.reachableUris.contains(uri)) {
                        task.selectedUri = uri;
                        break;
                    }
                }
                if (task.selectedUri != null) {
                    OkHttpClient downloadClient = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder().url(task.selectedUri.toString()).build();
                    // try-with-resources closes the response, and with it the body stream, after
                    // saving.
                    try (Response response = downloadClient.newCall(request).execute()) {
                        ResponseBody body = response.body();
                        // OkHttp returns -1 from contentLength() when the length is unknown, and
                        // -1 also passes this 2,000,000-byte check.
                        if (body != null && body.contentLength() <= 2000000) {
                            InputStream byteStream = body.byteStream();
                            Uri savedUri = DisplayUtils.saveStream(activity, task.selectedUri, byteStream);
                            if (savedUri != null) {
                                // The saved URI is handed back through runOnUiThread, because this
                                // code runs on a background thread.
                                activity.runOnUiThread(new androidx.media3.common.w_2(task, savedUri, 12));
                            }
                        }
                    } catch (IOException e) {
                        // A failed request or body read is only printed, and nothing is posted to
                        // the UI.
                        e.printStackTrace();
                    }
                }
            }
            case 12 -> ((com.google.android.material.timepicker.e_2) this.target).f();
            case 13 -> {
                View view = (View) this.target;
                Context context = view.getContext();
                Object inputMethodManager = null;
                // From API 23 the service is looked up by class, below that by its name from the
                // class-to-name table.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.M) {
                    inputMethodManager = SystemServiceHelper.getSystemService(context, InputMethodManager.class);
                } else {
                    String serviceName;
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        serviceName = SystemServiceHelper.getSystemServiceName(context, InputMethodManager.class);
                    } else {
                        serviceName = (String) SystemServiceNames.byClass.get(InputMethodManager.class);
                    }
                    // If no service name is found, the manager stays null.
                    if (serviceName != null) {
                        inputMethodManager = context.getSystemService(serviceName);
                    }
                }
                ((InputMethodManager) inputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
            case 14 -> ((AssetsModulesLoader) this.target).getOrLoadModules();
            case 15 -> {
                SettleTracker tracker = (SettleTracker) this.target;
                // pending is cleared before deciding whether to settle again.
                tracker.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                boolean settling = false;
                // While the drag helper is still settling, the tracker settles again toward the
                // same targetState. Once settling stops, r() applies targetState only if h is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settling = true;
                }
                if (settling) {
                    tracker.settle(tracker.targetState);
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.r(tracker.targetState);
                }
            }
            case 16 -> ((IconDelegate) this.target).setActive(true);
            case 17 -> {
                DropdownIconDelegate delegate = (DropdownIconDelegate) this.target;
                boolean isPopupShowing = delegate.autoCompleteView.isPopupShowing();
                delegate.setDropdownShown(isPopupShowing);
                // popupShowing is updated after setDropdownShown, so it holds the state the
                // delegate was just given.
                delegate.popupShowing = isPopupShowing;
            }
            case 18 -> ((TextInputLayout) this.target).i.requestLayout();
            case 19 -> {
                SelectionController controller = (SelectionController) this.target;
                controller.selectionView.setSelection(controller.selectedIndex);
            }
            // Resets to index 0, unlike kind 19, which restores the controller's saved
            // selectedIndex.
            case 20 -> ((SelectionListener) this.target).controller.selectionView.setSelection(0);
            // Handles kind 8 and every kind outside 0 to 20.
            default -> ((CarouselLayoutManager) this.target).o0();
        }
    }
}
