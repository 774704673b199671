package com.quavetra.provider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavetra.api.SkinData;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Looks a name up on Mojang's account API, then reads its signed textures from the session server.
 */
public class MojangProvider implements SkinProvider {
    private final HttpClient client = HttpClient.newHttpClient();
    private final String apiUrl;
    private final String sessionUrl;

    public MojangProvider(FileConfiguration providers) {
        this.apiUrl = providers.getString("mojang.api-url", "https://api.mojang.com");
        this.sessionUrl = providers.getString("mojang.session-url", "https://sessionserver.mojang.com");
    }

    @Override
    public CompletableFuture<SkinData> fetchSkinByName(String name) {
        return getJson(apiUrl + "/users/profiles/minecraft/" + URLEncoder.encode(name, StandardCharsets.UTF_8))
                .thenCompose(account -> account == null ? CompletableFuture.completedFuture(null)
                        : getJson(sessionUrl + "/session/minecraft/profile/" + account.get("id").getAsString() + "?unsigned=false"))
                .thenApply(profile -> {
                    if (profile != null) {
                        for (JsonElement element : profile.getAsJsonArray("properties")) {
                            JsonObject property = element.getAsJsonObject();
                            if (property.get("name").getAsString().equals("textures")) {
                                return new SkinData(property.get("value").getAsString(), property.get("signature").getAsString());
                            }
                        }
                    }
                    return null;
                })
                .exceptionally(e -> null);
    }

    /** The answer's JSON object, or null for any answer other than 200 (204 for an unknown name). */
    private CompletableFuture<JsonObject> getJson(String url) {
        return client.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> response.statusCode() == 200 ? JsonParser.parseString(response.body()).getAsJsonObject() : null);
    }
}
