package es.eldelin.hermobile.presentation.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field in the form 0000 0000 0000 0000. Any text that breaks the form is rebuilt from
 * its first 16 digits.
 */
public class CreditCardWatcher implements TextWatcher {

    private static final int TOTAL_DIGITS = 16;
    private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000 0000 0000 0000
    private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
    private static final char DIVIDER = ' ';

    public void afterTextChanged(Editable s) {
        if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
            // Replacing the text fires afterTextChanged again. The rebuilt string always passes
            // the check, so the second call stops. Example: typing "12345" becomes "1234 5".
            s.replace(0, s.length(), buildCorrectString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Check user input for correctness.
     *
     * @param s               Editable
     * @param size            Amount of digits to user can possibly enter(length of the string with delimiters)
     * @param dividerPosition At what position delimiter should be
     * @param divider         Delimiter
     * @return true, if @s completely satisfies input restrictions.
     */
    private boolean isInputCorrect(Editable s, int size, int dividerPosition, char divider) {
        boolean isCorrect = s.length() <= size;
        for (int i = 0; i < s.length(); i++) {
            // Here the modulo counts symbols including dividers, so spaces are required at indexes
            // 4, 9 and 14. An empty string passes.
            if (i > 0 && (i + 1) % dividerPosition == 0)
                isCorrect &= divider == s.charAt(i);
            else
                isCorrect &= Character.isDigit(s.charAt(i));
        }
        return isCorrect;
    }

    /**
     * Use digits and divider to create a CharSequence form the digits using the typical divider (like Visa: 0000 0000 0000 0000).
     *
     * @param digits       Digits or 0 as placeholders (size 16)
     * @param dividerPosition Desired position of divider
     * @param divider         Divider, like " "
     * @return The CharSequence created from cardDigits and divider
     */
    private String buildCorrectString(char[] digits, int dividerPosition, char divider) {
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            // Unused slots hold the char 0, not '0'. They sit only at the end, because digits are
            // packed from index 0.
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                // Here the modulo counts digits, so a space follows digits 4, 8 and 12 but never
                // the last one. A completed group leaves a trailing space, e.g. "1234 ".
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0))
                    formatted.append(divider);
            }
        }

        return formatted.toString();
    }

    /**
     * Get digits array from Editable.
     *
     * @param s               Editable
     * @param size            size of array
     * @return digits array
     */
    private char[] getDigitArray(final Editable s, final int size) {
        char[] digits = new char[size];
        int index = 0;
        // Non-digits are dropped, and digits after the 16th are ignored.
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

}
