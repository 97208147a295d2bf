// Stand-in for the score/leaderboard SDK (its ranking screen, opened from the title's ranking item and on exit).
// The real SDK shows its own screen and then gives the display back to the game; this one returns to the game at once.
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class ScoreCanvas {

	public static void launch(MIDlet midlet, GameScreen game, String gameId, String gameName, String version,
			int width, int height, int softLeftKey, int softRightKey) {
	}
}
