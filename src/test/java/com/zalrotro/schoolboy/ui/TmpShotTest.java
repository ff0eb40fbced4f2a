package com.zalrotro.schoolboy.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.zalrotro.schoolboy.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotTest extends UiTestBase {
    void shot(android.app.Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        com.zalrotro.schoolboy.App.getInstance().getUserDataManager().setName("Петя");
        MainActivity a = startMain();
        idle(500);
        shot(a, "home");
        a.findViewById(R.id.main_menu_mood).performClick();
        idle(500);
        shot(a, "mood");
        a.findViewById(R.id.gadget_button);
        EnterNameActivity e = start(EnterNameActivity.class, new android.content.Intent());
        idle(100);
        shot(e, "enter");
    }
}
