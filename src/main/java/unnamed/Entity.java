/*
 * A positioned box with visibility and pause flags. draw, drawAt, update and release are empty
 * hooks for subclasses. Collision tests use the getPosX, getPosY, getWidth and getHeight getters,
 * which subclasses may override. getPosXValue and getPosYValue always return the raw fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Entity
{
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int actionType = 0; // 0：主角按动作键时与它交谈
	public boolean visible = true;
	public boolean paused = false;
	public void release()
	{
	}
	public void draw(Graphics g)
	{
	}
	public void drawAt(Graphics g,int p_x,int p_y)
	{
	}
	public final void setPosition(int p_x, int p_y)
	{
		this.posX = p_x;
		this.posY = p_y;
	}
	public void move(int p_offsetX, int p_offsetY)
	{
		this.posX += p_offsetX;
		this.posY += p_offsetY;
	}
	public int getPosXValue()
	{
		return this.posX;
	}
	public int getPosYValue()
	{
		return this.posY;
	}
	public boolean collidesWith(int p_x, int p_y, int p_w, int p_h)
	{
		return overlaps(this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight(), p_x, p_y, p_w, p_h);
	}
	public boolean collidesWith(Entity entity)
	{
		return overlaps(this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight(), entity.getPosX(), entity.getPosY(), entity.getWidth(), entity.getHeight());
	}
	/**
	 * The second box's right and bottom edges count as touching (>=), but the first box's do not.
	 * (-5,0,5,5) overlaps (0,0,10,10), while (10,0,5,5) does not.
	 */
	public static boolean overlaps(int p_x1, int p_y1, int p_w1, int p_h1, int p_x2, int p_y2, int p_w2, int p_h2)
	{
		return p_y2 + p_h2 >= p_y1 && p_y2 < p_y1 + p_h1 && p_x2 + p_w2 >= p_x1 && p_x2 < p_x1 + p_w1;
	}
	public int getPosX()
	{
		return this.posX;
	}
	public int getPosY()
	{
		return this.posY;
	}
	public int getWidth()
	{
		return this.width;
	}
	public int getHeight()
	{
		return this.height;
	}
	public void update(){}
}
