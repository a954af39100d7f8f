package io.github.teldenia.hexchains;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import io.github.teldenia.hexchains.domain.GameField;
import io.github.teldenia.hexchains.screen.GameScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's GL thread for AndroidLauncher under Robolectric, which gives no GL surface: it
 * calls AndroidGraphics' renderer methods itself, and sends touches and keys through the activity.
 * Launch under @Config(qualifiers = "w360dp-h640dp-xxhdpi") for a 1080x1920 screen.
 */
public final class GameHost {
    /** Frame length in seconds that each frame() advances the game by. */
    public static final float FRAME = 1 / 30f;

    static final GL10 GL10_STAND_IN = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) return "OpenGL ES 2.0 stand-in";
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (method.getName().equals("equals")) return proxy == args[0];
                return method.getName().equals("toString") ? "GL10 stand-in" : null;
            });

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    public final HexChains game;

    private GameHost(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        game = (HexChains) activity.getApplicationListener();
    }

    /** Launches the activity and gives its GL view a surface, which runs the game's create(). */
    public static GameHost launch() {
        GameHost host = new GameHost(Robolectric.buildActivity(AndroidLauncher.class).setup());
        host.graphics.onSurfaceCreated(GL10_STAND_IN, null);
        host.graphics.onSurfaceChanged(GL10_STAND_IN, host.graphics.getView().getWidth(),
                host.graphics.getView().getHeight());
        host.frame();
        return host;
    }

    /** Launches and closes the daily reward popup if one shows. */
    public static GameHost launchOnMenu() {
        GameHost host = launch();
        host.run(1);
        if (host.button("OK") != null) host.tap(host.button("OK"), 1);
        return host;
    }

    /**
     * Launches with the tutorial done, closes the daily reward popup if one shows, and sets the
     * coin balance through the store.
     */
    public static GameHost launchWithCoins(int coins) {
        RuntimeEnvironment.getApplication().getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", false).commit();
        GameHost host = launchOnMenu();
        host.game.getStoreSystem().addCoins(coins - host.game.getStoreSystem().getCoins());
        return host;
    }

    /** One frame as the GL thread runs it (posted runnables, input, render), FRAME seconds long. */
    public void frame() {
        setField(AndroidGraphics.class, graphics, "lastFrameTime", System.nanoTime() - (long) (FRAME * 1e9));
        graphics.onDrawFrame(GL10_STAND_IN);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs frames for the given seconds of game time. */
    public void run(float seconds) {
        for (float t = 0; t < seconds; t += FRAME) frame();
    }

    /** Taps a point of the stage (y up, stage units), then lets the game run briefly. */
    public void tapStage(float x, float y) {
        Vector2 p = game.getStage().stageToScreenCoordinates(new Vector2(x, y));
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        frame();
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        frame();
    }

    /** Taps the centre of an actor on the stage, then runs the given seconds. */
    public void tap(Actor actor, float thenSeconds) {
        Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tapStage(c.x, c.y);
        run(thenSeconds);
    }

    /** Taps the centre of an actor with down and up in one frame, as a quick tap between two frames does. */
    public void quickTap(Actor actor) {
        Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Vector2 p = game.getStage().stageToScreenCoordinates(c);
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        frame();
    }

    /** Taps the centre of a cell of the game screen's field (column, row counted from the top), then runs the given seconds. */
    public void tapCell(int col, int row, float thenSeconds) {
        Group field = (Group) getField(GameScreen.class, game.getScreen(), "gameField");
        Object cell = ((Object[][]) getField(GameField.class, field, "grid"))[col][row];
        Vector2 c = field.localToStageCoordinates(new Vector2(
                (Float) getField(cell.getClass(), cell, "x") + (Float) getField(GameField.class, field, "cellWidth") / 2,
                (Float) getField(cell.getClass(), cell, "y") + (Float) getField(GameField.class, field, "cellHeight") / 2));
        tapStage(c.x, c.y);
        run(thenSeconds);
    }

    /** The chip in a cell of the game screen's field, or null when the cell is empty. */
    public Actor chipAt(int col, int row) {
        Object field = getField(GameScreen.class, game.getScreen(), "gameField");
        Object cell = ((Object[][]) getField(GameField.class, field, "grid"))[col][row];
        return (Actor) getField(cell.getClass(), cell, "chip");
    }

    /** Presses and releases a key through the activity, then runs a frame. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** The visible text button with this text, or null. */
    public TextButton button(String text) {
        for (Actor a : actors(game.getStage().getRoot()))
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) return (TextButton) a;
        return null;
    }

    /** The visible image button of that skin style, or null. */
    public ImageButton iconButton(String style) {
        ImageButtonStyle wanted = game.getAssets().getSkin().get(style, ImageButtonStyle.class);
        for (Actor a : actors(game.getStage().getRoot()))
            if (a instanceof ImageButton && ((ImageButton) a).getStyle() == wanted) return (ImageButton) a;
        return null;
    }

    /** The first visible actor of that class on the stage, or null. */
    public <T extends Actor> T find(Class<T> type) {
        for (Actor a : actors(game.getStage().getRoot()))
            if (type.isInstance(a)) return type.cast(a);
        return null;
    }

    /** Every visible label text on the stage, in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Actor a : actors(game.getStage().getRoot()))
            if (a instanceof Label) texts.add(((Label) a).getText().toString());
        return texts;
    }

    /** Every visible actor under the group, depth first. */
    public static List<Actor> actors(Group group) {
        List<Actor> all = new ArrayList<>();
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            all.add(a);
            if (a instanceof Group) all.addAll(actors((Group) a));
        }
        return all;
    }

    /**
     * Finishes the activity and runs pause, stop and destroy. libGDX waits for the GL thread to
     * dispose the game, so a helper thread plays it meanwhile.
     */
    public void finish() {
        activity.finish();
        playGlThreadWhile("destroy", () -> controller.pause().stop().destroy());
    }

    /**
     * Runs a lifecycle step while a helper thread plays the GL thread: it draws a frame whenever
     * AndroidGraphics raises the named flag ("pause" or "destroy") and waits for that frame.
     */
    private void playGlThreadWhile(String flag, Runnable step) {
        AtomicBoolean done = new AtomicBoolean();
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                if ((Boolean) getField(AndroidGraphics.class, graphics, flag)) graphics.onDrawFrame(GL10_STAND_IN);
                SystemClock.sleep(1);
            }
        }, "test-gl-thread");
        gl.start();
        try {
            step.run();
        } finally {
            done.set(true);
            try {
                gl.join(5000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Has the game's services record each achievement key they are asked to unlock, and returns the record. */
    public List<String> recordUnlocks() {
        List<String> keys = new ArrayList<>();
        GameServices real = game.getGameServices();
        game.setGameServices((GameServices) Proxy.newProxyInstance(GameServices.class.getClassLoader(),
                new Class<?>[] {GameServices.class}, (proxy, method, args) -> {
                    if (method.getName().equals("unlockAchievement")) keys.add((String) args[0]);
                    return method.invoke(real, args);
                }));
        return keys;
    }

    /**
     * Sets the default time zone to one where it is now noon, so that no day ends while a test runs,
     * and returns today's day number there (local milliseconds / 86400000). Callers restore the zone.
     */
    public static long noonToday() {
        long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
        int offset = (int) (day / 2 - now % day);
        TimeZone.setDefault(new SimpleTimeZone(offset, "Noon"));
        return (now + offset) / day;
    }

    /** Sends the activity to the background and back (onPause, onResume); a helper thread plays the GL thread's part of the pause. */
    public void pauseAndResume() {
        playGlThreadWhile("pause", () -> controller.pause());
        controller.resume();
        frame();
    }

    /** Reads a private field of the project's or libGDX's classes. */
    public static Object getField(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
