/*
 * Runs the companion scene: it places the companions who are not yet in the party, plays two
 * scripted conversations, and handles talking to a companion to give gifts or invite them.
 * Touching a companion sprite in resolveCollision stores which one in selectedIndex and opens a
 * greeting. The number passed to each show call comes back as result in handleDialog, so every
 * reply picks the next line or the next menu. Gift results arrive through handleWarEvent and
 * handleResult. Setting sceneMaker.pendingActive is how each branch ends the conversation.
 */
package unnamed;

/**
 * 邀请同伴入队对话
 *
 */
public final class FriendInviteScene extends StoryScene implements DialogListener {

	/**
	 * Companion the player last touched: 1 naNa, 2 miEr, 3 liuTian, 4 gangYa, -1 none; set in
	 * resolveCollision, read by the invite and gift steps, and reset after a successful join is
	 * closed.
	 */
	private int selectedIndex = -1;
	/**
	 * Reply text built in handleWarEvent after a gift, such as "友好度增加 5 点".
	 */
	private String message = "";

	public final void startStory () {
		super.startStory();

		// Only while task 16 is not done, each companion outside the party is added as an actor
		// with its own sequence and fixed position; these are the sprites that resolveCollision
		// matches.
		if (!QuestManager.taskDone[16]) {
			if (!PartyRoster.isInParty(4)) {
				npcSprite4 = Easygame.Main.GameAssets.gangYaPlayer;
				sceneMaker.actors.add(npcSprite4);
				npcSprite4.setCurrentSequence(4);
				npcSprite4.setPosition(113, 207);
			}
			if (!PartyRoster.isInParty(3)) {
				npcSprite3 = Easygame.Main.GameAssets.liuTianPlayer;
				sceneMaker.actors.add(npcSprite3);
				npcSprite3.setCurrentSequence(5);
				npcSprite3.setPosition(176, 200);
			}
			if (!PartyRoster.isInParty(2)) {
				npcSprite2 = Easygame.Main.GameAssets.miErPlayer;
				sceneMaker.actors.add(npcSprite2);
				npcSprite2.setCurrentSequence(6);
				npcSprite2.setPosition(181, 86);
			}
			if (!PartyRoster.isInParty(1)) {
				npcSprite1 = Easygame.Main.GameAssets.naNaPlayer;
				sceneMaker.actors.add(npcSprite1);
				npcSprite1.setCurrentSequence(7);
				npcSprite1.setPosition(103, 149);
			}
		}

		// Stage 15 advances to 16 and moves to map 31; stage 17 jumps to 22 and moves to map 42;
		// other stages leave the map alone.
		if (XiuLanScene.getStage() == 15) { // 地底神殿里的密谋
			XiuLanScene.setStage((byte) 16);
			MapManager.changeMap(sceneMaker.sceneLoader, 31, 1);
		} else if (XiuLanScene.getStage() == 17) { // 神官去见国王
			XiuLanScene.setStage((byte) 22);
			MapManager.changeMap(sceneMaker.sceneLoader, 42, 3);
		}

		// Opening lines of the two scripted stories; step 0 comes back as result 0 in handleDialog
		// and starts each chain.
		if(storyId == 62){
			showGangYaSay(0, "修兰啊，有钱没有啊。借我点，我想吃肉啊。",this);

		}else if(storyId == 36){
			sceneMaker.centerOn(hero,144,220);
			showXiuLanSay(0, "有没有人打算去沼泽啊，很好很强大的沼泽哦。",this);

		}
	}

	/**
	 * Maps the pending story ids 101, 102 and 103 to 4, 13 and 20 before the base class handles
	 * the event; other ids pass through unchanged.
	 */
	public final void onMapEvent (int id) {
		if (storyId == 101) {
			storyId = 4;
		} else if (storyId == 102) {
			storyId = 13;
		} else if (storyId == 103) {
			storyId = 20;
		}
		super.onMapEvent(id);
	}

