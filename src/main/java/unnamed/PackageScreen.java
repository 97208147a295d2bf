/*
 * Shows the inventory as three tabs (drugs, equipment, materials) over the shared lists in
 * Easygame.Main.GameAssets, and lets the player use, equip or discard items. Each frame, update
 * reads keys to switch tabs, move the cursor and open ListMenu dialogs, and handleDialog and
 * handleResult act on the dialog choices. paint draws the tab strip, the gold, the item list and
 * the message or confirm panels. drawItemList, called from paint, recomputes visibleEnd,
 * canScroll, cursorY and the description window, which the next update reads, so paint must run
 * between updates. Discarding equipment or materials goes through a count step (selecting,
 * onKeyHeld, confirmingDiscard) before consumeItem changes the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 药品/装备/材料界面
 */
public final class PackageScreen extends BaseScene implements DialogListener {

    /**
     * Only its height is used, as a vertical offset for the list rows and the empty-list hint.
     */
    private Image yaoImage;
    private Image backgroundImage;
    private Image selectTabImage;
    private Image tabImage;

    /**
     * Pixel unit for rows and text cells. Each list row advances GRID_SIZE + padding = 21 px.
     */
    private static final int GRID_SIZE = 16;

    /**
     * Sheet cut into 8 equal frames in load; tabs holds the frame index drawn for each tab.
     */
    private ImageSheet tabRenderer;
    /**
     * Item whose discard count is being chosen; onKeyHeld caps selectCount at its quantity, and
     * consumeItem overwrites it.
     */
    private GameItem selectedItem = null;
    /**
     * Index into the current tab's list. It is reset to 0 on tab switch, when paint finds the list
     * empty, and when consumeItem removes an entry.
     */
    private int cursor = 0;
    /**
     * Screen y of the highlighted row, written by drawItemList and used by the count overlay.
     */
    private int cursorY = 0;
    /**
     * True while a discard count is being chosen. It blocks tab switching, cursor moves and the
     * exit key, and routes held keys to selectCount.
     */
    private boolean selecting = false;
    /**
     * Discard count, kept between 1 and selectedItem's quantity by onKeyHeld; reset to 1 after
     * each discard.
     */
    private int selectCount = 1;
    /**
     * Set by actions and drawn by paint; the next update clears it first, so a message lasts until
     * the following update.
     */
    private boolean showMessage = false;
    /**
     * Second step of a discard: the first fire while selecting sets it, and the next fire performs
     * the discard.
     */
    private boolean confirmingDiscard = false;
    /**
     * Filled in load with one repeated ARGB value. It is the pixel source for the highlighted row
     * and for the message and confirm panels.
     */
    private int[] dialogBuffer;
    /**
     * Incremented once per drawItemList call and used as a frame counter for the hand jiggle and
     * the description scrolling. Being a byte it wraps, but modulo tests still hit zero on
     * multiples in the negative range.
     */
    private byte animTick;
    private String message = "";
    private int tabIndex = 0;
    private GameItem currentItem = null;
    /**
     * Cleared when useSelectedItem reports the last unit gone during an AttributeView use; set
     * back to true when that view closes in handleResult.
     */
    private boolean drugLeft = true;
    private boolean canScroll = true;
    /**
     * AttributeView opened when a drug is chosen for use; handleDialog later sets tip text on it.
     */
    private AttributeView pendingDialog = null;
    /**
     * Rows shown at once: 4 on the drug and equipment tabs, 7 on materials, which have no
     * description box.
     */
    private int visibleRows = 4;
    /**
     * Index of the first drawn row. Scrolling moves it one step at a time, and removal code
     * recomputes it.
     */
    private int scrollTop = 0;
    /**
     * Exclusive end of the drawn rows, computed in drawItemList. update compares cursor with it to
     * decide when to scroll down.
     */
    private int visibleEnd = 0;
    /**
     * Exclusive end of the description lines shown in the current three-line window.
     */
    private int listEnd = 0;
    /**
     * First description line shown. It advances every 20 (drug) or 30 (equipment) ticks and wraps
     * to 0, and is reset whenever the cursor or tab changes.
     */
    private int scrollTimer = 0;
    private int padding = 5;
    /**
     * originX and originY place the background centred on screen; every other coordinate is an
     * offset from them.
     */
    private int originX;
    private int originY;
    private int panelWidth;

    // 选项卡配置
    private int[] tabs = new int[]{Easygame.Main.GameAssets.stateWalk, 0, Easygame.Main.GameAssets.stateWin};

    /**
     * Passes the hash of a fixed string to the base constructor, the same scheme the dialog ids
     * below use.
     */
    public PackageScreen() {
        super("RolePackage".hashCode());
    }

