/*
 * Runs the task giver's conversation. Touching its sprite opens a dialog chosen from the
 * QuestManager state, and handleDialog routes each closed dialog by the id it was shown with. With
 * no active task it offers three random tasks in a list; picking one takes the deposit from gold
 * and starts the task. With an active task it hands over rewards, resets a failed task, or offers
 * cancelling for half the reward back. The "Say", "select" and "cancelTask" objects are looked up
 * by hashed name and scheduled for removal before each follow-up.
 */
package unnamed;

import Easygame.Main.GameAssets;
import javax.microedition.lcdui.Image;

public final class TaskGiverNpc
  extends StoryScene
  implements DialogListener
{
  /**
   * deposits and offeredTasks are parallel: deposits[i] is the price of task offeredTasks[i]. Both
   * are filled when the list is built and read when a choice comes back.
   */
  private AnimatedSprite taskGiverSprite = null; private int[] deposits;
  private Image taskGiverHead = ResourceManager.loadImage("/npc.pak", "headRenWu.png");
  private String rewardText = ""; private int[] offeredTasks;
  // deposit paid for the task that was just accepted
  private int depositPaid = 0;

  public final void startStory() {
    super.startStory();
    this.taskGiverSprite = new AnimatedSprite(ResourceManager.loadAnimation("/npc.pak", "renWu.sprite", "renWu.png"));
    this.sceneMaker.actors.add(this.taskGiverSprite);
    this.taskGiverSprite.setCurrentSequence(5);
    this.taskGiverSprite.setPosition(153, 198);
  }

  public final void handleResult(int id, Object source) {
    super.handleResult(id, source);
  }

  public final void handleWarEvent(int type, int value, Object first, Object second) {
    super.handleWarEvent(type, value, first, second);
  }

  public final void handleDialog(int choice, Object source) {
    super.handleDialog(choice, source);
    if (source.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode())))
    {
      this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

      switch (choice) {
        case 0:
          showSay(1, "修兰", "好的......", this.masterHeadImage, this, false);
          break;
        // The task names are joined with ';', so menu index equals array index. With three tasks
        // the list reads "A;B;C;取消", and index 3 is the decline entry.
        case 1: {
          this.deposits = null;
          this.offeredTasks = null;
          this.offeredTasks = QuestManager.pickRandomIndices(3);
          this.deposits = new int[this.offeredTasks.length];
          String str = "";
          for (int i = 0; i < this.offeredTasks.length; i++) {
            System.out.println(this.offeredTasks[i]);
            if (i == this.offeredTasks.length - 1) { str = str + QuestManager.taskNames[this.offeredTasks[i]];
            } else {
              str = str + QuestManager.taskNames[this.offeredTasks[i]] + ';';
            }
            this.deposits[i] = QuestManager.taskRewards[this.offeredTasks[i]];
          }

          // the last entry lets the player decline all offered tasks
          str = str + ";取消";
          ListMenu menu = new ListMenu("select".hashCode());
          menu.setItems(str);
          System.out.println(str);
          menu.setListener(this);
          this.sceneMaker.sceneLoader.addObject(menu);
          break;
        }
        // The current task is marked done before claimRewards builds the text shown after dialog
        // 97.
        case 2:
          this.rewardText = ""; QuestManager.taskDone[QuestManager.currentTask] = true;
          this.rewardText = QuestManager.claimRewards();
          System.out.println(this.rewardText);
          showSay(97, "任务人", "这是事先说好的奖励,你看一下.", this.taskGiverHead, this, true);
          break;

        // After a task is accepted, a tip reports the deducted deposit unless it was zero.
        // depositPaid is then cleared so it is reported only once.
        case 96:
          if (this.depositPaid == 0) {
            this.sceneMaker.pendingActive = true;
          } else {
            String tip = "系统扣除了您 " + Long.toString(this.depositPaid) + " 的任务保证金";
            TipPanel tipPanel = new TipPanel();
            tipPanel.setTip(tip);
            this.sceneMaker.sceneLoader.addObject(tipPanel);
            tipPanel.setListener(this);
            this.sceneMaker.pendingActive = true;
          }
          this.depositPaid = 0;
          break;

        case 97:
          if (!this.rewardText.equals("")) {
            TipPanel tipPanel = new TipPanel(); tipPanel.setTip(this.rewardText);
            this.sceneMaker.sceneLoader.addObject(tipPanel);
            tipPanel.setListener(this);
          }
          this.sceneMaker.pendingActive = true;
          break;

        // Dialog 3 follows a failed task; the task is reset and the deposit taken at acceptance is
        // not returned.
        case 3:
          QuestManager.resetTask();
          this.sceneMaker.pendingActive = true;
          break;

        case 98: {
          ListMenu menu = new ListMenu("cancelTask".hashCode());
          menu.setItems("取消当前任务;继续完成任务");
          menu.setListener(this);
          this.sceneMaker.sceneLoader.addObject(menu);
          break;
        }

        case 99:
          GameAssets.setGold(0);
          break;

        case 100:
          this.sceneMaker.pendingActive = true;
          break;
      }
    }
    // The cancel menu lists cancelling first, so choice 0 cancels. Half of getTaskReward is
    // returned, rounded down by >> 1 (150 gives 75). Then the task's scene progress is reset
    // before the task itself.
    if (source.equals(this.sceneMaker.sceneLoader.getObject("cancelTask".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("cancelTask".hashCode());
      if (choice == 0) {
        int reward;
        if ((reward = QuestManager.getTaskReward()) > 0) {
          GameAssets.setGold(GameAssets.getGold() + (reward >> 1));
        }
        // Only tasks 3, 4, 10, 12 and 16 have static scene fields reset here; other task ids reset
        // nothing.
        switch (QuestManager.currentTask) {
          case 3:
            WoodsScene.introShown = false;
            break;
          case 4:
            ThiefEncounterScene.robbersDefeated = 0;
            ThiefEncounterScene.thiefSpawned = false;
            break;
          case 10:
            TavernQuestScene.feathersCollected = 0;
            break;
          case 12:
            VillageChiefScene.goodsDelivered = false;
            break;
          case 16:
            BlackKnightScene.storyStage = 0;
            BlackKnightScene.partySize = 0;
            BlackKnightScene.speakerId = -1;
            BlackKnightScene.partyIds = null;
            BlackKnightScene.lichFightPending = false;
            BlackKnightScene.pendingWar = false;
            break;
        }
        QuestManager.resetTask();
        showSay(100, "任务人", "怎么又不想完成任务了呢？", this.taskGiverHead, this, true);
      } else {
        showSay(100, "任务人", "那你快去完成任务吧！", this.taskGiverHead, this, true);
      }
    }
    if (source.equals(this.sceneMaker.sceneLoader.getObject("select".hashCode()))) {
      this.sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());
      // The decline entry sits at index deposits.length, one past the last task.
      if (choice == this.deposits.length) {
        showSay(100, "任务人", "没有让你满意的任务?", this.taskGiverHead, this, true);
        return;
      }
      // Gold must cover the deposit. It is deducted only after startTask accepts the task, and it
      // is kept for the tip after dialog 96.
      if (GameAssets.getGold() >= this.deposits[choice]) {
        if (QuestManager.startTask(this.offeredTasks[choice])) {
          this.depositPaid = this.deposits[choice];
          GameAssets.setGold(GameAssets.getGold() - this.depositPaid);

          showSay(96, "任务人", "我们已经为你登记好了,你现在就可以去完成你选择的任务。如果任务失败，保证金我是不会退回的。", this.taskGiverHead, this, true);
        } else {

          showSay(100, "任务人", "领取失败.", this.taskGiverHead, this, true);
        }
      } else {
        showSay(100, "任务人", "对不起,您的保证金不足,不能领取此任务.", this.taskGiverHead, this, true);
      }
    }
  }

  /**
   * Touching the sprite picks the opening line. With no task it shows a closing remark once task
   * 16 is done, otherwise the offer greeting. With a task, stage 4 turns in the contract, stage 5
   * reports failure, and any other stage offers cancelling.
   */
  public final void resolveCollision(Entity entity) {
    super.resolveCollision(entity);
    if (entity.equals(this.taskGiverSprite))
      if (!QuestManager.taskStarted) {
        if (QuestManager.taskDone[16]) {
          showSay(100, "任务人", "做的不错嘛,我这儿暂时也没有其他事需要你去做了,你先随处逛逛吧。", this.taskGiverHead, this, true);
          return;
        }
        showSay(0, "任务人", "现在有这么几个任务,你看下,是否有你中意的", this.taskGiverHead, this, true);
      } else {
        if (QuestManager.getStage() == 4) {
          // For task 16, questFlag records whether party member 1 is present at turn-in.
          if (QuestManager.currentTask == 16) QuestManager.questFlag = PartyRoster.isInParty(1);
          showSay(2, "修兰", "这是我的契约,给你.", this.masterHeadImage, this, false); return;
        }
        if (QuestManager.getStage() == 5) {
          showSay(3, "任务人", "由于你所接的任务已经失败.我们将扣除你的保证金.", this.taskGiverHead, this, true);
        } else {

          showSay(98, "任务人", "你现在有任务,是否想取消任务呢？取消任务将扣除一半的保证金。", this.taskGiverHead, this, true);
        }
      }
  }
}
