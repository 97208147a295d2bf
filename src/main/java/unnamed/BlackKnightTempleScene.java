/*
 * Plays a two-speaker dialogue between 黑骑士 and 巴修特, starting at one of four points chosen by
 * storyId (1, 10, 17 or 22). startStory loads both heads and sprites, places the two figures,
 * takes the hero out of the actors, focuses on the knight and shows the first line. Each showSay
 * passes an id that comes back to handleDialog as result, which removes the current Say box and
 * shows the line with the next id. The last line of each chain (ids 3, 10, 17, 24) sets storyId to
 * its next value and changes the map, so the story counter moves on only when a chain finishes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 黑骑士剧情
 */
public final class BlackKnightTempleScene extends StoryScene implements ActionListener, DialogListener{
	
	private AnimatedSprite blackKnightSprite = null;
	private AnimatedSprite fatherSprite = null;
	/**
	 * 黑骑士的头像
	 */
	private Image blackKnightHead;
	/**
	 * 巴修特的头像
	 */
	private Image baXiuTeHead;
	
	public final void startStory() {
		super.startStory();
		//装载图片
		blackKnightHead = ResourceManager.loadImage("/npc.pak","headHeiQiShi.png");
		baXiuTeHead = ResourceManager.loadImage("/npc.pak","headBXT.png");
		
		blackKnightSprite = ResourceManager.loadAnimation("/npc.pak","heiQiShi.sprite","heiQiShi.png");
		fatherSprite = ResourceManager.loadAnimation("/npc.pak","father.sprite","father.png");
		
		//设置位置
		fatherSprite.setPosition(142, 200);
		blackKnightSprite.setPosition(185,179);
		
		//将角色加入到场景
		sceneMaker.actors.add(fatherSprite);
		sceneMaker.actors.add(blackKnightSprite);
		
		//将主角隐藏
		sceneMaker.actors.remove(hero);
		// The hero is removed before focus moves, so the hero is not drawn while the two NPCs
		// talk.
		this.sceneMaker.focus = blackKnightSprite;
		
		// With any other storyId no line is shown here, so handleDialog gets nothing from this
		// method to move the story on.
		if(storyId == 1) {
			//黑骑士聊天
			//黑骑士：小动物都放出去了？
			showSay(0,"黑骑士","小动物都放出去了？",blackKnightHead,this,true);
		} else if(storyId == 10) {
			//黑骑士：看起来你的小动物没有想象中的那么听话。
			showSay(4,"黑骑士","看起来你的小动物没有想象中的那么听话。",blackKnightHead,this,true);
		} else if(storyId == 17) {
			//黑骑士：已经有人开始注意到你的计划了。
			showSay(11,"黑骑士","已经有人开始注意到你的计划了。",blackKnightHead,this,true);
		} else if(storyId == 22) {
			//黑骑士：有人发现了我制造的小家伙，而且开始追察我们。
			showSay(18,"黑骑士","有人发现了我制造的小家伙，而且开始追察我们。",blackKnightHead,this,true);
		}
	}
	
