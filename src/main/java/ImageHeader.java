// A 16-byte character descriptor: format, continuation, descriptor size, class, orientation and
// a reserved byte, then left offset, top offset, width, height and delta X as big-endian shorts.
class ImageHeader {
    short offsetX;
    short offsetY;
    short width;
    short height;
    short advance;

    ImageHeader(byte[] arrby, int n) {
        this.offsetX = ByteUtils.readShort(arrby, n + 6);
        this.offsetY = ByteUtils.readShort(arrby, n + 8);
        this.width = ByteUtils.readShort(arrby, n + 10);
        this.height = ByteUtils.readShort(arrby, n + 12);
        this.advance = ByteUtils.readShort(arrby, n + 14);
    }
}
