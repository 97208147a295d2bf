/*
 * Runs the forest chapter: it spreads butterflies over forest maps 21 to 24, stages the cutscene
 * that matches storyId on entry, and steps through chains of dialog lines. Each showSay call
 * passes the id that handleDialog will receive when that line closes, so each switch case starts
 * the next line or ends the chain. A chain ends by changing map and storyId, starting a battle
 * through checkBattleTrigger, or setting sceneMaker.pendingActive. Battle outcomes come back
 * through handleWarEvent. That method updates the static counters searchCount and killCount and
 * can start the next cutscene.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import Easygame.Main.GameAssets;

public final class ForestScene extends StoryScene implements ActionListener,
		DialogListener {

	/**
	 * Created in startStory only on maps 21 to 24; map 22 assigns just the first two.
	 */
	private Butterfly firstButterfly;
	private Butterfly secondButterfly;
	private Butterfly thirdButterfly;
	// enemies with npc index 10 defeated so far
	public static byte killCount = 0;
	private ChaseActor miErSprite = GameAssets.miErPlayer;
	private ChaseActor liuTianSprite = GameAssets.liuTianPlayer;
	private ChaseActor gangYaSprite = GameAssets.gangYaPlayer;
	private ChaseActor naNaSprite = GameAssets.naNaPlayer;
	/**
	 * Static count of battles won while storyId is 12; at 5 it starts dialog 0 and silences the
	 * map event 1 hint.
	 */
	public static byte searchCount = 0;
	private Image heiQiShiHead;
	private AnimatedSprite heiQiShiSprite = null;
	// where the black knight appears
	private int knightX;
	private int knightY;
	/**
	 * The super call must run first because this method then uses sceneMaker and hero; actors
	 * added here are drawn on the current map.
	 */
	public void startStory() {
		super.startStory();
		if (MapManager.currentMapId == 21) {
			firstButterfly = new Butterfly(290, 66, 26, 44, 5, 15, sceneMaker);
			sceneMaker.actors.add(firstButterfly);
			secondButterfly = new Butterfly(18, 370, 28, 42, 5, 15, sceneMaker);
			sceneMaker.actors.add(secondButterfly);
			thirdButterfly = new Butterfly(116, 114, 22, 60, 5, 15, sceneMaker);
			sceneMaker.actors.add(thirdButterfly);
		} else if (MapManager.currentMapId == 22) {
			firstButterfly = new Butterfly(34, 240, 44, 46, 5, 15, sceneMaker);
			sceneMaker.actors.add(firstButterfly);
			secondButterfly = new Butterfly(274, 84, 22, 32, 5, 15, sceneMaker);
			sceneMaker.actors.add(secondButterfly);
		} else if (MapManager.currentMapId == 23) {
			firstButterfly = new Butterfly(322, 194, 44, 24, 5, 15, sceneMaker);
			sceneMaker.actors.add(firstButterfly);
			secondButterfly = new Butterfly(244, 355, 42, 25, 5, 15, sceneMaker);
			sceneMaker.actors.add(secondButterfly);
			thirdButterfly = new Butterfly(20, 50, 30, 26, 5, 15, sceneMaker);
			sceneMaker.actors.add(thirdButterfly);
		} else if (MapManager.currentMapId == 24) {
			firstButterfly = new Butterfly(240, 60, 44, 46, 5, 15, sceneMaker);
			sceneMaker.actors.add(firstButterfly);
			secondButterfly = new Butterfly(98, 162, 40, 26, 5, 15, sceneMaker);
			sceneMaker.actors.add(secondButterfly);
			thirdButterfly = new Butterfly(18, 98, 28, 28, 5, 15, sceneMaker);
			sceneMaker.actors.add(thirdButterfly);
		}
		// Stories 14, 15 and 19 pose the party and open a dialog chain (3, 7 and 9). Story 27 goes
		// straight back into the knight battle. Any other story just sets pendingActive.
		if (storyId == 14) {
			placeSprite(this.miErSprite, 4, 61, 353);
			hero.setPosition(91, 377);
			hero.setCurrentSequence(4);
			showSay(3, "修兰",
					"怎么了蜜儿?有什么不对吗?", masterHeadImage, this, true);
		} else if (storyId == 15) {
			this.sceneMaker.focus = hero;
			placeSprite(this.miErSprite, 5, 68, 81);
			hero.setPosition(97, 120);
			hero.setCurrentSequence(4);
			showSay(7, "蜜儿",
					"我能听到森林的声音了，那为什么我刚刚听不到呢？",
					miErHeadImage, this, true);
		} else if (storyId == 19) {
			placeSprite(this.liuTianSprite, 7, 239, 342);
			hero.setCurrentSequence(6);
			hero.setPosition(303, 342);
			showSay(9, "修兰",
					"我们要小心一点！",
					masterHeadImage, this, true);
		} else if (storyId == 27) {
			// Story 27 is only reached after losing the knight fight, so the head and sprite are
			// loaded again before battle 29 restarts.
			heiQiShiHead = ResourceManager.loadImage("/npc.pak", "headHeiQiShi.png");
			heiQiShiSprite = ResourceManager.loadAnimation("/npc.pak", "heiQiShi.sprite", "heiQiShi.png");
			checkBattleTrigger(29, MapManager.currentMapId);
		} else {
			this.sceneMaker.pendingActive = true;
		}
	}

	public void handleResult(int ret, Object obj) {
		super.handleResult(ret, obj);
	} 

	/**
	 * Dialog 100 is handled before the Say check, so it reloads the story whatever object dlg is.
	 */
	public void handleDialog(int dialogId, Object dlg) {
		super.handleDialog(dialogId, dlg);
		if (dialogId == 100) {
			this.sceneMaker.sceneLoader.scheduleRemoval(10);
			mainGame.reloadStory();
		}
		// Only a close of the dialog registered under the "Say" key moves the chain on; removing
		// that entry first lets the next showSay register its own.
		if (dlg.equals(this.sceneMaker.sceneLoader.getObject("Say"
				.hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say"
					.hashCode());
			switch (dialogId) {
			case 0:
				showSay(1, "蜜儿",
						"怎么回事，动物们怎么会这么狂暴。我们再往森林深处看看。",
						miErHeadImage, this, true);
				break;
			// Chain 0 to 1 follows the fifth search win. It sets storyId 14 before changing to map
			// 21, and startStory on the new map then opens dialog 3.
			case 1:
				storyId = 14;
				MapManager.changeMap(this.sceneMaker.sceneLoader, 21, 1);
				break;
			case 2:
				this.sceneMaker.pendingActive = true;
				break;
			case 3:
				miErSprite.setCurrentSequence(5);
				showSay(4, "蜜儿",
						"不,不,不知道,我被森林拒绝了,不知道为什么,我听不到森林的声音了.怎么办….怎么办才好……?",
						miErHeadImage, this, true);
				break;
			case 4:
				showSay(5, "修兰",
						"怎么会？从什么时候开始听不到的呢？",
						masterHeadImage, this, true);
				break;
			case 5:
				showSay(6, "蜜儿",
						"我，我也不知道，我之前在进来的时候都还听得到。",
						miErHeadImage, this, true);
				break;
			// Passes 32 rather than 7 because ids 7 to 31 belong to other chains; case 32 then
			// moves on to story 15 on map 22.
			case 6:
				showSay(32, "修兰",
						"那我们慢慢的退回去，先退回去再说！",
						masterHeadImage, this, true);
				break;
			case 7:
				showSay(8, "修兰",
						"我看我们还是回去问下院长吧。",
						masterHeadImage, this, true);
				break;
			case 8:
				this.storyId = 16;
				MapManager.changeMap(this.sceneMaker.sceneLoader, 14, 3);
				break;
			case 9:
				showSay(10, "流天",
						"放心吧，有我呢。",
						liuTianHeadImage, this, true);
				break;
			case 10:
				showSay(11, "修兰",
						"那我们这次…………",
						masterHeadImage, this, true);
				break;
			case 11:
				liuTianSprite.setCurrentSequence(4);
				showSay(12, "流天",
						"等等，水里好像有点东西，我们去看看。",
						liuTianHeadImage, this, true);
				break;
			case 12:
				hero.setCurrentSequence(4);
				showSay(13, "修兰",
						"啊？！这是什么东西？？！！！",
						masterHeadImage, this, true);
				break;
			// Dialog 13 ends the story 19 chain with battle trigger 10; a win comes back as dialog
			// 14.
			case 13:
				checkBattleTrigger(10, MapManager.currentMapId);
				break;
			case 14:
				showSay(15, "流天",
						"顺便向院长大人汇报下！",
						liuTianHeadImage, this, true);
				break;
			case 15:
				storyId = 21;
				MapManager.changeMap(this.sceneMaker.sceneLoader, 14, 3);
				break;
			case 16:
				showSay(17, "修兰",
						"先不要说话了，注意安全！",
						masterHeadImage, this, true);
				break;
			case 17:
				showSay(18, "蜜儿",
						"嗯，这是什么？ ",
						miErHeadImage, this, true);
				break;
			case 18:
				showSay(19, "修兰",
						"这里的泥土是有点不对。",
						masterHeadImage, this, true);
				break;
			case 19:
				showSay(20, "娜娜",
						"这么多的符纹石是用来干什么的呢？",
						naNaHeadImage, this, true);
				break;
			case 20:
				showSay(21, "蜜儿",
						"当然是用来进行魔法试验的啊……",
						miErHeadImage, this, true);
				break;
			case 21:
				showSay(22, "钢牙",
						"难道森林里所出现的问题和这个有关？",
						gangYaHeadImage, this, true);
				break;
			case 22:
				showSay(23, "修兰",
						"看来我们得回去报告学院！",
						masterHeadImage, this, true);
				break;
			case 23:
				showSay(24, "娜娜",
						"修兰哥哥，能不能给我一块看看啊。",
						naNaHeadImage, this, true);
				break;
			case 24:
				showSay(25, "修兰",
						"好，给你！",
						masterHeadImage, this, true);
				break;
			// The knight appears at knightX and knightY with an effect drawn 10 pixels below it,
			// and all four party members take sequence 4.
			case 25:
				heiQiShiHead = ResourceManager.loadImage("/npc.pak", "headHeiQiShi.png");
				heiQiShiSprite = ResourceManager.loadAnimation("/npc.pak", "heiQiShi.sprite", "heiQiShi.png");
				placeSprite(heiQiShiSprite, 5, knightX, knightY);
				this.playEffect(GameAssets.guangHuanSprite, heiQiShiSprite.getPosXValue(), heiQiShiSprite.getPosYValue()+10, 2);
				hero.setCurrentSequence(4);
				naNaSprite.setCurrentSequence(4);
				gangYaSprite.setCurrentSequence(4);
				miErSprite.setCurrentSequence(4);
				showSay(26, "黑骑士",
						"真是让人吃惊，想不到我们的计划已经被你们查觉了。",
						heiQiShiHead, this, true);
				break;
			case 26:
				showSay(27, "修兰",
						"你是什么人？",
						masterHeadImage, this, true);
				break;
			case 27:
				showSay(28, "黑骑士",
						"我是谁不重要，问题是你对我们的计划来说是一个变数。而我就是来处理这个变数的。",
						heiQiShiHead, this, true);
				break;
			case 28:
				showSay(29, "修兰",
						"你想干什么？",
						masterHeadImage, this, true);
				break;
			case 29:
				showSay(30, "黑骑士",
						"没有什么，只是想让你去一个地方，直到我们的计划结束。",
						heiQiShiHead, this, true);
				break;
			// Dialog 30 opens battle 29. A loss moves story 26 to 27, and a win replays dialog 31.
			case 30:
				checkBattleTrigger(29, MapManager.currentMapId);
				break;
			// Removes the knight after the effect starts at its position, then moves to storyId
			// 30.
			case 31:
				playEffect(GameAssets.guangHuanSprite, heiQiShiSprite.getPosXValue(), heiQiShiSprite.getPosYValue()+10, 2);
				sceneMaker.actors.remove(heiQiShiSprite);
				storyId = 30;
				showXiuLanSay(33, "真是可恶！", this);
				break;
			case 32:
				storyId = 15;
				MapManager.changeMap(this.sceneMaker.sceneLoader, 22, 1);
				break;
			// Last step of the knight chain: the three companions leave the scene, leaving only
			// the hero.
			case 33:
				this.sceneMaker.pendingActive = true;
				this.sceneMaker.actors.remove(miErSprite);
				this.sceneMaker.actors.remove(naNaSprite);
				this.sceneMaker.actors.remove(gangYaSprite);
				break;
			}
		}
	}
	
	/**
	 * Map event 1 repeats the hint each time it fires until the fifth search win; other ids go to
	 * the superclass.
	 */
	public void onMapEvent(int id) {
		if (id == 1) {
			if (searchCount < 5)
			    showSay(2, "修兰",
						"还是不要急着往森林深处走，在这里多查看查看吧",
						masterHeadImage, this, true);
		} else {
			super.onMapEvent(id);
		}
	}

	/**
	 * Ignores results from any object other than the one registered under "WarScene" and removes
	 * that entry once handled.
	 */
	public void handleWarEvent(int warEventId, int warResult, Object result,
			Object warScene) {
		if (warScene.equals(this.sceneMaker.sceneLoader
				.getObject("WarScene".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("WarScene"
					.hashCode());
			switch (warEventId) {
			case -1:
				// A defeat moves story 26 to 27 and sends the hero to map 7 entry 3. There
				// startStory for story 27 restarts battle 29.
				this.recoverFromDefeat();
				if (storyId == 26 || storyId == 27) {
					storyId = 27;
				}
				MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
				break;
			case 1:
				this.collectBattleLoot();
				// Story 12 wins count toward searchCount. Wins one to four fall through to the
				// shared ending, and the fifth stands Mi'er beside the hero 30 pixels to the left.
				if (storyId == 12) {
					searchCount++;
					if (searchCount >= 5) {
						hero.setCurrentSequence(6);
						placeSprite(miErSprite, 7, hero.getPosXValue()-30, hero.getPosYValue());
						showSay(0, "修兰",
								"怎么样，没事吧？",
								masterHeadImage, this, true);
						return;
					}
				} else if (storyId == 19) {
					liuTianSprite.setCurrentSequence(7);
					hero.setCurrentSequence(6);
					showSay(14, "修兰",
							"怎么会有这种怪物，我们先把这些尸体带回去吧！", masterHeadImage, this, true);
					return;
				} else if (storyId == 25) {
					// Each enemy in the battle's list with npc index 10 adds one to killCount. For
					// example, kills of 3, 4 and 3 over three battles reach 10 and start story 26.
					int[] npcIndexList = (int[]) HudLayout.sharedData
							.get("warNpcIndexList");
					for (int i = 0; i < npcIndexList.length; i++) {
						if (npcIndexList[i] == 10) {
							killCount++;
						}
					}
					if (killCount >= 10) {
						storyId = 26;
						if (MapManager.currentMapId == 23) {
							this.sceneMaker.focus = hero;
							placeSprite(this.naNaSprite, 7, 234, 335);
							placeSprite(this.gangYaSprite, 5, 275, 321);
							placeSprite(this.miErSprite, 6, 331, 336);
							hero.setCurrentSequence(4);
							hero.setPosition(262, 358);
							knightX = 304;
							knightY = 247;
						} else if (MapManager.currentMapId == 24) {
							this.sceneMaker.focus = hero;
							placeSprite(this.naNaSprite, 5, 79, 279);
							placeSprite(this.gangYaSprite, 5, 120, 279);
							placeSprite(this.miErSprite, 6, 126, 297);
							hero.setCurrentSequence(4);
							hero.setPosition(69, 315);
							knightX = 81;
							knightY = 168;
						}
						showSay(16, "蜜儿",
								"真是可恶，是什么人，为什么要来污染这么美丽的森林。", miErHeadImage, this, true);
						return;
					}
				} else if (storyId == 26 || storyId == 27) {
					showSay(31, "黑骑士",
							"看来你比我想像中还要厉害。那么，这次看起来是我失算了，不过你最好不要再查下去。", heiQiShiHead, this, true);
					return;
				}
				break;
			}
			// Reached when a result opens no dialog: defeats, other event ids, and wins that do
			// not finish a step. It sets pendingActive and resets the hero's frame.
			this.sceneMaker.pendingActive = true;
			hero.setCurrentFrame(0);
		}
	}
}