    /**
     * Must run before paint, which dereferences every image and dialogBuffer loaded or built here.
     */
    public final void load() {
        yaoImage = ResourceManager.loadImageDirect("/menu", "yao.png");
        backgroundImage = ResourceManager.loadImageDirect("/menu", "bg1.png");

        tabImage = ResourceManager.loadImageDirect("/menu", "tab3.png");
        // 选中选项卡的标记
        selectTabImage = ResourceManager.loadImageDirect("/menu", "selectTab.png");

        Image tabsImage = ResourceManager.loadImageDirect("/menu", "tabs.png");
        tabRenderer = new ImageSheet();
        // Each frame is one eighth of the sheet's width and its full height.
        tabRenderer.addGrid(tabsImage, tabsImage.getWidth() / 8, tabsImage.getHeight());

        // 初始化对话框缓冲区
        dialogBuffer = new int[KeyMap.screenWidth * 20];
        // Every entry gets the same value, so any region read from the buffer is a uniform colour.
        for (int i = 0; i < dialogBuffer.length; i++) {
            dialogBuffer[i] = 0x504169E1;
        }

        // The background's centred position becomes the origin for all drawing.
        int[] position = Easygame.Main.GameAssets.centerPosition(backgroundImage);
        this.originX = position[0];
        this.originY = position[1];
        this.panelWidth = backgroundImage.getWidth();

    }

    /**
     * Draw order matters because later calls overlay earlier ones: tabs, background, gold,
     * description box, list, then the message and confirm panels on top.
     */
    public final void paint(Graphics graphics) {
        { // 绘制选项卡
            graphics.drawImage(tabImage, originX, originY, 0);
            // The marker steps 23 px per tab; for tab 2 it lands at originX + 58.
            graphics.drawImage(selectTabImage, originX + 12 + tabIndex * 23, originY + 3, 0);
        }

        { // 绘制选项卡图标
            for (int i = 0; i < tabs.length; i++) {
                if (i == tabIndex) {
                    // The active icon sits at y offset GRID_SIZE - padding = 11 and the others at
                    // 14, raising it by 3 px.
                    tabRenderer.drawRegion(graphics, tabs[i], originX + 15 + i * 23, originY + (GRID_SIZE - padding), 0);
                } else {
                    tabRenderer.drawRegion(graphics, tabs[i], originX + 15 + i * 23, originY + (GRID_SIZE - 2), 0);
                }
            }
        }

        // The background starts just below the tab strip.
        graphics.drawImage(backgroundImage, originX, originY + tabImage.getHeight(), 0);

        { // 绘制金钱数量
            graphics.setColor(0);
            // Gold total at originX + 112, originY + 8.
            Easygame.Main.GameAssets.drawOutlinedText(graphics, Easygame.Main.GameAssets.getGold() + "", originX + GRID_SIZE * 7, originY + GRID_SIZE / 2, 0, 0xFFF600, 0);
        }


        graphics.setColor(0);

        { // 绘制说明背景
            // Only drugs and equipment get a description box; case 2 falls out of the switch.
            switch (tabIndex) {
                case 0: // 药品
                case 1: // 装备
                    // 绘制药品属性背景
                    Easygame.Main.GameAssets.drawDialogBox(graphics, originX, originY + GRID_SIZE * 8 - 8, 175, 66);
                    break;
            }
        }


        switch (tabIndex) {
            case 0:
                // An empty list shows a hint instead and pins cursor to 0. drawItemList is
                // skipped, so visibleEnd and canScroll keep their last values.
                if (Easygame.Main.GameAssets.drugList.size() == 0) {
                    // 即空的提示
                    Easygame.Main.GameAssets.drawOutlinedText(graphics, "暂无药品列表", originX + GRID_SIZE, (originY + (GRID_SIZE / 2) + yaoImage.getHeight()), 0xF6BA05, 0, 0);
                    cursor = 0;
                } else {
                    drawItemList(Easygame.Main.GameAssets.drugList, graphics);
                }
                break;
            case 1:
                if (Easygame.Main.GameAssets.equipmentList.size() == 0) {
                    Easygame.Main.GameAssets.drawOutlinedText(graphics, "暂无装备列表", originX + GRID_SIZE, (originY + (GRID_SIZE / 2) + yaoImage.getHeight()), 0xF6BA05, 0, 0);
                    cursor = 0;
                } else {
                    drawItemList(Easygame.Main.GameAssets.equipmentList, graphics);
                }
                break;
            case 2:
                if (Easygame.Main.GameAssets.materialList.size() == 0) {
                    Easygame.Main.GameAssets.drawOutlinedText(graphics, "暂无材料列表", originX + GRID_SIZE, (originY + (GRID_SIZE / 2) + yaoImage.getHeight()), 0xF6BA05, 0, 0);
                    cursor = 0;
                } else {
                    drawItemList(Easygame.Main.GameAssets.materialList, graphics);
                }
                break;
        }

        if (showMessage) {
            // 绘制底色 显示提示信息
            int boxX = (KeyMap.screenWidth - message.length() * GRID_SIZE) / 2;
            int boxY = (KeyMap.screenHeight - GRID_SIZE) / 2;
            Easygame.Main.GameAssets.drawTiledPanel(graphics, boxX - 8, boxY - 8, (message.length() + 1) * GRID_SIZE, (GRID_SIZE * 2), dialogBuffer);
            Easygame.Main.GameAssets.drawOutlinedText(graphics, message, boxX, boxY, 0x071DF5, 0x09FEC1, 0);
        }

        // 是否丢弃确认面板
        if (confirmingDiscard) {
            // Fixed 147x72 panel with the question at top-left, "是" at bottom-left and "否" at
            // bottom-right. Only drawn here; fire means yes and soft right means no in update.
            int boxX = originX + 16, boxY = originY + 72;
            int width = 147, height = 72;
            Easygame.Main.GameAssets.drawTiledPanel(graphics, boxX, boxY, width, height, dialogBuffer);
            Easygame.Main.GameAssets.drawOutlinedText(graphics, "是否丢弃？", boxX + padding, boxY + padding, 0x0A37FA, 0xFFFF, 0);
            Easygame.Main.GameAssets.drawOutlinedText(graphics, "是", boxX + padding, boxY + height - GRID_SIZE - padding, 0xFFFFFF, 0xB509F5, 0);
            Easygame.Main.GameAssets.drawOutlinedText(graphics, "否", boxX + width - (GRID_SIZE + padding), boxY + height - GRID_SIZE - padding, 0xFFFFFF, 0xB509F5, 0);
        }

    }

