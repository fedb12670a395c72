/*
 * Builds the launcher's main screen: an image-backed root panel, split by a weighted vertical
 * layout into a menu area and a dimmed bottom strip. The menu holds a "Bienvenue," line, the
 * user's pseudo, and play and back buttons; the strip holds a progress bar and a version combo
 * box. A controller registers its reactions through the on* methods, installs the screen with
 * showWelcome, fills the combo with setVersions and drives the bar through the status and progress
 * methods. Those setters go through SwingUtil.runOnEdt, and the controls can be disabled together
 * while a task runs.
 */
package veldarex.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

import veldarex.ui.laf.ComboBoxUI;
import veldarex.ui.laf.ImagePanel;
import veldarex.ui.laf.ImageProgressBarUI;
import veldarex.ui.laf.SwingUtil;
import veldarex.ui.laf.WeightedLayout;

public final class LaunchPanel {
    /**
     * Root component handed to the frame by showWelcome; both sub-panels are added to it in the
     * constructor.
     */
    private final JPanel panel = new ImagePanel(UiStrings.mainBackground);

    /**
     * Despite its initial text, this label ends up showing the pseudo set by showWelcome; the
     * "Bienvenue," line is a separate label created in buildMenuPanel.
     */
    private final JLabel welcomeLabel = Widgets.createLabel(UiStrings.getWelcomeLabel(), Widgets.fontOfSize(24));

    private final JButton playButton = SwingUtil.createConfigured(
            () -> Widgets.createButton(UiStrings.getPlayLabel(), Widgets.largeFont),
            btn -> {
                btn.setBorderPainted(true);
                btn.setBorder(new LineBorder(Color.BLACK, 2));
            });

    private final JButton backButton = SwingUtil.createConfigured(
            () -> Widgets.createButton(UiStrings.getBackLabel(), Widgets.smallFont),
            btn -> {
                btn.setBorderPainted(true);
                btn.setBorder(new LineBorder(Color.BLACK, 2));
            });

    /**
     * Raw combo holding whatever objects setVersions supplies; VersionCellRenderer shows each one
     * through its toString.
     */
    final JComboBox versionBox = SwingUtil.createConfigured(
            () -> new JComboBox(new DefaultComboBoxModel()), combo -> {
                combo.setUI(new ComboBoxUI(Widgets.createButton("\u25bc", null)));
                combo.setFont(Widgets.smallFont);
                combo.setForeground(Color.WHITE);
                combo.setRenderer(new VersionCellRenderer(LaunchPanel.this));
            });
    /**
     * An empty string with string painting on suppresses the default percentage text until a
     * status or progress message is set.
     */
    private final JProgressBar progressBar = SwingUtil.createConfigured(JProgressBar::new, prog -> {
        prog.setUI(new ImageProgressBarUI(UiStrings.comboboxNormal));
        prog.setBorder(new LineBorder(Color.GRAY));
        prog.setFont(Widgets.smallFont);
        prog.setForeground(new Color(0, 138, 68));
        prog.setString("");
        prog.setStringPainted(true);
    });

    public LaunchPanel() {
        // Main menu:
        // 1: Margin
        // 2: Margin |  "Bienvenue, pseudo"  | Margin
        //       Margin |  JOUER  | Margin
        //       Margin | retour  | Margin
        // 3: Margin
        // Version chooser
        // 1: Progress bar | Version box
        final WeightedLayout lines = new WeightedLayout(1);
        lines.setFill(true);
        lines.setAlignment(2);
        this.panel.setLayout(lines);

        this.buildMenuPanel();
        this.buildProgressPanel();
    }

