/*
 * Holds the launcher's fixed French interface text and its images. The images load through
 * ResourceLoader once, when the class is first initialized, and are shared by every screen that
 * uses them.
 */
package veldarex.ui;

import java.awt.Image;

import veldarex.ResourceLoader;

public final class UiStrings {
    public static String getAppTitle() {
        return "BS Minecraft Launcher";
    }

    public static String getPseudoLabel() {
        return "Pseudo :";
    }

    public static String getValidateLabel() {
        return "Valider";
    }

    public static String getWelcomeLabel() {
        return "Bienvenue,";
    }

    public static String getPlayLabel() {
        return "JOUER";
    }

    public static String getBackLabel() {
        return "Retour";
    }

    public static String getChooseVersionTitle() {
        return "Choisis ta version";
    }

    public static String getChooseVersionPrompt() {
        return "Choisis ta version";
    }

    public static String getChooseVersionHint() {
        return "Choisis ta version";
    }

    public static String getDownloadStartedMessage() {
        return "Début du téléchargement";
    }

    /**
     * The number is inserted as given, without clamping: 42 gives "Téléchargement 42%".
     */
    public static String getDownloadProgressText(final int progress) {
        return "Téléchargement " + progress + "%";
    }

    public static String getVerifyArchiveMessage() {
        return "Vérification de l'archive";
    }

    public static String getDecompressProgressText(final int progress) {
        // Same pattern as the download text: 7 gives "Décompression 7%".
        return "Décompression " + progress + "%";
    }

    public static String getInstalledMessage() {
        return "Installé avec succès";
    }

    public static String getVerifyFilesProgressText(final int progress) {
        // Same pattern again: 100 gives "Vérification des fichiers : 100%".
        return "Vérification des fichiers : " + progress + "%";
    }

    public static String getLaunchingGameMessage() {
        return "Lancement du jeu";
    }

    // Icons
    public static final Image appIcon = ResourceLoader.loadImage("icon.png");

    // Backgrounds
    public static final Image mainBackground = ResourceLoader.loadImage("main_background.jpg");

    // Buttons
    public static final Image buttonNormal = ResourceLoader.loadImage("button_normal.png");
    public static final Image buttonFocused = ResourceLoader.loadImage("button_focused.png");
    public static final Image buttonPressed = ResourceLoader.loadImage("button_pressed.png");

    // Selects
    public static final Image comboboxNormal = ResourceLoader.loadImage("combobox_normal.png");
}
