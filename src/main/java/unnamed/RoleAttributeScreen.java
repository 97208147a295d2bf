/*
 * Runs a tabbed character screen: stats, worn equipment, active skills, passive skills, friends,
 * plus a save and counter status view. paint draws the tab chosen by tabIndex and, for list tabs,
 * works out the visible window (scrollOffset, visibleEnd, canScrollDown) from pageSize; update
 * reads keys and uses those values to move the selection and scroll. So within a cycle, update
 * acts on the window left by the previous paint. load() sets the panel layout and resets
 * selection, scrolling and dialog state, and runs on each tab switch. Unequip, forget-skill and
 * dismiss-friend actions change the shared hero and GameAssets lists, with a confirm dialog for
 * skills and friends.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene object whose fields are shared between paint and update: update changes tabIndex, the
 * selection and the dialog flags, and the next paint draws from them. Left and right cycle
 * tabIndex through 0 to 4.
 */
public final class RoleAttributeScreen extends BaseScene
{

    /**
     * Two-frame sheet cut from the "r_ljiao" image: frame 0 is drawn as the left arrow and frame 1
     * as the right arrow on every tab, with a small bob.
     */
    private ImageSheet scrollArrows;
    private Image friendBackground;
    private Image itemBackground;
    private Image passiveBackground;
    private Image activeBackground;
    /**
     * Rows from PartyRoster.getFriendList(), fetched again on each friends-tab paint. Column 0 is
     * shown as the name, column 1 as the friendliness value, and column 2 is parsed as the integer
     * passed to dismissFriend.
     */
    private String[][] friendList;
    /**
     * Used only to centre the "(空)" and "暂无好友" placeholder texts.
     */
    private int viewWidth = KeyMap.screenWidth;  // 窗口宽度
    private int viewHeight =  KeyMap.screenHeight;  // 窗口高度

    /**
     * Running draw cursor: paint resets both values each frame, and the helper painters keep
     * advancing textY from that base.
     */
    private int textX, textY; // 文本绘制坐标

    /**
     * Rows visible at once. A left or right switch sets it to 5 for skill tabs and 3 for the
     * equipment tab, but the equipment paint forces it back to 2 every frame.
     */
    private int pageSize = 2;
    /**
     * 0 stats, 1 worn equipment, 2 active skills, 3 passive skills, 4 friends, 5 save flag and
     * counters.
     */
    private int tabIndex = 0;
    /**
     * Incremented once per paint; its parity picks the 1 or 2 pixel bob in getBobOffset.
     */
    private int tickCount = 0;
    private Spell[] activeSkills;
    private Spell[] passiveSkills;
    /**
     * Index of the first visible row. It is clamped in paint to at most length minus pageSize, and
     * stepped in update when the selection leaves the window.
     */
    private int scrollOffset = 0;        //滚动偏移量
    /**
     * Exclusive end of the visible rows as set by the last paint. update compares the new
     * selectedIndex with it to decide whether to scroll down.
     */
    private int visibleEnd = 0;          //滚动底
    /**
     * Index into whichever list the current tab shows. It is shared across tabs, so load() zeroes
     * it on every tab switch.
     */
    private int selectedIndex = 0; //选择索引项
    /**
     * Read only when moving left into a skill tab; load() resets it to true and nothing shown
     * clears it.
     */
    private boolean canSelectFirst = true; //是否可以初次进行索引
    /**
     * True when the list has at least pageSize entries; it gates downward scrolling in update.
     */
    private boolean canScrollDown = true;   //是否可以向下滚动
    /**
     * update clears this at the start of each call, so a message set during one update is painted
     * only until the next update runs.
     */
    private boolean showMessage=false;  //显示消息
    private String messageText; //对话框消息
    /**
     * Set per tab. In the equipment tab an empty value makes the unequip keys do nothing; paint
     * empties it when nothing is worn.
     */
    private String hintText= "遗忘"; //提示消息
    private int padding=5; //边界
    /**
     * Modal flag: while set, tab switching and list movement return early, and the right soft key
     * only closes the dialog.
     */
    private boolean confirmDialog = false; // 是否显示确认对话框
    /**
     * One ARGB buffer reused for the selection strip, the confirm dialog and the message box;
     * drawRGB is called with alpha processing on, so the pixels' alpha applies.
     */
    private int[] dialogBackgroundPixels;  //对话框背景
    private GameItem selectedItem;
    /**
     * Taken from globalData at construction so the layout code in load() can use its size; load()
     * fetches it again.
     */
    private Image masterHead = (Image)GameScreen.globalData.get("masterHead");
    private DigitRenderer mpFont;
    private DigitRenderer hpFont;
    private DigitRenderer labelFont;
    private DigitRenderer valueFont;
    private DigitRenderer statFont;
    private WorldView worldView;
    /**
     * Full bar length in pixels. The filled part is scaled from current over maximum in paintBars.
     */
    private int barWidth = 100;  // 血条宽度
    private int barHeight = 5;  // 血条高度
    private int hpBarX;   // 血条起点
    private int hpBarY;
    private int mpBarX;   // 蓝条起点
    private int mpBarY; // 蓝条 y坐标
    /**
     * Top-left corner and width of the centred role background, set in load() and used as the
     * origin for all layout.
     */
    private int panelX, panelY, panelWidth;  // 背景 x、y 坐标
    private Image roleBackground;
    /**
     * Also serves as a general spacing unit: icon size, detail-row height and indent steps all use
     * it.
     */
    private int itemSize =16; // 物品栏图标大小
    private int lineHeight = 16;  // 每项的行高


