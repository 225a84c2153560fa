/*
 * Walks the learn pager for multiplication and division, checking the page count, the digit images
 * that show each page's number, its ten table rows, and the arrows that hide at the ends. Pages
 * are found by their digit images rather than by position, because the pager keeps only the pages
 * near the current one as children. Rows are read from each page's RecyclerView after scrolling,
 * since a row off screen has no view holder.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvovo.kidsmath.activities.LearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The learn pages: the number as digit images and its table, page by page. */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {
    /**
     * Indexed by digit, so DIGITS[7] is the image for 7.
     */
    private static final int[] DIGITS = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three,
            R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};

    @Test
    public void pagesShowTheNumberAndItsTableAndTheArrowsMove() {
        LearnActivity learn = Screens.game("×", "Easy", "Learn", LearnActivity.class);
        ViewPager pager = learn.findViewById(R.id.a_learn_viewpager);
        View previous = learn.findViewById(R.id.a_learn_img_previous);
        View next = learn.findViewById(R.id.a_learn_img_next);
        // Page index 0 shows 1, so 99 pages run up to 99 at index 98.
        assertEquals(99, pager.getAdapter().getCount());
        assertEquals(View.GONE, previous.getVisibility());

        // 1 has a single digit, so the second digit image is hidden.
        View page = page(pager, 1);
        assertEquals(View.GONE, page.findViewById(R.id.r_pager_img_digit_two).getVisibility());
        // Multiplication rows read "n × row = product" for rows 1 to 10.
        for (int row = 1; row <= 10; row++) {
            assertEquals("1 × " + row + " = " + row, row(page, row));
        }

        // The previous arrow is hidden only on the first page.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, previous.getVisibility());

        // The jump is made without smooth scrolling so it happens at once; index 46 shows 47,
        // which has two digits, so both images are visible.
        pager.setCurrentItem(46, false);
        page = page(pager, 47);
        assertEquals(View.VISIBLE, page.findViewById(R.id.r_pager_img_digit_two).getVisibility());
        pager.setCurrentItem(98, false);
        // On the last page the next arrow hides and the previous arrow stays.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    @Test
    public void divisionPagesShowDivisionRows() {
        LearnActivity learn = Screens.game("÷", "Easy", "Learn", LearnActivity.class);
        ViewPager pager = learn.findViewById(R.id.a_learn_viewpager);
        pager.setCurrentItem(6, false);
        View page = page(pager, 7);
        // Page 7 lists multiples of 7 divided by 7: row 3 is 21 ÷ 7 = 3 and row 10 is 70 ÷ 7 = 10.
        assertEquals("21 ÷ 7 = 3", row(page, 3));
        assertEquals("70 ÷ 7 = 10", row(page, 10));
    }

    /** The page that shows the number in digit images. */
    private static View page(ViewPager pager, int number) {
        // The first image must match the number's first digit, and the second must match its
        // second digit or, for a one-digit number, be hidden; for 47 that means DIGITS[4] followed
        // by a visible DIGITS[7]. Only attached children are searched, so the page must be current
        // or adjacent.
        String digits = String.valueOf(number);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView one = page.findViewById(R.id.r_pager_img_digit_one);
            ImageView two = page.findViewById(R.id.r_pager_img_digit_two);
            boolean firstMatches = shadowOf(one.getDrawable()).getCreatedFromResId() == DIGITS[digits.charAt(0) - '0'];
            boolean secondMatches = digits.length() == 1 ? two.getVisibility() == View.GONE
                    : two.getVisibility() == View.VISIBLE
                    && shadowOf(two.getDrawable()).getCreatedFromResId() == DIGITS[digits.charAt(1) - '0'];
            if (firstMatches && secondMatches) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + number);
    }

    /** The table row, scrolled into view as a child would. */
    private static String row(View page, int row) {
        RecyclerView table = page.findViewById(R.id.r_pager_recyclerview_table);
        // Positions are 0-based, so row 1 is position 0; idling lets layout place the row before
        // its holder is looked up.
        table.scrollToPosition(row - 1);
        Screens.idle(100);
        RecyclerView.ViewHolder holder = table.findViewHolderForAdapterPosition(row - 1);
        assertNotNull("row " + row + " is not shown", holder);
        return ((TextView) holder.itemView.findViewById(R.id.r_table_digit)).getText().toString();
    }
}