    private void buildMenuPanel() {
        // Main menu
        final JPanel menu = new JPanel();
        menu.setOpaque(false);
        this.panel.add(menu, 9f);

        // 1: Margin
        // 2: Margin |  "Bienvenue, pseudo"  | Margin
        //       Margin |  JOUER  | Margin
        //       Margin | retour  | Margin
        // 3: Margin
        final GridBagLayout menuLayout = new GridBagLayout();
        // Six rows: margin, "Bienvenue,", pseudo, play, back, margin. The margins weigh 70 each,
        // against 1, 1, 3 and 0.2 for the content rows, so almost all spare height goes above and
        // below and the content stays centered. The content rows keep minimum heights of 18, 18,
        // 54 and 9 px.
        menuLayout.rowWeights = new double[]{70, 1, 1, 3, .2, 70};
        menuLayout.rowHeights = new int[]{0, 18, 18, 54, 9, 0};
        menuLayout.columnWeights = new double[]{70, 1, 70};
        // The middle column is at least 150 px wide, and the two 70-weight side columns absorb the
        // extra width.
        menuLayout.columnWidths = new int[]{0, 150, 0};
        menu.setLayout(menuLayout);

        // Margins
        menu.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(1, 0));
        menu.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(1, 5));

        for (int i : new int[]{0, 2})
            for (int j = 0; j <= 5; j++)
                menu.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(i, j));

        // Components
        menu.add(Widgets.createLabel(UiStrings.getWelcomeLabel(), Widgets.fontOfSize(20)),
                SwingUtil.gridConstraints(1, 1));

        final GridBagConstraints welcomeConstraints = SwingUtil.gridConstraints(1, 2);
        welcomeConstraints.ipady = 5;
        // The ipady adds 5 px to the pseudo label's height, and the 5 px bottom inset separates it
        // from the play button.
        welcomeConstraints.insets = new Insets(0, 0, 5, 0);
        menu.add(this.welcomeLabel, welcomeConstraints);

        menu.add(this.playButton, SwingUtil.gridConstraints(1, 3));

        final GridBagConstraints backConstraints = SwingUtil.gridConstraints(1, 4);
        backConstraints.ipady = 5;
        // The 10 px side insets make the back button narrower than the column, and the 5 px top
        // inset gaps it below the play button.
        backConstraints.insets = new Insets(5, 10, 0, 10);
        menu.add(this.backButton, backConstraints);
    }

    private void buildProgressPanel() {
        // Version chooser
        final JPanel versionPanel = new JPanel();
        // The dimmed UI gives the version strip its translucent black backing over the background
        // image.
        versionPanel.setUI(new DimmedPanelUI(this));
        this.panel.add(versionPanel, 1f);

        // 1: Progress bar | Version box
        final GridBagLayout versionLayout = new GridBagLayout();
        // Equal column weights split the strip width evenly between bar and combo. The 30 px outer
        // insets and 5 px inner insets frame them.
        versionLayout.columnWeights = new double[]{1, 1};
        versionLayout.rowWeights = new double[]{1};
        versionPanel.setLayout(versionLayout);

        // Components
        final GridBagConstraints progressBarConstraints = SwingUtil.gridConstraints(0, 0);
        progressBarConstraints.insets = new Insets(10, 30, 10, 5);
        versionPanel.add(this.progressBar, progressBarConstraints);

        final GridBagConstraints versionBoxConstraints = SwingUtil.gridConstraints(1, 0);
        versionBoxConstraints.insets = new Insets(10, 5, 10, 30);
        versionPanel.add(this.versionBox, versionBoxConstraints);
    }

    @SuppressWarnings("unchecked")
    public final void onPlay(final Consumer play) {
        // The callback receives the combo's selection at click time, which may be null. Every call
        // adds another listener, so registering twice runs both.
        this.playButton.addActionListener(event -> play.accept(this.versionBox.getSelectedItem()));
    }

    public final void onBack(final Runnable back) {
        this.backButton.addActionListener(event -> back.run());
    }

    public final void onVersionSelected(final Consumer consumer) {
        // The listener goes on the model, so model events fire it, including those from
        // setVersions clearing and refilling the list.
        this.versionBox.getModel().addListDataListener(new ComboSelectionListener(this, consumer));
    }

    public final void showWelcome(final JFrame frame, final String pseudo) {
        this.welcomeLabel.setText(pseudo);
        frame.setContentPane(this.panel);
        // Swapping the content pane needs a revalidate so the new pane is laid out in the frame.
        frame.revalidate();
    }

    @SuppressWarnings("unchecked")
    public final void setVersions(final Collection packs) {
        SwingUtil.runOnEdt(() -> {
            // The selection is saved because clearing the model and then adding to it makes the
            // first added element selected. For packs A, B, C with B selected, the rebuild selects
            // A and then restores B when an equal pack is added.
            final Object selected = this.versionBox.getSelectedItem();
            this.versionBox.removeAllItems();
            packs.forEach(pack -> {
                this.versionBox.addItem(pack);

                if (selected != null && pack.equals(selected)) {
                    this.versionBox.setSelectedItem(pack);
                }
            });
        });
    }

    public final void selectVersion(final Object pack) {
        // On a non-editable JComboBox, an object not in the list leaves the selection unchanged.
        this.versionBox.setSelectedItem(pack);
    }

    /**
     * Indicates if the launch button is enabled.
     */
    public final boolean isPlayEnabled() {
        // Launcher reads this as "no task running", since setControlsEnabled(false) disables the
        // button for the length of an install or launch.
        return this.playButton.isEnabled();
    }

    /**
     * Enables or disables the controls.
     *
     * @param enabled {@literal true} if the controls should be enabled.
     */
    public final void setControlsEnabled(final boolean enabled) {
        SwingUtil.runOnEdt(() -> {
            // All three controls toggle together, so no other play, back or version change can
            // start while a task runs.
            this.versionBox.setEnabled(enabled);
            this.playButton.setEnabled(enabled);
            this.backButton.setEnabled(enabled);
        });
    }

    /**
     * Shows the result status.
     *
     * @param message The message to display.
     */
    public final void showStatus(final String message) {
        SwingUtil.runOnEdt(() -> {
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
            }

            // Leaving indeterminate mode first makes the message appear on a static bar.
            this.progressBar.setString(message);
            this.progressBar.setMinimum(0);
            this.progressBar.setValue(0);
            // A minimum, value and maximum of 0 leave an empty bar, so only the message is
            // visible.
            this.progressBar.setMaximum(0);
        });
    }

    /**
     * Shows an action progress.
     *
     * @param message  The message to display.
     * @param maxValue The max value.
     */
    public final void showProgress(final String message, final int maxValue) {
        SwingUtil.runOnEdt(() -> {
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
            }

            this.progressBar.setString(message);
            this.progressBar.setMinimum(0);
            this.progressBar.setValue(0);
            // The bar restarts at 0 out of maxValue. With a maxValue of 5, a later
            // updateProgress(..., 3) fills 60%.
            this.progressBar.setMaximum(maxValue);
        });
    }

    /**
     * Updates the progress.
     *
     * @param message The message to display.
     * @param value   The progress value.
     */
    public final void updateProgress(final String message, final int value) {
        SwingUtil.runOnEdt(() -> {
            this.progressBar.setString(message);
            // The bar keeps the range from showProgress; its model clamps a value outside the
            // range to the bounds.
            this.progressBar.setValue(value);
        });
    }

    /**
     * Shows an indeterminate progress.
     *
     * @param message The message to display.
     */
    public final void showIndeterminate(final String message) {
        SwingUtil.runOnEdt(() -> {
            if (!this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(true);
            }

            // The range and value are kept; only the mode and the text change.
            this.progressBar.setString(message);
        });
    }
}
