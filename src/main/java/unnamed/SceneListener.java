/*
 * Declares one callback, onMessage, which receives any message object.
 */
package unnamed;

public interface SceneListener {
	void onMessage(Object message);
}
