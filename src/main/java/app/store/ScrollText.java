package app.store;

import app.GameFlow;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Manager for scrolling text animations.
 * Handles scrolling marquee-style text that moves horizontally across a bounded region.
 * Supports multiple concurrent scrolling text elements identified by unique keys.
 * Designed for displaying long text in small UI areas with automatic timing loops.
 */
public class ScrollText {
    // Maximum number of concurrent scrolling text elements
    private static final int MAX_SCROLL_TEXTS = 100;

    // Array of string keys identifying each scrolling text
    public static String[] keys;
    // Array of text content to display for each scrolling text
    public static String[] texts;
    // Array of last update timestamps for animation timing
    public static long[] times;
    // Attribute arrays: [x, y, width, scrollOffset, textWidth]
    public static short[][] attrs;

    /**
     * Adds a new scrolling text element.
     * @param key unique identifier for the text element
     * @param text the text content to scroll
     * @param x left boundary x coordinate
     * @param y top boundary y coordinate
     * @param width maximum display width (clipping boundary)
     * @return true if successfully added, false if key exists or capacity exceeded
     */
    public static boolean add(String key, String text, int x, int y, int width) {
        // Initialize if not already initialized
        if (keys == null) {
            init();
        }

        // Check if key already exists
        int idx = indexOf(key);
        if (idx >= 0) {
            // Key already exists, cannot add duplicate
            BaseUtil.println("滚动文本已存在！");
            return false;
        }

        // Find empty slot in arrays
        for (int i = 0; i < keys.length; ++i) {
            if (keys[i] == null) {
                // Add new scrolling text element
                keys[i] = key;
                texts[i] = text;
                attrs[i] = new short[5];
                attrs[i][0] = (short) x;
                attrs[i][1] = (short) y;
                attrs[i][2] = (short) width;
                attrs[i][3] = 0; // Initial scroll offset
                attrs[i][4] = (short) BasePaint.getStringWidth(text); // Full text width
                times[i] = GameFlow.currentTimeMs() + 1500; // Initial delay
                return true;
            }
        }

        // Capacity exceeded, reinitialize arrays
        init();
        BaseUtil.println("添加滚动文本溢出！");
        return false;
    }

    /**
     * Initializes the text scrolling system with empty arrays.
     * Creates arrays for storing keys, text, timing, and position attributes.
     */
    public static void init() {
        keys  = new String[MAX_SCROLL_TEXTS];
        texts = new String[MAX_SCROLL_TEXTS];
        times = new long[MAX_SCROLL_TEXTS];
        attrs = new short[MAX_SCROLL_TEXTS][];
    }

    /**
     * Restarts scrolling animation for a text element from the beginning.
     * Resets scroll offset to 0 and resets timing.
     * @param key identifier of the text element to restart
     */
    public static void restart(String key) {
        int idx = indexOf(key);
        if (idx >= 0) {
            attrs[idx][3] = 0; // Reset scroll offset
            times[idx] = GameFlow.currentTimeMs() + 1500; // Reset timing
        }
    }

    /**
     * Finds the index of a scrolling text element by key.
     * @param key the identifier to search for
     * @return the array index, or -1 if not found
     */
    public static int indexOf(String key) {
        // Guard against null arrays or empty keys
        if (keys == null || key == null || key.equals("")) {
            return -1;
        }

        // Linear search through keys array
        for (int i = 0; i < keys.length; ++i) {
            if (keys[i] != null && keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the screen position of a scrolling text element.
     * @param key identifier of the text element
     * @param x new left boundary x coordinate
     * @param y new top boundary y coordinate
     * @return always false
     */
    public static boolean setPosition(String key, int x, int y) {
        int idx = indexOf(key);
        if (idx >= 0) {
            attrs[idx][0] = (short) x;
            attrs[idx][1] = (short) y;
        }
        return false;
    }

    /**
     * Updates the text content of a scrolling text element.
     * @param key identifier of the text element
     * @param text new text content to display
     * @return 0 on success, -1 if key not found
     */
    public static int setText(String key, String text) {
        int idx = indexOf(key);
        if (idx >= 0) {
            // Update text content
            texts[idx] = text;
            // Update stored text width
            if (attrs[idx] != null) {
                attrs[idx][4] = (short) BasePaint.getStringWidth(text);
            }
            return 0;
        }
        return -1;
    }

    /**
     * Draws a scrolling text element on the screen.
     * Creates or updates the scrolling text with specified position, size, and text.
     * Animation continues based on GameFlow timing.
     *
     * @param key unique identifier for this scrolling text element
     * @param text text to display
     * @param x left boundary x coordinate
     * @param y top boundary y coordinate
     * @param width available horizontal space for scrolling
     * @param selected whether the text scrolls; otherwise the offset is reset
     * @param color text color
     * @return true when animation cycle completes
     */
    public static boolean draw(String key, String text, int x, int y, int width, boolean selected, int color) {
        int idx = indexOf(key);

        if (idx >= 0) {
            // Update existing text element properties
            setPosition(key, x, y);
            setText(key, text);

            // Check if animation interval has elapsed
            if (GameFlow.currentTimeMs() - times[idx] >= 30) {
                times[idx] = GameFlow.currentTimeMs();

                if (selected) {
                    // If selected, increase scroll offset
                    attrs[idx][3] += 2;
                } else {
                    // Otherwise reset scroll to beginning
                    attrs[idx][3] = 0;
                }

                // Check if text has completely scrolled out of view
                if (attrs[idx][3] >= attrs[idx][4] + 30) {
                    // Reset scroll position and pause
                    attrs[idx][3] = 0;
                    times[idx] += 1500; // Add delay before next animation cycle
                    return true;
                }
            }

            // Save current clipping bounds
            int[] clip = BasePaint.getClip();

            // Calculate clipping region for text
            int[] clipRegion = new int[4];
            clipRegion[0] = attrs[idx][0]; // left
            clipRegion[1] = attrs[idx][1] - 2; // top (with padding)
            clipRegion[2] = attrs[idx][2]; // width
            clipRegion[3] = BasePaint.getFontHeight() + 4; // height (with padding)

            // Adjust clipping if the current clip boundaries are exceeded
            if (clip[1] > attrs[idx][1]) {
                clipRegion[1] = clip[1];
            }
            if (clip[1] + clip[3] < attrs[idx][1] + BasePaint.getFontHeight() + 4) {
                clipRegion[3] = clip[1] + clip[3] - clipRegion[1];
            }

            // Apply clipping region
            BasePaint.setClip(clipRegion[0], clipRegion[1], clipRegion[2], clipRegion[3]);

            // Draw visible portion of scrolling text
            String displayText = texts[idx];
            TipDialog.drawColoredString(displayText, attrs[idx][0] - attrs[idx][3], attrs[idx][1], 0, color);

            // Restore original clipping region
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // Text element doesn't exist, create it
            add(key, text, x, y, width);
        }
        return false;
    }

    /**
     * Clears all stored text elements by releasing the arrays.
     */
    public static void clear() {
        keys  = null;
        texts = null;
        times = null;
        attrs = null;
    }

    /**
     * Removes a specific scrolling text element by key.
     * Frees the slot for reuse by setting to null.
     * @param key identifier of the text element to remove
     */
    public static void remove(String key) {
        int idx = indexOf(key);

        if (idx >= 0) {
            // Clear the slot to mark it as available
            keys[idx]  = null;
            texts[idx] = null;
            times[idx] = -1;
            attrs[idx] = null;
        }
    }
}
