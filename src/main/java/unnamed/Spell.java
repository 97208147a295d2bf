/*
 * Describes one skill: its id, name, element, target type, level cap, turn counts, and a power and
 * magic cost that grow linearly with skill level. Instances are built by the static create
 * factory, which maps an index to fixed parameters. Indices up to 50, plus 60 and 61, load an
 * animation through the resource manager. Indices 51 to 55 and 58 use a constructor that loads no
 * sprite, and 59, 62 and 63 are filled field by field on an empty instance. setSkillLevel later
 * caps the level and recomputes power and cost from the stored base and growth fields.
 */
package unnamed;

/**
	 * 技能（技巧）
	 * 
	 */
	public final class Spell extends AnimatedSprite {
		/**
		 * 是否投射
		 */
		private boolean projectile;
		/**
		 * 法术元素类型
		 */
		private byte element;
		/**
		 * 目标类型
		 */
		private byte targetType;
		/**
		 * 最大等级
		 */
		private byte maxLevel;
		/**
		 * 技能ID
		 */
		private byte spellId;
		
		/**
		 * 持续回合数
		 */
		private byte duration;
		/**
		 * 剩余回合数
		 */
		private byte turnsLeft;
		/**技能等级
		 *  
		 */
		private byte skillLevel;
		/**
		 * 基本威力
		 */
	
		private short basePower;
		/**
		 * 威力成长
		 */
		private short powerGrowth;
		/**
		 * 基本魔法消耗
		 */
		private short baseMpCost;
		/**
		 * 魔法消耗成长
		 */
		private short mpCostGrowth;
		/**
		 * 魔法消耗
		 */
		private short mpCost;
		/**
		 * 威力
		 */
		private short power;
		
		private String name;
		/**
		 * 描述
		 */
		private String description;
		/**
		 * 投射时每帧飞行的距离
		 */
		private int flightStep;
		/**
		 * After the superclass release, the name and description getters return null.
		 */
		public final void release() {
			super.release();
			name=null;
			description=null;
		}
		
		public final boolean isProjectile() {
			return this.projectile;
		}
	
		/**
		 * Leaves every field at zero or null with no animation; create uses it for ids 59, 62 and
		 * 63 and sets only the fields those need.
		 */
		public Spell() {
		}
		
		/**
		 * 使用子画面和动画定义技能
		 * @param dir         资源名
		 * @param spellId     ID
		 * @param name        名字
		 * @param power       基本威力
		 * @param powerGrowth 威力成长
		 * @param mpCost       基本魔法消耗
		 * @param mpCostGrowth 魔法消耗成长
		 * @param duration    持续回合数
		 * @param element     元素类型
		 * @param target      目标类型
		 * @param skillLevel  技能等级
		 * @param projectile  是否投射
		 * @param description 描述
		 */
		private Spell(String dir,int spellId,String name,int power,int powerGrowth,int mpCost,int mpCostGrowth,int duration, byte element,byte target, int skillLevel, boolean projectile,String description) {
			// The sprite and image share one base name; for some skills create appends the side
			// suffix to it, so each side gets its own pair of files.
			super(ResourceManager.loadAnimation(HudLayout.skillPackPath,dir+".sprite",dir+".png"));
			this.spellId = (byte) spellId;
			this.name = name;
			this.basePower = (short) power;
			this.powerGrowth = (short) powerGrowth;
			// Power grows linearly from level 1: id 0 (base 30, growth 15) at level 3 gives 30 +
			// 15 × 2 = 60. Level 0 gives base minus one growth step.
			this.power = (short) (basePower + powerGrowth * (skillLevel - 1));
			this.baseMpCost = (short) mpCost;
			this.mpCostGrowth = (short) mpCostGrowth;
			// Cost follows the same rule, and growth may be negative: id 3 at level 3 gives 50 +
			// (−5) × 2 = 40.
			this.mpCost = (short) (mpCost + mpCostGrowth * (skillLevel - 1));
			// Every id caps at 10 except those listed below, which cap at 1. This constructor does
			// not cap the given level; only setSkillLevel does.
			this.maxLevel = 10;
			switch(this.spellId) {
			case 27: case 36: case 37: case 38: case 39: case 43: case 47: case 48:
				this.maxLevel = 1;
				break;
			case 49: case 50:
				this.maxLevel = 1;
				break;
			default:
				break;
			}
			
			this.duration = (byte) duration;
			// Remaining turns start equal to the duration.
			this.turnsLeft = this.duration;
			this.element = element;
			this.targetType = target;
			this.skillLevel = (byte) skillLevel;
			this.projectile = projectile;
			this.description=description;
		}
		/**
		 * 得到最大水平
		 * @return最大水平
		 */
		public final byte getMaxLevel() {
			return this.maxLevel;
		}
		/**得到技能等级
		 * 
		 * @return技能等级
		 */
		public final byte getSkillLevel() {
			return this.skillLevel;
		}
		/**
		 * 得到元素类型
		 * @return元素类型
		 */
		public final byte getElement() {
			return this.element;
		}
		/**获取每帧飞行的距离
		 * 
		 * @return每帧飞行的距离
		 */
		public final int getFlightStep() {
			// Zero until setFlightStep is called, because no constructor sets it.
			return this.flightStep;
		}
		/**
		 * 设置每帧飞行的距离
		 * @param flightStep 每帧飞行的距离
		 */
		public final void setFlightStep(int flightStep) {
			this.flightStep = flightStep;
		}
		/**
		 * 设置ID
		 * @param id ID
		 */
		public final void setSpellId(int id) {
			// Changes only the id; maxLevel, which the constructor chose from the id, is not
			// recomputed.
			this.spellId = (byte) id;
		}
		/**
		 * 获取描述
		 * @return描述
		 */
		public final String getDescription() {
			return this.description;
		}
		/**
		 * 设置名字
		 * @param name 名字
		 */
		public final void setName(String name) {
			this.name=name;
		}
		/**
		 * 得到名字
		 * @return名字
		 */
		public final String getName() {
			return this.name;
		}
		/**
		 * 得到技术编号
		 * @return技术编号
		 */
		public final byte getSpellId() {
			return this.spellId;
		}
		/**得到目标类型
		 * 
		 * @return目标类型
		 */
		public final byte getTargetType() {
			return this.targetType;
		}
		/**得到持续回合数
		 * 
		 * @return持续回合数
		 */
		public final byte getDuration() {
			return this.duration;
		}
		/**设置剩余回合数
		 * 
		 * @param turnsLeft 剩余回合数
		 */
		public final void setTurnsLeft(int turnsLeft) {
			// Stored as a byte, so values above 127 wrap.
			this.turnsLeft = (byte) turnsLeft;
		}
		/**得到剩余回合数
		 * 
		 * @return剩余回合数
		 */
		public final byte getTurnsLeft() {
			return this.turnsLeft;
		}
		/**建造
		 * 
		 * @param index指数
		 *            （类型）
		 * @param suffix（精灵名后缀：_npc 敌方，_play 我方）
		 * @param skilllvl（技能等级
		 * @return spell
		 */
		public static Spell create(int index, int skilllvl, String suffix) {
			// Indices without a case, such as 56, 57 or anything above 63, return null.
			switch (index) {
			case 0:
				return new Spell("huoQiu"+suffix, 0, "火球", 30, 15, 5, 5,1, (byte) 0, (byte) 0, skilllvl, true,"单体攻击。");
			case 1:
				return new Spell("huoZhu", 1, "火柱", 30, 15, 5, 5,1, (byte) 0, (byte) 0, skilllvl, false,"单体攻击。");
			case 2:
				return new Spell("huoLong", 2, "火龙", 45, 20, 20, 5,1, (byte) 0, (byte) 1, skilllvl, false,"群体攻击。");
			case 3:
				return new Spell("guangHuan", 3, "狂怒", 3, 3, 50, -5,3, (byte) 0, (byte) 2, skilllvl, false,"消耗生命提高攻击");
			case 4:
				return new Spell("huoYanShenDun", 4, "火焰神盾", 10, 10, 15, 5,5, (byte) 0, (byte) 2, skilllvl, false,"提高火系抗性。");
			case 5:
				return new Spell("huoYanBaiRenZhen", 5, "爆炎灭杀阵", 300, 50,40, 15,1, (byte) 0, (byte) 1, skilllvl, false,"火系终级群体法术。");
			case 6:
				return new Spell("suanYu", 6, "酸雨", 15, 15, 5, 5,1, (byte) 1, (byte) 1, skilllvl, false,"群体攻击。");
			case 7:
				return new Spell("bingJian"+suffix, 7, "冰箭", 30, 20, 5, 5,1, (byte) 1, (byte) 0, skilllvl, true,"单体攻击。");
			case 8:
				return new Spell("baoFengXue", 8, "暴风雪", 40, 25, 10, 5,1, (byte) 1, (byte) 1, skilllvl, false,"群体攻击。");
			case 9:
				return new Spell("guangHuan", 9, "恢复术", 10, 10, 10, 10, 3,(byte) 1, (byte) 2, skilllvl, false,"恢复生命。");
			case 10:
				return new Spell("hanBingHuDun", 10, "寒冰护盾", 10, 10, 15, 5,5, (byte) 1, (byte) 2, skilllvl, false,"提高水系抗性。");
			case 11:
				return new Spell("bingJieFengMieZhen", 11, "冰界封灭阵", 255, 50,40, 5,1, (byte) 1, (byte) 1, skilllvl, false,"水系终级群体法术。");
			case 12:
				return new Spell("liuSha", 12, "流沙", 10, 2, 10, 5,5, (byte) 2, (byte) 3, skilllvl, false,"降低对方行动速度。");
			case 13:
				return new Spell("guangHuan", 13, "石化", 1, 2, 20, 5,1, (byte) 2, (byte) 0, skilllvl, false,"有几率石化致死。");
			case 14:
				return new Spell("luanShiLiCi", 14, "乱石利刺", 45, 25, 10, 5,1, (byte) 2, (byte) 1, skilllvl, false,"群体攻击。");
			case 15:
				return new Spell("zhongPoZhan"+suffix, 15, "重破斩", 70, 20,40, 5,1, (byte) 2, (byte) 1, skilllvl, false,"群体攻击。"); 
			case 16:
				return new Spell("daDiShenDun", 16, "大地守护", 10, 10, 15, 5,5, (byte) 2, (byte) 2, skilllvl, false,"增益技能。");
			case 17:
				return new Spell("zhongLiShu", 17, "重力术", 5, 2, 50, 10,1, (byte) 2, (byte) 0, skilllvl, false,"单体攻击。");
			case 18:
				return new Spell("fengRen"+suffix, 18, "风刃", 40, 15, 10, 5,1, (byte) 3, (byte) 0, skilllvl, true,"单体攻击。");
			case 19:
				return new Spell("kuangFeng", 19, "狂风", 30, 20, 24, 6,1, (byte) 3, (byte) 1, skilllvl, false,"群体攻击。");
			case 20:
				return new Spell("leiYunFengBao", 20, "雷云风暴", 45, 25, 20, 6,1, (byte) 3, (byte) 0, skilllvl, false,"单体攻击。");
			case 21:
				return new Spell("fengJieFuSuo", 21, "风界缚锁", 10, 2, 40, 5,3, (byte) 3, (byte) 3, skilllvl, false,"损益技能。");
			case 22:
				return new Spell("daQiShenDun", 22, "大气神盾", 10, 10, 15, 5,5, (byte) 3, (byte) 2, skilllvl, false,"增益技能。");
			case 23:
				return new Spell("fengYaoShiZiZhan", 23, "风耀十字斩", 400, 50,50, 5,1, (byte) 3, (byte) 0, skilllvl, true,"单体攻击。");
			case 24:
				return new Spell("guangJian"+suffix, 24, "光箭", 30, 15, 5, 5,1, (byte) 4, (byte) 0, skilllvl, true,"单体攻击。");
			case 25:
				return new Spell("shengGuang", 25, "圣光", 30, 20, 20, 5,1, (byte) 4, (byte) 1, skilllvl, false,"群体攻击。");
			case 26:
				return new Spell("guangHuan", 26, "治疗术", 25, 20, 20, 10,3, (byte) 4, (byte) 4, skilllvl, false,"恢复技能。");
			case 27:
				return new Spell("shenShengShouHu", 27, "神圣守护", 50, 0, 70, 0,5, (byte) 4, (byte) 2, skilllvl, false,"增益技能。");
			case 28:
				return new Spell("shouHuShengLing", 28, "守护圣灵", 10, 10, 15, 5,5, (byte) 3, (byte) 2, skilllvl, false,"增益技能。");
			case 29:
				return new Spell("shenShengShenPan", 29, "神圣审判", 2, 2, 60, 5,1, (byte) 4, (byte) 0, skilllvl, false,"有几率使敌人死亡。");
			case 30:
				return new Spell("heiAnJian"+suffix, 30, "黑暗箭", 50, 15, 5, 5,1, (byte) 5, (byte) 0, skilllvl, true,"单体攻击。");
			case 31:
				return new Spell("heiAnMaiZang", 31, "黑暗埋葬", 45, 15, 5, 5,1, (byte) 5, (byte) 1, skilllvl, false,"群体攻击。");
			case 32:
				return new Spell("heiAnShu", 32, "黑暗术", 5, 2, 15, 5,3, (byte) 5, (byte) 3, skilllvl, false,"有几率使敌人失明。");
			case 33:
				return new Spell("xiongMingZhan"+suffix, 33, "凶冥斩", 255, 40,50, 5,1, (byte) 5, (byte) 0, skilllvl, false,"单体攻击。");
			case 34:
				return new Spell("moJianZhaoHuan"+suffix, 34, "魔剑召唤", 400, 60,75, 5,1, (byte) 5, (byte) 0, skilllvl, false,"单体攻击。");
			case 35:
				return new Spell("xiongShaShiMingZhen", 35, "凶杀十冥阵", 10, 0, 300, 0,1, (byte) 5, (byte) 0, skilllvl, false,"单体攻击。");
			case 36:
				return new Spell("guangHuan", 36, "毒牙", 30, 0, 25, 0,3, (byte) 6, (byte) 2, skilllvl, false,"增益技能。");
			case 37:
				return new Spell("guangHuan", 37, "错乱", 30, 0, 30, 0,5, (byte) 6, (byte) 3, skilllvl, false,"损益技能。");
			case 38:
				return new Spell("guangHuan", 38, "混乱", 30, 0, 30, 0,5, (byte) 6, (byte) 3, skilllvl, false,"损益技能。");
			case 39:
				return new Spell("guangHuan", 39, "催眠", 25, 0, 10, 0,3, (byte) 6, (byte) 3, skilllvl, false,"损益技能。");
			case 40:
				return new Spell("guangHuan", 40, "蛇之迅捷", 2, 2, 5, 10,5, (byte) 6, (byte) 2, skilllvl, false,"增益技能。");
			case 41:
				return new Spell("nuQiZhan", 41, "怒气斩", 35, 15, 5, 5,1, (byte) 7, (byte) 0, skilllvl, false,"单体攻击。");
			case 42:
				return new Spell("sanLianZhan", 42, "三连斩", 45, 45, 30, 20,1, (byte) 7, (byte) 0, skilllvl, false,"单体攻击。");
			case 43:
				return new Spell("feiYanZhan", 43, "飞燕剑", 255, 0, 90, 0,1, (byte) 7, (byte) 0, skilllvl, true,"单体攻击。");
			case 44:
				return new Spell("jianWu", 44, "剑舞", 40, 25, 40, 10,1, (byte) 7, (byte) 1, skilllvl, false,"群体攻击。");
			case 45:
				return new Spell("ziBao", 45, "自爆", 4, 0, 0, 0,1, (byte) 7, (byte) 0, skilllvl, false,"单体攻击。");
			case 46:
				return new Spell("zhongJi"+suffix, 46, "击飞", 4, 4, 45, 0,1, (byte) 7, (byte) 0, skilllvl, false,"单体攻击。");
			case 47:
				return new Spell("jianYu", 47, "箭雨", 45, 0, 30, 0,1, (byte) 7, (byte) 1, skilllvl, false,"群体攻击。");
			case 48:
				return new Spell("cuiMianJian"+suffix, 48, "催眠箭", 25, 0, 10, 0,5, (byte) 7, (byte) 3, skilllvl, true,"损益技能。");
			case 49:
				// Id 49 reuses the sprite base name of id 48.
				return new Spell("cuiMianJian"+suffix, 49, "狙击", 90, 0, 40, 0,1, (byte) 7, (byte) 0, skilllvl, true,"单体攻击。");
			case 50:
				return new Spell("sanLianShe", 50, "三连射", 135, 0, 70, 0,1, (byte) 7, (byte) 0, skilllvl, true,"单体攻击。"); 
			case 51:
				// Uses the constructor without a sprite: element and target type are 8, and the
				// cost fields stay 0, so getMpCost returns 0.
				return new Spell(51, "活力", 30, 30, skilllvl);
			case 52:
				return new Spell(52, "精力", 25, 25, skilllvl);
			case 53:
				return new Spell(53, "敏捷", 15, 15, skilllvl);
			case 54:
				return new Spell(54, "格挡", 10, 10, skilllvl);
			case 55:
				return new Spell(55, "热血", 15, 15, skilllvl);
			case 58:
				return new Spell(58, "撕裂", 2, 2, skilllvl);
			case 59: {
				Spell spell = new Spell();
				// Only id, duration and base power are set here, so power stays 0. Because
				// maxLevel is 0, a later setSkillLevel(1) caps to 0 and gives 20 + 0 × (0 − 1) =
				// 20.
				spell.spellId = 59;
				spell.duration = 5;
				spell.basePower = 20;
				return spell;
			}
			case 60:
				// Level 0 with zero base and growth gives power 0; the description is null.
				return new Spell("xiShou", 60,"吸收", 0, 0, 0, 0,1, (byte) 0, (byte) 0, 0, false,null);
			case 61:
				// The level is fixed at 1 whatever skilllvl is passed.
				return new Spell("guangHuan", 61,"防御", 0, 0, 0, 0,1, (byte) 6, (byte) 2, 1, false,"增益技能。");
			case 62: {
				Spell spell1 = new Spell();
				spell1.spellId = 62;
				spell1.duration = 3;
				// Ids 62 and 63 carry only an id and a duration; their power, cost and level stay
				// 0.
				return spell1;
			}
			case 63: {
				Spell spell2 = new Spell();
				spell2.spellId = 63;
				spell2.duration = 5;
				return spell2;
			}
			default:
				return null;
			}
		}
		/**
		 * Loads no resource and leaves both cost fields at 0. Base power and growth are narrowed
		 * to byte before being stored as short; the values create passes, at most 30, fit.
		 */
		private Spell(int spellId, String name, int basePower, int powerGrowth, int skillLevel) {
			this.spellId = (byte) spellId;
			this.name = name;
			this.basePower = (byte) basePower;
			this.powerGrowth = (byte) powerGrowth;
			// Power uses the int arguments rather than the narrowed fields: id 51 at level 4 gives
			// 30 + 30 × 3 = 120.
			this.power = (short) (basePower + powerGrowth * (skillLevel - 1));
			this.element = 8;
			this.targetType = 8;
			maxLevel=10;
			this.skillLevel = (byte) skillLevel;
		}
		/**得到魔法消耗
		 * 
		 * @return魔法消耗
		 */
		public final short getMpCost() {
			return this.mpCost;
		}
		/**
		 * 获取威力
		 * @return威力
		 */
		public final short getPower() {
			return this.power;
		}
		/**
		 * 设置基本威力
		 * @param param 基本威力
		 */
		public final void setBasePower(int param) {
			// Only the base changes; power keeps its old value until the next setSkillLevel.
			this.basePower=(short)param;
		}
		/**
		 * 集技能水平
		 * @param techniqueLevel技能等级
		 */
		public final void setSkillLevel(int techniqueLevel) {
			// The level is narrowed to byte before the cap check. A capped value also replaces the
			// argument, so the formulas below use it.
			this.skillLevel = (byte) techniqueLevel;
			if(skillLevel> maxLevel){
				skillLevel= maxLevel;
				techniqueLevel = maxLevel;
			}
			// Both values are rebuilt from the base fields: setSkillLevel(12) on id 0 caps to 10,
			// giving power 30 + 15 × 9 = 165 and cost 5 + 5 × 9 = 50.
			this.power = (short) (basePower
					+ powerGrowth * (techniqueLevel-1));
			this.mpCost = (short) (baseMpCost
					+ mpCostGrowth * (techniqueLevel-1));
		}
		/**获取基础威力
		 * 
		 * @return基本力量
		 */
		public final short getBasePower() {
			return this.basePower;
		}
		/**
		 * 前进一帧后移动
		 * @param x X坐标
		 * @param y Y坐标
		 */
		public final void move(int x,int y)
		{
			// The animation advances one frame before each move.
			nextFrame();
			super.move(x, y);
		}
	}
