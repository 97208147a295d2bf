/*
 * Plays the running game through key presses to test the main menu's screens, and calls Inventory,
 * RoleAttributeScreen and SkillMenu directly for stacking, stat bonuses and skill swapping. All
 * tests share the game started once in startOnTheHomeMap and the static bag lists in GameAssets.
 * Tests that count items clear the bag first, and tests that open a screen close it so the map
 * takes keys again for the next one. sceneErrors gathers the console lines printed when a scene
 * throws; tests that drive screens end by asserting it is still empty.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/** The main menu's screens opened from the map (attributes, items, tasks); Inventory's stacking; equipment stats. */
public class MenuTest {
    /**
     * Appended by whatever thread prints, hence a StringBuffer.
     */
    private static final StringBuffer sceneErrors = new StringBuffer();

    /** One game for the class, on the home map after its opening (storyId 4: free to walk, a story hint to show). */
    @BeforeClass
    public static void startOnTheHomeMap() {
        // Replaces System.out for the whole JVM, with autoflush on; every line is still printed
        // after it is checked.
        System.setOut(new PrintStream(System.out, true) {
            public void println(String s) {
                if (s != null && s.indexOf("error object id") >= 0) {
                    sceneErrors.append(s).append('\n'); // ObjectManager's report of a scene that threw
                }
                super.println(s);
            }
        });
        newGame();
        // Kept so the wait below can tell the new map scene from the opening's.
        final BaseScene opening = scene("map");
        StoryScene.storyId = 4;
        MapManager.changeMap(StoryScene.mainGame.sceneManager, 1, 1); // the village's door to the home map
        waitFor("the home map to take keys", new Callable<Boolean>() {
            public Boolean call() {
                BaseScene map = scene("map");
                // Also waits for any GameTips screen to be gone, since while it is up the map does
                // not take keys.
                return map != opening && map != null && map.active && scene("GameTips") == null;
            }
        });
    }

