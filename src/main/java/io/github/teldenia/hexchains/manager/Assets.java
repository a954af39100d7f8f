/*
 * Loads fonts, sounds, the UI skin and the texture atlas, then exposes them through getters.
 * load() must run before any getter. It generates the fonts first because the skin is built with
 * those fonts as named resources, then blocks in finishLoading until every queued asset is ready.
 * Afterwards it copies the sounds into a map and pulls the skin and atlas out of the AssetManager.
 * dispose releases the AssetManager's assets and drops the sound lookup.
 */
package io.github.teldenia.hexchains.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader.SkinParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.GameSound;

import java.util.HashMap;
import java.util.Map;

/**
 * Stored application assets and objects created from these assets.
 */
public class Assets {
    private BitmapFont mediumFont, bigFont, scorePopupFont, smallFont, bigDigitsFont;

    private TextureAtlas atlas;
    private AssetManager assetManager;
    /**
     * Keyed by GameSound name() and filled after loading, so getSound is a plain map lookup.
     */
    private Map<String, Sound> sounds;
    private Skin skin;

    private final HexChains game = (HexChains) Gdx.app.getApplicationListener();

    public Assets() {
        assetManager = new AssetManager();
        sounds = new HashMap<String, Sound>();
    }

    public void load() {
        generateFonts();

        for(GameSound sound : GameSound.values())
            assetManager.load(sound.getFileName(), Sound.class);

        // These keys are the resource names under which uiskin.json can look up the generated
        // fonts.
        SkinParameter skinParameter = new SkinParameter(new ObjectMap<String, Object>());
        skinParameter.resources.put("big-font", bigFont);
        skinParameter.resources.put("medium-font", mediumFont);
        skinParameter.resources.put("small-font", smallFont);
        skinParameter.resources.put("big-digits-font", bigDigitsFont);
        skinParameter.resources.put("score-popup-font", scorePopupFont);

        assetManager.load("uiskin.json", Skin.class, skinParameter);
        assetManager.load("textures.atlas", TextureAtlas.class);
        // Blocks until every queued sound, skin and atlas is loaded; the get calls below rely on
        // that.
        assetManager.finishLoading();

        for(GameSound sound : GameSound.values())
            sounds.put(sound.name(), assetManager.get(sound.getFileName(), Sound.class));

        initAssetsVariables();
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public Skin getSkin() {
        return skin;
    }

    private void generateFonts() {
        // Sizes scale with screen height in pixels, truncated to int. At a height of 1920, the
        // digit and medium fonts are 57, the big and popup fonts 96, the small font 38, and the
        // popup border 3. One generator and one parameter object are reused, so a field set for
        // one font, such as the border on the last, carries over to any font generated after it.
        int height = Gdx.graphics.getHeight();
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();

        //big digits font
        parameter.characters = "-0123456789";
        parameter.size = (int)(height * 0.03);
        bigDigitsFont = generator.generateFont(parameter);

        //medium font
        parameter.characters = game.getBundle().get("chars");
        parameter.size = (int)(height * 0.03);
        mediumFont = generator.generateFont(parameter);

        //big font
        parameter.size = (int)(height * 0.05f);
        parameter.characters = game.getBundle().get("chars_caps");
        bigFont =  generator.generateFont(parameter);

        //small font
        parameter.size = (int)(height * 0.02f);
        parameter.characters = game.getBundle().get("chars");
        smallFont =  generator.generateFont(parameter);

        //font for score popup
        parameter.size = (int)(height * 0.05f);
        parameter.characters = game.getBundle().get("popup_chars");
        parameter.borderColor = Color.DARK_GRAY;
        parameter.borderWidth = (int)(height * 0.002f);
        scorePopupFont =  generator.generateFont(parameter);

        generator.dispose();
    }

    private void initAssetsVariables() {
        skin = assetManager.get("uiskin.json");
        ObjectMap<String, NinePatch> patches = skin.getAll(NinePatch.class);
        // Nine-patches are scaled by height/2048, so at 1024 pixels tall they draw at half size,
        // and at 2048 at their stored size.
        for(ObjectMap.Entry<String, NinePatch> entry : patches)
            entry.value.scale(Gdx.graphics.getHeight()/2048f, Gdx.graphics.getHeight()/2048f);
        NinePatch patch = skin.getPatch("popup_bg");
        patch.scale(Gdx.graphics.getHeight()/2048f, Gdx.graphics.getHeight()/2048f);

        atlas = assetManager.get("textures.atlas");
    }


    public Sound getSound(GameSound sound) {
        return sounds.get(sound.name());
    }

    public void dispose() {
        // After this, getSound throws because the map is gone.
        sounds = null;
        assetManager.dispose();
    }
}
