/*
 * Runs the game's front end: a logo scene hands off to a title menu, whose choices start a new
 * game, continue a save, open help, about or a score board, or exit. Scenes live in the shared
 * sceneManager and are found by the hashCode of a name string. Each handler compares its caller
 * with those lookups to pick a branch, and scenes added here get this object as listener so their
 * results come back to handleDialog or handleResult. Static fields hold state that other scenes
 * share. loadGameState rebuilds that state from six record stores in a fixed field order, and
 * reloadStory sets the same state back to its first values.
 */
package Easygame.Main;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ActionListener;
import unnamed.AboutScene;
import unnamed.PartyRoster;
import unnamed.BattleIntroScene;
import unnamed.BattleScene;
import unnamed.BlackKnightScene;
import unnamed.ChargeWindow;
import unnamed.DataReader;
import unnamed.DialogListener;
import unnamed.UndergroundTempleScene;
import unnamed.ForestScene;
import unnamed.GameItem;
import unnamed.GameScreen;
import unnamed.HelpScene;
import unnamed.Inventory;
import unnamed.KeyMap;
import unnamed.LogoScene;
import unnamed.MapManager;
import unnamed.Monster;
import unnamed.ObjectManager;
import unnamed.QuestManager;
import unnamed.RecordStoreHelper;
import unnamed.RoleAttributeScreen;
import unnamed.SceneListener;
import unnamed.ScoreCanvas;
import unnamed.VillageChiefScene;
import unnamed.Spell;
import unnamed.StoryScene;
import unnamed.PalaceStoryScene;
import unnamed.IntroStoryScene;
import unnamed.TavernQuestScene;
import unnamed.ThiefEncounterScene;
import unnamed.TipScreen;
import unnamed.TitleScene;
import unnamed.XiuLanScene;
import unnamed.WoodsScene;

public final class GameMain extends GameScreen implements SceneListener, ActionListener, DialogListener{
	public static boolean drunkGiftGiven = false;
	public static boolean templeFirst = false; // 任务16：修兰和娜娜先去神殿
	/**
	 * Shared loading screen: each branch that shows a new one stops the old one first, and
	 * onMessage hides whichever is current, so it must be set before any message arrives.
	 */
	public static TipScreen loadingScreen;
	public static Monster hero = null;
	/**
	 * Five ints from store "c", set only by loadGameState; it stays null until a save is loaded.
	 */
	public static int[] stateValues = null;
	
	
	// shows the company logo scene first
	public final void initialize(){
		// With this object as listener, the logo's result comes back through handleResult, which
		// removes the logo and adds the title scene.
		final LogoScene companyLogo = new LogoScene();
        sceneManager.addObject(companyLogo);
        companyLogo.setListener(this);
	}

	public GameMain()
	{
		super( 32, "/s60v3.inf" );
		KeyMap.debug = false;
	}

