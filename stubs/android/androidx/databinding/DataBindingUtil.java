/*
 * Stand-in for the data binding runtime's DataBindingUtil, which no registry serves. The real
 * runtime finds a layout's binding class through a mapper the build generates; there is none here,
 * so the class is found by naming convention from the inflated root's layout tag (see bind).
 */
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/** Inflates data-binding layouts and finds their binding classes. */
public final class DataBindingUtil {
    private static volatile DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    /** Sets the component bindings get when none is passed. */
    public static void setDefaultComponent(DataBindingComponent component) {
        defaultComponent = component;
    }

    /** The component bindings get when none is passed; null unless set. */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    /** {@link #inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)} with the default component. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    /**
     * Inflates the layout (into parent when attachToParent) and returns the binding of its root.
     *
     * @throws IllegalArgumentException if the layout is not a data-binding layout (see
     *     {@link #bind}) or, when attached, adds other than one view to parent
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        View root;
        if (parent != null && attachToParent) {
            int before = parent.getChildCount();
            inflater.inflate(layoutId, parent, true);
            int added = parent.getChildCount() - before;
            if (added != 1) {
                throw new IllegalArgumentException("Layout " + layoutName(parent, layoutId)
                        + " added " + added + " views to its parent; a binding needs one root");
            }
            root = parent.getChildAt(parent.getChildCount() - 1);
        } else {
            root = inflater.inflate(layoutId, parent, false);
        }
        return (T) bind(component, root, layoutId);
    }

    /** The binding whose root is view, or null if it has none. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    /**
     * The binding of root, the root view of layout layoutId: its existing binding if it has one,
     * else a new instance of the binding class its layout tag names. The tag
     * "layout/sign_in_layout_0" names {@code <package>.databinding.SignInLayoutBindingImpl} and
     * "layout-land/sign_in_layout_0" names {@code <package>.databinding.SignInLayoutBindingLandImpl}
     * (each folder qualifier after "layout-" capitalised and inserted before "Impl"), where
     * {@code <package>} is the resource package of layoutId. The class is made with its
     * (DataBindingComponent, View) constructor.
     *
     * @throws IllegalArgumentException if root carries no layout tag, the tag names another
     *     layout, or no such binding class exists
     */
    static ViewDataBinding bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return existing;
        }
        Resources resources = root.getResources();
        String layout = layoutName(root, layoutId);
        Object tag = root.getTag();
        String[] layoutTag =
                tag instanceof String ? ViewDataBinding.parseLayoutTag((String) tag) : null;
        if (layoutTag == null) {
            throw new IllegalArgumentException("Layout " + layout + " is not a data-binding"
                    + " layout: its root has tag " + tag + ", not layout/<name>_0");
        }
        String entryName = resources.getResourceEntryName(layoutId);
        if (!layoutTag[1].equals(entryName)) {
            throw new IllegalArgumentException("View with tag " + tag
                    + " is the root of layout " + layoutTag[1] + ", not of " + layout);
        }
        String className = resources.getResourcePackageName(layoutId) + ".databinding."
                + bindingClassName(layoutTag[0], layoutTag[1]);
        Class<?> bindingClass = findClass(className, root);
        if (bindingClass == null || !ViewDataBinding.class.isAssignableFrom(bindingClass)) {
            throw new IllegalArgumentException("Layout " + layout + " has no binding class "
                    + className);
        }
        try {
            Constructor<?> constructor =
                    bindingClass.getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance(component, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Could not make " + className, cause);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Binding class " + className + " of layout "
                    + layout + " has no public (DataBindingComponent, View) constructor", e);
        }
    }

    /**
     * "layout", "sign_in_layout" -> "SignInLayoutBindingImpl";
     * "layout-sw600dp-land", "sign_in_layout" -> "SignInLayoutBindingSw600dpLandImpl".
     */
    static String bindingClassName(String folder, String layoutName) {
        StringBuilder name = new StringBuilder();
        appendCapitalised(name, layoutName.split("_"));
        name.append("Binding");
        appendCapitalised(name, folder.split("-"), 1);
        return name.append("Impl").toString();
    }

    private static void appendCapitalised(StringBuilder out, String[] parts) {
        appendCapitalised(out, parts, 0);
    }

    private static void appendCapitalised(StringBuilder out, String[] parts, int from) {
        for (int i = from; i < parts.length; i++) {
            String part = parts[i];
            if (part.isEmpty()) {
                continue;
            }
            out.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
    }

    private static Class<?> findClass(String className, View root) {
        ClassLoader[] loaders = {DataBindingUtil.class.getClassLoader(),
                root.getContext().getClassLoader()};
        for (ClassLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // Try the next loader.
            }
        }
        return null;
    }

    private static String layoutName(View view, int layoutId) {
        try {
            return view.getResources().getResourceName(layoutId);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(layoutId);
        }
    }
}
