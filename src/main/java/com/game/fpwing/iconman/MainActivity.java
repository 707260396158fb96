/*
 * Main menu whose public View-taking methods act as button handlers: they start the intro, show
 * credits, continue, restart or exit. Progress is a chapter string stored under "myLastChapter" in
 * the "myAppStatus" preferences, which Intro also reads. The page address for GameActivity is
 * passed through the static Agora.myAddress. onStart checks the Agora.restart flag to save
 * Agora.lastChapter and reopen the game.
 */
package com.game.fpwing.iconman;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    SharedPreferences prefs;
    View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // finish() does not return from onCreate, so the bar hiding and the preference lookup
        // below still run.
        if (getIntent().getBooleanExtra("EXIT", false))
        {
            finish();
        }

        decorView = getWindow().getDecorView();
        HideNav();

        prefs = getApplicationContext().getSharedPreferences("myAppStatus", Context.MODE_PRIVATE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to the home screen, finishes, and ends the process with System.exit(0), so
        // this branch never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            HideNav();
    }

    public void HideNav()
    {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  |  View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (Agora.restart) {
            // The flag is cleared first, so a later onStart does not relaunch the game again.
            Agora.restart = false;

            SaveGameStatus(Agora.lastChapter);
            startActivity(new Intent(this, GameActivity.class));
        }
    }

    /**
     * Each handler has the public void (View) form that layout onClick attributes need, and
     * finishes the menu after starting its screen.
     */
    public void StartIntro(View view) {
        startActivity(new Intent(this, Intro.class));
        finish();
    }
    public void StartCreditsvideo(View view) {
        startActivity(new Intent(this, Credits.class));
        finish();
    }

    public void ContinueGame(View view) {
        String lang;
        if (Resources.getSystem().getConfiguration().locale.toString().contains("it_IT"))
        {
            lang = "ita";
        }
        else
        {
            lang = "eng";
        }

        // Builds the same address as Intro's goNextChapter, defaulting to chapter "1".
        Agora.myAddress = "file:///android_asset/index" + prefs.getString("myLastChapter", "1") + ".html?lang=" + lang + "&reset=false";
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    public void ReStartGame(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Only "Ok" leads to ReStartGameGo; "Cancel" just closes the dialog.
        builder.setMessage("Vuoi cancellare i progressi e ricominciare il gioco?");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReStartGameGo();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
        HideNav();
    }
    public void ReStartGameGo()
    {
        String lang;
        if (Resources.getSystem().getConfiguration().locale.toString().contains("it_IT"))
        {
            lang = "ita";
        }
        else
        {
            lang = "eng";
        }

        Agora.lastChapter = "1";
        // Unlike the other addresses, this one passes reset=true, for example
        // index1.html?lang=ita&reset=true.
        Agora.myAddress = "file:///android_asset/index" + Agora.lastChapter + ".html?lang=" + lang + "&reset=true";

        SaveGameStatus("1");
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    public void ExitGame(View view) {
        Intent intent = new Intent( Intent.ACTION_MAIN);
        intent.addCategory( Intent.CATEGORY_HOME );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
        finish();
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

    public void SaveGameStatus(String chapter)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("myLastChapter", chapter);
        // commit writes synchronously, so the chapter is stored before GameActivity starts.
        editor.commit();
    }
}
