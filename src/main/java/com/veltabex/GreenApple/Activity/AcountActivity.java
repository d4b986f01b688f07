/*
 * Shows the account screen: a toolbar with title, back and search actions above a three-page
 * swipeable pager linked to a tab strip. onCreate binds the views and builds the pager in holder,
 * then wires the toolbar clicks in onclick. Each tab label is replaced with a custom TextView, so
 * the selected tab is drawn bold in a highlight color and the others in normal weight and the
 * primary text color. The launching intent chooses the starting page.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Fragment.Acount.AddressFragment;
import com.veltabex.GreenApple.Fragment.Acount.UserFactorFragment;
import com.veltabex.GreenApple.Fragment.Acount.UserInfoFragment;
import com.veltabex.GreenApple.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AcountActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    LinearLayout lin_tool_search,lin_tool_manue_back,lin_tool_cart;
    /**
     * Page index to open, read from the intent extra "position". It defaults to 2, the third page
     * added in setupViewPager, when the extra is absent.
     */
    int position=0;
    ImageView img_tool_menu_back;
    TextView txt_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acoubt);
        holder();
        onclick();
    }

    private void onclick() {
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcountActivity.this, Search.class));
            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void holder() {
        position=getIntent().getIntExtra("position",2);
        lin_tool_search=findViewById(R.id.lin_tool_search);
        lin_tool_manue_back=findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back=findViewById(R.id.img_tool_menu_back);
        txt_title=findViewById(R.id.txt_title);
        txt_title.setText("محیط کاربری");
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager below, because the tab strip builds
        // its tabs from the adapter's page titles. Without it, getTabCount would be zero and the
        // loop would style nothing.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        final Typeface face = Typeface.createFromAsset(getAssets(), "IRANYekanRegularMobile(FaNum).ttf");

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = new TextView(this);
                // The layout params are read only after setCustomView, because the tab attaches
                // the TextView at that point. A TextView with no parent returns null from
                // getLayoutParams.
                tab.setCustomView(textView);

                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                // Only the first tab starts bold, matching the pager's initial page 0 before
                // setCurrentItem moves it.
                if(i==0) {
                    textView.setTypeface(face, Typeface.BOLD);
                    textView.setTextColor(getResources().getColor(R.color.textColorPrimary));

                }
            }
        }
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFF9C4"));
        // Selecting a tab moves the pager and restyles its TextView bold in the highlight color.
        // Unselecting restores the primary color and normal weight, so the highlight follows the
        // selection.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The cast depends on every tab having been given a TextView custom view in the
                // loop above.
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(face, Typeface.BOLD);
                textView.setTextColor(Color.parseColor("#FFF9C4"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                textView.setTypeface(face, Typeface.NORMAL);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This runs after the listener is attached. When position differs from the current page,
        // the resulting tab change passes through onTabSelected and styles that tab; for example,
        // the default 2 highlights the third tab.
        viewPager.setCurrentItem(position);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indexes that the position extra selects:
        // UserFactorFragment is 0, AddressFragment is 1 and UserInfoFragment is 2.
        adapter.addFragment(new UserFactorFragment(),"پیگیری سفارشات");
        adapter.addFragment(new AddressFragment(),"آدرس ها");
        adapter.addFragment(new UserInfoFragment(),"مشخصات کاربری");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter over two parallel lists. addFragment appends to both together, so index i
     * holds both a page and its tab title.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager rather than a new one. An index
            // outside 0 to getCount()-1 throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
