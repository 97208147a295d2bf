package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScene2 extends BattleScene{
	public final void setMode(byte mode){
		this.mode = mode;
	}
	
	private byte mode = 0;
	private byte step = 0;
	private Monster attacker;
	private Monster[] defenders;
	
	private Spell skill;
	
	public BattleScene2(){
		super("LaunchAction".hashCode());
		step = 0;
	}

	public final void load() {
		attacker = (Monster)HudLayout.sharedData.get("attacker");
		defenders = (Monster[])HudLayout.sharedData.get("defender");
		HudLayout.placeAtSlot(attacker);
		switch(mode){
		case 0:
			HudLayout.placeAtSlot(defenders[0]);
			break;
		case 1:
		case 2:
			skill = (Spell)HudLayout.sharedData.get("crrSkill");
			break; 
		case 3:
			HudLayout.placeAtSlot(defenders[0]);
		}
	}

	

	public final void onShow2() {

	}
	public final void onData(Object paramObject) {

	}
	public final void onHide2() {

	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		switch(step){
		case 0:
			switch(mode){
			case 0:
			case 3:
				//draw the defender as well.
				defenders[0].draw(g);
				defenders[0].update();
			case 1:
			case 2:
				drawAttacker(g);	
				attacker.tickEffects();
				step = 1;
				break;
			}
			break;
		case 1:
			switch(mode){
			
			case 0:
			case 3:
				defenders[0].draw(g); 
				defenders[0].update();
			case 1:
			case 2:
				drawAttacker(g);	

				if(attacker.getPendingDamage() == 0){
					attacker.setState(2);
					if(mode == 0) attacker.setState(1);
					step = 2;
				}
				if(drawDamageResult(g,attacker,new int[]{attacker.getPendingDamage(),0},true)){
					attacker.applyDefenseDamage(0);
					if(attacker.getHp() == 0){
						Bag bag = new Bag();
						sceneLoader.pushScene(bag);
						finishScene();
						return;
					}
					attacker.setState(2);
					if(mode == 0) attacker.setState(1);
					step = 2;
				}
				break;
			}

			break;
		case 2:
			switch(mode){
			case 0:
			case 3:
				defenders[0].draw(g); 
				defenders[0].update();
				drawAttacker(g);
				drawDamageResult(g, attacker, new int[]{defenders[0].getPendingDamage(),0},true);
				break;
			case 1:
			case 2:
				drawAttacker(g);
				break;
			}
			
			
			if(attacker.getAnimTimer() == 0){
				attacker.setState(0);
				switch(mode){
				case 0:
					pushTargetSelect(mode);
					break;
				case 1:
				case 2:
					if(skill.isProjectile()){

						// horizontal distance the projectile has to cover
						int y = (KeyMap.mapColumns >> 1) + 25 << 1;
						switch(attacker.getKind()){
						case 0:
						case 1:
							skill.setPosition(attacker.getPosXValue() + skill.sprite.getHalfWidth(),
									attacker.getPosYValue() - (attacker.sprite.getHeight() >> 1));
							skill.computeBoxLeft(y / skill.getSpeed());
							break;
						default:
							skill.setPosition(attacker.getPosXValue() - skill.sprite.getHalfWidth(),
									attacker.getPosYValue() - (attacker.sprite.getHeight() >> 1));
							skill.computeBoxLeft(-y / skill.getSpeed());
							break;
						}
						step = 3;
					}else{
						pushResultScreen(mode);
					}
					break;
				case 3:
					pushTargetSelect((byte)mode);
					break;
				}
			}
			break;
		case 3://draw projectile
			drawAttacker(g);
			skill.draw(g);
			skill.move(skill.getCooldown(), 0);
			if(skill.getPosXValue() <= 0 || skill.getPosXValue() >= KeyMap.mapColumns){
				HudLayout.sharedData.remove("crrSkill");
				HudLayout.sharedData.put("crrSkill", skill);
				pushResultScreen((byte)mode);
			}
			break;
		}
	}

	private void pushTargetSelect(byte t){
		TargetSelectScene tss = new TargetSelectScene();
		tss.setMode(t);
		sceneLoader.pushScene(tss);
		finishScene();
	}

	private void pushResultScreen(byte mode){
		SkillResultScene srs = new SkillResultScene();
		srs.setMode(mode);
		sceneLoader.pushScene(srs);
		finishScene();
	}
	private void drawAttacker(Graphics g){
		attacker.draw(g);
		attacker.update();
	}
}
