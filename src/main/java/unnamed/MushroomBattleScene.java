/*
 * Plays the mushroom-ambush scene. startStory places four companion actors and opens dialog 0.
 * handleDialog then walks a chain of dialog ids, with each case showing the next line, until
 * dialog 3 opens a leader menu. The menu choice adds that member to the party and starts a battle.
 * handleWarEvent reads the battle result and opens either the loss branch (dialog 4) or the win
 * branch (dialog 8), and both branches end on dialog 100, which changes the map. leaderId carries
 * the menu choice from handleDialog into handleWarEvent.
 */
package unnamed;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

/**
 * 剧情场景：蘑菇群战斗，选择队长，修兰加入
 *
 */
public final class MushroomBattleScene extends StoryScene implements DialogListener {
	
	/**
	 * Roster id of the member picked in the leader menu (4, 3, 1 or 2). It stays 0 if the menu
	 * returns any other value. After a won battle only this id is raised back to friendship 10.
	 */
	private int leaderId;

	public MushroomBattleScene() {
		leaderId = 0;
	}

	// 开始剧情
	public final void startStory() {
		super.startStory();
		//进入场景后，第一步
		if (storyId == -5
				|| storyId == -6) {
			npcSprite4 = (ChaseActor) GameMain.globalData.get("gangYa");
			sceneMaker.actors.add(npcSprite4);
			npcSprite4.setCurrentSequence(4);
			npcSprite4.setPosition(278, 338);
			
			npcSprite3 = (ChaseActor) GameMain.globalData.get("liuTian");
			sceneMaker.actors.add(npcSprite3);
			npcSprite3.setCurrentSequence(5);
			npcSprite3.setPosition(270, 270);
			
			npcSprite2 = (ChaseActor) GameMain.globalData.get("miEr");
			sceneMaker.actors.add(npcSprite2);
			npcSprite2.setCurrentSequence(6);
			npcSprite2.setPosition(298, 306);
			
			npcSprite1 = (ChaseActor) GameMain.globalData.get("naNa");
			sceneMaker.actors.add(npcSprite1);
			npcSprite1.setCurrentSequence(7);
			npcSprite1.setPosition(250, 310);
			
			// Starts the chain 0, 1, 2, 7, 3, which ends at the leader menu.
			showSay(0, "钢牙", "该死，这里怎么会有这么多的蘑菇。你们几个快点走，我来断后。", gangYaHeadImage, this, true);
		}
	}

