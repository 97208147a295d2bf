package unnamed;

import javax.microedition.lcdui.Image;

public final class DeanScript extends ScriptBase implements ScriptListener {

    private SpriteActor dean;

    private Image deanFace = Resources.loadImage("/npc.pak", "headYuanZhang.png");

    private Image instructorFace = Resources.loadImage("/npc.pak", "headJiaoGuan.png");

    @Override
    public final void start() {
        super.start();

        dean = new SpriteActor(Resources.loadSprite("/npc.pak", "yuanZhang.sprite", "yuanZhang.png"));
        scene.actors.add(dean);
        dean.setDirection(5);
        dean.setPosition(144, 188);
        if (step == 61) {
            deanSay(0, "嗯，遗址里出现了结界？这样吧，你们先下去吧，我去查看一下。", this);
        } else if (step == 49) {
            scene.moveTo(player, dean.getX(), dean.getY() + 40);
            player.setDirection(4);
            placeParty();
            deanSay(1, "嗯？正好我有事找你，你先来了。", this);
        } else if (step == 50) {
            SelectMenu menu = new SelectMenu("Select".hashCode());
            menu.setOptions("去;不去");
            scene.dialogs.show(menu);
            menu.setListener((ScriptListener) this);
        } else if(step == 53){
            scene.moveTo(player, dean.getX(), dean.getY() + 40);
            player.setDirection(4);
            placeParty();
            deanSay(0,"对了这次的任务你最好带上蜜儿和钢牙。。",this);
            return;
        } else if (step == 31) {
            scene.inputEnabled = false;
            scene.moveTo(player, dean.getX(), dean.getY() + 40);
            player.setDirection(4);
            placeParty();
            deanSay(0, "这是你们在森林发现的?", this);
            return;
        } else {
            if (Story.getChapter() == 101) {
                scene.cameraTarget = player;
                int stand[][] = { { player.getX(), player.getY(), 0 }, { dean.getX(), dean.getY() + 20, 0 } };
                walk(player, this, stand, (byte) 4, (byte) 4, 2);
                deanSay(19, "你来了？我知道你的事了，你准备一下，我送你去精灵之殿。", this);
            } else if (Story.getChapter() == 33) {
                scene.actors.setLeader(player);
                scene.cameraTarget = dean;
                deanSay(0, "哎,修兰啊…………", this);
            }
        }
    }

    private void deanSay(int id, String text, ScriptListener listener) {
        showDialog(id, "院长", text, deanFace, listener, false);
    }

