/*
 * Populates a village map with two dogs, six butterflies and four villagers, then runs talk chains
 * keyed by storyId. Touching a villager makes resolveCollision open a line whose first showSay
 * argument is the number that handleDialog later switches on. Each case shows the next line with a
 * new number, so talks chain from case to case. Cases 98 and 99 hand out items and move storyId
 * on, and 100 only sets pendingActive. onMapEvent reads the same storyId to decide whether exit 0
 * lets the hero leave.
 */
package unnamed;

public final class VillageScene extends StoryScene implements DialogListener
{
	private VillagerSprite lockeNpc; 
	private VillagerSprite visNpc;
	private VillagerSprite liaNpc;
	private VillagerSprite auntNpc;
	
	private DogSprite firstDog;
	private DogSprite secondDog;
	
	private Butterfly firstButterfly;
	private Butterfly secondButterfly;
	private Butterfly thirdButterfly;
	private Butterfly fourthButterfly;
	private Butterfly fifthButterfly;
	private Butterfly sixthButterfly;
	
	/**
	 * Pairs each of the four direction codes 0 to 3 with the value four above it (0→4, 1→5, 2→6,
	 * 3→7); each villager gets this before it is added.
	 */
	private static void bindKeys(ChaseActor actor)
	{
		actor.setDirection((byte) 2, 6);
		actor.setDirection((byte) 3, 7);
		actor.setDirection((byte) 0, 4);
		actor.setDirection((byte) 1, 5);
	}
	
	public final void startStory()
	{
		super.startStory();
		
		// Each actor joins sceneMaker.actors right after it is built; all six butterflies share
		// the trailing 5, 15 arguments and differ only in the first four.
		firstDog = new DogSprite(186, 117, 58, 34, 20, 40, sceneMaker);
		sceneMaker.actors.add(firstDog);
		secondDog = new DogSprite(276, 163, 82, 9, 20, 40, sceneMaker);
		sceneMaker.actors.add(secondDog);
		
		firstButterfly = new Butterfly(192, 186, 32, 60, 5, 15, sceneMaker);
		sceneMaker.actors.add(firstButterfly);
		secondButterfly = new Butterfly(192, 266, 32, 60, 5, 15, sceneMaker);
		sceneMaker.actors.add(secondButterfly);
		thirdButterfly = new Butterfly(19, 275, 26, 55, 5, 15, sceneMaker);
		sceneMaker.actors.add(thirdButterfly);
		fourthButterfly = new Butterfly(18, 18,  28, 26, 5, 15, sceneMaker);
		sceneMaker.actors.add(fourthButterfly);
		fifthButterfly = new Butterfly(211, 33, 26, 27, 5, 15, sceneMaker);
		sceneMaker.actors.add(fifthButterfly);
		sixthButterfly = new Butterfly(292,376, 49, 20, 5, 15, sceneMaker);
		sceneMaker.actors.add(sixthButterfly);
		
		
		lockeNpc = new VillagerSprite(ResourceManager.loadAnimationDirect("/npc", "men1.sprite", "men1.png"), 
				247, 129, 40, 80, 10, 50, sceneMaker);		
		bindKeys(lockeNpc);
		sceneMaker.actors.add(lockeNpc);
		// The sequences set on the villagers (5 or 7) are among the values bindKeys bound;
		// setPosition then fixes where the sprite stands.
		lockeNpc.setCurrentSequence(5);
		lockeNpc.setPosition(247, 129);
		
		visNpc = new VillagerSprite(ResourceManager.loadAnimationDirect("/npc", "men1.sprite", "men1.png"), 
				153, 151, 80, 20, 20, 70, sceneMaker);		
		bindKeys(visNpc);
		sceneMaker.actors.add(visNpc);
		visNpc.setCurrentSequence(7);		
		visNpc.setPosition(153, 151);
		
		liaNpc = new VillagerSprite(ResourceManager.loadAnimationDirect("/npc", "women1.sprite", "women1.png"), 
				53, 233, 40, 80, 10, 20, sceneMaker);
		bindKeys(liaNpc);
		sceneMaker.actors.add(liaNpc);
		liaNpc.setCurrentSequence(7);
		liaNpc.setPosition(54, 233);
		
		// Built from liaNpc instead of a newly loaded animation, with Lia's coordinates, so only
		// the later setPosition puts the aunt at 261, 213.
		auntNpc = new VillagerSprite(liaNpc, 53, 233, 40, 80, 10, 20, sceneMaker);
		bindKeys(auntNpc);		
		sceneMaker.actors.add(auntNpc);
		auntNpc.setCurrentSequence(5);
		auntNpc.setPosition(261, 213);
	}
	
