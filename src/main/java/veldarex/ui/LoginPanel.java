/*
 * Builds the login screen: a pseudo label, a text field restricted by UsernameFilter and a
 * validate button, laid out on a four-by-four grid over the shared background image. onValidate
 * hands the entered pseudo to the controller, and showIn installs the panel as the frame's
 * content.
 */
package veldarex.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.AbstractDocument;

import veldarex.ui.laf.ImagePanel;
import veldarex.ui.laf.SwingUtil;

public final class LoginPanel {
    private final JPanel panel = new ImagePanel(UiStrings.mainBackground);

    // Components
    private final JButton validateButton = SwingUtil.createConfigured(
            () -> Widgets.createButton(UiStrings.getValidateLabel(), Widgets.largeFont),
            btn -> {
                btn.setBorderPainted(true);
                btn.setBorder(new LineBorder(Color.BLACK, 2));
            });

    /**
     * The basic UI removes look-and-feel styling so the black background, colored border and caret
     * take effect.
     */
    private final JTextField pseudoField = SwingUtil.createConfigured(JTextField::new, textField -> {
        textField.setUI(new BasicTextFieldUI());
        textField.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(0, 5, 0, 5)));
        textField.setBackground(Color.BLACK);
        textField.setHorizontalAlignment(JTextField.LEADING);
        textField.setFont(Widgets.fontOfSize(16));
        textField.setForeground(Color.WHITE);
        textField.setCaretColor(Color.LIGHT_GRAY);
        ((AbstractDocument) textField.getDocument()).setDocumentFilter(new UsernameFilter(this));
    });

    public LoginPanel() {
        this.panel.setLayout(new GridBagLayout());

        // 1: Margin
        // 2: Pseudo [ ]
        //       Valider
        // 3: Margin
        final GridBagLayout layout = new GridBagLayout();
        // The outer rows weigh 30 each against 1 for the two content rows, which keeps the form
        // vertically centered.
        layout.rowWeights = new double[]{30, 1, 1, 30};
        // The side columns take 21 shares each, and the field column takes 20 against 1 for the
        // label column, so extra width mostly widens the field.
        layout.columnWeights = new double[]{21, 1, 20, 21};
        this.panel.setLayout(layout);

        // Grid
        this.panel.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(1, 0));
        // Together with the loop below, fillers occupy every margin cell around the four content
        // cells.
        this.panel.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(2, 0));
        this.panel.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(1, 3));
        this.panel.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(2, 3));

        for (int i : new int[]{0, 3}) {
            for (int j = 0; j <= 3; j++) {
                this.panel.add(SwingUtil.createFiller(), SwingUtil.gridConstraints(i, j));
            }
        }

        // Components
        this.panel.add(Widgets.createLabel(UiStrings.getPseudoLabel(), Widgets.fontOfSize(20)),
                SwingUtil.gridConstraints(1, 1));
        this.panel.add(this.pseudoField, SwingUtil.gridConstraints(2, 1));

        final GridBagConstraints validateConstraints = SwingUtil.gridConstraints(1, 2);
        validateConstraints.ipady = 5;
        validateConstraints.insets = new Insets(5, 0, 0, 0);
        // Spanning two columns makes the button as wide as the label and field together.
        validateConstraints.gridwidth = 2;
        this.panel.add(this.validateButton, validateConstraints);
    }

    /**
     * Adds an action listener to the login panel.
     *
     * @param validate The action to execute.
     */
    public final void onValidate(final Consumer<String> validate) {
        // Each call adds another listener.
        this.validateButton.addActionListener(event -> {
            final String pseudo = this.pseudoField.getText();

            // An empty field is ignored, so the callback only ever sees a non-empty pseudo of
            // allowed characters.
            if (pseudo == null || pseudo.isEmpty()) {
                return;
            }

            validate.accept(pseudo);
        });
    }

    /**
     * Shows the login panel.
     *
     * @param frame The parent frame.
     */
    protected final void showIn(final JFrame frame) {
        frame.setContentPane(this.panel);
        // Revalidate is needed after swapping the content pane so the login view is laid out.
        frame.revalidate();
    }
}
