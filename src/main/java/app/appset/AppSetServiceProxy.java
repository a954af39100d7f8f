/*
 * Wraps an IBinder as an IInterface and returns the same binder from asBinder;
 * AppSetServiceBuilder creates it for binders that have no reusable local proxy.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;

public final class AppSetServiceProxy implements IInterface {
   public final IBinder binder;

   public AppSetServiceProxy(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
}
