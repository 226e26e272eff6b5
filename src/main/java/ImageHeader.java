// A 16-byte character descriptor: format, continuation, descriptor size, class, orientation and
// a reserved byte, then left offset, top offset, width, height and delta X as big-endian shorts.
class ImageHeader {
    short offsetX;
    short offsetY;
    short width;
    short height;
    short advance;

    ImageHeader(byte[] data, int offset) {
        this.offsetX = ByteUtils.readShort(data, offset + 6);
        this.offsetY = ByteUtils.readShort(data, offset + 8);
        this.width = ByteUtils.readShort(data, offset + 10);
        this.height = ByteUtils.readShort(data, offset + 12);
        this.advance = ByteUtils.readShort(data, offset + 14);
    }
}
