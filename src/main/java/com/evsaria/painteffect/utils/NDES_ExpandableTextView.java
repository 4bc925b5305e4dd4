/*
 * Shows text cut to a length limit with a "...more" suffix and switches to the full text once the
 * view is clicked. Each setText stores the full text, builds the trimmed copy and hands the one
 * chosen by the expanded flag to the parent.
 */
package com.evsaria.painteffect.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evsaria.painteffect.R;

public class NDES_ExpandableTextView extends AppCompatTextView {

        private int maxLength;
        private TextView.BufferType bufferType;
        private CharSequence text, displayedText;
        private boolean expanded = false;
        public NDES_ExpandableTextView(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NDES_ExpandableTextView);
            // Index 0 of the styleable; it falls back to 150 characters when the layout leaves it
            // unset.
            maxLength = typedArray.getInt(0, 150);
            typedArray.recycle();
            // The parent constructor set the layout's text while maxLength was still 0.
            setText(text, bufferType);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No code here resets the flag, so the view stays expanded, even after later
                    // setText calls.
                    expanded = true;
                    updateDisplayedText();
                    requestFocusFromTouch();
                }
            });
        }


        private CharSequence getTrimmedText(CharSequence text) {
            if (text != null && text.length() > maxLength) {
                // Keeps maxLength + 1 characters: with 150, a 200-character text shows 151 of them
                // plus the suffix, while a 150-character text is kept whole.
                return new SpannableStringBuilder(this.text, 0, maxLength + 1).append("...more");
            }
            return this.text;
        }

        private void updateDisplayedText() {
            // Calls the parent directly, since the override would replace the stored full text
            // with the displayed one.
            super.setText(getDisplayableText(), bufferType);
        }

        private CharSequence getDisplayableText() {
            // expanded true yields the full text, false the trimmed copy.
            return expanded ? this.text : this.displayedText;
        }

        @Override
        public void setText(CharSequence text, TextView.BufferType type) {
            this.text = text;
            this.displayedText = getTrimmedText(text);
            this.bufferType = type;
            updateDisplayedText();
        }
}
