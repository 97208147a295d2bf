package unnamed;

/**
 * 一次性的特效动画（如光环），由 StoryScene.playEffect 放到地图上，
 * 每帧播放下一帧，播放够次数后由 StoryScene.updateWalk 移除。
 */
public final class DecoratedSprite extends AnimatedSprite {

    public DecoratedSprite(StoryScene owner, AnimatedSprite sprite) {
        super(sprite);
    }

    public final void update() {
        // Each update shows the next frame, so the effect plays at the scene's update rate.
        nextFrame();
    }
}
