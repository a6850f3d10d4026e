package com.example.yyb;

import android.os.Bundle;

import Common.EngineActivity;

/**
 * The game's activity: the Unity player with this SDK as its platform.
 */
public class MainActivity extends EngineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned after super.onCreate, so the delegate refers to this platform only once
        // that call has returned.
        mSdkDelegate = new EyouPlatform(this);
    }
}