    /**
     * Draws rows scrollTop up to visibleEnd, highlights the cursor row, then shows the cursor
     * item's description or stats and, while selecting, the count overlay. Along the way it
     * updates the scroll state that update reads.
     */
    private void drawItemList(ObjectList array, Graphics graphics) {
        animTick++;

        // 绘制各项物品
        int itemX = originX + GRID_SIZE + padding;
        // Y of the first row, below the tab strip.
        int itemY = originY + (KeyMap.narrowCharWidth + yaoImage.getHeight());

        // Short lists draw all rows; otherwise the window is scrollTop + visibleRows, e.g.
        // scrollTop 3 with 4 rows ends at 7.
        if (array.size() < visibleRows) {
            this.visibleEnd = array.size();
        } else {
            this.visibleEnd = scrollTop + visibleRows;
        }

        // Caps scrollTop at size - visibleRows so the window stays full, e.g. 6 items with 4 rows
        // allow at most 2. A list shorter than the window disables scrolling.
        if (array.size() >= visibleRows) {
            this.scrollTop = (scrollTop > array.size() - visibleRows ? array.size() - visibleRows : scrollTop);
            canScroll = true;
        } else {
            canScroll = false;
        }

        for (int i = scrollTop; i < visibleEnd; i++) {
            GameItem item = (GameItem) array.get(i);
            // The name comes from getName on every tab.
            String name = "";
            if (tabIndex == 0) {
                name = item.getName();
            }
            if (tabIndex == 1) {
                name = item.getName();
            }
            if (tabIndex == 2) {
                name = item.getName();
            }

            // The cursor row gets a translucent bar, the hand image and outlined text; the other
            // rows are plain strings.
            if (i == cursor) {//当在此项在移动时绘制框框
                graphics.setColor(0);
                // Copies a region of dialogBuffer with alpha processing on, as a bar panelWidth -
                // 24 px wide and 21 px tall.
                graphics.drawRGB(dialogBuffer, 50, 176, originX + GRID_SIZE, itemY, panelWidth - (GRID_SIZE + 8), GRID_SIZE + padding, true);
                // The hand's x alternates between originX + 1 and originX + 2 with animTick
                // parity, making it jiggle.
                graphics.drawImage(Easygame.Main.GameAssets.handImage, originX + ((animTick % 2) == 0 ? 1 : 2), itemY, 0);
                Easygame.Main.GameAssets.drawOutlinedText(graphics, name, itemX, itemY, 0xFFFFFF, 0x054D2A, 0);// 即发亮显示选择的
                Easygame.Main.GameAssets.drawOutlinedText(graphics, "× " + item.getQuantity(), originX + 127, itemY, 0x054D2A, 0xFFFFFF, 0);
                // Remembered so the count overlay at the end lines up with this row.
                cursorY = itemY;
                itemY += GRID_SIZE + padding;
            } else {
                graphics.setColor(0);
                graphics.drawString(name, itemX, itemY, 0);
                graphics.drawString("× " + item.getQuantity(), originX + 127, itemY, 0);
                itemY += GRID_SIZE + padding;
            }
        }

        // 开始绘制底部的说明
        int descriptionX = originX + (KeyMap.narrowCharWidth + padding);
        // Description text starts six rows (minus padding) below the first list row.
        int descriptionY = originY + (KeyMap.narrowCharWidth + yaoImage.getHeight() + GRID_SIZE * 6 - padding);


        // Relies on cursor being a valid index into the array passed in.
        GameItem item = (GameItem) array.get(cursor);
        if (item == null) {
            return;
        }

        // 绘制物品描述
        if (tabIndex == 0) {
            graphics.setColor(0);
            // Wraps the drug text to panelWidth - 35 and shows three lines at a time.
            ObjectList description = RecordStoreHelper.wrapText(item.getDescription(), panelWidth - 35);
            // With fewer than 3 lines all are shown; otherwise the window runs from scrollTimer to
            // scrollTimer + 3.
            if (description.size() < 3) {
                listEnd = description.size();
            } else {
                listEnd = scrollTimer + 3;
            }
            if (description.size() > 3) {
                // On every 20th tick the window moves down one line, returning to 0 past size - 3.
                // With 5 lines the window starts at 0, 1, 2, then 0 again.
                if ((animTick % 20) == 0) {
                    scrollTimer++;
                    scrollTimer = scrollTimer > description.size() - 3 ? 0 : scrollTimer;
                }
            }
            for (int i = scrollTimer; i < listEnd; i++) {
                Easygame.Main.GameAssets.drawOutlinedText(graphics, description.get(i).toString(), descriptionX, descriptionY, 0xFFFFFF, 0x666666, 0);
                descriptionY += GRID_SIZE;
            }
        }

        // 装备显示属性
        if (tabIndex == 1) {
            graphics.setColor(0);
            // Builds six newline-separated lines of paired stats; the critical value is always
            // written as 0.
            String description = "HP:" + item.getHp() + "  MP:" + item.getMp() + " AP:" + item.getSpeed() + "\n" +
                    "攻击:" + item.getAttack() + "    防御:" + item.getDefense() + "\n" +
                    "闪躲:" + item.getDodge() + "    土抗:" + item.getEarthResist() + "\n" +
                    "火抗:" + item.getFireResist() + "    水抗:" + item.getWaterResist() + "\n" +
                    "风抗:" + item.getWindResist() + "    光抗:" + item.getLightResist() + "\n" +
                    "暗抗:" + item.getDarkResist() + "    暴击:" + 0 + "\n";
            // Same three-line window as drugs, but wrapped to panelWidth - 20 and advanced every
            // 30 ticks.
            ObjectList descriptionList = RecordStoreHelper.wrapText(description, panelWidth - 20);
            if (descriptionList.size() < 3) {
                listEnd = descriptionList.size();
            } else {
                listEnd = scrollTimer + 3;
            }

            if (descriptionList.size() > 3) {
                if ((animTick % 30) == 0) {
                    scrollTimer++;
                    scrollTimer = scrollTimer > descriptionList.size() - 3 ? 0 : scrollTimer;
                }
            }
            for (int i = scrollTimer; i < listEnd; i++) {
                Easygame.Main.GameAssets.drawOutlinedText(graphics, descriptionList.get(i).toString(), descriptionX, descriptionY, 0xFFFFFF, 0x666666, 0);
                descriptionY += GRID_SIZE;
                // At the top of the cycle this pins the window end at three lines.
                if (scrollTimer == 0) {
                    listEnd = scrollTimer + 3;
                }
            }

        }

        // Covers the quantity column with a 40x21 filled box and writes the chosen count in it.
        if (selecting) {
            graphics.setColor(65535);
            graphics.fillRect(originX + 127, cursorY, GRID_SIZE * 2 + 8, GRID_SIZE + padding);
            graphics.setColor(0);
            graphics.drawString(selectCount + "", originX + 127, cursorY, 0);
        }

    }