    // 构造器
    public RoleAttributeScreen(WorldView owner) {
        // The scene id is the hash of a fixed string, so every instance reports the same id.
        super("RoleAttribute".hashCode());
        // Kept only to pass to PartyRoster.dismissFriend.
        this.worldView = owner;
        // 初始化 DigitRenderer 实例
        hpFont = Easygame.Main.GameAssets.hpDigits;  // 血条数字字体
        // hpFont and mpFont draw the bar numbers, labelFont draws HP and valueFont draws MP on the
        // stats tab, and statFont draws the remaining stats.
        mpFont = Easygame.Main.GameAssets.mpDigits;  // 蓝条数字字体
        labelFont = Easygame.Main.GameAssets.redDigits;  // 标签数字字体
        valueFont = Easygame.Main.GameAssets.blueDigits;  // 数值数字字体
        statFont = Easygame.Main.GameAssets.yellowDigits;
        // 初始化主动技能
        if (Easygame.Main.GameMain.hero.getActionSkills()!= null) {
            this.activeSkills = Easygame.Main.GameMain.hero.getActionSkills();
        }
        // 初始化被动技能
        if (Easygame.Main.GameMain.hero.getPassiveSkills()!= null) {
            this.passiveSkills = Easygame.Main.GameMain.hero.getPassiveSkills();
        }
        // Twenty rows of screen width, all one colour, so any sub-rectangle drawn from it looks
        // the same.
        dialogBackgroundPixels = new int[KeyMap.screenWidth * 20];
        for (int i = 0; i < dialogBackgroundPixels.length; i++) {
            dialogBackgroundPixels[i] = 0x504169E1; // 半透明蓝色背景
        }
        // addGrid splits the arrow image using the 7 and 13 arguments; paint uses frame indices 0
        // and 1 from it.
        scrollArrows = new ImageSheet();
        scrollArrows.addGrid(GameScreen.globalData.getImage("r_ljiao"), 7, 13);
    }

    // 加载资源
    public final void load()
    {
        // Reloads every background image on each call. Because update calls load() on every tab
        // switch, switching tabs also reloads the images.
        this.passiveBackground = ResourceManager.loadImageDirect("/menu", "beiDong.png"); // 被动技能背景图
        this.activeBackground = ResourceManager.loadImageDirect("/menu", "zhuDong.png"); // 主动技能背景图
        this.friendBackground = ResourceManager.loadImageDirect("/menu", "friend.png");
        this.itemBackground = ResourceManager.loadImageDirect("/menu", "current.png");
        this.masterHead = GameScreen.globalData.getImage("masterHead");
        this.roleBackground = ResourceManager.loadImageDirect("/menu","Role_att.png");
        // centerPosition returns the x and y that centre the role background, and all tabs draw
        // their background at that same point.
        int[] pos = Easygame.Main.GameAssets.centerPosition(this.roleBackground);
        panelX = pos[0];
        panelY = pos[1];
        panelWidth = this.roleBackground.getWidth();
        // Resetting here makes each tab start at the top of its list with no dialog or message
        // left over from the previous tab.
        scrollOffset = 0;
        visibleEnd = 0;
        selectedIndex = 0;
        canSelectFirst = true;
        canScrollDown = true;
        confirmDialog = false;
        showMessage = false;
        // The HP bar starts right of the portrait plus one icon width and 3 px. Vertically hpBarY
        // = panelY + 8 + 5 + 3 = panelY + 16, and mpBarY = panelY + 33.
        hpBarX = panelX + masterHead.getWidth() + itemSize + 3;  // 血条起点
        mpBarX = hpBarX;   // 蓝条起点
        hpBarY = panelY + (lineHeight>>1) + padding + 3; // 血条 y坐标
        mpBarY = hpBarY + lineHeight + 1;
    }

