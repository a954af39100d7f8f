/*
 * Names the five game modes, including two tutorial variants.
 */
package app.board;

public enum GameMode {
	UNLIMITED(), SHORT(), TUTORIAL(), FIGURES(), FIGURES_TUTORIAL()
}
