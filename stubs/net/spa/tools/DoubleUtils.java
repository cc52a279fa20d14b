/* Stand-in for the report host's tools (not available here): sums and differences rounded to 1/factor; null counts as 0. */
package net.spa.tools;

public class DoubleUtils {

	public static Double add(Double a, Double b, int factor) {
		return round(value(a) + value(b), factor);
	}

	public static Double substract(Double a, Double b, int factor) {
		return round(value(a) - value(b), factor);
	}

	private static double value(Double d) {
		return d == null ? 0d : d;
	}

	private static Double round(double d, int factor) {
		return Math.round(d * factor) / (double) factor;
	}
}
