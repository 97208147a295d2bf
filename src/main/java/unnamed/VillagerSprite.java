/*
 * Reuses DogSprite's movement unchanged and only sets actionType to 0 after the parent constructor
 * runs.
 */
package unnamed;

/**
 * 村民、路人：用给定的精灵在矩形内随意走动（走法与 DogSprite 相同），可以对话。
 */
public final class VillagerSprite extends DogSprite {

    public VillagerSprite(AnimatedSprite look, int x, int y, int width, int height, int minWait, int maxWait, TileMapView owner) {
        super(look, x, y, width, height, minWait, maxWait, owner);
        this.actionType = 0;
    }
}
