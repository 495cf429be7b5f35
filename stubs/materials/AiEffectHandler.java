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
 * resolution) is the picture at twice its size, sharpened. Another type or an unreadable image: 404.
 */
final class AiEffectHandler {

    private AiEffectHandler() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/ai/".length());
        byte[] body = null;
        if ("POST".equals(exchange.getRequestMethod()) && "sr".equals(type)) {
            try (InputStream in = exchange.getRequestBody()) {
                BufferedImage src = ImageIO.read(in);
                if (src != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(superResolution(src), "png", out);
                    body = out.toByteArray();
                }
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
}
