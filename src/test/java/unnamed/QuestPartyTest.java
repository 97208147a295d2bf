package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidpTestSupport.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/** The task desk and a companion's gift and invitation in the running game; the party roster and a quest's stages. */
public class QuestPartyTest {

    /**
     * One game shared by all tests, which JUnit runs in no fixed order, so each test resets the
     * quest state it relies on.
     */
    @BeforeClass
    public static void game() {
        newGame();
    }

    @Test
    public void deskTaskTakenAdvancedInTheSewerAndHandedIn() {
        QuestManager.resetTask();
        // Tasks 0–14 are done and 15 and 16 are open; only 15 can be offered (see
        // questOffersAndStagesFromTakenToClaimed).
        for (int i = 0; i < 17; i++) QuestManager.taskDone[i] = i < 15; // every task but 15 (下水道的异物) done
        // No gold, so the 100 deposit is refused first.
        GameAssets.setGold(0);
        goTo(14, 2, 16); // the task room
        Entity desk = (Entity) field(story(), "taskGiverSprite");
        talkTo(desk);
        keys(KeyMap.key5, KeyMap.key5);
        waitFor("the task list", () -> scene("select") != null);
        assertEquals("下水道的异物;取消", join(field(scene("select"), "items"), ";"));
        press(KeyMap.keyFire);
        waitForSay("对不起,您的保证金不足,不能领取此任务.");
        assertFalse(QuestManager.taskStarted);
        press(KeyMap.key5);

        GameAssets.setGold(500);
        talkTo(desk);
        keys(KeyMap.key5, KeyMap.key5, KeyMap.keyFire);
        waitFor("the task taken", () -> QuestManager.taskStarted);
        assertEquals(15, QuestManager.currentTask);
        assertEquals(2, QuestManager.getStage());
        // 500 minus the 100 deposit.
        assertEquals(400, GameAssets.getGold());
        press(KeyMap.key5);
        waitForTip("系统扣除了您 100 的任务保证金");

        // progress: walking through the city's sewer door counts one, a battle won down there another
        goTo(18, 1, 7);
        // Up to 40 steps. If a step down leaves y unchanged, the hero is blocked and sidesteps:
        // right for two tries, then left for two.
        for (int i = 0; i < 40 && MapManager.currentMapId != 18; i++) { // round a passer-by in the way
            int y = story().hero.getPosYValue();
            hold(KeyMap.keyDown, 300);
            if (MapManager.currentMapId == 7 && story().hero.getPosYValue() == y) hold(i % 4 < 2 ? KeyMap.keyRight : KeyMap.keyLeft, 100);
        }
        waitFor("the sewer", () -> MapManager.currentMapId == 18 && scene("map").initialized);
        // Entering the sewer from the city counted one.
        assertEquals(1, QuestManager.getTaskArray(1)[0][2]);
        // Progress set to 9 of 10, so one won battle completes the task.
        QuestManager.setProgress(new int[][] {{3, 1, 9}});
        // Stats raised so the battle ends quickly in the hero's favour.
        GameMain.hero.setBaseDamage(5000);
        GameMain.hero.setMaxHp(9000);
        GameMain.hero.setHp(9000);
        GameMain.hero.setSpeed(200); // speed: the hero acts first and often
        // Walks back and forth until an encounter starts, up to 40 tries.
        for (int i = 0; i < 40 && scene("WarScene") == null; i++) hold(i % 2 == 0 ? KeyMap.keyRight : KeyMap.keyLeft, 600);
        assertNotNull("no battle in the sewer", scene("WarScene"));
        for (int i = 0; i < 150 && scene("WarScene") != null; i++) press(KeyMap.keyFire); // attack until won
        waitFor("the task done", () -> QuestManager.getStage() == 3);
        // 9 + 1 from the battle.
        assertEquals(10, QuestManager.getTaskArray(1)[0][2]);

        // handed in: the teacher gives the contract, the desk pays deposit and reward
        goTo(14, 0, 13);
        talkTo((Entity) field(story(), "instructorSprite"));
        waitFor("the contract", () -> QuestManager.getStage() == 4);
        press(KeyMap.key5);
        goTo(14, 2, 16);
        int gold = GameAssets.getGold();
        talkTo((Entity) field(story(), "taskGiverSprite"));
        waitForSay("这是我的契约,给你.");
        press(KeyMap.key5);
        waitForSay("这是事先说好的奖励,你看一下.");
        assertEquals(gold + 400, GameAssets.getGold());
        assertFalse(QuestManager.taskStarted);
        // -1: no current task.
        assertEquals(-1, QuestManager.currentTask);
        assertTrue(QuestManager.taskDone[15]);
        press(KeyMap.key5);
        waitForTip("得到400Ｇ");
    }

