/*
 * Checks ADManager's interstitial pacing against an ADProvider proxy that only records the names
 * of the methods called on it. The shared calls list is the only output inspected, and it is
 * cleared between phases so each assertion sees just that phase's calls. Time passing is simulated
 * by moving the manager's createTime back by reflection, and the premium case sets the game's
 * isPremium field the same way before a fresh manager is built.
 */
package io.github.teldenia.hexchains.manager;

import static org.junit.Assert.assertEquals;

import io.github.teldenia.hexchains.ADProvider;
import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.HexChains;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ADManagerTest {
    /**
     * Names of ADProvider methods invoked, in call order, filled by the proxy's handler and read
     * by the assertions.
     */
    private final List<String> calls = new ArrayList<>();
    private final ADProvider provider = (ADProvider) Proxy.newProxyInstance(ADProvider.class.getClassLoader(),
            new Class<?>[] {ADProvider.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                // A null return suits void methods; a provider method with a primitive return type
                // would throw NullPointerException on unboxing.
                return null;
            });

    @Test
    public void interstitialsFollowTheirPacingAndNeverShowForPremium() {
        GameHost host = GameHost.launch();
        ADManager ads = new ADManager(provider);
        ads.onGameOver();
        ads.showAdIfWasNotShowed();
        // Right after construction nothing reaches the provider, neither on game over nor on an
        // explicit request.
        assertEquals(Collections.emptyList(), calls);

        startedTwentySecondsAgo(ads);
        ads.onGameOver();
        ads.onGameOver();
        ads.showAdIfWasNotShowed();
        assertEquals(Arrays.asList("showInterstitial", "showInterstitial", "loadInterstitial", "showInterstitial"), calls);

        calls.clear();
        // After an ad is reported opened, the same two game overs and request give one show and
        // one load, against three shows before.
        ads.onAdOpened();
        ads.onGameOver();
        ads.onGameOver();
        ads.showAdIfWasNotShowed();
        assertEquals(Arrays.asList("showInterstitial", "loadInterstitial"), calls);

        calls.clear();
        // isPremium is set on the launched game before the new manager is built.
        GameHost.setField(HexChains.class, host.game, "isPremium", true);
        ads = new ADManager(provider);
        startedTwentySecondsAgo(ads);
        ads.onGameOver();
        ads.showAdIfWasNotShowed();
        assertEquals(Collections.emptyList(), calls);
    }

    private static void startedTwentySecondsAgo(ADManager ads) {
        GameHost.setField(ADManager.class, ads, "createTime", System.currentTimeMillis() - 20000);
    }
}
