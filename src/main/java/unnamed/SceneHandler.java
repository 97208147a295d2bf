/*
 * Abstract hooks for map events, story start, collisions and walking, given a WorldView through
 * setSceneMaker.
 */
package unnamed;

public abstract class SceneHandler {
    protected WorldView sceneMaker;

    public final void setSceneMaker(WorldView sceneMaker) {
        this.sceneMaker = sceneMaker;
    }

    public abstract void runMapEvent();

    public abstract void startStory();

    public abstract void onMapEvent(int id);

    public abstract void resolveCollision(Entity collision);

    public abstract void updateWalk();

}