    public final void onEvent(int id, Object event) {
        super.onEvent(id, event);

        if (event.equals(scene.dialogs.get("Select".hashCode()))) {
            switch (id) {
            case 0:
                switch (step) {
                case 49:
                case 50:
                    step = 51;
                    MapLoader.load(scene.dialogs, 7, 3);
                    break;
                }
                break;
            case 1:
                switch (step) {
                case 49:
                case 50:
                    step = 50;
                    deanSay(2, "那你先去准备准备，好了来找我。", this);
                    break;
                }
                break;
            }
            return;
        }
        if (event.equals(scene.dialogs.get("GameStory".hashCode()))) {
            scene.dialogs.remove("GameStory".hashCode());
            storyView.hide();
        }
        if (event.equals(scene.dialogs.get("GameSelect".hashCode()))
                && Story.getChapter() == 21) {
            scene.dialogs.remove("GameSelect".hashCode());
            switch (id) {
            case 0:
                MapLoader.load(scene.dialogs, 17, 2);
                break;
            case 1:
                showDialog(18, "院长", "那还不快去准备", deanFace, this, false);
                break;
            }
        }
        if (event.equals(scene.dialogs.get("Say".hashCode()))) {
            scene.dialogs.close("Say".hashCode());
            switch (step) {
            case 50:
                switch (id) {
                case 2:
                    scene.inputEnabled = true;
                    finish();
                    break;
                }
                break;
            case 49:
                switch (id) {
                case 1:
                    playerSay(3, "院长不好了。", this);
                    break;
                case 3:
                    deanSay(4, "什么事？", this);
                    break;
                case 4:
                    playerSay(5, "有一个人把沼泽内的飞龙给杀了，听飞龙们说那家伙抢走了他们的秘宝。", this);
                    break;
                case 5:
                    deanSay(6, "飞龙，秘宝。难道是。", this);
                    break;
                case 6:
                    playerSay(7, "院长。", this);
                    break;
                case 7:
                    deanSay(8, "还好，还不算太槽，我们在森林里发现了一个巨大的遗址，而且那里出现了很多的变异野兽。你来的正好，你有时间去查看一下吗？", this);
                    break;
                case 8: {
                    SelectMenu menu = new SelectMenu("Select".hashCode());
                    menu.setOptions("去;不去");
                    scene.dialogs.show(menu);
                    menu.setListener((ScriptListener) this);
                    break;
                }
                }
                break;
            case 61:
                switch (id) {
                case 0:
                    scene.inputEnabled = true;
                    step = 62;
                    break;
                }
                break;
            case 31:
                switch (id) {
                case 0:
                    playerSay(1, "是的。", this);
                    break;
                case 1:
                    deanSay(2, "……，这是魔人的密法。该死，这次的阴谋……。", this);
                    break;
                case 2:
                    step = 32;
                    MapLoader.load(scene.dialogs, 7, 3);
                    break;
                }
                break;
            case 53:
                switch (id) {
                case 0:
                    playerSay(1,"好的，院长。",this);
                    break;
                    
                case 1:
                    scene.inputEnabled = true; 
                    step = 54; finish(); break;
                }
                break;
                
            default:
                // Only lines 97 and 100 fall through to re-enable input after the switch.
                switch (id) {
                case 100:
                    break;

                case 99:
                    scene.inputEnabled = true;
                    scene.actors.setLeader(null);
                    return;
                case 98: {
                    StoryBox storyBox = new StoryBox(
                            "修兰被娜娜的背叛所激怒，以自己的生命作为代价把神殿从世界上抹去。三个月之后，按院长的意思，在学院内立起了一个石像……",
                            false);
                    scene.dialogs.show(storyBox);
                    storyBox.setListener((ScriptListener) this);
                    return;
                }

                case 97: {
                    MessageBox box = new MessageBox();
                    box.setText("得到小恢复剂X4");
                    scene.dialogs.show(box);
                    box.setListener((ScriptListener) this);
                    break;
                }

                case 23: {
                    SelectMenu menu = new SelectMenu("GameSelect".hashCode());
                    menu.setOptions("准备好了;没有呢");
                    menu.setListener((ScriptListener) this);
                    scene.dialogs.show(menu);
                    return;
                }

                case 22:
                    showDialog(23, "院长", "你准备好了没有。", deanFace, this, false);
                    return;

                case 21:
                    showDialog(22, "修兰", "院长……", playerFace, this, true);
                    return;

                case 20:
                    showDialog(21, "院长",
                            "对，很可惜，我没有办法阻止这一切，现在我只有尽我最大的力量来帮助你，希望你以后好好的生活下去吧。",
                            deanFace, this, false);
                    return;

                case 19:
                    showDialog(20, "修兰", "你都知道了？", playerFace, this, true);
                    return;

                case 16:
                    MapLoader.load(scene.dialogs, 7, 1);
                    return;
                case 15:
                    showDialog(16, "院长", "嗯…算了,你先下去吧", deanFace, this, false);
                    return;

                case 14:

                    showDialog(15, "教官", "您是指…………", instructorFace, this, true);
                    return;

                case 13:
                    showDialog(14, "院长", "不用可是了,是有的事你还不了解,特别是修兰这孩子的事.如果我们能好好的培养他的话,他将成为我们最强大的战力.",
                            deanFace, this, false);
                    return;

                case 12:
                    showDialog(13, "教官", "可是…………", instructorFace, this, true);
                    return;

                case 11:
                    showDialog(12, "院长", "呵呵……虽然看上去是十分危险,但是你不认为这是一个煅炼他们的好机会吗?",
                            deanFace, this, false);
                    return;

                case 10:
                    onMapEvent(1);
                    return;

                case 9:
                    showDialog(10, "院长", "哎……希望不是他们来了……", deanFace, this, false);
                    return;

                case 8:
                    showDialog(9, "教官", "嗯,好的", instructorFace, this, true);
                    return;
                case 7:
                    showDialog(8,
                            "院长",
                            "嗯,很好,另外,我看了一下,那个被袭击的学生,很不错,而且他的捕猎量是最多的.你把契约发给他吧.",
                            deanFace, this, true);
                    return;
                case 6:
                    showDialog(7, "教官", "其他的学生都已经安全的带回.", instructorFace, this, false);
                    return;
                case 5:
                    showDialog(6, "院长", "嗯,处理的怎么了样了……", deanFace, this, false);
                    return;

                default:
                    return;
                }
                scene.inputEnabled = true;
                break;
            }
        }
    }

    public final void onActorTouched(Actor actor) {
        super.onActorTouched(actor);

        if (actor.equals(dean)) {
            switch (Story.getChapter()) {
            case 21:
            case 24:
            case 25:
                showDialog(17, "院长", "准备好了没有。", deanFace, this, false);
                return;
            }
        }
        if (actor.equals(dean)) {
            showDialog(100, "院长", "孩子好好的干,我很看好你哦.", deanFace, this, true);
        }
    }

    // Places each party member who has joined beside the player.
    private void placeParty() {
        if (Party.hasMember(4)) {
            member4 = Easygame.Main.game.slot4Member;
            spawnMember(member4, player.getDirection(), player.getX() - 20, player.getY());
        }
        if (Party.hasMember(3)) {
            member3 = Easygame.Main.game.slot3Member;
            spawnMember(member3, player.getDirection(), player.getX() + 20, player.getY());
        }
        if (Party.hasMember(1)) {
            member1 = Easygame.Main.game.slot1Member;
            spawnMember(member1, player.getDirection(), player.getX() + 40, player.getY());
        }
        if (Party.hasMember(2)) {
            member2 = Easygame.Main.game.slot2Member;
            spawnMember(member2, player.getDirection(), player.getX() - 40, player.getY());
        }
    }
}
