/*
 * Plays two short world-map scenes chosen by storyId. In 38, one Xiulan line leads to storyId 39
 * and a change to map 3 at point 10. In 40, two lines lead to removeSprites and storyId 41. Map
 * event 3 is blocked while task 12 is at stage 2, and the warning line it shows uses step 100,
 * which is caught by the fallback branch.
 */
package unnamed;

public final class WorldMapScene extends StoryScene implements DialogListener {

	public final void startStory() {
		super.startStory();

		if (storyId == 38) {
			spawnTeam(PartyRoster.getPartySize());
			showXiuLanSay(0, "前面似乎有个洞穴。", this);
		} else if (storyId == 40) {
			this.hero.setCurrentSequence(4);
			spawnTeam(PartyRoster.getPartySize());
			showMiErSay(0, "还是进去看看吧，说不定这些家伙都是从这里跑出来的。", this);
		}
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);
		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

			if (storyId == 38) {
				switch (step) {
					case 0: {
						this.sceneMaker.pendingActive = true;
						storyId = 39;
						// storyId is set to 39 before the map change.
						MapManager.changeMap(this.sceneMaker.sceneLoader, 3, 10);
						break;
					}
					default: {
						break;
					}
				}
			} else if (storyId == 40) {
				switch (step) {
					case 0: {
						showXiuLanSay(1, "好吧。", this);
						return;
					}
					case 1: {
						// The party spawned in startStory is cleared before the scene ends.
						removeSprites();
						this.sceneMaker.pendingActive = true;
						storyId = 41;
						break;
					}
					default: {
						break;
					}
				}
			} else {
				switch (step) {
					// This catches the step-100 warning from onMapEvent when storyId is neither 38
					// nor 40.
					case 100: {
						this.sceneMaker.pendingActive = true;
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}

	public final void onMapEvent(int event) {
		if (event == 3
				&& QuestManager.taskStarted
				&& QuestManager.currentTask == 12
				&& QuestManager.getStage() == 2) {
			showSay(100, "修兰", "还是先把任务完成再回去吧！", masterHeadImage, this, false);
		} else {
			super.onMapEvent(event);
		}
	}
}
