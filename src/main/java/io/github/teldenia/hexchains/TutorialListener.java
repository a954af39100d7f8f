/*
 * Declares a one-method callback whose onMatch takes no arguments and returns nothing.
 */
package io.github.teldenia.hexchains;

public interface TutorialListener {
	
	public void onMatch();

}
