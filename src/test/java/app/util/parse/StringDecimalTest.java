package app.util.parse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video layout areas come as "a/b" fractions of the screen; a zero on either side gives 0, never a division by zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringDecimalTest {
    @Test
    public void fractionsAndZeroSides() {
        assertEquals(0.75f, StringDecimalKt.str2decimal("3/4"), 0f);
        assertEquals(0f, StringDecimalKt.str2decimal("5/0"), 0f);
        assertEquals(0f, StringDecimalKt.str2decimal("0/5"), 0f);
        assertEquals(0.5f, StringDecimalKt.str2decimal("0.5"), 0f);
    }
}
