/*
 * Drives the running game by key presses through the grocery, the forge, the shop window and
 * saving, then exercises the record helper directly. The methods run in name order against one
 * game started once. Each begins by walking to its place with goTo and ends back on the map with
 * keys free. The save test expects the save feature not yet bought, and buys it with the paid flag
 * set only for that one purchase.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/** The grocery, the forge, the shop window unpaid, and save / continue behind the paid save feature. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopSaveTest {
    /**
     * Record stores a save must write; after a save, each holds exactly one record.
     */
    private static final String[] STORES = { "rmb", "w", "e", "a", "b", "d", "c" };

    @BeforeClass
    public static void start() {
        newGame(); // record stores live in memory (the headless host's): no save from another run
    }

    @Test
    public void a_groceryBuysAndSellsAndRefusesWhenGoldIsShort() {
        // Gold is fixed at 100 so the trace holds: two potions at 25 leave 50, three would cost 75
        // and are refused, and selling both at 5 gives 60.
        goTo(7, 7, 10);
        GameAssets.setGold(100);
        hold(KeyMap.keyLeft, 100); // round the shopkeeper
        walkDownTo("Say");
        choose("Say", KeyMap.key5);
        choose("select", KeyMap.keyFire); // 买
        choose("Role_Buy", KeyMap.keyFire); // 小恢复剂, 25 each
        press(KeyMap.keyUp); // 2 of them
        press(KeyMap.keyFire);
        assertEquals(50, GameAssets.getGold());
        assertEquals(2, quantity(GameAssets.drugList, 65));
        press(KeyMap.keyFire); // closes 购买成功
        // Reopens the same item; the count starts at one, so two ups ask for three.
        press(KeyMap.keyFire);
        press(KeyMap.keyUp);
        press(KeyMap.keyUp); // 3 x 25 > 50
        press(KeyMap.keyFire);
        assertEquals(50, GameAssets.getGold());
        assertEquals(2, quantity(GameAssets.drugList, 65));
        press(KeyMap.keyFire); // closes 金钱不足
        press(KeyMap.keySoftRight);
        waitForMap();

        walkDownTo("Say");
        choose("Say", KeyMap.key5);
        // Down moves from 买 to 卖, the second entry.
        press(KeyMap.keyDown);
        choose("select", KeyMap.keyFire); // 卖
        choose("RolePackage_Sell", KeyMap.keyFire);
        press(KeyMap.keyUp); // both, 5 each
        press(KeyMap.keyFire);
        assertEquals(60, GameAssets.getGold());
        assertEquals(0, quantity(GameAssets.drugList, 65));
        press(KeyMap.keyFire);
        press(KeyMap.keySoftRight);
        waitForMap();
    }

    @Test
    public void b_forgeMakesFromMaterialsAndRefusesWhenShort() {
        goTo(7, 5, 9);
        GameItem ore = GameItem.createMaterial(0); // 铁手镯: 5 铁矿石, 2 溶解剂
        ore.setQuantity(6);
        Inventory.addItem(ore);
        // Only one 溶解剂, one short of the recipe, so the first attempt must change nothing.
        Inventory.addItem(GameItem.createMaterial(19));
        walkDownTo("Say");
        choose("Say", KeyMap.key5);
        choose("select", KeyMap.keyFire); // 煅造
        choose("RolePackage_Make", KeyMap.keyFire);
        assertEquals(6, quantity(GameAssets.materialList, 0));
        assertEquals(1, quantity(GameAssets.materialList, 19));
        assertEquals(0, quantity(GameAssets.equipmentList, 0));
        press(KeyMap.keyFire); // closes 材料不足

        Inventory.addItem(GameItem.createMaterial(19));
        // With the second 溶解剂 the same choice succeeds: 6 − 5 leaves one ore, both solvents are
        // used, one bracelet is made, and the make list closes.
        press(KeyMap.keyFire);
        waitForScene("Say");
        assertEquals(1, quantity(GameAssets.materialList, 0));
        assertEquals(0, quantity(GameAssets.materialList, 19));
        assertEquals(1, quantity(GameAssets.equipmentList, 0));
        assertNull(scene("RolePackage_Make"));
        choose("Say", KeyMap.key5);
        waitForMap();
    }

    @Test
    public void c_shopWindowPurchaseAnsweredUnpaidGrantsNothing() {
        goTo(7, 7, 10);
        GameAssets.setGold(100);
        // The purchase is answered while RechargeForm is unpaid, so gold must stay at 100.
        press(KeyMap.keySoftRight);
        choose("ChargeWindow", KeyMap.keySoftLeft); // 购买3000游戏币
        assertEquals(100, GameAssets.getGold());
        press(KeyMap.keyFire); // back to the list
        press(KeyMap.keySoftRight);
        waitForMap();
    }

    @Test
    public void d_saveRefusedUntilBoughtThenSavedAndContinuedFromTheTitle() throws Exception {
        goTo(7, 7, 10);
        // Before the feature is bought, saving shows a tip and writes no record; loading likewise
        // leaves the very same map scene and hero object in place.
        mainMenuItem(3); // 存档
        waitForScene("GameTips");
        assertEquals(0, records("e"));
        waitForMap();
        BaseScene map = scene("map");
        Monster hero0 = GameMain.hero;
        mainMenuItem(4); // 读档
        waitForScene("GameTips");
        assertSame(map, scene("map"));
        assertSame(hero0, GameMain.hero);
        waitForMap();

        // The paid flag is on only around this purchase; four downs reach the fifth item, whose
        // purchase turns ChargeWindow.isSave on.
        RechargeForm.setPaid(true);
        press(KeyMap.keySoftRight);
        waitForScene("ChargeWindow");
        for (int i = 0; i < 4; i++) {
            press(KeyMap.keyDown);
        }
        press(KeyMap.keySoftLeft);
        RechargeForm.setPaid(false);
        assertTrue(ChargeWindow.isSave);
        press(KeyMap.keyFire);
        press(KeyMap.keySoftRight);
        waitForMap();

        GameAssets.setGold(777);
        Inventory.addItem(GameItem.createMaterial(65));
        Inventory.addItem(GameItem.createEquipment(10));
        // Counts are read after adding because earlier tests leave items behind; the hero then
        // steps before its position is recorded.
        final int potions = quantity(GameAssets.drugList, 65), shoes = quantity(GameAssets.equipmentList, 10);
        hold(KeyMap.keyRight, 200);
        ChaseActor hero = ((StoryScene) ((WorldView) scene("map")).sceneHandler).hero;
        final int x = hero.getPosXValue(), y = hero.getPosYValue();
        mainMenuItem(3);
        waitForScene("GameTips");
        for (String name : STORES) {
            assertEquals(name, 1, records(name));
        }
        waitForMap();

        // play on, then back to the title and continue
        GameAssets.setGold(1);
        // Gold and item lists are changed and the shop left, so values seen after continuing can
        // only come from the save.
        GameAssets.drugList.clear();
        GameAssets.equipmentList.clear();
        goTo(10, 0, 7);
        synchronized (StoryScene.mainGame) {
            StoryScene.mainGame.reloadStory();
        }
        waitForScene("GameStart");
        chooseTitleItem(1);
        // The save was made in map 10, so continuing must bring that map back, initialized, with
        // gold, counts, position and the bought feature restored.
        waitFor("the saved map", () -> scene("map") != null && scene("map").initialized && MapManager.currentMapId == 10);
        assertEquals(777, GameAssets.getGold());
        assertEquals(potions, quantity(GameAssets.drugList, 65));
        assertEquals(shoes, quantity(GameAssets.equipmentList, 10));
        hero = ((StoryScene) ((WorldView) scene("map")).sceneHandler).hero;
        assertEquals(x, hero.getPosXValue());
        assertEquals(y, hero.getPosYValue());
        assertTrue(ChargeWindow.isSave);
    }

    /**
     * Record ids start at 1 as in RMS, so setRecord(2) overwrites the second record and leaves the
     * first untouched.
     */
    @Test
    public void e_recordsAreReadAndWrittenByTheirId() throws Exception {
        RecordStoreHelper store = new RecordStoreHelper("records");
        store.addRecord(new byte[] {1});
        store.addRecord(new byte[] {2});
        ByteWriter out = new ByteWriter();
        out.writeByte(3);
        store.setRecord(2, out);
        assertEquals(1, store.readRecord(1).readByte());
        assertEquals(3, store.readRecord(2).readByte());
        store.close();
    }

    /**
     * Keys reach the map only when it is active and no tip or dialog is open.
     */
    private static void waitForMap() {
        waitFor("the map to take keys", () -> scene("map").active && scene("GameTips") == null && scene("Say") == null);
    }

    /**
     * Steps down in 200 ms holds, up to 40 times, until the scene opens, then waits for it.
     */
    private static void walkDownTo(String id) {
        for (int i = 0; i < 40 && scene(id) == null; i++) {
            hold(KeyMap.keyDown, 200);
        }
        waitForScene(id);
    }

    /** Waits for the scene to take keys, then presses the key on it. */
    private static void choose(final String id, int key) {
        waitActive(id);
        press(key);
    }

    /**
     * Soft left opens the main menu; each down waits for the menu to take keys so no press is
     * lost, then fire picks the item.
     */
    private static void mainMenuItem(int item) {
        press(KeyMap.keySoftLeft);
        for (int i = 0; i < item; i++) {
            choose("mainMenu", KeyMap.keyDown);
        }
        choose("mainMenu", KeyMap.keyFire);
    }

    /**
     * Opening with create set makes a missing store count as zero records; the store is closed
     * after counting.
     */
    private static int records(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        int n = store.getNumRecords();
        store.closeRecordStore();
        return n;
    }
}
