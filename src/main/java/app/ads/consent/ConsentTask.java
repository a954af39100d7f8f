/*
 * Runs one of three ad or consent actions for an SdkInitializer, chosen by kind, and reads
 * owner.context as an Activity in every case. Kind 0 shows the interstitial held in priorityDir,
 * attaching a FullScreenListener. Kind 1 does one of three things: it shows the consent form,
 * reports an outcome code through a DismissTask, or queues a retry of the consent info request.
 * Any other kind starts a load whose result InterstitialLoadCallback stores in nativeDir;
 * FullScreenListener posts this kind to the UI thread after a dismiss.
 */
package app.ads.consent;

import adclient.AdManager;
import adclient.FullScreenCallbackAdapter;
import adsapi.RequestConfig;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import app.startup.SdkInitializer;

import com.google.android.gms.internal.ads.Yc;
import com.google.android.gms.internal.ads.ea;
import com.google.android.gms.internal.ads.t0_2;

import interstitial.FullScreenAd;
import listeners.UpdateSuccessListener;
import logging.AdLog;
import support.KindHandler;
import tasks.KindTask;
import ump.ConsentInfo;
import ump.DismissTask;
import ump.FormController;
import ump.LoadedForm;
import ump.MainThread;
import ump.Provider;
import ump.Registry;
import ump.RequestTask;

import java.util.concurrent.Executor;

public final class ConsentTask implements Runnable {
    public final SdkInitializer owner;
    public final int kind;

    // kind selects which action run() performs for the owner.
    public ConsentTask(SdkInitializer owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Show the loaded interstitial, if any, with a full-screen listener attached.
                try {
                    // Any exception from the casts or from show() is caught by the outer catch and
                    // dropped, so a failed show leaves no trace.
                    FullScreenAd ad = (FullScreenAd) this.owner.priorityDir;
                    if (ad != null) {
                        FullScreenListener listener = new FullScreenListener(this.owner, 0);
                        ea adImpl = (ea) ad;
                        try {
                            // The callback is attached only when the manager field is set. A
                            // RemoteException here is logged, and the ad is still shown without
                            // the callback.
                            AdManager manager = adImpl.c;
                            if (manager != null) {
                                manager.setFullScreenCallback(new FullScreenCallbackAdapter(listener));
                            }
                        } catch (RemoteException e) {
                            AdLog.warn(e, "#007 Could not call remote method.");
                        }
                        ((FullScreenAd) this.owner.priorityDir).show((Activity) this.owner.context);
                    }
                } catch (Exception e) {
                }
                return;
            }

            case 1: {
                // Show the consent form if required, or retry the consent info request.
                ConsentResultHandler handler = new ConsentResultHandler(this.owner, 0);
                Activity activity = (Activity) this.owner.context;
                FormController controller = (FormController) ((Provider) Registry.get(activity).formManager).get();
                MainThread.checkMainThread();
                ConsentInfo info = (ConsentInfo) ((Provider) Registry.get(activity).consentInformation).get();
                // Each branch reports to the handler through a DismissTask posted to the main
                // handler. Code 0 means the info is missing, 1 means there is no form and the
                // status is not 2, 2 means the status is 2, and 3 means no form has been loaded. A
                // shown form receives the handler through show() instead.
                if (info == null) {
                    MainThread.HANDLER.post(new DismissTask(handler, 0));
                } else if (info.formHolder.formRef.get() != null || info.getConsentStatus() == 2) {
                    // The status is checked first, so status 2 posts code 2 even when a form
                    // reference exists.
                    if (info.getConsentStatus() == 2) {
                        MainThread.HANDLER.post(new DismissTask(handler, 2));
                    } else {
                        LoadedForm form = (LoadedForm) controller.loadedForm.get();
                        if (form == null) {
                            MainThread.HANDLER.post(new DismissTask(handler, 3));
                        } else {
                            form.show(activity, handler);
                            KindTask task = new KindTask(6, controller);
                            controller.executor.execute(task);
                        }
                    }
                } else {
                    // Code 1 is posted before any retry, so the handler gets a result whether or
                    // not the retry below starts.
                    MainThread.HANDLER.post(new DismissTask(handler, 1));
                    if (info.isUpdateCalled()) {
                        boolean retrying;
                        // The flag is read under info.lock and set to true before the request is
                        // queued. A later run that sees it set logs a message and does not queue
                        // another request.
                        synchronized (info.lock) {
                            retrying = info.retryInProgress;
                        }
                        if (!retrying) {
                            info.setRetryInProgress(true);
                            t0_2 params = info.requestParams;
                            UpdateSuccessListener onSuccess = new UpdateSuccessListener(info);
                            KindHandler onFailure = new KindHandler(11, info);
                            Registry registry = info.registry;
                            // The retry reuses info.requestParams and runs on the registry
                            // executor. Success goes to an UpdateSuccessListener and failure to a
                            // KindHandler of kind 11, both bound to info.
                            RequestTask request = new RequestTask(registry, activity, params, onSuccess, onFailure, 0);
                            ((Executor) registry.executor).execute(request);
                            return;
                        }
                    }
                    // Reached when the update was never called or a retry is already running; both
                    // flags are printed, so the log shows which one applied.
                    Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + info.isUpdateCalled() + ", retryRequestIsInProgress=" + info.isRetryInProgress());
                }
                return;
            }

            default: {
                Activity activity = (Activity) this.owner.context;
                // The ad unit comes from a string resource. It is passed to Yc.a with an
                // InterstitialLoadCallback, and that callback writes into owner.nativeDir.
                Yc.a(activity, activity.getString(2131427460), new RequestConfig(new KindHandler(14)), new InterstitialLoadCallback(this.owner));
                return;
            }
        }
    }
}
