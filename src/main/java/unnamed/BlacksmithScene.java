package unnamed;

public final class BlacksmithScene extends StoryScene implements DialogListener{

	private AnimatedSprite blacksmithSprite;
	
	public final void startStory() {
		super.startStory();
		blacksmithSprite = new AnimatedSprite(
				ResourceManager.loadAnimation("/npc.pak","tieJiang.sprite","tieJiang.png"));
		listener.sprites.add(blacksmithSprite);
		blacksmithSprite.setPosition(1 * 118, 1 * 100);
	}
		
	public final void handleDialog(int id, Object source) {
		super.handleDialog(id, source);
		if(source.equals(listener.sceneLoader.getScene("Say".hashCode()))){
			listener.sceneLoader.closeScene("Say".hashCode());
			switch(id){
			case 100:
				listener.setBusy(false);
				break;
			case 0:
				ListMenu listMenu = new ListMenu("select".hashCode());
				listMenu.setItems("煅造;取消");
				listMenu.setListener(this);
				listener.sceneLoader.pushScene(listMenu);
				break;
			}
		}
		if(source.equals(listener.sceneLoader.getScene("select".hashCode()))){
			listener.sceneLoader.removeScene("select".hashCode());
			switch(id){
			case 1:
				listener.setBusy(false);	
				break;
			case 0:
				ChoiceDialog cd = new ChoiceDialog();
				cd.setListener(this);
				listener.sceneLoader.pushScene(cd);
				break;
			}
		}
	}



	public final void handleResult(int id, Object source) {
		super.handleResult(id, source);
		if(source.equals(listener.sceneLoader.getScene("RolePackage_Make".hashCode()))){
			listener.sceneLoader.removeScene("RolePackage_Make".hashCode());
			listener.setBusy(false);	
		}
	}


	public final void handleWarEvent(int id, int c, Object source, Object detail) {
		super.handleWarEvent(id, c, source, detail);
		if(detail.equals(listener.sceneLoader.getScene("RolePackage_Make".hashCode()))){
			listener.sceneLoader.removeScene("RolePackage_Make".hashCode());
			showSay(100, "铸造屋老板", "真是不错啊,这个『" + source.toString() + "』应该十分不错.", null, this, true);
		}
	}

	
	
	public final void resolveCollision(Entity withEntity) {
		super.resolveCollision(withEntity);
	}
	
	
	public final void onMapEvent(int eventId) {
		System.out.println(eventId);
		switch(eventId){
		case 1:
			ScoreCanvas.setResult(listener.getFlag(1), listener.getCount(1));
			ScoreCanvas.setMode(0);
			showSay(0, "铸造屋老板", "你需要铸造什么呢?", null, this, true);
			break;
		default:
			super.onMapEvent(eventId);
		}
	}

}
