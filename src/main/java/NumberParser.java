/**
 * Static helpers that measure a run made of an optional sign followed by digits and dots in a byte
 * array, and turn such a run into an int.
 */
class NumberParser {
    static int scanNumberLength(byte[] bytes, int offset) {
        int end = offset;
        if (bytes[end] == '+' || bytes[end] == '-') {
            ++end;
        }
        // Stops only at a byte that is not a digit or dot, so such a byte must follow inside the
        // array.
        while (NumberParser.isNumberChar(bytes[end]) == 1) {
            ++end;
        }
        return end - offset;
    }

    static int isNumberChar(byte value) {
        if (value >= '0' && value <= '9' || value == '.') {
            return 1;
        }
        return 0;
    }

    static int parseInt(byte[] bytes, int offset, int length) {
        // Integer.parseInt throws on a run holding a dot, an empty run or a lone sign.
        return Integer.parseInt(new String(bytes, offset, length));
    }
}
