/*
 * Runs a general-store visit. Map event 1 places the hero and shows the shopkeeper's greeting as
 * step 0. Closing that greeting opens a three-item "select" menu, and the chosen index comes back
 * as the step: buying opens SelectMenuScene(2), selling opens BagMenu, and cancelling sets
 * pendingActive. Results from the objects registered as Role_Buy or RolePackage_Sell are removed
 * and also set pendingActive.
 */
package unnamed;

public final class ShopScene extends StoryScene implements DialogListener {
	private AnimatedSprite shopkeeperSprite;

	public final void startStory() {
		super.startStory();

		shopkeeperSprite = new AnimatedSprite(
				ResourceManager.loadAnimation("/npc.pak",
				"zaHuoLaoBan.sprite", "zaHuoLaoBan.png"));
		this.sceneMaker.actors.add(shopkeeperSprite);
		shopkeeperSprite.setPosition(70, 100);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);

		if (param.equals(this.sceneMaker.sceneLoader.getObject("Say".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("Say".hashCode());

			switch (step) {
				case 0: {
					// The items are split on ';' and their order fixes the step indexes 0, 1 and 2
					// handled below.
					ListMenu tradeMenu = new ListMenu("select".hashCode());
					tradeMenu.setItems("买;卖;取消");
					tradeMenu.setListener(this);
					this.sceneMaker.sceneLoader.addObject(tradeMenu);
					break;
				}
				// A Say closed with step 100 ends the visit in the same way as cancelling the
				// menu.
				case 100: {
					this.sceneMaker.pendingActive = true;
					break;
				}
				default: {
					break;
				}
			}
		}

		// 接收菜单操作层弹出信息
		if (param.equals(this.sceneMaker.sceneLoader.getObject("select".hashCode()))) {
			// The menu is scheduled for removal before the chosen sub-screen is opened.
			this.sceneMaker.sceneLoader.scheduleRemoval("select".hashCode());

			switch (step) {
				case 0: { // 买
					SelectMenuScene buyMenu = new SelectMenuScene(2);
					buyMenu.setListener(this);
					this.sceneMaker.sceneLoader.addObject(buyMenu);
					return;
				}
				case 1: { // 卖
					BagMenu bagMenu = new BagMenu();
					bagMenu.setListener(this);
					this.sceneMaker.sceneLoader.addObject(bagMenu);
					return;
				}
				case 2: { // 取消
					this.sceneMaker.pendingActive = true;
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public final void handleResult(int step, Object param) {
		super.handleResult(step, param);

		// 接收Buy状态的结果
		if (param.equals(this.sceneMaker.sceneLoader.getObject("Role_Buy".hashCode()))) {
			// Buy and sell results are handled alike: the screen is dropped and pendingActive is
			// set.
			this.sceneMaker.sceneLoader.scheduleRemoval("Role_Buy".hashCode());
			this.sceneMaker.pendingActive = true;
		}

		// 接收SellScene状态的结果
		if (param.equals(this.sceneMaker.sceneLoader.getObject("RolePackage_Sell".hashCode()))) {
			this.sceneMaker.sceneLoader.scheduleRemoval("RolePackage_Sell".hashCode());
			this.sceneMaker.pendingActive = true;
		}
	}

	public final void handleWarEvent(int step, int winFlag, Object itemObj, Object param) {
		super.handleWarEvent(step, winFlag, itemObj, param);
	}

	public final void resolveCollision(Entity entity) {
		super.resolveCollision(entity);
	}

	public final void onMapEvent(int event) {
		// The hero is moved to the map's centre point 1 and reset to frame 0 before the greeting,
		// and every other event goes to StoryScene.
		if (event == 1) {
			this.hero.setPosition(this.sceneMaker.getCenterX(1), this.sceneMaker.getCenterY(1));
			this.hero.setCurrentFrame(0);
			showSay(0, "杂货铺老板", "欢迎光临这里一定有你需要的", null, this, true);
		} else {
			super.onMapEvent(event);
		}
	}
}
