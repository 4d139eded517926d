/*
 * Shows the splash image with the fade animation, then opens the main menu after 5000 ms and
 * closes itself. The delay runs on a java.util.Timer background thread, so its task goes back to
 * the UI thread through runOnUiThread before starting the activity. onDestroy cancels the timer so
 * the task cannot fire after the splash is gone.
 */
package com.zenbefen.cacapalavrasemacao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity  {
    private ImageView imageView;
    private Constantes constantes;
    private Timer waitTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        imageView = (ImageView) findViewById(R.id.imagemSplash);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade);
        imageView.startAnimation(animation);
        // One Timer per splash instance, kept in waitTimer so onDestroy can cancel it.
        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
               runOnUiThread(
                       new Runnable() {
                           @Override
                           public void run() {
                               startMainActivity();
                           }
                       }
               );
            }
        }
        ,5000
        );

    }
    private void startMainActivity(){
        startActivity(new Intent(this, MenuPrincipalActivity.class));
        // finish removes the splash from the back stack, so pressing back in the menu does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Back, or a new splash after recreation, leaves no menu to open later.
        waitTimer.cancel();
        super.onDestroy();
    }
}
