/*
 * A custom title bar that inflates R.layout.header into itself and offers back, next, left and
 * right controls plus a title. The initial visibility and texts come from the Header styleable
 * attributes. Each control's click is forwarded to one HeaderListener once one is set. The title
 * and right text get fonts from the font string array, and the public setters change the next
 * image, right text and title later, doing nothing while the views are unbound.
 */
package com.brirabex.changebg.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.util.ViewUtils;

public class Header extends LinearLayout {

    private ImageView backButton;
    private ImageView nextButton;
    private TextView leftText;
    private TextView rightText;
    private TextView titleText;
    private HeaderListener listener;

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context, attrs);
    }

    @SuppressLint("Recycle")
    private void setupViews(Context context, AttributeSet attrs) {
        // Inflated without attaching and then added as the single child, so the header layout sits
        // inside this LinearLayout.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context)
                .inflate(R.layout.header, this, false);
        addView(view);

        backButton = view.findViewById(R.id.imgBack);
        nextButton = view.findViewById(R.id.imgNext);
        leftText = view.findViewById(R.id.tvLeft);
        rightText = view.findViewById(R.id.tvRight);
        titleText = view.findViewById(R.id.tvTitle);


        // When an attribute is absent, back and next are shown, left and right texts are hidden,
        // and the texts stay as the layout defines them.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.Header);

        boolean backVisible = a.getBoolean(R.styleable.Header_hdr_back_visible, true);
        boolean nextVisible = a.getBoolean(R.styleable.Header_hdr_next_visible, true);
        boolean leftVisible = a.getBoolean(R.styleable.Header_hdr_left_visible, false);
        boolean rightVisible = a.getBoolean(R.styleable.Header_hdr_right_visible, false);

        String title = a.getString(R.styleable.Header_hdr_title);
        String leftString = a.getString(R.styleable.Header_hdr_left_text);
        String rightString = a.getString(R.styleable.Header_hdr_right_text);

        leftText.setVisibility(leftVisible ? VISIBLE : GONE);
        rightText.setVisibility(rightVisible ? VISIBLE : GONE);

        backButton.setVisibility(backVisible ? VISIBLE : GONE);
        nextButton.setVisibility(nextVisible ? VISIBLE : GONE);

        if (title != null) {
            titleText.setText(title);
        }
        // The left and right texts are applied only when that side is visible, so a text attribute
        // on a hidden side is ignored.
        if (leftVisible && leftString != null) {
            leftText.setText(leftString);
        }
        if (rightVisible && rightString != null) {
            rightText.setText(rightString);
        }

        // Each click reads listener at click time, so setListener may be called any time after
        // inflation; with no listener the click does nothing.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick();
                }
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        // The title uses the first font and the right text the second, so the font array needs at
        // least two entries.
        String[] fonts = getResources().getStringArray(R.array.array_font);
        ViewUtils.applyFontFromAsset(context, titleText, fonts[0]);
        ViewUtils.applyFontFromAsset(context, rightText, fonts[1]);

    }

    public Header setListener(HeaderListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Register for action after click on view
     */
    public interface HeaderListener {

        void onBackClick();

        void onNextClick();

        void onRightClick();

        void onLeftClick();
    }

    /**
     * A simplified Header Listener where the developer can choose to implement
     * only the wanted method
     */
    public abstract static class HeaderListenerAdapter implements HeaderListener {

        /**
         * Empty bodies let a screen override only the clicks it cares about.
         */
        @Override
        public void onBackClick() {
        }

        @Override
        public void onNextClick() {
        }

        @Override
        public void onRightClick() {
        }

        @Override
        public void onLeftClick() {
        }
    }

    /**
     * index picks an entry from the font array and must be within its bounds; the right text is
     * also made visible.
     */
    public void setRightFont(Context context, int index) {
        if (rightText != null) {
            String[] fonts = getResources().getStringArray(R.array.array_font);
            ViewUtils.applyFontFromAsset(context, rightText, fonts[index]);
            rightText.setVisibility(VISIBLE);
        }
    }


    /**
     * Returns GONE when the next button is not bound.
     */
    public int getVisibilityImageNext() {
        if (nextButton != null) {
            return nextButton.getVisibility();
        }
        return GONE;
    }

    /**
     * Changes the button's background resource, not its image source.
     */
    public void setImageNext(@DrawableRes int res) {
        if (nextButton != null) {
            nextButton.setBackgroundResource(res);
        }
    }

    public void setImageNextVisible(int visible) {
        if (nextButton != null) {
            nextButton.setVisibility(visible);
        }
    }

    /**
     * Making the text visible here overrides a right side that the attributes hid.
     */
    public void setTextRightHeader(String text) {
        if (rightText != null) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * Only the text changes; the title font set at inflation stays.
     */
    public void setTextTitleHeader(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }
}
