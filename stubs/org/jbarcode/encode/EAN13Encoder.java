/*
 * Stand-in for the EAN-13 encoder of the JBarcode library (org.jbarcode.encode.EAN13Encoder),
 * which no package registry serves. Only what the app calls: getInstance() and computeCheckSum().
 */
package org.jbarcode.encode;

public class EAN13Encoder {
	private static final EAN13Encoder INSTANCE = new EAN13Encoder();

	private EAN13Encoder() {
	}

	public static EAN13Encoder getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the EAN-13 check digit of twelve digits: counted from the left, digits in odd
	 * places weigh 1 and those in even places 3; the check digit brings the sum up to a multiple
	 * of ten.
	 */
	public String computeCheckSum(String digits) throws InvalidAtributeException {
		if (digits == null || !digits.matches("\\d{12}")) {
			throw new InvalidAtributeException("[" + digits + "] is not twelve digits");
		}
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			int digit = digits.charAt(i) - '0';
			sum += i % 2 == 0 ? digit : digit * 3;
		}
		return String.valueOf((10 - sum % 10) % 10);
	}
}
