/*
 * Keeps the state of the one active quest in static tables and moves it through numbered stages
 * while inventory, map and item events update its progress. initTables fills the shared text and
 * gold tables. startTask clears the old quest, loads the new quest's rows through initTask, copies
 * its requirement rows into taskProgress with zero counts and seeds them from the GameAssets
 * inventory lists. The listener methods update those counts, capped at the required value, and
 * isTaskComplete moves the quest to stage 3 once the counts match. completeTask then verifies and
 * removes the required items and gold and marks stage 4, and claimRewards pays the reward rows and
 * clears the quest through resetTask.
 */
package unnamed;

import Easygame.Main.GameAssets;

public final class QuestManager {

	/**
	 * Sparse prompt table. initTables fills only some indices between 4 and 64, and the rest stay
	 * null.
	 */
	public static String[] messages = new String[100];

	// 是否已经开始执行任务
	public static boolean taskStarted = false;

	/**
	 * Id of the active quest, or -1 when there is none. It indexes every per-quest table, so
	 * getTaskText, completeTask, claimRewards, getTaskArray and the listeners all expect a started
	 * quest.
	 */
	public static int currentTask = -1;

	// 执行任务过程 1 为新任务状态，2 为进行中状态,3 为等待领奖状态
	private static boolean stageOne = false, stageTwo = false,
			stageThree = false, stageFour = false, stageFive = false;

	/**
	 * Scratch mask for pickRandomIndices, rebuilt from taskDone on every call. Its length of 16
	 * limits the candidates to quest ids 0 to 15.
	 */
	private static boolean availableSlots[] = new boolean[16];

	/**
	 * Indexed by quest id. initTables clears it and pickRandomIndices reads it; nothing in this
	 * class sets an entry to true.
	 */
	public static boolean [] taskDone = new boolean [17];

	// 任务名称（显示在任务列表处）
	public static String[] taskNames = new String[17];

	// 任务描述(显示在任务栏处)
	private static String[] taskDescriptions = new String[17];

	// 任务奖励
	public static int[] taskRewards = new int[17];

	// 任务属性标志
	private static int[][] taskFlags = new int[17][];

	// 任务奖励物品
	// 0 表示材料 1表示装备 -1 表示金币 ，int[][0] 表示类型 ，int[][1] 表示物品ID ， int[][2] 表示数量
	private static int[][][] taskRewardItems = new int[17][][];

	// 完成任务需要的条件
	// int [x][0] 0表示收集材料 1表示拥有装备 2表示打败怪物 3表示 进入地图 4 表示与NPC对话 -1 表示拥有金币
	// int [x][1] 具体扩展 例如 0 表示收集1号材料 2表示打败1号怪物 3表示进入地图
	// int [x][2] 具体数量 0表示无数量扩展
	private static int [][][] taskRequirements = new int [17][][];

	// 任务进度判断
	// int[X][0] 0表示收集材料 1表示拥有装备 2表示打败怪物 3表示 进入地图 4 表示与NPC对话
	// int[X][1] 具体扩展
	// int[X][2] 具体数量 (表示进度 ,如果和任务需要的条件 相等，表示完成，否则未完成)
	private static int [][] taskProgress;
	
	/**
	 * Fixed step lines built by initTables. steps[2] embeds the feather count as it was when
	 * initTables ran, because the concatenated string is not rebuilt later.
	 */
	public static String [] steps;
	
	// 各区域对应的地图编号，从下标1开始
	public static int [][] mapRegions;

	// 显示在任务列表处的提示文字
	public static String[] taskHints = new String[17];

	// 需要收集的羽毛数量
	public static int requiredCount = 15;

	public static boolean questFlag = false;

	/**
	 * 随机 选取任务 返回一组任务数组 包含3个任务 , 是0--x 数组中的编号 x为任务总个数
	 */
	public static int[] pickRandomIndices(int amount) {

		// Until quest 11 is done, it is the only quest offered, whatever the other flags say.
		if (taskDone [11] != true){
			
			return new int []{11};
		}
		
		int [] pickedIndices = new int [3];
		
		// The free-slot mask is rebuilt from taskDone each call, so nothing carries over from an
		// earlier call.
		for (int m = 0; m < availableSlots.length; m++) {
			
			availableSlots[m] = !taskDone[m];
		}

		// 首先搜索可用槽的总数
		int availableAmount = 0;

		for (int i = 0; i < availableSlots.length; i++) {

			if (availableSlots[i]) {
				availableAmount++;
			}
		}

		// 保存可用槽的索引
		int[] tempAvailableIndices = new int[availableAmount];

		// Compacts the free slot ids. With slots 12, 13, 14 and 15 free, this yields {12, 13, 14,
		// 15}.
		for (int i = 0, k = 0; i < availableSlots.length; i++) {

			if (availableSlots[i]) {
				tempAvailableIndices[k] = i;
				k++;
			}
		}

		// With three or fewer free quests, all of them are returned, so the result may hold fewer
		// than three ids or none at all.
		if (availableAmount <= 3)
			return tempAvailableIndices;

		int amountToPick = 3;
		int pickedAmount = 0;

		int[] tempPickedIndices;

		amountToPick = amountToPick < 1 ? 1 : amountToPick;

		tempPickedIndices = new int[amountToPick];

		// 根据可用槽 的个数 随机选择指定数量个索引

		ObjectList elementPool = new ObjectList(amountToPick);

		// The pool holds positions into tempAvailableIndices, not quest ids.
		for (int i = 0; i < availableAmount; i++) {

			elementPool.add(new Integer(i));
		}

		int randomIndex = 0;

		// 从可用槽中 随机挑选掉一个 然后把其从可用槽中移除
		for (int i = 0; i < amountToPick; i++) {

			// Each draw removes the chosen position from the pool, so the three picks are
			// distinct.
			randomIndex = MathUtil.randomInt(0, elementPool.size());

			tempPickedIndices[i] = Integer.parseInt(elementPool.get(randomIndex)
					.toString());

			elementPool.removeAt(randomIndex);
		}
		
		// 至此，随机选择的槽索引数组为 tempPickedIndices
		
		// 找回真正的读取物品清单中的索引
		
		for (int i = 0; i < 3; i++){
			
			// Maps drawn positions back to quest ids. Positions 2, 0 and 3 over {12, 13, 14, 15}
			// give {14, 12, 15}.
			pickedIndices [i] = tempAvailableIndices [tempPickedIndices [i]];
		}
		
		return pickedIndices;
	}

