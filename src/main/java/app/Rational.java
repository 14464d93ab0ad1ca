package app;

/**
 * A fraction as Exif stores it, two four byte values, shown as numerator/denominator.
 */
public class Rational {

	/** The numerator */
	private long numerator;

	/** The denominator */
	private long denominator;

	public Rational(long numerator, long denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * The form in which the Add field dialog takes rationals, such as 72/1.
	 */
	public String toString() {
		return numerator + "/" + denominator;
	}
}