	public final void handleDialog(int answer, Object object) {
		super.handleDialog(answer, object);
			
		
		// Reacts only to the dialog stored under the "Say" hash, and schedules its removal before
		// the switch may open the next one under that key.
		if(object.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			
			// Example: Lia touched while storyId is -10 opens 9, then case 9 shows 10, 10 shows
			// 11, 11 shows 12, 12 shows 3, and case 3 shows 100, which ends the talk.
			switch(answer) {
			case 0: showSay(100, "修兰", "是啊,回家来看看。", masterHeadImage, this, false);
			break;
			case 1: showSay(2, "修兰", "还真被你说对了，我真的不知道。", masterHeadImage, this, false);
			break;
			case 2: showSay(3, "洛克", "记好了，这个游戏里，有很多装备都有很多属性，只要你装备上了这些装备你就可以提升能力了。", null, this, true);
			break;
			case 3: showSay(100, "修兰", "原来这样啊！我知道了！", masterHeadImage, this, false);
			break;
			case 6: showSay(7, "修兰", "说起来还是真的不知道啊。", masterHeadImage, this, false);
			break;
			case 7: showSay(29, "维斯", "这样啊，你听好了，在战斗中，你有一个叫吸收的选项，你每次战斗的时候你可以用这个选项吸收怪物身上的技能。吸收这个能力是你独有的，有一定的失败机率，如果怪物在一些特殊的状态下成功率会有所提高。这下你明白了吧？", null, this, true);
			break;
			case 8: showSay(100, "修兰", "下次哥哥有时间再说吧。", masterHeadImage, this, false);
			break;
			case 9: showSay(10, "修兰", "嗯！", masterHeadImage, this, false);
			break;
			case 10: showSay(11, "莉亚", "那你一定不知道这游戏的战斗方法啦。", null, this, true);
			break;
			case 11: showSay(12, "修兰", "哎，对啊！", masterHeadImage, this, false);
			break;
			case 12: showSay(3, "莉亚", "那我告诉你吧，这个游戏和以住的游戏都有所不同，游戏的战斗，有一个AP槽。当AP槽满了，就可以开始行动了。攻击模式分为普通攻击、技能攻击而技能攻击都是有属性的。而怪物之间也有相对应的抗性。如果在战斗中使用的技能的属性刚好克制了怪物的话，伤害也会有加乘的，而游戏的属性分为六种：水、火、风、土、光和暗，光暗互克，水克土，土克风，风克火，火克水。好啦好啦，现在你明白了吧。", null, this, true);
			break;
			case 13: showSay(100, "修兰", "……", masterHeadImage, this, false);
			break;
			case 14: showSay(100, "修兰", "我都长大了还叫我小修修………", masterHeadImage, this, false);
			break;
			case 15: showSay(16, "修兰", "是啊，大婶！", masterHeadImage, this, false);
			break;
			case 16: showSay(17, "莱姆大婶", "那你知道物品的情况吗？", null, this, true);
			break;
			case 17: showSay(18, "修兰", "不知道啊。", masterHeadImage, this, false);
			break;
			case 18: showSay(19, "莱姆大婶", "好啦好啦我告诉你吧，在游戏里呢，物品被分为三类，使用品，材料，和装备。装备一栏里的物品都是用来装备的，而使用品里的东西呢，大都是一些药品道具，材料栏里放的都是你通过战斗，任务或是其它的一些途径得来的，这些物品我们不能直接使用，但是我们可以用这些物品来打造一些装备，还可以把这些材料卖出去，游戏中生存所使用的金币就是靠卖出这些材料得来的，现在你了解了吧。", null, this, true);
			break;
			case 19: showSay(20, "修兰", "谢谢大婶，我清楚了。", masterHeadImage, this, false);
			break;
			case 20: showSay(98, "莱姆大婶", "那好，这是两个烧肉，你收好。", null, this, true);
			break;
			case 21:showSay(100, "修兰", "……", masterHeadImage, this, false);
			break;
			case 22:showSay(23, "修兰", "我---要----去-----上------学!", masterHeadImage, this, false);
			break;
			case 23: showSay(24, "莱姆大婶", "要去上学啊,这是大婶特制的烧肉,路上吃吧!", null, this, true);
			break;
			case 24: showSay(25, "修兰", "累死我了……", masterHeadImage, this, false);
			break;
			case 25: showSay(26,"莱姆大婶", "路上小心点啊!", null, this, true);
			break;
			case 26: showSay(98, "修兰", "知---道----了!", masterHeadImage, this, false);
			break;
			case 27: showSay(100, "修兰", "………", masterHeadImage, this, false);
			break;
			case 28: showSay(100, "修兰", "知---道----了!", masterHeadImage, this, false);
			break;
			case 29: showSay(30, "修兰", "明白，明白。", masterHeadImage, this, false);
			break;
			case 30: showSay(31, "维斯", "听我说了这么久,你真是有耐心啊,给这是我以前捡到的东西,也不知道有什么用,给你了！", null, this, false);
			break;
			case 31: showSay(32, "修兰", "你早给我不就完了,还说这么多干嘛？", masterHeadImage, this, false);
			break;
			case 32: showSay(99, "维斯", "……………,去找找莱姆大婶", null, this, false);
			break;
			// Ends the aunt's chain (15 through 20): two of material 54 are added and storyId
			// becomes -8, which lets exit 0 leave the village.
			case 98: TipPanel tip = new TipPanel();
				tip.setListener(this);
				tip.setTip("得到烤肉");
				sceneMaker.sceneLoader.addObject(tip);					
				Inventory.addItem(GameItem.createMaterial(54));
				Inventory.addItem(GameItem.createMaterial(54));
				storyId = -8;
				sceneMaker.pendingActive = true;
			break;
			// Ends Vis's chain (6, 7, then 29 through 32): material 7 is added and storyId becomes
			// -9, which opens the aunt's farewell chain at 15.
			case 99: tip = new TipPanel();
				tip.setListener(this);
				tip.setTip("得到符文石");
				sceneMaker.sceneLoader.addObject(tip);
				Inventory.addItem(GameItem.createMaterial(7));
				storyId = -9;
				sceneMaker.pendingActive = true;
			break;			
			// Plain chain ends only set pendingActive; an answer with no case, such as 4 or 5,
			// leaves the switch without setting it.
			case 100: 
				sceneMaker.pendingActive = true;
			}
		}
	}

