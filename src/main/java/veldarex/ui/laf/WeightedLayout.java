/*
 * Lays a container's children along one axis, splitting that axis by per-child weights that are
 * recorded when a child is added and dropped when it is removed. layoutContainer gives each child
 * a span from running weight sums, so rounding never leaves gaps. The cross axis is either filled
 * or taken from the child's preferred size and placed by the alignment setting.
 * preferredLayoutSize ignores the weights and only adds preferred sizes.
 */
package veldarex.ui.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays the children along one axis (0 horizontal, 1 vertical) and gives each a share of it in
 * proportion to its Float weight constraint, e.g. weights 9 and 1 split 500 px into 450 and 50.
 */
public final class WeightedLayout implements LayoutManager2 {
    private final int axis;
    /**
     * Weight per child. A child missing from the map counts as 1 in both layout passes.
     */
    private final Map<Component, Float> weights = new HashMap<>();
    private boolean fill;
    private int alignment;

    public WeightedLayout(final int axis) {
        this.axis = axis;
    }

    /**
     * Stretches each child over the cross axis.
     */
    public final void setFill(final boolean fill) {
        this.fill = fill;
    }

    /**
     * Places a child that is not stretched on the cross axis: 0 start, 1 centre, 2 end.
     */
    public final void setAlignment(final int alignment) {
        this.alignment = alignment;
    }

    @Override
    public final void addLayoutComponent(final Component comp, final Object constraints) {
        // Any constraint that isn't a Float, including null, gives weight 1.
        this.weights.put(comp, constraints instanceof Float ? (Float) constraints : 1f);
    }

    @Override
    public final void addLayoutComponent(final String name, final Component comp) {
        this.weights.put(comp, 1f);
    }

    @Override
    public final void removeLayoutComponent(final Component comp) {
        this.weights.remove(comp);
    }

    @Override
    public final void layoutContainer(final Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        int length = this.axis == 0 ? width : height;
        int cross = this.axis == 0 ? height : width;

        // If every weight is zero, the divisions below give NaN, which Math.round turns into 0, so
        // each child gets zero length.
        float total = 0;
        for (Component comp : parent.getComponents()) {
            total += this.weights.getOrDefault(comp, 1f);
        }

        float done = 0;
        for (Component comp : parent.getComponents()) {
            // Start and end both come from the running weight sum rather than from adding rounded
            // sizes, so the spans meet exactly and the last one ends at length. For example, three
            // equal weights over 100 px give ends 33, 67 and 100, so the sizes are 33, 34 and 33.
            int start = Math.round(length * done / total);
            done += this.weights.getOrDefault(comp, 1f);
            int size = Math.round(length * done / total) - start;

            Dimension preferred = comp.getPreferredSize();
            // Without fill, the child keeps its preferred cross size, capped by the space
            // available.
            int childCross = this.fill ? cross : Math.min(cross, this.axis == 0 ? preferred.height : preferred.width);
            // Alignment 0, 1 or 2 shifts the child by none, half or all of the leftover cross
            // space. For example, 200 px of space and a 100 px child at alignment 1 give an offset
            // of 50.
            int offset = (cross - childCross) * this.alignment / 2;

            if (this.axis == 0) {
                comp.setBounds(insets.left + start, insets.top + offset, size, childCross);
            } else {
                comp.setBounds(insets.left + offset, insets.top + start, childCross, size);
            }
        }
    }

    @Override
    public final Dimension preferredLayoutSize(final Container parent) {
        int length = 0;
        int cross = 0;

        for (Component comp : parent.getComponents()) {
            Dimension preferred = comp.getPreferredSize();
            // The main axis sums the preferred sizes whatever their weight, and the cross axis
            // takes the largest.
            length += this.axis == 0 ? preferred.width : preferred.height;
            cross = Math.max(cross, this.axis == 0 ? preferred.height : preferred.width);
        }

        Insets insets = parent.getInsets();
        return this.axis == 0
                ? new Dimension(length + insets.left + insets.right, cross + insets.top + insets.bottom)
                : new Dimension(cross + insets.left + insets.right, length + insets.top + insets.bottom);
    }

    @Override
    public final Dimension minimumLayoutSize(final Container parent) {
        return new Dimension(0, 0);
    }

    @Override
    public final Dimension maximumLayoutSize(final Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public final float getLayoutAlignmentX(final Container target) {
        return 0.5f;
    }

    @Override
    public final float getLayoutAlignmentY(final Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached between layouts, so there is nothing to discard.
     */
    @Override
    public final void invalidateLayout(final Container target) {
    }
}