	public final void handleDialog(int result,Object sender) {
		super.handleDialog(result,sender);
		// Only the dialog stored under the hash of "Say" is handled here, and it is scheduled for
		// removal before the next line is shown.
		if(sender.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
			// result is the id given to showSay: ids 0–3, 4–10, 11–17 and 18–24 form the four
			// chains, each starting at the id used in startStory.
			switch(result) {
				case 0:
					//黑骑士聊天
					//巴修特：…………
					showSay(1,"巴修特","…………",baXiuTeHead,this,true);
					break;
				case 1:
					showSay(2,"黑骑士","好像这段时间，城里在举行什么活动，你最好约束一下你的小动物，如果引起神殿方面的注意的话，那你的计划…",blackKnightHead,this,true);
					break;
				case 2:
					//巴修特：哼！
					showSay(3,"巴修特","哼！",baXiuTeHead,this,true);
					break;
				case 3:
					// Ends the first chain. The next map depends on WoodsScene.returnMapId: 4
					// gives (5, 0), 6 gives (5, 1), 5 gives (4, 0), and any other value changes no
					// map.
					storyId = 2;
					if(WoodsScene.returnMapId == 4 ) {
						System.out.println("树森1");
						MapManager.changeMap(sceneMaker.sceneLoader,5,0);
					}
					if(WoodsScene.returnMapId == 6) {
						System.out.println("树森2");
						MapManager.changeMap(sceneMaker.sceneLoader,5,1);
					}
					if(WoodsScene.returnMapId == 5) {
						MapManager.changeMap(sceneMaker.sceneLoader,4,0);
					}
					break;
				case 4:
					//哼，这我心里有数。
					showSay(5,"巴修特","哼，这我心里有数。",baXiuTeHead,this,true);
					break;
				case 5:
					//那地点找到了没有？
					showSay(6,"黑骑士","那地点找到了没有？",blackKnightHead,this,true);
					break;
				case 6:
					//应该在森林。
					showSay(7,"巴修特","应该在森林。",baXiuTeHead,this,true);
					break;
				case 7:
					//那我先去准备点东西。
					showSay(8,"黑骑士","那我先去准备点东西。",blackKnightHead,this,true);
					break;
				case 8:
					//你为什么要帮我？
					showSay(9,"巴修特","你为什么要帮我？",baXiuTeHead,this,true);
					break;
				case 9:
					//因为我也是一个傻瓜，一个没有勇气的傻瓜。
					showSay(10,"黑骑士","因为我也是一个傻瓜，一个没有勇气的傻瓜。",blackKnightHead,this,true);
					break;
				case 10:
					// Ends the second chain: storyId 11 is stored before changing to map 14 with
					// argument 1.
					storyId = 11;
					MapManager.changeMap(sceneMaker.sceneLoader,14,1);
					break;
				case 11:
					//他们不可能阻止我。
					showSay(12,"巴修特","他们不可能阻止我。",baXiuTeHead,this,true);
					break;
				case 12:
					//也对。
					showSay(13,"黑骑士","也对。",blackKnightHead,this,true);
					break;
				case 13:
					//但是我们也需要一点时间。
					showSay(14,"巴修特","但是我们也需要一点时间。",baXiuTeHead,this,true);
					break;
				case 14:
					//那我之前准备的东西应该会为我们赢得一部分时间。
					showSay(15,"黑骑士","那我之前准备的东西应该会为我们赢得一部分时间。",blackKnightHead,this,true);
					break;
				case 15:
					//希望如此！
					showSay(16,"巴修特","希望如此！",baXiuTeHead,this,true);
					break;
				case 16:
					//那我先下去准备了。
					showSay(17,"黑骑士","那我先下去准备了。",blackKnightHead,this,true);
					break;
				case 17:
					// Ends the third chain with storyId 18 and the same map change as the second
					// chain.
					storyId = 18;
					MapManager.changeMap(sceneMaker.sceneLoader,14,1);
					break;
				case 18:
					//他们不可能阻止我。
					showSay(19,"巴修特","他们不可能阻止我。",baXiuTeHead,this,true);
					break;
				case 19:
					//你一点担心都没有？ 
					showSay(20,"黑骑士","你一点担心都没有？ ",blackKnightHead,this,true);
					break;
				case 20:
					//不是还有你？
					showSay(21,"巴修特","不是还有你？",baXiuTeHead,this,true);
					break;
				case 21:
					//那我得多制造一些小家伙了，希望它们能为我们赢得一部分时间。
					showSay(22,"黑骑士","那我得多制造一些小家伙了，希望它们能为我们赢得一部分时间。",blackKnightHead,this,true);
					break;
				case 22:
					//我是不会失败的。
					showSay(23,"巴修特","我是不会失败的。",baXiuTeHead,this,true);
					break;
				case 23:
					//希望如此。
					showSay(24,"黑骑士","希望如此。",blackKnightHead,this,true);
					break;
				case 24:
					// Ends the last chain: storyId 23 is stored, then map 15 with argument 0 is
					// loaded.
					storyId = 23;
					MapManager.changeMap(sceneMaker.sceneLoader,15,0);
					break;
			}
		}
	}
}
