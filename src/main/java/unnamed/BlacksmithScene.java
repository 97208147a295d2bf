/*
 * Adds a blacksmith character to a story scene and runs its forging conversation as a chain of
 * objects, each of which reports back to this scene as their listener. Map event 1 opens a
 * greeting dialog with id 0. Closing that dialog opens a "select" list, whose entry 0 opens a
 * ForgeMenu and whose entry 1 ends the conversation. A forging result arriving from the
 * "RolePackage_Make" object either ends the conversation or shows a closing remark naming the
 * item, with id 100. Each handler first delegates to its superclass and then schedules removal of
 * the object it matched, so a later callback no longer matches it.
 */
package unnamed;

public final class BlacksmithScene extends StoryScene implements DialogListener{

	private AnimatedSprite blacksmithSprite;
	
	public final void startStory() {
		super.startStory();
		// The sprite is created here rather than in a field initializer, so it exists only once
		// the story has started and super.startStory has run.
		blacksmithSprite = new AnimatedSprite(
				ResourceManager.loadAnimation("/npc.pak","tieJiang.sprite","tieJiang.png"));
		sceneMaker.actors.add(blacksmithSprite);
		blacksmithSprite.setPosition(118, 100);
	}
		
	public final void handleDialog(int id, Object source) {
		super.handleDialog(id, source);
		if(source.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))){
			// The dialog is scheduled for removal before the branch runs, so every answer,
			// including ones with no case, closes it.
			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			switch(id){
			// Id 100 is the remark shown by handleWarEvent after forging, so closing it ends the
			// conversation.
			case 100:
				sceneMaker.pendingActive = true;
				break;
			case 0:
				// The list is registered under the "select" hash, which the next block looks up to
				// tell its answers apart from the dialog's.
				ListMenu listMenu = new ListMenu("select".hashCode());
				listMenu.setItems("煅造;取消");
				listMenu.setListener(this);
				sceneMaker.sceneLoader.addObject(listMenu);
				break;
			}
		}
		if(source.equals(sceneMaker.sceneLoader.getObject("select".hashCode()))){
			sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
			switch(id){
			case 1:
				sceneMaker.pendingActive = true;	
				break;
			case 0:
				ForgeMenu forgeMenu = new ForgeMenu();
				forgeMenu.setListener(this);
				sceneMaker.sceneLoader.addObject(forgeMenu);
				break;
			}
		}
	}



	public final void handleResult(int id, Object source) {
		super.handleResult(id, source);
		if(source.equals(sceneMaker.sceneLoader.getObject("RolePackage_Make".hashCode()))){
			sceneMaker.sceneLoader.scheduleRemoval("RolePackage_Make".hashCode());
			sceneMaker.pendingActive = true;	
		}
	}


	public final void handleWarEvent(int id, int c, Object source, Object detail) {
		super.handleWarEvent(id, c, source, detail);
		if(detail.equals(sceneMaker.sceneLoader.getObject("RolePackage_Make".hashCode()))){
			sceneMaker.sceneLoader.scheduleRemoval("RolePackage_Make".hashCode());
			// The source is cast to GameItem only to read its name for the remark; closing this
			// dialog then reaches case 100 above.
			showSay(100, "铸造屋老板", "真是不错啊,这个『" + ((GameItem) source).getName() + "』应该十分不错.", null, this, true);
		}
	}

	
	
	public final void resolveCollision(Entity withEntity) {
		super.resolveCollision(withEntity);
	}
	
	
	public final void onMapEvent(int eventId) {
		System.out.println(eventId);
		switch(eventId){
		case 1:
			// The hero is moved to the centre of area 1 and reset to frame 0 before the greeting
			// opens.
			hero.setPosition(sceneMaker.getCenterX(1), sceneMaker.getCenterY(1));
			hero.setCurrentFrame(0);
			showSay(0, "铸造屋老板", "你需要铸造什么呢?", null, this, true);
			break;
		default:
			super.onMapEvent(eventId);
		}
	}

}