    @Test
    public void mainMenuScreensShowAttributesUseADrugWearEquipmentAndShowTheTask() throws Exception {
        Monster hero = GameMain.hero;
        clearBag();
        Inventory.addItem(GameItem.createMaterial(65)); // 小恢复剂 x2
        Inventory.addItem(GameItem.createMaterial(65));
        Inventory.addItem(GameItem.createMaterial(69)); // 小活力药 x1
        Inventory.addItem(GameItem.createEquipment(20)); // 铁刀: speed +15, attack +10
        Inventory.addItem(GameItem.createEquipment(21)); // 钢刀: speed +20, attack +30
        hero.setHp(1);
        hero.setMp(0);
        // Baselines are read after the items are added but before anything is worn.
        int attack = hero.getBaseDamage(), speed = hero.getSpeed();

        openMenuItem(0, "RoleAttribute");
        closeWithSoftRight("RoleAttribute");

        openMenuItem(2, "RolePackage");
        press(KeyMap.keyFire);
        waitActive("GameSelect_yao");
        press(KeyMap.keyFire); // 使用药品
        waitActive("FriendAttribute");
        press(KeyMap.keyFire); // on the hero
        // The first drug is applied to the hero, whose HP was set to 1 above, so the expected HP
        // is 51 unless the maximum is lower. The 65 stack drops from 2 to 1 but stays in the list.
        waitFor("HP restored", () -> hero.getHp() == Math.min(hero.getMaxHp(), 51));
        assertEquals(2, GameAssets.drugList.size());
        assertEquals(1, item(GameAssets.drugList, 0).getQuantity());
        closeWithSoftRight("FriendAttribute");
        waitActive("RolePackage");
        // Moves to the second stack, id 69, with its single item.
        press(KeyMap.keyDown);
        press(KeyMap.keyFire);
        waitActive("GameSelect_yao");
        press(KeyMap.keyFire);
        waitActive("FriendAttribute");
        press(KeyMap.keyFire);
        // MP starts at 0, so the expected value is 50 capped at the maximum.
        waitFor("MP restored", () -> hero.getMp() == Math.min(hero.getMaxMp(), 50));
        assertEquals("the empty stack is removed", 1, GameAssets.drugList.size());
        assertEquals(65, item(GameAssets.drugList, 0).getId());
        closeWithSoftRight("FriendAttribute");

        waitActive("RolePackage");
        press(KeyMap.keyRight); // equipment tab
        press(KeyMap.keyFire);
        waitActive("GameSelect_ZhuangBei");
        // Wearing moves the item out of equipmentList, leaving only the other sword there.
        press(KeyMap.keyFire); // 装备
        waitFor("the iron sword worn", () -> GameAssets.wornEquipmentList.size() == 1);
        assertEquals(20, item(GameAssets.wornEquipmentList, 0).getId());
        assertEquals(attack + 10, hero.getBaseDamage());
        assertEquals(speed + 15, hero.getSpeed());
        assertEquals(1, GameAssets.equipmentList.size());
        waitActive("RolePackage");
        press(KeyMap.keyFire);
        waitActive("GameSelect_ZhuangBei");
        // With 20 worn, the first and only listed item is 21. The swap returns 20 to equipmentList
        // and replaces the bonuses rather than adding to them.
        press(KeyMap.keyFire); // the steel sword replaces it
        waitFor("the steel sword worn", () -> item(GameAssets.wornEquipmentList, 0).getId() == 21);
        assertEquals(1, GameAssets.wornEquipmentList.size());
        assertEquals(attack + 30, hero.getBaseDamage());
        assertEquals(speed + 20, hero.getSpeed());
        assertEquals(20, item(GameAssets.equipmentList, 0).getId());
        closeWithSoftRight("RolePackage");

        openMenuItem(0, "RoleAttribute");
        press(KeyMap.keyRight); // worn equipment tab
        // Taking the sword off restores both stats to the baseline and returns it to the list,
        // making two again.
        press(KeyMap.keyFire); // 卸下
        waitFor("the sword taken off", () -> GameAssets.wornEquipmentList.size() == 0);
        assertEquals(attack, hero.getBaseDamage());
        assertEquals(speed, hero.getSpeed());
        assertEquals(2, GameAssets.equipmentList.size());
        closeWithSoftRight("RoleAttribute");

        // QuestManager.messages[4] is expected among the story lines because storyId was set to 4
        // before entering the map.
        assertTrue(QuestManager.startTask(0));
        openMenuItem(1, "GameTaskList");
        sleep(300); // painted a few times
        BaseScene tasks = scene("GameTaskList");
        assertTrue(lines(tasks, "taskLines").indexOf(QuestManager.taskNames[0]) >= 0);
        assertTrue(lines(tasks, "storyLines").indexOf(QuestManager.messages[4]) >= 0);
        closeWithSoftRight("GameTaskList");
        assertEquals("", sceneErrors.toString());
    }