    @Test
    public void farmHandedInAtTheChiefThenACollectingTaskAtTheAlchemist() throws Exception {
        QuestManager.resetTask();
        // Every task open again, so only the farm (11) is offered.
        Arrays.fill(QuestManager.taskDone, false); // a new game's tasks
        GameAssets.setGold(500); // for the deposits
        assertArrayEquals(new int[] {11}, offers()); // only the farm at first
        assertEquals("清扫农场;取消", join(field(scene("select"), "items"), ";"));
        press(KeyMap.keyFire);
        waitFor("the farm taken", () -> QuestManager.currentTask == 11 && QuestManager.getStage() == 2);
        press(KeyMap.key5);

        // the chief (village, exit 2) before the work is done: a line, nothing more
        goTo(1, 2, 2);
        talkTo((Entity) field(story(), "chiefSprite"));
        waitForSay("事情还没有办完吧?办完了再来找我.");
        assertEquals(2, QuestManager.getStage());
        press(KeyMap.key5);

        // the woods: ten of each monster already, counted once a battle is won
        goTo(5, 0, 4);
        // Ten of each already counted, so one won battle completes the farm.
        QuestManager.setProgress(new int[][] {{2, 0, 10}, {2, 2, 10}});
        GameMain.hero.setBaseDamage(5000);
        GameMain.hero.setMaxHp(9000);
        GameMain.hero.setHp(9000);
        GameMain.hero.setSpeed(200); // speed: the hero acts first
        assertEquals(1, BattleTest.phaseAfter(BattleTest.encounter(), 0)); // 0: attack
        press(KeyMap.key5);
        BattleTest.backOnMap(4);
        assertEquals(3, QuestManager.getStage());

        goTo(1, 2, 2);
        talkTo((Entity) field(story(), "chiefSprite"));
        waitForSay("辛苦你们了,这是契约,你收好.");
        assertEquals(4, QuestManager.getStage());
        press(KeyMap.key5);
        int gold = GameAssets.getGold();
        paidAtDesk(11);
        // The farm pays 50 in all.
        assertEquals(gold + 50, GameAssets.getGold());

        // other tasks now; declined until an alchemist's one-material task (9, 14) is offered, the bag full for either
        for (int id : new int[] {22, 24}) {
            GameItem material = GameItem.createMaterial(id);
            material.setQuantity(30);
            Inventory.addItem(material);
        }
        int pick = -1;
        // Offers are random. Up to 30 rounds, declining with 取消 (row 3) until task 9 or 14
        // appears.
        for (int n = 0; n < 30 && pick < 0; n++) {
            int[] offered = offers();
            // Three distinct offers, none of them the finished farm.
            assertEquals(3, Arrays.stream(offered).filter(t -> t != 11).distinct().count()); // three, the farm done
            for (int i = 0; i < 3; i++) if (offered[i] == 9 || offered[i] == 14) pick = i;
            for (int i = 0; i < (pick < 0 ? 3 : pick); i++) press(KeyMap.keyDown);
            press(KeyMap.keyFire); // the task, or 取消
            waitForSay(pick < 0 ? "没有让你满意的任务?" : "我们已经为你登记好了,你现在就可以去完成你选择的任务。如果任务失败，保证金我是不会退回的。");
            press(KeyMap.key5);
        }
        // Stage 3 right away: a collecting task counts the bag when it is taken.
        assertEquals(3, QuestManager.getStage()); // the bag counted when taken
        int[] need = QuestManager.getTaskArray(2)[0]; // the one material: {0, id, count}
        int task = QuestManager.currentTask, had = quantity(GameAssets.materialList, need[1]);

        goTo(7, 4, 11); // the alchemy house (city, exit 4): the contract for the materials
        talkTo((Entity) field(story(), "alchemistSprite"));
        waitForSay("很好,这是契约,以后有什么事还会找你的.");
        assertEquals(4, QuestManager.getStage());
        // Handing in at the alchemist removes the required count from the bag.
        assertEquals(had - need[2], quantity(GameAssets.materialList, need[1])); // the materials taken
        press(KeyMap.key5);
        paidAtDesk(task);
    }

