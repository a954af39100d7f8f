/*
 * Base actor that owns one loaded effect and drives it directly. act advances each emitter's
 * timers and particles in whole milliseconds and removes the actor when every emitter is done.
 * draw renders active particles with a per-emitter blend pair, and positionChanged makes the
 * emitters follow the actor. Subclasses supply loadEffect, which must assign effect because every
 * method reads effect.n. Subclasses also override reset to reapply their scaling after this class
 * returns it to 1.
 */
package app.effect;

import A0.b_2;

import E0.U_2;
import E0.V_2;
import E0.d;

import j0.B_2;
import j0.a_2;
import j0.i_2;
import j0.l_2;
import j0.q_2;

public abstract class ParticleEffectActor extends b_2 implements U_2 {
    /**
     * May be null; remove() checks for null before notifying it.
     */
    public final V_2 parent;
    public i_2 effect;

    public ParticleEffectActor(V_2 effectParent) {
        this.parent = effectParent;
        // Runs before subclass fields are assigned, so a subclass whose loadEffect reads its own
        // fields runs it again once they are set.
        loadEffect();
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        d emitterList = this.effect.n;
        int emitterCount = emitterList.o;
        for (int emitterIndex = 0; emitterIndex < emitterCount; emitterIndex++) {
            q_2 emitter = (q_2) emitterList.get(emitterIndex);
            // Time is kept in milliseconds with the fraction carried in w: 16.7 ms runs a 16 ms
            // step and leaves 0.7 for the next frame. Below 1 ms the emitter is not touched this
            // frame.
            float accumulator = (delta * 1000.0f) + emitter.w;
            emitter.w = accumulator;
            if (!(accumulator < 1.0f)) {
                int deltaMillis = (int) accumulator;
                float deltaStep = deltaMillis;
                emitter.w = accumulator - deltaStep;
                float elapsed = emitter.X;
                update:
                {
                    // While X is below W the emitter only counts elapsed time; spawning starts
                    // once X reaches W.
                    if (elapsed < emitter.W) {
                        emitter.X = elapsed + deltaStep;
                    } else {
                        // First update after a restart activates one particle right away
                        if (emitter.H) {
                            emitter.H = false;
                            int activeCount = emitter.F;
                            if (activeCount != emitter.A) {
                                boolean[] active = emitter.G;
                                int length = active.length;
                                for (int slot = 0; slot < length; slot++) {
                                    if (!active[slot]) {
                                        emitter.a(slot);
                                        active[slot] = true;
                                        activeCount++;
                                        emitter.F = activeCount;
                                        break;
                                    }
                                }
                            }
                        }
                        // Once V reaches U, the emitter restarts through g() if Z is set;
                        // otherwise the break skips spawning but still updates live particles
                        // below.
                        float spawnElapsed = emitter.V;
                        if (spawnElapsed < emitter.U) {
                            emitter.V = spawnElapsed + deltaStep;
                        } else {
                            if (!emitter.Z) {
                                break update;
                            }
                            emitter.g();
                        }
                        emitter.L += deltaMillis;
                        float spawnBase = emitter.J;
                        float spawnRange = emitter.K;
                        // The per-second rate comes from e.d at progress V / U, scaled by K and
                        // offset by J. Spawning takes whole intervals out of L, capped by free
                        // slots, and L keeps the remainder: at 50 per second the interval is 20
                        // ms, so L = 45 spawns 2 and leaves 5.
                        float spawnRate = emitter.e.d(emitter.V / emitter.U) * spawnRange + spawnBase;
                        if (spawnRate > 0.0f) {
                            float interval = 1000.0f / spawnRate;
                            float pending = emitter.L;
                            if (pending >= interval) {
                                int min = Math.min((int) (pending / interval), emitter.A - emitter.F);
                                emitter.L = (int) ((int) (emitter.L - min * interval) % interval);
                                emitter.b(min);
                            }
                        }
                        // Then tops the emitter up to at least z active particles.
                        int activeCount = emitter.F;
                        int minCount = emitter.z;
                        if (activeCount < minCount) {
                            emitter.b(minCount - activeCount);
                        }
                    }
                }
                boolean[] active = emitter.G;
                int activeCount = emitter.F;
                l_2[] particles = emitter.y;
                int length = active.length;
                for (int slot = 0; slot < length; slot++) {
                    // i() returns false when a particle has finished; its slot is freed and the
                    // active count lowered.
                    if (active[slot] && !emitter.i(particles[slot], delta, deltaMillis)) {
                        active[slot] = false;
                        activeCount--;
                    }
                }
                emitter.F = activeCount;
            }
        }
        // Remove the actor once every emitter has finished
        d finishedList = this.effect.n;
        int finishedCount = finishedList.o;
        for (int emitterIndex = 0; emitterIndex < finishedCount; emitterIndex++) {
            q_2 emitter = (q_2) finishedList.get(emitterIndex);
            // The actor stays while any emitter still repeats (Z), is still before W, has V below
            // U, or has live particles.
            if (emitter.Z || emitter.X < emitter.W || !(emitter.V >= emitter.U) || emitter.F != 0) {
                return;
            }
        }
        remove();
    }

