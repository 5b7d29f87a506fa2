package scriptAPI.baseAPI;

import java.util.Random;

/**
 * Integer maths of the script API: the engine works on ints only.
 */
public class BaseMath {

	private static final Random random = new Random();

	public static int abs(int v) {
		// abs(Integer.MIN_VALUE) is Integer.MIN_VALUE, because -v overflows.
		return v < 0 ? -v : v;
	}

	public static int max(int a, int b) {
		return a > b ? a : b;
	}

	/** base to the power exp (exp >= 0). */
	public static int pow(int base, int exp) {
		// exp 0 or less gives 1. Overflow wraps: pow(2, 31) is Integer.MIN_VALUE.
		int r = 1;
		for (int i = 0; i < exp; i++) {
			r *= base;
		}
		return r;
	}

	/** A random int in [0, n) (callers index arrays with it); 0 when n <= 0. */
	public static int getRandam(int n) {
		if (n <= 0) {
			return 0;
		}
		return random.nextInt(n);
	}

	/** Index of v in arr, or -1. */
	public static int isContains(int v, byte[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				// The first match wins. The byte is widened to int, so a v outside -128..127 never
				// matches.
				if (arr[i] == v) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int isContains(int v, short[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] == v) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int isContains(int v, int[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] == v) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int isContains(long v, long[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] == v) {
					return i;
				}
			}
		}
		return -1;
	}
}
