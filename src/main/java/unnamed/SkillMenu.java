/*
 * Modal battle menu that lists the attacker's skills or the item list, lets the player move a
 * cursor and confirm or cancel. setMode must run before load, because load reads the attacker from
 * HudLayout.sharedData, picks the list by mode and falls back to mode 4 or 5 when the list is
 * empty. paint draws a translucent box of rows plus a bar below it from sizes worked out in load.
 * update reacts to key presses by moving cursor and scrollTop, by queuing an Action or
 * LaunchAction scene, by swapping a skill, or by resuming the AddAp scene and closing.
 */
package unnamed;

import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;

public final class SkillMenu extends BaseScene {
	/**
	 * Layout sizes are all set in load from KeyMap metrics, so paint must not run before load.
	 */
	private int  screenWidth, boxHeight, mp, padding, rowHeight, offset, boxTop, visibleRows, border, boxRows, buttonY, nameX, valueX;
	private Spell[]     skills;
	private Spell       targetSkill;
	private ObjectList items;
	/**
	 * Absolute index into the shown list. update keeps scrollTop <= cursor < scrollTop +
	 * visibleRows, so the cursor row is always drawn.
	 */
	private int         cursor    = 0;
	private int         scrollTop = 0;
	// 0: use a skill, 1: use an item, 2: swap a skill, 4: no items, 5: no skills
	private byte        mode;
	private Monster     attacker;
	/**
	 * Counts paint frames after a swap. It goes up only while the cursor row is drawn, so it gains
	 * one per frame.
	 */
	private byte        replaceCount;
	private boolean     replaced  = false;
	/**
	 * Shared ARGB fill for the background strips, all one translucent black value.
	 */
	private int[]       pixels;

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public SkillMenu() {
		// The id is the hash of a name, the same scheme update and applyAddAp use to find other
		// scenes through sceneLoader.
		super("SkillMenu".hashCode());
	}

	public final void load() {
		border = 1;
		padding = 2;
		pixels = new int[KeyMap.screenWidth * 20];
		for (int i = 0; i < pixels.length; i++) {
			// Alpha 0x99 is 153 of 255, about 60% opaque.
			pixels[i] = 0x99000000;
		}
		rowHeight = KeyMap.lineHeight + padding;
		// Only half the rows that fit on screen are used. With a screen height of 320 and
		// lineHeight 14, rowHeight is 16, so 320/16 = 20 and visibleRows is 10.
		visibleRows = (KeyMap.screenHeight / rowHeight) >> 1;
		// One empty border row above and one below the list. With the numbers above, boxRows = 12,
		// boxHeight = 192, boxTop = 160 - 96 = 64 and buttonY = 64 + 192 + 2 = 258.
		boxRows = visibleRows + (border << 1);
		offset = 0;
		screenWidth = KeyMap.screenWidth;
		boxHeight = boxRows * rowHeight;
		boxTop = (KeyMap.screenHeight >> 1) - (boxHeight >> 1);
		nameX = 0 + (KeyMap.narrowCharWidth << 1);
		valueX = 0 + screenWidth - (KeyMap.narrowCharWidth << 1);
		buttonY = boxTop + boxHeight + padding;
		// Precondition: an "attacker" Monster must be in sharedData, or the calls below fail.
		attacker = (Monster) HudLayout.sharedData.get("attacker");
		switch (mode) {
		case 0:
			skills = attacker.getActionSkills();
			if (skills == null || skills.length == 0) {
				mode = 5;
			}
			break;
		case 1:
			if (GameAssets.drugList == null || GameAssets.drugList.size() == 0) {
				mode = 4;
			} else {
				// items refers to the same list object as GameAssets.drugList.
				items = GameAssets.drugList;
			}
			break;
		case 2:
			targetSkill = (Spell) HudLayout.sharedData.get("absSkill");
			// The target skill is taken out of sharedData, so it is read only once.
			HudLayout.sharedData.remove("absSkill");
			// Target type 8 lists passive skills to swap against; any other type lists action
			// skills. Mode 2 returns early and never falls back to mode 5.
			switch (targetSkill.getTargetType()) {
			case 8:
				skills = attacker.getPassiveSkills();
				this.mp = attacker.getMp();
				return;
			default:
				skills = attacker.getActionSkills();
				this.mp = attacker.getMp();
				return;
			}
		}
		// Snapshot of MP, used to check skill costs in paint and on confirm.
		this.mp = attacker.getMp();
	}

