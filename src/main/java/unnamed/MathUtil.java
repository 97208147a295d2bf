/*
 * Static random helper that shares one Random instance.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {
	private static final Random random = new Random();

	/**
	 * 取 [min(a,b), max(a,b)) 内的随机整数，a==b 时返回 a。
	 */
	public static int randomInt(int a, int b) {
		int low = Math.min(a, b);
		int range = Math.abs(b - a);
		if (range == 0) {
			return a;
		}
		// The unsigned shift keeps the value non-negative before the modulo. For example, a=5 and
		// b=2 gives 2, 3 or 4.
		return low + (random.nextInt() >>> 1) % range;
	}
}
