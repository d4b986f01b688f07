/*
 * Shows four intro fragments in a swipeable pager, with one button that starts MainActivity and
 * finishes this activity. The pager gets its pages from a static adapter that builds each page
 * from its position. The button works from any page, so the user does not have to swipe through
 * all four pages first.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.veltabex.GreenApple.Fragment.Intro.FirstFragment;
import com.veltabex.GreenApple.Fragment.Intro.FourthFragment;
import com.veltabex.GreenApple.Fragment.Intro.SecondFragment;
import com.veltabex.GreenApple.Fragment.Intro.ThirdFragment;
import com.veltabex.GreenApple.R;

/**
 * Shown once, on the first launch: the four intro pages, then the button leads on to MainActivity.
 */
public class IntroActivity extends AppCompatActivity {

    ViewPager viewpager;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewpager = findViewById(R.id.viewpager);
        btn_next = findViewById(R.id.btn_next);
        // The adapter uses the support fragment manager, so this activity's manager keeps each
        // page fragment once it has been created.
        viewpager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                // Calling finish takes the intro off the back stack, so pressing Back in
                // MainActivity does not bring the intro back.
                finish();
            }
        });
    }

    /**
     * The adapter is static and holds no reference to the activity; it only uses the manager
     * passed to it.
     */
    static class IntroAdapter extends FragmentPagerAdapter {

        public IntroAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a position that has no fragment in the
            // manager yet. Positions 0 to 2 give the first three pages, and any other position,
            // which in practice is 3, gives the fourth.
            switch (position) {
                case 0:
                    return new FirstFragment();
                case 1:
                    return new SecondFragment();
                case 2:
                    return new ThirdFragment();
                default:
                    return new FourthFragment();
            }
        }

        @Override
        public int getCount() {
            // This count must match the switch, which serves positions 0 to 3. Raising it without
            // adding a case would show FourthFragment again.
            return 4;
        }
    }
}
