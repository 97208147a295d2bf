/*
 * Drives the title menu's exit item in the emulator and checks that the game's MIDlet stops being
 * the current one.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Easygame.Main.lmain;

public class ExitTest {

    @Test
    public void titleExitEndsTheMidlet() {
        // Answers the music prompt with the right soft key before the title menu is used.
        answerMusicPrompt(KeyMap.keySoftRight);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof lmain);
        chooseTitleItem(5);
        waitFor("the MIDlet to end", new Callable<Boolean>() {
            public Boolean call() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof lmain); // the host's launcher takes over
            }
        });
    }
}
