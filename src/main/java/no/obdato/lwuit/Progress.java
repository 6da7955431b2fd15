/*
 * Draws an indeterminate progress bar: a two-band gradient background inside a border, with a
 * lighter segment one fifth of the bar wide that slides left to right and wraps every 2 seconds.
 * paint computes the segment's position from the time elapsed since construction. animate only
 * requests a repaint at most every 100 ms, once initComponent has registered the component with
 * its form.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * A progress bar whose preferred width is the width of the screen and whose contents is an
 * animated repetition showing the direction of some progress.
 *
 */
public class Progress extends Component {
    private long _startTime;
    private long _time;

    public Progress() {
        _startTime = System.currentTimeMillis();
        _time = _startTime;
        // Not focusable, so focus traversal passes over it.
        setFocusable(false);
    }

    @Override
    protected String getUIID() {
        return "Progress";
    }

    @Override
    protected void initComponent() {
        getComponentForm().registerAnimated(this);
    }
    
    public boolean animate() {
        boolean ani = super.animate();
        long currentTime = System.currentTimeMillis();
        if (currentTime - _time > 100) {
            _time = currentTime;
            return true;
        }
        return ani;
    }

    /**
     * Blends each RGB channel linearly, weight 0 giving color1 and 1 giving color2. Each channel
     * is scaled in place and masked back to its own bits, so blending 0x000000 with 0x0000ff at
     * 0.5 gives blue 0x7f. Alpha bits are dropped.
     */
    private int weightedColor(int color1, int color2, double weight) {
        int r = ( (int)(((color1 & 0x00ff0000) * (1-weight) + (color2 & 0x00ff0000)*weight)) ) & 0x00ff0000;
        int g = ( (int)(((color1 & 0x0000ff00) * (1-weight) + (color2 & 0x0000ff00)*weight)) ) & 0x0000ff00;
        int b = ( (int)(((color1 & 0x000000ff) * (1-weight) + (color2 & 0x000000ff)*weight)) ) & 0x000000ff;
        return r | g | b;
    }

    private void fillBar(Graphics g, int x, int y, int w, int h, int color1, int color2) {
        final double PROGRESS_UPPER = 0.36;
        // The upper band takes 36% of the height, 7 of 20 pixels, and fades from color1 to the
        // midpoint. The lower band starts 80% of the way toward color2, so a visible step marks
        // the boundary between the bands.
        int upperHeight = (int)(h*PROGRESS_UPPER);

        int upperStartColor = color1;
        int upperEndColor = weightedColor(color1, color2, 0.5);
        g.fillLinearGradient(upperStartColor, upperEndColor, x, y, w, upperHeight, false);

        int lowerStartColor = weightedColor(color1, color2, 0.8);
        int lowerEndColor = color2;
        g.fillLinearGradient(lowerStartColor, lowerEndColor, x, y+upperHeight, w, h-upperHeight, false);
    }
    
    public void paint(Graphics g) {
        final double PROGRESS_SIZE = 0.20;
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();

        Style s = getStyle();

        int bgc1 = weightedColor(s.getBgColor(), 0x00ffffff, 0.6);
        int bgc2 = weightedColor(s.getBgColor(), 0x00ffffff, 0.2);

        fillBar(g, x+2, y+2, w-5, h-4, bgc1, bgc2);

        g.setColor(s.getFgColor());
        g.drawRect(x, y, w-1, h-1);

        // Clips to the interior so the moving segment never paints over the border.
        g.setClip(x+2, y+2, w-4, h-4);

        long currentTime = System.currentTimeMillis();
        // t is the phase in [0,1) of a 2-second cycle; 1500 ms into a cycle t is 0.75.
        double t = (double)((currentTime - _startTime)%2000)/2000;

        int fgc1 = weightedColor(s.getBgSelectionColor(), 0x00ffffff, 0.9);
        int fgc2 = weightedColor(s.getBgSelectionColor(), 0x00ffffff, 0.2);

        // Past 80% of the width the segment's tail runs off the right edge, so a copy shifted one
        // full width left is also drawn. At t 0.9 that copy starts 0.1 of the width before the
        // left edge.
        if (t > 1.0-PROGRESS_SIZE) {
            // If we're near the end, draw the beginning of the progress part on the left
            // (we will be drawing the end of the progress part further down)
            fillBar(g, x+2 + (int)((t-1.0)*w), y+2, (int)((w-4)*PROGRESS_SIZE), h-4, fgc1, fgc2);
        }
        fillBar(g, x+2 + (int)((t)*w), y+2, (int)((w-4)*PROGRESS_SIZE), h-4, fgc1, fgc2);
    }

    @Override
    protected Dimension calcPreferredSize() {
        // Prefers the full display width and one and a half default-font heights.
        return new Dimension(
            Display.getInstance().getDisplayWidth(),
            Font.getDefaultFont().getHeight()*3/2
        );
    }
}
