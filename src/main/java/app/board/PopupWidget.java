/*
 * Builds one of two overlay groups, chosen by kind. The BaseTutorialScreen constructor (kind 1)
 * lays out a near-full-width bar with a background patch, a no-moves label, a card hint and an
 * end-game button whose clicks go to ActionDispatcher 8, and keeps the screen as content. The
 * ResultsScreen constructor (kind 0) makes a small record badge whose content is a
 * VariantEffectActor. Each time this widget gets a parent, setParent resets that effect and adds
 * it again before attaching. sizeChanged recentres the origin only for kind 1.
 */
package app.board;

import app.ads.consent.MainGame;
import app.effect.VariantEffectActor;
import app.tutorial.BaseTutorialScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import engine.GameGdx;

public final class PopupWidget extends Group
{

	public final int kind;
	public final Object content;

	public PopupWidget(BaseTutorialScreen screen)
	{
		kind = 1;
		this.content = screen;
		// Both sides scale with viewWidth, so a viewWidth of 1000 gives a 980 by 180 bar.
		setSize(MainGame.viewWidth * 0.98f, MainGame.viewWidth * 0.18f);
		setPosition(GameGdx.display.width / 2 - getWidth() / 2, screen.root.getY() + screen.root.getHeight() * 0.14f);

		MainGame game = (MainGame) screen.game;

		Actor bg = new Image(((Skin) game.fontHolder.skin).getPatch("popup_bg"));
		bg.setSize(getWidth(), getHeight());

		Label noMoves = new Label(game.bundle.get("no_moves"), (Skin) game.fontHolder.skin);
		noMoves.setAlignment(Align.left);
		noMoves.setWidth(getWidth());
		noMoves.setPosition(getWidth() * 0.03f, getHeight() * 0.45f);

		Label cardsHint = new Label(game.bundle.get("can_use_cards"), (Skin) game.fontHolder.skin, "small");
		cardsHint.setAlignment(Align.left);
		cardsHint.setWidth(getWidth());
		cardsHint.setPosition(getWidth() * 0.03f, getHeight() * 0.2f);

		TextButton continueButton = new TextButton(game.bundle.get("end_game"), (Skin) game.fontHolder.skin, "red-med");
		continueButton.setSize(getWidth() * 0.4f, MainGame.viewWidth * 0.14f);
		// The button starts at 0.582 of the width and is 0.4 wide, so it ends at 0.982 and leaves
		// about a 1.8% right margin.
		continueButton.setPosition(getWidth() * 0.582f, getHeight() * 0.1f);
		continueButton.addListener(new ActionDispatcher(8, this));

		addActor(bg);
		addActor(noMoves);
		addActor(cardsHint);
		addActor(continueButton);
	}

	@Override
	public void sizeChanged()
	{
		switch(kind)
		{
			// With the origin at the centre, scale or rotation actions on this bar pivot about its
			// middle.
			case 1: super.sizeChanged(); setOrigin(Align.center); break;
			default: super.sizeChanged();
		}
	}

	@Override
	public void setParent(Group parent)
	{
		switch(kind)
		{
			case 0:
				VariantEffectActor effect = (VariantEffectActor) content;
				effect.reset();
				this.addActor(effect);

				super.setParent(parent);
				break;

			default: super.setParent(parent);
		}
	}

	public PopupWidget(ResultsScreen _screen)
	{
		kind = 0;
		setSize(MainGame.viewWidth * 0.177777f, MainGame.viewWidth * 0.06349f);

		j0.h_2 bg = ((j0.K_2) _screen.game.fontHolder.atlas).d("record_patch");
		bg.d(MainGame.scale, MainGame.scale);
		Image img = new Image(bg);
		img.setFillParent(true);

		Label label = new Label(_screen.game.bundle.get("record"), (Skin) _screen.game.fontHolder.skin, "small");
		label.setAlignment(Align.center);
		label.setWidth(getWidth());
		label.setPosition(0, getHeight() * .15f);

		content = new VariantEffectActor(null, 2);
		((Actor) content).setPosition(getWidth() / 2 - ((Actor) content).getWidth() / 2, getHeight() / 2);

		addActor(img);
		addActor(label);
		addActor((Actor) content);
	}

}
