package app.ui;

import scriptAPI.baseAPI.BaseInput;

/**
 * Moves the focus over a form's fields (rectangles {x, y, w, h} in focus order). process answers:
 * the last index when the form is left (back key: "the close field ends the screen", as
 * MailScreen.handleCompose reads it), 100 + i when field i is activated (tapped, or fire on the
 * focused one; the last field too: the compose form's send), -(100 + i) when up / down moved the
 * focus to field i (the -100 code TipDialog.updateGrid's users read as "focus moved"), -1 otherwise.
 */
public class FieldNavigator {

    public static int process(int cursor, short[][] fields) {
        int last = fields.length - 1;
        for (int i = 0; i <= last; i++) {
            short[] r = fields[i];
            // Taps are checked before any key, so a tap wins over a key in the same frame.
            // clearState stops the same input from being handled again.
            if (BaseInput.isPointerAction(1, r[0], r[1], r[2], r[3])) {
                TipDialog.beginPress(r[0], r[1], r[2], r[3]);
                BaseInput.clearState();
                return 100 + i;
            }
        }
        if (BaseInput.isSingleKeyPressed(65536)) {
            BaseInput.clearState();
            // cursor must be a field index (0 to last), since it is returned as the activated
            // field.
            return 100 + cursor;
        }
        if (BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            return last;
        }
        // Up at the first field and down at the last do not wrap and give -1. Field 0 gives -100,
        // which never collides with -1.
        if (BaseInput.isSingleKeyPressed(1) && cursor > 0) {
            BaseInput.clearState();
            return -(100 + cursor - 1);
        }
        if (BaseInput.isSingleKeyPressed(2) && cursor < last) {
            BaseInput.clearState();
            return -(100 + cursor + 1);
        }
        return -1;
    }
}
