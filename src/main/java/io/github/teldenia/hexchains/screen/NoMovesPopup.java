/*
 * Shows a small panel near the bottom of the game screen when the board has no moves, with a
 * message, a hint and an end-game button. The button hides the panel, asks the field to end the
 * game, and opens the game-over menu once the field calls back. show() and hide() animate the
 * panel's scale around its centre, and sizeChanged keeps the origin there.
 */
package io.github.teldenia.hexchains.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

class NoMovesPopup extends Group {
	final GameScreen gameScreen;

	NoMovesPopup(GameScreen screen) {
		super();
        gameScreen = screen;

		// The panel is 0.56h wide and 0.1h tall, centred horizontally, with its bottom at 0.14h of
		// the screen.
		setSize(screen.screenHeight*0.56f, screen.screenHeight*0.1f);
        setPosition(screen.screenWidth/2 - getWidth()/2, screen.screenHeight*0.14f);

        Image image = new Image(screen.game.getAssets().getSkin().getPatch("popup_bg"));
		image.setSize(getWidth(), getHeight());

        Label label = new Label(screen.game.getBundle().get("no_moves"), screen.game.getAssets().getSkin());
		label.setAlignment(Align.left);
		label.setWidth(getWidth());
		label.setPosition(getWidth()*0.03f, getHeight()*0.45f);

        Label hintLabel = new Label(screen.game.getBundle().get("can_use_cards"), screen.game.getAssets().getSkin(), "small");
		hintLabel.setAlignment(Align.left);
		hintLabel.setWidth(getWidth());
		hintLabel.setPosition(getWidth()*0.03f, getHeight()*0.2f);

        TextButton button = new TextButton(screen.game.getBundle().get("end_game"), screen.game.getAssets().getSkin(), "red-med");
		// The button is 0.08h tall, 80% of the panel, and set at 10% up. It is 40% of the panel
		// wide starting at 58.2%, so its right edge is at 98.2%.
		button.setSize(getWidth()*0.4f, screen.screenHeight*0.08f);
		button.setPosition(getWidth()*0.582f, getHeight()*0.1f);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
                // The game-over menu is opened only from the field's completion callback, after
                // endGame has finished.
                gameScreen.gameField.endGame(new Runnable() {
					@Override
					public void run() {
						gameScreen.showGameOverMenu();
					}
				});
			}
		});

		addActor(image);
		addActor(label);
		addActor(hintLabel);
		addActor(button);
	}

	void show() {
		// Clearing actions first cancels a hide that is still running, whose removeActor would
		// otherwise detach the popup just after it reappears. Re-adding it to the stage also moves
		// it above the other actors.
		clearActions();
		setScale(0f, 0f);
		addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut));
		gameScreen.stage.addActor(this);
	}
	
	void hide() {
		clearActions();
		addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn), Actions.removeActor()));
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(Align.center);
	}
}
