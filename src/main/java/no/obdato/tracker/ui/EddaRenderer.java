/*
 * Draws each row of a list as a bold title with an indented value under it, reusing one container
 * for every row. The same two labels are refilled on each call, and a separate round-bordered,
 * half-transparent label serves as the focus highlight.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import no.obdato.lwuit.NameValue;

public class EddaRenderer extends Container implements ListCellRenderer
{
    private Label _title;
    private Label _description;
    private Label _focus;

    public EddaRenderer()
    {
        super(new BoxLayout(BoxLayout.Y_AXIS));

        _title = new Label("");
        _description = new Label();
        _focus = new Label("");

        Style s = _description.getStyle();
        // Adds 10 pixels to the existing left margin, so the value sits indented under its title.
        s.setMargin(Component.LEFT, s.getMargin(Component.LEFT) + 10);
        s.setBgTransparency(0);

        s = _title.getStyle();
        s.setBgTransparency(0);
        s.setFont(Font.getBitmapFont("EddaFontBold"));

        this.addComponent(_title);
        this.addComponent(_description);

        s = _focus.getStyle();
        s.setBgTransparency(50);
        s.setBorder(Border.createRoundBorder(10, 10));
        // Marks the highlight label as focused so it is drawn in its focused style.
        _focus.setFocus(true);
    }

    /**
     * Every value must be a NameValue, or the cast throws ClassCastException; its toString gives
     * the title. Because the same labels are refilled, the component is only valid until the next
     * call, and the selected state is ignored.
     */
    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected)
    {
        _title.setText(value.toString() + ":");
        _description.setText(((NameValue) value).getValue());
        return this;
    }

    public Component getListFocusComponent(List list)
    {
        return _focus;
    }
}
