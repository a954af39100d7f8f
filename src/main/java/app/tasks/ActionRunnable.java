/*
 * Packs many small deferred UI and startup actions into one Runnable. The kind chosen at
 * construction selects a switch branch, and the payload is cast to the type that branch expects,
 * so pairing a kind with the wrong payload fails with ClassCastException only when run is called.
 * Most branches walk from the payload to MainGame to refresh the back state, switch screens or
 * show a popup. Kind 8 fills and animates the end-of-game results panel and updates the stored
 * per-mode records.
 */
package app.tasks;

import scene.Actor;

import actions.ActionFactory;

import scheduling.EventQueue;

import handlers.Listener;

import services.AchievementsService;

import app.ads.consent.MainGame;

import app.board.ActionDispatcher;
import app.board.BackKeyListener;
import app.board.GameMode;
import app.board.HexBoard;
import app.board.MenuAction;
import app.board.MenuButtonListener;
import app.board.PopupWidget;
import app.board.ResultsScreen;
import app.board.ScreenSwitchAction;

import app.effect.FireworksActor;

import app.effects.EffectActions;

import app.figures.FigureActor;

import app.startup.SdkInitializer;

import app.tutorial.AgeScreen;
import app.tutorial.BaseTutorialScreen;
import app.tutorial.CountdownCallback;
import app.tutorial.FigureTutorialScreen;
import app.tutorial.FirstTutorialScreen;
import app.tutorial.MenuClickListener;
import app.tutorial.MenuScreen;
import app.tutorial.ShopPopup;
import app.tutorial.TutorialCounter;

import core.GameGdx;

import com.google.android.gms.internal.ads.qt;

import com.google.android.gms.internal.measurement.I1_2;

import f0.Bounds;
import f0.s;

import io.github.teldenia.hexchains.AndroidLauncher;

import storage.Wallet;

import config.Settings;

import math.Interpolation;

public final class ActionRunnable implements Runnable {
   /**
    * Selects the branch in run; values 0 to 20 have their own case, and any other value, negative
    * ones included, falls to the default branch.
    */
   public final int kind;
   /**
    * Cast in run to whatever the chosen kind expects: a bundle, a launcher, a listener, a screen
    * or the game itself.
    */
   public final Object payload;

