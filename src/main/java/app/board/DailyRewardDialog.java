/*
 * Works out and credits the daily coin reward while the dialog is built, and shows the dialog only
 * if the reward is above zero. Days are counted as whole days since the epoch in local standard
 * time. Today is compared with the stored play day LD to extend or restart the streak LT. Both are
 * saved back, the coins are added to the vault, the vault is stored under CNS, and every coin
 * listener is notified.
 */
package app.board;

import android.content.SharedPreferences;

import app.ads.consent.MainGame;
import app.coins.CoinVault;
import app.core.GameGdx;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.qt;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class DailyRewardDialog extends Popup {
	public int rewardCoins;
	
	
	public DailyRewardDialog() {
		rewardCoins = 0;
		// The raw offset shifts epoch milliseconds to local standard time before dividing by the
		// 86400000 ms in a day.
		long offset = TimeZone.getDefault().getRawOffset();
		long lastPlayDate;
		boolean firstPlay = false;
		
		// With no stored day, today is saved and treated as the first play, so diff below is 0.
		if (((SharedPreferences) game.prefs.o).getLong("LD", 0L) == 0L) {
			lastPlayDate = (new Date().getTime() + offset) / 86400000L;
			
			qt store = game.prefs;
			store.a();
			((SharedPreferences.Editor) store.p).putLong("LD", lastPlayDate);
			
			firstPlay = true;
		}
		else
			lastPlayDate = ((SharedPreferences) game.prefs.o).getLong("LD", 0L);
		
		int streak = ((SharedPreferences) game.prefs.o).getInt("LT", 1);
		long today = (new Date().getTime() + offset) / 86400000L;
		long diff = today - lastPlayDate;
		// Second value passed to the coins_reward text; 20 unless a branch below changes it.
		int max = 10 * 2;
		
		if (diff < 0) {
			// clock moved backwards, reset streak
			rewardCoins = 10;
			streak = 1;
		}
		else if (diff == 0) {
			// A repeat visit on the same day earns nothing; rewardCoins stays 0, so show does
			// nothing.
			if (firstPlay)
				rewardCoins = 10;
			else
				max = 0;
		}
		else if (diff == 1) {
			// On consecutive days, streak 3 becomes 4, giving 40 coins and max 50. Once the new
			// streak reaches 15, both are capped at 150.
			streak++;
			rewardCoins = streak * 10;
			max = rewardCoins + 10;
			
			if (rewardCoins > 150)
				rewardCoins = 150;
			if (max > 150)
				max = 150;
		}
		else {
			// A gap of two or more days restarts the streak at 1 with 10 coins.
			rewardCoins = 10;
			streak = 1;
		}
		
		qt store = game.prefs;
		store.a();
		((SharedPreferences.Editor) store.p).putLong("LD", today);
		game.prefs.h("LT", streak);
		game.prefs.b();
		
		setSize(MainGame.viewWidth * 0.9f, MainGame.viewWidth * 0.53f);
		setPosition(GameGdx.screen.width / 2f - getWidth() / 2f, GameGdx.screen.height / 2f - getHeight() / 2f);
		
		titleLabel.setText(game.bundle.format("coins_reward", rewardCoins, max));
		titleLabel.setWrap(true);
		titleLabel.setWidth(getWidth() * 0.90f);
		titleLabel.setPosition(getWidth() * 0.05f, getHeight() * 0.60f);
		
		TextButton okButton = new TextButton(game.bundle.get("ok"), (Skin) game.fontHolder.skin, "green-med");
		
		okButton.setSize(MainGame.viewWidth * 0.213f, MainGame.viewWidth * 0.142f);
		okButton.setPosition(getWidth() / 2f - okButton.getWidth() / 2f, getHeight() * 0.08f);
		okButton.addListener(new BaseScreen(2, this));
		
		addActor(okButton);
		
		// credit the reward and notify coin listeners
		nd coins = game.adManager;
		int amount = rewardCoins;
		
		if (amount < 0)
			throw new IllegalArgumentException("You cannot add negative coins amount");
		
		CoinVault vault = (CoinVault) coins.q;
		vault.add(amount);
		
		MainGame owner = (MainGame) coins.o;
		owner.prefs.i("CNS", vault.serialize("COINS_SALT"));
		owner.prefs.b();
		
		// Every registered listener is told after each credit, including a zero one.
		for (int i = 0; i < ((ArrayList) coins.r).size(); i++)
			((CoinListener) ((ArrayList) coins.r).get(i)).onCoinsChanged();
	}
	
	
	@Override
	public final void show() {
		if (rewardCoins == 0)
			return;
		
		super.show();
	}
}
