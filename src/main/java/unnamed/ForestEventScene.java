/*
 * After the parent start, sets storyId, then asks MapManager to switch maps with arguments 1, 1.
 */
package unnamed;

/**
 * 新游戏的开场（地图21，storyId -14）：剧情进到 -13，修兰回到家（地图0），由 FatherMotherScene 接着演。
 */
public final class ForestEventScene extends StoryScene {

	public final void startStory() {
		super.startStory();
		storyId = -13;
		MapManager.changeMap(this.sceneMaker.sceneLoader, 1, 1);
	}
}
