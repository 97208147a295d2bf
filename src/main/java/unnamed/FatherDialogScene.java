package unnamed;

import javax.microedition.lcdui.Image;

public final class FatherDialogScene extends StoryScene implements ActionListener, DialogListener {

    private ChaseActor fatherSprite;
    private ChaseActor heiQiShiSprite;
    private Image fatherHead;
    private Image heiQiShiHead;

    public final void startStory() {
        super.startStory();
        if (storyId == 33 && MapManager.currentMapId == 32) {
            // Removes the hero from the actor list so that only the two loaded actors take part in
            // the scene.
            this.sceneMaker.actors.remove(hero);
            ResourceManager resources = new ResourceManager();
            // Type 2 entries pair a sprite file with its image, and type 1 entries name only a
            // portrait image. load must run before any getImage or getAnimation call.
            resources.addEntry("sprBXT", "father.sprite", "father.png", (byte) 2);
            resources.addEntry("headBXT", "headBXT.png", null, (byte) 1);
            resources.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte) 2);
            resources.addEntry("headHQS", "headHeiQiShi.png", null, (byte) 1);
            resources.load("/npc.pak");
            this.fatherHead = resources.getImage("headBXT");
            this.fatherSprite = new ChaseActor(resources.getAnimation("sprBXT"));
            this.heiQiShiHead = resources.getImage("headHQS");
            this.heiQiShiSprite = new ChaseActor(resources.getAnimation("sprHQS"));
            this.sceneMaker.actors.add(this.fatherSprite);
            this.sceneMaker.actors.add(this.heiQiShiSprite);
            this.sceneMaker.centerOn(this.fatherSprite, 172, 128);
            // Places the second actor 30 to the right of the father, using his coordinates as read
            // after the first centerOn. The view is then re-centered on those coordinates.
            this.heiQiShiSprite.setPosition(this.fatherSprite.getPosXValue() + 30, this.fatherSprite.getPosYValue());
            this.sceneMaker.centerOn(this.fatherSprite, this.fatherSprite.getPosXValue(),
                    this.fatherSprite.getPosYValue());
            this.sceneMaker.focus = this.fatherSprite;
            this.showHeiQiShiSay(0,
                    "我制造的小动物已经为我们赢得了时间，但是我们来这里干嘛？",
                    this, this.heiQiShiHead);
            return;
        }
        // Story 37 only advances to 38, and any other state passes through without setup.
        if (this.storyId == 37) {
            this.storyId = 38;
            return;
        }
    }

    public final void handleDialog(int dialogId, Object dialog) {
        super.handleDialog(dialogId, dialog);
        // Only the dialog registered under the "Say" hash drives the sequence. It is scheduled for
        // removal before the next line, and each case passes the following id.
        if (dialog.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
            this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
            if (this.storyId == 33) {
                switch (dialogId) {
                    case 0:
                        this.showBaXiuTeSay(1, "寻找东西。", this, this.fatherHead);
                        return;
                    case 1:
                        this.showHeiQiShiSay(2,
                                "？？这里有你需要的东西？",
                                this, this.heiQiShiHead);
                        return;
                    case 2:
                        this.showBaXiuTeSay(3, "对。", this, this.fatherHead);
                        return;
                    case 3:
                        this.showHeiQiShiSay(4,
                                "哎~~~你就不能多说几句话吗？",
                                this, this.heiQiShiHead);
                        return;
                    case 4:
                        this.showBaXiuTeSay(5, "哼。", this, this.fatherHead);
                        return;
                    case 5:
                        this.showHeiQiShiSay(6, "\u2026\u2026\u2026\u2026", this, this.heiQiShiHead);
                        return;
                    case 6: {
                        // The story id is set before the map change, so the new map sees story 34.
                        this.storyId = 34;
                        MapManager.changeMap(this.sceneMaker.sceneLoader, 17, 0);
                        return;
                    }
                }
            }
        }
    }
}
