package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 新游戏的开场（地图21，storyId -14）：父母在森林里收养了修兰，随后回到修兰家。
 */
public final class ForestEventScene extends StoryScene implements DialogListener {
	private Image fatherHead;
	private Image motherHead;

	public final void startStory() {
		super.startStory();
		this.sceneMaker.pendingActive = false;
		this.fatherHead = ResourceManager.loadImage("/npc.pak", "headFather.png");
		this.motherHead = ResourceManager.loadImage("/npc.pak", "headMother.png");
		AnimatedSprite fatherSprite = ResourceManager.loadAnimation("/npc.pak", "playerFather.sprite", "faAndMoAndVHead.png");
		AnimatedSprite motherSprite = ResourceManager.loadAnimation("/npc.pak", "playerMother.sprite", "faAndMoAndVHead.png");
		this.sceneMaker.actors.remove(this.hero);
		placeSprite(fatherSprite, 4, this.hero.getPosXValue() - 16, this.hero.getPosYValue());
		placeSprite(motherSprite, 4, this.hero.getPosXValue() + 16, this.hero.getPosYValue());
		showSay(0, "母亲", "你听，是不是有小孩在哭？", this.motherHead, this, false);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);

		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

			switch (step) {
				case 0:
					showSay(1, "父亲", "是个婴儿！谁这么狠心，把孩子丢在这森林里……", this.fatherHead, this, false);
					break;
				case 1:
					showSay(2, "母亲", "真可怜，我们把他带回家吧。", this.motherHead, this, false);
					break;
				case 2:
					showSay(3, "父亲", "好，以后他就是我们的孩子，就叫他修兰吧。", this.fatherHead, this, false);
					break;
				case 3:
					storyId = -13;
					MapManager.changeMap(this.sceneMaker.sceneLoader, 1, 1);
					break;
				default:
					break;
			}
		}
	}
}
