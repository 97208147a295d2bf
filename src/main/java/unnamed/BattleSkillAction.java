/*
 * Resolves one battle action between an attacker and its defenders, both read from
 * HudLayout.sharedData, with the branch chosen by phase. Phase 0 is a plain hit, phase 1 a
 * single-target skill, phase 2 a skill applied to every defender, and phase 3 a roll for a status
 * effect. load() rolls every outcome up front and leaves pending damage, or a stolen skill, on the
 * monsters. paint() shows the result while drawState is 0; at drawState 1 it applies the damage,
 * checks for defeat or victory, and hands off to a counterattack, a SkillMenu, an AddAp scene or
 * the WarScene result.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleSkillAction extends BattleScene {
	/**
	 * Picks the branch that both load and paint take; drawState 1 also has a default branch for
	 * values outside 0 to 3.
	 */
	private byte phase = 0;
	/**
	 * Stays 0 while the result is shown; paint sets it to 1, and the next paint call applies the
	 * result.
	 */
	private byte drawState = 0;
	private byte defenderCount;
	/**
	 * Set only in phase 3, when the power roll succeeds; it chooses between the effect sprite and
	 * MISS, and decides whether the effect is added at the end.
	 */
	private boolean effectStarted = false;
	/**
	 * Counts the frames painted in drawState 0 and doubles as the upward drift of floating text;
	 * reaching 20 ends the display.
	 */
	private int effectTicks;
	private Monster attacker;
	private Monster[] defenders;
	private Spell skill;
	/**
	 * Filled in phase 1 by spell 60 when the roll takes one of the defender's skills that the
	 * attacker lacks; null means the steal failed.
	 */
	private Spell stolenSkill;
	private AnimatedSprite effectSprite;
	
	/**
	 * Must be called before load, since load and paint both branch on phase.
	 */
	public final void setPhase(byte phase) {
		this.phase = phase;
	}
	
	public BattleSkillAction() {
		// The scene id is the hash of a string key, and paint passes the same key to
		// scheduleRemoval so that this scene can remove itself.
		super("LaunchHp".hashCode());
	}

	public final void load() {
		this.attacker = (Monster)HudLayout.sharedData.get("attacker");
		this.defenders = (Monster[])HudLayout.sharedData.get("defender");
		this.skill = (Spell)HudLayout.sharedData.get("crrSkill");
		// Every phase reads defenders[0], so the shared array must hold at least one monster.
		this.defenderCount = (byte)this.defenders.length;
		switch(this.phase) {
		case 0:
			// A roll below the defender's evasion records zero damage, which paint draws as MISS.
			if(MathUtil.randomInt(0, 100) < this.defenders[0].getEvasion()) {
				this.defenders[0].applyDefenseDamage(0);
			} else {
				Monster target = this.defenders[0];
				Spell effect;
				// Replaces this.skill with a new spell whose base power is the attacker's base
				// damage; no later phase 0 code reads skill.
				if(this.attacker.hasRend() && MathUtil.randomInt(0, 100) < this.attacker.getRendChance()) {
					this.skill = Spell.create(63, 1, null);
					this.skill.setBasePower(this.attacker.getBaseDamage());
					target.addEffect(this.skill);
				}

				// The two poison fang checks roll separately, and each can add a different spell
				// to the target.
				if(this.attacker.hasPoisonFang()) {
					int roll = MathUtil.randomInt(0, 100);
					if(roll <= 0) {
						effect = Spell.create(62, 1, null);
						target.addEffect(effect);
					}
				}

				if(this.attacker.hasPoisonFang() && MathUtil.randomInt(0, 100) <= 30) {
					effect = Spell.create(59, 1, null);
					target.addEffect(effect);
				}

				// The third argument to computeHitDamage is true on a roll of 15 or less; the
				// second is true when the defender's action flag equals its type.
				if(MathUtil.randomInt(0, 100) <= 15) {
					if(this.defenders[0].getActionFlag() == this.defenders[0].getType()) {
						target.computeHitDamage(this.attacker.rollDamage(), true, true);
					} else {
						target.computeHitDamage(this.attacker.rollDamage(), false, true);
					}
				} else if(this.defenders[0].getActionFlag() == this.defenders[0].getType()) {
					target.computeHitDamage(this.attacker.rollDamage(), true, false);
				} else {
					target.computeHitDamage(this.attacker.rollDamage(), false, false);
				}
			}
			break;
		case 1:
			// Attackers of kind 0 or 1 are members of WarScene.enemies, as the removals below
			// show; every other kind uses the second set of rules.
			switch(this.attacker.getKind()) {
			case 0:
			case 1:
				switch(this.skill.getSpellId()) {
				case 29:
					// On a roll at or below the skill's power, the defender takes damage equal to
					// its whole HP and the attacker leaves the enemy list.
					if(MathUtil.randomInt(0, 100) <= this.skill.getPower()) {
						this.defenders[0].applyDefenseDamage(this.defenders[0].getHp());
						WarScene.enemies.remove(this.attacker);
					} else {
						this.defenders[0].applyDefenseDamage(0);
					}
					break;
				case 35:
					// Ten times the base damage, so a base of 7 gives 70.
					this.defenders[0].applyDefenseDamage(this.attacker.getBaseDamage() * 10);
					break;
				case 45:
					// The pending damage equals the attacker's current HP, and the attacker is
					// removed from the enemies.
					this.defenders[0].setPendingDamage(this.attacker.getHp(), 2);
					WarScene.enemies.remove(this.attacker);
					break;
				case 46:
					this.defenders[0].applySkillDamage(this.skill);
					break;
				default:
					this.defenders[0].applySkillDamage(this.skill);
				}
				break;
			default:
				switch(this.skill.getSpellId()) {
				case 29:
					// Kind 1 defenders always take zero from spell 29.
					if(this.defenders[0].getKind() == 1) {
						this.defenders[0].applyDefenseDamage(0);
					} else if(MathUtil.randomInt(0, 100) <= this.skill.getPower()) {
						this.defenders[0].applyDefenseDamage(this.defenders[0].getHp());
					} else {
						this.defenders[0].applyDefenseDamage(0);
					}
					break;
				case 45:
					this.defenders[0].setPendingDamage(this.attacker.getHp(), 2);
					// The attacker is zeroed and partyAlive lowered here, so the partyAlive check
					// in drawState 1 counts this loss.
					this.attacker.setHp(0);
					WarScene.partyAlive--;
					break;
				case 46:
					// Kind 1 defenders, or a failed roll, take a flat 70; otherwise the defender
					// takes its whole HP.
					if(this.defenders[0].getKind() == 1) {
						this.defenders[0].applyDefenseDamage(70);
					} else if(MathUtil.randomInt(0, 100) <= this.skill.getPower()) {
						this.defenders[0].applyDefenseDamage(this.defenders[0].getHp());
					} else {
						this.defenders[0].applyDefenseDamage(70);
					}
					break;
				case 60:
					// Collect the defender's skills, then drop those the attacker already knows
					ObjectList candidates = new ObjectList();
					Spell[] skills;
					if((skills = this.defenders[0].getActionSkills()) != null) {
						int length = skills.length;
						for(byte i = 0; i < length; i++) {
							candidates.add(skills[i]);
						}
					}

					if((skills = this.defenders[0].getPassiveSkills()) != null) {
						int length = skills.length;
						for(byte i = 0; i < length; i++) {
							candidates.add(skills[i]);
						}
					}

					Vector owned = new Vector();
					if((skills = this.attacker.getActionSkills()) != null) {
						int length = skills.length;
						for(byte i = 0; i < length; i++) {
							owned.addElement(skills[i]);
						}
					}

					if((skills = this.attacker.getPassiveSkills()) != null) {
						int length = skills.length;
						for(byte i = 0; i < length; i++) {
							owned.addElement(skills[i]);
						}
					}

					int candidateCount = candidates.size();
					int ownedCount = owned.size();
					if(candidateCount != 0) {
						// Runs backwards so that removeAt does not shift entries still to be
						// visited; the inner break stops at the first matching id.
						for(int i = candidateCount - 1; i >= 0; i--) {
							Spell candidate = (Spell)candidates.get(i);
							for(int j = ownedCount - 1; j >= 0; j--) {
								Spell ownedSkill = (Spell)owned.elementAt(j);
								if(candidate.getSpellId() == ownedSkill.getSpellId()) {
									candidates.removeAt(i);
									break;
								}
							}
						}
					}

					int remaining;
					if((remaining = candidates.size()) != 0) {
						// During a HUD transition, the defender's first passive skill is taken
						// without a roll.
						if(HudLayout.transitionActive) {
							this.stolenSkill = this.defenders[0].getPassiveSkills()[0];
							this.stolenSkill.setSkillLevel(1);
						} else {
							// The steal succeeds on a roll of 50 or less if the defender has an
							// effect list, or 30 or less if not; a roll of 42 succeeds only in the
							// first case.
							int roll = MathUtil.randomInt(0, 100);
							if(this.defenders[0].getEffectList() != null) {
								if(roll <= 50) {
									this.stolenSkill = (Spell)candidates.get(MathUtil.randomInt(0, remaining));
									this.stolenSkill.setSkillLevel(1);
								}
							} else if(roll <= 30) {
								this.stolenSkill = (Spell)candidates.get(MathUtil.randomInt(0, remaining));
								this.stolenSkill.setSkillLevel(1);
							}
						}

						// Resets the defender's sequence whenever candidates remain, even when the
						// roll fails.
						this.defenders[0].setCurrentSequence(0);
					}
					break;
				default:
					this.defenders[0].applySkillDamage(this.skill);
				}
			}
			break;
		case 2:
			// Each defender gets its own skill damage, and paint shows each one's result
			// separately.
			for(byte i = 0; i < this.defenderCount; ++i) {
				this.defenders[i].applySkillDamage(this.skill);
			}
			break;
		case 3:
			// On a roll at or below the power, the shared effect sprite is placed one sprite
			// height above the defender and its frame is chosen by spell id; other ids keep the
			// current frame.
			if(MathUtil.randomInt(0, 100) <= this.skill.getPower()) {
				this.effectStarted = true;
				this.effectSprite = Assets.effectSprite;
				this.effectSprite.setPosition(this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight());
				switch(this.skill.getSpellId()) {
				case 12:
					this.effectSprite.setCurrentFrame(7);
					break;
				case 32:
					this.effectSprite.setCurrentFrame(2);
					break;
				case 37:
					this.effectSprite.setCurrentFrame(4);
					break;
				case 38:
					this.effectSprite.setCurrentFrame(1);
					break;
				case 39:
				case 48:
					this.effectSprite.setCurrentFrame(6);
					break;
				case 59:
					this.effectSprite.setCurrentFrame(0);
				}
			}
		}

	}

	/**
	 * Draws the base scene and the defenders every frame, then advances the state machine.
	 */
	public final void paint(Graphics graphics) {
		super.paint(graphics);
		WarScene.drawSprites(graphics, this.defenders, false);
		switch(this.drawState) {
		case 0:
			++this.effectTicks;
			switch(this.phase) {
			case 0:
				this.attacker.draw(graphics);
				this.attacker.nextFrame();
				// Zero pending damage comes from the evasion miss in load.
				if(this.defenders[0].getPendingDamage() == 0) {
					Easygame.Main.GameAssets.drawOutlinedText(graphics, "MISS", this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks, 15269877, 198, Graphics.HCENTER | Graphics.TOP);
				} else if(WarScene.drawDamageResult(graphics, this.defenders[0], new int[]{this.defenders[0].getPendingDamage(), 0}, false)) {
					this.drawState = 1;
					return;
				}
				break;
			case 1:
				switch(this.skill.getSpellId()) {
				case 60:
					// With no stolen skill, failure text is drawn; otherwise the skill's name
					// rises above the defender.
					if(this.stolenSkill == null) {
						Easygame.Main.GameAssets.drawOutlinedText(graphics, "吸收失败", this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks, 16711680, 16777215, Graphics.HCENTER | Graphics.BOTTOM);
					} else {
						Easygame.Main.GameAssets.drawOutlinedText(graphics, this.stolenSkill.getName(), this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks, 56064, 16777215, Graphics.HCENTER | Graphics.BOTTOM);
						// After 20 frames the skill is granted. Target type 8 goes to the passive
						// slots, which are full at 5; other types go to the action slots, which
						// are full at 8. When the slots are full, the skill is stored under
						// "absSkill" and a SkillMenu in mode 2 takes over while this scene
						// schedules its own removal.
						if(this.effectTicks >= 20) {
							KeyMap.drawString(graphics, this.stolenSkill.getName(), this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks, Graphics.LEFT | Graphics.BOTTOM);
							if(this.stolenSkill != null) {
								SkillMenu skillMenu;
								switch(this.stolenSkill.getTargetType()) {
								case 8:
									// Passive slots full: let the player pick which skill to replace
									if(this.attacker.getPassiveSkills() != null && this.attacker.getPassiveSkills().length >= 5) {
										HudLayout.sharedData.put("absSkill", this.stolenSkill);
										(skillMenu = new SkillMenu()).setMode((byte)2);
										this.sceneLoader.addObject(skillMenu);
										this.sceneLoader.scheduleRemoval("LaunchHp".hashCode());
										break;
									}
									this.attacker.updatePassiveSkill(this.stolenSkill, (byte)0);
									this.finishTurn();
									break;
								default:
									// Action slots full: let the player pick which skill to replace
									if(this.attacker.getActionSkills() != null && this.attacker.getActionSkills().length >= 8) {
										HudLayout.sharedData.put("absSkill", this.stolenSkill);
										(skillMenu = new SkillMenu()).setMode((byte)2);
										this.sceneLoader.addObject(skillMenu);
										this.sceneLoader.scheduleRemoval("LaunchHp".hashCode());
										break;
									}
									this.attacker.updateActionSkill(this.stolenSkill, (byte)0);
									this.stolenSkill = null;
									this.finishTurn();
								}
							}

							// Every branch above reaches this call and then sets drawState to 1.
							HudLayout.placeAtSlot(this.attacker);
							this.drawState = 1;
						}
					}
					break;
				default:
					System.out.println("现在是：" + this.defenders[0].getName());
					if(WarScene.drawDamageResult(graphics, this.defenders[0], new int[]{this.defenders[0].getPendingDamage(), 0}, false)) {
						this.drawState = 1;
						return;
					}
				}
				break;
			case 2:
				for(byte i = 0; i < this.defenderCount; ++i) {
					// Defenders with no HP left get no damage number.
					if(this.defenders[i].getHp() > 0) {
						WarScene.drawDamageAt(graphics, this.defenders[i], new int[]{this.defenders[i].getPendingDamage(), 0}, this.effectTicks);
					}
				}
				break;
			case 3:
				this.attacker.draw(graphics);
				this.attacker.nextFrame();
				if(this.effectStarted) {
					// The effect sprite rises with effectTicks, like the text.
					this.effectSprite.setPosition(this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks);
					this.effectSprite.draw(graphics);
				} else {
					Easygame.Main.GameAssets.drawOutlinedText(graphics, "MISS", this.defenders[0].getPosXValue(), this.defenders[0].getPosYValue() - this.defenders[0].spriteSheet.getRegionHeight() - this.effectTicks, 15269877, 198, Graphics.HCENTER | Graphics.TOP);
				}
			}

			if(this.effectTicks >= 20) {
				this.drawState = 1;
				return;
			}
			break;
		case 1:
			// This is the resolution step: positions are restored, then the pending damage for the
			// phase is applied.
			this.attacker.restoreLocation();
			this.defenders[0].restoreLocation();
			switch(this.phase) {
			case 0:
			case 1:
				switch(this.attacker.getKind()) {
				case 0:
				case 1: {
					applyDamage(this.defenders[0]);
					int deadCount = 0;
					int length = WarScene.party.length;

					for(int i = 0; i < length; ++i) {
						// Counts party members at or below zero HP; when all are dead the result
						// is defeat (-1), and an empty enemy list is victory (1).
						if(WarScene.party[i].getHp() <= 0) {
							++deadCount;
						}
					}

					System.out.println(deadCount + ":" + length);
					if(deadCount == length) {
						this.endBattle(-1);
						// break leaves the switch, so the restore-and-close lines at the end also
						// run after endBattle.
						break;
					}

					if(WarScene.enemies.size() == 0) {
						this.endBattle(1);
						return;
					}

					// A surviving defender whose counter flag is set strikes back next; otherwise
					// the turn ends.
					if(this.defenders[0].getHp() > 0 && this.defenders[0].isCounterAttack()) {
						this.swapAttacker();
					} else {
						this.finishTurn();
					}
					break;
				}
				default:
					applyDamage(this.defenders[0]);

					// Runs backwards so that removeAt keeps the remaining indices valid.
					for(int i = WarScene.enemies.size() - 1; i >= 0; --i) {
						removeIfDead(i);
					}

					if(WarScene.partyAlive == 0) {
						this.endBattle(-1);
						return;
					}

					if(WarScene.enemies.size() == 0) {
						// On victory the party is lined up before the result scene starts.
						lineUpParty();
						this.endBattle(1);
						return;
					}

					if(this.defenders[0].getHp() > 0 && this.defenders[0].isCounterAttack()) {
						this.swapAttacker();
					} else {
						this.finishTurn();
					}
				}
				break;
			case 2:
				switch(this.attacker.getKind()) {
				case 0:
				case 1: {
					int deadCount = 0;
					int length = WarScene.party.length;

					for(int i = 0; i < length; ++i) {
						// Damage is applied only to party members still alive, then every member
						// at or below zero counts as dead.
						if(WarScene.party[i].getHp() > 0) {
							applyDamage(WarScene.party[i]);
						}

						if(WarScene.party[i].getHp() <= 0) {
							++deadCount;
						}
					}

					if(deadCount == length) {
						this.endBattle(-1);
					} else {
						this.finishTurn();
					}
					break;
				}
				default:
					// For each defender, applies its damage and then removes the enemy at the same
					// index if that enemy has died.
					for(int i = this.defenders.length - 1; i >= 0; --i) {
						applyDamage(this.defenders[i]);
						removeIfDead(i);
					}

					if(WarScene.enemies.size() == 0) {
						lineUpParty();
						this.endBattle(1);
					} else {
						this.finishTurn();
					}
					return;
				}
				break;
			case 3:
				if(this.effectStarted) {
					switch(this.skill.getSpellId()) {
					case 48:
						// Spell 48 adds a new spell 39 with the same turns left; every other spell
						// adds the skill itself.
						this.defenders[0].addEffect(Spell.create(39, this.skill.getTurnsLeft(), null));
						break;
					default:
						this.defenders[0].addEffect(this.skill);
					}
				}

				this.finishTurn();
				return;
			default:
				switch(this.attacker.getKind()) {
				case 0:
				case 1:
					for(byte i = 0; i < this.defenderCount; ++i) {
						// applyDamage returns true when the monster ends at or below zero HP, and
						// each such death lowers partyAlive.
						if(applyDamage(this.defenders[i])) {
							WarScene.partyAlive--;
						}
					}

					if(WarScene.partyAlive == 0) {
						this.endBattle(-1);
					} else {
						this.finishTurn();
					}
					return;
				default:
					this.attacker.restoreLocation();

					for(byte i = 0; i < this.defenderCount; ++i) {
						applyDamage(this.defenders[i]);
					}

					for(int i = WarScene.enemies.size() - 1; i >= 0; --i) {
						removeIfDead(i);
					}

					if(WarScene.enemies.size() == 0) {
						lineUpParty();
						this.endBattle(1);
					} else {
						this.finishTurn();
					}
					return;
				}
			}

			// Reached only after the break paths above; the other branches return first.
			this.attacker.restoreLocation();
			this.attacker.setCurrentSequence(0);
			this.close();
		}

	}

	/**
	 * The index refers to WarScene.enemies; the entry is removed when its HP is zero or less.
	 */
	private static void removeIfDead(int index) {
		if(((Monster)WarScene.enemies.get(index)).getHp() <= 0) {
			WarScene.enemies.removeAt(index);
		}
	}

	/**
	 * Subtracts the pending damage and clears it: HP 30 with 45 pending leaves -15 and returns
	 * true. It also resets the position and sequence.
	 */
	private static boolean applyDamage(Monster monster) {
		monster.restoreLocation();
		monster.setCurrentSequence(0);
		monster.setHp(monster.getHp() - monster.getPendingDamage());
		monster.clearPendingDamage();
		return monster.getHp() <= 0;
	}

	/**
	 * Clears the four sharedData keys for this action, hands over to AddAp in mode 0, then closes
	 * this scene.
	 */
	private void finishTurn() {
		HudLayout.sharedData.remove("crrMaterial");
		HudLayout.sharedData.remove("crrSkill");
		HudLayout.sharedData.remove("attacker");
		HudLayout.sharedData.remove("defender");
		AddAp next;
		(next = new AddAp()).setMode(0);
		this.sceneLoader.addObject(next);
		this.close();
	}

	/**
	 * Places the party along a row one fifth up from the bottom, at multiples of a fifth of the
	 * screen width; a width of 240 gives x values of 48, 96, 144 and 192. Only living members get
	 * sequence 5.
	 */
	private static void lineUpParty() {
		Monster[] party = WarScene.party;
		int spacing = KeyMap.screenWidth / 5;
		int y = KeyMap.screenHeight - KeyMap.screenHeight / 5;

		for(byte i = 0; i < party.length; ++i) {
			party[i].setPosition(spacing * (i + 1), y);
			if(party[i].getHp() > 0) {
				party[i].setCurrentSequence(5);
			}
		}

	}

	/**
	 * Finds WarScene by its hashed name, plays the music, activates it in mode 1 and passes -1 for
	 * defeat or 1 for victory.
	 */
	private void endBattle(int result) {
		WarScene warScene = (WarScene)this.sceneLoader.getObject("WarScene".hashCode());
		Easygame.Main.GameAssets.playMusic(this.sceneLoader, warScene, "winBGM.mid");
		warScene.activate((byte)1);
		warScene.setPhase(result);
		warScene.pendingActive = true;
		this.close();
	}

	/**
	 * The defender becomes the attacker and the old attacker takes defenders[0] in the same array,
	 * which is published again. The counter flag on the countering monster is cleared first.
	 */
	private void swapAttacker() {
		HudLayout.sharedData.remove("attacker");
		HudLayout.sharedData.remove("defender");
		this.defenders[0].setCounterAttack(false);
		HudLayout.sharedData.put("attacker", this.defenders[0]);
		this.defenders[0] = this.attacker;
		HudLayout.sharedData.put("defender", this.defenders);
		Action action;
		(action = new Action(0)).setType((byte)0);
		action.counterFlag = 1;
		this.sceneLoader.addObject(action);
		this.close();
	}

	public final void openNextScene() {
	}

	public final void updateMovement(Object event) {
	}

	public final void stopMovement() {
	}
}
