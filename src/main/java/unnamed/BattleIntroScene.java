/*
 * Stages a hunting trip and ambush cutscene on maps 4 to 6: startStory scatters butterflies for
 * the current map and, for storyId 5 or 7, places Gang Ya and Nana and opens a dialog.
 * handleDialog walks a dialog chain in which closing each line opens the one with the next step
 * id, and it reacts to the hero's scripted moves through scriptPhase. Step 10 saves the quest
 * stage and starts a battle. handleWarEvent counts wins while storyId is 6, and on a defeat in
 * storyId 7 restores the saved stage and resumes the dialog at step 11.
 */
package unnamed;

public final class BattleIntroScene extends StoryScene implements ActionListener, DialogListener {
	private Butterfly butterflyA, butterflyB, butterflyC, butterflyD;

	/**
	 * Static, so the count persists across scene instances and nothing here resets it; it only
	 * grows while storyId is 6.
	 */
	public static byte fightRound = 0;

	private ChaseActor gangYaActor = PartyRoster.getMapActor(4);
	private ChaseActor naNaActor = PartyRoster.getMapActor(1);

	/**
	 * Stays 1 until dialog step 8 sets it to 2, and selects how handleDialog reacts when the hero
	 * finishes a scripted move.
	 */
	private byte scriptPhase = 1;

	private AnimatedSprite moHuSprite = ResourceManager.loadAnimation(
			HudLayout.npcPackPath, "moHu.sprite", "moHu.png");

	// 战斗失败回退后保存上次的任务阶段
	private int savedTaskStage = 0;

	public final void startStory() {
		super.startStory();

		// Map 4 gets three butterflies and maps 5 and 6 get four, so butterflyD stays null on map
		// 4; other maps get none.
		switch (MapManager.currentMapId) {
			case 4: {
				butterflyA = new Butterfly(155, 50, 49, 28, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyA);
				butterflyB = new Butterfly(244, 388, 24, 20, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyB);
				butterflyC = new Butterfly(210, 150, 25, 25, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyC);
				break;
			}
			case 5: {
				butterflyA = new Butterfly(34, 240, 44, 46, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyA);
				butterflyB = new Butterfly(160, 225, 62, 29, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyB);
				butterflyC = new Butterfly(355, 3, 27, 25, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyC);
				butterflyD = new Butterfly(291, 280, 31, 31, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyD);
				break;
			}
			case 6: {
				butterflyA = new Butterfly(112, 18, 46, 26, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyA);
				butterflyB = new Butterfly(357, 213, 36, 37, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyB);
				butterflyC = new Butterfly(175, 51, 29, 23, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyC);
				butterflyD = new Butterfly(35, 145, 27, 57, 5, 15, this.sceneMaker);
				this.sceneMaker.actors.add(butterflyD);
				break;
			}
			default: {
				break;
			}
		}

		// storyId 5 opens the trip and storyId 7 follows the third win; any other id runs no
		// script here.
		if (storyId == 5) {
			placeSprite(gangYaActor, 5, 275, 296);
			placeSprite(naNaActor, 5, 320, 296);

			this.sceneMaker.centerOn(this.hero, 300, 350);
			this.hero.setCurrentSequence(4);

			showSay(0, "钢牙", "就是这里了，你们先随便打两只动物，然后我做我的拿手烧烤给你们吃。",
					gangYaHeadImage, this, true);
		} else if (storyId == 7) {
			placeSprite(gangYaActor, 6, 211, 288);
			placeSprite(naNaActor, 7, 173, 288);

			this.hero.setPosition(204, 321);
			this.hero.setCurrentSequence(4);

			this.sceneMaker.focus = this.hero;
			showSay(3, "钢牙", "够了，都差不多了。", gangYaHeadImage, this, true);
		} else {
			this.sceneMaker.pendingActive = true;
		}
	}

	public final void handleResult(int step, Object param) {
		super.handleResult(step, param);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);
		// playMoveSteps reports each finished move with the moved actor as param, so only the
		// hero's arrival advances the script, never Gang Ya's.
		if (param.equals(this.hero) && scriptPhase == 1) {
			showSay(6, "娜娜", "呀~~~~~~~", naNaHeadImage, this, true);
			naNaActor.setCurrentSequence(6);
		} else {
			if (param.equals(this.hero) && scriptPhase == 2) {
				placeSprite(this.moHuSprite, 0, naNaActor.getPosXValue() - 60,
						naNaActor.getPosYValue() + 10);
				showSay(9, "魔虎", "吼~~~~~~~~", null, this, true);
			}
		}

		// Every case except 2, 5, 8 and 13 shows the line whose step id is one higher, and the
		// closed Say object is scheduled for removal first.
		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

