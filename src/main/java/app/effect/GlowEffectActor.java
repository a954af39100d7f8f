/*
 * Particle actor that loads the glow effect scaled to the view width and can stop the effect from
 * repeating.
 */
package app.effect;

import E0.V_2;

import app.ads.consent.MainGame;

import android.content.res.AssetManager;

import b0.e_2;

import f0.f_2;

import j0.K_2;
import j0.i_2;
import j0.q_2;

public final class GlowEffectActor extends ParticleEffectActor {
    public GlowEffectActor(V_2 effectParent) {
        super(effectParent);
    }

    @Override
    public final void loadEffect() {
        i_2 particleEffect = new i_2();
        this.effect = particleEffect;
        particleEffect.d(new f_2((AssetManager) e_2.e.p, "particles/glow.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
        i_2 scaledEffect = this.effect;
        // The scale is viewWidth / 900, so an 1800-wide view gives a factor of 2.0.
        float viewWidth = MainGame.viewWidth / 900.0f;
        scaledEffect.k(viewWidth, viewWidth, viewWidth);
        this.effect.l();
    }

    /**
     * Clearing Z on the first emitter makes act() stop restarting it, so the actor removes itself
     * once its particles die out; reset sets Z back.
     */
    public final void disableGlow() {
        ((q_2) this.effect.n.get(0)).Z = false;
    }

    @Override
    public final void reset() {
        // super.reset() returns the scale to 1, so the view-width scale is applied again here.
        super.reset();
        i_2 particleEffect = this.effect;
        float viewWidth = MainGame.viewWidth / 900.0f;
        particleEffect.k(viewWidth, viewWidth, viewWidth);
        ((q_2) this.effect.n.get(0)).Z = true;
    }
}
