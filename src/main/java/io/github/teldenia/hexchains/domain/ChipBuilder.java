/*
 * Hands out pooled chip actors, each textured for a color index from regions "chip0" to "chip25",
 * which are loaded once at construction.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.manager.Assets;

/**
 * Class for creating and caching chips views
 */
class ChipBuilder {

    private TextureRegion[] chipRegions = new TextureRegion[26];

    private Pool chipPool = new Pool<Chip>() {
        @Override
        protected Chip newObject() {
            Chip c = new Chip();
            // Inside the anonymous class, this is the pool itself, so each chip is given the pool
            // that made it.
            c.setPool((Pool) this);
            return c;
        }
    };

    ChipBuilder() {
        Assets assets = ((HexChains) Gdx.app.getApplicationListener()).getAssets();
        for (int i = 0; i < chipRegions.length; i++) {
            chipRegions[i] = assets.getAtlas().findRegion("chip" + i);
        }
    }

    Chip getChip(int color) {
        Chip chip = (Chip) chipPool.obtain();

        // color must be 0 to 25, the indexes of chipRegions.
        chip.setTexture(chipRegions[color], color);

        return chip;
    }
}
