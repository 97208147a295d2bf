/*
 * Scripts the dragon cave story steps, keyed on storyId. startStory sets up the scene for the
 * current step. handleDialog chains speech boxes: when each "Say" box closes, it is scheduled for
 * removal and the next line is shown with the next dialog id. The last line of a chain changes
 * storyId, and then changes the map or starts a battle. handleWarEvent handles the results of the
 * dragon battle: a loss sends the party back to step 42 on map 7, and a win moves the story to
 * step 44, whose dialogue removes the dragon and leads to step 45 on map 40.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DragonCaveScene extends StoryScene {

	private ChaseActor baXiuTeSprite;
	private ChaseActor heiQiShiSprite;
	private Image baXiuTeHead;
	private Image heiQiShiHead;
	private ChaseActor dragonSprite;

	public final void startStory() {
		super.startStory();

		// Entries are registered first and then all loaded from one pak. Type 2 entries are read
		// back with getAnimation and type 1 entries with getImage.
		if (this.storyId == 39) {
			//上龙穴
			ResourceManager resources = new ResourceManager();
			resources.addEntry("sprBXT", "father.sprite", "father.png", (byte) 2);
			resources.addEntry("headBXT", "headBXT.png", null,(byte)1);
			resources.addEntry("sprHQS", "heiQiShi.sprite", "heiQiShi.png", (byte) 2);
			resources.addEntry("headHQS", "headHeiQiShi.png", null,(byte)1);
			resources.load("/npc.pak");
			this.baXiuTeHead = resources.getImage("headBXT");
			this.baXiuTeSprite = new ChaseActor(resources.getAnimation("sprBXT"));
			heiQiShiHead=resources.getImage("headHQS");
			heiQiShiSprite=new ChaseActor(resources.getAnimation("sprHQS"));

			this.sceneMaker.actors.add(this.baXiuTeSprite);
			this.sceneMaker.actors.add(heiQiShiSprite);

			// The second actor is placed 30 pixels to the right of the first, after the first has
			// been centred.
			this.sceneMaker.centerOn(this.baXiuTeSprite, 48, 56);
			heiQiShiSprite.setPosition(baXiuTeSprite.getPosXValue()+30,baXiuTeSprite.getPosYValue());
			this.showBaXiuTeSay(0, "到了。", this, this.baXiuTeHead);
		}else if (this.storyId==41){
			this.storyId=42;
		}else if (this.storyId==42&&MapManager.currentMapId==39){
			this.hero.setPosition(this.hero.getPosXValue(), this.hero.getPosYValue()+10);
			this.hero.setCurrentSequence(6);
			this.spawnTeam(PartyRoster.getPartySize());
			npcSprite1.setCurrentSequence(6);
			npcSprite4.setCurrentSequence(6);
			npcSprite2.setCurrentSequence(6);
			// The three team sprites must exist after spawnTeam. They line up 20, 40 and 60 pixels
			// to the hero's right, and the dragon stands 60 pixels to the left.
			npcSprite1.setPosition(hero.getPosXValue()+20, hero.getPosYValue());
			npcSprite4.setPosition(hero.getPosXValue()+40, hero.getPosYValue());
			npcSprite2.setPosition(hero.getPosXValue()+60, hero.getPosYValue());
			Monster dragon=Monster.createMonster(21);
			dragonSprite=new ChaseActor(dragon);
			this.sceneMaker.actors.add(dragonSprite);
			dragonSprite.setPosition(hero.getPosXValue()-60, hero.getPosYValue());
			this.showNaNaSay(0, "龙……龙……龙。", this);
		}else if (this.storyId==45){
			this.hero.setCurrentSequence(5);
			this.storyId = 49; // 龙窟深处看过了：回学院找院长
		}
	}


	public final void handleDialog(int dialogId, Object ownerObj) {
		super.handleDialog(dialogId, ownerObj);

		// Only the dialog object registered under the "Say" hash is handled. It is scheduled for
		// removal before the next line is shown.
		if (ownerObj.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

			if (this.storyId == 39) {
				switch (dialogId) {
				case 0:
					this.showHeiQiShiSay(1, "？？这里，你要我在这里找什么？", this,heiQiShiHead);
					return;
				case 1:
					this.showBaXiuTeSay(2, "龙穴。", this,baXiuTeHead);
					return;
				case 2:
					this.showHeiQiShiSay(3, "龙穴，我想不只是龙穴吧？", this,heiQiShiHead);
					return;
				case 3:
					this.showBaXiuTeSay(4, "王之权杖。", this,baXiuTeHead);
					return;
				case 4:
					this.showHeiQiShiSay(5, "那你先把你的那些小动物留下来，一个人找很累的。", this,heiQiShiHead);
					return;
				case 5:
					this.showBaXiuTeSay(6, "可以。", this,baXiuTeHead);
					return;
				case 6:
					// Step 40 is set before the map changes to map 35, entry 0.
					this.sceneMaker.pendingActive = true;
					this.storyId = 40;
					MapManager.changeMap(this.sceneMaker.sceneLoader, 35, 0);
				}
			}else if(this.storyId==42){
				switch (dialogId){
					case 0:
						this.showSay(1, "飞龙", "你们这群该死的小偷。", null, this, false);
						return;
					case 1:
						// storyId becomes 43 before the battle, so handleWarEvent can tell that
						// the result belongs to the dragon fight.
						this.storyId=43;
						checkBattleTrigger(21,MapManager.currentMapId);
						return;
				}
			}
			// Step 44 starts with dialog 0, which handleWarEvent shows after the dragon is beaten.
			if (this.storyId==44){
				switch (dialogId) {
				case 0:
					// The effect plays 10 pixels below the dragon, and the dragon is then removed
					// from the actors.
					this.playEffect(Easygame.Main.GameAssets.guangHuanSprite, dragonSprite.getPosXValue(),
							dragonSprite.getPosYValue() + 10, 1);
					this.sceneMaker.actors.remove(dragonSprite);
					this.showXiuLanSay(1, "????????", this);
					return;
				case 1:
					this.showMiErSay(2,"秘宝？走我们去看看。",this);
					return;
				case 2:
					this.showXiuLanSay(3,"比起这个，我们应该先查看一下有什么线索才对。",this);
					return;
				case 3:
					this.storyId = 45;
					MapManager.changeMap(this.sceneMaker.sceneLoader, 40, 1);
					return;
				}
			}
		}
	}

	public final void handleWarEvent(int code, int value, Object source, Object extra) {
		this.onRoleAttributeClose(extra);
		// Events are handled only when they come from the object registered as "WarScene".
		if (extra.equals(this.sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
			switch (code) {
			// Case -1 has no return. After the map changes to map 7, entry 3, it falls into case 0
			// and also sets pendingActive.
			case -1:
				recoverFromDefeat();
				if (storyId == 43) storyId = 42; // 输给飞龙：回去再战
				this.hero.setCurrentSequence(4);
				MapManager.changeMap(this.sceneMaker.sceneLoader, 7, 3);
			case 0:
				this.sceneMaker.pendingActive = true;
				return;
			case 1:
				this.collectBattleLoot();
				// Only a win in the dragon fight (step 43) adds dialogue. Other wins just set
				// pendingActive.
				if (storyId == 43) {
					this.showSay(0, "飞龙", "你们这群无耻的家伙，不要以为能指挥魔兽就可以抢走我们的秘宝。", null, this, false);
					storyId = 44;
					return;
				}
				this.sceneMaker.pendingActive = true;
				return;
			}
		}

	}
}
