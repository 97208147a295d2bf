/*
 * Loads and holds the game's shared resources (images, sprite animations, digit renderers,
 * character objects) in static fields, and provides small drawing, gold and music helpers. Each
 * load method builds its own ResourceManager, registers named entries, loads one pack, and then
 * copies the results into static fields or into GameMain.globalData under string keys. Call order
 * matters: loadUiSprites creates keyIcons, which loadNumberImages fills, and it creates the hand
 * and jian sprites that drawHand and drawJian use. Music is swapped in an ObjectManager by
 * removing the object keyed by the hash of "sound" before adding a new player.
 */
package Easygame.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimatedSprite;
import unnamed.ChaseActor;
import unnamed.DigitRenderer;
import unnamed.ImageSheet;
import unnamed.KeyMap;
import unnamed.SceneListener;
import unnamed.MidiSoundPlayer;
import unnamed.Monster;
import unnamed.ObjectList;
import unnamed.ObjectManager;
import unnamed.ResourceManager;

/**
 * 该类作为全局资源管理器和工具库，存储了各种共享的图像资源、游戏参数和帮助函数。
 */
public final class GameAssets {

    // --- 游戏全局开关 ---
    public static boolean soundEnabled = true; // 控制整个游戏的音效开关

    // --- 屏幕中心坐标 ---
    public static int centerX = KeyMap.screenWidth >> 1;
    /**
     * Both centers are computed once, when the class initializes, by halving the screen size with
     * a right shift (a width of 240 gives 120). They do not follow later changes to KeyMap's
     * screen size.
     */
    public static int centerY = KeyMap.screenHeight >> 1;
    public static byte defaultSpeed = 0x1e;

    // --- 通用UI图片 ---
    public static Image handImage = ResourceManager.loadImage("/Show.pak", "hand.png");
    /**
     * The sprite and sheet fields stay null until loadUiSprites assigns them.
     */
    public static AnimatedSprite dlgSprite;
    private static AnimatedSprite handSprite;
    public static ImageSheet jianTouIcons; // 箭头图标
    public static AnimatedSprite loadingSprite;

    // --- 游戏角色状态定义 ---
    public static int stateIdle = 0;   // 状态：待机
    public static int stateWalk = 1;   // 状态：行走
    public static int stateTalk = 2;   // 状态：交谈
    public static int stateFight = 3;  // 状态：战斗
    public static int stateMove = 4;   // 状态：移动
    public static int stateHit = 5;    // 状态：受击
    public static int stateDead = 6;   // 状态：死亡
    public static int stateWin = 7;    // 状态：胜利

    public static ObjectList drugList = new ObjectList();
    public static ObjectList materialList = new ObjectList();

    // --- NPC和玩家角色实例 ---
    public static Monster xiuLanNpc;
    public static Monster miErNpc;
    public static Monster liuTianNpc;
    public static Monster gangYaNpc;
    public static Monster naNaNpc;

    public static ChaseActor masterPlayer;
    public static ChaseActor miErPlayer;
    public static ChaseActor liuTianPlayer;
    public static ChaseActor gangYaPlayer;
    public static ChaseActor naNaPlayer;

    // --- 其他UI图片 ---
    public static AnimatedSprite guangHuanSprite;
    public static DigitRenderer hpDigits;
    public static DigitRenderer mpDigits;
    public static DigitRenderer redDigits;
    public static DigitRenderer blueDigits;
    public static DigitRenderer yellowDigits;
    public static ImageSheet keyIcons;
    private static AnimatedSprite jianSprite;
    
    public static AnimatedSprite shadowSprite;

    public static ObjectList wornEquipmentList = new ObjectList();
    
    public static ObjectList equipmentList = new ObjectList();

    /**
     * 针对一张图片，返回一个最适合它显示的坐标 (数组以来返回两个数)
     * @param image 一张图片
     * @return 它中心点摆在 centerX/Y 的左上角坐标
     */
    public static int[] centerPosition(Image image) {
        // 计算图片显示时左上角的最佳坐标，
        // 以确保它的中心点位于屏幕的指定中心点 (centerX, centerY)
        int[] offset = new int[2];
        // The shift halves the image size, so a 100x50 image with a center of (120, 160) gets a
        // top-left corner of (70, 135). An image larger than the screen gives negative
        // coordinates.
        offset[0] = centerX - (image.getWidth() >> 1);
        offset[1] = centerY - (image.getHeight() >> 1);
        return offset;
    }

