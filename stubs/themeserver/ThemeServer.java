// Stand-in for the theme-settings server (CDN and DIRECT hosts alike), which can't be had here.
// GET /api/theme/settings answers the JSON that ServerResponse reads: a wallpaper for each file in
// the folder it is given (buttons.json aside) with the URL of the file and, where the file is an
// image, of a thumbnail made from it, and the buttons that buttons.json holds. It serves those
// files and thumbnails; anything else answers 404.
package themeserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ThemeServer {
    private static final String BUTTONS_FILE = "buttons.json";
    private static final String IMAGES = "/images/";
    private static final String THUMBNAILS = "/thumbnails/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final File folder;
    private final HttpServer server;
    /** The query of each settings request, in the order they came. */
    public final List<String> settingsQueries = new CopyOnWriteArrayList<>();

    /** Starts serving the folder on 127.0.0.1; port 0 takes a free one. */
    public ThemeServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "image/png";
        if (path.equals("/api/theme/settings")) {
            settingsQueries.add(exchange.getRequestURI().getQuery());
            body = settings();
            type = "application/json";
        } else if (path.startsWith(IMAGES)) {
            File file = wallpaper(path.substring(IMAGES.length()));
            body = (file == null) ? null : Files.readAllBytes(file.toPath());
            type = "application/octet-stream";
        } else if (path.startsWith(THUMBNAILS)) {
            File file = wallpaper(path.substring(THUMBNAILS.length()));
            body = (file == null) ? null : thumbnail(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] settings() throws IOException {
        List<Map<String, String>> wallpapers = new ArrayList<>();
        String[] names = folder.list();
        Arrays.sort(names);
        for (String name : names) {
            File file = wallpaper(name);
            if (file == null) {
                continue;
            }
            Map<String, String> wallpaper = new LinkedHashMap<>();
            wallpaper.put("name", name);
            wallpaper.put("img_url", url() + IMAGES + name);
            if (ImageIO.read(file) != null) {
                wallpaper.put("tmb_url", url() + THUMBNAILS + name);
            }
            wallpapers.add(wallpaper);
        }
        File buttons = new File(folder, BUTTONS_FILE);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("wallpapers", wallpapers);
        answer.put("buttons", buttons.isFile() ? mapper.readTree(buttons) : Collections.emptyList());
        return mapper.writeValueAsBytes(answer);
    }

    /** The folder's file of that name, or null where there is none to offer as a wallpaper. */
    private File wallpaper(String name) {
        File file = new File(folder, name);
        boolean offered = !name.contains("/") && !name.equals(BUTTONS_FILE) && file.isFile();
        return offered ? file : null;
    }

    /** The image at a quarter of its size, or null where the file is not an image. */
    private static byte[] thumbnail(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            return null;
        }
        int width = Math.max(1, image.getWidth() / 4);
        int height = Math.max(1, image.getHeight() / 4);
        BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = thumbnail.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumbnail, "png", out);
        return out.toByteArray();
    }
}
