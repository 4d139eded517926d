/*
 * Holds app-wide constants: ad app and unit identifiers in test and production pairs, plus the
 * boolean flag MOSTRAR_RESULTADO. HallFamaActivity passes ID_APPGOOGLE_OFICIAL to
 * MobileAds.initialize.
 */
package com.zenbefen.cacapalavrasemacao;

public class Constantes {

    public static final String ID_APPGOOGLE_TESTE="ca-app-pub-3940256099942544~3347511713";
    public static final String ID_APPGOOGLE_OFICIAL="YOUR_ADMOB_APP_ID";
    public static final String ID_PREMIUM_OFICIAL="YOUR_ADMOB_PREMIUM_UNIT_ID";
    public static final String ID_PREMIUMVIDEO_TESTE="ca-app-pub-3940256099942544/5224354917";
    public static final String ID_BANNER_TESTE="ca-app-pub-3940256099942544/6300978111";
    public static final String ID_BANNER_OFICIAL="YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ID_INTERTITIAL_TESTE="ca-app-pub-3940256099942544/1033173712";
    public static final String ID_INTERTITIAL_OFICIAL="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final Boolean MOSTRAR_RESULTADO=false;
}
