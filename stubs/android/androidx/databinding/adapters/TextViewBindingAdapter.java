/*
 * Stand-in for the data binding runtime's TextView binding adapters, which no registry serves:
 * sets a TextView's text without resetting equal text, and installs the text watcher that drives
 * two-way binding of android:text.
 */
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;
import androidx.databinding.InverseBindingListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/** Binding adapters for {@link TextView}'s text. */
public final class TextViewBindingAdapter {
    /**
     * The watcher this class last installed on each view. Views and watchers are held weakly; the
     * view itself holds its watcher.
     */
    private static final Map<TextView, WeakReference<TextWatcher>> INSTALLED = new WeakHashMap<>();

    private TextViewBindingAdapter() {
    }

    /**
     * Sets view's text unless it already shows the same characters (for styled text: an equal
     * Spanned), so the cursor and selection are not reset by a binding pass. Null counts as empty.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(old)) {
                return;
            }
        } else if (!contentsDiffer(text, old)) {
            return;
        }
        view.setText(text);
    }

    private static boolean contentsDiffer(CharSequence a, CharSequence b) {
        if ((a == null) != (b == null)) {
            return true;
        }
        if (a == null) {
            return false;
        }
        if (a.length() != b.length()) {
            return true;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /** view's text as a String. */
    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /**
     * Replaces the watcher this method installed earlier on view (if any) with one that calls the
     * given callbacks, each optional, and calls textAttrChanged's onChange after every text change.
     * When all four are null, the earlier watcher is only removed.
     */
    public static void setTextWatcher(TextView view, final BeforeTextChanged before,
            final OnTextChanged on, final AfterTextChanged after,
            final InverseBindingListener textAttrChanged) {
        TextWatcher watcher = null;
        if (before != null || on != null || after != null || textAttrChanged != null) {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, afterCount);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, beforeCount, count);
                    }
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        TextWatcher previous;
        synchronized (INSTALLED) {
            WeakReference<TextWatcher> ref = watcher == null
                    ? INSTALLED.remove(view)
                    : INSTALLED.put(view, new WeakReference<>(watcher));
            previous = ref == null ? null : ref.get();
        }
        if (previous != null) {
            view.removeTextChangedListener(previous);
        }
        if (watcher != null) {
            view.addTextChangedListener(watcher);
        }
    }

    /** Called from {@link TextWatcher#beforeTextChanged}. */
    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    /** Called from {@link TextWatcher#onTextChanged}. */
    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /** Called from {@link TextWatcher#afterTextChanged}. */
    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
