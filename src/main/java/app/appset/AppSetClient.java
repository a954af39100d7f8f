/*
 * Exposes the app set ID request as an asynchronous task. The static block builds one shared API
 * descriptor and the constructor hands it to the base API class. getAppSetIdInfo then either
 * submits a request carrying the App Set feature and a RequestHandler bound to this client, or
 * returns a task that has already failed.
 */
package app.appset;

import builders.ClientBuilder;

import keys.ClientKey;

import android.content.Context;

import tasks.Task;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.rp;

import taskutil.Tasks;

import handlers.RequestHandler;

import appsetid.AppSetApi;
import appsetid.AppSetFeatures;

import common.Feature;
import common.GoogleApiAvailability;

import api.GoogleApi;
import api.GoogleApiSettings;
import api.Options;

import calls.RequestBuilder;

public final class AppSetClient extends GoogleApi implements AppSetApi {
   /**
    * Built once in the static block and passed to every instance's super constructor, so all
    * clients share one descriptor.
    */
   public static final rp appSetApi;
   public final Context context;
   public final GoogleApiAvailability settings;

   static {
      ClientBuilder builder = new ClientBuilder(24);
      ClientKey key = new ClientKey(2);
      appSetApi = new rp("AppSet.API", key, builder);
   }

   public AppSetClient(Context context, GoogleApiAvailability settings) {
      super(context, null, appSetApi, Options.DEFAULT, GoogleApiSettings.DEFAULT);
      this.context = context;
      this.settings = settings;
   }

   @Override
   public final Task getAppSetIdInfo() {
      // Only a check result of 0 lets the request go out; the number passed is the same value
      // AppSetServiceBuilder.getMinApkVersion returns, so the two must be kept equal.
      if(this.settings.c(this.context, 212800000) == 0) {
         RequestBuilder request = RequestBuilder.builder();
         request.features = new Feature[]{AppSetFeatures.FEATURE};
         request.handler = new RequestHandler(this);
         request.autoResolve = false;
         request.methodKey = 27601;
         return this.b(0, request.build());
      }

      // Any other check result gives a task already failed with an ApiException carrying status
      // code 17, so callers see the failure through the task rather than as a thrown exception.
      return Tasks.forException(new ApiException(new Status(17, null, null, null)));
   }
}