	/**
	 * Loads the tables that do not depend on the active quest and marks every quest as not done.
	 * Per-quest descriptions, flags, requirements and reward items are loaded later by initTask.
	 */
	public static void initTables() {

		messages[4] = "找钢牙到树林捕猎";
		messages[6] = "在树林二进行三场战斗";
		messages[7] = "去树林深处看看";
		messages[12] = "森林中进行五场战斗，再进入深处";
		messages[13] = "找蜜儿一起去森林调查情况";
		messages[19] = "找流天再次进入森林调查";
		messages [20] = "找流天一起再去森林调查情况";
		messages[25] = "森林中打倒10个水怪";
		messages[27] = "与黑骑士的森林之战";
		messages[30] = "回去报告院长。";
		messages[31] = messages[30];
		messages[34] = "酒店老板似乎有事情。";
		messages[35] = messages[34];
		messages[36] = "找伙伴一起去沼泽。";
		messages[37] = "去沼泽看看。";
		messages[38] = "去沼泽后面看看。";
		messages[41] = "去沼泽洞穴看看。";
		messages[42] = "去沼泽洞穴深处看看。";
		messages[45] = "去深处仔细查看。";
		messages[54] = "去遗迹检查。";
		messages[55] = "去遗迹深处看看";
		messages[56] = messages[55];
		messages[57] = messages[55];
		messages[58] = messages[55];
		messages[59] = messages[55];

		messages[64] = "去清扫墓地。";

		for (int i = 0; i < taskDone.length; i++) {

			taskDone[i] = false;
		}

		steps = new String[6];
		steps[0] = "将货品交给商人.";
		steps[1] = "将货品从强盗手抢回";
		steps[2] = "大嘴鸟的羽毛:" + TavernQuestScene.feathersCollected + "/"
				+ requiredCount;
		steps[3] = "清扫墓园.";
		steps[4] = "进入遗址深处调查";
		steps[5] = "前往沼泽洞穴深处的龙穴之中";
		
		mapRegions = new int[3][];
		// In each region row, index 0 is the map whose name completeTask shows, and the entries
		// from index 1 on are the map ids that onEnterMap counts.
		mapRegions [0] = new int []{102, 23, 24};
		mapRegions [1] = new int []{101, 18, 19, 20};
		mapRegions [2] = new int []{108, 23, 24};

		taskNames[0] = "八爪";
		taskNames[1] = "除草";
		taskNames[2] = "大虫子";
		taskNames[3] = "大灰狼!";
		taskNames[4] = "货品抢夺战";
		taskNames[5] = "来,打一架吧!";
		taskNames[6] = "炼制催化剂";
		taskNames[7] = "炼制溶解剂";
		taskNames[8] = "美丽的花朵";
		
		taskNames[9] = "木头比铁还硬?";
		
		taskNames[10] = "漂亮的羽毛";
		
		taskNames[11] = "清扫农场";
		
		taskNames[12] = "商队保护";
		
		taskNames[13] = "史上最伟大的发明";
		
		taskNames[14] = "收集植物";
		
		taskNames[15] = "下水道的异物";
		
		taskNames[16] = "清扫墓地";

		// Base gold per quest, added only when claimRewards meets a gold row (type -1).
		// taskRewards[16] is never set and stays 0.
		taskRewards[0] = 200;
		taskRewards[1] = 100;
		taskRewards[2] = 100;
		taskRewards[3] = 50;
		taskRewards[4] = 200;
		taskRewards[5] = 150;
		taskRewards[6] = 50;
		taskRewards[7] = 50;
		taskRewards[8] = 150;
		taskRewards[9] = 50;
		taskRewards[10] = 150;
		taskRewards[11] = 0;
		taskRewards[12] = 50;
		taskRewards[13] = 200;
		taskRewards[14] = 75;
		taskRewards[15] = 100;
	}

	// 多种文字显示在任务列表处
	public static String getTaskText(int textType) {

		// Type 1 gives the active quest's description and any other value gives its name. Both
		// need currentTask to be 0 or more.
		switch (textType) {

		case 1:
			return taskDescriptions[currentTask];
		default:
			return taskNames[currentTask];
		}
	}

