package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrolling tile map scene.
 * The map's tile layers, sprites, collision areas and trigger rectangles are
 * loaded from a data stream.
 * The map scrolls with the focus entity, and movement is resolved against the
 * collision map, the blocker rectangles and the focus.
 */

public class TileMapView extends BaseScene {

/** The tile map layers - graphics to display. */
private TileLayer[] layers = null;
/** The sprite bucket grid which renders the sprites. */
private SpriteGrid spriteManager = null;
/** The tileset for this map. */
private ImageSheet tileSet;
/** The collision map for this level. */
private CollisionMap collisionMap = null;
/** Rectangles that raise an event when an entity enters them. */
private ObjectList blockers = new ObjectList();
/** Rectangles whose centres can be queried. */
private ObjectList triggers = new ObjectList();
/** The entity the view follows. */
public Entity focus = null;
/** List passed to each sprite definition while loading. */
private ObjectList pendingRects = new ObjectList();
/** Set while the view is scrolling toward the focus on each axis. */
private boolean scrollingX = false, scrollingY = false;
/** Scroll step on each axis, taken from the last movement. */
protected int stepX = 4, stepY = 4;
/** The width of the map in pixels. */
private int mapWidth = 0;
/** The height of the map in pixels. */
private int mapHeight = 0;
/** The x-offset of the map (scrolling). */
public int offsetX = 0;
/** The y-offset of the map (scrolling). */
public int offsetY = 0;
/** Entities drawn on the map and checked against the focus. */
public ObjectList actors = new ObjectList();
/** The offscreen buffer for improved rendering. */
private TileBuffer offscreenBuffer = null;
/** Flag to enable tile buffering. */
private boolean useBuffer = false;
/** Cell setting passed to the sprite grid. */
private int cellMode = 1;
/** Stream the map is loaded from. */
private DataReader reader;
/** Resource path. */
private String resourcePath;

/**
 * Creates a new tile map with default settings.
 */
public TileMapView (int id) { super(id); }

/**
 * Prepares the map to be loaded from the given stream and resource folder.
 */
public final void setup(DataReader dataStream, String folder,
	boolean buffer, int cellResolution) {
	// The same list is handed to every sprite definition during load.
	pendingRects.clear();
	pendingRects.trimToSize();
	useBuffer = buffer;
	tileSet = new ImageSheet();
	cellMode = cellResolution;
	reader = dataStream;
	resourcePath = folder;
	initialized = false;
}

/**
 * Disposes of the map.
 */
public void dispose() {
	// After this the lists are null, so setup or load on this instance would throw; a new instance
	// is needed.
	blockers.clear();
	blockers = null;
	triggers.clear();
	triggers = null;
	pendingRects.clear();
	pendingRects = null;
	// The buffer is only created when buffering is on, so it is only freed then.
	if (useBuffer) {
		//Free what the buffer is holding, then empty it
		offscreenBuffer.bufferImage = null;
		offscreenBuffer.tileRenderer.clear();
		offscreenBuffer.tileRenderer = null;
	}
	offscreenBuffer = null;
	layers = null;
	tileSet = null;
}

/**
 * Renders the current map environment.
 * @param buffer  the graphics context
 */
public void paint(Graphics buffer) {
	int i;
	if (useBuffer) {
		offscreenBuffer.scrollTo(layers, offsetX, offsetY, 2);
		buffer.drawImage(offscreenBuffer.bufferImage, offscreenBuffer.x,
			offscreenBuffer.y, 0);
	}
	else {
		//Loop through each tile layer and draw the contents of the layer
		for (i = 0; i < 2; i++) {
			layers[i].draw(buffer, offsetX, offsetY);
		}
	}
	// Sprites live in the grid only for this draw; removal uses the bucket returned by
	// addToBucket, and update runs after removal so movement cannot leave stale grid entries.
	// Other code changing actors must lock the same list.
	synchronized (actors) {
		int[] buckets;
		int size, j;
		Entity sprite;

		size = actors.size();
		buckets = new int[size];
		//Add each sprite to the grid and keep the returned bucket
		for (i = 0; i < size; i++) {
			sprite = (Entity)actors.get(i);
			buckets[i] = spriteManager.addToBucket(sprite);
		}
		//Draw the sprites of the grid
		spriteManager.drawAt(buffer, offsetX, offsetY);
		//Take each sprite out of its bucket again
		for (i = 0; i < size; i++) {
			spriteManager.removeFromBucket((Entity)actors.get(i),
				buckets[i]);
		}
		for (j = 0; j < size; j++) {
			((Entity)actors.get(j)).update();
		}
	}
	if (KeyMap.debug) {
		int[] clip;
		buffer.setColor(0x000000);
		//Draw the collision and blocker maps in debug mode
		collisionMap.draw(buffer, offsetX, offsetY);
		int trigCount = blockers.size();
		for (i = 0; i < trigCount; i++) {
			clip = (int[])blockers.get(i);
			buffer.setColor(0xff0000);
			buffer.drawRect(clip[0] + offsetX,
				clip[1] + offsetY, clip[2], clip[3]);
			buffer.setColor(0x000000);
			// The number drawn is the blocker index sent as detail in the event from
			// collidesWithBlocker.
			buffer.drawString(i + "", clip[0] + offsetX + 2,
				clip[1] + offsetY + 2, Graphics.TOP | Graphics.LEFT);
		}
	}
	int startX, startY;
	if (focus != null) {
		//Scroll when the focus is in the outer third of the screen
		startX = offsetX;
		startY = offsetY;

		// With a 240 px screen the thirds fall at 80 and 160, so focus screen x >= 160 scrolls
		// left by stepX and x < 80 scrolls right.
		if (focus.getPosXValue() + offsetX >= 2 * (KeyMap.screenWidth / 3)) {
			scrollingX = true;
			scrollBy(-stepX, 0);
			// If scrollBy was clamped at a map edge the offset did not change, so scrolling is
			// cleared and the centering step below may still run.
			if (startX == offsetX) {
				scrollingX = false;
			}
		}
		if (focus.getPosXValue() + offsetX < KeyMap.screenWidth / 3) {
			scrollingX = true;
			scrollBy(stepX, 0);
			if (startX == offsetX) {
				scrollingX = false;
			}
		}
		if (focus.getPosYValue() + offsetY >= 2 * (KeyMap.screenHeight / 3)) {
			scrollingY = true;
			scrollBy(0, -stepY);
			if (startY == offsetY) {
				scrollingY = false;
			}
		}
		if (focus.getPosYValue() + offsetY < KeyMap.screenHeight / 3) {
			scrollingY = true;
			scrollBy(0, stepY);
			if (startY == offsetY) {
				scrollingY = false;
			}
		}
		//Bring the focus back closer to center
		if (!scrollingX) {
			if (focus.getPosXValue() + offsetX >= (KeyMap.screenWidth / 2) + stepX) {
				scrollBy(-stepX / 2, 0);
			}
			if (focus.getPosXValue() + offsetX < (KeyMap.screenWidth / 2) - stepX) {
				scrollBy(stepX / 2, 0);
			}
		}
		if (!scrollingY) {
			if (focus.getPosYValue() + offsetY >= (KeyMap.screenHeight / 2) + stepY) {
				scrollBy(0, -stepY / 2);
			}
			if (focus.getPosYValue() + offsetY < (KeyMap.screenHeight / 2) - stepY) {
				scrollBy(0, stepY / 2);
			}
		}
		// Cleared every frame so the next paint decides afresh.
		scrollingX = scrollingY = false;
	}
}

/**
 * Scrolls the map in a given direction.
 * @param dx  the horizontal drift
 * @param dy  the vertical drift
 */
private void scrollBy(int dx, int dy) {
	//Move the bounded area in the horizontal plane
	if (dx > 0) {
		if (offsetX + dx <= 0) {
			offsetX += dx;
		}
		else {
			offsetX = 0;
		}
	}
	else {
		if (offsetX + dx + mapWidth >= KeyMap.screenWidth) {
			offsetX += dx;
		}
		else {
			offsetX = KeyMap.screenWidth - mapWidth;
		}
	}
	//Move the bounded area in the vertical plane
	if (dy > 0) {
		if (offsetY + dy <= 0) {
			offsetY += dy;
		}
		else {
			offsetY = 0;
		}
	}
	else {
		if (offsetY + dy + mapHeight >= KeyMap.screenHeight) {
			offsetY += dy;
		}
		else {
			offsetY = KeyMap.screenHeight - mapHeight;
		}
	}
}

/**
 * Scrolls the map to a certain position.
 * @param x  the x-coordinate
 * @param y  the y-coordinate
 */
public final void scrollTo(int x, int y) {
	// Offsets are absolute from the top-left, so x and y are the new offsets; positive values
	// clamp to 0.
	offsetX = 0;
	offsetY = 0;
	//Move the map to the given position
	scrollBy(x, y);
	if (useBuffer) {
		offscreenBuffer.renderAt(layers, offsetX, offsetY, 2);
	}
}

/**
 * Gets the x-coordinate of a trigger's centre.
 * @param index  the trigger position
 */
public final int getCenterX(int index) {
	int[] clip = (int[])triggers.get(index);
	// Integer division: x 32 with width 15 gives 39.
	return clip[0] + clip[2] / 2;
}

/**
 * Gets the y-coordinate of a trigger's centre.
 * @param index  the trigger position
 */
public final int getCenterY(int index) {
	int[] clip = (int[])triggers.get(index);
	return clip[1] + clip[3] / 2;
}


/**
 * Places a sprite and centers the display on it in pixel coordinates.
 * @param sprite  the entity to place
 * @param x       the x position
 * @param y       the y position
 */
public final void centerOn(Entity sprite, int x, int y) {
	// Puts point x at screen centre: on a 240 px screen x 400 gives offsetX -280, then clamped.
	// The lower clamp runs last, so a map smaller than the screen ends up with a positive offset.
	offsetX = -(x - (KeyMap.screenWidth / 2));
	offsetY = -(y - (KeyMap.screenHeight / 2));
	sprite.setPosition(x, y);

	//Bounds checking code
	if (offsetX > 0) {
		offsetX = 0;
	}
	if (offsetY > 0) {
		offsetY = 0;
	}
	if (offsetX + mapWidth < KeyMap.screenWidth) {
		offsetX = KeyMap.screenWidth - mapWidth;
	}
	if (offsetY + mapHeight < KeyMap.screenHeight) {
		offsetY = KeyMap.screenHeight - mapHeight;
	}
	// The buffer is fully redrawn because the offset may jump any distance.
	if (useBuffer) {
		offscreenBuffer.renderAt(layers, offsetX, offsetY, 2);
	}
}

/**
 * Checks if a character is in an area that is obstructed in the collision map.
 * @param sprite  the sprite to check
 */
public final boolean isBlocked(Entity sprite) {
	return collisionMap.collides(sprite);
}

/**
 * Checks if a character occupies a blocker shape.
 * @param sprite  the sprite to check
 */
public final boolean collidesWithBlocker(Entity sprite) {
	int count = blockers.size();

	for (int i = 0; i < count; i++) {
		int[] clip = (int[])blockers.get(i);
		// Rectangles are x, y, width, height; only the first hit raises event 0 with its index.
		if (sprite.collidesWith(clip[0], clip[1], clip[2], clip[3])) {
			sendDetailedEvent(0, i, null, this);
			return true;
		}
	}
	return false;
}

/**
 * Checks whether the sprite can step one tile north and then west.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryNorthWest(Entity sprite) {
	sprite.move(0, -tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		return false;
	}
	sprite.move(-tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	sprite.move(tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile south and then west.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean trySouthWest(Entity sprite) {
	sprite.move(0, tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		return false;
	}
	sprite.move(-tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	sprite.move(tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile north and then east.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryNorthEast(Entity sprite) {
	sprite.move(0, -tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		return false;
	}
	sprite.move(tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	sprite.move(-tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile south and then east.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean trySouthEast(Entity sprite) {
	sprite.move(0, tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		return false;
	}
	sprite.move(tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	sprite.move(-tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile west and then north.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryWestNorth(Entity sprite) {
	sprite.move(-tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	sprite.move(tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile east and then north.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryEastNorth(Entity sprite) {
	sprite.move(tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, tileSet.getRegionHeight());
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	sprite.move(-tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile west and then south.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryWestSouth(Entity sprite) {
	sprite.move(-tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		sprite.move(tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	sprite.move(tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Checks whether the sprite can step one tile east and then south.
 * The sprite's position is left unchanged.
 * @param sprite  the sprite to check
 */
protected final boolean tryEastSouth(Entity sprite) {
	sprite.move(tileSet.getRegionWidth(), 0);
	if (isBlocked(sprite)) {
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, tileSet.getRegionHeight());
	if (isBlocked(sprite)) {
		sprite.move(0, -tileSet.getRegionHeight());
		sprite.move(-tileSet.getRegionWidth(), 0);
		return false;
	}
	sprite.move(0, -tileSet.getRegionHeight());
	sprite.move(-tileSet.getRegionWidth(), 0);
	return true;
}

/**
 * Calculates if the given sprite hits the focus anywhere.
 * @param sprite  the sprite to check
 */
protected final boolean hitsFocus(Entity sprite) {
	// Without a focus nothing can hit it.
	if (focus == null) {
		return false;
	}
	return focus.collidesWith(sprite);
}

/**
 * Moves a character according to a delta and handles collisions.
 * @param character  the sprite to move
 * @param dx         the horizontal drift
 * @param dy         the vertical drift
 */
public void moveActor(Entity character, int dx, int dy) {
	int i, count;
	Entity actor;

	// The last nonzero step on each axis becomes the scroll speed in paint.
	if (dx != 0) {
		stepX = Math.abs(dx);
	}
	if (dy != 0) {
		stepY = Math.abs(dy);
	}
	character.move(dx, dy);
	/* Check if there are obstacles in the move's path */
	if (isBlocked(character)) {
		/* Inverse the movement */
		character.move(-dx, -dy);
		if (dx != 0) {
			if (dx < 0) {
				/* Try lateral movement left instead */
				if (tryNorthWest(character)) {
					// The probe passed, so slide by the move's size toward the open side: with dx
					// -3 the sprite moves up 3 px.
					character.move(0, dx);
				}
				else if (trySouthWest(character)) {
					character.move(0, -dx);
				}
			}
			else if (dx > 0) {
				/* Try lateral movement right instead */
				if (tryNorthEast(character)) {
					character.move(0, -dx);
				}
				else if (trySouthEast(character)) {
					character.move(0, dx);
				}
			}
		}
		else if (dy != 0) {
			if (dy < 0) {
				/* Try lateral movement up instead */
				/* Try to favor the west side */
				if (tryWestNorth(character)) {
					character.move(dy, 0);
				}
				else if (tryEastNorth(character)) {
					character.move(-dy, 0);
				}
			}
			else if (dy > 0) {
				/* Try lateral movement down instead */
				/* Try to favor the west side */
				if (tryWestSouth(character)) {
					character.move(-dy, 0);
				}
				else if (tryEastSouth(character)) {
					character.move(dy, 0);
				}
			}
		}
	}
	// On a blocker hit the move is kept and no actor checks run.
	if (collidesWithBlocker(character)) {
		return;
	}
	for (i = 0, count = actors.size(); i < count; i++) {
		actor = (Entity)actors.get(i);
		if (actor.equals(character)) { continue; }
		if (character.collidesWith(actor)) {
			// Bounces back by twice the delta, so a move of dx 3 ends 3 px behind the starting
			// point; only the first colliding actor is handled.
			character.move(-(dx << 1), -(dy << 1));
			if (character instanceof AnimatedSprite) {
				((AnimatedSprite)character).setCurrentFrame(0);
			}
			sendDetailedEvent(1, 0, actor, this);
			return;
		}
	}
}

/**
 * Passes this scene to the callback while a key is held.
 */
public final void onKeyHeld() {
	sendKeyHeld(this);
}

/**
 * Tells the callback that a key was pressed.
 */
public void update() {
	sendKeyPressed(this);
}

/**
 * Tells the callback that the key was released.
 */
public final void onKeyReleased() {
	sendKeyReleased(this);
}

/**
 * Loads the map's layout and other properties into memory.
 */
public void load() {
	try {
		DataReader dataStream = reader;
		int i, j, k, tile, count;

		/* Header stuff */
		int tileWidth = dataStream.readShort();
		int tileHeight = dataStream.readShort();
		int columns = dataStream.readShort();
		int rows = dataStream.readShort();

		//Set the map data
		mapWidth = tileWidth * columns;
		mapHeight = tileHeight * rows;

		int tileCount = dataStream.readShort();

		//Loop through all of the image tiles specified in the definition file
		for (i = 0; i <tileCount; i++) {
			String fname = dataStream.readUTF();
			// Names are stored without extension; every tile image is loaded as PNG.
			fname += ".png";
			Image source = ResourceManager.loadImageDirect(resourcePath, fname);
			tileSet.addGrid(source, tileWidth, tileHeight);
		}

		//Create two tile layer instances
		layers = new TileLayer[2];
		layers[0] = new TileLayer(columns, rows, tileSet);
		layers[1] = new TileLayer(columns, rows, tileSet);
		if (useBuffer) {
			//Create the buffer
			offscreenBuffer = new TileBuffer(tileSet, tileWidth, tileHeight);
		}
		//Loop through the tile layers
		for (i = 0; i <2; i++) {
			for (j = 0; j <rows; j++) {
				for (k = 0; k <columns; k++) {
					// One byte per tile, so only tile indices 0..255 can be stored.
					tile = dataStream.read();
					layers[i].setTile(k, j, (short)tile);
				}
			}
		}

		//Create the sprite layer
		spriteManager = new SpriteGrid(tileSet.getRegionHeight(), mapHeight,
			cellMode);
		//Loop through all of the sprite instances in the definition file
		for (i = 0, count = dataStream.readShort(); i < count; i++) {
			SpriteDef clip = new SpriteDef(tileSet, dataStream, pendingRects);
			//Add the sprite to the sprite layer
			spriteManager.addToBucket(clip);
		}

		// The count is read before the map is built, keeping the stream order.
		count = dataStream.readShort();
		collisionMap = new CollisionMap(columns, rows,
			tileWidth, tileHeight);
		for (i = 0; i <count; i++) {
			int[] rect = new int[4];
			rect[0] = dataStream.readShort();
			rect[1] = dataStream.readShort();
			rect[2] = dataStream.readShort();
			rect[3] = dataStream.readShort();
			collisionMap.addRect(rect[0], rect[1],
				rect[2], rect[3]);
		}
		for (i = 0, count = dataStream.readShort(); i < count; i++) {
			int[] rect = new int[4];
			rect[0] = dataStream.readShort();
			rect[1] = dataStream.readShort();
			rect[2] = dataStream.readShort();
			rect[3] = dataStream.readShort();
			//Add the blocker to the list
			blockers.add(rect);
		}
		for (i = 0, count = dataStream.readShort(); i < count; i++) {
			int[] rect = new int[4];
			rect[0] = dataStream.readShort();
			rect[1] = dataStream.readShort();
			rect[2] = dataStream.readShort();
			rect[3] = dataStream.readShort();
			triggers.add(rect);
		}

		if (useBuffer) {
			//Render the current buffer offsets
			offscreenBuffer.renderAt(layers, 0, 0, 2);
		}
		// A loaded map starts at its top-left corner.
		offsetX = 0;
		offsetY = 0;

		/////Cleanup
		this.reader.close();
		this.reader = null;
		resourcePath = null;
		// Dropping the reader and path before collection frees the loading data.
		Runtime.getRuntime().gc();
	} catch (Exception e) {
		// On any exception the rest of the stream is not read and the reader is not closed.
		e.printStackTrace();
	}
}

}