	public final void paint(Graphics graphics) {
		for (int i = 0; i < boxRows; i++) {
			// With a scanlength of 0, each drawn line reads the same run of pixels from the
			// offset, so the strip height is not limited by the buffer's 20 rows.
			graphics.drawRGB(pixels, 99, 0, 0, boxTop + (rowHeight * i), KeyMap.screenWidth, rowHeight, true);
		}
		graphics.setColor(0);

		graphics.drawRect(0, boxTop, KeyMap.screenWidth - 1, boxHeight);
		graphics.drawRect(1, boxTop + 2, KeyMap.screenWidth - 3, boxHeight - 4);
		// Button bar directly under the box, one row plus two paddings tall.
		graphics.drawRGB(this.pixels, 50, 0, 0, boxTop + boxHeight, KeyMap.screenWidth, this.rowHeight + (padding << 1), true);
		graphics.setColor(0);
		graphics.drawRect(0, boxTop + boxHeight, KeyMap.screenWidth - 1, this.rowHeight + (padding << 1));
		graphics.drawRect(1, boxTop + boxHeight + padding, KeyMap.screenWidth - 3, this.rowHeight + (padding << 1) - 4);

		// Empty modes draw only the message and skip the row loop.
		if (mode == 5) {
			GameAssets.drawOutlinedText(graphics, "无技能", KeyMap.screenWidth >> 1, KeyMap.screenHeight >> 1, 0x7fff00, 0, 17);
			return;
		} else if (mode == 4) {
			GameAssets.drawOutlinedText(graphics, "无道具", KeyMap.screenWidth >> 1, KeyMap.screenHeight >> 1, 0x7fff00, 0, 17);
			return;
		}
		// p is an index into the list; p - scrollTop is the row on screen.
		for (int p = scrollTop; p < scrollTop + visibleRows; p++) {
			switch (mode) {
			case 2:
			case 0:
				if (p >= skills.length) {
					break;
				} else {
					Spell spell = skills[p];
					if (cursor == p) {
						drawSkillRow(graphics, spell, p - scrollTop, true);
					} else {
						drawSkillRow(graphics, spell, p - scrollTop, false);
					}
				}
				break;
			case 1:
				if (p >= items.size()) {
					break;
				} else {
					GameItem item = (GameItem) items.get(p);
					if (cursor == p) {
						drawItemRow(graphics, item, p - scrollTop, true);
					} else {
						drawItemRow(graphics, item, p - scrollTop, false);
					}
				}
				break;
			}
		}
	}

