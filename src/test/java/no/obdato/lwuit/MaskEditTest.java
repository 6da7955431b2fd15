/*
 * Checks MaskEdit's editing by calling keyPressed directly, with digits and '#' sent as their
 * characters and the arrows as the harness's key codes, then comparing getValue with the expected
 * text.
 */
package no.obdato.lwuit;

import static no.obdato.tracker.ui.MidletHarness.LEFT;
import static no.obdato.tracker.ui.MidletHarness.RIGHT;
import static org.junit.Assert.assertEquals;

import no.obdato.tracker.ui.MidletHarness;

import org.junit.BeforeClass;
import org.junit.Test;

public class MaskEditTest {
    @BeforeClass
    public static void startHost() throws Exception {
        // The arrow keys are the host's: their game actions come from its canvas.
        MidletHarness.start();
    }

    private static void type(MaskEdit edit, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            edit.keyPressed(keys.charAt(i));
        }
    }

    @Test
    public void digitsWriteAtTheCaretAndSkipTheFixedPlaces() {
        // Places 0 to 3 are '9', place 4 is '0' and the rest is fixed; the caret starts at 0.
        MaskEdit edit = new MaskEdit("99990 secs", "   10 secs");
        // '1' and '2' fill places 0 and 1, leaving the caret on place 2.
        type(edit, "12");
        assertEquals("12 10 secs", edit.getValue());
        // '#' writes a space in a '9' place, which a '0' place does not take.
        type(edit, "#45");
        // After '5' lands in place 4 no editable place follows, so the caret stays there for the
        // next '#'.
        assertEquals("12 45 secs", edit.getValue());
        type(edit, "#");
        assertEquals("12 45 secs", edit.getValue());
    }

    @Test
    public void arrowsMoveTheCaretOverTheEditablePlaces() {
        MaskEdit edit = new MaskEdit("00\u00b0 00\u2032", "63\u00b0 43\u2032");
        // The two RIGHTs go from 0 to 1 and then to 4, skipping the degree sign and the space.
        edit.keyPressed(RIGHT);
        edit.keyPressed(RIGHT);
        type(edit, "1");
        assertEquals("63\u00b0 13\u2032", edit.getValue());
        // LEFT goes 5, 4, 1, 0, and the fourth one stays at 0.
        edit.keyPressed(LEFT);
        edit.keyPressed(LEFT);
        edit.keyPressed(LEFT);
        edit.keyPressed(LEFT);
        type(edit, "5");
        assertEquals("53\u00b0 13\u2032", edit.getValue());
    }

    @Test
    public void aLetterPlaceCyclesThroughItsLetters() {
        MaskEdit edit = new MaskEdit("00 [NS]", "63 N");
        // The zeros fill places 0 and 1 and move the caret to the letter place, where it then
        // stays.
        type(edit, "00");
        assertEquals("00 N", edit.getValue());
        type(edit, "1");
        assertEquals("00 S", edit.getValue());
        type(edit, "1");
        assertEquals("00 N", edit.getValue());
        // An initial value that is not one of the letters becomes the first.
        assertEquals("12 E", new MaskEdit("00 [EW]", "12 X").getValue());
    }
}