	// 完成任务 ---------------------------------------------------------start----------------------------------------------------------------------------------------
	// 包含删除任务需求物品
	public static String completeTask() {
		
		System.out.println ("完成任务");

		// 试图删除任务需求道具
		String status = "OK";
		
		// Only a quest that isTaskComplete has moved to stage 3 can be handed in. Rows of type 2
		// and 4 have no branch below and are covered by this gate alone. After a successful
		// hand-in the stage reads 4, so a second call gets this message instead of taking items
		// again.
		if (getStage () != 3){
			
			return "任务未完成,不能获得契约.";
		}

		// 检查道具是否收集齐了
		for (int i = 0; i < taskRequirements[currentTask].length; i++) {

			// This first pass only checks. Nothing is removed until every row passes, and the
			// first short row stops the scan with its own message.
			GameItem foundItem = null;

			// 收集材料
			if (taskRequirements[currentTask][i][0] == 0) {
				
				int itemId = taskRequirements[currentTask][i][1];
				
				// 在背包中查找该道具
				
				// 如果该道具是指定的装备材料
				if (itemId >= 61 && itemId <= 77) {

					// Material ids 61 to 77 are kept in drugList and other materials in
					// materialList. The removal pass below uses the same split.
					for (int k = 0; k < GameAssets.drugList.size(); k++) {

						GameItem tempItem = (GameItem) GameAssets.drugList
								.get(k);

						if (tempItem.getId() == itemId) {

							foundItem = tempItem;
							break;
						}
					}
				} else {

					for (int k = 0; k < GameAssets.materialList.size(); k++) {

						GameItem tempItem = (GameItem) GameAssets.materialList.get(k);

						if (tempItem.getId() == itemId) {

							foundItem = tempItem;
							break;
						}
					}
				}
				
				// 背包里已没有该材料时按 0 个计
				if (foundItem == null) {
					// A placeholder item with quantity 0 supplies the name for the shortfall
					// message. It is not added to any list.
					foundItem = GameItem.createMaterial(itemId);
					foundItem.setQuantity(0);
				}

				if (foundItem.getQuantity() < taskRequirements[currentTask][i][2]){

					// The shortfall is need minus held: 20 needed with 13 held reports 7.
					status = foundItem.getName() + " 还缺 " + Integer.toString(Math.abs(foundItem.getQuantity () - taskRequirements[currentTask][i][2])) + " 个,不能获得契约." ;
					
					break;
				}
			} 
			// 收集道具
			else if (taskRequirements [currentTask][i][0] == 1){
				
				int itemId = taskRequirements [currentTask][i][1];
				
				// There is no break here, so with several entries of the same id, the last one is
				// the one checked.
				for (int k = 0; k < GameAssets.equipmentList.size(); k++) {

					GameItem tempItem = (GameItem) GameAssets.equipmentList
							.get(k);

					if (tempItem.getId() == itemId){
						
						foundItem = tempItem;
					}
				}
				
				// 背包里已没有该道具时按 0 个计
				if (foundItem == null) {
					foundItem = GameItem.createEquipment(itemId);
					foundItem.setQuantity(0);
				}

				if (foundItem.getQuantity() < taskRequirements[currentTask][i][2]){

					status = foundItem.getName() + " 还缺 " + Integer.toString(Math.abs(foundItem.getQuantity () - taskRequirements[currentTask][i][2])) + " 个,不能获得契约." ;
					
					break;
				}
			}
			// 金钱要求
			else if (taskRequirements [currentTask][i][0] == -1){

				long currentGold = GameAssets.getGold();
				
				int needGold = taskRequirements [currentTask][i][2];
				
				if (currentGold < needGold){
					
					status = "金币还缺 "  + Long.toString(Math.abs (currentGold - needGold)) + " ,不能获得契约.";
                    break;
				}
			}
			// 地图要求
			else if (taskRequirements [currentTask][i][0] == 3){
				
				// taskProgress[i][1] picks a region row in mapRegions, and element 0 of that row
				// names the map in the message. For example, quest 15's row {3, 1, 10} with 4
				// entries counted names map 101 and reports 6 missing.
				if (taskProgress [i][2] < taskRequirements [currentTask][i][2]){
					
					status = "在 " + MapManager.getMapName (mapRegions [taskProgress [i][1]][0]) + " 的战斗还缺 " + Integer.toString (Math.abs (taskProgress [i][2] - taskRequirements [currentTask][i][2])) + " 次,不能获得契约.";
					break;
				}
			}
		}
		
		// Any status other than OK means a row failed, and the inventory is left untouched.
		if (status.equals ("OK") == false){
			
			return status;
		}
		else {
			
			// The second pass removes what the first pass verified. Each list is searched from the
			// end and only the first match found, which is the last entry with that id, is
			// reduced.
			for (int i = 0; i < taskRequirements [currentTask].length; i++) {

				if (taskRequirements[currentTask][i][0] == 0) {

					int itemId = taskRequirements[currentTask][i][1];

					if (itemId >= 61 && itemId <= 77) {

						for (int k = GameAssets.drugList.size() - 1; k >= 0; k--) {

							GameItem tempItem = (GameItem) GameAssets.drugList
									.get(k);

							if (tempItem.getId() == itemId) {

								tempItem.setQuantity(tempItem.getQuantity() - taskRequirements [currentTask][i][2]);
								
								GameAssets.drugList.set(tempItem, k);

								// A drug entry is dropped only when it reaches exactly 0, while
								// the material and equipment branches drop entries at 0 or below.
								if (tempItem.getQuantity() == 0){
									
									GameAssets.drugList.removeAt(k);
								}
								
								break;
							}
						}
					} 
					else {

						for (int k = GameAssets.materialList.size() - 1; k >= 0; k--) {

							GameItem tempItem = (GameItem) GameAssets.materialList.get(k);

							if (tempItem.getId() == itemId) {
								
								tempItem.setQuantity(tempItem.getQuantity () - taskRequirements [currentTask][i][2]);
								
								GameAssets.materialList.set(tempItem, k);
								
								if (tempItem.getQuantity() <=0){
									
									GameAssets.materialList.removeAt(k);
								}
								break;
							}
						}
					}
				} 
				// 消耗一般道具
				else if (taskRequirements[currentTask][i][0] == 1) {

					int itemId = taskRequirements[currentTask][i][1];

					for (int k = GameAssets.equipmentList.size() - 1; k >= 0; k--) {

						GameItem tempItem = (GameItem) GameAssets.equipmentList.get(k);

						if (tempItem.getId() == itemId) {

							tempItem.setQuantity(tempItem.getQuantity() - taskRequirements [currentTask][i][2]);

							GameAssets.equipmentList.set(tempItem, k);
							
							// 数量小于 0 将其从道具列表中移出
							if (tempItem.getQuantity() <= 0){
								
								GameAssets.equipmentList.removeAt(k);
							}

							break;
						}
					}
				}
				// 金钱消耗模式
				else if (taskRequirements[currentTask][i][0] == -1){

					// Gold rows subtract the amount in column 2. The first pass has already
					// confirmed there is enough gold.
					GameAssets.setGold (GameAssets.getGold() - taskRequirements [currentTask][i][2]);
					
				}
			}
			
			// 设置等待领取任务奖励状态
			stageFour = true;
			
			// 返回完成任务正确状态
			return status;
		}
	}

