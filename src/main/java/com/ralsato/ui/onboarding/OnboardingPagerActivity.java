/*
 * Runs a short tour in a ViewPager2 whose pages come from the PAGES table of string resource
 * pairs. The adapter turns each row into a page, and a page-change callback keeps the Next
 * button's label in step with the position. The Next button on the last page and the close button
 * both end the tour by finishing the activity. Adding a row to PAGES adds a page and moves where
 * Done appears, with no other change.
 */
package com.ralsato.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsato.R;
import com.ralsato.ui.BaseActivity;

/** The demo tour from Welcome: a few swipeable pages of text about the app. */
public class OnboardingPagerActivity extends BaseActivity {

    /** Title and text of each page, in order. */
    private static final int[][] PAGES = {
            {R.string.onboarding_page_map_title, R.string.onboarding_page_map_text},
            {R.string.onboarding_page_zones_title, R.string.onboarding_page_zones_text},
            {R.string.onboarding_page_talk_title, R.string.onboarding_page_talk_text},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pager);

        ViewPager2 pager = findViewById(R.id.onboarding_pager);
        Button next = findViewById(R.id.onboarding_next);
        pager.setAdapter(new PageAdapter());
        // With three pages, position 2 shows Done and positions 0 and 1 show Next.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                next.setText(position == PAGES.length - 1 ? R.string.la_done : R.string.la_next);
            }
        });

        findViewById(R.id.onboarding_close).setOnClickListener(v -> finish());
        // Next turns the page; on the last page it ends the tour.
        next.setOnClickListener(v -> {
            int current = pager.getCurrentItem();
            if (current < PAGES.length - 1) {
                // Selecting the page also fires onPageSelected, which relabels the button.
                pager.setCurrentItem(current + 1);
            } else {
                finish();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; it reads only the static PAGES table.
     */
    private static class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewPager2 requires each page to fill the pager, so item_onboarding_page must use
            // match_parent sizes.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding_page, parent, false);
            return new PageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // Column 0 of each row is the title and column 1 is the text.
            holder.title.setText(PAGES[position][0]);
            holder.text.setText(PAGES[position][1]);
        }

        @Override
        public int getItemCount() {
            // Positions run from 0 to PAGES.length - 1, so the row lookups in onBindViewHolder
            // stay in bounds.
            return PAGES.length;
        }

        static class PageHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView text;

            PageHolder(View view) {
                super(view);
                title = view.findViewById(R.id.onboarding_page_title);
                text = view.findViewById(R.id.onboarding_page_text);
            }
        }
    }
}
