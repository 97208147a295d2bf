package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Easygame.Main.GameAssets;

/** Talking on the home map, walking, a wall and a map exit, then the exit registry's targets and entry points. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {

    @BeforeClass
    public static void start() {
        // Runs once: the tests run in name order, and each one continues where the previous one
        // stopped.
        newGame();
    }

    static TalkWorldView stage() {
        return (TalkWorldView) scene("map");
    }

    static StoryScene script() {
        return (StoryScene) stage().sceneHandler;
    }

    static ChaseActor hero() {
        return script().hero;
    }

    /** Presses the key until the condition holds (at most n presses; cut-scene walks go on between them). */
    static void pressUntil(int key, String what, Callable<Boolean> done, int n) throws Exception {
        // The condition is checked before each press, so no key is pressed if it already holds.
        for (int i = 0; i < n && !done.call(); i++) {
            press(key);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void a_theFamilyTalkIsPagedAndTheWeaponChoiceAnswered() throws Exception {
        // the opening: key 5 turns the parents' lines until the story moves sixteen years on
        pressUntil(KeyMap.key5, "the opening talk to end", new Callable<Boolean>() {
            public Boolean call() {
                return StoryScene.storyId == -12 && scene("map") != null && scene("map").initialized;
            }
        }, 200);
        pressUntil(KeyMap.key5, "the weapon choice", new Callable<Boolean>() {
            public Boolean call() {
                return scene("select") != null;
            }
        }, 200);
        press(KeyMap.keyDown);
        press(KeyMap.keyFire); // the second weapon
        assertNull(scene("select"));
        pressUntil(KeyMap.key5, "the talk to end", new Callable<Boolean>() {
            public Boolean call() {
                return StoryScene.storyId == -11 && scene("Say") == null;
            }
        }, 5);
        waitFor("the map", new Callable<Boolean>() { public Boolean call() { return stage().active; } });
        // The second weapon puts equipment id 42 first; id 0 moves to slot 1.
        assertEquals(42, item(GameAssets.equipmentList, 0).getId()); // 铁枪
        assertEquals(0, item(GameAssets.equipmentList, 1).getId());
        assertEquals(100, GameAssets.getGold());

        // the mother: walk up to her, press 5, and page her line and Xiulan's answer
        ChaseActor mother = null;
        for (int i = 0; i < stage().actors.size(); i++) {
            Object a = stage().actors.get(i);
            // Takes the last ChaseActor on the map other than the hero.
            if (a instanceof ChaseActor && a != hero()) mother = (ChaseActor) a;
        }
        walkTo(mother);
        press(KeyMap.key5);
        waitForScene("Say");
        // Once the talk opens, the map has no pending activation.
        assertFalse(stage().pendingActive);
        press(KeyMap.key5);
        assertNotNull(scene("Say"));
        press(KeyMap.key5);
        waitFor("the talk to end", new Callable<Boolean>() {
            public Boolean call() {
                return scene("Say") == null && stage().active;
            }
        });
    }

    @Test
    public void b_theHeroWalksIsStoppedByAWallAndTakesTheExitToTheVillage() throws Exception {
        ChaseActor hero = hero();
        int x = hero.getPosXValue(), y = hero.getPosYValue();
        hold(KeyMap.keyDown, 300);
        assertEquals(x, hero.getPosXValue());
        assertTrue(hero.getPosYValue() > y);
        // Sequence 5 is the one for facing down.
        assertEquals(5, hero.getCurrentSequence()); // facing down

        // west until he no longer moves: his feet stand at the face of the wall (x -16..0)
        for (int i = 0; i < 30 && (i == 0 || hero.getPosXValue() < x); i++) {
            x = hero.getPosXValue();
            hold(KeyMap.keyLeft, 300);
        }
        assertEquals(x, hero.getPosXValue());
        assertTrue(hero.getPosX() >= 0 && hero.getPosX() < 4);
        assertEquals(0, MapManager.currentMapId);

        // exit 0 is the door on the top edge at x 32..64; it leads to the village's entry 1
        for (int i = 0; i < 20 && hero.getPosX() < 40; i++) {
            hold(KeyMap.keyRight, 100);
        }
        for (int i = 0; i < 100 && MapManager.currentMapId == 0; i++) {
            hold(KeyMap.keyUp, 100);
        }
        assertArrives(1, 1);
        assertTrue(script() instanceof VillageScene);
    }

    @Test
    public void c_aVillagersLongLessonIsPagedThreeLinesAtATime() throws Exception {
        // Sets the story state directly instead of playing the chief's scenes.
        StoryScene.storyId = -10; // the village chief has said goodbye
        Entity vis = (Entity) field(script(), "visNpc");
        walkTo(vis);
        press(KeyMap.key5);
        waitForScene("Say");
        // seven lines between Vis and Xiulan; the lesson's 6 lines take two pages; then the rune stone
        int presses = 0;
        while (StoryScene.storyId != -9 && presses < 20) {
            assertNotNull(scene("Say"));
            press(KeyMap.key5);
            presses++;
        }
        // Six lesson lines at three per page take two pages; the count covers every key press up
        // to story id -9.
        assertEquals(8, presses);
        // The rune stone is added at the end of the material list.
        assertEquals(7, item(GameAssets.materialList, GameAssets.materialList.size() - 1).getId()); // 符文石
        waitFor("the tip to close", new Callable<Boolean>() {
            public Boolean call() {
                return scene("GameTips") == null && stage().active;
            }
        });
    }

    /** The exit registry: exit i of map A leads to map B, where the hero stands on entry j. */
    @Test
    public void d_eachExitLeadsToItsTargetsEntryPoint() {
        // {A, i, B, j}: village -> chief's house and back, city -> alchemy and back, elf hall -> dean's room
        int[][] exits = { { 1, 2, 2, 0 }, { 2, 0, 1, 2 }, { 7, 4, 11, 0 }, { 11, 0, 7, 4 }, { 45, 5, 17, 0 } };
        for (int[] e : exits) {
            BaseScene before = scene("map");
            // The map being left is recorded in savedMapId.
            int from = MapManager.currentMapId; // the map the hero leaves (a script may use another map's exits)
            assertTrue(MapManager.changeMap(StoryScene.mainGame.sceneManager, e[0], e[1]));
            assertNotSame(before, scene("map"));
            assertEquals(from, MapManager.savedMapId);
            assertArrives(e[2], e[3]);
        }
        // no such map, no such exit: nothing changes
        BaseScene before = scene("map");
        // Map 51 does not exist and map 17 has no exit 4; both calls return false and leave the
        // scene as it was.
        assertFalse(MapManager.changeMap(StoryScene.mainGame.sceneManager, 51, 0));
        assertFalse(MapManager.changeMap(StoryScene.mainGame.sceneManager, 17, 4));
        assertSame(before, scene("map"));
        assertEquals(17, MapManager.currentMapId);
    }

    /** 娜娜's evening talk (stage 2, her friendship over 70) read at a 2.5 s pace: the friends walking off do not turn it back. */
    @Test
    public void e_naNasEveningTalkReadAtANormalPaceEndsInTheCity() throws Exception {
        // All four changes are made while holding the mainGame monitor, so no other holder of it
        // sees some of them without the rest.
        synchronized (StoryScene.mainGame) {
            XiuLanScene.setStage((byte) 2);
            XiuLanScene.setSceneReady(true);
            QuestManager.taskDone[16] = true;
            MapManager.changeMap(StoryScene.mainGame.sceneManager, 13, 1); // the school corridor
        }
        waitForScene("Say");
        assertTrue(script() instanceof XiuLanScene);
        pressUntil(KeyMap.key5, "娜娜's last line before the friends leave", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // sayType 35 marks that line.
                return scene("Say") != null && ((Integer) field(scene("Say"), "sayType")) == 35;
            }
        }, 30);
        // Key 5 every 2.5 s, at most 6 times, stopping once the map is no longer 14.
        for (int i = 0; i < 6 && MapManager.currentMapId == 14; i++) {
            press(KeyMap.key5);
            sleep(2500);
        }
        // Finishing the talk moves the stage on from 2 to 3.
        assertEquals(3, XiuLanScene.getStage());
        assertTrue(MapManager.currentMapId != 14); // on to the city (its exit 7)
    }

    /** The sewer task (2) takes 钢牙 alone: asked in the classroom with 娜娜 along, he says no and the map goes on. */
    @Test
    public void f_gangYaAskedToTheSewerWithTheTeamFullSaysNo() throws Exception {
        QuestManager.taskDone[16] = false; // the friends wait in the classroom
        // Clear any task first, so that task 2 can be started.
        QuestManager.resetTask();
        assertTrue(QuestManager.startTask(2));
        // Joining member 1 fills the team, which is why he refuses.
        PartyRoster.joinParty(1);
        PartyRoster.setFriendship(4, 20);
        goTo(14, 1, 15);
        assertTrue(script() instanceof FriendInviteScene);
        walkTo(StoryScene.npcSprite4);
        press(KeyMap.key5);
        waitForScene("Say"); // 有什么事吗?
        press(KeyMap.key5);
        waitForScene("select");
        press(KeyMap.keyDown);
        press(KeyMap.keyFire); // 邀请
        waitFor("his answer", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // sayType 100 marks his answer.
                return scene("Say") != null && ((Integer) field(scene("Say"), "sayType")) == 100;
            }
        });
        press(KeyMap.key5);
        waitFor("the map to take keys", new Callable<Boolean>() { public Boolean call() { return stage().active; } });
        assertFalse(PartyRoster.isInParty(4));
        // Undo the party and task for later tests.
        PartyRoster.clearParty();
        QuestManager.resetTask();
    }

    /** Waits for the map to be up and checks the hero stands on its entry point. */
    static void assertArrives(int map, int entry) {
        waitFor("map " + map, new Callable<Boolean>() {
            public Boolean call() {
                return scene("map") != null && scene("map").initialized;
            }
        });
        assertEquals(map, MapManager.currentMapId);
        assertEquals(entry, script().entryIndex);
        // The hero must stand exactly on the entry's centre.
        assertEquals(stage().getCenterX(entry), hero().getPosXValue());
        assertEquals(stage().getCenterY(entry), hero().getPosYValue());
    }

    static GameItem item(ObjectList list, int i) {
        return (GameItem) list.get(i);
    }

    /** Steps towards the actor until the map marks it as the one to talk to. */
    static void walkTo(Entity npc) {
        // After a step that moves nowhere, the next step tries the other axis once; any step that
        // moves, or a second blocked one, resets this.
        boolean turn = false; // after a blocked step, try the other axis
        for (int i = 0; i < 80 && stage().getTarget() != npc; i++) {
            int dx = npc.getPosXValue() - hero().getPosXValue(), dy = npc.getPosYValue() - hero().getPosYValue();
            int x = hero().getPosXValue(), y = hero().getPosYValue();
            // Parsed as (|dx| > |dy|) != turn; on a tie it walks along y unless turning.
            boolean alongX = Math.abs(dx) > Math.abs(dy) != turn;
            hold(alongX ? (dx > 0 ? KeyMap.keyRight : KeyMap.keyLeft) : (dy > 0 ? KeyMap.keyDown : KeyMap.keyUp), 60);
            turn = x == hero().getPosXValue() && y == hero().getPosYValue() && !turn;
        }
        assertSame(npc, stage().getTarget());
    }
}
