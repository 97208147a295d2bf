/*
 * A tile-map view that hands its story to a SceneHandler: it registers itself as the handler's
 * scene maker, starts the story on load, and routes event 0 to map events and 1 to collisions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class WorldView extends TileMapView implements DialogListener
{
	public SceneHandler sceneHandler = null;
		
	public WorldView(int mapID, SceneHandler sceneHandler)
	{
		super(mapID);		
		this.sceneHandler = sceneHandler;
		sceneHandler.setSceneMaker(this);
		
		setListener(this);
	}
		
	public final void load()
	{
		super.load();
		sceneHandler.startStory();
	}
	
	public final void dispose()
	{
		super.dispose();		
		sceneHandler = null;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);		

		// Runs after the map is drawn, once per paint.
		sceneHandler.updateWalk();
	}	
	
	public final void handleResult(int result, Object object) {
				
	}

	public final void handleWarEvent(int event, int message, Object object, Object seed) {
		
		switch (event) {
		case 0:			
			sceneHandler.onMapEvent(message);
			break;
		case 1:
			sceneHandler.resolveCollision((Entity)object);
			break;
		case 2:
			break;
		}
	}
	

	public final void handleDialog(int answer, Object object) {
		
	}


}
