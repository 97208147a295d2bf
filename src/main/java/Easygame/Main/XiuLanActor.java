/*
 * Positions and draws the shared shadow sprite under the actor before the actor is drawn; draw
 * calls drawAt with offset zero.
 */
package Easygame.Main;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedSprite;
import unnamed.ChaseActor;

final class XiuLanActor extends ChaseActor{
	XiuLanActor( final AnimatedSprite sprite ){
		super( sprite );
	}
	
	public final void drawAt( final Graphics g, final int u, final int v )	
	{
		GameAssets.shadowSprite.setPosition( posX, posY );
		GameAssets.shadowSprite.drawAt( g, u, v );
		super.drawAt( g, u, v );
	}
	
	public final void draw( final Graphics g )	
	{
		drawAt( g, 0, 0 );
	}
}
