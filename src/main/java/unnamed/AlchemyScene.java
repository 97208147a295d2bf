/*
 * Scene that places the alchemist sprite once the story starts. Touching that sprite either hands
 * in an active alchemist task or shows a default greeting. Closing that greeting removes it and
 * sets the scene maker's pending flag.
 */
package unnamed;

/**
 * 炼金屋（地图11）：炼金术士的任务（1、5、6、7、8、9、13、14）在这里交任务拿契约。
 */
public final class AlchemyScene extends StoryScene implements DialogListener {
	private AnimatedSprite alchemistSprite;

	public final void startStory() {
		super.startStory();

		alchemistSprite = ResourceManager.loadAnimationDirect("/npc", "men1.sprite", "men1.png");
		placeSprite(alchemistSprite, 5, 160, 120);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);

		// Only the dialog stored under the "Say" hash code is removed here; other dialogs were
		// already handled by the parent call.
		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			this.sceneMaker.pendingActive = true;
		}
	}

	public final void resolveCollision(Entity entity) {
		super.resolveCollision(entity);

		if (entity.equals(alchemistSprite)) {
			int task = QuestManager.currentTask;
			// A hand-in is tried only for a started task with one of these numbers. If handInTask
			// returns false, the greeting is shown instead.
			boolean alchemists = QuestManager.taskStarted && (task == 1 || task == 5 || task == 6 || task == 7 || task == 8 || task == 9 || task == 13 || task == 14);
			if (!(alchemists && handInTask("炼金术士", "很好,这是契约,以后有什么事还会找你的.", "嗯,东西还没弄齐啊?"))) {
				showSay(100, "炼金术士", "有什么事吗?", null, this, true);
			}
		}
	}
}
