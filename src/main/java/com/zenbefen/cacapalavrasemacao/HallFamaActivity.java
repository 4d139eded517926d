/*
 * Shows the hall-of-fame screen, with a banner ad and a tabbed pager that has a single tab holding
 * FragmentGeralHall. onCreate initialises the Mobile Ads library with the app id from Constantes
 * and loads a banner into adViewMain. It then sets the pager adapter and links the TabLayout to
 * it, so the tab title comes from the adapter. voltar is a click handler that opens
 * MenuPrincipalActivity.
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

public class HallFamaActivity extends AppCompatActivity {

    private TabLayout tableLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private Constantes constantes;
    AdView mAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hallfama);

        MobileAds.initialize(this,Constantes.ID_APPGOOGLE_OFICIAL );
        mAdview=(AdView)findViewById(R.id.adViewMain);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        tableLayout=(TabLayout) findViewById(R.id.tablelayout_id);
        appBarLayout=(AppBarLayout) findViewById(R.id.appbarid);
        viewPager=(ViewPager)findViewById(R.id.viewpaper_id);

        ViewPageAdapter viewPageAdapter=new ViewPageAdapter(getSupportFragmentManager());
        viewPageAdapter.addFragment(new FragmentGeralHall(),"Ranking Geral");
        viewPager.setAdapter(viewPageAdapter);
        tableLayout.setupWithViewPager(viewPager);

    }

    public void voltar(View v) {
        // Starts a new menu activity without finishing this one, so this screen stays on the back
        // stack.
        Intent intencao = new Intent(getApplicationContext(), MenuPrincipalActivity.class);
        startActivity(intencao);
    }
}
