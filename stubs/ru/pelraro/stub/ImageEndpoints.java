/*
 * Stand-in for the mail API's image and avatar endpoints, added to a MailApiServer: GET /api/v1/user/avatar?email=E&size=N
 * draws E's avatar as an N x N PNG, GET /api/v1/images/{name} draws the named image. Tests say which emails have an
 * avatar and which images exist, each as one solid colour; anything else is answered 404.
 */
package ru.pelraro.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class ImageEndpoints {

    private final Map<String, Integer> avatars = new ConcurrentHashMap<>();
    private final Map<String, int[]> images = new ConcurrentHashMap<>();

    private ImageEndpoints(MailApiServer server) {
        server.handle("GET", "/api/v1/user/avatar", request -> {
            Integer color = avatars.get(String.valueOf(request.query.get("email")));
            int size = Integer.parseInt(request.query.getOrDefault("size", "0"));
            return color == null || size <= 0 ? notFound() : png(size, size, color);
        });
        server.handle("GET", "/api/v1/images/{name}", request -> {
            int[] image = images.get(request.pathParams.get("name"));
            return image == null ? notFound() : png(image[0], image[1], image[2]);
        });
    }

    public static ImageEndpoints install(MailApiServer server) {
        return new ImageEndpoints(server);
    }

    public void addAvatar(String email, int argb) {
        avatars.put(email, argb);
    }

    public void addImage(String name, int width, int height, int argb) {
        images.put(name, new int[]{width, height, argb});
    }

    private static MailApiServer.Reply notFound() {
        return new MailApiServer.Reply(404, "{\"error\":\"not found\"}");
    }

    private static MailApiServer.Reply png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MailApiServer.Reply(200, out.toByteArray(), "image/png");
    }
}
