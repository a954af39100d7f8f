/*
 * Combines the outcomes of totalCount tasks into one result Task. Each success, failure or cancel
 * callback bumps its own count under lock and then checks whether every task has reported. When
 * the counts sum to totalCount, the result fails if any failure was seen, otherwise it is
 * cancelled if any cancel was seen, otherwise it succeeds with null.
 */
package tasks;

import java.util.concurrent.ExecutionException;

public final class PendingTaskCounter implements SuccessListener, FailureListener, CancelListener
{

	public final int totalCount;
	public final Object lock = new Object();
	public final Task result;

	public int successCount;
	public int failureCount;
	public int cancelCount;
	public boolean hasCancelled;
	public Exception exception;

	public PendingTaskCounter(int totalCount, Task result)
	{
		this.totalCount = totalCount;
		this.result = result;
	}

	public final void checkCompletion()
	{
		if((successCount + failureCount + cancelCount) == totalCount)
		{
			if(exception != null)
			{
				result.trySetException(new ExecutionException(
						failureCount + " out of " + totalCount + " underlying tasks failed" , exception));
			}
			else if(hasCancelled)
			{
				result.trySetCancelled();
			}
			else
			{
				result.trySetResult(null);
			}
		}
	}

	@Override
	public final void onCanceled()
	{
		synchronized(lock)
		{
			++cancelCount;
			hasCancelled = true;
			checkCompletion();
		}
	}

	@Override
	public final void onSuccess(Object result)
	{
		synchronized(lock)
		{
			++successCount;
			checkCompletion();
		}
	}

	@Override
	public final void onFailure(Exception exception)
	{
		synchronized(lock)
		{
			++failureCount;
			// Only the most recent failure's exception is kept as the cause.
			this.exception = exception;

			checkCompletion();
		}
	}

}
