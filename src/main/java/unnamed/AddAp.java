/*
 * Runs the action gauge between turns: each frame it draws both sides with their gauges and picks
 * whoever has a full gauge. An enemy or an auto-battle turn then acts at once, while a party
 * member gets the command ring. The acting fighter and targets are passed on through
 * HudLayout.sharedData under attacker, defender and crrSkill before a LaunchAction, Action or
 * SkillMenu is opened, and the resumed flag blocks input while such a child scene is open. When no
 * enemies remain, or the player flees, endBattle switches WarScene to its result phase and closes
 * this scene.
 */
package unnamed;

import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;

/**
 * 行动条：双方按速度积攒行动值，先积满的角色出手。
 * 敌方自动出手；我方弹出指令：攻击、技能、道具、防御、逃跑（买了自动战斗后按 0 键切换自动攻击）。
 */
public final class AddAp extends BattleScene {
    /**
     * The order matches the icon frames and the five icon positions in drawCommands, and the
     * cursor index selects the command in update.
     */
    private static final String[] COMMANDS = {"攻击", "技能", "道具", "防御", "逃跑"};
    /** 指令由本场景处理；打开技能、道具或目标选择时为 false，那边取消时置回 true */
    public boolean resumed = true;
    // -1 战斗开始（开场转场），0 上一回合结束后
    private int mode = -1;
    /**
     * 4 means no transition is running. Any other value keeps paint calling drawLineWipe and
     * storing its returned value each frame.
     */
    private int wipe = 4;
    // 正在行动的角色
    private Monster actor;
    /**
     * Command cursor, 0 to 4. It is reset to 0 whenever a new actor is chosen.
     */
    private int cursor;

