/*
 * Draws a ring of twelve dots that shrink the further they trail a rotating head, forming a
 * spinner that advances one step every 83 ms. paint derives the current step from the system
 * clock. animate requests a repaint only after 83 ms have passed, and it is called only once
 * initComponent has registered the component with its form. The preferred size is a 36-pixel
 * square plus padding.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * An animated wait indicator showing some form of active doings in the background while the foreground visual is static.
 *
 */
public class WaitIndicator extends Component {
    private long time = System.currentTimeMillis();

    @Override
    public void paint(Graphics g) {
        Style style = getStyle();
        int width = getWidth();
        int height = getHeight();

        // Center of the padded content area: with left padding 2, right padding 4 and width 40,
        // centerX is getX() + 2 + 17.
        int centerX = getX() + style.getPadding(Component.LEFT)  + (width - style.getPadding(Component.LEFT) - style.getPadding(Component.RIGHT))/2;
        int centerY = getY() + style.getPadding(Component.TOP)   + (height - style.getPadding(Component.TOP) - style.getPadding(Component.BOTTOM))/2;
        
        // The ring fits the smaller side. smallR is a tenth of it, and the ring shrinks by one dot
        // diameter plus one so the largest dots stay inside: 36 gives smallR 3 and a ring diameter
        // of 29.
        int diameter = width < height ? width : height;
        int smallR = diameter/10;
        diameter -= 2*smallR+1;

        final int STEPS = 12;

        long currentTime = System.currentTimeMillis();
        // Uses absolute time, so all indicators on screen turn in step.
        int state = (int)((currentTime/83) % STEPS); // full rotation in STEPS*83ms

        double r = (double)diameter/2;
        for (int i = 0; i < STEPS; i++) {
            double angle = (double)i*2*Math.PI/(double)STEPS;
            int x = (int)(r*Math.sin(angle));
            // Angle 0 is at the top (negative y is up), and angles increase clockwise.
            int y = -(int)(r*Math.cos(angle));

            // f is how far dot i trails the current step, wrapped into [0,1). The dot at the
            // current step gets f 0 and the full radius smallR, while the dot just after it gets f
            // 11/12 and about half that radius.
            double f = ((double)(state - i))/STEPS;
            if (f < 0)
                f += 1;

            int ar = (int)(smallR*(1-0.5*f));

            // Each dot is filled in the foreground color and outlined in the background color.
            g.setColor(style.getFgColor());
            g.fillArc(centerX+x-ar, centerY+y-ar, 2*ar-1, 2*ar-1, 0, 360);
            g.setColor(style.getBgColor());
            g.drawArc(centerX+x-ar, centerY+y-ar, 2*ar-1, 2*ar-1, 0, 360);
        }
       
    }

    protected Dimension calcPreferredSize() {
        Style style = getStyle();
        int width = 36;
        int height = 36;
        height += style.getPadding(Component.TOP) + style.getPadding(Component.BOTTOM);
        width  += style.getPadding(Component.LEFT) + style.getPadding(Component.RIGHT);
        return new Dimension(width, height);
    }

    protected String getUIID() {
        return "WaitIndicator";
    }

    protected void initComponent() {
        getComponentForm().registerAnimated(this);
    }

    public boolean animate() {
        boolean ani = super.animate();
        long currentTime = System.currentTimeMillis();
        if (currentTime - time > 83) {
            time = currentTime;
            return true;
        }
        return ani;
    }
}
