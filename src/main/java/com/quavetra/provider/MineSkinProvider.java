package com.quavetra.provider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavetra.api.SkinData;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Has MineSkin make signed textures from an image link.
 */
public class MineSkinProvider {
    private final HttpClient client = HttpClient.newHttpClient();
    private final String apiUrl;

    public MineSkinProvider(FileConfiguration providers) {
        this.apiUrl = providers.getString("mineskin.api-url", "https://api.mineskin.org");
    }

    /**
     * Completes with null when the service refuses the image, and exceptionally when it cannot be
     * reached.
     */
    public CompletableFuture<SkinData> fetchSkinByUrl(String url) {
        JsonObject body = new JsonObject();
        body.addProperty("url", url);
        HttpRequest request = HttpRequest.newBuilder(URI.create(apiUrl + "/generate/url"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        return client.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            if (response.statusCode() != 200) {
                return null;
            }
            JsonObject texture = JsonParser.parseString(response.body()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("texture");
            return new SkinData(texture.get("value").getAsString(), texture.get("signature").getAsString());
        });
    }
}
