/*
 * Drives the title screen with key presses: the music prompt is answered with the right soft key,
 * help and about each open and close, ranking comes straight back, and a new game passes through
 * the story to map 0. Each step waits for a scene to appear, disappear or become active before
 * pressing the next key.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import Easygame.Main.GameAssets;

/** The music prompt answered "off", the title's items, and a new game reaching the first map. */
public class TitleTest {

    @Test
    public void titleItemsOpenAndCloseThenANewGameReachesTheFirstMap() {
        answerMusicPrompt(KeyMap.keySoftRight);
        assertFalse(GameAssets.soundEnabled);
        assertNull(scene("CompanyLogo"));

        // The menu index is counted from 0, so help is item 3 and about is item 4.
        chooseTitleItem(3); // help
        waitForScene("GameHelp");
        // While help is up, the title is inactive, so the fire press goes to help.
        assertFalse(scene("GameStart").active);
        press(KeyMap.keyFire);
        waitFor("help to close", new Callable<Boolean>() {
            public Boolean call() {
                return scene("GameHelp") == null && scene("GameStart").active;
            }
        });

        press(KeyMap.keyDown); // about: one further down
        press(KeyMap.keyFire);
        waitForScene("about");
        press(KeyMap.keySoftRight);
        waitFor("about to close", new Callable<Boolean>() {
            public Boolean call() {
                return scene("about") == null && scene("GameStart").active;
            }
        });

        // Two presses up from about (4) reach ranking (2); two more from there reach new game (0).
        press(KeyMap.keyUp);
        press(KeyMap.keyUp);
        press(KeyMap.keyFire); // ranking: the score SDK's stand-in returns to the title at once
        // Ranking opens no scene to wait for, so a fixed pause stands in for the check.
        sleep(300);
        assertTrue(scene("GameStart").active);

        press(KeyMap.keyUp);
        press(KeyMap.keyUp);
        press(KeyMap.keyFire); // new game
        waitForScene("GameStory");
        press(KeyMap.key5);
        waitFor("the first map", new Callable<Boolean>() {
            public Boolean call() {
                return scene("map") != null && scene("map").initialized && MapManager.currentMapId == 0;
            }
        });
        // By the time map 0 is ready, the new game has set the story progress to -13.
        assertEquals(-13, StoryScene.storyId);
    }
}
