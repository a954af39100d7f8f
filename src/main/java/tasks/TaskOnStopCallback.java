/*
 * Keeps weak references to the listener wrappers registered with addListener. h() calls cancel on
 * each wrapper that is still reachable and then empties the list, so each registration is
 * cancelled at most once. Because the references are weak, wrappers can be collected without first
 * being removed here.
 */
package tasks;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import x1.z_2;

public final class TaskOnStopCallback extends LifecycleCallback
{

	public final ArrayList listeners = new ArrayList();

	public TaskOnStopCallback(z_2 ctx)
	{
		super(ctx);
		ctx.b("TaskOnStopCallback", this);
	}

	@Override
	public final void h()
	{
		synchronized(this.listeners)
		{
			for(Object item : this.listeners)
			{
				TaskListener listener = (TaskListener) ((WeakReference) item).get();
				if(listener != null)
				{
					listener.cancel();
				}
			}

			this.listeners.clear();
		}
	}

	public final void addListener(TaskListenerWrapper listener)
	{
		synchronized(this.listeners)
		{
			this.listeners.add(new WeakReference(listener));
		}
	}

}