    @Override
    public final void draw(a_2 batch, float parentAlpha) {
        d emitterList = this.effect.n;
        int emitterCount = emitterList.o;
        for (int emitterIndex = 0; emitterIndex < emitterCount; emitterIndex++) {
            q_2 emitter = (q_2) emitterList.get(emitterIndex);
            // Picks the blend pair from c0, then b0, else the default pair. After drawing, when d0
            // is set and a non-default pair was used, the default (770, 771) is restored.
            if (emitter.c0) {
                ((B_2) batch).l(1, 771);
            } else if (emitter.b0) {
                ((B_2) batch).l(770, 1);
            } else {
                ((B_2) batch).l(770, 771);
            }
            l_2[] particles = emitter.y;
            boolean[] active = emitter.G;
            int length = active.length;
            for (int slot = 0; slot < length; slot++) {
                if (active[slot]) {
                    particles[slot].d(batch);
                }
            }
            if (emitter.d0 && (emitter.b0 || emitter.c0)) {
                ((B_2) batch).l(770, 771);
            }
        }
    }

    @Override
    public final void positionChanged() {
        super.positionChanged();
        i_2 particleEffect = this.effect;
        float x = getX();
        float y = getY();
        d emitterList = particleEffect.n;
        int emitterCount = emitterList.o;
        for (int emitterIndex = 0; emitterIndex < emitterCount; emitterIndex++) {
            q_2 emitter = (q_2) emitterList.get(emitterIndex);
            if (emitter.Y) {
                // With Y set, live particles move by the actor's displacement since the last
                // stored position. B and C are updated for every emitter either way, so the next
                // displacement is measured from here.
                float dx = x - emitter.B;
                float dy = y - emitter.C;
                boolean[] active = emitter.G;
                int length = active.length;
                for (int slot = 0; slot < length; slot++) {
                    if (active[slot]) {
                        emitter.y[slot].q(dx, dy);
                    }
                }
            }
            emitter.B = x;
            emitter.C = y;
        }
    }

    @Override
    public final boolean remove() {
        V_2 effectParent = this.parent;
        // The parent is notified before the actor is detached.
        if (effectParent != null) {
            effectParent.b(this);
        }
        return super.remove();
    }

    @Override
    public void reset() {
        i_2 particleEffect = this.effect;
        d emitterList = particleEffect.n;
        int emitterCount = emitterList.o;
        for (int emitterIndex = 0; emitterIndex < emitterCount; emitterIndex++) {
            q_2 emitter = (q_2) emitterList.get(emitterIndex);
            // Clears spawn progress L, sets V to U and frees every slot before g() runs; H marks
            // the emitter for the next act().
            emitter.L = 0;
            emitter.V = emitter.U;
            boolean[] active = emitter.G;
            int length = active.length;
            for (int slot = 0; slot < length; slot++) {
                active[slot] = false;
            }
            emitter.F = 0;
            emitter.H = true;
            emitter.g();
        }
        // Undo any scaling applied to the effect
        float scaleX = particleEffect.p;
        // For example, a recorded scale of 2 gives k(0.5, 0.5, 0.5). p, q and r are then written
        // as 1 so subclasses can reapply their own scale.
        if (scaleX != 1.0f || particleEffect.q != 1.0f || particleEffect.r != 1.0f) {
            particleEffect.k(1.0f / scaleX, 1.0f / particleEffect.q, 1.0f / particleEffect.r);
            particleEffect.r = 1.0f;
            particleEffect.q = 1.0f;
            particleEffect.p = 1.0f;
        }
    }

    /**
     * Must assign effect; it is called from this class's constructor before subclass fields are
     * set.
     */
    public abstract void loadEffect();
}
