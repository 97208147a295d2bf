/*
 * Describes one inventory entry (an equipment piece, a material or a consumable) as a flat set of
 * stat, price and count fields, built through two static factories that map an integer key to
 * fixed constructor arguments. createEquipment feeds the private seventeen-argument constructor.
 * createMaterial feeds either the three-argument constructor, which fixes type 9, or the
 * consumable constructor, whose type argument decides which of hp, mp or dodge receives the effect
 * values. Every factory-built item starts with quantity 1, and the only setters are for quantity,
 * count and cooldown.
 */
package unnamed;

public final class GameItem {
    /**
     * Stat fields default to 0; each constructor sets only those it takes, so an item reports 0
     * for any stat its constructor leaves alone.
     */
    private int hp;
    private int mp;
    private int speed;
    private int attack;
    private int defense;
    private int dodge;
    private int earthResist;
    private int fireResist;
    private int waterResist;
    private int windResist;
    private int lightResist;
    private int darkResist;
    private String name;
    /**
     * Stored as a byte; every key the factories use is at most 77, so their (byte) casts keep the
     * value unchanged, and getId widens it back to int.
     */
    private byte id;
    /**
     * Set to 1 by every private constructor but left at 0 by the public no-argument one;
     * setQuantity keeps it from going below zero.
     */
    private int quantity;
    /**
     * No constructor assigns it, so it stays 0 until setCooldown is called.
     */
    private int cooldown;
    /**
     * Kept apart from quantity: no constructor touches it, and setCount stores any value,
     * negatives included.
     */
    private int count = 0;
    private String description;
    /**
     * Numeric kind code: createEquipment passes 6, 7 or 8, the material constructor fixes 9, and
     * createMaterial hands the consumable constructor 0, 1, 2, 4 or 5, which its switch uses to
     * route the effect values.
     */
    private int type;
    /**
     * Holds the array literal from the createEquipment call itself, and getMaterials returns that
     * same array. In every createEquipment entry the array has even length, and each entry at an
     * even position is a key that createMaterial accepts.
     */
    private int[] materials;
    /**
     * Base price; getSellPrice derives the resale value from it.
     */
    private int price;

    public final int getSellPrice() {
        // Integer division by five, floored at one: price 100 gives 20 and price 25 gives 5, while
        // price 4 gives 0 and is raised to 1, as is any zero or negative result.
        int i = this.price / 5;
        return i <= 0 ? 1 : i;
    }
    public final int getCount(){ return this.count; }
    public final void setCount(int count){ this.count = count; }
    public final int getPrice(){
        return this.price;
    }

    // 构造方法
    public GameItem() {}
    // 装备
    private GameItem(String name, byte id, int price, int type, int[] material, int hp, int mp,
                     int speed, int attack, int defense, int dodge,
                     int earthResist, int fireResist, int waterResist, int windResist, int lightResist, int darkResist) {
        // Parameters after the material array run hp, mp, speed, attack, defense, dodge, then the
        // elemental resistances; createEquipment's key 2, for instance, yields hp 50, mp 45, speed
        // 5, defense 40, dodge 2 and fire, water and wind resistance 4 each.
        this.name = name;
        this.id = id;
        this.price = price;
        this.type = type;
        this.hp = hp;
        this.mp = mp;
        this.speed = speed;
        this.attack = attack;
        this.defense = defense;
        this.dodge = dodge;
        this.earthResist = earthResist;
        this.fireResist = fireResist;
        this.waterResist = waterResist;
        this.windResist = windResist;
        this.lightResist = 0;
        this.darkResist = 0;
        this.materials = material;
        this.quantity = 1;  // 数量
    }
    // 材料
    private GameItem(String name, byte id, int price){
        // Every stat stays 0 and materials and description stay null; only name, id, price,
        // quantity and the fixed type 9 are set.
        this.name = name;
        this.id = id;
        this.price = price;
        this.quantity = 1;  // 数量
        this.type = 9;  // 材料
    }
    //消耗品
    private GameItem(String name, byte id, int effectValue, int mpValue, int price, int type, String description) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.description = description;
        this.price = price;
        this.quantity = 1;  // 数量

