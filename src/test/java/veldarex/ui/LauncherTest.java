/*
 * Drives the single Launcher instance and its frame on the Swing event thread, finding components
 * by type and by exact button text and reading Launcher fields by reflection. A local HttpServer,
 * started once for the class, queues each telemetry request body so a test can wait for a post.
 * All tests share the launcher's state, so each one first returns to the login form. The UserData
 * and WeightedLayout tests build their own objects instead.
 */
package veldarex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static veldarex.gamepack.PackFixtures.pack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import veldarex.gamepack.GamePack;
import veldarex.gamepack.PackFixtures;
import veldarex.ui.laf.WeightedLayout;
import veldarex.util.Log;

/**
 * The UI jobs through the launcher's own frame. Telemetry goes to the server on the port that the
 * test launcher.json names.
 */
class LauncherTest {
    /**
     * Created when the class loads, so every test acts on the same frame and data.
     */
    private static final Launcher launcher = Launcher.getInstance();
    /**
     * Filled on the server's handler thread and read by the test thread, hence a blocking queue
     * with a timed poll.
     */
    private static final BlockingQueue<String> telemetry = new LinkedBlockingQueue<>();
    private static HttpServer server;

    /**
     * Unlike Runnable, this lets the event-thread blocks throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    @BeforeAll
    static void startServer() throws Exception {
        // Binds only the loopback address. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/telemetry", exchange -> {
            telemetry.add(new String(PackFixtures.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // Length 2 is the byte count of the "ok" body.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void showLogin() throws Throwable {
        onEdt(() -> {
            // After a login, a Retour button is shown, and clicking it returns to the login form.
            if (button("Retour") != null) {
                button("Retour").doClick();
            }
        });
    }

    @Test
    void firstStartCreatesTheDataFolderAndPostsTelemetry() throws Throwable {
        Path dataDir = (Path) field("dataDir");
        if (Files.exists(dataDir)) {
            // Paths are deleted deepest first because File.delete can't remove a non-empty
            // directory.
            try (Stream<Path> paths = Files.walk(dataDir)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }

        // With no data folder, start counts as a first launch: it recreates the pack list and
        // posts a launch_launcher_first event tagged with the stored telemetry id.
        onEdt(launcher::start);

        assertTrue(Files.exists(dataDir.resolve("gamepacks/gamepacks.json")));
        JsonObject body = JsonParser.parseString(telemetry.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
        assertEquals("launch_launcher_first", body.get("type").getAsString());
        assertEquals(userData().getTelemetryId(), body.get("user").getAsString());
    }

    @Test
    void loginFiltersThePseudoAndShowsTheWelcome() throws Throwable {
        onEdt(() -> {
            JTextField field = find(JTextField.class).get(0);
            // Validating an empty pseudo keeps the login form, so no JOUER button appears.
            button("Valider").doClick();
            assertNull(button("JOUER"));

            // The filter drops the space, é and ! from set text and the ? from inserted text,
            // leaving the letters, digit and underscore.
            field.setText("Jo é!2");
            field.replaceSelection("_x?");
            assertEquals("Jo2_x", field.getText());

            button("Valider").doClick();
            assertTrue(find(JLabel.class).stream().anyMatch(label -> "Jo2_x".equals(label.getText())));
            assertNotNull(button("JOUER"));
            assertEquals("Jo2_x", userData().getUsername());
        });
    }

    @Test
    void backClearsTheCredentialsAndShowsTheLogin() throws Throwable {
        onEdt(() -> {
            login("Ann");
            button("Retour").doClick();

            // Back resets both credentials to empty strings, not null.
            assertEquals("", userData().getUsername());
            assertEquals("", userData().getToken());
            assertNotNull(button("Valider"));
        });
    }

    @Test
    void userDataSaveThenLoadRemembersTheSession(@TempDir Path dir) {
        UserData saved = new UserData(dir.resolve("userdata.json"));
        saved.setCredentials("Ann", "token");
        saved.gamePack = "a";
        saved.save();

        UserData loaded = new UserData(dir.resolve("userdata.json"));
        // The telemetry id survives the round trip along with the credentials and the selected
        // pack. A missing file makes load return false.
        assertTrue(loaded.load());
        assertEquals(saved.getTelemetryId(), loaded.getTelemetryId());
        assertEquals("Ann", loaded.getUsername());
        assertEquals("token", loaded.getToken());
        assertEquals("a", loaded.gamePack);
        assertFalse(new UserData(dir.resolve("missing.json")).load());
    }

    @Test
    void setVersionsKeepsTheSelectedPack(@TempDir Path dir) throws Throwable {
        List<GamePack> packs = new ArrayList<>(PackFixtures.manager(dir,
                pack("a", 1, "file:/a.zip", "0"), pack("b", 1, "file:/b.zip", "0")).getPacks());

        onEdt(() -> {
            // Refreshing the list with the same packs must keep the second one selected rather
            // than going back to the first.
            launcher.launchPanel.setVersions(packs);
            launcher.launchPanel.selectVersion(packs.get(1));
            launcher.launchPanel.setVersions(packs);
            assertEquals(packs.get(1), launcher.launchPanel.versionBox.getSelectedItem());
        });
    }

    @Test
    void ctrlOOpensTheDebugLogOverTheFrame() throws Throwable {
        onEdt(() -> {
            launcher.frame.setBounds(20, 20, 400, 300);
            launcher.showWindow();
            // A key release with Ctrl held, sent through the focus manager, must open the log
            // dialog over the frame with the frame's bounds.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new KeyEvent(launcher.frame,
                    KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED));
            assertTrue(launcher.logDialog.logArea.isShowing());
            assertEquals(launcher.frame.getBounds(), SwingUtilities.getWindowAncestor(launcher.logDialog.logArea).getBounds());
        });

        // Logged from the test thread. The check runs in a later onEdt, so it sees the area after
        // work queued by the log call.
        Log.log("Debug log test line");
        onEdt(() -> assertTrue(launcher.logDialog.logArea.getText().contains("[INFO] Debug log test line")));
    }

    @Test
    void progressForwarderDrivesTheProgressBar() throws Throwable {
        onEdt(() -> login("Ann"));
        JProgressBar bar = find(JProgressBar.class).get(0);
        // The forwarder is called from the test thread, and each check runs in onEdt afterwards,
        // so any update it posts to the event thread has run.
        ProgressForwarder forwarder = new ProgressForwarder(launcher);

        forwarder.showStatus("start", 100);
        forwarder.showProgress("half", 50);
        onEdt(() -> {
            assertEquals(100, bar.getMaximum());
            assertEquals(50, bar.getValue());
            assertEquals("half", bar.getString());
        });

        forwarder.showMessage("wait");
        onEdt(() -> assertTrue(bar.isIndeterminate()));
    }

    @Test
    void weightedLayoutSplitsNineToOne() {
        JPanel panel = new JPanel();
        WeightedLayout layout = new WeightedLayout(1);
        layout.setFill(true);
        panel.setLayout(layout);
        JPanel top = new JPanel();
        JPanel bottom = new JPanel();
        panel.add(top, 9f);
        panel.add(bottom, 1f);
        // A plain JPanel has no border, so all 200 x 500 pixels are shared: weights 9 and 1 give
        // 450 and 50.
        panel.setSize(200, 500);

        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 200, 450), top.getBounds());
        assertEquals(new Rectangle(0, 450, 200, 50), bottom.getBounds());

        // Not stretched, the child is centred on the cross axis
        layout.setFill(false);
        layout.setAlignment(1);
        bottom.setPreferredSize(new Dimension(100, 10));
        panel.doLayout();
        // A cross space of 200 minus a preferred width of 100, halved by alignment 1, puts x at
        // 50. The main axis keeps 450 to 500 whatever the preferred height.
        assertEquals(new Rectangle(50, 450, 100, 50), bottom.getBounds());
    }

    private static void login(String name) {
        find(JTextField.class).get(0).setText(name);
        button("Valider").doClick();
    }

    private static UserData userData() throws Exception {
        return (UserData) field("userData");
    }

    private static Object field(String name) throws Exception {
        Field field = Launcher.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(launcher);
    }

    private static JButton button(String text) {
        // Returns null when no button has exactly this text, which the tests use to check which
        // form is showing.
        return find(JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElse(null);
    }

    private static <T extends Component> List<T> find(Class<T> type) {
        return find(launcher.frame.getContentPane(), type);
    }

    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> result = new ArrayList<>();

        // Searches depth first from the content pane: a match is listed before its descendants,
        // and every child that is a Container, buttons included, is searched.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }

            if (child instanceof Container) {
                result.addAll(find((Container) child, type));
            }
        }

        return result;
    }

    /**
     * invokeAndWait blocks until the step has run, so this must not be called on the event thread
     * itself.
     */
    private static void onEdt(Step step) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    step.run();
                } catch (Exception e) {
                    // Checked exceptions are wrapped, while Errors such as failed assertions pass
                    // through unwrapped.
                    throw new IllegalStateException(e);
                }
            });
        } catch (InvocationTargetException e) {
            // Rethrows what the step threw, or its wrapper, so JUnit reports the real failure
            // rather than InvocationTargetException.
            throw e.getCause();
        }
    }
}
