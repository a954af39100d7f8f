/*
 * Callbacks a board reports to: a level value, a full board, and merge points.
 */
package app.board;

public interface BoardListener {
	void onLevelChange(int value);
	
	void onBoardFull();
	
	void onMerge(int points);
}
