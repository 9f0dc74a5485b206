/*
 * Shows the quiz's main menu. onCreate puts the quiz database into Store.database, where
 * TestActivity and the tests read it, and reads the premium flag. That flag picks the question
 * count that the status text shows and that continueTest checks against. newTest and continueTest
 * both open TestActivity on the latest test. upgrade shows the wait view, makes a random payload
 * and starts the billing flow, and verifyPurchase later checks a purchase against that payload.
 */
package sc.app_018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

import sc.app_018.billing.BillingHelper;
import sc.app_018.billing.Purchase;
import sc.app_018.billing.Store;
import sc.app_018.billing.Unlocker;
import sc.app_018.db.QuizDatabase;
import sc.app_018.model.Attempt;

/**
 * The launcher screen: new test, continue, top scores and the upgrade to premium.
 */
public class MainMenu extends Activity
{
    BillingHelper billingHelper;
    boolean isPremium;
    SharedPreferences settings;
    String payload;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // This must run before any TestActivity starts, because TestActivity reads the database
        // only through Store.database.
        Store.database = QuizDatabase.getInstance(this);
        // The flag is read from preferences only here, so a flag stored later shows up in a
        // MainMenu created afterwards.
        isPremium = settings.getBoolean(Unlocker.PREMIUM, false);
        billingHelper = new BillingHelper();
        updateUi();
    }

    @Override
    protected void onDestroy()
    {
        billingHelper = null;
        super.onDestroy();
    }

    /** How many questions a test of this version holds. */
    int questionCount()
    {
        // Premium tests use every question and free ones only the unique subset, which gives 21
        // and 15 with the bundled data.
        return isPremium ? Store.database.getQuestionCount() : Store.database.getUniqueQuestions().size();
    }

    void updateUi()
    {
        findViewById(R.id.upgrade).setVisibility(isPremium ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.status)).setText(getString(isPremium ? R.string.premium_status : R.string.free_status, questionCount()));
    }

    void setWaitScreen(boolean wait)
    {
        findViewById(R.id.buttons).setVisibility(wait ? View.GONE : View.VISIBLE);
        findViewById(R.id.wait).setVisibility(wait ? View.VISIBLE : View.GONE);
    }

    void showAlert(String message)
    {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, new DismissListener(this)).show();
    }

    void showError(String message)
    {
        Log.e("Quiz", message);
        showAlert(message);
    }

    boolean verifyPurchase(Purchase purchase)
    {
        // Before any upgrade has run, payload is null and no non-null payload matches it.
        return purchase.getDeveloperPayload().equals(payload);
    }

    public void newTest(View view)
    {
        Store.database.resetTest();
        startActivity(new Intent(this, TestActivity.class));
    }

    public void continueTest(View view)
    {
        Attempt test = Store.database.getLatestTest();
        // Id 0 means no test is stored. A current at or past the count means the test is done,
        // e.g. 15 of 15 in the free version.
        if (test.id == 0 || test.current >= questionCount())
        {
            showAlert(getString(R.string.no_test));
            return;
        }
        startActivity(new Intent(this, TestActivity.class));
    }

    public void topScores(View view)
    {
        StringBuilder scores = new StringBuilder();
        // The tests show at most three tests here, with the most correct first.
        for (Object item : Store.database.getTopTests())
        {
            Attempt test = (Attempt) item;
            scores.append(getString(R.string.score_line, test.correct, test.attempted, test.date));
        }
        new AlertDialog.Builder(this).setTitle(R.string.top_scores)
                .setMessage(scores.length() == 0 ? getString(R.string.no_scores) : scores)
                .setPositiveButton(R.string.ok, new DismissListener(this)).show();
    }

    public void upgrade(View view)
    {
        setWaitScreen(true);
        // Each flow gets a fresh payload, so a purchase that carries an older one fails
        // verifyPurchase.
        payload = UUID.randomUUID().toString();
        billingHelper.launchPurchaseFlow("premium", payload, new PurchaseListener(this));
    }
}
