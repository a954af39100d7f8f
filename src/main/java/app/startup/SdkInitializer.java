/*
 * Holds three unrelated setups behind one class, and the constructor used decides which one. The
 * Activity constructor sets ad request ratings from the stored age, requests consent and starts
 * the ads SDK. The Context constructor builds a crash-report directory tree under the app files
 * directory, and the third constructor holds key maps for a session. Every field is declared
 * Object and each constructor stores different types in it, so each method casts and works only on
 * an instance built by the matching constructor. initialize and selectIndex need the Activity
 * form, and deleteSession and getFileInDir need the Context form.
 */
package app.startup;

import adclient.AdFlags;
import adclient.AdsClient;
import adclient.AdsManager;
import adclient.ConfigParcel;
import adclient.InitListener;

import adconfig.RequestConfig;

import adutil.AdLog;

import app.ads.consent.AppComponent;
import app.ads.consent.ConsentTask;
import app.ads.consent.DispatchTask;
import app.ads.consent.MainGame;

import app.tasks.ConsentCallback;

import consent.ConsentInfo;
import consent.ConsentInfoProvider;
import consent.RequestConfigBuilder;

import sound.SoundToggle;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.I7;
import com.google.android.gms.internal.ads.Ka;
import com.google.android.gms.internal.ads.f8;
import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.t0_2;

import io.github.teldenia.hexchains.MyApplication;
import io.github.teldenia.hexchains.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import model.ProcessInfo;

public final class SdkInitializer {
    /**
     * In the Activity form, selectedIndex is the chosen ad slot, initStarted the run-once guard,
     * context the Activity, values the ad unit ids and loader the consent info. The other
     * constructors reuse these fields for directories and session stores.
     */
    public final Object selectedIndex;
    public final Object initStarted;
    public Object context;
    public final Object values;
    public final Object loader;
    public Object priorityDir;
    public Object nativeDir;

    /** Sets up the ad request configuration for the stored age and requests consent. */
    public SdkInitializer(Activity activity) {
        this.selectedIndex = new AtomicInteger(0);
        this.initStarted = new AtomicBoolean(false);
        this.context = activity;
        // Holds eleven ad unit ids, and selectIndex accepts only positions 0 to 10 of this array.
        this.values = new String[11];
        ((String[]) this.values)[0] = activity.getString(R.string.interstitial_ad_unit_id_manual);
        ((String[]) this.values)[1] = activity.getString(R.string.interstitial_ad_unit_id_0);
        ((String[]) this.values)[2] = activity.getString(R.string.interstitial_ad_unit_id_timer_pause);
        ((String[]) this.values)[3] = activity.getString(R.string.interstitial_ad_unit_id_continue);
        ((String[]) this.values)[4] = activity.getString(R.string.interstitial_ad_unit_id_retry);
        ((String[]) this.values)[5] = activity.getString(R.string.interstitial_ad_unit_id_share);
        ((String[]) this.values)[6] = activity.getString(R.string.interstitial_ad_unit_id_exit);
        ((String[]) this.values)[7] = activity.getString(R.string.interstitial_ad_unit_id_help);
        ((String[]) this.values)[8] = activity.getString(R.string.interstitial_ad_unit_id_play);
        ((String[]) this.values)[9] = activity.getString(R.string.interstitial_ad_time_unit_id);
        ((String[]) this.values)[10] = activity.getString(R.string.interstitial_ad_unit_id_hint);
        // A missing age reads as 0, which yields the strictest settings below.
        int age = ((MyApplication) activity.getApplication()).appComponent.preferences.getInt("age", 0);
        RequestConfigBuilder builder = new RequestConfigBuilder(1, false);
        // Child-directed applies below 13, while ratings use separate cut-offs. So age 12 gets
        // child-directed plus rating "T", and age 10 gets child-directed plus "PG".
        if (age < 13) {
            builder.childDirected = 1;
        }
        if (age < 7) {
            builder.setContentRating("G");
        } else if (age < 12) {
            builder.setContentRating("PG");
        } else if (age < 18) {
            builder.setContentRating("T");
        } else {
            builder.setContentRating("MA");
        }
        int childDirected = builder.childDirected;
        RequestConfig config = new RequestConfig(childDirected, (String) builder.contentRating, (ArrayList) builder.testDeviceIds, builder.privacyState);
        AdsManager manager = AdsManager.getInstance();
        // The new config is stored under the client lock even before any client exists, and
        // initialize sends it to the client it creates.
        synchronized (manager.clientLock) {
            RequestConfig previous = (RequestConfig) manager.requestConfig;
            manager.requestConfig = config;
            AdsClient client = (AdsClient) manager.client;
            // An existing client is updated only when the child-directed value changes. A change
            // to the rating alone is stored but not sent here.
            if (client != null && previous.childDirected != childDirected) {
                try {
                    client.setRequestConfig(new ConfigParcel(config));
                } catch (RemoteException e) {
                    AdLog.error("Unable to set request configuration parcel.", e);
                }
            }
        }
        this.loader = ((ConsentInfoProvider) consent.ConsentComponents.get(activity).infoProvider).get();
        t0_2 params = new t0_2(5);
        // The consent parameters use the same under-13 test as the child-directed setting.
        params.o = age < 13;
        ((ConsentInfo) this.loader).requestUpdate(activity, new t0_2(params), new ConsentCallback(this, 5, activity), new callbacks.ErrorListener(16));
        // If the consent info already allows ads, initialization starts now rather than after the
        // update result.
        if (((ConsentInfo) this.loader).canRequestAds()) {
            initialize();
        }
    }

