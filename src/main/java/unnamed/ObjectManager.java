/*
 * Keeps scenes in an ObjectMap keyed by sceneId and drives them in passes: tickAll calls
 * initialize, updateAll calls update, lateUpdateAll calls onKeyHeld, postUpdateAll calls
 * onKeyReleased, and paintAll draws. Every pass wraps each scene in its own try/catch, so one
 * failing scene is logged and the rest still run. Removal has two stages: scheduleRemoval moves a
 * scene out of objects into pendingRemoval, and flushPending disposes at most one pending scene
 * per call. releaseAll disposes everything in both maps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ObjectManager
{
	private ObjectMap objects;
	private ObjectMap pendingRemoval;

	public static boolean memoryExceeded = false;

	/**
	 * 初始化存储场景类的容器
	 */
	public ObjectManager()
	{
		this.objects = new ObjectMap();
		this.pendingRemoval = new ObjectMap();
	}

	/**
	 * 初始化所有场景类
	 */
	public final void tickAll()
	{
		// The count is read once, so the loop runs that many times even if the map changes during
		// the pass. initialize is called on every scene whatever its flags.
		int objSize = this.objects.size();
		for (int i = 0; i < objSize; ++i)
		{
			BaseScene obj = (BaseScene) this.objects.valueAt(i);
			try
			{
				obj.initialize();
			}
			catch (Exception e)
			{
				if (obj != null)
					System.out.println("(paint)error object id:"
							+ obj.sceneId + " className:" + obj.toString());

				e.printStackTrace();
			}
		}
	}

	/**
	 * 画出所有场景类
	 * @param g 画笔
	 */
	public final void paintAll(Graphics g)
	{
		if (g == null)
			return;

		try {
			int objSize = this.objects.size();
			for (int i = 0; i < objSize; ++i)
			{
				BaseScene obj = (BaseScene) this.objects.valueAt(i);
				try
				{
					// Painting needs only updatable and initialized, not active, so an inactive
					// scene is still drawn but skips the update passes.
					if (obj.updatable && obj.initialized)
					{
						obj.paint(g);
						// Runs only after a paint that did not throw.
						obj.syncActive();
					}
				}
				catch (Exception e)
				{
					if (obj != null)
						System.out.println("(paint)error object id:"
								+ obj.sceneId + " className:"
								+ obj.toString());

					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{

		}

		return;
	}

	/**
	 * 更新所有场景类
	 */
	public final void updateAll()
	{
		int objSize = this.objects.size();
		for (int i = 0; i < objSize; ++i)
		{
			BaseScene obj = (BaseScene) this.objects.valueAt(i);
			try
			{
				if (obj.active && obj.updatable && obj.initialized)
				{
					obj.update();
				}
			}
			catch (Exception e)
			{
				if (obj != null)
					System.out.println("(paint)error object id:"
							+ obj.sceneId + " className:" + obj.toString());

				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * 后更新场景类
	 */
	public final void lateUpdateAll()
	{
		int objSize = this.objects.size();
		for (int i = 0; i < objSize; ++i)
		{
			BaseScene obj = (BaseScene) this.objects.valueAt(i);
			try
			{
				if (obj.active && obj.updatable && obj.initialized)
				{
					obj.onKeyHeld();
				}
			}
			catch (Exception e)
			{
				if (obj != null)
					System.out.println("(paint)error object id:"
							+ obj.sceneId + " className:" + obj.toString());

				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * 延迟更新所有场景类
	 */
	public final void postUpdateAll()
	{
		int objSize = this.objects.size();
		for (int i = 0; i < objSize; ++i)
		{
			BaseScene obj = (BaseScene) this.objects.valueAt(i);
			try
			{
				if (obj.active && obj.updatable && obj.initialized)
				{
					obj.onKeyReleased();
				}
			}
			catch (Exception e)
			{
				if (obj != null)
					System.out.println("(paint)error object id:"
							+ obj.sceneId + " className:" + obj.toString());

				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放所有场景类
	 */
	public final void releaseAll()
	{
		try
		{
			// Each scene is removed from the map before dispose runs, so a dispose that throws
			// leaves it out of the map anyway.
			for (; this.objects.size() > 0;)
			{
				BaseScene object = (BaseScene) this.objects.valueAt(0);

				this.objects.removeFirst();

				if (object != null)
				{
					object.dispose();
				}
			}

			for (; this.pendingRemoval.size() > 0;)
			{
				BaseScene object = (BaseScene) this.pendingRemoval
						.valueAt(0);

				this.pendingRemoval.removeFirst();

				if (object != null)
				{
					object.dispose();
				}
			}

			// pendingRemoval is null afterwards, so scheduleRemoval and flushPending cannot be
			// used once this has run.
			this.pendingRemoval = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 将创建后的场景类添加到场景管理中
	 * @param scene 场景类
	 * @return 是否添加成功
	 */
	public final boolean addObject(BaseScene scene)
	{
		if (KeyMap.debug)
		{
			System.gc();

			System.out.println("=======================================");
			System.out.println("加载对象：" + scene.getClass().getName());
			System.out.println("当前内存："
					+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
							.freeMemory()));
			System.out.println("=======================================");
			System.out.println("");
		}

		boolean ret = false;
		// sceneLoader is set only when put accepts the scene, so a refused scene is never linked
		// back to this manager.
		if (ret = this.objects.put(scene.sceneId, scene))
		{
			scene.sceneLoader = this;
		}
		return ret;
	}

	/**
	 * 将要移除的场景类添加到移除列表中
	 * @param id 场景类ID
	 */
	public final void scheduleRemoval(int id)
	{
		BaseScene object = this.takeObject(id);
		// Retries under sceneId, sceneId+1, and so on until put returns true; e.g. if key 7 is
		// refused, the scene is stored under 8. If the id is not in objects, the loop does not
		// run.
		for (int idx = 0; object != null; ++idx)
		{
			if (this.pendingRemoval.put(object.sceneId + idx, object))
				break;
		}
	}

	/**
	 * 将场景类从管理器中移除，返回移除的场景类
	 * @param id 场景类ID
	 * @return BaseScene 被移除的场景类
	 */
	public final BaseScene takeObject(int id)
	{
		BaseScene object = null;
		if ((object = (BaseScene) this.objects.get(id)) == null)
			return null;

		// The scene is removed but not disposed; the caller now owns it.
		this.objects.remove(id);
		return object;
	}

	/**
	 * 取得场景管理器中的场景类
	 * @param id 场景类ID
	 * @return BaseScene 场景类
	 */
	public final BaseScene getObject(int id)
	{
		return (BaseScene) this.objects.get(id);
	}

	/**
	 * 释放移除列表中的一个场景类
	 */
	public final void flushPending()
	{
		// Disposes at most one scene per call, so n pending scenes need n calls; both maps are
		// trimmed only when a scene was taken.
		if (this.pendingRemoval.size() > 0)
		{
			BaseScene object = (BaseScene) this.pendingRemoval
					.valueAt(0);

			this.pendingRemoval.removeFirst();

			if (object != null)
			{
				if (KeyMap.debug)
				{
					System.gc();

					System.out.println("=======================================");
					System.out.println("移除对象：" + object.getClass().getName());
					System.out.println("当前内存："
							+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
									.freeMemory()));
					System.out.println("=======================================");
					System.out.println("");
				}

				object.dispose();
			}

			this.objects.trimToSize();
			this.pendingRemoval.trimToSize();
		}
	}
}
