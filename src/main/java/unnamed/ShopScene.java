package unnamed;

public final class ShopScene extends StoryScene implements DialogListener {
	private AnimatedSprite shopkeeperSprite;

	public final void startStory() {
		super.startStory();

		shopkeeperSprite = new AnimatedSprite(
				ResourceManager.loadAnimation("/npc.pak",
				"zaHuoLaoBan.sprite", "zaHuoLaoBan.png"));
		this.listener.sprites.add(shopkeeperSprite);
		shopkeeperSprite.setPosition(70, 100);
	}

	public final void handleDialog(int step, Object param) {
		super.handleDialog(step, param);

		if (param.equals(this.listener.sceneLoader.find("Say".hashCode()))) {
			this.listener.sceneLoader.dismiss("Say".hashCode());

			switch (step) {
				case 0: {
					ListMenu roleChoice = new ListMenu("select".hashCode());
					roleChoice.setItems("买;卖;取消");
					roleChoice.setListener(this);
					this.listener.sceneLoader.push((ListMenu) roleChoice);
					break;
				}
				case 100: {
					((WorldView) this.listener).pendingActive = true;
					break;
				}
				default: {
					break;
				}
			}
		}

		// 接收菜单操作层弹出信息
		if (param.equals(this.listener.sceneLoader.find("select".hashCode()))) {
			this.listener.sceneLoader.remove("select".hashCode());

			switch (step) {
				case 0: { // 买
					SelectMenuScene buyMenu = new SelectMenuScene(2);
					buyMenu.setListener(this);
					this.listener.sceneLoader.push((SelectMenuScene) buyMenu);
					return;
				}
				case 1: { // 卖
					BagMenu bagMenu = new BagMenu();
					bagMenu.setListener(this);
					this.listener.sceneLoader.push((BagMenu) bagMenu);
					return;
				}
				case 2: { // 取消
					((WorldView) this.listener).pendingActive = true;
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
		if (param.equals(this.listener.sceneLoader.find("Role_Buy".hashCode()))) {
			this.listener.sceneLoader.remove("Role_Buy".hashCode());
			((WorldView) this.listener).pendingActive = true;
		}

		// 接收SellScene状态的结果
		if (param.equals(this.listener.sceneLoader.find("RolePackage_Sell".hashCode()))) {
			this.listener.sceneLoader.remove("RolePackage_Sell".hashCode());
			((WorldView) this.listener).pendingActive = true;
		}
	}

	public final void handleWarEvent(int step, int winFlag, Object itemObj, Object param) {
		super.handleWarEvent(step, winFlag, itemObj, param);
	}

	public final void resolveCollision(Entity entity) {
		super.resolveCollision(entity);
	}

	public final void onMapEvent(int event) {
		if (event == 1) {
			this.hero.setPosition(this.listener.getCenterX(1), this.listener.getCenterY(1));
			this.hero.setCurrentFrame(0);
			showSay(0, "杂货铺老板", "欢迎光临这里一定有你需要的", null, this, true);
		} else {
			super.onMapEvent(event);
		}
	}
}
