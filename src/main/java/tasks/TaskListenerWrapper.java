/*
 * Adapts one listener to the TaskListener contract, with kind fixed by the constructor: 0 cancel,
 * 1 complete, 2 failure, 3 success, 4 continuation. For kinds 0 to 3, dispatch drops the call if
 * the listener has been cleared, and for 0, 2 and 3 also if the task's state does not fit.
 * Otherwise it posts a runnable to executor; kind 4 always posts. cancel nulls the listener under
 * lock so that later dispatches are dropped, and kind 4 throws instead. onSuccess, onFailure and
 * onCanceled treat listener as a Task and complete it.
 */
package tasks;

import com.google.android.gms.internal.ads.gy;

import java.util.concurrent.Executor;

import core.CallbackRunnable;
import runnables.KindRunnable;

public final class TaskListenerWrapper implements TaskListener, SuccessListener, FailureListener, CancelListener
{

	public final int kind;

	public final Object lock;
	public final Executor executor;
	public Object listener;

	public TaskListenerWrapper(final TaskExecutor executor, final CancelListener listener)
	{
		kind = 0;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public void dispatch(final Task task)
	{
		switch(kind)
		{
			case 0:
				// Only a cancelled task reaches a cancel listener; any other outcome returns here.
				if(!task.cancelled) return;

				synchronized(lock)
				{
					if(listener == null) return;
				}
				// The lock only guards the read of listener, and execute runs after it is
				// released, so the lock is never held while the executor runs the callback.
				executor.execute(new CallbackRunnable(20, this));
				break;

			case 1:
				notifyComplete(task);
				break;

			case 2:
				notifyFailure(task);
				break;

			case 3:
				notifySuccess(task);
				break;

			default:
				executor.execute(new KindRunnable(28, this, task, false));
				break;
		}
	}

	@Override
	public void cancel()
	{
		switch(kind)
		{
			case 0: clearListenerLocked(); break;
			case 1: clearListener(); break;
			case 2: clearListenerSynced(); break;
			case 3: clearListenerLocked(); break;
			default: throw new UnsupportedOperationException();
		}
	}

	private void clearListener()
	{
		synchronized(lock)
		{
			listener = null;
		}
	}

	private void clearListenerSynced()
	{
		synchronized(lock)
		{
			listener = null;
		}
	}

	private void clearListenerLocked()
	{
		synchronized(lock)
		{
			listener = null;
		}
	}

	@Override
	public void onCanceled()
	{
		((Task) listener).trySetCancelled();
	}


	@Override
	public void onSuccess(Object result)
	{
		((Task) listener).trySetResult(result);
	}

	@Override
	public void onFailure(Exception exception)
	{
		((Task) listener).trySetException(exception);
	}

	public TaskListenerWrapper(final Executor executor, final CompleteListener listener)
	{
		kind = 1;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	public TaskListenerWrapper(final Executor executor, final FailureListener listener)
	{
		kind = 2;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	private void notifyComplete(final Task task)
	{
		synchronized(lock)
		{
			if(listener == null) return;
		}
		executor.execute(new gy(23, this, task, false));
	}

	private void notifyFailure(final Task task)
	{
		if(task.isComplete() || task.cancelled) return;

		synchronized(lock)
		{
			if(listener == null) return;
		}
		executor.execute(new KindRunnable(27, this, task, false));
	}

	private void notifySuccess(final Task task)
	{
		// A success listener is posted only when isComplete() is true; otherwise the call is
		// ignored.
		if(!task.isComplete()) return;

		synchronized(lock)
		{
			if(listener == null) return;
		}
		executor.execute(new gy(24, this, task, false));
	}

	public TaskListenerWrapper(final Executor executor, final SuccessListener listener)
	{
		kind = 3;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	public TaskListenerWrapper(final Executor executor, final TaskContinuation continuation, final Task src)
	{
		kind = 4;
		this.executor = executor;
		this.lock = continuation;
		this.listener = src;
	}

}