	// 判断是否达成了任务完成条件
	public static boolean isTaskComplete() {
		
		System.out.println ("判断是否完成任务");

		// Without an active quest it reports false and leaves the stage flags alone.
		if (taskStarted == false)
			return false;

		for (int i = 0; i < taskRequirements[currentTask].length; i++) {

			// Rows pair up with requirement rows by index, and type and id line up whenever
			// startTask built taskProgress. A count is met only when it is equal to the target,
			// which works because the listeners cap counts at the requirement.
			if (taskProgress[i][0] == taskRequirements[currentTask][i][0]
					&& taskProgress[i][1] == taskRequirements [currentTask][i][1]) {

				// 特殊的收羽毛任务 -------------------start-----------
				if (currentTask == 10) {

					// For quest 10, the type 4 row is judged by TavernQuestScene.feathersCollected
					// against requiredCount rather than by its own count. Once enough feathers
					// exist, the loop ends there and rows after it are not checked.
					if (taskProgress[i][0] == 4) {

						if (TavernQuestScene.feathersCollected < requiredCount) {

							stageThree = false;
							return false;
						}
						else {
							
							break;
						}
					} 
				}
				// 特殊的收羽毛任务 -------------------end-----------

				if (taskProgress[i][2] != taskRequirements[currentTask][i][2]) {

					stageThree = false;
					return false;
				}
			}
		}

		// Repeats the feather check for quest 10 so it still applies when the loop never reached a
		// type 4 row.
		if (currentTask == 10) {

			if (TavernQuestScene.feathersCollected < requiredCount) {

				stageThree = false;
				return false;
			}
		}
		
		// Reaching here means every checked row is met, and stage 3 is what lets completeTask
		// accept the quest.
		setStage (3); 

		// 拿回任务别设置 任务提示
		switch (currentTask) {

		case 2:
			taskHints[currentTask] = "完成任务，找教官拿回契约。";
			break;
		case 12:
			taskHints[12] = "把货物送给村长。";
			break;
		default:
			break;
		}

		// stageThree was just set by setStage(3), so this returns true.
		return stageThree;
	}

	// 领取任务报酬(道具奖励)
	public static String claimRewards() {

		String rewardMessage = "";

		int goldReward = 0;

		// 处理非金钱奖励道具
		for (int i = 0; i < taskRewardItems[currentTask].length; i++) {

			// Item rows (type 0 or 1) are merged into the inventory, and gold rows (type -1) are
			// paid in the else branch.
			if (taskRewardItems[currentTask][i][0] != -1) {

				int type, id, amount = 0, listType = -1, listSize = -1;

				GameItem foundItem = null, rewardItem = null;

				type = taskRewardItems[currentTask][i][0];

				id = taskRewardItems[currentTask][i][1];

				amount = taskRewardItems[currentTask][i][2];

				switch (type) {

				case 0:
				default:

					foundItem = GameItem.createMaterial(id);

					// Materials whose getType is 0 to 5 go to drugList (list code 5), and all
					// others go to materialList (code 0).
					switch (foundItem.getType()) {

					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						listType = 5;
						rewardItem = GameItem.createMaterial(id);
						listSize = GameAssets.drugList.size();
						break;
					default:
						listType = 0;
						rewardItem = GameItem.createMaterial(id);
						listSize = GameAssets.materialList.size();
						break;
					}

					break;
				case 1:
					listType = 1;
					rewardItem = GameItem.createEquipment(id);
					listSize = GameAssets.equipmentList.size();
					break;
				}

				// An empty target list receives the new item directly, with the row's amount.
				if (listSize <= 0) {

					rewardItem.setQuantity(amount);

					switch (listType) {
					case 0:
						GameAssets.materialList.add(rewardItem);
						break;
					case 1:
						GameAssets.equipmentList.add(rewardItem);
						break;
					case 5:
						GameAssets.drugList.add(rewardItem);
						break;
					default:
						GameAssets.materialList.add(rewardItem);
						break;
					}
					
					rewardItem.setQuantity(amount);
				}
				else{
					
					// The reward stacks onto the first entry with the same id, so a reward of 2 on
					// an entry holding 3 leaves 5. If the scan reaches the last entry without a
					// match, a new entry is appended.
					for (int k = 0; k < listSize; k++) {

						GameItem tempItem = null;
						
						switch (listType){
						
						case 0:
							tempItem = (GameItem) GameAssets.materialList.get(k);
							break;
						case 1:
							tempItem = (GameItem) GameAssets.equipmentList.get(k);
							break;
						case 5:
							tempItem = (GameItem) GameAssets.drugList.get(k);
							break;
						default:
							tempItem = (GameItem) GameAssets.materialList.get(k);
							break;
						}

						if (id == tempItem.getId()) {

							tempItem.setQuantity(amount + tempItem.getQuantity());
							break;
						}
						else{
							
							if (listType == 1){
								
								System.out.println (tempItem.getName () + " : 有 " + tempItem.getQuantity () + " 个");
							}
						}

						if (k == listSize - 1) {

							rewardItem.setQuantity(amount);

							switch (listType) {
							case 0:
								GameAssets.materialList.add(rewardItem);
								break;
							case 1:
								GameAssets.equipmentList.add(rewardItem);
								break;
							case 5:
								GameAssets.drugList.add(rewardItem);
								break;
							default:
								GameAssets.materialList.add(rewardItem);
								break;
							}

							break;
						}
					}
				}

				// A fresh item of the same id supplies the display name, so the message does not
				// depend on which list entry was changed.
				GameItem temp = new GameItem();

				switch (taskRewardItems[currentTask][i][0]) {

				case 0:
				default:
					temp = GameItem
							.createMaterial(taskRewardItems[currentTask][i][1]);
					break;
				case 1:
					temp = GameItem
							.createEquipment(taskRewardItems[currentTask][i][1]);
					break;
				}

				rewardMessage = rewardMessage + "得到" + temp.getName() + "X"
						+ Integer.toString(taskRewardItems[currentTask][i][2])
						+ "\n";
			} 
			else {

				// Gold paid is the row amount plus the quest's base reward. Quest 0 pays 350 + 200
				// = 550.
				goldReward = taskRewardItems[currentTask][i][2]
						+ taskRewards[currentTask];
				
				GameAssets.setGold(GameAssets.getGold() + goldReward);
			}
		}

		if (goldReward > 0) {

			rewardMessage = rewardMessage + "得到" + Long.toString (goldReward) + "Ｇ\n";
		}

		// 清除做完的任务
		resetTask();

		// resetTask has already cleared the quest, so currentTask is -1 from here on. The trailing
		// newline is cut off, and an empty message is returned as it is.
		if (rewardMessage.equals("") == false) {

			rewardMessage = rewardMessage.substring(0,
					rewardMessage.length() - 1);
		}

		return rewardMessage;
	}