	// handles the main menu choices and the story scene
	public final void handleDialog(int id, Object caller) {
    	// These checks are separate ifs rather than else-ifs, so the later lookups still run after
    	// the title branch has handled a call.
    	if (caller.equals(sceneManager.getObject("GameStart".hashCode())))
    	{
    		switch(id) {
            case 5:// exit
                exitGame();
                break;

            case 1:// continue from the saved game, or start a new one if there is none
                RecordStoreHelper gameRecord=new RecordStoreHelper("e");
                // Counts the records in store "e"; with none (for example 0), continuing acts like
                // a new game and shows the intro story instead of loading.
                int rcount=gameRecord.getRecordCount();
                if(rcount<1)
                {
                	sceneManager.scheduleRemoval("GameStart".hashCode());
                	final IntroStoryScene storyScene = new IntroStoryScene(id);
 	                storyScene.setText("\u4eba\u9b54\u4e4b\u6218\u5df2\u7ecf\u5e73\u606f\uff0c\u4eba\u4eec\u7684\u751f\u6d3b\u4e5f\u5df2\u7ecf\u6e10\u6e10\u7684\u5b89\u5b9a\u4e86\u4e0b\u6765\uff0c\u800c\u9ed1\u6697\u5374\u6162\u6162\u7684\u5c06\u5927\u9646\u7b3c\u7f69\u8d77\u6765\u2026\u2026\u2026\u2026");
	                sceneManager.addObject(storyScene);
	                storyScene.setListener(this);
	                break;
                }
                // With a save, the title is removed and a fresh loading screen is shown; NPC
                // sprites and quest tables are prepared before loadGameState fills the NPC objects
                // and quest arrays.
                sceneManager.scheduleRemoval("GameStart".hashCode());
                if (loadingScreen != null) loadingScreen.stop(); // 换用新的读取画面前结束旧画面的循环线程
                loadingScreen = new TipScreen(this);
        		loadingScreen.resume();
        		GameAssets.loadNpcSprites();
        		QuestManager.initTables();
                try {
					loadGameState(sceneManager);
				} catch (IOException e) {
					e.printStackTrace();
				}	         	
            	break;
            case 2:
            	// The title is set inactive while the score board runs and set active again once
            	// launch returns.
            	sceneManager.getObject("GameStart".hashCode()).active = false;
                ScoreCanvas.launch(midlet, this, "YOUR_GAME_ID", "\u4e9a\u5170\u5e74\u4ee3\u8bb0-\u82f1\u96c4\u53f2\u8bd7", "10",KeyMap.screenWidth,KeyMap.screenHeight,-6,-7);
                sceneManager.getObject("GameStart".hashCode()).active = true;
                break;
            case 0: // new game
               	// New game: the title is removed and the intro story is shown; when the scene
               	// named GameStory reports back, handleDialog opens the first map.
               	final IntroStoryScene storyScene = new IntroStoryScene(id);
	            storyScene.setText("\u4eba\u9b54\u4e4b\u6218\u5df2\u7ecf\u5e73\u606f\uff0c\u4eba\u4eec\u7684\u751f\u6d3b\u4e5f\u5df2\u7ecf\u6e10\u6e10\u7684\u5b89\u5b9a\u4e86\u4e0b\u6765\uff0c\u800c\u9ed1\u6697\u5374\u6162\u6162\u7684\u5c06\u5927\u9646\u7b3c\u7f69\u8d77\u6765\u2026\u2026\u2026\u2026");
	            sceneManager.scheduleRemoval("GameStart".hashCode());
	            sceneManager.addObject(storyScene);
	            storyScene.setListener(this);
            	break;
            	
            case 3:// help
            	final HelpScene helpScene = new HelpScene();
            	helpScene.setCallback(this);
            	helpScene.setListener(this);
                sceneManager.addObject(helpScene);
                // The title stays registered, but pendingActive is false until handleResult sets
                // it back when help reports a result.
                sceneManager.getObject("GameStart".hashCode()).pendingActive = false;
                break;
            case 4: // about
            	final AboutScene aboutScene = new AboutScene();
                aboutScene.setCallback(this);
                aboutScene.setListener(this);
                sceneManager.addObject(aboutScene);
                // Works like help; handleResult's "about" branch sets pendingActive back to true.
                sceneManager.getObject("GameStart".hashCode()).pendingActive = false;
                break;
        }	
    	}
		
    	// End of the story: the loading screen is replaced, then the first map is opened as map 22
    	// with second argument 1.
    	if (caller.equals(sceneManager.getObject("GameStory".hashCode())))
    	{
    		sceneManager.scheduleRemoval("GameStory".hashCode());
    		if (loadingScreen != null) loadingScreen.stop(); // 换用新的读取画面前结束旧画面的循环线程
    		loadingScreen = new TipScreen(this);
    		loadingScreen.resume();
			try {

				ChargeWindow.loadData();
				MapManager.changeMap(sceneManager, 22, 1);										
				QuestManager.initTables();
			} catch (Exception e)
			{
				// If loading the charge data throws, the exception is swallowed after a message
				// and the same map change and table setup still run, so a new game starts either
				// way.
				System.out.println("\u6ca1\u6709\u8bb0\u5f55");
				MapManager.changeMap(sceneManager, 22, 1);										
				QuestManager.initTables();
			}
    	}
    	
    	if (caller.equals(sceneManager.getObject("GameHelp".hashCode())))
    	{
    		sceneManager.scheduleRemoval("GameHelp".hashCode());
    	}
    	if (caller.equals(sceneManager.getObject("GameAbout".hashCode())))
    	{
    			sceneManager.scheduleRemoval("GameAbout".hashCode());
    	}
    	
	}
	
	
	