	public final void handleResult(int choice, Object object) {
		super.handleResult(choice, object);
			
	}

	public final void handleWarEvent(int code, int value, Object source, Object extra) {
		super.handleWarEvent(code, value, source, extra);
		
	}	

	
	/**
	 * Chooses each villager's opening line from storyId, with -11 always giving the same hint
	 * about the village chief. For Locke and Lia, a storyId of exactly -7 matches no branch, so
	 * touching them then shows nothing.
	 */
	public final void resolveCollision(Entity thatEntity)
	{
		super.resolveCollision(thatEntity);		
		
		if(thatEntity.equals(lockeNpc)) {
			if(storyId == -11) {
				showSay(100, "洛克", "要出远门？先找村长。", null, this, true);
			}
			else if(storyId > -7) {
				showSay(0, "洛克", "哟，修兰，你回来了。", null, this, true);
			} else if (storyId < -7) {
				showSay(1, "洛克", "修兰你要出去啊，你不知道如何来提升你的能力吧？", null, this, true);
			}
			return;
		}
		if(thatEntity.equals(visNpc)) {
			if(storyId == -11) {
				showSay(100, "维斯", "要出远门？先找村长。", null, this, true);
				return;
			}
			else if(storyId == -10) {
				showSay(6, "维斯", "小修,要出远门？你知道如何得到技能了吗？", null, this, true);
			}
			else {
				showSay(100, "维斯", "……………", null, this, true);
			}
		} 
		if(thatEntity.equals(liaNpc)) {
			if(storyId == -11) {
				showSay(100, "莉亚", "要出远门？先找村长。", null, this, true);
			}
			else if(storyId < -7) {
				showSay(9, "莉亚", "修兰哥哥是不是要出去啊？", null, this, true);
			}
			else if(storyId > -7) {
				showSay(8, "莉亚", "修兰哥哥好久都不来带人家去捉鱼……", null, this, true);
			}
		}
		else if(thatEntity.equals(auntNpc)) {
			if(storyId == -11) {
				showSay(100, "莱姆大婶", "要出远门？先找村长。", null, this, true);
			}
			else if(storyId == -9) {
				showSay(15, "莱姆大婶", "小修修，你要出门啊？", null, this, true);
			} else if(storyId == -8) {
				showSay(28, "莱姆大婶", "路上小心哦，老虎可是会吃人的。", null, this, true);
			}
			else {
				showSay(14, "莱姆大婶", "小修修长大了。", null, this, true);
			}
		}
		
	}

