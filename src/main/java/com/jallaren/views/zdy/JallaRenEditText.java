/*
 * Adds a clear-text icon to an EditText, read from an app attribute named "delSrc" that is looked
 * up by name at runtime. When the attribute or its drawable is missing, the view acts as a plain
 * EditText, with no watcher and no touch handling. Otherwise a text watcher shows the icon at the
 * end only while there is text. A touch released over the icon's strip clears the field.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText with an optional delete icon (attribute delSrc) at its end; tapping the icon clears the text. */
public class JallaRenEditText extends EditText {
    private Drawable delIcon;

    public JallaRenEditText(Context context) {
        this(context, null);
    }

    public JallaRenEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public JallaRenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIdentifier returns 0 when the app defines no such attribute, and the styled-attribute
        // read is then skipped.
        int attr = context.getResources().getIdentifier("delSrc", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            delIcon = a.getDrawable(0);
            a.recycle();
        }
        if (delIcon == null) return;
        // Compound drawables are drawn at their bounds, so the icon needs its intrinsic size set
        // before setCompoundDrawables.
        delIcon.setBounds(0, 0, delIcon.getIntrinsicWidth(), delIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showDelete();
            }
        });
        showDelete();
    }

    private void showDelete() {
        Drawable[] d = getCompoundDrawables();
        // The start, top and bottom drawables are kept; only the end slot toggles between the icon
        // and null.
        setCompoundDrawables(d[0], d[1], length() > 0 ? delIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delIcon != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
