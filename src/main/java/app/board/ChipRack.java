/*
 * Holds the three figure dispensers, fills them from a FigureGenerator, and spins a rotate icon at
 * each slot whose figure has more than one rotation. fillRack needs chipHeight set first and
 * places the figures at the left, middle and right. reset empties the rack and sets the
 * generator's max level back to 4; AlternateBoard raises it as new levels are reached.
 */
package app.board;

import app.ads.consent.MainGame;
import app.figure.FigureActor;
import app.input.Listener;
import app.spawn.FigureGenerator;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public final class ChipRack extends A0.e_2 {
	// the chip dispensers
	public final FigureActor[] chips;
	public int chipCount;
	
	public final FigureGenerator chipPool;
	// rotate indicators for dispensers
	public final Image[] rotateIcons;
	
	// chip actor size
	public float chipHeight;
	
	// interaction
	public TouchListener listener;
	public AlternateBoard board;
	public final Listener chipListener;
	
	
	public ChipRack() {
		chips = new FigureActor[3];
		
		chipPool = new FigureGenerator();
		chipPool.setMaxLevel(4);
		
		chipListener = new Listener(9, this);
		
		j0.K_2 atlas = (j0.K_2) MainGame.getInstance().fontHolder.atlas;
		
		rotateIcons = new Image[3];
		
		for (int i = 0; i < 3; i++) {
			rotateIcons[i] = new Image(atlas.f("rotate"));
			
			rotateIcons[i].setSize(MainGame.viewWidth * 0.2844444f, MainGame.viewWidth * 0.2844444f);
			rotateIcons[i].setOrigin(Align.center);
			
			addActor(rotateIcons[i]);
		}
		
		addListener(new BaseScreen(3, this));
	}
	
	
	public final void fillRack() {
		// A height below 0.1 counts as unset and is rejected.
		if (chipHeight < 0.1f)
			throw new IllegalStateException("set chip height first");
		
		FigureActor ca;
		
		for (int i = 0; i < 3; i++) {
			ca = chipPool.next();
			
			chips[i] = ca;
			
			ca.mode = chipListener;
			ca.setChipHeight(chipHeight);
			// x is the centre minus viewWidth * (1 - i) * 0.33777776. With viewWidth 450, slot 0
			// sits 152 left of centre, slot 1 at the centre and slot 2 152 to the right.
			ca.placeAt(getWidth() / 2f - MainGame.viewWidth * (1 - i) * 0.33777776f, getHeight() / 2f);
			
			addActor(chips[i]);
			
			if (ca.rotations.length > 1)
				startRotation(i);
			else
				rotateIcons[i].clearActions();
		}
		
		chipCount = 3;
	}
	
	
	public final void startRotation(int index) {
		// Old actions are cleared first so repeated calls don't stack a second spin.
		rotateIcons[index].clearActions();
		
		B0.k_2 rotateAction = (B0.k_2) B0.a_2.a(B0.k_2.class);
		
		rotateAction.w = -360.0f;
		rotateAction.q = 5.0f;
		rotateAction.s = null;
		
		// repeat forever
		B0.j_2 repeatAction = (B0.j_2) B0.a_2.a(B0.j_2.class);
		
		repeatAction.r = -1;
		repeatAction.q = rotateAction;
		
		rotateIcons[index].addAction(repeatAction);
	}
	
	
	public final void reset() {
		for (int i = 0; i < 3; i++)
			if (chips[i] != null) {
				chips[i].remove();
				chips[i] = null;
				
				rotateIcons[i].clearActions();
			}
		
		chipPool.setMaxLevel(4);
		
		chipCount = 0;
	}
	
	
	@Override
	public final void sizeChanged() {
		super.sizeChanged();
		
		// Uses the same slot x positions as fillRack, shifted by half the icon size so each icon
		// is centred on its slot.
		for (int i = 0; i < 3; i++)
			rotateIcons[i].setPosition(getWidth() / 2f - MainGame.viewWidth.floatValue() * (1 - i) * 0.33777776f - rotateIcons[i].getWidth() / 2f, getHeight() / 2f - rotateIcons[i].getHeight() / 2f);
	}
}