	public final void onMapEvent(int eventId) {
		
		// At sub-stage 19 every event except 1 gets the same line and super is never called.
		if(XiuLanScene.getSubStage()==19 && eventId != 1) {			
			showSay(100, "修兰", "先回家问个清楚", masterHeadImage, this, false);			
		} else if(eventId==3 || eventId== 4) {
			hero.setPosition(sceneMaker.getCenterX(eventId), sceneMaker.getCenterY(eventId));
			TipPanel tip = new TipPanel();
			tip.setTip("门已经锁住了。");
			sceneMaker.sceneLoader.addObject(tip);
			tip.setListener(this);
			
			
		} else if (eventId==0) {
			
			// Example: with storyId -10 the hero is pushed back to exit 0's centre and told to ask
			// Vis. Only -8 passes; it sets -7 before moving to map 1, so from then on exit 0 takes
			// the default path.
			switch(storyId) {
			case -11:
				hero.setPosition(sceneMaker.getCenterX(0), sceneMaker.getCenterY(0));
				showSay(100, "修兰", "再去找一下村长吧。", masterHeadImage, this, false);
				break;
		case -10:
			hero.setPosition(sceneMaker.getCenterX(0), sceneMaker.getCenterY(0));
			showSay(100, "修兰", "听说维斯以前出过远门，跟他打听一下吧。", masterHeadImage, this, false);
		break;
		case -9:
			hero.setPosition(sceneMaker.getCenterX(0), sceneMaker.getCenterY(0));
			showSay(100, "修兰", "还没有和莱姆大婶告别呢。", masterHeadImage, this, false);
		break;
		case -8:	
			storyId = -7;
			MapManager.changeMap(sceneMaker.sceneLoader, 1, 1);
		break;			
		default:
			super.onMapEvent(eventId);
			break;	
		}
				
		} else {
			super.onMapEvent(eventId);
		}		
	}

	


}
