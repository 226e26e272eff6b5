/**
 * A plain holder of six int fields, with no methods.
 */
class LineInfo {
    int start;
    int end;
    int contentEnd;
    int freeWidth;
    int terminator;
    int trailingSpaces;
}
