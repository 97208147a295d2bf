package unnamed;

import javax.microedition.lcdui.Graphics;

public class WorldView extends TileMapView implements DialogListener
{
	public SceneHandler sceneManager = null;
		
	public WorldView(int mapID, SceneHandler sceneManager)
	{
		super(mapID);		
		this.sceneManager = sceneManager;
		sceneManager.setSceneMaker(this);
		
		setListener(this);
	}
		
	public final void load()
	{
		super.load();
		sceneManager.startStory();
	}
	
	public final void dispose()
	{
		super.dispose();		
		sceneManager = null;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);		

		sceneManager.updateWalk();
	}	
	
	public final void handleResult(int result, Object object) {
				
	}

	public final void handleWarEvent(int event, int message, Object object, Object seed) {
		
		switch (event) {
		case 0:			
			sceneManager.onMapEvent(message);
			break;
		case 1:
			sceneManager.resolveCollision((Entity)object);
			break;
		case 2:
			break;
		}
	}
	

	public final void handleDialog(int answer, Object object) {
		
	}


}