    /**
     * 加载数字图片和按键图标
     */
    public static void loadNumberImages() {
        ResourceManager resourceManager = new ResourceManager();
        // 添加各种数字图片资源
        resourceManager.addEntry("num_red", "num_red.png", null, (byte) 1);
        resourceManager.addEntry("num_blue", "num_blue.png", null, (byte) 1);
        resourceManager.addEntry("num_yellow", "num_yellow.png", null, (byte) 1);
        resourceManager.addEntry("str_key", "str_key.png", null, (byte) 1);
        resourceManager.load("/menu.pak");

        Image imgNumRed = resourceManager.getImage("num_red"); // 红数字
        // The strip is treated as ten equal cells side by side, so a 100-pixel-wide image gives
        // 10-pixel glyphs. Any remainder from the integer division is dropped.
        redDigits = new DigitRenderer(imgNumRed, imgNumRed.getWidth() / 10, imgNumRed.getHeight());

        Image imgNumBlue = resourceManager.getImage("num_blue"); // 蓝数字
        blueDigits = new DigitRenderer(imgNumBlue, imgNumBlue.getWidth() / 10, imgNumBlue.getHeight());

        Image imgNumYellow = resourceManager.getImage("num_yellow"); // 黄数字
        yellowDigits = new DigitRenderer(imgNumYellow, imgNumYellow.getWidth() / 10, imgNumYellow.getHeight());

        Image imgKeyIcons = resourceManager.getImage("str_key"); // 按钮图标
        // keyIcons must already exist, because only loadUiSprites creates it, so that method has
        // to run first or this line throws NullPointerException. The key image is cut into eleven
        // rows, each as wide as the whole image.
        keyIcons.addGrid(imgKeyIcons, imgKeyIcons.getWidth(), imgKeyIcons.getHeight() / 11);
    }

    /**
     * 加载主要角色的人物头像+通用UI界面的组件
     */
    public static void loadCharacterHeads() {
        ResourceManager resourceManager = new ResourceManager();
        // 添加通用UI界面组件
        resourceManager.addEntry("guangHuan", "guangHuan.sprite", "guangHuan.png", (byte) 2);
        resourceManager.addEntry("headXiuLan", "headXiuLan.png", null, (byte) 1);
        resourceManager.addEntry("headLiuTian", "headLiuTian.png", null, (byte) 1);
        resourceManager.addEntry("headMiEr", "headMiEr.png", null, (byte) 1);
        resourceManager.addEntry("headNaNa", "headNaNa.png", null, (byte) 1);
        resourceManager.addEntry("headGangYa", "headGangYa.png", null, (byte) 1);
        resourceManager.addEntry("hp", "hp.png", null, (byte) 1);
        resourceManager.addEntry("mp", "mp.png", null, (byte) 1);
        resourceManager.addEntry("taskBG", "jieShao.png", null, (byte) 1);
        resourceManager.load("/load2.pak");
        System.out.println("load2创建完成");

        // The head images and the story background are reachable only through these globalData
        // keys. The main character's head is stored as "masterHead".
        GameMain.globalData.put("storyBG", resourceManager.getImage("taskBG")); // 全局数据 剧情资料图
        GameMain.globalData.put("miErHead", resourceManager.getImage("headMiEr"));
        GameMain.globalData.put("liuTianHead", resourceManager.getImage("headLiuTian"));
        GameMain.globalData.put("naNaHead", resourceManager.getImage("headNaNa"));
        GameMain.globalData.put("gangYaHead", resourceManager.getImage("headGangYa"));
        GameMain.globalData.put("masterHead", resourceManager.getImage("headXiuLan"));

        guangHuanSprite = resourceManager.getAnimation("guangHuan");
        // 创建HP/MP显示组件
        hpDigits = new DigitRenderer(resourceManager.getImage("hp"), resourceManager.getImage("hp").getWidth() / 10, resourceManager.getImage("hp").getHeight());
        mpDigits = new DigitRenderer(resourceManager.getImage("mp"), resourceManager.getImage("mp").getWidth() / 10, resourceManager.getImage("mp").getHeight());
    }

