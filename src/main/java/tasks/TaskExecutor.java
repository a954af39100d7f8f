/*
 * Executor whose behaviour is picked by kind: kind 1 hands the runnable to the executor reached
 * through e.a_2.q().a.b, and every other kind runs it at once on the calling thread.
 */
package tasks;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor
{

	public final int kind;


	public TaskExecutor(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void execute(Runnable r)
	{
		switch(kind)
		{
			case 0: directExecutor(r); break;
			case 1: mainThreadExecutor(r); break;
			default: inlineExecutor(r); break;
		}
	}

	private void directExecutor(Runnable r)
	{
		r.run();
	}

	private void mainThreadExecutor(Runnable r)
	{
		e.a_2.q().a.b.execute(r);
	}

	private void inlineExecutor(Runnable r)
	{
		r.run();
	}

}