    public final void handleResult(final int i,  Object caller)
    {
    	if (caller.equals(sceneManager.getObject("CompanyLogo".hashCode())))
    	{
    		// A negative result from the logo turns sound off, and zero or above turns it on; for
    		// example, -1 gives soundEnabled false.
    		if (i < 0)
    		{
    			GameAssets.soundEnabled = false;
    		} else
    		{
    			GameAssets.soundEnabled = true;
    		}
            sceneManager.scheduleRemoval("CompanyLogo".hashCode());
            TitleScene titleScene = new TitleScene();
            sceneManager.addObject(titleScene);
            titleScene.setListener(this);

            // Returning here keeps the help and about checks below from running for the logo's
            // call.
            return;
    	}
    	
    	if (caller.equals(sceneManager.getObject("GameHelp".hashCode())))
    	{
    		sceneManager.scheduleRemoval("GameHelp".hashCode());
    		sceneManager.getObject("GameStart".hashCode()).pendingActive = true;
    	}
    	if (caller.equals(sceneManager.getObject("about".hashCode())))
    	{
    		
    			sceneManager.scheduleRemoval("about".hashCode());
    			sceneManager.getObject("GameStart".hashCode()).pendingActive = true;
    	}
    	
    }
	
    /**
     * This and the next three callbacks are empty, so events of those kinds cause no action here.
     */
    public final void handleWarEvent(int resultCode, int arg, Object source, Object tag)
    {

    }
	
	public final void openNextScene() {
	}
	
	public final  void updateMovement(Object sender) {
	}
	
	public final void stopMovement() {
	}
	
	public final void onMessage( final Object msg ){
    	// Any message hides the current loading screen, whatever its content.
    	GameMain.loadingScreen.hide();
	}
	
	
	public final void exitGame(){
		// The score board is launched before notifyDestroyed ends the MIDlet.
		ScoreCanvas.launch(midlet, this, "YOUR_GAME_ID", "\u4e9a\u5170\u5e74\u4ee3\u8bb0-\u82f1\u96c4\u53f2\u8bd7", "10",KeyMap.screenWidth,KeyMap.screenHeight,-6,-7);
		midlet.notifyDestroyed();
	}

	// after the story text shown on a map: leave the map, set what a save holds back to its first values, and go back to the title screen
	public final void reloadStory(){
		// The map is removed first, then the static state that loadGameState restores is set back
		// to first values; only after that are the UI sprites reloaded and the title added again.
		sceneManager.scheduleRemoval("map".hashCode());
		GameAssets.setGold(0);
		GameAssets.drugList.clear();
		GameAssets.wornEquipmentList.clear();
		GameAssets.equipmentList.clear();
		GameAssets.materialList.clear();
		QuestManager.resetTask(); // taskDone[] is cleared by the new game's initTables
		QuestManager.questFlag = false;
		XiuLanScene.setStage((byte) 0);
		XiuLanScene.setSubStage((byte) 0);
		XiuLanScene.setOrdersLimeJuice(false);
		XiuLanScene.setDrunk(false);
		XiuLanScene.setSceneReady(false);
		// A fresh 5 by 2 table, the shape loadGameState reads into: ten bytes, two per row.
		XiuLanScene.stateTable = new byte[5][2];
		PalaceStoryScene.hasNecklace = false;
		PalaceStoryScene.gardenWins = 0;
		UndergroundTempleScene.escaped = false;
		PartyRoster.clearParty();
		// Companions 1 to 4 get friendship 0; these are the same ids that store "d" holds.
		for (int i = 1; i < 5; i++) PartyRoster.setFriendship(i, 0);
		ForestScene.killCount = ForestScene.searchCount = BattleIntroScene.fightRound = 0;
		StoryScene.storyId = -14;
		GameAssets.loadUiSprites();
		TitleScene titleScene = new TitleScene();
		sceneManager.addObject(titleScene);
		titleScene.setListener(this);
	}
	
	
	
