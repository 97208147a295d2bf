/*
 * Abstract base for screens run by an ObjectManager; subclasses supply load, paint, update, key
 * hooks and dispose. initialize runs load only once; in debug mode it then checks heap use against
 * a limit, sets initialized and tells the owner. active lags behind pendingActive until syncActive
 * copies it across. Outgoing messages go through three optional listeners, and each send method
 * does nothing while its listener is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScene
{
    /**
     * close uses this id to have the scene removed.
     */
    public int sceneId;
    private DialogListener listener;
    private ActionListener callback;
    private SceneListener owner;
    public ObjectManager sceneLoader;
    public boolean active;
    /**
     * Starts true, so a new scene becomes active at its first syncActive.
     */
    public boolean pendingActive;
    public boolean updatable;
    public boolean initialized;

    public BaseScene(int id)
    {
        this.sceneId = id;
        this.listener = null;
        this.callback = null;
        this.owner = null;
        this.sceneLoader = null;
        this.active = false;
        this.pendingActive = true;
        this.updatable = true;
        this.initialized = false;
    }

    /**
     * Changes to pendingActive take effect only here.
     */
    public void syncActive()
    {
        if (this.active != this.pendingActive)
        {
            this.active = this.pendingActive;
        }
    }

    public abstract void load();

    /**
     * The initialized flag keeps load from running twice; the owner is notified only after the
     * flag is set.
     */
    public final void initialize()
    {
        if (!this.initialized)
        {
            this.load();
            if (KeyMap.debug) 
            {
                // Collects garbage first, so used memory (total minus free) is measured
                // afterwards. Going over KeyMap.memoryLimit sets the shared
                // ObjectManager.memoryExceeded flag, which this method never clears.
                System.gc();
                if (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > KeyMap.memoryLimit)
                {
                    System.out.println("===============内存超界=================");
                    System.out.println("对象："+getClass().getName());
                    System.out.println("当前内存："+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                    System.out.println("当前机型最大内存："+KeyMap.memoryLimit);
                    System.out.println("超出大小："+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() -KeyMap.memoryLimit));
                    System.out.println("=======================================");
                    System.out.println("");

                    ObjectManager.memoryExceeded=true;
                }
            }

            this.initialized = true;
            if (this.owner != null)
            {
                this.owner.onMessage(this);
            }
        }
    }

    /**
     * sceneLoader must be set before this is called.
     */
    public final void close()
    {
        this.sceneLoader.scheduleRemoval(this.sceneId);
    }

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void onKeyHeld();

    public abstract void onKeyReleased();

    public abstract void dispose();

    public final void setListener(DialogListener l)
    {
        this.listener = l;
    }

    public final void setCallback(ActionListener cb)
    {
        this.callback = cb;
    }

    public final void setOwner(SceneListener p)
    {
        this.owner = p;
    }

    /**
     * Sent to handleDialog; sendAction uses handleResult and sendDetailedEvent uses
     * handleWarEvent.
     */
    public final void sendEvent(int actionId, Object data)
    {
        if (this.listener != null)
        {
            this.listener.handleDialog(actionId, data);
        }
    }

    public final void sendAction(int actionId, Object data)
    {
        if (this.listener != null)
        {
            this.listener.handleResult(actionId, data);
        }
    }

    /**
     * Passes both ids plus the payload and the sending object.
     */
    public final void sendDetailedEvent(int actionId, int detailId, Object data, Object sender)
    {
        if (this.listener != null)
        {
            this.listener.handleWarEvent(actionId, detailId, data, sender);
        }
    }

    /**
     * The three callback senders map to updateMovement, openNextScene and stopMovement.
     */
    public final void sendKeyHeld(Object data)
    {
        if (this.callback != null)
        {
            this.callback.updateMovement(data);
        }
    }

    public final void sendKeyPressed(Object data)
    {
        if (this.callback != null)
        {
            this.callback.openNextScene();
        }
    }

    public final void sendKeyReleased(Object data)
    {
        if (this.callback != null)
        {
            this.callback.stopMovement();
        }
    }
}
