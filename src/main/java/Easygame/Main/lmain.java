/*
 * Starts the game: the constructor builds GameMain, gives it the display and this MIDlet, shows
 * its canvas, adds the logo through initialize, registers it with StoryScene and starts it. The
 * lifecycle methods do nothing, and any setup exception is only printed.
 */
package Easygame.Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.StoryScene;

public class lmain extends MIDlet{
    private GameMain game;
    public lmain()
    {

        try
        {
			game = new GameMain();
			game.setDisplay( Display.getDisplay( this ) );
			game.setMidlet( this );
			
			game.showCanvas();
	        game.initialize();
	        StoryScene.setMainGame(game);	        
	        game.start();		
        } catch( Exception e )
        {
            e.printStackTrace();
        }

    }
    
    protected void startApp()
    {
    }
    
 
    protected void pauseApp()
    {
    }
    
    
    protected void destroyApp(boolean unconditional)
    {
    	
    }
}
