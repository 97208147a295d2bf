/*
 * Holds one battle monster: its stats, elemental resistances, skill arrays and the timed buff and
 * effect lists that change those stats, and draws it over a ground shadow. createMonster picks a
 * row of string parameters by id, and the String[] constructor parses that row, loading sprite art
 * and skills. copy then clones such a monster with fresh skill arrays and empty status lists. In
 * combat, computeHitDamage, applySkillDamage and applyDefenseDamage only store a result in
 * pendingDamage and leave hp alone. tickEffects moves buffs and effects on by one turn, dealing
 * damage over time and undoing stat changes as buffs expire. applyLevel rescales stats and
 * rebuilds the action skills from a percentage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends AnimatedSprite {


    /**
     * Skills the monster can use in battle, or null when it has none. updateActionSkill grows and
     * shrinks this array one slot at a time, and pickRandomSkill draws from it.
     */
    private Spell[] actionSkills;
    /**
     * Passive skills, or null when empty. Their stat bonuses are added and removed through
     * applyStatChange, but skills read by loadSkills are stored without that step.
     */
    private Spell[] passiveSkills;
    private int maxHp;
    private int hp;
    private int speed;
    /**
     * Kept at 0 or above by setActionPoints.
     */
    private int actionPoints;
    /**
     * Speed while the slowing effect (spell id 12) holds. addEffect sets it to speed - speed *
     * power, and tickEffects sets it back to speed when that effect runs out.
     */
    private int slowedSpeed;
    private int baseDamage;
    private int defense;
    private int maxMp;
    private int mp;
    private int evasion;
    private int resistEarth;
    private int resistFire;
    private int resistWater;
    private int resistWind;
    private int resistLight;
    private int resistDark;
    private int attackRange;
    private String name;

    private byte reserveByte;
    /**
     * Raised and lowered by passive spell id 58 in applyStatChange. As a byte, its compound
     * updates narrow the result and wrap past 127.
     */
    private byte rendChance;
    private byte counterByte;

    /**
     * Set by buff id 36 in applyBuffStat and cleared when that buff expires in tickEffects.
     */
    private boolean poisonFang;
    /**
     * True while a passive id 58 is in place. Removing one leaves this true only if rendChance
     * stays above 0.
     */
    private boolean rending;
    private boolean marked;
    private boolean counterAttack;

    private int luck;
    /**
     * Timed buffs, each a Spell built by addBuff with level 1 and a turn count. This is null
     * whenever no buff is active, so every use checks for null first.
     */
    private ObjectList buffList;
    /**
     * Timed effects stored as the Spell objects given to addEffect. tickEffects deals their damage
     * each turn and drops them when their turns run out; null when empty.
     */
    private ObjectList effectList;

    /**
     * -1 until set. Values 0 and 1 select percentage resistance in applySkillDamage, an attack
     * range of 10 and the _npc skill suffix. Any other value gives flat resistance, range 15 and
     * _play.
     */
    private byte kind;
    /**
     * Reset to -1 at the start of each tickEffects call; otherwise only setActionFlag changes it.
     */
    private byte actionFlag;
    /**
     * Damage worked out by the hit methods or by tickEffects, for the caller to apply or show.
     * This class never subtracts it from hp.
     */
    private int pendingDamage;
    /**
     * HP actually gained by the last heal buff (id 9) in addBuff or by healFromItem, measured
     * after clamping to maxHp.
     */
    private int hpDelta;
    /**
     * Home position: saveLocation writes it and restoreLocation moves the sprite back. Kind 1
     * monsters set it in the constructor.
     */
    private int savedX;
    private int savedY;
    /**
     * Row id from the data table. It selects the skill set in applyLevel and the shadow handling
     * in draw.
     */
    private byte type;
    /**
     * Comma-separated item ids. getDropItem picks one at random and treats a negative id as no
     * drop.
     */
    private String dropConfig;


    /**
     * Builds a separate battler from this one. The private constructor copies the sprite part. The
     * skill arrays are new arrays holding the same Spell objects, so replacing a slot in the copy
     * leaves the source monster's array alone, but changing a shared Spell affects both. Fields
     * not assigned here, such as rendChance, the status flags, pendingDamage and the saved
     * position, keep the constructor defaults.
     */
    public final Monster copy()
    {
        Monster monster;
        int temp;
        monster = new Monster(this);

        if (actionSkills != null)
        {
            monster.actionSkills = new Spell[temp = actionSkills.length];
            for(byte i = 0; i < temp; i++)
            {
                monster.actionSkills[i] = actionSkills[i];
            }
        }
        if(passiveSkills != null)
        {
            monster.passiveSkills = new Spell[temp = passiveSkills.length];
            for(byte i = 0; i < temp; i++)
            {
                monster.passiveSkills[i] = passiveSkills[i];
            }
        }
        // The copy starts with no status. Sharing these lists would let one monster's tickEffects
        // edit another's buffs and effects.
        monster.buffList = monster.effectList = null;
        monster.name = name;
        monster.dropConfig = dropConfig;
        monster.maxHp = maxHp;
        // hp and mp are copied as they are, so copying a damaged monster gives a damaged copy.
        monster.hp = hp;
        monster.speed = speed;
        monster.actionPoints = actionPoints;
        monster.slowedSpeed = slowedSpeed;
        monster.baseDamage = baseDamage;
        monster.defense = defense;
        monster.maxMp = maxMp;
        monster.mp = mp;
        monster.evasion = evasion;
        monster.resistEarth = resistEarth;
        monster.resistFire = resistFire;
        monster.resistWater = resistWater;
        monster.resistWind = resistWind;
        monster.resistLight = resistLight;
        monster.resistDark = resistDark;
        monster.attackRange = attackRange;
        monster.luck = luck;
        monster.kind = kind;

        monster.type = type;
        return monster;

    }
    /**
     * Used only by copy. It hands the source to the AnimatedSprite copy constructor and resets the
     * stat fields to defaults, leaving copy to fill them in.
     */
    private Monster(Monster monster)
    {
        super(monster);
        maxHp = 0;
        hp = 0;
        speed = 0;
        actionPoints = 0;
        slowedSpeed = 0;
        baseDamage = 0;
        defense = 0;
        maxMp = 0;
        mp = 0;
        evasion = 0;
        resistEarth = 0;
        resistFire = 0;
        resistWater = 0;
        resistWind = 0;
        resistLight = 0;
        resistDark = 0;
        attackRange = 0;
        actionSkills = null;
        passiveSkills = null;
        reserveByte = 0;
        buffList = null;
        reserveByte = 0;
        rendChance = 0;
        counterByte = 0;
        poisonFang = false;
        rending = false;
        marked = false;
        counterAttack = false;
        luck = 0;
        kind = -1;
        actionFlag = -1;


        type = -1;
        dropConfig = null;

    }
    /**
     * Builds a monster around an existing sprite from the given core stats. kind and type stay -1,
     * and resistances, evasion and attack range stay 0 unless set later, so applySkillDamage
     * treats its resistance as a flat amount.
     */
    public Monster(AnimatedSprite spb, String name, int maxHp, int maxMP, int speed, int baseDamage, int def)
    {
        super(spb);

        this.maxHp = 0;
        hp = 0;
        this.speed = 0;
        actionPoints = 0;
        slowedSpeed = 0;
        this.baseDamage = 0;
        defense = 0;
        maxMp = 0;
        mp = 0;
        evasion = 0;
        resistEarth = 0;
        resistFire = 0;
        resistWater = 0;
        resistWind = 0;
        resistLight = 0;
        resistDark = 0;
        attackRange = 0;
        actionSkills = null;
        passiveSkills = null;
        reserveByte = 0;
        buffList = null;
        reserveByte = 0;
        rendChance = 0;
        counterByte = 0;
        poisonFang = false;
        rending = false;
        marked = false;
        counterAttack = false;
        luck = 0;

        kind = -1;
        actionFlag = -1;

        type = -1;
        dropConfig = null;
        this.name=name;
        this.maxHp= maxHp;
        this.maxMp=maxMP;
        this.speed=speed;
        this.baseDamage=baseDamage;
        this.defense=def;
        // Set after the max values so the monster starts at full hp and mp.
        this.hp=this.maxHp;
        this.mp=this.maxMp;
        this.speed=speed;
    }
    // args: type, sprite file, display name, maxHp, speed, baseDamage, evasion, attackRange,
    // six resistances, kind, action skill count and list, passive skill count and list, drop ids
    private Monster(String args[])
    {
        // args[1] names both the .sprite and the .png file inside the NPC pack path.
        super(ResourceManager.loadAnimation(HudLayout.npcPackPath, args[1] + ".sprite", args[1] + ".png"));
        maxHp = 0;
        hp = 0;
        speed = 0;
        actionPoints = 0;
        slowedSpeed = 0;
        baseDamage = 0;
        defense = 0;
        maxMp = 0;
        mp = 0;
        evasion = 0;
        resistEarth = 0;
        resistFire = 0;
        resistWater = 0;
        resistWind = 0;
        resistLight = 0;
        resistDark = 0;
        attackRange = 0;
        actionSkills = null;
        passiveSkills = null;
        reserveByte = 0;
        buffList = null;
        reserveByte = 0;
        rendChance = 0;
        counterByte = 0;
        poisonFang = false;
        rending = false;
        marked = false;
        counterAttack = false;
        luck = 0;
        kind = -1;
        actionFlag = -1;


        type = -1;
        dropConfig = null;
        // Parsing starts only after the defaults above. A non-numeric field throws
        // NumberFormatException and no monster is built. maxMp, mp and defense are not part of the
        // row and stay 0.
        type = Byte.parseByte(args[0]);
        name = args[2];
        maxHp = Integer.parseInt(args[3]);
        hp = maxHp;
        speed = Integer.parseInt(args[4]);
        baseDamage = Integer.parseInt(args[5]);
        evasion = Integer.parseInt(args[6]);
        attackRange = Integer.parseInt(args[7]);
        resistEarth = Integer.parseInt(args[8]);
        resistFire = Integer.parseInt(args[9]);
        resistWater = Integer.parseInt(args[10]);
        resistWind = Integer.parseInt(args[11]);
        resistLight = Integer.parseInt(args[12]);
        resistDark = Integer.parseInt(args[13]);
        kind = Byte.parseByte(args[14]);
        // The range read from args[7] is replaced here by one chosen from kind. Worked case:
        // createMonster(0) has kind 0, so its 15 becomes 10.
        switch(kind)
        {
            case 0:
            case 1:
                attackRange = 10;
                break;

            default:
                attackRange = 15;
                break;
        }

        // Kind 1 monsters are placed at one eighth of the screen width and height. That spot is
        // saved as home so restoreLocation can return there.
        if(kind == 1)
        {
            setPosition(KeyMap.screenWidth >> 3, KeyMap.screenHeight >> 3);
            savedX = getPosXValue();
            savedY = getPosYValue();
        }
        int temp1 = 0;
        // A count of 0 skips the list and leaves the array null. The count sets the array size, so
        // the list must not hold more id,level pairs than the count, or the store in loadSkills
        // throws ArrayIndexOutOfBoundsException.
        if((temp1 = Integer.parseInt(args[15])) != 0)
        {
            actionSkills = new Spell[temp1];
            loadSkills(args[16], false);
        }
        if((temp1 = Integer.parseInt(args[17])) != 0)
        {
            passiveSkills = new Spell[temp1];
            loadSkills(args[18], true);
        }
        // Stored as given. A list such as "-1," makes getDropItem return null every time.
        dropConfig = args[19];

    }
    /**
     * Sets each stat to base * scalePercent / 100 with integer division: base 160 at 85 gives
     * 13600 / 100 = 136. Only the maximums change. Current hp and mp stay as they were, so a
     * caller that wants a full monster must refill them.
     */
    private void scaleBaseStats(int baseMaxHp, int baseMaxMp, int baseSpeed, int baseDamage, int baseDefense, int baseEvasion, int earthResist,
                                int fireResist, int waterResist, int windResist, int lightResist, int darkResist, int scalePercent) {
        this.maxHp = baseMaxHp * scalePercent / 100;
        this.maxMp = baseMaxMp * scalePercent / 100;
        this.speed = baseSpeed * scalePercent / 100;
        this.baseDamage = baseDamage * scalePercent / 100;
        this.defense = baseDefense * scalePercent / 100;
        this.evasion = baseEvasion * scalePercent / 100;
        this.resistEarth = earthResist * scalePercent / 100;
        this.resistFire = fireResist * scalePercent / 100;
        this.resistWater = waterResist * scalePercent / 100;
        this.resistWind = windResist * scalePercent / 100;
        this.resistLight = lightResist * scalePercent / 100;
        this.resistDark = darkResist * scalePercent / 100;
    }

    /**
     * Rescales stats from one of four fixed base sets; for levels other than 1 to 4 the stats stay
     * as they are. It then rebuilds actionSkills. The multiplier picks a tier in steps of ten:
     * above 90 gives skill level 10, 81 to 90 gives level 9, and so on down to 10 or less, which
     * gives level 1. Lower tiers give fewer skills. Example: level 2 with multiplier 75 makes
     * maxHp 525 and gives type 2 spells 7, 8, 9 and 10 at level 8.
     */
    public final void applyLevel(int level, int multiplier) {
        switch (level) {
            case 1:
                this.scaleBaseStats(600, 800, 100, 160, 90, 20, 30, 25, 40, 15, 80, 10, multiplier);
                break;
            case 2:
                this.scaleBaseStats(700, 600, 110, 120, 100, 20, 30, 50, 50, 20, 10, 10, multiplier);
                break;
            case 3:
                this.scaleBaseStats(600, 400, 140, 220, 110, 60, 30, 30, 20, 100, 10, 10, multiplier);
                break;
            case 4:
                this.scaleBaseStats(800, 200, 110, 450, 1140, 15, 70, 20, 30, 30, 10, 40, multiplier);
        }

        // Cleared first because each updateActionSkill(..., 0) below appends; without this,
        // calling applyLevel again would stack a second skill set on the first.
        this.actionSkills = null;
        // The ranges below do not overlap and together cover every int, so exactly one tier runs.
        // Only types 1 to 4 have cases; any other type ends with actionSkills null.
        if (multiplier > 90) {
            switch (this.type) {
                // Type 0 gets no skills at this tier or any other.
                case 0:
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(28, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(27, 10, null), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(10, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(11, 10, null), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 10, null), (byte) 0);
                    this.updateActionSkill(Spell.create(50, 10, "_play"), (byte) 0);
                    break;
                case 4:
                    this.updateActionSkill(Spell.create(41, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(43, 10, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(45, 10, "_play"), (byte) 0);
            }
        }

        // In the 81 to 90 tier each of types 1 to 4 gets four skills at level 9. The order of the
        // cases has no effect because each ends in a break.
        if (multiplier <= 90 && multiplier > 80) {
            switch (this.type) {
                case 4:
                    this.updateActionSkill(Spell.create(41, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(43, 9, "_play"), (byte) 0);
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 9, null), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 9, null), (byte) 0);
                    this.updateActionSkill(Spell.create(28, 9, null), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 9, null), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 9, null), (byte) 0);
                    this.updateActionSkill(Spell.create(10, 9, null), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 9, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 9, null), (byte) 0);
                    this.updateActionSkill(Spell.create(50, 9, "_play"), (byte) 0);
            }
        }

        if (multiplier <= 80 && multiplier > 70) {
            switch (this.type) {
                case 4:
                    this.updateActionSkill(Spell.create(41, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(43, 8, "_play"), (byte) 0);
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 8, null), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 8, null), (byte) 0);
                    this.updateActionSkill(Spell.create(28, 8, null), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 8, null), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 8, null), (byte) 0);
                    this.updateActionSkill(Spell.create(10, 8, null), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 8, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 8, null), (byte) 0);
                    this.updateActionSkill(Spell.create(50, 8, "_play"), (byte) 0);
            }
        }

        // From this tier down, most of the skills pass the "_play" suffix to Spell.create instead
        // of null.
        if (multiplier <= 70 && multiplier > 60) {
            switch (this.type) {
                case 4:
                    this.updateActionSkill(Spell.create(41, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(43, 7, "_play"), (byte) 0);
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(28, 7, "_play"), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(10, 7, null), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 7, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(50, 7, "_play"), (byte) 0);
            }
        }

        if (multiplier <= 60 && multiplier > 50) {
            switch (this.type) {
                case 4:
                    this.updateActionSkill(Spell.create(41, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(43, 6, "_play"), (byte) 0);
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(28, 6, "_play"), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(10, 6, "_play"), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 6, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(50, 6, "_play"), (byte) 0);
            }
        }

        // From 50 down the skill count falls: three skills here and in the next tier, then two,
        // then one.
        if (multiplier <= 50 && multiplier > 40) {
            switch (this.type) {
                case 4:
                    this.updateActionSkill(Spell.create(41, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(44, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(42, 5, "_play"), (byte) 0);
                    break;
                case 1:
                    this.updateActionSkill(Spell.create(24, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(25, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(26, 5, "_play"), (byte) 0);
                    break;
                case 2:
                    this.updateActionSkill(Spell.create(7, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(8, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(9, 5, "_play"), (byte) 0);
                    break;
                case 3:
                    this.updateActionSkill(Spell.create(48, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(49, 5, "_play"), (byte) 0);
                    this.updateActionSkill(Spell.create(47, 5, "_play"), (byte) 0);
            }
        }

        if (multiplier <= 40 && multiplier > 30) {
            switch(this.type)
            {
                case 4:
                    updateActionSkill(Spell.create(41, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(44, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(42, 4, "_play"), (byte)0);
                    break;

                case 1:
                    updateActionSkill(Spell.create(24, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(25, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(26, 4, "_play"), (byte)0);
                    break;

                case 2:
                    updateActionSkill(Spell.create(7, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(8, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(9, 4, "_play"), (byte)0);
                    break;

                case 3:
                    updateActionSkill(Spell.create(48, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(49, 4, "_play"), (byte)0);
                    updateActionSkill(Spell.create(47, 4, "_play"), (byte)0);
                    break;
            }
        }

        if(multiplier <= 30 && multiplier > 20)
            switch(type)
            {
                case 4:
                    updateActionSkill(Spell.create(41, 3, "_play"), (byte)0);
                    updateActionSkill(Spell.create(44, 3, "_play"), (byte)0);
                    break;

                case 1:
                    updateActionSkill(Spell.create(24, 3, "_play"), (byte)0);
                    updateActionSkill(Spell.create(25, 3, "_play"), (byte)0);
                    break;

                case 2:
                    updateActionSkill(Spell.create(7, 3, "_play"), (byte)0);
                    updateActionSkill(Spell.create(8, 3, "_play"), (byte)0);
                    break;

                case 3:
                    updateActionSkill(Spell.create(48, 3, "_play"), (byte)0);
                    updateActionSkill(Spell.create(49, 3, "_play"), (byte)0);
                    break;
            }
        if(multiplier <= 20 && multiplier > 10)
            switch(type)
            {
                case 4:
                    updateActionSkill(Spell.create(41, 2, "_play"), (byte)0);
                    break;

                case 1:
                    updateActionSkill(Spell.create(24, 2, "_play"), (byte)0);
                    break;

                case 2:
                    updateActionSkill(Spell.create(7, 2, "_play"), (byte)0);
                    break;

                case 3:
                    updateActionSkill(Spell.create(48, 2, "_play"), (byte)0);
                    break;
            }
        // Any multiplier of 10 or less lands here, including zero and negative values. Stats were
        // already scaled by the same value, so a multiplier of 0 leaves every scaled stat at 0.
        if(multiplier <= 10)
            switch(type)
            {
                case 1:
                    updateActionSkill(Spell.create(24, 1, "_play"), (byte)0);
                    break;

                case 2:
                    updateActionSkill(Spell.create(7, 1, "_play"), (byte)0);
                    break;

                case 3:
                    updateActionSkill(Spell.create(48, 1, "_play"), (byte)0);
                    break;

                case 4:
                    updateActionSkill(Spell.create(41, 1, "_play"), (byte)0);
                    break;
            }
    }


    /**
     * Draws a ground shadow under the sprite, except in sequence 1 for certain kind and type
     * pairs, where only the sprite is drawn. The shadow is drawn before the sprite so the monster
     * appears over it.
     */
    public final void draw(Graphics g)
    {
        switch (getCurrentSequence())
        {
            default:
                break;

            // In sequence 1, kind 0 or 1 monsters of type 2 or 5, and other-kind monsters of type
            // 0, return early without a shadow. All other cases fall through to the shadowed path.
            case 1:
                switch(kind)
                {
                    default:
                        switch(type)
                        {
                            case 0:
                                super.draw(g);
                                return;
                        }
                        break;

                    case 0:
                    case 1:
                        switch(type)
                        {
                            case 2:
                            case 5:
                                super.draw(g);
                                return;
                        }
                        break;
                }
                break;
        }
        // The shadow sprite is moved to this monster's position on every call before it is drawn.
        Easygame.Main.GameAssets.shadowSprite.setPosition(posX, posY);
        switch(type)
        {
            // Type 29 is drawn without a shadow.
            case 29:
                break;

            default:
                Easygame.Main.GameAssets.shadowSprite.setCurrentFrame(0);
                Easygame.Main.GameAssets.shadowSprite.draw(g);
                break;
        }
        super.draw(g);
    }

    /**
     * Draws only the sprite and skips the shadow logic in draw.
     */
    public final void drawSpriteBase(Graphics g)
	{
		super.draw(g);
	}
    // s holds "id,level," pairs
    private void loadSkills(String s, boolean passive)
    {
        // Each pass reads two tokens, id then level, because i advances once inside the body and
        // again in the loop header. Example: "51,1," as a passive list creates Spell.create(51, 1,
        // "") in passive slot 0.
        ObjectList arraylist = RecordStoreHelper.split(s, ",");
        int count = 0;
        int i = 0;
        for(int j = arraylist.size(); i < j; i++)
        {
            int k = Integer.parseInt(arraylist.get(i++).toString());
            int l = Integer.parseInt(arraylist.get(i).toString());
            if(passive)
            {
                passiveSkills[count++] = Spell.create(k, l, "");
                continue;
            }
            // kind must already be parsed here, and the constructor reads args[14] before either
            // skill list. Action skills get the "_npc" suffix for kinds 0 and 1 and "_play" for
            // other kinds.
            switch(kind)
            {
                case 0:
                case 1:
                    actionSkills[count++] = Spell.create(k, l, "_npc");
                    break;

                default:
                    actionSkills[count++] = Spell.create(k, l, "_play");
                    break;
            }
        }

    }
    /**
     * Returns null when there is no drop list, when the list is empty, or when the chosen id is
     * negative; otherwise it returns the material for that id. One entry is chosen with
     * MathUtil.randomInt(0, size). Example: "21,0," yields material 21 or material 0.
     */
    public final GameItem getDropItem()
    {
        if(dropConfig != null && !dropConfig.equals(""))
        {
            ObjectList arraylist = RecordStoreHelper.split(dropConfig, ",");
            int i;
            if((i = Integer.parseInt((String)arraylist.get(MathUtil.randomInt(0, arraylist.size())))) < 0)
                return null;
            else
                return GameItem.createMaterial(i);
        } else
        {
            return null;
        }
    }
    public final byte getActionFlag()
    {
        return actionFlag;
    }
    public final void setActionFlag(byte byte0)
    {
        actionFlag = byte0;
    }
    public final Spell[] getPassiveSkills()
    {
        return passiveSkills;
    }
    /**
     * Clamps to the range 0 to 999: 1200 becomes 999 and -5 becomes 0. Current mp is not lowered
     * to match.
     */
    public final void setMaxMp(int i)
    {
        maxMp = i;
        maxMp = maxMp >= 0 ? maxMp : 0;
        maxMp = maxMp <= 999 ? maxMp : 999;
    }
    public final int getMaxMp()
    {
        return maxMp;
    }

    public final int getMp()
    {
        return mp;
    }

    /**
     * Caps the value at maxMp but sets no lower bound, so a negative value is stored as given.
     * Both values are also printed to the console.
     */
    public final void setMp(int i)
    {
        mp = i;
        mp = mp <= maxMp ? mp : maxMp;
        System.out.println((new StringBuffer()).append("crrMP的值是：").append(mp).toString());
        System.out.println((new StringBuffer()).append("mp的值是：").append(maxMp).toString());
    }
    public final int getDefense()
    {
        return defense;
    }
    /**
     * Negative values become 0 before any damage formula subtracts defense.
     */
    public final void setDefense(int i)
    {
        defense = i;
        defense = defense >= 0 ? defense : 0;
    }
    public final int getSpeed()
    {
        return speed;
    }
    /**
     * Values below 1 become 1.
     */
    public final void setSpeed(int i)
    {
        speed = i;
        speed = speed >= 1 ? speed : 1;
    }
    public final int getHpDelta()
    {
        return hpDelta;
    }
    /**
     * Clears the heal amount recorded by addBuff or healFromItem.
     */
    public final void resetHpDelta(int i)
    {
        hpDelta = 0;
    }
    public final int getHp()
    {
        return hp;
    }
    /**
     * Clamps hp to the range 0 to maxHp: with maxHp 35, setHp(50) stores 35 and setHp(-5) stores
     * 0. tickEffects, addBuff and healFromItem all go through here, so their hp changes are
     * clamped too.
     */
    public final void setHp(int i)
    {
        hp = i;
        hp = hp <= 0 ? 0 : hp;
        hp = hp >= maxHp ? maxHp : hp;
    }
    public final int getMaxHp()
    {
        return maxHp;
    }
    /**
     * Sets the maximum without clamping hp. hp above the new maximum stays until the next setHp.
     */
    public final void setMaxHp(int i)
    {
        maxHp = i;
    }
    /**
     * posX and posY are the inherited sprite coordinates. restoreLocation writes them back
     * directly instead of calling setPosition.
     */
    public final void saveLocation()
    {
        savedX = posX;
        savedY = posY;
    }

    public final void restoreLocation()
    {
        posX = savedX;
        posY = savedY;
    }
    public final int getResistDark()
    {
        return resistDark;
    }

    public final void setResistDark(int i)
    {
        resistDark = i;
    }

    public final int getResistFire()
    {
        return resistFire;
    }

    public final void setResistFire(int i)
    {
        resistFire = i;
    }

    public final int getResistLight()
    {
        return resistLight;
    }

    public final void setResistLight(int i)
    {
        resistLight = i;
    }

    public final int getResistEarth()
    {
        return resistEarth;
    }

    public final void setResistEarth(int i)
    {
        resistEarth = i;
    }

    public final int getResistWater()
    {
        return resistWater;
    }

    public final void setResistWater(int i)
    {
        resistWater = i;
    }

    public final int getResistWind()
    {
        return resistWind;
    }

    public final void setResistWind(int i)
    {
        resistWind = i;
    }

    /**
     * Scales baseDamage by a percentage from MathUtil.randomInt(80, 120) with integer division:
     * baseDamage 10 with a roll of 80 gives 8, and with a roll of 119 gives 11.
     */
    public final int rollDamage()
    {
        return baseDamage * MathUtil.randomInt(80, 120) / 100;
    }

    public final int getBaseDamage()
    {
        return baseDamage;
    }

    public final void setBaseDamage(int i)
    {
        baseDamage = i;
    }
    /**
     * Returns the live list, or null when no effect is active.
     */
    public final ObjectList getEffectList()
    {
        return effectList;
    }
    /**
     * Empties both lists but leaves them non-null. Stat changes made by applyBuffStat stay in
     * place, because only an expiring buff in tickEffects subtracts them.
     */
    public final void clearEffects()
    {
        if(effectList != null)
            effectList.clear();
        if(buffList != null)
            buffList.clear();
    }
    public final int getAttackRange()
    {
        return attackRange;
    }
    public final int getEvasion()
    {
        return evasion;
    }
    public final void setEvasion(int i)
    {
        evasion = i;
    }
    // 幸运（属性界面显示）
    public final int getLuck()
    {
        return luck;
    }
    public final String getName()
    {
        return name;
    }
    public final byte getKind()
    {
        return kind;
    }

    public final void setKind(byte byte0)
    {
        kind = byte0;
    }
    public final int getActionPoints()
    {
        return actionPoints;
    }
    /**
     * Negative values become 0.
     */
    public final void setActionPoints(int i)
    {
        actionPoints = i;
        actionPoints = actionPoints <= 0 ? 0 : actionPoints;
    }
    /**
     * Moves status on by one turn. A buff whose last turn ends reverses the stat change
     * applyBuffStat made and is removed. An effect deals its per-turn damage first and then counts
     * down. Both lists are walked from the end, so removing an entry does not shift the entries
     * still to be visited. pendingDamage ends as the hp lost this turn: with hp 100 and effect 59
     * active, hp drops to 80 and pendingDamage is 20.
     */
    public final void tickEffects()
    {
        // Cleared every turn so the previous turn's flag does not carry into this one.
        actionFlag = -1;
        int i = hp;
        if(buffList != null)
        {
            int j = buffList.size() - 1;
            for(; j >= 0; j--)
            {
                Spell state;
                // A buff with 1 turn left expires now, rather than dropping to 0 and lasting
                // another tick.
                if((state = (Spell)buffList.get(j)).getTurnsLeft() - 1 <= 0)
                {
                    // Each case subtracts getPower() from the same stats that applyBuffStat raised
                    // for that id. Ids with no stat change, such as the heal buff 9, are only
                    // removed.
                    switch(state.getSpellId())
                    {
                        case 40:
                            speed -= state.getPower();
                            break;

                        case 27:
                            resistEarth -= state.getPower();
                            resistWind -= state.getPower();
                            resistLight -= state.getPower();
                            resistWater -= state.getPower();
                            resistFire -= state.getPower();
                            break;

                        case 28:
                            resistLight -= state.getPower();
                            break;

                        case 10:
                            resistWater -= state.getPower();
                            break;

                        case 36:
                            poisonFang = false;
                            break;
                    }
                    buffList.remove(state);
                    // A null list is the empty state that every other method checks for.
                    if(buffList.size() == 0)
                    {
                        buffList = null;
                    }

                } else
                {
                    state.setTurnsLeft(state.getTurnsLeft() - 1);
                    buffList.set(state, j);
                }
                state.release();


            }

        }
        if(effectList != null)
        {
            int i1 = effectList.size() - 1;
            for(; i1 >= 0; i1--)
            {
                Spell action;
                // The damage below is dealt before the expiry check, so an effect also deals
                // damage on its final turn.
                int j1 = (action = (Spell)effectList.get(i1))
                .getTurnsLeft() - 1;
                switch(action.getSpellId())
                {
                    // Id 59 takes a flat 20 and id 63 takes the effect's power. Both go through
                    // setHp, so hp never falls below 0.
                    case 59:
                        setHp(hp - 20);
                        break;

                    case 63:
                        setHp(hp - action.getPower());
                        break;
                }
                if(j1 <= 0)
                {
                    switch(action.getSpellId())
                    {
                        // When the slow (id 12) ends, slowedSpeed is set back to the current
                        // speed.
                        case 12:
                            slowedSpeed = speed;
                            break;
                    }
                    effectList.removeAt(i1);
                    if(effectList.size() == 0)
                    {
                        effectList = null;
                    }
                } else
                {
                    action.setTurnsLeft(j1);
                    effectList.set(action, i1);
                }
            }

        }
        // Worked example: hp 30 and effect 63 with power 50 leave hp at 0, so pendingDamage is 30,
        // not 50.
        pendingDamage = i - hp;
    }

    /**
     * Draws one icon per active effect from left to right, 16 pixels apart (index << 4 puts the
     * third icon at x + 32). Buffs get no icons. Ids without a case keep whatever frame the icon
     * sprite last showed.
     */
    public final void drawEffects(Graphics g, AnimatedSprite stateIcons, int x, int y)
    {
        if(effectList == null)
        {
            return;
        }
        // Narrowed to a byte, so the loop counts correctly only up to 127 effects.
        byte count = (byte)effectList.size();

        byte index = 0;
        while(index < count)
        {
            Spell state ;
            state = (Spell)effectList.get(index);
            int xCoord = (index << 4);
            stateIcons.setPosition(x + xCoord, y);
            switch (state.getSpellId())
            {
                default:
                    break;

                case 37:
                    stateIcons.setCurrentFrame(4);
                    break;

                case 32:
                    stateIcons.setCurrentFrame(2);
                    break;

                case 39:
                    stateIcons.setCurrentFrame(6);
                    break;

                case 38:
                    stateIcons.setCurrentFrame(1);
                    break;

                case 12:
                    stateIcons.setCurrentFrame(7);
                    break;

                case 59:
                    stateIcons.setCurrentFrame(0);
                    break;
            }
            stateIcons.draw(g);
        index++;
        }
 }


    /**
     * Adds a timed effect, or replaces in place an existing one with the same id and level. A new
     * id and level pair is appended only when the scan reaches the last index without a match. The
     * slow (id 12) sets slowedSpeed when it is appended; a replacement leaves slowedSpeed as it
     * was.
     */
    public final void addEffect(Spell skill)
    {
        if(effectList == null)
        {
            effectList = new ObjectList(1);
            effectList.add(skill);
            switch(skill.getSpellId())
            {
                case 12:
                    // Computed from the speed at the moment the effect is added. Later speed
                    // changes do not update it until the effect expires.
                    slowedSpeed = speed - speed * skill.getPower() ;
                    break;
            }
        } else
        {
            byte byte0 = (byte)effectList.size();
            for(int i = 0; i < byte0; i++)
            {
                Spell skill1;
                if((skill1 = (Spell)effectList.get(i)).getSpellId() != skill.getSpellId() || skill1.getSkillLevel() != skill.getSkillLevel())
                {
                    if(i == byte0 - 1)
                    {
                        effectList.add(skill);
                        switch(skill.getSpellId())
                        {
                            case 12:
                                slowedSpeed = speed - speed * skill.getPower() ;
                                break;
                        }
                    }
                } else
                {
                    effectList.set(skill, i);
                    break;
                }
            }

        }

    }
    /**
     * Records a buff as a new Spell instead of storing the caller's object, so later changes to
     * the caller's spell do not alter the running buff. The new Spell's level is always 1, so an
     * existing buff with the same id is replaced in place, which refreshes its turns without
     * applying its stat change again. Only a new id calls applyBuffStat.
     */
    public final void addBuff(Spell skill)
    {
        Spell state;
        (state = new Spell()).setName(skill.getName());
        state.setSpellId(skill.getSpellId());
        state.setBasePower(skill.getPower());
        state.setSkillLevel(1);
        state.setTurnsLeft(skill.getDuration());
        switch (state.getSpellId())
        {
            default:
                break;

            // The heal buff (id 9) heals at once by the buff's power, records the real gain in
            // hpDelta, and uses up one of its turns straight away. Example: hp 30 of 35 plus 20
            // gives hpDelta 5.
            case 9:
                int i = hp;
                setHp(hp + state.getPower());
                hpDelta = hp - i;
                state.setTurnsLeft(state.getTurnsLeft() - 1);
                break;
        }
        if(buffList == null)
        {
            buffList = new ObjectList();
            buffList.add(state);
            applyBuffStat(state);
        } else
        {
            byte elementCount = (byte)buffList.size();
            for(byte currentIndex = 0; currentIndex < elementCount; currentIndex++)
            {
                Spell existingState;
                if((existingState = (Spell)buffList.get(currentIndex)).getSkillLevel() != state.getSkillLevel() || state.getSpellId() != existingState.getSpellId())
                {
                    if(currentIndex == elementCount - 1)
                    {
                        buffList.add(state);
                        applyBuffStat(state);
                    }
                } else
                {
                    buffList.set(state, currentIndex);
                    break;
                }
            }

        }
    }
    /**
     * Raises the stats tied to a buff id. tickEffects subtracts the same amounts when the buff
     * expires, so the two switches must be kept in step.
     */
    private void applyBuffStat(Spell skill)
    {
        switch (skill.getSpellId())
        {
            case 40:
                speed += skill.getPower();
                break;

            case 36:
                poisonFang = true;
                break;

            case 27:
                resistEarth += skill.getPower();
                resistWind += skill.getPower();
                resistLight += skill.getPower();
                resistWater += skill.getPower();
                resistFire += skill.getPower();
                break;

            case 28:
                resistLight += skill.getPower();
                break;

            case 10:
                resistWater += skill.getPower();
                break;
        }
    }
    /**
     * Drops the name and the drop list. After this, getName returns null and getDropItem returns
     * null.
     */
    public final void release()
    {
        name = null;
        dropConfig = null;
    }
    public final Spell[] getActionSkills()
    {
        return actionSkills;
    }
    public final int getType()
    {
        return type;
    }
    /**
     * Narrowed to a byte, so values above 127 wrap: 200 is stored as -56.
     */
    public final void setType(int i)
    {
        type = (byte)i;
    }
    public final int getPendingDamage()
    {
        return pendingDamage;
    }
    public final void clearPendingDamage()
    {
        pendingDamage = 0;
    }
    public final boolean isCounterAttack()
    {
        return counterAttack;
    }
    public final void setCounterAttack(boolean flag)
    {
        counterAttack = flag;
    }
    public final boolean hasRend()
    {
        return rending;
    }
    public final byte getRendChance()
    {
        return rendChance;
    }


    public final boolean hasPoisonFang()
    {
        return poisonFang;
    }

    /**
     * Stores four times the first argument: i = 5 gives 20.
     */
    public final void setPendingDamage(int i, int x)
    {
        pendingDamage = i << 2;
    }

    /**
     * Works out damage after defense. 0 stays 0, any amount up to defense becomes 1, and above
     * that the excess is capped at hp. With defense 10, an input of 25 gives 15, or 12 if hp is
     * 12.
     */
    public final void applyDefenseDamage(int skillShieldDamage)
    {
        if(skillShieldDamage == 0)
        {
            pendingDamage = 0;
            return;
        }
        if(skillShieldDamage <= defense)
        {
            pendingDamage = 1;
            return;
        } else
        {
            pendingDamage = skillShieldDamage - defense;
            pendingDamage = pendingDamage >= hp ? hp : pendingDamage;
            return;
        }
    }

    /**
     * Works out a physical hit into pendingDamage and switches the sprite to sequence 0. Defending
     * doubles defense, and a critical doubles the result after defense. Because << binds looser
     * than -, damage - defense << 1 means (damage - defense) * 2. With damage 50 and defense 10: a
     * normal hit gives 40, defending 30, a critical 80, and a critical while defending 60.
     */
    public final void computeHitDamage(int damage, boolean defending, boolean critical)
    {
        if(critical)
        {
            if(defending)
            {
                pendingDamage = (damage - (defense << 1) << 1);
            } else
            {
                pendingDamage = (damage - defense << 1);
            }
        } else
        if(defending)
        {
            pendingDamage = damage - (defense << 1);
        } else
        {
            pendingDamage = damage - defense;
        }
        // The cap comes before the floor, so with hp 0 the damage still ends as 1.
        pendingDamage = pendingDamage >= hp ? hp : pendingDamage;
        pendingDamage = pendingDamage <= 0 ? 1 : pendingDamage;
        System.out.println((new StringBuffer()).append("subHP = ").append(pendingDamage).toString());
        setCurrentSequence(0);
    }

    /**
     * Kinds 0 and 1 treat resistance as a percentage: power 100 with resistance 25 deals 75, and
     * with resistance -25 deals 125. Other kinds subtract it as a flat amount: power 100 minus 25
     * gives 75. Spell id 46 always deals 70, before the hp cap and the minimum of 1.
     */
    public final void applySkillDamage(Spell skill)
    {
        switch(kind)
        {
            case 0:
            case 1:
                int i = getResistance(skill.getElement());
                pendingDamage = skill.getPower() - skill.getPower() * i / 100;
                break;

            default:
                pendingDamage = skill.getPower() - getResistance(skill.getElement());
                break;
        }

        if (skill.getSpellId() == 46) {
            pendingDamage = 70;
        }

        pendingDamage = pendingDamage >= hp ? hp : pendingDamage;
        pendingDamage = pendingDamage <= 0 ? 1 : pendingDamage;
        setCurrentSequence(0);
    }

    public final void refillMp()
    {
        mp = maxMp;
    }

    public final void refillHp()
    {
        hp = maxHp;
    }

    /**
     * Maps an element code to the stat that resists it: 0 fire, 1 water, 2 earth, 3 wind, 4 light,
     * 5 dark, and 7 uses defense. Any other code, such as 6, returns 0, so those skills meet no
     * resistance.
     */
    private int getResistance(int i)
    {
        switch (i)
        {
            case 7:
                return defense;

            case 5:
                return resistDark;

            case 4:
                return resistLight;

            case 3:
                return resistWind;

            case 2:
                return resistEarth;

            case 1:
                return resistWater;

            case 0:
                return resistFire;
        }
        return 0;
    }

    /**
     * Swaps the first skill whose id matches oldSkill's. When the new skill has target type 8, the
     * passive array is searched: the old skill's bonus is removed (mode 2) and the new one added
     * (mode 0) before the swap. Otherwise the action array is searched and stats do not change.
     * With no match nothing changes, and the array searched must not be null.
     */
    public final void replaceSkill(Spell oldSkill, Spell newSkill)
    {
        switch (newSkill.getTargetType())
        {
            case 8:
                int i = 0;
                for(int j = passiveSkills.length; i < j; i++)
                    if(passiveSkills[i].getSpellId() == oldSkill.getSpellId())
                    {
                        applyStatChange(oldSkill, (byte)2);
                        applyStatChange(newSkill, (byte)0);
                        passiveSkills[i] = newSkill;
                        return;
                    }

                return;

            default:
                int index = 0;
                for(int count = actionSkills.length; index < count; index++)
                    if(actionSkills[index].getSpellId() == oldSkill.getSpellId())
                    {
                        actionSkills[index] = newSkill;
                        return;
                    }

                return;
        }
    }

    /**
     * actionType 0 appends the skill and adds its bonus. 1 replaces the entry with the same id and
     * applies mode 1. 2 removes the entry and reverses its bonus. Other values do nothing, and
     * modes 1 and 2 need a non-null array.
     */
    public final void updatePassiveSkill(Spell skill, byte actionType)
    {
        switch (actionType)
        {
            default:
                break;

            case 0:
                if(passiveSkills == null)
                {
                    passiveSkills = new Spell[1];
                    passiveSkills[0] = skill;
                    applyStatChange(skill, actionType);
                } else
                {
                    // The array grows by one slot per add, copying every existing entry into the
                    // new array.
                    int i = passiveSkills.length;
                    Spell temp[] = new Spell[i + 1];
                    for(int j = 0; j < i; j++)
                        temp[j] = passiveSkills[j];

                    temp[i] = skill;
                    passiveSkills = temp;
                    applyStatChange(skill, actionType);
                }
                break;

            case 1:
                int k = 0;
                for(int k1 = passiveSkills.length; k < k1; k++)
                    if(skill.getSpellId() == passiveSkills[k].getSpellId())
                    {
                        passiveSkills[k] = skill;
                        break;
                    }

                applyStatChange(skill, actionType);
                break;

            case 2:
                int l = 0;
                int l1 = passiveSkills.length;
                for(; l < l1; l++)
                    if(skill.getSpellId() != passiveSkills[l].getSpellId())
                        continue;
                    else
                    {
                        applyStatChange(skill, actionType);
                        // Shifts later entries left over the match: removing B from [A, B, C]
                        // gives [A, C, C], and the trim below keeps the first two.
                        for(int i2 = l; i2 < l1 && i2 != l1 - 1; i2++)
                            passiveSkills[i2] = passiveSkills[i2 + 1];

                    }

                // Copies all but the last slot into an array one shorter. A result of length 0
                // becomes null, the empty state the other methods check for.
                Spell temp[] = new Spell[l1 - 1];
                for(int j2 = 0; j2 < l1 - 1; j2++)
                    temp[j2] = passiveSkills[j2];

                passiveSkills = temp;
                l1 = passiveSkills.length;
                if(l1 == 0)
                    passiveSkills = null;
                break;
        }
    }

    /**
     * Mode 0 adds the skill's power to the stat tied to its id, and mode 2 subtracts it. Mode 1
     * subtracts power and then adds power + basePower, a net change of basePower: defense 20 with
     * power 5 and basePower 3 becomes 23. Id 58 changes rendChance and rending, 51 maxHp, 52
     * maxMp, 53 speed, 54 defense and 55 baseDamage; other ids change nothing.
     */
    private void applyStatChange(Spell skill, byte actionType)
    {
        switch(actionType)
        {
            case 0:
                switch(skill.getSpellId())
                {
                    case 58:
                        rendChance += skill.getPower();
                        rending = true;
                        break;

                    case 51:
                        maxHp += skill.getPower();
                        break;

                    case 52:
                        maxMp += skill.getPower();
                        break;

                    case 53:
                        speed += skill.getPower();
                        break;

                    case 54:
                        defense += skill.getPower();
                        break;

                    case 55:
                        baseDamage += skill.getPower();
                        break;
                }
                break;

            case 1:
                switch(skill.getSpellId())
                {
                    case 58:
                        rendChance -= skill.getPower();
                        rendChance += skill.getPower() + skill.getBasePower();
                        rending = true;
                        break;

                    case 51:
                        maxHp -= skill.getPower();
                        maxHp += skill.getPower() + skill.getBasePower();
                        break;

                    case 52:
                        maxMp -= skill.getPower();
                        maxMp += skill.getPower() + skill.getBasePower();
                        break;

                    case 53:
                        speed -= skill.getPower();
                        speed += skill.getPower() + skill.getBasePower();
                        break;

                    case 54:
                        defense -= skill.getPower();
                        defense += skill.getPower() + skill.getBasePower();
                        break;

                    case 55:
                        baseDamage -= skill.getPower();
                        baseDamage += skill.getPower() + skill.getBasePower();
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch(skill.getSpellId())
                {
                    case 58:
                        rendChance -= skill.getPower();
                        // Rending stays on only while some rend chance is left: two rend passives
                        // of 5 each leave 5 after one is removed, so rending stays true.
                        rending = rendChance > 0;
                        break;

                    case 51:
                        maxHp -= skill.getPower();
                        break;

                    case 52:
                        maxMp -= skill.getPower();
                        break;

                    case 53:
                        speed -= skill.getPower();
                        break;

                    case 54:
                        defense -= skill.getPower();
                        break;

                    case 55:
                        baseDamage -= skill.getPower();
                        break;
                }
                break;
        }
    }

    /**
     * Same three modes as updatePassiveSkill, without stat changes: 0 appends, 1 replaces the
     * first entry with a matching id, and 2 removes it and shrinks the array. Modes 1 and 2 need a
     * non-null array, and mode 2 on a one-element array leaves actionSkills null.
     */
    public final void updateActionSkill(Spell spell, byte actionType)
    {
        int i;
        Spell cp[];
        switch(actionType)
        {
            case 0:
                if(actionSkills == null)
                {
                    actionSkills = new Spell[1];
                    actionSkills[0] = spell;
                } else
                {
                    i = actionSkills.length;
                    cp = new Spell[i + 1];
                    for(int j = 0; j < i; j++)
                        cp[j] = actionSkills[j];

                    cp[i] = spell;
                    actionSkills = cp;
                }
                break;

            case 1:
                i = actionSkills.length;
                int k = 0;
                while(k < i)
                {
                    if(actionSkills[k].getSpellId() != spell.getSpellId())
                    {
                        k++;
                        continue;
                    }
                    actionSkills[k] = spell;
                    break;
                }
                break;

            case 2:
                int l = actionSkills.length;
                int l1 = 0;
                while(l1 < l)
                {
                    if(actionSkills[l1].getSpellId() != spell.getSpellId())
                    {
                        l1++;
                        continue;
                    }
                    // The i1 != l - 1 test stops before the last slot, so i1 + 1 never runs past
                    // the end.
                    for(int i1 = l1; i1 < l && i1 != l - 1; i1++)
                        actionSkills[i1] = actionSkills[i1 + 1];

                    break;
                }
                cp = new Spell[l - 1];
                for(int j1 = 0; j1 < l - 1; j1++)
                    cp[j1] = actionSkills[j1];

                actionSkills = cp;
                l = actionSkills.length;
                if(l == 0)
                    actionSkills = null;
                break;
        }
    }

    /**
     * Heals by the skill's power through setHp and records the clamped gain in hpDelta.
     */
    public final void healFromItem(Spell skill)
    {
        int i = hp;
        setHp(hp + skill.getPower());
        hpDelta = hp - i;
    }

    /**
     * Applies a consumable and returns {hp gained, mp gained}, or null for an id it does not
     * handle. Items 65 to 68 add their hp, 69 and 70 add their mp, and 71 fills both. Item 72
     * revives: it resets the sequence and restores a third of max hp and mp, so maxHp 90 and hp 0
     * give 30. Gains are measured after capping, so a potion used at full hp reports 0.
     */
    public final int[] useItem(GameItem item)
    {
        // At 0 hp every item other than 72 is refused and reports {0, 0}, which differs from the
        // null returned for an unhandled id.
        if(item.getId() != 72 && hp == 0)
            return new int[] {
                0, 0
            };
        int i = hp;
        int j = mp;
        int k = 0;
        int l = 0;
        switch (item.getId())
        {
            case 65:
            case 66:
            case 67:
            case 68:
                hp += item.getHp();
                hp = hp > maxHp ? maxHp : hp;
                k = hp - i;
                break;

            case 69:
            case 70:
                mp += item.getMp();
                mp = mp > maxMp ? maxMp : mp;
                l = mp - j;
                break;

            case 71:
                hp = maxHp;
                mp = maxMp;
                k = hp - i;
                l = mp - j;
                break;

            case 72:
                if(hp <= 0)
                    setCurrentSequence(0);
                hp += maxHp / 3;
                mp += maxMp / 3;
                hp = hp > maxHp ? maxHp : hp;
                mp = mp > maxMp ? maxMp : mp;
                k = hp - i;
                l = mp - j;
                break;

            default:
                return null;
        }
        // Taken as absolute values, so neither gain is ever negative.
        i = Math.abs(k);
        j = Math.abs(l);
        return (new int[] {
            i, j
        });
    }
    /**
     * Picks one action skill at random. If it has target type 2 the method returns null rather
     * than choosing again, so a caller can get null even when skills exist.
     */
    public final Spell pickRandomSkill()
    {
        if(actionSkills != null)
        {
            int index = MathUtil.randomInt(0, actionSkills.length);
            Spell skill = actionSkills[index];
            if (skill.getTargetType() == 2)
            {
                return null;
            }
            return skill;
        }
        return null;
    }

    /**
     * Looks up the parameter row for an id from 0 to 46 and builds a monster from it, loading the
     * sprite files on every call. Ids outside 0 to 46 leave args null, and the constructor cannot
     * read a null row.
     */
    public static Monster createMonster(int monsterId)
    {
        String args[];
        switch(monsterId)
        {
            default:
                args = null;
                break;

            case 0:
                // Worked row: type 0, maxHp 35, speed 10, baseDamage 10, evasion 3, and range 15,
                // which becomes 10 because kind is 0. Fire resistance is -25. There are no action
                // skills, one passive (51 at level 1), and the drop list is "21,".
                args = (new String[] {
                    "0", "boBoShou", "波波兽", "35", "10", "10", "3", "15", "0", "-25", 
                    "0", "0", "0", "0", "0", "0", "-1", "1", "51,1,", "21,"
                });
                break;

            case 1:
                args = (new String[] {
                    "1", "boBoShou", "大波波兽", "40", "10", "10", "4", "15", "25", "-25", 
                    "0", "0", "0", "0", "0", "0", "-1", "1", "51,1,", "21,0,"
                });
                break;

            case 2:
                args = (new String[] {
                    "2", "moGuGuai", "蘑菇怪", "40", "8", "10", "3", "15", "25", "-25", 
                    "0", "0", "0", "0", "0", "1", "6,1,", "1", "52,1,", "19,1,"
                });
                break;

            case 3:
                args = (new String[] {
                    "3", "manNiu", "蛮牛", "55", "11", "20", "2", "15", "0", "0", 
                    "-25", "25", "0", "0", "0", "1", "46,1,", "1", "54,1,", "29,28,"
                });
                break;

            case 4:
                args = (new String[] {
                    "4", "yeLang", "野狼", "50", "12", "23", "5", "15", "-25", "25", 
                    "0", "0", "0", "0", "0", "0", "-1", "1", "58,1,", "30,28,"
                });
                break;

            case 5:
                args = (new String[] {
                    "5", "yeZhu", "野猪", "140", "16", "38", "3", "2", "0", "0", 
                    "-25", "25", "0", "0", "0", "0", "-1", "1", "53,1,", "28,27,"
                });
                break;

            case 6:
                args = (new String[] {
                    "6", "she", "蛇", "90", "24", "46", "8", "1", "-25", "25", 
                    "0", "0", "0", "0", "0", "1", "36,1,", "1", "40,1,", "33,"
                });
                break;

            // This skill list has no trailing comma ("0,3,37,1"). The count field, 2 here, still
            // sets the array size, and the list holds exactly two pairs.
            case 7:
                args = (new String[] {
                    "7", "bianYiJiaChong", "变异甲虫", "117", "19", "54", "5", "1", "25", "-25", 
                    "0", "0", "0", "0", "0", "2", "0,3,37,1", "0", "-1", "1,"
                });
                break;

            case 8:
                args = (new String[] {
                    "8", "caoYao", "草妖", "140", "16", "62", "3", "0", "0", "0", 
                    "25", "-25", "0", "0", "0", "2", "45,1,39,1", "0", "-1", "24,"
                });
                break;

            case 9:
                args = (new String[] {
                    "9", "daZuiNiao", "大嘴鸟", "120", "25", "70", "8", "4", "-25", "25", 
                    "0", "0", "0", "0", "0", "1", "18,3,", "1", "55,1,", "29,21,"
                });
                break;

            case 10:
                args = (new String[] {
                    "10", "shuiGuai", "水怪", "250", "21", "82", "5", "5", "25", "-25", 
                    "0", "0", "0", "0", "0", "2", "7,4,38,1,", "1", "58,8,", "28,0,"
                });
                break;

            case 11:
                args = (new String[] {
                    "11", "qiangDao", "强盗", "240", "14", "94", "5", "7", "0", "0", 
                    "0", "0", "0", "0", "0", "1", "41,6,", "0", "-1", "11,65,"
                });
                break;

            case 12:
                args = (new String[] {
                    "12", "shiRenHua", "食人花", "251", "21", "87", "2", "3", "0", "0", 
                    "-25", "25", "0", "0", "0", "2", "9,5,12,1,", "0", "-1", "22,"
                });
                break;

            case 13:
                args = (new String[] {
                    "13", "shuiXiYi", "水蜥蜴", "360", "25", "110", "5", "8", "25", "-25", 
                    "0", "0", "0", "0", "0", "1", "7,6,", "0", "-1", "2,66,"
                });
                break;

            case 14:
                args = (new String[] {
                    "14", "huoXiYi", "火蜥蜴", "360", "25", "130", "5", "8", "0", "0", 
                    "25", "-25", "0", "0", "0", "1", "1,7,", "0", "-1", "4,34,"
                });
                break;

            case 15:
                args = (new String[] {
                    "15", "bianYiZhiZhu", "变异蜘蛛", "240", "30", "150", "10", "10", "0", "0", 
                    "25", "-25", "0", "0", "0", "3", "37,1,38,1,39,1,", "0", "-1", "33,"
                });
                break;

            case 16:
                args = (new String[] {
                    "16", "moHu", "魔虎", "360", "27", "170", "10", "10", "-25", "25", 
                    "0", "0", "0", "0", "0", "2", "12,1,18,4,", "1", "58,4,", "51,28,29,"
                });
                break;

            // A kind of 1 in args[14], as here, places the monster at the fixed screen-eighth
            // position and gives it percentage resistance and range 10.
            case 17:
                args = (new String[] {
                    "17", "shimoxiang", "石魔像I型", "3000", "30", "190", "20", "10", "0", "25", 
                    "-25", "25", "0", "0", "1", "2", "14,2,18,5,", "0", "-1", "3,0,1,11,"
                });
                break;

            case 18:
                args = (new String[] {
                    "18", "shiMoXiang", "石魔像", "2000", "35", "200", "25", "15", "0", "25", 
                    "-25", "25", "0", "0", "0", "2", "14,2,18,5,", "0", "-1", "0,1,11,"
                });
                break;

            case 19:
                args = (new String[] {
                    "19", "gangtieshouwei", "钢铁守卫I型", "4000", "27", "202", "12", "10", "25", "25", 
                    "25", "25", "25", "25", "1", "0", "-1", "1", "56,2,", "13,7,5,0,1,11,"
                });
                break;

            case 20:
                args = (new String[] {
                    "20", "gangTieShouWei", "钢铁守卫", "3000", "30", "226", "20", "15", "25", "25", 
                    "25", "25", "25", "25", "1", "0", "-1", "1", "56,3,", "7,5,0,1,11,"
                });
                break;

            case 21:
                args = (new String[] {
                    "21", "feiLong", "飞龙", "600", "50", "270", "17", "15", "-25", "25", 
                    "0", "0", "0", "0", "0", "3", "19,4,8,4,20,4,", "0", "-1", "46,47,36,37,"
                });
                break;

            case 22:
                args = (new String[] {
                    "22", "kuLou", "骷髅", "180", "36", "188", "16", "14", "0", "0", 
                    "0", "-25", "25", "0", "0", "1", "58,7,", "0", "-1", "0,1,"
                });
                break;

            case 23:
                args = (new String[] {
                    "23", "jiangShi", "僵尸", "380", "39", "170", "13", "10", "0", "0", 
                    "0", "0", "-25", "25", "0", "0", "-1", "1", "57,7,", "0,1,66,"
                });
                break;

            case 24:
                args = (new String[] {
                    "24", "heiAnWuShi", "黑暗巫师", "220", "42", "210", "10", "22", "0", "0", 
                    "0", "0", "-25", "25", "0", "2", "30,4,32,4,", "0", "-1", "31,32,7,"
                });
                break;

            case 25:
                args = (new String[] {
                    "25", "wuYao", "巫妖", "2800", "45", "224", "10", "24", "0", "0", 
                    "0", "0", "-25", "25", "1", "3", "30,5,32,5,31,6,", "0", "-1", "5,7,"
                });
                break;

            case 26:
                args = (new String[] {
                    "26", "huWei", "护卫", "480", "48", "170", "13", "10", "0", "0", 
                    "0", "0", "0", "0", "0", "1", "41,6", "0", "-1", "0,1,"
                });
                break;

            case 27:
                args = (new String[] {
                    "27", "ciKe", "刺客", "300", "51", "210", "16", "20", "0", "0", 
                    "0", "0", "0", "0", "0", "2", "42,5,44,5,", "1", "56,5,", "19,20,65,66,"
                });
                break;

            case 28:
                args = (new String[] {
                    "28", "moRen", "魔人", "500", "200", "220", "17", "0", "0", "0", 
                    "0", "-25", "25", "0", "0", "1", "44,6", "1", "53,7", "43,44,45,"
                });
                break;

            case 29:
                args = (new String[] {
                    "29", "heiQiShi", "黑骑士", "3000", "70", "244", "22", "19", "0", "0", 
                    "0", "0", "-25", "25", "1", "5", "30,7,32,6,31,7,33,8,34,8,", "0", "-1", "6,12,"
                });
                break;

            case 30:
                args = (new String[] {
                    "30", "huoJingLing", "火精灵", "400", "60", "170", "18", "13", "0", "0", 
                    "25", "-25", "0", "0", "0", "4", "0,8,1,8,2,8,3,8,", "0", "-1", "4,"
                });
                break;

            case 31:
                args = (new String[] {
                    "31", "huoZhiJingLingWang", "火精灵王", "4000", "69", "237", "20", "20", "0", "0", 
                    "25", "-25", "0", "0", "1", "6", "0,8,1,8,2,8,3,8,4,8,5,8,", "0", "-1", "4,13,"
                });
                break;

            case 32:
                args = (new String[] {
                    "32", "bingJingLing", "水精灵", "400", "60", "170", "18", "13", "0", "0", 
                    "-25", "25", "0", "0", "0", "4", "6,8,7,8,9,8,10,8,", "0", "-1", "2,"
                });
                break;

            case 33:
                args = (new String[] {
                    "33", "bingZhiJingLingWang", "水精灵王", "4000", "69", "237", "20", "20", "0", "0", 
                    "-25", "-25", "0", "0", "1", "6", "6,8,7,8,9,8,10,8,11,8,12,8,", "0", "-1", "2,13,"
                });
                break;

            case 34:
                args = (new String[] {
                    "34", "fengJingLing", "风精灵", "400", "60", "170", "18", "13", "-25", "25", 
                    "0", "0", "0", "0", "0", "4", "18,8,19,8,20,8,21,8,", "0", "-1", "3,"
                });
                break;

            case 35:
                args = (new String[] {
                    "35", "fengZhiJingLingWang", "风精灵王", "4000", "69", "237", "20", "20", "-25", "25", 
                    "0", "0", "0", "0", "1", "6", "18,8,19,8,20,8,21,8,22,8,23,8,", "0", "-1", "3,13,"
                });
                break;

            case 36:
                args = (new String[] {
                    "36", "tuJingLing", "土精灵", "400", "60", "170", "18", "13", "0", "0", 
                    "25", "-25", "0", "0", "0", "4", "12,8,13,8,14,8,15,8,", "0", "-1", "5,"
                });
                break;

            case 37:
                args = (new String[] {
                    "37", "tuZhiJingLingWang", "土精灵王", "4000", "69", "237", "20", "20", "0", "0", 
                    "25", "-25", "0", "0", "1", "6", "12,8,13,8,14,8,15,8,16,8,17,8,", "0", "-1", "5,13,"
                });
                break;

            case 38:
                args = (new String[] {
                    "38", "guangJingLing", "光精灵", "400", "60", "170", "18", "13", "0", "0", 
                    "0", "0", "25", "25", "0", "4", "24,8,25,8,26,8,27,8,", "0", "-1", "10,"
                });
                break;

            case 39:
                args = (new String[] {
                    "39", "guangZhiJingLingWang", "光精灵王", "4000", "69", "237", "20", "20", "0", "0", 
                    "0", "25", "-25", "0", "1", "6", "24,8,25,8,26,8,27,8,28,8,29,8,", "0", "-1", "10,13,"
                });
                break;

            case 40:
                args = (new String[] {
                    "40", "yanLong", "焰龙", "700", "90", "254", "17", "20", "0", "0", 
                    "25", "-25", "0", "0", "0", "3", "2,10,3,10,4,10,", "0", "-1", "36,37,38,39,"
                });
                break;

            case 41:
                args = (new String[] {
                    "41", "yanLongWang", "焰龙王", "5000", "93", "270", "24", "20", "0", "0", 
                    "25", "-25", "0", "0", "0", "4", "2,10,3,10,4,10,5,10,", "0", "-1", "36,37,38,39,4,"
                });
                break;

            // A drop list of only "-1," means getDropItem always returns null for this monster.
            case 42:
                args = (new String[] {
                    "42", "baXiuTe", "巴修特", "17000", "110", "278", "22", "21", "0", "0", 
                    "0", "0", "-25", "25", "1", "5", "30,10,31,10,32,10,33,10,34,10,", "0", "-1", "-1,"
                });
                break;

            case 43:
                args = (new String[] {
                    "43", "baXiuTe_1", "巴修特", "34000", "122", "298", "24", "26", "0", "0", 
                    "0", "0", "-25", "25", "1", "6", "30,10,31,10,32,10,33,10,34,10,35,10", "0", "-1", "-1,"
                });
                break;

            case 44:
                args = (new String[] {
                    "44", "shenDianQiShi", "神殿骑士", "480", "79", "244", "17", "14", "0", "0", 
                    "0", "0", "25", "-25", "0", "3", "41,10,42,10,25,10,", "0", "-1", "66,67,"
                });
                break;

            case 45:
                args = (new String[] {
                    "45", "shenGuan", "神官", "320", "81", "254", "12", "16", "0", "0", 
                    "0", "0", "25", "-25", "0", "4", "24,10,25,10,26,10,27,10,", "0", "-1", "73,66,67,"
                });
                break;

            case 46:
                args = (new String[] {
                    "46", "shenPanZhang", "审判长", "28000", "108", "270", "26", "24", "0", "0", 
                    "0", "0", "25", "-25", "1", "6", "24,10,25,10,26,10,27,10,28,10,29,10,", "0", "-1", "-1,"
                });
                break;
        }
        // Parses the chosen row in the field order the String[] constructor reads.
        return new Monster(args);
    }

}
