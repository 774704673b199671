package com.quavetra.database;

import com.quavetra.api.SkinData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Stores one row per player UUID in quavetra_players, holding a current and an original skin.
 * Every method runs on the common async pool and prints and swallows any Exception, so a failed
 * query still completes normally.
 */
public class SkinRepository {
    private final DatabaseManager db;

    public SkinRepository(DatabaseManager db) {
        this.db = db;
    }

    public CompletableFuture<Void> savePlayerSkin(UUID uuid, SkinData current, SkinData original) {
        return CompletableFuture.runAsync(() -> {
            // On an existing uuid, every column is replaced by the new values, nulls included.
            // Saving with a null original therefore leaves the original columns null.
            String sql = "INSERT INTO quavetra_players (uuid, current_skin_value, current_skin_signature, original_skin_value, original_skin_signature, last_update) " +
                         "VALUES (?, ?, ?, ?, ?, ?) " +
                         "ON CONFLICT(uuid) DO UPDATE SET " +
                         "current_skin_value = excluded.current_skin_value, " +
                         "current_skin_signature = excluded.current_skin_signature, " +
                         "original_skin_value = excluded.original_skin_value, " +
                         "original_skin_signature = excluded.original_skin_signature, " +
                         "last_update = excluded.last_update";

            try (Connection conn = db.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, uuid.toString());
                stmt.setString(2, current != null ? current.value() : null);
                stmt.setString(3, current != null ? current.signature() : null);
                stmt.setString(4, original != null ? original.value() : null);
                stmt.setString(5, original != null ? original.signature() : null);
                // Epoch milliseconds at the time of the write, not of the skin change.
                stmt.setLong(6, System.currentTimeMillis());
                stmt.executeUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public CompletableFuture<SkinData> getPlayerSkin(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT current_skin_value, current_skin_signature FROM quavetra_players WHERE uuid = ?";
            try (Connection conn = db.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, uuid.toString());
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        String value = rs.getString("current_skin_value");
                        String signature = rs.getString("current_skin_signature");
                        // A null or empty value counts as no skin. The signature may still be null
                        // in the returned SkinData.
                        if (value != null && !value.isEmpty()) {
                            return new SkinData(value, signature);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null covers three cases alike: no row, no stored value, or a query that threw.
            return null;
        });
    }
    
    /**
     * Same contract as getPlayerSkin, reading the original columns instead.
     */
    public CompletableFuture<SkinData> getOriginalSkin(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT original_skin_value, original_skin_signature FROM quavetra_players WHERE uuid = ?";
            try (Connection conn = db.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, uuid.toString());
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        String value = rs.getString("original_skin_value");
                        String signature = rs.getString("original_skin_signature");
                        if (value != null && !value.isEmpty()) {
                            return new SkinData(value, signature);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }
}