   public ActionRunnable(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public void run() {
      int kind = this.kind;
      Object o = this.payload;
      switch (kind) {
         case 0: {
            // Wraps the whole bundle in a Listener of kind 4 and posts it to the bundle's sink,
            // which is cast to EventQueue, so a bundle used with kind 0 must hold an EventQueue
            // sink.
            ServiceBundle bundle = (ServiceBundle)o;
            ((EventQueue)bundle.sink).post(new Listener(4, bundle));
            return;
         }
         case 1: {
            AndroidLauncher launcher = (AndroidLauncher)o;
            // Kind 1 replaces the launcher's ads and achievements fields with new objects, both
            // built from the launcher itself.
            launcher.ads = new Settings(launcher, launcher);
            launcher.achievements = new SdkInitializer(launcher);
            return;
         }
         case 2: {
            // Kinds 2, 3, 10, 12, 18, 20 and the default differ only in how they reach MainGame
            // and call refreshBackState(true, false); kind 4 is the one branch that passes true as
            // the second flag.
            MainGame game = ((ResultsScreen)((BackKeyListener)o).target).game;
            game.refreshBackState(true, false);
            return;
         }
         case 3: {
            MainGame game = ((MenuAction)o).screen.game;
            game.refreshBackState(true, false);
            return;
         }
         case 4: {
            MainGame game = ((MenuButtonListener)o).menu.game;
            game.refreshBackState(true, true);
            return;
         }
         case 5: {
            MainGame game = ((ScreenSwitchAction)o).owner.game;
            game.showScreen(GameMode.TUTORIAL);
            return;
         }
         case 6: {
            MainGame game = ((ScreenSwitchAction)o).owner.game;
            game.showScreen(GameMode.FIGURES_TUTORIAL);
            return;
         }
         case 7:
            ((FigureActor)o).host.counter.advance(11);
            return;
         case 8: {
            // Kind 8 reaches the tutorial screen through the dispatcher's target and then the
            // PopupWidget's content; the screen's game must be a MainGame for the cast below.
            BaseTutorialScreen screen = (BaseTutorialScreen)((PopupWidget)((ActionDispatcher)o).target).content;
            screen.needsUpdate = true;
            // The results panel is created on the first game end and reused after that, so its ad
            // Listener is attached only once.
            if(screen.panel == null) {
               ResultsScreen created = new ResultsScreen();
               screen.panel = created;
               created.adListener = new Listener(11, screen);
            }

            MainGame game = (MainGame)screen.game;
            I1_2 billing = game.billingHelper;
            GameMode mode = screen.mode;
            int chips = screen.cardRow.totalChips.getValue();
            // Only a final chip total of 10 or more is passed to AchievementsService.unlock for
            // the mode; a total of 9 unlocks nothing.
            if(chips >= 10) {
               ((AchievementsService)billing.o).unlock(mode, chips);
            }

            ResultsScreen panel = screen.panel;
            // totalChips is read again for the displayed score, so the score shown equals the chip
            // total checked above.
            int score = screen.cardRow.totalChips.getValue();
            int matches = screen.cardRow.moveCount.getValue();
            int maxChain = screen.cardRow.maxChain.getValue();
            HexBoard board = screen.cardRow;
            int maxChip = board.highestLevel;
            int maxMultiplier = board.levelCounter.getValue();
            int coins = screen.cardRow.computeScore();
            GameMode panelMode = screen.mode;
            panel.shownCount = score;
            panel.state = panelMode;
            panel.scoreLabel.setText(Integer.toString(score));
            panel.matchesLabel.setText(Integer.toString(matches));
            panel.maxChainLabel.setText(Integer.toString(maxChain));
            panel.maxChipLabel.setText(Integer.toString(maxChip));
            panel.maxMultLabel.setText(Integer.toString(maxMultiplier));
            panel.coinsLabel.setText(Integer.toString(coins));
            qt records = panel.game.prefs;
            Wallet record = new Wallet();
            // The five record blocks share one pattern. A Wallet is loaded from the value
            // records.f returns for the mode name plus a short suffix, using a longer key built
            // the same way. A strictly greater result creates the badge widget or detaches it for
            // reuse, sets the panel flag, and encodes the new best back under the short key.
            // Otherwise any badge is detached and the flag cleared. For mode SHORT, a score of 120
            // against a stored 100 writes 120 under SHORT_SR.
            record.load(records.f(panelMode.name() + "_SR"), panelMode.name() + "_SCORE_RECORD");
            // A score equal to the stored record is not a new record, so its badge stays hidden.
            if(score > record.getRecord()) {
               Actor badge = panel.shareButtonRef;
               if(badge == null) {
                  panel.shareButtonRef = new PopupWidget(panel);
               } else {
                  // An existing badge is detached first, so it starts from no parent before the
                  // reveal step below shows it again.
                  badge.remove();
               }

               // adsShown marks a new score record; the reveal step below reads it to decide
               // whether shareButtonRef is placed and shown.
               panel.adsShown = true;
               record.setRecord(score);
               records.i(panelMode.name() + "_SR", record.encode(panelMode.name() + "_SCORE_RECORD"));
            } else {
               Actor badge = panel.shareButtonRef;
               if(badge != null) {
                  badge.remove();
               }

               panel.adsShown = false;
            }

            record.load(records.f(panelMode.name() + "_MAR"), panelMode.name() + "_MATCHES_RECORD");
            if(matches > record.getRecord()) {
               Actor badge = panel.playButtonRef;
               if(badge == null) {
                  panel.playButtonRef = new PopupWidget(panel);
               } else {
                  badge.remove();
               }

               // purchased marks a new matches record and controls whether playButtonRef is
               // revealed below.
               panel.purchased = true;
               record.setRecord(matches);
               records.i(panelMode.name() + "_MAR", record.encode(panelMode.name() + "_MATCHES_RECORD"));
            } else {
               Actor badge = panel.playButtonRef;
               if(badge != null) {
                  badge.remove();
               }

               panel.purchased = false;
            }

            record.load(records.f(panelMode.name() + "_CHR"), panelMode.name() + "_CHAIN_RECORD");
            if(maxChain > record.getRecord()) {
               Actor badge = panel.homeButtonRef;
               if(badge == null) {
                  panel.homeButtonRef = new PopupWidget(panel);
               } else {
                  badge.remove();
               }

               // rewarded marks a new longest-chain record and controls whether homeButtonRef is
               // revealed below.
               panel.rewarded = true;
               record.setRecord(maxChain);
               records.i(panelMode.name() + "_CHR", record.encode(panelMode.name() + "_CHAIN_RECORD"));
            } else {
               Actor badge = panel.homeButtonRef;
               if(badge != null) {
                  badge.remove();
               }

               panel.rewarded = false;
            }

            record.load(records.f(panelMode.name() + "_CPR"), panelMode.name() + "_CHIP_RECORD");
            if(maxChip > record.getRecord()) {
               Actor badge = panel.labelRef;
               if(badge == null) {
                  panel.labelRef = new PopupWidget(panel);
               } else {
                  badge.remove();
               }

               // reviewAsked marks a new highest-chip record and controls whether labelRef is
               // revealed below.
               panel.reviewAsked = true;
               record.setRecord(maxChip);
               records.i(panelMode.name() + "_CPR", record.encode(panelMode.name() + "_CHIP_RECORD"));
            } else {
               Actor badge = panel.labelRef;
               if(badge != null) {
                  badge.remove();
               }

               panel.reviewAsked = false;
            }

            record.load(records.f(panelMode.name() + "_MUR"), panelMode.name() + "_MULTIPLIER_RECORD");
            if(maxMultiplier > record.getRecord()) {
               Actor badge = panel.valueRef;
               if(badge == null) {
                  panel.valueRef = new PopupWidget(panel);
               } else {
                  badge.remove();
               }

               // loaded marks a new multiplier record and controls whether valueRef is revealed
               // below.
               panel.loaded = true;
               record.setRecord(maxMultiplier);
               records.i(panelMode.name() + "_MUR", record.encode(panelMode.name() + "_MULTIPLIER_RECORD"));
            } else {
               Actor badge = panel.valueRef;
               if(badge != null) {
                  badge.remove();
               }

               panel.loaded = false;
            }

            records.b();
            // the finished game is no longer resumable
            qt saved = game.prefs;
            saved.k(screen.mode.name());
            saved.k(screen.mode.name() + "_TIME");
            saved.k(screen.mode.name() + "_DISP");
            saved.k(screen.mode.name() + "_DISP_TIME");
            saved.b();
            ResultsScreen shown = screen.panel;
            s input = GameGdx.stage;
            shown.screenRef = input.P;
            input.r(shown.actionSequence);
            // Pending actions on the panel and shade are cleared first, so tweens left from an
            // earlier showing cannot fight the new entry animation.
            shown.clearActions();
            Actor shade = shown.shade;
            shade.clearActions();
            // The panel starts at scale 0 and grows to full size over 0.3 seconds, while the shade
            // is set to fully transparent white and fades in over the same 0.3 seconds.
            shown.setScale(0.0F, 0.0F);
            shown.addAction(ActionFactory.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.e));
            shade.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            shade.addAction(ActionFactory.fadeIn(0.3F));
            MainGame owner = shown.game;
            // The shade is added before the panel, which puts the panel after it in the child
            // order.
            owner.assets.addActor(shade);
            owner.assets.addActor(shown);
            if(shown.adsShown) {
               // Each badge sits to the left of its value label. x is 80% of the view width, minus
               // the label's preferred width, minus 1.1 badge widths: with an 800 view, a 60 label
               // and a 40 badge, 640 - 60 - 44 gives 536. Rows step down by 0.08 of the panel
               // height, from 0.72 for score to 0.4 for multiplier.
               shown.shareButtonRef.setPosition(MainGame.viewWidth.floatValue() * 0.8F - shown.scoreLabel.getPrefWidth() - shown.shareButtonRef.getWidth() * 1.1F, shown.getHeight() * 0.72F);
               // Badge reveals are staggered at 0.1, 0.4, 0.7, 1.0 and 1.3 seconds. Each sequence
               // shows its badge and then runs EffectActions.obtainTrigger(19).
               shown.addAction(ActionFactory.sequence(ActionFactory.delay(0.1F), EffectActions.obtainShow(shown.shareButtonRef, shown), EffectActions.obtainTrigger(19)));
            }

            if(shown.purchased) {
               shown.playButtonRef.setPosition(MainGame.viewWidth.floatValue() * 0.8F - shown.matchesLabel.getPrefWidth() - shown.playButtonRef.getWidth() * 1.1F, shown.getHeight() * 0.64F);
               shown.addAction(ActionFactory.sequence(ActionFactory.delay(0.4F), EffectActions.obtainShow(shown.playButtonRef, shown), EffectActions.obtainTrigger(19)));
            }

            if(shown.rewarded) {
               shown.homeButtonRef.setPosition(MainGame.viewWidth.floatValue() * 0.8F - shown.maxChainLabel.getPrefWidth() - shown.homeButtonRef.getWidth() * 1.1F, shown.getHeight() * 0.56F);
               shown.addAction(ActionFactory.sequence(ActionFactory.delay(0.7F), EffectActions.obtainShow(shown.homeButtonRef, shown), EffectActions.obtainTrigger(19)));
            }

            if(shown.reviewAsked) {
               shown.labelRef.setPosition(MainGame.viewWidth.floatValue() * 0.8F - shown.maxChipLabel.getPrefWidth() - shown.labelRef.getWidth() * 1.1F, shown.getHeight() * 0.48F);
               shown.addAction(ActionFactory.sequence(ActionFactory.delay(1.0F), EffectActions.obtainShow(shown.labelRef, shown), EffectActions.obtainTrigger(19)));
            }

            if(shown.loaded) {
               shown.valueRef.setPosition(MainGame.viewWidth.floatValue() * 0.8F - shown.maxMultLabel.getPrefWidth() - shown.valueRef.getWidth() * 1.1F, shown.getHeight() * 0.4F);
               shown.addAction(ActionFactory.sequence(ActionFactory.delay(1.3F), EffectActions.obtainShow(shown.valueRef, shown), EffectActions.obtainTrigger(19)));
            }

            // The fireworks are centred on the global bounds and added after the panel, so they
            // come last in the child order.
            Actor fireworks = new FireworksActor(null, 3);
            fireworks.setDebug(false);
            Bounds bounds = GameGdx.bounds;
            fireworks.setPosition(bounds.width / 2.0F, bounds.height / 2.0F);
            owner.assets.addActor(fireworks);
            return;
         }
         case 9: {
            // Kind 9 adds the tap hint and the tut8 text to the first tutorial, fading both in
            // over 0.3 seconds, and gives the shade a new ActionDispatcher of kind 9 that carries
            // the counter.
            TutorialCounter counter = (TutorialCounter)o;
            FirstTutorialScreen tutorial = counter.owner;
            tutorial.root.addActor(tutorial.tapHint);
            tutorial.tapHint.addAction(ActionFactory.fadeIn(0.3F));
            MainGame game = (MainGame)tutorial.game;
            tutorial.tutorialText.setText(game.bundle.getString("tut8"));
            tutorial.tutorialText.addAction(ActionFactory.fadeIn(0.3F));
            tutorial.shade.addListener(new ActionDispatcher(9, counter));
            return;
         }
         case 10: {
            MainGame game = (MainGame)((TutorialCounter)((ActionDispatcher)o).target).owner.game;
            game.refreshBackState(true, false);
            return;
         }
         case 11: {
            // Kind 11 does the same for the figures tutorial, using that screen's own labels and
            // an ActionDispatcher of kind 11 that carries the callback.
            CountdownCallback callback = (CountdownCallback)o;
            FigureTutorialScreen tutorial = callback.screen;
            tutorial.root.addActor(tutorial.tapLabel);
            tutorial.tapLabel.addAction(ActionFactory.fadeIn(0.3F));
            MainGame game = (MainGame)tutorial.game;
            tutorial.textLabel.setText(game.bundle.getString("tut8"));
            tutorial.textLabel.addAction(ActionFactory.fadeIn(0.3F));
            tutorial.shadeImage.addListener(new ActionDispatcher(11, callback));
            return;
         }
         case 12: {
            MainGame game = (MainGame)((CountdownCallback)((ActionDispatcher)o).target).screen.game;
            game.refreshBackState(true, false);
            return;
         }
         case 13:
            // Kinds 13 and 19 only hand the screen's input multiplexer to the stage's r method.
            GameGdx.stage.r(((MenuScreen)o).inputMultiplexer);
            return;
         case 14: {
            MainGame game = (MainGame)((MenuClickListener)o).screen.game;
            game.showScreen(GameMode.UNLIMITED);
            return;
         }
         case 15: {
            MainGame game = (MainGame)((MenuClickListener)o).screen.game;
            game.showScreen(GameMode.SHORT);
            return;
         }
         case 16: {
            MainGame game = (MainGame)((MenuClickListener)o).screen.game;
            game.showScreen(GameMode.FIGURES);
            return;
         }
         case 17: {
            // Kind 17 creates the ShopPopup on first use and keeps it in screenHolder, so later
            // calls show the same popup instance.
            MainGame game = (MainGame)o;
            if(game.screenHolder == null) {
               game.screenHolder = new ShopPopup();
            }

            game.showPopup(game.screenHolder);
            return;
         }
         case 18: {
            MainGame game = (MainGame)((AgeScreen)o).game;
            game.refreshBackState(true, false);
            return;
         }
         case 19:
            GameGdx.stage.r(((ShopPopup)o).inputMux);
            return;
         case 20: {
            MainGame game = ((ShopPopup)((ActionDispatcher)o).target).app;
            game.refreshBackState(true, false);
            return;
         }
         default:
         {
            // Any kind without its own case, negative values included, lands here and requires a
            // BackKeyListener whose target is a ShopPopup.
            MainGame game = ((ShopPopup)((BackKeyListener)o).target).app;
            game.refreshBackState(true, false);
         }
      }
   }
}
