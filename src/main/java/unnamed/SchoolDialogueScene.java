/*
 * Scripts one story scene between the hero and two ChaseActors. startStory sets up the actors
 * according to storyId, and handleDialog moves the script forward whenever a dialog or movement
 * reports back. Dialog ids are numbered so that each case shows the line with the next id. A
 * yes/no ListMenu keyed by the hash of "isGo" branches to id 10 or id 8. The scene ends by setting
 * storyId 4 and pendingActive, or by changing to map 14 with storyId 3 or 24.
 */
package unnamed;

public final class SchoolDialogueScene extends StoryScene implements ActionListener, DialogListener {

    private ChaseActor gangYaSprite = Easygame.Main.GameAssets.gangYaPlayer;
    private ChaseActor liuTianSprite = Easygame.Main.GameAssets.liuTianPlayer;

    public final void startStory() {
        super.startStory();
        if (storyId == 2) {
            placeSprite(gangYaSprite, 5, 181, 297);
            sceneMaker.actors.add(hero);
            // The hero walks to (182, 79) and then to 20 pixels above gangYaSprite. This scene is
            // the listener, so arrival comes back to handleDialog with hero as the source.
            int[][] steps = {{182, 79, 0}, {182, gangYaSprite.getPosYValue() - 20, 0}};
            playMoveSteps(hero, this, steps, (byte) 5, (byte) 5, 2);

        } else if (storyId == 23) {
            /*放好流天，并初始化对话框 */
            placeSprite(liuTianSprite, 5, 328, 95);
            // Story 23 begins its dialog at id 14, so only cases 14 and 15 follow.
            hero.setPosition(328, 136);
            hero.setCurrentSequence(4);
            showSay(14, "修兰",
                    "那这次找谁呢？", masterHeadImage,
                    this, true);

        } else if (storyId == 34) {
            hero.setCurrentSequence(5);
        }
    }

    public final void handleDialog(int id, Object source) {
        super.handleDialog(id, source);
        // A callback whose source is the hero marks the end of the story-2 walk and starts the
        // chain at dialog id 0.
        if (source.equals(hero)) {
            gangYaSprite.setCurrentSequence(4);
            // 显示对话
            showSay(0, "修兰",
                    "钢牙，你在这里干嘛呢？", masterHeadImage,
                    this, true);
        }
        // 处理“去/不去”的选择结果
        if (source.equals(sceneMaker.sceneLoader.getObject("isGo".hashCode()))) {
            // The menu is removed once answered. Id 0 is the first item, "去", which leads to id
            // 10; any other choice leads to id 8.
            sceneMaker.sceneLoader.scheduleRemoval("isGo".hashCode());
            // 选择“去”
            if (id == 0) {
                showSay(10, "修兰", "好啊，不过这种事还是去问问大家吧，说不定她们也想参加呢。",
                        masterHeadImage, this,
                        true);
            } else {
                showSay(8, "修兰", "算了，钢牙你忍一下吧，马上就吃饭了。", masterHeadImage, this,
                        true);
            }
        }
        // 按对话序号推进剧情对话
        if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            // The finished Say object is taken out before the next line is shown under the same
            // key.
            sceneMaker.sceneLoader.takeObject("Say".hashCode());
            switch (id) {
                case 0:
                    showSay(1, "钢牙", "别说话，我要悄悄的溜出去。",
                            gangYaHeadImage, this, true);
                    break;
                case 1:
                    showSay(2, "修兰", "溜出去？为什么？",
                            masterHeadImage, this, true);
                    break;
                case 2:
                    showSay(3,
                            "钢牙",
                            "学校太抠门了，我每次都只能吃一个半饱，我要出去找点东西吃。",
                            gangYaHeadImage, this, true);
                    break;
                case 3:
                    showSay(4, "修兰", "吃东西？学校不是允许学生出入酒吧嘛，你还想溜去那啊？",
                            masterHeadImage, this,
                            true);
                    break;
                case 4:
                    showSay(5, "钢牙",
                            "当然是去树林里看看，随便抓几只动物火上一烤就可以吃了。我可不像你们那么有钱，可以去酒吧。",
                            gangYaHeadImage, this, true);
                    break;
                case 5:
                    showSay(6, "修兰", "这……不太好吧。", masterHeadImage, this, true);
                    break;
                case 6:
                    showSay(7, "钢牙", "怕什么，你要不要去？", gangYaHeadImage, this,
                            true);
                    break;
                case 7:
                    // 显示选择对话框
                    ListMenu isGoDlg = new ListMenu("isGo".hashCode());
                    // Items are separated by semicolons, and the menu is registered under the same
                    // "isGo" hash that handleDialog checks.
                    isGoDlg.setItems("去;不去");
                    isGoDlg.setListener(this);
                    sceneMaker.sceneLoader.addObject(isGoDlg);
                    break;
                case 8:
                    showSay(9, "钢牙",
                            "那我先回教室了，什么时间想出去打猎吃烧肉的话来找我。",
                            gangYaHeadImage, this, false);
                    break;
                case 9:
                    // 结束剧情
                    sceneMaker.actors.remove(gangYaSprite);
                    // Refusal branch: Gang Ya is removed from the actors, and storyId 4 marks the
                    // scene as done.
                    sceneMaker.pendingActive = true;
                    storyId = 4;
                    break;
                case 10:
                    showSay(11, "钢牙", "这事人太多不好吧。", gangYaHeadImage, this, false);
                    break;
                case 11:
                    showSay(12, "修兰",
                            "怕什么，人多被发现了也不会有什么事，如果就我们两，被抓到了就死定了。",
                            masterHeadImage, this, true);
                    break;
                case 12:
                    showSay(13, "钢牙",
                            "就你小子坏，哈哈……走去教室问问其他人吧！", gangYaHeadImage, this,
                            false);
                    break;
                case 13:
                    // 切换地图
                    storyId = 3;
                    // storyId is set before the map change, so the next scene already sees the new
                    // story step.
                    MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
                    break;
                case 14:
                    showSay(15, "流天", "还是先去教室吧，问问他们去不去。", liuTianHeadImage, this, true);
                    break;
                case 15:
                    // The story-23 branch ends the same way, with storyId 24 and a reload of map
                    // 14.
                    storyId = 24;
                    MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
                    break;
            }
        }
    }
}
