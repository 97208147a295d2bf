/*
 * Scripts a conversation among 修兰 and four NPCs whose progress lives in static fields, so it
 * carries over between scene instances. stage picks what startStory sets up: at 0 the hero walks
 * in beside three NPCs, and at 2 all four are placed if sceneReady is set. Each show call passes
 * an id that returns to handleDialog as result, which removes the Say box and shows the next line.
 * Callbacks whose sender is the hero, sprite 3 (in stage 0) or sprite 1 also move the talk
 * forward. Finished talks set stage to 1 or 3.
 */
package unnamed;

import Easygame.Main.GameAssets;

/**
 * 修兰剧情场景
 */
public final class XiuLanScene extends StoryScene{

	/**
	 * startStory handles 0 and 2; handleDialog sets 1 after the first talk and 3 after the second.
	 */
	private static  byte stage = 0; // 场景索引

	private static byte subStage = 0;

	/**
	 * Set by the friendship check at result 17; true when 流天 asks for lime juice.
	 */
	private static  boolean ordersLimeJuice = false;

	private static boolean drunk = false;

	/**
	 * Stage 2 adds characters and starts talking only while this is true.
	 */
	private static  boolean sceneReady = false;// 场景就绪

	public static byte[][] stateTable = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

	public static boolean isSceneReady() {
		return sceneReady;
	}

	public static void setSceneReady(boolean sceneReady) {
		XiuLanScene.sceneReady = sceneReady;
	}

	public static boolean isDrunk() {
		return drunk;
	}

	public static void setDrunk(boolean drunk) {
		XiuLanScene.drunk = drunk;
	}

	public static byte getStage() {
		return stage;
	}

	public static void setStage(byte stage) {
		XiuLanScene.stage = stage;
	}

	public static boolean isOrdersLimeJuice() {
		return ordersLimeJuice;
	}

	public static void setOrdersLimeJuice(boolean ordersLimeJuice) {
		XiuLanScene.ordersLimeJuice = ordersLimeJuice;
	}

	public static byte getSubStage() {
		return subStage;
	}

	public static void setSubStage(byte subStage) {
		XiuLanScene.subStage = subStage;
	}

