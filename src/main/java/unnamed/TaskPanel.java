/*
 * Builds and draws the quest screen from QuestManager data. load turns the current quest into
 * wrapped line lists. paint draws the panel image, an optional story hint, the quest title and a
 * scrollable window of tip lines. update moves the scroll position or raises the panel's action.
 * load must run before paint, since paint reads taskImage, tipLines and storyLines, which load
 * fills. The window size depends on how many title and story lines are shown, and arrows mark
 * lines hidden above or below.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskPanel extends BaseScene {
    private ObjectList storyLines;
    /**
     * Set on each paint to whether a story hint was drawn; a story hint shrinks the tip window.
     */
    private boolean showingStory = false;

    private int imageX;
    private int imageY;
    private int imageHeight;

    private int gap = 5;
    /**
     * Index of the first tip line shown; update changes it without limits and paint clamps it.
     */
    private int scrollOffset = 0;
    /**
     * Exclusive end index of the tip lines drawn this frame.
     */
    private int visibleEnd = 0;
    /**
     * Number of tip lines that fit in the window, chosen again on each paint.
     */
    private int visibleCount = 5;
    private int frameCount = 0;

    private ObjectList tipLines;
    private ImageSheet arrowSprite;
    private String rewardName = "";
    private String rewardValue = "";
    private Image taskImage;

    private int textY;

    private ObjectList taskLines = new ObjectList();
    /**
     * Pixel width assumed for one character, used for wrap widths and line-length checks.
     */
    private int lineSize = 16;

    public TaskPanel() {
        super("GameTaskList".hashCode());
    }

    public final void load() {
        this.arrowSprite = Easygame.Main.GameAssets.jianTouIcons;
        this.taskImage = ResourceManager.loadImageDirect("/menu", "renWu.png");

        int[] pos = Easygame.Main.GameAssets.centerPosition(this.taskImage);
        this.imageX = pos[0];
        this.imageY = pos[1];

        this.imageHeight = this.taskImage.getHeight();
        // Wrap width for tip text: 16 * 7 - 5 = 107 pixels.
        int wrapWidth = this.lineSize * 7 - this.gap;

        if (QuestManager.taskStarted) {
            this.taskLines.clear();
            // Title lines wrap at the screen width minus four characters, e.g. 240 - 64 = 176
            // pixels.
            this.taskLines = RecordStoreHelper.wrapText(QuestManager.getTaskText(0),
                    KeyMap.screenWidth - (this.lineSize << 2));
            this.tipLines = RecordStoreHelper.wrapText(QuestManager.getTaskText(1), wrapWidth);

            // An empty hint string adds no hint section.
            if (!QuestManager.taskHints[QuestManager.currentTask].equals("")) {
                this.tipLines.add("");
                this.tipLines.add("★小提示：");
                ObjectList hintLines = RecordStoreHelper.wrapText(QuestManager.taskHints[QuestManager.currentTask],
                        wrapWidth);
                for (int i = 0; i < hintLines.size(); i++) {
                    this.tipLines.add(hintLines.get(i).toString());
                }
            }

            // loadReward sets rewardName and rewardValue as side effects, so each line is built
            // right after its call.
            int i = 0;
            int[][] rewardList = QuestManager.getTaskArray(3);
            this.tipLines.add("");
            this.tipLines.add("★任务奖励：");
            if (rewardList.length == 0) {
                this.tipLines.add("无");
            }

            for (i = 0; i < rewardList.length; i++) {
                this.loadReward(rewardList[i][0], i, rewardList);
                this.tipLines.add(this.rewardName + " :" + this.rewardValue);
            }

            this.tipLines.add("");
            if (QuestManager.getTaskReward() == 0) {
                this.tipLines.add("★任务保证金：无");
            } else {
                this.tipLines.add("★任务保证金：" + QuestManager.getTaskReward() + "G");
            }

            this.tipLines.add("");
            this.tipLines.add("★任务目标：");
            int type = 0;
            int[][] completedList = QuestManager.getTaskArray(2);
            int[][] conditionList = QuestManager.getTaskArray(1);

            // Each goal pairs entry i of list 2 with entry i of list 1. The value from list 2 is
            // saved before the second loadReward call overwrites rewardValue.
            for (i = 0; i < completedList.length; i++) {
                type = completedList[i][0];
                this.loadReward(type, i, completedList);
                String completedValue = this.rewardValue;
                this.loadReward(type, i, conditionList);
                if (type == 3) {
                    String line = this.rewardName + " :" + completedValue + "次战斗";
                    // Battle goals are wrapped by hand. With lineSize 16 and a 240-pixel screen,
                    // text longer than 14 characters splits. If the name alone is too long, the
                    // count goes on its own line; otherwise only the suffix moves down.
                    if (this.rewardName.length() * this.lineSize > KeyMap.screenWidth - this.lineSize) {
                        this.tipLines.add(this.rewardName);
                        this.tipLines.add(completedValue + "次战斗");
                    } else if (line.length() * this.lineSize > KeyMap.screenWidth - this.lineSize) {
                        this.tipLines.add(this.rewardName + " :" + completedValue);
                        this.tipLines.add("次战斗");
                    } else {
                        this.tipLines.add(this.rewardName + " :" + completedValue + "次战斗");
                    }

                    this.tipLines.add("已经触发：" + this.rewardValue + "次");
                } else if (type == 4) {
                    // Type 4 goals show a step text picked by the entry's third column instead of
                    // loadReward output.
                    this.tipLines.add(QuestManager.steps[completedList[i][2]]);
                } else {
                    // The list 1 value appears before the slash and the list 2 value after it.
                    this.tipLines.add(this.rewardName + " :" + this.rewardValue + "/" + completedValue);
                }
            }
        }

        // Story lines are wrapped only when storyId points at a non-null message; paint repeats
        // this check before reading storyLines.
        if (StoryScene.storyId >= 0 && StoryScene.storyId < QuestManager.messages.length
                && QuestManager.messages[StoryScene.storyId] != null) {
            this.storyLines = RecordStoreHelper.wrapText(QuestManager.messages[StoryScene.storyId], 150);
        }

    }

    public final void paint(Graphics g) {
        this.frameCount++;
        g.drawImage(this.taskImage, this.imageX, this.imageY, 0);
        // textY moves down the panel as each line is drawn.
        this.textY = this.imageY + KeyMap.lineHeight + this.gap;

        int line;
        if (StoryScene.storyId >= 0 && StoryScene.storyId < QuestManager.messages.length
                && QuestManager.messages[StoryScene.storyId] != null) {
            this.showingStory = true;
            Easygame.Main.GameAssets.drawOutlinedText(g, "【剧情提示】", KeyMap.screenWidth >> 1, this.textY, 16777215, 10309638, 17);
            this.textY += KeyMap.lineHeight + this.gap;

            for (line = 0; line < this.storyLines.size(); line++) {
                Easygame.Main.GameAssets.drawOutlinedText(g, this.storyLines.get(line) + "", this.imageX + KeyMap.wideCharWidth, this.textY, 16777215,
                        10290811, 0);
                this.textY += KeyMap.lineHeight + this.gap;
            }
        } else {
            this.showingStory = false;
        }

        // Without a started task the tip lists are never filled, so only the placeholder is drawn.
        // Shift binds more loosely than minus, so y is (screenHeight - lineHeight) / 2.
        if (!QuestManager.taskStarted) {
            Easygame.Main.GameAssets.drawOutlinedText(g, "【暂无任务提示】", KeyMap.screenWidth >> 1, KeyMap.screenHeight - KeyMap.lineHeight >> 1, 16777215, 7355149,
                    17);
        } else {
            for (line = 0; line < this.taskLines.size(); line++) {
                Easygame.Main.GameAssets.drawOutlinedText(g, "【" + this.taskLines.get(line).toString() + "】", KeyMap.screenWidth >> 1, this.textY, 617849,
                        16777215, 17);
                this.textY += KeyMap.lineHeight;
            }

            this.textY += KeyMap.lineHeight - this.gap;
            Easygame.Main.GameAssets.drawOutlinedText(g, "【任务提示】", KeyMap.screenWidth >> 1, this.textY, 16777215, 10309638, 17);
            g.setColor(0);
            // More than one title line leaves room for 5 tips, one title line for 6, and a shorter
            // tip list shrinks the window to its size. A story hint leaves room for 2 tips when it
            // wraps to several lines and 3 otherwise.
            if (!this.showingStory) {
                if (this.taskLines.size() > 1 && this.tipLines.size() < 5) {
                    this.visibleCount = this.tipLines.size();
                } else if (this.taskLines.size() > 1) {
                    this.visibleCount = 5;
                } else if (this.taskLines.size() == 1 && this.tipLines.size() < 6) {
                    this.visibleCount = this.tipLines.size();
                } else if (this.taskLines.size() == 1) {
                    this.visibleCount = 6;
                }
            } else if (this.storyLines.size() > 1) {
                this.visibleCount = 2;
            } else {
                this.visibleCount = 3;
            }

            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }

            if (this.scrollOffset >= this.tipLines.size() - this.visibleCount) {
                this.scrollOffset = this.tipLines.size() - this.visibleCount;
            }

            if (this.tipLines.size() < this.visibleCount) {
                this.visibleEnd = this.tipLines.size();
            } else {
                this.visibleEnd = this.scrollOffset + this.visibleCount;
            }

            this.textY += KeyMap.wideCharWidth + this.gap;

            for (line = this.scrollOffset; line < this.visibleEnd; line++) {
                String s = this.tipLines.get(line).toString();
                // Lines starting with ★ are the section headings added by load and get a different
                // outline colour.
                if (s.startsWith("★")) {
                    Easygame.Main.GameAssets.drawOutlinedText(g, s, this.imageX + KeyMap.wideCharWidth, this.textY, 16777215, 10290811, 0);
                } else {
                    Easygame.Main.GameAssets.drawOutlinedText(g, s, this.imageX + KeyMap.wideCharWidth, this.textY, 16777215, 0, 0);
                }

                this.textY += KeyMap.wideCharWidth;
            }

            // The lower arrow shows when lines remain below, and the upper arrow shows when the
            // view has scrolled down. getBounce moves them by one pixel on alternate frames, in
            // opposite directions.
            if (this.visibleEnd < this.tipLines.size()) {
                this.arrowSprite.drawRegion(g, 1, KeyMap.screenWidth / 2 - this.gap, this.imageY + this.imageHeight - KeyMap.lineHeight - 4 + this.getBounce(), 0);
            }

            if (this.scrollOffset > 0) {
                this.arrowSprite.drawRegion(g, 0, KeyMap.screenWidth / 2 - this.gap, this.imageY + 8 - this.getBounce(), 0);
            }

        }
    }

    public final void update() {
        // Scroll steps are not bounded here; paint clamps them on the next frame.
        if (KeyMap.isKeyDown(KeyMap.keyDown)) {
            ++this.scrollOffset;
        }

        if (KeyMap.isKeyDown(KeyMap.keyUp)) {
            --this.scrollOffset;
        }

        if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
            this.sendAction(0, this);
        }

    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void dispose() {
        this.tipLines = null;
        // storyLines is cleared only when load created it.
        if (this.storyLines != null) {
            this.storyLines.clear();
        }
        this.storyLines = null;
        this.arrowSprite = null;
        this.rewardName = null;
        this.rewardValue = null;
        this.taskLines.clear();
        this.taskLines = null;
    }

    /**
     * Sets rewardName from the entry type: -1 is money, 0 a material, 1 equipment and 2 a monster,
     * each built from the id in column 1. Type 3 is a trigger location named after the map region
     * in column 1. Any other type keeps the previous name. rewardValue is always column 2 as text.
     */
    private void loadReward(int type, int index, int[][] data) {
        switch (type) {
            case -1:
                this.rewardName = "金钱";
                break;
            case 0:
                this.rewardName = GameItem.createMaterial(data[index][1]).getName();
                break;
            case 1:
                this.rewardName = GameItem.createEquipment(data[index][1]).getName();
                break;
            case 2:
                this.rewardName = Monster.createMonster(data[index][1]).getName();
                break;
            case 3:
                this.rewardName = MapManager.getMapName(QuestManager.mapRegions[data[index][1]][0]);
                this.rewardName = "在 " + this.rewardName + " 触发";
        }

        this.rewardValue = data[index][2] + "";
    }

    /**
     * Alternates between 1 and 2 with frameCount, which paint increments each frame.
     */
    private int getBounce() {
        return this.frameCount % 2 == 0 ? 1 : 2;
    }
}
