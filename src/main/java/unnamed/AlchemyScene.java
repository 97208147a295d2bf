package unnamed;

/**
 * 炼金屋（地图11）：只有 StoryScene 本身的行为。
 */
public final class AlchemyScene extends StoryScene {
}
