package tasks;

import z1.A_2;

public final class TaskCompletionSource
{

	public final Task task = new Task();

	public final void trySetException(Exception exception)
	{
		task.trySetException(exception);
	}

	public final void trySetResult(Object result)
	{
		task.trySetResult(result);
	}

	// Completes the task with the exception unless it is already completed
	public final void setException(Exception exception)
	{
		Task task = this.task;
		A_2.j("Exception must not be null", exception);
		synchronized(task.lock)
		{
			// The first completion wins, and later set calls are silently ignored.
			if(task.completed) return;

			task.completed = true;
			task.exception = exception;
		}
		// Listeners are flushed outside the lock, so their callbacks can touch this task without
		// holding it.
		task.listenerQueue.flush(task);
	}

	// Completes the task with the result unless it is already completed
	public final void setResult(Object result)
	{
		Task task = this.task;
		synchronized(task.lock)
		{
			if(task.completed) return;

			task.completed = true;
			task.result = result;
		}
		task.listenerQueue.flush(task);
	}

}
