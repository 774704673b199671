/*
 * Immutable pair of a skin texture value and its signature.
 */
package com.quavetra.api;

public record SkinData(String value, String signature) {}
