/*
 * Hands out pooled chain link actors, each textured for a color index from regions "chain1" to
 * "chain25", which are loaded once at construction.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.manager.Assets;

/**
 * Class for creating and caching chain links views
 */
public class ChainLinkBuilder {

    // Pool of chain links
    Pool pool = new Pool<Chain>() {
        @Override
        protected Chain newObject() {
            Chain c = new Chain();
            c.setPool(pool);
            return c;
        }
    };

    // Chain link textures
    private TextureRegion[] chainTextures = new TextureRegion[26];

    ChainLinkBuilder() {
        Assets assets = ((HexChains) Gdx.app.getApplicationListener()).getAssets();
        for (int i = 1; i < chainTextures.length; i++) {
            chainTextures[i] = assets.getAtlas().findRegion("chain" + i);
        }
    }

    Chain getChainLink(int color) {
        // obtain reuses a freed link or builds a new one through newObject.
        Chain chain = (Chain) pool.obtain();

        // color indexes the array directly: 1 to 25 have regions, while slot 0 is never filled and
        // stays null.
        chain.setTexture(chainTextures[color], color);

        return chain;
    }
}
