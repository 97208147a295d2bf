/*
 * Static helpers for the battle HUD: a gradient bar across the middle half of the screen,
 * action-point markers along it, fixed monster slots, six icon points around a center, and a
 * row-by-row black line wipe. All geometry is computed once in the static initializer from the
 * KeyMap screen size and the GameAssets center, so KeyMap must be loaded before this class is
 * first touched. drawProgressBar and drawLineWipe keep their animation counters in static fields,
 * so repeated per-frame calls advance them and every caller shares them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HudLayout {

    public static ResourceManager sharedData = new ResourceManager();

    protected static boolean transitionActive = false;

    public static String npcPackPath = "/npcAP.pak";
    public static String skillPackPath = "/skillAP.pak";
    private static int barTop = 17;
    private static int barHeight = 4;
    private static int barY = 0;
    private static int barLeft = 0;
    private static int barRight = 0;
    private static int barWidth = 0;
    private static int[] lineOffsets;
    private static int maxOffset = 0;
    private static int maxOffsetIndex = 0;
    private static int speedShift = 1;
    private static int frameCount = 0;
    private static int lineSpeed = 0;
    private static int pulseStep = 0;
    protected static final int iconTopLeftX;
    protected static final int iconTopRightX;
    protected static final int iconRightX;
    protected static final int iconBottomRightX;
    protected static final int iconBottomLeftX;
    protected static final int iconLeftX;
    protected static final int iconTopLeftY;
    protected static final int iconTopRightY;
    protected static final int iconRightY;
    protected static final int iconBottomRightY;
    protected static final int iconBottomLeftY;
    protected static final int iconLeftY;

    static {
        // With screenWidth 240, barLeft is 60, barWidth 120, barRight 180 and barY 21.
        barLeft = KeyMap.screenWidth >> 2;
        barWidth = KeyMap.screenWidth >> 1;
        barRight = KeyMap.screenWidth - barLeft;
        barY = barTop + barHeight;
        // Each screen row gets its own starting offset from MathUtil.randomInt between -barLeft
        // and 0, which staggers the wipe. maxOffsetIndex, the row tested for completion, changes
        // only when an offset exceeds the running maxOffset, which starts at 0.
        lineOffsets = new int[KeyMap.screenHeight];
        for (int i = 0; i < KeyMap.screenHeight; i++) {
            lineOffsets[i] = MathUtil.randomInt(-barLeft, 0);
            if (maxOffset < lineOffsets[i]) {
                maxOffset = lineOffsets[i];
                maxOffsetIndex = i;
            }
        }
        // The wipe front moves by half the screen width per frame; for a width of 240 that is 120
        // pixels.
        lineSpeed = KeyMap.screenWidth >> speedShift;
        // The six icon points lie 24 pixels above, beside and below a point 32 pixels under the
        // center, each shifted 8 pixels left and up.
        int baseY = Easygame.Main.GameAssets.centerY + 32;
        iconTopLeftX = Easygame.Main.GameAssets.centerX - 12 - 8;
        iconTopRightX = Easygame.Main.GameAssets.centerX + 12 - 8;
        iconRightX = Easygame.Main.GameAssets.centerX + 24 - 8;
        iconBottomRightX = iconTopRightX;
        iconBottomLeftX = iconTopLeftX;
        iconLeftX = Easygame.Main.GameAssets.centerX - 24 - 8;
        iconTopRightY = iconTopLeftY = baseY - 24 - 8;
        iconRightY = baseY - 8;
        iconBottomLeftY = iconBottomRightY = baseY + 24 - 8;
        iconLeftY = iconRightY;
    }

    public static void placeAtSlot(Monster monster) {
        // Kinds 0 and 1 go 25 pixels left of center and all other kinds 25 pixels right, both at
        // two-thirds of the screen height; for a height of 320 that is y = 214.
        switch (monster.getKind()) {
            case 0:
            case 1:
                monster.setPosition((KeyMap.screenWidth >> 1) - 25, KeyMap.screenHeight - KeyMap.screenHeight / 3);
                break;
            default:
                monster.setPosition((KeyMap.screenWidth >> 1) + 25, KeyMap.screenHeight - KeyMap.screenHeight / 3);
                break;
        }
    }

    public static boolean drawProgressBar(Graphics graphics, boolean expanding) {
        // Each column from barLeft+1 to barRight-1 lowers the color by 2; with barWidth 120 that
        // is 119 columns, ending at 17.
        int color = 255;
        int i = barLeft + 1;
        while (i < barRight) {
            color -= 2;
            graphics.setColor(color);
            graphics.drawLine(i, barTop, i, barTop + barHeight);
            i++;
        }
        graphics.setColor(16766720);
        // The frame grows by one pixel per side on each call. On the 8th call pulseStep resets and
        // the method returns true, so the caller sees true once every 8 frames.
        if (expanding) {
            pulseStep++;
            graphics.drawRect(barLeft - pulseStep, barTop - pulseStep, barWidth + (pulseStep << 1), barHeight + (pulseStep << 1));
            if (pulseStep == 8) {
                pulseStep = 0;
                return true;
            }
            return false;
        }
        graphics.drawRect(barLeft, barTop, barWidth, barHeight);
        return false;
    }

    public static boolean drawActionMarker(Graphics graphics, AnimatedSprite animatedSprite, int total, Monster monster) {
        // When the points reach the total, it returns true without drawing. Otherwise the marker
        // is placed proportionally: with barWidth 120, 30 of 120 points and barLeft 60, markerX is
        // 90.
        if (monster.getActionPoints() >= total) {
            return true;
        }
        int markerX = (barWidth * monster.getActionPoints() / total) + barLeft;
        int boxX = markerX - (animatedSprite.spriteSheet.getRegionWidth() >> 1);
        // Kinds 0 and 1 use frame 0 and are drawn below the bar with a connector up to it; other
        // kinds use frame 1 and are drawn above it.
        switch (monster.getKind()) {
            case 0:
            case 1:
                animatedSprite.setCurrentFrame(0);
                animatedSprite.setPosition(markerX, barY + animatedSprite.spriteSheet.getRegionHeight());
                animatedSprite.draw(graphics);
                graphics.setColor(16766720);
                graphics.drawRect(boxX, barY, animatedSprite.spriteSheet.getRegionWidth(), animatedSprite.spriteSheet.getRegionHeight());
                int posYValue = animatedSprite.getPosYValue() - animatedSprite.spriteSheet.getRegionHeight();
                graphics.drawLine(animatedSprite.getPosXValue(), posYValue, animatedSprite.getPosXValue(), posYValue - barHeight);
                break;
            default:
                animatedSprite.setCurrentFrame(1);
                animatedSprite.setPosition(markerX, barTop);
                animatedSprite.draw(graphics);
                graphics.setColor(16766720);
                graphics.drawRect(boxX, barTop - animatedSprite.spriteSheet.getRegionHeight(), animatedSprite.spriteSheet.getRegionWidth(), animatedSprite.spriteSheet.getRegionHeight());
                graphics.drawLine(animatedSprite.getPosXValue(), barTop, animatedSprite.getPosXValue(), barTop + barHeight);
                break;
        }
        return false;
    }

    // 逐行画黑线的转场：阶段 1 完成后返回 2，阶段 3 完成后返回 4
    public static int drawLineWipe(Graphics graphics, int state, int direction) {
        // The caller passes the returned state back each frame. Passing 2 switches to phase 3 with
        // frameCount reset, and any unknown state returns 0 without drawing but still advances
        // frameCount.
        int done = 0;
        graphics.setColor(0);
        // This increments before the state check, so after the reset for state 2 the first phase-3
        // frame uses frameCount 0.
        frameCount++;
        if (state == 2) {
            state = 3;
            frameCount = 0;
        }
        int fromX = 0;
        int toX = 0;
        switch (state) {
            case 1:
                for (short row = 0; row < KeyMap.screenHeight; row = (short) (row + 1)) {
                    switch (direction) {
                        case 0:
                            // With direction 0, each row is blacked from x=0 up to its staggered
                            // front, which moves right by lineSpeed per frame.
                            fromX = lineOffsets[row] + (frameCount * lineSpeed);
                            toX = 0;
                            // Only the maxOffsetIndex row decides completion. With width 240,
                            // lineSpeed 120 and offset -30, the front reaches 90, then 210, then
                            // 330, and on that third frame it returns 2. The break only leaves the
                            // switch, so every row is still drawn.
                            if (row == maxOffsetIndex && lineOffsets[maxOffsetIndex] + (frameCount * lineSpeed) >= KeyMap.screenWidth) {
                                done = 1;
                                break;
                            }
                            break;
                        case 1:
                            // Direction 1 mirrors direction 0: the front starts at width plus the
                            // offset and moves left, blacking up to the right edge.
                            fromX = (lineOffsets[row] + KeyMap.screenWidth) - (frameCount * lineSpeed);
                            toX = KeyMap.screenWidth;
                            if (row == maxOffsetIndex && (KeyMap.screenWidth + lineOffsets[maxOffsetIndex]) - (frameCount * lineSpeed) <= 0) {
                                done = 1;
                                break;
                            }
                            break;
                    }
                    graphics.drawLine(fromX, row, toX, row);
                }
                if (done != 0) {
                    return 2;
                }
                return 1;
            case 3:
                // Phase 3 draws the opposite span of each row, from the front to the far edge, so
                // the black area shrinks as the front advances.
                for (short row = 0; row < KeyMap.screenHeight; row = (short) (row + 1)) {
                    switch (direction) {
                        case 0:
                            fromX = lineOffsets[row] + (frameCount * lineSpeed);
                            toX = KeyMap.screenWidth;
                            if (row == maxOffsetIndex && lineOffsets[maxOffsetIndex] + (frameCount * lineSpeed) >= KeyMap.screenWidth) {
                                done = 1;
                            }
                            break;
                        case 1:
                            fromX = (lineOffsets[row] + KeyMap.screenWidth) - (frameCount * lineSpeed);
                            toX = 0;
                            if (row == maxOffsetIndex && (KeyMap.screenWidth + lineOffsets[maxOffsetIndex]) - (frameCount * lineSpeed) <= 0) {
                                done = 1;
                            }
                            break;
                    }
                    graphics.drawLine(fromX, row, toX, row);
                }
                if (done != 0) {
                    // frameCount is reset here so the next phase-1 wipe starts counting from the
                    // beginning.
                    frameCount = 0;
                    return 4;
                }
                return 3;
            default:
                return 0;
        }
    }
}