    /**
     * 加载NPC角色的动画精灵。
     */
    public static void loadNpcSprites() {
        // The start time is used only for the load-duration message printed at the end.
        long startTime = System.currentTimeMillis();
        // 加载动画
        ResourceManager resourceManager = new ResourceManager();
        resourceManager.addEntry("sprXiuLan", "xiuLan.sprite", "xiuLan.png", (byte) 2);
        resourceManager.addEntry("sprLiuTian", "liuTian.sprite", "liuTian.png", (byte) 2);
        resourceManager.addEntry("sprMiEr", "miEr.sprite", "miEr.png", (byte) 2);
        resourceManager.addEntry("sprGangYa", "gangYa.sprite", "gangYa.png", (byte) 2);
        resourceManager.load("/load3.pak");

        AnimatedSprite spriteXiuLan = resourceManager.getAnimation("sprXiuLan");
        // The same sprite object is passed to both the controllable actor and the Monster built
        // for this character. The same pattern repeats for each character below.
        masterPlayer = new XiuLanActor(spriteXiuLan);
        GameMain.globalData.put("masterPlayer", masterPlayer); // 玩家
        xiuLanNpc = new Monster(spriteXiuLan, "修兰", 50, 20, 10, 5, 1);
        xiuLanNpc.setKind((byte) 3);
        xiuLanNpc.setType(0);
        GameMain.globalData.put("xiuLanNPC", xiuLanNpc);
        // GameMain.hero is set to the Monster, not to the actor stored in masterPlayer.
        GameMain.hero = xiuLanNpc;

        AnimatedSprite spriteLiuTian = resourceManager.getAnimation("sprLiuTian");
        liuTianPlayer = new LiuTianActor(spriteLiuTian);
        GameMain.globalData.put("liuTian", liuTianPlayer);
        liuTianNpc = new Monster(spriteLiuTian, "流天", 66, 44, 15, 24, 12);
        liuTianNpc.setType(3);
        liuTianNpc.setKind((byte) 2);
        GameMain.globalData.put("liuTianNPC", liuTianNpc);

        AnimatedSprite spriteMiEr = resourceManager.getAnimation("sprMiEr");
        miErPlayer = new MiErActor(spriteMiEr);
        GameMain.globalData.put("miEr", miErPlayer);
        miErNpc = new Monster(spriteMiEr, "蜜儿", 77, 66, 12, 13, 11);
        miErNpc.setType(2);
        miErNpc.setKind((byte) 2);
        GameMain.globalData.put("miErNPC", miErNpc);

        AnimatedSprite spriteGangYa = resourceManager.getAnimation("sprGangYa");
        gangYaPlayer = new GangYaActor(spriteGangYa);
        GameMain.globalData.put("gangYa", gangYaPlayer);
        gangYaNpc = new Monster(spriteGangYa, "钢牙", 88, 22, 12, 50, 33);
        gangYaNpc.setType(4);
        gangYaNpc.setKind((byte) 2);
        GameMain.globalData.put("gangYaNPC", gangYaNpc);
        // 酒馆里的路人（与 /npc 下 men1、men2 同一套图）
        GameMain.globalData.put("pMen1", ResourceManager.loadAnimationDirect("/npc", "men1.sprite", "men1.png"));
        GameMain.globalData.put("pMen2", ResourceManager.loadAnimationDirect("/npc", "men2.sprite", "men2.png"));
        System.out.println("load3加载时间：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 加载UI界面必备的精灵动画
     */
    public static void loadUiSprites() {
        // 加载动画
        ResourceManager resourceManager = new ResourceManager();
        // 添加各种动画和图片精灵资源
        resourceManager.addEntry("sjian", "jianTou.png", null, (byte) 1);
        resourceManager.addEntry("menus1", "tuBiao.png", null, (byte) 1); // 菜单图

        resourceManager.addEntry("sprNaNa", "naNa.sprite", "naNa.png", (byte) 2);

        resourceManager.addEntry("hand", "hand.sprite", "hand.png", (byte) 2);
        resourceManager.addEntry("loading", "loading.sprite", "loading.png", (byte) 2);
        resourceManager.addEntry("shadow", "shadow.sprite", "shadow.png", (byte) 2);
        resourceManager.addEntry("jian", "jian.sprite", "jian.png", (byte) 2);
        resourceManager.addEntry("dlg", "dlg.sprite", "DLG.png", (byte) 2);
        resourceManager.addEntry("jieMian", "jieMian.sprite", "jieMian.png", (byte) 2); // 界面
        resourceManager.addEntry("r_ljiao", "r_ljiao.png", null, (byte) 1);
        resourceManager.load("/Show.pak");

        // 箭头图标按 15x13 的格子切分
        jianTouIcons = new ImageSheet();
        // The arrow image is cut into fixed 15x13 cells, whatever its actual size.
        jianTouIcons.addGrid(resourceManager.getImage("sjian"), 15, 13);

        // mainTuBiao 按高度六等分
        Image imgTuBiao = resourceManager.getImage("menus1");
        ImageSheet mainTuBiao = new ImageSheet();
        // The menu icon image is split into six rows of full width, so a height of 120 gives
        // 20-pixel rows.
        mainTuBiao.addGrid(imgTuBiao, imgTuBiao.getWidth(), imgTuBiao.getHeight() / 6);
        GameMain.globalData.put("mainTuBiao", mainTuBiao);
        GameMain.globalData.put("r_ljiao", resourceManager.getImage("r_ljiao"));
        
        dlgSprite = resourceManager.getAnimation("dlg");
        // keyIcons starts empty here and gets its cells only when loadNumberImages runs.
        keyIcons = new ImageSheet(); // 创建空的按钮图标集合
        
        handSprite = resourceManager.getAnimation("hand");
        loadingSprite = resourceManager.getAnimation("loading");
        shadowSprite = resourceManager.getAnimation("shadow");
        jianSprite = resourceManager.getAnimation("jian");
        GameMain.globalData.put("jieMian", resourceManager.getAnimation("jieMian"));

        AnimatedSprite spriteNaNa = resourceManager.getAnimation("sprNaNa");
        // NaNa is created here rather than in loadNpcSprites, so the "naNa" and "naNaNPC" keys
        // exist only after this method has run.
        naNaPlayer = new NaNaActor(spriteNaNa);
        GameMain.globalData.put("naNa", naNaPlayer);
        naNaNpc = new Monster(spriteNaNa, "娜娜", 66, 88, 11, 17, 10);
        naNaNpc.setType(1);
        naNaNpc.setKind((byte) 2);
        GameMain.globalData.put("naNaNPC", naNaNpc);
    }

    // --- 游戏货币和UI绘制辅助方法 ---

    private static int gold = 0;

    public static int getGold() {
        return gold;
    }

    /**
     * Gold is clamped to the range 0 to 99999: setting 120000 stores 99999, and setting -5 stores
     * 0.
     */
    public static void setGold(int newGold) {
        gold = newGold;
        if (gold < 0) gold = 0;
        if (gold > 99999) gold = 99999;
    }

    /**
     * 绘制带有描边的文本，用于增加可读性。
     * 先在指定位置四周绘制描边颜色，然后在中心位置绘制主颜色。
     */
    public static void drawOutlinedText(Graphics graphics, String text, int xPos, int yPos, int textColor, int outlineColor, int anchor) {
        // 绘制描边
        graphics.setColor(outlineColor);
        // The text is drawn four times, offset one pixel left, right, up and down, in the outline
        // color. The centered copy is drawn last so it sits on top.
        KeyMap.drawString(graphics, text, xPos + 1, yPos, anchor);
        KeyMap.drawString(graphics, text, xPos - 1, yPos, anchor);
        KeyMap.drawString(graphics, text, xPos, yPos + 1, anchor);
        KeyMap.drawString(graphics, text, xPos, yPos - 1, anchor);

        // 绘制主颜色文本
        graphics.setColor(textColor);
        KeyMap.drawString(graphics, text, xPos, yPos, anchor);
    }

    /**
     * 使用预定义的数组平铺绘制背景面板（如简单的纹理）。
     */
    public static void drawTiledPanel(Graphics graphics, int startX, int startY, int width, int height, int[] rgbArray) {
        // Every segment reads from the start of rgbArray with a scan length of the screen width.
        // Each band therefore repeats the same top rows of the array, and the array must hold at
        // least 19 full screen-width rows plus width pixels.
        int segmentHeight = 20; // 每段 RGB 块的高度为 20 像素

        // 绘制完整的分段
        int fullSegments = height / segmentHeight;
        // A height of 65 gives three full 20-pixel bands and a 5-pixel remainder band.
        int remainingHeight = height % segmentHeight;

        for (int i = 0; i < fullSegments; i++) {
            // The final true argument keeps the alpha channel, so transparent pixels in the array
            // let what is underneath show through.
            graphics.drawRGB(rgbArray, 0, KeyMap.screenWidth, startX, startY + i * segmentHeight, width, segmentHeight, true);
        }

        // 绘制剩余的高度（如果有）
        if (remainingHeight != 0) {
            graphics.drawRGB(rgbArray, 0, KeyMap.screenWidth, startX, startY + fullSegments * segmentHeight, width, remainingHeight, true);
        }

        // 绘制外边框
        graphics.setColor(0x00000000); // 黑色
        graphics.drawRect(startX, startY, width, height);
        // A second rectangle inset by 2 pixels on each side produces a double border. It needs
        // width and height of at least 4 to stay inside the outer one.
        graphics.drawRect(startX + 2, startY + 2, width - 4, height - 4);
    }

    /**
     * 绘制手的提示动画。
     */
    public static void drawHand(Graphics graphics, int x, int y) {
        // handSprite is only set in loadUiSprites. The frame advances once per call, so the
        // animation speed follows how often this method is called.
        handSprite.setPosition(x, y);
        handSprite.draw(graphics);
        handSprite.nextFrame();
    }

    /**
     * 绘制 jian 精灵动画。
     */
    public static void drawJian(Graphics graphics, int x, int y) {
        // This works the same way as drawHand: jianSprite comes from loadUiSprites, and each call
        // advances one frame.
        jianSprite.setPosition(x, y);
        jianSprite.draw(graphics);
        jianSprite.nextFrame();
    }

    /**
     * 播放音乐，并添加到对象管理器中。
     */
    public static void playMusic(ObjectManager objectManager, SceneListener owner, String musicResource) {
        // With sound disabled, nothing changes, and any music already in the manager keeps its
        // object.
        if (soundEnabled) {
            // The old player is scheduled for removal under the "sound" hash key before the new
            // one is added, so only one player object is meant to stay keyed that way.
            objectManager.scheduleRemoval("sound".hashCode()); // 移除旧的音乐对象
            MidiSoundPlayer newPlayer = new MidiSoundPlayer();
            newPlayer.setSource("/music.pak", musicResource, -1, true);
            newPlayer.setOwner(owner);
            objectManager.addObject(newPlayer);
        }
    }

    /**
     * 停止音乐。
     */
    public static void stopSound(ObjectManager objectManager) {
        // This removes the object under the same key that playMusic uses, whatever the sound
        // switch is set to.
        objectManager.scheduleRemoval("sound".hashCode());
    }

    /**
     * 绘制简单的对话框背景面板。
     */
    public static void drawDialogBox(Graphics graphics, int startX, int startY, int width, int height) {
        graphics.setColor(0xAC75CA); // 背景色
        // The fill is drawn first so the border drawn next stays visible on top. In MIDP, drawRect
        // covers one extra pixel to the right and below the filled area.
        graphics.fillRect(startX, startY, width, height);

        graphics.setColor(0x00000000); // 黑色 (边框)
        graphics.drawRect(startX, startY, width, height);
    }
}
