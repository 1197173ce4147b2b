/*
 * Concrete binding for the sign_in_layout variant whose root is a RelativeLayout and which lacks
 * the toolbar, image, form, register and restore-purchase views, so it passes null for those six
 * base fields. Otherwise it runs the same cycle as SignInLayoutBindingImpl: the constructor maps
 * views into a 10-slot array and schedules a full rebind, mDirtyFlags records what changed,
 * executeBindings copies the model's username and password into the EditTexts and attaches
 * watchers once, and two InverseBindingListeners push typed text back to LoginViewModel.
 */
package fentara.me.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import me.fentara.vpn.ui.viewmodels.LoginViewModel;

import fentara.me.vpn.R;

public class SignInLayoutBindingLandImpl extends SignInLayoutBinding  {

    /**
     * Null because the overlay is taken from slot 3 and bound with LoadingOverlayBinding.bind in
     * the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Seven id-to-slot entries, slots 3 to 9; slot 0 is the root and slots 1 and 2 hold the
        // username and password EditTexts, found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_overlay, 3);
        sViewsWithIds.put(R.id.btnClose, 4);
        sViewsWithIds.put(R.id.btnSignIn, 5);
        sViewsWithIds.put(R.id.btnForgot, 6);
        sViewsWithIds.put(R.id.btnRegister, 7);
        sViewsWithIds.put(R.id.tvSubscriptionDetails, 8);
        sViewsWithIds.put(R.id.btnRestorePurchases, 9);
    }
    /**
     * Slot 0 cast to RelativeLayout, kept so its binding tag can be cleared.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            //         is viewModel.setPassword((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etPassword);
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPassword(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same as the password listener, for etUsername and setUsername.
     */
    private InverseBindingListener etUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getUsername()
            //         is viewModel.setUsername((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etUsername);
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setUsername(((java.lang.String) callbackArg_0));
            }
        }
    };

    /**
     * Array size 10 covers slots 0 to 9, the highest index in sViewsWithIds being 9.
     */
    public SignInLayoutBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SignInLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to base arguments in a different order, e.g. btnClose is slot 4 and btnSignIn
        // slot 5; the six nulls are the @Nullable fields this layout has no view for.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , null
            , bindings[3] != null ? LoadingOverlayBinding.bind((android.view.View) bindings[3]) : null
            , null
            , null
            , null
            , null
            , null
            , (android.widget.TextView) bindings[8]
            );
        // Clears the markers mapBindings used to find the two EditTexts.
        this.etPassword.setTag(null);
        this.etUsername.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Lets the runtime find this binding again from the root view.
        setRootTag(root);
        // Replaces the all-ones initial flags with just the full-rebind bit 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone covers every branch in executeBindings, since the text step tests mask
                // 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 1 is rejected with false and no change.
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps a pending 0x2; after the first rebind it leaves 0x1, which refreshes the
            // text but skips re-attaching watchers.
            mDirtyFlags |= 0x1L;
        }
        // Informs property listeners on this binding that variable 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags inside one lock means a concurrent setViewModel's bit lands
        // in the fresh mDirtyFlags for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUsername = null;
        LoginViewModel viewModel = mViewModel;
        java.lang.String viewModelPassword = null;

        // Model values are read only when a bit in 0x3 is set; a null model leaves both strings
        // null, which empties the fields.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getUsername()
                    viewModelUsername = viewModel.getUsername();
                    // read viewModel.getPassword()
                    viewModelPassword = viewModel.getPassword();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setText from TextViewBindingAdapter ignores unchanged text, so writing the model's
            // value back does not fire the inverse listener with the same string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, viewModelPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etUsername, viewModelUsername);
        }
        // Example: the constructor leaves 0x2, so the first pass attaches both watchers; a later
        // setViewModel leaves 0x1 and this branch is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etUsername, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etUsernameandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
