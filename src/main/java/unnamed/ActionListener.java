/*
 * Three callbacks with no return value; only updateMovement receives a source object.
 */
package unnamed;

/**
 * 场景按键回调：按住、按下、松开。
 */
public interface ActionListener {

	void updateMovement(Object source);

	void openNextScene();

	void stopMovement();
}
