/*
 * Opens full screen showing an AnimView wrapped in a LinearLayout. back() switches to the main
 * layout and hooks up its play button, whose listener calls play() to put the same AnimView back
 * on screen.
 */
package org.melnovio.imagemainbug;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class WallpaperActivity extends Activity {
    public AnimView av;
    Button play;
    Button stop;
    /**
     * Clicking the main layout's play button brings the animation view back through play().
     */
    View.OnClickListener oc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WallpaperActivity.this.play();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before any content view is set, which play() does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        play();
    }

    public void initButton() {
        this.play = findViewById(R.id.play);
        this.play.setOnClickListener(this.oc);
    }

    /**
     * Wraps the view in a fresh LinearLayout on every call, taking it out of an earlier parent.
     */
    public void play() {
        // One AnimView is created lazily and reused, so its state survives switching to the main
        // layout and back.
        if (this.av == null) {
            this.av = new AnimView(this);
        }
        // A view can have only one parent, and addView throws IllegalStateException on a view that
        // still has one, so the view is detached first.
        if (this.av.getParent() != null) {
            ((ViewGroup) this.av.getParent()).removeView(this.av);
        }
        LinearLayout mylinear = new LinearLayout(this);
        LinearLayout.LayoutParams wwp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mylinear.addView(this.av, wwp);
        setContentView(mylinear);
    }

    /**
     * initButton must come after setContentView, because findViewById searches only the current
     * content view.
     */
    public void back() {
        setContentView(R.layout.main);
        initButton();
    }

    public void initScreen() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        float density1 = dm2.density;
        int densityDPI1 = dm2.densityDpi;
        float xdpi1 = dm2.xdpi;
        float ydpi1 = dm2.ydpi;
        int widthPixels1 = dm2.widthPixels;
        int heightPixels1 = dm2.heightPixels;
        DisplayMetrics dm3 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm3);
        float density2 = dm3.density;
        int densityDPI2 = dm3.densityDpi;
        float xdpi2 = dm3.xdpi;
        float yddpi2 = dm3.ydpi;
        int widthPixels2 = dm3.widthPixels;
        int heightPixels2 = dm3.heightPixels;
    }
}
