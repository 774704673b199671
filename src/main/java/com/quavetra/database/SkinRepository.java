/*
 * Persists per-player skin state in three tables. savePlayerSkin upserts the players row and, when
 * the current skin changes, appends a history row. getPlayerSkin and getOriginalSkin each read one
 * column pair back as a SkinData, and getHistory and addFavorite serve the other two tables.
 * savePlayerSkin calls both readers and blocks on them inside its own task before opening its
 * connection, so it compares against the row as those reads found it.
 */
package com.quavetra.database;

import com.quavetra.api.SkinData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Stores one row per player UUID in quavetra_players, holding a current and an original skin, each
 * new current skin in quavetra_history, and favourite skin names in quavetra_favorites.
 * Every method runs on the common async pool and prints and swallows any Exception, so a failed
 * query still completes normally.
 */
public class SkinRepository {
    /**
     * Source of the Connection each method opens and closes again through try-with-resources when
     * its statement finishes.
     */
    private final DatabaseManager db;

    public SkinRepository(DatabaseManager db) {
        this.db = db;
    }

    /**
     * A null current clears the current columns and adds no history row. A null original keeps the
     * stored original, or writes nulls there if none is stored. If the stored current skin equals
     * the new one, no history row is added. If the row is missing, or its current value is null or
     * empty, previous is null and a history row is added for any non-null current.
     */
    public CompletableFuture<Void> savePlayerSkin(UUID uuid, SkinData current, SkinData original) {
        return CompletableFuture.runAsync(() -> {
            // Read before the write: the pool has one connection.
            SkinData previous = current != null ? getPlayerSkin(uuid).join() : null;
            // On an existing uuid, every column is replaced by the new values. A null original
            // stands for the stored one, so it is read and written back.
            SkinData kept = original != null ? original : getOriginalSkin(uuid).join();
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
                // Null current stores null in both current columns, which getPlayerSkin then
                // reports as no skin.
                stmt.setString(2, current != null ? current.value() : null);
                stmt.setString(3, current != null ? current.signature() : null);
                stmt.setString(4, kept != null ? kept.value() : null);
                stmt.setString(5, kept != null ? kept.signature() : null);
                // last_update is wall-clock epoch milliseconds, refreshed on every save, including
                // saves that change nothing.
                stmt.setLong(6, System.currentTimeMillis());
                stmt.executeUpdate();
                // The history insert reuses the same connection after the upsert, so it runs only
                // once the players row has been written without throwing.
                if (current != null && !current.equals(previous)) {
                    try (PreparedStatement history = conn.prepareStatement(
                            "INSERT INTO quavetra_history (uuid, skin_value, skin_signature) VALUES (?, ?, ?)")) {
                        history.setString(1, uuid.toString());
                        history.setString(2, current.value());
                        history.setString(3, current.signature());
                        history.executeUpdate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Null when the uuid has no row, when its current value is null or empty, or when the query
     * threw; a returned skin may still have a null signature.
     */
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
    
    /**
     * Same rules as getPlayerSkin, applied to the original columns; savePlayerSkin uses it to
     * carry the stored original through an upsert that was given a null original.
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

    /**
     * The player's skins, newest first; empty when none are stored or the query threw.
     */
    public CompletableFuture<List<SkinData>> getHistory(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            List<SkinData> history = new ArrayList<>();
            // Unlike the two single-skin readers, this does not filter rows, so a null skin_value
            // still becomes an entry; newest-first order comes from rowid rising with each insert.
            String sql = "SELECT skin_value, skin_signature FROM quavetra_history WHERE uuid = ? ORDER BY rowid DESC";
            try (Connection conn = db.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, uuid.toString());
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        history.add(new SkinData(rs.getString("skin_value"), rs.getString("skin_signature")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reading fails midway, the rows already added are still returned.
            return history;
        });
    }

    /**
     * True when the pair is newly stored; false when it was stored already or the write threw.
     */
    public CompletableFuture<Boolean> addFavorite(UUID uuid, String skinName) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "INSERT OR IGNORE INTO quavetra_favorites (uuid, skin_name) VALUES (?, ?)";
            try (Connection conn = db.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, uuid.toString());
                stmt.setString(2, skinName);
                // INSERT OR IGNORE affects zero rows when a constraint rejects the pair, which is
                // how a duplicate turns into false.
                return stmt.executeUpdate() == 1;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        });
    }
}