	// restores the saved game from the record stores "e", "a", "b", "d", "w" and "c"
	public static void loadGameState(ObjectManager sceneManager) throws IOException
	{
		// Each store's record 1 is read field by field, so the reads below must follow the stored
		// layout exactly; one extra or missing read shifts every later field.
		ChargeWindow.loadData();

		RecordStoreHelper store = new RecordStoreHelper("e");
		InputStream in = store.readRecord(1);
		DataReader is = new DataReader(in);
		GameAssets.setGold(is.readInt());
		// Each list is stored as a presence flag, then a count, then index and quantity pairs; for
		// example, flag true and count 2 reads four more ints.
		if (is.readBoolean())
		{
			int len = is.readInt();
			// The list is cleared only when the count is positive, so a saved empty list leaves
			// the current items in place.
			if (len > 0)
			{
				GameAssets.drugList.clear();
			}
			for(int i = 0; i < len; i++)
			{
				int newIndex = is.readInt();
				int newValue = is.readInt();
				GameItem item = GameItem.createMaterial(newIndex);
				item.setQuantity(newValue);
				Inventory.addItem(item);
			}
		}
		
		if (is.readBoolean())
		{
			int len = is.readInt();
			if (len > 0)
			{
				GameAssets.wornEquipmentList.clear();
			}
			for(int i = 0; i < len; i++)
			{
				int newIndex = is.readInt();
				int newValue = is.readInt();
				GameItem item = GameItem.createEquipment(newIndex);
				item.setQuantity(newValue);
				GameAssets.wornEquipmentList.add(item);
				// Worn items go straight into the worn list, and their stats are applied as each
				// item is put back on.
				RoleAttributeScreen.applyItemStats(item, true);
			}
		}
		
		if (is.readBoolean())
		{
			int len = is.readInt();
			if (len > 0)
			{
				GameAssets.equipmentList.clear();
			}
			for(int i = 0; i < len; i++)
			{
				int newIndex = is.readInt();
				int newValue = is.readInt();
				GameItem item = GameItem.createEquipment(newIndex);
				item.setQuantity(newValue);
				Inventory.addItem(item);
			}
		}
		
		
		if (is.readBoolean())
		{
			int len = is.readInt();
			if (len > 0)
			{
				GameAssets.materialList.clear();
			}
			for(int i = 0; i < len; i++)
			{
				int newIndex = is.readInt();
				int newValue = is.readInt();
				GameItem item = GameItem.createMaterial(newIndex);
				item.setQuantity(newValue);
				Inventory.addItem(item);
			}
		}
		is.close();
		store.close();
		
		// hero stats and skills
		store = new RecordStoreHelper("a");
		in = store.readRecord(1);
		is = new DataReader(in);
		GameAssets.xiuLanNpc.setHp(is.readInt());
		GameAssets.xiuLanNpc.setMp(is.readInt());
		
		if (is.readBoolean())
		{
			int len = is.readInt();
			for(int i = 0; i < len; i++) {
				// Active skills are rebuilt from two bytes each with the "_play" suffix; the
				// passive skills below use an empty suffix.
				GameAssets.xiuLanNpc.updateActionSkill(Spell.create(is.readByte(), is.readByte(),"_play"), (byte) 0);
			}
		}
		
		
		if (is.readBoolean())
		{
			int len = is.readInt();
			for(int i = 0; i < len; i++) {
				GameAssets.xiuLanNpc.updatePassiveSkill(Spell.create(is.readByte(), is.readByte(),""), (byte) 0);
			}
		}
		
		
		is.close();
		store.close();
		
		// quest state
		store = new RecordStoreHelper("b");
		in = store.readRecord(1);
		is = new DataReader(in);
		
		QuestManager.taskStarted = is.readBoolean();
		
		// The length of the existing taskDone array fixes how many flags are read, not the record.
		for(int i = 0; i < QuestManager.taskDone.length; i++) {
			QuestManager.taskDone[i] = is.readBoolean();
		}
		
		if (QuestManager.taskStarted)
		{
			QuestManager.currentTask = is.readInt();
			QuestManager.initTask(QuestManager.currentTask);
			QuestManager.setStage(is.readInt());
			QuestManager.taskHints[QuestManager.currentTask] = is.readUTF();
			// Progress is a row count followed by three ints per row; a count of 2 reads six ints.
			int[][] tempStatus = new int [is.readInt()][3];
			for(int i = 0; i < tempStatus.length; i++) {
				tempStatus[i][0] = is.readInt();
				tempStatus[i][1] = is.readInt();
				tempStatus[i][2] = is.readInt();
			}
			QuestManager.setProgress(tempStatus);
			
			// extra state stored for some tasks
			switch (QuestManager.currentTask) {
			case 3:
				WoodsScene.introShown = is.readBoolean();	
				break;
			case 4:
				ThiefEncounterScene.robbersDefeated = is.readInt();
				ThiefEncounterScene.thiefSpawned = is.readBoolean();
				break;
			case 10:
				TavernQuestScene.feathersCollected = is.readInt();
				break;
			case 12:
				VillageChiefScene.goodsDelivered = is.readBoolean();
				break;
			case 16:
				BlackKnightScene.storyStage = is.readInt();
				BlackKnightScene.partySize = is.readInt();
				BlackKnightScene.speakerId = is.readInt();
				BlackKnightScene.partyIds = new int[is.readInt()];
				for (int i = 0;i < BlackKnightScene.partyIds.length;i++) {
					BlackKnightScene.partyIds[i] = is.readInt();
				}
				BlackKnightScene.lichFightPending = is.readBoolean();
				BlackKnightScene.pendingWar = is.readBoolean();
				break;
			default:
				break;
			}
		}					
		// The XiuLan fields and those after them are read whether or not a task was started.
		XiuLanScene.setStage(is.readByte());
		XiuLanScene.setSubStage(is.readByte());
		XiuLanScene.setOrdersLimeJuice(is.readBoolean());
		XiuLanScene.setDrunk(is.readBoolean());
		XiuLanScene.setSceneReady(is.readBoolean());
		// Rows come from the current table's length; with the 5 by 2 table set in reloadStory,
		// that is ten bytes.
		for(int i = 0; i < XiuLanScene.stateTable.length; i++) {
			XiuLanScene.stateTable[i][0] = is.readByte();
			XiuLanScene.stateTable[i][1] = is.readByte();
		}
		PalaceStoryScene.hasNecklace = is.readBoolean();
		PalaceStoryScene.gardenWins = is.readByte();
		
		UndergroundTempleScene.escaped = is.readBoolean();
		
		is.close();
		store.close();
		// companion characters 1 to 4
		store = new RecordStoreHelper("d");
		in = store.readRecord(1);
		is = new DataReader(in);
		for(int i = 1; i < 5; i++)	{
			// Each companion is removed first so the stored flag alone decides membership; per
			// companion the record holds friendship, a flag where 1 means joined, then hp and mp.
			PartyRoster.removeFromParty(i);
			PartyRoster.setFriendship(i, is.readInt());
			System.out.println(PartyRoster.getFriendship(i));
			if (is.readInt() == 1) {
				PartyRoster.joinParty(i);
			} else if (PartyRoster.isInParty(i)){
				PartyRoster.removeFromParty(i);
			}
			int hp = is.readInt();
			int mp = is.readInt();
			switch (i) {
			case 1:
				GameAssets.naNaNpc.setHp(hp);
				GameAssets.naNaNpc.setMp(mp);	
				// The level is applied from the friendship value just read.
				GameAssets.naNaNpc.applyLevel(1, PartyRoster.getFriendship(1));	
				break;
			case 2:
				GameAssets.miErNpc.setHp(hp);
				GameAssets.miErNpc.setMp(mp);
				GameAssets.miErNpc.applyLevel(2, PartyRoster.getFriendship(2));	
				break;
			case 3:
				GameAssets.liuTianNpc.setHp(hp);
				GameAssets.liuTianNpc.setMp(mp);
				GameAssets.liuTianNpc.applyLevel(3, PartyRoster.getFriendship(3));
				break;	
			case 4:
				GameAssets.gangYaNpc.setHp(hp);
				GameAssets.gangYaNpc.setMp(mp);					
				GameAssets.gangYaNpc.applyLevel(4, PartyRoster.getFriendship(4));
				break;
			default:
			}
		}
		is.close();
		store.close();
		// scene flags and settings
		store = new RecordStoreHelper("w");
		in = store.readRecord(1);
		is = new DataReader(in);
		// Store "w" holds one boolean, four bytes and three more booleans, in this order.
		BattleScene.autoBattleAllowed = is.readBoolean();
		ForestScene.killCount = is.readByte();
		ForestScene.searchCount = is.readByte();
		BattleIntroScene.fightRound = is.readByte();
		StoryScene.storyId = is.readByte();			
		drunkGiftGiven = is.readBoolean();
		templeFirst = is.readBoolean();
		QuestManager.questFlag = is.readBoolean();
		is.close();
        in.close();
        store.close();
		store = new RecordStoreHelper("c");
		
		// index 1 holds the map to load
		int[] tempValue = new int[5];
		in = store.readRecord(1);
		is = new DataReader(in);
		
		for (int i = 0; i < tempValue.length; i++) {
			tempValue[i] = is.readInt();
		}
		is.close();
		store.close();				
		stateValues = tempValue;	
		if (stateValues != null)
		{
			 // The saved map is opened with -1 as its second argument, where a new game passes 1.
			 MapManager.changeMap(sceneManager, stateValues[1], -1);
		}	
	}
	
	
}
