/*
 * Plays one battle action frame by frame from paint, moving through steps 0 to 3 and then handing
 * over to the next battle scene. setMode must be called before load, because load reads the
 * attacker, the defenders and, for modes 1 and 2, the current skill from HudLayout.sharedData
 * according to the mode. Modes 0 and 3 draw the first defender beside the attacker. Modes 1 and 2
 * may fly the skill across the screen as a projectile. Every path ends by adding a
 * BattleSkillAction or an AddAp scene to sceneLoader and closing this one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LaunchAction extends BattleScene{
	public final void setMode(byte mode){
		this.mode = mode;
	}
	
	private byte mode = 0;
	private byte step = 0;
	private Monster attacker;
	private Monster[] defenders;
	
	private Spell skill;
	
	public LaunchAction(){
		super("LaunchAction".hashCode());
		step = 0;
	}

	public final void load() {
		attacker = (Monster)HudLayout.sharedData.get("attacker");
		defenders = (Monster[])HudLayout.sharedData.get("defender");
		HudLayout.placeAtSlot(attacker);
		// Only modes 0 and 3 place the first defender in a slot; modes 1 and 2 draw no defender,
		// so only they need the skill.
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

	

	public final void openNextScene() {

	}
	public final void updateMovement(Object paramObject) {

	}
	public final void stopMovement() {

	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		switch(step){
		case 0:
			// Cases 0 and 3 fall through into 1 and 2, so these modes draw the defender and then
			// the attacker.
			switch(mode){
			case 0:
			case 3:
				//draw the defender as well.
				defenders[0].draw(g);
				defenders[0].nextFrame();
			case 1:
			case 2:
				drawAttacker(g);	
				attacker.tickEffects();
				// Step 0 lasts exactly one frame and calls tickEffects once before the damage step
				// begins.
				step = 1;
				break;
			}
			break;
		case 1:
			switch(mode){
			
			case 0:
			case 3:
				defenders[0].draw(g); 
				defenders[0].nextFrame();
			case 1:
			case 2:
				drawAttacker(g);	

				// With no pending damage, the attack sequence starts at once: sequence 2, or
				// sequence 1 for mode 0.
				if(attacker.getPendingDamage() == 0){
					attacker.setCurrentSequence(2);
					if(mode == 0) attacker.setCurrentSequence(1);
					step = 2;
				}
				if(WarScene.drawDamageResult(g,attacker,new int[]{attacker.getPendingDamage(),0},true)){
					// drawDamageResult returning true marks the end of the damage display, and
					// only then is the damage applied.
					attacker.applyDefenseDamage(0);
					// An attacker reduced to 0 hp does not attack; an AddAp scene in mode 0
					// replaces this one.
					if(attacker.getHp() == 0){
						AddAp next = new AddAp();
						next.setMode(0);
						sceneLoader.addObject(next);
						close();
						return;
					}
					attacker.setCurrentSequence(2);
					if(mode == 0) attacker.setCurrentSequence(1);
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
				defenders[0].nextFrame();
				drawAttacker(g);
				WarScene.drawDamageResult(g, attacker, new int[]{defenders[0].getPendingDamage(),0},true);
				break;
			case 1:
			case 2:
				drawAttacker(g);
				break;
			}
			
			
			// The attack sequence counts as finished when the attacker's frame wraps back to 0.
			if(attacker.getCurrentFrame() == 0){
				attacker.setCurrentSequence(0);
				switch(mode){
				case 0:
					pushHitResult(mode);
					break;
				case 1:
				case 2:
					if(skill.isProjectile()){

						// horizontal distance the projectile has to cover
						int distance = (KeyMap.screenWidth >> 1) + 25 << 1;
						switch(attacker.getKind()){
						case 0:
						case 1:
							skill.setPosition(attacker.getPosXValue() + (skill.spriteSheet.getRegionWidth() >> 1),
									attacker.getPosYValue() - (attacker.spriteSheet.getRegionHeight() >> 1));
							// The distance is split over the skill's frames, for example 290/10 =
							// 29 pixels per frame. Kinds 0 and 1 start to the right of the
							// attacker and move right.
							skill.setFlightStep(distance / skill.getFrameCount());
							break;
						default:
							skill.setPosition(attacker.getPosXValue() - (skill.spriteSheet.getRegionWidth() >> 1),
									attacker.getPosYValue() - (attacker.spriteSheet.getRegionHeight() >> 1));
							// Every other kind starts to the left of the attacker and moves left
							// by the same amount per frame.
							skill.setFlightStep(-distance / skill.getFrameCount());
							break;
						}
						step = 3;
					}else{
						pushResultScreen(mode);
					}
					break;
				case 3:
					pushHitResult(mode);
					break;
				}
			}
			break;
		case 3://draw projectile
			drawAttacker(g);
			skill.draw(g);
			skill.move(skill.getFlightStep(), 0);
			// The flight ends as soon as the skill leaves either horizontal edge of the screen.
			if(skill.getPosXValue() <= 0 || skill.getPosXValue() >= KeyMap.screenWidth){
				HudLayout.sharedData.remove("crrSkill");
				// The moved skill is stored again under "crrSkill", so the next scene finds it at
				// its final position.
				HudLayout.sharedData.put("crrSkill", skill);
				pushResultScreen(mode);
			}
			break;
		}
	}

	/**
	 * Adds a BattleSkillAction whose phase is the current mode, then closes this scene.
	 */
	private void pushHitResult(byte mode){
		BattleSkillAction scene = new BattleSkillAction();
		scene.setPhase(mode);
		sceneLoader.addObject(scene);
		close();
	}

	private void pushResultScreen(byte mode){
		BattleSkillAction scene = new BattleSkillAction();
		scene.setPhase(mode);
		sceneLoader.addObject(scene);
		close();
	}
	private void drawAttacker(Graphics g){
		attacker.draw(g);
		attacker.nextFrame();
	}
}
