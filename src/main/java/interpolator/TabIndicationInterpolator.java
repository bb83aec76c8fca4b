package interpolator;

/**
 * How a tab strip's indicator moves between two tabs while the pager scrolls. Styled as an
 * integer attribute: 0 for the default (linear) movement.
 */
public abstract class TabIndicationInterpolator {

    public static final int ID_DEFAULT = 0;

    public static TabIndicationInterpolator fromId(int id) {
        return new DefaultInterpolator();
    }

    /** Both edges move along with the scroll offset. */
    public static class DefaultInterpolator extends TabIndicationInterpolator {
    }
}
