/*
 * Stand-in for the data binding runtime's ViewDataBinding, which no registry serves: the base of
 * the app's generated-style binding classes (fentara.me.vpn.databinding.*BindingImpl). It maps a
 * layout's views into binding slots by their binding tags and ids, schedules and runs binding
 * passes on the main thread, and notifies property-change callbacks.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a binding between a layout and its variables.
 *
 * <p>Layout tags it reads: the layout's root carries {@code "layout/<name>_0"} (or
 * {@code "layout-<qualifiers>/<name>_0"} for a resource folder with qualifiers) and goes to slot 0;
 * any other view carrying {@code "binding_<n>"} goes to slot n. Views without such a tag go to the
 * slot the binding's id map gives for their id, if any.
 */
public abstract class ViewDataBinding implements ViewBinding, Observable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    private final DataBindingComponent bindingComponent;
    private final View root;
    private final int localFieldCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };
    private final CopyOnWriteArrayList<OnPropertyChangedCallback> propertyCallbacks =
            new CopyOnWriteArrayList<>();
    private boolean pendingRebind;
    private boolean executingBindings;

    /**
     * @param bindingComponent a {@link DataBindingComponent} or null
     * @param root the layout's root view
     * @param localFieldCount how many observable fields the subclass tracks
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = toComponent(bindingComponent);
        if (root == null) {
            throw new NullPointerException("root");
        }
        this.root = root;
        this.localFieldCount = localFieldCount;
    }

    static DataBindingComponent toComponent(Object component) {
        if (component == null || component instanceof DataBindingComponent) {
            return (DataBindingComponent) component;
        }
        throw new IllegalArgumentException(
                "Not a DataBindingComponent: " + component.getClass().getName());
    }

    /** Inflates the layout and makes its binding; see {@link DataBindingUtil#inflate}. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                toComponent(bindingComponent));
    }

    /**
     * The binding of a view that is the root of the given layout: its existing binding, else a new
     * one chosen by the root's layout tag.
     */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(toComponent(bindingComponent), root, layoutId);
    }

    /**
     * Walks the view tree from root and fills an array of numBindings slots: the root (tagged
     * "layout.../name_n") to slot n, views tagged "binding_n" to slot n, other views whose id is in
     * viewsWithIds to the slot it gives (the first such view wins). An included data-binding
     * layout listed in includes for the slot of its parent view group is bound and its binding put
     * in the slot listed; its views are not walked.
     *
     * @throws IllegalArgumentException if root carries no layout tag or a tag names a slot out of
     *     range
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        Object tag = root.getTag();
        if (!(tag instanceof String) || parseLayoutTag((String) tag) == null) {
            throw new IllegalArgumentException("View " + root + " is not the root of a binding"
                    + " layout (its tag is " + tag + ", not layout/<name>_0)");
        }
        mapViews(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapViews(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            // Already the root of another binding; its views belong to that one.
            return;
        }
        Object tag = view.getTag();
        String tagText = tag instanceof String ? (String) tag : null;
        int slot = -1;
        if (isRoot) {
            String[] layoutTag = parseLayoutTag(tagText);
            slot = Integer.parseInt(layoutTag[2]);
        } else if (tagText != null && tagText.startsWith(BINDING_TAG_PREFIX)) {
            String number = tagText.substring(BINDING_TAG_PREFIX.length());
            if (isNumber(number)) {
                slot = Integer.parseInt(number);
            }
        }
        if (slot >= 0) {
            checkSlot(slot, bindings, tagText);
            if (bindings[slot] == null) {
                bindings[slot] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int idSlot = viewsWithIds.get(view.getId(), -1);
            if (idSlot >= 0) {
                checkSlot(idSlot, bindings, "id " + view.getId());
                if (bindings[idSlot] == null) {
                    bindings[idSlot] = view;
                }
                slot = idSlot;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = null;
        if (includes != null && slot >= 0 && slot < includes.layouts.length) {
            includedNames = includes.layouts[slot];
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (includedNames != null && bindIncluded(component, child, bindings, includes, slot)) {
                continue;
            }
            mapViews(component, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Binds child if it is the root of one of the layouts included in the group at groupSlot. */
    private static boolean bindIncluded(DataBindingComponent component, View child,
            Object[] bindings, IncludedLayouts includes, int groupSlot) {
        Object tag = child.getTag();
        String[] layoutTag = tag instanceof String ? parseLayoutTag((String) tag) : null;
        if (layoutTag == null) {
            return false;
        }
        String[] names = includes.layouts[groupSlot];
        for (int k = 0; k < names.length; k++) {
            if (names[k].equals(layoutTag[1])) {
                int target = includes.indexes[groupSlot][k];
                checkSlot(target, bindings, "include " + names[k]);
                if (bindings[target] == null) {
                    bindings[target] = DataBindingUtil.bind(component, child,
                            includes.layoutIds[groupSlot][k]);
                }
                return true;
            }
        }
        return false;
    }

    private static void checkSlot(int slot, Object[] bindings, String what) {
        if (slot >= bindings.length) {
            throw new IllegalArgumentException("Binding slot " + slot + " (from " + what
                    + ") is outside the " + bindings.length + " slots of this binding");
        }
    }

    /**
     * Splits "layout/name_n" or "layout-qualifiers/name_n" into {folder, name, n}; null if the
     * text is not of that form.
     */
    static String[] parseLayoutTag(String tag) {
        if (tag == null || !tag.startsWith(LAYOUT_TAG_PREFIX)) {
            return null;
        }
        int slash = tag.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String folder = tag.substring(0, slash);
        if (!folder.equals(LAYOUT_TAG_PREFIX) && !folder.startsWith(LAYOUT_TAG_PREFIX + "-")) {
            return null;
        }
        String rest = tag.substring(slash + 1);
        int underscore = rest.lastIndexOf('_');
        if (underscore <= 0 || !isNumber(rest.substring(underscore + 1))) {
            return null;
        }
        return new String[] {folder, rest.substring(0, underscore), rest.substring(underscore + 1)};
    }

    private static boolean isNumber(String text) {
        if (text.isEmpty() || text.length() > 9) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** The binding whose root is view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    /**
     * Marks view as this binding's root (its tag becomes this binding, replacing the layout tag
     * mapping has read), so later lookups on it find this binding.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Schedules {@link #executePendingBindings} on the main thread, once however often this is
     * called before it runs.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        mainHandler.post(rebindRunnable);
    }

    /**
     * Runs a binding pass now if one is pending. Call on the main thread. A call made from inside
     * a binding pass schedules another pass instead.
     */
    public void executePendingBindings() {
        if (executingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executingBindings = true;
        try {
            executeBindings();
        } finally {
            executingBindings = false;
        }
    }

    /** Writes the changed variables' values to the views. */
    protected abstract void executeBindings();

    /** Marks every expression dirty and schedules a binding pass. */
    public abstract void invalidateAll();

    /** Whether some expression has changed since the last binding pass. */
    public abstract boolean hasPendingBindings();

    /** Sets the variable with the given id; false if this layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** An observed field changed; returns whether that needs a binding pass. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Tells the property-change callbacks that property fieldId of this binding changed. */
    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : propertyCallbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    /** Tells the property-change callbacks that every property changed (property id 0). */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyCallbacks.addIfAbsent(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyCallbacks.remove(callback);
    }

    /** The layout's root view. */
    @Override
    public View getRoot() {
        return root;
    }

    /** The component given when this binding was made; may be null. */
    protected DataBindingComponent getBindingComponent() {
        return bindingComponent;
    }

    /** How many observable fields the subclass tracks. */
    protected int getLocalFieldCount() {
        return localFieldCount;
    }

    /**
     * Data-binding layouts included in a layout: for the slot of each view group holding includes,
     * the included layouts' names, the slots their bindings go to, and their layout ids.
     */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            if (layouts.length != indexes.length || layouts.length != layoutIds.length) {
                throw new IllegalArgumentException("Include arrays differ in length");
            }
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
