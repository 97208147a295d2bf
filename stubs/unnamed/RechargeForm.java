// Stand-in for the billing SDK (拉币 payment) that ChargeWindow asks to take a payment.
// verifyAmount answers unpaid; only a test's own call to setPaid(true) makes it answer paid. putAmount does nothing.
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class RechargeForm {
	private static boolean paid = false;

	// for tests only: the answer verifyAmount gives
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	public static boolean verifyAmount(MIDlet midlet, GameScreen owner, String prompt, String appId, String itemId,
			String extra, int price) {
		return paid;
	}

	public static void putAmount(String amount, int type) {
	}
}
