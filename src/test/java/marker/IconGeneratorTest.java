package marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** IconGenerator draws a text in the bubble. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconGeneratorTest {
    @Test
    public void makesBitmapOfTextInBubble() {
        IconGenerator generator = new IconGenerator(RuntimeEnvironment.getApplication());
        Bitmap icon = generator.makeIcon("42 km/h");
        Rect padding = new Rect();
        generator.container.getBackground().getPadding(padding);
        assertTrue(icon.getWidth() > padding.left + padding.right + 20);
        int middle = icon.getHeight() / 2;
        assertEquals(Color.WHITE, icon.getPixel(padding.left / 2, middle));
        assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
        int darkest = 255;
        for (int x = padding.left; x < icon.getWidth() - padding.right; x++) {
            darkest = Math.min(darkest, Color.red(icon.getPixel(x, middle)));
        }
        assertTrue(darkest < 128);
    }
}