	public final void handleDialog(int result, Object source) {
		super.handleDialog(result, source);
		// Dialogs and the menu are matched by comparing source with the object registered under
		// the hash of their key.
		if (source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			// Cases 4 to 6 form the loss branch and cases 8 to 13 the win branch; both end on
			// dialog 100.
			switch (result) {
			case 0:
				showSay(1, "流天", "你这个大笨蛋。你以为你一个人能顶得住几个？", liuTianHeadImage, this, true);
				break;
			case 1:
				showSay(2, "娜娜", "不要吵了，专心一点。", naNaHeadImage, this, true);
				break;
			case 2:
				showSay(7, "蜜儿", "它们又来了……", miErHeadImage, this, true);
				break;
			case 3:
				{
					//队长选择
					ListMenu menu = new ListMenu("select".hashCode());
					menu.setItems("钢牙;流天;娜娜;蜜儿");
					menu.setListener(this);
					sceneMaker.sceneLoader.addObject(menu);
					break;
				}
			case 4:
				showSay(5, "流天", "就是就是，把他丢在这吧。", liuTianHeadImage, this, true);
				break;
				
			case 5:
				showSay(6, "蜜儿", "这不好吧……", miErHeadImage, this, true);
				break;
				
			case 6:
				showSay(100, "娜娜", "算了，还是我帮他治疗一下吧。", naNaHeadImage, this, true);
				// The loss branch leaves storyId at -3 by the time dialog 100 changes the map.
				storyId = -3;
				break;
				
			case 7:
				showSay(3, "修兰", "坚持一下，我来帮你们。", masterHeadImage, this, true);
				break;
				
			case 8:
				showSay(9, "修兰", "没什么。", masterHeadImage, this, true);
				break;
				
			case 9:
				showSay(10, "蜜儿", "对了，你怎么会一个人出现在这个地方？", miErHeadImage, this, true);
				break;
				
			case 10:
				showSay(11, "修兰", "…我就住在后面的罗林村，我打算去自由之都的高等战技学院求学。", masterHeadImage, this, true);
				break;
					
			case 11:
				showSay(12, "娜娜", "（这里的野兽这么多，你们村庄的人是怎么生活的？难道…）娜娜想说什么，又没有说出来。", naNaHeadImage, this, true);
				break;
					
			case 12:
				showSay(13, "钢牙", "我们就是学院的，小兄弟，跟我们一起走吧，路上也有个伴。", gangYaHeadImage, this, true);
				break;
					
			case 13:
				showSay(100, "修兰", "好，一起去！", masterHeadImage, this, true);
				// The win branch leaves storyId at -4 by the time dialog 100 changes the map.
				storyId = -4;
				break;
				
			case 100:
				MapManager.changeMap(sceneMaker.sceneLoader, 3, 3);
				break;
			}
		}

		if (source.equals(sceneMaker.sceneLoader.getObject("select".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
			switch (result)
	        {
	        case 0:
	        	PartyRoster.joinParty(4);
	        	PartyRoster.setFriendship(4, 10);
	        	leaderId = 4;
	            break;

	        case 1:
	        	PartyRoster.joinParty(3);
	        	PartyRoster.setFriendship(3, 10);
	        	leaderId = 3;
	            break;

	        case 2:
	        	PartyRoster.joinParty(1);
	        	PartyRoster.setFriendship(1, 10);
	        	leaderId = 1;
	            break;

	        case 3:
	        	PartyRoster.joinParty(2);
	        	PartyRoster.setFriendship(2, 10);
	        	leaderId = 2;
	            break;

	        default:
	            break;
	        }
			// All four companions are restored to full HP and MP whether or not they were chosen.
			GameAssets.gangYaNpc.setHp(GameAssets.gangYaNpc.getMaxHp());
			GameAssets.gangYaNpc.setMp(GameAssets.gangYaNpc.getMaxMp());
			GameAssets.liuTianNpc.setHp(GameAssets.liuTianNpc.getMaxHp());
			GameAssets.liuTianNpc.setMp(GameAssets.liuTianNpc.getMaxMp());
			GameAssets.naNaNpc.setHp(GameAssets.naNaNpc.getMaxHp());
			GameAssets.naNaNpc.setMp(GameAssets.naNaNpc.getMaxMp());
			GameAssets.miErNpc.setHp(GameAssets.miErNpc.getMaxHp());
			GameAssets.miErNpc.setMp(GameAssets.miErNpc.getMaxMp());
			
	        // The join and leaderId must be set before the battle starts, because handleWarEvent
	        // reads leaderId on a win.
	        checkBattleTrigger(-1, -2);
		}
	}

	public final void handleResult(int result, Object source) {
		super.handleResult(result, source);
	}

	public final void handleWarEvent(int result, int value, Object data,
			Object source) {
	  
		// Runs for every war event, before the check that the source is the battle scene.
		onRoleAttributeClose( source);
		if (source.equals(sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
			// The temporary leader is removed from the party whatever the result.
			PartyRoster.clearParty();	
			switch(result){
			// Results -1 and 0 share the loss path. Every companion drops to friendship 9, and
			// gold is halved by a right shift, so 101 becomes 50.
			case -1:
			case 0:
				PartyRoster.setFriendship(4,9);
				PartyRoster.setFriendship(3,9);
				PartyRoster.setFriendship(2,9);
				PartyRoster.setFriendship(1,9);
				GameAssets.setGold(GameAssets.getGold()>>1);
				showSay(4, "钢牙", "这小子，只会帮倒忙，害得我也受伤了。", gangYaHeadImage, this, true);
				break;
			case 1:
				// Lowering ids 1 to 4 first means the next call leaves only the leader at 10.
				for(int i=1;i<5;i++)
				PartyRoster.setFriendship(i,9);
				PartyRoster.setFriendship(leaderId, 10);
				showSay(8, "钢牙", "谢了，小兄弟。", gangYaHeadImage, this, true);
				GameMain.hero.setHp(GameMain.hero.getMaxHp());
				GameMain.hero.setMp(GameMain.hero.getMaxMp());
				break;
			default:
					break;		
			}
			// Each companion's location is saved and then restored straight after, for every
			// result.
			GameAssets.gangYaNpc.saveLocation();
	    	GameAssets.gangYaNpc.restoreLocation();
	    	GameAssets.liuTianNpc.saveLocation();
	    	GameAssets.liuTianNpc.restoreLocation();
	    	GameAssets.naNaNpc.saveLocation();
	    	GameAssets.naNaNpc.restoreLocation();
	    	GameAssets.miErNpc.saveLocation();
	    	GameAssets.miErNpc.restoreLocation();
		}
	}

}