    @Test
    public void inventoryStacksByIdWithinTheListOfTheItemsType() {
        clearBag();
        GameItem three = GameItem.createMaterial(65);
        three.setQuantity(3);
        // The two 65 items, of 1 and 3, merge into one stack of 4.
        Inventory.addItem(GameItem.createMaterial(65));
        Inventory.addItem(three);
        Inventory.addItem(GameItem.createMaterial(72)); // drug type 5
        Inventory.addItem(GameItem.createEquipment(20)); // type 6
        // Equipment ids 20 merge into one stack of 2, while id 0 and id 10 keep separate stacks in
        // the order added.
        Inventory.addItem(GameItem.createEquipment(0)); // type 7, id 0
        Inventory.addItem(GameItem.createEquipment(10)); // type 8
        Inventory.addItem(GameItem.createEquipment(20));
        // These share id 0 with equipment 0, yet land in materialList as their own stack of 2.
        // Stacking matches ids only within one type's list.
        Inventory.addItem(GameItem.createMaterial(0)); // type 9, id 0 like the bracelet
        Inventory.addItem(GameItem.createMaterial(0));

        assertEquals(2, GameAssets.drugList.size());
        assertEquals(4, item(GameAssets.drugList, 0).getQuantity());
        assertEquals(72, item(GameAssets.drugList, 1).getId());
        assertEquals(3, GameAssets.equipmentList.size());
        assertEquals(2, item(GameAssets.equipmentList, 0).getQuantity());
        assertEquals(1, item(GameAssets.equipmentList, 1).getQuantity());
        assertEquals(10, item(GameAssets.equipmentList, 2).getId());
        assertEquals(1, GameAssets.materialList.size());
        assertEquals("铁矿石", item(GameAssets.materialList, 0).getName());
        assertEquals(2, item(GameAssets.materialList, 0).getQuantity());
        assertEquals(0, GameAssets.wornEquipmentList.size());
    }

    @Test
    public void equipmentStatsRiseByTheItemsBonusesAndReturnWhenTakenOff() {
        Monster hero = GameMain.hero;
        GameItem gauntlet = GameItem.createEquipment(2); // 寒冰护手
        int[] before = stats(hero);
        RoleAttributeScreen.applyItemStats(gauntlet, true);
        int[] worn = stats(hero);
        // Same order as stats(): max HP, max MP, speed, base damage, defense, evasion, then earth,
        // fire, water, wind, light and dark resistance.
        int[] bonus = {50, 45, 5, 0, 40, 2, 0, 4, 4, 4, 0, 0};
        for (int i = 0; i < bonus.length; i++) {
            assertEquals("stat " + i, before[i] + bonus[i], worn[i]);
        }
        // Removing with false must subtract exactly what was added, leaving every stat as before.
        RoleAttributeScreen.applyItemStats(gauntlet, false);
        assertArrayEquals(before, stats(hero));
    }

    @Test
    public void discardingTheLastItemOfTheEquipmentListsSecondPageShowsTheListFromItsTop() {
        clearBag();
        for (int id = 0; id < 6; id++) {
            // Six items: ids 0 to 4, plus 10 in place of 5.
            Inventory.addItem(GameItem.createEquipment(id == 5 ? 10 : id));
        }
        openMenuItem(2, "RolePackage");
        press(KeyMap.keyRight); // equipment tab, four rows a page
        for (int i = 0; i < 5; i++) {
            // With four rows a page, the sixth row is index 5, so scrollTop becomes 2.
            press(KeyMap.keyDown); // down to the sixth: the list scrolled by two
        }
        press(KeyMap.keyFire);
        waitActive("GameSelect_ZhuangBei");
        press(KeyMap.keyDown);
        press(KeyMap.keyFire); // 丢弃
        waitActive("RolePackage");
        press(KeyMap.keyFire); // the one there is
        press(KeyMap.keyFire); // 是
        assertEquals(5, GameAssets.equipmentList.size());
        sleep(300); // painted a few times
        // After the discard the list is shorter, and the screen must reset its scroll to 0 rather
        // than keep an offset past the cursor.
        assertEquals("the cursor, back on the first item, in view", 0, field(scene("RolePackage"), "scrollTop"));
        closeWithSoftRight("RolePackage");
        assertEquals("", sceneErrors.toString());
    }

    @Test
    public void theEmptyEquipmentTabTakesNothingOff() {
        clearBag();
        openMenuItem(0, "RoleAttribute");
        press(KeyMap.keyRight); // worn equipment tab, nothing worn
        // Pressing fire with nothing worn must neither add to equipmentList nor throw.
        press(KeyMap.keyFire); // 卸下
        closeWithSoftRight("RoleAttribute");
        assertEquals(0, GameAssets.equipmentList.size());
        assertEquals("", sceneErrors.toString());
    }

