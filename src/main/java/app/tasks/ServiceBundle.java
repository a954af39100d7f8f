/*
 * Holds an executor, a dispatcher, a task registry and a sink together in one holder with final
 * fields. ActionRunnable kind 0 wraps a bundle in a Listener and posts it to the sink, so that
 * sink must be an EventQueue.
 */
package app.tasks;

import java.util.concurrent.Executor;

import scheduling.Dispatcher;

import sync.Sink;

public final class ServiceBundle {
   public final Executor executor;
   public final Dispatcher dispatcher;
   public final TaskRegistry registry;
   public final Sink sink;

   public ServiceBundle(Executor executor, Dispatcher dispatcher, TaskRegistry registry, Sink sink) {
      this.executor = executor;
      this.dispatcher = dispatcher;
      this.registry = registry;
      this.sink = sink;
   }
}
