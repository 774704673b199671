package com.quavetra.database;

import com.quavetra.QuaveTraPlugin;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A pool of one connection over the SQLite file in the data folder, since SQLite takes one writer.
 */
public class DatabaseManager {
    private final HikariDataSource dataSource;

    public DatabaseManager(QuaveTraPlugin plugin, FileConfiguration config) {
        HikariConfig hikari = new HikariConfig();
        hikari.setDriverClassName("org.sqlite.JDBC");
        hikari.setJdbcUrl("jdbc:sqlite:" + new File(plugin.getDataFolder(), config.getString("database.file", "quavetra.db")));
        hikari.setMaximumPoolSize(1);
        dataSource = new HikariDataSource(hikari);

        try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS quavetra_players (uuid TEXT PRIMARY KEY, " +
                    "current_skin_value TEXT, current_skin_signature TEXT, original_skin_value TEXT, " +
                    "original_skin_signature TEXT, last_update INTEGER)");
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS quavetra_history (uuid TEXT NOT NULL, skin_value TEXT NOT NULL, skin_signature TEXT)");
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS quavetra_favorites (uuid TEXT NOT NULL, skin_name TEXT NOT NULL, UNIQUE (uuid, skin_name))");
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create the QuaveTra tables", e);
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public void close() {
        dataSource.close();
    }
}
