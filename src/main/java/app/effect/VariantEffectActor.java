/*
 * Particle actor whose variant picks one of five effect files: 0 collapse, 1 erase, 2 record, 3
 * starfall, and any other value unlock. Each file is loaded, scaled and prepared the same way,
 * differing only in the file, the scale divisor and, for record, a width. reset reapplies the same
 * scale per variant after the base class clears it. A divisor changed in loadEffect must therefore
 * be changed in reset as well.
 */
package app.effect;

import E0.V_2;

import app.ads.consent.MainGame;

import android.content.res.AssetManager;

import b0.e_2;

import f0.f_2;

import j0.K_2;
import j0.i_2;

public final class VariantEffectActor extends ParticleEffectActor {
    public final int variant;

    public VariantEffectActor(V_2 effectParent, int variant) {
        super(effectParent);
        // The superclass constructor already ran loadEffect() with variant still 0, so the effect
        // is loaded again once variant is set.
        this.variant = variant;
        loadEffect();
    }

    @Override
    public final void loadEffect() {
        switch (variant) {
            case 0:
                i_2 collapseEffect = new i_2();
                this.effect = collapseEffect;
                collapseEffect.d(new f_2((AssetManager) e_2.e.p, "particles/collapse.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
                // Collapse and erase scale by viewWidth / 576, so a 1152-wide view gives 2.0.
                float collapseScale = MainGame.viewWidth / 576.0f;
                this.effect.k(collapseScale, collapseScale, collapseScale);
                this.effect.l();
                return;
            case 1:
                i_2 eraseEffect = new i_2();
                this.effect = eraseEffect;
                eraseEffect.d(new f_2((AssetManager) e_2.e.p, "particles/erase.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
                float eraseScale = MainGame.viewWidth / 576.0f;
                this.effect.k(eraseScale, eraseScale, eraseScale);
                this.effect.l();
                return;
            case 2:
                i_2 recordEffect = new i_2();
                this.effect = recordEffect;
                recordEffect.d(new f_2((AssetManager) e_2.e.p, "particles/record.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
                // Record scales by viewWidth / 512 and sets the actor width to 64 scaled units, so
                // a 1024-wide view gives scale 2 and width 128.
                float recordScale = MainGame.viewWidth / 512.0f;
                this.effect.k(recordScale, recordScale, recordScale);
                setWidth((MainGame.viewWidth / 512.0f) * 64.0f);
                this.effect.l();
                return;
            case 3:
                i_2 starfallEffect = new i_2();
                this.effect = starfallEffect;
                starfallEffect.d(new f_2((AssetManager) e_2.e.p, "particles/starfall.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
                // Starfall divides e_2.b.c_2 by 2048 instead of using the view width.
                float starfallScale = e_2.b.c_2 / 2048.0f;
                this.effect.k(starfallScale, starfallScale, starfallScale);
                this.effect.l();
                return;
            default:
                i_2 unlockEffect = new i_2();
                this.effect = unlockEffect;
                unlockEffect.d(new f_2((AssetManager) e_2.e.p, "particles/unlock.parts", 2), (K_2) MainGame.getInstance().fontHolder.assets);
                // Unlock uses viewWidth / 410 and is the fallback for any unlisted variant.
                float unlockScale = MainGame.viewWidth / 410.0f;
                this.effect.k(unlockScale, unlockScale, unlockScale);
                this.effect.l();
                return;
        }
    }

    @Override
    public final void reset() {
        switch (variant) {
            case 0:
                // Each branch resets through the base class, which returns the scale to 1, then
                // applies the same factor that loadEffect used.
                super.reset();
                i_2 collapseEffect = this.effect;
                float collapseScale = MainGame.viewWidth / 576.0f;
                collapseEffect.k(collapseScale, collapseScale, collapseScale);
                return;
            case 1:
                super.reset();
                i_2 eraseEffect = this.effect;
                float eraseScale = MainGame.viewWidth / 576.0f;
                eraseEffect.k(eraseScale, eraseScale, eraseScale);
                return;
            case 2:
                super.reset();
                i_2 recordEffect = this.effect;
                float recordScale = MainGame.viewWidth / 512.0f;
                recordEffect.k(recordScale, recordScale, recordScale);
                return;
            case 3:
                super.reset();
                i_2 starfallEffect = this.effect;
                float starfallScale = e_2.b.c_2 / 2048.0f;
                starfallEffect.k(starfallScale, starfallScale, starfallScale);
                return;
            default:
                super.reset();
                i_2 unlockEffect = this.effect;
                float unlockScale = MainGame.viewWidth / 410.0f;
                unlockEffect.k(unlockScale, unlockScale, unlockScale);
                return;
        }
    }
}
