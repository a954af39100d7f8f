/*
 * Pause overlay made of a screen-wide shade and a centred panel with resume, sound, restart and
 * home buttons. show() saves the current input processor and swaps in one that feeds the stage and
 * closes the menu on Back or Escape. hide() starts the shrink and fade-out animations and puts the
 * saved processor back. Restart goes through a confirmation popup built on first use; that popup
 * closes the menu and calls the listener given to setRestartListener. Home closes the menu, blocks
 * input and runs the gates animation before switching to the menu screen.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.hexchains.HexChains;

public class PauseMenu extends Group {

	/**
	 * Called after the player confirms a restart. It is invoked without a null check, so set it
	 * with setRestartListener before a restart can be confirmed.
	 */
	public interface RestartListener {
		void onRestart();
	}

	class RestartDialog extends AbstractPopup {

		public RestartDialog(final PauseMenu menu) {
			super();
			setMessage(game.getBundle().get("restart_prompt"));
			final TextButton restartButton = new TextButton(game.getBundle().get("restart"), game.getAssets().getSkin(), "red-med");
			restartButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
			restartButton.setPosition(Gdx.graphics.getHeight() * 0.02f, getHeight() * 0.1f);
			restartButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.getSoundManager().play(GameSound.CLICK);
					hide();
					// The pause menu is closed first, so its hide() restores the saved input
					// processor before the listener runs.
					menu.hide();
					menu.restartListener.onRestart();

				}
			});

			final TextButton cancelButton = new TextButton(game.getBundle().get("cancel"), game.getAssets().getSkin(), "green-med");
			cancelButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
			cancelButton.setPosition(getWidth() / 2 + Gdx.graphics.getHeight() * 0.01f, getHeight() * 0.1f);
			cancelButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.getSoundManager().play(GameSound.CLICK);
					hide();
				}
			});
			addActor(restartButton);
			addActor(cancelButton);

		}

	}

	/**
	 * Input processor that was active when show() last took over input; hide() restores it.
	 */
	private InputProcessor parentIP;

	/**
	 * Must stay declared above ip, because ip's initializer calls game.getStage() and instance
	 * fields initialize in declaration order.
	 */
	final HexChains game = (HexChains) Gdx.app.getApplicationListener();
	private InputProcessor ip = new InputMultiplexer(game.getStage(), new InputAdapter() {
		// The stage gets each key first. Keys it leaves unhandled reach this method, where Back or
		// Escape closes the menu and every key is reported as handled.
		public boolean keyDown (int keycode) {
			if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
				hide();
			}
			return true;
		};
	});

	private final Image shade;
	private final ImageButton soundButton;
	private final ImageButton restartButton;
	RestartDialog restartDialog;
	RestartListener restartListener;

	public PauseMenu() {
		// Worked size: on a 1024-pixel-tall screen the panel is 512 by 610 pixels, centred
		// horizontally, with its bottom edge at 204.8 pixels.
		setSize(Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getHeight() * 0.5957031f);
		setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() * 0.2f);

		shade = new Image(game.getAssets().getAtlas().createPatch("shade"));
		// The shade spans the whole screen and is not a child of this group. show() adds it to the
		// stage on its own, before the panel.
		shade.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		final Image menuBg = new Image(game.getAssets().getAtlas().findRegion("menu_bg"));
		menuBg.setSize(getWidth(), getHeight());

		final Label menuTitle = new Label(game.getBundle().get("pause"), game.getAssets().getSkin(), "big");
		menuTitle.setAlignment(Align.center);
		menuTitle.setWidth(getWidth());
		menuTitle.setPosition(0, getHeight() * 0.81f);

		final ImageButton playButton = new ImageButton(game.getAssets().getSkin(), "play-big");
		playButton.setSize(Gdx.graphics.getHeight() * 0.2783203f, Gdx.graphics.getHeight() * 0.2783203f);
		playButton.setPosition(getWidth() / 2 - playButton.getWidth() / 2, getHeight() * 0.3f);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				hide();
			}
		});

		soundButton = new ImageButton(game.getAssets().getSkin(), "sound");
		soundButton.setSize(Gdx.graphics.getHeight() / 8, Gdx.graphics.getHeight() / 8);
		// Each icon button is h/8 wide. Sound starts 1.6 widths left of centre, restart 0.5 left,
		// home 0.6 right, leaving 0.1-width gaps. With 128-pixel buttons that is -204.8, -64 and
		// 76.8 relative to the centre.
		soundButton.setPosition(getWidth() / 2 - soundButton.getWidth() * 1.6f, getHeight() * 0.06f);
		soundButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().setEnabled(!game.getSoundManager().isEnabled());
				game.getSoundManager().play(GameSound.CLICK);
			}
		});

		restartButton = new ImageButton(game.getAssets().getSkin(), "restart");
		restartButton.setSize(Gdx.graphics.getHeight() / 8, Gdx.graphics.getHeight() / 8);
		restartButton.setPosition(getWidth() / 2 - soundButton.getWidth() * 0.5f, getHeight() * 0.06f);
		restartButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				// The dialog is created on the first click and reused on later ones.
				if (restartDialog == null) {
					restartDialog = new RestartDialog(PauseMenu.this);
				}
				restartDialog.show();
			}
		});

		final ImageButton homeButton = new ImageButton(game.getAssets().getSkin(), "home");
		homeButton.setSize(Gdx.graphics.getHeight() / 8, Gdx.graphics.getHeight() / 8);
		homeButton.setPosition(getWidth() / 2 + soundButton.getWidth() * 0.6f, getHeight() * 0.06f);
		homeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				hide();
				// hide() has just restored the saved processor. Setting null here keeps all input
				// off while the gates run, and the Runnable given to close() opens the menu
				// screen.
				Gdx.input.setInputProcessor(null);
				final Gates gates = game.getDomainObjectManager().getGates();
				gates.close(new Runnable() {
					@Override
					public void run() {
						game.showMenuScreen(true, true);
					}
				});
				game.getStage().addActor(gates);
			}
		});

		addActor(menuBg);
		addActor(menuTitle);
		addActor(playButton);
		addActor(soundButton);
		addActor(restartButton);
		addActor(homeButton);
	}

	public void setRestartListener(RestartListener restartListener) {
		this.restartListener = restartListener;
	}

	/**
	 * When hideRestart is true the restart button is removed, otherwise it is put back, so one
	 * instance serves both layouts.
	 */
	public void show(boolean hideRestart) {
		if (hideRestart) {
			restartButton.remove();
		} else {
			addActor(restartButton);
		}
		// Syncs the toggle with the current sound setting on every show, even when the menu is
		// already open.
		soundButton.setChecked(game.getSoundManager().isEnabled());
		// Only when not already on stage, or when hide() has already handed input back and the
		// menu is still animating out. Otherwise a second show would store this menu's own
		// processor as parentIP, and the old one could never be restored.
		if (!hasParent() || Gdx.input.getInputProcessor() == parentIP) {
			parentIP = Gdx.input.getInputProcessor();
			Gdx.input.setInputProcessor(ip);
			clearActions();
			shade.clearActions();
			// The panel grows from zero scale around the centre origin set in sizeChanged while
			// the shade fades in from transparent, both over 0.3 s. The shade is added first so it
			// draws underneath.
			setScale(0, 0);
			addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
			shade.setColor(1, 1, 1, 0);
			shade.addAction(Actions.fadeIn(0.3f));
			game.getStage().addActor(shade);
			game.getStage().addActor(this);
		}
	}

	public void hide() {
		clearActions();
		shade.clearActions();
		// Running actions are cleared so a hide during the opening animation replaces it. Each
		// actor removes itself once its 0.3 s animation ends.
		addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn), Actions.removeActor()));
		shade.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
		// Input is restored at once rather than after the animation. show() relies on this to
		// detect a menu that is still animating out.
		Gdx.input.setInputProcessor(parentIP);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Keeps the scale animations centred; the setSize call in the constructor also triggers
		// this.
		setOrigin(Align.center);
	}
}
