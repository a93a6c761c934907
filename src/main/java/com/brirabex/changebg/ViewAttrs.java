package com.brirabex.changebg;

/**
 * Attribute arrays that the custom views read with obtainStyledAttributes.
 */
public final class ViewAttrs {

    private ViewAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * Attributes of view.item.Header (res/values/attrs.xml), in ascending id order, so the
         * indexes are: 0 hdr0_left_visible, 1 hdr1_right_visible,
         * 2 hdr2_back_visible, 3 hdr3_next_visible, 4 hdr4_title, 5 hdr5_left_text,
         * 6 hdr6_right_text.
         */
        public static final int[] Header = R.styleable.Header;
    }
}