	private void drawSkillRow(Graphics graphics, Spell spell, int row, boolean selected) {
		// row + 1 skips the top border row, so screen row 0 sits at boxTop + rowHeight.
		int rowY = boxTop + (row + 1) * rowHeight;
		switch (mode) {
		case 2:
			if (!replaced) {
				// Before the swap, the bar shows the skill under the cursor and the skill that
				// will replace it.
				GameAssets.drawOutlinedText(graphics, skills[cursor].getName() + " --> " + targetSkill.getName(), KeyMap.screenWidth >> 1,
						buttonY, 0x7fff00, 0, 17);
				if (selected) {
					GameAssets.drawOutlinedText(graphics, spell.getName(), nameX, rowY, 0xffffff, 0, 20);
					GameAssets.drawOutlinedText(graphics, "" + spell.getMpCost(), valueX, rowY, 0xffffff, 0, 24);
					return;
				}
				// Rows that are not selected leave the switch and are drawn green at the end.
				break;
			}
			GameAssets.drawOutlinedText(graphics, "更换成功", KeyMap.screenWidth >> 1, buttonY, 0x7fff00, 0, 17);
			if (selected) this.replaceCount++;
			// leave the menu once the success message has been shown for 15 frames
			if (selected && this.replaceCount >= 15) {
				HudLayout.sharedData.remove("attacker");
				AddAp addAp = new AddAp();
				addAp.setMode(0);
				sceneLoader.addObject(addAp);
				close();
				sceneLoader.scheduleRemoval("LaunchHp".hashCode());
			}
			break;

		case 0:
			if (selected) {
				// Skills that cost more than the current MP are drawn red. update refuses to
				// confirm them.
				if (spell.getMpCost() > mp) {
					GameAssets.drawOutlinedText(graphics, spell.getName(), nameX, rowY, 0xff0000, 0, 20);
					GameAssets.drawOutlinedText(graphics, "" + spell.getMpCost(), valueX, rowY, 0xff0000, 0, 24);
					GameAssets.drawOutlinedText(graphics, "魔法值不足.", KeyMap.screenWidth >> 1, buttonY, 0xff0000, 0, 17);
					KeyMap.drawString(graphics, "确定", 0 + 2, buttonY - padding, 36);
					KeyMap.drawString(graphics, "取消", 0 + screenWidth, buttonY - padding, 40);
					return;
				}
				GameAssets.drawOutlinedText(graphics, spell.getName(), nameX, rowY, 0xffffff, 0, 20);
				GameAssets.drawOutlinedText(graphics, "" + spell.getMpCost(), valueX, rowY, 0xffffff, 0, 24);
				GameAssets.drawOutlinedText(graphics, spell.getDescription(), KeyMap.screenWidth >> 1, buttonY, 0x7fff00, 0, 17);
				KeyMap.drawString(graphics, "确定", 0 + 2, buttonY - padding, 36);
				KeyMap.drawString(graphics, "取消", 0 + screenWidth, buttonY - padding, 40);
				return;
			}
		}
		GameAssets.drawOutlinedText(graphics, spell.getName(), nameX, rowY, 0x7fff00, 0, 20);
		GameAssets.drawOutlinedText(graphics, "" + spell.getMpCost(), valueX, rowY, 0x7fff00, 0, 24);
	}

	private void drawItemRow(Graphics graphics, GameItem item, int row, boolean selected) {
		// Item rows draw the use and cancel labels on every row, not only on the selected one.
		int rowY = boxTop + (row + 1) * rowHeight;
		graphics.setColor(0x7fff00);
		if (selected) {
			GameAssets.drawOutlinedText(graphics, item.getName(), nameX, rowY, 0xffffff, 0, 20);
			GameAssets.drawOutlinedText(graphics, "" + item.getQuantity(), valueX, rowY, 0xffffff, 0, 20);
			GameAssets.drawOutlinedText(graphics, item.getDescription(), KeyMap.screenWidth >> 1, buttonY, 0x7fff00, 0, 17);
			KeyMap.drawString(graphics, "使用", 0 + 2, buttonY - padding, 36);
			KeyMap.drawString(graphics, "取消", 0 + screenWidth, buttonY - padding, 40);
			return;
		}
		GameAssets.drawOutlinedText(graphics, item.getName(), nameX, rowY, 0x7fff00, 0, 20);
		GameAssets.drawOutlinedText(graphics, "" + item.getQuantity(), valueX, rowY, 0x7fff00, 0, 20);
		KeyMap.drawString(graphics, "使用", 0 + 2, buttonY - padding, 36);
		KeyMap.drawString(graphics, "取消", 0 + screenWidth, buttonY - padding, 40);
	}

