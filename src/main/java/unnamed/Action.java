/*
 * Lets the player pick a target for an attack, skill or item, then either applies the effect here
 * or hands off to LaunchAction. load() builds the candidate list around the attacker read from
 * HudLayout.sharedData, update() moves the cursor and commits a choice, and paint() draws a
 * pointer until a result exists, then shows the result numbers. Once that display finishes, the
 * shared keys (attacker, defender, crrSkill, crrMaterial) are removed and a fresh AddAp in mode 0
 * takes over.
 */
package unnamed;

import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;

/**
 * 选择攻击、技能或道具的目标并施放。
 * 类型：0 普通攻击，1 单体技能，3 状态技能，4 自身增益，5 治疗队友，8 使用道具。
 */
public final class Action extends BattleScene {
    /** 1：反击，目标已放在 defender 中，直接出手 */
    public int counterFlag;
    private byte type;
    private int cursor;
    private Monster attacker;
    private Monster[] targets;
    private Monster target;
    // 增益、治疗或道具的效果数值，显示完后结束回合
    private int[] result;

    public Action(int cursor) {
        super("Action".hashCode());
        this.cursor = cursor;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void load() {
        // load() must run after the attacker has been shared. The candidate list is then fixed for
        // the whole selection, so the cursor passed to the constructor must be below its length.
        attacker = (Monster) HudLayout.sharedData.get("attacker");
        switch (type) {
            case 4:
                // Type 4 targets only the attacker. Types 5 and 8 choose among the party, and item
                // use also allows fallen members. Every other type picks a living enemy.
                targets = new Monster[]{attacker};
                break;
            case 5:
                targets = targets(true, false);
                break;
            case 8:
                targets = targets(true, true);
                break;
            default:
                targets = targets(false, false);
                break;
        }
    }

    /**
     * 可选的目标
     * @param party 我方（WarScene.party），否则敌方（WarScene.enemies）
     * @param dead  倒下的也算
     */
    static Monster[] targets(boolean party, boolean dead) {
        // Fills a full-size scratch array with the matching fighters in roster order, then trims
        // it to the count. With three enemies where the middle one has 0 HP and dead is false, the
        // result holds enemies 0 and 2.
        int n = party ? WarScene.party.length : WarScene.enemies.size();
        Monster[] list = new Monster[n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            Monster m = party ? WarScene.party[i] : (Monster) WarScene.enemies.get(i);
            if (dead || m.getHp() > 0) {
                list[count++] = m;
            }
        }
        Monster[] result = new Monster[count];
        System.arraycopy(list, 0, result, 0, count);
        return result;
    }

    public final void paint(Graphics g) {
        // A counter-attack skips selection entirely: the defender was stored beforehand, so the
        // first paint hands straight to LaunchAction.
        if (counterFlag == 1) {
            launch();
            return;
        }
        // While no result exists, the scene only draws the hand above the highlighted target's
        // sprite.
        if (result == null) {
            Monster t = targets[cursor];
            GameAssets.drawHand(g, t.getPosXValue(), t.getPosYValue() - t.spriteSheet.getRegionHeight());
            return;
        }
        super.paint(g);
        WarScene.drawEnemies(g);
        WarScene.drawParty(g);
        // drawDamage returns true once the numbers have finished showing. Only then are the shared
        // keys cleared and a new AddAp in mode 0 queued.
        if (WarScene.drawDamage(g, target, result)) {
            HudLayout.sharedData.remove("crrMaterial");
            HudLayout.sharedData.remove("crrSkill");
            HudLayout.sharedData.remove("attacker");
            HudLayout.sharedData.remove("defender");
            AddAp next = new AddAp();
            next.setMode(0);
            close();
            sceneLoader.addObject(next);
        }
    }

    private void launch() {
        LaunchAction scene = new LaunchAction();
        scene.setMode(type);
        close();
        sceneLoader.addObject(scene);
    }

    public final void update() {
        if (result != null || counterFlag == 1) {
            return;
        }
        if (KeyMap.isKeyDown(KeyMap.keyLeft) || KeyMap.isKeyDown(KeyMap.key4) || KeyMap.isKeyDown(KeyMap.keyUp) || KeyMap.isKeyDown(KeyMap.key2)) {
            // Adding targets.length before subtracting keeps the index non-negative, so from 0
            // with three targets the cursor wraps to 2.
            cursor = (cursor + targets.length - 1) % targets.length;
        } else if (KeyMap.isKeyDown(KeyMap.keyRight) || KeyMap.isKeyDown(KeyMap.key6) || KeyMap.isKeyDown(KeyMap.keyDown) || KeyMap.isKeyDown(KeyMap.key8)) {
            cursor = (cursor + 1) % targets.length;
        } else if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
            ((AddAp) sceneLoader.getObject("ADDAP".hashCode())).resumed = true;
            close();
        } else if (KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.key5) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
            target = targets[cursor];
            AddAp.share("defender", new Monster[]{target});
            Spell skill = (Spell) HudLayout.sharedData.get("crrSkill");
            // Plain attacks and items cost no MP. Every other type deducts the cost of the skill
            // stored under crrSkill, so that key must be set for those types.
            if (type != 0 && type != 8) {
                attacker.setMp(attacker.getMp() - skill.getMpCost());
            }
            // The waiting AddAp is scheduled for removal because a new one is added after the
            // result display.
            sceneLoader.scheduleRemoval("ADDAP".hashCode());
            // The HP delta is zeroed before the effect, so getHpDelta afterwards reports only this
            // action's change.
            target.resetHpDelta(0);
            switch (type) {
                case 4:
                    target.addBuff(skill);
                    result = new int[]{target.getHpDelta(), 0};
                    break;
                case 5:
                    target.healFromItem(skill);
                    result = new int[]{target.getHpDelta(), 0};
                    break;
                case 8:
                    GameItem item = (GameItem) HudLayout.sharedData.get("crrMaterial");
                    // A null from useItem means nothing took effect, so a zero pair is shown and
                    // the item is kept. Otherwise one unit is used, and using the last unit
                    // removes the entry at the index stored as a string under materialIndex.
                    result = target.useItem(item);
                    if (result == null) {
                        result = new int[]{0, 0};
                    } else if (item.getQuantity() - 1 == 0) {
                        GameAssets.drugList.removeAt(Integer.parseInt((String) HudLayout.sharedData.get("materialIndex")));
                    } else {
                        item.setQuantity(item.getQuantity() - 1);
                    }
                    break;
                default:
                    // Attacks, single-target skills and status skills are resolved by
                    // LaunchAction, which receives type as its mode.
                    launch();
                    break;
            }
        }
    }

    public final void updateMovement(Object source) {
    }

    public final void openNextScene() {
    }

    public final void stopMovement() {
    }
}
