// Stand-in for EAN13Encoder of the JBarcode library, which Maven Central does not have: only the
// EAN-13 check digit that the product screens ask for.
package org.jbarcode.encode;

public class EAN13Encoder {
    private static final EAN13Encoder INSTANCE = new EAN13Encoder();

    public static EAN13Encoder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the check digit for the first 12 digits of an EAN-13 code: the digits are weighted
     * 1, 3, 1, 3, ... from the left, and the digit brings the sum up to a multiple of 10.
     */
    public String computeCheckSum(String code) throws InvalidAtributeException {
        if (code == null || !code.matches("[0-9]{12}")) {
            throw new InvalidAtributeException("[" + code + "] is not 12 digits");
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int digit = code.charAt(i) - '0';
            sum += i % 2 == 0 ? digit : 3 * digit;
        }
        return String.valueOf((10 - sum % 10) % 10);
    }
}
