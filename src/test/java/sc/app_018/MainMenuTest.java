/*
 * Robolectric tests that drive MainMenu and TestActivity by clicking their views and reading texts
 * and dialogs against the bundled quiz data. Each test builds a fresh MainMenu. openTest turns the
 * intent the menu started into a running TestActivity, and answer taps a right or wrong button and
 * then lets the delayed next question run. The tests cover the status text, top scores, a whole
 * test, resuming, and upgrades through the billing stub and a hand-fed PurchaseListener.
 */
package sc.app_018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sc.app_018.billing.Purchase;
import sc.app_018.billing.PurchaseResult;
import sc.app_018.billing.Store;
import sc.app_018.db.QuizDatabase;
import sc.app_018.model.Answer;
import sc.app_018.model.Attempt;
import sc.app_018.model.Question;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
    MainMenu menu;

    @Before
    public void start()
    {
        // Clears the static instance left by an earlier test. MainMenu's onCreate then sets
        // Store.database, which the helpers below read.
        QuizDatabase.instance = null;
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    void click(int id)
    {
        menu.findViewById(id).performClick();
    }

    static String text(android.app.Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog()
    {
        // Runs posted work first, such as the billing stub's answer, so that its dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText()
    {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    ActivityController<TestActivity> openTest()
    {
        // Takes the next intent the menu started and builds a TestActivity from it, so its
        // onCreate runs.
        return Robolectric.buildActivity(TestActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** Taps the right answer, or a wrong one, and waits for the next question. */
    static void answer(TestActivity test, boolean right)
    {
        ArrayList answers = Store.database.getAnswers(test.question.id);
        int index = 0;
        // Buttons are added in getAnswers order, so the first answer whose correctness matches
        // gives the button index; e.g. right=false with the correct answer listed first gives
        // index 1.
        while ((((Answer) answers.get(index)).isCorrect == 1) != right)
        {
            index++;
        }
        ((LinearLayout) test.findViewById(R.id.answers)).getChildAt(index).performClick();
        // By now showResult has removed the buttons and written the verdict.
        assertEquals(0, ((LinearLayout) test.findViewById(R.id.answers)).getChildCount());
        assertTrue(text(test, R.id.result).contains(right ? ": Correct! " : ": Wrong. "));
        // Lets the 1500 ms delay pass so that NEXT_QUESTION shows the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void menuShowsTheFreeQuestionCountOfTheCopiedDatabase()
    {
        assertEquals("Free version: 15 questions a test", text(menu, R.id.status));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.upgrade).getVisibility());
    }

    @Test
    public void topScoresListTheBestThreeOrSayThereAreNone()
    {
        click(R.id.top_scores);
        assertEquals("No scores yet.", dialogText());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog().isShowing());
        // Stores four tests with 1, 3, 0 and 2 correct out of 4; the list keeps 3, 2 and 1 and
        // drops the 0.
        for (int correct : new int[] {1, 3, 0, 2})
        {
            Store.database.resetTest();
            Attempt test = Store.database.getLatestTest();
            test.correct = correct;
            test.attempted = 4;
            Store.database.updateTest(test);
        }
        click(R.id.top_scores);
        // updateTest stamps today's date in this format.
        String date = new SimpleDateFormat("dd/MM/yy").format(new Date());
        assertEquals("3/4 on " + date + "\n2/4 on " + date + "\n1/4 on " + date + "\n", dialogText());
    }

    @Test
    public void aWholeTestStoresEachAnswerAndEndsWithTheResult()
    {
        click(R.id.new_test);
        ActivityController<TestActivity> controller = openTest();
        TestActivity test = controller.get();
        assertEquals("Question 1 of 15. Score: 0/0", text(test, R.id.progress));
        assertEquals(4, ((LinearLayout) test.findViewById(R.id.answers)).getChildCount());
        answer(test, true);
        // One right answer and then fourteen wrong ones, so the score reads 1/i before question
        // i+1.
        for (int i = 1; i < 15; i++)
        {
            assertEquals("Question " + (i + 1) + " of 15. Score: 1/" + i, text(test, R.id.progress));
            answer(test, false);
        }
        assertEquals("You answered 1 of 15 correctly.", dialogText());
        Attempt saved = Store.database.getLatestTest();
        assertEquals(15, saved.attempted);
        assertEquals(1, saved.correct);
        assertEquals(15, saved.current);
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), saved.date);
        // Every unique question got a stored answer row.
        for (Object item : Store.database.getUniqueQuestions())
        {
            assertTrue(Store.database.getTestQuestion(saved.id, ((Question) item).id).answeredId != 0);
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result dialog's OK finishes TestActivity.
        assertTrue(test.isFinishing());
        controller.destroy();

        // current is now 15, equal to the count, so continue refuses.
        click(R.id.continue_test);
        assertEquals("There is no test to continue.", dialogText());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void continueResumesAtTheCurrentQuestionAndShowsAnsweredOnes()
    {
        click(R.id.continue_test);
        assertEquals("There is no test to continue.", dialogText());
        assertNull(shadowOf(menu).getNextStartedActivity());

        click(R.id.new_test);
        ActivityController<TestActivity> controller = openTest();
        answer(controller.get(), true);
        answer(controller.get(), false);
        // The test is destroyed after two answers; continue resumes at question 3 with the 1/2
        // score kept.
        controller.pause().stop().destroy();
        click(R.id.continue_test);
        assertEquals("Question 3 of 15. Score: 1/2", text(openTest().get(), R.id.progress));

        Attempt saved = Store.database.getLatestTest();
        // Moving back to the first question, which was already answered right, shows its stored
        // result with no buttons and without counting it again, so attempted stays 2.
        saved.current = 0;
        Store.database.updateTest(saved);
        click(R.id.continue_test);
        TestActivity test = openTest().get();
        assertEquals(0, ((LinearLayout) test.findViewById(R.id.answers)).getChildCount());
        assertTrue(text(test, R.id.result).contains(": Correct! "));
        assertEquals(2, Store.database.getLatestTest().attempted);
    }

    @Test
    public void unpaidUpgradeShowsTheErrorAndStaysFree()
    {
        click(R.id.upgrade);
        // The wait view shows at once; the billing answer is posted and runs only when dialogText
        // idles the looper.
        assertEquals(View.GONE, menu.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.wait).getVisibility());
        assertTrue(dialogText().startsWith("Error purchasing: "));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttons).getVisibility());
        assertFalse(menu.isPremium);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.upgrade).getVisibility());
    }

    @Test
    public void paidUpgradeUnlocksPremiumAndClearsTests()
    {
        Store.database.resetTest();
        // Makes this menu's stub helper report a purchase carrying the payload it was given.
        menu.billingHelper.setPaid(true);
        click(R.id.upgrade);
        assertEquals("Thank you for upgrading to premium!", dialogText());
        assertTrue(menu.isPremium);
        assertEquals(View.GONE, menu.findViewById(R.id.upgrade).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttons).getVisibility());
        // The latest id is 0 after the purchase because the stored tests are gone.
        assertEquals(0, Store.database.getLatestTest().id);

        // A new menu reads the stored flag and offers all 21 questions.
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(menu.isPremium);
        assertEquals("Premium version: 21 questions a test", text(menu, R.id.status));
        click(R.id.new_test);
        assertEquals(21, openTest().get().questions.size());
    }

    @Test
    public void aForgedPayloadOrAnotherSkuChangesNothing()
    {
        Store.database.resetTest();
        menu.payload = "sent";
        PurchaseListener listener = new PurchaseListener(menu);
        // A payload other than the one sent fails verification.
        listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.OK, "OK"), new Purchase("premium", "forged"));
        assertEquals("Error purchasing. Authenticity verification failed.", dialogText());
        // Right payload but another SKU: the checks below show premium stays off, in this menu and
        // in a new one, and the test row stays.
        listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.OK, "OK"), new Purchase("coins", "sent"));
        assertFalse(menu.isPremium);
        assertFalse(Robolectric.buildActivity(MainMenu.class).setup().get().isPremium);
        assertEquals(1, Store.database.getLatestTest().id);
    }
}
