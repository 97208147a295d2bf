/*
 * Runs the dean's office scenes: startStory picks an opening from storyId and the XiuLanScene
 * stage and substage, and handleDialog moves the story on each time a dialog, menu or box it
 * opened reports back. Each prompt is shown with this object as listener and a numeric id. When
 * one closes, handleDialog tells its kind by comparing the event with the object stored under a
 * string's hashCode key, schedules that object's removal, and picks the next step from storyId and
 * the id. Talks therefore run as chains in which each reply opens the line with the next id,
 * ending in a menu, a map change or pendingActive being set true. resolveCollision restarts talk
 * when something collides with the dean.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

/**
 * Story scene for the dean that also acts as the listener for every prompt it opens.
 */
public final class DeanScript extends StoryScene implements DialogListener {

    /**
     * Dean sprite, created anew on each startStory and added to the scene's actors;
     * resolveCollision compares against it.
     */
    private AnimatedSprite dean;

    /**
     * Portraits are loaded once when the scene object is built, not on each startStory; deanFace
     * goes with the dean's lines and instructorFace with the instructor's.
     */
    private Image deanFace = ResourceManager.loadImage("/npc.pak", "headYuanZhang.png");

    private Image instructorFace = ResourceManager.loadImage("/npc.pak", "headJiaoGuan.png");

