/*
 * World view that lets the player talk to nearby actors. Each syncActive picks the actor nearest
 * the focus entity as the target. paint asks the subclass to draw a marker at that actor's screen
 * position. update sends a detailed event when the action key is pressed with a target, and
 * otherwise leaves input to WorldView. moveActor moves an entity, tries a sidestep when the map
 * blocks it, and undoes the move if it overlaps another actor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TalkWorldView extends WorldView
{
    /**
     * Recomputed in syncActive; it keeps its old value while focus is null or the view is
     * inactive, because that early return comes before the reset.
     */
    private Entity target;
    private int actionKey;

    public TalkWorldView(int id, SceneHandler parent)
    {
        super(id, parent);
        this.target = null;
        // The action key is number key 5.
        this.actionKey = KeyMap.key5;
    }

    public final void syncActive()
    {
        super.syncActive();

        synchronized (this.actors)
        {
            if (this.focus == null || !this.active) return;

            // An actor counts only if it is within 32 pixels on each axis; the smallest dx + dy
            // wins and the first actor wins a tie. For example, focus (100,100) and actor (120,90)
            // give 20 + 10 = 30.
            int minDist = 10000;
            this.target = null;

            for (int i = 0; i < this.actors.size(); i++)
            {
                Entity entity = (Entity)this.actors.get(i);
                if (!entity.equals(this.focus))
                {
                    int dx = Math.abs(entity.getPosXValue() - this.focus.getPosXValue());
                    int dy = Math.abs(entity.getPosYValue() - this.focus.getPosYValue());

                    if (dx <= 32 && dy <= 32 && dx + dy < minDist)
                    {
                        minDist = dx + dy;
                        this.target = entity;
                    }
                }
            }
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (this.focus == null || !this.active) return;

        if (this.target != null)
        {
            // Locks the target while its position is read for the marker.
            synchronized (this.target)
            {
                this.paintAt(g,
                    this.target.getPosXValue() + this.offsetX,
                    this.target.getPosYValue() + this.offsetY);
            }
        }
    }

    public abstract void paintAt(Graphics g, int x, int y);

    public final Entity getTarget()
    {
        return this.target;
    }

    public void update()
    {
        if (this.target != null && KeyMap.isKeyDown(this.actionKey))
        {
            // actionType 0 sends event 1, any other value sends event 2, both with detail 0 and
            // the target as data.
            if (this.target.actionType == 0)
            {
                this.sendDetailedEvent(1, 0, this.target, this);
            }
            else
            {
                this.sendDetailedEvent(2, 0, this.target, this);
            }
        }
        else
        {
            super.update();
        }
    }

    public final void moveActor(Entity entity, int deltaX, int deltaY)
    {
        // Records the last non-zero step size on each axis.
        if (deltaX != 0) this.stepX = Math.abs(deltaX);
        if (deltaY != 0) this.stepY = Math.abs(deltaY);

        entity.move(deltaX, deltaY);

        // When blocked, the move is undone before any sidestep is tried.
        if (this.isBlocked(entity))
        {
            entity.move(-deltaX, -deltaY);

            if (deltaX != 0)
            {
                if (deltaX < 0)
                {
                    // Blocked going left: try one diagonal, then the other, moving vertically by
                    // |deltaX|; for deltaX −4 that is (0, −4) or (0, 4).
                    if (this.tryNorthWest(entity))
                        entity.move(0, deltaX);
                    else if (this.trySouthWest(entity))
                        entity.move(0, -deltaX);
                }
                else if (deltaX > 0)
                {
                    // Blocked going right: the same diagonal pair with the signs mirrored.
                    if (this.tryNorthEast(entity))
                        entity.move(0, -deltaX);
                    else if (this.trySouthEast(entity))
                        entity.move(0, deltaX);
                }
            }
            else if (deltaY != 0)
            {
                if (deltaY < 0)
                {
                    // Blocked on the vertical axis: try west and then east, moving horizontally by
                    // |deltaY|.
                    if (this.tryWestNorth(entity))
                        entity.move(deltaY, 0);
                    else if (this.tryEastNorth(entity))
                        entity.move(-deltaY, 0);
                }
                else if (deltaY > 0)
                {
                    if (this.tryWestSouth(entity))
                        entity.move(-deltaY, 0);
                    else if (this.tryEastSouth(entity))
                        entity.move(deltaY, 0);
                }
            }
        }

        // Hitting a blocker ends the method before the actor overlap test.
        if (this.collidesWithBlocker(entity))
        {
            return;
        }

        // On overlap with any other actor, the original delta is undone, and an AnimatedSprite
        // returns to frame 0 of its sequence.
        for (int i = 0; i < this.actors.size(); i++)
        {
            Entity other = (Entity)this.actors.get(i);
            if (!other.equals(entity))
            {
                if (entity.collidesWith(other))
                {
                    entity.move(-deltaX, -deltaY);
                    if (entity instanceof AnimatedSprite)
                    {
                        ((AnimatedSprite)entity).setCurrentFrame(0);
                    }
                    return;
                }
            }
        }
    }
}