	// 任务监听类 ----------------------------------------------------------------------------------------------start-------------------------------------------------------------
	
	// 记录任务进度
	
	// 监听一个收集物品的事件
	public static void updateProgressByCounts (int [][] items, int maxItemCount){
		
		System.out.println ("更新了一次任务----二维数组加剩余数量");
		
		// Unlike the other listeners, this one does not check the stage.
		if (items == null) return;
		
		for (int i = 0; i < items.length; i++){
			
			for (int k = 0; k < taskProgress.length; k++){
				
				// Rows match on both type and id.
				if (items [i][1] == taskProgress [k][1] && items [i][0] == taskProgress [k][0]){
					
					int tempItemCount = taskProgress [k][2];
					
					int gainedCount = items [i][2];
					
					int neededItemCount = taskRequirements [currentTask][k][2];
					
					// When old plus gained stays below the need, the count is replaced by
					// maxItemCount rather than added to, and kept if it does not pass the need. In
					// every other case the count becomes the need. For example, with need 20, held
					// 5 and gained 3, a maxItemCount of 12 gives 12 and one of 25 gives 20; with
					// held 15 and gained 6, the count becomes 20.
					if (tempItemCount + gainedCount < neededItemCount){
						
						taskProgress [k][2] = maxItemCount;
						
						if (taskProgress [k][2] <= neededItemCount){
							
							continue;
						}
					}
					
					taskProgress [k][2] = neededItemCount;
				}
			}
		}
	}
	
	// 事件监听接口
	public static void onEnterMap (int mapId){
		
		// The name is printed before the checks, so this line also runs for negative ids and
		// outside stage 2.
		System.out.println ("当前地图是： " + MapManager.getMapName (mapId));
		
		if (mapId < 0)return;
		
		// Map entries count only while the quest is in progress (stage 2).
		if (getStage () != 2) return;

		for (int i = 0; i < taskProgress.length; i++){
			
			if (taskProgress [i][0] == 3){
				
				boolean foundRegion = false;
				
				// taskProgress[i][1] is a row index into mapRegions.
				if (mapRegions [taskProgress [i][1]] == null) continue;
				
				// The loop starts at 1 because element 0 is the map named by completeTask, not a
				// map that counts. Region 1 is {101, 18, 19, 20}, so entering 19 counts and
				// entering 101 does not.
				for (int p = 1; p < mapRegions [taskProgress [i][1]].length; p++){
					
					if (mapId == mapRegions [taskProgress [i][1]] [p]){
						
						foundRegion = true;
						break;
					}
				}
				
				if (foundRegion){
					
					// Each entry adds one, capped at the requirement, so further entries after the
					// target change nothing.
					if (taskProgress [i][2] < taskRequirements [currentTask][i][2]){
					
						taskProgress [i][2] = taskProgress [i][2] + 1;
					
						if (taskProgress [i][2] > taskRequirements [currentTask][i][2]){
							
							taskProgress [i][2] = taskRequirements [currentTask][i][2];
						}
					}
				}
			}
		}
	}
	
	// 监听物品接口
	public static void onItemsObtained (int [] items){
	
		System.out.println ("更新了一次任务----一维数组");
		
		// Items count only in stage 2.
		if (getStage () != 2) return;
		
		if (items == null) return;
		
		for (int i = 0; i < items.length; i++){
			
			for (int k = 0; k < taskProgress.length; k++){
				
				// Map rows (type 3) are skipped. Every other row matches on id alone, without
				// comparing the type column.
				if (taskProgress [k][0] != 3){
				
					if (items [i] == taskProgress [k][1]){
						
						// Rows already at their target are left as they are.
						if (taskProgress [k][2] == taskRequirements [currentTask][k][2]){
							
							continue;
						}
						else {
							
							int processSoFar = taskProgress [k][2];
							
							int itemCountPerGain = 1;
							
							int needToObtainCount = taskRequirements [currentTask][k][2];
							
							// Each occurrence of an id in items adds exactly one. With a need of
							// 20 and 19 held, one more reaches 20 and further ones change nothing.
							if (processSoFar + itemCountPerGain >= needToObtainCount){
								
								taskProgress [k][2] = taskRequirements [currentTask][k][2];
							}
							else{
								
								taskProgress [k][2] = processSoFar + itemCountPerGain;
							}
						}
					}
				}
			}
		}
	}
	
	//任务监听类 需要知道任务进度 --------------------------------------------------------------------end-------------------------------------------------------------------------
	
	private static void reportProgress (int [][] report){

		System.out.println ("更新了一次任务---二维数组");
		
		// Reports count only in stage 2. startTask sets stage 1 for quest 12, so its inventory
		// seeding has no effect.
		if (getStage () != 2) return;
		
		if (report == null) return;

		for (int i = 0; i < report.length; i++) {

			for (int k = 0; k < taskProgress.length; k++) {

				// Rows match on type and id. Each report row adds its column-2 count to every
				// matching unfinished row, capped at the requirement. For example, with need 20
				// and 0 held, a report of 13 gives 13, and a second report of 13 gives 20.
				if (report[i][1] == taskProgress [k][1]
						&& report[i][0] == taskProgress [k][0]) {

					if (taskProgress [k][2] == taskRequirements [currentTask][k][2]){
						
						System.out.println (taskProgress [k][0] + " 任务已经完成");
						
						continue;
					}
					else{
					
						taskProgress [k][2] = taskProgress [k][2] + report [i][2];
				
						if (taskProgress [k][2] >= taskRequirements [currentTask][k][2]){
					
							taskProgress [k][2] = taskRequirements [currentTask][k][2];
						}
					}
				}
			}
		}
	}