    @Test
    public void companionGivenGiftsThenInvitedJoinsAndIsDismissedFromTheAttributes() {
        QuestManager.resetTask();
        QuestManager.taskDone[16] = false;
        PartyRoster.clearParty();
        // Friendship 0, so the first invitation is refused.
        PartyRoster.setFriendship(1, 0);
        // Walks from the end so removeAt does not shift unvisited entries. Ids 54 and up are
        // removed so only the test's wine counts as a gift.
        for (int i = GameAssets.materialList.size() - 1; i >= 0; i--) { // no gifts but the test's own
            if (((GameItem) GameAssets.materialList.get(i)).getId() >= 54) GameAssets.materialList.removeAt(i);
        }
        goTo(14, 1, 15); // the classroom
        ChaseActor naNa = StoryScene.npcSprite1;
        talkTo(naNa);
        waitForSay("有什么事吗?");
        press(KeyMap.key5);
        waitFor("the talk menu", () -> scene("select") != null);
        assertEquals("赠送;邀请;取消", join(field(scene("select"), "items"), ";"));
        keys(KeyMap.keyDown, KeyMap.keyFire); // invite
        waitForSay("没工夫.");
        assertFalse(PartyRoster.isInParty(1));
        press(KeyMap.key5);

        GameItem wine = GameItem.createMaterial(55); // 酒: 2 points each
        wine.setQuantity(5);
        Inventory.addItem(wine);
        talkTo(naNa);
        keys(KeyMap.key5, KeyMap.keyFire); // give
        waitForScene("Friend_gift_List");
        press(KeyMap.keyFire); // the wine
        // Holding up raises the count; it reaches all five.
        hold(KeyMap.keyUp, 600); // count up to all five
        keys(KeyMap.keyFire, KeyMap.keyFire); // chosen, yes
        // 5 bottles × 2 points.
        waitForSay("友好度增加 10 点");
        assertEquals(10, PartyRoster.getFriendship(1));
        assertEquals(0, quantity(GameAssets.materialList, 55));
        press(KeyMap.key5);
        sleep(300);
        // Closing the result must not open a new talk.
        assertNull("closing the message talks again", scene("Say"));

        talkTo(naNa);
        keys(KeyMap.key5, KeyMap.keyDown, KeyMap.keyFire); // invite
        waitForSay("正好我没有事,一起去吧.");
        assertTrue(PartyRoster.isInParty(1));
        assertEquals(1, PartyRoster.getPartySize());
        press(KeyMap.key5);
        // Once she joins, her sprite leaves the room's actors.
        waitFor("her sprite to leave the room", () -> story().sceneMaker.actors.indexOf(naNa) < 0);

        press(KeyMap.keySoftLeft); // main menu, attributes, friends tab: she is listed and dismissed
        waitForScene("mainMenu");
        press(KeyMap.keyFire);
        waitForScene("RoleAttribute");
        press(KeyMap.keyLeft);
        assertEquals("[[娜娜, 10, 1]]", Arrays.deepToString((Object[]) field(scene("RoleAttribute"), "friendList")));
        keys(KeyMap.keyFire, KeyMap.keyFire); // dismiss, yes
        waitFor("her to leave the party", () -> !PartyRoster.isInParty(1));
        press(KeyMap.keySoftRight);
        waitFor("the map back", () -> scene("RoleAttribute") == null && scene("map").active);
    }

    @Test
    public void partyRosterJoinsLeavesPicksAndCapsFriendship() {
        PartyRoster.clearParty();
        PartyRoster.joinParty(3);
        PartyRoster.joinParty(1);
        // Joining twice adds no duplicate: the size is 2.
        PartyRoster.joinParty(3);
        assertEquals(2, PartyRoster.getPartySize());
        // Flags are indexed by companion id, 0–4.
        assertTrue(Arrays.equals(new boolean[] {false, true, false, true, false}, PartyRoster.getActiveFlags()));
        // Ids come out ascending, whatever the join order.
        assertArrayEquals(new int[] {1, 3}, PartyRoster.getPartyIds());
        // pickRandom skips the given ids: without 1 only 3 is left, and without both it gives -1.
        // With {-1} none are skipped.
        assertEquals(3, PartyRoster.pickRandom(new int[] {1}));
        assertEquals(-1, PartyRoster.pickRandom(new int[] {3, 1}));
        for (int i = 0; i < 20; i++) assertTrue(Arrays.asList(1, 3).contains(PartyRoster.pickRandom(new int[] {-1})));
        PartyRoster.removeFromParty(1);
        assertArrayEquals(new int[] {3}, PartyRoster.getPartyIds());
        PartyRoster.clearParty();
        assertEquals(0, PartyRoster.getPartySize());
        assertEquals(-1, PartyRoster.pickRandom(new int[] {-1}));

        PartyRoster.setFriendship(2, 90);
        // 90 + 3×2 = 96, returning 6. Another 6 would pass 100, so only 4 is added. Item 54 adds
        // 0.
        assertEquals(6, PartyRoster.addFriendship(2, 55, 3)); // 酒, price 100: 2 each
        assertEquals(4, PartyRoster.addFriendship(2, 55, 3)); // capped at 100
        assertEquals(0, PartyRoster.addFriendship(2, 54, 1));
        assertEquals(100, PartyRoster.getFriendship(2));
    }

