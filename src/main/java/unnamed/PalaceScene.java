/*
 * A story scene whose overrides mostly defer to the base class. The one with its own logic is
 * handleWarEvent, which reacts when the battle scene reports back. It removes that scene and
 * applies the defeat or victory effects.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class PalaceScene extends StoryScene implements ActionListener, DialogListener {

	protected ChaseActor leftGuard;
	protected ChaseActor rightGuard;
	protected AnimatedSprite kingSprite;
	protected AnimatedSprite hqsSprite;
	protected Image kingHead;
	
	public void startStory() {
		super.startStory();
	}
	
	public void handleDialog(int dialogId, Object extra) {
		super.handleDialog(dialogId, extra);
	}
	
	public final void handleResult(int resultId, Object obj) {
		super.handleResult(resultId, obj);
	}
		
	public void handleWarEvent(int result, int value, Object data, Object source) {
		onRoleAttributeClose(source); // 战斗结果由本场景处理
		
		// Only results from the scene registered under the "WarScene" hash are handled. A result
		// other than -1 or 1 skips both branches but still sets pendingActive and resets the hero
		// frame.
		if(source.equals(sceneMaker.sceneLoader.getObject("WarScene".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("WarScene".hashCode());
			
			switch(result) {
			case -1: //战斗失败
				recoverFromDefeat();
				MapManager.changeMap(sceneMaker.sceneLoader, 14, 0);
				break;
				
			case 1: //战斗胜利
				collectBattleLoot();
				switch(MapManager.currentMapId) {
					case 43:
						System.out.println(XiuLanScene.getStage());
						if(XiuLanScene.getStage() == 10 || XiuLanScene.getSubStage() == 10) {
							// Counts qualifying wins on map 43 while stage or sub-stage is 10. The
							// fifth one, taking gardenWins from 4 to 5, sets hasNecklace and adds
							// a TipPanel with this scene as listener; later wins no longer count.
							if(!PalaceStoryScene.hasNecklace && PalaceStoryScene.gardenWins < 5) { 
								PalaceStoryScene.gardenWins++;
								if(PalaceStoryScene.gardenWins == 5) {
									sceneMaker.pendingActive = true;
									PalaceStoryScene.hasNecklace = true;
									
									TipPanel panel = new TipPanel();
									panel.setTip("得到少女的项链");
									sceneMaker.sceneLoader.addObject(panel);
									panel.setListener(this);
								}
							}
						}
						break;
				}
				break;
			}

			sceneMaker.pendingActive = true;
			hero.setCurrentFrame(0);
		}
	}

	public final void resolveCollision(Entity entity) {
		
	}
	
	public final void onMapEvent(int eventId) {
		super.onMapEvent(eventId);
	}
}
