package com.quavetra.provider;

import com.quavetra.api.SkinData;

import java.util.concurrent.CompletableFuture;

public interface SkinProvider {
    /**
     * Completes with the account's signed textures, or with null for a name without an account
     * and on any failure.
     */
    CompletableFuture<SkinData> fetchSkinByName(String name);
}
