/*
 * Shows a shop list of seven paid extras and lets the player scroll through it and pick one. It
 * asks a payment check to approve the pick, and on approval applies the item to static counters
 * and flags. load builds the layout and texts and must run before paint or update. update moves
 * the cursor and sets a state value that paint reads to choose between the list view and a result
 * message. saveData and loadData store the same static values in one fixed field order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import Easygame.Main.GameAssets;
import Easygame.Main.GameMain;

public final class ChargeWindow extends BaseScene 
{
	private String[] list;
	private int rowHeight;
	private int padding;
	private int startIndex;
	private int visibleCount;
	/**
	 * Static, so it is shared by every instance and is overwritten whenever any instance runs
	 * load.
	 */
	private static int totalItems;
	private int yOffset;
	private int listHeight;
	private int listY;
	private int centerX;
	private int startY;
	private int windowY;
	private int curIndex;
	private int state;//0 道具列表,2 购买成功,3 购买失败,4 兑换成功
	/**
	 * Left x of the scrolling description; paint lowers it by one each frame and update resets it
	 * to centerX whenever the selection changes.
	 */
	private int textX;
	private String[] text;
	private String[] text2;
	private GameMain parentScene;
	private int frameCount = 0;//在0和-1之间切换，使箭头上下抖动
	private int[] bitmapBuffer;
	
	//幸运卡剩余次数
	public static int xingYunKa;
	//营养剂点数
	public static int yinYangJi;
	//魔力剂点数
	public static int moLiJi;
	//存档点存档功能
	public static boolean isSave = false;
	//技能封顶解封状态	
	public static boolean isSolve = false;
	
	public ChargeWindow(GameMain parentScene) {
		super("ChargeWindow".hashCode());
		this.parentScene = parentScene;
	}
	
	public final void load() 
	{
		startIndex = 0;
		curIndex = 0;
		padding = 2;
		rowHeight = KeyMap.lineHeight + padding;
		// Half as many rows as fit on screen, capped at six. Example: height 320 and lineHeight 18
		// give rowHeight 20, 320/20 = 16, halved to 8, capped to 6.
		visibleCount = (KeyMap.screenHeight / rowHeight) >> 1;
		if(visibleCount > 6)visibleCount = 6;
		state = 0; //默认显示道具列表
		int border = 1;
		// One border row above and below the items, so 6 visible rows make a box of 8 rows, 160
		// pixels at rowHeight 20.
		totalItems = visibleCount + (border << 1);
		listHeight = totalItems * rowHeight;
	
		yOffset = 0;
		// Centres the box: with height 320 and listHeight 160, listY is 80, startY is 100 and the
		// description strip (windowY) starts at 240, just below the box.
		listY = (KeyMap.screenHeight >> 1) - (listHeight >> 1);
		centerX = KeyMap.screenWidth >> 1;
		startY = listY + border * rowHeight;
		textX = centerX;
		windowY = listY + listHeight;
		
		list = new String[7];	
		text = new String[7];	
		text2 = new String[7];			
		list[0] = "购买3000游戏币";
		list[1] = "购买幸运卡";
		list[2] = "购买营养剂";
		list[3] = "购买魔力剂";
		list[4] = "开通存档功能";
		list[5] = "解除技能限制";
		list[6] = "开启自动攻击";
		
		text[0] = "购买3000游戏币(人民币2元)";
		text[1] = "获得幸运卡（人民币1元）,连续250次战斗中出现双倍爆率。";
		text[2] = "获得营养剂（人民币1元），每次战斗结束自动补满所有队员生命,每1点生命值对应1点营养剂，总值5000点。";
		text[3] = "获得魔力剂（人民币1元），每次战斗结束自动补满所有队员魔法,每1点魔法值对应1点魔力剂，总值5000点。";
		text[4] = "开启存档功能（人民币2元）。";
		text[5] = "解除5级技能封顶的限制，使技能可以达到10级。（人民币2元）。";
		text[6] = "开启自动战斗功能,（人民币1元）。开启该功能后战斗中按下0键进入自动攻击模式，再次按下0键解除自动攻击模式。";

		// Price prompts appended to the item name when asking for payment; entries 2 to 5 reuse
		// the first two strings.
		text2[0] = ",需要200拉币,(人民币2元),是否支付？";
		text2[1] = ",需要100拉币（人民币1元），是否支付？";
		text2[2] = text2[1];
		text2[3] = text2[1];
		text2[4] = text2[0];
		text2[5] = text2[0];
		text2[6] = ",需要100拉币（人民币1元），是否支付？";

		//半透明底色
		bitmapBuffer = new int[KeyMap.screenWidth * rowHeight];
		for (int i = 0; i < bitmapBuffer.length; i++) { bitmapBuffer[i] = 0x88543221; }
	}

	public final void paint(Graphics g) {
		
		// With a scan length of 0, drawRGB reads the same buffer row for every line, so one row
		// fills each strip, including the taller strip below.
		for (int i = 0; i < totalItems; i++)
		{ g.drawRGB(bitmapBuffer, 50 , 0, 0, listY + rowHeight * i, KeyMap.screenWidth, rowHeight, true); }
		g.setColor(0);
		g.drawRect(0, listY, KeyMap.screenWidth - 1, listHeight);
		g.drawRect(1, listY + 2, KeyMap.screenWidth - 3, listHeight - 4);
		g.drawRGB(bitmapBuffer, 50 , 0, 0, windowY, KeyMap.screenWidth, rowHeight + (padding << 1), true);
		g.setColor(0);
		g.drawRect(0, windowY, KeyMap.screenWidth - 1, rowHeight + (padding << 1));
		g.drawRect(1, windowY + padding, KeyMap.screenWidth - 3, rowHeight + (padding << 1) - 4);
		switch (state) {
		case 0: //显示道具列表
		{
			// Draws only the window starting at startIndex; i != 7 stops at the end of the seven
			// entries. Anchor 17 is TOP|HCENTER.
			for (int i = this.startIndex; i < startIndex + visibleCount && i != 7; i++) {
				g.setColor(0xff0000);
				if (curIndex == i) {
					GameAssets.drawOutlinedText(g, list[i], centerX,startY + (i - startIndex) * rowHeight, 15269877,0xc6, 17);
				} else { g.drawString(list[i], centerX, startY + (i - startIndex) * rowHeight, 17);
				}
			}
			g.setColor(0x00ff00);		
			g.drawString("确认", 2, listY + listHeight - padding, 36);
			g.drawString("取消", KeyMap.screenWidth - 2, listY + listHeight	- padding, 40);
			g.drawString(text[curIndex], textX, windowY + (padding << 1), 20);
			textX --;
			// Resets once the text is twice the screen width left of the edge. Example: width 240
			// starts at 120 and resets after 600 frames, at -480.
			if(textX + (KeyMap.screenWidth << 1) == 0)
			{					//图像能全部滚动完毕,恢复原始位置
				textX = centerX;
			}
			this.frameCount = ~this.frameCount;
			// Arrow frame 1 sits near the bottom and frame 0 near the top: the first item shows
			// only the bottom one, the last only the top one, middle items both.
			if (curIndex == 0) {
				GameAssets.jianTouIcons.drawRegion(g, 1,  KeyMap.screenWidth >> 1, listY + listHeight - rowHeight + frameCount, 0);
				//Graphics g, int index, int x, int y, int anchor
			} else if (curIndex == 6) {
				GameAssets.jianTouIcons.drawRegion(g, 0, KeyMap.screenWidth >> 1, listY + (padding << 1) + frameCount, 0);	
			} else {
				//中间选项
				GameAssets.jianTouIcons.drawRegion(g, 0, KeyMap.screenWidth >> 1, listY + (padding << 1) + frameCount, 0);
				GameAssets.jianTouIcons.drawRegion(g, 1,  KeyMap.screenWidth >> 1, listY + listHeight	- rowHeight + frameCount, 0);
			}
			break;
		}
		case 2:
			drawResult(g, true);
			break;
		case 3:
			drawResult(g, false);
			break;
		case 4:
			g.drawString("兑换成功", centerX, KeyMap.screenHeight >> 1, 33);
			g.drawString("返回", KeyMap.screenWidth, listY + listHeight - padding, 40);
			break;
		}
	}

	/**
	 * The item name is anchored by its top (17) and the result text by its bottom (33) at the same
	 * point, so they stack around screen centre.
	 */
	private void drawResult(Graphics g, boolean success) {
		g.setColor(0x00ff00);
		g.drawString(list[curIndex], centerX, KeyMap.screenHeight >> 1, 17);
		if(success)
			g.drawString("购买成功（阿木分享）", centerX, KeyMap.screenHeight >> 1, 33);
		else 
			g.drawString("购买失败", centerX, KeyMap.screenHeight >> 1, 33);
		g.drawString("返回", KeyMap.screenWidth, listY + listHeight
				- padding, 40);
	}


	/**
	 * Only state 0 reacts to keys; the up and down branches keep curIndex in 0..6 by ignoring
	 * moves past either end.
	 */
	public final void update() {
		switch(state)
		{
	
		case 0:
			//处理道具列表的按键事件
			if (KeyMap.isKeyDown(KeyMap.keyUp) || KeyMap.isKeyDown(KeyMap.key2)) {
				switch (curIndex) {
					case 0:
					break;
					case 6: //最后一项上移1项
					curIndex--;
					textX = centerX;
				break;
					default: //中间选项上移1项
					curIndex--;
					if (curIndex < startIndex) {
					startIndex = curIndex;
					}
					textX = centerX;
					break;
					}
			} else if (KeyMap.isKeyDown(KeyMap.keyDown) || KeyMap.isKeyDown(KeyMap.key8)) {
				switch (curIndex) {
					case 0: //首项下移1项
						curIndex++;
						textX = centerX;
						break;
					case 6: //最后一项不能下移
						break;
				        default: //中间选项下移1项
						curIndex++;
						// Passing the last visible row scrolls the window down by one; the up
						// branch mirrors this by pulling startIndex back to curIndex.
						if (curIndex == startIndex + visibleCount) { 
								startIndex++;
						}
						textX = centerX;
						break;
				}
						}	
						else if(KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
				// 200 for indices 0, 4 and 5, 100 for the rest; passed to the payment check with
				// the index as a string and the combined prompt.
				int price=0;
				switch (curIndex)
				{
					case 0://游戏币购买，3000币，200拉币
						price = 200;
						break;
					case 1://幸运卡购买，100拉币
						price = 100;
						break;
					case 2://营养剂购买，100拉币
						price = 100;
						break;
					case 3://魔力剂购买，100拉币
						price = 100;
						break;
					case 4://存档使能购买，200拉币
						price = 200;
						break;
					case 5://解除技能限制，200拉币
						price = 200;
						break;
					case 6://自动攻击，100拉币
						price = 100;
						break;
				}
				boolean result = RechargeForm.verifyAmount(parentScene.midlet, this.parentScene,
						list[this.curIndex] + text2[this.curIndex], "YOUR_APP_ID",
						this.curIndex + "", "0", price);
			
				switch (curIndex)
				{
					case 0:
					case 1:
					case 2:
					case 3:
						if(result){RechargeForm.putAmount("200", 0);}
						break;	
				}
				boolean payresult = result;
				int index =curIndex;
				// On success the index picks the effect; counters are added to, so repeat
				// purchases stack. putAmount above runs only for the first four items.
				if(payresult)
				{				
					switch (index)
					{
						case 0:
							GameAssets.setGold(GameAssets.getGold() + 3000);
						    break;
						case 1://幸运卡
							xingYunKa += 200;						    
							GameAssets.defaultSpeed = 60;
							break;
						case 2://营养剂,总数
							yinYangJi += 5000;
							break;
						case 3://魔力剂，总数
							moLiJi += 5000;
							break;	
						case 4:
							isSave = true;
							break;
						case 5:
							isSolve = true;
							break;
						case 6:
							BattleScene.autoBattleAllowed = true;
							break;
					}
				state = 2;
				}
				else 
				{state = 3;}				
				}else if (KeyMap.isKeyDown(KeyMap.keySoftRight)) {
				//返回上2层菜单
				sendAction(0, this);
			}
			break;
		case 1: //不处理按键
			break;
		case 2:
		case 3:
		case 4:
			//提示动作成功/失败/兑换
			//任一按键后返回道具列表
		state = 0;
			// States 2, 3 and 4 return to the list on the very next update call; this branch
			// checks no key.
			break;
		}
		
	}


	public final void dispose() {
	}


	public final void onKeyReleased() {
		KeyMap.pressedKeys = 0;	
	}



	public final void onKeyHeld() {
		
	}
	
/**
 * Writes two booleans then three ints into one record; loadData must read them in this order. Adds
 * the record if none exists, else overwrites record 1.
 */
public static void saveData() throws IOException {
	

		RecordStoreHelper store = new RecordStoreHelper("rmb");
		ByteWriter out = new ByteWriter();
		out.writeBoolean(isSave);
		out.writeBoolean(isSolve);
		out.writeInt(xingYunKa);
		out.writeInt(yinYangJi);
		out.writeInt(moLiJi);
		
		
		out.flush();

	    if(store.getRecordCount()<1)
            {
              store.addRecord(out) ;
            }
          else
           {
              store.setRecord(1, out);
           
           }

	    out.close();
		store.close();
	}
	
	public static void loadData() throws IOException {


		RecordStoreHelper store = new RecordStoreHelper("rmb");
		// Reads record 1, the record saveData writes, in the same field order.
		InputStream is = store.readRecord(1);
		
		DataReader reader = new DataReader(is);
		isSave = reader.readBoolean();
		isSolve = reader.readBoolean();
		xingYunKa = reader.readInt();
		yinYangJi = reader.readInt();
		moLiJi = reader.readInt();
		
		reader.close();
		is.close();
		store.close();
	}
}