	public static int[][] getTaskArray(int flag) {

		// Returns the live arrays, not copies, so a caller that writes into them changes the quest
		// state. Code 1 gives the progress table (null with no quest), 3 the reward rows, and any
		// other code the requirement rows.
		switch (flag) {

		// 任务执行进度数组
		case 1:
			return taskProgress;

			// 任务条件数组
		case 2:
			return taskRequirements[currentTask];

			// 任务奖励数组
		case 3:
			return taskRewardItems[currentTask];

		default:
			return taskRequirements[currentTask];
		}
	}

	// 返回一组 任务 属性数组
	public static int[] getTaskFlags(int taskId) {

		// Entries stay null until initTask has run for that id.
		return taskFlags[taskId];
	}

	// 返回当前任务奖励的钱
	public static int getTaskReward() {

		return taskRewards[currentTask];
	}

	// 设置任务阶段标志位
	public static void setStage(int stage) {

		// Sets one flag and clears the rest, except that stage 5 sets both stageFour and
		// stageFive. Values outside 1 to 5 change nothing.
		switch (stage) {

		case 1:

			stageOne = true;
			stageTwo = false;
			stageThree = false;
			stageFour = false;
			stageFive = false;
			break;
		case 2:
			stageOne = false;
			stageTwo = true;
			stageThree = false;
			stageFour = false;
			stageFive = false;
			break;
		case 3:
			stageOne = false;
			stageTwo = false;
			stageThree = true;
			stageFour = false;
			stageFive = false;
			break;
		case 4:
			stageOne = false;
			stageTwo = false;
			stageThree = false;
			stageFour = true;
			stageFive = false;
			break;
		case 5:
			stageOne = false;
			stageTwo = false;
			stageThree = false;
			stageFour = true;
			stageFive = true;
			break;
		}
	}

	public static int getStage() {

		// Flags are tested from 1 to 5 and each later hit overwrites the result, so the highest
		// set flag wins. After completeTask sets stageFour while stageThree is still true, this
		// returns 4. Without taskStarted it returns 0 whatever the flags say.
		int stage = 0;

		if (taskStarted) {

			if (stageOne) {

				stage = 1;
			}
			if (stageTwo) {

				stage = 2;
			}
			if (stageThree) {

				stage = 3;
			}
			if (stageFour) {

				stage = 4;
			}
			if (stageFive){
				
				stage = 5;
			}
		}

		return stage;
	}

	// 任务的的开始-------------------------------------------------------------------------------------------start----------------------------------------------------------
	public static boolean startTask(int taskId) {

		if (taskId >= 0 && taskId <= 17) {

			// If the reset fails, the call returns false without loading the quest.
			if (resetTask()) {

				initTask(taskId);

				taskStarted = true;

				currentTask = taskId;

				// Quest 12 starts at stage 1, and every other quest starts in progress at stage 2.
				if (taskId == 12) {

					setStage(1);
				} else {

					setStage(2);
				}

				// Progress rows start as copies of the requirement rows, so type and id line up by
				// index. The counts are zeroed in the next loop.
				taskProgress = new int[taskRequirements[currentTask].length][];

				for (int k = 0; k < taskRequirements[currentTask].length; k++) {

					taskProgress [k] = new int [taskRequirements [currentTask][k].length];
					
					for (int r = 0; r < taskProgress [k].length; r++){
						
						taskProgress [k][r] = taskRequirements [currentTask][k][r];
					}
				}

				// 检查以及处理拥有物品 , 拥有的金币 放在完成任务处检测
				for (int j = 0; j < taskProgress.length; j++) {

					taskProgress[j][2] = 0;

					// 同类条件相邻, 到其最后一条时才统计一次背包, 否则前面的条件会被重复累加
					if (j + 1 < taskProgress.length && taskProgress[j + 1][0] == taskProgress[j][0]) continue;

					// Quest 6 has three adjacent type 0 rows, so the inventory is reported once,
					// at row 2, and reportProgress updates all three rows from that single report.
					switch (taskProgress[j][0]) {

					// 设置 收集材料进度
					case 0:

						ObjectList drugs = GameAssets.drugList;

						ObjectList materials = GameAssets.materialList;

						// Both drugs and materials are reported as type 0, so a material row
						// matches its id in either list.
						if (drugs.size() > 0) {

							int[][] report = new int[drugs.size()][3];

							for (int k = 0; k < drugs.size(); k++) {

								report[k][0] = 0;
								report[k][1] = ((GameItem) drugs.get(k))
										.getId();
								report[k][2] = ((GameItem) drugs.get(k))
										.getQuantity();
							}

							reportProgress(report);
						}
						
						if (materials.size () > 0){
							
							int [][] report = new int [materials.size ()][3];
							
							for (int k = 0; k < materials.size (); k++){
								
								report [k][0] = 0;
								report [k][1] = ((GameItem) materials.get (k)).getId();
								report [k][2] = ((GameItem) materials.get (k)).getQuantity();
							}
							
							reportProgress (report);
						}

						break;
						
					// 设置拥有装备进度
					case 1:

						ObjectList equipments = GameAssets.equipmentList;

						if (equipments.size () > 0){
							
							int [][] report = new int [equipments.size ()][3];
							
							for (int k = 0; k < equipments.size (); k++){
								
								report [k][0] = 1;
								report [k][1] = ((GameItem) equipments.get (k)).getId();
								report [k][2] = ((GameItem) equipments.get (k)).getQuantity();
							}
							
							reportProgress (report);
						}

						break;
						
					default:
						break;
					}
				}
				
				// Items already held may meet the quest at once, in which case it moves to stage 3
				// here.
				isTaskComplete();
				
				// Alchemy quests that are already met when they start get a hint pointing to the
				// hand-in.
				if (getStage () == 3){
					
					if (currentTask == 6){
						
						taskHints [6] = "找炼金术士要契约";
					}
					else if (currentTask == 7){
						
						taskHints [7] = "找炼金术士要契约";
					}
					else if (currentTask == 9){
						
						taskHints [9] = "找炼金术士要契约";
					}
					else if (currentTask == 14){
						
						taskHints [14] = "找炼金术士要契约";
					}
					
				}

				// 在这里进行区分接了任务的地方更新任务
				switch (currentTask) {

				// This overwrites any hint that isTaskComplete set for quest 2 a few lines above.
				case 2:
					taskHints[currentTask] = "变异甲虫经常出现在沼泽和下水道中。";
					break;
				}

				return true;
			} else {

				return false;
			}
		} else {

			return false;
		}
	}

