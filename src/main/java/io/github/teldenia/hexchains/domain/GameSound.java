/*
 * Lists the game's sound effects, each bound to the path of an MP3 asset under sounds/; callers
 * pass a constant, for example to the sound manager, and getFileName gives its file path.
 */
package io.github.teldenia.hexchains.domain;

public enum GameSound {
	CLICK("sounds/click.mp3"),
	/**
	 * Nine separate match sounds, each a constant of its own with its own file.
	 */
	MATCH1("sounds/match1.mp3"),
	MATCH2("sounds/match2.mp3"),
	MATCH3("sounds/match3.mp3"),
	MATCH4("sounds/match4.mp3"),
	MATCH5("sounds/match5.mp3"),
	MATCH6("sounds/match6.mp3"),
	MATCH7("sounds/match7.mp3"),
	MATCH8("sounds/match8.mp3"),
	MATCH9("sounds/match9.mp3"),
	PLACE("sounds/place.mp3"),
	JUMP("sounds/jump.mp3"),
	ADD1("sounds/add1.mp3"),
	ADD2("sounds/add2.mp3"),
	SUB1("sounds/sub1.mp3"),
	ERASE("sounds/erase.mp3"),
	PICKUP("sounds/pickup.mp3"),
	MATCH_SAME("sounds/match_same.mp3"),
	RECORD("sounds/record.mp3"),
    CARD("sounds/card.mp3"),
    NOTIFICATION("sounds/notification.mp3");

    /**
     * Set once per constant and never changed.
     */
    private final String fileName;

    private GameSound(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }
}
