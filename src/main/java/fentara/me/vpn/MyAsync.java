package fentara.me.vpn;

import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import fentara.me.vpn.activitys.MyActivity;
import fentara.me.vpn.fragments.BuyNowActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;

/**
 * A background task that a screen keeps across its recreation: the screen links itself to the
 * running task, unlinks it before it goes away and links the new instance again. A task is linked
 * only to the screens it works for; linking it to any other screen does nothing.
 */
public interface MyAsync {

    default void link(MainActivity activity) {
    }

    default void link(fentara.me.vpn.activities.RegisterActivity activity) {
    }

    default void link(fentara.me.vpn.activities.SignIn activity) {
    }

    default void link(SubscriptionActivity activity) {
    }

    default void link(MyActivity activity) {
    }

    default void link(fentara.me.vpn.activitys.RegisterActivity activity) {
    }

    default void link(fentara.me.vpn.activitys.SignIn activity) {
    }

    default void link(BuyNowActivity activity) {
    }

    default void link(PaymentsActivity activity) {
    }

    default void link(ProfileActivity activity) {
    }

    default void link(SelectCountry activity) {
    }

    default void link(SliderFragment activity) {
    }

    /** Drops the task's reference to its screen, so the screen can be destroyed. */
    void unLink();

    /** The task's name. */
    String getAsynk();
}
