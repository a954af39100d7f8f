/*
 * Draws one texture region as a scene2d group, tinted by its own color, and then draws its
 * children on top. It also carries an int number that is set together with the texture. Whenever
 * its size changes, its origin is moved to the centre so scaling and rotation pivot on the middle.
 * Removing it frees it back into its pool, and reset restores scale 1 and rotation 0 for reuse.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

class ColorIndexedActor extends Group implements Pool.Poolable {

    private Pool<ColorIndexedActor> pool;

    private TextureRegion texture;

    private int number;


    public void setTexture(TextureRegion texture, int number) {
        this.texture = texture;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setPool(Pool<ColorIndexedActor> pool) {
        this.pool = pool;
    }

    public void free() {
        pool.free(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Alpha is multiplied by the parent's alpha, so a 0.5 actor inside a 0.5 group draws at
        // 0.25.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        super.draw(batch, parentAlpha);
    }

    @Override
    public void reset() {
        setScale(1);
        setRotation(0);
    }


    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(Align.center);
    }

    @Override
    public boolean remove() {
        // setPool must have been called first; the actor goes back to the pool before it is
        // detached from its parent.
        free();
        return super.remove();
    }
}
