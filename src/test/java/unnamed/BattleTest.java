package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/** Random battles on the woods map played with keys (won, fled, lost), then the rules of a hit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    /**
     * Tests run in name order (a_ to i_) and share one game: c_ and d_ start on the woods map b_
     * left them on.
     */
    @BeforeClass
    public static void start() {
        newGame();
        StoryScene.storyId = 4; // past the opening: free to walk
    }

    @Test
    public void b_aRandomBattleWonPutsTheDropsInTheBagAndTheMapComesBack() throws Exception {
        goTo(5, 0, 4);
        Monster hero = GameMain.hero;
        strong(hero);
        GameAssets.defaultSpeed = 100; // every enemy drops (as with luck cards, but sure)
        final WarScene war = encounter();
        assertEquals(1, phaseAfter(war, 0)); // 0: attack
        assertEquals(1, ((Byte) field(war, "phase")).intValue());
        GameItem[] drops = (GameItem[]) field(war, "props");
        assertTrue(drops != null && drops.length >= 1);
        int[] before = new int[drops.length];
        for (int i = 0; i < drops.length; i++) before[i] = quantity(GameAssets.materialList, drops[i].getId());
        // key5 dismisses the result screen.
        press(KeyMap.key5);
        backOnMap(4);
        for (int i = 0; i < drops.length; i++) {
            assertTrue(drops[i].getName(), quantity(GameAssets.materialList, drops[i].getId()) > before[i]);
        }
    }

    @Test
    public void c_aRandomBattleFledLeavesBagAndGoldAsTheyWere() throws Exception {
        // Speed 99 beats the enemies' 8-12, so the flee comes before any enemy hit.
        strong(GameMain.hero); // quick enough to act first
        GameAssets.setGold(500);
        int bag = GameAssets.materialList.size();
        WarScene war = encounter();
        assertEquals(0, phaseAfter(war, 4)); // 4: flee; the battle closes without a result
        backOnMap(4);
        assertEquals(500, GameAssets.getGold());
        assertEquals(bag, GameAssets.materialList.size());
        // Still 9999: no enemy acted before the flee.
        assertEquals(9999, GameMain.hero.getHp());
    }

    @Test
    public void d_aRandomBattleLostTakesTheHeroToTheCityHealedWithHalfTheGold() throws Exception {
        Monster hero = GameMain.hero;
        hero.setHp(1);
        hero.setSpeed(20); // acts before the enemies (speed 8-12), and defends
        hero.setDefense(0);
        GameAssets.setGold(777);
        WarScene war = encounter();
        assertEquals(1, phaseAfter(war, 3)); // 3: defend, till the hero falls
        assertEquals(-1, ((Byte) field(war, "phase")).intValue());
        press(KeyMap.key5);
        backOnMap(12); // the temple of the city (自由之都)
        // 777 halved, rounded down: 388.
        assertEquals(388, GameAssets.getGold());
        assertEquals(hero.getMaxHp(), hero.getHp());
    }

    /** From a mid-story state (the father waits in the underground temple): the final's talk and battles, the ending, the title. */
    @Test
    public void e_theFinalWonAloneEndsTheStoryAndItsScreenReturnsToTheTitle() throws Exception {
        StoryScene.storyId = 65;
        XiuLanScene.setStage((byte) 36);
        XiuLanScene.setSceneReady(false); // Nana is not on his side
        PartyRoster.clearParty();
        strong(GameMain.hero);
        GameMain.hero.setBaseDamage(9999); // the father and his dragon have some 17000 HP
        GameMain.hero.setSpeed(200);
        synchronized (StoryScene.mainGame) {
            MapManager.changeMap(StoryScene.mainGame.sceneManager, 31, 1);
        }
        // Up to 300 rounds, each playing a battle, clearing a line of talk or waiting 100 ms,
        // until the end screen replaces GameStory.
        for (int i = 0; i < 300 && !(scene("GameStory") instanceof GameOverScene); i++) {
            BaseScene war = scene("WarScene");
            if (war != null && war.initialized) {
                assertEquals(1, phaseAfter((WarScene) war, 0));
                press(KeyMap.key5);
            } else if (scene("Say") != null) {
                press(KeyMap.key5);
            } else {
                sleep(100);
            }
        }
        assertEquals(39, XiuLanScene.getStage()); // both battles won
        GameOverScene end = (GameOverScene) scene("GameStory");
        assertTrue(((String) field(end, "message")).startsWith("修兰独自一人结束了自己的父亲"));
        sleep(300);
        press(KeyMap.keyFire);
        waitForScene("GameStart");
        assertNull(scene("map"));

        // a new game from this title starts the story from its beginning: the parents' talk at home
        newGameFromTitle();
        // -13 is the story id the opening starts from.
        assertEquals(-13, StoryScene.storyId);
        assertTrue(((TalkWorldView) scene("map")).sceneHandler instanceof FatherMotherScene);
        assertEquals(0, XiuLanScene.getStage());
        assertEquals(0, PartyRoster.getPartySize());
        // Equipment count and gold are both zero, so their sum is.
        assertEquals(0, GameAssets.equipmentList.size() + GameAssets.getGold());
    }

    /** The hit of a plain attack (BattleSkillAction, phase 0) on a defender with the given evasion and defence. */
    @Test
    public void a_evasionMakesAMissDefenceLowersTheDamageAndDefendingDoublesIt() {
        Monster attacker = Monster.createMonster(0);
        Monster defender = Monster.createMonster(3);
        attacker.setBaseDamage(100); // rolls 80..119, doubled on a critical hit
        defender.setMaxHp(9999);
        defender.setHp(9999);
        defender.setDefense(60);
        defender.setEvasion(100);
        assertEquals(0, hit(attacker, defender)); // evasion 100%: every roll misses
        defender.setEvasion(0);
        assertTrue(hit(attacker, defender) >= 20); // at least 80 - 60
        defender.setActionFlag((byte) defender.getType()); // defending: 120 is more than any roll
        assertEquals(1, hit(attacker, defender)); // a hit takes at least 1

        defender.setDefense(30); // the sum itself: damage - defence, defence doubled, all doubled on a critical
        defender.computeHitDamage(100, false, false);
        assertEquals(70, defender.getPendingDamage());
        // Defending doubles the defence: 100 - 60 = 40.
        defender.computeHitDamage(100, true, false);
        assertEquals(40, defender.getPendingDamage());
        // A critical hit doubles that: 80.
        defender.computeHitDamage(100, true, true);
        assertEquals(80, defender.getPendingDamage());
        defender.setHp(10);
        defender.computeHitDamage(100, false, false);
        assertEquals(10, defender.getPendingDamage()); // no more than the HP left
    }

    /** A companion's skills for his friendship (as a gift sets them): every slot a skill, at every tier. */
    @Test
    public void f_aCompanionsFriendshipGivesHimSkillsInEverySlot() {
        GameAssets.liuTianNpc.applyLevel(3, 95); // 流天 above 90: four skills
        assertEquals(4, GameAssets.liuTianNpc.getActionSkills().length);
        for (Spell s : GameAssets.liuTianNpc.getActionSkills()) assertNotNull(s);
        GameAssets.gangYaNpc.applyLevel(4, 50); // 钢牙 at 41-50: three skills
        assertEquals(3, GameAssets.gangYaNpc.getActionSkills().length);
    }

    /** A spell raised a level (as the teacher does) gains one growth step over the level it had. */
    @Test
    public void g_aSpellRaisedOneLevelGainsItsGrowth() {
        Spell fireball = Spell.create(0, 1, "_play"); // 火球: power 30, 15 more a level
        assertEquals(30, fireball.getPower());
        fireball.setSkillLevel(2);
        assertEquals(45, fireball.getPower());
    }

    /** 光精灵王 (39) beside 土精灵王 (37): the elf kings share speed and damage. */
    @Test
    public void h_theLightElfKingIsAsFastAndStrongAsTheOtherElfKings() {
        Monster light = Monster.createMonster(39), earth = Monster.createMonster(37);
        assertEquals(earth.getSpeed(), light.getSpeed());
        assertEquals(earth.getBaseDamage(), light.getBaseDamage());
    }

    /** The phoenix feather (72) on a member still standing: HP and MP up to their maximum, no further. */
    @Test
    public void i_aPhoenixFeatherOnTheLivingFillsNoFurtherThanTheMaximum() {
        Monster hero = GameMain.hero;
        hero.setMaxHp(300);
        hero.setHp(300);
        hero.setMaxMp(90);
        hero.setMp(90);
        hero.useItem(GameItem.createMaterial(72));
        assertEquals(300, hero.getHp());
        assertEquals(90, hero.getMp());
    }

    /**
     * Hands attacker and defender to a fresh BattleSkillAction at phase 0 and reads the defender's
     * pending damage. The shared keys are removed so the next hit starts clean.
     */
    private static int hit(Monster attacker, Monster defender) {
        AddAp.share("attacker", attacker);
        AddAp.share("defender", new Monster[] {defender});
        BattleSkillAction hit = new BattleSkillAction();
        hit.setPhase((byte) 0);
        hit.load();
        HudLayout.sharedData.remove("attacker");
        HudLayout.sharedData.remove("defender");
        return defender.getPendingDamage();
    }

    /**
     * 9999 HP outlasts any enemy here, and speed 99 acts before enemies of speed 8-12.
     */
    private static void strong(Monster hero) {
        hero.setMaxHp(9999);
        hero.setHp(9999);
        hero.setBaseDamage(999);
        hero.setSpeed(99);
    }

    /** Jumps to the woods (map 4) through map 5's exit 0 and waits until the map takes keys. */
    static void backOnMap(final int id) {
        // Done only when this map is current, initialized and active, and no battle, tip or talk
        // is showing.
        waitFor("map " + id + " to take keys", new Callable<Boolean>() {
            public Boolean call() {
                BaseScene map = scene("map");
                return MapManager.currentMapId == id && scene("WarScene") == null && map != null && map.initialized
                        && map.active && scene("GameTips") == null && scene("Say") == null;
            }
        });
    }

    /** Walks left and right until the map's idle counter starts a random battle. */
    static WarScene encounter() {
        // Alternating left and right keeps the hero near his start. After 40 holds of 400 ms,
        // waitForScene waits for the battle itself.
        for (int i = 0; i < 40 && scene("WarScene") == null; i++) {
            hold(i % 2 == 0 ? KeyMap.keyLeft : KeyMap.keyRight, 400);
        }
        waitForScene("WarScene");
        return (WarScene) scene("WarScene");
    }

    /**
     * Plays the battle giving the command at each of the hero's turns (the cursor moved right that many times) and
     * the first target; returns once the battle's result shows (1) or the battle is gone (0).
     */
    static int phaseAfter(final WarScene war, int command) throws Exception {
        // At most 40 rounds. Each waits for the command menu, the target list, the battle leaving
        // or its result (activated 1).
        for (int turn = 0; turn < 40; turn++) {
            waitFor("the hero's turn or the result", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return commandShown() || targetShown() || scene("WarScene") != war || ((Byte) field(war, "activated")) == 1;
                }
            });
            // The battle scene is gone or replaced without a result, as after a flee.
            if (scene("WarScene") != war) return 0;
            if (((Byte) field(war, "activated")) == 1) {
                // The result must take keys before the caller's key5 reaches it.
                waitFor("the result to take keys", new Callable<Boolean>() {
                    public Boolean call() {
                        return war.active;
                    }
                });
                return 1;
            }
            // The target list: fire takes the first target.
            if (targetShown()) {
                press(KeyMap.keyFire);
                continue;
            }
            // The command is the count of right presses from the first entry.
            for (int i = 0; i < command; i++) press(KeyMap.keyRight);
            press(KeyMap.keyFire);
            sleep(100);
        }
        throw new AssertionError("the battle did not end");
    }

    static boolean commandShown() throws Exception {
        AddAp a = (AddAp) scene("ADDAP");
        // The menu counts as the hero's only once initialized, resumed, with wipe at 4 and an
        // actor of kind 2 or more.
        if (a == null || !a.initialized || !a.resumed || ((Integer) field(a, "wipe")) != 4) return false;
        Monster actor = (Monster) field(a, "actor");
        return actor != null && actor.getKind() >= 2;
    }

    static boolean targetShown() throws Exception {
        Action a = (Action) scene("Action");
        // Targets are open: the Action scene is initialized, its counterFlag is 0 and it has no
        // result yet.
        return a != null && a.initialized && a.counterFlag == 0 && field(a, "result") == null;
    }

}
