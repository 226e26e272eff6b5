/**
 * A plain holder of a byte array and nine int fields, with no methods.
 */
class ScanState {
    byte[] text;
    int length;
    int cursor;
    int cursorLine;
    int cursorColumn;
    int viewStart;
    int topLine;
    int bottomLine;
    int leftColumn;
    int rightColumn;
}
