/*
 * Sets up the ranking screen. After inflating the layout, it initializes the mobile ads SDK with
 * the app ID and loads a default banner request into the ad view. It then fills a ViewPager with a
 * single FragmentGeral page titled "Ranking Geral" and links the tab bar to that pager. voltar
 * goes back to the main menu.
 */
package com.zenbefen.cacapalavrasemacao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class RankingActivity extends AppCompatActivity {

    private TabLayout tableLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    AdView mAdview;
    private Constantes constantes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView) findViewById(R.id.adViewMain);

        // A default request, with no targeting or test-device options.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdview.loadAd(adRequest);

        tableLayout = (TabLayout) findViewById(R.id.tablelayout_id);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarid);
        viewPager = (ViewPager) findViewById(R.id.viewpaper_id);

        // The adapter uses this activity's support fragment manager, so the pager's pages are
        // fragments held by this activity.
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPageAdapter.addFragment(new FragmentGeral(),"Ranking Geral");
        viewPager.setAdapter(viewPageAdapter);
        tableLayout.setupWithViewPager(viewPager);
    }
    /**
     * Click-style callback whose View argument is ignored. It opens the menu without calling
     * finish, so this ranking screen stays on the back stack below it.
     */
    public void voltar(View view){
        startActivity(new Intent(getApplicationContext(), MenuPrincipalActivity.class));
    }
}