	public final void update() {
		if (KeyMap.isKeyDown(KeyMap.keyUp) || KeyMap.isKeyDown(KeyMap.key2)) {
			cursor--;
			// Moving up is clamped at index 0, and the view scrolls up with the cursor.
			cursor = cursor < 0 ? 0 : cursor;
			scrollTop = scrollTop > cursor ? cursor : scrollTop;
		} else if (KeyMap.isKeyDown(KeyMap.keyDown) || KeyMap.isKeyDown(KeyMap.key8)) {
			cursor++;
			switch (this.mode) {
			case 0:
			case 2:
				// Moving down stops at the last index.
				cursor = cursor == this.skills.length ? this.skills.length - 1 : cursor;
				break;
			case 1:
				cursor = cursor == this.items.size() ? this.items.size() - 1 : cursor;
				break;
			}
			// The view scrolls one row once the cursor passes the bottom. For example, with
			// visibleRows 10, cursor 10 and scrollTop 0, scrollTop becomes 1.
			if (cursor - scrollTop > visibleRows - 1) {
				scrollTop++;
			}
		} else if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire)) {
			// With nothing to choose, confirm acts like cancel.
			if (this.mode == 5 || this.mode == 4) {
				applyAddAp();
				return;
			}
			Action action = null;
			if (this.mode == 0 && this.skills[cursor].getMpCost() > this.mp) {
				return;
			}
			switch (this.mode) {
			case 0:
				HudLayout.sharedData.remove("crrSkill");
				// The stored skill is replaced so the next scene reads the current choice.
				HudLayout.sharedData.put("crrSkill", this.skills[cursor]);
				// The target type picks the Action type: 0 gives 1, 4 gives 5, 2 gives 4, and 3
				// gives 3, except spells 32 and 12, which give 1.
				switch (this.skills[cursor].getTargetType()) {
				case 0:
					action = new Action(0);
					action.setType((byte) 1);
					break;
				case 4:
					action = new Action(0);
					action.setType((byte) 5);
					break;
				case 2:
					action = new Action(0);
					action.setType((byte) 4);
					break;
				case 3:
					switch (this.skills[cursor].getSpellId()) {
					case 32:
					case 12:
						action = new Action(0);
						action.setType((byte) 1);
						break;
					default:
						action = new Action(0);
						action.setType((byte) 3);
						break;
					}
					break;
				// Target type 1 hits every enemy. MP is spent here, the ADDAP scene is removed and
				// LaunchAction runs at once instead of an Action.
				case 1:
					sceneLoader.scheduleRemoval("ADDAP".hashCode());
					this.attacker.setMp(this.attacker.getMp() - this.skills[cursor].getMpCost());
					Monster[] defenders = new Monster[WarScene.enemies.size()];
					for (byte m = 0; m < defenders.length; m = (byte) (m + 1)) {
						defenders[m] = (Monster) WarScene.enemies.get(m);
					}
					HudLayout.sharedData.remove("defender");
					HudLayout.sharedData.put("defender", defenders);
					LaunchAction scene = new LaunchAction();
					scene.setMode((byte) 2);
					sceneLoader.addObject(scene);
					close();
					return;
				}
				break;
			case 1:
				GameItem item = (GameItem) GameAssets.drugList.get(cursor);
				HudLayout.sharedData.remove("crrMaterial");
				HudLayout.sharedData.put("crrMaterial", item);
				HudLayout.sharedData.remove("materialIndex");
				// The index is stored as a String, not as an Integer.
				HudLayout.sharedData.put("materialIndex", cursor + "");
				action = new Action(0);
				action.setType((byte) 8);
				break;
			case 2:
				// After the swap the menu stays open; drawSkillRow shows the success message and
				// closes it later.
				this.attacker.replaceSkill(this.skills[cursor], this.targetSkill);
				this.replaced = true;
				return;
			}
			sceneLoader.addObject(action);
			close();
			return;
		} else if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
			switch (this.mode) {
			// Cancel is ignored while swapping skills.
			case 2:
				return;
			}
			applyAddAp();
			return;
		}
	}

	private void applyAddAp() {
		// Precondition: a scene with the "ADDAP" id is loaded, and it is resumed before this menu
		// closes.
		AddAp scene = (AddAp) sceneLoader.getObject("ADDAP".hashCode());
		scene.resumed = true;
		close();
	}

	/**
	 * No per-scene cleanup is needed; only key presses in update are handled.
	 */
	public final void dispose() {
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}
}
