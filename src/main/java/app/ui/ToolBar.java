package app.ui;

/**
 * The bar below the force map: its height is the bottom margin that the map views keep free for
 * it (AchievementPanel.margin), which MapView.drawForceMap lays the regions out with and
 * MapView.handleMapTouch hit-tests them with.
 */
public class ToolBar {
    /**
     * Tied to AchievementPanel.margin so the bar and the space the map leaves free for it never
     * differ; change the margin there.
     */
    public static final int height = AchievementPanel.margin;
}
