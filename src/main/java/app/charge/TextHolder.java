/*
 * Holds one shared public String that starts empty; getText returns whatever value it holds at
 * that moment.
 */
package app.charge;

// 空字符串类
public class TextHolder {

    public static String text = ""; // 空字符串

    public static String getText() {
        return text;
    }

}
