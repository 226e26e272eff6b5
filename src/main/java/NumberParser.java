class NumberParser {
    static int scanNumberLength(byte[] arrby, int n) {
        int n2 = n;
        if (arrby[n2] == 43 || arrby[n2] == 45) {
            ++n2;
        }
        while (NumberParser.isNumberChar(arrby[n2]) == 1) {
            ++n2;
        }
        return n2 - n;
    }

    static int isNumberChar(byte by) {
        if (by >= 48 && by <= 57 || by == 46) {
            return 1;
        }
        return 0;
    }

    static int parseInt(byte[] arrby, int n, int n2) {
        String string = new String(arrby, n, n2);
        Integer n3 = new Integer(string);
        return n3;
    }
}
