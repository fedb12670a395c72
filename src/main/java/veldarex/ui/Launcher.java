/*
 * Singleton controller that wires the two screens to user data, pack management and telemetry.
 * Construction reads the pack-list and telemetry URLs from the bundled launcher.json, logs system
 * details, configures the frame, connects the login and launch callbacks, and shows the login
 * view. start must then create the data directory, load user data and packs, refresh the pack list
 * from the network in the background and size the window; showWindow makes it visible. Install and
 * launch run on worker threads, report through ProgressForwarder into LaunchPanel, and send a JSON
 * telemetry POST.
 */
package veldarex.ui;

import com.google.gson.JsonObject;

import veldarex.ResourceLoader;
import veldarex.gamepack.GamePack;
import veldarex.gamepack.GamePackManager;
import veldarex.gamepack.InstalledInfo;
import veldarex.gamepack.ProgressListener;
import veldarex.util.JsonHelper;
import veldarex.util.Log;
import veldarex.util.Platform;

import java.awt.KeyboardFocusManager;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JFrame;

/**
 * Bloodsymphony launcher controller
 */
public final class Launcher {
    /**
     * Created eagerly during class initialization, so any failure in the constructor (for example
     * a missing launcher.json) surfaces when the class is first used.
     */
    private static final Launcher instance = new Launcher();

    /**
     * Retrieves the Launcher instance.
     *
     * @return The singleton instance.
     */
    public static Launcher getInstance() {
        return Launcher.instance;
    }

    final JFrame frame = new JFrame(UiStrings.getAppTitle());
    final LogDialog logDialog = new LogDialog();

    // Data
    private final Path dataDir = Platform.getBaseDirectory().resolve(".bloodsymphony");
    /**
     * User data and packs both live under the .bloodsymphony directory, which start creates before
     * loading them.
     */
    private final UserData userData = new UserData(this.dataDir.resolve("userdata.json"));

    private final GamePackManager packManager = new GamePackManager(this.dataDir.resolve("gamepacks"));

    // Views
    private final LoginPanel loginPanel = new LoginPanel();
    /**
     * Package-private so ProgressForwarder can reach the panel's progress methods.
     */
    final LaunchPanel launchPanel = new LaunchPanel();

    // Launcher data
    private final String gamepacksUrl;
    private final String telemetryUrl;

    /**
     * Initializes a launcher.
     */
    private Launcher() {
        // Loads the launcher data
        try (final Reader reader = new InputStreamReader(ResourceLoader.getResourceStream("launcher.json"))) {
            final JsonObject launcherData = JsonHelper.GSON.fromJson(reader, JsonObject.class);
            this.gamepacksUrl = JsonHelper.getString(launcherData, "gamepacks");
            this.telemetryUrl = JsonHelper.getString(launcherData, "telemetry");

        } catch (final IOException e) {
            // Without these URLs the launcher cannot work, so the failure is rethrown unchecked
            // and construction fails.
            throw new UncheckedIOException("Unable to load launcher data", e);
        }

        // Logs system information
        Log.log("Operating System name: " + Platform.osName);
        Log.log("Operating System version: " + System.getProperty("os.version"));
        Log.log("Operating System arch: " + Platform.osArch);
        Log.log("Java vendor: " + System.getProperty("java.vendor"));
        Log.log("Java version: " + System.getProperty("java.version"));

        // Initialize UI
        Runtime.getRuntime().addShutdownHook(new Thread(this.userData::save));

        this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.frame.setResizable(false);
        this.frame.setIconImage(UiStrings.appIcon);
        this.frame.setTitle(UiStrings.getAppTitle());

        // The dispatcher sees key events for the whole application before any component does, so
        // the log shortcut works from either screen.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(new LogShortcutDispatcher(this));

        // Initializes login screen
        this.loginPanel.onValidate(pseudo -> {
            // Storing the credentials before switching screens means the pseudo is saved by the
            // shutdown hook even if nothing else happens.
            this.userData.setCredentials(pseudo, "token");
            this.launchPanel.showWelcome(this.frame, pseudo);
        });

        // Initializes menu screen
        this.launchPanel.onBack(() -> {
            // Back wipes the stored user data before returning to the login view.
            this.userData.clear();
            this.loginPanel.showIn(this.frame);
        });

        this.launchPanel.onVersionSelected((Consumer<GamePack>) gamePack -> {
            if (gamePack == null) {
                return;
            }

            // The key is recorded on every selection, even while a task runs, so the shutdown hook
            // saves the latest choice.
            this.userData.gamePack = gamePack.getKey();

            // A disabled play button means a task owns the progress bar, and a status message
            // would overwrite its progress.
            if (!this.launchPanel.isPlayEnabled()) {
                // Button disabled, no need to change it
                return;
            }

            final InstalledInfo installed = gamePack.loadInstalled();

            // No installed info, an outdated install, and an up-to-date install each pick their
            // own status string.
            if (installed == null) {
                this.launchPanel.showStatus(UiStrings.getChooseVersionTitle());
            } else if (!installed.isUpToDate()) {
                this.launchPanel.showStatus(UiStrings.getChooseVersionPrompt());
            } else {
                this.launchPanel.showStatus(UiStrings.getChooseVersionHint());
            }
        });

        this.launchPanel.onPlay((Consumer<GamePack>) gamePack -> {
            if (gamePack == null) {
                return;
            }

            // The installed state is read once, on the click, to choose between launching directly
            // and installing first.
            final InstalledInfo installed = gamePack.loadInstalled();

            // Launch function
            final Runnable launch = () -> {
                final boolean launched = this.packManager.launchPack(gamePack,
                        this.userData.getUsername(), this.userData.getToken(), this.progressForwarder);

                // Telemetry
                final JsonObject telemetry = new JsonObject();
                telemetry.addProperty("type", "launch_client");
                telemetry.addProperty("user", this.userData.getTelemetryId());
                telemetry.addProperty("client_version", gamePack.getKey());
                // The status is 0 when launchPack succeeded and -1 otherwise. Any telemetry
                // failure is caught and logged, so it never blocks the exit below.
                telemetry.addProperty("client_status", launched ? 0 : -1);

                try {
                    this.sendTelemetry(telemetry);
                    Log.log("Client launch telemetry data sent");
                } catch (final Throwable e) {
                    Log.log("Unable to send client launch telemetry data", e);
                }

                if (launched) {
                    // Exiting runs the shutdown hook that saves user data; the controls are then
                    // never re-enabled.
                    System.exit(0);
                }
            };

            // Controls are disabled on the calling thread before the worker starts, so a second
            // click cannot queue another task.
            if (installed != null && installed.isUpToDate()) {
                this.launchPanel.setControlsEnabled(false);
                new Thread(() -> {
                    launch.run();
                    this.launchPanel.setControlsEnabled(true);
                }).start();

            } else {
                // Update
                this.launchPanel.setControlsEnabled(false);
                new Thread(() -> {
                    // When installPack returns false the game is not launched, but the controls
                    // are still re-enabled.
                    final boolean updated = this.packManager.installPack(gamePack, this.progressForwarder);

                    if (updated) {
                        launch.run();
                    }

                    this.launchPanel.setControlsEnabled(true);
                }).start();
            }
        });

        // Show login view
        this.loginPanel.showIn(this.frame);
    }

