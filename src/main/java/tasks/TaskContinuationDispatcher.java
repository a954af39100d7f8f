/*
 * Forwards an outcome into the source Task: onSuccess, onFailure and onCanceled copy the result,
 * exception or cancellation with the try-setters. dispatch hands the task to executor inside a
 * runnable picked by kind, together with this dispatcher. cancel always throws, so this listener
 * cannot be detached.
 */
package tasks;

import com.google.android.gms.internal.ads.gy;

import java.util.concurrent.Executor;

import runnables.KindRunnable;

public final class TaskContinuationDispatcher implements TaskListener, SuccessListener, FailureListener, CancelListener
{

	public final int kind;
	public final Executor executor;
	public final ThrowingFunction function;
	public final Task source;

	public TaskContinuationDispatcher(final Executor executor, final ThrowingFunction function,
							   final Task source, final int kind)
	{
		this.kind = kind;
		this.executor = executor;
		this.function = function;
		this.source = source;
	}

	@Override
	public final void dispatch(final Task ct)
	{
		switch(kind)
		{
			case 0:
				// Kind 0 and every other kind differ only in the runnable class used.
				executor.execute(new gy(22, this, ct, false));
				return;

			default:
				executor.execute(new KindRunnable(26, this, ct, false));
				return;
		}
	}

	@Override
	public final void cancel()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void onCanceled()
	{
		source.trySetCancelled();
	}

	@Override
	public void onSuccess(Object result)
	{
		source.trySetResult(result);
	}

	@Override
	public void onFailure(Exception exception)
	{
		source.trySetException(exception);
	}

}