	// 重置当前进行的任务
	public static boolean resetTask() {

		// Clears the active quest. The per-quest tables keep their rows until initTask overwrites
		// them.
		try {

			taskStarted = false;

			stageOne = false;

			stageTwo = false;

			stageThree = false;

			stageFour = false;

			taskProgress = null;

			// The feather count is cleared only when the quest being dropped is quest 10, so this
			// test must run before currentTask is set to -1.
			if (currentTask == 10) {

				TavernQuestScene.feathersCollected = 0;
			}

			currentTask = -1;
			
			PartyRoster.reset ();

			// Returns false only if a step throws, after printing the error.
			return true;
		} catch (Exception e) {

			System.out.println (e.toString () + "清除任务出错");
			
			return false;
		}
	}

	public static void setProgress(int[][] preset) {
		
		// Replaces the progress table with a row-by-row copy of preset, so later changes to preset
		// do not reach it. preset and its rows must be non-null, and the counts are not checked
		// against the requirements.
		taskProgress = new int[preset.length][];
		
		for (int i = 0; i < preset.length; i++){
			
			taskProgress [i] = new int [preset [i].length];
			
			for (int k = 0; k < preset [i].length; k++){
				
				taskProgress [i][k] = preset [i][k];
			}
		}
	}

	// 开始任务的同时进行一些初始化工作
	public static void initTask(int taskId) {

		// Loads one quest's description, flags, reward rows, requirement rows and hint, and ids
		// without a case change nothing. Reward rows use the same three columns as requirement
		// rows, with type -1 meaning gold taken from column 2.
		switch (taskId) {

		// 八爪
		case 0:

			taskDescriptions[0] = "为酒店老板捕获八爪来做新的菜肴";

			taskFlags[0] = new int[] { 0, 1, 1, 1, 1 };

			// Pays 350 gold, plus the base 200 added in claimRewards, and 2 of material 10.
			taskRewardItems[0] = new int[][] { { -1, 0, 350 }, { 0, 10, 2 } };

			// Requires twenty defeats of monster 15.
			taskRequirements[0] = new int[][] { { 2, 15, 20 } };

			taskHints[0] = "这种变异的怪物经常出没于沼泽里";
			break;

		// 除草
		case 1:

			taskDescriptions[1] = "炼金公会的人最近打算去下丛林,但是大量的杂草让他们十分不方便,需要有人去帮他们开道.";

			taskFlags[1] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[1] = new int[][] { { -1, 0, 100 } };

			taskRequirements[1] = new int[][] { { 2, 8, 20 } };

			taskHints[1] = "去森林看一下吧,森林在自由之都的右边.";

			break;

		// 大虫子
		case 2:

			taskDescriptions[2] = "下水道被巨大的虫类占据了,现在需要派人前去清除.";

			taskFlags[2] = new int[] { 1, 0, 0, 0, 1 };

			taskRewardItems[2] = new int[][] { { -1, 0, 300 } };

			// 20 虫子
			taskRequirements[2] = new int[][] { { 2, 7, 20 } };

			taskHints[2] = "下水道的入口在酒店的门口旁边.";

			break;

		// 大灰狼
		case 3:

			taskDescriptions[3] = "罗林村已经长时间没有商队前往了,需要人去了解情况.";

			taskFlags[3] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[3] = new int[][] { { -1, 0, 200 },
					{ 0, 11, 2 } };

			taskRequirements[3] = new int[][] { { 4, 0, 0 } };

			taskHints[3] = "替村长把货送给商人,并要回货款.";

			break;

		// 抢夺任务 最后需要把货拿回来
		case 4:

			taskDescriptions[4] = "商人的货品在森林中被强盗抢走,前往森林,把货物抢回";

			taskFlags[4] = new int[] { 1, 1, 1, 1, 1 };

			taskRewardItems[4] = new int[][] { { 0, 3, 2 },
					{ -1, 0, 500 }, { 0, 67, 3 } };

			// 强盗的货物
			taskRequirements[4] = new int[][] { { 4, 0, 1 } };

			taskHints[4] = "强盗经常出没于森林里.";

			break;

		case 5:

			taskDescriptions[5] = "炼金术士们从把遗址里得到的石魔像从新修复，现在需要人去测试新石魔像的能力。";

			taskFlags[5] = new int[] { -1, 0, 0, 0, 0 };

			taskRewardItems[5] = new int[][] { { 0, 65, 4 },
					{ 0, 66, 4 }, { 0, 67, 4 }, { -1, 0, 500 } };

			taskRequirements[5] = new int[][] { { 2, 18, 1 } };

			taskHints[5] = "炼金术士需要帮助,只准修兰一人完成";

			break;

		case 6:

			taskDescriptions[6] = "炼金工会需要炼制溶解剂,需要你去找一些材料.";

			taskFlags[6] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[6] = new int[][] { { 0, 20, 2 },
					{ 0, 65, 2 }, { -1, 0, 250 } };

			// The three material rows are adjacent, which startTask relies on to scan the
			// inventory once for all of them.
			taskRequirements[6] = new int[][] { { 0, 24, 20 },
					{ 0, 33, 20 }, { 0, 0, 10 } };

			taskHints[6] = "向森林出发搜集材料.";

			break;

		case 7:

			taskDescriptions[7] = "炼金工会需要炼制溶解剂,需要你去找一些材料.";

			taskFlags[7] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[7] = new int[][] { { 0, 19, 2 },
					{ 0, 65, 2 }, { -1, 0, 150 } };

			taskRequirements[7] = new int[][] { { 0, 24, 20 },
					{ 0, 33, 20 } };

			taskHints[7] = "向森林出发搜集材料.";

			break;

		case 8:

			taskDescriptions[8] = "炼金工会需要食人花来做试验,需要你去找一些来";

			taskFlags[8] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[8] = new int[][] { { -1, 0, 350 } };

			taskRequirements[8] = new int[][] { { 2, 12, 20 } };

			taskHints[8] = "食人花一般在森林里才会有.";

			break;
			
		// 上交铁树枝给炼金会的人
		case 9:
			
			taskDescriptions [9] = "上交铁树枝给炼金会所的人";
			
			taskFlags [9] = new int [] {0, 1, 1, 1, 1};
			
			taskRewardItems [9] = new int [][] {{-1, 0, 150},{0, 65, 2},{0, 7, 2}};
			
			taskRequirements [9] = new int [][] {{0, 22, 20}};
			
			taskHints [9] = "铁树杆只有在食人花那儿才会有的哦.";
			
			break;

		case 10:

			taskDescriptions[10] = "商队现在需要大量的漂亮的羽毛,需要有人去猎获大量的大嘴鸟";

			taskFlags[10] = new int[] { 0, 1, 1, 1, 1 };

			taskRewardItems[10] = new int[][] { { -1, 0, 400 } };

			// Row 1 (type 4) is judged by the feather count in isTaskComplete, not by its own
			// count of 2.
			taskRequirements[10] = new int[][] { { 2, 9, 20 },
					{ 4, 0, 2 } };

			// The hint embeds the feather count at the moment the quest starts, and the text is
			// not refreshed later.
			taskHints[10] = new StringBuffer ().append ("收集大嘴鸟的羽毛.已经收集了 ").append (Integer.toString (TavernQuestScene.feathersCollected)).append ("根.").toString ();

			break;
			
		// 清扫农场
		case 11:
			
			taskDescriptions [11] = "罗林村的村长出资请人去消灭破坏庄稼的怪兽.";
			
			taskFlags [11] = new int [] {0, 1, 1, 1, 1};

			taskRewardItems [11] = new int [][] {{-1, 0, 50},{0, 51, 2}};
			
			// 消灭两种怪物
			taskRequirements [11] = new int [][] {{2, 0, 10},{2, 2, 10}};

			taskHints [11] = "听说波波兽和蘑菇怪经常出现在树林里.";
			
			break;
			
		// 商队保护
		case 12:
			
			taskDescriptions [12] = "商队最近被野兽袭击不能去罗林村送货,现在需要几个护卫去保护他们前往罗林村.";
			
			taskFlags [12] = new int [] {0, 1, 1, 1, 1};

			taskRewardItems [12] = new int [][] {{-1, 0, 100},{0, 11, 2},{0, 65, 2}};
			
			// 消灭两种怪物
			taskRequirements [12] = new int [][] {{2, 3, 10},{2, 4, 10}};
			
			taskHints [12] = "商人克里在酒店里,好像有事需要你帮忙.";
			
			break;
			
		// 战斗测试
		case 13:
			
			taskDescriptions [13] = "炼金术士们把遗址里得到的钢铁守卫从新修复，现在需要人去测试新钢铁守卫的能力。";
			
			taskFlags [13] = new int [] {-1, 0, 0, 0, 0};

			taskRewardItems [13] = new int [][] {{0, 65, 4},{0, 66, 4},{0, 67, 4},{-1, 0, 500}};
			
			taskRequirements [13] = new int [][] {{2, 20, 1}};

			taskHints [13] = "炼金术士需要做战斗测试，只允许修兰一人完成";
			
			break;		
			
		// 收集植物
		case 14:
			
			taskDescriptions [14] = "炼金会所需要大量的植物来进行药剂的炼制,如果你有兴趣可以去看看.";
			
			taskFlags [14] = new int [] {0, 1, 1, 1, 1};
			
			// There is no gold row, so claimRewards pays no gold for this quest, including the
			// base amount in taskRewards[14].
			taskRewardItems [14] = new int [][] {{0, 66, 3}};
			
			taskRequirements [14] = new int [][] {{0, 24, 30}};
			
			taskHints [14] = "只有草妖会有曼陀罗草,去森林看看吧.";
			
			break;
			
		// 清除下水道的异物
		case 15:
			
			taskDescriptions [15] = "自由之都最近下水道出现了问题,常常会出现异物,学院派人前去查看.";
			
			taskFlags [15] = new int [] {1, 0, 0, 0, 1};
			
			taskRewardItems [15] = new int [][] {{-1, 0, 300}};
			
			// One map row: ten entries into maps 18, 19 or 20 of region 1, counted by onEnterMap.
			taskRequirements [15] = new int [][] {{3, 1, 10}};
			
			taskHints [15] = "下水道的入口就在城市中.下去查看的时候要多多留意.";
			
			break;
			
		// 清扫墓地（皇宫门口的守卫处接下）
		case 16:
			
			taskDescriptions [16] = "皇宫门口的守卫在找人去清扫墓地.";
			
			taskFlags [16] = new int [] {0, 1, 1, 1, 1};
			
			taskRewardItems [16] = new int [][] {{-1, 0, 300}};
			
			// steps[3] 清扫墓园
			taskRequirements [16] = new int [][] {{4, 0, 3}};
			
			taskHints [16] = "墓地的入口就在城市中.";
			
			break;
		}
	}
}