    /**
     * Synchronized on the class so concurrent callers don't race between the checks and mkdirs. A
     * plain file with the directory's name is deleted first. A failed mkdirs is only logged, so
     * callers go on with a path that may not exist.
     */
    public static synchronized void ensureDir(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                return;
            } else {
                directory.toString();
                directory.delete();
            }
        }
        if (!directory.mkdirs()) {
            Log.e("FirebaseCrashlytics", "Could not create Crashlytics-specific directory: " + directory, null);
        }
    }

    /**
     * Children are deleted depth first, so the directory is empty when its own delete runs.
     * listFiles gives null for a plain file, which is then deleted directly. The result reflects
     * only the top-level delete.
     */
    public static boolean deleteRecursive(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return directory.delete();
    }

    /**
     * Null yields an empty list. Otherwise the list is a fixed-size view backed by the array, so
     * add or remove throws UnsupportedOperationException.
     */
    public static List asList(Object[] objects) {
        return objects == null ? Collections.emptyList() : Arrays.asList(objects);
    }

    public void deleteSession(String sessionId) {
        // values holds the files directory only in the Context form, so the session id is resolved
        // directly under it.
        File sessionDir = new File((File) this.values, sessionId);
        if (sessionDir.exists() && deleteRecursive(sessionDir)) {
            sessionDir.getPath();
        }
    }

    public File getFileInDir(String subDir, String filename) {
        // initStarted is the open-sessions directory in the Context form. The mkdirs result is
        // ignored, so an existing subdirectory is fine.
        File directory = new File((File) this.initStarted, subDir);
        directory.mkdirs();
        return new File(directory, filename);
    }

    public void initialize() {
        // A second call on the same instance returns here, so repeated calls do nothing.
        if (((AtomicBoolean) this.initStarted).getAndSet(true)) {
            return;
        }
        Activity activity = (Activity) this.context;
        AdsManager manager = AdsManager.getInstance();
        // The ads SDK is started at most once; the steps after this block always run
        startSdk:
        {
            // The flags live on the shared manager, so a second SdkInitializer instance also skips
            // the start while one is in progress or done.
            synchronized (manager.initLock) {
                if (manager.initializing) {
                    break startSdk;
                }
                if (manager.initialized) {
                    break startSdk;
                }
                manager.initializing = true;
            }
            if (activity == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            synchronized (manager.clientLock) {
                try {
                    manager.createClient(activity);
                    ((AdsClient) manager.client).setInitListener(new InitListener(0, manager));
                    ((AdsClient) manager.client).setAdapterCreator(new Ka());
                    RequestConfig config = (RequestConfig) manager.requestConfig;
                    if (config.childDirected != -1) {
                        try {
                            ((AdsClient) manager.client).setRequestConfig(new ConfigParcel(config));
                        } catch (RemoteException e) {
                            AdLog.error("Unable to set request configuration parcel.", e);
                        }
                    }
                } catch (RemoteException e) {
                    // A failure while setting up the client is logged as a warning and doesn't
                    // stop the thread choice below.
                    AdLog.warn("MobileAdsSettingManager initialization failed", e);
                }
                I7.a(activity);
                // Picks where startInitialization runs. It uses the background executor when f8.a
                // and the ja flag are both on, and the worker executor when f8.b and the ja flag
                // are on. Otherwise it runs on the calling thread, still inside the client lock.
                if ((Boolean) f8.a.t() && ((Boolean) AdFlags.instance.values.get(I7.ja)).booleanValue()) {
                    AdLog.info("Initializing on bg thread");
                    adutil.AdExecutors.background.execute(new gy(manager, 21, activity));
                } else if ((Boolean) f8.b.t()) {
                    if (((Boolean) AdFlags.instance.values.get(I7.ja)).booleanValue()) {
                        adutil.AdExecutors.worker.execute(new runners.ContextTask(manager, 25, activity));
                    } else {
                        AdLog.info("Initializing on calling thread");
                        manager.startInitialization(activity);
                    }
                } else {
                    AdLog.info("Initializing on calling thread");
                    manager.startInitialization(activity);
                }
            }
        }
        SoundToggle soundToggle = MainGame.getInstance().menuHelper;
        // The call is skipped when there is no sound toggle, and also when sound is on.
        if (soundToggle != null && !soundToggle.enabled) {
            MobileAds.a(0.01f);
        }
        ((Activity) this.context).runOnUiThread(new ConsentTask(this, 2));
        AppComponent appComponent = ((MyApplication) (((Activity) this.context).getApplication())).appComponent;
        // Slot 0 is selected only when the preference key has never been written.
        if (!appComponent.preferences.contains(appComponent.preferenceKey)) {
            this.selectIndex(0);
        }
    }

    public void selectIndex(int index) {
        // A negative or too large index is ignored without error. For example, 11 returns here,
        // while 10 is stored and dispatched on the UI thread.
        if (index >= 0) {
            if (index >= ((String[]) this.values).length) {
                return;
            }
            ((AtomicInteger) this.selectedIndex).set(index);
            ((Activity) this.context).runOnUiThread(new DispatchTask(index, 0, this));
        }
    }

    public void submitOnce(String path) {
        metadata.KeysMap keysMap = (metadata.KeysMap) this.loader;
        synchronized (keysMap) {
            // When set reports false, the method returns without marking or scheduling anything.
            // Otherwise the reference is marked true under the same lock before any write task is
            // created.
            if (!((storage.KeyValues) ((AtomicMarkableReference) keysMap.keys).getReference()).set(path)) {
                return;
            }
            AtomicMarkableReference reference = (AtomicMarkableReference) keysMap.keys;
            reference.set(reference.getReference(), true);
        }
        jobs.WriteTask writeTask = new jobs.WriteTask(2, keysMap);
        AtomicReference pending = (AtomicReference) keysMap.pendingWrite;
        // Only the caller that swaps the pending slot from null schedules its task on the owner's
        // worker. If another task is already pending, the loop exits and this one is never
        // scheduled. It retries only if the slot was cleared in between.
        do {
            if (pending.compareAndSet(null, writeTask)) {
                ((nd) ((SdkInitializer) keysMap.owner).selectedIndex).g(writeTask);
                return;
            }
        } while (pending.get() == null);
    }

    /** Creates the Crashlytics directory layout under the app's files directory. */
    public SdkInitializer(Context context) {
        // The current process name becomes the directory name.
        String dirName = ((ProcessInfo) process.ProcessDetails.instance.current(context)).processName;
        this.context = dirName;
        this.values = context.getFilesDir();
        if (!dirName.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(".crashlytics.v3");
            builder.append(File.separator);
            // Names over 40 characters are hashed, while shorter ones keep only letters, digits
            // and dots. For example, "app:remote" becomes "app_remote", giving
            // ".crashlytics.v3/app_remote".
            if (dirName.length() > 40) {
                dirName = util.TextUtil.hash(dirName);
            } else {
                dirName = dirName.replaceAll("[^a-zA-Z0-9.]", "_");
            }
            builder.append(dirName);
            dirName = builder.toString();
        } else {
            // An empty process name falls back to one fixed directory name.
            dirName = ".com.google.firebase.crashlytics.files.v1";
        }
        File rootDir = new File((File) this.values, dirName);
        SdkInitializer.ensureDir(rootDir);
        // selectedIndex keeps the root, so each report directory below is created only after the
        // root has been ensured.
        this.selectedIndex = rootDir;
        File openSessionsDir = new File(rootDir, "open-sessions");
        SdkInitializer.ensureDir(openSessionsDir);
        this.initStarted = openSessionsDir;
        File reportsDir = new File((File) this.selectedIndex, "reports");
        SdkInitializer.ensureDir(reportsDir);
        this.loader = reportsDir;
        File priorityReportsDir = new File((File) this.selectedIndex, "priority-reports");
        SdkInitializer.ensureDir(priorityReportsDir);
        this.priorityDir = priorityReportsDir;
        File nativeReportsDir = new File((File) this.selectedIndex, "native-reports");
        SdkInitializer.ensureDir(nativeReportsDir);
        this.nativeDir = nativeReportsDir;
    }

    /** Holds the key maps of one session, persisted through the given file layout. */
    public SdkInitializer(String str, SdkInitializer sdkInitializer, nd worker) {
        // Both maps receive this instance. submitOnce casts a map's owner to SdkInitializer and
        // schedules on its selectedIndex, which here is the worker.
        this.initStarted = new metadata.KeysMap(this, false);
        this.loader = new metadata.KeysMap(this, true);
        this.priorityDir = new holders.Holder(11, false);
        this.nativeDir = new AtomicMarkableReference(null, false);
        this.context = str;
        // values wraps the given directory-layout instance to store metadata.
        this.values = new storage.MetadataStore(sdkInitializer);
        this.selectedIndex = worker;
    }
}