	public final void handleDialog (int result, Object sender) {
		super.handleDialog(result, sender);
		// 对话结束
		if (sender.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
		// Story 62 is a fixed chain: each result shows the line with the next step number, up to
		// step 4.
		if(storyId == 62){

			switch (result) {
				case 0:
					showMiErSay(1, "哼，臭钢牙，你没钱怎么不去清扫墓地去呢？那工作可赚钱了。", this);
					break;

				case 1:
					showXiuLanSay(2,"清扫基地？在那接啊。",this);
				break;

				case 2:
					showMiErSay(3, "就在皇宫门口的士兵那啊。不信你去看。",this);
				break;

				case 3:
					showXiuLanSay(4,"哦。是这样啊。",this);
					break;

				// The last step sets story 63 and moves to map 29, so this chain doesn't run again
				// on the next dialog.
				case 4:{
					storyId = 63;
					MapManager.changeMap(sceneMaker.sceneLoader, 29, 1);
					}
					break;
			}
			return;

		}
		else if(storyId == 36)
			{
			// Story 36 follows the same step chain; at step 5 companions 4, 1 and 2 are put in the
			// party, the story moves to 37 and the scene ends.
			switch (result) {
				case 0:
					showLiuTianSay(1, "没兴趣。", this);
					break;

				case 1:
					showNaNaSay(2,"我，我想去。",this);
					break;

				case 2:
					showGangYaSay(3,"算我一个。",this);
					break;

				case 3:
					showGangYaSay(4,"沼泽？我，我也想去看看。",this);
					break;

				case 4:
					showXiuLanSay(5,"好，我们走",this);
					break;

				case 5: {
					//使大家加入队伍
					PartyRoster.joinParty(4);
					PartyRoster.joinParty(1);
					PartyRoster.joinParty(2);

					storyId = 37;
					sceneMaker.pendingActive = true;
					}
					break;
				}
			return;
			} else {
				// Plain talk with the touched companion: 0 is the greeting from resolveCollision,
				// 99 a successful invite, 100 any other closing reply.
				switch (result) {
				case 0: {
					// 对话开始,显示菜单
					ListMenu menu = new ListMenu("select".hashCode());
					menu.setItems("赠送;邀请;取消");
					menu.setListener(this);
					sceneMaker.sceneLoader.addObject(menu);
					break;
					}
				case 99: {
					// After a join, that companion's sprite leaves the scene; with no break, this
					// case then runs case 100 and also ends the conversation.
					ChaseActor actor = null;
					switch (selectedIndex) {
					case 1:
						actor = npcSprite1;
						break;
					case 2:
						actor = npcSprite2;
						break;
					case 3:
						actor = npcSprite3;
						break;
					case 4:
						actor = npcSprite4;
						break;
					}
					if (actor != null) {
						sceneMaker.actors.remove(actor);
					}
					selectedIndex = -1;
				}
				case 100:
					sceneMaker.pendingActive = true;
					break;
				}
			}

			// 对话结束
		}
		// 处理选择菜单
		if (sender.equals(sceneMaker.sceneLoader.getObject("select".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());

			// Menu items are in the order 0 gift, 1 invite, 2 cancel, as set in the "select" menu.
			switch (result) {
			case 0: {
				// 显示赠送菜单
				GiftListScene items = new GiftListScene();
				sceneMaker.sceneLoader.addObject(items);
				items.setListener(this);
			}
				return;
			case 1:
				// 邀请同伴加入队伍
				int friendship = PartyRoster.getFriendship(selectedIndex);
				final int NPC_INVITE_FRIENDSHIP_THRESHOLD = 10;
				int openState = -1;
				if (friendship >= NPC_INVITE_FRIENDSHIP_THRESHOLD) {
					if (PartyRoster.isInParty(selectedIndex)) {
						// 已经在队伍中
						openState = 0;
					} else if (QuestManager.taskStarted) {
						// During a task, element 0 is the party limit (0 means 3, -1 means 0) and
						// element i set to 1 means companion i may join.
						int teamInfo[] = QuestManager
								.getTaskFlags(QuestManager.currentTask);
						int teamLimit = teamInfo[0];
						if (teamLimit == 0) {
							// 默认团队限制:3人
							teamLimit = 3;
						}
						// -1: 不接受邀请
						if (teamLimit == -1) {
							teamLimit = 0;
						}
						boolean isInTeam = false;
						for (int i = 1; i < teamInfo.length; i++) {
							if (teamInfo[i] == 1 && (selectedIndex == i)) {
							   	
								System.out.println("邀请的是: " + PartyRoster.actorNames[i]);
								isInTeam = true;
							}

						}
						// For example, flags {2,0,0,0,1} with 1 member and companion 4: 1 + 1 > 2
						// is false and companion 4 is flagged, so they join. A limit of 0 always
						// exceeds and gives state 50.
						if (PartyRoster.getPartySize() + 1 > teamLimit) {
							if (teamLimit == 3) {
								openState = 1;
							} else {
								openState = 50;
							}
						} else {
							if (isInTeam) {
								PartyRoster.joinParty(selectedIndex);
								openState = 2;
							} else {
								// 不是任务队伍中的队员
								openState = 50;
							}

						}
					} else if (PartyRoster.getPartySize() + 1 > 3) {
						// 队伍上限
						openState = 1;
					} else {
						// 邀请队伍成员
						PartyRoster.joinParty(selectedIndex);

						openState = 2;
					}
				} else {
					openState = 3;
				}

				// Only state 2 uses id 99, so only a real join removes the sprite when the reply
				// closes; every other reply uses 100.
				if (openState > -1) {

					switch (openState) {
					case 0:
						// 该队员已经在队伍中
						showSay(100, PartyRoster.actorNames[selectedIndex],
								"我已经在你的队伍里啦.", getHeadImage(selectedIndex),
								this, true);
						break;
					case 1:
						// 队伍上限了
						showSay(100, PartyRoster.actorNames[selectedIndex],
								"队伍里已经那么多人了,我就不用去了吧.",
								getHeadImage(selectedIndex), this, true);
						break;
					case 2:
						// 成功加入队伍
						showSay(99, PartyRoster.actorNames[selectedIndex],
								"正好我没有事,一起去吧.",
								getHeadImage(selectedIndex), this, true);
						break;
					case 3:
						// 该队员友好度不足
						showSay(100, PartyRoster.actorNames[selectedIndex],
								"没工夫.", getHeadImage(selectedIndex), this,
								true);
						break;
					case 50:
						// In tasks 2 and 15, each companion gets its own refusal; in any other
						// task they give the generic busy line.
						switch (QuestManager.currentTask) {
						case 2:
						case 15: {
				       		
							switch (selectedIndex) {
							case 1:
								showSay(100,
										PartyRoster.actorNames[selectedIndex],
										"怎么,你想让我和你一起去穿那又黑又臭的下水道?",
										getHeadImage(selectedIndex), this, true);
								break;
							case 2:
								showSay(100,
										PartyRoster.actorNames[selectedIndex],
										"不去,你不用想了,我才不去呢.",
										getHeadImage(selectedIndex), this, true);
								break;
							case 3:
								showSay(
										100,
										PartyRoster.actorNames[selectedIndex],
										"什么.你让我去下水道.我数三下,如果你还不从我面前消失的话.我就把你射成筛子.",
										getHeadImage(selectedIndex), this, true);
								break;
							case 4:
								// 钢牙可以同去,但任务队伍已满
								showSay(100, PartyRoster.actorNames[selectedIndex],
										"队伍里已经那么多人了,我就不用去了吧.",
										getHeadImage(selectedIndex), this, true);
								break;

							}
							// Leaves the task switch, so the default line isn't shown after a
							// task-specific one.
							break;
						}
						default:
							showSay(100, PartyRoster.actorNames[selectedIndex],
									"对不起,修兰,我现在有点忙啊.",
									getHeadImage(selectedIndex), this, true);
							break;
						}

						break;

					}
				} else {
					showSay(100, PartyRoster.actorNames[selectedIndex], "没工夫.",
							getHeadImage(selectedIndex), this, true);
				}
				return;
			case 2:
				sceneMaker.pendingActive = true;
				break;
			}
		}
	}

 	/**
 	 * Closing the gift list without a gift result removes it and ends the conversation.
 	 */
 	public final void handleResult (int result, Object sender) {
		super.handleResult(result, sender);
		// 处理礼物赠送完毕时返回的结果
		if (sender.equals(sceneMaker.sceneLoader
				.getObject("Friend_gift_List".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("Friend_gift_List".hashCode());
			sceneMaker.pendingActive = true;
		}
	}

	public final void handleWarEvent (int result, int extra, Object sender,
			Object obj) {
		super.handleWarEvent(result, extra, sender, obj);
		// A gift picked from the list: addFriendship returns the points gained, which go into the
		// message.
		if (obj.equals(sceneMaker.sceneLoader
				.getObject("Friend_gift_List".hashCode()))) {
			message = "友好度增加 ";
			message += Integer.toString(PartyRoster.addFriendship(
					selectedIndex, result, extra));
			message += " 点";
			int friendship = PartyRoster.getFriendship(selectedIndex);
			// The new friendship total is applied to the matching companion's NPC data, using the
			// same index order as selectedIndex.
			switch (selectedIndex) {
			case 1:
				Easygame.Main.GameAssets.naNaNpc.applyLevel(selectedIndex, friendship);
				break;
			case 2:
				Easygame.Main.GameAssets.miErNpc.applyLevel(selectedIndex, friendship);
				break;
			case 3:
				Easygame.Main.GameAssets.liuTianNpc.applyLevel(selectedIndex, friendship);
				break;
			case 4:
				Easygame.Main.GameAssets.gangYaNpc.applyLevel(selectedIndex, friendship);
				break;

			}
			sceneMaker.sceneLoader.scheduleRemoval("Friend_gift_List".hashCode());
			showSay(100, PartyRoster.actorNames[selectedIndex], message,
					getHeadImage(selectedIndex), this, true);

		}
	}

	/**
	 * Maps the touched entity to its companion index; an entity that matches none leaves
	 * selectedIndex unchanged.
	 */
	public final void resolveCollision (Entity entity) {

		super.resolveCollision(entity);

		if (entity.equals(npcSprite4)) {
			selectedIndex = 4;

		} else if (entity.equals(npcSprite3)) {
			selectedIndex = 3;

		} else if (entity.equals(npcSprite2)) {
			selectedIndex = 2;

		} else if (entity.equals(npcSprite1)) {
			selectedIndex = 1;

		}
		// Id 0 makes the close of this greeting open the gift/invite menu in handleDialog.
		showSay(0, PartyRoster.actorNames[selectedIndex],
				"有什么事吗?", getHeadImage(selectedIndex), this, true);
	}
}
