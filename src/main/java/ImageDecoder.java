import java.awt.Image;
import java.awt.image.BufferedImage;

class ImageDecoder {
    byte[] data;
    int offset;
    int width;
    int height;

    ImageDecoder(byte[] arrby, int n, int n2, int n3) {
        this.data = arrby;
        this.offset = n;
        this.width = n2;
        this.height = n3;
    }

    Image decode() {
        BufferedImage bufferedImage = new BufferedImage(this.width, this.height, 2);
        int n = (this.width + 7) / 8;
        for (int i = 0; i < this.height; ++i) {
            for (int j = 0; j < this.width; ++j) {
                if ((this.data[this.offset + i * n + j / 8] & 128 >> j % 8) == 0) continue;
                bufferedImage.setRGB(j, i, -16777216);
            }
        }
        return bufferedImage;
    }
}
