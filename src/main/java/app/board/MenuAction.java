/*
 * Runs a results-screen button chosen by kind, and each branch first triggers the menu helper with
 * 1. Kind 0 shares the game mode and shown score through an Android send chooser. Kind 1 calls
 * ResultsScreen.showResults and restarts the tutorial screen that owns the ad listener. Any other
 * kind calls showResults, clears input and shows a gate transition opened with an ActionRunnable
 * that wraps this action.
 */
package app.board;

import android.content.Context;
import android.content.Intent;

import actions.ButtonAction;
import app.ads.consent.MainGame;
import app.tasks.ActionRunnable;
import app.tutorial.BaseTutorialScreen;
import engine.GameGdx;
import io.github.teldenia.hexchains.AndroidLauncher;

public final class MenuAction extends ButtonAction
{

	public final int kind;
	public final ResultsScreen screen;

	public MenuAction(ResultsScreen screen, int kind)
	{
		this.kind = kind;
		this.screen = screen;
	}

	@Override
	public final void run()
	{
		switch(kind)
		{
			case 0:
			{
				screen.game.menuHelper.trigger(1);

				GameMode state = screen.state;
				int score = screen.shownCount;
				MainGame game = screen.game;
				String chooserTitle = game.bundle.get("share_via");
				String subjectMessage = game.bundle.get("share_subject");
				String textMessage = game.bundle.format("share_text", state, score);

				// The cast requires game.launcher to be the AndroidLauncher activity, which serves
				// as the Context that starts the chooser.
				Context launcher = (AndroidLauncher) game.launcher;
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.SUBJECT", subjectMessage);
				intent.putExtra("android.intent.extra.TEXT", textMessage);
				launcher.startActivity(Intent.createChooser(intent, chooserTitle));
				break;
			}

			case 1:
				screen.game.menuHelper.trigger(1);

				ResultsScreen.showResults(screen);

				((BaseTutorialScreen) screen.adListener.owner).restart();
				break;

			default:
			{
				screen.game.menuHelper.trigger(1);

				ResultsScreen.showResults(screen);
				GameGdx.input.setProcessor(null);

				MainGame game = screen.game;

				GateTransition transition = game.adHelper.newTransition();
				transition.open(new ActionRunnable(3, this));

				game.assets.show(transition);
			}
		}
	}

}
