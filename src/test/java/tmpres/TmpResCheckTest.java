package tmpres;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.*;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.ui.ActionCellAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TmpResCheckTest {
    @Test
    public void inflate() {
        Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater li = LayoutInflater.from(c);
        FrameLayout parent = new FrameLayout(c);
        int[] ls = {R.layout.action_cell, R.layout.action_fragment_list, R.layout.actions_layout, R.layout.activity_our_ads,
            R.layout.activity_splash, R.layout.activity_user, R.layout.dialog_rate, R.layout.dialog_steps, R.layout.dialog_war,
            R.layout.fragment_home, R.layout.fragment_shop, R.layout.need_item_layout, R.layout.need_params_dialog,
            R.layout.premium_action_fragment, R.layout.shop_header_layout, R.layout.shop_item_layout};
        for (int l : ls) assertNotNull(li.inflate(l, parent, false));
        RadioGroup rg = new RadioGroup(c);
        assertTrue(li.inflate(R.layout.tab_view, rg, false) instanceof RadioButton);
        assertTrue(li.inflate(R.layout.tab_view_premium, rg, false) instanceof RadioButton);
        View n = li.inflate(R.layout.need_params_dialog, null, false);
        ActionCellAdapter.Holder h = new ActionCellAdapter.Holder(n.findViewById(R.id.need_param_layout_money_button));
        assertNotNull(h.getTitle()); assertNotNull(h.getCurrency().getLayoutParams());
        assertNotNull(h.getBusinessEarning());
        View s = li.inflate(R.layout.shop_item_layout, parent, false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) s.findViewById(R.id.shop_cell_action_currency).getLayoutParams();
        View a = li.inflate(R.layout.actions_layout, parent, false);
        assertTrue(a.findViewById(R.id.subcategory_pager) instanceof ViewPager);
        assertTrue(li.inflate(R.layout.fragment_shop, parent, false) instanceof RecyclerView);
        View home = li.inflate(R.layout.fragment_home, parent, false);
        assertTrue(home.findViewById(R.id.selfi_button) instanceof ImageButton);
        assertTrue(home.findViewById(R.id.call_friend) instanceof Button);
        View r = li.inflate(R.layout.dialog_rate, null, false);
        assertTrue(r.findViewById(R.id.dialog_rate_bar) instanceof RatingBar);
        AnimationUtils.loadAnimation(c, R.anim.blink);
        assertEquals(350, AnimationUtils.loadAnimation(c, R.anim.cell_doing_action).getDuration());
        assertEquals("200 руб. / 7 дней", String.format(c.getString(R.string.cell_earninig), "200", "7 дней"));
        assertEquals("Купить 500 монет", c.getString(R.string.buy_item_title) + "500 монет");
        assertEquals("+5 за 7 дней", String.format(c.getString(R.string.premium_unit_per), 5L, "7 дней"));
        assertEquals("Купить за 100 мон.", String.format(c.getString(R.string.premium_buy), 100L));
        assertEquals("Вася, уровень 3", String.format(c.getString(R.string.activity_user_level), "Вася", 3));
        assertEquals(3, c.getResources().getStringArray(R.array.selfie_messages).length);
    }
}
