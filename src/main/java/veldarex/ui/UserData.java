/*
 * Holds the user's name, token, game pack and telemetry id, and stores them as one JSON object in
 * the given file. Each instance starts with a random UUID as its telemetry id and keeps it only if
 * load finds no telemetry entry, so the id stays fixed once it has been saved. save writes
 * whatever is in memory and replaces the file, so call load first or the stored values will be
 * overwritten by the defaults.
 */
package veldarex.ui;

import com.google.gson.JsonObject;

import veldarex.util.JsonHelper;
import veldarex.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

public final class UserData {
    private final Path file;
    private String telemetryId = UUID.randomUUID().toString();
    private String username = "";
    private String token = "";
    public String gamePack;

    public UserData(Path file) {
        this.file = file;
    }

    public final String getTelemetryId() {
        return telemetryId;
    }

    public final String getUsername() {
        return username;
    }

    public final String getToken() {
        return token;
    }

    public final void setCredentials(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public final void clear() {
        username = "";
        token = "";
    }

    /**
     * Returns false without changing anything when the file is missing. Any read or parse
     * exception is logged and also returns false, but fields assigned before the failure keep
     * their new values.
     */
    public final boolean load() {
        try {
            if (!Files.exists(file)) {
                return false;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonObject root = JsonHelper.GSON.fromJson(reader, JsonObject.class);
                this.username = JsonHelper.getString(root, "username");
                this.token = JsonHelper.getString(root, "token");
                this.gamePack = JsonHelper.getString(root, "gamepack");
                if (root.has("telemetry")) {
                    this.telemetryId = JsonHelper.getString(root, "telemetry");
                }
            }
            return true;
        } catch (Exception e) {
            Log.error("Unable to load userdata", e);
            return false;
        }
    }

    public final void save() {
        // CREATE with TRUNCATE_EXISTING rewrites the whole file. Write errors are only logged, so
        // the caller cannot tell that a save failed.
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            JsonObject root = new JsonObject();
            root.addProperty("telemetry", telemetryId);
            root.addProperty("username", username);
            root.addProperty("token", this.token);
            root.addProperty("gamepack", this.gamePack);
            JsonHelper.GSON.toJson(root, writer);
        } catch (IOException e) {
            Log.error("Unable to save userdata", e);
        }
    }
}
