/*
 * Callbacks through which dialogs, battles and results report events back.
 */
package unnamed;

public interface DialogListener {

	void handleDialog(int eventId, Object source);

	void handleWarEvent(int resultCode, int arg, Object source, Object tag);

	void handleResult(int eventId, Object source);
}