    @Test
    public void aSwappedSkillsSuccessShowsFifteenFramesThenTheNextTurnStartsOnce() {
        // A copy, so filling its slots leaves the shared hero untouched.
        Monster fighter = GameMain.hero.copy();
        for (int id = 0; id < 8; id++) {
            fighter.updateActionSkill(Spell.create(id, 1, "_play"), (byte) 0); // all eight slots taken
        }
        HudLayout.sharedData.put("attacker", fighter);
        HudLayout.sharedData.put("absSkill", Spell.create(8, 1, "")); // a stolen skill to take a slot
        // The menu gets its own ObjectManager, so the test can see it remove itself and what it
        // adds.
        ObjectManager screens = new ObjectManager();
        SkillMenu menu = new SkillMenu();
        menu.setMode((byte) 2);
        screens.addObject(menu);
        menu.load();
        KeyMap.pressKey(KeyMap.keyFire); // swap the first skill
        // One update with fire held applies the swap; slot 0 now holds spell 8.
        menu.update();
        KeyMap.releaseKey(KeyMap.keyFire);
        assertEquals(8, fighter.getActionSkills()[0].getSpellId());
        Graphics g = Image.createImage(KeyMap.screenWidth, KeyMap.screenHeight).getGraphics();
        for (int frame = 1; frame < 15; frame++) {
            menu.paint(g); // "更换成功", all rows drawn
        }
        // After 14 paints the menu is still registered; the 15th paint removes it, adds "ADDAP"
        // and clears the shared attacker entry.
        assertSame(menu, screens.getObject("SkillMenu".hashCode()));
        menu.paint(g);
        assertNull(screens.getObject("SkillMenu".hashCode()));
        assertNotNull(screens.getObject("ADDAP".hashCode()));
        assertNull(HudLayout.sharedData.get("attacker"));
    }

    private static int[] stats(Monster m) {
        // One stat per entry, in the order the bonus array in the stats test uses.
        return new int[] {m.getMaxHp(), m.getMaxMp(), m.getSpeed(), m.getBaseDamage(), m.getDefense(), m.getEvasion(),
                m.getResistEarth(), m.getResistFire(), m.getResistWater(), m.getResistWind(), m.getResistLight(),
                m.getResistDark()};
    }

    /**
     * Empties all four lists so counts start from zero whatever an earlier test left.
     */
    private static void clearBag() {
        GameAssets.drugList.clear();
        GameAssets.equipmentList.clear();
        GameAssets.wornEquipmentList.clear();
        GameAssets.materialList.clear();
    }

    private static GameItem item(ObjectList list, int index) {
        return (GameItem) list.get(index);
    }

    /** The left soft key on the map opens the main menu; the cursor goes down to the item, which is chosen. */
    private static void openMenuItem(int index, String screen) {
        waitActive("map");
        press(KeyMap.keySoftLeft);
        waitActive("mainMenu");
        for (int i = 0; i < index; i++) {
            press(KeyMap.keyDown);
        }
        press(KeyMap.keyFire);
        waitActive(screen);
        // The main menu removes itself once an item is chosen, and the map must stay inactive
        // while the screen is open.
        assertNull(scene("mainMenu"));
        assertFalse(scene("map").active);
    }

    /** The right soft key (once more if a tip was up) closes the screen and gives the keys back to what lies below. */
    private static void closeWithSoftRight(final String screen) {
        // Up to three presses, stopping as soon as the screen is gone.
        for (int i = 0; i < 3 && scene(screen) != null; i++) {
            press(KeyMap.keySoftRight);
        }
        assertNull(screen + " closed", scene(screen));
    }

    /**
     * Reads a private ObjectList by reflection and joins its elements' text with no separator, so
     * callers can only test for substrings.
     */
    private static String lines(BaseScene screen, String field) throws Exception {
        ObjectList list = (ObjectList) field(screen, field);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            text.append(list.get(i));
        }
        return text.toString();
    }
}
