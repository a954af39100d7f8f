package io.github.teldenia.hexchains.domain;

/**
 * A numbered chip of the grid or the dispenser, handed out by ChipBuilder's pool. The glowing flag
 * only records which chip glows; the glow itself is a separate effect that GameField moves along.
 */
class Chip extends ColorIndexedActor {

    private boolean glowing;

    boolean isGlowing() {
        return glowing;
    }

    void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    /**
     * A chip back in its pool no longer glows, so a reused chip never comes back glowing.
     */
    @Override
    public void reset() {
        super.reset();
        glowing = false;
    }
}