    /**
     * Runs once per frame. The message is cleared first, then tab switching and cursor moves, then
     * the per-tab fire and soft-key actions.
     */
    public final void update() {

        // 退出消息
        if (showMessage) {
            // Clearing at the start lets a message set later in this call survive until the next
            // update.
            showMessage = false;
        }

        // 退出界面
        if (KeyMap.isKeyDown(KeyMap.keySoftRight) && !selecting) {
            // Hands action 0 to the base scene to leave the screen; blocked while a count is being
            // chosen.
            sendAction(0, this);
        }

        // 切换选项卡
        if (KeyMap.isKeyDown(KeyMap.keyRight) && !selecting) {
            // Wraps 2 → 0 and resets the cursor, list scroll and description scroll. Materials
            // switch to 7 rows because they have no description box.
            tabIndex = tabIndex + 1 >= 3 ? 0 : tabIndex + 1;
            cursor = 0;
            scrollTop = 0;
            scrollTimer = 0;
            listEnd = 0;
            if (tabIndex == 2) {
                visibleRows = 7;
            } else {
                visibleRows = 4;
            }
        }
        if (KeyMap.isKeyDown(KeyMap.keyLeft) && !selecting) {
            tabIndex = tabIndex - 1 < 0 ? 2 : tabIndex - 1;
            cursor = 0;
            scrollTop = 0;
            scrollTimer = 0;
            listEnd = 0;
            if (tabIndex == 2) {
                visibleRows = 7;
            } else {
                visibleRows = 4;
            }
        }

        // 选择项目
        if (KeyMap.isKeyDown(KeyMap.keyDown) && !selecting) {
            // Resetting the description scroll makes the newly selected item's text start at its
            // first line.
            scrollTimer = 0;
            listEnd = 0;
            switch (tabIndex) {
                case 0:
                    // Stops at the last index; on an empty list this gives -1, which paint turns
                    // back to 0.
                    cursor = cursor + 1 >= Easygame.Main.GameAssets.drugList.size() ? Easygame.Main.GameAssets.drugList.size() - 1 : cursor + 1;
                    break;
                case 1:
                    cursor = cursor + 1 >= Easygame.Main.GameAssets.equipmentList.size() ? Easygame.Main.GameAssets.equipmentList.size() - 1 : cursor + 1;
                    break;
                case 2:
                    cursor = cursor + 1 >= Easygame.Main.GameAssets.materialList.size() ? Easygame.Main.GameAssets.materialList.size() - 1 : cursor + 1;
                    break;
            }
            // Scrolls one row when the cursor passes the last drawn row; e.g. scrollTop 0 with 4
            // rows, cursor moving to 4 makes scrollTop 1.
            if (canScroll) {
                if (cursor >= visibleEnd) {
                    scrollTop++;
                }
            }

        }
        if (KeyMap.isKeyDown(KeyMap.keyUp) && !selecting) {
            scrollTimer = 0;
            listEnd = 0;
            // Decrements down to 0, and scrolls up one row when the cursor moves above scrollTop.
            if (cursor != -1) {
                cursor = cursor - 1 < 0 ? 0 : cursor - 1;
            }
            if (cursor < scrollTop) {
                scrollTop--;
            }

        }

        // An empty list returns early, so no menu or discard can start on it.
        switch (tabIndex) {
            case 0: {
                // 药品列表
                if (Easygame.Main.GameAssets.drugList.size() == 0) {
                    return;
                } else {
                    if (KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
                        // Menu options are separated by ";": option 0 uses a drug and 1 discards
                        // one. pendingActive is cleared while the menu is open and set true again
                        // when it closes in handleDialog or handleResult.
                        ListMenu dialog = new ListMenu("GameSelect_yao".hashCode());
                        // 即显示使用药品 和扔弃药品
                        dialog.setItems("使用药品;丢弃药品");
                        // Cleared only after the menu is built; the handlers below restore it.
                        pendingActive = false;
                        // 添加对话框到场景列表
                        sceneLoader.addObject(dialog);
                        // 添加监听器
                        dialog.setListener(this);
                    }
                }
                break;
            }
            case 1: {
                // 查看装备列表
                if (Easygame.Main.GameAssets.equipmentList.size() == 0) {
                    return;
                }
                if (KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
                    if (!selecting) {
                        // Option 0 equips the item; option 1 starts count selection in
                        // handleDialog.
                        ListMenu dialog = new ListMenu(("GameSelect_ZhuangBei").hashCode());
                        dialog.setItems("装 备;丢 弃");
                        pendingActive = false;
                        sceneLoader.addObject(dialog);
                        dialog.setListener(this);
                    }
                }
                // 即退出不要
                if (KeyMap.isKeyDown(KeyMap.keySoftRight) && selecting) {
                    selecting = false;
                }
                if (KeyMap.isKeyDown(KeyMap.keySoftRight) && confirmingDiscard) {
                    confirmingDiscard = false;
                    selecting = false;
                }
                // The confirm check comes first, so with the panel open fire discards selectCount.
                // Without the panel, fire while selecting only opens it.
                if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && confirmingDiscard && selecting) {
                    message = "已经丢弃";
                    consumeItem(1, selectCount);
                    selecting = false;
                    selectCount = 1;
                    confirmingDiscard = false;
                    showMessage = true;
                } else {
                    if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && selecting) {
                        confirmingDiscard = true;
                    }
                }
                break;
            }
            case 2: {
                if (Easygame.Main.GameAssets.materialList.size() == 0) {
                    return;
                }
                // 即退出不要
                if (KeyMap.isKeyDown(KeyMap.keySoftRight) && selecting) {
                    selecting = false;
                }
                if (KeyMap.isKeyDown(KeyMap.keySoftRight) && confirmingDiscard) {
                    confirmingDiscard = false;
                    selecting = false;
                }
                // Materials skip the menu: the first fire goes straight to count selection on the
                // item at cursor.
                if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && !selecting) {
                    selecting = true;
                    selectedItem = (GameItem) Easygame.Main.GameAssets.materialList.get(cursor);
                    message = "四方向键选择数量";
                    showMessage = true;
                } else if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && confirmingDiscard && selecting) {
                    consumeItem(2, selectCount);
                    selecting = false;
                    selectCount = 1;
                    confirmingDiscard = false;
                    message = "已经丢弃材料";
                    showMessage = true;
                } else if ((KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) && selecting) {
                    confirmingDiscard = true;
                }
                break;
            }
        }

    }

    /**
     * Type 1 acts on equipment and type 2 on materials, subtracting count at cursor. For quantity
     * 5: count 2 leaves 3, reported as updatedCount 3; count 5 removes the entry, resets cursor
     * and scrollTop, and reports 0.
     */
    private void consumeItem(int consumeType, int count) {
        if (consumeType == 1) {
            // 装备
            selectedItem = (GameItem) Easygame.Main.GameAssets.equipmentList.get(cursor);
            int updatedCount = 0;
            if ((selectedItem.getQuantity() - count) == 0) {
                Easygame.Main.GameAssets.equipmentList.removeAt(cursor);
                cursor = 0;
                scrollTop = 0;
            } else {
                ((GameItem) Easygame.Main.GameAssets.equipmentList.get(cursor)).setQuantity(selectedItem.getQuantity() - count);
                updatedCount = ((GameItem) Easygame.Main.GameAssets.equipmentList.get(cursor)).getQuantity();
            }
            if (QuestManager.taskStarted) {
                // Quest record of {category, item id, negative count}, with category 1 here and 0
                // on the material and drug paths.
                int[][] questProgress = new int[1][3];
                questProgress[0][0] = 1;
                questProgress[0][1] = selectedItem.getId();
                questProgress[0][2] = -count;
                QuestManager.updateProgressByCounts(questProgress, updatedCount);
            }
        }
        if (consumeType == 2) {
            selectedItem = (GameItem) Easygame.Main.GameAssets.materialList.get(cursor);
            int updatedCount = 0;
            if ((selectedItem.getQuantity() - count) == 0) {
                Easygame.Main.GameAssets.materialList.removeAt(cursor);
                cursor = 0;
                scrollTop = 0;
            } else {
                ((GameItem) Easygame.Main.GameAssets.materialList.get(cursor)).setQuantity(selectedItem.getQuantity() - count);
                updatedCount = ((GameItem) Easygame.Main.GameAssets.materialList.get(cursor)).getQuantity();
            }
            if (QuestManager.taskStarted) {
                int[][] questProgress = new int[1][3];
                questProgress[0][0] = 0;
                questProgress[0][1] = selectedItem.getId();
                questProgress[0][2] = -count;
                QuestManager.updateProgressByCounts(questProgress, updatedCount);
            }
        }
    }

    /**
     * While selecting: up +1, down -1, left +10, right -10, kept between 1 and the quantity. With
     * quantity 25 and count 20, left gives 25; from 8, right gives 1.
     */
    @Override
    public final void onKeyHeld() {
        if (KeyMap.isKeyDown(KeyMap.keyUp) && selecting) {
            selectCount = selectCount + 1 >= selectedItem.getQuantity() ? selectedItem.getQuantity() : selectCount + 1;
        }
        if (KeyMap.isKeyDown(KeyMap.keyDown) && selecting) {
            selectCount = selectCount - 1 <= 1 ? 1 : selectCount - 1;
        }
        if (KeyMap.isKeyDown(KeyMap.keyLeft) && selecting) {
            selectCount = selectCount + 10 >= selectedItem.getQuantity() ? selectedItem.getQuantity() : selectCount + 10;
        }
        if (KeyMap.isKeyDown(KeyMap.keyRight) && selecting) {
            selectCount = selectCount - 10 <= 1 ? 1 : selectCount - 10;
        }
    }

    public final void onKeyReleased() {
    }

    /**
     * Drops the image references; dialogBuffer and list state remain.
     */
    public final void dispose() {
        yaoImage = null;
        backgroundImage = null;
        selectTabImage = null;
        tabImage = null;
        tabRenderer = null;
    }

    /**
     * Works out which dialog answered by comparing source with the object registered under each
     * id.
     */
    public final void handleDialog(int option, Object source) {
        if (source.equals(sceneLoader.getObject("GameSelect_yao".hashCode()))) {
            // Captured before either option so both the use path and the discard path act on the
            // same drug.
            currentItem = (GameItem) Easygame.Main.GameAssets.drugList.get(cursor);
            // 即选择使用药品
            if (option == 0) {
                // Opening the view and listening to it comes before the menu is scheduled for
                // removal.
                pendingDialog = new AttributeView();
                sceneLoader.addObject(pendingDialog);
                pendingDialog.setListener(this);
                sceneLoader.scheduleRemoval("GameSelect_yao".hashCode());
            }
            // 即选择抛弃药品
            if (option == 1) {
                // Discard drops one unit without a count prompt and reactivates the screen.
                sceneLoader.scheduleRemoval("GameSelect_yao".hashCode());
                pendingActive = true;
                useSelectedItem();
            }
        }

        if (source.equals(sceneLoader.getObject("FriendAttribute".hashCode()))) {
            // Option 0 applies the drug to the hero; other options pick a companion by index. When
            // the last unit is used drugLeft turns false, so later picks show the exhausted tip.
            if (drugLeft) {
                if (option == 0) {
                    Easygame.Main.GameMain.hero.useItem(currentItem);
                } else {
                    Monster role = PartyRoster.getCompanion(option);
                    role.useItem(currentItem);
                }
                if (useSelectedItem() == 0) {
                    drugLeft = false;
                }
                pendingDialog.showTip(true);
                pendingDialog.setTipText(currentItem.getName() + "使用数量1");
            } else {
                pendingDialog.showTip(true);
                pendingDialog.setTipText("选中药品已经用完");
            }

        }
        if (source.equals(sceneLoader.getObject("GameSelect_ZhuangBei".hashCode()))) {
            pendingActive = true;
            sceneLoader.scheduleRemoval("GameSelect_ZhuangBei".hashCode());
            if (option == 0) {
                // Stats are applied first, then the worn list is searched for an item of the same
                // type. The last match wins, and -1 means the slot is free.
                int index = -1;
                // 这是要装备的
                GameItem item = (GameItem) Easygame.Main.GameAssets.equipmentList.get(cursor);
                RoleAttributeScreen.applyItemStats(item, true);
                for (int i = 0; i < Easygame.Main.GameAssets.wornEquipmentList.size(); i++) {
                    GameItem temp = (GameItem) Easygame.Main.GameAssets.wornEquipmentList.get(i);
                    if (temp.getType() == item.getType()) {
                        index = i;
                    }
                }

                // Free slot: wear the item, then remove it from the bag or decrement its count.
                if (index == -1) {
                    System.out.println("操作：直接添加");
                    // 可以直接穿上
                    Easygame.Main.GameAssets.wornEquipmentList.add(item);
                    if (((item.getQuantity() - 1) == 0)) {
                        Easygame.Main.GameAssets.equipmentList.removeAt(cursor);
                        System.out.println("直接删除");
                    } else {
                        item.setQuantity(item.getQuantity() - 1);
                        Easygame.Main.GameAssets.equipmentList.set(item, cursor);
                        System.out.println("数量－1");
                    }
                } else { // 替换操作

                    // Occupied slot: take off the old item and reverse its stats, wear the new
                    // one, decrement the bag entry, then return the old item to the bag.
                    System.out.println("替换的操作");
                    GameItem replacedItem = (GameItem) Easygame.Main.GameAssets.wornEquipmentList.get(index);
                    // 即替换的装备
                    Easygame.Main.GameAssets.wornEquipmentList.removeAt(index);
                    RoleAttributeScreen.applyItemStats(replacedItem, false);

                    Easygame.Main.GameAssets.wornEquipmentList.add(item);

                    if (((item.getQuantity() - 1) == 0)) {
                        System.out.println("直接删除装备");
                        // 直接删除
                        Easygame.Main.GameAssets.equipmentList.removeAt(cursor);
                    } else {
                        item.setQuantity(item.getQuantity() - 1);
                        Easygame.Main.GameAssets.equipmentList.set(item, cursor);
                        System.out.println("数量－1");
                    }

                    // 找出同名的装备 进行数量增加
                    int sameIndex = findSameItemIndex(replacedItem);
                    if (sameIndex != -1) {
                        GameItem tempItem = (GameItem) Easygame.Main.GameAssets.equipmentList.get(sameIndex);
                        tempItem.setQuantity(tempItem.getQuantity() + 1);
                        Easygame.Main.GameAssets.equipmentList.set(tempItem, sameIndex);
                        System.out.println("换下的装备+1");
                    } else { // 即添加换下去的装备
                        replacedItem.setQuantity(1);
                        Easygame.Main.GameAssets.equipmentList.add(replacedItem);
                        System.out.println("新添加换下的装备");
                    }
                }

                message = "已经装备";
                showMessage = true;
                // Pulls the cursor back if it now points one past the end. scrollTop puts it on
                // the last visible row, e.g. cursor 6 with 4 rows gives 3.
                cursor = cursor == Easygame.Main.GameAssets.equipmentList.size() ? Easygame.Main.GameAssets.equipmentList.size() - 1 : cursor;
                scrollTop = cursor - visibleRows + 1 <= 0 ? 0 : cursor - visibleRows + 1;
            }
            if (option == 1) {
                // Discard starts count selection on the item at cursor; the actual removal waits
                // for confirmation in update.
                selecting = true;
                selectedItem = (GameItem) Easygame.Main.GameAssets.equipmentList.get(cursor);
                message = "四方向键选择数量";
                showMessage = true;
            }
        }
    }

    /**
     * Closing any of the three dialogs schedules its removal and sets pendingActive true; closing
     * the attribute view also re-arms drugLeft.
     */
    public final void handleResult(int result, Object target) {
        if (target.equals(sceneLoader.getObject("GameSelect_yao".hashCode()))) {
            pendingActive = true;
            sceneLoader.scheduleRemoval("GameSelect_yao".hashCode());
        }

        if (target.equals(sceneLoader.getObject("GameSelect_ZhuangBei".hashCode()))) {
            pendingActive = true;
            sceneLoader.scheduleRemoval("GameSelect_ZhuangBei".hashCode());
        }

        if (target.equals(sceneLoader.getObject("FriendAttribute".hashCode()))) {

            pendingActive = true;
            sceneLoader.scheduleRemoval("FriendAttribute".hashCode());
            drugLeft = true;
        }
    }

    public final void handleWarEvent(int eventType, int lockedId, Object source, Object data) {
    }

    /**
     * Returns the first equipment index whose name equals the given item's, or -1 if none does.
     */
    private static int findSameItemIndex(GameItem sameItem) {
        // 这里查找 同名的UI物品
        for (int i = 0; i < Easygame.Main.GameAssets.equipmentList.size(); i++) {
            GameItem item = (GameItem) Easygame.Main.GameAssets.equipmentList.get(i);
            if (sameItem.getName().equals(item.getName())) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Removes one unit of the drug at cursor and returns 1 if some remain, 0 if the entry was
     * deleted. Quantity 3 becomes 2 and returns 1; quantity 1 removes the entry and returns 0. A
     * quest update of -1 is sent in both cases.
     */
    private int useSelectedItem() {
        int updatedCount = 0;
        int itemsLeft = 0;
        if (currentItem.getQuantity() <= 1) {
            Easygame.Main.GameAssets.drugList.removeAt(cursor);
        } else {
            ((GameItem) Easygame.Main.GameAssets.drugList.get(cursor)).setQuantity(currentItem.getQuantity() - 1);
            updatedCount = ((GameItem) Easygame.Main.GameAssets.drugList.get(cursor)).getQuantity();
            itemsLeft = 1;
        }
        if (QuestManager.taskStarted) { // 完成任务监听
            int[][] questProgress = new int[1][3];
            questProgress[0][0] = 0;
            questProgress[0][1] = currentItem.getId();
            questProgress[0][2] = -1;
            QuestManager.updateProgressByCounts(questProgress, updatedCount);
        }
        // If the last row was removed, cursor moves back one; scrollTop then keeps it on the last
        // visible row.
        cursor = cursor == Easygame.Main.GameAssets.drugList.size() ? Easygame.Main.GameAssets.drugList.size() - 1 : cursor;
        scrollTop = cursor - visibleRows + 1 <= 0 ? 0 : cursor - visibleRows + 1;
        return itemsLeft;
    }

}
