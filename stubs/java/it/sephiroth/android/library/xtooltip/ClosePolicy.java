// Stand-in for xtooltip's ClosePolicy and its Builder (the library is not available here).
// inside/outside: a touch inside/outside the tooltip closes it; consume: touches on the
// tooltip are kept from the views beneath it.
package it.sephiroth.android.library.xtooltip;

public class ClosePolicy {

    final boolean inside;
    final boolean outside;
    final boolean consume;

    private ClosePolicy(boolean inside, boolean outside, boolean consume) {
        this.inside = inside;
        this.outside = outside;
        this.consume = consume;
    }

    public static class Builder {
        private boolean inside;
        private boolean outside;
        private boolean consume;

        public Builder inside(boolean value) {
            inside = value;
            return this;
        }

        public Builder outside(boolean value) {
            outside = value;
            return this;
        }

        public Builder consume(boolean value) {
            consume = value;
            return this;
        }

        public ClosePolicy build() {
            return new ClosePolicy(inside, outside, consume);
        }
    }
}
