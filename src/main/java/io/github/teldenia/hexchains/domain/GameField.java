/*
 * Runs a hexagon-grid number-merging board as a libGDX scene2d Group: 45 cells in a 7 by 7 array,
 * a five-slot chip tray under a sliding glass, and the score, multiplier and combo that reward
 * merges. Touches arrive through gridTouchedAt and dispenserChipTouched; a plain touch places the
 * tray's front chip or collapses a linked group into one higher chip, while an active card's
 * effect goes either to a tray chip at once or to a grid cell through a runnable scheduled 0.3 s
 * later. After grid changes checkForChain flood-fills equal neighbours and links any group of four
 * or more, and checkNoMoves tells the state listener when the board is stuck. The searches share
 * the linkedCells list, the cellsForCheck queue and each cell's checked flag, which must be empty
 * or false between calls, as the asserted isInConsistentState checks. The state listener and card
 * holder must be set, and the field sized, before prepare, loadState or any touch.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CumulativeDistribution;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.TutorialListener;
import io.github.teldenia.hexchains.domain.actions.GroupScaleAction;
import io.github.teldenia.hexchains.domain.actions.MyActions;
import io.github.teldenia.hexchains.domain.cards.Card;
import io.github.teldenia.hexchains.domain.cards.CardMatch;
import io.github.teldenia.hexchains.domain.particles.GlowParticleEffect;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectActor;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectBuilder;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectType;
import io.github.teldenia.hexchains.manager.StoreSystem;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import java.util.LinkedList;

import static com.badlogic.gdx.math.Interpolation.bounceOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;
import static io.github.teldenia.hexchains.domain.actions.MyActions.playSound;

public class GameField extends Group implements ActivateCardListener {
    final HexChains game;
    GameFieldStateListener stateListener;
    /**
     * Weighted table of chip numbers used for every new tray chip and most dealer chips;
     * generateCDF rebuilds it whenever maxNumber rises, and setMaxChipNumber swaps in a table
     * holding only 1.
     */
    private CumulativeDistribution<Integer> cdf;
    private ChainLinkBuilder chainLinkBuilder = new ChainLinkBuilder();
    private ChipBuilder chipBuilder;
    private ParticleEffectBuilder effectBuilder;
    /**
     * One action shared by all chained chips: checkForChain adds a chip's actor when its cell
     * first joins a chain, and the unlinking paths (removeFromChain, collapse, matchSameChipsAt,
     * reset) take it out again, so only chips in a live chain pulse.
     */
    private GroupScaleAction gsa = Actions.action(GroupScaleAction.class);
    /**
     * The first index is the column, whose x position is index × 0.75 × cellWidth, and the second
     * is the row counted from the top. Even columns have no row 6 and sit half a cell lower, so 4
     * × 6 + 3 × 7 = 45 slots hold cells and the other four stay null. Most loops name the first
     * index y, but getCell, addChipToGrid and hasChains name it x.
     */
    private Cell[][] grid;
    private CardHolder cardHolder;
    private TutorialListener tutorialListener;

    /**
     * Set only in sizeChanged. cellWidth is 4/22 of the field width, so seven columns 0.75
     * cellWidth apart span 4.5 + 1 = 5.5 cell widths, exactly the width; e.g. a width of 1100
     * gives cells 200 wide and about 173.2 high, with chain links about 46 wide.
     */
    private float cellWidth;
    private float cellHeight;
    private float chainLinkSize;

    // the biggest single chip in the game
    private int maxNumber = 4;

    // number of the free cells in the grid
    private int freeCellsCount;
    /**
     * Breadth-first queue for getLinkedCells; it holds cells only during a search and is empty
     * between calls.
     */
    private final LinkedList<Cell> cellsForCheck = new LinkedList<Cell>();
    /**
     * getLinkedCells fills this list and returns it, so checkForChain, removeFromChain and
     * collapse assign it back to the same object. Each caller drains it with pollFirst or clears
     * it before the next search, since getLinkedCells asserts it starts empty.
     */
    private LinkedList<Cell> linkedCells = new LinkedList<Cell>();

    /**
     * Starts at 1; collapse raises it only when the collapsed group held the glowing chip and
     * resets it otherwise, and every placement from the tray resets it too.
     */
    private int comboCounter = 1;

    private Image background;

    // current score
    SecureIntHolder scoreHolder = new SecureIntHolder();

    // current multiplier
    private SecureIntHolder multiplier = new SecureIntHolder();

    /**
     * Bottom y of the tray row, one cell height below the field's top edge; every slot position
     * uses it, so it is meaningful only after sizeChanged.
     */
    private float dispenserY;
    /**
     * Slot i sits at x = (i + 1) × 0.75 × cellWidth; e.g. with cellWidth 200 the slots are at 150,
     * 300, 450, 600 and 750, and new chips enter from 900, where a sixth slot would be.
     */
    private final int DISPENSER_SIZE = 5;
    /**
     * Slot 0 holds the next chip to place. Empty slots only build up at the end of the tray, once
     * SHORT mode stops refilling, and the shifting code in getChipFromDispenser,
     * moveToFirstPosition and moveChipToDispenser depends on that packing.
     */
    private Chip[] dispenserChips = new Chip[DISPENSER_SIZE];
    /**
     * Covers the tray slots behind the front one: closed it starts at 0.252 of the field width,
     * open it shrinks to 0.15 of the width at 0.78. Methods that add tray chips bring it back to
     * the front afterwards so it stays over them.
     */
    private Image glass;

    /**
     * Counts chain collapses; it is saved, returned by getMatches and added to getCoins.
     */
    private SecureIntHolder collapseCount = new SecureIntHolder();
    /**
     * Chips dealt into the tray, compared with shortModeChipsLimit in SHORT mode. dispense adds 5
     * and each refill 1, while a chip pushed out of the tray or erased from it is taken back off.
     */
    private SecureIntHolder dispensedChips = new SecureIntHolder();
    /**
     * Chips taken from slot 0 onto the grid minus chips picked back up; the listener is shown
     * shortModeChipsLimit minus this value as the chips left.
     */
    private int givenChips;
    /**
     * Set by reset to 48 plus the unlocked store bonuses, and restored from the save by loadState.
     */
    private int shortModeChipsLimit;
    private SecureIntHolder maxMultiplier = new SecureIntHolder();
    private SecureIntHolder maxChain = new SecureIntHolder();
    /**
     * Counts dealer chips dealt this game; getDealerChip makes every 14th one a 0 chip.
     */
    private int dealerChipCounter;
    private GameMode currentMode;

    private Pool<ScorePopup> scorePopupPool = new ScorePopupPool(this);

    /**
     * The code keeps at most one glowing chip, the one made by the latest collapse. glowingChip
     * and glowEffect are set and cleared together, and every move of that chip, on the grid or in
     * the tray, gives the effect a matching move to the chip's centre.
     */
    private GlowParticleEffect glowEffect;
    private Chip glowingChip;

    /**
     * One instance of each is reused: setCell replaces the cell of any run that is still pending.
     */
    private ChipPlacePostAction chipPlacePostAction = new ChipPlacePostAction(this);
    private DealerChipPlacePostAction dealerChipPlacePostAction = new DealerChipPlacePostAction(this);

    /**
     * Order matters: cells must exist before neighbours are wired, and neighbours before shared
     * links are made. Cell, link and tray positions stay unset until sizeChanged runs.
     */
    public GameField() {
        // The cast requires the running application listener to be a HexChains.
        this.game = (HexChains) Gdx.app.getApplicationListener();
        grid = new Cell[7][7];

        setupCells();
        setupNeighbors();
        setupLinks();
        setupChipDispenser();

        // endless pulse animation for the chained chips
        gsa.startScale(1f);
        gsa.setScale(1.1f);
        gsa.setDuration(0.8f);
        addAction(forever(gsa));

        // when clicked check what cell clicked and send the event
        addListener(new FieldClickListener(this));
        chipBuilder = new ChipBuilder();
        effectBuilder = game.getDomainObjectManager().getParticleEffectBuilder();
        // The multiplier starts at 1; a score multiplied by 0 would be lost.
        multiplier.set(1);
    }

    /**
     * Adds each unlocked store bonus to the current limit instead of starting again from 48 as
     * reset does; e.g. with only SHORT_ADD_6 unlocked a limit of 48 becomes 54.
     */
    public void update() {
        StoreSystem storeSystem = game.getStoreSystem();
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_6))
            shortModeChipsLimit += 6;
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_12))
            shortModeChipsLimit += 12;
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_24))
            shortModeChipsLimit += 24;
    }

    /**
     * x and y are in the field's own coordinates, as getCell expects. With a card active, a touch
     * on empty space or on an empty cell cancels the card instead of placing a chip; with no card,
     * an empty cell gets the front tray chip, if there is one.
     */
    final void gridTouchedAt(float x, float y) {
        Cell c = getCell(x, y);
        // if nothing was clicked deactivate card
        if (c == null) {
            if (cardHolder.hasActiveCard()) {
                cardHolder.deactivateCards();
            }
            // if cell is empty take chip from dispenser or deactivate card
        } else if (c.isEmpty()) {
            if (cardHolder.hasActiveCard()) {
                cardHolder.deactivateCards();
            } else {
                Chip chip = getChipFromDispenser();
                if (chip != null) {
                    putChipToCell(chip, c);
                }
            }
            // cell not empty, apply effect
        } else {
            if (cardHolder.hasActiveCard()) {
                Effect effect = cardHolder.getActiveCard().getEffect();

                if (effect == Effect.MATCH) {
                    // the match card is removed before the effect is applied
                    cardHolder.removeActiveCard(getX() + c.x + cellWidth / 2, getY() + c.y + cellHeight / 2);
                }

                // apply the effect
                this.cellTouched(c, effect);

                // all effects except match remove the activated card afterwards
                if (effect != Effect.MATCH)
                    cardHolder.removeActiveCard(getX() + c.x + cellWidth / 2, getY() + c.y + cellHeight / 2);

            } else cellTouched(c, Effect.NONE);
        }
    }

    /**
     * Does nothing without an active card. The card is used up only when
     * applyEffectToDispenserChip accepts it; an empty slot or a match card only deactivates it. cx
     * and cy stay 0 for an empty slot, but are then never passed on.
     */
    final void dispenserChipTouched(int position) {
        if (cardHolder.hasActiveCard()) {
            Effect effect = cardHolder.getActiveCard().getEffect();

            float cx = 0, cy = 0;
            if (dispenserChips[position] != null) {
                cx = getX() + dispenserChips[position].getX() + cellWidth / 2;
                cy = getY() + dispenserChips[position].getY() + cellHeight / 2;
            }

            if (applyEffectToDispenserChip(position, effect)) {
                cardHolder.removeActiveCard(cx, cy);
            } else {
                cardHolder.deactivateCards();
            }
        }
    }

    /**
     * Starts a new game after reset: 12 to 18 chips (both bounds inclusive), each numbered 1 to 4,
     * go into random free cells without animation, and each is chain-checked as it lands, so a
     * random group of four equal neighbours starts linked. Then the whole tray is dealt and the
     * listener gets the starting score and multiplier.
     */
    public void prepare(GameMode mode) {
        reset();
        this.currentMode = mode;
        int chipStartCount = MathUtils.random(12, 18);
        // givenChips is 0 after reset, so this reports the full limit, e.g. 48.
        stateListener.chipsLeftCountChanged(shortModeChipsLimit - givenChips);
        for (int i = 0; i < chipStartCount; i++) {
            Cell c = getRandomFreeCell();
            Chip chip = chipBuilder.getChip(MathUtils.random(1, 4));
            chip.setSize(cellWidth, cellHeight);
            chip.setPosition(c.x, c.y);
            c.chip = chip;
            freeCellsCount--;
            addActor(chip);
            checkForChain(c);
        }
        dispense();
        stateListener.scoreChanged(scoreHolder.getValue());
        stateListener.multiplierChanged(multiplier.getValue());
    }

    public void setCardHolder(CardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setStateListener(GameFieldStateListener l) {
        this.stateListener = l;
    }

    /**
     * Stores two comma-separated strings, each with its String.hashCode under a companion key that
     * loadState compares. The grid string holds 49 entries in array order, first index outer, then
     * the glowing cell, maxNumber, the collapse count, the dealer counter, the encoded score and
     * multiplier, and the two records. The tray string holds 5 slot entries, the glowing slot or
     * -1, the encoded dealt count, givenChips and the limit.
     */
    public void saveState(GameMode mode, Preferences prefs) {
        // If field is empty then save nothing
        if (freeCellsCount == 45) {
            prefs.remove(mode.name());
            prefs.remove(mode.name() + "_TIME");
            prefs.remove(mode.name() + "_DISP");
            prefs.remove(mode.name() + "_DISP_TIME");
            prefs.flush();
            return;
        }

        // reserve 150 chars in the string
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder(150);

        // build string and save glowingCell
        int glowx = -1;
        // Both stay -1 when no grid chip glows, for example while the glowing chip waits in the
        // tray.
        int glowy = -1;
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                // -3 for null, -2 for empty
                if (grid[y][x] == null)
                    sb.append("-3");
                else if (grid[y][x].isEmpty()) {
                    sb.append("-2");
                } else {
                    sb.append(grid[y][x].chip.getNumber());
                    if (grid[y][x].chip.isGlowing()) {
                        glowx = x;
                        glowy = y;
                    }
                }
                sb.append(",");
            }
        }
        sb.append(glowy).append(",");
        sb.append(glowx).append(",");
        sb.append(maxNumber).append(",");
        sb.append(collapseCount.getValue()).append(",");
        sb.append(dealerChipCounter).append(",");

        // Score and multiplier pass through encode keyed by the mode name, and loadState must
        // decode them with the same key.
        sb.append(scoreHolder.encode(mode.name())).append(",");
        sb.append(multiplier.encode(mode.name())).append(",");
        sb.append(maxMultiplier.getValue()).append(",");
        sb.append(maxChain.getValue());

        // save the string together with its hash
        String s = sb.toString();
        prefs.putString(mode.name(), s);
        prefs.putInteger(mode.name() + "_TIME", s.hashCode());

        // save dispenser
        sb.setLength(0);
        // Stays -1 when no tray chip glows, which loadState reads as no tray glow.
        int dispglowx = -1;
        for (int x = 0; x < DISPENSER_SIZE; x++) {
            // -2 for empty, -1 if no glowing chip detected
            if (dispenserChips[x] == null) {
                sb.append("-2");
            } else {
                sb.append(dispenserChips[x].getNumber());
                if (dispenserChips[x].isGlowing())
                    dispglowx = x;
            }
            sb.append(",");
        }
        sb.append(dispglowx).append(",");
        // Encoded with the fixed key DISP_CHIPS, which loadState uses to decode it.
        sb.append(dispensedChips.encode("DISP_CHIPS")).append(",");
        sb.append(givenChips).append(",");
        sb.append(shortModeChipsLimit);
        String ds = sb.toString();
        prefs.putString(mode.name() + "_DISP", ds);
        prefs.putInteger(mode.name() + "_DISP_TIME", ds.hashCode());

        prefs.flush();
    }

    /**
     * Rebuilds a game written by saveState and returns true only if both strings parse, every
     * number is at most 25, at least one grid chip exists and both stored hashes match. A missing
     * key reads as an empty string, whose single empty piece makes parseInt throw; that, like any
     * exception, is caught and gives false. Chips placed before a failed step stay on the field.
     */
    public boolean loadState(GameMode mode, Preferences prefs) {
        reset();
        this.currentMode = mode;
        boolean returnValue = false;
        try {
            // read saved string
            String saved = prefs.getString(mode.name());
            String[] pieces = saved.split(",");

            if (pieces.length == 0) return false;
            int i = 0;
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 7; x++) {
                    // Values -3 (no cell) and -2 (empty) are skipped; any value above -2 becomes a
                    // chip in that cell.
                    int num = Integer.parseInt(pieces[i]);

                    // add chips to the grid
                    if (num > -2) {
                        // return false if can't create new chip
                        if (num > 25) return false;
                        Chip chip = chipBuilder.getChip(num);
                        chip.setSize(cellWidth, cellHeight);
                        chip.setPosition(grid[y][x].x, grid[y][x].y);
                        grid[y][x].chip = chip;
                        freeCellsCount--;
                        addActor(chip);
                        // Chains are not saved but rebuilt: each chip is checked as it is placed,
                        // and by the last member of a group of four or more every member is
                        // linked.
                        checkForChain(grid[y][x]);
                    }
                    i++;
                }
            }

            if (freeCellsCount == 45) return false;

            // glowingCell coord
            int gcy = Integer.parseInt(pieces[i++]);
            int gcx = Integer.parseInt(pieces[i++]);
            if (gcy != -1 && gcx != -1) {
                glowingChip = grid[gcy][gcx].chip;
                grid[gcy][gcx].chip.setGlowing(true);
                glowEffect = (GlowParticleEffect) effectBuilder.getParticleEffect(ParticleEffectType.GLOW);
                glowEffect.setPosition(grid[gcy][gcx].x + cellWidth / 2, grid[gcy][gcx].y + cellHeight / 2);
                addActor(glowEffect);
            }

            maxNumber = Integer.parseInt(pieces[i++]);
            // The dealing odds follow from maxNumber, so they are rebuilt here instead of being
            // stored.
            generateCDF(maxNumber);
            collapseCount.set(Integer.parseInt(pieces[i++]));
            dealerChipCounter = Integer.parseInt(pieces[i++]);
            scoreHolder.decode(pieces[i++], mode.name());
            multiplier.decode(pieces[i++], mode.name());

            stateListener.scoreChanged(scoreHolder.getValue());
            stateListener.multiplierChanged(multiplier.getValue());

            maxMultiplier.set(Integer.parseInt(pieces[i++]));
            maxChain.set(Integer.parseInt(pieces[i++]));

            // A missing _TIME key reads as 0, so a stored string whose hash is not 0 fails the
            // check below.
            int savedHash = prefs.getInteger(mode.name() + "_TIME");

            if (prefs.getString(mode.name()).hashCode() != savedHash)
                return false;

            saved = prefs.getString(mode.name() + "_DISP");
            pieces = saved.split(",");
            if (pieces.length == 0) return false;

            int n = 0;
            // load dispenser
            for (int x = 0; x < DISPENSER_SIZE; x++) {
                int num = Integer.parseInt(pieces[n]);
                if (num > -2) {
                    // return false if can't create new chip
                    if (num > 25) return false;
                    Chip chip = chipBuilder.getChip(num);
                    chip.setSize(cellWidth, cellHeight);
                    // Same slot formula as dispense, (x + 1) × 0.75 × cellWidth.
                    chip.setPosition(cellWidth * 0.75f + x * cellWidth * 0.75f, dispenserY);
                    addActor(chip);
                    dispenserChips[x] = chip;
                }
                n++;
            }
            // glowing dispenser's Chip index
            int gcIndex = Integer.parseInt(pieces[n++]);
            if (gcIndex != -1) {
                dispenserChips[gcIndex].setGlowing(true);
                glowingChip = dispenserChips[gcIndex];
                glowEffect = (GlowParticleEffect) effectBuilder.getParticleEffect(ParticleEffectType.GLOW);
                glowEffect.setPosition(dispenserChips[gcIndex].getX() + cellWidth / 2, dispenserChips[gcIndex].getY() + cellHeight / 2);
                addActor(glowEffect);
            }

            dispensedChips.decode(pieces[n++], "DISP_CHIPS");
            givenChips = Integer.parseInt(pieces[n++]);
            shortModeChipsLimit = Integer.parseInt(pieces[n++]);
            stateListener.chipsLeftCountChanged(shortModeChipsLimit - givenChips);
            // Puts the glass back over the tray chips just added.
            glass.toFront();
            returnValue = true;

            // returnValue is already true here; only this last hash comparison can turn it back to
            // false.
            int dispenserHash = prefs.getString(mode.name() + "_DISP").hashCode();
            if (dispenserHash != prefs.getInteger(mode.name() + "_DISP_TIME"))
                returnValue = false;
        } catch (Throwable t) {
            returnValue = false;
        }
        return returnValue;
    }

    public int getScore() {
        return scoreHolder.getValue();
    }

    /**
     * Recomputes all geometry on every resize, because cell, link and tray positions are stored as
     * absolute values derived from cellWidth and cellHeight.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sin(60) = cellHeight / cellWidth
        cellWidth = getWidth() / 22 * 4;
        cellHeight = (float) (Math.sqrt(3) / 2 * cellWidth);
        chainLinkSize = cellWidth * 0.23077f;
        setCellAndChainPositions();
        setDispenserPositions();
    }

    /**
     * Creates a Cell for every slot except row 6 of even columns and counts each as free, so
     * freeCellsCount ends at 45 on a fresh field.
     */
    private void setupCells() {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (y % 2 == 0 && x == 6) continue;
                grid[y][x] = new Cell();
                freeCellsCount++;
            }
        }
    }

    /**
     * Direction indices run clockwise from north, 0 to 5, with k and k + 3 opposite. Because even
     * columns sit half a cell lower, the diagonal neighbours of an even column have its row index
     * or the next one, while those of an odd column have its row index or the previous one. An
     * index that lands on the missing row 6 of an even column just stores null.
     */
    private void setupNeighbors() {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (y % 2 == 0 && x == 6) continue;
                Cell current = grid[y][x];

                if (y % 2 == 0) {
                    // north
                    if (x - 1 >= 0)
                        current.neighbors[0] = grid[y][x - 1];
                    // northeast
                    if (y + 1 < 7)
                        current.neighbors[1] = grid[y + 1][x];
                    // southeast
                    if (y + 1 < 7 && x + 1 < 7)
                        current.neighbors[2] = grid[y + 1][x + 1];
                    // south
                    if (x + 1 < 7)
                        current.neighbors[3] = grid[y][x + 1];
                    // southwest
                    if (y - 1 >= 0 && x + 1 < 7)
                        current.neighbors[4] = grid[y - 1][x + 1];
                    // northwest
                    if (y - 1 >= 0)
                        current.neighbors[5] = grid[y - 1][x];
                } else {
                    // north
                    if (x - 1 >= 0)
                        current.neighbors[0] = grid[y][x - 1];
                    // northeast
                    if (y + 1 < 7 && x - 1 >= 0)
                        current.neighbors[1] = grid[y + 1][x - 1];
                    // southeast
                    if (y + 1 < 7)
                        current.neighbors[2] = grid[y + 1][x];
                    // south
                    if (x + 1 < 7)
                        current.neighbors[3] = grid[y][x + 1];
                    // southwest
                    if (y - 1 >= 0)
                        current.neighbors[4] = grid[y - 1][x];
                    // northwest
                    if (y - 1 >= 0 && x - 1 >= 0)
                        current.neighbors[5] = grid[y - 1][x - 1];
                }
            }
        }
    }

    /**
     * Each pair of adjacent cells shares one Link: it is created only from the cell whose
     * direction to the other is 0, 1 or 2, and stored in the other cell's opposite slot 3, 4 or 5.
     * A chain image hung on that link therefore belongs to both cells.
     */
    private void setupLinks() {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (y % 2 == 0 && x == 6) continue;
                Cell current = grid[y][x];
                if (current.neighbors[0] != null) {
                    Link l = new Link();
                    current.links[0] = l;
                    current.neighbors[0].links[3] = l;
                }
                if (current.neighbors[1] != null) {
                    Link l = new Link();
                    current.links[1] = l;
                    current.neighbors[1].links[4] = l;
                }
                if (current.neighbors[2] != null) {
                    Link l = new Link();
                    current.links[2] = l;
                    current.neighbors[2].links[5] = l;
                }
            }
        }
    }

    /**
     * Builds the first odds for maxNumber 4, where chips 1 to 4 are equally likely, and creates
     * the tray backdrop and glass; their sizes and positions are set later in
     * setDispenserPositions. Both nine-patches are scaled by screen height divided by 2048.
     */
    private void setupChipDispenser() {
        cdf = new CumulativeDistribution<Integer>();
        generateCDF(maxNumber);
        TextureAtlas atlas = game.getAssets().getAtlas();

        NinePatch np = atlas.createPatch("dispenser_bg");
        np.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        background = new Image(np);

        np = atlas.createPatch("glass");
        np.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        glass = new Image(np);
        addActor(background);
        // The glass is added after the backdrop so it draws over it.
        addActor(glass);

    }

    /**
     * Get the Cell at specified coordinates
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return nearest Cell clicked
     */
    private Cell getCell(float x, float y) {
        Cell c = null;
        // Columns are 0.75 cellWidth apart; e.g. with cellWidth 200, x = 420 gives 420 / 150 =
        // 2.8, column 2.
        int gridx = (int) (x / (cellWidth * 0.75f));
        if (gridx < 0) gridx = 0;
        if (gridx >= 7) gridx = 6;

        int gridy;

        // Rows count down from the top. Even columns sit half a cell lower, so half a cell height
        // is added before dividing; e.g. with cellHeight 173.2, y = 300 in an even column gives 6
        // − (int)(386.6 / 173.2) = 6 − 2 = row 4.
        if ((gridx & 1) == 0) gridy = 6 - (int) ((y + cellHeight / 2f) / cellHeight);
        else gridy = 6 - (int) (y / cellHeight);

        // A negative row means the point lies above the top row, so no cell is hit.
        if (gridy < 0) return null;
        if (gridy >= 7) gridy = 6;

        // Row 6 of an even column has no cell, so a touch there returns nothing.
        if (grid[gridx][gridy] == null) {
            return null;
        }

        // need to analyze because of the vertical offset of empty cells and because of hexagon
        float minDistance, distance, squareRadius = cellHeight * cellHeight / 4;
        c = grid[gridx][gridy];
        minDistance = getSquareDistanceToCellCenter(c, x, y);
        // A point within half a cell height of the estimated centre lies in the hexagon's
        // inscribed circle and is accepted at once. Otherwise the first neighbour whose circle
        // holds the point wins, or failing that the nearest centre among the estimate and its
        // neighbours.
        if (minDistance <= squareRadius) return c;

        for (int i = 0; i < 6; i++) {
            if (grid[gridx][gridy].neighbors[i] != null) {
                distance = getSquareDistanceToCellCenter(grid[gridx][gridy].neighbors[i], x, y);
                if (distance < squareRadius) return grid[gridx][gridy].neighbors[i];
                if (distance < minDistance) {
                    minDistance = distance;
                    c = grid[gridx][gridy].neighbors[i];
                }
            }
        }

        return c;
    }

    /**
     * Squared distance saves a square root; callers compare it with the squared radius.
     */
    private float getSquareDistanceToCellCenter(Cell c, float x, float y) {
        float cx = c.x + cellWidth / 2;
        float cy = c.y + cellHeight / 2;
        return (cx - x) * (cx - x) + (cy - y) * (cy - y);
    }

    /**
     * Cell x and y are bottom-left corners in field coordinates. E.g. with cellWidth 200 and
     * cellHeight 173.2, cell [1][0], odd column top row, is at (150, 1039.2), and cell [0][0] is
     * half a cell lower at (0, 952.6).
     */
    private void setCellAndChainPositions() {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (y % 2 == 0 && x == 6)
                    continue;
                grid[y][x].x = y * cellWidth * 0.75f;
                if (y % 2 == 0)
                    grid[y][x].y = (6 - x) * cellHeight - cellHeight / 2;
                else
                    grid[y][x].y = (6 - x) * cellHeight;
            }
        }

        // Each link position is the bottom-left of a chainLinkSize square centred on the shared
        // edge: link 0 on the top edge, links 1 and 2 at 0.875 of the width and 0.75 or 0.25 of
        // the height, on the upper and lower right edges. Only links 0 to 2 are placed, as each is
        // the same object as a neighbour's link 3 to 5.
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (y % 2 == 0 && x == 6)
                    continue;
                Cell current = grid[y][x];
                if (current.neighbors[0] != null) {
                    current.links[0].x = current.x + (cellWidth - chainLinkSize) / 2;
                    current.links[0].y = current.y + cellHeight - chainLinkSize / 2;
                }
                if (current.neighbors[1] != null) {
                    current.links[1].x = current.x + cellWidth * 0.875f - chainLinkSize / 2;
                    current.links[1].y = current.y + cellHeight * 0.75f - chainLinkSize / 2;
                }
                if (current.neighbors[2] != null) {
                    current.links[2].x = current.x + cellWidth * 0.875f - chainLinkSize / 2;
                    current.links[2].y = current.y + cellHeight * 0.25f - chainLinkSize / 2;
                }
            }
        }
    }

    /**
     * The backdrop is centred and 0.793 of the width wide; the glass starts in the closed position
     * also used by closeGlass, with its origin on the right edge.
     */
    private void setDispenserPositions() {
        dispenserY = getHeight() - cellHeight;
        background.setSize(getWidth() * 0.793f, cellHeight);
        background.setPosition(getWidth() / 2 - background.getWidth() / 2, dispenserY);
        glass.setSize(getWidth() * 0.7f, cellHeight);
        glass.setPosition(getWidth() * 0.252f, dispenserY);
        glass.setOrigin(Align.right);
    }

    /**
     * Commits the chip to the cell at once, so the board and freeCellsCount change before the 0.3
     * s slide ends; chipPlacePostAction runs when it does. Every placement resets the multiplier
     * to 1 and the combo counter, so multipliers build only across collapses made without placing
     * chips.
     */
    private void putChipToCell(Chip chip, Cell cell) {
        if (cell == null || cell.chip != null)
            throw new IllegalArgumentException("point out of an cell or cell already occupied");

        comboCounter = 1;
        // Touch stays disabled here; this method never turns it back on.
        setTouchable(Touchable.disabled);
        cell.chip = chip;
        freeCellsCount--;
        chip.addAction(moveTo(cell.x, cell.y, 0.3f, Interpolation.pow2Out));
        chip.toFront();
        // A glowing chip placed from the tray keeps its glow, which slides along with it.
        // Otherwise a glow left on the grid by the last collapse is dropped, while a glow still
        // waiting in the tray is kept.
        if (glowingChip == chip) {
            glowEffect.addAction(moveTo(cell.x + cellWidth / 2, cell.y + cellHeight / 2, 0.3f, Interpolation.pow2Out));
            glowEffect.toFront();
        } else if (glowingChip != null && !dispenserHasGlowingChip()) {
            glowingChip.setGlowing(false);
            glowEffect.terminate();
            glowingChip = null;
            glowEffect = null;
        }
        // The listener is told only when the value actually changes.
        if (multiplier.getValue() != 1) {
            multiplier.set(1);
            stateListener.multiplierChanged(1);
        }

        // The sound plays 0.2 s in, just before the 0.3 s slide ends.
        addAction(sequence(delay(0.2f), playSound(GameSound.PLACE)));
        chipPlacePostAction.setCell(cell);
        addAction(sequence(delay(0.3f), run(chipPlacePostAction)));
    }

    /**
     * True when any slot holds glowingChip; false when glowingChip is null, because null slots are
     * skipped.
     */
    private boolean dispenserHasGlowingChip() {
        boolean hasGlowingChip = false;
        for (int i = 0; i < dispenserChips.length; i++) {
            if (dispenserChips[i] == null)
                continue;
            if (dispenserChips[i] == glowingChip) {
                hasGlowingChip = true;
                break;
            }
        }
        return hasGlowingChip;
    }

    /**
     * Add the Chip to the Cell without any animation
     *
     * @param number Chip number
     */
    public void addChipToGrid(int number, int x, int y) {
        // x is the column (first index) here. The cell must be empty, as the chip is written
        // straight in and freeCellsCount drops by one.
        Chip chip = chipBuilder.getChip(number);
        grid[x][y].chip = chip;
        freeCellsCount--;
        chip.setSize(cellWidth, cellHeight);
        chip.setPosition(grid[x][y].x, grid[x][y].y);
        addActor(chip);
        chip.toFront();
        checkForChain(grid[x][y]);
    }

    final boolean hasEmptyCell() {
        return freeCellsCount > 0;
    }

    /**
     * Needs hasEmptyCell() to be true, since getRandomFreeCell loops forever on a full grid. The
     * chip flies in from one cell width left of the screen's left edge at mid-screen height,
     * converted to field coordinates by subtracting the field's position; the cell is taken at
     * once and dealerChipPlacePostAction runs when the 0.3 s flight ends.
     */
    final void addDealerChip() {
        Chip chip = getDealerChip();
        chip.setPosition(-getX() - cellWidth, -getY() + Gdx.graphics.getHeight() / 2);
        Cell cell = getRandomFreeCell();
        chip.addAction(moveTo(cell.x, cell.y, 0.3f, Interpolation.pow2Out));
        cell.chip = chip;
        freeCellsCount--;
        addActor(chip);
        dealerChipPlacePostAction.setCell(cell);
        addAction(sequence(delay(0.3f), run(dealerChipPlacePostAction)));
    }

    /**
     * If found 4 or more neighbors with the same number straightens
     * between those cells chain
     *
     * @param cell to check
     */
    final void checkForChain(Cell cell) {
        // The shared search state must be clean on entry and is asserted clean again on exit.
        assert isInConsistentState();

        // Chips numbered 0 or below never form chains, so the dealer's 0 chips just occupy their
        // cells until changed or erased.
        if (cell.chip == null || cell.chip.getNumber() <= 0)
            return;
        linkedCells = getLinkedCells(cell);

        // E.g. four connected 3-chips are all linked; three are not, and the list is cleared so
        // the next search starts empty.
        if (linkedCells.size() >= 4) {
            while (linkedCells.size() > 0) {
                Cell c = linkedCells.pollFirst();

                // A chip whose cell is already linked is already pulsing, so it is not added
                // again.
                if (!c.linked)
                    gsa.addActor(c.chip);

                for (int k = 0; k < 6; k++) {
                    // Every same-number neighbour belongs to this group, so each link between
                    // members gets an image. Because the link object is shared, the neighbour's
                    // own turn finds the image already set and makes none.
                    if (c.neighbors[k] != null && !c.neighbors[k].isEmpty() && c.neighbors[k].chip.getNumber() == c.chip.getNumber()) {
                        c.linked = true;
                        if (c.links[k].chain == null) {
                            c.links[k].chain = chainLinkBuilder.getChainLink(c.chip.getNumber());
                            c.links[k].chain.setPosition(c.links[k].x, c.links[k].y);
                            c.links[k].chain.setSize(chainLinkSize, chainLinkSize);
                            // The image starts transparent and fades in over 0.4 s, and toBack
                            // keeps it beneath the chips.
                            c.links[k].chain.setColor(1, 1, 1, 0);
                            c.links[k].chain.addAction(fadeIn(0.4f));
                            addActor(c.links[k].chain);
                            c.links[k].chain.toBack();
                        }
                    }
                }
            }
        } else {
            linkedCells.clear();
        }

        assert isInConsistentState();
    }

    /**
     * Breadth-first flood fill from startCell over non-empty neighbours holding startCell's
     * number, using each cell's checked flag so a cell is queued once. It returns the shared
     * linkedCells list, startCell included, and resets every checked flag first, so startCell must
     * hold a chip.
     */
    private LinkedList<Cell> getLinkedCells(Cell startCell) {
        assert cellsForCheck.size() == 0;
        assert linkedCells.size() == 0;

        startCell.checked = true;

        cellsForCheck.add(startCell);
        while (cellsForCheck.size() > 0) {
            Cell c = cellsForCheck.pollFirst();
            linkedCells.add(c);
            // add non empty, non checked neighbors with the same number
            for (int i = 0; i < 6; i++) {
                if (c.neighbors[i] != null && !c.neighbors[i].isEmpty() && !c.neighbors[i].checked && startCell.chip.getNumber() == c.neighbors[i].chip.getNumber()) {
                    c.neighbors[i].checked = true;
                    cellsForCheck.add(c.neighbors[i]);
                }
            }
        }

        // reset cells state for the next time
        for (Cell c : linkedCells)
            c.checked = false;

        assert cellsForCheck.size() == 0;

        return linkedCells;
    }

    /**
     * Handle the user input and apply effect
     *
     * @param cell   user touched on
     * @param effect card's effect
     */
    private void cellTouched(Cell cell, Effect effect) {
        // NONE on a linked cell collapses its chain; on an unlinked chip it plays a hop, skipped
        // while the chip still has actions so hops never stack. Each card effect disables touch
        // and runs its runnable after 0.3 s; this method never turns touch back on.
        if (cell == null || cell.isEmpty()) return;

        switch (effect) {
            case NONE:
                if (cell.linked) {
                    collapse(cell);
                } else if (!cell.chip.hasActions()) {// and cell.isEmpty()==false
                    game.getSoundManager().play(GameSound.JUMP);
                    cell.chip.addAction(
                            sequence(
                                    moveTo(cell.x, cell.y + cellHeight * 0.2f, 0.1f),
                                    moveTo(cell.x, cell.y, 0.3f, bounceOut)));
                    if (cell.chip.isGlowing())
                        glowEffect.addAction(
                                sequence(
                                        moveTo((cell.x + cellWidth / 2), cell.y + cellHeight * 0.2f + cellHeight / 2, 0.1f),
                                        moveTo((cell.x + cellWidth / 2), cell.y + cellHeight / 2, 0.3f, bounceOut))
                        );
                }
                break;
            case ADD1:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new Add1Runnable(this, cell))));
                break;
            case ADD2:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new Add2Runnable(this, cell))));
                break;
            case SUB1:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new Sub1Runnable(this, cell))));
                break;
            case ERASE:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new EraseRunnable(this, cell))));
                break;
            case MATCH:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new MatchRunnable(this, cell))));
                break;
            case PICKUP:
                setTouchable(Touchable.disabled);
                addAction(sequence(delay(0.3f), run(new PickupRunnable(this, cell))));
                break;
        }
    }


    /**
     * Replaces the chip with one grow higher in the same cell. clearCell takes the old chip out
     * first, unlinking any chain that loses it, so the new chip is chain-checked from scratch.
     * Reaching 25 or more caps the chip at 25 and adds a flat 1000 to the score, shown in a popup;
     * e.g. a 24 hit by ADD2 becomes 25.
     */
    final void growGameFieldChip(Cell cell, int grow) {
        if (grow == 1)
            game.getSoundManager().play(GameSound.ADD1);
        else
            game.getSoundManager().play(GameSound.ADD2);

        // ACHIEVEMENT: add to an empty chip
        if (cell.chip.getNumber() == 0)
            game.getAchievementsManager().emptyErased();

        int newNum = cell.chip.getNumber() + grow;
        // Read before clearCell replaces or removes the chip.
        boolean isGlowing = cell.chip.isGlowing();

        clearCell(cell);

        if (newNum >= 25) {
            game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("reached_max_chip")).show();
            scoreHolder.increment(1000);
            stateListener.scoreChanged(scoreHolder.getValue());
            // bonus 1000 points for a 25-Chip
            ScorePopup popup = scorePopupPool.obtain();
            popup.setData(1000, multiplier.getValue(), 0, 0);
            popup.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.93f);
            getParent().addActor(popup);
            newNum = 25;
        }

        if (newNum > maxNumber) {
            maxNumber = newNum;
            generateCDF(maxNumber);
            // ACHIEVEMENT: new chip
            game.getAchievementsManager().newChipNumber(maxNumber);
        }

        // clearCell counted the cell free, so filling it again decrements the count.
        cell.chip = chipBuilder.getChip(newNum);
        freeCellsCount--;
        cell.chip.setPosition(cell.x, cell.y);
        cell.chip.setSize(cellWidth, cellHeight);
        addActor(cell.chip);
        // The glow effect stays put, since the cell has not moved; it is only brought in front of
        // the new chip.
        if (isGlowing) {
            glowingChip = cell.chip;
            cell.chip.setGlowing(true);
            glowEffect.toFront();
        }
        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
        pe.setPosition(cell.x + cellWidth / 2, cell.y + cellHeight / 2);
        addActor(pe);
        checkForChain(cell);
        checkNoMoves();

        assert isInConsistentState();
    }

    /**
     * A result of 0 or less erases the chip instead of making a 0 chip, so a 1 hit by SUB1
     * disappears, and so does a dealer 0 chip.
     */
    final void decreaseGameFieldChip(Cell cell, int decrease) {
        // ACHIEVEMENT: decrease an empty chip
        if (cell.chip.getNumber() == 0)
            game.getAchievementsManager().emptyErased();

        int newNum = cell.chip.getNumber() - decrease;
        boolean isGlowing = cell.chip.isGlowing();

        clearCell(cell);

        if (newNum > 0) {
            game.getSoundManager().play(GameSound.SUB1);
            cell.chip = chipBuilder.getChip(newNum);
            freeCellsCount--;

            cell.chip.setPosition(cell.x, cell.y);
            cell.chip.setSize(cellWidth, cellHeight);
            addActor(cell.chip);
            if (isGlowing) {
                cell.chip.setGlowing(true);
                glowingChip = cell.chip;
                glowEffect.toFront();
            }
            // play some graphics
            ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
            pe.setPosition(cell.x + cellWidth / 2, cell.y + cellHeight / 2);
            addActor(pe);
            checkForChain(cell);
        } else {
            // The cell stays empty and counted free, as clearCell left it.
            game.getSoundManager().play(GameSound.ERASE);
            if (isGlowing) {
                glowingChip = null;
                glowEffect.terminate();
                glowEffect = null;
            }
            // play some graphics
            ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.ERASE);
            pe.setPosition(cell.x + cellWidth / 2, cell.y + cellHeight / 2);
            addActor(pe);
        }
        checkNoMoves();

        assert isInConsistentState();
    }

    final void eraseChipInCell(Cell cell) {
        game.getSoundManager().play(GameSound.ERASE);
        // ACHIEVEMENT: if erased the empty chip
        if (cell.chip.getNumber() == 0)
            game.getAchievementsManager().emptyErased();

        // A glowing chip loses the glow and its effect is ended before the cell is cleared.
        if (cell.chip.isGlowing()) {
            cell.chip.setGlowing(false);
            glowingChip = null;
            glowEffect.terminate();
            glowEffect = null;
        }
        clearCell(cell);

        // play some animation
        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.ERASE);
        pe.setPosition(cell.x + cellWidth / 2, cell.y + cellHeight / 2);
        addActor(pe);

        checkNoMoves();
        assert isInConsistentState();
    }

    /**
     * Both branches leave the cell empty and freeCellsCount one higher: a linked chip goes through
     * removeFromChain, which removes its actor at once and re-checks the neighbours' chains, while
     * an unlinked chip shrinks over 0.1 s and then removes itself.
     */
    private void clearCell(Cell cell) {
        if (cell.linked) {
            removeFromChain(cell);
        } else {
            cell.chip.addAction(sequence(scaleTo(0, 0, 0.1f), Actions.removeActor()));
            cell.clear();
            freeCellsCount++;
        }
    }

    /**
     * Clear any number just match the selected one
     *
     * @param cell the cell whose number is matched
     */
    final void matchSameChipsAt(Cell cell) {
        // Works on every chip with the touched number anywhere on the grid, whether chained or
        // not, including the touched chip itself.
        game.getSoundManager().play(GameSound.MATCH_SAME);
        // match everything in the grid and add some score
        int number = cell.chip.getNumber();
        // Counts every removed chip, the touched one included.
        int linked = 0;
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (grid[y][x] == null || grid[y][x].isEmpty() || grid[y][x].chip.getNumber() != number) continue;
                // ACHIEVEMENT: if clear the empty chip
                if (number == 0)
                    game.getAchievementsManager().emptyErased();
                if (grid[y][x].linked)
                    gsa.removeActor(grid[y][x].chip);
                // A glowing chip among them earns a random card, as collapsing it would.
                if (grid[y][x].chip == glowingChip) {
                    grid[y][x].chip.setGlowing(false);
                    glowEffect.terminate();
                    glowEffect = null;
                    glowingChip = null;
                    cardHolder.addRandomCard();
                }
                grid[y][x].chip.toFront();
                // Chips fly to the touched cell over 0.2 s, but each cell is cleared at once so
                // the touched cell can take the new chip straight away.
                grid[y][x].chip.addAction(sequence(moveTo(cell.x, cell.y, 0.2f), Actions.removeActor()));
                grid[y][x].clear();
                freeCellsCount++;
                linked++;
            }
        }
        // Scored with no combo; e.g. three 5-chips at multiplier 2 give a base of (3 − 4 + 11) × 3
        // = 30 and add 60. The multiplier is not raised here.
        addScore(number, linked, multiplier.getValue(), 0);

        int newNum = number + 1;

        if (newNum >= 25) {
            newNum = 25;
            game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("reached_max_chip")).show();
        }

        // The touched cell gets a chip one higher, capped at 25.
        cell.chip = chipBuilder.getChip(newNum);
        if (maxNumber < newNum) {
            maxNumber = newNum;
            // ACHIEVEMENT: new max chip
            game.getAchievementsManager().newChipNumber(maxNumber);
            generateCDF(maxNumber);
        }
        freeCellsCount--;
        cell.chip.setPosition(cell.x, cell.y);
        cell.chip.setSize(cellWidth, cellHeight);
        addActor(cell.chip);

        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
        pe.setPosition(cell.x + cellWidth / 2, cell.y + cellHeight / 2);
        addActor(pe);
        checkForChain(cell);

        if (tutorialListener != null)
            tutorialListener.onMatch();
        checkNoMoves();
        assert isInConsistentState();
    }

    /**
     * Sends a grid chip back to the front of the tray through moveChipToDispenser. A linked chip
     * is swapped for an identical unlinked copy, since removeFromChain removes the original actor
     * at once; an unlinked chip keeps its actor and simply leaves the cell. A glow moves with the
     * chip either way.
     */
    final void pickupChip(Cell cell) {
        game.getSoundManager().play(GameSound.PICKUP);

        boolean isChipGlowing = cell.chip.isGlowing();
        Chip chip = cell.chip;

        if (cell.linked) {
            // create new chip copy, the chained one is removed with the chain
            chip = chipBuilder.getChip(cell.chip.getNumber());
            chip.setPosition(cell.x, cell.y);
            chip.setSize(cellWidth, cellHeight);
            if (isChipGlowing) {
                chip.setGlowing(true);
                glowingChip = chip;
                cell.chip.setGlowing(false);
            }
            addActor(chip);
            removeFromChain(cell);
        } else {
            cell.clear();
            freeCellsCount++;
        }
        moveChipToDispenser(chip);
        assert isInConsistentState();
    }

    /**
     * Removes a cell's chip and re-checks each group that touched it through same-number
     * neighbours. Removing one chip can split a chain: a line of five equal chips cut in the
     * middle leaves two pairs, both below four, so both are unlinked and stop pulsing, while a
     * side that keeps four or more stays linked.
     */
    private void removeFromChain(Cell cell) {
        assert cell != null;
        assert !cell.isEmpty();

        // There is no more 6 neighbors
        com.badlogic.gdx.utils.Array<Cell> cells = new com.badlogic.gdx.utils.Array<Cell>(6);

        // The searches below need an empty queue and result list.
        cellsForCheck.clear();
        linkedCells.clear();

        // give all neighbors chance to go through the chain checking
        for (int i = 0; i < 6; i++) {
            if (cell.neighbors[i] != null && !cell.neighbors[i].isEmpty() && cell.neighbors[i].chip.getNumber() == cell.chip.getNumber())
                cells.add(cell.neighbors[i]);
        }

        // The chip leaves the pulse group and the stage at once, with no animation.
        gsa.removeActor(cell.chip);
        cell.chip.remove();
        cell.clear();
        freeCellsCount++;

        // check chain for every neighbor for continue or breaking chain
        while (cells.size > 0) {
            linkedCells = getLinkedCells(cells.pop());

            // Members of a group just searched need no search of their own, so they are dropped
            // from the pending neighbours.
            for (Cell c : linkedCells)
                cells.removeValue(c, true);

            if (linkedCells.size() < 4) {
                while (linkedCells.size() > 0) {
                    Cell c = linkedCells.pollFirst();
                    c.clearLinks();
                    c.linked = false;
                    gsa.removeActor(c.chip);
                }
            } else linkedCells.clear();
        }
        assert isInConsistentState();
    }

    /**
     * match all linked Cells
     *
     * @param startCell - starting point
     */
    private void collapse(Cell startCell) {
        // Merges the touched linked group into one chip one number higher at the touched cell. The
        // score uses the multiplier before it is raised, the new chip becomes the only glowing
        // chip, and the combo grows only when the group held the previous glowing chip.
        collapseCount.increment(1);
        assert startCell.linked;

        int chipNum = startCell.chip.getNumber();
        int newNum = chipNum + 1;
        if (newNum >= 25) {
            newNum = 25;
            game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("reached_max_chip")).show();

            // bonus 1000 points for a 25-Chip
            scoreHolder.increment(1000);
            stateListener.scoreChanged(scoreHolder.getValue());
            ScorePopup popup = scorePopupPool.obtain();
            popup.setData(1000, multiplier.getValue(), 0, 0);
            popup.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.93f);
            getParent().addActor(popup);
        }
        // The flood fill collects only the touched group; other chains keep their links.
        linkedCells = getLinkedCells(startCell);

        int linked = 0;
        boolean gotGlowingCell = false;
        while (linkedCells.size() > 0) {
            linked++;
            Cell c = linkedCells.pollFirst();
            c.checked = false;
            c.linked = false;

            // if it was glowing cell
            if (c.chip.isGlowing()) {
                // Collapsing the glowing chip earns a card: a match card while a tutorial listener
                // is set, a random one otherwise.
                c.chip.setGlowing(false);
                // disable previous glowing chip
                glowingChip = null;
                glowEffect.terminate();
                glowEffect = null;
                if (tutorialListener != null)
                    cardHolder.addCard(new CardMatch(), true);
                else
                    cardHolder.addRandomCard();
                gotGlowingCell = true;
            }

            // disable actions and dissolve the cell chip
            gsa.removeActor(c.chip);
            c.chip.toFront();
            // Chips fly to the start cell one after another, 0.02 s apart by their place in the
            // group; e.g. the sixth waits 0.12 s before its 0.1 s flight.
            c.chip.addAction(
                    sequence(
                            delay(linked * 0.02f),
                            moveTo(startCell.x, startCell.y, 0.1f),
                            Actions.removeActor()));
            c.clear();
            freeCellsCount++;
        }

        if (gotGlowingCell) {
            // the glowing chip was in the chain, continue the combo
            comboCounter++;
            if (tutorialListener == null)
                game.getAchievementsManager().chainCombo(comboCounter);
        } else {
            comboCounter = 1;
        }

        // The sound follows the multiplier before it is raised, so the first collapse after a
        // placement plays MATCH1.
        playMatchSound(multiplier.getValue());

        // ACHIEVEMENT:
        game.getAchievementsManager().chipsMatched(linked);

        if (maxChain.getValue() < linked)
            maxChain.set(linked);

        // E.g. six 5-chips at multiplier 2 with combo 3: chipValue 11, base (6 − 4 + 11) × 6 = 78,
        // combo bonus 2 × 100 × 2 = 400, total 78 × 2 + 400 = 556.
        addScore(chipNum, linked, multiplier.getValue(), comboCounter);

        multiplier.increment(1);
        if (maxMultiplier.getValue() < multiplier.getValue())
            maxMultiplier.set(multiplier.getValue());

        stateListener.multiplierChanged(multiplier.getValue());

        if (newNum > maxNumber) {
            maxNumber = newNum;
            // ACHIEVEMENT: new chip
            game.getAchievementsManager().newChipNumber(maxNumber);
            generateCDF(maxNumber);
        }

        // Any glow still elsewhere, on the grid or in the tray, is cleared so that only the new
        // chip glows.
        if (glowingChip != null) {
            glowingChip.setGlowing(false);
            glowingChip = null;
            glowEffect.terminate();
            glowEffect = null;
        }

        Chip chip = chipBuilder.getChip(newNum);
        chip.setSize(cellWidth, cellHeight);
        chip.setPosition(startCell.x, startCell.y);
        chip.setGlowing(true);
        startCell.chip = chip;
        freeCellsCount--;
        glowingChip = chip;
        glowEffect = (GlowParticleEffect) effectBuilder.getParticleEffect(ParticleEffectType.GLOW);
        glowEffect.setPosition(startCell.x + cellWidth / 2, startCell.y + cellHeight / 2);
        // grow the new chip after the chain has collapsed
        chip.setScale(0);
        chip.addAction(
                sequence(
                        delay(linked * 0.02f),
                        scaleTo(1, 1, 0.2f)
                )
        );
        addActor(chip);
        addActor(glowEffect);

        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
        pe.setPosition(startCell.x + cellWidth / 2, startCell.y + cellHeight / 2);
        addActor(pe);

        // use the most recent Cell for the next chain tracking
        checkForChain(startCell);

        if (tutorialListener != null)
            tutorialListener.onMatch();

        checkNoMoves();

        assert isInConsistentState();
    }

    /**
     * Multipliers 1 to 8 pick MATCH1 to MATCH8; any other value, 9 and up included, plays MATCH9.
     */
    private void playMatchSound(int n) {
        switch (n) {
            case 1:
                game.getSoundManager().play(GameSound.MATCH1);
                break;
            case 2:
                game.getSoundManager().play(GameSound.MATCH2);
                break;
            case 3:
                game.getSoundManager().play(GameSound.MATCH3);
                break;
            case 4:
                game.getSoundManager().play(GameSound.MATCH4);
                break;
            case 5:
                game.getSoundManager().play(GameSound.MATCH5);
                break;
            case 6:
                game.getSoundManager().play(GameSound.MATCH6);
                break;
            case 7:
                game.getSoundManager().play(GameSound.MATCH7);
                break;
            case 8:
                game.getSoundManager().play(GameSound.MATCH8);
                break;
            default:
                game.getSoundManager().play(GameSound.MATCH9);
        }
    }

    /**
     * chipValue equals the number for 1 and 2 and rises by 3 per step above 2: 3 gives 5, 4 gives
     * 8, 5 gives 11. The combo bonus is 100 × (combo − 1)², e.g. 400 at combo 3, and is added
     * after multiplying. The popup goes to the parent Group, so the field must have a parent.
     */
    private void addScore(int chipNumber, int chainLength, int multiplier, int combo) {
        int chipValue;
        if (chipNumber >= 3)
            chipValue = (chipNumber - 2) * 3 + 2;
        else
            chipValue = chipNumber;

        int comboBonus;
        if (combo > 1)
            comboBonus = (combo - 1) * 100 * (combo - 1);
        else
            comboBonus = 0;
        // A match card can take fewer than four chips, for which the chain formula can go below 0.
        int baseScore = Math.max(0, (chainLength - 4 + chipValue) * chainLength);
        int score = baseScore * multiplier + comboBonus;
        scoreHolder.increment(score);
        stateListener.scoreChanged(scoreHolder.getValue());

        ScorePopup popup = scorePopupPool.obtain();
        popup.setData(baseScore, multiplier, combo, comboBonus);
        popup.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.98f);
        getParent().addActor(popup);
    }

    /**
     * Starts at a random slot, both indices 0 to 6 inclusive, and scans forward with the first
     * index fastest, wrapping from [6][6] to [0][0], until it reaches an existing empty cell. It
     * never returns on a full grid, so callers must know a cell is free.
     */
    private Cell getRandomFreeCell() {
        int x = MathUtils.random(6);
        int y = MathUtils.random(6);
        // walk through entire grid till free cell find
        while (grid[y][x] == null || !grid[y][x].isEmpty()) {
            if (y < 6) {
                y++;
            } else if (x < 6) {
                x++;
                y = 0;
            } else {
                x = 0;
                y = 0;
            }
        }

        return grid[y][x];
    }

    /**
     * Test the GameField for consistency
     *
     * @return true if no cell is left checked and the free cells count matches
     */
    private boolean isInConsistentState() {
        // Called only inside assert statements, so it runs only when assertions are enabled.
        boolean isConsistent = true;
        int emptyCells = 0;
        boolean checked = false;
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (grid[y][x] == null) continue;

                if (grid[y][x].checked) {
                    checked = true;
                }

                // A glowing grid chip other than glowingChip fails at once; tray chips are not
                // examined here.
                if (grid[y][x].isEmpty()) {
                    emptyCells++;
                } else if (grid[y][x].chip.isGlowing())
                    if (grid[y][x].chip != glowingChip) {
                        System.out.println("glowing chip mismatch");
                        return false;
                    }
            }
        }

        if (emptyCells != freeCellsCount)
            System.out.println("Expected " + freeCellsCount + ", real " + emptyCells);

        if (checked == true || emptyCells != freeCellsCount) {
            isConsistent = false;
        }

        return isConsistent;
    }

    /**
     * Fills all five slots with new chips drawn from the current odds, overwriting whatever the
     * array held, and counts 5 dealt chips. prepare calls it on the tray emptied by reset, and
     * setMaxChipNumber calls it too.
     */
    private void dispense() {
        for (int i = 0; i < DISPENSER_SIZE; i++) {
            int k = cdf.value();
            Chip chip = chipBuilder.getChip(k);
            chip.setSize(cellWidth, cellHeight);
            chip.setPosition(cellWidth * 0.75f + i * cellWidth * 0.75f, dispenserY);
            addActor(chip);
            dispenserChips[i] = chip;
        }
        dispensedChips.increment(5);
        // The glass goes back over the new chips.
        glass.toFront();
    }

    private void openGlass() {
        // clearActions stops a half-finished close so the two animations do not fight.
        glass.clearActions();
        // Shrinks the glass to 0.15 of the width at 0.78 over 0.2 s, uncovering the slots behind
        // the front one.
        glass.addAction(
                parallel(
                        sizeTo(getWidth() * 0.15f, cellHeight, 0.2f),
                        moveTo(getWidth() * 0.78f, dispenserY, 0.2f)
                )
        );
    }

    private void closeGlass() {
        // Returns the glass to the closed size and place set in setDispenserPositions.
        glass.clearActions();
        glass.addAction(
                parallel(
                        sizeTo(getWidth() * 0.7f, cellHeight, 0.2f),
                        moveTo(getWidth() * 0.252f, dispenserY, 0.2f)
                )
        );
    }

    /**
     * Returns whether the card was used. An empty slot returns false, and so does a match card
     * after a notice; every other effect is applied and returns true.
     */
    private boolean applyEffectToDispenserChip(int x, Effect effect) {
        boolean applied = false;
        if (dispenserChips[x] != null) {
            switch (effect) {
                case ADD1:
                    growDispenserChip(x, 1);
                    break;
                case ADD2:
                    growDispenserChip(x, 2);
                    break;
                case SUB1:
                    decreaseDispenserChip(x, 1);
                    break;
                case ERASE:
                    eraseDispenserChip(x);
                    break;
                case MATCH:
                    // show error popup
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("cant_apply_card")).show();
                    return applied;
                case PICKUP:
                    moveToFirstPosition(x);
                    break;
            }
            applied = true;
        }
        return applied;
    }

    /**
     * The array points at the new chip at once, but the new chip is added and the old one removed
     * only after 0.3 s, the same delay card effects take on the grid. Reaching 25 caps the chip at
     * 25 and adds the flat 1000 bonus, as on the grid, and a new maximum rebuilds the odds.
     */
    private void growDispenserChip(int x, int grow) {
        boolean glowing = dispenserChips[x].isGlowing();
        // ACHIEVEMENT add to the empty chip
        if (dispenserChips[x].getNumber() == 0)
            game.getAchievementsManager().emptyErased();

        int newNum = dispenserChips[x].getNumber() + grow;
        if (newNum >= 25) {
            game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("reached_max_chip")).show();
            // bonus 1000 points for a 25 chip
            scoreHolder.increment(1000);
            stateListener.scoreChanged(scoreHolder.getValue());
            ScorePopup popup = scorePopupPool.obtain();
            popup.setData(1000, multiplier.getValue(), 0, 0);
            popup.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.93f);
            getParent().addActor(popup);
            newNum = 25;
        }
        // ACHIEVEMENT: new chip
        if (newNum > maxNumber) {
            maxNumber = newNum;
            generateCDF(maxNumber);
            game.getAchievementsManager().newChipNumber(maxNumber);
        }

        Chip chip = chipBuilder.getChip(newNum);
        chip.setPosition(dispenserChips[x].getX(), dispenserChips[x].getY());
        chip.setSize(cellWidth, cellHeight);
        // restore the glowing
        if (glowing) {
            chip.setGlowing(true);
            // glowEffect is not moved, since the new chip takes the old chip's position.
            glowingChip = chip;
        }
        // schedule removing the old chip and replace it
        Chip old = dispenserChips[x];
        dispenserChips[x] = chip;
        old.setGlowing(false);
        old.addAction(sequence(delay(0.3f), Actions.removeActor()));

        // collapse graphics
        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
        pe.setPosition(chip.getX() + cellWidth / 2, chip.getY() + cellHeight / 2);
        addAction(
                sequence(
                        delay(0.3f),
                        MyActions.addActor(chip, this),
                        MyActions.addActor(pe, this),
                        MyActions.toFront(glowEffect),
                        MyActions.toFront(glass),
                        playSound(grow == 1 ? GameSound.ADD1 : GameSound.ADD2)
                )
        );
        checkNoMoves();
    }

    /**
     * A result of 0 or less erases the chip and shifts the tray; otherwise it works like
     * growDispenserChip without the cap.
     */
    private void decreaseDispenserChip(int x, int decrease) {
        int newNum = dispenserChips[x].getNumber() - decrease;
        boolean glowing = dispenserChips[x].isGlowing();

        if (newNum <= 0) {
            eraseDispenserChip(x);
        } else {
            Chip chip = chipBuilder.getChip(newNum);
            chip.setPosition(dispenserChips[x].getX(), dispenserChips[x].getY());
            chip.setSize(cellWidth, cellHeight);
            // restore the glowing
            if (glowing) {
                chip.setGlowing(true);
                glowingChip = chip;
            }
            // schedule removing the old chip and replace it
            Chip old = dispenserChips[x];
            dispenserChips[x] = chip;
            old.setGlowing(false);
            old.addAction(sequence(delay(0.3f), Actions.removeActor()));

            // collapse graphics
            ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.COLLAPSE);
            pe.setPosition(chip.getX() + cellWidth / 2, chip.getY() + cellHeight / 2);
            addAction(sequence(
                    delay(0.3f),
                    MyActions.addActor(chip, this),
                    MyActions.addActor(pe, this),
                    MyActions.toFront(glowEffect),
                    MyActions.toFront(glass),
                    playSound(GameSound.SUB1)
            ));
            checkNoMoves();
        }
    }

    /**
     * The effect and removal start after 0.3 s, the remaining chips shift left at 0.4 s, and the
     * replacement reaches the slot after the last chip (slot 4 in a full tray) at 0.5 s, so the
     * steps play in order.
     */
    private void eraseDispenserChip(int x) {
        // ACHIEVEMENT:
        if (dispenserChips[x].getNumber() == 0)
            game.getAchievementsManager().emptyErased();

        ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.ERASE);
        pe.setPosition(dispenserChips[x].getX() + cellWidth / 2, dispenserChips[x].getY() + cellHeight / 2);
        addAction(
                sequence(
                        delay(0.3f),
                        MyActions.addActor(pe, this),
                        MyActions.toFront(glass),
                        playSound(GameSound.ERASE)
                )
        );
        // drop the glowing
        if (dispenserChips[x].isGlowing()) {
            dispenserChips[x].setGlowing(false);
            glowEffect.terminate();
            glowEffect = null;
            glowingChip = null;
        }
        // remove the chip after the particle effect has started
        dispenserChips[x].addAction(sequence(delay(0.3f), scaleTo(0, 0, 0.1f), Actions.removeActor()));

        // E.g. erasing slot 1 of a full tray moves slots 2 to 4 into 1 to 3 and leaves slot 4
        // empty for the replacement.
        for (; x + 1 < DISPENSER_SIZE; x++) {
            // shift the next chips into the freed place
            dispenserChips[x] = dispenserChips[x + 1];
            if (dispenserChips[x] != null) {
                dispenserChips[x].addAction(
                        sequence(
                                delay(0.4f),
                                moveTo(cellWidth * 0.75f + x * cellWidth * 0.75f, dispenserY, 0.2f)
                        )
                );
                if (dispenserChips[x].isGlowing()) {
                    glowEffect.addAction(
                            sequence(
                                    delay(0.4f),
                                    moveTo(cellWidth * 0.75f + x * cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f)
                            )
                    );
                }
            }
        }
        dispenserChips[4] = null;
        // The erased chip no longer counts as dealt. E.g. in SHORT mode with limit 48 and 48
        // dealt, the count falls to 47, below the limit, so a replacement is dealt and the count
        // returns to 48. Outside SHORT mode a replacement always comes.
        dispensedChips.increment(-1);
        boolean disableChips = currentMode == GameMode.SHORT && dispensedChips.getValue() >= shortModeChipsLimit;
        if (!disableChips) {
            dispensedChips.increment(1);
            int k = cdf.value();
            while (k == 0) k = cdf.value();
            // past the SHORT limit the tray is no longer full, so the replacement joins the last chip
            int n = 4;
            while (n > 0 && dispenserChips[n - 1] == null) n--;
            dispenserChips[n] = chipBuilder.getChip(k);
            dispenserChips[n].setSize(cellWidth, cellHeight);
            dispenserChips[n].setPosition(cellWidth * 0.75f + 5 * cellWidth * 0.75f, dispenserY);
            dispenserChips[n].addAction(sequence(
                    delay(0.5f),
                    moveTo(cellWidth * 0.75f + n * cellWidth * 0.75f, dispenserY, 0.2f)
            ));
            addActor(dispenserChips[n]);
        }
        checkNoMoves();
    }

    /**
     * Brings slot x to the front and shifts slots 0 to x − 1 one place back; e.g. x = 3 turns [a,
     * b, c, d, e] into [d, a, b, c, e]. Slots before x must hold chips, since each shifted one
     * gets an action. For x = 0 nothing moves.
     */
    private void moveToFirstPosition(int x) {
        if (x != 0) {
            Chip selected = dispenserChips[x];
            // schedule moving chips
            for (; x > 0; x--) {
                dispenserChips[x] = dispenserChips[x - 1];
                dispenserChips[x].addAction(
                        sequence(
                                delay(0.3f),
                                moveTo(cellWidth * 0.75f + x * cellWidth * 0.75f, dispenserY, 0.2f)
                        )
                );
                if (dispenserChips[x].isGlowing()) {
                    glowEffect.addAction(
                            sequence(
                                    delay(0.3f),
                                    moveTo(cellWidth * 0.75f + x * cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f)
                            )
                    );
                }
            }
            dispenserChips[0] = selected;
            selected.addAction(
                    sequence(
                            delay(0.3f),
                            playSound(GameSound.PICKUP),
                            moveTo(cellWidth * 0.75f, dispenserY, 0.2f)
                    )
            );
            if (selected.isGlowing()) {
                glowEffect.addAction(
                        sequence(
                                delay(0.3f),
                                moveTo(cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f)
                        )
                );
            }
            checkNoMoves();
        }
    }

    /**
     * Hands out slot 0 and advances the tray. While chips may still be dealt, the other four shift
     * left, which needs a full tray, and a new chip slides in from the right to slot 4. In SHORT
     * mode at the limit only the chips present shift, so the tray runs down until slot 0 is empty
     * and checkNoMoves reports no moves unless a chain remains.
     */
    private Chip getChipFromDispenser() {
        Chip chip = dispenserChips[0];

        if (chip == null) {
            return null;
        }

        dispenserChips[0] = null;

        boolean disableChips = currentMode == GameMode.SHORT && dispensedChips.getValue() >= shortModeChipsLimit;
        if (disableChips) {
            for (int i = 0; i < 4; i++) {
                if (dispenserChips[i + 1] != null) {
                    dispenserChips[i] = dispenserChips[i + 1];
                    dispenserChips[i + 1] = null;
                    dispenserChips[i].addAction(moveTo(cellWidth * 0.75f + i * cellWidth * 0.75f, dispenserY, 0.2f));
                    if (dispenserChips[i].isGlowing()) {
                        glowEffect.addAction(moveTo(cellWidth * 0.75f + i * cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f));
                    }
                }
            }
        } else {
            int k = cdf.value();
            dispensedChips.increment(1);
            for (int i = 0; i < 4; i++) {
                dispenserChips[i] = dispenserChips[i + 1];
                dispenserChips[i].addAction(moveTo(cellWidth * 0.75f + i * cellWidth * 0.75f, dispenserY, 0.2f));
                if (dispenserChips[i].isGlowing()) {
                    glowEffect.addAction(moveTo(cellWidth * 0.75f + i * cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f));
                }
            }
            dispenserChips[4] = chipBuilder.getChip(k);
            dispenserChips[4].setSize(cellWidth, cellHeight);
            dispenserChips[4].setPosition(cellWidth * 0.75f + 5 * cellWidth * 0.75f, dispenserY);
            dispenserChips[4].addAction(moveTo(cellWidth * 0.75f + 4 * cellWidth * 0.75f, dispenserY, 0.2f));
            addActor(dispenserChips[4]);
        }
        glass.toFront();
        // E.g. limit 48 with 10 chips given reports 38 left; the listener is told in every mode.
        givenChips++;
        stateListener.chipsLeftCountChanged(shortModeChipsLimit - givenChips);
        return chip;
    }

    /**
     * The counter rises first, so the 14th, 28th and each later multiple of 14 gets a 0 chip,
     * which never chains.
     */
    private Chip getDealerChip() {
        dealerChipCounter++;
        Chip chip;
        if (dealerChipCounter % 14 == 0)
            chip = chipBuilder.getChip(0);
        else
            chip = chipBuilder.getChip(cdf.value());
        chip.setSize(cellWidth, cellHeight);
        return chip;
    }

    /**
     * Clears the board and tray and returns every counter to its starting value, keeping cells,
     * neighbours and links. Each chip removed adds one to freeCellsCount, bringing it back to 45.
     * The tutorial listener is cleared, so a tutorial must set it after prepare or loadState. The
     * SHORT limit is recomputed from 48, e.g. 48 + 6 + 24 = 78 with two bonuses unlocked.
     */
    public void reset() {
        tutorialListener = null;
        maxNumber = 4;
        comboCounter = 1;

        maxChain.set(0);
        maxMultiplier.set(1);
        scoreHolder.set(0);
        multiplier.set(1);

        gsa.removeAll();

        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                if (grid[y][x] == null || grid[y][x].isEmpty()) continue;

                if (grid[y][x].chip.isGlowing()) {
                    grid[y][x].chip.setGlowing(false);
                    glowEffect.remove();
                    glowEffect = null;
                    glowingChip = null;
                }
                grid[y][x].chip.remove();
                grid[y][x].chip = null;
                if (grid[y][x].linked) {
                    for (int n = 0; n < 6; n++) {
                        if (grid[y][x].links[n] != null && grid[y][x].links[n].chain != null) {
                            grid[y][x].links[n].chain.remove();
                            grid[y][x].links[n].chain = null;
                        }
                    }
                }
                grid[y][x].linked = false;
                freeCellsCount++;
            }
        }

        dealerChipCounter = 0;
        collapseCount.set(0);
        dispensedChips.set(0);
        givenChips = 0;

        generateCDF(maxNumber);

        for (int i = 0; i < dispenserChips.length; i++) {
            if (dispenserChips[i] == null) continue;
            if (dispenserChips[i].isGlowing()) {
                dispenserChips[i].setGlowing(false);
                glowEffect.terminate();
                glowEffect = null;
                glowingChip = null;
            }
            dispenserChips[i].remove();
            dispenserChips[i] = null;
        }

        shortModeChipsLimit = 48;
        StoreSystem storeSystem = game.getStoreSystem();
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_6))
            shortModeChipsLimit += 6;
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_12))
            shortModeChipsLimit += 12;
        if (storeSystem.isUnlocked(PurchasableItem.SHORT_ADD_24))
            shortModeChipsLimit += 24;
    }

    /**
     * The chip slides to slot 0 and each tray chip moves one slot back; a chip in slot 4 slides
     * out to the entry position, is removed and counts as undealt again. givenChips falls by one,
     * so the picked chip is returned to the chips-left count. E.g. [a, b, c, d, e] becomes [p, a,
     * b, c, d] and e leaves.
     */
    private void moveChipToDispenser(Chip chip) {
        chip.toFront();
        chip.addAction(moveTo(cellWidth * 0.75f, dispenserY, 0.2f));
        givenChips--;
        stateListener.chipsLeftCountChanged(shortModeChipsLimit - givenChips);

        // full dispenser move last chip to the waste
        int ni = 4;
        if (dispenserChips[ni] != null) {
            dispenserChips[ni].addAction(sequence(moveTo(cellWidth * 0.75f + 5 * cellWidth * 0.75f, dispenserY, 0.2f), Actions.removeActor()));
            dispensedChips.increment(-1);
        }

        // A null slot is skipped without clearing the slot after it, which works because the
        // tray's empty slots are all at the end.
        for (; ni > 0; ni--) {
            if (dispenserChips[ni - 1] != null) {
                dispenserChips[ni] = dispenserChips[ni - 1];
                dispenserChips[ni].addAction(moveTo(cellWidth * 0.75f + ni * cellWidth * 0.75f, dispenserY, 0.2f));
                if (dispenserChips[ni].isGlowing()) {
                    glowEffect.addAction(moveTo(cellWidth * 0.75f + ni * cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f));
                }
            }
        }

        dispenserChips[0] = chip;
        if (chip.isGlowing()) {
            glowEffect.addAction(moveTo(cellWidth * 0.75f + cellWidth / 2, dispenserY + cellHeight / 2, 0.2f));
            glowEffect.toFront();
        }
        glass.toFront();
    }

    /**
     * Chips 1 to 4 always weigh 1. For a maximum m from 5 to 10, chips 5 to m are added with
     * weights falling by 0.1 from (m − 4) × 0.1 down to 0.1; from 11 up the table stops at chip
     * 11. E.g. m = 7 gives 1, 1, 1, 1, 0.3, 0.2, 0.1, total 4.6, so a 1 comes about 22% of the
     * time and a 7 about 2%. Any m below 5 leaves only 1 to 4, equally likely.
     */
    private void generateCDF(int maxChip) {
        cdf.clear();

        cdf.add(1, 1f);
        cdf.add(2, 1f);
        cdf.add(3, 1f);
        cdf.add(4, 1f);

        switch (maxChip) {
            case 5:
                cdf.add(5, 0.1f);
                break;
            case 6:
                cdf.add(5, 0.2f);
                cdf.add(6, 0.1f);
                break;
            case 7:
                cdf.add(5, 0.3f);
                cdf.add(6, 0.2f);
                cdf.add(7, 0.1f);
                break;
            case 8:
                cdf.add(5, 0.4f);
                cdf.add(6, 0.3f);
                cdf.add(7, 0.2f);
                cdf.add(8, 0.1f);
                break;
            case 9:
                cdf.add(5, 0.5f);
                cdf.add(6, 0.4f);
                cdf.add(7, 0.3f);
                cdf.add(8, 0.2f);
                cdf.add(9, 0.1f);
                break;
            case 10:
                cdf.add(5, 0.6f);
                cdf.add(6, 0.5f);
                cdf.add(7, 0.4f);
                cdf.add(8, 0.3f);
                cdf.add(9, 0.2f);
                cdf.add(10, 0.1f);
                break;
            default:
                if (maxChip >= 11) {
                    cdf.add(5, 0.7f);
                    cdf.add(6, 0.6f);
                    cdf.add(7, 0.5f);
                    cdf.add(8, 0.4f);
                    cdf.add(9, 0.3f);
                    cdf.add(10, 0.2f);
                    cdf.add(11, 0.1f);
                }
        }
        cdf.generateNormalized();
    }

    /**
     * Maps a point in field coordinates to a tray slot, or -1. Touch bands are 0.75 cellWidth wide
     * starting at 0.875 cellWidth; e.g. with cellWidth 200, x = 330 gives (330 − 175) / 150 =
     * 1.03, slot 1, and any x from 925 on gives -1.
     */
    final int getDispenserChipPositionAt(float x, float y) {
        if (x < cellWidth * 0.875f) return -1;
        if (y > getHeight() || y < dispenserY) return -1;

        int k = (int) ((x - cellWidth * 0.875f) / (cellWidth * 0.75f));

        if (k >= 5) {
            return -1;
        } else {
            return k;
        }
    }

    /**
     * Reports noMoves only outside the tutorial, when no chain is left to collapse and either the
     * tray's front slot is empty or no grid cell is free. Cards in hand are not considered.
     */
    public void checkNoMoves() {
        if (tutorialListener != null) return;

        if (hasChains()) return;

        if (dispenserChips[0] == null) {
            stateListener.noMoves();
        } else if (freeCellsCount == 0) {
            stateListener.noMoves();
        }
    }

    /**
     * The break leaves only the inner loop, so the scan goes on, but the result is already fixed
     * once a linked cell is found.
     */
    private boolean hasChains() {
        boolean hasChains = false;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                if (grid[x][y] == null) continue;
                if (grid[x][y].linked == true) {
                    hasChains = true;
                    break;
                }
            }
        }
        return hasChains;
    }

    @Override
    public void onCardActivated(Card card) {
        // A match card is refused for tray chips, so the glass stays closed for it; any other card
        // opens it.
        if (card.getEffect() == Effect.MATCH) {
            closeGlass();
        } else {
            openGlass();
        }
    }

    @Override
    public void onCardDeactivated(Card card) {
        closeGlass();
    }

    public int getMatches() {
        // Counts collapses only; match-card uses are not included.
        return collapseCount.getValue();
    }

    public int getMaxChip() {
        return maxNumber;
    }

    public int getMaxMultiplier() {
        return maxMultiplier.getValue();
    }

    public int getMaxChain() {
        return maxChain.getValue();
    }

    public int getCoins() {
        // E.g. score 12345, 40 collapses, longest chain 9, highest chip 12 and best multiplier 6
        // give 123 + 40 + 45 + 24 + 18 = 250 coins; the score part uses integer division.
        return scoreHolder.getValue() / 100 + collapseCount.getValue() + maxChain.getValue() * 5 + maxNumber * 2 + maxMultiplier.getValue() * 3;
    }

    /**
     * Clears every chip with erase effects 0.07 s apart and hands each chip's value to
     * EndGameRunnable. postAction runs 0.3 s after the last chip's turn, when the score is final.
     */
    public void endGame(Runnable postAction) {
        int k = 0;
        // Chips are cleared row by row from the top, left to right within a row, because the
        // second index is the outer loop here.
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                if (grid[y][x] == null || grid[y][x].isEmpty())
                    continue;
                k++;
                if (grid[y][x].chip.isGlowing()) {
                    grid[y][x].chip.setGlowing(false);
                    glowingChip = null;
                    glowEffect.terminate();
                    glowEffect = null;
                }
                int chipScore = grid[y][x].chip.getNumber();
                // Same per-chip value as addScore, e.g. 4 gives 8.
                if (chipScore >= 3) {
                    chipScore = (chipScore - 2) * 3 + 2;
                }
                addAction(sequence(delay(k * 0.07f), run(new EndGameRunnable(this, chipScore))));

                // play some animation
                ParticleEffectActor pe = effectBuilder.getParticleEffect(ParticleEffectType.ERASE);
                pe.setPosition(grid[y][x].x + cellWidth / 2, grid[y][x].y + cellHeight / 2);

                grid[y][x].chip.addAction(
                        sequence(
                                delay(k * 0.07f),
                                MyActions.addActor(pe, this),
                                scaleTo(0, 0, 0.2f),
                                Actions.removeActor()
                        ));
                // Cells are emptied at once, while each actor vanishes on its own delay.
                grid[y][x].clear();
                freeCellsCount++;
            }
        }

        // E.g. with 20 chips the last clears at 1.4 s and postAction runs at 1.7 s; on an empty
        // board k is 0 and it runs after 0.3 s.
        addAction(sequence(delay(k * 0.07f + 0.3f), run(postAction)));
    }

    /**
     * Must be called after prepare or loadState, because reset clears it. While it is set,
     * checkNoMoves does nothing, collapsing the glowing chip gives a match card, and the combo
     * achievement is skipped.
     */
    public void setTutorialListener(TutorialListener tutorialListener) {
        this.tutorialListener = tutorialListener;
    }

    /**
     * Replaces the odds with a table holding only 1. Every dealt chip is 1 until a chip above number
     * appears and generateCDF runs again.
     */
    public void setMaxChipNumber(int number) {
        maxNumber = number;
        cdf.clear();
        cdf.add(1, 1f);
        cdf.generateNormalized();
        // The tray is refilled at once from the 1-only table, overwriting its slots and counting
        // five more dealt chips.
        dispense();
    }
}
