/*
 * Runs the conversations that decide which companions join the party for the forest trips.
 * startStory draws every companion not in PartyRoster as a standing NPC, places the hero, and
 * picks an opening line from storyId. Each showSay passes this as listener, and handleDialog
 * advances the talk when it gets back the "Say" object; each case number follows the first
 * argument of the showSay that led to it. Three ListMenu prompts ("isGo", "go", "liuTianselect")
 * branch the story, and their choices update PartyRoster and storyId before MapManager.changeMap
 * leaves the scene.
 */
package unnamed;

public final class ForestTripScene extends StoryScene implements ActionListener, DialogListener {
  /**
   * These four actors come from the same GameAssets fields as the npcSprite slots filled in
   * startStory. Stories 11, 18 and 24 use them to stand all four companions in a group around the
   * hero.
   */
  private ChaseActor gangYaSprite;
  private ChaseActor naNaSprite;
  private ChaseActor liuTianSprite;
  private ChaseActor miErSprite;
  
  public ForestTripScene() {
    gangYaSprite = Easygame.Main.GameAssets.gangYaPlayer;
    naNaSprite = Easygame.Main.GameAssets.naNaPlayer;
    liuTianSprite = Easygame.Main.GameAssets.liuTianPlayer;
    miErSprite = Easygame.Main.GameAssets.miErPlayer;
  }
  
  public final void startStory() {
    super.startStory();
    
    // Party ids pair with assets as 4 gangYa, 3 liuTian, 2 miEr and 1 naNa, and only companions
    // outside the party are drawn here.
    if(!PartyRoster.isInParty(4)) {
      npcSprite4 = Easygame.Main.GameAssets.gangYaPlayer;
      placeSprite(npcSprite4, 4, 113, 207);
    }
    if(!PartyRoster.isInParty(3)) {
      npcSprite3 = Easygame.Main.GameAssets.liuTianPlayer;
      placeSprite(npcSprite3, 5, 176, 200);
    }
    if(!PartyRoster.isInParty(2)) {
      npcSprite2 = Easygame.Main.GameAssets.miErPlayer;
      placeSprite(npcSprite2, 6, 181, 86);
    }
    if(!PartyRoster.isInParty(1)) {
      npcSprite1 = Easygame.Main.GameAssets.naNaPlayer;
      placeSprite(npcSprite1, 7, 103, 149);
    }
    
    hero.setPosition(131, 186);
    hero.setCurrentSequence(4);
    
    // storyId selects the entry line; any value not matched below leaves the sprites placed and
    // starts no dialog.
    if(storyId == 3) {
      showSay(0, "修兰", "亲爱的伙伴们，我们举办了一个烧烤会，想邀请你们参加，你们意见如何？", masterHeadImage, this, true);
    } else if(storyId == 4) {
      showSay(4, "钢牙", "烤肉真的很好吃哦，可惜你又不去，真是太可惜了！", gangYaHeadImage, this, true);
    } else if(storyId == 11) {
      // These stories place all four companions whether or not they are in the party, then move
      // the hero below them at (138, 271).
      placeSprite(gangYaSprite, 7, 112, 246);
      placeSprite(naNaSprite, 6, 157, 264);
      placeSprite(miErSprite, 5, 126, 216);
      placeSprite(liuTianSprite, 5, 149, 216);
      hero.setPosition(138, 271);
      hero.setCurrentSequence(4);
      
      showSay(6, "修兰", "你们这是怎么了？", masterHeadImage, this, true);
    } else if(storyId == 13) {
      showSay(18, "蜜儿", "修兰，考虑的如何？我跟你一起去森林？", miErHeadImage, this, true);
    } else if(storyId == 18) {
      placeSprite(gangYaSprite, 7, 112, 246);
      placeSprite(naNaSprite, 6, 157, 264);
      placeSprite(miErSprite, 5, 126, 216);
      placeSprite(liuTianSprite, 5, 149, 216);
      hero.setPosition(138, 271);
      hero.setCurrentSequence(4);
      
      showSay(21, "钢牙", "怎么样，修兰？", gangYaHeadImage, this, true);

      // The party is emptied as soon as this story opens; choosing "now" at the liuTian prompt
      // later rebuilds it with only 3.
      PartyRoster.clearParty();
    } else if(storyId == 20) {
      showSay(25, "流天", "修兰，你准备好了吗？", liuTianHeadImage, this, true);
    } else if(storyId == 24) {
      placeSprite(gangYaSprite, 7, 112, 246);
      placeSprite(naNaSprite, 6, 157, 264);
      placeSprite(miErSprite, 5, 126, 216);
      placeSprite(liuTianSprite, 5, 149, 216);
      hero.setPosition(138, 271);
      hero.setCurrentSequence(4);
      
      showSay(28, "蜜儿", "修兰哥哥，我知道你要去森林办事，这次一定要带着我去，可不许再骗人了。", miErHeadImage, this, true);

      // The party is emptied here and rebuilt in case 32 with 1, 4 and 2.
      PartyRoster.clearParty();
    }
  }
  
