/*
 * Places the chief sprite when the story starts and, when the hero touches him, picks one dialog
 * from story and quest state. When the dialog parameter is the Say scene, handleDialog schedules
 * that scene's removal and sets pendingActive on the scene maker.
 */
package unnamed;

/**
 * 村长家（地图2）：出门前向村长告别；任务12的货物交给村长；任务3、11向村长交任务拿契约。
 */
public final class VillageChiefScene extends StoryScene implements DialogListener {
	// 任务12：货物已经送到村长手里（存档记录 b）
	public static boolean goodsDelivered = false;
	private AnimatedSprite chiefSprite;

	public final void startStory() {
		super.startStory();

		chiefSprite = ResourceManager.loadAnimationDirect("/npc", "men2.sprite", "men2.png");
		placeSprite(chiefSprite, 5, 160, 120);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);

		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			this.sceneMaker.pendingActive = true;
		}
	}

	public final void resolveCollision(Entity entity) {
		super.resolveCollision(entity);

		// The checks run in order: the farewell at story -11, then a one-time delivery of task
		// 12's goods at stage 3, then the hand-in for task 11 or 3. When neither task is active,
		// or handInTask returns false, the chief falls back to the plain greeting.
		if (entity.equals(chiefSprite)) {
			if (storyId == -11) {
				storyId = -10;
				showSay(100, "村长", "修兰要去自由之都的学院了？出门在外要多加小心。", null, this, true);
			} else if (QuestManager.taskStarted && QuestManager.currentTask == 12 && QuestManager.getStage() == 3 && !goodsDelivered) {
				goodsDelivered = true;
				QuestManager.taskHints[12] = "货物已经送到，回酒吧找商人克里。";
				showSay(100, "村长", "货物我收下了，辛苦你们了。", null, this, true);
			} else if (!(QuestManager.taskStarted && (QuestManager.currentTask == 11 || QuestManager.currentTask == 3)
					&& handInTask("村长", "辛苦你们了,这是契约,你收好.", "事情还没有办完吧?办完了再来找我."))) {
				showSay(100, "村长", "有什么事吗？", null, this, true);
			}
		}
	}
}