    // 绘制界面
    public final void paint(Graphics g)
    {
        // Each frame draws the current tab, then both bobbing tab arrows near the panel edges at
        // three icon heights down.
        this.tickCount++;  // 更新动画帧
        textX = panelX + 8;
        // Base line below the portrait: panelY + (16 + 8 + 5) + head height, which is panelY + 29
        // + head height.
        textY = panelY + (itemSize+(itemSize/2)+padding) +masterHead.getHeight();
        switch (tabIndex) {
            case 0:
                // Stats tab: the left column starts 8 px lower and draws HP, MP, attack, defense,
                // speed, evasion and luck at 15 px steps.
                g.drawImage(roleBackground, panelX, panelY, 0); // 绘制背景图
                this.paintBars(g);
                textY += 8;
                int startY = textY;
                labelFont.drawNumber(g, Easygame.Main.GameMain.hero.getHp(), textX + 44, textY, 0); // 绘制生命值
                valueFont.drawNumber(g, Easygame.Main.GameMain.hero.getMp(),  textX + 44, textY += 15, 0); // 绘制蓝量
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getBaseDamage(), textX + 44, textY += 15, 0); // 绘制攻击
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getDefense(), textX + 44, textY += 15, 0); // 绘制防御
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getSpeed(), textX + 44, textY += 15, 0); // 绘制速度
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getEvasion(), textX + 44, textY += 15, 0); // 绘制闪避
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getLuck(), textX + 44, textY += 15, 0); // 绘制幸运

                // 绘制元素抗性
                textX = panelX + 92;
                // Returning to startY lines the six elemental resistances up row for row with the
                // left column, 92 px to the right.
                textY = startY;
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getResistEarth(), textX + 36, textY, 0); // 绘制土抗
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getResistFire(), textX + 36, textY += 15, 0); // 绘制火抗
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getResistWater(), textX + 36, textY += 15, 0); // 绘制水抗
                statFont.drawNumber(g,  Easygame.Main.GameMain.hero.getResistWind(), textX + 36, textY += 15, 0); // 绘制风抗
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getResistLight(), textX + 36, textY += 15, 0); // 绘制光抗
                statFont.drawNumber(g, Easygame.Main.GameMain.hero.getResistDark(), textX + 36, textY += 15, 0); // 绘制暗抗
                break;
            case 1:
                g.drawImage(itemBackground, panelX, panelY, 0);
                this.paintBars(g);
                g.setColor(0x228B22);
                ObjectList myItems = Easygame.Main.GameAssets.wornEquipmentList;
                // Reset every frame, so the equipment list shows two rows whatever value the tab
                // switch set.
                pageSize=2;
                int totalCount = myItems.size();
                // With nothing worn, the hint is cleared so the unequip keys in update return at
                // once.
                if (totalCount == 0) {
                    hintText = "";
                    Easygame.Main.GameAssets.drawOutlinedText(g, "(空)", (viewWidth-(itemSize << 1))/2 , viewHeight/2 + padding*3, 0xFFFFFF, 0xB509F5, 0);
                } else {
                    g.setColor(0x000000);
                    textX = panelX + (itemSize << 1);// 文字起点右移两个单位
                    String itemName;
                    // Example: with 5 items, pageSize 2 and scrollOffset 1, visibleEnd is 3, so
                    // rows 1 and 2 are drawn.
                    if (totalCount < pageSize) {
                        visibleEnd = totalCount;
                    } else {
                        visibleEnd = scrollOffset + pageSize;
                    }
                    // scrollOffset is clamped so the last page is never short; with fewer items
                    // than a page, scrolling down is turned off.
                    if (totalCount >= pageSize) {
                        scrollOffset = scrollOffset > totalCount - pageSize ?
                                totalCount - pageSize : scrollOffset;
                        canScrollDown = true;
                    } else {
                        canScrollDown = false;
                    }
                    textY += 10;
                    // The row equal to selectedIndex gets the shaded strip, the bobbing hand and
                    // white outlined text; the others are drawn in plain text. Rows are itemSize +
                    // 5 = 21 px apart.
                    for (int rowIndex = scrollOffset; rowIndex < visibleEnd; rowIndex++) {
                        g.setColor(0x000000);
                        selectedItem = (GameItem)myItems.get(rowIndex);
                        itemName = selectedItem.getName();

                        // 高亮当前选中项
                        if (rowIndex == selectedIndex) {
                            // 绘制半透明选择框
                            g.drawRGB(dialogBackgroundPixels, 50, 176, panelX + itemSize,
                                    textY, panelWidth - 24, lineHeight + 3, true);
                            // 绘制选择图标(使用手指图标)
                            g.drawImage(Easygame.Main.GameAssets.handImage, panelX + (itemSize / 2 + getBobOffset()), textY, 0);
                            // 绘制物品名称（高亮）
                            Easygame.Main.GameAssets.drawOutlinedText(g, selectedItem.getName(), textX, textY, 0xFFFFFF, 0x054D2A, 0);
                        } else {
                            KeyMap.drawString(g, itemName, textX, textY, 0);
                        }
                        // 移动到下一行
                        textY += itemSize+5;
                    }
                    g.setColor(0x0A67AD);
                    // The detail block is drawn from a fixed base under the portrait, not below
                    // the list, and describes only the selected item.
                    selectedItem = (GameItem)myItems.get(selectedIndex);
                    textY = panelY + (itemSize + 8) +masterHead.getHeight(); //起始点
                    // Collects labels only for non-zero attack, defense, dodge and the six
                    // resistances, so an item with no bonuses shows only the HP/MP/AP line.
                    Vector str_vector = new Vector();
                    if (selectedItem.getAttack() != 0) {
                        str_vector.addElement("攻击:" + selectedItem.getAttack());
                    }
                    if (selectedItem.getDefense() != 0) {
                        str_vector.addElement("防御:" + selectedItem.getDefense());
                    }
                    if (selectedItem.getDodge() != 0) {
                        str_vector.addElement("闪躲:" + selectedItem.getDodge());
                    }
                    if (selectedItem.getEarthResist()!= 0) {
                        str_vector.addElement("土抗:" + selectedItem.getEarthResist());
                    }
                    if (selectedItem.getFireResist()!= 0) {
                        str_vector.addElement("火抗:" + selectedItem.getFireResist());
                    }
                    if (selectedItem.getWaterResist() != 0) {
                        str_vector.addElement("水抗:" + selectedItem.getWaterResist());
                    }
                    if (selectedItem.getWindResist() != 0) {
                        str_vector.addElement("风抗:" + selectedItem.getWindResist());
                    }
                    if (selectedItem.getLightResist() != 0) {
                        str_vector.addElement("光抗:" + selectedItem.getLightResist());
                    }
                    if (selectedItem.getDarkResist() != 0) {
                        str_vector.addElement("暗抗:" + selectedItem.getDarkResist());
                    }
                    // HP, MP and speed (labelled AP) are always shown, even when zero, 48 +
                    // padding px below the detail base.
                    Easygame.Main.GameAssets.drawOutlinedText(g,
                            "HP:" + selectedItem.getHp() + "  " +
                                    "MP:" + selectedItem.getMp() + " " +
                                    "AP:" + selectedItem.getSpeed(),
                            panelX + (itemSize >> 1) + padding,
                            textY += 48 + padding, 0xFFFFFF, 0, 0);
                    // Pads to an even count so the two-column loop can take pairs. For example, 3
                    // labels become 4 and draw as 2 rows with an empty right cell.
                    if(str_vector.size()%2 != 0){
                        str_vector.addElement("");
                    }
                    textY += itemSize;
                    // 每行两列显示属性
                    for (int i = 0; i < (str_vector.size() / 2); i++, textY += itemSize) {
                        // Even indices go in the left column at panelX + 13 and odd ones at panelX
                        // + 88; each pair moves down itemSize.
                        Easygame.Main.GameAssets.drawOutlinedText(g, str_vector.elementAt(i * 2).toString(), panelX + 8 + padding, textY, 0xFFFFFF, 0, 0);
                        Easygame.Main.GameAssets.drawOutlinedText(g, str_vector.elementAt(i * 2 + 1).toString(), panelX + 88, textY, 0xFFFFFF, 0, 0);
                    }
                }
                if (showMessage) {
                    // The box is sized by character count at 16 px each. For the 6-character
                    // "已经卸下装备", msgX = (screenWidth - 96) / 2, and the panel starts 8 px left and
                    // up and is 112 px wide and 32 px high.
                    int msgX = (KeyMap.screenWidth - (messageText.length()) *itemSize  )/2;
                    int msgY = (KeyMap.screenHeight - (lineHeight))/2;
                    Easygame.Main.GameAssets.drawTiledPanel(g, msgX-8, msgY-8,
                            (messageText.length()+1) * itemSize, lineHeight<<1, dialogBackgroundPixels);
                    Easygame.Main.GameAssets.drawOutlinedText(g, messageText, msgX, msgY,
                            0x071DF5, 0x09FEC1, 0);
                }
                g.setColor(0x000000);
                break;
            case 2:
                this.paintSkills(g,activeSkills,"主动技能");
                break;
            case 3:
                this.paintSkills(g,passiveSkills,"被动技能");
                break;
            case 4:
                this.paintFriends(g);
                break;
            case 5:
                // Shows ChargeWindow.isSave as on or off, plus three ChargeWindow counters, one
                // KeyMap.lineHeight apart.
                g.drawImage(friendBackground, panelX, panelY, 0);
                this.paintBars(g);
                String message = ChargeWindow.isSave ?"存档功能：开启": "存档功能:未开启";
                Easygame.Main.GameAssets.drawOutlinedText(g, message, panelX + 25, textY, 0xFFFFFF, 0x054D2A, 0);
                Easygame.Main.GameAssets.drawOutlinedText(g, "幸运点数：" + ChargeWindow.xingYunKa, panelX + 25, textY + KeyMap.lineHeight, 0xFFFFFF, 0x054D2A, 0);
                Easygame.Main.GameAssets.drawOutlinedText(g, "营养剂：" + ChargeWindow.yinYangJi+"滴", panelX + 25, textY + (KeyMap.lineHeight<<1), 0xFFFFFF, 0x054D2A, 0);
                Easygame.Main.GameAssets.drawOutlinedText(g, "魔力剂：" + ChargeWindow.moLiJi+"滴", panelX + 25, textY + (KeyMap.lineHeight<<1)+KeyMap.lineHeight, 0xFFFFFF, 0x054D2A, 0);
                break;
        }
        // 添加左右箭头图标
        g.setColor(147, 17, 17);  // 深红色
        // 左箭头（左侧）
        scrollArrows.drawRegion(g, 0,
                panelX+ (itemSize - getBobOffset()),
                panelY+ (itemSize*3),
                0);
        // 右箭头（右侧）
        scrollArrows.drawRegion(g, 1,
                panelX+ (panelWidth - itemSize + getBobOffset()),
                panelY+ (itemSize*3),
                0);
    }

    /**
     * Draws the friends tab: the roster rows with selection, the placeholder when empty, then the
     * confirm dialog and message box on top.
     */
    private void paintFriends(Graphics g) {
        g.drawImage(this.friendBackground, this.panelX, this.panelY, 0);
        this.paintBars(g);
        // Fetched on every paint, so update's wrap-around uses the length from the last paint.
        friendList = PartyRoster.getFriendList();
        // The list is drawn only when StoryScene.storyId is above -4; otherwise only the
        // placeholder text appears.
        if (StoryScene.storyId > -4) {
            for (int i = 0; i < friendList.length; i++) {
                // textY is advanced before each row is drawn, so the first friend sits lineHeight
                // + 3 = 19 px below the base line.
                if (selectedIndex == i) {
                    g.drawRGB(dialogBackgroundPixels, 50, 176, panelX + itemSize,
                            textY += lineHeight+3, (panelWidth - (itemSize+8)), lineHeight+3, true);
                    Easygame.Main.GameAssets.drawOutlinedText(g,
                            friendList[i][0] +
                                    ": 友好度 " +
                                    friendList[i][1],
                            panelX + 25, textY, 0xFFFFFF, 0x054D2A, 0);
                    //手指是绘制选中状态的绘制
                    g.drawImage(Easygame.Main.GameAssets.handImage, panelX + (8 + getBobOffset()), textY, 0);
                } else {
                    // Unselected rows are plain black text at the same 19 px pitch as the
                    // highlighted row.
                    g.setColor(0x000000);
                    KeyMap.drawString(g,
                            friendList[i][0] +
                                    ": 友好度 " +
                                    friendList[i][1],
                            panelX + 25, textY += (lineHeight+3), 0);
                }
            }
        } else {
            Easygame.Main.GameAssets.drawOutlinedText(g, "暂无好友", (viewWidth - (itemSize << 2)) / 2, textY + lineHeight * 3, 0xFFFFFF, 0x780143, 0);
        }
        // A non-empty roster sets the hint to the dismiss label; an empty one clears it and draws
        // the placeholder.
        if (friendList.length != 0) {
            hintText = "请出队伍";
        } else {
            hintText = "";
            Easygame.Main.GameAssets.drawOutlinedText(g, "暂无好友", (viewWidth - (itemSize << 2)) / 2, textY + lineHeight * 3, 0xFFFFFF, 0x780143, 0);
        }

        // A 147 by 72 panel at panelX + 16, panelY + 72, with the question at the top, "是"
        // bottom-left and "否" bottom-right.
        if (confirmDialog) {
            int dx= panelX + 16, dy= panelY + 72;
            Easygame.Main.GameAssets.drawTiledPanel(g, dx, dy, 147,72, dialogBackgroundPixels);
            Easygame.Main.GameAssets.drawOutlinedText(g, "确认请出该好友？", dx + padding, dy + padding,
                    0x0A37FA, 0xFFFF, 0);
            Easygame.Main.GameAssets.drawOutlinedText(g, "是", dx + padding, dy + 72 - lineHeight - padding, 0xFFFFFF, 0xB509F5, 0);
            Easygame.Main.GameAssets.drawOutlinedText(g, "否", dx + 147 - (itemSize + padding), dy + 72 - lineHeight - padding,
                    0xFFFFFF, 0xB509F5, 0);
        }

        // Same message box layout as the equipment tab, used here for the quest-lock message set
        // in update.
        if (showMessage) {
            int msgX = (KeyMap.screenWidth - (messageText.length()) *itemSize  )/2;
            int msgY = (KeyMap.screenHeight - (lineHeight))/2;
            Easygame.Main.GameAssets.drawTiledPanel(g, msgX-8, msgY-8, (messageText.length()+1) * itemSize, (lineHeight)<<1, dialogBackgroundPixels);
            Easygame.Main.GameAssets.drawOutlinedText(g, messageText, msgX, msgY, 0x071DF5, 0x09FEC1, 0);
        }
    }

    // 绘制技能的方法
    private void paintSkills(Graphics g, Spell skills[],String title)
    {
        // Only the title string chooses the background, so callers must pass exactly "主动技能" to get
        // the active-skill art.
        if(title.equals("主动技能")){
            g.drawImage( this.activeBackground ,this.panelX,this.panelY, 0 );
        }else{
            g.drawImage(this.passiveBackground, this.panelX, this.panelY, 0);
        }
        this.paintBars(g);
        g.setColor(0x228B22);
        // A null array shows "暂无" and clears the hint; an empty non-null array draws no rows.
        if (skills == null) {
            // 没有技能时显示提示
            Easygame.Main.GameAssets.drawOutlinedText(g,  "暂无",(viewWidth-(itemSize << 1))/2, textY + lineHeight * 3, 0xFFFFFF, 0x780143, 0);
            hintText = "";
        } else {
            // The hint is set back to the forget label whenever the array exists.
            hintText = "遗忘";
            g.setColor(0x000000);
            Spell skill;
            String skillName;
            textX = panelX + itemSize;  // 技能名称区域
            textY += (itemSize/2) ;
            // Same paging rule as the equipment list: a list shorter than a page shows all of it,
            // otherwise the window is pageSize rows from scrollOffset.
            if (skills.length < pageSize) {
                visibleEnd = skills.length;
            } else {
                visibleEnd = scrollOffset + pageSize;
            }
            if (skills.length >= pageSize) {
                scrollOffset = scrollOffset > skills.length - pageSize ?
                        skills.length - pageSize : scrollOffset;
                canScrollDown = true;
            } else {
                canScrollDown = false;
            }
            // 绘制所有可见技能，遇到空技能时停止
            for (int rowIndex = scrollOffset; rowIndex < visibleEnd && skills[rowIndex] != null; rowIndex++)
            {
                // The loop stops at the first null entry, so null slots in the hero's array end
                // the visible list early.
                g.setColor(0x000000);
                skill = skills[rowIndex];
                skillName = skill.getName();  // 使用Spell的getName()方法
                if(rowIndex == selectedIndex) {
                    // 绘制半透明选择框
                    g.drawRGB(dialogBackgroundPixels, 50, 176, panelX + itemSize, textY, panelWidth - 24, lineHeight + 3, true);
                    g.drawImage(Easygame.Main.GameAssets.handImage, panelX + getBobOffset(), textY, 0);
                    Easygame.Main.GameAssets.drawOutlinedText(g, skillName, textX, textY, 0xFFFFFF, 0x054D2A, 0);
                    // The level sits three icon widths from the right edge; the highlighted copy
                    // is shifted 2 px left of the plain one.
                    Easygame.Main.GameAssets.drawOutlinedText(g, "Lv:" + skill.getSkillLevel(), panelX + panelWidth - itemSize * 3 - 2, textY, 0xFFFFFF, 0x054D2A, 0);
                } else {
                    KeyMap.drawString(g, skillName, textX, textY, 0);
                    KeyMap.drawString(g, "Lv:" + skill.getSkillLevel(), panelX + panelWidth - itemSize * 3, textY, 0);
                }
                // Skill rows are itemSize + 2 = 18 px apart.
                textY += itemSize  + 2;
            }
        }

        // Same panel layout as the friend dialog. The first confirm press in update sets this
        // flag, and the second performs the forget.
        if (confirmDialog) {
            int dx= panelX + 16, dy= panelY + 72;
            Easygame.Main.GameAssets.drawTiledPanel(g, dx, dy,   147,72, dialogBackgroundPixels);
            Easygame.Main.GameAssets.drawOutlinedText(g, "确认遗忘该技能？", dx + padding, dy + padding,0x0A37FA ,0xFFFF , 0);
            Easygame.Main.GameAssets.drawOutlinedText(g, "是", dx + padding, dy + 72 - lineHeight - padding, 0xFFFFFF, 0xB509F5, 0);
            Easygame.Main.GameAssets.drawOutlinedText(g, "否", dx + 147 - (itemSize + padding), dy + 72 - lineHeight - padding, 0xFFFFFF, 0xB509F5, 0);
        }
    }

    /**
     * Handles one frame of input: clear the message, then left/right tab switching, the right soft
     * key, then per-tab movement and actions. Several branches return early, so a single call
     * handles at most one of the dialog actions.
     */
    public final void update() {

        // 更新消息显示状态
        if (showMessage) {
            // Clearing first means a message set later in this call survives into the next paint.
            showMessage = false;
        }
        //切换标签
        if (KeyMap.isKeyDown(KeyMap.keyLeft)) {
            if(confirmDialog==true) return;
            // Moving left from tab 0 wraps to 4.
            tabIndex = (tabIndex - 1) < 0 ? 4 : (tabIndex - 1);
            if (tabIndex == 2 || tabIndex == 3) {
                pageSize = 5;
                // For both skill tabs, the hint is cleared only when activeSkills is null, even
                // when entering the passive tab.
                if (canSelectFirst && activeSkills == null) {
                    hintText = "";
                } else {
                    hintText = "遗忘";
                }
            }
            if (tabIndex == 1){
                pageSize = 3;
                if(Easygame.Main.GameAssets.wornEquipmentList.size()!= 0){
                    hintText = "卸下";
                } else {
                    hintText = "";
                }
            }
            // Resets selection, scrolling and the dialog so indices from the old tab do not carry
            // over.
            load();
        }
        if (KeyMap.isKeyDown(KeyMap.keyRight)) {
            if(confirmDialog==true) return;
            // Moving right from tab 4 wraps to 0.
            tabIndex = (tabIndex + 1) >= 5 ? 0 : (tabIndex + 1);
            if (tabIndex == 2 || tabIndex == 3) {
                pageSize = 5;
                hintText = "遗忘";
            }
            if (tabIndex == 1){
                pageSize = 3;
                hintText = "卸下";
            }
            load();
        }
        // With a dialog open this only closes it; otherwise it calls sendAction with action 0 and
        // stops handling input for this call.
        if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
            if(confirmDialog==true) {
                confirmDialog = false;
                System.out.println("已经取消");
                return;
            }
            sendAction(0, this);
            return;
        }
        switch(tabIndex) {
            case 1:
                if (KeyMap.isKeyDown(KeyMap.keyDown)) {
                    // Down clamps at the last item. Example: 4 items, offset 0, visibleEnd 2;
                    // moving from 1 to 2 gives 2 >= 2, so scrollOffset becomes 1.
                    selectedIndex = (selectedIndex + 1) >= Easygame.Main.GameAssets.wornEquipmentList.size() ? Easygame.Main.GameAssets.wornEquipmentList.size() - 1 : (selectedIndex + 1);
                    if (canScrollDown) {
                        if (selectedIndex >= visibleEnd) {
                            scrollOffset++;
                        }
                    }
                }
                if (KeyMap.isKeyDown(KeyMap.keyUp)) {
                    // Up clamps at 0 and scrolls up one row when the selection goes above the
                    // window.
                    selectedIndex = (selectedIndex - 1) < 0 ? 0 : (selectedIndex - 1);
                    if (selectedIndex < scrollOffset) {
                        scrollOffset--;
                    }
                }
                // Unequip: subtract the item's bonuses, remove it from the worn list, then return
                // it to the equipment bag.
                if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
                    if (hintText.equals("")) return;
                    GameItem selectedItem = (GameItem) Easygame.Main.GameAssets.wornEquipmentList.get(selectedIndex);
                    // Runs before removal so the hero loses exactly the bonuses added when the
                    // item was equipped.
                    applyItemStats(selectedItem,false);
                    Easygame.Main.GameAssets.wornEquipmentList.removeAt(selectedIndex);
                    // 放回背包
                    // 查找是否已存在同名物品
                    int existingIndex = -1;
                    // Matches by name and does not break, so with duplicate names the last match
                    // wins.
                    for (int i = 0; i < Easygame.Main.GameAssets.equipmentList.size(); i++) {
                        GameItem item = (GameItem) Easygame.Main.GameAssets.equipmentList.get(i);
                        if (item.getName().equals(selectedItem.getName())) {
                            existingIndex = i;
                        }
                    }
                    if (existingIndex != -1) { // 物品已存在，叠加数量
                        // Stacking keeps one bag entry per name and writes it back at its index.
                        GameItem existingItem = (GameItem) Easygame.Main.GameAssets.equipmentList.get(existingIndex);
                        existingItem.setQuantity(existingItem.getQuantity() + 1);
                        Easygame.Main.GameAssets.equipmentList.set(existingItem, existingIndex);
                    } else {
                        // 获得物品
                        selectedItem.setQuantity(1);
                        // A new bag entry starts at quantity 1, even if the worn item carried
                        // another count.
                        Easygame.Main.GameAssets.equipmentList.add(selectedItem);
                    }
                    // 输出背包状态
                    for (int i = 0; i < Easygame.Main.GameAssets.equipmentList.size(); i++) {
                        // Prints every bag entry as name:quantity to the console after each
                        // unequip.
                        GameItem item = (GameItem) Easygame.Main.GameAssets.equipmentList.get(i);
                        System.out.println(item.getName() + ":" + item.getQuantity());
                    }
                    // Shown until the next update clears showMessage.
                    messageText = "已经卸下装备";
                    showMessage = true;
                    // 重置相关状态
                    selectedIndex = 0;
                    // Back to the top, since the removed row may have been the last visible one.
                    scrollOffset = 0;
                    visibleEnd = 0;
                }
                break;
            case 2:
                if (KeyMap.isKeyDown(KeyMap.keyDown)) {
                    // Blocked while the dialog is open or there are no active skills; otherwise it
                    // clamps at the last index and scrolls like the equipment list.
                    if(activeSkills==null||confirmDialog==true) return;
                    selectedIndex = (selectedIndex + 1) >= activeSkills.length ?  activeSkills.length - 1 : (selectedIndex + 1);
                    if (canScrollDown) {
                        if (selectedIndex >= visibleEnd) {
                            scrollOffset++;
                        }
                    }
                }
                if (KeyMap.isKeyDown(KeyMap.keyUp)) {
                    // With the dialog open, pressing up returns before any other key is handled.
                    if(confirmDialog==true) return;
                    selectedIndex = (selectedIndex - 1) < 0 ? 0 : (selectedIndex - 1);
                    if (selectedIndex < scrollOffset) {
                        scrollOffset--;
                    }
                }
                if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
                    // The first confirm press only opens the dialog; the second calls
                    // updateActionSkill with code 2 on the selected skill.
                    if(activeSkills==null) return;
                    if(confirmDialog==false){
                        confirmDialog = true;
                        return;
                    }
                    if(confirmDialog==true){
                        System.out.println("selectIndex:"+selectedIndex);
                        Easygame.Main.GameMain.hero.updateActionSkill(activeSkills[selectedIndex], (byte)2);
                        // The array is fetched again after the change, and the selection goes back
                        // to the top so it cannot point past a shorter list.
                        activeSkills= Easygame.Main.GameMain.hero.getActionSkills();
                        scrollOffset= 0;
                        selectedIndex= 0;
                        this.confirmDialog= false;
                    }
                }
                break;
            case 3:
                if (KeyMap.isKeyDown(KeyMap.keyDown)) {
                    // Same flow as the active tab, but on the passive array and
                    // updatePassiveSkill.
                    if(passiveSkills==null||confirmDialog==true) return;
                    selectedIndex = (selectedIndex + 1) >= passiveSkills.length ?  passiveSkills.length - 1 : (selectedIndex + 1);
                    if (canScrollDown) {
                        if (selectedIndex >= visibleEnd) {
                            scrollOffset++;
                        }
                    }
                }
                if (KeyMap.isKeyDown(KeyMap.keyUp)) {
                    if(confirmDialog==true) return;
                    selectedIndex = (selectedIndex - 1) < 0 ? 0 : (selectedIndex - 1);
                    if (selectedIndex < scrollOffset) {
                        scrollOffset--;
                    }
                }
                if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)){
                    if(passiveSkills==null) return;
                    // First press opens the dialog; the next press while it is open applies the
                    // change.
                    if(confirmDialog==false){
                        confirmDialog = true;
                        return;
                    }
                    if(confirmDialog==true){
                        System.out.println("selectIndex:"+selectedIndex);
                        Easygame.Main.GameMain.hero.updatePassiveSkill(passiveSkills[selectedIndex], (byte)2);
                        // Fetched again after the change, with the selection and scroll reset to
                        // the top.
                        passiveSkills = Easygame.Main.GameMain.hero.getPassiveSkills();
                        scrollOffset= 0;
                        selectedIndex= 0;
                        this.confirmDialog= false;
                    }
                }
                break;
            case 4:
                if(KeyMap.isKeyDown(KeyMap.keyDown)) {
                    if(confirmDialog==true) return;
                    // Unlike the other lists, friend selection wraps: down from the last row goes
                    // to 0, and up from 0 goes to the last row.
                    selectedIndex = (selectedIndex + 1) >= friendList.length ?  0: (selectedIndex + 1);
                }
                if(KeyMap.isKeyDown(KeyMap.keyUp)) {
                    if(confirmDialog==true) return;
                    selectedIndex = (selectedIndex - 1) < 0 ? friendList.length - 1 : (selectedIndex - 1);
                }
                // First press: nothing if the roster is empty; if QuestManager.taskStarted, show
                // the refusal message instead of opening the dialog.
                if((KeyMap.isKeyDown(KeyMap.keyFire)||KeyMap.isKeyDown(KeyMap.keySoftLeft)) && confirmDialog==false) {
                    if(friendList.length==0) return;
                    if(QuestManager.taskStarted){
                        showMessage=true;
                        messageText="有任务不准提出好友";
                        return;
                    }
                    confirmDialog=true;
                    return;
                }
                // 确认对话框中按下确认键时请出好友
                if((KeyMap.isKeyDown(KeyMap.keyFire)||KeyMap.isKeyDown(KeyMap.keySoftLeft)) && confirmDialog==true) {
                    // The dialog closes whatever the result; the selection resets only when
                    // dismissFriend returns true, using the id parsed from column 2.
                    confirmDialog=false;
                    if (PartyRoster.dismissFriend(Integer.parseInt(friendList[selectedIndex][2]) , worldView)) {
                        selectedIndex=0;
                    }
                }
                break;
        }
    }

    /**
     * Empty hook; this screen reacts only to presses polled in update.
     */
    public final void onKeyHeld()
    {

    }

    /**
     * Empty hook, kept alongside onKeyHeld.
     */
    public final void onKeyReleased()
    {

    }

    /**
     * Drops the lists, strings, HP/MP fonts and three backgrounds; the other images and fonts stay
     * referenced.
     */
    public final void dispose()
    {
        friendList = null;
        activeSkills = null;
        passiveSkills = null;
        messageText = null;
        hintText = null;
        mpFont = null;
        hpFont = null;
        passiveBackground = null;
        activeBackground = null;
        roleBackground = null;
    }


    // 获取动画偏移量
    private int getBobOffset() {
        // 按帧交替返回 1 和 2
        return tickCount % 2 == 0 ? 1 : 2;
    }

    /**
     * Adds (set true) or subtracts (set false) each of the item's twelve bonuses on the hero, so
     * unequipping reverses an earlier equip. HP and MP change only the maximums, not the current
     * values.
     */
    public static void applyItemStats(GameItem item,boolean set) {
        if( set){
            Easygame.Main.GameMain.hero.setMaxHp(Easygame.Main.GameMain.hero.getMaxHp() +item.getHp());  // hp
            Easygame.Main.GameMain.hero.setMaxMp(Easygame.Main.GameMain.hero.getMaxMp() + item.getMp()); // mp
            Easygame.Main.GameMain.hero.setSpeed(Easygame.Main.GameMain.hero.getSpeed() + item.getSpeed()); //speed
            Easygame.Main.GameMain.hero.setBaseDamage( Easygame.Main.GameMain.hero.getBaseDamage() + item.getAttack());  //attack
            Easygame.Main.GameMain.hero.setDefense( Easygame.Main.GameMain.hero.getDefense() + item.getDefense());  //defense
            Easygame.Main.GameMain.hero.setEvasion( Easygame.Main.GameMain.hero.getEvasion() + item.getDodge());  // 闪躲
            Easygame.Main.GameMain.hero.setResistEarth( Easygame.Main.GameMain.hero.getResistEarth() + item.getEarthResist());  // 土抗
            Easygame.Main.GameMain.hero.setResistFire( Easygame.Main.GameMain.hero.getResistFire() + item.getFireResist());  // 火抗
            Easygame.Main.GameMain.hero.setResistWater( Easygame.Main.GameMain.hero.getResistWater() + item.getWaterResist());  // 水抗
            Easygame.Main.GameMain.hero.setResistWind( Easygame.Main.GameMain.hero.getResistWind() + item.getWindResist());  // 风抗
            Easygame.Main.GameMain.hero.setResistLight( Easygame.Main.GameMain.hero.getResistLight() + item.getLightResist());  // 光抗
            Easygame.Main.GameMain.hero.setResistDark( Easygame.Main.GameMain.hero.getResistDark() + item.getDarkResist());  // 暗抗
        }else{
            Easygame.Main.GameMain.hero.setMaxHp(Easygame.Main.GameMain.hero.getMaxHp() - item.getHp());  // hp
            Easygame.Main.GameMain.hero.setMaxMp(Easygame.Main.GameMain.hero.getMaxMp() - item.getMp()); // mp
            Easygame.Main.GameMain.hero.setSpeed(Easygame.Main.GameMain.hero.getSpeed() - item.getSpeed()); //speed
            Easygame.Main.GameMain.hero.setBaseDamage( Easygame.Main.GameMain.hero.getBaseDamage() - item.getAttack());  //attack
            Easygame.Main.GameMain.hero.setDefense( Easygame.Main.GameMain.hero.getDefense() - item.getDefense());  //defense
            Easygame.Main.GameMain.hero.setEvasion( Easygame.Main.GameMain.hero.getEvasion() - item.getDodge());  // 闪躲
            Easygame.Main.GameMain.hero.setResistEarth( Easygame.Main.GameMain.hero.getResistEarth() - item.getEarthResist());  // 土抗
            Easygame.Main.GameMain.hero.setResistFire( Easygame.Main.GameMain.hero.getResistFire() - item.getFireResist());  // 火抗
            Easygame.Main.GameMain.hero.setResistWater( Easygame.Main.GameMain.hero.getResistWater() - item.getWaterResist());  // 水抗
            Easygame.Main.GameMain.hero.setResistWind( Easygame.Main.GameMain.hero.getResistWind() - item.getWindResist());  // 风抗
            Easygame.Main.GameMain.hero.setResistLight( Easygame.Main.GameMain.hero.getResistLight() - item.getLightResist());  // 光抗
            Easygame.Main.GameMain.hero.setResistDark( Easygame.Main.GameMain.hero.getResistDark() - item.getDarkResist());  // 暗抗
        }
    }

    // 绘制血条
    private void paintBars(Graphics g) {
        // 计算当前血条长度
        int currentHpWidth = (Easygame.Main.GameMain.hero.getHp() * barWidth) / Easygame.Main.GameMain.hero.getMaxHp();
        // Fill lengths use integer scaling, current * barWidth / max. Example: HP 30 of 120 gives
        // 30 * 100 / 120 = 25 px.
        int currentMpWidth = (Easygame.Main.GameMain.hero.getMp() * barWidth) / Easygame.Main.GameMain.hero.getMaxMp();
        // 绘制主角头像
        g.drawImage(masterHead, (panelX + 2), (panelY + 2), 0);
        // 绘制血条背景
        g.setColor(0x000000); // 黑色背景
        g.fillRect(hpBarX, hpBarY, barWidth, barHeight);
        g.setColor(0xFFAAAA);
        g.fillRect(hpBarX, hpBarY, currentHpWidth, barHeight);
        g.setColor(0xCC6666);
        g.drawLine(hpBarX, hpBarY + 1, (currentHpWidth + hpBarX) - 1, hpBarY + 1); // 上边沿
        g.setColor(0x700000);
        g.drawLine(hpBarX, hpBarY + 4, (currentHpWidth + hpBarX) - 1, hpBarY + 4); // 下边沿
        // 绘制边框
        g.setColor(0x000000); // 黑色边框
        g.drawRect(hpBarX, hpBarY, barWidth, barHeight);
        // 单独绘制血条数字：当前血量/最大血量
        int hpNumberX = hpBarX + 4;   // 数字起始位置
        // The numbers go above the bar, at hpBarY - 11.
        int hpNumberY = hpBarY - barHeight - 6;  // 数字绘制在血条上方
        int hpNumberWidth = 0; // 数字总宽度计算
        // 当前血量宽度
        int tempHp = Easygame.Main.GameMain.hero.getHp();
        // The width allows 9 px per digit of the current HP; for 250 that is 27 px, so the slash
        // sits 27 px after the number start.
        hpNumberWidth += 9;
        while(tempHp >= 10) {
            tempHp /= 10;
            hpNumberWidth += 9;
        }
        // 绘制当前血量
        hpFont.drawNumber(g, Easygame.Main.GameMain.hero.getHp(), hpNumberX, hpNumberY,0);
        // 绘制分隔线
        Easygame.Main.GameAssets.drawOutlinedText(g, "/", hpNumberX+hpNumberWidth, hpBarY - 16 + 1, 0xFF0000, 0, 0);
        // The maximum starts 5 px after the slash position.
        hpNumberX += hpNumberWidth + 5;
        // 绘制最大血量
        hpFont.drawNumber(g,Easygame.Main.GameMain.hero.getMaxHp(), hpNumberX, hpNumberY,0);
        // 绘制 MP 条
        g.setColor(0x000000); // 黑色背景
        // The MP bar and its outline sit 3 px below mpBarY, with shading lines at +4 and +7.
        g.fillRect(mpBarX, mpBarY + 3, barWidth, barHeight);
        g.setColor(0xAADDFF);
        g.fillRect(mpBarX, mpBarY + 3, currentMpWidth, barHeight);
        g.setColor(0x2270CE);
        g.drawLine(mpBarX, mpBarY + 4, (currentMpWidth + mpBarX) - 1, mpBarY + 4); // 上边沿
        g.setColor(0x4070);
        g.drawLine(mpBarX, mpBarY + 7, (currentMpWidth + mpBarX) - 1, mpBarY + 7); // 下边沿
        // 绘制边框
        g.setColor(0); // 黑色边框
        g.drawRect(mpBarX, mpBarY + 3, barWidth, barHeight);
        // 单独绘制MP数字：当前MP/最大MP
        int mpNumberX = mpBarX + 4;   // 数字起始位置
        int mpNumberY = mpBarY - barHeight - 2;  // 数字绘制在蓝条上方
        int mpNumberWidth = 0; // 数字总宽度计算
        // 当前MP宽度
        int tempMp = Easygame.Main.GameMain.hero.getMp();
        // Same 9 px per digit width rule as HP, to place the MP slash and maximum.
        mpNumberWidth += 9;
        while(tempMp >= 10){
            tempMp /= 10;
            mpNumberWidth += 9;
        }
        // 绘制当前MP
        mpFont.drawNumber(g, Easygame.Main.GameMain.hero.getMp(), mpNumberX, mpNumberY, 0);
        // 绘制分隔线
        Easygame.Main.GameAssets.drawOutlinedText(g, "/", mpNumberX + mpNumberWidth, mpBarY - 16 + 4, 0xAADDFF, 0, 0);
        mpNumberX += mpNumberWidth + 5;
        // 绘制最大MP
        mpFont.drawNumber(g,Easygame.Main.GameMain.hero.getMaxMp(), mpNumberX, mpNumberY,0 );
        // Leaves black as the current colour for whatever draws next.
        g.setColor(0x000000);  // 恢复黑色
    }

}
