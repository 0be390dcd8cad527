// Part of the local replacement of the app's server (stubs/): PNG images drawn on the fly (captchas, placeholders).
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws PNGs with plain pixel work (no fonts needed, so it runs on a headless JVM without font
 * configuration).
 */
final class Images {

    /** 5x7 glyphs of the digits 0-9, one string per row, '#' = ink. */
    private static final String[][] DIGITS = {
            {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
            {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
            {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
            {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
            {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
            {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
            {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
            {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
            {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
            {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "},
    };

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    /** A captcha picture of the digits in {@code code}: 120x48, slightly jittered, with noise. */
    static byte[] captcha(String code) {
        int w = 120;
        int h = 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(code.hashCode());
        fill(img, 0, 0, w, h, new Color(0xF4F1EA));
        for (int i = 0; i < 160; i++) {
            img.setRGB(r.nextInt(w), r.nextInt(h), new Color(150 + r.nextInt(100), 150 + r.nextInt(100), 150 + r.nextInt(100)).getRGB());
        }
        int scale = 4;
        int x = 10;
        for (char c : code.toCharArray()) {
            if (c < '0' || c > '9') {
                continue;
            }
            Color ink = new Color(r.nextInt(120), r.nextInt(120), 60 + r.nextInt(120));
            int y = 6 + r.nextInt(8);
            String[] glyph = DIGITS[c - '0'];
            for (int row = 0; row < glyph.length; row++) {
                for (int col = 0; col < glyph[row].length(); col++) {
                    if (glyph[row].charAt(col) == '#') {
                        fill(img, x + col * scale, y + row * (scale - 1), scale, scale - 1, ink);
                    }
                }
            }
            x += 5 * scale + 6;
        }
        for (int i = 0; i < 3; i++) {
            line(img, r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h), new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
        }
        return png(img);
    }

    /** A square placeholder picture whose colours follow from {@code name}. */
    static byte[] placeholder(String name, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int hash = name.hashCode();
        Color a = new Color(0x80 | (hash & 0x7F), 0x80 | ((hash >> 8) & 0x7F), 0x80 | ((hash >> 16) & 0x7F));
        Color b = a.darker();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                img.setRGB(x, y, (dx * dx + dy * dy < size * size / 9 ? b : a).getRGB());
            }
        }
        return png(img);
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, Color c) {
        for (int y = Math.max(0, y0); y < Math.min(img.getHeight(), y0 + h); y++) {
            for (int x = Math.max(0, x0); x < Math.min(img.getWidth(), x0 + w); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
    }

    private static void line(BufferedImage img, int x0, int y0, int x1, int y1, Color c) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int y = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight()) {
                img.setRGB(x, y, c.getRGB());
            }
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