    @Test
    public void questOffersAndStagesFromTakenToClaimed() {
        QuestManager.resetTask();
        Arrays.fill(QuestManager.taskDone, false);
        assertArrayEquals(new int[] {11}, QuestManager.pickRandomIndices(3)); // the farm first
        QuestManager.taskDone[11] = true;
        for (int n = 0; n < 40; n++) { // three open tasks, never the story slot 16
            int[] picked = QuestManager.pickRandomIndices(3);
            assertEquals(3, picked.length);
            // Comparing each pick with the next one, wrapping round, checks all three pairs.
            for (int i = 0; i < 3; i++) assertTrue(picked[i] < 16 && picked[i] != 11 && picked[i] != picked[(i + 1) % 3]);
        }
        Arrays.fill(QuestManager.taskDone, true);
        QuestManager.taskDone[3] = QuestManager.taskDone[15] = false;
        // With fewer open tasks than asked, only those come back, ascending.
        assertArrayEquals(new int[] {3, 15}, QuestManager.pickRandomIndices(3));

        // taken at stage 2; handing in early refused; sewer maps counted up to ten; done, contract, claimed
        assertTrue(QuestManager.startTask(15));
        assertEquals(2, QuestManager.getStage());
        // An early hand-in is refused and the stage stays at 2.
        assertEquals("任务未完成,不能获得契约.", QuestManager.completeTask());
        assertEquals(2, QuestManager.getStage());
        QuestManager.onEnterMap(7);
        QuestManager.onEnterMap(19);
        // Of the map entries 7 and 19, one counted.
        assertEquals(1, QuestManager.getTaskArray(1)[0][2]);
        QuestManager.setProgress(new int[][] {{3, 1, 9}});
        assertFalse(QuestManager.isTaskComplete());
        QuestManager.onEnterMap(20);
        QuestManager.onEnterMap(18);
        // From 9, entering 20 then 18 reaches 10.
        assertEquals(10, QuestManager.getTaskArray(1)[0][2]);
        assertTrue(QuestManager.isTaskComplete());
        assertEquals("OK", QuestManager.completeTask());
        assertEquals(4, QuestManager.getStage());
        GameAssets.setGold(0);
        assertEquals("得到400Ｇ", QuestManager.claimRewards());
        assertEquals(400, GameAssets.getGold());
        // Claiming resets the stage to 0.
        assertEquals(0, QuestManager.getStage());

        // a collecting task counts the bag when taken; the contract takes the materials, the claim gives the rewards
        GameItem branch = GameItem.createMaterial(22);
        branch.setQuantity(25);
        int potions = quantity(GameAssets.drugList, 65), branches = quantity(GameAssets.materialList, 22);
        Inventory.addItem(branch);
        assertTrue(QuestManager.startTask(9));
        assertEquals(3, QuestManager.getStage());
        assertEquals("OK", QuestManager.completeTask());
        // 25 added, 20 taken by the contract: 5 more than before.
        assertEquals(branches + 5, quantity(GameAssets.materialList, 22));
        assertEquals("得到小恢复剂X2\n得到" + GameItem.createMaterial(7).getName() + "X2\n得到200Ｇ",
                QuestManager.claimRewards());
        // 400 from the sewer task + 200.
        assertEquals(600, GameAssets.getGold());
        assertEquals(potions + 2, quantity(GameAssets.drugList, 65));
    }

