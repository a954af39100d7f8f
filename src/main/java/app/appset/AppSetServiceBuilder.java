/*
 * Describes the App Set service binding to the base GmsClient: it reports the service descriptor,
 * the start action, the required API features and the minimum version, and turns the binder it
 * receives into an AppSetServiceProxy. The descriptor string appears both in getServiceDescriptor
 * and in the queryLocalInterface lookup, so a change to one must be made to both.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import appsetid.AppSetFeatures;

import config.Settings;

import common.Feature;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import client.GmsClient;

public final class AppSetServiceBuilder extends GmsClient {
   public AppSetServiceBuilder(Context context, Looper looper, int clientId, Settings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
      super(context, looper, clientId, settings, callbacks, failedListener);
   }

   @Override
   public final boolean B() {
      return true;
   }

   @Override
   public final int getMinApkVersion() {
      // Same number AppSetClient passes to its availability check before it sends a request.
      return 212800000;
   }

   @Override
   public final IInterface createServiceInterface(IBinder binder) {
      AppSetServiceProxy proxy;
      // A null binder gives a null interface rather than a proxy around nothing.
      if(binder == null) {
         proxy = null;
      } else {
         // An in-process local interface that is already an AppSetServiceProxy is reused as is;
         // otherwise, including when queryLocalInterface returns null, a new proxy wraps the
         // binder.
         IInterface local = binder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
         if(local instanceof AppSetServiceProxy) {
            proxy = (AppSetServiceProxy)local;
         } else {
            proxy = new AppSetServiceProxy(binder);
         }
      }

      return proxy;
   }

   @Override
   public final Feature[] getApiFeatures() {
      return AppSetFeatures.FEATURES;
   }

   @Override
   public final String getServiceDescriptor() {
      return "com.google.android.gms.appset.internal.IAppSetService";
   }

   @Override
   public final String getStartServiceAction() {
      return "com.google.android.gms.appset.service.START";
   }

   @Override
   public final boolean x() {
      return true;
   }
}