			switch (step) {
				case 0: {
					showSay(1, "修兰", "好的，没问题！", masterHeadImage, this, true);
					return;
				}
				case 1: {
					showSay(2, "娜娜", "嗯，希望会有意外的收获。", naNaHeadImage, this, true);
					return;
				}
				case 2: {
					this.sceneMaker.actors.remove(gangYaActor);
					this.sceneMaker.actors.remove(naNaActor);

					this.sceneMaker.pendingActive = true;
					// In storyId 6 the party fights freely, and handleWarEvent counts each win
					// toward storyId 7.
					storyId = 6;
					return;
				}
				case 3: {
					showSay(4, "修兰", "那我们去找点木柴生火，娜娜你在这里看着。", masterHeadImage, this, true);
					return;
				}
				case 4: {
					showSay(5, "娜娜", "嗯，你们快点啊！", naNaHeadImage, this, true);
					return;
				}
				case 5: {
					// Hero and Gang Ya walk right to x = 460 on their own rows; the hero's
					// arrival, with scriptPhase still 1, triggers Nana's cry at step 6 through the
					// branch above.
					int[][] points = new int[][] {
							{ this.hero.getPosXValue(), this.hero.getPosYValue(), 0 },
							{ 460, this.hero.getPosYValue(), 0 } };

					playMoveSteps(this.hero, this, points, (byte) 7, (byte) 7, 2);

					int[][] gangYaPoints = new int[][] {
							{ gangYaActor.getPosXValue(), gangYaActor.getPosYValue(), 0 },
							{ 460, gangYaActor.getPosYValue(), 0 } };

					playMoveSteps(gangYaActor, this, gangYaPoints, (byte) 7, (byte) 7, 2);
					return;
				}
				case 6: {
					showSay(7, "钢牙", "！！！", gangYaHeadImage, this, true);
					return;
				}
				case 7: {
					showSay(8, "修兰", "走！看看发生什么事情了！", masterHeadImage, this, true);
					return;
				}
				case 8: {
					// The hero stops 30 px right of Nana and Gang Ya 40 px; the phase-2 arrival
					// then puts the tiger 60 px left of and 10 px below Nana.
					int[][] points = new int[][] {
							{ this.hero.getPosXValue(), this.hero.getPosYValue(), 0 },
							{ naNaActor.getPosXValue() + 30, this.hero.getPosYValue(), 0 } };

					playMoveSteps(this.hero, this, points, (byte) 6, (byte) 6, 6);

					int[][] gangYaPoints = new int[][] {
							{ gangYaActor.getPosXValue(), gangYaActor.getPosYValue(), 0 },
							{ naNaActor.getPosXValue() + 40, gangYaActor.getPosYValue(), 0 } };

					playMoveSteps(gangYaActor, this, gangYaPoints, (byte) 6, (byte) 6, 6);

					scriptPhase = 2;
					return;
				}
				case 9: {
					showSay(10, "修兰", "娜娜别怕！", masterHeadImage, this, true);
					return;
				}
				case 10: {
					// The stage is saved before the battle so that a defeat can put it back in
					// handleWarEvent.
					if (QuestManager.taskStarted) {
						savedTaskStage = QuestManager.getStage();
					}

					checkBattleTrigger(16, MapManager.currentMapId);
					return;
				}
				case 11: {
					naNaActor.setCurrentSequence(7);
					showSay(12, "娜娜", "修兰小心！你受伤了！", naNaHeadImage, this, true);
					return;
				}
				case 12: {
					showSay(13, "钢牙", "走，我们快走！", gangYaHeadImage, this, true);
					return;
				}
				case 13: {
					storyId = 8;
					MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public final void handleWarEvent(int result, int value, Object data, Object source) {
		System.out.println("showBeginStep:" + storyId);

		// Only results from the registered WarScene object are handled, and that object is
		// scheduled for removal first.
		if (source.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());

			switch (result) {
				case -1: { // 战斗失败
					recoverFromDefeat();
					// Returning here skips the pendingActive and frame reset, because the dialog
					// continues through steps 12 and 13 to the map change.
					if (storyId == 7) { // 当前剧情
						showSay(11, "修兰", "咳~可恶！", masterHeadImage, this, true);

						// 恢复之前任务的阶段
						if (QuestManager.taskStarted) {
							QuestManager.setStage(savedTaskStage);
						}
						return;
					}
					break;
				}
				case 1: {
					collectBattleLoot();

					if (storyId == 6) {
						// Example: wins one and two leave storyId at 6; the third raises
						// fightRound to 3 and sets storyId to 7.
						fightRound++;
						if (fightRound >= 3) {
							storyId = 7; // 下次进入时显示到这里
						}
					}
					break;
				}
				default: {
					break;
				}
			}

			this.sceneMaker.pendingActive = true;
			this.hero.setCurrentFrame(0);
		}
	}

	public final void onMapEvent(int event) {
		super.onMapEvent(event);
	}
}