    @Override
    public final void startStory() {
        super.startStory();

        // The dean stands at fixed scene position (144, 188) with animation sequence 5; later
        // branches place the hero relative to these coordinates.
        dean = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "yuanZhang.sprite", "yuanZhang.png"));
        sceneMaker.actors.add(dean);
        dean.setCurrentSequence(5);
        dean.setPosition(144, 188);
        // Story 52 is folded into 53 before the branch checks, so both open the party reminder
        // below.
        if (storyId == 52) storyId = 53; // 从神殿回来
        // The XiuLanScene checks in the final else run only when storyId matches none of 61, 49,
        // 50, 53 and 31.
        if (storyId == 61) {
            deanSay(0, "嗯，遗址里出现了结界？这样吧，你们先下去吧，我去查看一下。", this);
        } else if (storyId == 49) {
            // centerOn is passed a point 40 pixels below the dean, and the hero gets sequence 4
            // before placeParty, which copies the hero's current sequence and position to each
            // member.
            sceneMaker.centerOn(hero, dean.getPosXValue(), dean.getPosYValue() + 40);
            hero.setCurrentSequence(4);
            placeParty();
            deanSay(1, "嗯？正好我有事找你，你先来了。", this);
        } else if (storyId == 50) {
            // Story 50 skips the talk and reopens the go/don't-go menu, stored under the "Select"
            // hash key that handleDialog looks up to recognise its answer.
            ListMenu menu = new ListMenu("Select".hashCode());
            menu.setItems("去;不去");
            sceneMaker.sceneLoader.addObject(menu);
            menu.setListener(this);
        } else if(storyId == 53){
            sceneMaker.centerOn(hero, dean.getPosXValue(), dean.getPosYValue() + 40);
            hero.setCurrentSequence(4);
            placeParty();
            deanSay(0,"对了这次的任务你最好带上蜜儿和钢牙。。",this);
            return;
        } else if (storyId == 31) {
            // This branch clears pendingActive here; the 31 talk ends in a map change at dialog 2
            // rather than setting it back.
            sceneMaker.pendingActive = false;
            sceneMaker.centerOn(hero, dean.getPosXValue(), dean.getPosYValue() + 40);
            hero.setCurrentSequence(4);
            placeParty();
            deanSay(0, "这是你们在森林发现的?", this);
            return;
        } else {
            if (XiuLanScene.getSubStage() == 101) {
                sceneMaker.focus = hero;
                // Each row of stand holds x, y and a third value; the hero walks from its own
                // position to 20 pixels below the dean.
                int stand[][] = { { hero.getPosXValue(), hero.getPosYValue(), 0 }, { dean.getPosXValue(), dean.getPosYValue() + 20, 0 } };
                playMoveSteps(hero, this, stand, (byte) 4, (byte) 4, 2);
                // Dialog 19 opens the chain 19 to 23 in the default case of handleDialog, which
                // ends with the ready menu.
                deanSay(19, "你来了？我知道你的事了，你准备一下，我送你去精灵之殿。", this);
            } else if (XiuLanScene.getSubStage() == 33) {
                sceneMaker.actors.remove(hero);
                sceneMaker.focus = dean;
                deanSay(0, "哎,修兰啊…………", this);
            } else if (XiuLanScene.getStage() == 13) { // 国王要见院长
                // The stage is advanced before the map change, so a later startStory no longer
                // matches stage 13.
                XiuLanScene.setStage((byte) 14);
                MapManager.changeMap(sceneMaker.sceneLoader, 42, 3);
            } else if (XiuLanScene.getSubStage() == 15) { // 回到地底神殿，黑骑士送修兰出去
                XiuLanScene.setSubStage((byte) 17);
                MapManager.changeMap(sceneMaker.sceneLoader, 55, 1);
            }
        }
    }

    /**
     * Each dean line goes through showSay with the name 院长, deanFace and false as the last flag.
     */
    private void deanSay(int id, String text, DialogListener listener) {
        showSay(id, "院长", text, deanFace, listener, false);
    }

    /**
     * event is the object that closed and id the number it was shown with; for the menus id serves
     * as the chosen item's index. Only the Select branch returns early; the GameStory, GameSelect
     * and Say checks then run in turn.
     */
    public final void handleDialog(int id, Object event) {
        super.handleDialog(id, event);

        // Example: at story 49, choosing 不去 (index 1) sets storyId to 50 and the dean answers with
        // dialog 2; when that closes, the Say branch under story 50 sets pendingActive and removes
        // the sprites, and the next startStory at 50 goes straight to this menu.
        if (event.equals(sceneMaker.sceneLoader.getObject("Select".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("Select".hashCode());
            switch (id) {
            case 0:
                switch (storyId) {
                case 49:
                case 50:
                    // Choosing 去 from story 49 or 50 moves to story 51 and map 7, entry 3.
                    storyId = 51;
                    MapManager.changeMap(sceneMaker.sceneLoader, 7, 3);
                    break;
                }
                break;
            case 1:
                switch (storyId) {
                case 49:
                case 50:
                    storyId = 50;
                    deanSay(2, "那你先去准备准备，好了来找我。", this);
                    break;
                }
                break;
            }
            return;
        }
        if (event.equals(sceneMaker.sceneLoader.getObject("GameStory".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("GameStory".hashCode());
            mainGame.reloadStory();
        }
        // Substage 21 is set just before this menu is shown (dialog ids 17 and 23), so the check
        // ties the answer to that menu.
        if (event.equals(sceneMaker.sceneLoader.getObject("GameSelect".hashCode()))
                && XiuLanScene.getSubStage() == 21) {
            sceneMaker.sceneLoader.scheduleRemoval("GameSelect".hashCode());
            switch (id) {
            case 0:
                XiuLanScene.setSubStage((byte) 26);
                MapManager.changeMap(sceneMaker.sceneLoader, 17, 2);
                break;
            case 1:
                // Not ready: dialog 18 closes into the default case, which sets pendingActive so
                // the player can move again.
                showSay(18, "院长", "那还不快去准备", deanFace, this, false);
                break;
            }
        }
        if (event.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            // Say replies are routed by storyId first, then by the dialog id that just closed;
            // each case shows the next line with the following id.
            switch (storyId) {
            case 50:
                switch (id) {
                case 2:
                    sceneMaker.pendingActive = true;
                    removeSprites();
                    break;
                }
                break;
            case 49:
                switch (id) {
                case 1:
                    // The story 49 talk runs 1, 3, 4, 5, 6, 7, 8, alternating showXiuLanSay and
                    // the dean, and dialog 8 ends it with the Select menu.
                    showXiuLanSay(3, "院长不好了。", this);
                    break;
                case 3:
                    deanSay(4, "什么事？", this);
                    break;
                case 4:
                    showXiuLanSay(5, "有一个人把沼泽内的飞龙给杀了，听飞龙们说那家伙抢走了他们的秘宝。", this);
                    break;
                case 5:
                    deanSay(6, "飞龙，秘宝。难道是。", this);
                    break;
                case 6:
                    showXiuLanSay(7, "院长。", this);
                    break;
                case 7:
                    deanSay(8, "还好，还不算太槽，我们在森林里发现了一个巨大的遗址，而且那里出现了很多的变异野兽。你来的正好，你有时间去查看一下吗？", this);
                    break;
                case 8: {
                    ListMenu menu = new ListMenu("Select".hashCode());
                    menu.setItems("去;不去");
                    sceneMaker.sceneLoader.addObject(menu);
                    menu.setListener(this);
                    break;
                }
                }
                break;
            case 61:
                switch (id) {
                case 0:
                    // Story 61 ends after the dean's single line: input comes back and the story
                    // moves to 62.
                    sceneMaker.pendingActive = true;
                    storyId = 62;
                    break;
                }
                break;
            case 31:
                switch (id) {
                case 0:
                    showXiuLanSay(1, "是的。", this);
                    break;
                case 1:
                    deanSay(2, "……，这是魔人的密法。该死，这次的阴谋……。", this);
                    break;
                case 2:
                    // storyId becomes 32 before the map change so the next scene sees the advanced
                    // story.
                    storyId = 32;
                    MapManager.changeMap(sceneMaker.sceneLoader, 7, 3);
                    break;
                }
                break;
            case 53:
                switch (id) {
                case 0:
                    showXiuLanSay(1,"好的，院长。",this);
                    break;
                    
                case 1:
                    // Story 53 ends once the hero agrees: input returns, storyId becomes 54 and
                    // the story sprites are removed.
                    sceneMaker.pendingActive = true; 
                    storyId = 54; removeSprites(); break;
                }
                break;
                
            default:
                // Only ids 18, 97 and 100 leave the switch and re-enable input below it.
                switch (id) {
                case 18:
                case 100:
                    break;

                case 99:
                    sceneMaker.pendingActive = true;
                    sceneMaker.actors.remove(null);
                    return;
                case 0:
                case 98: {
                    // Dialog 0 or 98 under these storyIds shows the ending text in a GameOverScene
                    // and returns, leaving pendingActive untouched.
                    GameOverScene storyBox = new GameOverScene(
                            "修兰被娜娜的背叛所激怒，以自己的生命作为代价把神殿从世界上抹去。三个月之后，按院长的意思，在学院内立起了一个石像……",
                            false);
                    sceneMaker.sceneLoader.addObject(storyBox);
                    storyBox.setListener(this);
                    return;
                }

                case 97: {
                    // Dialog 97 shows a tip box, then breaks out of the switch so pendingActive is
                    // set below.
                    TipPanel box = new TipPanel();
                    box.setTip("得到小恢复剂X4");
                    sceneMaker.sceneLoader.addObject(box);
                    box.setListener(this);
                    break;
                }

                case 17:
                case 23: {
                    // Substage 21 is set first so the GameSelect answer passes the substage check
                    // in handleDialog.
                    XiuLanScene.setSubStage((byte) 21);
                    ListMenu menu = new ListMenu("GameSelect".hashCode());
                    menu.setItems("准备好了;没有呢");
                    menu.setListener(this);
                    sceneMaker.sceneLoader.addObject(menu);
                    return;
                }

                case 22:
                    showSay(23, "院长", "你准备好了没有。", deanFace, this, false);
                    return;

                case 21:
                    showSay(22, "修兰", "院长……", masterHeadImage, this, true);
                    return;

                case 20:
                    showSay(21, "院长",
                            "对，很可惜，我没有办法阻止这一切，现在我只有尽我最大的力量来帮助你，希望你以后好好的生活下去吧。",
                            deanFace, this, false);
                    return;

                // Ids 19 to 23 form the talk begun in startStory for substage 101, alternating
                // dean and hero, each case showing the line with the next id.
                case 19:
                    showSay(20, "修兰", "你都知道了？", masterHeadImage, this, true);
                    return;

                // Ids 5 to 9 and 11 to 15 are the dean and instructor talk; dialog 16 ends it by
                // changing to map 7, entry 1.
                case 16:
                    MapManager.changeMap(sceneMaker.sceneLoader, 7, 1);
                    return;
                case 15:
                    showSay(16, "院长", "嗯…算了,你先下去吧", deanFace, this, false);
                    return;

                case 14:

                    showSay(15, "教官", "您是指…………", instructorFace, this, true);
                    return;

                case 13:
                    showSay(14, "院长", "不用可是了,是有的事你还不了解,特别是修兰这孩子的事.如果我们能好好的培养他的话,他将成为我们最强大的战力.",
                            deanFace, this, false);
                    return;

                case 12:
                    showSay(13, "教官", "可是…………", instructorFace, this, true);
                    return;

                case 11:
                    showSay(12, "院长", "呵呵……虽然看上去是十分危险,但是你不认为这是一个煅炼他们的好机会吗?",
                            deanFace, this, false);
                    return;

                // Dialog 10 hands off to onMapEvent(1) instead of showing another line.
                case 10:
                    onMapEvent(1);
                    return;

                case 9:
                    showSay(10, "院长", "哎……希望不是他们来了……", deanFace, this, false);
                    return;

                case 8:
                    showSay(9, "教官", "嗯,好的", instructorFace, this, true);
                    return;
                case 7:
                    showSay(8,
                            "院长",
                            "嗯,很好,另外,我看了一下,那个被袭击的学生,很不错,而且他的捕猎量是最多的.你把契约发给他吧.",
                            deanFace, this, true);
                    return;
                case 6:
                    showSay(7, "教官", "其他的学生都已经安全的带回.", instructorFace, this, false);
                    return;
                case 5:
                    showSay(6, "院长", "嗯,处理的怎么了样了……", deanFace, this, false);
                    return;

                // Any other id returns without setting pendingActive.
                default:
                    return;
                }
                sceneMaker.pendingActive = true;
                break;
            }
        }
    }

    /**
     * Runs the base collision handling first, then reacts only when actor is the dean.
     */
    public final void resolveCollision(Entity actor) {
        super.resolveCollision(actor);

        if (actor.equals(dean)) {
            switch (XiuLanScene.getSubStage()) {
            // During substages 21, 24 and 25 the dean asks again with dialog 17, which leads back
            // to the ready menu; returning here keeps the praise line below from also opening.
            case 21:
            case 24:
            case 25:
                showSay(17, "院长", "准备好了没有。", deanFace, this, false);
                return;
            }
        }
        if (actor.equals(dean)) {
            // In any other substage, dialog 100 is a plain close that the default case answers by
            // setting pendingActive.
            showSay(100, "院长", "孩子好好的干,我很看好你哦.", deanFace, this, true);
        }
    }

    // Places each party member who has joined beside the player.
    private void placeParty() {
        // Members 4 and 3 stand 20 pixels left and right of the hero, 2 and 1 at 40, all on the
        // hero's y; with the hero at x 100, member 2 goes to 60 and member 1 to 140.
        if (PartyRoster.isInParty(4)) {
            npcSprite4 = GameAssets.gangYaPlayer;
            placeSprite(npcSprite4, hero.getCurrentSequence(), hero.getPosXValue() - 20, hero.getPosYValue());
        }
        if (PartyRoster.isInParty(3)) {
            npcSprite3 = GameAssets.liuTianPlayer;
            placeSprite(npcSprite3, hero.getCurrentSequence(), hero.getPosXValue() + 20, hero.getPosYValue());
        }
        if (PartyRoster.isInParty(1)) {
            npcSprite1 = GameAssets.naNaPlayer;
            placeSprite(npcSprite1, hero.getCurrentSequence(), hero.getPosXValue() + 40, hero.getPosYValue());
        }
        if (PartyRoster.isInParty(2)) {
            npcSprite2 = GameAssets.miErPlayer;
            placeSprite(npcSprite2, hero.getCurrentSequence(), hero.getPosXValue() - 40, hero.getPosYValue());
        }
    }
}
