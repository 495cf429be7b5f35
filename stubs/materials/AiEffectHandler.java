// Part of the stand-in for the maker's materials server (see MaterialsServer): the AI effect endpoint.
package materials;

import com.sun.net.httpserver.HttpExchange;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * POST /ai/<type> with an image (PNG or JPEG) answers a PNG computed from it: "sr" (super
 * resolution) is the picture at twice its size, sharpened; "cartoon" its colours in four levels a
 * channel; "sketch" its grey. Another type or an unreadable image: 404. A GET is a file of the ai
 * folder.
 */
final class AiEffectHandler {

    private AiEffectHandler() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/ai/".length());
        byte[] body = null;
        if (!"POST".equals(exchange.getRequestMethod())) {
            // the ai folder's files (the effect list and its icons)
            MaterialsServer.handle(exchange);
            return;
        }
        try (InputStream in = exchange.getRequestBody()) {
            BufferedImage src = ImageIO.read(in);
            BufferedImage answer = src == null ? null : "sr".equals(type) ? superResolution(src)
                    : "cartoon".equals(type) ? posterize(src) : "sketch".equals(type) ? gray(src) : null;
            if (answer != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(answer, "png", out);
                body = out.toByteArray();
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Twice the size (bicubic), then a 3x3 sharpening kernel. */
    static BufferedImage superResolution(BufferedImage src) {
        BufferedImage big = new BufferedImage(src.getWidth() * 2, src.getHeight() * 2, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = big.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(src, 0, 0, big.getWidth(), big.getHeight(), null);
        g.dispose();
        float[] k = {0, -0.5f, 0, -0.5f, 3f, -0.5f, 0, -0.5f, 0};
        return new ConvolveOp(new Kernel(3, 3, k), ConvolveOp.EDGE_NO_OP, null).filter(big, null);
    }

    /** Each channel rounded to the nearest of 0, 85, 170, 255. */
    static BufferedImage posterize(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int rgb = src.getRGB(x, y);
                int r = Math.round(((rgb >> 16) & 255) / 85f) * 85;
                int g = Math.round(((rgb >> 8) & 255) / 85f) * 85;
                int b = Math.round((rgb & 255) / 85f) * 85;
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }

    /** The luminance of each pixel. */
    static BufferedImage gray(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int rgb = src.getRGB(x, y);
                int l = Math.round(0.299f * ((rgb >> 16) & 255) + 0.587f * ((rgb >> 8) & 255) + 0.114f * (rgb & 255));
                out.setRGB(x, y, (l << 16) | (l << 8) | l);
            }
        }
        return out;
    }
}