    /** A two-material task (7: twenty 曼佗罗 and twenty 毒囊) counts the bag once when taken; a material gone at hand-in is named. */
    @Test
    public void twoMaterialTaskCountsTheBagOnceAndNamesAMaterialGone() {
        QuestManager.resetTask();
        for (int i = GameAssets.materialList.size() - 1; i >= 0; i--) {
            int id = ((GameItem) GameAssets.materialList.get(i)).getId();
            if (id == 24 || id == 33) GameAssets.materialList.removeAt(i);
        }
        // The two 33 stacks of ten merge into twenty.
        for (int id : new int[] {24, 33, 33}) { // ten 曼佗罗, twenty 毒囊
            GameItem material = GameItem.createMaterial(id);
            material.setQuantity(10);
            Inventory.addItem(material);
        }
        assertTrue(QuestManager.startTask(7));
        // Counted once: counting twice would give 20 here.
        assertEquals(10, QuestManager.getTaskArray(1)[0][2]); // once, not once for each material
        assertEquals(20, QuestManager.getTaskArray(1)[1][2]);
        assertEquals(2, QuestManager.getStage());

        GameItem herbs = GameItem.createMaterial(24);
        herbs.setQuantity(10);
        Inventory.addItem(herbs);
        // With 20 of each, taking the task again goes straight to stage 3.
        assertTrue(QuestManager.startTask(7));
        assertEquals(3, QuestManager.getStage()); // all there when taken, then the herbs sold
        for (int i = GameAssets.materialList.size() - 1; i >= 0; i--) {
            if (((GameItem) GameAssets.materialList.get(i)).getId() == 24) GameAssets.materialList.removeAt(i);
        }
        // The missing material is named with the count still needed, and the stage stays at 3.
        assertEquals("曼佗罗 还缺 20 个,不能获得契约.", QuestManager.completeTask());
        assertEquals(3, QuestManager.getStage());
        // Reset so later tests do not inherit task 7.
        QuestManager.resetTask();
    }

    /** Talks to the desk through to its task list; returns the tasks offered (the list ends with 取消). */
    private static int[] offers() {
        goTo(14, 2, 16);
        talkTo((Entity) field(story(), "taskGiverSprite"));
        keys(KeyMap.key5, KeyMap.key5);
        waitFor("the task list", () -> scene("select") != null);
        return (int[]) field(story(), "offeredTasks");
    }

    /** At the desk with the contract: handed over, paid, the task marked done. */
    private static void paidAtDesk(int task) {
        goTo(14, 2, 16);
        talkTo((Entity) field(story(), "taskGiverSprite"));
        waitForSay("这是我的契约,给你.");
        press(KeyMap.key5);
        waitForSay("这是事先说好的奖励,你看一下.");
        assertFalse(QuestManager.taskStarted);
        assertTrue(QuestManager.taskDone[task]);
        press(KeyMap.key5);
    }

    private static void keys(int... codes) {
        for (int code : codes) press(code);
    }

    private static StoryScene story() {
        // The story scene is the map's sceneHandler; it holds the NPC sprites and offers.
        return (StoryScene) ((WorldView) scene("map")).sceneHandler;
    }

    /** Walks up beside the NPC (stopping where someone is in the way) and presses 5. */
    private static void talkTo(final Entity npc) {
        int lastX = -1, lastY = -1;
        for (int i = 0; i < 40; i++) {
            ChaseActor hero = story().hero;
            // The goal is 26 px left of the NPC, within 4 px.
            int dx = npc.getPosXValue() - 26 - hero.getPosXValue(), dy = npc.getPosYValue() - hero.getPosYValue();
            // Also stops when the last hold did not move the hero (someone in the way).
            if ((Math.abs(dx) <= 4 && Math.abs(dy) <= 4) || (hero.getPosXValue() == lastX && hero.getPosYValue() == lastY)) break;
            lastX = hero.getPosXValue();
            lastY = hero.getPosYValue();
            // At 4 px per 32 ms frame, 8 ms of holding per pixel.
            if (Math.abs(dx) > 4) hold(dx > 0 ? KeyMap.keyRight : KeyMap.keyLeft, Math.abs(dx) * 8); // 4 px a 32 ms frame
            else hold(dy > 0 ? KeyMap.keyDown : KeyMap.keyUp, Math.abs(dy) * 8);
        }
        // The talk key only works once the map has this NPC as its target.
        waitFor("the NPC in reach", () -> ((TalkWorldView) scene("map")).getTarget() == npc);
        press(KeyMap.key5);
    }

    private static void waitForSay(String text) {
        // Lines joined with no separator, so wrapped text compares as one string.
        waitFor("saying " + text, () -> scene("Say") != null && text.equals(join(field(scene("Say"), "lines"), "")));
    }

    private static void waitForTip(String text) {
        waitFor("the tip " + text, () -> scene("GameTips") != null && text.equals(field(scene("GameTips"), "tipText")));
    }

    private static String join(Object list, String separator) {
        ObjectList l = (ObjectList) list;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.size(); i++) b.append(i > 0 ? separator : "").append(l.get(i));
        return b.toString();
    }

}