	public final void startStory() {
		super.startStory();
		//植入四个角色
		npcSprite4 = GameAssets.gangYaPlayer;
		npcSprite3 = GameAssets.liuTianPlayer;
		npcSprite2 = GameAssets.miErPlayer;
		npcSprite1 = GameAssets.naNaPlayer;

		switch (stage) {
			case 0:
				npcSprite2.setPosition(192,300);
				npcSprite2.setCurrentSequence(4);
				sceneMaker.actors.add(npcSprite2);

				npcSprite3.setPosition(164,300);
				npcSprite3.setCurrentSequence(4);
				sceneMaker.actors.add(npcSprite3);

				npcSprite4.setPosition(220,300);
				npcSprite4.setCurrentSequence(4);
				sceneMaker.actors.add(npcSprite4);

				//主角移动
				int[][] steps = {
					{hero.getPosX(), hero.getPosY(), 0},
					{hero.getPosX(), 250, 0}
				};			
				// The hero walks straight to y 250; handleDialog answers a callback with the hero
				// as sender by opening the talk.
				playMoveSteps(hero,this, steps, (byte)5, (byte)5, 2);
				break;
			case 2:
				// With sceneReady false, stage 2 adds no actors and shows no line.
				if(sceneReady){
					npcSprite1.setPosition(192,230);
					npcSprite1.setCurrentSequence(5);
					sceneMaker.actors.add(npcSprite1);

					npcSprite2.setCurrentSequence(4);
					sceneMaker.actors.add(npcSprite2);
					npcSprite2.setPosition(192,300);
                    
					npcSprite3.setPosition(164,300);
					npcSprite3.setCurrentSequence(4);
					sceneMaker.actors.add(npcSprite3);

					npcSprite4.setPosition(220,300);
					npcSprite4.setCurrentSequence(4);
					sceneMaker.actors.add(npcSprite4);

					hero.setPosition(220,280);

					//修兰：娜娜。
					showXiuLanSay(22, "娜娜。", this);
				}
			
				break;
			// Stage 1, stage 3 or any other value sets up nothing beyond the base story.
			default:
				
				break;
		}
		
	}
	/**
	* 对话播放
	*/
	public final void handleDialog(int result, Object sender) {

		super.handleDialog(result, sender);
		// 对话事件的处理

		if (sender.equals(hero)) {
			// Resets the hero's frame, then 娜娜's line with id 1 starts the stage-0 chain.
			hero.setCurrentFrame(0);
			//娜娜：嘿，修兰在想什么呢？
			showNaNaSay(1, "嘿，修兰在想什么呢？", this);
		}

		// Sprite 3 also walks off at result 35 in stage 2; the stage check keeps that exit from
		// replaying this line.
		if (sender.equals(npcSprite3) && stage == 0) { // 流天走开只在第一次散场（stage 0）时有后续
			
			//钢牙：哈哈，走吧，先去酒吧。
			showGangYaSay(20, "哈哈，走吧，先去酒吧。", this);
			return;
		}

		if (sender.equals(npcSprite1)) {
			sceneMaker.focus = hero;
			//修兰：还这么早，去酒店里再喝一杯黑麦酒吧。
			showSay(36, "修兰", "还这么早，去酒店里再喝一杯黑麦酒吧。", masterHeadImage, this, false);
			return;
		}
		if (sender.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {

			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			// Ids 1–21 belong to the stage-0 talk and 22–36 to the stage-2 talk.
			switch (result) {
				case 1:
					//修兰：我有很多的问题想找那个黑大个问问。
					showXiuLanSay(2, "我有很多的问题想找那个黑大个问问。", this);
					return;

				case 2:
					//流天：那怎么找呢？
					showLiuTianSay(3, "那怎么找呢？", this);

					return;
				case 3:
					//修兰：哦，之前你们也听到了，那个黑大个说到皇宫，我想他们一定会去皇宫。
					showXiuLanSay(4, "哦，之前你们也听到了，那个黑大个说到皇宫，我想他们一定会去皇宫。", this);

					return;
					
				case 4:
					//流天：你的意思是？
					showLiuTianSay(5, "你的意思是？", this);

					return;
				case 5:
					//修兰：如果我能进入到皇宫里就一定能找到那个黑大个。
					showXiuLanSay(6, "如果我能进入到皇宫里就一定能找到那个黑大个。", this);

					return;
				case 6:
					//钢牙：潜入皇宫，你疯了？修兰？
					showGangYaSay(7, "潜入皇宫，你疯了？修兰？", this);

					return;
				case 7:
					//修兰：不不不，我并不是潜入，我们只是偷偷的进去。只要不被人发现就没有事了。
					showXiuLanSay(8, "不不不，我并不是潜入，我们只是偷偷的进去。只要不被人发现就没有事了。", this);

					return;
				case 8:
					//蜜儿：……这有区别吗？
					showMiErSay(9, "……这有区别吗？", this);

					return;
				case 9:
					//修兰：但我不知道那个黑个子什么时候会去皇宫，真伤脑筋。
					showXiuLanSay(10, "但我不知道那个黑个子什么时候会去皇宫，真伤脑筋。", this);

					return;
				case 10:
					//蜜儿：哎对了，好像过两天就是皇宫的庆典，不过时间等我帮你去问问。
					showMiErSay(11, "哎对了，好像过两天就是皇宫的庆典，不过时间等我帮你去问问。", this);

					return;
				case 11: {
					//蜜儿离开
					sceneMaker.focus = hero;
					// 蜜儿 walks 150 px down while the next line is shown straight away, so the talk
					// does not wait for her to leave.
					int[][] movenum = new int[][] {
							{ npcSprite2.getPosX(), npcSprite2.getPosY(), 0 },
							{ npcSprite2.getPosX(), npcSprite2.getPosY() + 150, 0 },
					};
					playMoveSteps(npcSprite2,this, movenum, (byte) 5, (byte) 5, 4);
					
					//修兰：蜜儿……
					showXiuLanSay(12, "蜜儿……", this);
					return;
				}
				case 12:
					//流天：算了，小丫头，性子急。
					showLiuTianSay(13, "算了，小丫头，性子急。", this);
					return;

				case 13:
					//修兰：对了，娜娜呢？
					showXiuLanSay(14, "对了，娜娜呢？", this);
					return;
				case 14:
					//流天：娜娜她回神殿祈祷去了。
					showLiuTianSay(15, "娜娜她回神殿祈祷去了。", this);
					return;
				case 15:
					//修兰：嗯……神殿。
					showXiuLanSay(16, "嗯……神殿。", this);
					return;
				case 16:
					//钢牙：不要再说这些伤脑筋的事了，走我们去喝酒去，流天小妹妹，你呢？
					showGangYaSay(17, "不要再说这些伤脑筋的事了，走我们去喝酒去，流天小妹妹，你呢？", this);
					return;
				case 17:
					//好感度的两种情况的判断
					if (PartyRoster.getFriendship(3)>=75)
					{
					//流天：好啊，不过你们要请我喝莱姆汁。
					showLiuTianSay(18, "好啊，不过你们要请我喝莱姆汁。", this);
					ordersLimeJuice = true;
					return;
					}
					 else {
					//流天：我去看看蜜儿。
					showLiuTianSay(21, "我去看看蜜儿。", this);
					ordersLimeJuice = false;
					return;
					}
				case 18:
					//钢牙：莱姆汁……
					showGangYaSay(19, "莱姆汁……", this);
					return;
				case 19:
					//流天：哈哈，走吧，先去酒吧。
					showLiuTianSay(20, "哈哈，走吧，先去酒吧。", this);
					return;
				case 20:
					// 剧情结束
					sceneMaker.actors.remove(npcSprite4);
					sceneMaker.actors.remove(npcSprite3);
					sceneMaker.actors.remove(npcSprite2);
					stage = 1;
					sceneMaker.pendingActive = true;
					sceneMaker.focus = hero;
					return;

				case 21: {
					//流天移动
					sceneMaker.focus = hero;
					int[][] movenum = new int[][] {
							{ npcSprite3.getPosX(), npcSprite3.getPosY(), 0 },
							{ npcSprite3.getPosX() + 28, npcSprite3.getPosY(), 0 },
							{ npcSprite3.getPosX() + 28, npcSprite3.getPosY()+150, 0 },
					};
					playMoveSteps(npcSprite3,this, movenum, (byte) 7, (byte) 5, 4);
					return;
				}

				case 22:
					//娜娜：修兰哥哥，有什么事吗？
					showNaNaSay(23, "修兰哥哥，有什么事吗？", this);
					return;
				case 23:
					//修兰：是这样的……
					showXiuLanSay(24, "是这样的……", this);
					return;
				case 24:
					//娜娜：嗯，修兰哥哥，你要悄悄的进入皇宫？这个嘛，如果是从正门的话我也没有办法。不过，你忘记了？下水道可是通着皇宫的哦。
					showNaNaSay(25, "嗯，修兰哥哥，你要悄悄的进入皇宫？这个嘛，如果是从正门的话我也没有办法。不过，你忘记了？下水道可是通着皇宫的哦。", this);
					return;
				case 25:
					//修兰：啊？我怎么这么笨啊。
					showXiuLanSay(26, "啊？我怎么这么笨啊。", this);
					return;
				case 26:
					//娜娜：这样吧，修兰哥哥，今天晚上我们一起去吧。
					showNaNaSay(27, "这样吧，修兰哥哥，今天晚上我们一起去吧。", this);
					return;
				case 27:
					//修兰：这个……太危险了吧。
					showXiuLanSay(28, "这个……太危险了吧。", this);
					return;
				case 28:
					//娜娜：你不会保护我吗？哼……
					showNaNaSay(29, "你不会保护我吗？哼……", this);
					return;
				case 29:
					//修兰：好吧好吧。
					showXiuLanSay(30, "好吧好吧。", this);
					return;
				case 30:
					//钢牙：那也算我一个吧。
					showGangYaSay(31, "那也算我一个吧。", this);
					return;
				case 31:
					//蜜儿：我也要去我也要去。
					showMiErSay(32, "我也要去我也要去。", this);
					return;
				case 32:
					//流天：算了我不去了。
					showLiuTianSay(33, "算了我不去了。", this);
					return;
				case 33:
					//娜娜：那这样吧，我先去做祷告，大家在教室里集中，我一会来叫大家好吗？
					showNaNaSay(34, "那这样吧，我先去做祷告，大家在教室里集中，我一会来叫大家好吗？", this);
					return;
				case 34:
					//修兰：好吧。
					showXiuLanSay(35, "好吧。", this);
					return;
				case 35: {
					//众人离开
					int[][] movenum = new int[][] {
							{ npcSprite3.getPosX(), npcSprite3.getPosY(), 0 },
							{ npcSprite3.getPosX() - 200, npcSprite3.getPosY(), 0 },
					};
					playMoveSteps(npcSprite3,this, movenum, (byte) 6, (byte) 6, 2);
					
					movenum = new int[][]

					{
							{ npcSprite2.getPosX(), npcSprite2.getPosY(), 0 },
							{ npcSprite2.getPosX() - 200, npcSprite2.getPosY(), 0 },
					};
					playMoveSteps(npcSprite2,this, movenum, (byte) 6, (byte) 6, 2);
					
					movenum = new int[][]

					{	{ npcSprite4.getPosX(), npcSprite4.getPosY(), 0 },
						{ npcSprite4.getPosX() - 200, npcSprite4.getPosY(), 0 },
					};
					playMoveSteps(npcSprite4,this, movenum, (byte) 6, (byte) 6, 2);
					
					movenum = new int[][] {
							{ npcSprite1.getPosX(), npcSprite1.getPosY(), 0 },
							{ npcSprite1.getPosX(), npcSprite1.getPosY() + 100, 0 },
					};
					playMoveSteps(npcSprite1,this, movenum, (byte) 5, (byte) 5, 2);

					return;
				}

				case 36:
					// Stage 3 is stored before changing to map 7 with argument 7, so startStory
					// sets nothing up if this scene runs again.
					stage = 3;

					//切换地图
					MapManager.changeMap(sceneMaker.sceneLoader, 7, 7);	
					// 剧情结束
							
					return;
			}
		}
	}
}
