/*
 * Starts a game and answers the opening music prompt with the left soft key, up to 100 presses,
 * then expects sound on and the sound scene.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import org.junit.Test;

import Easygame.Main.GameAssets;

public class MusicOnTest {

    @Test
    public void musicPromptAnsweredOnTurnsSoundOnAndShowsTheTitle() {
        startGame();
        for (int i = 0; i < 100 && scene("GameStart") == null; i++) {
            press(KeyMap.keySoftLeft);
        }
        waitForScene("GameStart");
        assertTrue(GameAssets.soundEnabled);
        waitForScene("sound");
    }
}