    public AddAp() {
        super("ADDAP".hashCode());
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void load() {
        if (mode == -1) {
            wipe = 1;
            // 首领先出手
            if (WarScene.bossFirst) {
                ((Monster) WarScene.enemies.get(0)).setActionPoints(WarScene.fullActionPoints);
                WarScene.bossFirst = false;
            }
        }
    }

    public final void paint(Graphics g) {
        // At wipe 1 only the transition is drawn, before the battlefield is painted.
        if (wipe == 1) {
            wipe = HudLayout.drawLineWipe(g, wipe, 0);
            return;
        }
        super.paint(g);
        WarScene.drawEnemies(g);
        WarScene.drawParty(g);
        HudLayout.drawProgressBar(g, false);
        for (int i = 0; i < WarScene.enemies.size(); i++) {
            drawGauge(g, (Monster) WarScene.enemies.get(i));
        }
        for (int i = 0; i < WarScene.party.length; i++) {
            drawGauge(g, WarScene.party[i]);
        }
        if (wipe != 4) {
            wipe = HudLayout.drawLineWipe(g, wipe, 0);
            return;
        }
        // The actor is kept across frames until it acts. nextActor returns null while gauges are
        // still filling, so several charging frames can pass between turns.
        if (actor == null) {
            actor = nextActor();
        }
        if (actor == null || !resumed) {
            return;
        }
        // Kinds 0 and 1 act as enemies, without input.
        if (actor.getKind() == 0 || actor.getKind() == 1) {
            enemyTurn();
        } else if (autoBattle) {
            Monster[] enemies = Action.targets(false, false);
            // Auto battle attacks a random living enemy, with no skill.
            launch(new Monster[]{enemies[MathUtil.randomInt(0, enemies.length)]}, null, 0);
        } else {
            drawCommands(g);
        }
    }

    private static void drawGauge(Graphics g, Monster m) {
        if (m.getHp() > 0) {
            m.drawEffects(g, Assets.effectSprite, m.getPosXValue() - 8, m.getPosYValue() - m.spriteSheet.getRegionHeight() - 16);
            HudLayout.drawActionMarker(g, Assets.apMarker, WarScene.fullActionPoints, m);
        }
    }

    // 行动值已满的角色出手；没有就让活着的角色按速度积攒行动值
    private Monster nextActor() {
        // Iterating from the end lets removeAt drop fallen enemies without skipping the next one.
        for (int i = WarScene.enemies.size() - 1; i >= 0; i--) {
            // 持续伤害倒下的敌人
            if (((Monster) WarScene.enemies.get(i)).getHp() <= 0) {
                WarScene.enemies.removeAt(i);
            }
        }
        if (WarScene.enemies.size() == 0) {
            endBattle(1, "winBGM.mid");
            return null;
        }
        // Indices below the enemy count address enemies and the rest address the party, as
        // fighter() maps them. Because enemies are checked first, on a tie an enemy acts before
        // the party.
        int count = WarScene.enemies.size() + WarScene.party.length;
        for (int i = 0; i < count; i++) {
            Monster m = fighter(i);
            // With fullActionPoints of 100 and speed 30, a fighter at 0 reaches 120 after four
            // charging frames and acts on the fifth. Its gauge then resets to 0, dropping the
            // overflow.
            if (m.getHp() > 0 && m.getActionPoints() >= WarScene.fullActionPoints) {
                m.setActionPoints(0);
                cursor = 0;
                return m;
            }
        }
        for (int i = 0; i < count; i++) {
            Monster m = fighter(i);
            if (m.getHp() > 0) {
                m.setActionPoints(m.getActionPoints() + m.getSpeed());
            }
        }
        return null;
    }

    private static Monster fighter(int i) {
        int enemies = WarScene.enemies.size();
        return i < enemies ? (Monster) WarScene.enemies.get(i) : WarScene.party[i - enemies];
    }

    // 敌方回合：随机技能，没有就普通攻击随机一个我方角色
    private void enemyTurn() {
        // Targets are drawn from living party members only.
        Monster[] party = Action.targets(true, false);
        Monster[] target = {party[MathUtil.randomInt(0, party.length)]};
        Spell skill = actor.pickRandomSkill();
        if (skill == null) {
            launch(target, null, 0);
            return;
        }
        // Target type 1 hits the whole living party as LaunchAction mode 2. Type 3 becomes mode 3
        // on one member, and anything else becomes mode 1 on one member.
        switch (skill.getTargetType()) {
            case 1:
                launch(party, skill, 2);
                break;
            case 3:
                launch(target, skill, 3);
                break;
            default:
                launch(target, skill, 1);
                break;
        }
    }

    private void launch(Monster[] defenders, Spell skill, int mode) {
        // Values are stored before LaunchAction is created so it can read them when it loads.
        share("attacker", actor);
        share("defender", defenders);
        if (skill != null) {
            share("crrSkill", skill);
        }
        LaunchAction scene = new LaunchAction();
        scene.setMode((byte) mode);
        close();
        sceneLoader.addObject(scene);
    }

    static void share(String key, Object value) {
        // Removing before put replaces any earlier value under the key, such as the previous
        // turn's defender.
        HudLayout.sharedData.remove(key);
        HudLayout.sharedData.put(key, value);
    }

    private void drawCommands(Graphics g) {
        int[] xs = {HudLayout.iconTopLeftX, HudLayout.iconTopRightX, HudLayout.iconRightX, HudLayout.iconBottomRightX, HudLayout.iconBottomLeftX};
        int[] ys = {HudLayout.iconTopLeftY, HudLayout.iconTopRightY, HudLayout.iconRightY, HudLayout.iconBottomRightY, HudLayout.iconBottomLeftY};
        for (int i = 0; i < COMMANDS.length; i++) {
            Assets.commandIcons.drawRegion(g, i, xs[i], ys[i], 0);
        }
        g.setColor(0xffff00);
        // The yellow frame sits one pixel outside a 16-pixel icon, matching the 16x16 grid the
        // command icons are cut into.
        g.drawRect(xs[cursor] - 1, ys[cursor] - 1, 17, 17);
        // When fleeing is not allowed, the flee slot stays selectable but shows a refusal label,
        // and choosing it does nothing.
        String name = cursor == 4 && !Assets.canFlee ? "无法逃跑" : COMMANDS[cursor];
        GameAssets.drawOutlinedText(g, name, GameAssets.centerX, HudLayout.iconBottomRightY + 20, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
        GameAssets.drawHand(g, actor.getPosXValue(), actor.getPosYValue() - actor.spriteSheet.getRegionHeight());
    }

    public final void update() {
        super.update();
        // Input is ignored while no actor is chosen, while a child scene owns the keys, or on an
        // enemy turn.
        if (actor == null || !resumed || actor.getKind() == 0 || actor.getKind() == 1) {
            return;
        }
        if (KeyMap.isKeyDown(KeyMap.keyLeft) || KeyMap.isKeyDown(KeyMap.key4) || KeyMap.isKeyDown(KeyMap.keyUp) || KeyMap.isKeyDown(KeyMap.key2)) {
            cursor = (cursor + COMMANDS.length - 1) % COMMANDS.length;
        } else if (KeyMap.isKeyDown(KeyMap.keyRight) || KeyMap.isKeyDown(KeyMap.key6) || KeyMap.isKeyDown(KeyMap.keyDown) || KeyMap.isKeyDown(KeyMap.key8)) {
            cursor = (cursor + 1) % COMMANDS.length;
        } else if (KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.key5) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
            // The actor is shared before any child scene opens, because Action.load reads it.
            share("attacker", actor);
            switch (cursor) {
                case 0:
                    Action action = new Action(0);
                    action.setType((byte) 0);
                    open(action);
                    break;
                case 1:
                case 2:
                    SkillMenu menu = new SkillMenu();
                    // Cursor 1 opens the menu in mode 0 and cursor 2 opens it in mode 1.
                    menu.setMode((byte) (cursor - 1));
                    open(menu);
                    break;
                case 3:
                    // 防御：到下次行动前防御力加倍
                    actor.setActionFlag((byte) actor.getType());
                    actor = null;
                    break;
                default:
                    if (Assets.canFlee) {
                        endBattle(0, "mainBGM.mid");
                    }
                    break;
            }
        }
    }

    private void open(BaseScene scene) {
        // Setting resumed to false before adding the child stops this scene from drawing commands
        // or taking keys until the child sets it back.
        resumed = false;
        sceneLoader.addObject(scene);
    }

    // 结束战斗：WarScene 显示结果（1 胜利，0 逃跑）
    private void endBattle(int result, String music) {
        // WarScene is found by the hash of its id, given mode 1, the result phase and a pending
        // flag. This scene then closes so no further turns run.
        WarScene warScene = (WarScene) sceneLoader.getObject("WarScene".hashCode());
        GameAssets.playMusic(sceneLoader, warScene, music);
        warScene.activate((byte) 1);
        warScene.setPhase(result);
        warScene.pendingActive = true;
        close();
    }

    public final void updateMovement(Object source) {
    }

    public final void openNextScene() {
    }

    public final void stopMovement() {
    }
}
