package tmpres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;
import com.zalrotro.schoolboy.R;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TmpShotTest {
    @Test
    public void shot() throws Exception {
        Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater li = LayoutInflater.from(c);
        LinearLayout col = new LinearLayout(c);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < 4; i++) {
            View v = li.inflate(R.layout.action_cell, col, false);
            ((TextView) v.findViewById(R.id.cell_action_title)).setText("Действие " + i);
            ((TextView) v.findViewById(R.id.cell_action_amount)).setText("1 500");
            ((TextView) v.findViewById(R.id.cell_action_business_earning)).setText("200 руб. / 7 дней");
            ((ImageView) v.findViewById(R.id.cell_action_image_action)).setImageResource(R.drawable.walk);
            View cl = v.findViewById(R.id.cell_action_clickable);
            if (i == 1) { cl.setSelected(true); cl.setEnabled(false); }
            if (i == 2) { cl.setEnabled(false); }
            if (i == 3) { v.findViewById(R.id.cell_action_inactive).setVisibility(View.VISIBLE); v.findViewById(R.id.cell_action_image_action_new).setVisibility(View.VISIBLE);}
            col.addView(v);
        }
        View s = li.inflate(R.layout.shop_item_layout, col, false);
        ((TextView) s.findViewById(R.id.shop_cell_action_title)).setText("500 монет");
        ((TextView) s.findViewById(R.id.shop_cell_action_amount)).setText("59 руб.");
        col.addView(s);
        View s2 = li.inflate(R.layout.shop_item_layout, col, false);
        ((TextView) s2.findViewById(R.id.shop_cell_action_title)).setText("Отключить рекламу");
        s2.findViewById(R.id.shop_cell_inactive).setVisibility(View.VISIBLE);
        col.addView(s2);
        View n = li.inflate(R.layout.need_params_dialog, col, false);
        col.addView(n);
        View a = li.inflate(R.layout.actions_layout, col, false);
        ((TextView) a.findViewById(R.id.action_layout_title)).setText("ОДЕЖДА");
        RadioGroup rg = (RadioGroup) a.findViewById(R.id.action_layout_tabs);
        RadioButton r1 = (RadioButton) li.inflate(R.layout.tab_view, rg, false); r1.setText("ОДЕЖДА"); r1.setId(0); rg.addView(r1);
        RadioButton r2 = (RadioButton) li.inflate(R.layout.tab_view_premium, rg, false); r2.setId(1); rg.addView(r2);
        r1.setChecked(true);
        a.findViewById(R.id.action_layout_tab_premium).setVisibility(View.VISIBLE);
        a.setLayoutParams(new LinearLayout.LayoutParams(-1, 120));
        col.addView(a);
        col.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        col.layout(0, 0, col.getMeasuredWidth(), col.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(col.getWidth(), col.getHeight(), Bitmap.Config.ARGB_8888);
        col.draw(new Canvas(b));
        try (OutputStream o = new FileOutputStream("/tmp/rescheck/shot.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        View home = li.inflate(R.layout.fragment_home, null, false);
        ((TextView) home.findViewById(R.id.user_name)).setText("Вася");
        ((TextView) home.findViewById(R.id.user_level)).setText("1 класс");
        ((ImageView) home.findViewById(R.id.hero)).setImageResource(R.drawable.screen_grandma_style1);
        ((ImageView) home.findViewById(R.id.girl)).setImageResource(R.drawable.screen_neighbor_girl);
        ((ImageView) home.findViewById(R.id.transport)).setImageResource(R.drawable.screen_bicycle);
        ((ImageView) home.findViewById(R.id.gadget)).setImageResource(R.drawable.screen_old_phone);
        home.findViewById(R.id.new_car_button).setVisibility(View.VISIBLE);
        home.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 360, 560);
        Bitmap h = Bitmap.createBitmap(360, 560, Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(h));
        try (OutputStream o = new FileOutputStream("/tmp/rescheck/home.png")) { h.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
