// Stand-in for the Mojang account and session services and the MineSkin service, which cannot be
// reached here: one HTTP server on this machine answering the three calls that the plug-in makes.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class SkinServices {
    private record Account(String name, UUID id) {
        String undashedId() {
            return id.toString().replace("-", "");
        }

        ProfileProperty textures() {
            return SkinServices.textures(name, name.toLowerCase().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final List<Account> accounts;
    private final HttpServer http;

    public SkinServices(List<String> names) throws IOException {
        // Each name gets a new random id on every run, unlike a real account, whose id stays
        // fixed.
        accounts = names.stream().filter(name -> !name.isBlank()).map(name -> new Account(name.trim(), UUID.randomUUID())).toList();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/users/profiles/minecraft/", exchange -> {
            Account account = find(a -> a.name().equalsIgnoreCase(lastSegment(exchange)));
            send(exchange, account == null ? 204 : 200, account == null ? ""
                    : "{\"id\":\"" + account.undashedId() + "\",\"name\":\"" + account.name() + "\"}");
        });
        http.createContext("/session/minecraft/profile/", exchange -> {
            Account account = find(a -> a.undashedId().equals(lastSegment(exchange)));
            send(exchange, account == null ? 204 : 200, account == null ? "" : "{\"id\":\"" + account.undashedId() + "\",\"name\":\""
                    + account.name() + "\",\"properties\":[{\"name\":\"textures\"," + texturesJson(account.textures()) + "}]}");
        });
        http.createContext("/generate/url", this::generate);
        http.start();
    }

    /** A premium player's profile: the account's id and textures for a known name, else a new id. */
    public PlayerProfile account(String name) {
        Account account = find(a -> a.name().equalsIgnoreCase(name));
        PlayerProfile profile = new PlayerProfile(account == null ? UUID.randomUUID() : account.id(), account == null ? name : account.name());
        if (account != null) {
            profile.getProperties().add(account.textures());
        }
        return profile;
    }

    /** Points the plug-in's providers.yml in the data folder at this server. */
    public void writeProviders(File dataFolder) throws IOException {
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        dataFolder.mkdirs();
        Files.writeString(new File(dataFolder, "providers.yml").toPath(),
                "mojang:\n  api-url: " + url + "\n  session-url: " + url + "\nmineskin:\n  api-url: " + url + "\n");
    }

    public void stop() {
        http.stop(0);
    }

    /** Accepts only a PNG skin of 64x64 or 64x32, downloaded from the posted url; anything else gets a 400. */
    private void generate(HttpExchange exchange) throws IOException {
        String body = "";
        try (InputStreamReader request = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            String url = JsonParser.parseReader(request).getAsJsonObject().get("url").getAsString();
            byte[] image;
            try (InputStream in = new URL(url).openStream()) {
                image = in.readAllBytes();
            }
            BufferedImage skin = ImageIO.read(new ByteArrayInputStream(image));
            if (new String(image, 1, 3, StandardCharsets.ISO_8859_1).equals("PNG") && skin.getWidth() == 64
                    && (skin.getHeight() == 64 || skin.getHeight() == 32)) {
                body = "{\"data\":{\"texture\":{" + texturesJson(textures("generated", image)) + "}}}";
            }
        } catch (Exception e) {
            body = "";
        }
        send(exchange, body.isEmpty() ? 400 : 200, body);
    }

    private Account find(Predicate<Account> test) {
        return accounts.stream().filter(test).findFirst().orElse(null);
    }

    /** Textures naming the profile and a skin URL computed from the key, signed with a hash of the value. */
    private static ProfileProperty textures(String profileName, byte[] key) {
        // The value lacks the timestamp and profileId fields of real textures, and its skin URL is
        // built from a hash of the key rather than from an uploaded skin.
        String json = "{\"profileName\":\"" + profileName + "\",\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/"
                + HexFormat.of().formatHex(sha256(key)) + "\"}}}";
        String value = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        // The signature is Base64 of a SHA-256 hash of the value, not an RSA signature made with
        // Mojang's key, so checking it against Mojang's public key fails.
        return new ProfileProperty("textures", value, Base64.getEncoder().encodeToString(sha256(value.getBytes(StandardCharsets.UTF_8))));
    }

    private static String texturesJson(ProfileProperty textures) {
        return "\"value\":\"" + textures.getValue() + "\",\"signature\":\"" + textures.getSignature() + "\"";
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