        // effectValue feeds hp for types 0 and 2 or dodge for type 3, and mpValue feeds mp for
        // types 1 and 2; any other type, including 4 and 5, sets no stat. For example key 71
        // passes 999 and 999 with type 2, so hp and mp both become 999, while key 65 passes 50 and
        // 0 with type 0, so only hp becomes 50.
        switch (type) {
            case 0: // 恢复HP
                this.hp = effectValue;
                break;
            case 1: // 恢复MP
                this.mp = mpValue;
                break;
            case 2: // 恢复HP和MP
                this.hp = effectValue;
                this.mp = mpValue;
                break;
            // None of createMaterial's entries passes type 3, so no factory-built item gets dodge
            // from this branch.
            case 3:
                this.dodge = effectValue;
                break;
            case 4:
            case 5:
            default:
                break;
        }
    }

    // Getters
    public final int getId() {
        // Equipment and material keys overlap (both factories have a key 0), so id alone does not
        // tell the two kinds apart; their type codes differ.
        return this.id;
    }
    public final int getSpeed() {
        return this.speed;
    }
    public final int getAttack() {
        return this.attack;
    }
    public final int getDarkResist() {
        return this.darkResist;
    }

    public final int getDefense() {
        return this.defense;
    }

    public final int getFireResist() {
        return this.fireResist;
    }

    public final int getHp() {
        return this.hp;
    }

    public final int getLightResist() {
        return this.lightResist;
    }

    public final int getMp() {
        return this.mp;
    }
    public final int getEarthResist() {
        return this.earthResist;
    }
    public final int getWaterResist() {
        return this.waterResist;
    }
    public final int getWindResist() {
        return this.windResist;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        // Negative requests clamp to 0, so setting -2 leaves quantity at 0; there is no upper
        // bound.
        if (quantity < 0) {
            this.quantity = 0;
        } else {
            this.quantity = quantity;
        }
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getCooldown() {
        return this.cooldown;
    }

    public final void setCooldown(int cooldown) {
        // Stores the value as given, with no clamping.
        this.cooldown = cooldown;
    }

    public final int[] getMaterials() {
        // Returns the stored array itself, so writes through it change this item's data; it is
        // null for materials, consumables and items from the no-argument constructor.
        return this.materials;
    }



    public final int getDodge() {
        return this.dodge;
    }

    // 创建物品的方法
    public static GameItem createEquipment(int id) {
        // Keys come in six blocks, 0–4, 10–14, 20–25, 31–36, 42–47 and 53–58, with type 7 for the
        // first block, 8 for the second and 6 for the rest. Each case returns a fresh item whose
        // id equals the key, and any other key, such as 5 or 30, falls through to null.
        switch (id) {
            case 0:
                return new GameItem("铁手镯", (byte)0, 100, 7, new int[]{0,5,19,2}, 10, 5, 0, 0,10, 0, 0, 0, 0, 0, 0, 0);
            case 1:
                return new GameItem("骨刺手镯", (byte)1, 150, 7, new int[]{29,4,20,5}, 30, 25, 0, 0, 25, 0, 0, 0, 5, 5, 0, 0);
            case 2:
                return new GameItem("寒冰护手", (byte)2, 160, 7, new int[]{2,2,11,5,51,4}, 50, 45, 5, 0, 40, 2, 0, 4, 4, 4, 0, 0);
            case 3:
                return new GameItem("麒麟护手", (byte)3, 190, 7, new int[]{0,15,11,30,34,4}, 70, 65, 15, 0, 55, 4, 8, 12, 0, 0, 0, 0);
            case 4:
                return new GameItem("电工手套", (byte)4, 220, 7, new int[]{21,10,22,3,47,5}, 90, 85, 25, 0, 70, 6, 15, 0, 0, 20, 0, 0);

            case 10:
                return new GameItem("铁甲鞋", (byte)10, 100, 8, new int[]{0,6}, 10, 5, 0, 0,5, 0, 0, 0, 0, 0, 0, 0);
            case 11:
                return new GameItem("骑士铁甲鞋", (byte)11, 150, 8, new int[]{0,15,1,20}, 30, 25, 0, 0, 20, 0, 5, 5, 0, 0, 0, 0);
            case 12:
                return new GameItem("骸骨鞋", (byte)12, 160, 8, new int[]{49,15,28,20}, 50, 45, 5, 0, 35, 2, 7, 0, 8, 8, 0, 0);
            case 13:
                return new GameItem("重战士之鞋", (byte)13, 190, 8, new int[]{11,30,19,2,22,15}, 70, 65, 15, 0, 50, 4, 15, 0, 0, 20, 0, 0);
            case 14:
                return new GameItem("疾风", (byte)14, 220, 8, new int[]{30,15,51,15,20,2}, 90, 85, 25, 0, 65, 6, 10, 10, 10, 10, 0, 0);

            // 刀
            case 20:
                // From key 20 upward only speed and attack are non-zero, and speed may be
                // negative, as for key 31 (speed -3, attack 40) and for every key from 53 to 58.
                return new GameItem("铁刀", (byte)20, 100, 6, new int[]{0,4,21,4}, 0, 0, 15, 10,0, 0, 0, 0, 0, 0, 0, 0);
            case 21:
                return new GameItem("钢刀", (byte)21, 150, 6, new int[]{0,25,1,7}, 0, 0, 20, 30, 0, 0, 0, 0, 0, 0, 0, 0);
            case 22:
                return new GameItem("骨刀兽牙", (byte)22, 160, 6, new int[]{27,30,29,20}, 0, 0, 25, 50, 0, 0, 0, 0, 0, 0, 0, 0);
            case 23:
                return new GameItem("冰峰刃", (byte)23, 190, 6, new int[]{0,30,2,20,19,2}, 0, 0, 30, 70, 0, 0, 0, 0, 0, 0, 0, 0);
            case 24:
                return new GameItem("旋风狼牙", (byte)24, 220, 6, new int[]{30,30,29,30,20,2}, 0, 0, 35, 90, 0, 0, 0, 0, 0, 0, 0, 0);
            case 25:
                return new GameItem("斩锯-电光火石", (byte)25, 250, 6, new int[]{3,15,10,15,11,40,18,1}, 0, 0, 40, 110, 0, 0, 0, 0, 0, 0, 0, 0);

            // 锤子
            case 31:
                return new GameItem("矿工锤", (byte)31, 100, 6, new int[]{0,2,21,6}, 0, 0, -3, 40,0, 0, 0, 0, 0, 0, 0, 0);
            case 32:
                return new GameItem("碎击锤", (byte)32, 150, 6, new int[]{0,15,1,17}, 0, 0, -1, 60, 0, 0, 0, 0, 0, 0, 0, 0);
            case 33:
                return new GameItem("骨锤", (byte)33, 160, 6, new int[]{29,10,47,10,28,20}, 0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0);
            case 34:
                return new GameItem("岩石毁灭者", (byte)34, 190, 6, new int[]{11,40,19,2}, 0, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0);
            case 35:
                return new GameItem("城墙终结者", (byte)35, 220, 6, new int[]{22,40,47,20,48,10}, 0, 0, 5, 120, 0, 0, 0, 0, 0, 0, 0, 0);
            case 36:
                return new GameItem("死亡螺旋", (byte)36, 250, 6, new int[]{3,10,11,30,19,2,18,1}, 0, 0, 10, 140, 0, 0, 0, 0, 0, 0, 0, 0);

            // 枪
            case 42:
                return new GameItem("铁枪", (byte)42, 100, 6, new int[]{0,7,21,1}, 0, 0, 0, 20,0, 0, 0, 0, 0, 0, 0, 0);
            case 43:
                return new GameItem("骑士团钢枪", (byte)43, 150, 6, new int[]{0,5,1,21}, 0, 0, 4, 40, 0, 0, 0, 0, 0, 0, 0, 0);
            case 44:
                return new GameItem("骨枪-旋风角", (byte)44, 160, 6, new int[]{30,10,47,15,20,15}, 0, 0, 10, 60, 0, 0, 0, 0, 0, 0, 0, 0);
            case 45:
                return new GameItem("金刚钻-闪电", (byte)45, 190, 6, new int[]{3,10,11,20,19,15,18,1}, 0, 0, 15, 80, 0, 0, 0, 0, 0, 0, 0, 0);
            case 46:
                return new GameItem("死亡尖刺", (byte)46, 220, 6, new int[]{31,20,33,10,47,20,20,10}, 0, 0, 20, 100, 0, 0, 0, 0, 0, 0, 0, 0);
            case 47:
                return new GameItem("钢冰枪-绝对零度", (byte)47, 250, 6, new int[]{2,10,11,30,19,15,51,20}, 0, 0, 25, 120, 0, 0, 0, 0, 0, 0, 0, 0);

            // 斧子
            case 53:
                // Across this block speed falls by two per step, from -5 at key 53 to -15 at key
                // 58, while attack rises by 20 per step, from 60 to 160.
                return new GameItem("石斧", (byte)53, 100, 6, new int[]{47,7,21,1}, 0, 0, -5, 60, 0, 0, 0, 0, 0,  0, 0, 0);
            case 54:
                return new GameItem("双刃斧", (byte)54, 150, 6, new int[]{0,10,1,7}, 0, 0, -7, 80, 0, 0, 0, 0, 0, 0, 0, 0);
            case 55:
                return new GameItem("巨型战斧", (byte)55, 160, 6, new int[]{0,20,47,5,19,11}, 0, 0, -9, 100, 0, 0, 0, 0, 0, 0, 0, 0);
            case 56:
                return new GameItem("伐木者", (byte)56, 190, 6, new int[]{4,6,11,26,19,11,18,1}, 0, 0, -11, 120, 0, 0, 0, 0, 0, 0, 0, 0);
            case 57:
                return new GameItem("劈波斩浪", (byte)57, 220, 6, new int[]{5,9,11,37,47,19,20,10}, 0, 0, -13, 140, 0, 0, 0, 0, 0, 0, 0, 0);
            case 58:
                return new GameItem("钢铁卫士", (byte)58, 250, 6, new int[]{9,17,11,60,19,9,47,17}, 0, 0, -15, 160, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        // Reached for any key without a case, so callers receive null rather than an exception.
        return null;
    }

    public static GameItem createMaterial(int index) {
        // Keys 0 to 60 build plain materials through the three-argument constructor, keys 65 to 77
        // build consumables, and keys 61 to 64, negatives and anything above 77 return null. Each
        // built item's id matches its key.
        switch(index){
            case 0: return new GameItem("铁矿石", (byte) 0, 40);
            case 1: return new GameItem("锡矿石", (byte) 1, 75);
            case 2: return new GameItem("寒冰石", (byte) 2, 50);
            case 3: return new GameItem("雷光石", (byte) 3, 50);
            case 4: return new GameItem("爆炎石", (byte) 4, 50);
            case 5: return new GameItem("金刚石", (byte) 5, 50);
            case 6: return new GameItem("黑魔石", (byte) 6, 1000);
            case 7: return new GameItem("符文石", (byte) 7, 100);
            case 8: return new GameItem("圣魔石", (byte) 8, 1000);
            case 9: return new GameItem("水晶石", (byte) 9, 100);
            case 10: return new GameItem("金砂", (byte) 10, 100);
            case 11: return new GameItem("钢锭", (byte) 11, 100);
            case 12: return new GameItem("不明物质", (byte) 12, 1000);
            case 13: return new GameItem("流星碎片", (byte) 13, 300);
            case 14: return new GameItem("黄金之心", (byte) 14, 1000);
            case 15: return new GameItem("强化密银", (byte) 15, 1000);
            case 16: return new GameItem("魔化精金", (byte) 16, 1000);
            case 17: return new GameItem("黑化魔钢", (byte) 17, 1000);
            case 18: return new GameItem("微型增压器", (byte) 18, 300);
            case 19: return new GameItem("溶解剂", (byte) 19, 30);
            case 20: return new GameItem("催化剂", (byte) 20, 50);
            case 21: return new GameItem("木棍", (byte) 21, 10);
            case 22: return new GameItem("铁树杆", (byte) 22, 50);
            case 23: return new GameItem("千年古木", (byte) 23, 1000);
            case 24: return new GameItem("曼佗罗", (byte) 24, 5);
            case 25: return new GameItem("炼化水", (byte) 25, 200);
            case 26: return new GameItem("属性转化器", (byte) 26, 200);
            case 27: return new GameItem("兽牙", (byte) 27, 20);
            case 28: return new GameItem("野兽皮毛", (byte) 28, 70);
            case 29: return new GameItem("坚硬骨头", (byte) 29, 15);
            case 30: return new GameItem("尖锐狼牙", (byte) 30, 25);
            case 31: return new GameItem("巨莽毒牙", (byte) 31, 30);
            case 32: return new GameItem("巨莽皮", (byte) 32, 30);
            case 33: return new GameItem("毒囊", (byte) 33, 35);
            case 34: return new GameItem("火蜥蜴逆鳞", (byte) 34, 50);
            case 35: return new GameItem("红色的宝玉", (byte) 35, 100);
            case 36: return new GameItem("巨龙尖角", (byte) 36, 100);
            case 37: return new GameItem("巨龙鳞片", (byte) 37, 100);
            case 38: return new GameItem("火龙坚壳", (byte) 38, 120);
            case 39: return new GameItem("火龙骨髓", (byte) 39, 120);
            case 40: return new GameItem("兽王牙", (byte) 40, 160);
            case 41: return new GameItem("兽王爪", (byte) 41, 160);
            case 42: return new GameItem("兽王棕毛", (byte) 42, 160);
            case 43: return new GameItem("恶魔的血", (byte) 43, 150);
            case 44: return new GameItem("恶魔的尖角", (byte) 44, 150);
            case 45: return new GameItem("恶魔的利爪", (byte) 45, 150);
            case 46: return new GameItem("漆黑翼膜", (byte) 46, 150);
            case 47: return new GameItem("大块骨头", (byte) 47, 60);
            case 48: return new GameItem("猛犸象头骨", (byte) 48, 100);
            case 49: return new GameItem("巨兽骨", (byte) 49, 80);
            case 50: return new GameItem("巨兽颚骨", (byte) 50, 80);
            case 51: return new GameItem("魔虎牙齿", (byte) 51, 40);
            case 52: return new GameItem("密之剑", (byte) 52, 1000);
            case 53: return new GameItem("折断的圣枪", (byte) 53, 1000);
            case 54: return new GameItem("烤肉", (byte) 54, 75);
            case 55: return new GameItem("酒", (byte) 55, 100);
            case 56: return new GameItem("鲜花", (byte) 56, 30);
            case 57: return new GameItem("水果", (byte) 57, 75);
            case 58: return new GameItem("饰物", (byte) 58, 100);
            case 59: return new GameItem("书籍", (byte) 59, 100);
            case 60: return new GameItem("小动物", (byte) 60, 100);
            // Consumable arguments run effect value, mp value, price, type and description; here
            // price 25 means getSellPrice returns 5.
            case 65: return new GameItem("小恢复剂", (byte) 65, 50, 0, 25, 0, "恢复50点HP");
            case 66: return new GameItem("中恢复剂", (byte) 66, 150, 0, 50, 0, "恢复150点HP");
            case 67: return new GameItem("大恢复剂", (byte) 67, 300, 0, 100, 0, "恢复300点HP");
            case 68: return new GameItem("生命泉水", (byte) 68, 600, 0, 300, 0, "恢复600点HP");
            case 69: return new GameItem("小活力药", (byte) 69, 0, 50, 50, 1, "恢复50点MP");
            case 70: return new GameItem("活力药", (byte) 70, 0, 150, 150, 1, "恢复150点MP");
            case 71: return new GameItem("生命之力", (byte) 71, 999, 999, 1000, 2, "恢复全部HP和MP");
            // Types 4 and 5 set no stat in the consumable constructor, so this entry and the
            // type-4 entries after it carry only their price, type and description text.
            case 72: return new GameItem("凤凰之羽", (byte) 72, 0, 0, 500, 5, "复活，复活后恢复1/3的生命");
            case 73: return new GameItem("金针", (byte) 73, 0, 0, 150, 4, "解除错乱");
            case 74: return new GameItem("眼药", (byte) 74, 0, 0, 150, 4, "解除黑暗");
            case 75: return new GameItem("少女之吻", (byte) 75, 0, 0, 150, 4, "解除睡眠");
            case 76: return new GameItem("解毒剂", (byte) 76, 0, 0, 150, 4, "解除毒属性");
            case 77: return new GameItem("圣水", (byte) 77, 0, 0, 300, 4, "解除石化、缚锁");
        }
        // Unknown keys yield null here, just as in createEquipment.
        return null;
    }
}