  public final void handleResult(int dialog, Object o) {
    super.handleResult(dialog, o);
  }

  public final void handleDialog(int type, Object o) {
    super.handleDialog(type, o);
    // A menu answer arrives as the ListMenu object, so matching it against the object stored under
    // each key hash shows which prompt answered. scheduleRemoval drops that menu before the next
    // line is shown, and type 0 takes the accepting branch.
    if(o.equals(sceneMaker.sceneLoader.getObject("isGo".hashCode()))) {
      sceneMaker.sceneLoader.scheduleRemoval("isGo".hashCode());
      if(type == 0) {
        showSay(0, "修兰", "好吧，我去。那其他人还有谁要参加呢？", masterHeadImage, this, true);
      } else {
        showSay(5, "钢牙", "算了，如果想去，记得找我喔！", gangYaHeadImage, this, true);
      }
    } else if(o.equals(sceneMaker.sceneLoader.getObject("go".hashCode()))) {
      sceneMaker.sceneLoader.scheduleRemoval("go".hashCode());
      if(type == 0) {
        showSay(19, "蜜儿", "那好，走吧！我们一起向森林出发！", miErHeadImage, this, true);
        // Inviting miEr makes 2 the only change to the party shown here, adding 2 and dropping 4
        // and 1; case 19 then moves to map 3.
        PartyRoster.joinParty(2);
        PartyRoster.removeFromParty(4);
        PartyRoster.removeFromParty(1);
      } else {
        showSay(20, "蜜儿", "好吧，不过什么时候去的话，叫我一声就可以了。", miErHeadImage, this, true);
      }
    } else if(o.equals(sceneMaker.sceneLoader.getObject("liuTianselect".hashCode()))) {
      sceneMaker.sceneLoader.scheduleRemoval("liuTianselect".hashCode());
      if(type == 0) {
        PartyRoster.clearParty();
        PartyRoster.joinParty(3);
        storyId = 19;
        showSay(27, "修兰", "那我们现在就前往森林调查吧！", masterHeadImage, this, true);
      } else {
        storyId = 20;
        showSay(26, "流天", "准备好了，通知我一下。", liuTianHeadImage, this, true);
      }
    }
    
    // This check is a separate if and not an else, so it runs after the menu branches have already
    // been tested.
    if(o.equals(sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
      sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());
      switch(type) {
      case 0:
        showSay(1, "蜜儿", "本姑娘只喜欢水果，我才不要去呢！", miErHeadImage, this, true);
        break;
      case 1:
        showSay(2, "流天", "我是没兴趣！", liuTianHeadImage, this, true);
        break;
      case 2:
        showSay(3, "娜娜", "好啊！我跟你们一起去好了！", naNaHeadImage, this, true);
        break;
      case 3:
        PartyRoster.joinParty(1);
        PartyRoster.joinParty(4);
        storyId = 5;
        MapManager.changeMap(sceneMaker.sceneLoader, 4, 0);
        break;
      case 4:
        // The menu is registered with sceneLoader under the "isGo" hash, which is the key
        // handleDialog later compares against.
        ListMenu menu = new ListMenu("isGo".hashCode());
        menu.setItems("去;不去");
        menu.setListener(this);
        sceneMaker.sceneLoader.addObject(menu);
        break;
      case 5:
        // The branches that move to map 14, entry 1 (cases 5, 20 and 26) are the only ones that
        // also set pendingActive.
        storyId = 101;
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
        this.sceneMaker.pendingActive = true;
        break;
      case 6:
        showSay(7, "蜜儿", "修兰，看不出来嘛。", miErHeadImage, this, true);
        break;
      case 7:
        showSay(8, "流天", "小子，不错。", liuTianHeadImage, this, true);
        break;
      case 8:
        showSay(9, "修兰", "你们这是在说什么啊？", masterHeadImage, this, true);
        break;
      case 9:
        showSay(10, "娜娜", "刚刚我告诉了她们你在树林里救了我呢。", naNaHeadImage, this, true);
        break;
      case 10:
        showSay(11, "修兰", "没有什么，那是应该的。", masterHeadImage, this, true);
        break;
      case 11:
        showSay(12, "钢牙", "哼！如果抓到那只野兽，我一定要把他烤着吃！哼！", gangYaHeadImage, this, true);
        break;
      case 12:
        showSay(13, "蜜儿", "行了，行了，你一天就知道吃吃吃！", miErHeadImage, this, true);
        break;
      case 13:
        showSay(14, "钢牙", "……", gangYaHeadImage, this, true);
        break;
      case 14:
        showSay(15, "修兰", "对了蜜儿，你知道我们遇到的野兽是什么东西吗？", masterHeadImage, this, true);
        break;
      case 15:
        showSay(16, "蜜儿", "不知道啊。如果是在森林里我还能和森林进行交流，帮你查一下。", miErHeadImage, this, true);
        break;
      case 16:
        showSay(17, "修兰", "呀，你还有这种能力啊？！", masterHeadImage, this, true);
        break;
      case 17:
        showSay(18, "蜜儿", "我帮你与森林进行交流，看看是怎么回事？", miErHeadImage, this, true);
        break;
      case 18:
        ListMenu menu1 = new ListMenu("go".hashCode());
        menu1.setItems("邀请蜜儿;不激请");
        menu1.setListener(this);
        sceneMaker.sceneLoader.addObject(menu1);
        break;
      case 19:
        storyId = 12;
        MapManager.changeMap(sceneMaker.sceneLoader, 3, 5);
        break;
      case 20:
        storyId = 102;
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
        this.sceneMaker.pendingActive = true;
        break;
      case 21:
        showSay(22, "修兰", "………………事情就是这样啊。[修兰讲述经过]", masterHeadImage, this, true);
        break;
      case 22:
        showSay(23, "钢牙", "啊真是想不到。", gangYaHeadImage, this, true);
        break;
      case 23:
        showSay(24, "修兰", "对了，流天，不知道你有时间吗？", masterHeadImage, this, true);
        break;
      case 24:
        showSay(25, "流天", "想让我帮你，你就明说，什么时候去？", liuTianHeadImage, this, true);
        break;
      case 25:
        ListMenu menu2 = new ListMenu("liuTianselect".hashCode());
        menu2.setItems("现在;等等");
        menu2.setListener(this);
        sceneMaker.sceneLoader.addObject(menu2);
        break;
      case 26:
        storyId = 103;
        MapManager.changeMap(sceneMaker.sceneLoader, 14, 1);
        this.sceneMaker.pendingActive = true;
        break;
      case 27:
        // This case runs only after the "now" choice, which has already cleared the party and
        // added 3.
        PartyRoster.joinParty(3);
        MapManager.changeMap(sceneMaker.sceneLoader, 22, 2);
        break;
      case 28:
        showSay(29, "修兰", "好好好！", masterHeadImage, this, true);
        break;
      case 29:
        showSay(30, "流天", "那我这次就不去了，你们去吧。", liuTianHeadImage, this, true);
        break;
      case 30:
        showSay(31, "娜娜", "那这样吧，我，蜜儿，钢牙一起去吧。", naNaHeadImage, this, true);
        break;
      case 31:
        showSay(32, "修兰", "行，那我们出发吧！", masterHeadImage, this, true);
        break;
      case 32:
        // Clearing before the joins leaves exactly 1, 4 and 2 in the party, whatever case 27 or
        // earlier stories added.
        PartyRoster.clearParty();
        PartyRoster.joinParty(1);
        PartyRoster.joinParty(4);
        PartyRoster.joinParty(2);
        storyId = 25;
        MapManager.changeMap(sceneMaker.sceneLoader, 22, 2);
        break;
      }
    }
  }
}