    /**
     * Initializes the launcher data and the main window.
     */
    public final void start() throws IOException {
        // Loads data
        Files.createDirectories(this.dataDir);

        // firstLaunch holds whatever load returns; it later gates the launcher telemetry.
        final boolean firstLaunch = this.userData.load();

        this.packManager.initialize();
        // A saved key the manager does not know yields null, and then no version is preselected.
        final GamePack selectedPack = this.packManager.getPack(this.userData.gamePack);

        this.launchPanel.setVersions(this.packManager.getPacks());
        if (selectedPack != null) {
            this.launchPanel.selectVersion(selectedPack);
        }

        new Thread(() -> {
            // The list is replaced only when updateFromUrl reports a change; setVersions keeps the
            // current selection across the rebuild.
            if (this.packManager.updateFromUrl(this.gamepacksUrl)) {
                this.launchPanel.setVersions(this.packManager.getPacks());
            }
        }).start();

        // Sizes and centers the main window after data initialisation
        this.frame.setSize(800, 500);
        // A null reference centers the 800 by 500 window on the screen.
        this.frame.setLocationRelativeTo(null);

        // A stored username skips the login view and goes straight to the welcome screen.
        if (!this.userData.getUsername().isEmpty()) {
            this.launchPanel.showWelcome(this.frame, this.userData.getUsername());
        }

        // Sends telemetry data
        if (!firstLaunch) {
            // This telemetry is sent only when load returned false; errors are logged and never
            // reach start.
            new Thread(() -> {
                final JsonObject telemetry = new JsonObject();
                telemetry.addProperty("type", "launch_launcher_first");
                telemetry.addProperty("user", this.userData.getTelemetryId());

                try {
                    this.sendTelemetry(telemetry);
                    Log.log("Launcher first launch telemetry data sent");
                } catch (final Throwable e) {
                    Log.log("Unable to send launcher first launch telemetry data", e);
                }
            }).start();
        }
    }

    /**
     * Shows the launcher window if it is not visible yet.
     */
    public final void showWindow() {
        // Repeated calls are harmless once the frame is visible.
        if (this.frame.isVisible()) {
            return;
        }

        this.frame.setVisible(true);
    }

    private void sendTelemetry(final JsonObject data) throws IOException {
        // The body is encoded once so its exact byte count can set both the fixed streaming length
        // and the Content-Length header.
        final byte[] body = JsonHelper.GSON.toJson(data).getBytes(StandardCharsets.UTF_8);

        final HttpURLConnection connection = (HttpURLConnection) new URL(this.telemetryUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Content-Length", String.valueOf(body.length));
        connection.connect();

        try (final OutputStream request = connection.getOutputStream()) {
            request.write(body);
        }

        // Wait for response
        try (final InputStream response = connection.getInputStream()) {
            // getInputStream waits for the server's reply and throws IOException on an HTTP error
            // status, so the caller logs a failure; reading one byte is enough.
            response.read();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set before any callback in
     * the constructor can use it.
     */
    private final ProgressListener progressForwarder = new ProgressForwarder(this);
}
