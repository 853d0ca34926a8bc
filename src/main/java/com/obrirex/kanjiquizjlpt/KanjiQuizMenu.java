/*
 * Main menu. Four buttons and the options menu lead to the quiz, kanji list, settings, vocabulary
 * list, credits and privacy policy, with this activity acting as the buttons' click listener. The
 * heading text from the layout is passed through the romaji converter before display.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

public class KanjiQuizMenu extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanji_quiz_menu);
        // Fills menuItems in a fixed order. Every slot must find its button, because the loop
        // below calls setOnClickListener on each one.
        menuItems[0] = findViewById(R.id.menu_button_quiz);
        menuItems[1] = findViewById(R.id.menu_button_kanji);
        menuItems[2] = findViewById(R.id.menu_button_settings);
        menuItems[3] = findViewById(R.id.menu_button_vocab);
        for (Button b : menuItems) {
            b.setOnClickListener(this);
        }
        RomajiConverter converter = RomajiConverter.getInstance(this);
        TextView heading = findViewById(R.id.main_menu_heading);
        heading.setText(converter.kana(heading.getText().toString()));
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kanji_quiz_menu, menu);
        // Returns true so the inflated menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Preferences.class));
            return true;
        }
        if (id == R.id.action_about) {
            startActivity(new Intent(this, CreditsController.class));
            return true;
        }
        if (id == R.id.action_privacy) {
            // The privacy policy opens in whatever app handles ACTION_VIEW for the URL in the
            // string resource.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.privacy_policy_url))));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Although declared after the methods, it is initialised with the instance before onCreate
     * runs, so the four slots exist when onCreate fills them.
     */
    private Button[] menuItems = new Button[4];

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, and the quiz is started with a "position" extra of
        // 0. Any other id does nothing.
        int id = view.getId();
        if (id == R.id.menu_button_quiz) {
            Intent quizPopup = new Intent(this, QuizController.class);
            quizPopup.putExtra("position", 0);
            startActivity(quizPopup);
        } else if (id == R.id.menu_button_kanji) {
            startActivity(new Intent(this, KanjiListController.class));
        } else if (id == R.id.menu_button_settings) {
            startActivity(new Intent(this, Preferences.class));
        } else if (id == R.id.menu_button_vocab) {
            startActivity(new Intent(this, VocabListController.class));
        }
    }
}
