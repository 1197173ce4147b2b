/*
 * Feeds a ViewPager with payment pages. getCount sizes the pager from the title array,
 * instantiateItem inflates a page, fills it and adds it to the container, and destroyItem removes
 * it again. The page view itself is the key object, which isViewFromObject checks by identity.
 */
package fentara.me.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import fentara.me.vpn.R;

/**
 * One page per payment, from four parallel arrays: page i shows title[i], payment_type[i], date[i]
 * and amount[i] in a payment layout. No arrays (the payments could not be read) means no pages.
 */
public class viewAdapter extends PagerAdapter {

    private final Context context;
    private final String[] title;
    private final String[] payment_type;
    private final String[] date;
    private final String[] amount;

    public viewAdapter(Context context, String[] title, String[] payment_type, String[] date, String[] amount) {
        this.context = context;
        this.title = title;
        this.payment_type = payment_type;
        this.date = date;
        this.amount = amount;
    }

    @Override
    public int getCount() {
        // Only title is checked, so the other three arrays must be non-null and at least as long;
        // with three titles, positions 0 to 2 index all four arrays.
        return title == null ? 0 : title.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.payment, container, false);
        ((TextView) page.findViewById(R.id.tvPayMembership)).setText(title[position]);
        ((TextView) page.findViewById(R.id.tvPayType)).setText(payment_type[position]);
        ((TextView) page.findViewById(R.id.tvPayDate)).setText(date[position]);
        ((TextView) page.findViewById(R.id.tvPayAmount)).setText(amount[position]);
        // The pager does not add pages itself, so the page is attached here and returned as its
        // own key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
